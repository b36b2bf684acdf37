// Stand-in for ArcGIS Runtime's LayerContent marker interface.
package com.esri.arcgisruntime.layers;

public interface LayerContent {
}
