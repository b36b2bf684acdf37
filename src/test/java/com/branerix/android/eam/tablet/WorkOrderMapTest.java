package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.ScrollPanelsViewActivity;
import com.branerix.android.eam.tablet.activity.UpdateLocationActivity;
import com.branerix.android.eam.tablet.activity.UserConsentActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderListViewActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderViewActivity;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.fragments.MapPanelViewFragment;
import com.branerix.android.eam.tablet.fragments.ReportDialogFragment;
import com.branerix.android.eam.tablet.fragments.WODetailPanelFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Work orders, the jobs that need more of the device than the others: the Google map panel
 * and the signed proof of delivery.
 */
@Config(shadows = { WorkOrderMapTest.ShadowWebEngine.class, WorkOrderTest.ShadowAssetManagerNames.class })
public class WorkOrderMapTest extends AppTest {

    /**
     * The device's web engine, as far as the app uses it: a page loads and reports its start and
     * finish, a reload loads it again and, once loaded, reports it finished, and capturePicture records the page it shows (Robolectric's
     * WebView keeps the URL only and records nothing).
     */
    @Implements(WebView.class)
    public static class ShadowWebEngine extends ShadowWebView {
        @RealObject
        private WebView page;

        @Implementation
        @Override
        protected void loadUrl(String url) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadUrl(url);
        }

