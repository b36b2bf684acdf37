// Stand-in for ArcGIS Runtime's ImmutablePointCollection: the vertices of one part.
package com.esri.arcgisruntime.geometry;

import java.util.Iterator;
import java.util.List;

public class ImmutablePointCollection implements Iterable<Point> {

    private final List<Point> mPoints;

    ImmutablePointCollection(List<Point> points) {
        mPoints = points;
    }

    @Override
    public Iterator<Point> iterator() {
        return mPoints.iterator();
    }
}
