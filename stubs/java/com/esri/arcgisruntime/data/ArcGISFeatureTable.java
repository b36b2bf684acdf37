// Stand-in for ArcGIS Runtime's ArcGISFeatureTable.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.arcgisservices.ArcGISFeatureLayerInfo;
import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A feature table of an ArcGIS service layer, with its layer metadata and the features updated since its
 * edits were last applied or synced.
 */
public abstract class ArcGISFeatureTable extends FeatureTable {

    private static final int MAX_RECORD_COUNT = 1000;

    ArcGISFeatureTable(TableData data) {
        super(data);
    }

    @Override
    Feature newFeature(Map<String, Object> attributes, Geometry geometry) {
        return new ArcGISFeature(this, attributes, geometry);
    }

    String getUrl() {
        return null;
    }

    public ArcGISFeatureLayerInfo getLayerInfo() {
        return new ArcGISFeatureLayerInfo(data().mName, (int) data().mLayerId, TableData.OBJECT_ID_FIELD, MAX_RECORD_COUNT, getUrl());
    }

    /**
     * One template, named after the table: a plain feature of it.
     */
    public List<FeatureTemplate> getFeatureTemplates() {
        return Collections.singletonList(new FeatureTemplate(data().mName));
    }

    public long getServiceLayerId() {
        return data().mLayerId;
    }

    public ListenableFuture<FeatureQueryResult> getUpdatedFeaturesAsync() {
        List<Feature> features = new ArrayList<>();
        for (TableData.Row row : updatedRows()) {
            features.add(newFeature(new LinkedHashMap<>(row.mAttributes), row.mGeometry));
        }
        return CompletedFuture.of(new FeatureQueryResult(features));
    }

    public ListenableFuture<Long> getUpdatedFeaturesCountAsync() {
        return CompletedFuture.of((long) updatedRows().size());
    }

    /**
     * The features updated and not yet applied (the edits of stored rows) or synced.
     */
    private List<TableData.Row> updatedRows() {
        List<TableData.Row> rows = new ArrayList<>();
        for (TableData.Row edited : mEdits.values()) {
            if (data().find(edited.getObjectId()) != null) {
                rows.add(edited);
            }
        }
        for (Long objectId : data().mUpdated) {
            rows.add(data().find(objectId));
        }
        return rows;
    }
}
