/*
 * Edit screen for one nonconformity observation, hosted by an activity whose intent supplies the
 * record, the add or update mode, the parent event or equipment, and location settings.
 * onCreateView reads the record and its from point. onViewCreated then builds a
 * NonconformityDataController with this fragment as observer, renders the form and asks the
 * controller for either a default record (add mode) or the stored one. The public methods taking a
 * NotificationData hide the progress indicator, take over the controller's record, apply insert or
 * update permissions, and then refresh the form or finish the activity with result code 1. The
 * location button opens GISPointSelActivity, and onActivityResult either reopens it for another
 * map configuration or writes the picked points back to the record.
 */
package com.branerix.android.eam.tablet.GIS.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.GIS.NCFDistanceCalculator;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.CommentsDataController;
import com.branerix.android.eam.common.controller.DocumentsDataController;
import com.branerix.android.eam.common.controller.NonconformityDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.WorkOrderPermissionController;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5NONCONFORMITIESHEADER;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.activity.GISPointSelActivity;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.math.BigDecimal;

public class GISNonconformityEditFragment extends GISBaseFragment {

    /**
     * Read from the IS_ADD_MODE extra in onViewCreated and again on each save. Failure checks it
     * to decide whether the controller's record is reset.
     */
    private Boolean mIsAddMode = false;
    private R5EVENTS mR5EVENTS;
    private R5OBJECTS mR5Objects;
    private Boolean mIsFromEquipment;
    /**
     * Shared with the controller through its mRecordValue field, which is set before each add,
     * update and load call. It is replaced by the controller's copy when a load finishes.
     */
    private R5NONCONFORMITIES mRecordValue = null;
    private DocumentsDataController mDocumentsDataController;
    private CommentsDataController mCommentsDataController;
    /**
     * Captured in onCreateView before the default record replaces mRecordValue, so
     * GetNonconformityDefaultSuccess can copy the starting point into the new record.
     */
    private String mNCFFromPoint;
    private Number mNCFFromPointUpload;
    private GISMapConfiguration mMapConfig;
    private NCFDistanceCalculator mNCFDistanceCalculator;
    /**
     * These four values stay at false or 0 unless the matching intent extras exist. They are only
     * passed on to the point selection screen.
     */
    private Boolean mEquipIsGPSEnabled = false;
    private Boolean mEquipIsManualLocEnabled = false;
    private double mManualLocX;
    private double mManualLocY;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.woedit, container, false);
        // A missing R5NONCONFORMOBSERVATIONS extra leaves mRecordValue null, and the next two
        // lines then fail.
        mRecordValue = (R5NONCONFORMITIES) getActivity().getIntent().getSerializableExtra("R5NONCONFORMOBSERVATIONS");
        mIsFromEquipment = getActivity().getIntent().getBooleanExtra("IsFromEquipment",false);
        mNCFFromPoint= mRecordValue.NCF_FROMPOINT;
        mNCFFromPointUpload = mRecordValue.NCF_FROMPOINT_UPLOAD;
        mMapConfig = GISSettingsManager.getCurrentMapConfig();
        getIntentValues();
        setControlEvents(rootView);
        setText(rootView);
        return rootView;
    }

    private void getIntentValues() {
        if (getActivity().getIntent().hasExtra("NCFGPSENABLED")) {
            this.mEquipIsGPSEnabled = getActivity().getIntent().getBooleanExtra("NCFGPSENABLED",false);
        }
        if (getActivity().getIntent().hasExtra("NCFMANUALLOCATIONENABLED")) {
            this.mEquipIsManualLocEnabled = getActivity().getIntent().getBooleanExtra("NCFMANUALLOCATIONENABLED",false);
            if (getActivity().getIntent().hasExtra("NCFMANUALLOCATIONX")){
                // Read only when manual location is flagged in the intent, so the X and Y extras
                // are ignored without NCFMANUALLOCATIONENABLED.
                this.mManualLocX = getActivity().getIntent().getDoubleExtra("NCFMANUALLOCATIONX", 0L);
            }
            if (getActivity().getIntent().hasExtra("NCFMANUALLOCATIONY")){
                this.mManualLocY = getActivity().getIntent().getDoubleExtra("NCFMANUALLOCATIONY", 0L);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set again on each save. Other code that reads Flags sees that a GIS nonconformity edit
        // is in progress.
        Flags.GISNONCONFORMITY = true;
        // The controller is created here rather than in onCreateView, so the listeners installed
        // in setControlEvents only use it once it exists.
        mDataController = new NonconformityDataController(true);
        mDataController.observer = this;
        ((NonconformityDataController) mDataController).mIsFromEquipment = mIsFromEquipment;
        if(getActivity().getIntent().hasExtra("NCFDistanceCalculator")){
            mNCFDistanceCalculator= (NCFDistanceCalculator) getActivity().getIntent().getSerializableExtra("NCFDistanceCalculator");
        }
        ((NonconformityDataController) mDataController).mNCFDistanceCalculator = mNCFDistanceCalculator;
        try {
            // A failure to load the screen configuration is only logged. The form is still
            // rendered from whatever getScreenConfig returns.
            mDataController.loadScreenConfig(null);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);

        try {
            // Turned off again by whichever result handler runs, including Failure.
            Utility.currentActivity.showHideProgress(true);
            mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true);
            if (mIsAddMode) {
                ((NonconformityDataController) mDataController).mRecordValue = mRecordValue;
                // The parent record goes into the session, where enforceSecurityInAddMode and the
                // result handlers read it back when they build the return intent.
                if (mIsFromEquipment) {
                    mR5Objects = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
                    Utility.getSession().setR5objects(mR5Objects);
                } else {
                    mR5EVENTS = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
                    Utility.getSession().setR5Events(mR5EVENTS);
                }
                ((NonconformityDataController) mDataController).getDefaultNonconformityObservation();
            } else {
                ((NonconformityDataController) mDataController).mRecordValue = mRecordValue;
                ((NonconformityDataController) mDataController).getNonconformityObservation();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        // Cleared after the load request, so filling in the form does not count as a user change.
        Utility.getSession().setisRecordChanged(false);
    }

    private void setControlEvents(View view) {
       // The delete listener is installed only in disconnected mode. The button is made visible
       // later, by enforceSecurityInUpdateMode, and only for records whose DMLType is "A".
       if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            ImageButton deleteButton = (ImageButton) view.findViewById(R.id.ibDelete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Utility.currentActivity.showHideProgress(true);
                    ((NonconformityDataController) mDataController).deleteNonconformityObservation();
                }
            });
        }

        ImageButton closeButton = (ImageButton) view.findViewById(R.id.ibClose);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        Button saveButton = (Button) view.findViewById(R.id.ibSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nothing is sent and no progress indicator is shown when the controller's field
                // validation fails.
                if (((NonconformityDataController) mDataController).validateFields()) {
                    Utility.currentActivity.showHideProgress(true);
                    // The mode is re-read from the intent on each save, so a value cleared after
                    // an earlier add is restored before the branch is chosen.
                    mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", true);
                    Flags.GISNONCONFORMITY = true;
                    if (mIsAddMode) {
                        ((NonconformityDataController) mDataController).mRecordValue = mRecordValue;
                        ((NonconformityDataController) mDataController).addNonconformityObservation();
                        // Cleared right after the add request is issued. A later Failure therefore
                        // does not call resetRecord.
                        mIsAddMode = false;
                    } else {
                        ((NonconformityDataController) mDataController).mRecordValue = mRecordValue;
                        ((NonconformityDataController) mDataController).updateNonconformityObservation();
                    }
                }
            }
        });
    }

    private void setText(View view) {
            GenericUtility.setLableText(view, R.id.tvPageTitle, "Nonconformity");
    }


    /**
     * Runs after the default record has been built in add mode. The captured from point is copied
     * in, and the to point is set to the same value, making the record a single point.
     */
    public void GetNonconformityDefaultSuccess(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().setisRecordChanged(false);
        mRecordValue = ((NonconformityDataController) mDataController).mRecordValue;
        mRecordValue.NCF_FROMPOINT = mNCFFromPoint;
        // The upload value is rebuilt as a BigDecimal from the string form of the captured number.
        mRecordValue.NCF_FROMPOINT_UPLOAD = new BigDecimal(String.valueOf(mNCFFromPointUpload));
        mRecordValue.NCF_TOPOINT = mRecordValue.NCF_FROMPOINT;
        mRecordValue.NCF_TOPOINT_UPLOAD = mRecordValue.NCF_FROMPOINT_UPLOAD;
        mRecordValue.NCF_ISLINEAR = "-";
        // Permissions are applied before the point fields are adjusted. Fields and the save button
        // follow the insert permission on the session's R5EVENTS.
        enforceSecurityInAddMode();
        // With no linear reference unit of measure, all four point fields are cleared, so no
        // location is stored.
        if (GenericUtility.isEmptyString(mRecordValue.LINEARREFUOM)) {
            mRecordValue.NCF_FROMPOINT = null;
            mRecordValue.NCF_FROMPOINT_UPLOAD = null;
            mRecordValue.NCF_TOPOINT_UPLOAD = null;
            mRecordValue.NCF_TOPOINT = null;
        } else {
            BigDecimal ObjectLength = GenericUtility.getObjectLengthinBigDecimal(mRecordValue.NCF_OBJECT,mRecordValue.NCF_ORG);
                // compareTo returns -1 when the equipment length is smaller than the from point.
                // For example, a length of 120 and a from point of 150 show the alert, and both
                // from and to become 120. A from point of 80 is left as is.
                if (ObjectLength.compareTo(mRecordValue.NCF_FROMPOINT_UPLOAD) == -1) {
                    showAlertNotification(
                            GenericUtility.getString("The From Point and/or To Point has been adjusted based on the equipment length, versus feature length, to avoid a length validation error."));
                    mRecordValue.NCF_FROMPOINT = ObjectLength.toString();
                    mRecordValue.NCF_FROMPOINT_UPLOAD = new BigDecimal(ObjectLength.toPlainString());
                }

                // The to point always follows the from point here, whether or not the from point
                // was clamped.
                mRecordValue.NCF_TOPOINT = mRecordValue.NCF_FROMPOINT;
                mRecordValue.NCF_TOPOINT_UPLOAD = mRecordValue.NCF_FROMPOINT_UPLOAD;
        }
        Flags.isAddMode = true;
    }

    /**
     * The return intent carries the session's R5OBJECTS when the screen was opened from equipment,
     * and its R5EVENTS otherwise, so the caller gets back the parent it passed in.
     */
    public void AddNonconformityObservation(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        Intent returnIntent = new Intent();
        if (mIsFromEquipment)
            returnIntent.putExtra("R5OBJECTS", Utility.getSession().getR5objects());
        else
            returnIntent.putExtra("R5EVENTS", Utility.getSession().getR5Events());
        getActivity().setResult(1, returnIntent);
        getActivity().finish();
    }

    /**
     * Unlike the add handler, this always returns the session's R5EVENTS, even when opened from
     * equipment.
     */
    public void SyncNonconformityObservation(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().setisRecordChanged(false);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("R5EVENTS", Utility.getSession().getR5Events());
        getActivity().setResult(1, returnIntent);
        getActivity().finish();
    }

    /**
     * In update mode the comments and documents are requested once the record itself has loaded.
     * Permissions are applied before the form is refreshed, so enabled states are drawn with the
     * loaded values.
     */
    public void GetNonconformityObservationSuccess(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        mRecordValue = ((NonconformityDataController) mDataController).mRecordValue;
        ((NonconformityDataController) mDataController).getNonconformityComments();
        ((NonconformityDataController) mDataController).getNonconformityDocuments();
        enforceSecurityInUpdateMode();
        mDataController.refreshRecordView();
        Flags.isAddMode = false;
    }

    /**
     * The delete result returns R5EVENTS and clears the changed flag before finishing, like the
     * sync handler.
     */
    public void DeleteNonconformityObservation(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        Utility.getSession().setisRecordChanged(false);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("R5EVENTS", Utility.getSession().getR5Events());
        getActivity().setResult(1, returnIntent);
        getActivity().finish();
    }

    /**
     * This handler and the one below only take over the controller's revised record and redraw the
     * form.
     */
    public void RefreshValidateCondMatrixVal(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        mRecordValue = ((NonconformityDataController) mDataController).mRecordValue;
        mDataController.refreshRecordView();
    }

    public void RefreshValidateNonconformityEquipment(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        mRecordValue = ((NonconformityDataController) mDataController).mRecordValue;
        mDataController.refreshRecordView();
    }

    /**
     * The message is the "fault" entry of userInfo. In add mode the controller's record is reset
     * after the alert.
     */
    public void Failure(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        String errorMsg = (String) notificationData.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(errorMsg);
        if (mIsAddMode) {
            ((NonconformityDataController) mDataController).resetRecord();
        }
    }


    public void GetRevisionControlSetupSuccessful(
            NotificationData notificationData) {
        mDataController.refreshRecordView();
    }

    /**
     * canInsert is called with no message buffer, so a missing permission shows no alert. It only
     * disables the fields and the save button.
     */
    private void enforceSecurityInAddMode() {
        WorkOrderPermissionController workOrderPermissionController = new WorkOrderPermissionController(
                Utility.getSession().getR5Events());
        Boolean hasInsertPermission = workOrderPermissionController.canInsert("WCNOCF", null);
        if (!hasInsertPermission) {
            ((NonconformityDataController) mDataController).enableFields(false);

        } else {
                ((NonconformityDataController) mDataController).enableFields(true);
        }

        // getView can be null if the default record arrives before the view is attached. The save
        // button is then left untouched.
        if (getView() != null) {
            Button saveButton = (Button) getView().findViewById(R.id.ibSave);
            saveButton.setEnabled(hasInsertPermission);
        }
    }

    /**
     * Checks the update permission for "WCNOCF" on the session's R5EVENTS. Any denial reason is
     * collected in nonconformPermissionMsg and shown only when it is not blank.
     */
    private void enforceSecurityInUpdateMode() {
        StringBuilder nonconformPermissionMsg = new StringBuilder();
        WorkOrderPermissionController workOrderPermissionController = new WorkOrderPermissionController(
                Utility.getSession().getR5Events());
        Boolean hasUpdatePermission = workOrderPermissionController.canUpdate("WCNOCF",
                nonconformPermissionMsg);

        // Delete is offered only offline and only for records whose DMLType is "A".
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode &&
                GenericUtility.isStringEqual(((RecordData) mRecordValue).DMLType, "A")) {
            ImageButton deleteButton = (ImageButton) getView().findViewById(R.id.ibDelete);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(true);
        }
        Button saveButton = (Button) getView().findViewById(R.id.ibSave);

        if (!hasUpdatePermission) // prohibited
        {
            ((NonconformityDataController) mDataController).enableFields(false);
            saveButton.setEnabled(false);
            String errorMsg = nonconformPermissionMsg.toString();
            if (!GenericUtility.isStringBlank(errorMsg))
                Utility.currentActivity.showAlertBox(errorMsg);
        } else if (!(GenericUtility.isStringBlank(mRecordValue.NCO_RSTATUS)) && mRecordValue.NCO_RSTATUS.equals("A")) {
            ((NonconformityDataController) (mDataController)).enableFields(false);
            saveButton.setEnabled(false);
        } else {
            ((NonconformityDataController) mDataController).enableFields(true);
            saveButton.setEnabled(true);
        }
    }

    /**
     * Only reports the fault text and clears the progress indicator. The record and the form are
     * left unchanged.
     */
    public void ValidateLinearConformityEquipment(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        String errorMsg = (String) notificationData.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(errorMsg);
    }

    @Override
    public void customizedLocationButton(View itemView, String arrowId, RecordData field) {
        super.customizedLocationButton(itemView, arrowId, field);
        R5NONCONFORMITIESHEADER rvNonconformForm = mRecordValue;
        if (!GenericUtility.isStringBlank(rvNonconformForm.NCF_OBJECT)) {
            Intent intent = new Intent(getActivity(), GISPointSelActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("MAPCONFIGURATIONID", GISSettingsManager.getCurrentMapConfig().id);
            intent.putExtra("EQUIPMENT", rvNonconformForm.NCF_OBJECT);
            intent.putExtra("EQUIPMENT_ORG", rvNonconformForm.NCF_OBJECT_ORG);
            intent.putExtra("EQUIPMENT_FROMPOINT", rvNonconformForm.NCF_FROMPOINT);
            intent.putExtra("EQUIPMENT_TOPOINT", rvNonconformForm.NCF_TOPOINT);
            intent.putExtra("EQUIPMENT_ISLINEAR", rvNonconformForm.NCF_ISLINEAR);
            intent.putExtra("EQUIPMENT_ISGPSENABLED", mEquipIsGPSEnabled);
            intent.putExtra("EQUIPMENT_ISMANUALLOCENABLED", mEquipIsManualLocEnabled);
            intent.putExtra("EQUIPMENT_MANUALLOCX", mManualLocX);
            intent.putExtra("EQUIPMENT_MANUALLOCY", mManualLocY);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            if (data != null) {
                String mapConfig = data.getStringExtra("RELOADMAPCONFIGURATIONID");
                // A non-empty RELOADMAPCONFIGURATIONID asks for the picker to be reopened with
                // that map configuration. The outgoing extra is set to empty, so the reopened
                // picker does not ask again.
                if (!GenericUtility.isEmptyString(mapConfig)) {
                    R5NONCONFORMITIESHEADER rvNonconformForm = mRecordValue;
                    if (!GenericUtility.isStringBlank(rvNonconformForm.NCF_OBJECT)) {
                        Intent intent = new Intent(getActivity(), GISPointSelActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("MAPCONFIGURATIONID", mapConfig);
                        intent.putExtra("RELOADMAPCONFIGURATIONID", "");
                        intent.putExtra("EQUIPMENT", rvNonconformForm.NCF_OBJECT);
                        intent.putExtra("EQUIPMENT_ORG", rvNonconformForm.NCF_OBJECT_ORG);
                        intent.putExtra("EQUIPMENT_FROMPOINT", rvNonconformForm.NCF_FROMPOINT);
                        intent.putExtra("EQUIPMENT_TOPOINT", rvNonconformForm.NCF_TOPOINT);
                        intent.putExtra("EQUIPMENT_ISLINEAR", rvNonconformForm.NCF_ISLINEAR);
                        intent.putExtra("EQUIPMENT_ISGPSENABLED", mEquipIsGPSEnabled);
                        intent.putExtra("EQUIPMENT_ISMANUALLOCENABLED", mEquipIsManualLocEnabled);
                        intent.putExtra("EQUIPMENT_MANUALLOCX", mManualLocX);
                        intent.putExtra("EQUIPMENT_MANUALLOCY", mManualLocY);
                        startActivityForResult(intent, 1);
                    }
                } else {
                    String fromPoint = data.getStringExtra("FROMPOINT");
                    String toPoint = data.getStringExtra("TOPOINT");
                    R5NONCONFORMITIESHEADER rvNonconformForm = mRecordValue;
                    // The precision comes from the equipment and its organisation and is used to
                    // round both returned points.
                    int precision = GenericUtility.getObjectPrecision(rvNonconformForm.NCF_OBJECT,rvNonconformForm.NCF_OBJECT_ORG);

                    // The points are rewritten only when a non-blank returned point differs from
                    // the stored one. Each non-blank returned point is then rounded to the
                    // equipment's precision, and its upload value is rebuilt from the rounded string.
                    if ((!GenericUtility.isStringBlank(fromPoint) && !fromPoint.equals(mRecordValue.NCF_FROMPOINT))
                            || (!GenericUtility.isStringBlank(toPoint) && !toPoint.equals(mRecordValue.NCF_TOPOINT))) {
                        // Example: with a stored from point of "10", a returned "10" and a blank
                        // to point, the condition above is false. Nothing is rewritten, but the
                        // form is still refreshed below.
                        if (!GenericUtility.isStringBlank(fromPoint)) {
                            mRecordValue.NCF_FROMPOINT = String.valueOf(UtilNum.round(Double.valueOf(fromPoint).doubleValue(), precision, 0));
                            mRecordValue.NCF_FROMPOINT_UPLOAD = new BigDecimal(mRecordValue.NCF_FROMPOINT);
                        }
                        if (!GenericUtility.isStringBlank(toPoint)) {
                            mRecordValue.NCF_TOPOINT = String.valueOf(UtilNum.round(Double.valueOf(toPoint).doubleValue(), precision, 0));
                            mRecordValue.NCF_TOPOINT_UPLOAD = new BigDecimal(mRecordValue.NCF_TOPOINT);
                        }
                    }
                    // Runs on every non-reload result, even when no point changed.
                    mDataController.refreshRecordView();
                }
            }
    }

}
