package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.branerix.android.eam.common.struct.GridData;

import java.util.List;

/**
 * A pull-to-refresh list around a listview_custom, so it keeps the "Load more..." footer and the
 * grid data of that list. The loading header is the list's first header view, so list positions
 * of data rows start at 1: row i of the grid data is at position i + 1. The list methods below
 * pass straight through to the wrapped list.
 */
public class PullToRefreshListView extends PullToRefreshBase<listview_custom> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected listview_custom createRefreshableView(Context context, AttributeSet attrs) {
		listview_custom listView = new listview_custom(context, attrs);
		// The id stays on this layout, so findViewById returns the wrapper, not the list.
		listView.setId(View.NO_ID);
		return listView;
	}

	@Override
	protected void addHeaderLayout(LoadingLayout header) {
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		frame.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Not selectable, so tapping the header is no item click.
		mRefreshableView.addHeaderView(frame, null, false);
	}

	@Override
	protected boolean isReadyForPull() {
		if (mRefreshableView.getChildCount() == 0) {
			return true;
		}
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getListPaddingTop();
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	/**
	 * The adapter that was set; the list itself holds it wrapped with the header and footer.
	 */
	public ListAdapter getAdapter() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setSelection(int position) {
		mRefreshableView.setSelection(position);
	}

	public GridData getGridData() {
		return mRefreshableView.gridData;
	}

	public void setGridData(GridData gridData) {
		mRefreshableView.setGridData(gridData);
	}

	public List<String[]> getList() {
		return mRefreshableView.getList();
	}

	public Integer getList_sel_indx() {
		return mRefreshableView.getList_sel_indx();
	}

	public void setList_sel_indx(Integer index) {
		mRefreshableView.setList_sel_indx(index);
	}

	public Button getBtn() {
		return mRefreshableView.getBtn();
	}

	public void setBtnVisibility(Boolean visible) {
		mRefreshableView.setBtnVisibility(visible);
	}

	public void refreshList() {
		mRefreshableView.refreshList();
	}
}
