/*
 * Reuses the comments panel to show task instructions read-only: the constructor sets the title
 * and hides the add button, and getR5ADDETAILS builds the lookup record from the task code and
 * revision of the R5ACTIVITIES passed in the intent.
 */
package com.branerix.android.eam.tablet.fragments;

import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.utils.GenericUtility;

public class TaskInstructionsPanelFragment extends CommentsPanelFragment{

	public TaskInstructionsPanelFragment() {
		this.mPageTitle="Task Instructions";
		this.mHideAddCommentButton=true;
	}
	@Override
	public R5ADDETAILS getR5ADDETAILS() {
		this.mR5EVENTS=(R5EVENTS)getActivity().getIntent().getSerializableExtra("R5EVENTS");
		this.mR5ACTIVITIES=(R5ACTIVITIES)getActivity().getIntent().getSerializableExtra("R5ACTIVITIES");

		mR5ADDETAILS=new R5ADDETAILS();
		this.mScreenName=getActivity().getIntent().getStringExtra("SCREEN_NAME");

		// The R5ACTIVITIES extra must be present. A blank task code leaves the code empty;
		// otherwise T100 with a blank revision becomes T100#0.
		String taskCode=this.mR5ACTIVITIES.ACT_TASK;
		String taskRevision=this.mR5ACTIVITIES.ACT_TASKREV;
		String task="";
		if(!GenericUtility.isStringBlank(taskCode))
			task = new StringBuilder(taskCode).append("#").append(GenericUtility.isStringBlank(taskRevision) ? "0" : taskRevision).toString();

		String entityTask=GenericUtility.getEntity("TASK");

		mR5ADDETAILS.ADD_RENTITY="TASK";

		mR5ADDETAILS.ADD_CODE=task;
		mR5ADDETAILS.ADD_TYPE="*";
		mR5ADDETAILS.ADD_RTYPE="*";
		mR5ADDETAILS.ADD_ENTITY=GenericUtility.isStringBlank(entityTask)?"TASK":entityTask;

		return mR5ADDETAILS;
		
	}
}
