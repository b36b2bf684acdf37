/*
 * Shows the references of one mobile notebook as a list and lets the user add more. onCreateView
 * takes the notebook from the launching intent, wires a NotebookReferenceDataController to this
 * fragment and calls refreshPanel, which shows progress and asks the controller for the records.
 * GetReferencesList turns the returned grid into reference records, fills the list and opens the
 * edit dialog on a tap, while Failure shows an error instead. addReference checks permission and
 * opens a lookup popup, notifyValueChangeforMultiSelect hands the chosen rows to the controller,
 * and AddNotebookReference reloads the list through refreshPanel.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotebookReferenceDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKREFERENCES;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandlerMultiSelect;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * The Class NotebookReferencePanelFragment
 *
 */
public class NotebookReferencePanelFragment extends BasePanelViewFragment implements RecordViewInputHandlerMultiSelect {

	/**
	 * Notebook whose references are listed; it is read from the intent and passed to the
	 * controller, to each reload request and to the edit dialog.
	 */
	private R5MOBILENOTEBOOKS	mNotebook;
	private ListView mReferenceListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The notebook is read before getDefaultRootView, which receives it together with this
		// fragment.
		mNotebook = (R5MOBILENOTEBOOKS)getActivity().getIntent().getSerializableExtra("R5MOBILENOTEBOOKS");
		View rootView = getDefaultRootView(inflater, container, GenericUtility.getString("References"), "NotebookReferencePanel",
							mNotebook , this);

		
		// The list is looked up by field name once the root view exists; GetReferencesList,
		// ShowEmptyMsg and onConfigurationChanged all use it.
		mReferenceListView = (ListView)mScreenRenderer.getField("MNB_LIST");
		createEmptyListLabel("No References");

