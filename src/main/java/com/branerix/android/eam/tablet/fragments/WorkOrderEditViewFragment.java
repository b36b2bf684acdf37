/*
 * Drives the tablet screen that creates or edits one work order: it renders a configurable record
 * view, wires the close and save buttons, and lets a WODataController load, validate and store the
 * record. The controller is given this fragment as its observer, and the public methods taking
 * NotificationData handle its replies, reading extra values from notificationData.userInfo. The
 * global Flags.WO_EDIT picks the path: when set, the record named by the intent's R5EVENTS is
 * loaded and saved with updateWorkOrder; otherwise defaults are requested, prefilled from an
 * equipment record or structure, and saved with addWorkOrder. A save can pause for an e-signature
 * dialog or a yes/no prompt, and each of these sets a field on the record and then calls
 * saveButtonPressed again.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.WODataController;
import com.branerix.android.eam.common.controller.WorkOrderPermissionController;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5STRUCTURES;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderViewActivity;
import com.branerix.android.eam.tablet.custom.EAMLocationServices;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OkPressedHandler so the e-signature dialog can hand its inputs back through
 * eSigOkPressed, which resumes the save.
 */
public class WorkOrderEditViewFragment extends EAMBaseFragment implements ESignatureDialogFragment.OkPressedHandler{

	/**
	 * Set in eSigOkPressed once the required signature fields are filled; while true,
	 * saveButtonPressed skips the signature check. Cleared again by SyncWorkOrder and Failure, so
	 * the next status change asks for a new signature.
	 */
	private Boolean mIsESignatureDone = false;
	/**
	 * Read from the intent only in add mode and copied to the controller; AddWorkOrder uses it to
	 * open the new record in WorkOrderViewActivity instead of adding it to the list, and then
	 * clears it.
	 */
	private Boolean mIsEquipmentWorkOrder = false;
	/**
	 * Mirrors the EQUIPMENTHISTORYFLAG intent extra; when true, the loaded record is shown with
	 * Save disabled and no permission check.
	 */
	private Boolean mEquipmentHistoryFlag = false;
		
