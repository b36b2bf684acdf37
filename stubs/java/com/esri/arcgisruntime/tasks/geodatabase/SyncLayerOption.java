// Stand-in for ArcGIS Runtime's SyncLayerOption: a layer to sync.
package com.esri.arcgisruntime.tasks.geodatabase;

public class SyncLayerOption {

    private final long mLayerId;

    public SyncLayerOption(long layerId) {
        mLayerId = layerId;
    }

    public long getLayerId() {
        return mLayerId;
    }
}
