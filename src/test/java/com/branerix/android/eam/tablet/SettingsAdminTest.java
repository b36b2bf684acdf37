package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.VerMisMatch.VersionMisMatchHandler;
import com.branerix.android.eam.tablet.activity.ChangeBackgroundImage;
import com.branerix.android.eam.tablet.activity.ChildListViewConfigActivity;
import com.branerix.android.eam.tablet.activity.FlexMainActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.ScreenDesignerActivity;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.ScreenDesignerListView;
import com.branerix.android.eam.tablet.custom.listview_custom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings and administration: the screen and list designers, flex business rules,
 * and the personal settings, each reached from the Settings menu of the main screen.
 */
public class SettingsAdminTest extends AppTest {

    /**
     * A spinner tells its listener of a new selection after its next layout, as on a device, not
     * from within setSelection (the designer sets its spinner before it records the selection).
     */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Opens Settings from the activity's menu and returns its groups, one label each. */
    protected static List<String> openSettings(Activity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        ExpandableListAdapter adapter = settingsList().getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groups.add((String) adapter.getGroup(i));
        }
        return groups;
    }


    protected static ExpandableListView settingsList() {
        return latestPopup().getContentView().findViewById(R.id.settingslist);
    }

    /** Opens Settings and taps the group of the given label, as the user taps its row. */
    protected static void tapSetting(Activity activity, String label) {
        int position = openSettings(activity).indexOf(label);
        assertTrue(label + " is offered", position >= 0);
        ExpandableListView list = settingsList();
        list.getExpandableListAdapter().getGroupView(position, false, null, list).performClick();
    }

    /** Opens Settings, opens the group of the given label and taps its child of the given label. */
    protected static void tapSetting(Activity activity, String group, String child) {
        int position = openSettings(activity).indexOf(group);
        ExpandableListView list = settingsList();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getChildrenCount(position); i++) {
            if (child.equals(((String[]) adapter.getChild(position, i))[0])) {
                View row = adapter.getChildView(position, i, false, null, list);
                ((ExpandableListView.OnChildClickListener) adapter).onChildClick(list, row, position, i, i);
                return;
            }
        }
        throw new AssertionError(child + " is not offered under " + group);
    }

    /** Opens the screen of a Settings item from the main screen, which goes to the background. */
    protected Activity openFromSettings(String label) {
        tapSetting(mainController.get(), label);
        Activity screen = nextStartedActivity(mainController.get());
        mainController.pause().stop();
        return screen;
    }

    /** Closes a screen opened from the main screen, which comes back to the front. */
    protected MainActivity backToMain(Activity screen) {
        screen.finish();
        mainController.restart().resume();
        return mainController.get();
    }

    /** Uploads the local changes (Settings, Sync Data, Upload Only) and waits until none is queued. */
    protected void uploadChanges() {
        tapSetting(mainController.get(), "Sync Data", "Upload Only");
        waitUntil(() -> localRows("SELECT * FROM R5QUEUE").fieldValues.size() == 0, 30000);
    }

    /** A grid as the server answers it now, asked through the app's own query in connected mode. */
    protected static GridData serverGrid(String grid) {
        QueryResponse[] reply = new QueryResponse[1];
        Query query = new Query();
        query.connectionMode = ConnectionMode.ConnectedMode;
        query.delegate = response -> reply[0] = response;
        query.getGrid(grid, grid, GridQueryType.GridQueryTypeList, 500L, 1L, new QueryParameters(), null);
        waitUntil(() -> reply[0] != null, 15000);
        assertEquals(reply[0].fault, QueryResponseType.QueryResponseTypeSuccess, reply[0].responseType);
        return reply[0].gridData;
    }

    /** The visible texts under a view, one a line. */
    protected static String viewText(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }


    /** Types into the record view field of the given id (a text, number or memo field). */
    protected static void typeField(View form, String id, String text) {
        View field = form.findViewWithTag(id);
        EditText edit = field instanceof EditText ? (EditText) field : (EditText) field.findViewById(R.id.etTxt);
        edit.setText(text);
    }

    /** Taps the list button of a record view field and picks the row that holds value. */
    protected static void pickFromLov(View form, String id, String value) {
        form.findViewWithTag(id).findViewById(R.id.btnImageButton).performClick();
        pickFromLatestLov(value);
    }

    /** Picks, in the list popup that is open, the row that holds value. */
    protected static void pickFromLatestLov(String value) {
        listview_custom rows = latestPopup().getContentView().findViewById(R.id.lvlovlist);
        waitUntil(() -> rowOf(rows, value) >= 0, 10000);
        int row = rowOf(rows, value);
        rows.performItemClick(null, row, row);
    }

    /** Searches the list popup that is open, as the user types into its search field. */
    protected static void searchLatestLov(String text) {
        ((SearchView) latestPopup().getContentView().findViewById(R.id.svSearch)).setQuery(text, true);
    }

    private static int rowOf(listview_custom rows, String value) {
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof String[] && Arrays.asList((String[]) row).contains(value)) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOf(ListAdapter adapter, String item) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(adapter.getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(item + " not listed");
    }

    protected static int queued(String table, String key) {
        return localRows("SELECT * FROM R5QUEUE WHERE QUE_TABLENAME = ? AND QUE_TABLEKEY = ?", table, key).fieldValues.size();
    }

    // ------------------------------------------------------------------ 96 screen and list designer

    @Test
    public void screenDesignerSavesAGroupDesign() {
        loginAndSync("ADMIN", "admin123");
        ScreenDesignerActivity designer = (ScreenDesignerActivity) openFromSettings("Screen Designer");
        // The screens of the site's designs are offered
        ListView screens = designer.findViewById(R.id.screensListView);
        indexOf(screens.getAdapter(), "Flex Business Rules");

        // The Activities design of the GIS technicians: the Note field is made hidden and saved
        screens.performItemClick(screens.getChildAt(3 - screens.getFirstVisiblePosition()), 3, 3);
        pickFromLatestLov("GIS");
        latestPopup().getContentView().findViewById(R.id.ibDone).performClick();
        assertEquals("GIS", screens.getAdapter().getItem(3));
        ScreenDesignerListView fields = (ScreenDesignerListView) ((LinearLayout) designer
                .findViewById(R.id.llScreenDesignerRecordView)).getChildAt(0);
        int note = indexOf(fields.getAdapter(), "Note");
        fields.performItemClick(null, note, note);
        Spinner access = fields.getAdapter().getView(note, null, fields).findViewById(R.id.spinnerFieldType);
        access.getOnItemSelectedListener().onItemSelected(access, null, 3, 3);
        designer.findViewById(R.id.ibSave).performClick();

        String key = "CFS_CODE=TCJACT_IPAD^CFS_GROUP=GIS^CFS_USER=*";
        waitUntil(() -> queued("R5CONFIGSETTINGS", key) == 1, 10000);
        GridData design = localRows("SELECT CFS_XMLCONFIG FROM R5CONFIGSETTINGS WHERE CFS_CODE = 'TCJACT_IPAD' AND CFS_GROUP = 'GIS'");
        assertTrue(design.getFieldAsString("CFS_XMLCONFIG", 0).replaceAll("\\s", "")
                .contains("\"id\":\"ACT_NOTE\",\"lbl\":\"Note\",\"type\":\"CHAR\",\"def\":\"\",\"ro\":\"NO\",\"rq\":\"NO\",\"len\":\"80\",\"hid\":\"YES\""));
        assertTrue(viewText(latestPopup().getContentView()).contains("Record was successfully saved."));

        // Uploaded, the group's design is the server's
        backToMain(designer);
        uploadChanges();
        GridData server = serverGrid("BCCNFG_IPAD");
        boolean found = false;
        for (int i = 0; i < server.fieldValues.size(); i++) {
            found |= "TCJACT_IPAD".equals(server.getFieldAsString("CFS_CODE", i)) && "GIS".equals(server.getFieldAsString("CFS_GROUP", i))
                    && server.getFieldAsString("CFS_XMLCONFIG", i).replaceAll("\\s", "").contains("\"id\":\"ACT_NOTE\"");
        }
        assertTrue(found);
    }

    @Test
    public void listDesignerSavesTheActivityListView() {
        loginAndSync("ADMIN", "admin123");
        ScreenDesignerActivity designer = (ScreenDesignerActivity) openFromSettings("Screen Designer");
        designer.findViewById(R.id.tvActivityListView).performClick();
        ChildListViewConfigActivity listView = (ChildListViewConfigActivity) nextStartedActivity(designer);
        assertTrue(screenText(listView).contains("Estimated Hours"));

        // The fourth row shows the Task Plan instead of the Note
        listView.findViewById(R.id.ibField4LOV).performClick();
        searchLatestLov("task");
        pickFromLatestLov("ACT_TASK");
        listView.findViewById(R.id.btnSave).performClick();

        waitUntil(() -> queued("R5CONFIGSETTINGS", "CFS_CODE=GCJACT_IPAD^CFS_GROUP=MOBADM^CFS_USER=*") == 1, 10000);
        String saved = localRows("SELECT CFS_XMLCONFIG FROM R5CONFIGSETTINGS WHERE CFS_CODE = 'GCJACT_IPAD' AND CFS_GROUP = 'MOBADM'")
                .getFieldAsString("CFS_XMLCONFIG", 0);
        assertTrue(saved, saved.contains("{\"id\":\"ACT_TASK\",\"lbl\":\"Task Plan\",\"type\":\"LOV-2\"}"));
        assertTrue(listView.isFinishing());
    }

    // ------------------------------------------------------------------ 97 flex business rules

    @Test
    public void flexRuleIsAdded() {
        loginAndSync("ADMIN", "admin123");
        FlexMainActivity flex = (FlexMainActivity) openFromSettings("Flex Business Rules");
        waitUntil(() -> screenText(flex).contains("Department on new work orders"), 10000);

        View form = flex.findViewById(R.id.llFlexRecordView);
        pickFromLov(form, "FLX_TABLE", "R5ACTIVITIES");
        pickFromLov(form, "FLX_TRIGGER", "POST-UPDATE");
        typeField(form, "FLX_SEQ", "20");
        typeField(form, "FLX_STMT", "select 1 from R5ACTIVITIES where rowid = :rowid and ACT_TRADE is not null");
        typeField(form, "FLX_COMMENT", "Trade on updated activities");
        ((CheckBox) form.findViewWithTag("FLX_ACTIVE").findViewById(R.id.CheckList)).setChecked(true);
        flex.findViewById(R.id.ibSave).performClick();

        String key = "FLX_TABLE=R5ACTIVITIES^FLX_TRIGGER=POST-UPDATE^FLX_SEQ=20";
        waitUntil(() -> queued("R5FLEXSQL", key) == 1, 10000);
        GridData rule = localRows("SELECT * FROM R5FLEXSQL WHERE FLX_TABLE = 'R5ACTIVITIES' AND FLX_SEQ = 20");
        assertEquals("A", rule.getFieldAsString("DMLTYPE", 0));
        assertEquals("+", rule.getFieldAsString("FLX_ACTIVE", 0));
        waitUntil(() -> screenText(flex).contains("Trade on updated activities"), 10000);

        // Saved again after a change, the same rule is updated, not added twice; Reset reloads it
        waitUntil(() -> flex.findViewById(R.id.ibDelete).isEnabled(), 10000);
        typeField(form, "FLX_COMMENT", "Trade on updated activities only");
        shadowOf((View) flex.findViewById(R.id.ibSave)).checkedPerformClick();
        String comment = "SELECT FLX_COMMENT FROM R5FLEXSQL WHERE FLX_TABLE = 'R5ACTIVITIES' AND FLX_SEQ = 20";
        waitUntil(() -> "Trade on updated activities only".equals(localRows(comment).getFieldAsString("FLX_COMMENT", 0)), 10000);
        assertEquals(1, queued("R5FLEXSQL", key));
        shadowOf((View) flex.findViewById(R.id.ibReset)).checkedPerformClick();
        waitUntil(() -> "Trade on updated activities only".equals(((EditText) form.findViewWithTag("FLX_COMMENT").findViewById(R.id.etTxt)).getText().toString()), 10000);

        // Uploaded, the rule is the server's
        backToMain(flex);
        uploadChanges();
        GridData server = serverGrid("BCFLEX_IPAD");
        boolean found = false;
        for (int i = 0; i < server.fieldValues.size(); i++) {
            found |= "R5ACTIVITIES".equals(server.getFieldAsString("FLX_TABLE", i)) && "20".equals(server.getFieldAsString("FLX_SEQ", i))
                    && "Trade on updated activities only".equals(server.getFieldAsString("FLX_COMMENT", i));
        }
        assertTrue(found);
    }

    @Test
    public void flexRuleIsEditedAndDeleted() {
        loginAndSync("ADMIN", "admin123");
        FlexMainActivity flex = (FlexMainActivity) openFromSettings("Flex Business Rules");
        waitUntil(() -> screenText(flex).contains("Department on new work orders"), 10000);
        View form = flex.findViewById(R.id.llFlexRecordView);

        // The rule that came with the sync is opened from the list and its comment changed
        listview_custom rules = ((PullToRefreshListView) flex.findViewById(R.id.lvFlexList)).getRefreshableView();
        int synced = rules.getHeaderViewsCount();
        while (!"R5EVENTS".equals(rules.gridData.getFieldAsString("FLX_TABLE", synced - rules.getHeaderViewsCount()))) {
            synced++;
        }
        rules.performItemClick(null, synced, synced);
        waitUntil(() -> "Department on new work orders".equals(((EditText) form.findViewWithTag("FLX_COMMENT").findViewById(R.id.etTxt)).getText().toString()), 10000);
        typeField(form, "FLX_COMMENT", "Department on new and copied work orders");
        flex.findViewById(R.id.ibSave).performClick();

        String key = "FLX_TABLE=R5EVENTS^FLX_TRIGGER=POST-INSERT^FLX_SEQ=10";
        waitUntil(() -> queued("R5FLEXSQL", key) == 1, 10000);
        GridData rule = localRows("SELECT * FROM R5FLEXSQL WHERE FLX_TABLE = 'R5EVENTS' AND FLX_SEQ = 10");
        assertEquals("M", rule.getFieldAsString("DMLTYPE", 0));
        assertEquals("Department on new and copied work orders", rule.getFieldAsString("FLX_COMMENT", 0));

        // Deleted, it stays on the device marked for the server's deletion and leaves the list
        waitUntil(() -> flex.findViewById(R.id.ibDelete).isEnabled(), 10000);
        flex.findViewById(R.id.ibDelete).performClick();
        waitUntil(() -> "D".equals(localRows("SELECT DMLTYPE FROM R5FLEXSQL WHERE FLX_TABLE = 'R5EVENTS' AND FLX_SEQ = 10").getFieldAsString("DMLTYPE", 0)), 10000);
        assertEquals("D", localRows("SELECT QUE_DMLFLAG FROM R5QUEUE WHERE QUE_TABLEKEY = ?", key).getFieldAsString("QUE_DMLFLAG", 0));
        waitUntil(() -> !screenText(flex).contains("Department on new"), 10000);
    }

    @Test
    public void flexRuleActsOnTheNextWrite() {
        loginAndSync("ADMIN", "admin123");
        // A rule that refuses new designs of the GIS group
        FlexMainActivity flex = newFlexRule("R5CONFIGSETTINGS", "20", "select 1 from R5CONFIGSETTINGS where rowid = :rowid and CFS_GROUP <> 'GIS'");
        View form = flex.findViewById(R.id.llFlexRecordView);
        typeField(form, "FLX_MSGFAILURE", "Designs of the GIS group are locked.");
        ((CheckBox) form.findViewWithTag("FLX_ABORTONFAILURE").findViewById(R.id.CheckList)).setChecked(true);
        flex.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> queued("R5FLEXSQL", "FLX_TABLE=R5CONFIGSETTINGS^FLX_TRIGGER=POST-INSERT^FLX_SEQ=20") == 1, 10000);
        backToMain(flex);

        // The next new design of the GIS group is refused with the rule's message, and not queued
        ScreenDesignerActivity designer = (ScreenDesignerActivity) openFromSettings("Screen Designer");
        ListView screens = designer.findViewById(R.id.screensListView);
        screens.performItemClick(screens.getChildAt(3 - screens.getFirstVisiblePosition()), 3, 3);
        pickFromLatestLov("GIS");
        latestPopup().getContentView().findViewById(R.id.ibDone).performClick();
        designer.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> "Designs of the GIS group are locked.".equals(dialogText()), 10000);
        assertEquals(0, queued("R5CONFIGSETTINGS", "CFS_CODE=TCJACT_IPAD^CFS_GROUP=GIS^CFS_USER=*"));
    }

    // ------------------------------------------------------------------ rules of 96 and 97

    @Test
    public void administratorsMistakesAreRefused() {
        loginAndSync("ADMIN", "admin123");

        // The site requires the activity's trade: the designer keeps it required
        ScreenDesignerActivity designer = (ScreenDesignerActivity) openFromSettings("Screen Designer");
        ScreenDesignerListView fields = (ScreenDesignerListView) ((LinearLayout) designer
                .findViewById(R.id.llScreenDesignerRecordView)).getChildAt(0);
        int trade = indexOf(fields.getAdapter(), "Trade");
        fields.performItemClick(null, trade, trade);
        Spinner access = fields.getAdapter().getView(trade, null, fields).findViewById(R.id.spinnerFieldType);
        access.getOnItemSelectedListener().onItemSelected(access, null, 2, 2);
        assertEquals("Cannot make this field optional because it is a system required field.", dialogText());
        assertEquals(0, access.getSelectedItemPosition());
        backToMain(designer);

        // An active flex rule must name the record it runs on (:rowid)
        FlexMainActivity flex = newFlexRule("R5EVENTS", "30", "select 1 from R5EVENTS where EVT_MRC is not null");
        View form = flex.findViewById(R.id.llFlexRecordView);
        flex.findViewById(R.id.ibSave).performClick();
        assertEquals("No :rowid parameter specified in the sql statement", dialogText());
        assertEquals(0, localRows("SELECT * FROM R5FLEXSQL WHERE FLX_SEQ = 30").fieldValues.size());

        // A rule of the same table, trigger and sequence as one there is refused
        typeField(form, "FLX_SEQ", "10");
        typeField(form, "FLX_STMT", "select 1 from R5EVENTS where rowid = :rowid and EVT_MRC is not null");
        flex.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> "A Record using this value already exists".equals(dialogText()), 10000);
        assertEquals(1, localRows("SELECT * FROM R5FLEXSQL WHERE FLX_TABLE = 'R5EVENTS' AND FLX_SEQ = 10").fieldValues.size());
        assertEquals(0, queued("R5FLEXSQL", "FLX_SEQ=10"));
    }

    @Test
    public void technicianHasNoAdministration() {
        loginAndSync("TECH1", "tech123");
        List<String> settings = openSettings(mainController.get());
        assertTrue(settings.contains("Documents Storage"));
        assertFalse(settings.contains("Screen Designer"));
        assertFalse(settings.contains("Flex Business Rules"));
    }

    // ------------------------------------------------------------------ 98 personalisation and info

    /** A picture the device's picker hands back, as a content address the app reads. */
    private static Uri pickedPicture(Activity activity, String name) {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** Answers the picker the activity started with the picture. */
    private static void pickPicture(Activity activity, Uri picture) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void backgroundImageIsChanged() {
        loginAndSync("ADMIN", "admin123");
        ChangeBackgroundImage screen = (ChangeBackgroundImage) openFromSettings("Change Background Image");
        screen.findViewById(R.id.tvChange).performClick();
        pickPicture(screen, pickedPicture(screen, "41"));
        assertTrue(screen.isFinishing());
        MainActivity main = backToMain(screen);
        ImageView background = main.findViewById(R.id.main_backgroundImage);
        assertEquals(4, ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
        assertEquals(ImageView.ScaleType.CENTER_CROP, background.getScaleType());

        screen = (ChangeBackgroundImage) openFromSettings("Change Background Image");
        screen.findViewById(R.id.tvCenter).performClick();
        backToMain(screen);
        assertEquals(ImageView.ScaleType.CENTER, background.getScaleType());
    }

    @Test
    public void aboutDocumentStorageAndAvatar() {
        MainActivity main = loginAndSync("ADMIN", "admin123");

        // The drawer's picture: the user picks one, which is kept and shown
        main.findViewById(R.id.ibUserImage).performClick();
        pickPicture(main, pickedPicture(main, "42"));
        File kept = new File(new File(main.getCacheDir(), "ADMIN"), "ADMIN.jpg");
        assertTrue(kept.exists());
        assertEquals(4, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.ibUserImage)).getDrawable()).getBitmap().getWidth());

        // About: the app's and the server's versions, the user and the server
        int about = openSettings(main).indexOf("About");
        ExpandableListView list = settingsList();
        list.getExpandableListAdapter().getGroupView(about, false, null, list).performClick();
        assertTrue(list.isGroupExpanded(about));
        StringBuilder info = new StringBuilder();
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(about); i++) {
            info.append(viewText(list.getExpandableListAdapter().getChildView(about, i, false, null, list)));
        }
        assertTrue(info.toString(), info.toString().contains("EAM Version\n11.7 Build 1\n"));
        assertTrue(info.toString(), info.toString().contains("Server Address\n" + serverUrl() + "\n"));

        // Documents Storage: the user's folder holds the picture
        tapSetting(main, "Documents Storage");
        View storage = latestPopup().getContentView();
        assertTrue(viewText(storage).contains("Document Storage"));
        listview_custom folders = ((PullToRefreshListView) storage.findViewById(R.id.lvDocumentStorageList)).getRefreshableView();
        boolean listed = false;
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            Object folder = folders.getAdapter().getItem(i);
            listed |= folder instanceof String[] && "ADMIN".equals(((String[]) folder)[0]);
        }
        assertTrue(listed);
    }

    /**
     * The server's administrator sets the app version the server supports (R5MOBILEAPPVERSIONS,
     * which BCNTIC_IPAD answers), through the server's connector operation.
     */
    private static void setServerAppVersion(String scriptVersion) throws IOException {
        String request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header>"
                + "<Security><UsernameToken><Username>ADMIN</Username><Password>admin123</Password></UsernameToken></Security>"
                + "<SessionScenario>terminate</SessionScenario></soapenv:Header><soapenv:Body><MP0123_ConnectorRequest_001><request>"
                + "<action><daoClass>DAOMobileappversions</daoClass><data>"
                + "<datafield><name>appid</name><value>ANDTRANSIT</value></datafield>"
                + "<datafield><name>scriptversion</name><value>" + scriptVersion + "</value></datafield>"
                + "</data></action></request></MP0123_ConnectorRequest_001></soapenv:Body></soapenv:Envelope>";
        HttpURLConnection http = (HttpURLConnection) new URL(serverUrl() + "/axis/services/EWSConnector").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        http.getOutputStream().write(request.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, http.getResponseCode());
        http.disconnect();
    }

    /**
     * Like waitUntil, and the main looper's clock goes on meanwhile, so that the steps the app
     * times on it (a sync's waits, the version handler's posts) run.
     */
    private static void waitUntilTimed(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out after " + timeoutMs + " ms", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void versionMismatchIsFlagged() throws IOException {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        View flag = main.findViewById(R.id.ivVersionMismatch);
        assertEquals(View.GONE, flag.getVisibility());

        // The server now supports a newer app: the next sync finds it out and the drawer flags it
        setServerAppVersion("11800");
        try {
            tapSetting(main, "Sync Data", "Full Sync");
            // the sync goes on downloading (its progress shows over the notice until it ends)
            waitUntilTimed(() -> flag.getVisibility() == View.VISIBLE
                    && VersionMisMatchHandler.mOldAppNewServerMSG.equals(dialogText()), 60000);
            java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
            android.app.Dialog notice = null;
            for (android.app.Dialog d : shown) {
                if (d instanceof android.app.AlertDialog && d.isShowing()) {
                    notice = d;
                }
            }
            ((android.app.AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("YES", GenericUtility.getAppSetting(VersionMisMatchHandler.mAcceptanceKey));

            // The flag tells the user again why
            ShadowAlertDialog.reset();
            flag.performClick();
            waitUntilTimed(() -> dialogText() != null, 5000);
            assertEquals(VersionMisMatchHandler.mOldAppNewServerMSG, dialogText());

            // A version that is no whole number flags nothing, and the menu is still prepared
            setServerAppVersion("11.8");
            tapSetting(main, "Sync Data", "Full Sync");
            waitUntilTimed(() -> "11.8".equals(GenericUtility.getAppSetting(VersionMisMatchHandler.mServerVersionNumber)), 60000);
            main.invalidateOptionsMenu();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, flag.getVisibility());
        } finally {
            setServerAppVersion("11700");
        }
    }

    /** Opens the Flex screen with a new active POST-INSERT rule of the table (searched for), sequence and statement. */
    private FlexMainActivity newFlexRule(String table, String sequence, String statement) {
        FlexMainActivity flex = (FlexMainActivity) openFromSettings("Flex Business Rules");
        View form = flex.findViewById(R.id.llFlexRecordView);
        waitUntil(() -> form.findViewWithTag("FLX_TABLE") != null, 10000);
        form.findViewWithTag("FLX_TABLE").findViewById(R.id.btnImageButton).performClick();
        searchLatestLov(table);
        pickFromLatestLov(table);
        pickFromLov(form, "FLX_TRIGGER", "POST-INSERT");
        typeField(form, "FLX_SEQ", sequence);
        typeField(form, "FLX_STMT", statement);
        ((CheckBox) form.findViewWithTag("FLX_ACTIVE").findViewById(R.id.CheckList)).setChecked(true);
        return flex;
    }
}
