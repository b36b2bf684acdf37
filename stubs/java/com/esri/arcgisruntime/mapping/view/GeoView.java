// Stand-in for ArcGIS Runtime's GeoView.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.Unit;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.util.ListenableList;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * A FrameLayout that keeps a viewpoint (a center and a resolution in map units per pixel, fitted to the
 * view's size), graphics overlays and a callout, and identifies graphics and features under a screen point.
 * Scales assume 96 pixels per inch. Before the view has a size, an extent it is asked to show is kept as it
 * is and fitted once the size is known.
 */
public abstract class GeoView extends FrameLayout {

    private static final double METERS_PER_DEGREE = 111319.49079327357;
    private static final double PIXELS_PER_METER = 96 * 39.37;

    private static final class OverlayList extends AbstractList<GraphicsOverlay> implements ListenableList<GraphicsOverlay> {

        private final List<GraphicsOverlay> mOverlays = new ArrayList<>();

        @Override
        public GraphicsOverlay get(int index) {
            return mOverlays.get(index);
        }

        @Override
        public int size() {
            return mOverlays.size();
        }

        @Override
        public void add(int index, GraphicsOverlay overlay) {
            mOverlays.add(index, overlay);
        }

        @Override
        public GraphicsOverlay set(int index, GraphicsOverlay overlay) {
            return mOverlays.set(index, overlay);
        }

        @Override
        public GraphicsOverlay remove(int index) {
            return mOverlays.remove(index);
        }
    }

    private final OverlayList mGraphicsOverlays = new OverlayList();
    private final List<ViewpointChangedListener> mViewpointChangedListeners = new ArrayList<>();
    private Callout mCallout;
    private Point mCenter;
    private double mResolution = Double.NaN;
    private Envelope mPendingExtent;
    private boolean mNotifying;

    public GeoView(Context context) {
        super(context);
    }

    public GeoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    abstract SpatialReference viewSpatialReference();

    /**
     * The extent shown before any viewpoint is set, or null.
     */
    abstract Envelope initialExtent();

    public ListenableList<GraphicsOverlay> getGraphicsOverlays() {
        return mGraphicsOverlays;
    }

    public Callout getCallout() {
        if (mCallout == null) {
            mCallout = new Callout(this);
        }
        return mCallout;
    }

    public Viewpoint getCurrentViewpoint(Viewpoint.Type type) {
        if (!hasViewpoint()) {
            return null;
        }
        if (type == Viewpoint.Type.CENTER_AND_SCALE) {
            return new Viewpoint(mCenter, resolution() * metersPerUnit() * PIXELS_PER_METER);
        }
        return new Viewpoint(visibleExtent());
    }

    public void setViewpoint(Viewpoint viewpoint) {
        if (viewpoint == null || viewpoint.getTargetGeometry() == null) {
            return;
        }
        if (viewpoint.getTargetGeometry() instanceof Point && !Double.isNaN(viewpoint.getTargetScale())) {
            showCenter((Point) viewpoint.getTargetGeometry(), viewpoint.getTargetScale());
        } else {
            showGeometry(viewpoint.getTargetGeometry(), 0);
        }
    }

    public ListenableFuture<Boolean> setViewpointAsync(Viewpoint viewpoint) {
        setViewpoint(viewpoint);
        return CompletedFuture.of(true);
    }

    public ListenableFuture<IdentifyGraphicsOverlayResult> identifyGraphicsOverlayAsync(GraphicsOverlay graphicsOverlay,
            android.graphics.Point screenPoint, double tolerance, boolean returnPopupsOnly, int maximumResults) {
        List<Graphic> graphics = new ArrayList<>();
        Envelope area = tapArea(screenPoint, tolerance);
        if (area != null && graphicsOverlay.isVisible()) {
            List<Graphic> all = graphicsOverlay.getGraphics();
            for (int i = all.size() - 1; i >= 0 && graphics.size() < maximumResults; i--) {
                Graphic graphic = all.get(i);
                if (graphic.isVisible() && graphic.getGeometry() != null && GeometryEngine.intersects(area, graphic.getGeometry())) {
                    graphics.add(graphic);
                }
            }
        }
        return CompletedFuture.of(new IdentifyGraphicsOverlayResult(graphicsOverlay, graphics));
    }

