package com.branerix.android.eam.tablet.custom.treeview;

import android.database.DataSetObserver;

import java.util.List;

/**
 * Holds a tree of node ids and which of its nodes are expanded, and lists the nodes a tree view
 * shows. Observers are told about every change.
 *
 * @param <T> type of the node ids; each id may be in the tree only once
 */
public interface TreeStateManager<T> {

	/**
	 * Adds newChild under parent (null for a top-level node), right after afterChild, or as the
	 * last child when afterChild is null.
	 */
	void addAfterChild(T parent, T newChild, T afterChild);

	/**
	 * The parent of the node, null for a top-level node.
	 */
	T getParent(T id);

	TreeNodeInfo<T> getNodeInfo(T id);

	boolean isInTree(T id);

	/**
	 * Shows the node's children.
	 */
	void expandDirectChildren(T id);

	/**
	 * Hides the node's children and everything below them.
	 */
	void collapseChildren(T id);

	/**
	 * The shown nodes in display order: each node is followed by the shown nodes below it.
	 */
	List<T> getVisibleList();

	/**
	 * Removes every node.
	 */
	void clear();

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
