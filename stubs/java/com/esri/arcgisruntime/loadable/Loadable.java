// Stand-in for ArcGIS Runtime's Loadable: loadAsync, then the done-loading listeners see LOADED or FAILED_TO_LOAD.
package com.esri.arcgisruntime.loadable;

import com.esri.arcgisruntime.ArcGISRuntimeException;

public interface Loadable {

    LoadStatus getLoadStatus();

    ArcGISRuntimeException getLoadError();

    void loadAsync();

    void retryLoadAsync();

    void cancelLoad();

    void addDoneLoadingListener(Runnable listener);
}
