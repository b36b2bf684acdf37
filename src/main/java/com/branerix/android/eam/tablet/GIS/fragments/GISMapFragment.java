package com.branerix.android.eam.tablet.GIS.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.Geodatabase;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.enumcls.GISAuthenticationMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.GISAdvancedSearchDialog;
import com.branerix.android.eam.tablet.GIS.GISFeatureSelectionDialog;
import com.branerix.android.eam.tablet.GIS.activity.GISMapActivity;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.controls.RangeSlider;
import com.branerix.android.eam.tablet.GIS.controls.SearchBar;
import com.branerix.android.eam.tablet.GIS.controls.SketchLayerToolbar;
import com.branerix.android.eam.tablet.GIS.controls.VerticalSliderLinearLayout;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.model.PendingEditsLogItem;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorization;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISGPSHelper;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLocationService;
import com.branerix.android.eam.tablet.GIS.util.GISService;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.GIS.util.GISSketchEditor;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.AutoSync;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Map screen fragment. It receives GPS provider changes, authorization, service and credential
 * dialog callbacks, and drives the map view, the location display and the work order list.
 */
public class GISMapFragment extends GISBaseFragment  implements IOnCompleteGpsLocationReceiver, RecordViewInputHandler, GISAuthorizationDelegate, GISServiceDelegate, GISUserCredentialDialog.OnClickHandler{
    private static final String BROADCAST_ACTION = "android.location.PROVIDERS_CHANGED";
    private MapView mMapView;
    private ImageButton mWOListBtn, mFindMyLocation, mResetBtn, mAdvancedSearchButton, mAddFeature, mAlertBtn;
    private Envelope mInitialViewPoint;
    private Boolean mIsHidePin = false, mIsWorkorderPinVisible = false, mShowScopeAlert = true, mIsGPSEnabled = false, mIsLocModeEnabled = false,  mIsCurrentLocInScope = true, mIsHighLightEquipment = false, mIsFromWOEquipment = false, mIsUpdateMapBoundLocked = true, mIsFeatureUpdateMode = false, mBasemapServerConnected = true, mFeatureServerConnected = true, mIsFeatureServerAuthentication = false, mIsLoadedOnResume = false;
    public Boolean mIsPortalReloaded = false;
    private final List<Geometry> mGeometries = new ArrayList<>();
    private SearchView mSearchView;
    private RadioButton mGISFeatureAttribute, mEAMEquipmentAttribute;
    private LinearLayout mMapSearchll, mllTopSketchLayer, mSegmentforCallouts, mWarningLayout, mCompleteLayout;
    private FeatureLayer mFeatureLayer;
    private View mDivider;
    private Callout mCallout;
    private LinearLayout mCalloutLayout;
    private Point mClickPoint;
    private GraphicsOverlay mLocationPinLayer, mEquipmentRadiusPinLayer, mWorkOrderPinLayer, mSequencePinLayer, mLinearFeatureSelectionLayer, mAddressPinLayer;
    private SearchBar mSearchBar;
    public GraphicsOverlay mRadiusFilterGraphicsOverlay, mRadiusFindMyLocationGraphicsOverlay;
    private ArcGISFeature mSelectedArcGISFeature;
    private LocationManager mLocationManager;
    private GISLocationService mGISLocationService;
    private Timer mTimer;
    private TimerTask mTimertask;
    private GISMapConfiguration mMapConfig;
    private GISFeatureSelectionDialog mFeatureSelectDialog;
    private GISAdvancedSearchDialog mAdvancedSearchDialog;
    private BroadcastReceiver mReceiver;
    private List<Integer> mEquipmentLoadLayerIds, mFeaturePopulationLayerIds = new ArrayList<>();
    private Button mAdjustHighLight;
    private SketchLayerToolbar mSketchLayerToolbar;
    private Layer mConnectedBaseLayerLoading;
    private LoadFilesIndicator mLoadFilesIndicator;
    private ArrayList<PendingEditsLogItem> mPendingEdits;
    private GISSketchEditor mSketchEditor;
    private VerticalSliderLinearLayout mVerticalSliderLinearLayout;
    private String mGISObjectID, mAutoSyncError;
    private BigDecimal mSliderMax, mSliderMin;
    private FeatureTable mSelectedFeatureTable;
    public GISWOListFragment mWoListObserver;
    private ArrayList<String> mGISObjID;
    private final HashMap<String, Boolean> mFeatureLayerInfo = new HashMap<>();
    public GISDataController mGISDataController;
    private GISService mGISService;
    private int mAddPinRequestCount = 0, mPinAddedActualCount = 0;
    private int mFeatureTableSize = 0;
    private int mFeatureTableCount = 0;
    private Geodatabase mGeodatabase = null;
    private int mQueriedLayers = 0;
    private Viewpoint mLastValidViewPoint;
    private RangeSlider<Double> vRangeSlider;
    private List<ServiceFeatureTable> mServiceTablesLoading = new ArrayList<>();
    private GISAuthenticationMode mAuthenticationMode = GISAuthenticationMode.Local;

