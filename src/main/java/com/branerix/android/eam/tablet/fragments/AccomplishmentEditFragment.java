package com.branerix.android.eam.tablet.fragments;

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
import com.branerix.android.eam.common.controller.AccomplishmentsDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5EVENTACCOMPLISHMENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

/**
 * Dialog fragment that edits one accomplishment in add, copy or update mode. The mode comes from
 * the intent extras IS_ADD_MODE and IS_COPY_MODE.
 */
public class AccomplishmentEditFragment extends EAMBaseFragment{
	
	R5EVENTACCOMPLISHMENTS mAccomplishment;
	Boolean mIsAddMode = false;
	Boolean mIsCopyMode = false;
	
	/*****************************************************************************************************************************
	Method Name : onCreateView
	Description : This is the android callback method for create view.
	Parameters : @param inflater
				@param container
				@param savedInstanceState
	returns : @return	
	*****************************************************************************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView( inflater, container, savedInstanceState);

		View view =  inflater.inflate(R.layout.woedit, container, false);
		
		//Add view controls events
		setControlEvents(view);
		setText(view);
		
		return view;
	}
	
	/*****************************************************************************************************************************
	Method Name : setControlEvents
	Description : This method is use to set button click events
	Parameters : @param view
	returns : 
	*****************************************************************************************************************************/
	private void setControlEvents(View view)
	{
		ImageButton _ibClose = (ImageButton)view.findViewById(R.id.ibClose);
		_ibClose.setVisibility(View.VISIBLE);
		_ibClose.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish(); 	
			}
		});
		
		Button _ibSave = (Button)view.findViewById(R.id.ibSave);
		_ibSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveButtonPressed();
			}
		});
		
		// The delete listener is attached only in disconnected mode. Whether the button is shown
		// is decided later, in getSingleAccomplishment.
		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
		{
			ImageButton _ibDelete = (ImageButton)view.findViewById(R.id.ibDelete);
			_ibDelete.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) 
				{
					Utility.currentActivity.showHideProgress(true);	
					((AccomplishmentsDataController)mDataController).deleteAccomplishment();
				}
			});
		}
	}
	
	/*****************************************************************************************************************************
	Method Name : setText
	Description : This method is use to set the page title
	Parameters : @param view
	returns : 
	*****************************************************************************************************************************/
	private void setText(View view) 
	{
		GenericUtility.setLableText(view,R.id.tvPageTitle, "Accomplishment"); 
	}
	
	/*****************************************************************************************************************************
	Method Name : onViewCreated
	Description : This method is use to load the screen configuration and the accomplishment to show
	Parameters : @param view
				@param savedInstanceState
	returns : 
	*****************************************************************************************************************************/
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mDataController = new AccomplishmentsDataController();
		mDataController.observer = this;
		try {
			mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeAccomplishment);
		} catch (Exception e) 
		{
			Logger.printStackTrace(e);
		}
		
		this.renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
		
		// If IS_ADD_MODE is missing, the screen opens in add mode. If IS_COPY_MODE is missing, it
		// is not a copy.
		mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true);
		mIsCopyMode = getActivity().getIntent().getBooleanExtra("IS_COPY_MODE", false);
		
		// Update mode is set only when the screen is neither adding nor copying.
		// getSingleAccomplishment clears the flag again after the record view is refreshed.
		if (!mIsAddMode && !mIsCopyMode) {
			((AccomplishmentsDataController)mDataController).mIsUpdateMode = true;
		}
		try 
		{
			Utility.currentActivity.showHideProgress(true);
			
			// Add mode asks for defaults keyed by the session event's EVT_CODE. Edit and copy
			// modes load the record passed in the intent, and the copy flag is handed to the
			// controller.
			if (mIsAddMode) {

				((AccomplishmentsDataController) mDataController)
						.getDefaultAccomplishment(GenericUtility.getSessionData().getR5Events().EVT_CODE);
			}
			else {
				((AccomplishmentsDataController) mDataController)
						.mRecordValue = (R5EVENTACCOMPLISHMENTS) this.getActivity()
						.getIntent()
						.getSerializableExtra("R5EVENTACCOMPLISHMENTS");
				((AccomplishmentsDataController) mDataController)
						.getAccomplishment(mIsCopyMode);
			}
		} catch (Exception e) 
		{
			Logger.printStackTrace(e);
		}
		
		// Clears the changed flag once the loads have been requested. getDefaultAccomplishment
		// clears it again when the defaults arrive, so loaded values do not count as user edits.
		Utility.getSession().setisRecordChanged(false);

	}
	
	/*****************************************************************************************************************************
	Method Name : saveButtonPressed
	Description : This method is use to save accomplishment
	Parameters : 
	returns 
	*****************************************************************************************************************************/
	private void saveButtonPressed() {
		
		// If validation fails, nothing is sent and no progress indicator is shown.
		if (mDataController.validateFields()) {
			
			Utility.currentActivity.showHideProgress(true);	
			
			// The modes are re-read from the intent on every save. The resets below therefore last
			// only until the next press.
			mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true);
			mIsCopyMode = getActivity().getIntent().getBooleanExtra("IS_COPY_MODE", false);
			
			if (mIsAddMode) {
				((AccomplishmentsDataController) mDataController).addAccomplishment();
				mIsAddMode = false;
			} else {
				if (mIsCopyMode) {
					((AccomplishmentsDataController) mDataController)
							.copyAccomplishment();
					mIsCopyMode = false;
				} else {

					((AccomplishmentsDataController) mDataController)
							.updateAccomplishment();
				}
			}
		}
	}
	
	/*****************************************************************************************************************************
	Method Name : getSingleAccomplishment
	Description : This method is in callback method for get accomplishment
	Parameters : @param data
	returns void
	*****************************************************************************************************************************/
	public void getSingleAccomplishment(NotificationData data) 
	{
		Utility.currentActivity.showHideProgress(false);
		R5EVENTACCOMPLISHMENTS mAccomplishment = 
				(R5EVENTACCOMPLISHMENTS)((AccomplishmentsDataController) this.mDataController).getRecordData();
		// A copy is saved as a new record. It takes the insert permission, and its primary key and
		// update stamps are cleared. All other loads take the update permission.
		if (mIsCopyMode) 
		{
			enforceSecurityInAddMode();
			((AccomplishmentsDataController) mDataController).mRecordValue.EAC_PK = null;
			((AccomplishmentsDataController) mDataController).mRecordValue.EAC_UPDATED = null;
			((AccomplishmentsDataController) mDataController).mRecordValue.EAC_UPDATEDBY = null;
		} 
		else 
			enforceSecurityInUpdateMode();
			
		refreshRecordView(data);

		((AccomplishmentsDataController) this.mDataController).mIsUpdateMode = false;
		// Only disconnected mode touches the delete button. getView can be null if the callback
		// arrives when no view exists.
		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
			View mView = this.getView();
			if (mView != null) {
				
				ImageButton _ibDelete = (ImageButton) mView
						.findViewById(R.id.ibDelete);

				// In copy mode the delete button is always hidden.
				if (mIsCopyMode == false
						&& GenericUtility
								.isStringEqual(
										((RecordData) ((AccomplishmentsDataController) this.mDataController)
												.mRecordValue).DMLType, "A")) {
					// show the delete button for records with DMLType "A"
					_ibDelete.setVisibility(View.VISIBLE);
					_ibDelete.setEnabled(new PermissionsController().canTabUpdate(
							"EAC", "WCJOBS",
							new StringBuilder()));

				} else {
					_ibDelete.setVisibility(View.GONE);
				}
			}
		}
	}
	

	/*****************************************************************************************************************************
	Method Name : addAccomplishment
	Description : This method is in callback method for add accomplishment
	Parameters : @param data
	returns 
	*****************************************************************************************************************************/
	public void addAccomplishment(NotificationData data) {
		
		Utility.currentActivity.showHideProgress(false);
		R5EVENTACCOMPLISHMENTS daBean = (R5EVENTACCOMPLISHMENTS) mDataController
				.getRecordData();
		getActivity().finish();
	}
	
	/*****************************************************************************************************************************
	Method Name : copyAccomplishment
	Description : This method is in callback method for copy accomplishment
	Parameters : @param data
	returns 
	*****************************************************************************************************************************/
	public void copyAccomplishment(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		getActivity().finish();

	}
	
	/*****************************************************************************************************************************
	Method Name : syncAccomplishment
	Description : This method is use to sync accomplishment
	Parameters : @param data
	returns 
	*****************************************************************************************************************************/
	public void syncAccomplishment(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		Intent returnIntent = new Intent();
		R5EVENTACCOMPLISHMENTS accomplishmentRecord = ((AccomplishmentsDataController) mDataController).mRecordValue;
		returnIntent.putExtra("RECORD", accomplishmentRecord);
		// The header and detail panels are refreshed with the synced record after the dialog
		// finishes.
		getActivity().finish();

		// Refresh the header and detail panels
		panelToRefresh(AccomplishmentHeaderPanelFragment.class.getSimpleName(), accomplishmentRecord);
		panelToRefresh(AccomplishmentDetailPanelFragment.class.getSimpleName(), accomplishmentRecord);
	}

	/*****************************************************************************************************************************
	Method Name : deleteAccomplishment
	Description : This method is in callback method for delete accomplishment
	Parameters : @param data
	returns 
	*****************************************************************************************************************************/
	public void deleteAccomplishment(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		// The starting activity receives result code 3 from this finish. The add and copy
		// callbacks finish without setting a result.
		getActivity().setResult(Constants.ACCOMPLISHMENT_RESULT_DELETE);
		getActivity().finish();
	}
	
	/*****************************************************************************************************************************
	Method Name : getDefaultAccomplishment
	Description : This method is use to get default accomplishment and set security in add mode.
	Parameters : @param data
	returns 
	*****************************************************************************************************************************/
	public void getDefaultAccomplishment(NotificationData data) {
		Utility.currentActivity.showHideProgress(false);
		// Default values are not counted as user changes.
		Utility.getSession().setisRecordChanged(false);
		enforceSecurityInAddMode();
		refreshRecordView(data);
	}
	
	/*****************************************************************************************************************************
	Method Name : enforceSecurityInAddMode
	Description : This method is use to enforce the security by enabling the fields and the save button.
	Parameters : 
	returns 
	*****************************************************************************************************************************/
	private void enforceSecurityInAddMode() 
	{
		PermissionsController permissionsController = new PermissionsController();
		StringBuilder outParam = new StringBuilder();
		// Insert permission is checked for "EAC" under "WCJOBS". When it is denied, outParam
		// carries the message that is shown and all fields are disabled.
		Boolean canInsert = permissionsController.canTabInsert(
				"EAC", "WCJOBS",
				outParam);
		if (canInsert == false) {
			((AccomplishmentsDataController) mDataController)
					.enableFields(false);

			Utility.showAlertBox(outParam.toString());

		} else {
			((AccomplishmentsDataController) mDataController)
					.enableFields(true);
		}
		// The save button follows the same permission result. The null check covers callbacks that
		// arrive when there is no view.
		if (this.getView() != null) {
			Button _ibSave = (Button) this.getView().findViewById(R.id.ibSave);
			_ibSave.setEnabled(canInsert);

		}
	}


	/*****************************************************************************************************************************
	Method Name : enforceSecurityInUpdateMode
	Description : This method is use to enforce the security by enabling the fields, the save and the delete button.
	Parameters : 
	returns 
	*****************************************************************************************************************************/
	private void enforceSecurityInUpdateMode() 
	{
		PermissionsController permissionsController = new PermissionsController();
		StringBuilder outParam = new StringBuilder();
		Boolean canUpdate = permissionsController.canTabUpdate(
				"EAC", "WCJOBS",
				outParam);
		if (canUpdate == false) {
			((AccomplishmentsDataController) mDataController)
					.enableFields(false);

			Utility.showAlertBox(outParam.toString());

		} else {
			((AccomplishmentsDataController) mDataController)
					.enableFields(true);
		}
		// Save and delete are both enabled or disabled according to the update permission.
		if (this.getView() != null) {
			Button _ibSave = (Button) this.getView().findViewById(R.id.ibSave);
			ImageButton _ibDelete = (ImageButton) this.getView()
					.findViewById(R.id.ibDelete);

			_ibSave.setEnabled(canUpdate);
			_ibDelete.setEnabled(canUpdate);
		}
	}
}
