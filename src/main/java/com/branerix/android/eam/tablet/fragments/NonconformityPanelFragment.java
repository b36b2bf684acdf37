/*
 * Shows the nonconformities of one work order (an R5EVENTS intent extra) or of one piece of
 * equipment (an R5OBJECTS extra). The work-order case wins when both extras are present.
 * onCreateView builds the data controller and root view, adds a search bar and starts a load
 * through refreshPanel. GetNonconformitiesSuccess turns the loaded grid into R5NONCONFORMITIES
 * records and binds them to a list whose rows open a detail activity. The action button offers
 * add, status update, mass acknowledge and import, each behind a permission check that shows the
 * check's message when refused. A chosen sort order is saved in shared preferences under a
 * work-order or equipment key and reloads the list, as does returning from an activity started for
 * a result.
 */
package com.branerix.android.eam.tablet.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NonconformityDataController;
import com.branerix.android.eam.common.controller.NonconformityPermissionController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.NonconformityViewActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;

import java.util.ArrayList;

public class NonconformityPanelFragment extends BasePanelViewFragment {
    /**
     * Created in onCreateView for whichever mode applies. It is cast to
     * NonconformityDataController wherever it is used, and that controller also holds the loaded
     * grid read by the success handler.
     */
    private EAMBaseController mDataController = null;
    /**
     * Mode selectors read from the host activity's intent; almost every method branches on which
     * of these two is non-null, checking mEvents first.
     */
    private R5EVENTS mEvents;
    private R5OBJECTS mObjects;
    /**
     * Only assigned in work-order mode; ActionClick anchors its popup menu on this button.
     */
    private Button mBtnAdd;

    private EditText mSearchEditText;
    private Button mSortButton;
    /**
     * Filter passed to every load; null means unfiltered. Enter replaces it only with non-blank
     * text that differs from the current value, and the cancel button resets it to null.
     */
    private String mSearchText = null;
    private Boolean mSearchFlag=  false;
    private Intent mResultIntent;
    private int mResultCode;

    private PopupWindow mOrderByPopupWindow;
    private TextView mStatusDescription, mSeverityDescription, mStatus;
    /**
     * Only updated in the work-order branch of the success handler; ActionClick offers Mass
     * Acknowledge and Update Status only while it is true.
     */
    private boolean mHasRecords=false;
    private ListView mNonconformityListView;
    /**
     * Rebuilt on each successful load. The adapter overrides and click listeners index into it by
     * position, so it must stay the same list the adapter was given.
     */
    private ArrayList<RecordData> mListData;
    private LinearLayout mSearchBar_Layout, mNonconformity_ActivityLayout;
    /**
     * Tag of the last tapped sort row, in the form direction:#:column (for example
     * "DESC:#:NCF_CLASS"), kept while the record-changed dialog is open.
     */
    private String mSortByOption = null;
    private ArrayList<String> mActionList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = null;
        mEvents = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
        mObjects = (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");

        // Work-order mode builds the controller with Boolean.TRUE and the nonconformity UDF entity
        // type; the equipment branch below uses Boolean.FALSE and the observation entity type.
        if(mEvents != null) {
            mDataController = EAMBaseController.init(new NonconformityDataController(Boolean.TRUE,NonconformityDataController.NonconformityScreenConfigType.NonconformityType), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeNonconformity);
            returnView = getDefaultRootView(inflater, container, "Nonconformity", "NonconformityListPanel", mEvents, this);
            mSearchBar_Layout = (LinearLayout) returnView.findViewById(R.id.search_layout);
            // Must follow the search_layout lookup, because setSearchText adds its views into
            // mSearchBar_Layout.
            setSearchText();
            // Keeps the action button so ActionClick can anchor its menu on it; the equipment
            // branch instead shows ADDBUTTON without keeping a reference.
            mBtnAdd = (Button) mScreenRenderer.getField("ACTIONBUTTON");
            mBtnAdd.setVisibility(View.VISIBLE);
        } else if(mObjects != null){
            mDataController = EAMBaseController.init(new NonconformityDataController(Boolean.FALSE,NonconformityDataController.NonconformityScreenConfigType.NonconformityType), this, getActivity(), UserDefinedFields.UDFEntityType.UDFEntityTypeObservation);
            returnView = getDefaultRootView(inflater, container, "Nonconformity", "NonconformityListPanel", mObjects, this);
            mSearchBar_Layout = (LinearLayout) returnView.findViewById(R.id.search_layout);
            setSearchText();
            ((Button) mScreenRenderer.getField("ADDBUTTON")).setVisibility(View.VISIBLE);
        }

        // Read from mScreenRenderer, so it has to come after getDefaultRootView in either branch.
        mNonconformityListView = (ListView) mScreenRenderer.getField("NONCONFORMITY_LIST");

        // The empty label must exist before refreshPanel, because the load handlers toggle
        // emptyListLabel through ShowEmptyMsg.
        createEmptyListLabel("No Nonconformities");
        refreshPanel();

        return returnView;
    };

