package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.tablet.activity.ActivityViewActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.OperatorCLViewActivity;
import com.branerix.android.eam.tablet.activity.OperatorChecklistViewActivity;
import com.branerix.android.eam.tablet.activity.ScrollPanelsViewActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderListViewActivity;
import com.branerix.android.eam.tablet.custom.listview_custom;
import com.branerix.android.eam.tablet.fragments.ActivityListPanelViewFragment;
import com.branerix.android.eam.tablet.fragments.OperatorChecklistApprovalPanelViewFragment;
import com.branerix.android.eam.tablet.fragments.OperatorChecklistInstructionPanelFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checklists: operator checklists (drawer item 11, connected to the server stand-in) and the
 * checklists of work order activities.
 */
public class ChecklistTest extends AppTest {

    /** The operator checklists list, and one opened. */
    @Test
    public void listAndOpenOperatorChecklist() {
        OperatorChecklistViewActivity list = operatorChecklists(loginAndSync("ADMIN", "admin123"));
        OperatorCLViewActivity checklist = openOperatorChecklist(list, "701");
        String screen = screenText(checklist);
        assertTrue(screen, screen.contains("Daily pump round"));
        assertTrue(screen, screen.contains("PUMP-001"));
    }

    /**
     * A new operator checklist for an equipment, its task plan the class's default. Offline,
     * more are made on the device; one made by mistake is deleted, and the upload sends the others.
     */
    @Test
    public void createOperatorChecklist() throws Exception {
        // The server starts from its seed data, as it does again after the outage below: the codes it
        // gives then are none the device holds (a work order an earlier test made on it would be)
        serverUrl();
        SyncTest.serverLost();
        SyncTest.serverBack();
        MainActivity main = loginAndSync("ADMIN", "admin123");
        OperatorChecklistViewActivity list = operatorChecklists(main);
        OperatorCLViewActivity created = newOperatorChecklist(list);
        String code = created.getIntent().getStringExtra("OCK_CODE");
        waitUntil(() -> screenText(created).contains("Checklist # " + code), 10000);
        // The server started it with the items of its task plan
        findViewWithText(created, "Checklist").performClick();
        Activity items = nextStartedActivity(created);
        ExpandableListView tree = items.findViewById(R.id.rootExpandableListView);
        waitUntil(() -> childCount(tree.getExpandableListAdapter()) == 2, 10000);

        // Offline (the server lost): a checklist made on the device (temporary code -1), then nine new
        // work orders (EVNT**-2 to -10); the checklist, made by mistake, is deleted from its edit screen
        items.finish();
        created.finish();
        list.finish();
        SyncTest.serverLost();
        PermitTest.returnTo(main);
        main.openExecuteNavItem(11, 0);
        OperatorChecklistViewActivity offline = (OperatorChecklistViewActivity) nextStartedActivity(main);
        waitUntil(ChecklistTest::progressHidden, 10000);
        OperatorCLViewActivity mistake = newOperatorChecklist(offline);
        assertEquals("-1", mistake.getIntent().getStringExtra("OCK_CODE"));
        nextStartedActivity(mistake).finish(); // a new checklist opens its items; closed
        PermitTest.returnTo(main);
        WorkOrderListViewActivity workOrders = WorkOrderTest.openWorkOrderList(main);
        for (int i = 2; i <= 10; i++) {
            WorkOrderTest.addWorkOrder(workOrders, "Pump round follow-up " + i);
        }
        workOrders.finish();
        PermitTest.returnTo(mistake);
        shadowOf(findViewWithText(mistake, "Edit Operator CheckList")).checkedPerformClick();
        Activity editor = nextStartedActivity(mistake);
        // offline, its conditions as found are not at hand: an alert says so
        waitUntil(() -> "This feature is only available when there is a network connection.".equals(dialogText()), 10000);
        clickDialog("OK");
        shadowOf((View) editor.findViewById(R.id.ibDelete)).checkedPerformClick();
        waitUntil(editor::isFinishing, 10000);
        assertTrue(new DBManager().getData("SELECT 1 FROM R5OPERATORCHECKLISTS WHERE OCK_CODE = '-1'").fieldValues.isEmpty());

        // Back online, Upload Only: each work order reaches the server, and nothing stays queued
        SyncTest.serverBack();
        SyncTest.deviceKept();
        offline.finish();
        PermitTest.uploadOnly(main);
        for (int i = 2; i <= 10; i++) {
            assertEquals("Pump round follow-up " + i, "N", new DBManager().getData("SELECT DMLTYPE FROM R5EVENTS WHERE EVT_DESC = 'Pump round follow-up " + i + "'").getFieldAsString("DMLTYPE", 0));
        }
        assertTrue(serverLog(), serverLog().contains("(AddWorkOrder) on R5EVENTS {'EVT_CODE': 'EVNT**-10'}"));
    }