    public ListenableFuture<IdentifyLayerResult> identifyLayerAsync(Layer layer, android.graphics.Point screenPoint,
            double tolerance, boolean returnPopupsOnly, int maximumResults) {
        List<GeoElement> elements = new ArrayList<>();
        Envelope area = tapArea(screenPoint, tolerance);
        if (area != null && layer instanceof FeatureLayer && layer.isVisible()) {
            QueryParameters query = new QueryParameters();
            query.setGeometry(area);
            query.setMaxFeatures(maximumResults);
            query.setOutSpatialReference(viewSpatialReference());
            try {
                FeatureQueryResult result = ((FeatureLayer) layer).getFeatureTable().queryFeaturesAsync(query).get();
                for (Feature feature : result) {
                    elements.add(feature);
                }
            } catch (InterruptedException | ExecutionException e) {
                return CompletedFuture.failed(e.getCause() != null ? e.getCause() : e);
            }
        }
        return CompletedFuture.of(new IdentifyLayerResult(layer, elements));
    }

    public void addViewpointChangedListener(ViewpointChangedListener listener) {
        mViewpointChangedListeners.add(listener);
    }

    public boolean isNavigating() {
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void dispose() {
        mViewpointChangedListeners.clear();
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (mPendingExtent != null && width > 0 && height > 0) {
            showGeometry(mPendingExtent, 0);
        }
    }

    /**
     * Shows the geometry's extent, with a margin of padding dp on each side.
     */
    void showGeometry(Geometry geometry, double padding) {
        Envelope extent = project(geometry).getExtent();
        if (Double.isNaN(extent.getXMin())) {
            return;
        }
        mCenter = extent.getCenter();
        if (getWidth() > 0 && getHeight() > 0) {
            double margin = 2 * padding * getResources().getDisplayMetrics().density;
            double width = Math.max(1, getWidth() - margin);
            double height = Math.max(1, getHeight() - margin);
            double resolution = Math.max((extent.getXMax() - extent.getXMin()) / width, (extent.getYMax() - extent.getYMin()) / height);
            if (resolution > 0 || Double.isNaN(mResolution)) {
                mResolution = resolution > 0 ? resolution : 1;
            }
            mPendingExtent = null;
        } else {
            mPendingExtent = extent;
            mResolution = Double.NaN;
        }
        viewpointChanged();
    }

    void showCenter(Point center, double scale) {
        mCenter = (Point) project(center);
        if (!Double.isNaN(scale) && scale > 0) {
            mResolution = scale / (metersPerUnit() * PIXELS_PER_METER);
            mPendingExtent = null;
        } else if (Double.isNaN(mResolution) && mPendingExtent == null) {
            mResolution = 1;
        }
        viewpointChanged();
    }

    /**
     * Moves the map with the finger: a drag by (dx, dy) pixels.
     */
    void pan(float dx, float dy) {
        if (!hasViewpoint()) {
            return;
        }
        double resolution = resolution();
        mCenter = new Point(mCenter.getX() + dx * resolution, mCenter.getY() - dy * resolution, mCenter.getSpatialReference());
        mResolution = resolution;
        mPendingExtent = null;
        viewpointChanged();
    }

    /**
     * Zooms in by the factor (out when it is below 1), keeping the map point under (x, y) in place.
     */
    void zoom(double factor, float x, float y) {
        if (!hasViewpoint() || factor <= 0) {
            return;
        }
        Point anchor = toLocation(x, y);
        double resolution = resolution() / factor;
        mCenter = new Point(anchor.getX() - (x - getWidth() / 2.0) * resolution, anchor.getY() + (y - getHeight() / 2.0) * resolution,
                mCenter.getSpatialReference());
        mResolution = resolution;
        mPendingExtent = null;
        viewpointChanged();
    }

    /**
     * The map point under a screen pixel, or null before there is a viewpoint.
     */
    Point toLocation(float x, float y) {
        if (!hasViewpoint()) {
            return null;
        }
        double resolution = resolution();
        return new Point(mCenter.getX() + (x - getWidth() / 2.0) * resolution, mCenter.getY() - (y - getHeight() / 2.0) * resolution,
                mCenter.getSpatialReference());
    }

    android.graphics.Point toScreen(Point location) {
        if (!hasViewpoint() || location == null) {
            return null;
        }
        Point point = (Point) project(location);
        double resolution = resolution();
        return new android.graphics.Point((int) Math.round(getWidth() / 2.0 + (point.getX() - mCenter.getX()) / resolution),
                (int) Math.round(getHeight() / 2.0 - (point.getY() - mCenter.getY()) / resolution));
    }

    Envelope visibleExtent() {
        if (!hasViewpoint()) {
            return null;
        }
        if ((getWidth() == 0 || getHeight() == 0) && mPendingExtent != null) {
            return mPendingExtent;
        }
        double halfWidth = getWidth() / 2.0 * resolution();
        double halfHeight = getHeight() / 2.0 * resolution();
        return new Envelope(mCenter.getX() - halfWidth, mCenter.getY() - halfHeight, mCenter.getX() + halfWidth, mCenter.getY() + halfHeight,
                mCenter.getSpatialReference());
    }

    private boolean hasViewpoint() {
        if (mCenter == null) {
            Envelope initial = initialExtent();
            if (initial == null || Double.isNaN(initial.getXMin())) {
                return false;
            }
            boolean notifying = mNotifying;
            mNotifying = true;
            showGeometry(initial, 0);
            mNotifying = notifying;
        }
        return mCenter != null;
    }

    private double resolution() {
        if (!Double.isNaN(mResolution)) {
            return mResolution;
        }
        if (mPendingExtent != null) {
            double resolution = Math.max((mPendingExtent.getXMax() - mPendingExtent.getXMin()) / Math.max(1, getWidth()),
                    (mPendingExtent.getYMax() - mPendingExtent.getYMin()) / Math.max(1, getHeight()));
            if (resolution > 0) {
                return resolution;
            }
        }
        return 1;
    }

    private double metersPerUnit() {
        SpatialReference spatialReference = mCenter != null ? mCenter.getSpatialReference() : viewSpatialReference();
        if (spatialReference == null) {
            return 1;
        }
        Unit unit = spatialReference.getUnit();
        return unit instanceof LinearUnit ? ((LinearUnit) unit).toMeters(1) : METERS_PER_DEGREE;
    }

    private Geometry project(Geometry geometry) {
        SpatialReference spatialReference = viewSpatialReference();
        return spatialReference == null ? geometry : GeometryEngine.project(geometry, spatialReference);
    }

    private Envelope tapArea(android.graphics.Point screenPoint, double tolerance) {
        Point location = toLocation(screenPoint.x, screenPoint.y);
        if (location == null) {
            return null;
        }
        double distance = tolerance * getResources().getDisplayMetrics().density * resolution();
        return new Envelope(location.getX() - distance, location.getY() - distance, location.getX() + distance, location.getY() + distance,
                location.getSpatialReference());
    }

    /**
     * Called when the map's spatial reference may have changed: the center moves into it, keeping the scale.
     */
    void spatialReferenceChanged() {
        if (mCenter != null && viewSpatialReference() != null && !viewSpatialReference().equals(mCenter.getSpatialReference())) {
            double scale = resolution() * metersPerUnit() * PIXELS_PER_METER;
            mCenter = (Point) GeometryEngine.project(mCenter, viewSpatialReference());
            if (mPendingExtent != null) {
                mPendingExtent = GeometryEngine.project(mPendingExtent, viewSpatialReference()).getExtent();
            } else {
                mResolution = scale / (metersPerUnit() * PIXELS_PER_METER);
            }
        }
    }

    private void viewpointChanged() {
        if (mCallout != null) {
            mCallout.place();
        }
        if (mNotifying) {
            return;
        }
        mNotifying = true;
        try {
            ViewpointChangedEvent event = new ViewpointChangedEvent(this);
            for (ViewpointChangedListener listener : new ArrayList<>(mViewpointChangedListeners)) {
                listener.viewpointChanged(event);
            }
        } finally {
            mNotifying = false;
        }
    }
}
