// Stand-in for ArcGIS Runtime's Multipart: the parts of a polyline or polygon.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Multipart extends Geometry {

    private final List<List<Point>> mParts;

    Multipart(List<List<Point>> parts, SpatialReference spatialReference) {
        super(spatialReference);
        List<List<Point>> copy = new ArrayList<>();
        for (List<Point> part : parts) {
            copy.add(Collections.unmodifiableList(new ArrayList<>(part)));
        }
        mParts = Collections.unmodifiableList(copy);
    }

    public ImmutablePartCollection getParts() {
        return new ImmutablePartCollection(mParts, this instanceof Polygon);
    }

    @Override
    List<List<Point>> vertices() {
        return mParts;
    }
}
