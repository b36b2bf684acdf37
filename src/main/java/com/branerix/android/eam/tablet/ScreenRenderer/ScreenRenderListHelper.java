package com.branerix.android.eam.tablet.ScreenRenderer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes list views that sit inside scrolling panels, where a list would otherwise show only one
 * row.
 */
public class ScreenRenderListHelper {

    /**
     * Same as setListViewHeightBasedOnItems(listView, false).
     */
    public static void setListViewHeightBasedOnItems(ListView listView) {
        setListViewHeightBasedOnItems(listView, false);
    }

    /**
     * Sets the list's height to the sum of its rows, dividers and padding, so all rows show
     * without the list scrolling. With measureAtListWidth the rows are measured at the list's
     * current width, so wrapping text gets its full height; otherwise rows are measured at their
     * natural width. A list without an adapter is left unchanged.
     */
    public static void setListViewHeightBasedOnItems(ListView listView, boolean measureAtListWidth) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec;
        if (measureAtListWidth && listView.getWidth() > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int totalHeight = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            // Rows inflated without a parent have no layout params, and measure needs some.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, heightSpec);
            totalHeight += item.getMeasuredHeight();
        }
        if (count > 1) {
            totalHeight += listView.getDividerHeight() * (count - 1);
        }
        totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight);
        } else {
            params.height = totalHeight;
        }
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
