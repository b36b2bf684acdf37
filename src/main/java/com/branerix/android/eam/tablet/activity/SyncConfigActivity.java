/*
 * Shows and edits sync configurations for the logged-in user or, for mobile admins, for a chosen
 * user group, and loads and saves them through SyncConfigDataController. A blank static loginGroup
 * gives the full screen with a group list. A non-blank one opens straight on that group's user
 * configuration and reports save or cancel to syncProcessDelegate on destroy. Loads are
 * asynchronous: the controller calls back methods such as GetGroupsSuccessful and
 * GetConfigSuccessful, and a user load fetches the user record, then the parent group record,
 * before rendering. Rendered views are kept in syncViewSections by tag, and each edit flows
 * through the notify methods into the controller's per-grid record and SharedPreferences.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.SyncConfigDataController;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.model.SyncConfigData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.DataSync;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/* The SyncConfigActivity class is the Activity used to view and edit the sync configurations
 * of the logged in user and of the user groups.
 *	The following list gives a brief idea about what all to expect - 
 *		1. Loading of different views like GroupList View, Sync Configuration View etc
 *		2. Performs the controller calls that load and save the sync configuration
 *		3. Mapping of the Work Order and Equipment Module Grids
 *		4. Handling of various listeners / callbacks etc
 *		5. Notifying the SyncProcessEventHandler when the screen opened for a login group is closed
 *		 after a save or a cancel
 */

