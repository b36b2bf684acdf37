package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OPENEVTFOREQUIPMENT;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.EquipmentListActivity;
import com.branerix.android.eam.tablet.activity.EquipmentViewActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.ScannerActivity;
import com.branerix.android.eam.tablet.activity.ScrollPanelsViewActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderViewActivity;
import com.branerix.android.eam.tablet.custom.HorizontalListView;
import com.branerix.android.eam.tablet.custom.RecordView;
import com.branerix.android.eam.tablet.fragments.EquipmentDetailPanelFragment;
import com.branerix.android.eam.tablet.fragments.EquipmentHeaderPanelFragment;
import com.branerix.android.eam.tablet.fragments.EquipmentHistoryPanelFragment;
import com.branerix.android.eam.tablet.fragments.EquipmentStructurePanelFragment;
import com.branerix.android.eam.tablet.fragments.MeterHistoryViewFragment;
import com.branerix.android.eam.tablet.fragments.MetersPanelFragment;
import com.branerix.android.eam.tablet.fragments.OpenWOForEquipPanelFragment;
import com.branerix.android.eam.tablet.fragments.OpenWOForEquipViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.io.File;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Equipment: list, create, view and edit, linear overview, history, structure, meters, open work orders, inspection. */
@RunWith(AppTest.Runner.class)
public class EquipmentTest extends AppTest {

    /** The equipment list from the drawer, sorted, searched and found by a scanned code. */
    @Test
    public void listSearchScanAndSortEquipment() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        EquipmentListActivity list = equipmentList(loginAndSync("ADMIN", "admin123"));

        Menu menu = optionsMenu(list);
        list.onOptionsItemSelected(menu.findItem(R.id.equip_sort));
        ListView sortList = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sortList.performItemClick(sortList.getAdapter().getView(2, null, sortList), 2, 2);
        // by code, descending: the highest code comes first
        RecyclerView rows = list.findViewById(R.id.lvEquipList);
        waitUntil(() -> rows.getChildCount() > 0 && screenText(rows.getChildAt(0)).startsWith("WORKSHOP\n"), 10000);

