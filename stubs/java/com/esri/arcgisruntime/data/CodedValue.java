// Stand-in for ArcGIS Runtime's CodedValue: a code and its name.
package com.esri.arcgisruntime.data;

public class CodedValue {

    private final Object mCode;
    private final String mName;

    CodedValue(Object code, String name) {
        mCode = code;
        mName = name;
    }

    public Object getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }
}
