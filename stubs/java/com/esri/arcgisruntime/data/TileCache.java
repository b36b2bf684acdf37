// Stand-in for ArcGIS Runtime's TileCache: a local tile package (.tpk). Loading fails when the file does not exist; the stand-in cannot read a package's thumbnail, so it has none.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.loadable.LoadState;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.Loadable;

import java.io.File;

public class TileCache implements Loadable {

    private final String mPath;
    private final LoadState mLoadState = new LoadState(this::load);

    public TileCache(String path) {
        mPath = path;
    }

    private ArcGISRuntimeException load() {
        if (mPath == null || !new File(mPath).isFile()) {
            return new ArcGISRuntimeException(1, "File not found.", mPath, null);
        }
        return null;
    }

    public byte[] getThumbnail() {
        return null;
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
