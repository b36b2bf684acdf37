// Stand-in for ArcGIS Runtime's IdentifyGraphicsOverlayResult: the graphics of an overlay found at a tap.
package com.esri.arcgisruntime.mapping.view;

import java.util.List;

public class IdentifyGraphicsOverlayResult {

    private final GraphicsOverlay mGraphicsOverlay;
    private final List<Graphic> mGraphics;

    IdentifyGraphicsOverlayResult(GraphicsOverlay graphicsOverlay, List<Graphic> graphics) {
        mGraphicsOverlay = graphicsOverlay;
        mGraphics = graphics;
    }

    public List<Graphic> getGraphics() {
        return mGraphics;
    }
}
