/*
 * Drives the work order header panel: it renders the record passed in the hosting activity's
 * intent, appends date fields that hold values, loads the record's image off the UI thread, and
 * wires its buttons to the checklist, report, edit, equipment and GIS map screens. Controllers are
 * created with this fragment as observer, and their responses come back through public methods
 * such as getWorkOrderActivitiesWithChecklists, GetActivity and the two checklist success
 * handlers. The checklist flow runs in order: activities with checklists are fetched, one activity
 * is resolved and checked against the user's responsibility groups, and then its checklist items
 * are loaded and an editor is opened. mContext is set in onAttach and cleared in onDetach. A
 * sync-completed broadcast receiver redraws the panel until onDestroy unregisters it.
 */
package com.branerix.android.eam.tablet.fragments;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.ActivityDataController;
import com.branerix.android.eam.common.controller.CommonCheckListDataController;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.EnhancedCheckListDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.ReportController;
import com.branerix.android.eam.common.controller.WODataController;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.activity.GISMapActivity;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.ActivityViewActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.EquipmentViewActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderViewActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ConnectionHandler so that the connection check started by editworkorder reports back
 * through connectionCheck.
 */
public class WOHeaderPanelFragment extends BasePanelViewFragment implements ConnectionHandler

{
    /**
     * Work order shown by the panel. It is read from the hosting activity's intent in onCreateView
     * and again in refreshPanel.
     */
    private R5EVENTS mR5EVENTS;
    private   Button mChecklistButton;
    /**
     * Hosting activity, valid between onAttach and onDetach. The image loader checks it for null
     * before posting to the UI thread.
     */
    private Activity mContext;
    /**
     * Controller for the activity most recently requested by getActivityDetails. Its mRecordValue
     * is the activity record used when checklist items are loaded and passed to the editor.
     */
    private   ActivityDataController mActivityDataController;
    /**
     * Rows of activities that carry checklists. Column 0 supplies the popup menu titles, and the
     * "activity" column supplies the code used in direct mode.
     */
    private   GridData mActivityChecklistGridData;
    /**
     * True when the screen is opened from equipment history. In that mode the edit button reads as
     * a view button, the full details button is shown and the checklist button stays hidden.
     */
    private Boolean mEquipmentHistoryFlag = false;
    /**
     * Single-element list holding the work order's GIS object id. It is filled only when the map
     * button is made visible, and it is passed to the map screen.
     */
    private ArrayList<String> mGISListData;
    /**
     * Set when exactly one activity has a checklist. The button then opens that checklist directly
     * instead of showing a popup.
     */
    private boolean mGoDirectToChecklist = false;
    /**
     * Result of the responsibility check in direct mode. checklistButtonClicked consults it before
     * loading checklist items.
     */
    boolean mChecklistPermissionGranted=true;
    private CommonCheckListDataController mCommonChecklistDataController;
    private WODataController mWODataController;
    /**
     * Sync-completed receiver, kept so it can be unregistered when the view is re-created and in
     * onDestroy.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Session singleton, assigned in getActivityDetails before the lookup is sent. GetActivity
     * reads the selected activity's additional fields from it.
     */
    private SessionData mSession;

