/*
 * Shows a map of one equipment record, or of a work-order event's equipment, with numbered pins
 * for that record's nonconformities. A setter stores the record and calls initMap, which loads a
 * basemap, then feature layers, then overlays, touch handling and a request for the nonconformity
 * list. didGetNCFList fills the static NCFMapData lists and drives drawNCFPin, one feature query
 * per layer, and addPin. A long press, or Add Nonconformity with location on, computes a linear
 * from-point and opens the record screen in add mode once a type is picked. Failed connected loads
 * go to loadMapServiceByMode, which steps mAuthenticationMode from Local or Invalid to Token to
 * UserLogin.
 */
package com.branerix.android.eam.tablet.GIS.fragments;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.Field;
import com.esri.arcgisruntime.data.Geodatabase;
import com.esri.arcgisruntime.data.GeodatabaseFeatureTable;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.data.VectorTileCache;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.ImmutablePartCollection;
import com.esri.arcgisruntime.geometry.ImmutablePointCollection;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.MultipointBuilder;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.ProximityResult;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.IdentifyGraphicsOverlayResult;
import com.esri.arcgisruntime.mapping.view.IdentifyLayerResult;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.ViewpointChangedEvent;
import com.esri.arcgisruntime.mapping.view.ViewpointChangedListener;
import com.esri.arcgisruntime.security.AuthenticationChallenge;
import com.esri.arcgisruntime.security.AuthenticationChallengeHandler;
import com.esri.arcgisruntime.security.AuthenticationChallengeResponse;
import com.esri.arcgisruntime.security.AuthenticationManager;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.security.UserCredential;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.branerix.android.eam.common.GIS.NCFDistanceCalculator;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NCFGISDataController;
import com.branerix.android.eam.common.controller.NonconformityDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.enumcls.GISAuthenticationMode;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.GISAttributeCallout;
import com.branerix.android.eam.tablet.GIS.GISEquipmentCallout;
import com.branerix.android.eam.tablet.GIS.GISFeatureSelectionDialog;
import com.branerix.android.eam.tablet.GIS.activity.GISNonconformityViewActivity;
import com.branerix.android.eam.tablet.GIS.activity.NonconformityGISMapActivity;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.controls.VerticalSliderLinearLayout;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfo;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.model.MapDataItem;
import com.branerix.android.eam.tablet.GIS.model.MapDataItemSet;
import com.branerix.android.eam.tablet.GIS.model.NCFMapData;
import com.branerix.android.eam.tablet.GIS.model.NCFMapDataItem;
import com.branerix.android.eam.tablet.GIS.model.NCFPinGraphic;
import com.branerix.android.eam.tablet.GIS.util.GISAttributeHelper;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorization;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISGPSHelper;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLinearAssetInfoHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLocationService;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.custom.LovPopup;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

/**
 * The interfaces make this fragment the handler for list-of-values picks (notifyValueChange),
 * provider-change callbacks (onComplete), portal authorization results and the login dialog's
 * buttons. The public methods that take a NotificationData are the entry points that carry results
 * from the controllers, dialogs and location service that hold this fragment as their observer.
 */
public class GISNonconformityMapFragment extends GISBaseFragment implements RecordViewInputHandler,IOnCompleteGpsLocationReceiver, GISAuthorizationDelegate,GISUserCredentialDialog.OnClickHandler {

    /**
     * Names sent to the host activity through notifyContainer or executeMethodListFragment.
     * ToggleNCFList is sent by the list button, OpenNCFList and loadNCFforPin when one pin holds
     * several records, loadAllNCFs and refreshVisibleGraphicNCFDataItem by loadNCFList, and
     * hideApplyFilter when the filter is cleared.
     */
    public static enum NotificationMethod {
        OpenNCFList, ToggleNCFList, loadAllNCFs, loadNCFforPin, refreshVisibleGraphicNCFDataItem, hideApplyFilter;
    }

    private MapView mMapView;
    /**
     * Holds one picture-marker graphic per group of nonconformities. It is created in
     * initGraphicLayer, emptied and refilled by each drawNCFPin, and handed to every new
     * GISLocationService, so it must exist before pins are drawn.
     */
    private GraphicsOverlay mNCFPinLayer;
    /**
     * Holds only the highlighted segment drawn by highlightLinearFeature, which clears it first
     * each time, so at most one segment is shown.
     */
    private GraphicsOverlay mLinearFeatureSelectionLayer;
    /**
     * The feature picked from the feature-selection dialog. Its callout is shown, and it is the
     * feature that onActivityResult reloads and saveFeatureData edits, so those paths assume a
     * dialog pick came first.
     */
    private ArcGISFeature mSelectedArcGISFeature;
    /**
     * The last highlighted segment. When location display is turned off, toggleLocationMode zooms
     * back to it, or to mCurrentEquipmentFeature while it is still null.
     */
    private Graphic mLinearGraphic;
    private GISLocationService mGISLocationService;
    private R5OBJECTS mR5OBJECTS;
    private R5EVENTS mR5Events;
    /**
     * Location state handed over from the work-order map. In zoomToExtent the GPS flag wins over
     * the manual-location flag, and both win over zooming to the asset.
     */
    private Boolean mISGpsEnabledinWOMap = false;
    private Boolean mISManuallocationEnabledinWOMap = false;
    private GISDataController mGISDataController;

    /**
     * True when the host intent carries IsFromEquipment. Every branch that reads the current asset
     * picks mR5OBJECTS when this is true and mR5Events otherwise, and only the matching record is
     * set by its setter.
     */
    public Boolean mIsFromEquipment;

    /**
     * Linear position of the next new nonconformity, in the asset's own unit. The setters seed it
     * from the record, getFromPoint recomputes and clamps it, it is null for assets that are not
     * polylines, and notifyValueChange copies it into the new record.
     */
    private Double mFromPointVal;
    /**
     * The last list returned by the data controller; getUniqueEquipmentCodes reads it to know
     * which assets need pins.
     */
    private ArrayList<R5NONCONFORMITIES> mR5NONCONFORMOBSERVATIONS;
    /**
     * Screen position of the last single tap. Identify calls, callout placement on lines and
     * polygons, and manual location all read it, so it must be set before they run.
     */
    private Point mClickPoint;
    public Boolean mIsPortalReloaded = false;

    private LocationManager mLocationManager;
    private LocationListener mLocationListener;
    private BroadcastReceiver mReceiver;
    private Timer mTimer;
    private TimerTask mTimertask;
    /**
     * Armed by toggleLocationMode and by in-scope fixes, and disarmed after the location listener
     * has run the scope check once.
     */
    private Boolean mShowScopeAlert = true;



    /**
     * Nearest point on the asset to the long-press or device location. createNCFDistanceCalculator
     * reads it, so getFromPoint sets it before addNCF opens the type list.
     */
    private Geometry mLongPressedGeometry;
    private Button mAddNonconformity;
    private Button mClearFilter;
    /**
     * The queried feature whose GIS object id belongs to the current asset; drawNCFPinsForLayer
     * sets it and zoomToExtent and toggleLocationMode zoom to it.
     */
    private Feature mCurrentEquipmentFeature;
    /**
     * Recomputed on each location fix by testing the fix against the configured extent. It stays
     * true until the extent is known, and gates both the zoom to the device and the out-of-area
     * alert.
     */
    private Boolean mIsCurrentLocInScope = true;

    public GraphicsOverlay mRadiusFindMyLocationGraphicsOverlay;

    /**
     * The configured extent in the map's spatial reference. It is the scope test for location
     * fixes and the pan limit for offline maps.
     */
    private Envelope mInitialViewPoint;
    /**
     * Last viewpoint whose visible centre lay inside the extent; an offline pan that leaves the
     * extent is snapped back to it.
     */
    private Viewpoint mLastValidViewPoint;
    /**
     * Viewpoint saved in onPause; the viewpoint listener reapplies it once on the next change,
     * then clears it.
     */
    private Viewpoint mPausedViewpoint;
    private ImageButton mFindMyLocation;
    /**
     * When GPS is off this arms manual location, so the next single tap places the user's position
     * (startManualLocMode) and disarms it. When GPS is on it only records that location display is
     * active.
     */
    private Boolean mIsLocModeEnabled = false;
    private Boolean mIsGPSEnabled = false;
    /**
     * updateMapBounds does its work only while this is false; didRadiusChanged clears it for one
     * call and sets it again.
     */
    private Boolean mIsUpdateMapBoundLocked = true;
    /**
     * While true, loadNCFList sends the full list even if the radius slider is visible. It is
     * cleared on first use and set again when an edit screen returns result code 1.
     */
    private Boolean mIsFirstLoad = true;

    /**
     * Callout view tree. mCompleteLayout is the root and holds an optional segment switch on
     * phones, mCalloutLayout, and the divider and warning row. mCalloutLayout holds the equipment
     * panel at index 0 and the GIS attribute panel after it.
     */
    private Callout mCallout;
    private Boolean mISGPSEnabledinNCFMap = false;
    private Boolean mISManuallocationEnabledinNCFMap = false;

    private LinearLayout mCompleteLayout;
    private LinearLayout mCalloutLayout;
    private View mDivider;
    private LinearLayout mWarningLayout;
    private LinearLayout mSegmentforCallouts;

    /**
     * Header key used both to fetch the nonconformity-type list of values and to recognise its
     * reply in notifyValueChange.
     */
    private static final String TXT_NCF_NCTTYPE = "NCF_NCTTYPE";
    private GISFeatureSelectionDialog mFeatureSelectDialog;
    private GISMapConfiguration mMapConfig;

    private NonconformityDataController mNonconformityDataController;
    private NCFGISDataController mNCFGISDataController;
    private VerticalSliderLinearLayout mVerticalSliderLinearLayout;
    private Geodatabase mGeodatabase = null;
    private Boolean mBasemapServerConnected = true;
    private Boolean mFeatureServerConnected = true;
    /**
     * Service tables that have started loading but not finished. It is a copy-on-write list
     * because the timer thread iterates it while load listeners remove from it.
     */
    private List<ServiceFeatureTable> mServiceTablesLoading = new CopyOnWriteArrayList<ServiceFeatureTable>();
    /**
     * Basemap layer currently loading in connected mode. It is set just before loadAsync and
     * cleared in its done listener, so the timer task only watches loads in progress.
     */
    private Layer mConnectedBaseLayerLoading;
    /**
     * Layer ids whose pin query has not yet returned. drawNCFPin adds them and drawNCFPinsForLayer
     * or the missing-layer branch removes them.
     */
    private List<Integer> mNCFLayersToLoad = new ArrayList<Integer>();
    /**
     * Stage of the authentication steps. Local is the start, successful loads reset it to Local or
     * Invalid, and the login dialog sets UserLoginInitiate or UserLoginCancel.
     */
    private GISAuthenticationMode mAuthenticationMode = GISAuthenticationMode.Local;
    /**
     * Chooses which server the authentication steps act on: true for the feature server path,
     * false for the basemap path. The challenge handler, token request, login dialog and retry all
     * read it.
     */
    private Boolean mIsFeatureServerAuthentication = false;

    public Boolean getISGPSEnabledinNCFMap() {
        return mISGPSEnabledinNCFMap;
    }
    public Geometry getLongPressedGeometry() {
        return mLongPressedGeometry;
    }
    /**
     * Stores the event, seeds mFromPointVal by parsing EVT_FROMPOINT (a non-numeric string throws
     * NumberFormatException), and starts loading the map. initMap reads mMapConfig and
     * mContainerActivity, which onCreateView sets, so this must be called after the view is
     * created.
     */
    public void setR5EVENTS(R5EVENTS r5eventObj) {
        mR5Events = r5eventObj;
        if (!GenericUtility.isStringBlank(mR5Events.EVT_FROMPOINT)) {
            mFromPointVal = Double.parseDouble((mR5Events.EVT_FROMPOINT));
        }
        initMap();
    }
    /**
     * Stores the equipment record, seeds mFromPointVal from its numeric from-point when present,
     * and starts loading the map. Like setR5EVENTS, it needs onCreateView to have run first.
     */
    public void setR5OBJECTS(R5OBJECTS r5objectObj) {
        mR5OBJECTS = r5objectObj;
        if (r5objectObj.OBJ_FROMPOINT != null)
            mFromPointVal = (r5objectObj.OBJ_FROMPOINT.doubleValue());
        initMap();
    }
    /**
     * Read in zoomToExtent when the current asset's feature is drawn, so this must be set before
     * the nonconformity pins arrive to take effect.
     */
    public void setISGPSENANBLED(Boolean isGPSEnabled){
        this.mISGpsEnabledinWOMap = isGPSEnabled;
    }
    public void setISMANUALLOCATIONENABLED(Boolean isManualLocation){
        this.mISManuallocationEnabledinWOMap = isManualLocation;
    }

    private double mLocationFromWOMapX;
    private double mLocationFromWOMapY;

    /**
     * The coordinates are used as a point in the map view's spatial reference when zoomToExtent
     * restores manual location.
     */
    public void setLOCATIONFROMWOMAP(double x,double y){
        this.mLocationFromWOMapX=x;
        this.mLocationFromWOMapY=y;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the map layout and reads the fields that the setters and initMap rely on: the
        // IsFromEquipment extra, the current map configuration, the map view and the host
        // activity.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.nonconformity_fragment_gismap, container, false);
        mIsFromEquipment = getActivity().getIntent().getBooleanExtra("IsFromEquipment", false);
        mClearFilter = (Button) view.findViewById(R.id.btnClearFilter);
        mClearFilter.setText(GenericUtility.getString("Clear Filter"));
        mMapConfig = GISSettingsManager.getCurrentMapConfig();
        mMapView = (MapView) view.findViewById(R.id.mapView);
        mContainerActivity = (EAMBaseActivity) getActivity();
        mNonconformityDataController = new NonconformityDataController(true);
        // The controller reports back to this fragment; getLOVDataSource on it supplies the type
        // list in addNCF.
        mNonconformityDataController.observer = this;
        // Cleared so the "GPS signal lost" banner can be shown again once for this map;
        // setGPSParameters sets it after showing the banner.
        Flags.IS_SIGNAL_LOST_DISMISSED_CLICKED_NCF = false;
        mIsUpdateMapBoundLocked = true;

        LinearLayout mNCFListBtn = (LinearLayout) view.findViewById(R.id.llNCFListBtn);
        ImageButton mFindMyLoc = (ImageButton) view.findViewById(R.id.ibFindMyLocation);
        Button mAddNonconformity = (Button) view.findViewById(R.id.ibAddNonconformity);
        LinearLayout mSliderLayout = (VerticalSliderLinearLayout) view.findViewById(R.id.VerticalSliderLinearLayout);

        FrameLayout.LayoutParams rtListBtnLayout = (FrameLayout.LayoutParams) mNCFListBtn.getLayoutParams();
        FrameLayout.LayoutParams rtFindMyLocBtnLLayout = (FrameLayout.LayoutParams) mFindMyLoc.getLayoutParams();
        FrameLayout.LayoutParams rtAddNCFBtnLayout = (FrameLayout.LayoutParams) mAddNonconformity.getLayoutParams();
        FrameLayout.LayoutParams rtSliderLayout = (FrameLayout.LayoutParams) mSliderLayout.getLayoutParams();

        // Phone layouts lift the list button, Find My Location and the radius slider 100 dp from
        // the bottom, tablet layouts 40 dp.
        if(Flags.ISPHONEAPP){
            rtListBtnLayout.bottomMargin = (int) GenericUtility.convertDpToPixel(100, getActivity());
            rtFindMyLocBtnLLayout.bottomMargin = (int) GenericUtility.convertDpToPixel(100, getActivity());
            rtSliderLayout.bottomMargin = (int) GenericUtility.convertDpToPixel(100, getActivity());
        }else{
            rtListBtnLayout.bottomMargin = (int) GenericUtility.convertDpToPixel(40, getActivity());
            rtFindMyLocBtnLLayout.bottomMargin = (int) GenericUtility.convertDpToPixel(40, getActivity());
            rtSliderLayout.bottomMargin = (int) GenericUtility.convertDpToPixel(40, getActivity());
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registers for provider changes and location fixes here; onDestroy removes both.
        super.onActivityCreated(savedInstanceState);
        setBroadCastReceiver();
        setLocationManager();
        mIsUpdateMapBoundLocked = true;

    }

    private void setLocationManager() {
        // Listens on the GPS and network providers with a 0 ms interval and 0 m distance, so every
        // fix from either provider reaches onLocationChanged.
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        mLocationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Fixes are ignored until the location service exists and while the radius slider
                // is shown.
                if (mGISLocationService != null) {
                    if (mVerticalSliderLinearLayout != null) {
                        if (mVerticalSliderLinearLayout.getVisibility() == View.VISIBLE)
                            return;
                    }
                    com.esri.arcgisruntime.geometry.Point newlocPoint = GISGPSHelper.getPointInMapSpatialRef(location, mMapView);
                    // Projects the configured extent into the map's spatial reference and tests
                    // whether the fix lies inside it. Before the extent is known the previous
                    // scope value is kept.
                    if (mInitialViewPoint != null) {
                        Geometry vMapEnvelope = GeometryEngine.project(mInitialViewPoint, mMapView.getSpatialReference());
                        mIsCurrentLocInScope = GeometryEngine.contains(vMapEnvelope, newlocPoint);
                    }
                    Boolean isStarted = false;
                    if (mGISLocationService != null)
                        isStarted = mGISLocationService.isLocationDisplayStarted();
                    // The manual location is updated on every fix, even when the display is off,
                    // so a later start uses the latest position.
                    if (mGISLocationService != null && newlocPoint != null)
                        mGISLocationService.setManualLoc(newlocPoint);
                    // When the display is running, setGPSParameters stops it and replaces
                    // mGISLocationService with a new instance. That is why the fix is set again on
                    // the new instance and the display is restarted afterwards.
                    if (isStarted) {
                        if (getActivity() != null) {
                            mISGPSEnabledinNCFMap = true;
                            setGPSParameters();
                            if (newlocPoint != null)
                                mGISLocationService.setManualLoc(newlocPoint);
                            mGISLocationService.locationDisplayStartAsync();
                            mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_gps_blue));
                            // Trace: a fix inside re-arms the alert, the scope check passes
                            // silently, and the alert is disarmed. A following fix outside finds
                            // it disarmed, so the out-of-area alert shows only when
                            // toggleLocationMode armed it and this fix is outside.
                            if (mIsCurrentLocInScope)
                                mShowScopeAlert = true;
                            if (mShowScopeAlert) {
                                isCurLocInScope();
                                mShowScopeAlert = false;
                            }
                        }
                    }
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Both providers feed the same listener; removeUpdates in onDestroy stops both.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
    }

