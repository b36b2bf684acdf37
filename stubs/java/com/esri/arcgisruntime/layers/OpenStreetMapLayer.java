// Stand-in for ArcGIS Runtime's OpenStreetMapLayer: OpenStreetMap's standard tiles, levels 0 to 19.
package com.esri.arcgisruntime.layers;

public class OpenStreetMapLayer extends WebTiledLayer {

    public OpenStreetMapLayer() {
        super("OpenStreetMap", 20);
    }

    @Override
    public String getAttribution() {
        return "© OpenStreetMap contributors";
    }
}
