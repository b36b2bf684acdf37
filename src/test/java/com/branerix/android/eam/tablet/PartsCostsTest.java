package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.tablet.activity.ActivityViewActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;
import com.branerix.android.eam.tablet.fragments.AdditionalCostPanelFragment;
import com.branerix.android.eam.tablet.fragments.IssueReturnPanelViewFragment;
import com.branerix.android.eam.tablet.fragments.PlanToolPanelFragment;
import com.branerix.android.eam.tablet.fragments.PlannedPartsPanelFragment;
import com.branerix.android.eam.tablet.fragments.ToolUsagePanelFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Planned parts, issue and return, quick issue, additional costs, planned tools and tool usage. */
public class PartsCostsTest extends ActivityScreens {

    /**
     * Add Part plans a part on the activity (in a material list of its own) and lists it;
     * the activity's checklist (its condition as found) is left as it was.
     */
    @Test
    public void planPart() {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        ActivityViewActivity act = openActivity(main, "10002", "10");
        Activity form = open(openPanel(act, PlannedPartsPanelFragment.class), "Add Part");
        search(form, "PAR_CODE", "SEAL", "SEAL-KIT");
        enter(form, "PAR_PLANNEDQTY", "0");
        tapSave(form);
        assertEquals("Quantity should be an integer and greater than 0", fieldError(form, "PAR_PLANNEDQTY"));
        enter(form, "PAR_PLANNEDQTY", "2");
        save(form);

        String list = localValue("SELECT ACT_MATLIST FROM R5ACTIVITIES WHERE ACT_EVENT = '10002' AND ACT_ACT = 10");
        assertEquals("2", localValue("SELECT MLP_QTY FROM R5MATLPARTS WHERE MLP_PART = 'SEAL-KIT' AND MLP_MATLIST = '" + list + "'"));
        assertEquals("A", localValue("SELECT QUE_DMLFLAG FROM R5QUEUE WHERE QUE_TABLENAME = 'R5MATLPARTS'"));
        waitUntil(() -> screenText(act).contains("Mechanical seal kit, 45 mm"), 15000);
        settle();
        assertEquals("R5MATLPARTS", localValue("SELECT GROUP_CONCAT(QUE_TABLENAME) FROM R5QUEUE"));

        // uploaded: the server plans it in the activity's own material list, whose code the device takes
        upload(main, act);
        String planned = localValue("SELECT ACT_MATLIST FROM R5ACTIVITIES WHERE ACT_EVENT = '10002' AND ACT_ACT = 10");
        assertEquals(planned, localValue("SELECT MLP_MATLIST FROM R5MATLPARTS WHERE MLP_PART = 'SEAL-KIT' AND MLP_QTY = 2"));
        GridData server = InventoryTest.serverGrid("WCMATL_IPAD", "MLP_MATLIST", planned);
        assertEquals("SEAL-KIT", server.getFieldAsString("MLP_PART", 0));
        assertEquals("2", server.getFieldAsString("MLP_QTY", 0));
    }

    /** Issue/Return Part issues stock from a store's bin to the activity. */
    @Test
    public void issuePart() {
        ActivityViewActivity act = openActivity(loginAndSync("ADMIN", "admin123"), "10001", "10");
        Activity form = open(openPanel(act, IssueReturnPanelViewFragment.class), "Issue/Return Part");
        assertEquals("ISSUE", shown(form, "TRA_IR"));
        assertEquals("MAINT", shown(form, "TRA_MRC"));
        pick(form, "TRA_STORE", "MAIN");
        pick(form, "TRL_PART", "OIL-15W40");
        assertEquals("B-04", shown(form, "TRL_BIN"));
        enter(form, "TRL_QTY", "2");
        save(form);

        assertEquals("2", localValue("SELECT TRL_QTY FROM R5TRANSLINES WHERE TRL_EVENT = '10001' AND TRL_ACT = 10 AND TRL_PART = 'OIL-15W40' AND TRL_BIN = 'B-04'"));
        // the part has no manufacturer: none is stored with the line
        assertEquals(null, localValue("SELECT COALESCE(TRL_MANUFACTURER, TRL_MANUFACTPART) FROM R5TRANSLINES WHERE TRL_EVENT = '10001' AND TRL_ACT = 10 AND TRL_PART = 'OIL-15W40'"));
        assertEquals("A", localValue("SELECT QUE_DMLFLAG FROM R5QUEUE WHERE QUE_TABLENAME = 'R5ISSUERETURNTRANSACTIONS'"));
        waitUntil(() -> screenText(act).contains("Engine oil 15W-40, litre"), 15000);
    }

    /** An issue of more than the bin holds is refused. */
    @Test
    public void issueBeyondStockIsRefused() {
        ActivityViewActivity act = openActivity(loginAndSync("ADMIN", "admin123"), "10001", "10");
        Activity form = open(openPanel(act, IssueReturnPanelViewFragment.class), "Issue/Return Part");
        pick(form, "TRA_STORE", "MAIN");
        pick(form, "TRL_PART", "SEAL-KIT");
        enter(form, "TRL_QTY", "5");
        tapSave(form);

        assertFalse(form.isFinishing());
        assertEquals("The Transaction Qty. exceeds the quantity currently available in stock.", fieldError(form, "TRL_QTY"));
        assertTrue(local("SELECT 1 FROM R5QUEUE").fieldValues.isEmpty());
    }

