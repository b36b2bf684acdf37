// Stand-in for ArcGIS Runtime's Viewpoint: an area to show, or a center and a scale.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.io.JsonSerializable;

public class Viewpoint implements JsonSerializable {

    public enum Type {
        CENTER_AND_SCALE,
        BOUNDING_GEOMETRY
    }

    private final Geometry mTargetGeometry;
    private final double mTargetScale;

    public Viewpoint(Envelope targetExtent) {
        mTargetGeometry = targetExtent;
        mTargetScale = Double.NaN;
    }

    public Viewpoint(Point center, double scale) {
        mTargetGeometry = center;
        mTargetScale = scale;
    }

    public Geometry getTargetGeometry() {
        return mTargetGeometry;
    }

    public double getTargetScale() {
        return mTargetScale;
    }
}
