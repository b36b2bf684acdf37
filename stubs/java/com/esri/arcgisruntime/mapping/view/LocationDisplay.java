// Stand-in for ArcGIS Runtime's LocationDisplay.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.location.LocationDataSource;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * Starts and stops a map view's location data source and passes on its status and location changes; the map
 * location is the last location in the map's reference.
 */
public class LocationDisplay {

    public interface LocationChangedListener {
        void onLocationChanged(LocationChangedEvent event);
    }

    public interface DataSourceStatusChangedListener {
        void onStatusChanged(DataSourceStatusChangedEvent event);
    }

    public static class LocationChangedEvent extends EventObject {

        LocationChangedEvent(LocationDisplay source) {
            super(source);
        }
    }

    public static class DataSourceStatusChangedEvent extends EventObject {

        private final boolean mStarted;
        private final Throwable mError;

        DataSourceStatusChangedEvent(LocationDisplay source, boolean started, Throwable error) {
            super(source);
            mStarted = started;
            mError = error;
        }

        public boolean isStarted() {
            return mStarted;
        }

        public Throwable getError() {
            return mError;
        }
    }

    private final MapView mMapView;
    private LocationDataSource mLocationDataSource;
    private final List<LocationChangedListener> mLocationChangedListeners = new ArrayList<>();
    private final List<DataSourceStatusChangedListener> mStatusChangedListeners = new ArrayList<>();

    LocationDisplay(MapView mapView) {
        mMapView = mapView;
    }

    public void setLocationDataSource(LocationDataSource locationDataSource) {
        if (mLocationDataSource != null) {
            mLocationDataSource.stop();
            mLocationDataSource.setListeners(null, null);
        }
        mLocationDataSource = locationDataSource;
        locationDataSource.setListeners(this::statusChanged, this::locationChanged);
    }

    public ListenableFuture<Void> startAsync() {
        if (mLocationDataSource == null) {
            return CompletedFuture.failed(new ArcGISRuntimeException(1, "No location data source.",
                    "The location display has no location data source.", null));
        }
        return mLocationDataSource.startAsync();
    }

    public void stop() {
        if (mLocationDataSource != null) {
            mLocationDataSource.stop();
        }
    }

    public boolean isStarted() {
        return mLocationDataSource != null && mLocationDataSource.isStarted();
    }

    public Point getMapLocation() {
        if (mLocationDataSource == null || mLocationDataSource.getLocation() == null
                || mLocationDataSource.getLocation().getPosition() == null) {
            return null;
        }
        Point position = mLocationDataSource.getLocation().getPosition();
        return mMapView.getSpatialReference() == null ? position
                : (Point) GeometryEngine.project(position, mMapView.getSpatialReference());
    }

    public void addLocationChangedListener(LocationChangedListener listener) {
        mLocationChangedListeners.add(listener);
    }

    public void addDataSourceStatusChangedListener(DataSourceStatusChangedListener listener) {
        mStatusChangedListeners.add(listener);
    }

    public void removeLocationChangedListener(LocationChangedListener listener) {
        mLocationChangedListeners.remove(listener);
    }

    public void removeDataSourceStatusChangedListener(DataSourceStatusChangedListener listener) {
        mStatusChangedListeners.remove(listener);
    }

    private void statusChanged() {
        DataSourceStatusChangedEvent event = new DataSourceStatusChangedEvent(this, mLocationDataSource.isStarted(),
                mLocationDataSource.getError());
        for (DataSourceStatusChangedListener listener : new ArrayList<>(mStatusChangedListeners)) {
            listener.onStatusChanged(event);
        }
    }

    private void locationChanged() {
        LocationChangedEvent event = new LocationChangedEvent(this);
        for (LocationChangedListener listener : new ArrayList<>(mLocationChangedListeners)) {
            listener.onLocationChanged(event);
        }
    }
}
