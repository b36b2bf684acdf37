/*
 * Comments panel for the event record passed in the activity's intent: it builds the comment key
 * from that event, and the constructor hides the add-comment button and shows a close button.
 */
package com.branerix.android.eam.tablet.fragments;

import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.utils.GenericUtility;

public class EquipHistoryCommentFragment extends CommentsPanelFragment {
	/**
	 * Rereads the R5EVENTS extra on every call, so the intent must carry it. The entity is taken
	 * from getEntity("EVNT") and falls back to "EVNT" when that is blank.
	 */
	@Override
	public R5ADDETAILS getR5ADDETAILS() {
		mR5EVENTS = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
		mR5ADDETAILS = new R5ADDETAILS();
		String EVT_CODE = mR5EVENTS.EVT_CODE;
		String ADD_ENTITY = GenericUtility.getEntity("EVNT");
		mR5ADDETAILS.ADD_RENTITY = "EVNT";
		mR5ADDETAILS.ADD_CODE = EVT_CODE;
		mR5ADDETAILS.ADD_TYPE = "*";
		mR5ADDETAILS.ADD_RTYPE = "*";
		mR5ADDETAILS.ADD_ENTITY = GenericUtility.isStringBlank(ADD_ENTITY) ? "EVNT" : ADD_ENTITY;
		return mR5ADDETAILS;
	}

	public EquipHistoryCommentFragment() {
		super();
		mHideAddCommentButton = true; 
		mShowCloseButton = true;
	}
}
