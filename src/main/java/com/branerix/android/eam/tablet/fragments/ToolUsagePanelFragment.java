/*
 * Shows the tool usage records of one work-order activity as a list panel, and opens a dialog
 * activity to view or add a record. onCreateView and refreshPanel read the work order and activity
 * from the host activity's intent. They build a ToolUsageDataController keyed on the work order
 * code, set its activity number first, and then request tool usage. ShowToolUsageSummaryData turns
 * the controller's grid rows into R5TOOLUSAGE records through getListData and binds them to the
 * list. A row tap and recordToolUsageButtonAction both start EAMBaseDialogActivity with the
 * "ToolUsageEditFragment" tag; they differ in IS_ADD_MODE and in whether a record is passed.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.ToolUsageDataController;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5TOOLUSAGE;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

public class ToolUsagePanelFragment extends BasePanelViewFragment {
    private ListView mToolUsageListView;
    /**
     * Declared as the base controller but cast to ToolUsageDataController at every use, and
     * replaced by a new instance on each refresh.
     */
    private EAMBaseController mDataController = null;
    /**
     * Both models are read again from the intent before each use, so these fields hold the latest
     * extras rather than a private copy.
     */
    private R5EVENTS mWorkOrder = null;
    private R5ACTIVITIES mActivity = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both extras must be present, because EVT_CODE, ACT_HIRE and ACT_ACT are read below
        // without null checks.
        mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
        mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
        // The fragment is passed as the controller's observer.
        mDataController = EAMBaseController.init(new ToolUsageDataController(mWorkOrder.EVT_CODE), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
        View fragmentView = getDefaultRootView(inflater, container, "Tool Usage", "ToolUsagePanel", mWorkOrder, this);
        mToolUsageListView = (ListView) mScreenRenderer.getField("TOOL_USAGE_LIST");

        createEmptyListLabel("No Tool Usage");

        Button toolUsageRecordButton = (Button) mScreenRenderer.getField("RECORDACTIVITYBUTTON");
        // When ACT_HIRE is "+", the record button is forced visible but disabled and gray, so no
        // usage can be recorded from it; otherwise its state is left as the renderer built it.
        if (GenericUtility.isStringEqual("+", mActivity.ACT_HIRE)) {
            toolUsageRecordButton.setVisibility(View.VISIBLE);
            toolUsageRecordButton.setEnabled(false);
            toolUsageRecordButton.setBackgroundColor(Color.GRAY);
        }

        ((ToolUsageDataController) mDataController).mActivityNumber = mActivity.ACT_ACT;
        ((ToolUsageDataController) mDataController).getToolUsage(mWorkOrder.EVT_CODE);

        return fragmentView;
    }

    /**
     * Repeats the load from onCreateView with fresh intent extras and pushes both models into the
     * renderer. It leaves the record button and the empty label as they were created.
     */
    @Override
    public void refreshPanel() {
        mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
        mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
        mScreenRenderer.setModel(mWorkOrder);
        mScreenRenderer.setModel(mActivity);
        mToolUsageListView = (ListView) mScreenRenderer.getField("TOOL_USAGE_LIST");
        // A new controller replaces the previous one, so the grid data read later comes from this
        // request.
        mDataController = EAMBaseController.init(new ToolUsageDataController(mWorkOrder.EVT_CODE), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
        ((ToolUsageDataController) mDataController).mActivityNumber = mActivity.ACT_ACT;
        ((ToolUsageDataController) mDataController).getToolUsage(mWorkOrder.EVT_CODE);
    }

    /**
     * Keeps exactly one of the list and the empty label visible.
     */
    private void ShowEmptyMsg(boolean show) {
        if (show) {
            mToolUsageListView.setVisibility(View.GONE);
            emptyListLabel.setVisibility(View.VISIBLE);
        } else {
            mToolUsageListView.setVisibility(View.VISIBLE);
            emptyListLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the progress indicator before checking the result, so it also clears when no data
     * arrived. A null fieldValues is treated the same as an empty list.
     */
    public void ShowToolUsageSummaryData(NotificationData data) {
        Utility.currentActivity.showHideProgress(false);
        if (((ToolUsageDataController) mDataController).mToolUsageGridData.fieldValues != null) {
            final ArrayList<RecordData> vListData = getListData(((ToolUsageDataController) mDataController).mToolUsageGridData);
            // The adapter draws each record with the "ToolUsageListItem" layout from the
            // controller's screen config.
            ListViewCustomAdapter listViewAdapter = new ListViewCustomAdapter(getActivity(), mObserver, vListData, "ToolUsageListItem", mDataController.mScreenConfig.getScreenConfig());
            mToolUsageListView.setAdapter(listViewAdapter);
            // Runs after setAdapter so the height is measured from the new items.
            ScreenRenderListHelper.setListViewHeightBasedOnItems(mToolUsageListView);
            mToolUsageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View Listview, int position, final long id) {
                    // Position maps straight to an index in vListData, since this list adds no
                    // header row.
                    if (position >= 0) {
                        mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
                        mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
                        // vListData is the list captured when this listener was set; a later load
                        // sets a new listener with its own list.
                        R5TOOLUSAGE mRecord = (R5TOOLUSAGE) vListData.get(position);
                        Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
                        intent.putExtra("R5EVENTS", mWorkOrder);
                        intent.putExtra("R5ACTIVITIES", mActivity);
                        intent.putExtra("R5TOOLUSAGE", mRecord);
                        // False opens the edit fragment on the passed record instead of a blank
                        // one.
                        intent.putExtra("IS_ADD_MODE", Boolean.FALSE);
                        intent.putExtra("FRAGMENT_TAG", "ToolUsageEditFragment");
                        startActivity(intent);
                    }
                }
            });
            // A grid with rows present but none in them still shows the empty label.
            if (vListData.size() > 0) {
                ShowEmptyMsg(false);
            } else {
                ShowEmptyMsg(true);
            }
        } else {
            ShowEmptyMsg(true);
        }
    }

    /**
     * Builds one R5TOOLUSAGE per grid row, in grid order, copying each field by column name; for
     * example, DEPARTMENT goes to TOU_MRC and ACTIVITYTRADE goes to TOU_ACT. A grid with 3 rows
     * yields 3 records, and position 2 in the list is row 2 of the grid.
     */
    private ArrayList<RecordData> getListData(GridData data) {
        ArrayList<RecordData> arrayList = new ArrayList<RecordData>(data.fieldValues.size());
        for (int i = 0; i < data.fieldValues.size(); i++) {
            R5TOOLUSAGE tooluse = new R5TOOLUSAGE();
            tooluse.TOU_MRC = data.getFieldAsString("DEPARTMENT", i);
            tooluse.TOU_TOOL = data.getFieldAsString("TOOLCODE", i);
            tooluse.TOU_EVENT = data.getFieldAsString("WORKORDERNUM", i);
            tooluse.TOU_ACT = data.getFieldAsString("ACTIVITYTRADE", i);
            tooluse.TOU_DATEUSED = data.getFieldAsDate("DATEUSED", i);
            tooluse.TOU_TARIFF = data.getFieldAsNumber("RATE", i);
            tooluse.TOU_COST = data.getFieldAsBigDecimal("COSTS", i);
            tooluse.TOU_QTY = data.getFieldAsBigDecimal("QUANTITY", i);
            tooluse.TOU_DESCRIPTION = data.getFieldAsString("TOOLDESCRIPTION", i);
            tooluse.TOU_ORIGHOURS = data.getFieldAsNumber("SCHEDULEDHOURS", i);
            tooluse.TOU_EQUIP = data.getFieldAsString("EQUIPMENT", i);
            tooluse.TOU_RELATED_WO = data.getFieldAsString("RELATEDWORKORDER", i);
            tooluse.TOU_MULTIEQP_ORG = data.getFieldAsString("EQUIPMENTORG", i);
            tooluse.TOU_SPLITUSAGE = data.getFieldAsString("SPLITUSAGE", i);
            tooluse.TOU_HOURS = data.getFieldAsBigDecimal("HOURSUSED", i);
            arrayList.add(tooluse);

        }
        return arrayList;
    }

    /**
     * Checks insert permission for "WCJTOU" on the current work order and activity. On refusal,
     * canInsert fills message with the text shown in the alert, and no dialog opens.
     */
    public void recordToolUsageButtonAction() {
        StringBuilder message = new StringBuilder();
        mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
        mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");
        ActivityPermissionController permissionController = new ActivityPermissionController(mWorkOrder, mActivity);
        if (!permissionController.canInsert("WCJTOU", message)) {
            DialogUtility.showAlertDialog(getView(), message.toString(), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
            return;
        }

        Intent myIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);
        myIntent.putExtra("R5EVENTS", mWorkOrder);
        myIntent.putExtra("R5ACTIVITIES", mActivity);
        // Add mode passes no R5TOOLUSAGE extra, so the edit fragment starts without a record.
        myIntent.putExtra("IS_ADD_MODE", Boolean.TRUE);
        myIntent.putExtra("FRAGMENT_TAG", "ToolUsageEditFragment");
        startActivity(myIntent);
    }

}
