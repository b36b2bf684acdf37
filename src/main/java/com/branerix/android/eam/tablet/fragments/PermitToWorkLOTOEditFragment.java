/*
 * Edits one LOTO record inside a dialog activity. onCreateView inflates the shared woedit layout
 * and wires the delete, close and save buttons. onViewCreated then creates a
 * PermitToWorkLOTODataController with this fragment as its observer, renders the screen config,
 * and requests either a default record (add mode) or the record held in SessionData. The
 * controller reports back by calling the public methods named after each operation, and most of
 * them stop the progress bar the request started. Outcomes reach the caller through activity
 * results or panel refreshes.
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
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermitToWorkLOTODataController;
import com.branerix.android.eam.common.controller.PermitToWorkLotoPermissionController;
import com.branerix.android.eam.common.model.R5PERMITTOWORKLOTO;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.ArrayList;

public class PermitToWorkLOTOEditFragment extends EAMBaseFragment {

	/**
	 * Simple name of the list panel fragment, used as the tag to refresh after a delete.
	 */
	public static final String PERMITTOWORKLOTO_LIST_FRAGMENT = PermitToWorkLOTOPanelFragment.class.getSimpleName();
	/**
	 * Starts as the record stored in SessionData, then is replaced by the controller's record once
	 * it loads.
	 */
	private R5PERMITTOWORKLOTO mRecordValue = null;
	private Boolean mIsAddMode = false;
	private Boolean mIsESignatureDone  = false;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
        super.onCreateView(inflater, container, savedInstanceState);
		
        View view = inflater.inflate(R.layout.woedit, container, false);
        // Get the record value from Activity 
  		mRecordValue = SessionData.getInstance().getR5PermitToWorkLOTO();
        setControlEvents(view);
        setText(view);
        
        return view;
    }
	
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) 
		{
			// Setting the observer routes the controller's notifications back to the handler
			// methods below.
			mDataController = new PermitToWorkLOTODataController();
			mDataController.observer = this;
			
			try
			{
				// The screen config must be loaded before renderRecordView can use it. A failure
				// here is only logged, and the data load below still runs.
				mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypePermitToWorkLOTO);
				renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
			}
			catch(Exception lExc)
			{
				Logger.printStackTrace(lExc);
			}

			//Load data
			try
			{
				//Start the progress bar
				Utility.currentActivity.showHideProgress(true);
				// Defaults to true, so a missing IS_ADD_MODE extra means add mode.
				mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true); 

				// Add mode asks for a default record, answered by GetPermitToWorkLOTODefault. Edit
				// mode hands the session record to the controller and fetches it, answered by
				// GetPermitToWorkLOTO.
				if (mIsAddMode) {					
					((PermitToWorkLOTODataController)mDataController).getPermitToWorkLOTODefault();
				}
				else {
					((PermitToWorkLOTODataController)mDataController).mRecordValue = this.mRecordValue;
					((PermitToWorkLOTODataController)mDataController).getPermitToWorkLOTO();
				}					
			}
			catch(Exception ex)
			{
				Logger.printStackTrace(ex);
			}
			
			//Clear Is Record Changed
			Utility.getSession().setisRecordChanged(false);
		}
	
	/**
	 * Define set common control events
	 */
	private void setControlEvents(View aView) {
		
		// Delete first checks permission, then asks the controller to delete (see
		// DeleteButtonPressed).
		ImageButton lImgBtnDelete = (ImageButton) aView.findViewById(R.id.ibDelete);
		lImgBtnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteButtonPressed();

			}
		});					
		
		ImageButton lImgBtnClose = (ImageButton) aView.findViewById(R.id.ibClose);
		lImgBtnClose.setVisibility(View.VISIBLE);
		lImgBtnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the activity without saving and without setting a result.
				PermitToWorkLOTOEditFragment.this.getActivity().finish();
			}
		});
		
		Button lImgBtnSave = (Button) aView.findViewById(R.id.ibSave);
		lImgBtnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveButtonPressed();
			}
		});
		
	}
	
	/**
	 * Set the text for labels
	 * @param aView
	 */
	private void setText(View aView) {

		//Set the header page title
		GenericUtility.setLableText(aView, R.id.tvPageTitle, GenericUtility.getString("LOTO"));
	}
		
	/**
	 * Save Button Pressed handling 
	 */
	private void saveButtonPressed() {
				
		// If validation fails, nothing else happens and no progress bar is shown.
		boolean isValid = this.mDataController.validateFields();
		if (isValid == true)
		{
			//Start the progress bar
			Utility.currentActivity.showHideProgress(true);
			// The mode is re-read from the intent on every save rather than taken from the field.
			mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true); 
			((PermitToWorkLOTODataController)mDataController).mRecordValue = this.mRecordValue;
						
			if (mIsAddMode) {					
				((PermitToWorkLOTODataController)mDataController).addPermitToWorkLOTO();
				mIsAddMode = false;
			}
			else {
				((PermitToWorkLOTODataController)mDataController).updatePermitToWorkLOTO();
			}
						
		} 
	}

	/**
	 * Delete Button Pressed handling 
	 */
	private void DeleteButtonPressed() {
		
		StringBuilder message = new StringBuilder();
		// Permission is checked against the session's permit and this LOTO record. On denial,
		// message receives the reason.
		PermitToWorkLotoPermissionController lWpc = new PermitToWorkLotoPermissionController(SessionData.getInstance().getR5PermitToWork(),mRecordValue);
		Boolean canDelete = lWpc.canDelete("WCLOTO", message);

		if(!canDelete.booleanValue())
		{
			// A denied delete shows the reason and returns before the progress bar starts.
			DialogUtility.showAlertDialog(this.getView(), message.toString(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
			return;
		}
			
		//Start the progress bar
		Utility.currentActivity.showHideProgress(true);
		((PermitToWorkLOTODataController)mDataController).deletePermitToWorkOTO();
	}
	
	
	/*********** Handle the notifications from the data controller here ********/
	
	public void GetPermitToWorkLOTO(NotificationData notificationData) {
		
		//Stop the progress bar
		Utility.currentActivity.showHideProgress(false);
		//Set record changed as false
		Utility.getSession().setisRecordChanged(false);

		//Set in edit mode
		mIsAddMode = false;
		// The record now exists on the server side of the controller, so delete is enabled.
		mEnabledDeleteButton = true;
		
		//Get the record value
		mRecordValue = (R5PERMITTOWORKLOTO)this.mDataController.getRecordData();
		// Security is applied before the view refresh. An exception in either step is logged and
		// leaves the progress bar stopped.
		try
		{
			//Enforce security
			enforceSecurityInUpdateMode();	
			//Refresh Record View
			refreshRecordView(notificationData);
		}
		catch(Exception ex)
		{
			Logger.printStackTrace(ex);
		}
	}
	
	public void AddPermitToWorkLOTO(NotificationData notificationData) {
				
		//Stop the progress bar
		Utility.currentActivity.showHideProgress(false);
		
		//Set record changed as false
		Utility.getSession().setisRecordChanged(false);
		
		// Returns the newly added record to the calling activity under the R5PERMITTOWORKLOTO key
		// with RESULT_ADD, then closes.
		Intent i = new Intent();
		i.putExtra("R5PERMITTOWORKLOTO", this.mDataController.getRecordData());
		getActivity().setResult(Constants.PERMITTOWORKLOTO_RESULT_ADD,i);
		getActivity().finish();
	}
	
	/**
	 * Handles a completed update: it closes the dialog and refreshes the related panels with the
	 * controller's record.
	 */
	public void SyncPermitToWorkLOTO(NotificationData notificationData) {
		
		//Stop the progress bar
		Utility.currentActivity.showHideProgress(false);

		//Set record changed as false
		Utility.getSession().setisRecordChanged(false);
		
		getActivity().finish();
		// Runs after finish() has been called and uses the record still held by the controller.
		this.panelToRefresh(this.getRefreshPanels(), this.mDataController.getRecordData());
		
	}
	
	/**
	 * Names the eight panels that show LOTO data or its comments and documents. The capacity of 2
	 * is only a starting size, and the list grows as items are added.
	 */
	private ArrayList<String> getRefreshPanels()
	{
		ArrayList<String> lRefreshPanels = new ArrayList<String>(2);
		lRefreshPanels.add(PermitToWorkLOTOHeaderPanelFragment.class.getSimpleName());
		lRefreshPanels.add(PermitToWorkLOTODetailPanelFragment.class.getSimpleName());
		lRefreshPanels.add(CommentsPanelFragment.class.getSimpleName());
		lRefreshPanels.add(DocumentsPanelFragment.class.getSimpleName());
		lRefreshPanels.add(CommentIsolationPointPanelFragment.class.getSimpleName());
		lRefreshPanels.add(DocumentIsolationPointPanelFragment.class.getSimpleName());	
		lRefreshPanels.add(CommentIsolationMethodPanelFragment.class.getSimpleName());
		lRefreshPanels.add(DocumentIsolationMethodPanelFragment.class.getSimpleName());
		return lRefreshPanels;
	}

	/**
	 * After a delete, the delete button is hidden, RESULT_DELETE is returned with no data, and the
	 * list panel is refreshed.
	 */
	public void DeletePermitToWorkLOTO(NotificationData notificationData) {
		
        //Stop the progress bar
		Utility.currentActivity.showHideProgress(false);
		
		//Set record changed as false
		Utility.getSession().setisRecordChanged(false);

		mEnabledDeleteButton = false;
		ImageButton lImgBtnDelete = (ImageButton) getView().findViewById(R.id.ibDelete);
		lImgBtnDelete.setVisibility(View.GONE);
		
		//Send Activity Result as Delete
		getActivity().setResult(Constants.PERMITTOWORKLOTO_RESULT_DELETE);
		getActivity().finish();
		
		//Refresh Panel
		panelToRefresh(PERMITTOWORKLOTO_LIST_FRAGMENT);	
	}

	/**
	 * Handles the default record for add mode. Delete is hidden because the record has not been
	 * saved yet.
	 */
	public void GetPermitToWorkLOTODefault(NotificationData notificationData) {
		
		//Stop the progress bar
		Utility.currentActivity.showHideProgress(false);
		
		//Set record changed as false
		Utility.getSession().setisRecordChanged(false);
		
		ImageButton lImgBtnDelete = (ImageButton) getView().findViewById(R.id.ibDelete);
		lImgBtnDelete.setVisibility(View.GONE);
		mEnabledDeleteButton = false;
		
		//Get the record value
		mRecordValue = ((PermitToWorkLOTODataController)this.mDataController).mRecordValue; 
		
		//Enforce security
		enforceSecurityInAddMode();	
		
		//Set the add mode flag
		Flags.isAddMode = true;
	}
	
	/**
	 * Also clears the e-signature flag before showing the error text held under the "fault" key.
	 */
	public void Failure(NotificationData notificationData)	{
		this.mIsESignatureDone = false;
		//Stop the progress bar
		Utility.currentActivity.showHideProgress(false);
		
		String bodyError = (String)notificationData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(bodyError);
	}

	/**
	 * Enables the fields and the save button according to the insert permission
	 */
	private void enforceSecurityInAddMode()
	{
		//Enforce security in add mode
		StringBuilder msg = new StringBuilder();
		PermitToWorkLotoPermissionController lWpc =  new PermitToWorkLotoPermissionController(SessionData.getInstance().getR5PermitToWork(),mRecordValue);
		// The insert permission for the WCLOTO code controls both whether the fields are editable
		// and whether save is enabled.
		Boolean allowed =lWpc.canInsert("WCLOTO", null);;
		//Permission to edit
		if(!allowed)
		{
			((PermitToWorkLOTODataController)mDataController).enableFields(false);
		}
		else
		{
			((PermitToWorkLOTODataController)mDataController).enableFields(true);
		}
		
		// getView can return null when no view exists, so the save button is only touched when one
		// is present.
		if(this.getView() != null)
		{
			Button lSaveBtn =(Button)this.getView().findViewById(R.id.ibSave);
			lSaveBtn.setEnabled(allowed);
		}
		//Display the message
		String msgtoshow= msg.toString();
		if(!GenericUtility.isStringBlank(msgtoshow))
		{				
			Utility.currentActivity.showAlertBox(msgtoshow);
		}
	}
	/**
	 * Enables the fields and the save button according to the update permission
	 */
	private void enforceSecurityInUpdateMode()
	{
		//Enforce security in update mode
		StringBuilder msg = new StringBuilder();
		PermitToWorkLotoPermissionController lWpc =  new PermitToWorkLotoPermissionController(SessionData.getInstance().getR5PermitToWork(),mRecordValue);
		// canUpdate writes its reason into msg. The message is shown below only when it is not
		// blank.
		Boolean allowed= lWpc.canUpdate("WCLOTO", msg);
				
		//Permission to edit
		if(!allowed)
		{
			((PermitToWorkLOTODataController)mDataController).enableFields(false);
		}
		else
		{
			((PermitToWorkLOTODataController)mDataController).enableFields(true);
		}
		
		if(this.getView() != null)
		{
			Button lSaveBtn =(Button)this.getView().findViewById(R.id.ibSave);
			lSaveBtn.setEnabled(allowed);
		}
		
		//Display the message
		String msgtoshow= msg.toString();
		if(!GenericUtility.isStringBlank(msgtoshow))
		{				
			Utility.currentActivity.showAlertBox(msgtoshow);
		}
		
	}

	@Override
	public void ShowMsg(NotificationData notificationData) {
		// Shows the text under the "MSG" key. Unlike the other handlers, it leaves the progress
		// bar as it is.
		String bodyError = (String)notificationData.userInfo.get("MSG");
		Utility.currentActivity.showAlertBox(bodyError);
	}
	
	/*************
	 * Handler for showing the confirmation dialog box
	 *********************************/
	public void SaveorUpdatePermitToWorkLOTOConfirm(NotificationData notificationData) {
		
		// The controller supplies the question under "fault", the confirmation kind under
		// "exception", and the original request under "actionType".
		String confirmMessage = (String)notificationData.userInfo.get("fault");
		final String vException = (String)notificationData.userInfo.get("exception");
		final String vRequestType = (String)notificationData.userInfo.get("actionType");
		
		AlertDialog.Builder alertbox = new AlertDialog.Builder(Utility.currentActivity);
		alertbox.setTitle(GenericUtility.getString("EAM Mobile"));
		alertbox.setMessage(confirmMessage);
		// The dialog cannot be cancelled, so the user must answer Yes or No.
		alertbox.setCancelable(false);

		// Yes button handler
		alertbox.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				R5PERMITTOWORKLOTO lModel = (R5PERMITTOWORKLOTO)PermitToWorkLOTOEditFragment.this.mDataController.getRecordData(); 
				// For a delete confirmation, the record is marked confirmed and the original
				// action is re-run: delete when actionType is "delete", otherwise save.
				if(vException.contains("DeletePTWChecklistConfirmation")){
					mRecordValue.PWL_CONFIRMDELETE = "confirmed";
					if(vRequestType.equals("delete"))
						DeleteButtonPressed();
					else
						saveButtonPressed();
				}
				else if(vException.contains("ReplacePTWChecklistConfirmation")){
					// A replace confirmation marks the record and always re-runs save.
					mRecordValue.PWL_CONFIRMREPLACE ="confirmed";
					saveButtonPressed();
				}
				dialog.dismiss();

			}
		});
	
		// No button handler 
		alertbox.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
				// Declining stops the progress bar that the original request left running.
				@Override
				public void onClick(DialogInterface dialog, int which) {

					//Stop the progress bar
					Utility.currentActivity.showHideProgress(false);

					//Dismiss the dialog
					dialog.cancel();
				}
		});
			
		// show the dialog
		alertbox.create().show();
	}
}
