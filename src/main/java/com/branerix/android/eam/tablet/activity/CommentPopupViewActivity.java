/*
 * Shows a comments fragment inside a dialog-style activity and passes comment changes on to it.
 * getFragment builds an edit fragment or a panel fragment, depending on the FRAGMENT_TAG extra; it
 * marks the fragment as opened from the record view and gives it the static mObserver.
 * panelToRefresh reads a notification's user info and either applies one changed comment directly
 * to the panel or asks the panel to reload everything.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.Fragment;

import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.fragments.CommentsEditFragment;
import com.branerix.android.eam.tablet.fragments.CommentsPanelFragment;

import java.util.ArrayList;

public class CommentPopupViewActivity extends EAMBaseDialogActivity {
	
	/**
	 * Static and shared by all instances; it must be set before getFragment runs, because its
	 * value is copied into the new fragment there.
	 */
	public static Object mObserver;
	
	public Fragment getFragment()
	{	
		// For a tag that matches neither name, mFragment is left unchanged and returned as it is.
		String fragmentTag = getIntent().getStringExtra("FRAGMENT_TAG");
		
		// load/get the Fragment that you want
		if (GenericUtility.isStringEqual("RVCommentsEditFragment", fragmentTag)) {

			mFragment = new CommentsEditFragment();	
			((CommentsEditFragment) mFragment).setOpenedFromRecordView(Boolean.TRUE);
			((CommentsEditFragment)mFragment).observer = mObserver;
		}
		else if (GenericUtility.isStringEqual("RVCommentsPanelFragment", fragmentTag)) {

			mFragment = new CommentsPanelFragment();
			((CommentsPanelFragment) mFragment).setOpenedFromRecordView(Boolean.TRUE);
			((CommentsPanelFragment)mFragment).observer = mObserver;
		}
		
		return mFragment;
	}
	
	/**
	 * Casts mFragment to the panel fragment, so this needs the activity to have been opened with
	 * the RVCommentsPanelFragment tag.
	 */
	public void panelToRefresh (NotificationData notificationData) {
		
		// make the Comments panel fragment hold the observer
		((CommentsPanelFragment) mFragment).observer = mObserver;
		
		ArrayList<String> panelNameList = (ArrayList<String>) notificationData.userInfo.get("PANEL_NAMES");
		String panelToRefresh = null;
		// A panel is targeted only when exactly one name is listed; no names or several names
		// leave it null and cause a full refresh.
		if (panelNameList != null && panelNameList.size() == 1) {
			panelToRefresh = panelNameList.get(0);
		}
		
		R5ADDETAILS objUpdatedComment = null;
		RecordData recordData = (RecordData) notificationData.userInfo.get("RECORD_DATA"); // get the changed comment in order to update the panel directly
		if (recordData != null) {
			if (recordData.COMMENTLIST != null && recordData.COMMENTLIST.size() == 1) {
				objUpdatedComment = recordData.COMMENTLIST.get(0);
			}
		}
				
		// Example: PANEL_NAMES ["updateRVComment"] with one comment in COMMENTLIST calls
		// updateRVComment. A name that is not one of the three, with a comment present, does
		// nothing.
		if (GenericUtility.isStringBlank(panelToRefresh) || objUpdatedComment == null) {
			((CommentsPanelFragment)mFragment).refreshPanel();
		}
		else {
			if (GenericUtility.isStringEqual("addRVComment", panelToRefresh)) {				
				((CommentsPanelFragment)mFragment).addRVComment(objUpdatedComment);
			}
			else if (GenericUtility.isStringEqual("updateRVComment", panelToRefresh)) {				
				((CommentsPanelFragment)mFragment).updateRVComment(objUpdatedComment);
			}		
			else if (GenericUtility.isStringEqual("deleteRVComment", panelToRefresh)) {				
				((CommentsPanelFragment)mFragment).deleteRVComment(objUpdatedComment);
			}
		}
	}
	
}
