// Stand-in for ArcGIS Runtime's ExportTileCacheJob.
package com.esri.arcgisruntime.tasks.tilecache;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.Job;

import java.io.File;
import java.io.IOException;

/**
 * Writes the tile package file (empty: there are no service tiles), which a TileCache can then load.
 */
public class ExportTileCacheJob extends Job {

    private final String mPath;

    ExportTileCacheJob(String path) {
        mPath = path;
    }

    @Override
    protected void execute() {
        File file = new File(mPath);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.delete();
            file.createNewFile();
        } catch (IOException e) {
            throw new ArcGISRuntimeException(1, "Cannot write the tile package.", mPath, e);
        }
    }
}
