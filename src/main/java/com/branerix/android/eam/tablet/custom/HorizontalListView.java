package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A list that lays its rows out from left to right and scrolls sideways. setSelection marks a row
 * as the selected one (the adapter reads it back through getSelectedIndex to highlight it) and
 * scrolls it into view; a tap on a row calls the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mSelectedIndex = -1;
	/** Horizontal scroll offset of the first row, in pixels. */
	private int mScrollX = 0;
	private int mMaxScrollX = 0;
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	private final ArrayList<View> mRecycled = new ArrayList<View>();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrollToOffset(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// Rows are the children in adapter order, so the child index is the position.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mScrollX = 0;
		rebuild();
	}

	@Override
	public View getSelectedView() {
		return mSelectedIndex >= 0 && mSelectedIndex < getChildCount() ? getChildAt(mSelectedIndex) : null;
	}

	/**
	 * Marks the row as selected and scrolls it into view once the list is laid out.
	 */
	@Override
	public void setSelection(int position) {
		mSelectedIndex = position;
		rebuild();
		post(new Runnable() {
			@Override
			public void run() {
				View selected = getSelectedView();
				if (selected != null) {
					if (selected.getLeft() < 0) {
						scrollToOffset(mScrollX + selected.getLeft());
					} else if (selected.getRight() > getWidth()) {
						scrollToOffset(mScrollX + selected.getRight() - getWidth());
					}
				}
			}
		});
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The gestures are read here, so scrolling and taps work over the rows as well.
		boolean handled = mGestureDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event) || handled;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollToOffset(mScroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	private void scrollToOffset(int offset) {
		int clamped = Math.max(0, Math.min(mMaxScrollX, offset));
		if (clamped != mScrollX) {
			mScrollX = clamped;
			requestLayout();
		}
	}

	private void rebuild() {
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int position = 0; position < mAdapter.getCount(); position++) {
				View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(0);
				View child = mAdapter.getView(position, convertView, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		mRecycled.clear();
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(
				getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		// Wrap content: as tall as the tallest row.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), maxChildHeight + getPaddingTop() + getPaddingBottom());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft() - mScrollX;
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(x, getPaddingTop(), x + width, getPaddingTop() + child.getMeasuredHeight());
			x += width;
			totalWidth += width;
		}
		mMaxScrollX = Math.max(0, totalWidth - (right - left - getPaddingLeft() - getPaddingRight()));
		if (mScrollX > mMaxScrollX) {
			int shift = mScrollX - mMaxScrollX;
			mScrollX = mMaxScrollX;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetLeftAndRight(shift);
			}
		}
	}
}
