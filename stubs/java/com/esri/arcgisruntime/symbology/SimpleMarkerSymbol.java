// Stand-in for ArcGIS Runtime's SimpleMarkerSymbol: a colored shape of a size, drawn at a point.
package com.esri.arcgisruntime.symbology;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SimpleMarkerSymbol extends MarkerSymbol {

    public enum Style {
        CIRCLE
    }

    private final Style mStyle;
    private final int mColor;
    private final float mSize;

    public SimpleMarkerSymbol(Style style, int color, float size) {
        mStyle = style;
        mColor = color;
        mSize = size;
    }

    @Override
    void drawSwatch(Canvas canvas, int size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mColor);
        canvas.drawCircle(size / 2f, size / 2f, Math.min(mSize, size) / 2f, paint);
    }
}
