/*
 * Hosts the GIS map screen, which has a map fragment and an info container that holds either the
 * work order list fragment or the map menu fragment. Most public accessors look up the
 * GISMapFragment by R.id.mapFragment and forward to it, so they need the layout set in onCreate
 * first. onCreate reads the current map configuration, checks ArcGIS credentials and the GISMAPS
 * install parameter, then prompts for a map, shows stored sync errors or covers the map with an
 * overlay. Methods taking NotificationData get their inputs from its userInfo map. The
 * mMenuVisible flag, set through showHideMenu, gates the menu item and whether the info container
 * can be opened.
 */
package com.branerix.android.eam.tablet.GIS.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.security.AuthenticationManager;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UIUtility;
import com.branerix.android.eam.tablet.GIS.GISMapConfigurationSelectionDialog;
import com.branerix.android.eam.tablet.GIS.fragments.GISBaseFragment;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapFragment;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapMenuFragment;
import com.branerix.android.eam.tablet.GIS.fragments.GISWOListFragment;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.util.ArrayList;

public class GISMapActivity extends EAMBaseActivity {
    /**
     * The "settings" menu item, which opens the map menu rather than a settings screen; it stays
     * null until the options menu is created, so showHideMenu checks it before use.
     */
    private MenuItem mSearchItem;

    /**
     * Calls setContainerSize on every global layout pass, because the listener is never removed in
     * this class.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = null;

    /**
     * The work order list currently tracked; OpenWOList replaces it with a new instance each time,
     * reading its mIsAssigned first, and ClearWOList sets it back to null.
     */
    public GISWOListFragment mGISWOlistFragment;

    /**
     * Read from GISSettingsManager in onCreate and may be null when no configuration is current,
     * which onCreate handles in its GISMAPS checks.
     */
    public GISMapConfiguration mMapConfig;

    /**
     * Info container widths in dp for the side-by-side layout, converted to pixels with the device
     * density by setContainerSize and OpenWOList.
     */
    private int mInfoContainerTabletWidth = 350;
    private int mInfoContainerPhoneWidth = 250;

    // True when the map was launched from a work order or equipment panel.
    // Decides which menu icon is shown and whether the drawer is set up.
    public Boolean mISFromEQUIP = false;
    // Set once the work order list has been reloaded on resume
    public Boolean mIsWOListReload = false;

    /**
     * Compared in onResume with the size of MapData.mWorkOrders, and a mismatch triggers a work
     * order reload; it starts at 0.
     */
    public int mWorkorderCount = 0;
    /**
     * On Create Options Menu, inflate the menu()(xml) using this. The Actions Item can be performed here
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        //inflate menu
        getMenuInflater().inflate(R.menu.gis_options, menu);
        mSearchItem = menu.findItem(R.id.settings);

        // A normal launch turns the item into an "Add" button with the edit icon, while a launch
        // from a work order or equipment panel keeps the item but disables it.
        if(!this.mISFromEQUIP){
            this.mSearchItem.setIcon(R.drawable.map_edit);
            this.mSearchItem.setTitle(GenericUtility.getString("Add"));
        } else {
            this.mSearchItem.setEnabled(false);
        }

        // Applies the stored mMenuVisible flag now, because showHideMenu may have run before the
        // item existed and could then only record the flag.
        this.showHideMenu(mMenuVisible);


        this.getParent();

        // Returning true consumes the click, so onOptionsItemSelected is not reached for this
        // item; the tap toggles the map menu in the info container.
        this.mSearchItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {


                //pop up the map menu fragment
                GISMapActivity.this.mapMenuList();
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Check the state of the GPS from the GISMapFragment
     */
    public boolean isLocationStarted() {
        // Each accessor fetches the map fragment again from the fragment manager instead of
        // caching it, and the cast requires that R.id.mapFragment holds a GISMapFragment.
        FragmentManager fm = this.getFragmentManager();
        GISMapFragment gisMap = (GISMapFragment) fm.findFragmentById(R.id.mapFragment);

        return gisMap.isGPSLocationEnabled();
    }

