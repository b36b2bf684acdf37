package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5EVENTSMEC;
import com.branerix.android.eam.common.service.OnDemandSync;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.GISMapConfigurationListActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.ScrollPanelsViewActivity;
import com.branerix.android.eam.tablet.activity.SyncConfigActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderListViewActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderViewActivity;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.RecordView;
import com.branerix.android.eam.tablet.fragments.AccomplishmentsListPanelFragment;
import com.branerix.android.eam.tablet.fragments.ActivityListPanelViewFragment;
import com.branerix.android.eam.tablet.fragments.CommentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.DocumentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.InspectionPanelFragment;
import com.branerix.android.eam.tablet.fragments.PermitToWorkSafetyPanelFragment;
import com.branerix.android.eam.tablet.fragments.ReportDialogFragment;
import com.branerix.android.eam.tablet.fragments.WOClosePanelFragment;
import com.branerix.android.eam.tablet.fragments.WOEquipmentPanelFragment;
import com.branerix.android.eam.tablet.fragments.WOHeaderPanelFragment;
import com.branerix.android.eam.tablet.fragments.WorkOrderSurveyPanelFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Work orders: from the main screen's drawer to the work order list, a work order's
 * record screen, its panels and their editors.
 */
@Config(shadows = WorkOrderTest.ShadowAssetManagerNames.class)
public class WorkOrderTest extends AppTest {

    /**
     * Resource names as Android's AssetManager reads them: it takes "@drawable/x" as well as
     * "drawable/x" (DocumentsPanelFragment looks its file icon up that way); Robolectric's
     * resource table takes only the second.
     */
    @Implements(value = AssetManager.class, minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    public static class ShadowAssetManagerNames extends ShadowArscAssetManager14 {
        @Implementation(minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        protected static int nativeGetResourceIdentifier(long ptr, String name, String defType, String defPackage) {
            return ShadowArscAssetManager14.nativeGetResourceIdentifier(ptr,
                    name != null && name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
        }
    }

    /** List, search, scan, sort and refresh the work orders. */
    @Test
    public void listSearchScanSortWorkOrders() throws Exception {
        WorkOrderListViewActivity list = openWorkOrderList(loginAndSync("ADMIN", "admin123"));
        // the organization's work orders, a page of them, by code (the offline list sorts ascending)
        List<String> all = listedCodes(list);
        assertTrue(all.containsAll(List.of("10001", "10002", "10003")));
        assertEquals(all.stream().sorted().collect(java.util.stream.Collectors.toList()), all);
        assertTrue(rowTexts(list).contains("Replace leaking pump seal"));

        // search: typed text and Enter (the menu is built anew with each page)
        search(list, "seal");
        waitUntil(() -> listedCodes(list).contains("10001") && listedCodes(list).size() < all.size(), 10000);
        assertTrue(!listedCodes(list).contains("10003"));

        // scan: the scanner hands the code it read
        list.notifyScannerInput("QR", new String[] { "10003" });
        waitUntil(() -> listedCodes(list).equals(List.of("10003")), 10000);
        assertEquals("10003", searchField(list).getText().toString());

        // clear the search, then sort by work order code descending from the sort menu
        search(list, "");
        waitUntil(() -> listedCodes(list).size() == all.size(), 10000);
        list.onOptionsItemSelected(optionsMenu(list).findItem(R.id.wo_sort));
        ListView sortList = (ListView) ((PopupWindow) field(list, "mOrderByPopupWindow")).getContentView();
        sortList.performItemClick(sortList.getAdapter().getView(2, null, sortList), 2, 2);
        // the page now starts at the highest code (beyond the first page's when there are more)
        waitUntil(() -> listedCodes(list).size() == all.size() && listedCodes(list).get(0).compareTo(all.get(all.size() - 1)) >= 0
                && listedCodes(list).equals(listedCodes(list).stream().sorted(java.util.Comparator.reverseOrder()).collect(java.util.stream.Collectors.toList())), 10000);
        List<String> descending = listedCodes(list);

        // pull to refresh keeps the order chosen
        pullDown(list.findViewById(R.id.lvWOList));
        waitUntil(() -> listedCodes(list).equals(descending), 10000);
    }

    /**
     * Add a work order from the list's menu; it is stored and queued for upload, and
     * uploaded. The audit trail is on (MOBAUDIT=YES, as a sync brings it down from the server).
     * Eleven more wait with it, some with a comment: one upload brings each under its own code.
     */
    @Test
    public void createWorkOrder() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        new com.branerix.android.eam.common.dal.DBManager().executeNonQuery("UPDATE R5INSTALL SET INS_DESC = 'YES' WHERE INS_CODE = 'MOBAUDIT'");
        WorkOrderListViewActivity list = openWorkOrderList(main);
        // first a batch of eleven (temporary codes EVNT**-1 to -11), with a comment on -1 and on -10
        List<String> batch = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            batch.add(addWorkOrder(list, String.format("Conveyor C%02d belt tracking check", i)));
        }
        assertEquals("EVNT**-1 EVNT**-10", batch.get(0) + " " + batch.get(9));
        search(list, "Conveyor"); // the batch, wherever the server's work orders put it in the list
        for (String temp : List.of(batch.get(0), batch.get(9))) {
            waitUntil(() -> listedCodes(list).contains(temp), 10000);
            WorkOrderViewActivity wo = openWorkOrder(list, temp);
            addComment(wo, "Belt tracked on " + temp);
            if (temp.equals(batch.get(0))) { // -1's comment edited twice before the upload
                editComment(wo, "Belt", "Idlers seized at the tail end.");
                editComment(wo, "Idle", "Belt tracked on " + temp);
                assertEquals(2, db("R5DETAILAUDIT", "DTA_CODE = ?", temp).fieldValues.size());
            }
            workOrderScreen.pause().stop().destroy();
            PermitTest.returnTo(list);
        }
        search(list, "");
        waitUntil(() -> listedCodes(list).contains("10001"), 10000);

        list.onOptionsItemSelected(optionsMenu(list).findItem(R.id.wo_add));
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(list);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> "R".equals(value(form, "EVT_STATUS")), 10000);

        // an admin's active flex rule on new work orders (as a sync brings it down) refuses an urgent one
        new DBManager().executeNonQuery("INSERT INTO R5FLEXSQL (FLX_TABLE, FLX_TRIGGER, FLX_SEQ, FLX_STMT, FLX_MSGFAILURE, FLX_ABORTONFAILURE, FLX_ACTIVE) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[] { "R5EVENTS", "POST-INSERT", 20, "select 1 from R5EVENTS where rowid = :rowid and EVT_DESC not like '%URGENT%'", "Urgent work orders are phoned in.", "+", "+" });
        typeField(form, "EVT_DESC", "URGENT valve leak at pump house 3");
        pickLov(form, "EVT_OBJECT", "PUMP-001", "PUMP-001");
        pickLov(form, "EVT_MRC", null, "MAINT");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> "Urgent work orders are phoned in.".equals(dialogText()), 10000);
        assertEquals(batch.size(), queued("R5EVENTS", ""));
        assertEquals(0, db("R5EVENTS", "EVT_DESC LIKE 'URGENT%'").fieldValues.size());

        typeField(form, "EVT_DESC", "Pump bearing noise");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(edit::isFinishing, 10000);

        // stored on the device under a temporary code, queued for upload, first in the list
        GridData added = db("R5EVENTS", "EVT_DESC = ?", "Pump bearing noise");
        assertEquals(1, added.fieldValues.size());
        String code = added.getFieldAsString("EVT_CODE", 0);
        assertEquals("PUMP-001 MAINT BRKD R", added.getFieldAsString("EVT_OBJECT", 0) + " " + added.getFieldAsString("EVT_MRC", 0)
                + " " + added.getFieldAsString("EVT_JOBTYPE", 0) + " " + added.getFieldAsString("EVT_STATUS", 0));
        assertEquals(1, db("R5QUEUE", "QUE_TABLENAME = 'R5EVENTS' AND QUE_DMLFLAG = 'A' AND QUE_TABLEKEY LIKE ?",
                "EVT_CODE=" + code + "^%").fieldValues.size());
        assertEquals(code, listedCodes(list).get(0));

        list.finish();
        backToMain();
        settings(main, "Sync Data", "Upload Only");
        waitUntil(() -> db("R5QUEUE", "1 = 1").fieldValues.isEmpty() && main.mProgress == null, 30000);
        // the server stored it and gave its code, which replaced the device's
        assertTrue(serverLog().contains("add R5EVENTS (AddWorkOrder) on R5EVENTS {'EVT_CODE': '" + code + "'}"));
        String stored = db("R5EVENTS", "EVT_DESC = ?", "Pump bearing noise").getFieldAsString("EVT_CODE", 0);
        assertTrue(stored, !stored.equals(code) && Integer.parseInt(stored) > 10003);
        // the batch too, each under its own server code: its audit trail, its comment, on the server
        for (int i = 0; i < batch.size(); i++) {
            String desc = String.format("Conveyor C%02d belt tracking check", i + 1);
            String now = db("R5EVENTS", "EVT_DESC = ?", desc).getFieldAsString("EVT_CODE", 0);
            assertTrue(serverLog(), serverLog().contains("(AddWorkOrder) on R5EVENTS {'EVT_CODE': '" + batch.get(i) + "'}"));
            assertEquals(desc, now, localRows("SELECT AVA_PRIMARYID FROM R5AUDVALUES WHERE AVA_TO = ?", desc).getFieldAsString("AVA_PRIMARYID", 0));
            if (i == 0 || i == 9) {
                assertEquals(now, localRows("SELECT ADD_CODE FROM R5ADDETAILS WHERE ADD_TEXT = ?", "Belt tracked on " + batch.get(i)).getFieldAsString("ADD_CODE", 0));
                assertTrue(serverLog(), serverLog().contains("(AddComments) on R5ADDETAILS {'ADD_ENTITY': 'EVNT', 'ADD_TYPE': '*', 'ADD_CODE': '" + now + "'"));
            }
        }
        // -1's comment audit rows, in order, under the server codes of its work order and its line
        waitUntil(() -> db("R5AUDVALUES", "1 = 1").fieldValues.isEmpty() && db("R5DETAILAUDIT", "1 = 1").fieldValues.isEmpty(), 60000);
        GridData comment = localRows("SELECT ADD_CODE, ADD_LINE FROM R5ADDETAILS WHERE ADD_TEXT = ?", "Belt tracked on " + batch.get(0));
        String row = ".*stored a row in R5DETAILAUDIT \\{[^}]*'DTA_CODE': '" + comment.getFieldAsString("ADD_CODE", 0) + "', [^}]*'DTA_LINE': '"
                + comment.getFieldAsString("ADD_LINE", 0) + "', 'DTA_TEXT': '";
        assertTrue(serverLog(), serverLog().matches("(?s)" + row + "Belt tracked on EVNT..-1'" + row + "Idlers seized at the tail end.'.*"));
    }

