/*
 * Converts between linear-reference measures and points on a route polyline. It densifies the
 * geometry so that consecutive vertices are about one meter apart, which lets a vertex index stand
 * in for a distance in meters. `getFromPoint` and `getToPoint` map a measure to a vertex, and
 * `getFromPointLength` maps a point back to a measure. The remaining methods convert unit names
 * and clamp or check from/to lengths.
 */
package com.branerix.android.eam.tablet.GIS.util;

import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polyline;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.Locale;

public class GISLinearAssetInfoHelper {

    public static Point getFromPoint(Geometry inputGeomtry, Double pRoutePoint, LinearUnit lu) {

        // The densify step is one meter expressed in the geometry's own unit, so vertex `n` lies
        // about `n` meters along the first part.
        Polyline gPly = (Polyline) GeometryEngine.densifyGeodetic(inputGeomtry, getSegmentLengthMeterEquivalent((LinearUnit) inputGeomtry.getSpatialReference().getUnit()), (LinearUnit) inputGeomtry.getSpatialReference().getUnit(), GeodeticCurveType.NORMAL_SECTION);
        // For example, 10.5 feet becomes 3.2004 m, which rounds to vertex 3. Negative measures
        // fall back to 0, and large ones are clamped to the second-to-last vertex.
        int segNo = convertLengthToMeters(pRoutePoint, lu);
        int nearestPoint = 0;
        if (segNo > 0) {
            nearestPoint = segNo;
        }
        if (nearestPoint > gPly.getParts().get(0).getPointCount() - 2) {
            nearestPoint = gPly.getParts().get(0).getPointCount() - 2;
        }
        Point pt = gPly.getParts().get(0).getPoint(nearestPoint);
        // A vertex at exactly (0,0) is treated as missing, and the first vertex is used instead.
        if (pt.getX() == 0f && pt.getY() == 0f) {
            pt = null;
        }
        if (pt == null) {
            pt = gPly.getParts().get(0).getPoint(0);
        }
        return pt;

    }

    /**
     * Returns one meter in the given unit, for example about 3.28084 when the unit is feet.
     */
    public static double getSegmentLengthMeterEquivalent(LinearUnit meterSref)
    {
        return new LinearUnit(LinearUnitId.METERS).convertTo(meterSref, 1.0);
    }

    public static Point getToPoint(Geometry inputGeomtry, Double pRoutePoint, LinearUnit lu) {

        Polyline gPly = (Polyline) GeometryEngine.densifyGeodetic(inputGeomtry, getSegmentLengthMeterEquivalent((LinearUnit) inputGeomtry.getSpatialReference().getUnit()), (LinearUnit) inputGeomtry.getSpatialReference().getUnit(), GeodeticCurveType.NORMAL_SECTION);
        int segNo = convertLengthToMeters(pRoutePoint, lu);
        int nearestPoint = 0;

        // The next lines clamp the measure to the range 0 to `count - 1`, so, unlike
        // `getFromPoint`, the last vertex can be returned.
        nearestPoint = gPly.getParts().get(0).getPointCount() - 1;
        if (segNo > gPly.getParts().get(0).getPointCount() - 1) {
            segNo = gPly.getParts().get(0).getPointCount() - 1;
        }
        nearestPoint = Math.max(segNo, 0);

        Point pt = gPly.getParts().get(0).getPoint(nearestPoint);
        if (pt.getX() == 0f && pt.getY() == 0f) {
            pt = null;
        }
        if (pt == null) {
            pt = gPly.getParts().get(0).getPoint(0);
        }
        return pt;

    }

    public static int convertLengthToMeters(Double length, LinearUnit unit) {
        Double meter = unit.convertTo(new LinearUnit(LinearUnitId.METERS), length);
        return (int) Math.round(meter);
    }

    /**
     * A null or unrecognized name yields meters. The names match what `getStringFromLinearUnit`
     * produces, so the two methods round-trip.
     */
    public static LinearUnit getLinearUnitFromString(String unit) {
        if (unit == null) {

            unit = "";

        }
        switch (unit) {
            case "FEET":
                return new LinearUnit(LinearUnitId.FEET);

            case "MILES":
                return new LinearUnit(LinearUnitId.MILES);

            case "KILOMETER":
                return new LinearUnit(LinearUnitId.KILOMETERS);

            default:
                return new LinearUnit(LinearUnitId.METERS);

        }
    }

    public static String converToActualUOM(String uom)
    {
        // The `KILOMETER` check runs first. For example, "Kilometers" becomes `KILOMETER`, and
        // anything without a known word becomes `METERS`.
        if (uom.toUpperCase(Locale.US).contains("KILOMETER")) {return "KILOMETER";} else if (uom.toUpperCase(Locale.US).contains("MILES")) {return "MILES";} else if (uom.toUpperCase(Locale.US).contains("FEET")) { return "FEET";} else {

            return "METERS";
        }
    }
    public static String getStringFromLinearUnit(LinearUnit unit) {


        if (unit.getLinearUnitId() == LinearUnitId.FEET) {

            return "FEET";

        } else if (unit.getLinearUnitId() == LinearUnitId.MILES) {
            return "MILES";
        } else if (unit.getLinearUnitId() == LinearUnitId.KILOMETERS) {
            return "KILOMETER";
        } else {

            return "METERS";

        }


    }

