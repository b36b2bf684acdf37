/*
 * Shows one meter reading in the dialog activity and adds, updates or deletes it through a
 * MeterReadingDataController. onCreateView inflates the layout, reads the R5OBJECTS and
 * R5OBJUSAGEDEFS extras and wires the buttons. onViewCreated builds the controller, renders the
 * record view and prepares the reading. In add mode it builds a new reading from the usage
 * definition; in connected edit it copies the reading from the intent; in disconnected edit it
 * asks the controller to fetch the reading by its code. The public methods named after results
 * (AddMeterReading, GetMeterReading, SaveMeterReading, DeleteMeterReadingSuccessful,
 * showMeterRolloverConfirm, Failure) each hide the progress indicator and finish or update the
 * screen. mAddRequested links the save click and Failure so that an add is not sent twice.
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
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.EquipmentPermissionController;
import com.branerix.android.eam.common.controller.MeterReadingDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OBJUSAGEDEFS;
import com.branerix.android.eam.common.model.R5READINGS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

public class MeterReadingViewFragment extends EAMBaseFragment {

    /**
     * Keys passed to panelToRefresh: a successful add refreshes the meters panel, a successful
     * save refreshes the history panel.
     */
    private static final String METER_PANEL_FRAGMENT = MetersPanelFragment.class.getSimpleName();
    private static final String METER_HISTORY_PANEL_FRAGMENT = MeterHistoryViewFragment.class.getSimpleName();

    /**
     * Supplies the OBJ_OBRTYPE and OBJ_OBTYPE values of the reading and is the object checked for
     * update permission.
     */
    private R5OBJECTS mR5object;
    private R5OBJUSAGEDEFS mObjUsageDefs;
    /**
     * The reading being edited; it stays null in add mode and is put back on the controller before
     * each update.
     */
    private R5READINGS mR5reading;
    private Button mSaveButton;
    /**
     * Read again from the intent's IS_ADD_MODE extra, which defaults to true when missing.
     */
    private Boolean mIsAddMode;
    /**
     * Set when an add is sent and cleared only by Failure.
     */
    private boolean mAddRequested = false;

    public MeterReadingViewFragment() {
        super();
        mIsAddMode = Boolean.FALSE;
        mR5reading = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflater.inflate(R.layout.woedit, container, false);
        mR5object = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
        mObjUsageDefs = (R5OBJUSAGEDEFS) getActivity().getIntent().getSerializableExtra("R5OBJUSAGEDEFS");
        // Buttons are looked up in the freshly inflated view, before it is returned.
        setControlEvents(rootView);
        setText(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller is created here, after the view exists, and this fragment is set as its
        // observer.
        mDataController = new MeterReadingDataController();
        mDataController.observer = this;
        try {
            // A config load failure is only logged; rendering still uses whatever getScreenConfig
            // returns.
            mDataController.loadScreenConfig(null);
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
        renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
        try {
            // Add mode and connected edit hide this indicator right away. Disconnected edit leaves
            // it showing until GetMeterReading or Failure hides it.
            Utility.currentActivity.showHideProgress(true);
            ((MeterReadingDataController) mDataController).mEquipmentCode = mObjUsageDefs.OUD_OBJECT;
            ((MeterReadingDataController) mDataController).mEquipmentOrg = mObjUsageDefs.OUD_OBJECT_ORG;
            ((MeterReadingDataController) mDataController).mUomCode = mObjUsageDefs.OUD_UOM;
            // The history panel passes true from addMeterReading and false from a row tap.
            mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", Boolean.TRUE);
            // A new reading takes object, org, UOM, meter and the last and max values from the
            // usage definition, the types from mR5object, and the current org date.
            if (mIsAddMode) {
                R5READINGS readings = new R5READINGS();
                readings.REA_OBJECT = mObjUsageDefs.OUD_OBJECT;
                readings.REA_OBJECT_ORG = mObjUsageDefs.OUD_OBJECT_ORG;
                readings.REA_UOM = mObjUsageDefs.OUD_UOM;
                readings.REA_LASTREADING = mObjUsageDefs.MET_LAST;
                readings.REA_OBRTYPE = mR5object.OBJ_OBRTYPE;
                readings.REA_OBTYPE = mR5object.OBJ_OBTYPE;
                readings.REA_METER = mObjUsageDefs.OUD_METER;
                readings.REA_TYPE = "A";
                // The description is looked up for the same type code that is set on the line
                // above.
                readings.REA_TYPE_DESC = ((MeterReadingDataController) mDataController).meterReadingDescForType("A");
                readings.REA_DATE = GenericUtility.currentOrgDate();
                readings.MET_MAX = mObjUsageDefs.MET_MAX;
                readings.MET_LAST = mObjUsageDefs.MET_LAST;
                readings.OUD_UPDOWNMETER = mObjUsageDefs.OUD_UPDOWNMETER;
                ((MeterReadingDataController) mDataController).setRecordData(readings);
                mDataController.refreshRecordView();
                Utility.currentActivity.showHideProgress(false);
                // Runs after the record view is refreshed, so the fields it enables or disables
                // are the ones now shown.
                enforceSecurityInAddMode();
            } else {
                //Edit mode
                if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
                    // Connected edit copies the reading passed in the intent field by field into a
                    // new reading and recomputes the type description. The equipment types come
                    // from mR5object, then the copy is converted for edit mode and shown.
                    R5READINGS data = new R5READINGS();
                    // The row passed by the history list's item click.
                    final R5READINGS fetchCurrentData = (R5READINGS) getActivity().getIntent().getSerializableExtra("R5READINGS");
                    data.REA_OBJECT = fetchCurrentData.REA_OBJECT;
                    data.REA_OBJECT_ORG = fetchCurrentData.REA_OBJECT_ORG;
                    data.REA_METER = fetchCurrentData.REA_METER;
                    data.REA_UOM = fetchCurrentData.REA_UOM;
                    data.REA_DATE = fetchCurrentData.REA_DATE;
                    data.REA_TYPE = fetchCurrentData.REA_TYPE;
                    data.REA_TYPE_DESC = ((MeterReadingDataController) mDataController).meterReadingDescForType(data.REA_TYPE);
                    data.REA_CODE = fetchCurrentData.REA_CODE;
                    data.REA_DIFF = fetchCurrentData.REA_DIFF;
                    data.REA_READING = fetchCurrentData.REA_READING;
                    data.DMLType = fetchCurrentData.DMLType;
                    data.REA_LASTREADING = fetchCurrentData.REA_LASTREADING;
                    data.MET_MAX = fetchCurrentData.MET_MAX;
                    data.MET_LAST = fetchCurrentData.MET_LAST;
                    data.REA_OBRTYPE = mR5object.OBJ_OBRTYPE;
                    data.REA_OBTYPE = mR5object.OBJ_OBTYPE;
                    ((MeterReadingDataController) mDataController).setRecordData(((MeterReadingDataController) mDataController).convertModelForEditMode(data));
                    mR5reading = (R5READINGS) mDataController.getRecordData();
                    mDataController.refreshRecordView();
                    Utility.currentActivity.showHideProgress(false);
                } else {
                    // Only the reading code is sent to the controller; the full record arrives
                    // later and is taken over in GetMeterReading.
                    mR5reading = (R5READINGS) getActivity().getIntent().getSerializableExtra("R5READINGS");
                    ((MeterReadingDataController) mDataController).mReadingCode = mR5reading.REA_CODE;
                    ((MeterReadingDataController) mDataController).getEquipmentMeterReading();
                }
            }
        } catch (Exception ex) {
            // Any setup failure is logged and the progress indicator is hidden; the screen stays
            // as rendered up to that point.
            Logger.printStackTrace(ex);
            Utility.currentActivity.showHideProgress(false);
        }
    }

    private void setText(final View view) {
        GenericUtility.setLableText(view, R.id.tvPageTitle, "Meter Reading");
    }

    private void setControlEvents(final View view) {

        // Delete is wired only in disconnected mode; DeleteMeterReadingSuccessful or Failure hides
        // the progress it shows.
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            ImageButton btnDelete = (ImageButton) view.findViewById(R.id.ibDelete);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Utility.currentActivity.showHideProgress(true);
                    ((MeterReadingDataController) mDataController).deleteMeterReading();
                }
            });
        }
        final ImageButton btnClose = (ImageButton) view.findViewById(R.id.ibClose);
        btnClose.setVisibility(View.VISIBLE);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getActivity().finish();
            }
        });
        // Kept as a field so the rollover confirmation can trigger the save again.
        mSaveButton = (Button) view.findViewById(R.id.ibSave);
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // When validation fails, nothing is sent and no progress is shown.
                if (mDataController.validateFields()) {
                    Utility.currentActivity.showHideProgress(true);
                    // The mode is read again from the intent on every save; an add is sent once,
                    // and again only after a failure. An edit first puts mR5reading back on the
                    // controller before updating it.
                    mIsAddMode = getActivity().getIntent().getBooleanExtra("IS_ADD_MODE", Boolean.TRUE);
                    if (mIsAddMode) {
                        if (!mAddRequested) {
                            mAddRequested = true;
                            ((MeterReadingDataController) mDataController).addMeterReading();
                        }
                        mIsAddMode = Boolean.FALSE;
                    } else {
                        ((MeterReadingDataController) mDataController).setRecordData(mR5reading);
                        ((MeterReadingDataController) mDataController).updateMeterReading();
                    }
                }
            }
        });
    }

    /**
     * Enables or disables both the fields and the save button according to the "OCMETR" update
     * permission on mR5object; called from GetMeterReading once the fetched record is in place.
     */
    private void enforceSecurityInUpdateMode() {
        final StringBuilder errorMessage = new StringBuilder();
        final EquipmentPermissionController mEquipmentController = new EquipmentPermissionController(mR5object);
        Boolean permission = mEquipmentController.canUpdate("OCMETR", errorMessage);
        if (!permission) {
            ((MeterReadingDataController) mDataController).enableFields(false);
        } else {
            ((MeterReadingDataController) mDataController).enableFields(true);
        }
        final Button b = (Button) getView().findViewById(R.id.ibSave);
        b.setEnabled(permission);
    }

    /**
     * Same permission check for a new reading, but it changes nothing when the fragment has no
     * view.
     */
    private void enforceSecurityInAddMode() {
        final StringBuilder errorMessage = new StringBuilder();
        final EquipmentPermissionController mEquipmentController = new EquipmentPermissionController(mR5object);
        Boolean permission = mEquipmentController.canUpdate("OCMETR", errorMessage);
        if (getView() != null) {
            final Button b = (Button) getView().findViewById(R.id.ibSave);
            if (!permission) {
                ((MeterReadingDataController) mDataController).enableFields(false);
                b.setEnabled(false);
            } else {
                ((MeterReadingDataController) mDataController).enableFields(true);
                b.setEnabled(true);
            }
        }
    }

    /**
     * Refreshes the record view, closes the dialog, then refreshes the meters panel.
     */
    public void AddMeterReading(final NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        mDataController.refreshRecordView();
        getActivity().finish();
        panelToRefresh(METER_PANEL_FRAGMENT);
    }

    /**
     * Takes the controller's current record as the reading to edit, so the next save updates this
     * object, then applies the update permission and redraws.
     */
    public void GetMeterReading(final NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        mR5reading = (R5READINGS) mDataController.getRecordData();
        enforceSecurityInUpdateMode();
        mDataController.refreshRecordView();
    }

    /**
     * Called after an update; closes the dialog and refreshes the history panel.
     */
    public void SaveMeterReading(final NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        getActivity().finish();
        panelToRefresh(METER_HISTORY_PANEL_FRAGMENT);
    }

    public void DeleteMeterReadingSuccessful(final NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        // The delete button is hidden before finishing, when a view is still attached.
        if (getView() != null) {
            final ImageButton btnDelete = (ImageButton) getView().findViewById(R.id.ibDelete);
            btnDelete.setVisibility(View.GONE);
        }
        getActivity().finish();
    }

    /**
     * Shows the message under "Error" in userInfo and cannot be dismissed without a choice. Yes
     * sets REA_CONFIRMROLLOVER to "+" on the controller's record and clicks save again, which
     * validates and sends once more. No sets "-" and leaves the reading unsaved.
     */
    public void showMeterRolloverConfirm(final NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(Utility.currentActivity);
        builder.setTitle(GenericUtility.getString("EAM Mobile"));
        builder.setMessage((String) notificationData.userInfo.get("Error"));
        builder.setCancelable(false);
        builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                ((R5READINGS) ((MeterReadingDataController) mDataController).getRecordData()).REA_CONFIRMROLLOVER = "+";
                mSaveButton.performClick();
            }
        });
        builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
                ((R5READINGS) ((MeterReadingDataController) mDataController).getRecordData()).REA_CONFIRMROLLOVER = "-";
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Clearing mAddRequested lets the next save send the add again after a failed request; the
     * "fault" text is shown to the user.
     */
    public void Failure(final NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        mAddRequested = false;
        final String fault = (String) notificationData.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(fault);
    }
}
