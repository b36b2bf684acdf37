package com.branerix.android.eam.tablet;

import android.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.LogInActivity;
import com.branerix.android.eam.tablet.activity.LogSetupActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.SyncConfigActivity;
import com.branerix.android.eam.tablet.activity.TranscLogActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderListViewActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderViewActivity;
import com.branerix.android.eam.tablet.adapter.CustomPagerAdapter;
import com.branerix.android.eam.tablet.custom.AutoSync;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.RecordView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sync, upload and the transaction queue. */
public class SyncTest extends AppTest {

    /**
     * Settings, Sync Data, Full Sync: signs in again, uploads, downloads, reopens the first
     * screen; the sync configuration is not shown again. This user has no interval
     * (user or MOBASYNC), so no background sync. A sync that loses the server mid-download
     * logs the grids left as aborted; with the server back, the next Full Sync completes.
     */
    @Test
    public void fullSync() throws Exception {
        MainActivity main = loginAndSync("TECH1", "tech123");
        assertFalse(AutoSync.getInstance(main).isAutoSyncEnabled());
        int requests = count(serverLog(), "grid BCTABP_IPAD");
        settings(main, "Sync Data", "Full Sync");
        firstScreen = null;
        waitUntilSynced(main);
        assertTrue(count(serverLog(), "grid BCTABP_IPAD") > requests);
        assertTrue(rows("select * from R5EVENTS").fieldValues.size() > 0);
        assertEquals(1, syncConfigScreens);

        // The server is lost from grid WCTASK on: the grids left are aborted; back, it syncs again
        int tasks = count(serverLog(), "grid WCTASK");
        settings(main, "Sync Data", "Full Sync");
        waitUntil(() -> count(serverLog(), "grid WCTASK") > tasks, 30000);
        serverLost();
        waitUntil(() -> main.mProgress == null && !rows("select * from R5SYNCLOG where SNL_STATUS = 'Aborted'").fieldValues.isEmpty(), 30000);
        serverBack();
        settings(main, "Sync Data", "Full Sync");
        firstScreen = null;
        waitUntilSynced(main);
        assertTrue(count(serverLog(), "grid WCTASK") > tasks + 1);
        assertTrue(rows("select * from R5SYNCLOG where SNL_STATUS = 'Aborted'").fieldValues.isEmpty());
    }

    /** The first sign-in syncs on its own and shows the sync configuration once. */
    @Test
    public void initialSync() {
        loginAndSync("TECH1", "tech123");
        assertEquals(1, syncConfigScreens);
        assertEquals("true", GenericUtility.getAppSetting("SYNCONFIGDISPLAYED"));
        assertTrue(rows("select * from R5EVENTS").fieldValues.size() > 0);
        assertTrue(rows("select * from R5PERMISSIONS").fieldValues.size() > 0);
    }

    /**
     * A change queued on the device (the user's sync configuration) goes up with
     * Upload Only; after the user data is restored, the next sync brings it back from the server.
     */
    @Test
    public void uploadOnlyThenTheServerReturnsTheChange() {
        MainActivity main = loginAndSync("SYNC1", "sync123");
        SyncConfigActivity config = openSyncConfig(main);
        CheckBox stores = config.getWindow().getDecorView().findViewWithTag("GRID_SCSTOR");
        stores.setChecked(!stores.isChecked());
        boolean storesDown = stores.isChecked();
        config.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> queued() == 1, 10000);
        config.findViewById(R.id.ibClose).performClick();
        backToMain();

