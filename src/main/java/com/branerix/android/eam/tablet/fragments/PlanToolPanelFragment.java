/*
 * Shows the planned tools of a work-order activity in a panel and opens the edit dialog to add or
 * change one. onCreateView reads the work order and activity from the host intent, binds a
 * PlanToolDataController to this panel, seeds its record with the activity keys and requests the
 * plan tools. The reply arrives in ShowPlanToolSummaryData, which turns each grid row into an
 * R5TOOLPLAN. Tapping a row, or calling addPlanToolsTapped, starts EAMBaseDialogActivity hosting
 * PlanToolEditFragment in update or add mode. refreshPanel repeats the setup and the reload.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PlanToolDataController;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5TOOLPLAN;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

/**
 * This class implements Plan Tool Panel Fragment.
 * 
 * 
 * * 
 */
public class PlanToolPanelFragment extends BasePanelViewFragment {

	private ListView mPlanToollistView;

	/**
	 * Replaced by a newly initialised controller on every refreshPanel, so replies always come
	 * back to this panel.
	 */
	private EAMBaseController mDataController = null;

	private R5EVENTS mWorkOrder = null;
	private R5ACTIVITIES mActivity = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");

		// Initialize the data controller
		mDataController = EAMBaseController.init(new PlanToolDataController(mWorkOrder.EVT_CODE),
				this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);

		/** load the panel's root view **/
		View rootView = getDefaultRootView(inflater, container, "Plan Tools", "PlanToolPanel",
				mWorkOrder, this);

		// The list view is looked up by field name from the screen renderer, so it exists only
		// after getDefaultRootView has rendered the panel layout.
		mPlanToollistView = (ListView) mScreenRenderer.getField("PLANTOOL_LIST");

		createEmptyListLabel("No Plan Tools");
		// The record must be seeded with the activity keys before getPlanTools runs.
		setRecordViewData();
		((PlanToolDataController) mDataController).getPlanTools();

