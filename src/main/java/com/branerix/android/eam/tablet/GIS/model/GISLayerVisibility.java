package com.branerix.android.eam.tablet.GIS.model;

import android.graphics.Bitmap;

import com.esri.arcgisruntime.layers.FeatureLayer;

/**
 * A class holding the GIS layer's metadata object
 */
public class GISLayerVisibility {
    public FeatureLayer featureLayer;
    public String layerid;
    public String name;
    public Boolean visible;
    public Boolean enabled;
    public Bitmap image;
    /**
     * The Booleans start null rather than false, and layerInteraction starts at 0.
     */
    public int layerInteraction;
}