    public boolean isManualLocEnabled() {
        FragmentManager fm = this.getFragmentManager();
        GISMapFragment gisMap = (GISMapFragment) fm.findFragmentById(R.id.mapFragment);

        return gisMap.isManualLocEnabled();
    }

    public void searchAroundEquipment(R5OBJECTS r5Object) {
        FragmentManager fm = this.getFragmentManager();
        GISMapFragment gisMap = (GISMapFragment) fm.findFragmentById(R.id.mapFragment);

        gisMap.searchAroundEquipment(r5Object);
    }

    /**
     * The equipment number is passed unchanged to the map fragment's location search.
     */
    public void searchAroundLocation(String equipmentNumber) {
        FragmentManager fm = this.getFragmentManager();
        GISMapFragment gisMap = (GISMapFragment) fm.findFragmentById(R.id.mapFragment);

        gisMap.searchAroundLocation(equipmentNumber);
    }

    /**
     * Return the highlighted geometry from the GISMapFragment
     */
    public Graphic getEquipmentHighlightGraphic() {
        FragmentManager fm = this.getFragmentManager();
        GISMapFragment gisMap = (GISMapFragment) fm.findFragmentById(R.id.mapFragment);

        return gisMap.getEquipmentHighlightGraphic();
    }

    /**
     * Return the manual location from the GISMapFragment
     */
    public Point getCurrentManualLocation() {
        FragmentManager fm = this.getFragmentManager();
        GISMapFragment gisMap = (GISMapFragment) fm.findFragmentById(R.id.mapFragment);

        return gisMap.getCurrentManualLocation();
    }

    /**
     * Whether the map was launched from a work order or equipment panel
     */
    public boolean isLaunchFromWo_OR_EqPanel(){
        // False unless the launching intent set "isFromWOEQIP" to true, which onCreate copies into
        // mISFromEQUIP.
        return mISFromEQUIP;

    }

