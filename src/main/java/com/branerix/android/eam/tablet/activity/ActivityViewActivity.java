/*
 * Shows one work-order activity as a row of swipeable panels. onCreate reads the activity and its
 * parent event from the intent, registers a receiver for the sync-completed broadcast and asks an
 * ActivityDataController, with this screen as its observer, to fetch the record. GetActivity then
 * takes the fetched record and rebuilds every panel. Which panels appear depends on an
 * equipment-history intent flag and on the server version: before 11.6 a fixed list is built, and
 * from 11.6 the order comes from the permission tab list. Several notification handlers reach the
 * overview fragment through getPanel(0), which works because every branch of the rebuild adds that
 * fragment first.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.ActivityDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.fragments.ActivityDetailPanelFragment;
import com.branerix.android.eam.tablet.fragments.ActivityPanelViewFragment;
import com.branerix.android.eam.tablet.fragments.AdditionalCostPanelFragment;
import com.branerix.android.eam.tablet.fragments.BookLaborListFragment;
import com.branerix.android.eam.tablet.fragments.ChecklistApprovalpanelViewFragment;
import com.branerix.android.eam.tablet.fragments.CommentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.IssueReturnPanelViewFragment;
import com.branerix.android.eam.tablet.fragments.PMCommentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.PlanToolPanelFragment;
import com.branerix.android.eam.tablet.fragments.PlannedPartsPanelFragment;
import com.branerix.android.eam.tablet.fragments.ScheduleLaborListViewFragment;
import com.branerix.android.eam.tablet.fragments.TaskInstructionsPanelFragment;
import com.branerix.android.eam.tablet.fragments.ToolUsagePanelFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityViewActivity extends ScrollPanelsViewActivity {

	/**
	 * Current activity record, first taken from the intent and later replaced by each fetch or
	 * refresh; its key, task and additional fields drive the title and which panels are shown.
	 */
	private R5ACTIVITIES mActivity;
	/**
	 * Parent event, read once from the intent and never refreshed; its code and description build
	 * the title and a non-blank EVT_PPM adds the PM comments panel.
	 */
	private R5EVENTS mEvent;
	private BroadcastReceiver mReceiver;
	private ActivityDataController mDataController = null;
	/**
	 * Copied from the EQUIPMENTHISTORYFLAG extra on each rebuild; when true only the overview and
	 * comments panels are shown.
	 */
	private Boolean mEquipmentHistoryFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (EAMBaseActivity.mIncomingURLActivity != null) {
			EAMBaseActivity.mIncomingURLActivity = null;
		}
		mActivity = (R5ACTIVITIES) getIntent().getSerializableExtra(
				"R5ACTIVITIES");
		mEvent = (R5EVENTS) getIntent().getSerializableExtra(
				"R5EVENTS");
		// After a sync completes, the record is fetched again, which leads back to GetActivity and
		// a full panel rebuild.
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.SYNCCOMPLETED");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Refetches only while this screen is the current activity, judged by a substring
				// match on the class name, so a sync finishing behind another screen does not
				// rebuild these panels.
				if (Utility.currentActivity.getClass().toString().contains("ActivityViewActivity")) {
					
					mDataController.getActivity();
				}
					// Cleared on every sync-completed broadcast, whether or not a refetch
					// happened.
					Flags.ISACTIVITY = false;
				};
		};

		// Register your broadcastreceiver
		registerReceiver(mReceiver, filter2);
		setTitle(mActivity);
		UIUtility.setActionBarProp(this, true);
		// The controller must have its observer and record value set before getActivity is called
		// below, because the fetch works from mRecordValue and reports back to this screen.
		mDataController = new ActivityDataController();
		mDataController.observer = this; 
		mDataController.mRecordValue = mActivity;
		
		// Records the selected activity key in the session before the fetch starts.
		GenericUtility.getSessionData().activitySelected = mActivity.ACT_ACT;
		mDataController.getActivity();
		// A failure while loading the screen configuration is only logged, so the screen still
		// opens with whatever panels the fetch produces.
		try {
			ActivityDataController engine = mDataController;
			engine.loadScreenConfig(UserDefinedFields.UDFEntityType.UDFEntityTypeActivity);
		} catch (Exception e) {
		   Logger.printStackTrace(e);
		}
	}
	
	/**
	 * Adds or removes the checklist approval panel. The panel is shown only when the 11.4 feature
	 * is enabled, enhanced planning is not flagged on mActivity, the session's activity has
	 * checklist items, and the user may approve. For example, with VIEW_ONLY_RESP "R1" and
	 * responsibilities ["R2"], approval is hidden and the panel is deleted.
	 */
	private void addApprovalPanelDynamically(){
		// Boolean.valueOf gives false for a missing value or for any text other than "true" in any
		// letter case, so a missing flag counts as no checklist items.
		boolean hasChecklistItems = Boolean.valueOf((String) SessionData.getInstance().getR5Activities().additionalFields.get("HAS_CHECKLIST_ITEMS"));
		boolean showapproval = true;
		
		if(hasChecklistItems){
			HashMap<String , Object> additionalFields =  SessionData.getInstance().getR5Activities().additionalFields; 
			ArrayList<String> userList = mActivity.USERRESPONSIBILITY;
			// A blank VIEW_ONLY_RESP places no restriction; a non-blank one must appear in the
			// user's responsibility list, which is treated as empty when it is null.
			String responsibilty  = (String) additionalFields.get("VIEW_ONLY_RESP");
			
			if (userList == null) {
				userList = new ArrayList<String>();
			} 
		 
			if(!GenericUtility.isStringBlank(responsibilty) && !userList.contains(responsibilty)){
				showapproval  = false;
			}
		}
		
		// The checklist and responsibility flags come from the session's activity, while the
		// enhanced-planning flag is read from mActivity.
		if(GenericUtility.enableFeatureForVersion("11.4") && 
				!GenericUtility.isFlagValueChecked((String) mActivity.additionalFields.get("HAS_ENABLED_ENHANCED_PLANNING"),false)
				&& hasChecklistItems  && showapproval)
		{
			addPanel(ChecklistApprovalpanelViewFragment.class,
					R.drawable.tab_approval, "WCJACK");
		} else{
			
			
			deletePanel(ChecklistApprovalpanelViewFragment.class, R.drawable.tab_approval);
			
		}
		
	}

	/**
	 * Called with a changed record. A null value leaves everything as it was. Otherwise the new
	 * record is stored and written back to the intent, and the task-instructions panel is added
	 * only if it is not already listed and the activity now has a task.
	 */
	@Override
	protected void refreshRecordData(RecordData value) {
		if (value != null) {
			mActivity = (R5ACTIVITIES) value;
			getIntent().putExtra("R5ACTIVITIES", mActivity);
			if (!mFragmentArrayList
					.contains(TaskInstructionsPanelFragment.class)
					&& !GenericUtility.isStringBlank(mActivity.ACT_TASK)) {
				addPanel(TaskInstructionsPanelFragment.class,
						R.drawable.tab_task_instructions, "WCACTJ");
				mAdapterViewPager.notifyDataSetChanged();
			}
			setTitle(mActivity);
		}
	}

	/**
	 * Completion callback for the fetch started in onCreate or by the sync receiver. It hides the
	 * progress indicator, stores the fetched record in the intent and rebuilds the panels.
	 */
	public void GetActivity(NotificationData notificationData) {
		Utility.currentActivity.showHideProgress(false);
		mActivity = (R5ACTIVITIES) mDataController.getRecordData();
		getIntent().putExtra("R5ACTIVITIES", mActivity);
		// Writes the equipment-history extra back with its current value, so the extra is present
		// afterwards and is false when it was missing.
		getIntent().putExtra("EQUIPMENTHISTORYFLAG",
				getIntent().getBooleanExtra("EQUIPMENTHISTORYFLAG",false));
		addPanel();
	}

	/**
	 * Rebuilds the whole panel set, so it runs again after every fetch. Panels are added in
	 * display order, and the overview panel always comes first for getPanel(0).
	 */
	private void addPanel() {
		// Icons are cleared first so that a rebuild after a sync does not stack a second set of
		// panel icons.
		clearPanelIcons();
		mEquipmentHistoryFlag = getIntent().getBooleanExtra(
				"EQUIPMENTHISTORYFLAG", false);
		if (mEquipmentHistoryFlag) {
			addPanel(ActivityPanelViewFragment.class,
					R.drawable.tab_workorder, "WCACTJ");
			addPanel(CommentsPanelFragment.class,
					R.drawable.tab_comments, "WCACTJ");

		} else {
			
		
			// Before 11.6 the panel order is fixed in code; from 11.6 only the overview and
			// details panels are fixed and the rest follow the tab list.
			if(!GenericUtility.enableFeatureForVersion("11.6")){
				
				addPanel(ActivityPanelViewFragment.class,
						R.drawable.tab_workorder, "WCACTJ");
				
				// May add or remove the approval panel, so it sits second in the pre-11.6 order.
				addApprovalPanelDynamically();
		
				// The details panel is shown only when the activity has user-defined fields to
				// display.
				if (mDataController.activityHasUDFFields()) {
					// Display Activity Details view - only to display UDF fields
					addPanel(ActivityDetailPanelFragment.class,
							R.drawable.tab_detail, "WCACTJ");
				}
			addPanel(BookLaborListFragment.class,
						R.drawable.tab_booklabor,
						"WCBKEV");
				
		
				addPanel(CommentsPanelFragment.class,
						R.drawable.tab_comments, "WCACTJ");
	
				addPanel(PlannedPartsPanelFragment.class,
						R.drawable.tab_part, "WCMATL");
				addPanel(IssueReturnPanelViewFragment.class,
						R.drawable.tab_issue_return_part, "SCISSU");
	
				addPanel(AdditionalCostPanelFragment.class,
						R.drawable.tab_additionalcost,
						"WCMISC");
	
				addPanel(ScheduleLaborListViewFragment.class,
						R.drawable.tab_schedule,
						"WCJSCH");
	
				addPanel(PlanToolPanelFragment.class,
						R.drawable.tab_plantool,
						"WCJTPL" );
				addPanel(ToolUsagePanelFragment.class,
						R.drawable.tab_toolusage, "WCJTOU");
				
				 // The PM comments panel is removed when the event has no EVT_PPM, so it does not
				 // linger from an earlier rebuild.
				 if(!GenericUtility.isStringBlank(mEvent.EVT_PPM)){        		
		 					addPanel(PMCommentsPanelFragment.class,R.drawable.tab_comments,"WCACTJ");
		 				}else{
		 					deletePanel(PMCommentsPanelFragment.class, R.drawable.tab_comments);
		 				}
			
				 // The task-instructions panel likewise depends on the activity's current
				 // ACT_TASK.
				 if(!GenericUtility.isStringBlank(mActivity.ACT_TASK)){
		 					addPanel(TaskInstructionsPanelFragment.class,R.drawable.tab_task_instructions, "WCACTJ");
		 				}else{
		 					
		 					deletePanel(TaskInstructionsPanelFragment.class, R.drawable.tab_task_instructions);
		 				}
			
			}else{
				addPanel(ActivityPanelViewFragment.class,
						R.drawable.tab_workorder, "WCACTJ");

				if (mDataController.activityHasUDFFields()) {
					// Display Activity Details view - only to display UDF fields
					addPanel(ActivityDetailPanelFragment.class,
							R.drawable.tab_detail, "WCACTJ");
				}
			
				// Passes true as hasDocument; the order of the remaining panels comes from the tab
				// list.
				addPanelsInOrder(true);
			}
		}
		// The view pager is set up only after all panels are added, and the adapter is then told
		// that its data changed.
		setViewpager();   
		mAdapterViewPager.notifyDataSetChanged();
	}
	
	
	/**
	 * Adds panels in the order of the WCJOBS tab list. Codes with no matching case are skipped,
	 * and a null or empty list adds nothing beyond the fixed overview and details panels.
	 */
	private void addPanelsInOrder(boolean hasDocument) {
		ArrayList<String> tabs = PermissionsController.getTabList("WCJOBS");		
		String isCheckListADDED = (String) SessionData.getInstance().getR5Activities().additionalFields.get("HAS_CHECKLIST_ITEMS");
		boolean hasChecklistItems = Boolean.valueOf(isCheckListADDED);
		if (tabs != null && tabs.size() > 0) {
			for (int i = 0; i < tabs.size(); i++) {
				String tab = tabs.get(i);
				
				switch (tab) {
					
				case "MBK":
					addPanel(BookLaborListFragment.class,
							R.drawable.tab_booklabor,
							"MBK",
							"WCJOBS");
					break;
					
				case "MPP":
					addPanel(PlannedPartsPanelFragment.class,
							R.drawable.tab_part, "MPP", "WCJOBS");
					break;
					
				// Here the approval panel's place follows the tab list rather than the fixed
				// second position, and its show-or-remove rules are unchanged.
				case "CHK":
					addApprovalPanelDynamically();
					break;
					
				case "MIR":
					addPanel(IssueReturnPanelViewFragment.class,
							R.drawable.tab_issue_return_part, "MIR", "WCJOBS");
					break;
					
				case "ACO":
					addPanel(AdditionalCostPanelFragment.class,
							R.drawable.tab_additionalcost,
							"ACO", "WCJOBS");
					break;
					
				case "SCH":
					addPanel(ScheduleLaborListViewFragment.class,
							R.drawable.tab_schedule,
							"SCH", "WCJOBS");
					break;
					
				case "TTO":
					addPanel(PlanToolPanelFragment.class,
							R.drawable.tab_plantool,
							"TTO", "WCJOBS");
					break;
					
				case "TOU":
					addPanel(ToolUsagePanelFragment.class,
							R.drawable.tab_toolusage, "TOU", "WCJOBS");
					break;
					
				case "ACM":
					addPanel(CommentsPanelFragment.class,
							R.drawable.tab_comments, "ACM", "WCJOBS");
					break;
					
				// The PM comments and task-instructions panels are conditional here too, and are
				// deleted when their field is blank.
				case "PMC":
					if(!GenericUtility.isStringBlank(mEvent.EVT_PPM)){        		
	 					addPanel(PMCommentsPanelFragment.class,R.drawable.tab_comments,"PMC", "WCJOBS");
	 				}else{
	 					deletePanel(PMCommentsPanelFragment.class, R.drawable.tab_comments);
	 				}
					break;
					
				case "TIS":
					if(!GenericUtility.isStringBlank(mActivity.ACT_TASK)){
	 					addPanel(TaskInstructionsPanelFragment.class,R.drawable.tab_task_instructions, "TIS", "WCJOBS");
	 				}else{
	 					
	 					deletePanel(TaskInstructionsPanelFragment.class, R.drawable.tab_task_instructions);
	 				}
					break;

				} // end switch statement
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The options menu is invalidated before every selection is handled, so it is rebuilt on
		// the next display.
		invalidateOptionsMenu();
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Result code 3 for request 0 closes this screen as well; the result is still passed to the
	 * superclass afterwards.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// check if the request code is same as what is passed
		if (resultCode == 3 && requestCode == 0) {
			finish();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the action-bar title from the event and the given activity. For event "W1" and
	 * activity "10", a phone shows "W1 - <Activity label> 10", and a tablet also shows the Work
	 * Order label and the event description.
	 */
	private void setTitle(R5ACTIVITIES activity) {
		StringBuilder s;
		if(Flags.ISPHONEAPP){
			
			s = new StringBuilder(mEvent.EVT_CODE);
			s.append(" - ")
			.append(GenericUtility.getString("Activity"))
			.append(" ")
	        .append(activity.ACT_ACT);
			setTitle(s.toString());
		}else{
			s = new StringBuilder(GenericUtility.getString("Work Order"));
			s.append(" # ")
	        .append(mEvent.EVT_CODE)
	        .append(" - ")
	        .append(GenericUtility.getString(mEvent.EVT_DESC))
	        .append("  ")
	        .append(GenericUtility.getString("Activity"))
	        .append(" # ")
	        .append(activity.ACT_ACT);
			setTitle(s.toString());
			
		}
			 
		setTitle(s.toString());
	}

	/**
	 * Refreshes the overview fragment, reached as panel 0 because addPanel always adds it first.
	 */
	public void refreshActivityPanels(NotificationData notificationData){
		
		((ActivityPanelViewFragment)getPanel(0)).refreshPanel();
	}
	
	/**
	 * The approval panel is looked up by its class: its index differs between the pre-11.6 order
	 * and the tab order from 11.6.
	 */
	public void closeChecklist(NotificationData notificationData){
		
		((ChecklistApprovalpanelViewFragment) findPanelFragment(ChecklistApprovalpanelViewFragment.class)).refreshPanel();
		
	}

	@Override
	protected void onDestroy() {
		// Failures while unregistering the sync receiver are ignored, so the destroy step still
		// completes.
		super.onDestroy();
		// Unregister the broadcastreceiver
		if (mReceiver != null) {
			try {
				unregisterReceiver(mReceiver);
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Takes the "usernotify" map and the "NotificationMethod" enum out of the notification's
	 * userInfo and passes them to GenericUtility.notify with this screen.
	 */
	public void EAMBaseActivityNotify(NotificationData notificationData) {
		
		HashMap<String, Object> userInfo = notificationData.userInfo;
		notify((HashMap<String, Object>) userInfo
				.get("usernotify"),
				(Enum) userInfo
						.get("NotificationMethod"));

	}
	
	private void notify(final HashMap<String, Object> userNotifyMap,
			final Enum notificationMethod) {
		GenericUtility.notify(this, userNotifyMap, notificationMethod);
	}

	/**
	 * Tells the overview fragment at index 0 that a labor booking succeeded.
	 */
	public void AddBookLaborSuccessful(NotificationData notificationData) {
		((ActivityPanelViewFragment) getPanel(0)).AddSuccessBookLabor();
	}

	/**
	 * The fragment update is posted with runOnUiThread, so it runs on the UI thread whichever
	 * thread delivers the failure notification.
	 */
	public void StartStopActivityFailed(final NotificationData notificationData){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			((ActivityPanelViewFragment) getPanel(0)).StartStopActivityFailed(notificationData);
		}});
	}
}
