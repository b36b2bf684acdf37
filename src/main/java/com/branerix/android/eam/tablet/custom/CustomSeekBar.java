package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.branerix.android.eam.tablet.R;

import java.util.ArrayList;

/**
 * A seek bar that steps through a list of labels, one tick mark per label with the label written
 * under it; the thumb is a CustomThumbDrawable. When the user moves the thumb to another tick, the
 * OnItemClickListener is called with that tick's position (the parent argument is null and the
 * view is this bar).
 */
public class CustomSeekBar extends SeekBar {

	/**
	 * Draws the tick marks and labels, and publishes the vertical centre of the bar, at which
	 * CustomThumbDrawable draws the thumb.
	 */
	public static class Tickmark {

		/** Vertical centre of the bar in the bar's coordinates, set on every draw. */
		public static int mCenterYCoordinate;

		private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float mTickHeight;

		Tickmark(Context context) {
			float density = context.getResources().getDisplayMetrics().density;
			mTickHeight = 8 * density;
			mTickPaint.setColor(ContextCompat.getColor(context, R.color.inforGray3));
			mTickPaint.setStrokeWidth(Math.max(1f, density));
			mTextPaint.setColor(ContextCompat.getColor(context, R.color.inforGray3));
			mTextPaint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
		}

		void draw(Canvas canvas, CustomSeekBar bar, ArrayList<String> labels) {
			mCenterYCoordinate = bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / 2;
			int count = labels.size();
			float left = bar.getPaddingLeft();
			float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
			for (int i = 0; i < count; i++) {
				float x = count > 1 ? left + width * i / (count - 1) : left + width / 2;
				canvas.drawLine(x, mCenterYCoordinate - mTickHeight / 2, x, mCenterYCoordinate + mTickHeight / 2, mTickPaint);
				canvas.drawText(labels.get(i), x, mCenterYCoordinate + mTickHeight + mTextPaint.getTextSize(), mTextPaint);
			}
		}
	}

	private ArrayList<String> mLabels = new ArrayList<String>();
	private Tickmark mTickmark;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	public CustomSeekBar(Context context) {
		super(context);
		init(context);
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mTickmark = new Tickmark(context);
		float density = context.getResources().getDisplayMetrics().density;
		setThumb(new CustomThumbDrawable(ContextCompat.getColor(context, R.color.inforBlue1), 12 * density));
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(null, CustomSeekBar.this, progress, progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * One tick per label; the bar then moves in steps from 0 to labels.size() - 1.
	 */
	public void setAdapter(ArrayList<String> labels) {
		mLabels = labels;
		setMax(Math.max(0, labels.size() - 1));
		invalidate();
	}

	/**
	 * Moves the thumb to the tick without calling the listener.
	 */
	public void setSelection(int position) {
		setProgress(position);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		mTickmark.draw(canvas, this, mLabels);
		super.onDraw(canvas);
	}
}
