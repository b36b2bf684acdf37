package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout around the breadcrumbs map (map_relative_layout, which the activity shows and hides).
 * While a finger is on the map, the views around it may not
 * take the gesture over, so panning the map never scrolls or swipes the screen.
 */
public class TrackMapWrapperLayout extends RelativeLayout {

	public TrackMapWrapperLayout(Context context) {
		super(context);
	}

	public TrackMapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		return super.dispatchTouchEvent(event);
	}
}
