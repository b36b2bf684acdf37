/*
 * Dialog activity that picks its fragment from the FRAGMENT_TAG intent extra.
 * "CommentsEditFragment" gives a CommentsEditFragment, and any other value, or none, gives a
 * ChecklistTaskInstructionsPanelFragment.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.Fragment;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.fragments.ChecklistTaskInstructionsPanelFragment;
import com.branerix.android.eam.tablet.fragments.CommentsEditFragment;

public class ChecklistTaskInstructionsActivity extends EAMBaseDialogActivity
{
	@Override
	public Fragment getFragment()
	{
		// The new fragment is kept in the inherited mFragment as well as returned.
		if(GenericUtility.isStringEqual("CommentsEditFragment", getIntent().getStringExtra("FRAGMENT_TAG"))){
			mFragment = new CommentsEditFragment();
		}else{
			mFragment = new ChecklistTaskInstructionsPanelFragment();
		}
		return mFragment;
	}
}
