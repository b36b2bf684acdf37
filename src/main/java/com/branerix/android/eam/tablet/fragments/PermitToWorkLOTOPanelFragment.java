/*
 * Shows the LOTO rows of the permit record passed in the host activity's intent, and drives the
 * permit's isolate or de-isolate action. Every server action first goes through checkConnection;
 * the async result comes back to connectionCheck with the same string tag, which either asks the
 * LOTO data controller for the list or opens the e-signature dialog. Controller responses arrive
 * in the public handlers GetPermitToWorkLOTOList, GetIsolatePermitToWork, GetPermitToWork and
 * Failure. A successful isolation reloads the permit through a second controller and relabels the
 * button. mESignatureType links the button label, the dialog's signature type and the isolation
 * request.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermitToWorkDataController;
import com.branerix.android.eam.common.controller.PermitToWorkLOTODataController;
import com.branerix.android.eam.common.controller.PermitToWorkLotoPermissionController;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.R5PERMITTOWORKLOTO;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.PermitToWorkLOTOViewActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class PermitToWorkLOTOPanelFragment extends
        BasePanelViewFragment implements ConnectionHandler, ESignatureDialogFragment.OkPressedHandler {

    private ListView mLOTOList;
    /**
     * Read from the activity intent in onCreateView and replaced after an isolation reload;
     * PTW_ISOLATED picks the button label and PTW_STATUS_DESC is copied into every list row.
     */
    private R5PERMITTOWORK mPermittowork = null;
    /**
     * Created only in GetIsolatePermitToWork; GetPermitToWork relies on that instance already
     * existing.
     */
    private PermitToWorkDataController mPermitToWorkDataController;
    /**
     * Holds a PermitToWorkLOTODataController, cast back to that type wherever list data, add
     * status or isolation is needed.
     */
    private EAMBaseController mDataController = null; // controller object
    private int mResultCode;
    private Intent mResultIntent;
    private String mHasCheckListItems = null;
    // 1 = isolate, 2 = de-isolate
    private int mESignatureType = 0;

    /**
     * Called when this fragment has to create its user interface
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The controller must exist before refreshPanel at the end of this method, since
        // connectionCheck casts it to request the list; no user defined fields are attached.
        mDataController = EAMBaseController.init(new PermitToWorkLOTODataController(), 
        		   this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
        	
        // The permit extra must be present: setControlEvents dereferences it when the isolate
        // button exists, and getListData copies its status description.
        mPermittowork = (R5PERMITTOWORK) getActivity().getIntent().getSerializableExtra("R5PERMITTOWORK");

        View rootView = getDefaultRootView(inflater,container,"LOTO","PermitToWorkLOTOListPanel",mPermittowork,this);
        
        // The getField lookups read from mScreenRenderer, so they come after getDefaultRootView
        // has built the "PermitToWorkLOTOListPanel" screen.
        mLOTOList = (ListView) mScreenRenderer.getField("PERMITOWORKLOTO_LIST");
        
        // Sets up emptyListLabel, which ShowEmptyMsg toggles; the offline branch of
        // connectionCheck recreates it with a different text.
        createEmptyListLabel("No LOTO found");
        
        setControlEvents();        
        // Starts the first load; the list is filled later in GetPermitToWorkLOTOList.
        refreshPanel();
        return rootView;
    }

    private void setControlEvents() {
        Button isoButton=(Button) mScreenRenderer.getField("ISOLATEDBUTTON");
        if (isoButton != null) {
            // Only the exact value "+" counts as isolated: "+" gives "De-Isolated" and type 2,
            // while blank or any other value gives "Isolated" and type 1. Without the button,
            // mESignatureType keeps its previous value.
            if((GenericUtility.isStringBlank(mPermittowork.PTW_ISOLATED) == false)
                    &&(GenericUtility.isStringEqual(mPermittowork.PTW_ISOLATED, "+"))){
                isoButton.setText(GenericUtility.getString("De-Isolated"));
                mESignatureType = 2;
            } else {
                isoButton.setText(GenericUtility.getString("Isolated"));
                mESignatureType = 1;
            }
        }
    }

    /**
     * Show Empty Message Controller
     *
     * @param show
     */
    private void ShowEmptyMsg(boolean show) {
        // Exactly one of the list and the empty label is visible after each call.
        if (show == true) {
            mLOTOList.setVisibility(View.GONE);
            emptyListLabel.setVisibility(View.VISIBLE);
        } else {
            mLOTOList.setVisibility(View.VISIBLE);
            emptyListLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Refresh panel data
     */
    @Override
    public void refreshPanel() {
        // The progress shown here is hidden either in GetPermitToWorkLOTOList or in the offline
        // branch of connectionCheck; the tag string must match the literal compared in
        // connectionCheck.
        Utility.currentActivity.showHideProgress(true);
        checkConnection("GetPermitToWorlLOTOList");
    }

    /**
     * results from startActivityForResult
     *
     * @param requestCode
     * @param resultCode
     * @param resultIntent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Restores the shared static activity and query context before reloading, since the
        // handlers below call through Utility.currentActivity.
        Utility.currentActivity = (EAMBaseActivity) getActivity();
        Query.sharedContext = this.getActivity();

        mResultCode = resultCode;
        mResultIntent = resultIntent;

        // Any returning activity triggers a reload, whether it was the view screen (request 0) or
        // the add screen (request 1).
        refreshPanel();
    }

    /**
     * Orientation change listener
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-measures the list height after rotation, as is done after each reload.
        ScreenRenderListHelper.setListViewHeightBasedOnItems(mLOTOList);
    }

    /**
     * Get PTW LOTO List response handler method
     *
     * @param notificationData
     */
    public void GetPermitToWorkLOTOList(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);

        // Add visibility is decided before the empty-data check, so it also applies when no rows
        // came back.
        Button navigationButtonAdd = (Button) mScreenRenderer.getField("ADDBUTTON");
        //Checks if it possible to add LOTO and display or set the button invisible
        if(!((PermitToWorkLOTODataController) mDataController).validateAddLOTOStatus())
        {
            navigationButtonAdd.setVisibility(View.GONE);
        }
        else
        {
            navigationButtonAdd.setVisibility(View.VISIBLE);
        }
        
        // A null grid or null fieldValues shows the empty message and leaves the previous adapter
        // in place.
        if ((((PermitToWorkLOTODataController) mDataController).mPermitToWorkLOTOGridData == null) || (((PermitToWorkLOTODataController) mDataController).mPermitToWorkLOTOGridData.fieldValues == null)) {
            ShowEmptyMsg(true);
            return;
        }

        // Final so the row views and click listeners below can read the records by position.
        final ArrayList<RecordData> vListData =
                getListData(((PermitToWorkLOTODataController) mDataController).mPermitToWorkLOTOGridData);

        ListViewCustomAdapter vCustomAdapter =
                new ListViewCustomAdapter(getActivity(), mObserver,
                        vListData, "PermitToWorkLOTOListItem",
                        mDataController.mScreenConfig.getScreenConfig()) {
                    /**
                     * Sets the LOTO status display and the click handler of a list row
                     * @param pPosition
                     * @param pConvertView
                     * @param pParent
                     * @return
                     */
                    @Override
                    public View getView(final int pPosition, View pConvertView, ViewGroup pParent) {
                        // The base adapter inflates or reuses the row; the next line finds that
                        // row's renderer keyed by the returned view.
                        View vView = super.getView(pPosition, pConvertView, pParent);

                        ScreenRenderer vScreenRenderer = mScreenRendererHashMap.get(vView);

                        TextView targetStatus = (TextView) vScreenRenderer.getField("LOTO_STATUS");
                        TextView targetStatusDesc = (TextView) vScreenRenderer.getField("PWL_LOTOSTATUS_DESC");
                        ImageView targetStatusImage = (ImageView) vScreenRenderer.getField("PWL_LOTOSTATUS_IMAGE");

                        // Completion wins over an unable-to-complete reason: complete "+" with a
                        // reason filled in still shows "Completed" and the green check.
                        if(GenericUtility.isStringEqual(((R5PERMITTOWORKLOTO) vListData.get(pPosition)).PWL_COMPLETE,
                                "+"))
                        {
                            targetStatusDesc.setText(GenericUtility.getString("Completed"));
                            targetStatusImage.setImageResource(R.drawable.icn_green_checkmark);
                            targetStatusImage.setColorFilter(Color.TRANSPARENT);
                            targetStatusImage.setVisibility(View.VISIBLE);
                        }
                        else if(!GenericUtility.isStringBlank(((R5PERMITTOWORKLOTO) vListData.get(pPosition)).PWL_UNABLETOCOMPLETE_DESC))
                        {
                            targetStatusDesc.setText(((R5PERMITTOWORKLOTO) vListData.get(pPosition)).PWL_UNABLETOCOMPLETE_DESC);
                            targetStatusImage.setImageResource(R.drawable.icn_red_cross);
                            targetStatusImage.setColorFilter(Color.TRANSPARENT);
                            targetStatusImage.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            //Neither completed nor unable to complete: hide the whole status
                            targetStatus.setVisibility(View.GONE);
                            targetStatusDesc.setVisibility(View.GONE);
                            targetStatusImage.setVisibility(View.GONE);
                        }

                        //Display step number only if there is a value
                        TextView vField = (TextView) vScreenRenderer.getField("SPACE1");
                        // Only a null step number hides the field; a zero step number is still
                        // shown.
                        if(((R5PERMITTOWORKLOTO) vListData.get(pPosition)).PWL_STEPNUMBER == null)
                        {
                            vField.setVisibility(View.GONE);
                        }

                        // A listener is set on every getView call, replacing the one on a reused
                        // row, so the captured position always matches the record currently shown.
                        vView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // WO_EDIT is true when opening an existing record and false in add
                                // mode.
                                Flags.WO_EDIT=true;
                                // The selected record goes to the view activity under
                                // "R5PERMITTOWORKLOTO" together with the "WCLOTO" screen name.
                                final R5PERMITTOWORKLOTO vSelectedRecord = (R5PERMITTOWORKLOTO) vListData.get(pPosition);
                                Intent vViewIntent = new Intent(PermitToWorkLOTOPanelFragment.this.getActivity(), PermitToWorkLOTOViewActivity.class);
                                vViewIntent.putExtra("SCREEN_NAME", "WCLOTO");
                                vViewIntent.putExtra("R5PERMITTOWORKLOTO", vSelectedRecord);

                                // open the selected LOTO record
                                PermitToWorkLOTOPanelFragment.this.startActivityForResult(vViewIntent, 0);
                            }
                        });
                        return vView;
                    }
                };

        mLOTOList.setAdapter(vCustomAdapter);

        // Size is zero when the grid has an empty fieldValues list.
        if (vListData.size() <= 0) {
            ShowEmptyMsg(true);
        } else {
            ShowEmptyMsg(false);
        }

        ScreenRenderListHelper.setListViewHeightBasedOnItems(mLOTOList);
    }

    private ArrayList<RecordData> getListData(GridData pGridData) {
        // Builds one record per row index of fieldValues, mapping grid column names to record
        // fields; e.g. two grid rows give two records in the same order.
        ArrayList<RecordData> vList = new ArrayList<RecordData>(pGridData.fieldValues.size());
        for (int i = 0; i < pGridData.fieldValues.size(); i++) {
            R5PERMITTOWORKLOTO vRecord = new R5PERMITTOWORKLOTO();
            vRecord.PWL_PK = pGridData.getFieldAsString("lockouttagoutid", i);
            vRecord.PWL_SEQUENCE = pGridData.getFieldAsBigDecimal("sequence", i);
            vRecord.PWL_STEPNUMBER = pGridData.getFieldAsBigDecimal("stepnumber", i);
            vRecord.PWL_ISOLATIONSTEP = pGridData.getFieldAsString("isolationstep", i);
            vRecord.PWL_ISOLATIONPOINT = pGridData.getFieldAsString("isolationpoint", i);
            vRecord.PWL_ISOLATIONPOINT_ORG = pGridData.getFieldAsString("isolationpointorg", i);
            vRecord.PWL_ISOLATIONPOINT_DESC = pGridData.getFieldAsString("isolationpointdesc", i);
            vRecord.PWL_ISOLATIONMETHOD = pGridData.getFieldAsString("isolationmethod", i);
            vRecord.PWL_ISOLATIONMETHOD_DESC = pGridData.getFieldAsString("isolationmethoddesc", i);
            vRecord.PWL_ENERGYSOURCE = pGridData.getFieldAsString("energysource_display", i);
            vRecord.PWL_OBJECT = pGridData.getFieldAsString("equipment", i);
            vRecord.PWL_CHECKLISTATTACHED = pGridData.getFieldAsString("checklistattached", i);
            // The status description comes from the permit, not the grid, so every row shows the
            // same value.
            vRecord.PWL_RSTATUS_DESC = mPermittowork.PTW_STATUS_DESC;
            vRecord.PWL_COMPLETE = pGridData.getFieldAsString("complete", i);
            vRecord.PWL_UNABLETOCOMPLETE_DESC = pGridData.getFieldAsString("unabletocomplete_display", i);
            vList.add(vRecord);
        }
        return vList;
    }

    /**
     * Get Permit To Work LOTO CheckList response handler method
     * @param pNotificationData
     */
    public void GetPermitToWorkLOTOCheckList(NotificationData pNotificationData) {

        // Items is read from userInfo as a String; a value of another type would throw
        // ClassCastException.
        mHasCheckListItems = (String)pNotificationData.userInfo.get("Items");

        if(mHasCheckListItems != null && mHasCheckListItems.compareTo("0") != 0) {
            mHasCheckListItems = "-";
        } else {
            mHasCheckListItems = "-";
        }
    }

    /**
     * "Add LOTO" button event method
     */
    public void addLOTOButtonClicked() {

        // display the LOTO Callout screen
        StringBuilder vMessage = new StringBuilder();
        // The dialog activity hosts the fragment named by FRAGMENT_TAG below.
        Intent vEditIntent = new Intent(getActivity(), EAMBaseDialogActivity.class);
        final R5PERMITTOWORKLOTO vSelectedRecord = (R5PERMITTOWORKLOTO) vEditIntent.getSerializableExtra("R5PERMITTOWORKLOTO");
        // The insert permission is checked for the "WCLOTO" screen; on refusal the text written
        // into vMessage is shown and no screen opens.
        PermitToWorkLotoPermissionController vController = new PermitToWorkLotoPermissionController(this.mPermittowork, vSelectedRecord);
        if(!vController.canInsert("WCLOTO", vMessage)) {
            DialogUtility.showAlertDialog(getView(), vMessage.toString(),
                    GenericUtility.getString("OK"),
                    GenericUtility.getString("EAM Mobile"));
            return;
        }
        Flags.WO_EDIT=false;
        vEditIntent.putExtra("IS_ADD_MODE", Boolean.TRUE);
        vEditIntent.putExtra("FRAGMENT_TAG", "PermitToWorkLOTOEditFragment"); // to determine which fragment for edit screen
        // Request code 1; onActivityResult refreshes the list when the add screen returns.
        startActivityForResult(vEditIntent, 1);
    }

    /**
     * "Isolated" button event method
     */
    public void isolatedButtonClicked() {

        // The connection is checked before the dialog opens; connectionCheck sets mESignatureType
        // again from the tag.
        if(mESignatureType == 1) {
            checkConnection("Isolated");
        } else {
            checkConnection("DeIsolated");
        }
    }

    private void showESignature()
    {
        StringBuilder vMessage = new StringBuilder();
        // The update permission is checked against the permit and any LOTO record in the host
        // activity's intent; on refusal the alert replaces the dialog.
        R5PERMITTOWORKLOTO vDefaultRecord = (R5PERMITTOWORKLOTO) getActivity().getIntent().getSerializableExtra("R5PERMITTOWORKLOTO");
        PermitToWorkLotoPermissionController vController = new PermitToWorkLotoPermissionController(mPermittowork, vDefaultRecord);
        if(!vController.canUpdate("WCLOTO", vMessage)) {
            DialogUtility.showAlertDialog(getActivity(), vMessage.toString(),
                    GenericUtility.getString("OK"),
                    GenericUtility.getString("EAM Mobile"));
            return;
        }
        FragmentManager fm = getFragmentManager();
        // Create and show the dialog.
        ESignatureDialogFragment dialogFragment = new ESignatureDialogFragment(this);
        dialogFragment.isEnableCert = Boolean.FALSE;
        dialogFragment.mPageTitle = GenericUtility.getString("Enter your electronic signature credentials to confirm Isolation.");
        // Type 1 sends "ISO" and any other value sends "DISO"; on OK the dialog calls
        // eSigOkPressed on this fragment.
        dialogFragment.sigRType = (mESignatureType == 1)?("ISO"):("DISO");
        dialogFragment.show(fm, "");
    }

    /**
     * This method called from ConnectionCheck Async task
     */
    @Override
    public void connectionCheck(Object[] pMethodType, Boolean pResult) {
        // pMethodType[0] is the tag given to checkConnection, so the three string literals here
        // must match the callers exactly.
        if (pResult == true) {
            if (GenericUtility.isStringEqual(pMethodType[0].toString(), "GetPermitToWorlLOTOList")) {
                ((PermitToWorkLOTODataController)mDataController).getPermitToWorkLOTOList();
            } else if (GenericUtility.isStringEqual(pMethodType[0].toString(), "Isolated")) {
                mESignatureType = 1;
                showESignature();
            } else if (GenericUtility.isStringEqual(pMethodType[0].toString(), "DeIsolated")) {
                mESignatureType = 2;
                showESignature();
            }
        } else {
            // Offline: the progress is hidden, the empty label shows the connection message and
            // both action buttons are hidden. Only the add button is shown again, by a later
            // successful list load.
            Utility.currentActivity.showHideProgress(false);
            createEmptyListLabel(GenericUtility.getString("Requires server connection"));
            ShowEmptyMsg(true);

            Button isolatedButton = (Button) mScreenRenderer.getField("ISOLATEDBUTTON");
            Button addButton = (Button) mScreenRenderer.getField("ADDBUTTON");
            isolatedButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }
    }

    /**
     * check connection
     *
     * @param pMethodType
     */
    private void checkConnection(String pMethodType) {
        // A new task is created per request because an async task can be executed only once.
        ConnectionCheck vServer = new ConnectionCheck();
        vServer.observer = (ConnectionHandler) this;
        vServer.execute(pMethodType);
    }
    
    /**
     * Implementation of eSignature dialogFragment callback event method
     *
     * @param pResult - HashMap containing information related to eSignature after "OK"
     *                  button has been pressed.
     */
    @Override
    public void eSigOkPressed(HashMap<String,Object> pResult) {
        ((PermitToWorkLOTODataController)mDataController).mRecordValue.PWL_ESUSER = pResult.get("etUser").toString();
        ((PermitToWorkLOTODataController)mDataController).mRecordValue.PWL_ESPASSWORD = pResult.get("etPassword").toString();
        ((PermitToWorkLOTODataController)mDataController).mRecordValue.PWL_ESTYPE = pResult.get("etSigType").toString();
        ((PermitToWorkLOTODataController)mDataController).mRecordValue.PWL_EXTERNALDATE = GenericUtility.currentOrgDate();
        // Called only after the signature user, password, type and current organisation date are
        // stored on the controller's mRecordValue.
        saveButtonPressed();
    }

    /**
     * Save PTW record to server using data controller
     */
    private void saveButtonPressed() {
        // The progress is hidden again in GetIsolatePermitToWork or in Failure.
        Utility.currentActivity.showHideProgress(true);
        ((PermitToWorkLOTODataController)mDataController).isolatePermitToWork(mESignatureType);
    }

    /**
     * Callback received from data controller upon successful isolation of PTW
     *
     * @param pNotificationData is Notification class object
     */
    public void GetIsolatePermitToWork(NotificationData pNotificationData) {
        Utility.currentActivity.showHideProgress(false);
        // After isolation the permit is fetched again by PTW_CODE in connected mode through a
        // separate controller, whose response arrives in GetPermitToWork.
        mPermitToWorkDataController = new PermitToWorkDataController();
        mPermitToWorkDataController.observer = this;
        mPermitToWorkDataController.mConnectedMode = true;
        mPermitToWorkDataController.getPermitToWork(mPermittowork.PTW_CODE);
    }

    /**
     * Callback received from data controller after get the isolated permit to work record details
     * @param pNotificationData is Notification class object
     */
    public void GetPermitToWork(NotificationData pNotificationData) {
        Utility.currentActivity.showHideProgress(false);
        // Leaves connected mode once the permit has arrived, before reading the reloaded record.
        mPermitToWorkDataController.mConnectedMode = false;
        mPermittowork = (R5PERMITTOWORK) mPermitToWorkDataController.getRecordData();
        mPermitToWorkDataController.updateIsolatedValue();
        // Writes the reloaded permit back into the intent, so later reads of the "R5PERMITTOWORK"
        // extra, such as in onCreateView, get the updated record.
        getActivity().getIntent().putExtra("R5PERMITTOWORK", mPermittowork);
        // Relabels the button from the new state: after an isolation that sets PTW_ISOLATED to
        // "+", the button reads "De-Isolated" and the next signature type is 2.
        setControlEvents();

    }

    /**
     * Failure Handler Method called from Controller class
     *
     * @param pNotificationData
     */
    public void Failure(NotificationData pNotificationData) {
        Utility.currentActivity.showHideProgress(false);
        // The fault text from the controller's userInfo is shown as it is in an alert box.
        String vErrorMsg = (String) pNotificationData.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(vErrorMsg);
    }

}
