// Stand-in for ArcGIS Runtime's EstimateTileCacheSizeJob.
package com.esri.arcgisruntime.tasks.tilecache;

import com.esri.arcgisruntime.concurrent.Job;

/**
 * The export writes an empty tile package (there are no service tiles), so the estimate is 0 bytes.
 */
public class EstimateTileCacheSizeJob extends Job {

    private EstimateTileCacheSizeResult mResult;

    EstimateTileCacheSizeJob() {
    }

    @Override
    protected void execute() {
        mResult = new EstimateTileCacheSizeResult(0);
    }

    public EstimateTileCacheSizeResult getResult() {
        return mResult;
    }
}
