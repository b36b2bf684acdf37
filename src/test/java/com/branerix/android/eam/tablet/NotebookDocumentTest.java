package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.activity.CameraActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.LogInActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.NoteBookListActivity;
import com.branerix.android.eam.tablet.activity.NoteBookViewActivity;
import com.branerix.android.eam.tablet.activity.PermitToWorkViewActivity;
import com.branerix.android.eam.tablet.activity.ScrollPanelsViewActivity;
import com.branerix.android.eam.tablet.activity.UploadDocumentActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderListViewActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderViewActivity;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.RecordView;
import com.branerix.android.eam.tablet.custom.listview_custom;
import com.branerix.android.eam.tablet.fragments.CommentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.DocumentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.NoteBookHeaderPanelFragment;
import com.branerix.android.eam.tablet.fragments.NotebookEmailPanelFragment;
import com.branerix.android.eam.tablet.fragments.NotebookEmailResendFragment;
import com.branerix.android.eam.tablet.fragments.NotebookReferencePanelFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static com.branerix.android.eam.tablet.PermitTest.clickText;
import static com.branerix.android.eam.tablet.PermitTest.panel;
import static com.branerix.android.eam.tablet.PermitTest.returnTo;
import static com.branerix.android.eam.tablet.PermitTest.tapRow;
import static com.branerix.android.eam.tablet.PermitTest.typeField;
import static com.branerix.android.eam.tablet.PermitTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notebooks, their e-mails and references; comments, documents and media on records. */
public class NotebookDocumentTest extends AppTest {

    /**
     * The synced notebook is listed; a new one is added from the list's menu as a draft,
     * opens on its own screen, and is then edited; both changes are stored and queued. The e-mail
     * addresses added to it (one deleted while a draft) reach the server with it, and are kept
     * under its server code.
     */
    @Test
    public void addViewAndEditNotebook() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        NoteBookListActivity list = openNotebookList(main);
        assertTrue(PermitTest.screenText(list.getWindow().getDecorView()).contains("Unusual noise from pump 1"));

        NoteBookViewActivity view = addDraftNotebook(list, "Oil mist around pump 1 coupling guard");
        assertEquals("+ A", value("SELECT MNB_DRAFT || ' ' || DMLTYPE FROM R5MOBILENOTEBOOKS WHERE MNB_NOTE LIKE 'Oil mist%'"));
        addEmail(view, "shift.lead@example.com");
        // more e-mails, up to temporary code -21 (one counter for every entity): the server code the
        // notebook (-1) gets replaces its whole code only, and every e-mail goes with it; deleting
        // e-mail -2 of the draft leaves the queued adds of e-mails -20 and -21
        for (int i = 3; i <= 21; i++) {
            addEmail(view, "crew" + i + "@example.com");
        }
        assertEquals("crew10@example.com", value("SELECT MNE_EMAILADDRESS FROM R5MOBILENOTEBOOKEMAILS WHERE MNE_CODE = '-10' AND MNE_MOBILENOTEBOOK = '-1'"));
        returnTo(view);
        tapRow(PermitTest.field(panel(view, NotebookEmailPanelFragment.class), "mListView"), "shift.lead@example.com");
        EAMBaseDialogActivity email = (EAMBaseDialogActivity) nextStartedActivity(view);
        shadowOf((View) email.findViewById(R.id.deleteButton)).checkedPerformClick();
        waitUntil(email::isFinishing, 10000);

        clickText(panel(view, NoteBookHeaderPanelFragment.class).getView(), "Edit");
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(view);
        RecordView editForm = edit.findViewById(R.id.llWORecordView);
        waitUntil(() -> edit.mProgress == null && editForm.findViewWithTag("MNB_NOTE") != null, 10000);
        typeField(editForm, "MNB_NOTE", "Oil mist around pump 1 coupling guard; guard removed");
        clickText(edit.findViewById(R.id.fragmentRoot), "Save");
        waitUntil(edit::isFinishing, 10000);
        assertEquals("-", value("SELECT MNB_DRAFT FROM R5MOBILENOTEBOOKS WHERE MNB_NOTE LIKE '%guard removed'"));
        assertEquals("1", value("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME = 'R5MOBILENOTEBOOKS'"));

