/*
 * Edit screen for one tool usage record of a work order activity, in add or update mode chosen by
 * the IS_ADD_MODE intent extra. onCreateView reads the work order and activity from the intent and
 * wires the buttons. onViewCreated then creates a ToolUsageDataController, sets this fragment as
 * its observer, renders the screen config, and either asks for defaults or loads the grid record.
 * The public methods taking NotificationData handle the outcomes: they apply the activity's insert
 * or update permissions, hide the progress indicator, and close the screen after a save or delete.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.ActivityPermissionController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.ToolUsageDataController;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5TOOLUSAGE;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

public class ToolUsageEditFragment extends EAMBaseFragment {

    private R5EVENTS mWorkOrder;
    private R5ACTIVITIES mActivity;
    /**
     * Starts as false but is overwritten from the intent, which defaults to true, in onViewCreated
     * and on each save click.
     */
    private Boolean mIsAddMode = false;
    /**
     * Simple class name passed to panelToRefresh after an add, save or delete.
     */
    private static final String TOOLUSAGE_PANEL_FRAGMENT = ToolUsagePanelFragment.class.getSimpleName();
    /**
     * Record being edited; it is set from the intent in update mode and replaced by the
     * controller's mRecordValue in the handlers.
     */
    private R5TOOLUSAGE mRecordValue = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.woedit, container, false);
        // Both extras are read here, before onViewCreated, which needs mWorkOrder.EVT_CODE and
        // mActivity.ACT_ACT.
        this.mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
        this.mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra(
                "R5ACTIVITIES");

        setControlEvents(rootView);
        setText(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The controller is bound to the work order code and given this fragment as observer
        // before any load request is made.
        EAMBaseController controller = new ToolUsageDataController(this.mWorkOrder.EVT_CODE);
        mDataController = controller;
        controller.observer = this;

        // A failed config load is only logged, and rendering still goes ahead with whatever
        // getScreenConfig returns.
        try {
            controller.loadScreenConfig(null);

        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }

        renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);

        // Load default values in add mode, otherwise the record passed in from the grid
        try {
            // Progress is shown before the request; the handlers below hide it again.
            Utility.currentActivity.showHideProgress(true);
            this.mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true);
            if (this.mIsAddMode == true) {

                ((ToolUsageDataController)mDataController).mActivity=this.mActivity.ACT_ACT;
                ((ToolUsageDataController)mDataController).getToolUsageDefault(this.mWorkOrder.EVT_CODE);
            } else {

                this.mRecordValue = (R5TOOLUSAGE) getActivity().getIntent().getSerializableExtra(
                        "R5TOOLUSAGE");
                ((ToolUsageDataController)mDataController).getToolUsageFromGrid(this.mRecordValue);
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
    }

    /**
     * Takes the defaults the controller built, clears the session's changed flag so untouched
     * defaults do not count as edits, then applies the insert permissions.
     */
    public void ReceivedToolUsageDefaultData(NotificationData notificationData) {

        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().setisRecordChanged(false);
        this.mRecordValue = ((ToolUsageDataController)mDataController).mRecordValue;
        EnforceSecurityInAddMode();
    }

    private void setControlEvents(View rootView) {

        // The delete button gets a listener only in disconnected mode.
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            ImageButton ibDelete = (ImageButton) rootView.findViewById(R.id.ibDelete);
            ibDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utility.getSession().setisRecordChanged(false);
                    Utility.currentActivity.showHideProgress(true);
                    ((ToolUsageDataController)mDataController).deleteToolUsage();
                }
            });
        }

        ImageButton ibClose = (ImageButton) rootView.findViewById(R.id.ibClose);
        ibClose.setVisibility(View.VISIBLE);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        Button ibSave = (Button) rootView.findViewById(R.id.ibSave);
        ibSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When field validation fails, nothing happens and no progress is shown.
                if (ToolUsageEditFragment.this.mDataController.validateFields()) {

                    Utility.currentActivity.showHideProgress(true);
                    // The mode is read again from the intent, and a missing extra counts as add
                    // mode.
                    ToolUsageEditFragment.this.mIsAddMode = getActivity().getIntent().getBooleanExtra(
                            "IS_ADD_MODE", true);

                    if (ToolUsageEditFragment.this.mIsAddMode == true) {
                        ((ToolUsageDataController)mDataController).addToolUsage(mRecordValue);
                        ToolUsageEditFragment.this.mIsAddMode = false;
                    } else {
                        ((ToolUsageDataController)mDataController).mRecordValue = mRecordValue;
                        ((ToolUsageDataController)mDataController).updateToolUsage();
                    }
                }
            }
        });
    }

    private void setText(View rootView) {

        String pageTitle = "Tool Usage";
        GenericUtility.setLableText(rootView, R.id.tvPageTitle, pageTitle);
    }

    /**
     * Runs after the grid record is loaded. Update permissions are applied first; then, in
     * disconnected mode, a split child or a multi-equipment work order (EVT_MULTIEQUIP of + or
     * true) locks the save button and the fields.
     */
    public void GetLaborRecord(NotificationData notificationData) {

        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().setisRecordChanged(false);
        this.mRecordValue = ((ToolUsageDataController)mDataController).mRecordValue;
        EnforceSecurityInUpdateMode();
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            if (getView() != null) {
                Button blSave = (Button) getView().findViewById(R.id.ibSave);
                Boolean isSplitChild=false;
                // A missing isSplitChild entry counts as false.
                if (mRecordValue.additionalFields.get("isSplitChild") != null) {
                    isSplitChild = (Boolean) mRecordValue.additionalFields
                            .get("isSplitChild");

                }
                // The final else branch applies the update permissions again; both other branches
                // leave save disabled.
                if(isSplitChild){
                    blSave.setEnabled(false);
                    ((ToolUsageDataController)mDataController).disableFieldsForMECChilds(true);
                }
                else if(GenericUtility.equal(this.mWorkOrder.EVT_MULTIEQUIP,"+") || GenericUtility.equal(this.mWorkOrder.EVT_MULTIEQUIP,"true")){
                    blSave.setEnabled(false);
                    ((ToolUsageDataController)mDataController).disableFieldsForMECChilds(true);
                }
                else
                    EnforceSecurityInUpdateMode();


            }
        }
    }

    /**
     * Shows the MSG text from the notification in a dialog that cannot be cancelled, so one button
     * must be chosen: Yes saves the split data and No checks completed child work orders. Progress
     * is hidden once the dialog is up.
     */
    public void ShowConfirmation(NotificationData notificationData){

        AlertDialog.Builder builder = new AlertDialog.Builder(Utility.currentActivity);
        builder.setTitle(GenericUtility.getString("EAM Mobile"));
        String message= (String) notificationData.userInfo.get("MSG");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                ((ToolUsageDataController)mDataController).saveSplitData();
            }
        });
        builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                ((ToolUsageDataController)mDataController).checkCompletedChildWO();

            }
        });
        AlertDialog confirmDialog = builder.create();
        confirmDialog.show();
        Utility.currentActivity.showHideProgress(false);
    }

    /**
     * After an add, the controller's record is reset and the view refreshed before the screen
     * closes and the tool usage panel is refreshed.
     */
    public void AddedToolUsageDataSuccessful(NotificationData notificationData) {

        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().setisRecordChanged(false);
        ((ToolUsageDataController)mDataController).resetRecord();
        mDataController.refreshRecordView();
        getActivity().finish();

        panelToRefresh(TOOLUSAGE_PANEL_FRAGMENT);
    }

    public void SaveToolUsage(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().setisRecordChanged(false);
        getActivity().finish();

        panelToRefresh(TOOLUSAGE_PANEL_FRAGMENT);
    }

    /**
     * The delete button is hidden only while the view still exists; then the screen closes and the
     * tool usage panel is refreshed.
     */
    public void DeleteToolUsageSuccessful(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().setisRecordChanged(false);
        if (getView() != null) {
            ImageButton ibDelete = (ImageButton) getView().findViewById(R.id.ibDelete);
            ibDelete.setVisibility(View.GONE);
        }
        getActivity().finish();

        panelToRefresh(TOOLUSAGE_PANEL_FRAGMENT);
    }

    /**
     * Save is enabled exactly when insert on WCJTOU is allowed. enableFields gets the negated
     * permission as its first argument and true as its second, where the update-mode check passes
     * false.
     */
    private void EnforceSecurityInAddMode() {

        StringBuilder invalidAccessMessage = new StringBuilder();
        ActivityPermissionController activityPermissionController = new ActivityPermissionController(
                mWorkOrder, mActivity);
        Boolean isInsertAllowed = activityPermissionController.canInsert("WCJTOU",
                invalidAccessMessage);

        if (!isInsertAllowed) {
            ((ToolUsageDataController)this.mDataController).enableFields(true, true);

        } else {
            ((ToolUsageDataController)this.mDataController).enableFields(false, true);
        }

        if (getView() != null) {
            Button ibSave = (Button) getView().findViewById(R.id.ibSave);
            ibSave.setEnabled(isInsertAllowed);
        }
    }

    /**
     * Unlike the add-mode check, the fields and save button change only while the view exists; a
     * denied update disables both.
     */
    private void EnforceSecurityInUpdateMode() {

        StringBuilder invalidAccessMessage = new StringBuilder();
        ActivityPermissionController activityPermissionController = new ActivityPermissionController(
                mWorkOrder, mActivity);
        Boolean isUpdateAllowed = activityPermissionController.canUpdate("WCJTOU",
                invalidAccessMessage);

        if (getView() != null) {
            Button ibSave = (Button) getView().findViewById(R.id.ibSave);
            if (!isUpdateAllowed) {
                ((ToolUsageDataController)this.mDataController).enableFields(false, false);
                ibSave.setEnabled(false);

            } else {
                ((ToolUsageDataController)this.mDataController).enableFields(true, false);
                ibSave.setEnabled(true);
            }
        }
    }

    /**
     * Hides progress and shows the fault text from the notification in an alert.
     */
    public void Failure(NotificationData notificationData) {

        Utility.currentActivity.showHideProgress(false);
        String sErrorMessage = (String) notificationData.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(sErrorMessage);
    }
}