    /** A work request from the drawer: stored with a request status, queued, then shown. */
    @Test
    public void createWorkRequest() throws Exception {
        MainActivity main = loginAndSync("TECH1", "tech123");
        main.openExecuteNavItem(1, 0);
        EAMBaseDialogActivity request = (EAMBaseDialogActivity) nextStartedActivity(main);
        RecordView form = request.findViewById(R.id.llWORecordView);
        waitUntil(() -> "WR".equals(value(form, "EVT_STATUS")), 10000);

        typeField(form, "EVT_DESC", "Water on the floor near pump 1");
        pickLov(form, "EVT_OBJECT", "PUMP", "PUMP-001");
        request.findViewById(R.id.ibSave).performClick();
        WorkOrderViewActivity wo = (WorkOrderViewActivity) nextStartedActivity(request);

        GridData stored = db("R5EVENTS", "EVT_DESC = ?", "Water on the floor near pump 1");
        String code = stored.getFieldAsString("EVT_CODE", 0);
        assertEquals("WR Q PUMP-001 MAINT", stored.getFieldAsString("EVT_STATUS", 0) + " " + stored.getFieldAsString("EVT_RSTATUS", 0)
                + " " + stored.getFieldAsString("EVT_OBJECT", 0) + " " + stored.getFieldAsString("EVT_MRC", 0));
        assertEquals(1, db("R5QUEUE", "QUE_TABLENAME = 'R5EVENTS' AND QUE_DMLFLAG = 'A' AND QUE_TABLEKEY LIKE ?",
                "EVT_CODE=" + code + "^%").fieldValues.size());
        waitUntil(() -> String.valueOf(wo.getTitle()).contains(code), 10000);
    }

    /** Open a work order from the list: its record screen with the header and the panels. */
    @Test
    public void viewWorkOrder() throws Exception {
        WorkOrderViewActivity wo = openWorkOrder(openWorkOrderList(loginAndSync("ADMIN", "admin123")), "10001");
        assertEquals("Work Order # 10001 - Replace leaking pump seal", wo.getTitle().toString());
        String header = viewText(panel(wo, WOHeaderPanelFragment.class).getView());
        assertTrue(header, header.contains("Released\n") && header.contains("PUMP-001\n") && header.contains("Cooling water pump 1\n"));
        // header and details first, then the panels the group's tab rights give; the survey tab
        // only on a campaign survey work order, the Google map tab only with Play services (which
        // this host has not)
        List<String> panels = panelNames(wo);
        assertEquals(List.of("WOHeaderPanelFragment", "WODetailPanelFragment"), panels.subList(0, 2));
        assertTrue(panels.toString(), panels.containsAll(List.of("ActivityListPanelViewFragment", "CommentsPanelFragment",
                "DocumentsPanelFragment", "WOEquipmentPanelFragment", "InspectionPanelFragment", "NonconformityPanelFragment",
                "AccomplishmentsListPanelFragment", "WOClosePanelFragment", "PermitToWorkSafetyPanelFragment")));
        assertTrue(!panels.contains("WorkOrderSurveyPanelFragment") && !panels.contains("MapPanelViewFragment"));
        assertTrue(viewText(panel(wo, ActivityListPanelViewFragment.class).getView()).contains("Test run and check for leaks"));
        assertTrue(viewText(panel(wo, DocumentsPanelFragment.class).getView()).contains("Seal replacement procedure"));
    }

