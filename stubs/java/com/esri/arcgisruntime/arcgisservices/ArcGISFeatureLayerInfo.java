// Stand-in for ArcGIS Runtime's ArcGISFeatureLayerInfo: the service metadata of a feature table.
package com.esri.arcgisruntime.arcgisservices;

public class ArcGISFeatureLayerInfo {

    private final String mServiceLayerName;
    private final int mServiceLayerId;
    private final String mDisplayFieldName;
    private final int mMaxRecordCount;
    private final String mUrl;

    public ArcGISFeatureLayerInfo(String serviceLayerName, int serviceLayerId, String displayFieldName, int maxRecordCount, String url) {
        mServiceLayerName = serviceLayerName;
        mServiceLayerId = serviceLayerId;
        mDisplayFieldName = displayFieldName;
        mMaxRecordCount = maxRecordCount;
        mUrl = url;
    }

    public String getServiceLayerName() {
        return mServiceLayerName;
    }

    public int getServiceLayerId() {
        return mServiceLayerId;
    }

    public String getDisplayFieldName() {
        return mDisplayFieldName;
    }

    public int getMaxRecordCount() {
        return mMaxRecordCount;
    }

    public String getUrl() {
        return mUrl;
    }
}
