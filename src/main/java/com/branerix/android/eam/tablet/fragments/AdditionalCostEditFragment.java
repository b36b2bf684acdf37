/*
 * Edits or adds one additional-cost record for the work order and activity carried in the hosting
 * activity's intent. onCreateView reads those extras and wires the close and save buttons, plus
 * the delete button in disconnected mode. onViewCreated builds an AdditionalCostDataController
 * with this fragment as its observer, renders its screen config, and asks it either for defaults
 * (add mode) or to load the record passed in the intent (edit mode). Each public method taking
 * NotificationData handles a controller result, and each hides the progress indicator.
 * mRecordValue is the record shared between the load results and the save path.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.AdditionalCostDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5ADDCOSTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

public class AdditionalCostEditFragment extends EAMBaseFragment  {
	
	/**
	 * Re-read from the "IS_ADD_MODE" extra, defaulting to true, both in onViewCreated and on each
	 * save tap; Failure reads it to decide whether to reset the controller's record.
	 */
	private Boolean mIsAddMode = false;

	/**
	 * In add mode this is taken from the controller's record when defaults arrive; in edit mode it
	 * comes from the R5ADDCOSTS extra. The save handler passes it back to the controller.
	 */
	private R5ADDCOSTS mRecordValue = null;

	private R5EVENTS mWorkOrder = null;
	private R5ACTIVITIES mActivity = null;
	
	/**
	 * Tag of the list panel that is refreshed after a save, add or delete completes.
	 */
	private  static final String ADDITIONALCOST_PANEL_FRAGMENT =AdditionalCostPanelFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater notFlater, ViewGroup viewGroup, Bundle savedInstanceState) {
		super.onCreateView(notFlater, viewGroup, savedInstanceState);
		
		View rootView = notFlater.inflate(R.layout.woedit, viewGroup, false);

		// onViewCreated dereferences mWorkOrder.EVT_CODE, so the R5EVENTS extra must be present
		// before the view is created.
		mWorkOrder =(R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mActivity =(R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");		
		setControlEvents(rootView);
		setText(rootView);
		return rootView;

	}

	private void setControlEvents(View view) {

		//delete cost button
		if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
			// The delete listener is only attached in disconnected mode; otherwise this button
			// gets no handler here.
			ImageButton deleteCostButton = (ImageButton) view.findViewById(R.id.ibDelete);
			deleteCostButton.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// The changed flag is cleared and the progress indicator shown before the
					// delete request; a result callback here later hides the indicator.
					Utility.getSession().setisRecordChanged(false);
					Utility.currentActivity.showHideProgress(true);	
					((AdditionalCostDataController) mDataController).deleteCost();
				}
			}); 
		}
		
		ImageButton button = (ImageButton) view.findViewById(R.id.ibClose);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}); 

		
		//Save additional fields tapped
		Button woSave = (Button)view.findViewById(R.id.ibSave);
		woSave.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// When validation fails, nothing further happens: no progress indicator and no
				// request.
				if(mDataController.validateFields())
				{
					Utility.currentActivity.showHideProgress(true);						
					mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE",true);

					// Adding passes the record directly. Updating first assigns it to the
					// controller's mRecordValue field, because updateCost takes no argument.
					if(mIsAddMode)
					{
						((AdditionalCostDataController) mDataController).addCost(mRecordValue);
						// The flag is cleared once the add request is issued, so a later Failure
						// does not reset the record.
						mIsAddMode = false;
					}
					else
					{					
						((AdditionalCostDataController) mDataController).mRecordValue = mRecordValue;						
						((AdditionalCostDataController) mDataController).updateCost();
					}	
				}
			}
		});	
	}

	private void setText(View rootview) {
		GenericUtility.setLableText(rootview, R.id.tvPageTitle, "Additional Costs");
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);	

		// The controller is keyed by the work order code. Setting observer lets its results reach
		// the callback methods below.
		mDataController = new AdditionalCostDataController((mWorkOrder.EVT_CODE));
		mDataController.observer = this;
		
		try {
			// A config load failure is only logged, and rendering still goes ahead with whatever
			// getScreenConfig returns.
			mDataController.loadScreenConfig(null);
		} catch (Exception e1) {
			Logger.printStackTrace(e1);
		}
		//render record view
		renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);

		try{
			Utility.currentActivity.showHideProgress(true);

			mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE",true);
			((AdditionalCostDataController) mDataController).mActivity=mActivity;
			
			// Add mode asks for defaults for this work order. Edit mode takes the row selected in
			// the panel list, passed as the R5ADDCOSTS extra, and hands it to the controller.
			if(mIsAddMode)
			{
				((AdditionalCostDataController) mDataController).getAdditionalCostDefault(mWorkOrder.EVT_CODE);
			}
			else
			{
				 mRecordValue = (R5ADDCOSTS)getActivity().getIntent().getSerializableExtra("R5ADDCOSTS");
				 ((AdditionalCostDataController) mDataController).getAddCostRecordFromGrid(mRecordValue);
			}
		}
		catch(Exception e)
		{
			Logger.printStackTrace(e);			
		}

		// Cleared so the freshly loaded screen does not count as edited.
		Utility.getSession().setisRecordChanged(false);

	}

	/**
	 * Add-mode load result: adopts the controller's default record, then enables fields and Save
	 * according to insert permission.
	 */
	public void GetDefaultAdditionalCost(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);			
		Utility.getSession().setisRecordChanged(false);
		//Set the value to the model bound to the UI elements
		mRecordValue = ((AdditionalCostDataController) mDataController).mRecordValue;
		EnforceSecurityInAddMode();	

	}

	/**
	 * Edit-mode load result: adopts the controller's record and applies update permission. In
	 * disconnected mode, an "isSplitChild" entry of true in additionalFields disables Save;
	 * otherwise update permission is applied again. A missing key counts as false.
	 */
	public void GetAdditionalCost(NotificationData data)
	{
	Utility.currentActivity.showHideProgress(false);		//Stop busy indicator	
	Utility.getSession().setisRecordChanged(false);
	//Set the value to the model bound to the UI elements
	mRecordValue = ((AdditionalCostDataController) mDataController).mRecordValue;
	EnforceSecurityInUpdateMode();
	if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
	{
		if(getView() != null) {
			Button woSave = (Button)getView().findViewById(R.id.ibSave);
			Boolean isSplitChild = false;
			if(mRecordValue.additionalFields.get("isSplitChild") != null)
				isSplitChild = (Boolean) mRecordValue.additionalFields.get("isSplitChild");
			if(isSplitChild) {
				woSave.setEnabled(false);
			}else {
				EnforceSecurityInUpdateMode();
			}
		}
	}
	}

	/**
	 * Update finished: closes the edit screen and refreshes the list panel.
	 */
	public void SaveAdditionalCost(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);					
		Utility.getSession().setisRecordChanged(false);
		getActivity().finish();//Exit edit screen	
		panelToRefresh( ADDITIONALCOST_PANEL_FRAGMENT);		
	}

	/**
	 * Add finished: resets the controller's record and redraws the record view before closing and
	 * refreshing the panel.
	 */
	public void AddAdditionalCost(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);					
		Utility.getSession().setisRecordChanged(false);
		((AdditionalCostDataController) mDataController).resetRecord();
		mDataController.refreshRecordView();

		getActivity().finish();
		panelToRefresh( ADDITIONALCOST_PANEL_FRAGMENT);		
	}

	/**
	 * Shows a non-cancelable yes/no dialog with the text under "MSG" in userInfo. Yes calls
	 * saveSplitData and No calls checkCompletedChildWO, each after dismissing the dialog.
	 */
	public void ShowConfirmation(NotificationData data)
	{
		//show dialog box with confirmation
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(Utility.currentActivity);		
		alertDialog.setTitle(GenericUtility.getString("EAM Mobile"));					 
		alertDialog.setMessage((String) data.userInfo.get("MSG"));
		alertDialog.setCancelable(false);
		
		alertDialog.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss(); 
				((AdditionalCostDataController) mDataController).saveSplitData();
			}
		});
		
		alertDialog.setNegativeButton(GenericUtility.getString("No"),new DialogInterface.OnClickListener() 
		{									
			@Override
			public void onClick(DialogInterface dialog, int which)
			{	
				dialog.dismiss();
				((AdditionalCostDataController) mDataController).checkCompletedChildWO();
			}				
		});	
		
		alertDialog.create().show();				
		// The progress indicator is hidden as soon as the dialog is shown, without waiting for the
		// user's choice.
		Utility.currentActivity.showHideProgress(false);
	}

	/**
	 * Delete finished: hides the delete button if the view still exists, then closes the screen
	 * and refreshes the panel.
	 */
	public void DeleteAdditionalCostsSuccessful(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);					
		Utility.getSession().setisRecordChanged(false);
		if(getView()!= null) {
			ImageButton deleteBtn = (ImageButton)getView().findViewById(R.id.ibDelete);
			deleteBtn.setVisibility(View.GONE);
		}
		getActivity().finish();//Exit edit screen	
		panelToRefresh(ADDITIONALCOST_PANEL_FRAGMENT);

	}

	//Error handling
	public void Failure(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);							
		// The message shown is the "fault" entry of userInfo.
		String fault = (String) data.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(fault);
		// Only in add mode is the controller's record reset after a failure; an edited record is
		// left as it was.
		if(mIsAddMode)
			((AdditionalCostDataController) mDataController).resetRecord();		
	}

	//Enables or disables fields based on the update permission
	public void EnforceSecurityInUpdateMode()
	{
		StringBuilder errMessage = new StringBuilder();
		ActivityPermissionController activityPermController= new ActivityPermissionController(mWorkOrder,mActivity);
		// Update permission is checked for "WCMISC". Both the fields and Save follow it, but only
		// while the view exists.
		Boolean canUpdate = activityPermController.canUpdate("WCMISC",errMessage);
		if(getView() != null) {
			Button woSave = (Button)getView().findViewById(R.id.ibSave);
	
			if(!canUpdate)
			{
				((AdditionalCostDataController) mDataController).enableFields(false);
				woSave.setEnabled(false);//Disable fields based on the Update permissions	
			}
			else
			{
				((AdditionalCostDataController) mDataController).enableFields(true);
				woSave.setEnabled(true);	
			}
			// When EVT_MULTIEQUIP equals "+", some fields are disabled and Save is turned off
			// whatever the permission result.
			if(GenericUtility.isStringEqual(mWorkOrder.EVT_MULTIEQUIP,"+")){
				((AdditionalCostDataController) mDataController).disableFieldsForMECChilds(true);//This is called to disable some MEC fields 
				//which are not allowed to be modified at the MEC child.
				woSave.setEnabled(false);
			}
		}
	}

	//Enables or disables fields based on the insert permission
	private void EnforceSecurityInAddMode()
	{
		StringBuilder errMessage = new StringBuilder();
		ActivityPermissionController activityPermController= new ActivityPermissionController(mWorkOrder,mActivity);				
		// Field enabling follows the insert permission even without a view. Save is only updated
		// when the view exists, and its enabled state equals canInsert.
		Boolean canInsert = activityPermController.canInsert("WCMISC",errMessage);
		if(!canInsert)
		{
			((AdditionalCostDataController) mDataController).enableFields(false);					
		}
		else
		{
			((AdditionalCostDataController) mDataController).enableFields(true);					
		}

		if(getView() != null) {
			Button woSave = (Button)getView().findViewById(R.id.ibSave);
			woSave.setEnabled(canInsert);	
		}
	}
	
	
}
