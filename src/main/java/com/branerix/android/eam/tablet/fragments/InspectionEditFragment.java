/*
 * Adds or edits a single inspection result for a work order inside a dialog activity. onCreateView
 * inflates the shared woedit layout and wires the close, save and delete buttons; delete is wired
 * only in disconnected mode. onViewCreated then creates an InspectionDataController, loads and
 * renders its screen config, and requests either a default record or an existing one, depending on
 * IS_ADD_MODE. The public callbacks hide the progress indicator, copy the controller's
 * mRecordValue and apply insert or update permission to the fields and the Save button. A
 * successful add or delete closes the activity and asks the inspection panel to reload.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.InspectionDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTPOINTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

public class InspectionEditFragment extends EAMBaseFragment {

	/**
	 * Tag handed to panelToRefresh so the list panel reloads after an add or delete; it is the
	 * simple class name "InspectionPanelFragment".
	 */
	private static final String INSPECTION_PANEL_FRAGMENT = InspectionPanelFragment.class.getSimpleName();
	/**
	 * Record copied from the controller by either load callback.
	 */
	private R5EVENTPOINTS mRecordValue = null;

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,Bundle savedInstanceState)
	{
		super.onCreateView(mInflater, container, savedInstanceState);

		View view = mInflater.inflate(R.layout.woedit, container, false);

		// Listeners are wired before onViewCreated creates mDataController; they read the field
		// only when clicked, so they use the controller created later.
		setControlEvents(view);
		setText(view);

		return view;
	}

	private void setText(View view)
	{
		GenericUtility.setLableText(view, R.id.tvPageTitle, "Inspection");
	}

	private void setControlEvents(View view)
	{	
		// In any other connection mode no listener is attached, so tapping delete does nothing
		// here.
		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
		{
			ImageButton ibDelete = (ImageButton) view.findViewById(R.id.ibDelete);
			ibDelete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					InspectionDataController dataController = (InspectionDataController) mDataController;
					dataController.deleteInspection();
				}
			});	
		}

		ImageButton closeButton = (ImageButton) view.findViewById(R.id.ibClose);			
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {				
				// Closing discards edits and does not refresh the panel.
				getActivity().finish();  
			}
		});

		Button ibSave=(Button) view.findViewById(R.id.ibSave);
		ibSave.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{		
				// On failed validation no request is sent and no progress indicator appears; once
				// shown, it is hidden by the success, Failure or ShowMsg callbacks.
				if(mDataController.validateFields()){
					Utility.currentActivity.showHideProgress(true);
					// The same IS_ADD_MODE extra that chose the load path in onViewCreated chooses
					// add versus update here.
					if(isAddMode())
						((InspectionDataController)mDataController).addInspection();
					else
						((InspectionDataController)mDataController).updateInspection();

				}
			}
		});	
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);

		mDataController = new InspectionDataController ();
		// Setting observer to this fragment is what lets the capitalised callback methods below
		// receive the controller's results.
		mDataController.observer = this;

		// A config load failure is only logged; rendering still proceeds with whatever
		// getScreenConfig returns.
		try {
			mDataController.loadScreenConfig(null);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);

		boolean isAddMode = isAddMode();
		if(isAddMode){
			getDefaultInspection();
		}
		else {
			getInspection();
		}

	}

	private void getInspection() {			
		// This is the R5EVENTPOINTS the panel attached when a row was tapped; only its EPO_CODE is
		// used, to fetch a current copy through the controller.
		R5EVENTPOINTS inspection = (R5EVENTPOINTS)getActivity().getIntent().getSerializableExtra("Inspection");	
		InspectionDataController dataController = (InspectionDataController) mDataController;		
		dataController.getInspection(inspection.EPO_CODE);		
	}

	private void getDefaultInspection() {
		InspectionDataController dataController = (InspectionDataController) mDataController;
		dataController.getInspectionsForWorkOrderDefault();
	}


	//Callbacks

	public void GetInspectionsForWorkOrderDefault(NotificationData data){

		Utility.currentActivity.showHideProgress(false);

		InspectionDataController dataController = (InspectionDataController) mDataController;
		mRecordValue = dataController.mRecordValue;	
		// Add mode checks insert rights, while GetInspection checks update rights; both use the
		// ICRSLT code.
		enforceSecurityInAddMode();
	}

	public void AddInspection(NotificationData data) {
		
		getActivity().finish();
		panelToRefresh(INSPECTION_PANEL_FRAGMENT);
	}

	public void GetInspection(NotificationData data) {

		Utility.currentActivity.showHideProgress(false);

		InspectionDataController dataController = (InspectionDataController) mDataController;
		mRecordValue = dataController.mRecordValue;	

		enforceSecurityInUpdateMode();
	}
	
	//Error Call Back...
	public void Failure(NotificationData data)
	{
		Utility.currentActivity.showHideProgress(false);

		// Failure reads the "fault" key, whereas ShowMsg reads "MSG"; each key must match what the
		// controller puts in userInfo.
		String fault = (String) data.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(fault);
	}
	
	@Override
	//Message Call Back
	public void ShowMsg(NotificationData data) {
		
		Utility.currentActivity.showHideProgress(false);	
		String msg = (String) data.userInfo.get("MSG");
		Utility.currentActivity.showAlertBox(msg);	
	}

	public void DeleteInspectionSuccessful(NotificationData data) 
	{
		Utility.currentActivity.showHideProgress(false);

		getActivity().finish();
		panelToRefresh(INSPECTION_PANEL_FRAGMENT);
	}
	
	private void enforceSecurityInUpdateMode() {
		StringBuilder msg = new StringBuilder();
		// The work order comes from the intent and no activity is passed; msg collects any denial
		// text but is not displayed here.
		Boolean permission = new ActivityPermissionController(getR5EVENTS(), null).canUpdate("ICRSLT", msg);
		
		((InspectionDataController) mDataController).enableFields(permission);
		
		View view = this.getView();
		// The view can be gone if the callback arrives late; the controller's fields are still
		// toggled, but Save is set only when the view exists.
		if(view != null)
		{
			Button ibSave = (Button) view.findViewById(R.id.ibSave);
			ibSave.setEnabled(permission);
		}
	}
	
	private void enforceSecurityInAddMode() {
		StringBuilder msg = new StringBuilder();
		Boolean permission = new ActivityPermissionController(getR5EVENTS(), null).canInsert("ICRSLT", msg);		
		((InspectionDataController) mDataController).enableFields(permission);
		
		View view = this.getView();	
		if(view != null)
		{
			Button ibSave = (Button) view.findViewById(R.id.ibSave);
			ibSave.setEnabled(permission);
		}	
	}
	
	private Boolean isAddMode() {
		// Defaults to true, so an intent without the extra opens in add mode; the panel passes
		// FALSE explicitly for row taps.
		return getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true);
	}
	
	private R5EVENTS getR5EVENTS() {	
		return (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
	}
}
