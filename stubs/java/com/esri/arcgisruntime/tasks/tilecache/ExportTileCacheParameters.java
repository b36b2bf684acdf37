// Stand-in for ArcGIS Runtime's ExportTileCacheParameters: the area and the tiling levels to export.
package com.esri.arcgisruntime.tasks.tilecache;

import com.esri.arcgisruntime.geometry.Geometry;

import java.util.ArrayList;
import java.util.List;

public class ExportTileCacheParameters {

    private final Geometry mAreaOfInterest;
    private final List<Integer> mLevelIDs = new ArrayList<>();

    ExportTileCacheParameters(Geometry areaOfInterest) {
        mAreaOfInterest = areaOfInterest;
    }

    public List<Integer> getLevelIDs() {
        return mLevelIDs;
    }
}