    /**
     * Edit the header of a work order: a new description and status, stored and queued. A
     * flex rule on work order updates refuses an urgent one; the audit trail (MOBAUDIT=YES) records
     * the changes, and the texts of a work order comment before each of its edits, uploaded after
     * the next sync.
     */
    @Test
    public void editWorkOrderHeader() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        new DBManager().executeNonQuery("UPDATE R5INSTALL SET INS_DESC = 'YES' WHERE INS_CODE = 'MOBAUDIT'");
        new DBManager().executeNonQuery("INSERT INTO R5FLEXSQL (FLX_TABLE, FLX_TRIGGER, FLX_SEQ, FLX_STMT, FLX_MSGFAILURE, FLX_ABORTONFAILURE, FLX_ACTIVE) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[] { "R5EVENTS", "POST-UPDATE", 20, "select 1 from R5EVENTS where rowid = :rowid and EVT_DESC not like '%URGENT%'", "Urgent work orders are phoned in.", "+", "+" });
        WorkOrderListViewActivity list = openWorkOrderList(main);
        // the comment of work order 10001 edited twice before the upload: the text before each edit is recorded
        WorkOrderViewActivity seal = openWorkOrder(list, "10001");
        // and a new comment on it, edited twice too: its audit rows go up with the line the server gives it
        addComment(seal, "Cab heater fan squeals.");
        for (String text : new String[] { "Seal drips at the drive end.", "Seal drips at the drive end; kit at hand.", "Cab heater fan squeals on speed 2.", "Cab heater fan squeals on speed 2 and 3." }) {
            editComment(seal, text.substring(0, 4), text);
        }
        String temp = db("R5ADDETAILS", "ADD_CODE = '10001' AND ADD_TEXT LIKE 'Cab%'").getFieldAsString("ADD_LINE", 0);
        assertEquals(2, db("R5DETAILAUDIT", "DTA_CODE = '10001' AND DTA_LINE = ?", temp).fieldValues.size());
        assertEquals(4, db("R5DETAILAUDIT", "DTA_CODE = '10001'").fieldValues.size());
        workOrderScreen.pause().stop().destroy();
        PermitTest.returnTo(list);
        waitUntil(() -> listedCodes(list).contains("10004"), 10000);
        WorkOrderViewActivity wo = openWorkOrder(list, "10004");
        WOHeaderPanelFragment header = panel(wo, WOHeaderPanelFragment.class);
        button(header, "EDITBUTTON").performClick();
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(wo);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> "10004".equals(value(form, "EVT_CODE")), 10000);

