/*
 * Draws a buffer circle around the device location or a given geometry, zooms the map to it, and
 * can hide the map pins that fall outside it. It also places a "My Location" pin. Construction
 * installs a simulated location data source that starts at the last stored point.
 * locationDisplayStop re-runs that setup, so a manually set point becomes the start location of
 * the next run. Location change events redraw the find-my-location circle only while
 * mSeekBarVisible is true. The radius in meters is shared state: drawCircle derives it from the
 * map configuration when it is null, and the update methods overwrite it before drawing.
 */
package com.branerix.android.eam.tablet.GIS.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.location.LocationDataSource;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.LocationDisplay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleRenderer;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapFragment;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.model.MapDataItem;
import com.branerix.android.eam.tablet.GIS.model.NCFMapData;
import com.branerix.android.eam.tablet.GIS.model.NCFMapDataItem;
import com.branerix.android.eam.tablet.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GISLocationService implements LocationDisplay.LocationChangedListener {

    /**
     * Read on each location change; while true, every new fix clears and redraws the
     * find-my-location circle and filters the pins.
     */
    public Boolean				    mSeekBarVisible = false;
    /**
     * Buffer radius in meters; null until drawCircle first derives it from the map configuration,
     * and it then stays set across draws until an update method replaces it.
     */
    private Double                    mRadius;
    /**
     * The owning view; GISHelper checks on it choose the work-order or NCF branch, and for the
     * work-order map it is cast to GISMapFragment to reach its activity.
     */
    public Object                   mObserver;
    /**
     * Cleared by the timer task, which runs on the Timer's own thread rather than the thread that
     * set it.
     */
    private boolean                   mLocationPinLock = false;
    private Timer                     mTimer;
    private GISMapConfiguration mMapConfig;
    /**
     * Pin-filter flag that commit passes to drawCircle; updateHighlightRadius sets it false.
     */
    private boolean                   mFilter;


    public GraphicsOverlay mWorkOrderPinLayer;
    public GraphicsOverlay mSequencePinLayer;
    public GraphicsOverlay mNCFPinLayer;
    public GraphicsOverlay mRadiusFindMyLocationGraphicsOverlay;
    public GraphicsOverlay mRadiusFilterGraphicsOverlay;
    /**
     * Chooses the overlay and fill color that addCircleLayer uses; drawCircle(boolean) resets it
     * to false, so only a two-argument draw after updateHighlightRadius produces a highlight
     * circle.
     */
    private boolean                   mIsHighlightRadius;
    private LocationDisplay.DataSourceStatusChangedListener mStatusListener;




    private enum NotificationMethod {
        hideSeekBar,
        refreshNCFList
    }

    public enum NotificationType {
        didGetGPSLocation
    }

    private MapView			mMapView;
    public  GraphicsOverlay mLocationPinLayer;
    /**
     * Last manually set point; init turns it into the start location of the simulated source.
     */
    private Point			mCurLocPoint;
    private LocationDisplay   mLocationDisplay;
    /**
     * True from locationDisplayStartAsync until locationDisplayStop; the delayed retry restarts
     * the display only while it is still set.
     */
    public boolean			mIsLocationOnDelay = false;

    public GISLocationService(MapView mapview, Object observer) {
        this.mObserver = observer;
        this.mMapConfig = GISSettingsManager.getCurrentMapConfig();
        init(mapview);
    }

    /**
     * Rebuilds the location wiring around mCurLocPoint. Because locationDisplayStop calls this
     * after stopping, a point stored by setManualLoc becomes what the next start reports.
     */
    private void init(MapView mapView) {
        this.mMapView 		  = mapView;
        this.mLocationDisplay = mMapView.getLocationDisplay();

        // check if there is a saved start location
        LocationDataSource.Location start = null;
        if(mCurLocPoint != null){
            start = new LocationDataSource.Location(mCurLocPoint);
        }

        // create a simulated location data source
        try {
            // When no point is stored, the null start is passed through, and onStart then reports
            // it as the last known location.
            SimulatedLocationDisplayDataSource ds = new SimulatedLocationDisplayDataSource(start);
            mLocationDisplay.setLocationDataSource(ds);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Listen to changes in the status of the location data source.
        if (mStatusListener != null) {
            mLocationDisplay.removeDataSourceStatusChangedListener(mStatusListener);
        }
        mStatusListener =
                new LocationDisplay.DataSourceStatusChangedListener() {
                    @Override
                    public void onStatusChanged(LocationDisplay.DataSourceStatusChangedEvent dataSourceStatusChangedEvent) {

                        // If LocationDisplay did not start, there is nothing to do.
                        if (!dataSourceStatusChangedEvent.isStarted()){
                            return;
                        }

                        if (dataSourceStatusChangedEvent.getError() != null){
                        }

                    }
                };
        mLocationDisplay.addDataSourceStatusChangedListener(mStatusListener);

        // init runs again on every locationDisplayStop, and each run replaces the listeners
        // registered before.
        mLocationDisplay.removeLocationChangedListener(this);
        mLocationDisplay.addLocationChangedListener(this);
    }


    /**
     * Stores the point and drops a pin for it, then stops the display; the stop re-runs init, so
     * the next start reports this point.
     */
    public void setManualLoc(Point point){
        this.mCurLocPoint = point;
        addHiddenLocationPin(point);
        locationDisplayStop();
    }

    /**
     * Same as setManualLoc but leaves the running display and its data source alone, so the point
     * only takes effect at the next init.
     */
    public void setLocation(Point point){
        this.mCurLocPoint = point;
        addHiddenLocationPin(point);
    }

    private void addHiddenLocationPin(Point lpoint){
        // The lock is set once an activity is found and is cleared only by the timer below. While
        // it is held, new pins are ignored.
        if(lpoint == null || mLocationPinLock == true || mLocationPinLayer == null){
            return;
        }
        Activity activity=null;

        if(mObserver != null){
            if (GISHelper.isWOMap(mObserver)) {
                activity = ((GISMapFragment)mObserver).getActivity();
            }
        }
        if((activity == null)){
            return;
        }
        // Taken before the asynchronous symbol load, so a second call during loading returns early
        // instead of adding another pin.
        mLocationPinLock = true;
        if (GISHelper.isWOMap(mObserver)) {

            Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.gis_address_pin);
            BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bm);
            final PictureMarkerSymbol vPinSymbol = new PictureMarkerSymbol(drawable);
            // Only the coordinates are kept; the callback rebuilds the point in the configured
            // spatial reference rather than the input point's own.
            final Double vX = lpoint.getX();
            final Double vY = lpoint.getY();
            // Cleared now rather than in the callback, so the old pin disappears even while the
            // new symbol is still loading.
            mLocationPinLayer.getGraphics().clear();
            vPinSymbol.loadAsync();
            vPinSymbol.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {
                    Point lloc = new Point(vX, vY, mMapConfig.getSpatialReference());
                    //set attributes
                    Map<String, Object> locAttr = new HashMap<>();
                    locAttr.put("match_addr",  GenericUtility.getString("My Location"));

                    Graphic pGraphic = new Graphic(lloc, locAttr, vPinSymbol);
                    // The overlay is detached and re-added around the change, so it ends up in the
                    // map's overlay list once, at its end.
                    mMapView.getGraphicsOverlays().remove(mLocationPinLayer);
                    mLocationPinLayer.getGraphics().add(pGraphic);
                    mMapView.getGraphicsOverlays().add(mLocationPinLayer);
                    // release the pin lock after 5 seconds
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling from inside its own task stops the Timer's thread once
                            // this task returns.
                            mLocationPinLock = false;
                            mTimer.cancel();
                            mTimer.purge();
                            mTimer = null;
                        }
                    }, 5000);
                }
            });
        }
    }

    public Point getLocation() {
        return mLocationDisplay.getMapLocation();
    }

    /**
     * When location changed and the seek bar is visible - draw new circle
     * @param locationChangedEvent
     */
    @Override
    public void onLocationChanged(LocationDisplay.LocationChangedEvent locationChangedEvent) {
        if(mSeekBarVisible) {
            removeFindMyLocationCircle();
            drawCircle(true);

        }
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the UI thread.
     */
    public void locationDisplayStartAsync(){
        mLocationDisplay.startAsync();
        mIsLocationOnDelay = true;
        // if the location display has not started after 4 secs, start it again
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // locationDisplayStop clears mIsLocationOnDelay, which turns this single retry
                // into a no-op.
                if (!isLocationDisplayStarted() && mIsLocationOnDelay)
                    mLocationDisplay.startAsync();
            }
        }, 4000);
    }

    public boolean isLocationDisplayStarted(){
        return mLocationDisplay.isStarted();
    }

    /**
     * The flag is cleared first so that a pending retry does nothing. The circle and pin
     * visibility are reset next, and init runs last to replace the data source and listeners once
     * the display is stopped.
     */
    public void locationDisplayStop() {
        mIsLocationOnDelay 		  = false;
        removeFindMyLocationCircle();
        resetPinGraphic();
        if(mLocationDisplay.isStarted()){
            mLocationDisplay.stop();
        }
        init(mMapView);
    }


    /**
     * Undoes drawCircle's filtering by making every pin in the overlays for the current map kind
     * visible again; null overlays are skipped.
     */
    public void resetPinGraphic(){
        if(GISHelper.isWOMap(mObserver)){
            //show work order pin graphic
            if (mWorkOrderPinLayer != null && mWorkOrderPinLayer.getGraphics() != null) {
                for (Graphic workOrder : mWorkOrderPinLayer.getGraphics()) {
                    workOrder.setVisible(true);
                }
            }
            //show sequence pin graphic
            if (mSequencePinLayer != null && mSequencePinLayer.getGraphics() != null) {
                for (Graphic sequence : mSequencePinLayer.getGraphics()) {
                    sequence.setVisible(true);
                }
            }

        }else if(GISHelper.isNCFMap(mObserver)){
            if (mNCFPinLayer != null && mNCFPinLayer.getGraphics() != null) {
                for (Graphic workOrder : mNCFPinLayer.getGraphics()) {
                    workOrder.setVisible(true);
                }
            }
        }
    }

    /**
     * Draws around the live display location in the find-my-location overlay, because the
     * highlight flag is reset first.
     */
    public void drawCircle(boolean shouldShowPins) {
        mIsHighlightRadius =false;
        // A null location, such as before any fix, is caught by the guard in the overload and
        // draws nothing.
        drawCircle(shouldShowPins, mLocationDisplay.getMapLocation());
    }

    public void drawCircle(boolean shouldShowPins,Geometry geometry) {
        // A geometry whose extent is NaN, or whose minimum x is exactly 0, counts as no location,
        // so nothing is drawn, zoomed or filtered.
        if( geometry == null ||  Double.isNaN(geometry.getExtent().getXMin()) ||  geometry.getExtent().getXMin()==0){
            return;
        }else{
            if (geometry == null) return;
            // Example: radiusDefault 2 with radiusUOM 1 gives 2 × 1609.34 = 3218.68 meters; with
            // any other unit it gives 2 × 1000 = 2000 meters.
            if (mRadius == null) {
                // radius UOM 1 is miles, otherwise kilometers
                if (mMapConfig.radiusUOM.intValue() == 1)
                    mRadius = mMapConfig.radiusDefault * 1609.34;
                else
                    mRadius = mMapConfig.radiusDefault * 1000.0;
            }
            // The circle graphic is built or reused before the pin checks, and its geometry is
            // what the line and NCF pins are tested against below.
            Graphic bufferGraphic = addCircleLayer(geometry,mIsHighlightRadius);

            // zoom to the extent of the circle
            zoomToCircle(geometry);

            // Highlight and radius-only draws pass false and stop here, so pin visibility stays as
            // it was.
            if (!shouldShowPins)
                return;

            //filter whichever pins we're filtering
            if(GISHelper.isWOMap(mObserver)){
                // Two passes over the same logic: i = 0 checks the work-order pins and i = 1 the
                // sequence pins.
                for (short i = 0; i < 2; i++) {
                    GraphicsOverlay lay = (i == 0) ? mWorkOrderPinLayer : mSequencePinLayer;
                    if (lay != null) {
                        for (Graphic graphic : lay.getGraphics()) {
                            MapDataItem mapDataItem = MapData.getMapDataItem(graphic);
                            // Pins without model data keep their current visibility.
                            if (mapDataItem == null || mapDataItem.featureGeo == null) {
                                Logger.log("Warning", "missing mapDataItem for Graphic");
                                continue;
                            }

                            // A line stays visible when it crosses the circle or lies inside it.
                            // Other pins compare their straight distance from the center with
                            // mRadius: with a radius of 1000, a pin at 900 stays visible and one
                            // at 1100 is hidden.
                            if (mapDataItem.featureGeo.getGeometryType() == GeometryType.POLYLINE) {
                                if (!GeometryEngine.crosses(graphic.getGeometry(), bufferGraphic.getGeometry()) &&
                                        !GeometryEngine.contains(bufferGraphic.getGeometry(), graphic.getGeometry())) {
                                    graphic.setVisible(false);
                                    continue;
                                } else {
                                    graphic.setVisible(true);
                                    continue;
                                }
                            } else {
                                double gisRadius = GeometryEngine.distanceBetween(geometry, graphic.getGeometry());
                                if (gisRadius <= mRadius) {
                                    graphic.setVisible(true);
                                    continue;
                                } else {
                                    graphic.setVisible(false);
                                    continue;
                                }
                            }
                        }
                    }
                }

            }else if(GISHelper.isNCFMap(mObserver)){
                // Every NCF pin uses the cross-or-contain test, whatever its geometry type; a
                // missing model entry is only logged, and the pin is still filtered.
                for (Graphic graphic : mNCFPinLayer.getGraphics()) {
                    List<NCFMapDataItem> mapDataItems = NCFMapData.getNCFMapDataItems(graphic);
                    if (mapDataItems == null || mapDataItems.size() == 0) {
                        Logger.log("Warning", "missing mapDataItem for Graphic");
                    }
                    if(!GeometryEngine.crosses(graphic.getGeometry(),bufferGraphic.getGeometry()) &&
                            !GeometryEngine.contains(bufferGraphic.getGeometry(),graphic.getGeometry())){
                        graphic.setVisible(false);
                    }else{
                        graphic.setVisible(true);
                    }
                    // Runs once per pin, so the observer receives one refreshNCFList notification
                    // for each graphic in the overlay.
                    GenericUtility.notify(mObserver, null, GISLocationService.NotificationMethod.refreshNCFList);
                }
            }
        }
    }

    /**
     * Buffers the geometry by mRadius. It then either reuses the first graphic in the chosen
     * overlay and replaces only its geometry, or adds a new graphic and sets the overlay's
     * renderer. Highlight draws use the filter overlay with a fill that has a higher red
     * component; all other draws use the find-my-location overlay.
     */
    private Graphic addCircleLayer(Geometry point, Boolean mIsHighlightRadius) {
        Polygon geodesicCircle = GeometryEngine.buffer(point, mRadius);
        GraphicsOverlay lOverlay;
        if(mIsHighlightRadius){
            lOverlay = mRadiusFilterGraphicsOverlay;
        }else{
            lOverlay = mRadiusFindMyLocationGraphicsOverlay;
        }
        Graphic    bufferGraphic = null;
        if (lOverlay != null && lOverlay.getGraphics().size() > 0) {
            bufferGraphic = lOverlay.getGraphics().get(0);
            bufferGraphic.setGeometry(null);
            bufferGraphic.setGeometry(geodesicCircle);
        } else {
            //semitransparent gray for line
            SimpleLineSymbol sls = new SimpleLineSymbol();
            sls.setColor(Color.argb(60, 60, 60, 60));
            sls.setWidth(5);
            int fillColor = Color.argb(100, 100, 100, 100);
            if(mIsHighlightRadius){
                fillColor = Color.argb(100, 150, 100, 100);
            }

            SimpleFillSymbol sfs = new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, fillColor, sls);
            bufferGraphic = new Graphic(geodesicCircle);
            if (lOverlay == null) {
                lOverlay = new GraphicsOverlay();
            }
            SimpleRenderer sr = new SimpleRenderer(sfs);
            // The renderer carries the fill and outline, so a reused graphic keeps the style that
            // was set when its overlay was first filled.
            lOverlay.setRenderer(sr);
            lOverlay.getGraphics().add(bufferGraphic);

        }
        return bufferGraphic;
    }

    /**
     * Recomputes the same buffer as addCircleLayer and sets the view to its envelope, with the
     * same guard against NaN or zero extents.
     */
    private void zoomToCircle(Geometry point) {
        if( point == null ||  Double.isNaN(point.getExtent().getXMin()) ||  point.getExtent().getXMin()==0){
            return;
        }else {
            Polygon geodesicCircle = GeometryEngine.buffer(point, mRadius);

            Envelope envelope = geodesicCircle.getExtent();
            Viewpoint viewBounds = new Viewpoint(envelope);
            mMapView.setViewpoint(viewBounds);
        }
    }

    /**
     * Clears only the graphics, so the next draw into this overlay builds a new graphic and
     * reapplies the renderer.
     */
    public void removeFindMyLocationCircle(){
        GraphicsOverlay lOverlay = mRadiusFindMyLocationGraphicsOverlay;
        if (lOverlay != null ) {
            lOverlay.getGraphics().clear();
        }
    }

    /**
     * Same as removeFindMyLocationCircle, for the highlight overlay.
     */
    public void removeFilterCircle(){
        GraphicsOverlay lOverlay = mRadiusFilterGraphicsOverlay;
        if (lOverlay != null ) {
            lOverlay.getGraphics().clear();
        }
    }

    /**
     * Overwrites the radius in meters, then redraws around the live location with pin filtering.
     */
    public void updateFilterRadius(Double radius) {
        this.mRadius = radius;
        drawCircle(true);
    }

    /**
     * Draws a highlight circle around the given geometry without changing pin visibility, and
     * makes the next commit draw without filtering.
     */
    public void updateHighlightRadius(Double radius,Geometry geometry) {
        this.mRadius = radius;
        mFilter=false;
        mIsHighlightRadius = true;
        drawCircle(false,geometry);

    }
    private void updateRadius(Double radius,Geometry geometry) {
        this.mRadius = radius;
        mFilter=true;
        mIsHighlightRadius = false;
        drawCircle(false,geometry);

    }

    /**
     * Redraws around the live location and filters pins only if mFilter is set;
     * drawCircle(boolean) resets the highlight flag, so the find-my-location overlay is used.
     */
    public void commit() {
        drawCircle(mFilter);
    }

    /**
     * Location source that reads no hardware: when started it reports its start point, and after
     * that only what updLocation pushes.
     */
    public class SimulatedLocationDisplayDataSource extends LocationDataSource {

        private Location mLocation;

        public SimulatedLocationDisplayDataSource(Location location) {
            mLocation = location;
        }

        @Override
        protected void onStart() {
            // With a null start this reports no location; the source's current error is passed
            // along as the outcome of the start.
            super.setLastKnownLocation(mLocation);
            super.onStartCompleted(getError());
        }

        @Override
        protected void onStop() {
            // A restarted instance would report null, so GISLocationService makes a fresh instance
            // in init after each stop.
            mLocation = null;
        }

        /**
         * Updates the location of the location data source.
         * @param loc New location.
         */
        public void updLocation(Location loc){
            super.updateLocation(loc);
        }
    }
}