        settings(main, "Sync Data", "Upload Only");
        waitUntil(() -> queued() == 0 && main.mProgress == null, 20000);
        assertTrue(serverLog().contains("connector DAOConfigsettings: stored a row in R5CONFIGSETTINGS"));
        // the upload is over: the screen is no longer kept on
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        restoreUserData(main);
        assertTrue(userSyncConfig("SYNC1").contains("{\"FUNC\":\"SCSTOR\",\"DOWN\":\"" + (storesDown ? "Y" : "N") + "\""));
    }

    /** The background sync of a user with an interval uploads what is queued and downloads. */
    @Test
    public void autoSync() throws Exception {
        MainActivity main = loginAndSync("SYNC1", "sync123");
        AutoSync autoSync = AutoSync.getInstance(main);
        assertTrue(autoSync.isAutoSyncEnabled());
        SyncConfigActivity config = openSyncConfig(main);
        config.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> queued() == 1, 10000);
        config.findViewById(R.id.ibClose).performClick();
        backToMain();
        int downloads = count(serverLog(), "grid BCTABP_IPAD");

        autoSyncTimerFires(autoSync);
        waitUntil(() -> queued() == 0 && !autoSync.isRunning() && count(serverLog(), "grid BCTABP_IPAD") > downloads, 60000);

        // The server is lost from grid WCTASK on; back, the next background sync completes and
        // ends the sessions of both
        int tasks = count(serverLog(), "grid WCTASK");
        autoSyncTimerFires(autoSync);
        waitUntil(() -> count(serverLog(), "grid WCTASK") > tasks, 30000);
        serverLost();
        waitUntil(() -> !autoSync.isRunning(), 30000);
        serverBack();
        deviceKept();
        autoSyncTimerFires(autoSync);
        waitUntil(() -> !autoSync.isRunning() && count(serverLog(), "grid WCTASK") > tasks + 1 && Variables.SESSION_LIST.isEmpty(), 60000);
    }

    /** Below the battery level MOBSYBAT (20 %) the background sync is skipped. */
    @Test
    public void noAutoSyncOnLowBattery() throws Exception {
        MainActivity main = loginAndSync("SYNC1", "sync123");
        SyncConfigActivity config = openSyncConfig(main);
        config.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> queued() == 1, 10000);
        config.findViewById(R.id.ibClose).performClick();
        backToMain();
        battery(10);
        int downloads = count(serverLog(), "grid BCTABP_IPAD");
        Object timer = field(AutoSync.getInstance(main), "mTimer");
        autoSyncTimerFires(AutoSync.getInstance(main));
        assertFalse(AutoSync.getInstance(main).isRunning());
        assertEquals(1, queued());
        assertEquals(downloads, count(serverLog(), "grid BCTABP_IPAD"));
        // the skipped sync is timed again
        assertTrue(field(AutoSync.getInstance(main), "mTimer") != null && field(AutoSync.getInstance(main), "mTimer") != timer);
    }

    /**
     * The transaction log lists a queued change and shows the first; this type (a sync
     * configuration) cannot be changed there, and deleting it removes it from the queue.
     */
    @Test
    public void transactionLog() {
        MainActivity main = loginAndSync("SYNC1", "sync123");
        SyncConfigActivity config = openSyncConfig(main);
        config.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> queued() == 1, 10000);
        config.findViewById(R.id.ibClose).performClick();
        backToMain();

        settings(main, "Sync Data", "Transaction Log");
        TranscLogActivity log = (TranscLogActivity) nextStartedActivity(main);
        assertTrue(screenText(log).contains("R5CONFIGSETTINGS"));
        // the first item shows: a sync configuration cannot be changed here, only deleted
        assertTrue(screenText(log).contains("This type of transaction cannot be modified here."));
        assertFalse(log.findViewById(R.id.ibSave).isEnabled());
        log.findViewById(R.id.ibDelete).performClick();
        clickDialog("Delete");
        waitUntil(() -> queued() == 0, 10000);
    }

    /**
     * Fix and resave: a work order change waiting in the queue is opened in the transaction
     * log, corrected and saved again; the queue keeps one change of it, which Upload Only sends.
     */
    @Test
    public void transactionLogResave() throws Exception {
        MainActivity main = loginAndSync("TECH1", "tech123");
        main.openExecuteNavItem(2, 0);
        WorkOrderListViewActivity list = (WorkOrderListViewActivity) nextStartedActivity(main);
        PullToRefreshListView pull = list.findViewById(R.id.lvWOList);
        waitUntil(() -> pull.getGridData() != null && pull.getRefreshableView().getAdapter() != null
                && pull.getGridData().fieldValues.size() > 0, 15000);
        String code = pull.getGridData().getFieldAsString("EVT_CODE", 0);
        ListView woRows = pull.getRefreshableView();
        // position 0 is the pull-to-refresh header
        woRows.performItemClick(woRows.getAdapter().getView(1, null, woRows), 1, 1);
        WorkOrderViewActivity wo = (WorkOrderViewActivity) nextStartedActivity(list);
        waitUntil(() -> String.valueOf(wo.getTitle()).contains(code), 10000);
        Fragment[] header = new Fragment[1];
        waitUntil(() -> (header[0] = ((CustomPagerAdapter) field(wo, "mAdapterViewPager")).getPanel(0)) != null
                && header[0].getView() != null, 10000);
        ((ScreenRenderer) field(header[0], "mScreenRenderer")).getField("EDITBUTTON").performClick();
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(wo);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> form.mRecordData != null, 10000);
        typeField(form, "EVT_DESC", "Pump seal: wrong part");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(edit::isFinishing, 10000);
        assertEquals(1, queued());
        // the user closes the work order and its list
        backToMain();

        settings(main, "Sync Data", "Transaction Log");
        TranscLogActivity log = (TranscLogActivity) nextStartedActivity(main);
        RecordView item = log.findViewById(R.id.llTrnscLogRecordView);
        waitUntil(() -> item.findViewWithTag("EVT_DESC") != null && log.mProgress == null, 10000);
        typeField(item, "EVT_DESC", "Pump seal replaced");
        log.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> "Pump seal replaced".equals(rows("select EVT_DESC from R5EVENTS where EVT_CODE = '" + code + "'")
                .getFieldAsString("EVT_DESC", 0)) && log.mProgress == null, 10000);
        assertEquals(1, queued());
        log.findViewById(R.id.ibClose).performClick();
        backToMain();

        settings(main, "Sync Data", "Upload Only");
        waitUntil(() -> queued() == 0 && main.mProgress == null, 20000);
        assertTrue(rows("select * from R5ERRORLOG").fieldValues.isEmpty());
    }

    /** A mobile administrator edits the sync configuration of a group; the change is queued for it. */
    @Test
    public void syncConfigForGroup() {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        SyncConfigActivity config = openSyncConfig(main);
        ListView groups = config.findViewById(R.id.groupslistview);
        assertEquals("GROUPS", groups.getAdapter().getItem(2));
        // rows: USER, the user, GROUPS, then the groups
        groups.performItemClick(groups.getAdapter().getView(3, null, groups), 3, 3);
        waitUntil(() -> config.mProgress == null, 10000);
        config.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> queued() == 1, 10000);
        assertEquals("*", rows("select CFS_USER from R5CONFIGSETTINGS where DMLTYPE <> 'N'").getFieldAsString("CFS_USER", 0));
    }

    /** A user without AllowMobileSettings sees the configuration but cannot save it. */
    @Test
    public void syncConfigNeedsAllowMobileSettings() {
        MainActivity main = loginAndSync("TECH1", "tech123");
        SyncConfigActivity config = openSyncConfig(main);
        assertFalse(config.findViewById(R.id.ibSave).isEnabled());
        assertEquals(2, ((ListView) config.findViewById(R.id.groupslistview)).getAdapter().getCount());
    }

    /** Restore User Data wipes the user's local data and syncs it again from the server. */
    @Test
    public void restoreUserData() {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        new DBManager().executeNonQuery("DELETE FROM R5EVENTS");
        restoreUserData(main);
        assertTrue(rows("select * from R5EVENTS").fieldValues.size() > 0);
    }

    /** From 11.7 a user the server does not allow to restore gets a refusal. */
    @Test
    public void restoreNeedsTheServersPermission() {
        MainActivity main = loginAndSync("TECH1", "tech123");
        settings(main, "Restore User Data", null);
        waitUntil(() -> String.valueOf(dialogText()).startsWith("You do not have sufficient privileges"), 15000);
    }

    /**
     * With the log turned on (log setup, on the sign-in screen), Settings, Upload Log: the
     * zipped device log goes to the server as a document.
     */
    @Test
    public void uploadLog() {
        MainActivity signedIn = loginAndSync("TECH1", "tech123");
        settings(signedIn, "Sign Out", null);
        LogInActivity login = (LogInActivity) nextStartedActivity(signedIn);
        login.findViewById(R.id.rlRelativeLayout).performLongClick();
        LogSetupActivity logSetup = (LogSetupActivity) nextStartedActivity(login);
        ((CheckBox) logSetup.findViewById(R.id.checkBoxEnableLog)).setChecked(true);
        logSetup.findViewById(R.id.buttonDone).performClick();
        MainActivity main = logIn(login, "TECH1", "tech123");

        settings(main, "Upload Log", null);
        waitUntil(() -> main.mProgress == null && serverLog().contains("upload TECH1_"), 20000);
        assertNull(dialogText());
    }

    /** The auto sync timer (5 minutes for SYNC1) fires: its task runs. */
    private static void autoSyncTimerFires(AutoSync autoSync) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<?> task = Class.forName(AutoSync.class.getName() + "$AutoSyncTask").getDeclaredConstructor(AutoSync.class);
        task.setAccessible(true);
        ((TimerTask) task.newInstance(autoSync)).run();
        waitUntil(() -> true, 0);
    }

    /** Settings, Sync Config, with the configuration shown. */
    private SyncConfigActivity openSyncConfig(MainActivity main) {
        settings(main, "Sync Config", null);
        SyncConfigActivity config = (SyncConfigActivity) nextStartedActivity(main);
        waitUntil(() -> config.mProgress == null && config.getWindow().getDecorView().findViewWithTag("GRID_WCJOBS") != null, 10000);
        return config;
    }

    /** Settings, Restore User Data, OK, keep the basemaps: the main screen starts again and syncs. */
    private void restoreUserData(MainActivity main) {
        settings(main, "Restore User Data", null);
        waitUntil(() -> String.valueOf(dialogText()).startsWith("Restoring the user data will delete"), 15000);
        clickDialog("OK");
        clickDialog("No");
        mainController.pause().stop().destroy();
        mainScreen(nextStartedIntent(main, 5000));
    }

    private static String userSyncConfig(String user) {
        return rows("select CFS_XMLCONFIG from R5CONFIGSETTINGS where CFS_CODE = 'SYNCON_IPAD' and CFS_USER = '" + user + "'")
                .getFieldAsString("CFS_XMLCONFIG", 0);
    }

    /** Types into the text field the record view made for the given field. */
    private static void typeField(RecordView form, String field, String text) {
        View view = form.findViewWithTag(field);
        ((EditText) (view instanceof EditText ? view : view.findViewById(R.id.etTxt))).setText(text);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** The server is lost: its stand-in stops. */
    static void serverLost() throws Exception {
        ProcessHandle server = ProcessHandle.of(Long.parseLong(System.getProperty("eam.test.server.pid"))).get();
        server.destroy();
        server.onExit().get();
    }

    /** The server is back: its stand-in starts again on its port, from its seed data. */
    static void serverBack() {
        startServer(Integer.parseInt(serverUrl().replaceAll(".*:", "")), Integer.parseInt(ionUrl().replaceAll(".*:", "")));
    }

    /**
     * The server back knows this device, as a server keeps its device register: the stand-in, started
     * again from its seed data, is given it as the app's sign-in gives it (LoginController.addDevice).
     */
    static void deviceKept() {
        int registered = count(serverLog(), "registered (not used");
        QueryParameters device = new QueryParameters();
        device.addField("PRINTERCODE", 1);
        device.addField("DESTINATION", Variables.DEVICE_ID);
        device.addField("TYPECODE", "ATAB");
        device.addField("ORGANIZATIONCODE", "ORG1");
        new Query().runRequest("AddPrinter", device);
        waitUntil(() -> count(serverLog(), "registered (not used") > registered, 15000);
    }

    private static int queued() {
        return rows("select * from R5QUEUE").fieldValues.size();
    }

    private static GridData rows(String sql) {
        return new DBManager().getData(sql);
    }

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
