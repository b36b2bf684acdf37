/*
 * Shows and edits checklist items for one of three sources: a permit-to-work LOTO record from
 * session data, a work-order activity passed in the intent, or an operator checklist held in a
 * static field. onCreateView reads these inputs and builds the expandable-list adapter, then
 * onViewCreated creates a CommonCheckListDataController sharing the same group sections, with this
 * fragment as its observer. Edits from list-of-values picks, the adapter, activity results and
 * document screens all end in valueChanged, which sends the record to the controller. The handlers
 * taking NotificationData then update the record, request tolerance data, reload items or refresh
 * the adapter. mCurrentRecord is shared across these steps: requests set it, and the replies read
 * it to find the item they concern.
 */
package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.CommonCheckListDataController;
import com.branerix.android.eam.common.controller.CommonCheckListDataController.Filter;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermitToWorkLotoPermissionController;
import com.branerix.android.eam.common.model.ChecklistItem;
import com.branerix.android.eam.common.model.GroupSection;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.model.R5PERMITTOWORKLOTO;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.ChecklistFilterActivity;
import com.branerix.android.eam.tablet.activity.CommentPopupViewActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.activity.ImageGridViewActivity;
import com.branerix.android.eam.tablet.adapter.WOChecklistAdapter;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements RecordViewInputHandler, so selections reach notifyValueChange; showLOV passes this
 * fragment to LovPopup as that handler.
 */
@SuppressLint("UseSparseArrays")
public class CommonCheckListEditFragment extends EAMBaseFragment implements RecordViewInputHandler {
	/**
	 * Static, so its value outlives this instance: it starts as the approval panel's simple name,
	 * and onViewCreated replaces it with the operator panel's name for operator checklists, after
	 * which later instances in the same process keep that name.
	 */
	public static String vRefreshPanels = ChecklistApprovalpanelViewFragment.class.getSimpleName();

	private R5ACTIVITIES mActivity;
	private R5PERMITTOWORKLOTO mLotoRecord;
	/**
	 * Must be assigned before this fragment is created whenever IS_OPERATOR_CHECKLIST is true,
	 * because setText, onViewCreated and commonCheckListUpdateSuccess dereference it in that mode.
	 */
	public static R5OPERATORCHECKLISTS mR5OPERATORCHECKLISTS;
	private R5ACTCHECKLISTS mCurrentRecord;
	private CommonCheckListDataController mDataController = null;
	private ArrayList<GroupSection> mGroupSection;
	/**
	 * Tells commonCheckListUpdateSuccess whether the update just sent changed the value field,
	 * which is the only case that triggers formula recalculation.
	 */
	private boolean mValueFieldUpdated = false;
	private R5EVENTS mR5EVENTS;
	private EAMBaseActivity mEAMBaseActivity;
	private String mPERFORMBYRESPONSIBILITY = null, mPERFORMBY2RESPONSIBILITY = null;
	private String mPERFORMBYRESPONSIBILITYDESC = null, mPERFORMBY2RESPONSIBILITYDESC = null;
	private Button vFilterButton = null;
	private WOChecklistAdapter mWOChecklistAdapter;
	/**
	 * Receives the closeChecklist notification when the close button is pressed.
	 */
	public static Object mObserver;
	private String mSearchText;
	/**
	 * The filter and responsibility chosen last are kept so that reloads after repeating-item
	 * updates use the same selection, and so the filter screen can reopen with it.
	 */
	private Filter mFilter = null;
	private String mPerformByResponsibility = null;

	/**
	 * Only the activity branch of onViewCreated sets these, so LOTO and operator checklists keep
	 * false and true, and their document screens are read-only only through item responsibilities.
	 */
	private boolean mDeptReadOnly = false,mJtauthCanUpdate = true;
	private boolean mOperatorCheckList = false;

	/**
	 * Install parameter value; when it is not blank, point selections take the fourth value (index
	 * 3) of the LOV result instead of the first.
	 */
	private String mALTPOINT = null;
	/**
	 * Items whose values the formula changed; getTolerancedataSuccess searches this list when a
	 * tolerance reply does not match mCurrentRecord.
	 */
	private ArrayList<R5ACTCHECKLISTS> mItemValuesChanged = null;

	public R5ACTCHECKLISTS getCurrentRecord() {
		return mCurrentRecord;
	}

	public void setCurrentRecord(R5ACTCHECKLISTS pCurrentRecord) {
		this.mCurrentRecord = pCurrentRecord;
	}

