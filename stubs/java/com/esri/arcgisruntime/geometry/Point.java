// Stand-in for ArcGIS Runtime's Point: x, y and optional z and m.
package com.esri.arcgisruntime.geometry;

import java.util.Collections;
import java.util.List;

public class Point extends Geometry {

    private final double mX;
    private final double mY;
    private final double mZ;
    private final double mM;

    public Point(double x, double y, SpatialReference spatialReference) {
        this(x, y, Double.NaN, Double.NaN, spatialReference);
    }

    Point(double x, double y, double z, double m, SpatialReference spatialReference) {
        super(spatialReference);
        mX = x;
        mY = y;
        mZ = z;
        mM = m;
    }

    public static Point createWithM(double x, double y, double z, double m) {
        return new Point(x, y, z, m, null);
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }

    public double getZ() {
        return mZ;
    }

    public double getM() {
        return mM;
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.POINT;
    }

    @Override
    List<List<Point>> vertices() {
        if (Double.isNaN(mX) || Double.isNaN(mY)) {
            return Collections.emptyList();
        }
        return Collections.singletonList(Collections.singletonList(this));
    }

    @Override
    Geometry withVertices(List<List<Point>> vertices, SpatialReference spatialReference) {
        if (vertices.isEmpty()) {
            return new Point(Double.NaN, Double.NaN, spatialReference);
        }
        Point point = vertices.get(0).get(0);
        return new Point(point.mX, point.mY, point.mZ, point.mM, spatialReference);
    }

    Point moved(double x, double y, SpatialReference spatialReference) {
        return new Point(x, y, mZ, mM, spatialReference);
    }

    @Override
    public String toString() {
        return "Point[x=" + mX + ", y=" + mY + "]";
    }
}