		return rootView;
	}

	/**
	 * This method will add the plan tool summary data to the list.
	 * 
	 * @param vNotificationData
	 *            NotificationData object
	 * 
	 */
	public void ShowPlanToolSummaryData(NotificationData vNotificationData) {
		GridData mObj = null;
		Utility.currentActivity.showHideProgress(false);
		// Here the grid is read under the lowercase key "gridData".
		mObj = (GridData) vNotificationData.userInfo.get("gridData");

		// checks whether plan tool list is available or not
		if (mObj.fieldValues != null) {

			// Rows map one-to-one to grid rows, and the list is final so the click listener can
			// fetch the tapped record by position.
			final ArrayList<RecordData> mArrListData = getListData(mObj);
			ListViewCustomAdapter mListViewAdapter = new ListViewCustomAdapter(getActivity(), mObserver,
					mArrListData, "PlanToolList",
					mDataController.mScreenConfig.getScreenConfig());
			mPlanToollistView.setAdapter(mListViewAdapter);
			// Change Listview height dynamically
			ScreenRenderListHelper.setListViewHeightBasedOnItems(mPlanToollistView);
			mPlanToollistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
					if (position >= 0) {

						// The work order and activity are read again from the intent, so the
						// dialog receives the values current at tap time.
						mWorkOrder = (R5EVENTS) getActivity().getIntent()
								.getSerializableExtra("R5EVENTS");
						mActivity = (R5ACTIVITIES) getActivity().getIntent()
								.getSerializableExtra("R5ACTIVITIES");

						R5TOOLPLAN objPlanTool = (R5TOOLPLAN) mArrListData.get(position);

						Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
						intent.putExtra("R5EVENTS", mWorkOrder);
						intent.putExtra("R5ACTIVITIES", mActivity);
						intent.putExtra("R5TOOLPLAN", objPlanTool);
						// With add mode false, the edit fragment loads the passed R5TOOLPLAN
						// through getPlanToolFromGrid instead of fetching defaults.
						intent.putExtra("IS_ADD_MODE", Boolean.FALSE);
						intent.putExtra("FRAGMENT_TAG", "PlanToolEditFragment");
						startActivity(intent);
					}
				}
			});

			// A grid whose fieldValues is present but holds zero rows also shows the empty label.
			if (mArrListData.size() <= 0) {
				ShowEmptyMsg(true);
			} else {
				ShowEmptyMsg(false);
			}
		} else {
			ShowEmptyMsg(true);
		}
	}

	private ArrayList<RecordData> getListData(GridData mObj) {
		// For each grid row, tool, description, trade, department, quantity and hours are copied
		// from named fields. TPL_EVENT always comes from the work order code rather than the grid.
		ArrayList<RecordData> list = new ArrayList<RecordData>(mObj.fieldValues.size());

		for (int i = 0; i < mObj.fieldValues.size(); i++) {
			R5TOOLPLAN planTool = new R5TOOLPLAN();

			planTool.TPL_TOOL = mObj.getFieldAsString("tool", i);
			planTool.TPL_EVENT = mWorkOrder.EVT_CODE;
			planTool.TPL_TOOL_DESC = mObj.getFieldAsString("description", i);
			planTool.TPL_ACT = mObj.getFieldAsString("activitytrade", i);
			planTool.TPL_MRC = mObj.getFieldAsString("department", i);
			planTool.TPL_QTY = mObj.getFieldAsBigDecimal("quantityrequired", i);
			planTool.TPL_HOURS = mObj.getFieldAsBigDecimal("hoursrequested", i);

			list.add(planTool);
		}
		return list;
	}

	/**
	 * Exactly one of the list and the empty label is visible at a time.
	 */
	private void ShowEmptyMsg(boolean empty) {
		if (empty) {
			mPlanToollistView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		} else {
			mPlanToollistView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
	}

	public void addPlanToolsTapped() {


		// Security Check
		StringBuilder availableActions = new StringBuilder();
		mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");

		ActivityPermissionController activityPermissionController = new ActivityPermissionController(
				mWorkOrder, mActivity);
		// canInsert for "WCJTPL" fills availableActions with the text shown in the alert when
		// adding is denied.
		Boolean isAddAllowed = activityPermissionController.canInsert("WCJTPL", availableActions);

		if (!isAddAllowed) {
			// Show an alert for authorization violation.
			Utility.currentActivity.showAlertBox(availableActions.toString());
			return;
		}

		Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
		intent.putExtra("R5EVENTS", mWorkOrder);
		intent.putExtra("R5ACTIVITIES", mActivity);
		// With add mode true, the edit fragment builds a new record with the work order and
		// activity keys and asks for defaults.
		intent.putExtra("IS_ADD_MODE", Boolean.TRUE);
		intent.putExtra("FRAGMENT_TAG", "PlanToolEditFragment");
		startActivity(intent);
	}

	// seeds the controller's record with the current activity's keys
	private void setRecordViewData() {
		R5TOOLPLAN planTool = new R5TOOLPLAN();
		planTool.TPL_ACT = mActivity.ACT_ACT;
		// The event code here is taken from the activity's ACT_EVENT, while getListData uses the
		// work order's EVT_CODE.
		planTool.TPL_EVENT = mActivity.ACT_EVENT;
		((PlanToolDataController) mDataController).setRecordData(planTool);
	}

	@Override
	public void refreshPanel() {
		mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
		// The renderer is given freshly read models before the list field is fetched again.
		mScreenRenderer.setModel(mWorkOrder);
		mScreenRenderer.setModel(mActivity);
		mPlanToollistView = (ListView) mScreenRenderer.getField("PLANTOOL_LIST");

		// Initialize the data controller
		mDataController = EAMBaseController.init(new PlanToolDataController(mWorkOrder.EVT_CODE),
				this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
		// The record is seeded with the activity keys again for the new controller before plan
		// tools are requested.
		setRecordViewData();
		((PlanToolDataController) mDataController).getPlanTools();

	}

}
