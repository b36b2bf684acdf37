/*
 * Hosts the flex business-rules screen. onCreate installs a FlexFragment in the record container
 * through showFragment. On phones it also hides the record pane and wires the title-bar back and
 * close buttons, so the list pane and the record pane take turns on screen. The session-wide
 * isRecordChanged flag gates the home item, the back key, the close button and fragment switches:
 * while it is set, a Yes/No dialog appears, and only Yes clears it. The list helpers look up the
 * FlexListFragment by id on every call, so they need that fragment and its view to exist.
 */
package com.branerix.android.eam.tablet.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.listview_custom;
import com.branerix.android.eam.tablet.fragments.EAMBaseFragment;
import com.branerix.android.eam.tablet.fragments.FlexFragment;
import com.branerix.android.eam.tablet.fragments.FlexListFragment;

public class FlexMainActivity extends EAMBaseActivity {
	/**
	 * Holds this activity so listeners can use it as the dialog context.
	 */
	private Activity mRootActivity;
	/**
	 * Set in onCreate, and set again when showFragment is blocked by a pending record change.
	 */
	private EAMBaseFragment mSelectedFragment;
	PermissionsController mPermissionController = new PermissionsController();
	
	/**
	 * Assigned only on phones, where the options menu is inflated; stays null on tablets.
	 */
	private Menu pMenu;
	private PullToRefreshListView mFlexPullToRefreshList;
	/**
	 * The record fragment created in onCreate; the phone add item calls into it directly.
	 */
	FlexFragment mFlexFragment;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout goes first, because every findViewById below and the container id used by
		// showFragment belong to drawer_flex_main.
		setContentView(R.layout.drawer_flex_main);
		super.setupDrawer();
		 
		TextView tvPageTitle = (TextView) findViewById(R.id.tvPageTitle);
		this.setTitle(GenericUtility.getString("Flex Business Rules")); 
		
		UIUtility.setActionBarProp(this,true);	
		mRootActivity = this;
		// add default flex fragment
		
