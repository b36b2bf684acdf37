/*
 * Hosts the physical inventory screen inside a navigation drawer layout, with the list work done
 * by the PhysicalInvFragment declared in the layout. The "ConnectionMode" intent extra picks the
 * title and is handed to that fragment. On phones the list container and the record container
 * share one screen and only one is visible; back and home return from the record view to the list.
 * Home first asks for confirmation when the session marks the record as changed, and Yes clears
 * that mark and opens the drawer. onResume saves this activity's name as "last_activity" in the
 * default shared preferences.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.AssetInventoryDataController;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.fragments.PhysicalInvFragment;

public class PhysicalInventoryActivity extends EAMBaseActivity
{

    private ConnectionMode mPhysicalConnectionMode;
    
    /**
     * On phones exactly one of these is visible at a time, and mRecordView's visibility decides
     * what back and home do.
     */
    public LinearLayout  mPhysicalInvlist, mRecordView;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content view is set first because the drawer setup and the findViewById calls below
        // look up views from it.
        setContentView(R.layout.drawer_physicalinv_main);

        super.setupDrawer();

        mPhysicalConnectionMode = (ConnectionMode)getIntent( ).getSerializableExtra( "ConnectionMode" );
        
        
        // Any mode other than ConnectedMode, including null when the extra is missing, gets the
        // plain title.
        if( mPhysicalConnectionMode == ConnectionMode.ConnectedMode)
            setTitle(GenericUtility.getString("Physical Inventory - Connected"));
        else
            setTitle(GenericUtility.getString("Physical Inventory"));
        
        UIUtility.setActionBarProp(this, true);
        // ADJUST_PAN makes the soft keyboard pan the window instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
       
        mPhysicalInvlist = (LinearLayout)findViewById( R.id.llPhysicalInvlist );
        mRecordView      = (LinearLayout)findViewById( R.id.llRecordView );

        // Phones start on the list view; on tablets the visibility set in the layout is kept.
        if(Flags.ISPHONEAPP){
        	mPhysicalInvlist.setVisibility(View.VISIBLE);
            mRecordView.setVisibility(View.GONE);
        }
        
        PhysicalInvFragment physicalInvFragment = (PhysicalInvFragment) 
        		getFragmentManager().findFragmentById(R.id.physicalInvFragment);
        
        // The mode is assigned straight to the fragment's field, so the fragment reads it only
        // after onCreate has run this line.
        physicalInvFragment.mPhysicalConnectionMode     = mPhysicalConnectionMode;
        
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // After a configuration change such as rotation, the window is resized to the new display
        // size, e.g. 1200x1920 becomes 1920x1200.
        setScreenSize();
    }
    
    private void setScreenSize()
    {
        Point size = new Point(); 
        getWindow().getWindowManager().getDefaultDisplay().getSize(size);
        int width = size.x;
        int height = size.y;
        getWindow().setLayout(width, height);
    }

    @Override
    public void onUserInteraction() 
    {
        super.onUserInteraction();
        // Every user interaction is passed on to the application object's touch().
        getApp().touch();
    }
    
    


	/**
	 * On back button press, if user is on record view in Phone then come back to list view
	 * else follow the default behavior.
	 */
	@Override
	public void onBackPressed() {
		if(Flags.ISPHONEAPP && mRecordView.getVisibility() == View.VISIBLE)
			backToListScreen();
		else
			super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case android.R.id.home:
			// The unsaved-change check comes first, so even on a phone record view the dialog
			// appears and the screen does not switch; true is returned because the press is
			// handled.
			if(Utility.getSession().isRecordChanged)
				this.showAlertDialogForRecordChange();
			else if(Flags.ISPHONEAPP && mRecordView.getVisibility() == View.VISIBLE)
				backToListScreen();
			else{
				hideKeyboard();
				return super.onOptionsItemSelected(item);
			}
			return true;
		}
		// Any other menu item also hides the keyboard before default handling.
		hideKeyboard();		
		return super.onOptionsItemSelected(item);
	}
	
	public void hideKeyboard() 
	{
	    // With no focused view there is no window token to use, so nothing is hidden.
	    View view = getCurrentFocus();
	    if (view != null) 
	    {
	        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	    }
	}
	
    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onResume()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_activity", PhysicalInventoryActivity.class.getSimpleName());
        // commit writes the preference synchronously before the screen resumes.
        editor.commit();
        super.onResume();
        PhysicalInvFragment physicalInvFragment = (PhysicalInvFragment)getFragmentManager().findFragmentById(R.id.physicalInvFragment);

       
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        AssetInventoryDataController controller = new AssetInventoryDataController();
        controller.mRecordValue = null;
    }
    
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	private void showAlertDialogForRecordChange()
	{
		String alertMsg = GenericUtility.getString("Record has been changed. Select Yes to continue and the changes will be lost. Select No to stay on the screen.");
		String title = GenericUtility.getString("EAM Mobile");
		String yes = GenericUtility.getString("Yes");
		String no = GenericUtility.getString("No");

        // Both buttons dismiss the dialog; No calls an empty handler, so the screen and the
        // changed mark stay as they are.
        AlertDialog alertDailog = new AlertDialog.Builder(this).create();
        alertDailog.setMessage(alertMsg);
        alertDailog.setTitle(title);
        alertDailog.setIcon(android.R.drawable.ic_dialog_alert);

        alertDailog.setButton(AlertDialog.BUTTON_POSITIVE, yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                onDialogYESClick();
            }
        });
        alertDailog.setButton( AlertDialog.BUTTON_NEGATIVE, no, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                onDialogNOClick();
            }
        });
        alertDailog.show();
	}

    private void onDialogYESClick()
    {
    	// Clearing the mark means the next home press will not ask again; mDrawerLayout comes from
    	// the base activity's drawer setup.
    	Utility.getSession().setisRecordChanged(false);
    	mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    private void onDialogNOClick()
    {
    	
    }

    /**
     * Reverses the phone views, restores the drawer indicator and syncs it with the drawer state,
     * and rebuilds the options menu for the list view.
     */
    private void backToListScreen()
    {
        mPhysicalInvlist.setVisibility(View.VISIBLE);
     	mRecordView.setVisibility(View.GONE);
     	mDrawerToggle.setDrawerIndicatorEnabled(true);
     	mDrawerToggle.syncState();
     	invalidateOptionsMenu();
    }
	    

}
