package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.VerMisMatch.VersionMisMatchHandler;
import com.branerix.android.eam.tablet.activity.FirstrunActivity;
import com.branerix.android.eam.tablet.activity.LogInActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.SetupActivity;
import com.branerix.android.eam.tablet.activity.SplashActivity;
import com.branerix.android.eam.tablet.activity.SyncConfigActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderListViewActivity;
import com.branerix.android.eam.tablet.custom.AutoSync;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the EAM server stand-in (one per JVM) and the steps a user takes from the
 * program's start, on the app's own screens. Each test runs in a fresh app process (AppTest.Runner).
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {

    /**
     * Robolectric's runner, giving each test its own sandbox: a new app process. The app keeps its
     * state in static fields (open database connections, the session, the login info), which one
     * shared sandbox would carry from one test into the next. The sandbox of the test before is
     * shut down, so that only one is held.
     */
    public static class Runner extends RobolectricTestRunner {

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /** A package of no class, named after the test, makes the sandbox key of each test its own. */
        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedPackage("process." + method.getDeclaringClass().getName() + "." + method.getName())
                    .build();
        }

        @Override
        protected AndroidSandbox getSandbox(FrameworkMethod method) {
            AndroidSandbox sandbox = super.getSandbox(method);
            shutDownSandboxesBut(sandbox);
            return sandbox;
        }

        /** Shuts down every sandbox this JVM keeps but the one given (null: all of them). */
        @SuppressWarnings("unchecked")
        private void shutDownSandboxesBut(AndroidSandbox sandbox) {
            try {
                Field managerField = RobolectricTestRunner.class.getDeclaredField("sandboxManager");
                managerField.setAccessible(true);
                Object manager = managerField.get(this);
                Field sandboxesField = SandboxManager.class.getDeclaredField("sandboxesByKey");
                sandboxesField.setAccessible(true);
                synchronized (manager) {
                    Iterator<AndroidSandbox> others = ((Map<?, AndroidSandbox>) sandboxesField.get(manager)).values().iterator();
                    while (others.hasNext()) {
                        AndroidSandbox other = others.next();
                        if (other != sandbox) {
                            others.remove();
                            other.shutdown();
                        }
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Each test class starts on a new server stand-in, holding its seed data only: what the
         * tests of another class uploaded does not reach it.
         */
        @Override
        public void run(RunNotifier notifier) {
            String server = System.clearProperty(SERVER_PROPERTY);
            if (server != null) {
                ProcessHandle.of(Long.parseLong(server)).ifPresent(ProcessHandle::destroy);
            }
            System.clearProperty(PORT_PROPERTY);
            // surefire reruns a failed test with a new runner: it gets a new app process too
            shutDownSandboxesBut(null);
            super.run(notifier);
        }
    }

    /** Held in system properties, so that every Robolectric sandbox of this JVM finds the same server. */
    private static final String PORT_PROPERTY = "eam.test.server.port";
    private static final String SERVER_PROPERTY = "eam.test.server.pid";
    private static final String ION_PORT_PROPERTY = "eam.test.ion.port";

    protected static final String DEVICE_KEY = "robo0000device01";

    protected static synchronized String serverUrl() {
        String port = System.getProperty(PORT_PROPERTY);
        if (port == null) {
            System.setSecurityManager(new NoExitFromCrashes());
            port = String.valueOf(startServer());
            System.setProperty(PORT_PROPERTY, port);
        }
        return "http://127.0.0.1:" + port;
    }

    /** The ION sign-in stand-in the server stand-in runs beside it (HTTPS, its own certificate). */
    protected static String ionUrl() {
        serverUrl();
        return "https://127.0.0.1:" + System.getProperty(ION_PORT_PROPERTY);
    }

    private static int startServer() {
        try {
            int port;
            int ionPort;
            try (ServerSocket socket = new ServerSocket(0); ServerSocket ion = new ServerSocket(0)) {
                port = socket.getLocalPort();
                ionPort = ion.getLocalPort();
            }
            System.setProperty(ION_PORT_PROPERTY, String.valueOf(ionPort));
            return startServer(port, ionPort);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the server stand-in on these ports, from its seed data (its log goes on), and waits for it. */
    protected static int startServer(int port, int ionPort) {
        try {
            File log = new File("target/eam-server-" + port + ".log");
            final Process server = new ProcessBuilder("python3", "stubs/server/eam_server.py", String.valueOf(port), String.valueOf(ionPort))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            System.setProperty(SERVER_PROPERTY, String.valueOf(server.pid()));
            long end = System.currentTimeMillis() + 30000;
            while (true) {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    return port;
                } catch (java.io.IOException e) {
                    if (!server.isAlive() || System.currentTimeMillis() > end) {
                        throw new IllegalStateException("The EAM server stand-in did not start; see " + log);
                    }
                    Thread.sleep(100);
                }
            }
        } catch (java.io.IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device: it has an ANDROID_ID (the app's device key when there is no advertising id) and a
     * charged battery, and the user allows what the app asks for on its first screens (location,
     * storage, camera).
     */
    @Before
    public void device() throws PackageManager.NameNotFoundException {
        if (new File("/tmp/eam.debug").exists()) { org.robolectric.shadows.ShadowLog.stream = System.out; com.branerix.android.eam.common.config.Flags.DEBUGMODE = true; }
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_KEY);
        battery(80);
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /**
     * The test's app process ends, and the timers it scheduled (the session timeout, the version
     * check, the background sync) with it; left running they would keep the process's classes.
     */
    @After
    public void endProcess() {
        ((EAMAndroidApplication) RuntimeEnvironment.getApplication()).stopTimer();
        if (mainController != null) {
            AutoSync.getInstance(mainController.get()).stop();
            VersionMisMatchHandler.getInstance().stopTimer();
        }
    }

    /**
     * From the program's start: splash, first-run "Manually Configure", setup (server, org), login,
     * then the main screen with its initial full sync, answering the sync screens it shows once.
     */
    protected MainActivity loginAndSync(String user, String password) {
        String url = serverUrl();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        FirstrunActivity firstrun = (FirstrunActivity) nextStartedActivity(splash);

        firstrun.findViewById(R.id.btnManConfig).performClick();
        SetupActivity setup = (SetupActivity) nextStartedActivity(firstrun);
        type(setup, R.id.etServerAddr, url);
        type(setup, R.id.etOrganization, "ORG1");
        setup.findViewById(R.id.btnDone).performClick();
        assertTrue("setup finished", setup.isFinishing());
        shadowOf(firstrun).receiveResult(setup.getIntent(), shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());

        LogInActivity login = (LogInActivity) nextStartedActivity(firstrun);
        return logIn(login, user, password);
    }

    /** Types user and password on the login screen, signs in and follows to the synced main screen. */
    protected MainActivity logIn(LogInActivity login, String user, String password) {
        type(login, R.id.etUsername, user);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return mainScreen(nextStartedIntent(login, 30000));
    }

    /** Shows the main screen the intent starts and waits until the sync it runs is finished. */
    protected MainActivity mainScreen(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        firstScreen = null;
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitUntilSynced(mainController.get());
        return mainController.get();
    }

    /**
     * Follows a full sync that the main screen runs: shows the screens it opens once (sync
     * configuration: saved as it comes), until the sync has stored its end (SYNSTDISC) and the
     * main screen has built its menu and opened the user's first screen (kept in firstScreen).
     */
    protected void waitUntilSynced(MainActivity mainActivity) {
        ActivityController<MainActivity> main = mainController;
        waitUntil(() -> {
            Intent next = shadowOf(Utility.currentActivity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(SyncConfigActivity.class.getName())) {
                main.pause().stop();
                ActivityController<SyncConfigActivity> config = Robolectric.buildActivity(SyncConfigActivity.class, next).setup();
                syncConfigScreens++;
                waitUntil(() -> config.get().mProgress == null, 15000);
                config.get().findViewById(R.id.ibSave).performClick();
                waitUntil(() -> config.get().isFinishing(), 15000);
                // as on a device: the screen below resumes before the finished one is destroyed
                config.pause();
                main.restart().resume();
                config.stop().destroy();
            } else if (next != null) {
                firstScreen = next;
            }
            String message = dialogText();
            assertFalse("The sync failed: " + new DBManager().getData("select SNL_GRIDNAME, SNL_STATUS_MSG from R5SYNCLOG").fieldValues
                    .stream().map(java.util.Arrays::toString).collect(java.util.stream.Collectors.joining("; ")),
                    message != null && message.startsWith("Sync failed"));
            return "1".equals(GenericUtility.getAppSetting("SYNSTDISC")) && main.get().mProgress == null
                    && firstScreen != null;
        }, 60000);
    }

    /** The main screen that logIn reached, to pause and resume it around the screens it opens. */
    protected ActivityController<MainActivity> mainController;

    /** The screen the main screen opened after its sync (the user's first screen). */
    protected Intent firstScreen;

    /** How many times a sync showed the sync configuration screen. */
    protected int syncConfigScreens;

    /** The user closed the screen on top of the main screen: the main screen shows again. */
    protected void backToMain() {
        mainController.pause().stop().restart().resume();
    }

    /** The device's battery level, in percent. */
    protected static void battery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** The intent the launcher starts the app with. */
    protected static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Opens Settings from the main screen's menu and taps the item named group, then, when child is
     * given, its child item (Sync Data: Upload Only, Full Sync, Transaction Log; Organization: an
     * organization).
     */
    protected static void settings(MainActivity main, String group, String child) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ExpandableListView list = popup.getContentView().findViewById(R.id.settingslist);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (group.equals(adapter.getGroup(g))) {
                adapter.getGroupView(g, false, null, list).performClick();
                for (int c = 0; child != null && c < adapter.getChildrenCount(g); c++) {
                    if (child.equals(((String[]) adapter.getChild(g, c))[0])) {
                        View row = adapter.getChildView(g, c, false, null, list);
                        ((ExpandableListView.OnChildClickListener) adapter).onChildClick(list, row, g, c, c);
                        return;
                    }
                }
                assertTrue("Settings " + group + " has no item " + child, child == null);
                return;
            }
        }
        fail("Settings has no item " + group);
    }

    /** What the server stand-in logged so far (it notes registrations, uploads and faults). */
    protected static String serverLog() {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File("target/eam-server-" + System.getProperty(PORT_PROPERTY) + ".log").toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The app's crash handler (set by the sign-in screen) ends the process; here a crash is kept
     * and fails the test that waits for the app.
     */
    private static volatile Throwable crash;

    private static void watchCrashes() {
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashWatcher)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashWatcher());
        }
        if (crash != null) {
            Throwable t = crash;
            crash = null;
            throw new AssertionError("The app crashed", t);
        }
    }

    /**
     * A test's app process is a sandbox in the one test JVM: a crash in a thread of an earlier
     * test's process that reaches the app's crash handler (set by the sign-in screen, it calls
     * System.exit) must not end the JVM. Everything else is allowed.
     */
    private static class NoExitFromCrashes extends SecurityManager {
        @Override
        public void checkPermission(java.security.Permission perm) {
        }

        @Override
        public void checkPermission(java.security.Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                if (e.getClassName().equals(ExceptionHandler.class.getName())) {
                    throw new SecurityException("The app's crash handler may not end the test JVM");
                }
            }
        }
    }

    /** Keeps crashes of this test's app process (threads of an earlier test's process are left out). */
    private static class CrashWatcher implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            if (thread.getContextClassLoader() == AppTest.class.getClassLoader()) {
                crash = e;
            }
        }
    }

    /** Idles the main looper until cond holds; replies arrive from background threads. */
    protected static void waitUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            watchCrashes();
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                Activity top = Utility.currentActivity;
                fail("Timed out after " + timeoutMs + " ms; the screen is " + (top == null ? "none"
                        : top.getClass().getSimpleName() + (top.isFinishing() ? " (finishing)" : "") + ":\n" + screenText(top))
                        + "dialog: " + dialogText());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static Activity nextStartedActivity(Activity from) {
        return nextStartedActivity(from, 15000);
    }

    /** Builds (create, start, resume) the next activity that from starts, as the system would. */
    protected static Activity nextStartedActivity(Activity from, long timeoutMs) {
        Intent next = nextStartedIntent(from, timeoutMs);
        assertTrue(from.getClass().getSimpleName() + " started " + next, next.getComponent() != null);
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the next activity that from starts. */
    protected static Intent nextStartedIntent(Activity from, long timeoutMs) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** The message of the alert dialog shown last that is still showing, or null. */
    protected static String dialogText() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage());
            }
        }
        return null;
    }

    /** Taps the button with the given text on the alert dialog that shows last. */
    protected static void clickDialog(String button) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
                    Button b = ((AlertDialog) shown.get(i)).getButton(which);
                    if (b != null && button.contentEquals(b.getText())) {
                        b.performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
                fail("The dialog \"" + dialogText() + "\" has no button " + button);
            }
        }
        fail("No dialog shows");
    }

    /** The visible texts of the activity's window, one a line. */
    protected static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    protected static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }


    /** Taps the row of the list of values in the popup whose first column is code. */
    protected static void pickRow(PopupWindow popup, String code) {
        ListView rows = popup.getContentView().findViewById(R.id.lvlovlist);
        int[] at = { -1 };
        waitUntil(() -> {
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                Object row = rows.getAdapter().getItem(i);
                if (row instanceof String[] && code.equals(((String[]) row)[0])) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        }, 15000);
        rows.performItemClick(rows.getAdapter().getView(at[0], null, rows), at[0], at[0]);
    }

    /** A field of the app's object that the user reaches only through the screen it draws. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Rows of a local table, as the app's own database layer reads them. */
    protected static GridData localRows(String sql, String... args) {
        return new DBManager().getData("(" + sql + ")", null, args);
    }

    /** How many changes of the table's record (key values joined by ^ in the queue key) wait in R5QUEUE. */
    protected static int queued(String table, String keyPart) {
        return localRows("SELECT * FROM R5QUEUE WHERE QUE_TABLENAME = ? AND QUE_TABLEKEY LIKE ?", table, "%" + keyPart + "%").fieldValues.size();
    }

    /** The list-of-values popup shown last. */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The work order codes the list holds, in its order. */
    protected static List<String> listedCodes(WorkOrderListViewActivity list) {
        PullToRefreshListView pull = list.findViewById(R.id.lvWOList);
        GridData grid = pull.getGridData();
        List<String> codes = new ArrayList<>();
        if (grid != null && grid.fieldValues != null && pull.getRefreshableView().getAdapter() != null) {
            for (int i = 0; i < grid.fieldValues.size(); i++) {
                codes.add(grid.getFieldAsString("EVT_CODE", i));
            }
        }
        return codes;
    }

    /** A button (or other field) the panel's screen renderer drew. */
    protected static View button(android.app.Fragment panel, String id) throws Exception {
        return ((com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer) field(panel, "mScreenRenderer")).getField(id);
    }

    /** The visible texts of a view, one a line. */
    protected static String viewText(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    /** Rows of the app's local database. */
    protected static GridData db(String table, String where, String... args) {
        return new com.branerix.android.eam.common.dal.DBManager().getData(table, where, args);
    }
}
