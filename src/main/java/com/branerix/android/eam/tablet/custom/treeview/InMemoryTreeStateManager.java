package com.branerix.android.eam.tablet.custom.treeview;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A TreeStateManager that keeps the tree in memory. Nodes start expanded, so children added to a
 * node show at once; expandCollapse in the adapter then folds them.
 *
 * @param <T> type of the node ids
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

	private static class Node<T> {
		final T id;
		final Node<T> parent;
		final int level;
		final List<Node<T>> children = new ArrayList<Node<T>>();
		boolean expanded = true;

		Node(T id, Node<T> parent, int level) {
			this.id = id;
			this.parent = parent;
			this.level = level;
		}
	}

	/** Holds the top-level nodes; it is no node of the tree itself. */
	private final Node<T> mRoot = new Node<T>(null, null, -1);
	private final HashMap<T, Node<T>> mNodes = new HashMap<T, Node<T>>();
	private final Set<DataSetObserver> mObservers = new HashSet<DataSetObserver>();

	@Override
	public synchronized void addAfterChild(T parent, T newChild, T afterChild) {
		Node<T> parentNode = parent == null ? mRoot : getNode(parent);
		if (mNodes.containsKey(newChild)) {
			throw new IllegalArgumentException("The node is already in the tree: " + newChild);
		}
		Node<T> node = new Node<T>(newChild, parentNode, parentNode.level + 1);
		int index = parentNode.children.size();
		if (afterChild != null) {
			for (int i = 0; i < parentNode.children.size(); i++) {
				if (parentNode.children.get(i).id.equals(afterChild)) {
					index = i + 1;
					break;
				}
			}
		}
		parentNode.children.add(index, node);
		mNodes.put(newChild, node);
		internalDataSetChanged();
	}

	@Override
	public synchronized T getParent(T id) {
		Node<T> parent = getNode(id).parent;
		return parent == mRoot ? null : parent.id;
	}

	@Override
	public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
		Node<T> node = getNode(id);
		return new TreeNodeInfo<T>(id, node.level, !node.children.isEmpty(), node.expanded);
	}

	@Override
	public synchronized boolean isInTree(T id) {
		return id != null && mNodes.containsKey(id);
	}

	@Override
	public synchronized void expandDirectChildren(T id) {
		getNode(id).expanded = true;
		internalDataSetChanged();
	}

	@Override
	public synchronized void collapseChildren(T id) {
		collapse(getNode(id));
		internalDataSetChanged();
	}

	private void collapse(Node<T> node) {
		node.expanded = false;
		for (Node<T> child : node.children) {
			collapse(child);
		}
	}

	@Override
	public synchronized List<T> getVisibleList() {
		List<T> visible = new ArrayList<T>();
		addVisible(mRoot, visible);
		return visible;
	}

	private void addVisible(Node<T> node, List<T> visible) {
		for (Node<T> child : node.children) {
			visible.add(child.id);
			if (child.expanded) {
				addVisible(child, visible);
			}
		}
	}

	@Override
	public synchronized void clear() {
		mRoot.children.clear();
		mNodes.clear();
		internalDataSetChanged();
	}

	@Override
	public synchronized void registerDataSetObserver(DataSetObserver observer) {
		mObservers.add(observer);
	}

	@Override
	public synchronized void unregisterDataSetObserver(DataSetObserver observer) {
		mObservers.remove(observer);
	}

	/**
	 * Tells the observers (the tree view adapters) that the tree changed, so they redraw it.
	 */
	public synchronized void internalDataSetChanged() {
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(mObservers)) {
			observer.onChanged();
		}
	}

	private Node<T> getNode(T id) {
		Node<T> node = mNodes.get(id);
		if (node == null) {
			throw new IllegalArgumentException("The node is not in the tree: " + id);
		}
		return node;
	}
}
