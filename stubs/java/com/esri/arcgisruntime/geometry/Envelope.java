// Stand-in for ArcGIS Runtime's Envelope: an axis-aligned rectangle (NaN bounds when empty).
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Envelope extends Geometry {

    private final double mXMin;
    private final double mYMin;
    private final double mXMax;
    private final double mYMax;

    public Envelope(double x1, double y1, double x2, double y2, SpatialReference spatialReference) {
        super(spatialReference);
        mXMin = Math.min(x1, x2);
        mYMin = Math.min(y1, y2);
        mXMax = Math.max(x1, x2);
        mYMax = Math.max(y1, y2);
    }

    public Envelope(Point min, Point max) {
        this(min.getX(), min.getY(), max.getX(), max.getY(), min.getSpatialReference());
    }

    public double getXMin() {
        return mXMin;
    }

    public double getYMin() {
        return mYMin;
    }

    public double getXMax() {
        return mXMax;
    }

    public double getYMax() {
        return mYMax;
    }

    public Point getCenter() {
        return new Point((mXMin + mXMax) / 2, (mYMin + mYMax) / 2, getSpatialReference());
    }

    @Override
    public Envelope getExtent() {
        return this;
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.ENVELOPE;
    }

    @Override
    List<List<Point>> vertices() {
        if (Double.isNaN(mXMin) || Double.isNaN(mYMin)) {
            return Collections.emptyList();
        }
        List<Point> ring = new ArrayList<>();
        ring.add(new Point(mXMin, mYMin, getSpatialReference()));
        ring.add(new Point(mXMin, mYMax, getSpatialReference()));
        ring.add(new Point(mXMax, mYMax, getSpatialReference()));
        ring.add(new Point(mXMax, mYMin, getSpatialReference()));
        return Collections.singletonList(ring);
    }

    @Override
    Geometry withVertices(List<List<Point>> vertices, SpatialReference spatialReference) {
        return new Polygon(vertices, spatialReference).getExtent();
    }

    @Override
    public String toString() {
        return "Envelope[" + mXMin + ", " + mYMin + ", " + mXMax + ", " + mYMax + "]";
    }
}
