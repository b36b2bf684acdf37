// Stand-in for ArcGIS Runtime's SimpleRenderer: one symbol for everything.
package com.esri.arcgisruntime.symbology;

public class SimpleRenderer extends Renderer {

    private final Symbol mSymbol;

    public SimpleRenderer(Symbol symbol) {
        mSymbol = symbol;
    }

    public Symbol getSymbol() {
        return mSymbol;
    }
}
