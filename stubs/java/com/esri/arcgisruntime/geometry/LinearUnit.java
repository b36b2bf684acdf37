// Stand-in for ArcGIS Runtime's LinearUnit: converts lengths between meters, feet, kilometers and miles.
package com.esri.arcgisruntime.geometry;

public class LinearUnit extends Unit {

    private final LinearUnitId mLinearUnitId;

    public LinearUnit(LinearUnitId linearUnitId) {
        super(linearUnitId.name());
        mLinearUnitId = linearUnitId;
    }

    public LinearUnitId getLinearUnitId() {
        return mLinearUnitId;
    }

    public double convertTo(LinearUnit toUnit, double value) {
        return value * mLinearUnitId.mMeters / toUnit.mLinearUnitId.mMeters;
    }

    public double toMeters(double value) {
        return value * mLinearUnitId.mMeters;
    }

    public double fromMeters(double value) {
        return value / mLinearUnitId.mMeters;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LinearUnit && ((LinearUnit) other).mLinearUnitId == mLinearUnitId;
    }

    @Override
    public int hashCode() {
        return mLinearUnitId.hashCode();
    }
}
