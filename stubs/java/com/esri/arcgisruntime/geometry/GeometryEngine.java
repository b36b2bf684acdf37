// Stand-in for ArcGIS Runtime's GeometryEngine.
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain planar and spherical math. Projection is exact between WGS84 and Web Mercator; other pairs keep
 * their coordinates. Relations test vertices against rings, envelopes and segments; geodetic lengths use a
 * sphere of the Earth's mean radius.
 */
public final class GeometryEngine {

    private static final double MERCATOR_RADIUS = 6378137.0;
    private static final double EARTH_MEAN_RADIUS = 6371008.8;
    private static final double MAX_MERCATOR_LATITUDE = 85.0511287798;
    private static final double TOLERANCE = 1e-9;
    private static final int CIRCLE_VERTICES = 64;

    private GeometryEngine() {
    }

    public static Geometry project(Geometry geometry, SpatialReference spatialReference) {
        if (geometry == null) {
            return null;
        }
        SpatialReference from = geometry.getSpatialReference();
        if (spatialReference == null || spatialReference.equals(from)) {
            return geometry;
        }
        List<List<Point>> parts = new ArrayList<>();
        for (List<Point> part : geometry.vertices()) {
            List<Point> projected = new ArrayList<>();
            for (Point point : part) {
                projected.add(projectPoint(point, from, spatialReference));
            }
            parts.add(projected);
        }
        return geometry.withVertices(parts, spatialReference);
    }

    private static Point projectPoint(Point point, SpatialReference from, SpatialReference to) {
        double[] lonLat = toLonLat(point.getX(), point.getY(), from);
        if (lonLat == null) {
            return point.moved(point.getX(), point.getY(), to);
        }
        if (to.isGeographic()) {
            return point.moved(lonLat[0], lonLat[1], to);
        }
        if (to.isWebMercator()) {
            double latitude = Math.max(-MAX_MERCATOR_LATITUDE, Math.min(MAX_MERCATOR_LATITUDE, lonLat[1]));
            double x = MERCATOR_RADIUS * Math.toRadians(lonLat[0]);
            double y = MERCATOR_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
            return point.moved(x, y, to);
        }
        return point.moved(point.getX(), point.getY(), to);
    }

    /**
     * Longitude and latitude of a coordinate, or null when its spatial reference is neither
     * geographic nor Web Mercator.
     */
    private static double[] toLonLat(double x, double y, SpatialReference spatialReference) {
        if (spatialReference == null) {
            return null;
        }
        if (spatialReference.isGeographic()) {
            return new double[]{x, y};
        }
        if (spatialReference.isWebMercator()) {
            double longitude = Math.toDegrees(x / MERCATOR_RADIUS);
            double latitude = Math.toDegrees(2 * Math.atan(Math.exp(y / MERCATOR_RADIUS)) - Math.PI / 2);
            return new double[]{longitude, latitude};
        }
        return null;
    }

    /**
     * A point is buffered to a circle; any other geometry to its extent grown by the distance.
     * The distance is in the geometry's own units.
     */
    public static Polygon buffer(Geometry geometry, double distance) {
        List<Point> ring = new ArrayList<>();
        SpatialReference spatialReference = geometry.getSpatialReference();
        if (geometry instanceof Point) {
            Point center = (Point) geometry;
            for (int i = 0; i < CIRCLE_VERTICES; i++) {
                double angle = 2 * Math.PI * i / CIRCLE_VERTICES;
                ring.add(new Point(center.getX() + distance * Math.cos(angle), center.getY() + distance * Math.sin(angle), spatialReference));
            }
        } else {
            Envelope extent = geometry.getExtent();
            ring.add(new Point(extent.getXMin() - distance, extent.getYMin() - distance, spatialReference));
            ring.add(new Point(extent.getXMin() - distance, extent.getYMax() + distance, spatialReference));
            ring.add(new Point(extent.getXMax() + distance, extent.getYMax() + distance, spatialReference));
            ring.add(new Point(extent.getXMax() + distance, extent.getYMin() - distance, spatialReference));
        }
        List<List<Point>> rings = new ArrayList<>();
        rings.add(ring);
        return new Polygon(rings, spatialReference);
    }

