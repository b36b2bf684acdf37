// Stand-in for ArcGIS Runtime's Renderer: picks the symbol of each graphic or feature of a layer.
package com.esri.arcgisruntime.symbology;

import com.esri.arcgisruntime.io.JsonSerializable;

public abstract class Renderer implements JsonSerializable {

    Renderer() {
    }
}