    /**
     * On Create Activity, set Layout Related Operation here
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Boolean isFromEQIP = false;

        // The current configuration is read before the layout is set, and its id, if any, is
        // recorded as the loaded map.
        this.mMapConfig = GISSettingsManager.getCurrentMapConfig();
        // The loaded map id is only set when a configuration exists; with a null configuration the
        // call is skipped.
        if (this.mMapConfig != null) {
            MapData.setLoadedMapId(this.mMapConfig.id);
        }

        setContentView(R.layout.activity_gismap);
        this.setTitle(GenericUtility.getString("Map View"));
        UIUtility.setActionBarProp(this,true);

        // A missing extra reads as false, so a plain launch gets the navigation drawer and a
        // launch from a work order or equipment panel does not.
        isFromEQIP  =  this.getIntent().getBooleanExtra("isFromWOEQIP",false);
        this.mISFromEQUIP = isFromEQIP;
        if(!this.mISFromEQUIP){
            super.setupDrawer();
        }

        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                 setContainerSize();
            }
        };

        // Layout is measured after the onCreate method is ended.Need to register listener to get the correct measurements.
        LinearLayout outerContainer = (LinearLayout) this.findViewById(R.id.llouterContainer);
        // Without this listener setContainerSize would read sizes before the first layout;
        // registering on the outer container makes it run once measurements exist.
        outerContainer.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);

        //Validate ArcGIS Credentials and show any authentication error
        String errorMsg = GISHelper.getAuthErrorIfExists();
        // The alert only appears for a non-empty message, and the GISMAPS checks below still run
        // either way.
        if(!GenericUtility.isEmptyString(errorMsg)) {
            DialogUtility.showAlertDialog(this, errorMsg, GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
        }

        //"GISMaps" setting
        // "ORGANIZATION","DEPARTMENT","ONDEMAND"
        String gisMapsSetting = GenericUtility.getInstallParameterValue("GISMAPS");

        //If no setting, do nothing
        if(!GenericUtility.isEmptyString(gisMapsSetting)){
            // Case-insensitive match, so "department" counts too; any other non-empty value, such
            // as ONDEMAND, takes the else branch.
            Boolean isPersistedPerDeptOrOrg = GenericUtility.isStringEqualIgnoreCase(gisMapsSetting, "DEPARTMENT") || GenericUtility.isStringEqualIgnoreCase(gisMapsSetting, "ORGANIZATION");

            // The user is prompted when the configuration is null, has no id, or is offline with
            // no geodatabase path, and only if at least one saved configuration exists to pick
            // from; with none saved, nothing is shown.
            if (isPersistedPerDeptOrOrg) {
                //Check if this configuration exists in the database
                if ((this.mMapConfig == null|| GenericUtility.isEmptyString(this.mMapConfig.id) || (GenericUtility.isEmptyString(this.mMapConfig.geodatabaseDestinationPath) && this.mMapConfig.isOffline)) &&
                        GISSettingsManager.getSavedSettings().mapConfigurations != null &&
                        GISSettingsManager.getSavedSettings().mapConfigurations.size() > 0) {
                    // Not cancelable, so the only way out is OK, which opens
                    // GISMapConfigurationSelectionDialog through the fragment manager.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(GenericUtility.getString("A default map could not be found. Select a map to continue."));
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            GenericUtility.getString("OK"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Create an instance of the dialog fragment and show it
                                    FragmentManager manager = GISMapActivity.this.getFragmentManager();
                                    GISMapConfigurationSelectionDialog dialogBox = new GISMapConfigurationSelectionDialog();

                                    dialogBox.show(manager, "");
                                }
                            });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }

            //This is for the non personal case
            else {
                // A missing configuration, or an offline one with an empty geodatabase path, shows
                // stored sync errors first; for example lastSyncErrors "timeout" shows an alert
                // box with that text, and only with no stored errors does the map fragment get the
                // "No map files exist" overlay.
                if(this.mMapConfig == null || (GenericUtility.isEmptyString(this.mMapConfig.geodatabaseDestinationPath) && this.mMapConfig.isOffline)) {

                    if(this.mMapConfig != null && !GenericUtility.isEmptyString(this.mMapConfig.lastSyncErrors)){
                        Utility.showAlertBox(this.mMapConfig.lastSyncErrors);
                    } else {
                        GISMapFragment fg = (GISMapFragment) getFragmentManager().findFragmentById(R.id.mapFragment);
                        fg.showMapProtectedOverlay("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again");
                   }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Resets ArcGIS trust of all certificate signers to false every time the activity resumes.
        AuthenticationManager.setTrustAllSigners(false);
        GISMapFragment fg = (GISMapFragment) getFragmentManager().findFragmentById(R.id.mapFragment);
        // The reload runs at most once per activity instance, because mIsWOListReload is set
        // before getAllWorkOrders and is not cleared in this class. It also needs the map
        // fragment's data controller and MapData.mWorkOrders to be non-null. For example, with
        // mWorkorderCount 0 and three cached work orders it reloads, and with an empty list it
        // does nothing and leaves the flag false.
        if (!this.mIsWOListReload) {
            if (fg.mGISDataController != null) {
                if (MapData.mWorkOrders != null) {
                    int workOderCount1 = 0;
                    workOderCount1 = MapData.mWorkOrders.size();
                    if (this.mWorkorderCount != workOderCount1) {
                        this.mIsWOListReload = true;
                        fg.mGISDataController.getAllWorkOrders();
                    }

                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the container layout for the new orientation, since the layout listener alone
        // covers layout passes.
        setContainerSize();
    }

    /**
     * Resize the containers based on the user device.
     * General approach is to calculate screen size and device orientation and based on that resize the layout
     */
    public void setContainerSize() {
        // Screen size in pixels from the default display; only its height is used, in the
        // phone-portrait branch.
        Display display = getWindowManager().getDefaultDisplay();
        android.graphics.Point outSize = new android.graphics.Point();
        display.getSize(outSize);

        WindowManager.LayoutParams params = this.getWindow().getAttributes();

        int orientation = this.getResources().getConfiguration().orientation;

        LinearLayout outerContainer = (LinearLayout) this.findViewById(R.id.llouterContainer);
        DrawerLayout.LayoutParams outerParams = (DrawerLayout.LayoutParams) outerContainer.getLayoutParams();

        LinearLayout mapContainer = (LinearLayout) this.findViewById(R.id.llmapContainer);
        LinearLayout.LayoutParams mapParams = (LinearLayout.LayoutParams) mapContainer.getLayoutParams();

        LinearLayout infoContainer = (LinearLayout) this.findViewById(R.id.llinfoContainer);
        LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) infoContainer.getLayoutParams();

