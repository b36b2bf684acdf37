// Stand-in for ArcGIS Runtime's ExportVectorTilesParameters: the area and the highest level to export.
package com.esri.arcgisruntime.tasks.vectortilecache;

import com.esri.arcgisruntime.geometry.Geometry;

public class ExportVectorTilesParameters {

    private Geometry mAreaOfInterest;
    private int mMaxLevel;

    public void setAreaOfInterest(Geometry areaOfInterest) {
        mAreaOfInterest = areaOfInterest;
    }

    public int getMaxLevel() {
        return mMaxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        mMaxLevel = maxLevel;
    }
}
