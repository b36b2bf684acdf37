/*
 * Shows a GISMapConfigFrameLayout, built for the parent fragment, in a dialog that neither the
 * back button nor an outside tap can close. The only way out is its Cancel button, which dismisses
 * the dialog and finishes the hosting activity. The window is sized in onResume from the display
 * size and orientation.
 */
package com.branerix.android.eam.tablet.GIS;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.controls.GISMapConfigFrameLayout;
import com.branerix.android.eam.tablet.R;

public class GISMapConfigurationSelectionDialog extends DialogFragment{

	private static final int SECTION_HEADER = 1;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// setCancelable(false) blocks the back button, and setCanceledOnTouchOutside(false) blocks
		// outside taps, so Cancel is the only exit.
		setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GISMapConfigFrameLayout linearLayout = new GISMapConfigFrameLayout(getActivity(), getParentFragment());

		setupControl(linearLayout);
		return linearLayout;
	}

	@Override
	public void onResume() {

		setScreenSize();
		super.onResume();
	}

	/**
	 * Example: a portrait tablet of 1200x1920 gets 1140x576 (1200*0.95 and 1920*0.3). A phone
	 * keeps its height and uses the full display width.
	 */
	private void setScreenSize() {
		Display display = getDialog().getWindow().getWindowManager().getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);

		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

		if(GenericUtility.isTablet(getActivity()))
		{
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				params.width = (int) (size.x * 0.95f);
				params.height = (int) (size.y * 0.3f);
			} else {
				params.width = (int) (size.x * 0.46f);
				params.height = (int) (size.y * 0.6f);
			}
		}
		else
		{
			params.width = (int) (size.x*1.0f);
		}

		getDialog().getWindow().setAttributes(params);
	}

	private void setupControl(View container) {

		//set cancel button
		Button btnCancel = (Button) container.findViewById(R.id.btnCancel);
		btnCancel.setText(GenericUtility.getString("Cancel"));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing the activity as well means leaving this dialog closes the whole screen
				// rather than showing it without a map configuration.
				GISMapConfigurationSelectionDialog.this.dismiss();

				getActivity().finish();
			}
		});

		//Show the title bar
		RelativeLayout title = (RelativeLayout) container.findViewById(R.id.rlPageTitle);

		title.setVisibility(View.VISIBLE);
	}
}
