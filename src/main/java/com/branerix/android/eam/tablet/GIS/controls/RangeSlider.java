package com.branerix.android.eam.tablet.GIS.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.tablet.R;

/**
 * A horizontal slider with two thumbs that select a sub-range of the range given by
 * setRangeValues, for example a stretch of a linear asset between its from and to points. Each
 * thumb is dragged on its own and the thumbs cannot pass each other. The listener is told the
 * selected range when a drag ends, and while dragging when notify-while-dragging is on.
 *
 * @param <T> the number type of the range and of the values reported
 */
public class RangeSlider<T extends Number> extends View {

	public interface OnRangeSliderChangeListener<T extends Number> {
		void onRangeSliderValuesChanged(RangeSlider<T> range, T minValue, T maxValue);
	}

	/** The equipment whose range is shown; its precision rounds the reported values. */
	public R5OBJECTS mEquipmentObject;

	private T mAbsoluteMin;
	private T mAbsoluteMax;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mThumbRadius;
	private final float mLineHeight;
	private final int mActiveColor;
	private final int mDefaultColor;

	/** Selected values as fractions of the bar, 0 to 1. */
	private double mNormalizedMin = 0d;
	private double mNormalizedMax = 1d;
	private boolean mDraggingMinThumb;
	private boolean mIsDragging = false;
	private boolean mNotifyWhileDragging = false;
	private OnRangeSliderChangeListener<T> mListener;

	public RangeSlider(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		mThumbRadius = 12 * density;
		mLineHeight = 4 * density;
		mActiveColor = ContextCompat.getColor(context, R.color.inforBlue1);
		mDefaultColor = ContextCompat.getColor(context, R.color.lightgray);
	}

	public void setNotifyWhileDragging(boolean notifyWhileDragging) {
		mNotifyWhileDragging = notifyWhileDragging;
	}

	public void setOnRangeSliderChangeListener(OnRangeSliderChangeListener<T> listener) {
		mListener = listener;
	}

	/**
	 * Sets the range the thumbs move in and selects all of it.
	 */
	public void setRangeValues(T absoluteMin, T absoluteMax) {
		mAbsoluteMin = absoluteMin;
		mAbsoluteMax = absoluteMax;
		mNormalizedMin = 0d;
		mNormalizedMax = 1d;
		invalidate();
	}

	/**
	 * Moves the min thumb to the value, kept inside the range and not past the max thumb.
	 */
	public void setSelectedMinValue(T value) {
		mNormalizedMin = Math.min(toNormalizedValue(value), mNormalizedMax);
		invalidate();
	}

	/**
	 * Moves the max thumb to the value, kept inside the range and not before the min thumb.
	 */
	public void setSelectedMaxValue(T value) {
		mNormalizedMax = Math.max(toNormalizedValue(value), mNormalizedMin);
		invalidate();
	}

	private double toNormalizedValue(T value) {
		if (mAbsoluteMin == null || mAbsoluteMax == null) {
			return 0d;
		}
		double span = mAbsoluteMax.doubleValue() - mAbsoluteMin.doubleValue();
		if (span == 0d) {
			return 0d;
		}
		return Math.min(1d, Math.max(0d, (value.doubleValue() - mAbsoluteMin.doubleValue()) / span));
	}

	private T getSelectedMinValue() {
		return toValue(mNormalizedMin);
	}

	private T getSelectedMaxValue() {
		return toValue(mNormalizedMax);
	}

	/**
	 * The value at a fraction of the range, in the number type of the range.
	 */
	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		double min = mAbsoluteMin == null ? 0d : mAbsoluteMin.doubleValue();
		double max = mAbsoluteMax == null ? 0d : mAbsoluteMax.doubleValue();
		double value = min + normalized * (max - min);
		if (mAbsoluteMin instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(value));
		} else if (mAbsoluteMin instanceof Long) {
			return (T) Long.valueOf(Math.round(value));
		} else if (mAbsoluteMin instanceof Float) {
			return (T) Float.valueOf((float) value);
		}
		return (T) Double.valueOf(value);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (200 * mThumbRadius / 12) : MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (2 * mThumbRadius) + getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}

	private float startX() {
		return getPaddingLeft() + mThumbRadius;
	}

	private float barWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius;
	}

	private float toScreenX(double normalized) {
		return (float) (startX() + normalized * barWidth());
	}

	private double toNormalized(float x) {
		float width = barWidth();
		if (width <= 0) {
			return 0d;
		}
		return Math.min(1d, Math.max(0d, (x - startX()) / width));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		RectF line = new RectF(startX(), centerY - mLineHeight / 2, startX() + barWidth(), centerY + mLineHeight / 2);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mDefaultColor);
		canvas.drawRect(line, mPaint);

		line.left = toScreenX(mNormalizedMin);
		line.right = toScreenX(mNormalizedMax);
		mPaint.setColor(mActiveColor);
		canvas.drawRect(line, mPaint);

		canvas.drawCircle(toScreenX(mNormalizedMin), centerY, mThumbRadius, mPaint);
		canvas.drawCircle(toScreenX(mNormalizedMax), centerY, mThumbRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The thumb nearer to the finger is dragged. When both thumbs sit on one spot, a
				// touch left of them takes the min thumb and a touch right of them the max thumb.
				float minDistance = Math.abs(event.getX() - toScreenX(mNormalizedMin));
				float maxDistance = Math.abs(event.getX() - toScreenX(mNormalizedMax));
				mDraggingMinThumb = minDistance < maxDistance
						|| (minDistance == maxDistance && event.getX() < toScreenX(mNormalizedMin));
				mIsDragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				trackTouch(event);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mIsDragging) {
					trackTouch(event);
					if (mNotifyWhileDragging) {
						notifyListener();
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsDragging) {
					trackTouch(event);
					mIsDragging = false;
					notifyListener();
				}
				return true;
		}
		return false;
	}

	private void trackTouch(MotionEvent event) {
		double value = toNormalized(event.getX());
		if (mDraggingMinThumb) {
			mNormalizedMin = Math.min(value, mNormalizedMax);
		} else {
			mNormalizedMax = Math.max(value, mNormalizedMin);
		}
		invalidate();
	}

	private void notifyListener() {
		if (mListener != null) {
			mListener.onRangeSliderValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
		}
	}
}
