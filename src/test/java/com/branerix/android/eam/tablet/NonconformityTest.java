package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.NonconformityViewActivity;
import com.branerix.android.eam.tablet.activity.ScrollPanelsViewActivity;
import com.branerix.android.eam.tablet.adapter.CustomPagerAdapter;
import com.branerix.android.eam.tablet.fragments.NonconformityPanelFragment;
import com.branerix.android.eam.tablet.fragments.ObservationListPanelFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import static com.branerix.android.eam.tablet.ChecklistTest.findView;
import static com.branerix.android.eam.tablet.ChecklistTest.findViewWithText;
import static com.branerix.android.eam.tablet.ChecklistTest.openWorkOrder;
import static com.branerix.android.eam.tablet.ChecklistTest.pickFromLov;
import static com.branerix.android.eam.tablet.ChecklistTest.progressHidden;
import static com.branerix.android.eam.tablet.ChecklistTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Nonconformities of a work order: its NCF panel, the nonconformity screen, and the observations.
 * All of it works on the local database and queues its changes.
 */
public class NonconformityTest extends AppTest {

    /** The work order's nonconformities listed, one opened. */
    @Test
    public void listAndOpenNonconformity() {
        NonconformityPanelFragment panel = nonconformityPanel(loginAndSync("ADMIN", "admin123"), "10001");
        ListView rows = findView(panel.getView(), ListView.class);
        assertTrue(findViewWithText(panel.getActivity(), "Mechanical seal leaking") != null);
        rows.performItemClick(null, rowOf(rows, "301"), 0);
        NonconformityViewActivity ncf = (NonconformityViewActivity) nextStartedActivity(panel.getActivity());
        waitUntil(() -> screenText(ncf).contains("About 1 litre per hour"), 10000);
        assertTrue(ncf.getTitle().toString().contains("Nonconformity # 301"));
    }

    /**
     * A new nonconformity on the work order, saved locally and queued for upload; one added on
     * an equipment opened while the work order list stays open is the equipment's, and is uploaded so; of six, the first (-1)
     * deleted takes only its own queue entry, and the other five uploaded at once each keep the codes the server gave them.
     */
    @Test
    public void addNonconformity() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        NonconformityPanelFragment panel = nonconformityPanel(main, "10001");
        ListView rows = findView(panel.getView(), ListView.class);
        int listed = rows.getCount();
        Activity edit = panelAction(panel, "Add Nonconformity");
        waitUntil(() -> progressHidden() && screenText(edit).contains("Open"), 10000);
        typeField(edit, "NCF_DESC", "Coupling guard cracked");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(edit::isFinishing, 10000);

        NonconformityViewActivity ncf = (NonconformityViewActivity) nextStartedActivity(edit);
        waitUntil(() -> screenText(ncf).contains("Coupling guard cracked"), 10000);
        GridData added = new DBManager().getData("SELECT NCF_CODE, NCF_OBJECT, NCF_STATUS, DMLTYPE FROM R5NONCONFORMITIES"
                + " WHERE NCF_DESC = 'Coupling guard cracked'");
        assertEquals(1, added.fieldValues.size());
        assertEquals("PUMP-001", added.getFieldAsString("NCF_OBJECT", 0));
        assertEquals("A", added.getFieldAsString("DMLTYPE", 0));
        assertEquals(1, new DBManager().getData("SELECT 1 FROM R5NONCONFORMOBSERVATIONS WHERE NCO_CODE = '"
                + added.getFieldAsString("NCF_CODE", 0) + "' AND NCO_WORKORDER = '10001'").fieldValues.size());
        assertEquals(1, new DBManager().getData("SELECT 1 FROM R5QUEUE WHERE QUE_TABLENAME = 'R5NONCONFORMITIES'").fieldValues.size());
        // its observations panel lists the observation it was raised with
        waitUntil(() -> ncf.mViewPager.getAdapter() != null, 10000);
        ObservationListPanelFragment observations = openPanel(ncf, ObservationListPanelFragment.class);
        waitUntil(() -> progressHidden() && findView(observations.getView(), ListView.class).getCount() == 1, 10000);

