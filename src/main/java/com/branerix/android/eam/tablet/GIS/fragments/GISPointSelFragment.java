/*
 * Lets the user pick a From Point and a To Point on one piece of equipment, shown on an ArcGIS
 * map. A pin is pinned to the centre of the map view, and moving the map moves the selected
 * measure along the equipment's feature. onStart checks authorization and calls initMap, which
 * loads a basemap: online as a tiled layer with a vector-tiled fallback, offline from a vector or
 * tile cache on the device. Feature layers are then added one layer ID at a time. Each layer's
 * equipment rows arrive in didGetGISEquipment, and feature geometry is queried in batches into
 * MapData until handleEquipmentFeatureLoadComplete wires up the controls and locates the
 * equipment. mAuthenticationMode and mIsFeatureServerAuthentication are shared by every loader and
 * decide whether a failed load retries with a token, a login dialog, a portal reload or an error.
 */
package com.branerix.android.eam.tablet.GIS.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.arcgisservices.IdInfo;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.FeatureTable;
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
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.MultipointBuilder;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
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
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NCFGISDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.enumcls.GISAuthenticationMode;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfo;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.model.MapDataItem;
import com.branerix.android.eam.tablet.GIS.model.MapDataItemSet;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorization;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISGPSHelper;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLinearAssetInfoHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLocationService;
import com.branerix.android.eam.tablet.GIS.util.GISService;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

/**
 * Map fragment that receives GPS-provider change callbacks (onComplete), layer-list results from
 * GISService, portal authorization results from GISAuthorization, and button clicks from the
 * credential dialog. Its data-controller callbacks (didGetGISEquipment, didGetGISRestToken) arrive
 * because the fragment is set as the controller's observer.
 */
public class GISPointSelFragment extends GISBaseFragment implements IOnCompleteGpsLocationReceiver, GISServiceDelegate, GISAuthorizationDelegate, GISUserCredentialDialog.OnClickHandler {

    /**
     * Intent action the GpsLocationReceiver is registered for, so the fragment hears when location
     * providers are switched on or off.
     */
    private static final String BROADCAST_ACTION = "android.location.PROVIDERS_CHANGED";
    /**
     * Created only in connected mode, once the feature layers are loaded; onDestroy cancels and
     * purges it together with the task.
     */
    private Timer mTimer;
    private TimerTask mTimertask;

    /**
     * Returns the From Point in the equipment's own unit, rounded to the equipment's configured
     * precision; for example 12.3456 with a precision of 2 gives 12.35.
     */
    public double getFromPointVal() {
        return UtilNum.round(mFromPointVal,GenericUtility.getObjectPrecision(mEquipment, mEquipment_Org),0);
    }

    /**
     * Same rounding as getFromPointVal, applied to the To Point value.
     */
    public double getToPointVal() {
        return UtilNum.round(mToPointVal,GenericUtility.getObjectPrecision(mEquipment, mEquipment_Org),0);
    }

    /**
     * Location updates come from both the GPS and network providers; the listener is removed in
     * onDestroy.
     */
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;

    private MapView mMapView;
    /**
     * Drives the on-map location display; it is null until featureLayersLoaded creates it, and the
     * location listener returns early while it is null.
     */
    private GISLocationService mGISLocationService;
    private BroadcastReceiver mReceiver;
    private GISService mGISService;
    private GISDataController mGISDataController;
    private GISSettings mSavedSettings;

    /**
     * The equipment's feature, set by showEquipmentQueryComplete; most button and key handlers
     * return early while it is still null.
     */
    private Feature mFeature;
    /**
     * From/To values in the equipment's linear reference unit, as shown in the text fields and
     * returned by the getters.
     */
    private double mFromPointVal;
    private double mToPointVal;
    /**
     * From/To measures kept as strings in the feature's map unit; getAgsPoint_Feature turns them
     * into a vertex along the line and highlightFeature uses them for the highlighted segment.
     */
    private String mEquipment_FromPoint;
    private String mEquipment_ToPoint;
    private String mEquipment_Org;
    private String mEquipment;
    /**
     * Fallback location read from the intent; it is used when manual location is enabled or when
     * no device location is known.
     */
    private double mManualLocX;
    private double mManualLocY;

    private EditText mETFromPointVal;
    private EditText mETToPointVal;

    private Button mBtnFromPoint;
    private Button mBtnToPoint;

    /**
     * The centre pin and the two end markers; each is removed from mPointSelLayer before its
     * replacement is added, so at most one of each is on the map.
     */
    private Graphic mCenterPinGraphic;
    private Graphic mMarkerPinGraphic_GREEN;
    private Graphic mMarkerPinGraphic_RED;

    /**
     * Pins and markers go on mPointSelLayer, the highlighted segment on mEquipmentHighlightLayer;
     * initGraphicLayer creates both once.
     */
    private GraphicsOverlay mPointSelLayer;
    private GraphicsOverlay mEquipmentHighlightLayer;
    private GISMapConfiguration mMapConfig;


    /**
     * Opened lazily by the offline loader and then reused for every later layer.
     */
    private Geodatabase mGeodatabase = null;
    /**
     * True until the first polyline refresh copies the intent values into the text fields; while
     * it is true, focus on a text field does not zoom.
     */
    private Boolean mInitialLoad;
    private Boolean mIsFromPointSel ;
    private Boolean mIsToPointSel;
    /**
     * Set when a value comes from typing; the next setValinFromToPointText then skips rewriting
     * the fields once and clears it, so the typed text is not overwritten.
     */
    private Boolean mIsTextChanging;

    private ImageButton mFindMyLocation;
    /**
     * Lets the location listener show the "area not available" alert; the listener re-arms it on
     * an in-scope fix.
     */
    private Boolean mShowScopeAlert = true;
    private Boolean mIsCurrentLocInScope = true;
    /**
     * Defaults to linear when the intent has no EQUIPMENT_ISLINEAR extra.
     */
    private Boolean mEquipIsLinear = true;

    private ImageButton mIBFromPointGPS;
    private ImageButton mIBToPointGPS;
    private Boolean mEquipIsGPSEnabled = false;
    private Boolean mEquipIsManualLocEnabled = false;

    private Boolean mToPointSelected = false;
    /**
     * Limits the length-adjustment notice to once per fragment instance.
     */
    private Boolean showEquipAlertMessage = true;

    /**
     * Whether starting the location display also zooms to the current location; onResume clears it
     * and the find-my-location button sets it.
     */
    private Boolean mMoveMaptoLocation = true;

    /**
     * Last known reachability of each server, so the timer task notifies only when the state
     * flips.
     */
    private Boolean mFeatureServerConnected = true;
    private Boolean mBasemapServerConnected = true;
    /**
     * Queue of layer IDs still to load; the head is the layer being loaded and didGetGISEquipment
     * removes it.
     */
    private List<Integer> mEquipmentLoadLayerIds;
    /**
     * One entry per batch query in flight; IDs can repeat, and all copies of a layer's ID are
     * removed together once that layer has no incomplete batch.
     */
    private List<Integer> mFeaturePopulationLayerIds = new ArrayList<Integer>();
    /**
     * Basemap layer currently loading in connected mode, watched by ConnectionCheckTimerTask so a
     * stalled load can be cancelled.
     */
    private Layer mConnectedBaseLayerLoading;
    /**
     * A copy-on-write list because the timer thread iterates it while load listeners add and
     * remove tables.
     */
    private List<ServiceFeatureTable> mServiceTablesLoading = new CopyOnWriteArrayList<ServiceFeatureTable>();

    /**
     * Stage of the authentication retry: Local or Invalid lead to a token request, Token leads to
     * a user login, and the UserLogin stages lead to the login dialog or an error.
     */
    private GISAuthenticationMode mAuthenticationMode = GISAuthenticationMode.Local;
    /**
     * Tells the shared auth code whether the feature server (true) or the basemap server (false)
     * is being authenticated.
     */
    private Boolean mIsFeatureServerAuthentication = false;
    /**
     * Set after a portal reload succeeds, so a second failure under OAuth reports an error instead
     * of reloading again.
     */
    public Boolean mIsPortalReloaded = false;

    /**
     * Configured map extent; it bounds the scope check and, offline, the panning limit. It is
     * cleared once a paused viewpoint is restored.
     */
    private Envelope mInitialViewPoint;
    /**
     * Last viewpoint whose centre lay inside the initial extent; offline panning snaps back to it.
     */
    private Viewpoint mLastValidViewPoint;
    /**
     * Viewpoint saved in onPause; when it is set, onStart skips initMap and the first viewpoint
     * change restores it.
     */
    private Viewpoint mPausedViewpoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // MapData is cleared here on every new view, so the hasData check in onStart only skips
        // loading when the fragment restarts without recreating its view.
        super.onCreateView(inflater, container, savedInstanceState);
        MapData.clearData();
        View rootView = inflater.inflate(R.layout.fragment_gis_mapselpoint,
                container, false);
        mMapConfig = GISSettingsManager.getCurrentMapConfig();
        mMapView = (MapView) rootView.findViewById(R.id.mapView);
        mContainerActivity = (EAMBaseActivity) getActivity();
        mInitialLoad = true;
        // Intent values are read before location updates start, because the manual-location fields
        // they fill are used by later location handling.
        getIntentVals();
        setLocationManager();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each start resets the selection to the From Point.
        mIsFromPointSel = true;
        mIsToPointSel = mIsTextChanging = false;
        GISAuthorization auth = new GISAuthorization();
        boolean isAuthorized = auth.authorized();
        // Without ArcGIS authorization, an alert is shown, the map is hidden and nothing is
        // loaded.
        if(!isAuthorized) {
            DialogUtility.showAlertDialog(getView(), GenericUtility.getString("This feature requires ArcGIS Authorization. Please update your ArcGIS Credentials on the GIS Settings menu and try again."), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
            mMapView.setVisibility(View.GONE);
            return;
        }

        // Evaluated before any loading, so a restart that already has MapData keeps its map and
        // layers.
        boolean loadMap = !MapData.hasData();
        mGISDataController = new GISDataController();
        mGISDataController.observer = this;
        mGISDataController.setContext(getActivity());
        // Re-registered on each start; setBroadCastReceiver unregisters an earlier receiver first,
        // so only one is registered at a time.
        setBroadCastReceiver();

        if(GISHelper.isGISOAuthLogin()) {
            GISHelper.loadGISOAuthConfig();
        }

        if(loadMap) {
            // The map loads only with a configured map ID and no paused viewpoint; the progress
            // indicator stays up until a loader or error handler hides it.
            if (mMapConfig != null && !GenericUtility.isEmptyString(mMapConfig.id) && mPausedViewpoint == null) {
                mContainerActivity.showHideProgress(true);
                initMap();
            }
        }
    }
    @Override
    public void onResume() {

        super.onResume();
        // A resume does not move the map to the device location; only the find-my-location button
        // turns that back on.
        mMoveMaptoLocation = false;
        if(mMapView != null) {
            mMapView.resume();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        //
        // When we are paused, we save the vewpoint so we don't reload map when paused
        //
        if(mMapView != null) {
            if(mMapView.getMap() != null) {
                // Saved as a bounding geometry so the same area is shown when the viewpoint
                // listener restores it.
                mPausedViewpoint = mMapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY);
            }
            mMapView.pause();
        }
    }

