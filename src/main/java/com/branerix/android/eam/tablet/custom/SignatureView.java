package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad on which the user signs with a finger. getImage returns the signature as drawn, on the
 * view's background; clearSig wipes it.
 */
public class SignatureView extends View {

	private static final float STROKE_WIDTH = 5f;

	private final Paint mPaint = new Paint();
	private final Path mPath = new Path();
	private float mLastX;
	private float mLastY;

	public SignatureView(Context context) {
		this(context, null);
	}

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(STROKE_WIDTH);
	}

	public void clearSig() {
		mPath.reset();
		invalidate();
	}

	/**
	 * The signature drawn so far as a bitmap of the view's size.
	 */
	public Bitmap getImage() {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The parent dialog must not scroll while signing.
				getParent().requestDisallowInterceptTouchEvent(true);
				mPath.moveTo(x, y);
				mLastX = x;
				mLastY = y;
				return true;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getHistorySize(); i++) {
					mPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
				}
				mPath.lineTo(x, y);
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_UP:
				// A tap without movement leaves a dot.
				if (x == mLastX && y == mLastY) {
					mPath.addCircle(x, y, STROKE_WIDTH / 2, Path.Direction.CW);
				} else {
					mPath.lineTo(x, y);
				}
				break;
			default:
				return false;
		}
		invalidate();
		return true;
	}
}