    /**
     * Caps `toLen` at `maxLen` and keeps it above `fromLen`. For example, with to 120, from 50 and
     * max 100 it returns 100; with to 40 and from 50 it returns 51.
     */
    public static Double getSafeToLen(Double toLen, Double fromLen,Double maxLen)
    {
        if (!(toLen < maxLen))
            toLen = maxLen;
        if (toLen < fromLen)
            toLen = fromLen + 1;
        return toLen;
    }
    /**
     * Non-positive values, and NaN, become 0. Values above `maxLen` become `maxLen - 1`, so 150
     * with a max of 100 gives 99.
     */
    public static Double getSafeFromLen(Double fromLen,Double maxLen)
    {
        if (!(fromLen > 0.0))
            fromLen = 0.0;
        if (fromLen > maxLen)
            fromLen = maxLen - 1;
        return fromLen;
    }

    /**
     * Converts a length in meters to the named unit, rounds it with `UtilNum.round`, and wraps the
     * result in a `BigDecimal`.
     */
    public static BigDecimal getFeatureLength(String uom,Double meterLen) {
        LinearUnit lu = getLinearUnitFromString(uom);
        Double d =  UtilNum.round(new LinearUnit(LinearUnitId.METERS).convertTo(lu, meterLen),6,5);
        return new BigDecimal(d);
    }

    public static Boolean getValidLengthLimit(String f, String t) {

        // Non-numeric strings make these constructors throw `NumberFormatException`.
        BigDecimal fd = new BigDecimal(f);
        BigDecimal td = new BigDecimal(t);
        if (fd.compareTo(td) < 0) {

            //check if difference greater than 1 %

            BigDecimal v = fd.divide(new BigDecimal(100));
            if (fd.subtract(td).compareTo(v) > 0)
                return false;
        }
        if (fd.compareTo(td) > 0) {

            // Dividing by 100 always gives an exact result. For example, from 101.5 and to 100
            // differ by 1.5, which exceeds 1, so the method returns false.
            BigDecimal v = td.divide(new BigDecimal(100));
            if (fd.subtract(td).compareTo(v) > 0) // check if from is not greater than to+(to*0.01)
                return false;
        }

        return true;
    }

    public static Double getFromPointLengthUOM(Geometry geom, String fromUOM, String toUOM, Point pt) {
        Point nPt = pt;
        // A point off the route is first snapped to the nearest coordinate on it.
        if (!GeometryEngine.contains(geom, pt)) {
            nPt = GeometryEngine.nearestCoordinate(geom, pt).getCoordinate();
        }
        String uom = GenericUtility.getLinearReferenceUOM(fromUOM, toUOM);
        return getFromPointLength(geom, getLinearUnitFromString(uom), nPt);
    }

    public static Double getFromPointLength(Geometry geom, LinearUnit unit, Point pt) {
        LinearUnit meterEqLen = (LinearUnit) geom.getSpatialReference().getUnit();
        Double segLen = getSegmentLengthMeterEquivalent(meterEqLen);

        Polyline gPly = (Polyline) GeometryEngine.densifyGeodetic(geom,
                segLen,
                (LinearUnit) geom.getSpatialReference().getUnit(),
                GeodeticCurveType.NORMAL_SECTION);
        Boolean triggerExit = false;
        double nearestDistance = -1;
        int nearestPoint = 0;
        double nearestVertextDistance = -1;
        int nearestVertext = 0;
        double dSq = 0;
        // Stops at the first vertex within half a step of the point. Otherwise it keeps the
        // closest vertex seen, where `i == 0` seeds the running minimum.
        for (int i = 0; i < gPly.getParts().get(0).getPointCount(); i++) {

            dSq = GeometryEngine.distanceBetween(gPly.getParts().get(0).getPoint(i), pt);
            if (dSq <= (segLen / 2)) {
                nearestPoint = i;
                nearestDistance = dSq;
                triggerExit = true;
                break;
            } else {

                if (i == 0) {
                    nearestVertextDistance = dSq;
                    nearestVertext = i;
                } else {
                    if (nearestVertextDistance > dSq) {
                        nearestVertextDistance = dSq;
                        nearestVertext = i;
                    }
                }
            }

        }

        if (!triggerExit) {
            nearestPoint = nearestVertext;
        }
        // The vertex index is read as meters and converted to the target unit. For example, index
        // 200 in `KILOMETER` gives 0.2.
        return new LinearUnit(LinearUnitId.METERS).convertTo(unit, nearestPoint);

    }

    /**
     * Returns the point unchanged when it lies within the buffer. Otherwise it returns the nearest
     * coordinate on the buffer.
     */
    public static Point getNearestEquipmentPoint(Geometry buffer, Point pt) {

        if (!GeometryEngine.within(buffer, pt))
            return GeometryEngine.nearestCoordinate(buffer, pt).getCoordinate();
        else
            return pt;
    }

}
