// Stand-in for ArcGIS Runtime's GeodatabaseSyncTask.
package com.esri.arcgisruntime.tasks.geodatabase;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.io.RemoteResource;
import com.esri.arcgisruntime.io.RequestConfiguration;
import com.esri.arcgisruntime.loadable.LoadState;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.Loadable;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.arcgisservices.ArcGISFeatureServiceInfo;
import com.esri.arcgisruntime.arcgisservices.IdInfo;
import com.esri.arcgisruntime.arcgisservices.SyncCapabilities;
import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.FeatureServices;
import com.esri.arcgisruntime.data.Geodatabase;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature service URL. Its service has the layers FeatureServices has published on it, spans the Web
 * Mercator world and supports per-layer sync; its jobs work on local data.
 */
public class GeodatabaseSyncTask implements Loadable, RemoteResource {

    private static final double WEB_MERCATOR_HALF_WORLD = 20037508.342789244;

    private final String mUri;
    private final List<IdInfo> mLayers = new ArrayList<>();
    private Credential mCredential;
    private RequestConfiguration mRequestConfiguration;
    private final LoadState mLoadState = new LoadState(this::load);

    public GeodatabaseSyncTask(String uri) {
        mUri = uri;
    }

    private ArcGISRuntimeException load() {
        mLayers.clear();
        mLayers.addAll(FeatureServices.getLayers(mUri));
        return null;
    }

    public ArcGISFeatureServiceInfo getFeatureServiceInfo() {
        Envelope world = new Envelope(-WEB_MERCATOR_HALF_WORLD, -WEB_MERCATOR_HALF_WORLD, WEB_MERCATOR_HALF_WORLD, WEB_MERCATOR_HALF_WORLD,
                SpatialReferences.getWebMercator());
        return new ArcGISFeatureServiceInfo(new ArrayList<>(mLayers), world, new SyncCapabilities(true), false);
    }

    /**
     * One layer option per layer of the service, for the extent.
     */
    public ListenableFuture<GenerateGeodatabaseParameters> createDefaultGenerateGeodatabaseParametersAsync(Geometry extent) {
        loadAsync();
        GenerateGeodatabaseParameters parameters = new GenerateGeodatabaseParameters(extent);
        for (IdInfo layer : mLayers) {
            parameters.getLayerOptions().add(new GenerateLayerOption(layer.getId()));
        }
        return CompletedFuture.of(parameters);
    }

    public GenerateGeodatabaseJob generateGeodatabaseAsync(GenerateGeodatabaseParameters parameters, String path) {
        return new GenerateGeodatabaseJob(parameters, mLayers, path);
    }

    public SyncGeodatabaseJob syncGeodatabaseAsync(SyncGeodatabaseParameters parameters, Geodatabase geodatabase) {
        return new SyncGeodatabaseJob(parameters, geodatabase);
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
