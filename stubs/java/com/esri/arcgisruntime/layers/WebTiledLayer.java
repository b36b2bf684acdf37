// Stand-in for ArcGIS Runtime's WebTiledLayer: a layer of web map tiles.
package com.esri.arcgisruntime.layers;

public class WebTiledLayer extends ServiceImageTiledLayer {

    WebTiledLayer(String name, int levelCount) {
        super(name, levelCount);
    }
}
