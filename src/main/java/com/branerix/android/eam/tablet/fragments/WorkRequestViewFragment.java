/*
 * Creates a new work request. It inflates the woedit layout, renders a record view from the work
 * order screen config, and asks a WODataController built for the work request code for default
 * values. The defaults arrive in GetDefWorkOrder. On save, fields are validated; when the status
 * differs from the previous one (or from - for a new record), the controller decides whether an
 * e-signature is needed. If it is, the dialog calls eSigOkPressed, which stores the signature and
 * retries the save. A successful add reaches AddWorkOrder, which records location and switches to
 * the new work order's view.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.FragmentManager;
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
import com.branerix.android.eam.common.controller.WODataController;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.WorkOrderViewActivity;
import com.branerix.android.eam.tablet.custom.EAMLocationServices;

import java.util.HashMap;

public class WorkRequestViewFragment extends EAMBaseFragment implements
		ESignatureDialogFragment.OkPressedHandler {
	/*----------------------------------------- Variables -----------------------------------------*/
	ImageButton ibClose;
	Button ibSave;
	/**
	 * isESignature marks a save that stopped to wait for the signature dialog; isESignatureDone
	 * marks accepted signature data, which lets the next save skip the check. Both start false.
	 */
	protected Boolean isESignature = false;
	protected Boolean isESignatureDone = isESignature;
	/*--------------------------------------- Override methods -------------------------------------*/
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflate the View
		View rootview = inflater.inflate(R.layout.woedit, container, false);
		
		setControlEvents(rootview);
		setText(rootview);

		return rootview;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Instantiate Data Controller
		mDataController = new WODataController(
				Constants.CFS_CODE_WORKREQUEST, true);
		// Registering as observer routes the controller's notifications back to this fragment's
		// handler methods.
		mDataController.observer = this;

		// set the context in Data Controller
		mDataController.setContext(this.getActivity());

		// A failure while loading or rendering the screen config is only logged, and
		// getWorkOrderDef still runs afterwards.
		try {

			// Setup screen config and render screen
			WODataController workorderDataController = (WODataController) mDataController;
			workorderDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeWorkOrder);
			renderRecordView(workorderDataController.getScreenConfig(),
					R.id.llWORecordView);

		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		getWorkOrderDef();
	}

	/*---------------------------------------- Private methods -------------------------------------*/	
	
	private void getWorkOrderDef() {
		// Clearing WO_EDIT marks the record as new, so saveButtonPressed compares the new status
		// against - instead of prevStatusCode.
		Flags.WO_EDIT = false;
		((WODataController) mDataController).getWorkOrderDefault();
	}
	
	public void GetDefWorkOrder(NotificationData note) {
			try {
				// Custom fields come from the controller's record and are passed false through
				// enableDisableCustomFields before the view refresh; an exception is logged and
				// can leave the view partly filled.
				mRecordView.renderCustomFields(((R5EVENTS) mDataController.getRecordData()).EVT_CUSTOMFIELDS);
				mDataController.enableDisableCustomFields(false);
				refreshRecordView(note);
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
	}
	
	public void setControlEvents(View v) {
		ibClose = (ImageButton) v.findViewById(R.id.ibClose);
		ibClose.setVisibility(View.VISIBLE);
		ibClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close finishes the host activity without saving.
				WorkRequestViewFragment.this.getActivity().finish();
			}
		});

		ibSave = (Button) v.findViewById(R.id.ibSave);
		ibSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveButtonPressed();
			}
		});
	}

	private void setText(View v) {
		GenericUtility.setLableText(v, R.id.tvPageTitle, "Work Request");
	}
	
	/**
	 * Dialog callback that copies user, password and signature type into the controller's record
	 * and stamps EVT_EXTERNALDATE with the org's current date. It then sets isESignatureDone and
	 * retries the save.
	 */
	@Override
	public void eSigOkPressed(HashMap<String, Object> dataObject) {
		((WODataController) mDataController).mRecordValue.EVT_ESUSER = dataObject
				.get("etUser").toString();
		((WODataController) mDataController).mRecordValue.EVT_ESPASSWORD = dataObject
				.get("etPassword").toString();
		((WODataController) mDataController).mRecordValue.EVT_ESTYPE = dataObject
				.get("etSigType").toString();
		
		((WODataController) mDataController).mRecordValue.EVT_EXTERNALDATE = GenericUtility
				.currentOrgDate();

		// With certificates on, certificate number, certificate type and signature type must all
		// be non-blank; otherwise the certificate fields are cleared and user, password and type
		// must be non-blank. Any blank value sets isESignatureDone false, so the retried save runs
		// the signature check again.
		if (dataObject.get("isEnableCert").toString().equals("true")) {
			((WODataController) mDataController).mRecordValue.EVT_ESCERTNUM = dataObject
					.get("etCerNum").toString();
			((WODataController) mDataController).mRecordValue.EVT_ESCERTTYPE = dataObject
					.get("etCertType").toString();
			
			
			if(!GenericUtility.isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESCERTNUM) && 
					!GenericUtility.isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESCERTTYPE) &&
					!GenericUtility.isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESTYPE)){
				
				isESignatureDone = true;
			}
			else{
				isESignatureDone = false;
			}
			
		} else {
			((WODataController) mDataController).mRecordValue.EVT_ESCERTNUM = null;
			((WODataController) mDataController).mRecordValue.EVT_ESCERTTYPE = null;
			
			if(!GenericUtility.isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESUSER) && 
					!GenericUtility.isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESPASSWORD) &&
					!GenericUtility.isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESTYPE)){
				isESignatureDone = true;
			}
			else{
				isESignatureDone = false;
			}
		}
	
		// The save runs again; when isESignatureDone is true the signature check is skipped.
		saveButtonPressed();
	}
	
	private void saveButtonPressed(){
		WODataController workorderDataController = (WODataController)mDataController;
		workorderDataController.displayMsg=true;
		if (workorderDataController.validateFields()) {
			workorderDataController.mRecordValue.isCloseWorkOrder = false;
			// For a new record the previous status is -, so unless the new status is itself -, the
			// signature check runs whenever isESignatureDone is false.
			String statusCodeBeforeUpdate = "-";
			
			if (Flags.WO_EDIT) {
				statusCodeBeforeUpdate = workorderDataController.prevStatusCode;
			} else {
				statusCodeBeforeUpdate = "-";
			}
			
			String newRecordStatusCode = workorderDataController.mRecordValue.EVT_STATUS;
			String assetId = workorderDataController.mRecordValue.EVT_OBJECT;
			
			
			// Example: editing from prevStatusCode R to C without a prior signature calls
			// checkESignatureRequired with EVNT, R, C and the asset; if that returns true, the
			// dialog opens and this save stops.
			if (newRecordStatusCode.equals(statusCodeBeforeUpdate) || isESignatureDone) {
				isESignature = false;
			} else {
				if (workorderDataController.checkESignatureRequired("EVNT", statusCodeBeforeUpdate, newRecordStatusCode, assetId)) {
					isESignature = true;
				
					String faamodValue = workorderDataController
							.getFAAMODInstallValue();

					FragmentManager fm = getFragmentManager();
					ESignatureDialogFragment eSigDialog = new ESignatureDialogFragment(
							this);
					eSigDialog.show(fm, "");
					// An install value of ON turns on the certificate fields in the dialog.
					if (faamodValue.equals("ON")) {
						eSigDialog.isEnableCert = true;
					} else {
						eSigDialog.isEnableCert = false;
					}
				} else {
					isESignature = false;
				}
			}
			// validateFields runs again here with displayMsg still true, and addWorkOrder is
			// reached only when no signature dialog was opened.
			if (!isESignature && mDataController.validateFields()) {
				workorderDataController.addWorkOrder();
			}
		}
	}

	/*---------------------------------------- Notifications -------------------------------------*/
	

	public void AddWorkOrder(NotificationData note) {
		// Location is recorded against the saved record before the screen switches to the new work
		// order identified by JOBNUM.
		R5EVENTS workorder = (R5EVENTS) mDataController.getRecordData();
		EAMLocationServices sl = EAMLocationServices.sharedInstance(this.getActivity());
		sl.addLocationRecordForEvent(workorder);
		String newjobNum = (String) note.userInfo.get("JOBNUM");
		startWOActivity(newjobNum);
	}

	/**
	 * Handler that opens the work order using the EVT_CODE of the controller's record.
	 */
	public void AddComment(NotificationData note) {
		WODataController workorderDataController = (WODataController)mDataController;
		R5EVENTS wo = (R5EVENTS)workorderDataController.getRecordData();
		startWOActivity(wo.EVT_CODE);
	}	
	
	private void startWOActivity(String wonum) {
		// Resets the signature state and the session's changed flag, and sets WO_EDIT true, the
		// mode in which saveButtonPressed uses prevStatusCode.
		isESignatureDone = false;
		Utility.getSession().setisRecordChanged(false);
		Flags.WO_EDIT = true;
		((WODataController) mDataController).isSaved = true;
		
		// finish only schedules the activity to close, so getActivity still returns it for
		// building the intent below.
		getActivity().finish();

		Intent woIntent = new Intent(getActivity(), WorkOrderViewActivity.class);
		woIntent.putExtra("EVT_CODE", wonum);
		woIntent.putExtra("SCREEN_NAME", "WCJOBS");
		// CLEAR_TOP brings an existing WorkOrderViewActivity in the task to the front and closes
		// the activities above it, rather than stacking another copy.
		woIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(woIntent);
	}
	
	public void Failure(NotificationData note) {
		// Clearing isESignatureDone means the next save asks for a signature again whenever one is
		// required.
		isESignatureDone = false;
		String fault = (String) note.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(fault);
	}
}