	@Override
	public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
		super.onCreateView(pInflater, pContainer, pSavedInstanceState);
		View view = pInflater.inflate(R.layout.wo_checklist_fragment, pContainer, false);
		// Keeps the soft keyboard hidden when the screen opens and pans the window instead of
		// resizing it.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setScreenSize();
		mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
		// Group sections come from session data, and onDestroy clears them there.
		mGroupSection = GenericUtility.getSessionData().getGroupSections();
		mR5EVENTS = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mLotoRecord = GenericUtility.getSessionData().getR5PermitToWorkLOTO();
		mOperatorCheckList = getActivity().getIntent().getBooleanExtra("IS_OPERATOR_CHECKLIST",false);
		mALTPOINT = GenericUtility.getInstallParameterValue("ALTPOINT");
		// setupControl needs mGroupSection and mLotoRecord, so every read above must come first;
		// the adapter it creates is configured later in onViewCreated.
		setupControl(view);
		setText(view);
		return view;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setScreenSize();
	}

	@Override
	public void onResume() {
		super.onResume();
		setScreenSize();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// clear session data
		GenericUtility.getSessionData().setGroupSections(null);
	}

	/**
	 * The title has three sources, checked in order: a LOTO record wins over the operator flag.
	 * For an activity it reads as "ACT_EVENT/ACT_ACT - EVT_DESC", and the text is cut with an
	 * ellipsis at the end when it is too long.
	 */
	private void setText(View pView) {
		TextView vPageTitle = (TextView) pView.findViewById(R.id.tvPageTitle);
		if(mLotoRecord != null){
			vPageTitle.setText(mLotoRecord.PWL_ISOLATIONMETHOD + "/" + mLotoRecord.PWL_ISOLATIONMETHOD_DESC);
		}else{
			if(!mOperatorCheckList){
				vPageTitle.setText(mActivity.ACT_EVENT + "/" + mActivity.ACT_ACT + " - " + mR5EVENTS.EVT_DESC);
			}else{
				vPageTitle.setText(mR5OPERATORCHECKLISTS.OCK_TASK+"/"+mR5OPERATORCHECKLISTS.OCK_TASK_DESC);
			}
		}
		vPageTitle.setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * Sizes the hosting window as a panel: on tablets 95% of the display width in portrait and 80%
	 * in landscape, on phones the full width, and always 96% of the height. For example, a
	 * 1280x800 landscape tablet gets 1024x768.
	 */
	private void setScreenSize() {
		Display display = Utility.currentActivity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		LayoutParams lp = Utility.currentActivity.getWindow().getAttributes();
		if(!Flags.ISPHONEAPP){
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				lp.width = (int) (size.x * .95f);
			} else {
				lp.width = (int) (size.x * .8);
			}
			lp.height = (int) (size.y * .96f);
		}else{
			lp.width = size.x;
			lp.height = (int) (size.y * .96f);
		}
		// This assignment replaces all existing window flags with FLAG_DIM_BEHIND alone.
		lp.flags = LayoutParams.FLAG_DIM_BEHIND;
		getActivity().getWindow().setAttributes(lp);
	}

	@Override
	public void onViewCreated(View pView, Bundle pSavedInstanceState) {
		super.onViewCreated(pView, pSavedInstanceState);
		// The controller is created here, after onCreateView has built the adapter, so the adapter
		// can take the controller's note dictionary in the branches below.
		mDataController = new CommonCheckListDataController();
		mDataController.mIsOperatorChecklist = mOperatorCheckList;
		mDataController.mGroupSection = mGroupSection;
		mDataController.observer = this;
		mEAMBaseActivity = (EAMBaseActivity) getActivity();
		// Hides any progress indicator still showing from the screen that opened this one.
		Utility.currentActivity.showHideProgress(false);
		if (mLotoRecord != null) {
			mDataController.mPermitToWorkLoto = mLotoRecord;
			mWOChecklistAdapter.setNoteDictionary(mDataController.getNoteDictionary());
		} else if(!mOperatorCheckList){
			mDataController.mR5ACTIVITIES = mActivity;
			mPERFORMBYRESPONSIBILITY = mActivity.ACT_PERFORMBYRESP;
			mPERFORMBY2RESPONSIBILITY = mActivity.ACT_PERFORMBY2RESP;
			mPERFORMBYRESPONSIBILITYDESC = mActivity.ACT_PERFORMBYRESP_DESC;
			mPERFORMBY2RESPONSIBILITYDESC = mActivity.ACT_PERFORMBY2RESP_DESC;
			// Both permission flags are read from the activity's additional fields and handed to
			// the adapter, which uses them to decide what can be edited.
			mDeptReadOnly = GenericUtility.isFlagValueChecked(
					(String)mActivity.additionalFields.get("WORKORDEREXT_HAS_DEPARTMENT_SECURITY"), false);
			mJtauthCanUpdate = GenericUtility.isFlagValueChecked(
					(String)mActivity.additionalFields.get("WORKORDEREXT_JTAUTH_CAN_UPDATE"),false);
			mWOChecklistAdapter.setDeptReadOnly(mDeptReadOnly);
			mWOChecklistAdapter.setJtAuthCanUpdate(mJtauthCanUpdate);
			mWOChecklistAdapter.setNoteDictionary(mDataController.getNoteDictionary());
		}else{
			mDataController.mR5OPERATORCHECKLISTS = mR5OPERATORCHECKLISTS;
			mDataController.mIsOperatorChecklist = mOperatorCheckList;
			// Operator checklists have only one responsibility, so the second responsibility code
			// and description stay null for the filter screen and the title logic.
			mPERFORMBYRESPONSIBILITY = mR5OPERATORCHECKLISTS.OCK_PERFORMBYRESPCODE;
			mPERFORMBYRESPONSIBILITYDESC = mR5OPERATORCHECKLISTS.OCK_PERFORMBYRESPCODE_DESC;
			// Points the static panel name at the operator approval panel.
			vRefreshPanels=OperatorChecklistApprovalPanelViewFragment.class.getSimpleName();
		}
	}

	private void setupControl(View pView) {
		ImageButton vCloseButton = (ImageButton) pView.findViewById(R.id.ibClose);
		vCloseButton.setVisibility(View.VISIBLE);
		// Finishes the host activity, then tells mObserver, with an empty userInfo, that the
		// checklist closed, and leaves insert mode.
		vCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
				HashMap<String, Object> userInfo = new HashMap<String, Object>();
				GenericUtility.notify(mObserver, userInfo, NotificationType.closeChecklist);
				Flags.ISINSERTMODE = false;
			}
		});
		final ExpandableListView vRootExpandableListView = (ExpandableListView) pView
				.findViewById(R.id.rootExpandableListView);
		// The adapter is given this fragment, the current activity and the same group-section list
		// that onViewCreated later hands to the controller.
		mWOChecklistAdapter = new WOChecklistAdapter(this,Utility.currentActivity, mGroupSection);
		mWOChecklistAdapter.setRootListView(vRootExpandableListView);
		vRootExpandableListView.setAdapter(mWOChecklistAdapter);
		mWOChecklistAdapter.setRootListView(vRootExpandableListView);
		
		// For LOTO records the WCLOTO permission check runs once at setup; an alert appears only
		// when updating is denied and the check wrote a message, and the list still loads either
		// way.
		if(mLotoRecord != null){
			StringBuilder lMessage = new StringBuilder();
			if (!new PermitToWorkLotoPermissionController(SessionData.getInstance().getR5PermitToWork(),
					SessionData.getInstance().getR5PermitToWorkLOTO()).
					canUpdateChecklist("WCLOTO",lMessage) 
					&& !GenericUtility.isEmptyString(lMessage.toString())){
				Utility.showAlertBox(lMessage.toString());
			}
		}
		final Button vCollapseAllButton = (Button) pView.findViewById(R.id.collapseButton);
		vCollapseAllButton.setText(GenericUtility.getString("Collapse All"));
		vCollapseAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter tracks the last expanded child and group, with -1 meaning none.
				// Resetting the child and refreshing closes the open row, and collapsing the group
				// goes through the list view itself.
				if (mWOChecklistAdapter.mLastExpandedChildPosition != -1) {
					mWOChecklistAdapter.mLastExpandedChildPosition = -1;
					mWOChecklistAdapter.notifyDataSetChanged();
				}
				if (mWOChecklistAdapter.mLastExpandedGroupPosition != -1) {
					vRootExpandableListView.collapseGroup(mWOChecklistAdapter.mLastExpandedGroupPosition);
					mWOChecklistAdapter.mLastExpandedGroupPosition = -1;
				}
			}
		});
		vFilterButton = (Button) pView.findViewById(R.id.filterButton);
		vFilterButton.setText(GenericUtility.getString("All"));
		final CommonCheckListEditFragment vObserver = this;
		// Registers this fragment as the filter screen's static observer and passes both
		// responsibilities, their descriptions, the current responsibility and the current filter,
		// so the screen opens showing the active selection.
		vFilterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChecklistFilterActivity.mObserver = vObserver;
				Intent vFilterIntent = new Intent(getActivity(), ChecklistFilterActivity.class);
				vFilterIntent.putExtra("PERFORMBYRESPONSIBILITY", mPERFORMBYRESPONSIBILITY);
				vFilterIntent.putExtra("PERFORMBY2RESPONSIBILITY", mPERFORMBY2RESPONSIBILITY);
				vFilterIntent.putExtra("PERFORMBYRESPONSIBILITYDESC", mPERFORMBYRESPONSIBILITYDESC);
				vFilterIntent.putExtra("PERFORMBY2RESPONSIBILITYDESC", mPERFORMBY2RESPONSIBILITYDESC);
				vFilterIntent.putExtra("Responsibility", mPerformByResponsibility);
				vFilterIntent.putExtra("Filter", mFilter);
				startActivity(vFilterIntent);
			}
		});
	}

	/**
	 * Stores the filter, responsibility and search text chosen on the filter screen and asks the
	 * controller to reload the items; GetCommonCheckListSuccess receives the result.
	 */
	public void getFilteredCheckList(NotificationData pNotification) {
		mFilter = (Filter) pNotification.userInfo.get("FILTER_OPTION");
		mPerformByResponsibility = (String) pNotification.userInfo.get("RESPONSIBILITY");
		mSearchText = (String) pNotification.userInfo.get("SEARCH_TEXT");
		mDataController.getCheckListItems(null, mPerformByResponsibility, mFilter, mSearchText);

	}

	/**
	 * Replaces the sections with the reloaded ones, or with an empty list when "Items" is missing
	 * or "0". It then labels the filter button and gives the same list to both the controller and
	 * the adapter, so their later edits and refreshes work on the same objects.
	 */
	public void GetCommonCheckListSuccess(NotificationData pNotification) {
		Utility.currentActivity.showHideProgress(false);
		String vItems = (String) pNotification.userInfo.get("Items");
		if (vItems != null && vItems.compareTo("0") != 0)
			mGroupSection = (ArrayList<GroupSection>) pNotification.userInfo.get("RECORDS");
		else
			// no items: use an empty list.
			mGroupSection = new ArrayList<GroupSection>();
		String vFilterTitle = "";
		// The label joins the filter name with the matching responsibility description, e.g. the
		// Required filter with the first responsibility gives "Required / <first description>". A
		// responsibility that matches neither code adds nothing.
		if (mFilter == Filter.Required)
			vFilterTitle = GenericUtility.getString("Required");
		else if (mFilter == Filter.FilterAttention)
			vFilterTitle = GenericUtility.getString("Attention");
		else
			vFilterTitle = GenericUtility.getString("All");
		if (!GenericUtility.isStringBlank(mPerformByResponsibility)) {
			if (GenericUtility.isStringEqual(mPerformByResponsibility, mPERFORMBYRESPONSIBILITY))
				vFilterTitle += " / " + mPERFORMBYRESPONSIBILITYDESC;
			else if (GenericUtility.isStringEqual(mPerformByResponsibility, mPERFORMBY2RESPONSIBILITY))
				vFilterTitle += " / " + mPERFORMBY2RESPONSIBILITYDESC;
		}
		mDataController.mGroupSection = mGroupSection;
		vFilterButton.setText(vFilterTitle);
		mWOChecklistAdapter.mGroupSection = mGroupSection;
		// setupValues runs before notifyDataSetChanged so the rows are redrawn from the new
		// sections.
		mWOChecklistAdapter.setupValues();
		mWOChecklistAdapter.notifyDataSetChanged();
	}

	/*
	 * @see
	 * com.branerix.android.eam.tablet.custom.RecordViewInputHandler#notifyValueChange(java.lang.String, java.lang.String[])
	 */
	@Override
	public void notifyValueChange(String pFieldName, String[] pValues) {
		// Copies a list-of-values selection into mCurrentRecord, which showLOV set, and saves it
		// through valueChanged. The meaning of each position in pValues depends on the field, and
		// names not listed here are ignored.
		switch (pFieldName) {
		// pValues holds description, code and organisation in that order; a blank code clears all
		// three, so a description never stays without its code.
		case "ACK_NONCONFORMITYTYPE": {
			mCurrentRecord.ACK_NONCONFORMITYTYPE_DESC = pValues[0];
			mCurrentRecord.ACK_NONCONFORMITYTYPE = pValues[1];
			mCurrentRecord.ACK_NONCONFORMITYTYPE_ORG = pValues[2];
			if (GenericUtility.isStringBlank(mCurrentRecord.ACK_NONCONFORMITYTYPE)) {
				mCurrentRecord.ACK_NONCONFORMITYTYPE_DESC = null;
				mCurrentRecord.ACK_NONCONFORMITYTYPE = null;
				mCurrentRecord.ACK_NONCONFORMITYTYPE_ORG = null;
			}
			valueChanged(mCurrentRecord);
			break;
		}
		case "ACK_SEVERITY": {
			mCurrentRecord.ACK_SEVERITY = pValues[0];
			mCurrentRecord.ACK_SEVERITY_DESC = pValues[1];
			// A severity marks a nonconformity and turns OK off. Clearing it only resets the
			// nonconformity flag and leaves ACK_OK as it was.
			if (!GenericUtility.isStringBlank(pValues[0])) {
				mCurrentRecord.ACK_OK = "-";
				mCurrentRecord.ACK_NONCONFORMITYFOUND = "+";
			} else {
				mCurrentRecord.ACK_NONCONFORMITYFOUND = "-";
			}
			valueChanged(mCurrentRecord);
			break;
		}
		case "ACK_RESOLUTION": {
			mCurrentRecord.ACK_RESOLUTION = pValues[0];
			mCurrentRecord.ACK_RESOLUTION_DESC = pValues[1];
			// RC or blank turns follow-up off and TR turns it on; any other code leaves
			// ACK_FOLLOWUP unchanged.
			if (GenericUtility.isStringEqual(mCurrentRecord.ACK_RESOLUTION, "RC")
					|| GenericUtility.isStringBlank(mCurrentRecord.ACK_RESOLUTION)) {
				mCurrentRecord.ACK_FOLLOWUP = "-";
			} else if (GenericUtility.isStringEqual(mCurrentRecord.ACK_RESOLUTION, "TR")) {
				mCurrentRecord.ACK_FOLLOWUP = "+";
			}
			valueChanged(mCurrentRecord);
			break;
		}
		case "ACK_NOT_APPLICABLE": {
			mCurrentRecord.ACK_NOT_APPLICABLE_DESC = pValues[0];
			mCurrentRecord.ACK_NOT_APPLICABLE = pValues[1];
			// Choosing a not-applicable value makes the adapter clear every other field, and the
			// true flag marks this as a value change, so a calculated-value item can run its
			// formula after the save.
			if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_NOT_APPLICABLE))
				mWOChecklistAdapter.clearAllFieldsExceptNA(mCurrentRecord);
			valueChanged(mCurrentRecord, true);
			break;
		}
		case "ACK_NOTE": {
			// if Note is not selected then set it to the first selection.
			if (GenericUtility.isStringBlank(mCurrentRecord.ACK_NOTES)) {
				mCurrentRecord.ACK_NOTES = pValues[0];
			} else if (!GenericUtility.isStringBlank(pValues[0])) {
				// An added note is appended with a comma, e.g. "Leak " plus "Rust" gives "Leak,
				// Rust"; a blank pick leaves the notes unchanged.
				mCurrentRecord.ACK_NOTES = mCurrentRecord.ACK_NOTES.trim() + ", " + pValues[0];
			}
			valueChanged(mCurrentRecord);
			break;
		}
		case "ACK_FROMPOINT": {
			// With ALTPOINT set, the point comes from the alternate-point position (index 3) of
			// the selection.
			if(!GenericUtility.isStringBlank(mALTPOINT)){
				mCurrentRecord.ACK_FROMPOINT = pValues[3];
			}else{
				mCurrentRecord.ACK_FROMPOINT = pValues[0];
			}
			// A range needs both ends, so a blank from-point clears all from- and to-point data.
			if (GenericUtility.isStringBlank(mCurrentRecord.ACK_FROMPOINT)) {
				mCurrentRecord.ACK_FROMPOINT = null;
				mCurrentRecord.ACK_FROMPOINT_UPLOAD = null;
				mCurrentRecord.ACK_FROMREFDESC = null;
				mCurrentRecord.ACK_FROMGEOREF = null;
				mCurrentRecord.ACK_TOPOINT = null;
				mCurrentRecord.ACK_TOPOINT_UPLOAD = null;
				mCurrentRecord.ACK_TOREFDESC = null;
				mCurrentRecord.ACK_TOGEOREF = null;
				mCurrentRecord.ACK_FROMPOINT_ALT_POINT = null;
				mCurrentRecord.ACK_TOPOINT_ALT_POINT  = null;
			}
			else {
				// The point must be numeric text, because BigDecimal throws NumberFormatException
				// otherwise. Reference description and geo reference are overwritten only when the
				// selection carries at least one of them.
				mCurrentRecord.ACK_FROMPOINT_UPLOAD = new BigDecimal(mCurrentRecord.ACK_FROMPOINT);
				mCurrentRecord.ACK_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(mCurrentRecord.ACK_FROMPOINT_UPLOAD.doubleValue());
				if (!GenericUtility.isStringBlank(pValues[1]) || !GenericUtility.isStringBlank(pValues[2])) {
					mCurrentRecord.ACK_FROMREFDESC = pValues[1];
					mCurrentRecord.ACK_FROMGEOREF = pValues[2];
				}
				// A from-point without a to-point becomes a one-point range: picking "12.5" with
				// no to-point sets the to-point to "12.5" as well.
				if (GenericUtility.isStringBlank(mCurrentRecord.ACK_TOPOINT)) {
					mCurrentRecord.ACK_TOPOINT = mCurrentRecord.ACK_FROMPOINT;
					mCurrentRecord.ACK_TOPOINT_UPLOAD = new BigDecimal(mCurrentRecord.ACK_TOPOINT);
				}
			}
			valueChanged(mCurrentRecord);
			break;
		}
		case "ACK_TOPOINT": {
			if(!GenericUtility.isStringBlank(mALTPOINT)){
				mCurrentRecord.ACK_TOPOINT = pValues[3];
			}else{
				mCurrentRecord.ACK_TOPOINT = pValues[0];
			}
			// A blank to-point also clears both ends; unlike the from-point case, a set to-point
			// never fills in a missing from-point, and valueChanged then clears the range if the
			// from-point is blank.
			if (GenericUtility.isStringBlank(mCurrentRecord.ACK_TOPOINT)) {
				mCurrentRecord.ACK_FROMPOINT = null;
				mCurrentRecord.ACK_TOPOINT_UPLOAD = null;
				mCurrentRecord.ACK_FROMREFDESC = null;
				mCurrentRecord.ACK_FROMGEOREF = null;
				mCurrentRecord.ACK_TOPOINT = null;
				mCurrentRecord.ACK_FROMPOINT_UPLOAD = null;
				mCurrentRecord.ACK_TOREFDESC = null;
				mCurrentRecord.ACK_TOGEOREF = null;
				mCurrentRecord.ACK_TOPOINT_ALT_POINT = null;
				mCurrentRecord.ACK_FROMPOINT_ALT_POINT = null;
			}
			else {
				mCurrentRecord.ACK_TOPOINT_UPLOAD = new BigDecimal(mCurrentRecord.ACK_TOPOINT);
				mCurrentRecord.ACK_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(mCurrentRecord.ACK_TOPOINT_UPLOAD.doubleValue());
				if (!GenericUtility.isStringBlank(pValues[1]) || !GenericUtility.isStringBlank(pValues[2])) {
					mCurrentRecord.ACK_TOREFDESC = pValues[1];
					mCurrentRecord.ACK_TOGEOREF = pValues[2];
				}
			}
			valueChanged(mCurrentRecord);
			break;
		}
		case "ACK_FINDING":{
			mCurrentRecord.ACK_FINDINGDISPLAY = pValues[0];
			mCurrentRecord.ACK_FINDING = pValues[1];
			valueChanged(mCurrentRecord);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Only change code "12" with a value change runs tolerance logic. A value that differs from
	 * ACK_VALUE_ORIGINAL asks for tolerance data, whose reply saves the record. A blank value
	 * resets the tolerance and nonconformity fields and saves at once. A value equal to the
	 * original and not blank sends nothing, and code "12" without a value change does nothing. Any
	 * other code saves directly.
	 */
	public void valueChanged(R5ACTCHECKLISTS pCurrentRecord, boolean pValueFieldUpdated, String pChangeCode) {
		if (GenericUtility.isStringEqual("12", pChangeCode) && pValueFieldUpdated) {
			mValueFieldUpdated = pValueFieldUpdated;
			if (!GenericUtility.isStringEqual(pCurrentRecord.ACK_VALUE,pCurrentRecord.ACK_VALUE_ORIGINAL)) {
				// execute tolerance trigger
				getToleranceData(pCurrentRecord);
			} else if(GenericUtility.isStringBlank(pCurrentRecord.ACK_VALUE)){
				// reset tolerance related data
				pCurrentRecord.ACK_TOLERANCESEVERITY = null;
				pCurrentRecord.ACK_TOLERANCE_NCF_TYPE = null;
				pCurrentRecord.ACK_TOLERANCE_NCF_TYPE_ORG = null;
				pCurrentRecord.ACK_TOLERANCECRNONCONFORMITY = "-";
				pCurrentRecord.ACK_OK = "-";
				pCurrentRecord.ACK_NONCONFORMITYFOUND = "-";
				pCurrentRecord.ACK_NONCONFORMITYTYPE = null;
				pCurrentRecord.ACK_NONCONFORMITYTYPE_ORG = null;
				pCurrentRecord.ACK_SEVERITY = null;
				pCurrentRecord.ACK_SEVERITY_DESC = null;
				valueChanged(pCurrentRecord, pValueFieldUpdated);
			}
		} else if (!GenericUtility.isStringEqual("12", pChangeCode)) {
			valueChanged(pCurrentRecord, pValueFieldUpdated);
		}
	}

	/**
	 * Saves without marking a value change, so no formula recalculation follows.
	 */
	private void valueChanged(R5ACTCHECKLISTS pCurrentRecord) {
		valueChanged(pCurrentRecord, false);
	}

	/**
	 * Shows progress, which commonCheckListUpdateSuccess or UpdateFailure hides. Because a range
	 * needs both ends, a blank on either side clears all point data before saving. mCurrentRecord
	 * is set so the success handler knows which item was saved.
	 */
	public void valueChanged(R5ACTCHECKLISTS pCurrentRecord, boolean pValueFieldUpdated) {
		Utility.currentActivity.showHideProgress(true);
		mValueFieldUpdated = pValueFieldUpdated;
		if (GenericUtility.isStringBlank(pCurrentRecord.ACK_FROMPOINT)
				|| GenericUtility.isStringBlank(pCurrentRecord.ACK_TOPOINT)) {
			pCurrentRecord.ACK_FROMPOINT = null;
			pCurrentRecord.ACK_FROMPOINT_UPLOAD = null;
			pCurrentRecord.ACK_FROMREFDESC = null;
			pCurrentRecord.ACK_FROMGEOREF = null;
			pCurrentRecord.ACK_TOPOINT = null;
			pCurrentRecord.ACK_TOPOINT_UPLOAD = null;
			pCurrentRecord.ACK_TOREFDESC = null;
			pCurrentRecord.ACK_TOGEOREF = null;
			pCurrentRecord.ACK_FROMPOINT_ALT_POINT = null;
			pCurrentRecord.ACK_TOPOINT_ALT_POINT = null;
		}
		mCurrentRecord = pCurrentRecord;
		mDataController.mReturnToCommonChecklistFragment = true;
		mDataController.updateChecklistItem(pCurrentRecord);
	}

	/**
	 * Runs after each saved item: it may recalculate formula items, then reloads repeating items
	 * when needed, and finally recomputes the sections for the source's object and redraws the
	 * list.
	 */
	public void commonCheckListUpdateSuccess(NotificationData pNotification) {
		Utility.currentActivity.showHideProgress(false);
		// if update operation is successful and if its value field changed, if calculated value flag enabled then
		// execute formula
		if (mValueFieldUpdated
				&& GenericUtility.isFlagValueChecked(mCurrentRecord.ACK_SRCCALCULATEDVALUE, false)) {
			// The controller computes the formula over all sections and returns the items whose
			// values changed; each one then gets its own tolerance request.
			mItemValuesChanged = mDataController.calculatedValueFromFormula(mGroupSection,
					mCurrentRecord);
			if (mItemValuesChanged != null && mItemValuesChanged.size() > 0) {
				mValueFieldUpdated = false;
				// getToleranceData sets mCurrentRecord to each item in turn, so after the loop it
				// holds the last one. Each reply comes back through getTolerancedataSuccess and
				// valueChanged with mValueFieldUpdated false, so the next success does not
				// recalculate the formula again, and the chain stops.
				mCurrentRecord = null;
				for (int i = 0; i < mItemValuesChanged.size(); i++) {
					mValueFieldUpdated = false;
					getToleranceData(mItemValuesChanged.get(i));
				}
			}
		}
		String lTempObject = "";
		String lTempObjectOrg = "";
		// The object passed to setGroupSections depends on the source: the item's own object for
		// LOTO, the activity header object, or the operator checklist's object.
		if (mLotoRecord != null) {
			lTempObject = mCurrentRecord.ACK_OBJECT;
			lTempObjectOrg = mCurrentRecord.ACK_OBJECT_ORG;
		}else if(!mOperatorCheckList){
			lTempObject = mActivity.ACT_HEADER_OBJECT;
			lTempObjectOrg = mActivity.ACT_HEADER_OBJECT_ORG;
		}else{
			lTempObject = mR5OPERATORCHECKLISTS.OCK_OBJECT;
			lTempObjectOrg=mR5OPERATORCHECKLISTS.OCK_OBJECT_ORG;
		}
		// A non-blank occurrence marks a repeating item. A non-final occurrence reloads only when
		// no later occurrence is loaded yet, while the final occurrence always reloads. Both
		// reloads pass a null search text, so any search entered on the filter screen is dropped.
		if (!GenericUtility.isStringBlank(mCurrentRecord.ACK_OCCURRENCE)) {
			if (!GenericUtility.isFlagValueChecked(mCurrentRecord.ACK_FINALOCCURRENCE, false)) {
				if(checkLoadNewRepeatingItem()){
					mDataController.getCheckListItems(null, mPerformByResponsibility, mFilter, null);
				}
			}
			else if(!GenericUtility.isStringBlank(mCurrentRecord.ACK_OCCURRENCE) &&
					GenericUtility.isFlagValueChecked(mCurrentRecord.ACK_FINALOCCURRENCE, false)){
				mDataController.getCheckListItems(null, mPerformByResponsibility, mFilter, null);
			}
		}
		// This runs at once on the current sections, before any reload requested above has
		// answered.
		mDataController.setGroupSections(mGroupSection, lTempObject, lTempObjectOrg);
		mWOChecklistAdapter.notifyDataSetChanged();
	}
	
	/**
	 * @return true if no later occurrence of the current repeating item is loaded
	 */
	private boolean checkLoadNewRepeatingItem() {
		boolean lRepeatingOccurrenceIsFurthest = true;
		String lRepeatingItemParentKey = mCurrentRecord.ACK_PARENTKEY;
		int lRepeatingOccurrence = Integer.valueOf(mCurrentRecord.ACK_OCCURRENCE);
		if(mGroupSection != null && mGroupSection.size() > 0) {
			for(int i=0;i<mGroupSection.size();i++){
				ArrayList<ChecklistItem> lTempItem = mGroupSection.get(i).mCheckListItems;
				for(ChecklistItem item : lTempItem){
					R5ACTCHECKLISTS lTempACTCheckList = item.mR5ACTCHECKLISTS;
					if(GenericUtility.isStringEqual(lRepeatingItemParentKey, lTempACTCheckList.ACK_PARENTKEY)){
						String lTempOcc = lTempACTCheckList.ACK_OCCURRENCE;
						if(!GenericUtility.isStringBlank(lTempOcc) && Integer.valueOf(lTempOcc) > lRepeatingOccurrence){
							lRepeatingOccurrenceIsFurthest = false;
							break;
						}
					}
				}
			}
		}
		return lRepeatingOccurrenceIsFurthest;
	}

	/**
	 * Requests the tolerance evaluation for the given checklist item.
	 */
	private void getToleranceData(R5ACTCHECKLISTS pTolerance) {
		// The record is remembered so that getTolerancedataSuccess can match the reply by
		// ACK_CODE.
		mCurrentRecord = pTolerance;
		mDataController.mReturnToCommonChecklistFragment = true;
		mDataController.getToleranceData(pTolerance);
	}

	/**
	 * Finds the item the reply is about: mCurrentRecord when its ACK_CODE matches, otherwise the
	 * matching item in mItemValuesChanged, and a reply matching neither is ignored. The updated
	 * item is then saved with the current mValueFieldUpdated.
	 */
	public void getTolerancedataSuccess(NotificationData pNotification) {
		String vReturnValue = (String) pNotification.userInfo.get("recordExist");
		String vPassedAckCode = (String) pNotification.userInfo.get("ACK_CODE");
		String vToleranceSeverity = (String) pNotification.userInfo.get("toleranceSeverity");
		String vTolerancCreateNCF = (String) pNotification.userInfo.get("tolerancCreateNCF");
		String vToleranceNCFType = (String) pNotification.userInfo.get("toleranceNCFType");
		String vToleranceNCFTypeDesc = (String) pNotification.userInfo.get("toleranceNCFTypeDesc");
		String vToleranceNCFTypeOrg = (String) pNotification.userInfo.get("toleranceNCFTypeOrg");
		R5ACTCHECKLISTS lChecklistRecord = null;
		if (mCurrentRecord != null && GenericUtility.isStringEqual(vPassedAckCode, mCurrentRecord.ACK_CODE))
			lChecklistRecord = mCurrentRecord;
		else if (mItemValuesChanged != null && mItemValuesChanged.size() > 0) {
			for (int i = 0; i < mItemValuesChanged.size(); i++) {
				if (GenericUtility.isStringEqual(vPassedAckCode, mItemValuesChanged.get(i).ACK_CODE)) {
					lChecklistRecord = mItemValuesChanged.get(i);
					break;
				}
			}
		}
		if (lChecklistRecord != null) {
			// A matching tolerance ("YES") copies its severity and nonconformity type into both
			// the tolerance fields and the nonconformity fields, turns OK off, and looks up the
			// severity description in the SEVE codes.
			if (GenericUtility.isStringEqual("YES", vReturnValue)) {
				lChecklistRecord.ACK_TOLERANCESEVERITY = vToleranceSeverity;
				lChecklistRecord.ACK_TOLERANCE_NCF_TYPE = vToleranceNCFType;
				lChecklistRecord.ACK_TOLERANCE_NCF_TYPE_ORG = vToleranceNCFTypeOrg;
				lChecklistRecord.ACK_TOLERANCECRNONCONFORMITY = vTolerancCreateNCF;
				lChecklistRecord.ACK_OK = "-";
				lChecklistRecord.ACK_NONCONFORMITYFOUND = vTolerancCreateNCF;
				lChecklistRecord.ACK_NONCONFORMITYTYPE = vToleranceNCFType;
				lChecklistRecord.ACK_NONCONFORMITYTYPE_ORG = vToleranceNCFTypeOrg;
				lChecklistRecord.ACK_NONCONFORMITYTYPE_DESC = vToleranceNCFTypeDesc;
				lChecklistRecord.ACK_SEVERITY = vToleranceSeverity;
				lChecklistRecord.ACK_SEVERITY_DESC = GenericUtility.getUCodeDesc("SEVE",
						vToleranceSeverity);
				// A value more than one unit outside the slider range clears only the tolerance
				// fields and keeps the nonconformity fields. With min 0 and max 10, a value of
				// 11.5 is cleared because it is above 11, while 10.8 is kept. intValue drops the
				// fractional part of both bounds first.
				if (lChecklistRecord.ACK_MINSLIDERVALUE != null
						&& lChecklistRecord.ACK_MAXSLIDERVALUE != null) {
					int vMinRange = lChecklistRecord.ACK_MINSLIDERVALUE.intValue();
					int vMaxRange = lChecklistRecord.ACK_MAXSLIDERVALUE.intValue();
					if (!GenericUtility.isStringBlank(lChecklistRecord.ACK_VALUE)) {
						double vDoubleValue = Double.valueOf(lChecklistRecord.ACK_VALUE);
						if (vDoubleValue < vMinRange - 1 || vDoubleValue > vMaxRange + 1) {
							lChecklistRecord.ACK_TOLERANCESEVERITY = null;
							lChecklistRecord.ACK_TOLERANCE_NCF_TYPE = null;
							lChecklistRecord.ACK_TOLERANCE_NCF_TYPE_ORG = null;
							lChecklistRecord.ACK_TOLERANCECRNONCONFORMITY = "-";
						}
					}
				}
			} else {
				// No matching tolerance: the item counts as OK, and every tolerance and
				// nonconformity field is cleared.
				lChecklistRecord.ACK_TOLERANCESEVERITY = null;
				lChecklistRecord.ACK_TOLERANCE_NCF_TYPE = null;
				lChecklistRecord.ACK_TOLERANCE_NCF_TYPE_ORG = null;
				lChecklistRecord.ACK_TOLERANCECRNONCONFORMITY = "-";
				lChecklistRecord.ACK_OK = "+";
				lChecklistRecord.ACK_NONCONFORMITYFOUND = "-";
				lChecklistRecord.ACK_NONCONFORMITYTYPE = null;
				lChecklistRecord.ACK_NONCONFORMITYTYPE_ORG = null;
				lChecklistRecord.ACK_NONCONFORMITYTYPE_DESC = null;
				lChecklistRecord.ACK_SEVERITY = null;
				lChecklistRecord.ACK_SEVERITY_DESC = null;
			}
			valueChanged(lChecklistRecord, mValueFieldUpdated);
		}
	}

	public void showLOV(String pRequestType, R5ACTCHECKLISTS pCurrentRecord) {
		// Sets mCurrentRecord first, because notifyValueChange writes the later selection into it.
		mCurrentRecord = pCurrentRecord;
		LOVData lLov = mDataController.getLOVDataSource(pRequestType, pCurrentRecord);
		Variables.REC_POS_LOV = 1;
		LovPopup vLovPopup = new LovPopup(mEAMBaseActivity, this, lLov);
		vLovPopup.Show(this.getView());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		if (resultIntent == null) {
			return;
		}
		String lReloadMapConfiguration = resultIntent.getStringExtra("RELOADMAPCONFIGURATIONID");
		if (!GenericUtility.isEmptyString(lReloadMapConfiguration)) {
			mWOChecklistAdapter.reloadPointSelectionForMapConfig(lReloadMapConfiguration);
		} else {
			String lFromPoint = resultIntent.getStringExtra("FROMPOINT");
			String lToPoint = resultIntent.getStringExtra("TOPOINT");
			// Returns without saving when nothing would change: for each end, the current point is
			// blank or equal to the returned one, and a returned point is not being placed on a
			// null field. For example, current 5 and 7 with result 5 and 7 returns, while a null
			// from-point with result 5 goes on to save.
			if ((GenericUtility.isStringBlank(mCurrentRecord.ACK_FROMPOINT) ||
					GenericUtility.isStringEqual(lFromPoint, mCurrentRecord.ACK_FROMPOINT)) &&
					(GenericUtility.isStringBlank(mCurrentRecord.ACK_TOPOINT) ||
					GenericUtility.isStringEqual(lToPoint, mCurrentRecord.ACK_TOPOINT))  &&
					(lFromPoint == null || mCurrentRecord.ACK_FROMPOINT != null) &&
					(lToPoint == null || mCurrentRecord.ACK_TOPOINT != null))
				return;
			// Both ends are overwritten from the result and parsed into BigDecimal when not blank;
			// valueChanged then clears both ends if either one is blank.
			mCurrentRecord.ACK_FROMPOINT = resultIntent.getStringExtra("FROMPOINT");
			mCurrentRecord.ACK_FROMPOINT_UPLOAD = GenericUtility.isStringBlank(mCurrentRecord.ACK_FROMPOINT)
					? null : new BigDecimal(mCurrentRecord.ACK_FROMPOINT);
			mCurrentRecord.ACK_TOPOINT = resultIntent.getStringExtra("TOPOINT");
			mCurrentRecord.ACK_TOPOINT_UPLOAD = GenericUtility.isStringBlank(mCurrentRecord.ACK_TOPOINT)
					? null : new BigDecimal(mCurrentRecord.ACK_TOPOINT);
			valueChanged(mCurrentRecord);
		}
	}

	/**
	 * Hides progress and shows the "fault" text from the controller.
	 */
	public void UpdateFailure(NotificationData pNotification) {
		Utility.currentActivity.showHideProgress(false);
		String vFault = (String) pNotification.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(vFault);
	}

	public void addDocuments(R5ACTCHECKLISTS pRecord) {
		mCurrentRecord = pRecord;
		// Operator-checklist items ("OPCK") are saved before the document screen opens when not in
		// connected mode.
		if(GenericUtility.isStringEqual(pRecord.ACK_RENTITYID, "OPCK") && !Flags.OPCHKCONNECTEDMODE)
			valueChanged(mCurrentRecord);
		ImageGridViewActivity.mObserver = this;
		Intent vIntent = new Intent(Utility.currentActivity, ImageGridViewActivity.class);
		vIntent.putExtra("RECORD_DATA", pRecord);
		// Read-only applies under department security, when the job-type authority cannot update,
		// or when the item has neither responsibility; && binds tighter than ||, so the last two
		// conditions are grouped.
		vIntent.putExtra(Constants.READY_ONLY_VIEW,mDeptReadOnly || !mJtauthCanUpdate ||
				!pRecord.hasResposiblity && !pRecord.hasMeasureResposiblity);
		vIntent.putExtra("CHECKLISTDOCUMENT",true);
		// The screen name follows the source; activity checklists pass none.
		if (mOperatorCheckList)
			vIntent.putExtra("SCREEN_NAME", "BCOPCL");
		else if (mLotoRecord != null)
			vIntent.putExtra("SCREEN_NAME", "WCLOTO");
		Utility.currentActivity.startActivity(vIntent);
	}

	/**
	 * Opens the task checklist's comments for the TCLI entity, keyed by ACK_TASKCHECKLISTCODE, in
	 * a read-only popup without a save button.
	 */
	public void getComment(R5ACTCHECKLISTS pRecord) {
		R5ADDETAILS lComment = new R5ADDETAILS();
		lComment.ADD_ENTITY = GenericUtility.getEntity("TCLI");
		lComment.ADD_TYPE = "*";
		lComment.ADD_CODE = pRecord.ACK_TASKCHECKLISTCODE;
		Intent intent = new Intent(Utility.currentActivity, CommentPopupViewActivity.class);
		intent.putExtra("FRAGMENT_TAG", "RVCommentsEditFragment");
		intent.putExtra("IS_ADD_MODE", Boolean.FALSE);
		intent.putExtra("HIDE_SAVE_BUTTON", Boolean.TRUE);
		intent.putExtra(Constants.CheckListComments, "CheckListComments");
		intent.putExtra("R5ADDETAILS", lComment);
		intent.putExtra(Constants.READY_ONLY_VIEW, true);
		if (mOperatorCheckList)
			intent.putExtra("SCREEN_NAME", "BCOPCL");
		Utility.currentActivity.startActivity(intent);
	}

	@Override
	public void refreshRVDocument(NotificationData pNotification) {
		ArrayList lDocList = (ArrayList) pNotification.userInfo
				.get("DOCUMENTLIST");
		if (lDocList != null && lDocList.size() > 0) {
			mCurrentRecord.ACK_DOCCOUNT = lDocList.size();
		} else {
			mCurrentRecord.ACK_DOCCOUNT = 0;
		}
		mWOChecklistAdapter.notifyDataSetChanged();
	}
}