    /**
     * Besides building the view, this method registers the sync receiver and starts the
     * asynchronous checklist lookup, so callbacks can arrive after it returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        //Get the R5EVENTS record from the intent
        mR5EVENTS = (R5EVENTS) (mContext.getIntent().getSerializableExtra("R5EVENTS"));

        // Create the WODataController.
        // Then use the init to set up the variables.
        mDataController = EAMBaseController.init(
                new WODataController(),
                this, mContext, UserDefinedFields.UDFEntityType.UDFEntityTypeNone);

        // Builds the panel from the WorkOrderMainPanel screen configuration with mR5EVENTS as the
        // model. The field lookups below go through mScreenRenderer after this call.
        View rootview = super.getDefaultRootView(inflater, container, "Work Order", "WorkOrderMainPanel", mR5EVENTS, this, mDataController.mScreenConfig.getScreenConfig());

        // History mode relabels the edit button; otherwise the full details button is hidden.
        // loadHidFields applies the same rule again after its screen refresh.
        mEquipmentHistoryFlag = (Boolean)(mContext.getIntent().getSerializableExtra("EQUIPMENTHISTORYFLAG"));
        if(mEquipmentHistoryFlag)
        {
            TextView vEditButton = (TextView)mScreenRenderer.getField("EDITBUTTON");
            vEditButton.setText(GenericUtility.getString("View Work Order"));
        }else{
            Button vFullDetailsButton = (Button) mScreenRenderer.getField("FULLDETAILSBUTTON");
            vFullDetailsButton.setVisibility(View.GONE);

        }

        // The receiver is registered on the application context and unregistered in onDestroy; a
        // recreated view replaces the earlier one. Each completed sync re-reads the record and
        // redraws the panel.
        final IntentFilter vFilter = new IntentFilter();
        vFilter.addAction("com.SYNCCOMPLETED");
        if (mReceiver != null)
            GenericUtility.getApplicationContext().unregisterReceiver(mReceiver);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(getClass().toString().contains("WOHeaderPanelFragment"))
                    refreshPanel();
            }
        };
        GenericUtility.getApplicationContext().registerReceiver(mReceiver, vFilter);

        // gets all Activities and their Checklist for a WO.
        setUpChecklistButton();
        // Must run after the root view exists, because it appends sections to the renderer's JSON
        // definition and refreshes the screen.
        listofFieldstobeHidden();
        // Show the GIS map button if appliable
        setGISMapButtonVisibility();
        //load the image
        setImageURL(mR5EVENTS);

        // A non-null activity code that arrived through an incoming link makes GetActivity open
        // that activity's screen instead of continuing the checklist flow.
        String vActivityCode = EAMBaseActivity.mIncomingURLActivity;
        if (vActivityCode != null) {
            getActivityDetails(vActivityCode);
        }

        return rootview;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before onCreateView runs, which reads the intent through it.
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that late callbacks, such as the image loader, can tell the fragment is no
        // longer attached.
        mContext = null;

    }

    @SuppressWarnings("deprecation")
    private void setImageURL(R5EVENTS pR5EVENTS) {
        // When the record has no image URL, no network request is made.
        if(!GenericUtility.isEmptyString(pR5EVENTS.EVT_IMAGEURL))
            setBitmapFromURL(pR5EVENTS.EVT_IMAGEURL);

    }

    @Override
    public void refreshPanel() {
        // Broadcasts can arrive after detach, and without an activity there is nothing to render
        // into.
        if(mContext != null){
            mR5EVENTS = (R5EVENTS) (mContext.getIntent().getSerializableExtra("R5EVENTS"));
            // Render the screen
            mScreenRenderer = new ScreenRenderer(
                    mContext,
                    "WorkOrderMainPanel",
                    mObserver, mDataController.mScreenConfig.getScreenConfig());

            // The new renderer replaces the one from onCreateView, so later field lookups return
            // its views. The calls that follow redo the per-record adjustments made at creation.
            mScreenRenderer.renderScreenOnView(mParent_layout);
            mScreenRenderer.setModel(mR5EVENTS);
            listofFieldstobeHidden();
            setGISMapButtonVisibility();
            setImageURL(mR5EVENTS);
            setUpChecklistButton();
        }
    }

    private void setUpChecklistButton() {
        // The controller is created once and reused. Each call updates its record and requests the
        // activities again, and the answer is delivered to getWorkOrderActivitiesWithChecklists.
        if(mWODataController == null){
            mWODataController = new WODataController();
            mWODataController.observer = this;
        }
        mWODataController.mRecordValue = mR5EVENTS;
        mWODataController.getWorkOrderActivitiesWithChecklists(mR5EVENTS.EVT_CODE);
    }

    private void setGISMapButtonVisibility() {
        // All three conditions must hold: the BCBGIS permission allows select, the work order's
        // equipment has a GIS object id, and the host activity was not opened from GIS. The cast
        // assumes the host is a WorkOrderViewActivity.
        if (PermissionsController.getPermissions("BCBGIS").select &&
                !GenericUtility.isEmptyString(mR5EVENTS.EVT_OBJECT_GISOBJID) &&
                // don't show the button is this view is opened from GIS
                !(((WorkOrderViewActivity)mContext).isFromGIS()))
        {
            mGISListData = new ArrayList<String>();
            mGISListData.add(mR5EVENTS.EVT_OBJECT_GISOBJID);

            Button vShowOnMapButton = (Button) mScreenRenderer.getField("GISMAP_BUTTON");
            vShowOnMapButton.setVisibility(View.VISIBLE);
        }
    }

    public void getWorkOrderActivitiesWithChecklists(NotificationData pNotificationData)
    {
        // Response handler for setUpChecklistButton; the grid arrives in userInfo under
        // "GridData".
        mActivityChecklistGridData = (GridData) pNotificationData.userInfo.get("GridData");
        mChecklistButton = (Button) mScreenRenderer.getField("CHECKLISTBUTTON");

        // Visibility depends only on the MOBWOCHK install parameter being YES and the screen not
        // being in history mode. Whether any activity has a checklist is handled separately below,
        // through enabling.
        if(GenericUtility.isStringEqual(GenericUtility.getInstallParameterValue("MOBWOCHK"), "YES") && mEquipmentHistoryFlag.equals(false)){
            mChecklistButton.setVisibility(View.VISIBLE);
        }
        else{
            mChecklistButton.setVisibility(View.GONE);
        }
        // For a null grid, null rows or no rows, the button is disabled and greyed, and the
        // direct-mode flag keeps its earlier value.
        if (mActivityChecklistGridData == null || mActivityChecklistGridData.fieldValues == null || mActivityChecklistGridData.fieldValues.size() <= 0) {

            mChecklistButton.setEnabled(false);
            mChecklistButton.setBackgroundColor(Color.GRAY);

            return;
        } else {

            // Example: a single row sets direct mode and starts the activity lookup at once, so
            // the permission result is ready before the user taps. Two or more rows leave the
            // choice to the popup menu.
            if(mActivityChecklistGridData.fieldValues.size()==1){
                mGoDirectToChecklist=true;
            }
            else
                mGoDirectToChecklist=false;
            if(mGoDirectToChecklist){
                getActivityDetails(mActivityChecklistGridData.getFieldAsString("activity", 0));
            }

        }

    }

    public void checklistButtonClicked()
    {
        // Direct mode relies on the lookup started when the grid arrived: mActivityDataController
        // and mChecklistPermissionGranted come from that GetActivity response.
        if(mGoDirectToChecklist) {
            if(mChecklistPermissionGranted)
            {
            getChecklistItems(mActivityDataController.mRecordValue);}
            else{
                DialogUtility.showAlertDialog(mContext, GenericUtility.getString("User is not assigned to this Checklist."), GenericUtility.getString("OK"),GenericUtility.getString("EAM Mobile"));
            }
        }
        else {
            showActivityList();
        }
    }

    private void showActivityList()
    {

        // prepare  the list of activity
        PopupMenu vPopMenu = new PopupMenu(mContext, mChecklistButton);
        // Selecting an item starts the same lookup as direct mode. With mGoDirectToChecklist
        // false, GetActivity then either loads the checklist itself or shows the not-assigned
        // alert.
        vPopMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Get the activity code from the list
                String vActivityCode = item.getTitle().toString();
                // retrieve the activity and verify permission
                getActivityDetails(vActivityCode);

                return true;
            }
        });

        // Menu titles come from the first column of each row, and the click handler reads the
        // title back as the activity code, so that column must hold the code.
        for (String[] vFieldValue : mActivityChecklistGridData.fieldValues) {
            vPopMenu.getMenu().add(vFieldValue[0]);
        }

        vPopMenu.show();

    }

    private void getActivityDetails(String pActivityCode)
    {
        // Each lookup gets a new controller, so mActivityDataController refers to the latest
        // requested activity. The code is also stored as the session's selected activity before
        // the request is sent.
        mActivityDataController = new ActivityDataController();
        mActivityDataController.observer = this;
        mActivityDataController.mRecordValue.ACT_ACT = pActivityCode;
        mSession =  SessionData.getInstance();
        mSession.activitySelected = pActivityCode;
        mActivityDataController.getActivity();

    }

    // This method will be the observer for GetActivity message
    // this enables to get the control when the response arrives
    public void GetActivity(NotificationData pNotificationData)
    {
        // The incoming-link branch below is taken whenever mIncomingURLActivity is set, whichever
        // path started the lookup.
        if(EAMBaseActivity.mIncomingURLActivity == null) {
            HashMap<String, Object> additionalFields = mSession.getR5Activities().additionalFields;
            // Responsibility groups the user holds for this activity. A null list is replaced by
            // an empty one, so each contains check below returns false.
            ArrayList<String> grantedGroups = mActivityDataController.mRecordValue.USERRESPONSIBILITY;

            String VIEW_ACT_VIEWACTIVITY_TABLET = (String) additionalFields.get("VIEW_ONLY_RESP");
            String ACT_PERFORMBY2RESP = mActivityDataController.mRecordValue.ACT_PERFORMBY2RESP;
            String ACT_PERFORMBYRESP = mActivityDataController.mRecordValue.ACT_PERFORMBYRESP;
            String ACT_REVIEWRESP = mActivityDataController.mRecordValue.ACT_REVIEWRESP;


            boolean validGroup = false;

            if (grantedGroups == null) {
                grantedGroups = new ArrayList<String>();
            }

            // Access is granted if any one rule passes: the view-only, perform-by or review
            // responsibility is blank or held, or the second perform-by responsibility is set and
            // held. Example: view-only "A" not held and perform-by "B" held gives access; all four
            // set and none held denies it. A blank second perform-by grants nothing by itself.
            if (GenericUtility.isStringBlank(VIEW_ACT_VIEWACTIVITY_TABLET) || grantedGroups.contains(VIEW_ACT_VIEWACTIVITY_TABLET))
                validGroup = true;

            if(GenericUtility.isStringBlank(ACT_PERFORMBYRESP) || grantedGroups.contains(ACT_PERFORMBYRESP))
                validGroup = true;

            if(GenericUtility.isStringBlank(ACT_REVIEWRESP) || grantedGroups.contains(ACT_REVIEWRESP))
                validGroup = true;

            if(!GenericUtility.isStringBlank(ACT_PERFORMBY2RESP) && grantedGroups.contains(ACT_PERFORMBY2RESP))
                validGroup = true;


            // In direct mode the denial is remembered and the button is dimmed to half opacity,
            // with the alert deferred to the click. In popup mode the alert appears at once.
            if (!validGroup) {
                if(mGoDirectToChecklist) {
                    mChecklistPermissionGranted=false;
                    mChecklistButton.setAlpha((float)0.5);
                }else {
                    DialogUtility.showAlertDialog(mContext, GenericUtility.getString("User is not assigned to this Checklist."), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                }

            } else {

                mChecklistPermissionGranted=true;
                // In direct mode the checklist loads only when the button is clicked, not when
                // this response arrives.
                if(!mGoDirectToChecklist)
                    getChecklistItems(mActivityDataController.mRecordValue);
            }
        } else{
            // A blank activity code in the session record means the linked activity is not
            // available to the user. The link code is then cleared, so later lookups return to the
            // checklist flow.
            if (!GenericUtility.isStringBlank(mSession.getR5Activities().ACT_ACT)) {
                Intent vIntent = new Intent(mContext, ActivityViewActivity.class);
                vIntent.putExtra("SCREEN_NAME", "WCACTJ");
                vIntent.putExtra("R5ACTIVITIES", mSession.getR5Activities());
                vIntent.putExtra("R5EVENTS", mR5EVENTS);
                vIntent.putExtra("EQUIPMENTHISTORYFLAG", mEquipmentHistoryFlag);
                startActivity(vIntent);
            } else {
                DialogUtility.showAlertDialog(Utility.currentActivity, "The record is not available or you do not have access to see this record", "OK","EAM Mobile");
                EAMBaseActivity.mIncomingURLActivity = null;
            }
        }
    }

    private void getChecklistItems(R5ACTIVITIES pR5Activity)
    {
        // Boolean.valueOf on a string gives true only for "true", ignoring case; a missing field
        // yields false.
        Boolean hasEnabledEnhancedPlanning = Boolean.valueOf((String) pR5Activity.additionalFields.get("HAS_ENABLED_ENHANCED_PLANNING"));
        // The common checklist controller is used when the 11.4 feature check passes and enhanced
        // planning is off. Every other case uses the enhanced controller, whose result is handled
        // by GetCheckListSuccess; the common one is handled by GetCommonCheckListSuccess.
        if(GenericUtility.enableFeatureForVersion("11.4") && !hasEnabledEnhancedPlanning)
        {
            mCommonChecklistDataController = new CommonCheckListDataController();
            mCommonChecklistDataController.observer = this;
            mCommonChecklistDataController.mR5ACTIVITIES = pR5Activity;
            mCommonChecklistDataController.getCheckListItems(null, null, null, null);

        }
        else
        {
            EnhancedCheckListDataController mActivityCheckListDC = new EnhancedCheckListDataController();
            mActivityCheckListDC.observer = this;
            mActivityCheckListDC.isSynced =  true;
            mActivityCheckListDC.getCheckListItems(null, null);
        }

    }

    // This method will be the observer for GetCheckListItems message
    // this enables to get the control when the response arrives
    public void GetCheckListSuccess(NotificationData pNotificationData)
    {
        // Hides the progress indicator before either outcome.
        Utility.currentActivity.showHideProgress(false);

        String itemCount = (String)pNotificationData.userInfo.get("Items");
        // The count arrives as a string, and a missing count is treated the same as "0".
        if(itemCount==null || GenericUtility.isStringEqual(itemCount, "0")){
            Utility.currentActivity.showAlertBox(GenericUtility.getString("Checklist is not available in this Activity. Please sync with server."));
        }
        else {
            // The editor receives the activity from mActivityDataController and the work order as
            // it sits in the host intent.
            Intent vIntent = new Intent(mContext, EAMBaseDialogActivity.class);
            vIntent.putExtra("R5ACTIVITIES", mActivityDataController.mRecordValue);
            vIntent.putExtra("R5EVENTS", mContext.getIntent().getSerializableExtra("R5EVENTS"));
            vIntent.putExtra("IS_ADD_MODE", Boolean.FALSE);
            vIntent.putExtra("FRAGMENT_TAG", "EnhancedCheckListEditFragment");
            startActivity(vIntent);
        }
    }

    // This method will be the observer for GetCommonCheckListItems message
    // this enables to get the control when the response arrives
    public void GetCommonCheckListSuccess(NotificationData pNotificationData){
        Utility.currentActivity.showHideProgress(false);
        String itemCount = (String)pNotificationData.userInfo.get("Items");
        if(itemCount==null || GenericUtility.isStringEqual(itemCount, "0")){
            Utility.currentActivity.showAlertBox(GenericUtility.getString("Checklist is not available in this Activity. Please sync with server."));
        }else {
            // The returned record groups are handed over through the session rather than the
            // intent. The host activity is registered as the editor's observer before the start.
            ArrayList vGroups = (ArrayList) pNotificationData.userInfo.get("RECORDS");
            Intent vIntent = new Intent(mContext, EAMBaseDialogActivity.class);
            vIntent.putExtra("R5ACTIVITIES", mCommonChecklistDataController.mR5ACTIVITIES);
            GenericUtility.getSessionData().setGroupSections(vGroups);
            vIntent.putExtra("R5EVENTS", mContext.getIntent().getSerializableExtra("R5EVENTS") );
            vIntent.putExtra("IS_ADD_MODE", Boolean.FALSE);
            CommonCheckListEditFragment.mObserver = mContext;
            vIntent.putExtra("FRAGMENT_TAG", "CommonCheckListEditFragment");
            // Started for a result with request code 0, unlike the enhanced editor, which is
            // started without a result.
            startActivityForResult(vIntent, 0);
        }
    }

    public void printWorkOrderButtonClick()
    {
        // Records whose DMLType is "A" get the sync-required message instead of a report.
        if(!GenericUtility.isStringEqual("A",((RecordData)mR5EVENTS).DMLType)){
            String ReportUrl = ReportController.getReportURL();
            // When ReportController returns a blank report server URL, processing stops here with
            // the IORURL message.
            if(GenericUtility.isStringBlank(ReportUrl)){
                Utility.currentActivity.showAlertBox(GenericUtility.getString("Report Server Install Parameter (IORURL) is invalid. Please provide a valid URL."));
            }
            else {
                // The report is identified by the work order code alone, paired with the server
                // URL in the dialog.
                String localWorkOrderReportURI = mR5EVENTS.EVT_CODE;
                FragmentManager fm = getFragmentManager();
                ReportDialogFragment rpdf = new ReportDialogFragment();
                rpdf.setOpenWOReport(localWorkOrderReportURI, ReportUrl);
                rpdf.show(fm, "");
            }
        }else{
            Utility.showAlertBox(GenericUtility.getString("The record must be synced before performing this action."));
        }
    }

    public void editworkorder() {
        // The edit button is disabled while the connection check runs, which blocks repeated taps.
        final Button vEditWorkOrderButton = (Button) mScreenRenderer.getField("EDITBUTTON");
        vEditWorkOrderButton.setEnabled(false);
        final ConnectionCheck vConnectionCheck = new ConnectionCheck();
        vConnectionCheck.observer = WOHeaderPanelFragment.this;
        // execute runs the check asynchronously, so the status test below usually finds it still
        // pending. The answer comes back through connectionCheck.
        vConnectionCheck.execute("hasConnection");

        if (vConnectionCheck.getStatus().equals(AsyncTask.Status.FINISHED)) {
            vEditWorkOrderButton.setEnabled(true);
        } else {
            // The Handler is bound to the calling thread's looper, so the polling below runs on
            // that thread. Total wait is a 1 s delay plus at most three further 1 s delays, about 4 s. The
            // button is then re-enabled whether or not the check finished.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                // Counts the re-posts. The runs at about 1, 2 and 3 s post again while the check
                // is pending, and the run at about 4 s enables the button regardless.
                short vI = 0;
                @Override
                public void run() {

                    if (vI < 3 && !vConnectionCheck.getStatus().equals(AsyncTask.Status.FINISHED)) {
                        vI++;
                        handler.postDelayed(this, 1000);
                        return;
                    }

                    vEditWorkOrderButton.setEnabled(true);

                }
            }, 1000);
        }
    }

    /**
     * Collects label and field-id pairs for the request start, request end, start and completion
     * dates, in that order, keeping only those the record has set.
     */
    public void listofFieldstobeHidden(){
        ArrayList<String[]> vfields=new ArrayList<String[]>();

            if(mR5EVENTS.EVT_REQUESTSTART!=null){
                String [] EVT_REQUESTSTART={GenericUtility.getString("Req. Start Date"),"EVT_REQUESTSTART"};
                vfields.add(EVT_REQUESTSTART);
            }

            if(mR5EVENTS.EVT_REQUESTEND!=null){
                String [] EVT_REQUESTSTART={GenericUtility.getString("Req. End Date"),"EVT_REQUESTEND"};
                vfields.add(EVT_REQUESTSTART);
            }

            if(mR5EVENTS.EVT_START!=null){
                String [] EVT_REQUESTSTART={GenericUtility.getString("Start Date"),"EVT_START"};
                vfields.add(EVT_REQUESTSTART);
            }
            if(mR5EVENTS.EVT_COMPLETED != null){
                String [] EVT_REQUESTSTART={GenericUtility.getString("Date Completed"),"EVT_COMPLETED"};
                vfields.add(EVT_REQUESTSTART);
            }

        loadHidFields(vfields);
    }
    private void loadHidFields(ArrayList<String[]> pfieldsvalues){
        try {
            // New sections are appended after any sections already in the renderer's JSON
            // definition, and they take effect on refresh().
            JSONArray vSections = (mScreenRenderer.mJsonObject).getJSONArray("sections");
            String vFirstfield=null;
            int vSize=pfieldsvalues.size();
            // vCount counts the fields processed so far. vCount1 counts the fields in the pending
            // pair and resets to 0 once a subsection is written.
            int vCount=0,vCount1=0;
            for(int i=0;i<pfieldsvalues.size();i++){
                vCount++;
                vCount1++;
                String vFields=pfieldsvalues.get(i)[0];
                String vField_id=pfieldsvalues.get(i)[1];
                if(GenericUtility.isEmptyString(vFields))
                    vFields ="";
                // Template for one half-width DATE field: %1$s is the field id and %2$s the label.
                // After formatting, %%s becomes a literal %s in the disp value.
                String vSectionDetails = "{ \"pct\":\"50\", \"fields\":[{\"id\":\"%1$s\", \"lbl\":\"%2$s\", \"disp\":\"%%s:\", \"type\":\"DATE\", \"margin\": \"0,5,0,0\", \"layout\":\"DATE\", \"style\":\"DATE1\", \"rq\":\"YES\", \"hid\":\"NO\" }]}";

                String vEVT_REQUESTSTART = String.format(vSectionDetails, vField_id , vFields);
                // Example with three dates: the first two become one subsection holding both
                // fields, and the third, last with no partner, gets a subsection of its own. Four
                // dates give two paired subsections, and none adds nothing.
                if(vCount1==1){
                    vFirstfield=vEVT_REQUESTSTART;
                }
                // a single trailing field gets its own subsection, otherwise fields are paired
                if(vCount1!=2 && (vSize==vCount)) {
                    String vGroups = "{ \"subsections\":[ " + vEVT_REQUESTSTART + "]}";
                    vSections.put(new JSONObject(vGroups));
                    vCount1=0;

                  }
                else if(vCount1==2){
                       vCount1=0;
                    String vGroups = "{ \"subsections\":[ " + vFirstfield+","+vEVT_REQUESTSTART + "]}";
                    vSections.put(new JSONObject(vGroups));

                }

                }
            // The button adjustments from onCreateView are repeated below against the refreshed
            // screen.
            mScreenRenderer.refresh();

            if (mEquipmentHistoryFlag) {

                Button vFullDetailsButton = (Button) mScreenRenderer.getField("FULLDETAILSBUTTON");
                vFullDetailsButton.setVisibility(View.VISIBLE);

                TextView vEditButton = (TextView)mScreenRenderer.getField("EDITBUTTON");
                vEditButton.setText(GenericUtility.getString("View Work Order"));

            }else{
                Button vFullDetailsButton = (Button) mScreenRenderer.getField("FULLDETAILSBUTTON");
                vFullDetailsButton.setVisibility(View.GONE);
            }

        } catch (JSONException e) {

            // A JSON failure is only printed. Sections already appended stay in the definition,
            // and both refresh() and the button adjustments are skipped.
            e.printStackTrace();
        }

    }

