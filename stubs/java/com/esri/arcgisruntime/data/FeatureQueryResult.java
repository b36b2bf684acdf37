// Stand-in for ArcGIS Runtime's FeatureQueryResult: the features a query found.
package com.esri.arcgisruntime.data;

import java.util.Iterator;
import java.util.List;

public class FeatureQueryResult implements Iterable<Feature> {

    private final List<Feature> mFeatures;

    FeatureQueryResult(List<Feature> features) {
        mFeatures = features;
    }

    @Override
    public Iterator<Feature> iterator() {
        return mFeatures.iterator();
    }
}