    /** Quick Issue issues the activity's planned parts at once. */
    @Test
    public void quickIssuePlannedParts() {
        ActivityViewActivity act = openActivity(loginAndSync("ADMIN", "admin123"), "10001", "20");
        PlannedPartsPanelFragment parts = openPanel(act, PlannedPartsPanelFragment.class);
        waitUntil(() -> screenText(act).contains("Mechanical seal kit, 45 mm"), 15000);
        tap(parts.getView(), "Quick Issue");
        Activity quick = nextStartedActivity(act);
        View screen = quick.getWindow().getDecorView();
        waitUntil(() -> screenText(quick).contains("SEAL-KIT") && screenText(quick).contains("A-01"), 15000);
        tap(screen, "Select All");
        tap(screen, "Issue");
        closed(quick);

        assertEquals("1", localValue("SELECT TRL_QTY FROM R5TRANSLINES WHERE TRL_EVENT = '10001' AND TRL_ACT = 20 AND TRL_PART = 'SEAL-KIT' AND TRL_LOT = '*'"));
        assertEquals("A", localValue("SELECT QUE_DMLFLAG FROM R5QUEUE WHERE QUE_TABLENAME = 'R5ISSUERETURNTRANSACTIONS'"));
    }

    /** A line selected alone keeps its selection when the list draws it again, and is issued. */
    @Test
    public void quickIssueSelectedLine() {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        // a second planned part, so that a line is selected alone
        new DBManager().executeNonQuery("INSERT INTO R5MATLPARTS (MLP_MATLIST, MLP_LINE, MLP_MATLREV, MLP_PART, MLP_PART_ORG, MLP_QTY, MLP_UOM, MLP_DIRECT) VALUES ('ML-10001-20', '20', 0, 'OIL-15W40', 'ORG1', 2, 'EA', '-')");
        ActivityViewActivity act = openActivity(main, "10001", "20");
        PlannedPartsPanelFragment parts = openPanel(act, PlannedPartsPanelFragment.class);
        waitUntil(() -> screenText(act).contains("Engine oil 15W-40, litre"), 15000);
        tap(parts.getView(), "Quick Issue");
        Activity quick = nextStartedActivity(act);
        ListView lines = find(quick.getWindow().getDecorView(), ListView.class);
        waitUntil(() -> lines.getAdapter() != null && lines.getChildCount() == 2, 15000);
        shadowOf(((ListViewCustomAdapter) lines.getAdapter()).mScreenRendererHashMap.get(lines.getChildAt(0)).getField("CHKBOX_SELECT")).checkedPerformClick();
        // the list draws the line again, as when it is scrolled back into view
        lines.getAdapter().getView(0, lines.getChildAt(0), lines);
        tap(quick.getWindow().getDecorView(), "Issue");
        closed(quick);

        assertEquals("1", localValue("SELECT TRL_QTY FROM R5TRANSLINES WHERE TRL_EVENT = '10001' AND TRL_ACT = 20 AND TRL_PART = 'SEAL-KIT'"));
        assertEquals(null, localValue("SELECT TRL_QTY FROM R5TRANSLINES WHERE TRL_EVENT = '10001' AND TRL_ACT = 20 AND TRL_PART = 'OIL-15W40'"));
    }

    /**
     * A new quantity for a part planned in the activity's own (synced) material list goes
     * into a new temporary list of that activity, not into another activity's temporary list.
     */
    @Test
    public void changePlannedQuantity() {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        ActivityViewActivity other = openActivity(main, "10002", "10");
        Activity add = open(openPanel(other, PlannedPartsPanelFragment.class), "Add Part");
        search(add, "PAR_CODE", "SEAL", "SEAL-KIT");
        enter(add, "PAR_PLANNEDQTY", "2");
        save(add);
        String otherList = localValue("SELECT ACT_MATLIST FROM R5ACTIVITIES WHERE ACT_EVENT = '10002' AND ACT_ACT = 10");
        other.finish();
        backToMain();

        ActivityViewActivity act = openActivity(main, "10001", "20");
        PlannedPartsPanelFragment parts = openPanel(act, PlannedPartsPanelFragment.class);
        waitUntil(() -> screenText(act).contains("Mechanical seal kit, 45 mm"), 15000);
        ListView rows = find(parts.getView(), ListView.class);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Activity edit = form(nextStartedActivity(act));
        enter(edit, "PAR_PLANNEDQTY", "3");
        save(edit);

        String list = localValue("SELECT ACT_MATLIST FROM R5ACTIVITIES WHERE ACT_EVENT = '10001' AND ACT_ACT = 20");
        assertNotEquals(otherList, list);
        assertEquals("3", localValue("SELECT MLP_QTY FROM R5MATLPARTS WHERE MLP_PART = 'SEAL-KIT' AND MLP_MATLIST = '" + list + "'"));
        assertEquals("2", localValue("SELECT GROUP_CONCAT(MLP_QTY) FROM R5MATLPARTS WHERE MLP_MATLIST = '" + otherList + "'"));
    }

