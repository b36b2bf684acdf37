// Stand-in for ArcGIS Runtime's GeometryBuilder.
package com.esri.arcgisruntime.geometry;

public abstract class GeometryBuilder {

    public abstract Geometry toGeometry();
}
