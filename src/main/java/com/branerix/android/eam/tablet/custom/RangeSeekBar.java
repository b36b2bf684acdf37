package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.tablet.R;

/**
 * A horizontal bar with two thumbs that select a range between 0 and 100. Each thumb is dragged on
 * its own and the thumbs cannot pass each other. The listener is told the selected range when a
 * drag ends, and while dragging when notify-while-dragging is on.
 *
 * @param <T> the value type reported; values are whole numbers from 0 to 100
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T extends Number> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<T> bar, T minValue, T maxValue);
	}

	private static final int ABSOLUTE_MIN = 0;
	private static final int ABSOLUTE_MAX = 100;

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
	private OnRangeSeekBarChangeListener<T> mListener;

	public RangeSeekBar(Context context) {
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

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		mListener = listener;
	}

	/**
	 * Selects the whole range again.
	 */
	public void resetSelectedValues() {
		mNormalizedMin = 0d;
		mNormalizedMax = 1d;
		invalidate();
	}

	private T getSelectedMinValue() {
		return toValue(mNormalizedMin);
	}

	private T getSelectedMaxValue() {
		return toValue(mNormalizedMax);
	}

	@SuppressWarnings("unchecked")
	private T toValue(double normalized) {
		return (T) Integer.valueOf((int) Math.round(ABSOLUTE_MIN + normalized * (ABSOLUTE_MAX - ABSOLUTE_MIN)));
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
			mListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
		}
	}
}
