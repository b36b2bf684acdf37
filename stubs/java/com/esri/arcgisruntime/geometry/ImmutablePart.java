// Stand-in for ArcGIS Runtime's ImmutablePart: one part's vertices, iterated as segments.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImmutablePart implements Iterable<Segment> {

    private final List<Point> mPoints;
    private final boolean mClosed;

    ImmutablePart(List<Point> points, boolean closed) {
        mPoints = points;
        mClosed = closed;
    }

    public ImmutablePointCollection getPoints() {
        return new ImmutablePointCollection(mPoints);
    }

    public Point getPoint(int index) {
        return mPoints.get(index);
    }

    public int getPointCount() {
        return mPoints.size();
    }

    @Override
    public Iterator<Segment> iterator() {
        List<Segment> segments = new ArrayList<>();
        for (int i = 1; i < mPoints.size(); i++) {
            segments.add(new Segment(mPoints.get(i - 1), mPoints.get(i)));
        }
        if (mClosed && mPoints.size() > 2) {
            segments.add(new Segment(mPoints.get(mPoints.size() - 1), mPoints.get(0)));
        }
        return segments.iterator();
    }
}
