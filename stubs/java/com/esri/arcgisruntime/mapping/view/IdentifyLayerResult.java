// Stand-in for ArcGIS Runtime's IdentifyLayerResult: the elements (features) of a layer found at a tap.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.GeoElement;

import java.util.List;

public class IdentifyLayerResult {

    private final Layer mLayer;
    private final List<GeoElement> mElements;

    IdentifyLayerResult(Layer layer, List<GeoElement> elements) {
        mLayer = layer;
        mElements = elements;
    }

    public List<GeoElement> getElements() {
        return mElements;
    }
}
