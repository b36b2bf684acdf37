/*
 * Creates an issue/return transaction for one activity of a work order inside a dialog activity.
 * onCreateView reads the work order, the activity and the QUICKISSUE flag from the intent and
 * wires close and save. onViewCreated builds an IssueReturnDataController for the work order code
 * and renders its config; in add mode it seeds a record and requests part defaults. Callbacks
 * apply the SCISSU insert permission, show errors and messages, and ask whether to save split
 * data. After a successful add, they log a location record for the work order, reset the record,
 * close the dialog and refresh the issue/return panel.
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

import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.IssueReturnDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5ISSUERETURNTRANSACTIONS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.EAMLocationServices;

import java.util.Locale;

public class IssueReturnEditFragment extends EAMBaseFragment {
	
	/**
	 * Tag handed to panelToRefresh after a successful add.
	 */
	public  static final String ISSUERETURN_PANEL_FRAGMENT = IssueReturnPanelViewFragment.class.getSimpleName();
	private R5EVENTS mEvents;
	private R5ACTIVITIES mActivity;
	/**
	 * isAddMode is read from the intent in onViewCreated and cleared as soon as a save request is
	 * sent.
	 */
	public Boolean isAddMode = false;
	public Boolean quickIssueReturn = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view= inflater.inflate(R.layout.woedit, container, false);
		
		// Both records are read here because onViewCreated needs mEvents.EVT_CODE and
		// addIssueReturn reads fields from both.
		mEvents = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mActivity = (R5ACTIVITIES)getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
		
		// Defaults to false; when true, addIssueReturn takes a prefilled record from the intent.
		quickIssueReturn = getActivity().getIntent().getBooleanExtra("QUICKISSUE", false);
		
		setControlEvents(view);
		setText(view);
		return view;
		
	}
	
	//Control Events
	private void setControlEvents(View view)
	{
		ImageButton closeButton = (ImageButton) view.findViewById(R.id.ibClose);			
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {				
				getActivity().finish();  
			}
		});
			
		Button ibSave=(Button) view.findViewById(R.id.ibSave);
		ibSave.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{		
				// Save has only an add path; isAddMode is cleared right after the request is sent,
				// not when AddIssueReturn reports success.
				if(mDataController.validateFields()){
					
					((IssueReturnDataController)mDataController).addIssueReturnTransaction();			
					isAddMode = false;
				}			
			}
		});	
	}
	
	private void setText(View view)
	{
		GenericUtility.setLableText(view,R.id.tvPageTitle, "Issue/Return");
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		
		// The controller is keyed by the work order code, so mEvents must already be set by
		// onCreateView.
		mDataController = new IssueReturnDataController(mEvents.EVT_CODE);
		mDataController.observer = this;
		
		try {
			mDataController.loadScreenConfig(null);
		} catch (Exception e) {

			Logger.printStackTrace(e);
		}
		
		renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
		
		try {
			
			Utility.currentActivity.showHideProgress(true);			
			// Defaults to true when the extra is absent, matching the inspection screens.
			isAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true);
						
			if(isAddMode)
				addIssueReturn();			
						
		} catch (Exception e) {
			
			Logger.printStackTrace(e);
		}	
		
		// Cleared after setup so that populating the screen does not count as a user change.
		Utility.getSession().setisRecordChanged(false);
	}
	
	
	//Call on Add 
	private void addIssueReturn() {
		
		Utility.currentActivity.showHideProgress(true);		

		R5ISSUERETURNTRANSACTIONS recordValue = new R5ISSUERETURNTRANSACTIONS();
		
		if(quickIssueReturn)
		{
			// In quick mode the intent's record replaces the empty one, but the assignments below
			// still overwrite its event, object, activity, organisation, type and code.
			recordValue = (R5ISSUERETURNTRANSACTIONS) getActivity().getIntent().getSerializableExtra("R5ISSUERETURNTRANSACTIONS");
			((IssueReturnDataController)mDataController).quickIR = true;
		}
		
		recordValue.TRA_EVENT=mEvents.EVT_CODE;	
		recordValue.TRA_OBJECT = mEvents.EVT_OBJECT;
		recordValue.TRA_OBJECT_ORG = mEvents.EVT_OBJECT_ORG;
		recordValue.TRA_ACT = mActivity.ACT_ACT;
		recordValue.TRA_ORG = GenericUtility.getSessionUser().getLoginOrg();
		// New transactions always start as ISSUE; the display label is upper-cased with Locale.US
		// so the result does not depend on the device locale.
		recordValue.TRA_IR="ISSUE";
		recordValue.TRA_IR_DISPLAY =  GenericUtility.getString("ISSUE").toUpperCase(Locale.US); 
		// Each new record gets its own TRA_CODE from UtilNum.
		recordValue.TRA_CODE = UtilNum.genarateUniqueNumber();

		((IssueReturnDataController)mDataController).mRecordValue=recordValue;
		((IssueReturnDataController)mDataController).getWorkOrderPartDefault();
				
	} 
	
	//Call Backs 
	public void Failure(NotificationData data) {
		
		Utility.currentActivity.showHideProgress(false);
		String fault = (String) data.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(fault);
	}
	
	public void AddIssueReturn(NotificationData data) {
		
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		
		R5EVENTS event = new R5EVENTS();
		// Only the work order code is copied into a fresh R5EVENTS for the location record.
		R5ISSUERETURNTRANSACTIONS irValue = (R5ISSUERETURNTRANSACTIONS)mDataController.getRecordData();
		event.EVT_CODE = irValue.TRA_EVENT;
		
		EAMLocationServices loc = EAMLocationServices.sharedInstance(getActivity());				
		loc.addLocationRecordForEvent(event);
		
		// After Successful Creation of new Record, Reset view
		((IssueReturnDataController)mDataController).resetRecord();
				
		mDataController.refreshRecordView();	
		
		getActivity().finish();
		panelToRefresh(ISSUERETURN_PANEL_FRAGMENT);
	}

	public void GetWorkOrderPartDefault(NotificationData data) {
		
		Utility.currentActivity.showHideProgress(false);
		Utility.getSession().setisRecordChanged(false);
		enforceSecurityInAddMode();
	}

	@Override
	//Message Call Back
	public void ShowMsg(NotificationData data) {
			
		Utility.currentActivity.showHideProgress(false);	
		String msg = (String) data.userInfo.get("MSG");
		Utility.currentActivity.showAlertBox(msg);	
	}
		
	/**
	 * The dialog cannot be cancelled, so the user must choose: Yes calls saveSplitData, No calls
	 * checkCompletedChildWO.
	 */
	public void ShowConfirmation(NotificationData data) {
		
			AlertDialog.Builder builder = new AlertDialog.Builder(Utility.currentActivity);
			builder.setTitle(GenericUtility.getString("EAM Mobile"));
			String msg = (String) data.userInfo.get("MSG");
			builder.setMessage(msg);
			builder.setCancelable(false);
			builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
	
					dialog.dismiss();
					((IssueReturnDataController)mDataController).saveSplitData();
				}
				
			});
			builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
	
					dialog.dismiss();
					((IssueReturnDataController)mDataController).checkCompletedChildWO();
									
				}
				
			});
		
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
	
	public enum NotificationType {
		AddQuickIssue
	}
	
	
	//######## Enforce Security ########
	
	private void enforceSecurityInAddMode(){
		
		StringBuilder msg = new StringBuilder();
		Boolean permission = new ActivityPermissionController(mEvents,mActivity).canInsert("SCISSU", msg);
		
		// The permission result decides both whether the fields are editable and whether Save is
		// enabled.
		if(!permission)
			((IssueReturnDataController) this.mDataController).enableFields(false);
		else
			((IssueReturnDataController) this.mDataController).enableFields(true);
	
		View view = this.getView();	
		if(view != null)
		{
			Button ibSave = (Button) view.findViewById(R.id.ibSave);
			ibSave.setEnabled(permission);
		}
	}
	
}
