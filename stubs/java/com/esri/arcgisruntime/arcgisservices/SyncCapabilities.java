// Stand-in for ArcGIS Runtime's SyncCapabilities of a feature service.
package com.esri.arcgisruntime.arcgisservices;

public class SyncCapabilities {

    private final boolean mSupportsSyncModelLayer;

    public SyncCapabilities(boolean supportsSyncModelLayer) {
        mSupportsSyncModelLayer = supportsSyncModelLayer;
    }

    public boolean isSupportsSyncModelLayer() {
        return mSupportsSyncModelLayer;
    }
}
