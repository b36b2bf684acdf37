// Stand-in for ArcGIS Runtime's Geometry: immutable coordinates in a spatial reference.
package com.esri.arcgisruntime.geometry;

import com.esri.arcgisruntime.io.JsonSerializable;

import java.util.List;

public abstract class Geometry implements JsonSerializable {

    private final SpatialReference mSpatialReference;

    Geometry(SpatialReference spatialReference) {
        mSpatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return mSpatialReference;
    }

    public abstract GeometryType getGeometryType();

    /**
     * The vertices, part by part (an envelope is one closed-by-implication ring).
     */
    abstract List<List<Point>> vertices();

    /**
     * A geometry of the same kind with these vertices.
     */
    abstract Geometry withVertices(List<List<Point>> vertices, SpatialReference spatialReference);

    public Envelope getExtent() {
        double xMin = Double.NaN, yMin = Double.NaN, xMax = Double.NaN, yMax = Double.NaN;
        for (List<Point> part : vertices()) {
            for (Point point : part) {
                xMin = Double.isNaN(xMin) ? point.getX() : Math.min(xMin, point.getX());
                yMin = Double.isNaN(yMin) ? point.getY() : Math.min(yMin, point.getY());
                xMax = Double.isNaN(xMax) ? point.getX() : Math.max(xMax, point.getX());
                yMax = Double.isNaN(yMax) ? point.getY() : Math.max(yMax, point.getY());
            }
        }
        return new Envelope(xMin, yMin, xMax, yMax, mSpatialReference);
    }

    boolean isEmpty() {
        for (List<Point> part : vertices()) {
            if (!part.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
