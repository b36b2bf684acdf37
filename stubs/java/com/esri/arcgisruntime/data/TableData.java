// Part of the ArcGIS Runtime stand-in (not an ArcGIS type): the rows and pending edits of a feature table.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The rows of a feature table, with the object ids added and updated since its edits were last synced
 * (a geodatabase's tables; a service table holds its edits itself until they are applied).
 */
final class TableData {

    static final String OBJECT_ID_FIELD = "OBJECTID";

    static final class Row {
        final Map<String, Object> mAttributes;
        Geometry mGeometry;

        Row(Map<String, Object> attributes, Geometry geometry) {
            mAttributes = new LinkedHashMap<>(attributes);
            mGeometry = geometry;
        }

        long getObjectId() {
            return ((Number) mAttributes.get(OBJECT_ID_FIELD)).longValue();
        }
    }

    final String mName;
    final long mLayerId;
    final SpatialReference mSpatialReference;
    GeometryType mGeometryType;
    final List<Row> mRows = new ArrayList<>();
    final Set<Long> mAdded = new LinkedHashSet<>();
    final Set<Long> mUpdated = new LinkedHashSet<>();
    private long mNextObjectId = 1;

    TableData(String name, long layerId, SpatialReference spatialReference, GeometryType geometryType) {
        mName = name;
        mLayerId = layerId;
        mSpatialReference = spatialReference;
        mGeometryType = geometryType;
    }

    long nextObjectId() {
        return mNextObjectId++;
    }

    Row find(Object objectId) {
        if (!(objectId instanceof Number)) {
            return null;
        }
        for (Row row : mRows) {
            if (row.getObjectId() == ((Number) objectId).longValue()) {
                return row;
            }
        }
        return null;
    }
}
