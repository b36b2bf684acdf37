// Stand-in for ArcGIS Runtime's Graphic: a geometry with attributes and a symbol, shown by a graphics overlay.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.symbology.Symbol;

import java.util.HashMap;
import java.util.Map;

public class Graphic implements GeoElement {

    private Geometry mGeometry;
    private final Map<String, Object> mAttributes;
    private final Symbol mSymbol;
    private boolean mVisible = true;
    private boolean mSelected;
    private int mZIndex;
    GraphicsOverlay mGraphicsOverlay;

    public Graphic(Geometry geometry) {
        this(geometry, new HashMap<String, Object>(), null);
    }

    public Graphic(Geometry geometry, Symbol symbol) {
        this(geometry, new HashMap<String, Object>(), symbol);
    }

    public Graphic(Geometry geometry, Map<String, Object> attributes, Symbol symbol) {
        mGeometry = geometry;
        mAttributes = new HashMap<>(attributes);
        mSymbol = symbol;
    }

    public Graphic(Point point, Symbol symbol) {
        this((Geometry) point, symbol);
    }

    public Graphic(Point point, Map<String, Object> attributes, Symbol symbol) {
        this((Geometry) point, attributes, symbol);
    }

    @Override
    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    @Override
    public Geometry getGeometry() {
        return mGeometry;
    }

    public void setGeometry(Geometry geometry) {
        mGeometry = geometry;
    }

    public Symbol getSymbol() {
        return mSymbol;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
    }

    public GraphicsOverlay getGraphicsOverlay() {
        return mGraphicsOverlay;
    }
}