		// Observer and notebook are set on the controller before refreshPanel sends the first
		// request.
		mDataController = new NotebookReferenceDataController();
		mDataController.observer = this;
		((NotebookReferenceDataController)mDataController).mNotebook = mNotebook;
		refreshPanel();
		return rootView;
	}

	/**
	 * Shows the references list.
	 * 
	 * @param notificationData
	 *            the notification data
	 */
	public void GetReferencesList(NotificationData notificationData) {
		
		// Ends the progress indicator that refreshPanel turned on.
		Utility.currentActivity.showHideProgress(false);
		GridData gridData = (GridData) notificationData.userInfo.get("GridData");
		// A grid with no rows shows the empty label instead of the list.
		if(gridData.fieldValues != null && gridData.fieldValues.size() > 0){
			final ArrayList<RecordData> vListData = getListData(gridData);
			ListViewCustomAdapter customRefApAdapter = new ListViewCustomAdapter(
					NotebookReferencePanelFragment.this.getActivity(),
					mObserver, vListData,
					"NotebookReferencesListItem") {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {

					// Rows can be reused through convertView, so the COPIED label's visibility is
					// set in both branches; otherwise a recycled row could keep the label state of
					// an earlier item.
					View row = super.getView(position, convertView, parent);
					ScreenRenderer screenRenderer = mScreenRendererHashMap
							.get(row);
					TextView labelCopied = (TextView) screenRenderer
							.getField("COPIED");
					
					R5MOBILENOTEBOOKREFERENCES refApp = (R5MOBILENOTEBOOKREFERENCES) vListData.get(position);
					// The label is visible only when MNR_COPIED is exactly "+".
					if(GenericUtility.isStringEqual(refApp.MNR_COPIED, "+")){
						labelCopied.setVisibility(View.VISIBLE);
					}
					else{
						labelCopied.setVisibility(View.GONE);
					}
					return row;
				}

			};
			mReferenceListView.setAdapter(customRefApAdapter);
			// The list height is computed from its items, so this step has to follow setAdapter.
			ScreenRenderListHelper.setListViewHeightBasedOnItems(mReferenceListView);
			mReferenceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Opens the edit dialog in edit mode with the tapped reference and its
					// notebook; the record comes from vListData at the row's position.
					if (position >= 0) {
						R5MOBILENOTEBOOKREFERENCES refApp = null;
						refApp = (R5MOBILENOTEBOOKREFERENCES) vListData.get(position);
						Intent intent = new Intent(getActivity(),
								EAMBaseDialogActivity.class);
						intent.putExtra("isAddMode",
								false);
						intent.putExtra("FRAGMENT_TAG",
								"NotebookReferenceEditFragment");
						intent.putExtra("R5MOBILENOTEBOOKREFERENCES", refApp);
						intent.putExtra("R5MOBILENOTEBOOKS", mNotebook);
						startActivity(intent);
					}
				}
			});
			if(vListData.size() <= 0){
				ShowEmptyMsg(true);
			}
			else{
				ShowEmptyMsg(false);
			}
		}
		else{
			// Covers both a null field list and one with no rows.
			ShowEmptyMsg(true);
		}
	}

	/**
	 * Builds one reference record per grid row, in row order, so list positions match grid rows
	 * and the click handler can index vListData directly.
	 */
	private ArrayList<RecordData> getListData(GridData gridData) {
		ArrayList<RecordData> listValues = new ArrayList<RecordData>(gridData.fieldValues.size());
		R5MOBILENOTEBOOKREFERENCES notebookReference;
		for (int i = 0; i < gridData.fieldValues.size(); i++) {

			notebookReference = new R5MOBILENOTEBOOKREFERENCES();
			notebookReference.MNR_REF_MOBILENOTEBOOK = gridData.getFieldAsString("MNR_REF_MOBILENOTEBOOK", i);
			notebookReference.MNR_MOBILENOTEBOOK = gridData.getFieldAsString("MNR_MOBILENOTEBOOK", i);
			// Notes longer than 50 characters are cut to their first 50: a 120-character note
			// keeps characters 0 to 49, while a note of 50 characters or fewer is copied
			// unchanged.
			if (!GenericUtility.isEmptyString(gridData.getFieldAsString(
					"MNR_NOTE", i))
					&& gridData.getFieldAsString("MNR_NOTE", i).length() > 50) {
				notebookReference.MNR_NOTE = gridData
						.getFieldAsString("MNR_NOTE", i).substring(0, 50);
			} else {
				notebookReference.MNR_NOTE = gridData.getFieldAsString(
						"MNR_NOTE", i);
			}
			notebookReference.MNR_COPIED = gridData.getFieldAsString("MNR_COPIED", i);
			notebookReference.MNR_MOBILE_CREATED = gridData.getFieldAsDate("MNR_MOBILE_CREATED", i);
			// The display string is filled only when the mobile creation date is present.
			if(notebookReference.MNR_MOBILE_CREATED != null){
				notebookReference.MNR_STR_MOBILE_CREATED = GenericUtility.date_SimpleFormat4(notebookReference.MNR_MOBILE_CREATED);
			}
			notebookReference.MNR_CREATED = gridData.getFieldAsDate("MNR_CREATED", i);
			notebookReference.DMLTYPE = gridData.getFieldAsString("DMLTYPE", i);
			listValues.add(notebookReference);
		}
		return listValues;
	}
	
	/**
	 * Makes exactly one of the list and the empty label visible.
	 */
	private void ShowEmptyMsg(boolean isEmpty){
		if(isEmpty){
			mReferenceListView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		} 
		else{
			mReferenceListView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The list height is recomputed after a configuration change such as rotation.
		ScreenRenderListHelper.setListViewHeightBasedOnItems(mReferenceListView);

	}

	@Override
	public void refreshPanel() {
		// Progress is shown here and hidden again by GetReferencesList and Failure.
		Utility.currentActivity.showHideProgress(true);
		((NotebookReferenceDataController)mDataController).getReferenceRecords(mNotebook);
	}

	/**
	 * Failure.
	 * 
	 * @param notificationData
	 *            the notification data
	 */
	public void Failure(NotificationData notificationData) {
		
		// Shows the text stored under "fault" in the notification.
		Utility.currentActivity.showHideProgress(false);
		String message = (String) notificationData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(message);
		
	}

	
	public void addReference(){
		Utility.currentActivity.showHideProgress(false);
		PermissionsController permissionController = new PermissionsController();
		StringBuilder sb = new StringBuilder();
		boolean canDelete;
		// When the feature is enabled for version 11.6 the check is tab insert permission on the
		// REF tab of OCMNBK, otherwise update permission on OCMNBK; sb is passed to the check and
		// its text is shown when the check fails.
		if(GenericUtility.enableFeatureForVersion("11.6")){
			canDelete = permissionController.canTabInsert("REF", "OCMNBK", sb);
		}else{
			canDelete = permissionController.canUpdate("OCMNBK", sb);
		}

		if (canDelete) {
			// The lookup data for MNB_REFERENCES comes from the controller.
			LOVData lov = mDataController.getLOVDataSource("MNB_REFERENCES");
			showLOV(lov);
		} else {
			Utility.showAlertBox(sb.toString());
		}
	}
	
	private void showLOV(LOVData lov) {
		Utility.currentActivity.showHideProgress(false);
		Variables.REC_POS_LOV = 1;
		// The fragment passes itself as the popup's handler; it implements
		// RecordViewInputHandlerMultiSelect.
		LovPopup popup = new LovPopup(getActivity(), this, lov);
		popup.Show(getView());
		// The clear and scan buttons are hidden after Show, through the popup's content view.
		Button ibClearLOV = (Button)popup.getContentView().findViewById(R.id.ibClearLOV);
		ibClearLOV.setVisibility(View.GONE);
		ImageButton ibScan = (ImageButton)popup.getContentView().findViewById(R.id.btnScan);
		ibScan.setVisibility(View.GONE);
	}

	@Override
	public void notifyValueChangeforMultiSelect(String sFieldName,
			ArrayList<String[]> arrResult) {
		
		// Progress is shown while the controller applies the chosen rows to the named field.
		Utility.currentActivity.showHideProgress(true);
		mDataController.updateFieldValueMultiSelect(sFieldName, arrResult);
	}

	/**
	 * Hides progress and reloads; refreshPanel shows progress again for the new request.
	 */
	public void AddNotebookReference(NotificationData notificationData){
		Utility.currentActivity.showHideProgress(false);
		refreshPanel();
	}
}
