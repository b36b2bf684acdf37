/*
 * Lists transaction log errors from TrnscLogController in a pull-to-refresh list and hands the
 * chosen row to the host TranscLogActivity for display; the casts require that host.
 * onActivityCreated creates the controller and runs the first load, and a pull-down stamps a
 * last-updated label and loads again. A tap while the session has an unsaved record change stores
 * the index and shows an alert; onDialogYESClick then clears the flag and shows the stored row.
 * After each load, tablets select and show the first row, while phones swap an empty list for a
 * "No Records!" label.
 */
package com.branerix.android.eam.tablet.fragments;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.TrnscLogController;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.TranscLogActivity;
import com.branerix.android.eam.tablet.adapter.TrnscLogListAdapter;
import com.branerix.android.eam.tablet.custom.PullToRefreshBase;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.listview_custom;

public class TrnscLogListFragment extends EAMBaseFragment {

    private PullToRefreshListView trnsclogpulltoRefreshList;
    /**
     * Holds a record index (list position minus one), stays -1 until a row is tapped, and is
     * reused by onDialogYESClick.
     */
    private int selectedIndex = -1;
    private TrnscLogListAdapter mAdapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View fragView = inflater.inflate(R.layout.trnsclog_item_list, container, false);
        // Only listeners are wired here; data loads later, in onActivityCreated.
        setControlEvents(fragView);

        return fragView;
    }

    private void setControlEvents(View fragView) {
        trnsclogpulltoRefreshList = (PullToRefreshListView) fragView.findViewById(R.id.lvTrnscLogList);
        // Item clicks land on this inner list, whose positions count one row before the records,
        // hence the offset below.
        final ListView trnscLogList = trnsclogpulltoRefreshList.getRefreshableView();

        trnsclogpulltoRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<listview_custom>() {
            @Override
            public void onRefresh(PullToRefreshBase<listview_custom> refreshView) {
                // The label shows the abbreviated date and time, and it is set before the reload
                // runs.
                String label = DateUtils.formatDateTime(Utility.sharedContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                GetTrnscLogList();
            }
        });

        trnscLogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listview, View childview, int position, long id) {
                {
                    // list positions are offset by one from record indexes
                    selectedIndex = position - 1;
                    // With unsaved changes the selection does not move yet; the alert's YES or NO
                    // handler decides.
                    if (Utility.getSession().isRecordChanged) {
                        showRecordChangeAlertDialog();
                    } else {
                        // The adapter takes the raw position, while displayRecord takes the record
                        // index; tapping position 3 highlights adapter index 3 and shows record 2.
                        mAdapter.setSelectedIndex(position);
                        displayRecord((listview_custom) listview, selectedIndex);
                    }
                }
            }
        });
    }

    /**
     * Passes the whole grid and an index, leaving the host activity to pick the row.
     */
    private void displayRecord(listview_custom vTRNSCLOGList,   int index) {
        TranscLogActivity transclogView = (TranscLogActivity) getActivity();
        transclogView.launchRecordView(vTRNSCLOGList.gridData, index);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controller is created here, after the view exists, because ShowTrnscLogList reads
        // views through getView.
        mDataController = new TrnscLogController();
        mDataController.observer = this;
        GetTrnscLogList();
    }

    public void GetTrnscLogList() {
        // getTransErrors returns the grid directly, so it is shown in the same call.
        GridData vTRNSCLOGGiddata = ((TrnscLogController) mDataController).getTransErrors();
        ShowTrnscLogList(vTRNSCLOGGiddata);
    }

    private void ShowTrnscLogList(GridData vTRNSCLOGGiddata) {
        trnsclogpulltoRefreshList = (PullToRefreshListView) getView().findViewById(R.id.lvTrnscLogList);
        listview_custom trnscloglist = trnsclogpulltoRefreshList.getRefreshableView();

        // Drops the old grid before the new one is set, so rows from the previous load do not
        // remain.
        if (trnscloglist.gridData != null)
            trnscloglist.gridData = null;

        trnscloglist.setGridData(vTRNSCLOGGiddata);
        mAdapter = new TrnscLogListAdapter((TranscLogActivity) getActivity(), trnscloglist.getList());
        trnscloglist.setAdapter(mAdapter);
        // The more-data button follows the grid's mMoreData flag.
        trnscloglist.setBtnVisibility(vTRNSCLOGGiddata.mMoreData);
        // Tablets highlight the first row only when rows exist, then ask the activity to show
        // record 0.
        if (!Flags.ISPHONEAPP) {
            if (trnscloglist.getList().size() > 0) {
                mAdapter.setSelectedIndex(0);
            }
            displayRecord(trnscloglist,  0);
        } else {
            TextView noRecordsLabel = (TextView) getView().findViewById(R.id.tvNoRecords);
            if (trnscloglist.getList().size() == 0) {
                trnsclogpulltoRefreshList.setVisibility(View.GONE);
                noRecordsLabel.setText(GenericUtility.getString("No Records!"));
                noRecordsLabel.setVisibility(View.VISIBLE);
            } else {
                trnsclogpulltoRefreshList.setVisibility(View.VISIBLE);
                noRecordsLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Discards the unsaved-change flag, then applies the tap stored in selectedIndex, adding one
     * back for the adapter's position-based highlight.
     */
    @Override
    public void onDialogYESClick() {
        Utility.getSession().setisRecordChanged(false);
        listview_custom vTRNSCLOGList = trnsclogpulltoRefreshList.getRefreshableView();
        mAdapter.setSelectedIndex(selectedIndex + 1);
        displayRecord(vTRNSCLOGList, selectedIndex);

    }

    /**
     * Declining leaves the current record, the change flag and the highlight as they were.
     */
    @Override
    public void onDialogNOClick() {

    }



}
