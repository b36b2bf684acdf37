// Stand-in for ArcGIS Runtime's ProximityResult: the nearest coordinate found by GeometryEngine.nearestCoordinate.
package com.esri.arcgisruntime.geometry;

public class ProximityResult {

    private final Point mCoordinate;

    ProximityResult(Point coordinate) {
        mCoordinate = coordinate;
    }

    public Point getCoordinate() {
        return mCoordinate;
    }
}