    /**
     * True when every vertex of the second geometry lies in (or on) the first.
     */
    public static boolean contains(Geometry container, Geometry within) {
        Geometry inner = project(within, container.getSpatialReference());
        if (container.isEmpty() || inner.isEmpty()) {
            return false;
        }
        for (List<Point> part : inner.vertices()) {
            for (Point point : part) {
                if (!containsPoint(container, point)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean within(Geometry within, Geometry container) {
        return contains(container, within);
    }

    public static boolean intersects(Geometry first, Geometry second) {
        Geometry other = project(second, first.getSpatialReference());
        if (first.isEmpty() || other.isEmpty() || !extentsOverlap(first.getExtent(), other.getExtent())) {
            return false;
        }
        if (anyVertexIn(first, other) || anyVertexIn(other, first)) {
            return true;
        }
        for (double[] a : segments(first)) {
            for (double[] b : segments(other)) {
                if (segmentsIntersect(a, b)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when a line or area lies partly inside and partly outside the other geometry.
     */
    public static boolean crosses(Geometry first, Geometry second) {
        if (first instanceof Point || first instanceof Multipoint) {
            return false;
        }
        Geometry other = project(second, first.getSpatialReference());
        boolean inside = false;
        boolean outside = false;
        for (List<Point> part : first.vertices()) {
            for (Point point : part) {
                if (containsPoint(other, point)) {
                    inside = true;
                } else {
                    outside = true;
                }
            }
        }
        return inside && outside;
    }

    /**
     * Areas (polygons, envelopes) are joined ring by ring, lines part by part; anything else gives
     * the combined extent.
     */
    public static Geometry union(Geometry first, Geometry second) {
        Geometry other = project(second, first.getSpatialReference());
        List<List<Point>> parts = new ArrayList<>();
        if (isArea(first) && isArea(other)) {
            parts.addAll(first.vertices());
            parts.addAll(other.vertices());
            return new Polygon(parts, first.getSpatialReference());
        }
        if (first instanceof Polyline && other instanceof Polyline) {
            parts.addAll(first.vertices());
            parts.addAll(other.vertices());
            return new Polyline(parts, first.getSpatialReference());
        }
        return combineExtents(first, other);
    }

    public static Envelope combineExtents(Geometry first, Geometry second) {
        Envelope a = first.getExtent();
        Envelope b = project(second, first.getSpatialReference()).getExtent();
        if (first.isEmpty()) {
            return b;
        }
        if (second.isEmpty()) {
            return a;
        }
        return new Envelope(Math.min(a.getXMin(), b.getXMin()), Math.min(a.getYMin(), b.getYMin()),
                Math.max(a.getXMax(), b.getXMax()), Math.max(a.getYMax(), b.getYMax()), first.getSpatialReference());
    }

    /**
     * Planar distance in the first geometry's units; 0 when they touch or overlap.
     */
    public static double distanceBetween(Geometry first, Geometry second) {
        Geometry other = project(second, first.getSpatialReference());
        if (intersects(first, other)) {
            return 0;
        }
        double distance = Double.NaN;
        for (List<Point> part : first.vertices()) {
            for (Point point : part) {
                distance = min(distance, distanceToSegments(point, other));
            }
        }
        for (List<Point> part : other.vertices()) {
            for (Point point : part) {
                distance = min(distance, distanceToSegments(point, first));
            }
        }
        return distance;
    }

    /**
     * The point of the geometry (on its boundary, for areas) nearest to the given point.
     */
    public static ProximityResult nearestCoordinate(Geometry geometry, Point point) {
        Point target = (Point) project(point, geometry.getSpatialReference());
        Point nearest = null;
        double best = Double.NaN;
        for (double[] segment : segments(geometry)) {
            double[] candidate = closestOnSegment(target.getX(), target.getY(), segment);
            double distance = Math.hypot(candidate[0] - target.getX(), candidate[1] - target.getY());
            if (nearest == null || distance < best) {
                best = distance;
                nearest = new Point(candidate[0], candidate[1], geometry.getSpatialReference());
            }
        }
        return new ProximityResult(nearest);
    }

    /**
     * Adds vertices so no segment is longer than the given geodetic length.
     */
    public static Geometry densifyGeodetic(Geometry geometry, double maxSegmentLength, LinearUnit lengthUnit, GeodeticCurveType curveType) {
        if (!(geometry instanceof Multipart)) {
            return geometry;
        }
        double maxMeters = lengthUnit.toMeters(maxSegmentLength);
        boolean closed = geometry instanceof Polygon;
        List<List<Point>> parts = new ArrayList<>();
        for (List<Point> part : geometry.vertices()) {
            List<Point> densified = new ArrayList<>();
            int count = part.size();
            int segmentCount = closed && count > 2 ? count : count - 1;
            for (int i = 0; i < segmentCount; i++) {
                Point start = part.get(i);
                Point end = part.get((i + 1) % count);
                densified.add(start);
                int pieces = (int) Math.ceil(meters(start, end, geometry.getSpatialReference()) / maxMeters);
                for (int j = 1; j < pieces; j++) {
                    double t = (double) j / pieces;
                    densified.add(new Point(start.getX() + (end.getX() - start.getX()) * t,
                            start.getY() + (end.getY() - start.getY()) * t, geometry.getSpatialReference()));
                }
            }
            if (count > 0 && !(closed && count > 2)) {
                densified.add(part.get(count - 1));
            }
            parts.add(densified);
        }
        return geometry.withVertices(parts, geometry.getSpatialReference());
    }

    /**
     * Length of a line (perimeter of an area) along the Earth's surface, in the given unit.
     */
    public static double lengthGeodetic(Geometry geometry, LinearUnit lengthUnit, GeodeticCurveType curveType) {
        double total = 0;
        for (double[] segment : segments(geometry)) {
            Point start = new Point(segment[0], segment[1], geometry.getSpatialReference());
            Point end = new Point(segment[2], segment[3], geometry.getSpatialReference());
            total += meters(start, end, geometry.getSpatialReference());
        }
        return lengthUnit.fromMeters(total);
    }

    private static double meters(Point start, Point end, SpatialReference spatialReference) {
        double[] a = toLonLat(start.getX(), start.getY(), spatialReference);
        double[] b = toLonLat(end.getX(), end.getY(), spatialReference);
        if (a == null || b == null) {
            double planar = Math.hypot(end.getX() - start.getX(), end.getY() - start.getY());
            Unit unit = spatialReference == null ? null : spatialReference.getUnit();
            return unit instanceof LinearUnit ? ((LinearUnit) unit).toMeters(planar) : planar;
        }
        double lat1 = Math.toRadians(a[1]);
        double lat2 = Math.toRadians(b[1]);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_MEAN_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static boolean isArea(Geometry geometry) {
        return geometry instanceof Polygon || geometry instanceof Envelope;
    }

    private static boolean containsPoint(Geometry geometry, Point point) {
        double x = point.getX();
        double y = point.getY();
        if (geometry instanceof Envelope) {
            Envelope envelope = (Envelope) geometry;
            return x >= envelope.getXMin() - TOLERANCE && x <= envelope.getXMax() + TOLERANCE
                    && y >= envelope.getYMin() - TOLERANCE && y <= envelope.getYMax() + TOLERANCE;
        }
        if (geometry instanceof Polygon) {
            if (distanceToSegments(point, geometry) <= TOLERANCE) {
                return true;
            }
            boolean inside = false;
            for (List<Point> ring : geometry.vertices()) {
                for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                    Point a = ring.get(i);
                    Point b = ring.get(j);
                    if ((a.getY() > y) != (b.getY() > y)
                            && x < (b.getX() - a.getX()) * (y - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
                        inside = !inside;
                    }
                }
            }
            return inside;
        }
        return distanceToSegments(point, geometry) <= TOLERANCE;
    }

    private static boolean anyVertexIn(Geometry geometry, Geometry container) {
        for (List<Point> part : geometry.vertices()) {
            for (Point point : part) {
                if (containsPoint(container, point)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean extentsOverlap(Envelope a, Envelope b) {
        return a.getXMin() <= b.getXMax() + TOLERANCE && b.getXMin() <= a.getXMax() + TOLERANCE
                && a.getYMin() <= b.getYMax() + TOLERANCE && b.getYMin() <= a.getYMax() + TOLERANCE;
    }

    /**
     * Segments as {x1, y1, x2, y2}; rings and envelopes are closed, a lone vertex is a zero-length
     * segment.
     */
    private static List<double[]> segments(Geometry geometry) {
        List<double[]> segments = new ArrayList<>();
        boolean closed = isArea(geometry);
        for (List<Point> part : geometry.vertices()) {
            int count = part.size();
            if (count == 1) {
                Point point = part.get(0);
                segments.add(new double[]{point.getX(), point.getY(), point.getX(), point.getY()});
                continue;
            }
            int segmentCount = closed && count > 2 ? count : count - 1;
            for (int i = 0; i < segmentCount; i++) {
                Point start = part.get(i);
                Point end = part.get((i + 1) % count);
                segments.add(new double[]{start.getX(), start.getY(), end.getX(), end.getY()});
            }
        }
        return segments;
    }

    private static double distanceToSegments(Point point, Geometry geometry) {
        double distance = Double.NaN;
        for (double[] segment : segments(geometry)) {
            double[] closest = closestOnSegment(point.getX(), point.getY(), segment);
            distance = min(distance, Math.hypot(closest[0] - point.getX(), closest[1] - point.getY()));
        }
        return distance;
    }

    private static double[] closestOnSegment(double x, double y, double[] segment) {
        double dx = segment[2] - segment[0];
        double dy = segment[3] - segment[1];
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((x - segment[0]) * dx + (y - segment[1]) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return new double[]{segment[0] + t * dx, segment[1] + t * dy};
    }

    private static boolean segmentsIntersect(double[] a, double[] b) {
        double d1 = cross(b[0], b[1], b[2], b[3], a[0], a[1]);
        double d2 = cross(b[0], b[1], b[2], b[3], a[2], a[3]);
        double d3 = cross(a[0], a[1], a[2], a[3], b[0], b[1]);
        double d4 = cross(a[0], a[1], a[2], a[3], b[2], b[3]);
        return ((d1 > 0) != (d2 > 0) || d1 == 0 || d2 == 0) && ((d3 > 0) != (d4 > 0) || d3 == 0 || d4 == 0)
                && Math.min(a[0], a[2]) <= Math.max(b[0], b[2]) && Math.min(b[0], b[2]) <= Math.max(a[0], a[2])
                && Math.min(a[1], a[3]) <= Math.max(b[1], b[3]) && Math.min(b[1], b[3]) <= Math.max(a[1], a[3]);
    }

    private static double cross(double x1, double y1, double x2, double y2, double x, double y) {
        return (x2 - x1) * (y - y1) - (y2 - y1) * (x - x1);
    }

    private static double min(double current, double candidate) {
        return Double.isNaN(current) || candidate < current ? candidate : current;
    }
}
