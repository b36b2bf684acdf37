/*
 * Serves as the home screen after login: it builds the navigation drawer from the user's screen
 * permissions, starts sync, the session timer and location collection, and then opens a starting
 * screen. onCreate either shows an error for an incoming link or calls syncDataIfRequired, which
 * either starts a setup sync through MainController or goes straight to checkVersionCompatability.
 * SetTimer(NotificationData) and GetServerScriptVersion also end in checkVersionCompatability,
 * which rebuilds the menu and then either hands off to UploadDocumentActivity or opens a work
 * order, an object or the configured first screen. onNewIntent runs sync and logout at once, but
 * for settings and the network error it only sets flags that onResume acts on. Much of the state
 * is static and shared with other code: Utility.currentActivity, Query.sharedContext and the base
 * class's drawer lists.
 */
package com.branerix.android.eam.tablet.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.model.R5EXTMENUS;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.queries.services.FlexBusinessRulesService;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.DataSyncUtility;
import com.branerix.android.eam.common.service.DocumentSync;
import com.branerix.android.eam.common.service.OnDemandSync;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.VerMisMatch.IVersionMismatchCallbackDelegate;
import com.branerix.android.eam.tablet.VerMisMatch.VersionMisMatchHandler;
import com.branerix.android.eam.tablet.custom.DocumentStoragePopup;
import com.branerix.android.eam.tablet.custom.EAMLocationServices;
import com.branerix.android.eam.tablet.custom.MainController;
import com.branerix.android.eam.tablet.custom.SettingsPopup2;
import com.branerix.android.eam.tablet.custom.SyncController;
import com.branerix.android.eam.tablet.fcm.RegisterDeviceFCM;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements the version-mismatch callback so VersionMisMatchHandler can report back after
 * getVersionDetails; on success the handler's timer is restarted.
 */
