// Stand-in for ArcGIS Runtime's MultipointBuilder: collects points, then builds a Multipoint.
package com.esri.arcgisruntime.geometry;

public class MultipointBuilder extends GeometryBuilder {

    private final PointCollection mPoints;

    public MultipointBuilder(SpatialReference spatialReference) {
        mPoints = new PointCollection(spatialReference);
    }

    public PointCollection getPoints() {
        return mPoints;
    }

    @Override
    public Multipoint toGeometry() {
        return new Multipoint(mPoints, mPoints.getSpatialReference());
    }
}
