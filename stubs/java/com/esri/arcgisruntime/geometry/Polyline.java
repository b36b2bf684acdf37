// Stand-in for ArcGIS Runtime's Polyline.
package com.esri.arcgisruntime.geometry;

import java.util.Collections;
import java.util.List;

public class Polyline extends Multipart {

    public Polyline(PointCollection points) {
        this(Collections.<List<Point>>singletonList(points), points.getSpatialReference());
    }

    Polyline(List<List<Point>> parts, SpatialReference spatialReference) {
        super(parts, spatialReference);
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.POLYLINE;
    }

    @Override
    Geometry withVertices(List<List<Point>> vertices, SpatialReference spatialReference) {
        return new Polyline(vertices, spatialReference);
    }
}