        // A phone in portrait stacks the map above the info container, while a tablet in any
        // orientation or a phone in landscape places them side by side.
        if (orientation == Configuration.ORIENTATION_PORTRAIT && Flags.ISPHONEAPP) {
            // The info height is 45% of the screen height minus 200 pixels; for a 1920 px tall
            // screen that is 864 - 200 = 664 px.
            int infoContainerHeightinPixels = (int) (outSize.y * .45f) - 200;

            //MapContainer
            mapParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Height 0 with a weight makes the map, as the only weighted child, take all the
            // vertical space the fixed-height info container leaves.
            mapParams.height = 0;
            mapParams.weight = .5f;

            //Containers
            infoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            infoParams.height = infoContainerHeightinPixels;
            mapParams.weight = .5f;

            //Orientation
            outerContainer.setOrientation(LinearLayout.VERTICAL);
        } else {
            //MapContainer
            mapParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Width 0 with weight 1 gives the map whatever width remains beside the info
            // container; on a tablet at density 2 the info container takes 350 dp = 700 px.
            mapParams.width = 0;
            mapParams.weight = 1f;

            //Container
            if (Flags.ISPHONEAPP) {
                infoParams.width = (int) GenericUtility.convertDpToPixel(mInfoContainerPhoneWidth, this);
            } else {
                infoParams.width = (int) GenericUtility.convertDpToPixel(mInfoContainerTabletWidth, this);
            }
            infoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            outerContainer.setOrientation(LinearLayout.HORIZONTAL);
        }