        @Implementation
        @Override
        protected void reload() {
            super.reload();
            new android.os.Handler(Looper.getMainLooper()).post(() -> getWebViewClient().onPageFinished(page, getLastLoadedUrl()));
        }

        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            Canvas canvas = picture.beginRecording(800, 1100);
            canvas.drawColor(0xFFFFFFFF);
            picture.endRecording();
            return picture;
        }
    }

    /**
     * A user without the GIS module has the Google map tab on the work order (after
     * agreeing to the maps consent once). Directions and nearby users start from the work
     * order's pin, which the panel sets when Google's map is ready; Play services are not on this
     * host, so the map never calls back, both report that there is no address and the nearby
     * users request is not sent. Update location takes the device's GPS fix: stored on the work
     * order, queued for upload and handed back to the panel (which redraws its pin on Google's
     * map, so that step is left out here).
     */
    @Test
    public void mapPanelUpdateLocation() throws Exception {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        WorkOrderViewActivity wo = openWorkOrderWithMaps(openWorkOrderList(main), "10001");
        MapPanelViewFragment map = panel(wo, MapPanelViewFragment.class);
        String text = viewText(map.getView());
        assertTrue(text, text.contains("Map View") && text.contains("Directions") && text.contains("Nearby Users"));

        // with location services off neither directions nor a new location
        LocationManager locations = (LocationManager) wo.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        button(map, "UPDATELOCATION").performClick();
        waitFrames(() -> "Please enable location services to perform this function.".equals(dialogText()), 5000);
        clickDialog("OK");
        gps(52.520008, 13.404954);
        button(map, "DIRECTIONS").performClick();
        waitFrames(() -> "No address available".equals(dialogText()), 5000);
        clickDialog("OK");
        // nearby users also start from the pin, so the request to the server is not sent
        button(map, "USERS").performClick();
        waitFrames(() -> "No address available".equals(dialogText()), 5000);
        clickDialog("OK");

        // the picker left with back hands the panel no result
        shadowOf(button(map, "UPDATELOCATION")).checkedPerformClick();
        Intent closed = nextStartedIntent(wo, 5000);
        ActivityController<UpdateLocationActivity> back = Robolectric.buildActivity(UpdateLocationActivity.class, closed).setup();
        back.get().onBackPressed();
        shadowOf(wo).receiveResult(closed, shadowOf(back.get()).getResultCode(), shadowOf(back.get()).getResultIntent());

        button(map, "UPDATELOCATION").performClick();
        Intent picker = nextStartedIntent(wo, 5000);
        ActivityController<UpdateLocationActivity> update = Robolectric.buildActivity(UpdateLocationActivity.class, picker).setup();
        String shown = screenText(update.get());
        assertTrue(shown, shown.contains("10001") && shown.contains("52.520008") && shown.contains("13.404954"));
        update.get().findViewById(R.id.btnSubmit).performClick();
        waitFrames(update.get()::isFinishing, 10000);

        // (read as numbers: the cursor's text of a real keeps 6 digits only)
        GridData stored = new com.branerix.android.eam.common.dal.DBManager().getData("SELECT EVT_LATITUDE, EVT_LONGITUDE FROM R5EVENTS WHERE EVT_CODE = '10001'");
        assertEquals("52.520008 13.404954", stored.getFieldAsString("EVT_LATITUDE", 0) + " " + stored.getFieldAsString("EVT_LONGITUDE", 0));
        assertEquals(1, db("R5QUEUE", "QUE_TABLENAME = 'R5EVENTS' AND QUE_TABLEKEY LIKE ?", "EVT_CODE=10001^%").fieldValues.size());
        Intent result = shadowOf(update.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(update.get()).getResultCode());
        assertEquals(52.520008, ((com.branerix.android.eam.common.model.R5EVENTS) result.getSerializableExtra("Data")).EVT_LATITUDE.doubleValue(), 0);
    }

    /**
     * A technician sees the map tab (his group may view BCBMAP) but may not change the work
     * order's location: update location refuses, and no picker opens.
     */
    @Test
    public void technicianMayNotUpdateLocation() throws Exception {
        WorkOrderViewActivity wo = openWorkOrderWithMaps(openWorkOrderList(loginAndSync("TECH1", "tech123")), "10001");
        gps(52.520008, 13.404954);
        button(panel(wo, MapPanelViewFragment.class), "UPDATELOCATION").performClick();
        waitFrames(() -> "We Dont have permission to perform this operation".equals(dialogText()), 5000);
        assertEquals(null, shadowOf(wo).getNextStartedActivity());
    }

    /**
     * Proof of delivery: the report made on the device from the work order's data, the
     * customer signs, and the signed page is kept as a document of the work order, queued.
     */
    @Test
    public void proofOfDeliverySaved() throws Exception {
        WorkOrderViewActivity wo = openWorkOrder(openWorkOrderList(loginAndSync("ADMIN", "admin123")), "10001");
        android.app.Fragment details = panel(wo, WODetailPanelFragment.class);
        button(details, "PROOFOFDELIVERY").performClick();
        android.app.DialogFragment[] report = new android.app.DialogFragment[1];
        waitUntil(() -> (report[0] = (android.app.DialogFragment) wo.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReportDialogFragment).findFirst().orElse(null)) != null, 10000);
        WebView page = report[0].getDialog().findViewById(R.id.webView);
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null, 10000);

        View pad = report[0].getDialog().findViewById(R.id.signatureview);
        signOn(pad);
        report[0].getDialog().findViewById(R.id.signatureSubmit).performClick();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "The file has been uploaded successfully.".equals(dialogText());
        }, 15000);

        GridData doc = db("R5DOCUMENTS", "DOC_DESC = ?", "Proof of Delivery #10001");
        assertEquals("EVNT 10001 A", doc.getFieldAsString("DOC_RENTITY", 0) + " " + doc.getFieldAsString("DOC_ENTITYCODE", 0)
                + " " + doc.getFieldAsString("DMLTYPE", 0));
        String file = doc.getFieldAsString("DOC_FILENAME", 0);
        assertTrue(file, file.endsWith(".png") && new java.io.File(com.branerix.android.eam.common.utils.GenericUtility.getFileAbsolutePath(file)).length() > 0);
        assertEquals(1, db("R5QUEUE", "QUE_TABLENAME = 'R5DOCUMENTS'").fieldValues.size());
    }

    // ------------------------------------------------------------------ steps and views

    /** The device's location services are on and its GPS has a fix at the given place. */
    private static void gps(double latitude, double longitude) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }

    /**
     * Taps the work order's row on a device with Google maps (an emulator of Google's SDK, which
     * the app takes as having Play services): the first time, the work order asks for the maps
     * consent; the user accepts and the work order loads.
     */
    private WorkOrderViewActivity openWorkOrderWithMaps(WorkOrderListViewActivity list, String code) throws Exception {
        ShadowBuild.setModel("google_sdk");
        // frames come with the display's clock, as on a device: the map panel sizes its map on
        // every layout pass, which otherwise lays it out again and again at once
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        int row = listedCodes(list).indexOf(code);
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.lvWOList)).getRefreshableView();
        view.performItemClick(view.getAdapter().getView(row + 1, null, view), row + 1, row + 1);
        workOrderScreen = Robolectric.buildActivity(WorkOrderViewActivity.class, nextStartedIntent(list, 10000)).setup();
        WorkOrderViewActivity wo = workOrderScreen.get();
        Intent consentIntent = nextStartedIntent(wo, 10000);
        assertEquals(UserConsentActivity.class.getName(), consentIntent.getComponent().getClassName());
        workOrderScreen.pause().stop();
        ActivityController<UserConsentActivity> consent = Robolectric.buildActivity(UserConsentActivity.class, consentIntent).setup();
        consent.get().findViewById(R.id.Agree).performClick();
        waitFrames(consent.get()::isFinishing, 10000);
        shadowOf(wo).receiveResult(consentIntent, shadowOf(consent.get()).getResultCode(), shadowOf(consent.get()).getResultIntent());
        consent.pause();
        workOrderScreen.restart().resume();
        consent.stop().destroy();
        waitFrames(() -> String.valueOf(wo.getTitle()).contains(code), 10000);
        return wo;
    }

    /**
     * Idles the main looper until cond holds, letting the display's clock run (16 ms a round), so
     * that the frames the screens wait for come.
     */
    private static void waitFrames(java.util.function.BooleanSupplier cond, long timeoutMs) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return cond.getAsBoolean();
        }, timeoutMs);
    }

    /** A finger signs on the pad: a stroke across it. */
    private static void signOn(View pad) {
        long t = SystemClock.uptimeMillis();
        float[][] points = { { 10, 10 }, { 60, 40 }, { 120, 20 }, { 180, 50 } };
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, points[i][0], points[i][1], 0);
            pad.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Drawer item 2, Work Order: the list screen with its first page. */
    private WorkOrderListViewActivity openWorkOrderList(MainActivity main) {
        main.openExecuteNavItem(2, 0);
        WorkOrderListViewActivity list = (WorkOrderListViewActivity) nextStartedActivity(main);
        waitUntil(() -> listedCodes(list).size() > 0, 15000);
        return list;
    }

    /** Taps the work order's row in the list: its record screen once it has loaded. */
    private WorkOrderViewActivity openWorkOrder(WorkOrderListViewActivity list, String code) {
        int row = listedCodes(list).indexOf(code);
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.lvWOList)).getRefreshableView();
        view.performItemClick(view.getAdapter().getView(row + 1, null, view), row + 1, row + 1);
        workOrderScreen = Robolectric.buildActivity(WorkOrderViewActivity.class, nextStartedIntent(list, 10000)).setup();
        WorkOrderViewActivity wo = workOrderScreen.get();
        waitUntil(() -> String.valueOf(wo.getTitle()).contains(code), 10000);
        return wo;
    }

    private ActivityController<WorkOrderViewActivity> workOrderScreen;


    /** Taps the panel's icon in the record screen's footer: the panel, once it has its view. */
    @SuppressWarnings("unchecked")
    private static <T extends android.app.Fragment> T panel(ScrollPanelsViewActivity screen, Class<T> panelClass) throws Exception {
        int index = WorkOrderMapTest.<List<Class<?>>>field(screen, "mFragmentArrayList").indexOf(panelClass);
        assertTrue(panelClass.getSimpleName() + " shown", index >= 0);
        android.widget.AdapterView<?> icons = screen.findViewById(R.id.footer_icon_scrollview);
        icons.performItemClick(icons.getAdapter().getView(index, null, icons), index, index);
        Object adapter = field(screen, "mAdapterViewPager");
        android.app.Fragment[] found = new android.app.Fragment[1];
        waitFrames(() -> {
            found[0] = ((com.branerix.android.eam.tablet.adapter.CustomPagerAdapter) adapter).getPanel(index);
            return found[0] != null && found[0].getView() != null;
        }, 10000);
        return (T) found[0];
    }





}
