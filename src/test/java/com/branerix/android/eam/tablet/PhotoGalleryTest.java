package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.tablet.activity.ActivityViewActivity;
import com.branerix.android.eam.tablet.activity.CameraActivity;
import com.branerix.android.eam.tablet.activity.ImageGridViewActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo gallery of a record: the photos of a checklist item. */
public class PhotoGalleryTest extends AppTest {

    /**
     * The gallery of an activity's checklist item, opened from the item's attachments
     * button; each of two photos taken there is saved on the item, shown in the gallery and uploaded.
     */
    @Test
    public void photoGalleryOfChecklistItem() throws Exception {
        MainActivity main = loginAndSync("TECH1", "tech123");
        ActivityViewActivity activity = ChecklistTest.openActivity(main, "10002");
        ChecklistTest.findViewWithText(activity, "Checklist").performClick();
        Activity items = nextStartedActivity(activity);
        ExpandableListView tree = items.findViewById(R.id.rootExpandableListView);
        waitUntil(() -> ChecklistTest.childCount(tree.getExpandableListAdapter()) == 2, 10000);
        ChecklistTest.childWithText(tree, "Vibration level (mm/s)").findViewById(R.id.attachmentsButton).performClick();
        ImageGridViewActivity gallery = (ImageGridViewActivity) nextStartedActivity(items);
        GridView photos = gallery.findViewById(R.id.gridview);
        waitUntil(() -> photos.getAdapter() != null, 10000);
        assertEquals(0, photos.getAdapter().getCount());

        takePhoto(gallery, "Bearing housing after check");
        // The gallery, read again from the device's database, shows the photo of the item
        waitUntil(() -> photos.getAdapter().getCount() == 1, 10000);
        takePhoto(gallery, "Bearing housing seal");
        waitUntil(() -> photos.getAdapter().getCount() == 2, 10000);
        assertEquals("2", PermitTest.value("SELECT COUNT(DISTINCT DOC_CODE) FROM R5DOCUMENTS WHERE DOC_RENTITY = 'WACL' AND DOC_ENTITYCODE = '7002'"));
        assertEquals("2", PermitTest.value("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME = 'R5DOCUMENTS'"));
        assertNotNull(photos.getAdapter().getItem(0));
        GridData saved = new DBManager().getData("SELECT DOC_DESC, DOC_FILENAME FROM R5DOCUMENTS WHERE DOC_RENTITY = 'WACL' AND DOC_ENTITYCODE = '7002'");
        assertEquals("Bearing housing after check", saved.getFieldAsString("DOC_DESC", 0));
        assertTrue(saved.getFieldAsString("DOC_FILENAME", 0).endsWith(".jpg"));
        PermitTest.uploadOnly(main);
        assertTrue(serverLog(), serverLog().split("add R5DOCUMENTS \\(AddDocument\\) on R5DOCUMENTS \\{'DOC_CODE': None, 'DOC_RENTITY': 'WACL'").length == 3);
    }

    /** The gallery's add menu, Take a Picture: the camera's photo in its original size, with the description. */
    private static void takePhoto(ImageGridViewActivity gallery, String description) throws Exception {
        gallery.findViewById(R.id.ibSave).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = menu.getContentView().findViewById(R.id.popupWindowList);
        options.performItemClick(null, option(options, "Take a Picture"), 0);
        ShadowActivity.IntentForResult camera = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        File photo = (File) camera.intent.getSerializableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(gallery).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.lvCompressionOptionsList);
        int original = sizes.getAdapter().getCount() - 1;
        sizes.performItemClick(null, original, original);
        Activity add = nextStartedActivity(gallery);
        ((EditText) add.findViewById(R.id.etDocumentDesc)).setText(description);
        add.findViewById(R.id.ibSave).performClick();
        waitUntil(add::isFinishing, 10000);
        PermitTest.returnTo(gallery);
    }

    /** The position of the option of the add menu that shows this text. */
    private static int option(ListView options, String text) {
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (String.valueOf(options.getAdapter().getItem(i)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no option " + text);
    }
}
