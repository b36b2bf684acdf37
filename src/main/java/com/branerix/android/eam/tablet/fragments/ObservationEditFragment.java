/*
 * Drives an observation edit screen inside a host activity. It reads the event, object and parent
 * record from the launching intent and builds a NonconformityDataController for observations. It
 * renders the controller's screen config, then asks the controller for either a default record
 * (add mode, the default when IS_ADD_MODE is absent) or the existing observation. The controller
 * reports back through the public methods named after each result: they hide the progress
 * indicator, cache the controller's record in mRecordValue and apply insert or update permissions.
 * Save copies the controller's record and then adds or updates it; the add, delete and sync
 * callbacks finish the activity and open or refresh another screen.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.NonconformityDataController;
import com.branerix.android.eam.common.controller.NonconformityPermissionController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OBSERVATIONS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.ObservationViewActivity;

public class ObservationEditFragment extends EAMBaseFragment
{
	/**
	 * Local copy of the observation being edited, replaced from the controller's record on load
	 * and refresh callbacks and handed to the view activity after an add.
	 */
	private R5OBSERVATIONS mRecordValue= null;
	/**
	 * Tag of the list panel that DeleteNonconformityObservation asks to refresh.
	 */
	public static final String OBSERVATION_LIST_FRAGMENT = ObservationListPanelFragment.class.getSimpleName();
	private R5EVENTS mR5EVENTS;
	private R5OBJECTS mR5OJECTS;
	/**
	 * Read from the IS_ADD_MODE extra (default true) on load and again on save; it picks add or
	 * update and decides whether Failure resets the controller's record.
	 */
	private Boolean mIsAddMode = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View rootView = inflater.inflate(R.layout.woedit, container, false);

		// Either extra may be absent; a null R5OBJECTS selects the non-equipment path in
		// onViewCreated and in enforceSecurityInUpdateMode.
		mR5EVENTS = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mR5OJECTS = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
		// Flags is process-wide state, so this clears GISNONCONFORMITY every time the view is
		// created.
		Flags.GISNONCONFORMITY = false;
		
		setControlEvents(rootView);
		
		
		setText(rootView);
		
		return rootView;
	}
	/**
	 * Wires close and save, and wires delete only in disconnected mode, so in connected mode the
	 * delete button gets no listener here.
	 */
	private void setControlEvents(View rootView) 
	{
		ImageButton button = (ImageButton)rootView.findViewById(R.id.ibClose);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		final ObservationEditFragment editor = this;
		((Button)rootView.findViewById(R.id.ibSave)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Marks the record as an observation rather than a nonconformity header before
				// validation runs.
				mRecordValue.isNCFHeader = false;
				// Validate mandatory fields
				if (mDataController.validateFields() == false) {
					return;
				}
	
				Utility.currentActivity.showHideProgress(true);
				// Read again from the intent at click time, so the saved mode always matches the
				// extra and not an earlier callback.
				mIsAddMode = editor.getActivity().getIntent().getBooleanExtra("IS_ADD_MODE",  true);
				// Pulls the controller's edited values into mRecordValue, so the add path can
				// stamp the parent code and AddNonconformityObservation can pass the same object
				// on.
				mRecordValue  = mRecordValue.copy(((NonconformityDataController)mDataController).mRecordValue);
				if(mIsAddMode) {
					R5NONCONFORMITIES mR5NONCONFORMITIES = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
					// Links the new observation to its parent by copying the parent's NCF_CODE
					// into NCO_CODE, so the R5NONCONFORMOBSERVATIONS extra must be present here.
					mRecordValue.NCO_CODE = mR5NONCONFORMITIES.NCF_CODE;
					((NonconformityDataController) mDataController).addObservation(mRecordValue);
					// Cleared once the add request is sent, so a later Failure callback skips
					// resetRecord for it.
					mIsAddMode = false;
				} else {
					((NonconformityDataController) mDataController).updateObservation();
				}		
			}
		});
		
		
		// Offline only; GetNonconformityObservationSuccess may still hide this button for added
		// records.
		if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
		{
			ImageButton itemButton = (ImageButton)rootView.findViewById(R.id.ibDelete);
			itemButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
			
					Utility.currentActivity.showHideProgress(true);
					((NonconformityDataController)mDataController).deleteNonconformityObservation();
					
					}
			});
		}
		
		
	}
	private void setText(View rootView)
	{
		GenericUtility.setLableText(rootView, R.id.tvPageTitle, "Observation Detail");
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Created here, after onCreateView has wired the listeners; those listeners read
		// mDataController only when clicked, so it is set by then.
		mDataController = new NonconformityDataController (true,  NonconformityDataController.NonconformityScreenConfigType.ObservationType);
		// Registers this fragment as the callback target; results come back through the public
		// methods below.
		mDataController.observer = this;
		
		// A failed config load is only logged, so rendering still goes ahead with whatever config
		// the controller holds.
		try{
			mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeObservation);
			}catch(Exception ex){
				Logger.printStackTrace(ex);
			}
			
			renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
			
			try{
				Utility.currentActivity.showHideProgress(true);
				((NonconformityDataController) mDataController).setObjects(mR5OJECTS);
				((NonconformityDataController) mDataController).mIsFromEquipment = mR5OJECTS != null;
				mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE",  true);
				if(mIsAddMode)
				{
					((NonconformityDataController) mDataController).getDefaultNonconformityObservation();
				}else{
					((NonconformityDataController) mDataController).getObservation();
				}
			}catch(Exception ex){
				Logger.printStackTrace(ex);
			}
		
			// Clears the unsaved-changes flag once loading is requested, so the freshly loaded
			// values don't count as edits.
			Utility.getSession().setisRecordChanged(false);
			
	}

	/**
	 * Add-mode load callback. It copies the defaults into mRecordValue through the parent record's
	 * copy method and sets the controller record's NCF_CODE from the parent. It then applies
	 * insert permission and sets the global add-mode flag.
	 */
	public void GetNonconformityDefaultSuccess(NotificationData data) 
	{
		Utility.currentActivity.showHideProgress(false);
				
		Utility.getSession().setisRecordChanged(false);
		
		R5NONCONFORMITIES mR5NONCONFORMITIES = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
		
		mRecordValue 	= mR5NONCONFORMITIES.copy(((NonconformityDataController) mDataController).mRecordValue);
		((NonconformityDataController) mDataController).mRecordValue.NCF_CODE = mR5NONCONFORMITIES.NCF_CODE;

		enforceSecurityInAddMode();	
		
		Flags.isAddMode = true;
	}
	
	/**
	 * Add-success callback: stores the new record in the session and opens the observation view
	 * for it with the same event and object extras.
	 */
	public void AddNonconformityObservation(NotificationData data) {
		
		Utility.currentActivity.showHideProgress(false);
		
		getActivity().finish();
		Utility.getSession().setR5NonconformObservations(mRecordValue);
		Intent nOActivity = new Intent(getActivity(), ObservationViewActivity.class);
		nOActivity.putExtra("SCREEN_NAME", "OCNOCF");
		nOActivity.putExtra("R5EVENTS", mR5EVENTS);
		nOActivity.putExtra("R5OBJECTS", mR5OJECTS);
		nOActivity.putExtra("R5NONCONFORMOBSERVATIONS", mRecordValue);
		startActivity(nOActivity);
	}
	
	public void GetNonconformityObservationSuccess(NotificationData data) {
		
		Utility.currentActivity.showHideProgress(false);
	
		mRecordValue = (R5OBSERVATIONS)((NonconformityDataController) mDataController).mRecordValue;
		
		// Chained assignment: isNCFHeader on the record is cleared first, then Flags.isAddMode
		// takes the same false.
		Flags.isAddMode	= mRecordValue.isNCFHeader = false;
		
		enforceSecurityInUpdateMode();	
		
		if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
		{
			ImageButton itemButton = (ImageButton)getView().findViewById(R.id.ibDelete);
			// Offline, a record whose DMLType is A and whose hasMinObservation is set loses its
			// delete button and clears mEnabledDeleteButton; any other record keeps delete
			// enabled.
			if(GenericUtility.isStringEqual(((RecordData) mRecordValue).DMLType, "A") && mRecordValue.hasMinObservation )
			{	
				itemButton.setVisibility(View.GONE);
				mEnabledDeleteButton = false;
			}else{
				mEnabledDeleteButton = true;
			}
		}

		// Redraws the fields with the loaded record after permissions have enabled or disabled
		// them.
		mDataController.refreshRecordView();

	}

	/**
	 * Delete-success callback: hides the delete button only while the view still exists, returns
	 * result code 3 and asks the observation list panel to refresh.
	 */
	public void DeleteNonconformityObservation(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
				
		Utility.getSession().setisRecordChanged(false);
		if(null != getView())
		{
			ImageButton itemButton = (ImageButton)getView().findViewById(R.id.ibDelete);
			itemButton.setVisibility(View.GONE);
		}
		getActivity().setResult(3);
		getActivity().finish();
		panelToRefresh(OBSERVATION_LIST_FRAGMENT);
	}
	
	/**
	 * Called after the controller revalidates a condition-matrix value: re-caches its record and
	 * redraws.
	 */
	public void RefreshValidateCondMatrixVal(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);
		mRecordValue = (R5OBSERVATIONS)((NonconformityDataController) mDataController).mRecordValue;
		mDataController.refreshRecordView();
	}
	
	/**
	 * Same as above, after an equipment revalidation.
	 */
	public void RefreshValidateNonconformityEquipment(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);
		mRecordValue = (R5OBSERVATIONS)((NonconformityDataController) mDataController).mRecordValue;
		
		mDataController.refreshRecordView();	
	}
	
	/**
	 * Shows the fault text from userInfo; in add mode the controller's record is also reset.
	 */
	public void Failure(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		String fault = (String)data.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(fault);
		if (mIsAddMode) {
			((NonconformityDataController) mDataController).resetRecord();
		}
	}
	
	/**
	 * Checks insert permission on NOS for OCOBJA; fields and the save button follow the result,
	 * and a refusal shows the permission message if it is not blank.
	 */
	private void enforceSecurityInAddMode() {
		
		NonconformityPermissionController permissionController = new NonconformityPermissionController(mR5EVENTS, mR5OJECTS,this.mRecordValue);
		StringBuilder strMsg = new StringBuilder();
		Boolean canInsert = permissionController.canTabInsert("NOS", "OCOBJA", strMsg);
		
		if (canInsert == false){
			((NonconformityDataController) mDataController).enableFields(false);
			
			String message = strMsg.toString();
			if (null != message && !GenericUtility.isStringBlank(message)) {
				Utility.currentActivity.showAlertBox(message);
			}	
		}	
		else {
			((NonconformityDataController) mDataController).enableFields(true);
		}
		
		// The view can be gone by the time this callback runs, so the save button is touched only
		// when it exists.
		if(null != getView())
		{
			Button saveButton = (Button) getView().findViewById(R.id.ibSave);
			saveButton.setEnabled(canInsert);
		}
		
	}
	
	/**
	 * Chooses the update check by context: NOS on OCOBJA when there is an equipment object,
	 * otherwise NCO on WCJOBS.
	 */
	private void enforceSecurityInUpdateMode() {
		StringBuilder strMsg = new StringBuilder();
		Boolean canUpdate = false;
		NonconformityPermissionController permissionController = new NonconformityPermissionController(mR5EVENTS, mR5OJECTS,this.mRecordValue);
		if(mR5OJECTS != null)
		{
			canUpdate = permissionController.canTabUpdate("NOS", "OCOBJA", strMsg);
		}else
		{
			canUpdate = permissionController.canTabUpdate("NCO", "WCJOBS", strMsg);
		}
		
		Button saveButton = (Button) getView().findViewById(R.id.ibSave);
		// A closed record ("C") is never editable
		if (canUpdate == false || GenericUtility.isStringEqual("C", mRecordValue.NCF_RSTATUS)) {
			((NonconformityDataController) mDataController).enableFields(false);
			saveButton.setEnabled(false);
			
			// The message is shown even when only the closed status blocked editing, provided the
			// permission check wrote one.
			String message = strMsg.toString();
			if (null != message && !GenericUtility.isStringBlank(message)) {
				Utility.currentActivity.showAlertBox(message);
			}	
		} else {
			((NonconformityDataController) mDataController).enableFields(true);
			saveButton.setEnabled(true);
		}
	}

	/**
	 * Sync callback: clears the changed flag, finishes and hands the controller's record to the
	 * observation details panel.
	 */
	public void SyncObservation(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		
		
		getActivity().finish();
		panelToRefresh(ObservationDetailsFragment.class.getSimpleName(), mDataController.getRecordData());
		
	}

}
