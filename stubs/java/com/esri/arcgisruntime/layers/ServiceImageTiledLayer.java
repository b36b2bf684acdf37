// Stand-in for ArcGIS Runtime's ServiceImageTiledLayer.
package com.esri.arcgisruntime.layers;

public abstract class ServiceImageTiledLayer extends ImageTiledLayer {

    ServiceImageTiledLayer(String name, int levelCount) {
        super(name, levelCount);
    }
}
