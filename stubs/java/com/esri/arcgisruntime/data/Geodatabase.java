// Stand-in for ArcGIS Runtime's Geodatabase.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.arcgisservices.IdInfo;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.loadable.LoadState;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.Loadable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A local geodatabase file. Loading fails when the file does not exist. The tables of a geodatabase made by
 * GenerateGeodatabaseJob are kept for the process, keyed by the file's path, so every Geodatabase opened on
 * that path sees the same features and edits.
 */
public class Geodatabase implements Loadable, AutoCloseable {

    private static final Map<String, List<TableData>> sTables = new HashMap<>();

    private final String mPath;
    private final List<GeodatabaseFeatureTable> mTables = new ArrayList<>();
    private final LoadState mLoadState = new LoadState(this::load);

    public Geodatabase(String path) {
        mPath = path;
    }

    /**
     * Writes the geodatabase file at the path and gives it one empty table per layer. Used by
     * GenerateGeodatabaseJob.
     */
    public static Geodatabase create(String path, List<IdInfo> layers, SpatialReference spatialReference) {
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.delete();
            file.createNewFile();
        } catch (IOException e) {
            throw new ArcGISRuntimeException(1, "Cannot write the geodatabase.", path, e);
        }
        List<TableData> tables = new ArrayList<>();
        for (IdInfo layer : layers) {
            tables.add(new TableData(layer.getName(), layer.getId(), spatialReference, null));
        }
        synchronized (sTables) {
            sTables.put(file.getAbsolutePath(), tables);
        }
        return new Geodatabase(path);
    }

    private ArcGISRuntimeException load() {
        File file = new File(mPath);
        if (!file.isFile()) {
            return new ArcGISRuntimeException(1, "Geodatabase file not found.", mPath, null);
        }
        List<TableData> tables;
        synchronized (sTables) {
            tables = sTables.get(file.getAbsolutePath());
        }
        mTables.clear();
        if (tables != null) {
            for (TableData data : tables) {
                mTables.add(new GeodatabaseFeatureTable(data));
            }
        }
        return null;
    }

    public List<GeodatabaseFeatureTable> getGeodatabaseFeatureTables() {
        return Collections.unmodifiableList(mTables);
    }

    public GeodatabaseFeatureTable getGeodatabaseFeatureTableByServiceLayerId(long serviceLayerId) {
        for (GeodatabaseFeatureTable table : mTables) {
            if (table.getServiceLayerId() == serviceLayerId) {
                return table;
            }
        }
        return null;
    }

    public boolean hasLocalEdits() {
        for (GeodatabaseFeatureTable table : mTables) {
            if (!table.data().mAdded.isEmpty() || !table.data().mUpdated.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the local edits as synced. Used by SyncGeodatabaseJob.
     */
    public void commitLocalEdits() {
        for (GeodatabaseFeatureTable table : mTables) {
            table.data().mAdded.clear();
            table.data().mUpdated.clear();
        }
    }

    @Override
    public void close() {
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
