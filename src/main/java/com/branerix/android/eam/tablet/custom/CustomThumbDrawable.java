/*
 * Draws a seek-bar thumb as two concentric circles: a translucent white fill inside a stroked rim
 * in the caller's colour. The x position comes from the drawable's bounds, but the y position is
 * read from the static CustomSeekBar.Tickmark.mCenterYCoordinate, so that value must be set before
 * the thumb is drawn. setColors rebuilds both paints and asks for a redraw.
 */
package com.branerix.android.eam.tablet.custom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class CustomThumbDrawable extends Drawable
{
	private final float mRadius;
	private Paint mCirclePaint;
	private Paint mCircleRimPaint;

	public CustomThumbDrawable(final int color, final float radius)
	{
		mRadius = radius;

		setColors(color);
	}

	public void setColors(final int color)
	{
		// Both paints are created fresh on each call, so a colour change never keeps settings from
		// the previous paints.
		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCircleRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(Color.WHITE);
		// 255 * 0.51 = 130.05, which truncates to an alpha of 130.
		mCirclePaint.setAlpha((int) (255 * 0.51));

		mCircleRimPaint.setColor(color);
		mCircleRimPaint.setStrokeWidth(3f);
		mCircleRimPaint.setStyle(Paint.Style.STROKE);
		invalidateSelf();
	}

	@Override
	protected final boolean onStateChange(final int[] stateSet)
	{
		// Because isStateful returns true, every state change (pressed, focused) triggers a
		// redraw. Returning false tells the caller that the drawable's appearance did not change.
		invalidateSelf();
		return false;
	}

	@Override
	public final boolean isStateful()
	{
		return true;
	}

	@Override
	public final void draw(final Canvas canvas)
	{
		int BarPointY = CustomSeekBar.Tickmark.mCenterYCoordinate;
		// Shifting by mRadius moves the circle's centre one radius to the right of the bounds'
		// horizontal centre.
		final float x = getBounds().centerX() + mRadius;
		final float y = BarPointY;
		// With a 3px stroke, mRadius - 1 keeps most of the rim inside the intrinsic size. The fill
		// at mRadius - 4 leaves a gap inside the rim.
		canvas.drawCircle(x, y, mRadius - 1f, mCircleRimPaint);
		canvas.drawCircle(x, y, mRadius - 4f, mCirclePaint);
	}

	@Override
	public void setAlpha(final int alpha)
	{
	}

	@Override
	public void setColorFilter(final ColorFilter cf)
	{
	}

	@Override
	public final int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth()
	{
		// For example, a radius of 12.5 gives an intrinsic size of 25 pixels after truncation.
		return (int) (2 * mRadius);
	}

	@Override
	public int getIntrinsicHeight()
	{
		return (int) (2 * mRadius);
	}

}