    /**
     * Reads the equipment code, organisation, stored From/To points and display flags from the
     * host activity's intent into fields.
     */
    private void getIntentVals() {
        mEquipment = getActivity().getIntent().getStringExtra("EQUIPMENT");
        mEquipment_Org = getActivity().getIntent().getStringExtra("EQUIPMENT_ORG");
        mEquipment_FromPoint = getActivity().getIntent().getStringExtra("EQUIPMENT_FROMPOINT");
        mEquipment_ToPoint   = getActivity().getIntent().getStringExtra("EQUIPMENT_TOPOINT");

        // An EQUIPMENT_ISLINEAR of "+" or "TRUE" (case ignored) marks the equipment linear; a
        // blank or any other value marks it non-linear; a missing extra keeps it linear.
        if(getActivity().getIntent().hasExtra("EQUIPMENT_ISLINEAR") == true) {
            String lIsLinear = getActivity().getIntent().getStringExtra("EQUIPMENT_ISLINEAR");
            if(GenericUtility.isStringBlank(lIsLinear) == false) {
                if(lIsLinear.toLowerCase(Locale.US).equals("+") || lIsLinear.toLowerCase(Locale.US).equals("true")) {
                    mEquipIsLinear = true;
                } else {
                    mEquipIsLinear = false;
                }
            } else {
                mEquipIsLinear = false;
            }
        } else {
            mEquipIsLinear = true;
        }

        if(getActivity().getIntent().hasExtra("EQUIPMENT_ISGPSENABLED") == true) {
            Boolean lIsGpsEnabled = getActivity().getIntent().getBooleanExtra("EQUIPMENT_ISGPSENABLED", false);
            if((lIsGpsEnabled == true)) {
                mEquipIsGPSEnabled = true;
            } else {
                mEquipIsGPSEnabled = false;
            }
        }
        // The manual X/Y extras are read only when the manual-location flag extra is present, even
        // if that flag is false.
        if(getActivity().getIntent().hasExtra("EQUIPMENT_ISMANUALLOCENABLED") == true) {
            Boolean lIsManulalLocEnabled = getActivity().getIntent().getBooleanExtra("EQUIPMENT_ISMANUALLOCENABLED", false);
            if ((lIsManulalLocEnabled == true)) {
                mEquipIsManualLocEnabled = true;
            } else {
                mEquipIsManualLocEnabled = false;
            }

            if(getActivity().getIntent().hasExtra("EQUIPMENT_MANUALLOCX") == true) {
                mManualLocX =  getActivity().getIntent().getDoubleExtra("EQUIPMENT_MANUALLOCX", 0);
            }
            if(getActivity().getIntent().hasExtra("EQUIPMENT_MANUALLOCY") == true) {
                mManualLocY =  getActivity().getIntent().getDoubleExtra("EQUIPMENT_MANUALLOCY", 0);
            }
        }

        // When true, the To Point is selected instead of the From Point once the equipment feature
        // is found.
        if(getActivity().getIntent().hasExtra("SELECT_TOPOINT") == true) {
            mToPointSelected =  (Boolean) getActivity().getIntent().getBooleanExtra("SELECT_TOPOINT", false);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the receiver, location updates and connection timer, which would otherwise keep
        // calling back into a destroyed fragment.
        super.onDestroy();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        if(mLocationListener!=null){
            mLocationManager.removeUpdates(mLocationListener);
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

    /**
     * Registers a GpsLocationReceiver for provider changes, with this fragment as its completion
     * listener, so onComplete runs after GPS is toggled.
     */
    private void setBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION);
        if (this.mReceiver != null) {
            getActivity().unregisterReceiver(this.mReceiver);
        }
        this.mReceiver = new GpsLocationReceiver();
        ((GpsLocationReceiver) this.mReceiver).mCompleteListener = this;
        getActivity().registerReceiver(this.mReceiver, intentFilter);
    }

    /**
     * Gets the system LocationManager and requests updates from both GPS and network with a
     * minimum time and distance of 0, so every fix reaches the listener.
     */
    private void setLocationManager(){
        mLocationManager = (LocationManager)
                getActivity().getSystemService(Context.LOCATION_SERVICE);
        this.mLocationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // Fixes that arrive before featureLayersLoaded has created the location service
                // are ignored.
                if (GISPointSelFragment.this.mGISLocationService == null) {
                    return;
                }
                com.esri.arcgisruntime.geometry.Point lastKnowLocation = GISGPSHelper.getPointInMapSpatialRef(location, GISPointSelFragment.this.mMapView);

                // Check whether the location lies within the initial map extent
                if (GISPointSelFragment.this.mInitialViewPoint != null) {
                    // The configured extent is projected into the map's spatial reference so the
                    // containment test compares like with like.
                    Geometry projectedEnvelope = GeometryEngine.project(mInitialViewPoint, GISPointSelFragment.this.mMapView.getSpatialReference());
                    GISPointSelFragment.this.mIsCurrentLocInScope = GeometryEngine.contains(projectedEnvelope, lastKnowLocation);
                }

                // Cache whether the location is on
                Boolean locationOn = false;
                if (GISPointSelFragment.this.mGISLocationService != null) {
                    locationOn = GISPointSelFragment.this.mGISLocationService.isLocationDisplayStarted();
                }

                // The fix becomes the location service's manual location, replacing any earlier
                // manual point.
                if ((GISPointSelFragment.this.mGISLocationService != null) && (lastKnowLocation != null)) {
                    GISPointSelFragment.this.mGISLocationService.setManualLoc(lastKnowLocation);
                }

                // If the location display is on, restart it with the new location
                if (locationOn && (GISPointSelFragment.this.getActivity() != null)) {
                    GISPointSelFragment.this.setGPSParameters();

                    GISPointSelFragment.this.mGISLocationService.locationDisplayStartAsync();

                    GISPointSelFragment.this.mFindMyLocation.setBackground(ContextCompat.getDrawable(GISPointSelFragment.this.getActivity(), R.drawable.icn_gps_blue));
                    // An in-scope fix re-arms the flag, and the same fix then consumes it without
                    // an alert; the alert here therefore appears only on an out-of-scope fix that
                    // comes while the flag is still armed.
                    if(GISPointSelFragment.this.mIsCurrentLocInScope) {
                        GISPointSelFragment.this.mShowScopeAlert = true;
                    }
                    if(GISPointSelFragment.this.mShowScopeAlert) {
                        GISPointSelFragment.this.isCurLocInScope();
                        GISPointSelFragment.this.mShowScopeAlert = false;
                    }
                }
            }

            public void onProviderDisabled(String provider) { }
            public void onProviderEnabled(String provider) {}
            public void onStatusChanged(String provider, int status, Bundle extras) {}
        };
        // The same listener receives both providers, so fixes from GPS and from the network are
        // mixed.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
    }

    /**
     * Shows a notification when the last scope test found the location outside the configured
     * extent; the check does not compute scope itself.
     */
    private void isCurLocInScope() {
        if(!mIsCurrentLocInScope) {
            showAlertNotification(GenericUtility.getString("Area not available in current map extent"));
        }
    }

    /**
     * Picks the basemap source: the SDK basemap for openStreet types, a server map when online and
     * the EAM server answers, otherwise a local cache. Every path that succeeds ends in
     * loadEquipmentFeatureData.
     */
    private void initMap() {
        GISBasemapInfo basemapInfo = mMapConfig.getBasemapInfo();
        // openStreet basemaps come as a ready SDK Basemap; the map is built once it finishes
        // loading.
        if ((basemapInfo != null) && (basemapInfo.basemapType != null) && (basemapInfo.basemapType == GISBasemapInfo.BasemapTypes.openStreet)) {
            final Basemap vAGSSDKBasemap = basemapInfo.getAGSSDKBasemapIfExists();
            if (vAGSSDKBasemap != null) {
                vAGSSDKBasemap.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        ArcGISMap map = new ArcGISMap(vAGSSDKBasemap);
                        GISPointSelFragment.this.mMapView.setMap(map);
                        loadEquipmentFeatureData();
                    }
                });
                vAGSSDKBasemap.loadAsync();
            } else {
                handleMapLoadError("An error occurred while loading the ArcGIS Online Basemap!");
            }
        }
        else {
            // Online maps need the EAM server to be reachable before the basemap is requested.
            if (!mMapConfig.isOffline) {
                if (ReachabilityTest.isEAMServerAvailable()) {
                    loadConnectedCustomMap();
                } else {

                    // The alert is posted to the UI thread through the current activity, so this
                    // branch works even when it is not reached on the UI thread.
                    Utility.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GISPointSelFragment.this.mContainerActivity.showHideProgress(false);
                            String lMessage = GenericUtility.getString("Basemap server connection lost!");
                            DialogUtility.showAlertDialog(GISPointSelFragment.this.getView(), lMessage, GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                        }
                    });
                }
            }
            else
                loadDisconnectedCustomMap();
        }
    }

    /**
     * Offline basemap loader: it tries a vector tile cache first and falls back to a raster tile
     * cache when the vector cache does not load.
     */
    private void loadDisconnectedCustomMap() {
        final GISBasemapInfo vBasemapInfo = mMapConfig.getBasemapInfo();
        String basemapServerPath = mMapConfig.basemapServerPath;
        // A local basemap path takes precedence over the configured server path; an empty result
        // logs and stops with progress hidden.
        if (vBasemapInfo != null && !GenericUtility.isEmptyString(vBasemapInfo.localPath)) {
            basemapServerPath = vBasemapInfo.localPath;
        }

        if (!GenericUtility.isEmptyString(basemapServerPath)) {
            try {
                // The vector tile cache is opened from the basemap's local path.
                final VectorTileCache vVectorTileCache = new VectorTileCache(vBasemapInfo.localPath);
                vVectorTileCache.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {

                        if (vVectorTileCache.getLoadStatus() == LoadStatus.LOADED) {
                            try {
                                ArcGISVectorTiledLayer vVectorLayer = new ArcGISVectorTiledLayer(vVectorTileCache);
                                // Halving the max scale lets the user zoom in one step further;
                                // for example a max scale of 1000 becomes 500.
                                vVectorLayer.setMaxScale(vVectorLayer.getMaxScale() / 2);
                                final Basemap vB = new Basemap(vVectorLayer);

                                vB.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (vB.getLoadError() == null) {
                                            ArcGISMap map = new ArcGISMap(vB);
                                            mMapView.setMap(map);
                                            loadEquipmentFeatureData();
                                        } else {
                                            handleMapLoadError("An error occurred while loading the Base Map.");
                                        }
                                    }
                                });
                                vB.loadAsync();

                            } catch (Exception e) {
                                GISPointSelFragment.this.mContainerActivity.showHideProgress(false);
                                Logger.printStackTrace(e);
                            }
                        } else {
                            // A cache that fails to load as vector tiles is retried as a raster
                            // tile package at the same local path.
                            loadBasemapAsTileLayer(vBasemapInfo);
                        }
                    }
                });
                vVectorTileCache.loadAsync();

            } catch (Exception e) {
                GISPointSelFragment.this.mContainerActivity.showHideProgress(false);
                Logger.printStackTrace(e);
            }
        } else {
            this.mContainerActivity.showHideProgress(false);
            Logger.log("GISMap", "Map String is Empty");
        }
    }

    /**
     * Connected basemap loader: it tries the path as a tiled map service, then on some failures as
     * a vector tile service. Failures that look like authentication errors move through the
     * mAuthenticationMode stages and call back into this method.
     */
    private void loadConnectedCustomMap() {
        // The challenge handler is installed before the request so the stored basemap credential
        // can answer the first challenge.
        setAuthenticationChallenge();
        if (!GenericUtility.isEmptyString(mMapConfig.basemapServerPath)) {
            try {
                final ArcGISTiledLayer vTiledLayer = new ArcGISTiledLayer(mMapConfig.basemapServerPath);
                // Marks this as a basemap attempt, so a token or login result reloads the basemap
                // and not the feature layers.
                mIsFeatureServerAuthentication = false;
                Logger.log("GISMap Load", "Loading tiled layer for connected mode");
                vTiledLayer.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the tracker as soon as loading ends stops the timer task from
                        // cancelling a layer that has already finished.
                        mConnectedBaseLayerLoading = null;
                        Logger.log("GISMap Load", "Load tiled layer complete for connected mode");
                        if (vTiledLayer.getLoadStatus() == LoadStatus.FAILED_TO_LOAD) {
                            ArcGISRuntimeException vError = vTiledLayer.getLoadError();
                            // Error code 17 while in Local or Invalid mode, or code 5 or 22
                            // outside UserLogin mode, starts the next authentication stage; in a
                            // UserLogin stage the login dialog is shown instead.
                            if ((vError.getErrorCode() == 17) && ((mAuthenticationMode == GISAuthenticationMode.Invalid) || (mAuthenticationMode == GISAuthenticationMode.Local))) {
                                loadMapServiceByMode(false);
                            } else if ((mAuthenticationMode != GISAuthenticationMode.UserLogin) && ((vError.getErrorCode() == 5) || (vError.getErrorCode() == 22))) {
                                loadMapServiceByMode(false);
                            } else if (mAuthenticationMode == GISAuthenticationMode.UserLogin || mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate) {
                                showGISLoginDialogue();
                            } else {
                                // Other failures try the same path as a vector tile service before
                                // reporting an error.
                                final ArcGISVectorTiledLayer vVectorLayer = new ArcGISVectorTiledLayer(mMapConfig.basemapServerPath);
                                Logger.log("GISMap Load", "Loading vector layer for connected mode");
                                vVectorLayer.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        mConnectedBaseLayerLoading = null;
                                        Logger.log("GISMap Load", "Load vector layer complete for connected mode");
                                        if (vVectorLayer.getLoadStatus() == LoadStatus.LOADED) {
                                            // A credential that the layer ended up using is copied
                                            // into the saved settings of the matching map
                                            // configuration, so later sessions reuse it.
                                            if (vVectorLayer.getCredential() != null) {
                                                GISSettings vSettings = GISSettingsManager.getSavedSettings();
                                                for (GISMapConfiguration config : vSettings.mapConfigurations) {
                                                    if (GenericUtility.isStringEqual(mMapConfig.id, config.id)) {
                                                        mMapConfig.setAGSBasemapServerCredentials(vVectorLayer.getCredential());
                                                        config.setAGSBasemapServerCredentials(vVectorLayer.getCredential());
                                                    }
                                                }
                                                GISSettingsManager.saveSettings(vSettings);
                                            }
                                            mIsPortalReloaded = false;
                                            final Basemap basemap = new Basemap(vVectorLayer);

                                            basemap.addDoneLoadingListener(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (basemap.getLoadError() == null) {
                                                        // A successful basemap resets the mode to Local, so
                                                        // a later feature-server challenge starts again from
                                                        // the token stage.
                                                        mAuthenticationMode = GISAuthenticationMode.Local;
                                                        setAuthenticationChallenge();
                                                        ArcGISMap map = new ArcGISMap(basemap);
                                                        mMapView.setMap(map);
                                                        loadEquipmentFeatureData();
                                                    } else {
                                                        handleMapLoadError("An error occurred while loading the Base Map.  Please check the service path and try again.");
                                                    }
                                                }
                                            });
                                            basemap.loadAsync();
                                        } else {

                                            ArcGISRuntimeException vError = vVectorLayer.getLoadError();
                                            if ((vError.getErrorCode() == 17) && ((mAuthenticationMode == GISAuthenticationMode.Invalid) || (mAuthenticationMode == GISAuthenticationMode.Local))) {
                                                loadMapServiceByMode(false);
                                            } else if ((mAuthenticationMode != GISAuthenticationMode.UserLogin) && ((vError.getErrorCode() == 5) || (vError.getErrorCode() == 22))) {
                                                loadMapServiceByMode(false);
                                            } else if (mAuthenticationMode == GISAuthenticationMode.UserLogin || mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate) {
                                                showGISLoginDialogue();
                                            } else {
                                                handleMapLoadError("An error occurred while loading the Base Map.  Please check the service path and try again.");
                                            }
                                        }
                                    }
                                });
                                // Tracked before loadAsync so that a load which never finishes is
                                // still seen by the timer task.
                                mConnectedBaseLayerLoading = vVectorLayer;
                                vVectorLayer.loadAsync();
                            }
                        } else if (vTiledLayer.getLoadStatus() == LoadStatus.LOADED) {

                            if (vTiledLayer.getCredential() != null) {
                                GISSettings vSettings = GISSettingsManager.getSavedSettings();
                                for (GISMapConfiguration config : vSettings.mapConfigurations) {
                                    if (GenericUtility.isStringEqual(mMapConfig.id, config.id)) {
                                        mMapConfig.setAGSBasemapServerCredentials(vTiledLayer.getCredential());
                                        config.setAGSBasemapServerCredentials(vTiledLayer.getCredential());
                                    }
                                }
                                GISSettingsManager.saveSettings(vSettings);
                            }
                            mIsPortalReloaded = false;
                            final Basemap vB = new Basemap(vTiledLayer);

                            vB.addDoneLoadingListener(new Runnable() {
                                @Override
                                public void run() {
                                    if (vB.getLoadError() == null) {
                                        mAuthenticationMode = GISAuthenticationMode.Local;
                                        setAuthenticationChallenge();
                                        ArcGISMap map = new ArcGISMap(vB);
                                        mMapView.setMap(map);
                                        loadEquipmentFeatureData();
                                    } else {
                                        handleMapLoadError("An error occurred while loading the Base Map.  Please check the service path and try again.");
                                    }
                                }
                            });
                            vB.loadAsync();
                        }
                    }
                });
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

    /**
     * Fallback loader for a local raster tile cache; it builds the basemap only when the map view
     * has no map yet, so it cannot replace a map already set.
     */
    private void loadBasemapAsTileLayer(final GISBasemapInfo pBasemapInfo) {
        try {
            final TileCache vTileCache = new TileCache(pBasemapInfo.localPath);

            vTileCache.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {

                    if(vTileCache.getLoadStatus() == LoadStatus.LOADED) {
                        try {
                            if (mMapView.getMap() == null) {
                                ArcGISTiledLayer vTiledLayer = new ArcGISTiledLayer(vTileCache);
                                vTiledLayer.setMaxScale(vTiledLayer.getMaxScale() / 2);
                                final Basemap vB = new Basemap(vTiledLayer);
                                
                                vB.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (vB.getLoadError() == null) {
                                            ArcGISMap map = new ArcGISMap(vB);
                                            mMapView.setMap(map);
                                            loadEquipmentFeatureData();
                                        } else {
                                            handleMapLoadError("An error occurred while loading the Base Map from local device. Please sync and try again.");
                                        }
                                    }
                                });
                                vB.loadAsync();

                            }
                        } catch (Exception ex) {
                            com.branerix.android.eam.common.utils.Logger.printStackTrace(ex);
                        }
                    } else {
                        // A cache that fails to load hides the map view before the error is
                        // reported.
                        GISPointSelFragment.this.mMapView.setVisibility(View.GONE);
                        handleMapLoadError("An error occurred while loading the Base Map from local device. Please sync and try again.");
                    }
                }
            });

            vTileCache.loadAsync();
        } catch (Exception e) {
            GISPointSelFragment.this.mContainerActivity.showHideProgress(false);
            Logger.printStackTrace(e);
        }
    }

    /**
     * Swaps the progress message, then loads the feature layers from the service or from the local
     * geodatabase depending on the map's offline flag.
     */
    private void loadEquipmentFeatureData() {
        this.mContainerActivity.showHideProgress(false);
        this.mContainerActivity.showHideProgress(true, "Loading feature data...");
        if(!mMapConfig.isOffline) {
            // Known layer IDs are used directly, but not during a user-login stage; otherwise the
            // layer list is fetched again and serviceGetLayerSucceeded continues with the IDs it
            // finds.
            if((mMapConfig.layerIDs != null) && (mMapConfig.layerIDs.size() >= 1) && (mAuthenticationMode != GISAuthenticationMode.UserLogin) && (mAuthenticationMode != GISAuthenticationMode.UserLoginInitiate)) {
                loadEquipmentFeatureDataForServiceLayers(mMapConfig.layerIDs);
            }
            else {
                //
                // Layer IDs are unknown or a user login is in progress, so the layer list is fetched from the service
                //
                mGISService = new GISService(mMapConfig);
                mGISService.mDelegate = this;
                mGISService.getLayers();
            }
        }
        else {
            loadEquipmentFeatureDataForGDBLayers(mMapConfig.layerIDs);
        }
    }

    /**
     * Loads only the head layer of the list; the rest are loaded one at a time as
     * didGetGISEquipment removes the head and calls back here.
     */
    private void loadEquipmentFeatureDataForServiceLayers(List<Integer> pLayersIDs) {
        setAuthenticationChallenge();
        // Copied so removals from the queue leave the map configuration's layer ID list unchanged.
        mEquipmentLoadLayerIds = new ArrayList<Integer>(pLayersIDs);
        if((mEquipmentLoadLayerIds.size() > 0) && (!GenericUtility.isEmptyString(mMapConfig.geodatabaseServerPath))) {
            final Integer vLayerID = mEquipmentLoadLayerIds.get(0);
            // The table URL is the geodatabase server path, a slash and the layer ID, for example
            // path/3 for layer 3.
            final ServiceFeatureTable vServiceFeatureTable = new ServiceFeatureTable(String.format("%s/%s", mMapConfig.geodatabaseServerPath, vLayerID));
            // Marks this as a feature-server attempt, so token and login results reload the
            // feature layers and not the basemap.
            mIsFeatureServerAuthentication = true;

            vServiceFeatureTable.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {
                    // The table leaves the watch list once loading ends, whether it succeeded or
                    // failed.
                    if(mServiceTablesLoading.contains(vServiceFeatureTable)) {
                        mServiceTablesLoading.remove(vServiceFeatureTable);
                    }
                    if(vServiceFeatureTable.getLoadError() == null)
                    {
                        // With a buffer factor of 2 and ON_INTERACTION_CACHE, features are fetched
                        // for an area larger than the view as the user moves the map, and kept in
                        // a local cache.
                        vServiceFeatureTable.setBufferFactor(2);
                        vServiceFeatureTable.setFeatureRequestMode(ServiceFeatureTable.FeatureRequestMode.ON_INTERACTION_CACHE);


                        if(vServiceFeatureTable.getCredential() != null) {
                            GISSettings vSettings = GISSettingsManager.getSavedSettings();
                            for(GISMapConfiguration config : vSettings.mapConfigurations) {
                                if(GenericUtility.isStringEqual(mMapConfig.id, config.id)) {
                                    mMapConfig.setAGSFeatureServerCredentials(vServiceFeatureTable.getCredential());
                                    config.setAGSFeatureServerCredentials(vServiceFeatureTable.getCredential());
                                }
                            }
                            GISSettingsManager.saveSettings(vSettings);
                        }
                        mIsPortalReloaded = false;

                        final FeatureLayer vFeatureLayer = new FeatureLayer(vServiceFeatureTable);
                        vFeatureLayer.addDoneLoadingListener(new Runnable() {
                            @Override
                            public void run() {
                                if(vFeatureLayer.getLoadError() == null) {
                                    // After a successful feature layer the mode becomes Invalid,
                                    // which the error branches treat like Local, so a later
                                    // failure starts again at the token stage.
                                    mAuthenticationMode = GISAuthenticationMode.Invalid;
                                    setAuthenticationChallenge();
                                    // Inserting at index 0 puts the newest layer at the bottom of
                                    // the drawing order; the timer task reads its server URL from
                                    // index 0.
                                    mMapView.getMap().getOperationalLayers().add(0, vFeatureLayer);

                                    vFeatureLayer.setVisible(true);
                                    vFeatureLayer.setRenderingMode(FeatureLayer.RenderingMode.STATIC);
                                    vFeatureLayer.setSelectionColor(Color.CYAN);
                                    vFeatureLayer.setSelectionWidth(5.0);

                                    // The equipment request for this layer is sent now; its reply
                                    // comes back through didGetGISEquipment, which continues with
                                    // the next layer.
                                    populateEquipmentFeatureDataForServiceTable(vLayerID);
                                } else {
                                    Logger.log("GISMap Load", String.format("Error loading table for layer %d", vLayerID));
                                    handleMapLoadError("An error occurred while loading Feature data.");
                                }
                            }
                        });
                        vFeatureLayer.loadAsync();

                    } else {

                        // Same error-code routing as the basemap loader, but with the
                        // feature-server flag set, so the retry reloads feature data.
                        ArcGISRuntimeException vError = vServiceFeatureTable.getLoadError();
                        if ((vError.getErrorCode() == 17) && ((mAuthenticationMode == GISAuthenticationMode.Invalid) || (mAuthenticationMode == GISAuthenticationMode.Local))) {
                            loadMapServiceByMode(true);
                        } else if ((mAuthenticationMode != GISAuthenticationMode.UserLogin) && ((vError.getErrorCode() == 5) || (vError.getErrorCode() == 22))) {
                            loadMapServiceByMode(true);
                        } else if (mAuthenticationMode == GISAuthenticationMode.UserLogin || mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate) {
                            showGISLoginDialogue();
                        } else {

                            Logger.log("GISMap Load", String.format("Error loading table for layer %d", vLayerID));
                            handleMapLoadError("An error occurred while loading Feature data.");
                        }
                    }
                }
            });
            // Registered before loadAsync so the timer task can cancel a table whose load stalls.
            mServiceTablesLoading.add(vServiceFeatureTable);
            vServiceFeatureTable.loadAsync();

        } else if(mFeaturePopulationLayerIds.size() < 1) {
            handleEquipmentFeatureLoadComplete();
        }
    }

    /**
     * Final step of loading: zooms to the configured extent, then wires up overlays, location and
     * controls, and searches for the equipment's feature. The extent is also kept as
     * mInitialViewPoint for the scope checks.
     */
    private void handleEquipmentFeatureLoadComplete() {
        mInitialViewPoint = mMapConfig.getExtentEnvelope(mMapView.getSpatialReference().getWkid());
        final ListenableFuture future = mMapView.setViewpointGeometryAsync(mInitialViewPoint);
        future.addDoneListener(new Runnable() {
            @Override
            public void run() {
                GISPointSelFragment.this.mContainerActivity.showHideProgress(false);
                initGraphicLayer();
                featureLayersLoaded();
                showEquipment();
            }
        });
    }

    /**
     * Asks the data controller for the equipment on this layer; point layers are limited to the
     * table's extent. A point table without a spatial reference is dropped from the queue and the
     * next layer is started at once.
     */
    private void populateEquipmentFeatureDataForServiceTable(Integer pLayerID) {
        Logger.log("GISMap Load", String.format("Loading equipment for layer %d", pLayerID));

        FeatureLayer vLayer = getMapLayer(pLayerID);
        final ServiceFeatureTable vFeatureTable = (ServiceFeatureTable)vLayer.getFeatureTable();
        // The extent corners are passed to the controller as strings in the order xmin, ymin,
        // xmax, ymax.
        if(vFeatureTable.getGeometryType() == GeometryType.POINT) {
            if (vFeatureTable.getSpatialReference() != null) {
                Envelope vEnvelope = vFeatureTable.getExtent();
                Double lX1 = vEnvelope.getXMin();
                Double lY1 = vEnvelope.getYMin();
                Double lX2 = vEnvelope.getXMax();
                Double lY2 = vEnvelope.getYMax();
                this.mGISDataController.getGISEquipment(lX1.toString(), lY1.toString(), lX2.toString(), lY2.toString(), new String[]{vFeatureTable.getLayerInfo().getServiceLayerName()});
            } else {
                mEquipmentLoadLayerIds.remove(0);
                loadEquipmentFeatureDataForServiceLayers(mEquipmentLoadLayerIds);
            }
        } else {
            this.mGISDataController.getGISEquipment(new String[]{vFeatureTable.getLayerInfo().getServiceLayerName()});
        }
    }

    /**
     * Returns the first operational layer whose service layer ID equals the given ID, or null;
     * every operational layer is cast to FeatureLayer.
     */
    private FeatureLayer getMapLayer(Integer pLayerID) {

        FeatureLayer lLayer = null;
        for (Layer layer : mMapView.getMap().getOperationalLayers()) {
            lLayer = ((FeatureLayer) layer);
            FeatureTable vTable = lLayer.getFeatureTable();
            if(vTable instanceof ServiceFeatureTable) {
                if (pLayerID ==  ((ServiceFeatureTable) lLayer.getFeatureTable()).getLayerInfo().getServiceLayerId())
                    return lLayer;
            }
            else if(vTable instanceof GeodatabaseFeatureTable) {
                if (pLayerID ==  ((GeodatabaseFeatureTable) lLayer.getFeatureTable()).getLayerInfo().getServiceLayerId())
                    return lLayer;
            }
        }
        return null;
    }

    /**
     * Same lookup as getMapLayer, matched on the service layer name instead.
     */
    private FeatureLayer getMapLayerByLayerName(String pLayerName) {

        FeatureLayer lLayer = null;
        for (Layer layer : mMapView.getMap().getOperationalLayers()) {
            lLayer = ((FeatureLayer) layer);
            FeatureTable vTable = lLayer.getFeatureTable();
            if(vTable instanceof ServiceFeatureTable) {
                if (GenericUtility.isStringEqual(pLayerName,((ServiceFeatureTable) lLayer.getFeatureTable()).getLayerInfo().getServiceLayerName()))
                    return lLayer;
            }
            else if(vTable instanceof GeodatabaseFeatureTable) {
                if (GenericUtility.isStringEqual(pLayerName,((GeodatabaseFeatureTable) lLayer.getFeatureTable()).getLayerInfo().getServiceLayerName()))
                    return lLayer;
            }
        }
        return null;
    }

    /**
     * Offline counterpart of the service loader: the head layer is read from the local
     * geodatabase, which is opened once and then reused.
     */
    private void loadEquipmentFeatureDataForGDBLayers(List<Integer> pLayersIDs) {
        mEquipmentLoadLayerIds = pLayersIDs;
        if((mEquipmentLoadLayerIds.size() > 0) && (!GenericUtility.isEmptyString(mMapConfig.geodatabaseServerPath))) {
            final Integer vLayerID = mEquipmentLoadLayerIds.get(0);
            Logger.log("GISMap Load", String.format("Loading Equipment and feature data for layer %s", vLayerID));
            // The first layer waits for the geodatabase to load; later layers use the loaded
            // instance directly.
            if(mGeodatabase == null) {
                mGeodatabase = new Geodatabase(mMapConfig.geodatabaseDestinationPath);
                mGeodatabase.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        if(mGeodatabase.getLoadError() == null)
                            gdbLoadedForEquipmentFeatureDataLayer(vLayerID);
                        else
                            handleMapLoadError("An error occurred while loading Feature data.");

                    }
                });
                mGeodatabase.loadAsync();
            }
            else {
                gdbLoadedForEquipmentFeatureDataLayer(vLayerID);
            }
        } else {
            // With no layers left, the geodatabase object is still created if a path exists, and
            // loading finishes only when no batch query is running.
            if(mGeodatabase == null && !GenericUtility.isEmptyString(mMapConfig.geodatabaseDestinationPath)) {
                mGeodatabase = new Geodatabase(mMapConfig.geodatabaseDestinationPath);
            }
            if(mFeaturePopulationLayerIds.size() < 1) {
                handleEquipmentFeatureLoadComplete();
            }
        }
    }

    /**
     * Loads the geodatabase table for this layer ID, adds it as the bottom feature layer and
     * requests its equipment. A missing table, a failed load or a table without a spatial
     * reference reports a feature-data error.
     */
    private void gdbLoadedForEquipmentFeatureDataLayer(final Integer pLayerID)
    {
        final GeodatabaseFeatureTable vFeatureTable = mGeodatabase.getGeodatabaseFeatureTableByServiceLayerId(pLayerID);
        if(vFeatureTable != null) {
            vFeatureTable.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {
                    if (vFeatureTable.getLoadError() == null && vFeatureTable.getSpatialReference() != null) {
                        final FeatureLayer vFeatureLayer = new FeatureLayer(vFeatureTable);
                        vFeatureLayer.addDoneLoadingListener(new Runnable() {
                            @Override
                            public void run() {
                                if(vFeatureLayer.getLoadError() == null) {
                                    mMapView.getMap().getOperationalLayers().add(0, vFeatureLayer);

                                    vFeatureLayer.setVisible(true);
                                    vFeatureLayer.setRenderingMode(FeatureLayer.RenderingMode.STATIC);
                                    vFeatureLayer.setSelectionColor(Color.CYAN);
                                    vFeatureLayer.setSelectionWidth(5.0);

                                    if (vFeatureTable.getGeometryType() == GeometryType.POINT) {
                                        // The extent is built in the geodatabase's original WKID
                                        // when the configuration stores one, and in the table's
                                        // own WKID otherwise.
                                        Integer vWkid = (mMapConfig.originalGeodatabaseSpatialReferenceWKID == null) ? vFeatureTable.getSpatialReference().getWkid() : mMapConfig.originalGeodatabaseSpatialReferenceWKID.intValue();
                                        Envelope vEnvelope = mMapConfig.getExtentEnvelope(vWkid);
                                        Double lX1 = vEnvelope.getXMin();
                                        Double lY1 = vEnvelope.getYMin();
                                        Double lX2 = vEnvelope.getXMax();
                                        Double lY2 = vEnvelope.getYMax();
                                        GISPointSelFragment.this.mGISDataController.getGISEquipment(lX1.toString(), lY1.toString(), lX2.toString(), lY2.toString(), new String[]{vFeatureTable.getLayerInfo().getServiceLayerName()});
                                    } else {
                                        GISPointSelFragment.this.mGISDataController.getGISEquipment(new String[]{vFeatureTable.getLayerInfo().getServiceLayerName()});
                                    }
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

    /**
     * Runs once loading is done: updates the scope flag, creates the location service, installs
     * the map listeners and starts the connection timer in connected mode, then wires up the
     * find-my-location, From and To buttons, text fields and GPS buttons.
     */
    private void featureLayersLoaded() {

        Point lastKnowLocation = getLastKnowLocation();

        // Check whether the last known location lies within the initial map extent
        if((mInitialViewPoint != null) && (lastKnowLocation != null)) {
            Geometry projectedEnvelope = GeometryEngine.project(mInitialViewPoint, mMapView.getSpatialReference());
            mIsCurrentLocInScope = GeometryEngine.contains(projectedEnvelope, lastKnowLocation);
        }

        this.mGISLocationService = new GISLocationService(this.mMapView, this);

        initTouchListener();
        initGraphicLayer();

        if(!mMapConfig.isOffline) {
            //
            // Periodically check the server connections in connected mode
            //
            this.mTimer = new Timer();
            this.mTimertask = new ConnectionCheckTimerTask();
            // The first check runs after 1 s, then every 20 s.
            this.mTimer.schedule(mTimertask, 1000, 20000);
        }

        this.mFindMyLocation = (ImageButton) getView().findViewById(R.id.ibFindMyLocation);
        this.mFindMyLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap clears the service's delay flag and allows the move to the location before
                // showGPSinMap toggles the display.
                GISPointSelFragment.this.mGISLocationService.mIsLocationOnDelay = false;
                mMoveMaptoLocation = true;
                showGPSinMap();
            }
        });

        RelativeLayout rlSignalLost = (RelativeLayout) getView().findViewById(R.id.rlGPSSignalLost);
        rlSignalLost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout rlSignalLost = (RelativeLayout) GISPointSelFragment.this.getView().findViewById(R.id.rlGPSSignalLost);
                rlSignalLost.setVisibility(View.GONE);
            }
        });

        // Called before the From/To GPS buttons are looked up, so it cannot enable or disable them
        // yet; the last lines of this method set their icons.
        setGPSParameters();

        mBtnFromPoint = (Button) getView().findViewById(R.id.btnFromPoint);
        mBtnFromPoint.setText(GenericUtility.getString("From Point"));
        // Selects the From Point and zooms to its measure along the feature, once the feature has
        // been found.
        mBtnFromPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsFromPointSel = true;
                mIsToPointSel = false;
                ToggleStateFromToPopup();
                if(mFeature == null) {
                    return;
                }
                zoomFromorToPoint(getZoomingEnvelope());
            }
        });

        mETFromPointVal = (EditText)getView().findViewById(R.id.etFromPointVal);
        // Focus selects the From Point and zooms to it, but only after the initial load has filled
        // in the fields.
        mETFromPointVal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    if(!mInitialLoad){
                    mIsTextChanging = true;
                    mIsFromPointSel = true;
                    mIsToPointSel = false;
                    ToggleStateFromToPopup();
                    zoomFromorToPoint(getZoomingEnvelope());
                    }
                }
            }
        });

        // On key up, a text that parses as a number is saved and the map zooms to it. On key down,
        // Enter zooms, and the return value consumes keys that isDigit rejects, which keeps the
        // field numeric.
        mETFromPointVal.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key up sees the text after the key took effect; for example typing 5 after "12"
                // parses 125, sets the From value to 125 and converts it into map units for the
                // zoom.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if(isDigit(keyCode,mETFromPointVal,mETFromPointVal.getText().toString())){
                        if(mFeature == null) {
                            return true;
                        }
                        if(!GenericUtility.isStringBlank(mETFromPointVal.getText()) && UtilNum.isNumber(mETFromPointVal.getText().toString())) {
                            mIsTextChanging = true;
                            mFromPointVal = Double.parseDouble(mETFromPointVal.getText().toString());
                            mEquipment_FromPoint = Double.toString(getValinMapUOM(mETFromPointVal.getText().toString()));
                            zoomFromorToPoint(getZoomingEnvelope());
                        }
                    } else {
                        return true;
                    }
                } else {
                    // With an empty field, Enter zooms and is consumed; any other key passes
                    // through so the first digit can be typed.
                    if ((mETFromPointVal.getText() == null) || (GenericUtility.isStringBlank(mETFromPointVal.getText().toString()))) {
                       if(keyCode == KeyEvent.KEYCODE_ENTER){
                            if(mFeature != null) zoomFromorToPoint(getZoomingEnvelope());
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        if(keyCode == KeyEvent.KEYCODE_ENTER && mFeature != null) {
                            zoomFromorToPoint(getZoomingEnvelope());
                        }
                        return !(isDigit(keyCode,mETFromPointVal,mETFromPointVal.getText().toString()));
                    }
                }

                return false;
            }
        });

        // Moves the From Point to the device location, but only while the location display is
        // running.
        mIBFromPointGPS = (ImageButton)getView().findViewById(R.id.ibFromPointGPS);
        mIBFromPointGPS.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mFeature == null) {
                    return;
                }
                if(mGISLocationService.isLocationDisplayStarted()) {
                    mIsFromPointSel = true;
                    mIsToPointSel = false;
                    ToggleStateFromToPopup();
                    if (mGISLocationService.isLocationDisplayStarted())
                        zoomFromorToPoint(getViewPoint(mGISLocationService.getLocation()));
                }
            }
        });

        // Selects the To Point and zooms to its measure along the feature, once the feature has
        // been found.
        mBtnToPoint = (Button) getView().findViewById(R.id.btnToPoint);
        mBtnToPoint.setText(GenericUtility.getString("To Point"));
        mBtnToPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsFromPointSel = false;
                mIsToPointSel = true;
                ToggleStateFromToPopup();
                if(mFeature == null) {
                    return;
                }
                zoomFromorToPoint(getZoomingEnvelope());
            }
        });

        mETToPointVal = (EditText)getView().findViewById(R.id.etToPointVal);
        mETToPointVal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    if(!mInitialLoad) {
                        mIsTextChanging = true;
                        mIsFromPointSel = false;
                        mIsToPointSel = true;
                        ToggleStateFromToPopup();
                        zoomFromorToPoint(getZoomingEnvelope());
                    }
                }
            }
        });

        // Mirror of the From Point key listener with the branches in the other order; on key down
        // with an empty field, keys other than Enter fall through to the final return and are not
        // consumed.
        mETToPointVal.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() != KeyEvent.ACTION_UP) {
                    if((mETToPointVal.getText() == null) || (GenericUtility.isStringBlank(mETToPointVal.getText().toString()))) {
                        if(keyCode == KeyEvent.KEYCODE_ENTER){
                            if(mFeature != null) zoomFromorToPoint(getZoomingEnvelope());
                            return true;
                        }
                    }
                    else {
                        if(keyCode == KeyEvent.KEYCODE_ENTER && mFeature != null) {
                            zoomFromorToPoint(getZoomingEnvelope());
                        }
                        return !(isDigit(keyCode, mETToPointVal, mETToPointVal.getText().toString()));
                    }
                } else {

                    if (isDigit(keyCode, mETToPointVal, mETToPointVal.getText().toString())) {
                        if (mFeature == null) {
                            return true;
                        }
                        if (!GenericUtility.isStringBlank(mETToPointVal.getText()) && UtilNum.isNumber(mETToPointVal.getText().toString())) {
                            mIsTextChanging = true;
                            mToPointVal = Double.parseDouble(mETToPointVal.getText().toString());
                            mEquipment_ToPoint = Double.toString(getValinMapUOM(mETToPointVal.getText().toString()));
                            zoomFromorToPoint(getZoomingEnvelope());
                        }
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });




        // Moves the To Point to the device location, but only while the location display is
        // running.
        this.mIBToPointGPS = (ImageButton) getView().findViewById(R.id.ibToPointGPS);
        this.mIBToPointGPS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(mFeature == null) {
                    return;
                }
                if(mGISLocationService.isLocationDisplayStarted()) {

                    mIsFromPointSel = false;
                    mIsToPointSel = true;
                    ToggleStateFromToPopup();
                    if (mGISLocationService.isLocationDisplayStarted())
                        zoomFromorToPoint(getViewPoint(mGISLocationService.getLocation()));

                }
            }
        });

        mIBFromPointGPS.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_gps));
        mIBToPointGPS.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_gps));
    }

    /**
     * Accepts Delete and Enter outright, with Enter also hiding the soft keyboard; any other key
     * is accepted when the field's whole text parses as a number, so the key itself is not tested.
     * For example, text "12" with any key gives true, while "12a" gives false.
     */
    private Boolean isDigit(int keycode,View v,String vText){
        Boolean lIsDigit = false;
        if(keycode == KeyEvent.KEYCODE_DEL){
            lIsDigit = true;
        } else if(keycode == KeyEvent.KEYCODE_ENTER){
            lIsDigit = true;

            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }else if(UtilNum.isNumber(vText)==true){
            lIsDigit = true;
        }
        return lIsDigit;
    }

    /**
     * Zooms to a square around the last known location, or around the manual location when no
     * device location is known and manual location is enabled, then redraws the pin and highlight.
     */
    private void zoomintoIamHereExtent() {
        Point lastKnowLocation = getLastKnowLocation();
        if((lastKnowLocation == null) && (mEquipIsManualLocEnabled == true)) {
            lastKnowLocation = new Point(mManualLocX, mManualLocY, this.mMapView.getSpatialReference());
        }
        if (lastKnowLocation != null) {

            // The square reaches 1300 map units from the point on each side; with a point at
            // (5000, 8000) it spans 3700..6300 by 6700..9300.
            double x1 = lastKnowLocation.getX() - 1300;
            double y1 = lastKnowLocation.getY() - 1300;
            double x2 = lastKnowLocation.getX() + 1300;
            double y2 = lastKnowLocation.getY() + 1300;
            Envelope extent = new Envelope(x1, y1, x2, y2, this.mMapView.getSpatialReference());

            Viewpoint vp = new Viewpoint(extent);
            final ListenableFuture future = this.mMapView.setViewpointAsync(vp);
            future.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    GISPointSelFragment.this.refreshCenterPin_HighlightGraphic();
                }
            });

        }
    }

    /**
     * Toggles the location display. It stays unchanged when the last scope test put the device
     * outside the extent, in which case the alert is shown instead.
     */
    private void showGPSinMap() {

        isCurLocInScope();
        if(!mIsCurrentLocInScope) {
            return;
        }
        // Starting uses the last known location as the manual point, and zooms there only when
        // mMoveMaptoLocation is set.
        if(!this.mGISLocationService.isLocationDisplayStarted()) {
            this.mGISLocationService.setManualLoc(getLastKnowLocation());
            this.mGISLocationService.locationDisplayStartAsync();
            if(mMoveMaptoLocation){
            zoomintoIamHereExtent();
            }
            this.mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_gps_blue));
        } else {
            this.mGISLocationService.locationDisplayStop();
            this.mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.icn_gps));
        }
    }

    /**
     * Centres the map on a location only when it is non-null, has a real non-zero X, and the last
     * scope test put it inside the configured extent.
     */
    private void setIamHereMapextenet(final Point pLocation) {

        if((pLocation != null) && (!Double.isNaN(pLocation.getExtent().getXMin())) && (pLocation.getExtent().getXMin() != 0) && (this.mIsCurrentLocInScope == true)) {
            this.mMapView.setViewpointAsync(getViewPoint(pLocation));
        }
    }

    /**
     * Uses the location display's map location when it has a non-zero Y; otherwise the last GPS
     * fix if GPS is enabled, then the last network fix if the network provider is enabled,
     * projected into the map's spatial reference. Returns null when none is available.
     */
    private Point getLastKnowLocation(){
        Point lastKnowLocation = null;

        if((this.mMapView.getLocationDisplay().getMapLocation()!= null) && (this.mMapView.getLocationDisplay().getMapLocation().getY() != 0)) {
            lastKnowLocation = this.mMapView.getLocationDisplay().getMapLocation();
        }
        else {

            Location loc = null;
            if (GISGPSHelper.isGPSEnable(mLocationManager) == true) {
                loc = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else {
                loc = null;
            }

            if (loc == null) {
                if (GISGPSHelper.isNetworkEnable(mLocationManager) == true) {
                    loc = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } else {
                    loc = null;
                }
            }
            if (loc != null) {
                lastKnowLocation = GISGPSHelper.getPointInMapSpatialRef(loc, this.mMapView);
            }
        }
        return lastKnowLocation;
    }

    /**
     * Colours the From button green-on-white or white-on-green, and the To button the opposite in
     * red, according to the selected point. After the initial load it also sets mIsTextChanging,
     * so the next text update is skipped.
     */
    private void ToggleStateFromToPopup() {
        if(!mInitialLoad) {
            mIsTextChanging = true;
        }

        if(mIsFromPointSel) {
            mBtnFromPoint.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            mBtnFromPoint.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.holo_green_dark));

            mBtnToPoint.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            mBtnToPoint.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

        }else {
            mBtnFromPoint.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_green_dark));
            mBtnFromPoint.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

            mBtnToPoint.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            mBtnToPoint.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red));

        }
    }

    /**
     * Syncs the UI with the GPS provider: with GPS off it stops the location display, shows the
     * signal-lost banner, shows the person icon and disables both point GPS buttons; with GPS on
     * it reverses each of these. Every step first checks that its view exists.
     */
    private void setGPSParameters() {
        Boolean isGPSEnable = GISGPSHelper.isGPSEnable(mLocationManager);
        if (isGPSEnable == false && this.mGISLocationService != null) {
            this.mGISLocationService.locationDisplayStop();
        }
        if(getView() != null) {
            RelativeLayout rlSignalLost = (RelativeLayout) getView().findViewById(R.id.rlGPSSignalLost);
            if(rlSignalLost != null) {
                if (isGPSEnable == false) {
                    rlSignalLost.setVisibility(View.VISIBLE);
                } else {
                    rlSignalLost.setVisibility(View.GONE);
                }
            }
        }
        if(this.mFindMyLocation != null && getActivity() != null) {
            if (isGPSEnable == false) {
                this.mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_person));
            } else {
                this.mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_gps));
            }
        }

        if((mIBFromPointGPS != null) && (mIBToPointGPS != null) && getActivity() != null) {
            if (isGPSEnable == false) {
                mIBFromPointGPS.setEnabled(false);
                mIBToPointGPS.setEnabled(false);
            } else {
                mIBFromPointGPS.setEnabled(true);
                mIBToPointGPS.setEnabled(true);
            }
        }
    }

    /**
     * Looks up the equipment's GIS object ID, finds the MapData item and its layer, and queries
     * that layer for the equipment's feature. Nothing is shown if the ID, the item or the layer is
     * missing.
     */
    private void showEquipment() {

        NCFGISDataController lDataController = new NCFGISDataController();
        String gisObjectID = lDataController.getGISObjectID(mEquipment, mEquipment_Org);
        if(!GenericUtility.isStringBlank(gisObjectID)) {
            final MapDataItem lItem = MapData.getMapDataItem(gisObjectID, null,null);
            if(lItem!= null) {
                FeatureLayer layer = getMapLayerByLayerName(lItem.equipment.OBJ_GISLAYER);
                if(layer != null) {
                    QueryParameters query = new QueryParameters();
                    query.setOutSpatialReference(mMapView.getSpatialReference());
                    // The ID is placed unquoted in the where clause, so the query treats GISOBJID
                    // as numeric.
                    String whereClause = "GISOBJID IS NOT NULL AND GISOBJID = " + gisObjectID;
                    query.setWhereClause(whereClause);
                    final ListenableFuture<FeatureQueryResult> vFeatureQueryResult = layer.getFeatureTable().queryFeaturesAsync(query);
                    vFeatureQueryResult.addDoneListener(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The first feature returned is used; an empty result makes next()
                                // throw, the catch prints it, and showEquipmentQueryComplete is
                                // not called.
                                FeatureQueryResult result = vFeatureQueryResult.get();
                                Iterator<Feature> resultIT = result.iterator();
                                final Feature lFeature = resultIT.next();
                                showEquipmentQueryComplete(lFeature);
                            } catch(Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

   /**
    * Stores the found feature and sets the starting From/To values from the intent. Linear
    * equipment on a polyline gets separate From and To values; everything else shares one value
    * with the To controls disabled, and point features hide the From/To panel. It then selects the
    * starting point and either starts GPS, applies the manual location, or zooms to the selected
    * measure.
    */
   private void showEquipmentQueryComplete(Feature pFeature) {

       if(pFeature != null) {
           mFeature = pFeature;
           final RelativeLayout rlFromToContainer = (RelativeLayout)getView().findViewById(R.id.rlFromToPointSelContainer);
           if((mFeature.getGeometry() instanceof com.esri.arcgisruntime.geometry.Polyline)&&(mEquipIsLinear)) {

               // A blank From Point starts at 0.0 in map units; a given one keeps its raw value
               // for display and its converted value for the map. For example, "2" in kilometres
               // over a metre map shows 2 and uses "2000.0".
               if(GenericUtility.isStringBlank(mEquipment_FromPoint)){

                   mEquipment_FromPoint = "0.0";
                   mFromPointVal = getValinUOM("0.0");
               } else {
                   mFromPointVal = Double.parseDouble(mEquipment_FromPoint);
                   mEquipment_FromPoint = Double.toString(getValinMapUOM(mEquipment_FromPoint));
               }
               // A To Point that is not a number copies the From Point's map value and derives its
               // display value from it.
               if(!UtilNum.isNumber(mEquipment_ToPoint)){
                   mEquipment_ToPoint = mEquipment_FromPoint;
                   mToPointVal = getValinUOM(mEquipment_ToPoint);
               } else {
                   mToPointVal = Double.parseDouble(mEquipment_ToPoint);
                   mEquipment_ToPoint = Double.toString(getValinMapUOM(mEquipment_ToPoint));
               }
               rlFromToContainer.setVisibility(View.VISIBLE);
           } else {

               // Non-linear equipment uses one measure, so To mirrors From in both display and map
               // units.
               if(GenericUtility.isStringBlank(mEquipment_FromPoint)){

                   mEquipment_FromPoint = "0.0";
                   mFromPointVal  = getValinUOM("0.0");
                   mEquipment_ToPoint = mEquipment_FromPoint;
               } else {
                   mFromPointVal = Double.parseDouble(mEquipment_FromPoint);
                   mEquipment_FromPoint = Double.toString(getValinMapUOM(mEquipment_FromPoint));
                   mEquipment_ToPoint = mEquipment_FromPoint;
               }
               mToPointVal = mFromPointVal;
               disableToPoint();
               if(mFeature.getGeometry() instanceof Point) {
                   rlFromToContainer.setVisibility(View.GONE);
               } else {
                   rlFromToContainer.setVisibility(View.VISIBLE);
               }
           }

           // The SELECT_TOPOINT intent flag decides which point is selected at first.
           if(mToPointSelected) {
               mIsFromPointSel = false;
               mIsToPointSel = true;
           } else {
               mIsFromPointSel = true;
               mIsToPointSel = false;
           }

           // GPS mode starts the location display, manual mode shows the fixed manual point, and
           // otherwise the map zooms straight to the selected measure.
           if(mEquipIsGPSEnabled){
               showGPSinMap();
               ToggleStateFromToPopup();
           } else if(mEquipIsManualLocEnabled) {
                setGPSParameters();
                setManualLocation();
               ToggleStateFromToPopup();
           } else {
               ToggleStateFromToPopup();
               zoomFromorToPoint(getZoomingEnvelope());
           }
       }
       Logger.log("","fromPoint" + String.valueOf(mFromPointVal));
       Logger.log("","topoint" + String.valueOf(mToPointVal));
    }

    /**
     * Shows the manual X/Y as the location when the display is not running, then zooms to it. The
     * display is started, stopped and started again around setting the point.
     */
    private void setManualLocation() {
        if(!this.mGISLocationService.isLocationDisplayStarted()) {
            com.esri.arcgisruntime.geometry.Point lLocation = new com.esri.arcgisruntime.geometry.Point(mManualLocX,mManualLocY,mMapView.getSpatialReference());
            this.mGISLocationService.setManualLoc(lLocation);
            this.mGISLocationService.locationDisplayStartAsync();
            this.mGISLocationService.locationDisplayStop();
            this.mGISLocationService.locationDisplayStartAsync();
            zoomintoIamHereExtent();
        }
    }
    /**
     * Disables the To button, the To text field and the To GPS button together, so a non-linear
     * item cannot get a separate end point.
     */
    private void disableToPoint() {
        mBtnToPoint.setEnabled(false);
         mETToPointVal.setEnabled(false);
         mIBToPointGPS.setEnabled(false);
    }

    /**
     * Converts a map-unit measure into the equipment's unit by locating the matching vertex and
     * measuring back along the line; without a linear-reference unit, or for a non-polyline, the
     * input is simply rounded. For example, "0.0" locates the first vertex and gives 0.
     */
    private double getValinUOM(String pValue){

        double value;

        com.esri.arcgisruntime.geometry.Point gisPoint = getAgsPoint_Feature(mFeature,Double.parseDouble(pValue));

        if(GenericUtility.isStringBlank(GenericUtility.getLinearReferenceUOM(mEquipment,mEquipment_Org)) == false && mFeature.getGeometry() instanceof com.esri.arcgisruntime.geometry.Polyline){
            value =  (double)Math.round(GISLinearAssetInfoHelper.getFromPointLengthUOM(mFeature.getGeometry(),mEquipment,mEquipment_Org,gisPoint));
        } else {
            value = (double)Math.round(Double.parseDouble(pValue));
        }
        return value;
    }

    /**
     * Converts a value from the equipment's linear-reference unit into the map's spatial-reference
     * unit and rounds it to a whole number; for example 1.5 kilometres on a metre map gives 1500.
     * With no unit configured it only rounds, so 12.6 gives 13.
     */
    private double getValinMapUOM(String pValue){

        double value;
        String ptUOM = GenericUtility.getLinearReferenceUOM(mEquipment,mEquipment_Org);
        if(GenericUtility.isStringBlank(ptUOM)==false){
            LinearUnit ptUOMunit = GISLinearAssetInfoHelper.getLinearUnitFromString(ptUOM);
            value =  (double)Math.round(ptUOMunit.convertTo((LinearUnit)mMapView.getSpatialReference().getUnit(),Double.parseDouble(pValue)));
        }else {
            value = (double)Math.round(Double.parseDouble(pValue));
        }
        return value;
    }


    /**
     * Animates to the viewpoint and redraws the pin and highlight only when the animation
     * finished, that is when the future reports true rather than being interrupted.
     */
    private void zoomFromorToPoint( Viewpoint pEnvelope){

        final ListenableFuture vListenableFuture = this.mMapView.setViewpointAsync(pEnvelope);
        vListenableFuture.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    if((boolean)vListenableFuture.get() == true){
                        refreshCenterPin_HighlightGraphic();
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
     * Viewpoint around the selected point's measure, rounded to a whole map unit and located along
     * the feature.
     */
    private Viewpoint getZoomingEnvelope() {
        Viewpoint vp;

        if(mIsFromPointSel) {
            vp = getViewPoint(getAgsPoint_Feature(mFeature, (double)Math.round(Double.parseDouble(mEquipment_FromPoint))));
        }else {
            vp = getViewPoint(getAgsPoint_Feature(mFeature,(double)Math.round(Double.parseDouble(mEquipment_ToPoint))));

        }
        return vp;
    }

    /**
     * Buffers the point by 120 metres, converted into its spatial reference's unit, and returns
     * the buffer's extent; on a foot-based reference that is about 393.7 feet each way.
     */
    private Viewpoint getViewPoint(com.esri.arcgisruntime.geometry.Point pInPoint) {

        double lDistance = 120;
        Geometry zoomingEnvelope;

        LinearUnit vLinearUnit = (LinearUnit)pInPoint.getSpatialReference().getUnit();
        Double bufferingDistance = vLinearUnit.fromMeters(lDistance);
        zoomingEnvelope = GeometryEngine.buffer(pInPoint, bufferingDistance);
        return new Viewpoint(zoomingEnvelope.getExtent());
    }

    /**
     * Finds the point at a measure along the feature. The feature is projected to the map,
     * densified to evenly spaced vertices, and the vertex at measure ÷ spacing (rounded) is taken.
     * For example, a measure of 250 with 10-unit spacing gives index 25. Non-polyline geometry
     * returns the centre of its extent.
     */
    private com.esri.arcgisruntime.geometry.Point getAgsPoint_Feature(Feature pFeature, Double measure) {

            Geometry outGeometry =   GeometryEngine.project(pFeature.getGeometry(), mMapView.getSpatialReference());

            if (outGeometry instanceof Polyline) {
                Polyline lLine = (Polyline) outGeometry;
                // The spacing comes from the helper for this unit; densifyGeodetic inserts
                // vertices at that spacing, so vertex index times spacing approximates the
                // distance along the line.
                Double vDistance = GISLinearAssetInfoHelper.getSegmentLengthMeterEquivalent((LinearUnit) lLine.getSpatialReference().getUnit());
                Polyline line = (Polyline) GeometryEngine.densifyGeodetic(outGeometry, vDistance, (LinearUnit) outGeometry.getSpatialReference().getUnit(), GeodeticCurveType.NORMAL_SECTION);

                com.esri.arcgisruntime.geometry.Point mainPoint = null;
                Double vrequiredit = (double) Math.round((measure / vDistance));
                // Only the first part of the polyline is walked, so multipart lines are located on
                // their first part.
                Iterator it = line.getParts().get(0).getPoints().iterator();

                int iter = 0;
                while (it.hasNext()) {
                    com.esri.arcgisruntime.geometry.Point lPoint = (com.esri.arcgisruntime.geometry.Point) it.next();
                    if (iter == vrequiredit) {
                        mainPoint = lPoint;
                        break;
                    }
                    iter++;
                }
                // When the index is at or beyond the vertex count, the last vertex of the first
                // part is used.
                if(mainPoint == null && vrequiredit>=line.getParts().get(0).getPointCount()){
                    mainPoint = line.getParts().get(0).getPoint(line.getParts().get(0).getPointCount()-1);
                }
                return mainPoint;
            } else {
                return outGeometry.getExtent().getCenter();
            }
    }

    /**
     * Builds a service table for one layer with the stored feature-server credential and starts
     * loading it, returning before the load completes.
     */
    private ServiceFeatureTable getConnectedFeatureTableForLayer(Integer pLayerID) {

        ServiceFeatureTable vFT = new ServiceFeatureTable(String.format("%s/%s", mMapConfig.geodatabaseServerPath, pLayerID));
        Credential vCredential = mMapConfig.getAGSFeatureServerCredential();
        if(vCredential != null) {
            vFT.setCredential(vCredential);
        }
        vFT.loadAsync();
        return vFT;
    }

    /**
     * Installs the viewpoint guard and a touch listener that redraws the centre pin on fling. The
     * redraw runs before the fling is passed on, so it uses the centre at the moment the fling
     * starts.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListener() {
        // On the first viewpoint change after returning, restores the viewpoint saved in onPause,
        // then drops it and the initial extent. In offline mode, while the initial extent is set,
        // the view is held inside it. A change that moves the center outside snaps back to the last valid
        // view; otherwise the new view becomes the last valid one.
        mMapView.addViewpointChangedListener(new ViewpointChangedListener() {
            @Override
            public void viewpointChanged(ViewpointChangedEvent viewpointChangedEvent) {
                if(mPausedViewpoint != null) {
                    mMapView.setViewpoint(mPausedViewpoint);
                    mInitialViewPoint = null;
                    mPausedViewpoint = null;
                } else if(mMapConfig.isOffline && mInitialViewPoint != null) {
                    Geometry visibleArea = mMapView.getVisibleArea();

                    // The centre is tested with both intersects and contains, so a centre lying
                    // exactly on the boundary still counts as in scope.
                    Boolean lCenterInScope = GeometryEngine.intersects(mInitialViewPoint, visibleArea.getExtent().getCenter()) || GeometryEngine.contains(mInitialViewPoint, visibleArea.getExtent().getCenter());
                    if ((!lCenterInScope) && (mLastValidViewPoint != null)) {
                        mMapView.setViewpoint(mLastValidViewPoint);
                    }
                    else {
                        mLastValidViewPoint = viewpointChangedEvent.getSource().getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE);
                    }
                }
            }
        });

        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(getActivity(), mMapView) {
            @Override
            public boolean onFling(MotionEvent pEvent, MotionEvent pEvent1, float pFloat, float pFloat1) {
                GISPointSelFragment.this.refreshCenterPin_HighlightGraphic();
                return super.onFling(pEvent, pEvent1, pFloat, pFloat1);
            }
        });
    }

    /**
     * Creates both graphics overlays the first time only; later calls keep the existing overlays
     * and their graphics.
     */
    private void initGraphicLayer() {
        if (mPointSelLayer == null) {
            mPointSelLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
            mPointSelLayer.setSelectionColor(Color.CYAN);
            mMapView.getGraphicsOverlays().add(mPointSelLayer);

            mEquipmentHighlightLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
            mEquipmentHighlightLayer.setSelectionColor(Color.CYAN);
            mMapView.getGraphicsOverlays().add(mEquipmentHighlightLayer);

        }
    }

    /**
     * Replaces the centre pin with a green (From) or red (To) marker at the current view centre.
     * For polylines it recomputes the selected measure from that point and redraws the highlight;
     * for other geometry it selects the feature and marks its centre.
     */
    private void refreshCenterPin_HighlightGraphic() {
        if(mFeature == null)
            return;

        final ListenableFuture vListSymbols  = PictureMarkerSymbol.createAsync(mIsFromPointSel?
                (BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.icn_focus_green):
                (BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.icn_focus_red)
        );

        // The centre is captured before the symbol loads, so the pin marks where the view was when
        // the refresh began.
        final com.esri.arcgisruntime.geometry.Point vPinSymbolPoint = getVisibleViewPointCenter();

        vListSymbols.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    PictureMarkerSymbol pinCenter = (PictureMarkerSymbol) vListSymbols.get();
                    if(mCenterPinGraphic != null) {
                        removeGraphic(mCenterPinGraphic);
                    }
                    mCenterPinGraphic = new Graphic(vPinSymbolPoint, pinCenter);
                    mPointSelLayer.getGraphics().add(mCenterPinGraphic);
                    if(mFeature.getGeometry() instanceof com.esri.arcgisruntime.geometry.Polyline)
                        getFromToPointndhighlightFeature(vPinSymbolPoint);
                    else {
                        mFeature.getFeatureTable().getFeatureLayer().selectFeature(mFeature);
                        addMarkerFromToNonLinear();
                        setValinFromToPointText();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private com.esri.arcgisruntime.geometry.Point getVisibleViewPointCenter() {
        return  GeometryEngine.project(mMapView.getVisibleArea().getExtent().getCenter(),mMapView.getSpatialReference()).getExtent().getCenter();
    }

    /**
     * Updates the From/To values from the pin, then highlights the stretch between them and places
     * the end markers; the To marker is placed only for linear equipment.
     */
    private void getFromToPointndhighlightFeature(Point pPoint) {

        LinearUnit ptUOMunit  = GISLinearAssetInfoHelper.getLinearUnitFromString(GenericUtility.getLinearReferenceUOM(mEquipment,mEquipment_Org));
        // The first refresh with neither GPS nor manual location shows the stored intent values
        // instead of reading the pin, and ends the initial-load state.
        if((mInitialLoad ==  true)  && (mEquipIsGPSEnabled == false) && (mEquipIsManualLocEnabled == false)) {

            String vEquipFromPoint = getActivity().getIntent().getStringExtra("EQUIPMENT_FROMPOINT");
            String vEquipToPoint = getActivity().getIntent().getStringExtra("EQUIPMENT_TOPOINT");

            if (!GenericUtility.isStringBlank(vEquipFromPoint)) {
                mFromPointVal = Double.parseDouble(vEquipFromPoint);
            }
            if (!GenericUtility.isStringBlank(vEquipToPoint)) {
                mToPointVal = Double.parseDouble(vEquipToPoint);
            }
            setValinFromToPointText();
            mInitialLoad = false;
        } else {
            getFromToPointUOMValue(ptUOMunit, pPoint);
        }

        // These are the map-unit strings, since highlightFeature indexes densified vertices in map
        // units.
        double mFromPoint = Double.parseDouble(mEquipment_FromPoint);
        double mToPoint   = Double.parseDouble(mEquipment_ToPoint);

        highlightFeature(mFeature,mFromPoint,mToPoint);

        addMarkerFromTo(true);
        if(mEquipIsLinear){
            addMarkerFromTo(false);
        }
    }

    /**
     * Sets the selected point's value from the pin's distance along the line, unless the value
     * came from typing. It clamps the value to the equipment length, keeps the From Point at or
     * above the stored From Point, stores its map-unit string, and refreshes the text fields.
     */
    private void getFromToPointUOMValue(LinearUnit ptUOMunit,Point vPoint){
        Logger.log("","frompoint " + String.valueOf(mFromPointVal));
        Logger.log("","topoint " + String.valueOf(mToPointVal));
        double vEquipLength;
        double vRoundedEquipLength;

        final double vFeatureLength = GISLinearAssetInfoHelper.getFeatureLength(GenericUtility.getLinearReferenceUOM(mEquipment, mEquipment_Org),GISHelper.getFeatureLength(mFeature.getGeometry())).doubleValue();

        // Equipment without a stored length gets 0, so any positive measure is clamped down to 0.
        vEquipLength = (GenericUtility.getObjectLengthinBigDecimal(mEquipment, mEquipment_Org) != null) ? GenericUtility.getObjectLengthinBigDecimal(mEquipment, mEquipment_Org).doubleValue() : 0;
        vRoundedEquipLength = vEquipLength;
        HashMap<String,Object> objectFPTPMsgs = new HashMap<String,Object>();

        // The stored From/To values are read here; obj_frompoint is the lower bound applied below.
        objectFPTPMsgs = GenericUtility.getObjectFromToPoint(mEquipment, mEquipment_Org);

        if(mIsFromPointSel){
            if(!mIsTextChanging) {
                mFromPointVal = GISLinearAssetInfoHelper.getFromPointLengthUOM(mFeature.getGeometry(), mEquipment, mEquipment_Org, vPoint);
            }
            // For example, with an equipment length of 100 and a pin measure of 130, the value
            // becomes 100 and the one-time notice is shown.
            if(mFromPointVal > vRoundedEquipLength){
                mFromPointVal = vRoundedEquipLength;
                if(showEquipAlertMessage ==  true){
                    showEquipAlertMessage = false;
                    showAlertNotification(GenericUtility.getString("The From Point and/or To Point has been adjusted based on the equipment length, versus feature length, to avoid a length validation error."));
                }
            } else {
                // A value under the stored From Point is raised to it and written into the field
                // with the cursor at the end; for example 3 becomes 5 when obj_frompoint is 5.
                BigDecimal fromPoint = (BigDecimal)objectFPTPMsgs.get("obj_frompoint");
                if(fromPoint!=null) {
                    double flPt = fromPoint.doubleValue();
                    if (mFromPointVal < flPt) {
                        mFromPointVal = flPt;
                        mETFromPointVal.setText(UtilNum.trimDecimalZero(String.valueOf(flPt)));
                        mETFromPointVal.setSelection(mETFromPointVal.getText().length());
                    }
                }
            }
            // The map-unit string is converted into the feature geometry's unit, matching what
            // getAgsPoint_Feature and highlightFeature expect.
            mEquipment_FromPoint =  Double.toString(ptUOMunit.convertTo((LinearUnit)mFeature.getGeometry().getSpatialReference().getUnit(), mFromPointVal));
            // Non-linear equipment has one measure, so the To value and To field follow the From
            // value.
            if(mEquipIsLinear == false) {
                mToPointVal = mFromPointVal;
                mEquipment_ToPoint = mEquipment_FromPoint;
                mETToPointVal.setText(UtilNum.trimDecimalZero(String.valueOf(mToPointVal)));
            }
        }else {

            if(!mIsTextChanging) {
                mToPointVal = GISLinearAssetInfoHelper.getFromPointLengthUOM(mFeature.getGeometry(), mEquipment, mEquipment_Org, vPoint);
            }
            // The To Point is clamped to the equipment length only; no lower bound is applied to
            // it.
            if(mToPointVal > vRoundedEquipLength){
                mToPointVal = vRoundedEquipLength;
                if(showEquipAlertMessage ==  true){
                    showEquipAlertMessage = false;
                    showAlertNotification(GenericUtility.getString("The From Point and/or To Point has been adjusted based on the equipment length, versus feature length, to avoid a length validation error."));
                }
            }

            mEquipment_ToPoint =  Double.toString(ptUOMunit.convertTo((LinearUnit)mFeature.getGeometry().getSpatialReference().getUnit(),mToPointVal));
        }

        Logger.log("","frompoint *" + String.valueOf(mFromPointVal));
        Logger.log("","topoint *" + String.valueOf(mToPointVal));

        setValinFromToPointText();
    }

    /**
     * Writes both values into the fields, rounded to the equipment's precision with trailing zeros
     * removed; a pending typed change skips the write once and clears the flag.
     */
    private void setValinFromToPointText(){
        if(mIsTextChanging){
            mIsTextChanging = false;
            return;
        }
            mETFromPointVal.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(String.valueOf(UtilNum.round(mFromPointVal,GenericUtility.getObjectPrecision(mEquipment, mEquipment_Org),0)))));
            mETToPointVal.setText(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(String.valueOf(UtilNum.round(mToPointVal,GenericUtility.getObjectPrecision(mEquipment, mEquipment_Org),0)))));
    }

    /**
     * Draws the part of the feature between the From and To measures as a 3-pixel line. After
     * densifying, only vertices whose index lies strictly between the two measures ÷ spacing are
     * kept; for example From 20, To 100 and spacing 10 keep vertices 3 to 9.
     */
    private void highlightFeature(Feature pFeature, Double pFromPoint, Double pToPoint) {
        mPointSelLayer.clearSelection();
        mEquipmentHighlightLayer.clearSelection();
        mEquipmentHighlightLayer.getGraphics().clear();

        // Get a segment of the line based on Feature geometry.
        Geometry outGeometry = pFeature.getGeometry();
        Polyline line = (Polyline) outGeometry;
        Double vDistance = GISLinearAssetInfoHelper.getSegmentLengthMeterEquivalent((LinearUnit)line.getSpatialReference().getUnit());
        Double vrequiredFPit = pFromPoint / vDistance;
        Double vrequiredTPit = pToPoint / vDistance;

        Geometry vGeo = pFeature.getGeometry();
        Polyline lGeneratedLine = (Polyline)GeometryEngine.densifyGeodetic(vGeo, vDistance, (LinearUnit)pFeature.getGeometry().getSpatialReference().getUnit(), GeodeticCurveType.NORMAL_SECTION);
        MultipointBuilder mpBuilder = new MultipointBuilder(line.getSpatialReference());
        int iter = 0;
        PointCollection pc = mpBuilder.getPoints();
        ImmutablePartCollection paths = lGeneratedLine.getParts();
        {
            Iterable<com.esri.arcgisruntime.geometry.Point> path = paths.get(0).getPoints();
            for(com.esri.arcgisruntime.geometry.Point lPoint : path ) {
                // Only the first part is used, and From must be below To; when From is not less
                // than To no vertex qualifies and an empty line is drawn.
                if(iter > vrequiredFPit && iter <vrequiredTPit){
                    pc.add(lPoint);
                }iter = iter+1;
            }
        }
        Polyline newLine = new Polyline(pc);

        // The line is green while the From Point is selected and red while the To Point is.
        int vColor = (mIsFromPointSel) ? ContextCompat.getColor(getActivity(),android.R.color.holo_green_dark) : Color.RED;
        SimpleLineSymbol rectSymbol = (mIsFromPointSel) ? new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, vColor,3) :  new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, vColor,3);
        Graphic rectgraphic = new Graphic(newLine,rectSymbol);
        mEquipmentHighlightLayer.getGraphics().add(rectgraphic);
    }

    /**
     * Puts the From marker at the centre of the feature's extent, projected into the map; used for
     * point and other non-polyline features.
     */
    private void addMarkerFromToNonLinear(){

        BitmapDrawable lPinDrawable = (BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.map_pin_from);
        final ListenableFuture vListSymbols = PictureMarkerSymbol.createAsync(lPinDrawable);
        final com.esri.arcgisruntime.geometry.Point vMarkerPoint = GeometryEngine.project(mFeature.getGeometry().getExtent().getCenter(),mMapView.getSpatialReference()).getExtent().getCenter();
        vListSymbols.addDoneListener(new Runnable() {
            @Override
            public void run() {

                try {
                    PictureMarkerSymbol pinCenter = (PictureMarkerSymbol) vListSymbols.get();
                    if (mMarkerPinGraphic_GREEN != null) {
                        removeGraphic(mMarkerPinGraphic_GREEN);
                    }
                    mMarkerPinGraphic_GREEN = new Graphic(vMarkerPoint, pinCenter);
                    mPointSelLayer.getGraphics().add(mMarkerPinGraphic_GREEN);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Places the From or To end marker at its measure along the feature, replacing the earlier
     * marker of the same kind once the picture symbol has loaded.
     */
    private void addMarkerFromTo( final Boolean pIsFromPoint)
    {
        BitmapDrawable lPinDrawable = (pIsFromPoint == true) ? (BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.map_pin_from):(BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.map_pin_to);

        final PictureMarkerSymbol vPinSymbol = new PictureMarkerSymbol(lPinDrawable);
        vPinSymbol.loadAsync();

        // The position is computed before the symbol loads, from the current map-unit string
        // rounded to a whole unit.
        final com.esri.arcgisruntime.geometry.Point vMarkerPoint = (pIsFromPoint == true)? getAgsPoint_Feature(mFeature,(double)Math.round(Double.parseDouble(mEquipment_FromPoint))):getAgsPoint_Feature(mFeature,(double)Math.round(Double.parseDouble(mEquipment_ToPoint)));
        vPinSymbol.addDoneLoadingListener(new Runnable() {
            @Override
            public void run() {

                if (pIsFromPoint == true) {
                    if (mMarkerPinGraphic_GREEN != null) {
                        removeGraphic(mMarkerPinGraphic_GREEN);
                    }

                    mMarkerPinGraphic_GREEN = new Graphic(vMarkerPoint, vPinSymbol);
                    mPointSelLayer.getGraphics().add(mMarkerPinGraphic_GREEN);
                } else {
                    if (mMarkerPinGraphic_RED != null) {
                        removeGraphic(mMarkerPinGraphic_RED);
                    }
                    mMarkerPinGraphic_RED = new Graphic(vMarkerPoint, vPinSymbol);
                    mPointSelLayer.getGraphics().add(mMarkerPinGraphic_RED);
                }
            }
        });
    }

    private void removeGraphic(Graphic pMarkerPinGraphic) {
        mPointSelLayer.getGraphics().remove(pMarkerPinGraphic);
    }

    /**
     * Called by the GPS receiver after a provider change: it clears the manual location and syncs
     * the GPS controls with the new provider state.
     */
    @Override
    public void onComplete() {
        if (this.mGISLocationService != null)
            this.mGISLocationService.setManualLoc(null);
        this.setGPSParameters();
    }

    /**
     * Periodic check for connected mode. A base layer or service table still loading on two ticks
     * in a row is cancelled, and once nothing is pending it tests both servers and notifies only
     * when a server's reachability changes.
     */
    class ConnectionCheckTimerTask extends TimerTask {
        Layer mBaseLayerNotLoaded;
        List<ServiceFeatureTable> mLayersNotLoaded = new ArrayList<ServiceFeatureTable>();

        public void run() {

            // A newly tracked base layer replaces the remembered one; the first tick that sees it
            // unloaded remembers it, and the next tick cancels it if it is still loading.
            if(mConnectedBaseLayerLoading != null) {
                if((mBaseLayerNotLoaded != null) && (mBaseLayerNotLoaded != mConnectedBaseLayerLoading)) {
                    mBaseLayerNotLoaded = null;
                }
                Logger.log("GISMap Load", "Base layer is loading ");
                if(mConnectedBaseLayerLoading.getLoadStatus() != LoadStatus.LOADED) {
                    if(mBaseLayerNotLoaded == mConnectedBaseLayerLoading) {
                        Logger.log("GISMap Load", "Canceling base layer load");
                        if(mConnectedBaseLayerLoading.getLoadStatus() == LoadStatus.LOADING)
                            mConnectedBaseLayerLoading.cancelLoad();
                    }
                    else {
                        Logger.log("GISMap Load", "Adding base layer to loading queue");
                        mBaseLayerNotLoaded  = mConnectedBaseLayerLoading;
                    }
                }
                else {
                    Logger.log("GISMap Load", "Base layer loaded and removed from queue");
                    mBaseLayerNotLoaded = null;
                }
            }
            // Same two-tick rule per table: the first unloaded tick queues the table and the next
            // cancels it; a loaded table leaves the queue.
            for (ServiceFeatureTable table : mServiceTablesLoading) {
                Logger.log("GISMap Load", "Service table is loading: " + table.getTableName());
                if(table.getLoadStatus() != LoadStatus.LOADED) {
                    if(mLayersNotLoaded.contains(table)) {
                        Logger.log("GISMap Load", "Canceling service table load: " + table.getTableName());
                        if(table.getLoadStatus() == LoadStatus.LOADING)
                            table.cancelLoad();
                    }
                    else {
                        Logger.log("GISMap Load", "Adding service table to queue: " + table.getTableName());
                        mLayersNotLoaded.add(table);
                    }
                }
                else {
                    Logger.log("GISMap Load", "Service table loaded and removed from queue: " + table.getTableName());
                    if(mLayersNotLoaded.contains(table)) {
                        mLayersNotLoaded.remove(table);
                    }
                }
            }

            // Servers are tested only when the map has layers and no load is being watched, so a
            // slow load is not reported as a lost connection.
            if((mMapView != null)&&(mMapView.getMap() != null) && (mMapView.getMap().getOperationalLayers().size() > 0) && (mMapConfig.layerIDs.size() > 0) && (mLayersNotLoaded.size() < 1) && (mBaseLayerNotLoaded == null))
            {
                // Only the first feature layer's server is checked
                String lURL = ((ServiceFeatureTable)((FeatureLayer)mMapView.getMap().getOperationalLayers().get(0)).getFeatureTable()).getLayerInfo().getUrl();


                // For example, three failing ticks in a row produce one "lost" notice; the next
                // passing tick produces one "established" notice.
                if(ReachabilityTest.isServerAvailable(lURL) ==false)
                {
                    if (mFeatureServerConnected == true) {
                        Utility.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String lMessage = GenericUtility.getString("Feature server connection lost!");
                                Utility.currentActivity.showNotification(lMessage);
                            }
                        });
                        mFeatureServerConnected = false;
                    }
                }
                else if (mFeatureServerConnected == false) {
                    Utility.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String lMessage = GenericUtility.getString("Feature server connection established!");
                            Utility.currentActivity.showNotification(lMessage);
                        }
                    });
                    mFeatureServerConnected = true;
                }

                if((ReachabilityTest.isServerAvailable(mMapConfig.basemapServerPath) ==false))
                {

                    if (mBasemapServerConnected == true) {
                        Utility.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String lMessage = GenericUtility.getString("Basemap server connection lost!");
                                Utility.currentActivity.showNotification(lMessage);
                            }
                        });
                        mBasemapServerConnected = false;
                    }
                }
                else if (mBasemapServerConnected == false) {
                    Utility.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String lMessage = GenericUtility.getString("Basemap server connection established!");
                            Utility.currentActivity.showNotification(lMessage);
                        }
                    });
                    mBasemapServerConnected = true;
                }
            }
        }
    }

    /**
     * Builds an SQL IN list from the IDs; for example {"12", "15"} becomes "(-9999,12,15)". An
     * empty set still gives a valid list.
     */
    private String getGISObjectIDList(Set<String> pSetGISObjectID) {
        // A placeholder ID starts the list so it is never empty
        StringBuilder  lBuilder = new StringBuilder();

        lBuilder.append("-9999");
        for (String lItem : pSetGISObjectID) {
            lBuilder.append(",");
            lBuilder.append(lItem);
        }
        return "(" + lBuilder.toString() + ")";
    }

    /**
     * Reply to an equipment request for the head layer: that layer leaves the queue, its rows are
     * stored in MapData in batches, the feature queries for its batches start, and the next queued
     * layer starts loading at the same time.
     */
    public void didGetGISEquipment(NotificationData pData) {

        GridData lGrdData = (GridData) pData.userInfo.get("GridData");

        if((mEquipmentLoadLayerIds != null) && (mEquipmentLoadLayerIds.size() > 0)) {
            mEquipmentLoadLayerIds.remove(0);
        }

        List<R5OBJECTS> lEquipments = new ArrayList<R5OBJECTS>();

        Integer layerID = null;
        if (lGrdData != null && lGrdData.fieldValues.size() > 0)
        {
            Logger.log("GISMap Load", String.format("Found GISOBJIDs: %d", lGrdData.fieldValues.size()));
            layerID = null;
            Integer vItemCounter = 0;
            for (int i = 0; i < lGrdData.fieldValues.size(); i++) {

                vItemCounter += 1;
                // The layer ID is taken from the first row whose layer name matches a map layer;
                // rows before that are skipped, and later rows reuse that ID whatever their own
                // layer name.
                String vLayer = (lGrdData.getFieldAsString("OBJ_GISLAYER", i) == null) ? "" : lGrdData.getFieldAsString("OBJ_GISLAYER", i);
                if(layerID == null) {
                    FeatureLayer lLayer = getMapLayerByLayerName(vLayer);
                    if(lLayer != null) {
                        FeatureTable vTable = lLayer.getFeatureTable();
                        if(vTable instanceof ServiceFeatureTable) {
                            layerID = (int)((ServiceFeatureTable)vTable).getLayerInfo().getServiceLayerId();
                        }
                        else if(vTable instanceof GeodatabaseFeatureTable) {
                            layerID = (int)((GeodatabaseFeatureTable)vTable).getLayerInfo().getServiceLayerId();
                        }
                    }
                }
                if(layerID != null) {
                    // Rows are numbered from 1; with a batch size of 100, rows 1 to 99 go to batch
                    // 1 and row 100 starts batch 2.
                    Integer vBatchNumber = ((int) (Math.floor(vItemCounter / MapData.getBatchSize()))) + 1;
                    R5OBJECTS eqItem = new R5OBJECTS();
                    eqItem.OBJ_CODE = (lGrdData.getFieldAsString("OBJ_CODE", i) == null) ? "" : lGrdData.getFieldAsString("OBJ_CODE", i);
                    eqItem.OBJ_ORG = (lGrdData.getFieldAsString("OBJ_ORG", i) == null) ? "" : lGrdData.getFieldAsString("OBJ_ORG", i);
                    eqItem.OBJ_DESC = (lGrdData.getFieldAsString("OBJ_DESC", i) == null) ? "" : lGrdData.getFieldAsString("OBJ_DESC", i);
                    eqItem.OBJ_GISLAYER = vLayer;
                    if ((lGrdData.getFieldAsNumber("OBJ_GISOBJID", i) != null)) {
                        eqItem.OBJ_GISOBJID = lGrdData.getFieldAsBigDecimal("OBJ_GISOBJID", i);
                    }
                    // Rows without a GIS object ID are not stored, since the batch queries select
                    // features by that ID.
                    if (eqItem.OBJ_GISOBJID != null) {
                        MapData.addMapDataItemEquipment(layerID, vBatchNumber, eqItem, null);
                        lEquipments.add(eqItem);
                    }
                }
            }
        }
        Logger.log("GISMap Load", String.format("Loaded equipment for layer id %s", (layerID == null) ? "NOT FOUND" : layerID));
        // Without a matching layer no batch query starts, and loading continues with the next
        // layer.
        if(layerID != null)
            loadMapDataNextBatchForLayer(layerID);

        if(!mMapConfig.isOffline)
            loadEquipmentFeatureDataForServiceLayers(mEquipmentLoadLayerIds);
        else
            loadEquipmentFeatureDataForGDBLayers(mEquipmentLoadLayerIds);
    }

    /**
     * Queries feature geometry for one incomplete batch of a layer; each completed query calls
     * back here until no batch is left. The layer then leaves the in-flight list, and loading
     * finishes once no layer is queued or in flight.
     */
    public void loadMapDataNextBatchForLayer(Integer pLayerID) {

        ArrayList<MapDataItemSet> lLayerDataSets = MapData.getMapData().get(pLayerID);
        if(lLayerDataSets == null) {
            return;
        }

        FeatureLayer lLayer = getMapLayer(pLayerID);
        if(lLayer == null) {
            return;
        }

        MapDataItemSet lBatchDataSet = null;
        // The loop keeps the last incomplete batch in list order.
        for(MapDataItemSet lBatch: lLayerDataSets) {
            if(!lBatch.batchComplete) {
                lBatchDataSet = lBatch;
            }
        }
        if(lBatchDataSet != null) {
            Logger.log("GISMap Load", String.format("Populating feature data for layer %s batch %s", pLayerID.toString(), lBatchDataSet.batchId.toString()));
            QueryParameters lQuery = new QueryParameters();
            String vGisObjectIDList = getGISObjectIDList(lBatchDataSet.getMapDataItems().keySet());
            lQuery.setMaxFeatures(MapData.getBatchSize());
            lQuery.setOutSpatialReference(this.mMapView.getSpatialReference());
            lQuery.setReturnGeometry(true);
            lQuery.setWhereClause("GISOBJID IS NOT NULL AND GISOBJID IN " + vGisObjectIDList);
            if(!mMapConfig.isOffline)
                loadMapDataNextBatchForServiceLayer(lQuery, lLayer, lBatchDataSet);
            else
                loadMapDataNextBatchForGeodatabaseLayer(lQuery, lLayer, lBatchDataSet);

        } else {

            // All copies of this layer's ID are dropped from the in-flight list at once.
            List<Integer> lerror = new ArrayList<Integer>();
            for(Integer lIg: mFeaturePopulationLayerIds) {
                if(!pLayerID.equals(lIg)) {
                    lerror.add(lIg);
                }
            }
            mFeaturePopulationLayerIds = lerror;

            if(mFeaturePopulationLayerIds.size() < 1 && mEquipmentLoadLayerIds.size() < 1) {
                handleEquipmentFeatureLoadComplete();
            }
        }
    }

    /**
     * Runs one batch query on a service table, limited to the configured extent. It marks the
     * batch complete as soon as the query returns, stores the geometry of each returned feature in
     * that batch, and moves on to the next batch even after an error.
     */
    private void loadMapDataNextBatchForServiceLayer(QueryParameters pQuery, FeatureLayer pLayer, final MapDataItemSet pBatch){
        // The extent filter applies only to service layers; the geodatabase version queries by ID
        // alone.
        pQuery.setGeometry(mMapConfig.getExtentEnvelope(mMapView.getSpatialReference().getWkid()));
        final ServiceFeatureTable vFeatureTable = (ServiceFeatureTable)pLayer.getFeatureTable();
        if(vFeatureTable != null) {
            // Registered before the query so completion waits for this batch.
            mFeaturePopulationLayerIds.add((int)vFeatureTable.getLayerInfo().getServiceLayerId());
            final ListenableFuture<FeatureQueryResult> vListenableFuture = vFeatureTable.queryFeaturesAsync(pQuery);
            // add a listener that will be called when the query has completed
            vListenableFuture.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Marked complete before the results are read, so a failed query is not
                        // retried.
                        pBatch.batchComplete =true;

                        Integer vCount = 0;
                        Map<String,MapDataItem> MapDataItems = new HashMap<String,MapDataItem>();
                        FeatureQueryResult fResults = vListenableFuture.get();
                        Iterator resultIT = fResults.iterator();
                        while (resultIT.hasNext()) {
                            ArcGISFeature feature = (ArcGISFeature) resultIT.next();
                            vCount = vCount + 1;
                            // Each feature is matched to its MapData item by GISOBJID and given
                            // its geometry; the map of items then replaces the batch's contents.
                            String vID = GISHelper.getGISOBJIDFromAttribute(feature.getAttributes().get("GISOBJID"));
                            MapDataItem item = MapData.getMapDataItem(vID, (int)vFeatureTable.getLayerInfo().getServiceLayerId(), pBatch.batchId);
                            item.featureGeo = feature.getGeometry();
                            MapDataItems.put(vID, item);
                        }
                        List<MapDataItemSet> lMapDataSets = MapData.getMapData().get((int)vFeatureTable.getLayerInfo().getServiceLayerId());
                        if (lMapDataSets != null) {
                            for (MapDataItemSet set : lMapDataSets) {
                                if (set.batchId == pBatch.batchId) {
                                    set.setMapDataItems(MapDataItems);
                                }
                            }
                        }
                        Logger.log("GISMap Load", String.format("Populated layer %s with GISOBJIDs: %d", vFeatureTable.getTableName(), vCount));
                        GISPointSelFragment.this.loadMapDataNextBatchForLayer((int)vFeatureTable.getLayerInfo().getServiceLayerId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        GISPointSelFragment.this.loadMapDataNextBatchForLayer((int)vFeatureTable.getLayerInfo().getServiceLayerId());
                    }
                }
            });
        }
    }

    /**
     * Geodatabase version of the batch query; apart from having no extent filter it works like the
     * service version.
     */
    private void loadMapDataNextBatchForGeodatabaseLayer(QueryParameters pQuery, FeatureLayer pLayer, final MapDataItemSet pBatch){
        final GeodatabaseFeatureTable vFeatureTable = (GeodatabaseFeatureTable)pLayer.getFeatureTable();
        if(vFeatureTable != null) {
            mFeaturePopulationLayerIds.add((int)vFeatureTable.getServiceLayerId());
            final ListenableFuture<FeatureQueryResult> vListenableFuture = vFeatureTable.queryFeaturesAsync(pQuery);
            // add a listener that will be called when the query has completed
            vListenableFuture.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        pBatch.batchComplete =true;
                        Integer vCount = 0;
                        Map<String,MapDataItem> MapDataItems = new HashMap<String,MapDataItem>();
                        FeatureQueryResult fResults = vListenableFuture.get();
                        Iterator resultIT = fResults.iterator();
                        while (resultIT.hasNext()) {
                            ArcGISFeature feature = (ArcGISFeature) resultIT.next();
                            vCount = vCount + 1;
                            String vID = GISHelper.getGISOBJIDFromAttribute(feature.getAttributes().get("GISOBJID"));
                            MapDataItem item = MapData.getMapDataItem(vID, (int)vFeatureTable.getLayerInfo().getServiceLayerId(), pBatch.batchId);
                            item.featureGeo = feature.getGeometry();
                            MapDataItems.put(vID, item);
                        }
                        List<MapDataItemSet> lMapDataSets = MapData.getMapData().get((int)vFeatureTable.getLayerInfo().getServiceLayerId());
                        if (lMapDataSets != null) {
                            for (MapDataItemSet set : lMapDataSets) {
                                if (set.batchId == pBatch.batchId) {
                                    set.setMapDataItems(MapDataItems);
                                }
                            }
                        }
                        Logger.log("GISMap Load", String.format("Populated layer %s with GISOBJIDs: %d", vFeatureTable.getTableName(), vCount));
                        GISPointSelFragment.this.loadMapDataNextBatchForLayer((int)vFeatureTable.getLayerInfo().getServiceLayerId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        GISPointSelFragment.this.loadMapDataNextBatchForLayer((int)vFeatureTable.getLayerInfo().getServiceLayerId());
                    }
                }
            });
        }
    }

    /**
     * Public lookup of an operational layer by service layer name; any table that is not a service
     * table is treated as a geodatabase table.
     */
    public FeatureLayer getFeatureLayer(String pLayerName) {

        FeatureLayer lLayer = null;

        for (Layer layer : mMapView.getMap().getOperationalLayers()) {
            lLayer = ((FeatureLayer) layer);
            if(lLayer.getFeatureTable() instanceof ServiceFeatureTable) {
                if (GenericUtility.isStringEqual(((ServiceFeatureTable) lLayer.getFeatureTable()).getLayerInfo().getServiceLayerName(), pLayerName))
                    return lLayer;
            }
            else {
                if (GenericUtility.isStringEqual(((GeodatabaseFeatureTable) lLayer.getFeatureTable()).getLayerInfo().getServiceLayerName(), pLayerName))
                    return lLayer;
            }

        }
        return null;
    }

    /**
     * Layer list from the service: it keeps the IDs and names whose names match configured layer
     * names, case ignored, in service order. It saves them and the layer info to the matching
     * saved configuration, then loads those layers.
     */
    @Override
    public void serviceGetLayerSucceeded(List<IdInfo> layerDetails) {

        List<Integer> layerIDs = new ArrayList<Integer>();
        List<String> layers = new ArrayList<String>();
        List<String> layerToShow = new ArrayList<String>();

        // Configured names are lower-cased and trimmed; service names are only lower-cased.
        for (String layer : mMapConfig.layers) {
            layerToShow.add(layer.toLowerCase().trim());
        }
        for (IdInfo idInfo : layerDetails) {
            if (layerToShow.contains(idInfo.getName().toLowerCase())) {
                layerIDs.add((int) idInfo.getId());
                layers.add(idInfo.getName());
            }
        }
        mMapConfig.layerIDs = layerIDs;
        mMapConfig.layers = layers;
        // Layer info is built only when missing, and the work-order info falls back to its entry
        // under the key "-1".
        if ((mMapConfig.layerInfo == null)) {
            mMapConfig.layerInfo = GISHelper.getLayers(Utility.currentActivity, mMapConfig);
            if (mMapConfig.workOrderlayerInfo == null)
                mMapConfig.workOrderlayerInfo = mMapConfig.layerInfo.get("-1");
        }
        GISSettings lSettings = GISSettingsManager.getSavedSettings();
        for (GISMapConfiguration config : lSettings.mapConfigurations) {
            if (GenericUtility.isStringEqual(mMapConfig.id, config.id)) {
                config.layers = mMapConfig.layers;
                config.layerInfo = mMapConfig.layerInfo;
                config.layerIDs = mMapConfig.layerIDs;
                config.workOrderlayerInfo = mMapConfig.workOrderlayerInfo;
            }
        }
        GISSettingsManager.saveSettings(lSettings);
        loadEquipmentFeatureDataForServiceLayers(mMapConfig.layerIDs);
    }

    /**
     * A failed layer fetch stores an empty ID list, which makes the service loader skip straight
     * to completion.
     */
    @Override
    public void serviceGetLayersFailed(Error error) {

        mMapConfig.layerIDs = new ArrayList<Integer>();
        if ((mMapConfig.layerInfo == null)) {
            mMapConfig.layerInfo = GISHelper.getLayers(Utility.currentActivity, mMapConfig);
            if (mMapConfig.workOrderlayerInfo == null)
                mMapConfig.workOrderlayerInfo = mMapConfig.layerInfo.get("-1");
        }

        GISSettings lSettings = GISSettingsManager.getSavedSettings();
        for (GISMapConfiguration config : lSettings.mapConfigurations) {
            if (GenericUtility.isStringEqual(mMapConfig.id, config.id)) {
                config.layerInfo = mMapConfig.layerInfo;
                config.layerIDs = mMapConfig.layerIDs;
                config.workOrderlayerInfo = mMapConfig.workOrderlayerInfo;
            }
        }
        GISSettingsManager.saveSettings(lSettings);
        loadEquipmentFeatureDataForServiceLayers(mMapConfig.layerIDs);
    }

    /**
     * Asks the data controller for a REST token for the given service path; the reply arrives in
     * didGetGISRestToken.
     */
    public void getGISRestToken(String pServicePath) {

        if (this.mGISDataController == null) {
            this.mGISDataController = new GISDataController();
        }
        this.mGISDataController.observer = this;
        this.mGISDataController.getGISRestToken(pServicePath);
    }

    /**
     * With a token, it is stored as the basemap or feature-server credential of the matching
     * configuration and that part is reloaded; without a token, the mode moves to UserLogin and
     * the reload's failure brings up the login dialog.
     */
    public void didGetGISRestToken(NotificationData pData) {

        if(pData.userInfo.containsKey("arcgistoken")) {
            UserCredential lUser = UserCredential.createFromToken((String)pData.userInfo.get("arcgistoken"), "EAMMobileAndroid");
            GISSettings lSettings = GISSettingsManager.getSavedSettings();
            for (GISMapConfiguration config : lSettings.mapConfigurations) {
                if (GenericUtility.isStringEqual(mMapConfig.id, config.id)) {
                    if(!mIsFeatureServerAuthentication) {
                        mMapConfig.setAGSBasemapServerCredentials(lUser);
                        config.setAGSBasemapServerCredentials(lUser);
                        loadConnectedCustomMap();
                    }
                    else {
                        mMapConfig.setAGSFeatureServerCredentials(lUser);
                        config.setAGSFeatureServerCredentials(lUser);
                        loadEquipmentFeatureData();
                    }
                }
            }
            GISSettingsManager.saveSettings(lSettings);
        }
        else {

            mAuthenticationMode = GISAuthenticationMode.UserLogin;
            if(!mIsFeatureServerAuthentication)
                loadConnectedCustomMap();
            else
                loadEquipmentFeatureData();
        }
    }

    /**
     * Next step after an authentication failure. OAuth logins reload the portal; otherwise Local
     * or Invalid requests a token, Token moves to user login and reloads, and any other stage
     * reports an error.
     */
    public void loadMapServiceByMode(Boolean pIsFeatureServerAuthentication) {

        mIsFeatureServerAuthentication = pIsFeatureServerAuthentication;
        if (GISHelper.isGISOAuthLogin()) {
            reloadPortal();
        } else {
            if ((mAuthenticationMode == GISAuthenticationMode.Local) || (mAuthenticationMode == GISAuthenticationMode.Invalid)) {
                mAuthenticationMode = GISAuthenticationMode.Token;
                Logger.log("GISPointSellMapFragement", "loadMapServiceByMode - Token");
                if (pIsFeatureServerAuthentication)
                    getGISRestToken(mMapConfig.geodatabaseServerPath);
                else
                    getGISRestToken(mMapConfig.basemapServerPath);
            } else if (mAuthenticationMode == GISAuthenticationMode.Token) {
                mAuthenticationMode = GISAuthenticationMode.UserLogin;
                Logger.log("GISPointSellMapFragement", "loadMapServiceByMode - UserLogin");
                if (pIsFeatureServerAuthentication)
                    loadEquipmentFeatureData();
                else
                    loadConnectedCustomMap();
            } else {
                handleMapServiceError();
            }
        }
    }

    /**
     * Tests the portal credentials once; a second call after a successful reload reports an error
     * instead.
     */
    public void reloadPortal() {
        if (!mIsPortalReloaded) {
            GISAuthorization auth = new GISAuthorization();
            auth.mDelegate = this;
            auth.testCredentials();
        }
        else {
            handleMapServiceError();
        }
    }

    /**
     * Installs a global challenge handler for non-OAuth logins. It answers the first
     * user-credential challenges with the stored credential of the part being loaded, or with the
     * portal credential when none is stored, and cancels everything else.
     */
    public void setAuthenticationChallenge() {
        if(GISHelper.isGISOAuthLogin()) {
            return;
        }

        AuthenticationChallengeHandler challengeHandler = new AuthenticationChallengeHandler() {

            @Override
            public AuthenticationChallengeResponse handleChallenge(AuthenticationChallenge challenge) {
                // A failure count below 2 allows the credential to be tried twice before the
                // challenge is cancelled.
                if ((challenge.getType() == AuthenticationChallenge.Type.USER_CREDENTIAL_CHALLENGE) && (challenge.getFailureCount() < 2)) {

                    Credential user;

                    if (mIsFeatureServerAuthentication) {
                        if (mMapConfig.getAGSFeatureServerCredential() == null) {
                            user = GISSettingsManager.getSavedSettings().getAGSPortalCredential();
                        } else {
                            user = mMapConfig.getAGSFeatureServerCredential();
                        }
                    } else {
                        if (mMapConfig.getAGSBasemapServerCredential() == null) {
                            user = GISSettingsManager.getSavedSettings().getAGSPortalCredential();
                        } else {
                            user = mMapConfig.getAGSBasemapServerCredential();
                        }
                    }
                    if(user != null) {
                        return new AuthenticationChallengeResponse(AuthenticationChallengeResponse.Action.CONTINUE_WITH_CREDENTIAL, user);
                    }
                }
                return new AuthenticationChallengeResponse(AuthenticationChallengeResponse.Action.CANCEL, null);
            }
        };

        AuthenticationManager.setAuthenticationChallengeHandler(challengeHandler);
    }

    /**
     * Opens the credential dialog for the server being authenticated; its buttons call back into
     * userLoginButtonClicked or userCancelButtonClicked.
     */
    public void showGISLoginDialogue() {
        final GISUserCredentialDialog dialog = new GISUserCredentialDialog(mIsFeatureServerAuthentication?mMapConfig.geodatabaseServerPath:mMapConfig.basemapServerPath, this);
        dialog.show(Utility.currentActivity.getFragmentManager(), "");
    }

    /**
     * Moves to UserLoginInitiate, stores the entered user name and password for the part being
     * authenticated when both are non-empty, then reloads that part. The settings object changed
     * here is not saved.
     */
    @Override
    public void userLoginButtonClicked(HashMap<String, Object> pData) {
        mAuthenticationMode = GISAuthenticationMode.UserLoginInitiate;

        if((!GenericUtility.isEmptyString(pData.get("gisUser").toString())) && (!GenericUtility.isEmptyString(pData.get("gisPassword").toString()))) {
            UserCredential lUserCredential = new UserCredential(pData.get("gisUser").toString(),pData.get("gisPassword").toString());

            GISSettings lSettings = GISSettingsManager.getSavedSettings();
            for (GISMapConfiguration config : lSettings.mapConfigurations) {
                if (GenericUtility.isStringEqual(mMapConfig.id, config.id)) {
                    if(mIsFeatureServerAuthentication) {
                        mMapConfig.setAGSFeatureServerCredentials(lUserCredential);
                        config.setAGSFeatureServerCredentials(lUserCredential);
                    }
                    else {
                        mMapConfig.setAGSBasemapServerCredentials(lUserCredential);
                        config.setAGSBasemapServerCredentials(lUserCredential);
                    }
                }
            }
        }
        if(mIsFeatureServerAuthentication)
            loadEquipmentFeatureData();
        else
            loadConnectedCustomMap();
    }

    /**
     * Cancelling hides the progress indicator and leaves loading stopped in the UserLoginCancel
     * stage.
     */
    @Override
    public void userCancelButtonClicked() {
        Utility.currentActivity.showHideProgress(false);
        mAuthenticationMode = GISAuthenticationMode.UserLoginCancel;
    }

    /**
     * After a successful portal test the part being authenticated is reloaded, and
     * mIsPortalReloaded blocks a second reload.
     */
    @Override
    public void authorizationSucceeded() {
        Utility.currentActivity.showHideProgress(false);
        mIsPortalReloaded = true;
        if(mIsFeatureServerAuthentication)
            loadEquipmentFeatureData();
        else
            loadConnectedCustomMap();
    }

    @Override
    public void authorizationFailed(Error error) {
        Utility.currentActivity.showHideProgress(false);
        handleMapServiceError();
    }

    @Override
    public void authorizationInvalid() {
        Utility.currentActivity.showHideProgress(false);
        handleMapServiceError();
    }

    /**
     * Reports the error for whichever part, feature data or basemap, was being authenticated.
     */
    public void handleMapServiceError() {
        if(mIsFeatureServerAuthentication) {
            handleMapLoadError("An error occurred while loading Feature data.");
        }
        else {
            handleMapLoadError("An error occurred while loading the Base Map.  Please check the service path and try again.");
        }
    }

    /**
     * Logs and shows the translated message when it is non-empty, and always hides the progress
     * indicator.
     */
    private void handleMapLoadError(String pMessage) {

        if(!GenericUtility.isEmptyString(pMessage)) {
            Logger.log("GISMap Load", GenericUtility.getString(pMessage));
            Utility.showAlertBox(GenericUtility.getString(pMessage));
        }
        this.mContainerActivity.showHideProgress(false);
    }
}
