// Stand-in for ArcGIS Runtime's GenerateLayerOption: a layer to put into a generated geodatabase.
package com.esri.arcgisruntime.tasks.geodatabase;

public class GenerateLayerOption {

    private final long mLayerId;

    GenerateLayerOption(long layerId) {
        mLayerId = layerId;
    }

    public long getLayerId() {
        return mLayerId;
    }
}
