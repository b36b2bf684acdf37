// Stand-in for ArcGIS Runtime's PictureMarkerSymbol: a picture drawn at a point, at a width and height in dp.
package com.esri.arcgisruntime.symbology;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.loadable.LoadState;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.Loadable;

public class PictureMarkerSymbol extends MarkerSymbol implements Loadable {

    private final BitmapDrawable mDrawable;
    private float mWidth;
    private float mHeight;
    private final LoadState mLoadState = new LoadState(() -> null);

    public PictureMarkerSymbol(BitmapDrawable drawable) {
        mDrawable = drawable;
        mWidth = drawable.getIntrinsicWidth();
        mHeight = drawable.getIntrinsicHeight();
    }

    public static ListenableFuture<PictureMarkerSymbol> createAsync(BitmapDrawable drawable) {
        PictureMarkerSymbol symbol = new PictureMarkerSymbol(drawable);
        symbol.loadAsync();
        return CompletedFuture.of(symbol);
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public void setHeight(float height) {
        mHeight = height;
    }

    @Override
    void drawSwatch(Canvas canvas, int size) {
        if (mDrawable.getBitmap() != null) {
            canvas.drawBitmap(mDrawable.getBitmap(), null, new Rect(0, 0, size, size), null);
        }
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
