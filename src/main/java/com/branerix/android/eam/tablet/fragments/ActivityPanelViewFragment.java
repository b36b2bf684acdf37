/*
 * Shows one work-order activity in a panel built from screen configuration, and drives its
 * checklist entry, its condition-as-found control and its start/stop labour timer. onCreateView
 * builds the renderer and controllers, then calls refreshPanel, which asks ActivityDataController
 * for the record. The controllers report back by calling the public methods here by name, because
 * this fragment is set as their observer. GetActivity decides checklist access and chains three
 * requests: the condition-as-found grid, the default responsibilities and the start/stop status.
 * The R5FLEETBOOKLABOR model from the status request sets the start/stop/reset buttons and a
 * Handler-driven one-second timer, and is handed back to the controller on each start, stop or
 * reset.
 */
package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.common.UIcls.UIParams;
import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.ActivityDataController;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.CommonCheckListDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.EnhancedCheckListDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5FLEETBOOKLABOR;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityPanelViewFragment extends BasePanelViewFragment {

	/**
	 * Container the renderer draws the configured fields into; it is drawn again on each refresh
	 * and on each loaded record.
	 */
	private RelativeLayout mParent_layout;

	/**
	 * Controller for loading the record and for the start/stop/reset calls, kept apart from the
	 * inherited mDataController, which supplies the screen configuration.
	 */
	private ActivityDataController mActivityDataController;
	private ScreenRenderer mScreenRenderer;
	private SessionData mSession;
	/**
	 * Current record. It is first read from the host Intent, then replaced by the controller's
	 * loaded record in GetActivity, and later changed in place by the condition-as-found and
	 * default-responsibility callbacks.
	 */
	private R5ACTIVITIES mActivity = null;
	/**
	 * Read from the host Intent's EQUIPMENTHISTORYFLAG extra. When true, start/stop and the
	 * checklist are hidden and the edit button is relabelled for viewing.
	 */
	private Boolean mEquipmentHistoryFlag = false;
	private Button mStartStop, mReset, mChecklist;
	private TextView mTime;
	private Handler mHandler;
	private static final String ACT_DETAIL_PANEL_FRAGMENT = ActivityDetailPanelFragment.class.getSimpleName();
	/**
	 * Makes the spinner listener ignore its first callback, which fires once the adapter and
	 * selection are set, so that filling the spinner does not save a condition.
	 */
	private Boolean mFirstTimeLoad = true;

	/**
	 * Labour booking state: the started flag, the start and end dates and the reset flag.
	 * setFleetModel replaces it whenever a status or old-style stop callback arrives.
	 */
	private R5FLEETBOOKLABOR mFleetBookLabor = null;
	/**
	 * The most recently posted timer tick; stopTimer removes it from the handler.
	 */
	private Runnable mRunnable;
	/**
	 * Checklist header from the default-checklist callback, read again by
	 * enableDisableConditionAsFound for the two performer responsibilities.
	 */
	private HashMap<String, Object> mChecklistDefaultResponsibilities;
	/**
	 * Delay between timer ticks, set to 1000 ms in refreshTimer.
	 */
	private long millisInFuture;
	
	private PlayerControlUtil mPlayerControlUtil;

	/**
	 * Condition-as-found choices. One row gives a checkbox; two or more give a spinner.
	 */
	private GridData mData;
	private CheckBox mConditionAsFoundBool;
	private Spinner mConditionAsFoundCombo;
	private TextView mConditionAsFoundBoolLable;
	private TextView mConditionAsFoundComboLable;
	private int[] mTimeArray;
	/**
	 * Whether the user's responsibilities allow checklist use. GetActivity computes it, and it
	 * gates the condition-as-found request and the field enabling.
	 */
	private Boolean mEnableChecklistButton = true;
	/**
	 * Two checklist back ends. The common one is used when the 11.4 feature is on and enhanced
	 * planning is off; otherwise the enhanced one is used.
	 */
	private EnhancedCheckListDataController mEnhancedCheckListDataController;
	private CommonCheckListDataController mCommonCheckListDataController;


	/**
	 * States of the timer buttons. Each value's name also serves as the translation key for the
	 * button label.
	 */
	public enum PlayerType {

		START, STOP, RESET;

	}

	/**
	 * Sets a timer button's icon and label together, so the two always match the given state.
	 */
	public class PlayerControlUtil {

		/**
		 * The view must be a Button because of the casts below. A null playerType leaves the
		 * drawable null, which clears the icon.
		 */
		public void setDrawable(Context context, View view,	PlayerType playerType) {

			Drawable drawable = null;

			if (PlayerType.START == playerType) {
				drawable = ContextCompat.getDrawable(context, R.drawable.start);
			}

			else if (PlayerType.STOP == playerType) {
				drawable = ContextCompat.getDrawable(context, R.drawable.stop);
			}

			else if (PlayerType.RESET == playerType) {
				drawable = ContextCompat.getDrawable(context, R.drawable.reset);
			}

			((Button) view).setCompoundDrawablesWithIntrinsicBounds(null,
					drawable, null, null);
			((Button) view).setText(GenericUtility.getString(String.valueOf(playerType)));
		}
	}

	/**
	 * Inflates the generic renderer layout and initialises the base controller, whose screen
	 * config feeds the renderer. It creates a separate ActivityDataController as the record
	 * source, then refreshPanel renders and requests the record before setControllEvents looks up
	 * the rendered buttons.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_default_screenrenderer, container, false);
		TextView headerTV = (TextView) view.findViewById(R.id.fragment_header_txt);
		headerTV.setText(GenericUtility.getString("Activity"));
		mParent_layout = (RelativeLayout) view.findViewById(R.id.parent_layout);
		mDataController = EAMBaseController.init(new ActivityDataController(), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		mScreenRenderer = new ScreenRenderer(getActivity(), "ActivityDetailItem", this, mDataController.mScreenConfig.getScreenConfig());
		mSession = Utility.getSession();
		mHandler = new Handler();

		mFleetBookLabor = new R5FLEETBOOKLABOR();
		mActivityDataController = new ActivityDataController();
		// Registering as observer is what routes the controller's callbacks (GetActivity,
		// StartActivitySuccessful and so on) to this fragment.
		mActivityDataController.observer = this;
		refreshPanel();
		setControllEvents();
		mEnhancedCheckListDataController = new EnhancedCheckListDataController();
		mEnhancedCheckListDataController.observer = this;
		mCommonCheckListDataController = new CommonCheckListDataController();
		mCommonCheckListDataController.observer = this;
		return view;
	}

	/**
	 * Finds the timer, start/stop and checklist controls among the rendered fields and resets them
	 * to their defaults. It runs at creation and again from GetActivity after the screen is drawn
	 * again, so the defaults are reapplied each time.
	 */
	private void setControllEvents() {
		mReset = (Button) mScreenRenderer.getField("ACT_RESETBTN");
		// Reset stays hidden until the status callback reports a running activity.
		mReset.setVisibility(View.INVISIBLE);
		mStartStop = (Button) mScreenRenderer.getField("ACT_STARTBTN");
		mChecklist = (Button) mScreenRenderer.getField("ACT_CHECKLISTBTN");
		// The checklist button stays hidden until GetActivity knows whether checklist items exist.
		mChecklist.setVisibility(Button.GONE);
		// The timer field is looked up as a Button but only its text is used.
		mTime = (Button) mScreenRenderer.getField("ACT_TIMER"); 
		// Shows the timer at zero, a small "Time Worked" label above bold "00:00:00".
		mTime.setText(getSpanableString("00:00:00"));
		mEquipmentHistoryFlag = getActivity().getIntent().getBooleanExtra("EQUIPMENTHISTORYFLAG", false);
		if (mEquipmentHistoryFlag) {
			mStartStop.setVisibility(Button.GONE);
			TextView mEditButton = (TextView) mScreenRenderer.getField("EDITBUTTON");
			mEditButton.setText(GenericUtility.getString("View Activity"));
		}
	}

	/**
	 * Callback for the record load. It publishes the loaded record and the session's events into
	 * the host Intent extras, where editActivity and the checklist launches read them later. It
	 * then sets the checklist button's state and starts the chained requests.
	 */
	public void GetActivity(NotificationData respData) {
		Utility.currentActivity.showHideProgress(false);
		mScreenRenderer.renderScreenOnView(mParent_layout);
		mActivity = mActivityDataController.mRecordValue;
		getActivity().getIntent().putExtra("R5ACTIVITIES", mActivity);
		getActivity().getIntent().putExtra("R5EVENTS", GenericUtility.getSessionData().getR5Events());
		mScreenRenderer.setModel(mActivity);
		HashMap<String, Object> headerData = SessionData.getInstance()
				.getR5Activities().additionalFields;
		// Boolean.valueOf is true only for the text "true" in any case; a missing key or null
		// gives false.
		Boolean hasChecklist = Boolean.valueOf((String) headerData.get("HAS_CHECKLIST_ITEMS"));

		setControllEvents();
		if (mEquipmentHistoryFlag) {

			mChecklist.setVisibility(Button.GONE);
		} else {
			if(hasChecklist){
				mEnableChecklistButton = true;
				mChecklist.setVisibility(Button.VISIBLE);

				ArrayList<String> userResp = mActivity.USERRESPONSIBILITY;
				String viewOnlyResp = (String) headerData.get("VIEW_ONLY_RESP");
				String performByResp = mActivity.ACT_PERFORMBY2RESP; 
				String PerformByCurrentLoggedInUserResp = mActivity.ACT_PERFORMBYRESP; 
				String reviewerResp = mActivity.ACT_REVIEWRESP; 
				// A null responsibility list is treated as empty, so contains() below simply
				// fails.
				if(userResp == null){
					userResp = new ArrayList<String>();
				}
				// The button is disabled only when all three of view-only, performer and reviewer
				// responsibilities are set and the user holds none of them. A blank or held one
				// keeps it enabled. Example: view-only "A" not held, performer "B" not held,
				// reviewer blank: the reviewer clause is false, so the button stays enabled.
				if(!(GenericUtility.isStringBlank(viewOnlyResp) || userResp.contains(viewOnlyResp)) &&
						!(GenericUtility.isStringBlank(PerformByCurrentLoggedInUserResp) || userResp.contains(PerformByCurrentLoggedInUserResp)) &&
						!(GenericUtility.isStringBlank(reviewerResp) || userResp.contains(reviewerResp))
						){
					mEnableChecklistButton = false;
				}
				// The second-performer responsibility overrides the rule above. If it is set and
				// the user holds it, the button is enabled even after being disabled.
				if(!(GenericUtility.isStringBlank(performByResp) || !userResp.contains(performByResp))){
					mEnableChecklistButton = true;
				}
				mChecklist.setEnabled(mEnableChecklistButton);
				// A disabled button stays visible but is greyed, so the user can see that a
				// checklist exists.
				if(!mEnableChecklistButton){
					mChecklist.setVisibility(Button.VISIBLE);
					mChecklist.setEnabled(false);
					mChecklist.setBackgroundColor(Color.GRAY);
				} 
				Boolean enableEnhancedPlanning = Boolean.valueOf((String) SessionData.getInstance().getR5Activities().additionalFields.get("HAS_ENABLED_ENHANCED_PLANNING"));
				// The condition-as-found grid is fetched only for common checklists with the
				// button enabled. Its callback goes on to request the default responsibilities.
				if(GenericUtility.enableFeatureForVersion("11.4") && !enableEnhancedPlanning && mEnableChecklistButton){
					Utility.currentActivity.showHideProgress(true);
					mCommonCheckListDataController.mR5ACTIVITIES = mActivity;
					mCommonCheckListDataController.getChecklistCondAsFoundGrid();                                                                           
				}
			}else{
				// With no checklist items, the button still shows but is disabled and grey.
				mChecklist.setVisibility(Button.VISIBLE);				
				mChecklist.setEnabled(false);
				mChecklist.setBackgroundColor(Color.GRAY);
			}
		}

		// After the detail panel is refreshed, the status request's callback replaces
		// mFleetBookLabor and sets the start/stop buttons.
		panelToRefresh(ACT_DETAIL_PANEL_FRAGMENT);
		mActivityDataController.getActivityStartStopStatus();

	}

	/**
	 * Draws the screen again from the record held in the host Intent, stores its activity code in
	 * the session and asks for a fresh copy, which arrives in GetActivity. The Intent must carry
	 * R5ACTIVITIES, since ACT_ACT is read from it directly.
	 */
	@Override
	public void refreshPanel() {
		mScreenRenderer.renderScreenOnView(mParent_layout);
		mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
		mSession.activitySelected = mActivity.ACT_ACT;
		mScreenRenderer.setModel(mActivity);
		mDataController.observer = this;
		mActivityDataController.getActivity();
		List<UISection> screenConfig = mDataController.getScreenConfig();
		// A null configuration is treated as having no sections.
		int sectionSize = screenConfig != null ? screenConfig.size() : 0;
		for (int i = 0;i < sectionSize; i++) {
			UISection section = screenConfig.get(i);
			// Section names are compared against the translated title, so the linear reference
			// panel is added only for the section shown under that localised name.
			if (section.getSecName().equals(GenericUtility.getString("Linear Reference Details")))
				LoadLinearRefDetails(section);
		}
	}

	/**
	 * Opens the edit form in a dialog activity, using the event and activity held in the host
	 * Intent extras. The WCACTJ update check comes first; on refusal its message is shown and
	 * nothing opens.
	 */
	public void editActivity() {

		StringBuilder errorMessage = new StringBuilder();

		R5EVENTS r5Events = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		R5ACTIVITIES r5Activities = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
		ActivityPermissionController activityController = new ActivityPermissionController(r5Events, r5Activities);
		// canUpdate writes its refusal reason into errorMessage, which is shown as is.
		if(!activityController.canUpdate("WCACTJ", errorMessage)){
			DialogUtility.showAlertDialog(getView(), errorMessage.toString(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
			return;
		} else {
			Intent returnIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);		
			returnIntent.putExtra("R5EVENTS", r5Events);
			returnIntent.putExtra("R5ACTIVITIES", r5Activities);
			returnIntent.putExtra("IS_ADD_MODE", false);
			returnIntent.putExtra("FRAGMENT_TAG", "ActivityEditFragment");
			returnIntent.putExtra("EQUIPMENTHISTORYFLAG", mEquipmentHistoryFlag);
			getActivity().startActivityForResult(returnIntent,0);

		}
	}

	/**
	 * Needs select permission on WCJACK. It then picks the checklist back end by the same 11.4 and
	 * enhanced-planning rule as GetActivity; the items arrive in GetCommonCheckListSuccess or
	 * GetCheckListSuccess.
	 */
	public void checklistClicked() {		
		Boolean enableEnhancedPlanning = Boolean.valueOf((String) SessionData.getInstance().getR5Activities().additionalFields.get("HAS_ENABLED_ENHANCED_PLANNING"));
		if(!PermissionsController.getPermissions("WCJACK").select){
			DialogUtility.showAlertDialog(getView(), GenericUtility.getString("You do not have permission to perform this function."), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));	
			return;
		}

		if(GenericUtility.enableFeatureForVersion("11.4") && !enableEnhancedPlanning){
			mCommonCheckListDataController.mR5ACTIVITIES = mActivity;
			mCommonCheckListDataController.getCheckListItems(null, null, null, null);
		}else{ 
			mEnhancedCheckListDataController.isSynced = true;
			mEnhancedCheckListDataController.getCheckListItems(null, null);
		}
	}




	/**
	 * Enhanced checklist items have arrived. "Items" holds the count as text, and only a missing
	 * value or exactly "0" counts as none, so a non-empty count opens
	 * EnhancedCheckListEditFragment in a dialog activity.
	 */
	public void GetCheckListSuccess(NotificationData respData) {
		Utility.currentActivity.showHideProgress(false);
		String count = (String) respData.userInfo.get("Items");
		if(count == null || count.compareTo("0") == 0){
			Utility.currentActivity.showAlertBox(GenericUtility.getString("Checklist is not available in this Activity. Please sync with server."));
		}
		else{			
			Intent returnIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);
			returnIntent.putExtra("R5ACTIVITIES", mActivity);
			returnIntent.putExtra("R5EVENTS", getActivity().getIntent().getSerializableExtra("R5EVENTS"));
			returnIntent.putExtra("IS_ADD_MODE", false); 
			returnIntent.putExtra("FRAGMENT_TAG", "EnhancedCheckListEditFragment");
			// This is the Fragment's startActivity(Intent), not the private no-argument
			// startActivity below that starts the labour timer, and no result is awaited.
			startActivity(returnIntent);

		}		

	}

	/**
	 * Condition-as-found grid callback. With one row the checkbox shows, labelled with that row's
	 * description; with two or more the spinner shows. An empty grid or a null response leaves
	 * both as they were. In every case it goes on to request the default checklist
	 * responsibilities.
	 */
	public void getConditionAsFoundSuccess(NotificationData respData){
		Utility.currentActivity.showHideProgress(false);

		if (respData != null) {

			mData = (GridData) respData.userInfo.get("GRIDDATA");
			if (mData.fieldValues.size() > 0) {

				mConditionAsFoundBool = (CheckBox) mScreenRenderer.getField("CONDITIONFOUNDBOOL");
				mConditionAsFoundCombo = (Spinner) mScreenRenderer.getField("CONDITIONFOUNDCOMBO");
				mConditionAsFoundBoolLable = (TextView) mScreenRenderer.getField("CONDITIONFOUNDBOOL_DESC");
				mConditionAsFoundComboLable = (TextView) mScreenRenderer.getField("CONDITIONFOUNDCOMBO_DESC");

				if (mData.fieldValues.size() > 1) {

					mConditionAsFoundCombo.setVisibility(View.VISIBLE);
					mConditionAsFoundComboLable.setVisibility(View.VISIBLE);

				}

				else if (mData.fieldValues.size() == 1) {

					mConditionAsFoundBool.setVisibility(View.VISIBLE);
					mConditionAsFoundBoolLable.setVisibility(View.VISIBLE);
					mConditionAsFoundBoolLable.setText(mData.getFieldAsString("description", 0));
				}
			}
		}
		// The checklist controller reads the activity from this field, so it is set before each
		// request.
		mCommonCheckListDataController.mR5ACTIVITIES = mActivity;
		mCommonCheckListDataController.getCheckListsDefault();
	}

	/**
	 * Common checklist items have arrived. The group records are stored in session data before
	 * CommonCheckListEditFragment opens, and the host activity is set as that fragment's static
	 * observer so the editor can notify it.
	 */
	public void GetCommonCheckListSuccess(NotificationData respData){
		Utility.currentActivity.showHideProgress(false);		
		String count = (String) respData.userInfo.get("Items");
		if (count == null || count.compareTo("0") == 0) {
			Utility.currentActivity.showAlertBox(GenericUtility.getString("Checklist is not available in this Activity. Please sync with server."));
		} else {
			ArrayList groups = (ArrayList) respData.userInfo.get("RECORDS");
			Intent returnIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);
			returnIntent.putExtra("R5ACTIVITIES", mActivity);
			GenericUtility.getSessionData().setGroupSections(groups);
			returnIntent.putExtra("R5EVENTS", getActivity().getIntent().getSerializableExtra("R5EVENTS"));       
			returnIntent.putExtra("IS_ADD_MODE", false);
			CommonCheckListEditFragment.mObserver = getActivity();
			returnIntent.putExtra("FRAGMENT_TAG", "CommonCheckListEditFragment");
			startActivityForResult(returnIntent,0);
		}
	}


	/**
	 * Builds the two-line timer text. The label is shrunk to 70% and everything after it is bold.
	 * Example: "Time Worked\n00:01:05" spans 0 to 11 at 0.7 size and 11 to the end in bold, the
	 * newline included.
	 */
	private SpannableString getSpanableString(String times){
		String timeWorked = GenericUtility.getString("Time Worked");
		String wholeStr = timeWorked + "\n" + times;
		SpannableString mSS = new SpannableString(wholeStr);
		mSS.setSpan(new RelativeSizeSpan(0.7f), 0,timeWorked.length(), 0); 
		mSS.setSpan(new StyleSpan(Typeface.BOLD), timeWorked.length(),wholeStr.length(),0);
		return mSS;
	}

	/**
	 * Builds the linear reference panel from the section's fields, but only when the activity has
	 * a from-point. Each field with a value maps its label to that value: from and to geo and
	 * description fields get "From " or "To " prefixes, and the unit of measure is added beside
	 * the from-point. Labels are map keys, so a repeated label keeps the last value. The renderer
	 * is refreshed either way.
	 */
	private void LoadLinearRefDetails(UISection section) {
		if(!GenericUtility.isEmptyString(mActivity.ACT_FROMPOINT)){

			List<UIParams> controlList = section.getFieldName();
			HashMap<String, String> dic = new HashMap<String, String>();

			for (int index = 0; index < controlList.size(); index++) {
				if (GenericUtility.isStringEqual(controlList.get(index).getId(),"ACT_FROMPOINT") && !GenericUtility.isEmptyString(mActivity.ACT_FROMPOINT)) {
					dic.put(controlList.get(index).getLbl(), mActivity.ACT_FROMPOINT);
					if(mActivity.LINEARREFUOM != null){
						dic.put(GenericUtility.getString("Linear Ref. UOM "), GenericUtility.getLinearUOMDesc(mActivity.LINEARREFUOM));
					}
				}
				else if (GenericUtility.isStringEqual(controlList.get(index).getId(),"ACT_FROMGEOREF") && !GenericUtility.isEmptyString(mActivity.ACT_FROMGEOREF)) {
					dic.put(GenericUtility.getString("From ") + controlList.get(index).getLbl(), mActivity.ACT_FROMGEOREF);
				} 
				else if (GenericUtility.isStringEqual(controlList.get(index).getId(),"ACT_FROMREFDESC") && !GenericUtility.isEmptyString(mActivity.ACT_FROMREFDESC)) {
					dic.put(GenericUtility.getString("From ") + controlList.get(index).getLbl(), mActivity.ACT_FROMREFDESC);
				} 

				else if (GenericUtility.isStringEqual(controlList.get(index).getId(),"ACT_TOPOINT") && !GenericUtility.isEmptyString(mActivity.ACT_TOPOINT)) {
					dic.put(controlList.get(index).getLbl(), mActivity.ACT_TOPOINT);
				}
				else if (GenericUtility.isStringEqual(controlList.get(index).getId(),"ACT_TOGEOREF") && !GenericUtility.isEmptyString(mActivity.ACT_TOGEOREF)) {
					dic.put(GenericUtility.getString("To ") + controlList.get(index).getLbl(), mActivity.ACT_TOGEOREF);
				} 
				else if (GenericUtility.isStringEqual(controlList.get(index).getId(),"ACT_TOREFDESC") && !GenericUtility.isEmptyString(mActivity.ACT_TOREFDESC)) {
					dic.put(GenericUtility.getString("To ") + controlList.get(index).getLbl(), mActivity.ACT_TOREFDESC);
				} 
			}

			Utility.createLinearReferenceFieldsPanel(mScreenRenderer, dic, "Linear Reference Details");
		}



		mScreenRenderer.refresh();
	}


	/**
	 * Copies the checklist header's performer, reviewer, rejection and condition values onto the
	 * current record. A missing key becomes null and dates are parsed with getStr_date. The
	 * condition controls are updated only when the grid has at least one row, since those control
	 * references are only looked up when it does.
	 */
	public void GetDefaultCheckListSuccess(NotificationData respData){
		mChecklistDefaultResponsibilities = (HashMap<String, Object>) respData.userInfo.get("headerData");		
		mActivity.ACT_CONDITION_AS_FOUND = mChecklistDefaultResponsibilities.get("CONDITION_AS_FOUND") == null ? null : mChecklistDefaultResponsibilities.get("CONDITION_AS_FOUND").toString();
		mActivity.ACT_PERFORMEDBY = mChecklistDefaultResponsibilities.get("PERFORMEDBYUSERCODE") == null ? null : mChecklistDefaultResponsibilities.get("PERFORMEDBYUSERCODE").toString();
		mActivity.ACT_PERFORMEDBY2 = mChecklistDefaultResponsibilities.get("PERFORMEDBYUSERCODE2") == null ? null : mChecklistDefaultResponsibilities.get("PERFORMEDBYUSERCODE2").toString();
		mActivity.ACT_PERFORMEDBYDESC = mChecklistDefaultResponsibilities.get("PERFORMEDBYUSERDESC") == null ? null : mChecklistDefaultResponsibilities.get("PERFORMEDBYUSERDESC").toString();
		mActivity.ACT_PERFORMEDBYDESC2 = mChecklistDefaultResponsibilities.get("PERFORMEDBYUSERDESC2") == null ? null : mChecklistDefaultResponsibilities.get("PERFORMEDBYUSERDESC2").toString();
		mActivity.ACT_REVIEWEDBY = mChecklistDefaultResponsibilities.get("REVIEWEDBYUSERCODE") == null ? null : mChecklistDefaultResponsibilities.get("REVIEWEDBYUSERCODE").toString();
		mActivity.ACT_REVIEWEDBYDESC = mChecklistDefaultResponsibilities.get("REVIEWEDBYUSERDESC") == null ? null : mChecklistDefaultResponsibilities.get("REVIEWEDBYUSERDESC").toString();
		mActivity.ACT_REJECTPERFORMEDBY = mChecklistDefaultResponsibilities.get("REJECTPERFORMEDBY") == null ? null : mChecklistDefaultResponsibilities.get("REJECTPERFORMEDBY").toString();
		mActivity.ACT_REJECTPERFORMEDBY2 = mChecklistDefaultResponsibilities.get("REJECTPERFORMEDBY2") == null ? null : mChecklistDefaultResponsibilities.get("REJECTPERFORMEDBY2").toString();
		mActivity.ACT_REJECTREASON = mChecklistDefaultResponsibilities.get("REJECTREASON") == null ? null : mChecklistDefaultResponsibilities.get("REJECTREASON").toString();
		String performDate = mChecklistDefaultResponsibilities.get("PERFORMED_DATE") == null ? null : mChecklistDefaultResponsibilities.get("PERFORMED_DATE").toString();
		String performDate2 = mChecklistDefaultResponsibilities.get("PERFORMED2_DATE") == null ? null : mChecklistDefaultResponsibilities.get("PERFORMED2_DATE").toString();
		String reviewDate = mChecklistDefaultResponsibilities.get("REVIEWED_DATE") == null ? null : mChecklistDefaultResponsibilities.get("REVIEWED_DATE").toString();		
		mActivity.ACT_PERFORMED = performDate == null ? null : getStr_date(performDate);
		mActivity.ACT_PERFORMED2 = performDate2 == null ? null : getStr_date(performDate2);
		mActivity.ACT_REVIEWED = reviewDate == null ? null : getStr_date(reviewDate);

		if(mData != null && mData.fieldValues.size() > 0){
			enableConditionField();
			enableDisableConditionAsFound();
		}
	}

	/**
	 * Shows only the control matching the grid size. One row: the checkbox, checked whenever a
	 * condition code is stored. Two or more: the spinner, filled by getConditionDropdown.
	 */
	private void enableConditionField(){
		if(mData != null && mData.fieldValues != null &&  mData.fieldValues.size() == 1){
			mConditionAsFoundBoolLable.setVisibility(View.VISIBLE);
			mConditionAsFoundBool.setVisibility(View.VISIBLE);
			if (!GenericUtility.isEmptyString(mActivity.ACT_CONDITION_AS_FOUND)) {
				mConditionAsFoundBool.setChecked(true);
			} else {
				mConditionAsFoundBool.setChecked(false);
			}
			mConditionAsFoundBool.setEnabled(true);
			mConditionAsFoundCombo.setVisibility(View.GONE);
			mConditionAsFoundComboLable.setVisibility(View.GONE);
			mConditionAsFoundBoolLable.setText(mData.getFieldAsString("description", 0));
		}

		else if(mData != null && mData.fieldValues != null && mData.fieldValues.size() > 1){
			mConditionAsFoundComboLable.setVisibility(View.VISIBLE);
			mConditionAsFoundCombo.setVisibility(View.VISIBLE);
			mConditionAsFoundBoolLable.setVisibility(View.GONE);
			mConditionAsFoundBool.setVisibility(View.GONE);
			getConditionDropdown();
		}
	}


	/**
	 * Decides whether the condition controls are editable. If nobody has performed the checklist
	 * yet and the user may use it, they are editable when either performer responsibility is blank
	 * or held by the current user. Otherwise they are editable only when both are blank. Example:
	 * performed-by already set and responsibility "X": disabled.
	 */
	private void enableDisableConditionAsFound() {

		String performedByResponsible = (mChecklistDefaultResponsibilities.get("PERFORMBYRESPONSIBILITY") == null ? null : mChecklistDefaultResponsibilities.get("PERFORMBYRESPONSIBILITY").toString());	
		String performedByResponsible2 = (mChecklistDefaultResponsibilities.get("PERFORMBY2RESPONSIBILITY") == null ? null : mChecklistDefaultResponsibilities.get("PERFORMBY2RESPONSIBILITY").toString());	


		if(GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY) && GenericUtility.isEmptyString(mActivity.ACT_PERFORMEDBY2) && mEnableChecklistButton){
			if(GenericUtility.isEmptyString(performedByResponsible) || GenericUtility.getCurrentUserPerformedByResponsbility(performedByResponsible) || 
					GenericUtility.isEmptyString(performedByResponsible2) || GenericUtility.getCurrentUserPerformedByResponsbility(performedByResponsible2)
					){
				mConditionAsFoundBool.setEnabled(true);
				mConditionAsFoundCombo.setEnabled(true);
			}else{
				mConditionAsFoundBool.setEnabled(false);					
				mConditionAsFoundCombo.setEnabled(false);
			}
		}else{
			if (GenericUtility.isEmptyString(performedByResponsible) && GenericUtility.isEmptyString(performedByResponsible2)) {
				mConditionAsFoundBool.setEnabled(true);
				mConditionAsFoundCombo.setEnabled(true);
			}
			else {
				mConditionAsFoundBool.setEnabled(false);
				mConditionAsFoundCombo.setEnabled(false);
			}
		}
	}

	/**
	 * Fills the spinner with a "Select Condition" placeholder followed by each grid description,
	 * so grid row i appears at spinner position i + 1. An empty grid leaves the list null.
	 */
	private void getConditionDropdown() {
		List<String> conditionList = null;
		String ConditionAsFound = null;
		if (mData != null && mData.fieldValues != null && mData.fieldValues.size() > 0) { 
			for (int i = 0; i < mData.fieldValues.size(); i++) {
				if (conditionList == null) {
					conditionList = new ArrayList<String>();
					conditionList.add(GenericUtility.getString("Select Condition"));
				}
				conditionList.add(mData.getFieldAsString("description", i));

			}
		}

		if(!GenericUtility.isEmptyString(mActivity.ACT_CONDITION_AS_FOUND)){
			ConditionAsFound = GenericUtility.getUCodeDesc("CFOP", mActivity.ACT_CONDITION_AS_FOUND);
			for (int i = 0; i < mData.fieldValues.size(); i++) {
				if (GenericUtility.isStringEqual(ConditionAsFound, conditionList.get(i))) {
					mConditionAsFoundCombo.setSelection(i);
				}
			}
		}

		ArrayAdapter<String> caoAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, conditionList);
		caoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The stored code is turned into its description in the CFOP code list to find its spinner
		// position. No match gives -1, which falls back to the placeholder at position 0.
		int index = caoAdapter.getPosition(GenericUtility.getUCodeDesc("CFOP", mActivity.ACT_CONDITION_AS_FOUND));
		if (index == -1)
			index = 0;
		mConditionAsFoundCombo.setAdapter(caoAdapter);
		mConditionAsFoundCombo.setSelection(index);
		mConditionAsFoundCombo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The first callback after the adapter and selection are set, or a pick equal to
				// the stored condition (the placeholder for none), only clears the flag and saves
				// nothing.
				if (mFirstTimeLoad
						|| GenericUtility.isStringEqual(mConditionAsFoundCombo.getSelectedItem().toString(), GenericUtility.isEmptyString(mActivity.ACT_CONDITION_AS_FOUND)
								? caoAdapter.getItem(0) : GenericUtility.getUCodeDesc("CFOP", mActivity.ACT_CONDITION_AS_FOUND)))
					mFirstTimeLoad = false;
				else {
					// The placeholder clears the stored condition. Any other position maps back to
					// grid row position - 1, for example position 2 gives row 1's code. The change
					// is then sent through updateJSIActivity.
					if (GenericUtility.isStringEqual(mConditionAsFoundCombo.getSelectedItem().toString(), GenericUtility.getString("Select Condition")))
						mActivity.ACT_CONDITION_AS_FOUND = null;
					else
						mActivity.ACT_CONDITION_AS_FOUND = mData.getFieldAsString("code", position - 1);

					mCommonCheckListDataController.mR5ACTIVITIES = mActivity;
					mCommonCheckListDataController.updateJSIActivity();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// nothing
			}
		});
	}



	/**
	 * Checkbox handler for the single-row case. Checked stores row 0's code and unchecked clears
	 * it; either way the change is sent at once through updateJSIActivity.
	 */
	public void conditinAsFoundClick() {
		if (mConditionAsFoundBool.isChecked()) {
			mActivity.ACT_CONDITION_AS_FOUND = mData.getFieldAsString("code", 0);
		} else {
			mActivity.ACT_CONDITION_AS_FOUND = null;
		}
		mCommonCheckListDataController.mR5ACTIVITIES = mActivity;
		mCommonCheckListDataController.updateJSIActivity();
	}

	/**
	 * After a rejection the default responsibilities are fetched again, so the performer and
	 * reviewer values and the condition control enabling are recalculated.
	 */
	public void rejectApprovalSuccess(NotificationData respData) {
		mCommonCheckListDataController.mR5ACTIVITIES = mActivity;
		mCommonCheckListDataController.getCheckListsDefault();
	}


	/**
	 * Parses "yyyy-MM-dd HH:mm:ss:SSS" as GMT with strict checking; note the colon before the
	 * milliseconds. A null, empty or unparseable value returns the current time, not null.
	 */
	private Date getStr_date(String str_date){

		Date date = new Date();
		if(!(str_date == null || str_date.isEmpty())){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);
			formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			formatter.setLenient(false);
			try {
				date = formatter.parse(str_date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/**
	 * Three cases, checked in order. Running and allowed: show reset and stop, and tick the timer.
	 * Not allowed: hide both buttons and stop the timer. Stopped and allowed: show start and zero
	 * the timer. The history view then hides start/stop whatever the case.
	 */
	private void updateStartStopUI() {
		if (mFleetBookLabor.ACT_STARTED && mActivityDataController.isStartStopEnabled(mActivity)) {
			mReset.setVisibility(View.VISIBLE);
			updatePlayControlUI(PlayerType.STOP);
			startTimer();

		} else if (!mActivityDataController.isStartStopEnabled(mActivity)) {
			mReset.setVisibility(View.GONE);
			mStartStop.setVisibility(View.GONE);
			stopTimer();
		} else if (!mFleetBookLabor.ACT_STARTED && mActivityDataController.isStartStopEnabled(mActivity)) {
			mReset.setVisibility(View.GONE);
			updatePlayControlUI(PlayerType.START);
			stopTimer();
			resetTimer();
		}
		if (mEquipmentHistoryFlag) {
			mStartStop.setVisibility(Button.GONE);
		}
	}

	/**
	 * START and STOP change the main button's icon and label, while RESET changes the reset
	 * button's.
	 */
	private void updatePlayControlUI(PlayerType value){
		mPlayerControlUtil = new PlayerControlUtil();
		switch (value) {
		case START: {
			mPlayerControlUtil.setDrawable(getActivity(), mStartStop, value);
			break;
		}
		case STOP: {
			mPlayerControlUtil.setDrawable(getActivity(), mStartStop, value);
			break;
		}
		case RESET: {
			mPlayerControlUtil.setDrawable(getActivity(), mReset, value);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Checked by each timer tick; false makes the tick write zeros and stop posting itself again.
	 */
	private Boolean mDidStart = false;

	/**
	 * Setting the flag first makes the tick posted by refreshTimer keep reposting itself.
	 */
	private void startTimer() {

		mDidStart = true;
		refreshTimer();

	}

	/**
	 * refreshTimer replaces mRunnable with a freshly posted tick, which is then removed here. Any
	 * earlier tick still queued sees mDidStart false on its next run, writes zeros and is not
	 * posted again.
	 */
	private void stopTimer() {

		mDidStart = false;
		refreshTimer();
		if (mRunnable != null) {
			mHandler.removeCallbacks(mRunnable);
			mRunnable = null;
		}
		mTime.setText(getSpanableString("00:00:00"));

	}
	
	/**
	 * Shows time elapsed since FLB_STARTDATE, computed and formatted by GenericUtility.
	 */
	private void updateTime(){
		StringBuilder timer = GenericUtility.calculateTimerHoursMin(GenericUtility.calculateTimerHoursMinForStartStop(mFleetBookLabor.FLB_STARTDATE));
		mTime.setText(getSpanableString(timer.toString()));
	}

	// Posts a runnable that updates the timer text every second while the activity is running
	private void refreshTimer(){
		millisInFuture = 1000L;
		mRunnable = new Runnable() {
			@SuppressLint("SetTextI18n")
			public void run() {
				if (mDidStart) {
					updateTime();
					// Posting itself again keeps one tick per second going until mDidStart turns
					// false.
					mHandler.postDelayed(this, millisInFuture);
				} else {
					mTime.setText(getSpanableString("00:00:00"));
				}
			}
		};
		mHandler.postDelayed(mRunnable, millisInFuture);
	}


	/**
	 * Clearing every message and callback on the handler keeps queued ticks from touching the
	 * timer view after the view is destroyed.
	 */
	@Override
	public void onDestroyView() {
		mDidStart = false;
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		mRunnable = null;
		super.onDestroyView();
	}

	/**
	 * Returns the buttons to the stopped state. It calls stopTimer again, so the timer text ends
	 * at zero.
	 */
	private void resetTimer() {

		mReset.setVisibility(View.GONE);
		mStartStop.setVisibility(View.VISIBLE);
		updatePlayControlUI(PlayerType.START);
		stopTimer();

	}

	/**
	 * Replaces the labour model with the one the controller put under FLEETMODELDATA; later start,
	 * stop and reset calls send this instance.
	 */
	private void setFleetModel(HashMap<String,Object> data){
		mFleetBookLabor = (R5FLEETBOOKLABOR)data.get("FLEETMODELDATA");
	}


	/**
	 * After the permission check, the button toggles by the model's started flag: running stops,
	 * idle starts.
	 */
	public void startStopButtonClicked(){
		if(!mActivityDataController.checkPermission()){
			DialogUtility.showAlertDialog(getView(), "You do not have permission to perform this function.", GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));

		}else{
			if(mFleetBookLabor.ACT_STARTED){
				stopActivity();
			}
			else{
				startActivity();
			}
		}

	}
	/**
	 * The progress indicator shown here is hidden by ResetActivitySuccessful or the failure
	 * callbacks.
	 */
	public void resetButtonClicked(){
		Utility.currentActivity.showHideProgress(true);
		mActivityDataController.resetActivity(mFleetBookLabor);
	}


	/**
	 * No-argument overload, separate from Fragment.startActivity(Intent); it asks the controller
	 * to start labour with the current model.
	 */
	private void startActivity(){
		Utility.currentActivity.showHideProgress(true);
		mActivityDataController.initiateStartActivity(mFleetBookLabor);
	}

	public void stopActivity(){
		Utility.currentActivity.showHideProgress(true);
		mActivityDataController.stopActivity(mFleetBookLabor);
	}


	/**
	 * The status reply drives the buttons and the timer.
	 */
	public void GetActivityFleetStatusSuccessful(NotificationData respData) {
		setFleetModel(respData.userInfo);
		updateStartStopUI();
	}

	public void StartActivitySuccessful(NotificationData respData) {
		Utility.currentActivity.showHideProgress(false);
		// call the get start stop model to update model parameters
		HashMap<String,Object> datadata = respData.userInfo;
		// A non-blank AUTOSUCCESSMESSAGE is shown before the status is fetched again.
		if(!GenericUtility.isStringBlank((String)datadata.get("AUTOSUCCESSMESSAGE"))){
			Utility.currentActivity.showAlertBox((String)datadata.get("AUTOSUCCESSMESSAGE"));
		}
		mActivityDataController.getActivityStartStopStatus();
	}

	public void StopActivitySuccessful(NotificationData respData) {
		Utility.currentActivity.showHideProgress(false);
		// call the get start stop model to update model parameters
		mActivityDataController.getActivityStartStopStatus();
	}


	public void ResetActivitySuccessful(NotificationData respData) {
		Utility.currentActivity.showHideProgress(false);
		// call the get start stop model to update model parameters
		mActivityDataController.getActivityStartStopStatus();
	}


	/**
	 * Only three kinds of failure are handled. A plain error with no exception name is shown. A
	 * missing old activity is shown and the status fetched again. A start confirmation asks the
	 * user how to proceed. Any other exception name only hides the progress indicator.
	 */
	public void StartStopActivityFailed(NotificationData respData) {
		Utility.currentActivity.showHideProgress(false);
		HashMap<String,Object> datadata = respData.userInfo;
		String errorMsg = (String)datadata.get("Error");
		String exceptionName = (String)datadata.get("ExceptionName");
		if(GenericUtility.isStringBlank(exceptionName) && !GenericUtility.isStringBlank(errorMsg)) {
			Utility.currentActivity.showAlertBox(errorMsg);
		} else if(GenericUtility.isStringEqual("StartActivityExistingOldActivityNotExistsException", exceptionName)){
			Utility.currentActivity.showAlertBox(errorMsg);
			mActivityDataController.getActivityStartStopStatus();
		}else if(GenericUtility.isStringEqual("StartActivityConfirm", exceptionName)){
			showConfirmationMessage(errorMsg);
		} 
	}
	
	/**
	 * The dialog cannot be cancelled, so one button must be chosen. Yes retries the start with
	 * resetFlag "NO", No retries with "YES", and Cancel restores the buttons from the unchanged
	 * model.
	 */
	private void showConfirmationMessage(String message){
		AlertDialog.Builder adb = new AlertDialog.Builder(Utility.currentActivity);
		adb.setTitle(GenericUtility.getString("EAM Mobile"));
		adb.setMessage(GenericUtility.getString(message));
		adb.setCancelable(false);
		adb.setPositiveButton(GenericUtility.getString("Yes"), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mFleetBookLabor.resetFlag = "NO";
				startActivity();
			}
		});
		adb.setNegativeButton(GenericUtility.getString("No"), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mFleetBookLabor.resetFlag = "YES";
				startActivity();
			}
		});
		adb.setNeutralButton(GenericUtility.getString("Cancel"), new AlertDialog.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateStartStopUI();
				dialog.dismiss();
			}
		});

		AlertDialog ad=adb.create();
		ad.show();
	}


	/**
	 * The stop needs a labour booking first. The returned model is kept, and BookLaborEditFragment
	 * opens in add mode with its start and end dates and activity code. Once the booking is added,
	 * AddSuccessBookLabor finishes the stop.
	 */
	public void OldStyleStopActivityPressed(NotificationData respData) {
		// present the book labour screen
		Utility.currentActivity.showHideProgress(false);
		setFleetModel(respData.userInfo);

		HashMap<String,String> stopActHash = new HashMap<String,String>();
		stopActHash.put("startdate",GenericUtility.date_SimpleFormat(mFleetBookLabor.FLB_STARTDATE));
		stopActHash.put("enddate", GenericUtility.date_SimpleFormat(mFleetBookLabor.FLB_ENDDATE));
		stopActHash.put("stopActivitySelected","true");
		stopActHash.put("actselected",mFleetBookLabor.FLB_ACT);

		Intent returnIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);
		returnIntent.putExtra("R5ACTIVITIES", mActivity);
		returnIntent.putExtra("FLEETMODEL", mFleetBookLabor);
		returnIntent.putExtra("stopActData", stopActHash);
		returnIntent.putExtra("IsAdd", "true");
		returnIntent.putExtra("FRAGMENT_TAG", "BookLaborEditFragment");
		startActivityForResult(returnIntent,0);
	}

	public void AddSuccessBookLabor() {
		// Marking hours as booked lets the repeated stop request go through with the booking
		// already made.
		mFleetBookLabor.FLB_AUTO_BOOK_HOURS = "YES";
		mActivityDataController.stopActivity(mFleetBookLabor);
	}

	/**
	 * Shows the controller's "fault" text after hiding the progress indicator.
	 */
	public void Failure(NotificationData respData) {
		Utility.currentActivity.showHideProgress(false);
		String fault = (String)respData.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(fault);
	}

	/**
	 * Shows the controller's "MSG" text after hiding the progress indicator.
	 */
	@Override
	public void ShowMsg(NotificationData respData) {
		Utility.currentActivity.showHideProgress(false);
		Utility.currentActivity.showAlertBox((String) respData.userInfo.get("MSG"));
	}
}
