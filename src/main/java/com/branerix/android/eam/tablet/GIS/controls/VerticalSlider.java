package com.branerix.android.eam.tablet.GIS.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar standing upright, with its minimum at the bottom. It is a SeekBar turned by 90
 * degrees, so the listener gets the usual start, change and stop calls while it is dragged.
 */
public class VerticalSlider extends SeekBar {

	private OnSeekBarChangeListener mListener;

	public VerticalSlider(Context context) {
		super(context);
	}

	public VerticalSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
		super.setOnSeekBarChangeListener(listener);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The thumb is placed for the turned size.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				getParent().requestDisallowInterceptTouchEvent(true);
				if (mListener != null) {
					mListener.onStartTrackingTouch(this);
				}
				setProgressFromY(event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				setProgressFromY(event.getY());
				break;
			case MotionEvent.ACTION_UP:
				setProgressFromY(event.getY());
				if (mListener != null) {
					mListener.onStopTrackingTouch(this);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mListener != null) {
					mListener.onStopTrackingTouch(this);
				}
				break;
		}
		return true;
	}

	private void setProgressFromY(float y) {
		int available = getHeight() - getPaddingTop() - getPaddingBottom();
		float fraction = available > 0 ? (getHeight() - getPaddingBottom() - y) / available : 0;
		fraction = Math.max(0, Math.min(1, fraction));
		setProgress(Math.round(fraction * getMax()));
	}
}
