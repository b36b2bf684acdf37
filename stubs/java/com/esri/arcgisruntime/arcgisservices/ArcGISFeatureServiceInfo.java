// Stand-in for ArcGIS Runtime's ArcGISFeatureServiceInfo: a feature service's layers, extent and sync abilities.
package com.esri.arcgisruntime.arcgisservices;

import com.esri.arcgisruntime.geometry.Envelope;

import java.util.List;

public class ArcGISFeatureServiceInfo {

    private final List<IdInfo> mLayerInfos;
    private final Envelope mFullExtent;
    private final SyncCapabilities mSyncCapabilities;
    private final boolean mVersionedData;

    public ArcGISFeatureServiceInfo(List<IdInfo> layerInfos, Envelope fullExtent, SyncCapabilities syncCapabilities, boolean versionedData) {
        mLayerInfos = layerInfos;
        mFullExtent = fullExtent;
        mSyncCapabilities = syncCapabilities;
        mVersionedData = versionedData;
    }

    public List<IdInfo> getLayerInfos() {
        return mLayerInfos;
    }

    public Envelope getFullExtent() {
        return mFullExtent;
    }

    public SyncCapabilities getSyncCapabilities() {
        return mSyncCapabilities;
    }

    public boolean hasVersionedData() {
        return mVersionedData;
    }
}
