// Stand-in for ArcGIS Runtime's Multipoint: a set of points.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Multipoint extends Geometry {

    private final List<Point> mPoints;

    Multipoint(List<Point> points, SpatialReference spatialReference) {
        super(spatialReference);
        mPoints = Collections.unmodifiableList(new ArrayList<>(points));
    }

    @Override
    public GeometryType getGeometryType() {
        return GeometryType.MULTIPOINT;
    }

    @Override
    List<List<Point>> vertices() {
        List<List<Point>> vertices = new ArrayList<>();
        for (Point point : mPoints) {
            vertices.add(Collections.singletonList(point));
        }
        return vertices;
    }

    @Override
    Geometry withVertices(List<List<Point>> vertices, SpatialReference spatialReference) {
        List<Point> points = new ArrayList<>();
        for (List<Point> part : vertices) {
            points.addAll(part);
        }
        return new Multipoint(points, spatialReference);
    }
}
