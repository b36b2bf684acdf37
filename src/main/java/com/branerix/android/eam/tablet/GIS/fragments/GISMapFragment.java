/*
 * Displays the asset map in an ArcGIS MapView: a basemap, one feature layer per configured layer,
 * work-order pins, search highlights, location circles and feature edits. Loading is a chain of
 * callbacks: onStart to initMap to a basemap loader to loadEquipmentFeatureData, then per layer an
 * equipment query, parseGISEquipmentData filling the static MapData store, and batched geometry
 * queries, ending in handleEquipmentFeatureLoadComplete and featureLayersLoaded. A failed online
 * load steps mAuthenticationMode from Local or Invalid to Token to UserLogin and re-enters the
 * loader. A tap identifies overlays, then layers, before selectedFeatures chooses a callout, a
 * selection or a dialog.
 */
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
import com.branerix.android.eam.tablet.GIS.model.GISAttribute;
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.RelativeLayout;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.VectorTileCache;
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfo;
import com.branerix.android.eam.tablet.GIS.model.GISLayerVisibility;
import com.branerix.android.eam.tablet.GIS.model.MapDataItem;
import java.util.concurrent.ExecutionException;
import android.graphics.Color;
import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.data.GeodatabaseFeatureTable;
import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import java.util.Locale;
import android.os.Handler;
import com.esri.arcgisruntime.layers.LegendInfo;
import com.esri.arcgisruntime.symbology.Symbol;
import android.util.Log;
import android.view.MotionEvent;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.IdentifyLayerResult;
import com.esri.arcgisruntime.mapping.view.ViewpointChangedEvent;
import com.esri.arcgisruntime.mapping.view.ViewpointChangedListener;
import com.branerix.android.eam.common.model.R5OBJECTS;
import android.app.FragmentManager;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.LicenseLevel;
import com.esri.arcgisruntime.data.Field;
import com.esri.arcgisruntime.geometry.ProximityResult;
import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.GISAttributeCallout;
import com.branerix.android.eam.tablet.GIS.GISEquipmentCallout;
import com.branerix.android.eam.tablet.GIS.GISLocationCallout;
import com.branerix.android.eam.tablet.GIS.activity.GISEditFeatureDialogActivity;
import com.branerix.android.eam.tablet.GIS.util.GISAttributeHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLinearAssetInfoHelper;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import android.widget.Toast;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.tablet.GIS.model.MapDataItemSet;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import java.util.HashSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;
import com.google.gson.Gson;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.tablet.activity.LogInActivity;
import android.content.res.Configuration;
import android.view.Display;
import com.esri.arcgisruntime.geometry.ImmutablePartCollection;
import com.esri.arcgisruntime.geometry.Multipart;
import com.esri.arcgisruntime.geometry.MultipointBuilder;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.tablet.GIS.util.GISFeatureLayerDialog;
import com.esri.arcgisruntime.arcgisservices.IdInfo;
import com.esri.arcgisruntime.security.AuthenticationChallenge;
import com.esri.arcgisruntime.security.AuthenticationChallengeHandler;
import com.esri.arcgisruntime.security.AuthenticationChallengeResponse;
import com.esri.arcgisruntime.security.AuthenticationManager;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.security.UserCredential;

/**
 * Besides the map itself, the fragment takes the GPS receiver's onComplete, LOV results through
 * notifyValueChange, GISAuthorization and GISService results, and the credential dialog's button
 * clicks; each of these feeds back into the load or location flow.
 */
public class GISMapFragment extends GISBaseFragment  implements IOnCompleteGpsLocationReceiver, RecordViewInputHandler, GISAuthorizationDelegate, GISServiceDelegate, GISUserCredentialDialog.OnClickHandler{
    /*******************************
     * Member Variables
     *******************************/
    private static final String BROADCAST_ACTION = "android.location.PROVIDERS_CHANGED";
    //layout controls
    /**
     * gets the view in which map is displayed
     */
    private MapView mMapView;
    /**
     * The toolbar buttons are looked up in featureLayersLoaded, so they stay null until the map
     * has finished loading; hideMapViewButtons checks each one for null, while enableDisable looks
     * them up again itself.
     */
    private ImageButton mWOListBtn, mFindMyLocation, mResetBtn, mAdvancedSearchButton, mAddFeature, mAlertBtn;
    /**
     * Configured map extent in the map's spatial reference, set in
     * handleEquipmentFeatureLoadComplete. Location fixes are tested against it to set
     * mIsCurrentLocInScope, and offline maps use it to decide when a pan has left the allowed
     * area.
     */
    private Envelope mInitialViewPoint;
    // Basemap connectivity state, reported to the user when it changes
    /**
     * mIsLocModeEnabled and mIsGPSEnabled (this class's own field, not an inherited one) are both
     * initialised to false, so both flags start cleared together when the fragment is built.
     */
    private Boolean mIsHidePin = false, mIsWorkorderPinVisible = false, mShowScopeAlert = true, mIsGPSEnabled = false, mIsLocModeEnabled = false,  mIsCurrentLocInScope = true, mIsHighLightEquipment = false, mIsFromWOEquipment = false, mIsUpdateMapBoundLocked = true, mIsFeatureUpdateMode = false, mBasemapServerConnected = true, mFeatureServerConnected = true, mIsFeatureServerAuthentication = false, mIsLoadedOnResume = false;
    /**
     * Guards reloadPortal: while it is true, another OAuth reload attempt goes straight to
     * handleMapServiceError. authorizationSucceeded sets it, and every successful basemap or
     * service-table load clears it again.
     */
    public Boolean mIsPortalReloaded = false;
    //Geometries
    private final List<Geometry> mGeometries = new ArrayList<>();
    private SearchView mSearchView;
    private RadioButton mGISFeatureAttribute, mEAMEquipmentAttribute;
    /**
     * mllTopSketchLayer is only assigned while a new feature is being sketched, and
     * closeFeatureMode sets it back to null. mSegmentforCallouts is only inflated on phones.
     * mWarningLayout and mCompleteLayout are built once in assignCalloutProperties and reused for
     * every callout.
     */
    private LinearLayout mMapSearchll, mllTopSketchLayer, mSegmentforCallouts, mWarningLayout, mCompleteLayout;
    /**
     * Each feature layer that finishes loading overwrites this field, so it ends up holding the
     * last layer loaded. The selection clearing in showSearchCalloutandHighlightPin,
     * adjustLinearFeatureSelectionHighlight and highLightEquipment clears only this one layer.
     */
    private FeatureLayer mFeatureLayer;
    private View mDivider;
    // mCallout
    // CallOut
    private Callout mCallout;
    /**
     * Holds the callout's content views in a fixed order: the equipment callout at index 0 when
     * equipment exists, then the GIS attribute callout. loadDataEquipCallout and
     * loadDataGISCallout remove views by index when refreshing, so this order has to be kept.
     */
    private LinearLayout mCalloutLayout;
    /**
     * Screen pixel of the last map tap; resetMapFilters sets it back to null. The identify calls,
     * manual location mode, isManualLocEnabled and the polygon and polyline callout anchoring in
     * showCallout all read it.
     */
    private Point mClickPoint;
    // map layer objects
    //Map searchResult Layer Var FOR Search bar
    private GraphicsOverlay mLocationPinLayer, mEquipmentRadiusPinLayer, mWorkOrderPinLayer, mSequencePinLayer, mLinearFeatureSelectionLayer, mAddressPinLayer;
    private SearchBar mSearchBar;
    /**
     * Public overlays for the radius filter circle and the find-my-location circle.
     * initGraphicLayer creates them, and setGPSParameters hands the current references to each new
     * GISLocationService.
     */
    public GraphicsOverlay mRadiusFilterGraphicsOverlay, mRadiusFindMyLocationGraphicsOverlay;
    /**
     * Feature behind the open callout or edit. A null value marks add mode: addFeatureMode clears
     * it, enableSketchLayer then shows the new-feature instruction bar, and the geometry-success
     * callbacks open the attribute editor in add mode only while it is still null.
     */
    private ArcGISFeature mSelectedArcGISFeature;
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;
    private GISLocationService mGISLocationService;
    /**
     * Online loads schedule ConnectionCheckTimerTask on this timer. A new load cancels any
     * previous timer first, and onDestroy cancels, purges and drops both the timer and the task.
     */
    private Timer mTimer;
    private TimerTask mTimertask;
    //Instance
    private GISMapConfiguration mMapConfig;
    /**
     * Non-null while a chooser dialog is open. Each tap and DismissFeatureSelectionDialog reset
     * it, and showFeatureDialog opens a new dialog only when it is null.
     */
    private GISFeatureSelectionDialog mFeatureSelectDialog;
    private GISAdvancedSearchDialog mAdvancedSearchDialog;
    private BroadcastReceiver mReceiver;
    /**
     * mEquipmentLoadLayerIds holds the layer ids still waiting for their equipment query, front
     * first, and is assigned when a load begins. mFeaturePopulationLayerIds starts empty and
     * collects the ids of layers whose geometry batches are in flight. Loading is complete only
     * when both lists are empty.
     */
    private List<Integer> mEquipmentLoadLayerIds, mFeaturePopulationLayerIds = new ArrayList<>();
    private Button mAdjustHighLight;
    private SketchLayerToolbar mSketchLayerToolbar;
    /**
     * Base layer that is currently loading in connected mode, read by the timer task so it can
     * cancel a stalled load. It is set just before loadAsync and set back to null in the done
     * listener.
     */
    private Layer mConnectedBaseLayerLoading;
    /**
     * Colour last shown on the offline sync indicator. It is null until showLoadFilesIndicator
     * runs, and until then a tap on the button does nothing.
     */
    private LoadFilesIndicator mLoadFilesIndicator;
    // Pending Edits Log
    private ArrayList<PendingEditsLogItem> mPendingEdits;
    // Sketch Editor
    private GISSketchEditor mSketchEditor;
    //Filter Controller
    private VerticalSliderLinearLayout mVerticalSliderLinearLayout;
    /**
     * mGISObjectID is the GISOBJID of the feature last shown by showCallout; onActivityResult uses
     * it to reload the equipment view. mAutoSyncError keeps the configuration's last sync errors
     * for the red indicator's alert.
     */
    private String mGISObjectID, mAutoSyncError;
    /**
     * From and To values of the adjust-highlight panel, in the equipment's linear unit. The
     * slider, the two text fields, the LOV setters and setSliderValues all write them, and
     * setFromPointValue and setToPointValue keep From no greater than To.
     */
    private BigDecimal mSliderMax, mSliderMin;
    // Holds Selected Feature object on from FeatureInfo Table.
    private FeatureTable mSelectedFeatureTable;
    /**
     * Work-order list fragment handed over through RefreshWoList; addPin tells it to refresh once
     * every requested pin exists.
     */
    public GISWOListFragment mWoListObserver;
    private ArrayList<String> mGISObjID;
    /**
     * Maps each layer name, lowercased with Locale.US, to that layer's enabled flag from the layer
     * configuration. A false entry suppresses callouts for the layer in showCallout and
     * selectedFeatures, and showHideFeatureLayers keeps the map current.
     */
    private final HashMap<String, Boolean> mFeatureLayerInfo = new HashMap<>();
    // Helpers
    public GISDataController mGISDataController;
    private GISService mGISService;
    /**
     * mAddPinRequestCount counts the pin symbol requests made by addPin, and mPinAddedActualCount
     * counts those that have finished. When the two become equal, the work-order list observer is
     * asked to refresh.
     */
    private int mAddPinRequestCount = 0, mPinAddedActualCount = 0;
    /**
     * Pending-edit counters: mFeatureTableSize is the number of geodatabase tables queried and
     * mFeatureTableCount the number that have answered. When they match, the total is saved as
     * PENDING_LOG_SIZE.
     */
    private int mFeatureTableSize = 0;
    private int mFeatureTableCount = 0;
    /**
     * Offline geodatabase, opened lazily from geodatabaseDestinationPath by the first GDB layer
     * load and reused for the rest. setPendingEdits reads its tables, and cleanup closes it.
     */
    private Geodatabase mGeodatabase = null;
    private int mQueriedLayers = 0;
    /**
     * Viewpoint that a viewpoint listener restores on the next camera change and then clears. It
     * is set by setLastValidViewpoint or, for offline maps, when the view centre leaves the
     * configured extent.
     */
    private Viewpoint mLastValidViewPoint;
    /**
     * Range slider of the adjust-highlight panel. It is created the first time the panel opens and
     * added to the range_slider holder; later openings find the holder non-empty and reset the
     * slider through setSliderValues.
     */
    private RangeSlider<Double> vRangeSlider;
    /**
     * Service tables whose loadAsync has not finished yet. Every access locks on the list itself,
     * because ConnectionCheckTimerTask reads it from the timer thread.
     */
    private List<ServiceFeatureTable> mServiceTablesLoading = new ArrayList<>();
    /**
     * Credential stage of the online load. It starts at Local and is advanced by
     * loadMapServiceByMode, didGetGISRestToken and the credential dialog. It is reset to Local
     * after a basemap loads and set to Invalid after a feature layer loads.
     */
    private GISAuthenticationMode mAuthenticationMode = GISAuthenticationMode.Local;

    /**
     * Operations passed to the container through notifyContainer.
     *
     * Tells the container which action a notifyContainer call is asking for.
     *
     * Some constants share names with handler methods in this class, such as FeatureLayerUpdates,
     * ShowValidationError, showPendingLog and showErrorLog.
     */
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

    /**
     * State of the offline sync indicator set by showLoadFilesIndicator: Yellow while a sync is
     * pending, Green when the last sync left no errors, Red otherwise. onClickFilesIndicator shows
     * the error, shows a wait message, or offers a reload, in that order.
     */
    private enum LoadFilesIndicator{
        Red,
        Green,
        Yellow

    }

    /**
     * Inflates the map layout and reads the current map configuration. Nothing is loaded here; the
     * load starts in onStart once the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_gismap, container, false);

        // Empties the static MapData store. onStart then chooses between a full map load and a
        // work-order refresh from MapData.hasData().
        MapData.clearData();
        mMapConfig = GISSettingsManager.getCurrentMapConfig();
        mMapView = view.findViewById(R.id.mapView);

        TextView mTextView = view.findViewById(R.id.tvSketchInstructionLabel);
        mTextView.setText(GenericUtility.getString("Tap on map to select location of the feature"));
        mContainerActivity = (EAMBaseActivity)getActivity();
        // Locked by default so that updateMapBounds does nothing; only didRadiusChanged unlocks
        // it, and only around a single call.
        mIsUpdateMapBoundLocked = true;

        return view;
    }

    /**
     * True only when a location service exists, its display is running, and the GPS provider was
     * on at the last setGPSParameters call.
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
     * True when the location display is running and a map tap has been recorded.
     * mGISLocationService must already exist, which it does once featureLayersLoaded has called
     * setGPSParameters.
     */
    public boolean isManualLocEnabled(){
        if(mGISLocationService.isLocationDisplayStarted() && mClickPoint != null){
            return true;
        }
        return false;
    }

    /**
     * Returns the location service's current point, or null when no service exists or it has no
     * point yet.
     */
    public com.esri.arcgisruntime.geometry.Point getCurrentManualLocation(){
        if (mGISLocationService != null) {
            if(mGISLocationService.getLocation() != null){
                return mGISLocationService.getLocation();
            }
        }

        return null;
    }

    /**
     * adjustLinearFeatureSelectionHighlight clears this overlay before adding its segment, so the
     * overlay holds at most that one highlight graphic. The method returns null when nothing is
     * highlighted.
     */
    public Graphic getEquipmentHighlightGraphic(){
        if(mLinearFeatureSelectionLayer.getGraphics().size() > 0){
            return mLinearFeatureSelectionLayer.getGraphics().get(0);
        }
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both registrations need the host activity, which is attached by this point; onDestroy
        // unregisters the receiver and removes the location listener.
        setBroadCastReceiver();

        setLocationManager();

        mIsUpdateMapBoundLocked = true;
    }

