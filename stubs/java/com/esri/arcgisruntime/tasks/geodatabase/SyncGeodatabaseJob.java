// Stand-in for ArcGIS Runtime's SyncGeodatabaseJob.
package com.esri.arcgisruntime.tasks.geodatabase;

import com.esri.arcgisruntime.concurrent.Job;
import com.esri.arcgisruntime.data.Geodatabase;

/**
 * A sync that uploads marks the geodatabase's local edits as synced; there is no server data to download.
 */
public class SyncGeodatabaseJob extends Job {

    private final SyncGeodatabaseParameters mParameters;
    private final Geodatabase mGeodatabase;

    SyncGeodatabaseJob(SyncGeodatabaseParameters parameters, Geodatabase geodatabase) {
        mParameters = parameters;
        mGeodatabase = geodatabase;
    }

    @Override
    protected void execute() {
        if (mParameters.getSyncDirection() != SyncGeodatabaseParameters.SyncDirection.DOWNLOAD) {
            mGeodatabase.commitLocalEdits();
        }
    }
}