        typeField(form, "EVT_DESC", "URGENT pump inspection");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> "Urgent work orders are phoned in.".equals(dialogText()), 10000);
        assertEquals("Quarterly pump inspection", db("R5EVENTS", "EVT_CODE = ?", "10004").getFieldAsString("EVT_DESC", 0));
        assertEquals(0, queued("R5EVENTS", "") + db("R5AUDVALUES", "1 = 1").fieldValues.size());

        typeField(form, "EVT_DESC", "Quarterly pump inspection and greasing");
        pickLov(form, "EVT_STATUS", null, "IP");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(edit::isFinishing, 10000);

        GridData stored = db("R5EVENTS", "EVT_CODE = ?", "10004");
        assertEquals("IP", stored.getFieldAsString("EVT_STATUS", 0));
        assertEquals("Quarterly pump inspection and greasing", stored.getFieldAsString("EVT_DESC", 0));
        assertEquals(1, db("R5QUEUE", "QUE_TABLENAME = 'R5EVENTS' AND QUE_TABLEKEY LIKE ?", "EVT_CODE=10004^%").fieldValues.size());
        shadowOf(wo).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitUntil(() -> viewText(header.getView()).contains("In Progress"), 10000);
        GridData audit = db("R5AUDVALUES", "AVA_TABLE = 'R5EVENTS' AND AVA_PRIMARYID = '10004' AND AVA_ATTRIBUTE = 101");
        assertEquals("R IP ADMIN", audit.getFieldAsString("AVA_FROM", 0) + " " + audit.getFieldAsString("AVA_TO", 0) + " " + audit.getFieldAsString("AVA_MODIFIEDBY", 0));
        // a second status change of the same work order before the upload: both rows go up, in order
        shadowOf(button(header, "EDITBUTTON")).checkedPerformClick();
        EAMBaseDialogActivity complete = (EAMBaseDialogActivity) nextStartedActivity(wo);
        RecordView completeForm = complete.findViewById(R.id.llWORecordView);
        waitUntil(() -> "IP".equals(value(completeForm, "EVT_STATUS")), 10000);
        pickLov(completeForm, "EVT_STATUS", null, "C");
        shadowOf((View) complete.findViewById(R.id.ibSave)).checkedPerformClick();
        waitUntil(complete::isFinishing, 10000);
        assertEquals(2, db("R5AUDVALUES", "AVA_PRIMARYID = '10004' AND AVA_ATTRIBUTE = 101").fieldValues.size());

        wo.finish();
        backToMain();
        settings(main, "Sync Data", "Upload Only");
        waitUntil(() -> db("R5AUDVALUES", "1 = 1").fieldValues.isEmpty() && db("R5DETAILAUDIT", "1 = 1").fieldValues.isEmpty() && main.mProgress == null, 30000);
        assertTrue(serverLog(), serverLog().matches("(?s).*stored a row in R5AUDVALUES \\{'AVA_ATTRIBUTE': '101', [^}]*'AVA_TABLE': 'R5EVENTS', 'AVA_PRIMARYID': '10004', 'AVA_FROM': 'R', 'AVA_TO': 'IP'"
                + ".*stored a row in R5AUDVALUES \\{'AVA_ATTRIBUTE': '101', [^}]*'AVA_TABLE': 'R5EVENTS', 'AVA_PRIMARYID': '10004', 'AVA_FROM': 'IP', 'AVA_TO': 'C'.*"));
        // both comment rows went up, in order, each with its date of change
        String dated = "[^}]*'DTA_UPDATED': '\\d{4}-[^}]*'DTA_DATE': '\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d'\\}";
        assertTrue(serverLog(), serverLog().matches("(?s).*stored a row in R5DETAILAUDIT \\{[^}]*'DTA_CODE': '10001', [^}]*'DTA_TEXT': 'Seal is dripping at the drive end; keep spare seal kit at hand.'" + dated
                + ".*stored a row in R5DETAILAUDIT \\{[^}]*'DTA_CODE': '10001', [^}]*'DTA_TEXT': 'Seal drips at the drive end.'" + dated + ".*"));
        String line = db("R5ADDETAILS", "ADD_CODE = '10001' AND ADD_TEXT LIKE 'Cab%'").getFieldAsString("ADD_LINE", 0);
        String cab = ".*stored a row in R5DETAILAUDIT \\{[^}]*'DTA_CODE': '10001', [^}]*'DTA_LINE': '" + line + "', 'DTA_TEXT': 'Cab heater fan squeals";
        assertTrue(temp + " " + line + "\n" + serverLog(), !line.equals(temp) && serverLog().matches("(?s)" + cab + ".'" + cab + " on speed 2.'.*"));
    }

    /** Add Comment on the work order's comments panel: the text saved; back on the work order. */
    private void addComment(WorkOrderViewActivity wo, String text) throws Exception {
        PermitTest.clickText(panel(wo, CommentsPanelFragment.class).getView(), "Add Comment");
        EAMBaseDialogActivity add = (EAMBaseDialogActivity) nextStartedActivity(wo);
        ((EditText) add.findViewById(R.id.etComment)).setText(text);
        shadowOf((View) add.findViewById(R.id.ibSave)).checkedPerformClick();
        waitUntil(add::isFinishing, 10000);
        PermitTest.returnTo(wo);
    }

    /** Taps the comment starting with row on the work order's comments panel and saves text in its place. */
    private void editComment(WorkOrderViewActivity wo, String row, String text) throws Exception {
        PermitTest.tapRow(field(panel(wo, CommentsPanelFragment.class), "mListView"), row);
        EAMBaseDialogActivity comment = (EAMBaseDialogActivity) nextStartedActivity(wo);
        waitUntil(() -> ((EditText) comment.findViewById(R.id.etComment)).getText().toString().startsWith(row), 10000);
        ((EditText) comment.findViewById(R.id.etComment)).setText(text);
        shadowOf((View) comment.findViewById(R.id.ibSave)).checkedPerformClick();
        waitUntil(comment::isFinishing, 10000);
        PermitTest.returnTo(wo);
        waitUntil(() -> PermitTest.screenText(PermitTest.panel(wo, CommentsPanelFragment.class).getView()).contains(text), 10000);
    }

    /**
     * Department security. SYNC1 has no department security row for the department
     * of work order 10001: its editor says so, and its Save is disabled.
     */
    @Test
    public void departmentSecurityRefusesEdit() throws Exception {
        WorkOrderViewActivity wo = openWorkOrder(openWorkOrderList(loginAndSync("SYNC1", "sync123")), "10001");
        button(panel(wo, WOHeaderPanelFragment.class), "EDITBUTTON").performClick();
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(wo);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> form.mRecordData != null, 10000);
        String refusal = "Permission to update this record is denied due to insufficient department security rights.";
        assertEquals(refusal, dialogText());
        assertTrue(!edit.findViewById(R.id.ibSave).isEnabled());
    }

    /**
     * Real-time sync (install parameter MOBREALT = YES): a header change is uploaded at once, the
     * work orders (category EVNT) are downloaded again, and the open work order screen reloads.
     */
    @Test
    public void realTimeSyncUploadsAtOnce() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        // as a sync brings the server's install parameter down
        new DBManager().executeNonQuery("INSERT INTO R5INSTALL (INS_CODE, INS_DESC) VALUES (?, ?)", new Object[] { "MOBREALT", "YES" });
        WorkOrderViewActivity wo = openWorkOrder(openWorkOrderList(main), "10002");
        WOHeaderPanelFragment header = panel(wo, WOHeaderPanelFragment.class);
        int downloads = serverLog().split("WCJOBS_FULL_IPAD ", -1).length;
        button(header, "EDITBUTTON").performClick();
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(wo);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> "10002".equals(value(form, "EVT_CODE")), 10000);
        pickLov(form, "EVT_STATUS", null, "IP");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(edit::isFinishing, 10000);
        Object shown = field(header, "mScreenRenderer");

        waitUntil(() -> db("R5QUEUE", "1 = 1").fieldValues.size() == 0 && serverLog().split("WCJOBS_FULL_IPAD ", -1).length > downloads
                && !OnDemandSync.getInstance().isRunning(), 30000);
        waitUntil(() -> viewText(header.getView()).contains("In Progress"), 10000);
        assertNotSame(shown, field(header, "mScreenRenderer"));
    }

    /** Close a work order with its closing codes and a closing comment. */
    @Test
    public void closeWorkOrder() throws Exception {
        WorkOrderViewActivity wo = openWorkOrder(openWorkOrderList(loginAndSync("ADMIN", "admin123")), "10001");
        WOClosePanelFragment close = panel(wo, WOClosePanelFragment.class);
        button(close, "CLOSEBUTTON").performClick();
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(wo);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> "10001".equals(value(form, "EVT_CODE")), 10000);

        pickLov(form, "EVT_STATUS", null, "C");
        pickLov(form, "EVT_CAUSE", null, "WEAR");
        pickLov(form, "EVT_ACTION", null, "REPL");
        typeField(form, "EVT_CLOSECOMMENT", "Seal replaced, no leak after test run.");
        edit.findViewById(R.id.ibSave).performClick();
        // completing a released work order asks for the electronic signature
        sign(edit, "ADMIN", "admin123");
        waitUntil(edit::isFinishing, 10000);

        GridData stored = db("R5EVENTS", "EVT_CODE = ?", "10001");
        assertEquals("ADMIN PWD", stored.getFieldAsString("EVT_ESUSER", 0) + " " + stored.getFieldAsString("EVT_ESTYPE", 0));
        assertEquals("C C LEAK WEAR REPL", stored.getFieldAsString("EVT_STATUS", 0) + " " + stored.getFieldAsString("EVT_RSTATUS", 0)
                + " " + stored.getFieldAsString("EVT_FAILURE", 0) + " " + stored.getFieldAsString("EVT_CAUSE", 0)
                + " " + stored.getFieldAsString("EVT_ACTION", 0));
        GridData comment = db("R5ADDETAILS", "ADD_CODE = ? AND ADD_TYPE = '+'", "10001");
        assertEquals("Seal replaced, no leak after test run.", comment.getFieldAsString("ADD_TEXT", 0));
        assertEquals(1, db("R5QUEUE", "QUE_TABLENAME = 'R5EVENTS' AND QUE_TABLEKEY LIKE ?", "EVT_CODE=10001^%").fieldValues.size());
        assertEquals(1, db("R5QUEUE", "QUE_TABLENAME = 'R5ADDETAILS' AND QUE_DMLFLAG = 'A'").fieldValues.size());
    }

    /**
     * Add an equipment to a work order from its equipment panel. One added by mistake is
     * deleted while other new records wait (temporary codes to -10): the upload sends the others.
     */
    @Test
    public void addWorkOrderEquipment() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        WorkOrderListViewActivity list = openWorkOrderList(main);
        WorkOrderViewActivity wo = openWorkOrder(list, "10001");
        WOEquipmentPanelFragment equipment = panel(wo, WOEquipmentPanelFragment.class);
        addEquipment(wo, equipment, "MOTOR", "MOTOR-001");

        // a work order of the equipment under the header work order, queued for upload
        GridData added = db("R5EVENTS", "EVT_PARENT = ?", "10001");
        assertEquals("MOTOR-001 MAINT A", added.getFieldAsString("EVT_OBJECT", 0) + " " + added.getFieldAsString("EVT_MRC", 0)
                + " " + added.getFieldAsString("DMLTYPE", 0));
        assertEquals(1, db("R5QUEUE", "QUE_TABLENAME = 'R5EVENTSMEC' AND QUE_DMLFLAG = 'A'").fieldValues.size());
        waitUntil(() -> viewText(equipment.getView()).contains("MOTOR-001"), 10000);

        // eight new work orders (EVNT**-2 to -9), then VEH-001 (-10) on 10001; MOTOR-001 (-1) is deleted
        workOrderScreen.pause().stop().destroy();
        PermitTest.returnTo(list);
        for (int i = 2; i <= 9; i++) {
            addWorkOrder(list, "Drive alignment check " + i);
        }
        waitUntil(() -> listedCodes(list).contains("-1"), 10000); // the list, refreshed, holds MOTOR-001's too
        WorkOrderViewActivity again = openWorkOrder(list, "10001");
        WOEquipmentPanelFragment panel = panel(again, WOEquipmentPanelFragment.class);
        addEquipment(again, panel, "VEH", "VEH-001", "MOTOR-001");
        assertEquals("-10", db("R5EVENTS", "EVT_PARENT = ? AND EVT_OBJECT = 'VEH-001'", "10001").getFieldAsString("EVT_CODE", 0));
        ListView rows = (ListView) button(panel, "EQUIP_LIST");
        waitUntil(() -> viewText(panel.getView()).contains("VEH-001") && rows.getAdapter().getCount() == 2, 10000);
        int row = "MOTOR-001".equals(((R5EVENTSMEC) rows.getAdapter().getItem(0)).EVT_OBJECT) ? 0 : 1;
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, 0);
        EAMBaseDialogActivity delete = (EAMBaseDialogActivity) nextStartedActivity(again);
        waitUntil(() -> ChecklistTest.progressHidden() && !delete.findViewById(R.id.ibSave).isEnabled(), 10000);
        shadowOf((View) delete.findViewById(R.id.ibDelete)).checkedPerformClick();
        waitUntil(delete::isFinishing, 10000);
        assertEquals(0, db("R5EVENTS", "EVT_OBJECT = 'MOTOR-001' AND EVT_PARENT = ?", "10001").fieldValues.size());

        // Upload Only sends the others; each takes the server's work order code
        uploadOnly(main, again, list);
        GridData uploaded = db("R5EVENTS", "EVT_PARENT = ? AND EVT_OBJECT = 'VEH-001'", "10001");
        assertEquals("N", uploaded.getFieldAsString("DMLTYPE", 0));
        assertTrue(serverLog().contains("add R5EVENTSMEC (AddWorkOrderEquipment) on R5EVENTS"));
        assertFalse(uploaded.getFieldAsString("EVT_CODE", 0).startsWith("-"));
        for (int i = 2; i <= 9; i++) {
            assertEquals("Drive alignment check " + i, "N", db("R5EVENTS", "EVT_DESC = ?", "Drive alignment check " + i).getFieldAsString("DMLTYPE", 0));
        }
    }

    /** Taps Add on the work order's equipment panel, picks the equipment and saves it. */
    private void addEquipment(WorkOrderViewActivity wo, WOEquipmentPanelFragment equipment, String search, String code, String... taken) throws Exception {
        shadowOf(button(equipment, "ADDEQUIPMENTBUTTON")).checkedPerformClick();
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(wo);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> edit.findViewById(R.id.ibSave).isEnabled(), 10000);
        for (String onTheWorkOrder : taken) { // refused, then the user picks another and saves again
            pickLov(form, "EVT_OBJECT", onTheWorkOrder, onTheWorkOrder);
            shadowOf((View) edit.findViewById(R.id.ibSave)).checkedPerformClick();
            waitUntil(() -> "A Record using this value already exists".equals(dialogText()), 5000);
            clickDialog("OK");
        }

        pickLov(form, "EVT_OBJECT", search, code);
        shadowOf((View) edit.findViewById(R.id.ibSave)).checkedPerformClick();
        waitUntil(edit::isFinishing, 10000);
    }

    /** From the work order header to its equipment; the map button needs the GIS right. */
    @Test
    public void jumpToEquipment() throws Exception {
        WorkOrderViewActivity wo = openWorkOrder(openWorkOrderList(loginAndSync("ADMIN", "admin123")), "10001");
        WOHeaderPanelFragment header = panel(wo, WOHeaderPanelFragment.class);
        assertEquals(View.GONE, button(header, "GISMAP_BUTTON").getVisibility());
        button(header, "EVT_OBJECT").performClick();
        Activity equipment = nextStartedActivity(wo);
        assertEquals("EquipmentViewActivity", equipment.getClass().getSimpleName());
        waitUntil(() -> screenText(equipment).contains("Cooling water pump 1"), 10000);
    }

    /**
     * A GIS user has the map button on the work order header. Here the GIS portal, which
     * is the ArcGIS licence server, refuses the licence, so the map does not open: the button
     * reports the portal's refusal instead.
     */
    @Test
    public void jumpToGisMap() throws Exception {
        WorkOrderViewActivity wo = openWorkOrder(openWorkOrderList(loginAndSync("GIS1", "gis123")), "10001");
        WOHeaderPanelFragment header = panel(wo, WOHeaderPanelFragment.class);
        View map = button(header, "GISMAP_BUTTON");
        assertEquals(View.VISIBLE, map.getVisibility());
        map.performClick();
        waitUntil(() -> "Portal failed to load".equals(dialogText()), 10000);
        assertEquals(null, shadowOf(wo).getNextStartedActivity());
    }

    /** Apply a safety precaution of a work order from its safety panel. */
    @Test
    public void applySafetyPrecaution() throws Exception {
        WorkOrderViewActivity wo = openWorkOrder(openWorkOrderList(loginAndSync("ADMIN", "admin123")), "10001");
        PermitToWorkSafetyPanelFragment safety = panel(wo, PermitToWorkSafetyPanelFragment.class);
        waitUntil(() -> viewText(safety.getView()).contains("Drain and vent casing first"), 10000);
        button(safety, "SELECTPRECAUTIONBUTTON").performClick();
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(wo);
        android.app.Fragment editor = edit.getFragmentManager().getFragments().get(0);
        ListView rows = (ListView) button(editor, "KSF_LIST");
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000);
        // saving with nothing toggled sends nothing, so it must not leave the screen blocked
        shadowOf(button(editor, "SAVEBUTTON")).checkedPerformClick();
        assertTrue(edit.mProgress == null && !edit.isFinishing());
        rows.getAdapter().getView(0, null, rows).performClick();
        button(editor, "SAVEBUTTON").performClick();
        waitUntil(edit::isFinishing, 10000);

        assertEquals("+", db("R5WORKSAFETY", "KSF_RENTITY = 'EVNT' AND KSF_CODE = ?", "10001").getFieldAsString("KSF_PRECAUTIONAPPLIED", 0));
        assertEquals(1, db("R5QUEUE", "QUE_TABLENAME = 'R5WORKSAFETY' AND QUE_DMLFLAG = 'M'").fieldValues.size());
        waitUntil(() -> viewText(safety.getView()).contains("Precaution Applied"), 10000);
    }

    /** Record an accomplishment on a work order from its accomplishments panel. */
    @Test
    public void addAccomplishment() throws Exception {
        WorkOrderViewActivity wo = openWorkOrder(openWorkOrderList(loginAndSync("ADMIN", "admin123")), "10003");
        AccomplishmentsListPanelFragment accomplishments = panel(wo, AccomplishmentsListPanelFragment.class);
        button(accomplishments, "ADDBUTTON").performClick();
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(wo);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        // the work order's only activity and the default type come with the new accomplishment
        waitUntil(() -> "10".equals(String.valueOf(value(form, "EAC_ACT"))) && "A".equals(value(form, "EAC_TYPE")), 10000);

        pickLov(form, "EAC_ACTION", null, "REPL");
        typeField(form, "EAC_NOTE", "Oil and filter changed");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(edit::isFinishing, 10000);

        GridData added = db("R5EVENTACCOMPLISHMENTS", "EAC_EVENT = ?", "10003");
        assertEquals("10 A REPL Oil and filter changed", added.getFieldAsString("EAC_ACT", 0) + " " + added.getFieldAsString("EAC_TYPE", 0)
                + " " + added.getFieldAsString("EAC_ACTION", 0) + " " + added.getFieldAsString("EAC_NOTE", 0));
        assertEquals(1, db("R5QUEUE", "QUE_TABLENAME = 'R5EVENTACCOMPLISHMENTS' AND QUE_DMLFLAG = 'A'").fieldValues.size());
        backToWorkOrder();
        waitUntil(() -> viewText(accomplishments.getView()).contains("Replaced"), 10000);
    }

    /** Survey the equipment of a campaign work order: the vehicle passes. */
    @Test
    public void surveyCampaignEquipment() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        WorkOrderListViewActivity list = openWorkOrderList(main);
        WorkOrderViewActivity wo = openWorkOrder(list, "10003");
        WorkOrderSurveyPanelFragment survey = panel(wo, WorkOrderSurveyPanelFragment.class);
        waitUntil(() -> viewText(survey.getView()).contains("Not Evaluated"), 10000);
        button(survey, "EDITEQUIPMENTBUTTON").performClick();
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(wo);
        android.app.Fragment editor = edit.getFragmentManager().getFragments().get(0);
        ListView rows = (ListView) button(editor, "SURVEY_LIST");
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000);
        rows.getAdapter().getView(0, null, rows).performClick();
        button(editor, "PASSBUTTON").performClick();
        waitUntil(edit::isFinishing, 10000);

        assertEquals("P", db("R5CAMPAIGNOBJECTS", "CGO_CAMPAIGN = 'RECALL-1' AND CGO_OBJECT = 'VEH-001'").getFieldAsString("CGO_STATUS", 0));
        assertEquals(1, db("R5QUEUE", "QUE_TABLENAME = 'R5CAMPAIGNOBJECTS' AND QUE_DMLFLAG = 'M' AND QUE_TABLEKEY LIKE ?",
                "CGO_CAMPAIGN=RECALL-1^CGO_OBJECT=VEH-001^%").fieldValues.size());
        waitUntil(() -> viewText(survey.getView()).contains("Passed"), 10000);

        // uploaded, the server keeps it: a full sync brings it back passed
        uploadOnly(main, wo, list);
        settings(main, "Sync Data", "Full Sync");
        firstScreen = null;
        waitUntilSynced(main);
        GridData synced = db("R5CAMPAIGNOBJECTS", "CGO_CAMPAIGN = 'RECALL-1' AND CGO_OBJECT = 'VEH-001'");
        assertEquals("P Passed", synced.getFieldAsString("CGO_STATUS", 0) + " " + synced.getFieldAsString("CGO_STATUS_DESC", 0));
    }

    /** Closes the screens over the main screen; Settings, Sync Data, Upload Only, until the queue has gone up. */
    private void uploadOnly(MainActivity main, Activity... open) {
        for (Activity screen : open) {
            screen.finish();
        }
        backToMain();
        settings(main, "Sync Data", "Upload Only");
        waitUntil(() -> db("R5QUEUE", "1 = 1").fieldValues.isEmpty() && main.mProgress == null, 30000);
    }

    /** Record the result of a work order's inspection point. */
    @Test
    public void recordInspectionResult() throws Exception {
        WorkOrderViewActivity wo = openWorkOrder(openWorkOrderList(loginAndSync("ADMIN", "admin123")), "10002");
        InspectionPanelFragment inspections = panel(wo, InspectionPanelFragment.class);
        ListView rows = (ListView) button(inspections, "INSPECTION_LIST");
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(wo);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> "P1".equals(value(form, "EPO_POINT")), 10000);

        pickLov(form, "EPO_RESULT_DESC", null, "NOK");
        pickDate(form, "EPO_DATE");
        typeField(form, "EPO_COMMENT", "4.5 mm/s, bearing to be replaced");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(edit::isFinishing, 10000);

        GridData stored = db("R5EVENTPOINTS", "EPO_CODE = ?", "6001");
        assertEquals("NOK 4.5 mm/s, bearing to be replaced", stored.getFieldAsString("EPO_RESULT", 0) + " " + stored.getFieldAsString("EPO_COMMENT", 0));
        assertTrue(stored.getFieldAsString("EPO_DATE", 0) != null);
        assertEquals(1, db("R5QUEUE", "QUE_TABLENAME = 'R5EVENTPOINTS' AND QUE_TABLEKEY LIKE ?", "EPO_CODE=6001^%").fieldValues.size());
        waitUntil(() -> viewText(inspections.getView()).contains("Out of limits"), 10000);

        // opened again, the stored result shows its description, and the point saves again
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        EAMBaseDialogActivity again = (EAMBaseDialogActivity) nextStartedActivity(wo);
        RecordView reopened = again.findViewById(R.id.llWORecordView);
        waitUntil(() -> "P1".equals(value(reopened, "EPO_POINT")), 10000);
        assertEquals("Out of limits", value(reopened, "EPO_RESULT_DESC"));
        shadowOf((View) again.findViewById(R.id.ibSave)).checkedPerformClick();
        waitUntil(again::isFinishing, 10000);
    }

    /** Print the work order: the report server's PDF opens in the device's viewer. */
    @Test
    public void printWorkOrderReport() throws Exception {
        WorkOrderViewActivity wo = openWorkOrder(openWorkOrderList(loginAndSync("ADMIN", "admin123")), "10001");
        WOHeaderPanelFragment header = panel(wo, WOHeaderPanelFragment.class);
        button(header, "PRINTBUTTON").performClick();
        android.content.Intent viewer = nextStartedIntent(wo, 15000);
        assertEquals(android.content.Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertTrue(viewer.getData().toString(), viewer.getData().toString().endsWith("/10001.pdf"));
        java.io.File report = new java.io.File(wo.getCacheDir(), "ADMIN/10001.pdf");
        String pdf = new String(java.nio.file.Files.readAllBytes(report.toPath()), "ISO-8859-1");
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Work Order 10001 - Replace leaking pump seal"));
    }

    /**
     * Proof of delivery: the report is made on the device from the work order's own
     * data and shown with the signature panel. Keeping the signed page as a document needs the
     * picture the device's web engine draws of it (WebView.capturePicture), which the host does
     * not draw, so this ends at the signature.
     */
    @Test
    public void proofOfDelivery() throws Exception {
        WorkOrderViewActivity wo = openWorkOrder(openWorkOrderList(loginAndSync("ADMIN", "admin123")), "10001");
        android.app.Fragment details = panel(wo, com.branerix.android.eam.tablet.fragments.WODetailPanelFragment.class);
        button(details, "PROOFOFDELIVERY").performClick();
        android.app.DialogFragment[] report = new android.app.DialogFragment[1];
        waitUntil(() -> (report[0] = (android.app.DialogFragment) wo.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReportDialogFragment).findFirst().orElse(null)) != null, 10000);
        android.webkit.WebView page = report[0].getDialog().findViewById(R.id.webView);
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 10000);
        String html = new String(java.nio.file.Files.readAllBytes(
                new java.io.File(shadowOf(page).getLastLoadedUrl().replace("file://", "")).toPath()), "UTF-8");
        assertTrue(html, html.contains("Replace leaking pump seal") && html.contains("PUMP-001")
                && html.contains("Isolate and drain pump, replace mechanical seal"));
        assertEquals(View.VISIBLE, report[0].getDialog().findViewById(R.id.signaturelayout).getVisibility());
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    /**
     * A new work order needs its required fields (the save marks the empty one and stores
     * nothing), and one not yet synced cannot be printed.
     */
    @Test
    public void newWorkOrderRules() throws Exception {
        WorkOrderListViewActivity list = openWorkOrderList(loginAndSync("ADMIN", "admin123"));
        list.onOptionsItemSelected(optionsMenu(list).findItem(R.id.wo_add));
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(list);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> "R".equals(value(form, "EVT_STATUS")), 10000);
        pickLov(form, "EVT_OBJECT", "PUMP-001", "PUMP-001");
        edit.findViewById(R.id.ibSave).performClick();
        EditText description = form.findViewWithTag("EVT_DESC").findViewById(R.id.etTxt);
        waitUntil(() -> "Please enter data.".equals(String.valueOf(description.getError())), 5000);
        assertTrue(!edit.isFinishing());
        assertEquals(0, db("R5QUEUE", "QUE_TABLENAME = 'R5EVENTS'").fieldValues.size());

        typeField(form, "EVT_DESC", "Check pump coupling");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(edit::isFinishing, 10000);
        // the list opens the new work order; it has only the device's code until it is synced
        WorkOrderViewActivity wo = (WorkOrderViewActivity) nextStartedActivity(list);
        waitUntil(() -> String.valueOf(wo.getTitle()).contains("Check pump coupling"), 10000);
        button(panel(wo, WOHeaderPanelFragment.class), "PRINTBUTTON").performClick();
        waitUntil(() -> "The record must be synced before performing this action.".equals(dialogText()), 5000);
    }

    /** A wrong password in the electronic signature leaves the work order as it was. */
    @Test
    public void wrongSignatureKeepsWorkOrderOpen() throws Exception {
        WorkOrderViewActivity wo = openWorkOrder(openWorkOrderList(loginAndSync("ADMIN", "admin123")), "10001");
        button(panel(wo, WOClosePanelFragment.class), "CLOSEBUTTON").performClick();
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(wo);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> "10001".equals(value(form, "EVT_CODE")), 10000);
        pickLov(form, "EVT_STATUS", null, "C");
        edit.findViewById(R.id.ibSave).performClick();
        sign(edit, "ADMIN", "wrong-password");
        waitUntil(() -> "Please check your UserID and Password.".equals(dialogText()), 5000);
        assertTrue(!edit.isFinishing());
        assertEquals("R", db("R5EVENTS", "EVT_CODE = ?", "10001").getFieldAsString("EVT_STATUS", 0));
        assertEquals(0, db("R5QUEUE", "QUE_TABLENAME = 'R5EVENTS'").fieldValues.size());
    }

    /**
     * A technician's group rights: from Released his status list offers only In Progress, and he
     * may not add equipment to a work order.
     */
    @Test
    public void technicianRights() throws Exception {
        WorkOrderViewActivity wo = openWorkOrder(openWorkOrderList(loginAndSync("TECH1", "tech123")), "10002");
        WOHeaderPanelFragment header = panel(wo, WOHeaderPanelFragment.class);
        button(header, "EDITBUTTON").performClick();
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(wo);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> "10002".equals(value(form, "EVT_CODE")), 10000);
        form.findViewWithTag("EVT_STATUS").findViewById(R.id.btnImageButton).performClick();
        PopupWindow statuses = field(form, "mPopup");
        ListView rows = statuses.getContentView().findViewById(R.id.lvlovlist);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 10000);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof String[]) {
                offered.add(((String[]) rows.getAdapter().getItem(i))[0]);
            }
        }
        assertEquals(List.of("IP", "R"), offered.stream().sorted().collect(java.util.stream.Collectors.toList()));
        edit.finish();

        button(panel(wo, WOEquipmentPanelFragment.class), "ADDEQUIPMENTBUTTON").performClick();
        waitUntil(() -> dialogText() != null && dialogText().contains("permission"), 5000);
        assertEquals(null, shadowOf(wo).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ steps and views

    /**
     * As the base; for a user with the GIS right the first sync also shows the GIS map
     * configurations once: the user signs in to the GIS portal there and continues. The main
     * looper runs on its clock here, as the GIS sync waits on delayed posts.
     */
    @Override
    protected void waitUntilSynced(MainActivity mainActivity) {
        ActivityController<MainActivity> main = mainController;
        waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            android.content.Intent next = shadowOf(Utility.currentActivity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(SyncConfigActivity.class.getName())) {
                main.pause().stop();
                ActivityController<SyncConfigActivity> config = Robolectric.buildActivity(SyncConfigActivity.class, next).setup();
                waitUntil(() -> config.get().mProgress == null, 15000);
                config.get().findViewById(R.id.ibSave).performClick();
                waitUntil(() -> config.get().isFinishing(), 15000);
                config.pause();
                main.restart().resume();
                config.stop().destroy();
            } else if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(GISMapConfigurationListActivity.class.getName())) {
                main.pause().stop();
                ActivityController<GISMapConfigurationListActivity> configs = Robolectric.buildActivity(GISMapConfigurationListActivity.class, next).setup();
                android.app.DialogFragment[] signIn = new android.app.DialogFragment[1];
                waitUntil(() -> (signIn[0] = (android.app.DialogFragment) configs.get().getFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof GISUserCredentialDialog).findFirst().orElse(null)) != null, 15000);
                ((EditText) signIn[0].getView().findViewById(R.id.etUser)).setText("gisuser");
                ((EditText) signIn[0].getView().findViewById(R.id.etPassword)).setText("gispass");
                signIn[0].getView().findViewById(R.id.btnOk).performClick();
                configs.get().findViewById(R.id.btnContinue).performClick();
                configs.pause();
                main.restart().resume();
                configs.stop().destroy();
            } else if (next != null) {
                firstScreen = next;
            }
            return "1".equals(GenericUtility.getAppSetting("SYNSTDISC")) && main.get().mProgress == null
                    && firstScreen != null;
        }, 90000);
    }


    /** The panels of a record screen, by class, in their order. */
    protected static List<String> panelNames(ScrollPanelsViewActivity screen) throws Exception {
        List<String> names = new ArrayList<>();
        for (Class<?> c : WorkOrderTest.<List<Class<?>>>field(screen, "mFragmentArrayList")) {
            names.add(c.getSimpleName());
        }
        return names;
    }

    /** Taps the panel's icon in the record screen's footer: the panel, once it has its view. */
    @SuppressWarnings("unchecked")
    protected static <T extends android.app.Fragment> T panel(ScrollPanelsViewActivity screen, Class<T> panelClass) throws Exception {
        int index = WorkOrderTest.<List<Class<?>>>field(screen, "mFragmentArrayList").indexOf(panelClass);
        assertTrue(panelClass.getSimpleName() + " shown", index >= 0);
        android.widget.AdapterView<?> icons = screen.findViewById(R.id.footer_icon_scrollview);
        icons.performItemClick(icons.getAdapter().getView(index, null, icons), index, index);
        Object adapter = field(screen, "mAdapterViewPager");
        android.app.Fragment[] found = new android.app.Fragment[1];
        waitUntil(() -> {
            found[0] = ((com.branerix.android.eam.tablet.adapter.CustomPagerAdapter) adapter).getPanel(index);
            return found[0] != null && found[0].getView() != null;
        }, 10000);
        return (T) found[0];
    }

    /** Adds a work order on PUMP-001 for MAINT from the list's menu: its (temporary) code. */
    protected static String addWorkOrder(WorkOrderListViewActivity list, String description) throws Exception {
        list.onOptionsItemSelected(optionsMenu(list).findItem(R.id.wo_add));
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(list);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> "R".equals(value(form, "EVT_STATUS")), 10000);
        typeField(form, "EVT_DESC", description);
        pickLov(form, "EVT_OBJECT", "PUMP-001", "PUMP-001");
        pickLov(form, "EVT_MRC", null, "MAINT");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // filling the form takes a moment
        shadowOf((View) edit.findViewById(R.id.ibSave)).checkedPerformClick();
        waitUntil(edit::isFinishing, 10000);
        nextStartedIntent(list, 10000); // the list opens the new work order; back to the list
        PermitTest.returnTo(list);
        return db("R5EVENTS", "EVT_DESC = ?", description).getFieldAsString("EVT_CODE", 0);
    }

    /** Taps the work order's row in the list: its record screen once it has loaded. */
    protected WorkOrderViewActivity openWorkOrder(WorkOrderListViewActivity list, String code) {
        int row = listedCodes(list).indexOf(code);
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.lvWOList)).getRefreshableView();
        // position 0 is the pull-to-refresh header
        view.performItemClick(view.getAdapter().getView(row + 1, null, view), row + 1, row + 1);
        workOrderScreen = Robolectric.buildActivity(WorkOrderViewActivity.class, nextStartedIntent(list, 10000)).setup();
        WorkOrderViewActivity wo = workOrderScreen.get();
        waitUntil(() -> String.valueOf(wo.getTitle()).contains(code), 10000);
        return wo;
    }

    /** The work order screen openWorkOrder showed. */
    protected ActivityController<WorkOrderViewActivity> workOrderScreen;

    /** The editor on top of the work order screen closed: the work order screen shows again. */
    protected void backToWorkOrder() {
        workOrderScreen.pause().stop().restart().resume();
    }

    /** Types the text into the form's text or memo field. */
    protected static void typeField(RecordView form, String field, String text) {
        View view = form.findViewWithTag(field);
        ((EditText) (view instanceof EditText ? view : view.findViewById(R.id.etTxt))).setText(text);
    }

    /**
     * Fills in the electronic signature the screen asks for: user, password and the signature
     * type chosen from its list, then OK.
     */
    protected static void sign(Activity screen, String user, String password) throws Exception {
        android.app.DialogFragment[] dialog = new android.app.DialogFragment[1];
        waitUntil(() -> (dialog[0] = (android.app.DialogFragment) screen.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.branerix.android.eam.tablet.fragments.ESignatureDialogFragment)
                .findFirst().orElse(null)) != null && dialog[0].getView() != null, 10000);
        View view = dialog[0].getView();
        ((EditText) view.findViewById(R.id.etUser)).setText(user);
        ((EditText) view.findViewById(R.id.etPassword)).setText(password);
        view.findViewById(R.id.btnlov).performClick();
        PopupWindow types = field(dialog[0], "mPopup");
        ListView rows = types.getContentView().findViewById(R.id.lvlovlist);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 10000);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        view.findViewById(R.id.btnEsOk).performClick();
    }

    /** Opens the date field's picker, which shows today, and takes it with Done. */
    protected static void pickDate(RecordView form, String field) {
        form.findViewWithTag(field).findViewById(R.id.tvdtDate).performClick();
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        picker.findViewById(R.id.btnSetDateTime).performClick();
        waitUntil(() -> !picker.isShowing(), 5000);
    }

    /** The value of the field in the record the form edits. */
    protected static Object value(RecordView form, String field) {
        try {
            return form.mRecordData == null ? null : form.mRecordData.getClass().getField(field).get(form.mRecordData);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the field's list of values, searches for search (when given) and taps the row whose
     * first column is code.
     */
    protected static void pickLov(RecordView form, String field, String search, String code) throws Exception {
        form.findViewWithTag(field).findViewById(R.id.btnImageButton).performClick();
        waitUntil(() -> true, 100);
        PopupWindow popup = field(form, "mPopup");
        if (search != null) {
            ((android.widget.SearchView) popup.getContentView().findViewById(R.id.svSearch)).setQuery(search, true);
        }
        pickRow(popup, code);
        waitUntil(() -> !popup.isShowing(), 5000);
    }


    /** Drawer item 2, Work Order: the list screen with its first page. */
    protected static WorkOrderListViewActivity openWorkOrderList(MainActivity main) {
        main.openExecuteNavItem(2, 0);
        WorkOrderListViewActivity list = (WorkOrderListViewActivity) nextStartedActivity(main);
        waitUntil(() -> listedCodes(list).size() > 0, 15000);
        return list;
    }

    /** The options menu the action bar shows (the list keeps the one it built). */
    protected static Menu optionsMenu(WorkOrderListViewActivity list) throws Exception {
        return field(list, "pMenu");
    }

    protected static EditText searchField(WorkOrderListViewActivity list) throws Exception {
        return ((LinearLayout) optionsMenu(list).findItem(R.id.menu_search).getActionView()).findViewById(R.id.etSearch);
    }

    /** Types the text into the list's search field and presses Enter. */
    protected static void search(WorkOrderListViewActivity list, String text) throws Exception {
        EditText search = searchField(list);
        search.setText(text);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }


    /** The texts of the list's rows as the list draws them. */
    protected static String rowTexts(WorkOrderListViewActivity list) {
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.lvWOList)).getRefreshableView();
        Adapter adapter = view.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, view);
            if (row != null) {
                texts(row, out);
            }
        }
        return out.toString();
    }



    /** A finger pulls the view down from its top and lets go. */
    protected static void pullDown(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float[] ys = { 10, 200, 500, 500 };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }


}
