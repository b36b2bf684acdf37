// Stand-in for ArcGIS Runtime's ServiceFeatureTable.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.io.RemoteResource;
import com.esri.arcgisruntime.io.RequestConfiguration;
import com.esri.arcgisruntime.security.Credential;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature table for a feature service layer URL: the rows FeatureServices keeps for that URL (the layer
 * published there, or else a table named by the URL's last path segment). Its edits stay on the device, seen
 * by its own queries, until applyEditsAsync applies them to those rows. The layer id is the URL's last path segment when that is a number.
 */
public class ServiceFeatureTable extends ArcGISFeatureTable implements RemoteResource {

    public enum FeatureRequestMode {
        ON_INTERACTION_CACHE
    }

    private final String mUri;
    private Credential mCredential;
    private RequestConfiguration mRequestConfiguration;
    private FeatureRequestMode mFeatureRequestMode = FeatureRequestMode.ON_INTERACTION_CACHE;
    private double mBufferFactor = 1;

    public ServiceFeatureTable(String uri) {
        super(FeatureServices.getTable(uri, lastSegment(uri), layerId(uri), SpatialReferences.getWebMercator()));
        mUri = uri;
    }

    private static String lastSegment(String uri) {
        String trimmed = uri.endsWith("/") ? uri.substring(0, uri.length() - 1) : uri;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    private static long layerId(String uri) {
        try {
            return Long.parseLong(lastSegment(uri));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    boolean holdsEdits() {
        return true;
    }

    @Override
    String getUrl() {
        return mUri;
    }

    public ListenableFuture<List<FeatureEditResult>> applyEditsAsync() {
        List<FeatureEditResult> results = new ArrayList<>();
        List<FeatureEditResult> updates = new ArrayList<>();
        for (TableData.Row edited : mEdits.values()) {
            TableData.Row row = data().find(edited.getObjectId());
            if (row == null) {
                data().mRows.add(edited);
                results.add(new FeatureEditResult(edited.getObjectId(), false));
            } else {
                row.mAttributes.clear();
                row.mAttributes.putAll(edited.mAttributes);
                row.mGeometry = edited.mGeometry;
                updates.add(new FeatureEditResult(edited.getObjectId(), false));
            }
        }
        results.addAll(updates);
        mEdits.clear();
        return CompletedFuture.of(results);
    }

    public void setFeatureRequestMode(FeatureRequestMode featureRequestMode) {
        mFeatureRequestMode = featureRequestMode;
    }

    public void setBufferFactor(double bufferFactor) {
        mBufferFactor = bufferFactor;
    }

    public String getUri() {
        return mUri;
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
}
