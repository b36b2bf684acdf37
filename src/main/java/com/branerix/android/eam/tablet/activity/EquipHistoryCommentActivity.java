/*
 * Dialog activity that always hosts a new EquipHistoryCommentFragment instead of the fragment
 * named by the intent extra.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.Fragment;

import com.branerix.android.eam.tablet.fragments.EquipHistoryCommentFragment;

public class EquipHistoryCommentActivity extends EAMBaseDialogActivity {
	@Override
	public Fragment getFragment() {
		return mFragment = new EquipHistoryCommentFragment();
	}
}
