// Stand-in for ArcGIS Runtime's LineSymbol: color and width of a line.
package com.esri.arcgisruntime.symbology;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class LineSymbol extends Symbol {

    int mColor;
    float mWidth;

    LineSymbol(int color, float width) {
        mColor = color;
        mWidth = width;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    @Override
    void drawSwatch(Canvas canvas, int size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mColor);
        paint.setStrokeWidth(Math.max(1, mWidth));
        canvas.drawLine(0, size / 2f, size, size / 2f, paint);
    }
}