    /**
     * System broadcast sent when location providers are switched on or off.
     */
    private final static String BROADCAST_ACTION = "android.location.PROVIDERS_CHANGED";

    /**
     * The receiver is given this fragment as mCompleteListener so that provider changes can reach
     * onComplete. It is registered on the activity and unregistered in onDestroy.
     */
    private void setBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        mReceiver = new GpsLocationReceiver();
        ((GpsLocationReceiver) mReceiver).mCompleteListener = this;
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        // The map view is resumed and paused with the fragment, as the ArcGIS Runtime MapView
        // lifecycle requires.
        Logger.log("GISMap", "Map View Resuming");
        super.onResume();
        if (mMapView != null) {
            mMapView.resume();
        }
    }

    @Override
    public void onPause() {
        Logger.log("GISMap", "Map View Pausing");
        super.onPause();
        if (mMapView != null) {
            if (mMapView.getMap() != null) {
                // Saves the visible bounds before pausing. The viewpoint listener puts them back
                // on the first change after resume, so the map does not jump when it comes back.
                mPausedViewpoint = mMapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY);
            }
            mMapView.pause();
        }
    }

    @Override
    public void onComplete() {
        if (mGISLocationService != null)
            mGISLocationService.setManualLoc(null);
        setGPSParameters();
        mIsLocModeEnabled = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes onActivityCreated's registrations and stops the connection-check timer so no task
        // runs after the fragment is gone.
        if (mReceiver != null)
            getActivity().unregisterReceiver(mReceiver);
        if (mLocationListener != null)
            mLocationManager.removeUpdates(mLocationListener);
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

    private void handleMapLoadError(String message) {
        // An empty message only hides the progress indicator; otherwise the translated message is
        // logged and shown.
        if (!GenericUtility.isEmptyString(message)) {
            Logger.log("GISMap Load", GenericUtility.getString(message));
            Utility.showAlertBox(GenericUtility.getString(message));
        }
        mContainerActivity.showHideProgress(false);
    }

    private com.esri.arcgisruntime.geometry.Point getLastKnowLocation() {

        // Prefers the location display's current point, treating a Y of 0 as no fix. Otherwise it
        // tries the last GPS fix, then the last network fix, projects it into the map's spatial
        // reference, and returns null when neither exists.
        if (mMapView.getLocationDisplay().getMapLocation() != null && mMapView.getLocationDisplay().getMapLocation().getY() != 0) {
            return mMapView.getLocationDisplay().getMapLocation();
        } else {
            Location location = null;
            if (GISGPSHelper.isGPSEnable(mLocationManager))
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (location == null) {
                if (GISGPSHelper.isNetworkEnable(mLocationManager))
                    location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null)
                return GISGPSHelper.getPointInMapSpatialRef(location, mMapView);
        }
        return null;
    }

    private void setIamHereMapextenet(com.esri.arcgisruntime.geometry.Point locPoint) {
        // Zooms only for a real point (its extent's X minimum is neither NaN nor 0) that lies
        // inside the configured extent. The target box comes from getViewPoint.
        if (locPoint != null && !Double.isNaN(locPoint.getExtent().getXMin()) && locPoint.getExtent().getXMin() != 0 && mIsCurrentLocInScope) {
            mMapView.setViewpointAsync(getViewPoint(locPoint));
        }
    }

    private Boolean isCurLocInScope() {
        // Returns the current scope flag and shows the out-of-area notification when it is false.
        if (!mIsCurrentLocInScope) {
            showAlertNotification(GenericUtility.getString("Area not available in current map extent"));
            return false;
        }
        return true;
    }

    public void onStart() {
        // Wires the list, Add Nonconformity and Clear Filter buttons each time the fragment
        // starts. The cast requires the host to be a NonconformityGISMapActivity.
        super.onStart();
        mIsUpdateMapBoundLocked = true;
        ImageButton ibNCFListBtn = (ImageButton) getView().findViewById(R.id.ibNCFListBtn);
        ibNCFListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the host to show or hide the list panel, then sends it the current list
                // contents.
                notifyContainer(null, NotificationMethod.ToggleNCFList);
                loadNCFList();
            }
        });

        NonconformityGISMapActivity ncfGISMActivity = (NonconformityGISMapActivity) mContainerActivity;
        ncfGISMActivity.onComplete();
        mAddNonconformity = (Button) getView().findViewById(R.id.ibAddNonconformity);
        mAddNonconformity.setText(GenericUtility.getString("Add Nonconformity"));
        mAddNonconformity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding from the button needs a running location display and a valid device
                // position. The position then goes through the same getFromPoint path as a long
                // press.
                if (mMapView.getLocationDisplay().isStarted() && !GISHelper.isInvalidPoint(getLastKnowLocation())) {
                    getFromPoint(getLastKnowLocation());

                } else {
                    Utility.showAlertBox(GenericUtility.getString("Long press on the map to add a new nonconformity when Find My Location is not enabled."));
                }
            }
        });
        mClearFilter = (Button) getView().findViewById(R.id.btnClearFilter);
        mClearFilter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mClearFilter.setVisibility(View.GONE);
                // Clearing the filter asks the controller for the full list again; its reply in
                // didGetNCFList refills both NCFMapData lists and redraws the pins.
                if(mIsFromEquipment){
                    mNCFGISDataController.getEquipNonconformities(mR5OBJECTS.OBJ_CODE,mR5OBJECTS.OBJ_ORG);
                }else{
                    mNCFGISDataController.getWONonconformities(mR5Events.EVT_CODE,mR5Events.EVT_ORG);
                }
                notifyContainer(null, NotificationMethod.hideApplyFilter);
            }
        });
    }

    private void initMap() {

        // Picks the basemap source. Built-in basemap types load directly; a custom basemap loads
        // from local caches when offline, or from the service only if the server answers. Each
        // successful path ends in a done listener that sets the map and calls
        // loadEquipmentFeatureData.
        mContainerActivity.showHideProgress(true);
        final GISBasemapInfo basemapInfo = mMapConfig.getBasemapInfo();
        if (basemapInfo != null && basemapInfo.basemapType != null && basemapInfo.basemapType != GISBasemapInfo.BasemapTypes.custom) {
            // A built-in type that cannot be resolved stops here with an error; the custom
            // branches below are not tried.
            final Basemap agsBasemap = basemapInfo.getAGSSDKBasemapIfExists();
            if (agsBasemap != null) {
                agsBasemap.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        ArcGISMap map = new ArcGISMap(agsBasemap);
                        mMapView.setMap(map);
                        loadEquipmentFeatureData();
                    }
                });
                agsBasemap.loadAsync();
                return;
            } else {
                handleMapLoadError("An error occurred while loading the ArcGIS Online Basemap!");
                return;
            }
        }

        if (mMapConfig.isOffline) {
            loadDisconnectedCustomMap();
        } else {
            if (ReachabilityTest.isEAMServerAvailable()) {
                loadConnectedCustomMap();
            } else {
                // With the server unreachable, no load starts; progress is hidden and an alert is
                // shown through the current activity's UI thread.
                Utility.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContainerActivity.showHideProgress(false);
                        String msg = GenericUtility.getString("Basemap server connection lost!");
                        DialogUtility.showAlertDialog(getView(), msg, GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                    }
                });
            }
        }
    }

    private void loadDisconnectedCustomMap() {
        // Offline load: opens a local vector tile cache and falls back to a raster tile cache
        // (loadBasemapAsTileLayer) when the vector cache does not reach LOADED.
        final GISBasemapInfo basemapInfo = mMapConfig.getBasemapInfo();
        String mapPath = mMapConfig.basemapServerPath;
        if (basemapInfo != null && !GenericUtility.isEmptyString(basemapInfo.localPath)) {
            mapPath = basemapInfo.localPath;
        }
        if (!GenericUtility.isEmptyString(mapPath)) {
            try {
                final VectorTileCache vVectorTileCache = new VectorTileCache(basemapInfo.localPath);
                vVectorTileCache.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        if (vVectorTileCache.getLoadStatus() == LoadStatus.LOADED) {
                            try {
                                final ArcGISVectorTiledLayer vVectorLayer = new ArcGISVectorTiledLayer(vVectorTileCache);
                                // Halving the maximum scale lets the user zoom twice as far in as
                                // the cache defines; for example a maximum scale of 1:2000 becomes
                                // 1:1000.
                                vVectorLayer.setMaxScale(vVectorLayer.getMaxScale() / 2);

                                Basemap vB = new Basemap(vVectorLayer);
                                vB.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArcGISMap map = new ArcGISMap(vB);
                                        mMapView.setMap(map);
                                        loadEquipmentFeatureData();
                                    }
                                });
                                vB.loadAsync();

                            } catch (Exception e) {
                                mContainerActivity.showHideProgress(false);
                                Logger.printStackTrace(e);
                            }
                        } else {
                            // The vector cache failed to load, so the same local path is retried
                            // as a raster tile cache.
                            loadBasemapAsTileLayer(basemapInfo);
                        }
                    }
                });
                vVectorTileCache.loadAsync();
            } catch (Exception e) {
                mContainerActivity.showHideProgress(false);
                Logger.printStackTrace(e);
            }
        } else {
            mContainerActivity.showHideProgress(false);
            Logger.log("GISMap", "Map String is Empty");
        }
    }

    private void loadConnectedCustomMap() {
        // Connected load: installs the credential handler, tries the path as a tiled map service
        // and, if that fails for a reason not handled by the authentication checks, retries it as
        // a vector tile service.
        setAuthenticationChallenge();
        if (!GenericUtility.isEmptyString(mMapConfig.basemapServerPath)) {
            try {
                final ArcGISTiledLayer vTiledLayer = new ArcGISTiledLayer(mMapConfig.basemapServerPath);
                // Marks the basemap server as the one being authenticated, so challenges, token
                // requests and retries use the basemap path and credential.
                mIsFeatureServerAuthentication = false;
                Logger.log("GISMap Load", "Loading tiled layer for connected mode");
                vTiledLayer.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        // The layer is no longer loading, so the timer task stops watching it.
                        mConnectedBaseLayerLoading = null;
                        if (vTiledLayer.getLoadStatus() == LoadStatus.FAILED_TO_LOAD) {
                            ArcGISRuntimeException error = vTiledLayer.getLoadError();
                            // The first two checks restart the authentication steps for the
                            // basemap, and the login modes reopen the login dialog. Any other
                            // failure falls through to the vector tile retry.
                            if (error.getErrorCode() == 17 &&
                                    (mAuthenticationMode == GISAuthenticationMode.Invalid ||
                                            mAuthenticationMode == GISAuthenticationMode.Local)) {
                                // No Authentication
                                loadMapServiceByMode(false);
                            } else if (mAuthenticationMode != GISAuthenticationMode.UserLogin && (error.getErrorCode() == 5 || error.getErrorCode() == 22)) {
                                // Invalid Authentication
                                loadMapServiceByMode(false);
                            } else if (mAuthenticationMode == GISAuthenticationMode.UserLogin ||
                                    mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate) {
                                showGISLoginDialogue();
                            } else {
                                Logger.log("GISMap Load", "Load tiled layer failed for connected mode");
                                final ArcGISVectorTiledLayer vVectorLayer = new ArcGISVectorTiledLayer(mMapConfig.basemapServerPath);
                                Logger.log("GISMap Load", "Loading vector layer for connected mode");
                                vVectorLayer.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        mConnectedBaseLayerLoading = null;
                                        if (vVectorLayer.getLoadStatus() == LoadStatus.LOADED) {
                                            Logger.log("GISMap Load", "Load vector layer complete for connected mode");
                                            // A credential that the load used is copied into the
                                            // matching saved map configuration and the in-memory
                                            // one, then settings are saved, so later loads answer
                                            // challenges with it.
                                            if (vVectorLayer.getCredential() != null) {
                                                GISSettings settings = GISSettingsManager.getSavedSettings();
                                                for (GISMapConfiguration mapConfiguration : settings.mapConfigurations) {
                                                    if (GenericUtility.isStringEqual(mMapConfig.id, mapConfiguration.id)) {
                                                        mMapConfig.setAGSBasemapServerCredentials(vVectorLayer.getCredential());
                                                        mapConfiguration.setAGSBasemapServerCredentials(vVectorLayer.getCredential());
                                                    }
                                                }
                                                GISSettingsManager.saveSettings(settings);
                                            }
                                            // Cleared after a successful load so a later
                                            // authentication failure may reload the portal once
                                            // more.
                                            mIsPortalReloaded = false;
                                            final Basemap vBasemap = new Basemap(vVectorLayer);
                                            vBasemap.addDoneLoadingListener(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // After success the mode returns to Local and the
                                                    // handler is reinstalled, so a later failure starts
                                                    // the steps from the beginning.
                                                    mAuthenticationMode = GISAuthenticationMode.Local;
                                                    setAuthenticationChallenge();

                                                    ArcGISMap map = new ArcGISMap(vBasemap);
                                                    mMapView.setMap(map);
                                                    loadEquipmentFeatureData();
                                                }
                                            });
                                            vBasemap.loadAsync();

                                        } else {
                                            ArcGISRuntimeException error = vVectorLayer.getLoadError();
                                            if (error.getErrorCode() == 17 &&
                                                    (mAuthenticationMode == GISAuthenticationMode.Invalid ||
                                                            mAuthenticationMode == GISAuthenticationMode.Local)) {
                                                // No Authentication
                                                loadMapServiceByMode(false);
                                            } else if (mAuthenticationMode != GISAuthenticationMode.UserLogin &&
                                                    (error.getErrorCode() == 5 || error.getErrorCode() == 22)) {
                                                // Invalid Authentication
                                                loadMapServiceByMode(false);
                                            } else if (mAuthenticationMode == GISAuthenticationMode.UserLogin ||
                                                    mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate) {
                                                showGISLoginDialogue();
                                            } else {
                                                handleMapLoadError("An error occurred while loading the Base Map.  Please check the service path and try again.");
                                            }
                                        }
                                    }
                                });
                                // Tracked before loadAsync so the timer task can see and cancel a
                                // load that stalls.
                                mConnectedBaseLayerLoading = vVectorLayer;
                                vVectorLayer.loadAsync();
                            }
                        } else if (vTiledLayer.getLoadStatus() == LoadStatus.LOADED) {
                            Logger.log("GISMap Load", "Load tiled layer complete for connected mode");
                            if (vTiledLayer.getCredential() != null) {
                                GISSettings settings = GISSettingsManager.getSavedSettings();
                                for (GISMapConfiguration mapConfiguration : settings.mapConfigurations) {
                                    if (GenericUtility.isStringEqual(mMapConfig.id, mapConfiguration.id)) {
                                        mMapConfig.setAGSBasemapServerCredentials(vTiledLayer.getCredential());
                                        mapConfiguration.setAGSBasemapServerCredentials(vTiledLayer.getCredential());
                                    }
                                }
                                GISSettingsManager.saveSettings(settings);
                            }
                            mIsPortalReloaded = false;
                            final Basemap vB = new Basemap(vTiledLayer);
                            vB.addDoneLoadingListener(new Runnable() {
                                @Override
                                public void run() {
                                    mAuthenticationMode = GISAuthenticationMode.Local;
                                    setAuthenticationChallenge();

                                    ArcGISMap map = new ArcGISMap(vB);
                                    mMapView.setMap(map);
                                    loadEquipmentFeatureData();
                                }
                            });
                            vB.loadAsync();

                        }
                    }
                });
                // Same tracking as for the vector layer: the timer task watches this load until
                // its listener clears it.
                mConnectedBaseLayerLoading = vTiledLayer;
                vTiledLayer.loadAsync();
            } catch (Exception e) {
                handleMapLoadError("An error occurred while loading the Base Map.  Please check the service path and try again.");
                Logger.printStackTrace(e);
            }
        } else {
            handleMapLoadError("An error occurred while loading the Base Map.  Please check the service path and try again.");
        }
    }

    private void loadBasemapAsTileLayer(final GISBasemapInfo basemapInfo) {
        try {
            // Offline raster fallback. If the cache fails to load, the map view is hidden and the
            // user is told to sync.
            final TileCache vTileCache = new TileCache(basemapInfo.localPath);
            vTileCache.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {
                    if (vTileCache.getLoadStatus() == LoadStatus.LOADED) {
                        try {
                            final ArcGISTiledLayer vTiledLayer = new ArcGISTiledLayer(vTileCache);
                            // Same halving of the maximum scale as for the vector cache.
                            vTiledLayer.setMaxScale(vTiledLayer.getMaxScale() / 2);
                            final Basemap vB = new Basemap(vTiledLayer);
                            vB.addDoneLoadingListener(new Runnable() {
                                @Override
                                public void run() {
                                    ArcGISMap map = new ArcGISMap(vB);
                                    mMapView.setMap(map);
                                    loadEquipmentFeatureData();
                                }
                            });
                            vB.loadAsync();

                        } catch (Exception e) {
                            Logger.printStackTrace(e);
                        }
                    } else {
                        mMapView.setVisibility(View.GONE);
                        handleMapLoadError("An error occurred while loading the Base Map from local device. Please sync and try again.");
                    }
                }
            });
            vTileCache.loadAsync();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    private void loadEquipmentFeatureData() {
        // Replaces the basemap progress message with a feature-loading one, then loads layers from
        // the service or the local geodatabase according to the configuration.
        mContainerActivity.showHideProgress(false);
        mContainerActivity.showHideProgress(true, "Loading feature data...");
        if (!mMapConfig.isOffline) {
            loadEquipmentFeatureDataForServiceLayers(mMapConfig.layerIDs);
        } else {
            loadEquipmentFeatureDataForGDBLayers(mMapConfig.layerIDs);
        }
    }

    private void loadEquipmentFeatureDataForServiceLayers(final List<Integer> pLayerIds) {
        setAuthenticationChallenge();
        // Loads the first id in the list, adds its layer, then calls itself with the rest. An
        // empty list, or an empty service path, ends the chain in
        // handleEquipmentFeatureLoadComplete. Trace with ids [3, 7]: 3 loads and goes to index 0,
        // then 7 loads and goes to index 0, then the empty list finishes; the layers end up in
        // order 7, 3.
        Logger.log("GISMap Load", String.format("Loading layer count %d", pLayerIds.size()));
        // A copy is taken so removing ids as they load never changes the configuration's own list.
        final List<Integer> vLayerIDs = new ArrayList<Integer>(pLayerIds);
        if (vLayerIDs.size() > 0 && !GenericUtility.isEmptyString(mMapConfig.geodatabaseServerPath)) {
            final Integer vLayerID = vLayerIDs.get(0);
            Logger.log("GISMap Load", String.format("Attempting feature load for service layer %d", vLayerID));
            // Each layer is addressed as the feature server path, a slash, then the layer id.
            final ServiceFeatureTable vServiceFeatureTable = new ServiceFeatureTable(String.format("%s/%s", mMapConfig.geodatabaseServerPath, vLayerID));
            // Marks the feature server as the one being authenticated for challenges, tokens and
            // retries.
            mIsFeatureServerAuthentication = true;
            vServiceFeatureTable.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {
                    // Dropped from the tracking list as soon as the load finishes, so the timer
                    // task never cancels a finished table.
                    if (mServiceTablesLoading.contains(vServiceFeatureTable)) {
                        mServiceTablesLoading.remove(vServiceFeatureTable);
                    }

                    if (vServiceFeatureTable.getLoadError() == null) {
                        Logger.log("GISMap Load", String.format("Successfully Loaded feature table %d", vLayerID));
                        // Features are requested as the map is used and cached, with a buffer
                        // factor of 2 around the visible area.
                        vServiceFeatureTable.setBufferFactor(2);
                        vServiceFeatureTable.setFeatureRequestMode(ServiceFeatureTable.FeatureRequestMode.ON_INTERACTION_CACHE);
                        if (vServiceFeatureTable.getCredential() != null) {
                            GISSettings settings = GISSettingsManager.getSavedSettings();
                            for (GISMapConfiguration mapConfiguration : settings.mapConfigurations) {
                                if (GenericUtility.isStringEqual(mMapConfig.id, mapConfiguration.id)) {
                                    mMapConfig.setAGSFeatureServerCredentials(vServiceFeatureTable.getCredential());
                                    mapConfiguration.setAGSFeatureServerCredentials(vServiceFeatureTable.getCredential());
                                }
                            }
                            GISSettingsManager.saveSettings(settings);
                        }
                        mIsPortalReloaded = false;
                        final FeatureLayer vFeatureLayer = new FeatureLayer(vServiceFeatureTable);

                        vFeatureLayer.addDoneLoadingListener(new Runnable() {
                            @Override
                            public void run() {
                                if (vFeatureLayer.getLoadError() == null) {
                                    // Invalid is treated like Local by the authentication steps,
                                    // so a later feature failure restarts at the token stage.
                                    mAuthenticationMode = GISAuthenticationMode.Invalid;
                                    setAuthenticationChallenge();
                                    // Each new layer goes to index 0, below layers added before
                                    // it.
                                    mMapView.getMap().getOperationalLayers().add(0, vFeatureLayer);
                                    vFeatureLayer.setVisible(true);
                                    vFeatureLayer.setRenderingMode(FeatureLayer.RenderingMode.STATIC);
                                    vFeatureLayer.setSelectionColor(Color.CYAN);
                                    vFeatureLayer.setSelectionWidth(5.0);
                                    // vIdsLoading is the same list as vLayerIDs, not a copy.
                                    // remove(0) drops the head by index before the next recursive
                                    // call.
                                    List<Integer> vIdsLoading = vLayerIDs;
                                    vIdsLoading.remove(0);
                                    loadEquipmentFeatureDataForServiceLayers(vIdsLoading);
                                } else {
                                    Logger.log("GISMap Load", String.format("Error loading table for layer %d", vLayerID));
                                    mContainerActivity.showHideProgress(false);
                                    DialogUtility.showAlertDialog(getView(), GenericUtility.getString("An error occurred while loading Feature data."),
                                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                                }
                            }
                        });
                        vFeatureLayer.loadAsync();
                    } else {
                        // Same authentication checks as the basemap, but with true so retries go
                        // to the feature server.
                        ArcGISRuntimeException error = vServiceFeatureTable.getLoadError();
                        if (error.getErrorCode() == 17 &&
                                (mAuthenticationMode == GISAuthenticationMode.Invalid ||
                                        mAuthenticationMode == GISAuthenticationMode.Local)) {
                            // No Authentication
                            loadMapServiceByMode(true);
                        } else if (mAuthenticationMode != GISAuthenticationMode.UserLogin &&
                                (error.getErrorCode() == 5 || error.getErrorCode() == 22)) {
                            // Invalid Authentication
                            loadMapServiceByMode(true);
                        } else if (mAuthenticationMode == GISAuthenticationMode.UserLogin ||
                                mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate) {
                            showGISLoginDialogue();
                        } else {
                            Logger.log("GISMap Load", String.format("Error loading table for layer %d", vLayerID));
                            handleMapLoadError("An error occurred while loading Feature data.");
                        }
                    }
                }
            });
            // Tracked before loadAsync so the timer task can cancel this table if it stalls.
            mServiceTablesLoading.add(vServiceFeatureTable);
            vServiceFeatureTable.loadAsync();
            boolean featureDataLoaded = true;
            if (!featureDataLoaded) {
                Logger.log("GISMap Load", String.format("Load not attempted for layer %d", vLayerID));
                handleMapLoadError("An error occurred while loading Feature data.");
            }
        } else {
            handleEquipmentFeatureLoadComplete();
        }
    }

    private void handleEquipmentFeatureLoadComplete() {
        // Shows the list container, then after a 300 ms delay hides it and zooms to the configured
        // extent. Only once that zoom finishes are the overlays built and the list requested, so
        // pins have an overlay to go into. The cast requires a NonconformityGISMapActivity host.
        final NonconformityGISMapActivity vMapActivity = (NonconformityGISMapActivity) getActivity();
        // Show the list container briefly, then set the initial extent after a short delay.
        vMapActivity.findViewById(R.id.lllistContainer).setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                vMapActivity.findViewById(R.id.lllistContainer).setVisibility(View.GONE);
                // The extent is requested in the map's own spatial reference id so it lines up
                // with the basemap.
                mInitialViewPoint = mMapConfig.getExtentEnvelope(mMapView.getSpatialReference().getWkid());
                mMapView.setViewpointGeometryAsync(mInitialViewPoint).addDoneListener(new Runnable() {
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

    private void loadEquipmentFeatureDataForGDBLayers(final List<Integer> pLayerIds) {
        // Offline counterpart of the service loader: each call handles the first id and calls
        // itself from the layer's done listener. Unlike the service loader, it consumes the list
        // it is given in place.
        if (pLayerIds.size() > 0 && !GenericUtility.isEmptyString(mMapConfig.geodatabaseServerPath)) {
            Integer vLayerID = pLayerIds.get(0);
            Logger.log("GISMap Load", String.format("Loading Equipment and feature data for layer %s", vLayerID));
            // The geodatabase is opened and loaded once; later calls reuse it.
            if (mGeodatabase == null) {
                mGeodatabase = new Geodatabase(mMapConfig.geodatabaseDestinationPath);
                mGeodatabase.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        if (mGeodatabase.getLoadError() == null) {
                            gdbLoadedForEquipmentFeatureDataLayer(vLayerID, pLayerIds);
                        } else {
                            handleMapLoadError("An error occurred while loading Feature data.");
                        }
                    }
                });
                mGeodatabase.loadAsync();
            } else {
                gdbLoadedForEquipmentFeatureDataLayer(vLayerID, pLayerIds);
            }
        } else {
            // With no ids left, a geodatabase object is still created when a destination path
            // exists, before finishing the load.
            if (mGeodatabase == null && !GenericUtility.isEmptyString(mMapConfig.geodatabaseDestinationPath)) {
                mGeodatabase = new Geodatabase(mMapConfig.geodatabaseDestinationPath);
            }
            handleEquipmentFeatureLoadComplete();
        }
    }

    private void gdbLoadedForEquipmentFeatureDataLayer(final Integer pLayerID, final List<Integer> pLayerIds) {
        // Looks up the local table that matches the service layer id. A missing table, a failed
        // load or a table without a spatial reference ends the chain with an error.
        final GeodatabaseFeatureTable vFeatureTable = mGeodatabase
                .getGeodatabaseFeatureTableByServiceLayerId(pLayerID);
        if (vFeatureTable != null) {
            vFeatureTable.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {
                    if (vFeatureTable.getLoadError() == null && vFeatureTable.getSpatialReference() != null) {
                        final FeatureLayer vFeatureLayer = new FeatureLayer(vFeatureTable);
                        vFeatureLayer.addDoneLoadingListener(new Runnable() {
                            @Override
                            public void run() {
                                if (vFeatureLayer.getLoadError() == null) {
                                    mMapView.getMap().getOperationalLayers().add(0, vFeatureLayer);
                                    vFeatureLayer.setVisible(true);
                                    vFeatureLayer.setRenderingMode(FeatureLayer.RenderingMode.STATIC);
                                    vFeatureLayer.setSelectionColor(Color.CYAN);
                                    vFeatureLayer.setSelectionWidth(5.0);
                                    // vIds is the caller's list itself; removing the head by index
                                    // moves the chain to the next id.
                                    List<Integer> vIds = pLayerIds;
                                    vIds.remove(0);
                                    loadEquipmentFeatureDataForGDBLayers(vIds);
                                } else {
                                    handleMapLoadError("An error occurred while loading Feature data.");
                                }
                            }
                        });
                        vFeatureLayer.loadAsync();
                    } else {
                        handleMapLoadError("An error occurred while loading Feature data.");
                    }
                }
            });
            vFeatureTable.loadAsync();
        } else {
            handleMapLoadError("An error occurred while loading Feature data.");
        }
    }

    private void showSingleCalloutforPhone(){
        // On phones only one of the two panels is shown at a time. This detaches both, keeps the
        // equipment panel shown, and lets the segment buttons swap between them. It needs two
        // children in mCalloutLayout, which its only caller checks.
        mCompleteLayout.addView(mSegmentforCallouts);
        final View eamDetails = mCalloutLayout.getChildAt(0);
        final View gisDetails = mCalloutLayout.getChildAt(1);
        // Both child views are captured before removeAllViews so they can be re-added by the
        // buttons.
        mCalloutLayout.removeAllViews();
        mCalloutLayout.addView(eamDetails);
        final RadioButton mEAMEquipmentAttribute = (RadioButton)mCompleteLayout.findViewById(R.id.btnEAMEquipmentAttribute);
        final RadioButton mGISFeatureAttribute = (RadioButton)mCompleteLayout.findViewById(R.id.btnGISFeatureAttribute);
        mEAMEquipmentAttribute.setBackground(getResources().getDrawable(R.color.inforBlue4));
        mEAMEquipmentAttribute.setTextColor(getResources().getColor(R.color.white));
        mGISFeatureAttribute.setBackground(getResources().getDrawable(R.color.white));
        mGISFeatureAttribute.setTextColor(getResources().getColor(R.color.inforBlue4));
        mEAMEquipmentAttribute.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mEAMEquipmentAttribute.setBackground(getResources().getDrawable(R.color.inforBlue4));
                mEAMEquipmentAttribute.setTextColor(getResources().getColor(R.color.white));
                mGISFeatureAttribute.setBackground(getResources().getDrawable(R.color.white));
                mGISFeatureAttribute.setTextColor(getResources().getColor(R.color.inforBlue4));
                if(mCalloutLayout.getChildCount()>0){
                    mCalloutLayout.removeAllViews();
                }
                mCalloutLayout.addView(eamDetails);
            }
        });
        mGISFeatureAttribute.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mGISFeatureAttribute.setBackground(getResources().getDrawable(R.color.inforBlue4));
                mGISFeatureAttribute.setTextColor(getResources().getColor(R.color.white));
                mEAMEquipmentAttribute.setBackground(getResources().getDrawable(R.color.white));
                mEAMEquipmentAttribute.setTextColor(getResources().getColor(R.color.inforBlue4));
                if(mCalloutLayout.getChildCount()>0){
                    mCalloutLayout.removeAllViews();
                }
                mCalloutLayout.addView(gisDetails);
            }
        });
    }

    private void featureLayersLoaded() {
        // Runs once after the first zoom. It recomputes the extent, installs touch and callout
        // handling, starts the connection checks (online only, first after 1 s, then every 20 s),
        // wires the location buttons, creates the location service, then requests the
        // nonconformity list.
        mInitialViewPoint = mMapConfig.getExtentEnvelope(mMapView.getSpatialReference().getWkid());
        initTouchListener();
        initCallout();

        if (!mMapConfig.isOffline) {
            mTimer = new Timer();
            mTimertask = new ConnectionCheckTimerTask();

            mTimer.schedule(mTimertask, 1000, 20000);
        }
        // Tapping the "GPS signal lost" banner hides it.
        final RelativeLayout vGPSLayout = (RelativeLayout) getView().findViewById(R.id.rlGPSSignalLost);
        vGPSLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vGPSLayout.setVisibility(View.GONE);
            }
        });
        mVerticalSliderLinearLayout = (VerticalSliderLinearLayout) getView().findViewById(R.id.VerticalSliderLinearLayout);
        mVerticalSliderLinearLayout.mObserver = this;
        mFindMyLocation = (ImageButton) getView().findViewById(R.id.ibFindMyLocation);
        mFindMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain tap clears the location service's delay flag before toggling location.
                mGISLocationService.mIsLocationOnDelay=false;
                toggleLocationMode(false);
            }
        });
        mFindMyLocation.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press first turns location on when GPS is available and it is off, then
                // shows or hides the radius slider.
                if (!mIsLocModeEnabled && mIsGPSEnabled) {
                    toggleLocationMode(true);
                }
                if (mVerticalSliderLinearLayout.getVisibility() == View.GONE) {
                    setVisibilitySeekBar(true);
                }
                else
                    setVisibilitySeekBar(false);
                return true;
            }
        });
        // The location service must exist before the list is requested, because drawing the
        // asset's pins can call zoomToExtent, which uses it.
        setGPSParameters();
        mNCFGISDataController = new NCFGISDataController();
        mNCFGISDataController.observer = this;
        // The reply arrives in didGetNCFList. The same request is repeated by Clear Filter and
        // after an edit returns result 1.
        if(mIsFromEquipment){
            mNCFGISDataController.getEquipNonconformities(mR5OBJECTS.OBJ_CODE,mR5OBJECTS.OBJ_ORG);
        }else{
            mNCFGISDataController.getWONonconformities(mR5Events.EVT_CODE,mR5Events.EVT_ORG);
        }
    }

    private void initCallout() {
        assignCalloutProperties();
        // Builds the reusable content views first; showCallout empties and refills them each time.
        mCallout = mMapView.getCallout();
    }

    private void assignCalloutProperties() {
        // Built once and reused. The divider is 3 px tall; the warning row is 50 px tall on
        // tablets and fills its parent on phones.
        mCompleteLayout = new LinearLayout(mContainerActivity.getApplicationContext());
        LinearLayout.LayoutParams mCompleteLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mCompleteLayout.setOrientation(LinearLayout.VERTICAL);
        mCompleteLayout.setLayoutParams(mCompleteLayoutParam);
        // Phones get the segment switch layout; showSingleCalloutforPhone adds it to the root.
        if (Flags.ISPHONEAPP) {
            LayoutInflater vInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mSegmentforCallouts = (LinearLayout) vInflater.inflate(R.layout.segmentforcallouts, null);
        }
        mCalloutLayout = new LinearLayout(mContainerActivity.getApplicationContext());
        LinearLayout.LayoutParams mCalloutLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mCalloutLayout.setOrientation(LinearLayout.HORIZONTAL);
        mCalloutLayout.setLayoutParams(mCalloutLayoutParam);
        mDivider = new View(mContainerActivity.getApplicationContext());
        mDivider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3));
        mDivider.setBackgroundColor(getResources().getColor(R.color.inforGray1));
        mCompleteLayout.addView(mDivider);
        mWarningLayout = new LinearLayout(mContainerActivity.getApplicationContext());
        LinearLayout.LayoutParams mWarningLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50);
        if(Flags.ISPHONEAPP) {
            mWarningLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        mWarningLayout.setLayoutParams(mWarningLayoutParams);
        mCompleteLayout.addView(mWarningLayout);

    }

    private void showCallout(ArcGISFeature feature) {
        // Builds and shows the callout for one feature. All three containers are emptied first;
        // the divider and warning row are added back only when a length warning applies.
        mCalloutLayout.removeAllViews();
        mWarningLayout.removeAllViews();
        mCompleteLayout.removeAllViews();
        GISDataController gisDataController = new GISDataController();
        // The feature's GISOBJID attribute is used to find the matching equipment record; when
        // none is found, only the GIS attribute panel is shown.
        R5OBJECTS mSelectedEquipment = gisDataController.getEquipmentDetails(GISHelper.getGISOBJIDFromAttribute(feature.getAttributes().get("GISOBJID")));
        if (mSelectedEquipment != null) {
            loadDataEquipCallout(mSelectedEquipment,false);
        }
        List<Field> lst = feature.getFeatureTable().getEditableAttributeFields();
        loadDataGISCallout(feature.getAttributes(),lst,false);
        // On phones with both panels present, the segment switch is added and only one panel is
        // shown at a time.
        if(Flags.ISPHONEAPP && mCalloutLayout.getChildCount()>1)
            showSingleCalloutforPhone();
        mCompleteLayout.addView(mCalloutLayout);


        // Points anchor at their centre. Polygons and lines anchor at the vertex nearest the tap,
        // or nearest the extent centre when no tap has been recorded.
        if (feature.getGeometry().getGeometryType() == GeometryType.POINT) {
            mCallout.setLocation(feature.getGeometry().getExtent().getCenter());
        } else if (feature.getGeometry().getGeometryType() == GeometryType.POLYGON) {
            ProximityResult closestNCFOnPolygon = GeometryEngine.nearestCoordinate(feature.getGeometry(),
                    feature.getGeometry().getExtent().getCenter());
            if (mClickPoint != null) {
                com.esri.arcgisruntime.geometry.Point tappedMapPoint = mMapView.screenToLocation(mClickPoint);
                closestNCFOnPolygon = GeometryEngine.nearestCoordinate(feature.getGeometry(), tappedMapPoint);
            }
            mCallout.setLocation(closestNCFOnPolygon.getCoordinate());
        } else if (feature.getGeometry().getGeometryType() == GeometryType.POLYLINE) {

            ProximityResult closestNCFOnPolyline = GeometryEngine.nearestCoordinate(feature.getGeometry(),
                    feature.getGeometry().getExtent().getCenter());
            if (mClickPoint != null) {
                com.esri.arcgisruntime.geometry.Point tappedmapPoint = mMapView.screenToLocation(mClickPoint);
                closestNCFOnPolyline = GeometryEngine.nearestCoordinate(feature.getGeometry(), tappedmapPoint);
            }
            mCallout.setLocation(closestNCFOnPolyline.getCoordinate());

            // For a line with a linear unit, its geodetic length, converted to the equipment's
            // unit, is compared with the stored equipment length. Outside the allowed limit, a
            // warning shows both lengths rounded to the equipment's precision with ROUND_HALF_DOWN
            // (an exact half rounds toward zero) and trailing zeros trimmed.
            if(mSelectedEquipment!=null) {
                if (GenericUtility.isEmptyString(mSelectedEquipment.OBJ_LINEARREFUOM)) {
                    Logger.log("GISMap","Equipment mapped to Invalid Feature Type");
                } else {
                    double selectedObjectLength = getLinearFeatureLength(feature);
                    BigDecimal gisLength = GISLinearAssetInfoHelper.getFeatureLength(mSelectedEquipment.OBJ_LINEARREFUOM, selectedObjectLength);
                    BigDecimal lengthOfEAMEquip = GenericUtility.getObjectLengthinBigDecimal(mSelectedEquipment.OBJ_CODE, mSelectedEquipment.OBJ_ORG);
                    if(!GenericUtility.getValidLengthLimit(gisLength, lengthOfEAMEquip)){
                        mDivider.setVisibility(View.VISIBLE);
                        mWarningLayout.setVisibility(View.VISIBLE);
                        TextView mWarningMessage = new TextView(mContainerActivity.getApplicationContext());
                        BigDecimal gisLenRounded = UtilNum.round(gisLength, UtilNum.convertStringToInt(mSelectedEquipment.OBJ_LINEARREFPRECISION), BigDecimal.ROUND_HALF_DOWN);
                        BigDecimal EAMLenRounded = UtilNum.round(lengthOfEAMEquip, UtilNum.convertStringToInt(mSelectedEquipment.OBJ_LINEARREFPRECISION), BigDecimal.ROUND_HALF_DOWN);
                        String GISLen = UtilNum.trimDecimalZero(String.valueOf(gisLenRounded));
                        String EAMLen = UtilNum.trimDecimalZero(String.valueOf(EAMLenRounded));
                        mWarningMessage.setText(GenericUtility.getString(("Notify the system administrator because the EAM length of ") + EAMLen + "  may be significantly different than the GIS length of " + GISLen + "."));

                        mWarningLayout.setOrientation(LinearLayout.HORIZONTAL);
                        ImageView image = new ImageView(getActivity());
                        image.setImageResource(R.drawable.icn_warn);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
                        // Phones use smaller text and a 40 by 40 px icon instead of 30 by 30.
                        if (Flags.ISPHONEAPP) {
                            mWarningMessage.setTextSize(11);
                            params = new LinearLayout.LayoutParams(40, 40);
                        }
                        image.setPadding(5, 5, 5, 5);
                        image.setLayoutParams(params);
                        mWarningLayout.addView(image);
                        mWarningMessage.setTextColor(getResources().getColor(R.color.inforOrange));
                        mWarningLayout.addView(mWarningMessage);
                        mCompleteLayout.addView(mDivider);
                        mCompleteLayout.addView(mWarningLayout);

                    }else {
                        // No length warning, so the divider and warning row stay hidden; they were
                        // already removed from the root above.
                        mDivider.setVisibility(View.GONE);
                        mWarningLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        final Callout.Style vCalloutStyle = new Callout.Style(getActivity());
        vCalloutStyle.setLeaderPosition(Callout.Style.LeaderPosition.AUTOMATIC);
        vCalloutStyle.setBorderColor(Color.GRAY);
        mCallout.setStyle(vCalloutStyle);
        // Animates the callout without recentring the map.
        Callout.ShowOptions mCalloutShowOptions = new Callout.ShowOptions(true, false, false);
        mCallout.setShowOptions(mCalloutShowOptions);
        mCallout.setContent(mCompleteLayout);
        mCallout.show();
    }

    private void loadDataEquipCallout(R5OBJECTS selectedEquipment,boolean isRefresh) {
        // With isRefresh, the old equipment panel at index 0 is removed first. The new one is
        // inserted at index 0, so it always precedes the GIS panel. Keys and values come from the
        // same HashMap, whose key and value views iterate in matching order.
        GISDataController gisDataController = new GISDataController();
        if (selectedEquipment != null) {
            if(isRefresh) {
                mCalloutLayout.removeViewAt(0);
            }
            HashMap<String, Object> mapObj = gisDataController.getRecordViewData(selectedEquipment);
            Collection<String> allKeys = mapObj.keySet();
            Collection<Object> allValues = mapObj.values();
            Iterator<String> iterKey = allKeys.iterator();
            Iterator<Object> iterVal = allValues.iterator();
            GISEquipmentCallout equipDetailsCallout = new GISEquipmentCallout(getActivity());
            equipDetailsCallout.setEquipment(selectedEquipment);
            equipDetailsCallout.renderUI(iterKey, iterVal);
            equipDetailsCallout.mObserver = this;
            // Hides the add-work-order action on this map's equipment panel.
            equipDetailsCallout.mSetAddWorkorderVisibility = false;
            mCalloutLayout.addView(equipDetailsCallout, 0);
        }
    }

    private double getLinearFeatureLength(ArcGISFeature feature) {

        // Geodetic length in the unit of the feature's spatial reference. The casts need polyline
        // geometry in a projected reference with a linear unit; other cases throw
        // ClassCastException.
        Polyline polylineGeometry = (Polyline) feature.getGeometry();
        return Double.valueOf(GeometryEngine.lengthGeodetic(polylineGeometry, (LinearUnit) polylineGeometry.getSpatialReference().getUnit(), GeodeticCurveType.NORMAL_SECTION));
    }

    private void loadDataGISCallout(Map<String, Object> attribMap,List<Field> lst,boolean isRefresh) {
        // With isRefresh, the GIS panel is removed before appending its replacement. It is the
        // second child when both panels exist, otherwise the only child.
        if (isRefresh) {
            if (mCalloutLayout.getChildCount() > 1) {
                mCalloutLayout.removeViewAt(1);
            } else if (mCalloutLayout.getChildCount() > 0) {
                mCalloutLayout.removeViewAt(0);
            }
        }
        Collection<String> allKeys = attribMap.keySet();
        Collection<Object> allValues = attribMap.values();
        Iterator<String> iterKey = allKeys.iterator();
        Iterator<Object> iterVal = allValues.iterator();
        ArrayList<Field> mFieldsList = new ArrayList<Field>();
        mFieldsList.addAll(lst);
        GISAttributeHelper.assignFieldType(mFieldsList);
        GISAttributeCallout gisAttribDetailsCallout = new GISAttributeCallout(getActivity());
        gisAttribDetailsCallout.renderUI(iterKey, iterVal);
        gisAttribDetailsCallout.mObserver = this;
        mCalloutLayout.addView(gisAttribDetailsCallout);

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListener() {
        mMapView.addViewpointChangedListener(new ViewpointChangedListener() {
            @Override
            public void viewpointChanged(ViewpointChangedEvent viewpointChangedEvent) {

                // The first change after a resume reapplies the saved viewpoint and consumes it.
                if (mPausedViewpoint != null) {
                    mMapView.setViewpoint(mPausedViewpoint);
                    mPausedViewpoint = null;
                    return;
                }
                // Offline maps only: if the centre of the visible area leaves the extent, the view
                // snaps back to the last valid viewpoint; otherwise the current view becomes the
                // last valid one.
                if (mMapConfig.isOffline) {
                    Geometry visibleArea = mMapView.getVisibleArea();
                    Boolean doContains = GeometryEngine.intersects(mInitialViewPoint, visibleArea.getExtent().getCenter())
                            || GeometryEngine.contains(mInitialViewPoint, visibleArea.getExtent().getCenter());

                    if (!doContains) {
                        if (mLastValidViewPoint != null) {
                            mMapView.setViewpoint(mLastValidViewPoint);
                            return;
                        }
                    }
                    mLastValidViewPoint = viewpointChangedEvent.getSource().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE);
                }
            }
        });

        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(getActivity(), mMapView) {

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);

                android.graphics.Point pre2Screen = new Point((int) e.getX(), (int) e.getY());
                com.esri.arcgisruntime.geometry.Point longPressPoint = mMapView.screenToLocation(pre2Screen);
                // A long press converts the screen point to map coordinates and starts the add
                // flow through getFromPoint.
                getFromPoint(longPressPoint);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                // A tap records its screen point, may place the manual location, then identifies
                // graphics in the pin overlay within 10 px (up to 99). Only picture-marker
                // graphics, that is pins, are kept before the operational layers are identified
                // too.
                mClickPoint = new Point((int) e.getX(), (int) e.getY());
                startManualLocMode();
                final ArrayList<Graphic> vSelectedGraphics = new ArrayList<Graphic>();
                final ListenableFuture<IdentifyGraphicsOverlayResult> vFutureIdentifyGraphicsOverlayResult = mMapView.identifyGraphicsOverlayAsync(mNCFPinLayer,
                        mClickPoint, 10, false, 99);
                vFutureIdentifyGraphicsOverlayResult.addDoneListener(new Runnable() {
                    @Override
                    public void run() {
                        final IdentifyGraphicsOverlayResult vIdentifyResultAllMapObjects;

                        try {
                            vIdentifyResultAllMapObjects = vFutureIdentifyGraphicsOverlayResult.get();
                            List<Graphic> graphicsList = vIdentifyResultAllMapObjects.getGraphics();
                            if (graphicsList != null && graphicsList.size() > 0) {
                                for (int i = 0; i < graphicsList.size(); i++) {
                                    if (graphicsList.get(i).getSymbol() instanceof PictureMarkerSymbol) {
                                        vSelectedGraphics.add(graphicsList.get(i));
                                    }
                                }
                                identifyFeatures(vSelectedGraphics);

                            } else {
                                identifyFeatures(vSelectedGraphics);

                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                });


                // Calling the superclass keeps the map view's default tap handling.
                return super.onSingleTapConfirmed(e);

            }

            private void identifyFeatures(final ArrayList<Graphic> pSelectedGraphics) {
                // Identifies every operational layer at the tap within 5 px. Each answer is
                // counted, and only when the count equals the number of layers are the combined
                // features passed to selectedFeatures, so it runs once per tap. A layer that
                // returns nothing dismisses the callout. Every operational layer is cast to
                // FeatureLayer.
                final ArrayList<IdentifyLayerResult> vResults = new ArrayList<>();
                final ArrayList<ArcGISFeature> vSelectedFeatures = new ArrayList<ArcGISFeature>();
                for (Layer layer : mMapView.getMap().getOperationalLayers()) {
                    FeatureLayer featureLayer = (FeatureLayer) layer;
                    featureLayer.clearSelection();
                    final ListenableFuture<IdentifyLayerResult> vFutureIdentifyLayer;

                    vFutureIdentifyLayer = mMapView.identifyLayerAsync(featureLayer, mClickPoint, 5.0, false, 99);
                    vFutureIdentifyLayer.addDoneListener(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                IdentifyLayerResult result = vFutureIdentifyLayer.get();
                                vResults.add(result);
                                List<GeoElement> resultGeoElementsList = result.getElements();
                                if (resultGeoElementsList.size() > 0) {
                                    for (int i = 0; i < resultGeoElementsList.size(); i++) {

                                        if (resultGeoElementsList.get(i) instanceof ArcGISFeature) {
                                            ArcGISFeature selectedFeature = (ArcGISFeature) resultGeoElementsList.get(i);
                                            vSelectedFeatures.add(selectedFeature);

                                        }
                                    }
                                } else {
                                    mCallout.dismiss();
                                }
                                // A layer whose future throws is never counted, so
                                // selectedFeatures is not called for that tap.
                                if (mMapView.getMap().getOperationalLayers().size() == vResults.size())
                                    selectedFeatures(vSelectedFeatures, pSelectedGraphics);
                            } catch (Exception ex) {
                                Log.e(getResources().getString(R.string.app_name), "Select feature failed: " + ex.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    private void startManualLocMode() {
        // Acts only when manual location is armed and the display is off. It places the position
        // at the tap, starts the display, zooms there, switches the icon to the person symbol and
        // disarms, so each arming covers one tap.
        if (mIsLocModeEnabled && !mGISLocationService.isLocationDisplayStarted()) {
            com.esri.arcgisruntime.geometry.Point newlocPoint = mMapView.screenToLocation(mClickPoint);
            mGISLocationService.setManualLoc(newlocPoint);
            mGISLocationService.locationDisplayStartAsync();
            mISManuallocationEnabledinNCFMap=true;
            setIamHereMapextenet(mGISLocationService.getLocation());
            mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_person));
            mIsLocModeEnabled = false;
        }
    }

    private void getFromPoint(com.esri.arcgisruntime.geometry.Point longPressPoint) {
        // Looks up the asset's map item by its GIS object id. Without an item or geometry nothing
        // happens, so no add flow starts.
        MapDataItem currentMapDataItem = MapData.getMapDataItem(mIsFromEquipment?String.valueOf(mR5OBJECTS.OBJ_GISOBJID):mR5Events.EVT_OBJECT_GISOBJID,null, null);
        if (currentMapDataItem != null && currentMapDataItem.featureGeo != null) {
            Double maxFromPointValue = 0d;
            // For a line asset, the press position is measured along it in the asset's unit. The
            // result is rounded up to the asset's precision and clamped between the record's start
            // and the larger of the asset's approximate length and the record's end.
            if (currentMapDataItem.featureGeo instanceof Polyline) {
                int precantity;
                double equipmentLengthwithPrecison;
                if(mIsFromEquipment) {
                    precantity = GenericUtility.getObjectPrecision(mR5OBJECTS.OBJ_CODE, mR5OBJECTS.OBJ_ORG);
                    equipmentLengthwithPrecison = GISLinearAssetInfoHelper.getFromPointLengthUOM(currentMapDataItem.featureGeo, mR5OBJECTS.OBJ_CODE, mR5OBJECTS.OBJ_ORG, longPressPoint);
                    String uom = GenericUtility.getLinearReferenceUOM(mR5OBJECTS.OBJ_CODE, mR5OBJECTS.OBJ_ORG);
                    double lenthinMeters = GISHelper.getFeatureLength(currentMapDataItem.featureGeo);
                    double conversionvalue = GenericUtility.getUOMConversionValue("METERS", uom).doubleValue();
                    double ApproximateLengthOfEqip = lenthinMeters * conversionvalue;
                    int precision = GenericUtility.getObjectPrecision(mR5OBJECTS.OBJ_CODE, mR5OBJECTS.OBJ_ORG);
                    // Approximate length is the feature's length in meters times the
                    // meters-to-unit factor, rounded up. For example, 1000 m with a factor of
                    // 3.28084 gives 3280.84, and precision 1 with ROUND_UP gives 3280.9.
                    ApproximateLengthOfEqip = UtilNum.round(ApproximateLengthOfEqip,precision,BigDecimal.ROUND_UP);
                    maxFromPointValue = ApproximateLengthOfEqip;
                } else{
                    precantity = GenericUtility.getObjectPrecision(mR5Events.EVT_OBJECT, mR5Events.EVT_OBJECT_ORG);
                    equipmentLengthwithPrecison = GISLinearAssetInfoHelper.getFromPointLengthUOM(currentMapDataItem.featureGeo, mR5Events.EVT_OBJECT, mR5Events.EVT_OBJECT_ORG, longPressPoint);
                    String uom = GenericUtility.getLinearReferenceUOM(mR5Events.EVT_OBJECT, mR5Events.EVT_OBJECT_ORG);
                    double lenthinMeters = GISHelper.getFeatureLength(currentMapDataItem.featureGeo);
                    double conversionvalue = GenericUtility.getUOMConversionValue("METERS", uom).doubleValue();
                    double ApproximateLengthOfEqip = lenthinMeters * conversionvalue;
                    int precision = GenericUtility.getObjectPrecision(mR5Events.EVT_OBJECT, mR5Events.EVT_OBJECT_ORG);
                    ApproximateLengthOfEqip = UtilNum.round(ApproximateLengthOfEqip,precision,BigDecimal.ROUND_UP);
                    maxFromPointValue = ApproximateLengthOfEqip;
                }
                // ROUND_UP rounds away from zero; for example, 12.341 at precision 2 becomes
                // 12.35.
                mFromPointVal = UtilNum.round(equipmentLengthwithPrecison, precantity, BigDecimal.ROUND_UP);
                double minValue=0.0;
                // Equipment: start is OBJ_FROMPOINT and end is start plus OBJ_LENGTH. Event: start
                // and end are parsed from EVT_FROMPOINT and EVT_TOPOINT. Trace: start 100, length
                // 500 gives end 600; with approximate length 520.3 the upper limit is 600, and a
                // computed 42 is raised to 100.
                if(mIsFromEquipment){
                    if(mR5OBJECTS.OBJ_FROMPOINT!=null)
                        minValue = mR5OBJECTS.OBJ_FROMPOINT.doubleValue();
                    if(mR5OBJECTS.OBJ_LENGTH!=null) {
                        Double maxVAlue = minValue + mR5OBJECTS.OBJ_LENGTH.doubleValue();
                        if (!(maxFromPointValue > maxVAlue))
                            maxFromPointValue = maxVAlue;
                    }
                }else{
                    if(mR5Events.EVT_FROMPOINT!=null)
                        minValue = Double.parseDouble(mR5Events.EVT_FROMPOINT);
                    if(mR5Events.EVT_TOPOINT!=null) {
                        Double maxVAlue = Double.parseDouble(mR5Events.EVT_TOPOINT);
                        if (!(maxFromPointValue > maxVAlue))
                            maxFromPointValue = maxVAlue;
                    }
                }

                // Clamp: below the start becomes the start, above the upper limit becomes the
                // limit.
                if (mFromPointVal < minValue)
                    mFromPointVal = minValue;
                else if (mFromPointVal > maxFromPointValue) {
                    mFromPointVal = maxFromPointValue;
                }

            } else {
                // Non-linear assets carry no from-point.
                mFromPointVal = null;
            }

            // The nearest point on the asset is kept for the distance calculator passed to the
            // record screen.
            mLongPressedGeometry = GISLinearAssetInfoHelper.getNearestEquipmentPoint(currentMapDataItem.featureGeo, longPressPoint);
            addNCF();
        }
    }
    private NCFDistanceCalculator createNCFDistanceCalculator(){
        // Needs mLongPressedGeometry, which getFromPoint sets before the type list opens.
        return new NCFDistanceCalculator(mLongPressedGeometry.getExtent(), mMapView.getMap().getOperationalLayers(),MapData.LinearGISOBJids());
    }
    private void addNCF() {
        // Sets the global flag for this add, hides progress and opens the nonconformity-type list
        // anchored on the Add button; the pick comes back through notifyValueChange.
        Flags.GISNONCONFORMITY = true;
        Utility.currentActivity.showHideProgress(false);
        LOVData LOVSource = mNonconformityDataController.getLOVDataSource(TXT_NCF_NCTTYPE);
        showLOV(LOVSource, mAddNonconformity);
    }



    private void selectedFeatures(ArrayList<ArcGISFeature> pSelectedFeatures, ArrayList<Graphic> pSelectedGraphics) {
        // Nothing identified does nothing. One feature alone shows its callout. One pin alone
        // selects and zooms to it, then opens a list when it holds several records or the record
        // screen when it holds one. Anything else clears the feature selection and opens the
        // choice dialog.
        if (pSelectedFeatures.size() == 0 && pSelectedGraphics.size() == 0)
            return;
        else if (pSelectedFeatures.size() == 1 && pSelectedGraphics.size() == 0) {
            showCallout(pSelectedFeatures.get(0));
        } else if (pSelectedFeatures.size() == 0 && pSelectedGraphics.size() == 1) {

            Graphic graphicObj = pSelectedGraphics.get(0);
            GISHelper.selectGraphic(mNCFPinLayer, graphicObj);
            mMapView.setViewpointGeometryAsync(graphicObj.getGeometry());
            List<NCFMapDataItem> ncfDataItems = NCFMapData.getNCFMapDataItems(graphicObj);
            if (ncfDataItems != null && ncfDataItems.size() > 1) {
                OpenList(ncfDataItems);
            } else if (ncfDataItems != null) {
                Intent intent=new Intent(getActivity(), GISNonconformityViewActivity.class);
                intent.putExtra("MAPCONFIGURATIONID", mMapConfig.id);
                intent.putExtra("NCFGPSENABLED", mISGPSEnabledinNCFMap);
                intent.putExtra("IS_ADD_MODE", false);
                intent.putExtra("R5NONCONFORMOBSERVATIONS", ncfDataItems.get(0).getR5nonconformity());
                // Request code 0; onActivityResult reloads the list when the screen returns result
                // code 1.
                startActivityForResult(intent,0);
            }
        } else {
            for (Feature feature : pSelectedFeatures) {
                feature.getFeatureTable().getFeatureLayer().clearSelection();
            }
            showFeatureDialog(pSelectedFeatures, pSelectedGraphics);
        }
    }

    private void showFeatureDialog(ArrayList<ArcGISFeature> mSelectedResults, ArrayList<Graphic> pSelectedGraphics) {
        FragmentManager fm = getFragmentManager();
        // Opens at most one dialog. The field is cleared when the user picks an item or dismisses
        // it, which allows the next dialog.
        if (mFeatureSelectDialog == null) {
            mFeatureSelectDialog = new GISFeatureSelectionDialog();
            mFeatureSelectDialog.setFeatureList(mSelectedResults);
            mFeatureSelectDialog.setGraphicsList(pSelectedGraphics);
            mFeatureSelectDialog.mObserver = this;
            mFeatureSelectDialog.mIsEquipment = mIsFromEquipment;
            mFeatureSelectDialog.show(fm, "");
        }
    }

    public void OpenAttributeForSelectedFeature(NotificationData data) {
        mFeatureSelectDialog = null;
        Object object = data.userInfo.get("data");
        // The picked object is told apart by its class name. A feature gets a callout and makes
        // Clear Filter visible; anything else is treated as a pin graphic and handled like a
        // single pin tap.
        if (object.getClass().getSimpleName().contains("ArcGISFeature")) {
            mSelectedArcGISFeature = (ArcGISFeature) (data.userInfo.get("data"));

            showCallout(mSelectedArcGISFeature);
            mClearFilter.setVisibility(View.VISIBLE);
        } else {
            Graphic graphicObj = (Graphic) object;
            GISHelper.selectGraphic(mNCFPinLayer, graphicObj);
            mMapView.setViewpointGeometryAsync(graphicObj.getGeometry());
            List<NCFMapDataItem> ncfDataItems = NCFMapData.getNCFMapDataItems(graphicObj);
            if (ncfDataItems != null && ncfDataItems.size() > 1) {
                OpenList(ncfDataItems);
            } else if (ncfDataItems != null) {
                Intent intent=new Intent(getActivity(), GISNonconformityViewActivity.class);
                intent.putExtra("MAPCONFIGURATIONID", GISSettingsManager.getCurrentMapConfig().id);
                intent.putExtra("NCFGPSENABLED", mISGPSEnabledinNCFMap);
                intent.putExtra("IS_ADD_MODE", false);
                intent.putExtra("R5NONCONFORMOBSERVATIONS", ncfDataItems.get(0).getR5nonconformity());
                startActivityForResult(intent,0);
            }
        }
    }

    public void DismissFeatureSelectionDialog(NotificationData data) {
        mFeatureSelectDialog = null;
    }

    private void OpenList(List<NCFMapDataItem> list) {
        // Opens the list panel, then hands the pin's items to the list fragment to show only
        // those.
        notifyContainer(null, NotificationMethod.OpenNCFList);
        HashMap<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("NCFMapDataItems", list);
        NonconformityGISMapActivity ncfActivity = (NonconformityGISMapActivity) getActivity();
        ncfActivity.executeMethodListFragment(userInfo, NotificationMethod.loadNCFforPin);


    }

    private void initGraphicLayer() {
        // Overlays are added in order: pins, segment highlight, radius circle; later overlays draw
        // above earlier ones.
        mNCFPinLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
        mMapView.getGraphicsOverlays().add(mNCFPinLayer);
        // Passes the pin overlay to a location service that already exists; setGPSParameters
        // passes it to each new one.
        if (mGISLocationService != null)
            mGISLocationService.mNCFPinLayer = mNCFPinLayer;

        mLinearFeatureSelectionLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
        mMapView.getGraphicsOverlays().add(mLinearFeatureSelectionLayer);
        mRadiusFindMyLocationGraphicsOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(mRadiusFindMyLocationGraphicsOverlay);
    }


    public void didGetNCFList(NotificationData data) {
        // Rebuilds both static lists from the fetched records. NCFDataItems is the working set
        // that applyFilter replaces, and ActualNCFDataItems keeps the full set. Each item is bound
        // to the current record, then the list and the pins are refreshed.
        mR5NONCONFORMOBSERVATIONS = (ArrayList<R5NONCONFORMITIES>) data.userInfo.get("NCFList");
        NCFMapData.NCFDataItems.clear();
        NCFMapData.ActualNCFDataItems.clear();
        for (int i = 0; i < mR5NONCONFORMOBSERVATIONS.size(); i++) {
            NCFMapDataItem newNCFDataItem = new NCFMapDataItem();
            newNCFDataItem.setNCFCode(mR5NONCONFORMOBSERVATIONS.get(i).NCF_CODE);
            newNCFDataItem.setNCFStatus(mR5NONCONFORMOBSERVATIONS.get(i).NCF_STATUS);
            newNCFDataItem.setNCFType(mR5NONCONFORMOBSERVATIONS.get(i).NCF_NCTTYPE);
            newNCFDataItem.setNCFfromPoint(mR5NONCONFORMOBSERVATIONS.get(i).NCF_FROMPOINT);
            newNCFDataItem.setNCFToPoint(mR5NONCONFORMOBSERVATIONS.get(i).NCF_TOPOINT);
            newNCFDataItem.setR5nonconformity(mR5NONCONFORMOBSERVATIONS.get(i));
            if(mIsFromEquipment)
                newNCFDataItem.setR5Objects(mR5OBJECTS);
            else
                newNCFDataItem.setR5Event(mR5Events);
            NCFMapData.NCFDataItems.add(newNCFDataItem);
            NCFMapData.ActualNCFDataItems.add(newNCFDataItem);

        }
        loadNCFList();
        drawNCFPin();
    }
    private void loadNCFList(){
        HashMap<String, Object> userInfo = new HashMap<String, Object>();
        // When the radius slider is visible after the first load, only items inside the circle go
        // to the list; otherwise the full list is loaded and the first-load flag is cleared.
        if (mGISLocationService != null && mGISLocationService.mSeekBarVisible && !mIsFirstLoad) {
            userInfo.put("NCFMapDataItems", NCFMapData.getVisibleGraphicNCFDataItems());
            NonconformityGISMapActivity wpactivity = (NonconformityGISMapActivity) getActivity();
            wpactivity.executeMethodListFragment(userInfo, NotificationMethod.refreshVisibleGraphicNCFDataItem);
        } else {
            mIsFirstLoad=false;
            NonconformityGISMapActivity wpactivity = (NonconformityGISMapActivity) getActivity();
            wpactivity.executeMethodListFragment(null, NotificationMethod.loadAllNCFs);
        }
    }

    private void drawNCFPin() {
        // Redraws every pin. It collects the asset codes in the list plus the current asset,
        // groups items by code, maps codes to GIS object ids and ids to layers, then runs one
        // feature query per layer that is on the map; each result goes to drawNCFPinsForLayer.
        mNCFPinLayer.getGraphics().clear();
        NCFMapData.NCFPinGraphics.clear();
        ArrayList<String> NCFEquipCodesList = getUniqueEquipmentCodes();
        if(mIsFromEquipment){
            if(!NCFEquipCodesList.contains(mR5OBJECTS.OBJ_CODE))
                NCFEquipCodesList.add(mR5OBJECTS.OBJ_CODE);
        }else{
            if(!NCFEquipCodesList.contains(mR5Events.EVT_OBJECT))
                NCFEquipCodesList.add(mR5Events.EVT_OBJECT);
        }
        final Map<String,List<NCFMapDataItem>> vUniqueNCFMapDataListforEquipment = getUniqueNCFMapDataListforEqiupment(NCFEquipCodesList);
        final Map<String,String> vEquipmentCodeGISObjIdMap = getEquipmentCodeGISObjIdMap(NCFEquipCodesList);
        Map<Integer, ArrayList<String>> layerGISObjIdMap = getLayerGISObjIdMap(vEquipmentCodeGISObjIdMap.values());
        // Every queried layer is recorded as pending before any query starts.
        mNCFLayersToLoad.addAll(layerGISObjIdMap.keySet());
        for (final Map.Entry<Integer,ArrayList<String>> vEntry : layerGISObjIdMap.entrySet()) {
            QueryParameters vQueryParams = new QueryParameters();
            // At most one feature per requested id, inside the configured extent, with geometry in
            // the map's spatial reference.
            vQueryParams.setMaxFeatures(vEntry.getValue().size());
            vQueryParams.setOutSpatialReference(mMapView.getSpatialReference());
            vQueryParams.setReturnGeometry(true);
            vQueryParams.setGeometry(mMapConfig.getExtentEnvelope(mMapView.getSpatialReference().getWkid()));
            // For ids 12 and 40 the clause reads: GISOBJID IS NOT NULL AND GISOBJID IN
            // (-9999,12,40).
            vQueryParams.setWhereClause("GISOBJID IS NOT NULL AND GISOBJID IN " + getGISObjectIDList(vEntry.getValue()));
            final FeatureLayer mapLayer = getMapLayer(vEntry.getKey());
            if (mapLayer != null) {
                final ListenableFuture<FeatureQueryResult> vTask = mapLayer.getFeatureTable().queryFeaturesAsync(vQueryParams);
                vTask.addDoneListener(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            drawNCFPinsForLayer(vEntry.getKey(),vTask.get(),vEquipmentCodeGISObjIdMap,vUniqueNCFMapDataListforEquipment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // A layer that is not on the map is dropped from the pending set without a query.
                List<Integer> vLayersBeingLoaded = new ArrayList<Integer>();
                for (Integer layerId : mNCFLayersToLoad) {
                    if (layerId != vEntry.getKey()) {
                        vLayersBeingLoaded.add(layerId);
                    }
                }
                mNCFLayersToLoad = vLayersBeingLoaded;
            }
        }
    }

    private void drawNCFPinsForLayer(final Integer layerId,FeatureQueryResult Features,final Map<String,String> vEquipmentCodeGisObjIdMap,final Map<String,List<NCFMapDataItem>> vUniqueNCFMapDataListforEquipment){
        List<Integer> vLayersBeingLoaded = new ArrayList<Integer>();
        // Removes this layer from the pending set, then handles each returned feature. Its asset
        // code is found from its GIS object id, and the current asset's feature is remembered for
        // zooming.
        for (Integer layerIdLoading : mNCFLayersToLoad) {
            if (layerIdLoading != layerId) {
                vLayersBeingLoaded.add(layerIdLoading);
            }
        }
        mNCFLayersToLoad = vLayersBeingLoaded;
        final Geometry[] featureGeo = {null};

        for (Feature feature : Features) {
            String equipCode = "";
            String gisObjId = GISHelper.getGISOBJIDFromAttribute(
                    feature.getAttributes().get("GISOBJID"));
            equipCode = getKeyFromMapByValue(vEquipmentCodeGisObjIdMap,gisObjId);
            MapData.getMapDataItem(gisObjId,layerId,null);
            if (feature != null && !GenericUtility.isEmptyString(equipCode) && !GenericUtility.isEmptyString(gisObjId)) {
                if(mIsFromEquipment && GenericUtility.isStringEqual(equipCode, mR5OBJECTS.OBJ_CODE)) {
                    mCurrentEquipmentFeature = feature;
                }else if(!mIsFromEquipment && equipCode.equals(mR5Events.EVT_OBJECT)){
                    mCurrentEquipmentFeature = feature;
                }
            }
            if (feature != null) {
                featureGeo[0] = feature.getGeometry();

                // For a line, pins sit at each distinct from-point along it, and the record's own
                // range is highlighted. For a point, one pin at the feature's centre carries all
                // of that asset's items.
                if (featureGeo[0] instanceof Polyline) {

                    // getUniqueFromPoints also fills blank from and to points on the items with
                    // the record's values, so it must run before the positions below are computed.
                    List<String> vUniqueFromPointsList = getUniqueFromPoints(vUniqueNCFMapDataListforEquipment,equipCode);
                    Map<String,List<NCFMapDataItem>> vUniqueNCFMapDataListforFromPoints = getNCFMapDataListforUniqueFromPoints(vUniqueNCFMapDataListforEquipment, vUniqueFromPointsList, equipCode);

                    for (String fromPoint : vUniqueFromPointsList) {
                        for (NCFMapDataItem ncfListItem : vUniqueNCFMapDataListforFromPoints.get(fromPoint)) {
                            String objectUOM = getUom(equipCode);
                            Double fromPointVal;
                            // Each item's from and to values are located along the line in the
                            // asset's unit and stored on the item as map points.
                            if(!GenericUtility.isStringBlank(ncfListItem.getNCFfromPoint())){
                                fromPointVal = Double.parseDouble(ncfListItem.getNCFfromPoint());
                                com.esri.arcgisruntime.geometry.Point newPointPin = GISLinearAssetInfoHelper.getFromPoint(featureGeo[0], fromPointVal,GISLinearAssetInfoHelper.getLinearUnitFromString(objectUOM));
                                ncfListItem.setAgsNCFfromPoint(newPointPin);
                            }
                            if(!GenericUtility.isStringBlank(ncfListItem.getNCFToPoint())){
                                fromPointVal = Double.parseDouble(ncfListItem.getNCFToPoint());

                                com.esri.arcgisruntime.geometry.Point newPointPin = GISLinearAssetInfoHelper.getToPoint(featureGeo[0], fromPointVal,GISLinearAssetInfoHelper.getLinearUnitFromString(objectUOM));
                                ncfListItem.setAgsNCFToPoint(newPointPin);
                            }
                        }
                    }
                    // One pin per distinct from-point, placed at the first item's computed point
                    // and labelled with the item count; a group whose first item has no computed
                    // point gets no pin. Items at "10", "10" and "25" give a pin "2" at 10 and a
                    // pin "1" at 25.
                    for (String fromPoint : vUniqueFromPointsList) {
                        if (vUniqueNCFMapDataListforFromPoints.get(fromPoint).size() > 0 &&
                                vUniqueNCFMapDataListforFromPoints.get(fromPoint).get(0).getAgsNCFfromPoint() != null) {
                            com.esri.arcgisruntime.geometry.Point newPointPin = vUniqueNCFMapDataListforFromPoints
                                    .get(fromPoint).get(0).getAgsNCFfromPoint();
                            addPin(newPointPin.getX(), newPointPin.getY(),
                                    vUniqueNCFMapDataListforFromPoints.get(fromPoint),
                                    vUniqueNCFMapDataListforFromPoints.get(fromPoint).size());
                        }
                    }
                    String uom = getUom(equipCode);
                    // When the record has both a start and an end, they are converted to meters,
                    // that span is highlighted, and the map zooms to it only for the current
                    // asset's feature.
                    if (mIsFromEquipment && mR5OBJECTS.OBJ_FROMPOINT != null && mR5OBJECTS.OBJ_TOPOINT != null) {
                        double selectedstartpoint = mR5OBJECTS.OBJ_FROMPOINT.doubleValue();

                        Double fromPointval = (double) GISLinearAssetInfoHelper.convertLengthToMeters(selectedstartpoint,
                                GISLinearAssetInfoHelper.getLinearUnitFromString(uom));
                        double startpointinmeters = Double.parseDouble(String.valueOf(fromPointval));
                        double selectedendpoint = mR5OBJECTS.OBJ_TOPOINT.doubleValue();
                        String endpointinmeters = String
                                .valueOf(GISLinearAssetInfoHelper.convertLengthToMeters(selectedendpoint,
                                        GISLinearAssetInfoHelper.getLinearUnitFromString(uom)));
                        mLinearGraphic = highlightLinearFeature(feature, startpointinmeters,
                                Double.parseDouble(endpointinmeters));
                        if (mCurrentEquipmentFeature != null && mCurrentEquipmentFeature.equals(feature))
                            zoomToExtent(mLinearGraphic, null, true);
                    } else if(!mIsFromEquipment && mR5Events.EVT_FROMPOINT!=null && mR5Events.EVT_TOPOINT!=null){
                        double selectedstartpoint = Double.parseDouble(mR5Events.EVT_FROMPOINT);
                        Double fromPointval = (double) GISLinearAssetInfoHelper.convertLengthToMeters(selectedstartpoint,
                                GISLinearAssetInfoHelper.getLinearUnitFromString(uom));
                        double startpointinmeters = Double.parseDouble(String.valueOf(fromPointval));
                        double selectedendpoint = Double.parseDouble(mR5Events.EVT_TOPOINT);
                        String endpointinmeters = String
                                .valueOf(GISLinearAssetInfoHelper.convertLengthToMeters(selectedendpoint,
                                        GISLinearAssetInfoHelper.getLinearUnitFromString(uom)));
                        mLinearGraphic = highlightLinearFeature(feature, startpointinmeters,
                                Double.parseDouble(endpointinmeters));
                        if (mCurrentEquipmentFeature != null && mCurrentEquipmentFeature.equals(feature))
                            zoomToExtent(mLinearGraphic, null, true);
                    } else {
                        // Without a range, the whole current asset feature is selected and zoomed
                        // to.
                        if (mCurrentEquipmentFeature != null && mCurrentEquipmentFeature.equals(feature)) {
                            GISHelper.selectFeature(feature, mMapView.getMap().getOperationalLayers());
                            zoomToExtent(null, mCurrentEquipmentFeature, true);
                        }
                    }

                } else if (featureGeo[0] instanceof com.esri.arcgisruntime.geometry.Point) {
                    // Every item for the asset gets the feature's centre as both its from and to
                    // point.
                    List<NCFMapDataItem> tmepList = vUniqueNCFMapDataListforEquipment.get(equipCode);
                    for (NCFMapDataItem ncfListItem : tmepList) {
                        com.esri.arcgisruntime.geometry.Point newPointPin = featureGeo[0].getExtent().getCenter();
                        com.esri.arcgisruntime.geometry.Point agsNCFtoPointPoint = featureGeo[0].getExtent().getCenter();
                        ncfListItem.setAgsNCFfromPoint(newPointPin);
                        ncfListItem.setAgsNCFToPoint(agsNCFtoPointPoint);
                    }
                    com.esri.arcgisruntime.geometry.Point newPointPin = feature.getGeometry().getExtent().getCenter();
                    addPin(newPointPin.getX(), newPointPin.getY(), tmepList, tmepList.size());
                    if (mCurrentEquipmentFeature != null && mCurrentEquipmentFeature.equals(feature)) {
                        zoomToExtent(null, mCurrentEquipmentFeature, false);
                    }
                }
            }
        }
    }

    private String getKeyFromMapByValue(Map<String,String> map,String value){
        // Reverse lookup by value through the map's entries; returns the first key whose value
        // matches, or null when none does.
        for(Map.Entry<String,String> entry : map.entrySet()){
            if(GenericUtility.isStringEqual(entry.getValue().toString(),value)){
                return entry.getKey().toString();
            }
        }
        return null;
    }

    private String getGISObjectIDList(List<String> pObjectIds) {
        StringBuilder vObjectIds = new StringBuilder();
        // The leading -9999 keeps the IN list non-empty: an empty id list gives "(-9999)", and ids
        // 12 and 40 give "(-9999,12,40)".
        vObjectIds.append("-9999");
        for (String vObjectId : pObjectIds) {
            vObjectIds.append(",").append(vObjectId);
        }
        return "(" + vObjectIds.toString() + ")";
    }

    private Map<Integer, ArrayList<String>> getLayerGISObjIdMap(Collection<String> equipMap) {
        Map<Integer, ArrayList<String>> vLayerGisObjIdMap = new HashMap<Integer, ArrayList<String>>();
        // For every layer in MapData and each of its item sets, adds each id found in that set
        // under the layer. An id present in two sets of the same layer is added twice.
        for (Map.Entry<Integer, ArrayList<MapDataItemSet>> entry : MapData.getMapData().entrySet()) {
            for (MapDataItemSet dataItemSet : entry.getValue()) {
                for (String gisObjId : equipMap) {
                    Object obj = dataItemSet.getMapDataItems().get(gisObjId);
                    if (obj != null) {
                        if (vLayerGisObjIdMap.get(entry.getKey()) == null) {
                            vLayerGisObjIdMap.put(entry.getKey(), new ArrayList<String>());
                        }
                        vLayerGisObjIdMap.get(entry.getKey()).add(gisObjId);

                    }
                }
            }
        }
        return vLayerGisObjIdMap;
    }

    private FeatureLayer getMapLayer(Integer layerId) {
        // Finds the operational layer whose service or geodatabase table has the given service
        // layer id, or returns null. Every operational layer is cast to FeatureLayer.
        for (Layer layer : mMapView.getMap().getOperationalLayers()) {
            FeatureLayer mapLayers = (FeatureLayer) layer;
            FeatureTable featureTable = mapLayers.getFeatureTable();
            if (featureTable instanceof ServiceFeatureTable) {
                if (layerId == ((ServiceFeatureTable) featureTable).getLayerInfo().getServiceLayerId()) {
                    return mapLayers;
                }
            } else if (featureTable instanceof GeodatabaseFeatureTable) {
                if (layerId == ((GeodatabaseFeatureTable) featureTable).getLayerInfo().getServiceLayerId()) {
                    return mapLayers;
                }
            }
        }
        return null;
    }

    private void zoomToExtent(Graphic graphic, Feature feature, Boolean isFromEquipment) {
        // Chooses one action in this order: restore GPS location handed over from the work-order
        // map, restore its manual location, zoom to the asset's graphic or geometry with 100 px
        // padding, or select the feature and zoom to a box around its centre.
        if (mISGpsEnabledinWOMap) {
            mGISLocationService.setManualLoc(getLastKnowLocation());
            mGISLocationService.locationDisplayStartAsync();
            mISGPSEnabledinNCFMap=true;
            setIamHereMapextenet(getLastKnowLocation());
            mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_gps_blue));
            isCurLocInScope();
            mIsLocModeEnabled = true;
        } else if (mISManuallocationEnabledinWOMap) {
            com.esri.arcgisruntime.geometry.Point newlocPoint=new com.esri.arcgisruntime.geometry.Point(mLocationFromWOMapX,mLocationFromWOMapY,mMapView.getSpatialReference());
            mGISLocationService.setManualLoc(newlocPoint);
            mGISLocationService.locationDisplayStartAsync();
            mISManuallocationEnabledinNCFMap=true;
            setIamHereMapextenet(newlocPoint);
            mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_person));
            mIsLocModeEnabled = false;

        } else if (isFromEquipment) {
            // Zooms to the highlighted segment when one is given, otherwise to the feature itself.
            if (graphic == null) {
                mMapView.setViewpointGeometryAsync(feature.getGeometry(), 100);
            } else {
                mMapView.setViewpointGeometryAsync(graphic.getGeometry(), 100);
            }
        } else {
            if (feature != null) {
                GISHelper.selectFeature(feature, mMapView.getMap().getOperationalLayers());
                mMapView.setViewpointAsync(getViewPoint(feature.getGeometry().getExtent().getCenter()));
            }
        }
    }

    private Viewpoint getViewPoint(com.esri.arcgisruntime.geometry.Point locationPoint) {
        // Builds a square box 1300 map units on each side of the point. For a point at (5000,
        // 8000) the box runs from 3700 to 6300 in X and 6700 to 9300 in Y.
        double xMin = locationPoint.getX() - 1300.00;
        double yMin = locationPoint.getY() - 1300.00;
        double xMax = locationPoint.getX() + 1300.00;
        double yMax = locationPoint.getY() + 1300.00;
        final Envelope mEnvelope = new Envelope(xMin, yMin, xMax, yMax, mMapView.getSpatialReference());
        return new Viewpoint(mEnvelope);
    }

    private void addPin(final double pX, final double pY, final List<NCFMapDataItem> vNCFMapDataItems, int ncf_count) {
        // A count of 0 draws nothing. Otherwise the count is drawn onto the pin image, and once
        // the symbol is ready it is added at the point and registered in
        // NCFMapData.NCFPinGraphics, which maps the graphic back to its items.
        if (ncf_count > 0) {
            final ListenableFuture<PictureMarkerSymbol> vListSymbols = PictureMarkerSymbol
                    .createAsync(createNCFPinGraphic(Integer.toString(ncf_count)));
            vListSymbols.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    PictureMarkerSymbol pms = null;
                    try {
                        pms = vListSymbols.get();
                        // Pin coordinates are taken in the configuration's spatial reference.
                        com.esri.arcgisruntime.geometry.Point mapPoint = new com.esri.arcgisruntime.geometry.Point(pX, pY, mMapConfig.getSpatialReference());

                        pms.setHeight(80);
                        // The image is 80 units tall and shifted up by 11 dp on phones and 30 on
                        // tablets.
                        pms.setOffsetY(Flags.ISPHONEAPP ? GenericUtility.convertDpToPixel(11, getActivity()) : 30);
                        Graphic pinGraphic = new Graphic(mapPoint, pms);
                        mNCFPinLayer.getGraphics().add(pinGraphic);
                        NCFPinGraphic ncfPingraphic = new NCFPinGraphic(pinGraphic, vNCFMapDataItems);
                        NCFMapData.NCFPinGraphics.add(ncfPingraphic);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private BitmapDrawable createNCFPinGraphic(String text) {
        Bitmap pin = GISHelper.drawTextToNCFPin(getActivity(), R.drawable.component, text);
        return new BitmapDrawable(getResources(), pin);
    }

    private String getUom(String objCode) {
        // Reads the asset's linear unit using the organisation of the current record; a missing
        // unit is treated as METERS.
        String linearReferenceUOM = GenericUtility.getLinearReferenceUOM(objCode, mIsFromEquipment?mR5OBJECTS.OBJ_ORG:mR5Events.EVT_OBJECT_ORG);
        if (linearReferenceUOM == null) {
            linearReferenceUOM = "METERS";
        }
        return linearReferenceUOM;
    }

    private Map<String,List<NCFMapDataItem>> getNCFMapDataListforUniqueFromPoints(
            Map<String,List<NCFMapDataItem>> vUniqueNCFMapDataListforEquipment,List<String> vUniqueFromPointsList, String equip)
    {
        // Groups the asset's items by exact from-point string. Objects.equals lets null
        // from-points form one group, while "10" and "10.0" stay separate.
        Map<String,List<NCFMapDataItem>> vUniqueNCFMapDataListforAllFromPoints = new HashMap<String,List<NCFMapDataItem>>();
        for (String fromPoint : vUniqueFromPointsList) {
            vUniqueNCFMapDataListforAllFromPoints.put(fromPoint, new ArrayList<NCFMapDataItem>());
            for (NCFMapDataItem ncfListItem : vUniqueNCFMapDataListforEquipment.get(equip)) {
                if (Objects.equals(ncfListItem.getNCFfromPoint(), fromPoint)) {
                    vUniqueNCFMapDataListforAllFromPoints.get(fromPoint).add(ncfListItem);
                }
            }
        }
        return vUniqueNCFMapDataListforAllFromPoints;
    }

    private List<String> getUniqueFromPoints(Map<String,List<NCFMapDataItem>> vUniqueNCFMapDataListforEquipment, String equip) {
        ArrayList<String> uniqueFromPoint = new ArrayList<String>();
        // Fills any blank from or to point with the record's own value, changing the items in
        // place. It then returns the distinct from-points in first-seen order; for example, items
        // "5", blank and "5" with a record start of 0 give ["5", "0"].
        for (NCFMapDataItem ncfListItem : vUniqueNCFMapDataListforEquipment.get(equip)) {
            if(mIsFromEquipment){
                if(GenericUtility.isStringBlank(ncfListItem.getNCFfromPoint())){
                    if(mR5OBJECTS.OBJ_FROMPOINT==null)
                        ncfListItem.setNCFfromPoint(null);
                    else
                        ncfListItem.setNCFfromPoint(String.valueOf(mR5OBJECTS.OBJ_FROMPOINT));
                }
                if(GenericUtility.isStringBlank(ncfListItem.getNCFToPoint())){
                    if(mR5OBJECTS.OBJ_TOPOINT==null)
                        ncfListItem.setNCFToPoint(null);
                    else
                        ncfListItem.setNCFToPoint(String.valueOf(mR5OBJECTS.OBJ_TOPOINT));
                }
            }
            else{
                if(GenericUtility.isStringBlank(ncfListItem.getNCFfromPoint()))
                    ncfListItem.setNCFfromPoint(mR5Events.EVT_FROMPOINT);
                if(GenericUtility.isStringBlank(ncfListItem.getNCFToPoint()))
                    ncfListItem.setNCFToPoint(mR5Events.EVT_TOPOINT);
            }
            if (!uniqueFromPoint.contains(ncfListItem.getNCFfromPoint())) {
                uniqueFromPoint.add(ncfListItem.getNCFfromPoint());
            }
        }
        return uniqueFromPoint;
    }

    private ArrayList<String> getUniqueEquipmentCodes() {

        ArrayList<String> uniqueObject = new ArrayList<String>();
        // Distinct asset codes of the fetched list, in order of first appearance.
        for (int i = 0; i < mR5NONCONFORMOBSERVATIONS.size(); i++) {
            if (!(uniqueObject.contains(mR5NONCONFORMOBSERVATIONS.get(i).NCF_OBJECT)))
                uniqueObject.add(mR5NONCONFORMOBSERVATIONS.get(i).NCF_OBJECT);
        }
        return uniqueObject;
    }
    private Map<String,List<NCFMapDataItem>> getUniqueNCFMapDataListforEqiupment(ArrayList<String> vUniqueLocations) {
        Map<String,List<NCFMapDataItem>> vUniqueNCFMapDataList = new HashMap<String, List<NCFMapDataItem>>();
        // Maps each code to the working-set items that belong to it; the current asset may map to
        // an empty list.
        for (int i = 0; i < vUniqueLocations.size(); i++) {
            if(!vUniqueNCFMapDataList.containsKey(vUniqueLocations.get(i))){
                vUniqueNCFMapDataList.put(vUniqueLocations.get(i),new ArrayList<NCFMapDataItem>());
                for (int j = 0; j < NCFMapData.NCFDataItems.size(); j++) {
                    if (NCFMapData.NCFDataItems.get(j).getR5nonconformity().NCF_OBJECT.equals(vUniqueLocations.get(i)))
                        vUniqueNCFMapDataList.get(vUniqueLocations.get(i)).add(NCFMapData.NCFDataItems.get(j));
                }
            }
        }

        return vUniqueNCFMapDataList;
    }
    private HashMap<String,String> getEquipmentCodeGISObjIdMap(ArrayList<String> pNCFEquipmnetList) {
        HashMap<String,String> getNCFGisIds = new HashMap<String, String>();
        // Every code is resolved with the current record's organisation.
        for (int i = 0; i < pNCFEquipmnetList.size(); i++) {
            if(mIsFromEquipment)
            getNCFGisIds.put(pNCFEquipmnetList.get(i) ,
                    mNCFGISDataController.getGISObjectID(pNCFEquipmnetList.get(i), mR5OBJECTS.OBJ_ORG));
            else
                getNCFGisIds.put(pNCFEquipmnetList.get(i) ,
                        mNCFGISDataController.getGISObjectID(pNCFEquipmnetList.get(i), mR5Events.EVT_OBJECT_ORG));
        }
        return getNCFGisIds;
    }

    private Graphic highlightLinearFeature(Feature feature, Double fromPointval, Double toPoint) {
        // Highlights the span from fromPointval to toPoint (in meters) on a line. Both ends are
        // divided by the meter equivalent of the line's unit, the line is densified with that
        // step, and vertices whose index lies strictly between the two ends are kept. Only the
        // first part of the densified line is walked.
        mNCFPinLayer.clearSelection();
        mLinearFeatureSelectionLayer.clearSelection();
        mLinearFeatureSelectionLayer.getGraphics().clear();

        Polyline srcPolyline = (Polyline) feature.getGeometry();
        Double meterRef = GISLinearAssetInfoHelper.getSegmentLengthMeterEquivalent((LinearUnit) srcPolyline.getSpatialReference().getUnit());
        Double fromMeas = fromPointval / meterRef;
        Double toMeas = toPoint / meterRef;
        Polyline densifiedPolyLine = (Polyline) GeometryEngine.densifyGeodetic(feature.getGeometry(), meterRef,
                (LinearUnit) feature.getGeometry().getSpatialReference().getUnit(), GeodeticCurveType.NORMAL_SECTION);
        MultipointBuilder mp = new MultipointBuilder(srcPolyline.getSpatialReference());
        PointCollection segmentPoints = mp.getPoints();
        int segCount = 0;
        int i;
        int partCount = 1;
        ImmutablePartCollection allParts = densifiedPolyLine.getParts();
        for (i = 0; i < partCount; i++) {
            ImmutablePointCollection someParts = allParts.get(i).getPoints();
            for (com.esri.arcgisruntime.geometry.Point p : someParts) {
                // Vertex indices stand in for distance. If the meter equivalent is 1, ends of 100
                // and 250 keep vertices 101 to 249.
                if (segCount > fromMeas && segCount < toMeas) {
                    segmentPoints.add(p);
                }
                segCount++;
            }
        }
        Polyline segmentPolyline = new Polyline(segmentPoints);
        // A 1-unit solid line in the overlay's selection colour, marked selected.
        SimpleLineSymbol mSelectedfeatureSimpleLSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID,
                mLinearFeatureSelectionLayer.getSelectionColor(), 1);
        Graphic graphic = new Graphic(segmentPolyline, mSelectedfeatureSimpleLSymbol);
        mLinearFeatureSelectionLayer.getGraphics().add(graphic);
        graphic.setSelected(true);
        return graphic;
    }
    public void DismissCallout(NotificationData notification){
        mCallout.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the record screen reloads the list and lets the next list load show
        // everything. Request code -1 reloads the selected feature and applies the attribute edits
        // returned with it.
        if (resultCode == 1) {
            mIsFirstLoad = true;
            if (mIsFromEquipment)
                mNCFGISDataController.getEquipNonconformities(mR5OBJECTS.OBJ_CODE, mR5OBJECTS.OBJ_ORG);
            else
                mNCFGISDataController.getWONonconformities(mR5Events.EVT_CODE, mR5Events.EVT_ORG);
        } else if (requestCode == -1) {
            mSelectedArcGISFeature.loadAsync();
            mSelectedArcGISFeature.addDoneLoadingListener(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (mSelectedArcGISFeature.getLoadStatus() ==
                                    LoadStatus.FAILED_TO_LOAD) {
                                Log.d(getResources().getString(R.string.app_name),
                                        "Error while loading feature");
                            }
                            if (data != null) {
                                saveFeatureData(data);
                            }
                        }
                    }
            );
        }
    }
    private void saveFeatureData(Intent data) {
        ArrayList<String> vKeyList;
        ArrayList<Object> vValueList;
        // GISKeys and GISValue are read as parallel lists: entry n of one belongs to entry n of
        // the other.
        vKeyList = (ArrayList<String>) data.getSerializableExtra("GISKeys");
        vValueList = (ArrayList<Object>) data.getSerializableExtra("GISValue");
        for (int others = 0; others < vKeyList.size(); others++) {
            try {
                // A null value clears the attribute. A changed or newly added value is written,
                // and code-domain fields are converted from their shown text to the code. An
                // exception on one attribute is printed and the loop goes on.
                if (vValueList.get(others) != null) {
                    Object attrObj = mSelectedArcGISFeature.getAttributes().get(vKeyList.get(others));
                    Boolean attributeValueChanged = (attrObj != null && !(attrObj.equals(vValueList.get(others))));
                    Boolean attributeValueAdded = (attrObj == null && vValueList.get(others) != null);
                    if (attributeValueChanged || attributeValueAdded) {
                        if (GISAttributeHelper.isCodeDomainValue(vKeyList.get(others))) {
                            mSelectedArcGISFeature.getAttributes().put(vKeyList.get(others),
                                    GISAttributeHelper.getCodeValue(vKeyList.get(others), (String) vValueList.get(others)));
                        } else {
                            mSelectedArcGISFeature.getAttributes().put(vKeyList.get(others), vValueList.get(others));
                        }
                    }
                } else {
                    mSelectedArcGISFeature.getAttributes().put(vKeyList.get(others), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Only editable tables are updated. Online maps then send the edit to the service; on
            // success the GIS panel is rebuilt from the feature, and on failure the error is shown
            // as a toast.
            if (mSelectedArcGISFeature.getFeatureTable().isEditable()) {
                final ListenableFuture<Void> mapViewResult = mSelectedArcGISFeature.getFeatureTable().updateFeatureAsync(mSelectedArcGISFeature);
                mapViewResult.addDoneListener(
                        new Runnable() {
                            @Override
                            public void run() {
                                Boolean status = false;
                                String errorMessage = null;
                                try {
                                    mapViewResult.get();
                                    if (mapViewResult.isDone() && !mMapConfig.isOffline) {
                                        ((ServiceFeatureTable) mSelectedArcGISFeature.getFeatureTable()).applyEditsAsync();
                                    }
                                    status = true;
                                } catch (InterruptedException | ExecutionException e) {
                                    errorMessage = e.getLocalizedMessage();
                                    e.printStackTrace();
                                }
                                if (status) {
                                    List<Field> lst = mSelectedArcGISFeature.getFeatureTable().getEditableAttributeFields();
                                    loadDataGISCallout(mSelectedArcGISFeature.getAttributes(), lst, true);
                                } else {
                                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                );
            }
        } catch (Exception e) {

        }
    }



    private void showLOV(LOVData LOVSource, View view) {
        // Sets the shared list position to 1 before opening the popup, hides its clear and scan
        // buttons, and shows it centred over the anchor view; this fragment is passed in to
        // receive the pick.
        Variables.REC_POS_LOV = 1;
        LovPopup mLOVPopup = new LovPopup(mContainerActivity.getApplicationContext(), this, LOVSource);
        ((Button) mLOVPopup.getContentView().findViewById(R.id.ibClearLOV)).setVisibility(View.GONE);
        ((android.widget.ImageButton) mLOVPopup.getContentView().findViewById(R.id.btnScan)).setVisibility(View.GONE);
        mLOVPopup.setAnimationStyle(R.style.SyncAnimation);
        mLOVPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        mLOVPopup.Show(view);
        mLOVPopup.setFocusable(true);
        mLOVPopup.setOutsideTouchable(false);
    }

    @Override
    public void notifyValueChange(String headerKeyValue, String... values) {
        // Only the nonconformity-type reply is handled. values holds type code, description,
        // organisation and severity in that order. A new record is built for the current asset,
        // with the work order added on the event path, then opened in add mode.
        if (GenericUtility.isStringEqual(headerKeyValue, TXT_NCF_NCTTYPE)) {
            R5NONCONFORMITIES r5NCObsDetail = new R5NONCONFORMITIES();
            if (headerKeyValue.equals(TXT_NCF_NCTTYPE)) {
                r5NCObsDetail.NCF_NCTTYPE = values[0];
                r5NCObsDetail.NCF_NCTTYPE_DESC = values[1];
                r5NCObsDetail.NCF_NCTTYPE_ORG = values[2];
                r5NCObsDetail.NCO_SEVERITY = values[3];
                if (!GenericUtility.isStringBlank(r5NCObsDetail.NCO_SEVERITY))
                    r5NCObsDetail.NCO_SEVERITY_DESC = GenericUtility.getUCodeDesc("SEVE", r5NCObsDetail.NCO_SEVERITY);
                if(mIsFromEquipment){
                    r5NCObsDetail.NCF_OBJECT = mR5OBJECTS.OBJ_CODE;
                    r5NCObsDetail.NCF_OBJECT_DESC = mR5OBJECTS.OBJ_DESC;
                    r5NCObsDetail.NCF_OBJECT_ORG = r5NCObsDetail.NCF_ORG = mR5OBJECTS.OBJ_ORG;
                }else {
                    r5NCObsDetail.NCF_OBJECT = mR5Events.EVT_OBJECT;
                    r5NCObsDetail.NCF_OBJECT_DESC = mR5Events.EVT_OBJECT_DESC;
                    r5NCObsDetail.NCF_ORG = mR5Events.EVT_ORG;
                    r5NCObsDetail.NCF_OBJECT_ORG = mR5Events.EVT_OBJECT_ORG;
                    r5NCObsDetail.NCO_WORKORDER =mR5Events.EVT_CODE;
                }

                // BigDecimal.valueOf(double) uses the double's string form, so the uploaded value
                // matches the String field. For example, 0.1 uploads as 0.1.
                if (mFromPointVal != null) {
                    r5NCObsDetail.NCF_FROMPOINT = String.valueOf(mFromPointVal);
                    r5NCObsDetail.NCF_FROMPOINT_UPLOAD = BigDecimal.valueOf(mFromPointVal);
                } else {
                    r5NCObsDetail.NCF_FROMPOINT = null;
                    r5NCObsDetail.NCF_FROMPOINT_UPLOAD = null;
                }
                Intent intent=new Intent(getActivity(), GISNonconformityViewActivity.class);
                intent.putExtra("MAPCONFIGURATIONID", mMapConfig.id);
                intent.putExtra("NCFGPSENABLED", mISGPSEnabledinNCFMap);
                intent.putExtra("NCFMANUALLOCATIONENABLED", mISManuallocationEnabledinNCFMap);
                // Reads the location service's current point, so a location must be available when
                // the record screen opens.
                intent.putExtra("NCFMANUALLOCATIONX", mGISLocationService.getLocation().getX());
                intent.putExtra("NCFMANUALLOCATIONY", mGISLocationService.getLocation().getY());
                if(mIsFromEquipment) {
                    intent.putExtra("R5OBJECTS", mR5OBJECTS);
                    intent.putExtra("IsFromEquipment", true);
                }else{
                    intent.putExtra("R5EVENTS", mR5Events);
                }
                intent.putExtra("R5NONCONFORMOBSERVATIONS", r5NCObsDetail);
                intent.putExtra("IS_ADD_MODE", true);
                // The calculator is built from the nearest asset point and the current operational
                // layers.
                intent.putExtra("NCFDistanceCalculator", createNCFDistanceCalculator());
                startActivityForResult(intent,0);
            }
        }
    }
    public void notifyNCFZooming(NotificationData notificationData)
    {
        // Finds the pin for the given item, selects it and centres the map on it at scale 1:700;
        // an item without a pin only clears the selection.
        Graphic graphic=NCFMapData.getGraphic((NCFMapDataItem)notificationData.userInfo.get("NCFMapDataItem"));
        GISHelper.selectGraphic(mNCFPinLayer, graphic);
        if(graphic!=null)
        mMapView.setViewpointCenterAsync(graphic.getGeometry().getExtent().getCenter(), 700);
    }

    private void toggleLocationMode(Boolean longClickEvent) {
        // With GPS available, a tap starts the display at the last known position and keeps it on
        // only when inside the extent, or stops it and, unless the work-order map supplied a
        // location, zooms back to the asset. Without GPS, it arms manual location for the next tap
        // and stops any running display.
        if (mIsGPSEnabled) {
            if (!mGISLocationService.isLocationDisplayStarted()) {
                mShowScopeAlert = true;
                com.esri.arcgisruntime.geometry.Point newlocPoint =getLastKnowLocation();
                mGISLocationService.setManualLoc(newlocPoint);
                mGISLocationService.locationDisplayStartAsync();
                mISGPSEnabledinNCFMap=true;
                setIamHereMapextenet(newlocPoint);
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
                mISGPSEnabledinNCFMap=false;
                if(!mISGpsEnabledinWOMap && !mISManuallocationEnabledinWOMap)
                {
                    if (mLinearGraphic == null)
                        zoomToExtent(null, mCurrentEquipmentFeature, false);
                    else
                        zoomToExtent(mLinearGraphic, null, true);
                }
                mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_gps));
            }
        }else{
            if (!mIsLocModeEnabled) {
                mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_person_blue));
                mIsLocModeEnabled = true;
            }
            if (mGISLocationService.isLocationDisplayStarted())
                mGISLocationService.locationDisplayStop();
        }
        // A plain tap also hides the radius slider when the display ended up off; a long press
        // leaves the slider to its own handler.
        if(!longClickEvent ){
            if(!mGISLocationService.isLocationDisplayStarted()){
                setVisibilitySeekBar(false);
            }
        }
        // The radius circle is always removed; the slider redraws it when shown.
        mGISLocationService.removeFindMyLocationCircle();
        mFindMyLocation.invalidate();
    }

    private void setVisibilitySeekBar(Boolean isvisible){
        // Showing the slider draws the radius circle. Hiding it removes the circle, resets the
        // pins and reloads the list, which is then the full list because the slider is no longer
        // visible.
        if(isvisible){
            mVerticalSliderLinearLayout.setVisibility(View.VISIBLE);
            mGISLocationService.mSeekBarVisible=true;
            mGISLocationService.drawCircle(true);
        }else{
            mGISLocationService.mSeekBarVisible=false;
            mVerticalSliderLinearLayout.setVisibility(View.GONE);
            mGISLocationService.removeFindMyLocationCircle();
            mGISLocationService.resetPinGraphic();
            loadNCFList();
        }

    }

    private void setGPSParameters() {
        // Re-reads whether GPS is on and shows the "signal lost" banner at most once until
        // onCreateView resets the flag.
        mIsGPSEnabled = GISGPSHelper.isGPSEnable(mLocationManager);
        if (getView() != null) {
            final RelativeLayout vGPSLayout = (RelativeLayout) getView().findViewById(R.id.rlGPSSignalLost);
            if (vGPSLayout != null) {
                if (!mIsGPSEnabled && !Flags.IS_SIGNAL_LOST_DISMISSED_CLICKED_NCF) {
                    vGPSLayout.setVisibility(View.VISIBLE);
                    Flags.IS_SIGNAL_LOST_DISMISSED_CLICKED_NCF = true;
                } else {
                    vGPSLayout.setVisibility(View.GONE);
                }
            }
        }

        // Stops any running display and replaces the location service with a new instance, so its
        // earlier manual position is dropped. The overlays are passed to it again.
        if (mGISLocationService != null && mGISLocationService.isLocationDisplayStarted()) {
            mGISLocationService.locationDisplayStop();

        }
        mGISLocationService = new GISLocationService(mMapView,this);
        mGISLocationService.mObserver = this;
        mGISLocationService.mNCFPinLayer = mNCFPinLayer;
        mGISLocationService.mRadiusFindMyLocationGraphicsOverlay = mRadiusFindMyLocationGraphicsOverlay;
        // The Find My Location icon shows the person symbol without GPS and the GPS symbol with
        // it.
        if (mFindMyLocation != null && getActivity() != null) {
            if (!mIsGPSEnabled)
                mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_person));
            else
                mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_gps));
        }
    }

    public void didRadiusChanged(NotificationData notificationData) {
        // Applies and commits the radius, clamps the view to the basemap once, then asks the host
        // to open its list with the circle drawn.
        Double message = (Double) notificationData.userInfo.get("MSG");
        mGISLocationService.updateFilterRadius(message);
        mGISLocationService.commit();
        mIsUpdateMapBoundLocked = false;
        updateMapBounds();
        mIsUpdateMapBoundLocked = true;
        HashMap<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("ISDRAWCIRCLE", "true");
        notifyContainer(userInfo, GISMapFragment.NotificationMethod.OpenWOList);
    }
    public void didRadiusChanging(NotificationData notificationData) {
        Double message = (Double) notificationData.userInfo.get("MSG");
        // Live slider moves only update the radius; didRadiusChanged commits the final value.
        mGISLocationService.updateFilterRadius(message);
    }

    public void updateRadiusOnMapFilter(NotificationData notificationData) {
        // Reloads the current configuration before committing the radius again.
        mMapConfig = GISSettingsManager.getCurrentMapConfig();
        mGISLocationService.commit();
    }

    public void refreshNCFList(NotificationData notificationData) {
        // Sends the host list only the items inside the visible circle.
        HashMap<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("NCFMapDataItems", NCFMapData.getVisibleGraphicNCFDataItems());
        NonconformityGISMapActivity wpactivity = (NonconformityGISMapActivity) getActivity();
        wpactivity.executeMethodListFragment(userInfo, NotificationMethod.refreshVisibleGraphicNCFDataItem);
    }

    private void updateMapBounds() {
        // When the visible area is not inside the basemap's full extent, each side whose two
        // corners both fall outside is moved to the basemap's edge. With basemap X from 0 to 1000
        // and a view from -200 to 300, both left corners are outside, so X runs from 0 to 300.
        if (!mIsUpdateMapBoundLocked) {
            Envelope basemapEnvelope = mMapView.getMap().getBasemap().getBaseLayers().get(0).getFullExtent();
            Geometry visibleGeometry = mMapView.getVisibleArea();
            Boolean containsGeometry = GeometryEngine.contains(basemapEnvelope, visibleGeometry);
            if (!containsGeometry) {
                Boolean bottomLeftNotInEnvelope = !GeometryEngine.contains(basemapEnvelope, new com.esri.arcgisruntime.geometry.Point(visibleGeometry.getExtent().getXMin(),
                        visibleGeometry.getExtent().getYMin(), mMapView.getSpatialReference()));
                Boolean topLeftNotInEnvelope = !GeometryEngine.contains(basemapEnvelope, new com.esri.arcgisruntime.geometry.Point(visibleGeometry.getExtent().getXMin(),
                        visibleGeometry.getExtent().getYMax(), mMapView.getSpatialReference()));
                Boolean bottomRightNotInEnvelope = !GeometryEngine.contains(basemapEnvelope, new com.esri.arcgisruntime.geometry.Point(visibleGeometry.getExtent().getXMax(),
                        visibleGeometry.getExtent().getYMin(), mMapView.getSpatialReference()));
                Boolean topRightNotInEnvelope = !GeometryEngine.contains(basemapEnvelope, new com.esri.arcgisruntime.geometry.Point(visibleGeometry.getExtent().getXMax(),
                        visibleGeometry.getExtent().getYMax(), mMapView.getSpatialReference()));

                Double newXMin = visibleGeometry.getExtent().getXMin();
                Double newXMax = visibleGeometry.getExtent().getXMax();
                Double newYMin = visibleGeometry.getExtent().getYMin();
                Double newYMax = visibleGeometry.getExtent().getYMax();

                if (bottomLeftNotInEnvelope && topLeftNotInEnvelope) newXMin = basemapEnvelope.getXMin();
                if (bottomLeftNotInEnvelope && bottomRightNotInEnvelope) newYMin = basemapEnvelope.getYMin();
                if (bottomRightNotInEnvelope && topRightNotInEnvelope) newXMax = basemapEnvelope.getXMax();
                if (topRightNotInEnvelope && topLeftNotInEnvelope) newYMax = basemapEnvelope.getYMax();

                Envelope vNewMapEnvelope = new Envelope(newXMin, newYMin, newXMax, newYMax, mMapView.getSpatialReference());
                Viewpoint vNewMapViewpoint = new Viewpoint(vNewMapEnvelope);
                mMapView.setViewpoint(vNewMapViewpoint);
            }
            // Relocked after each run, so a caller must unlock it again for the next one.
            mIsUpdateMapBoundLocked = true;
        }
    }

    public void applyFilter(NotificationData notificationData) {
        mClearFilter.setVisibility(View.VISIBLE);
        // Replaces only the working set with the filtered items, keeping the full set for Clear
        // Filter, and redraws the pins.
        ArrayList<NCFMapDataItem> currFilterNCFDataItems = (ArrayList<NCFMapDataItem>) notificationData.userInfo.get("NCFMapDataItem");
        NCFMapData.NCFDataItems.clear();
        for (int i = 0; i < currFilterNCFDataItems.size(); i++) {
            NCFMapData.NCFDataItems.add(currFilterNCFDataItems.get(i));
        }
        drawNCFPin();
    }
    public void hideClearFilter(NotificationData notificationData) {
        mClearFilter.setVisibility(View.GONE);
    }
    public void visibleClearFilter(NotificationData notificationData) {
        mClearFilter.setVisibility(View.VISIBLE);
    }

    public void RefreshNCFMap(NotificationData notificationData) {
        // Redraws pins from the current working set.
        drawNCFPin();
    }



    /**
     * Runs on the timer thread every 20 seconds while online. A service table that is still not
     * loaded on one tick is queued; if it is still not loaded on the next tick, its load is
     * cancelled. The base layer is handled the same way; a different base layer now loading drops
     * the one tracked before. UI work goes through runOnUiThread.
     */
    class ConnectionCheckTimerTask extends TimerTask {
        /**
         * Base layer that was found unfinished on the previous tick.
         */
        Layer mBaseLayerNotLoaded;
        /**
         * Service tables found unfinished on an earlier tick; a table here that is still loading
         * on the next tick is cancelled.
         */
        List<ServiceFeatureTable> mLayersNotLoaded = new ArrayList<ServiceFeatureTable>();

        @Override
        public void run() {
            if (mConnectedBaseLayerLoading != null) {
                // A different base layer has started loading, so the one tracked before is
                // forgotten and the new one gets a full tick before it can be cancelled.
                if (mBaseLayerNotLoaded != null && mBaseLayerNotLoaded != mConnectedBaseLayerLoading) {
                    mBaseLayerNotLoaded = null;
                }
                Logger.log("GISMap Load", "Base layer is loading ");
                if (mConnectedBaseLayerLoading.getLoadStatus() != LoadStatus.LOADED) {
                    if (mBaseLayerNotLoaded == mConnectedBaseLayerLoading) {
                        Logger.log("GISMap Load", "Canceling base layer load");
                        if (mConnectedBaseLayerLoading.getLoadStatus() == LoadStatus.LOADING) {
                            mConnectedBaseLayerLoading.cancelLoad();
                        }
                    } else {
                        Logger.log("GISMap Load", "Adding base layer to loading queue");
                        mBaseLayerNotLoaded = mConnectedBaseLayerLoading;
                    }
                } else {
                    Logger.log("GISMap Load", "Base layer loaded and removed from queue");
                    mBaseLayerNotLoaded = null;
                }
            }

            // Safe to iterate while load listeners remove entries, because the list is
            // copy-on-write.
            for (ServiceFeatureTable vTable : mServiceTablesLoading) {
                Logger.log("GISMap Load", "Service table is loading: " + vTable.getTableName());
                if (vTable.getLoadStatus() != LoadStatus.LOADED) {
                    if (mLayersNotLoaded.contains(vTable)) {
                        Logger.log("GISMap Load", "Canceling service table load: " + vTable.getTableName());
                        if (vTable.getLoadStatus() == LoadStatus.LOADING) {
                            vTable.cancelLoad();
                        }
                    } else {
                        Logger.log("GISMap Load", "Adding service table to queue: " + vTable.getTableName());
                        mLayersNotLoaded.add(vTable);
                    }
                } else {
                    Logger.log("GISMap Load", "Service table loaded and removed from queue: " + vTable.getTableName());
                    // A finished table leaves the queue so it is never cancelled.
                    if (mLayersNotLoaded.contains(vTable)) {
                        mLayersNotLoaded.remove(vTable);
                    }
                }
            }
            // Server checks run only when layers are on the map, layer ids are configured and no
            // load is queued. The feature check uses the first operational layer's service URL and
            // casts its table to ServiceFeatureTable.
            if (mMapView != null && mMapView.getMap() != null && mMapView.getMap().getOperationalLayers().size() > 0 &&
                    mMapConfig.layerIDs.size() > 0 && mLayersNotLoaded.size() < 1 && mBaseLayerNotLoaded == null) {
                if (!ReachabilityTest.isServerAvailable(((ServiceFeatureTable) ((FeatureLayer) mMapView.getMap().getOperationalLayers().get(0)).getFeatureTable()).getLayerInfo().getUrl())) {
                    // Each server's flag changes only on a transition, so the lost or established
                    // notice appears once per change, not on every tick.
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
    public void getGISRestToken(String path){
        // Requests a token for the given server path; the reply comes back through
        // didGetGISRestToken.
        if (mGISDataController == null) {
            mGISDataController = new GISDataController();
        }
        mGISDataController.observer = this;
        mGISDataController.getGISRestToken(path);
    }
    public void didGetGISRestToken(NotificationData notificationData) {
        // With a token, a credential is stored for the side being authenticated, in both the
        // current and the saved configuration, and that side is loaded again. Without one, the
        // mode becomes UserLogin and the side is retried, so the next failure opens the login
        // dialog.
        if (notificationData.userInfo.containsKey("arcgistoken")) {
            UserCredential userCredential = UserCredential.createFromToken(
                    (String) notificationData.userInfo.get("arcgistoken"), "EAMMobileAndroid");
            GISSettings settings = GISSettingsManager.getSavedSettings();
            for (GISMapConfiguration mapConfiguration : settings.mapConfigurations) {
                if (GenericUtility.isStringEqual(mMapConfig.id, mapConfiguration.id)) {
                    if (!mIsFeatureServerAuthentication) {
                        mMapConfig.setAGSBasemapServerCredentials(userCredential);
                        mapConfiguration.setAGSBasemapServerCredentials(userCredential);
                        loadConnectedCustomMap();
                    } else {
                        mMapConfig.setAGSFeatureServerCredentials(userCredential);
                        mapConfiguration.setAGSFeatureServerCredentials(userCredential);
                        loadEquipmentFeatureData();
                    }
                }
            }
            GISSettingsManager.saveSettings(settings);

        } else {
            mAuthenticationMode = GISAuthenticationMode.UserLogin;
            if (!mIsFeatureServerAuthentication) {
                loadConnectedCustomMap();
            } else {
                loadEquipmentFeatureData();
            }
        }
    }
    public void loadMapServiceByMode(Boolean pFeatureServerAuthentication) {
        // Records which server is failing. Portal login reloads the portal. Otherwise Local or
        // Invalid moves to Token and fetches a token, Token moves to UserLogin and retries, and
        // any other mode reports the error.
        mIsFeatureServerAuthentication = pFeatureServerAuthentication;
        if (GISHelper.isGISOAuthLogin()) {
            reloadPortal();
        } else {
            if (mAuthenticationMode == GISAuthenticationMode.Local || mAuthenticationMode == GISAuthenticationMode.Invalid) {
                mAuthenticationMode = GISAuthenticationMode.Token;
                Logger.log("GISNonconformityMapFragement", "loadMapServiceByMode - Token");
                if (pFeatureServerAuthentication) {
                    getGISRestToken(mMapConfig.geodatabaseServerPath);
                } else {
                    getGISRestToken(mMapConfig.basemapServerPath);
                }
            } else if (mAuthenticationMode == GISAuthenticationMode.Token) {
                mAuthenticationMode = GISAuthenticationMode.UserLogin;
                Logger.log("GISNonconformityMapFragement", "loadMapServiceByMode - UserLogin");
                if (pFeatureServerAuthentication) {
                    loadEquipmentFeatureData();
                } else {
                    loadConnectedCustomMap();
                }
            } else {
                handleMapServiceError();
            }
        }
    }
    public void reloadPortal() {
        // Reloads portal credentials once. authorizationSucceeded sets the flag and a later
        // successful load clears it, so a second failure before that reports the error instead.
        if (!mIsPortalReloaded) {
            GISAuthorization auth = new GISAuthorization();
            auth.mDelegate = this;
            auth.testCredentials();
        } else {
            handleMapServiceError();
        }
    }
    public void setAuthenticationChallenge(){
        // Portal login keeps the existing handler. Otherwise a new global handler replaces any
        // earlier one each time this is called.
        if (GISHelper.isGISOAuthLogin()) {
            return;
        }
        AuthenticationManager.setAuthenticationChallengeHandler(new AuthenticationChallengeHandler() {
            @Override
            public AuthenticationChallengeResponse handleChallenge(AuthenticationChallenge authenticationChallenge) {
                // User-credential challenges get a credential only while fewer than two attempts
                // have failed. The server's own saved credential is used, or the portal credential
                // when there is none; without either, and for other challenges, the request is
                // cancelled and the load fails.
                if (authenticationChallenge.getType() == AuthenticationChallenge.Type.USER_CREDENTIAL_CHALLENGE) {

                    if (authenticationChallenge.getFailureCount() < 2) {

                        Credential credential = null;
                        if (mIsFeatureServerAuthentication) {
                            if (mMapConfig.getAGSFeatureServerCredential() == null) {
                                credential = GISSettingsManager.getSavedSettings().getAGSPortalCredential();
                            } else {
                                credential = mMapConfig.getAGSFeatureServerCredential();
                            }
                        } else {
                            if (mMapConfig.getAGSBasemapServerCredential() == null) {
                                credential = GISSettingsManager.getSavedSettings().getAGSPortalCredential();
                            } else {
                                credential = mMapConfig.getAGSBasemapServerCredential();
                            }
                        }
                        if (credential != null) {
                            return new AuthenticationChallengeResponse(AuthenticationChallengeResponse.Action.CONTINUE_WITH_CREDENTIAL, credential);
                        }
                    }
                }
                return new AuthenticationChallengeResponse(AuthenticationChallengeResponse.Action.CANCEL, null);
            }
        });
    }
    public void showGISLoginDialogue() {
        // The dialog is given the path of the server being authenticated.
        new GISUserCredentialDialog(mIsFeatureServerAuthentication? mMapConfig.geodatabaseServerPath: mMapConfig.basemapServerPath, this)
                .show(Utility.currentActivity.getFragmentManager(), "");
    }
    @Override
    public void userLoginButtonClicked(HashMap<String, Object> userInfo) {
        // Stores the typed credential for the side being authenticated when both fields are
        // filled, then retries either way. Settings are not saved to disk here.
        mAuthenticationMode = GISAuthenticationMode.UserLoginInitiate;
        if (!GenericUtility.isEmptyString(userInfo.get("gisUser").toString()) &&
                !GenericUtility.isEmptyString(userInfo.get("gisPassword").toString())) {
            UserCredential userCredential = new UserCredential(userInfo.get("gisUser").toString(),
                    userInfo.get("gisPassword").toString());
            GISSettings settings = GISSettingsManager.getSavedSettings();
            for (GISMapConfiguration mapConfiguration : settings.mapConfigurations) {
                if (GenericUtility.isStringEqual(mMapConfig.id, mapConfiguration.id)) {
                    if (mIsFeatureServerAuthentication) {
                        mMapConfig.setAGSFeatureServerCredentials(userCredential);
                        mapConfiguration.setAGSFeatureServerCredentials(userCredential);
                    } else {
                        mMapConfig.setAGSBasemapServerCredentials(userCredential);
                        mapConfiguration.setAGSBasemapServerCredentials(userCredential);
                    }
                }
            }
        }
        if (mIsFeatureServerAuthentication) {
            loadEquipmentFeatureData();
        } else {
            loadConnectedCustomMap();
        }
    }
    @Override
    public void userCancelButtonClicked() {
        // UserLoginCancel is not a mode that loadMapServiceByMode steps from, so a further failure
        // reports an error instead of reopening the dialog.
        Utility.currentActivity.showHideProgress(false);
        mAuthenticationMode = GISAuthenticationMode.UserLoginCancel;
    }
    @Override
    public void authorizationSucceeded() {
        Utility.currentActivity.showHideProgress(false);
        // Marks the portal as reloaded and retries the side that failed.
        mIsPortalReloaded = true;
        if (mIsFeatureServerAuthentication) {
            loadEquipmentFeatureData();
        } else {
            loadConnectedCustomMap();
        }
    }
    @Override
    public void authorizationFailed(Error error) {
        Utility.currentActivity.showHideProgress(false);
        // Failed or invalid authorization hides progress and shows the load error for the side
        // being authenticated.
        handleMapServiceError();
    }
    @Override
    public void authorizationInvalid() {
        Utility.currentActivity.showHideProgress(false);
        handleMapServiceError();
    }
    public void handleMapServiceError() {
        // The message depends on whether the feature server or the basemap was being loaded.
        if (mIsFeatureServerAuthentication) {
            handleMapLoadError("An error occurred while loading Feature data.");
        } else {
            handleMapLoadError("An error occurred while loading the Base Map.  Please check the service path and try again.");
        }
    }



}
