// Stand-in for ArcGIS Runtime's Symbol: how a graphic or feature is drawn; it can draw itself as a swatch.
package com.esri.arcgisruntime.symbology;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.io.JsonSerializable;

public abstract class Symbol implements JsonSerializable {

    private static final int SWATCH_DP = 24;

    Symbol() {
    }

    /**
     * A square picture of the symbol on the background color, 24 dp wide.
     */
    public ListenableFuture<Bitmap> createSwatchAsync(Context context, int backgroundColor) {
        int size = Math.max(1, Math.round(SWATCH_DP * context.getResources().getDisplayMetrics().density));
        Bitmap swatch = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(swatch);
        canvas.drawColor(backgroundColor);
        drawSwatch(canvas, size);
        return CompletedFuture.of(swatch);
    }

    abstract void drawSwatch(Canvas canvas, int size);
}
