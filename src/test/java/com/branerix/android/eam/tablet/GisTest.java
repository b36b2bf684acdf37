package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.SearchView;
import android.widget.TextView;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.GISAdvancedSearchDialog;
import com.branerix.android.eam.tablet.GIS.GISMapConfigurationCreationDialog;
import com.branerix.android.eam.tablet.GIS.activity.GISEditFeatureDialogActivity;
import com.branerix.android.eam.tablet.GIS.activity.GISMapActivity;
import com.branerix.android.eam.tablet.GIS.activity.GISMapConfigDetailActivity;
import com.branerix.android.eam.tablet.GIS.activity.GISNonconformityViewActivity;
import com.branerix.android.eam.tablet.GIS.activity.NonconformityGISMapActivity;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.controls.SearchBar;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapFragment;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.util.GISFeatureLayerDialog;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.activity.BreadcrumbsActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.EquipmentViewActivity;
import com.branerix.android.eam.tablet.activity.GISMapConfigurationListActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.SyncConfigActivity;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.listview_custom;
import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.LicenseInfo;
import com.esri.arcgisruntime.LicenseLevel;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureServices;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GIS map and location jobs of the GIS user GIS1, whose group has the GIS right BCBGIS. The
 * map engine runs only on a licence the test sets itself (the portal, as licence server, refuses).
 */
public class GisTest extends AppTest {

    /** The water network's feature service on the GIS server, as the map configuration names it. */
    protected static final String WATER = "https://gis.example.com/arcgis/rest/services/Water/FeatureServer";

    /** Pump 1, the feature of layer Pumps whose GIS object id its equipment record PUMP-001 carries. */
    protected static final Point PUMP_1 = new Point(-8235416, 4975536, SpatialReferences.getWebMercator());

    /**
     * The GIS server: the water network's layers (pumps, mains, valves), with pump 1 on layer Pumps
     * and water main 2001 (equipment MAIN-201) on layer Mains.
     */
    @Before
    public void gisServer() {
        FeatureServices.publishLayer(WATER, 0, "Pumps", GeometryType.POINT);
        FeatureServices.publishLayer(WATER, 1, "Mains", GeometryType.POLYLINE);
        FeatureServices.publishLayer(WATER, 2, "Valves", GeometryType.POINT);
        ServiceFeatureTable pumps = new ServiceFeatureTable(WATER + "/0");
        Map<String, Object> pump = new HashMap<>();
        pump.put("GISOBJID", 1001);
        pump.put("NAME", "Pump 1");
        pumps.addFeatureAsync(pumps.createFeature(pump, PUMP_1));
        pumps.applyEditsAsync();
        ServiceFeatureTable mains = new ServiceFeatureTable(WATER + "/1");
        Map<String, Object> waterMain = new HashMap<>();
        waterMain.put("GISOBJID", 2001);
        PointCollection line = new PointCollection(SpatialReferences.getWebMercator());
        line.add(new Point(-8228800, 4971100, SpatialReferences.getWebMercator()));
        line.add(new Point(-8228700, 4971160, SpatialReferences.getWebMercator()));
        mains.addFeatureAsync(mains.createFeature(waterMain, new Polyline(line)));
        mains.applyEditsAsync();
    }

    /**
     * 90: the map of the organization's default configuration, its layers, a search for the pump,
     * its work orders and GPS.
     */
    @Test
    public void mapViewShowsWorkOrdersLayersAndGPSLocation() {
        MainActivity main = loginAndSync("GIS1", "gis123");
        license();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(location(40.75, -73.98));
        GISMapActivity map = openMap(main);

        map.mapMenuList();
        waitRunning(() -> screenText(map).contains("Select feature layers"), 5000);
        map.findViewById(R.id.mapmenulist).findViewWithTag("1").performClick();
        waitRunning(() -> screenText(map).contains("Valves"), 5000);
        assertTrue(screenText(map).contains("Pumps"));
        map.mapMenuList();

        SearchBar search = map.findViewById(R.id.SearchBarControl);
        search.findViewById(R.id.svMapSearch).performClick();
        search.findViewById(R.id.btnEquipment).performClick();
        ((SearchView) search.findViewById(R.id.svMapSearch)).setQuery("pump", false);
        ListView found = search.findViewById(R.id.lvSearchSuggestions);
        waitRunning(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1, 5000);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        waitRunning(() -> screenText(map).contains("EAM Equipment Attributes"), 10000);
        assertTrue(screenText(map).contains("Cooling water pump 1"));

        map.findViewById(R.id.ibWOListBtn).performClick();
        waitRunning(() -> map.findViewById(R.id.btnAll) != null, 5000);
        map.findViewById(R.id.btnAll).performClick();
        waitRunning(() -> screenText(map).contains("PUMP-001"), 10000);
        List<String> onMap = new ArrayList<>();
        MapData.getAllWorkOrders().forEach(w -> onMap.add(((R5EVENTS) w).EVT_CODE));
        assertTrue(onMap.contains("10001"));
        assertFalse("the motor has no GIS feature", onMap.contains("10002"));

        map.findViewById(R.id.ibFindMyLocation).performClick();
        GISMapFragment fragment = (GISMapFragment) map.getFragmentManager().findFragmentById(R.id.mapFragment);
        waitRunning(fragment::isGPSLocationEnabled, 5000);
        Point shown = fragment.getMapView().getCurrentViewpoint(com.esri.arcgisruntime.mapping.Viewpoint.Type.CENTER_AND_SCALE)
                .getTargetGeometry().getExtent().getCenter();
        Point gps = (Point) GeometryEngine.project(new Point(-73.98, 40.75, SpatialReferences.getWgs84()), SpatialReferences.getWebMercator());
        assertEquals(gps.getX(), shown.getX(), 1);
        assertEquals(gps.getY(), shown.getY(), 1);
    }

