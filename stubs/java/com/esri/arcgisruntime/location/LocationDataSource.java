// Stand-in for ArcGIS Runtime's LocationDataSource.
package com.esri.arcgisruntime.location;

import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Point;

/**
 * A source of locations for a LocationDisplay. A subclass starts and stops itself in onStart/onStop and
 * reports through onStartCompleted, updateLocation and setLastKnownLocation; the display starts it, stops it
 * and is told of its changes.
 */
public abstract class LocationDataSource {

    public static class Location {

        private final Point mPosition;

        public Location(Point position) {
            mPosition = position;
        }

        public Point getPosition() {
            return mPosition;
        }
    }

    private boolean mStarted;
    private Throwable mError;
    private Location mLocation;
    private Runnable mStatusChangedListener;
    private Runnable mLocationChangedListener;

    protected abstract void onStart();

    protected abstract void onStop();

    /**
     * Starts the source; the future completes with the error the source reported, if any.
     */
    public ListenableFuture<Void> startAsync() {
        mError = null;
        onStart();
        return mError == null ? CompletedFuture.<Void>of(null) : CompletedFuture.<Void>failed(mError);
    }

    public void stop() {
        if (mStarted) {
            onStop();
            mStarted = false;
            fire(mStatusChangedListener);
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    public Throwable getError() {
        return mError;
    }

    public Location getLocation() {
        return mLocation;
    }

    /**
     * Called by the LocationDisplay this source is given to.
     */
    public void setListeners(Runnable statusChangedListener, Runnable locationChangedListener) {
        mStatusChangedListener = statusChangedListener;
        mLocationChangedListener = locationChangedListener;
    }

    protected void onStartCompleted(Throwable error) {
        mError = error;
        mStarted = error == null;
        fire(mStatusChangedListener);
    }

    protected void updateLocation(Location location) {
        mLocation = location;
        fire(mLocationChangedListener);
    }

    protected void setLastKnownLocation(Location location) {
        mLocation = location;
    }

    private static void fire(Runnable listener) {
        if (listener != null) {
            listener.run();
        }
    }
}
