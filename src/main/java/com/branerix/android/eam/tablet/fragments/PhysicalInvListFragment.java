/*
 * Shows a pull-to-refresh list of physical inventory records and hands the tapped record to the
 * record-view fragment. onActivityCreated creates a PhysicalInventoryDataController with this
 * fragment as its observer, resets the shared record position to 1 and requests the list. The
 * controller answers through ShowPhysicalInventoryList or Failure. Pulling down repeats the
 * request from position 1, and the list's load button requests again without resetting it. A tap
 * first stores its position; if the session holds unsaved changes, a dialog appears, and
 * onDialogYESClick discards the changes and replays the same click.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.FragmentManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PhysicalInventoryDataController;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.PhysicalInventoryActivity;
import com.branerix.android.eam.tablet.adapter.PhysicalInvListAdapter;
import com.branerix.android.eam.tablet.custom.PullToRefreshBase;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.listview_custom;

/**
 * This Class implements Physical Inventory List fragment.
 * 
 * 
 */
public class PhysicalInvListFragment extends EAMBaseFragment {

	/**
	 * Position of the last tapped row, saved before the unsaved-changes check so onDialogYESClick
	 * can replay that exact click; -1 until a row is tapped.
	 */
	private int mSelectedIndex = -1;

	private PullToRefreshListView mPhysialInvpulltoRefreshList;

