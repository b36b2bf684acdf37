// Stand-in for ArcGIS Runtime's GenerateGeodatabaseParameters.
package com.esri.arcgisruntime.tasks.geodatabase;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;

/**
 * The layers, extent and spatial reference of a geodatabase to generate.
 */
public class GenerateGeodatabaseParameters {

    private final List<GenerateLayerOption> mLayerOptions = new ArrayList<>();
    private final Geometry mExtent;
    private boolean mReturnAttachments = true;
    private SpatialReference mOutSpatialReference;

    GenerateGeodatabaseParameters(Geometry extent) {
        mExtent = extent;
        mOutSpatialReference = extent == null ? null : extent.getSpatialReference();
    }

    public List<GenerateLayerOption> getLayerOptions() {
        return mLayerOptions;
    }

    public void setReturnAttachments(boolean returnAttachments) {
        mReturnAttachments = returnAttachments;
    }

    public void setOutSpatialReference(SpatialReference outSpatialReference) {
        mOutSpatialReference = outSpatialReference;
    }

    SpatialReference getOutSpatialReference() {
        return mOutSpatialReference;
    }
}
