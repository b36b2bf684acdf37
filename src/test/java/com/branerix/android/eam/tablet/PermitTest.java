package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5PERMITTOWORKLOTO;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.PermitToWorkLOTOViewActivity;
import com.branerix.android.eam.tablet.activity.PermitToWorkListViewActivity;
import com.branerix.android.eam.tablet.activity.PermitToWorkViewActivity;
import com.branerix.android.eam.tablet.activity.ScrollPanelsViewActivity;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.RecordView;
import com.branerix.android.eam.tablet.custom.listview_custom;
import com.branerix.android.eam.tablet.fragments.CommentIsolationMethodPanelFragment;
import com.branerix.android.eam.tablet.fragments.CommentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.ContractorSignOffPanelFragment;
import com.branerix.android.eam.tablet.fragments.DocumentIsolationMethodPanelFragment;
import com.branerix.android.eam.tablet.fragments.ESignatureDialogFragment;
import com.branerix.android.eam.tablet.fragments.PermitToWorkDetailPanelFragment;
import com.branerix.android.eam.tablet.fragments.PermitToWorkHeaderPanelFragment;
import com.branerix.android.eam.tablet.fragments.PermitToWorkLOTOHeaderPanelFragment;
import com.branerix.android.eam.tablet.fragments.PermitToWorkLOTOPanelFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermitTest extends AppTest {

    /** The permits synced to the device are listed; a tap opens one with its panels. */
    @Test
    public void listAndViewPermits() {
        PermitToWorkListViewActivity list = openPermitList(loginAndSync("ADMIN", "admin123"));
        assertTrue(screenText(list).contains("Isolation for pump seal replacement"));
        PermitToWorkViewActivity view = openPermit(list, "PTW-1");
        String text = screenText(view);
        assertTrue(text, text.contains("Approved") && text.contains("Cooling water pump 1"));
    }

    /**
     * The permit's status is changed on its edit screen (its fields protected as the synced
     * revision-control setup says) with a new duration, signed, stored and queued, and it opens
     * again from the list; the unfinished permit gets its date required and duration and is
     * approved; the server holds both.
     */
    @Test
    public void editPermit() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        // a work order rule from any status to ACT without signature leaves the permit's own A to ACT rule in force
        new DBManager().executeNonQuery("INSERT INTO R5ELECREC (ELR_RENTITY, ELR_STATUS, ELR_NEWSTATUS, ELR_SIGNATURE) VALUES ('EVNT', '*', 'ACT', '-')");
        PermitToWorkListViewActivity list = openPermitList(main);
        PermitToWorkViewActivity view = openPermit(list, "PTW-1");
        clickText(panel(view, PermitToWorkHeaderPanelFragment.class).getView(), "Edit");
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(view);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> "A".equals(lovCode(form, "PTW_STATUS")), 10000);
        // the revision-control setup synced to the device (REVCNTRL) keeps the note editable and protects the rest
        waitUntil(() -> editable(form, "PTW_NOTE") || dialogText() != null, 10000);
        assertNull(dialogText());
        assertFalse(editable(form, "PTW_DESC") || editable(form, "PTW_LOCATIONNOTE"));
        typeNumber(form, "PTW_DURATION", "12");
        // a note with a percent sign is stored as typed
        typeField(form, "PTW_NOTE", "Drained to 50% before opening");
        pickLov(form, "PTW_STATUS", "ACT");
        edit.findViewById(R.id.ibSave).performClick();
        sign(edit, "admin123");
        waitUntil(edit::isFinishing, 10000);
        assertEquals("ACT", value("SELECT PTW_STATUS FROM R5PERMITTOWORK WHERE PTW_CODE = 'PTW-1'"));
        assertEquals("Drained to 50% before opening", value("SELECT PTW_NOTE FROM R5PERMITTOWORK WHERE PTW_CODE = 'PTW-1'"));
        assertEquals("ADMIN", value("SELECT PTW_ESUSER FROM R5PERMITTOWORK_EREC WHERE PTW_CODE = 'PTW-1' AND PTW_STATUS = 'ACT'"));
        assertEquals("1", value("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME = 'R5PERMITTOWORK'"));
        String permit1 = "SELECT PTW_STATUS_DESC || ' ' || PTW_DURATION || ' ' || PTW_DATEREQUIRED FROM R5PERMITTOWORK WHERE PTW_CODE = 'PTW-1'";
        assertEquals("Active 12 2098-01-16 07:30:00", value(permit1));
        returnTo(list);
        waitUntil(() -> screenText(list).contains("Active"), 10000);
        // a tap on the row it opened a second before is dropped as a double tap; the clock here only moves when told
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        openPermit(list, "PTW-1");

        PermitToWorkViewActivity unfinished = openPermit(list, "PTW-2");
        clickText(panel(unfinished, PermitToWorkHeaderPanelFragment.class).getView(), "Edit");
        EAMBaseDialogActivity edit2 = (EAMBaseDialogActivity) nextStartedActivity(unfinished);
        RecordView form2 = edit2.findViewById(R.id.llWORecordView);
        waitUntil(() -> "U".equals(lovCode(form2, "PTW_STATUS")), 10000);
        pickDateTime(form2, "PTW_DATEREQUIRED", 2027, 3, 9, 6, 45);
        typeNumber(form2, "PTW_DURATION", "4");
        pickLov(form2, "PTW_STATUS", "A");
        edit2.findViewById(R.id.ibSave).performClick();
        waitUntil(edit2::isFinishing, 10000);
        String permit2 = "SELECT PTW_STATUS || ' ' || PTW_DURATION || ' ' || PTW_DATEREQUIRED || ' ' || PTW_VALIDUNTIL FROM R5PERMITTOWORK WHERE PTW_CODE = 'PTW-2'";
        assertEquals("A 4 2027-03-09 06:45:00 2027-03-09 10:45:00", value(permit2));

        uploadOnly(main);
        assertTrue(serverLog(), serverLog().contains("sync R5PERMITTOWORK (SyncPermitToWork)"));
        fullSync(main);
        assertEquals("Active 12 2098-01-16 07:30:00", value(permit1));
        assertEquals("A 4 2027-03-09 06:45:00 2027-03-09 10:45:00", value(permit2));
    }

    /**
     * The permit is signed off with an electronic signature of type sign-off, then
     * reviewed as responsible and by its holder (signatures of other types) before one upload:
     * each review is queued and its signer and date reach the server.
     */
    @Test
    public void signOffPermit() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        PermitToWorkViewActivity view = openPermit(openPermitList(main), "PTW-1");
        ESignatureDialogFragment dialog = signOff(view, "SGNF");
        waitUntil(() -> !dialog.isAdded(), 5000);
        waitUntil(() -> "1".equals(value("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME = 'R5SIGNOFFPERMITTOWORK'")), 10000);
        // the signature password the dialog keeps is stored encrypted, not as typed
        String kept = android.preference.PreferenceManager.getDefaultSharedPreferences(view).getString("eam.android.pref.password_esig", "");
        assertTrue(kept, kept.endsWith("%enc%"));
        assertEquals("ADMIN SGNF", value("SELECT PTW_REVIEWEDBY || ' ' || PTW_REVIEWEDTYPE FROM R5PERMITTOWORK WHERE PTW_CODE = 'PTW-1'"));
        View details = panel(view, PermitToWorkDetailPanelFragment.class).getView();
        waitUntil(() -> screenText(details).contains("Reviewed By:\nADMIN"), 10000);
        assertTrue(screenText(details), screenText(details).contains("Requested By:\nP-TECH1"));

        ESignatureDialogFragment responsible = signOff(view, "RESP");
        waitUntil(() -> "1".equals(value("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME = 'R5REVIEWPERMITTOWORK'")), 10000);
        waitUntil(() -> !responsible.isAdded(), 5000);

        signOff(view, "HLDR");
        waitUntil(() -> "2".equals(value("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME = 'R5REVIEWPERMITTOWORK'")), 10000);
        assertEquals("ADMIN HLDR", value("SELECT PTW_HOLDER || ' ' || PTW_REVIEWEDTYPE FROM R5PERMITTOWORK WHERE PTW_CODE = 'PTW-1'"));
        waitUntil(() -> screenText(panel(view, PermitToWorkDetailPanelFragment.class).getView()).contains("Permit Holder:\nADMIN"), 10000);

        // both reviews' signers and dates reach the server: a full sync brings them back from there
        String signers = "SELECT PTW_RESPONSIBLE || ' ' || PTW_RESPONSIBLEDATE || ' ' || PTW_HOLDER || ' ' || PTW_HOLDERDATE FROM R5PERMITTOWORK WHERE PTW_CODE = 'PTW-1'";
        String signed = value(signers);
        assertTrue(signed, signed != null && signed.startsWith("ADMIN 20"));
        uploadOnly(main);
        fullSync(main);
        assertEquals(signed, value(signers));
    }

    /** A contractor's sign-off is added to the permit; it is stored, queued and listed. */
    @Test
    public void contractorSignOff() throws Exception {
        PermitToWorkViewActivity view = openPermit(openPermitList(loginAndSync("ADMIN", "admin123")), "PTW-1");
        ContractorSignOffPanelFragment panel = panel(view, ContractorSignOffPanelFragment.class);
        waitUntil(() -> screenText(panel.getView()).contains("Sam Seal"), 10000);
        clickText(panel.getView(), "Contractor Sign Off");
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(view);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> edit.mProgress == null, 10000);
        typeField(form, "CSO_NAME", "Casey Contractor");
        typeField(form, "CSO_COMPANY", "Pipefix Inc");
        clickText(edit.findViewById(R.id.fragmentRoot), "Submit");
        waitUntil(edit::isFinishing, 10000);
        assertEquals("Pipefix Inc A", value("SELECT CSO_COMPANY || ' ' || DMLTYPE FROM R5CONTRACTORSIGNOFF WHERE CSO_NAME = 'Casey Contractor'"));
        assertEquals("1", value("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME = 'R5CONTRACTORSIGNOFF'"));
        returnTo(view);
        waitUntil(() -> screenText(panel(view, ContractorSignOffPanelFragment.class).getView()).contains("Casey Contractor"), 10000);
    }

    /**
     * The LOTO lines of the unfinished permit come from the server; one is added on the
     * LOTO form (the server stores it and the panel lists it), opened, and edited.
     */
    @Test
    public void addViewAndEditLoto() throws Exception {
        PermitToWorkViewActivity view = openPermit(openPermitList(loginAndSync("ADMIN", "admin123")), "PTW-2");
        PermitToWorkLOTOPanelFragment loto = panel(view, PermitToWorkLOTOPanelFragment.class);
        ListView rows = field(loto, "mLOTOList");
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 10000);
        int lines = rows.getAdapter().getCount();

        clickText(loto.getView(), "Add LOTO");
        Intent started = nextStartedIntent(view, 10000);
        EAMBaseDialogActivity edit = Robolectric.buildActivity(EAMBaseDialogActivity.class, started).setup().get();
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> edit.mProgress == null, 10000);
        typeField(form, "PWL_SEQUENCE", "20");
        pickLov(form, "PWL_ISOLATIONMETHOD", "ISO-BRKR");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(edit::isFinishing, 10000);
        shadowOf(view).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitUntil(() -> rows.getAdapter().getCount() == lines + 1, 10000);
        assertTrue(serverLog(), serverLog().contains("add R5PERMITTOWORKLOTO"));

        rows.getAdapter().getView(lotoRow(rows, "20"), null, rows).performClick();
        Activity lotoView = nextStartedActivity(view);
        waitUntil(() -> lotoView.getTitle() != null && lotoView.getTitle().toString().contains("LOTO #"), 10000);

        clickText(lotoView.getWindow().getDecorView(), "Edit LOTO");
        EAMBaseDialogActivity change = (EAMBaseDialogActivity) nextStartedActivity(lotoView);
        RecordView changeForm = change.findViewById(R.id.llWORecordView);
        waitUntil(() -> change.mProgress == null && "ISO-BRKR".equals(lovCode(changeForm, "PWL_ISOLATIONMETHOD")), 10000);
        typeField(changeForm, "PWL_TAGHEADER", "DANGER - DO NOT OPERATE");
        change.findViewById(R.id.ibSave).performClick();
        waitUntil(change::isFinishing, 10000);
        waitUntil(() -> screenText(lotoView).contains("DANGER - DO NOT OPERATE"), 10000);
        assertTrue(serverLog(), serverLog().contains("sync R5PERMITTOWORKLOTO"));
    }

    /**
     * On a LOTO line, the comments of its isolation method come from the server, a
     * comment is added to the line on the server, and its checklist item is ticked there.
     */
    @Test
    public void lotoChecklistAndComments() throws Exception {
        PermitToWorkViewActivity view = openPermit(openPermitList(loginAndSync("ADMIN", "admin123")), "PTW-2");
        PermitToWorkLOTOPanelFragment loto = panel(view, PermitToWorkLOTOPanelFragment.class);
        ListView rows = field(loto, "mLOTOList");
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 10000);
        rows.getAdapter().getView(lotoRow(rows, "10"), null, rows).performClick();
        PermitToWorkLOTOViewActivity lotoView = (PermitToWorkLOTOViewActivity) nextStartedActivity(view);
        waitUntil(() -> lotoView.getTitle() != null && lotoView.getTitle().toString().contains("LOTO # 802"), 10000);

        CommentIsolationMethodPanelFragment method = panel(lotoView, CommentIsolationMethodPanelFragment.class);
        waitUntil(() -> screenText(method.getView()).contains("Test the voltage tester"), 10000);
        DocumentIsolationMethodPanelFragment methodDocuments = panel(lotoView, DocumentIsolationMethodPanelFragment.class);
        waitUntil(() -> screenText(methodDocuments.getView()).contains("Breaker lockout procedure"), 10000);

        CommentsPanelFragment comments = panel(lotoView, CommentsPanelFragment.class);
        clickText(comments.getView(), "Add Comment");
        EAMBaseDialogActivity add = (EAMBaseDialogActivity) nextStartedActivity(lotoView);
        ((EditText) add.findViewById(R.id.etComment)).setText("Breaker 3F locked with padlock 12.");
        add.findViewById(R.id.ibSave).performClick();
        waitUntil(add::isFinishing, 10000);
        returnTo(lotoView);
        waitUntil(() -> screenText(panel(lotoView, CommentsPanelFragment.class).getView()).contains("padlock 12"), 10000);
        assertTrue(serverLog(), serverLog().contains("add R5ADDETAILS"));
        // the server records who added it and when
        String shown = screenText(panel(lotoView, CommentsPanelFragment.class).getView());
        assertTrue(shown, shown.contains("Created: ADMIN [") && !shown.contains("Created: null"));

        PermitToWorkLOTOHeaderPanelFragment header = panel(lotoView, PermitToWorkLOTOHeaderPanelFragment.class);
        waitUntil(() -> findText(header.getView(), "Checklist") != null, 10000);
        clickText(header.getView(), "Checklist");
        Activity checklist = nextStartedActivity(lotoView);
        ExpandableListView tree = checklist.findViewById(R.id.rootExpandableListView);
        waitUntil(() -> tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() == 1, 10000);
        View item = tree.getExpandableListAdapter().getChildView(0, 0, false, null, tree);
        assertTrue(screenText(item), screenText(item).contains("Zero energy verified"));
        item.findViewById(R.id.completeButton).performClick();
        waitUntil(() -> screenText(checklist).contains("1 of 1 Complete"), 10000);
        assertTrue(serverLog(), serverLog().contains("sync R5ACTCHECKLISTS (SyncWorkOrderActivityCheckList2) on R5ACTCHECKLISTS {'ACK_CODE': '7060'}"));
    }

    /** The permit is isolated and then de-isolated on the server, each with an electronic signature. */
    @Test
    public void isolateAndDeisolate() throws Exception {
        PermitToWorkViewActivity view = openPermit(openPermitList(loginAndSync("ADMIN", "admin123")), "PTW-1");
        PermitToWorkLOTOPanelFragment loto = panel(view, PermitToWorkLOTOPanelFragment.class);
        waitUntil(() -> screenText(loto.getView()).contains("Isolation Method:"), 10000);

        clickText(loto.getView(), "Isolated");
        sign(view, "admin123");
        waitUntil(() -> findText(loto.getView(), "De-Isolated") != null, 10000);
        assertEquals("+", value("SELECT PTW_ISOLATED FROM R5PERMITTOWORK WHERE PTW_CODE = 'PTW-1'"));

        clickText(loto.getView(), "De-Isolated");
        sign(view, "admin123");
        waitUntil(() -> findText(loto.getView(), "Isolated") != null, 10000);
        assertEquals("-", value("SELECT PTW_ISOLATED FROM R5PERMITTOWORK WHERE PTW_CODE = 'PTW-1'"));
        assertTrue(serverLog(), serverLog().contains("run IsolatePermitToWork") && serverLog().contains("run DeisolatePermitToWork"));
    }

    /**
     * The rules of the jobs above: an approved permit takes no new comments or LOTO lines, a
     * signature with a wrong password is refused, an approved status needs a duration, and without
     * the server the LOTO panel offers nothing.
     */
    @Test
    public void permitRefusals() throws Exception {
        PermitToWorkListViewActivity list = openPermitList(loginAndSync("ADMIN", "admin123"));
        PermitToWorkViewActivity approved = openPermit(list, "PTW-1");
        clickText(panel(approved, CommentsPanelFragment.class).getView(), "Add Comment");
        waitUntil(() -> String.valueOf(dialogText()).contains("does not allow additions or modifications"), 5000);
        PermitToWorkLOTOPanelFragment loto = panel(approved, PermitToWorkLOTOPanelFragment.class);
        waitUntil(() -> findText(loto.getView(), "Add LOTO") != null && approved.mProgress == null, 10000);
        clickText(loto.getView(), "Add LOTO");
        waitUntil(() -> String.valueOf(dialogText()).contains("The current status does not allow changes."), 5000);
        clickText(panel(approved, PermitToWorkDetailPanelFragment.class).getView(), "Sign Off");
        sign(approved, "wrong");
        waitUntil(() -> String.valueOf(dialogText()).contains("Please check your UserID and Password."), 5000);
        assertEquals("0", value("SELECT COUNT(*) FROM R5QUEUE"));

        returnTo(list);
        String server = GenericUtility.getSessionUser().getServerURL();
        GenericUtility.getSessionUser().setServerURL("http://127.0.0.1:1");
        PermitToWorkViewActivity unfinished = openPermit(list, "PTW-2");
        PermitToWorkLOTOPanelFragment offline = panel(unfinished, PermitToWorkLOTOPanelFragment.class);
        waitUntil(() -> screenText(offline.getView()).contains("Requires server connection"), 10000);
        assertTrue(findText(offline.getView(), "Add LOTO") == null && findText(offline.getView(), "Isolated") == null);
        GenericUtility.getSessionUser().setServerURL(server);
        clickText(panel(unfinished, PermitToWorkHeaderPanelFragment.class).getView(), "Edit");
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(unfinished);
        RecordView form = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> "U".equals(lovCode(form, "PTW_STATUS")), 10000);
        pickLov(form, "PTW_STATUS", "A");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> String.valueOf(dialogText()).contains("Date Required and Duration are required with this Status"), 10000);
        assertEquals("U", value("SELECT PTW_STATUS FROM R5PERMITTOWORK WHERE PTW_CODE = 'PTW-2'"));
    }

    // ------------------------------------------------------------------ steps

    /** Drawer item 15, Permit To Work: the list with its first page. */
    protected PermitToWorkListViewActivity openPermitList(MainActivity main) {
        main.openExecuteNavItem(15, 0);
        PermitToWorkListViewActivity list = (PermitToWorkListViewActivity) nextStartedActivity(main);
        waitUntil(() -> screenText(list).contains("PTW-1"), 10000);
        return list;
    }

    /** Settings, Sync Data, Full Sync, followed to its end. */
    protected void fullSync(MainActivity main) {
        settings(main, "Sync Data", "Full Sync");
        firstScreen = null;
        waitUntilSynced(main);
    }

    /** Types the number into the form's number field, which the form offers for editing. */
    protected static void typeNumber(RecordView form, String field, String number) {
        EditText view = form.findViewWithTag(field);
        assertTrue(field + " is read-only", view.isEnabled());
        view.setText(number);
    }

    /** Taps the form's date and time field, sets the picker it opens and takes it with Done. */
    protected static void pickDateTime(RecordView form, String field, int year, int month, int day, int hour, int minute) {
        shadowOf((View) form.findViewWithTag(field).findViewById(R.id.tvdtDate)).checkedPerformClick();
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        ((android.widget.TimePicker) picker.findViewById(R.id.timePicker)).setHour(hour);
        ((android.widget.TimePicker) picker.findViewById(R.id.timePicker)).setMinute(minute);
        shadowOf((View) picker.findViewById(R.id.btnSetDateTime)).checkedPerformClick();
        waitUntil(() -> !picker.isShowing(), 5000);
    }

    /** Whether the form offers its text field for editing. */
    protected static boolean editable(RecordView form, String field) {
        View view = form.findViewWithTag(field);
        View text = view.findViewById(R.id.etTxt);
        return (text != null ? text : view).isEnabled();
    }

    /** Taps the permit's row and waits for its record screen. */
    protected PermitToWorkViewActivity openPermit(PermitToWorkListViewActivity list, String code) {
        listview_custom rows = ((PullToRefreshListView) list.findViewById(R.id.lvPermitToWorkListView)).getRefreshableView();
        // the list reloads each time it shows again: the rows it had are tapped only once it has them again
        waitUntil(() -> rows.gridData != null && rows.gridData.fieldValues.size() > 0 && screenText(rows).contains(code), 10000);
        tapRow(rows, code);
        PermitToWorkViewActivity view = (PermitToWorkViewActivity) nextStartedActivity(list);
        waitUntil(() -> view.getTitle() != null && view.getTitle().toString().contains(code), 10000);
        return view;
    }

    /** Settings, Sync Data, Upload Only: the queue goes to the server. */
    protected static void uploadOnly(MainActivity main) {
        returnTo(main);
        settings(main, "Sync Data", "Upload Only");
        waitUntil(() -> "0".equals(value("SELECT COUNT(*) FROM R5QUEUE")) && main.mProgress == null, 30000);
    }

    /** The screen comes back to the front when the one it started has finished, as on the device. */
    protected static void returnTo(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** The row of the LOTO list of the line with that sequence. */
    protected static int lotoRow(ListView rows, String sequence) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (new java.math.BigDecimal(sequence).compareTo(((R5PERMITTOWORKLOTO) rows.getAdapter().getItem(i)).PWL_SEQUENCE) == 0) {
                return i;
            }
        }
        throw new AssertionError("no LOTO line " + sequence);
    }

    /** Taps the row of the list that shows the text. */
    protected static void tapRow(ListView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (screenText(row).contains(text)) {
                int position = rows.getPositionForView(row);
                rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + screenText(rows));
    }

    /** Shows the record screen's panel of the class (as a tap on its icon does) and returns it. */
    protected static <T extends Fragment> T panel(ScrollPanelsViewActivity activity, Class<T> cls) {
        for (int i = 0; i < activity.mViewPager.getAdapter().getCount(); i++) {
            activity.mViewPager.setCurrentItem(i);
            waitUntil(() -> true, 50);
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                if (f.getClass() == cls && f.getView() != null && activity.mViewPager.getCurrentItem() == i
                        && f.getView().getParent() != null) {
                    return cls.cast(f);
                }
            }
        }
        throw new AssertionError("no panel " + cls.getSimpleName());
    }

    /** Taps the permit's Sign Off, picks the signature type and signs as ADMIN: the dialog signed. */
    private static ESignatureDialogFragment signOff(PermitToWorkViewActivity view, String type) throws Exception {
        clickText(panel(view, PermitToWorkDetailPanelFragment.class).getView(), "Sign Off");
        ESignatureDialogFragment dialog = signatureDialog(view);
        dialog.getView().findViewById(R.id.btnlov).performClick();
        pickRow(field(dialog, "mPopup"), type);
        sign(view, "admin123");
        return dialog;
    }

    /** The electronic signature dialog the activity shows. */
    protected static ESignatureDialogFragment signatureDialog(Activity activity) {
        ESignatureDialogFragment[] dialog = new ESignatureDialogFragment[1];
        waitUntil(() -> (dialog[0] = (ESignatureDialogFragment) find(activity, f -> f instanceof ESignatureDialogFragment)) != null
                && dialog[0].getView() != null, 10000);
        return dialog[0];
    }

    /** Enters the password on the electronic signature dialog the activity shows and taps OK. */
    protected static void sign(Activity activity, String password) {
        ESignatureDialogFragment dialog = signatureDialog(activity);
        ((EditText) dialog.getView().findViewById(R.id.etPassword)).setText(password);
        dialog.getView().findViewById(R.id.btnEsOk).performClick();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    protected static String value(String sql) {
        return new DBManager().queryScalar(sql);
    }

    protected static Fragment find(Activity activity, Predicate<Fragment> cond) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (cond.test(f)) {
                return f;
            }
        }
        return null;
    }

    /** Taps the visible view under root that shows the text. */
    protected static void clickText(View root, String text) {
        View view = findText(root, text);
        assertTrue("no " + text + " in\n" + screenText(root), view != null);
        view.performClick();
    }

    protected static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }


    /** Types the text into the form's text, number or memo field. */
    protected static void typeField(RecordView form, String field, String text) {
        View view = form.findViewWithTag(field);
        ((EditText) (view instanceof EditText ? view : view.findViewById(R.id.etTxt))).setText(text);
    }

    /** The code a list-of-values field of the form shows. */
    protected static String lovCode(RecordView form, String field) {
        return ((EditText) form.findViewWithTag(field).findViewById(R.id.tvLOV)).getText().toString();
    }

    /** Opens the field's list of values and taps the row whose first column is code. */
    protected static void pickLov(RecordView form, String field, String code) throws Exception {
        form.findViewWithTag(field).findViewById(R.id.btnImageButton).performClick();
        waitUntil(() -> true, 100);
        pickRow(field(form, "mPopup"), code);
        waitUntil(() -> code.equals(lovCode(form, field)), 5000);
    }

}