@SuppressLint("DefaultLocale")
public class SyncConfigActivity extends EAMBaseActivity implements
		RecordViewInputHandler {

	/**
	 * Adapter associated with groups' list.
	 */
	private CustomAdapter mAdapter = null;
	/**
	 * Tag prefix of a grid's download checkbox. The full tag is this prefix plus the grid name,
	 * e.g. GRID_WCJOBS, and notifyCheckBoxValueChange tells grid keys apart by this text.
	 */
	private final static String tagGridCell= "GRID_";
	/**
	 * Tag prefix of parameter views. The full tag is PARAM_ + parameter + _ + grid + _CHK or _TXT,
	 * so key.split("_") yields the parameter at index 1 and the grid at index 2; this holds only
	 * while neither name contains an underscore.
	 */
	private final static String tagParamCell= "PARAM_";
	/**
	 * Record of the grid last touched by a notify method. Each notify call reloads it from the
	 * controller with getConfigForGrid before changing it, so it carries no state between calls.
	 */
	private SyncConfigData cellRecord;
	/**
	 * Milliseconds SaveSyncConfigSuccessful waits in login-group mode before SimpleTimerTask
	 * finishes the activity.
	 */
	private static final long SYNC_ACTIVITY_DELAY= 5000;
	private static final long SYNC_ACTIVITY_PERIOD= 3000;
	
	/**
	 * Adapter position of the highlighted group-list row, where -1 means none.
	 * CustomAdapter.getView paints the row whose position matches this value.
	 */
	private int selectedRow;

	/**
	 * List of HashMap object mapping {key - field cell tag, value - field cell object}.
	 */
	private ArrayList<HashMap<String, Object> > syncViewObjects= null;
	/**
	 * Maps each rendered view's tag to its CheckBox or EditText. It is nulled before each render
	 * and rebuilt, so lookups only find views of the current screen.
	 */
	private HashMap<String,Object> syncViewSections= null;

	/**
	 * Stores the value of the flag to whether the group is selected or the user is selected
	 */
	private Boolean isUserSelected;
	// Group code of the configuration being shown
	public String groupCode;
	/**
	 * False only when the 11.3 feature check passes and the user's allow-mobile-settings value is
	 * not "+". It gates the Save and Reset buttons and every checkbox.
	 */
	private Boolean mAllowMobileSettings= true;
	
	/**
	 * LoginGroup is blank when the screen is opened from the side bar menu. It is NOT blank when
	 * the screen is opened for a login group.
	 */
	public static String loginGroup;
	/**
	 * Set false in onCreate and true by SaveSyncConfigSuccessful; onDestroy reads it to choose
	 * between syncConfigSaved and syncConfigCanceled.
	 */
	public static Boolean isSaved;
	/**
	 * Receiver of the save or cancel notice. It is only called in login-group mode and is skipped
	 * when null.
	 */
	public static SyncProcessEventHandler syncProcessDelegate;


	/**
	 * Chooses the layout and theme from loginGroup, then starts the first asynchronous load; the
	 * controller callbacks draw the screen, not this method. setupControls needs the content view,
	 * and mDataController must have its observer set before any load call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		//To hide the android title of the application
		if(!GenericUtility.isStringBlank(loginGroup))
			super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Login-group mode on a tablet uses the dialog-style theme and layout. The phone app and
		// side-bar mode both use the mobile layout with the app theme.
		if(!GenericUtility.isStringBlank(loginGroup) && !Flags.ISPHONEAPP)
		{   
			setTheme(R.style.SyncActivityDialogWithoutAnim);
			setContentView(R.layout.sync_configuration);
		}
		else
		{
        	super.setTheme(R.style.AppStyle);
        	setContentView(R.layout.syncconfig_mobile);
		}
        
        ((TextView)findViewById(R.id.tvPageTitle)).setText(GenericUtility.getString("Sync Configuration"));
        // Pans the window instead of resizing it when the keyboard opens, so the focused parameter
        // field stays in view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
        // Example: with the 11.3 feature enabled and allow-mobile-settings "-", this gives false
        // and the screen becomes read-only. Without the feature it is always true.
        mAllowMobileSettings = GenericUtility.enableFeatureForVersion("11.3") ? GenericUtility.isStringEqualIgnoreCase("+", GenericUtility
				.getSessionData().getLogInUser().getAllowMobileSettings()) : true;
		
		this.setupControls();
		// Progress stays up until a controller callback hides it.
		Utility.currentActivity.showHideProgress(true);		
		this.mDataController = new SyncConfigDataController();
		this.mDataController.observer = this;
		this.cellRecord = new SyncConfigData();
		// Both flags restart false. The load branches below set isUserSelected to true where they
		// fetch the user's configuration.
		isSaved= isUserSelected= false;
		
		// Login-group mode loads the user's configuration in the given group. GetConfigSuccessful
		// then loads the parent group record before rendering.
		if(!GenericUtility.isStringBlank(loginGroup))  {
			String id= GenericUtility.getSessionData().getLogInUser().getId();
		    ((SyncConfigDataController) this.mDataController).getSyncConfigForUser("SYNCON_IPAD", loginGroup, id);
			 isUserSelected= true;
			 groupCode= loginGroup;
		}
		else {
			  this.groupCode= GenericUtility.getSessionData().getLogInUser().getGrp();
			  // If isMobAdmin is set at all, the group list is fetched first and
			  // GetGroupsSuccessful starts the user load. Otherwise the user's own record in their
			  // group is fetched directly.
			  if (GenericUtility.getSessionData().getLogInUser().getIsMobAdmin() != null) 
			    ((SyncConfigDataController) this.mDataController).getSyncConfigGroups();
			  else {
				  isUserSelected= true;
				  String id= GenericUtility.getSessionData().getLogInUser().getId();
				  ((SyncConfigDataController) this.mDataController).getSyncConfigForUser("SYNCON_IPAD", this.groupCode, id);
			  }
			 // No row is highlighted until GetGroupsSuccessful picks one.
			 this.selectedRow= -1;
		}
		
		// Side-bar mode gets the navigation drawer and the action bar title, and the in-layout
		// title bar is hidden. On phones the record view also stays hidden until a list row is
		// tapped.
		if(GenericUtility.isStringBlank(loginGroup))
		{	
	       super.setupDrawer();
	       getActionBar().setTitle(GenericUtility.getString("Sync Configuration"));
		
		   UIUtility.setActionBarProp(this, false);
		
		   ((RelativeLayout)findViewById(R.id.llPageTitle)).setVisibility(View.GONE);
		
	       if(Flags.ISPHONEAPP)
		   ((LinearLayout)findViewById(R.id.llsyncrecordview)).setVisibility(View.GONE);
		}
	}
    
	  /**
	   * Only the base handling runs; the views are not rebuilt on a configuration change.
	   */
	  @Override
	  public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);

	  }

	  /**
	   * In login-group mode the static loginGroup is cleared, so the next launch opens in side-bar
	   * mode. The delegate then learns whether a save succeeded during this screen's life; closing
	   * without a successful save counts as cancel.
	   */
	  @Override
	  protected void onDestroy() {
	       
           if(!GenericUtility.isStringBlank(loginGroup)){
        	   loginGroup= null;
	           if(isSaved){
	        	   if(syncProcessDelegate!= null)
	        		 syncProcessDelegate.syncConfigSaved();  
	           }
	           else
	           {
	        	   if(syncProcessDelegate!= null)
	        		syncProcessDelegate.syncConfigCanceled(); 
	        		
	           }
          }
	      super.onDestroy();
	      
	  }
	  
	  /**
	   * Back is consumed and the whole task is moved to the background, so this key does not
	   * finish the activity.
	   */
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) { 
	     // The back button moves the task to the background instead of finishing.
	      if ((keyCode == KeyEvent.KEYCODE_BACK)) { 
	    	  this.moveTaskToBack(true);

	          return (true); 
	      } 

	      return(super.onKeyDown(keyCode,event));
	  } 
	  
	  @Override
		public void onUserInteraction() {
	      super.onUserInteraction();
	      // Each user interaction is reported to the application object through touch().
	      this.getApp().touch();

	  }
	  
	  /* Switching From Group List View to SyncConfig Record View */
	  private void hideSyncRecordView() {
		  ((LinearLayout)SyncConfigActivity.this.findViewById(R.id.llgroupslist)).setVisibility(View.GONE);
		  ((LinearLayout)SyncConfigActivity.this.findViewById(R.id.llsyncrecordview)).setVisibility(View.VISIBLE);
		  // Shows the page title bar with Back and without Close, and hides the action bar. It is
		  // called only on phones after a list tap, where the record view takes the list's place.
		  RelativeLayout rlp = ((RelativeLayout)SyncConfigActivity.this.findViewById(R.id.llPageTitle));
		  rlp.setVisibility(View.VISIBLE);
		  
		  ImageButton ibBack = ((ImageButton)rlp.findViewById(R.id.ibBack));
		  ibBack.setVisibility(View.VISIBLE);
		  
		  ImageButton ibClose = ((ImageButton)rlp.findViewById(R.id.ibClose));
		  ibClose.setVisibility(View.GONE);
	
		  ActionBar actionBar = SyncConfigActivity.this.getActionBar();
	      if(actionBar != null && actionBar.isShowing()){
	          actionBar.hide();
	      }
	  }
	  
	  // Initialize and setup all UI controls on the screen
	private void setupControls() {

		// Close is only offered in side-bar mode, and its click finishes the activity.
		ImageButton ibClose = (ImageButton) findViewById(R.id.ibClose);
		
		if (!GenericUtility.isStringBlank(loginGroup))
			ibClose.setVisibility(View.GONE);
		else
			ibClose.setVisibility(View.VISIBLE);
		// Handle click event for close button
		ibClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing 0, 0 turns off the exit transition animation.
				SyncConfigActivity.this.overridePendingTransition(0, 0); 
				SyncConfigActivity.this.finish();
			}
		});
		
		// Back goes from the record view to the group list: it restores the list and action bar,
		// hides the title bar and closes the keyboard.
		final ImageButton ibBack= (ImageButton) findViewById(R.id.ibBack);
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  
				  ((LinearLayout)SyncConfigActivity.this.findViewById(R.id.llgroupslist)).setVisibility(View.VISIBLE);
				  ((LinearLayout)SyncConfigActivity.this.findViewById(R.id.llsyncrecordview)).setVisibility(View.GONE);
				  ActionBar actionBar = SyncConfigActivity.this.getActionBar();
			      if(actionBar != null && !actionBar.isShowing()){
			          actionBar.show();
			      }
				  
				  RelativeLayout rlp = ((RelativeLayout)SyncConfigActivity.this.findViewById(R.id.llPageTitle));
				  rlp.setVisibility(View.GONE);
				  InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				  imm.hideSoftInputFromWindow(ibBack.getWindowToken(), 0);
				  
			}
		});
		
		// listview(grouplistview) click
		ListView listView = (ListView) findViewById(R.id.groupslistview);
		// Positions 0 and 2 are the USER and GROUPS headers and are ignored. Position 1 is the
		// user row, and positions from 3 on map to groups[pos - 3], e.g. position 3 loads
		// groups[0].
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos,long id) {
				if(pos!= 0 && pos!= 2){
					v.requestFocus();
					// highlight row on selection
					if (SyncConfigActivity.this.selectedRow >= 0 && SyncConfigActivity.this.selectedRow != pos) {
						v.setBackgroundColor(Utility.getResources().getColor(R.color.listViewCellHilited));
	
					} 
					else
					{
						v.setBackgroundColor(Utility.getResources().getColor(R.color.white));
					}

					// getView paints rows from selectedRow, which is set on the next line, so the
					// highlight follows the tapped row once the list redraws.
					mAdapter.notifyDataSetChanged(); 
	
					SyncConfigActivity.this.selectedRow= pos;
					// On phones the switch to the record view waits 500 ms.
					if(Flags.ISPHONEAPP){
						Handler handler= new Handler();
						handler.postDelayed(new Runnable() {                    
			            @Override
			            public void run() {
			            	hideSyncRecordView();    
			            }
						 }, 500);
					}
	
					String userId= GenericUtility.getSessionData().getLogInUser().getId();
					// pos > 1 here means 3 or more, since 2 was excluded above. A group entry is
					// "code,description" and only the code is used; the controller's
					// isUserSelected is kept in step with the activity's.
					if(pos > 1){
						Utility.currentActivity.showHideProgress(true);
						isUserSelected= false;
						((SyncConfigDataController) mDataController).isUserSelected= false;
						String[] choices= ((SyncConfigDataController) mDataController).groups[pos - 3].split(",");
						groupCode= choices[0];
						((SyncConfigDataController) mDataController).getSyncConfig("SYNCON_IPAD", choices[0]);
					}
					else if(pos== 1) 
					{	
						Utility.currentActivity.showHideProgress(true);
						isUserSelected= true;
						((SyncConfigDataController) mDataController).isUserSelected= true;
						((SyncConfigDataController) mDataController).isParentSyncConfigCalled= false;
						groupCode= GenericUtility.getSessionData().getLogInUser().getGrp();
						((SyncConfigDataController) mDataController).getSyncConfigForUser("SYNCON_IPAD", groupCode, userId);
					}
				}
			}
		});
		
		ImageButton ibSave = (ImageButton) findViewById(R.id.ibSave);
		ImageButton ibReset = (ImageButton) findViewById(R.id.ibReset);
		
		// In login-group mode Save and Reset stay enabled whatever mAllowMobileSettings is.
		if(GenericUtility.isStringBlank(loginGroup))
		{
			ibSave.setEnabled(mAllowMobileSettings ? true : false);
			ibReset.setEnabled(mAllowMobileSettings ? true : false);
		}
		// Handle click event for save button
		ibSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A false return from the save call means no callback will hide the progress, so
				// the progress is hidden here instead.
				if (SyncConfigActivity.this.isUserSelected) {
						String userId= GenericUtility.getSessionData().getLogInUser().getId();
						Utility.currentActivity.showHideProgress(true);
						if (!((SyncConfigDataController) mDataController).saveSyncConfigForUser(userId, groupCode))
							Utility.currentActivity.showHideProgress(false);
				} 
				else {
					// With no group code yet, the first group entry's code is used. This needs
					// groups to hold at least one entry.
					if (GenericUtility.isStringBlank(groupCode)) {
						String allchoices= ((SyncConfigDataController) mDataController).groups[0];
						String[] choices= allchoices.split(",");
						groupCode= choices[0];
	
					}
					Utility.currentActivity.showHideProgress(true);
					if (!((SyncConfigDataController) mDataController).saveSyncConfigForGroup(groupCode))
						Utility.currentActivity.showHideProgress(false);
	
				}
			}
		});
		
		// Handle click event for reset button
		ibReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset discards unsaved edits by reloading from the controller. The view caches
				// are dropped so the next render rebuilds them.
				Utility.currentActivity.showHideProgress(true);
				  syncViewSections= null;
				  syncViewObjects= null;
					
				((SyncConfigDataController) mDataController).isParentSyncConfigCalled = false;	
				if (isUserSelected) {
					String userId = GenericUtility.getSessionData().getLogInUser().getId();
					((SyncConfigDataController) mDataController).getSyncConfigForUser("SYNCON_IPAD", groupCode, userId);
				} else {
					if (GenericUtility.isStringBlank(groupCode)) {
						String allchoices = ((SyncConfigDataController) mDataController).groups[0];
						String[] choices = allchoices.split(",");
						groupCode = choices[0];
		
					}
					((SyncConfigDataController) mDataController).getSyncConfig("SYNCON_IPAD", groupCode);
		
				}	
			}
		});
		
		ImageButton ibNew = (ImageButton) findViewById(R.id.ibNew);
		ImageButton ibDelete = (ImageButton) findViewById(R.id.ibDelete);
		
		// New and Delete are always hidden on this screen.
		ibNew.setVisibility(View.GONE);
		ibDelete.setVisibility(View.GONE);
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.llgroupslist);
		
		// The group list only shows in side-bar mode.
		if (!GenericUtility.isStringBlank(loginGroup)) {
			ll.setVisibility(View.GONE);
			ibClose.setVisibility(View.GONE);
		} else {
			ll.setVisibility(View.VISIBLE);
			ibClose.setVisibility(View.VISIBLE);
		}
	} 

	  /**
	   * Searches the controller's values in order for the record whose gridName equals gridname.
	   * It returns null when none matches.
	   */
	  private SyncConfigData mapGridToSection(String gridname) {
		  SyncConfigData data= null;
		  for (int i= 0; i < (((SyncConfigDataController) mDataController).values).size(); i++) {
			  data= (SyncConfigData) (((SyncConfigDataController) mDataController).values).get(i);
			  if (data.gridName.compareTo(gridname) == 0)
				  return data;
		  }
		  return null;
	  }
	  
	  /**
	   * In disconnected mode every visible grid gets a section, otherwise only the first. With
	   * four visible grids this returns 4 or 1.
	   */
	  private int numberOfSectionsInRecordView()
	  {	
		  if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
			  return (((SyncConfigDataController) mDataController).visibleGrids).size();
		  
		  return 1;
	  }
	  
	  /**
	   * Builds the record view into rowLayout. Each section gets a grid checkbox and title, then
	   * one row per kept parameter with a checkbox, label and text field, unless parametersForGrid
	   * returns null. Records come from the controller through mapGridToSection, and callers clear
	   * rowLayout and the view caches first.
	   */
	  private void renderSyncConfigScreen(ArrayList<Object> items) {
		  
		  LinearLayout rowLayout= (LinearLayout) findViewById(R.id.rowLayout);
		  int countArray= numberOfSectionsInRecordView();
		  
		  /********** Drawing Section Headings **********/
		  int headingTextSizeDP= 40;
		  int checkBoxLabelTxtSizeDP= 30;
		  int spaceBtwnSectionsDP= 20;
		  int txtMarginPadding= 35;
		  
		  int headingTextSizePX= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headingTextSizeDP, this.getResources().getDisplayMetrics());
		  int checkBoxLabelTxtSizePX= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, checkBoxLabelTxtSizeDP, this.getResources().getDisplayMetrics());
		  int spaceBtwnSectionsPX= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceBtwnSectionsDP, this.getResources().getDisplayMetrics());
		  
		  int txtMarginPaddingPX= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, txtMarginPadding, this.getResources().getDisplayMetrics());
		  
		  // Together with the connection mode, whether the prepare-mobile-downloading web service
		  // exists decides which parameters of the filtered grids are shown.
		  Boolean isDisconnectedMode= Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode;
		  DataSync dataObj= new DataSync();
		  Boolean isPrepareMobileDownloadingWebServiceExists= dataObj.isPrepareMobileDownloadingWSExists();
		  
		  // Created only when missing, so the caches last until a caller nulls them.
		  if(syncViewObjects== null) { 
			  syncViewObjects= new ArrayList<HashMap<String, Object> >();
		   }
		  
		  if(syncViewSections== null) {
			  syncViewSections= new HashMap<String,Object>();
		   }
		  
		  for (int i= 0; i < countArray; i++) {
			  
			  LinearLayout sectionLayout= new LinearLayout(this);
			  LayoutParams lp2= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			  sectionLayout.setLayoutParams(lp2);
			  sectionLayout.setOrientation(LinearLayout.HORIZONTAL);
			  
			  SyncConfigData record;
			  record= mapGridToSection(((SyncConfigDataController) mDataController).visibleGrids.get(i)); 
			  
				final CheckBox chkbox= new CheckBox(this);
				LayoutParams lp3= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
				lp3.setMargins(0, 4, 15, 0);
				lp3.gravity= Gravity.CENTER_VERTICAL;
				LayoutParams lp5= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (float) 0.01);
				lp5.setMargins(0, 10, 5, 0);
				// The tag, e.g. GRID_WCJOBS, is the syncViewSections key. Prefixed with CHK_, it
				// is also the key notifyCheckBoxValueChange parses.
				String chkboxTag= tagGridCell + record.gridName;
				chkbox.setTag(chkboxTag);
				chkbox.setLayoutParams(lp5);
				chkbox.setBackgroundColor(Color.TRANSPARENT);
				// Set before the listener is attached, so the initial state does not fire
				// notifyCheckBoxValueChange.
				if (record.download.compareTo("Y") == 0)
					chkbox.setChecked(true); // default handling	
				chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// Example: tag GRID_WCJOBS gives key CHK_GRID_WCJOBS, which split on
						// underscores yields the grid name at index 2.
						String key= "CHK_" + chkbox.getTag();
						notifyCheckBoxValueChange(key, new String[] { Boolean.toString(isChecked) });
					}
				});
				final String currentSectionName = ((SyncConfigDataController) mDataController).visibleGrids.get(i);
				Boolean areParametersFilteredForSection= isWorkOrderOrEquipmentGrid(currentSectionName);
				String sectionTitle= ((SyncConfigDataController) mDataController).gridNameDescriptionMapping.get(currentSectionName);
				TextView txt= new TextView(this);
				txt.setText(sectionTitle);
				txt.setTextAppearance(this, R.style.RecordViewSectionText);
				txt.setLayoutParams(lp3);
				txt.setGravity(Gravity.START);
				syncViewSections.put(chkboxTag, (Object)chkbox);
				syncViewObjects.add(syncViewSections);	
				// A grid the record marks not enabled, or a user without permission, cannot toggle
				// the download checkbox.
				chkbox.setEnabled(record.isEnabled && mAllowMobileSettings);
				sectionLayout.addView(chkbox);
				sectionLayout.addView(txt);
				
				rowLayout.addView(sectionLayout);
	
				String[] params= ((SyncConfigDataController) mDataController).parametersForGrid(currentSectionName);
				
				// A grid with no parameters gets only its heading row.
				if (params == null) {
					continue;
				}

				LinearLayout paramHolder= new LinearLayout(this);
				LayoutParams lpParamHolder= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				paramHolder.setLayoutParams(lpParamHolder);
				paramHolder.setOrientation(LinearLayout.VERTICAL);
				
				for (final String paramName : params) {
					
					Boolean isDataSpyParam= ((SyncConfigDataController) mDataController).isDataspyParameter(paramName);
					Boolean addParameter;
					
					// Filtered grids show only data spy parameters, except in disconnected mode
					// without the prepare service, where they show only the other parameters.
					// Example: disconnected with the service, or connected, gives data spy only,
					// while grids outside the filter show every parameter.
					if(areParametersFilteredForSection && isDisconnectedMode){
						if(isPrepareMobileDownloadingWebServiceExists)
							addParameter = isDataSpyParam;
						else
							addParameter = !isDataSpyParam;
					}
					else{
						if(areParametersFilteredForSection)
							addParameter= isDataSpyParam;
						else
							addParameter= true;
					}
					
					if(addParameter== false)
						continue;

					String paramDesc= ((SyncConfigDataController) mDataController).descriptionForParameter(paramName, currentSectionName);
					// Example: parameter p in grid WCJOBS gives PARAM_p_WCJOBS, with _TXT and _CHK
					// appended for the two views.
					final String paramTag= tagParamCell + paramName + "_" + currentSectionName;
					// Add a parameter cell
					
					LinearLayout qrLayout= new LinearLayout(this);
					LayoutParams llQRlp= new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					qrLayout.setLayoutParams(llQRlp);
					qrLayout.setOrientation(LinearLayout.HORIZONTAL);
					
					LayoutParams txtlp1= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
					if (!Flags.ISPHONEAPP)
						txtlp1.setMargins(0, 8, 65, 0);
					else
						txtlp1.setMargins(0, 8, 25, 0);
					
					// A fixed width of 80 px with weight 1 lets the field share the row with the
					// label.
					LayoutParams txtlp2= new LayoutParams(80, LayoutParams.WRAP_CONTENT, 1);
					txtlp2.setMargins(0, 8, 105, 0);
					
					final EditText etDetails= new EditText(this);
					etDetails.setTag(paramTag + "_TXT");
					Drawable d= Utility.getResources().getDrawable(R.drawable.checklist_txt_background);
					etDetails.setBackgroundDrawable(d);
					etDetails.setSingleLine(true);
					etDetails.setTextAppearance(this, R.style.TextFieldMediumText);
					
					
					etDetails.setImeOptions(EditorInfo.IME_ACTION_DONE);
					
					Boolean isParameterNumericOnly= ((SyncConfigDataController) mDataController).parameterNumericOnly(paramName);
					
					etDetails.setLayoutParams(txtlp2);
					etDetails.setPadding(10, 0, 0, 0);
					etDetails.setLeft(100); 
					// Numeric parameters accept signed decimals of at most 6 characters. Other
					// parameters take upper-case text of up to 1000 characters with suggestions
					// off.
					if(isParameterNumericOnly) { 
					  etDetails.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL); 
					  etDetails.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6) }); 
					  } 
					else { 
						etDetails.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS); 
						etDetails.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1000) });
					}
					// Data spy values are picked from a list, not typed. The field takes no focus,
					// and a click opens LovPopup with the key "grid,param", the same form
					// notifyValueChange parses.
					if (isDataSpyParam) {
						etDetails.setFocusable(false);
						etDetails.setClickable(true);
						etDetails.setOnClickListener( new View.OnClickListener() { 
							public void onClick(View v) { 
								Variables.REC_POS_LOV= 1;
								final LOVData datasource = ((SyncConfigDataController)mDataController).getLOVDataSource(currentSectionName+","+paramName);
								showLOV(datasource,v); 
							} 
							});
					}
					else {
						// Done or Next drops focus and hides the keyboard. Returning false lets
						// the default editor action run as well.
						etDetails.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
									v.clearFocus();
									InputMethodManager inputManager= (InputMethodManager)SyncConfigActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
									inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
								}
								return false;
							}
						});
						// Every edit of the parameter text is pushed into the configuration
						etDetails.addTextChangedListener(new TextWatcher() {
							@Override
							public void afterTextChanged(Editable s) {
								// Every change goes through notifyTextBoxValueChange, which
								// validates, trims and stores it; this includes the setText during
								// the initial fill below.
								String key = (String) etDetails.getTag();
								notifyTextBoxValueChange(key, etDetails.getText().toString());
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {}
						});
					}
					LayoutParams lp= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (float) 0.01);
					lp.setMargins(25, 10, 5, 0);
					final CheckBox cb= new CheckBox(this);
					cb.setTag(paramTag + "_CHK");
					cb.setLayoutParams(lp);
					cb.setBackgroundColor(Color.TRANSPARENT);
					// Parameter checkboxes are editable only when the grid is marked for download
					// and the user has permission.
					if (record.download.compareTo("Y") == 0 && mAllowMobileSettings)
						cb.setEnabled(true);
					else
						cb.setEnabled(false);
					
					// Keep all the parameter's view objects
					syncViewSections.put((String) cb.getTag(), (Object) cb);
					// Both views must be registered before the setText below, since the text
					// watcher looks the field up by tag.
					syncViewSections.put((String)etDetails.getTag(), (Object)etDetails);
					syncViewObjects.add(syncViewSections);
					
					// Initial fill: the field is hidden when there is no parameter data, no value
					// for this parameter, or the grid is disabled. Download N disables the field,
					// and checkbox-only parameters never show it.
					if(record.parameterData != null) {
							Object paramObject = record.parameterData.get(paramName);
	
							if (paramObject == null || record.isEnabled == false) {
								etDetails.setVisibility(View.GONE);
							} else {
								if (record.download.compareTo("N") == 0)
									etDetails.setEnabled(false);
								else
									etDetails.setEnabled(true);

								if (((SyncConfigDataController) mDataController)
										.parameterCheckboxOnly(paramName)) {
									etDetails.setVisibility(View.GONE);
								}
								if (record.parameterData.size() > 0) {
									String paramData = (String) record.parameterData.get(paramName);
									Boolean paramEnabled;
									
									
									// For checkbox-only parameters a missing value counts as N,
									// and the box is ticked unless the value is N. For other
									// parameters it is ticked when the value is not blank.
									if (((SyncConfigDataController)mDataController).parameterCheckboxOnly(paramName)) {
										if (paramData == null)
											paramData= "N";
										paramEnabled = paramData.compareTo("N") != 0;
									} else {
										paramEnabled = !GenericUtility.isStringBlank(paramData);
									}

									// Data spy fields display the name looked up from the stored
									// value rather than the value itself.
									if(isDataSpyParam)
										paramData= ((SyncConfigDataController)mDataController).getDataspyName(paramData);
									
									// The text watcher is already attached, so for non-data-spy
									// parameters this setText calls notifyTextBoxValueChange,
									// which writes the trimmed value back and saves it locally.
									// The checkbox listener is attached only afterwards, so
									// setChecked does not notify.
									etDetails.setText(paramData);
									cb.setChecked(paramEnabled);								
								}
							}
					}
					else
						etDetails.setVisibility(View.GONE);
					
					// Toggling first reports to notifyCheckBoxValueChange. It then shows the field
					// only when the box is checked and the parameter is not checkbox-only.
					cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								String key = (String) cb.getTag();
								notifyCheckBoxValueChange(key,new String[] { Boolean.toString(isChecked) });
								if (isChecked == true && !((SyncConfigDataController)mDataController).parameterCheckboxOnly(paramName))
									etDetails.setVisibility(View.VISIBLE);
								else
									etDetails.setVisibility(View.GONE);
						}
					});
					
					//Setting params for the label of the check box
					TextView txt1= new TextView(this);
					txt1.setText(paramDesc);
					txt1.setTextAppearance(this, R.style.TextFieldMediumBlackText);
					txt1.setLayoutParams(txtlp1);
					txt1.setGravity(Gravity.START);
					
					qrLayout.addView(cb);
					qrLayout.addView(txt1);
					qrLayout.addView(etDetails);

					paramHolder.addView(qrLayout);
				}
				
				rowLayout.addView(paramHolder);
			}	
			rowLayout.setBackgroundColor(Color.WHITE);
	  }	  

	
	/**
	 * Stores each array entry under param#grid#userTag followed by its index. Example: param p,
	 * grid WCJOBS and tag T with two values give keys p#WCJOBS#T0 and p#WCJOBS#T1. Entries from
	 * earlier saves at higher indexes are left in place, and errors are logged and swallowed.
	 */
	private void saveDataInLocStorage(String paramKey,String gridname,String [] valueToStore) {
		try {
			String logInUserTag = SessionData.getInstance()
					.getLogInUser().getUserTag();
			String key = paramKey + "#" + gridname + "#"+ logInUserTag;
			SharedPreferences locStorage=PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor locEditor=locStorage.edit();
			int arrayLoop=0;
			while(arrayLoop < valueToStore.length)
			{
				locEditor.putString(key+String.valueOf(arrayLoop), valueToStore[arrayLoop]);
				arrayLoop++;
				
			}
			// commit writes synchronously, so the values can be read back as soon as this returns.
			locEditor.commit();
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
	}
	

	/**
	 * Reads back what saveDataInLocStorage wrote. It counts preference keys containing
	 * param#grid#userTag, then reads that many indexed entries starting at 0, using "" for a
	 * missing index. It returns an empty array when nothing matches or when an exception is
	 * logged.
	 */
	private String[] getDataFromLocStorage(String paramKey,String gridname) {
		String [] retRecArray= new String[]{};
		try {
			String logInUserTag = SessionData.getInstance()
					.getLogInUser().getUserTag();
			String key = paramKey + "#" + gridname + "#"+ logInUserTag;
			SharedPreferences locStorage=PreferenceManager.getDefaultSharedPreferences(this);
			Set<String> locKeyset=locStorage.getAll().keySet();
			String [] retKeyArray= locKeyset.toArray(new String[0]);
			
			int arrayLoop=0;
			int arrayItemIndex=0;
			while(arrayLoop < retKeyArray.length)
			{
				// Example: with keys p#WCJOBS#T0 and p#WCJOBS#T1 stored, the count is 2 and both
				// indexes are read.
				if(retKeyArray[arrayLoop].contains(key))
				{
					arrayItemIndex++;
				}
				arrayLoop++;
			}
			arrayLoop=0;
			String [] retRecTempArray;
			List<String> retRecTempList = new ArrayList<String>();
			while(arrayLoop < arrayItemIndex)
			{
				retRecTempList.add(locStorage.getString(key+String.valueOf(arrayLoop), ""));
				arrayLoop++;
			}
			retRecTempArray=retRecTempList.toArray(new String[retRecTempList.size()]);
			arrayLoop=0;
			retRecArray=new String[retRecTempArray.length];
			while(arrayLoop < retRecTempArray.length)
			{
				retRecArray[arrayLoop]=retRecTempArray[arrayLoop];
				arrayLoop++;
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
		return retRecArray;
	}
	
	/**
	 * Restores a parameter's last locally saved value into its field when its checkbox is ticked;
	 * key is the parameter's _CHK tag. Plain parameters take entry 0 as their text, while data spy
	 * parameters show entry 1 and pass the whole array to notifyValueChange. Exceptions are logged
	 * and swallowed.
	 */
	private void setLocStorageValInText(EditText etDetails,String paramName,String gridName,String key)
	{
		try{
			
		Boolean isDataSpyParam= ((SyncConfigDataController) mDataController).isDataspyParameter(paramName);	
		 String[] retLocKeyArray=getDataFromLocStorage(paramName,gridName);
		 if(!isDataSpyParam)
		 {
			if(GenericUtility.isStringBlank(retLocKeyArray[0]))
				etDetails.setText("");
			else
				etDetails.setText(retLocKeyArray[0]);
		
			notifyTextBoxValueChange(key, retLocKeyArray[0]);
		 }
		 else
			{
			// Example: PARAM_p_WCJOBS_CHK splits into p at index 1 and WCJOBS at index 2, giving
			// the list key WCJOBS,p.
			String[] keyParts=key.split("_");
			if(keyParts.length > 2)
			{
			String gridName1=keyParts[2];
		    String paramName1=keyParts[1];
	        String paramKey= gridName1+","+paramName1;
			// Two or more entries hold the code, then the name. A single blank entry is what a
			// cleared data spy value leaves, so the field and the record value are both cleared.
			if(retLocKeyArray.length > 1)
			{
				etDetails.setText(retLocKeyArray[1]);
				notifyValueChange(paramKey, retLocKeyArray);
			}
			else
				if(retLocKeyArray.length ==1 && GenericUtility.isStringBlank(retLocKeyArray[0]))
				{
					etDetails.setText("");
					String[] dataCode = new String[]{""};
					notifyValueChange(paramKey, dataCode);
				}
			}
				
			}
		 
		}catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
	}

	/**
	 * Applies a grid record's state to an existing parameter field and checkbox. It sets numeric
	 * input rules, enables the field unless download is N and hides it for checkbox-only
	 * parameters. Text and tick then follow the same rules as the initial render.
	 */
	private void setGridParameterDisplay(EditText etDetails,
			String paramName, String currentSectionName, CheckBox cb) 
	{
		SyncConfigData record= ((SyncConfigDataController) mDataController).getConfigForGrid(currentSectionName);
		Boolean isParameterNumericOnly= ((SyncConfigDataController) mDataController).parameterNumericOnly(paramName);
		if(isParameterNumericOnly) {
			etDetails.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etDetails.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6) });
		}
		if (record.download.compareTo("N") == 0)
			etDetails.setEnabled(false);
		else
			etDetails.setEnabled(true);

		if (((SyncConfigDataController) mDataController).parameterCheckboxOnly(paramName)) {
			etDetails.setVisibility(View.GONE);
		}
		
		
		
		if (record.parameterData!= null && record.parameterData.size() > 0) {
			String paramData = (String) record.parameterData.get(paramName);
			
			Boolean paramEnabled;
			if (((SyncConfigDataController) mDataController).parameterCheckboxOnly(paramName)) {
				if (paramData == null)
					paramData= "N";
				paramEnabled = paramData.compareTo("N") != 0;
			} else {
				paramEnabled = !GenericUtility.isStringBlank(paramData);
			}
			
			etDetails.setText(paramData);
			cb.setChecked(paramEnabled);
		}
	}

	/**
	 * Returns to MainActivity with CLEAR_TOP, so activities above it on the stack are closed, then
	 * finishes the current activity.
	 */
	public void openMainActivity(NotificationData notiData) {
		Intent intent = new Intent(Utility.currentActivity,MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Utility.currentActivity.startActivity(intent);
		Utility.currentActivity.finish();
	}
	
	@Override
	public void ShowMsg(NotificationData notiData){
		// Hides the progress and shows the controller's message found in userInfo under MSG.
		Utility.currentActivity.showHideProgress(false);
		String msg= (String)notiData.userInfo.get("MSG");
		Utility.currentActivity.showAlertBox(msg);
	}
	
	/**
	 * Opens SetupActivity with CLEAR_TOP; this activity itself is not finished here.
	 */
	public void openSetupActivity(NotificationData notiData) {
		Intent intent = new Intent(this,SetupActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * In login-group mode, Save is disabled and the activity finishes itself after
	 * SYNC_ACTIVITY_DELAY, so onDestroy reports the save. Otherwise the same record is reloaded
	 * with the parent flag reset, so the screen shows what was stored.
	 */
	public void SaveSyncConfigSuccessful(NotificationData notiData)
	{
		Utility.currentActivity.showHideProgress(false);
		String msg = GenericUtility.getString("Record was successfully saved.");
		Utility.currentActivity.showNotification(msg);
		SyncConfigActivity.isSaved= true;
	  
		if(!GenericUtility.isStringBlank(loginGroup)){
			((ImageButton)findViewById(R.id.ibSave)).setEnabled(false);
			final Timer timer= new Timer();
			timer.schedule(new SimpleTimerTask() {
				@Override
				public void run() {
					super.run();
					// run of SimpleTimerTask finishes the activity. Cancelling the timer
					// afterwards lets its thread end.
					timer.cancel();
				}
			}, SYNC_ACTIVITY_DELAY);
		}
		else{
			
			Utility.currentActivity.showHideProgress(true);		
			((SyncConfigDataController) mDataController).isParentSyncConfigCalled= false;	
			if(SyncConfigActivity.this.isUserSelected){
				String userId= GenericUtility.getSessionData().getLogInUser().getId();
				((SyncConfigDataController) mDataController).getSyncConfigForUser("SYNCON_IPAD", SyncConfigActivity.this.groupCode, userId);
			}
			else{
					if (GenericUtility.isStringBlank(SyncConfigActivity.this.groupCode)) {
						String allchoices = ((SyncConfigDataController) mDataController).groups[0];
						String[] choices = allchoices.split(",");
						SyncConfigActivity.this.groupCode = choices[0];
					}
					((SyncConfigDataController) mDataController).getSyncConfig("SYNCON_IPAD",SyncConfigActivity.this.groupCode);
			
			}
		}
		
	}

	/**
	 * Hides the progress and shows a save error alert. The edits stay on screen, so the user can
	 * retry.
	 */
	public void SaveFailure(NotificationData notiData) {
		Utility.currentActivity.showHideProgress(false);
		String msg = GenericUtility.getString("Error saving Sync Configuration");
		Utility.currentActivity.showAlertBox(msg);
	}
	

	/**
	 * A user load arrives here twice. The first callback, with isParentSyncConfigCalled false,
	 * sets groupCode to the user's group and requests that group's record; the second renders.
	 * Example: tapping the user row clears the flag, getSyncConfigForUser answers, then
	 * getSyncConfig answers and the screen is drawn.
	 */
	public void GetConfigSuccessful(NotificationData notiData) {
		Utility.currentActivity.showHideProgress(false);
		if(SyncConfigActivity.this.isUserSelected && ((SyncConfigDataController) mDataController).isParentSyncConfigCalled == false){
			SyncConfigActivity.this.groupCode = GenericUtility.getSessionData().getLogInUser().getGrp();
			((SyncConfigDataController) mDataController).isParentSyncConfigCalled = true;
			((SyncConfigDataController) mDataController).getSyncConfig("SYNCON_IPAD",SyncConfigActivity.this.groupCode);
		}
		else {
			LinearLayout ll = (LinearLayout) findViewById(R.id.rowLayout);
			// The old views and tag map are dropped before the render rebuilds them, so no tag
			// points at a removed view.
			ll.removeAllViewsInLayout();
			
			syncViewSections= null;
			syncViewObjects= null;
			
			renderSyncConfigScreen(((SyncConfigDataController) SyncConfigActivity.this.mDataController).values);
		}
		// Users without permission are told the screen is read-only after each load.
		if (mAllowMobileSettings == false){
			String message = GenericUtility.getString("You do not have permission to make changes.");
			Utility.currentActivity.showNotification(message);
		}
	}

	/**
	 * Fills the group list, then loads the user's configuration. The list holds a USER header and
	 * the user row "id,description". Users whose isMobAdmin is "+" also get a GROUPS header and
	 * the controller's "code,description" entries, giving the fixed positions onItemClick relies
	 * on.
	 */
	@SuppressLint({ "DefaultLocale", "unused" })
	public void GetGroupsSuccessful(NotificationData notiData) {
		Utility.currentActivity.showHideProgress(false);
		
		String[] groups = ((SyncConfigDataController) mDataController).groups;
		
		// Holds the user's id, which is passed as the user argument of getSyncConfigForUser below.
		String currentGroup = GenericUtility.getSessionData().getLogInUser().getId();
		ArrayList<String> groupsList = new ArrayList<String>();
		groupsList.add(GenericUtility.getString("User").toUpperCase(Locale.US));
		groupsList.add(GenericUtility.getSessionData().getLogInUser().getId()
				+ "," + GenericUtility.getSessionData().getLogInUser().getDesc());
		
		if (GenericUtility.getSessionData().getLogInUser().getIsMobAdmin() != null && (GenericUtility.getSessionData().getLogInUser().getIsMobAdmin()).compareTo("+") == 0) {
			groupsList.add(GenericUtility.getString("Groups").toUpperCase(Locale.US));
			groupsList.addAll(Arrays.asList(groups));
		}
		
		mAdapter = new CustomAdapter(this, groupsList);
		
		
		ListView listView = (ListView) findViewById(R.id.groupslistview);
		listView.setAdapter(mAdapter);
		listView.refreshDrawableState();
		
		// The tablet highlights the user row, matching the configuration loaded below. The phone
		// highlights nothing until a tap.
		if(!Flags.ISPHONEAPP){
		 this.selectedRow = 1;
		}
		else{
		 this.selectedRow = -1;
		 ((ListView) findViewById(R.id.groupslistview)).setSelection(-1);
		}
		
		this.groupCode = GenericUtility.getSessionData().getLogInUser().getGrp();
		((SyncConfigDataController) mDataController).getSyncConfigForUser("SYNCON_IPAD", this.groupCode, currentGroup);
		isUserSelected= true;
	    ((SyncConfigDataController) mDataController).isParentSyncConfigCalled= false;		    
	    Utility.currentActivity.showHideProgress(true);
		
	}

	/**
	 * Applies a checkbox toggle to the controller's record for its grid, with value[0] "true" or
	 * "false". Grid keys look like CHK_GRID_grid, and parameter keys look like
	 * PARAM_param_grid_CHK.
	 */
	public void notifyCheckBoxValueChange(String key, String[] value) {
		if (key.contains(tagGridCell)) {
			String gridname = key.split("_")[2];
			this.cellRecord = ((SyncConfigDataController) mDataController).getConfigForGrid(gridname);
			// On an enabled grid, ticking sets download to Y and enables the parameter views.
			// Unticking sets N, disables them and clears all parameter data.
			if (this.cellRecord.isEnabled) {
				if (Boolean.parseBoolean(value[0])) {
					this.cellRecord.download = "Y";
					enableParams(true, gridname);
				}
				else {
					this.cellRecord.download = "N";
					enableParams(false, gridname);
					
					if(this.cellRecord.parameterData != null)
						this.cellRecord.parameterData.clear();
				}
			} 
			else {
				// For a grid that is not enabled, cutting the CHK_ prefix finds the checkbox, e.g.
				// CHK_GRID_WCJOBS gives GRID_WCJOBS. Its tick is then set back to false.
				String tempKey= key.substring(key.indexOf("_")+1); 
				CheckBox chkbx= (CheckBox)syncViewSections.get(tempKey);
				chkbx.setChecked(this.cellRecord.isEnabled);
			}
		} 
		else if (key.contains(tagParamCell)) {
			String[] paramComps= key.split("_");
			String parameterName= paramComps[1];
			String gridName= paramComps[2];
			this.cellRecord= ((SyncConfigDataController) mDataController).getConfigForGrid(gridName);

			Boolean gridCheckable = isWorkOrderOrEquipmentGrid(this.cellRecord.gridName);

			if (this.cellRecord.isEnabled) {
				Boolean val= Boolean.parseBoolean(value[0]);
				// Checkbox-only parameters store Y or N, and the map is created when needed.
				if (((SyncConfigDataController) mDataController).parameterCheckboxOnly(parameterName)) {
					if (this.cellRecord.parameterData== null)
						this.cellRecord.parameterData= new HashMap<String, Object>();
	
					this.cellRecord.parameterData.put(parameterName, !val ? "N" : "Y");
				} 
				else {
					// Unticking a value parameter clears all parameter data on the filtered grids,
					// but only that parameter on other grids.
					if (val == false) {
						if (isWorkOrderOrEquipmentGrid(this.cellRecord.gridName)) {
							if (this.cellRecord.parameterData != null)  {
								this.cellRecord.parameterData.clear();
							}
						}
						else {
							if (this.cellRecord.parameterData != null) {
								this.cellRecord.parameterData.remove(parameterName);
							}
						}
					}
					else {
						this.cellRecord.isEnabled = true;
					}
					
					
					// In both branches, ticking restores the last locally saved value into the
					// field, and the field's editor action closes the keyboard.
					if(gridCheckable && ((SyncConfigDataController) mDataController).isDataspyParameter(parameterName)){
						
						String newKey= key.replace("_CHK", "_TXT");
						final EditText text = (EditText)syncViewSections.get(newKey);
						if (val)
							setLocStorageValInText(text, parameterName, gridName, key);
						
						text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								InputMethodManager inputManager= (InputMethodManager)Utility.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
								return false;
							}
						});
					}
					else{
						String newKey= key.replace("_CHK", "_TXT");
						final EditText text= (EditText)syncViewSections.get(newKey);
						if (val)
							setLocStorageValInText(text, parameterName, gridName, key);
						text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								InputMethodManager inputManager= (InputMethodManager)Utility.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
								inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
								return false;
							}
						});
						// Only plain fields take focus with a visible cursor; data spy fields are
						// not focusable.
						text.requestFocus();
						text.setCursorVisible(true);
					}
				}
			}
		}
	}

	/**
	 * Enables or disables the parameter views of a grid, whose parameters gridParametersMapping
	 * lists comma-separated. Parameters with no rendered views are skipped. Disabling also unticks
	 * each box and empties its text, which fires their listeners.
	 */
	private void enableParams(Boolean enabled, String gridName) {
		String paramNames = (String) ((SyncConfigDataController) mDataController).gridParametersMapping.get(gridName);
		Boolean isGridCheckable = isWorkOrderOrEquipmentGrid(gridName);
		Boolean isModeDisconnected = Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode;
		
		if (!GenericUtility.isStringBlank(paramNames)) {
			for (String param : paramNames.split(",")) {
				String chkBoxTag= "PARAM_" + param + "_" + gridName + "_CHK";
				CheckBox cb= (CheckBox) syncViewSections.get(chkBoxTag);
				EditText text= (EditText) syncViewSections.get(chkBoxTag.replace("_CHK", "_TXT"));
				if (cb != null && text != null ) {
					// On filtered grids in disconnected mode, only data spy boxes follow enabled.
					// The kind the prepare-service flag excludes is unticked and its field
					// disabled, and other fields keep their enabled state.
					if(isGridCheckable && isModeDisconnected){
						Boolean isDataSpyField= ((SyncConfigDataController) mDataController).isDataspyParameter(param);
						
						if(isDataSpyField)
							cb.setEnabled(enabled);
						
						if(Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EXISTS){
							if(!isDataSpyField)
							{	
								cb.setChecked(false);
								text.setEnabled(false);
							}
						}
						else{
							if(isDataSpyField)
							{	
								cb.setChecked(false);
								text.setEnabled(false);
							}
						}
					}
					else{
						cb.setEnabled(enabled);
						text.setEnabled(enabled);
					}
					
					if (!enabled) {
							cb.setChecked(false);
							text.setText("");
					}
				}
			}
		}
	}

	/**
	 * True only for the three grid codes below. These grids get parameter filtering, the
	 * wmrc/womrc link and clear-all on untick.
	 */
	private boolean isWorkOrderOrEquipmentGrid(String gridName) {
		return GenericUtility.isStringEqual("WCJOBS", gridName)
				|| GenericUtility.isStringEqual("OCOBJC", gridName)
				|| GenericUtility.isStringEqual("WCPMTW", gridName);
	}
	
	/**
	 * Timer task whose run finishes the activity, invoked on the timer's thread.
	 */
	class SimpleTimerTask extends TimerTask{
		 @Override
		 public void run() {
			SyncConfigActivity.this.finish();
		 }
	}

	/**
	 * Receiver of the screen's outcome: onDestroy calls one of the two methods in login-group mode
	 * when a delegate is set.
	 */
	public interface SyncProcessEventHandler
	{
	  public void syncConfigSaved();
	  public void syncConfigCanceled();
	}
	
	/**
	 * Adapter for the group list. Its items hold headers at positions 0 and 2 and "id,description"
	 * or "code,description" entries elsewhere.
	 */
	class CustomAdapter extends BaseAdapter {
		final ArrayList<String> items;
		final EAMBaseActivity mAct;
		public CustomAdapter(EAMBaseActivity act, ArrayList<String> items) {
			this.items = items;
			this.mAct = act;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int pos) {
			return this.items.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Selection works by position, so every item reports the same id.
			return 0;
		}


		@Override
		public View getView(int pos, View child, ViewGroup parent) {

			LayoutInflater layoutInflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call instead of reusing the recycled view, so each
			// row reflects the current selectedRow.
			child = layoutInflater.inflate(R.layout.listview_textlayout, null);
			child.setTag(pos);

			LinearLayout llGroupslistview = (LinearLayout) child.findViewById(R.id.rlLinearLayout);
			TextView txt1 = (TextView) llGroupslistview.findViewById(R.id.text1);
			TextView txt2 = (TextView) llGroupslistview.findViewById(R.id.text2);

			if(Flags.ISPHONEAPP){
				txt1.setTextSize(12);
				txt2.setTextSize(12);
			}
			
			// Header rows are centered, show one text line and are not clickable.
			if (pos== 0 || pos== 2) {
				
				txt1.setTextAppearance(Utility.sharedContext, R.style.RecordViewSectionText);
				txt1.setText(this.items.get(pos));
				txt1.setPadding(0, 6, 0, 10);
				txt1.setGravity(Gravity.CENTER_HORIZONTAL);
				txt2.setVisibility(View.GONE);
				child.setClickable(false);
				
			} 
			else {
				String line = items.get(pos);
				// Entries must contain a comma; the part before it goes in the first text view and
				// the part after it in the second.
				String[] lineItems = line.split(",");
				String param1 = lineItems[0];
				String param2 = lineItems[1];
				txt2.setVisibility(View.VISIBLE);
				txt1.setText(param1);
				txt1.setTextColor(Utility.getResources().getColor(R.color.black));
				txt2.setText(param2);
				txt2.setTextColor(Utility.getResources().getColor(R.color.childListViewText));
				
			}
			
			// The selected row gets the highlight colour with white text, and all others get a
			// white background with the normal text colours.
			if (selectedRow != pos) {
				child.setBackgroundColor(Utility.getResources().getColor(R.color.white));
				txt1.setTextColor(Utility.getResources().getColor(R.color.black));
				txt2.setTextColor(Utility.getResources().getColor(R.color.childListViewText));
			} else {    
				child.setBackgroundColor(Utility.getResources().getColor(R.color.listViewCellHilited));
				txt1.setTextColor(Utility.getResources().getColor(R.color.white));
				txt2.setTextColor(Utility.getResources().getColor(R.color.white));
			}

			return child;
		}
	}	
	/**
	 * Opens the list-of-values popup anchored at v, with this activity as its input handler.
	 */
	private void showLOV(LOVData datasource, View v)
	{
		LovPopup screenPopup = new LovPopup(this.getBaseContext(),this,datasource);
		screenPopup.Show(v);
	}

	/**
	 * Validates a typed parameter value, stores it in the grid's record and then saves it locally.
	 * key is a _TXT tag such as PARAM_p_WCJOBS_TXT. If no field has that tag, it logs and returns
	 * without changes.
	 */
	public void notifyTextBoxValueChange(String key, String value) {
		String[] paramComps = key.split("_");
		String gridName = paramComps[2];
		String param = paramComps[1];

		this.cellRecord = ((SyncConfigDataController) mDataController).getConfigForGrid(gridName);

		EditText etDetails = (EditText) syncViewSections.get(key);
		if (etDetails == null) {
			Logger.log("Sync Config", "Field not found on the screen :" + key);
			return;
		}

		// Any earlier error is cleared, then a non-blank value is checked for format. An error is
		// shown, but the value is still stored.
		etDetails.setError(null);
		if (!GenericUtility.isStringBlank(value)) {
			String alertMsg = ((SyncConfigDataController) mDataController).validateOneParameterFormat(param, value);
			if (alertMsg != null)
				etDetails.setError(alertMsg);
		}
		 
		if (this.cellRecord.parameterData == null)
			this.cellRecord.parameterData = new HashMap<String, Object>();
		
		// Example: " A, B,, " trims to "A, B,,", then loses one trailing comma per pass with a
		// trim each time, ending as "A, B".
		value = value.trim(); 
		while (value.endsWith(","))
			value = value.substring(0, value.length() - 1).trim();

		// A blank result removes the parameter from the record instead of storing an empty value.
		if (GenericUtility.isStringBlank(value)) {
			if (this.cellRecord.parameterData.get(param) != null)
				this.cellRecord.parameterData.remove(param);
		} else {
			this.cellRecord.parameterData.put(param, value);
		}

		// For a user record, values are checked against the parent group configuration. The
		// message quotes the field's raw text and the controller's reply.
		if (isUserSelected) {
			String alertMsg = ((SyncConfigDataController) mDataController).validateUserParamInputValues(this.cellRecord);
			if (alertMsg != null) {
				String[] params = new String[] { etDetails.getText().toString(), alertMsg };
				alertMsg = GenericUtility.parseMessage(GenericUtility.getString("Invalid Value. Value entered :PARAM1 is not in Parent Configuration Set: :PARAM2"), params);
				etDetails.setError(alertMsg);
			}
		}
		
		// On filtered grids, parameter.womrc is kept as Y exactly when parameter.wmrc has a value.
		if (isWorkOrderOrEquipmentGrid(this.cellRecord.gridName)) {
			if (this.cellRecord.parameterData.containsKey("parameter.wmrc")) 
				this.cellRecord.parameterData.put("parameter.womrc","Y");
			else
				this.cellRecord.parameterData.remove("parameter.womrc");
		}
		
		((SyncConfigDataController) mDataController).setConfigForGrid(this.cellRecord.gridName, this.cellRecord);
		// Stored as a single entry at index 0, which setLocStorageValInText reads for plain
		// parameters.
		saveDataInLocStorage(param, gridName, new String []{value});
	}
	
	
	/**
	 * Receives a list-of-values choice keyed "grid,param", with value[0] the code and value[1] the
	 * shown name; only data spy parameters are handled. Example: WCJOBS,p finds field
	 * PARAM_p_WCJOBS_TXT, stores the code in WCJOBS's record and shows the name.
	 */
	@Override
	public void notifyValueChange(String _key, String[] value) {
		String[] temp = _key.split(",");
		String dataParamName = temp[1];
		
		if (((SyncConfigDataController)mDataController).isDataspyParameter(dataParamName)) {
				String currentSectionName = temp[0];
				String key = tagParamCell + dataParamName + "_" + currentSectionName + "_TXT";
				this.cellRecord = ((SyncConfigDataController) mDataController).getConfigForGrid(currentSectionName);
	
				EditText paramEditText = (EditText) syncViewSections.get(key);
				// A blank code clears both the record entry and the field.
				if (!GenericUtility.isStringBlank(value[0])) {
					if (this.cellRecord.parameterData == null)
						this.cellRecord.parameterData = new HashMap<String, Object>();
					
					this.cellRecord.parameterData.put(dataParamName, value[0]);
					paramEditText.setText(value[1]);
				} 
				else {
					
						if (this.cellRecord != null && this.cellRecord.parameterData != null && this.cellRecord.parameterData.get(dataParamName) != null)
							this.cellRecord.parameterData.remove(dataParamName);
						
						paramEditText.setText("");
				}

				((SyncConfigDataController) mDataController).setConfigForGrid(this.cellRecord.gridName, this.cellRecord);
				
				// Locally the full code-and-name array is kept, or a single blank entry when
				// cleared. setLocStorageValInText treats that single blank entry as empty.
				if (!GenericUtility.isStringBlank(value[0]) && value.length > 1)
					saveDataInLocStorage(dataParamName, currentSectionName, value);
				else
					saveDataInLocStorage(dataParamName, currentSectionName, new String []{""});
		}
		
	}
}
