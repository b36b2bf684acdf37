// Stand-in for ArcGIS Runtime's Basemap.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.io.JsonSerializable;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.layers.OpenStreetMapLayer;
import com.esri.arcgisruntime.loadable.LoadState;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.Loadable;

/**
 * The base layers under a map. Loading it loads them and fails with the first layer that fails. The named
 * online basemaps are tiled layers (vector tiled for the Vector ones) with no service behind them.
 */
public class Basemap implements Loadable, JsonSerializable {

    private final String mName;
    private final LayerList mBaseLayers = new LayerList();
    private final LoadState mLoadState = new LoadState(this::load);

    public Basemap(Layer baseLayer) {
        this("", baseLayer);
    }

    private Basemap(String name, Layer baseLayer) {
        mName = name;
        mBaseLayers.add(baseLayer);
    }

    private static Basemap tiled(String name) {
        return new Basemap(name, new ArcGISTiledLayer((String) null));
    }

    private static Basemap vector(String name) {
        return new Basemap(name, new ArcGISVectorTiledLayer((String) null));
    }

    public static Basemap createDarkGrayCanvasVector() {
        return vector("Dark Gray Canvas");
    }

    public static Basemap createImagery() {
        return tiled("Imagery");
    }

    public static Basemap createImageryWithLabels() {
        return tiled("Imagery with Labels");
    }

    public static Basemap createImageryWithLabelsVector() {
        return vector("Imagery with Labels");
    }

    public static Basemap createLightGrayCanvas() {
        return tiled("Light Gray Canvas");
    }

    public static Basemap createLightGrayCanvasVector() {
        return vector("Light Gray Canvas");
    }

    public static Basemap createNationalGeographic() {
        return tiled("National Geographic");
    }

    public static Basemap createNavigationVector() {
        return vector("Navigation");
    }

    public static Basemap createOceans() {
        return tiled("Oceans");
    }

    public static Basemap createOpenStreetMap() {
        return new Basemap("OpenStreetMap", new OpenStreetMapLayer());
    }

    public static Basemap createStreets() {
        return tiled("Streets");
    }

    public static Basemap createStreetsNightVector() {
        return vector("Streets (Night)");
    }

    public static Basemap createStreetsVector() {
        return vector("Streets");
    }

    public static Basemap createStreetsWithReliefVector() {
        return vector("Streets with Relief");
    }

    public static Basemap createTerrainWithLabels() {
        return tiled("Terrain with Labels");
    }

    public static Basemap createTerrainWithLabelsVector() {
        return vector("Terrain with Labels");
    }

    public static Basemap createTopographic() {
        return tiled("Topographic");
    }

    public static Basemap createTopographicVector() {
        return vector("Topographic");
    }

    private ArcGISRuntimeException load() {
        for (Layer layer : mBaseLayers) {
            layer.loadAsync();
            if (layer.getLoadError() != null) {
                return layer.getLoadError();
            }
        }
        return null;
    }

    public LayerList getBaseLayers() {
        return mBaseLayers;
    }

    public String getName() {
        return mName;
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
