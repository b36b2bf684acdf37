// Stand-in for ArcGIS Runtime's RangeDomain: a field's minimum and maximum value.
package com.esri.arcgisruntime.data;

public class RangeDomain extends Domain {

    private final Object mMinValue;
    private final Object mMaxValue;

    RangeDomain(Object minValue, Object maxValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
    }

    public Object getMinValue() {
        return mMinValue;
    }

    public Object getMaxValue() {
        return mMaxValue;
    }
}
