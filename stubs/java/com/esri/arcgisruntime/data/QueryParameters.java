// Stand-in for ArcGIS Runtime's QueryParameters: where clause, geometry filter, limit and output options.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.SpatialReference;

public class QueryParameters {

    /**
     * How a feature relates to the query geometry: INTERSECTS it, or lies wholly inside it (CONTAINS).
     */
    public enum SpatialRelationship {
        INTERSECTS,
        CONTAINS
    }

    private String mWhereClause = "";
    private Geometry mGeometry;
    private SpatialRelationship mSpatialRelationship = SpatialRelationship.INTERSECTS;
    private boolean mReturnGeometry = true;
    private int mMaxFeatures;
    private SpatialReference mOutSpatialReference;

    public void setWhereClause(String whereClause) {
        mWhereClause = whereClause;
    }

    public void setGeometry(Geometry geometry) {
        mGeometry = geometry;
    }

    public void setSpatialRelationship(SpatialRelationship spatialRelationship) {
        mSpatialRelationship = spatialRelationship;
    }

    public void setReturnGeometry(boolean returnGeometry) {
        mReturnGeometry = returnGeometry;
    }

    public void setMaxFeatures(int maxFeatures) {
        mMaxFeatures = maxFeatures;
    }

    public void setOutSpatialReference(SpatialReference outSpatialReference) {
        mOutSpatialReference = outSpatialReference;
    }

    String getWhereClause() {
        return mWhereClause;
    }

    Geometry getGeometry() {
        return mGeometry;
    }

    SpatialRelationship getSpatialRelationship() {
        return mSpatialRelationship;
    }

    boolean isReturnGeometry() {
        return mReturnGeometry;
    }

    int getMaxFeatures() {
        return mMaxFeatures;
    }

    SpatialReference getOutSpatialReference() {
        return mOutSpatialReference;
    }
}
