// Stand-in for ArcGIS Runtime's ImageTiledLayer: a raster tiled layer in the Web Mercator tiling scheme.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.arcgisservices.LevelOfDetail;
import com.esri.arcgisruntime.arcgisservices.TileInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class ImageTiledLayer extends Layer {

    private static final double INCHES_PER_METER = 39.37;
    private static final int DPI = 96;
    private static final int TILE_SIZE = 256;

    private final int mLevelCount;

    ImageTiledLayer(String name, int levelCount) {
        super(name);
        mLevelCount = levelCount;
    }

    /**
     * Level z has 2^z by 2^z tiles of 256 pixels over the world.
     */
    public TileInfo getTileInfo() {
        List<LevelOfDetail> levels = new ArrayList<>();
        for (int level = 0; level < mLevelCount; level++) {
            double resolution = 2 * WEB_MERCATOR_HALF_WORLD / TILE_SIZE / Math.pow(2, level);
            levels.add(new LevelOfDetail(level, resolution, resolution * DPI * INCHES_PER_METER));
        }
        return new TileInfo(levels);
    }
}
