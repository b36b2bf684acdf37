/*
 * Wraps ViewPager with a single flag that can switch off swipe paging. When the flag is false,
 * both touch hooks return false without calling the pager, so it neither intercepts nor consumes
 * gestures and child views still receive them.
 */
package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager
{

	/**
	 * Starts true, so the pager swipes normally until setPagingEnabled(false) is called.
	 */
	private boolean mSwipePageChangeEnabled = true;

	public CustomViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (mSwipePageChangeEnabled)
		{
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mSwipePageChangeEnabled)
		{
			return super.onTouchEvent(event);
		}
		return false;
	}

	public void setPagingEnabled(boolean enabled)
	{
		mSwipePageChangeEnabled = enabled;
	}
}
