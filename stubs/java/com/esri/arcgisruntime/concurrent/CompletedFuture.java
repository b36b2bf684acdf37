// Part of the ArcGIS Runtime stand-in (not an ArcGIS type): the completed ListenableFuture its *Async calls return.
package com.esri.arcgisruntime.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * The work is done before the future is handed out, so a done
 * listener runs at once, on the caller's thread.
 */
public final class CompletedFuture<V> implements ListenableFuture<V> {

    private final V mValue;
    private final Throwable mError;

    private CompletedFuture(V value, Throwable error) {
        mValue = value;
        mError = error;
    }

    public static <V> CompletedFuture<V> of(V value) {
        return new CompletedFuture<>(value, null);
    }

    public static <V> CompletedFuture<V> failed(Throwable error) {
        return new CompletedFuture<>(null, error);
    }

    @Override
    public void addDoneListener(Runnable listener) {
        listener.run();
    }

    @Override
    public boolean removeDoneListener(Runnable listener) {
        return false;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() throws ExecutionException {
        if (mError != null) {
            throw new ExecutionException(mError);
        }
        return mValue;
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws ExecutionException {
        return get();
    }
}
