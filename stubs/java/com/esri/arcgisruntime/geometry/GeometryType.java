// Stand-in for ArcGIS Runtime's GeometryType.
package com.esri.arcgisruntime.geometry;

public enum GeometryType {
    POINT,
    ENVELOPE,
    MULTIPOINT,
    POLYLINE,
    POLYGON,
    UNKNOWN
}
