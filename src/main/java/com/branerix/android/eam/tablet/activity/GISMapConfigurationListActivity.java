/*
 * Lists the GIS map configurations kept in the saved GIS settings and merges map rows returned by
 * GISDataController into those settings. It lets the user search, open, copy, delete and create
 * configurations, toggle their offline, sync and default flags, clear stored ArcGIS credentials
 * and authorize the ArcGIS SDK. Each resume runs a connection check, and when availability
 * changes, refreshMapConfigList either asks the controller for maps or, offline, merges an empty
 * grid so only saved configurations show. showMapConfigurationList merges a result through
 * getUpdatedMapConfigGridData, rebinds the list, hides it and starts authorizeSDK, whose delegate
 * callbacks then show the list or the Login button. Row positions, checkbox and button tags and
 * detail launches all index into getSortedMapConfigList, which is rebuilt from saved settings and
 * the current search text on every call.
 */
package com.branerix.android.eam.tablet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.data.Geodatabase;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.security.AuthenticationManager;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.enumcls.GISAuthenticationMode;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.GIS.GISMapConfigurationCreationDialog;
import com.branerix.android.eam.tablet.GIS.activity.GISMapConfigDetailActivity;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorization;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.adapter.ListViewCustomAdapter;
import com.branerix.android.eam.tablet.custom.PullToRefreshBase;
import com.branerix.android.eam.tablet.custom.PullToRefreshBase.OnRefreshListener;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.ScannerInputHandler;
import com.branerix.android.eam.tablet.custom.listview_custom;
import com.branerix.android.eam.tablet.fragments.EAMBaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * GIS Map Configuration List
 * 
 * It will have option for the user to Setup the GIS Map Environment
 */
public class GISMapConfigurationListActivity extends EAMBaseActivity implements ScannerInputHandler,   ConnectionHandler, GISAuthorizationDelegate  {

    /**
     * Create Menu Instance
     */
    private Menu pMenu;
    
    /**
     * Create search Item Instance
     */
    private MenuItem mSearchItem;
    
    /**
     * Handler
     */
    public static Handler mHandler;
    
    /**
     * Create Pull To Refresh List View Instance
     */
    private PullToRefreshListView mMapConfigPulltoRefreshList;
    
    /**
     * Create Search Item Collapsed Instance & Initialize True
     */
    private Boolean bSearchItemCollapsed = Boolean.TRUE;
    
    /**
     * Create Activity Instance
     */
    private Activity mRootActivity;         
    
    /**
     * Create Selected Fragment Instance
     */
    private EAMBaseFragment mSelectedFrgmt;
    
    /**
     * Create Settings Popup Window Instance
     */
    private PopupWindow mSettingsPopupWindow;
    
    /**
     * Create Cell Options Popup Window Instance
     */
    private PopupWindow mCellOptionsPopupWindow;
    
    /**
     * Search Click flag for CancelEditDialog
     */
    private Boolean bSearchClicked = Boolean.FALSE;

    /**
     * Home Click flag for CancelEditDialog
     */
    private Boolean bHomeClicked = Boolean.FALSE;

    /**
     * Back Click flag for CancelEditDialog
     */
    private Boolean bBackClicked = Boolean.FALSE;
    
    /**
     * Refresh Click flag for CancelEditDialog
     */
    private Boolean mRefreshClicked = Boolean.FALSE;
    
    /**
     * Instance for Empty Text
     */
    private TextView mEmptyTextView;
    
    /**
     * Instance for selected Index in ListView
     */
    private int mSelectedIndex = -1;
    
    /**
     * Instance for last clicked Time
     */
    private Long mLastClickTime = null;
    
    /**
     * Instance for search Text
     */
    private String mSearchTxt = null;
    
    /**
     * Flag if Settings is Clicked &  Initialize false
     */
    private Boolean bSettingsClicked = Boolean.FALSE;
    
    /**
     * Flag if Load more is Called
     */
    private Boolean bIsLoadMoreCalled = Boolean.FALSE;
    
    /**
     * Observer object used for notifications
     */
    private Object mObserver;
    
    /**
     * Create GIS Authorization Instance
     */
    private GISAuthorization mGISAuthorization;
    
    /**
     * Create Continue Button Instance
     */
    private Button mContinue;

    /**
     * Create Login Button Instance
     */
    private Button mLogin;
	
    /**
     * Flag for Connection Availability
     */
    private Boolean mConnectionAvailable = Boolean.FALSE;
    
    /**
     * Create MapConfigCreationDialog Instance
     */
    private GISMapConfigurationCreationDialog mMapConfigCreationDialog;
    
