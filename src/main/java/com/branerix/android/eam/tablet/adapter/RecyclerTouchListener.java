package com.branerix.android.eam.tablet.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on the rows of a RecyclerView into ClickListener calls with the row
 * view and its adapter position. The position is RecyclerView.NO_POSITION (-1) for a row that is
 * being removed.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

	public interface ClickListener {
		void onClick(View view, int position);

		void onLongClick(View view, int position);
	}

	private final GestureDetector mGestureDetector;
	private final ClickListener mClickListener;

	public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
		mClickListener = clickListener;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null && mClickListener != null) {
					mClickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
		View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
		// The row's own click handling still runs, since the event is never consumed here.
		if (child != null && mClickListener != null && mGestureDetector.onTouchEvent(e)) {
			mClickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
		}
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
