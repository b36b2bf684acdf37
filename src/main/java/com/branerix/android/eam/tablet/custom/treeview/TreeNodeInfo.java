package com.branerix.android.eam.tablet.custom.treeview;

/**
 * What a tree view row needs to know about its node: the node itself (its id), its depth, and
 * whether it has children and shows them.
 *
 * @param <T> type of the node ids
 */
public class TreeNodeInfo<T> {

	private final T mId;
	private final int mLevel;
	private final boolean mWithChildren;
	private final boolean mExpanded;

	public TreeNodeInfo(T id, int level, boolean withChildren, boolean expanded) {
		mId = id;
		mLevel = level;
		mWithChildren = withChildren;
		mExpanded = expanded;
	}

	public T getId() {
		return mId;
	}

	/**
	 * 0 for a top-level node.
	 */
	public int getLevel() {
		return mLevel;
	}

	public boolean isWithChildren() {
		return mWithChildren;
	}

	public boolean isExpanded() {
		return mExpanded;
	}
}
