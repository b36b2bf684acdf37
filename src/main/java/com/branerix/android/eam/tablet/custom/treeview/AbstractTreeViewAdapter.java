package com.branerix.android.eam.tablet.custom.treeview;

import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.util.List;

/**
 * Adapter of a TreeViewList. Each row is a wrapper (id abstracttreeview) indented by the node's
 * level, holding the expand/collapse indicator (id treeview_list_item_image, tagged with the node
 * id) and the row view made by the subclass in getNewChildView or updateView. The indicator gets
 * indicatorClickListener, which the subclass may set in updateView; the list's item clicks go to
 * handleItemClick. The rows follow the tree state manager: any change in it redraws the list.
 *
 * @param <T> type of the node ids
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {

	protected final TreeStateManager<T> treeStateManager;
	protected Drawable collapsedDrawable;
	protected Drawable expandedDrawable;
	protected View.OnClickListener indicatorClickListener;

	private final EAMBaseActivity mActivity;
	private final int mNumberOfLevels;
	private final int mIndentWidth;
	private boolean mCollapsible = true;

	private final DataSetObserver mTreeObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	/**
	 * @param numberOfLevels how many row types the adapter reports; rows deeper than that share the
	 *                       last type
	 */
	public AbstractTreeViewAdapter(EAMBaseActivity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
		mActivity = activity;
		this.treeStateManager = treeStateManager;
		mNumberOfLevels = Math.max(1, numberOfLevels);
		mIndentWidth = (int) (20 * activity.getResources().getDisplayMetrics().density);
		collapsedDrawable = activity.getResources().getDrawable(R.drawable.plus_indicator);
		expandedDrawable = activity.getResources().getDrawable(R.drawable.minus_indicator);
		treeStateManager.registerDataSetObserver(mTreeObserver);
	}

	/**
	 * Makes the row view for a node when no row can be reused.
	 */
	public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

	/**
	 * Fills a row view (from getNewChildView) for the node and returns it.
	 */
	public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

	protected EAMBaseActivity getActivity() {
		return mActivity;
	}

	/**
	 * Stops listening to the tree state manager; TreeViewList calls it when the adapter is taken
	 * off the list.
	 */
	void detach() {
		treeStateManager.unregisterDataSetObserver(mTreeObserver);
	}

	void setCollapsible(boolean collapsible) {
		mCollapsible = collapsible;
	}

	/**
	 * Shows the node's children when they are hidden, hides them when they show (only when the
	 * list is collapsible).
	 */
	protected void expandCollapse(T id) {
		TreeNodeInfo<T> info = treeStateManager.getNodeInfo(id);
		if (info.isExpanded() && info.isWithChildren()) {
			if (mCollapsible) {
				treeStateManager.collapseChildren(id);
			}
		} else {
			treeStateManager.expandDirectChildren(id);
		}
	}

	/**
	 * Called for a tap on a row with the row's node; by default it expands or collapses the node.
	 */
	@SuppressWarnings("unchecked")
	public void handleItemClick(View view, Object id) {
		expandCollapse((T) id);
	}

	@Override
	public int getCount() {
		return treeStateManager.getVisibleList().size();
	}

	@Override
	public Object getItem(int position) {
		return getTreeId(position);
	}

	public T getTreeId(int position) {
		return treeStateManager.getVisibleList().get(position);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getViewTypeCount() {
		return mNumberOfLevels;
	}

	@Override
	public int getItemViewType(int position) {
		return Math.min(treeStateManager.getNodeInfo(getTreeId(position)).getLevel(), mNumberOfLevels - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNodeInfo<T> nodeInfo = treeStateManager.getNodeInfo(getTreeId(position));
		LinearLayout wrapper;
		View childView;
		if (convertView == null) {
			wrapper = new LinearLayout(mActivity);
			wrapper.setId(R.id.abstracttreeview);
			wrapper.setOrientation(LinearLayout.HORIZONTAL);
			wrapper.setGravity(Gravity.CENTER_VERTICAL);
			ImageView indicator = new ImageView(mActivity);
			indicator.setId(R.id.treeview_list_item_image);
			indicator.setScaleType(ImageView.ScaleType.CENTER);
			wrapper.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			FrameLayout frame = new FrameLayout(mActivity);
			wrapper.addView(frame, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			childView = getNewChildView(nodeInfo);
			frame.addView(childView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			wrapper = (LinearLayout) convertView;
			FrameLayout frame = (FrameLayout) wrapper.getChildAt(1);
			childView = updateView(frame.getChildAt(0), nodeInfo);
		}
		wrapper.setTag(nodeInfo.getId());
		wrapper.setPadding(nodeInfo.getLevel() * mIndentWidth, 0, 0, 0);

		ImageView indicator = (ImageView) wrapper.getChildAt(0);
		indicator.setImageDrawable(nodeInfo.isExpanded() && nodeInfo.isWithChildren() ? expandedDrawable : collapsedDrawable);
		indicator.setTag(nodeInfo.getId());
		indicator.setOnClickListener(indicatorClickListener);
		return wrapper;
	}
}
