/*
 * Drives an editor screen for one R5FLEXSQL business rule: it inflates the layout, builds the
 * record view from a FlexDataController's screen config, and wires the Save, New, Delete, Reset
 * and Test buttons. The controller loads, saves and deletes records, and the methods marked as
 * Flex Controller notifications receive its results. Those methods set the global Flags.FLEX_EDIT
 * to true for add mode or false for edit mode, then enable fields and buttons from the BCFLEX
 * permissions. Save reads that flag to choose insert or update. After an add, update or delete,
 * the neighbouring FlexListFragment is refreshed. The session's changed-record flag and selected
 * record, and the static Flags and Variables, are shared with the rest of the app.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.FlexDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5FLEXSQL;
import com.branerix.android.eam.common.queries.services.FlexBusinessRulesService;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.activity.FlexMainActivity;

import java.util.HashMap;

public class FlexFragment extends EAMBaseFragment  {

	private ImageButton mImageButtonSave;
	private ImageButton mImageButtonReset;
	/**
	 * Set true by the Delete click and reset to false in DeleteFlex once the controller reports
	 * the deletion.
	 */
	public Boolean mIsDeleteButtonPressed = false;
	private ImageButton mImageButtonNew;
	private ImageButton mImageButtonDelete;
	private EAMBaseActivity mAct;
	private PermissionsController mPermissionsController = new PermissionsController();
	/**
	 * Snapshot of the controller's record, taken in GetDefaultFlexSQL and GetFlexData; the button
	 * handlers read the controller's own mRecordValue instead.
	 */
	private R5FLEXSQL mRecordValue = null;
	private Boolean mIsAddMode = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.flex, container, false);
		
		// Must run after inflation, since it looks up every button in the freshly inflated view.
		setControlEvents(view);
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		TextView pageTitle = (TextView) this.getView().findViewById(R.id.tvPageTitle);
		pageTitle.setText(GenericUtility.getString("Flex Business Rules"));
		
		mAct = (EAMBaseActivity) getActivity();
		
		// On the phone layout the title is hidden and New is disabled, even though
		// setControlEvents has already attached its listener.
		if(Flags.ISPHONEAPP)
		{
			pageTitle.setVisibility(View.GONE);			
			
			mImageButtonNew = (ImageButton) view.findViewById(R.id.ibNew);
			mImageButtonNew.setEnabled(false);
		}
		
		// The click handlers cast mDataController to FlexDataController, so they rely on this
		// assignment; observer = this routes the controller's notifications back to this fragment.
		mDataController = new FlexDataController();
		mDataController.observer = this;
		try {			
			// A failure in loading the config or rendering the record view is only logged, and
			// setup still continues with the default record.
			mDataController.loadScreenConfig(null);
			renderRecordView(mDataController.getScreenConfig(), R.id.llFlexRecordView);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		// Requests a blank record; GetDefaultFlexSQL then applies insert permissions and switches
		// to add mode.
		getDefaultFlex();
		// Disable delete button for first entry.		
		enableDisableDelete(false);
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Sets the UI Control Events
	 */
	protected void setControlEvents(View view){
		
		// set the Save button click event
		mImageButtonSave = (ImageButton) view.findViewById(R.id.ibSave);
		// Does nothing while no record is loaded. The SQL is checked only when FLX_ACTIVE equals
		// "+", so an inactive rule with a broken statement is still saved, while an active one
		// with the same statement only shows the returned error.
		mImageButtonSave.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				if(((FlexDataController) mDataController).mRecordValue != null)
				{
					R5FLEXSQL headerData = ((FlexDataController) mDataController).mRecordValue;
					
					// validate only if Active flag is checked
					Boolean blnIsValid = true;
					String errMsg = null;
					if (GenericUtility.isStringEqual(headerData.FLX_ACTIVE, "+")){
						HashMap<String, Object> inputQuery = FlexBusinessRulesService.ValidateFlexSQL(headerData.FLX_STMT, null);
						blnIsValid = (Boolean) inputQuery.get("IS_VALID_FLEX_SQL");
						errMsg = (String) inputQuery.get("ERROR_MESSAGE");
					}
					
					if (!blnIsValid)
					{						
						ShowMsg(errMsg);
					}
					else
					{					
						saveButtonPressed();
					}
					
				}
				
			}
			
		});
		
		mImageButtonNew = (ImageButton) view.findViewById(R.id.ibNew);
		// Save, Reset, FLEX_EDIT and the Delete button are switched before the unsaved-changes
		// check, so they stay switched even when the dialog is shown.
		mImageButtonNew.setOnClickListener(new View.OnClickListener() {
			


			@Override
			public void onClick(View v) {
				
				//enforce security in Add mode
				Boolean enableSave = mPermissionsController.canInsert("BCFLEX", null);				
				
				//set the button enable/disable
				mImageButtonSave = (ImageButton) getView().findViewById(R.id.ibSave);
				mImageButtonSave.setEnabled(enableSave);
				
				mImageButtonReset = (ImageButton) getView().findViewById(R.id.ibReset);
				mImageButtonReset.setEnabled(enableSave);
				
				//Switch to add mode
				Flags.FLEX_EDIT = true;
				
				enableDisableDelete(false);
				
				// With unsaved edits the dialog is shown; Yes clears the flag and clicks New
				// again, and this time the else branch runs.
				if (Utility.getSession().isRecordChanged)
				{
					showRecordChangeAlertDialog();
				}
				else
				{
					Utility.getSession().setisRecordChanged(false);
					
					//Refresh the list view
					FlexMainActivity flexMainAct = (FlexMainActivity) getActivity();
					flexMainAct.refreshFlexlist(null);
					
			
					// Without insert permission the list is still refreshed, but the form is not
					// cleared.
					if (!enableSave)
						return;
					
					((FlexDataController) mDataController).clearflex();				
				}
			}
		});
		
		// Delete gets a handler only in disconnected mode; in connected mode enableDisableDelete
		// keeps the button disabled.
		if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode )
		{
			mImageButtonDelete = (ImageButton) view.findViewById(R.id.ibDelete);
			mImageButtonDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Marks both this fragment and the list as deleting before the controller
					// call; DeleteFlex and refreshFlexList clear these marks again.
					Utility.getSession().setisRecordChanged(false);	
					
					//Set Delete button pressed
					mIsDeleteButtonPressed = true;
					// Assumes the list fragment is present in the current activity's layout.
					FlexListFragment flxlist = (FlexListFragment) Utility.currentActivity
							.getFragmentManager().findFragmentById(
									R.id.flexlistFragment);
					flxlist.mIsDeleteMode = true;
					
					((FlexDataController) mDataController).deleteFlex();
					
				}
			});
			
		}
		
		//Reset Button		
		mImageButtonReset = (ImageButton) view.findViewById(R.id.ibReset);
		mImageButtonReset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Discards unsaved edits by clearing the changed flag and having the controller
				// reload the record.
				Utility.getSession().setisRecordChanged(false);
				((FlexDataController) mDataController).refershFlex();
			}
		});
		
		
		//Test Flex Business Rule
		Button btnTestFlexRules = (Button) view.findViewById(R.id.ibtestflexrules);
		// Unlike Save, this validates whatever the FLX_ACTIVE value and never saves; it only
		// reports the error or the success message.
		btnTestFlexRules.setText(GenericUtility.getString("Test Flex Business Rule") );
		btnTestFlexRules.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				if(((FlexDataController) mDataController).mRecordValue != null)
				{
					HashMap<String, Object> inputQuery = FlexBusinessRulesService.ValidateFlexSQL(((FlexDataController) mDataController).mRecordValue.FLX_STMT, null);
					Boolean blnIsValid = (Boolean) inputQuery.get("IS_VALID_FLEX_SQL");
					String errMsg = (String) inputQuery.get("ERROR_MESSAGE");
					
					if (!blnIsValid)
					{						
						ShowMsg(errMsg);
					}
					else
					{					
						ShowMsg(GenericUtility.getString("Flex SQL is valid."));
					}
					
				}
				
			}
			
		});
	}
	
	public void getDefaultFlex(){
				
		((FlexDataController)mDataController).getDefaultFlexModel();
		
	}	
	/**
	 * Loads the record selected in the session by its table, sequence and trigger keys, and does
	 * nothing when no record is selected.
	 */
	public void getFlex() {
		// Get the selected flex details from the session.
	   R5FLEXSQL   flex  = Utility.getSession().getR5flexSql();
	 
		
		if (flex != null) {
			((FlexDataController)mDataController).getFlexModel(flex.FLX_TABLE, flex.FLX_SEQ, flex.FLX_TRIGGER);
		
		}
		
	}
	
	/**
	 * Saving requires insert permission in add mode and update permission in update mode. If validateFields fails,
	 * nothing happens here.
	 */
	protected void saveButtonPressed(){
		
		//Enforce Security
		Boolean enableSave = Flags.FLEX_EDIT ? mPermissionsController.canInsert("BCFLEX", null) : mPermissionsController.canUpdate("BCFLEX", null);
		// Example: in edit mode (FLEX_EDIT false), a user with insert rights but no update rights
		// gets no save and no message.
		if (!enableSave)
			return;
		
		if(!mDataController.validateFields())
		{
			
		}
		else{ 
			 // Insert in add mode, update in edit mode.
			 if (Flags.FLEX_EDIT) //ADD MODE
			         ((FlexDataController)mDataController).addFlexModel();
			 else   //EDIT MODE
				 ((FlexDataController)mDataController).updateFlexModel();
				
				 
		}
	}
	/**
	 * Passes the current record to the list and ends the delete mode that the Delete click set.
	 */
	protected void refreshFlexList(){
		FlexListFragment flxlist = (FlexListFragment) Utility.currentActivity
				.getFragmentManager().findFragmentById(
						R.id.flexlistFragment);
		
		flxlist.refreshFlexList((R5FLEXSQL)mDataController.getRecordData());
		flxlist.mIsDeleteMode = false;
	}

	/**
	 * Ignores Data and reloads from the session selection.
	 */
	@Override
	public void sendDataRVFrgmnt(String[] Data) {
		getFlex();
	}

	//Flex Controller notifications
	public void GetDefaultFlexSQL(  NotificationData notificationData){
		// Hides the progress indicator, then puts the screen into add mode with insert permissions
		// applied.
		Utility.currentActivity.showHideProgress(false);
		 mRecordValue  = ((FlexDataController)mDataController).mRecordValue;	
		 enforceSecurityInAddMode();
		 //Enable Flex Edit mode i.e Add
		 Flags.FLEX_EDIT = true;
	}
	
	/**
	 * Reached after an insert: the saved record comes from userInfo under "FlexData" and is
	 * reloaded by its keys.
	 */
	public void AddFlexSQL(  NotificationData notificationData) {
		 //Make changed record as false
		Utility.getSession().setisRecordChanged(false);
				R5FLEXSQL   flex = (R5FLEXSQL) notificationData.userInfo.get("FlexData");				
				// Incremented here and decremented in DeleteFlex, so it follows the net count of
				// adds and deletes made from this screen.
				Variables.REC_POS_WO_EQUIP++;			
				((FlexDataController)mDataController).getFlexModel(flex.FLX_TABLE, flex.FLX_SEQ, flex.FLX_TRIGGER);
			    mDataController.refreshRecordView();
			    
			    
			    // The :PARAM1 placeholder in the translated message is filled from strParameters.
			    String[] strParameters = { GenericUtility.getString("Flex") };
				String stMessage = GenericUtility.parseMessage(GenericUtility.getString(":PARAM1 was saved successfully."), strParameters);
				
				showNotification(stMessage); 
			    
			 // refresh the flexlist .
				refreshFlexList();
	}
	
	/**
	 * Same as AddFlexSQL, except that the counter is untouched and the record view is not
	 * explicitly refreshed.
	 */
	public void UpdateFlexSQL(  NotificationData notificationData) {
		 //Make changed record as false
	    Utility.getSession().setisRecordChanged(false);    
        R5FLEXSQL   flex = (R5FLEXSQL) notificationData.userInfo.get("FlexData");		    
		((FlexDataController)mDataController).getFlexModel(flex.FLX_TABLE, flex.FLX_SEQ, flex.FLX_TRIGGER);
		    			    
		    String[] strParameters = { GenericUtility.getString("Flex") };
			String stMessage = GenericUtility.parseMessage(GenericUtility.getString(":PARAM1 was saved successfully."), strParameters);
			
			showNotification(stMessage);	
			
		 // refresh the flexlist .
			refreshFlexList();
	}
	
	/**
	 * A record was loaded: its changes are cleared, then update and delete permissions are applied
	 * and edit mode is set.
	 */
	public void GetFlexData(  NotificationData notificationData) {

		Utility.getSession().setisRecordChanged(false);	
				mRecordValue = ((FlexDataController)mDataController).mRecordValue;
				//enforce security: Update mode
				enforceSecurityInUpdateMode();
				//Disable add mode
				Flags.FLEX_EDIT = false;
	}
	
	/**
	 * The list refresh and the programmatic New click run only on tablets; on phones New stays
	 * disabled.
	 */
	public void DeleteFlex(  NotificationData notificationData) {					
			 // refresh the flexlist.
			if ( ! Flags.ISPHONEAPP )
			{
			    refreshFlexList();
			}				
			    
			    
			    
			Utility.currentActivity.showHideProgress(false);
			
			// On tablets the New click below sets FLEX_EDIT back to true, because its handler
			// switches to add mode.
			Flags.FLEX_EDIT = false;
			Variables.REC_POS_WO_EQUIP--;
			
			// Disable delete button after record is deleted.
			mImageButtonDelete = (ImageButton) this.getView().findViewById(R.id.ibDelete);
			mImageButtonDelete.setEnabled(false);
			
			//Reset variable
			mIsDeleteButtonPressed = false;
			
			//Refresh the list view
			if ( ! Flags.ISPHONEAPP ){
				mImageButtonNew = (ImageButton) this.getView().findViewById(R.id.ibNew);
				// The changed flag was cleared by the Delete click, so the New handler skips the
				// dialog and clears the form.
				mImageButtonNew.performClick();
				}
			
			((FlexDataController)mDataController).getDefaultFlexModel();
			mDataController.refreshRecordView();
			showNotification(GenericUtility.getString("Record was successfully deleted."));
	}
		
	@Override
	public void ShowMsg(  NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
				String pStrMessage = (String)notificationData.userInfo.get("MSG");
				Utility.currentActivity.showAlertBox(pStrMessage);
	
	}
	public void ShowMsg(String pStrMessage){
		Utility.currentActivity.showAlertBox(pStrMessage);
	}
	/**
	 * A null argument refreshes the whole list; otherwise the list is refreshed around the given
	 * record.
	 */
	private void refreshFlexList(R5FLEXSQL pFlexData){
		FlexListFragment flxlist = (FlexListFragment) Utility.currentActivity
				.getFragmentManager().findFragmentById(
						R.id.flexlistFragment);
		 if (pFlexData == null)
		  flxlist.refreshFlexList();
		 else
		  flxlist.refreshFlexList(pFlexData);
	}
	
	/**
	 * The second argument of enableFields is false here and true in add mode, which tells the
	 * controller which mode it is.
	 */
	private void enforceSecurityInUpdateMode(){
		//enforce Security if update mode
		StringBuilder strError = new StringBuilder();
		Boolean enableUpdate = mPermissionsController.canUpdate("BCFLEX", strError);	
		FlexDataController lDataController = ((FlexDataController) mDataController);
		
		lDataController.enableFields(enableUpdate, false) ;
		
		//enable delete button
		Boolean enableDelete = mPermissionsController.canDelete("BCFLEX", strError);
		// Even when canDelete allows it, enableDisableDelete still keeps Delete disabled in
		// connected mode.
		enableDisableDelete(enableDelete);
		
		//set the button enable/disable
		mImageButtonSave = (ImageButton) getView().findViewById(R.id.ibSave);
		mImageButtonSave.setEnabled(enableUpdate);
		
		mImageButtonReset = (ImageButton) getView().findViewById(R.id.ibReset);
		mImageButtonReset.setEnabled(enableUpdate);
	}
	private void enforceSecurityInAddMode(){
		//enforce security in Add mode
		StringBuilder strError = new StringBuilder();
		Boolean enableInsert = mPermissionsController.canInsert("BCFLEX", strError);	
		FlexDataController lDataController = ((FlexDataController)mDataController);
		
		lDataController.enableFields(enableInsert, true);
		
		//disable delete button
		enableDisableDelete(false);
		
		//set the button enable/disable
		mImageButtonSave = (ImageButton) getView().findViewById(R.id.ibSave);
		mImageButtonSave.setEnabled(enableInsert);
		
		mImageButtonReset = (ImageButton) getView().findViewById(R.id.ibReset);
		mImageButtonReset.setEnabled(enableInsert);		
	}

	@Override
	public void onDialogYESClick() {
		Utility.getSession().setisRecordChanged(false);	
		mImageButtonNew = (ImageButton) FlexFragment.this.getView()
				.findViewById(R.id.ibNew);
		mImageButtonNew.performClick();
		
		
	}

	@Override
	public void onDialogNOClick() {
		
		
	}
	
	/**
	 * Disconnected mode uses pBlnValue, connected mode always disables, and any other mode leaves
	 * the button unchanged. Example: true in ConnectedMode still gives a disabled button.
	 */
	public void enableDisableDelete (Boolean pBlnValue){
		if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode )
		{
			mImageButtonDelete = (ImageButton) getView().findViewById(R.id.ibDelete);
			mImageButtonDelete.setEnabled(pBlnValue);
		} 
		else if ( Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode ){
			mImageButtonDelete = (ImageButton) getView().findViewById(R.id.ibDelete);
			mImageButtonDelete.setEnabled(false);
		}
	}

	
}
