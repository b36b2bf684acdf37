package com.branerix.android.eam.tablet.custom.treeview;

/**
 * Fills a TreeStateManager, either by explicit parent-child relations or by a sequence of nodes
 * with their levels, in display order.
 *
 * @param <T> type of the node ids
 */
public class TreeBuilder<T> {

	private final TreeStateManager<T> mManager;
	private T mLastAddedId = null;
	private int mLastLevel = -1;

	public TreeBuilder(TreeStateManager<T> manager) {
		mManager = manager;
	}

	/**
	 * Adds child as the last child of parent; a parent not yet in the tree is added at the top
	 * level first.
	 */
	public synchronized void addRelation(T parent, T child) {
		if (!mManager.isInTree(parent)) {
			mManager.addAfterChild(null, parent, null);
		}
		mManager.addAfterChild(parent, child, null);
		mLastAddedId = child;
		mLastLevel = mManager.getNodeInfo(child).getLevel();
	}

	/**
	 * Adds the node after the previously added one, at the given level: level 0 is the top level,
	 * the previous level + 1 makes it the previous node's child, and a level at or above the
	 * previous one makes it a sibling of the previous node's ancestor at that level.
	 */
	public synchronized void sequentiallyAddNextNode(T id, int level) {
		if (mLastAddedId == null || level <= 0) {
			if (level != 0) {
				throw new IllegalArgumentException("The first node must be at level 0, not " + level);
			}
			mManager.addAfterChild(null, id, null);
		} else if (level == mLastLevel + 1) {
			mManager.addAfterChild(mLastAddedId, id, null);
		} else if (level <= mLastLevel) {
			T sibling = mLastAddedId;
			for (int i = mLastLevel; i > level; i--) {
				sibling = mManager.getParent(sibling);
			}
			mManager.addAfterChild(mManager.getParent(sibling), id, sibling);
		} else {
			throw new IllegalArgumentException("Level " + level + " cannot follow level " + mLastLevel);
		}
		mLastAddedId = id;
		mLastLevel = level;
	}
}
