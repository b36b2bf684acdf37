// Stand-in for ArcGIS Runtime's PointCollection: a mutable list of points in one spatial reference.
package com.esri.arcgisruntime.geometry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class PointCollection extends AbstractList<Point> {

    private final SpatialReference mSpatialReference;
    private final List<Point> mPoints = new ArrayList<>();

    public PointCollection(SpatialReference spatialReference) {
        mSpatialReference = spatialReference;
    }

    SpatialReference getSpatialReference() {
        return mSpatialReference;
    }

    @Override
    public Point get(int index) {
        return mPoints.get(index);
    }

    @Override
    public int size() {
        return mPoints.size();
    }

    @Override
    public Point set(int index, Point point) {
        return mPoints.set(index, point);
    }

    @Override
    public void add(int index, Point point) {
        mPoints.add(index, point);
    }

    @Override
    public Point remove(int index) {
        return mPoints.remove(index);
    }
}
