// Stand-in for ArcGIS Runtime's EstimateTileCacheSizeResult.
package com.esri.arcgisruntime.tasks.tilecache;

public class EstimateTileCacheSizeResult {

    private final long mFileSize;

    EstimateTileCacheSizeResult(long fileSize) {
        mFileSize = fileSize;
    }

    public long getFileSize() {
        return mFileSize;
    }
}