    /**
     * Listens for PROVIDERS_CHANGED through GpsLocationReceiver, which is given this fragment as
     * its mCompleteListener; onComplete further down is this fragment's
     * IOnCompleteGpsLocationReceiver callback.
     */
    private void setBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        mReceiver = new GpsLocationReceiver();
        ((GpsLocationReceiver)mReceiver).mCompleteListener = this;
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Requests location updates with a minimum time and distance of zero, so every fix is
     * delivered. The listener is kept in mLocationListener so onDestroy can remove it. The
     * permission lint check is suppressed, so location permission must already be granted when
     * this runs.
     */
    @SuppressLint("MissingPermission")
    private void setLocationManager() {
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        final LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                // The sketch editor receives every raw fix, even while the slider is open or no
                // location service exists yet.
                if(mSketchEditor != null){
                    mSketchEditor.mLocation = location;
                }

                com.esri.arcgisruntime.geometry.Point pointInMapSpatialRef = null;
                if (mGISLocationService != null) {
                    // While the radius slider is visible, fixes reach only the sketch editor.
                    if(!(mVerticalSliderLinearLayout != null && mVerticalSliderLinearLayout.getVisibility() == View.VISIBLE)) {
                        pointInMapSpatialRef = GISGPSHelper.getPointInMapSpatialRef(location, mMapView);
                        // Scope is rechecked on each fix: the configured extent is projected into
                        // the map's reference and must contain the fix. Until
                        // handleEquipmentFeatureLoadComplete sets mInitialViewPoint, the flag
                        // keeps its last value, which is true at start.
                        if(mInitialViewPoint != null && pointInMapSpatialRef != null) {
                            Geometry mapViewExtent = GeometryEngine.project(mInitialViewPoint, mMapView.getSpatialReference());
                            mIsCurrentLocInScope = GeometryEngine.contains(mapViewExtent, pointInMapSpatialRef);
                        }

                        Boolean isServiceCalled = false;
                        if (mGISLocationService != null) {
                            isServiceCalled = mGISLocationService.isLocationDisplayStarted();
                        }
                        // The fix is stored as the manual location even when the location display
                        // is off.
                        if (pointInMapSpatialRef != null)
                            mGISLocationService.setManualLoc(pointInMapSpatialRef);
                        if (isServiceCalled && getActivity() != null) {
                            // setGPSParameters builds a new GISLocationService, so the fix is set
                            // again on that new instance before its display restarts.
                            setGPSParameters(); //for find my location
                            if (pointInMapSpatialRef != null)
                                mGISLocationService.setManualLoc(pointInMapSpatialRef);
                            mGISLocationService.locationDisplayStartAsync();

                            mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_gps_blue));
                            // An in-scope fix sets mShowScopeAlert and then clears it again
                            // without an alert. An alert therefore appears only when the flag is
                            // still armed, from start-up or from toggleLocationMode, and this fix
                            // is out of scope. Later fixes stay silent until the flag is armed
                            // again.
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

        // GPS updates are requested only when that provider is on; network updates are always
        // requested. Both feed the same listener.
        if(GISGPSHelper.isGPSEnable(mLocationManager)) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        mLocationListener = locationListener;
    }

    /**
     * Centres the map on the point only when it has a real extent, meaning an X minimum that is
     * neither NaN nor exactly 0, and the last fix was in scope.
     */
    private void setIamHereMapextenet(com.esri.arcgisruntime.geometry.Point point) {

        if(point != null && !Double.isNaN(point.getExtent().getXMin()) && (point.getExtent().getXMin()!=0) && mIsCurrentLocInScope){
            Viewpoint vpoint = getViewPoint(point);
            mMapView.setViewpointAsync(vpoint);
        }
    }

    /**
     * Builds a square viewpoint reaching 1300 map units from the point on each side, in the map's
     * spatial reference. Example: a point at (500000, 4000000) gives the envelope (498700,
     * 3998700) to (501300, 4001300).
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
        // Undoes the set-up done in onActivityCreated, loadEquipmentFeatureData and
        // featureLayersLoaded: detaches from AutoSync, unregisters the receiver, stops location
        // updates and cancels the connection timer.
        super.onDestroy();
        AutoSync autoSync = Utility.currentActivity.mAutoSync;
        if(autoSync != null)
            autoSync.setGISMapFragment(null);

        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }

        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }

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

        // onResume sets mIsLoadedOnResume every time, so an onStart that follows a resume only
        // clears the flag and returns. Only a start with no resume since the previous one, such as
        // the first start, runs the full load below.
        if(mIsLoadedOnResume){
            mIsLoadedOnResume = false;
            return;
        }

        mIsUpdateMapBoundLocked = true;
        // Without GIS authorization, the map is replaced by the overlay and nothing else loads.
        GISAuthorization authChecker = new GISAuthorization();
        if(!authChecker.authorized()){
            showMapProtectedOverlay("No map files exist.  Ensure GIS credentials have been entered, perform a sync, and try again");
            return;
        }

        // If MapData still holds data, the map was already loaded and only the pins are rebuilt;
        // otherwise initMap loads everything.
        boolean loadMapFiles = !MapData.hasData();
        mGISDataController = new GISDataController();
        mGISDataController.observer = this;
        mGISDataController.setContext(getActivity());

        if(GISHelper.isGISOAuthLogin())
            GISHelper.loadGISOAuthConfig();

        // A missing configuration or configuration id also takes this branch, so no load is tried
        // without one. All graphics are cleared and the work orders are fetched again.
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
     * Hides the map view and shows the overlay. The alert line under it appears only when a
     * message is given, and that message goes through GenericUtility.getString before it is
     * displayed.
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
     * Returns the map to its unfiltered state. It clears every graphics overlay, stops the
     * location display, closes the slider, highlight panel, search and callout, and forgets the
     * tap and the selected feature. Graphics are cleared before work orders are refetched, so the
     * new pins are drawn on empty overlays. It then drops the activity's reference to the list
     * fragment, so didGetMyWorkOrders will not ask an old list to reload, clears layer selections,
     * and closes and clears the work-order list.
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
        // Asks the location manager when GPS is on, or when the location display has no usable
        // point (null, or a Y of exactly 0); otherwise the display's own map location is returned.
        // The last GPS fix is tried first, then the last network fix, each projected into the
        // map's reference. The result is null when neither exists.
        if (mIsGPSEnabled || mMapView.getLocationDisplay().getMapLocation() == null || mMapView.getLocationDisplay().getMapLocation().getY() == 0) {
            if(GISGPSHelper.isGPSEnable(mLocationManager))
                locGPSNE = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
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
        // With GPS on, the button toggles the location display. Starting it places it at the last
        // known point, zooms there, and keeps it running only if that point is in scope. Stopping
        // it zooms back out to all work-order geometries.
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
            // With GPS off, the button arms manual mode instead: startManualLocMode takes the next
            // map tap as the location and then clears the flag.
            if (!mIsLocModeEnabled) {
                mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_person_blue));
                mIsLocModeEnabled = true;
            }
            if (mGISLocationService.isLocationDisplayStarted()) {
                mGISLocationService.locationDisplayStop();
            }
        }
        // A tap on the button hides the slider whenever the display is off. A long press passes
        // true, so the slider it is about to show is left alone.
        if (!isCalledFromContainer) {
            if (!mGISLocationService.isLocationDisplayStarted()) {
                setVisibilitySeekBar(false);
            }
        }
        // The find-my-location circle is cleared on every toggle; setVisibilitySeekBar(true) draws
        // it again when the slider opens.
        mGISLocationService.removeFindMyLocationCircle();
    }

    /**
     * shows or hides the seek bar
     */
    private void setVisibilitySeekBar(Boolean isVisible) {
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

    /**
     * Creates a labelled pin symbol asynchronously. Once the symbol exists, it adds the pin and
     * its sequence pin to the work-order overlays and records the symbol and graphic in MapData.
     * The value passed in the pMapLayerId slot is the work-order count from didGetMyWorkOrders; it
     * is turned into a string and passed as createEquipmentPinGraphic's second argument.
     * pFromPoint is null for non-linear items.
     */
    private void addPin(final double pX, final double pY, final MapDataItem pMapDataItem, int pMapLayerId, final String pFromPoint) {
        final ListenableFuture<PictureMarkerSymbol> vListSymbols = PictureMarkerSymbol.createAsync(createEquipmentPinGraphic(pMapDataItem.equipment.OBJ_CODE, Integer.toString(pMapLayerId)));
        synchronized (this) {
            // Counted when the request is made, before the symbol exists, so the refresh further
            // down waits for every pin requested so far.
            this.mAddPinRequestCount++;
        }
        vListSymbols.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    PictureMarkerSymbol symbol = vListSymbols.get();
                    com.esri.arcgisruntime.geometry.Point snrPoint = new com.esri.arcgisruntime.geometry.Point(pX, pY, mMapConfig.getSpatialReference());
                    symbol.setHeight(80);
                    float offsetY = Flags.ISPHONEAPP ? GenericUtility.convertDpToPixel(19f, getActivity()) : 45;
                    symbol.setOffsetY(offsetY);
                    Graphic graphic = new Graphic(snrPoint, symbol);
                    // When the configuration has no work-order layer entry, the first pin builds
                    // one for layer id -1. It takes the stored enabled and visible settings and
                    // defaults each to true when nothing is stored.
                    if (mMapConfig.workOrderlayerInfo == null) {
                        GISLayerVisibility vLayerInfo = new GISLayerVisibility();
                        vLayerInfo.layerid = "-1";
                        vLayerInfo.enabled = GenericUtility.getLayerEnable(mMapConfig.id, "-1") == null ? true : GenericUtility.getLayerEnable(mMapConfig.id, "-1");
                        vLayerInfo.visible = GenericUtility.getLayerVisibility(mMapConfig.id, "-1") != null ? GenericUtility.getLayerVisibility(mMapConfig.id, "-1") : true;
                        vLayerInfo.layerInteraction = 0;
                        vLayerInfo.name = GenericUtility.getString("Work Order Pins Layer");
                        vLayerInfo.image = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.equipment_pin);
                        mMapConfig.workOrderlayerInfo = vLayerInfo;
                    }
                    // A pin is drawn when the layer is either visible or enabled. An enabled but
                    // hidden layer still gets its pins, in a hidden overlay, so
                    // showHideFeatureLayers can reveal them later.
                    if (mMapConfig.workOrderlayerInfo.visible || mMapConfig.workOrderlayerInfo.enabled) {
                        // initGraphicLayer creates all overlays when the work-order overlay is
                        // missing; normally handleEquipmentFeatureLoadComplete has already done
                        // this.
                        if (mWorkOrderPinLayer == null) {
                            initGraphicLayer();
                        }
                        mWorkOrderPinLayer.setVisible(mMapConfig.workOrderlayerInfo.visible);
                        mWorkOrderPinLayer.getGraphics().add(graphic);

                        addSequencePin(pX, pY, pMapDataItem);

                        MapData.setSymbol(symbol, pMapDataItem);
                        // Linear items get one pin per From point, so MapData keys their graphic
                        // by that point as well; other items have a single graphic.
                        if (GenericUtility.isStringBlank(pFromPoint))
                            MapData.setGraphic(graphic, pMapDataItem);
                        else
                            MapData.setGraphic(graphic, pMapDataItem, pFromPoint);
                    }
                    synchronized (this) {
                        // Example: three pins are requested and the third symbol finishes last;
                        // both counters then read 3, and the list observer is asked to refresh.
                        mPinAddedActualCount++;
                        if (mPinAddedActualCount == mAddPinRequestCount) {
                            GenericUtility.notify(mWoListObserver, null, GISWOListFragment.NotificationMethod.RefreshWoList);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Collects the event codes of every loaded work order on this item's GISOBJID. When any of
     * them has a sequence number, the smallest one is drawn on a gray circle placed to the left of
     * the main pin. Items whose work orders carry no sequence number get no sequence pin.
     */
    private void addSequencePin(final double vX, final double vY, final MapDataItem item) {
        List<String> woidList = new ArrayList<String>();
        String SEQ_NUMBER = "";
        for (int m = 0; m < MapData.mWorkOrders.size(); m++) {
            if (item.GISObjectID.equals(MapData.mWorkOrders.get(m).EVT_OBJECT_GISOBJID)) {
                woidList.add(MapData.mWorkOrders.get(m).EVT_CODE);
            }
        }
        if (GISHelper.isSeqNumberAvailableForWOs(woidList)) {
            SEQ_NUMBER = GISHelper.minSeqNumberForWOs(woidList);
            BitmapDrawable seqPinImage = createSequencePinGraphic(SEQ_NUMBER);

            final ListenableFuture<PictureMarkerSymbol> vSeqPinSymbols = PictureMarkerSymbol.createAsync(seqPinImage);

            // Add event handling to run when the symbol is loaded
            vSeqPinSymbols.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        PictureMarkerSymbol symbol = vSeqPinSymbols.get();
                        com.esri.arcgisruntime.geometry.Point snrPoint = new com.esri.arcgisruntime.geometry.Point(vX, vY, mMapConfig.getSpatialReference());
                        symbol.setHeight(40);
                        float offsetY = Flags.ISPHONEAPP ? GenericUtility.convertDpToPixel(32f, getActivity()) : 70;
                        symbol.setOffsetX(-25);
                        symbol.setOffsetY(offsetY);
                        Graphic graphic = new Graphic(snrPoint, symbol);
                        // Add the graphic to the sequence pin layer
                        mSequencePinLayer.getGraphics().add(graphic);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Draws the sequence number as white text on the gray circle drawable.
     */
    private BitmapDrawable createSequencePinGraphic(String SEQ_NUMBER) {
        Bitmap seqPinImage = GISHelper.drawTextToBitmap(getActivity(), R.drawable.graycircle, SEQ_NUMBER, "", "#FFFFFF", true);
        return new BitmapDrawable(getResources(), seqPinImage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the next onStart, after a return from the background, skips the
        // reload.
        mIsLoadedOnResume = true;
        mMapView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The MapView follows the fragment's pause and resume, as the ArcGIS MapView requires of
        // its host.
        mMapView.pause();
    }

    /**
     * Closes the offline geodatabase and drops the reference, so the next GDB layer load reopens
     * it from geodatabaseDestinationPath.
     */
    public void cleanup() {
        if (mGeodatabase != null) {
            mGeodatabase.close();
            mGeodatabase = null;
        }
    }

    private void initMap() {
        // Chooses the basemap source: a built-in ArcGIS basemap for the openStreet type, the local
        // cache for offline configurations, or otherwise the configured map server when the server
        // reachability test passes. Every successful path ends by setting the map and calling
        // loadEquipmentFeatureData.
        GISBasemapInfo basemapInfo = mMapConfig.getBasemapInfo();
        if (basemapInfo != null && basemapInfo.basemapType != null && basemapInfo.basemapType == GISBasemapInfo.BasemapTypes.openStreet) {
            // ArcGIS Online Base Map
            final Basemap vAGSSDKBasemap = basemapInfo.getAGSSDKBasemapIfExists();
            if (vAGSSDKBasemap != null) {
                vAGSSDKBasemap.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        ArcGISMap map = new ArcGISMap(vAGSSDKBasemap);
                        mMapView.setMap(map);
                        loadEquipmentFeatureData();
                    }
                });
                vAGSSDKBasemap.loadAsync();
            } else {
                // Report the error
                String vMsg = "An error occurred while loading the ArcGIS Online Basemap!";
                handleMapLoadError(vMsg);
            }
        } else if (mMapConfig.isOffline) {
            // Custom Map (Disconnected Mode)
            loadDisconnectedCustomMap();
        } else {
            // Custom Map (Connected Mode)
            if (ReachabilityTest.isEAMServerAvailable()) {
                loadConnectedCustomMap();
            } else {
                // The reachability failure is reported on the UI thread, and progress is hidden
                // because no load continues.
                Utility.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContainerActivity.showHideProgress(false);
                        String vMsg = GenericUtility.getString("Basemap server connection lost!");
                        DialogUtility.showAlertDialog(getView(), vMsg, GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    }
                });
            }
        }
    }

    private void loadDisconnectedCustomMap() {
        GISBasemapInfo vBasemapInfo = mMapConfig.getBasemapInfo();
        // The cache is opened from localPath; servicePath serves only as the non-empty check. If
        // either field is empty, the user gets the protected overlay.
        String basemapURL = vBasemapInfo != null && !GenericUtility.isEmptyString(vBasemapInfo.localPath) ? vBasemapInfo.servicePath : null;
        Boolean vIsError = GenericUtility.isEmptyString(basemapURL);
        if (vIsError) {
            // Show the protected overlay with the error
            mContainerActivity.showHideProgress(false);
            String vMsg = "An error occurred while loading the Base Map from local device. Please sync and try again.";
            showMapProtectedOverlay(vMsg);
            Logger.log("GISMap Load", "Map String is Empty");
        } else {
            try {
                // VectorTiles
                final VectorTileCache vVectorTileCache = new VectorTileCache(vBasemapInfo.localPath);

                vVectorTileCache.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        // The local file is first tried as a vector tile cache. If it does not
                        // load, loadBasemapAsTileLayer tries the same path as a raster tile cache.
                        if (vVectorTileCache.getLoadStatus() == LoadStatus.LOADED) {
                            try {
                                // Use the vector tile cache as its own basemap
                                final ArcGISVectorTiledLayer vTiledLayer = new ArcGISVectorTiledLayer(vVectorTileCache);

                                // Allow zooming in further than the cache's max scale
                                vTiledLayer.setMaxScale(vTiledLayer.getMaxScale() / 2);

                                final Basemap vBasemap = new Basemap(vTiledLayer);
                                vBasemap.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (vBasemap.getLoadError() == null) {
                                            ArcGISMap map = new ArcGISMap(vBasemap);
                                            mMapView.setMap(map);
                                            loadEquipmentFeatureData();
                                        } else {
                                            // Report the load error
                                            String vMsg = "An error occurred while loading the Base Map.";
                                            handleMapLoadError(vMsg);
                                        }
                                    }
                                });
                                vBasemap.loadAsync();
                            } catch (Exception e) {
                                mContainerActivity.showHideProgress(false);
                                Logger.printStackTrace(e);
                            }
                        } else {
                            // Fall back to loading the basemap as a tile layer
                            loadBasemapAsTileLayer(vBasemapInfo);
                        }
                    }
                });
                vVectorTileCache.loadAsync();
            } catch (Exception e) {
                mContainerActivity.showHideProgress(false);
                Logger.printStackTrace(e);
            }
        }
    }

    /**
     * Re-reads whether the GPS provider is on, updates the signal-lost banner, and replaces
     * mGISLocationService with a new instance wired to the current overlays. Any running display
     * of the old service is stopped first, so a caller that wants the display running must start
     * it again on the new instance, as the location listener does.
     */
    private void setGPSParameters() {
        //check if GPS enable or disable
        mIsGPSEnabled = GISGPSHelper.isGPSEnable(mLocationManager);
        if (getView() != null) {
            final RelativeLayout rlMessageSingnalLost = (RelativeLayout) getView().findViewById(R.id.rlGPSSignalLost);
            if (rlMessageSingnalLost != null) {
                // The banner appears at most once: showing it sets
                // Flags.IS_SIGNAL_LOST_DISMISSED_CLICKED, and while that flag is set the banner
                // stays hidden. The search bar stays unclickable until the banner is tapped away.
                if (mIsGPSEnabled || Flags.IS_SIGNAL_LOST_DISMISSED_CLICKED) {
                    rlMessageSingnalLost.setVisibility(View.GONE);
                } else {
                    rlMessageSingnalLost.setVisibility(View.VISIBLE);
                    // Disable the search bar while the signal lost message is shown
                    final SearchBar searchbar = (SearchBar) getView().findViewById(R.id.SearchBarControl);
                    searchbar.setClickable(false);
                    Flags.IS_SIGNAL_LOST_DISMISSED_CLICKED = true;
                }
            }
        }

        if (mGISLocationService != null && mGISLocationService.isLocationDisplayStarted()) {
            mGISLocationService.locationDisplayStop();
        }
        mGISLocationService = new GISLocationService(mMapView, this);
        mGISLocationService.mObserver = this;
        // Overlay references are copied at construction time. Before initGraphicLayer runs they
        // are null, and initGraphicLayer later patches only mWorkOrderPinLayer into an existing
        // service.
        mGISLocationService.mWorkOrderPinLayer = mWorkOrderPinLayer;
        mGISLocationService.mSequencePinLayer = mSequencePinLayer;
        mGISLocationService.mLocationPinLayer = mLocationPinLayer;
        mGISLocationService.mRadiusFilterGraphicsOverlay = mRadiusFilterGraphicsOverlay;
        mGISLocationService.mRadiusFindMyLocationGraphicsOverlay = mRadiusFindMyLocationGraphicsOverlay;
        if (mFindMyLocation != null && getActivity() != null) {
            if (!mIsGPSEnabled) {
                mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_person));
            } else {
                mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_gps));
            }
        }
    }


    /**
     * Wires the search bar to this fragment and appends an advanced-search button inside the
     * SearchView's first child layout; the button opens the advanced search dialog in Quick mode.
     */
    private void initSearchBar(View view) {
        mSearchBar = (SearchBar) view.findViewById(R.id.SearchBarControl);
        mSearchBar.observer = this;
        mSearchBar.isMapSearch = true;

        mSearchView = (SearchView) mSearchBar.findViewById(R.id.svMapSearch);
        mSearchView.setQueryHint(GenericUtility.getString("Filter"));

        mMapSearchll = (LinearLayout) mSearchBar.findViewById(R.id.llMapsearchItem);

        mAdvancedSearchButton = new ImageButton(getActivity());
        mAdvancedSearchButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.advanced_search));
        mAdvancedSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAdvancedSearch(GISAdvancedSearchDialog.SetupType.Quick, null);
            }
        });
        ((LinearLayout) mSearchView.getChildAt(0)).addView(mAdvancedSearchButton);
        ((LinearLayout) mSearchView.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);

        mSearchView.clearFocus();
    }

    /**
     * Loads the connected basemap, first as a tiled map layer and then, for other load errors, as
     * a vector tiled layer from the same URL. Error code 17, or code 5 or 22, hands over to
     * loadMapServiceByMode, and the user-login stages open the credential dialog. A successful
     * load saves any credential the layer used into both the live and the saved configuration,
     * resets mAuthenticationMode to Local, and builds the map.
     */
    private void loadConnectedCustomMap() {
        // load a map based on a URL and display it in the map view
        setAuthenticationChallenge();
        // The challenge handler was installed just before, so a credential request during this
        // load is answered from the stored credentials.
        if (!GenericUtility.isEmptyString(mMapConfig.basemapServerPath)) {
            try {
                final ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(mMapConfig.basemapServerPath);
                // Marks the basemap, not the feature server, as the target of any credential
                // request or token.
                mIsFeatureServerAuthentication = false;
                Logger.log("GISMap Load", "Loading tiled layer for connected mode");
                tiledLayer.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared as soon as the load finishes, so the connection timer stops
                        // watching this layer.
                        mConnectedBaseLayerLoading = null;
                        Logger.log("GISMap Load", "Load tiled layer complete for connected mode");
                        if (tiledLayer.getLoadStatus() == LoadStatus.FAILED_TO_LOAD) {
                            ArcGISRuntimeException error = tiledLayer.getLoadError();
                            // Routing by error and stage: code 17 in the Invalid or Local stage,
                            // or code 5 or 22 in any stage except UserLogin, starts the next
                            // credential step. The UserLogin stages ask the user. Anything else
                            // falls back to the vector layer.
                            if (error.getErrorCode() == 17 &&
                                    (mAuthenticationMode == GISAuthenticationMode.Invalid || mAuthenticationMode == GISAuthenticationMode.Local)) {
                                loadMapServiceByMode(false);
                            } else if (mAuthenticationMode != GISAuthenticationMode.UserLogin && (error.getErrorCode() == 5 || error.getErrorCode() == 22)) {
                                loadMapServiceByMode(false);
                            } else if (mAuthenticationMode == GISAuthenticationMode.UserLogin ||
                                    mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate) {
                                showGISLoginDialogue();
                            } else {
                                final ArcGISVectorTiledLayer vectorLayer = new ArcGISVectorTiledLayer(mMapConfig.basemapServerPath);
                                Logger.log("GISMap Load", "Loading vector layer for connected mode");
                                vectorLayer.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        mConnectedBaseLayerLoading = null;
                                        Logger.log("GISMap Load", "Load vector layer complete for connected mode");
                                        if (vectorLayer.getLoadStatus() == LoadStatus.LOADED) {
                                            // Credentials the runtime used for the layer are
                                            // stored in both configurations, and the challenge
                                            // handler reads the basemap credential from mMapConfig
                                            // on later requests.
                                            if (vectorLayer.getCredential() != null) {
                                                GISSettings settings = GISSettingsManager.getSavedSettings();
                                                for (GISMapConfiguration mapConfig : settings.mapConfigurations) {
                                                    if (GenericUtility.isStringEqual(mMapConfig.id, mapConfig.id)) {
                                                        mMapConfig.setAGSBasemapServerCredentials(vectorLayer.getCredential());
                                                        mapConfig.setAGSBasemapServerCredentials(vectorLayer.getCredential());
                                                    }
                                                }
                                                GISSettingsManager.saveSettings(settings);
                                            }

                                            mIsPortalReloaded = false;
                                            final Basemap basemap = new Basemap(vectorLayer);
                                            basemap.addDoneLoadingListener(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (basemap.getLoadError() == null) {
                                                        // A loaded basemap ends the credential sequence: the
                                                        // stage returns to Local and the handler is
                                                        // reinstalled for the feature-server loads that
                                                        // follow.
                                                        mAuthenticationMode = GISAuthenticationMode.Local;
                                                        setAuthenticationChallenge();
                                                        final ArcGISMap map = new ArcGISMap(basemap);
                                                        mMapView.setMap(map);
                                                        loadEquipmentFeatureData();
                                                    } else {
                                                        showMapProtectedOverlay("An error occurred while loading the Base Map.  Please check the service path and try again.");
                                                        handleMapLoadError(null);
                                                    }
                                                }
                                            });
                                            basemap.loadAsync();
                                        } else {
                                            ArcGISRuntimeException error = vectorLayer.getLoadError();
                                            // Same routing as for the tiled layer, except that the
                                            // final case shows the overlay instead of trying
                                            // another fallback.
                                            if (error.getErrorCode() == 17 &&
                                                    (mAuthenticationMode == GISAuthenticationMode.Invalid || mAuthenticationMode == GISAuthenticationMode.Local)) {
                                                loadMapServiceByMode(false);
                                            } else if (mAuthenticationMode != GISAuthenticationMode.UserLogin && (error.getErrorCode() == 5 || error.getErrorCode() == 22)) {
                                                loadMapServiceByMode(false);
                                            } else if (mAuthenticationMode == GISAuthenticationMode.UserLogin ||
                                                    mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate) {
                                                showGISLoginDialogue();
                                            } else {
                                                showMapProtectedOverlay("An error occurred while loading the Base Map.  Please check the service path and try again.");
                                                handleMapLoadError(null);
                                            }
                                        }
                                    }
                                });
                                // Recorded before loadAsync, so the connection timer can cancel a
                                // stalled load.
                                mConnectedBaseLayerLoading = vectorLayer;
                                vectorLayer.loadAsync();
                            }
                        } else if (tiledLayer.getLoadStatus() == LoadStatus.LOADED) {
                            if (tiledLayer.getCredential() != null) {
                                GISSettings settings = GISSettingsManager.getSavedSettings();
                                for (GISMapConfiguration mapConfig : settings.mapConfigurations) {
                                    if (GenericUtility.isStringEqual(mMapConfig.id, mapConfig.id)) {
                                        mMapConfig.setAGSBasemapServerCredentials(tiledLayer.getCredential());
                                        mapConfig.setAGSBasemapServerCredentials(tiledLayer.getCredential());
                                    }
                                }
                                GISSettingsManager.saveSettings(settings);
                            }

                            mIsPortalReloaded = false;
                            final Basemap basemap = new Basemap(tiledLayer);
                            basemap.addDoneLoadingListener(new Runnable() {
                                @Override
                                public void run() {
                                    if (basemap.getLoadError() == null) {
                                        mAuthenticationMode = GISAuthenticationMode.Local;
                                        setAuthenticationChallenge();
                                        ArcGISMap map = new ArcGISMap(basemap);
                                        mMapView.setMap(map);
                                        loadEquipmentFeatureData();
                                    } else {
                                        showMapProtectedOverlay("An error occurred while loading the Base Map.  Please check the service path and try again.");
                                        handleMapLoadError(null);
                                    }
                                }
                            });
                            basemap.loadAsync();
                        }
                    }
                });
                // The tiled layer is recorded the same way; the vector fallback later replaces it
                // in this field.
                mConnectedBaseLayerLoading = tiledLayer;
                tiledLayer.loadAsync();
            } catch (Exception e) {
                // something went wrong
                showMapProtectedOverlay("An error occurred while loading the Base Map.  Please check the service path and try again.");
                handleMapLoadError(null);
                Logger.printStackTrace(e);
            }
        } else {
            showMapProtectedOverlay("An error occurred while loading the Base Map.  Please check the service path and try again.");
            handleMapLoadError(null);
            Logger.log("GISMap Load", "Basemap server not available");
        }
    }

    private void loadBasemapAsTileLayer(GISBasemapInfo basemapInfo) {
        // create a tile cache from the local basemap path
        try {
            // Opens the local file as a raster tile cache. If the view already has a map, nothing
            // is replaced.
            final TileCache tileCache = new TileCache(basemapInfo.localPath);
            tileCache.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {
                    // check for loading error
                    if (tileCache.getLoadStatus() == LoadStatus.LOADED) {
                        try {
                            // only build the basemap when no map is set yet
                            if (mMapView.getMap() == null) {
                                ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(tileCache);
                                final Basemap basemap = new Basemap(tiledLayer);
                                basemap.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (basemap.getLoadError() == null) {
                                            ArcGISMap map = new ArcGISMap(basemap);
                                            mMapView.setMap(map);
                                            loadEquipmentFeatureData();
                                        } else {
                                            // something went wrong loading the local file (basemap)
                                            showMapProtectedOverlay("An error occurred while loading the Base Map from local device. Please sync and try again.");
                                            handleMapLoadError(null);
                                        }
                                    }
                                });
                                basemap.loadAsync();
                            }
                        } catch (Exception e) {
                            mContainerActivity.showHideProgress(false);
                            Logger.printStackTrace(e);
                        }
                    } else {
                        // tile cache failed to load
                        mMapView.setVisibility(View.GONE);
                        // A failed cache leaves nothing to show, so the map and its controls are
                        // hidden before the overlay appears.
                        enableDisable(false);
                        showMapProtectedOverlay("An error occurred while loading the Base Map from local device. Please sync and try again.");
                        handleMapLoadError(null);
                    }
                }
            });
            tileCache.loadAsync();
        } catch (Exception e) {
            mContainerActivity.showHideProgress(false);
            Logger.printStackTrace(e);
        }

    }

    private void loadEquipmentFeatureData() {
        // Replaces the basemap progress indicator with the feature-data message.
        mContainerActivity.showHideProgress(false);
        mContainerActivity.showHideProgress(true, "Loading feature data...");

        if (!mMapConfig.isOffline) {
            // Online, an empty feature server path is reported through handleMapLoadError.
            if (GenericUtility.isEmptyString(mMapConfig.geodatabaseServerPath)) {
                handleMapLoadError("An error occurred while loading Feature data.");
            }

            // The connection check starts one second after the load and repeats every 20 seconds.
            // Any earlier timer is cancelled, so only one task runs at a time.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            mTimertask = new ConnectionCheckTimerTask();
            mTimer.schedule(mTimertask, 1000L, 20000L);

            // Known layer ids are used directly unless a user-login stage is active. In that case,
            // or when no ids are stored, GISService fetches the layer list, and this fragment, as
            // its delegate, continues in serviceGetLayerSucceeded or serviceGetLayersFailed.
            if (mMapConfig.layerIDs != null && mMapConfig.layerIDs.size() >= 1 &&
                    (!(mAuthenticationMode == GISAuthenticationMode.UserLogin || mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate))) {
                loadEquipmentFeatureDataForServiceLayers(mMapConfig.layerIDs);
            } else {
                mGISService = new GISService(mMapConfig);
                mGISService.mDelegate = this;
                mGISService.getLayers();
            }
        } else {
            // Offline maps read their layers from the local geodatabase.
            loadEquipmentFeatureDataForGDBLayers(mMapConfig.layerIDs);
        }
    }

    /**
     * Loads only the first id in the list: its service table, then a feature layer, then its
     * equipment. parseGISEquipmentData removes that id and calls back here, so the list is walked
     * one layer at a time. With no ids left, or no feature server path, and no geometry batches
     * pending, the load is complete.
     */
    private void loadEquipmentFeatureDataForServiceLayers(List<Integer> layers) {
        setAuthenticationChallenge();
        Logger.log("GISMap Load", "Loading layers: " + layers.size());

        // Works on a copy, so removing processed ids never touches the configuration's own list.
        mEquipmentLoadLayerIds = new ArrayList<>(layers);
        if (mEquipmentLoadLayerIds.size() > 0 && !GenericUtility.isEmptyString(mMapConfig.geodatabaseServerPath)) {
            final Integer layerId = mEquipmentLoadLayerIds.get(0);

            // The table URL is the feature server path followed by the layer id; for example, id 3
            // gives path/3.
            final ServiceFeatureTable serviceTable = new ServiceFeatureTable(String.format("%s/%s", mMapConfig.geodatabaseServerPath, layerId));
            mIsFeatureServerAuthentication = true;
            serviceTable.addDoneLoadingListener(new Runnable() {

                public void run() {
                    Logger.log("GISMap Load", "Load attempt complete for service table: " + layerId);
                    // Removed from the watched list, under its lock, before anything else, so the
                    // timer stops tracking this table whatever the outcome.
                    synchronized (mServiceTablesLoading) {
                        if (mServiceTablesLoading.contains(serviceTable)) {
                            mServiceTablesLoading.remove(serviceTable);
                        }
                    }
                    if (serviceTable.getLoadError() == null) {
                        // A buffer factor of 2 and ON_INTERACTION_CACHE make the table request
                        // features for an area around the view as the user interacts and cache
                        // them, instead of fetching everything up front.
                        serviceTable.setBufferFactor(2);
                        serviceTable.setFeatureRequestMode(ServiceFeatureTable.FeatureRequestMode.ON_INTERACTION_CACHE);
                        if (serviceTable.getCredential() != null) {
                            GISSettings settings = GISSettingsManager.getSavedSettings();
                            for (GISMapConfiguration mapConfig : settings.mapConfigurations) {
                                if (GenericUtility.isStringEqual(mMapConfig.id, mapConfig.id)) {
                                    mMapConfig.setAGSFeatureServerCredentials(serviceTable.getCredential());
                                    mapConfig.setAGSFeatureServerCredentials(serviceTable.getCredential());
                                }
                            }
                            GISSettingsManager.saveSettings(settings);
                        }

                        mIsPortalReloaded = false;
                        final FeatureLayer featureLayer = new FeatureLayer(serviceTable);
                        featureLayer.addDoneLoadingListener(new Runnable() {

                            public void run() {
                                if (featureLayer.getLoadError() == null) {
                                    // After a feature layer loads the stage becomes Invalid, which
                                    // lets error 17 on the next layer start the token step again.
                                    mAuthenticationMode = GISAuthenticationMode.Invalid;
                                    setAuthenticationChallenge();

                                    // Inserted at index 0, so it draws beneath every layer added
                                    // before it.
                                    mMapView.getMap().getOperationalLayers().add(0, featureLayer);
                                    // toggle the layer visiblity
                                    featureLayer.setVisible(true);

                                    // apply the configured layer info and visibility
                                    if (mMapConfig.layerInfo.containsKey(Integer.toString(layerId))) {
                                        // Layer configuration is looked up by the id as a string.
                                        // Layers without an entry stay visible and get no entry in
                                        // mFeatureLayerInfo, so their callouts are always allowed.
                                        GISLayerVisibility layerVisibility = mMapConfig.layerInfo.get(Integer.toString(layerId));
                                        mFeatureLayerInfo.put(layerVisibility.name.toLowerCase(Locale.US), layerVisibility.enabled);

                                        if (!mMapConfig.layerInfo.get(Integer.toString(layerId)).visible) {
                                            featureLayer.setVisible(false);
                                        }
                                    }

                                    mFeatureLayer = featureLayer;
                                    // STATIC rendering with a cyan selection outline of width
                                    // five; geodatabase layers use the same settings.
                                    featureLayer.setRenderingMode(FeatureLayer.RenderingMode.STATIC);
                                    featureLayer.setSelectionColor(Color.CYAN);
                                    featureLayer.setSelectionWidth(5);
                                    addVisibleLayerInfo(featureLayer, layerId);
                                    populateEquipmentFeatureDataForServiceTable(layerId);
                                } else {
                                    Logger.log("GISMap Load", String.format("Error loading table for layer %d", layerId));
                                    handleMapLoadError("An error occurred while loading Feature data.");
                                }
                            }
                        });

                        featureLayer.loadAsync();
                    } else {
                        ArcGISRuntimeException error = serviceTable.getLoadError();
                        // Same routing as for the basemap, but with isEquipmentFeatures true, so
                        // tokens, dialogs and retries target the feature server.
                        if (error.getErrorCode() == 17 &&
                                (mAuthenticationMode == GISAuthenticationMode.Invalid || mAuthenticationMode == GISAuthenticationMode.Local)) {
                            loadMapServiceByMode(true);
                        } else if (mAuthenticationMode != GISAuthenticationMode.UserLogin && (error.getErrorCode() == 5 || error.getErrorCode() == 22)) {
                            loadMapServiceByMode(true);
                        } else if (mAuthenticationMode == GISAuthenticationMode.UserLogin ||
                                mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate) {
                            showGISLoginDialogue();
                        } else {
                            Logger.log("GISMap Load", String.format("Error loading table for layer %d", layerId));
                            handleMapLoadError("An error occurred while loading Feature data.");
                        }
                    }
                }
            });

            Logger.log("GISMap Load", "Loading service table: " + layerId);
            // Added under the lock before loadAsync, so the timer sees the table while it loads.
            synchronized (mServiceTablesLoading) {
                mServiceTablesLoading.add(serviceTable);
            }
            serviceTable.loadAsync();

            if (false) {
                Logger.log("GISMap Load", String.format("Load not attempted for layer %d", layerId));
                handleMapLoadError("An error occurred while loading Feature data.");
            }
        } else if (mFeaturePopulationLayerIds.size() < 1) {
            handleEquipmentFeatureLoadComplete();
        }
    }

    /**
     * Requests equipment for one layer from GISDataController by service layer name. Point layers
     * also pass the four corners of the configured extent from getExtentEnvelope. A point layer
     * without a spatial reference is removed from the queue and the next layer is loaded. Other
     * geometry types are requested by name only.
     */
    private void populateEquipmentFeatureDataForServiceTable(final Integer layerId) {
        Logger.log("GISMap Load", String.format("Loading equipment for layer %d", layerId));
        FeatureLayer layer = this.getMapLayer(layerId);
        ServiceFeatureTable table = (ServiceFeatureTable) layer.getFeatureTable();
        if (table.getGeometryType() == GeometryType.POINT) {
            if (table.getSpatialReference() != null) {
                Envelope ext = mMapConfig.getExtentEnvelope(table.getExtent().getSpatialReference().getWkid(), mMapView.getSpatialReference().getWkid());
                Double xmin = ext.getXMin();
                Double ymin = ext.getYMin();
                Double xmax = ext.getXMax();
                Double ymax = ext.getYMax();
                mGISDataController.getGISEquipment(xmax.toString(), ymax.toString(), xmin.toString(), ymin.toString(), new String[]{table.getLayerInfo().getServiceLayerName()});
            } else {
                mEquipmentLoadLayerIds.remove(0);
                loadEquipmentFeatureDataForServiceLayers(mEquipmentLoadLayerIds);
            }
        } else {
            mGISDataController.getGISEquipment(new String[]{table.getLayerInfo().getServiceLayerName()});
        }
    }

    /**
     * Finds the operational layer whose table has the given service layer id, for service and
     * geodatabase tables alike, and returns null when none matches. Every operational layer is
     * cast to FeatureLayer, so only feature layers may be on the map.
     */
    private FeatureLayer getMapLayer(Integer layerId) {
        for (Layer layer : mMapView.getMap().getOperationalLayers()) {
            FeatureLayer featureLayer = (FeatureLayer) layer;
            FeatureTable table = featureLayer.getFeatureTable();
            if (table instanceof ServiceFeatureTable) {
                // The Integer is unboxed and compared numerically with the long layer id.
                if (layerId == ((ServiceFeatureTable) table).getLayerInfo().getServiceLayerId()) {
                    return featureLayer;
                }
            } else if (table instanceof GeodatabaseFeatureTable) {
                if (layerId == ((GeodatabaseFeatureTable) table).getLayerInfo().getServiceLayerId()) {
                    return featureLayer;
                }
            }
        }

        return null;
    }

    /**
     * Handles the equipment load complete case
     */
    private void handleEquipmentFeatureLoadComplete() {
        // Shows the info banner, then waits 300 ms before zooming to the configured extent. When
        // that zoom finishes, it hides progress, creates the graphics overlays and calls
        // featureLayersLoaded. The overlays are created first so that setGPSParameters, called at
        // the end of featureLayersLoaded, hands real overlays to the location service.
        final GISMapActivity mapActivity =(GISMapActivity) getActivity();
        mapActivity.findViewById(R.id.llinfoContainer).setVisibility(View.VISIBLE);

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                // After the delay the banner is hidden and mInitialViewPoint is set to the
                // configured extent in the map's WKID; scope checks and the offline pan limit read
                // it from then on.
                mapActivity.findViewById(R.id.llinfoContainer).setVisibility(View.GONE);

                // Keep initial Envelope
                mInitialViewPoint =  mMapConfig.getExtentEnvelope(Integer.valueOf(GISMapFragment.this.mMapView.getSpatialReference().getWkid()));

                ListenableFuture<Boolean> envelopeFuture =  mMapView.setViewpointGeometryAsync(mInitialViewPoint);

                envelopeFuture.addDoneListener(new Runnable() {
                    @Override
                    public void run() {
                        mContainerActivity.showHideProgress(false);
                        initGraphicLayer();
                        featureLayersLoaded();
                    }
                });
            }
        }, 300);

    }

    /**
     * Offline counterpart of loadEquipmentFeatureDataForServiceLayers. It takes the first id,
     * opens the geodatabase once if needed, and continues in
     * gdbLoadedForEquipmentFeatureDataLayer. An empty list completes the load when no geometry
     * batches are pending; the geodatabase is still created from geodatabaseDestinationPath if it
     * is absent.
     */
    private void loadEquipmentFeatureDataForGDBLayers(final List<Integer> layerIds) {
        mEquipmentLoadLayerIds = new ArrayList<>(layerIds);

        // The geodatabaseServerPath check applies offline as well, so an empty server path ends
        // the layer walk at once.
        if (layerIds.size() > 0 && !GenericUtility.isEmptyString(mMapConfig.geodatabaseServerPath)) {
            // Only the first layer is loaded.
            final Integer layerId = layerIds.get(0);
            Logger.log("GISMap Load", String.format("Loading Equipment and feature data for layer %s", layerId));

            if (mGeodatabase == null) {
                // geodatabaseDestinationPath is the local file; the server path only has to be
                // non-empty.
                mGeodatabase = new Geodatabase(mMapConfig.geodatabaseDestinationPath);
                mGeodatabase.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        if (mGeodatabase.getLoadError() == null) {
                            gdbLoadedForEquipmentFeatureDataLayer(layerId);
                        } else {
                            handleMapLoadError("An error occurred while loading Feature data.");
                        }
                    }
                });
                mGeodatabase.loadAsync();
            } else {
                gdbLoadedForEquipmentFeatureDataLayer(layerId);
            }

        } else {
            if ((mGeodatabase == null) && !GenericUtility.isEmptyString(mMapConfig.geodatabaseDestinationPath)) {
                mGeodatabase = new Geodatabase(mMapConfig.geodatabaseDestinationPath);
            }
            if(mFeaturePopulationLayerIds.size()<1){
                handleEquipmentFeatureLoadComplete();
            }
        }
    }

    /**
     * Builds the feature layer for one geodatabase table and requests its equipment. A table
     * missing from the geodatabase, or one without a spatial reference, stops the load with an
     * error.
     */
    private void gdbLoadedForEquipmentFeatureDataLayer(final Integer layerId) {
        final GeodatabaseFeatureTable featureTable = mGeodatabase.getGeodatabaseFeatureTableByServiceLayerId(layerId);

        if (featureTable == null) {
            // The GDB does not contain this table.
            handleMapLoadError("An error occurred while loading Feature data.");
            return;
        }

        featureTable.addDoneLoadingListener(new Runnable() {
            @Override
            public void run() {
                if (featureTable.getLoadError() == null && featureTable.getSpatialReference() != null) {
                    final FeatureLayer featureLayer;

                    featureLayer = new FeatureLayer(featureTable);

                    featureLayer.addDoneLoadingListener(new Runnable() {
                        @Override
                        public void run() {
                            if (featureLayer.getLoadError() == null) {

                                // Inserted at index 0, beneath the layers added earlier; it stays
                                // visible unless the configuration hides it.
                                GISMapFragment.this.mMapView.getMap().getOperationalLayers().add(0, featureLayer);
                                //keeping feature layer always on
                                featureLayer.setVisible(true);
                                if (mMapConfig.layerInfo.containsKey(Integer.toString(layerId))) {
                                    GISLayerVisibility visibility =
                                            mMapConfig.layerInfo.get(Integer.toString(layerId));
                                    mFeatureLayerInfo.put(visibility.name.toLowerCase(Locale.US), visibility.enabled);

                                    if (mMapConfig.layerInfo.get(Integer.toString(layerId)).visible == false) {
                                        //Hide the layer
                                        featureLayer.setVisible(false);
                                    }
                                }

                                GISMapFragment.this.mFeatureLayer = featureLayer;

                                featureLayer.setRenderingMode(FeatureLayer.RenderingMode.STATIC);
                                featureLayer.setSelectionColor(Color.CYAN);
                                featureLayer.setSelectionWidth(5);

                                //Get layerinfo to show in legend layers
                                addVisibleLayerInfo(featureLayer, layerId);
                                
                                Integer wkid = null;
                                if (featureTable.getGeometryType() == GeometryType.POINT) {
                                    if (mMapConfig.originalGeodatabaseSpatialReferenceWKID == null) {
                                        wkid = featureTable.getSpatialReference().getWkid();
                                    } else {
                                        wkid = mMapConfig.originalGeodatabaseSpatialReferenceWKID;
                                    }

                                    // Use the map configuration's original WKID if available. If not, use the feature table's spatial reference.
                                    Envelope mapExtent = mMapConfig.getExtentEnvelope(wkid);
                                    Double minX = mapExtent.getXMin();
                                    Double maxX = mapExtent.getXMax();
                                    Double minY = mapExtent.getYMin();
                                    Double maxY = mapExtent.getYMax();
                                    mGISDataController.getGISEquipment(minX.toString(), minY.toString(), maxX.toString(), maxY.toString(), new String[]{featureTable.getLayerInfo().getServiceLayerName()});
                                } else {
                                    mGISDataController.getGISEquipment(new String[]{featureTable.getLayerInfo().getServiceLayerName()});
                                }
                            } else {
                                handleMapLoadError("An error occurred while loading Feature data.");
                            }
                        }
                    });

                    featureLayer.loadAsync();

                } else {
                    handleMapLoadError("An error occurred while loading Feature data.");
                }
            }
        });

        featureTable.loadAsync();
    }

    //call back after equipments, linear feature and other feature loading completed and to update layer info in mapConfig
    private void featureLayersLoaded() {
        // Runs once per full load, after the overlays exist. It refreshes the layer settings,
        // installs touch handling, the callout and the search bar, requests work orders and wires
        // every toolbar button. setGPSParameters comes last, so the new location service gets the
        // overlays created just before.
        mMapConfig.layerInfo = GISHelper.getLayers(getActivity(), mMapConfig);
        hideAlertButton();
        initTouchListener();
        initCallout();
        initSearchBar(getView());

        mGISDataController.getAllWorkOrders();

        mWOListBtn = (ImageButton) getView().findViewById(R.id.ibWOListBtn);
        mWOListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyContainer(null, NotificationMethod.OpenWOList);
            }
        });

        mVerticalSliderLinearLayout = (VerticalSliderLinearLayout) getView().findViewById(R.id.VerticalSliderLinearLayout);
        mVerticalSliderLinearLayout.mObserver = this;

        mFindMyLocation = (ImageButton) getView().findViewById(R.id.ibFindMyLocation);
        mFindMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGISLocationService.mIsLocationOnDelay = false;
                toggleLocationMode(false);
            }
        });

        mFindMyLocation.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press first turns GPS location mode on if it is off, then toggles the
                // radius slider. With GPS on, the slider opens only while the current location is
                // in scope; otherwise it is forced closed and isCurLocInScope shows the scope
                // alert.
                if (!mIsLocModeEnabled) {
                    if (mIsGPSEnabled) toggleLocationMode(true);
                }

                if (mVerticalSliderLinearLayout.getVisibility() == View.GONE) {
                    if (!mIsGPSEnabled || mIsGPSEnabled && isCurLocInScope()) {
                        setVisibilitySeekBar(true);
                    } else {
                        setVisibilitySeekBar(false);
                    }
                } else {
                    setVisibilitySeekBar(false);
                }
                return true;
            }
        });

        mAdjustHighLight = (Button) getView().findViewById(R.id.ibAdjustHighLight);
        mAdjustHighLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout llLayout = (LinearLayout) getView().findViewById(R.id.llAdjustHighlight);
                llLayout.setVisibility(View.VISIBLE);
            }
        });

        mResetBtn = (ImageButton) getView().findViewById(R.id.ibResetBtn);
        mResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetMapFilters(false);
            }
        });

        RelativeLayout rlGPSSignalLost = (RelativeLayout) getView().findViewById(R.id.rlGPSSignalLost);
        rlGPSSignalLost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout rlGPSSignalLost = (RelativeLayout) getView().findViewById(R.id.rlGPSSignalLost);
                rlGPSSignalLost.setVisibility(View.GONE);
                SearchBar searchBar = (SearchBar) getView().findViewById(R.id.SearchBarControl);
                searchBar.setClickable(true);
            }
        });

        mAlertBtn = (ImageButton) getView().findViewById(R.id.ibAlertBtn);
        mAlertBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickFilesIndicator();
            }
        });

        // Registers with AutoSync; onDestroy undoes this.
        Utility.currentActivity.mAutoSync.setGISMapFragment(this);
        setGPSParameters();
        mAddFeature = (ImageButton)getView().findViewById(R.id.ibAddFeature);
        mAddFeature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFeatureMode();
            }
        });
    }

    /**
     * Creates every graphics overlay and adds it to the view; overlays added later draw above
     * earlier ones, so location and radius graphics sit above the pins. Work-order and sequence
     * pins follow the visible setting of layer -1. The location pin overlay is fully transparent,
     * and identifyLocations still queries it; the equipment radius overlay is half transparent.
     */
    private void initGraphicLayer() {
        mWorkOrderPinLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
        mWorkOrderPinLayer.setSelectionColor(Color.CYAN);
        mMapView.getGraphicsOverlays().add(mWorkOrderPinLayer);

        mSequencePinLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
        mMapView.getGraphicsOverlays().add(mSequencePinLayer);

        if (mMapConfig.layerInfo.containsKey("-1") && mMapConfig.layerInfo.get("-1").visible) {
            mWorkOrderPinLayer.setVisible(true);
            mSequencePinLayer.setVisible(true);
        } else {
            mWorkOrderPinLayer.setVisible(false);
            mSequencePinLayer.setVisible(false);
        }

        mLinearFeatureSelectionLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
        mWorkOrderPinLayer.setSelectionColor(Color.CYAN);
        mMapView.getGraphicsOverlays().add(mLinearFeatureSelectionLayer);

        //For Selected Entities
        GraphicsOverlay selectionLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
        mMapView.getGraphicsOverlays().add(selectionLayer);
        if (mGISLocationService != null) {
            mGISLocationService.mWorkOrderPinLayer = mWorkOrderPinLayer;
        }


        mAddressPinLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
        mMapView.getGraphicsOverlays().add(mAddressPinLayer);

        mLocationPinLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
        mLocationPinLayer.setOpacity(0.0f);
        mMapView.getGraphicsOverlays().add(mLocationPinLayer);

        mEquipmentRadiusPinLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
        mEquipmentRadiusPinLayer.setOpacity(0.5f);
        mMapView.getGraphicsOverlays().add(mEquipmentRadiusPinLayer);

        mRadiusFilterGraphicsOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(mRadiusFilterGraphicsOverlay);

        mRadiusFindMyLocationGraphicsOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(mRadiusFindMyLocationGraphicsOverlay);

    }

    /**
     * Hides the list, location, search, reset and alert controls and the activity menu after a
     * local basemap fails to load.
     */
    private void enableDisable(boolean flag){
        mWOListBtn = (ImageButton) getView().findViewById(R.id.ibWOListBtn);
        if(mWOListBtn!=null){
            mWOListBtn.setVisibility(View.GONE);
        }

        mFindMyLocation = (ImageButton) getView().findViewById(R.id.ibFindMyLocation);
        if(mFindMyLocation!=null){
            mFindMyLocation.setVisibility(View.GONE);
        }

        mSearchBar = (SearchBar) getView().findViewById(R.id.SearchBarControl);
        if(mSearchBar!=null){
            mSearchBar.setVisibility(View.GONE);
        }


        mResetBtn = (ImageButton) getView().findViewById(R.id.ibResetBtn);
        if(mResetBtn!=null){
            mResetBtn.setVisibility(View.GONE);
        }

        hideAlertButton();

        ((GISMapActivity)getActivity()).showHideMenu(false);
    }

    /**
     * Get the Layer Information
     * @param featureLayer
     * @param layerId
     */
    private void addVisibleLayerInfo(FeatureLayer featureLayer,final Integer layerId){
        // Fetches the layer's legend and renders its first symbol as a swatch; the bitmap and the
        // layer are stored on the layer's configuration entry.
        final ListenableFuture<List<LegendInfo>> legendInfo  = featureLayer.fetchLegendInfosAsync();
        legendInfo.addDoneListener(new Runnable() {
            @Override
            public void run() {
                 try {
                     Symbol symbol = legendInfo.get().get(0).getSymbol();
                     if(symbol!=null){
                         final ListenableFuture<Bitmap> listenableFuture = symbol.createSwatchAsync(Utility.currentActivity.getApplicationContext(), 0);
                         listenableFuture.addDoneListener(new Runnable() {
                             @Override
                             public void run() {
                                 try {
                                     Bitmap image = listenableFuture.get();
                                     if(image!=null){
                                         GISLayerVisibility layerInfo = mMapConfig.layerInfo.get(layerId.toString());
                                         layerInfo.image = image;
                                         layerInfo.featureLayer = featureLayer;
                                     }
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                             }
                         });
                     }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the map view's current viewpoint as the last valid viewpoint.
     */
    public void setLastValidViewpoint(){

        // A viewpoint listener installed by initTouchListener restores this viewpoint on the next
        // camera change and then clears it.
        mLastValidViewPoint = mMapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE);
    }

  private void initTouchListener() {
    // Offline maps keep the view centre inside the configured extent: a change whose centre falls
    // outside stores the current viewpoint, and the next change sets the view to it. Online maps
    // only honour a viewpoint stored through setLastValidViewpoint.
    if (mMapConfig.isOffline) {
      mMapView.addViewpointChangedListener(new ViewpointChangedListener() {

        @Override
        public void viewpointChanged(ViewpointChangedEvent viewpointChangedEvent) {
          Geometry visibleArea = mMapView.getVisibleArea();
          // The view is valid when the visible area's centre intersects, or lies inside, the
          // configured extent projected into the map's reference.
          Boolean isValid = GeometryEngine.intersects(GeometryEngine.project(mInitialViewPoint, mMapView.getSpatialReference()), visibleArea.getExtent().getCenter()) || GeometryEngine.contains(GeometryEngine.project(mInitialViewPoint, mMapView.getSpatialReference()), visibleArea.getExtent().getCenter());

          if (mLastValidViewPoint != null) {
            mMapView.setViewpoint(mLastValidViewPoint);
            mLastValidViewPoint = null;
          }

          if (!isValid) {
            mLastValidViewPoint = viewpointChangedEvent.getSource().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE);
          }
        }
      });
    } else {
      mMapView.addViewpointChangedListener(new ViewpointChangedListener() {

        @Override
        public void viewpointChanged(ViewpointChangedEvent viewpointChangedEvent) {
          if (mLastValidViewPoint != null) {
            mMapView.setViewpoint(mLastValidViewPoint);
            mLastValidViewPoint = null;
          }
        }
      });
    }

    // Set an OnTouchListener to listen for single taps
    mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(getActivity(), mMapView) {

      // Override onSingleTapConfirmed to identify picture marker symbols
      @Override
      public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        // Each tap starts with no chooser, so showFeatureDialog can open one for this tap.
        mFeatureSelectDialog = null;
        // While editing a feature, taps skip identification; the sketch bar (shown only for a new
        // feature) is hidden and the default map gesture handling still runs.
        if (mIsFeatureUpdateMode) {
          if (mllTopSketchLayer != null) {
            mllTopSketchLayer.setVisibility(View.GONE);
          }
          return super.onSingleTapConfirmed(motionEvent);
        }

        // The tap is kept in screen pixels: the identify calls use it directly, and showCallout
        // converts it to a map point.
        mClickPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
        // When manual mode is armed, the tap becomes the user's location before identification
        // runs.
        startManualLocMode();

        // Closes an open search suggestion list and dims the collapsed search view.
        if (mSearchBar.findViewById(R.id.segment_text).getVisibility() == View.VISIBLE) {
          mSearchBar.findViewById(R.id.segment_text).setVisibility(View.GONE);
          mSearchBar.findViewById(R.id.lvSearchSuggestions).setVisibility(View.GONE);
          mSearchView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lightgray));
          mSearchView.setAlpha((float) 0.7);
          mMapSearchll.findViewById(R.id.segment_text).setVisibility(View.GONE);
          mSearchView.onActionViewCollapsed();
        }
        LinearLayout vLLAdjustHighlight = (LinearLayout) getView().findViewById(R.id.llAdjustHighlight);
        if (vLLAdjustHighlight.getVisibility() == View.VISIBLE) {
          vLLAdjustHighlight.setVisibility(View.GONE);
        }

        // Identify chain, each step waiting for the previous one: work-order pins, then address
        // pins, then location pins, then every operational layer, all with a tolerance of 5.0 and
        // at most 99 results. Only picture-marker graphics count, and work-order pins count only
        // while that layer is enabled.
        final ListenableFuture futureIdentifyGraphicsOverlayResult = mMapView.identifyGraphicsOverlayAsync(mWorkOrderPinLayer, mClickPoint, 5.0, false, 99);
        futureIdentifyGraphicsOverlayResult.addDoneListener(new Runnable() {
          @Override
          public void run() {
            try {
              IdentifyGraphicsOverlayResult overlayResult = (IdentifyGraphicsOverlayResult) futureIdentifyGraphicsOverlayResult.get();
              List<Graphic> graphicList = overlayResult.getGraphics();
              ArrayList<Graphic> selectedWorkOrderGraphics = new ArrayList<>();
              if (graphicList != null && graphicList.size() > 0 && mMapConfig.workOrderlayerInfo.enabled) {
                for (int graphicIndex = 0; graphicIndex < graphicList.size(); graphicIndex++) {
                  if (graphicList.get(graphicIndex).getSymbol() instanceof PictureMarkerSymbol) {
                    selectedWorkOrderGraphics.add(graphicList.get(graphicIndex));
                  }
                }
              }
              identifyLocations(selectedWorkOrderGraphics);
            } catch (InterruptedException | ExecutionException exception) {
              exception.printStackTrace();
            }
          }
        });
        return super.onSingleTapConfirmed(motionEvent);
      }

      private void identifyLocations(ArrayList<Graphic> selectedWorkOrderGraphics) {
        final ArrayList<Graphic> vSelectedLocationGraphics = new ArrayList<>();
        vSelectedLocationGraphics.addAll(selectedWorkOrderGraphics);
        final ListenableFuture vFutureIdentifyGraphicsOverlayResult = mMapView.identifyGraphicsOverlayAsync(mAddressPinLayer, mClickPoint, 5.0, false, 99);
        vFutureIdentifyGraphicsOverlayResult.addDoneListener(new Runnable() {
          @Override
          public void run() {
            try {
              IdentifyGraphicsOverlayResult overlayResult = (IdentifyGraphicsOverlayResult) vFutureIdentifyGraphicsOverlayResult.get();
              List<Graphic> graphicList = overlayResult.getGraphics();
              if (graphicList != null && graphicList.size() > 0) {
                for (int graphicIndex = 0; graphicIndex < graphicList.size(); graphicIndex++) {
                  if (graphicList.get(graphicIndex).getSymbol() instanceof PictureMarkerSymbol) {
                    vSelectedLocationGraphics.add(graphicList.get(graphicIndex));
                  }
                }
              }

              final ListenableFuture vFutureIdentifyLocationGraphicsOverlayResult = mMapView.identifyGraphicsOverlayAsync(mLocationPinLayer, mClickPoint, 5.0, false, 99);
              vFutureIdentifyLocationGraphicsOverlayResult.addDoneListener(new Runnable() {
                @Override
                public void run() {
                  try {
                    IdentifyGraphicsOverlayResult locationgraphicsOverlayResult = (IdentifyGraphicsOverlayResult) vFutureIdentifyLocationGraphicsOverlayResult.get();
                    List<Graphic> locationgraphicList = locationgraphicsOverlayResult.getGraphics();
                    if (locationgraphicList != null && locationgraphicList.size() > 0) {
                      for (int graphicIndex = 0; graphicIndex < locationgraphicList.size(); graphicIndex++) {
                        if (locationgraphicList.get(graphicIndex).getSymbol() instanceof PictureMarkerSymbol) {
                          vSelectedLocationGraphics.add(locationgraphicList.get(graphicIndex));
                        }
                      }
                    }
                    identifyFeatures(vSelectedLocationGraphics);
                  } catch (InterruptedException | ExecutionException exception) {
                    exception.printStackTrace();
                  }
                }
              });
            } catch (InterruptedException | ExecutionException exception) {
              exception.printStackTrace();
            }
          }
        });
      }

      // Identifies every operational layer in parallel. The results list grows as each layer
      // answers, and selectedFeatures runs once its size equals the number of layers, with every
      // feature found and the graphics gathered earlier. mSelectedArcGISFeature ends up as
      // whichever feature was seen last.
      private void identifyFeatures(final ArrayList<Graphic> selectedGraphics) {
        final ArrayList<IdentifyLayerResult> results = new ArrayList<>();
        final ArrayList<ArcGISFeature> selectedFeatures = new ArrayList<>();

        for (Layer mapLayer : mMapView.getMap().getOperationalLayers()) {
          FeatureLayer layer = (FeatureLayer) mapLayer;
          final ListenableFuture futureIdentifyLayer = mMapView.identifyLayerAsync(layer, mClickPoint, 5.0, false, 99);
          futureIdentifyLayer.addDoneListener(new Runnable() {
            @Override
            public void run() {
              try {
                IdentifyLayerResult layerResult = (IdentifyLayerResult) futureIdentifyLayer.get();
                results.add(layerResult);
                List<GeoElement> resultGeoElements = layerResult.getElements();
                if (resultGeoElements.size() > 0) {
                  for (int elementIndex = 0; elementIndex < resultGeoElements.size(); elementIndex++) {
                    if (resultGeoElements.get(elementIndex) instanceof ArcGISFeature) {
                      selectedFeatures.add((ArcGISFeature) resultGeoElements.get(elementIndex));
                      mSelectedArcGISFeature = (ArcGISFeature) resultGeoElements.get(elementIndex);
                    }
                  }
                } else {
                  // A layer with nothing under the tap dismisses any open callout, even if another
                  // layer does have a hit.
                  mCallout.dismiss();
                }
                // Only continue once every operational layer has reported back
                if (mMapView.getMap().getOperationalLayers().size() == results.size()) {
                  selectedFeatures(selectedFeatures, selectedGraphics);

                }
              } catch (Exception exception) {
                Log.e(getResources().getString(R.string.app_name), "Select feature failed: " + exception.getMessage());
              }
            }
          });
        }
      }
    });
  }

  /**
   * Runs only when unlocked. If the visible area leaves the extent of the basemap's first base
   * layer, each side whose two corners both lie outside is pulled back to the extent's edge.
   * Example: with an extent of x 0 to 100 and a view of x -20 to 60 whose left corners are both
   * outside, xmin becomes 0 and xmax stays 60. The lock is set again afterwards.
   */
  private void updateMapBounds() {
    if (!mIsUpdateMapBoundLocked) {
      Envelope mapBoundEnv = mMapView.getMap().getBasemap().getBaseLayers().get(0).getFullExtent();
      Geometry extent = mMapView.getVisibleArea();
      if (!GeometryEngine.contains(mapBoundEnv, extent)) {
        Boolean isMinMinoutOFBound = !GeometryEngine.contains(mapBoundEnv, new com.esri.arcgisruntime.geometry.Point(extent.getExtent().getXMin(), extent.getExtent().getYMin(), mMapView.getSpatialReference()));
        Boolean isMinMaxoutOFBound = !GeometryEngine.contains(mapBoundEnv, new com.esri.arcgisruntime.geometry.Point(extent.getExtent().getXMin(), extent.getExtent().getYMax(), mMapView.getSpatialReference()));
        Boolean isMaxMinoutOFBound = !GeometryEngine.contains(mapBoundEnv, new com.esri.arcgisruntime.geometry.Point(extent.getExtent().getXMax(), extent.getExtent().getYMin(), mMapView.getSpatialReference()));
        Boolean isMaxMaxoutOFBound = !GeometryEngine.contains(mapBoundEnv, new com.esri.arcgisruntime.geometry.Point(extent.getExtent().getXMax(), extent.getExtent().getYMax(), mMapView.getSpatialReference()));

        Double xmin = extent.getExtent().getXMin();
        Double xmax = extent.getExtent().getXMax();
        Double ymin = extent.getExtent().getYMin();
        Double ymax = extent.getExtent().getYMax();
        xmin = isMinMinoutOFBound && isMinMaxoutOFBound ? mapBoundEnv.getXMin() : xmin;
        ymin = isMinMinoutOFBound && isMaxMinoutOFBound ? mapBoundEnv.getYMin() : ymin;
        xmax = isMaxMinoutOFBound && isMaxMaxoutOFBound ? mapBoundEnv.getXMax() : xmax;
        ymax = isMinMaxoutOFBound && isMaxMaxoutOFBound ? mapBoundEnv.getYMax() : ymax;

        Viewpoint vp = new Viewpoint(new Envelope(xmin, ymin, xmax, ymax, mMapView.getSpatialReference()));
        mMapView.setViewpoint(vp);
      }
      mIsUpdateMapBoundLocked = true;
    }
  }

  /**
   * Acts only when manual mode is armed and no display is running. It converts the tap to a map
   * point, starts the display there, centres on it, restores the person icon and disarms the mode.
   */
  private void startManualLocMode(){
    if(mIsLocModeEnabled && !mGISLocationService.isLocationDisplayStarted()){
      com.esri.arcgisruntime.geometry.Point manualLoc = mMapView.screenToLocation(mClickPoint);
      mGISLocationService.setManualLoc(manualLoc);
      mGISLocationService.locationDisplayStartAsync();
      setIamHereMapextenet(manualLoc);
      mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_person));
      mIsLocModeEnabled = false;
    }
  }

  /**
   * Decides what a tap shows. If nothing was found, nothing happens. One feature alone gets its
   * callout. One graphic alone: a work-order pin is selected, zoomed to and its list opened, while
   * an address or location pin gets the address callout. Any other mix opens the chooser dialog,
   * unless the first feature's layer is disabled in mFeatureLayerInfo, in which case nothing is
   * shown.
   */
  private void selectedFeatures(final ArrayList<ArcGISFeature> selectedFeatures, final ArrayList<Graphic> selectedGraphics) {
    if (selectedFeatures.size() == 0 && selectedGraphics.size() == 0) {
      return;
    }
    if (selectedFeatures.size() == 1 && selectedGraphics.size() == 0) {
      mSelectedArcGISFeature = selectedFeatures.get(0);
      showCallout(selectedFeatures.get(0));
    } else if (selectedFeatures.size() == 0 && selectedGraphics.size() == 1) {
      Graphic locPin = selectedGraphics.get(0);
      if (locPin.getGraphicsOverlay() == mWorkOrderPinLayer) {
        GISHelper.selectGraphic(mWorkOrderPinLayer, locPin);
        mMapView.setViewpointGeometryAsync(locPin.getGeometry());
        notifyWOList(locPin);
      } else {
        showLocationCallout(locPin);
      }
    } else {
      if (mFeatureLayerInfo.size() > 0 && !selectedFeatures.isEmpty() && Boolean.FALSE.equals(mFeatureLayerInfo.get(selectedFeatures.get(0).getFeatureTable().getLayerInfo().getServiceLayerName().toLowerCase(Locale.US)))) {

      } else {
        showFeatureDialog(selectedFeatures, selectedGraphics);

      }
    }
  }

  /**
   * The content layouts are built before the callout is taken from the view; showCallout fills
   * them later.
   */
  private void initCallout() {
    assignCalloutProperties();
    mCallout = mMapView.getCallout();
  }

  /**
   * Queries the pin's layer for the one feature with the pin's GISOBJID inside the configured
   * extent. Once that feature loads, it is selected, its callout is shown, and the container is
   * asked to open the work-order list for its equipment code. A pin with no layer id, or whose
   * layer is not on the map, does nothing.
   */
  private void notifyWOList(final Graphic event) {
    final MapDataItem mapDataItem = MapData.getMapDataItem(event);
    final HashMap vUserinfo = new HashMap();
    final String vGISObjectID  = mapDataItem.GISObjectID == null ? "" : mapDataItem.GISObjectID;
    // Where-clause example: GISOBJID 4521 gives GISOBJID IS NOT NULL AND GISOBJID = 4521. The id
    // goes in unquoted, so it is compared as a number.
    final String whereClause = "GISOBJID" + " IS NOT NULL AND " + "GISOBJID" + " = " + vGISObjectID;
    final QueryParameters query = new QueryParameters();
    query.setWhereClause(whereClause);
    query.setOutSpatialReference(mMapView.getSpatialReference());
    query.setMaxFeatures(1);
    query.setReturnGeometry(true);
    query.setGeometry(mMapConfig.getExtentEnvelope(mMapView.getSpatialReference().getWkid()));
    if (mapDataItem != null) {
      if (mapDataItem.layerId != null) {
        final FeatureLayer layer = getMapLayer(mapDataItem.layerId);
        if (layer != null) {

          final ListenableFuture<FeatureQueryResult> vResult = layer.getFeatureTable().queryFeaturesAsync(query);
          vResult.addDoneListener(new Runnable() {
            @Override
            public void run() {
              try {
                if (vResult.get() != null &&  vResult.get().iterator() != null && vResult.get().iterator().hasNext()) {
                  final ArcGISFeature vFeature = (ArcGISFeature) vResult.get().iterator().next();
                  vFeature.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                      mSelectedArcGISFeature = vFeature;
                      showCallout(vFeature);
                      R5OBJECTS objInfo = mGISDataController.getEquipmentDetails(vGISObjectID);
                      vUserinfo.put("EQUIPCODE", objInfo.OBJ_CODE);
                      notifyContainer(vUserinfo, NotificationMethod.OpenWOList);

                    }
                  });
                  vFeature.loadAsync();
                }
              } catch (Exception e1) {
                e1.printStackTrace();

              }
            }
          });

        }
      }
    }

  }


  /**
   * Phone layout for two callouts: the segment bar is added above, and only the equipment view is
   * shown at first. The two segment buttons swap which child mCalloutLayout holds and recolour
   * themselves as selected or unselected.
   */
  private void showSingleCalloutforPhone () {
    mCompleteLayout.addView(mSegmentforCallouts);

    final View vEAMDetails = mCalloutLayout.getChildAt(0);
    final View vGISDetails = mCalloutLayout.getChildAt(1);

    mCalloutLayout.removeAllViews();

    mCalloutLayout.addView(vEAMDetails);

    mEAMEquipmentAttribute = mCompleteLayout.findViewById(R.id.btnEAMEquipmentAttribute);
    mGISFeatureAttribute = mCompleteLayout.findViewById(R.id.btnGISFeatureAttribute);
    mEAMEquipmentAttribute.setBackground(getResources().getDrawable(R.color.inforBlue4));
    mEAMEquipmentAttribute.setTextColor(getResources().getColor(R.color.white));
    mGISFeatureAttribute.setBackground(getResources().getDrawable(R.color.white));
    mGISFeatureAttribute.setTextColor(getResources().getColor(R.color.inforBlue4));

    mEAMEquipmentAttribute.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mEAMEquipmentAttribute.setBackground(getResources().getDrawable(R.color.inforBlue4));
        mEAMEquipmentAttribute.setTextColor(getResources().getColor(R.color.white));
        mGISFeatureAttribute.setBackground(getResources().getDrawable(R.color.white));
        mGISFeatureAttribute.setTextColor(getResources().getColor(R.color.inforBlue4));
        if (mCalloutLayout.getChildCount() > 0) {
          mCalloutLayout.removeAllViews();
        }
        mCalloutLayout.addView(vEAMDetails);
      }
    });

    mGISFeatureAttribute.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mGISFeatureAttribute.setBackground(getResources().getDrawable(R.color.inforBlue4));
        mGISFeatureAttribute.setTextColor(getResources().getColor(R.color.white));
        mEAMEquipmentAttribute.setBackground(getResources().getDrawable(R.color.white));
        mEAMEquipmentAttribute.setTextColor(getResources().getColor(R.color.inforBlue4));
        if (mCalloutLayout.getChildCount() > 0) {
          mCalloutLayout.removeAllViews();
        }
        mCalloutLayout.addView(vGISDetails);
      }
    });
  }

	/**
	 * Builds the reusable callout containers: a vertical outer layout holding a 3-pixel divider
	 * and the length-warning row, and a horizontal inner layout for the callout views. The warning
	 * row fills the callout on phones and is 50 pixels high on tablets.
	 */
	private void assignCalloutProperties() {
		mCompleteLayout = new LinearLayout(mContainerActivity.getApplicationContext());
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mCompleteLayout.setOrientation(LinearLayout.VERTICAL);
		mCompleteLayout.setLayoutParams(layoutparams);

		if(Flags.ISPHONEAPP){
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mSegmentforCallouts = (LinearLayout)inflater.inflate(R.layout.segmentforcallouts, null);
		}


		mCalloutLayout = new LinearLayout(mContainerActivity.getApplicationContext());
		LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mCalloutLayout.setOrientation(LinearLayout.HORIZONTAL);
		mCalloutLayout.setLayoutParams(layoutparams1);

		mDivider = new View(mContainerActivity.getApplicationContext());
		mDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3));
		mDivider.setBackgroundColor(getResources().getColor(R.color.inforGray1));
		mCompleteLayout.addView(mDivider);

		mWarningLayout = new LinearLayout(mContainerActivity.getApplicationContext());
		LinearLayout.LayoutParams lpraram;
		if(Flags.ISPHONEAPP){
			lpraram= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		}else{
			lpraram= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50);
		}
		mWarningLayout.setLayoutParams(lpraram);
		mCompleteLayout.addView(mWarningLayout);


	}

	/**
	 * Opens the chooser for several hits only if none is open already; its observer is this
	 * fragment.
	 */
	private void showFeatureDialog(ArrayList<ArcGISFeature> features, ArrayList<Graphic> graphics) {

		FragmentManager fm = getFragmentManager();
		if (mFeatureSelectDialog == null) {
			mFeatureSelectDialog = new GISFeatureSelectionDialog();
			mFeatureSelectDialog.setFeatureList(features);
			mFeatureSelectDialog.setGraphicsList(graphics);
			mFeatureSelectDialog.show(fm, "");
			mFeatureSelectDialog.mObserver = this;
		}

	}

	/**
	 * Fills and shows the callout for one feature. The content is rebuilt from scratch: an
	 * equipment view when the GISOBJID matches equipment, then the GIS attributes. The anchor
	 * depends on the geometry: a point's centre, or for polygons and polylines the point on the
	 * feature nearest the tap, or nearest the extent centre when no tap was recorded. Polylines
	 * with equipment also compare lengths and may add a warning row.
	 */
	private void showCallout(ArcGISFeature feature) {
		boolean returnBool = true;

		if (mFeatureLayerInfo.size() > 0) {

			String fLayer = feature.getFeatureTable().getLayerInfo().getServiceLayerName();
			// A callout is shown unless this map maps the feature's layer to false;
			// a false entry clears that layer's selection and returns. Keys are compared in
			// lowercase with Locale.US, so the match does not depend on the device locale.
			returnBool = !Boolean.FALSE.equals(mFeatureLayerInfo.get(fLayer.toLowerCase(Locale.US)));

			if (!returnBool) {
				feature.getFeatureTable().getFeatureLayer().clearSelection();
				return;

			}
		}

		// Clearing mCompleteLayout also detaches the divider and the warning row; they are added
		// back only when a length warning is shown.
		mCalloutLayout.removeAllViews();
		mWarningLayout.removeAllViews();
		mCompleteLayout.removeAllViews();

		// A fresh controller does the lookup here, and its result decides whether an equipment
		// view goes at index 0.
		mGISObjectID = GISHelper.getGISOBJIDFromAttribute(feature.getAttributes().get("GISOBJID"));
		R5OBJECTS equipmentDetails = new GISDataController().getEquipmentDetails(mGISObjectID);
		mSelectedArcGISFeature = feature;

		if (equipmentDetails != null) {
			loadDataEquipCallout(equipmentDetails, false);
		}

		List<Field> fieldListForFeatureLayer = feature.getFeatureTable().getEditableAttributeFields();
		loadDataGISCallout(feature.getAttributes(), fieldListForFeatureLayer, false);
		// On phones, showSingleCalloutforPhone turns the two views into tabs.
		if(Flags.ISPHONEAPP && mCalloutLayout.getChildCount() > 1){
			showSingleCalloutforPhone();
		}


		mCompleteLayout.addView(mCalloutLayout);
		if (feature.getGeometry().getGeometryType() == GeometryType.POINT) {
			mCallout.setLocation(feature.getGeometry().getExtent().getCenter());

		} else if (feature.getGeometry().getGeometryType() == GeometryType.POLYGON) {

			ProximityResult result = GeometryEngine.nearestCoordinate(feature.getGeometry(),
					feature.getGeometry().getExtent().getCenter());

			if (mClickPoint != null) {

				com.esri.arcgisruntime.geometry.Point mapPoint = mMapView.screenToLocation(mClickPoint);
				result = GeometryEngine.nearestCoordinate(feature.getGeometry(), mapPoint);

			}
			mCallout.setLocation(result.getCoordinate());

		} else if (feature.getGeometry().getGeometryType() == GeometryType.POLYLINE) {

			ProximityResult result = GeometryEngine.nearestCoordinate(feature.getGeometry(),
					feature.getGeometry().getExtent().getCenter());

			if (mClickPoint != null) {

				com.esri.arcgisruntime.geometry.Point mapPoint = mMapView.screenToLocation(mClickPoint);
				// The tap point is projected into the feature's spatial reference before the
				// nearest point on the line is found.
				Geometry screenClickedGeometry = GeometryEngine.project(mapPoint, feature.getGeometry().getSpatialReference());

				com.esri.arcgisruntime.geometry.Point pp = screenClickedGeometry.getExtent().getCenter();
				result = GeometryEngine.nearestCoordinate(feature.getGeometry(), pp);

			}

			mCallout.setLocation(result.getCoordinate());

			if (equipmentDetails != null) {
				// The GIS length is the geodetic length converted to the equipment's linear unit;
				// the stored object length takes its place when present. getValidLengthLimit
				// decides whether the two are close enough. When they are out of range, the
				// warning names both values, rounded to the equipment's precision.
				BigDecimal calculatedLength = GISLinearAssetInfoHelper.getFeatureLength(
						equipmentDetails.OBJ_LINEARREFUOM, getLinearFeatureLength(feature.getGeometry()));
				BigDecimal objectLength = GenericUtility.getObjectLengthinBigDecimal(equipmentDetails.OBJ_CODE,
						equipmentDetails.OBJ_ORG);
				if (objectLength == null) {
					objectLength = calculatedLength;
				}

				boolean isWithinRange = GenericUtility.getValidLengthLimit(calculatedLength, objectLength);

				if (!isWithinRange) {
					mDivider.setVisibility(View.VISIBLE);
					mWarningLayout.setVisibility(View.VISIBLE);
					TextView lengthWarning = new TextView(mContainerActivity.getApplicationContext());
					BigDecimal roundedCalculatedLength = UtilNum.round(calculatedLength,
							UtilNum.convertStringToInt(equipmentDetails.OBJ_LINEARREFPRECISION),
							5);
					BigDecimal roundedobjectLength = UtilNum.round(objectLength,
							UtilNum.convertStringToInt(equipmentDetails.OBJ_LINEARREFPRECISION),
							5);
					String roundedCalcString = UtilNum.trimDecimalZero(String.valueOf(roundedCalculatedLength));
					String objectLengthString = UtilNum.trimDecimalZero(String.valueOf(roundedobjectLength));
					String warningText = GenericUtility.getString(
							"Notify the system administrator because the EAM length of " + objectLengthString
							+ "  may be significantly different than the GIS length of " + roundedCalcString + ".");
					lengthWarning.setText(warningText);
					mWarningLayout.setOrientation(LinearLayout.HORIZONTAL);
					ImageView warningImage = new ImageView(getActivity());
					warningImage.setImageResource(R.drawable.icn_warn);

					LinearLayout.LayoutParams params;
					if(Flags.ISPHONEAPP){
						lengthWarning.setTextSize(11);
						params = new LinearLayout.LayoutParams(40, 40);
					}else{
						params = new LinearLayout.LayoutParams(30, 30);
					}


					warningImage.setPadding(5, 5, 5, 5);

					warningImage.setLayoutParams(params);
					mWarningLayout.addView(warningImage);
					lengthWarning.setTextColor(getResources().getColor(R.color.inforOrange));
					mWarningLayout.addView(lengthWarning);

					mCompleteLayout.addView(mDivider);
					mCompleteLayout.addView(mWarningLayout);

				} else {
					mDivider.setVisibility(View.GONE);
					mWarningLayout.setVisibility(View.GONE);
				}

			}

		}

		Callout.Style calloutStyle = new Callout.Style(getActivity());
		calloutStyle.setLeaderPosition(Callout.Style.LeaderPosition.AUTOMATIC);
		calloutStyle.setBorderColor(Color.GRAY);

		mCallout.setStyle(calloutStyle);
		// ShowOptions(true, false, false) shows the callout with animation, without recentring the
		// map and without animating a recentre.
		Callout.ShowOptions options = new Callout.ShowOptions(true, false, false);
		mCallout.setShowOptions(options);

		mCallout.setContent(mCompleteLayout);

		mCallout.show();

	}

	/**
	 * Callout for an address pin: its match_addr attribute is shown under an empty label and
	 * anchored at the pin. The content is mCalloutLayout alone, without the divider and warning
	 * row.
	 */
	private void showLocationCallout(Graphic geoResultGraphic) {

		mCalloutLayout.removeAllViews();
		Map<String, Object> mapData = new HashMap<>();
		mapData.put("", geoResultGraphic.getAttributes().get("match_addr").toString());
		loadDataLocationCallout(mapData);
		mCallout.setLocation(geoResultGraphic.getGeometry().getExtent().getCenter());
		Callout.Style calloutStyle = new Callout.Style(getActivity());
		calloutStyle.setLeaderPosition(Callout.Style.LeaderPosition.AUTOMATIC);
		calloutStyle.setBorderColor(Color.GRAY);
		mCallout.setStyle(calloutStyle);
		Callout.ShowOptions options = new Callout.ShowOptions(true, false, false);
		mCallout.setShowOptions(options);
		mCallout.setContent(mCalloutLayout);
		mCallout.show();

	}

	/**
	 * Builds the equipment callout from the controller's record-view data, walking keys and values
	 * side by side, and inserts it at index 0. With isRefresh, the old equipment view at index 0
	 * is removed first. The feature's layer name is written onto the equipment object, so
	 * mSelectedArcGISFeature must be set beforehand.
	 */
	private void loadDataEquipCallout(R5OBJECTS equipment, boolean isRefresh) {

		if (equipment != null) {
			if (isRefresh) {
				mCalloutLayout.removeViewAt(0);
			}

			HashMap<String, Object> recordViewData = mGISDataController.getRecordViewData(equipment);
			Set<String> keys = recordViewData.keySet();
			Iterator<String> it = keys.iterator();

			Collection<Object> values = recordViewData.values();
			Iterator<Object> vit = values.iterator();

			GISEquipmentCallout equipcallOut = new GISEquipmentCallout(getActivity());
			equipment.OBJ_GISLAYER = mSelectedArcGISFeature.getFeatureTable().getLayerInfo().getServiceLayerName();
			equipcallOut.setEquipment(equipment);
			equipcallOut.renderUI(it, vit);
			equipcallOut.mObserver = this;
			equipcallOut.setVisibleArea(mMapView.getVisibleArea());
			mCalloutLayout.addView(equipcallOut, 0);
		}

	}
	private void loadDataLocationCallout(Map<String, Object> values) {

		Set<String> keys = values.keySet();
		Collection<Object> vlist = values.values();
		Iterator<String> it = keys.iterator();
		Iterator<Object> vit = vlist.iterator();

		GISLocationCallout geoLocationCallOut = new GISLocationCallout(this.getActivity());
		geoLocationCallOut.renderUI(it, vit);
		geoLocationCallOut.mObserver = this;
		mCalloutLayout.addView(geoLocationCallOut);

	}

	/**
	 * Adds the GIS attribute view as the last child. On refresh, the old one is removed first:
	 * index 1 when an equipment view sits before it, otherwise index 0. assignFieldType marks the
	 * field types on a copied list before rendering.
	 */
	private void loadDataGISCallout(Map<String, Object> values, List<Field> fields, boolean isRefresh) {

		if (isRefresh) {

			if(mCalloutLayout.getChildCount() > 1){
				mCalloutLayout.removeViewAt(1);
			}else if (mCalloutLayout.getChildCount() > 0){
				mCalloutLayout.removeViewAt(0);
			}

		}
		Set<String> keys = values.keySet();
		Collection<Object> vlist = values.values();
		Iterator<String> it = keys.iterator();
		Iterator<Object> vit = vlist.iterator();

		ArrayList<Field> fieldCollection = new ArrayList<>();
		for (int i = 0; i < fields.size(); i++) {
			fieldCollection.add(fields.get(i));
		}

		// Passing the list For Assigning the Field Type.

		GISAttributeHelper.assignFieldType(fieldCollection);

		GISAttributeCallout attributeCallOutView = new GISAttributeCallout(this.getActivity());
		attributeCallOutView.renderUI(it, vit);
		attributeCallOutView.mObserver = this;
		mCalloutLayout.addView(attributeCallOutView);
	}

	/**
	 * Picks a wider pin image for longer labels: more than 25 characters gets huge, 21 to 25
	 * xxxlarge, 16 to 20 xxlarge, 11 to 15 xlarge, 9 or 10 large, and up to 8 the standard pin.
	 * Example: a 12-character code uses equipment_pin_xlarge.
	 */
	private BitmapDrawable createEquipmentPinGraphic(String pinLabelText, String calloutCustomTextColor) {

		Bitmap calloutImage = null;

		int strLength = pinLabelText.length();

		// Longer labels get a wider pin image.

		if (strLength > 25) {

			calloutImage = GISHelper.drawTextToBitmap(getActivity(), R.drawable.equipment_pin_huge, pinLabelText,
					calloutCustomTextColor);

		} else if (strLength > 20) {

			calloutImage = GISHelper.drawTextToBitmap(getActivity(), R.drawable.equipment_pin_xxxlarge, pinLabelText,
					calloutCustomTextColor);

		} else if (strLength > 15) {

			calloutImage = GISHelper.drawTextToBitmap(getActivity(), R.drawable.equipment_pin_xxlarge, pinLabelText,
					calloutCustomTextColor);

		} else if (strLength > 10) {

			calloutImage = GISHelper.drawTextToBitmap(getActivity(), R.drawable.equipment_pin_xlarge, pinLabelText,
					calloutCustomTextColor);

		} else if (strLength > 8) {

			calloutImage = GISHelper.drawTextToBitmap(getActivity(), R.drawable.equipment_pin_large, pinLabelText,
					calloutCustomTextColor);

		} else {

			calloutImage = GISHelper.drawTextToBitmap(getActivity(), R.drawable.equipment_pin, pinLabelText,
					calloutCustomTextColor);

		}

		BitmapDrawable bd = new BitmapDrawable(getResources(), calloutImage);

		return bd;
	}

	/**
	 * Dismisses the open callout.
	 */
	public void DismissCallout(NotificationData notifyItem) {
		mCallout.dismiss();

	}

	/**
	 * Enters geometry edit mode only if the selected feature's table allows updating it and
	 * editing geometry, and the runtime license is not Lite. Otherwise, a permissions alert names
	 * the capabilities needed.
	 */
	public void EditFeatureGeometry(NotificationData notifyItem) {

		Boolean mIsRuntimeLite = ArcGISRuntimeEnvironment.getLicense().getLicenseLevel() == LicenseLevel.LITE;

		if (mSelectedArcGISFeature.getFeatureTable().canUpdate(mSelectedArcGISFeature)
				&& mSelectedArcGISFeature.getFeatureTable().canEditGeometry()
				&& mSelectedArcGISFeature.getFeatureTable().canEditGeometry() && !mIsRuntimeLite) {

			mCallout.dismiss();
			mIsFeatureUpdateMode = true;
			enableSketchLayer();
		} else {
			String msg = GenericUtility.getString(
					"You do not have permissions to perform this function. The following Capability checkboxes must be selected for the feature server")
					+ ": " + GenericUtility.getString("Update and Allow Geometry Updates") + ".";
			DialogUtility.showAlertDialog(getView(), msg, GenericUtility.getString("OK"),
					GenericUtility.getString("EAM Mobile"));

		}

	}

	/**
	 * Opens the attribute editor for the selected feature. The editor activity receives the
	 * fragment, the feature and the edit mode through its static fields, and the attributes as two
	 * parallel lists of keys and values; saveFeatureData later pairs the returned lists by index
	 * in the same way.
	 */
	public void EditFeatureAttributes(NotificationData notifyItem) {

		GISEditFeatureDialogActivity.mGISMapFragment = this;
		GISEditFeatureDialogActivity.mSelectedFeature = mSelectedArcGISFeature;
		GISEditFeatureDialogActivity.mIsAddMode = false;
		Intent editFeatureIntent = new Intent(getActivity(), GISEditFeatureDialogActivity.class);

		List<Field> array = mSelectedArcGISFeature.getFeatureTable().getEditableAttributeFields();
		ArrayList<Field> fields = new ArrayList<>();

		for (int i = 0; i < array.size(); i++) {
			fields.add(array.get(i));
		}

		GISAttributeHelper.assignFieldType(fields);

		// Values Collection
		Map<String, Object> mapValues = mSelectedArcGISFeature.getAttributes();
		Set<String> mapKeys = mapValues.keySet();
		Collection<Object> mapValuesCollection = mapValues.values();
		Iterator<String> it = mapKeys.iterator();
		Iterator<Object> vit = mapValuesCollection.iterator();
		ArrayList<String> keysNames = new ArrayList<>();
		ArrayList<Object> valuesNames = new ArrayList<>();

		while (it.hasNext()) {
			keysNames.add(it.next());
		}

		while (vit.hasNext()) {
			valuesNames.add(vit.next());
		}

		editFeatureIntent.putExtra("MAPCONFIGURATIONID", mMapConfig.id);
		editFeatureIntent.putExtra("GISKeys", keysNames);
		editFeatureIntent.putExtra("GISValue", valuesNames);
		editFeatureIntent.putExtra("LAYERNAME",
				mSelectedArcGISFeature.getFeatureTable().getLayerInfo().getServiceLayerName());
		editFeatureIntent.putExtra("XLOCATION",
				mSelectedArcGISFeature.getGeometry().getExtent().getCenter().getX());
		editFeatureIntent.putExtra("YLOCATION",
				mSelectedArcGISFeature.getGeometry().getExtent().getCenter().getY());

		startActivity(editFeatureIntent);

	}

	/**
	 * Drops a pin at the geocoded address and centres there at scale 1:700. The pin overlay is
	 * cleared first, so only one address pin exists. The keyboard is hidden afterwards.
	 */
	public void highlightSelectedAddress(NotificationData notifyItem) {

		// Get the actual latitude and longitude of the selected address.
		mCallout.dismiss();
		final GeocodeResult vGeocodedLocation = (GeocodeResult) notifyItem.userInfo.get("highlightSelectedAddress");
		final com.esri.arcgisruntime.geometry.Point vPinPoint = vGeocodedLocation.getDisplayLocation();
		final Bitmap bm = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.gis_address_pin);
		BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
		final PictureMarkerSymbol vEquipPinSymbol = new PictureMarkerSymbol(bd);
		vEquipPinSymbol.loadAsync();

		vEquipPinSymbol.addDoneLoadingListener(new Runnable() {

			@Override
			public void run() {
				Graphic equipPinGraphic = new Graphic(vPinPoint, vGeocodedLocation.getAttributes(), vEquipPinSymbol);
				mAddressPinLayer.getGraphics().clear();

				mAddressPinLayer.getGraphics().add(equipPinGraphic);

			}
		});

		// Animated Zoom or Pan to Pin Point.
		mMapView.setViewpointCenterAsync(vPinPoint, 700.00000);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

	}


	/**
	 * Shows a search result: clears the address pin, the callout and every selection, shows the
	 * feature's callout, offers the adjust-highlight panel for polylines, and zooms to the feature
	 * unless the caller passes true.
	 */
	private void showSearchCalloutandHighlightPin(ArcGISFeature searchFeature, R5OBJECTS myEquipment,
	                                              boolean isLinearFeature) {

		mAddressPinLayer.getGraphics().clear();
		mCallout.dismiss();
		mFeatureLayer.clearSelection();
		mWorkOrderPinLayer.clearSelection();
		mSequencePinLayer.clearSelection();
		mLinearFeatureSelectionLayer.clearSelection();

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
		mSelectedArcGISFeature = searchFeature;
		showCallout(searchFeature);

		MapData.getMapDataItem(myEquipment.OBJ_GISOBJID.toString(), null, null);

		// Show the Adjust Line Button if the Line Graphic
		// was selected.

		if (searchFeature.getGeometry().getGeometryType() == GeometryType.POLYLINE) {

			showadjusthighlightUI(searchFeature);

		} else {
			mAdjustHighLight.setVisibility(View.GONE);
		}

		// Zoom to the feature and show its callout unless it is a linear feature.

		if (!isLinearFeature) {
			GISHelper.showCalloutWithZoom(null, mMapView, searchFeature, 0);
		}
	}

    /* Class for the GIS Map View */
    public void setupAdvancedSearch() {

        // Prepares the advanced search dialog once it is open. A set-up type other than Quick
        // selects location, address or equipment mode from mSetupObject. Quick mode carries the
        // current search text over as address or equipment text, or starts an empty search. Then
        // the keyboard is hidden and the search view cleared.
        if ((mAdvancedSearchDialog.mSetupType != null) && (mAdvancedSearchDialog.mSetupType != GISAdvancedSearchDialog.SetupType.Quick)) {

            if (mAdvancedSearchDialog.mSetupType== GISAdvancedSearchDialog.SetupType.Location) {
                mAdvancedSearchDialog.setupSearchForLocation();

            }
            else if (mAdvancedSearchDialog.mSetupType== GISAdvancedSearchDialog.SetupType.Address) {
                mAdvancedSearchDialog.setupSearchForAddress((String)mAdvancedSearchDialog.mSetupObject);
            }
            else if (mAdvancedSearchDialog.mSetupType== GISAdvancedSearchDialog.SetupType.Equipment) {
                mAdvancedSearchDialog.setupSearchForEquipment((R5OBJECTS)mAdvancedSearchDialog.mSetupObject);
            }
        }
        else {
            if (!GenericUtility.isEmptyString(mSearchView.getQuery().toString())) {
                if (mSearchBar.getSearchMode() == SearchBar.SearchMode.address) {
                    mAdvancedSearchDialog.setupSearchForAddressText(mSearchView.getQuery().toString());
                }
                else {
                    mAdvancedSearchDialog.setupSearchForEquipmentText(mSearchView.getQuery().toString());
                }
            }
            else {
                mAdvancedSearchDialog.setupNewSearch();
            }
        }

        // dismiss keyboard
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);


        // Clear search
        mSearchView.setQuery("", true);
        mSearchView.clearFocus();
        mAdvancedSearchDialog.clearSearchViewFocus();

    }

    /**
     * Always creates a new advanced search dialog with the given type and object; the search view
     * is cleared first.
     */
    private void showAdvancedSearch(GISAdvancedSearchDialog.SetupType pSetupType, Object pSetupObject) {

        FragmentManager fm = getFragmentManager();

        // Clear search
        mSearchView.setQuery("", true);
        mSearchView.clearFocus();

        mAdvancedSearchDialog = new GISAdvancedSearchDialog();
        mAdvancedSearchDialog.mSetupType = pSetupType;
        mAdvancedSearchDialog.mSetupObject = pSetupObject;
        mAdvancedSearchDialog.mObserver = this;
        mAdvancedSearchDialog.setBaseFrgmnt(GISMapFragment.this);
        mAdvancedSearchDialog.show(fm, "");

    }


    /**
     * Works out the slider range for the adjust-highlight panel from the feature and its
     * equipment, draws the highlight and opens the panel. Without equipment, the range is 0 to the
     * geodetic length in metres. With equipment, the minimum is the object's From point and the
     * maximum is From plus the length in the equipment's unit, or the object length when the GIS
     * length exceeds it, with a notice. Example: From 50 and GIS length 200 give 50 to 250; with
     * an object length of 180 the result is 50 to 180.
     */
    private void showadjusthighlightUI(ArcGISFeature pFeature){

        // fetch linear reference feature from gisobjid
        String gisobjid = GISHelper.getGISOBJIDFromAttribute(mSelectedArcGISFeature.getAttributes().get("GISOBJID"));
        R5OBJECTS equipment = mGISDataController.getEquipmentDetails(gisobjid);

        Map<String, Object> objectLinearPoint = new HashMap<>();

        if (equipment == null) {
            mSliderMin = new BigDecimal(0);
            mSliderMax = new BigDecimal(getLinearFeatureLength(mSelectedArcGISFeature.getGeometry()));
        } else {
            objectLinearPoint = GenericUtility.getObjectFromToPoint(equipment.OBJ_CODE, equipment.OBJ_ORG);
            mSliderMin = (BigDecimal) objectLinearPoint.get("obj_frompoint");

            // get linear reference feature length
            BigDecimal convertedlen  = GISLinearAssetInfoHelper.getFeatureLength(equipment.OBJ_LINEARREFUOM, getLinearFeatureLength(mSelectedArcGISFeature.getGeometry()));

            //check if slider max value is greater than object length
            BigDecimal objLength = GenericUtility.getObjectLengthinBigDecimal(equipment.OBJ_CODE, equipment.OBJ_ORG);
            if (objLength != null && convertedlen.compareTo(objLength) == 1) {
                mSliderMax = objLength;
                showAlertNotification(GenericUtility.getString("The From Point and/or To Point has been adjusted based on the equipment length, versus feature length, to avoid a length validation error."));
            } else {
                mSliderMax = convertedlen;
                mSliderMax = mSliderMax.add(mSliderMin);
            }
        }

        if(equipment != null ){
            //set linear ref uom
            LinearUnit linearUnit = GISLinearAssetInfoHelper.getLinearUnitFromString(equipment.OBJ_LINEARREFUOM);
            assignLinearFeatureSelectionProperties(pFeature, mSliderMin.doubleValue(), mSliderMax.doubleValue(), linearUnit, equipment.OBJ_FROMPOINT);

        }
        else{
            assignLinearFeatureSelectionProperties(pFeature, mSliderMin.doubleValue(), Double.parseDouble(String.valueOf(mSliderMax)), new LinearUnit(LinearUnitId.METERS), new BigDecimal(0));
        }
        mAdjustHighLight.setVisibility(Button.VISIBLE);
        openAdjustHighlightWindow();

    }


    /**
     * Geodetic length in metres for polylines and the perimeter for polygons; any other geometry
     * gets 100.
     */
    private double getLinearFeatureLength(Geometry geometry){
        double len = 100;
        if(geometry instanceof  Polyline){
            len = GeometryEngine.lengthGeodetic((Polyline) geometry, new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.NORMAL_SECTION);
        }
        else if (geometry instanceof Polygon){
            len = GeometryEngine.lengthGeodetic((Polygon) geometry, new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.NORMAL_SECTION);

        }
        return len;
    }


    //Shows the callout for a selected feature, or selects and zooms to a selected work order graphic.
    public void OpenAttributeForSelectedFeature(NotificationData pUserInfo) {
        // The chooser returns either a feature, recognised by its class name, or a work-order
        // graphic. A graphic is selected, zoomed to, and its work-order list opened.
        mFeatureSelectDialog = null;
        if (pUserInfo.userInfo.get("data").getClass().getSimpleName().contains("ArcGISFeature")) {
            mSelectedArcGISFeature = (ArcGISFeature) pUserInfo.userInfo.get("data");
            showCallout(mSelectedArcGISFeature);
        }
        else {
            Graphic selectedGraphic = (Graphic)pUserInfo.userInfo.get("data");
            GISHelper.selectGraphic(mWorkOrderPinLayer, selectedGraphic);

            mMapView.setViewpointGeometryAsync(selectedGraphic.getGeometry());
            notifyWOList(selectedGraphic);
        }


    }

    //When feature selection dialog is dismissed.
    public void DismissFeatureSelectionDialog(NotificationData pUserInfo) {
        mFeatureSelectDialog = null;
    }

    public void closeSearchSelection(NotificationData pUserInfo) {

        // dismiss keyboard
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

        mCallout.dismiss();
    }

    /**
     * Runs a radius search around one of three centres: an equipment's mapped geometry, a chosen
     * linear feature between From and To, or an address or the device location. The radius is
     * converted to metres first. For a polyline around an equipment, the range covers the whole
     * line, in the equipment's unit when it has one, truncated to whole units; for example, with a
     * metre-based reference a 100 m line measured in feet becomes 328.
     */
    public void searchRangeEquipment(NotificationData pUserInfo) {
        mCallout.getShowOptions().setAnimateCallout(false);
        mCallout.dismiss();
        mWorkOrderPinLayer.clearSelection();
        mSequencePinLayer.clearSelection();

        List<R5OBJECTS> pRangeEquipment =                (List<R5OBJECTS>)pUserInfo.userInfo.get("searchRangeEquipment");
        GeocodeResult addressInfo =                           (GeocodeResult)pUserInfo.userInfo.get("searchAddressGeoLocator");
        Feature linearReferenceFeature =                      (ArcGISFeature)pUserInfo.userInfo.get("searchAroundFeature");
        R5OBJECTS pSearchAroundEquipment =               (R5OBJECTS)pUserInfo.userInfo.get("searchAroundEquipment");
        Double fromPoint=                                    (Double)pUserInfo.userInfo.get("searchAroundFeatureFromPoint");
        Double toPoint =                                     (Double)pUserInfo.userInfo.get("searchAroundFeatureToPoint");
        Double pRadiusValueMeters =                          GISHelper.calculateRadiusInMeters((Double)pUserInfo.userInfo.get("searchRangeRadius"));


        if (pSearchAroundEquipment != null) {

            Geometry pAroundGeometry = null;
            if ((pSearchAroundEquipment.OBJ_GISOBJID != null)){

                Integer layerId = null;
                // The equipment's layer is found by layer name to get the service layer id that
                // keys MapData.
                FeatureLayer featureLayer = getFeatureLayer(pSearchAroundEquipment.OBJ_GISLAYER);
                if ((featureLayer != null) && (featureLayer.getFeatureTable() instanceof ServiceFeatureTable)) {
                    layerId = (int)((ServiceFeatureTable)featureLayer.getFeatureTable()).getLayerInfo().getServiceLayerId();
                }
                else if ((featureLayer != null) && (featureLayer.getFeatureTable() instanceof GeodatabaseFeatureTable)) {
                    layerId = (int)((GeodatabaseFeatureTable)featureLayer.getFeatureTable()).getLayerInfo().getServiceLayerId();
                }

                MapDataItem equipmentFeature = MapData.getMapDataItem(pSearchAroundEquipment.OBJ_GISOBJID.toPlainString(), layerId, null);
                pAroundGeometry = equipmentFeature.featureGeo;
            }

            // If MapData has no stored geometry for the equipment, the search ends with the
            // no-results message.
            if (pAroundGeometry == null) {
                ShowNoResultsMessage();
            }
            else {
                String gisObjectId = pSearchAroundEquipment.OBJ_GISOBJID.toPlainString();

                if (pAroundGeometry.getGeometryType() == GeometryType.POLYLINE) {
                    R5OBJECTS equipment = mGISDataController.getEquipmentDetails(gisObjectId);

                    LinearUnit fromUnit = (LinearUnit)pAroundGeometry.getSpatialReference().getUnit();
                    double lineLength = getLinearFeatureLength(pAroundGeometry);
                    if(equipment != null ) {
                        LinearUnit toUnit = GISLinearAssetInfoHelper.getLinearUnitFromString(equipment.OBJ_LINEARREFUOM);
                        int len = (int) fromUnit.convertTo(toUnit, lineLength);
                        completeSearchRangeEquipment(pRadiusValueMeters, addressInfo, pAroundGeometry, gisObjectId, pRangeEquipment, 0.0, (double) len, toUnit);
                    }
                    else {
                        completeSearchRangeEquipment(pRadiusValueMeters, addressInfo, pAroundGeometry, gisObjectId, pRangeEquipment, 0.0, lineLength, fromUnit);
                    }
                }
                else {
                    completeSearchRangeEquipment(pRadiusValueMeters, addressInfo, pAroundGeometry, gisObjectId, pRangeEquipment, null, null, null);
                }
            }
        }
        else if (linearReferenceFeature != null) {
            String gisObjectId = GISHelper.getGISOBJIDFromAttribute(linearReferenceFeature.getAttributes().get("GISOBJID"));
            R5OBJECTS equipment = mGISDataController.getEquipmentDetails(gisObjectId);

            LinearUnit fromUnit = (LinearUnit)linearReferenceFeature.getGeometry().getSpatialReference().getUnit();
            double lineLength = getLinearFeatureLength(linearReferenceFeature.getGeometry());
            if(equipment != null ) {
                LinearUnit toUnit = GISLinearAssetInfoHelper.getLinearUnitFromString(equipment.OBJ_LINEARREFUOM);
                fromUnit.convertTo(toUnit, lineLength);
                completeSearchRangeEquipment(pRadiusValueMeters, addressInfo, linearReferenceFeature.getGeometry(), gisObjectId, pRangeEquipment, fromPoint, toPoint, toUnit);
            }
            else {
                completeSearchRangeEquipment(pRadiusValueMeters, addressInfo, linearReferenceFeature.getGeometry(), gisObjectId, pRangeEquipment, fromPoint, toPoint, fromUnit);
            }
        }
        else {
            completeSearchRangeEquipment(pRadiusValueMeters, addressInfo, null, null, pRangeEquipment, fromPoint, toPoint, null);
        }
    }

    /**
     * Finishes a radius search. The centre is the address point, a polyline's From-To segment, the
     * feature itself, or else the device's last known location. With no centre but a radius, the
     * user is told to enable location. Otherwise it pins the address, highlights the centre in
     * yellow, draws the radius circle, clears selections, and selects equipment inside the buffer
     * in every table the helper returns.
     */
    private void completeSearchRangeEquipment(final Double pRadiusValueMeters, GeocodeResult addressInfo,
                                              Geometry searchAroundFeature, String gisObjectId,
                                              final List<R5OBJECTS> pRangeEquipment,
                                              Double fromPoint, Double toPoint, LinearUnit pInProgressUnit) {
        Geometry vLocation = searchAroundFeature;

        if (addressInfo != null) {
            // An address centre is converted into the configuration's spatial reference.
            vLocation = GISHelper.convertPoint(addressInfo.getDisplayLocation(), mMapConfig.getSpatialReference());
        } else if (searchAroundFeature != null){
            if ((searchAroundFeature.getGeometryType() == GeometryType.POLYLINE) && (fromPoint != null) && (toPoint != null)) {
                // From and To are converted to metres in the given unit, because
                // getPolylineHighlightedSegment measures in metres.
                vLocation = getPolylineHighlightedSegment(searchAroundFeature, pInProgressUnit.toMeters(fromPoint), pInProgressUnit.toMeters(toPoint));
            }
        } else {
            vLocation = getLastKnowLocation();
        }

        if ((addressInfo == null) && (searchAroundFeature == null) && (vLocation == null) && (pRadiusValueMeters != null)) {
            String errMessage = GenericUtility.getString("This feature requires a GPS connection. Please establish a GPS connection and try again");
            if ((!GISGPSHelper.isGPSEnable(mLocationManager)) && (!GISGPSHelper.isNetworkEnable(mLocationManager)) ) {
                errMessage = GenericUtility.getString("Location services must be enabled to perform this search.");
            }

            ((Utility.currentActivity)).showAlertBox(errMessage);

        } else {
            if (addressInfo != null) {

                Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.gis_address_pin);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                final PictureMarkerSymbol vEquipPinSymbol = new PictureMarkerSymbol(drawable);
                vEquipPinSymbol.loadAsync();
                final Geometry vLocationFinal = vLocation;
                vEquipPinSymbol.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        Graphic vPinGraphic = new Graphic(vLocationFinal, vEquipPinSymbol);

                        mAddressPinLayer.getGraphics().clear();
                        mAddressPinLayer.getGraphics().add(vPinGraphic);
                    }
                });

            } else {
                mAddressPinLayer.getGraphics().clear();

            }

            if (searchAroundFeature != null) {

                Graphic vHighlightSelectionGraphic = null;

                Map<String, Object> vAttributes = new HashMap<String, Object>();
                vAttributes.put("GISOBJID", gisObjectId);

                if (searchAroundFeature.getGeometryType() == GeometryType.POLYLINE) {
                    SimpleLineSymbol highlightSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.YELLOW, 12.0f);
                    vHighlightSelectionGraphic = new Graphic(vLocation, vAttributes, highlightSymbol);
                } else {
                    SimpleMarkerSymbol  highlightSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.YELLOW, 12.0f);
                    vHighlightSelectionGraphic = new Graphic(vLocation, vAttributes, highlightSymbol);
                }

                mEquipmentRadiusPinLayer.getGraphics().clear();
                mEquipmentRadiusPinLayer.getGraphics().add(vHighlightSelectionGraphic);

            } else {
                mEquipmentRadiusPinLayer.getGraphics().clear();
            }

            if (pRadiusValueMeters != null) {
                // With a radius, the location service draws the circle around the centre; without
                // one, any filter circle is removed.
                mGISLocationService.updateHighlightRadius(pRadiusValueMeters, vLocation);
            } else {
                mGISLocationService.removeFilterCircle();
            }


            // Clear all selection
            GISHelper.clearAllSelections(mMapView.getMap().getOperationalLayers());



            // Select equipment
            QueryParameters vQueryParameters = new QueryParameters();
            // With a radius, the ID list covers every item in MapData; without one, it is the
            // equipment list passed in. The NOT clause leaves out the centre equipment itself.
            String gisobjectidList = getmGISObjectIDList(pRangeEquipment, pRadiusValueMeters);

            if (gisObjectId == null) {
                vQueryParameters.setWhereClause("GISOBJID IS NOT NULL AND GISOBJID IN " + gisobjectidList);
            } else {
                gisobjectidList.replace(gisObjectId, "-9999");
                vQueryParameters.setWhereClause("GISOBJID IS NOT NULL AND NOT GISOBJID = " + gisObjectId + " AND GISOBJID IN " + gisobjectidList);
            }

            if (pRadiusValueMeters != null) {
                // Only features that the buffer around the centre wholly contains are selected.
                vQueryParameters.setGeometry(GeometryEngine.buffer(vLocation, pRadiusValueMeters));
                vQueryParameters.setSpatialRelationship(QueryParameters.SpatialRelationship.CONTAINS);
            }
            vQueryParameters.setOutSpatialReference(mMapView.getSpatialReference());

            final ArrayList vSearchResultDone = new ArrayList();
            final ArrayList vFeatureTables = GISHelper.getFeatureTablesWithGISObjectIDs(mMapView.getMap().getOperationalLayers());
            final ArrayList vSearchResultFound = new ArrayList();

            for (final FeatureTable featureTable:(ArrayList<FeatureTable>)vFeatureTables) {
                // select features in the table that satisfy where clause and add them to the feature layer's selection
                final ListenableFuture<FeatureQueryResult> vListenableFuture = featureTable.getFeatureLayer().selectFeaturesAsync(vQueryParameters, FeatureLayer.SelectionMode.NEW);

                vListenableFuture.addDoneListener(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            boolean hasRadius = (pRadiusValueMeters != null);
                            // Each table that answers adds one entry, so the size tells how many
                            // tables have replied.
                            vSearchResultDone.add(this);

                            FeatureQueryResult result = vListenableFuture.get();
                            Iterator<Feature> resultIterator = result.iterator();
                            // At most three features are collected across all tables; the result
                            // only matters as none, one or more.
                            while ((vSearchResultFound.size() <= 2) && resultIterator.hasNext()) {
                                vSearchResultFound.add(resultIterator.next());
                            }


                            // all tables have answered
                            if (vFeatureTables.size() == vSearchResultDone.size()) {
                                if (vSearchResultFound.size() == 0) {
                                    ShowNoResultsMessage();
                                } else {

                                    // Exactly one hit gets its callout. The radius flag is passed
                                    // in the isLinearFeature slot, so a radius search skips the
                                    // zoom in showSearchCalloutandHighlightPin. Two or three hits
                                    // stay selected on the map with no callout.
                                    if (vSearchResultFound.size() == 1) {
                                        final ArcGISFeature vFeature = (ArcGISFeature)vSearchResultFound.get(0);
                                        boolean vShowRadius = hasRadius;
                                        vFeature.addDoneLoadingListener(new Runnable() {
                                            @Override
                                            public void run() {
                                                showSearchCalloutandHighlightPin(vFeature, pRangeEquipment.get(0), vShowRadius);
                                            }
                                        });

                                        vFeature.loadAsync();
                                    }


                                }
                            }

                        } catch (InterruptedException |ExecutionException e) {
                            // called if an exception occurred when selecting features
                            e.printStackTrace();

                        }
                    }
                });
            }
        }
    }

    /**
     * Finds the feature for an equipment's GISOBJID and hands it to the advanced search dialog. If
     * the item, its layer or the feature is missing, the no-results message is shown instead.
     */
    public void getFeatureForAdvancedSearch(String gisObjectId) {
        FeatureLayer layer = null;
        MapDataItem mapDataItem = MapData.getMapDataItem(gisObjectId, null, null);
        if (mapDataItem != null) {
            layer = getMapLayer(mapDataItem.layerId);
        }

        if (layer != null) {
            String whereClause = "GISOBJID IS NOT NULL AND GISOBJID = " + gisObjectId;
            QueryParameters vQueryParameters = new QueryParameters();
            vQueryParameters.setWhereClause(whereClause);
            vQueryParameters.setOutSpatialReference(mMapView.getSpatialReference());
            vQueryParameters.setMaxFeatures(1);
            vQueryParameters.setReturnGeometry(true);
            vQueryParameters.setGeometry(mMapConfig.getExtentEnvelope(mMapView.getSpatialReference().getWkid()));

            final ListenableFuture<FeatureQueryResult> vResult = layer.getFeatureTable().queryFeaturesAsync(vQueryParameters);
            vResult.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        if ((vResult.get() != null) && (vResult.get().iterator() != null) && vResult.get().iterator().hasNext()) {
                            mAdvancedSearchDialog.didGetFeatureForEquipment((ArcGISFeature) vResult.get().iterator().next());
                        } else {
                            ShowNoResultsMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ShowNoResultsMessage();
        }
    }

    /**
     * Shows a No Results message to the user
     */
    private void ShowNoResultsMessage() {
        // Sends the no-results text to the container as a validation error.
        String validationMessage = GenericUtility.getString("No results found for the filter criteria entered");
        HashMap<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("ValidationError", validationMessage);
        notifyContainer(userInfo, NotificationMethod.ShowValidationError);
    }

    /**
     * Gets the GISOBJID ids for the where clause to query.
     *
     * @param pR5Objects   Selected Equipment
     * @param pWorkOrderId Workorder id; when set, the ids are taken from the map data
     * @return comma separated GISOBJID values in parentheses
     */
    private String getmGISObjectIDList(List<R5OBJECTS> pR5Objects, Double pWorkOrderId) {
        // Builds the IN list for a query. A non-null second argument takes every key of every
        // MapData item set: each set prints as [1, 2] and the brackets are stripped, so sets {1,
        // 2} and {3} give (1, 2,3). Otherwise the equipment GISOBJIDs are joined, so 12 and 34
        // give (12,34); an equipment without an id is skipped and its exception printed. An empty
        // source gives ().
        StringBuilder vTempResult = new StringBuilder();

        if (pWorkOrderId != null) {

            for (int i = 0; i < MapData.getMapData().size(); i++) {

                Integer vKeys = (Integer) MapData.getMapData().keySet().toArray()[i];

                for (int j = 0; j < MapData.getMapData().get(vKeys).size(); j++) {

                    Set<String> set = MapData.getMapData().get(vKeys)
                            .get(j).getMapDataItems().keySet();

                    String vItem = set.toString().replace("[", "").replace("]", "");

                    if (vTempResult.length() == 0) {
                        vTempResult.append(vItem);
                    } else {
                        vTempResult.append(",").append(vItem);
                    }
                }
            }

        } else {
            for (int i = 0; i < pR5Objects.size(); i++) {

                try {

                    String vItem = pR5Objects.get(i).OBJ_GISOBJID.toString();

                    if (vTempResult.length() == 0) {
                        vTempResult.append(vItem);
                    } else {
                        vTempResult.append(",").append(vItem);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        vTempResult.insert(0, "(").append(")");

        return vTempResult.toString();
    }

    /*
     * Callback with the loaded work order list
     * @param pNotification
     */


    @SuppressWarnings("unchecked")
    public void didGetMyWorkOrders(NotificationData pNotification) {

        // Rebuilds every work-order pin from a fresh work-order list. Each MapData item with
        // geometry and work orders gets a pin at its centre labelled with its count or, for
        // polylines, one pin per distinct From point with the number of work orders at that point.
        // Every pinned geometry is collected so the map can zoom to show them all, unless the list
        // is being reloaded, in which case the open list fragment refreshes instead.
        List<R5EVENTS> vWorkOrders = (List<R5EVENTS>) pNotification.userInfo.get("ModelData");

        //used for debugging workorders
        Logger.log("GISMap load", "Found Workorders: " + vWorkOrders.size());

        MapData.hasData();

        //Load in the new Workorders
        MapData.loadWorkOrders(vWorkOrders);


        GISMapActivity vGISMapActivity = (GISMapActivity) mContainerActivity;

        //Store the new work order count
        ((GISMapActivity) mContainerActivity).mWorkorderCount = MapData.mWorkOrders.size();


        mGeometries.clear();

        /*
         * Add a pin for every map item with work orders; a polyline gets one pin per from point
         */
        for (Map.Entry<Integer, ArrayList<MapDataItemSet>> entry : MapData.getMapData().entrySet()) {

            // Iterates each key type
            Iterator<MapDataItemSet> vIterator = entry.getValue()
                    .iterator();

            while (vIterator.hasNext()) {

                for (Map.Entry<String, MapDataItem> vMapDataItem : vIterator.next()
                        .getMapDataItems().entrySet()) {

                    //Map Data Item
                    MapDataItem vMapData = vMapDataItem.getValue();

                    if (null != vMapData.featureGeo && null != vMapData.workorders) {

                        if (vMapData.workorders.size() > 0){

                            com.esri.arcgisruntime.geometry.Point vCenterPoint = vMapData.featureGeo.getExtent().getCenter();

                            double vX = vCenterPoint.getX();
                            double vY = vCenterPoint.getY();

                            mGeometries.add(vMapData.featureGeo);

                            if(vMapData.featureGeo.getGeometryType() == GeometryType.POLYLINE){

                                LinearUnit vLinearUnit = null;

                                // The linear unit comes from the last work order in the list, or
                                // metres when it has none; all From points of the item are placed
                                // with that one unit.
                                for (R5EVENTS wo : vMapData.workorders) {
                                    vLinearUnit = !GenericUtility.isStringBlank(wo.LINEARREFUOM)
                                            ? GISLinearAssetInfoHelper.getLinearUnitFromString(wo.LINEARREFUOM)
                                            : new LinearUnit(LinearUnitId.METERS);
                                }

                                //Unique FROMPOINTS
                                Set<String> vUniqueFromPoints = new HashSet<>(vMapData.fromPoints);


                                // Duplicate From points collapse into one pin; for example, From
                                // points 10, 10 and 40 give pins at 10 with a count of 2 and at 40
                                // with a count of 1.
                                for (String vFromPoint : vUniqueFromPoints) {

                                    com.esri.arcgisruntime.geometry.Point vWOFromPoint = GISLinearAssetInfoHelper.getFromPoint(vMapData.featureGeo, Double.parseDouble(vFromPoint), vLinearUnit);
                                    double wOvX = vWOFromPoint.getX();
                                    double wOvY = vWOFromPoint.getY();

                                    //Find number of work orders
                                    int vNumDataPoint = 0;
                                    for (R5EVENTS wo : vMapData.workorders) {
                                        if(wo.EVT_FROMPOINT.equals(vFromPoint)){
                                            vNumDataPoint++;
                                        }
                                    }

                                    mGeometries.add(vWOFromPoint);

                                    addPin(wOvX, wOvY, vMapData, vNumDataPoint, vFromPoint);
                                }

                            } else {

                                addPin(vX, vY, vMapData, vMapData.workorders.size(), null);

                            }

                        }
                    }

                    // When the map is opened from an equipment screen, the toolbar is hidden
                    // except for the location button, and the equipment is highlighted once after
                    // a short delay. This block runs for each item, but refresh only acts until
                    // the first highlight has started.
                    if (((GISMapActivity) mContainerActivity).mISFromEQUIP) {
                        hideMapViewButtons(true);
                        if (null != mFindMyLocation)
                            mFindMyLocation.setVisibility(View.VISIBLE);
                        refresh();
                    }
                }
            }
        }

        //Take the user back to the location of all work orders
        if (null != mMapView && mGeometries.size() > 0 && !vGISMapActivity.mIsWOListReload) {

            GISHelper.zoomToUnifiedGMEnvelope(mMapView, mGeometries);

        }

        /*Reload the Workorders data after adding/updating workorders from details screen*/
        if (vGISMapActivity.mIsWOListReload) {

            //Used to track if the reload was done from Work Order List
            vGISMapActivity.mIsWOListReload = false;
            GISWOListFragment vWorkOrderListFragment = vGISMapActivity.mGISWOlistFragment;

            if (vWorkOrderListFragment != null) {

                vWorkOrderListFragment.mIsFromWODetails = true;

                vWorkOrderListFragment.getWOList();
            }
        }
    }


	/**
	 * Shows the fault message of a failed request
	 * @param pNotification
	 */
    public void Failure(NotificationData pNotification)
    {
        // Hides progress and shows the fault text of the failed request.
        mContainerActivity.showHideProgress(false);
        String vErrorMessage = (String) pNotification.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(vErrorMessage);
    }

    /**
     * Method to hide SketchingInstruction box
     */
    public void SketchInstructionHide(NotificationData pNotification) {
        if(mllTopSketchLayer.getVisibility() == View.VISIBLE)
            mllTopSketchLayer.setVisibility(View.GONE);
    }

    public void CancelFeatureUpdation(NotificationData notificationData) {
        closeFeatureMode();
    }


    /**
     * Shows that the area is not available in the current map extent
     * @param notificationData
     */
    public void ShowMapOutOfExtent(NotificationData notificationData) {
        showAlertNotification(GenericUtility.getString("Area not available in current map extent"));
    }

    public void EditFeatureGeometrySuccess(NotificationData notificationData){
        // Leaves sketch mode. A new feature, recognised by mSelectedArcGISFeature still being
        // null, then opens the attribute editor in add mode, with its attributes as parallel key
        // and value lists.
        closeFeatureMode();
        // Online, the new geometry goes to the service now, as an attribute save does.
        if (!mMapConfig.isOffline) {
            ((ServiceFeatureTable) ((ArcGISFeature) notificationData.userInfo.get("updatedFeature")).getFeatureTable()).applyEditsAsync();
        }
        if (mSelectedArcGISFeature == null && notificationData.userInfo.get("updatedFeature").getClass().getSimpleName().contains("ArcGISFeature")) {
            mSelectedArcGISFeature = (ArcGISFeature) notificationData.userInfo.get("updatedFeature");
            GISEditFeatureDialogActivity.mGISMapFragment = GISMapFragment.this;
            GISEditFeatureDialogActivity.mSelectedFeature = mSelectedArcGISFeature;
            GISEditFeatureDialogActivity.mIsAddMode = true;
            Intent intent = new Intent(getActivity(), GISEditFeatureDialogActivity.class);
            List<Field> vAttributeFieldList = mSelectedArcGISFeature.getFeatureTable()
                    .getEditableAttributeFields();
            ArrayList<Field> vEditableList = new ArrayList<>();
            for (int i = 0; i < vAttributeFieldList.size(); i++) {
                vEditableList.add(vAttributeFieldList.get(i));
            }
            /*This method to mark fields as codedValue or RangeDomain types*/
            GISAttributeHelper.assignFieldType(vEditableList);
            Map<String, Object> attributesMap = mSelectedArcGISFeature.getAttributes();
            Set<String> keys = attributesMap.keySet();
            Collection<Object> values = attributesMap.values();
            Iterator<String> iteratorKeys = keys.iterator();
            Iterator<Object> iteratorValues = values.iterator();
            ArrayList<Object> objectArrayListKeys = new ArrayList<>();
            ArrayList<Object> objectArrayListValues = new ArrayList<>();

            while (iteratorKeys.hasNext()) {
                objectArrayListKeys.add(iteratorKeys.next());
            }
            while (iteratorValues.hasNext()) {
                objectArrayListValues.add(iteratorValues.next());
            }
            intent.putExtra("MAPCONFIGURATIONID", mMapConfig.id);
            intent.putExtra("GISKeys", objectArrayListKeys);
            intent.putExtra("GISValue", objectArrayListValues);
            intent.putExtra("LAYERNAME", mSelectedArcGISFeature.getFeatureTable().getLayerInfo().getServiceLayerName());
            intent.putExtra("XLOCATION", mSelectedArcGISFeature.getGeometry().getExtent().getCenter().getX());
            intent.putExtra("YLOCATION", mSelectedArcGISFeature.getGeometry().getExtent().getCenter().getY());
            startActivity(intent);
        }
    }


    /**
     * Creates a feature with the new geometry and opens its attribute editor
     * @param notificationData
     */
    public void SaveFeatureGeometrySuccess(NotificationData notificationData){
        // Creates the new feature in the operational layer's table whose name matches the chosen
        // table. Once the feature loads, it sets the geometry and opens the attribute editor in
        // add mode. Nothing happens when a feature was already selected, no table was chosen, or
        // no geometry came back.
        closeFeatureMode();
        if (mSelectedArcGISFeature == null && mSelectedFeatureTable != null && notificationData.userInfo.get("newGeometry") != null) {

            List<Layer> vLayers = mMapView.getMap().getOperationalLayers();
            for (Layer layer : vLayers) {
                FeatureLayer vFeatureLayer = (FeatureLayer) layer;
                final FeatureTable vFeatureTable = vFeatureLayer.getFeatureTable();

                // Matching by table name means the feature is created in the table the map layer
                // actually uses.
                if (GenericUtility.isStringEqual(mSelectedFeatureTable.getTableName(), vFeatureTable.getTableName())) {
                    mSelectedFeatureTable = vFeatureTable;
                }
            }
            final Geometry vNewGeometry = (Geometry) notificationData.userInfo.get("newGeometry");
            final Feature vFeature = mSelectedFeatureTable.createFeature(new HashMap<String, Object>(), vNewGeometry);

            final ArcGISFeature vArcGISFeature = (ArcGISFeature) vFeature;
            vArcGISFeature.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {
                    vFeature.setGeometry(vNewGeometry);
                    mSelectedArcGISFeature = (ArcGISFeature) vFeature;

                    GISEditFeatureDialogActivity.mGISMapFragment = GISMapFragment.this;
                    GISEditFeatureDialogActivity.mSelectedFeature = mSelectedArcGISFeature;
                    GISEditFeatureDialogActivity.mIsAddMode = true;
                    Intent intent = new Intent(getActivity(), GISEditFeatureDialogActivity.class);
                    List<Field> vAttributeFieldList = mSelectedArcGISFeature.getFeatureTable()
                            .getEditableAttributeFields();
                    ArrayList<Field> vEditableList = new ArrayList<>();
                    for (int i = 0; i < vAttributeFieldList.size(); i++) {
                        vEditableList.add(vAttributeFieldList.get(i));
                    }
                    /*This method to mark fields as codedValue or RangeDomain types*/
                    GISAttributeHelper.assignFieldType(vEditableList);
                    Map<String, Object> vAttributesMap = mSelectedArcGISFeature.getAttributes();
                    Set<String> vKeys = vAttributesMap.keySet();
                    Collection<Object> values = vAttributesMap.values();
                    Iterator<String> iteratorKeys = vKeys.iterator();
                    Iterator<Object> iteratorValues = values.iterator();
                    ArrayList<Object> objectArrayListKeys = new ArrayList<>();
                    ArrayList<Object> objectArrayListValues = new ArrayList<>();

                    while (iteratorKeys.hasNext()) {
                        objectArrayListKeys.add(iteratorKeys.next());
                    }
                    while (iteratorValues.hasNext()) {
                        objectArrayListValues.add(iteratorValues.next());
                    }
                    intent.putExtra("MAPCONFIGURATIONID", mMapConfig.id);
                    intent.putExtra("GISKeys", objectArrayListKeys);
                    intent.putExtra("GISValue", objectArrayListValues);
                    intent.putExtra("LAYERNAME", mSelectedArcGISFeature.getFeatureTable().getLayerInfo().getServiceLayerName());
                    intent.putExtra("XLOCATION", mSelectedArcGISFeature.getGeometry().getExtent().getCenter().getX());
                    intent.putExtra("YLOCATION", mSelectedArcGISFeature.getGeometry().getExtent().getCenter().getY());
                    startActivity(intent);
                }
            });
            vArcGISFeature.loadAsync();
        }
    }

    public void SaveFeatureFail(NotificationData notificationData) {
        closeFeatureMode();
    }

    /**
     * Handles result after returned from GIS Feature Edit Attributes screen
     * @param requestCode
     * @param resultCode
     * @param resultIntent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent resultIntent)
    {
        // On return from the attribute editor, the feature is reloaded first. A result with ISEQIP
        // true rebuilds the equipment view from mGISObjectID. A result without ISEQIP carries
        // edited attributes, which saveFeatureData applies. No intent, or ISEQIP false, changes
        // nothing.
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if(mSelectedArcGISFeature != null)
        {
            //Reload the feature before handling the result
            mSelectedArcGISFeature.loadAsync();

            mSelectedArcGISFeature.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {


                    if(mSelectedArcGISFeature.getLoadStatus() == LoadStatus.FAILED_TO_LOAD)
                    {
                        Log.d(getResources().getString(R.string.app_name), "Error while loading feature");
                    }

                    if (null != resultIntent)
                    {
                        if(resultIntent.hasExtra("ISEQIP"))
                        {
                            if(resultIntent.getBooleanExtra("ISEQIP", false))
                            {
                                R5OBJECTS eqip = mGISDataController.getEquipmentDetails(mGISObjectID);
                                loadDataEquipCallout(eqip, true);
                            }
                        }
                        else
                        {
                            saveFeatureData(resultIntent);
                        }
                    }
                }
            });
        }
    }


    /**
     * Applies the edited attributes to the selected feature and updates it in its table
     * @param resultIntent
     */
    @SuppressWarnings("unchecked")
    private void saveFeatureData(Intent resultIntent){

        // Copies edited values onto the selected feature's attributes: null clears the attribute,
        // changed coded-domain values are turned back into their codes, a BigDecimal becomes an
        // int (12.9 becomes 12), and other values are stored as they are. Each key is handled on
        // its own, so one bad value does not stop the rest. It then re-queries the feature by
        // object id; when the selected feature has a GISOBJID, that value alone is copied onto the
        // queried feature before updateFeatureAsync, and the callout's attribute view is refreshed
        // afterwards.
        ArrayList<String> vKeys;
        ArrayList<Object> vValues;

        vKeys = (ArrayList<String>) resultIntent
                .getSerializableExtra("GISKeys");
        vValues = (ArrayList<Object>) resultIntent
                .getSerializableExtra("GISValue");

        for (int i = 0; i < vKeys.size(); i++) {
            try {

                if (null != vValues.get(i)) {

                    Object vObject = mSelectedArcGISFeature.getAttributes().get(vKeys.get(i));
                    Boolean vIsModified = false;
                    if (null != vObject && !vObject.equals(vValues.get(i)))
                        vIsModified = true;
                    Boolean vIsNullModified = false;
                    if (null == vObject
                            && null != vValues.get(i))
                        vIsNullModified = true;
                    if (vIsModified || vIsNullModified) {
                        // To Handle Edit and Update data for CodedValueDomain
                        if (GISAttributeHelper.isCodeDomainValue(vKeys.get(i))) {
                            mSelectedArcGISFeature
                                    .getAttributes()
                                    .put(vKeys.get(i),
                                            GISAttributeHelper
                                                    .getCodeValue(
                                                            vKeys.get(i),
                                                            (String) vValues.get(i)));
                        } else {
                            if (vValues.get(i).getClass().getName()
                                    .contains("BigDecimal")
                            ) {
                                BigDecimal vTemp =  (BigDecimal) vValues.get(i);
                                int vIntValue = vTemp.intValue();
                                mSelectedArcGISFeature.getAttributes().put(vKeys.get(i),vIntValue);
                            } else {
                                mSelectedArcGISFeature.getAttributes().put(vKeys.get(i),
                                                vValues.get(i));
                            }
                        }
                    }
                } else {
                    // NULL Modified
                    mSelectedArcGISFeature.getAttributes().put(vKeys.get(i), null);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {

            FeatureTable vFeatureTable = mSelectedArcGISFeature.getFeatureTable();
            if (vFeatureTable.isEditable()) {

                String vObjectId = vFeatureTable.getObjectIdField();

                // Create a QueryParameters object to specify the conditions for the
                // query
                QueryParameters vQueryParams = new QueryParameters();
                // Object-id where clause, for example OBJECTID = 57, built from the table's object
                // id field.
                String vWhereClause = vObjectId + " = " + mSelectedArcGISFeature.getAttributes().get(vObjectId).toString();
                vQueryParams.setWhereClause(vWhereClause);

                vQueryParams.setOutSpatialReference(mMapView.getSpatialReference());

                final FeatureTable vFeatureTable1 = mSelectedArcGISFeature.getFeatureTable();

                final ListenableFuture<FeatureQueryResult> vResult = vFeatureTable1.queryFeaturesAsync(vQueryParams);
                // add done listener to fire when the query returns
                vResult.addDoneListener(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // call get on the future to get the result
                            FeatureQueryResult result = vResult.get();
                            // check there are some results
                            if (result.iterator().hasNext()) {
                                // get the returned feature
                                final ArcGISFeature vFeature = (ArcGISFeature) result.iterator().next();
                                vFeature.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        // copy the GISOBJID of the selected feature
                                        String newGISOBJID = GISHelper.getGISOBJIDFromAttribute(mSelectedArcGISFeature.getAttributes().get("GISOBJID"));
                                        if(!GenericUtility.isEmptyString(newGISOBJID)) {
                                            vFeature.getAttributes().put("GISOBJID", Integer.parseInt(newGISOBJID));
                                            final ListenableFuture<Void> mapViewResult = vFeature.getFeatureTable().updateFeatureAsync(vFeature);
                                            mapViewResult.addDoneListener(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Boolean isSuccess = false;
                                                    String errMsg = null;
                                                    try {
                                                        mapViewResult.get();
                                                        // Online, the local update reaches the service only
                                                        // through applyEditsAsync.
                                                        if (mapViewResult.isDone() && !mMapConfig.isOffline) {
                                                            ServiceFeatureTable featureTable = (ServiceFeatureTable) vFeature.getFeatureTable();
                                                            featureTable.applyEditsAsync();
                                                        }
                                                        isSuccess = true;
                                                    } catch (InterruptedException | ExecutionException e) {
                                                        e.printStackTrace();
                                                        errMsg = e.getLocalizedMessage();
                                                    }
                                                    if (isSuccess) {
                                                        List<Field> vAttributeFieldList = vFeature.getFeatureTable()
                                                                .getEditableAttributeFields();
                                                        loadDataGISCallout(vFeature.getAttributes(), vAttributeFieldList, true);
                                                    } else {
                                                        Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                        else
                                        {
                                            List<Field> vAttributeFieldList = vFeature.getFeatureTable()
                                                    .getEditableAttributeFields();
                                            loadDataGISCallout(vFeature.getAttributes(), vAttributeFieldList, true);
                                        }
                                    }
                                });
                                vFeature.loadAsync();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Shows or hides the feature layers, or updates the filter radius
     * @param pNotification
     */
    public void FeatureLayerUpdates(NotificationData pNotification) {
        // Sends layer-visibility changes to showHideFeatureLayers and radius changes to the
        // slider.
        if (pNotification.userInfo.containsKey("FeatureLayer"))
            showHideFeatureLayers();
        else if (pNotification.userInfo.containsKey("RadiusUpdates"))
            mVerticalSliderLinearLayout.updateRadiusOnMapFilter();
    }

    /*
     * Passes the validation error on to the container
     * @param pNotification
     */
    public void ShowValidationError(NotificationData pNotification) {
        notifyContainer(pNotification.userInfo, NotificationMethod.ShowValidationError);
    }

    public void showPendingLog(NotificationData notificationData) {
        // Collects pending geodatabase edits, then opens the log.
        setPendingEdits();
        openPendingLog();
    }

    public void showErrorLog(NotificationData notificationData) {
        // Opens the error log inside the dialog activity for this map configuration.
        Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
        // Set your Tag here.
        intent.putExtra("FRAGMENT_TAG", "ErrorLogFragment");
        intent.putExtra("MAPCONFIGURATIONID", mMapConfig.id);
        startActivity(intent);
    }

    /*
     * GIS Map Fragment class
     *
     */
    /**
     * Clear the GIS Files
     *
     * @param data
     */
    public void clearMapFiles(NotificationData data) {

        // Two-step confirmation: Yes here asks whether basemaps should go too, and either answer
        // there clears settings and files accordingly and offers a reload.
        Activity activity = getActivity();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setTitle(GenericUtility.getString("EAM Mobile"));
        alertDialogBuilder
                .setMessage(GenericUtility.getString("All local GIS data will be removed from your device. Are you sure you want to clear the map files?"))
                .setCancelable(false)
                .setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // display question to reset the files
                        showIncludeBasemapsDialog();
                    }
                });
        alertDialogBuilder
                .setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void showIncludeBasemapsDialog() {
        Activity activity = getActivity();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(GenericUtility.getString("EAM Mobile"));
        alertDialogBuilder
                .setMessage(GenericUtility.getString("Would you like to delete the local basemap data as well?"))
                .setCancelable(false)
                .setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // clear files and reload
                        dialog.dismiss();
                        GISSettingsManager.clearSettingsAndFiles(true);
                        reloadMapFiles();
                    }
                });
        alertDialogBuilder
                .setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // clear files and reload
                        dialog.dismiss();
                        GISSettingsManager.clearSettingsAndFiles(false);
                        reloadMapFiles();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * logs out of the application
     *
     * @param activity
     */
    private void Logout(Activity activity) {
        // Broadcasts the logout action, starts the login screen as a new task that clears the old
        // one, marks the session as logged out, and finishes the activity.
        Intent ActionBroadCastIntent = new Intent();
        ActionBroadCastIntent.setAction("com.package.ACTION_LOGOUT");
        activity.sendBroadcast(ActionBroadCastIntent);

        Intent logoutIntent = new Intent(activity, LogInActivity.class);
        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(logoutIntent);
        GenericUtility.setIsLoggedOut(true);
        SessionData.getInstance().setIsLoggedout(true);
        activity.finish();
    }

    /*
    * Handles library notification RefreshWoList
    * */
    public void RefreshWoList(NotificationData data) {
        // Stores the list fragment to notify, clears every overlay and refetches work orders.
        mWoListObserver = (GISWOListFragment) data.userInfo.get("WoLIstObserver");
        for (GraphicsOverlay graphicsOverlay : mMapView.getGraphicsOverlays())
            graphicsOverlay.getGraphics().clear();
        mGISDataController.getAllWorkOrders();
    }

    /**
     * Navigates to the Pending Edits Log Activity
     */
    private void openPendingLog() {
        // Resets both counters and sends the list as collected so far, as JSON in LIST_ITEMS.
        mFeatureTableCount = 0;
        mFeatureTableSize = 0;
        Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
        intent.putExtra("LIST_ITEMS", getString(mPendingEdits));
        intent.putExtra("FRAGMENT_TAG", "PendingLogFragment");
        startActivity(intent);
    }

    /**
     * Serialises the list to JSON with Gson; returns null if that throws.
     */
    private String getString(ArrayList<PendingEditsLogItem> pendingEdits) {
        String json = null;
        try {
            json = new Gson().toJson(pendingEdits);
        } catch (Exception ex) {
        }
        return json;
    }

    /**
     * Gets the Updated Features from each Geodatabase Feature Table
     */
    public void setPendingEdits() {
        // Starts a fresh list and queries every geodatabase table for its updated features; the
        // total is saved as PENDING_LOG_SIZE once all tables have answered. Without a geodatabase,
        // nothing is collected.
        mPendingEdits = new ArrayList<>();
        mFeatureTableCount = 0;
        if (mGeodatabase != null) {
            mFeatureTableSize = mGeodatabase.getGeodatabaseFeatureTables().size();
            for (final GeodatabaseFeatureTable gdbFeatureTable : mGeodatabase.getGeodatabaseFeatureTables())
                setPendingEdits(gdbFeatureTable);
        }
    }

    /**
     * Size of the collected list as text, or 0 when no list was built.
     */
    private String getPendingEdits() {
        if (mPendingEdits != null)
            return String.valueOf(mPendingEdits.size());
        return "0";
    }

    /**
     * Reads out the Updated Feature in the Feature Table
     *
     * @param gdbFeatureTable
     */
    private void setPendingEdits(GeodatabaseFeatureTable gdbFeatureTable) {
        // The calling thread waits in 100 ms sleeps until the updated-features query has finished,
        // so the done listener is added to a future that has already completed.
        gdbFeatureTable.loadAsync();
        final ListenableFuture<FeatureQueryResult> vFeatureQueryResultFuture = gdbFeatureTable.getUpdatedFeaturesAsync();
        while (!vFeatureQueryResultFuture.isDone()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        vFeatureQueryResultFuture.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    FeatureQueryResult vFeatureQueryResult = vFeatureQueryResultFuture.get();
                    for (Feature feature : vFeatureQueryResult) {
                        addPendingEdits(feature);
                    }
                    // Each table's answer counts, even when it had no edits; with three tables,
                    // for example, the size is saved on the third answer.
                    mFeatureTableCount++;
                    if (mFeatureTableSize == mFeatureTableCount)
                        GenericUtility.setAppSetting("PENDING_LOG_SIZE", getPendingEdits());
                } catch (Exception ex) {
                    Log.d("Pending Log", ex.getMessage());
                }
            }
        });
    }

    private void addPendingEdits(Feature feature) {
        // One log item per feature: a missing GISOBJID, OBJECTID or DESCRIPTION becomes an empty
        // string, and the layer name comes from the feature's layer.
        Map<String, Object> vAttributes = feature.getAttributes();
        if (vAttributes != null) {
            PendingEditsLogItem pendingEdit = new PendingEditsLogItem();
            pendingEdit.mGISOBJID = vAttributes.containsKey("GISOBJID") ? String.valueOf(vAttributes.get("GISOBJID")) : "";
            pendingEdit.mOBJECTID = vAttributes.containsKey("OBJECTID") ? String.valueOf(vAttributes.get("OBJECTID")) : "";
            pendingEdit.mDESCRIPTION = vAttributes.containsKey("DESCRIPTION") ? (String) vAttributes.get("DESCRIPTION") : "";
            pendingEdit.mLAYERNAME = feature.getFeatureTable().getFeatureLayer().getName();
            mPendingEdits.add(pendingEdit);
        }
    }


    /**
     * Reapplies the saved layer settings: copies enabled and visible onto each configured layer,
     * then shows or hides the map content. The -1 entry drives the work-order and sequence pin
     * overlays; every other entry updates mFeatureLayerInfo and the feature layer with that name.
     */
    private void showHideFeatureLayers() {

        HashMap<String, GISLayerVisibility> layerVesibility = GISHelper.getLayers(getActivity(), mMapConfig);
        for (String key : mMapConfig.layerInfo.keySet()) {
            GISLayerVisibility currLayerInfo = mMapConfig.layerInfo.get(key);
            GISLayerVisibility newLayerInfo = layerVesibility.get(key);
            currLayerInfo.enabled = newLayerInfo.enabled;
            currLayerInfo.visible = newLayerInfo.visible;
            if (currLayerInfo.layerid.equals("-1")) {
                mMapConfig.workOrderlayerInfo.enabled = newLayerInfo.enabled;
                mMapConfig.workOrderlayerInfo.visible = newLayerInfo.visible;

                // Render the work order layer
                mWorkOrderPinLayer.setVisible(newLayerInfo.visible);

                // Render the sequence pins overlay
                mSequencePinLayer.setVisible(newLayerInfo.visible);
            } else {
                mFeatureLayerInfo.put(currLayerInfo.name.toLowerCase(Locale.US), newLayerInfo.enabled);
                FeatureLayer vfl = getFeatureLayer(currLayerInfo.name);
                vfl.setVisible(newLayerInfo.visible);
            }
        }
    }

    /**
     * Opens the  Adjust Highlight to allow the user to manually update From and To Points for the selected asset
     */
    private void openAdjustHighlightWindow() {
        // Opens the adjust-highlight panel for the selected feature, leaving an already visible
        // panel as it is. It wires the From and To LOV buttons, the two text fields, the
        // set-length button, the slider and the Apply button.
        if (mSelectedArcGISFeature == null) {
            return;
        }
        final LinearLayout vLLAdjustHighLight = (LinearLayout) getView().findViewById(R.id.llAdjustHighlight);
        if (vLLAdjustHighLight.getVisibility() == View.VISIBLE) {
            return;
        }

        //Register FromPoint LOV Dialog
        Button ibFromPoint = (Button) getView().findViewById(R.id.ibFromPoint);
        ibFromPoint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getLOVData("EVT_FROMPOINT");
            }
        });

        Button ibToPoint = (Button) getView().findViewById(R.id.ibToPoint);
        ibToPoint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getLOVData("EVT_TOPOINT");
            }
        });


        setAdjustHighlightWindowSize();

        vLLAdjustHighLight.setVisibility(View.VISIBLE);

        final EditText etMinValue = (EditText) vLLAdjustHighLight.findViewById(R.id.etMinValue);
        final EditText etMaxValue = (EditText) vLLAdjustHighLight.findViewById(R.id.etMaxValue);

        etMinValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable textMinVal) {
                // Typed values are normalised to a dot decimal separator before parsing, so comma
                // locales still parse; empty text is ignored.
                if (!GenericUtility.isEmptyString(textMinVal.toString())) {
                    mSliderMin = new BigDecimal(UtilNum.replaceDecimalSeperator(
                            GISHelper.getDisplaySliderFieldValue(textMinVal.toString()), UtilNum.getDecimalSeparatorSign(),
                            '.'));
                    vRangeSlider.setSelectedMinValue(mSliderMin.doubleValue());
                }
            }
        });
        etMaxValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable textMaxVal) {
                if (!GenericUtility.isEmptyString(textMaxVal.toString())) {
                    mSliderMax = new BigDecimal(UtilNum.replaceDecimalSeperator(
                            GISHelper.getDisplaySliderFieldValue(textMaxVal.toString()), UtilNum.getDecimalSeparatorSign(),
                            '.'));
                    vRangeSlider.setSelectedMaxValue(mSliderMax.doubleValue());
                }
            }
        });

        final Button vSetLengthButton = (Button) vLLAdjustHighLight.findViewById(R.id.ibSetLength);
        vSetLengthButton.setText(GenericUtility.getString("Set to equipment length"));
        // Starts hidden; validateSeEquipmentLengthButton shows it once the highlighted length
        // exceeds the equipment length.
        vSetLengthButton.setVisibility(View.INVISIBLE);

        vSetLengthButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSliderValues();
                vSetLengthButton.setVisibility(View.INVISIBLE);
            }
        });


        FrameLayout rangeSliderHolder = (FrameLayout) vLLAdjustHighLight.findViewById(R.id.range_slider);
        // The slider is created only once; a reopened panel resets it from the equipment through
        // setSliderValues.
        if (rangeSliderHolder.getChildCount() == 0) {
            vRangeSlider = new RangeSlider(getActivity());
            rangeSliderHolder.addView(vRangeSlider);
            vRangeSlider.setNotifyWhileDragging(true);
            String gisobjid = GISHelper.getGISOBJIDFromAttribute(mSelectedArcGISFeature.getAttributes().get("GISOBJID"));
            R5OBJECTS equip = mGISDataController.getEquipmentDetails(gisobjid);
            Geometry geometry = mSelectedArcGISFeature.getGeometry();
            double sheLength = getLinearFeatureLength(geometry);
            if (equip != null) {
                setSliderValues();
            } else {
                vRangeSlider.setRangeValues(0.0, sheLength);

            }

            vRangeSlider.setOnRangeSliderChangeListener(new RangeSlider.OnRangeSliderChangeListener<Double>() {

                @Override
                public void onRangeSliderValuesChanged(RangeSlider<Double> rangeSlider, Double minValue, Double maxValue) {
                    // Slider moves are rounded with UtilNum.round, using the equipment's precision
                    // and half-down mode, and echoed into the text fields.
                    mSliderMax = UtilNum.round(new BigDecimal(maxValue.doubleValue()), UtilNum
                                    .convertStringToInt(vRangeSlider.mEquipmentObject.OBJ_LINEARREFPRECISION),
                            BigDecimal.ROUND_HALF_DOWN);
                    mSliderMin = UtilNum.round(new BigDecimal(minValue.doubleValue()), UtilNum
                                    .convertStringToInt(vRangeSlider.mEquipmentObject.OBJ_LINEARREFPRECISION),
                            BigDecimal.ROUND_HALF_DOWN);
                    etMinValue.setText(GISHelper.getDisplaySliderFieldValue(mSliderMin));
                    etMaxValue.setText(GISHelper.getDisplaySliderFieldValue(mSliderMax));
                    validateSeEquipmentLengthButton(vSetLengthButton);
                }

            });
        } else {
            setSliderValues();
        }

        final Button ibApply = (Button) vLLAdjustHighLight.findViewById(R.id.ibApply);
        ibApply.setText(GenericUtility.getString("Apply"));
        // Apply hides the panel and, when both fields hold values, redraws the highlight. With
        // equipment, it uses the equipment's unit and its From point as the offset, then centres
        // the map and moves the callout to the nearest point on the feature. Without equipment, it
        // uses metres and no offset.
        ibApply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(etMinValue.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(etMaxValue.getWindowToken(), 0);

                String gisobjid = GISHelper.getGISOBJIDFromAttribute(mSelectedArcGISFeature.getAttributes().get("GISOBJID"));
                R5OBJECTS equip = mGISDataController.getEquipmentDetails(gisobjid);
                vLLAdjustHighLight.setVisibility(View.GONE);

                // validate to/from range
                if (!(GenericUtility.isEmptyString(etMinValue.getText().toString())) &&
                        !(GenericUtility.isEmptyString(etMaxValue.getText().toString()))) {
                    Double minValue = Double.valueOf(UtilNum.replaceDecimalSeperator(etMinValue.getText().toString(),
                            UtilNum.getDecimalSeparatorSign(), '.'));
                    Double maxValue = Double.valueOf(UtilNum.replaceDecimalSeperator(etMaxValue.getText().toString(),
                            UtilNum.getDecimalSeparatorSign(), '.'));

                    if (equip != null) {
                        LinearUnit uom = GISLinearAssetInfoHelper.getLinearUnitFromString(equip.OBJ_LINEARREFUOM);
                        assignLinearFeatureSelectionProperties(mSelectedArcGISFeature, minValue, maxValue, uom,
                                equip.OBJ_FROMPOINT);
                        Graphic grphic = mLinearFeatureSelectionLayer.getGraphics().get(0);
                        Geometry geom = grphic.getGeometry();
                        com.esri.arcgisruntime.geometry.Point currPt = geom.getExtent().getCenter();
                        if (!Double.isNaN(currPt.getM()))
                            currPt = com.esri.arcgisruntime.geometry.Point.createWithM(currPt.getX(), currPt.getY(), currPt.getZ(), currPt.getM());
                        mMapView.setViewpointCenterAsync(currPt);
                        try {
                            currPt = geom.getExtent().getCenter();
                            ProximityResult nearestVertex = GeometryEngine.nearestCoordinate(mSelectedArcGISFeature.getGeometry(), currPt);
                            mCallout.setLocation(nearestVertex.getCoordinate());
                        } catch (Exception ex) {
                            Logger.log("GISMapview - Adjust Highlight",
                                    "Failed on From -To Points");
                        }
                    } else {
                        assignLinearFeatureSelectionProperties(mSelectedArcGISFeature, minValue, maxValue, new LinearUnit(
                                LinearUnitId.METERS), new BigDecimal(0));
                    }
                }
            }
        });

    }

    private void setSliderValues() {
        // Resets the slider range and selection from the equipment, with From as the object's From
        // point. When the GIS length exceeds the object length, the range runs from From to From
        // plus the GIS length and the selection ends at the object length; otherwise both end at
        // From plus the GIS length. Example: From 10, GIS length 100 and object length 80 give a
        // range of 10 to 110 with a selection of 10 to 80. The values are then rounded and written
        // into the text fields.
        String gisobjid = GISHelper.getGISOBJIDFromAttribute(mSelectedArcGISFeature.getAttributes().get("GISOBJID"));

        R5OBJECTS equip = mGISDataController.getEquipmentDetails(gisobjid);
        HashMap<String, Object> equidata = new HashMap<>();
        mSliderMin = (BigDecimal) GenericUtility.getObjectFromToPoint(equip.OBJ_CODE, equip.OBJ_ORG).get("obj_frompoint");
        BigDecimal linearFeatureLength = GISLinearAssetInfoHelper.getFeatureLength(equip.OBJ_LINEARREFUOM,
                getLinearFeatureLength(mSelectedArcGISFeature.getGeometry()));
        BigDecimal mSliderMaxEquip = GenericUtility.getObjectLengthinBigDecimal(equip.OBJ_CODE, equip.OBJ_ORG);

        if ((mSliderMaxEquip != null) && (linearFeatureLength.compareTo(mSliderMaxEquip) == 1)) {
            mSliderMax = mSliderMaxEquip;
            vRangeSlider.setRangeValues(Double.valueOf(mSliderMin.doubleValue()), Double.valueOf(linearFeatureLength.doubleValue() +
                    mSliderMin.doubleValue()));
        } else {
            mSliderMax = linearFeatureLength;
            vRangeSlider.setRangeValues(Double.valueOf(mSliderMin.doubleValue()), Double.valueOf(mSliderMax.add(mSliderMin).
                    doubleValue()));
            mSliderMax = mSliderMax.add(mSliderMin);
        }

        vRangeSlider.setSelectedMinValue(mSliderMin.doubleValue());
        vRangeSlider.setSelectedMaxValue(mSliderMax.doubleValue());
        mSliderMax = UtilNum.round(mSliderMax, UtilNum.convertStringToInt(equip.OBJ_LINEARREFPRECISION),
                BigDecimal.ROUND_HALF_DOWN);
        mSliderMin = UtilNum.round(mSliderMin, UtilNum.convertStringToInt(equip.OBJ_LINEARREFPRECISION),
                BigDecimal.ROUND_HALF_DOWN);
        final LinearLayout vLLAdjustHighLight = (LinearLayout) getView().findViewById(R.id.llAdjustHighlight);
        final EditText etMinValue = (EditText) vLLAdjustHighLight.findViewById(R.id.etMinValue);
        final EditText etMaxValue = (EditText) vLLAdjustHighLight.findViewById(R.id.etMaxValue);

        etMinValue.setText(GISHelper.getDisplaySliderFieldValue(mSliderMin));
        etMaxValue.setText(GISHelper.getDisplaySliderFieldValue(mSliderMax));
        vRangeSlider.mEquipmentObject = equip;
    }

	// Shows the button when the segment length is greater than the equipment class length
	private void validateSeEquipmentLengthButton(Button button){
		// Shows the set-length button once the feature's length in the equipment unit exceeds the
		// equipment length; while the button is visible, no further check is made.
		if(button.getVisibility() != View.VISIBLE){
			Map<String, Object> attributes = mSelectedArcGISFeature.getAttributes();
			String gisObjId = GISHelper.getGISOBJIDFromAttribute(attributes.get("GISOBJID"));
			R5OBJECTS equipment = mGISDataController.getEquipmentDetails(gisObjId);
			BigDecimal assetLength = GISLinearAssetInfoHelper.getFeatureLength(equipment.OBJ_LINEARREFUOM, 
					getLinearFeatureLength(mSelectedArcGISFeature.getGeometry()));
			BigDecimal classLength = GenericUtility.getObjectLengthinBigDecimal(equipment.OBJ_CODE, equipment.OBJ_ORG);
			if ((classLength != null) && (assetLength.compareTo(classLength) == 1)) {
				button.setVisibility(View.VISIBLE);
				return;
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The panel size depends on the screen, so it is recomputed on rotation.
		super.onConfigurationChanged(newConfig);
		setAdjustHighlightWindowSize();
	}

	/**
	 * Builds the LOV definition for the From or To field of the selected equipment and opens it;
	 * the picked value comes back through notifyValueChange.
	 */
	private void getLOVData(String fieldName) {
		if (fieldName == null) {
			return;
		}
		Map<String, Object> attributes = mSelectedArcGISFeature.getAttributes();
		String gisObjId = GISHelper.getGISOBJIDFromAttribute(attributes.get("GISOBJID"));
		R5OBJECTS equipment = mGISDataController.getEquipmentDetails(gisObjId);
		LOVData data = new LOVData();

		if ("EVT_TOPOINT".equals(fieldName)) {			
			data = mGISDataController.getLinearReferencePointLOVDefinition(equipment, "EVT_TOPOINT");
		} else if ("EVT_FROMPOINT".equals(fieldName)) {			
			data = mGISDataController.getLinearReferencePointLOVDefinition(equipment, "EVT_FROMPOINT");
		}
		Variables.REC_POS_LOV = 1;
		setLOVWindowSize(data);		
	}

	/**
	 * Writes the chosen From point; a value above To is lowered to To, so with To at 80 a choice
	 * of 95 gives 80. Empty input only clears the field and leaves the slider and mSliderMin
	 * unchanged.
	 */
	private void setFromPointValue(String newValue) {
		LinearLayout llAdjustLinearHighlight = (LinearLayout) getView()	.findViewById(R.id.llAdjustHighlight);
		EditText etMinValue = (EditText) llAdjustLinearHighlight.findViewById(R.id.etMinValue);
		if (GenericUtility.isEmptyString(newValue)) {
			etMinValue.setText("");
			return;
		} else {
			etMinValue.setText(GISHelper.getDisplaySliderFieldValue(newValue));
			mSliderMin = new BigDecimal(UtilNum.replaceDecimalSeperator(
						GISHelper.getDisplaySliderFieldValue(newValue), 
						UtilNum.getDecimalSeparatorSign(), 
						'.'));
			// The from point may not pass the to point
			if (mSliderMin.compareTo(mSliderMax) == 1) {
				mSliderMin = mSliderMax;
				etMinValue.setText(GISHelper.getDisplaySliderFieldValue(mSliderMin));
			}
		}
		vRangeSlider.setSelectedMinValue(mSliderMin.doubleValue());
	}

	/**
	 * Writes the chosen To point; a value below From is raised to From, so with From at 20 a
	 * choice of 5 gives 20. Empty input only clears the field.
	 */
	private void setToPointValue(String newValue) {
		LinearLayout llAdjustLinearHighlight = (LinearLayout) getView().findViewById(R.id.llAdjustHighlight);
		EditText etMaxValue = (EditText) llAdjustLinearHighlight.findViewById(R.id.etMaxValue);
		if (GenericUtility.isEmptyString(newValue)) {
			etMaxValue.setText("");
			return;
		} else {
			etMaxValue.setText(GISHelper.getDisplaySliderFieldValue(newValue));
			mSliderMax = new BigDecimal(UtilNum.replaceDecimalSeperator(	GISHelper.getDisplaySliderFieldValue(newValue), UtilNum.getDecimalSeparatorSign(), '.'));
			// The to point may not fall below the from point
			if (mSliderMax.compareTo(mSliderMin) == -1) {
				mSliderMax = mSliderMin;
				etMaxValue.setText(GISHelper.getDisplaySliderFieldValue(mSliderMax));
			}
		}
		vRangeSlider.setSelectedMaxValue(mSliderMax.doubleValue());
	}

	@Override
	public void notifyValueChange(String layoutID, String[] value) {
		// Dispatches LOV results by field id; only the first returned value is used.
		switch (layoutID) {
		case "EVT_FROMPOINT":
			this.setFromPointValue(value[0]);
			break;
		case "EVT_TOPOINT":
			this.setToPointValue(value[0]);
			break;
		}
	}

	private void setLOVWindowSize(LOVData data) { 
		
		// Opens the LOV popup 320 dp wide and 55 dp left of the horizontal centre, 150 pixels from
		// the top, with 500 pixels added to its 160 dp height.
		if(getView() != null) { 			
			
			Display display = getActivity().getWindowManager().getDefaultDisplay(); 
			Point size = new Point();
			display.getSize(size);
			int widthpixel = (int) GenericUtility.convertDpToPixel(320, getActivity());
			int heightpixel = (int) GenericUtility.convertDpToPixel(160, getActivity());
			int X = (size.x - widthpixel) / 2	- (int) GenericUtility.convertDpToPixel(55, getActivity());
			
			LovPopup lovPopup = new LovPopup(getActivity(), this, data);
			lovPopup.Show(getView()); 
			lovPopup.update(X, 150, widthpixel, heightpixel + 500);
		} 
	} 
	
	/**
	 * Fixes the panel at 290 dp wide on phones or 320 dp on tablets, and 160 dp high, with a
	 * negative left margin of 55 pixels when it sits in a FrameLayout.
	 */
	private void setAdjustHighlightWindowSize() { 
		int widthpixel = 0;
		int heightpixel = 0;
		if(getView() != null) {
			LinearLayout llAdjustLinear = (LinearLayout) getView().findViewById(R.id.llAdjustHighlight);
			Display display = getActivity().getWindowManager().getDefaultDisplay(); 
			Point size = new Point();
			display.getSize(size);
			if(Flags.ISPHONEAPP){
				widthpixel = (int) GenericUtility.convertDpToPixel(290, getActivity());
			}else{
				widthpixel = (int) GenericUtility.convertDpToPixel(320, getActivity());
			}
			heightpixel = (int) GenericUtility.convertDpToPixel(160, getActivity());
			llAdjustLinear.getLayoutParams().width = widthpixel;
			llAdjustLinear.getLayoutParams().height  = heightpixel;
			if(llAdjustLinear.getLayoutParams() instanceof FrameLayout.LayoutParams){
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llAdjustLinear.getLayoutParams();
				params.setMargins(-55, 0, 0, 0);
			}	
		} 
	}	
	
	public void didRadiusChanged(NotificationData notification) {
		// Commits a finished radius change: the filter circle is updated, the view is pulled
		// inside the basemap extent by unlocking updateMapBounds for one call, and the container
		// opens the work-order list with ISDRAWCIRCLE set.
		Double radius = (Double) notification.userInfo.get("MSG");
		mGISLocationService.updateFilterRadius(radius);
		mGISLocationService.commit();
		mIsUpdateMapBoundLocked = false;
		updateMapBounds();
		mIsUpdateMapBoundLocked = true;

		HashMap<String, Object> userInfo = new HashMap<String, Object>();
		userInfo.put("ISDRAWCIRCLE", "true");
		notifyContainer(userInfo, NotificationMethod.OpenWOList);
	}
	
	public void FeatureLayerSelection(NotificationData notification){
		// The chosen layer's table becomes the target of a new feature, and sketch mode opens.
		mSelectedFeatureTable = (FeatureTable)notification.userInfo.get("DATA");
		mIsFeatureUpdateMode = true;
		enableSketchLayer();
				
	}
	
	public void CancelFeatureLayerSelection(NotificationData notification){
		mIsFeatureUpdateMode = false;
	}
	
	/**
	 * While the user drags, only the circle follows; the filter is committed in didRadiusChanged.
	 */
	public void didRadiusChanging(NotificationData notification) {
		Double radius = (Double) notification.userInfo.get("MSG");
		mGISLocationService.updateFilterRadius(radius);
	}
	
	public void searchAroundEquipment(R5OBJECTS equipment) {
		showAdvancedSearch(GISAdvancedSearchDialog.SetupType.Equipment, equipment);
	}
	
	public void searchAroundLocation(String loc) {
		// The localised My Location label selects location mode; any other text is searched as an
		// address.
		if (loc != null && loc.equals(GenericUtility.getString("My Location"))) {
			showAdvancedSearch(GISAdvancedSearchDialog.SetupType.Location, null);
		} else {
			showAdvancedSearch(GISAdvancedSearchDialog.SetupType.Address, loc);
		}
	}

	public void updateRadiusOnMapFilter(NotificationData notification) {
		// Re-reads the current map configuration, then commits the location service's filter.
		mMapConfig = GISSettingsManager.getCurrentMapConfig();
		mGISLocationService.commit();
	}

	public void refreshWorkOrder(NotificationData notification) {
		Double changedRadius = (Double) notification.userInfo.get("MSG");
		mGISLocationService.updateFilterRadius(changedRadius);
		mGISLocationService.commit();
	}

	public void hideSeekBar(NotificationData notification) {
		setVisibilitySeekBar(false);
	}
	
	public void MapZoomEquipment(NotificationData notification) {

		// Zooms to a work order's feature. It finds the feature by GISOBJID in its layer, clears
		// other highlights and selects the work-order pin; for polylines it also highlights that
		// work order's From-To segment and uses the pin at its From point. Then the callout opens
		// and the map zooms to the pin and feature.
		String gisObjID = (String) notification.userInfo.get("GISOBJID");
		String eventCode = (String) notification.userInfo.get("EVT_CODE");
		Boolean isZoomed = (Boolean) notification.userInfo.get("ISZOOM");

		FeatureLayer layer = null;
		final MapDataItem dataItem = MapData.getMapDataItem(gisObjID, null, null);
		if (dataItem != null) {
			layer = getMapLayer(dataItem.layerId);
		}
		if(layer != null){
			String whereClause = "GISOBJID IS NOT NULL AND GISOBJID = " + gisObjID;
			QueryParameters query = new QueryParameters();
			query.setWhereClause(whereClause);
			query.setOutSpatialReference(mMapView.getSpatialReference());
			query.setMaxFeatures(1);
			query.setReturnGeometry(true);
			query.setGeometry(mMapConfig.getExtentEnvelope(mMapView.getSpatialReference().getWkid()));
			final ListenableFuture<FeatureQueryResult> result = layer.getFeatureTable().queryFeaturesAsync(query);
			result.addDoneListener(new Runnable() {
				@Override
				public void run() {

					try {
						if (result.get() != null) {
							if (result.get().iterator() != null) {
								if (result.get().iterator().hasNext()) {
									final ArcGISFeature feature = (ArcGISFeature) result.get().iterator().next();
									feature.addDoneLoadingListener(new Runnable() {
										@Override
										public void run() {
											Graphic pin = MapData.getGraphic(dataItem);
											mLinearFeatureSelectionLayer.getGraphics().clear();
											GISHelper.clearAllSelections(mMapView.getMap().getOperationalLayers());
											GISHelper.selectGraphic(mWorkOrderPinLayer, pin);
											if(feature.getGeometry().getGeometryType() == GeometryType.POLYLINE){
												// Only the work order with the requested event code
												// is highlighted; the loop stops at it.
												for (R5EVENTS event : dataItem.workorders) {
													if (eventCode.equals(event.EVT_CODE)) {
														LinearUnit linearUnit;
														if(!GenericUtility.isStringBlank(event.LINEARREFUOM)){
															linearUnit = GISLinearAssetInfoHelper.getLinearUnitFromString(event.LINEARREFUOM);
														}else{
															linearUnit = new LinearUnit(LinearUnitId.METERS);
														}
														
														// From and To are turned into whole metres and drawn
														// with a metre unit and an offset equal to From, so
														// the segment spans metres 0 to To minus From; for
														// example, From 30 m and To 80 m covers metres 0 to
														// 50.
														Double fromPoint = Double.parseDouble(event.EVT_FROMPOINT);
														
														int fromPointMeter = GISLinearAssetInfoHelper.convertLengthToMeters(fromPoint,linearUnit);
														int toPointMeter = GISLinearAssetInfoHelper.convertLengthToMeters(Double.parseDouble(event.EVT_TOPOINT),linearUnit);														
														
														adjustLinearFeatureSelectionHighlight(feature, 
																Double.parseDouble(String.valueOf(fromPointMeter)), 
																Double.parseDouble(String.valueOf(toPointMeter)),
																new LinearUnit(LinearUnitId.METERS), new BigDecimal(fromPointMeter));
														// The pin at this work order's From point replaces
														// the item's main pin for the zoom.
														pin = MapData.getGraphic(dataItem, event.EVT_FROMPOINT);
														break;
													}
												}
											}else{
												mAdjustHighLight.setVisibility(View.GONE);
											}
											showCallout(feature);
											GISHelper.showCalloutWithZoom(pin, mMapView, feature);
										}
									});
									feature.loadAsync();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	private void assignLinearFeatureSelectionProperties(ArcGISFeature feature, Double fromPoint, Double toPoint,
			LinearUnit unit, BigDecimal offset) {
		// Clears the feature's own layer selection before drawing, so the line highlight is the
		// only selection shown on that layer.
		feature.getFeatureTable().getFeatureLayer().clearSelection();
		adjustLinearFeatureSelectionHighlight(feature, fromPoint, toPoint, unit, offset);
	}

	private void adjustLinearFeatureSelectionHighlight(Feature feature, Double fromPoint, Double toPoint,
			LinearUnit unit, BigDecimal offset) {
		// Draws the From-To highlight. All selections and the old highlight are cleared, From and
		// To are converted to metres, the offset is subtracted, and the resulting part of the line
		// is drawn in the overlay's selection colour. The graphic stores GISOBJID and the From and
		// To values, rounded to the equipment precision when equipment exists, and these also fill
		// the panel's text fields. Example: From 100 m, To 150 m and offset 40 draw metres 60 to
		// 110.
		mFeatureLayer.clearSelection();
		mWorkOrderPinLayer.clearSelection();
		mSequencePinLayer.clearSelection();
		mLinearFeatureSelectionLayer.clearSelection();
		mLinearFeatureSelectionLayer.getGraphics().clear();

		double fromMeters = unit.convertTo(new LinearUnit(LinearUnitId.METERS), fromPoint);
		double toMeters = unit.convertTo(new LinearUnit(LinearUnitId.METERS), toPoint);
		if (offset == null) {
			offset = new BigDecimal(0);
		}
		Polyline highlightedSegment = getPolylineHighlightedSegment(feature.getGeometry(),
				fromMeters - offset.doubleValue(), toMeters - offset.doubleValue());
		SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID,
				mLinearFeatureSelectionLayer.getSelectionColor(), 1.0F);

		HashMap<String, Object> attributes = new HashMap<String, Object>();
		String gisObjId = GISHelper.getGISOBJIDFromAttribute(feature.getAttributes().get("GISOBJID"));
		if (gisObjId != null) {
			attributes.put("GISOBJID", gisObjId);
		}
		R5OBJECTS equipment = mGISDataController.getEquipmentDetails(gisObjId);
		if (equipment != null && gisObjId != null) {
			fromPoint = UtilNum.round(fromPoint.doubleValue(),
					GenericUtility.getObjectPrecision(equipment.OBJ_CODE, equipment.OBJ_ORG), 5);
			toPoint = UtilNum.round(toPoint.doubleValue(),
					GenericUtility.getObjectPrecision(equipment.OBJ_CODE, equipment.OBJ_ORG), 5);
		}
		attributes.put("FROMPOINT", fromPoint);
		attributes.put("TOPOINT", toPoint);

		LinearLayout llAdjustLinearHighlight = (LinearLayout) getView().findViewById(R.id.llAdjustHighlight);
		EditText etMinValue = (EditText) llAdjustLinearHighlight.findViewById(R.id.etMinValue);
		EditText etMaxValue = (EditText) llAdjustLinearHighlight.findViewById(R.id.etMaxValue);
		etMinValue.setText(GISHelper.getDisplaySliderFieldValue(fromPoint.toString()));
		etMaxValue.setText(GISHelper.getDisplaySliderFieldValue(toPoint.toString()));

		Graphic highlight = new Graphic(highlightedSegment, attributes, lineSymbol);
		mLinearFeatureSelectionLayer.getGraphics().add(highlight);
		highlight.setSelected(true);
	}

	private Polyline getPolylineHighlightedSegment(Geometry geometry, Double fromMeters, Double toMeters) {
		// Keeps the points of the line's first part whose index lies strictly between fromMeters
		// and toMeters after densifying; for example, 10 and 15 keep the points at indexes 11 to
		// 14. Only the first part is used.
		Polyline polyline = (Polyline) geometry;
		// Densified to one point per metre, so a point's index approximates its distance in metres
		Multipart densified = (Polyline) GeometryEngine.densifyGeodetic(geometry, 1.0,
				new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.NORMAL_SECTION);
		PointCollection segmentPoints = new MultipointBuilder(polyline.getSpatialReference()).getPoints();
		ImmutablePartCollection parts = densified.getParts();
		int index = 0;
		for (com.esri.arcgisruntime.geometry.Point point : parts.get(0).getPoints()) {
			double distance = index;
			if (distance > fromMeters && distance < toMeters) {
				segmentPoints.add(point);
			}
			index++;
		}
		return new Polyline(segmentPoints);
	}

	public void MapRefresh(NotificationData notification) {
		
		mGISDataController.getAllWorkOrders();
		
	}


	private Boolean isCurLocInScope() {
		// Reports the scope state of the last fix, alerting the user when it lies outside the
		// configured extent.
		if (!mIsCurrentLocInScope) {
			showAlertNotification(GenericUtility.getString("Area not available in current map extent"));
			return false;
		}
		return true;
	}
// ===== Map Offline ================//
	public void showLoadFilesIndicator(Boolean syncPending) {
		// Only offline maps with a view show the indicator. A pending sync shows yellow; otherwise
		// the last sync errors decide between green and red.
		if(getView() == null || !mMapConfig.isOffline) return;
		mAlertBtn = (ImageButton) getView().findViewById(R.id.ibAlertBtn);
		if(mAlertBtn == null){
			return;
		}
		if(syncPending){
			mLoadFilesIndicator = LoadFilesIndicator.Yellow;
			mAlertBtn.setImageResource(R.drawable.alert_pending);
			mAlertBtn.setVisibility(View.VISIBLE);
		}else{
			mAutoSyncError = mMapConfig.lastSyncErrors;
			if(GenericUtility.isStringBlank(mAutoSyncError)){
				mLoadFilesIndicator = LoadFilesIndicator.Green;
				mAlertBtn.setImageResource(R.drawable.alert_green);
			}else{
				mLoadFilesIndicator = LoadFilesIndicator.Red;
				mAlertBtn.setImageResource(R.drawable.alert_red);
			}
			mAlertBtn.setVisibility(View.VISIBLE);
		}
	}
	
	private void onClickFilesIndicator(){
		// Nothing happens until showLoadFilesIndicator has set a colour.
		if(mLoadFilesIndicator != null){
			if(mLoadFilesIndicator == LoadFilesIndicator.Red){
				Utility.showAlertBox(mAutoSyncError);
			}else if(mLoadFilesIndicator == LoadFilesIndicator.Yellow){
				Utility.showAlertBox(GenericUtility.getString("Sync is in progress. Please try again once the current sync operation is complete."));
			}else if(mLoadFilesIndicator == LoadFilesIndicator.Green){
				reloadMapFiles();
			}
		}
	}

    private void reloadMapFiles() {

        // Asks before reloading; Yes hides the indicator and runs resetMapFilters, which clears
        // the map graphics and refetches work orders.
        Activity activity = getActivity();
        AlertDialog.Builder customAlertDialog = new AlertDialog.Builder(activity);

        customAlertDialog.setTitle(GenericUtility.getString("Reload map files"));
        customAlertDialog.setMessage(GenericUtility.getString("Are you sure you want to reload the map view with the latest data?"));
        customAlertDialog.setCancelable(false);

        customAlertDialog.setPositiveButton(GenericUtility.getString("Yes"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        hideAlertButton();
                        resetMapFilters(true);
                    }
                });

        customAlertDialog.setNegativeButton(GenericUtility.getString("No"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog customAlert = customAlertDialog.create();
        customAlert.show();
    }

    private void hideAlertButton() {
        if (mAlertBtn != null) {
            mAlertBtn.setVisibility(View.GONE);
        }
        return;
    }

    private  void hideMapViewButtons(Boolean showButton) {
        // Passing true makes the toolbar buttons invisible, and false shows them. The work-order
        // and sequence overlays take the value of mIsHidePin, which is then reset to false, so a
        // hide call hides the pins and a restore call shows them only if closeFeatureMode stored
        // true. The adjust panel and highlight button are always hidden, and the work-order list
        // is closed.
        int buttonVisibility = View.VISIBLE;
        if (showButton) {
            buttonVisibility = View.INVISIBLE;
        }

        LinearLayout ll = (LinearLayout) getView().findViewById(R.id.llAdjustHighlight);
        ll.setVisibility(View.INVISIBLE);

        if (mAddFeature != null)
            mAddFeature.setVisibility(buttonVisibility);

        if (mWOListBtn != null)
            mWOListBtn.setVisibility(buttonVisibility);

        if (mFindMyLocation != null)
            mFindMyLocation.setVisibility(buttonVisibility);

        if (mSearchBar != null)
            mSearchBar.setVisibility(buttonVisibility);

        if (mResetBtn != null)
            mResetBtn.setVisibility(buttonVisibility);

        mWorkOrderPinLayer.setVisible(mIsHidePin);
        mSequencePinLayer.setVisible(mIsHidePin);

        notifyContainer(null, NotificationMethod.CloseWOList);
        mIsHidePin = false;

        if (mAdjustHighLight.getVisibility() == View.VISIBLE)
            mAdjustHighLight.setVisibility(View.GONE);
    }

    private void addFeatureMode() {

        // Offers the add-feature layer chooser, listing the tables that allow adding. With a Lite
        // license, or no such table, a permissions alert names the Create capability instead.
        if (mCallout.isShowing())
            mCallout.dismiss();

        mSelectedArcGISFeature = null;
        ArrayList<FeatureTable> canAddFeatureTableList = new ArrayList<FeatureTable>();
        boolean isLiteVersion = (ArcGISRuntimeEnvironment.getLicense().getLicenseLevel() == LicenseLevel.LITE);

        for (Layer layer : mMapView.getMap().getOperationalLayers()) {
            FeatureLayer featureLayer = (FeatureLayer) layer;
            FeatureTable featureTable = featureLayer.getFeatureTable();
            if (featureTable.canAdd() && (!isLiteVersion))
                canAddFeatureTableList.add(featureTable);
        }

        if (canAddFeatureTableList.size() > 0 && (!isLiteVersion)) {
            FragmentManager fm = getFragmentManager();
            GISFeatureLayerDialog gisLayerDialog = new GISFeatureLayerDialog();
            gisLayerDialog.mObserver = this;
            gisLayerDialog.setFeatureList(canAddFeatureTableList);
            gisLayerDialog.mObserver = this;
            gisLayerDialog.show(fm, "");
        } else {
            String noPermToast = GenericUtility.getString(
                    "You do not have permissions to perform this function. The following Capability checkboxes must be selected for the feature server") +
                    ": " + GenericUtility.getString("Create") + ".";

            DialogUtility.showAlertDialog(getView(), noPermToast, GenericUtility.getString("OK"),
                    GenericUtility.getString("EAM Mobile"));
        }
    }

    public Boolean isSketchLayerVisible() {
        Boolean isVisible = false;
        if(mSketchLayerToolbar != null && mSketchLayerToolbar.getVisibility() == View.VISIBLE) {
            isVisible = true;
        }
        return isVisible;
    }

    private void closeFeatureMode() {
        // Leaves sketch mode: drops the editor and toolbar, hides the instruction bar, and posts a
        // restore of the buttons and of the pin visibility saved by enableSketchLayer to the map
        // view.
        mIsFeatureUpdateMode = false;
        mSketchEditor = null;
        mSketchLayerToolbar.setVisibility(View.INVISIBLE);
        mSketchLayerToolbar = null;

        if (mllTopSketchLayer != null) {
            mllTopSketchLayer.setVisibility(View.INVISIBLE);
            mllTopSketchLayer = null;
        }

        // BEGIN RESTORE
        mIsHidePin = mIsWorkorderPinVisible;
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                hideMapViewButtons(false);
            }
        });
        // END RESTORE
    }

    private void enableSketchLayer() {
        // BEGIN HIDE
        mIsWorkorderPinVisible = mWorkOrderPinLayer.isVisible();
        hideMapViewButtons(true);
        // END HIDE

        mSketchLayerToolbar = (SketchLayerToolbar) getView().findViewById(R.id.SketchLayerLinearLayout);
        mSketchLayerToolbar.setVisibility(View.VISIBLE);
        mSketchEditor = new GISSketchEditor(mMapView, mSelectedFeatureTable, mSelectedArcGISFeature, mSketchLayerToolbar);

        if (mSelectedArcGISFeature == null) {
            mllTopSketchLayer = (LinearLayout) getView().findViewById(R.id.llTopSketchLayer);
            mllTopSketchLayer.setVisibility(View.VISIBLE);
        } else {
            mSketchEditor.mSketchInstructionHide = false;
        }
        mSketchEditor.mObserver = this;
        mSketchLayerToolbar.mObserver = mSketchEditor;
        mSketchLayerToolbar.resetButtonStates();
    }

    private void highLightEquipment() {
        // Highlights the equipment whose GISOBJIDs came with the activity's intent. With one id,
        // it selects the feature and shows its callout; for a polyline opened from a work-order
        // equipment it also shows the adjust-highlight panel and zooms to the line, otherwise it
        // centres on the feature. With several ids, it selects them all and zooms to fit. The flag
        // set first stops refresh from running this twice.
        mIsHighLightEquipment = true;
        // isFromWOEQIP defaults to true when the extra is absent.
        mIsFromWOEquipment = getActivity().getIntent().getBooleanExtra("isFromWOEQIP", true);
        mGISObjID = (ArrayList) getActivity().getIntent().getCharSequenceArrayListExtra("GISOBJID");
        if (mGISObjID == null) {
            ShowNoResultsMessage();
            return;
        }

        String gisOBJIDStr = getmGISObjectIDs(mGISObjID);

        List<FeatureTable> featureTables =
                GISHelper.getFeatureTablesWithGISObjectIDs(mMapView.getMap().getOperationalLayers());
        for (FeatureTable featureTable : featureTables) {
            QueryParameters queryParams = new QueryParameters();
            queryParams.setWhereClause("GISOBJID IN " + gisOBJIDStr);
            queryParams.setOutSpatialReference(mMapView.getSpatialReference());

            try {
                ListenableFuture<FeatureQueryResult> future = featureTable.getFeatureLayer()
                        .selectFeaturesAsync(queryParams,FeatureLayer.SelectionMode.NEW);

                future.addDoneListener(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FeatureQueryResult result = future.get();
                            for (Feature feature : result) {
                                ArcGISFeature arcGISFeature = (ArcGISFeature) feature;
                                if (mGISObjID.size() == 1) {
                                    mAddressPinLayer.getGraphics().clear();
                                    mFeatureLayer.clearSelection();
                                    mWorkOrderPinLayer.clearSelection();
                                    mSequencePinLayer.clearSelection();
                                    mSelectedArcGISFeature = arcGISFeature;
                                    showCallout(arcGISFeature);
                                    if ((mIsFromWOEquipment) && (arcGISFeature.getGeometry().getGeometryType() == GeometryType.POLYLINE)) {
                                        showadjusthighlightUI(arcGISFeature);
                                        mMapView.setViewpointGeometryAsync(arcGISFeature.getGeometry());
                                    } else {
                                        mMapView.setViewpointCenterAsync(arcGISFeature.getGeometry().getExtent().getCenter());
                                    }
                                } else if (mGISObjID.size() > 1) {
                                    arcGISFeature.getFeatureTable().getFeatureLayer().selectFeature(arcGISFeature);
                                    mGeometries.add(arcGISFeature.getGeometry());
                                }
                            }
                            if (mGISObjID.size() > 1) {
                                GISHelper.zoomToUnifiedGMEnvelope(mMapView, mGeometries);
                            }
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void refresh() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsHighLightEquipment) {
                    highLightEquipment();
                }
            }
        }, 200);
    }

    /**
     * Joins the ids into an IN list, so 5, 8 and 13 give (5,8,13); an empty list gives ().
     */
    private String getmGISObjectIDs(List<String> gisobjid) {
        StringBuilder gisList = new StringBuilder();
        for (int i = 0 ; i < gisobjid.size(); i++){
            String gisObjId = gisobjid.get(i);
            if(gisList.length() == 0) {
                gisList.append(gisObjId);
            } else { gisList.append(",").append(gisObjId); }
        }
        //Building in for query
        gisList.insert(0, "(");
        gisList.append(")");
        return gisList.toString();
    }

    @Override
    public void onComplete() {
        // Setting null for Fixed gps
        if (mGISLocationService != null) {
            mGISLocationService.setManualLoc(null);
        }
        // After the manual point is dropped, setGPSParameters rebuilds the location service for
        // the new provider state and manual mode is disarmed.
        setGPSParameters();
        mIsLocModeEnabled = false;
    }

    private void handleMapLoadError(String errorMsg) {
        // Logs and shows the message when one is given, then hides progress and clears the loaded
        // map id in MapData. Callers that have already shown an overlay pass null.
        if(!GenericUtility.isEmptyString(errorMsg)) {
            Logger.log("GISMap Load", GenericUtility.getString(errorMsg));
            Utility.showAlertBox(GenericUtility.getString(errorMsg));
        }

        mContainerActivity.showHideProgress(false);
        MapData.setLoadedMapId(null);

        return;
    }

    public void showFeatureCallout(NotificationData data) {
        // Takes the edited feature from the editor's static field, clears the record-changed flag
        // and shows the callout again, with the adjust panel for polylines.
        mSelectedArcGISFeature = GISEditFeatureDialogActivity.mSelectedFeature;
        Utility.getSession().setisRecordChanged(false);
        Utility.currentActivity.showHideProgress(false);
        showCallout(mSelectedArcGISFeature);
        if (mSelectedArcGISFeature.getGeometry().getGeometryType() == GeometryType.POLYLINE){
            showadjusthighlightUI(mSelectedArcGISFeature);
        } else {
            mAdjustHighLight.setVisibility(View.GONE);
        }
        return;
    }

    public void showGISEquipmentSuccess(NotificationData data) {
        // Applies the attributes passed in MSG through saveFeatureData, as the same key and value
        // lists the editor returns, then shows the callout again.
        mSelectedArcGISFeature = GISEditFeatureDialogActivity.mSelectedFeature;
        Utility.getSession().setisRecordChanged(false);
        Utility.currentActivity.showHideProgress(false);
        List<GISAttribute> messageIDList = (List<GISAttribute>) data.userInfo.get("MSG");

        Intent intentgisattr = new Intent();
        intentgisattr.putExtra("GISKeys", GISAttributeHelper.getGISAttributeKey(messageIDList));
        intentgisattr.putExtra("GISValue", GISAttributeHelper.getGISAttributeFld(messageIDList));

        saveFeatureData(intentgisattr);

        showCallout(mSelectedArcGISFeature);
        if (mSelectedArcGISFeature.getGeometry().getGeometryType() == GeometryType.POLYLINE) {
            showadjusthighlightUI(mSelectedArcGISFeature);
        } else {
            mAdjustHighLight.setVisibility(View.GONE);
        }
        return;
    }

    public void didGetGISEquipment(NotificationData notificationData) {
        // The first online equipment reply goes through testQueryForOracle, which settles the
        // batch size once by setting MapData.mOracleDBTested before parsing; later replies, and
        // offline maps, parse directly.
        if((!MapData.mOracleDBTested) && !mMapConfig.isOffline) { // Test For DB
            testQueryForOracle(notificationData);
        } else {
            parseGISEquipmentData(notificationData);
        }
        return;
    }

    public void parseGISEquipmentData(NotificationData notificationData) {
        // Files one layer's equipment rows into MapData. The layer's id is removed from the front
        // of the queue. The layer is found from the OBJ_GISLAYER label of the first row that names
        // a map layer, and MapData's batch size is capped at that layer's max record count. Rows
        // with a GISOBJID become items in batches; then the layer's geometry batches start and the
        // next queued layer loads.
        GridData gridData = (GridData)notificationData.userInfo.get("GridData");

        // Consider the first layer synced
        if (mEquipmentLoadLayerIds != null && mEquipmentLoadLayerIds.size() > 0) {
            mEquipmentLoadLayerIds.remove(0); // Remove the synced layer id from the layers to process
        }

        Integer currentFLayerID = null;
        List<R5OBJECTS> gisEquipments = new ArrayList<>();

        if (gridData != null && gridData.fieldValues.size() > 0) {
            Logger.log("GISMap Load", String.format("Found GISOBJIDs: %d", gridData.fieldValues.size()));
            Integer currentEquipmentIndex = 0;

            for(int i=0; i<gridData.fieldValues.size(); i++) {
                currentEquipmentIndex++;
                String layerLabel = gridData.getFieldAsString("OBJ_GISLAYER",i) == null ? ""
                        : gridData.getFieldAsString("OBJ_GISLAYER",i);

                // Initialize the layer id if needed
                if (currentFLayerID == null)
                {
                    // currentFLayerID is fixed by the first row whose label names a layer; later
                    // rows use that id whatever their own label says.
                    FeatureLayer lyr = getFeatureLayer(layerLabel);

                    if (lyr != null) {
                        FeatureTable tbl = lyr.getFeatureTable();

                        if (tbl instanceof ServiceFeatureTable) {
                            ServiceFeatureTable sft = (ServiceFeatureTable)tbl;
                            currentFLayerID = (int)sft.getLayerInfo().getServiceLayerId();
                            // Adjust the batch size if too large for this layer
                            if (MapData.getBatchSize() > sft.getLayerInfo().getMaxRecordCount()) {
                                // Capping the batch size at the layer's max record count keeps one
                                // IN query from asking for more features than the server returns
                                // per request.
                                MapData.setBatchSize((int)sft.getLayerInfo().getMaxRecordCount());
                            }
                        } else if (tbl instanceof GeodatabaseFeatureTable) {
                            GeodatabaseFeatureTable gft = (GeodatabaseFeatureTable)tbl;
                            currentFLayerID = (int)gft.getLayerInfo().getServiceLayerId();
                            // Adjust the batch size if too large for this layer
                            if (MapData.getBatchSize() > gft.getLayerInfo().getMaxRecordCount()) {
                                MapData.setBatchSize((int)gft.getLayerInfo().getMaxRecordCount());
                            }
                        }
                    }
                }

                if (currentFLayerID != null) {
                    // Integer division: with a batch size of 100, items 1 to 99 go to batch 1 and
                    // item 100 starts batch 2, because the index is raised before it is used.
                    Integer nextBatchCount = (int)Math.floor(currentEquipmentIndex / MapData.getBatchSize()) + 1;

                    R5OBJECTS r5objects = new R5OBJECTS();

                    r5objects.OBJ_CODE = gridData.getFieldAsString("OBJ_CODE", i) == null ? ""
                            : gridData.getFieldAsString("OBJ_CODE", i);
                    r5objects.OBJ_ORG = gridData.getFieldAsString("OBJ_ORG", i) == null ? ""
                            : gridData.getFieldAsString("OBJ_ORG", i);
                    r5objects.OBJ_DESC = gridData.getFieldAsString("OBJ_DESC", i) == null ? ""
                            : gridData.getFieldAsString("OBJ_DESC", i);
                    r5objects.OBJ_GISLAYER = layerLabel;
                    if (gridData.getFieldAsNumber("OBJ_GISOBJID", i) != null){
                        r5objects.OBJ_GISOBJID = gridData.getFieldAsBigDecimal("OBJ_GISOBJID", i);
                    }

                    // Rows without a GISOBJID are left out of MapData.
                    if (r5objects.OBJ_GISOBJID != null) {
                        Logger.log("GISMap Load", String.format("Loading %s", r5objects.OBJ_GISOBJID.toPlainString()));
                        MapData.addMapDataItemEquipment(currentFLayerID, nextBatchCount, r5objects, null);
                        gisEquipments.add(r5objects);
                    }
                }
            } // End each equipment processing
        }

        // Trigger loading features for the new current layer
        Logger.log("GISMap Load", String.format("Loaded equipment for layer id %s", (currentFLayerID == null ? "NOT FOUND" : currentFLayerID)));
        if (currentFLayerID != null) {
            loadMapDataNextBatchForLayer(currentFLayerID);
        }

        // Trigger loading equipment for the layerIds remaining to process
        if (!mMapConfig.isOffline) {
            loadEquipmentFeatureDataForServiceLayers(mEquipmentLoadLayerIds);
        }
        else {
            loadEquipmentFeatureDataForGDBLayers(mEquipmentLoadLayerIds);
        }
    }

    /**
     * Determine which oracle database server type we're dealing with
     */
    public void testQueryForOracle(final NotificationData nData){
        // Settles the batch size once. A configured size above the first layer's max record count
        // is replaced by that count. A max of exactly 1000 calls MapData.setOracleBatchSize().
        // Otherwise, a probe query with an IN list of count plus 2 ids runs, and an embedded JSON
        // exception from it also calls setOracleBatchSize(). Parsing always follows, in the
        // probe's finally block. Without a map, layers or layer ids, nothing happens.
        if(this.mMapView.getMap() != null && this.mMapView.getMap().getOperationalLayers().size() > 0 && this.mMapConfig.layerIDs.size() > 0){
            final FeatureLayer layer = (FeatureLayer)this.mMapView.getMap().getOperationalLayers().get(0);
            int maxCount = (int) ((ServiceFeatureTable)layer.getFeatureTable()).getLayerInfo().getMaxRecordCount();

            if(MapData.getOracleBatchSize() > maxCount){
                MapData.setBatchSize(maxCount);
                MapData.mOracleDBTested = true;
                this.parseGISEquipmentData(nData);
            } else if(maxCount == 1000){
                MapData.setOracleBatchSize();
                MapData.mOracleDBTested = true;
                this.parseGISEquipmentData(nData);
            } else {
                int count = MapData.getOracleBatchSize() > maxCount ? maxCount : MapData.getOracleBatchSize();
                StringBuilder builder = new StringBuilder();
                builder.append("-9999");
                // The IN list is -9999 followed by 0 to count; for example, a count of 3 gives
                // (-9999,0,1,2,3).
                for (int i = 0; i <= count; i++) {
                    builder.append(",");
                    builder.append(Integer.toString(i));
                }
                String whereClause = "(" + builder.toString() + ")";
                QueryParameters query = new QueryParameters();
                query.setWhereClause("GISOBJID IS NOT NULL AND GISOBJID IN " + whereClause);
                query.setOutSpatialReference(mMapView.getSpatialReference());
                query.setReturnGeometry(false);

                final ListenableFuture<FeatureQueryResult> queryFuture = layer.getFeatureTable().queryFeaturesAsync(query);
                queryFuture.addDoneListener(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FeatureQueryResult oracleResult = queryFuture.get();
                            if(oracleResult != null){
                                MapData.mOracleDBTested = true;
                            }
                        } catch (Exception e) {
                            //if an Arcgis exception occurs then we'll catch here and attempt to parse it for the actual url server exception
                            if(e.getCause() != null){
                                Boolean causeExceptionExists = e.getCause().getClass() != null;
                                if(e.getCause().getClass().getName().contains("JsonEmbeddedException") & causeExceptionExists) {
                                    //We're likely dealing with oracle
                                    MapData.mOracleDBTested = true;
                                    MapData.setOracleBatchSize();
                                }
                            }
                        } finally {
                            //successful SQL or oracle call
                            GISMapFragment.this.parseGISEquipmentData(nData);
                        }
                    }
                });
            }
        }
    }

    /**
     * load the next incomplete batch of mapDataItems for a layer into the map asynchronously
     * @param layerId Integer
     */
    public void loadMapDataNextBatchForLayer(final Integer layerId){
        // Queries geometries for one incomplete batch of a layer. Each answer marks its batch
        // complete and calls back here, so batches run one after another. When none are left, the
        // layer leaves mFeaturePopulationLayerIds, and once that list and the equipment queue are
        // both empty, the whole load finishes.
        ArrayList<MapDataItemSet> layers = MapData.getMapData().get(layerId);
        if(layers == null) {
            return;
        }

        final FeatureLayer layer = getMapLayer(layerId);
        if(layer == null){
            return;
        }
        //find an incomplete batch to process
        MapDataItemSet availableBatch = null;
        // The last incomplete batch in list order is chosen.
        for (MapDataItemSet batch : layers) {
            if (batch.batchComplete == false) {
                availableBatch = batch;
            }
        }

        if(availableBatch != null) {
            Logger.log("GISMap Load", String.format("Populating feature data for layer %s batch %s", layerId.toString(), availableBatch.batchId.toString()));

            QueryParameters query = new QueryParameters();

            final MapDataItemSet batch = availableBatch;
            String whereClause = this.getGISObjectIDList(batch.getMapDataItems().keySet());

            // The query is capped at the batch size.
            query.setMaxFeatures(MapData.getBatchSize());
            query.setOutSpatialReference(mMapView.getSpatialReference());
            query.setReturnGeometry(true);
            query.setWhereClause("GISOBJID IS NOT NULL AND GISOBJID IN " + whereClause);

            if(!this.mMapConfig.isOffline){
                this.loadMapDataNextBatchForServiceLayer(query, layer, batch);
            } else {
                this.loadMapDataNextBatchForGeodatabaseLayer(query, layer, batch);
            }
        } else {
            //complete loading
            List<Integer> tempLayerIds = new ArrayList<>();
            //do not match because current batch is complete
            for(Integer layerIdCheck : mFeaturePopulationLayerIds) {
                // Every entry for this layer is dropped, since each batch query added one.
                if(!layerIdCheck.equals(layerId)){
                    tempLayerIds.add(layerIdCheck);
                }
            }
            mFeaturePopulationLayerIds = tempLayerIds;

            //if all layers finished loading
            if(mFeaturePopulationLayerIds.size() < 1 && mEquipmentLoadLayerIds.size() < 1){
                this.handleEquipmentFeatureLoadComplete();
            }
        }
    }

    /**
     * loads mapData items in batches of a service layer
     * @param query QueryParameters
     * @param layer FeatureLayer
     * @param batch The working batch
     */
    private void loadMapDataNextBatchForServiceLayer(final QueryParameters query, final FeatureLayer layer, final MapDataItemSet batch){
        // Limits the query to the configured extent, registers the layer as populating, and stores
        // each returned feature's geometry on its MapData item. The answered batch's items are
        // replaced by those returned. An error still moves on to the next batch, because the batch
        // was marked complete first.
        query.setGeometry(mMapConfig.getExtentEnvelope(mMapView.getSpatialReference().getWkid()));

        final ServiceFeatureTable featureTable = (ServiceFeatureTable)layer.getFeatureTable();
        if(featureTable != null){
            mFeaturePopulationLayerIds.add((int)featureTable.getLayerInfo().getServiceLayerId());
            final ListenableFuture<FeatureQueryResult> queryFuture = featureTable.queryFeaturesAsync(query);
            queryFuture.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        batch.batchComplete = true;

                        Integer cntFeatures = 0;
                        Map<String, MapDataItem> layerItems = new HashMap<>();
                        Iterator<Feature> iterator = queryFuture.get().iterator();
                        while (iterator.hasNext()) {
                            ArcGISFeature feature = (ArcGISFeature) iterator.next();
                            cntFeatures++;
                            String gisObjectId = GISHelper.getGISOBJIDFromAttribute(feature.getAttributes().get("GISOBJID"));
                            Logger.log("GISMap Load", String.format("Loading %s", gisObjectId));

                            MapDataItem mapItem = MapData.getMapDataItem(gisObjectId,(int)featureTable.getLayerInfo().getServiceLayerId(),batch.batchId);
                            mapItem.featureGeo = feature.getGeometry();

                            layerItems.put(gisObjectId,mapItem);
                        }

                        List<MapDataItemSet> batchList = MapData.getMapData().get((int)featureTable.getLayerInfo().getServiceLayerId());
                        if(batchList != null) {
                            for (MapDataItemSet dataItemSet : batchList) {
                                if (dataItemSet.batchId == batch.batchId) {
                                    dataItemSet.setMapDataItems(layerItems);
                                }
                            }
                        }

                        Logger.log("GISMap Load", String.format("Populated layer %s with GISOBJIDs: %d", featureTable.getTableName(), cntFeatures));

                        //parse next batch
                        GISMapFragment.this.loadMapDataNextBatchForLayer((int)featureTable.getLayerInfo().getServiceLayerId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        GISMapFragment.this.loadMapDataNextBatchForLayer((int)featureTable.getLayerInfo().getServiceLayerId());
                    }
                }
            });
        }
    }

    /**
     * loads mapData items from a map with a geodatabase source
     * @param query QueryParameters
     * @param layer FeatureLayer
     * @param batch The working batch
     */
    private void loadMapDataNextBatchForGeodatabaseLayer(final QueryParameters query, final FeatureLayer layer, final MapDataItemSet batch){
        // Geodatabase counterpart with the same flow; the layer id comes from the table's service
        // layer id.
        query.setGeometry(mMapConfig.getExtentEnvelope(mMapView.getSpatialReference().getWkid()));

        final GeodatabaseFeatureTable featureTable = (GeodatabaseFeatureTable)layer.getFeatureTable();
        if(featureTable != null) {
            mFeaturePopulationLayerIds.add((int) featureTable.getServiceLayerId());
            final ListenableFuture<FeatureQueryResult> queryFuture = featureTable.queryFeaturesAsync(query);
            queryFuture.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        batch.batchComplete = true;

                        Integer cntFeatures = 0;
                        Map<String, MapDataItem> layerItems = new HashMap<>();
                        Iterator<Feature> iterator = queryFuture.get().iterator();
                        while (iterator.hasNext()) {
                            ArcGISFeature feature = (ArcGISFeature) iterator.next();
                            cntFeatures++;
                            String gisObjectId = GISHelper.getGISOBJIDFromAttribute(feature.getAttributes().get("GISOBJID"));

                            MapDataItem mapItem = MapData.getMapDataItem(gisObjectId, (int) featureTable.getLayerInfo().getServiceLayerId(),batch.batchId);
                            mapItem.featureGeo = feature.getGeometry();

                            layerItems.put(gisObjectId,mapItem);
                        }

                        List<MapDataItemSet> batchList = MapData.getMapData().get((int) featureTable.getLayerInfo().getServiceLayerId());
                        if(batchList != null) {
                            for (MapDataItemSet dataItemSet : batchList) {
                                if (dataItemSet.batchId == batch.batchId) {
                                    dataItemSet.setMapDataItems(layerItems);
                                }
                            }
                        }

                        Logger.log("GISMap Load", String.format("Populated layer %s with GISOBJIDs: %d", featureTable.getTableName(), cntFeatures));

                        //parse next batch
                        GISMapFragment.this.loadMapDataNextBatchForLayer((int)featureTable.getLayerInfo().getServiceLayerId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        GISMapFragment.this.loadMapDataNextBatchForLayer((int)featureTable.getLayerInfo().getServiceLayerId());
                    }
                }
            });
        }
    }

    /**
     * Return a feature layer by layer name
     * @param name Name of the ServiceFeatureTable LayerInfo
     * @return FeatureLayer
     */
    public FeatureLayer getFeatureLayer(String name){
        // Finds an operational layer by service layer name, treating any table that is not a
        // service table as a geodatabase table. Returns null when no name matches.
        for (Layer layer : this.mMapView.getMap().getOperationalLayers()) {
            FeatureLayer layerCurrent = (FeatureLayer)layer;
            if(layerCurrent.getFeatureTable() instanceof ServiceFeatureTable){
                if (GenericUtility.isStringEqual(((ServiceFeatureTable)layerCurrent.getFeatureTable()).getLayerInfo().getServiceLayerName(), name)) {
                    return layerCurrent;
                }
            } else {
                if (GenericUtility.isStringEqual(((GeodatabaseFeatureTable)layerCurrent.getFeatureTable()).getLayerInfo().getServiceLayerName(), name)) {
                    return layerCurrent;
                }
            }
        }
        return null;
    }

    //create the where clause for multiple ID filtering
    private String getGISObjectIDList(Set<String> mapItems){
        // Builds an IN list headed by -9999, so it is never empty; ids 7 and 9 give (-9999,7,9),
        // and no ids give (-9999).
        StringBuilder builder = new StringBuilder();
        builder.append("-9999");
        for (String id : mapItems) {
            builder.append(",");
            builder.append(id);
        }
        return "(" + builder.toString() + ")";
    }

    @Override
    public void serviceGetLayerSucceeded(List<IdInfo> idInfoList) {
        // Matches the service's layer list against the configured names, ignoring case and the
        // configured names' surrounding spaces, and keeps the ids and the service's spellings in
        // matching order. Layer settings are built if missing, with the -1 entry supplying the
        // work-order settings. Everything is saved for this configuration, and loading continues
        // with the matched ids.
        List<Integer> layerIds = new ArrayList<>();
        List<String> layers = new ArrayList<>();
        List<String> selectedLayers = new ArrayList<>();

        //lowercase for case insensitive match
        for(String layer : this.mMapConfig.layers){
            selectedLayers.add(layer.toLowerCase().trim());
        }
        for (IdInfo info : idInfoList) {
            if(selectedLayers.contains(info.getName().toLowerCase())) {
                layerIds.add((int) info.getId());
                layers.add(info.getName());
            }
        }
        //align IDs and names
        this.mMapConfig.layerIDs = layerIds;
        this.mMapConfig.layers = layers;

        //set personal map configuration
        if(this.mMapConfig.layerInfo == null) {
            this.mMapConfig.layerInfo = GISHelper.getLayers(Utility.currentActivity, this.mMapConfig);
            if(this.mMapConfig.workOrderlayerInfo == null){
                this.mMapConfig.workOrderlayerInfo = this.mMapConfig.layerInfo.get("-1");
            }
        }

        //map configuration
        GISSettings settings = GISSettingsManager.getSavedSettings();
        for (GISMapConfiguration mapConfig : settings.mapConfigurations) {
            if (GenericUtility.isStringEqual(this.mMapConfig.id, mapConfig.id)) {
                mapConfig.layers = this.mMapConfig.layers;
                mapConfig.layerInfo = this.mMapConfig.layerInfo;
                mapConfig.layerIDs = this.mMapConfig.layerIDs;
                mapConfig.workOrderlayerInfo = this.mMapConfig.workOrderlayerInfo;
            }
        }
        GISSettingsManager.saveSettings(settings);

        //use the configured layerIDs to populate data
        this.loadEquipmentFeatureDataForServiceLayers(this.mMapConfig.layerIDs);
    }
    @Override
    public void serviceGetLayersFailed(Error error) {
        // With no layer list, the id list is emptied and the settings are saved the same way. The
        // loader is then called with no ids, which completes the load when no batches are pending.
        this.mMapConfig.layerIDs = new ArrayList<>();

        //set personal map configuration
        if(this.mMapConfig.layerInfo == null) {
            this.mMapConfig.layerInfo = GISHelper.getLayers(Utility.currentActivity, this.mMapConfig);
            if(this.mMapConfig.workOrderlayerInfo == null){
                this.mMapConfig.workOrderlayerInfo = this.mMapConfig.layerInfo.get("-1");
            }
        }

        //map configuration
        GISSettings settings = GISSettingsManager.getSavedSettings();
        for (GISMapConfiguration mapConfig : settings.mapConfigurations) {
            if (GenericUtility.isStringEqual(this.mMapConfig.id, mapConfig.id)) {
                mapConfig.layerInfo = this.mMapConfig.layerInfo;
                mapConfig.layerIDs = this.mMapConfig.layerIDs;
                mapConfig.workOrderlayerInfo = this.mMapConfig.workOrderlayerInfo;
            }
        }
        GISSettingsManager.saveSettings(settings);

        //use the configured layerIDs to populate data
        this.loadEquipmentFeatureDataForServiceLayers(this.mMapConfig.layerIDs);
    }

    public void getGISRestToken(String url) {
        // Requests a REST token for the given server URL; the controller's observer is this
        // fragment.
        if(this.mGISDataController == null) {
            this.mGISDataController = new GISDataController();
        }
        mGISDataController.observer = this;
        mGISDataController.getGISRestToken(url);
    }

    public void didGetGISRestToken(NotificationData notification) {
        // With a token, a credential is built from it and stored as the basemap or feature-server
        // credential of both the live and the saved configuration, and that same load is retried.
        // Without a token, the stage becomes UserLogin and the load is retried, and a further
        // failure opens the credential dialog.
        if(notification.userInfo.containsKey("arcgistoken")){
            UserCredential userCredential = UserCredential.createFromToken((String)notification.userInfo.get("arcgistoken"), "EAMMobileAndroid");

            GISSettings settings = GISSettingsManager.getSavedSettings();
            for (GISMapConfiguration mapConfig : settings.mapConfigurations) {
                if (GenericUtility.isStringEqual(this.mMapConfig.id, mapConfig.id)) {
                    if(!this.mIsFeatureServerAuthentication) {
                        this.mMapConfig.setAGSBasemapServerCredentials(userCredential);
                        mapConfig.setAGSBasemapServerCredentials(userCredential);
                        this.loadConnectedCustomMap();
                    } else {
                        this.mMapConfig.setAGSFeatureServerCredentials(userCredential);
                        mapConfig.setAGSFeatureServerCredentials(userCredential);
                        this.loadEquipmentFeatureData();
                    }
                }
            }

            GISSettingsManager.saveSettings(settings);
        } else {
            this.mAuthenticationMode = GISAuthenticationMode.UserLogin;
            if(!this.mIsFeatureServerAuthentication){
                this.loadConnectedCustomMap();
            } else {
                this.loadEquipmentFeatureData();
            }
        }
    }

    public void loadMapServiceByMode(Boolean isEquipmentFeatures){
        // Picks the next credential step after an authentication-type failure. OAuth login re-runs
        // the portal check once. Otherwise, Local or Invalid moves to Token and requests a token
        // for the failing server; Token moves to UserLogin and retries the load; any later stage
        // ends with the service error.
        this.mIsFeatureServerAuthentication = isEquipmentFeatures;
        //use token login
        if(GISHelper.isGISOAuthLogin()) {
            reloadPortal();
        } else {
            if (this.mAuthenticationMode == GISAuthenticationMode.Local || this.mAuthenticationMode == GISAuthenticationMode.Invalid) {
                this.mAuthenticationMode = GISAuthenticationMode.Token;
                Logger.log("GISMapFragement", "loadMapServiceByMode - TokenAuthStyle");
                //requests a token for the gisuser
                if(isEquipmentFeatures){
                    this.getGISRestToken(this.mMapConfig.geodatabaseServerPath);
                } else {
                    this.getGISRestToken(this.mMapConfig.basemapServerPath);
                }
            } else if (this.mAuthenticationMode == GISAuthenticationMode.Token) {
                this.mAuthenticationMode = GISAuthenticationMode.UserLogin;
                Logger.log("GISMapFragement", "loadMapServiceByMode - UserLogin");
                if(isEquipmentFeatures){
                    this.loadEquipmentFeatureData();
                } else {
                    this.loadConnectedCustomMap();
                }
            } else {
                //server error
                handleMapServiceError();
            }
        }
    }
    //attempts to reload the base portal and feature layers
    public void reloadPortal() {
        // The portal check runs only once; after a success, the next failure reports the error
        // instead.
        if (!mIsPortalReloaded) {
            GISAuthorization giAuthorization = new GISAuthorization();
            giAuthorization.mDelegate = this;
            giAuthorization.testCredentials();
        } else {
            this.handleMapServiceError();
        }
    }

    public void setAuthenticationChallenge() {
        //only handled when not using OAuth login
        if(!GISHelper.isGISOAuthLogin()) {
            // Installs the AuthenticationManager's global challenge handler unless OAuth is used.
            // A username challenge that has failed fewer than two times is answered with the
            // feature-server or basemap credential, depending on which is loading, falling back to
            // the portal credential. Anything else is cancelled.
            AuthenticationManager.setAuthenticationChallengeHandler(new AuthenticationChallengeHandler() {
                @Override
                public AuthenticationChallengeResponse handleChallenge(AuthenticationChallenge authenticationChallenge) {
                    //If the selected map service type is feature map load the derived user feature layer credentials, for topographic load the other user basemap layer credentials
                    if (authenticationChallenge.getType() == AuthenticationChallenge.Type.USER_CREDENTIAL_CHALLENGE && !(authenticationChallenge.getFailureCount() >= 2)) {
                        Credential userCredential = null;
                        if (GISMapFragment.this.mIsFeatureServerAuthentication) {
                            if (GISMapFragment.this.mMapConfig.getAGSFeatureServerCredential() == null) {
                                GISSettings settings = GISSettingsManager.getSavedSettings();
                                userCredential = settings.getAGSPortalCredential();
                            } else {
                                userCredential = GISMapFragment.this.mMapConfig.getAGSFeatureServerCredential();
                            }
                        } else {
                            if (GISMapFragment.this.mMapConfig.getAGSBasemapServerCredential() == null) {
                                GISSettings settings = GISSettingsManager.getSavedSettings();
                                userCredential = settings.getAGSPortalCredential();
                            } else {
                                userCredential = GISMapFragment.this.mMapConfig.getAGSBasemapServerCredential();
                            }
                        }
                        if (userCredential != null) {
                            return new AuthenticationChallengeResponse(AuthenticationChallengeResponse.Action.CONTINUE_WITH_CREDENTIAL, userCredential);
                        }
                    }
                    //cancel auth
                    return new AuthenticationChallengeResponse(AuthenticationChallengeResponse.Action.CANCEL, null);
                }
            });
        }
    }

    public void showGISLoginDialogue() {
        // The dialog targets whichever server is loading: the feature server during layer loads,
        // the basemap server otherwise.
        String url = this.mIsFeatureServerAuthentication ? this.mMapConfig.geodatabaseServerPath : this.mMapConfig.basemapServerPath;
        GISUserCredentialDialog dialog = new GISUserCredentialDialog(url, this);
        dialog.show(Utility.currentActivity.getFragmentManager(), "");
    }

    @Override
    public void userLoginButtonClicked(HashMap<String, Object> credentials) {
        // Moves to UserLoginInitiate, stores the typed credential for the loading server when both
        // fields are filled, and retries that load either way.
        mAuthenticationMode = GISAuthenticationMode.UserLoginInitiate;
        //The username and password fields are mandatory
        if (!GenericUtility.isEmptyString(credentials.get("gisUser").toString()) && !GenericUtility.isEmptyString(credentials.get("gisPassword").toString())) {
            UserCredential userCredential = new UserCredential(credentials.get("gisUser").toString(), credentials.get("gisPassword").toString());

            GISSettings settings = GISSettingsManager.getSavedSettings();
            for (GISMapConfiguration mapConfig : settings.mapConfigurations) {
                if (GenericUtility.isStringEqual(this.mMapConfig.id, mapConfig.id)) {
                    if (this.mIsFeatureServerAuthentication) {
                        this.mMapConfig.setAGSFeatureServerCredentials(userCredential);
                        mapConfig.setAGSFeatureServerCredentials(userCredential);
                    } else {
                        //topographic credential
                        this.mMapConfig.setAGSBasemapServerCredentials(userCredential);
                        mapConfig.setAGSBasemapServerCredentials(userCredential);
                    }
                }
            }
        }
        if(this.mIsFeatureServerAuthentication){
            this.loadEquipmentFeatureData();
        } else {
            this.loadConnectedCustomMap();
        }
    }

    @Override
    public void userCancelButtonClicked() {
        // Cancel stops the spinner and leaves the stage at UserLoginCancel; no further load is
        // started.
        Utility.currentActivity.showHideProgress(false);
        mAuthenticationMode = GISAuthenticationMode.UserLoginCancel;
    }

    @Override
    public void authorizationSucceeded() {
        // The portal check passed: the flag blocks another reload attempt, and the interrupted
        // load is retried.
        Utility.currentActivity.showHideProgress(false);
        mIsPortalReloaded = true;

        if (mIsFeatureServerAuthentication) {
            loadEquipmentFeatureData();
        } else {
            loadConnectedCustomMap();
        }

    }

    @Override
    public void authorizationFailed(Error error) {
        // A failed portal check ends the load with the service error.
        Utility.currentActivity.showHideProgress(false);
        handleMapServiceError();
    }

    @Override
    public void authorizationInvalid() {
        // An invalid portal credential ends the load the same way.
        Utility.currentActivity.showHideProgress(false);
        handleMapServiceError();
    }

    public void handleMapServiceError() {
        // Reports the final failure for whichever server was loading; a basemap failure also
        // replaces the map with the protected overlay.
        if (mIsFeatureServerAuthentication) {
            handleMapLoadError("An error occurred while loading Feature data.");
        } else {
            showMapProtectedOverlay("An error occurred while loading the Base Map.  Please check the service path and try again.");
            handleMapLoadError(null);
        }
    }

    /**
     * Timer task that watches connected loads and server reachability on the timer's thread. With
     * ticks at 1 s and then every 20 s, a table that is still loading at 1 s is queued and, if it
     * is still loading at 21 s, cancelled. Once the map has layers and nothing is stalled, the
     * task checks the first layer's URL and the basemap path, and shows a notice on the UI thread
     * only when reachability changes.
     */
    class ConnectionCheckTimerTask extends TimerTask {

        /**
         * Base layer found not yet loaded on the previous tick.
         */
        Layer mBaseLayerNotLoaded;


        /**
         * Service tables found not yet loaded on the previous tick; only run reads or changes this
         * list.
         */
        List<ServiceFeatureTable> mLayersNotLoaded = new ArrayList<ServiceFeatureTable>();

        @Override
        public void run() {
            //Check if connection is lost. If yes, check for each and report back to user.
            if (mConnectedBaseLayerLoading != null) {
                // A different layer now loading drops the previous one, so an unloaded base layer
                // is queued on its first tick and cancelled on the next.
                if (mBaseLayerNotLoaded != null && mBaseLayerNotLoaded != mConnectedBaseLayerLoading) {
                    mBaseLayerNotLoaded = null;
                }

                Logger.log("GISMap Load", "Base layer is loading ");
                if (mConnectedBaseLayerLoading.getLoadStatus() != LoadStatus.LOADED) {
                    if (mBaseLayerNotLoaded == mConnectedBaseLayerLoading) {
                        //Cancel loading of base layer
                        Logger.log("GISMap Load", "Canceling base layer load");
                        if (mConnectedBaseLayerLoading.getLoadStatus() == LoadStatus.LOADING) {
                            mConnectedBaseLayerLoading.cancelLoad();
                        }
                    } else {
                        //Add base layer to queue
                        Logger.log("GISMap Load", "Adding base layer to loading queue");
                        mBaseLayerNotLoaded = mConnectedBaseLayerLoading;
                    }
                } else {
                    //Clear base layer
                    Logger.log("GISMap Load", "Base layer loaded and removed from queue");
                    mBaseLayerNotLoaded = null;
                }
            }

            List<ServiceFeatureTable> lTablesLoading;
            // A copy taken under the lock lets the loop run without holding it while loaders add
            // and remove tables.
            synchronized (mServiceTablesLoading) {
                lTablesLoading = new ArrayList<>(mServiceTablesLoading);
            }
            for (ServiceFeatureTable lTable : lTablesLoading) {
                Logger.log("GISMap Load", "Service table is loading: " + lTable.getTableName());
                if (lTable.getLoadStatus() != LoadStatus.LOADED) {
                    if (mLayersNotLoaded.contains(lTable)) {
                        //Cancel loading of layer
                        Logger.log("GISMap Load", "Canceling service table load: " + lTable.getTableName());
                        if (lTable.getLoadStatus() == LoadStatus.LOADING) {
                            lTable.cancelLoad();
                        }
                    } else {
                        //Add layer to queue
                        Logger.log("GISMap Load", "Adding service table to queue: " + lTable.getTableName());
                        mLayersNotLoaded.add(lTable);
                    }
                } else {
                    //Clear layer
                    Logger.log("GISMap Load", "Service table loaded and removed from queue: " + lTable.getTableName());
                    if (mLayersNotLoaded.contains(lTable)) {
                        mLayersNotLoaded.remove(lTable);
                    }
                }
            }

            if (mMapView != null && mMapView.getMap() != null) {
                // The first operational layer's table is cast to ServiceFeatureTable; the timer is
                // only started for online maps, whose layers come from service tables.
                if (mMapView.getMap().getOperationalLayers().size() > 0 && mMapConfig.layerIDs.size() > 0 && (Boolean) (mLayersNotLoaded.size() < 1 && mBaseLayerNotLoaded == null)) {
                    //Map is loaded

                    if (!ReachabilityTest.isServerAvailable(((ServiceFeatureTable) ((FeatureLayer) mMapView.getMap().getOperationalLayers()
                            .get(0)).getFeatureTable()).getLayerInfo().getUrl())) {
                        // The connectivity flags start true, so the first check only speaks up
                        // when a server is unreachable, and each later notice marks a change.
                        if (mFeatureServerConnected) {
                            Utility.currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utility.currentActivity.showNotification(GenericUtility.getString("Feature server connection lost!"));
                                }
                            });
                            mFeatureServerConnected = false;
                        }
                    } else {
                        if (!mFeatureServerConnected) {
                            Utility.currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utility.currentActivity.showNotification(GenericUtility.getString("Feature server connection established!"));
                                }
                            });
                            mFeatureServerConnected = true;

                        }
                    }
                    //Check connectivity to basemap
                    if (!ReachabilityTest.isServerAvailable(mMapConfig.basemapServerPath)) {
                        if (mBasemapServerConnected) {
                            Utility.currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utility.currentActivity.showNotification(GenericUtility.getString("Basemap server connection lost!"));
                                }
                            });
                            mBasemapServerConnected = false;
                        }
                    } else {
                        if (!mBasemapServerConnected) {
                            Utility.currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utility.currentActivity.showNotification(GenericUtility.getString("Basemap server connection established!"));
                                }
                            });
                            mBasemapServerConnected = true;
                        }
                    }

                }
            }
        }
    }
}
