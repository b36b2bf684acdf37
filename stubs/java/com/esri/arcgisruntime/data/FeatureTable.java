// Stand-in for ArcGIS Runtime's FeatureTable.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.loadable.LoadState;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.Loadable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the features added to it, answers queries over them (where clause, geometry relation, limit, output
 * spatial reference) and keeps their edits. Its fields are the attributes its features carry; a feature
 * it creates carries them all, empty.
 */
public abstract class FeatureTable implements Loadable {

    private final TableData mData;
    private final LoadState mLoadState = new LoadState(() -> null);
    private FeatureLayer mFeatureLayer;
    /**
     * The features added or updated through this table and not yet applied, by object id, when its edits
     * wait for applyEditsAsync (see holdsEdits): its queries see them, its rows get them when applied.
     */
    final Map<Long, TableData.Row> mEdits = new LinkedHashMap<>();

    FeatureTable(TableData data) {
        mData = data;
    }

    TableData data() {
        return mData;
    }

    Feature newFeature(Map<String, Object> attributes, Geometry geometry) {
        return new Feature(this, attributes, geometry);
    }

    /**
     * Whether edits wait in mEdits until applied (a service table) rather than going to the rows at once.
     */
    boolean holdsEdits() {
        return false;
    }

    /**
     * The rows as this table sees them: each with this table's edit over it, then the features added here.
     */
    private List<TableData.Row> rows() {
        List<TableData.Row> rows = new ArrayList<>();
        for (TableData.Row row : mData.mRows) {
            rows.add(mEdits.containsKey(row.getObjectId()) ? mEdits.get(row.getObjectId()) : row);
        }
        for (TableData.Row edited : mEdits.values()) {
            if (mData.find(edited.getObjectId()) == null) {
                rows.add(edited);
            }
        }
        return rows;
    }

    public ListenableFuture<FeatureQueryResult> queryFeaturesAsync(QueryParameters query) {
        List<Feature> features = new ArrayList<>();
        try {
            WhereClause where = new WhereClause(query.getWhereClause());
            Geometry filter = query.getGeometry() == null ? null : GeometryEngine.project(query.getGeometry(), mData.mSpatialReference);
            for (TableData.Row row : rows()) {
                if (query.getMaxFeatures() > 0 && features.size() >= query.getMaxFeatures()) {
                    break;
                }
                if (!where.matches(row.mAttributes)) {
                    continue;
                }
                if (filter != null && (row.mGeometry == null || !relates(filter, row.mGeometry, query.getSpatialRelationship()))) {
                    continue;
                }
                Geometry geometry = null;
                if (query.isReturnGeometry() && row.mGeometry != null) {
                    geometry = query.getOutSpatialReference() == null ? row.mGeometry
                            : GeometryEngine.project(row.mGeometry, query.getOutSpatialReference());
                }
                features.add(newFeature(new LinkedHashMap<>(row.mAttributes), geometry));
            }
        } catch (IllegalArgumentException e) {
            return CompletedFuture.failed(new ArcGISRuntimeException(1, "Invalid query.", e.getMessage(), e));
        }
        return CompletedFuture.of(new FeatureQueryResult(features));
    }

    private static boolean relates(Geometry filter, Geometry geometry, QueryParameters.SpatialRelationship relationship) {
        if (relationship == QueryParameters.SpatialRelationship.CONTAINS) {
            return GeometryEngine.contains(filter, geometry);
        }
        return GeometryEngine.intersects(filter, geometry);
    }

    /**
     * Gives the feature the next object id and stores a copy of it (as an edit, when edits wait).
     */
    public ListenableFuture<Void> addFeatureAsync(Feature feature) {
        long objectId = mData.nextObjectId();
        feature.getAttributes().put(TableData.OBJECT_ID_FIELD, objectId);
        TableData.Row added = new TableData.Row(feature.getAttributes(), toTable(feature.getGeometry()));
        if (holdsEdits()) {
            mEdits.put(objectId, added);
        } else {
            mData.mRows.add(added);
            mData.mAdded.add(objectId);
        }
        if (mData.mGeometryType == null && feature.getGeometry() != null) {
            mData.mGeometryType = feature.getGeometry().getGeometryType();
        }
        return CompletedFuture.of(null);
    }

