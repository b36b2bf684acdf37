// Stand-in for ArcGIS Runtime's Segment: a straight line between two vertices of a part.
package com.esri.arcgisruntime.geometry;

public class Segment {

    private final Point mStartPoint;
    private final Point mEndPoint;

    Segment(Point startPoint, Point endPoint) {
        mStartPoint = startPoint;
        mEndPoint = endPoint;
    }

    Point getStartPoint() {
        return mStartPoint;
    }

    Point getEndPoint() {
        return mEndPoint;
    }
}