    /** Menu Add on the list: equipment PUMP-001, its default task plan, saved; the new checklist's screen. */
    private static OperatorCLViewActivity newOperatorChecklist(OperatorChecklistViewActivity list) {
        list.onOptionsItemSelected(new RoboMenuItem(R.id.opchlist_add));
        Activity edit = nextStartedActivity(list);
        waitUntil(() -> ((TextView) edit.getWindow().getDecorView().findViewWithTag("OCK_ORG")
                .findViewById(R.id.tvLOV)).getText().toString().equals("ORG1"), 10000);
        pickLov(edit, "OCK_OBJECT", "PUMP-001", "PUMP-001");
        waitUntil(() -> screenText(edit).contains("Daily pump round"), 10000);
        shadowOf((View) edit.findViewById(R.id.ibSave)).checkedPerformClick();
        waitUntil(edit::isFinishing, 10000);
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return (OperatorCLViewActivity) nextStartedActivity(list);
    }

    /** Without equipment the checklist is not saved. */
    @Test
    public void operatorChecklistNeedsEquipment() {
        OperatorChecklistViewActivity list = operatorChecklists(loginAndSync("ADMIN", "admin123"));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.opchlist_add));
        Activity edit = nextStartedActivity(list);
        waitUntil(() -> ((TextView) edit.getWindow().getDecorView().findViewWithTag("OCK_ORG")
                .findViewById(R.id.tvLOV)).getText().toString().equals("ORG1"), 10000);
        edit.findViewById(R.id.ibSave).performClick();
        settle(500);
        assertFalse(edit.isFinishing());
        TextView equipment = edit.getWindow().getDecorView().findViewWithTag("OCK_OBJECT").findViewById(R.id.tvLOV);
        assertEquals("Please enter data.", String.valueOf(equipment.getError()));
    }

    /** Perform the items of an operator checklist and complete it. */
    @Test
    public void performAndCompleteOperatorChecklist() {
        MainActivity main = loginAndSync("TECH1", "tech123");
        // the organisation's follow-ups of operator checklists are deferred maintenance (OCFUTYPE = DM)
        new DBManager().executeNonQuery("INSERT INTO R5ORGANIZATIONOPTIONS (OPA_CODE, OPA_ORG, OPA_DESC) VALUES (?, ?, ?)", new Object[] { "OCFUTYPE", "ORG1", "DM" });
        OperatorChecklistViewActivity list = operatorChecklists(main);
        OperatorCLViewActivity checklist = openOperatorChecklist(list, "701");
        // its task plan's instructions, kept on the device by the sync
        NonconformityTest.openPanel(checklist, OperatorChecklistInstructionPanelFragment.class);
        waitUntil(() -> screenText(checklist).contains("Walk the pump with the guard closed; report any drip at the seal."), 10000);
        findViewWithText(checklist, "Checklist").performClick();
        Activity items = nextStartedActivity(checklist);
        ExpandableListView tree = items.findViewById(R.id.rootExpandableListView);
        waitUntil(() -> childCount(tree.getExpandableListAdapter()) == 2, 10000);
        for (int group = 0; group < tree.getExpandableListAdapter().getGroupCount(); group++) {
            View item = tree.getExpandableListAdapter().getChildView(group, 0, false, null, tree);
            item.findViewById(R.id.completeButton).performClick();
            waitUntil(ChecklistTest::progressHidden, 10000);
        }
        View followUp = childWithText(tree, "Guard in place").findViewById(R.id.followUpButton); // a row view, not on screen
        assertTrue(followUp.getVisibility() == View.VISIBLE && followUp.isEnabled());
        followUp.performClick();
        waitUntil(ChecklistTest::progressHidden, 10000);
        items.findViewById(R.id.ibClose).performClick();
        PermitTest.returnTo(checklist);

        // the deferred maintenance item 7052 asks for is made once: then no item waits for it
        NonconformityTest.openPanel(checklist, OperatorChecklistApprovalPanelViewFragment.class);
        waitUntil(() -> progressHidden() && findViewWithText(checklist, "Create Deferred Maintenance") != null
                && findViewWithText(checklist, "Create Deferred Maintenance").isEnabled(), 10000);
        View deferred = findViewWithText(checklist, "Create Deferred Maintenance");
        shadowOf(deferred).checkedPerformClick();
        waitUntil(() -> progressHidden() && !deferred.isEnabled(), 10000);
        assertEquals("PUMP-001", InventoryTest.serverGrid("WCDFAC_IPAD", "DFA_DESC", "Guard in place").getFieldAsString("DFA_OBJECT", 0));

        // Performed By: signed; only Reviewed By is left to sign
        waitUntil(() -> progressHidden() && findViewWithText(checklist, "Sign") != null, 10000);
        findViewWithText(checklist, "Sign").performClick();
        signature("tech123");
        waitUntil(() -> progressHidden() && screenText(checklist).split("\nSign\n", -1).length == 2, 10000);

        findViewWithText(checklist, "Complete").performClick();
        waitUntil(checklist::isFinishing, 10000);
        shadowOf(list).receiveResult(checklist.getIntent(), shadowOf(checklist).getResultCode(), shadowOf(checklist).getResultIntent());
        // The list, read from the server again, shows it completed
        waitUntil(() -> "Completed".equals(listValue(list, "701", "status_display")), 10000);
    }

    /** An item required to close keeps it open; cancelling needs no items. */
    @Test
    public void requiredItemBlocksCompletionButNotCancel() {
        OperatorChecklistViewActivity list = operatorChecklists(loginAndSync("ADMIN", "admin123"));
        OperatorCLViewActivity checklist = openOperatorChecklist(list, "702");
        findViewWithText(checklist, "Complete").performClick();
        waitUntil(() -> dialogText() != null && dialogText().contains("required checklist items still pending"), 10000);
        assertFalse(checklist.isFinishing());

        findViewWithText(checklist, "Cancel Checklist").performClick();
        waitUntil(checklist::isFinishing, 10000);
        shadowOf(list).receiveResult(checklist.getIntent(), shadowOf(checklist).getResultCode(), shadowOf(checklist).getResultIntent());
        waitUntil(() -> "Cancelled".equals(listValue(list, "702", "status_display")), 10000);
    }

    /** An activity's checklist performed in the common checklist screen, saved and queued. */
    @Test
    public void performActivityChecklist() {
        MainActivity main = loginAndSync("TECH1", "tech123");
        ActivityViewActivity activity = openActivity(main, "10002");
        findViewWithText(activity, "Checklist").performClick();
        Activity items = nextStartedActivity(activity);
        ExpandableListView tree = items.findViewById(R.id.rootExpandableListView);
        waitUntil(() -> childCount(tree.getExpandableListAdapter()) == 2, 10000);
        View item = childWithText(tree, "Bearing temperature below 80 C");
        item.findViewById(R.id.completeButton).performClick();
        waitUntil(ChecklistTest::progressHidden, 10000);

        GridData saved = new DBManager().getData("SELECT ACK_COMPLETED, ACK_UPDATEDBY, DMLTYPE FROM R5ACTCHECKLISTS WHERE ACK_CODE = '7001'");
        assertEquals("+", saved.getFieldAsString("ACK_COMPLETED", 0));
        assertEquals("TECH1", saved.getFieldAsString("ACK_UPDATEDBY", 0));
        assertEquals(1, new DBManager().getData("SELECT 1 FROM R5QUEUE WHERE QUE_TABLENAME = 'R5ACTCHECKLISTS'").fieldValues.size());
        assertTrue(screenText(items).contains("1 of 1 Complete"));

        // the vibration item takes its reading in mm/s
        EditText reading = childWithText(tree, "Vibration level (mm/s)").findViewById(R.id.valueEditText);
        assertTrue(reading.getVisibility() == View.VISIBLE && reading.isEnabled());
        reading.setText("4.2");
        reading.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> progressHidden() && "4.2".equals(new DBManager().getData("SELECT ACK_VALUE FROM R5ACTCHECKLISTS WHERE ACK_CODE = '7002'")
                .getFieldAsString("ACK_VALUE", 0)), 10000);

        // uploaded: the server's items are completed by the technician, and hold the reading
        PermitTest.uploadOnly(main);
        GridData server = InventoryTest.serverGrid("WCJACK_IPAD", "ACK_CODE", "7001");
        assertEquals("TECH1", server.getFieldAsString("ACK_UPDATEDBY", 0));
        assertEquals("+", server.getFieldAsString("ACK_COMPLETED", 0));
        assertEquals("4.2", InventoryTest.serverGrid("WCJACK_IPAD", "ACK_CODE", "7002").getFieldAsString("ACK_VALUE", 0));
    }

    /** The checklist of an activity planned with enhanced planning, in the enhanced screen. */
    @Test
    public void performEnhancedChecklist() {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        // the organisation's follow-ups are deferred maintenance (WOFUTYPE = DM)
        new DBManager().executeNonQuery("INSERT INTO R5ORGANIZATIONOPTIONS (OPA_CODE, OPA_ORG, OPA_DESC) VALUES (?, ?, ?)", new Object[] { "WOFUTYPE", "ORG1", "DM" });
        ActivityViewActivity activity = openActivity(main, "10004");
        findViewWithText(activity, "Checklist").performClick();
        Activity items = nextStartedActivity(activity);
        ViewGroup rows = items.findViewById(R.id.itemLayout);
        waitUntil(() -> progressHidden() && screenText(items).contains("Coupling aligned"), 10000);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), "Coupling aligned") != null) {
                row = rows.getChildAt(i);
            }
        }
        findView(row, CheckBox.class).performClick();
        items.findViewById(R.id.ibSave).performClick();
        waitUntil(ChecklistTest::progressHidden, 10000);

        GridData saved = new DBManager().getData("SELECT ACK_COMPLETED, ACK_UPDATEDBY, DMLTYPE FROM R5ACTCHECKLISTS WHERE ACK_CODE = '7005'");
        assertEquals("+", saved.getFieldAsString("ACK_COMPLETED", 0));
        assertEquals("ADMIN", saved.getFieldAsString("ACK_UPDATEDBY", 0));
        assertEquals(1, new DBManager().getData("SELECT 1 FROM R5QUEUE WHERE QUE_TABLENAME = 'R5ACTCHECKLISTS'").fieldValues.size());

        // an item's Follow-up ticked and not saved: the button saves it and asks for deferred
        // maintenance, not a work order
        waitUntil(() -> progressHidden() && screenText(items).contains("Impeller free of damage"), 10000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (withText(rows.getChildAt(i), "Impeller free of damage") != null) {
                View label = withText(rows.getChildAt(i), "Follow-up:");
                ViewGroup line = (ViewGroup) label.getParent();
                shadowOf(line.getChildAt(line.indexOfChild(label) + 1)).checkedPerformClick();
            }
        }
        shadowOf((View) items.findViewById(R.id.ibCreateFollowupWO)).checkedPerformClick();
        waitUntil(() -> progressHidden() && queued("R5CHECKLISTCREATEDM", "") + queued("R5CHECKLISTCREATEWO", "") > 0, 10000);
        assertEquals(0, queued("R5CHECKLISTCREATEWO", ""));
        assertEquals(1, queued("R5CHECKLISTCREATEDM", ""));

        // uploaded: the server's item is completed
        PermitTest.uploadOnly(main);
        GridData server = InventoryTest.serverGrid("WCJACK_IPAD", "ACK_CODE", "7005");
        assertEquals("ADMIN", server.getFieldAsString("ACK_UPDATEDBY", 0));
        assertEquals("+", server.getFieldAsString("ACK_COMPLETED", 0));
    }

    /**
     * The performed checklist signed off by its performer (electronic signature), then
     * rejected by the reviewer.
     */
    @Test
    public void signOffActivityChecklist() {
        ActivityViewActivity activity = openActivity(loginAndSync("ADMIN", "admin123"), "10002");
        performItem(activity, "Bearing temperature below 80 C", R.id.completeButton);
        waitUntil(() -> progressHidden() && findViewWithText(activity, "Performed By Signature") != null, 10000);
        // the condition as found set to Good and back to none first: saved each time
        waitUntil(() -> conditionAsFound(activity.getWindow().getDecorView()) != null, 10000);
        Spinner condition = conditionAsFound(activity.getWindow().getDecorView());
        condition.setSelection(1);
        waitUntil(() -> "GOOD".equals(localCondition()), 10000);
        condition.setSelection(0);
        waitUntil(() -> localCondition() == null, 10000);
        findViewWithText(activity, "Sign").performClick();
        signature("admin123");
        waitUntil(() -> progressHidden() && findViewWithText(activity, "Mobile Administrator") != null, 10000);
        settle(2000);
        assertEquals("ADMIN", new DBManager().getData("SELECT ACT_PERFORMEDBY FROM R5ACTIVITIES WHERE ACT_EVENT = '10002' AND ACT_ACT = 10")
                .getFieldAsString("ACT_PERFORMEDBY", 0));
        assertEquals(1, new DBManager().getData("SELECT 1 FROM R5QUEUE WHERE QUE_TABLENAME = 'R5CHECKLISTPERFORM'").fieldValues.size());
        // a condition picked after the sign-off (the panel shown again) keeps it
        waitUntil(() -> conditionAsFound(activity.getWindow().getDecorView()) != null, 10000);
        conditionAsFound(activity.getWindow().getDecorView()).setSelection(2);
        waitUntil(() -> "WORN".equals(localCondition()), 10000);
        assertEquals("ADMIN", new DBManager().getData("SELECT ACT_PERFORMEDBY FROM R5ACTIVITIES WHERE ACT_EVENT = '10002' AND ACT_ACT = 10")
                .getFieldAsString("ACT_PERFORMEDBY", 0));

        // The reviewer rejects the performed checklist: it has to be performed again
        findViewWithText(activity, "Reject").performClick();
        Activity reject = nextStartedActivity(activity);
        reject.findViewById(R.id.RejectPerformby).performClick();
        ((EditText) reject.findViewById(R.id.etRejectReason)).setText("Temperature not recorded");
        reject.findViewById(R.id.btnSubmit).performClick();
        waitUntil(reject::isFinishing, 10000);
        GridData rejected = new DBManager().getData("SELECT ACT_PERFORMEDBY, ACT_REJECTREASON FROM R5ACTIVITIES WHERE ACT_EVENT = '10002' AND ACT_ACT = 10");
        assertEquals(null, rejected.getFieldAsString("ACT_PERFORMEDBY", 0));
        assertEquals("Temperature not recorded", rejected.getFieldAsString("ACT_REJECTREASON", 0));
        assertEquals(1, new DBManager().getData("SELECT 1 FROM R5QUEUE WHERE QUE_TABLENAME = 'R5CHECKLISTACTREJECT'").fieldValues.size());
    }

    /** The condition as found list of the activity panel, once it holds its conditions. */
    protected static Spinner conditionAsFound(View view) {
        if (view instanceof Spinner && ((Spinner) view).getAdapter() != null && ((Spinner) view).getAdapter().getCount() == 3
                && "Select Condition".equals(((Spinner) view).getAdapter().getItem(0))) {
            return (Spinner) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Spinner found = conditionAsFound(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String localCondition() {
        return new DBManager().getData("SELECT ACT_CONDITION_AS_FOUND FROM R5ACTIVITIES WHERE ACT_EVENT = '10002' AND ACT_ACT = 10")
                .getFieldAsString("ACT_CONDITION_AS_FOUND", 0);
    }

    /** A signature with the wrong password is refused and nothing is signed. */
    @Test
    public void signOffNeedsThePassword() {
        ActivityViewActivity activity = openActivity(loginAndSync("ADMIN", "admin123"), "10002");
        performItem(activity, "Bearing temperature below 80 C", R.id.completeButton);
        waitUntil(() -> progressHidden() && findViewWithText(activity, "Performed By Signature") != null, 10000);
        findViewWithText(activity, "Sign").performClick();
        signature("admin124");
        waitUntil(() -> "Please check your UserID and Password.".equals(dialogText()), 10000);
        assertEquals(null, new DBManager().getData("SELECT ACT_PERFORMEDBY FROM R5ACTIVITIES WHERE ACT_EVENT = '10002' AND ACT_ACT = 10")
                .getFieldAsString("ACT_PERFORMEDBY", 0));
        assertEquals(0, new DBManager().getData("SELECT 1 FROM R5QUEUE WHERE QUE_TABLENAME = 'R5CHECKLISTPERFORM'").fieldValues.size());
    }

    /** An item that needs a follow-up, and the follow-up work order it asks for. */
    @Test
    public void followUpWorkOrderFromChecklist() {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        ActivityViewActivity activity = openActivity(main, "10002");
        createFollowUp(activity, "Bearing temperature below 80 C", "Create Follow-up WO",
                "Follow-Up Work Orders will be created after syncing with EAM Server.", "R5CHECKLISTCREATEWO");
        assertEquals("+", new DBManager().getData("SELECT ACK_FOLLOWUP FROM R5ACTCHECKLISTS WHERE ACK_CODE = '7001'").getFieldAsString("ACK_FOLLOWUP", 0));

        // uploaded: the server made the follow-up work order, on the item's equipment, and noted it on the item
        PermitTest.uploadOnly(main);
        String followUp = InventoryTest.serverGrid("WCJACK_IPAD", "ACK_CODE", "7001").getFieldAsString("ACK_FOLLOWUPEVENT", 0);
        GridData wo = InventoryTest.serverGrid("WCJOBS", "EVT_CODE", followUp);
        assertEquals("MOTOR-001", wo.getFieldAsString("EVT_OBJECT", 0));
        assertEquals("10002", wo.getFieldAsString("EVT_PARENT", 0));

        // with the organisation's follow-ups set to deferred maintenance (WOFUTYPE = DM), the next item asks for that
        clickDialog("OK");
        new DBManager().executeNonQuery("INSERT INTO R5ORGANIZATIONOPTIONS (OPA_CODE, OPA_ORG, OPA_DESC) VALUES (?, ?, ?)", new Object[] { "WOFUTYPE", "ORG1", "DM" });
        PermitTest.returnTo(activity);
        createFollowUp(activity, "Vibration level (mm/s)", "Create Deferred Maintenance",
                "Deferred Maintenance will be created after syncing with EAM Server.", "R5CHECKLISTCREATEDM");

        // uploaded: the server deferred the work on the item's equipment and noted it on the item
        PermitTest.uploadOnly(main);
        String deferred = InventoryTest.serverGrid("WCJACK_IPAD", "ACK_CODE", "7002").getFieldAsString("ACK_DEFMAINT", 0);
        GridData dm = InventoryTest.serverGrid("WCDFAC_IPAD", "DFA_CODE", deferred);
        assertEquals("MOTOR-001", dm.getFieldAsString("DFA_OBJECT", 0));
        assertEquals("Vibration level (mm/s)", dm.getFieldAsString("DFA_DESC", 0));
        assertEquals("D", dm.getFieldAsString("DFA_RSTATUS", 0));

        // synced back with its deferred maintenance, the item waits for none: reopened, the button is off, and the server holds one record
        clickDialog("OK");
        settings(main, "Sync Data", "Full Sync");
        firstScreen = null;
        waitUntilSynced(main);
        // the sync brought the server's organisation options back, without WOFUTYPE
        new DBManager().executeNonQuery("INSERT INTO R5ORGANIZATIONOPTIONS (OPA_CODE, OPA_ORG, OPA_DESC) VALUES (?, ?, ?)", new Object[] { "WOFUTYPE", "ORG1", "DM" });
        assertEquals(deferred, new DBManager().getData("SELECT ACK_DEFMAINT FROM R5ACTCHECKLISTS WHERE ACK_CODE = '7002'").getFieldAsString("ACK_DEFMAINT", 0));
        ActivityViewActivity reopened = openActivity(main, "10002");
        waitUntil(() -> progressHidden() && findViewWithText(reopened, "Create Deferred Maintenance") != null
                && findViewWithText(reopened, "Create Follow-up WO") == null, 10000);
        assertFalse("Create Deferred Maintenance is enabled", findViewWithText(reopened, "Create Deferred Maintenance").isEnabled());
        assertEquals(1, InventoryTest.serverGrid("WCDFAC_IPAD", "DFA_DESC", "Vibration level (mm/s)").fieldValues.size());
    }

    /**
     * Asks for a follow-up on an item, then taps the activity's button that creates it once the
     * button is enabled: the message shows and one request is queued.
     */
    private void createFollowUp(ActivityViewActivity activity, String item, String button, String message, String queueTable) {
        performItem(activity, item, R.id.followUpButton);
        waitUntil(() -> progressHidden() && findViewWithText(activity, button) != null
                && findViewWithText(activity, button).isEnabled(), 10000);
        findViewWithText(activity, button).performClick();
        waitUntil(() -> message.equals(dialogText()), 10000);
        assertEquals(1, queued(queueTable, ""));
    }

    /**
     * Opens the activity's checklist, taps a button of one item (Completed, Follow-up) and closes
     * the checklist once the item is saved.
     */
    protected static void performItem(ActivityViewActivity activity, String item, int button) {
        findViewWithText(activity, "Checklist").performClick();
        Activity items = nextStartedActivity(activity);
        ExpandableListView tree = items.findViewById(R.id.rootExpandableListView);
        waitUntil(() -> childCount(tree.getExpandableListAdapter()) > 0, 10000);
        childWithText(tree, item).findViewById(button).performClick();
        waitUntil(ChecklistTest::progressHidden, 10000);
        items.findViewById(R.id.ibClose).performClick();
    }

    /** Signs the electronic signature dialog that shows with the user's password. */
    protected static void signature(String password) {
        Dialog[] shown = new Dialog[1];
        waitUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.etPassword) != null) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        }, 10000);
        Dialog dialog = shown[0];
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
        dialog.findViewById(R.id.btnEsOk).performClick();
    }

    // ------------------------------------------------------------------ steps

    /** Drawer item 2, Work Order, and the work order tapped in the list: its record screen. */
    protected static ScrollPanelsViewActivity openWorkOrder(MainActivity main, String workOrder) {
        main.openExecuteNavItem(2, 0);
        Activity list = nextStartedActivity(main);
        listview_custom rows = findView(list.getWindow().getDecorView(), listview_custom.class);
        int[] position = {-1};
        waitUntil(() -> {
            GridData data = rows.gridData;
            for (int i = 0; data != null && data.fieldValues != null && i < data.fieldValues.size(); i++) {
                if (workOrder.equals(data.getFieldAsString("EVT_CODE", i))) {
                    position[0] = i + 1;
                    return true;
                }
            }
            return false;
        }, 10000);
        rows.performItemClick(null, position[0], 0);
        ScrollPanelsViewActivity screen = (ScrollPanelsViewActivity) nextStartedActivity(list);
        waitUntil(() -> screen.mViewPager.getAdapter() != null, 10000);
        return screen;
    }

    /** The work order's activity (its first) opened from its activities panel. */
    protected static ActivityViewActivity openActivity(MainActivity main, String workOrder) {
        ScrollPanelsViewActivity wo = openWorkOrder(main, workOrder);
        ActivityListPanelViewFragment activities = NonconformityTest.openPanel(wo, ActivityListPanelViewFragment.class);
        ListView rows = findView(activities.getView(), ListView.class);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 10000);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ActivityViewActivity activity = (ActivityViewActivity) nextStartedActivity(wo);
        waitUntil(() -> activity.mViewPager.getAdapter() != null && progressHidden()
                && findViewWithText(activity, "Checklist") != null, 10000);
        return activity;
    }

    /** The item of a checklist screen that shows this text, as its row in the list. */
    protected static View childWithText(ExpandableListView tree, String text) {
        ExpandableListAdapter adapter = tree.getExpandableListAdapter();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                View item = adapter.getChildView(group, child, false, null, tree);
                if (withText(item, text) != null) {
                    return item;
                }
            }
        }
        throw new AssertionError("no checklist item " + text);
    }

    /** Drawer item 11, Operator Checklist, with its list loaded from the server. */
    protected static OperatorChecklistViewActivity operatorChecklists(MainActivity main) {
        main.openExecuteNavItem(11, 0);
        OperatorChecklistViewActivity list = (OperatorChecklistViewActivity) nextStartedActivity(main);
        waitUntil(() -> listRow(list, "701") >= 0, 10000);
        return list;
    }

    /** Taps the row of the checklist in the list; the checklist screen with its header loaded. */
    protected static OperatorCLViewActivity openOperatorChecklist(OperatorChecklistViewActivity list, String code) {
        listview_custom rows = findView(list.getWindow().getDecorView(), listview_custom.class);
        rows.performItemClick(null, listRow(list, code) + 1, 0);
        OperatorCLViewActivity checklist = (OperatorCLViewActivity) nextStartedActivity(list);
        waitUntil(() -> findViewWithText(checklist, "Checklist # " + code) != null && progressHidden(), 10000);
        return checklist;
    }

    /** The grid row of the list that shows this code, or -1. */
    protected static int listRow(Activity list, String code) {
        GridData data = findView(list.getWindow().getDecorView(), listview_custom.class).gridData;
        for (int i = 0; data != null && data.fieldValues != null && i < data.fieldValues.size(); i++) {
            if (code.equals(data.getFieldAsString("ock_code", i))) {
                return i;
            }
        }
        return -1;
    }

    protected static String listValue(Activity list, String code, String field) {
        int row = listRow(list, code);
        return row < 0 ? null : findView(list.getWindow().getDecorView(), listview_custom.class).gridData.getFieldAsString(field, row);
    }

    protected static int childCount(ExpandableListAdapter adapter) {
        int count = 0;
        for (int group = 0; adapter != null && group < adapter.getGroupCount(); group++) {
            count += adapter.getChildrenCount(group);
        }
        return count;
    }

    /** Whether the progress dialog the screens show while they wait is gone. */
    protected static boolean progressHidden() {
        return Utility.currentActivity == null || Utility.currentActivity.mProgress == null
                || !Utility.currentActivity.mProgress.isShowing();
    }

    /**
     * Picks a value for a lookup field of a record screen as the user does: taps the field's
     * lookup button, searches (for a lookup that waits for a search) and taps the row of the code.
     */
    protected static void pickLov(Activity screen, String field, String search, String code) {
        screen.getWindow().getDecorView().findViewWithTag(field).findViewById(R.id.btnImageButton).performClick();
        pickFromLov(search, code);
    }

    /** In the lookup that shows: searches (for a lookup that waits for a search), taps the row of the code. */
    protected static void pickFromLov(String search, String code) {
        settle(100);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (search != null) {
            ((SearchView) popup.getContentView().findViewById(R.id.svSearch)).setQuery(search, true);
        }
        AdapterView<?> rows = popup.getContentView().findViewById(R.id.lvlovlist);
        int[] position = {-1};
        waitUntil(() -> {
            for (int i = 0; i < rows.getCount(); i++) {
                Object row = rows.getItemAtPosition(i);
                if (row instanceof String[] && code.equals(((String[]) row)[0])) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000);
        rows.performItemClick(null, position[0], 0);
        settle(100);
    }

    /** The visible view that shows exactly this text, or null. */
    protected static View findViewWithText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static <V extends View> V findView(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper run tasks posted with a delay (layout, list refreshes). */
    protected static void settle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