    /**
     * Stores the feature's attributes and geometry over the row with its object id (as an edit, when
     * edits wait).
     */
    public ListenableFuture<Void> updateFeatureAsync(Feature feature) {
        Object objectId = feature.getAttributes().get(TableData.OBJECT_ID_FIELD);
        TableData.Row row = null;
        for (TableData.Row each : rows()) {
            if (objectId instanceof Number && each.getObjectId() == ((Number) objectId).longValue()) {
                row = each;
            }
        }
        if (row == null) {
            return CompletedFuture.failed(new ArcGISRuntimeException(1, "Feature not found.",
                    "The table has no feature with this object id.", null));
        }
        if (holdsEdits()) {
            mEdits.put(row.getObjectId(), new TableData.Row(feature.getAttributes(),
                    feature.getGeometry() != null ? toTable(feature.getGeometry()) : row.mGeometry));
            return CompletedFuture.of(null);
        }
        row.mAttributes.clear();
        row.mAttributes.putAll(feature.getAttributes());
        if (feature.getGeometry() != null) {
            row.mGeometry = toTable(feature.getGeometry());
        }
        if (!mData.mAdded.contains(row.getObjectId())) {
            mData.mUpdated.add(row.getObjectId());
        }
        return CompletedFuture.of(null);
    }

    private Geometry toTable(Geometry geometry) {
        return geometry == null ? null : GeometryEngine.project(geometry, mData.mSpatialReference);
    }

    /**
     * A new feature, not yet in the table: the table's fields, empty, and the attributes given.
     */
    public Feature createFeature(Map<String, Object> attributes, Geometry geometry) {
        Map<String, Object> all = new LinkedHashMap<>();
        for (Field field : getEditableAttributeFields()) {
            all.put(field.getName(), null);
        }
        all.putAll(attributes);
        return newFeature(all, geometry);
    }

    public boolean canAdd() {
        return true;
    }

    public boolean canUpdate(Feature feature) {
        return true;
    }

    public boolean canEditGeometry() {
        return true;
    }

    public boolean isEditable() {
        return true;
    }

    public Field getField(String fieldName) {
        for (Field field : fields()) {
            if (field.getName().equalsIgnoreCase(fieldName)) {
                return field;
            }
        }
        return null;
    }

    public List<Field> getEditableAttributeFields() {
        List<Field> editable = new ArrayList<>();
        for (Field field : fields()) {
            if (field.getFieldType() != Field.Type.OID) {
                editable.add(field);
            }
        }
        return editable;
    }

    private List<Field> fields() {
        Map<String, Field.Type> types = new LinkedHashMap<>();
        types.put(TableData.OBJECT_ID_FIELD, Field.Type.OID);
        for (TableData.Row row : rows()) {
            for (Map.Entry<String, Object> entry : row.mAttributes.entrySet()) {
                if (types.get(entry.getKey()) == null) {
                    types.put(entry.getKey(), typeOf(entry.getValue()));
                }
            }
        }
        List<Field> fields = new ArrayList<>();
        for (Map.Entry<String, Field.Type> entry : types.entrySet()) {
            fields.add(new Field(entry.getKey(), entry.getValue() == null ? Field.Type.TEXT : entry.getValue(), null));
        }
        return fields;
    }

    private static Field.Type typeOf(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Short) {
            return Field.Type.SHORT;
        }
        if (value instanceof Integer || value instanceof Long) {
            return Field.Type.INTEGER;
        }
        if (value instanceof Float) {
            return Field.Type.FLOAT;
        }
        if (value instanceof Number) {
            return Field.Type.DOUBLE;
        }
        if (value instanceof Calendar || value instanceof Date) {
            return Field.Type.DATE;
        }
        return Field.Type.TEXT;
    }

    public FeatureLayer getFeatureLayer() {
        return mFeatureLayer;
    }

    /**
     * Set by the FeatureLayer made over this table.
     */
    public void setFeatureLayer(FeatureLayer featureLayer) {
        mFeatureLayer = featureLayer;
    }

    public String getTableName() {
        return mData.mName;
    }

    public GeometryType getGeometryType() {
        return mData.mGeometryType;
    }

    public SpatialReference getSpatialReference() {
        return mData.mSpatialReference;
    }

    public Envelope getExtent() {
        Envelope extent = new Envelope(Double.NaN, Double.NaN, Double.NaN, Double.NaN, mData.mSpatialReference);
        for (TableData.Row row : rows()) {
            if (row.mGeometry != null) {
                extent = GeometryEngine.combineExtents(extent, row.mGeometry);
            }
        }
        return extent;
    }

    public String getObjectIdField() {
        return TableData.OBJECT_ID_FIELD;
    }

    @Override
    public LoadStatus getLoadStatus() {
        return mLoadState.getLoadStatus();
    }

    @Override
    public ArcGISRuntimeException getLoadError() {
        return mLoadState.getLoadError();
    }

    @Override
    public void loadAsync() {
        mLoadState.loadAsync();
    }

    @Override
    public void retryLoadAsync() {
        mLoadState.retryLoadAsync();
    }

    @Override
    public void cancelLoad() {
        mLoadState.cancelLoad();
    }

    @Override
    public void addDoneLoadingListener(Runnable listener) {
        mLoadState.addDoneLoadingListener(listener);
    }
}