	/**
	 * Only its EVT_CODE is used, to load the record in edit mode, so it must be present in the
	 * intent whenever Flags.WO_EDIT is set.
	 */
	private R5EVENTS mWo;
	/**
	 * Set by SyncWorkOrder so that the next GetWorkOrder reply refreshes the listed panels instead
	 * of rebuilding the whole view.
	 */
	private Boolean mRefereshPanel = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.woedit, container, false);
		
		// The record to edit comes from the hosting activity's intent, not from fragment
		// arguments.
		Intent _intent = getActivity().getIntent();
		mWo = (R5EVENTS)_intent.getSerializableExtra("R5EVENTS");
		
		// Listeners are attached before the view is returned; the controller does not exist yet
		// and is created in onViewCreated.
		setControlEvents(view);
		setText(view);
		return view;
	}
	
	private void setText(View view) {
		GenericUtility.setLableText(view, R.id.tvPageTitle, "Work Order");
	}
	
	private void setControlEvents(View view){
		// Close finishes the host activity directly, with no save and no unsaved-changes prompt.
		ImageButton closeIB = (ImageButton) view.findViewById(R.id.ibClose);
		closeIB.setVisibility(View.VISIBLE);
		closeIB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		// The save control is a plain Button even though its id starts with ib; GetWorkOrder and
		// GetDefWorkOrder look it up again to enable or disable it.
		Button saveB = (Button) view.findViewById(R.id.ibSave);
		saveB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveButtonPressed();
			}
		});
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The controller is built here, after the view exists, and the observer is assigned before
		// any load so that every reply reaches this fragment.
		mDataController = new WODataController();
		mDataController.setContext(getActivity());
		mDataController.observer = this;
		
		try {
			// A failure to load or render the screen config is only logged; loading the work order
			// still goes ahead, which can leave the record view without fields.
			mDataController.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeWorkOrder);
			int IBL_RECORDVIEW = R.id.llWORecordView;
			renderRecordView(mDataController.getScreenConfig(), IBL_RECORDVIEW);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		
		// Edit mode loads the existing record; add mode below prepares a new one from defaults.
		if (Flags.WO_EDIT) {
			getWorkOrder();
		}
		else {
			Flags.WO_EDIT = false;
			
			Intent _intent = getActivity().getIntent();
			R5OBJECTS obj =  (R5OBJECTS)_intent.getSerializableExtra("R5OBJECTS");
			
			// Marks a work order raised from an equipment screen; the controller gets the same
			// value before defaults are requested.
			mIsEquipmentWorkOrder = getActivity().getIntent().getBooleanExtra("isEquipmentWorkOrder",false);
			R5STRUCTURES struct =  (R5STRUCTURES)_intent.getSerializableExtra("R5STRUCTURES");
			
			
			((WODataController) mDataController).isEquipmentWorkOrder = mIsEquipmentWorkOrder;
			// An equipment record takes precedence over a structure; when the intent carries
			// neither, the object code, description and organization are left as the controller
			// holds them.
			if(obj != null)
			{
				((WODataController) mDataController).obj_code = obj.OBJ_CODE;
				((WODataController) mDataController).obj_desc = obj.OBJ_DESC;
				((WODataController) mDataController).obj_org = obj.OBJ_ORG;
			}
			else if (struct !=null)
			{
				((WODataController) mDataController).obj_code = struct.equipment;
				((WODataController) mDataController).obj_desc = struct.description;
				((WODataController) mDataController).obj_org = struct.organization;
			}
			
			// Runs last so the object fields set above are already on the controller when defaults
			// are built.
			getWorkOrderDef();
		}
	}

	/**
	 * Validates, checks whether the status change needs an e-signature, and saves. Example in edit
	 * mode: previous status R, new status C, no signature yet, so checkESignatureRequired("EVNT",
	 * "R", "C", asset) runs; if it returns true the dialog is shown and nothing is saved.
	 * eSigOkPressed then fills the signature fields and calls this again, and with
	 * mIsESignatureDone true the check is skipped and updateWorkOrder runs. Failed validation
	 * stops everything.
	 */
	private void saveButtonPressed(){
		if(mDataController.validateFields()){
			((WODataController) mDataController).mRecordValue.isCloseWorkOrder = false;
			
			// In add mode the previous status is taken as "-", so any real status counts as a
			// change and goes through the signature check.
			String prevStatus = Flags.WO_EDIT ? ((WODataController) mDataController).prevStatusCode: "-";
			String status = ((WODataController) mDataController).mRecordValue.EVT_STATUS;
			String assetId = ((WODataController) mDataController).mRecordValue.EVT_OBJECT;
			
			
			Boolean bESReq = false;
			// EVT_STATUS must be non-null here, since equals is called on it.
			if (status.equals(prevStatus) == false && mIsESignatureDone == false) {
				bESReq = ((WODataController) mDataController).checkESignatureRequired("EVNT", prevStatus, status, assetId);
				if(bESReq) {
					// A status change needs an e-signature before the work order is saved
					String isEnableCert = ((WODataController) mDataController).getFAAMODInstallValue();
					
					// Showing the dialog ends this pass; the save continues only through
					// eSigOkPressed.
					FragmentManager fm = getFragmentManager();
					ESignatureDialogFragment dFragment = new ESignatureDialogFragment(this);
					dFragment.show(fm, "");
					// Certificate input is turned on only when the install value equals "ON"; any
					// other value, including null, turns it off.
					dFragment.isEnableCert = GenericUtility.isStringEqual("ON", isEnableCert) ? true:false;
				}
			}
			
			// Reached when no signature is needed, when the status is unchanged, or when a
			// signature was already given.
			if (!bESReq) {
				if (Flags.WO_EDIT) {
					((WODataController) mDataController).updateWorkOrder();
				}
				else {
					((WODataController) mDataController).addWorkOrder();
				}
			}
		}
	}
	
	/**
	 * Uses the code of the work order passed in the intent; mWo must not be null.
	 */
	private void getWorkOrder() {
		((WODataController) mDataController).getWorkOrder(mWo.EVT_CODE);
	}
	
	private void getWorkOrderDef() {
		((WODataController) mDataController).getWorkOrderDefault();
	}
	
	/**
	 * Permission depends on the record's EVT_RSTATUS: "Q" needs WCWREQ and any other value needs
	 * WCJOBS. The permission controller appends any reasons for refusal to validationMessages,
	 * which GetWorkOrder shows after rendering.
	 */
	private Boolean canUpdate(R5EVENTS workOrder, StringBuilder validationMessages){
		WorkOrderPermissionController woPC = new WorkOrderPermissionController(workOrder);
		String permissionRequired = GenericUtility.isStringEqual("Q", workOrder.EVT_RSTATUS) ? "WCWREQ": "WCJOBS";
		return woPC.canUpdate(permissionRequired, validationMessages);
	}
	
	/**
	 * Handles the defaults for a new record and is also called again after the user accepts a
	 * class change. It renders the custom fields, applies field enabling, marks custom fields
	 * required and refreshes. Errors are logged and the view is left as it was.
	 */
	public void GetDefWorkOrder(NotificationData notificationData){
		try {
			R5EVENTS rec = (R5EVENTS) mDataController.getRecordData();		
			mRecordView.renderCustomFields(rec.EVT_CUSTOMFIELDS);
			mEquipmentHistoryFlag = getActivity().getIntent().getBooleanExtra("EQUIPMENTHISTORYFLAG",false);
			
			if(mEquipmentHistoryFlag)
			{
				((WODataController) mDataController).enableFields(true);				
				Button saveB = (Button) getView().findViewById(R.id.ibSave);
				saveB.setEnabled(false);
			}
			else
			{
				// Work orders raised from equipment pass false to enableFields; the service code
				// fields are adjusted in every case of this branch.
				if(getActivity().getIntent().getBooleanExtra("isEquipmentWorkOrder",false))	
					((WODataController) mDataController).enableFields(false);
				
				((WODataController) mDataController).enableServiceCodeFields();				
			}
            ((WODataController) mDataController).makeCustomFieldsRequired();
			refreshRecordView(notificationData);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
	
	/**
	 * Copies the intent's FROMPOINT and TOPOINT into the record as both text and BigDecimal upload
	 * values. A missing extra defaults to 0, and only values above 0 are copied, so 0 or a
	 * negative point leaves the record as it is. Example: FROMPOINT 12.5 gives EVT_FROMPOINT
	 * "12.5" and an upload value of 12.5.
	 */
	public void GetLinearPointDefaults(NotificationData notificationData)
	{
		// getDoubleExtra returns a primitive, which is boxed here; it never returns null.
		Double fromPoint  = (Double)getActivity().getIntent().getDoubleExtra("FROMPOINT", 0);
		if(fromPoint > 0)
		{
			String strFromPoint = String.valueOf(fromPoint);
			((WODataController) mDataController).mRecordValue.EVT_FROMPOINT = strFromPoint;
			((WODataController) mDataController).mRecordValue.EVT_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(strFromPoint);
		}
		Double toPoint  = (Double)getActivity().getIntent().getDoubleExtra("TOPOINT", 0);
		if(toPoint > 0)
		{
			String strToPoint  = String.valueOf(toPoint);
			((WODataController) mDataController).mRecordValue.EVT_TOPOINT = strToPoint;
			((WODataController) mDataController).mRecordValue.EVT_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(strToPoint);
		}
		((WODataController) mDataController).refreshRecordView();
		
	}
	
	/**
	 * Shows the warning text the controller put under the "Warning" key; it is only displayed and
	 * does not change the record.
	 */
	public void GetWarranty(NotificationData notificationData)
	{
		Utility.showAlertBox((String)notificationData.userInfo.get("Warning"));
	}
	
	/**
	 * The controller has already recalculated the point, so only the view needs redrawing.
	 */
	public void GetCalculateFromPointSuccessful(NotificationData notificationData)
	{
		refreshRecordView(notificationData);		
	}
	
	public void GetCalculateToPointSuccessful(NotificationData notificationData)
	{
		refreshRecordView(notificationData);		
	}
	
	
	/**
	 * Custom fields are re-rendered because a standard work order can bring a new set; rendering
	 * errors are logged.
	 */
	public void GetStandardWorkOrder(NotificationData notificationData){
		R5EVENTS rec = (R5EVENTS) mDataController.getRecordData();
		
		try {
			mRecordView.renderCustomFields(rec.EVT_CUSTOMFIELDS);
			refreshRecordView(notificationData);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}
	
	/**
	 * Handles a loaded record. In normal mode it renders custom fields, decides editability from
	 * the history flag or the permission check, sets up the delete button, refreshes, and then
	 * shows any permission messages. In panel-refresh mode it only refreshes the header, close,
	 * detail and activity list panels.
	 */
	public void GetWorkOrder(NotificationData notificationData){
		R5EVENTS rec = (R5EVENTS) mDataController.getRecordData();

		if (mRefereshPanel == false) {
			mRefereshPanel = false;
				
			try {
				mRecordView.renderCustomFields(rec.EVT_CUSTOMFIELDS);
				
				StringBuilder validationMessages = new StringBuilder();
				
				Intent _intent =  getActivity().getIntent();
				
				mEquipmentHistoryFlag = _intent.getBooleanExtra("EQUIPMENTHISTORYFLAG",false);
				
				if(mEquipmentHistoryFlag)
				{
					((WODataController) mDataController).enableFields(true);				
					Button saveB = (Button) getView().findViewById(R.id.ibSave);
					saveB.setEnabled(false);
				}
				else
				{
					// Field enabling and the Save button follow the same permission result: a user
					// who cannot update sees read-only fields and a disabled Save.
					Boolean canUpdate = canUpdate(rec, validationMessages);
					((WODataController) mDataController).enableFields(!canUpdate);
					
					Button saveB = (Button) getView().findViewById(R.id.ibSave);
					saveB.setEnabled(canUpdate);
					
					final ImageButton deleteButton = (ImageButton)getView().findViewById(R.id.ibDelete);
					
					// Only records added while offline can be deleted here
					deleteButton.setVisibility(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode 
							&& GenericUtility.isStringEqual("A", ((RecordData) ((WODataController) mDataController).mRecordValue).DMLType)? View.VISIBLE:View.GONE);
					// The listener is attached even while the button is hidden; it can only be
					// pressed when the record is visible as an offline addition.
					deleteButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							((WODataController) mDataController).deleteWorkOrder();
						}
					});					
				}
                ((WODataController) mDataController).enableServiceCodeFields();
				
				refreshRecordView(notificationData);
				// Messages are shown after the view is refreshed, and only when the permission
				// check produced some.
				String validationMsg = validationMessages.toString();
				if (!GenericUtility.isStringBlank(validationMsg)) {
					Utility.currentActivity.showAlertBox(validationMsg);
				}
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		} else {
			ArrayList<String> panelsToRefresh = getRefreshPanels();
			panelToRefresh(panelsToRefresh, mDataController.getRecordData());
		}
	}
	
	/**
	 * Resets the signature flag and switches GetWorkOrder to panel-refresh mode before reloading.
	 * finish only asks the activity to close, so getWorkOrder still runs on this fragment.
	 */
	public void SyncWorkOrder(NotificationData notificationData) { 
		mIsESignatureDone = false;
		mRefereshPanel = true;
		getActivity().finish();
		getWorkOrder();
	}
	
	
	/**
	 * Panels are named by simple class name; the list has four entries, matching its initial
	 * capacity.
	 */
	private ArrayList<String> getRefreshPanels(){
		ArrayList<String> panelsToRefresh = new ArrayList<String>(4);
		panelsToRefresh.add(WOHeaderPanelFragment.class.getSimpleName());
		panelsToRefresh.add(WOClosePanelFragment.class.getSimpleName());
		panelsToRefresh.add(WODetailPanelFragment.class.getSimpleName());
		panelsToRefresh.add(ActivityListPanelViewFragment.class.getSimpleName());
		
		return panelsToRefresh;
	}

	/**
	 * After a new record is stored: a location record is attached to it, then it is either opened
	 * in WorkOrderViewActivity (equipment work orders) or passed to the host activity as an
	 * AddWOinList notification. Edit mode is then turned on, the session's changed flag is cleared
	 * and the screen closes.
	 */
	public void AddWorkOrder(NotificationData notificationData){
		// Sets a shared position value to 1 for other screens that read it.
		Variables.REC_POS_WO_EQUIP = 1;
		R5EVENTS  rec = (R5EVENTS) mDataController.getRecordData();
		EAMLocationServices.sharedInstance(getActivity()).addLocationRecordForEvent(rec);
		
		
		
		if(mIsEquipmentWorkOrder == true)
		{
			mIsEquipmentWorkOrder = false;
			Boolean isFromMapScreen = getActivity().getIntent().getBooleanExtra("ISFROMGIS",false);
			
			// The new record's code comes from the JOBNUM entry of the reply and is passed on as
			// EVT_CODE.
			String jobnum = (String) notificationData.userInfo.get("JOBNUM");
			Intent intent = new Intent(getActivity(), WorkOrderViewActivity.class);
			intent.putExtra("EVT_CODE", jobnum);
			intent.putExtra("ISFROMGIS",isFromMapScreen);
			if(isFromMapScreen == true)
			{
				// The GIS object id from the intent is attached before the record is added to the
				// map data.
				rec.EVT_OBJECT_GISOBJID = getActivity().getIntent().getStringExtra("OBJ_GISOBJID");					
				MapData.addWOToMapData(rec);
			}
			startActivity(intent);	
			// The equipment history panel is refreshed so it lists the new record.
			panelToRefresh(EquipmentHistoryPanelFragment.class.getSimpleName()); 
		}
		else 
		{
			HashMap<String,Object> userInfo = new HashMap<String, Object>();
			userInfo.put("recordData", rec);
			EAMBaseActivityNotify(userInfo, NotificationType.AddWOinList);
		}
		// The global flag stays in edit mode after this screen closes, for whichever screen reads
		// it next.
		Flags.WO_EDIT = true;
		SessionData.getInstance().setisRecordChanged(false);
		getActivity().finish();
	}
	
	/**
	 * Closes the screen with a result of -1 after a delete; the host activity must be an
	 * EAMBaseDialogActivity, or the cast throws.
	 */
	public void DeleteWorkOrder(NotificationData notificationData){
		// -1 is Activity.RESULT_OK
		((EAMBaseDialogActivity) getActivity()).onBackPressed(-1);
		
	}
	
	/**
	 * Notification type sent to the host activity when a newly added record must be put into its
	 * list.
	 */
	public enum NotificationType {
		AddWOinList
	}
	
	/**
	 * The signature flag is cleared so that a retried save asks for a signature again; the fault
	 * text comes from the "fault" key.
	 */
	public void Failure(NotificationData notificationData) {
		mIsESignatureDone = false;
		
		String errMsg = (String) notificationData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(errMsg);
	}

	/**
	 * Copies the dialog's inputs onto the record and decides whether the signature is complete.
	 * Each listed key must be present in inputParams, since toString is called on every value.
	 * With certificates on, certificate number, certificate type and signature type must be
	 * non-blank; otherwise the certificate fields are cleared and user, password and signature
	 * type must be non-blank. The save is then re-run either way.
	 */
	@Override
	public void eSigOkPressed(HashMap<String, Object> inputParams) {
		((WODataController) mDataController).mRecordValue.EVT_ESUSER = inputParams.get("etUser").toString();
		((WODataController) mDataController).mRecordValue.EVT_ESPASSWORD = inputParams.get("etPassword").toString();
		((WODataController) mDataController).mRecordValue.EVT_ESTYPE = inputParams.get("etSigType").toString();
		((WODataController) mDataController).mRecordValue.EVT_EXTERNALDATE = GenericUtility.currentOrgDate();
		
		// The dialog reports isEnableCert as text, so it is compared with the string "true".
		if (GenericUtility.isStringEqual("true", inputParams.get("isEnableCert").toString())) {
			((WODataController) mDataController).mRecordValue.EVT_ESCERTNUM = inputParams.get("etCerNum").toString();
			((WODataController) mDataController).mRecordValue.EVT_ESCERTTYPE = inputParams.get("etCertType").toString();
			mIsESignatureDone = GenericUtility.isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESCERTNUM) 
									|| GenericUtility.isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESCERTTYPE) 
									|| GenericUtility.isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESTYPE) ? false: true;
	    	}
			else {
				((WODataController) mDataController).mRecordValue.EVT_ESCERTNUM = null;
				((WODataController) mDataController).mRecordValue.EVT_ESCERTTYPE = null;
				mIsESignatureDone = GenericUtility.isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESUSER) 
						|| GenericUtility.isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESPASSWORD)
						|| GenericUtility.isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESTYPE) ? false: true;
			}
		
		// When mIsESignatureDone is still false, the save asks for the signature again; when true,
		// the check is skipped and the record is stored.
		saveButtonPressed();
	}
	
	
	/**
	 * Asks before a class change removes the class-specific custom fields. Yes installs the
	 * NEW_CUSTOMFIELDS list on the record and re-renders through GetDefWorkOrder. No restores the
	 * previous class from additionalFields.
	 */
	public void showCustomFieldConfirmationMessage(final NotificationData notificationData) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Utility.currentActivity);

		builder.setTitle(GenericUtility.getString("EAM Mobile"));
		builder.setMessage(GenericUtility.getString("Modifying or clearing the class will delete class specific custom fields. Continue?"));
		builder.setCancelable(false);
		builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int id) {
			   ((R5EVENTS)((WODataController)mDataController).getRecordData()).EVT_CUSTOMFIELDS = (ArrayList) notificationData.userInfo.get("NEW_CUSTOMFIELDS");
			   GetDefWorkOrder(notificationData);
		   }
		});
		builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int id) {
			   R5EVENTS rec = ((R5EVENTS)((WODataController) mDataController).getRecordData());
			   // The previous class is kept under OLDCLASS in additionalFields; it is put back
			   // before the refresh so the view shows it.
			   rec.EVT_CLASS = (String) rec.additionalFields.get("OLDCLASS");
			   dialog.dismiss();
			   refreshRecordView(notificationData);
			   // The key is removed only after the refresh, which may still read it.
			   rec.additionalFields.remove("OLDCLASS");
		   }
		});
		AlertDialog dialog = builder.create(); 
		dialog.show();
	}
	
	/**
	 * Asks whether the equipment on the equipment page should be replaced too. Yes and No both set
	 * mbSkpeqpMEC and update the record, with EVT_REPLACE_MEC "true" or "false"; Cancel saves
	 * nothing.
	 */
	public void showConfirmationMSG(final NotificationData notificationData) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Utility.currentActivity);
		builder.setTitle(GenericUtility.getString("EAM Mobile"));
		builder.setMessage(GenericUtility.getString("The previous Equipment exists on the Equipment page for the selected work order. Do you want to replace the Equipment on this page as well?"));
		builder.setCancelable(false);
		builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int id) {
			   ((WODataController) mDataController).mbSkpeqpMEC = true;
			   ((R5EVENTS)((WODataController) mDataController).getRecordData()).EVT_REPLACE_MEC = String.valueOf(true);
			   ((WODataController) mDataController).updateWorkOrder();
		   }
		});
		builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int id) {			   
			   ((WODataController) mDataController).mbSkpeqpMEC = true;
			   ((R5EVENTS)((WODataController) mDataController).getRecordData()).EVT_REPLACE_MEC = String.valueOf(false);
			   ((WODataController) mDataController).updateWorkOrder();
		   }
		});
		builder.setNeutralButton(GenericUtility.getString("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create(); 
		dialog.show();
	}
	
	/**
	 * Shows the fault text as a yes/no question. Yes marks the checklist as confirmed and re-runs
	 * the full save, including validation and the signature check; No leaves the record unchanged.
	 */
	public void CheckConfirm(NotificationData notificationData) {
		String errMsg = (String) notificationData.userInfo.get("fault");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(GenericUtility.getString("EAM Mobile"));
		builder.setMessage(errMsg);
		builder.setCancelable(false);
		builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
		   ((R5EVENTS) mDataController.getRecordData()).EVT_CONFIRMCHECKLIST = "confirmed";		   
		   dialog.dismiss();		   
		   saveButtonPressed();
		   }
		});
		builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int id) {	
		   dialog.cancel();   
		   }
		});
		AlertDialog dialog = builder.create(); 
		dialog.show();
	}
	
	/**
	 * Same prompt pattern for deleting a checklist: Yes stamps EVT_CONFIRMDELETECHECKLIST and
	 * saves again, No only closes the dialog.
	 */
	public void confirmDeleteChecklist(final NotificationData notificationData) {
		String errMsg = (String) notificationData.userInfo.get("fault");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(GenericUtility.getString("EAM Mobile"));
		builder.setMessage(errMsg);
		builder.setCancelable(false);
		builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
		   ((R5EVENTS) mDataController.getRecordData()).EVT_CONFIRMDELETECHECKLIST = "confirmed";		   
		   dialog.dismiss();		   
		   saveButtonPressed();
		   }
		});
		builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int id) {	
		   dialog.cancel();   
		   }
		});
		AlertDialog dialog = builder.create(); 
		dialog.show();
	}
	
	/**
	 * Same pattern for equipment not yet evaluated in a survey; confirming sets
	 * EVT_CONFIRMNONEVALUATEDSURVEYEQUIP before the save runs again.
	 */
	public void confirmSurveyEquipment(final NotificationData notificationData) {
		String errMsg = (String) notificationData.userInfo.get("fault");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(GenericUtility.getString("EAM Mobile"));
		builder.setMessage(errMsg);
		builder.setCancelable(false);
		builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
		   ((R5EVENTS) mDataController.getRecordData()).EVT_CONFIRMNONEVALUATEDSURVEYEQUIP = "confirmed";		   
		   dialog.dismiss();		   
		   saveButtonPressed();
		   }
		});
		builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int id) {	
		   dialog.cancel();   
		   }
		});
		AlertDialog dialog = builder.create(); 
		dialog.show();
	}
	
	/**
	 * Confirms the linear asset length; this flag takes the value "lengthConfirmed" rather than
	 * "confirmed".
	 */
	public void linearAssetLengthConfirm(final NotificationData notificationData) {
		String errMsg = (String) notificationData.userInfo.get("fault");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(GenericUtility.getString("EAM Mobile"));
		builder.setMessage(errMsg);
		builder.setCancelable(false);
		builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
		   ((R5EVENTS) mDataController.getRecordData()).EVT_LACONFIRM = "lengthConfirmed";		   
		   dialog.dismiss();		   
		   saveButtonPressed();
		   }
		});
		builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int id) {	
		   dialog.cancel();   
		   }
		});
		AlertDialog dialog = builder.create(); 
		dialog.show();
	}
	
	/**
	 * Confirms the checklist follow-up warning by setting EVT_CONFIRMFOLLOWUPCHECKLIST and saving
	 * again; No keeps the current values.
	 */
	public void checklistFollowupWarning(final NotificationData notificationData) {
		String errMsg = (String) notificationData.userInfo.get("fault");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(GenericUtility.getString("EAM Mobile"));
		builder.setMessage(errMsg);
		builder.setCancelable(false);
		builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
		   ((R5EVENTS) mDataController.getRecordData()).EVT_CONFIRMFOLLOWUPCHECKLIST = "confirmed";		   
		   dialog.dismiss();		   
		   saveButtonPressed();
		   }
		});
		builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int id) {	
		   dialog.cancel();   
		   }
		});
		AlertDialog dialog = builder.create(); 
		dialog.show();
	}

	/**
	 * Asks before a department change clears the supplier, service code and service category; only
	 * Yes lets the controller clear them, and no save follows.
	 */
	public void confirmClearServiceCodeDetails(NotificationData notificationData) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(GenericUtility.getString("EAM Mobile"));
		builder.setMessage(GenericUtility.getString("Changing the Department will clear Supplier, Service Code and Service Category. Continue?"));
		builder.setCancelable(false);
		builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {
		   ((WODataController) mDataController).clearServiceCodeDetails();
		   }
		});
		builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int id) {	
		   dialog.cancel();   
		   }
		});
		AlertDialog dialog = builder.create(); 
		dialog.show();
		
	}
	
	/**
	 * Confirms a standard work order change with EVT_CONFIRMDELETE "false". The standard-changed
	 * flag is cleared before updating, and Cancel neither saves nor clears it.
	 */
	public void confirmStandardWOChange(final NotificationData notificationData) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Utility.currentActivity);
		String errMsg = null;
		String[] STWOData = (String[]) notificationData.userInfo.get("STWODATA");		
		builder.setTitle(GenericUtility.getString("EAM Mobile"));
		errMsg = (String) notificationData.userInfo.get("fault");
		builder.setMessage(errMsg);
		builder.setCancelable(false);
		builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) {			   
			   		dialog.dismiss();
					((WODataController) mDataController).setIsStandardWOChanged(false);
				    ((WODataController) mDataController).mRecordValue.EVT_CONFIRMDELETE = "false";
					((WODataController) mDataController).updateWorkOrder();				
		   }
		});
		builder.setNeutralButton(GenericUtility.getString("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create(); 
		dialog.show();	
	}
	
	/**
	 * Offers three choices for a standard work order change: Yes updates with EVT_CONFIRMDELETE
	 * "true", No updates with "false", and Cancel does nothing. Both saving choices clear the
	 * standard-changed flag first. The dialog places buttons by role, so the order they are set in
	 * here does not matter.
	 */
	public void confirmStandardChangetoReplace(final NotificationData notificationData) {
		String errMsg = (String) notificationData.userInfo.get("fault");
		String[] STWOData = (String[]) notificationData.userInfo.get("STWODATA");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(GenericUtility.getString("EAM Mobile"));
		builder.setMessage(errMsg);
		builder.setCancelable(false);
		builder.setNeutralButton(GenericUtility.getString("Cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
					R5EVENTS rec = ((R5EVENTS) mDataController.getRecordData());
					((WODataController) mDataController).setIsStandardWOChanged(false);
				    ((WODataController) mDataController).mRecordValue.EVT_CONFIRMDELETE = "true";
					((WODataController) mDataController).updateWorkOrder();
					dialog.dismiss();
		   
		   }
		});
		builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int id) {
		   R5EVENTS rec = ((R5EVENTS) mDataController.getRecordData());
		   ((WODataController) mDataController).setIsStandardWOChanged(false);
		   ((WODataController) mDataController).mRecordValue.EVT_CONFIRMDELETE = "false";
		   ((WODataController) mDataController).updateWorkOrder();
		   	dialog.dismiss();
		   }
		});
		
		AlertDialog dialog = builder.create(); 
		dialog.show();		
		
	}
	
}
