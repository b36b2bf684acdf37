// Stand-in for ArcGIS Runtime's FeatureTemplate: a named kind of feature a table offers to add.
package com.esri.arcgisruntime.data;

public class FeatureTemplate {

    private final String mName;

    FeatureTemplate(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
