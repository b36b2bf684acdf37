package com.branerix.android.eam.tablet.GIS.model;

import com.esri.arcgisruntime.data.ArcGISFeature;

/**
 *  A class to hold data for a single feature item
 */
public class FeatureSelectionItem {

    public ArcGISFeature feature;
    public String key;
    public String forcedCode;
    public String forcedDescription;

    /**
     * All fields start null, and the caller assigns them after construction.
     */
    public FeatureSelectionItem() {
    }
}
