/*
 * Shows one operator checklist as a set of scrollable panels. onCreate builds an
 * OperatorCheckListDataController, registers this activity as its observer, seeds the header's
 * OCK_CODE and OCK_ORG from intent extras, and asks the controller to fetch the checklist while a
 * progress indicator shows. The Async UI methods each take a NotificationData:
 * getOperatorCheckList takes the loaded header, stores it in the intent, sets the title and builds
 * the panels, while Failure hides progress and shows the "fault" text. refreshActivityPanels and
 * closeChecklist find panels by index, so they depend on the order in which addPanel adds them.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.OperatorCheckListDataController;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.fragments.OperatorChecklistApprovalPanelViewFragment;
import com.branerix.android.eam.tablet.fragments.OperatorChecklistDetailPanelFragment;
import com.branerix.android.eam.tablet.fragments.OperatorChecklistHeaderPanelFragment;
import com.branerix.android.eam.tablet.fragments.OperatorChecklistInstructionPanelFragment;

public class OperatorCLViewActivity extends ScrollPanelsViewActivity {

	/**
	 * Null until getOperatorCheckList runs, and addPanel reads its enhanced-planning flag, so
	 * panels can only be built after that point.
	 */
	R5OPERATORCHECKLISTS mR5OPERATORCHECKLISTS;
	/**
	 * One of the two request codes checked in onActivityResult; the other is 1.
	 */
	public final int REQ_CODE_WORKORDEREDITVIEWFRAGMENT = 111;
	public String mEnableEnhancedPlanning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UIUtility.setActionBarProp(this, true);
		Utility.currentActivity.showHideProgress(true);

		mDataController = new OperatorCheckListDataController();
		((OperatorCheckListDataController) mDataController).observer = this;
		((OperatorCheckListDataController) mDataController).setContext(this);

		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_CODE = getIntent()
				.getStringExtra("OCK_CODE");
		((OperatorCheckListDataController) mDataController).mHeaderValues.OCK_ORG = getIntent()
				.getStringExtra("OCK_ORG");
		mEnableEnhancedPlanning = getIntent().getStringExtra(
				"enableenhancedplanning");
		// The extra reaches the controller only when the "11.4" feature is enabled; otherwise the
		// controller's mIsEnhancedPlanning keeps whatever value it already has.
		if (GenericUtility.enableFeatureForVersion("11.4")) {
			((OperatorCheckListDataController) mDataController).mIsEnhancedPlanning = mEnableEnhancedPlanning;
		}

		getOperatorCheckLilst();

	}

	private void getOperatorCheckLilst() {
		((OperatorCheckListDataController) mDataController)
				.getOperatorCheckLists();
	}

	/****** Async UI ******/

	public void getOperatorCheckList(NotificationData notification) {
		// Reads the header from the controller rather than from the notification, so this relies
		// on the controller having filled mHeaderValues before calling back.
		mR5OPERATORCHECKLISTS = ((OperatorCheckListDataController) mDataController).mHeaderValues;
		mR5OPERATORCHECKLISTS.OCK_ENABLEENHACEDPLANNING = mEnableEnhancedPlanning;
		mR5OPERATORCHECKLISTS.OCK_CREATEDBY_DESC = GenericUtility
				.getUserDesc(mR5OPERATORCHECKLISTS.OCK_CREATEDBY);
		// Puts the record back into this activity's intent under the same key that
		// refreshRecordData later overwrites.
		getIntent()
				.putExtra("R5OPERATORCHECKLISTS", mR5OPERATORCHECKLISTS);
		setTitle(mR5OPERATORCHECKLISTS);

		// Panels are built here rather than in onCreate because the approval-panel decision needs
		// the loaded record.
		addPanel();
		Utility.currentActivity.showHideProgress(false);
	}

	public void Failure(NotificationData notification) {
		Utility.currentActivity.showHideProgress(false);
		// The error text is the "fault" entry of the notification's userInfo.
		String errorMessage = (String) notification.userInfo
				.get("fault");
		Utility.currentActivity.showAlertBox(errorMessage);
	}

	/****** END UI ******/

	private void setTitle(R5OPERATORCHECKLISTS workorder) {
		// The title is the "Checklist" string from GenericUtility.getString, then " # ", then the
		// code; for code A100 the title ends in " # A100".
		String title = GenericUtility.getString("Checklist") + " # ";
		setTitle(title + workorder.OCK_CODE);

	}

	private void addPanel() {
		addPanel(OperatorChecklistHeaderPanelFragment.class,
				R.drawable.tab_workorder, "BCOPCL");
		addPanel(OperatorChecklistDetailPanelFragment.class,
				R.drawable.tab_detail, "BCOPCL");
		// The approval panel is added only when the "11.4" feature is on and the enhanced-planning
		// flag is not checked; with it the order is header 0, detail 1, approval 2, instructions
		// 3.
		if (GenericUtility.enableFeatureForVersion("11.4")
				&& !GenericUtility.isFlagValueChecked(
						mR5OPERATORCHECKLISTS.OCK_ENABLEENHACEDPLANNING, false)) {
			addPanel(OperatorChecklistApprovalPanelViewFragment.class,
					R.drawable.tab_approval, "BCOPCL");
		}
		addPanel(OperatorChecklistInstructionPanelFragment.class,
				R.drawable.tab_task_instructions, "BCOPCL");
		// Called once after every panel is added.
		setViewpager();
	}

	private void deleteAllPanels() {

		deletePanel(OperatorChecklistHeaderPanelFragment.class);
		deletePanel(OperatorChecklistDetailPanelFragment.class);
		addPanel(OperatorChecklistDetailPanelFragment.class,
				R.drawable.tab_detail, "BCOPCL");
		// This repeats addPanel's condition, so the approval panel is only deleted when it would
		// have been added.
		if (GenericUtility.enableFeatureForVersion("11.4")
				&& !GenericUtility.isFlagValueChecked(
						mR5OPERATORCHECKLISTS.OCK_ENABLEENHACEDPLANNING, false)) {
			deletePanel(OperatorChecklistApprovalPanelViewFragment.class);
		}
		deletePanel(OperatorChecklistInstructionPanelFragment.class);
	}

	/**
	 * Handles the Up/Home button by closing the activity; all other items are
	 * passed to the base class.
	 * 
	 * @param item
	 *            The menu item that was selected.
	 * @return true if the item was consumed here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			// Up Home-button handling: finish Activity
			this.setResult(3);
			// The result 3 set just above differs from RESULT_OK (-1) and RESULT_CANCELED (0), so
			// the caller can tell an Up exit apart.
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// An OK result for any request that isDocumentRequestCode rejects closes this screen;
		// document results and non-OK results fall through to the request-code check.
		if (resultCode == RESULT_OK
				&& !GenericUtility.isDocumentRequestCode(requestCode)) {
			finish();
		} else if (requestCode == 1
				|| requestCode == REQ_CODE_WORKORDEREDITVIEWFRAGMENT) {
			if (resultCode == RESULT_OK) {
				String refreshForm = result.getStringExtra("result");
			}
		}
	}

	public void refreshActivityPanels(NotificationData notfication) {
		// Only the header panel, the first one added, is refreshed.
		OperatorChecklistHeaderPanelFragment headerPanel = (OperatorChecklistHeaderPanelFragment) getPanel(0);
		headerPanel.refreshPanel();
	}

	public void closeChecklist(NotificationData notification) {
		// Index 2 is where addPanel places the approval panel, after header and detail.
		OperatorChecklistApprovalPanelViewFragment approvalPanel = (OperatorChecklistApprovalPanelViewFragment) getPanel(2);
		approvalPanel.reloadPanel();
	}

	/**
	 * Refresh the record
	 * 
	 * @param recordData
	 *            the data to refresh the panels from; nothing is done if null
	 */
	@Override
	protected void refreshRecordData(RecordData recordData) {
		if (null != recordData) {
			// Only the intent extra and the title change; the panels are not rebuilt, and the cast
			// expects an R5OPERATORCHECKLISTS.
			getIntent().putExtra("R5OPERATORCHECKLISTS", recordData);
			setTitle((R5OPERATORCHECKLISTS) recordData);
		}
	}
}
