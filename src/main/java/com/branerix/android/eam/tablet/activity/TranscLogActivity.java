/*
 * Shows the transaction log as a list fragment and a record-view fragment, each in its own
 * container. On a phone only one container is visible at a time: launchRecordView switches to the
 * record and shows a back button, and the back button or the Yes answer in this activity's dialog
 * switches back to the list. The session flag isRecordChanged guards every exit. The on-screen
 * back and close buttons hand the decision to the record fragment's own dialog, while the hardware
 * back key uses this activity's Yes/No dialog. A sync-error shortcut appears only when the sync
 * log has rows.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.SyncLogUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.fragments.TrnscLogListFragment;
import com.branerix.android.eam.tablet.fragments.TrnscLogRVFragment;

public class TranscLogActivity extends EAMBaseActivity {
    /**
     * After onCreate these hold the fragments actually attached to the containers, which
     * launchRecordView and refreshListView call into.
     */
    private TrnscLogRVFragment transRecFrgmt;
    private TrnscLogListFragment transListFrgmt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTheme(R.style.AppStyle);
        setContentView(R.layout.trnsclog_main_mobile);
        ((TextView) findViewById(R.id.tvPageTitle)).setText(GenericUtility.getString("Transaction Log"));
        setScreenSize();
        super.setupDrawer();
        getActionBar().setTitle(GenericUtility.getString("Transaction Log"));
        UIUtility.setActionBarProp(this, Boolean.FALSE);
        (findViewById(R.id.llPageTitle)).setVisibility(View.GONE);

        // On a phone the record container starts hidden, so the list shows alone until
        // launchRecordView.
        if (Flags.ISPHONEAPP) {
            (findViewById(R.id.llRecordView)).setVisibility(View.GONE);
        }

        transRecFrgmt = new TrnscLogRVFragment();
        showRecordFragment(transRecFrgmt);
        // The container now holds either the new fragment or one of the same class that was
        // already there, for example after the activity is recreated. Looking it up points the
        // field at the attached fragment rather than at an instance that was never added.
        transRecFrgmt = (TrnscLogRVFragment) getFragmentManager().findFragmentById(R.id.llRecordView);

        transListFrgmt = new TrnscLogListFragment();
        showListFragment(transListFrgmt);
        // Same lookup as for the record fragment, applied to the list container.
        transListFrgmt = (TrnscLogListFragment) getFragmentManager().findFragmentById(R.id.llTrnscLoglist);

        setControl();


    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation swaps the display's width and height, so the window is resized again.
        setScreenSize();
    }

    private void setScreenSize() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Sizes the window to the full display size reported by getSize.
        getWindow().setLayout(width, height);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the log clears the work-order edit flag and the session's R5Events.
        Flags.WO_EDIT = Boolean.FALSE;
        Utility.getSession().setR5Events(null);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Reports every touch or key press to the application's touch().
        getApp().touch();
    }

    private void setControl() {

        TextView tvLastSync = (TextView) findViewById(R.id.tvLastUpdated);

        // Produces text such as "Last Sync: " followed by the LASTSYNCDATETIME app setting, each
        // label passed through GenericUtility.getString.
        String lastSync = String.format("%s: %s",
                GenericUtility.getString("Last Sync"), GenericUtility.getAppSetting("LASTSYNCDATETIME"));

        tvLastSync.setText(lastSync);

        ImageButton ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With unsaved changes, the record fragment is given the CLOSE flag and shows its
                // own confirmation, which decides what happens next.
                if (Utility.getSession().isRecordChanged) {
                    final TrnscLogRVFragment transRecfrg = (TrnscLogRVFragment) getFragmentManager().findFragmentById(R.id.llRecordView);
                    transRecfrg.mDialogFlag = "CLOSE";
                    transRecfrg.showRecordChangeAlertDialog();
                } else {

                    (findViewById(R.id.llTrnscLoglist)).setVisibility(View.VISIBLE);
                    (findViewById(R.id.llRecordView)).setVisibility(View.GONE);
                    (findViewById(R.id.llPageTitle)).setVisibility(View.GONE);
                    // Without changes, this restores the phone's list layout: record view and
                    // title bar hidden, action bar shown again.
                    ActionBar actionBar = getActionBar();
                    if (actionBar != null && !actionBar.isShowing()) {
                        actionBar.show();

                    }
                }


            }
        });

        ImageButton ibClose = (ImageButton) findViewById(R.id.ibClose);
        ibClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (Utility.getSession().isRecordChanged) {
                    final TrnscLogRVFragment transRecfrg = (TrnscLogRVFragment) getFragmentManager().findFragmentById(R.id.llRecordView);
                    transRecfrg.mDialogFlag = "CLOSE";
                    transRecfrg.showRecordChangeAlertDialog();
                } else {
                    // Close always finishes the whole activity, not just the record view.
                    finish();
                }

            }
        });

        ImageButton ibSyncErr = (ImageButton) findViewById(R.id.ibFailure);
        final Button tvSyncErr = (Button) findViewById(R.id.tvFailure);
        tvSyncErr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The failure text and the failure icon both open the same dialog activity, using
                // the SyncErrorLogFragment tag.
                Intent intent = new Intent(Utility.currentActivity, EAMBaseDialogActivity.class);
                intent.putExtra("FRAGMENT_TAG", "SyncErrorLogFragment");
                startActivity(intent);

            }
        });
        tvSyncErr.setText(GenericUtility.getString("Download Failed"));


        GridData SyncLogData = SyncLogUtility.getSyncLog();

        // The shortcut shows only when the sync log returns at least one row; a null or empty
        // result hides both views.
        if (SyncLogData != null && SyncLogData.fieldValues.size() > 0) {
            ibSyncErr.setVisibility(View.VISIBLE);
            tvSyncErr.setVisibility(View.VISIBLE);
        } else {
            ibSyncErr.setVisibility(View.GONE);
            tvSyncErr.setVisibility(View.GONE);
        }

        ibSyncErr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Utility.currentActivity, EAMBaseDialogActivity.class);
                intent.putExtra("FRAGMENT_TAG", "SyncErrorLogFragment");
                startActivity(intent);

            }
        });
    }

    public void showRecordFragment(Fragment fragment) {

        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        Fragment oldfragment = getFragmentManager().findFragmentById(
                R.id.llRecordView);
        // Compares class names: the fragment is added only when the container is empty or holds
        // another class. Because this is add and not replace, a different class is stacked on top.
        if (oldfragment == null
                || !oldfragment.getClass().toString()
                .equals(fragment.getClass().toString())) {
            fragmentTransaction.add(R.id.llRecordView, fragment);
            fragmentTransaction.commit();
        }
        // Runs the commit at once, so the findFragmentById call that follows in onCreate already
        // sees the fragment.
        fragmentManager.executePendingTransactions();

    }

    public void showListFragment(Fragment fragment) {

        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        Fragment oldfragment = getFragmentManager().findFragmentById(
                R.id.llTrnscLoglist);
        if (oldfragment == null
                || !oldfragment.getClass().toString()
                .equals(fragment.getClass().toString())) {
            fragmentTransaction.add(R.id.llTrnscLoglist, fragment);
            fragmentTransaction.commit();
        }
        fragmentManager.executePendingTransactions();
    }

    public void launchRecordView(GridData grdData, int pos) {

        // Phone only: swaps the list for the record and shows back, hides close and hides the
        // action bar to make room.
        if (Flags.ISPHONEAPP) {
            (findViewById(R.id.llTrnscLoglist)).setVisibility(View.GONE);
            (findViewById(R.id.llRecordView)).setVisibility(View.VISIBLE);
            RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.llPageTitle);
            titleLayout.setVisibility(View.VISIBLE);
            (titleLayout.findViewById(R.id.ibBack)).setVisibility(View.VISIBLE);
            (titleLayout.findViewById(R.id.ibClose)).setVisibility(View.GONE);
            ActionBar actionBar = getActionBar();
            if (actionBar != null && actionBar.isShowing()) {
                actionBar.hide();
            }
        }

        // An empty grid turns on the no-records label, but it is still handed to the fragment
        // below.
        if (grdData.fieldValues.size() > 0 ) {
            transRecFrgmt.hideShowNoRecordsLabel(false);
        } else {
            transRecFrgmt.hideShowNoRecordsLabel(true);
        }

        // The data is stored on the fragment before it is asked to show the row at index pos.
        transRecFrgmt.grdData = grdData;
        transRecFrgmt.launchRecordView(grdData, pos);

    }

    public void refreshListView() {
        // Reloading is left to the list fragment.
        transListFrgmt.GetTrnscLogList();
    }
	/*******************************************************************
	 * Method:	onKeyDown
	 * Purpose:	Perform actions on key down events.
	 * Parms:	keyCode - key code
	 * 			event - KeyEvent object
	 * Return:	boolean
	 *******************************************************************/

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// Back is always consumed and routed to exitByBackKey; every other key falls through to
    	// the default handling.
    	boolean handled = false;
        switch (keyCode) {
            
            case KeyEvent.KEYCODE_BACK:
            	
            	exitByBackKey();
            	handled = true;
                break;
        }
        
        if(handled)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    } 
    
	/*******************************************************************
	 * Method:	exitByBackKey
	 * Purpose:	Exit by Back key pressed.
	 * Parms:   no parameter
	 * Return:	void
	 *******************************************************************/
    protected void exitByBackKey() {

      // Unlike the on-screen back button, the back key with no changes finishes the whole
      // activity, even on a phone while a record is shown.
      if(Utility.getSession().isRecordChanged) {
    	  showAlertDialogForRecordChange();
      }
      else
    	  finish();
    }

    public void showAlertDialogForRecordChange() {  
    	   	
    	String dialogMessage = GenericUtility.getString("Record has been changed. Select Yes to continue and the changes will be lost. Select No to stay on the screen.");
    	String dialogTitle = GenericUtility.getString("EAM Mobile");
    	String positiveBtnLabel = GenericUtility.getString("Yes");
    	String negativeBtnLabel = GenericUtility.getString("No");
    	
        // This dialog belongs to the activity, not to the record fragment that ibBack and ibClose
        // use.
        AlertDialog exitAlertDialog = new AlertDialog.Builder(this).create();
        exitAlertDialog.setMessage(dialogMessage);
        exitAlertDialog.setTitle(dialogTitle);
        exitAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        
    	DialogInterface.OnClickListener YesListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                
            	onDialogYESClick();
            }
        };
    	
        // Yes discards the changes through onDialogYESClick.
        exitAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, positiveBtnLabel,  YesListener);   
       
    	DialogInterface.OnClickListener NOListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
       
            	onDialogNOClick();
            }
        };
        
        // No calls the empty onDialogNOClick, so the dialog just closes and the record stays as it
        // is.
        exitAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negativeBtnLabel , NOListener);
        exitAlertDialog.show();
        
    }
    
    public void onDialogYESClick()
    {        
    	// Clearing the flag first means later back or close actions no longer ask for
    	// confirmation.
    	Utility.getSession().setisRecordChanged(false);
    	
       // A tablet leaves the activity, while a phone only returns from the record to the list.
       if(!Flags.ISPHONEAPP)
           finish();
    	else
    	{
    		setTrnscLogListVisibility();
    		
    	}
    }
    
    public void setTrnscLogListVisibility() {

        LinearLayout llTrnscLoglist =  (LinearLayout) findViewById(R.id.llTrnscLoglist);
		LinearLayout llRecordView =(LinearLayout) findViewById(R.id.llRecordView);
        // Acts only while the record view is visible; otherwise it changes nothing.
        if (llRecordView.getVisibility() == View.VISIBLE) {
            llTrnscLoglist.setVisibility(View.VISIBLE);
			llRecordView.setVisibility(View.GONE);
            (findViewById(R.id.llPageTitle)).setVisibility(View.GONE);
            ActionBar actionBar = getActionBar();
            if (actionBar != null && !actionBar.isShowing()) {
                actionBar.show();
            }
        } 		
    }
    
    /**
     * Left empty: choosing No keeps the record view and the changed flag as they are.
     */
    public void onDialogNOClick()
    {
    	
    }
}