    /**
     * Builds the screen before any data arrives: the list and empty message are found, a
     * GISDataController gets this activity as observer and context, and the Login button stays
     * hidden until authorization fails. No load starts here. Loading comes from onResume's
     * connection check, and only once that check reports a change from the initial offline state.
     */
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_gismapconfig_main);
        // setScreenSize looks up llGISMapConfigList, so it has to follow setContentView. It runs
        // again from onConfigurationChanged.
        setScreenSize();
        setTitle(GenericUtility.getString("Map Configurations"));
        UIUtility.setActionBarProp(this,Boolean.FALSE);
        //Setup Observer
        mObserver = this;
        
        //Set Controller
        this.mDataController = new GISDataController();
        // refreshMapConfigList re-creates the controller with the same observer and context wiring
        // if this field is ever null, so the two places must stay in step.
        mDataController.observer = this;
        mDataController.setContext(this);
        
        mRootActivity = this;
        
        //Setup ListView
        mMapConfigPulltoRefreshList = (PullToRefreshListView) this.findViewById(R.id.lvGISMapConfigList);     
        
        //Setuup Empty Message
        mEmptyTextView = (TextView)this.findViewById(R.id.EmptyTextView);
        String emptyMsg = GenericUtility.getString("No Map Configurations Found");
        mEmptyTextView.setText(GenericUtility.getString(emptyMsg));
        
        //Set Background
        ColorDrawable viewDivColor = new ColorDrawable(ContextCompat.getColor(this, R.color.default_background));
        
        //Seperator color
        mMapConfigPulltoRefreshList.getRefreshableView().setDivider(viewDivColor);
        
        //Seperator size
        mMapConfigPulltoRefreshList.getRefreshableView().setDividerHeight(6);
        
        // Setup Btns
        mLogin = (Button)this.findViewById(R.id.btnLogin);
        mLogin.setVisibility(View.GONE);
        mContinue = (Button)this.findViewById(R.id.btnContinue);
        // onDestroy writes YES to GISSETTINGDISPLAYED, so after this screen has been closed once,
        // later launches hide Continue and set up the drawer. The same setting decides
        // launchingFromSettings in the Settings and cell Options popups.
        if (GenericUtility.isStringEqual("YES",GenericUtility.getAppSetting("GISSETTINGDISPLAYED"))){
        	mContinue.setVisibility(View.GONE);
        	super.setupDrawer();
        }
        // setControlEvents attaches listeners that use the list, mContinue and mLogin, so it must
        // run after those views are found.
        setControlEvents();
    }
    
    
    
    @Override
    public void onStart() {
    	super.onStart();
    }
    
	
	/**
	 * Authorizes the ArcGIS SDK. The GISAuthorization is created once and reused, with this
	 * activity as its delegate. It is called after every list load from showMapConfigurationList
	 * and from the Login button, so it must cope with being entered while a previous check is
	 * still running.
	 */
	private void authorizeSDK() {

		if (mGISAuthorization == null) {
			mGISAuthorization = new GISAuthorization();
			mGISAuthorization.mDelegate = this;
		}

		// The mode is set to Local on every call, also on a reused instance.
		mGISAuthorization.mAuthenticationMode = GISAuthenticationMode.Local;
		boolean authorized = mGISAuthorization.authorized();
		// An authorized instance produces no delegate callback, so the list is made visible here
		// directly. This matters because showMapConfigurationList hides the list just before
		// calling this method.
		if (authorized) {
			// already done
			mMapConfigPulltoRefreshList.setVisibility(View.VISIBLE);
		} else {
			Utility.currentActivity.showHideProgress(true);
			// The feature service URL comes from the MOBGMAP field of row 0 of the grid that
			// showMapConfigList last set. With a null or empty grid the URL keeps whatever value
			// the instance already had.
			GridData gridData = mMapConfigPulltoRefreshList.getGridData();
			if (gridData != null && gridData.fieldValues.size() > 0)
				mGISAuthorization.mFeatureServiceURL = gridData.getFieldAsString("MOBGMAP", 0);
			// The progress indicator shown above is hidden again in authorizationSucceeded,
			// authorizationInvalid and authorizationFailed, the delegate methods this activity
			// implements.
			mGISAuthorization.testCredentials();
		}
	}

	/**
	 * Shows progress and starts a ConnectionCheck with this activity as observer. connectionCheck
	 * compares observer[0] with the same name passed to execute, so the caller and that comparison
	 * must use the same string.
	 */
	private void checkConnection(String activityName) {
		Utility.currentActivity.showHideProgress(true);
		ConnectionCheck con = new ConnectionCheck();
		con.observer = this;
		con.execute(activityName);
	}

	/**
	 * Hides the progress, ignores results whose first observer element is not this screen's name,
	 * stores the new availability and refreshes only when it differs from the stored value.
	 * Example: mConnectionAvailable starts false. A first result of true counts as a change and
	 * loads from the controller. A first result of false changes nothing and triggers no refresh.
	 * A later drop from true to false refreshes again, taking the offline branch of
	 * refreshMapConfigList.
	 */
	@Override
	public void connectionCheck(Object[] observer, Boolean Yes) {
		Utility.currentActivity.showHideProgress(false);
		if (GenericUtility.isStringEqual(observer[0].toString(), "GISMapConfigurationListActivity")) {
			Boolean changed = false;
			if (Yes != mConnectionAvailable)
				changed = true;
			if (Yes == true) {
				mConnectionAvailable = true;
			} else {
				mConnectionAvailable = false;
			}
			if (changed == true) {
				refreshMapConfigList();
			}
		}
	}
    
    /**
     * Load List Data
     * 
     * @return
     */
    private ArrayList<RecordData> getListData (){
        
    	// Copies the filtered, sorted configurations into a RecordData list for the list adapter,
    	// which implies GISMapConfiguration is a RecordData. setListViewAdapter, the Load More
    	// append and deleteMapConfiguration all fill the adapter this way, so the rows follow
    	// saved settings and the search text, not the grid returned by the controller.
    	ArrayList<RecordData> recordDataList = new ArrayList<RecordData>(  );	 
    	recordDataList.addAll(getSortedMapConfigList() );
        
    	return recordDataList;
    }


    /**
     * Reads the saved settings afresh on each call, keeps the configurations matching mSearchTxt,
     * or all of them when the search is empty, and sorts them by map code ignoring case. Row tags,
     * item clicks, detail launches and row binding each call this again and index the new list. A
     * position therefore names the same configuration only while saved settings and mSearchTxt
     * have not changed in between.
     */
    private List<GISMapConfiguration> getSortedMapConfigList()
    {
        GISSettings settings = GISSettingsManager.getSavedSettings();
        List<GISMapConfiguration> list = new ArrayList<GISMapConfiguration>();
        for (GISMapConfiguration config : settings.mapConfigurations)
        {
            boolean ok;

            if (GenericUtility.isEmptyString(mSearchTxt)) {
                ok = true;
            }
            else {
                // Both sides are upper-cased, so the check is a case-insensitive substring test.
                // Example: search text "wat" matches map code "WATER_MAIN". A configuration is
                // kept if any of the five fields matches.
                boolean mapCodeContains = config.mapCode.toUpperCase().contains(mSearchTxt.toUpperCase());
                boolean serverPathContains = config.geodatabaseServerPath.toUpperCase().contains(mSearchTxt.toUpperCase());
                boolean basemapPathContains = config.basemapServerPath.toUpperCase().contains(mSearchTxt.toUpperCase());
                // Layers are joined with commas before the test, so a search that contains a comma
                // can match two adjacent names. Example: layers [Valves, Mains] become
                // "VALVES,MAINS", which contains "ES,MA".
                boolean layersContains = TextUtils.join(",", config.layers).toUpperCase().contains(mSearchTxt.toUpperCase());
                boolean departmentContains = config.departmentOrganization.toUpperCase().contains(mSearchTxt.toUpperCase());
                ok = mapCodeContains || serverPathContains || basemapPathContains || layersContains || departmentContains;
            }

            if (ok)
                list.add(config);
        }

        // Collections.sort is stable, so configurations whose map codes differ only in case keep
        // their saved order.
        Collections.sort(list, new Comparator<GISMapConfiguration>() {
            public int compare(GISMapConfiguration c1, GISMapConfiguration c2) {
                return c1.mapCode.compareToIgnoreCase(c2.mapCode);
            }
        });

        return list;
    }

	/**
	 * Reloads the list from scratch. Online it shows progress and asks the controller for maps
	 * filtered by mSearchTxt. Offline it alerts and rebuilds the rows from the saved
	 * configurations only. Called by pull-to-refresh, Load More, search changes, default changes,
	 * the success dialog and connection changes.
	 */
	private void refreshMapConfigList()
	{
		// mRefreshClicked is cleared again in the offline branch below and in
		// showMapConfigurationList.
		mRefreshClicked = true;
		// Clearing first resets the selected row to -1 and hides the Load More button, so neither
		// survives a refresh.
		clearMapConfigList();

        if (mDataController == null) {
            mDataController = new GISDataController();
            mDataController.observer = this;
            mDataController.setContext(this);
        }
		
		if (mConnectionAvailable == true) {
            Utility.currentActivity.showHideProgress(true);
			((GISDataController) mDataController).getMaps(mSearchTxt);
		}
		else {
			// Offline, an empty GridData is merged. getUpdatedMapConfigGridData only adds,
			// re-flags or removes configurations while looping over grid rows, so with no rows
			// nothing changes and the list shows the saved configurations alone.
			Utility.showAlertBox(GenericUtility.getString("Connection unavailable!"));
	        mRefreshClicked = false;
            // update the adapter with a no server data - this will just transform everything
            showMapConfigList(getUpdatedMapConfigGridData(new GridData()));
		}
	}
    
    /**
     * It listens to back button
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it always goes through exitByBackKey and its unsaved-changes
        // check instead of the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK) {                
        	exitByBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Custom BackPress
     */
    private void exitByBackKey() {

    	// With unsaved session changes, bBackClicked makes a Yes answer finish the screen.
    	// Otherwise the screen finishes at once.
    	if (Utility.getSession().isRecordChanged == true) {
			this.bBackClicked = true;
			showAlertDialogForRecordChange();
		} else {
	        finish();
		}
    }
        
    /**
     * On Destroy event Handler
     */
    protected void onDestroy() {
        
        // A registered static handler is sent message 1 once and then cleared, so a second destroy
        // sends nothing. Writing YES to GISSETTINGDISPLAYED afterwards switches later launches to
        // the drawer layout and turns off launchingFromSettings in both popups.
        super.onDestroy();
        if(mHandler != null) {
            mHandler.sendEmptyMessage(1);
            mHandler = null;
        }
        GenericUtility.setAppSetting("GISSETTINGDISPLAYED", "YES");
    }
    
    /**
     * Menu Options Helper
     * 
     * @param menuItem
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
    
    	// Marks activity through getApp().touch(), then handles two items. Home with unsaved
    	// changes is consumed and answered through the dialog, where Yes opens the drawer. Without
    	// changes it falls through to the superclass. The options item builds and shows the
    	// Settings popup.
    	getApp().touch();
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home)   {
            if(Utility.getSession().isRecordChanged){
                bHomeClicked = true;
                showAlertDialogForRecordChange();
                return true;
            }
        } else if (itemId == R.id.gismapconfig_options) {
            bSettingsClicked = true;
            Integer xoffset;
            Integer yoffset;
                // The popup is anchored at the options item's own screen position, looked up by
                // its view id.
                View menuItemView = findViewById(R.id.gismapconfig_options);
                int[] location = new int[2];
                // Get the x, y location and store it in the location[] array
                // location[0] = x, location[1] = y.
                menuItemView.getLocationOnScreen(location);
                //Initialize the Point with x, and y positions
                xoffset = location[0];
                yoffset = location[1];
            
            ArrayList<String> settings = new ArrayList<String>();
            String clearCredentialsItemName = GenericUtility.getString("Clear Credentials");
        	String createMapItemName = GenericUtility.getString("Create");
            settings.add("Settings");
            // An empty GISSETTINGDISPLAYED counts as "NO". launchingFromSettings is true only when
            // the setting is not YES and GISMAPS is non-empty. Example: before the first
            // onDestroy, with GISMAPS "DEPARTMENT", launchingFromSettings is true and Create is
            // left out. After it, Create is offered. With GISMAPS "Global" it is never offered.
            String GIS_SettingsDisplayed = GenericUtility.getAppSetting("GISSETTINGDISPLAYED");
            if (GenericUtility.isEmptyString(GIS_SettingsDisplayed))
            	GIS_SettingsDisplayed = "NO";
            // A missing GISMAPS parameter becomes an empty string, so the toUpperCase call below
            // cannot fail on null.
            String GISMAPS = GenericUtility.getInstallParameterValue("GISMAPS");
            if (GISMAPS == null)
            	GISMAPS = "";
            else
            	GISMAPS = GenericUtility.getInstallParameterValue("GISMAPS");
            Boolean launchingFromSettings=false;
            if (!GenericUtility.isStringEqual(GIS_SettingsDisplayed, "YES") && !GenericUtility.isEmptyString(GISMAPS)) {
            		launchingFromSettings = true;
            }
            // Items have the form label:#:tag, with row 0 a plain header. Clear Credentials is
            // always row 1 and Create, when added, row 2, matching the positions
            // SettingsOnItemClickListener acts on.
            settings.add(String.format("%s:#:%s",clearCredentialsItemName,"0"));
            //if a valid department, organization GISParameter and a new record (GISSettings have not been saved, do not allow settings)
            if (!GenericUtility.isEmptyString(GISMAPS) && !GenericUtility.isStringEqual(GISMAPS.toUpperCase(), "GLOBAL") && launchingFromSettings == false) {
            	settings.add(String.format("%s:#:%s",createMapItemName,"1"));
            }
            // A new popup is built on every tap and kept in mSettingsPopupWindow so the
            // clear-credentials handler can dismiss it. It is shown against content_frame at the
            // item's x, and at its y plus the action bar height.
            mSettingsPopupWindow = SettingsPopupWindow(settings);
            
            //Display the PopupList Window. offset the y axis with the height of the Toolbar.
            mSettingsPopupWindow.showAtLocation((View) findViewById(R.id.content_frame), Gravity.TOP, xoffset, yoffset+getActionBarHeight());

            // Marks the options menu for rebuilding, which runs onPrepareOptionsMenu again.
            this.invalidateOptionsMenu();           

            return true;                
       }
        return super.onOptionsItemSelected(menuItem);
    }
    
    /**
     * Returns the action bar height in pixels. If reading it throws, for example when
     * getActionBar() returns null, the stack trace is printed and 40 dp converted by
     * GenericUtility.convertDpToPixel is used instead.
     */
    private int getActionBarHeight() {
    	int actionBarHeight;
    	try {
    		actionBarHeight = getActionBar().getHeight();
    	} catch (Exception e) {
    		actionBarHeight = (int) GenericUtility.convertDpToPixel(40.0F, this);
    		e.printStackTrace();
    	}
    	return actionBarHeight;
    }
    
    /**
     * Settings Button Helper
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        // Inflates the options menu and wires the search action view through setSearchtext.
        // mSearchItem is set here, and hideKeyboard and notifyScannerInput read the search box
        // through it.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.gismapconfig_options, menu);
        
        this.mSearchItem = menu.findItem(R.id.menu_search);
        this.mSearchItem.setTitle(GenericUtility.getString("Search"));
        setSearchtext(mSearchItem);
        getParent();
        
        pMenu = menu;       
        
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * On Prepare  Options Menu Helper
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        
        // Returning true keeps the menu shown whatever the superclass returns.
        super.onPrepareOptionsMenu(menu);
        return true;
    }
        
    /**
     * On UserInteraction
     */
    public void onUserInteraction() {
    	// Every interaction is reported to getApp().touch(), the same call made when an options
    	// item is selected.
    	super.onUserInteraction();
    	getApp().touch();
    }

    
    /**
     * Action Bar search Helper
     * 
     * @param searchItem
     */
     private void setSearchtext(MenuItem searchItem) {

         // Wires the search action view, a LinearLayout holding etSearch, ibScan and ll2. ll2 is
         // hidden on non-tablets. Enter applies or clears the search, expanding focuses the box,
         // collapsing clears the search, and the scan button, if a camera exists, opens
         // ScannerActivity.
         final LinearLayout mSearchLayout = (LinearLayout) searchItem.getActionView();
         LinearLayout ll2 = (LinearLayout)mSearchLayout.findViewById(R.id.ll2);
         if(!GenericUtility.isTablet(this)){
        	ll2.setVisibility(View.GONE);
         }
         final EditText vEditText = (EditText) mSearchLayout.findViewById(R.id.etSearch);
         vEditText.setHint(GenericUtility.getString("Search Map Configurations"));
         final ImageButton btnScan = (ImageButton) mSearchLayout.findViewById(R.id.ibScan);
         // Handles keys in the search box. Only key-down events are looked at, and only Enter
         // starts a search. Other keys return false so the EditText still receives them as normal
         // typing.
         vEditText.setOnKeyListener(new OnKeyListener()
         {
             /**
              * Search Key Event Handler
              */
             @Override
             public boolean onKey(View v, int keyCode, KeyEvent event)
             {
                 if ((event.getAction() == KeyEvent.ACTION_DOWN))
                 {
                     // While the session has unsaved changes, every key press is consumed and
                     // answered with the dialog, so nothing can be typed. No click flag is set
                     // here, so a Yes answer falls through to showFragment in onDialogYESClick.
                     if (Utility.getSession().isRecordChanged) {
                         showAlertDialogForRecordChange();
                         return true;
                     }

                     if ((keyCode == KeyEvent.KEYCODE_ENTER))
                     {
                         if (Utility.getSession().isRecordChanged) {
                             showAlertDialogForRecordChange();
                             return true;
                         }

                         String searchText = vEditText.getText() != null ? vEditText.getText().toString() : null;
                         // Three outcomes. New non-blank text replaces mSearchTxt and reloads.
                         // Blank text clears the search, marks it collapsed and reloads. Text
                         // equal to the current search does nothing. Example: with mSearchTxt
                         // "PIPE", pressing Enter on "PIPE" again starts no reload.
                         if (!GenericUtility.isStringBlank(searchText) && !searchText.equals(mSearchTxt))
                         {
                             mSearchTxt = searchText;
                             refreshMapConfigList();
                         }
                         else if (GenericUtility.isStringBlank(searchText))
                         {
                             mSearchTxt = null;
                             // showMapConfigList sets bSearchItemCollapsed back to false once the
                             // list is redrawn.
                             bSearchItemCollapsed = true;
                             refreshMapConfigList();
                             vEditText.setText("");
                         }
                         // The keyboard is hidden after every Enter, whether or not a reload was
                         // started.
                         vEditText.clearFocus();
                         InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                         imm.hideSoftInputFromWindow(vEditText.getWindowToken(), 0);
                         return true;
                     }
                 }
                 return false;
             }
         });

         // Focus and the forced keyboard on expand happen only while bSearchItemCollapsed is true.
         // Expanding also sets bSearchClicked, so a later Yes in the unsaved-changes dialog
         // finishes the screen. Returning true lets the expansion proceed.
         searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
         {
             /**
              * Search MenuExpand Event Handler
              */
             @Override
             public boolean onMenuItemActionExpand(MenuItem menuItem) {

                 final LinearLayout vSearchLayout = (LinearLayout) menuItem.getActionView();

                 if (bSearchItemCollapsed) {
                     bSearchItemCollapsed = false;
                     // setting search item clicked ,this is used for to store the state of the clicked item
                     bSearchClicked = true;
                     EditText vEditText = (EditText) vSearchLayout.findViewById(R.id.etSearch);

                     //Set state
                     vEditText.requestFocus();
                     InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                     imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);

                 }
                 return true;
             }

             public boolean onMenuItemActionCollapse(MenuItem item) {
                 // With unsaved changes the view is still allowed to collapse, but mSearchTxt, the
                 // box text and the list are left as they are. Otherwise the search is cleared,
                 // the full list reloaded and the keyboard hidden. vEditText here is the box
                 // captured by setSearchtext.
                 if(Utility.getSession().isRecordChanged) {
                     return true;
                 }

                 // Do something when collapsed
                 mSearchTxt = null;
                 bSearchItemCollapsed = true;
                 refreshMapConfigList();
                 vEditText.clearFocus();
                 vEditText.setText("");
                 hideKeyboard();
                 return true;  // Return true to collapse action view
             }
         });

         // The scan button exists only when a camera is flagged. It registers this activity, a
         // ScannerInputHandler, as the static ScannerActivity delegate before starting
         // ScannerActivity with FLAG_ACTIVITY_CLEAR_TOP.
         if (Flags.ISCAMERAEXISTS) {
             btnScan.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     if (Utility.getSession().isRecordChanged) {
                         showAlertDialogForRecordChange();
                         return;
                     }

                     hideKeyboard();

                     ScannerActivity.mDelegate = GISMapConfigurationListActivity.this;
                     Intent intent = new Intent(GISMapConfigurationListActivity.this, ScannerActivity.class);
                     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     startActivity(intent);
                 }
             });


         } else {
             //Hide button
             btnScan.setVisibility(View.GONE);
         }
     }
     
     /**
      * Looks the search box up through mSearchItem each time and does nothing before
      * onCreateOptionsMenu has set it. Called after scanning, collapsing the search, listing maps
      * and creating a configuration.
      */
     private void hideKeyboard() {
         if (mSearchItem != null) {
             // hide keyboard
             EditText vEditText = (EditText) ((LinearLayout) mSearchItem.getActionView()).findViewById(R.id.etSearch);
             vEditText.clearFocus();
             InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
             imm.hideSoftInputFromWindow(vEditText.getWindowToken(), 0);
         }
     }

    /**
     * Selects the list item when user clicks.
     * check if record is changed.
     * if changed, show alertdialog to the user
     */
    private void showFragment(Fragment fragment){

        // Acts only when the session has unsaved changes: the fragment is kept in mSelectedFrgmt
        // and the dialog is shown, so Yes can call this method again with that fragment. Without
        // changes it returns without further action.
        if(Utility.getSession().isRecordChanged){
            mSelectedFrgmt = (EAMBaseFragment)fragment;
            showAlertDialogForRecordChange();
            return;
        }

    }
    
    /**
     * Return Map Configuration Index Number
     * 
     * @param mapCode
     * @return
     */
    private Integer getMapConfigListIndexNum(String mapCode) {

        // Linear scan of the grid's mapCode field with exact, case-sensitive String.equals.
        // Returns the row index of the first match, or -1 when the grid is null or nothing
        // matches. Example: codes [A, B, C] and "B" give 1.
        Integer count 	= 0;
        Boolean found 	= false;
        Integer indexNum= -1;
        
        GridData gridData = mMapConfigPulltoRefreshList.getGridData();
        if(gridData == null){
            return indexNum;
        }

        for (int i=0;i<mMapConfigPulltoRefreshList.getGridData().fieldValues.size()	;i++) {
        	
            String strMapCode = mMapConfigPulltoRefreshList.getGridData().getFieldAsString("mapCode",i);
            
            if (strMapCode.equals(mapCode)) {
            	
                found = true;
                break;
            }
            count++;
        }
        
        if (found) {
            indexNum = count;
        }
        
        return indexNum;
    }
    
    /**
     * Barcode Helper
     */
    @Override
    public void notifyScannerInput(String tag, String[] code) {
        // Uses only the first scanned code and ignores an empty array. The code is put into the
        // search box, the keyboard is toggled, and the list reloads only when the code is
        // non-blank and differs from the current search.
        if(code.length > 0) {
            String text = code[0];
            EditText vEditText = (EditText) ((LinearLayout) mSearchItem.getActionView()).findViewById(R.id.etSearch);
            vEditText.setText(text);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
            // Unlike Enter in the search box, a blank scan leaves mSearchTxt unchanged instead of
            // clearing it.
            if (!GenericUtility.isStringBlank(text) && !text.equals(mSearchTxt))
            {
                mSearchTxt = text;
                refreshMapConfigList();
            }
        }
    }
    
    /**
     * Custom Alert Dialog for Record changed
     */
    private void showAlertDialogForRecordChange(){
        
        // Asks whether to drop unsaved changes. Callers set bBackClicked, bHomeClicked,
        // bSettingsClicked or bSearchClicked, or store mSelectedFrgmt, before calling, because the
        // Yes handler decides from those what to do next.
        final String alertTitle =GenericUtility.getString("Record has been changed. Select Yes to continue and the changes will be lost. Select No to stay on the screen.");
        final String eamMobile = GenericUtility.getString("EAM Mobile");
        final String yesButtonLabel = GenericUtility.getString("Yes");
        final String noButtonLabel = GenericUtility.getString("No");
        final AlertDialog alertDialogYesNo = new AlertDialog.Builder(this).create();
        alertDialogYesNo.setMessage(alertTitle);
        alertDialogYesNo.setTitle(eamMobile);
        alertDialogYesNo.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogYesNo.setButton(AlertDialog.BUTTON_POSITIVE, yesButtonLabel, new Dialog.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                onDialogYESClick();
            }
        });
        alertDialogYesNo.setButton(AlertDialog.BUTTON_NEGATIVE, noButtonLabel, new Dialog.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                onDialogNOClick();
            }
        });
        alertDialogYesNo.show();
    }
    
    
    /**
     * If User select Yes from the Dialog
     */
    
    private void onDialogYESClick(){
        
        // Yes discards the changes. Search, settings or back then finish the screen, home opens the
        // drawer, and anything else retries the kept fragment.
        Utility.getSession().setisRecordChanged(false);
        if(bSearchClicked || bSettingsClicked || bBackClicked) {
            finish();
        } else {
            if(bHomeClicked) {
            	mDrawerLayout.openDrawer(Gravity.LEFT);
            }else {
                showFragment(this.mSelectedFrgmt);
            }
        }
    }
            
    /**
     * If User select No from the Dialog
     */
    
    private void onDialogNOClick(){
    	// No resets all four click flags, so a stale flag cannot steer the next Yes. The session
    	// stays marked as changed.
    	bSearchClicked = bHomeClicked = bSettingsClicked = bBackClicked = Boolean.FALSE;
    }
    
    /**
    * Display PopupWindow with list of Settings options
    * @param List Of Setting Menu List
    */
    private PopupWindow SettingsPopupWindow(ArrayList<String> settings) {
    
     // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(this);

     // the drop down list is a list view
        ListView listViewSettings = new ListView(this);

     // set our adapter and pass our pop up window contents
     listViewSettings.setAdapter(SettingsAdapter(settings,this));  

     // set on item selected 
     listViewSettings.setOnItemClickListener(new SettingsOnItemClickListener());

     // some other visual settings
     popupWindow.setFocusable(true);
     
     // The Settings popup is focusable, holds a ListView driven by SettingsAdapter and
     // SettingsOnItemClickListener, and wraps its height. Its width is 250 density-independent
     // pixels converted with the display metrics, for example 500 pixels at a density of 2.0.
     int width = (int) TypedValue.applyDimension(
             TypedValue.COMPLEX_UNIT_DIP,
             250,
             getApplicationContext().getResources().getDisplayMetrics()
     );
     
     popupWindow.setWidth(width);
     popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

     // set the list view as pop up window content
     popupWindow.setContentView(listViewSettings);

     return popupWindow;
    }
    
    /**
     * Builds Settings popup rows from label:#:tag strings. convertView is not reused; a new
     * settings_list_item row is inflated on every call.
     */
    @SuppressLint("ViewHolder") 
    private ArrayAdapter<String> SettingsAdapter(ArrayList<String> MapConfigListItems, Activity context) {
     
            
     return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MapConfigListItems) {

         @SuppressLint("InflateParams")
         public View getView(int position, View convertView, ViewGroup parent) {

                String item = getItem(position);
                // The header item "Settings" has no separator, so split returns just that text,
                // and row 0 returns before args[1] is read. Every later item is built with ":#:"
                // and a tag, so args[1] exists for them.
                String[] args = new String[]{};
                if (item != null)
                   args = item.split(":#:");
                String switchAssetOptionName = args[0];
                
             View rowView= context.getLayoutInflater().inflate(R.layout.settings_list_item, null,true);

             TextView clearCredentials = (TextView) rowView.findViewById(R.id.txtSettingsItemClearCredentials);
             TextView createMapConfiguration = (TextView) rowView.findViewById(R.id.txtSettingsItemCreateMapConfiguration);
             TextView holderText = (TextView) rowView.findViewById(R.id.tvPageTitle);
             LinearLayout holderLayout = (LinearLayout) rowView.findViewById(R.id.llSettingsListItem);

             // Row 0 is the header: only tvPageTitle shows, on the header background. Later rows
             // hide tvPageTitle, which SettingsOnItemClickListener uses to tell them from the
             // header.
             if (position == 0){
                 holderLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.eamheader_background));
                 holderText.setText(GenericUtility.getString("Settings"));
            	 holderText.setTextSize(18);
                 holderText.setPadding(10,10,10,10);
                 holderText.setVisibility(View.VISIBLE);
                 clearCredentials.setVisibility(View.GONE);
                 createMapConfiguration.setVisibility(View.GONE);
                 return rowView;
             }
             else{
                 holderLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                 holderText.setVisibility(View.GONE);
             }

        	 rowView.setBackgroundColor(Color.WHITE);
        	 // Row 1 puts its label and tag into txtSettingsItemCreateMapConfiguration and hides
        	 // the other view. Every later row uses txtSettingsItemClearCredentials. The click
        	 // listener acts by position, not by which view carries the text.
        	 if (position == 1) {
				 clearCredentials.setVisibility(View.GONE);
				 createMapConfiguration.setText(switchAssetOptionName);
        		 createMapConfiguration.setTextSize(18);
        		 createMapConfiguration.setPadding(10,10,10,10);
        		 createMapConfiguration.setTag(args[1]);
        		 createMapConfiguration.setTextColor(Color.BLACK);
        	 }
        	 else {
				 createMapConfiguration.setVisibility(View.GONE);
        		 clearCredentials.setText(switchAssetOptionName);
        		 clearCredentials.setTextSize(18);
        		 clearCredentials.setPadding(10,10,10,10);
        		 clearCredentials.setTag(args[1]);
        		 clearCredentials.setTextColor(Color.BLACK);
        	 }
                        
             return rowView;
        
         };
     };


    }

    /**
     * Builds rows for a cell's Options popup in the same way as SettingsAdapter: row 0 is the
     * "Options" header, later rows carry label:#:tag items, and a new cell_options_list_item row
     * is inflated on every call.
     */
    @SuppressLint("ViewHolder")
    private ArrayAdapter<String> CellOptionsAdapter(ArrayList<String> MapConfigOptionsListItems, Activity context) {


        return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MapConfigOptionsListItems) {

            @SuppressLint("InflateParams")
            public View getView(int position, View convertView, ViewGroup parent) {

                String item = getItem(position);
                String[] args = new String[]{};
                if (item != null)
                    args = item.split(":#:");
                String mapConfigOptionName = args[0];

                View rowView= context.getLayoutInflater().inflate(R.layout.cell_options_list_item, null,true);

                TextView optionsItemDelete = (TextView) rowView.findViewById(R.id.txtOptionsItemDelete);
                TextView optionsItemCopy = (TextView) rowView.findViewById(R.id.txtOptionsItemCopy);
                TextView holderText = (TextView) rowView.findViewById(R.id.tvPageTitle);
                LinearLayout holderLayout = (LinearLayout) rowView.findViewById(R.id.llCellOptionsListItem);

                if (position == 0){
                    holderLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.eamheader_background));
                    holderText.setText(GenericUtility.getString("Options"));
                    holderText.setTextSize(18);
                    holderText.setPadding(10,10,10,10);
                    holderText.setVisibility(View.VISIBLE);
                    optionsItemDelete.setVisibility(View.GONE);
                    optionsItemCopy.setVisibility(View.GONE);
                    return rowView;
                }
                else{
                    holderLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    holderText.setVisibility(View.GONE);
                }

                rowView.setBackgroundColor(Color.WHITE);
                // Row 1 fills txtOptionsItemCopy and later rows fill txtOptionsItemDelete.
                // CellOptionsOnItemClickListener deletes on position 1 and copies on position 2,
                // whichever view carries the label.
                if (position == 1) {
                    optionsItemDelete.setVisibility(View.GONE);
                    optionsItemCopy.setText(mapConfigOptionName);
                    optionsItemCopy.setTextSize(18);
                    optionsItemCopy.setPadding(10,10,10,10);
                    optionsItemCopy.setTag(args[1]);
                    optionsItemCopy.setTextColor(Color.BLACK);
                }
                else {
                    optionsItemCopy.setVisibility(View.GONE);
                    optionsItemDelete.setText(mapConfigOptionName);
                    optionsItemDelete.setTextSize(18);
                    optionsItemDelete.setPadding(10,10,10,10);
                    optionsItemDelete.setTag(args[1]);
                    optionsItemDelete.setTextColor(Color.BLACK);
                }

                return rowView;

            };
        };


    }

     /**
     * Handles a selection in the Settings popup:
     *  position 1 clears the stored ArcGIS credentials,
     *  position 2 creates a new map configuration.
     */
    public class SettingsOnItemClickListener implements OnItemClickListener {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {   
            	
            // Only rows with a hidden tvPageTitle act, so tapping the header row does nothing.
            TextView textViewHolder = (TextView) v.findViewById(R.id.tvPageTitle);
            	
            if ( textViewHolder.getVisibility() == View.GONE) {
            	GenericUtility.getInstallParameterValue("GISMAPS");
            	if (position == 1 ) {
                	// clear credentials
            		TextView txtSettingsItemClearCredentials = (TextView) v.findViewById(R.id.txtSettingsItemClearCredentials);
            	
            		// Clears the ArcGIS credential cache and the OAuth cache, then blanks the
            		// portal user name, password, token and auth error. It also empties the
            		// GISLICENSE app setting and the runtime license, and blanks the basemap and
            		// feature server user names, tokens and passwords of every saved
            		// configuration, before saving once.
            		AuthenticationManager.CredentialCache.clear();
            		GISHelper.clearOAuthCredentialCache();
                	GISSettings settings = GISSettingsManager.getSavedSettings();
                	settings.agsPortalUserName = "";
			        settings.setAGSPortalPassword("");
			        settings.agsPortalToken = "";
			        settings.authError = "";
			        GenericUtility.setAppSetting("GISLICENSE", "");
			        ArcGISRuntimeEnvironment.setLicense("");
	            	for (GISMapConfiguration config: settings.mapConfigurations) {
	            		config.agsBasemapServerUserName = "";
	            		config.agsBasemapServerToken = "";
	            		config.setAGSBasemapServerPassword("");
	            		config.agsFeatureServerUserName = "";
	            		config.agsFeatureServerToken = "";
	            		config.setAGSFeatureServerPassword("");
	                }
	            	GISSettingsManager.saveSettings(settings);
	            	Utility.showAlertBox(GenericUtility.getString("ArcGIS credential information has been cleared!"));
                	// Once the popup is closed, the list is hidden and Login shown, because
                	// authorization now has to be redone through authorizeSDK.
                	mSettingsPopupWindow.dismiss();
                	// since we cleared credentials, we know we are not authorized anymore
	                mMapConfigPulltoRefreshList.setVisibility(View.INVISIBLE);
	                mLogin.setVisibility(View.VISIBLE);
                }
                else if (position == 2) {
                    // create map configuration
                    GridData mapDefaultGrid = ((GISDataController)mDataController).getMapDefaultGrid();
                    // The new configuration comes from row 0 of the controller's default grid.
                    // With no default names given it starts as non-default, and it is only handed
                    // to the creation dialog, not saved here.
                    GISMapConfiguration newMapConfig = getNewMapConfigFromGridRow(mapDefaultGrid, 0, new ArrayList<>());
                    showCreateMapConfigurationDialog(newMapConfig);
                }
            }
        }
    }
    
    /**
     *  Handles a selection in a cell's Options popup:
     *  position 1 deletes the map configuration,
     *  position 2 copies it into a new map configuration.
     */
    public class CellOptionsOnItemClickListener implements OnItemClickListener {

        @SuppressWarnings("rawtypes")
        @Override
        public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
            // The parent ListView's tag is the configuration id that openCellOptionsDialog copied
            // from the row's options icon.
            final String tagId = ((ListView)v.getParent()).getTag().toString();

            TextView textViewHolder = (TextView) v.findViewById(R.id.tvPageTitle);

            if ( textViewHolder.getVisibility() == View.GONE) {
                // Position 1 deletes after a Yes/No confirmation. Only Yes deletes and dismisses
                // the options popup; No just cancels the confirmation and leaves the popup open.
                if (position == 1) {
                    // delete confirmation dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(Utility.currentActivity);
                    builder.setMessage(GenericUtility.getString("Are you sure you want to delete this map configuration?"));
                    builder.setCancelable(true);

                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @SuppressWarnings("unchecked")
                                public void onClick(DialogInterface dialog, int id) {
                                    deleteMapConfiguration(tagId);
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    final AlertDialog alert = builder.create();
                    alert.show();
                }
                else if (position == 2) {
                    // Copy: the saved configuration with the tagged id is cloned into a new one
                    // with a fresh UUID, blank code and description, not synced, not default,
                    // marked initial and not dirty, keeping the offline and versioned flags,
                    // department/organization, paths, layers, detail levels and radius values. The
                    // loop stops at the first id match.
                    GISSettings existingSettings = GISSettingsManager.getSavedSettings();
                    for (GISMapConfiguration mapConfig: existingSettings.mapConfigurations)
                    {
                        if (!GenericUtility.isStringEqual(mapConfig.id, tagId))
                            continue;

                        GISMapConfiguration newConfig = new GISMapConfiguration();
                        newConfig.id = UUID.randomUUID().toString();
                        newConfig.mapCode = "";
                        newConfig.mapDescription = "";
                        newConfig.shouldSync = newConfig.isDefault = Boolean.FALSE;
                        newConfig.isOffline = mapConfig.isOffline;
                        newConfig.isInitial = Boolean.TRUE;
                        newConfig.isVersioned = mapConfig.isVersioned;
                        newConfig.isGeoDatabaseDirty = Boolean.FALSE;

                        newConfig.departmentOrganization = mapConfig.departmentOrganization;
                        newConfig.gisMapsParameter = mapConfig.gisMapsParameter;

                        newConfig.basemapServerPath = mapConfig.basemapServerPath;
                        newConfig.geodatabaseServerPath = mapConfig.geodatabaseServerPath;
                        newConfig.locatorServerFilePath = mapConfig.locatorServerFilePath;
                        newConfig.locatorServerURL = mapConfig.locatorServerURL;
                        // These assignments copy references, so the copy shares the original's
                        // layer, layer-ID and level-of-detail list objects until one of them is
                        // replaced.
                        newConfig.layers = mapConfig.layers;
                        newConfig.layerIDs = mapConfig.layerIDs;
                        newConfig.levelsOfDetailList = mapConfig.levelsOfDetailList;
                        newConfig.radiusMin = mapConfig.radiusMin;
                        newConfig.radiusDefault = mapConfig.radiusDefault;
                        newConfig.radiusMax = mapConfig.radiusMax;
                        newConfig.radiusUOM = mapConfig.radiusUOM;

                        // Basemap and extent are carried over through their string forms,
                        // getBasemapInfo and getExtentString, rather than field by field.
                        newConfig.setBasemapProperties(mapConfig.getBasemapInfo());
                        newConfig.setExtentProperties(mapConfig.getExtentString());

                        // The copy is not added to the saved settings here; it only reaches the
                        // creation dialog as its starting configuration.
                        showCreateMapConfigurationDialog(newConfig);

                        break;
                    }
                }
            }
        }
    }

    /**
     * A new creation dialog is made on each call and kept in mMapConfigCreationDialog, with the
     * given configuration as its original and this activity as observer. newMapConfigCreated is
     * the method here that takes a NEWMAPCONFIGID notification.
     */
    private void showCreateMapConfigurationDialog(GISMapConfiguration newMapConfig) {
    	GenericUtility.getInstallParameterValue("GISMAPS");
    	FragmentManager fm = getFragmentManager();
        // Create and show the dialog.
        mMapConfigCreationDialog = new GISMapConfigurationCreationDialog();
        mMapConfigCreationDialog.setOriginalMapConfiguration(newMapConfig);
        mMapConfigCreationDialog.mObserver = this;
        mMapConfigCreationDialog.show(fm,"");
    }

	/**
	 * Saves the settings without every configuration whose id equals idToDelete, so duplicates of
	 * that id go too. It then refills the adapter from getListData, which still applies the
	 * current search, refreshes the list and dismisses the cell Options popup.
	 */
	private void deleteMapConfiguration(String idToDelete) {
        GISSettings settings = GISSettingsManager.getSavedSettings();
        List<GISMapConfiguration> newMapConfigurations = new ArrayList<>();
        for (GISMapConfiguration config: settings.mapConfigurations) {
            if (!GenericUtility.isStringEqual(config.id, idToDelete)) {
                newMapConfigurations.add(config);
            }
        }

        settings.mapConfigurations = newMapConfigurations;

        GISSettingsManager.saveSettings(settings);
        ((ListViewCustomAdapter)mMapConfigPulltoRefreshList.getAdapter()).clear();
        ((ListViewCustomAdapter)mMapConfigPulltoRefreshList.getAdapter()).appendData(getListData());
        mMapConfigPulltoRefreshList.refreshList();
        mCellOptionsPopupWindow.dismiss();
        // The empty message depends on all saved configurations, not on the filtered rows.
        // Example: a search that hides every row while two configurations remain shows no empty
        // message.
        if (settings.mapConfigurations.size() == 0)
            ShowEmptyMsg(true);
    }

    
    /**
     * Control event handlers
     */
    private void setControlEvents(){

    
        
        //PullToRefresh Events
        mMapConfigPulltoRefreshList.setOnRefreshListener(new OnRefreshListener<listview_custom>() {
        
            //Pull down to Refresh List
            public void onRefresh(PullToRefreshBase<listview_custom> refreshView) {
                
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(Utility.sharedContext,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
                // The pull-to-refresh label shows the current date and time in abbreviated form
                // before the reload starts.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshMapConfigList();
            }
        });
          
            
        mMapConfigPulltoRefreshList.setOnItemClickListener(new OnItemClickListener() {

        
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps on the same row within 1000 ms of the last one are ignored. Example: two
                // taps on row 2 that are 400 ms apart open the detail screen once, while a tap on
                // row 3 after 400 ms is accepted.
                if (mLastClickTime != null) {
                    long elapsedTime = SystemClock.elapsedRealtime() - mLastClickTime;
                    if(elapsedTime < 1000 && mSelectedIndex == position){
                        Log.d("Dupilcate Cllcks","Ignored duplicate clicks");
                        return;
                    }
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                mSelectedIndex = position;
                
                Flags.isAddMode = Boolean.FALSE;
                listview_custom l = (listview_custom) parent;
                // List click positions count the heading row, so the highlighted adapter index is
                // position minus 1. The adapter's getView compares its own positions to this
                // index.
                l.setList_sel_indx(position-1);// account for having heading at top of list                
                Intent intent = new Intent(GISMapConfigurationListActivity.this, GISMapConfigDetailActivity.class);
                intent.putExtra("SCREEN_NAME", "MAPCONFIG");
                // The same header offset applies to the sorted list. Example: a tap at position 3
                // opens the configuration at index 2 of getSortedMapConfigList.
                intent.putExtra("MAPCONFIGURATIONID", getSortedMapConfigList().get(position - 1).id);
                startActivity(intent);
                l.refreshList();
            }
        });
        
        //Load More 
        mMapConfigPulltoRefreshList.getBtn().setOnClickListener(new OnClickListener()  {
            
            @Override
            public void onClick(View v) {
            	// The flag makes showMapConfigList append rows to the existing adapter instead of
            	// building a new one; showMapConfigList resets it afterwards.
            	bIsLoadMoreCalled=true;
                refreshMapConfigList();
            }
        });

        // Continue only finishes the screen; onDestroy then writes YES to GISSETTINGDISPLAYED.
        mContinue.setOnClickListener(new OnClickListener()  {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        
        // Login re-runs authorizeSDK, for example after credentials were cleared or a login
        // failed.
        mLogin.setOnClickListener(new OnClickListener()  {
            @Override
            public void onClick(View v) {
                authorizeSDK();
            }
        });

    }

    /**
     * The checkbox tag is a sorted-list index. The saved configuration with the same id is found,
     * along with the id of a default in the same department or organization. If that default is a
     * different configuration, the user is asked through showDefaultChangedAlert. Otherwise the
     * configuration's default flag is flipped, saved and the list reloaded.
     */
    public void defaultClicked(CheckBox vCheckBox) {
        int mapConfigNumToDel = Integer.parseInt(vCheckBox.getTag().toString());
        GISMapConfiguration configToEdit = getSortedMapConfigList().get(mapConfigNumToDel);
        GISSettings existingSettings = GISSettingsManager.getSavedSettings();
        GISMapConfiguration matchingConfig = null;
        String defaultConfigID = "";
        for (GISMapConfiguration config: existingSettings.mapConfigurations)
        {
            Boolean matchesEditedConfig = GenericUtility.isStringEqual(config.id, configToEdit.id);
            Boolean matchesOrganization = GenericUtility.isStringEqual(config.departmentOrganization, configToEdit.departmentOrganization);
            Boolean isDefault = matchesOrganization && config.isDefault;
            if (matchesEditedConfig)
                matchingConfig = config;
            if (isDefault)
                defaultConfigID = config.id;
        }

        // Example: department NORTH has default A. Checking B opens the question, while unchecking
        // A flips A to non-default at once. With several defaults in one group, the last one found
        // in the loop is the one compared.
        if (!GenericUtility.isEmptyString(defaultConfigID) && !GenericUtility.isStringEqual(configToEdit.id, defaultConfigID))
        {
            // here, show alert - is the user setting this as the new department / organization default
            showDefaultChangedAlert(vCheckBox);
        }
        else {
            matchingConfig.isDefault = !matchingConfig.isDefault;
            GISSettingsManager.saveSettings(existingSettings);
            refreshMapConfigList();
        }
    }

    /**
     * Asks whether the tapped configuration should replace the existing default of its department
     * or organization. The dialog cannot be cancelled, so one of the two buttons must be chosen.
     */
    private void showDefaultChangedAlert(final CheckBox pSender) {
        final int tag = Integer.parseInt(pSender.getTag().toString());
        final GISMapConfiguration vMapConfig = getSortedMapConfigList().get(tag);
        EAMBaseActivity currentActivity = Utility.currentActivity;

        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setTitle(GenericUtility.getString("EAM Mobile"));
        String message = "A default map for the user and organization already exists for Mobile Transit.  Make the new map the default for this user and organization?";
        // The message is chosen by the configuration's gisMapsParameter upper-cased: DEPARTMENT
        // and ORGANIZATION have their own text, and any other value gets the general text.
        if (GenericUtility.isStringEqual(vMapConfig.gisMapsParameter.toUpperCase(), "DEPARTMENT"))
        	message = "A default map for the selected map's department already exists.  Make the current map the default for this department?";
        else if (GenericUtility.isStringEqual(vMapConfig.gisMapsParameter.toUpperCase(), "ORGANIZATION"))
        	message = "A default map for the selected map's organization already exists.  Make the current map the default for this organization?";
        builder.setMessage(GenericUtility.getString(message));

        // add a button
        builder.setCancelable(false);
        builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Yes clears the default flag of every saved configuration in the same department
                // or organization, including the chosen one, and then flips the chosen one. The
                // chosen configuration therefore always ends up the only default of its group,
                // before the settings are saved and the list reloaded.
                GISSettings existingSettings = GISSettingsManager.getSavedSettings();
                GISMapConfiguration matchingConfig = null;
                for (GISMapConfiguration config: existingSettings.mapConfigurations)
                {
                    Boolean matchesEditedConfig = GenericUtility.isStringEqual(vMapConfig.id, config.id);
                    Boolean matchesOrganization =  GenericUtility.isStringEqual(config.departmentOrganization, vMapConfig.departmentOrganization);
                    Boolean isDefault = matchesOrganization && config.isDefault;
                    if (matchesEditedConfig) {
                        matchingConfig = config;
                    }
                    if (isDefault) {
                        config.isDefault = Boolean.FALSE;
                    }
                }

                matchingConfig.isDefault = !matchingConfig.isDefault;
                GISSettingsManager.saveSettings(existingSettings);
                refreshMapConfigList();
            }
        });
        // No only unchecks the box; nothing is saved.
        builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // restore the check box to its original state since the user did not change anything
                pSender.setChecked(false);
            }
        });

        // create the alert dialog and show it
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The checkbox tag is a sorted-list index. Going online from an offline configuration that has
     * a downloaded geodatabase is checked asynchronously for pending edits first. Every other
     * change is applied straight away.
     */
    public void offlineClicked(CheckBox vCheckBox) {
        int mapConfigNumToDel = Integer.parseInt(vCheckBox.getTag().toString());
        List<GISMapConfiguration> sortedMapConfigList = getSortedMapConfigList();
        GISMapConfiguration configToEdit = sortedMapConfigList.get(mapConfigNumToDel);
        Boolean newOfflineValue =  !configToEdit.isOffline;
        // editTakingOnline is true only for a configuration that is offline now and has a
        // geodatabase destination path.
        Boolean editTakingOnline = configToEdit.isOffline && !GenericUtility.isEmptyString(configToEdit.geodatabaseDestinationPath);

        if (editTakingOnline)
        {
            // Only allow taking online if there are no pending edits
            Geodatabase mapGDB = new Geodatabase(configToEdit.geodatabaseDestinationPath);
            handleGeodatabasePendingEditsForOnline(mapGDB, configToEdit, sortedMapConfigList);
        }
        else {
            // Taking a configuration online without a downloaded geodatabase also clears its
            // destination path and turns off sync, while taking it offline changes only the flag.
            configToEdit.isOffline = newOfflineValue;
            if (!newOfflineValue) {
                configToEdit.geodatabaseDestinationPath = "";
                configToEdit.shouldSync = Boolean.FALSE;
            }

            GISSettings existingSettings = GISSettingsManager.getSavedSettings();
            // configToEdit replaces its saved counterpart by id, so saving the settings saves the edit.
            replaceMapConfig(existingSettings, configToEdit);
            GISSettingsManager.saveSettings(existingSettings);
            mMapConfigPulltoRefreshList.refreshList();
        }
    }

    /**
     * The done-loading listener is registered before loadAsync starts the load. The listener takes
     * the configuration online and deletes its geodatabase file, unless local edits are pending,
     * in which case it stays offline and an alert asks the user to sync first. Either way the
     * result is saved and the list refreshed.
     */
    private void handleGeodatabasePendingEditsForOnline(final Geodatabase pGeodatabase, final GISMapConfiguration pMapConfig, final List<GISMapConfiguration> pMapConfigs) {

        pGeodatabase.addDoneLoadingListener(new Runnable() {

            @Override
            public void run() {
                pMapConfig.isOffline = !pMapConfig.isOffline;
                // Local edits count only when the geodatabase loaded. A geodatabase that fails to
                // load counts as having none, so the configuration is taken online and its file
                // deleted.
                Boolean hasLocalEdits = pGeodatabase.getLoadStatus() == LoadStatus.LOADED && pGeodatabase.hasLocalEdits();

                if (hasLocalEdits)
                {
                    Utility.showAlertBox(GenericUtility.getString("There are local edits pending for this map configuration.  Please sync and then try to take this map online."));
                    pMapConfig.isOffline = Boolean.TRUE;
                }
                else {
                    // clear out path
                    File oldGDB = new File(pMapConfig.geodatabaseDestinationPath);
                    // The file is deleted only if it exists, and the path is cleared either way.
                    if (oldGDB.exists()) {
                        oldGDB.delete();
                    }

                    pMapConfig.geodatabaseDestinationPath = "";
                    pMapConfig.isOffline = pMapConfig.shouldSync = Boolean.FALSE;
                }

                GISSettings existingSettings = GISSettingsManager.getSavedSettings();
                replaceMapConfig(existingSettings, pMapConfig);
                GISSettingsManager.saveSettings(existingSettings);
                mMapConfigPulltoRefreshList.refreshList();
            }
        });

        pGeodatabase.loadAsync();
    }

    /**
     * Sets shouldSync to the checkbox's current state rather than toggling it, and saves. The list
     * is not reloaded, because the checkbox already shows the new value.
     */
    public void syncClicked(CheckBox vCheckBox) {
        int mapConfigNumToDel = Integer.parseInt(vCheckBox.getTag().toString());
        List<GISMapConfiguration> sortedMapConfigList = getSortedMapConfigList();
        GISMapConfiguration configToEdit = sortedMapConfigList.get(mapConfigNumToDel);
        configToEdit.shouldSync = vCheckBox.isChecked();
        GISSettings existingSettings = GISSettingsManager.getSavedSettings();
        replaceMapConfig(existingSettings, configToEdit);
        GISSettingsManager.saveSettings(existingSettings);
    }

    /**
     * Replaces every saved entry whose id matches. A configuration with no saved counterpart is
     * not added.
     */
    private void replaceMapConfig(GISSettings pSettings, GISMapConfiguration pMapConfig) {
        for (int i = 0; i < pSettings.mapConfigurations.size(); i++) {
            if (GenericUtility.isStringEqual(pSettings.mapConfigurations.get(i).id, pMapConfig.id))
                pSettings.mapConfigurations.set(i, pMapConfig);
        }
    }

    /**
     * The button tag is the row's sorted-list index.
     */
    public void editClicked(Button vButton) {
        launchMapConfigDetail(Integer.parseInt(vButton.getTag().toString()));
    }

    /**
     * Shows the configuration's last sync errors, passed through GenericUtility.getString, only
     * when they are non-empty.
     */
    public void viewErrorClicked(Button vButton)
    {
        int mapConfigNumToDel = Integer.parseInt(vButton.getTag().toString());
        GISMapConfiguration vMapConfig = getSortedMapConfigList().get(mapConfigNumToDel);
        String errorDescription = vMapConfig.lastSyncErrors;
        if (!GenericUtility.isEmptyString(errorDescription))
        {
            Utility.currentActivity.showAlertBox(GenericUtility.getString(errorDescription));
        }
    }

    /**
     * Opens the detail screen for a sorted-list index, with no header offset, unlike the list
     * click. It also updates the click time and selected index used by the list click's duplicate
     * guard.
     */
    public void launchMapConfigDetail(int position)
    {
        mLastClickTime = SystemClock.elapsedRealtime();
        mSelectedIndex = position;

        Flags.isAddMode = Boolean.FALSE;
        Intent intent = new Intent(GISMapConfigurationListActivity.this, GISMapConfigDetailActivity.class);
        intent.putExtra("SCREEN_NAME", "MAPCONFIG");
        intent.putExtra("MAPCONFIGURATIONID", getSortedMapConfigList().get(position).id);
        startActivity(intent);
    }

    /**
     * Hides the pending and sync controls unless the configuration is offline and has a
     * geodatabase path. Otherwise the geodatabase loads asynchronously. Only when it loads does
     * the PENDING checkbox reflect hasLocalEdits and the controls appear. A failed load leaves
     * them hidden.
     */
    private void setToggleVisibility(final ScreenRenderer vScreenRenderer, String fullPath, final Boolean initialVisible) {
        

        if (GenericUtility.isEmptyString(fullPath) || !initialVisible) {
            setCellOptionVisibility(vScreenRenderer, false);
        }
        else {
            final Geodatabase vGeodatabase = new Geodatabase(fullPath);
            vGeodatabase.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {
                    Boolean visible = false;

                    if (vGeodatabase.getLoadStatus() == LoadStatus.LOADED)
                    {
                        CheckBox vCheckBox = (CheckBox) vScreenRenderer.getField("PENDING");
                        if (vGeodatabase.hasLocalEdits()) {
                            vCheckBox.setChecked(true);
                        } else {
                            vCheckBox.setChecked(false);
                        }
                        visible = true;
                    }

                    setCellOptionVisibility(vScreenRenderer, visible);
                    // The geodatabase is closed after its edits are read, so each row binding
                    // opens and closes its own instance.
                    vGeodatabase.close();
                }
            });
                vGeodatabase.loadAsync();
        }
    }

    /**
     * Shows or hides the PENDING and SYNC checkboxes and their labels together. The DEFAULT
     * checkbox and label are only ever hidden here, when GISMAPS is GLOBAL ignoring case; they are
     * never made visible by this method.
     */
    private void setCellOptionVisibility(ScreenRenderer vScreenRenderer, Boolean vVisibile) {
        TextView pendingTv = (TextView) vScreenRenderer.getField("PENDINGLBL");
        TextView syncTv = (TextView) vScreenRenderer.getField("SYNCLBL");
        TextView defaultTv = (TextView) vScreenRenderer.getField("DEFAULTLBL");

        CheckBox pendingCb = (CheckBox) vScreenRenderer.getField("PENDING");
        CheckBox syncCb = (CheckBox) vScreenRenderer.getField("SYNC");
        CheckBox defaultCb = (CheckBox) vScreenRenderer.getField("DEFAULT");

        if (vVisibile)
        {
            pendingTv.setVisibility(View.VISIBLE);
            pendingCb.setVisibility(View.VISIBLE);
            syncTv.setVisibility(View.VISIBLE);
            syncCb.setVisibility(View.VISIBLE);
        } else
        {
            pendingTv.setVisibility(View.GONE);
            pendingCb.setVisibility(View.GONE);
            syncTv.setVisibility(View.GONE);
            syncCb.setVisibility(View.GONE);
        }

        String GISMAPS = GenericUtility.getInstallParameterValue("GISMAPS");
        if (GISMAPS == null)
            GISMAPS = "";
        else
            GISMAPS = GenericUtility.getInstallParameterValue("GISMAPS");
        // A missing GISMAPS counts as an empty string, which is not GLOBAL.
        Boolean isGlobal = GenericUtility.isStringEqual(GISMAPS.toUpperCase(), "GLOBAL");
        if (isGlobal) {
            defaultCb.setVisibility(View.GONE);
            defaultTv.setVisibility(View.GONE);
        }
    }

    /**
     * Puts a merged grid on screen. The grid is stored on the list, but the rows come from
     * getListData. A normal reload builds a new adapter, while Load More appends to the current
     * one. The Load More button follows gridData.mMoreData, and the pull-to-refresh spinner stops
     * 600 ms later.
     */
    private void showMapConfigList(GridData gridData)
    {

        Adapter refreshedAdapter = mMapConfigPulltoRefreshList.getAdapter();

        //Default Data
        mMapConfigPulltoRefreshList.setGridData(gridData);
        
        /** If Load more is called then append Data to list view Adapter, else
                involked by pull to refresh create new list view adapter and set it**/
        if(!bIsLoadMoreCalled){
            setListViewAdapter(gridData);
        }else {
            //Append
            ((ListViewCustomAdapter)refreshedAdapter ).appendData(getListData()); 
        }
        
        mMapConfigPulltoRefreshList.refreshList();
        mMapConfigPulltoRefreshList.setBtnVisibility(gridData.mMoreData);
        
        refreshListComplete();
        
        if (bSearchItemCollapsed){
            bSearchItemCollapsed = false;
        }

        // Only a full reload scrolls back to the highlighted row; a Load More append keeps the
        // scroll position and clears its flag instead.
        if(!bIsLoadMoreCalled){
            //Set Focus Only In pull to refresh call.
            if(mMapConfigPulltoRefreshList.getList_sel_indx() != -1) {
                mMapConfigPulltoRefreshList.setSelection(mMapConfigPulltoRefreshList.getList_sel_indx());
            }
        } else {
            bIsLoadMoreCalled = Boolean.FALSE;
        }

        this.invalidateOptionsMenu();

        // The empty message is shown for a grid with no rows. Hiding it again is left to
        // showMapConfigurationList.
        if (gridData.fieldValues.size() == 0)
            ShowEmptyMsg(true);
    }
    
    private void refreshListComplete() {

            // The no-argument Handler posts to the calling thread's looper, here the UI thread, so
            // onRefreshComplete runs 600 ms later.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Call onRefreshComplete when the list has been refreshed.
                    mMapConfigPulltoRefreshList.onRefreshComplete();
                }
            }, 600);
    }
    /**
     * Builds the adapter over getListData with the GISMapConfigurationListViewCell layout. Each
     * getView looks up the row's ScreenRenderer fields, tags the controls with the row position,
     * colours the row by selection, fills it from the sorted configuration at that position and
     * sets the offline-related controls.
     */
    private void setListViewAdapter(GridData gridData) {
        ListViewCustomAdapter mSearchAdapter = new ListViewCustomAdapter(this,mObserver , getListData(), "GISMapConfigurationListViewCell") {

            @SuppressLint("ClickableViewAccessibility")
            public View getView(final int position, View convertView, ViewGroup parent) {

                final View vView = super.getView(position, convertView, parent);

                // The superclass getView registers a ScreenRenderer for the returned view in
                // mScreenRendererHashMap, and every field below is read through it by name.
                ScreenRenderer vScreenRenderer = mScreenRendererHashMap.get(vView);

                

                final TextView geodatabaseServerPath = (TextView) vScreenRenderer
                        .getField("geodatabaseServerPath");

                final TextView geodatabaseServerPathLbl = (TextView) vScreenRenderer
                        .getField("geodatabaseServerPathLbl");

                final TextView basemapServerPath = (TextView) vScreenRenderer
                        .getField("basemapServerPath");

                final TextView basemapServerPathLbl = (TextView) vScreenRenderer
                        .getField("basemapServerPathLbl");

                final TextView agsPortalUrl = (TextView) vScreenRenderer
                        .getField("agsPortalUrl");

                final TextView agsPortalUrlLbl = (TextView) vScreenRenderer
                        .getField("agsPortalUrlLbl");

                
                final TextView layerDisplay = (TextView) vScreenRenderer
                        .getField("LAYERDISPLAY");

                final TextView layerDisplayLabel = (TextView) vScreenRenderer
                        .getField("LAYERSLBL");

                final TextView extentDisplay = (TextView) vScreenRenderer
                        .getField("EXTENTDISPLAY");

                final TextView extentDisplayLabel = (TextView) vScreenRenderer
                        .getField("EXTENTLBL");

                final TextView pendingLbl = (TextView) vScreenRenderer.getField("PENDINGLBL");
                final TextView offlineLbl = (TextView) vScreenRenderer.getField("OFFLINELBL");
                final CheckBox offlineCb = (CheckBox) vScreenRenderer.getField("OFFLINE");

                final TextView syncLbl = (TextView) vScreenRenderer.getField("SYNCLBL");
                final CheckBox syncCb = (CheckBox) vScreenRenderer.getField("SYNC");

                final TextView defaultLabel = (TextView) vScreenRenderer.getField("DEFAULTLBL");
                final CheckBox defCheckbox = (CheckBox) vScreenRenderer.getField("DEFAULT");

                final Button btnEdit = (Button)vScreenRenderer.getField("EDITBUTTON");
                final Button btnViewErr = (Button)vScreenRenderer.getField("VIEWERRORBUTTON");

                final TextView orgDeptTextView = (TextView) vScreenRenderer
                        .getField("departmentOrganization");

                final TextView mapCodeTV = (TextView) vScreenRenderer
                        .getField("mapCode");

                final ImageView settingsIcon = (ImageView) vScreenRenderer
                        .getField("cellOptionsImage");

                // Long paths, URLs, extents and layer lists stay on one line with the middle
                // elided, so both ends remain readable.
                basemapServerPath.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                basemapServerPath.setMaxLines(1);

                geodatabaseServerPath.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                geodatabaseServerPath.setMaxLines(1);

                agsPortalUrl.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                agsPortalUrl.setMaxLines(1);

                extentDisplay.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                extentDisplay.setMaxLines(1);

                layerDisplay.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                layerDisplay.setMaxLines(1);

                // Tags carry the adapter position, which has no header offset. defaultClicked,
                // offlineClicked, syncClicked, editClicked and viewErrorClicked parse it back and
                // index getSortedMapConfigList with it.
                btnEdit.setTag(Integer.valueOf(position));
                btnViewErr.setTag(Integer.valueOf(position));
                offlineCb.setTag(Integer.valueOf(position));
                syncCb.setTag(Integer.valueOf(position));
                defCheckbox.setTag(Integer.valueOf(position));



                
                // A missing portal URL is fetched from a new GISDataController and saved during
                // row binding, so the first row drawn stores it for every later row.
                GISSettings settings = GISSettingsManager.getSavedSettings();
                if (settings.agsPortalUrl == null) {
                    settings = GISSettingsManager.getSavedSettings();
                    GISDataController vController = new GISDataController();
                    String url = vController.getArcGISPortalUrl();
                    settings.agsPortalUrl = url;
                    GISSettingsManager.saveSettings(settings);


                    agsPortalUrl.setText(url);
                } else {
                	agsPortalUrl.setText(GISSettingsManager.getSavedSettings().agsPortalUrl);
                }

                

                // Map code and department/organization text shrink in 1 dip steps from 17 down to
                // 1 dip to fit their views.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(orgDeptTextView, 1, 17, 1, TypedValue.COMPLEX_UNIT_DIP);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mapCodeTV, 1, 17, 1, TypedValue.COMPLEX_UNIT_DIP);
                listview_custom listView_test = (listview_custom) parent;
                // The row whose position equals the list's selected index, set by the list click
                // and reset to -1 by clearMapConfigList, is drawn pressed with highlight colours.
                if (position == listView_test.getList_sel_indx()) {

                    // set opacity of the view to denote it is hilighted
                    vView.setSelected(true);
                    vView.setPressed(true);
                    vView.setBackgroundColor(ContextCompat.getColor(GISMapConfigurationListActivity.this,R.color.listViewCellHilited));

                    int listViewTextSelected = ContextCompat.getColor(GISMapConfigurationListActivity.this, R.color.listViewTextSelected);
                    geodatabaseServerPath.setTextColor(listViewTextSelected);
                    basemapServerPath.setTextColor(listViewTextSelected);
                    agsPortalUrl.setTextColor(listViewTextSelected);
                    layerDisplay.setTextColor(listViewTextSelected);
                    extentDisplay.setTextColor(listViewTextSelected);
                    geodatabaseServerPathLbl.setTextColor(listViewTextSelected);
                    basemapServerPathLbl.setTextColor(listViewTextSelected);
                    agsPortalUrlLbl.setTextColor(listViewTextSelected);
                    layerDisplayLabel.setTextColor(listViewTextSelected);
                    extentDisplayLabel.setTextColor(listViewTextSelected);
                    defaultLabel.setTextColor(listViewTextSelected);
                    pendingLbl.setTextColor(listViewTextSelected);
                    offlineLbl.setTextColor(listViewTextSelected);
                    syncLbl.setTextColor(listViewTextSelected);
                    orgDeptTextView.setTextColor(listViewTextSelected);

                } else {

                    //Set background color
                    vView.setBackgroundColor(ContextCompat.getColor(GISMapConfigurationListActivity.this, R.color.white));
                    int inforGrayNRV = ContextCompat.getColor(GISMapConfigurationListActivity.this, R.color.inforGrayNRV);
                    int inforBlue4 = ContextCompat.getColor(GISMapConfigurationListActivity.this, R.color.inforBlue4);



                    //Set Text color
                    geodatabaseServerPath.setTextColor(inforGrayNRV);
                    basemapServerPath.setTextColor(inforGrayNRV);
                    agsPortalUrl.setTextColor(inforGrayNRV);
                    layerDisplay.setTextColor(inforGrayNRV);
                    extentDisplay.setTextColor(inforGrayNRV);
                    geodatabaseServerPathLbl.setTextColor(inforGrayNRV);
                    basemapServerPathLbl.setTextColor(inforGrayNRV);
                    agsPortalUrlLbl.setTextColor(inforGrayNRV);
                    layerDisplayLabel.setTextColor(inforGrayNRV);
                    extentDisplayLabel.setTextColor(inforGrayNRV);
                    defaultLabel.setTextColor(inforGrayNRV);
                    pendingLbl.setTextColor(inforGrayNRV);
                    syncLbl.setTextColor(inforGrayNRV);
                    offlineLbl.setTextColor(inforGrayNRV);
                    orgDeptTextView.setTextColor(inforGrayNRV);
                    
                }

                GISMapConfiguration mapConfig = null;
                // The bounds check keeps a row whose position is beyond the current sorted list
                // from throwing. Such a row gets no configuration and hidden toggles.
                if(position < getSortedMapConfigList().size()) {
                	mapConfig = getSortedMapConfigList().get(position);
                }

                if (mapConfig != null) {
                    vScreenRenderer.updateFieldWithValue("mapCode", mapConfig.mapCode);
                    vScreenRenderer.updateFieldWithValue("mapDescription", mapConfig.mapDescription);
                    vScreenRenderer.updateFieldWithValue("departmentOrganization", mapConfig.departmentOrganization);

                    settingsIcon.setImageResource(R.drawable.b_menu_dark);
                    // The configuration id on the icon is copied by openCellOptionsDialog onto the
                    // popup's ListView, where CellOptionsOnItemClickListener reads it back.
                    settingsIcon.setTag(mapConfig.id);
                    settingsIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCellOptionsDialog(vView, v);
                        }
                    });

                    // Layers are shown comma-joined, the same form the search filter tests.
                    vScreenRenderer.updateFieldWithValue("LAYERDISPLAY", TextUtils.join(",", mapConfig.layers));
                    offlineCb.setChecked(mapConfig.isOffline);
                    syncCb.setChecked(mapConfig.shouldSync);
                    defCheckbox.setChecked(mapConfig.isDefault);

                    vScreenRenderer.updateFieldWithValue("EXTENTDISPLAY", mapConfig.getExtentString());

                    // The View Error button appears only when the configuration has last sync
                    // errors.
                    if (GenericUtility.isEmptyString(mapConfig.lastSyncErrors) == true) {
                    	btnViewErr.setVisibility(View.GONE);
                    } else {
                    	btnViewErr.setVisibility(View.VISIBLE);
                    }

                    // A configuration whose gisMapsParameter differs from the current GISMAPS
                    // shows REMOVED in red with edit, default and offline disabled. Such
                    // configurations remain listed because getUpdatedMapConfigGridData keeps
                    // mismatched ones that have a geodatabase path. A GLOBAL configuration hides
                    // its department/organization text.
                    String GISMAPS = GenericUtility.getInstallParameterValue("GISMAPS");
                    if (!GenericUtility.isStringEqual(GISMAPS, mapConfig.gisMapsParameter))
                    {
                    	orgDeptTextView.setText(GenericUtility.getString("REMOVED"));
                    	orgDeptTextView.setTextColor(Color.RED);
                    	
                        Button vEditButton = (Button)vScreenRenderer.getField("EDITBUTTON");
                        btnEdit.setEnabled(false);
                        defCheckbox.setEnabled(false);
                        offlineCb.setEnabled(false);
                    }
                    else if (GenericUtility.isStringEqual(mapConfig.gisMapsParameter.toUpperCase(), "GLOBAL"))
                        orgDeptTextView.setVisibility(View.GONE);

                    // The pending and sync controls depend on the offline flag and on a successful
                    // asynchronous geodatabase load.
                    setToggleVisibility(vScreenRenderer, mapConfig.geodatabaseDestinationPath, mapConfig.isOffline);
                }
                else {
                    setToggleVisibility(vScreenRenderer, "", false);
                }

                return vView;
            }
        };

        //set the listview adapter
        mMapConfigPulltoRefreshList.setAdapter(mSearchAdapter);
    }

    /**
     * Builds and shows the per-row Options popup under the tapped icon. It has the header, Delete
     * always, and Copy under the same GISMAPS and launchingFromSettings rule as Create in the
     * Settings popup. The popup is kept in mCellOptionsPopupWindow so deleteMapConfiguration can
     * dismiss it.
     */
    public void openCellOptionsDialog(View vView, View v) {
        Integer xoffset;
        Integer yoffset;
        int[] location = new int[2];

        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        v.getLocationOnScreen(location);

        //Initialize the Point with x, and y positions
        xoffset = location[0];
        yoffset = location[1];

        ArrayList<String> options = new ArrayList<String>();
        String deleteName = GenericUtility.getString("Delete");
        String copyItemName = GenericUtility.getString("Copy");

        // A missing GISMAPS becomes an empty string, so the GLOBAL comparison below cannot fail on
        // null.
        String GISMAPS = GenericUtility.getInstallParameterValue("GISMAPS");
        if (GISMAPS == null)
            GISMAPS = "";
        else
            GISMAPS = GenericUtility.getInstallParameterValue("GISMAPS");

        // As in the Settings popup, launchingFromSettings is true only when GISSETTINGDISPLAYED is
        // not YES, an empty value counting as NO, and GISMAPS is non-empty.
        String GIS_SettingsDisplayed = GenericUtility.getAppSetting("GISSETTINGDISPLAYED");
        if (GenericUtility.isEmptyString(GIS_SettingsDisplayed))
            GIS_SettingsDisplayed = "NO";
        Boolean launchingFromSettings=false;
        if (!GenericUtility.isStringEqual(GIS_SettingsDisplayed, "YES") && !GenericUtility.isEmptyString(GISMAPS)) {
            launchingFromSettings = true;
        }

        // Row 0 is the header. Delete is always row 1 and Copy, when added, row 2, matching the
        // positions CellOptionsOnItemClickListener acts on.
        options.add("Options");
        options.add(String.format("%s:#:%s",deleteName,"0"));
        //if a valid department, organization GISParameter and a new record (GISSettings have not been saved, do not allow settings)
        if (!GenericUtility.isEmptyString(GISMAPS) && !GenericUtility.isStringEqual(GISMAPS.toUpperCase(), "GLOBAL") && launchingFromSettings == false) {
            options.add(String.format("%s:#:%s",copyItemName,"1"));
        }

        mCellOptionsPopupWindow = new PopupWindow(this);

        // the drop down list is a list view
        ListView listViewOptions = new ListView(this);

        // set our adapter and pass our pop up window contents
        listViewOptions.setAdapter(CellOptionsAdapter(options,this));

        // set on item selected
        listViewOptions.setOnItemClickListener(new CellOptionsOnItemClickListener());

        // some other visual settings
        mCellOptionsPopupWindow.setFocusable(true);

        int width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                250,
                getApplicationContext().getResources().getDisplayMetrics()
        );

        mCellOptionsPopupWindow.setWidth(width);
        mCellOptionsPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Passes the icon's configuration id to the popup list so the click handler knows which
        // configuration to delete or copy.
        listViewOptions.setTag(v.getTag());
        // set the list view as pop up window content
        mCellOptionsPopupWindow.setContentView(listViewOptions);

        //Display the PopupList Window. offset the y axis with the height of the Toolbar.
        mCellOptionsPopupWindow.showAtLocation((View) findViewById(R.id.content_frame), Gravity.TOP, xoffset, yoffset+getActionBarHeight());
    }

    /**
    * Map Configuration list callback method 
    * @param NotificationData object 
    */
    @SuppressWarnings("unused")
    public void showMapConfigurationList(NotificationData data){
    
        // Takes the map rows in the NotificationData under GridData, merges them into the saved
        // settings and shows the merged configurations. It then hides the list and starts
        // authorizeSDK, which makes the list visible again on success.
        mRefreshClicked = Boolean.FALSE;
        this.showHideProgress(false);
        GridData emptyGridData = new GridData();

        // A null notification is merged as an empty grid, so only the saved configurations are
        // shown.
        GridData gridData = getUpdatedMapConfigGridData(data != null ? (GridData)data.userInfo.get("GridData") : emptyGridData);
        
        //If List of record is > 0.
        if(gridData.fieldValues != null && gridData.fieldValues.size() > 0){
            //Show List Data
            showMapConfigList(gridData);
            ShowEmptyMsg(false);
            
        //If List of record is == 0
        } else {
            // Zero rows still redraw the list and show the empty message. A grid with no row
            // collection at all shows Load More, stops the spinner and alerts instead.
            if(gridData.fieldValues != null && gridData.fieldValues.size() == 0) {
                showMapConfigList(gridData);
                this.ShowEmptyMsg(true);
            } else {
                //Show No Record Found Msg
                mMapConfigPulltoRefreshList.setBtnVisibility(Boolean.TRUE);
                refreshListComplete();
                Utility.currentActivity.showAlertBox(GenericUtility.getString("No GIS Map Configurations Found"));
            }
        }
            
        //Refresh Menu 
        Utility.currentActivity.invalidateOptionsMenu();

        // Hidden until authorizeSDK confirms authorization, either directly or through
        // authorizationSucceeded.
        mMapConfigPulltoRefreshList.setVisibility(View.INVISIBLE);
    	
        // always attempt to do SDK authorization now

        authorizeSDK();

        // make sure keyboard is dismissed

        hideKeyboard();
    }

    /**
     * Shows the fault text from the notification, passed through GenericUtility.getString, and
     * hides the progress indicator.
     */
    @SuppressWarnings("unused")
    public void failure(NotificationData data){
        

        String fault    = (String)data.userInfo.get("fault");
        Utility.currentActivity.showHideProgress(false);
        Utility.currentActivity.showAlertBox(GenericUtility.getString(fault));
        
    }

    /**
     * Looks for the new configuration's id in the filtered, sorted list and opens its detail
     * screen at that index. If the current search hides it, no detail screen opens. Example: with
     * the search set to "VALVE", a new configuration with a blank map code is not listed and
     * nothing opens.
     */
    public void newMapConfigCreated(NotificationData data) {
    	if (data != null) {
            String newConfigID = (String)data.userInfo.get("NEWMAPCONFIGID");
            Integer count = 0;
            for (GISMapConfiguration config: getSortedMapConfigList()) {
                if (GenericUtility.isStringEqual(config.id, newConfigID)) {
                    // jump into the configuration in question
                    launchMapConfigDetail(count);
                    break;
                }

                count++;
            }
        }

        hideKeyboard();
    }
        /**
     * Update map config grid data.
     * This will: 
     * 1) create a GISMapConfiguration for each returned row that has no matching saved configuration
     * 2) remove saved configurations whose GIS maps parameter no longer matches, unless they have a local geodatabase
     * 3) save the settings and return them as grid data
     * @param gridData
     * @return
     */
    private GridData getUpdatedMapConfigGridData(GridData gridData) {

        // Merges controller rows into the saved configurations and saves them. A row adds a new
        // configuration unless one with the same map code and matching department or organization
        // already exists. Configurations whose gisMapsParameter differs from GISMAPS are forced to
        // sync and lose default status, and those without a geodatabase path are removed.
        GISSettings savedSettings = GISSettingsManager.getSavedSettings();
        String GISMAPS = GenericUtility.getInstallParameterValue("GISMAPS");
        List<GISMapConfiguration> mapConfigs = savedSettings.mapConfigurations;
        List<GISMapConfiguration> configsToRemove = new ArrayList<>();
        for (int i = 0; i < gridData.fieldValues.size(); i++)
        {
            String MAPCODE = gridData.getFieldAsString("MAPCODE",i);
            String ORG = gridData.getFieldAsString("ORGANIZATION",i);
            String DEPT = gridData.getFieldAsString("DEPARTMENT",i);

            Boolean configExists = Boolean.FALSE;
            List<String> defaultOrgOrDeptNames = new ArrayList<>();
            for (GISMapConfiguration config: mapConfigs) {
                // This re-flagging sits inside the row loop, so it runs only when the grid has
                // rows. It runs once per row, so a configuration without a path can be queued for
                // removal several times.
                if (! GenericUtility.isStringEqual(GISMAPS, config.gisMapsParameter))
                {
                    config.shouldSync = Boolean.TRUE;
                    config.isDefault = Boolean.FALSE;
                    Geodatabase mapGDB;
                    Boolean shouldRemove = Boolean.FALSE;
                    if (!GenericUtility.isEmptyString(config.geodatabaseDestinationPath))
                    {
                        mapGDB = new Geodatabase(config.geodatabaseDestinationPath);
                    }
                    else {
                        shouldRemove = Boolean.TRUE;
                    }

                    if (shouldRemove)
                        configsToRemove.add(config);
                }

                // A configuration's department or organization is compared with the row's
                // DEPARTMENT column when its own gisMapsParameter is DEPARTMENT, ignoring case,
                // and with ORGANIZATION otherwise.
                Boolean mapCodeMatches = GenericUtility.isStringEqual(config.mapCode,MAPCODE);
                Boolean orgOrDeptMatches = GenericUtility.isStringEqualIgnoreCase(config.gisMapsParameter, "DEPARTMENT") ?
                        GenericUtility.isStringEqual(config.departmentOrganization, DEPT) :
                        GenericUtility.isStringEqual(config.departmentOrganization, ORG);
                if (mapCodeMatches && orgOrDeptMatches)
                {
                    configExists = Boolean.TRUE;
                }

                if (config.isDefault)
                    defaultOrgOrDeptNames.add(config.departmentOrganization);
            }

            // Configurations added for earlier rows are already in mapConfigs, so a duplicate row
            // finds them and adds nothing. Example: two rows with MAPCODE M1 and ORGANIZATION O
            // yield one configuration.
            if (!configExists)
            {
                GISMapConfiguration newConfig = getNewMapConfigFromGridRow(gridData, i, defaultOrgOrDeptNames);
                String defaultStringValue = gridData.getFieldAsString("DEFAULT", i);
                Boolean shouldBeDefault = GenericUtility.isFlagValueChecked(defaultStringValue, Boolean.TRUE);
                // A row marked DEFAULT becomes the default only if its department or organization
                // has none yet. Example: two new rows for organization O both flagged DEFAULT: the
                // first becomes default, and the second sees O already in the list and does not.
                Boolean defaultNameAlreadySet = defaultOrgOrDeptNames.contains(newConfig.departmentOrganization);
                if (!defaultNameAlreadySet && shouldBeDefault) {
                    newConfig.isDefault = Boolean.TRUE;
                    defaultOrgOrDeptNames.add(newConfig.departmentOrganization);
                }
                mapConfigs.add(newConfig);
            }
        }

        // removeAll matches by equals, so entries queued more than once are simply removed once.
        mapConfigs.removeAll(configsToRemove);

        savedSettings.mapConfigurations = mapConfigs;
        GISSettingsManager.saveSettings(savedSettings);

        // The returned grid is built from the saved settings, so it holds every kept
        // configuration, not only those in the controller's reply.
        return savedSettings.toGrid();
    }

    /**
     * Builds an unsaved configuration from one grid row: a fresh UUID, GISMAPS as its parameter,
     * map code, server paths, layers, extent, detail levels, locator, description, spatial
     * reference, offline flag, department or organization, and the two MOBGIMLR and MOBGIVLR layer
     * names. It is never the default here, because callers decide that.
     */
    private GISMapConfiguration getNewMapConfigFromGridRow(GridData gridData, int i, List<String> defaultOrgOrDeptNames) {
        String gisMapsParameter = GenericUtility.getInstallParameterValue("GISMAPS");
        if (gisMapsParameter == null)
        	gisMapsParameter = "";
        else
        	gisMapsParameter = GenericUtility.getInstallParameterValue("GISMAPS");
        GISMapConfiguration newConfig = new GISMapConfiguration();
        newConfig.id = UUID.randomUUID().toString();
        newConfig.gisMapsParameter = gisMapsParameter;
        newConfig.mapCode = gridData.getFieldAsString("MAPCODE", i);
        newConfig.geodatabaseServerPath = gridData.getFieldAsString("MOBGMAP", i);
        newConfig.basemapServerPath = gridData.getFieldAsString("MOBGBURL", i);

        // Arrays.asList gives a fixed-size list backed by the split array, so the layers can be
        // replaced element by element but not grown. An empty MOBGLYRS value gives one empty layer
        // name.
        newConfig.layers = Arrays.asList(gridData.getFieldAsString("MOBGLYRS", i).split(","));

        String extentString = gridData.getFieldAsString("MOBGEXT", i);
        if (GenericUtility.isEmptyString(extentString) || !extentString.contains(",") || !extentString.contains("/"))
            extentString = "0/0,0/0";
        // The extent text has the form minX/minY,maxX/maxY. Example: "10.5/20,30/40.25" gives minX
        // 10.5, minY 20, maxX 30 and maxY 40.25. Empty text, or text without both a comma and a
        // slash, falls back to "0/0,0/0".
        String[] extentComponents = extentString.split(",");
        String[] minExtent = extentComponents[0].split("/");
        String[] maxExtent = extentComponents[1].split("/");
        newConfig.minX = Double.parseDouble(minExtent[0]);
        newConfig.minY = Double.parseDouble(minExtent[1]);
        newConfig.maxX = Double.parseDouble(maxExtent[0]);
        newConfig.maxY = Double.parseDouble(maxExtent[1]);


        // Levels of detail, locator URL and spatial reference come from the data controller, so
        // mDataController must be a GISDataController here.
        newConfig.levelsOfDetailList = ((GISDataController)mDataController).getLevelsOfDetailList(gridData.getFieldAsString("MOBGBLOD", i));
        newConfig.locatorServerFilePath = gridData.getFieldAsString("MOBGEOFL", i);
        newConfig.mapDescription = gridData.getFieldAsString("MAPDESC", i);
        newConfig.locatorServerURL = ((GISDataController)mDataController).getGeocodingService();

        Number spatialReferenceValue = ((GISDataController)mDataController).getSpatialReference();
        // Only a positive WKID is applied. Otherwise spatialReferenceWKID keeps its value from the
        // GISMapConfiguration constructor before spatialReference is derived from it.
        if (spatialReferenceValue != null && spatialReferenceValue.intValue() > 0)
            newConfig.spatialReferenceWKID = spatialReferenceValue.intValue();
        newConfig.spatialReference = newConfig.getSpatialReference();
        newConfig.isDefault = Boolean.FALSE;
        newConfig.isGeoDatabaseDirty = Boolean.FALSE;
        String offlineString = gridData.getFieldAsString("OFFLINE", i);
        // Only the exact text "true" makes the configuration offline; any other value, including
        // "Y", leaves it online.
        Boolean shouldBeOffline = GenericUtility.isStringEqual(offlineString, "true");
        newConfig.isOffline = shouldBeOffline;

        // Department or organization is chosen by the GISMAPS parameter, compared ignoring case
        // with DEPARTMENT.
        if (GenericUtility.isStringEqualIgnoreCase(gisMapsParameter, "DEPARTMENT"))
        {
            newConfig.departmentOrganization = gridData.getFieldAsString("DEPARTMENT", i);
        }
        else
        {
            newConfig.departmentOrganization = gridData.getFieldAsString("ORGANIZATION", i);
        }
        
        newConfig.mMainsLayerName = gridData.getFieldAsString("MOBGIMLR", i);
        newConfig.mValvesLayerName = gridData.getFieldAsString("MOBGIVLR", i);


        return newConfig;
    }

    /**
     * Only toggles the empty-message view; the list itself is shown or hidden elsewhere.
     */
    private void ShowEmptyMsg(boolean blnFlag) {
        if (blnFlag){
            mEmptyTextView.setVisibility(View.VISIBLE);
        }else {
            mEmptyTextView.setVisibility(View.GONE);
        }
    }
    
    protected void onResume() {
    	
        super.onResume();
        
        // Every resume re-checks the connection, but connectionCheck reloads the list only when
        // availability has changed.
        checkConnection("GISMapConfigurationListActivity");
        // showSuccessMessage is a static flag set outside this class. The dialog clears it, so the
        // message appears once per save.
        if (showSuccessMessage)
        	showSuccessMessage();
       
    }
    
    /**
     * On Configuration Changed
     */
    public void onConfigurationChanged(Configuration config)
    {
        // Padding is recomputed on rotation and other configuration changes.
        super.onConfigurationChanged(config);
        setScreenSize();
    }

    /**
     * Set Screen Size
     * 
     * If Mobile
     *  Padding 10 Left & Right, 2 Top
     * If Tablet
     *  Padding 20 Left & Right, 1 Top
     */
    private void setScreenSize(){
        
        LinearLayout mLLMapConfig;
        
        int PADDING_LR;
        int PADDING_TB; 

        // Tablets get 20 left and right padding in either orientation and 1 on top; phones get 10
        // and 2. The bottom padding is always 0.
        int rotation=this.getResources().getConfiguration().orientation;
        
        if(!Flags.ISPHONEAPP){
            
            //Padding Left & Right 20 in either orientation
            if(rotation==1){
                PADDING_LR = ScreenRenderUtility.convertToDp(this, 20);
            }else{
                PADDING_LR = ScreenRenderUtility.convertToDp(this, 20);
            }
            
            //Get Padding Top 1
            PADDING_TB = ScreenRenderUtility.convertToDp(this, 1);
        }else{
                        
            //Get Padding Left & Right 10
            PADDING_LR = ScreenRenderUtility.convertToDp(this, 10);
            
            //Get Padding Top 2
            PADDING_TB = ScreenRenderUtility.convertToDp(this, 2);
        }

        //Get Instance
        mLLMapConfig = (LinearLayout)this.findViewById(R.id.llGISMapConfigList);
        
        mLLMapConfig.setPadding(PADDING_LR, PADDING_TB,PADDING_LR,0);
        // The keyboard is kept hidden when the window opens or returns to focus, so it only
        // appears when the search view asks for it.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

     /**
     * Clear ListView Instance & Set Selected Index -1
     */
    private void clearMapConfigList() {
        
        //Bydefault set Load More Button to Disable
        mMapConfigPulltoRefreshList.setBtnVisibility(Boolean.FALSE);
        
        //Set selected Index -1
        mMapConfigPulltoRefreshList.setList_sel_indx(-1);
        
        //Clear ListView if it is not empty 
        if ( mMapConfigPulltoRefreshList.getList() != null){
            // The list is cleared only when it exists, so a refresh before any adapter was set
            // does not fail.
            mMapConfigPulltoRefreshList.getList().clear();
        }
        
        // refresh the list
        mMapConfigPulltoRefreshList.refreshList();
        
    }

    
    /*
     * Show Succesful Save Message
    */
    public static Boolean showSuccessMessage = Boolean.FALSE;
    /**
     * Clears the static flag before showing, so the message cannot repeat on the next resume. OK
     * closes the dialog and reloads the list. Touches outside the dialog do not close it.
     */
    private void showSuccessMessage() {
    	showSuccessMessage = false;
        final String alertTitle =GenericUtility.getString("The record was saved successfully.");
        final String eamMobile = GenericUtility.getString("EAM Mobile");
        final String OK = GenericUtility.getString("OK");
        final AlertDialog alertDialog = new AlertDialog.Builder(Utility.currentActivity).create();
        alertDialog.setMessage(alertTitle);
        alertDialog.setTitle(eamMobile);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,OK, new Dialog.OnClickListener(  ) {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.cancel();
            	refreshMapConfigList();
            	
            }
        });
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
    }

	/**
	 * Hides the progress and asks GISAuthorization again. When it still reports no authorization,
	 * an alert is shown and Login offered on the UI thread. Otherwise Login is hidden and the list
	 * becomes visible.
	 */
	@Override
	public void authorizationSucceeded() {
		Utility.currentActivity.showHideProgress(false);
		if (!mGISAuthorization.authorized()) {
			Utility.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					DialogUtility.showAlertDialog(Utility.currentActivity,
							GenericUtility.getString("This feature requires ArcGIS Authorization."),
							GenericUtility.getString("OK"),
							GenericUtility.getString("EAM Mobile"));
					mLogin.setVisibility(View.VISIBLE);
				}
			});
		}
		else {
			mLogin.setVisibility(View.GONE);
			mMapConfigPulltoRefreshList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On the UI thread: hides the progress, reports the failed portal login, offers Login and
	 * keeps the list hidden.
	 */
	@Override
	public void authorizationInvalid() {
		Utility.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Utility.currentActivity.showHideProgress(false);
				DialogUtility.showAlertDialog(Utility.currentActivity,
						GenericUtility.getString("Portal login failed.  Please check your UserID and Password."),
						GenericUtility.getString("OK"),
						GenericUtility.getString("EAM Mobile"));
				mLogin.setVisibility(View.VISIBLE);
				mMapConfigPulltoRefreshList.setVisibility(View.INVISIBLE);
			}
		});

	}



	/**
	 * On the UI thread: hides the progress and shows the error's localized message only when it is
	 * non-empty. Login is offered and the list hidden in either case.
	 */
	@Override
	public void authorizationFailed(final Error pError) {
		Utility.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				Utility.currentActivity.showHideProgress(false);
				String msg;
				if (!GenericUtility.isEmptyString(pError.getLocalizedMessage())) {
					msg = pError.getLocalizedMessage();
					DialogUtility.showAlertDialog(Utility.currentActivity,
							msg,
							GenericUtility.getString("OK"),
							GenericUtility.getString("EAM Mobile"));
				}
				mLogin.setVisibility(View.VISIBLE);
				mMapConfigPulltoRefreshList.setVisibility(View.INVISIBLE);
			}
		});
	}
}
