/*
 * Drives the add or edit form for a nonconformity record. onCreateView takes the record, event and
 * equipment objects from the host activity's intent and wires the delete, close and save buttons.
 * onViewCreated then builds a NonconformityDataController with this fragment as its observer,
 * renders the configured fields, and asks the controller for either a default record (when
 * IS_ADD_MODE is true or absent) or the existing one. The public result handlers finish each flow
 * by rendering custom fields, applying tab permissions, hiding progress, and closing or opening
 * the next screen. The record is shared through the controller's mRecordValue, so the fragment
 * copies it back after each load or validation.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.NonconformityDataController;
import com.branerix.android.eam.common.controller.NonconformityPermissionController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5NONCONFORMITIESHEADER;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.NonconformityViewActivity;
import com.branerix.android.eam.tablet.activity.ObservationViewActivity;

import java.util.ArrayList;

public class NonconformityEditFragment  extends EAMBaseFragment
{
	/**
	 * Tag of the list panel that is refreshed after a delete, so the removed record drops out of
	 * it.
	 */
	public static final String NONCONFORMITY_LIST_FRAGMENT = NonconformityPanelFragment.class.getSimpleName();
	
	/**
	 * Read again from the intent before each use, with true as the default when the extra is
	 * absent. Failure only resets the controller's record while this is true.
	 */
	private Boolean mIsAddMode = false;
	/**
	 * Starts as the intent's record. After every load or validation it is replaced by the
	 * controller's copy, and on save it is pushed back into the controller.
	 */
	private R5NONCONFORMITIES mRecordValue = null;
	private R5EVENTS mR5Events;
	/**
	 * A non-null value selects the equipment path throughout: the "MEN"/"OCOBJA" permission pair,
	 * the controller's mIsFromEquipment flag, and the observation view after an add.
	 */
	private R5OBJECTS mR5Objects;
	
	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) 
	{
		super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
		View layout = paramLayoutInflater.inflate(R.layout.woedit, paramViewGroup, false);
		
		Intent runningActivity = getActivity().getIntent();
		// All three extras can be null. In add mode the record is later taken from the controller
		// once defaults arrive.
		mRecordValue = (R5NONCONFORMITIES) runningActivity.getSerializableExtra("R5NONCONFORMOBSERVATIONS");
		mR5Events = (R5EVENTS) runningActivity.getSerializableExtra("R5EVENTS");
		mR5Objects = (R5OBJECTS) runningActivity.getSerializableExtra("R5OBJECTS");
		// The global flag is cleared every time this form is created.
		Flags.GISNONCONFORMITY = false;
		setControlEvents(layout); 
		setText(layout);
		return layout;
	}

	/**
	 * Setting control events
	 * @param layout
	 */
	private void setControlEvents(View layout)
	{
		// The delete listener is attached only in disconnected mode. The button's visibility is
		// decided later by enforceSecurityInUpdateMode.
		if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
		{
			
			ImageButton delete = (ImageButton) layout.findViewById(R.id.ibDelete);
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Progress stays visible until DeleteNonconformityObservation or Failure hides
					// it.
					Utility.currentActivity.showHideProgress(true);
					((NonconformityDataController)mDataController).deleteNonconformityObservation();

				}
			});
		}
		
		ImageButton close = (ImageButton) layout.findViewById(R.id.ibClose);
		close.setVisibility(View.VISIBLE);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Close the activity.
				getActivity().finish();
			}
		});
		
		Button save = (Button) layout.findViewById(R.id.ibSave);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The header flag is set before validation so the controller checks the record as
				// a header.
				mRecordValue.isNCFHeader = true;
				// mDataController is created in onViewCreated, so it already exists by the time a
				// button can be clicked.
				Boolean isValid = mDataController.validateFields();

				if(isValid) {

					Utility.currentActivity.showHideProgress(true);
					// The intent is re-read here so the branch follows the mode the activity was
					// started with.
					mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true);
					((NonconformityDataController)mDataController).mRecordValue = mRecordValue;

					if(mIsAddMode)
					{
						
						((NonconformityDataController)mDataController).addNonconformityObservation();

						// Cleared after the add request is sent, so a Failure reported afterwards
						// does not reset the record.
						mIsAddMode = false;
					}
					else
					{
						((NonconformityDataController)mDataController).updateNonconformity();
					}
				}
			}
		});
	}

	/**
	 * Sets text to view.
	 */

	private void setText(View layout)
	{
		final String title = "Nonconformity";
		GenericUtility.setLableText(layout, R.id.tvPageTitle, title);
	}
	
	@Override 
	public void onViewCreated(View view , Bundle savedInstanceState)
	{ 
		super.onViewCreated(view, savedInstanceState);
		
		// Passing true together with the NonconformityType config mirrors the header panel's
		// non-equipment branch. The observer must be set before any request so results come back
		// to this fragment.
		mDataController = new NonconformityDataController(true, NonconformityDataController.NonconformityScreenConfigType.NonconformityType);
		mDataController.observer = this;
		try {
			// A failure to load the screen config is only logged. Rendering still goes ahead with
			// whatever getScreenConfig returns.
			mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeNonconformity);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		// The fields are rendered before any data request, so the result handlers have a record
		// view to fill.
		renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
		
		try
		{
			Utility.currentActivity.showHideProgress(true);
			mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true);

			((NonconformityDataController)mDataController).mRecordValue.isNCFHeader = true;
			((NonconformityDataController)mDataController).setObjects(mR5Objects);
			((NonconformityDataController)mDataController).mIsFromEquipment = mR5Objects != null;
			
			// Add mode asks for a default record and leads to GetNonconformityDefaultSuccess. Edit
			// mode loads the intent's record and leads to GetNonconformityObservationSuccess.
			if(mIsAddMode)
			{
				((NonconformityDataController)mDataController).getDefaultNonconformityObservation();
			}
			else
			{
				// The intent's record is handed to the controller first so getNonconformity
				// fetches that specific record.
				mRecordValue = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
				((NonconformityDataController)mDataController).mRecordValue = mRecordValue;
				((NonconformityDataController)mDataController).getNonconformity();
			}
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
		
		// Marks the record as unchanged right away. The success handlers clear the flag again once
		// data has arrived.
		Utility.getSession().setisRecordChanged(false);
	}

	/**
	 * Renders RecordView with new data received from WS
	 */
	public void GetNonconformityDefaultSuccess(NotificationData notificationData) {
		// Add-mode result: custom fields are drawn from the defaults, then add permissions decide
		// whether any field or Save is usable.
		try {

			R5NONCONFORMITIESHEADER nonconformity = (R5NONCONFORMITIESHEADER) mDataController.getRecordData();
			mRecordView.renderCustomFields(nonconformity.NCF_CUSTOMFIELDS);
			Utility.currentActivity.showHideProgress(false);
			Utility.getSession().setisRecordChanged(false);

			// The controller's default record replaces the local one, so later saves and
			// permission checks use the server values.
			mRecordValue = ((NonconformityDataController)mDataController).mRecordValue;
			mRecordValue.isNCFHeader = true;

			enforceSecurityInAddMode();

			Flags.isAddMode = true;
			refreshRecordView(notificationData);

		} catch (Exception e) {
			Logger.printStackTrace(e);
		}		
	}

	/**
	 * On success of adding Nonconformity
	 */
	public void AddNonconformityObservation(NotificationData notificationData) {
		// Progress is hidden and the form closed first. The new record is then kept in the session
		// and its view screen opened.
		Utility.currentActivity.showHideProgress(false);
		getActivity().finish();
		Utility.getSession().setR5NonconformObservations(mRecordValue);
		
		// With equipment context the record opens as an observation. Its NCO_PK and NCO_CODE are
		// copied from the nonconformity's source observation and code before it is put in the
		// intent.
		if (mR5Objects != null) 
		{

			Intent intent = new Intent(getActivity(), ObservationViewActivity.class);
			intent.putExtra("SCREEN_NAME", "OCNOCF");
			intent.putExtra("R5EVENTS", mR5Events);
			intent.putExtra("R5OBJECTS", mR5Objects);
			mRecordValue.NCO_PK = mRecordValue.NCF_SOURCEOBSERVATION;
			mRecordValue.NCO_CODE = mRecordValue.NCF_CODE;
			intent.putExtra("R5NONCONFORMOBSERVATIONS", mRecordValue);
			startActivity(intent);
		} 
		else 
		{

			Intent intent = new Intent(getActivity(), NonconformityViewActivity.class);
			intent.putExtra("SCREEN_NAME", "WCNOCF");
			intent.putExtra("R5EVENTS", mR5Events);
			intent.putExtra("R5OBJECTS", mR5Objects);
			intent.putExtra("R5NONCONFORMOBSERVATIONS", mRecordValue);
			startActivity(intent);
		}

	}

    /**
     * On success of updating Nonconformity
     */
	public void SyncNonconformityObservation(NotificationData notificationData) {

		// Update result: the form closes, and the header and details panels are refreshed with the
		// controller's updated record.
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		getActivity().finish();

		panelToRefresh(NonconformityHeaderPanelFragment.class.getSimpleName(), mDataController.getRecordData());
		panelToRefresh(NonconformityDetailsFragment.class.getSimpleName(), mDataController.getRecordData());
		
		
	}

	/**
	 * Asks whether to accept a class change that drops class-specific custom fields. The dialog
	 * cannot be dismissed without choosing Yes or No.
	 */
	public void showCustomFieldConfirmationMessage(final NotificationData returnedNotificationData) {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(Utility.currentActivity);

		// Setting Dialog Title
		alertDialog.setTitle(GenericUtility.getString("EAM Mobile"));
		alertDialog.setMessage(GenericUtility.getString("Modifying or clearing the class will delete class specific custom fields. Continue?"));
		
		alertDialog.setCancelable(false);

		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// Yes takes the new field list from the notification's NEW_CUSTOMFIELDS entry and
				// re-renders it through getCustomfieldsDefault.
				R5NONCONFORMITIES header = (R5NONCONFORMITIES) ((NonconformityDataController)mDataController).getRecordData();
				
				header.NCF_CUSTOMFIELDS = (ArrayList) returnedNotificationData.userInfo.get("NEW_CUSTOMFIELDS");
				
				getCustomfieldsDefault(returnedNotificationData);
				}
		});

		// Setting Negative "No" Button
		alertDialog.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// No restores the class saved under OLDCLASS and redraws the form. The saved class
				// is removed only after the refresh.
				R5NONCONFORMITIES nonconformityHeader = (R5NONCONFORMITIES) ((NonconformityDataController)mDataController).getRecordData();
				nonconformityHeader.NCF_CLASS = (String) nonconformityHeader.additionalFields.get("OLDCLASS");

				dialog.dismiss();
				refreshRecordView(returnedNotificationData);

				nonconformityHeader.additionalFields.remove("OLDCLASS");
			}
		});

		// Showing Alert Message
		alertDialog.create().show();
	}



	/**
	 * Renders recordfields with new class
	 */
	public void getCustomfieldsDefault(NotificationData notificationData) {

		// Re-renders the custom fields for the new class and marks them required. Add permissions
		// are then applied again, since the new fields start out enabled.
		try {

			R5NONCONFORMITIESHEADER nonconformity = (R5NONCONFORMITIESHEADER) mDataController.getRecordData();
			mRecordView.renderCustomFields(nonconformity.NCF_CUSTOMFIELDS);

			((NonconformityDataController)mDataController).makeCustomFieldsRequired();

			enforceSecurityInAddMode();

			// Refresh controls
			refreshRecordView(notificationData);

		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	public void GetNonconformityObservationSuccess(NotificationData notificationData) {
		// Edit-mode result: custom fields are drawn, then update permissions decide which fields,
		// Save and Delete are active.
		try {


			R5NONCONFORMITIESHEADER nonconformity = (R5NONCONFORMITIESHEADER) mDataController.getRecordData();
			mRecordView.renderCustomFields(nonconformity.NCF_CUSTOMFIELDS);

			Utility.currentActivity.showHideProgress(false);
			mRecordValue = ((NonconformityDataController)mDataController).mRecordValue;
			mRecordValue.isNCFHeader = true;

			enforceSecurityInUpdateMode();

			mDataController.refreshRecordView();

			// Unlike the add path, the global flag is set only after the controller has refreshed
			// the view.
			Flags.isAddMode = false;

			// Refresh controls
			refreshRecordView(notificationData);

		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	/**
	 * Delete result: the button is hidden if the view still exists, and the activity returns
	 * NONCONFORMITY_RESULT_DELETE to its caller before the list panel is refreshed.
	 */
	public void DeleteNonconformityObservation(NotificationData notificationData) {

		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		
		if(getView() != null)
		{
			ImageButton delete = (ImageButton) getView().findViewById(R.id.ibDelete);
			delete.setVisibility(View.GONE);
		}
		
		getActivity().setResult(Constants.NONCONFORMITY_RESULT_DELETE);
		getActivity().finish();
		
		panelToRefresh(NONCONFORMITY_LIST_FRAGMENT);
	}

	/**
	 * Validation callbacks replace the local record with the controller's updated copy, then
	 * redraw the fields from it.
	 */
	public void RefreshValidateCondMatrixVal(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		mRecordValue = ((NonconformityDataController)mDataController).mRecordValue;
		mDataController.refreshRecordView();
	}

	public void RefreshValidateNonconformityEquipment(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		mRecordValue = ((NonconformityDataController)mDataController).mRecordValue;
		mDataController.refreshRecordView();
	}

	/**
	 * The controller's fault text is shown as an alert. The record is reset only when the form is
	 * still in add mode.
	 */
	public void Failure(NotificationData notificationData)
	{
		Utility.currentActivity.showHideProgress(false);
		String message = (String) notificationData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(message);
		
		if(mIsAddMode)
		{
			((NonconformityDataController)mDataController).resetRecord();
		}
	}

	/**
	 * Enforce security in add mode.
	 */
private void enforceSecurityInAddMode()
{
	// canTabInsert appends any denial reason to this builder. The reason is shown only when it is
	// not blank.
	StringBuilder message = new StringBuilder();
	Boolean canTabInsert = false;
	
	NonconformityPermissionController permissionController = new NonconformityPermissionController(mR5Events, mR5Objects, mRecordValue);
	// The permission pair depends on whether equipment context was passed. The pair used for the
	// equipment path also applies to manufacturing.
	if(mR5Objects != null)
	{
		//incase of manufacturing as well.
		canTabInsert = permissionController.canTabInsert("MEN", "OCOBJA", message);
	}
	else
	{
		canTabInsert = permissionController.canTabInsert("NCF", "WCJOBS", message);
	}
	//Check for tab insert
	

	if(!canTabInsert)
	{
		((NonconformityDataController)mDataController).enableFields(false);

		//Show the reason for not having permission.
		String strMessage = message.toString();
		if(!GenericUtility.isStringBlank(strMessage))
		{
			Utility.currentActivity.showAlertBox(strMessage);
		}
	}
	else
	{
		((NonconformityDataController)mDataController).enableFields(true);
	}
	
	// Save follows the insert permission. The view check covers a callback arriving after the view
	// has been torn down.
	if(getView() != null)
	{
		Button save = (Button) getView().findViewById(R.id.ibSave);
		save.setEnabled(canTabInsert);
	}
}

/**
 * Enforce security in update mode.
 */
private void enforceSecurityInUpdateMode()
{
	// Uses the same permission pairs as the add check, but asks canTabUpdate.
	Boolean canTabUpdate = false;
	StringBuilder message = new StringBuilder();
	NonconformityPermissionController permissionController = new NonconformityPermissionController(mR5Events, mR5Objects, mRecordValue);
	
	if(mR5Objects != null)
	{
		canTabUpdate = permissionController.canTabUpdate("MEN", "OCOBJA", message);
	}
	else
	{
		canTabUpdate = permissionController.canTabUpdate("NCF", "WCJOBS", message);
	}

	if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
	{
		// In disconnected mode, Delete is shown only for records whose DMLType is "A".
		if(GenericUtility.isStringEqual(((RecordData)mRecordValue).DMLType, "A"))
		{
			ImageButton delete = (ImageButton) getView().findViewById(R.id.ibDelete);
			delete.setVisibility(View.VISIBLE);
			delete.setEnabled(true);
		}
	}

	/// Check for tab update
    Button save = (Button) getView().findViewById(R.id.ibSave);

	// A permitted update on a record with status "C" is still treated as not allowed. Example:
	// canTabUpdate true and NCF_RSTATUS "C" give false, while true with any other status stays
	// true.
	Boolean isUpdateAllowed = (canTabUpdate && GenericUtility.isStringEqual("C", mRecordValue.NCF_RSTATUS)) ? false : canTabUpdate;
	
	//Update the security field.

	if(!isUpdateAllowed)
	{
		save.setEnabled(false);
		mRecordValue.isHeaderStatusReadonly = true;

		String strMessage = message.toString();
		if(!GenericUtility.isStringBlank(strMessage))
		{
			Utility.currentActivity.showAlertBox(strMessage);
		}
		else
		{
			// With no denial message and status "C", Save is re-enabled and the header status
			// becomes editable, while the other fields stay disabled below. So a record with
			// status "C" can only have its status changed.
			if(GenericUtility.isStringEqual("C", mRecordValue.NCF_RSTATUS))
			{
				save.setEnabled(true);
				mRecordValue.isHeaderStatusReadonly = false;
			}
		}

		((NonconformityDataController)mDataController).enableFields(false);
	}
	else
	{
		((NonconformityDataController)mDataController).enableFields(true);
		save.setEnabled(true);
	}
}
	
	/**
	 * Redraws the fields from the controller's current record once the revision-control setup has
	 * loaded.
	 */
	public void GetRevisionControlSetupSuccessful(NotificationData notificationData) {

		mDataController.refreshRecordView();
	}
}
