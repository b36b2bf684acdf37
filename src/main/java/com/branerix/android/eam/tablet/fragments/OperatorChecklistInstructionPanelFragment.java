/*
 * Shows a read-only task instructions panel built on the comments panel: the add-comment button is
 * hidden, and the notes are selected by the task and revision of the checklist passed in the
 * launching intent.
 */
package com.branerix.android.eam.tablet.fragments;

import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.utils.GenericUtility;

public class OperatorChecklistInstructionPanelFragment extends CommentsPanelFragment {

    public OperatorChecklistInstructionPanelFragment() {
        super();
        mPageTitle = "Task Instructions";
        mHideAddCommentButton = true;
    }

    @Override
    public R5ADDETAILS getR5ADDETAILS() {
        mR5OPERATORCHECKLISTS = (R5OPERATORCHECKLISTS) getActivity().getIntent()
                .getSerializableExtra("R5OPERATORCHECKLISTS");
        mR5ADDETAILS = new R5ADDETAILS();

        // Screen name passed in by the launching activity
        mScreenName = getActivity().getIntent().getStringExtra("SCREEN_NAME");

        String TaskCode = mR5OPERATORCHECKLISTS.OCK_TASK;
        final String code = mR5OPERATORCHECKLISTS.OCK_TASKREV != null
                ? mR5OPERATORCHECKLISTS.OCK_TASKREV.toString() : null;
        // The key is the task code, "#" and the revision, with a blank revision becoming 0; for
        // example, task T1 without a revision gives T1#0. A blank task code leaves the key empty.
        String key = "";
        if (!GenericUtility.isStringBlank(TaskCode)) {
            key = new StringBuilder(TaskCode).append("#")
                    .append(!GenericUtility.isStringBlank(code) ? code : "0").toString();
        }

        String rentity = GenericUtility.getEntity("TASK");
        mR5ADDETAILS.ADD_RENTITY = "TASK";
        mR5ADDETAILS.ADD_CODE = key;
        mR5ADDETAILS.ADD_TYPE = "*";
        mR5ADDETAILS.ADD_RTYPE = "*";
        // Falls back to TASK when no entity is configured for it.
        mR5ADDETAILS.ADD_ENTITY = !GenericUtility.isStringBlank(rentity) ? rentity : "TASK";

        return mR5ADDETAILS;
    }
}
