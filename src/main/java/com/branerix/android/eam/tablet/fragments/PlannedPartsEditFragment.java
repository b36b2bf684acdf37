/*
 * Edits one planned part of a work-order activity. It reads the work order, the activity, an
 * add-mode flag and, when editing, the part record from the host activity's intent. It then builds
 * its form from a PlannedPartsDataController screen config and asks the controller for default
 * values or for the existing part. The controller reports back through the public callback
 * methods, with this fragment set as its observer. The load callbacks apply insert or update
 * permission to the fields and the Save button; the save and delete callbacks close the host
 * activity and refresh the parts panel.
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
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PlannedPartsDataController;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5MATLPARTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

public class PlannedPartsEditFragment extends EAMBaseFragment {

    private R5ACTIVITIES mActivity;
    /**
     * Name passed to panelToRefresh after a save, add or delete, so the parts panel reloads.
     */
    private static final String PARTS_PANEL_FRAGMENT = PlannedPartsPanelFragment.class.getSimpleName();
    private R5EVENTS mWorkOrder;
    /**
     * Read from the IS_ADD_MODE extra, which counts as true when absent. It is cleared as soon as
     * an add is sent or an existing part is loaded.
     */
    private Boolean mIsAddMode = false;
    /**
     * The record the controller last loaded; the callbacks take it from the controller.
     */
    private R5MATLPARTS mRecordValue = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.woedit, container, false);
        mWorkOrder = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
        mActivity = (R5ACTIVITIES) getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");

        // Runs before mDataController exists because the listeners only read that field when a
        // button is clicked, after onViewCreated has created it.
        setControlEvents(fragmentView);
        setText(fragmentView);
        return fragmentView;
    }

    private void setControlEvents(View fragmentView) {

        // The delete handler is attached only in disconnected mode. The button is made visible
        // later, in EnforceSecurityInUpdateMode.
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            ImageButton btnDelete = (ImageButton) fragmentView.findViewById(R.id.ibDelete);

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the changed flag before the delete request; DeletePartSuccessful
                    // clears it again.
                    Utility.getSession().setisRecordChanged(false);
                    ((PlannedPartsDataController) mDataController).deletePart();
                }
            });
        }

        ImageButton btnCancel = (ImageButton) fragmentView.findViewById(R.id.ibClose);
        btnCancel.setVisibility(View.VISIBLE);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        Button btnSave = (Button) fragmentView.findViewById(R.id.ibSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A form that fails validation starts no progress indicator and sends nothing.
                if (mDataController.validateFields()) {
                    Utility.currentActivity.showHideProgress(true);

                    // Re-reads the intent rather than using mIsAddMode, which is set to false
                    // after the first add is sent. A second Save in add mode, for example after a
                    // failed add, therefore sends another add and not an update.
                    Boolean isAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true);
                    mIsAddMode = isAddMode;

                    if (mIsAddMode) {
                        ((PlannedPartsDataController) mDataController).addWOPart();
                        // Cleared right after the request, so Failure for a failed add leaves the
                        // entered record in place.
                        mIsAddMode = false;
                    } else {
                        ((PlannedPartsDataController) mDataController).updateWOPart();
                    }
                }
            }
        });
    }

    private void setText(View fragmentView) {
        GenericUtility.setLableText(fragmentView, R.id.tvPageTitle, "Parts");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller is created only here, after the view exists, and this fragment is
        // registered as the observer it notifies.
        mDataController = new PlannedPartsDataController();
        mDataController.observer = this;

        try {
            // A failed config load is only logged; the form is still rendered from whatever
            // getScreenConfig returns.
            mDataController.loadScreenConfig(null);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }

        int viewID = R.id.llWORecordView;
        // The form is rendered into llWORecordView before any load request is sent.
        renderRecordView(mDataController.getScreenConfig(), viewID);

        try {
            // This progress indicator is hidden by GetWorkOrderPartDefault,
            // GetWorkOrderPlannedPart or Failure.
            Utility.currentActivity.showHideProgress(true);

            // The activity code is given to the controller only when it is not blank.
            if (!GenericUtility.isStringBlank(mActivity.ACT_ACT)) {
                ((PlannedPartsDataController) mDataController).mActivityID = mActivity.ACT_ACT;
            }

            mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true);
            if (mIsAddMode) {
                ((PlannedPartsDataController) mDataController).getDefaultWOPart(mWorkOrder.EVT_CODE);
            } else {
                // In edit mode the part comes from the intent; the controller's loaded copy
                // replaces it in GetWorkOrderPlannedPart.
                mRecordValue = (R5MATLPARTS) getActivity().getIntent().getSerializableExtra("R5MATLPARTS");
                ((PlannedPartsDataController) mDataController).getWOPart(mRecordValue);
                mIsAddMode = false;
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }

        // Marks the form unchanged once the load has been requested.
        Utility.getSession().setisRecordChanged(false);
    }

    /**
     * Called after the default values for a new part are loaded; it applies the insert permission.
     */
    public void GetWorkOrderPartDefault(NotificationData data) {
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().isRecordChanged = false;
        mRecordValue = ((PlannedPartsDataController) mDataController).mRecordValue;
        EnforceSecurityInAddMode();
    }

    /**
     * Called after an existing part is loaded; it applies the update permission.
     */
    public void GetWorkOrderPlannedPart(NotificationData data) {
        Utility.getSession().isRecordChanged = false;
        Utility.currentActivity.showHideProgress(false);
        mIsAddMode = false;
        mRecordValue = ((PlannedPartsDataController) mDataController).mRecordValue;

        EnforceSecurityInUpdateMode();
    }

    /**
     * Called after an update is saved; it closes the host activity and refreshes the parts panel.
     */
    public void SaveWorkOrderPart(NotificationData data) {
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().isRecordChanged = false;
        getActivity().finish();

        panelToRefresh(PARTS_PANEL_FRAGMENT);
    }

    /**
     * Called after an add succeeds. It resets the controller record and refreshes the form before
     * closing, and it refreshes the activity panel as well as the parts panel.
     */
    public void AddWorkOrderPart(NotificationData data) {
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().isRecordChanged = false;
        ((PlannedPartsDataController) mDataController).resetRecord();
        mDataController.refreshRecordView();
        getActivity().finish();

        panelToRefresh(PARTS_PANEL_FRAGMENT);
        panelToRefresh(ActivityPanelViewFragment.class.getSimpleName());
    }

    /**
     * Hides the delete button when the view still exists, then closes the host activity.
     */
    public void DeletePartSuccessful(NotificationData data) {
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().isRecordChanged = false;

        if (this.getView() != null)
            getView().findViewById(R.id.ibDelete).setVisibility(View.GONE);

        getActivity().finish();

        panelToRefresh(PARTS_PANEL_FRAGMENT);
    }

    public void Failure(NotificationData data) {
        Utility.currentActivity.showHideProgress(false);
        // The message shown is the "fault" entry of the notification's userInfo.
        String error = (String) data.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(error);
        // Only a failure before the first save of an add (loading the defaults) resets the
        // controller's record; a failed add or update keeps the user's entries for another save.
        if (mIsAddMode) {
            ((PlannedPartsDataController) mDataController).resetRecord();
        }
    }

    /**
     * Asks the user to confirm an add, showing the fault text. The dialog cannot be dismissed by
     * touch, so one button must be chosen: the positive button, labelled Cancel, only closes it;
     * the negative one, labelled Ok, confirms.
     */
    public void ConfirmPart(NotificationData data) {
        Utility.currentActivity.showHideProgress(false);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Utility.currentActivity);
        alertDialogBuilder.setTitle(GenericUtility.getString("EAM Mobile"));
        alertDialogBuilder.setMessage((String) data.userInfo.get("fault"));
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(GenericUtility.getString("Cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.setNegativeButton(GenericUtility.getString("Ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Marks the record PAR_CONFIRMADDPART = "confirmed" and sends the add again, then
                // clears add mode as the Save handler does.
                dialog.dismiss();
                ((PlannedPartsDataController) mDataController).mRecordValue.PAR_CONFIRMADDPART = "confirmed";
                ((PlannedPartsDataController) mDataController).addWOPart();
                mIsAddMode = false;
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Asks ActivityPermissionController for update permission on "WCMATL" for this work order and
     * activity. All fields and the Save button follow that one answer.
     */
    private void EnforceSecurityInUpdateMode() {
        Boolean isEnabled;
        StringBuilder errorMessage = new StringBuilder();

        ActivityPermissionController plannedActivityPermissionController = new ActivityPermissionController(mWorkOrder, mActivity);
        isEnabled = plannedActivityPermissionController.canUpdate("WCMATL", errorMessage);

        RecordData recordData = mRecordValue;

        if (!isEnabled) {
            ((PlannedPartsDataController) mDataController).enableFields(false, mIsAddMode);
        } else {
            ((PlannedPartsDataController) mDataController).enableFields(true, mIsAddMode);
        }

        // The delete button is shown only in disconnected mode, and only for a record whose
        // DMLType is "A".
        if ((Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) && GenericUtility.isStringEqual(recordData.DMLType, "A")) {
            if (this.getView() != null) {
                ImageButton btnDelete = (ImageButton) getView().findViewById(R.id.ibDelete);
                btnDelete.setVisibility(View.VISIBLE);
                btnDelete.setEnabled(true);
            }
        }

        // getView can be null if the callback arrives after the view is gone; the Save button is
        // then left untouched.
        if (this.getView() != null) {
            Button btnSave = (Button) this.getView().findViewById(R.id.ibSave);
            btnSave.setEnabled(isEnabled);
        }
    }

    /**
     * Same as the update check but using canInsert, and the delete button is never shown.
     */
    private void EnforceSecurityInAddMode() {
        Boolean isEnabled;
        StringBuilder errorMessage = new StringBuilder();

        ActivityPermissionController plannedActivityPermissionController = new ActivityPermissionController(mWorkOrder, mActivity);
        isEnabled = plannedActivityPermissionController.canInsert("WCMATL", errorMessage);

        if (!isEnabled) {
            ((PlannedPartsDataController) mDataController).enableFields(false, mIsAddMode);
        } else {
            ((PlannedPartsDataController) mDataController).enableFields(true, mIsAddMode);
        }

        if (this.getView() != null) {
            Button btnSave = (Button) this.getView().findViewById(R.id.ibSave);
            btnSave.setEnabled(isEnabled);
        }
    }

}