    public enum NotificationMethod {
        OpenWOList,
        CloseWOList,
        ClearWOList,
        FeatureLayerUpdates,
        MapZoomEquipment,
        ShowValidationError,
        MapRefresh,
        showPendingLog,
        RefreshWoList,
        showErrorLog,
        clearMapFiles,
        MapConfigSelected
    }

    private enum LoadFilesIndicator{
        Red,
        Green,
        Yellow

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_gismap, container, false);

        // Clearing the map data here makes the next onStart see MapData.hasData() as false, so a
        // freshly created view loads the map files whenever a configuration id is present.
        MapData.clearData();
        mMapConfig = GISSettingsManager.getCurrentMapConfig();
        mMapView = view.findViewById(R.id.mapView);

        TextView mTextView = view.findViewById(R.id.tvSketchInstructionLabel);
        mTextView.setText(GenericUtility.getString("Tap on map to select location of the feature"));
        mContainerActivity = (EAMBaseActivity)getActivity();
        mIsUpdateMapBoundLocked = true;

        return view;
    }

    /**
     * True only when the location service exists, its display is running and GPS mode is on.
     */
    public boolean isGPSLocationEnabled(){
        if (mGISLocationService != null && mGISLocationService.isLocationDisplayStarted()) {
            if(mGISLocationService.isLocationDisplayStarted() && mIsGPSEnabled){
                return true;
            }
        }
        return false;
    }

    /**
     * Calls mGISLocationService without a null check, so it may only be called once the location
     * service is assigned.
     */
    public boolean isManualLocEnabled(){
        if(mGISLocationService.isLocationDisplayStarted() && mClickPoint != null){
            return true;
        }
        return false;
    }

    public com.esri.arcgisruntime.geometry.Point getCurrentManualLocation(){
        if (mGISLocationService != null) {
            if(mGISLocationService.getLocation() != null){
                return mGISLocationService.getLocation();
            }
        }

        return null;
    }

    /**
     * Returns the first graphic of the linear selection layer, or null when that layer is empty.
     */
    public Graphic getEquipmentHighlightGraphic(){
        if(mLinearFeatureSelectionLayer.getGraphics().size() > 0){
            return (Graphic)mLinearFeatureSelectionLayer.getGraphics().get(0);
        }
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setBroadCastReceiver();

        setLocationManager();

        mIsUpdateMapBoundLocked = true;
    }

    private void setBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        // The receiver reports provider changes back to this fragment. It is registered on the
        // activity and must be unregistered there in onDestroy.
        mReceiver = new GpsLocationReceiver();
        ((GpsLocationReceiver)mReceiver).mCompleteListener = this;
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @SuppressLint("MissingPermission")
    private void setLocationManager() {
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        final LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                if(mSketchEditor != null){
                    mSketchEditor.mLocation = location;
                }

                com.esri.arcgisruntime.geometry.Point pointInMapSpatialRef = null;
                if (mGISLocationService != null) {
                    // While the radius seek bar is shown, location updates are ignored, so the
                    // radius circle stays centred on the point it was drawn from.
                    if(!(mVerticalSliderLinearLayout != null && mVerticalSliderLinearLayout.getVisibility() == View.VISIBLE)) {
                        pointInMapSpatialRef = GISGPSHelper.getPointInMapSpatialRef(location, mMapView);
                        if(mInitialViewPoint != null && pointInMapSpatialRef != null) {
                            // Project the initial extent into the map's spatial reference first,
                            // because the containment test compares geometries in the same
                            // reference as the projected GPS point.
                            Geometry mapViewExtent = GeometryEngine.project(mInitialViewPoint, mMapView.getSpatialReference());
                            mIsCurrentLocInScope = GeometryEngine.contains(mapViewExtent, pointInMapSpatialRef);
                        }

                        Boolean isServiceCalled = false;
                        if (mGISLocationService != null) {
                            isServiceCalled = mGISLocationService.isLocationDisplayStarted();
                        }
                        // The manual location is replaced only when the fix could be converted to
                        // the map's spatial reference; otherwise the previous point is kept.
                        if (pointInMapSpatialRef != null)
                            mGISLocationService.setManualLoc(pointInMapSpatialRef);
                        if (isServiceCalled && getActivity() != null) {
                            setGPSParameters(); //for find my location
                            mGISLocationService.locationDisplayStartAsync();

                            mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_gps_blue));
                            // The out-of-scope alert is shown once; it is re-armed only after a
                            // fix lands back inside the initial extent, so a device outside the
                            // extent is not alerted on every update.
                            if (mIsCurrentLocInScope) {
                                mShowScopeAlert = true;
                            }
                            if (mShowScopeAlert) {
                                isCurLocInScope();
                                mShowScopeAlert = false;
                            }
                        }
                    }
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        // GPS updates are requested only while that provider is enabled; network updates are
        // always requested. A minimum time and distance of 0 deliver every update.
        if(GISGPSHelper.isGPSEnable(mLocationManager)) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
    }

    private void setIamHereMapextenet(com.esri.arcgisruntime.geometry.Point point) {

        // A NaN or zero XMin is treated as no real fix. The view moves only when the point lies
        // within the initial extent.
        if(point != null && !Double.isNaN(point.getExtent().getXMin()) && (point.getExtent().getXMin()!=0) && mIsCurrentLocInScope){
            Viewpoint vpoint = getViewPoint(point);
            mMapView.setViewpointAsync(vpoint);
        }
    }

    /**
     * Builds a square 1300 map units from the point on each side. For a point at (5000, 8000) the
     * envelope is (3700, 6700) to (6300, 9300). The units are those of the map's spatial
     * reference.
     */
    private Viewpoint getViewPoint(com.esri.arcgisruntime.geometry.Point pointM) {
        double bufferInMapUnits = 1300;
        double xmin = pointM.getX() - bufferInMapUnits;
        double ymin = pointM.getY() - bufferInMapUnits;
        double xmax = pointM.getX() + bufferInMapUnits;
        double ymax = pointM.getY() + bufferInMapUnits;
        Envelope env = new Envelope(xmin, ymin, xmax, ymax, mMapView.getSpatialReference());
        return  new Viewpoint(env);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this fragment from AutoSync so that sync does not call back into a destroyed
        // fragment.
        AutoSync autoSync = Utility.currentActivity.mAutoSync;
        if(autoSync != null)
            autoSync.setGISMapFragment(null);

        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }

        // Both the timer and its task are cancelled and dropped, so no scheduled work runs after
        // destruction.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (mTimertask != null) {
            mTimertask.cancel();
            mTimertask = null;
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // One onStart is skipped after a load done on resume. The flag is cleared so the following
        // start runs normally.
        if(mIsLoadedOnResume){
            mIsLoadedOnResume = false;
            return;
        }

        mIsUpdateMapBoundLocked = true;
        GISAuthorization authChecker = new GISAuthorization();
        // Without GIS authorization the map is replaced by the protected overlay and nothing else
        // is loaded.
        if(!authChecker.authorized()){
            showMapProtectedOverlay("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again");
            return;
        }

        // With data already loaded, or with no usable configuration, the map is reused: every
        // overlay is emptied and only the work orders are fetched again. Otherwise the progress
        // indicator is shown and the map is built from scratch.
        boolean loadMapFiles = !MapData.hasData();
        mGISDataController = new GISDataController();
        mGISDataController.observer = this;
        mGISDataController.setContext(getActivity());

        if(GISHelper.isGISOAuthLogin())
            GISHelper.loadGISOAuthConfig();

        if(!loadMapFiles || mMapConfig == null || GenericUtility.isEmptyString(mMapConfig.id))
        {
            for (GraphicsOverlay graphicOverlay : mMapView.getGraphicsOverlays()) {
                graphicOverlay.getGraphics().clear();
            }
            mGISDataController.getAllWorkOrders();
        }else{
            mContainerActivity.showHideProgress(true);
            initMap();
        }
    }

    /**
     * Hides the map and shows the overlay. An empty message leaves the alert box hidden; otherwise
     * the text is passed through GenericUtility.getString.
     */
    public void showMapProtectedOverlay(String message){
        mMapView.setVisibility(View.GONE);
        LinearLayout mapOverlay = getView().findViewById(R.id.llMapOverlayout);
        mapOverlay.setVisibility(View.VISIBLE);

        if(!GenericUtility.isEmptyString(message)){
            LinearLayout alertMessageLayout = getView().findViewById(R.id.llAlertMessagelayout);
            alertMessageLayout.setVisibility(View.VISIBLE);
            TextView alertMessageTextView = alertMessageLayout.findViewById(R.id.tvAlertMessageTextView);
            alertMessageTextView.setText(GenericUtility.getString(message));
        }
    }

    /**
     * Returns the map to its unfiltered state. Overlays, location display, seek bar, highlight
     * controls, search and callout are cleared, and then all work orders are fetched again.
     */
    private void resetMapFilters(boolean checkAttribute) {
        for (GraphicsOverlay graphicOverlay : mMapView.getGraphicsOverlays()) {
            graphicOverlay.getGraphics().clear();
        }
        mGISLocationService.locationDisplayStop();
        if (mVerticalSliderLinearLayout.getVisibility() == View.VISIBLE) {
            setVisibilitySeekBar(false);
        }

        if (mAdjustHighLight.getVisibility() == View.VISIBLE) {
            mAdjustHighLight.setVisibility(View.GONE);
        }
        LinearLayout mAdjustHighLightLayout = getView().findViewById(R.id.llAdjustHighlight);
        if (mAdjustHighLightLayout.getVisibility() == View.VISIBLE) {
            mAdjustHighLightLayout.setVisibility(View.GONE);
        }
        // These are two separate checks. The search view is collapsed when open, and the search
        // bar is reset whenever one exists.
        if (!mSearchView.isIconified()) {
            mSearchView.setIconified(true);
        }if(mSearchBar != null) {
            mSearchView.clearFocus();
            mSearchBar.resetSearchSegement();
        }

        if(mCallout.isShowing()){
            mCallout.dismiss();
        }

        mClickPoint = null;
        mSelectedArcGISFeature = null;

        mIsUpdateMapBoundLocked = true;
        mGISDataController.getAllWorkOrders();

        ((GISMapActivity) getActivity()).mGISWOlistFragment = null;
        GISHelper.clearAllSelections(mMapView.getMap().getOperationalLayers());
        notifyContainer(null, NotificationMethod.CloseWOList);
        notifyContainer(null, NotificationMethod.ClearWOList);
    }

    public GISMapConfiguration getMapConfig(){
        return mMapConfig;
    }

    public MapView getMapView(){
        return mMapView;
    }

    @SuppressLint("MissingPermission")
    private com.esri.arcgisruntime.geometry.Point getLastKnowLocation() {
        Location locGPSNE = null;
        Location locNetNE = null;
        // The LocationManager is asked when GPS mode is on, or when the location display has no
        // point or a Y of exactly 0. Otherwise the display's own map location is returned.
        if (mIsGPSEnabled || mMapView.getLocationDisplay().getMapLocation() == null || mMapView.getLocationDisplay().getMapLocation().getY() == 0) {
            if(GISGPSHelper.isGPSEnable(mLocationManager))
                locGPSNE = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The network provider is queried only when GPS gave no last-known fix, so GPS always
            // wins when both exist. Null is returned when neither provider has a fix.
            if (locGPSNE == null) {
                if(GISGPSHelper.isNetworkEnable(mLocationManager))
                    locNetNE = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (locGPSNE != null)
                return GISGPSHelper.getPointInMapSpatialRef(locGPSNE, mMapView);
            else if (locNetNE != null)
                return GISGPSHelper.getPointInMapSpatialRef(locNetNE, mMapView);
            else
                return null;
        }
        else {
            return mMapView.getLocationDisplay().getMapLocation();
        }
    }

    /**
     * handles the toggle of location mode
     * @param isCalledFromContainer
     * when true, the seek bar is left as it is
     */
    private void toggleLocationMode(Boolean isCalledFromContainer) {
        // In GPS mode this toggles the location display. Starting it zooms to the last known point
        // and keeps it running only if that point is in scope. Stopping it zooms back to the
        // combined envelope of mGeometries.
        if (mIsGPSEnabled) {
            if (!mGISLocationService.isLocationDisplayStarted()) {
                mShowScopeAlert = true;
                com.esri.arcgisruntime.geometry.Point pntPrj = getLastKnowLocation();
                mGISLocationService.setManualLoc(pntPrj);
                mGISLocationService.locationDisplayStartAsync();

                setIamHereMapextenet(pntPrj);
                if (isCurLocInScope()) {
                    mIsLocModeEnabled = true;
                    mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_gps_blue));
                } else {
                    mIsLocModeEnabled = false;
                    mGISLocationService.locationDisplayStop();
                    mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_gps));
                }
            }
            else {
                mIsLocModeEnabled = false;
                mGISLocationService.locationDisplayStop();
                GISHelper.zoomToUnifiedGMEnvelope(mMapView, mGeometries);
                mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_gps));
            }
        }
        else {
            // Without GPS, the manual person mode is switched on and any running location display
            // is stopped.
            if (!mIsLocModeEnabled) {
                mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_person_blue));
                mIsLocModeEnabled = true;
            }
            if (mGISLocationService.isLocationDisplayStarted()) {
                mGISLocationService.locationDisplayStop();
            }
        }
        // The seek bar is hidden only when the call does not come from the container and the
        // display is no longer running.
        if (!isCalledFromContainer) {
            if (!mGISLocationService.isLocationDisplayStarted()) {
                setVisibilitySeekBar(false);
            }
        }
        // The find-my-location circle is removed on every path, whichever mode results.
        mGISLocationService.removeFindMyLocationCircle();
    }

    /**
     * shows or hides the seek bar
     */
    private void setVisibilitySeekBar(Boolean isVisible) {
        // mSeekBarVisible follows the layout's visibility. Hiding the seek bar also removes the
        // circle and resets the pin graphic.
        if (isVisible) {
            mVerticalSliderLinearLayout.setVisibility(View.VISIBLE);
            mGISLocationService.mSeekBarVisible = true;
            mGISLocationService.drawCircle(true);
        } else {
            mGISLocationService.mSeekBarVisible = false;
            mVerticalSliderLinearLayout.setVisibility(View.GONE);
            mGISLocationService.removeFindMyLocationCircle();
            mGISLocationService.resetPinGraphic();
        }
    }
}
