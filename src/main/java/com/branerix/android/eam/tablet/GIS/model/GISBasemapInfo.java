/*
 * Describes one basemap: its type, its location paths, its spatial reference WKID and an extent
 * kept as four WGS84 bounds. The extent moves in two directions.
 * setExtentPropertiesWithMapEnvelope projects a map envelope down to WGS84 bounds, and
 * getExtentEnvelope projects those bounds back into the basemap's own reference. getExtentString
 * and setExtentProperties write and read the same bounds as a "minX/minY,maxX/maxY" string.
 * getAGSSDKBasemapIfExists turns a standard basemap type into a ready-made ArcGIS Runtime basemap.
 */
package com.branerix.android.eam.tablet.GIS.model;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.Basemap;
import com.branerix.android.eam.common.utils.UtilNum;

import java.io.Serializable;

/**
 * A class for a single basemap Information from the basemap info server
 */
public class GISBasemapInfo implements Serializable {
    /**
     * Enum that represents each possible basemap type
     */
    public enum BasemapTypes {
        /**
         * Each constant except custom has its own case in getAGSSDKBasemapIfExists. Java
         * serialization stores an enum constant by its name, so renaming a constant stops older
         * serialized objects from being read back.
         */
        custom,
        openStreet,
        darkGrayCanvasVector,
        imagery,
        imageryWithLabels,
        imageryWithLabelsVector,
        lightGrayCanvas,
        lightGrayCanvasVector,
        nationalGeographic,
        navigationVector,
        oceans,
        streets,
        streetsNightVector,
        streetsVector,
        streetsWithReliefVector,
        terrainWithLabels,
        terrainWithLabelsVector,
        topographic,
        topographicVector
    }

    public String id;
    public String mapConfigIds;
    public String localPath;
    public String servicePath;
    public Integer spatialReferenceWKID;
    public String levelsOfDetail;
    public BasemapTypes basemapType;
    /**
     * The bounds are WGS84 coordinates: getExtentEnvelope builds its points in WGS84, and
     * setExtentPropertiesWithMapEnvelope stores values projected to WGS84. Any null bound makes
     * the envelope methods throw when the value is unboxed.
     */
    public Double minX, maxX, minY, maxY;

    /**
     * Projects the two WGS84 corners into the spatial reference named by spatialReferenceWKID and
     * builds the envelope from them. Taking the center of a projected point's extent just yields
     * that point as a Point, so each corner keeps its own projected coordinates.
     */
    public Envelope getExtentEnvelope() {
        SpatialReference basemapSR = SpatialReference.create(spatialReferenceWKID);
        SpatialReference wgs84sr = SpatialReferences.getWgs84();
        Point min = new Point(minX, minY, wgs84sr);
        Point max = new Point(maxX, maxY, wgs84sr);

        Point basemapMinCenter = GeometryEngine.project(min, basemapSR).getExtent().getCenter();
        Point basemapMaxCenter = GeometryEngine.project(max, basemapSR).getExtent().getCenter();
        return new Envelope(basemapMinCenter, basemapMaxCenter);
    }

    /**
     * Gives "" when any bound is missing, so callers can tell an unset extent apart. Spaces are
     * stripped so that setExtentProperties can split the result cleanly on "," and "/".
     */
    public String getExtentString() {
        if (minX != null && minY != null && maxX != null && maxY != null) {
            String s = String.format("%s/%s,%s/%s",
                    UtilNum.setFormatNumberWithTrimmedZeros(minX, 4), UtilNum.setFormatNumberWithTrimmedZeros(minY, 4),
                    UtilNum.setFormatNumberWithTrimmedZeros(maxX, 4), UtilNum.setFormatNumberWithTrimmedZeros(maxY, 4));
            return s.replace(" ", "");
        } else {
            return "";
        }
    }


    /**
     * Expects a string in the form getExtentString writes, for example "-82.4/34.8,-82.3/34.9".
     * Input without a comma or a slash throws an index exception, and a non-numeric part throws
     * NumberFormatException. This version has no fallback for empty input.
     */
    public void setExtentProperties(String extent){
        String[] extentPoints = extent.toString().split(",");
        String[] extentMin = extentPoints[0].split("/");
        String[] extentMax = extentPoints[1].split("/");
        this.minX = Double.parseDouble(extentMin[0]);
        this.minY = Double.parseDouble(extentMin[1]);
        this.maxX = Double.parseDouble(extentMax[0]);
        this.maxY = Double.parseDouble(extentMax[1]);
    }

    /**
     * Does the opposite of getExtentEnvelope: it projects the envelope's corners from its own
     * reference into WGS84 and stores them as the bounds. It also takes the envelope's WKID as the
     * basemap's reference, so a later getExtentEnvelope projects back into that same reference.
     */
    public void setExtentPropertiesWithMapEnvelope(Envelope envelope) {
        SpatialReference wgs84sr = SpatialReferences.getWgs84();
        Point min = new Point(envelope.getXMin(), envelope.getYMin(), envelope.getSpatialReference());
        Point max = new Point(envelope.getXMax(), envelope.getYMax(), envelope.getSpatialReference());
        Point minWGS = GeometryEngine.project(min, wgs84sr).getExtent().getCenter();
        Point maxWGS = GeometryEngine.project(max, wgs84sr).getExtent().getCenter();
        this.minX = minWGS.getX();
        this.minY = minWGS.getY();
        this.maxX = maxWGS.getX();
        this.maxY = maxWGS.getY();
        this.spatialReferenceWKID = envelope.getSpatialReference().getWkid();
    }

    /**
     * Returns null both for a missing type and for custom, so a null result does not tell the two
     * cases apart. Every other constant maps to exactly one ArcGIS Runtime factory method.
     */
    public Basemap getAGSSDKBasemapIfExists()
    {
        if(basemapType == null)
            return null;

        switch (basemapType)
        {
            case custom:
                return null;
            case openStreet:
                return Basemap.createOpenStreetMap();
            case darkGrayCanvasVector:
                return Basemap.createDarkGrayCanvasVector();
            case imagery:
                return Basemap.createImagery();
            case imageryWithLabels:
                return Basemap.createImageryWithLabels();
            case imageryWithLabelsVector:
                return Basemap.createImageryWithLabelsVector();
            case lightGrayCanvas:
                return Basemap.createLightGrayCanvas();
            case lightGrayCanvasVector:
                return Basemap.createLightGrayCanvasVector();
            case nationalGeographic:
                return Basemap.createNationalGeographic();
            case navigationVector:
                return Basemap.createNavigationVector();
            case oceans:
                return Basemap.createOceans();
            case streets:
                return Basemap.createStreets();
            case streetsNightVector:
                return Basemap.createStreetsNightVector();
            case streetsVector:
                return Basemap.createStreetsVector();
            case streetsWithReliefVector:
                return Basemap.createStreetsWithReliefVector();
            case terrainWithLabelsVector:
                return Basemap.createTerrainWithLabelsVector();
            case terrainWithLabels:
                return Basemap.createTerrainWithLabels();
            case topographic:
                return Basemap.createTopographic();
            case topographicVector:
                return Basemap.createTopographicVector();
        }
        return null;
    }
}
