// Stand-in for ArcGIS Runtime's SimpleFillSymbol.
package com.esri.arcgisruntime.symbology;

public class SimpleFillSymbol extends FillSymbol {

    public enum Style {
        SOLID
    }

    private Style mStyle;

    public SimpleFillSymbol() {
        this(Style.SOLID, 0xFF808080, null);
    }

    public SimpleFillSymbol(Style style, int color, SimpleLineSymbol outline) {
        super(color, outline);
        mStyle = style;
    }

    public void setStyle(Style style) {
        mStyle = style;
    }
}
