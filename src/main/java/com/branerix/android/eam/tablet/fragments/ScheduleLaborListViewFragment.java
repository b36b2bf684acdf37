/*
 * Shows the scheduled labor lines of one work order activity as a list inside a panel.
 * onCreateView builds a ScheduleLaborDataController through EAMBaseController.init, renders the
 * panel and requests the records for the activity named in the intent.
 * ShowScheduleLaborSummaryData turns the returned grid into R5ACTSCHEDULES records with
 * getListData, binds them to the list, and switches between the list and an empty label. Tapping a
 * row opens ScheduleLaborEditFragment in update mode, and scdulelaborTapped opens it in add mode
 * after an insert permission check. refreshPanel rebuilds the controller and requests the list
 * again.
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
import com.branerix.android.eam.common.controller.ScheduleLaborDataController;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5ACTSCHEDULES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

/**
 * Panel Schedule Labor Listview fragment class.
 */
public class ScheduleLaborListViewFragment extends BasePanelViewFragment {

	/**
	 * Found by the field name SCHEDULELABOR_LIST in the rendered screen, and looked up again on
	 * every refresh.
	 */
	private ListView mScheduleLaborListView;
	
	public GridData planLaborGridData;
	
	/**
	 * Replaced with a new instance on every refresh, so each request uses a fresh controller.
	 */
	private EAMBaseController mDataController = null;

	private R5EVENTS mWorkOrder = null;
	private R5ACTIVITIES mActivity = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra(
				R5EVENTS.class.getSimpleName());
		mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra(
				R5ACTIVITIES.class.getSimpleName());
		// The controller needs the work order code, so the intent extras must be read before this
		// call.
		mDataController = EAMBaseController.init(
				new ScheduleLaborDataController(mWorkOrder.EVT_CODE), this,
				getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);

		/*
		 * We do not know how many records we are going to show. If we create
		 * somany we will have memory issues. So go with listview
		 */
		View returnView = getDefaultRootView(inflater, container,
				"Schedule Labor", "ScheduleLabor",
				mWorkOrder,this);


		// Works only after getDefaultRootView has rendered the "ScheduleLabor" screen containing
		// this field.
		mScheduleLaborListView = (ListView) mScreenRenderer
				.getField("SCHEDULELABOR_LIST");

		/*
		 * When there are no records an empty label is shown in place of
		 * the list.
		 */
		createEmptyListLabel("No Schedule Labor");

		/*
		 * Trigger the get of listview data for the current activity.
		 */
		((R5ACTSCHEDULES) mDataController.getRecordData()).ACS_ACTIVITY = mActivity.ACT_ACT;
		((ScheduleLaborDataController) mDataController)
				.getScheduleLabour(mWorkOrder.EVT_CODE);
		
