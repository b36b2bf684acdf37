/*
 * Computes the distance from the user's location to a work order's target and formats it with a
 * unit label. The constructor stores the user location, the layers and the linear object ids in
 * static fields, so every instance shares them and the most recent construction wins.
 * populateLinearGeometries has to run before getDistance for linear ids, because it fills the
 * static polyline cache that getDistance reads. For a linear object, the measured from and to
 * positions on the densified line give two candidate points, and the one nearer the user is used.
 * Otherwise the work order's own point is used.
 */
package com.branerix.android.eam.common.GIS;

import android.text.TextUtils;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.LayerList;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class NCFDistanceCalculator implements Serializable {
    /**
     * Static, so constructing another instance replaces these values for all instances.
     */
    public static List<String> _linearGISOBJIds;
    public static Geometry _userLocation;
    public static LayerList _layers;

    /**
     * Keyed by the GISOBJID attribute as a string. Only populateLinearGeometries adds entries, and
     * a later feature with the same id overwrites an earlier one.
     */
    private static HashMap<String, Geometry> _linearObjIDGeometry = new HashMap<>();

    public NCFDistanceCalculator(Geometry userLocation, LayerList layerList, List<String> linearGISOBJIds) {
        _userLocation = userLocation;
        _layers = layerList;
        _linearGISOBJIds = linearGISOBJIds;
    }

    /**
     * retainAll changes the caller's list in place, keeping only ids that were also given to the
     * constructor.
     */
    public void populateLinearGeometries(List<String> linearGISOBJIds) {
        linearGISOBJIds.retainAll(_linearGISOBJIds);

        for (Layer layer : _layers) {

            // Every layer is cast, so a layer that is not a FeatureLayer throws
            // ClassCastException.
            FeatureLayer featureLayer = (FeatureLayer) layer;

            FeatureTable featureTable = featureLayer.getFeatureTable();

            QueryParameters query = new QueryParameters();
            // Ids are joined without quotes; for example, [12, 34] gives "GISOBJID IN (12,34)".
            query.setWhereClause("GISOBJID IN (" + TextUtils.join(",", linearGISOBJIds) + ")");

            final Future<FeatureQueryResult> future = featureTable.queryFeaturesAsync(query);

            try {
                // get() blocks the calling thread until this layer's query completes.
                FeatureQueryResult result = future.get();

                for (Feature feature : result) {
                    // Only polyline features are cached, because the measure logic casts the
                    // densified geometry to Polyline.
                    if (feature.getGeometry().getGeometryType() != GeometryType.POLYLINE) {
                        continue;
                    }

                    Object id = feature.getAttributes().get("GISOBJID");

                    if (id != null) {
                        _linearObjIDGeometry.put(id.toString(), feature.getGeometry());
                    }
                }
            } catch (InterruptedException | ExecutionException e) {
            }
        }
    }

    /**
     * Returns "Distance" as the raw value from GeometryEngine.distanceBetween and "FullDistance"
     * as the rounded, unit-labelled string.
     */
    public HashMap<String, Object> getDistance(Point workorderGeometry, String uom, String gisObjectID, Double FROM_ANM,
                                               Double TO_ANM) {
        // The work order's x and y are reused under the user location's spatial reference, so both
        // must already be in the same coordinates.
        Point selectedLocation = new Point(workorderGeometry.getX(), workorderGeometry.getY(), _userLocation.getSpatialReference());
        if (_linearGISOBJIds.contains(gisObjectID) && _linearObjIDGeometry.get(gisObjectID) != null) {
            // For linear objects the target becomes the nearer measured end of the line. If no
            // geometry was cached for the id, the work order's point is used.
            selectedLocation = getClosestLinearGeometryPoint(_linearObjIDGeometry.get(gisObjectID), uom, FROM_ANM, TO_ANM);
        }

        // Taking the extent's center reduces a user location of any geometry type to a single
        // point.
        Point centerPointOfCurrentLocationExtent = _userLocation.getExtent().getCenter();
        // distanceBetween is planar and in the spatial reference's units, while
        // calculateDistanceWithUOM treats the value as meters.
        Double distance = GeometryEngine.distanceBetween(centerPointOfCurrentLocationExtent, selectedLocation);
        String fullDistance = calculateDistanceWithUOM(distance, uom);
        final HashMap<String, Object> map = new HashMap<>();
        map.put("Distance", distance);
        map.put("FullDistance", fullDistance);
        return map;
    }


    /**
     * On equal distances the end point is returned.
     */
    private Point getClosestLinearGeometryPoint(Geometry geometry, String uom, Double FROM_ANM, Double TO_ANM) {
        LinearUnit linearUnit = getLinearUnitFromString(uom);

        Point startPoint = getFromPoint(geometry, FROM_ANM, linearUnit);
        Point endPoint = getToPoint(geometry, TO_ANM, linearUnit);

        Point centerPointOfCurrentLocationExtent = _userLocation.getExtent().getCenter();

        Double firstPointDistance = GeometryEngine.distanceBetween(centerPointOfCurrentLocationExtent, startPoint);
        Double secondPointDistance = GeometryEngine.distanceBetween(centerPointOfCurrentLocationExtent, endPoint);

        return firstPointDistance < secondPointDistance ? startPoint : endPoint;
    }

    /**
     * Builds the display string. For example, 300 with "METERS" exceeds 250 and gives "0.3 KM".
     * 400 with "FEET" is 1312.336 ft, which exceeds 1000 and becomes 0.248548 miles, shown as
     * "0.249 MILES". Any other non-empty uom, including "KILOMETER", keeps the rounded meter value
     * and appends uom as given.
     */
    private String calculateDistanceWithUOM(Double distance, String uom) {
        String unitOfMeasure = uom;
        String distanceWithUOM;

        final Double distInMtr = distance;
        final Double distInKm = 0.001 * distance;
        final Double distInFt = 3.28084 * distance;
        final Double distInMile = 0.00062137 * distance;
        // Rounds to three decimals, so 12.34567 becomes 12.346. This is the value used when uom is
        // empty.
        distance = Math.round(distance * 1000) / 1000.0;

        if (GenericUtility.isEmptyString(uom)) {
            distanceWithUOM = distance.toString();
        } else {
            Double calculatedDistance = distance;

            if (uom.equals("FEET")) {
                calculatedDistance = distInFt;
                if (distInFt > 1000) {// unite in feet , if distance greater than 1000 feet convert into miles.
                    calculatedDistance = distInMile;
                    unitOfMeasure = "MILES";
                }
            }

            if (uom.equals("METERS")) {
                if (distInMtr > 250) {// unite in meters , if distance greater than 250 meters convert into km.
                    calculatedDistance = distInKm;
                    unitOfMeasure = "KM";
                }
            }

            if (uom.equals("KILOMETERS")) {
                calculatedDistance = distInKm;
            }

            if (uom.equals("MILES")) {
                calculatedDistance = distInMile;
            }

            // The converted value is rounded again, because the conversions start from the
            // unrounded distance.
            calculatedDistance = Math.round(calculatedDistance * 1000) / 1000.0;
            distance = calculatedDistance;

            distanceWithUOM = distance + " " + unitOfMeasure;
        }

        return distanceWithUOM;
    }

    private LinearUnit getLinearUnitFromString(String input) {
        // Any string not listed yields meters. A null input makes the
        // switch throw NullPointerException.
        switch (input) {
            case "FEET":
                return new LinearUnit(LinearUnitId.FEET);

            case "KILOMETER":
            case "KILOMETERS":
                return new LinearUnit(LinearUnitId.KILOMETERS);

            case "MILES":
                return new LinearUnit(LinearUnitId.MILES);

            default:
                return new LinearUnit(LinearUnitId.METERS);
        }
    }

    /**
     * Only the first part of the line is used. The measure, converted to meters, is used directly
     * as a point index, so a FROM_ANM of 0.5 in kilometers selects point 500.
     */
    private Point getFromPoint(Geometry geometry, Double FROM_ANM, LinearUnit linearUnit) {
        // Densify to one-meter segments so a point index corresponds to a distance in meters.
        Polyline gisLine = (Polyline) GeometryEngine.densifyGeodetic(geometry, getSegmentLength((LinearUnit) geometry.getSpatialReference().getUnit()), (LinearUnit) geometry.getSpatialReference().getUnit(),
                GeodeticCurveType.NORMAL_SECTION);

        int MEP = convertLengthToMeters(FROM_ANM, linearUnit);

        // Negative measures map to the first vertex.
        if (MEP <= 0)
            MEP = 0;

        // Clamped to the second-to-last vertex, whereas getToPoint allows the last vertex.
        if (MEP > gisLine.getParts().get(0).getPointCount() - 2)
            MEP = gisLine.getParts().get(0).getPointCount() - 2;

        Point measuredPoint = gisLine.getParts().get(0).getPoint(MEP);

        // A vertex at exactly (0, 0) is replaced by the line's first vertex.
        if (measuredPoint.getX() == 0 && measuredPoint.getY() == 0)
            measuredPoint = null;

        if (measuredPoint == null) {
            measuredPoint = gisLine.getParts().get(0).getPoint(0);
        }
        return measuredPoint;
    }

    /**
     * Returns one meter expressed in the spatial reference's unit, for example about 3.28084 for
     * feet. Because the unit is cast to LinearUnit, a reference with angular units throws
     * ClassCastException.
     */
    private double getSegmentLength(LinearUnit spatialReferenceUnit) {
        LinearUnit linearUnitMeters = new LinearUnit(LinearUnitId.METERS);
        return linearUnitMeters.convertTo(spatialReferenceUnit, 1);
    }

    private Point getToPoint(Geometry geometry, Double TO_ANM, LinearUnit linearUnit) {
        Polyline gisLine = (Polyline) GeometryEngine.densifyGeodetic(geometry, getSegmentLength((LinearUnit) geometry.getSpatialReference().getUnit()), (LinearUnit) geometry.getSpatialReference().getUnit(),
                GeodeticCurveType.NORMAL_SECTION);

        // As in getFromPoint, the measure in meters becomes a point index on the first part.
        int MEP = convertLengthToMeters(TO_ANM, linearUnit);

        if (MEP <= 0)
            MEP = 0;

        // Clamped to the last vertex, so a measure beyond the line's length returns its end.
        if (MEP > gisLine.getParts().get(0).getPointCount() - 1)
            MEP = gisLine.getParts().get(0).getPointCount() - 1;

        Point measuredPoint = gisLine.getParts().get(0).getPoint(MEP);

        if (measuredPoint.getX() == 0 && measuredPoint.getY() == 0)
            measuredPoint = null;

        if (measuredPoint == null) {
            measuredPoint = gisLine.getParts().get(0).getPoint(0);
        }
        return measuredPoint;
    }

    /**
     * Converts from the given unit into meters and rounds to the nearest int; for example, 2.5
     * feet gives 0.762, which rounds to 1. A null length fails when it is unboxed.
     */
    private int convertLengthToMeters(Double length, LinearUnit toUnit) {
        LinearUnit linearUnit = new LinearUnit(LinearUnitId.METERS);
        Double lengthInMeters = toUnit.convertTo(linearUnit, length);

        return (int) Math.round(lengthInMeters);
    }
}