        EditText search = menu.findItem(R.id.menu_search).getActionView().findViewById(R.id.etSearch);
        search.setText("veh");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> !screenText(list).contains("PUMP-001"), 10000);
        assertTrue(screenText(list).contains("VEH-001"));

        menu.findItem(R.id.menu_search).getActionView().findViewById(R.id.ibScan).performClick();
        assertEquals(ScannerActivity.class.getName(), nextStartedIntent(list, 5000).getComponent().getClassName());
        ScannerActivity.mDelegate.notifyScannerInput("MOTOR-001", new String[] { "MOTOR-001" });
        waitUntil(() -> screenText(list).contains("MOTOR-001"), 10000);
        assertFalse(screenText(list).contains("VEH-001"));
    }

    /** New equipment from the list's add menu, stored locally and queued for upload. */
    @Test
    public void createEquipment() throws Exception {
        EquipmentListActivity list = equipmentList(loginAndSync("ADMIN", "admin123"));
        optionsMenu(list).performIdentifierAction(R.id.equip_add, 0);
        EAMBaseDialogActivity editor = (EAMBaseDialogActivity) nextStartedActivity(list);
        RecordView form = editor.findViewById(R.id.llWORecordView);
        waitUntil(() -> form.findViewWithTag("OBJ_CODE") != null && "ORG1".equals(value(form, "OBJ_ORG")), 10000);
        typeField(form, "OBJ_CODE", "PUMP-002");
        typeField(form, "OBJ_DESC", "Cooling water pump 2");
        pickLov(form, "OBJ_MRC", null, "MAINT");
        editor.findViewById(R.id.ibSave).performClick();

        EquipmentViewActivity view = (EquipmentViewActivity) nextStartedActivity(editor);
        waitUntil(() -> String.valueOf(view.getTitle()).contains("PUMP-002"), 10000);
        GridData row = localRows("SELECT OBJ_DESC, OBJ_STATUS, OBJ_MRC, DMLTYPE FROM R5OBJECTS WHERE OBJ_CODE = 'PUMP-002' AND OBJ_ORG = 'ORG1'");
        assertEquals("Cooling water pump 2", row.getFieldAsString("OBJ_DESC", 0));
        assertEquals("A", row.getFieldAsString("DMLTYPE", 0));
        assertEquals(1, queued("R5OBJECTS", "PUMP-002"));
    }

    /**
     * Equipment opened from the list, its header edited and the change queued; the audit
     * trail (MOBAUDIT=YES) records the new description, uploaded after the next sync.
     */
    @Test
    public void viewAndEditEquipment() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        new DBManager().executeNonQuery("UPDATE R5INSTALL SET INS_DESC = 'YES' WHERE INS_CODE = 'MOBAUDIT'");
        EquipmentViewActivity view = openEquipment(equipmentList(main), "PUMP-001");
        EquipmentHeaderPanelFragment header = openPanel(view, EquipmentHeaderPanelFragment.class);
        assertTrue(screenText(view).contains("Cooling water pump 1"));
        ((ScreenRenderer) field(header, "mScreenRenderer")).getField("EDITBUTTON").performClick();
        EAMBaseDialogActivity editor = (EAMBaseDialogActivity) nextStartedActivity(view);
        RecordView form = editor.findViewById(R.id.llWORecordView);
        waitUntil(() -> "PUMP-001".equals(value(form, "OBJ_CODE")) && form.findViewWithTag("OBJ_DESC") != null, 10000);
        typeField(form, "OBJ_DESC", "Cooling water pump 1, new seal");
        editor.findViewById(R.id.ibSave).performClick();

        waitUntil(editor::isFinishing, 10000);
        assertEquals("Cooling water pump 1, new seal",
                localRows("SELECT OBJ_DESC FROM R5OBJECTS WHERE OBJ_CODE = 'PUMP-001'").getFieldAsString("OBJ_DESC", 0));
        assertEquals(1, queued("R5OBJECTS", "PUMP-001"));
        GridData audit = localRows("SELECT * FROM R5AUDVALUES WHERE AVA_ATTRIBUTE = 202");
        assertEquals("PUMP-001 ORG1: Cooling water pump 1 > Cooling water pump 1, new seal", audit.getFieldAsString("AVA_PRIMARYID", 0) + " "
                + audit.getFieldAsString("AVA_SECONDARYID", 0) + ": " + audit.getFieldAsString("AVA_FROM", 0) + " > " + audit.getFieldAsString("AVA_TO", 0));

        view.finish();
        backToMain();
        settings(main, "Sync Data", "Upload Only");
        waitUntil(() -> localRows("SELECT * FROM R5AUDVALUES").fieldValues.isEmpty() && main.mProgress == null, 30000);
        assertTrue(serverLog(), serverLog().contains("'AVA_TABLE': 'R5OBJECTS', 'AVA_PRIMARYID': 'PUMP-001', 'AVA_SECONDARYID': 'ORG1', "
                + "'AVA_FROM': 'Cooling water pump 1', 'AVA_TO': 'Cooling water pump 1, new seal'"));
    }

    /** The linear overview of a linear asset, from its header's second button. */
    @Test
    public void linearOverview() throws Exception {
        EquipmentViewActivity view = openEquipment(equipmentList(loginAndSync("ADMIN", "admin123")), "MAIN-001");
        EquipmentHeaderPanelFragment header = openPanel(view, EquipmentHeaderPanelFragment.class);
        ((ScreenRenderer) field(header, "mScreenRenderer")).getField("EDITBUTTON1").performClick();
        Activity overview = nextStartedActivity(view);
        // the linear references and points of interest of the asset, grouped by class
        waitUntil(() -> screenText(overview).contains("Pipe material"), 10000);
        String shown = screenText(overview);
        assertTrue(shown, shown.contains("Cast iron, 1932") && shown.contains("Valves") && shown.contains("Gate valve V-12"));
    }

    /**
     * The work order history of an equipment (preventive work orders only when asked for);
     * a work order the device holds opens in history mode, a completed one it does not hold is refused.
     */
    @Test
    public void equipmentWorkOrderHistory() throws Exception {
        EquipmentViewActivity view = openEquipment(equipmentList(loginAndSync("ADMIN", "admin123")), "PUMP-001");
        EquipmentHistoryPanelFragment history = openPanel(view, EquipmentHistoryPanelFragment.class);
        ScreenRenderer panel = field(history, "mScreenRenderer");
        waitUntil(() -> screenText(history.getView()).contains("9501"), 10000);
        assertFalse(screenText(history.getView()).contains("9502"));
        // the history the server gave holds the work orders of every equipment, the open one of the motor too
        assertEquals(1, localRows("SELECT 1 FROM R5EVENTSHIST WHERE EVT_CODE = '10002' AND EVT_OBJECT = 'MOTOR-001'").fieldValues.size());
        ((CheckBox) panel.getField("EVT_PPMWO")).setChecked(true);
        waitUntil(() -> screenText(history.getView()).contains("9502"), 10000);

        tapRow((RecyclerView) panel.getField("EQHISTORY_LIST"), "9501");
        waitUntil(() -> "Invalid Work Order Number. Please refresh the screen.".equals(dialogText()), 5000);
        tapRow((RecyclerView) panel.getField("EQHISTORY_LIST"), "10001");
        WorkOrderViewActivity wo = (WorkOrderViewActivity) nextStartedActivity(view);
        waitUntil(() -> String.valueOf(wo.getTitle()).startsWith("PUMP-001 # 10001"), 10000);
        // the list was loaded twice (the PM box): the tap opened one screen, the rows keep one divider
        assertEquals(null, shadowOf(view).getNextStartedActivity());
        assertEquals(1, ((RecyclerView) panel.getField("EQHISTORY_LIST")).getItemDecorationCount());
    }

    /**
     * The structure of an equipment; a work order and a nonconformity raised on its child from
     * there are stored for the child and queued.
     */
    @Test
    public void structureRaisesWorkOrderAndNonconformityOnChild() throws Exception {
        EquipmentViewActivity view = openEquipment(equipmentList(loginAndSync("ADMIN", "admin123")), "PUMP-001");
        EquipmentStructurePanelFragment structure = openPanel(view, EquipmentStructurePanelFragment.class);
        ListView tree = structure.getView().findViewById(R.id.mainTreeView);
        waitUntil(() -> treeRow(tree, "MOTOR-001") >= 0, 10000);
        int row = treeRow(tree, "MOTOR-001");
        tree.performItemClick(tree.getAdapter().getView(row, null, tree), row, 0);
        waitUntil(() -> true, 200);

        structure.getView().findViewById(R.id.btnCreateWO).performClick();
        EAMBaseDialogActivity editor = (EAMBaseDialogActivity) nextStartedActivity(view);
        RecordView form = editor.findViewById(R.id.llWORecordView);
        waitUntil(() -> "MOTOR-001".equals(value(form, "EVT_OBJECT")) && "R".equals(value(form, "EVT_STATUS")), 10000);
        typeField(form, "EVT_DESC", "Motor runs hot");
        editor.findViewById(R.id.ibSave).performClick();
        waitUntil(editor::isFinishing, 10000);
        GridData added = localRows("SELECT EVT_CODE, EVT_OBJECT FROM R5EVENTS WHERE EVT_DESC = 'Motor runs hot'");
        assertEquals("MOTOR-001", added.getFieldAsString("EVT_OBJECT", 0));
        assertEquals(1, queued("R5EVENTS", "EVT_CODE=" + added.getFieldAsString("EVT_CODE", 0) + "^"));
        // the new work order opens
        assertEquals(added.getFieldAsString("EVT_CODE", 0), nextStartedIntent(view, 5000).getStringExtra("EVT_CODE"));

        structure.getView().findViewById(R.id.btnAddNonConformity).performClick();
        EAMBaseDialogActivity ncf = (EAMBaseDialogActivity) nextStartedActivity(view, 10000);
        assertEquals("NonconformityEditFragment", ncf.getIntent().getStringExtra("FRAGMENT_TAG"));
        View description = ncf.getWindow().getDecorView();
        waitUntil(() -> description.findViewWithTag("NCF_DESC") != null && screenText(ncf).contains("Open"), 10000);
        ((EditText) description.findViewWithTag("NCF_DESC").findViewById(R.id.etTxt)).setText("Motor terminal box cover missing");
        ncf.findViewById(R.id.ibSave).performClick();
        waitUntil(ncf::isFinishing, 10000);
        GridData nonconformity = localRows("SELECT NCF_CODE, NCF_OBJECT FROM R5NONCONFORMITIES WHERE NCF_DESC = 'Motor terminal box cover missing'");
        assertEquals("MOTOR-001", nonconformity.getFieldAsString("NCF_OBJECT", 0));
        assertEquals(1, queued("R5NONCONFORMITIES", nonconformity.getFieldAsString("NCF_CODE", 0)));
    }

    /**
     * The meters of an equipment, a meter's reading history, and a new reading added from
     * there: stored, the meter's usage moved on, queued.
     */
    @Test
    public void meterReadingAndHistory() throws Exception {
        EquipmentViewActivity view = openEquipment(equipmentList(loginAndSync("ADMIN", "admin123")), "PUMP-001");
        EAMBaseDialogActivity history = openMeterHistory(view);
        waitUntil(() -> screenText(history).contains("1480"), 10000);

        ((ScreenRenderer) field(fragment(history, MeterHistoryViewFragment.class), "mScreenRenderer")).getField("ADDREADINGBUTTON").performClick();
        EAMBaseDialogActivity reading = (EAMBaseDialogActivity) nextStartedActivity(history);
        RecordView form = reading.findViewById(R.id.llWORecordView);
        waitUntil(() -> form.findViewWithTag("REA_READING") != null && "A".equals(value(form, "REA_TYPE")), 10000);
        typeField(form, "REA_READING", "1600");
        reading.findViewById(R.id.ibSave).performClick();
        waitUntil(reading::isFinishing, 10000);

        GridData stored = localRows("SELECT REA_CODE FROM R5READINGS WHERE REA_OBJECT = 'PUMP-001' AND REA_READING = 1600");
        assertEquals(1, stored.fieldValues.size());
        assertEquals("1600", localRows("SELECT OUD_TOTALUSAGE FROM R5OBJUSAGEDEFS WHERE OUD_OBJECT = 'PUMP-001'").getFieldAsString("OUD_TOTALUSAGE", 0));
        assertEquals(1, queued("R5READINGS", stored.getFieldAsString("REA_CODE", 0)));
        // the history screen comes back with the reading's result: its header and its list show the reading
        shadowOf(history).receiveResult(reading.getIntent(), shadowOf(reading).getResultCode(), shadowOf(reading).getResultIntent());
        waitUntil(() -> screenText(history).contains("Total Usage:\n1600") && screenText(history).contains("1600\nDifference:\n80"), 10000);
    }

    /**
     * The open work orders of an equipment, asked of the server; the selected one gets a new
     * status, and the server's list shows it afterwards.
     */
    @Test
    public void openWorkOrdersMassUpdate() throws Exception {
        EquipmentViewActivity view = openEquipment(equipmentList(loginAndSync("ADMIN", "admin123")), "VEH-001");
        OpenWOForEquipPanelFragment open = openPanel(view, OpenWOForEquipPanelFragment.class);
        ScreenRenderer panel = field(open, "mScreenRenderer");
        waitUntil(() -> screenText(open.getView()).contains("10003"), 10000);

        panel.getField("RELEASEWOBUTTON").performClick();
        EAMBaseDialogActivity update = (EAMBaseDialogActivity) nextStartedActivity(view);
        ScreenRenderer form = field(fragment(update, OpenWOForEquipViewFragment.class), "mScreenRenderer");
        ListView rows = (ListView) form.getField("OSVEVT_LIST");
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        form.getField("BTNSTATUSLOV").performClick();
        pickRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "IP");
        form.getField("UPDATEBTN").performClick();
        // the list is asked of the server again after the update
        waitUntil(() -> "IP".equals(((R5OPENEVTFOREQUIPMENT) rows.getAdapter().getItem(0)).EVT_STATUS), 10000);
    }

    /**
     * The vehicle condition inspection of the service truck, asked of the server: the damage
     * diagram with its counts, an area's damages, a new damage recorded there with a photo from the
     * picture library (both stored on the server), and the summary, which completes back to the
     * equipment list.
     */
    @Test
    public void vehicleConditionInspection() throws Exception {
        Activity add = newDamageOnDriverDoor(openEquipment(equipmentList(loginAndSync("ADMIN", "admin123")), "VEH-001"));
        select(add.findViewById(R.id.wkm_addcond_spn_types), "Dent");
        select(add.findViewById(R.id.wkm_addcond_spn_severities), "Moderate");
        ((TextView) add.findViewById(R.id.wkm_addcond_txt_size)).setText("15");
        ((TextView) add.findViewById(R.id.wkm_addcond_txt_comments)).setText("Dent below the door handle");
        // a photo from the picture library, in its actual size
        ArrayList<View> photoButton = new ArrayList<>();
        add.getWindow().getDecorView().findViewsWithText(photoButton, "Add Photo", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        photoButton.get(0).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        File picked = new File(add.getCacheDir(), "door.jpg");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.lvCompressionOptionsList);
        sizes.performItemClick(null, 0, 0);
        assertTrue(screenText(add).contains("Photos (1)"));
        add.findViewById(R.id.wkm_addcond_btn_save).performClick();
        // stored on the server, with the photo, which lists it with the area's damages
        Activity conditions = nextStartedActivity(add, 15000);
        waitUntil(() -> screenText(conditions).contains("Dent\nModerate\n15\n") && screenText(conditions).contains("Photos (1)"), 10000);

        conditions.findViewById(R.id.wkm_dspcond_btn_next).performClick();
        Activity summary = nextStartedActivity(conditions);
        waitUntil(() -> screenText(summary).contains("Dent below the door handle"), 10000);
        assertTrue(screenText(summary).contains("20 cm long, paint only"));
        summary.findViewById(R.id.wkm_summary_btncomplete).performClick();
        assertEquals(EquipmentListActivity.class.getName(), nextStartedIntent(summary, 5000).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ rules and error paths

    /** The size of a new damage must be a number: the damage is refused before it goes to the server. */
    @Test
    public void damageSizeMustBeANumber() throws Exception {
        Activity add = newDamageOnDriverDoor(openEquipment(equipmentList(loginAndSync("ADMIN", "admin123")), "VEH-001"));
        select(add.findViewById(R.id.wkm_addcond_spn_types), "Dent");
        ((TextView) add.findViewById(R.id.wkm_addcond_txt_size)).setText("about 15");
        add.findViewById(R.id.wkm_addcond_btn_save).performClick();
        waitUntil(() -> dialogText() != null, 5000);
        assertEquals("Size is not a valid number", dialogText());
        assertFalse(add.isFinishing());
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }

    /** A technician's group may list equipment but not add it: the add menu is refused. */
    @Test
    public void technicianMayNotAddEquipment() {
        EquipmentListActivity list = equipmentList(loginAndSync("TECH1", "tech123"));
        optionsMenu(list).performIdentifierAction(R.id.equip_add, 0);
        waitUntil(() -> dialogText() != null, 5000);
        assertEquals("You do not have permission to perform this function.", dialogText());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    /** A code with a character codes cannot have is refused on save; nothing is stored. */
    @Test
    public void equipmentCodeWithInvalidCharacterIsRefused() throws Exception {
        EquipmentListActivity list = equipmentList(loginAndSync("ADMIN", "admin123"));
        optionsMenu(list).performIdentifierAction(R.id.equip_add, 0);
        EAMBaseDialogActivity editor = (EAMBaseDialogActivity) nextStartedActivity(list);
        RecordView form = editor.findViewById(R.id.llWORecordView);
        waitUntil(() -> form.findViewWithTag("OBJ_CODE") != null && "ORG1".equals(value(form, "OBJ_ORG")), 10000);
        typeField(form, "OBJ_CODE", "PUMP#9");
        typeField(form, "OBJ_DESC", "Pump with a bad code");
        pickLov(form, "OBJ_MRC", null, "MAINT");
        editor.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> dialogText() != null, 5000);
        assertEquals("Code PUMP#9 is invalid. The following characters cannot be used in codes: &, %, ', #, ?.", dialogText());
        assertEquals(0, localRows("SELECT * FROM R5OBJECTS WHERE OBJ_DESC = 'Pump with a bad code'").fieldValues.size());
        assertFalse(editor.isFinishing());
    }

    /** A reading above the meter's maximum is refused; nothing is stored or queued. */
    @Test
    public void meterReadingAboveMaximumIsRefused() throws Exception {
        EquipmentViewActivity view = openEquipment(equipmentList(loginAndSync("ADMIN", "admin123")), "PUMP-001");
        EAMBaseDialogActivity history = openMeterHistory(view);
        waitUntil(() -> screenText(history).contains("1480"), 10000);
        ((ScreenRenderer) field(fragment(history, MeterHistoryViewFragment.class), "mScreenRenderer")).getField("ADDREADINGBUTTON").performClick();
        EAMBaseDialogActivity reading = (EAMBaseDialogActivity) nextStartedActivity(history);
        RecordView form = reading.findViewById(R.id.llWORecordView);
        waitUntil(() -> form.findViewWithTag("REA_READING") != null && "A".equals(value(form, "REA_TYPE")), 10000);
        typeField(form, "REA_READING", "100000");
        reading.findViewById(R.id.ibSave).performClick();
        EditText readingField = (EditText) form.findViewWithTag("REA_READING");
        waitUntil(() -> readingField.getError() != null, 5000);
        assertTrue(readingField.getError().toString().startsWith("The Value exceeds the maximum value permitted for this meter."));
        assertFalse(reading.isFinishing());
        assertEquals(0, localRows("SELECT * FROM R5READINGS WHERE REA_READING = 100000").fieldValues.size());
        assertEquals(0, queued("R5READINGS", ""));
    }

    // ------------------------------------------------------------------ steps and views

    /** Selects the spinner's item that shows the text. */
    protected static void select(Spinner spinner, String text) {
        waitUntil(() -> spinner.getAdapter() != null, 5000);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The screen's fragment of the class. */
    protected static <T extends Fragment> T fragment(Activity screen, Class<T> cls) {
        for (Fragment f : screen.getFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " on " + screen);
    }

    /**
     * From the equipment's detail panel, the damage diagram (damages on the driver's front door),
     * the door's damages and the screen for a new damage there.
     */
    protected Activity newDamageOnDriverDoor(EquipmentViewActivity view) throws Exception {
        EquipmentDetailPanelFragment detail = openPanel(view, EquipmentDetailPanelFragment.class);
        ((ScreenRenderer) field(detail, "mScreenRenderer")).getField("INSPECTIONBUTTON").performClick();
        Activity diagram = nextStartedActivity(view);
        TextView door = diagram.findViewById(R.id.wkm_cardiagram_dsidefrontdoor);
        // the door's count of damages (the server keeps those that tests before this one added)
        waitUntil(() -> door.getText().toString().matches("[1-9][0-9]*"), 10000);

        door.performClick();
        Activity area = nextStartedActivity(diagram);
        waitUntil(() -> screenText(area).contains("Scratch"), 10000);
        area.findViewById(R.id.wkm_dspcond_btn_new).performClick();
        return nextStartedActivity(area);
    }

    /** Opens the meters panel and taps the equipment's first meter: its reading history. */
    protected EAMBaseDialogActivity openMeterHistory(EquipmentViewActivity view) throws Exception {
        MetersPanelFragment meters = openPanel(view, MetersPanelFragment.class);
        ListView list = (ListView) ((ScreenRenderer) field(meters, "mScreenRenderer")).getField("METERS_LIST");
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return (EAMBaseDialogActivity) nextStartedActivity(view);
    }

    /** The row of the structure tree that shows the equipment, or -1. */
    protected static int treeRow(ListView tree, String code) {
        for (int i = 0; tree.getAdapter() != null && i < tree.getAdapter().getCount(); i++) {
            if (screenText(tree.getAdapter().getView(i, null, tree)).contains(" - " + code + " - ")) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the equipment's row in the list: its record screen once it has loaded. */
    protected EquipmentViewActivity openEquipment(EquipmentListActivity list, String code) {
        tapRow(list.findViewById(R.id.lvEquipList), code);
        EquipmentViewActivity view = (EquipmentViewActivity) nextStartedActivity(list);
        waitUntil(() -> String.valueOf(view.getTitle()).contains(code), 10000);
        return view;
    }

    /** Taps the row of a list (a RecyclerView that reports taps through RecyclerTouchListener) whose first text is first. */
    protected static void tapRow(RecyclerView rows, String first) {
        View row = null;
        // scrolls the rows into view one after the other until the row shows
        for (int position = 0; row == null && position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            waitUntil(() -> true, 50);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (screenText(rows.getChildAt(i)).startsWith(first + "\n")) {
                    row = rows.getChildAt(i);
                }
            }
        }
        assertTrue("no row " + first, row != null);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the panel's icon in the footer of a record screen and waits for the panel's view. */
    protected static <T extends Fragment> T openPanel(ScrollPanelsViewActivity screen, Class<T> panelClass) {
        HorizontalListView footer = screen.findViewById(R.id.footer_icon_scrollview);
        int[] index = { -1 };
        waitUntil(() -> {
            for (int i = 0; footer.getAdapter() != null && i < footer.getAdapter().getCount(); i++) {
                View icon = footer.getAdapter().getView(i, null, footer);
                if (panelClass.getSimpleName().equals(icon.findViewById(R.id.panelItem).getContentDescription())) {
                    index[0] = i;
                    return true;
                }
            }
            return false;
        }, 15000);
        footer.performItemClick(footer.getAdapter().getView(index[0], null, footer), index[0], index[0]);
        Object[] panel = new Object[1];
        waitUntil(() -> {
            for (Fragment f : screen.getFragmentManager().getFragments()) {
                if (f.getClass() == panelClass && f.getView() != null) {
                    panel[0] = f;
                    return true;
                }
            }
            return false;
        }, 15000);
        return panelClass.cast(panel[0]);
    }

    /** The visible texts under the view, one a line. */
    protected static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The options menu the activity's window built for its action bar. */
    protected static Menu optionsMenu(Activity activity) {
        try {
            Window window = activity.getWindow();
            Method panelState = window.getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
            panelState.setAccessible(true);
            Object state = panelState.invoke(window, Window.FEATURE_OPTIONS_PANEL, false);
            Field menu = state.getClass().getDeclaredField("menu");
            menu.setAccessible(true);
            return (Menu) menu.get(state);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types into the form's text or number field. */
    protected static void typeField(RecordView form, String field, String text) {
        View view = form.findViewWithTag(field);
        (view instanceof EditText ? (EditText) view : (EditText) view.findViewById(R.id.etTxt)).setText(text);
    }

    /** The value of the field in the record the form edits. */
    protected static Object value(RecordView form, String field) {
        try {
            return form.mRecordData == null ? null : form.mRecordData.getClass().getField(field).get(form.mRecordData);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the field's list of values and taps the row whose first column is code. */
    protected static void pickLov(RecordView form, String field, String search, String code) throws Exception {
        form.findViewWithTag(field).findViewById(R.id.btnImageButton).performClick();
        waitUntil(() -> true, 100);
        PopupWindow popup = field(form, "mPopup");
        if (search != null) {
            ((android.widget.SearchView) popup.getContentView().findViewById(R.id.svSearch)).setQuery(search, true);
        }
        pickRow(popup, code);
        waitUntil(() -> code.equals(value(form, field)), 5000);
    }





    /** Opens the equipment list from the drawer and waits for its rows. */
    private EquipmentListActivity equipmentList(MainActivity main) {
        main.openExecuteNavItem(3, 0);
        EquipmentListActivity list = (EquipmentListActivity) nextStartedActivity(main);
        waitUntil(() -> screenText(list).contains("PUMP-001"), 10000);
        return list;
    }
}
