// Stand-in for ArcGIS Runtime's SyncGeodatabaseParameters: the layers and direction of a sync.
package com.esri.arcgisruntime.tasks.geodatabase;

import java.util.ArrayList;
import java.util.List;

public class SyncGeodatabaseParameters {

    public enum SyncDirection {
        UPLOAD,
        DOWNLOAD,
        BIDIRECTIONAL
    }

    private final List<SyncLayerOption> mLayerOptions = new ArrayList<>();
    private SyncDirection mSyncDirection = SyncDirection.BIDIRECTIONAL;
    private boolean mRollbackOnFailure = true;

    public List<SyncLayerOption> getLayerOptions() {
        return mLayerOptions;
    }

    public void setSyncDirection(SyncDirection syncDirection) {
        mSyncDirection = syncDirection;
    }

    SyncDirection getSyncDirection() {
        return mSyncDirection;
    }

    public void setRollbackOnFailure(boolean rollbackOnFailure) {
        mRollbackOnFailure = rollbackOnFailure;
    }
}