    /**
     * Keeps exactly one of the list and the empty label visible: true hides the list, false hides
     * the label.
     */
    private void ShowEmptyMsg(boolean isempty){
        if(isempty){
            mNonconformityListView.setVisibility(View.GONE);
            emptyListLabel.setVisibility(View.VISIBLE);
        }else{
            mNonconformityListView.setVisibility(View.VISIBLE);
            emptyListLabel.setVisibility(View.GONE);
        }

    }
    /**
     * Converts each grid row into an R5NONCONFORMITIES record. In work-order mode, rows whose
     * header system status is "C" are dropped, so the result can be shorter than the grid. For
     * example, with three rows where the second is "C", list positions 0 and 1 hold grid rows 0
     * and 2. The initial capacity is the full row count.
     */
    private ArrayList<RecordData> getListData(GridData nonconformityGridData) {
        ArrayList<RecordData> listData = new ArrayList<RecordData>(nonconformityGridData.fieldValues.size());

        for (int i = 0; i < nonconformityGridData.fieldValues.size(); i++) {
            R5NONCONFORMITIES rec = new R5NONCONFORMITIES();
            if(mEvents != null) {
                String rstatus = nonconformityGridData.getFieldAsString("headerRstatus",i);
                if(!rstatus.equals("C")) {
                    // The single nonconformity column fills both the header code and the
                    // observation code.
                    rec.NCF_CODE = nonconformityGridData.getFieldAsString("nonconformity",i);
                    rec.NCO_CODE = nonconformityGridData.getFieldAsString("nonconformity",i);
                    rec.NCF_DESC = nonconformityGridData.getFieldAsString("description",i);
                    rec.NCF_ORG = nonconformityGridData.getFieldAsString("organization",i);
                    rec.NCF_OBJECT = nonconformityGridData.getFieldAsString("equipment",i);
                    rec.NCF_OBJECT_ORG = nonconformityGridData.getFieldAsString("equipmentorg",i);
                    rec.NCF_OBJECT_DESC = nonconformityGridData.getFieldAsString("equipmentdesc",i);
                    rec.NCF_NCTTYPE = nonconformityGridData.getFieldAsString("type",i);
                    rec.NCF_NCTTYPE_DESC = nonconformityGridData.getFieldAsString("typedesc",i);
                    rec.NCO_PK = nonconformityGridData.getFieldAsString("nonconformitypk",i);
                    // The observation number is the one field read as a number rather than a
                    // string.
                    rec.NCO_OBSERVATION = nonconformityGridData.getFieldAsNumber("observation",i);
                    rec.NCO_STATUS = nonconformityGridData.getFieldAsString("status",i);
                    rec.NCO_STATUS_DESC = nonconformityGridData.getFieldAsString("status_display",i);
                    // The status column fills both the observation status and its system status,
                    // so the two always hold the same value here.
                    rec.NCO_RSTATUS = nonconformityGridData.getFieldAsString("status",i);
                    rec.NCO_SEVERITY = nonconformityGridData.getFieldAsString("severity",i);
                    rec.NCO_SEVERITY_DESC = nonconformityGridData.getFieldAsString("severity_display",i);
                    rec.NCF_STATUS = nonconformityGridData.getFieldAsString("headerstatus",i);
                    rec.NCF_STATUS_DESC = nonconformityGridData.getFieldAsString("headerstatus_display",i);
                    rec.NCF_RSTATUS = nonconformityGridData.getFieldAsString("headerRstatus",i);
                    // These columns are read by their database column names rather than the
                    // lower-case aliases used above.
                    rec.NCF_USEOBSSTATUS = nonconformityGridData.getFieldAsString("NCF_USEOBSSTATUS",i);
                    rec.NCO_UPDATED = nonconformityGridData.getFieldAsDate("NCO_UPDATED",i);
                    rec.NCF_MRC = nonconformityGridData.getFieldAsString("NCF_MRC",i);
                    rec.NCO_WORKORDER = nonconformityGridData.getFieldAsString("NCO_WORKORDER",i);
                    rec.NCF_SEVERITY = nonconformityGridData.getFieldAsString("NCF_SEVERITY",i);
                    rec.NCF_SEVERITY_DESC = nonconformityGridData.getFieldAsString("header_severity_display",i);
                    listData.add(rec);
                }
            }else if(mObjects != null){
                rec.NCF_CODE = nonconformityGridData.getFieldAsString("nonconformity",i);
                rec.NCO_CODE = nonconformityGridData.getFieldAsString("nonconformity",i);
                rec.NCF_DESC = nonconformityGridData.getFieldAsString("description",i);
                rec.NCF_ORG = nonconformityGridData.getFieldAsString("organization",i);
                rec.NCF_OBJECT = nonconformityGridData.getFieldAsString("equipment",i);
                rec.NCF_OBJECT_ORG = nonconformityGridData.getFieldAsString("equipmentorg",i);
                rec.NCF_OBJECT_DESC = nonconformityGridData.getFieldAsString("equipmentdesc",i);
                rec.NCF_NCTTYPE = nonconformityGridData.getFieldAsString("type",i);
                rec.NCF_NCTTYPE_DESC = nonconformityGridData.getFieldAsString("typedesc",i);
                rec.NCF_STATUS = nonconformityGridData.getFieldAsString("status",i);
                rec.NCF_STATUS_DESC = nonconformityGridData.getFieldAsString("headerstatus",i);
                rec.NCF_RSTATUS = nonconformityGridData.getFieldAsString("rstatus",i);
                rec.NCF_SEVERITY = nonconformityGridData.getFieldAsString("severity",i);
                rec.NCF_SEVERITY_DESC = nonconformityGridData.getFieldAsString("headerseverity",i);
                listData.add(rec);
                }
        }
        return listData;
    }

