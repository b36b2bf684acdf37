/*
 * Hosts an OperatorCheckListFragment in a dialog-like window. On tablets the window is sized to
 * the display minus 40dp in each dimension. On other devices it runs without a title bar under
 * AppStyle. onCreate sets the layout and puts a new fragment into llRecordView. On tablets it also
 * registers a global layout listener that resizes on every layout pass, and onConfigurationChanged
 * resizes again after rotation.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.fragments.OperatorCheckListFragment;

public class OperatorChecklistDialogActivity extends EAMBaseActivity {

	private OperatorCheckListFragment operatorCheckListFragment;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(GenericUtility.isTablet(this)) {
		} else {
			// requestWindowFeature must come before setContentView, which is why the theme and
			// title choices precede it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.setTheme(R.style.AppStyle);
		}
		setContentView(R.layout.operatorchecklist_main);
		
		operatorCheckListFragment = new OperatorCheckListFragment();
		showFragment(operatorCheckListFragment);
		if(GenericUtility.isTablet(this)) {		
		// The listener re-applies the window size on every layout pass of llRecordView, not just
		// the first.
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
	
			@Override
			public void onGlobalLayout() {
				resizeLayout();
			}
		};
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.llRecordView);
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		}	
		// Keeps the soft keyboard hidden when the window appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	private void resizeLayout() {
		Display display = getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size);
		WindowManager.LayoutParams currentParams = getWindow().getAttributes();
		// If convertDpToPixel(40) gives 80 on a 1280x800 display, the window becomes 1200x720.
		currentParams.width = size.x - (int)GenericUtility.convertDpToPixel(40, OperatorChecklistDialogActivity.this);
		currentParams.height = size.y - (int)GenericUtility.convertDpToPixel(40, OperatorChecklistDialogActivity.this);
		getWindow().setAttributes(currentParams);
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
       
        super.onConfigurationChanged(newConfig);
        if(GenericUtility.isTablet(this)) {
        resizeLayout();
        }
    }

	/**
	 * Called whenever a user interaction occurs in the Activity.
	 * 
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// Forwards every user interaction to the application object's touch() after the base
		// handling.
		getApp().touch();
	}
	
	private void showFragment(Fragment newFragment) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		// replace removes any fragment already in llRecordView before adding the new one.
		transaction.replace(R.id.llRecordView, newFragment);
		transaction.commit();
	}
}