        PermitTest.uploadOnly(main);
        assertTrue(serverLog(), serverLog().contains("add R5MOBILENOTEBOOKS (AddMobileNotebook)")
                && serverLog().contains("{'MNE_CODE': '-20'}") && serverLog().contains("{'MNE_CODE': '-21'}"));
        assertEquals("19", value("SELECT COUNT(*) FROM R5MOBILENOTEBOOKEMAILS WHERE MNE_MOBILENOTEBOOK = '410' AND DMLTYPE = 'N'"));
    }

    /**
     * On the synced notebook an e-mail address is added and the mails are sent again, and
     * another notebook is added as a reference; all are stored and queued. A draft notebook kept on
     * the device holds back none of the e-mails, and deleting it takes none of theirs. Deleting a
     * reference takes that reference only.
     */
    @Test
    public void notebookEmailsAndReferences() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        NoteBookListActivity list = openNotebookList(main);
        NoteBookViewActivity draft = addDraftNotebook(list, "Draft: pump 1 seal check");
        returnTo(list);
        NoteBookViewActivity view = openNotebook(list, "401");

        NotebookEmailPanelFragment emails = panel(view, NotebookEmailPanelFragment.class);
        waitUntil(() -> PermitTest.screenText(emails.getView()).contains("admin@example.com"), 10000);
        clickText(emails.getView(), "Add Email Address");
        EAMBaseDialogActivity add = (EAMBaseDialogActivity) nextStartedActivity(view);
        ((EditText) add.findViewById(R.id.emailAddressEditText)).setText("shift.lead@example.com");
        add.findViewById(R.id.saveButton).performClick();
        waitUntil(add::isFinishing, 10000);
        waitUntil(() -> PermitTest.screenText(panel(view, NotebookEmailPanelFragment.class).getView()).contains("shift.lead@example.com"), 10000);

        clickText(panel(view, NotebookEmailPanelFragment.class).getView(), "Resend");
        EAMBaseDialogActivity resend = (EAMBaseDialogActivity) nextStartedActivity(view);
        waitUntil(() -> PermitTest.screenText(resend.getWindow().getDecorView()).contains("admin@example.com"), 10000);
        ListView sent = PermitTest.field(PermitTest.find(resend, f -> f instanceof NotebookEmailResendFragment), "mListView");
        tapRow(sent, "admin@example.com");
        clickText(resend.getWindow().getDecorView(), "Resend Selected Emails");
        waitUntil(resend::isFinishing, 10000);
        assertEquals("2", value("SELECT COUNT(*) FROM R5MOBILENOTEBOOKEMAILS WHERE MNE_MOBILENOTEBOOK = '401' AND DMLTYPE = 'A'"));
        returnTo(view);

        NotebookReferencePanelFragment references = panel(view, NotebookReferencePanelFragment.class);
        clickText(references.getView(), "Add Reference");
        pickRows(latestPopup(), "402");
        waitUntil(() -> PermitTest.screenText(panel(view, NotebookReferencePanelFragment.class).getView()).contains("402"), 10000);
        assertEquals("3", value("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME IN ('R5MOBILENOTEBOOKEMAILS', 'R5MOBILENOTEBOOKREFERENCES')"));

        // more e-mails, up to temporary codes -10 and -11 (one counter for every entity): the draft
        // notebook (-1) kept on the device holds back its own record only, and every e-mail is sent
        for (int i = 4; i <= 11; i++) {
            addEmail(view, "crew" + i + "@example.com");
        }
        assertEquals("crew11@example.com", value("SELECT MNE_EMAILADDRESS FROM R5MOBILENOTEBOOKEMAILS WHERE MNE_CODE = '-11'"));
        returnTo(main);
        settings(main, "Sync Data", "Upload Only");
        waitUntil(() -> "R5MOBILENOTEBOOKS".equals(value("SELECT GROUP_CONCAT(QUE_TABLENAME) FROM R5QUEUE")) && main.mProgress == null, 30000);
        assertTrue(serverLog(), serverLog().contains("{'MNE_CODE': '-11'}"));

        // the draft notebook (-1) deleted from its Edit screen takes its own queued change only:
        // a new e-mail (-12) on 401 is still sent
        addEmail(view, "crew12@example.com");
        returnTo(draft);
        clickText(panel(draft, NoteBookHeaderPanelFragment.class).getView(), "Edit");
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(draft);
        waitUntil(() -> edit.mProgress == null && edit.findViewById(R.id.ibDelete).getVisibility() == View.VISIBLE, 10000);
        shadowOf((View) edit.findViewById(R.id.ibDelete)).checkedPerformClick();
        waitUntil(edit::isFinishing, 10000);
        PermitTest.uploadOnly(main);
        assertTrue(serverLog(), serverLog().contains("{'MNE_CODE': '-12'}"));

        // another user (own database: temporary codes from -1 again) adds notebook -1, e-mails -2 .. -9
        // on it and notebook -10, on 401 references to -1 and -10, on 402 one to -1; deleting 401's
        // to -1 leaves the others
        settings(main, "Sign Out", null);
        MainActivity tech = logIn((LogInActivity) nextStartedActivity(main), "TECH1", "tech123");
        NoteBookListActivity notebooks = openNotebookList(tech);
        NoteBookViewActivity first = addNotebook(notebooks, "Pump 1 round 1", "Save");
        for (int i = 2; i <= 9; i++) {
            addEmail(first, "round" + i + "@example.com");
        }
        returnTo(notebooks);
        addNotebook(notebooks, "Pump 1 round 10", "Save");
        NoteBookViewActivity holder = null;
        for (String code : new String[] { "402", "401" }) {
            returnTo(notebooks);
            NoteBookViewActivity on = holder = openNotebook(notebooks, code);
            clickText(panel(on, NotebookReferencePanelFragment.class).getView(), "Add Reference");
            pickRows(latestPopup(), code.equals("401") ? new String[] { "-1", "-10" } : new String[] { "-1" });
            waitUntil(() -> PermitTest.screenText(panel(on, NotebookReferencePanelFragment.class).getView()).contains("-1"), 10000);
        }
        tapRow(PermitTest.field(panel(holder, NotebookReferencePanelFragment.class), "mReferenceListView"), "-1");
        EAMBaseDialogActivity reference = (EAMBaseDialogActivity) nextStartedActivity(holder);
        waitUntil(() -> reference.findViewById(R.id.ibDelete).getVisibility() == View.VISIBLE, 10000);
        shadowOf((View) reference.findViewById(R.id.ibDelete)).checkedPerformClick();
        waitUntil(reference::isFinishing, 10000);
        PermitTest.uploadOnly(tech);
        // 401's reference to -10 and 402's to -1 are kept and sent, under -10's and -1's server codes
        for (String[] ref : new String[][] { { "401", "10" }, { "402", "1" } }) {
            String from = ref[0];
            String to = value("SELECT MNB_CODE FROM R5MOBILENOTEBOOKS WHERE MNB_NOTE = 'Pump 1 round " + ref[1] + "'");
            assertEquals("1", value("SELECT COUNT(*) FROM R5MOBILENOTEBOOKREFERENCES WHERE MNR_MOBILENOTEBOOK = '" + from + "' AND MNR_REF_MOBILENOTEBOOK = '" + to + "'"));
            assertTrue(serverLog(), serverLog().contains("{'MNR_MOBILENOTEBOOK': '" + from + "', 'MNR_REF_MOBILENOTEBOOK': '" + to + "'}"));
        }
    }

    /**
     * A comment is added on a permit's comments panel and then edited; it is stored,
     * queued and listed.
     */
    @Test
    public void addAndEditComment() throws Exception {
        PermitTest steps = new PermitTest();
        PermitToWorkViewActivity view = steps.openPermit(steps.openPermitList(loginAndSync("ADMIN", "admin123")), "PTW-2");
        CommentsPanelFragment comments = panel(view, CommentsPanelFragment.class);
        clickText(comments.getView(), "Add Comment");
        EAMBaseDialogActivity add = (EAMBaseDialogActivity) nextStartedActivity(view);
        ((EditText) add.findViewById(R.id.etComment)).setText("Fire watch needed for 30 minutes after welding.");
        add.findViewById(R.id.ibSave).performClick();
        waitUntil(add::isFinishing, 10000);
        returnTo(view);
        waitUntil(() -> PermitTest.screenText(panel(view, CommentsPanelFragment.class).getView()).contains("Fire watch needed"), 10000);

        ListView rows = PermitTest.field(panel(view, CommentsPanelFragment.class), "mListView");
        tapRow(rows, "Fire watch needed");
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(view);
        waitUntil(() -> ((EditText) edit.findViewById(R.id.etComment)).getText().toString().startsWith("Fire watch"), 10000);
        ((EditText) edit.findViewById(R.id.etComment)).setText("Fire watch needed for 60 minutes after welding.");
        edit.findViewById(R.id.ibSave).performClick();
        waitUntil(edit::isFinishing, 10000);
        returnTo(view);
        waitUntil(() -> PermitTest.screenText(panel(view, CommentsPanelFragment.class).getView()).contains("60 minutes"), 10000);
        assertEquals("Fire watch needed for 60 minutes after welding.", value("SELECT ADD_TEXT FROM R5ADDETAILS WHERE ADD_ENTITY = 'PTW'"));
        assertEquals("1", value("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME = 'R5ADDETAILS'"));
    }

    /**
     * A file the file picker hands back is attached to a notebook with a description; the
     * document is stored with its file and queued for upload, and the panel lists it. A draft
     * notebook kept on the device holds back none of it.
     */
    @Test
    public void attachFile() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        NoteBookListActivity list = openNotebookList(main);
        addDraftNotebook(list, "Draft: pump 1 coupling guard");
        returnTo(list);
        NoteBookViewActivity view = openNotebook(list, "401");
        attach(view, "bearing-readings.txt", "DE 78 C, NDE 71 C", "Bearing temperature readings");
        waitUntil(() -> PermitTest.screenText(panel(view, DocumentsPanelFragment.class).getView()).contains("Bearing temperature readings"), 10000);
        assertEquals("MNBK 401 A", value("SELECT DOC_RENTITY || ' ' || DOC_ENTITYCODE || ' ' || DMLTYPE FROM R5DOCUMENTS WHERE DOC_DESC = 'Bearing temperature readings'"));
        assertEquals("1", value("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME = 'R5DOCUMENTS'"));

        returnTo(main);
        settings(main, "Sync Data", "Upload Only");
        waitUntil(() -> "0".equals(value("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME = 'R5DOCUMENTS'")) && main.mProgress == null, 30000);
        assertTrue(serverLog(), serverLog().contains("add R5DOCUMENTS (AddDocument)"));
        assertTrue(serverLog(), serverLog().matches("(?s).*upload \\S+\\.txt \\(17 bytes\\) for document.*"));
    }

    /**
     * The work order's uploaded document is opened; its file is downloaded from the server
     * and shown, and a synced document offers no delete; one added on the device is deleted.
     */
    @Test
    public void viewAndDownloadDocument() throws Exception {
        WorkOrderViewActivity wo = openWorkOrder(loginAndSync("ADMIN", "admin123"), "10001");
        DocumentsPanelFragment documents = panel(wo, DocumentsPanelFragment.class);
        waitUntil(() -> PermitTest.screenText(documents.getView()).contains("Seal inspection notes"), 10000);
        tapRow(PermitTest.field(documents, "mDocListView"), "Seal inspection notes");
        EAMBaseDialogActivity doc = (EAMBaseDialogActivity) nextStartedActivity(wo);
        waitUntil(() -> doc.mProgress == null, 10000);
        assertTrue(serverLog(), serverLog().contains("run DownloadAttachment"));
        assertEquals(View.GONE, doc.findViewById(R.id.ibDelete).getVisibility());
        assertTrue(new File(GenericUtility.getFileAbsolutePath("seal-inspection.txt")).exists());
        doc.findViewById(R.id.ibClose).performClick();
        returnTo(wo);

        // a document added on the device, not yet uploaded, may be deleted
        attach(wo, "drop-me.txt", "draft", "Notes to drop");
        waitUntil(() -> PermitTest.screenText(panel(wo, DocumentsPanelFragment.class).getView()).contains("Notes to drop"), 10000);
        tapRow(PermitTest.field(panel(wo, DocumentsPanelFragment.class), "mDocListView"), "Notes to drop");
        EAMBaseDialogActivity added = (EAMBaseDialogActivity) nextStartedActivity(wo);
        added.findViewById(R.id.ibDelete).performClick();
        waitUntil(added::isFinishing, 10000);
        assertEquals("0", value("SELECT COUNT(*) FROM R5DOCUMENTS WHERE DOC_DESC = 'Notes to drop'"));
        assertEquals("0", value("SELECT COUNT(*) FROM R5QUEUE"));
    }

    /**
     * A photo the camera takes is attached to a work order in its original size; the
     * document is stored with a copy of the picture and queued for upload.
     */
    @Test
    public void attachPhoto() throws Exception {
        WorkOrderViewActivity wo = openWorkOrder(loginAndSync("ADMIN", "admin123"), "10001");
        clickText(panel(wo, DocumentsPanelFragment.class).getView(), "Add Document");
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item(menu.getMenu(), "Take a Picture"));

        ShadowActivity.IntentForResult camera = shadowOf(wo).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        File photo = (File) camera.intent.getSerializableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(wo).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.lvCompressionOptionsList);
        int original = sizes.getAdapter().getCount() - 1;
        assertTrue(String.valueOf(sizes.getAdapter().getItem(original)).startsWith("Original"));
        sizes.performItemClick(null, original, original);
        EAMBaseDialogActivity add = (EAMBaseDialogActivity) nextStartedActivity(wo);
        ((EditText) add.findViewById(R.id.etDocumentDesc)).setText("Seal face after cleaning");
        add.findViewById(R.id.ibSave).performClick();
        waitUntil(add::isFinishing, 10000);
        returnTo(wo);
        waitUntil(() -> PermitTest.screenText(panel(wo, DocumentsPanelFragment.class).getView()).contains("Seal face after cleaning"), 10000);
        String file = value("SELECT DOC_FILENAME FROM R5DOCUMENTS WHERE DOC_DESC = 'Seal face after cleaning' AND DOC_RENTITY = 'EVNT' AND DMLTYPE = 'A'");
        assertTrue(file, file.endsWith(".jpg") && new File(GenericUtility.getFileAbsolutePath(file)).length() > 0);
        assertEquals("1", value("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME = 'R5DOCUMENTS'"));
    }

    /**
     * A voice memo is recorded on a notebook (the microphone's sound is what the test
     * writes into the recorder's file) and attached; it is stored and queued.
     */
    @Test
    public void attachVoiceMemo() throws Exception {
        NoteBookViewActivity view = openNotebook(openNotebookList(loginAndSync("ADMIN", "admin123")), "401");
        clickText(panel(view, DocumentsPanelFragment.class).getView(), "Add Document");
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item(menu.getMenu(), "Record Voice Memo"));
        EAMBaseDialogActivity recorder = (EAMBaseDialogActivity) nextStartedActivity(view);
        recorder.findViewById(R.id.recordButton).performClick();
        File recording = new File(new File(view.getCacheDir(), "ADMIN"), "AudioRecording.m4a");
        Files.write(recording.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ' });
        recorder.findViewById(R.id.stopButton).performClick();
        recorder.findViewById(R.id.doneButton).performClick();

        Activity add = nextStartedActivity(recorder);
        ((EditText) add.findViewById(R.id.etDocumentDesc)).setText("Bearing noise at start-up");
        add.findViewById(R.id.ibSave).performClick();
        waitUntil(add::isFinishing, 10000);
        // the notebook's screen comes back with the recorder's result, which refreshes the documents
        shadowOf(view).receiveResult(recorder.getIntent(), shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        returnTo(view);
        waitUntil(() -> PermitTest.screenText(panel(view, DocumentsPanelFragment.class).getView()).contains("Bearing noise at start-up"), 10000);
        String file = value("SELECT DOC_FILENAME FROM R5DOCUMENTS WHERE DOC_DESC = 'Bearing noise at start-up' AND DOC_RENTITY = 'MNBK' AND DMLTYPE = 'A'");
        assertTrue(file, file.endsWith(".m4a") && new File(GenericUtility.getFileAbsolutePath(file)).length() == 12);
        assertEquals("1", value("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME = 'R5DOCUMENTS'"));
    }

    /**
     * A file shared from another app opens the sign-in screen, which signs the known user
     * in; the upload screen then attaches the file to the work order chosen; it is stored and
     * queued.
     */
    @Test
    public void shareFileIntoApp() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        File shared = new File(main.getCacheDir(), "vibration-report.txt");
        Files.write(shared.toPath(), "Pump 1 DE vibration 4.2 mm/s".getBytes(StandardCharsets.UTF_8));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class, send).setup().get();

        MainActivity signedIn = (MainActivity) nextStartedActivity(login, 30000);
        UploadDocumentActivity upload = (UploadDocumentActivity) nextStartedActivity(signedIn, 30000);
        ((EditText) upload.findViewById(R.id.etDocumentDesc)).setText("Vibration report");
        ((android.widget.Spinner) upload.findViewById(R.id.spinnerUploadTo)).setSelection(1);
        waitUntil(() -> true, 100);
        upload.findViewById(R.id.etUploadToValue).performClick();
        PermitTest.pickRow(PermitTest.field(upload, "mPopup"), "PUMP-001");
        upload.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> upload.mProgress == null, 10000);
        assertEquals("OBJ PUMP-001#ORG1 A", value("SELECT DOC_RENTITY || ' ' || DOC_ENTITYCODE || ' ' || DMLTYPE FROM R5DOCUMENTS WHERE DOC_DESC = 'Vibration report'"));
        assertEquals("1", value("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME = 'R5DOCUMENTS'"));

        // uploaded: the server holds the document once, linked to the equipment of its organization
        upload.finish();
        PermitTest.uploadOnly(signedIn);
        com.branerix.android.eam.common.struct.GridData server = InventoryTest.serverGrid("BCDOCOBJ_IPAD", "DOC_DESC", "Vibration report");
        assertEquals(1, server.fieldValues.size());
        assertEquals("PUMP-001#ORG1", server.getFieldAsString("DOC_ENTITYCODE", 0));
    }

    /**
     * The checks of the jobs above: a notebook needs a note, a comment needs text and an e-mail
     * needs an address; nothing of them is stored.
     */
    @Test
    public void requiredInput() throws Exception {
        NoteBookListActivity list = openNotebookList(loginAndSync("ADMIN", "admin123"));
        Menu menu = PermitTest.field(list, "pMenu");
        menu.performIdentifierAction(R.id.equip_add, 0);
        EAMBaseDialogActivity add = (EAMBaseDialogActivity) nextStartedActivity(list);
        RecordView form = add.findViewById(R.id.llWORecordView);
        waitUntil(() -> form.findViewWithTag("MNB_NOTE") != null && add.mProgress == null, 10000);
        clickText(add.findViewById(R.id.fragmentRoot), "Save");
        waitUntil(() -> "Please enter Note.".equals(String.valueOf(errorOf(form.findViewWithTag("MNB_NOTE")))), 5000);
        add.findViewById(R.id.ibClose).performClick();
        returnTo(list);

        NoteBookViewActivity view = openNotebook(list, "401");
        clickText(panel(view, CommentsPanelFragment.class).getView(), "Add Comment");
        EAMBaseDialogActivity comment = (EAMBaseDialogActivity) nextStartedActivity(view);
        comment.findViewById(R.id.ibSave).performClick();
        waitUntil(() -> "Please enter a comment.".equals(dialogText()), 5000);
        comment.findViewById(R.id.ibClose).performClick();
        returnTo(view);

        clickText(panel(view, NotebookEmailPanelFragment.class).getView(), "Add Email Address");
        EAMBaseDialogActivity email = (EAMBaseDialogActivity) nextStartedActivity(view);
        email.findViewById(R.id.saveButton).performClick();
        waitUntil(() -> "Please enter Email Address".equals(dialogText()), 5000);
        assertEquals("0", value("SELECT COUNT(*) FROM R5QUEUE"));
    }

    // ------------------------------------------------------------------ steps

    protected static MenuItem item(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Drawer item 2, Work Order: taps the work order's row and waits for its record screen. */
    protected WorkOrderViewActivity openWorkOrder(MainActivity main, String code) {
        main.openExecuteNavItem(2, 0);
        WorkOrderListViewActivity list = (WorkOrderListViewActivity) nextStartedActivity(main);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lvWOList)).getRefreshableView();
        waitUntil(() -> PermitTest.screenText(rows).contains(code), 10000);
        tapRow(rows, code);
        WorkOrderViewActivity wo = (WorkOrderViewActivity) nextStartedActivity(list);
        waitUntil(() -> String.valueOf(wo.getTitle()).contains(code), 10000);
        return wo;
    }

    /** Taps the notebook's row, once the list (reloaded on each return to it) has it, and waits for its record screen. */
    protected NoteBookViewActivity openNotebook(NoteBookListActivity list, String code) {
        listview_custom rows = ((PullToRefreshListView) list.findViewById(R.id.lvNotebookList)).getRefreshableView();
        waitUntil(() -> rows.gridData != null && !rows.gridData.fieldValues.isEmpty() && PermitTest.screenText(rows).contains(code), 10000);
        tapRow(rows, code);
        NoteBookViewActivity view = (NoteBookViewActivity) nextStartedActivity(list);
        waitUntil(() -> view.getTitle() != null && view.getTitle().toString().contains(code), 10000);
        return view;
    }

    /**
     * Documents panel, Add Document, Attach File: the file picker hands back a new file of that
     * name and text, and the document is saved with the description.
     */
    protected static void attach(ScrollPanelsViewActivity view, String name, String text, String description) throws Exception {
        clickText(panel(view, DocumentsPanelFragment.class).getView(), "Add Document");
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item(menu.getMenu(), "Attach File"));

        File picked = new File(view.getCacheDir(), name);
        Files.write(picked.toPath(), text.getBytes(StandardCharsets.UTF_8));
        ShadowActivity.IntentForResult chooser = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(37, chooser.requestCode);
        shadowOf(view).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        EAMBaseDialogActivity add = (EAMBaseDialogActivity) nextStartedActivity(view);
        ((EditText) add.findViewById(R.id.etDocumentDesc)).setText(description);
        add.findViewById(R.id.ibSave).performClick();
        waitUntil(add::isFinishing, 10000);
        returnTo(view);
    }

    /** The error a form field shows: its own, or that of the text box in it. */
    protected static CharSequence errorOf(View field) {
        if (field instanceof TextView && ((TextView) field).getError() != null) {
            return ((TextView) field).getError();
        }
        if (field instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) field).getChildCount(); i++) {
                CharSequence error = errorOf(((ViewGroup) field).getChildAt(i));
                if (error != null) {
                    return error;
                }
            }
        }
        return null;
    }


    /** The e-mail panel's Add Email Address: the address typed and saved. */
    protected static void addEmail(NoteBookViewActivity view, String address) {
        returnTo(view);
        clickText(panel(view, NotebookEmailPanelFragment.class).getView(), "Add Email Address");
        EAMBaseDialogActivity email = (EAMBaseDialogActivity) nextStartedActivity(view);
        ((EditText) email.findViewById(R.id.emailAddressEditText)).setText(address);
        email.findViewById(R.id.saveButton).performClick();
        waitUntil(email::isFinishing, 10000);
    }

    /** Ticks the rows of the multiple-choice popup whose first columns are the codes, then taps Done. */
    protected static void pickRows(PopupWindow popup, String... codes) {
        for (String code : codes) {
            pickRow(popup, code);
        }
        popup.getContentView().findViewById(R.id.ibDone).performClick();
    }

    /** The list's menu, add: a notebook with the note, saved as a draft; its record screen. */
    protected static NoteBookViewActivity addDraftNotebook(NoteBookListActivity list, String note) throws Exception {
        return addNotebook(list, note, "Save As Draft");
    }

    /** The list's menu, add: a notebook with the note, saved with that button; its record screen. */
    protected static NoteBookViewActivity addNotebook(NoteBookListActivity list, String note, String save) throws Exception {
        Menu menu = PermitTest.field(list, "pMenu");
        menu.performIdentifierAction(R.id.equip_add, 0);
        EAMBaseDialogActivity add = (EAMBaseDialogActivity) nextStartedActivity(list);
        RecordView form = add.findViewById(R.id.llWORecordView);
        waitUntil(() -> form.findViewWithTag("MNB_NOTE") != null, 10000);
        typeField(form, "MNB_NOTE", note);
        clickText(add.findViewById(R.id.fragmentRoot), save);
        waitUntil(add::isFinishing, 10000);
        NoteBookViewActivity view = (NoteBookViewActivity) nextStartedActivity(add);
        waitUntil(() -> PermitTest.screenText(view.getWindow().getDecorView()).contains(note), 10000);
        return view;
    }

    /** Drawer item 14, Notebook: the list with its first page. */
    protected NoteBookListActivity openNotebookList(MainActivity main) {
        main.openExecuteNavItem(14, 0);
        NoteBookListActivity list = (NoteBookListActivity) nextStartedActivity(main);
        waitUntil(() -> PermitTest.screenText(list.getWindow().getDecorView()).contains("401"), 10000);
        return list;
    }
}
