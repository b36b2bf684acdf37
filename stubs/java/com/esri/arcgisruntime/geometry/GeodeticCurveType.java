// Stand-in for ArcGIS Runtime's GeodeticCurveType; the stand-in measures every curve type on a sphere.
package com.esri.arcgisruntime.geometry;

public enum GeodeticCurveType {
    NORMAL_SECTION
}
