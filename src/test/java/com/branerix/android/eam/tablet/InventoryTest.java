package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branerix.android.eam.common.controller.PhysicalInventoryDataController;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.activity.AssetInventoryActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.POReceiptViewActivity;
import com.branerix.android.eam.tablet.activity.PhysicalInventoryActivity;
import com.branerix.android.eam.tablet.activity.ScannerActivity;
import com.branerix.android.eam.tablet.activity.ScrollPanelsViewActivity;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;
import com.branerix.android.eam.tablet.custom.HorizontalListView;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.RecordView;
import com.branerix.android.eam.tablet.custom.listview_custom;
import com.branerix.android.eam.tablet.fragments.AssetInvDiffLocDiagFragment;
import com.branerix.android.eam.tablet.fragments.POReceiptLinesFragment;
import com.branerix.android.eam.tablet.fragments.PhysicalInvFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static com.branerix.android.eam.tablet.EquipmentTest.openPanel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inventory and receiving: asset inventory, physical inventory, PO receipts, receiving an asset. */
@RunWith(AppTest.Runner.class)
public class InventoryTest extends AppTest {

    /**
     * An asset inventory session from the drawer; one asset found at a different location,
     * another found by scanning its code and confirmed where the system has it; both stored and
     * queued, then uploaded.
     */
    @Test
    public void assetInventoryConfirmAndWrongLocation() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MainActivity main = loginAndSync("ADMIN", "admin123");
        AssetInventoryActivity inventory = openSession(main);
        ListView assets = inventory.findViewById(R.id.lvAssetInvRVList);

