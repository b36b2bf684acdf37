// Stand-in for ArcGIS Runtime's ArcGISMap.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.io.JsonSerializable;
import com.esri.arcgisruntime.loadable.LoadState;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.Loadable;

/**
 * A basemap and operational layers. Loading it loads the basemap; its spatial reference and initial extent
 * are the first base layer's.
 */
public class ArcGISMap implements Loadable, JsonSerializable {

    private final Basemap mBasemap;
    private final LayerList mOperationalLayers = new LayerList();
    private final LoadState mLoadState = new LoadState(this::load);

    public ArcGISMap(Basemap basemap) {
        mBasemap = basemap;
    }

    private ArcGISRuntimeException load() {
        mBasemap.loadAsync();
        return mBasemap.getLoadError();
    }

    public LayerList getOperationalLayers() {
        return mOperationalLayers;
    }

    public Basemap getBasemap() {
        return mBasemap;
    }

    public SpatialReference getSpatialReference() {
        if (mBasemap.getBaseLayers().isEmpty()) {
            return SpatialReferences.getWebMercator();
        }
        return mBasemap.getBaseLayers().get(0).getSpatialReference();
    }

    public Envelope getFullExtent() {
        if (mBasemap.getBaseLayers().isEmpty()) {
            return null;
        }
        return mBasemap.getBaseLayers().get(0).getFullExtent();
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
