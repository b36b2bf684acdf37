// Stand-in for ArcGIS Runtime's ExportVectorTilesTask.
package com.esri.arcgisruntime.tasks.vectortilecache;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.io.RemoteResource;
import com.esri.arcgisruntime.io.RequestConfiguration;
import com.esri.arcgisruntime.loadable.LoadState;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.Loadable;
import com.esri.arcgisruntime.security.Credential;

/**
 * A vector tile service URL with no server behind it; its jobs work on local data.
 */
public class ExportVectorTilesTask implements Loadable, RemoteResource {

    private final String mUri;
    private Credential mCredential;
    private RequestConfiguration mRequestConfiguration;
    private final LoadState mLoadState = new LoadState(() -> null);

    public ExportVectorTilesTask(String uri) {
        mUri = uri;
    }

    public ExportVectorTilesJob exportVectorTiles(ExportVectorTilesParameters parameters, String path) {
        return new ExportVectorTilesJob(path);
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