        assetRow(assets, "MOTOR-001").findViewById(R.id.chkDiffLoc).performClick();
        DialogFragment dialog = fragment(inventory, AssetInvDiffLocDiagFragment.class);
        waitUntil(() -> dialog.getView() != null, 5000);
        dialog.getView().findViewById(R.id.etObservedLoc).performClick();
        pickRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "WORKSHOP");
        dialog.getView().findViewById(R.id.ibSave).performClick();
        waitUntil(() -> queued("R5ASSETINVENTORYRESULTS", "MOTOR-001") == 1, 10000);
        assertEquals("WORKSHOP", result("MOTOR-001").getFieldAsString("AIR_OBSERVED_LOCATION", 0));

        // the search bar's scan button: the scanned code leaves only its asset in the list
        optionsMenu(inventory).findItem(R.id.menu_search).getActionView().findViewById(R.id.ibScan).performClick();
        assertEquals(ScannerActivity.class.getName(), nextStartedIntent(inventory, 5000).getComponent().getClassName());
        ScannerActivity.mDelegate.notifyScannerInput("PUMP-001", new String[] { "PUMP-001" });
        // one row, and the list's load-more footer
        waitUntil(() -> assets.getAdapter().getCount() == 2, 10000);
        assetRow(assets, "PUMP-001").findViewById(R.id.chkFound).performClick();
        waitUntil(() -> queued("R5ASSETINVENTORYRESULTS", "PUMP-001") == 1, 10000);
        assertEquals("PLANT-A", result("PUMP-001").getFieldAsString("AIR_OBSERVED_LOCATION", 0));
        // scanned again, the row shows Found; changed to Not Found (Found no longer checked), then back to Found: each change is stored
        ScannerActivity.mDelegate.notifyScannerInput("PUMP-001", new String[] { "PUMP-001" });
        waitUntil(() -> shownAssetRow(assets, "PUMP-001") != null && ((CheckBox) shownAssetRow(assets, "PUMP-001").findViewById(R.id.chkFound)).isChecked(), 10000);
        View pump = shownAssetRow(assets, "PUMP-001");
        shadowOf((View) pump.findViewById(R.id.chkNotFound)).checkedPerformClick();
        assertFalse(((CheckBox) pump.findViewById(R.id.chkFound)).isChecked());
        waitUntil(() -> result("PUMP-001").getFieldAsString("AIR_OBSERVED_LOCATION", 0) == null, 10000);
        shadowOf((View) shownAssetRow(assets, "PUMP-001").findViewById(R.id.chkFound)).checkedPerformClick();
        waitUntil(() -> "PLANT-A".equals(result("PUMP-001").getFieldAsString("AIR_OBSERVED_LOCATION", 0)), 10000);

        // uploaded: the server's session results show both
        backToMain();
        settings(main, "Sync Data", "Upload Only");
        waitUntil(() -> queued("R5ASSETINVENTORYRESULTS", "") == 0 && main.mProgress == null, 30000);
        GridData server = serverGrid("OCINVR_IPAD", "AIR_SESSIONID", "1");
        assertEquals(2, server.fieldValues.size());
        for (int i = 0; i < server.fieldValues.size(); i++) {
            assertEquals("PUMP-001".equals(server.getFieldAsString("AIR_OBJ", i)) ? "PLANT-A" : "WORKSHOP",
                    server.getFieldAsString("AIR_OBSERVED_LOCATION", i));
        }
    }

    /** A new asset created from the session's New Asset button; stored and queued. */
    @Test
    public void assetInventoryNewAsset() throws Exception {
        AssetInventoryActivity inventory = openSession(loginAndSync("ADMIN", "admin123"));
        // searched for first: not in the session yet, so the list is empty when it is added
        EditText search = optionsMenu(inventory).findItem(R.id.menu_search).getActionView().findViewById(R.id.etSearch);
        search.setText("PUMP-003");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> inventory.findViewById(R.id.rlNoRecords).getVisibility() == View.VISIBLE, 10000);
        inventory.findViewById(R.id.ibNewAsset).performClick();
        EAMBaseDialogActivity popup = (EAMBaseDialogActivity) nextStartedActivity(inventory);
        RecordView form = popup.findViewById(R.id.llAssetPopupRecordView);
        waitUntil(() -> "ORG1".equals(value(form, "AIR_OBJ_ORG")), 10000);
        typeField(form, "AIR_OBJ", "PUMP-003");
        typeField(form, "AIR_OBJ_DESC", "Spare cooling water pump");
        pickLov(form, "AIR_MRC", "MAINT");
        popup.findViewById(R.id.ibSave).performClick();
        waitUntil(popup::isFinishing, 10000);
        // back on the session, its list shows the added asset
        PermitTest.returnTo(inventory);
        ListView assets = inventory.findViewById(R.id.lvAssetInvRVList);
        waitUntil(() -> shownAssetRow(assets, "PUMP-003") != null, 10000);

        assertEquals("Spare cooling water pump", result("PUMP-003").getFieldAsString("AIR_OBJ_DESC", 0));
        assertEquals(1, queued("R5ASSETCNA", "PUMP-003"));
        // the added asset's session result is then updated too, and that update queued
        waitUntil(() -> queued("R5ASSETINVENTORYRESULTS", "PUMP-003") == 1, 10000);
    }

    /** A stocktake counted disconnected: the counted quantity of a line is stored and queued. */
    @Test
    public void physicalInventoryCountDisconnected() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        main.openExecuteNavItem(9, 0);
        PhysicalInventoryActivity count = (PhysicalInventoryActivity) nextStartedActivity(main);
        ListView lines = openStocktake(count);

        View line = lineRow(lines, "SEAL-KIT");
        ((EditText) line.findViewById(R.id.etPhysicalQtyDesc)).setText("2");
        line.findViewById(R.id.ibrsave).performClick();
        waitUntil(() -> queued("R5STOCKTAKELINES", "STL_TRANS=8001^STL_LINE=1") == 1, 10000);
        assertEquals("2", localRows("SELECT STL_PHYQTY FROM R5STOCKTAKELINES WHERE STL_TRANS = '8001' AND STL_LINE = 1").getFieldAsString("STL_PHYQTY", 0));

        // uploaded: the server's line holds the count
        backToMain();
        settings(main, "Sync Data", "Upload Only");
        waitUntil(() -> queued("R5STOCKTAKELINES", "") == 0 && main.mProgress == null, 30000);
        assertEquals("2", serverGrid("SCPHYL_IPAD", "STL_PART", "SEAL-KIT").getFieldAsString("STL_PHYQTY", 0));
    }

    /**
     * A stocktake counted connected (drawer 10): the count goes straight to the server, whose
     * lines show it when the stocktake is opened again; nothing is queued.
     */
    @Test
    public void physicalInventoryCountConnected() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        main.openExecuteNavItem(10, 0);
        PhysicalInventoryActivity count = (PhysicalInventoryActivity) nextStartedActivity(main);
        assertEquals("Physical Inventory - Connected", String.valueOf(count.getTitle()));
        ListView lines = openStocktake(count);

        View line = lineRow(lines, "OIL-15W40");
        ((EditText) line.findViewById(R.id.etPhysicalQtyDesc)).setText("35");
        line.findViewById(R.id.ibrsave).performClick();
        waitUntil(() -> ((PhysicalInventoryDataController) fragment(count, PhysicalInvFragment.class).mDataController).mPos == -1, 10000);
        assertEquals(0, queued("R5STOCKTAKELINES", "STL_TRANS=8001"));

        ListView again = openStocktake(count);
        waitUntil(() -> "35".equals(((listview_custom) again).gridData.getFieldAsString("STL_PHYQTY", 0)), 10000);
    }

    /**
     * A PO receipt from the drawer, its active line received (quantity stored and queued),
     * then the receipt approved (stored and queued); both uploaded.
     */
    @Test
    public void poReceiptReceiveLineAndApprove() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        POReceiptViewActivity receipt = openReceipt(main, "901");
        POReceiptLinesFragment lines = openPanel(receipt, POReceiptLinesFragment.class);
        ListView list = (ListView) ((ScreenRenderer) field(lines, "mScreenRenderer")).getField("DCK_LIST");
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(receipt);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> "SEAL-KIT".equals(value(form, "DKL_PART")), 10000);
        // the administrator may receive (SCRECV insert): Save is enabled
        assertTrue(edit.findViewById(R.id.ibSave).isEnabled());
        typeField(form, "DKL_RECVQTY", "4");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(edit::isFinishing, 10000);
        // the received quantity is kept as the line's counted quantity
        assertEquals("4", localRows("SELECT DKL_COUNTQTY FROM R5DOCKLINES WHERE DKL_DCKCODE = '901' AND DKL_LINE = 1").getFieldAsString("DKL_COUNTQTY", 0));
        assertEquals(1, queued("R5DOCKLINES", "901"));

        // an asset-based line without its asset ID is not approved, nor is the receipt
        new DBManager().executeNonQuery("UPDATE R5DOCKLINES SET DKL_OBRTYPE = 'A' WHERE DKL_DCKCODE = '901'");
        shadowOf(((ScreenRenderer) field(lines, "mScreenRenderer")).getField("APPROVEBUTTON")).checkedPerformClick();
        waitUntil(() -> "An error has occurred on line no. 1 Asset ID is required.".equals(dialogText()), 10000);
        clickDialog("OK");
        assertFalse(receipt.isFinishing());
        assertEquals("U", localRows("SELECT DKL_LINERSTATUS FROM R5DOCKLINES WHERE DKL_DCKCODE = '901'").getFieldAsString("DKL_LINERSTATUS", 0));
        assertEquals(0, queued("R5DOCKRECEIPTS", "901"));
        new DBManager().executeNonQuery("UPDATE R5DOCKLINES SET DKL_OBRTYPE = NULL WHERE DKL_DCKCODE = '901'");

        ((ScreenRenderer) field(lines, "mScreenRenderer")).getField("APPROVEBUTTON").performClick();
        waitUntil(receipt::isFinishing, 10000);
        assertEquals("A", localRows("SELECT DCK_STATUS FROM R5DOCKRECEIPTS WHERE DCK_CODE = '901'").getFieldAsString("DCK_STATUS", 0));
        assertEquals(1, queued("R5DOCKRECEIPTS", "901"));

        // uploaded: the server's receipt is approved, its line received
        backToMain();
        settings(main, "Sync Data", "Upload Only");
        waitUntil(() -> queued("R5DOCKRECEIPTS", "901") + queued("R5DOCKLINES", "901") == 0 && main.mProgress == null, 30000);
        assertEquals("A", serverGrid("SCDOCKDEL_IPAD", "DCK_CODE", "901").getFieldAsString("DCK_RSTATUS", 0));
        assertEquals("4", serverGrid("SSRECV_DKL", "DKL_DCKCODE", "901").getFieldAsString("DKL_RECVQTY", 0));
    }

    /**
     * Cancel Lines needs a selected line; the selected line of the receipt is cancelled,
     * and with it the receipt (all its lines cancelled): stored and queued.
     */
    @Test
    public void poReceiptCancelLine() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        POReceiptViewActivity receipt = openReceipt(main, "903");
        POReceiptLinesFragment lines = openPanel(receipt, POReceiptLinesFragment.class);
        ScreenRenderer panel = field(lines, "mScreenRenderer");
        ListView list = (ListView) panel.getField("DCK_LIST");
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);

        panel.getField("CANCELLINESBUTTON").performClick();
        assertEquals("You must select a record before performing this action.", dialogText());

        View row = list.getAdapter().getView(0, null, list);
        ((ListViewCustomAdapter) list.getAdapter()).mScreenRendererHashMap.get(row).getField("BTNSELECT").performClick();
        panel.getField("CANCELLINESBUTTON").performClick();
        waitUntil(receipt::isFinishing, 10000);
        assertEquals("C", localRows("SELECT DKL_LINERSTATUS FROM R5DOCKLINES WHERE DKL_DCKCODE = '903' AND DKL_LINE = 1").getFieldAsString("DKL_LINERSTATUS", 0));
        assertEquals("C", localRows("SELECT DCK_RSTATUS FROM R5DOCKRECEIPTS WHERE DCK_CODE = '903'").getFieldAsString("DCK_RSTATUS", 0));
        assertEquals(1, queued("R5DOCKLINES", "903"));

        // uploaded: on the server too the line is cancelled, and with it the receipt
        backToMain();
        settings(main, "Sync Data", "Upload Only");
        waitUntil(() -> queued("R5DOCKLINES", "903") == 0 && main.mProgress == null, 30000);
        assertEquals("C", serverGrid("SSRECV_DKL", "DKL_DCKCODE", "903").getFieldAsString("DKL_LINERSTATUS", 0));
        assertEquals("C", serverGrid("SCDOCKDEL_IPAD", "DCK_CODE", "903").getFieldAsString("DCK_RSTATUS", 0));
    }

    /**
     * An asset received by scanning its code (drawer 13): its receipt line is received and
     * approved on the server, which opens the asset's commissioning work order; the asset's work
     * orders are downloaded and shown.
     */
    @Test
    public void receiveAssetByScan() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        MainActivity main = loginAndSync("ADMIN", "admin123");
        main.openExecuteNavItem(13, 0);
        EAMBaseDialogActivity receive = (EAMBaseDialogActivity) nextStartedActivity(main);
        RecordView form = receive.findViewById(R.id.llWORecordView);
        waitUntil(() -> form.findViewWithTag("DKL_OBJECT") != null, 10000);

        button(receive, "Scan Asset").performClick();
        assertEquals(ScannerActivity.class.getName(), nextStartedIntent(receive, 5000).getComponent().getClassName());
        ScannerActivity.mDelegate.notifyScannerInput("PUMP-004", new String[] { "PUMP-004" });
        waitUntil(() -> "902".equals(value(form, "DKL_DCKCODE")) && "A-02".equals(value(form, "DKL_BIN")), 10000);

        // received and approved on the server, which opens the commissioning work order; the asset's
        // work orders are downloaded and listed
        button(receive, "Receive and View WO").performClick();
        Activity workOrders = nextStartedActivity(receive, 60000);
        assertEquals("PUMP-004", workOrders.getIntent().getStringExtra("ASSETID"));
        waitUntil(() -> screenText(workOrders).contains("Commissioning of PUMP-004"), 10000);
        assertEquals(1, localRows("SELECT EVT_CODE FROM R5EVENTS WHERE EVT_OBJECT = 'PUMP-004'").fieldValues.size());
        // the server's line received the one pump ordered
        assertEquals("1", serverGrid("SSRECV_DKL", "DKL_DCKCODE", "902").getFieldAsString("DKL_RECVQTY", 0));
    }

    // ------------------------------------------------------------------ rules and error paths

    /** Receiving more than the purchase order still waits for is refused; the line keeps its count. */
    @Test
    public void poReceiptQuantityAboveOutstandingIsRefused() throws Exception {
        POReceiptViewActivity receipt = openReceipt(loginAndSync("ADMIN", "admin123"), "903");
        POReceiptLinesFragment lines = openPanel(receipt, POReceiptLinesFragment.class);
        ListView list = (ListView) ((ScreenRenderer) field(lines, "mScreenRenderer")).getField("DCK_LIST");
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(receipt);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> "OIL-15W40".equals(value(form, "DKL_PART")), 10000);
        typeField(form, "DKL_RECVQTY", "21");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> dialogText() != null && !dialogText().startsWith("Please wait"), 10000);
        assertEquals("Receipt Qty. cannot be greater than the outstanding quantity on the purchase order.", dialogText());
        assertEquals("0", localRows("SELECT DKL_COUNTQTY FROM R5DOCKLINES WHERE DKL_DCKCODE = '903' AND DKL_LINE = 1").getFieldAsString("DKL_COUNTQTY", 0));
        assertEquals(0, queued("R5DOCKLINES", "903"));
    }

    /** A counted quantity out of range is not saved: the line shows the error and nothing is queued. */
    @Test
    public void physicalCountOutOfRangeIsRefused() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        main.openExecuteNavItem(9, 0);
        PhysicalInventoryActivity count = (PhysicalInventoryActivity) nextStartedActivity(main);
        View line = lineRow(openStocktake(count), "SEAL-KIT");
        ((EditText) line.findViewById(R.id.etPhysicalQtyDesc)).setText("-4");
        line.findViewById(R.id.ibrsave).performClick();
        assertEquals("ERROR: Physical Qty. must be in a range of 0 to 999999999999999.",
                ((TextView) line.findViewById(R.id.tvError)).getText().toString());
        assertEquals(0, queued("R5STOCKTAKELINES", "STL_TRANS=8001"));
    }

    /** A technician (no SCRECV update) may not approve a receipt: Approve says why. */
    @Test
    public void technicianMayNotApproveReceipt() throws Exception {
        POReceiptViewActivity receipt = openReceipt(loginAndSync("TECH1", "tech123"), "901");
        ScreenRenderer panel = field(openPanel(receipt, POReceiptLinesFragment.class), "mScreenRenderer");
        // its lines loaded (or none left, where another test approved it)
        waitUntil(() -> ((ListView) panel.getField("DCK_LIST")).getAdapter() != null || screenText(receipt).contains("No Active Lines"), 10000);
        shadowOf(panel.getField("APPROVEBUTTON")).checkedPerformClick();
        assertEquals("You do not have permission to perform this function.", dialogText());
        assertFalse(receipt.isFinishing());
    }

    /** A technician's group may not receive assets: the drawer item is refused. */
    @Test
    public void technicianMayNotReceiveAssets() {
        MainActivity main = loginAndSync("TECH1", "tech123");
        main.openExecuteNavItem(13, 0);
        waitUntil(() -> dialogText() != null, 5000);
        assertEquals("You do not have permission to perform this function.", dialogText());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ steps and views

    /** The activity's options menu, as the action bar shows it. */
    protected static Menu optionsMenu(Activity activity) throws Exception {
        Window window = activity.getWindow();
        Method panelState = window.getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
        panelState.setAccessible(true);
        return field(panelState.invoke(window, Window.FEATURE_OPTIONS_PANEL, false), "menu");
    }

    /** The rows of the server's grid whose column has the value, as the app asks for them connected. */
    protected static GridData serverGrid(String grid, String column, String value) {
        GridData[] rows = new GridData[1];
        Query query = new Query();
        query.connectionMode = ConnectionMode.ConnectedMode;
        query.delegate = new QueryEventHandler() {
            @Override
            public void QueryOnComplete(QueryResponse response) {
                rows[0] = response.gridData;
            }
        };
        QueryParameters parameters = new QueryParameters();
        parameters.addFilter(column, value);
        query.getGrid(grid, grid, GridQueryType.GridQueryTypeList, 100, 1, parameters, "");
        waitUntil(() -> rows[0] != null, 10000);
        return rows[0];
    }

    /** The button of the screen that shows the text. */
    protected static Button button(Activity screen, String text) {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(screen.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
                return (Button) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Drawer item 12, PO Receipts: taps the receipt in the list; its record screen once loaded. */
    protected POReceiptViewActivity openReceipt(MainActivity main, String code) {
        main.openExecuteNavItem(12, 0);
        Activity list = nextStartedActivity(main);
        waitUntil(() -> screenText(list).contains("Seal kits for PO-4500"), 10000);
        listview_custom receipts = ((PullToRefreshListView) list.findViewById(R.id.lvPOReceiptList)).getRefreshableView();
        int row = 0;
        while (!code.equals(receipts.gridData.getFieldAsString("RECEIPTCODE", row))) {
            row++;
        }
        // position 0 is the pull-to-refresh header
        receipts.performItemClick(receipts.getAdapter().getView(row + 1, null, receipts), row + 1, row + 1);
        POReceiptViewActivity receipt = (POReceiptViewActivity) nextStartedActivity(list);
        waitUntil(() -> String.valueOf(receipt.getTitle()).startsWith("PO Receipt # " + code), 10000);
        return receipt;
    }

    /** Taps the stocktake 8001 in the physical inventory list and waits for its lines. */
    protected ListView openStocktake(PhysicalInventoryActivity count) {
        waitUntil(() -> screenText(count).contains("January count, main store"), 10000);
        ListView stocktakes = ((PullToRefreshListView) count.findViewById(R.id.lvPhysicalInvList)).getRefreshableView();
        stocktakes.performItemClick(stocktakes.getAdapter().getView(1, null, stocktakes), 1, 1);
        ListView lines = count.findViewById(R.id.lvPhysicalInvPartList);
        waitUntil(() -> lines.getAdapter() != null && lines.getAdapter().getCount() >= 2, 10000);
        return lines;
    }

    /** The row view of the part in the stocktake's lines. */
    protected static View lineRow(ListView lines, String part) {
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            View row = lines.getAdapter().getView(i, null, lines);
            if (part.equals(((TextView) row.findViewById(R.id.tvPart)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no line of part " + part);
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
    protected static void pickLov(RecordView form, String field, String code) throws Exception {
        form.findViewWithTag(field).findViewById(R.id.btnImageButton).performClick();
        waitUntil(() -> true, 100);
        pickRow(field(form, "mPopup"), code);
        waitUntil(() -> code.equals(value(form, field)), 5000);
    }


    /** Drawer item 4, Asset Inventory: taps the session and waits for its assets. */
    protected AssetInventoryActivity openSession(MainActivity main) {
        main.openExecuteNavItem(4, 0);
        AssetInventoryActivity inventory = (AssetInventoryActivity) nextStartedActivity(main);
        waitUntil(() -> screenText(inventory).contains("Pump house A asset count"), 10000);
        ListView sessions = ((PullToRefreshListView) inventory.findViewById(R.id.lvAssetInvList)).getRefreshableView();
        // position 0 is the pull-to-refresh header
        sessions.performItemClick(sessions.getAdapter().getView(1, null, sessions), 1, 1);
        ListView assets = inventory.findViewById(R.id.lvAssetInvRVList);
        waitUntil(() -> assets.getAdapter() != null && assets.getAdapter().getCount() >= 2, 10000);
        return inventory;
    }

    /** The row view of the asset in the session's list. */
    protected static View assetRow(ListView assets, String code) {
        for (int i = 0; i < assets.getAdapter().getCount(); i++) {
            View row = assets.getAdapter().getView(i, null, assets);
            if (code.equals(((TextView) row.findViewById(R.id.tvInv)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no asset " + code);
    }

    /** The row of the asset that the list shows, or null. */
    protected static View shownAssetRow(ListView assets, String code) {
        for (int i = 0; i < assets.getChildCount(); i++) {
            TextView asset = assets.getChildAt(i).findViewById(R.id.tvInv);
            if (asset != null && code.equals(asset.getText().toString())) {
                return assets.getChildAt(i);
            }
        }
        return null;
    }

    protected static GridData result(String asset) {
        return localRows("SELECT * FROM R5ASSETINVENTORYRESULTS WHERE AIR_SESSIONID = 1 AND AIR_OBJ = ?", asset);
    }


    /** The screen's fragment of the class. */
    protected static <T extends Fragment> T fragment(Activity screen, Class<T> cls) {
        Object[] found = new Object[1];
        waitUntil(() -> {
            for (Fragment f : screen.getFragmentManager().getFragments()) {
                if (cls.isInstance(f)) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        }, 5000);
        return cls.cast(found[0]);
    }


}
