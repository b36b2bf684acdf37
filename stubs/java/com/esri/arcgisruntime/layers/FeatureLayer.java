// Stand-in for ArcGIS Runtime's FeatureLayer.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.symbology.Renderer;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleRenderer;
import com.esri.arcgisruntime.symbology.UniqueValueRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Shows a feature table's features with a renderer and keeps a selection. Until a renderer is set it has a
 * SimpleRenderer suited to the table's geometry type.
 */
public class FeatureLayer extends Layer {

    public enum SelectionMode {
        NEW
    }

    public enum RenderingMode {
        STATIC
    }

    private static final int DEFAULT_COLOR = 0xFF0079C1;

    private final FeatureTable mFeatureTable;
    private final List<Feature> mSelectedFeatures = new ArrayList<>();
    private int mSelectionColor = 0xFF00FFFF;
    private double mSelectionWidth = 2;
    private Renderer mRenderer;
    private RenderingMode mRenderingMode = RenderingMode.STATIC;

    public FeatureLayer(FeatureTable featureTable) {
        super(featureTable.getTableName());
        mFeatureTable = featureTable;
        featureTable.setFeatureLayer(this);
    }

    @Override
    ArcGISRuntimeException onLoad() {
        mFeatureTable.loadAsync();
        return mFeatureTable.getLoadError();
    }

    public FeatureTable getFeatureTable() {
        return mFeatureTable;
    }

    @Override
    public Envelope getFullExtent() {
        return mFeatureTable.getExtent();
    }

    @Override
    public SpatialReference getSpatialReference() {
        return mFeatureTable.getSpatialReference();
    }

    public void selectFeature(Feature feature) {
        if (!mSelectedFeatures.contains(feature)) {
            mSelectedFeatures.add(feature);
        }
    }

    public void clearSelection() {
        mSelectedFeatures.clear();
    }

    public ListenableFuture<FeatureQueryResult> selectFeaturesAsync(QueryParameters query, SelectionMode mode) {
        ListenableFuture<FeatureQueryResult> result = mFeatureTable.queryFeaturesAsync(query);
        try {
            mSelectedFeatures.clear();
            for (Feature feature : result.get()) {
                mSelectedFeatures.add(feature);
            }
        } catch (InterruptedException | ExecutionException e) {
            // the failed query is handed back as it is
        }
        return result;
    }

    public void setSelectionColor(int color) {
        mSelectionColor = color;
    }

    public void setSelectionWidth(double width) {
        mSelectionWidth = width;
    }

    public Renderer getRenderer() {
        if (mRenderer == null) {
            GeometryType type = mFeatureTable.getGeometryType();
            if (type == GeometryType.POLYLINE) {
                mRenderer = new SimpleRenderer(new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, DEFAULT_COLOR, 2));
            } else if (type == GeometryType.POLYGON || type == GeometryType.ENVELOPE) {
                mRenderer = new SimpleRenderer(new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, DEFAULT_COLOR,
                        new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, 0xFF000000, 1)));
            } else {
                mRenderer = new SimpleRenderer(new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, DEFAULT_COLOR, 10));
            }
        }
        return mRenderer;
    }

    public void setRenderer(Renderer renderer) {
        mRenderer = renderer;
    }

    public void setRenderingMode(RenderingMode renderingMode) {
        mRenderingMode = renderingMode;
    }

    /**
     * One entry for a simple renderer; one per unique value (then the default symbol) for a unique
     * value renderer.
     */
    @Override
    public ListenableFuture<List<LegendInfo>> fetchLegendInfosAsync() {
        List<LegendInfo> legend = new ArrayList<>();
        Renderer renderer = getRenderer();
        if (renderer instanceof SimpleRenderer) {
            legend.add(new LegendInfo(getName(), ((SimpleRenderer) renderer).getSymbol()));
        } else if (renderer instanceof UniqueValueRenderer) {
            for (UniqueValueRenderer.UniqueValue value : ((UniqueValueRenderer) renderer).getUniqueValues()) {
                legend.add(new LegendInfo(value.getLabel(), value.getSymbol()));
            }
            if (((UniqueValueRenderer) renderer).getDefaultSymbol() != null) {
                legend.add(new LegendInfo(getName(), ((UniqueValueRenderer) renderer).getDefaultSymbol()));
            }
        }
        return CompletedFuture.of(legend);
    }
}
