/*
 * Lists the observations of one nonconformity in a panel, loading them through a
 * NonconformityDataController whenever the panel is created or resumed. The parent record comes
 * from the R5NONCONFORMOBSERVATIONS extra. Whether an R5OBJECTS extra is present decides which
 * query runs, whether the add button shows, and whether a tapped row opens the view activity
 * editable or read-only. GetObservationsSuccess turns the controller's grid rows into records for
 * an adapter that formats the status, comment and document markers of each row. addObservation
 * checks insert permission before launching a dialog activity that hosts ObservationEditFragment
 * in add mode.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NonconformityDataController;
import com.branerix.android.eam.common.controller.NonconformityPermissionController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OBSERVATIONS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.ObservationViewActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

public class ObservationListPanelFragment extends BasePanelViewFragment
{
	private R5OBSERVATIONS mR5Observations;
	private ListView mObservationListView;
	private R5EVENTS mEvents;
	/**
	 * Equipment object from the intent; when it is null the add button is hidden and tapped rows
	 * open read-only.
	 */
	private R5OBJECTS mObjects;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mEvents = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mObjects =  (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
		// The controller is set up with this fragment as observer before the view is built,
		// because refreshPanel issues its query through it.
		mDataController = EAMBaseController.init(new NonconformityDataController (true,  NonconformityDataController.NonconformityScreenConfigType.ObservationType), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeObservation);
		
		View rootView = getDefaultRootView(inflater, container, "Observations","ObservationListPanel",  mR5Observations, this);
		// Starts a load during creation; onResume also calls refreshPanel, so a newly shown panel
		// queries twice.
		refreshPanel();
		
		// Fields are found by their names in the ObservationListPanel screen config, so those
		// names must match it.
		mObservationListView = (ListView)mScreenRenderer.getField("OBSERVATION_LIST");
		
		if(null == mObjects)
		{
			Button itemButton = (Button)mScreenRenderer.getField("ADDOBSERVATION");
			itemButton.setVisibility(View.GONE);
		}

		createEmptyListLabel("No Observations");
		return rootView;
	}
	
	@Override
	public void refreshPanel() {
		Utility.currentActivity.showHideProgress(true);
		R5NONCONFORMITIES mR5NONCONFORMITIES = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
		// The parent's code and the login user's organization key both queries, so the extra must
		// be present.
		final String NCFCode = mR5NONCONFORMITIES.NCF_CODE;
		// With an equipment object the nonconformity-specific query runs, otherwise the general
		// observation query.
		if(mObjects != null)
		{
			((NonconformityDataController)mDataController).getObservationsForNonconformity(NCFCode, GenericUtility.getSessionData().getLogInUser().getLoginOrg());
		}else{
			((NonconformityDataController)mDataController).getObservations(NCFCode, GenericUtility.getSessionData().getLogInUser().getLoginOrg());
		}
	}
	
	/**
	 * Reloads on every return to the panel, which picks up changes made in the activities started
	 * for result.
	 */
	public void onResume() {
		super.onResume();
		refreshPanel();
	}
	
	public void GetObservationsSuccess(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);

		((NonconformityDataController)this.mDataController).mRecordValue.isWOObservation = false;
		// A missing grid or missing rows shows the empty label; an empty row list also shows it,
		// after the adapter is set.
		if((((NonconformityDataController)this.mDataController).mNonconformityGridData != null) 
				&& (((NonconformityDataController)this.mDataController).mNonconformityGridData.fieldValues != null))
		{
			showEmptyMsg(false);
			final ArrayList<RecordData> vListData = getListData(((NonconformityDataController)this.mDataController).mNonconformityGridData);
			// The adapter renders each row from the ObservationListItem config, then adjusts that
			// row's status, comment and document fields.
			ListViewCustomAdapter listViewAdapter =  new ListViewCustomAdapter(getActivity(), mObserver, vListData, "ObservationListItem", this.mDataController.mScreenConfig.getScreenConfig() ) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
					View rootView = super.getView(position, convertView, parent);
					
					ScreenRenderer nonconformityListItem = mScreenRendererHashMap.get(rootView);
					
					TextView StatusDescFormattedLabel = (TextView)nonconformityListItem.getField("NCO_STATUS_DESC");
					TextView ObservationStatusLabel = (TextView)nonconformityListItem.getField("Observation_Status:");
					
					R5NONCONFORMITIES nonconformity = (R5NONCONFORMITIES)vListData.get(position);
					
					// Status shows only when the row's NCF_USEOBSSTATUS is YES and its status is
					// not blank; for example, YES with a blank status hides both the label and the
					// description.
					if(!GenericUtility.isStringEqual("YES", nonconformity.NCF_USEOBSSTATUS) || GenericUtility.isStringBlank(nonconformity.NCO_STATUS))
					{
						StatusDescFormattedLabel.setVisibility(View.GONE);
						ObservationStatusLabel.setVisibility(View.GONE);
					}else{
						StatusDescFormattedLabel.setText(nonconformity.NCO_STATUS_DESC);
					}
					
					TextView textView = (TextView)nonconformityListItem.getField("OBS_HAS_COMMENTS");
					textView.setText(Utility.getResources().getString(R.string.font_comment));
					textView.setTextColor(Utility.getResources().getColor(R.color.inforBlue1));
					// The comment marker is the font_comment string drawn with the bundled solid
					// icon font.
					Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fa-solid-900.ttf");
					textView.setTypeface(font);
							
				    // The grid marks rows that have comments or documents with +, which makes the
				    // matching icon visible.
				    if(GenericUtility.isStringEqual("+", nonconformity.has_comments))
					{
						textView.setVisibility(View.VISIBLE);
					}
					
				    View iconView = nonconformityListItem.getField("OBS_HAS_DOCUMENTS");
					if(GenericUtility.isStringEqual("+", nonconformity.has_documents))
					{
						iconView.setVisibility(View.VISIBLE);
					}
					

					// The click listener is set on the whole list from inside getView, so it is
					// reinstalled on every row render and looks up the tapped row in vListData by
					// position.
					mObservationListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> adapter, View view, int position, long id) 
						{
							if ( position < 0 ) return;
							
							R5NONCONFORMITIES nonconformity  = (R5NONCONFORMITIES) vListData.get(position);
							// Converts the row to an observation with its copy method; that object
							// goes into the session and to the view activity.
							R5OBSERVATIONS r5Observation = nonconformity.copy(nonconformity);
							Utility.getSession().setR5NonconformObservations(r5Observation);
							// Start Observation View Activity to handle the selected observation
							Intent nOActivity = new Intent(getActivity(), ObservationViewActivity.class);
							// With an equipment object the view opens editable under OCNOCF,
							// otherwise read-only under WCNOCF.
							if(null != mObjects)
							{
								nOActivity.putExtra("SCREEN_NAME", "OCNOCF");
								nOActivity.putExtra(Constants.READY_ONLY_VIEW, false);	
							}else
							{
								nOActivity.putExtra("SCREEN_NAME", "WCNOCF");
								nOActivity.putExtra(Constants.READY_ONLY_VIEW, true);	
							}
							nOActivity.putExtra("R5NONCONFORMOBSERVATIONS", r5Observation);
							nOActivity.putExtra("R5EVENTS",mEvents);
							nOActivity.putExtra("R5OBJECTS", mObjects);
							startActivityForResult(nOActivity, 0);
						}
					});
					return rootView;
				}
			};

			
			mObservationListView.setAdapter(listViewAdapter);
			if (vListData.size() <= 0)
				showEmptyMsg(true);
			// Sizes the list height to fit its items.
			ScreenRenderListHelper.setListViewHeightBasedOnItems(mObservationListView);
		}else
		{
			showEmptyMsg(true);
		}	
	}
	
	/**
	 * Maps each grid row to an R5NONCONFORMITIES record by column name in row order; for example,
	 * a 3-row grid yields 3 records, with the NCP_USEOBSSTATUS column stored as NCF_USEOBSSTATUS.
	 */
	private ArrayList<RecordData> getListData(GridData observationGridData) 
	{
		ArrayList<RecordData> dataList = new ArrayList<RecordData>(observationGridData.fieldValues.size());
		
		int rowCount = observationGridData.fieldValues.size();
		for (int i=0;i<rowCount; i++)
		{
			R5NONCONFORMITIES nonconformity = new R5NONCONFORMITIES();
			
			nonconformity.NCO_CODE = observationGridData.getFieldAsString("nonconformity", i);
			nonconformity.NCO_PK   = observationGridData.getFieldAsString("nonconformitypk", i);
			nonconformity.NCF_ORG = observationGridData.getFieldAsString("organization", i);
			nonconformity.NCO_OBSERVATION = observationGridData.getFieldAsNumber("observation", i);
			nonconformity.NCO_RECORDED  = observationGridData.getFieldAsDate("daterecorded", i);
			nonconformity.NCO_RECORDEDBY = observationGridData.getFieldAsString("recordedby", i);
			nonconformity.NCO_UPDATED  = observationGridData.getFieldAsDate("updated", i);
			nonconformity.NCO_SEVERITY = observationGridData.getFieldAsString("severity", i);
			nonconformity.NCO_SEVERITY_DESC = observationGridData.getFieldAsString("severity_display", i);
			nonconformity.has_comments = observationGridData.getFieldAsString("observation_comments", i);
			nonconformity.has_documents = observationGridData.getFieldAsString("observation_documents", i);
			nonconformity.NCF_USEOBSSTATUS = observationGridData.getFieldAsString("NCP_USEOBSSTATUS", i);
			nonconformity.NCO_STATUS = observationGridData.getFieldAsString("status", i);
			nonconformity.NCO_STATUS_DESC = observationGridData.getFieldAsString("status_display", i);
			dataList.add(nonconformity);
		}
		
		return dataList;
	}
	
	/**
	 * Toggles the list and the empty label together so exactly one is visible; emptyListLabel
	 * comes from createEmptyListLabel in onCreateView.
	 */
	private void showEmptyMsg(boolean show)
	{
		if(show)
		{
			this.mObservationListView.setVisibility(View.GONE);
			this.emptyListLabel.setVisibility(View.VISIBLE);
		}else
		{		
			this.mObservationListView.setVisibility(View.VISIBLE);
			this.emptyListLabel.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checks insert permission against the parent record from the intent; when refused, the
	 * permission message appears in an alert dialog and nothing is launched.
	 */
	public void addObservation(){
		R5NONCONFORMITIES mobservation = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
		NonconformityPermissionController permissionController = new NonconformityPermissionController(mEvents, mObjects,mobservation);
		StringBuilder strMsg = new StringBuilder();
		Boolean canInsert = permissionController.canTabInsert("NOS", "OCOBJA", strMsg);
		if (canInsert == false) {
			String message = strMsg.toString();
			// View : to attach a view to the alert
			DialogUtility.showAlertDialog(getView(),message,GenericUtility.getString("OK"),GenericUtility.getString("EAM Mobile"));
		}
		else
		{
			// The FRAGMENT_TAG extra names ObservationEditFragment, and IS_ADD_MODE true makes
			// that fragment load a default record; the request code is 1.
			Intent mNonconformityIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);

			mNonconformityIntent.putExtra("IS_ADD_MODE", true);
			// The edit fragment reads this extra as the parent and copies its NCF_CODE into the
			// new observation.
			mNonconformityIntent.putExtra("R5NONCONFORMOBSERVATIONS", ((NonconformityDataController) mDataController).mRecordValue);
			mNonconformityIntent.putExtra("R5EVENTS", mEvents);
			mNonconformityIntent.putExtra("R5OBJECTS", mObjects);
			mNonconformityIntent.putExtra("FRAGMENT_TAG", "ObservationEditFragment");
			startActivityForResult(mNonconformityIntent, 1);
		}	
	}
	
	/**
	 * Unlike the edit screen, a failure here only hides progress and shows the fault; nothing is
	 * reset.
	 */
	public void Failure(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		String fault = (String)data.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(fault);
	}
}