        // back on the work order, its panel lists it with its status and equipment description
        ncf.finish();
        panel.onActivityResult(1, Activity.RESULT_OK, null);
        waitUntil(() -> progressHidden() && rows.getCount() == listed + 1, 10000);
        String row = screenTextOf(rows.getAdapter().getView(rowOf(rows, added.getFieldAsString("NCF_CODE", 0)), null, rows));
        assertTrue(row, row.contains("Open\n") && row.contains("Cooling water pump 1\n"));
        // four more, each with its observation: temporary codes to -10, the equipment's below takes -11 and -12
        String[] more = {"Guard rail bolt sheared", "Hinge pin worn", "Drain plug weeping", "Earth strap corroded"};
        for (String description : more) {
            Activity next = panelAction(panel, "Add Nonconformity");
            waitUntil(() -> progressHidden() && screenText(next).contains("Open"), 10000);
            typeField(next, "NCF_DESC", description);
            shadowOf((View) next.findViewById(R.id.ibSave)).checkedPerformClick();
            waitUntil(next::isFinishing, 10000);
            Activity view = nextStartedActivity(next);
            waitUntil(() -> screenText(view).contains(description), 10000);
            view.finish();
        }

        // back on the work order list (still open), equipment MOTOR-001 from the drawer: a nonconformity
        // added on its NCF panel is the equipment's, on the device and on the server
        panel.getActivity().finish();
        NonconformityPanelFragment motor = openPanel(openEquipment(main, "MOTOR-001"), NonconformityPanelFragment.class);
        shadowOf(button(motor, "ADDBUTTON")).checkedPerformClick();
        Activity add = nextStartedActivity(motor.getActivity());
        waitUntil(() -> progressHidden() && screenText(add).contains("Open"), 10000);
        assertTrue(screenText(add), screenText(add).contains("MOTOR-001") && !screenText(add).contains("PUMP-001"));
        typeField(add, "NCF_DESC", "Terminal box cover cracked");
        add.findViewById(R.id.ibSave).performClick();
        waitUntil(add::isFinishing, 10000);
        assertEquals("MOTOR-001", new DBManager().getData("SELECT NCF_OBJECT FROM R5NONCONFORMITIES WHERE NCF_DESC = 'Terminal box cover cracked'")
                .getFieldAsString("NCF_OBJECT", 0));
        motor.onActivityResult(1, Activity.RESULT_OK, null);
        waitUntil(() -> progressHidden() && findViewWithText(motor.getActivity(), "Terminal box cover cracked") != null, 10000);
        // the first (-1) deleted on its Edit Nonconformity screen: the queued add of -11 stays
        NonconformityPanelFragment again = nonconformityPanel(main, "10001");
        ListView againRows = findView(again.getView(), ListView.class);
        againRows.performItemClick(null, rowOf(againRows, "-1"), 0);
        NonconformityViewActivity first = (NonconformityViewActivity) nextStartedActivity(again.getActivity());
        waitUntil(() -> screenText(first).contains("Coupling guard cracked"), 10000);
        shadowOf(findViewWithText(first, "Edit Nonconformity")).checkedPerformClick();
        Activity delete = nextStartedActivity(first);
        waitUntil(() -> progressHidden() && delete.findViewById(R.id.ibDelete).isShown(), 10000);
        shadowOf((View) delete.findViewById(R.id.ibDelete)).checkedPerformClick();
        waitUntil(delete::isFinishing, 10000);
        first.finish();
        PermitTest.uploadOnly(main);
        assertEquals("MOTOR-001", InventoryTest.serverGrid("OCNONCONF_IPAD", "description", "Terminal box cover cracked").getFieldAsString("equipment", 0));
        assertEquals(0, InventoryTest.serverGrid("OCNONCONF_IPAD", "description", "Coupling guard cracked").fieldValues.size());
        // each other arrived, and keeps on the device the codes the server gave it
        for (String description : new String[] {more[0], more[1], more[2], more[3], "Terminal box cover cracked"}) {
            GridData server = InventoryTest.serverGrid("OCNONCONF_IPAD", "description", description);
            assertEquals(description, server.getFieldAsString("nonconformity", 0) + " " + server.getFieldAsString("nonconformitypk", 0),
                    PermitTest.value("SELECT NCF_CODE || ' ' || NCO_PK FROM R5NONCONFORMITIES, R5NONCONFORMOBSERVATIONS WHERE NCO_CODE = NCF_CODE"
                            + " AND NCF_DESC = '" + description + "'"));
        }
    }

    /** A nonconformity needs a description. */
    @Test
    public void nonconformityNeedsDescription() {
        NonconformityPanelFragment panel = nonconformityPanel(loginAndSync("TECH1", "tech123"), "10001");
        Activity edit = panelAction(panel, "Add Nonconformity");
        waitUntil(() -> progressHidden() && screenText(edit).contains("Open"), 10000);
        edit.findViewById(R.id.ibSave).performClick();
        settle(500);
        assertFalse(edit.isFinishing());
        View description = edit.getWindow().getDecorView().findViewWithTag("NCF_DESC");
        EditText field = description instanceof EditText ? (EditText) description : findView(description, EditText.class);
        assertEquals("Please enter Description.", String.valueOf(field.getError()));
        assertEquals(0, new DBManager().getData("SELECT 1 FROM R5QUEUE").fieldValues.size());
    }

    /** The observations of the work order set to a new status together. */
    @Test
    public void updateStatusOfObservations() {
        NonconformityPanelFragment panel = nonconformityPanel(loginAndSync("ADMIN", "admin123"), "10001");
        Activity update = panelAction(panel, "Update Status");
        waitUntil(() -> progressHidden() && findViewWithText(update, "Select All") != null, 10000);
        // nonconformity 301 is listed once, each of its two observations on the work order once
        ListView rows = findView(update.getWindow().getDecorView(), ListView.class);
        headerField(update, "Record Type").performClick();
        pickFromLov(null, "NONCONFORMITY");
        assertEquals(1, rows.getCount());
        headerField(update, "Record Type").performClick();
        pickFromLov(null, "NONCONFORMITY OBSERVATION");
        assertEquals(2, rows.getCount());
        headerField(update, "To Status").performClick();
        pickFromLov(null, "A");
        findViewWithText(update, "Select All").performClick();
        findViewWithText(update, "Update").performClick();
        waitUntil(update::isFinishing, 10000);

        GridData observations = new DBManager().getData("SELECT NCO_STATUS, DMLTYPE FROM R5NONCONFORMOBSERVATIONS WHERE NCO_WORKORDER = '10001'");
        assertEquals(2, observations.fieldValues.size());
        for (int i = 0; i < observations.fieldValues.size(); i++) {
            assertEquals("A", observations.getFieldAsString("NCO_STATUS", i));
            assertEquals("M", observations.getFieldAsString("DMLTYPE", i));
        }
        assertEquals(2, new DBManager().getData("SELECT 1 FROM R5QUEUE WHERE QUE_TABLENAME = 'R5OBSERVATIONS'").fieldValues.size());
    }

    /**
     * Mass acknowledge: the later observations of the work order acknowledged as
     * unchanged; a second time there is nothing left to acknowledge.
     */
    @Test
    public void massAcknowledgeObservations() {
        NonconformityPanelFragment panel = nonconformityPanel(loginAndSync("ADMIN", "admin123"), "10001");
        findViewWithText(panel.getActivity(), "Actions").performClick();
        menuItem("Mass Acknowledge");
        waitUntil(() -> "R01".equals(new DBManager().getData("SELECT NCO_MASSACKNOWLEDGED FROM R5NONCONFORMOBSERVATIONS WHERE NCO_PK = '352'")
                .getFieldAsString("NCO_MASSACKNOWLEDGED", 0)), 10000);
        waitUntil(ChecklistTest::progressHidden, 10000);
        // The first observation is the one that raised the nonconformity: it is not acknowledged
        assertEquals(null, new DBManager().getData("SELECT NCO_MASSACKNOWLEDGED FROM R5NONCONFORMOBSERVATIONS WHERE NCO_PK = '351'")
                .getFieldAsString("NCO_MASSACKNOWLEDGED", 0));
        assertEquals(1, new DBManager().getData("SELECT 1 FROM R5QUEUE WHERE QUE_TABLENAME = 'R5OBSERVATIONS'").fieldValues.size());

        findViewWithText(panel.getActivity(), "Actions").performClick();
        menuItem("Mass Acknowledge");
        waitUntil(() -> notificationText().startsWith("You have already successfully acknowledged all observations"), 10000);
    }

    /** An open nonconformity of the work order's equipment taken onto the work order. */
    @Test
    public void importEquipmentNonconformity() {
        NonconformityPanelFragment panel = nonconformityPanel(loginAndSync("ADMIN", "admin123"), "10001");
        Activity importing = panelAction(panel, "Import Nonconformities");
        waitUntil(() -> progressHidden() && findViewWithText(importing, "Bearing noise at the drive end") != null, 10000);
        findViewWithText(importing, "Select All").performClick();
        findViewWithText(importing, "Submit").performClick();
        waitUntil(() -> findViewWithText(importing, "No Import Nonconformities") != null, 10000);
        GridData observation = new DBManager().getData("SELECT NCO_STATUS, DMLTYPE FROM R5NONCONFORMOBSERVATIONS WHERE NCO_CODE = '302' AND NCO_WORKORDER = '10001'");
        assertEquals(1, observation.fieldValues.size());
        assertEquals("U", observation.getFieldAsString("NCO_STATUS", 0));
        assertEquals(1, new DBManager().getData("SELECT 1 FROM R5QUEUE WHERE QUE_TABLENAME = 'R5OBSERVATIONS'").fieldValues.size());
    }

    /**
     * A new observation on a nonconformity of an equipment, and the observations listed; it is
     * uploaded with its number and organization.
     */
    @Test
    public void addObservation() {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        // a work order opened and left: its list stays open
        openWorkOrder(main, "10001").finish();
        ScrollPanelsViewActivity equipment = openEquipment(main, "PUMP-001");
        NonconformityPanelFragment panel = openPanel(equipment, NonconformityPanelFragment.class);
        waitUntil(() -> progressHidden() && findViewWithText(equipment, "Mechanical seal leaking") != null, 10000);
        ListView ncfs = findView(panel.getView(), ListView.class);
        ncfs.performItemClick(null, rowOf(ncfs, "301"), 0);
        NonconformityViewActivity ncf = (NonconformityViewActivity) nextStartedActivity(equipment);
        waitUntil(() -> ncf.mViewPager.getAdapter() != null, 10000);
        ObservationListPanelFragment observations = openPanel(ncf, ObservationListPanelFragment.class);
        waitUntil(() -> progressHidden() && findView(observations.getView(), ListView.class).getCount() == 2, 10000);
        findViewWithText(ncf, "Add Observation").performClick();
        Activity edit = nextStartedActivity(ncf);
        waitUntil(() -> progressHidden() && screenText(edit).contains("Unacknowledged"), 10000);
        typeField(edit, "NCO_NOTE", "Gland nut half a turn loose");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(edit::isFinishing, 10000);
        GridData added = new DBManager().getData("SELECT NCO_OBSERVATION, NCO_STATUS, NCO_WORKORDER, DMLTYPE FROM R5NONCONFORMOBSERVATIONS WHERE NCO_CODE = '301'"
                + " AND NCO_NOTE = 'Gland nut half a turn loose'");
        assertEquals(1, added.fieldValues.size());
        assertEquals("A", added.getFieldAsString("DMLTYPE", 0));
        assertEquals(null, added.getFieldAsString("NCO_WORKORDER", 0));
        assertEquals(1, new DBManager().getData("SELECT 1 FROM R5QUEUE WHERE QUE_TABLENAME = 'R5OBSERVATIONS'").fieldValues.size());
        // uploaded: the server numbers it the third of 301, in 301's organization
        PermitTest.uploadOnly(main);
        GridData server = InventoryTest.serverGrid("OCNONCONF_IPAD", "note", "Gland nut half a turn loose");
        assertEquals("3 ORG1", server.getFieldAsString("observation", 0) + " " + server.getFieldAsString("organization", 0));
        assertEquals("3", new DBManager().getData("SELECT NCO_OBSERVATION FROM R5NONCONFORMOBSERVATIONS WHERE NCO_NOTE = 'Gland nut half a turn loose'")
                .getFieldAsString("NCO_OBSERVATION", 0));
    }

    // ------------------------------------------------------------------ steps

    /** The work order's record screen (drawer item 2, its row tapped) and its NCF panel with its rows loaded. */
    protected static NonconformityPanelFragment nonconformityPanel(MainActivity main, String workOrder) {
        ScrollPanelsViewActivity screen = openWorkOrder(main, workOrder);
        NonconformityPanelFragment panel = openPanel(screen, NonconformityPanelFragment.class);
        waitUntil(() -> progressHidden() && findView(panel.getView(), ListView.class).getCount() > 0, 10000);
        return panel;
    }

    /** Drawer item 3, Equipment: taps the equipment's row and waits for its record screen. */
    protected static ScrollPanelsViewActivity openEquipment(MainActivity main, String code) {
        main.openExecuteNavItem(3, 0);
        Activity equipmentList = nextStartedActivity(main);
        RecyclerView rows = equipmentList.findViewById(R.id.lvEquipList);
        waitUntil(() -> rowWithText(rows, code) != null, 10000);
        tap(rows, rowWithText(rows, code));
        ScrollPanelsViewActivity equipment = (ScrollPanelsViewActivity) nextStartedActivity(equipmentList);
        waitUntil(() -> equipment.mViewPager.getAdapter() != null, 10000);
        return equipment;
    }

    /** Taps the footer icon of each panel in turn until the panel of the given class shows. */
    protected static <T extends Fragment> T openPanel(ScrollPanelsViewActivity screen, Class<T> panelClass) {
        AdapterView<?> icons = screen.findViewById(R.id.footer_icon_scrollview);
        CustomPagerAdapter pages = (CustomPagerAdapter) screen.mViewPager.getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            icons.performItemClick(null, i, i);
            settle(100);
            if (panelClass.isInstance(pages.getPanel(i))) {
                return panelClass.cast(pages.getPanel(i));
            }
        }
        throw new AssertionError(screen.getClass().getSimpleName() + " has no " + panelClass.getSimpleName());
    }

    /** The panel's Actions button, then the item of its menu; the screen that item opens. */
    protected static Activity panelAction(NonconformityPanelFragment panel, String action) {
        findViewWithText(panel.getActivity(), "Actions").performClick();
        menuItem(action);
        return nextStartedActivity(panel.getActivity());
    }

    /** The text of the notification the screen shows last (a popup over the screen), or "". */
    protected static String notificationText() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? "" : screenTextOf(popup.getContentView()).trim();
    }

    /** Taps the item of the popup menu that shows. */
    protected static void menuItem(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        Menu items = menu.getMenu();
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The field beside a label of the update status header: the text box that opens its lookup. */
    protected static View headerField(Activity screen, String label) {
        ViewGroup row = (ViewGroup) findViewWithText(screen, label).getParent().getParent();
        return ((ViewGroup) row.getChildAt(1)).getChildAt(0);
    }

    /** The position of a nonconformity in a list of nonconformities. */
    protected static int rowOf(ListView rows, String code) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof R5NONCONFORMITIES && code.equals(((R5NONCONFORMITIES) rows.getItemAtPosition(i)).NCF_CODE)) {
                return i;
            }
        }
        throw new AssertionError("no nonconformity " + code);
    }

    /** The row of a recycler list that shows the text, or null. */
    protected static View rowWithText(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (screenTextOf(rows.getChildAt(i)).contains(text + "\n")) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static String screenTextOf(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(screenTextOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** A tap on a row of a recycler list, which reports taps through its touch listener. */
    protected static void tap(RecyclerView rows, View row) {
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Types into the text field of a record screen. */
    protected static void typeField(Activity screen, String field, String text) {
        View box = screen.getWindow().getDecorView().findViewWithTag(field);
        EditText edit = box instanceof EditText ? (EditText) box : findView(box, EditText.class);
        edit.setText(text);
    }
}
