// Stand-in for ArcGIS Runtime's Polygon: rings, each closed by implication (last vertex back to the first).
package com.esri.arcgisruntime.geometry;

import java.util.Collections;
import java.util.List;

public class Polygon extends Multipart {

    public Polygon(PointCollection points) {
        this(Collections.<List<Point>>singletonList(points), points.getSpatialReference());
    }

    Polygon(List<List<Point>> rings, SpatialReference spatialReference) {
        super(rings, spatialReference);
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.POLYGON;
    }

    @Override
    Geometry withVertices(List<List<Point>> vertices, SpatialReference spatialReference) {
        return new Polygon(vertices, spatialReference);
    }
}
