/*
 * Base activity that the app's screens extend. It keeps the static "current activity" pointers up
 * to date, listens for logout, sync-indicator and ION-logout broadcasts, and builds the navigation
 * drawer. Drawer entries come from a static table of NavDrawerItem objects indexed by the
 * ITEM_NO_* constants. addMenuItem appends entries and records each list position against its item
 * number in mMenuMapping; openNavItem uses that mapping to route clicks into openExecuteNavItem.
 * openExecuteNavItem is a permission-gated switch that starts the target screen and then finishes
 * this one unless it is MainActivity. AutoSync and OnDemandSync state drives the action-bar
 * spinner in onPrepareOptionsMenu and the drawer widgets in showSyncDataOnMenu and
 * updateAutoSyncProgress. setupDrawer must run after the subclass sets its content view, and
 * before any addMenuItem call, because both rely on views it finds by id.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.LoginController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.WorkOrderPermissionController;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.model.User;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.OnDemandSync;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.service.UploadHelper;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.SQLUtility;
import com.branerix.android.eam.tablet.EAMAndroidApplication;
import com.branerix.android.eam.tablet.ExceptionHandler;
import com.branerix.android.eam.tablet.GIS.activity.GISMapActivity;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapFragment;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.VerMisMatch.VersionMisMatchHandler;
import com.branerix.android.eam.tablet.adapter.NavDrawerListAdapter;
import com.branerix.android.eam.tablet.custom.AutoSync;
import com.branerix.android.eam.tablet.custom.EAMLocationServices;
import com.branerix.android.eam.tablet.custom.NavDrawerItem;
import com.branerix.android.eam.tablet.custom.notificationControl;
import com.branerix.android.eam.tablet.fcm.FCMNotificationManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements ConnectionHandler so that reachability checks can call connectionCheck, which opens a
 * connected-only screen or reports that no network is available.
 */
@SuppressLint("Registered")
public class EAMBaseActivity extends Activity implements ConnectionHandler {

    /**
     * Start and end angles, in degrees, of the endlessly repeating rotation applied to the
     * drawer's sync icon.
     */
    private static final float ROTATE_FROM = 0.0f;
    private static final float ROTATE_TO = 359.0f;
    private static final String TAG = EAMBaseActivity.class.getName();
    public static Boolean mResetDataMsg = false;
    /**
     * Table of every possible drawer entry, indexed by the ITEM_NO_* values 0 to 17. It is static,
     * so setupDrawerItem builds it once and every activity instance shares it.
     */
    protected static NavDrawerItem[] mAllMenuItems;
    /**
     * Maps a drawer list position to the ITEM_NO_* value shown there. addMenuItem fills it in step
     * with mDrawerItems, so key i always describes the entry at index i.
     */
    protected static HashMap<Integer, Integer> mMenuMapping;
    /**
     * Entries actually shown in the drawer, shared by all activities because the field is static.
     * While it is non-null, setupDrawerItem returns early, so later activities reuse the list and
     * any items already added to it.
     */
    protected static ArrayList<NavDrawerItem> mDrawerItems;
    public static String mIncomingURLObject;
    public static String mIncomingURLOrg;
    public static String mIncomingURLActivity;
    public static String mIncomingURLWorkOrder;
    public String[] layers;
    public DrawerLayout mDrawerLayout;
    /**
     * Taken from AutoSync.getInstance when the activity is constructed. stopAutoSync sets it to
     * null on logout, so code that reads it after a logout broadcast has to allow for null.
     */
    public AutoSync mAutoSync = AutoSync.getInstance(this);
    public EAMBaseController mDataController;
    public ListView mDrawerList;
    /**
     * The one progress dialog this activity owns. The showHideProgress variants create it only
     * when it is null and reset it to null after dismissing it, so repeated show calls never stack
     * dialogs.
     */
    public ProgressDialog mProgress;
    public ActionBarDrawerToggle mDrawerToggle;
    /**
     * Title saved when the drawer opens and put back when it closes. The drawer shows the app name
     * while it is open.
     */
    protected String mActivityTitle;
    protected BroadcastReceiver receiver;
    /**
     * Registered only when the activity starts without saved state, so it stays null on the
     * restore path; onDestroy checks for that.
     */
    protected BroadcastReceiver mIONreceiver;
    protected View mDrawerView;
    private LayoutInflater mInflater;
    /**
     * View inflated from the syncindicator layout once in onCreate. Its sync_indicator ImageView
     * is reused as the action view of the spinning menu item every time the menu is prepared.
     */
    private View mLayout;
    private BroadcastReceiver mReceiver;
    private Button btnSyncData;
    private TextView mAutoSyncProgress;
    /**
     * Both flags are recorded by showSyncIndicator each time it checks AutoSync and OnDemandSync.
     */
    private boolean mIsSyncInProgress;
    private boolean mIsOnDemandSyncInProgress = false;
    /**
     * The last "Auto sync is completed" toast. displayAutosyncMessage cancels it before showing a
     * new one so toasts do not queue up.
     */
    private Toast mToast = null;
    /**
     * Badge in the drawer showing the number of pending uploads. It is looked up in
     * showSyncDataOnMenu and refreshed by setSyncCount.
     */
    private TextView mSyncCount;

    /**
     * The ITEM_NO_* values double as indexes into mAllMenuItems and as the values stored in
     * mMenuMapping. 0 through 17 fill the 18-slot table exactly.
     */
    final int ITEM_NO_MAP = 0;
    final int ITEM_NO_WR = 1;
    final int ITEM_NO_WO = 2;
    final int ITEM_NO_EQUIP = 3;
    final int ITEM_NO_ASSETINV = 4;
    final int ITEM_NO_HOURSWORKED = 5;
    final int ITEM_NO_CHECKLIST = 6;
    final int ITEM_NO_GIS = 7;
    final int ITEM_NO_BREADCRUMBS = 8;
    final int ITEM_NO_PHYSICALINV = 9;
    final int ITEM_NO_PHYSICALINV_CONN = 10;
    final int ITEM_NO_OPERATORCHECKLIST = 11;
    final int ITEM_NO_PORECEIPTS = 12;
    final int ITEM_NO_RECEIVEASSET = 13;
    final int ITEM_NO_NOTEBOOK = 14;
    final int ITEM_NO_PERMITTOWORK = 15;
    final int ITEM_NO_BATCHBOOKLABOR = 16;
    final int ITEM_NO_SETTINGS = 17;
    /**
     * Not an index into mAllMenuItems. The Sync Data button and AutoSyncAlert pass this value
     * straight to openExecuteNavItem to trigger a manual sync.
     */
    final int ITEM_NO_SYNCDATA = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the application context's inflater because the inflated view is only used as a menu
        // action view.
        mInflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mLayout = mInflater.inflate(R.layout.syncindicator, null);
        // Static helpers such as Utility.currentActivity.showAlertBox and Query work against this
        // pointer. onResume sets it again so a screen the user returns to reclaims it.
        Utility.currentActivity = this;
        Query.sharedContext = this;

        IntentFilter filter = new IntentFilter();
        // Action sent by ifAppRestartedMoveToLogIn. Every activity that registered the receiver
        // below closes when it arrives.
        filter.addAction("com.package.ACTION_LOGOUT");

        // On logout, stops this activity's auto sync and location collection before finishing, so
        // no background work keeps running for a closed screen.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Log.d("onReceive", "Logout in progress");

