// Stand-in for ArcGIS Runtime's ExportVectorTilesJob.
package com.esri.arcgisruntime.tasks.vectortilecache;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.Job;

import java.io.File;
import java.io.IOException;

/**
 * Writes the vector tile package file (empty: there are no service tiles), which a VectorTileCache can then
 * load.
 */
public class ExportVectorTilesJob extends Job {

    private final String mPath;

    ExportVectorTilesJob(String path) {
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
            throw new ArcGISRuntimeException(1, "Cannot write the vector tile package.", mPath, e);
        }
    }
}