    public void showfullWorkOrderDetails(){
        // Only the work order code is passed, not the record, and the screen is started through
        // the host activity.
        Intent vIntent = new Intent(mContext, WorkOrderViewActivity.class);
        vIntent.putExtra("SCREEN_NAME", "WCJOBS");
        vIntent.putExtra("EVT_CODE",mR5EVENTS.EVT_CODE);
        vIntent.putExtra("GOTOWORKORDER",true);
        mContext.startActivity(vIntent);
    }

    private GISMapConfiguration getMapConfig(){
        // A minimal equipment record, made from the work order's equipment code and organisation
        // plus the department looked up for them, is what GISSettingsManager receives to pick the
        // configuration. A null result is reported by showEquipmentInGISMap.
        R5OBJECTS model = new R5OBJECTS();
        model.OBJ_CODE = mR5EVENTS.EVT_OBJECT;
        model.OBJ_ORG = mR5EVENTS.EVT_OBJECT_ORG;
        model.OBJ_MRC = GenericUtility.getEquipmentDept(model.OBJ_CODE, model.OBJ_ORG);

        return GISSettingsManager.getEquipmentMapConfiguration(model);

    }
    @SuppressWarnings("deprecation")
    private void setBitmapFromURL(final String pImageUrlSrc) {
        // The view is looked up on the calling thread before the worker starts, and only the
        // UI-thread runnable touches it.
        final ImageView vEVT_IMAGEURL = (ImageView) mScreenRenderer
                .getField("EVT_IMAGEURL");
        new Thread(new Runnable(){
            public void run(){
                try {
                    HttpURLConnection vConnection = (HttpURLConnection) new URL(pImageUrlSrc).openConnection();
                    final Bitmap vImageBitMap;
                    // The nested finally blocks close the stream and disconnect even when reading
                    // or decoding throws.
                    try {
                        // Only the connect phase gets a 5 s limit; no read timeout is set here.
                        vConnection.setConnectTimeout(5000);
                        vConnection.setDoInput(true);
                        vConnection.connect();
                        InputStream vStream = vConnection.getInputStream();
                        try {
                            // decodeStream returns null for data it cannot decode, and that null
                            // is then passed to setImageBitmap.
                            vImageBitMap = BitmapFactory.decodeStream(vStream);
                        } finally {
                            vStream.close();
                        }
                    } finally {
                        vConnection.disconnect();
                    }
                    // the fragment may have been detached while the image was loading
                    Activity vActivity = mContext;
                    if (vActivity == null)
                        return;
                    // Views may only be changed on the UI thread, so the bitmap is handed over
                    // through runOnUiThread.
                    vActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                vEVT_IMAGEURL.setImageBitmap(vImageBitMap);
                            } catch (Exception e) {
                                Logger.printStackTrace(e);
                            }
                        }
                    });
                } catch (IOException e) {
                    // Network failures are only printed, and the image view keeps what it showed
                    // before.
                    e.printStackTrace();
                }
            }
        }

        ).start();
    }

    public void showEquipmentScreen() {
        Intent vIntent = new Intent(mContext, EquipmentViewActivity.class);
        vIntent.putExtra("SCREEN_NAME", "OCOBJA");
        vIntent.putExtra("OBJ_CODE", mR5EVENTS.EVT_OBJECT);
        vIntent.putExtra("FROMWO", true);
        vIntent.putExtra("OBJ_ORG", mR5EVENTS.EVT_OBJECT_ORG);
        vIntent.putExtra("OBJ_DESC", mR5EVENTS.EVT_OBJECT_DESC);
        // The equipment type is looked up from the work order's equipment code and organisation;
        // mDataController is the WODataController created in onCreateView.
        vIntent.putExtra("OBJ_OBRTYPE", ((WODataController) mDataController).getEquipmentRType(mR5EVENTS.EVT_OBJECT, mR5EVENTS.EVT_OBJECT_ORG));
        startActivity(vIntent);

    }

    public void showEquipmentInGISMap()
    {
        // GISMAPS install parameter. Only the GLOBAL value, compared ignoring case, adds the
        // offline geodatabase check.
        String installParameterValue = GenericUtility.getInstallParameterValue("GISMAPS");
        // with the "GLOBAL" setting, report an error when no usable map configuration exists
        String errorMessage = "";

        GISMapConfiguration config = this.getMapConfig();
        if (config == null) {
            errorMessage = GenericUtility.getString("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again");
        }
        // Under the "GLOBAL" setting an error is also raised when an offline configuration has no
        // geodatabase path. A stored sync error is preferred over the generic text.
        if (GenericUtility.isStringEqualIgnoreCase(installParameterValue, "GLOBAL") &&
                (config == null || (( config.isOffline) && GenericUtility.isEmptyString(config.geodatabaseDestinationPath))))
        {
            if(config != null && !GenericUtility.isEmptyString(config.lastSyncErrors)) {
                errorMessage = config.lastSyncErrors;
            } else {
                errorMessage = GenericUtility.getString("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again");
            }
        }

        if(!GenericUtility.isEmptyString(errorMessage)){
            DialogUtility.showAlertDialog(this.getView(), errorMessage,
                    GenericUtility.getString("OK"),GenericUtility.getString("EAM Mobile"));
        }
        else
        {
            // When there is no configuration error, a stored GIS authentication error is shown
            // instead of opening the map.
            if (config != null && !GenericUtility.isEmptyString(GISHelper.getAuthErrorIfExists()))
            {
                DialogUtility.showAlertDialog(this.getView(), GISHelper.getAuthErrorIfExists(),
                        GenericUtility.getString("OK"),GenericUtility.getString("EAM Mobile"));
            }
            else
            {
                Intent viewIntent = new Intent(mContext, GISMapActivity.class);
                // The map screen receives the configuration id and the GIS object list built in
                // setGISMapButtonVisibility.
                viewIntent.putExtra("MAPCONFIGURATIONID", config.id);
                viewIntent.putExtra("GISOBJID", mGISListData);
                viewIntent.putExtra("isFromWOEQIP", Boolean.TRUE);
                startActivity(viewIntent);
            }
        }

    }

    @Override
    public void connectionCheck(Object[] objects, Boolean connected) {
        // Both outcomes open the work order edit fragment with request code 111 on the host
        // activity. They differ in Flags.WOCHKCONNECTEDMODE, which is true when connected and
        // false otherwise. A connected result with any tag other than hasConnection does nothing.
        if(connected) {
            if (GenericUtility.isStringEqual(objects[0].toString(), "hasConnection")) {
                Intent vIntent = new Intent(mContext, EAMBaseDialogActivity.class);
                vIntent.putExtra("R5EVENTS", mR5EVENTS);
                vIntent.putExtra("FRAGMENT_TAG", "WorkOrderEditViewFragment");
                vIntent.putExtra("EQUIPMENTHISTORYFLAG", mEquipmentHistoryFlag);
                Flags.WOCHKCONNECTEDMODE = true;
                ((WorkOrderViewActivity)mContext).startActivityForResult(vIntent, 111);
                Flags.WOCHKCONNECTEDMODE = true;
            }
        }else{
            Intent vIntent = new Intent(mContext, EAMBaseDialogActivity.class);
            vIntent.putExtra("R5EVENTS", mR5EVENTS);
            vIntent.putExtra("FRAGMENT_TAG", "WorkOrderEditViewFragment");
            vIntent.putExtra("EQUIPMENTHISTORYFLAG",mEquipmentHistoryFlag);
            Flags.WOCHKCONNECTEDMODE = false;
            ((WorkOrderViewActivity)mContext).startActivityForResult(vIntent,111);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Any exception here is ignored, so destruction continues.
        try {
            if (mReceiver != null)
                GenericUtility.getApplicationContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {

        }
    }
}
