/*
 * Shows flex SQL records in a pull-to-refresh list and keeps that list in step with a detail
 * fragment in the llFlexRecView container. onActivityCreated creates a FlexDataController with
 * this fragment as observer and requests the first page. Results come back through
 * showFlexList(NotificationData), which either rebuilds the list or appends a further page,
 * depending on mIsLoadButton. Tapping a row sends its values to the detail fragment, and
 * refreshFlexList(R5FLEXSQL) later patches, inserts or removes that row. Full loads reset
 * Variables.REC_POS_WO_EQUIP to 1 before requesting.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.FragmentManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.FlexDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5FLEXSQL;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.FlexMainActivity;
import com.branerix.android.eam.tablet.adapter.FlexListAdapter;
import com.branerix.android.eam.tablet.custom.PullToRefreshBase;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.listview_custom;

import java.util.List;

public class FlexListFragment extends EAMBaseFragment {

	private PullToRefreshListView mFlexpulltoRefreshList;
	/**
	 * When true, refreshFlexList(R5FLEXSQL) removes the selected row instead of updating it.
	 */
	public Boolean mIsDeleteMode = false;
	/**
	 * The clicked position, kept so onDialogYESClick can replay the click after the
	 * unsaved-changes prompt.
	 */
	private int mSelectedIndex = -1;
	/**
	 * True from a load-more click until its data arrives, so showFlexList adds the page instead of
	 * clearing the list first.
	 */
	private Boolean mIsLoadButton = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.flex_item_list, container, false);	
		setControlEvents(view);			
		return view;
	}

	private void setControlEvents(View view) {

		mFlexpulltoRefreshList = (PullToRefreshListView) view
				.findViewById(R.id.lvFlexList);		
		final listview_custom listview = mFlexpulltoRefreshList.getRefreshableView();
		// A pull reloads from the first record: it stamps the time label, sets the position
		// variable back to 1 and requests the list again.
		mFlexpulltoRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<listview_custom>() {

			@Override
			public void onRefresh(PullToRefreshBase<listview_custom> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(Utility.sharedContext, System
						.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				Variables.REC_POS_WO_EQUIP = 1;
				((FlexDataController)mDataController).getFlexList();
			}
		});
		mFlexpulltoRefreshList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						// Saved before the unsaved-changes check so a confirmed dialog can repeat
						// this exact click.
						mSelectedIndex = index;
						// While the detail pane has unsaved edits the click stops here, and
						// nothing is sent or selected until the user answers.
						if(Utility.getSession().isRecordChanged) {
							showRecordChangeAlertDialog();
							return;
						}
						Flags.FLEX_EDIT = true;
						FragmentManager fm = getFragmentManager();
						String[] objectList = (String[]) parent
								.getItemAtPosition(index);
						listview_custom listView = (listview_custom)parent;
						// The stored selection is one lower than the clicked position (position 3
						// stores 2), while setModel below gets the unadjusted index.
						listView.setList_sel_indx(index-1);
						((FlexDataController)mDataController).setModel(((listview_custom)parent).gridData,index);
						// sending data to Item Detail Fragment
						EAMBaseFragment itemDetailFragment = (EAMBaseFragment) fm
								.findFragmentById(R.id.llFlexRecView);
						// On phones the activity switches panes before the row data is handed to
						// the detail fragment.
						if (Flags.ISPHONEAPP)
							((FlexMainActivity) getActivity())
									.setVisibility();
						itemDetailFragment.sendDataRVFrgmnt(objectList);
						listView.refreshList();
					}
				});
		// Load more keeps the current position variable, unlike a pull or first load, and marks
		// the request so the result is appended.
		listview.getBtn().setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				mIsLoadButton = true;			
				getFlexList();
			}		
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A new controller on each activity creation, with its observer set before the first
		// request so the callbacks reach this fragment.
		Utility.getSession().isRecordChanged = false;
		this.mDataController = new FlexDataController();
		this.mDataController.observer = this;
		Variables.REC_POS_WO_EQUIP = 1;
		getFlexList();
	}
	public void getFlexList() {
		((FlexDataController)mDataController).getFlexList();
	}
	/**
	 * A non-empty result is shown and an empty one alerts "No Records" but still clears the list.
	 * A null list only hides the button, stops the spinner and alerts.
	 */
	public void showFlexList(final NotificationData data){
		GridData gridData = (GridData)data.userInfo.get("GridData");
		List<String[]> recList = gridData.fieldValues;
		
		if (recList != null && recList.size() > 0) {			
			showFlexList(gridData);					
		} else if (recList != null && recList.size() == 0  ) {	
			Utility.currentActivity.showAlertBox(GenericUtility.getString("No Records"));
			showFlexList(gridData);				
		} else {
			
			mFlexpulltoRefreshList = (PullToRefreshListView) getView().findViewById(R.id.lvFlexList);//PullToRefreshListView
			listview_custom listView = mFlexpulltoRefreshList.getRefreshableView();
		
			listView.setBtnVisibility(false);
			mFlexpulltoRefreshList.onRefreshComplete();
			Utility.currentActivity.showAlertBox(GenericUtility.getString("No Records"));
		}
	}
	
	private void showFlexList(GridData recList) {

		mFlexpulltoRefreshList = (PullToRefreshListView) getView().findViewById(R.id.lvFlexList);// PullToRefreshListView
		listview_custom listView = mFlexpulltoRefreshList.getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		
		// On a full load the old rows are cleared before the new grid is set; the adapter is built
		// only the first time. On load more, rows are set without clearing and the flag is reset.
		if (!mIsLoadButton) {
			refreshFlexList();
			listView.setGridData(recList);
			if (adapter == null) {
			    listView.setAdapter(new FlexListAdapter((FlexMainActivity) getActivity(), listView.getList()));
			} else {				
				listView.refreshList();
			}
		} else {		
			listView.setGridData(recList);
			mFlexpulltoRefreshList.refreshList();
			mIsLoadButton = false;
		}

		// The load-more button stays visible only while the grid reports more data.
		listView.setBtnVisibility(recList.mMoreData);
		mFlexpulltoRefreshList.onRefreshComplete();
	}

	/**
	 * Empties the shown rows, hides load more and clears the selection, leaving the adapter in
	 * place.
	 */
	public void refreshFlexList() {
		mFlexpulltoRefreshList = (PullToRefreshListView) getView().findViewById(R.id.lvFlexList);// PullToRefreshListView
		listview_custom listView = mFlexpulltoRefreshList.getRefreshableView();
		listView.setBtnVisibility(false);
		listView.setList_sel_indx(-1);
		if (listView.getList() != null)
			listView.getList().clear();
		listView.refreshList();
	}
	/**
	 * Runs after the detail pane saves. With a selection it rewrites three columns of that row in
	 * both list and grid, or deletes it in delete mode. With no selection (-1) it builds a new row
	 * and inserts it at the top.
	 */
	public void refreshFlexList(R5FLEXSQL flexsql) {
		mFlexpulltoRefreshList = (PullToRefreshListView) getView().findViewById(R.id.lvFlexList);
		listview_custom listView = mFlexpulltoRefreshList.getRefreshableView();
		if (listView.getList_sel_indx() != -1) {
			FragmentManager fm = getFragmentManager();
			EAMBaseFragment nextframgent = (EAMBaseFragment) fm.findFragmentById(R.id.llFlexRecView);
			if (!mIsDeleteMode) {
				listView.getList().get(listView.getList_sel_indx())[listView.getPosOfFieldinList("FLX_COMMENT")] = GenericUtility.getstrfromstrField(flexsql.FLX_COMMENT);
				listView.getList().get(listView.getList_sel_indx())[listView.getPosOfFieldinList("FLX_SEQ")] = GenericUtility.getstrfromstrField(flexsql.FLX_SEQ);
				listView.getList().get(listView.getList_sel_indx())[listView.getPosOfFieldinList("FLX_ACTIVE")] = GenericUtility.getstrfromstrField(flexsql.FLX_ACTIVE);
				listView.gridData.updateRowInGrid(listView.getList().get(listView.getList_sel_indx()), listView.getList_sel_indx());
			} else { 
				deleteFlexList();			
				// Only when the detail pane is a FlexFragment is edit mode turned off and the
				// record reloaded.
				if (nextframgent.getClass().toString().equals("class com.branerix.android.eam.tablet.fragments.FlexFragment")) {
					Flags.FLEX_EDIT = false;
					((FlexFragment) nextframgent).getFlex();
				}
			}
		} else { 
			listView.setList_sel_indx(0);
			String[] FlexRecord;
			// The array is as long as the grid's field names, and fields not set below stay null.
			FlexRecord = new String[listView.gridData.mFieldName.length];
			FlexRecord[listView.getPosOfFieldinList("FLX_TABLE")] = GenericUtility.getstrfromstrField(flexsql.FLX_TABLE);
			FlexRecord[listView.getPosOfFieldinList("FLX_SEQ")] = GenericUtility.getstrfromstrField(flexsql.FLX_SEQ);
			FlexRecord[listView.getPosOfFieldinList("FLX_TRIGGER")] = GenericUtility.getstrfromstrField(flexsql.FLX_TRIGGER);
			FlexRecord[listView.getPosOfFieldinList("FLX_COMMENT")] = GenericUtility.getstrfromstrField(flexsql.FLX_COMMENT);
			FlexRecord[listView.getPosOfFieldinList("FLX_ACTIVE")] = GenericUtility.getstrfromstrField(flexsql.FLX_ACTIVE);
			listView.gridData.addRowToGridAtLocation(FlexRecord,0);
			listView.setSelection(0);
		}
		listView.refreshList();
	}

	/**
	 * The row index comes from the activity, not from the list selection; -1 means nothing is
	 * deleted.
	 */
	public void deleteFlexList() {
		Integer listIdx = ((FlexMainActivity) getActivity())
				.getFlexListIndx();
		if (listIdx != -1) {
			listview_custom listView = mFlexpulltoRefreshList.getRefreshableView();
			listView.gridData.deleteRowInGridAtLocation(listIdx);
			listView.setList_sel_indx(-1);
			listView.refreshList();
		}
	}

	/**
	 * Has the activity refresh the list with a null record.
	 */
	public void GetDefaultFlexSQL(NotificationData notification) {
		((FlexMainActivity) getActivity()).refreshFlexlist(null);
	}	
	
	/**
	 * Stops both the progress indicator and the pull spinner before showing the fault text taken
	 * from userInfo "fault".
	 */
	public void Failure(final NotificationData data) {			
		Utility.currentActivity.showHideProgress(false);
		mFlexpulltoRefreshList.onRefreshComplete();
		String fault = (String)data.userInfo.get("fault");
		Utility.currentActivity.showAlertBox(fault);		
	}	
	/**
	 * A failed list request reaches this screen here (FlexDataController sends ShowMsg, not
	 * Failure), so a failed load-more or refresh is ended here too.
	 */
	@Override
	public void ShowMsg(NotificationData data) {
		mIsLoadButton = false;
		mFlexpulltoRefreshList.onRefreshComplete();
		super.ShowMsg(data);
	}
	/**
	 * The flag is cleared first so that the replayed item click passes the unsaved-changes check
	 * and opens the saved row.
	 */
	public void onDialogYESClick() {
		Utility.getSession().setisRecordChanged(false);
		mFlexpulltoRefreshList = (PullToRefreshListView) getView().findViewById(R.id.lvFlexList);
		listview_custom listView = mFlexpulltoRefreshList.getRefreshableView();
		View mView = listView.getAdapter().getView(mSelectedIndex, null,listView);
		listView.performItemClick(mView, mSelectedIndex, listView.getItemIdAtPosition(mSelectedIndex));
		listView.performClick();	
	}
	
	/**
	 * Declining leaves the current record and selection as they are.
	 */
	public void onDialogNOClick() {
		
	}
}
