// Stand-in for ArcGIS Runtime's MarkerSymbol: a symbol for points, drawn offset from its point.
package com.esri.arcgisruntime.symbology;

public abstract class MarkerSymbol extends Symbol {

    private float mOffsetX;
    private float mOffsetY;

    MarkerSymbol() {
    }

    public void setOffsetX(float offsetX) {
        mOffsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        mOffsetY = offsetY;
    }
}
