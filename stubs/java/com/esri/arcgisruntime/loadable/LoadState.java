// Part of the ArcGIS Runtime stand-in (not an ArcGIS type): the load state each Loadable delegates to.
package com.esri.arcgisruntime.loadable;

import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * The load state a Loadable delegates to. A load runs at once on the caller's thread; listeners added before
 * it run when it ends, later ones at once.
 */
public final class LoadState {

    /**
     * Loads the resource; returns the load error, or null when it loaded.
     */
    public interface Loader {
        ArcGISRuntimeException load();
    }

    private final Loader mLoader;
    private LoadStatus mLoadStatus = LoadStatus.NOT_LOADED;
    private ArcGISRuntimeException mLoadError;
    private final List<Runnable> mListeners = new ArrayList<>();

    public LoadState(Loader loader) {
        mLoader = loader;
    }

    public LoadStatus getLoadStatus() {
        return mLoadStatus;
    }

    public ArcGISRuntimeException getLoadError() {
        return mLoadError;
    }

    public void loadAsync() {
        if (mLoadStatus == LoadStatus.NOT_LOADED) {
            load();
        }
    }

    public void retryLoadAsync() {
        if (mLoadStatus == LoadStatus.NOT_LOADED || mLoadStatus == LoadStatus.FAILED_TO_LOAD) {
            load();
        }
    }

    public void cancelLoad() {
        if (mLoadStatus == LoadStatus.LOADING) {
            finish(new ArcGISRuntimeException(1, "Load cancelled.", "The load was cancelled.", null));
        }
    }

    public void addDoneLoadingListener(Runnable listener) {
        if (mLoadStatus == LoadStatus.LOADED || mLoadStatus == LoadStatus.FAILED_TO_LOAD) {
            listener.run();
        } else {
            mListeners.add(listener);
        }
    }

    public void removeDoneLoadingListener(Runnable listener) {
        mListeners.remove(listener);
    }

    private void load() {
        mLoadStatus = LoadStatus.LOADING;
        mLoadError = null;
        ArcGISRuntimeException error = mLoader.load();
        if (mLoadStatus == LoadStatus.LOADING) {
            finish(error);
        }
    }

    private void finish(ArcGISRuntimeException error) {
        mLoadError = error;
        mLoadStatus = error == null ? LoadStatus.LOADED : LoadStatus.FAILED_TO_LOAD;
        List<Runnable> listeners = new ArrayList<>(mListeners);
        mListeners.clear();
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