                stopAutoSync();
                EAMLocationServices.sharedInstance(EAMBaseActivity.this).stopCollectingLocations();
                finish();
            }
        };
        IntentFilter filterSyncIndicator = new IntentFilter();
        filterSyncIndicator.addAction("com.SYNCINDICATOR");

        // invalidateOptionsMenu makes onPrepareOptionsMenu run again, which re-evaluates whether
        // the sync spinner should be shown.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                invalidateOptionsMenu();

            }
        };

        // Rebuilds the menu immediately if a sync was already running when this screen was
        // created.
        showSyncIndicator();

        // Replaces the process-wide default handler, so the handler tied to the most recently
        // created activity wins.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        // RECEIVER_NOT_EXPORTED stops other apps from delivering these custom actions to the
        // receivers.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, mReceiver, filterSyncIndicator, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The launching intent may ask for pending push messages to be cleared; onNewIntent
        // performs the same check for intents delivered later.
        clearNotificationMessages(getIntent());

        SessionData.getInstance().isRecordChanged = false;

        // Non-null saved state means the system is recreating this activity. That is treated as a
        // restart and routed to login, and the ION receiver is not registered on this path.
        if (savedInstanceState != null) {
            ifAppRestartedMoveToLogIn();
        } else {
            IntentFilter filterIONLogout = new IntentFilter();
            filterIONLogout.addAction("com.ION_LOGOUT");

            mIONreceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Skips the redirect when a login screen already exists, so a repeated ION
                    // logout does not stack login screens.
                    if (!LogInActivity.isLoginInstatiated) {
                        Intent logoutIntent = new Intent();
                        // The two extras tell LogInActivity that the ION check ran and timed out.
                        // Auto sync and location collection are stopped before the login screen
                        // starts.
                        logoutIntent.putExtra("IONAPICHECKED", true);
                        logoutIntent.putExtra("IONTIMEDOUT", true);
                        logoutIntent.setClass(EAMBaseActivity.this, LogInActivity.class);
                        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        stopAutoSync();
                        EAMLocationServices.sharedInstance(EAMBaseActivity.this).stopCollectingLocations();
                        startActivity(logoutIntent);
                    }
                }
            };

            ContextCompat.registerReceiver(this, mIONreceiver, filterIONLogout, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

    }

    /**
     * The setup, first-run and splash screens are left alone. Any other screen puts the stored
     * user back into the session, broadcasts logout so other open activities finish, opens login
     * with CLEAR_TOP, and finishes itself.
     */
    private void ifAppRestartedMoveToLogIn() {
        Logger.log("TAG", "CHECK PERMISSION CALLED");
        if (!(this instanceof SetupActivity) && !(this instanceof FirstrunActivity) && !(this instanceof SplashActivity)) {
            instatiateDefaultUser();
            Intent logoutIntent = new Intent();
            logoutIntent.setAction("com.package.ACTION_LOGOUT");
            sendBroadcast(logoutIntent);
            Intent logoutActivityIntent = new Intent(this, LogInActivity.class);
            logoutActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(logoutActivityIntent);
            finish();
        }
        Logger.log("TAG", "PERMISSION CHANGE FINISHED");
    }

    /**
     * Copies LoginController's current user into SessionData and saves the current login info
     * again, so the login screen starts from the stored session.
     */
    private void instatiateDefaultUser() {
        LoginController loginController = new LoginController();
        User defaultUser = loginController.getCurrentUser();
        SessionData.getInstance().setLogInUser(defaultUser);

        loginController.saveLoginInfo(loginController.getCurrentLoginInfo());
    }

    /**
     * After stopping the sync, nulls the field. Later checks such as onPrepareOptionsMenu and
     * showSyncIndicator then treat auto sync as not running for this activity.
     */
    private void stopAutoSync() {
        if (mAutoSync != null) {
            mAutoSync.stop();
        }
        mAutoSync = null;
    }

    @Override
    protected void onResume() {

        // The changed-record flag is cleared before super.onResume, so nothing resumed afterwards
        // sees a stale value from the previous screen.
        SessionData.getInstance().isRecordChanged = false;
        super.onResume();
        Utility.currentActivity = this;
        Query.sharedContext = this;
        showSyncIndicator();
    }

    /**
     * Reads the running state of both sync mechanisms. The menu is rebuilt only when at least one
     * is running; otherwise the normal menu is left as it is.
     */
    private void showSyncIndicator() {
        mIsSyncInProgress = false;
        if (mAutoSync != null) {
            mIsSyncInProgress = mAutoSync.isRunning();
        }
        mIsOnDemandSyncInProgress = OnDemandSync.getInstance().isRunning();
        if (mIsSyncInProgress || mIsOnDemandSyncInProgress) {

            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Entries are class names, not instances, and onStop removes the entry again. Two live
        // instances of the same class therefore share one entry, which the first onStop removes.
        String className = this.getClass().getName();
        Utility.activityInBackground.add(className);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utility.activityInBackground.remove(this.getClass().getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @SuppressWarnings("unused")
    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so each call is wrapped and the failure ignored.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception ignore) {

            }
        }

        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (Exception ignore) {

            }
        }

        // Null when the activity was recreated from saved state, because that path never registers
        // it.
        if (mIONreceiver != null) {
            try {
                unregisterReceiver(mIONreceiver);
            } catch (Exception ignore) {

            }
        }
        // Points AutoSync's observer at whichever activity is now current, so progress callbacks
        // go to a live screen instead of this destroyed one.
        if (mAutoSync != null) {
            mAutoSync.mObserver = Utility.currentActivity;
        }
        super.onDestroy();
    }

    public EAMAndroidApplication getApp() {
        return (EAMAndroidApplication) getApplication();
    }

    /**
     * Instrumentation.sendKeyDownUpSync cannot be called on the main thread, so the simulated Back
     * press runs on a new thread.
     */
    protected void sendBackButton() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Instrumentation inst = new Instrumentation();
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            }
        }).start();
    }

    /**
     * Shows or hides the shared progress dialog and pauses the app timer while it is visible. The
     * timer is left alone when the current activity's class name contains LogInActivity or
     * TimeOutActivity. Hiding does nothing when no dialog exists, so the timer restarts only when
     * a dialog is actually dismissed; show, show, hide gives one dialog, two stopTimer calls and
     * one startTimer call.
     */
    public void showHideProgress(boolean bShowHide) {
        if (bShowHide) {
            if (!Utility.currentActivity.getClass().toString().contains("LogInActivity")
                    && !Utility.currentActivity.getClass().toString().contains("TimeOutActivity")) {
                getApp().stopTimer();
            }
            // The message is localised through GenericUtility.getString.
            String msg = GenericUtility.getString("Please wait...");

            if (mProgress == null) {
                mProgress = DialogUtility.showProgressDialog(this, msg);
            }

        } else {
            if (mProgress != null) {
                if (!Utility.currentActivity.getClass().toString().contains("LogInActivity")
                        && !Utility.currentActivity.getClass().toString().contains("TimeOutActivity")) {
                    getApp().startTimer();
                }
                mProgress.dismiss();
                mProgress = null;
            }
        }
    }

    /**
     * Same as the one-argument version, but shows the caller's message as given instead of the
     * localised "Please wait...".
     */
    public void showHideProgress(boolean bShowHide, String msg) {
        if (bShowHide) {
            if (!Utility.currentActivity.getClass().toString().contains("LogInActivity")
                    && !Utility.currentActivity.getClass().toString().contains("TimeOutActivity")) {
                getApp().stopTimer();
            }
            if (mProgress == null) {
                mProgress = DialogUtility.showProgressDialog(this, msg);
            }
        } else {
            if (mProgress != null) {
                if (!Utility.currentActivity.getClass().toString().contains("LogInActivity")
                        && !Utility.currentActivity.getClass().toString().contains("TimeOutActivity")) {
                    getApp().startTimer();
                }
                mProgress.dismiss();
                mProgress = null;
            }
        }
    }

    /**
     * Same show/hide and timer rules, but the dialog comes from
     * DialogUtility.showDataPopulationDialog instead of the plain progress dialog.
     */
    public void showHideProgresswMsg(Boolean bShowHide, String msg) {
        if (bShowHide) {
            if (!Utility.currentActivity.getClass().toString().contains("LogInActivity")
                    && !Utility.currentActivity.getClass().toString().contains("TimeOutActivity")) {
                getApp().stopTimer();
            }
            if (mProgress == null) {
                mProgress = DialogUtility.showDataPopulationDialog(this, msg);
            }
        } else {
            if (mProgress != null) {
                if (!Utility.currentActivity.getClass().toString().contains("LogInActivity")
                        && !Utility.currentActivity.getClass().toString().contains("TimeOutActivity")) {
                    getApp().startTimer();
                }
                mProgress.dismiss();
                mProgress = null;
            }
        }
    }

    /**
     * Standard alert with a localised OK button and the localised "EAM Mobile" title.
     * connectionCheck and ShowMsg reach it through Utility.currentActivity.
     */
    public void showAlertBox(String msg) {
        DialogUtility.showAlertDialog(this, msg, GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Each notification call creates a new notificationControl and hands it this activity as the
     * host.
     */
    public void showNotification(String message) {

        new notificationControl().showNotificationOnActivity(this, message);
    }

    public void showNotificationTrnscLog(String message) {

        new notificationControl().showNotificationOnTransactionLogActivity(this, message);
    }

    public void showAlertNotification(String message) {

        new notificationControl().showAlertNotificationOnActivity(this, message);
    }

    @SuppressLint("UseSparseArrays")
    protected void setupDrawerItem() {

        if (mDrawerItems != null) {
            return;
        }

        // One slot per ITEM_NO_* value from 0 to 17. ITEM_NO_SYNCDATA has no slot.
        mAllMenuItems = new NavDrawerItem[18];

        mAllMenuItems[ITEM_NO_MAP] = new NavDrawerItem(R.drawable.ic_button_workrequest,
                "Map View", true);
        mAllMenuItems[ITEM_NO_WR] = new NavDrawerItem(R.drawable.ic_button_workrequest,
                "Work Request", true);
        mAllMenuItems[ITEM_NO_WO] = new NavDrawerItem(R.drawable.ic_button_workorder, "Work Order",
                true);
        mAllMenuItems[ITEM_NO_EQUIP] = new NavDrawerItem(R.drawable.ic_button_equipment, "Equipment",
                true);
        mAllMenuItems[ITEM_NO_ASSETINV] = new NavDrawerItem(R.drawable.ic_button_assetinventory,
                "Asset Inventory", true);
        mAllMenuItems[ITEM_NO_HOURSWORKED] = new NavDrawerItem(R.drawable.ic_button_hoursworked,
                "Hours Worked", true);
        mAllMenuItems[ITEM_NO_CHECKLIST] = new NavDrawerItem(R.drawable.ic_button_checklist, "Checklist",
                true);
        mAllMenuItems[ITEM_NO_GIS] = new NavDrawerItem(R.drawable.ic_button_gis, "GIS", true);
        mAllMenuItems[ITEM_NO_BREADCRUMBS] = new NavDrawerItem(R.drawable.ic_button_breadcrumbs,
                "Breadcrumbs", true);
        mAllMenuItems[ITEM_NO_PHYSICALINV] = new NavDrawerItem(R.drawable.ic_button_physicalinventory,
                "Physical Inventory", true);
        mAllMenuItems[ITEM_NO_PHYSICALINV_CONN] = new NavDrawerItem(R.drawable.ic_button_physicalinventory,
                "Physical Inventory - CONN", true);
        mAllMenuItems[ITEM_NO_OPERATORCHECKLIST] = new NavDrawerItem(R.drawable.ic_button_checklist,
                "Operator Checklist", true);
        mAllMenuItems[ITEM_NO_PORECEIPTS] = new NavDrawerItem(R.drawable.ic_button_checklist,
                "PO Receipts", true);
        mAllMenuItems[ITEM_NO_RECEIVEASSET] = new NavDrawerItem(R.drawable.ic_button_checklist,
                "Receive Asset", true);
        mAllMenuItems[ITEM_NO_PERMITTOWORK] = new NavDrawerItem(R.drawable.ic_button_permit,
                "Permit To Work", true);
        mAllMenuItems[ITEM_NO_NOTEBOOK] = new NavDrawerItem(R.drawable.ic_button_notebook,
                "Notebook", true);
        mAllMenuItems[ITEM_NO_BATCHBOOKLABOR] = new NavDrawerItem(R.drawable.ic_button_hoursworked,
                "Batch Book Labor", true);
        mAllMenuItems[ITEM_NO_SETTINGS] = new NavDrawerItem(R.drawable.ic_button_settings, "Settings",
                true);

        // Fresh, empty list and mapping, so the Settings entry added next lands at position 0.
        mDrawerItems = new ArrayList<NavDrawerItem>();
        mMenuMapping = new HashMap<Integer, Integer>();

        // setupDrawer calls this after assigning mDrawerList, which addMenuItem needs. The adapter
        // is not attached yet at this point, so no refresh is triggered.
        addMenuItem(ITEM_NO_SETTINGS);

    }

    /**
     * Clears both structures together so positions and mappings stay aligned. The Settings entry
     * is removed as well.
     */
    protected void clearMenu() {

        mDrawerItems.clear();
        mMenuMapping.clear();
    }

    /**
     * Appends the shared table entry and maps its new position to the item number. With Settings
     * at 0, addMenuItem(ITEM_NO_WO) puts Work Order at position 1 and maps 1 to 2. The adapter is
     * refreshed only when one is already attached.
     */
    protected void addMenuItem(int itemNo) {

        mDrawerItems.add(mAllMenuItems[itemNo]);
        int position = mDrawerItems.size() - 1;
        mMenuMapping.put(position, itemNo);

        if (mDrawerList.getAdapter() != null) {
            ((BaseAdapter) mDrawerList.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * A non-blank title creates a new NavDrawerItem with an icon chosen per item number, so the
     * shared table entry keeps its default title. A blank title falls back to the table entry.
     * Either way the position mapping works as in the one-argument version.
     */
    protected void addMenuItem(int itemNo, String menuTitle) {
        NavDrawerItem menuItem = null;
        if (!GenericUtility.isEmptyString(menuTitle)) {
            switch (itemNo) {
                case ITEM_NO_MAP:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_workrequest, menuTitle, true);
                    break;
                case ITEM_NO_WR:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_workrequest, menuTitle, true);
                    break;
                case ITEM_NO_WO:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_workorder, menuTitle, true);
                    break;
                case ITEM_NO_EQUIP:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_equipment, menuTitle, true);
                    break;
                case ITEM_NO_ASSETINV:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_assetinventory, menuTitle, true);
                    break;
                case ITEM_NO_HOURSWORKED:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_hoursworked, menuTitle, true);
                    break;
                case ITEM_NO_CHECKLIST:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_checklist, menuTitle, true);
                    break;
                case ITEM_NO_GIS:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_gis, menuTitle, true);
                    break;
                case ITEM_NO_BREADCRUMBS:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_assetinventory, menuTitle, true);
                    break;
                case ITEM_NO_PHYSICALINV:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_hoursworked, menuTitle, true);
                    break;
                case ITEM_NO_PHYSICALINV_CONN:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_checklist, menuTitle, true);
                    break;
                case ITEM_NO_OPERATORCHECKLIST:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_gis, menuTitle, true);
                    break;
                case ITEM_NO_PORECEIPTS:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_checklist, menuTitle, true);
                    break;
                case ITEM_NO_RECEIVEASSET:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_checklist, menuTitle, true);
                    break;
                case ITEM_NO_NOTEBOOK:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_notebook, menuTitle, true);
                    break;
                case ITEM_NO_PERMITTOWORK:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_permit, menuTitle, true);
                    break;
                case ITEM_NO_BATCHBOOKLABOR:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_hoursworked, menuTitle, true);
                    break;
                case ITEM_NO_SETTINGS:
                    menuItem = new NavDrawerItem(R.drawable.ic_button_settings, menuTitle, true);
                    break;
                case ITEM_NO_SYNCDATA:
                    break;
            }
            mDrawerItems.add(menuItem);
        } else {
            mDrawerItems.add(mAllMenuItems[itemNo]);
        }
        // The new entry is always last, so its position is size minus one.
        int position = mDrawerItems.size() - 1;
        mMenuMapping.put(position, itemNo);

        if (mDrawerList.getAdapter() != null) {
            ((BaseAdapter) mDrawerList.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * position is a drawer position, not an ITEM_NO_* value; getScreenPositionInTray converts
     * between them. Positions outside the list are ignored silently.
     */
    protected void enableDisableDrawerItem(int position, Boolean enable) {

        if (position < 0 || position >= mDrawerItems.size()) {
            return;
        }
        mDrawerItems.get(position).enabled = enable;

        ((BaseAdapter) mDrawerList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Returns early when the layout has no drawer_layout, leaving mDrawerToggle null.
     * onPrepareOptionsMenu, onOptionsItemSelected, onPostCreate and onConfigurationChanged check
     * for that before touching drawer state.
     */
    protected void setupDrawer() {

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout == null) {
            return;
        }

        // The two zero arguments are the open and close content-description resources.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, 0, 0
        ) {
            // Called when a drawer is closed
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                // A blank saved title falls back to the localised app name, so the action bar is
                // never left empty.
                mActivityTitle = GenericUtility.isStringBlank(mActivityTitle) ? GenericUtility
                        .getString("Enterprise Asset Management") : mActivityTitle;

                if (getActionBar() != null) {
                    getActionBar().setTitle(mActivityTitle);
                }
                invalidateOptionsMenu();
            }

            // Called when a drawer is opened
            @Override
            public void onDrawerOpened(View drawerView) {
                if (getActionBar() != null) {
                    // Saves the screen title before replacing it, so onDrawerClosed can put it
                    // back.
                    mActivityTitle = (String) getActionBar().getTitle();
                    getActionBar().setTitle(GenericUtility.getString("Enterprise Asset Management"));
                }
                super.onDrawerOpened(drawerView);

                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Sets the colour of the overlay that dims the screen behind the open drawer.
        mDrawerLayout.setScrimColor(getResources().getColor(R.color.navDrawerFadeBackground));
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }

        mDrawerView = findViewById(R.id.left_drawer);

        mDrawerList = (ListView) findViewById(R.id.left_drawer_list);
        // Must run before the adapter is created, because the adapter wraps mDrawerItems.
        setupDrawerItem();

        // The adapter wraps the shared static list, so later addMenuItem calls show up once
        // notifyDataSetChanged runs.
        mDrawerList
                .setAdapter(new NavDrawerListAdapter(this, R.layout.drawer_list_item, mDrawerItems));

        // Highlights the row at the stored LAST_SCREEN position, or -1 when nothing is stored.
        mDrawerList.setItemChecked(getLastScreen(), true);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is translated through mMenuMapping, so the order of drawer
                // rows does not need to match the ITEM_NO_* numbering.
                openNavItem(position);

            }
        });

        ImageButton userImage = (ImageButton) findViewById(R.id.ibUserImage);
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header picture opens an image picker; the result comes back in
                // onActivityResult.
                getFileForUserImage();
            }
        });

        // The Sync Data button and upload-count badge exist only in disconnected mode.
        // showUserInfoOnMenu relies on btnSyncData being assigned here in that mode.
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {

            btnSyncData = (Button) findViewById(R.id.btnSyncData);
            btnSyncData.setText(GenericUtility.getString("Sync Data"));
            btnSyncData.setContentDescription(btnSyncData.getText());
            btnSyncData.setVisibility(View.VISIBLE);
            btnSyncData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A manual sync is refused while either sync is uploading; the user gets a
                    // try-later notification instead.
                    if ((mAutoSync != null && mAutoSync.isUploadRunning())
                            || OnDemandSync.getInstance().isUploadRunning()) {
                        String mErrorOnUploadTryLaterMsg = GenericUtility
                                .getString("Upload is in progress, please try again later.");
                        showNotification(mErrorOnUploadTryLaterMsg);
                    } else {
                        // With neither sync running, the button's listener is removed so repeated
                        // taps cannot start a second sync. The manual sync then starts through
                        // openExecuteNavItem.
                        if (!AutoSync.getInstance(EAMBaseActivity.this).isRunning() && !OnDemandSync.getInstance().isRunning()) {
                            // no sync is running
                            btnSyncData.setOnClickListener(null);
                            if ((mAutoSync != null) && mAutoSync.isRunning()) {
                                mAutoSync.stop();
                            }
                            if (OnDemandSync.getInstance() != null && OnDemandSync.getInstance().isRunning()) {
                                OnDemandSync.getInstance().stop();
                            }
                            Logger.log("EAM Base Activity", "Sync Data Clicked");
                            Logger.log("EAM Base Activity", "Sync Data Button: " + btnSyncData.toString());

                            // The version-mismatch timer is stopped before the manual sync starts.
                            VersionMisMatchHandler.getInstance().stopTimer();

                            openExecuteNavItem(ITEM_NO_SYNCDATA, -1);
                        } else {
                            // A background sync is running, so the user must confirm before it is
                            // stopped in favour of the manual sync.
                            String syncDataMsg = GenericUtility.getString("Background sync is running. Do you want to continue?");
                            String yesText = GenericUtility.getString("Yes");
                            String noText = GenericUtility.getString("No");
                            AutoSyncAlert(EAMBaseActivity.this, syncDataMsg, yesText, noText);
                        }
                    }
                }
            });
            // Shows the upload-count badge and the last sync time in the drawer footer.
            TextView tvSyncCount = (TextView) findViewById(R.id.tvSyncCount);
            tvSyncCount.setVisibility(View.VISIBLE);
            refreshSyncDateOnMainMenu();
        }
        TextView tvCopyright = (TextView) findViewById(R.id.tvCopyright);

        tvCopyright.setText("© Example Corp " + Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Static so any activity can ask the question, but pActivity must be an EAMBaseActivity
     * because the Yes handler casts it. Yes stops both syncs and the mismatch timer, then runs
     * ITEM_NO_SYNCDATA. No only closes the dialog. setCancelable(false) forces the user to pick
     * one of the two.
     */
    public static void AutoSyncAlert(final Activity pActivity, String pMsgTitle, String pYesText,
                                     String pNoText) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(pActivity);
        builder.setMessage(pMsgTitle).setCancelable(false)
                .setPositiveButton(pYesText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (AutoSync.getInstance((EAMBaseActivity) pActivity).isRunning()) {
                            AutoSync.getInstance((EAMBaseActivity) pActivity).stop();
                        }

                        if (OnDemandSync.getInstance().isRunning()) {
                            OnDemandSync.getInstance().stop();
                        }
                        VersionMisMatchHandler.getInstance().stopTimer();
                        ((EAMBaseActivity) pActivity)
                                .openExecuteNavItem(((EAMBaseActivity) pActivity).ITEM_NO_SYNCDATA, -1);

                        dialog.dismiss();

                    }
                }).setNegativeButton(pNoText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Logger.log("LOG", "Selected No to ovveride the current sync");
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Writes "Last Sync: " followed by the stored LASTSYNCDATETIME; a blank setting leaves the
     * text after the colon empty. Any exception is only logged, so a missing view or setting never
     * breaks the caller.
     */
    private void refreshSyncDateOnMainMenu() {
        try {

            TextView tvlastSyncDate = (TextView) findViewById(R.id.tvLastSync);
            if (tvlastSyncDate != null) {
                String syncDate = GenericUtility.getAppSetting("LASTSYNCDATETIME");

                if (GenericUtility.isStringBlank(syncDate)) {
                    syncDate = "";
                }

                String lastSync = String.format("%s: %s", GenericUtility.getString("Last Sync"),
                        syncDate);

                tvlastSyncDate.setText(lastSync);
                tvlastSyncDate.requestLayout();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

    }

    /**
     * The spinner item is removed on every pass and added again only while a sync runs, so it
     * never appears twice. It is also left off when the current activity's class name contains
     * MainActivity.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The same ImageView from mLayout is reused as the action view each time the menu is
        // prepared.
        ImageView iv = (ImageView) mLayout.findViewById(R.id.sync_indicator);
        menu.removeItem(R.id.sync_indicator);

        boolean syncProcess = false;
        boolean onDemandSyncProgres = false;
        if (mAutoSync != null) {
            syncProcess = mAutoSync.isRunning();
        }
        onDemandSyncProgres = OnDemandSync.getInstance().isRunning();
        if (syncProcess || onDemandSyncProgres) {
            if (!Utility.currentActivity.getClass().toString().contains("MainActivity")) {

                MenuItem item = menu.add(Menu.NONE, R.id.sync_indicator, Menu.NONE,
                        GenericUtility.getString("Sync in Progress"));
                item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

                item.setActionView(iv);

                // Rotates about the view's centre (0.5 of its own width and height), one turn per
                // 5000 ms, repeating forever.
                final RotateAnimation rotateAnimation = new RotateAnimation(ROTATE_FROM,
                        360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);

                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setDuration(5000);

                iv.setColorFilter(ContextCompat.getColor(this, R.color.emerald));

                iv.startAnimation(rotateAnimation);
                item.getActionView().startAnimation(rotateAnimation);

            }
        }

        // Only screens with a drawer reach this block. While the drawer is open every action item
        // is hidden, and the drawer's sync area and user header are refreshed.
        if (mDrawerToggle != null) {
            // if nav drawer is opened, hide the action items
            boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerView);
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(!drawerOpen);
            }

            showSyncDataOnMenu();
            showUserInfoOnMenu();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action buttons

        if (mDrawerToggle != null) {
            // The toggle consumes the home/up press to open or close the drawer; other items go to
            // the superclass.
            if (mDrawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) {
            // Brings the drawer icon in line with the drawer's state once instance state has been
            // restored.
            mDrawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        if (mDrawerToggle != null) {
            mDrawerToggle.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Non-negative positions are looked up in mMenuMapping, and a position without a mapping does
     * nothing. Any negative position is sent as -1, which opens the drawer.
     */
    protected void openNavItem(int position) {

        if (position >= 0) {
            Integer itemNo = mMenuMapping.get(position);
            if (itemNo != null) {
                openExecuteNavItem(itemNo, position);

            }
        } else {

            openExecuteNavItem(-1, position);
        }

    }

    /**
     * Reverse lookup from an ITEM_NO_* value to the first drawer position showing it, or -1 when
     * the item is not in the drawer. With mapping {0:17, 1:2}, screen 2 returns 1.
     */
    int getScreenPositionInTray(int screen) {

        for (int i = 0; i <= mMenuMapping.size(); i++) {
            if (mMenuMapping != null) {
                if (mMenuMapping.get(i) != null) {
                    if (screen == mMenuMapping.get(i)) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Most cases check PermissionsController.getPermissions(code).select for their screen code. A
     * denial shows an alert and returns before the shared tail. A granted request starts the
     * target and then falls through to the tail, which finishes this activity unless it is
     * MainActivity.
     */
    public void openExecuteNavItem(int itemNo, int position) {
        switch (itemNo) {
            case ITEM_NO_MAP:
                if (PermissionsController.getPermissions("BCBGIS").select) {
                    GISMapConfiguration defaultMapConfig = GISSettingsManager
                            .getDefaultMapConfiguration();
                    // Without a default map configuration nothing is started, but the shared tail
                    // below still runs.
                    if (defaultMapConfig != null) { // Default map is present
                        // The GIS activity is already showing the default map, so only the drawer
                        // is closed and nothing is started.
                        if (this instanceof com.branerix.android.eam.tablet.GIS.activity.GISMapActivity
                                && MapData.getLoadedMapConfigId() != null
                                && GenericUtility.isStringEqual(MapData.getLoadedMapConfigId(),
                                defaultMapConfig.id)) {
                            // USER WANTS TO OPEN MAP VIEW, BUT IT IS ALREADY OPEN.. SO DO NOTHING
                            showHideDrawer(false);
                            return;
                        }

                        GISMapConfiguration selectedMapConfig = GISSettingsManager
                                .getCurrentMapConfig();

                        // The current map configuration wins when it has a non-empty id; otherwise
                        // the default is used.
                        if (selectedMapConfig != null
                                && !GenericUtility.isEmptyString(selectedMapConfig.id)) {
                        } else {
                            selectedMapConfig = defaultMapConfig;
                        }

                        Intent i = new Intent(this,
                                com.branerix.android.eam.tablet.GIS.activity.GISMapActivity.class);

                        // Object ids and the isFromWOEQIP flag from this screen's launch intent
                        // are forwarded so the map can show the same objects.
                        ArrayList<CharSequence> objIdList = getIntent().getCharSequenceArrayListExtra(
                                "GISOBJID");
                        Boolean isFromWOEQPO = getIntent().getBooleanExtra("isFromWOEQIP",
                                false);

                        i.putExtra("MAPCONFIGURATIONID", selectedMapConfig.id);
                        if (objIdList != null && objIdList.size() > 0) {
                            i.putExtra("GISOBJID", objIdList);
                        }
                        i.putExtra("isFromWOEQIP", isFromWOEQPO);

                        // If GISActivity was created earlier then ensuring that
                        // following Activites will be removed
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);

                    }
                } else {
                    DialogUtility.showAlertDialog(this,
                            GenericUtility.getString("You do not have permission to perform this function."),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    return;
                }
                break;
            case ITEM_NO_WR:
                if (PermissionsController.getPermissions("WCWREQ").select) {
                    String failureMsg = "";
                    Intent templatesIntent = new Intent(this,
                            com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity.class);
                    R5EVENTS event = (R5EVENTS) templatesIntent.getSerializableExtra("R5EVENTS");
                    StringBuilder builder = new StringBuilder();
                    // canInsert writes the refusal reason into builder; that text becomes the
                    // alert message when insertion is denied.
                    WorkOrderPermissionController wpc = new WorkOrderPermissionController(event);
                    if (wpc.canInsert("WCWREQ", builder)) {
                        // Sets the shared WR flag before opening the work-request fragment; the
                        // Work Order case clears it again.
                        Flags.WR = true;


                        Intent intent = new Intent(this,
                                com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "WorkRequestViewFragment");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } else {
                        failureMsg = builder.toString();
                        DialogUtility.showAlertDialog(this, failureMsg, GenericUtility.getString("OK"),
                                GenericUtility.getString("EAM Mobile"));
                        return;
                    }
                } else {
                    DialogUtility.showAlertDialog(this,
                            GenericUtility.getString("You do not have permission to perform this function."),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    return;
                }
                break;
            case ITEM_NO_WO:
                if (PermissionsController.getPermissions("WCJOBS").select) {
                    // Finishes this screen when it is already the work order list, so CLEAR_TOP
                    // opens a fresh list instead of returning to the old one.
                    if (this instanceof WorkOrderListViewActivity) {
                        finish();
                    }
                    Flags.WR = false;
                    // Resets the shared record position to 1 before the list opens.
                    Variables.REC_POS_WO_EQUIP = 1;
                    Intent i = new Intent(this, WorkOrderListViewActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    DialogUtility.showAlertDialog(this,
                            GenericUtility.getString("You do not have permission to perform this function."),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    return;
                }
                break;
            case ITEM_NO_EQUIP:
                if (PermissionsController.getPermissions("OCOBJA").select) {
                    if (this instanceof EquipmentListActivity) {
                        finish();
                    }
                    Variables.REC_POS_WO_EQUIP = 1;

                    Intent i = new Intent(this, EquipmentListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    DialogUtility.showAlertDialog(this,
                            GenericUtility.getString("You do not have permission to perform this function."),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    return;
                }
                break;
            case ITEM_NO_ASSETINV:
                if (PermissionsController.getPermissions("OCINVP").select) {
                    if (this instanceof AssetInventoryActivity) {
                        finish();
                    }
                    Variables.REC_POS_WO_EQUIP = 1;

                    Intent i = new Intent(this, AssetInventoryActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    DialogUtility.showAlertDialog(this,
                            GenericUtility.getString("You do not have permission to perform this function."),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    return;
                }
                break;
            case ITEM_NO_HOURSWORKED:
                if (PermissionsController.getPermissions("WCHOUR").select) {
                    Intent i = new Intent(this, HoursWorked.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    DialogUtility.showAlertDialog(this,
                            GenericUtility.getString("You do not have permission to perform this function."),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    return;
                }
                break;
            // Checklist and GIS start nothing here, but they still reach the tail, which finishes
            // a non-main activity.
            case ITEM_NO_CHECKLIST:
                break;
            case ITEM_NO_GIS:
                break;
            case ITEM_NO_BREADCRUMBS:
                if (PermissionsController.getPermissions("BCLBSS").select) {
                    // On the phone app the breadcrumbs screen is not finished here; the tail
                    // finishes it and starts it again.
                    if (this instanceof BreadcrumbsActivity && !Flags.ISPHONEAPP) {
                        finish();
                    }
                    Intent i = new Intent(this, BreadcrumbsActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    DialogUtility.showAlertDialog(this,
                            GenericUtility.getString("You do not have permission to perform this function."),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    return;
                }
                break;
            case ITEM_NO_PHYSICALINV:
                if (PermissionsController.getPermissions("SCPINV").select) {
                    if (this instanceof PhysicalInventoryActivity) {
                        finish();
                    }
                    Intent i = new Intent(this, PhysicalInventoryActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // This entry always opens physical inventory in disconnected mode. The CONN
                    // entry below uses connected mode.
                    i.putExtra("ConnectionMode", ConnectionMode.DisconnectedMode);
                    startActivity(i);
                } else {
                    DialogUtility.showAlertDialog(this,
                            GenericUtility.getString("You do not have permission to perform this function."),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    return;
                }
                break;
            case ITEM_NO_PHYSICALINV_CONN:
                if (PermissionsController.getPermissions("SCPHYS").select) {
                    if (this instanceof PhysicalInventoryActivity) {
                        finish();
                    }
                    // When the server cannot be reached, MainActivity opens instead with the
                    // SHOW_CONNECTED_ERROR action key.
                    if (ReachabilityTest.isEAMServerAvailable()) {
                        Intent i = new Intent(this, PhysicalInventoryActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("ConnectionMode", ConnectionMode.ConnectedMode);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(this, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("intent.action.key", "SHOW_CONNECTED_ERROR");
                        startActivity(i);
                    }
                } else {
                    DialogUtility.showAlertDialog(this,
                            GenericUtility.getString("You do not have permission to perform this function."),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    return;
                }
                break;
            case ITEM_NO_OPERATORCHECKLIST:
                // Passes when either the 11.4 version check or the add right for BCOPCL succeeds;
                // the select right is still required afterwards.
                if ((GenericUtility.enableFeatureForVersion("11.4") | enforceSecurityCheckAddMode("BCOPCL"))) {
                    if (PermissionsController.getPermissions("BCOPCL").select) {
                        if (this instanceof OperatorChecklistViewActivity) {
                            finish();
                        }
                        Intent intent = new Intent(this, OperatorChecklistViewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        DialogUtility.showAlertDialog(this,
                                GenericUtility.getString("You do not have permission to perform this function."),
                                GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                        return;
                    }
                } else {
                    DialogUtility.showAlertDialog(this,
                            GenericUtility.getString("You do not have permission to perform this function."),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    return;
                }
                break;
            case ITEM_NO_PORECEIPTS:
                if (PermissionsController.getPermissions("SCRECV").select) {
                    if (this instanceof POReceiptsListActivity) {
                        finish();
                    }

                    Variables.REC_POS_WO_EQUIP = 1;

                    Intent i = new Intent(this, POReceiptsListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);

                } else {

                    DialogUtility.showAlertDialog(this,
                            GenericUtility.getString("You do not have permission to perform this function."),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    return;
                }

                break;

            case ITEM_NO_RECEIVEASSET:
                // Receive Asset needs both the add right and the select right for SCRECA, and it
                // also needs the server to be reachable.
                if (enforceSecurityCheckAddMode("SCRECA")) {
                    if (PermissionsController.getPermissions("SCRECA").select) {
                        showHideDrawer(false);
                        if (ReachabilityTest.isEAMServerAvailable()) {
                            Intent intent = new Intent(this,
                                    com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity.class);
                            intent.putExtra("FRAGMENT_TAG", "ReceiveAssetViewFragment");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            Intent i = new Intent(this, MainActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("intent.action.key", "SHOW_CONNECTED_ERROR");
                            startActivity(i);
                        }
                    } else {

                        DialogUtility.showAlertDialog(this,
                                GenericUtility.getString("You do not have permission to perform this function."),
                                GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                        return;
                    }

                } else {
                    DialogUtility.showAlertDialog(this,
                            GenericUtility.getString("You do not have permission to perform this function."),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    return;
                }
                break;
            case ITEM_NO_PERMITTOWORK:
                if (PermissionsController.getPermissions("WCPMTW").select) {
                    if (this instanceof com.branerix.android.eam.tablet.activity.PermitToWorkListViewActivity) {
                        finish();
                    }
                    Variables.REC_POS_WO_EQUIP = 1;
                    Intent i = new Intent(this,
                            com.branerix.android.eam.tablet.activity.PermitToWorkListViewActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    DialogUtility.showAlertDialog(this,
                            GenericUtility.getString("You do not have permission to perform this function."),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    return;
                }
                break;

            case ITEM_NO_NOTEBOOK:
                if (PermissionsController.getPermissions("OCMNBK").select) {
                    if (this instanceof NoteBookListActivity) {
                        finish();
                    }
                    Variables.REC_POS_WO_EQUIP = 1;
                    Intent i = new Intent(this, NoteBookListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    DialogUtility.showAlertDialog(this,
                            GenericUtility.getString("You do not have permission to perform this function."),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    return;
                }
                break;

            case ITEM_NO_BATCHBOOKLABOR:
                // The 11.6 version check alone is enough. Without it, both the add right and the
                // select right for WCBOOE are needed.
                if (GenericUtility.enableFeatureForVersion("11.6")
                        || (enforceSecurityCheckAddMode("WCBOOE")
                        && PermissionsController.getPermissions("WCBOOE").select)) {
                    if (this instanceof BatchBookLaborListViewActivity) {
                        finish();
                    }
                    Intent intent = new Intent(this, BatchBookLaborListViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    DialogUtility.showAlertDialog(this,
                            GenericUtility.getString("You do not have permission to perform this function."),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    return;
                }
                break;

            case ITEM_NO_SETTINGS:
                // Settings and manual sync both go through MainActivity, which reads the
                // intent.action.key extra to decide what to do.
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("intent.action.key", "SETTINGS");

                startActivity(i);

                break;

            case ITEM_NO_SYNCDATA:

                // On-demand sync is stopped and disable(false) is called before MainActivity
                // starts the manual sync.
                OnDemandSync.getInstance().stop();
                OnDemandSync.getInstance().disable(false);
                // Reuses the variable i declared in the Settings case, since all cases of a switch
                // share one scope.
                i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("intent.action.key", "SYNCDATA");
                startActivity(i);
                break;

            // The home entry only opens the drawer and returns, skipping the tail, so the current
            // screen stays open.
            case -1: // HOME
                showHideDrawer(true);
                return;
        }

        // Every screen except MainActivity finishes after starting its target, so navigation
        // replaces the current screen. MainActivity stays and only closes the drawer. On the phone
        // app, Breadcrumbs is started again after this screen finishes.
        if (!(this instanceof MainActivity)) {
            Logger.log("Activity Closed", this.getClass().getName());
            finish();
            if (itemNo == ITEM_NO_BREADCRUMBS && Flags.ISPHONEAPP) {

                Intent intent = new Intent(this, BreadcrumbsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                showHideDrawer(false);
            }
        } else {

            showHideDrawer(false);
        }
    }

    /**
     * Needs mDrawerLayout to be set, which only happens when setupDrawer found a drawer layout.
     */
    public void showHideDrawer(Boolean open) {

        if (open) {
            mDrawerLayout.openDrawer(Gravity.START);
        } else {
            mDrawerLayout.closeDrawer(Gravity.START);
        }

    }

    /**
     * Always stores -1, so the next getLastScreen returns -1.
     */
    protected void setLastScreen() {

        GenericUtility.setAppSetting("LAST_SCREEN", String.valueOf(-1));
    }

    /**
     * Returns -1 when nothing is stored; otherwise parses the stored text, and a non-numeric value
     * throws NumberFormatException.
     */
    protected int getLastScreen() {

        int position = -1;
        String last_screen = GenericUtility.getAppSetting("LAST_SCREEN");
        if (!GenericUtility.isStringBlank(last_screen)) {
            position = Integer.valueOf(last_screen);
        }
        return position;
    }

    /**
     * Opens a picker for any image type. The output URI and format extras only describe the
     * requested result. Request code 38 is the code onActivityResult checks.
     */
    protected void getFileForUserImage() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        String photoPath = Environment.getExternalStorageDirectory() + "/sharedresources/*.jpg";

        Uri uri = Uri.fromFile(new File(photoPath));

        intent.setType("image/*");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name());
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 38);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only results carrying a data URI are handled. The picked image is copied to the user's
        // file, and the drawer header is refreshed when the copy succeeds.
        if (requestCode == 38) {

            if (data != null && data.getData() != null) {

                String userImageFile = saveToFileFromURI(Uri.parse(data.getData().toString()),
                        getUserImageFileName());
                if (userImageFile != null) {

                    showUserInfoOnMenu();
                }

            }

        }

    }

    /**
     * Copies the content at targetUri into cacheDir/<login user id>/fileName in 8 KB chunks,
     * overwriting any existing file. It returns the absolute path, or null when no stream opens or
     * a copy error occurs; errors are shown as an alert. The nested finally blocks close the
     * output stream first and the input stream second, even when a write fails.
     */
    @SuppressLint("SetWorldReadable")
    protected String saveToFileFromURI(Uri targetUri, String fileName) {

        String resultImageFilePath = null;
        try {

            InputStream inputStream = Utility.currentActivity.getContentResolver().openInputStream(
                    targetUri);
            if (inputStream != null) {

                // Uses Utility.currentActivity, not this, for the content resolver and cache
                // directory. A logged-in user is required because the folder name comes from the
                // user id.
                File file = new File(Utility.currentActivity.getApplicationContext().getCacheDir()
                        + "/" + GenericUtility.getSessionData().getLogInUser().getId(), fileName);
                file.getParentFile().mkdirs();
                try {
                    FileOutputStream fos = new FileOutputStream(file, false);
                    try {
                        int bytesRead = 0;
                        byte[] buffer = new byte[8 * 1024];
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, bytesRead); // write
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    inputStream.close();
                }

                // setReadable(true, false) grants read access to every user, not only the owner.
                file.setReadable(true, false);

                resultImageFilePath = file.getAbsolutePath();
            }

        } catch (FileNotFoundException e) {
            DialogUtility.showAlertDialog(Utility.currentActivity, e.getMessage(),
                    GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
        } catch (IOException e) {
            DialogUtility.showAlertDialog(Utility.currentActivity, e.getMessage(),
                    GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
        }
        return resultImageFilePath;
    }

    /**
     * The file name is the login user's id plus ".jpg", so user "ABC" gets "ABC.jpg". A logged-in
     * user must exist.
     */
    protected String getUserImageFileName() {

        return GenericUtility.getSessionData().getLogInUser().getId() + ".jpg";
    }

    /**
     * Fills the drawer header with the user's description and job title, the Sync Data label, the
     * profile picture and the version-mismatch icon. In disconnected mode it relies on btnSyncData
     * having been assigned by setupDrawer.
     */
    protected void showUserInfoOnMenu() {

        TextView tvUserName = (TextView) findViewById(R.id.tvUserName);
        TextView tvUserTitle = (TextView) findViewById(R.id.tvUserTitle);

        if (GenericUtility.getSessionData().getLogInUser() != null) {
            tvUserName.setText(GenericUtility.getSessionData().getLogInUser().getDesc());

            tvUserTitle.setText(SQLUtility.getEmployeeJobTitleForUser(GenericUtility
                    .getSessionData().getLogInUser().getId()));
        }

        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            btnSyncData.setText(GenericUtility.getString("Sync Data"));
            btnSyncData.setContentDescription(btnSyncData.getText());
        }

        ImageButton ibUserPic = (ImageButton) findViewById(R.id.ibUserImage);
        if (ibUserPic == null) {
            return;
        }

        // A null path means no saved picture exists, so the ic_profile drawable, looked up by
        // name, is shown instead.
        String userImageFilePath = GenericUtility.getFileAbsolutePath(getUserImageFileName());

        if (userImageFilePath != null) {

            Bitmap userImageBitMap = BitmapFactory.decodeFile(userImageFilePath);
            ibUserPic.setImageBitmap(userImageBitMap);
        } else {

            int logoId = getResources().getIdentifier("drawable/ic_profile", null, getPackageName());
            ibUserPic.setImageDrawable(getResources().getDrawable(logoId));
        }

        // The version-mismatch icon appears only when VersionMisMatchHandler reports a mismatch.
        // Tapping it shows the handler's message, and a blank message does nothing.
        ImageButton imgVersionMismatch = (ImageButton) findViewById(R.id.ivVersionMismatch);

        if (imgVersionMismatch != null) {
            imgVersionMismatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String notificationMsg = VersionMisMatchHandler.getInstance().getNotificationMessage();
                    if (!GenericUtility.isStringBlank(notificationMsg)) {
                        VersionMisMatchHandler.getInstance().showMsgDialog(notificationMsg,
                                GenericUtility.getString("OK"),
                                GenericUtility.getString("EAM Transit"),
                                false);
                    }
                }
            });

            if (VersionMisMatchHandler.getInstance().isVersionMismatch()) {
                imgVersionMismatch.setVisibility(View.VISIBLE);
            } else {
                imgVersionMismatch.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Same click behaviour as the header code above, but the caller decides whether the icon is
     * visible.
     */
    public void showVersionMismatchNotification(boolean show) {

        ImageButton imgVersionMismatch = (ImageButton) findViewById(R.id.ivVersionMismatch);

        if (imgVersionMismatch != null) {
            imgVersionMismatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String notificationMsg = VersionMisMatchHandler.getInstance().getNotificationMessage();
                    if (!GenericUtility.isStringBlank(notificationMsg)) {
                        VersionMisMatchHandler.getInstance().showMsgDialog(notificationMsg,
                                GenericUtility.getString("OK"),
                                GenericUtility.getString("EAM Transit"),
                                false);
                    }
                }
            });

            if (show) {
                imgVersionMismatch.setVisibility(View.VISIBLE);
            } else {
                imgVersionMismatch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs only in disconnected mode. It refreshes the upload badge and last-sync text, then shows
     * the spinner when auto sync is enabled and running or an on-demand sync runs. The animation
     * starts only when none is attached, so repeated calls do not restart the spin.
     */
    protected void showSyncDataOnMenu() {

        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            LinearLayout llSyncData = (LinearLayout) findViewById(R.id.llSyncData);
            if (llSyncData != null) {
                llSyncData.setVisibility(View.VISIBLE);
            }
            mAutoSyncProgress = (TextView) findViewById(R.id.tvAutoSyncProgress);
            mSyncCount = (TextView) findViewById(R.id.tvSyncCount);
            ImageView iv = (ImageView) findViewById(R.id.ivSync);
            setSyncCount();
            refreshSyncDateOnMainMenu();
            if (mAutoSyncProgress != null && iv != null) {
                if ((mAutoSync != null && mAutoSync.isAutoSyncEnabled() && mAutoSync.isRunning())
                        || OnDemandSync.getInstance().isRunning()) {

                    mAutoSyncProgress.setVisibility(View.VISIBLE);
                    iv.setVisibility(View.VISIBLE);

                    if (iv.getAnimation() == null) {

                        RotateAnimation rotateAnimation = new RotateAnimation(ROTATE_FROM,
                                ROTATE_TO, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);

                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        rotateAnimation.setDuration(5000);
                        iv.setColorFilter(ContextCompat.getColor(this, R.color.emerald));
                        iv.startAnimation(rotateAnimation);
                    }

                } else {

                    mAutoSyncProgress.setVisibility(View.INVISIBLE);
                    iv.setVisibility(View.INVISIBLE);
                    // Clearing the animation here lets the next running state start a fresh one.
                    iv.clearAnimation();
                }

            }
        }
    }

    /**
     * Shows the pending upload count from UploadHelper, for example "3" for three uploads, and
     * hides the badge when the count is zero or less.
     */
    private void setSyncCount() {
        if (mSyncCount != null) {
            int uploadCount = UploadHelper.getUploadCount();
            if (uploadCount > 0) {
                String countVal = String.valueOf(uploadCount);
                mSyncCount.setVisibility(View.VISIBLE);
                mSyncCount.setText(countVal);
            } else {
                mSyncCount.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Receives progress as a percentage; 45 gives "45%" because %% prints a literal percent sign.
     * The progress label's visibility is set twice, and the second rule wins when the Sync Data
     * button exists: then the label shows only while an on-demand sync runs.
     */
    public void updateAutoSyncProgress(final Integer pProgress) {

        if (mAutoSyncProgress != null) {
            mAutoSyncProgress.setText(String.format("%s%%", String.valueOf(pProgress)));

            mAutoSyncProgress
                    .setVisibility((!mAutoSync.isRunning() && !OnDemandSync.getInstance().isRunning()) ? View.INVISIBLE
                            : View.VISIBLE);
        }

        // On the GIS screen, the map fragment's file-loading indicator mirrors whether either sync
        // is running.
        if (Utility.currentActivity instanceof com.branerix.android.eam.tablet.GIS.activity.GISMapActivity) {
            GISMapFragment gisMapFragment = mAutoSync.getmGISMapFragment();
            if (gisMapFragment != null) {
                gisMapFragment.showLoadFilesIndicator((!mAutoSync.isRunning() && !OnDemandSync.getInstance().isRunning()) ? false : true);
            }
        }

        // Update ManualSync progress
        Button manualSyncButton = (Button) findViewById(R.id.btnSyncData);
        if (null != manualSyncButton && null != mAutoSyncProgress) {
            mAutoSyncProgress.setVisibility(OnDemandSync.getInstance().isRunning() ? View.VISIBLE
                    : View.INVISIBLE);
        }

        ImageView iv = (ImageView) findViewById(R.id.ivSync);
        if (iv != null) {
            if (!mAutoSync.isRunning() && !OnDemandSync.getInstance().isRunning()) {
                iv.clearColorFilter();

                iv.setVisibility(View.INVISIBLE);
                iv.clearAnimation();
            } else {

                // The setup screen never shows the spinning icon.
                if (!(this instanceof SetupActivity)) {

                    setAnimation(iv);
                    iv.setVisibility(View.VISIBLE);

                    if (iv.getAnimation() == null) {

                        RotateAnimation rotateAnimation = new RotateAnimation(ROTATE_FROM,
                                ROTATE_TO, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);

                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        rotateAnimation.setDuration(5000);
                        iv.setColorFilter(ContextCompat.getColor(this, R.color.emerald));
                        iv.startAnimation(rotateAnimation);
                    }

                }
            }
        }
        // When progress reaches 100 and the app is in the foreground, the completion toast is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pProgress == 100 && !Utility.isApplicationBroughtToBackground()) {
                    displayAutosyncMessage();
                }
            }
        });

        // The badge and last-sync text are refreshed after every progress update.
        setSyncCount();
        refreshSyncDateOnMainMenu();
    }

    /**
     * Does nothing on the setup screen. Otherwise it cancels the previous toast and shows a new
     * long toast near the top of the screen, offset 100 pixels in each direction. It uses the
     * application context.
     */
    private void displayAutosyncMessage() {
        if (this instanceof SetupActivity) {
            return;
        }

        if (mToast != null)
            mToast.cancel();

        mToast = Toast.makeText(GenericUtility.getApplicationContext(),
                GenericUtility.getString("Auto sync is completed."), Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.TOP, 100, 100);
        mToast.show();
    }

    /**
     * Starts the green spin only when the view has no animation yet, so an animation already
     * running keeps going.
     */
    private void setAnimation(final ImageView iv) {

        if (iv.getAnimation() == null) {

            RotateAnimation rotateAnimation = new RotateAnimation(ROTATE_FROM, ROTATE_TO,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(5000);
            iv.setColorFilter(ContextCompat.getColor(this, R.color.emerald));
            iv.startAnimation(rotateAnimation);
        }
    }

    /**
     * The extra defaults to false, so intents without it leave pending push messages untouched.
     */
    public void clearNotificationMessages(Intent pIntent) {
        boolean clearMessages = pIntent.getBooleanExtra("CLEAR_NOTIFICATION_MESSAGES",
                false);
        if (clearMessages) {
            FCMNotificationManager.clearMessages();
        }
    }

    /**
     * Intents delivered to an existing instance get the same clearing check as the launch intent
     * in onCreate.
     */
    @Override
    protected void onNewIntent(Intent pIntent) {
        clearNotificationMessages(pIntent);
        super.onNewIntent(pIntent);
    }

    public enum NotificationType {
        openLogInActivity
    }

    /**
     * pTag[0] names the action to open. A true pShouldShowMsg opens the matching connected screen,
     * and unknown tags do nothing. A false value shows the network-required alert on the current
     * activity.
     */
    @Override
    public void connectionCheck(Object[] pTag, Boolean pShouldShowMsg) {
        if (pShouldShowMsg) {
            if (GenericUtility.isStringEqual(pTag[0].toString(), "OpenAction")) {
                Intent intent = new Intent(this,
                        OperatorChecklistViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (GenericUtility.isStringEqual(pTag[0].toString(), "ReceiveAssetOpenAction")) {
                Intent intent = new Intent(this,
                        com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity.class);
                intent.putExtra("FRAGMENT_TAG", "ReceiveAssetViewFragment");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (GenericUtility.isStringEqual(pTag[0].toString(), "PhysicalInventoryOpenAction")) {
                Intent i = new Intent(this, PhysicalInventoryActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("ConnectionMode", ConnectionMode.ConnectedMode);
                startActivity(i);
            }
        } else {
            String mErrorOnCheckReachbilityMessage = GenericUtility
                    .getString("This feature is only available when there is a network connection.");
            Utility.currentActivity.showAlertBox(mErrorOnCheckReachbilityMessage);
        }
    }

    /**
     * Asks a new PermissionsController whether the table allows inserts. The reason text written
     * into builder is not used.
     */
    private Boolean enforceSecurityCheckAddMode(String pTableName) {
        StringBuilder builder = new StringBuilder();
        PermissionsController ac = new PermissionsController();
        boolean accessFlag = ac.canInsert(pTableName, builder);
        return accessFlag;
    }

    /**
     * Shows the MSG entry of the notification's userInfo as an alert on whichever activity is
     * current, not necessarily this one.
     */
    public void ShowMsg(NotificationData pNotificationData) {
        final String notificationMsg = (String) pNotificationData.userInfo.get("MSG");
        Utility.currentActivity.showAlertBox(notificationMsg);
    }

    /**
     * Can return null once stopAutoSync has run after a logout broadcast.
     */
    public AutoSync getAutoSyncInstance() {
        return mAutoSync;
    }

}
