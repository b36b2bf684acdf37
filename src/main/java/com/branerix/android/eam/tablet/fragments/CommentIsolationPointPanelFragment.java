/*
 * Comments panel constructed with mSelectIsolationPointPanelFragment set to true.
 */
package com.branerix.android.eam.tablet.fragments;

public class CommentIsolationPointPanelFragment extends CommentsPanelFragment{

	public CommentIsolationPointPanelFragment(){
		super();
		mSelectIsolationPointPanelFragment = true;
	}
}
