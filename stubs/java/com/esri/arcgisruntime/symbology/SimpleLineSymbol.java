// Stand-in for ArcGIS Runtime's SimpleLineSymbol.
package com.esri.arcgisruntime.symbology;

public class SimpleLineSymbol extends LineSymbol {

    public enum Style {
        SOLID
    }

    private Style mStyle;

    public SimpleLineSymbol() {
        this(Style.SOLID, 0xFF000000, 1);
    }

    public SimpleLineSymbol(Style style, int color, float width) {
        super(color, width);
        mStyle = style;
    }
}
