/*
 * Shows one notebook reference in a controller-driven RecordView, with delete offered only in
 * disconnected mode. onCreateView reads the reference from the intent. onViewCreated then builds a
 * NotebookReferenceDataController, renders the initial screen config, disables Save and requests
 * the reference by its two notebook keys. getNotebookReference clears and re-renders the record
 * view, enables the fields and re-binds the buttons. DeleteNotebookReference returns RESULT_OK,
 * refreshes NotebookReferencePanelFragment and closes the activity.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotebookReferenceDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKREFERENCES;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.custom.RecordView;

/**
 * Shows and edits a notebook reference. 
 */
public class NotebookReferenceEditFragment extends EAMBaseFragment {

	/**
	 * Read from the intent in onCreateView, which runs before onViewCreated uses its
	 * MNR_MOBILENOTEBOOK and MNR_REF_MOBILENOTEBOOK keys for the fetch. Its DMLTYPE decides
	 * whether delete is shown.
	 */
	private R5MOBILENOTEBOOKREFERENCES mMobileNoteBookReference;
	private R5MOBILENOTEBOOKS mNotebook;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.woedit, container, false);
		mMobileNoteBookReference = (R5MOBILENOTEBOOKREFERENCES)getActivity().getIntent().getSerializableExtra("R5MOBILENOTEBOOKREFERENCES");
		mNotebook   = (R5MOBILENOTEBOOKS) getActivity().getIntent().getSerializableExtra("R5MOBILENOTEBOOKS");
		setControlEvents(root);
		setText(root);
		return root;
	}
	
	
	private void setText(View root){
		
		GenericUtility.setLableText(root, R.id.tvPageTitle,
				"Reference");

	}

	/**
	 * Runs at creation and again after the record loads. The delete icon is wired only in
	 * disconnected mode, and it is visible unless DMLTYPE equals "N".
	 */
	private void setControlEvents(View root){
		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
		ImageButton ibDelete = (ImageButton) root.findViewById(R.id.ibDelete);
		if(!GenericUtility.isStringEqual(mMobileNoteBookReference.DMLTYPE, "N")){
			ibDelete.setVisibility(View.VISIBLE);
		}else{
			ibDelete.setVisibility(View.INVISIBLE);
		}

		ibDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the record-changed flag before asking the controller to delete.
				Utility.getSession().setisRecordChanged(false);
				((NotebookReferenceDataController)mDataController).deleteNoteBookReference();
			}
		});
	}

	ImageButton ibClose = (ImageButton) root.findViewById(R.id.ibClose);
		ibClose.setVisibility(View.VISIBLE);
		ibClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}


	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		// The observer and context are set before loadScreenConfig, so the controller is fully set
		// up before any config or data call.
		mDataController = new NotebookReferenceDataController();
		mDataController.observer = this;
		mDataController.setContext(getActivity());

		((Button) root.findViewById(R.id.ibSave)).setEnabled(false);

		// A config or render error is only logged, and the reference is still requested below.
		try {

			mDataController.loadScreenConfig(null);
			renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
		}catch(Exception e) {
			Logger.printStackTrace(e);
		}
		// The progress indicator is hidden in getNotebookReference, DeleteNotebookReference or
		// Failure.
		Utility.currentActivity.showHideProgress(true);
		((NotebookReferenceDataController)mDataController).getNoteBookReference(
				mMobileNoteBookReference.MNR_MOBILENOTEBOOK, mMobileNoteBookReference.MNR_REF_MOBILENOTEBOOK);

	}
	
	public void getNotebookReference(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		// A freshly loaded record starts unchanged.
		Utility.getSession().isRecordChanged = Boolean.FALSE;
		try {		
			mDataController.loadScreenConfig(null);

			RecordView workOrderRecordView = (RecordView) getActivity().findViewById(R.id.llWORecordView);
			workOrderRecordView.observer = this;
			// Removes the views rendered earlier, so re-rendering does not add a second set of
			// fields.
			workOrderRecordView.removeViews(0, workOrderRecordView.getChildCount());   

			R5MOBILENOTEBOOKREFERENCES wo = (R5MOBILENOTEBOOKREFERENCES) mDataController.getRecordData();
			renderRecordView(mDataController.getScreenConfig(),workOrderRecordView);

			((NotebookReferenceDataController)mDataController).enableFields(true);
			refreshRecordView(notificationData);
			// Re-binds the delete and close buttons on the fragment's view now that the record is
			// loaded.
			setControlEvents(getView());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void DeleteNotebookReference(NotificationData notificationData) {
		Utility.getSession().setisRecordChanged(false);
		Utility.currentActivity.showHideProgress(false);
		Flags.isAddMode = Boolean.FALSE;
		((EAMBaseDialogActivity) getActivity()).onBackPressed(Activity.RESULT_OK);
		panelToRefresh(NotebookReferencePanelFragment.class .getSimpleName());
		getActivity().finish();
	}

	
	public void Failure(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		String userMsg = (String) data.userInfo.get("fault"); 
		Utility.currentActivity.showAlertBox(userMsg);
	}
	
}