    /**
     * Handles a completed load. It hides the progress indicator that refreshPanel showed, then
     * binds the grid for the active mode and switches between the list and the empty label.
     */
    public void GetNonconformitiesSuccess(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        if(mEvents != null) {

            // The work-order branch needs a grid with at least one row. The equipment branch only
            // needs non-null fieldValues, so an empty grid there still gets an empty adapter and
            // then the empty label.
            if (((NonconformityDataController) mDataController).mNonconformityGridData != null && ((NonconformityDataController) mDataController).mNonconformityGridData.fieldValues.size() > 0) {
                // Assigned before the adapter is built, because the adapter's getView and click
                // handler read records from this field by position.
                mListData = getListData(((NonconformityDataController) mDataController).mNonconformityGridData);
                // The anonymous adapter lets the base class build each row, then adjusts it
                // through the renderer that the base adapter keeps for that row view.
                mNonconformityListView.setAdapter(new ListViewCustomAdapter(getActivity(), mObserver, mListData, "NonconformityListItem", mDataController.mScreenConfig.getScreenConfig()) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        ScreenRenderer sRenderer = mScreenRendererHashMap.get(view);
                        R5NONCONFORMITIES nonconformity = (R5NONCONFORMITIES) NonconformityPanelFragment.this.mListData.get(position);
                        TextView ncf_severity_Desc = (TextView) sRenderer.getField("NCO_SEVERITY_DESC");
                        TextView ncf_Status_Desc = (TextView) sRenderer.getField("NCF_STATUS_DESC");
                        // Severity shown by precedence: observation severity, then header
                        // severity, then empty. For example, a blank NCO_SEVERITY with an
                        // NCF_SEVERITY set shows NCF_SEVERITY_DESC.
                        if (!GenericUtility.isStringBlank(nonconformity.NCO_SEVERITY)) {
                            ncf_severity_Desc.setText(nonconformity.NCO_SEVERITY_DESC);
                        } else if (!GenericUtility.isStringBlank(nonconformity.NCF_SEVERITY)) {
                            ncf_severity_Desc.setText(nonconformity.NCF_SEVERITY_DESC);
                        } else {
                            ncf_severity_Desc.setText("");
                        }

                        // When the header is set to use observation status ("YES") and an
                        // observation status exists, both are shown, for example "Open (Pending)".
                        // Otherwise the header description is shown if a header status exists; if
                        // not, the text is left as the base adapter set it.
                        if (GenericUtility.isStringEqual("YES", nonconformity.NCF_USEOBSSTATUS) && !GenericUtility.isStringBlank(nonconformity.NCO_STATUS)) {
                            ncf_Status_Desc.setText(nonconformity.NCF_STATUS_DESC + " (" + nonconformity.NCO_STATUS_DESC + ")");
                        } else if (!GenericUtility.isStringBlank(nonconformity.NCF_STATUS)) {
                            ncf_Status_Desc.setText(nonconformity.NCF_STATUS_DESC);
                        }

                        // The item click listener belongs to the whole list view and is installed
                        // again each time a row is bound; every copy does the same thing.
                        mNonconformityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int itemIndex, long arg3) {
                                if (itemIndex >= 0) {
                                    // Marks edit mode and stores the tapped record in the session
                                    // as well as in the intent. Work-order rows open editable
                                    // (READY_ONLY_VIEW false) on screen WCNOCF. Request code 0
                                    // makes onActivityResult reload the list on return.
                                    Flags.WO_EDIT = Boolean.TRUE;
                                    R5NONCONFORMITIES nonconformity = (R5NONCONFORMITIES) NonconformityPanelFragment.this.mListData.get(itemIndex);
                                    Utility.getSession().setR5NonconformObservations(nonconformity);
                                    Intent intent = new Intent(getActivity(), NonconformityViewActivity.class);
                                    intent.putExtra(Constants.READY_ONLY_VIEW, Boolean.FALSE);
                                    intent.putExtra("SCREEN_NAME", "WCNOCF");
                                    intent.putExtra("R5EVENTS", mEvents);
                                    intent.putExtra("R5NONCONFORMOBSERVATIONS", nonconformity);
                                    startActivityForResult(intent, 0);
                                }
                            }
                        });

                        return view;
                    }
                });

                // Can be true even when the grid had rows, for example when every row had header
                // status "C" and getListData dropped them all.
                if (mListData.size() <= 0) {
                    mHasRecords = false;
                    ShowEmptyMsg(true);
                } else {
                    mHasRecords = true;
                    ShowEmptyMsg(false);
                }
                // Recomputes the list height from its items after each rebind;
                // onConfigurationChanged does the same.
                ScreenRenderListHelper.setListViewHeightBasedOnItems(mNonconformityListView);
            } else {
                mHasRecords = false;
                ShowEmptyMsg(true);
            }
        } else if (mObjects != null) {
            if (((NonconformityDataController) mDataController).mNonconformityGridData != null && ((NonconformityDataController) mDataController).mNonconformityGridData.fieldValues != null) {
                mListData = getListData(((NonconformityDataController) mDataController).mNonconformityGridData);
                mNonconformityListView.setAdapter(new ListViewCustomAdapter(getActivity(), mObserver, mListData, "NonconformityListItem", mDataController.mScreenConfig.getScreenConfig()) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        R5NONCONFORMITIES nonconformity = (R5NONCONFORMITIES) NonconformityPanelFragment.this.mListData.get(position);
                        ScreenRenderer sRenderer = mScreenRendererHashMap.get(view);
                        // These fields are overwritten for every row bound, so they only ever
                        // refer to the views of the most recently bound row.
                        mStatusDescription = (TextView) sRenderer.getField("NCF_STATUS_DESC");
                        mSeverityDescription = (TextView) sRenderer.getField("NCO_SEVERITY_DESC");
                        TextView ncf_object = (TextView) sRenderer.getField("NCF_OBJECT");
                        TextView ncf_object_desc = (TextView) sRenderer.getField("NCF_OBJECT_DESC");
                        TextView ncfType = (TextView) sRenderer.getField("Type");
                        TextView ncf_Type_Desc = (TextView) sRenderer.getField("NCF_NCTTYPE_DESC");

                        mStatusDescription.setText(nonconformity.NCF_STATUS_DESC);
                        mSeverityDescription.setText(nonconformity.NCF_SEVERITY_DESC);

                        // The type description is shown only when the record has a type; the Type
                        // field is always shown and the equipment code and description are hidden
                        // in this mode.
                        if(!GenericUtility.isEmptyString(nonconformity.NCF_NCTTYPE)) {
                            ncf_Type_Desc.setVisibility(View.VISIBLE);
                        }
                        ncfType.setVisibility(View.VISIBLE);
                        ncf_object.setVisibility(View.GONE);
                        ncf_object_desc.setVisibility(View.GONE);

                        mNonconformityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int itemIndex, long arg3) {
                                if (itemIndex >= 0) {
                                    Flags.WO_EDIT = Boolean.TRUE;
                                    R5NONCONFORMITIES nonconformity = (R5NONCONFORMITIES) NonconformityPanelFragment.this.mListData.get(itemIndex);
                                    Utility.getSession().setR5NonconformObservations(nonconformity);
                                    Intent intent = new Intent(getActivity(), NonconformityViewActivity.class);
                                    // Equipment rows open read-only on screen OCNOCF and pass
                                    // R5OBJECTS instead of R5EVENTS.
                                    intent.putExtra(Constants.READY_ONLY_VIEW, Boolean.TRUE);
                                    intent.putExtra("SCREEN_NAME", "OCNOCF");
                                    intent.putExtra("R5OBJECTS", mObjects);
                                    intent.putExtra("R5NONCONFORMOBSERVATIONS", nonconformity);
                                    startActivityForResult(intent, 0);
                                }
                            }
                        });

                        return view;
                    }
                });

                // Unlike the work-order branch, this branch leaves mHasRecords unchanged.
                if(mListData.size() <= 0)
                    ShowEmptyMsg(true);
                else
                    ShowEmptyMsg(false);

                ScreenRenderListHelper.setListViewHeightBasedOnItems(mNonconformityListView);
            } else
                ShowEmptyMsg(true);
        }
    }

    /**
     * Builds the action menu titles in a fixed order: Mass Acknowledge (needs controller
     * permission, the "11.6.1" feature check and records), Update Status (needs records), Add
     * Nonconformity, then Import (needs the feature check). For example, with records, mass
     * acknowledgement not allowed and the feature off, the menu is Update Status, Add
     * Nonconformity. In equipment mode the list stays empty.
     */
    public void ActionClick() {
        mActionList = new ArrayList<String>();

        if (mObjects == null) {
            if (((NonconformityDataController) mDataController).isAllowMassNonconformity() && GenericUtility.enableFeatureForVersion("11.6.1")) {
                if (mHasRecords)
                    mActionList.add(GenericUtility.getString("Mass Acknowledge"));
            }

            if (mHasRecords) {
                mActionList.add(GenericUtility.getString("Update Status"));
            }

            mActionList.add(GenericUtility.getString("Add Nonconformity"));

            if (GenericUtility.enableFeatureForVersion("11.6.1")) {
                mActionList.add(GenericUtility.getString("Import Nonconformities"));
            }
        }

        showSubMenu(mBtnAdd, mActionList);

    }

    /**
     * Adds one menu item per title, with the list index as the item id. Clicks are routed by
     * comparing the title with the same GenericUtility.getString keys used in ActionClick, so the
     * two methods must use matching keys. Any title that matches none of the first three runs
     * importNonconformities.
     */
    private void showSubMenu(View view, ArrayList<String> submenuList) {

        PopupMenu popup = new PopupMenu(view.getContext(), view);

        for (int i = 0; i < submenuList.size(); i++) {
            popup.getMenu().add(0, i, 0, submenuList.get(i));
        }
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                if (menuItem.getTitle().toString().compareTo(GenericUtility.getString("Add Nonconformity")) == 0) {
                    addNonconformity();
                } else if (menuItem.getTitle().toString().compareTo(GenericUtility.getString("Mass Acknowledge")) == 0) {
                    massAcknowledge();
                } else if (menuItem.getTitle().toString().compareTo(GenericUtility.getString("Update Status")) == 0) {
                    updateStatus();
                } else {
                    importNonconformities();
                }

                return false;
            }
        });
    }

    /**
     * Handles a failed load: hides progress and shows the "fault" entry of the notification's
     * userInfo in an alert box.
     */
    public void Failure(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        String errorMsg = (String) notificationData.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(errorMsg);
    }

    @Override
    public void refreshPanel() {

        Utility.currentActivity.showHideProgress(true);
        if (mEvents != null) {
            ((NonconformityDataController) mDataController).getWONonconfSearchableList(mEvents.EVT_CODE, GenericUtility.getSessionData().getLogInUser().getLoginOrg(), mSearchText);
        } else if (mObjects != null) {
            ((NonconformityDataController) mDataController).getEquipNonConfSearchableList(mObjects.OBJ_CODE, mObjects.OBJ_ORG, mSearchText);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Points the shared current activity and query context back at this host before reloading,
        // because the load handlers show and hide progress through Utility.currentActivity.
        Utility.currentActivity = (EAMBaseActivity) getActivity();
        Query.sharedContext = getActivity();
        mResultCode = resultCode;
        mResultIntent = data;

        refreshPanel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Row heights can change with the new screen width, so the list height is recomputed from
        // its items.
        super.onConfigurationChanged(newConfig);
        ScreenRenderListHelper.setListViewHeightBasedOnItems(mNonconformityListView);
    }


    /**
     * Checks insert permission with a key pair for the mode: "MEN"/"OCOBJA" for equipment,
     * "NCF"/"WCJOBS" for a work order. If allowed, it opens the dialog activity hosting
     * NonconformityEditFragment in add mode, passing both extras; one of them may be null. Request
     * code 1 reloads the list on return. If refused, the message the check wrote into sb is shown.
     */
    public void addNonconformity() {
        Intent intent;
        StringBuilder sb = new StringBuilder();
        NonconformityPermissionController permController = new NonconformityPermissionController(mEvents, mObjects, null);
        boolean canTabInsert;

        if (mObjects != null) {
            canTabInsert = permController.canTabInsert("MEN", "OCOBJA", sb);
        } else {
            canTabInsert = permController.canTabInsert("NCF", "WCJOBS", sb);
        }

        if (canTabInsert) {
            intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
            intent.putExtra("IS_ADD_MODE", Boolean.TRUE);
            intent.putExtra("R5EVENTS", mEvents);
            intent.putExtra("R5OBJECTS", mObjects);
            intent.putExtra("FRAGMENT_TAG", "NonconformityEditFragment");
            startActivityForResult(intent, 1);
        } else {
            String Msg = sb.toString();
            DialogUtility.showAlertDialog(this.getView(), Msg, GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
        }

    }

    /**
     * Checks update permission for WCNOCF and opens the status update panel with startActivity,
     * not for a result, so onActivityResult does not run and this fragment does not reload on
     * return.
     */
    public void updateStatus() {
        boolean canUpdate;
        Intent intent;
        StringBuilder sb = new StringBuilder();
        NonconformityPermissionController permController = new NonconformityPermissionController(mEvents, mObjects, null);

        canUpdate = permController.canUpdate("WCNOCF", sb);

        if (canUpdate) {
            intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
            intent.putExtra("R5EVENTS", mEvents);
            intent.putExtra("FRAGMENT_TAG", "NonconformityUpdateStatusPanelFragment");
            startActivity(intent);
        } else {
            String Msg = sb.toString();
            DialogUtility.showAlertDialog(this.getView(), Msg, GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));

        }

    }

    /**
     * Uses the same insert permission as adding to a work order and opens
     * ImportNonconformitiesFragment for a result, so the list reloads on return.
     */
    public void importNonconformities() {
        boolean canTabInsert;
        Intent intent;
        StringBuilder sb = new StringBuilder();
        NonconformityPermissionController permController = new NonconformityPermissionController(mEvents, mObjects, null);

        canTabInsert = permController.canTabInsert("NCF", "WCJOBS", sb);

        if (canTabInsert) {
            intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
            intent.putExtra("R5EVENTS", mEvents);
            intent.putExtra("FRAGMENT_TAG", "ImportNonconformitiesFragment");
            startActivityForResult(intent, 1);
        } else {
            String Msg = sb.toString();
            DialogUtility.showAlertDialog(this.getView(), Msg, GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
        }

    }

    /**
     * Needs tab update permission for "NCF"/"WCJOBS" and sends the request for the work order's
     * code; ActionClick offers this only in work-order mode.
     */
    public void massAcknowledge() {
        boolean canTabUpdate;
        StringBuilder sb = new StringBuilder();
        NonconformityPermissionController permController = new NonconformityPermissionController(mEvents, mObjects, null);

        canTabUpdate = permController.canTabUpdate("NCF", "WCJOBS", sb);

        if (canTabUpdate) {
            ((NonconformityDataController) mDataController).massAcknoweledge(mEvents.EVT_CODE);
        } else {
            String Msg = sb.toString();
            DialogUtility.showAlertDialog(this.getView(), Msg, GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
        }

    }

    /**
     * Success handler for mass acknowledgement: hides progress and shows the confirmation text
     * without reloading the list.
     */
    public void massAcknoledge(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        Utility.currentActivity.showAlertNotification(GenericUtility.getString("You have successfully acknowledged that all observations attached to the work order that were not manually updated have not changed since the previous observation and that no additional action is required."));
    }

    /**
     * Failure handler for mass acknowledgement: shows the "fault" text as a notification rather
     * than the alert box Failure uses.
     */
    public void massAcknoledgeFailure(NotificationData notificationData) {
        Utility.currentActivity.showHideProgress(false);
        String errorMsg = (String) notificationData.userInfo.get("fault");
        Utility.currentActivity.showAlertNotification(errorMsg);
    }

    /**
     * Builds the search bar in code. The edit field takes the remaining width (weight 1, 40dp
     * high), the 80x40dp Cancel button stays hidden until text is typed, and the 35dp sort button
     * follows. Each call adds new views to mSearchBar_Layout, and it is called once per
     * onCreateView.
     */
    private void setSearchText() {
        LinearLayout.LayoutParams params, params2, params3;
        mSearchBar_Layout.setVisibility(View.VISIBLE);
        mSearchEditText = new EditText(getActivity());
        mSearchEditText.setHint(GenericUtility.getString("Search Nonconformities"));

        final Button clearButton = new Button(getActivity());
        clearButton.setText(GenericUtility.getString("Cancel"));
        clearButton.setVisibility(View.GONE);

        mSortButton = new Button(getActivity());
        mSortButton.setBackgroundResource(R.drawable.ic_sort_asc);
        mSortButton.setVisibility(View.VISIBLE);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) GenericUtility.convertDpToPixel(40.0f, getActivity()), 1.0f);
        mSearchBar_Layout.addView(mSearchEditText, params);

        params2 = new LinearLayout.LayoutParams((int) GenericUtility.convertDpToPixel(80.0f, getActivity()), (int) GenericUtility.convertDpToPixel(40.0f, getActivity()));
        mSearchBar_Layout.addView(clearButton, params2);

        params3 = new LinearLayout.LayoutParams((int) GenericUtility.convertDpToPixel(35.0f, getActivity()), (int) GenericUtility.convertDpToPixel(35.0f, getActivity()));
        mSearchBar_Layout.addView(mSortButton, params3);

        // Only the visibility of the Cancel button follows typing; no search runs until Enter is
        // pressed.
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!(GenericUtility.isEmptyString(s.toString()))) {
                    clearButton.setVisibility(View.VISIBLE);
                } else
                    clearButton.setVisibility(View.GONE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        mSearchEditText.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acts only on the key-down of Enter and returns true so the key goes no further;
                // every other key returns false and is handled normally.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    String txt = null;
                    if (mSearchEditText.getText() != null)
                        txt = mSearchEditText.getText().toString();

                    // Loads only for non-blank text that differs from the current filter. Typing
                    // "pump" again while "pump" is active just hides the keyboard. This path calls
                    // the controller directly rather than refreshPanel, picks the mode from the
                    // session's R5objects, and passes the event's own organization.
                    if ((!GenericUtility.isStringBlank(txt) && !(txt.equals(mSearchText)))) { // New search text: load the filtered list
                        mSearchFlag = false;
                        mSearchText = txt;
                        if (GenericUtility.getSessionData().getR5objects() != null) {
                            ((NonconformityDataController) mDataController).getEquipNonConfSearchableList(mObjects.OBJ_CODE, mObjects.OBJ_ORG, mSearchText);
                        } else
                            ((NonconformityDataController) mDataController).getWONonconfSearchableList(mEvents.EVT_CODE, mEvents.EVT_ORG, mSearchText);


                    } else if ((GenericUtility.isStringBlank(txt))) {
                        // For blank text, this path clears the field and reloads through
                        // refreshPanel. Unlike the Cancel button it leaves mSearchText as it was,
                        // and refreshPanel passes that value on.
                        mSearchFlag = false;
                        mSearchEditText.setText("");
                        mSearchEditText.setHint(GenericUtility.getString("Search Nonconformities"));
                        if (mNonconformityListView != null) {
                            mNonconformityListView.setFocusable(false);
                        }
                        if (mNonconformity_ActivityLayout != null)
                            mNonconformity_ActivityLayout.setVisibility(View.GONE);
                        clearButton.setVisibility(View.GONE);
                        refreshPanel();
                    }

                    // After any Enter press the field loses focus and the soft keyboard is hidden.
                    mSearchEditText.clearFocus();
                    InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            // Resets the filter to null and the field to its hint, then reloads the unfiltered
            // list through refreshPanel.
            public void onClick(View v) {
                clearButton.setVisibility(View.GONE);
                if (mNonconformity_ActivityLayout != null) {
                    mNonconformity_ActivityLayout.setVisibility(View.GONE);
                }
                mSearchFlag = false;
                mSearchEditText.setText("");
                mSearchEditText.setHint(GenericUtility.getString("Search Nonconformities"));
                mSearchEditText.clearFocus();
                mSearchText = null;

                refreshPanel();
                InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
            }
        });

        mSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortButton.setVisibility(View.VISIBLE);
                // Each entry after the first has the form label:#:direction:#:column, for example
                // "Class:#:DESC:#:NCF_CLASS", and SortOrderAdapter splits it into those three
                // parts.
                ArrayList<String> sortList = new ArrayList<String>();

                String equipmentStr = GenericUtility.getString("Equipment");
                String fromPointStr = GenericUtility.getString("From Point");
                String toPointStr = GenericUtility.getString("To Point");
                String classStr = GenericUtility.getString("Class");
                String systemLevelStr = GenericUtility.getString("System Level");
                String assemblyLevelStr = GenericUtility.getString("Assembly Level");
                String componentLevelStr = GenericUtility.getString("Component Level");
                String typeStr = GenericUtility.getString("Type");
                String headerSeverityStr = GenericUtility.getString("Severity (Header)");
                String headerStatusStr = GenericUtility.getString("Status (Header)");

                String observationStr = null;
                // Observation sorting is offered only when the session's work order has a code;
                // the same test adds the Observation pair at the end.
                if((GenericUtility.getSessionData().getR5Events().EVT_CODE) != null){
                    observationStr = GenericUtility.getString("Observation");
                }

                // The first entry is only a title row: the adapter draws it as a header and the
                // click listener ignores it.
                sortList.add("Sort By");
                sortList.add(String.format("%s:#:%s:#:%s", equipmentStr, "ASC", "NCF_OBJECT"));
                sortList.add(String.format("%s:#:%s:#:%s", equipmentStr, "DESC", "NCF_OBJECT"));
                sortList.add(String.format("%s:#:%s:#:%s", fromPointStr, "ASC", "NCF_FROMPOINT"));
                sortList.add(String.format("%s:#:%s:#:%s", fromPointStr, "DESC", "NCF_FROMPOINT"));
                sortList.add(String.format("%s:#:%s:#:%s", toPointStr, "ASC", "NCF_TOPOINT"));
                sortList.add(String.format("%s:#:%s:#:%s", toPointStr, "DESC", "NCF_TOPOINT"));
                sortList.add(String.format("%s:#:%s:#:%s", classStr, "ASC", "NCF_CLASS"));
                sortList.add(String.format("%s:#:%s:#:%s", classStr, "DESC", "NCF_CLASS"));
                sortList.add(String.format("%s:#:%s:#:%s", systemLevelStr, "ASC", "NCF_SYSLEVEL"));
                sortList.add(String.format("%s:#:%s:#:%s", systemLevelStr, "DESC", "NCF_SYSLEVEL"));
                sortList.add(String.format("%s:#:%s:#:%s", assemblyLevelStr, "ASC", "NCF_ASMLEVEL"));
                sortList.add(String.format("%s:#:%s:#:%s", assemblyLevelStr, "DESC", "NCF_ASMLEVEL"));
                sortList.add(String.format("%s:#:%s:#:%s", componentLevelStr, "ASC", "NCF_COMPLEVEL"));
                sortList.add(String.format("%s:#:%s:#:%s", componentLevelStr, "DESC", "NCF_COMPLEVEL"));
                sortList.add(String.format("%s:#:%s:#:%s", typeStr, "ASC", "NCF_NCTTYPE"));
                sortList.add(String.format("%s:#:%s:#:%s", typeStr, "DESC", "NCF_NCTTYPE"));
                sortList.add(String.format("%s:#:%s:#:%s", headerSeverityStr, "ASC", "NCF_SEVERITY"));
                sortList.add(String.format("%s:#:%s:#:%s", headerSeverityStr, "DESC", "NCF_SEVERITY"));
                sortList.add(String.format("%s:#:%s:#:%s", headerStatusStr, "ASC", "NCF_STATUS"));
                sortList.add(String.format("%s:#:%s:#:%s", headerStatusStr, "DESC", "NCF_STATUS"));
                if((GenericUtility.getSessionData().getR5Events().EVT_CODE) != null){
                    sortList.add(String.format("%s:#:%s:#:%s", observationStr, "ASC", "NCO_OBSERVATION"));
                    sortList.add(String.format("%s:#:%s:#:%s", observationStr, "DESC", "NCO_OBSERVATION"));
                }

                // The popup is kept in a field so orderBySortColumn can dismiss it after a choice.
                mOrderByPopupWindow = OrderByPopupWindow(sortList);
                mOrderByPopupWindow.showAtLocation(mSortButton, Gravity.CENTER, 0, 0);

            }
        });
    }

    /**
     * Wraps the sort entries in a focusable popup 250dp wide, converted to pixels for the display
     * (500px at density 2.0), with a height that fits its content.
     */
    private PopupWindow OrderByPopupWindow(ArrayList<String> sortList) {
        final PopupWindow popupWindow = new PopupWindow(getActivity().getApplicationContext());
        ListView listviewTitle = new ListView(getActivity().getApplicationContext());

        ArrayAdapter<String> adapter = SortOrderAdapter(sortList, getActivity());
        listviewTitle.setAdapter(adapter);
        listviewTitle.setOnItemClickListener(new OrderByOnItemClickListener());

        popupWindow.setFocusable(true);
        int deviceWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getActivity().getApplicationContext().getResources().getDisplayMetrics());
        popupWindow.setWidth(deviceWidth);
        popupWindow.setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listviewTitle);

        return popupWindow;
    }

    /**
     * Inflates a new row on every call without reusing convertView, which is why the ViewHolder
     * lint warning is suppressed.
     */
    @SuppressLint("ViewHolder")
    private ArrayAdapter<String> SortOrderAdapter(final ArrayList<String> arrayList, final Activity context) {

        ArrayAdapter<String> t = new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1, arrayList) {
            @SuppressLint("InflateParams")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                String item, column;
                String direction;
                String columnwithDir;

                View row = context.getLayoutInflater().inflate(R.layout.order_by_list_item, null, true);

                ImageView imgSortSelectedIcon = (ImageView) row.findViewById(R.id.imgSortSelectedIcon);
                TextView txtSortBy = (TextView) row.findViewById(R.id.txtSortBy);
                TextView imgSortIcon = (TextView) row.findViewById(R.id.imgSortIcon);
                TextView pageTitle = (TextView) row.findViewById(R.id.tvPageTitle);
                LinearLayout mainLayout = (LinearLayout) row.findViewById(R.id.llOrderByListItem);

                // Position 0 becomes the "Sort By" header with the header colour; its text and
                // icons are hidden, and OrderByOnItemClickListener relies on the visible title to
                // ignore taps on it.
                if (position == 0) {
                    mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.eamheader_background));
                    pageTitle.setText(GenericUtility.getString("Sort By"));
                    pageTitle.setTextSize(18);
                    pageTitle.setPadding(10, 10, 10, 10);
                    pageTitle.setVisibility(View.VISIBLE);
                    txtSortBy.setVisibility(View.GONE);
                    imgSortIcon.setVisibility(View.GONE);
                    imgSortSelectedIcon.setVisibility(View.GONE);
                } else {
                    mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    pageTitle.setVisibility(View.GONE);
                    String[] listItems;

                    // Splits the entry into label, direction and column. For example
                    // "Type:#:ASC:#:NCF_NCTTYPE" shows "Type" with the ascending glyph, and its
                    // tag becomes "ASC:#:NCF_NCTTYPE".
                    if ((item = getItem(position)) != null) {
                        listItems = item.split(":#:");
                    } else {
                        listItems = new String[0];
                    }

                    column = listItems[0];
                    direction = listItems[1];
                    columnwithDir = listItems[2];
                    columnwithDir = String.format("%s:#:%s", direction, columnwithDir);
                    row.setBackgroundColor(Color.WHITE);
                    txtSortBy.setText(column);
                    txtSortBy.setTextSize(18);
                    txtSortBy.setPadding(0, 10, 10, 10);
                    // The tag is what a tap stores as the sort choice, and what this adapter
                    // compares with the saved preference.
                    txtSortBy.setTag(columnwithDir);
                    txtSortBy.setTextColor(Color.BLACK);
                    if (GenericUtility.isStringEqual("ASC", listItems[1])) {
                        imgSortIcon.setText(Utility.getResources().getString(R.string.font_sort_asc));
                    } else {
                        imgSortIcon.setText(Utility.getResources().getString(R.string.font_sort_desc));
                    }
                    imgSortIcon.setTextColor(Utility.getResources().getColor(R.color.inforBlue3));
                    // The sort glyphs are characters from the bundled icon font, so the typeface
                    // has to be set for them to render.
                    imgSortIcon.setTypeface(Typeface.createFromAsset(context.getAssets(), "fa-solid-900.ttf"));
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    String currentSortPreference;
                    // Uses the equipment key when the session holds R5objects, otherwise the
                    // work-order key, the same choice orderBySortColumn and setSortIcon make.
                    if(GenericUtility.getSessionData().getR5objects()!= null) {
                        currentSortPreference = preferences.getString("NONCONFORMITY_EQUIP_SORTBY", "0");
                    } else {
                        currentSortPreference = preferences.getString("NONCONFORMITY_WO_SORTBY", "0");
                    }
                    // The selected mark appears only on the row whose tag equals the saved
                    // preference; the default "0" matches no tag, so nothing is marked before a
                    // choice is saved.
                    if (!(GenericUtility.isEmptyString(currentSortPreference)) && (currentSortPreference != null) && (currentSortPreference.equals(columnwithDir))) {
                        imgSortSelectedIcon.setVisibility(View.VISIBLE);
                    } else {
                        imgSortSelectedIcon.setVisibility(View.GONE);
                    }
                }
                return row;
            }
        };
        return t;
    }

    /**
     * Asks before changing the sort when the session reports unsaved changes; Yes and No go to
     * onDialogYESClick and onDialogNOClick, and mSortByOption holds the pending choice.
     */
    private void showAlertDialogForRecordChange() {
        String alertMsg = GenericUtility.getString("Record has been changed. Select Yes to continue and the changes will be lost. Select No to stay on the screen.");
        String YesButtonLabel = GenericUtility.getString("Yes");
        String NoButtonLabel = GenericUtility.getString("No");
        String alertTitle = GenericUtility.getString("EAM Mobile");

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setMessage(alertMsg);
        alertDialog.setTitle(alertTitle);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, YesButtonLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onDialogYESClick();
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, NoButtonLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onDialogNOClick();
            }
        });
        alertDialog.show();

    }

    /**
     * Handles taps in the sort popup. The header row is recognised by its visible title and
     * ignored; any other row stores its tag and either applies it or first asks about unsaved
     * changes.
     */
    public class OrderByOnItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView pageTitle = (TextView) view.findViewById(R.id.tvPageTitle);

            if (pageTitle.getVisibility() == View.GONE) {
                TextView txtSortBy = (TextView) view.findViewById(R.id.txtSortBy);
                mSortByOption = txtSortBy.getTag().toString();

                // The session's isRecordChanged flag decides whether the sort is applied at once
                // or only after the confirmation dialog.
                if (Utility.getSession().isRecordChanged) {
                    showAlertDialogForRecordChange();
                } else {
                    orderBySortColumn(mSortByOption);
                }
            }
        }
        /**
         * Saves the tag under the key for the mode, updates the sort button, closes the popup and
         * reloads. apply() updates the in-memory preferences at once, so setSortIcon reads the new
         * value even before it is written to disk.
         */
        private void orderBySortColumn(String sortTag) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            SharedPreferences.Editor editor = preferences.edit();
            if(GenericUtility.getSessionData().getR5objects()!= null) {
                editor.putString("NONCONFORMITY_EQUIP_SORTBY", sortTag);
            } else {
                editor.putString("NONCONFORMITY_WO_SORTBY", sortTag);
            }
            editor.apply();

            setSortIcon();
            mOrderByPopupWindow.dismiss();

            refreshPanel();
        }
    }
    /**
     * Picks the sort button image from the saved preference: any value containing "DESC" shows the
     * descending image, and everything else, including the default "0", shows ascending.
     */
    private void setSortIcon() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String currentSortPreference;
        if(GenericUtility.getSessionData().getR5objects()!= null) {
            currentSortPreference = preferences.getString("NONCONFORMITY_EQUIP_SORTBY", "0");
        } else {
            currentSortPreference = preferences.getString("NONCONFORMITY_WO_SORTBY", "0");
        }
        
        if(currentSortPreference.contains("DESC")) {
            mSortButton.setBackgroundResource(R.drawable.ic_sort_desc);
        } else {
            mSortButton.setBackgroundResource(R.drawable.ic_sort_asc);
        }
    }
}