public class MainActivity extends EAMBaseActivity implements IVersionMismatchCallbackDelegate {
	ImageView main_backgroundImage;
    /**
     * Holds the SYNCSTATUS value from the last sync notification; checkVersionCompatability opens
     * the first screen only when this is blank or equals the DocumentSync success status.
     */
    private String mSyncStatus;
	/**
	 * These two flags are set in onNewIntent and used once in onResume, which clears each before
	 * acting so a later resume does not repeat the popup or alert.
	 */
	private boolean mShowSettings = false;
	private boolean mShowConnectedError = false;
	/**
	 * Created in onCreate before syncDataIfRequired runs, because that method and the SYNCDATA
	 * intent both call getSetupData on it.
	 */
	public MainController mMainController;
	/**
	 * Shared lookup from function code to drawer item id, used when building the menu from the
	 * server list and when choosing the first screen.
	 */
	HashMap<String, Integer> mMobileFirstScreens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_main);
        super.setupDrawer();
        
        // Must follow setContentView, since setupControls looks up glMain in the inflated layout.
        setupControls();
        
        mMainController = new MainController();
		mMainController.delegate = this;
		
		// Function code -> navigation item id
		mMobileFirstScreens = new HashMap<String, Integer>();
		// For example, "WCJOBS" maps to item 2, so a user whose first screen is WCJOBS gets item 2
		// opened; item 17 is not in this map and is added separately.
		mMobileFirstScreens.put("BCBGIS", 0);
		mMobileFirstScreens.put("WCJOBS", 2);
		mMobileFirstScreens.put("OCOBJA", 3);
		mMobileFirstScreens.put("WCWREQ", 1);
		mMobileFirstScreens.put("OCINVP", 4);
		mMobileFirstScreens.put("SCPINV", 9);
		mMobileFirstScreens.put("SCPHYS", 10);
		mMobileFirstScreens.put("WCHOUR", 5);
		mMobileFirstScreens.put("BCLBSS", 8);
		mMobileFirstScreens.put("BCOPCL", 11);
		mMobileFirstScreens.put("SCRECV", 12);
		mMobileFirstScreens.put("SCRECA", 13);
		mMobileFirstScreens.put("WCPMTW", 15);
		mMobileFirstScreens.put("OCMNBK", 14);
		mMobileFirstScreens.put("WCBOOE", 16);
        
        setTitle(GenericUtility.getString("Enterprise Asset Management"));	
        UIUtility.setActionBarProp(this, false);
		
        // On this path the four incoming link fields are cleared, so checkVersionCompatability
        // cannot later open the linked record; no sync, session timer or version check is started
        // here.
        if(this.getIntent().hasExtra("DISPLAY_URL_ERROR")
        		&& GenericUtility.isStringEqual( this.getIntent().getStringExtra("DISPLAY_URL_ERROR"), "TRUE")) {
        	String msg = "The record is not available or you do not have access to see this record";        		
        	DialogUtility.showAlertDialog(Utility.currentActivity, msg, "OK", "EAM Mobile");
        	mIncomingURLWorkOrder = null;
        	mIncomingURLActivity = null;
        	mIncomingURLObject = null;
        	mIncomingURLOrg = null;
        }
        else { 
        	 this.syncDataIfRequired();
        }
       
    }	
    
    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        // Each touch is reported to the application object, which also owns the timer that
        // SetTimer starts and onDestroy stops.
        getApp().touch();
    }   
    
    protected void setupDrawerItem(){
    	super.setupDrawerItem();
    }
    
    protected void onDestroy() {
    	super.onDestroy();
    	// Stops the application timer that SetTimer started, once this activity goes away.
    	this.getApp().stopTimer();
    }
    
	protected void onNewIntent(Intent intent) {
		  Bundle extras = intent.getExtras();
		  // Makes this activity the shared current activity and query context before any branch
		  // runs, because the sync and logout paths read them.
		  Utility.currentActivity = this;
		  Query.sharedContext = this;
		  
		  // getString with a default never returns null, so the String switch below cannot throw
		  // on a missing key.
		  String strValue = "";
		  if(extras != null)
			  strValue = extras.getString("intent.action.key", "");
		  
		  switch (strValue) {
		  case "SYNCDATA":
			  // A sync request runs at once; settings and the network error only set flags,
			  // because onResume follows onNewIntent when the activity comes back to the front.
			  mMainController.getSetupData(true);
			  break;
		  case "SETTINGS":
			  mShowSettings = true;
			  break;
		  case "LOGOUT":
			  this.doLogout();
			  break;
		  case "SHOW_CONNECTED_ERROR":
			  mShowConnectedError = true; 
			  break;
		  default: 
			    // Any other key, including the empty default, is passed to the base class.
			    super.onNewIntent(intent);
		  }		
	}
    
    /**
     * Chooses between a setup sync and a direct start: when no sync is needed it starts auto sync,
     * the session timer and the version check, then rebuilds the menu right away; otherwise it
     * stops the version timer and leaves the rest until the sync reports back.
     */
    public void syncDataIfRequired() {
    	
	    Utility.sharedContext = getApplicationContext();
	    // The application context is stored rather than this activity; onNewIntent and onResume
	    // later replace it with the activity.
	    Query.sharedContext = getApplicationContext();
	    OnDemandSync.getInstance().disable(false);
	    	    
	    if(!DataSyncUtility.isSyncRequired()) {
	    	mAutoSync.start();
	    	
	    	GenericUtility.getSessionData().getLogInUser().setIsMFAAuthenticated(Boolean.FALSE);
	    	
	    	this.SetTimer();
	    	
	    	VersionMisMatchHandler.getInstance().mIVersionMismatchCallbackDelegate = this;
	    	// The result comes back through callbackdelegateSuccessMethod or
	    	// callbackdelegateFailedMethod, since this activity was registered as the delegate on
	    	// the line above.
	    	VersionMisMatchHandler.getInstance().getVersionDetails();
	    	this.checkVersionCompatability();
			
		}
		else {
			VersionMisMatchHandler.getInstance().stopTimer();
			mMainController.getSetupData(true);
		}
	}
    
    private void registerDeviceForPushNotification()
	{
		// Push registration is skipped when the server version does not enable 11.2 features or
		// Google Play services are not available.
		if(GenericUtility.enableFeatureForVersion("11.2"))
		{
			if(Utility.googlePlayServiceAvailable(Utility.currentActivity)) 
			{
				RegisterDeviceFCM obj = new RegisterDeviceFCM(Utility.currentActivity);
				obj.registerPushNotificatoin();
			}			    		
		}
	}
    
    private void SetTimer() {        
        // The interval is in seconds and initTimer takes milliseconds: 900 becomes 900 * 1000 =
        // 900000, while 0 is passed as 0L.
        Integer timeoutInterval = GenericUtility.getTimeoutInterval();
        
        if(timeoutInterval != 0){
        	this.getApp().initTimer(timeoutInterval * 1000);
        }
        else{
        	this.getApp().initTimer(0L);
        }
     }
    
	private void checkVersionCompatability()
	{
		// Hides any progress indicator left over from the sync before the menu is rebuilt.
		Utility.currentActivity.showHideProgress(false);
		// Flex business rules run on the device's writes from server 11.2.1, or 11.2 build 201605, in disconnected mode
		FlexBusinessRulesService.setIsFlexEnabled((GenericUtility.isStringEqual("11.2.1", Variables.SERV_EAM_VERSION)
				|| GenericUtility.enableFeatureForVersionAndBuild("11.2", "201605")) && Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode);
		
		// Location collection starts here and is stopped only in doLogout.
		EAMLocationServices.sharedInstance(this).startCollectingLocations();
		
		// Clear localized strings
		GenericUtility.getSessionData().getLocalizedStrings().clear();
		
		// The drawer and permission cache are cleared first because this method runs again after
		// each sync; rebuilding without clearing would add items again.
		clearMenu();    						
		PermissionsController.Reset();
		
		// Below 11.6 the menu uses a fixed order with per-item version gates; from 11.6 the
		// server's menu list sets the order and labels through setMenuItems.
		if(!GenericUtility.enableFeatureForVersion("11.6")) {
    		if(PermissionsController.getPermissions("BCBGIS").select  && GenericUtility.enableFeatureForVersion("11.1"))
    			this.addMenuItem(0);	
    		if(PermissionsController.getPermissions("WCJOBS").select)
    			this.addMenuItem(2);
    		if(PermissionsController.getPermissions("OCOBJA").select)
    			this.addMenuItem(3);
    		if(PermissionsController.getPermissions("WCWREQ").select)	
    			this.addMenuItem(1);
    		if(PermissionsController.getPermissions("OCINVP").select)
    			this.addMenuItem(4);
    		if(PermissionsController.getPermissions("SCPINV").select)
    			this.addMenuItem(9);
    		if(PermissionsController.getPermissions("SCPHYS").select)
    			this.addMenuItem(10);
    		if(PermissionsController.getPermissions("WCHOUR").select)   	    		
    			this.addMenuItem(5);
    		// Item 8 also needs Google Play services on the device, not just the permission and
    		// version.
    		if (PermissionsController.getPermissions("BCLBSS").select && GenericUtility.enableFeatureForVersion("11.0") && Utility.googlePlayServiceAvailable(this)) {
    			this.addMenuItem(8);
    		}	    		
    		if(PermissionsController.getPermissions("BCOPCL").select && GenericUtility.enableFeatureForVersion("11.1"))
    			this.addMenuItem(11);	    	

    		if(PermissionsController.getPermissions("SCRECV").select)
    			this.addMenuItem(12);
    		if(PermissionsController.getPermissions("SCRECA").select)
    			this.addMenuItem(13);
    		if(PermissionsController.getPermissions("WCPMTW").select && GenericUtility.enableFeatureForVersion("11.4.1"))
    			this.addMenuItem(15);
    		if(PermissionsController.getPermissions("OCMNBK").select && GenericUtility.enableFeatureForVersion("11.3.2"))
    			this.addMenuItem(14);

    	}
    	else
    		setMenuItems();			  

		// Item 17 is added on every path, whatever permissions apply; resetMenu keeps only this
		// item.
		this.addMenuItem(17);
		    		
        // A pending document action needs both an action and a file type in the session; if either
        // is blank, the normal screen flow runs.
        SessionData data = this.getApp().getSession();
        String action = data.getAction();	   	
	   	String fileType = data.getFileType(); 
      
	   	// Launch UploadDocumentActivity when a document action is pending
	   	if(!GenericUtility.isStringBlank(action) && !GenericUtility.isStringBlank(fileType)) {    	    
	   		Intent intentS = new Intent(this, UploadDocumentActivity.class);
			intentS.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);		
			this.startActivity(intentS);
			// finish() does not return early, so push registration below still runs on this path.
			this.finish();
	   		
	   	}
	   	else {
	   		// Set before any screen is opened.
	   		SyncController.setConsentFlag();
	   		
		    //Open Execute item selection
		   	if(!GenericUtility.isStringBlank(mIncomingURLWorkOrder)){
		   		// A work order link wins over an object link, and either one wins over the first
		   		// screen; both open with tray position 0.
		   		openExecuteNavItem(2, 0);
		   	}	
		   	else if(!GenericUtility.isStringBlank(mIncomingURLObject)){
		   		openExecuteNavItem(3, 0);
		   	}	
		   	else if(GenericUtility.isStringBlank(mSyncStatus) || (!GenericUtility.isStringBlank(mSyncStatus) && GenericUtility.isStringEqual(mSyncStatus, DocumentSync.SyncStatus.Success.toString()))) {
		   		openMobileFirstScreen();
		   	}
		   		
	   	}
	   	
	   	// Runs on every path through this method, including the upload handoff.
	   	registerDeviceForPushNotification();
	   	
	   	return;
	}
	
	/**
	 * The drawer lists are static in EAMBaseActivity, so this reset affects every activity that
	 * shows the drawer; the adapter is refreshed only when the drawer already exists.
	 */
	public void resetMenu() {
        // start partial reset of mDrawerItems and mMenuMapping
		EAMBaseActivity.mDrawerItems.clear();
		EAMBaseActivity.mMenuMapping.clear();
		this.addMenuItem(17);
		if(mDrawerList!=null && mDrawerList.getAdapter() != null)
			((BaseAdapter)mDrawerList.getAdapter()).notifyDataSetChanged();            
	}
	
	private void openMobileFirstScreen() {
		// A code missing from the map gives a null id; hasScreenPermission then opens the app's
		// default screen itself and returns false, so the call below is skipped.
		String mw = GenericUtility.getCurrentUserMobileFirstScreen();

		if (this.hasScreenPermission(mMobileFirstScreens.get(mw))) {
			this.openExecuteNavItem(mMobileFirstScreens.get(mw), this.getScreenPositionInTray(mMobileFirstScreens.get(mw)));
		}
	}
	
	private void setMenuItems() {		
		// Walks the server list in order and adds only codes that are in the map and have select
		// permission, using FUNCTIONDESC as the label.
		ArrayList<R5EXTMENUS> mList = PermissionsController.getMenuList();
		
		if(mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				R5EXTMENUS menu = mList.get(i);
				if (mMobileFirstScreens.containsKey(menu.FUNCTIONCODE) && PermissionsController.getPermissions(menu.FUNCTIONCODE).select) {
					this.addMenuItem(mMobileFirstScreens.get(menu.FUNCTIONCODE), menu.FUNCTIONDESC);
				}
			}
		}
		
	}
	
	/**
	 * Returns false for a null id after possibly opening a default screen as a side effect; for
	 * other ids it applies the same permission checks as the menu build, and any id without a
	 * case, such as 15 or 16, gives false.
	 */
	private boolean hasScreenPermission(Integer screenId) {
		if (screenId == null) {
			// No mobile first screen configured: open the app's default screen
			switch (Variables.APPNAME) {
			case "EAMTRANSIT":
				if (PermissionsController.getPermissions("BCBGIS").select) {
					this.openExecuteNavItem(0, this.getScreenPositionInTray(0));
				}
				break;
			case "EAMTRANSITMDM":
				if (PermissionsController.getPermissions("BCBGIS").select) {
					this.openExecuteNavItem(0, this.getScreenPositionInTray(0));
				}
				break;
			case "EAMFLEET":
				if (PermissionsController.getPermissions("OCOBJA").select) {
					this.openExecuteNavItem(3, this.getScreenPositionInTray(3));
				}
				break;
			case "EAMFLEETMDM":
				if (PermissionsController.getPermissions("OCOBJA").select) {
					this.openExecuteNavItem(3, this.getScreenPositionInTray(3));
				}
				break;
			case "EAMMANUFACTURE":
				if (PermissionsController.getPermissions("WCJOBS").select) {
					this.openExecuteNavItem(2, this.getScreenPositionInTray(2));
				}
				break;
			case "EAMMANUFACTUREMDM":
				if (PermissionsController.getPermissions("WCJOBS").select) {
					this.openExecuteNavItem(2, this.getScreenPositionInTray(2));
				}
				break;

			default:
				break;
			}
			
			return false;
		}
		
		// The Integer id is unboxed here, which is why the null case is handled first.
		switch (screenId) {
		case 0:
			return (PermissionsController.getPermissions("BCBGIS").select);
		case 1:
	    	return (PermissionsController.getPermissions("WCWREQ").select);
	    case 2:
	    	return (PermissionsController.getPermissions("WCJOBS").select);
		case 3:
			return (PermissionsController.getPermissions("OCOBJA").select);
	    case 4:
	    	return (PermissionsController.getPermissions("OCINVP").select);
	    case 5:
	    	return (PermissionsController.getPermissions("WCHOUR").select);
	    case 9:
	    	return (PermissionsController.getPermissions("SCPINV").select); 
	    case 10:
	    	return (PermissionsController.getPermissions("SCPHYS").select); 
	    case 8:
	    	return (PermissionsController.getPermissions("BCLBSS").select && GenericUtility.enableFeatureForVersion("11.0") && Utility.googlePlayServiceAvailable(this)); 
	    case 12:
	    	return (PermissionsController.getPermissions("SCRECV").select);
	    case 13:
	    	return (PermissionsController.getPermissions("SCRECA").select);
		case 11:
			return (PermissionsController.getPermissions("BCOPCL").select && GenericUtility.enableFeatureForVersion("11.1"));
		case 14:
	    	return (PermissionsController.getPermissions("OCMNBK").select);
		default:
			break;
		}
		
		return false;
	}
	
	/**
	 * Ignores the notification data and reruns the menu rebuild and screen choice.
	 */
	public void GetServerScriptVersion(NotificationData notificationData)
	{
		this.checkVersionCompatability();
	}
		
	public void SetTimer(NotificationData notificationData)
	{
		// The status must be stored before checkVersionCompatability, which reads it to decide
		// whether to open the first screen.
		mSyncStatus = (String) notificationData.userInfo.get("SYNCSTATUS");
		this.checkVersionCompatability();
		// After a sync this starts the same session timer and auto sync that syncDataIfRequired
		// starts when no sync is needed.
		SetTimer();
		mAutoSync.start();

	}
	
	/**
	 * Ignores the notification data and only stops the application timer.
	 */
	public void CancelTimer(NotificationData notificationData)
	{
		this.getApp().stopTimer();
	}
	
	/**
	 * A saved path is decoded as the background; a blank path or missing preferences fall back to
	 * the bundled logo drawable. Alignment "Center" gives CENTER scaling, and any other value,
	 * blank included, gives CENTER_CROP.
	 */
	public void ChangeBackgroundImage()
	 {	   
		 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Utility.currentActivity); // get an object representing all preferences associated with this app
		 main_backgroundImage = (ImageView) findViewById(R.id.main_backgroundImage);
		 if (sp != null)
		 {
			 String path = sp.getString(Constants.PREF_CHANGE_BACKGROUND_IMAGE, "");
			 String imageAlignment = sp.getString(Constants.PREF_IMAGE_ALIGNMENT, "");
			     
			 if( !GenericUtility.isStringBlank(path))
			 {
				 // decodeFile returns null for a missing or unreadable file, which leaves the
				 // image view empty.
				 Bitmap bitmap = BitmapFactory.decodeFile(path);
				 main_backgroundImage.setImageBitmap(bitmap);
		     	
			 }
			 else
			 {
				 int resourceId = this.getResources().getIdentifier("drawable/logo_infor", null, this.getPackageName());
				 Drawable drawable = getResources().getDrawable(resourceId);
				 main_backgroundImage.setImageDrawable(drawable);
			 }
			    
			 if(GenericUtility.isStringEqual(imageAlignment, "Center"))
				 main_backgroundImage.setScaleType(ImageView.ScaleType.CENTER);
			 else
				 main_backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		 }
		 else
		 {
			 int resourceId = this.getResources().getIdentifier("drawable/logo_infor", null, this.getPackageName());
			 Drawable drawable = getResources().getDrawable(resourceId);
			 main_backgroundImage.setImageDrawable(drawable);
			 main_backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		 }	 
     }
    
	// UI interactions
    @Override
    public void onResume() {
        super.onResume();
        setLastScreen();
        // The drawer is set up again on each resume so it reflects the static item lists, which
        // checkVersionCompatability or resetMenu may have changed.
        super.setupDrawer();
        // Each resume restores this activity as the shared current activity and query context that
        // the code in this class reads.
        Utility.currentActivity = this;
        Query.sharedContext = this;
        
        ChangeBackgroundImage();
        setTitle(GenericUtility.getString("Enterprise Asset Management"));
    	GenericUtility.initDefaultLocale();
    	
    	if(mShowSettings) {
    		mShowSettings = false;
			this.showSettings();
		}
    	if(mShowConnectedError) {
    		mShowConnectedError = false;
    		// The alert is shown through the shared current activity, which the lines above have
    		// just set to this one.
    		Utility.currentActivity.showAlertBox(GenericUtility.getString("This feature is only available when there is a network connection.")); 
    	}
    }
    
    private void setupControls(){    

    	// glMain is hidden when the activity is created.
    	View v = findViewById(R.id.glMain);
    	v.setVisibility(View.GONE);
    	
    }

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.main_options, menu);
    return super.onCreateOptionsMenu(menu);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// Only the settings item is handled here; every other item goes to the base class.
	if(item.getItemId() == R.id.settings )
	{
		 createSettingPopup();
		return true;
	}
	
    return super.onOptionsItemSelected(item);
}

