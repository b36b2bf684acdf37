/*
 * Drives the close-work-order edit screen. It inflates the form, then in onViewCreated builds a
 * close-work-order WODataController with this fragment as observer and fetches the work order
 * whose code came in the intent. The public methods taking NotificationData read messages from its
 * userInfo map and either render the record, show alerts or ask for confirmations. Save runs
 * through saveButtonPressed: an optional e-signature dialog, which re-enters through
 * eSigOkPressed, then field validation, a location check when closing, and finally a comment save
 * or a work order update. The work order's location comes from its coordinates or from a
 * background address lookup.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.WODataController;
import com.branerix.android.eam.common.controller.WorkOrderPermissionController;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.EAMLocationServices;

import java.util.ArrayList;
import java.util.HashMap;

public class WOCloseEditFragment extends EAMBaseFragment implements ESignatureDialogFragment.OkPressedHandler {

    /**
     * Record passed in the intent under "R5EVENTS"; only its EVT_CODE is used, to fetch the record
     * again through the controller.
     */
    private R5EVENTS mWo;
    /**
     * Stays null until coordinates or a geocoded address are found, and is compared with the
     * device position when the work order is closed.
     */
    private Location mWorkOrderLocation;
    /**
     * False on first load, so GetWorkOrder does a full render; SyncWorkOrder sets it true so later
     * loads only refresh the panels.
     */
    private Boolean mRefereshPanel = false;
    /**
     * Set by eSigOkPressed when the required signature fields are non-blank, so the next save
     * skips the signature check; SyncWorkOrder clears it again.
     */
    private Boolean mIsESignatureDone = false;

    private EAMBaseActivity mAct;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.woedit, container, false);
        // Must be read here because onViewCreated, which runs after this, calls getWorkOrder and
        // dereferences mWo.EVT_CODE.
        mWo = (R5EVENTS) this.getActivity().getIntent().getSerializableExtra("R5EVENTS");
        setControlEvents(view);
        setText(view);
        return view;
    }

    /**
     * Method to set text for controls defined in layout
     *
     * @param view
     */
    private void setText(View view) {

        GenericUtility.setLableText(view, R.id.tvPageTitle, "Close Work Order");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAct = (EAMBaseActivity) this.getActivity();
        // The controller is created after setControlEvents has attached the listeners; they only
        // reach it when tapped, by which time it exists.
        mDataController = new WODataController(Constants.CFS_CODE_CLOSEWORKORDER, true);
        mDataController.observer = this;
        mDataController.setContext(this.getActivity());

        // A config failure is only logged, so the screen still opens and then loads the work
        // order.
        try {
            mDataController.loadScreenConfig(null);
            renderRecordView(mDataController.getScreenConfig(), R.id.llWORecordView);
        } catch (Exception e1) {

            Logger.printStackTrace(e1);
        }

        this.getWorkOrder();
    }

    //Setting control click events.
    private void setControlEvents(View view) {

        ImageButton btnClose = (ImageButton) view.findViewById(R.id.ibClose);
        btnClose.setVisibility(View.VISIBLE);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WOCloseEditFragment.this.getActivity().finish();
            }
        });

        Button btnSave = (Button) view.findViewById(R.id.ibSave);

        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                WOCloseEditFragment.this.saveButtonPressed();

            }
        });

    }

    private void saveButtonPressed() {
        Boolean bESignatureDialogFired = false;

        // Following code is applicable for work order only
        ((WODataController) mDataController).mRecordValue.isCloseWorkOrder = true;

        // A status change is detected by comparing the status loaded from the server with the
        // status now in the edited record.
        String pPrevState = ((WODataController) mDataController).prevStatusCode;
        String pUpdatedState = ((WODataController) mDataController).mRecordValue.EVT_STATUS;
        String pObject = ((WODataController) mDataController).mRecordValue.EVT_OBJECT;

        // The signature check runs only when the status changed and no signature has been captured
        // yet; with an unchanged status the save goes straight to validation.
        if (!pUpdatedState.equals(pPrevState) && !mIsESignatureDone) {
            if (((WODataController) mDataController).checkESignatureRequired("EVNT", pPrevState, pUpdatedState, pObject)) {
                bESignatureDialogFired = true;

                String mFaamod = ((WODataController) mDataController).getFAAMODInstallValue();
                FragmentManager fm = getFragmentManager();
                // isEnableCert is set after show and is true only when the FAAMOD install value is
                // exactly "ON".
                final ESignatureDialogFragment et = new ESignatureDialogFragment(this);
                et.show(fm, "");
                if (mFaamod.equals("ON")) {
                    et.isEnableCert = true;
                } else {
                    et.isEnableCert = false;
                }
            } else {
                bESignatureDialogFired = false;
            }
        }

        // When the dialog was shown, the save stops here; it resumes when the dialog's OK calls
        // eSigOkPressed, which calls this method again.
        if (!bESignatureDialogFired && mDataController.validateFields()) {

            boolean bSafeToProceed = true;
            // The location check applies only when EVT_RSTATUS is "C", and mWorkOrderLocation may
            // still be null if there were no coordinates or the address lookup has not finished.
            if (((WODataController) mDataController).mRecordValue.EVT_RSTATUS.equals("C")) {
                Location currentLocation = EAMLocationServices.sharedInstance(getActivity()).getCurrentLocation();
                bSafeToProceed = ((WODataController) mDataController).validateWorkOrderLocation(mWorkOrderLocation, currentLocation);
            }

            if (bSafeToProceed) {
                // A non-blank closing comment sends the save through saveComment; otherwise the
                // record goes to updateWorkOrder directly.
                if (!GenericUtility.isStringBlank(((R5EVENTS) mDataController.getRecordData()).EVT_CLOSECOMMENT)) {
                    //user has added a closing comment, save the comment
                    ((WODataController) mDataController).saveComment();
                } else {
                    ((WODataController) mDataController).updateWorkOrder();

                }

            }
        }
    }

    /**
     * Method to enable or disable the fields and the save button according to the close permission
     */
    private void enforceSecurityInUpdateMode() {

        // canUpdate appends any explanation to this builder; it is shown to the user only when
        // non-blank.
        StringBuilder message = new StringBuilder();

        // Permissions are judged on the record from the intent, not on the freshly fetched record
        // held by the controller.
        R5EVENTS pCurrentEVent = (R5EVENTS) this.getActivity().getIntent().getSerializableExtra("R5EVENTS");
        WorkOrderPermissionController woPermission = new WorkOrderPermissionController(pCurrentEVent);
        // enableFields gets the negation of this result, and the save button follows the result
        // directly.
        Boolean b = woPermission.canUpdate("WCCOMP", message);

        if (!b) {
            ((WODataController) mDataController).enableFields(true);
        } else {
            ((WODataController) mDataController).enableFields(false);
        }
        // Redraws the record view so the new enabled state of the fields is visible.
        mDataController.refreshRecordView();

        Button btnSave = (Button) this.getView().findViewById(R.id.ibSave);
        btnSave.setEnabled(b);
        String showSmessage = message.toString();
        if (!GenericUtility.isStringBlank(showSmessage)) {
            // Show the message returned by the permission check
            Utility.currentActivity.showAlertBox(showSmessage);
        }

    }

    @Override
    public void sendDataRVFrgmnt(String[] keyValues) {

        // Any key values from the record view simply trigger a full reload of the work order.
        this.getWorkOrder();
    }

    private void getWorkOrder() {

        // Only the code is passed; the loaded record is read back from the controller with
        // getRecordData in GetWorkOrder.
        this.getWorkOrderwWONum(mWo.EVT_CODE);

        // Keeps the soft keyboard hidden when the screen shows.
        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void getWorkOrderwWONum(String pWoNum) {
        ((WODataController) mDataController).getWorkOrder(pWoNum);
    }

    /**
     * Get the work-order location
     */
    private void getWorkOrderLocation(R5EVENTS rec) {
        // Both coordinates must be non-null and above 0.000001, so a value of 0.0 or any negative
        // value, such as -33.8, falls back to the address text.
        if ((rec.EVT_XCOORDINATE != null) && (rec.EVT_YCOORDINATE != null)
                && (rec.EVT_XCOORDINATE.doubleValue() > 0.000001)
                && (rec.EVT_YCOORDINATE.doubleValue() > 0.000001)) {
            // The Address only carries the coordinates; X is used as latitude and Y as longitude.
            Address add = new Address(GenericUtility.getDefaultLocale());
            add.setLatitude(rec.EVT_XCOORDINATE.doubleValue());
            add.setLongitude(rec.EVT_YCOORDINATE.doubleValue());

            AddMarker(add, rec.EVT_ADDRESS);
        } else if (!GenericUtility.isStringBlank(rec.EVT_ADDRESS)) {
            // No Coordinates set, but the location description is set
            setWOMarker(rec.EVT_ADDRESS);
        }

    }

    /**
     * Stores the given address as the work order location
     *
     * @param address
     * @param mstrAddr
     */
    private void AddMarker(Address address, String mstrAddr) {
        // A null address, as a failed lookup may produce, leaves any earlier location in place.
        if (address != null) {
            mWorkOrderLocation = new Location("WorkOrder");
            mWorkOrderLocation.setLatitude(address.getLatitude());
            mWorkOrderLocation.setLongitude(address.getLongitude());
        }
    }
    /*
     * Work Order Data processing
     */


    /**
     * Called after the work order is saved; closes the screen and reloads the work order
     *
     * @param object
     */
    public void SyncWorkOrder(NotificationData object) {

        // Clears the signature flag so the next status change asks again, and sets the panel flag
        // so the reload below takes the panel-refresh branch of GetWorkOrder.
        mIsESignatureDone = false;
        mRefereshPanel = true;
        Utility.getSession().setisRecordChanged(false);
        ((WODataController) mDataController).isSaved = true;

        // The hosting activity is finished first, then the work order is requested again.
        this.getActivity().finish();
        this.getWorkOrder();


    }

    /**
     * Renders the loaded work order, or refreshes the panels after a save
     *
     */
    public void GetWorkOrder(NotificationData object) {

        // The progress indicator is hidden before either branch runs.
        Utility.currentActivity.showHideProgress(false);
        // First load: apply permissions, derive the location, render custom fields and the record
        // view; after a save only the header, close and detail panels are refreshed with the
        // current record.
        if (!mRefereshPanel) {
            mRefereshPanel = false;

            this.enforceSecurityInUpdateMode();

            R5EVENTS rec = (R5EVENTS) mDataController.getRecordData();
            this.getWorkOrderLocation(rec);
            mRecordView.renderCustomFields(rec.EVT_CUSTOMFIELDS);
            this.refreshRecordView(object);
        } else {
            this.panelToRefresh(getRefreshPanels(), mDataController.getRecordData());
        }


    }

    @Override
    public void ShowMsg(NotificationData object) {
        // userInfo is cast to a HashMap and its "MSG" entry is shown as an alert.
        String pMsg = (String) ((HashMap) object.userInfo).get("MSG");
        Utility.currentActivity.showAlertBox(pMsg);
    }


    public void Failure(NotificationData object) {

        Utility.currentActivity.showHideProgress(false);
        // The error text is taken from the "fault" entry of the userInfo map.
        String pFault = (String) ((HashMap) object.userInfo).get("fault");
        Utility.currentActivity.showAlertBox(pFault);


    }


    /**
     * Asks the user to confirm the standard work order change.
     *
     * @param object
     */
    public void confirmStandardWOChange(NotificationData object) {

        // The dialog cannot be dismissed by back or an outside tap; Yes clears the standard-change
        // flag, sets EVT_CONFIRMDELETE to "false" and resubmits, while Cancel only closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                Utility.currentActivity);

        String titleAlert = GenericUtility.getString("EAM Mobile");
        final String[] pSTWODATA = (String[]) ((HashMap) object.userInfo).get("STWODATA");

        builder.setTitle(titleAlert);
        builder.setMessage((String) ((HashMap) object.userInfo).get("fault"));
        builder.setCancelable(false);
        builder.setPositiveButton(GenericUtility.getString("Yes"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        ((WODataController) mDataController)
                                .setIsStandardWOChanged(false);
                        // to update wo by passing confirm delete false.
                        ((WODataController) mDataController).mRecordValue.EVT_CONFIRMDELETE = "false";
                        ((WODataController) mDataController).updateWorkOrder();

                    }
                });

        builder.setNeutralButton(GenericUtility.getString("Cancel"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();

        alert.show();


    }

    /**
     * Display alert message whenever standard work order changed.
     *
     * @param object
     */
    public void confirmStandardChangetoReplace(NotificationData object) {
        // Three choices: No resubmits with EVT_CONFIRMDELETE "false", Yes resubmits with "true",
        // both after clearing the standard-change flag, and Cancel leaves the record unsent.
        String pFaultStr = (String) ((HashMap) object.userInfo).get("fault");
        String[] pSTWODATA = (String[]) ((HashMap) object.userInfo).get("STWODATA");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(GenericUtility.getString("EAM Mobile"));
        builder.setMessage(pFaultStr);
        builder.setCancelable(false);
        builder.setNegativeButton(GenericUtility.getString("No"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        R5EVENTS rec = (R5EVENTS) WOCloseEditFragment.this.mDataController.getRecordData();
                        ((WODataController) mDataController).setIsStandardWOChanged(false);
                        // the update with confirmDeleteFlag as no.
                        ((WODataController) mDataController).mRecordValue.EVT_CONFIRMDELETE = "false";

                        ((WODataController) mDataController).updateWorkOrder();

                        dialog.dismiss();
                    }
                });

        builder.setNeutralButton(GenericUtility.getString("Cancel"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(GenericUtility.getString("Yes"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        R5EVENTS rec = (R5EVENTS) WOCloseEditFragment.this.mDataController.getRecordData();
                        ((WODataController) mDataController).setIsStandardWOChanged(false);
                        //Update with confirmDeleteFlag as Yes.

                        ((WODataController) mDataController).mRecordValue.EVT_CONFIRMDELETE = "true";
                        ((WODataController) mDataController).updateWorkOrder();
                        dialog.dismiss();

                    }
                });


        AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Yes marks the record's EVT_CONFIRMNONEVALUATEDSURVEYEQUIP as "confirmed" and reruns the
     * whole save, including the signature check and validation; No cancels the dialog.
     */
    public void confirmSurveyEquipment(NotificationData object) {
        String pFaultStr = (String) ((HashMap) object.userInfo).get("fault");

        final AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity());
        builder.setTitle(GenericUtility.getString("EAM Mobile"));
        builder.setMessage(pFaultStr);
        builder.setCancelable(false);
        builder.setPositiveButton(GenericUtility.getString("Yes"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        ((R5EVENTS) WOCloseEditFragment.this.mDataController
                                .getRecordData()).EVT_CONFIRMNONEVALUATEDSURVEYEQUIP = "confirmed";
                        dialog.dismiss();

                        // The full save runs again now that the survey equipment is confirmed.
                        saveButtonPressed();
                    }


                });

        builder.setNegativeButton(GenericUtility.getString("No"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();

        alert.show();

    }


    /**
     * The code comes from the session's R5Events, not from mWo; for code 1001 the message reads
     * "Work Order 1001 was saved successfully."
     */
    public void AddComment(NotificationData object) {
        String marrWOs = SessionData.getInstance().getR5Events().EVT_CODE;
        String[] args = {GenericUtility.getString("Work Order"),
                marrWOs,};
        String message = GenericUtility.parseMessage(GenericUtility.getString(":PARAM1 :PARAM2 was saved successfully."), args);
        showNotification(message);

    }

    /**
     * Copies user, password, signature type and the current organisation date into the record,
     * then decides from the returned map whether the signature is complete before saving again.
     */
    @Override
    public void eSigOkPressed(HashMap<String, Object> map) {

        ((WODataController) mDataController).mRecordValue.EVT_ESUSER = map
                .get("etUser").toString();
        ((WODataController) mDataController).mRecordValue.EVT_ESPASSWORD = map
                .get("etPassword").toString();

        ((WODataController) mDataController).mRecordValue.EVT_ESTYPE = map.get(
                "etSigType").toString();
        ((WODataController) mDataController).mRecordValue.EVT_EXTERNALDATE = GenericUtility
                .currentOrgDate();

        // The flag arrives as an object and is compared through its string form, so only "true"
        // enables the certificate fields.
        boolean isEnableCert = map.get("isEnableCert").toString()
                .equals("true");
        if (isEnableCert) {
            ((WODataController) mDataController).mRecordValue.EVT_ESCERTNUM = map
                    .get("etCerNum").toString();
            ((WODataController) mDataController).mRecordValue.EVT_ESCERTTYPE = map
                    .get("etCertType").toString();

            // With certificates on, the certificate number, certificate type and signature type
            // must all be non-blank; a blank certificate number leaves the flag false.
            mIsESignatureDone = GenericUtility
                    .isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESCERTNUM)
                    || GenericUtility
                    .isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESCERTTYPE)
                    || GenericUtility
                    .isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESTYPE) ? false
                    : true;
        } else {
            ((WODataController) mDataController).mRecordValue.EVT_ESCERTNUM = null;
            ((WODataController) mDataController).mRecordValue.EVT_ESCERTTYPE = null;

            // Without certificates, the certificate fields are cleared and user, password and
            // signature type must all be non-blank.
            mIsESignatureDone = GenericUtility
                    .isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESUSER)
                    || GenericUtility
                    .isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESPASSWORD)
                    || GenericUtility
                    .isStringBlank(((WODataController) mDataController).mRecordValue.EVT_ESTYPE) ? false
                    : true;
        }

        // If the flag stayed false and the status still differs, this second save opens the
        // signature dialog again.
        this.saveButtonPressed();

    }

    /**
     * Panels are named by their simple class names, in header, close, detail order, and passed to
     * panelToRefresh.
     */
    private ArrayList<String> getRefreshPanels() {
        ArrayList<String> panels = new ArrayList<String>(3);

        panels.add(WOHeaderPanelFragment.class.getSimpleName());
        panels.add(WOClosePanelFragment.class.getSimpleName());
        panels.add(WODetailPanelFragment.class.getSimpleName());
        return panels;
    }

    /**
     * The address lookup runs on an AsyncTask so it stays off the UI thread.
     */
    private void setWOMarker(String address) {
        WOMarkerTask task = new WOMarkerTask(Utility.currentActivity);
        task.execute(address);
    }

    // Looks up the address text in the background and stores the result as the work order location
    class WOMarkerTask extends AsyncTask<String, Void, String> {

        /**
         * Written in doInBackground and read in onPostExecute, which the AsyncTask contract runs
         * after it.
         */
        private Address mAddress;
        private String mstrAddr;

        public WOMarkerTask(Activity activity) {
        }

        @Override
        protected String doInBackground(String... params) {

            // Only the first parameter is used as the address text.
            String address = params[0];
            // The result may be null when nothing matches; AddMarker then leaves the location
            // unchanged.
            mAddress = Utility.searchLocationByName(address);
            mstrAddr = address;

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread and stores the found coordinates as the work order location.
            AddMarker(mAddress, mstrAddr);
        }

    }

}
