// Stand-in for ArcGIS Runtime's EditResult: the object id an applied edit touched, and whether it failed.
package com.esri.arcgisruntime.data;

public class EditResult {

    private final long mObjectId;
    private final boolean mCompletedWithErrors;

    EditResult(long objectId, boolean completedWithErrors) {
        mObjectId = objectId;
        mCompletedWithErrors = completedWithErrors;
    }

    public long getObjectId() {
        return mObjectId;
    }

    public boolean hasCompletedWithErrors() {
        return mCompletedWithErrors;
    }
}
