/*
 * Comments panel constructed with mSelectIsolationMethodPanelFragment set to true.
 */
package com.branerix.android.eam.tablet.fragments;

public class CommentIsolationMethodPanelFragment extends CommentsPanelFragment{ 
	public CommentIsolationMethodPanelFragment(){
		super();
		mSelectIsolationMethodPanelFragment = true;
	}
}
