package com.branerix.android.eam.tablet.custom.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list view that shows a tree through an AbstractTreeViewAdapter: nodes are indented by level
 * and tapping a row hands the row and its node to the adapter's handleItemClick, which by default
 * expands or collapses it.
 */
public class TreeViewList extends ListView {

	private AbstractTreeViewAdapter<?> mTreeAdapter;
	private boolean mCollapsible = true;

	public TreeViewList(Context context) {
		this(context, null);
	}

	public TreeViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mTreeAdapter != null) {
					mTreeAdapter.handleItemClick(view, view.getTag());
				}
			}
		});
	}

	/**
	 * Takes any adapter; a tree adapter also gets this list's collapsible setting and its item
	 * clicks.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof AbstractTreeViewAdapter) {
			mTreeAdapter = (AbstractTreeViewAdapter<?>) adapter;
			mTreeAdapter.setCollapsible(mCollapsible);
		} else {
			mTreeAdapter = null;
		}
		super.setAdapter(adapter);
	}

	/**
	 * Takes the adapter off the list and stops it following its tree.
	 */
	public void clearAdapter() {
		if (mTreeAdapter != null) {
			mTreeAdapter.detach();
			mTreeAdapter = null;
		}
		super.setAdapter(null);
	}

	/**
	 * Whether tapping an expanded node hides its children again.
	 */
	public void setCollapsible(boolean collapsible) {
		mCollapsible = collapsible;
		if (mTreeAdapter != null) {
			mTreeAdapter.setCollapsible(collapsible);
		}
	}
}
