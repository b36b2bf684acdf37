// Stand-in for ArcGIS Runtime's LegendInfo: one legend entry of a layer, a name and its symbol.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.symbology.Symbol;

public class LegendInfo {

    private final String mName;
    private final Symbol mSymbol;

    LegendInfo(String name, Symbol symbol) {
        mName = name;
        mSymbol = symbol;
    }

    public Symbol getSymbol() {
        return mSymbol;
    }
}