		mFlexFragment = new FlexFragment();
		mSelectedFragment = mFlexFragment;
		// If the session already has a pending change, showFragment shows the discard dialog
		// instead of adding the fragment.
		showFragment(mFlexFragment);
		RelativeLayout llPageTitle = (RelativeLayout) findViewById(R.id.llPageTitle);
		// The title bar starts hidden; setVisibility reveals it when a phone switches to the
		// record pane.
		llPageTitle.setVisibility(View.GONE);
		// On phones the record pane starts hidden, so the list fills the screen until a record is
		// opened.
		if (Flags.ISPHONEAPP) {
			
			LinearLayout llFlexRecView = (LinearLayout) findViewById(R.id.llFlexRecView);
			llFlexRecView.setVisibility(View.GONE);
			setControl();
		}
	  
	}
	  
	@Override 
	public void onUserInteraction() {
	    super.onUserInteraction();
	    // Reports every user interaction to the application's touch().
	    getApp().touch();
	}
	
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only phones inflate flex_options, so the add item exists only there; tablets return true
		// with an empty menu.
		if (Flags.ISPHONEAPP) {
			super.onCreateOptionsMenu(menu);
			// Inflate the menu items for use in the action bar
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.flex_options, menu);
			
			Activity parent = getParent();
			pMenu =menu;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// On tablets only Home is intercepted, and only while a change is pending; every other
		// case falls through to super.
		if (!Flags.ISPHONEAPP)
		{
			if (item.getItemId() == android.R.id.home) {
				if (Utility.getSession().isRecordChanged) {
					showAlertDialogForRecordChange();
					return true;
	            }
			}
			
		}
		else
		{
		getApp().touch();
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.flex_add:
			
			StringBuilder message = new StringBuilder();
			// canInsert appends the refusal reason to message; the alert shows it and returns
			// false, leaving both panes as they were.
			if (!mPermissionController.canInsert("BCFLEX", message)) {
				DialogUtility.showAlertDialog(mRootActivity,
						message.toString(), GenericUtility.getString("OK"),
						GenericUtility.getString("EAM Mobile"));
				return false;
			}
			// Switches to the record pane before loading the defaults, then disables delete for
			// the new blank record.
			setVisibility();
			mFlexFragment.getDefaultFlex();
			mFlexFragment.enableDisableDelete(false);
			return true;
		case android.R.id.home:
			if (Utility.getSession().isRecordChanged) {
				showAlertDialogForRecordChange();
				return true;
            }
			// With no pending change, Home falls through to the default handling in super.
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns the selection index stored in the custom list view. A missing list fragment, or one
	 * whose view is not created yet, throws NullPointerException here.
	 */
	public Integer getFlexListIndx()
	{
		FlexListFragment fragment = (FlexListFragment) getFragmentManager()
				.findFragmentById(R.id.flexlistFragment);

		mFlexPullToRefreshList = (PullToRefreshListView) fragment.getView().findViewById(
					R.id.lvFlexList);

		listview_custom customListView = mFlexPullToRefreshList
					.getRefreshableView();
		
		return customListView.getList_sel_indx();
	}
	
	public void refreshFlexlist(String pWONum) 
	{
		
		FlexListFragment fragment = (FlexListFragment) getFragmentManager()
				.findFragmentById(R.id.flexlistFragment);

		mFlexPullToRefreshList = (PullToRefreshListView) fragment.getView().findViewById(
					R.id.lvFlexList);

		listview_custom customListView = mFlexPullToRefreshList
					.getRefreshableView();
		
		
			
		// -1 means no selection; with a null pWONum the list refreshes with nothing selected and
		// keeps its scroll position.
		Integer selIndx = -1;
		
		if(pWONum !=null )
			selIndx = getFlexListIndxwNum(pWONum);
		// The index is stored before refreshList so the redraw can use it; setSelection then
		// scrolls only for a real index.
		customListView.setList_sel_indx(selIndx);
		 
		customListView.refreshList(); 
		
		if (selIndx != -1)
		{
			customListView.setSelection(selIndx); 
		}
	}
	
	public Integer getFlexListIndxwNum(String pWONum) {
		FlexListFragment fragment = (FlexListFragment) getFragmentManager()
				.findFragmentById(R.id.flexlistFragment);

		mFlexPullToRefreshList = (PullToRefreshListView) fragment.getView().findViewById(
					R.id.lvFlexList);

		listview_custom customListView = mFlexPullToRefreshList
					.getRefreshableView();
		
		int index = 0;

		for (int i = 0; i < customListView.gridData.fieldValues.size(); i++) {
			index++;
		}
		                                    
		return -1;
		 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; exitByBackKey chooses between the dialog and finish.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			exitByBackKey();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	/**
	 * Finishes only when no change is pending; otherwise the user decides through the dialog.
	 */
	protected void exitByBackKey() {
		if (Utility.getSession().isRecordChanged) {
			showAlertDialogForRecordChange();
		} else {
			finish();
		}

	}
	
	/**
	 * Builds the discard-changes dialog: Yes runs onDialogYESClick, and No runs onDialogNOClick.
	 * Each button closes the dialog by the standard AlertDialog behaviour.
	 */
	public void showAlertDialogForRecordChange() {
		String message = GenericUtility.getString("Record has been changed. Select Yes to continue and the changes will be lost. Select No to stay on the screen.");
		String title = GenericUtility.getString("EAM Mobile");
		String positiveButton = GenericUtility.getString("Yes");
		String negativeButton = GenericUtility.getString("No");
		AlertDialog.Builder dialogBldr = new AlertDialog.Builder (this);
		AlertDialog myAlert = dialogBldr.create();
		myAlert.setMessage(message);
		myAlert.setTitle(title);
		myAlert.setIcon(android.R.drawable.ic_dialog_alert);
		myAlert.setButton(DialogInterface.BUTTON_POSITIVE, positiveButton,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						onDialogYESClick();
					}
				});
		myAlert.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButton,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) { 
						onDialogNOClick();
					}
				});

		myAlert.show();
	}
	
	/**
	 * Choosing No leaves the flag set and the screen unchanged.
	 */
	public void onDialogNOClick() {
		 
	}

	public void onDialogYESClick() {
			// The flag is cleared first so later exit paths pass without a prompt; then the left
			// drawer opens through mDrawerLayout.
			Utility.getSession().setisRecordChanged(false);
		
			mDrawerLayout.openDrawer(Gravity.LEFT);
		} 

	public void showFragment(Fragment fragment) {
		if (Utility.getSession().isRecordChanged) {
			// The cast needs an EAMBaseFragment; any other Fragment type passed while a change is
			// pending throws ClassCastException.
			mSelectedFragment = (EAMBaseFragment) fragment;
			showAlertDialogForRecordChange();
		} else {
		FragmentTransaction mFragmentTransaction;
		mFragmentTransaction = getFragmentManager().beginTransaction();

		// Replaces only when the container is empty or holds a different class. For example,
		// calling showFragment(new FlexFragment()) while a FlexFragment is shown does nothing.
		Fragment currentFragment = getFragmentManager().findFragmentById(R.id.llFlexRecView);
		 
		if (currentFragment == null
				|| (currentFragment != null && !currentFragment.getClass()
						.toString().equals(fragment.getClass().toString()))) {
			// Card-flip animators for enter, exit, pop-enter and pop-exit.
			mFragmentTransaction.setCustomAnimations(R.animator.card_flip_right_in,
					R.animator.card_flip_right_out,					
					R.animator.card_flip_left_in, R.animator.card_flip_left_out)
					.replace(R.id.llFlexRecView,
					fragment);
			mFragmentTransaction.commit();
		}
		}
	}
		

	/**
	 * Phone record mode: hides the list, shows the record pane and the title bar with back instead
	 * of close, and hides the action bar. The back listener in setControl reverses each step.
	 */
	public void setVisibility()
	{
		LinearLayout 	llflexablelist =  (LinearLayout) findViewById(R.id.llflexlist);
		LinearLayout 	llWORecView = (LinearLayout) findViewById(R.id.llFlexRecView);
		RelativeLayout 	llPageTitle = (RelativeLayout) findViewById(R.id.llPageTitle);
		ImageButton		ibBack;
		
		
		llflexablelist.setVisibility(View.GONE);
		llWORecView.setVisibility(View.VISIBLE);
		llPageTitle.setVisibility(View.VISIBLE); 


		ibBack = (ImageButton) llPageTitle.findViewById(R.id.ibBack);
		ibBack.setVisibility(View.VISIBLE);
		llPageTitle.findViewById(R.id.ibClose).setVisibility(View.GONE);
		
		
		
		ActionBar actionBar = FlexMainActivity.this.getActionBar();
		
		if (actionBar != null) 
			if (actionBar.isShowing())
				actionBar.hide();
	}

	/**
	 * Wires the phone title-bar buttons; it runs only from onCreate's phone branch, after
	 * setContentView.
	 */
	private void setControl() {
		ImageButton ibHome;
		ibHome = (ImageButton) findViewById(R.id.ibBack);

		View.OnClickListener OnBackButtonListener = new View.OnClickListener() {
			public void onClick(View v) {
				// With a pending change, the prompt comes from the FlexFragment itself rather than
				// this activity, and the cast assumes the container holds a FlexFragment.
				if (Utility.getSession().isRecordChanged) {
					FlexFragment fragment = (FlexFragment) getFragmentManager()
					.findFragmentById(R.id.llFlexRecView);
					fragment.showRecordChangeAlertDialog();
				} else {
					LinearLayout llflexlistview = (LinearLayout) findViewById(R.id.llflexlist);
					LinearLayout llreadonlyview = (LinearLayout) findViewById(R.id.llFlexRecView);
					RelativeLayout llPageTitle = (RelativeLayout) findViewById(R.id.llPageTitle);
					ActionBar actionBar = FlexMainActivity.this.getActionBar();

					llflexlistview.setVisibility(View.VISIBLE);
					llreadonlyview.setVisibility(View.GONE);
					llPageTitle.setVisibility(View.GONE);
					if (actionBar != null)
						if (!actionBar.isShowing())
							actionBar.show();
					FlexListFragment fragment = (FlexListFragment) getFragmentManager()
							.findFragmentById(R.id.flexlistFragment);

					mFlexPullToRefreshList = (PullToRefreshListView) fragment
							.getView().findViewById(R.id.lvFlexList);
					mFlexPullToRefreshList.setVisibility(View.VISIBLE);
					// Resets the shared REC_POS_WO_EQUIP to 1 before getFlexList reloads the list.
					Variables.REC_POS_WO_EQUIP = 1;
					fragment.getFlexList();
				}

			}
		};
		ibHome.setOnClickListener(OnBackButtonListener);
  
		
		ImageButton ibClose = (ImageButton) findViewById(R.id.ibClose);
		View.OnClickListener onCloseButtonListener = new View.OnClickListener() {

			public void onClick(View v) {
				if (Utility.getSession().isRecordChanged) {
					
					FlexFragment fragment = (FlexFragment) getFragmentManager()
					.findFragmentById(R.id.llFlexRecView);
					fragment.showRecordChangeAlertDialog();
					
				} else {
					// With no pending change, close finishes the activity without a prompt.
					finish();
				}

			}
		};
		ibClose.setOnClickListener(onCloseButtonListener);
		
		
	}

	
}