    /**
     * 90, 94: without a licence (the portal, as licence server, refuses) the map configurations of
     * the first sync stay hidden behind the portal login, and the map engine shows its protected
     * state, not the map. The device turns while the portal login dialog shows: the screen comes
     * back and asks again.
     */
    @Test
    public void withoutLicenceConfigurationsAndMapStayProtected() {
        turnAtGISSignIn = true;
        MainActivity main = loginAndSync("GIS1", "gis123");
        assertTrue(firstSyncConfigs, firstSyncConfigs.contains("Portal login failed.  Please check your UserID and Password."));
        assertFalse(firstSyncConfigs, firstSyncConfigs.contains("Water network"));

        frameClock();
        main.openExecuteNavItem(0, 0);
        GISMapActivity map = (GISMapActivity) nextStartedActivity(main);
        waitRunning(() -> map.findViewById(R.id.llMapOverlayout).getVisibility() == View.VISIBLE, 5000);
        assertTrue(screenText(map).contains("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again"));
        assertEquals(View.GONE, map.findViewById(R.id.mapView).getVisibility());
    }

    /** 90: a user whose group has no GIS right gets no map. */
    @Test
    public void mapViewNeedsGISRight() {
        MainActivity main = loginAndSync("TECH1", "tech123");
        main.openExecuteNavItem(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You do not have permission to perform this function.", dialogText());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * 91: from the equipment feature of a work order on the map: a search around it (no other
     * equipment near), the equipment's own screen, then a new work order on it, stored and queued.
     */
    @Test
    public void mapFeatureOpensItsEquipment() {
        MainActivity main = loginAndSync("GIS1", "gis123");
        license();
        GISMapActivity map = openMap(main);
        showPumpOfWorkOrder(map);
        assertTrue(screenText(map).contains("Cooling water pump 1"));

        PopupMenu options = equipmentOptions(map);
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.SearchAround));
        GISAdvancedSearchDialog around = (GISAdvancedSearchDialog) shownDialog(map, GISAdvancedSearchDialog.class);
        around.getView().findViewById(R.id.btnSearch).performClick();
        waitRunning(() -> dialogText() != null, 5000);
        assertEquals("no other equipment lies around the pump", "No results found for the filter criteria entered", dialogText());
        clickDialog("OK");
        ((PullToRefreshListView) map.findViewById(R.id.lvGISWOList)).getRefreshableView().performItemClick(null, 1, 0);
        waitRunning(() -> map.findViewById(R.id.options) != null, 10000);

