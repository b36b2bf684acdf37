// Stand-in for ArcGIS Runtime's SketchEditor.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.ImmutablePart;
import com.esri.arcgisruntime.geometry.Multipart;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one point, line or polygon on a map view: vertices come from the geometry it starts with, from
 * replaceGeometry and insertVertexAfterSelectedVertex, and from taps on the map (see
 * DefaultMapViewOnTouchListener). Every change can be undone and redone. The vertices are kept in the map
 * view's spatial reference.
 */
public class SketchEditor {

    private MapView mMapView;
    private SketchCreationMode mCreationMode;
    private boolean mStarted;
    private List<Point> mVertices = new ArrayList<>();
    private int mSelectedVertex = -1;
    private final List<List<Point>> mUndo = new ArrayList<>();
    private final List<List<Point>> mRedo = new ArrayList<>();
    private final List<SketchGeometryChangedListener> mListeners = new ArrayList<>();

    void setMapView(MapView mapView) {
        mMapView = mapView;
    }

    public void start(SketchCreationMode creationMode) {
        start(null, creationMode);
    }

    public void start(Geometry geometry, SketchCreationMode creationMode) {
        mCreationMode = creationMode;
        mStarted = true;
        mUndo.clear();
        mRedo.clear();
        mVertices = vertices(geometry);
        mSelectedVertex = mVertices.size() - 1;
    }

    public void stop() {
        mStarted = false;
        mVertices = new ArrayList<>();
        mSelectedVertex = -1;
        mUndo.clear();
        mRedo.clear();
    }

    boolean isStarted() {
        return mStarted;
    }

    public void addGeometryChangedListener(SketchGeometryChangedListener listener) {
        mListeners.add(listener);
    }

    public boolean canUndo() {
        return mStarted && !mUndo.isEmpty();
    }

    public boolean canRedo() {
        return mStarted && !mRedo.isEmpty();
    }

    public void undo() {
        if (canUndo()) {
            mRedo.add(mVertices);
            mVertices = mUndo.remove(mUndo.size() - 1);
            mSelectedVertex = mVertices.size() - 1;
            changed();
        }
    }

    public void redo() {
        if (canRedo()) {
            mUndo.add(mVertices);
            mVertices = mRedo.remove(mRedo.size() - 1);
            mSelectedVertex = mVertices.size() - 1;
            changed();
        }
    }

    /**
     * A point sketch has one vertex, a line at least two, a polygon at least three.
     */
    public boolean isSketchValid() {
        if (!mStarted || mCreationMode == null) {
            return false;
        }
        switch (mCreationMode) {
            case POINT:
                return mVertices.size() == 1;
            case POLYLINE:
                return mVertices.size() >= 2;
            default:
                return mVertices.size() >= 3;
        }
    }

    public void replaceGeometry(Geometry geometry) {
        if (!mStarted) {
            return;
        }
        edit(vertices(geometry));
        mSelectedVertex = mVertices.size() - 1;
        changed();
    }

    public void insertVertexAfterSelectedVertex(Point point) {
        if (!mStarted) {
            return;
        }
        List<Point> vertices = new ArrayList<>(mVertices);
        Point vertex = toMap(point);
        if (mCreationMode == SketchCreationMode.POINT) {
            vertices.clear();
            vertices.add(vertex);
            mSelectedVertex = 0;
        } else {
            mSelectedVertex = mSelectedVertex + 1;
            vertices.add(mSelectedVertex, vertex);
        }
        edit(vertices);
        changed();
    }

    public Geometry getGeometry() {
        if (mVertices.isEmpty()) {
            return null;
        }
        if (mCreationMode == SketchCreationMode.POINT) {
            return mVertices.get(0);
        }
        PointCollection points = new PointCollection(mVertices.get(0).getSpatialReference());
        points.addAll(mVertices);
        return mCreationMode == SketchCreationMode.POLYGON ? new Polygon(points) : new Polyline(points);
    }

    private void edit(List<Point> vertices) {
        mUndo.add(mVertices);
        mRedo.clear();
        mVertices = vertices;
    }

    private List<Point> vertices(Geometry geometry) {
        List<Point> vertices = new ArrayList<>();
        if (geometry instanceof Point) {
            vertices.add(toMap((Point) geometry));
        } else if (geometry instanceof Multipart && ((Multipart) geometry).getParts().size() > 0) {
            ImmutablePart part = ((Multipart) geometry).getParts().get(0);
            for (Point point : part.getPoints()) {
                vertices.add(toMap(point));
            }
        }
        return vertices;
    }

    private Point toMap(Point point) {
        SpatialReference spatialReference = mMapView == null ? null : mMapView.getSpatialReference();
        return spatialReference == null ? point : (Point) GeometryEngine.project(point, spatialReference);
    }

    private void changed() {
        SketchGeometryChangedEvent event = new SketchGeometryChangedEvent(this);
        for (SketchGeometryChangedListener listener : new ArrayList<>(mListeners)) {
            listener.geometryChanged(event);
        }
    }
}