	private Boolean mIsLoadButton = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.physicalinv_item_list,
				container, false);
		setControlEvents(rootView);
		setPageTitle(rootView);
		return rootView;
	}

	private void setPageTitle(View rootView) {
		TextView pageLabel = (TextView) rootView.findViewById(R.id.tvPageTitle);
		pageLabel.setText(GenericUtility.getString("Physical Inventory"));
	}

	private void setControlEvents(View rootView) {
		mPhysialInvpulltoRefreshList = (PullToRefreshListView) rootView
				.findViewById(R.id.lvPhysicalInvList);
		final listview_custom woList = mPhysialInvpulltoRefreshList
				.getRefreshableView();

		// on pull to refresh, reload the list starting from the first record
		mPhysialInvpulltoRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<listview_custom>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<listview_custom> refreshView) {
						// The last-updated label shows the current date and time in abbreviated
						// form, formatted with the shared application context.
						String label = DateUtils.formatDateTime(
								Utility.sharedContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// The paging position is a static in Variables, shared with
						// onActivityCreated, so it must be reset before the request or the reload
						// would continue from the old position.
						Variables.REC_POS_WO_EQUIP = 1;
						((PhysicalInventoryDataController) mDataController)
								.getPhysicalInventoryList();
					}
				});

		woList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				mSelectedIndex = position;
				// If the open record has unsaved changes, nothing is selected yet; the dialog's
				// YES path later clears the flag and replays this handler with mSelectedIndex.
				if (Utility.getSession().getisRecordChanged()) {
					showRecordChangeAlertDialog();
				} else {

					FragmentManager fragManager = getFragmentManager();
					listview_custom woList = (listview_custom) adapter;
					// The highlighted index is stored as position minus one, while the controller
					// below receives the unadjusted position; tapping position 3, for example,
					// highlights index 2 and passes 3.
					woList.setList_sel_indx(position - 1);
					woList.refreshList();

					((PhysicalInventoryDataController) mDataController)
							.setr5PhysicalInvParamModel(woList.gridData,
									position);

					// The record fragment is told to reload only after the controller's parameter
					// model has been set above, so it reads the newly tapped record.
					EAMBaseFragment fragment = (EAMBaseFragment) fragManager
							.findFragmentById(R.id.physicalInvFragment);
					fragment.sendDataRVFrgmnt(null);
					// On phones, the list and the record view share one screen, so the list is
					// hidden, the record shown, and the drawer indicator turned off.
					if (Flags.ISPHONEAPP) {
						((PhysicalInventoryActivity) getActivity()).mPhysicalInvlist
								.setVisibility(View.GONE);
						((PhysicalInventoryActivity) getActivity()).mRecordView
								.setVisibility(View.VISIBLE);
						((PhysicalInventoryActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);
					}
				}

			}

		});

		// Unlike pull-to-refresh, the load button leaves REC_POS_WO_EQUIP unchanged, so the
		// controller continues from its current position.
		woList.getBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsLoadButton = true;
				getPhysicalInventoryList();
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		/** Creating the data controller **/
		mDataController = new PhysicalInventoryDataController();
		mDataController.observer = this;

		// The connection mode comes from the host activity's intent extra and must be set on the
		// controller before the first request below.
		ConnectionMode mode = (ConnectionMode) Utility.currentActivity
				.getIntent().getSerializableExtra("ConnectionMode");
		((PhysicalInventoryDataController) mDataController).mConnectionMode = mode;
		Variables.REC_POS_WO_EQUIP = 1;

		/** call getPhysicalInventory method **/
		getPhysicalInventoryList();

	}

	/**
	 * This method will get the Physical Inventory List.
	 */
	private void getPhysicalInventoryList() {
		((PhysicalInventoryDataController) mDataController)
				.getPhysicalInventoryList();
	}

	/**
	 * This method will add the Physical Inventory record list or shows "No
	 * Records" on the List screen.
	 * 
	 * @param vNotificationData
	 *            NotificationData object
	 * 
	 */
	public void ShowPhysicalInventoryList(NotificationData vNotificationData) {

		GridData mObj = null;

		// The reply is read under the key "GridData". There are three outcomes: rows present are
		// shown; an empty list shows the alert and is still rendered so old rows are cleared; and
		// null fieldValues only hide the load button, stop the refresh spinner and show the alert.
		mObj = (GridData) vNotificationData.userInfo.get("GridData");

		// checks whether physical inventory list is available or not
		if (mObj.fieldValues != null && mObj.fieldValues.size() > 0) {
			ShowPhysicalInvList(mObj);
		} else if (mObj.fieldValues != null && mObj.fieldValues.size() == 0) {
			Utility.currentActivity.showAlertBox(
					GenericUtility.getString("No Records"));
			ShowPhysicalInvList(mObj);
		} else {

			mPhysialInvpulltoRefreshList = (PullToRefreshListView) getView()
					.findViewById(R.id.lvPhysicalInvList);
			mPhysialInvpulltoRefreshList
					.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			listview_custom woList = mPhysialInvpulltoRefreshList
					.getRefreshableView();

			woList.setBtnVisibility(false);
			mPhysialInvpulltoRefreshList.onRefreshComplete();
			Utility.currentActivity.showAlertBox(
					GenericUtility.getString("No Records"));
		}
	}

	/**
	 * This method will display the Physical Inventory record list on the List
	 * Screen.
	 * 
	 * @param mGridData
	 *            GridData object
	 * 
	 */
	private void ShowPhysicalInvList(GridData mGridData) {

		mPhysialInvpulltoRefreshList = (PullToRefreshListView) getView()
				.findViewById(R.id.lvPhysicalInvList);
		mPhysialInvpulltoRefreshList
				.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		listview_custom woList = mPhysialInvpulltoRefreshList
				.getRefreshableView();
		// The existing backing list is emptied and deselected before the new grid is set, so rows
		// from an earlier load do not linger.
		clearInventoryList();

		woList.setGridData(mGridData);

		// The adapter is created only once, over woList.getList(); later loads only call
		// refreshList on that same list.
		if (woList.getAdapter() == null) {

			PhysicalInvListAdapter mListviewAdapter = new PhysicalInvListAdapter(
					(PhysicalInventoryActivity) getActivity(), woList.getList());
			woList.setAdapter(mListviewAdapter);

		} else {
			woList.refreshList();
		}

		// The load button is shown only while the grid reports more records beyond this batch.
		woList.setBtnVisibility(mGridData.mMoreData);
		// Each outcome, including Failure, ends the pull-to-refresh indicator so it does not keep
		// spinning.
		mPhysialInvpulltoRefreshList.onRefreshComplete();

	}

	private void clearInventoryList() {

		mPhysialInvpulltoRefreshList = (PullToRefreshListView) getView()
				.findViewById(R.id.lvPhysicalInvList);
		listview_custom woList = mPhysialInvpulltoRefreshList
				.getRefreshableView();

		woList.setBtnVisibility(false);
		woList.setList_sel_indx(-1);
		if (woList.getList() != null)
			woList.getList().clear();

		woList.refreshList();
	}

	/**
	 * Called by the controller on error; it hides progress, stops the refresh indicator and shows
	 * the text stored under "fault".
	 */
	public void Failure(NotificationData newNotification) {
		Utility.currentActivity.showHideProgress(false);
		mPhysialInvpulltoRefreshList.onRefreshComplete();
		String faultDetails = (String) newNotification.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(faultDetails);
	}

	@Override
	public void onDialogYESClick() {
		// Clearing the changed flag first matters: performItemClick below re-enters onItemClick,
		// which now takes the normal selection branch instead of showing the dialog again.
		Utility.getSession().setisRecordChanged(false);

		((PhysicalInventoryDataController) mDataController).mSelRecList = null;

		mPhysialInvpulltoRefreshList = (PullToRefreshListView) getView()
				.findViewById(R.id.lvPhysicalInvList);
		listview_custom woList = mPhysialInvpulltoRefreshList
				.getRefreshableView();
		// A row view for the saved position is built from the adapter so the synthetic click has a
		// view to pass.
		View childView = woList
				.getAdapter()
				.getView(mSelectedIndex, null, woList);
		woList.performItemClick(childView, mSelectedIndex, woList
				.getItemIdAtPosition(mSelectedIndex));
		woList.performClick();
	}

	/**
	 * Choosing NO keeps the current record and its unsaved changes; no selection happens.
	 */
	@Override
	public void onDialogNOClick() {

	}

}
