// Stand-in for ArcGIS Runtime's ImmutablePartCollection: the parts of a polyline or polygon.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImmutablePartCollection implements Iterable<ImmutablePart> {

    private final List<ImmutablePart> mParts = new ArrayList<>();

    ImmutablePartCollection(List<List<Point>> parts, boolean closed) {
        for (List<Point> part : parts) {
            mParts.add(new ImmutablePart(part, closed));
        }
    }

    public ImmutablePart get(int index) {
        return mParts.get(index);
    }

    public int size() {
        return mParts.size();
    }

    @Override
    public Iterator<ImmutablePart> iterator() {
        return mParts.iterator();
    }
}
