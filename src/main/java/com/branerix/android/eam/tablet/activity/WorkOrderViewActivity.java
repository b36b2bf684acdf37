/*
 * Shows one work order as a set of scrollable panels and handles its location tracking, menu and
 * navigation. onCreate creates a WODataController with this activity as its observer and registers
 * a receiver that reloads after an upload completes. It may also start GPS updates, then asks the
 * controller to load the work order named by the "EVT_CODE" extra. If a map consent dialog is
 * shown first, the load waits until onActivityResult receives the consent result. GetWorkOrder
 * takes the loaded record from the controller, overlays the coordinates and address from the
 * intent, locks the work order against upload until onDestroy, and then sets the title and panels.
 * Which panels appear, and in what order, depends on version features, permissions, map consent
 * and whether the screen was opened from equipment history.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.WODataController;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.TempIDHandler;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.GIS.util.GISGPSHelper;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.fragments.AccomplishmentsListPanelFragment;
import com.branerix.android.eam.tablet.fragments.ActivityListPanelViewFragment;
import com.branerix.android.eam.tablet.fragments.CommentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.DocumentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.EquipmentStructurePanelFragment;
import com.branerix.android.eam.tablet.fragments.InspectionPanelFragment;
import com.branerix.android.eam.tablet.fragments.MapPanelViewFragment;
import com.branerix.android.eam.tablet.fragments.NonconformityPanelFragment;
import com.branerix.android.eam.tablet.fragments.PermitToWorkSafetyPanelFragment;
import com.branerix.android.eam.tablet.fragments.WOClosePanelFragment;
import com.branerix.android.eam.tablet.fragments.WODetailPanelFragment;
import com.branerix.android.eam.tablet.fragments.WOEquipmentPanelFragment;
import com.branerix.android.eam.tablet.fragments.WOHeaderPanelFragment;
import com.branerix.android.eam.tablet.fragments.WorkOrderSurveyPanelFragment;

import java.util.ArrayList;

public class WorkOrderViewActivity extends ScrollPanelsViewActivity {

    /**
     * The field is held as the base controller type, but every work-order call casts it to
     * WODataController, which is the class onCreate assigns.
     */
    private EAMBaseController mDataController = null;
    /**
     * Holds the latest GPS fix. After the first fix, each new fix is copied into this object with
     * set instead of replacing it.
     */
    private Location mLocation;
    /**
     * This listener and mLocationManager are only set in setLocation. onDestroy and onResume test
     * the listener before calling mLocationManager.
     */
    private LocationListener mLocationListener;

    private LocationManager mLocationManager;

    /**
     * A RESULT_OK returned with this request code closes this screen as well (see
     * onActivityResult).
     */
    public final int REQ_CODE_WORKORDEREDITVIEWFRAGMENT = 111;
    // Set when the work order is opened from the equipment history.
    private Boolean mEquipmentHistoryFlag = Boolean.FALSE;

    private TempIDHandler mTempIDHandler;
    private BroadcastReceiver mReceiver;

    /**
     * The handler is fetched at construction so that onDestroy can release the upload lock that
     * GetWorkOrder takes.
     */
    public WorkOrderViewActivity() {
        mTempIDHandler = TempIDHandler.getInstance();
    }

    @Override
    protected void onDestroy() {
        // Releases the upload lock taken in GetWorkOrder before the screen goes away.
        mTempIDHandler.clearWorkOrderLockForUpload();
        if (this.mLocationListener != null) {
            // The static location on WODataController is cleared together with stopping updates,
            // so this screen's last fix does not stay in the shared field.
            WODataController.mlocation = null;
            mLocationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mIncomingURLWorkOrder != null) {
            mIncomingURLWorkOrder = null;
        }

        UIUtility.setActionBarProp(this, Boolean.TRUE);

        mDataController = new WODataController();
        // The observer and context are set before any load is requested, so the controller has
        // both when a result arrives.
        mDataController.observer = this;
        mDataController.setContext(this);

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.UPLOADCOMPLETE");
        // The receiver listens for the "com.UPLOADCOMPLETE" action. It reloads only when the
        // current activity's class name contains "WorkOrderViewActivity" and the session work
        // order code contains "EVNT**".
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {
                if(Utility.currentActivity.getClass().toString().contains("WorkOrderViewActivity")) {
                    if (SessionData.getInstance().getR5Events().EVT_CODE.contains("EVNT**")) {
                        getWorkOrder();
                    }
                }
            }
        };

        // Register the receiver object with the intentFilter object
        registerReceiver(mReceiver, iFilter);


        // GPS capture for closing the work order runs only when the "11.7" feature check passes;
        // otherwise the listener stays null.
        if (GenericUtility.enableFeatureForVersion("11.7")) {
            setLocation();
        }

        // The consent gate applies when GIS is not permitted, the map is permitted, Play services
        // are available and consent has not been agreed. If showConsentDialog returns false, the
        // work order loads at once; otherwise loading waits for onActivityResult. Every other case
        // loads immediately.
        if (!PermissionsController.getPermissions("BCBGIS").select && PermissionsController.getPermissions("BCBMAP").select
                && Utility.googlePlayServiceAvailable(this) && !Flags.IS_CONSENT_AGREED) {
            // Ask for map consent first; load directly when no dialog is shown
            if (!(Utility.showConsentDialog(this))) {
                getWorkOrder();
            }
        } else {
            getWorkOrder();
        }

    }

    /**using location manager to capture location at closing WO*/
    @SuppressLint("MissingPermission")
    private void setLocation() {
        // Acquire reference to the LocationManager
        this.mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Define a listener that responds to location updates
        this.mLocationListener = new LocationListener() {
            // The first fix is copied into a new Location, and later fixes overwrite that copy.
            // Every fix is forwarded to the controller as the closing location.
            public void onLocationChanged(Location location) {
                // get current location
                if (mLocation == null) {
                    mLocation = new Location(location);
                } else {
                    mLocation.set(location);
                }
                ((WODataController) mDataController).closingLocation(mLocation);
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };

        // Register the listener with the Location Manager to receive location
        if (GISGPSHelper.isGPSEnable(this.mLocationManager)) {
            // A minimum time of 0 and a distance of 0 ask for every fix the GPS provider produces.
            // When GPS is off, no updates are requested and mLocation stays null, yet the listener
            // is still non-null.
            this.mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this.mLocationListener);
            // Initialize the location fields
            this.mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.wodetail_options, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.wodetail_showmap);
        // The show-map item is visible only with the "BCBGIS" permission. onResume and
        // onOptionsItemSelected invalidate the menu so this check runs again.
        menuItem.setVisible(PermissionsController.getPermissions("BCBGIS").select);
        return true;
    }

    /**
     * onCreate, the upload receiver and the consent result all load through here, always using the
     * code from the original "EVT_CODE" extra.
     */
    private void getWorkOrder() {
        ((WODataController) mDataController).getWorkOrder(getIntent().getStringExtra("EVT_CODE"));
    }
    
    public void GetWorkOrder(NotificationData data) {
        // The record is read from the controller, so it must already have been loaded by the
        // request made in getWorkOrder.
        R5EVENTS event = (R5EVENTS) mDataController.getRecordData();

        // get intent values and store in the event record.
        String mEVENT_XCOORDINATE = getIntent().getStringExtra("EVT_XCOORDINATE");

        // Each coordinate is parsed only when its extra is non-empty, so an absent extra keeps the
        // loaded value. "12.5" becomes 12.5, and a non-numeric string throws
        // NumberFormatException.
        if (!GenericUtility.isEmptyString(getIntent().getStringExtra("EVT_YCOORDINATE"))) {
            event.EVT_YCOORDINATE = Double.parseDouble(getIntent().getStringExtra("EVT_YCOORDINATE"));
        }

        if (!GenericUtility.isEmptyString(mEVENT_XCOORDINATE)) {
            event.EVT_XCOORDINATE = Double.parseDouble(getIntent().getStringExtra("EVT_XCOORDINATE"));
        }

        // The address is always overwritten and becomes null when the extra is absent.
        event.EVT_ADDRESS = getIntent().getStringExtra("EVT_ADDRESS");

        // Lock the work order against upload while it is open
        mTempIDHandler.lockWorkOrderForUpload(event.EVT_CODE);

        // The record and screen code are stored back into this activity's intent, where
        // refreshRecordData also replaces the record later.
        getIntent().putExtra("R5EVENTS", event);
        getIntent().putExtra("SCREEN_NAME", "WCJOBS");

        // Both booleans are rewritten with a false default, so these extras exist on the intent
        // even when the caller left them out.
        getIntent().putExtra("EQUIPMENTHISTORYFLAG",
                getIntent().getBooleanExtra("EQUIPMENTHISTORYFLAG", false));
        getIntent().putExtra("GOTOWORKORDER", getIntent().getBooleanExtra("GOTOWORKORDER", false));
        
        setTitle(event);
        
        addPanel(event);
    }
    
    private void setTitle(R5EVENTS event) {
        StringBuilder title;

        // The assignment also stores the history flag in the field. From history the title reads
        // "P-100 # WO1"; otherwise it reads "Work Order # WO1". The tablet app appends " -
        // description".
        if (mEquipmentHistoryFlag = getIntent().getBooleanExtra("EQUIPMENTHISTORYFLAG", false)) {
            title = new StringBuilder(event.EVT_OBJECT);
        } else {
            title = new StringBuilder(GenericUtility.getString("Work Order"));
        }
        title.append(" # ");
        title.append(event.EVT_CODE);

        if (!Flags.ISPHONEAPP) {
            title.append(" - ");
            title.append(event.EVT_DESC);
        }
        setTitle(title.toString());
    }

    /**
     * Any exception while reading the extra gives false.
     */
    public Boolean isFromGIS() {
        try {
            return getIntent().getBooleanExtra("ISFROMGIS", false);
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    private void addPanel(R5EVENTS event) {
        // The flag tells whether the flow is coming from the equipment history activity or not.
        mEquipmentHistoryFlag = getIntent().getBooleanExtra("EQUIPMENTHISTORYFLAG", false);

        // The global work-order flag is set before any panel is added.
        Flags.ISWORKORDER = true;
        // From equipment history, the fixed layout adds only header, detail, map, activities,
        // comments and documents. It never adds close, equipment, structure, inspection,
        // nonconformity or safety panels.
        if (mEquipmentHistoryFlag) {

            // Without the "11.6" feature the tab order is fixed here. With it, only header and
            // detail are fixed, and the rest follow the tab configuration.
            if (!GenericUtility.enableFeatureForVersion("11.6")) {
                addPanel(WOHeaderPanelFragment.class, R.drawable.tab_workorder, "WCJOBS");
                addPanel(WODetailPanelFragment.class, R.drawable.tab_detail, "WCJOBS");
                if (!PermissionsController.getPermissions("BCBGIS").select && PermissionsController
                        .getPermissions("BCBMAP").select && Utility.googlePlayServiceAvailable(this)) {
                    // The map panel is added only once consent is agreed, so a screen loaded while
                    // consent is still refused has no map tab.
                    if (Flags.IS_CONSENT_AGREED) {
                        addPanel(MapPanelViewFragment.class, R.drawable.tab_map, "BCBMAP");
                    }
                }
                addPanel(ActivityListPanelViewFragment.class, R.drawable.tab_activities, "WCACTJ");
                addPanel(CommentsPanelFragment.class, R.drawable.tab_comments, "WCCOMM");
                addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "WCDOCW");
            } else {
                addPanel(WOHeaderPanelFragment.class, R.drawable.tab_workorder, "WCJOBS");
                addPanel(WODetailPanelFragment.class, R.drawable.tab_detail, "WCJOBS");
                // show the remaining tabs in the order of the tab permission configuration.
                addPanelsInOrder(Boolean.TRUE, "WCJOBS", event);
            }
        } else {
            // In the normal work-order path without "11.6", the panels follow this fixed order,
            // including the close panel straight after activities.
            if (!GenericUtility.enableFeatureForVersion("11.6")) {
                addPanel(WOHeaderPanelFragment.class, R.drawable.tab_workorder, "WCJOBS");
                addPanel(WODetailPanelFragment.class, R.drawable.tab_detail, "WCJOBS");

                if (!PermissionsController.getPermissions("BCBGIS").select && PermissionsController
                        .getPermissions("BCBMAP").select && Utility.googlePlayServiceAvailable(this)) {
                    if (Flags.IS_CONSENT_AGREED) {
                        addPanel(MapPanelViewFragment.class, R.drawable.tab_map, "BCBMAP");
                    }
                }
                addPanel(ActivityListPanelViewFragment.class, R.drawable.tab_activities, "WCACTJ");
                addPanel(WOClosePanelFragment.class, R.drawable.tab_close_workorder, "WCCOMP");
                
                addPanel(CommentsPanelFragment.class, R.drawable.tab_comments, "WCCOMM");
                addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "WCDOCW");
                addPanel(WOEquipmentPanelFragment.class, R.drawable.tab_equipment, "WCWOEQ");
                addPanel(EquipmentStructurePanelFragment.class, R.drawable.tab_structure, "OCSTRU");
                addPanel(InspectionPanelFragment.class, R.drawable.tab_inspections, "ICRSLT");
                // The nonconformity panel needs the "11.4" feature as well.
                if (GenericUtility.enableFeatureForVersion("11.4")) {
                    addPanel(NonconformityPanelFragment.class, R.drawable.tab_nonconformity, "WCNOCF");
                }
                addPanel(PermitToWorkSafetyPanelFragment.class, R.drawable.tab_safety, "WCWOSF");
                
            }else {
                addPanel(WOHeaderPanelFragment.class, R.drawable.tab_workorder, "WCJOBS");
                addPanel(WODetailPanelFragment.class, R.drawable.tab_detail, "WCJOBS");
                // show the remaining tabs in the order of the tab permission configuration.
                addPanelsInOrder (Boolean.FALSE, "WCJOBS", event);
            }
        }
        // The pager is built only after every panel has been added, so the tab order matches the
        // order of the addPanel calls.
        setViewpager();
    }
    
    private void addPanelsInOrder(Boolean mEquipmentHistoryFlag, String screenCode, R5EVENTS event) {
        // The tab list holds the configured tab codes for the screen, in order. A null or empty
        // list adds no panels beyond header and detail.
        ArrayList<String> listTabControl = PermissionsController.getTabList(screenCode);

        if ((listTabControl != null) && listTabControl.size() > 0 && !mEquipmentHistoryFlag) {
            for (int i = 0; i < listTabControl.size(); i++) {
                // Each known code adds one panel in list order, and unknown codes are skipped. For
                // example, ["DOC","ACT"] puts documents before activities.
                switch (listTabControl.get(i)) {
                    case "MMP":
                        if (!PermissionsController.getPermissions("BCBGIS").select && PermissionsController
                                .getPermissions("BCBMAP").select && Utility.googlePlayServiceAvailable(this)) {
                            if (Flags.IS_CONSENT_AGREED) {
                                addPanel(MapPanelViewFragment.class, R.drawable.tab_map, "MMP", screenCode);
                            }
                        }
                        break;
                    case "ACT":
                        addPanel(ActivityListPanelViewFragment.class, R.drawable.tab_activities, "ACT", screenCode);
                        break;
                    case "CMT":
                        addPanel(CommentsPanelFragment.class, R.drawable.tab_comments, "CMT", screenCode);
                        break;
                    case "DOC":
                        addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "DOC", screenCode);
                        break;
                    case "CWO":
                        addPanel(WOClosePanelFragment.class, R.drawable.tab_close_workorder, "CWO", screenCode);
                        break;
                    case "MEP":
                        addPanel(WOEquipmentPanelFragment.class, R.drawable.tab_equipment, "MEP", screenCode);
                        break;
                    case "STC":
                        addPanel(EquipmentStructurePanelFragment.class, R.drawable.tab_structure, "STC", screenCode);
                        break;
                    case "INS":
                        addPanel(InspectionPanelFragment.class, R.drawable.tab_inspections, "INS", screenCode);
                        break;
                    case "NCF":
                        addPanel(NonconformityPanelFragment.class, R.drawable.tab_nonconformity, "NCF", screenCode);
                        break;
                    case "ESF":
                        addPanel(PermitToWorkSafetyPanelFragment.class, R.drawable.tab_safety, "ESF", screenCode);
                        break;
                    case "CGO":
                        // The survey panel appears only when the work order's campaign survey
                        // field equals "+".
                        if (GenericUtility.isStringEqual(event.EVT_CAMPAIGN_SURVEY, "+")) {
                            addPanel(WorkOrderSurveyPanelFragment.class, R.drawable.tab_survey, "CGO", screenCode);
                        }
                        break;
                    case "EAC":
                        addPanel(AccomplishmentsListPanelFragment.class, R.drawable.tab_accomplishments, "EAC", screenCode);
                        break;
                }
            }
        } else if ((listTabControl != null) && listTabControl.size() > 0 && mEquipmentHistoryFlag) {
            for (int i = 0; i < listTabControl.size(); i++) {
                // In the history view only "MMP", "ACT", "CMT" and "DOC" map to cases 0 to 3. Any
                // other code keeps -1 and is skipped, so the history view adds no other panel even
                // when one is configured.
                int loopCount = -1;
                switch (listTabControl.get(i)) {
                    case "MMP":
                        loopCount = 0;
                        break;
                    case "ACT":
                        loopCount = 1;
                        break;
                    case "CMT":
                        loopCount = 2;
                        break;
                    case "DOC":
                        loopCount = 3;
                        break;
                }
                if (loopCount != -1) {
                    switch (loopCount) {
                        case 0:
                            if (!PermissionsController.getPermissions("BCBGIS").select && PermissionsController
                                    .getPermissions("BCBMAP").select && Utility.googlePlayServiceAvailable(this)) {
                                if (Flags.IS_CONSENT_AGREED) {
                                    addPanel(MapPanelViewFragment.class, R.drawable.tab_map, "MMP", screenCode);
                                }
                            }
                            break;
                        case 1:
                            addPanel(ActivityListPanelViewFragment.class, R.drawable.tab_activities, "ACT", screenCode);
                            break;
                        case 2:
                            addPanel(CommentsPanelFragment.class, R.drawable.tab_comments, "CMT", screenCode);
                            break;
                        case 3:
                            addPanel(DocumentsPanelFragment.class, R.drawable.tab_document, "DOC", screenCode);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refreshes the options menu
        this.invalidateOptionsMenu();
        int itemId = item.getItemId();
        if (itemId == R.id.wodetail_showmap) {
            if (PermissionsController.getPermissions("BCBGIS").select) {
                openExecuteNavItem(0, getScreenPositionInTray(0));
            }
            return true;
        } else if (itemId == android.R.id.home) {
            // Home always finishes this screen. When it was opened with "GOTOWORKORDER", it also
            // resets Flags.WR and REC_POS_WO_EQUIP, then starts the work order list with
            // CLEAR_TOP, which removes activities above an existing list instance.
            finish();
            if (this.getIntent().getBooleanExtra("GOTOWORKORDER", false)) {
                Flags.WR = false;
                Variables.REC_POS_WO_EQUIP = 1;
                Intent intent = new Intent(WorkOrderViewActivity.this, WorkOrderListViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        invalidateOptionsMenu();
        // checking status is closed or not
        R5EVENTS evtData = Utility.getSession().getR5Events();
        // Once the session work order has status "C", GPS updates stop and the shared location is
        // cleared; the listener field itself stays set.
        if (GenericUtility.isStringEqual("C", evtData.EVT_RSTATUS)) {
            // location manager is already declared or not
            if (mLocationListener != null) {
                WODataController.mlocation = null;
                mLocationManager.removeUpdates(mLocationListener);
            }
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the edit screen also closes this view.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE_WORKORDEREDITVIEWFRAGMENT) {
            finish();
        } else if(resultCode == Activity.RESULT_OK && requestCode == Constants.REQ_CODE_USERCONSENTACTIVITY ||
                resultCode == Constants.REQ_CODE_USERCONSENTCLOSE){
            getWorkOrder();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void refreshRecordData(RecordData recordData) {
        // A null record is ignored. Otherwise only the intent extra and the title are updated; the
        // panels are not rebuilt.
        if (recordData != null) {
            getIntent().putExtra("R5EVENTS", recordData); 
            setTitle((R5EVENTS)recordData);
        }
    }
}