        options = equipmentOptions(map);
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.Equipment));
        EquipmentViewActivity equipment = (EquipmentViewActivity) nextStartedActivity(map);
        waitRunning(() -> screenText(equipment).contains("SN-88121"), 10000);
        assertTrue(screenText(equipment).contains("PUMP-001"));
        equipment.finish();

        options = equipmentOptions(map);
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.WorkOrder));
        EAMBaseDialogActivity edit = (EAMBaseDialogActivity) nextStartedActivity(map);
        waitRunning(() -> edit.mProgress == null && screenText(edit).contains("PUMP-001"), 10000);
        typeField(edit, "EVT_DESC", "Pump 1 casing crack seen on the map round");
        edit.findViewById(R.id.ibSave).performClick();
        waitRunning(edit::isFinishing, 10000);
        GridData added = new DBManager().getData("SELECT EVT_CODE, EVT_OBJECT FROM R5EVENTS WHERE EVT_DESC = 'Pump 1 casing crack seen on the map round'");
        assertEquals("PUMP-001", added.getFieldAsString("EVT_OBJECT", 0));
        assertEquals(1, new DBManager().getData("SELECT 1 FROM R5QUEUE WHERE QUE_TABLENAME = 'R5EVENTS' AND QUE_DMLFLAG = 'A'").fieldValues.size());
    }

    /**
     * 91: a water main found on the map is searched around (in a comma-decimal locale, only the
     * separator left in the from point, which counts as 0) and isolated from its callout: the
     * isolation tables of the sync close its block and the block fed through it, whose customers,
     * hydrants and volume add up.
     */
    @Test
    public void isolateMainFromMapFeature() {
        MainActivity main = loginAndSync("GIS1", "gis123");
        license();
        GISMapActivity map = openMap(main);

        SearchBar search = map.findViewById(R.id.SearchBarControl);
        search.findViewById(R.id.svMapSearch).performClick();
        search.findViewById(R.id.btnEquipment).performClick();
        ((SearchView) search.findViewById(R.id.svMapSearch)).setQuery("main", false);
        ListView found = search.findViewById(R.id.lvSearchSuggestions);
        waitRunning(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1, 5000);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        waitRunning(() -> screenText(map).contains("Water main 1st Street") && map.findViewById(R.id.options) != null, 10000);
        PopupMenu searchOptions = equipmentOptions(map);
        shadowOf(searchOptions).getOnMenuItemClickListener().onMenuItemClick(searchOptions.getMenu().findItem(R.id.SearchAround));
        GISAdvancedSearchDialog around = (GISAdvancedSearchDialog) shownDialog(map, GISAdvancedSearchDialog.class);
        View adjust = around.getView().findViewById(R.id.llAdjustHighlight);
        waitRunning(() -> adjust.getVisibility() == View.VISIBLE, 10000);
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            ((EditText) adjust.findViewById(R.id.etMinValue)).setText(",");
            shadowOf((View) around.getView().findViewById(R.id.btnSearch)).checkedPerformClick();
            waitRunning(() -> around.getDialog() == null || !around.getDialog().isShowing(), 5000);
        } finally {
            java.util.Locale.setDefault(locale);
        }
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        waitRunning(() -> map.findViewById(R.id.options) != null, 10000);

        PopupMenu options = equipmentOptions(map);
        assertTrue(options.getMenu().findItem(R.id.isolateMain).isVisible());
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.isolateMain));
        Activity isolation = nextStartedActivity(map);
        TextView customers = isolation.findViewById(R.id.tvCustomerVal);
        waitRunning(() -> "42".equals(customers.getText().toString()), 10000);
        assertEquals("5", ((TextView) isolation.findViewById(R.id.tvHydrantVal)).getText().toString());
        assertEquals("850", ((TextView) isolation.findViewById(R.id.tvVolumeVal)).getText().toString());
    }

    /**
     * 92: a valve is added on layer Valves at the device's GPS position, next to pump 1 where the
     * map opens, its diameter given in the editor that lists the layer's fields, and saved: it is
     * then a feature of the GIS server's layer. Valve 1 of that layer is moved, by a tap on the map
     * and then to the GPS position, and the GIS server has it there; a diameter of 12.5 mm (an
     * integer field) is refused with a message, its 150 mm staying until 125 mm is saved; a
     * diameter then cleared is cleared there too.
     */
    @Test
    public void addFeatureAtGPSPosition() {
        ServiceFeatureTable valves = new ServiceFeatureTable(WATER + "/2");
        Map<String, Object> valve1 = new HashMap<>();
        valve1.put("NAME", "Valve 1");
        valve1.put("DIAMETER_MM", 150);
        valves.addFeatureAsync(valves.createFeature(valve1, new Point(-8235330, 4975536, SpatialReferences.getWebMercator())));
        valves.applyEditsAsync();
        MainActivity main = loginAndSync("GIS1", "gis123");
        license();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GISMapActivity map = openMap(main);

        map.findViewById(R.id.ibAddFeature).performClick();
        GISFeatureLayerDialog layers = (GISFeatureLayerDialog) shownDialog(map, GISFeatureLayerDialog.class);
        ListView layerList = layers.getView().findViewById(R.id.featureListView);
        for (int i = 0; i < layerList.getAdapter().getCount(); i++) {
            if (layerList.getAdapter().getItemViewType(i) == 0
                    && visibleText(layerList.getAdapter().getView(i, null, layerList)).contains("Valves")) {
                layerList.performItemClick(null, i, i);
            }
        }
        waitRunning(() -> map.findViewById(R.id.SketchLayerLinearLayout).getVisibility() == View.VISIBLE, 5000);
        shadowOf(locations).simulateLocation(location(40.7502, -73.9802));
        pause(100);
        map.findViewById(R.id.ibGPS).performClick();
        waitRunning(() -> map.findViewById(R.id.ibSave).isEnabled(), 5000);
        map.findViewById(R.id.ibSave).performClick();

        GISEditFeatureDialogActivity attributes = (GISEditFeatureDialogActivity) nextStartedActivity(map);
        typeField(attributes, "DIAMETER_MM", "80");
        attributes.findViewById(R.id.btnSave).performClick();
        waitRunning(attributes::isFinishing, 10000);

        List<Feature> added = valves("DIAMETER_MM = 80");
        assertEquals(1, added.size());
        Point gps = (Point) GeometryEngine.project(new Point(-73.9802, 40.7502, SpatialReferences.getWgs84()), SpatialReferences.getWebMercator());
        Point valve = (Point) added.get(0).getGeometry();
        assertEquals(gps.getX(), valve.getX(), 1);
        assertEquals(gps.getY(), valve.getY(), 1);

        MapView mapView = map.findViewById(R.id.mapView);
        Point valve1At = (Point) valves("NAME = 'Valve 1'").get(0).getGeometry();
        tap(mapView, mapView.locationToScreen(valve1At));
        attributeOptions(map, R.id.EditGeometry);
        tap(mapView, mapView.locationToScreen(new Point(valve1At.getX(), valve1At.getY() + 20, valve1At.getSpatialReference())));
        shadowOf(locations).simulateLocation(location(40.7499, -73.9804));
        pause(100);
        click(map.findViewById(R.id.ibGPS));
        click(map.findViewById(R.id.ibSave));
        shadowOf(Looper.getMainLooper()).idle();
        Point moved = (Point) GeometryEngine.project(new Point(-73.9804, 40.7499, SpatialReferences.getWgs84()), SpatialReferences.getWebMercator());
        valve1At = (Point) valves("NAME = 'Valve 1'").get(0).getGeometry();
        assertEquals("the GIS server has valve 1 where it was moved", moved.getX(), valve1At.getX(), 1);
        assertEquals(moved.getY(), valve1At.getY(), 1);

        tap(mapView, mapView.locationToScreen(valve1At));
        attributeOptions(map, R.id.Edit);
        GISEditFeatureDialogActivity edit = (GISEditFeatureDialogActivity) nextStartedActivity(map);
        typeField(edit, "DIAMETER_MM", "12.5");
        click(edit.findViewById(R.id.btnSave));
        assertEquals("DIAMETER_MM: 12.5 is invalid.", dialogText());
        clickDialog("OK");
        assertFalse(edit.isFinishing());
        assertEquals(150, valves("NAME = 'Valve 1'").get(0).getAttributes().get("DIAMETER_MM"));
        typeField(edit, "DIAMETER_MM", "125");
        click(edit.findViewById(R.id.btnSave));
        waitRunning(edit::isFinishing, 10000);
        assertEquals(125, valves("NAME = 'Valve 1'").get(0).getAttributes().get("DIAMETER_MM"));

        tap(mapView, mapView.locationToScreen(valve1At));
        attributeOptions(map, R.id.Edit);
        GISEditFeatureDialogActivity cleared = (GISEditFeatureDialogActivity) nextStartedActivity(map);
        typeField(cleared, "DIAMETER_MM", "");
        click(cleared.findViewById(R.id.btnSave));
        waitRunning(cleared::isFinishing, 10000);
        assertNull("a cleared diameter is cleared on the GIS server", valves("NAME = 'Valve 1'").get(0).getAttributes().get("DIAMETER_MM"));
    }

    /** The features of layer Valves on the GIS server that the where clause selects. */
    protected static List<Feature> valves(String where) {
        QueryParameters query = new QueryParameters();
        query.setWhereClause(where);
        List<Feature> found = new ArrayList<>();
        try {
            new ServiceFeatureTable(WATER + "/2").queryFeaturesAsync(query).get().forEach(found::add);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return found;
    }

    /** Taps the view at the point, as a finger does, and lets the tap be told from a double tap. */
    protected static void tap(View view, android.graphics.Point at) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        pause(1000);
    }

    /** Taps the view, as a user can only while it shows and is enabled. */
    protected static void click(View view) {
        shadowOf(view).checkedPerformClick();
    }

    /** Picks the option of the feature's attribute callout shown on the map. */
    protected static void attributeOptions(Activity map, int option) {
        waitRunning(() -> map.findViewById(R.id.bGISoptions) != null, 10000);
        click(map.findViewById(R.id.bGISoptions));
        PopupMenu options = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(option));
    }

    /** 92: on a LITE licence the map shows, but adding a feature is refused and no layer is offered. */
    @Test
    public void liteLicenceRefusesAddingFeatures() {
        MainActivity main = loginAndSync("GIS1", "gis123");
        ArcGISRuntimeEnvironment.setLicense(new LicenseInfo(LicenseLevel.LITE));
        GISMapActivity map = openMap(main);

        map.findViewById(R.id.ibAddFeature).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogText(), dialogText().startsWith("You do not have permissions to perform this function."));
        assertTrue(dialogText(), dialogText().endsWith(": Create."));
        assertFalse(map.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof GISFeatureLayerDialog));
    }

    /**
     * 94: Settings, GIS Settings: the organization's map configuration from the server; a copy of it
     * is made (not without a map code) under a new code and opened, and the original is deleted.
     * A tap on a row opens its configuration; Offline ticked on a row a search shows keeps the
     * configurations the search hides.
     * 90: before that, Map View offers the copy under "Change map", and loads it when selected.
     */
    @Test
    public void mapConfigurationsCopyAndDelete() {
        MainActivity main = loginAndSync("GIS1", "gis123");
        license();
        frameClock();
        GISMapConfigurationListActivity configs = (GISMapConfigurationListActivity) openFromSettings(main, "GIS Settings");
        waitRunning(() -> configs.findViewById(R.id.lvGISMapConfigList).getVisibility() == View.VISIBLE
                && screenText(configs).contains("Water network"), 10000);
        String water = GISSettingsManager.getSavedSettings().mapConfigurations.get(0).id;
        // a tap on the first row, below the list's header, opens that configuration
        ((PullToRefreshListView) configs.findViewById(R.id.lvGISMapConfigList)).getRefreshableView().performItemClick(null, 1, 0);
        assertEquals(water, nextStartedIntent(configs, 5000).getStringExtra("MAPCONFIGURATIONID"));

        cellOption(configs, water, "Copy");
        GISMapConfigurationCreationDialog copy = (GISMapConfigurationCreationDialog) shownDialog(configs, GISMapConfigurationCreationDialog.class);
        copy.getView().findViewById(R.id.btnCreate).performClick();
        assertEquals("Map Code required.", dialogText());
        clickDialog("OK");
        // ticked Offline, the basemap server must be a valid url
        EditText basemap = copy.getView().findViewById(R.id.etBasemapServerUrl);
        String basemapUrl = basemap.getText().toString();
        ((EditText) copy.getView().findViewById(R.id.etMapCode)).setText("WATER2");
        shadowOf((View) copy.getView().findViewById(R.id.chkOffline)).checkedPerformClick();
        basemap.setText("water basemap");
        shadowOf((View) copy.getView().findViewById(R.id.btnCreate)).checkedPerformClick();
        assertEquals("A valid Basemap Server url is required.", dialogText());
        clickDialog("OK");
        shadowOf((View) copy.getView().findViewById(R.id.chkOffline)).checkedPerformClick();
        basemap.setText(basemapUrl);
        ((EditText) copy.getView().findViewById(R.id.etMapCode)).setText("WATER2");
        ((EditText) copy.getView().findViewById(R.id.etMapDescription)).setText("Water network, copy");
        copy.getView().findViewById(R.id.btnCreate).performClick();
        GISMapConfigDetailActivity detail = (GISMapConfigDetailActivity) nextStartedActivity(configs);
        waitRunning(() -> screenText(detail).contains("WATER2"), 10000);
        assertEquals(WATER, savedMapConfig("WATER2").geodatabaseServerPath);

        // 90: on the map of WATER, "Change map" offers the copy; selected there, it loads
        detail.finish();
        configs.finish();
        backToMain();
        GISMapActivity map = openMap(main);
        map.mapMenuList();
        waitRunning(() -> screenText(map).contains("Change map"), 5000);
        shadowOf((View) map.findViewById(R.id.mapmenulist).findViewWithTag("0")).checkedPerformClick();
        waitRunning(() -> screenText(map).contains("WATER2"), 5000);
        View copyRow = ((ViewGroup) map.findViewById(R.id.llMapConfigLayout)).getChildAt(0);
        assertEquals("WATER2", ((TextView) copyRow.findViewById(R.id.tvMapCode)).getText().toString());
        shadowOf(copyRow).checkedPerformClick();
        shadowOf((View) copyRow.findViewById(R.id.ibSelect)).checkedPerformClick();
        GISMapActivity copyMap = (GISMapActivity) nextStartedActivity(map);
        waitRunning(() -> copyMap.findViewById(R.id.ibWOListBtn).hasOnClickListeners() && MapData.mWorkOrders != null, 20000);
        assertEquals(savedMapConfig("WATER2").id, MapData.getLoadedMapConfigId());
        GISMapFragment copyMapView = (GISMapFragment) copyMap.getFragmentManager().findFragmentById(R.id.mapFragment);
        assertEquals(View.VISIBLE, copyMapView.getMapView().getVisibility());
        assertFalse(copyMapView.getMapView().getMap().getOperationalLayers().isEmpty());
        copyMap.finish();
        backToMain();
        Activity configs2 = openFromSettings(main, "GIS Settings");
        waitRunning(() -> screenText(configs2).contains("Water network"), 10000);
        // while a search shows only the copy, its Offline box is ticked and unticked: the
        // configuration the search hides stays saved
        EditText search = EquipmentTest.optionsMenu(configs2).findItem(R.id.menu_search).getActionView().findViewById(R.id.etSearch);
        search.setText("WATER2");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitRunning(() -> configs2.findViewById(R.id.lvGISMapConfigList).findViewWithTag(water) == null, 5000);
        View offline = offlineBox(configs2, savedMapConfig("WATER2").id);
        shadowOf(offline).checkedPerformClick();
        shadowOf(offline).checkedPerformClick();
        assertNotNull(savedMapConfig("WATER"));
        search.setText("");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitRunning(() -> configs2.findViewById(R.id.lvGISMapConfigList).findViewWithTag(water) != null, 5000);

        cellOption(configs2, water, "Delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitRunning(() -> savedMapConfig("WATER") == null, 5000);
        assertNotNull(savedMapConfig("WATER2"));
    }

    /**
     * 93: from pump 1 on the map, its nonconformities on a map of their own; a new one is added at a
     * point of the pump by a long press there, and is stored, queued once and uploaded.
     */
    @Test
    public void nonconformityAddedAtPointOnMap() {
        MainActivity main = loginAndSync("GIS1", "gis123");
        license();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GISMapActivity map = openMap(main);
        showPumpOfWorkOrder(map);
        PopupMenu options = equipmentOptions(map);
        shadowOf(options).getOnMenuItemClickListener().onMenuItemClick(options.getMenu().findItem(R.id.Nonconformity));
        NonconformityGISMapActivity ncfMap = (NonconformityGISMapActivity) nextStartedActivity(map);
        waitRunning(() -> ncfMap.findViewById(R.id.ibNCFListBtn).hasOnClickListeners(), 20000);
        pause(1000);
        waitRunning(() -> ncfMap.mProgress == null, 20000);

        shadowOf(locations).simulateLocation(location(40.7502, -73.9802));
        MapView mapView = ncfMap.getMapFragment().getView().findViewById(R.id.mapView);
        ncfMap.getMapFragment().getView().findViewById(R.id.ibFindMyLocation).performClick();
        waitRunning(() -> mapView.getLocationDisplay().isStarted(), 5000);
        longPress(mapView, mapView.locationToScreen(PUMP_1));
        pickFromLov("SCRATCH");
        GISNonconformityViewActivity ncf = (GISNonconformityViewActivity) nextStartedActivity(ncfMap);
        waitRunning(() -> ncf.mProgress == null && screenText(ncf).contains("SCRATCH"), 10000);
        typeField(ncf, "NCF_DESC", "Leak at the pump base");
        ncf.findViewById(R.id.ibSave).performClick();
        waitRunning(ncf::isFinishing, 10000);

        GridData added = new DBManager().getData("SELECT NCF_CODE, NCF_OBJECT, NCF_NCTTYPE, DMLTYPE FROM R5NONCONFORMITIES"
                + " WHERE NCF_DESC = 'Leak at the pump base'");
        assertEquals(1, added.fieldValues.size());
        assertEquals("PUMP-001", added.getFieldAsString("NCF_OBJECT", 0));
        assertEquals("SCRATCH", added.getFieldAsString("NCF_NCTTYPE", 0));
        assertEquals(1, new DBManager().getData("SELECT 1 FROM R5QUEUE WHERE QUE_TABLENAME = 'R5NONCONFORMITIES'").fieldValues.size());
        // queued once: Upload Only sends it, and the server's code replaces the device's
        assertEquals(1, new DBManager().getData("SELECT 1 FROM R5QUEUE").fieldValues.size());
        ncfMap.finish();
        map.finish();
        backToMain();
        settings(main, "Sync Data", "Upload Only");
        waitRunning(() -> new DBManager().getData("SELECT 1 FROM R5QUEUE").fieldValues.isEmpty() && main.mProgress == null, 30000);
        assertTrue(serverLog().contains("run AddNonconformityObservation"));
        assertFalse(new DBManager().getData("SELECT NCF_CODE FROM R5NONCONFORMITIES WHERE NCF_DESC = 'Leak at the pump base'")
                .getFieldAsString("NCF_CODE", 0).startsWith("-"));
    }

    /**
     * 95: the device records where its user is (GPS, while signed in) and uploads it; Breadcrumbs
     * then lists the users by the days they were recorded, this user and today among them.
     */
    @Test
    public void breadcrumbsListUploadedLocations() {
        ShadowBuild.setModel("google_sdk");
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(location(40.7502, -73.9802));
        MainActivity main = loginAndSync("GIS1", "gis123");
        waitRunning(() -> new DBManager().getData("SELECT 1 FROM R5LBSDATA").fieldValues.isEmpty()
                && !new DBManager().getData("SELECT 1 FROM R5APPSETTINGS").fieldValues.isEmpty(), 20000);

        main.openExecuteNavItem(8, 0);
        BreadcrumbsActivity breadcrumbs = (BreadcrumbsActivity) nextStartedActivity(main);
        Activity consent = nextStartedActivity(breadcrumbs);
        consent.findViewById(R.id.Agree).performClick();
        waitRunning(consent::isFinishing, 10000);
        shadowOf(breadcrumbs).receiveResult(shadowOf(breadcrumbs).getNextStartedActivityForResult().intent,
                shadowOf(consent).getResultCode(), shadowOf(consent).getResultIntent());

        breadcrumbs.findViewById(R.id.bUsersActivityByUser).performClick();
        ListView users = breadcrumbs.findViewById(R.id.userActivityListView);
        waitRunning(() -> users.getAdapter() != null && users.getAdapter().getCount() > 0, 10000);
        int gis1 = -1;
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            if ("GIS1".equals(users.getAdapter().getItem(i))) {
                gis1 = i;
            }
        }
        assertTrue("the device's own locations reached the server", gis1 >= 0);
        users.performItemClick(null, gis1, gis1);
        waitRunning(() -> users.getAdapter().getCount() == 1, 5000);
        assertEquals(new java.text.SimpleDateFormat("MM-dd-yyyy").format(new java.util.Date()), users.getAdapter().getItem(0));
    }

    /** Opens the options of a map configuration's row and picks the option of the given label. */
    protected static void cellOption(Activity configs, String configId, String label) {
        View settingsIcon = configs.findViewById(R.id.lvGISMapConfigList).findViewWithTag(configId);
        settingsIcon.performClick();
        ListView options = (ListView) latestPopup().getContentView();
        waitRunning(() -> options.getChildCount() == options.getAdapter().getCount(), 5000);
        for (int i = 1; i < options.getChildCount(); i++) {
            if (label.equals(visibleText(options.getChildAt(i)))) {
                options.performItemClick(options.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(label + " is not offered");
    }

    /** The text of the view's visible text views, joined. */
    protected static String visibleText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    /** The Offline box of the configuration's row: the row's second check box (Default, Offline, Sync, Pending). */
    private static View offlineBox(Activity configs, String configId) {
        View row = configs.findViewById(R.id.lvGISMapConfigList).findViewWithTag(configId);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        List<View> boxes = new ArrayList<>();
        collectCheckBoxes(row, boxes);
        return boxes.get(1);
    }

    private static void collectCheckBoxes(View view, List<View> boxes) {
        if (view instanceof CheckBox) {
            boxes.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectCheckBoxes(((ViewGroup) view).getChildAt(i), boxes);
            }
        }
    }

    protected static GISMapConfiguration savedMapConfig(String mapCode) {
        return GISSettingsManager.getSavedSettings().mapConfigurations.stream()
                .filter(c -> mapCode.equals(c.mapCode)).findFirst().orElse(null);
    }

    /** Waits for a dialog fragment of the class to show in the activity. */
    protected static DialogFragment shownDialog(Activity activity, Class<? extends DialogFragment> type) {
        DialogFragment[] dialog = new DialogFragment[1];
        waitRunning(() -> (dialog[0] = (DialogFragment) activity.getFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null)) != null && dialog[0].getView() != null, 10000);
        return dialog[0];
    }


    /** Opens Settings from the main screen's menu and the item of the given label, whose screen starts. */
    protected Activity openFromSettings(MainActivity main, String label) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        ExpandableListView settings = latestPopup().getContentView().findViewById(R.id.settingslist);
        ExpandableListAdapter adapter = settings.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (label.equals(adapter.getGroup(i))) {
                adapter.getGroupView(i, false, null, settings).performClick();
                Activity screen = nextStartedActivity(main);
                mainController.pause().stop();
                return screen;
            }
        }
        throw new AssertionError(label + " is not offered");
    }

    /** Types into the text field of a record screen. */
    protected static void typeField(Activity screen, String field, String text) {
        View box = screen.getWindow().getDecorView().findViewWithTag(field);
        (box instanceof EditText ? (EditText) box : (EditText) ((ViewGroup) box).getFocusables(View.FOCUS_FORWARD).stream()
                .filter(v -> v instanceof EditText).findFirst().orElseThrow(AssertionError::new)).setText(text);
    }

    /** Picks, in the list popup that shows, the row that holds value. */
    protected static void pickFromLov(String value) {
        listview_custom[] rows = new listview_custom[1];
        waitRunning(() -> {
            for (View root : windowRoots()) {
                rows[0] = root.findViewById(R.id.lvlovlist);
                if (rows[0] != null && rowOf(rows[0], value) >= 0) {
                    return true;
                }
            }
            return false;
        }, 10000);
        int row = rowOf(rows[0], value);
        rows[0].performItemClick(null, row, row);
    }

    private static int rowOf(listview_custom rows, String value) {
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof String[] && java.util.Arrays.asList((String[]) row).contains(value)) {
                return i;
            }
        }
        return -1;
    }

    /** Lets the device run for a while. */
    protected static void pause(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        waitRunning(() -> SystemClock.uptimeMillis() >= end, ms + 5000);
    }

    /** The root views of the windows shown (activities, dialogs, popups), oldest first. */
    @SuppressWarnings("unchecked")
    protected static List<View> windowRoots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses the view at the point for a second, as a finger does. */
    protected static void longPress(View view, android.graphics.Point at) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        pause(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    /** Opens the work order list of the map, all work orders, and taps the first (on pump 1): the pump's callout shows. */
    protected static void showPumpOfWorkOrder(GISMapActivity map) {
        map.findViewById(R.id.ibWOListBtn).performClick();
        waitRunning(() -> map.findViewById(R.id.btnAll) != null, 5000);
        map.findViewById(R.id.btnAll).performClick();
        waitRunning(() -> screenText(map).contains("PUMP-001"), 10000);
        ListView list = ((PullToRefreshListView) map.findViewById(R.id.lvGISWOList)).getRefreshableView();
        list.performItemClick(null, 1, 0);
        waitRunning(() -> screenText(map).contains("EAM Equipment Attributes"), 10000);
    }

    /** Opens the options of the equipment callout shown on the map. */
    protected static PopupMenu equipmentOptions(Activity map) {
        map.findViewById(R.id.options).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /** Sets the ArcGIS licence, as only a test may here. */
    protected static void license() {
        ArcGISRuntimeEnvironment.setLicense(new LicenseInfo(LicenseLevel.STANDARD));
    }

    /** Opens Map View from the drawer and waits until the map has loaded its layers and its work orders. */
    protected GISMapActivity openMap(MainActivity main) {
        frameClock();
        main.openExecuteNavItem(0, 0);
        GISMapActivity map = (GISMapActivity) nextStartedActivity(main);
        waitRunning(() -> map.findViewById(R.id.ibWOListBtn).hasOnClickListeners() && MapData.mWorkOrders != null, 20000);
        return map;
    }

    protected static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * As the base, and the GIS map configurations the first sync shows once for a user with the GIS
     * right: the user signs in to the GIS portal there, then continues.
     */
    @Override
    protected void waitUntilSynced(MainActivity mainActivity) {
        ActivityController<MainActivity> main = mainController;
        waitRunning(() -> {
            Intent next = shadowOf(Utility.currentActivity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(SyncConfigActivity.class.getName())) {
                main.pause().stop();
                ActivityController<SyncConfigActivity> config = Robolectric.buildActivity(SyncConfigActivity.class, next).setup();
                syncConfigScreens++;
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
                if (turnAtGISSignIn) {
                    shownDialog(configs.get(), GISUserCredentialDialog.class);
                    configs.recreate();
                }
                signInToGIS(configs.get());
                waitRunning(() -> configs.get().findViewById(R.id.btnLogin).getVisibility() == View.VISIBLE
                        && configs.get().mProgress == null, 15000);
                firstSyncConfigs = screenText(configs.get()) + dialogText();
                configs.get().findViewById(R.id.btnContinue).performClick();
                configs.pause();
                main.restart().resume();
                configs.stop().destroy();
            } else if (next != null) {
                firstScreen = next;
            }
            String message = dialogText();
            assertFalse("The sync failed: " + message + " " + new DBManager().getData("select SNL_GRIDNAME, SNL_STATUS_MSG from R5SYNCLOG").fieldValues
                    .stream().map(java.util.Arrays::toString).collect(java.util.stream.Collectors.joining("; ")),
                    message != null && message.startsWith("Sync failed"));
            return "1".equals(GenericUtility.getAppSetting("SYNSTDISC")) && main.get().mProgress == null
                    && firstScreen != null;
        }, 90000);
    }

    /** What the GIS map configurations of the first sync showed once the user signed in to the GIS portal. */
    protected String firstSyncConfigs;

    /** The device turns while the first sync's GIS map configurations show their sign-in dialog. */
    protected boolean turnAtGISSignIn;

    /** Waits for the GIS sign-in dialog the activity shows, and signs in there. */
    protected static void signInToGIS(Activity activity) {
        DialogFragment[] dialog = new DialogFragment[1];
        waitUntil(() -> (dialog[0] = (DialogFragment) activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GISUserCredentialDialog).findFirst().orElse(null)) != null, 15000);
        ((EditText) dialog[0].getView().findViewById(R.id.etUser)).setText("gisuser");
        ((EditText) dialog[0].getView().findViewById(R.id.etPassword)).setText("gispass");
        dialog[0].getView().findViewById(R.id.btnOk).performClick();
    }

    /** Frames come on the display's clock (16 ms), not as soon as a layout asks for one. */
    protected static void frameClock() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /**
     * Idles the main looper with its clock running (delayed posts fire as they would on a device)
     * until cond holds.
     */
    protected static void waitRunning(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return cond.getAsBoolean() || System.currentTimeMillis() > end;
        }, timeoutMs + 5000);
        Activity top = Utility.currentActivity;
        assertTrue("timed out; the screen is " + (top == null ? "none" : top.getClass().getSimpleName()
                + (top.isFinishing() ? " (finishing)" : "") + ":\n" + screenText(top)) + "dialog: " + dialogText(), cond.getAsBoolean());
    }
}
