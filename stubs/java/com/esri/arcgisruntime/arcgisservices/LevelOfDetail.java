// Stand-in for ArcGIS Runtime's LevelOfDetail: one zoom level of a tiling scheme.
package com.esri.arcgisruntime.arcgisservices;

public class LevelOfDetail {

    private final int mLevel;
    private final double mResolution;
    private final double mScale;

    public LevelOfDetail(int level, double resolution, double scale) {
        mLevel = level;
        mResolution = resolution;
        mScale = scale;
    }

    public int getLevel() {
        return mLevel;
    }
}