		return returnView;
	}

	/**
	 * @param emptyMessageVisibilty
	 *            if this is set then the empty message should be shown, else
	 *            the listview should be shown
	 */
	private void showEmptyMsg(boolean emptyMessageVisibilty) {
		// Exactly one of the list and the empty label is visible at a time.
		if (emptyMessageVisibilty) {
			mScheduleLaborListView.setVisibility(View.GONE);
			emptyListLabel.setVisibility(View.VISIBLE);
		} else {
			mScheduleLaborListView.setVisibility(View.VISIBLE);
			emptyListLabel.setVisibility(View.GONE);
		}
	}

	/*
	 * Data controller callbacks for list push
	 */
	
	/**
	 * Fills the list with the received schedule labor grid data.
	 */
	public void ShowScheduleLaborSummaryData(NotificationData notification) {
		
		Utility.currentActivity.showHideProgress(false);
		GridData mGridData  = (GridData) notification.userInfo
				.get("gridData");
		// A grid without field values is shown the same way as an empty result.
		if (mGridData.fieldValues != null) {
			
			// Declared final so the click listener can map the tapped position back to its record.
			final ArrayList<RecordData> vListData = getListData(mGridData);
			ListViewCustomAdapter adapter = new ListViewCustomAdapter(
					getActivity(), mObserver, vListData,
					"ScheduleLaborListItem",mDataController.mScreenConfig.getScreenConfig());
			mScheduleLaborListView.setAdapter(adapter);
			// Sizes the list to fit its rows instead of letting it scroll on its own inside the
			// panel.
			ScreenRenderListHelper
					.setListViewHeightBasedOnItems(mScheduleLaborListView);
			mScheduleLaborListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (position >= 0) {
								// The work order and activity are read from the intent again, so
								// the edit form gets the current extras.
								mWorkOrder = (R5EVENTS) getActivity()
										.getIntent().getSerializableExtra(
												R5EVENTS.class.getSimpleName());
								mActivity = (R5ACTIVITIES) getActivity()
										.getIntent().getSerializableExtra(
												R5ACTIVITIES.class.getSimpleName());
								R5ACTSCHEDULES selectedScheduleLabor = (R5ACTSCHEDULES) vListData
										.get(position);
								Intent intent = new Intent(getActivity(),
										EAMBaseDialogActivity.class);
								intent.putExtra(
										R5EVENTS.class.getSimpleName(),
										mWorkOrder);
								intent.putExtra(
										R5ACTIVITIES.class.getSimpleName(),
										mActivity);
								intent.putExtra(
										R5ACTSCHEDULES.class.getSimpleName(),
										selectedScheduleLabor);
								// Update mode plus the selected record make the edit fragment load
								// this row instead of requesting defaults.
								intent.putExtra("IS_ADD_MODE", Boolean.FALSE);
								intent.putExtra("FRAGMENT_TAG",
										ScheduleLaborEditFragment.class
												.getSimpleName());

								startActivity(intent);

							}

						}
					});

			// An empty row list shows the empty label, for example a grid whose fieldValues has
			// zero entries.
			if (vListData.size() <= 0) {
				showEmptyMsg(true);
			} else {
				showEmptyMsg(false);
			}
		} else {
			showEmptyMsg(true);
		}
	}

	/**
	 * Converts the grid rows into schedule labor records.
	 */
	private ArrayList<RecordData> getListData(GridData planWOGridData) {
		// Builds one record per grid row, in row order: three rows give three records at indexes 0
		// to 2. Estimated and scheduled hours come from the ACTESTHOURS and ACTSCHEDHOURS columns,
		// while every other field uses an ACS-prefixed column.
		final int count = planWOGridData.fieldValues.size();
		ArrayList<RecordData> vListData = new ArrayList<RecordData>(count);
		for (int i = 0; i < count; i++) {
			R5ACTSCHEDULES schedulelabor = new R5ACTSCHEDULES();
			schedulelabor.ACS_CODE = planWOGridData
					.getFieldAsString("ACSCODE",i);
			schedulelabor.ACS_ACTIVITY = planWOGridData
					.getFieldAsString("ACSACTIVITY",i);
			schedulelabor.ACS_HOURS = planWOGridData
					.getFieldAsBigDecimal("ACSHOURS",i);
			schedulelabor.ACS_RESPONSIBLE = planWOGridData
					.getFieldAsString("ACSRESPONSIBLE",i);
			schedulelabor.ACS_SCHED = planWOGridData
					.getFieldAsDate("ACSSCHED",i);
			schedulelabor.RECORDID = planWOGridData
					.getFieldAsString("RECORDID",i);
			schedulelabor.ACS_SHIFT = planWOGridData.getFieldAsString("ACSSHIFT",i);
			schedulelabor.ACS_TRADE = planWOGridData.getFieldAsString("ACSTRADE",i);
			
			schedulelabor.ACS_EST_HRS = planWOGridData.getFieldAsString("ACTESTHOURS",i);
			schedulelabor.ACS_ACT_HRS = planWOGridData.getFieldAsString("ACSACTUALHOURS",i);
			schedulelabor.ACS_SCHED_HRS = planWOGridData.getFieldAsString("ACTSCHEDHOURS",i);
			schedulelabor.ACS_COMMENT = planWOGridData.getFieldAsString("ACSCOMMENT",i);
			schedulelabor.ACS_MRC = planWOGridData.getFieldAsString("ACSMRC",i);
			
			vListData.add(schedulelabor);
		}
		return vListData;
	}

	/**
	 * Opens the add form only when the activity allows inserting schedule labor. Otherwise it
	 * shows the message that canInsert wrote into errorMessage.
	 */
	public void scdulelaborTapped() {
		/*
		 * create sheduled Labor record
		 * through add record form
		 */
		StringBuilder errorMessage = new StringBuilder();
		
		mWorkOrder = (R5EVENTS) getActivity()
				.getIntent().getSerializableExtra(
						R5EVENTS.class.getSimpleName());
		mActivity = (R5ACTIVITIES) getActivity()
				.getIntent().getSerializableExtra(
						R5ACTIVITIES.class.getSimpleName());
		
		ActivityPermissionController active = new ActivityPermissionController(
				mWorkOrder, mActivity);
		Boolean addEnabled= active.canInsert("WCJSCH",
				errorMessage);
		if (!addEnabled) {
			Utility.currentActivity.showAlertBox(errorMessage.toString());
		} else {
			Intent intent = new Intent(getActivity(),
					EAMBaseDialogActivity.class);
			intent.putExtra(R5EVENTS.class.getSimpleName(), mWorkOrder);
			intent.putExtra(R5ACTIVITIES.class.getSimpleName(), mActivity);
			// Add mode without a record extra makes the edit fragment seed a new record and
			// request defaults.
			intent.putExtra("IS_ADD_MODE", Boolean.TRUE);
			intent.putExtra("FRAGMENT_TAG",
					ScheduleLaborEditFragment.class.getSimpleName());
			startActivity(intent);
		}
	}
	
	/**
	 * Recreates the data controller and reloads the schedule labor list.
	 */
	@Override
	public void refreshPanel() { 
		
			// Reloads the work order and activity and hands both to the renderer before looking up
			// the list again.
			mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra(
					R5EVENTS.class.getSimpleName());
			mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra(
					R5ACTIVITIES.class.getSimpleName());
			mScreenRenderer.setModel(mWorkOrder);

			mScreenRenderer.setModel(mActivity);
			
			

			mScheduleLaborListView = (ListView) mScreenRenderer
					.getField("SCHEDULELABOR_LIST");
								
			// A new controller replaces the old one before the request, and its record gets this
			// activity's code so the fetch is filtered to it.
			mDataController = EAMBaseController.init(
					new ScheduleLaborDataController(mWorkOrder.EVT_CODE), this,
					getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
			
			

			/*
			 * Trigger the get of listview data for the current activity.
			 */
			((R5ACTSCHEDULES) mDataController.getRecordData()).ACS_ACTIVITY = mActivity.ACT_ACT;
			((ScheduleLaborDataController) mDataController)
					.getScheduleLabour(mWorkOrder.EVT_CODE);

	}
}
