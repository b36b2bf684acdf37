/*
 * Provides GIS fragments with a link to their hosting activity and a layout size that follows the
 * screen. On start and after each configuration change, the fragment's height is set to fill its
 * parent. Its width is set to fill its parent only on a phone in portrait. notifyContainer
 * forwards notifications to the activity cached in onStart.
 */
package com.branerix.android.eam.tablet.GIS.fragments;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.fragments.EAMBaseFragment;

import java.util.HashMap;

public class GISBaseFragment extends EAMBaseFragment {
	/**
	 * Cached in onStart; before that it is null unless a subclass sets it, and notifyContainer
	 * passes it on either way.
	 */
	protected EAMBaseActivity mContainerActivity;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
	}

	private void setFragmentSize() {
		if (getView() != null) {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			android.view.WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();

			int orientation = this.getResources().getConfiguration().orientation;

			// Set fragment layout param
			ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
			// Width changes only in phone portrait; in other cases the width from the layout is
			// kept.
			if (orientation == Configuration.ORIENTATION_PORTRAIT && Flags.ISPHONEAPP) {
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}

			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

			getView().setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mContainerActivity = (EAMBaseActivity) getActivity();
		setFragmentSize();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rerun on rotation so the portrait-phone width rule follows the new orientation.
		setFragmentSize();
	}

	public void notifyContainer(HashMap<String, Object> userInfo, Enum<?> pNotificationMethod) {
		GenericUtility.notify(mContainerActivity, userInfo, pNotificationMethod);
	}
}