    /** Without the right to issue parts (SCISSU insert) there is no quick issue. */
    @Test
    public void technicianMayNotIssue() {
        ActivityViewActivity act = openActivity(loginAndSync("TECH1", "tech123"), "10001", "20");
        PlannedPartsPanelFragment parts = openPanel(act, PlannedPartsPanelFragment.class);
        tap(parts.getView(), "Quick Issue");

        assertEquals("You do not have permission to perform this function.", dialogText());
        assertEquals(null, shadowOf(act).getNextStartedActivity());
    }

    /** Add Additional Cost records a cost on the activity: listed, queued and uploaded. */
    @Test
    public void addAdditionalCost() {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        ActivityViewActivity act = openActivity(main, "10002", "10");
        Activity form = open(openPanel(act, AdditionalCostPanelFragment.class), "Add Additional Cost");
        enter(form, "ADC_DESC", "Crane hire");
        pick(form, "ADC_COST_TYPE", "MISC");
        enter(form, "ADC_QTY", "2");
        enter(form, "ADC_COST", "150");
        assertEquals("300", shown(form, "ADC_TOTALCOST"));
        save(form);

        assertEquals("300", localValue("SELECT MIS_VALUE FROM R5MISCCOSTS WHERE MIS_EVENT = '10002' AND MIS_DESC = 'Crane hire'"));
        waitUntil(() -> screenText(act).contains("Crane hire"), 15000);
        int logStart = serverLog().length();
        upload(main, act);
        assertTrue(serverLog().substring(logStart).contains("add R5ADDCOSTS (AddWorkOrderAdditionalCosts) on R5MISCCOSTS"));
        fullSync(main);
        assertEquals("1", localValue("SELECT COUNT(*) FROM R5MISCCOSTS WHERE MIS_EVENT = '10002' AND MIS_DESC = 'Crane hire'"));
    }

    /** Settings, Sync Data, Full Sync, followed to its end. */
    private void fullSync(MainActivity main) {
        settings(main, "Sync Data", "Full Sync");
        firstScreen = null;
        waitUntilSynced(main);
    }

    /** Add Plan Tool plans a tool for the activity; Record Tool Usage books its use at the tool's rate. */
    @Test
    public void planToolAndRecordUsage() {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        ActivityViewActivity act = openActivity(main, "10002", "10");
        Activity plan = open(openPanel(act, PlanToolPanelFragment.class), "Add Plan Tool");
        pick(plan, "TPL_MRC", "MAINT");
        pick(plan, "TPL_TOOL", "TL-VIB");
        enter(plan, "TPL_QTY", "1");
        enter(plan, "TPL_HOURS", "2");
        save(plan);
        assertEquals("2", localValue("SELECT TPL_HOURS FROM R5TOOLPLAN WHERE TPL_EVENT = '10002' AND TPL_TOOL = 'TL-VIB' AND DMLTYPE = 'A'"));
        waitUntil(() -> screenText(act).contains("Vibration analyser"), 15000);

        Activity usage = open(openPanel(act, ToolUsagePanelFragment.class), "Record Tool Usage");
        pick(usage, "TOU_MRC", "MAINT");
        pick(usage, "TOU_TOOL", "TL-VIB");
        enter(usage, "TOU_HOURS", "1.5");
        enter(usage, "TOU_QTY", "1");
        assertEquals("18.75", shown(usage, "TOU_COST"));
        save(usage);

        assertEquals("18.75", localValue("SELECT TOU_COST FROM R5TOOLUSAGE WHERE TOU_EVENT = '10002' AND TOU_TOOL = 'TL-VIB' AND TOU_HOURS = 1.5"));
        assertEquals("2", localValue("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME IN ('R5TOOLPLAN', 'R5TOOLUSAGE')"));
        upload(main, act);
        fullSync(main);
        assertEquals("1", localValue("SELECT COUNT(*) FROM R5TOOLUSAGE WHERE TOU_EVENT = '10002' AND TOU_TOOL = 'TL-VIB'"));
    }

    /** A tool plan needs the hours requested. */
    @Test
    public void planToolNeedsHours() {
        ActivityViewActivity act = openActivity(loginAndSync("ADMIN", "admin123"), "10002", "10");
        Activity plan = open(openPanel(act, PlanToolPanelFragment.class), "Add Plan Tool");
        pick(plan, "TPL_MRC", "MAINT");
        pick(plan, "TPL_TOOL", "TL-ALIGN");
        enter(plan, "TPL_QTY", "1");
        tapSave(plan);

        assertFalse(plan.isFinishing());
        assertEquals("Please select Hours Requested.", fieldError(plan, "TPL_HOURS"));
        assertTrue(local("SELECT 1 FROM R5QUEUE").fieldValues.isEmpty());
    }
}
