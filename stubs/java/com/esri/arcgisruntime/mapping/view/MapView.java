// Stand-in for ArcGIS Runtime's MapView.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.mapping.ArcGISMap;

/**
 * The GeoView that shows an ArcGISMap (inflatable from layouts). It converts between screen pixels and map
 * points, navigates to centers and geometries, and has a location display. Nothing is drawn; the view holds
 * what the code gives it.
 */
public class MapView extends GeoView {

    public interface OnTouchListener extends View.OnTouchListener {

        boolean onSingleTapConfirmed(MotionEvent event);

        boolean onDoubleTap(MotionEvent event);

        void onLongPress(MotionEvent event);

        boolean onScroll(MotionEvent from, MotionEvent to, float distanceX, float distanceY);

        boolean onUp(MotionEvent event);

        boolean onRotate(MotionEvent event, double rotationAngle);

        boolean onScale(ScaleGestureDetector detector);

        boolean onScaleBegin(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);

        boolean onMultiPointerTap(MotionEvent event);

        boolean onDoubleTouchDrag(MotionEvent event);

        boolean onFling(MotionEvent from, MotionEvent to, float velocityX, float velocityY);
    }

    private ArcGISMap mMap;
    private LocationDisplay mLocationDisplay;
    private SketchEditor mSketchEditor;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    SpatialReference viewSpatialReference() {
        return getSpatialReference();
    }

    @Override
    Envelope initialExtent() {
        return mMap == null ? null : mMap.getFullExtent();
    }

    public ArcGISMap getMap() {
        return mMap;
    }

    /**
     * Loads the map; a viewpoint already set is kept, moved into the map's spatial reference.
     */
    public void setMap(ArcGISMap map) {
        mMap = map;
        if (map != null) {
            map.loadAsync();
            spatialReferenceChanged();
        }
    }

    public SpatialReference getSpatialReference() {
        return mMap == null ? null : mMap.getSpatialReference();
    }

    public Polygon getVisibleArea() {
        Envelope extent = visibleExtent();
        if (extent == null) {
            return null;
        }
        PointCollection corners = new PointCollection(extent.getSpatialReference());
        corners.add(new Point(extent.getXMin(), extent.getYMin(), extent.getSpatialReference()));
        corners.add(new Point(extent.getXMin(), extent.getYMax(), extent.getSpatialReference()));
        corners.add(new Point(extent.getXMax(), extent.getYMax(), extent.getSpatialReference()));
        corners.add(new Point(extent.getXMax(), extent.getYMin(), extent.getSpatialReference()));
        return new Polygon(corners);
    }

    public Point screenToLocation(android.graphics.Point screenPoint) {
        return toLocation(screenPoint.x, screenPoint.y);
    }

    public android.graphics.Point locationToScreen(Point location) {
        return toScreen(location);
    }

    public LocationDisplay getLocationDisplay() {
        if (mLocationDisplay == null) {
            mLocationDisplay = new LocationDisplay(this);
        }
        return mLocationDisplay;
    }

    public SketchEditor getSketchEditor() {
        return mSketchEditor;
    }

    public void setSketchEditor(SketchEditor sketchEditor) {
        mSketchEditor = sketchEditor;
        if (sketchEditor != null) {
            sketchEditor.setMapView(this);
        }
    }

    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center) {
        showCenter(center, Double.NaN);
        return CompletedFuture.of(true);
    }

    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center, double scale) {
        showCenter(center, scale);
        return CompletedFuture.of(true);
    }

    public ListenableFuture<Boolean> setViewpointGeometryAsync(Geometry geometry) {
        showGeometry(geometry, 0);
        return CompletedFuture.of(true);
    }

    /**
     * Shows the geometry with a margin of padding dp around it.
     */
    public ListenableFuture<Boolean> setViewpointGeometryAsync(Geometry geometry, double padding) {
        showGeometry(geometry, padding);
        return CompletedFuture.of(true);
    }
}