        // Keeps the soft keyboard hidden whenever the containers are resized.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return;
    }

    @SuppressWarnings("unused")
    public void MapConfigSelected(NotificationData data) {
        // The chosen configuration id arrives in userInfo under "MAPCONFIGURATIONID" and is added
        // to the launching intent; the activity then finishes and restarts with that intent, so
        // onCreate rebuilds the map for the new configuration.
        String mapConfigurationId = (String) data.userInfo.get("MAPCONFIGURATIONID");

        //Apply it all over again....refresh
        ArrayList<CharSequence> gisItemIds = this.getIntent().getCharSequenceArrayListExtra("GISOBJID");
        Boolean isFromWOEQUIP = this.getIntent().getBooleanExtra("isFromWOEQUIP", false);
        Intent mapIntent = getIntent();
        mapIntent.putExtra("MAPCONFIGURATIONID",mapConfigurationId);
        finish();
        startActivity(mapIntent);
    }

    @SuppressWarnings("unused")
    /**
     * Close the WO List dialog for Phone and Tablets
     */
    public void CloseWOList(NotificationData data) {
        //check to see if this has been composed
        LinearLayout infoLayout = (LinearLayout) this.findViewById(R.id.llinfoContainer);

        // Acts only while the container is visible, hiding it and removing whatever fragment
        // occupies it, list or map menu; mGISWOlistFragment itself is left set.
        if(infoLayout.getVisibility() == View.VISIBLE){
            infoLayout.setVisibility(View.GONE);
            FragmentManager fm = getFragmentManager();
            GISBaseFragment fragment = (GISBaseFragment) (fm.findFragmentById(R.id.llinfoContainer));
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

    /**
     * Remove the work order list fragment
     */
    @SuppressWarnings("unused")
    public void ClearWOList(NotificationData data) {
        // Removes only the tracked list fragment and forgets it, and the container's visibility is
        // left unchanged.
        if (this.mGISWOlistFragment != null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.remove(this.mGISWOlistFragment);
            ft.commit();
            mGISWOlistFragment = null;
        }
    }

    /**
     * Handle if user selects the Workorder/Equipment to search for the locations and other operations
     */
    @SuppressWarnings("unused")
    public void OpenWOList(NotificationData data) {

        //Menu is hidden. Don't do anything
        if (!this.mMenuVisible){
            return;
        }

        LinearLayout infoContainer = (LinearLayout) this.findViewById(R.id.llinfoContainer);

        FragmentManager fm = this.getFragmentManager();
        GISBaseFragment fragment = (GISBaseFragment)(fm.findFragmentById(R.id.llinfoContainer));
        Boolean canRemove = false;
        int defaultWidth = (int)GenericUtility.convertDpToPixel(mInfoContainerTabletWidth, this);

        String gisObjId = null;
        String isDrawCircle = null;
        // With userInfo, the equipment code and draw-circle flag come from it; without it, the
        // current GISDataController search text is used, and canRemove marks that an open list
        // should close instead of reopening.
        if(data.userInfo != null){
            gisObjId = (String)data.userInfo.get("EQUIPCODE");
            isDrawCircle = (String)data.userInfo.get("ISDRAWCIRCLE");
        } else {
            if (!GenericUtility.isStringBlank(GISDataController.mSearchText)) {
                canRemove = true;
                gisObjId = GISDataController.mSearchText;
            }
        }

        // A draw-circle request while the list is open only refreshes the existing list, which
        // requires the fragment in the container to be a GISWOListFragment.
        if (GenericUtility.isStringEqual(isDrawCircle, "true") && infoContainer.getVisibility() == View.VISIBLE) {
            ((GISWOListFragment)fragment).getWOList();
            return;
        } else if (infoContainer.getVisibility() == View.VISIBLE && (GenericUtility.isEmptyString(gisObjId)||canRemove)){
            //close List Container
            infoContainer.setVisibility(View.GONE);
            // Reached when the container is open and there is either no object id or only search
            // text, so the call acts as a close toggle.
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
            return;
        }  else if (GenericUtility.isStringEqual(isDrawCircle, "true") && infoContainer.getVisibility() != View.VISIBLE) {
            //Trigger only the box draw event
            infoContainer.setVisibility(View.GONE);
            // A draw-circle request while the list is closed leaves the container hidden and adds
            // no fragment.
            return;
        } else {
            // An open container that reaches this branch has a real equipment id, so its fragment
            // is removed first and the new list replaces it; a closed container just opens.
            if(!GenericUtility.isEmptyString(gisObjId) && infoContainer.getVisibility() == View.VISIBLE){
                infoContainer.setVisibility(View.GONE);
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }

            //open List Container
            infoContainer.setVisibility(View.VISIBLE);
        }

        GISMapFragment mapGIS = ((GISMapFragment)(fm.findFragmentById(R.id.mapFragment)));

        FragmentTransaction ft = fm.beginTransaction();
        Boolean isAssigned = true;
        Boolean clearSearchTxt = false;

        // The previous list's assigned or unassigned choice carries over to the new fragment, and
        // the first list defaults to true.
        if (this.mGISWOlistFragment != null) {
            isAssigned = this.mGISWOlistFragment.mIsAssigned;
        }

        // The search text is cleared only when the first list opens without userInfo; for example,
        // a search-text open with no tracked fragment sets mClearSearchText to true.
        if (this.mGISWOlistFragment == null && data.userInfo == null) {
            clearSearchTxt = true;
        }

        this.mGISWOlistFragment = new GISWOListFragment();
        this.mGISWOlistFragment.mIsAssigned = isAssigned;
        this.mGISWOlistFragment.mClearSearchText = clearSearchTxt;
        this.mGISWOlistFragment.mGISObjId = gisObjId;
        // The map fragment becomes the list's observer, so list actions reach the map.
        this.mGISWOlistFragment.mObserver = mapGIS;

        // Uses add rather than replace, relying on the branches above having emptied the
        // container.
        ft.add(R.id.llinfoContainer, this.mGISWOlistFragment);
        ft.commit();
    }


    @SuppressWarnings("unused")
    public Boolean isWOListVisibile(){
        // True whenever the info container is visible, even when it holds the map menu rather than
        // the work order list.
        Boolean isVisible = false;
        LinearLayout infoContainer = (LinearLayout) this.findViewById(R.id.llinfoContainer);
        if(infoContainer.getVisibility() == View.VISIBLE){
            isVisible = true;
        }

        return isVisible;
    }

    /**
     * When false, mapMenuList and OpenWOList return without changes and the menu item is hidden;
     * it starts true.
     */
    private boolean mMenuVisible = true;
    public void mapMenuList(){

        LinearLayout llMapLayout = (LinearLayout) this.findViewById(R.id.llMapOverlayout);
        // Does nothing while the map overlay layout is visible.
        if (llMapLayout.getVisibility() == View.VISIBLE){
            return;

        }

        //Menu is hidden. Don't do anything
        if (!this.mMenuVisible){
            return;
        }

        LinearLayout infoContainer = (LinearLayout) this.findViewById(R.id.llinfoContainer);

        FragmentManager fm = this.getFragmentManager();
        GISBaseFragment fragment = (GISBaseFragment)(fm.findFragmentById(R.id.llinfoContainer));

        // Acts as a toggle: an open container, holding either fragment, is closed and the map menu
        // is not shown.
        if(infoContainer.getVisibility() == View.VISIBLE){
            infoContainer.setVisibility(View.GONE);
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
            return;
        }

        //open List Container
        infoContainer.setVisibility(View.VISIBLE);
        GISMapFragment mapGIS = ((GISMapFragment)(fm.findFragmentById(R.id.mapFragment)));

        FragmentTransaction ft = fm.beginTransaction();
        // A new menu fragment is created each time the menu opens and is wired to the map fragment
        // as its observer.
        GISMapMenuFragment mapMenuList = new GISMapMenuFragment();
        mapMenuList.mObserver = mapGIS;

        ft.add(R.id.llinfoContainer, mapMenuList);
        ft.commit();
    }

    @SuppressWarnings("unused")
    public void ShowValidationError(NotificationData data) {
        // Expects a "ValidationError" string in userInfo and shows it through
        // Utility.currentActivity, which may be an activity other than this one.
        String message = (String) data.userInfo.get("ValidationError");
        Utility.currentActivity.showAlertBox(message);
    }

    public void showHideMenu(boolean visibilityFlag){
        // The flag is stored even before the menu exists, and onCreateOptionsMenu applies it
        // later.
        this.mMenuVisible = visibilityFlag;
        if (mSearchItem != null){
            mSearchItem.setVisible(visibilityFlag);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.getApp().touch();
        if (item.getItemId() == android.R.id.home) {
            // Home from a work order or equipment launch cleans up the map fragment and finishes;
            // otherwise the base class handles home.
            if (this.mISFromEQUIP) {
                GISMapFragment fg = (GISMapFragment) getFragmentManager().findFragmentById(R.id.mapFragment);
                fg.cleanup();
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
