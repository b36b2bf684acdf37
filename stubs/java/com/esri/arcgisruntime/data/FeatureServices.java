// Part of the ArcGIS Runtime stand-in (not an ArcGIS type): the feature services behind service URLs, with their layers and rows.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.arcgisservices.IdInfo;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the GIS server holds, for the process: a service URL has the layers published on it, and each layer
 * URL (service URL, "/", layer id) keeps one set of rows, so every ServiceFeatureTable of that URL sees the
 * same features and the edits applied to them. A layer URL nothing was published on gets an empty table of
 * its own, named by its last segment.
 */
public final class FeatureServices {

    private static final Map<String, TableData> sLayers = new LinkedHashMap<>();

    private FeatureServices() {
    }

    /**
     * Publishes an empty layer on the service, in Web Mercator.
     */
    public static synchronized void publishLayer(String serviceUrl, long layerId, String name, GeometryType geometryType) {
        sLayers.put(layerUrl(serviceUrl, layerId), new TableData(name, layerId, SpatialReferences.getWebMercator(), geometryType));
    }

    /**
     * The layers published on the service, in the order they were published.
     */
    public static synchronized List<IdInfo> getLayers(String serviceUrl) {
        List<IdInfo> layers = new ArrayList<>();
        for (TableData data : sLayers.values()) {
            if (sLayers.get(layerUrl(serviceUrl, data.mLayerId)) == data) {
                layers.add(new IdInfo(data.mLayerId, data.mName));
            }
        }
        return layers;
    }

    static synchronized TableData getTable(String layerUrl, String name, long layerId, SpatialReference spatialReference) {
        TableData data = sLayers.get(trim(layerUrl));
        if (data == null) {
            data = new TableData(name, layerId, spatialReference, null);
            sLayers.put(trim(layerUrl), data);
        }
        return data;
    }

    private static String layerUrl(String serviceUrl, long layerId) {
        return trim(serviceUrl) + "/" + layerId;
    }

    private static String trim(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
