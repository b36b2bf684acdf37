/*
 * Shows the open work orders for the equipment record carried in the host activity's intent under
 * "R5OBJECTS". Each network action first runs a ConnectionCheck tagged with a method name, and
 * connectionCheck uses that tag to either request work orders from the
 * OpenWOForEquipmentDataController or open a dialog activity for selecting them. The controller
 * gets this fragment as its observer, and getOpenWOSForEquipment and failure take its
 * NotificationData results to fill the RecyclerView or show an alert. The PM checkbox state lives
 * in the session, so the request and the checkbox stay in step across reloads. The progress
 * indicator is shown before each load and hidden on the result, on failure or when the connection
 * is missing.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.OpenWOForEquipmentDataController;
import com.branerix.android.eam.common.controller.WODataController;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OPENEVTFOREQUIPMENT;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.RCListViewCustomAdapter;

import java.util.ArrayList;

public class OpenWOForEquipPanelFragment extends BasePanelViewFragment implements
        ConnectionHandler {

    /**
     * Root view from getDefaultRootView; its width and height are read later to size the list.
     */
    private View mRootView;
    private RecyclerView mListView;
    private CheckBox mSwitchPMWOs;
    private Button mWOSelectButton;
    /**
     * Replaced on every successful load; only its screen config is used here, to render the list
     * rows.
     */
    private EAMBaseController mWODatacontroller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = this
                .getDefaultRootView(inflater, container,
                        "Open Work Orders",
                        "OpenWorkOrdersForEquipmentPanel",
                        getR5OBJECTS(), this);
        // These fields are looked up by their screen config keys, so a key missing from the config
        // would leave the field unset.
        mListView = (RecyclerView) mScreenRenderer
                .getField("OSVEVT_LIST");
        mSwitchPMWOs = (CheckBox) mScreenRenderer
                .getField("EVT_PPMWO");
        mWOSelectButton = (Button) mScreenRenderer
                .getField("RELEASEWOBUTTON");
        // When the panel is opened from a work order, the select button is disabled and greyed
        // out. getOpenWOSForEquipment reads the same extra again, so a reload never re-enables it.
        Intent intent = getActivity().getIntent();
        boolean value = intent.getBooleanExtra("FROMWO", false);
        if (value) {
            mWOSelectButton.setEnabled(false);
            mWOSelectButton.setBackgroundColor(Color.GRAY);

        }
        createEmptyListLabel("No Work Orders");

        // The controller and its observer must be set before checkConnection, because
        // connectionCheck casts mDataController to call getWorkOrders.
        mDataController = new OpenWOForEquipmentDataController();
        mDataController.observer = this;
        Utility.currentActivity.showHideProgress(true);
        // The listener is attached before the first load so user toggles can trigger a reload.
        showPMWOs();
        checkConnection("GetWorkOrders");

        return mRootView;
    }

    /**
     * The method name passes through ConnectionCheck and comes back as object[0] in
     * connectionCheck, where it selects the action.
     */
    private void checkConnection(String methodName) {

        ConnectionCheck connectionCheck = new ConnectionCheck();
        connectionCheck.observer = this;
        connectionCheck.execute(methodName);

    }

    public void getOpenWOSForEquipment(NotificationData notificationData) {

        // Syncs the checkbox with the session flag that the request was made with.
        if (Utility.getSession().getisPMWorkOrderDisplayed()) {
            mSwitchPMWOs.setChecked(true);
        } else {
            mSwitchPMWOs.setChecked(false);
        }

        // A null "RECORDS" entry takes the empty-state branch. An empty but non-null list still
        // goes through the list branch.
        final ArrayList<R5OPENEVTFOREQUIPMENT> vListData = (ArrayList<R5OPENEVTFOREQUIPMENT>) notificationData.userInfo
                .get("RECORDS");
        if(vListData !=null) {
            ShowEmptyMsg(false);
            mSwitchPMWOs.setEnabled(true);
            mWOSelectButton.setEnabled(!getActivity().getIntent().getBooleanExtra("FROMWO", false));
            mWODatacontroller = EAMBaseController.init(new WODataController(), this, getActivity(),
                    UserDefinedFields.UDFEntityType.UDFEntityTypeNone);
            // Rows use the "OpenWOForEquipListItem_Main" layout from the WO controller's screen
            // config. Clicks go to mObserver.
            RCListViewCustomAdapter mWOAdapter = new RCListViewCustomAdapter(
                    getActivity(),
                    mObserver,
                    (ArrayList) vListData,
                    "OpenWOForEquipListItem_Main",
                    mWODatacontroller.mScreenConfig.getScreenConfig()) {
                @Override
                public void onBindViewHolder(ViewHolder viewHolder, int position) {
                    // The base binding runs first; the fields below are then read from the
                    // renderer stored for this row view in mScreenRendererHashMap.
                    super.onBindViewHolder(viewHolder, position);
                    R5OPENEVTFOREQUIPMENT item = vListData.get(position);
                    View rowView= viewHolder.mRowView;
                    ScreenRenderer screenRenderer = mScreenRendererHashMap
                            .get(rowView);
                    TextView message = (TextView) screenRenderer
                            .getField("OPEVT_MESSAGECOL");

                    ImageView nearWindowImage = (ImageView) screenRenderer
                            .getField("NearWindowImage");
                    TextView nearWindow = (TextView) screenRenderer
                            .getField("NEARCHKBOX");
                    ImageView releaseWindowImage = (ImageView) screenRenderer
                            .getField("ReleaseWindowImage");
                    TextView releaseWindow = (TextView) screenRenderer
                            .getField("RELEASECHKBOX");

                    // Caption texts are set on every bind through GenericUtility.getString, so
                    // recycled rows always carry the current labels.
                    nearWindow.setText(GenericUtility.getString("Near Window"));
                    TextView AssignedUser = (TextView) screenRenderer
                            .getField("ASSIGNEDUSER");
                    AssignedUser.setText(GenericUtility
                            .getString("Assigned User"));
                    TextView WOType = (TextView) screenRenderer
                            .getField("WOTYPE");
                    WOType.setText(GenericUtility.getString("WO Type"));
                    TextView WOStatus = (TextView) screenRenderer
                            .getField("STATUS");
                    WOStatus.setText(GenericUtility.getString("WO Status"));

                    TextView SchedDate = (TextView) screenRenderer
                            .getField("SCHEDDATE");
                    SchedDate.setText(GenericUtility
                            .getString("Scheduled Start Date"));
                    releaseWindow.setText(GenericUtility
                            .getString("Release Window"));

                    // The message field is hidden when the item has no message text, so rows
                    // without one collapse that field.
                    if (!GenericUtility.isEmptyString(item.OPEVT_MESSAGECOL)) {
                        message.setVisibility(View.VISIBLE);
                    } else {
                        message.setVisibility(View.GONE);
                    }
                }
            };
            mListView.setAdapter(mWOAdapter);
            // Only one divider decoration, even when the list is reloaded
            if (mListView.getItemDecorationCount() == 0) {
                mListView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            }
            mListView.setHasFixedSize(true);
            mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Height is the root height minus 50dp in pixels. For example, a root of 800 px with
            // 50dp equal to 100 px at density 2 gives a 700 px list.
            Float height = mRootView.getHeight() - GenericUtility.convertDpToPixel(50,getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mRootView.getWidth(), height.intValue());
            mListView.setLayoutParams(params);
        }else {
            // With no records, selecting is disabled and the empty label replaces the list. The
            // checkbox keeps its current enabled state.
            mWOSelectButton.setEnabled(false);
            ShowEmptyMsg(true);
        }
        // Forces the activity to rebuild its options menu after the list changes.
        Utility.currentActivity.invalidateOptionsMenu();
        Utility.currentActivity.showHideProgress(false);
    }

    /**
     * Release also goes through the connection check. Only a successful check opens the selection
     * dialog.
     */
    public void releaseWorkOrders() {
        checkConnection("SelectWorkOrders");
    }

    public void showPMWOs() {
        mSwitchPMWOs
                .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // isPressed is true only for a user touch, so the programmatic setChecked
                        // calls in getOpenWOSForEquipment and refreshPanel do not start another
                        // load.
                        if (buttonView.isPressed()) {
                            if (isChecked) {
                                mSwitchPMWOs.setChecked(true);
                                // Storing the choice in the session lets the next request,
                                // refreshPanel and later panels use it.
                                Utility.getSession().setisPMWorkOrderDisplayed(
                                        true);
                            } else {

                                mSwitchPMWOs.setChecked(false);
                                Utility.getSession().setisPMWorkOrderDisplayed(
                                        false);
                            }
                            // Each toggle reloads the list with the new PM flag.
                            Utility.currentActivity.showHideProgress(true);
                            checkConnection("GetWorkOrders");
                        }
                    }
                });
    }

    @Override
    public void refreshPanel() {
        // Refresh re-syncs the checkbox, rebinds the model from the intent, looks up the list
        // field again and reloads with a new controller.
        if (Utility.getSession().getisPMWorkOrderDisplayed()) {
            mSwitchPMWOs.setChecked(true);
        } else {
            mSwitchPMWOs.setChecked(false);
        }
        mScreenRenderer.setModel(getR5OBJECTS());
        mListView = (RecyclerView) mScreenRenderer
                .getField("OSVEVT_LIST");
        mDataController = new OpenWOForEquipmentDataController();
        mDataController.observer = this;
        Utility.currentActivity.showHideProgress(true);
        checkConnection("GetWorkOrders");

    }

    /**
     * Switches between the list and emptyListLabel; the label is the one last created by
     * createEmptyListLabel.
     */
    private void ShowEmptyMsg(boolean toShow) {
        if (toShow) {
            mListView.setVisibility(View.GONE);
            emptyListLabel.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            emptyListLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the progress indicator and shows the "fault" string from the notification data as an
     * alert.
     */
    public void failure(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        String fault = (String) notificationData.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(fault);
    }

    @Override
    public void connectionCheck(Object[] object, Boolean result) {

        // result is true when a connection is available. object[0] is the method name that was
        // passed to execute.
        if (result) {
            if (GenericUtility.isStringEqual(object[0].toString(),
                    "GetWorkOrders")) {
                // The request uses the equipment code and organization from the intent record,
                // plus the session PM flag.
                R5OBJECTS model = getR5OBJECTS();
                ((OpenWOForEquipmentDataController) mDataController)
                        .getWorkOrders(model.OBJ_CODE, model.OBJ_ORG, Utility.getSession().getisPMWorkOrderDisplayed());
            }else if(GenericUtility.isStringEqual(object[0].toString(),
                    "SelectWorkOrders")){
                    // Opens the dialog activity with the equipment record and a fragment tag
                    // naming what it should host. The progress indicator is not changed on this
                    // path.
                    Intent i= new Intent(getActivity(), EAMBaseDialogActivity.class);
                    i.putExtra("R5OBJECTS", (getR5OBJECTS()));
                    i.putExtra("FRAGMENT_TAG", "OpenWOForEquipViewFragment");
                    startActivity(i);
            }
        } else {
            Utility.currentActivity.showHideProgress(false);
            if (GenericUtility.isStringEqual(object[0].toString(),
                    "GetWorkOrders")) {

                // When a load finds no connection, the empty label text is replaced with the
                // offline message, both controls are disabled and the list is hidden.
                createEmptyListLabel(GenericUtility
                        .getString("This feature is only available when there is a network connection."));
                mSwitchPMWOs.setEnabled(false);
                mWOSelectButton.setEnabled(false);
                ShowEmptyMsg(true);
            } else if (GenericUtility.isStringEqual(object[0].toString(),
                    "SelectWorkOrders")) {
                // When selecting finds no connection, only an alert is shown, and the current list
                // stays as it is.
                Utility.currentActivity
                        .showAlertBox(
                                GenericUtility
                                        .getString("This feature is only available when there is a network connection."));
            }
        }
    }
    /**
     * The equipment record is read again from the host activity's intent on each call, as a
     * Serializable extra.
     */
    private R5OBJECTS getR5OBJECTS(){
        return (R5OBJECTS) getActivity().getIntent().getSerializableExtra(
                "R5OBJECTS");
    }
}
