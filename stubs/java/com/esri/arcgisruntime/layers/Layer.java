// Stand-in for ArcGIS Runtime's Layer: a loadable map layer with a name, visibility, extent and scale range.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.io.RemoteResource;
import com.esri.arcgisruntime.io.RequestConfiguration;
import com.esri.arcgisruntime.loadable.LoadState;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.Loadable;
import com.esri.arcgisruntime.security.Credential;

import java.util.Collections;
import java.util.List;

public abstract class Layer implements Loadable, RemoteResource, LayerContent {

    static final double WEB_MERCATOR_HALF_WORLD = 20037508.342789244;

    private String mName;
    private boolean mVisible = true;
    private double mMaxScale;
    private Credential mCredential;
    private RequestConfiguration mRequestConfiguration;
    private final LoadState mLoadState = new LoadState(this::onLoad);

    Layer(String name) {
        mName = name;
    }

    /**
     * Loads what the layer is made from; returns the error, or null.
     */
    ArcGISRuntimeException onLoad() {
        return null;
    }

    public String getName() {
        return mName;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /**
     * The whole Web Mercator world, for the tiled and vector tiled layers.
     */
    public Envelope getFullExtent() {
        return new Envelope(-WEB_MERCATOR_HALF_WORLD, -WEB_MERCATOR_HALF_WORLD, WEB_MERCATOR_HALF_WORLD, WEB_MERCATOR_HALF_WORLD,
                SpatialReferences.getWebMercator());
    }

    public SpatialReference getSpatialReference() {
        return SpatialReferences.getWebMercator();
    }

    public double getMaxScale() {
        return mMaxScale;
    }

    public void setMaxScale(double maxScale) {
        mMaxScale = maxScale;
    }

    public String getAttribution() {
        return "";
    }

    public ListenableFuture<List<LegendInfo>> fetchLegendInfosAsync() {
        return CompletedFuture.of(Collections.<LegendInfo>emptyList());
    }

    @Override
    public Credential getCredential() {
        return mCredential;
    }

    @Override
    public void setCredential(Credential credential) {
        mCredential = credential;
    }

    @Override
    public void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        mRequestConfiguration = requestConfiguration;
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
