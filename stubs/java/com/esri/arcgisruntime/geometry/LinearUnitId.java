// Stand-in for ArcGIS Runtime's LinearUnitId, with each unit's length in meters.
package com.esri.arcgisruntime.geometry;

public enum LinearUnitId {
    METERS(1.0),
    FEET(0.3048),
    KILOMETERS(1000.0),
    MILES(1609.344);

    final double mMeters;

    LinearUnitId(double meters) {
        mMeters = meters;
    }
}
