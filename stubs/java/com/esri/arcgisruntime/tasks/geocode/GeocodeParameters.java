// Stand-in for ArcGIS Runtime's GeocodeParameters: the attributes a geocode should return.
package com.esri.arcgisruntime.tasks.geocode;

import java.util.ArrayList;
import java.util.List;

public class GeocodeParameters {

    private final List<String> mResultAttributeNames = new ArrayList<>();

    public List<String> getResultAttributeNames() {
        return mResultAttributeNames;
    }
}