@Override
public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
}
    
    void showSettings()
    {
    	createSettingPopup();
    }
    

    private SettingsPopup2 mPopup;
    /**
     * The popup is kept in mPopup so createDocumentPopup can dismiss it; createDocumentPopup
     * therefore needs this method to have run first.
     */
    public void createSettingPopup()
	{
    	RelativeLayout layout = (RelativeLayout)findViewById(R.id.rlLinearLayout);
    	mPopup = new SettingsPopup2(this);
		mPopup.Show(layout);
	}
    
	public void createDocumentPopup()
	{
		//close the previous popup window.
		mPopup.dismiss(); 
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.rlLinearLayout);	
		
		DocumentStoragePopup documentStoragePopup = new DocumentStoragePopup(this);
		documentStoragePopup.Show(layout);
	}

	/**
	 * Stops location collection, broadcasts the logout action, starts the login screen with
	 * NEW_TASK and CLEAR_TASK so the current task's back stack is cleared, marks the session
	 * logged out, then finishes this activity.
	 */
	public void doLogout(){

		// Stop collecting locations
		EAMLocationServices.sharedInstance(this).stopCollectingLocations();
		Intent intent = new Intent();
    	intent.setAction("com.package.ACTION_LOGOUT");
    	sendBroadcast(intent);

		Intent loginIntent = new Intent(this, LogInActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        GenericUtility.setIsLoggedOut(true);
        SessionData.getInstance().setIsLoggedout(true);
        finish();		
	}

	@Override
	public void callbackdelegateSuccessMethod(Object object) {
		// Restarts the version timer that syncDataIfRequired stops before a setup sync; a failure
		// is ignored.
		VersionMisMatchHandler.getInstance().startTimer();		
	}

	@Override
	public void callbackdelegateFailedMethod(Object object) {
	}
	
}
