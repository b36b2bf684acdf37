/*
 * Edits a single active dock receipt line in a dialog, using the line, the receipt and the
 * store-permission flag from the intent. Once the view exists, the controller loads the screen
 * config, renders the record view and then requests the line. GetPoReceiptsActiveLine stores the
 * returned record and enables or disables fields by permission. Save validates the fields, then
 * sends that record as an update. On success the activity closes and the receipt line list panel
 * is asked to refresh.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.POReceiptDataController;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5DOCKLINES;
import com.branerix.android.eam.common.model.R5DOCKRECEIPTS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

public class POReceiptsActiveLinesEditFragment extends EAMBaseFragment {
	
	private R5DOCKRECEIPTS mR5Receipt;
	private R5DOCKLINES mDockLine;
	private boolean mHasStorePermission;
	private R5DOCKLINES mRecordValue = null;
	/**
	 * The list panel is identified by its class's simple name, which is passed to panelToRefresh
	 * after a save.
	 */
	private static final String PORECEIPTS_ACTIVE_LINE_PANEL_FRAGMENT = POReceiptLinesFragment.class.getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.woedit, container, false);
		
		mDockLine = (R5DOCKLINES) getActivity().getIntent().getSerializableExtra(
				"R5DOCKLINES");
		
		mR5Receipt = (R5DOCKRECEIPTS) getActivity().getIntent().getSerializableExtra(
				"R5DOCKRECEIPTS");

		// A missing extra means no store permission, so every field ends up disabled.
		mHasStorePermission = getActivity().getIntent().getBooleanExtra("PERMISSION", false);
		setControlEvents(view);
		setText(view);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		// The receipt must be set on the controller before the config is loaded and the line is
		// requested.
		mDataController = new POReceiptDataController();
		mDataController.observer = this;
		
		((POReceiptDataController) mDataController).setReceipts(mR5Receipt); 
		
		try {
			mDataController.loadScreenConfig(null);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		// The record view is rendered before the line is fetched, so the fields exist when
		// GetPoReceiptsActiveLine calls refreshRecordView.
		renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
		
		try{
			// Progress is hidden right after the request call returns. The result callback hides
			// it again.
			Utility.currentActivity.showHideProgress(true);
			((POReceiptDataController) mDataController).getActiveLines(mDockLine.DKL_DCKCODE,mDockLine.DKL_LINE);
			Utility.currentActivity.showHideProgress(false);
			
		}catch(Exception ex){
			Logger.printStackTrace(ex);
		}
	}
	
	private void setControlEvents(View view){
		
		// In disconnected mode the delete button is hidden.
		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode){
			ImageButton imgDelete = (ImageButton) view.findViewById(R.id.ibDelete);
			imgDelete.setVisibility(View.GONE);
		}
		ImageButton imgClose = (ImageButton) view.findViewById(R.id.ibClose);
		imgClose.setVisibility(View.VISIBLE);
		imgClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();		
			}
		});
				
		Button imgSave = (Button) view.findViewById(R.id.ibSave);
		imgSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The update is sent only when validation passes. The record sent is the one
				// stored by GetPoReceiptsActiveLine, and it is null until that callback has run.
				if (mDataController.validateFields()) {
				    Utility.currentActivity.showHideProgress(true);					
					((POReceiptDataController) mDataController).setRecordData(mRecordValue);
					((POReceiptDataController) mDataController).updateLine();	
				}

			}
		});
		
	}
	
	private void setText(View view){
		GenericUtility.setLableText(view, R.id.tvPageTitle, "Active Lines");
	}
	
	public void GetPoReceiptsActiveLine(NotificationData puNoticactionData) {//NO_UCD
		Utility.currentActivity.showHideProgress(false);
		// The controller's current record is kept for the later save, then security is applied
		// before the view is refreshed.
		mRecordValue = (R5DOCKLINES) mDataController.getRecordData();
		enforceSecurityInUpdateMode();
		mDataController.refreshRecordView();
	}
	
	public void SavePoReceiptsActiveLine(NotificationData puNoticactionData) {//NO_UCD
		Utility.currentActivity.showHideProgress(false);
		getActivity().finish();
		// The list panel is refreshed so it reloads the lines after the update.
		panelToRefresh(PORECEIPTS_ACTIVE_LINE_PANEL_FRAGMENT);
	}

	public void Failure(NotificationData noticactionData) {
		Utility.currentActivity.showHideProgress(false);
        String vMessage = (String) noticactionData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(vMessage);
	}
	
	
	/**
	 * Editing needs both store permission and the SCRECV insert right. Only when store permission
	 * is present but insert is denied is isSecured set, which disables Save. Without store
	 * permission the fields are disabled but Save's enabled state is left unchanged.
	 */
	private void enforceSecurityInUpdateMode(){
		StringBuilder vPermissionsMessage = new StringBuilder();
		PermissionsController permissionsController = new PermissionsController();
		Boolean isSecured = false;

        if (mHasStorePermission){
        	if(permissionsController.canInsert("SCRECV", vPermissionsMessage)){
				((POReceiptDataController)mDataController).disableAllFields(false);	
			} else {
				isSecured = true;
				((POReceiptDataController)mDataController).disableAllFields(true);
			}            
        } else {
			((POReceiptDataController)mDataController).disableAllFields(true);
        }	

        // getView() is null if the fragment's view has not been created or has already been
        // destroyed, so the Save button is touched only when it exists.
        if(getView() != null){
			((Button)getView().findViewById(R.id.ibSave)).setEnabled(!isSecured);
        }

	}
}
