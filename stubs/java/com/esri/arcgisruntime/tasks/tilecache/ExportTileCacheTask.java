// Stand-in for ArcGIS Runtime's ExportTileCacheTask.
package com.esri.arcgisruntime.tasks.tilecache;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.io.RemoteResource;
import com.esri.arcgisruntime.io.RequestConfiguration;
import com.esri.arcgisruntime.loadable.LoadState;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.Loadable;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.arcgisservices.ArcGISMapServiceInfo;
import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Geometry;

/**
 * A tiled map service URL with no server behind it, using the Web Mercator levels 0 to 23; its jobs work on
 * local data.
 */
public class ExportTileCacheTask implements Loadable, RemoteResource {

    private static final int LEVEL_COUNT = 24;
    private static final double LEVEL_0_SCALE = 2 * 20037508.342789244 / 256 * 96 * 39.37;

    private final String mUri;
    private Credential mCredential;
    private RequestConfiguration mRequestConfiguration;
    private final LoadState mLoadState = new LoadState(() -> null);

    public ExportTileCacheTask(String uri) {
        mUri = uri;
    }

    public ArcGISMapServiceInfo getMapServiceInfo() {
        return new ArcGISMapServiceInfo("");
    }

    /**
     * The levels whose scale lies between minScale and maxScale; 0 leaves that end open.
     */
    public ListenableFuture<ExportTileCacheParameters> createDefaultExportTileCacheParametersAsync(Geometry areaOfInterest,
            double minScale, double maxScale) {
        loadAsync();
        ExportTileCacheParameters parameters = new ExportTileCacheParameters(areaOfInterest);
        for (int level = 0; level < LEVEL_COUNT; level++) {
            double scale = LEVEL_0_SCALE / Math.pow(2, level);
            if ((minScale <= 0 || scale <= minScale) && (maxScale <= 0 || scale >= maxScale)) {
                parameters.getLevelIDs().add(level);
            }
        }
        return CompletedFuture.of(parameters);
    }

    public EstimateTileCacheSizeJob estimateTileCacheSizeAsync(ExportTileCacheParameters parameters) {
        return new EstimateTileCacheSizeJob();
    }

    public ExportTileCacheJob exportTileCacheAsync(ExportTileCacheParameters parameters, String path) {
        return new ExportTileCacheJob(path);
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
