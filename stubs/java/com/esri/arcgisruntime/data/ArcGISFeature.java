// Stand-in for ArcGIS Runtime's ArcGISFeature.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.loadable.LoadState;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.Loadable;

import java.util.Map;

/**
 * A feature of an ArcGIS feature table; it is complete when made, so loading it succeeds at once.
 */
public class ArcGISFeature extends Feature implements Loadable {

    private final LoadState mLoadState = new LoadState(() -> null);

    ArcGISFeature(ArcGISFeatureTable featureTable, Map<String, Object> attributes, Geometry geometry) {
        super(featureTable, attributes, geometry);
    }

    @Override
    public ArcGISFeatureTable getFeatureTable() {
        return (ArcGISFeatureTable) super.getFeatureTable();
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
