// Stand-in for ArcGIS Runtime's TileInfo: the levels of detail of a tiled layer.
package com.esri.arcgisruntime.arcgisservices;

import java.util.List;

public class TileInfo {

    private final List<LevelOfDetail> mLevelsOfDetail;

    public TileInfo(List<LevelOfDetail> levelsOfDetail) {
        mLevelsOfDetail = levelsOfDetail;
    }

    public List<LevelOfDetail> getLevelsOfDetail() {
        return mLevelsOfDetail;
    }
}
