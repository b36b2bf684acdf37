// Stand-in for ArcGIS Runtime's SpatialReferences: the WGS84 (4326) and Web Mercator (3857) references.
package com.esri.arcgisruntime.geometry;

public final class SpatialReferences {

    private SpatialReferences() {
    }

    public static SpatialReference getWgs84() {
        return SpatialReference.create(4326);
    }

    public static SpatialReference getWebMercator() {
        return SpatialReference.create(3857);
    }
}
