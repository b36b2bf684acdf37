// Stand-in for ArcGIS Runtime's FillSymbol: fill color and outline of an area.
package com.esri.arcgisruntime.symbology;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class FillSymbol extends Symbol {

    int mColor;
    LineSymbol mOutline;

    FillSymbol(int color, LineSymbol outline) {
        mColor = color;
        mOutline = outline;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setOutline(LineSymbol outline) {
        mOutline = outline;
    }

    @Override
    void drawSwatch(Canvas canvas, int size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mColor);
        canvas.drawRect(0, 0, size, size, paint);
        if (mOutline != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(mOutline.mColor);
            paint.setStrokeWidth(Math.max(1, mOutline.mWidth));
            canvas.drawRect(0, 0, size, size, paint);
        }
    }
}
