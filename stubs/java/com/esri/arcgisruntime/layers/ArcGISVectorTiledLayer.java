// Stand-in for ArcGIS Runtime's ArcGISVectorTiledLayer.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.data.VectorTileCache;

/**
 * A vector tile service URL, or a local vector tile cache; loading a cache whose file is missing fails.
 */
public class ArcGISVectorTiledLayer extends Layer {

    private final String mUri;
    private final VectorTileCache mVectorTileCache;

    public ArcGISVectorTiledLayer(String uri) {
        super(null);
        mUri = uri;
        mVectorTileCache = null;
    }

    public ArcGISVectorTiledLayer(VectorTileCache vectorTileCache) {
        super(null);
        mUri = null;
        mVectorTileCache = vectorTileCache;
    }

    @Override
    ArcGISRuntimeException onLoad() {
        if (mVectorTileCache == null) {
            return null;
        }
        mVectorTileCache.loadAsync();
        return mVectorTileCache.getLoadError();
    }
}
