// Stand-in for ArcGIS Runtime's GeocodeResult: a place a geocode found.
package com.esri.arcgisruntime.tasks.geocode;

import com.esri.arcgisruntime.geometry.Point;

import java.util.Map;

public class GeocodeResult {

    private final Point mDisplayLocation;
    private final String mLabel;
    private final Map<String, Object> mAttributes;

    GeocodeResult(Point displayLocation, String label, Map<String, Object> attributes) {
        mDisplayLocation = displayLocation;
        mLabel = label;
        mAttributes = attributes;
    }

    public Point getDisplayLocation() {
        return mDisplayLocation;
    }

    public String getLabel() {
        return mLabel;
    }

    public Map<String, Object> getAttributes() {
        return mAttributes;
    }
}
