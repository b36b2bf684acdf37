// Stand-in for ArcGIS Runtime's ArcGISTiledLayer.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.data.TileCache;

/**
 * A tiled map service URL, or a local tile cache; loading a cache whose file is missing fails.
 */
public class ArcGISTiledLayer extends ImageTiledLayer {

    private static final int LEVEL_COUNT = 24;

    private final String mUri;
    private final TileCache mTileCache;

    public ArcGISTiledLayer(String uri) {
        super(null, LEVEL_COUNT);
        mUri = uri;
        mTileCache = null;
    }

    public ArcGISTiledLayer(TileCache tileCache) {
        super(null, LEVEL_COUNT);
        mUri = null;
        mTileCache = tileCache;
    }

    @Override
    ArcGISRuntimeException onLoad() {
        if (mTileCache == null) {
            return null;
        }
        mTileCache.loadAsync();
        return mTileCache.getLoadError();
    }
}
