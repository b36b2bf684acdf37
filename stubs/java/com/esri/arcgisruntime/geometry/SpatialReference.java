// Stand-in for ArcGIS Runtime's SpatialReference.
package com.esri.arcgisruntime.geometry;

/**
 * A WKID. 4326 (and the other common geographic WKIDs) is in degrees; everything else is taken as projected
 * in meters. Equal WKIDs are equal references.
 */
public class SpatialReference {

    private final int mWkid;

    private SpatialReference(int wkid) {
        mWkid = wkid;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid);
    }

    public int getWkid() {
        return mWkid;
    }

    public Unit getUnit() {
        if (isGeographic()) {
            return new Unit("Degree");
        }
        return new LinearUnit(LinearUnitId.METERS);
    }

    boolean isGeographic() {
        return mWkid == 4326 || mWkid == 4269 || mWkid == 4258 || mWkid == 4283;
    }

    boolean isWebMercator() {
        return mWkid == 3857 || mWkid == 102100 || mWkid == 102113 || mWkid == 900913;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SpatialReference && ((SpatialReference) other).mWkid == mWkid;
    }

    @Override
    public int hashCode() {
        return mWkid;
    }
}
