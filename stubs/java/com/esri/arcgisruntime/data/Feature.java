// Stand-in for ArcGIS Runtime's Feature.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.mapping.GeoElement;

import java.util.Map;
import java.util.Objects;

/**
 * Attributes and a geometry of a row of a feature table. Two features of the same table data with the same
 * object id are equal.
 */
public class Feature implements GeoElement {

    private final FeatureTable mFeatureTable;
    private final Map<String, Object> mAttributes;
    private Geometry mGeometry;

    Feature(FeatureTable featureTable, Map<String, Object> attributes, Geometry geometry) {
        mFeatureTable = featureTable;
        mAttributes = attributes;
        mGeometry = geometry;
    }

    @Override
    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    @Override
    public Geometry getGeometry() {
        return mGeometry;
    }

    public void setGeometry(Geometry geometry) {
        mGeometry = geometry;
    }

    public FeatureTable getFeatureTable() {
        return mFeatureTable;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Feature)) {
            return false;
        }
        Feature feature = (Feature) other;
        Object objectId = mAttributes.get(TableData.OBJECT_ID_FIELD);
        return objectId != null && mFeatureTable.data() == feature.mFeatureTable.data()
                && objectId.equals(feature.mAttributes.get(TableData.OBJECT_ID_FIELD));
    }

    @Override
    public int hashCode() {
        Object objectId = mAttributes.get(TableData.OBJECT_ID_FIELD);
        return objectId != null ? Objects.hash(mFeatureTable.data(), objectId) : System.identityHashCode(this);
    }
}
