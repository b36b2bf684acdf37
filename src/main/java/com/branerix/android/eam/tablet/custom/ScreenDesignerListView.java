package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branerix.android.eam.tablet.adapter.ScreenDesignerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The screen designer's list of sections and fields, whose field rows can be reordered: a long
 * press on a field row picks it up, and dragging it up or down moves it past the rows it crosses,
 * also into another section. Each move swaps the row's label in the cheese list and its entry in
 * recordLayout, so recordLayout always describes the order shown and can be saved as it is.
 * Section rows stay where they are, and nothing can be moved above the first section.
 */
public class ScreenDesignerListView extends ListView {

	/** Row number to row description ("S" or "R" first), shared with the adapter. */
	public HashMap<Integer, ArrayList<String>> recordLayout;

	private ArrayList<String> mCheeseList;
	private ScreenDesignerAdapter mAdapter;

	private int mDragPosition = INVALID_POSITION;
	private Bitmap mHoverBitmap;
	private int mHoverTop;
	private int mDragOffsetY;
	private int mLastEventY;
	private final Paint mHoverPaint = new Paint();

	public ScreenDesignerListView(Context context) {
		super(context);
		mHoverPaint.setAlpha(180);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	public void setCheeseList(ArrayList<String> cheeseList) {
		mCheeseList = cheeseList;
	}

	public void setAdapter(ScreenDesignerAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter);
	}

	private boolean startDrag(View view, int position) {
		if (recordLayout == null || mCheeseList == null || !isFieldRow(position)) {
			return false;
		}
		mDragPosition = position;
		mHoverBitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(mHoverBitmap));
		mHoverTop = view.getTop();
		mDragOffsetY = mLastEventY - view.getTop();
		requestDisallowInterceptTouchEvent(true);
		invalidate();
		return true;
	}

	private boolean isFieldRow(int position) {
		ArrayList<String> row = recordLayout.get(position);
		return row != null && "R".equals(row.get(0));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mLastEventY = (int) event.getY();
		if (mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				mHoverTop = mLastEventY - mDragOffsetY;
				int target = pointToPosition(getWidth() / 2, mLastEventY);
				if (target != INVALID_POSITION && target > 0) {
					// One step at a time, so every row crossed moves by one place.
					while (mDragPosition < target) {
						swapRows(mDragPosition, mDragPosition + 1);
						mDragPosition++;
					}
					while (mDragPosition > target && mDragPosition > 1) {
						swapRows(mDragPosition, mDragPosition - 1);
						mDragPosition--;
					}
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragPosition = INVALID_POSITION;
				mHoverBitmap = null;
				invalidate();
				break;
		}
		return true;
	}

	private void swapRows(int first, int second) {
		String label = mCheeseList.get(first);
		mCheeseList.set(first, mCheeseList.get(second));
		mCheeseList.set(second, label);

		ArrayList<String> row = recordLayout.get(first);
		recordLayout.put(first, recordLayout.get(second));
		recordLayout.put(second, row);

		// The expanded row moves with its content.
		if (mAdapter != null) {
			if (mAdapter.selectedIndex == first) {
				mAdapter.selectedIndex = second;
			} else if (mAdapter.selectedIndex == second) {
				mAdapter.selectedIndex = first;
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHoverBitmap != null) {
			canvas.drawBitmap(mHoverBitmap, 0, mHoverTop, mHoverPaint);
		}
	}
}
