/*
 * Task instructions panel that shows its close button and hides add-comment.
 */
package com.branerix.android.eam.tablet.fragments;

public class ChecklistTaskInstructionsPanelFragment extends TaskInstructionsPanelFragment{
	public ChecklistTaskInstructionsPanelFragment() {
		mShowCloseButton = true;
		mHideAddCommentButton = true;
	}
}
