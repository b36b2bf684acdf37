/*
 * Shows a map for isolating one water main and walks through the isolation steps on it. It loads a
 * basemap from OpenStreetMap, from an offline vector or raster tile cache, or from a connected
 * tiled or vector service. Once the basemap is loaded, it loads the valves and mains feature
 * layers, either one by one from a feature service or from a local geodatabase. It then applies
 * renderers and asks GISIsolationDataController, which holds this fragment as its observer, for
 * the block around the selected equipment; the NotificationData handlers colour mains and valves
 * from the replies. Failed service loads follow an escalation kept in mAuthenticationMode (Local
 * or Invalid, then Token, then UserLogin), and mIsFeatureServerAuthentication decides whether the
 * retry reloads the basemap or the feature layers. In connected mode a Timer checks pending loads
 * and server reachability every 20 seconds.
 */
package com.branerix.android.eam.tablet.GIS.fragments;

import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.Geodatabase;
import com.esri.arcgisruntime.data.GeodatabaseFeatureTable;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.data.VectorTileCache;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.IdentifyLayerResult;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.security.AuthenticationChallenge;
import com.esri.arcgisruntime.security.AuthenticationChallengeHandler;
import com.esri.arcgisruntime.security.AuthenticationChallengeResponse;
import com.esri.arcgisruntime.security.AuthenticationManager;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.security.UserCredential;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.GISIsolationDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.enumcls.GISAuthenticationMode;
import com.branerix.android.eam.common.enumcls.GISIsolationColor;
import com.branerix.android.eam.common.model.EAMBlock;
import com.branerix.android.eam.common.model.R5MAINISOLATIONVALVES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.GISFeatureSelectionDialog;
import com.branerix.android.eam.tablet.GIS.activity.GISMainIsolationActivity;
import com.branerix.android.eam.tablet.GIS.controls.GISIsolationCallout;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfo;
import com.branerix.android.eam.tablet.GIS.model.GISLayerVisibility;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorization;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISMainIsolationRenderer;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class GISMainIsolationFragment extends GISBaseFragment
        implements GISUserCredentialDialog.OnClickHandler, GISAuthorizationDelegate {
    /**
     * Log tag for every basemap and feature-layer load message in this class, so a whole load
     * sequence can be filtered in the log.
     */
    private static final String LOADER_LOG_TAG = "GISMap Load";
    /**
     * Container for the callout content; built once in assignCalloutProperties, then emptied and
     * refilled with a new GISIsolationCallout each time showCallout runs.
     */
    private LinearLayout mCalloutLayout;
    /**
     * Callout taken from the map view in initCallout, which runs only after the feature layers
     * finish loading; it stays null until then, which is why the isolate button checks it.
     */
    private Callout mCallout;
    /**
     * Screen point of the last single tap, written just before identifyFeatures runs and used as
     * the location for every per-layer identify call.
     */
    private Point mClickPoint;
    private GISIsolationDataController mIsolationDataController;
    /**
     * Non-null while the multi-feature selection dialog is open, which stops a second dialog from
     * opening; set back to null by both dialog result handlers.
     */
    private GISFeatureSelectionDialog mFeatureSelectDialog;
    /**
     * Current map configuration read in onCreateView; when it is null, onStart skips map loading
     * entirely.
     */
    private GISMapConfiguration mMapConfig;
    /**
     * Base layer load watched by the connection check timer.
     */
    private Layer mConnectedBaseLayerLoading;
    /**
     * Service feature tables whose load has started but whose done listener has not run yet. Each
     * table is added just before loadAsync and removed in its listener. It is a copy-on-write list
     * because the timer thread iterates it while the load listeners change it.
     */
    private List<ServiceFeatureTable> mServiceTablesLoading = new CopyOnWriteArrayList<>();
    /**
     * Timer behind the connection check: first run after 1 second, then every 20 seconds. It is
     * cancelled in onStop and replaced before each new schedule.
     */
    private Timer mTimer;
    private TimerTask mTimertask;
    /**
     * Local geodatabase for offline maps, opened lazily by loadFeatureDataForGDBLayers, reused for
     * every layer in the list, and closed in onDestroy.
     */
    private Geodatabase mGeodatabase = null;
    /*
     * Authentication
     */

    private GISAuthenticationMode mAuthenticationMode = GISAuthenticationMode.Local;
    /**
     * Created lazily by getGISRestToken and reused for later token requests.
     */
    private GISDataController mGISDataController;
    /**
     * Tells every retry path which server failed: true means reload the feature layers, false
     * means reload the basemap. Set to true when a service table load starts, and set explicitly
     * by loadMapServiceByMode.
     */
    private Boolean mIsFeatureServerAuthentication = false;
    /**
     * Used to report the basemap connection to the app server status to the user in Connected online mode.
     */
    private Boolean mBasemapServerConnected = true;
    /**
     * Used to report the feature data connection to the app server status to the user in Connected online mode.
     */
    private Boolean mFeatureServerConnected = true;

    /**
     * Maps the configured mains and valves layer names to their service layer ids. Filled in
     * loadIsolateFeatureLayers and read in featureLayersLoaded to find the loaded FeatureLayer
     * objects.
     */
    HashMap<String, Integer> mIsolationLayersInfo = new HashMap<>();

    /**
     * Equipment taken from the host activity. Its OBJ_GISOBJID identifies the main being isolated
     * and is used for the cyan highlight, the block query and the exclusions in the block
     * handlers.
     */
    private R5OBJECTS mEquipment;

    /**
     * GISOBJID of the valve shown in the last callout. It is empty until a valve carrying a
     * GISOBJID attribute is shown, and it keeps the previous value when a tapped feature lacks
     * that attribute.
     */
    private String mSelectedValveGISOBJID="";

    private MapView mMapView;

    /**
     * Envelope built from the host activity's visible-area string in setMapviewInitialViewPoint.
     */
    private Envelope mInitialViewPoint;

    /**
     * Mains and valves layers found by service layer id after loading; getMapLayer returns null
     * for either one that is not on the map.
     */
    private FeatureLayer mMainsFetureLayer, mValvesFetureLayer;

    /**
     * Set to true after a successful portal credential test, and set back to false whenever a
     * tiled layer or service table finishes loading. While it is true, reloadPortal reports an
     * error instead of testing the credentials again.
     */
    public Boolean mIsPortalReloaded=false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Picks the phone or tablet layout, reads the current map configuration and registers this
     * fragment as the isolation controller's observer. It also wires the isolate button, which
     * restarts the isolation colouring from scratch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v;
        if (!Flags.ISPHONEAPP) {
            v = inflater.inflate(R.layout.fragment_gis_main_isolation, container, false);
        } else {
            v = inflater.inflate(R.layout.fragment_gis_main_isolation_phone, container, false);
        }

        // Get the settings for the current map
        mMapConfig = GISSettingsManager.getCurrentMapConfig();

        mMapView = (MapView) v.findViewById(R.id.mapView);

        mIsolationDataController = new GISIsolationDataController();
        // The controller reports its results back through this observer reference.
        mIsolationDataController.observer = this;

        // The host activity must be an EAMBaseActivity; the progress indicator and the error
        // dialogs depend on it.
        mContainerActivity = (EAMBaseActivity) getActivity();

        Button isolate = (Button) v.findViewById(R.id.ibIsolate);
        isolate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callout exists only after featureLayersLoaded has run, so pressing the
                // button before the layers are on the map does nothing.
                if (mCallout == null) {
                    return;
                }
                mCallout.dismiss();
                GISMainIsolationRenderer renderer = new GISMainIsolationRenderer();
                // Both layers' unique renderers are cleared first, so colours from the previous
                // run do not remain once the main is highlighted and the block is requested again.
                renderer.clearUniqueRenderer(mMainsFetureLayer);
                renderer.clearUniqueRenderer(mValvesFetureLayer);

                startIsolationProcess();
            }
        });
        return v;
    }

    /**
     * Map loading restarts every time the fragment starts, but only when a map configuration was
     * found.
     */
    @Override
    public void onStart() {

        super.onStart();
        if (mMapConfig != null) {
            initMap();
        }

    }

    @Override
    public void onStop() {
        // Stops the connection checks while the fragment is not visible; the timer is scheduled
        // again only when the feature layers are loaded.
        cancelConnectionCheckTimer();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the offline geodatabase file. The reference is set to null so a later load
        // opens it again.
        if (mGeodatabase != null) {
            mGeodatabase.close();
            mGeodatabase = null;
        }
        super.onDestroy();
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so the reference is cleared and both
     * scheduling sites create a new Timer.
     */
    private void cancelConnectionCheckTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Chooses how the basemap is loaded. Every successful path ends in loadIsolateFeatureLayers,
     * and the progress indicator shown here is hidden by the load or error steps that follow.
     */
    private void initMap() {

        mContainerActivity.showHideProgress(true);
        GISBasemapInfo vBasemapInfo = mMapConfig.getBasemapInfo();
        // An OpenStreetMap basemap is handled on its own and the method returns whether or not the
        // SDK basemap exists; when it is null, no map is set.
        if (vBasemapInfo != null && vBasemapInfo.basemapType != null && vBasemapInfo.basemapType == GISBasemapInfo.BasemapTypes.openStreet) {
            final Basemap vAGSSDKBasemap = vBasemapInfo.getAGSSDKBasemapIfExists();

            if (vAGSSDKBasemap != null) {

                vAGSSDKBasemap.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        // The map is built only after the basemap has loaded, so the operational
                        // layers can then be added to it.
                        final ArcGISMap map = new ArcGISMap(vAGSSDKBasemap);
                        mMapView.setMap(map);
                        loadIsolateFeatureLayers();
                    }
                });

                vAGSSDKBasemap.loadAsync();
            }
            return;
        }

        // Offline maps read local files. Connected maps are loaded only after the EAM server is
        // found reachable; otherwise an alert is posted to the UI thread.
        if (mMapConfig.isOffline) {
            loadDisconnectedCustomMap();
        } else {
            if (ReachabilityTest.isEAMServerAvailable()) {
                loadConnectedCustomMap();
            } else {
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

    /**
     * Replaces the map view's touch listener with one that identifies the features under a single
     * tap; it is called from featureLayersLoaded.
     */
    private void initTouchListener() {
        mMapView.setOnTouchListener(new DefaultMapViewOnTouchListener(getActivity(), mMapView) {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // get the screen point where user tapped
                mClickPoint = new Point((int) e.getX(), (int) e.getY());
                identifyFeatures();
                // Passing the event on to the default listener keeps the map's standard tap
                // handling.
                return super.onSingleTapConfirmed(e);
            }

            // Starts one asynchronous identify per operational layer; all the callbacks share the
            // results and selectedFeatures lists. Each callback adds one entry to results (null if
            // it failed), so the selection is processed exactly once, when the count reaches the
            // number of layers. With two layers, the second callback to finish makes
            // results.size() equal 2 and calls selectedFeatures.
            private void identifyFeatures() {

                final ArrayList<IdentifyLayerResult> results = new ArrayList<>();
                final ArrayList<ArcGISFeature> selectedFeatures = new ArrayList<>();

                for (Layer layer : mMapView.getMap().getOperationalLayers()) {
                    // The cast assumes every operational layer is a FeatureLayer; both loaders add
                    // only FeatureLayer objects to the map.
                    final FeatureLayer featureLayer = (FeatureLayer) layer;

                    // select features that were clicked on. Calling with a final ref to feature layer to select on should result in a list of identified features to use when done.
                    final ListenableFuture<IdentifyLayerResult> futureIdentifyLayer = mMapView.identifyLayerAsync(featureLayer, mClickPoint, 5, false, 99);
                    futureIdentifyLayer.addDoneListener(new Runnable() {
                        @Override
                        public void run() {
                            // Records whether this layer's result was already counted, so the
                            // catch block does not add a second entry and throw off the completion
                            // count.
                            boolean vCounted = false;
                            try {
                                IdentifyLayerResult result = futureIdentifyLayer.get();
                                results.add(result);
                                vCounted = true;
                                List<GeoElement> elements = result.getElements();

                                // Only features from the configured valves layer are collected;
                                // mains and other features under the tap are ignored.
                                if (elements.size() > 0) {
                                    for (int i = 0; i < elements.size(); i++) {
                                        if (elements.get(i) instanceof ArcGISFeature) {
                                            ArcGISFeature feature = (ArcGISFeature) elements.get(i);
                                            String layerName = feature.getFeatureTable().getLayerInfo().getServiceLayerName();

                                            if (GenericUtility.isStringEqual(mMapConfig.mValvesLayerName ,layerName )){
                                                selectedFeatures.add((ArcGISFeature) elements.get(i));
                                            }

                                        }
                                    }
                                } else {
                                    // A layer with no hits closes any open callout, so a tap on
                                    // empty map space hides it.
                                    mCallout.dismiss();
                                }
                                // if there are now results from all layers, continue processing the selection of the selected results.
                                if (mMapView.getMap().getOperationalLayers().size() == results.size()) {
                                    // The last identify to finish passes the collected valves on,
                                    // whatever order the layers completed in.
                                    selectedFeatures(selectedFeatures);
                                }
                            } catch (Exception e) {
                                // A failed identify is logged, and when it was not yet counted it
                                // adds a null placeholder so the completion check can still fire.
                                Log.e(getResources().getString(R.string.app_name), "Select feature failed: " + e.getMessage());
                                if (!vCounted) {
                                    results.add(null);
                                    if (mMapView.getMap().getOperationalLayers().size() == results.size()) {
                                        selectedFeatures(selectedFeatures);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * One valve opens its callout directly, more than one opens a chooser dialog, and an empty
     * list does nothing.
     */
    private void selectedFeatures(ArrayList<ArcGISFeature> pSelectedFeatures) {
        // if only one feature was selected, show one result
        if (pSelectedFeatures.size() == 1) {
            ArcGISFeature feature = pSelectedFeatures.get(0);
            showCallout(feature);

            // more than one feature was selected, show a list of features fields to the user to select one
        } else if (pSelectedFeatures.size() > 1) {

            // deselect currently selected features before showing user selecting single-feature dialog
            for (Feature feature : pSelectedFeatures) {
                ((ArcGISFeature) feature).getFeatureTable().getFeatureLayer().clearSelection();
            }

            showFeatureDialog(pSelectedFeatures);

        }
    }

    /**
     * Opens the chooser only when none is already open; a second multi-feature tap while it is
     * showing is ignored. The dialog reports back to this fragment through its mObserver.
     */
    private void showFeatureDialog(ArrayList<ArcGISFeature> pSelectedFeatures) {

        FragmentManager vFragmentManager = getFragmentManager();

        if (mFeatureSelectDialog == null) {
            mFeatureSelectDialog = new GISFeatureSelectionDialog();
            mFeatureSelectDialog.setFeatureList(pSelectedFeatures);
            mFeatureSelectDialog.show(vFragmentManager, "");
            mFeatureSelectDialog.mObserver = this;
        }
    }


    /**
     * Handles the chooser's selection. It clears the dialog reference so the next multi-feature
     * tap can open a new one, then shows the callout only when the "data" entry's class name
     * contains ArcGISFeature.
     */
    public void OpenAttributeForSelectedFeature(NotificationData pNotificationData) {
        mFeatureSelectDialog = null;

        // get the selected feature
        HashMap<String, Object> vUserInfo = pNotificationData.userInfo;
        Object vSelectedFeature = vUserInfo.get("data");

        if (vSelectedFeature.getClass().getSimpleName().contains("ArcGISFeature")) {
            showCallout((ArcGISFeature) vUserInfo.get("data"));
        }

    }

    /**
     * Handles the chooser being closed without a selection by clearing the reference, so a new
     * chooser can open later.
     */
    public void DismissFeatureSelectionDialog(NotificationData pNotificationData) {

        mFeatureSelectDialog = null;
    }


    // Show a callout for the selected valve
    private void showCallout(ArcGISFeature feature) {

        // The GISOBJID attribute is converted by GISHelper; every later valve action (mode lookup,
        // equipment values, extend, operate) uses the stored id.
        Object obj = feature.getAttributes().get("GISOBJID");
        if(obj!=null){
            mSelectedValveGISOBJID=  GISHelper.getGISOBJIDFromAttribute(feature.getAttributes().get("GISOBJID"));
        }

        GISMainIsolationRenderer renderer= new GISMainIsolationRenderer();
        Boolean isTobeClosed=false;
        // The callout is built in its "to be closed" form when the renderer reports this valve's
        // mode as the TobeClosed name.
        if(GenericUtility.equal(renderer.getValveMode(mSelectedValveGISOBJID,mValvesFetureLayer),ValveMode.TobeClosed.toString())){
            isTobeClosed=true;
        }

        // Equipment values for the valve come from the controller. When the array is not empty,
        // its first two entries are shown in the callout.
        String[] values =mIsolationDataController.getEquipmentValues(mSelectedValveGISOBJID);
        GISIsolationCallout control = new GISIsolationCallout(getActivity(),isTobeClosed);
        // Buttons in the callout control call back into this fragment through mObserver.
        control.mObserver=this;
        if(values.length>0){
            control.setEquipValues(values[0],values[1]);
        }
        // Removing the previous control keeps only one valve's content in the shared layout.
        mCalloutLayout.removeAllViews();
        mCalloutLayout.addView(control);

        // The callout position is moved only for point geometries; for other geometry types it
        // stays where it was last placed.
        if (feature.getGeometry().getGeometryType() == GeometryType.POINT) {
            mCallout.setLocation(feature.getGeometry().getExtent().getCenter());
        }

        // Display window for attribute view
        Callout.Style calloutStyle = new Callout.Style(getActivity());
        // An automatic leader lets the callout choose which side of the point it points from.
        calloutStyle.setLeaderPosition(Callout.Style.LeaderPosition.AUTOMATIC);
        calloutStyle.setBorderColor(Color.GRAY);

        mCallout.setStyle(calloutStyle);
        // The content is set again on every show because the layout was just refilled.
        mCallout.setContent(mCalloutLayout);
        mCallout.show();


    }

    /**
     * Method to initialize the layout of callout box and add it to the given layout.
     */
    private void initCallout() {

        // initialize layout for callout window
        assignCalloutProperties();

        // get the call-out object from map view
        mCallout = mMapView.getCallout();
    }

    /**
     * Builds the horizontal, wrap-content layout that holds callout content, using the application
     * context.
     */
    private void assignCalloutProperties() {
        // Create a Layout to be used by Android Call out Default background
        mCalloutLayout = new LinearLayout(mContainerActivity.getApplicationContext());
        LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // set properties of Layout that shall contain callout's content
        mCalloutLayout.setOrientation(LinearLayout.HORIZONTAL);
        mCalloutLayout.setLayoutParams(vParams);
    }

    // Load map in the application
    private void loadDisconnectedCustomMap() {
        // Create a Map with a tiled service layer
        final GISBasemapInfo vBasemapInfo = mMapConfig.getBasemapInfo();
        // Uses the basemap server path by default and switches to the local path when one is
        // configured; an empty result only logs and hides the progress indicator.
        String vMapString = mMapConfig.basemapServerPath;

        if (vBasemapInfo != null && !GenericUtility.isEmptyString(vBasemapInfo.localPath)) {
            vMapString = vBasemapInfo.localPath;
        }

        if (!GenericUtility.isEmptyString(vMapString)) {
            try {
                // The local path is first opened as a vector tile cache. If that cache does not
                // reach LOADED, the same path is tried as a raster tile cache in
                // loadBasemapAsTileLayer.
                final VectorTileCache vVectorTileCache = new VectorTileCache(vBasemapInfo.localPath);
                vVectorTileCache.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        if (vVectorTileCache.getLoadStatus() == LoadStatus.LOADED) {
                            try {
                                ArcGISVectorTiledLayer vVectorLayer = new ArcGISVectorTiledLayer(vVectorTileCache);
                                // halve the max scale of the vector layer
                                vVectorLayer.setMaxScale(vVectorLayer.getMaxScale() / 2);
                                final Basemap vBasemap = new Basemap(vVectorLayer);
                                vBasemap.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The feature layers are loaded only after the vector
                                        // basemap loads without error; otherwise an error alert is
                                        // shown.
                                        if (vBasemap.getLoadError() == null) {
                                            final ArcGISMap map = new ArcGISMap(vBasemap);
                                            mMapView.setMap(map);
                                            loadIsolateFeatureLayers();
                                        } else {
                                            handleMapLoadError("An error occurred while loading the Base Map.");
                                        }
                                    }
                                });
                                vBasemap.loadAsync();
                            } catch (Exception e) {
                                mContainerActivity.showHideProgress(false);
                                Logger.printStackTrace(e);
                            }
                        } else {
                            // Fallback for a cache that is not a readable vector tile package.
                            loadBasemapAsTileLayer(vBasemapInfo);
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
            Logger.log(LOADER_LOG_TAG, "Map String is Empty");
        }
    }

    /**
     * Loads the local path as a raster tile cache. When the cache fails, the map view is hidden
     * and the user is told to sync again.
     */
    private void loadBasemapAsTileLayer(final GISBasemapInfo pBasemapInfo) {
        try {
            final TileCache vTileCache = new TileCache(pBasemapInfo.localPath);

            vTileCache.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {
                    if (vTileCache.getLoadStatus() == LoadStatus.LOADED) {

                        try {
                            // A basemap is built only when the map view has no map yet, so a map
                            // that was already set is not replaced.
                            if (mMapView.getMap() == null) {
                                final ArcGISTiledLayer vTiledLayer = new ArcGISTiledLayer(vTileCache);
                                // A successful cache load clears the portal-reload flag, so a
                                // later OAuth failure may test credentials again.
                                mIsPortalReloaded = false;

                                final Basemap vB = new Basemap(vTiledLayer);

                                vB.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (vB.getLoadError() == null) {
                                            final ArcGISMap map = new ArcGISMap(vB);
                                            mMapView.setMap(map);
                                            loadIsolateFeatureLayers();
                                        } else {
                                            handleMapLoadError("An error occurred while loading the Base Map from local device. Please sync and try again.");
                                        }
                                    }
                                });
                                vB.loadAsync();
                            }
                        } catch (Exception e) {
                            mContainerActivity.showHideProgress(false);
                            Logger.printStackTrace(e);
                        }
                    } else {
                        // the tile cache could not be loaded, hide the map view
                        mMapView.setVisibility(android.view.View.GONE);
                        handleMapLoadError("An error occurred while loading the Base Map from local device. Please sync and try again.");
                    }

                }
            });
            vTileCache.loadAsync();
        } catch (Exception e) {
            mContainerActivity.showHideProgress(false);
            Logger.printStackTrace(e);
        }
    }

    /**
     * Initiate loading of the map when the current map is configured as a "Connected" type.
     * Load the tiled layer, falling back to a vector tile layer. If the failure to load is due to an
     * authentication error then try to get a token. If the user still can't be authenticated,
     * present the login dialog so they can log in with credentials.
     * The load map method is invoked again.
     */
    private void loadConnectedCustomMap() {
        // The challenge handler is registered before any service request, so credential challenges
        // from the tiled or vector layer are answered from stored credentials.
        setAuthenticationChallenge();


        // With no basemap server path the method only logs; it neither loads anything nor hides
        // the progress indicator.
        if (!GenericUtility.isEmptyString(mMapConfig.basemapServerPath)) {

            try {
                // A tiled map service is tried first; a vector tiled layer on the same path is the
                // fallback.
                final ArcGISTiledLayer vTiledLayer = new ArcGISTiledLayer(mMapConfig.basemapServerPath);
                Logger.log(LOADER_LOG_TAG, "Loading tiled layer for connected mode");

                vTiledLayer.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(LOADER_LOG_TAG, "Load tiled layer complete for connected mode");

                        // When the load fails, the error code and mAuthenticationMode choose the
                        // next step. Code 17 in Local or Invalid mode, or code 5 or 22 outside
                        // UserLogin mode, moves up the authentication ladder. Any other failure
                        // outside the two user-login modes tries a vector layer, and a failure in
                        // a user-login mode opens the login dialog. For example, in UserLogin mode
                        // with code 17 the first three tests fail, so the dialog opens.
                        if (vTiledLayer.getLoadStatus() == LoadStatus.FAILED_TO_LOAD) {

                            // check if it is an authentication error, for tiled map try to load a vector layer instead
                            ArcGISRuntimeException vArcGISRuntimeException = vTiledLayer.getLoadError();
                             if ((vArcGISRuntimeException.getErrorCode() == 17) && (mAuthenticationMode == GISAuthenticationMode.Invalid || mAuthenticationMode == GISAuthenticationMode.Local)) {
                                // Passing false marks the basemap as the server to authenticate,
                                // so a token or login retry reloads the basemap.
                                loadMapServiceByMode(false);
                            } else if ((mAuthenticationMode != GISAuthenticationMode.UserLogin) && (vArcGISRuntimeException.getErrorCode() == 5 || vArcGISRuntimeException.getErrorCode() == 22)) {
                                loadMapServiceByMode(false);
                            } else if (!(mAuthenticationMode == GISAuthenticationMode.UserLogin) && !(mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate)) {

                                // try to load vector tile layer since the tiled layer load failed
                                final ArcGISVectorTiledLayer vVectorLayer = new ArcGISVectorTiledLayer(mMapConfig.basemapServerPath);
                                // The vector layer is tried only when the tiled load failed for a
                                // reason that does not lead to authentication.
                                Logger.log(LOADER_LOG_TAG, "Loading vector layer for connected mode");

                                vVectorLayer.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.log(LOADER_LOG_TAG, "Load vector layer complete for connected mode");
                                        if (vVectorLayer.getLoadStatus() == LoadStatus.LOADED) {

                                            // A credential used for a successful load is copied
                                            // into the in-memory config and into the matching
                                            // saved configuration, then saved, so later loads can
                                            // reuse it.
                                            if (vVectorLayer.getCredential() != null) {

                                                // save the token to the map config so we don't ask for it each time
                                                GISSettings settings = GISSettingsManager.getSavedSettings();
                                                for (GISMapConfiguration vConfig : settings.mapConfigurations) {
                                                    if (GenericUtility.isStringEqual(mMapConfig.id, vConfig.id)) {
                                                        mMapConfig.setAGSBasemapServerCredentials(vVectorLayer.getCredential());
                                                        vConfig.setAGSBasemapServerCredentials(vVectorLayer.getCredential());
                                                    }
                                                }

                                                GISSettingsManager.saveSettings(settings);
                                            }

                                            // A successful load clears the portal-reload flag for
                                            // the next authentication cycle.
                                            mIsPortalReloaded = false;

                                            final Basemap basemap = new Basemap(vVectorLayer);
                                            basemap.addDoneLoadingListener(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (basemap.getLoadError() == null) {
                                                        // Once the basemap loads, the mode goes back to
                                                        // Local and the challenge handler is registered
                                                        // again before the feature layers are loaded.
                                                        mAuthenticationMode = GISAuthenticationMode.Local;
                                                        setAuthenticationChallenge();
                                                        final ArcGISMap map = new ArcGISMap(basemap);
                                                        mMapView.setMap(map);
                                                        loadIsolateFeatureLayers();
                                                    } else {
                                                        handleMapLoadError("An error occurred while loading the Base Map.  Please check the service path and try again.");
                                                    }
                                                }
                                            });
                                            basemap.loadAsync();
                                        } else {

                                            // check if it is an authentication error
                                            ArcGISRuntimeException vArcGISRuntimeException = vVectorLayer.getLoadError();

                                            // Same decision as for the tiled layer. The final else
                                            // is reached only in a user-login mode, where the user
                                            // is asked for credentials.
                                            if ((vArcGISRuntimeException.getErrorCode() == 17) && (mAuthenticationMode == GISAuthenticationMode.Invalid || mAuthenticationMode == GISAuthenticationMode.Local)) {
                                                loadMapServiceByMode(false);

                                            } else if ((mAuthenticationMode != GISAuthenticationMode.UserLogin) && (vArcGISRuntimeException.getErrorCode() == 5 || vArcGISRuntimeException.getErrorCode() == 22)) {

                                                loadMapServiceByMode(false);
                                            } else if (!(mAuthenticationMode == GISAuthenticationMode.UserLogin) && !(mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate)) {
                                                handleMapLoadError("An error occurred while loading the Base Map.  Please check the service path and try again.");
                                            } else {
                                                showGISLoginDialogue();
                                            }

                                        }
                                    }
                                });
                                vVectorLayer.loadAsync();
                            } else {

                                // The tiled load failed while a user login was already in
                                // progress, so the user is asked for credentials again.
                                showGISLoginDialogue();
                            }
                        } else if (vTiledLayer.getLoadStatus() == LoadStatus.LOADED) {

                            {
                                // Persists the tiled layer's credential in the same way as the
                                // vector branch.
                                if (vTiledLayer.getCredential() != null) {

                                    GISSettings settings = GISSettingsManager.getSavedSettings();
                                    for (GISMapConfiguration config : settings.mapConfigurations) {
                                        if (GenericUtility.isStringEqual(mMapConfig.id, config.id)) {
                                            mMapConfig.setAGSBasemapServerCredentials(vTiledLayer.getCredential());
                                            config.setAGSBasemapServerCredentials(vTiledLayer.getCredential());
                                        }
                                    }

                                    GISSettingsManager.saveSettings(settings);

                                }
                                mIsPortalReloaded = false;
                                final Basemap vB = new Basemap(vTiledLayer);
                                vB.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (vB.getLoadError() == null) {
                                            // Same reset as the vector path: mode Local, handler
                                            // registered again, map set, then the feature layers
                                            // are loaded.
                                            mAuthenticationMode = GISAuthenticationMode.Local;
                                            setAuthenticationChallenge();
                                            final ArcGISMap map = new ArcGISMap(vB);
                                            mMapView.setMap(map);
                                            loadIsolateFeatureLayers();

                                        } else {
                                            handleMapLoadError("An error occurred while loading the Base Map.  Please check the service path and try again.");
                                        }
                                    }
                                });
                                vB.loadAsync();
                            }


                        }
                    }
                });
                vTiledLayer.loadAsync();
            } catch (Exception e) {

                // A failure while creating the tiled layer or starting its load is logged and
                // reported as a basemap error.
                Logger.printStackTrace(e);
                handleMapLoadError("An error occurred while loading the Base Map.  Please check the service path and try again.");
            }
        } else {
            // With no basemap server path nothing is loaded and the progress indicator stays
            // visible.
            Logger.log(LOADER_LOG_TAG, "Basemap server not available");
        }
    }


    /**
     * Load the feature layer for Mains and Valves. Basemap should have already been loaded.
     */
    private void loadIsolateFeatureLayers() {

        // Hiding and showing again replaces the progress text with the feature-data message.
        mContainerActivity.showHideProgress(false);
        mContainerActivity.showHideProgress(true, "Loading feature data...");

        // get the name of the layers for mains and valves
        String mMainsLyrName, mValvesLyrName;
        GISMapConfiguration pConfig = mMapConfig;

        mMainsLyrName = pConfig.mMainsLayerName;
        mValvesLyrName = pConfig.mValvesLayerName;

        // cycle through map layers and find ones that match main and valve layers' names.
        for (String key : pConfig.layerInfo.keySet()) {
            // Each configured layer key is looked up in the layer list from GISHelper, so that
            // layer's name and id can be compared with the mains and valves names.
            GISLayerVisibility layer = GISHelper.getLayers(getActivity(),mMapConfig).get(key);

            // Only the two isolation layers are recorded, keyed by name, so featureLayersLoaded
            // can find them by id later.
            if (layer.name.equals(mMainsLyrName) || layer.name.equals(mValvesLyrName)) {
                // layer names match one in the map config, remember its layer id
                mIsolationLayersInfo.put(layer.name, Integer.valueOf(layer.layerid));

            }
        }


        // The valves id is queued first and the mains id second. Because each loaded layer is
        // inserted at index 0, the operational list ends up as mains, then valves.
        List<Integer> vLayerIDs = new ArrayList<Integer>();
        vLayerIDs.add(mIsolationLayersInfo.get( mValvesLyrName ));
        vLayerIDs.add(mIsolationLayersInfo.get( mMainsLyrName ));


        // Existing operational layers are removed so a reload after a token or login retry does
        // not add the layers twice.
        mMapView.getMap().getOperationalLayers().clear();

        // In connected mode the timer starts here, so a service table that hangs while loading can
        // be cancelled; featureLayersLoaded restarts it once loading ends.
        if (!pConfig.isOffline) {
            cancelConnectionCheckTimer();
            mTimer = new Timer();

            mTimertask = new IsolationConnectionCheckTimerTask();
            // First check after 1000 ms, then every 20000 ms.
            mTimer.schedule(mTimertask, 1000, 20000);

            loadFeatureDataForServiceLayers(vLayerIDs);
        } else {


            // get the geodatabase and then load feature data.
            loadFeatureDataForGDBLayers(vLayerIDs);
        }
    }



    /**
     * Load each of the feature layers in the list.
     * Add the first layer from the list to the map view and then recall the method
     * to add the next layer to the front of the list.
     * In the event one of the layers fail to load then either attempt to get a new token or
     * ask the user for credentials.
     *
     * @param pLayerIds - the list of layer ids
     */
    private void loadFeatureDataForServiceLayers(List<Integer> pLayerIds) {
        // Loads the first id from a working copy of the list and calls itself with the rest after
        // each layer succeeds. For [valves, mains]: valves loads, the copy becomes [mains], mains
        // loads, then the empty list reaches featureLayersLoaded.
        setAuthenticationChallenge();
        Logger.log(LOADER_LOG_TAG, String.format("Loading layer count %d", pLayerIds.size()));
        // copy array to make it mutable, remove first objects after each attempt to load in a linked list
        final List<Integer> vLayerIDs = new ArrayList<Integer>(pLayerIds);

        // An empty list or an empty feature server path ends the chain and finishes the setup; the
        // server path check means the isolation steps can run even when no layer was loaded.
        if (vLayerIDs.size() > 0 && !GenericUtility.isEmptyString(mMapConfig.geodatabaseServerPath)) {
            final Integer vLayerID = vLayerIDs.get(0);

            Logger.log(LOADER_LOG_TAG, String.format("Attempting feature load for service layer %d", vLayerID));
            // Load the feature table from the feature service.
            final ServiceFeatureTable vServiceFeatureTable = new ServiceFeatureTable(String.format("%s/%s", mMapConfig.geodatabaseServerPath, vLayerID));
            // Any credential challenge or failure from here on targets the feature server, in the
            // challenge handler and in every retry path.
            mIsFeatureServerAuthentication = true;
            vServiceFeatureTable.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {

                    // The table's load has ended, successfully or not, so the connection timer
                    // stops watching it.
                    if (mServiceTablesLoading.contains(vServiceFeatureTable)) {
                        mServiceTablesLoading.remove(vServiceFeatureTable);
                    }

                    if (vServiceFeatureTable.getLoadError() == null) {

                        Logger.log(LOADER_LOG_TAG, String.format("Successfully Loaded feature table %d", vLayerID));

                        // A buffer factor of 2 with on-interaction caching fetches features around
                        // the visible area as the user pans and caches them.
                        vServiceFeatureTable.setBufferFactor(2);
                        vServiceFeatureTable.setFeatureRequestMode(ServiceFeatureTable.FeatureRequestMode.ON_INTERACTION_CACHE);

                        // The working feature-server credential is saved to the in-memory config
                        // and to the matching saved configuration.
                        if (vServiceFeatureTable.getCredential() != null) {

                            GISSettings settings = GISSettingsManager.getSavedSettings();
                            for (GISMapConfiguration vConfig : settings.mapConfigurations) {
                                if (GenericUtility.isStringEqual(mMapConfig.id, vConfig.id)) {
                                    mMapConfig.setAGSFeatureServerCredentials(vServiceFeatureTable.getCredential());
                                    vConfig.setAGSFeatureServerCredentials(vServiceFeatureTable.getCredential());
                                }
                            }

                            GISSettingsManager.saveSettings(settings);

                        }

                        mIsPortalReloaded = false;
                        // Now create the feature layer
                        final FeatureLayer vFeatureLayer = new FeatureLayer(vServiceFeatureTable);
                        vFeatureLayer.addDoneLoadingListener(new Runnable() {

                            @Override
                            public void run() {

                                if (vFeatureLayer.getLoadError() == null) {
                                    // After a layer loads, the mode is set to Invalid, which the
                                    // code-17 test accepts, so a later failure starts the token
                                    // step again.
                                    mAuthenticationMode = GISAuthenticationMode.Invalid;
                                    setAuthenticationChallenge();
                                    // Inserting at index 0 puts each newly loaded layer at the
                                    // start of the operational list.
                                    mMapView.getMap().getOperationalLayers().add(0, vFeatureLayer);
                                    vFeatureLayer.setVisible(true);
                                    // Static rendering mode for both isolation layers.
                                    vFeatureLayer.setRenderingMode(FeatureLayer.RenderingMode.STATIC);
                                    vLayerIDs.remove(0); // clear first object so we don't load it again and then load the remining layers in the array
                                    // Recursive call with the shortened copy loads the next layer,
                                    // or finishes the setup once the copy is empty.
                                    loadFeatureDataForServiceLayers(vLayerIDs);
                                } else {
                                    Logger.log(LOADER_LOG_TAG, String.format("Error loading table for layer %d", vLayerID));

                                    // A feature layer that fails after its table loaded stops the
                                    // chain; only an alert is shown and no retry is tried.
                                    mContainerActivity.showHideProgress(false);
                                    DialogUtility.showAlertDialog(getView(), GenericUtility.getString("An error occurred while loading Feature data."), GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                                }

                            }
                        });
                        vFeatureLayer.loadAsync();

                    } else {
                        // check if it is an authentication error
                        ArcGISRuntimeException vArcGISRuntimeException = vServiceFeatureTable.getLoadError();

                        // Same authentication decision as for the basemap, but with true, so token
                        // and login retries reload the feature layers.
                        if ((vArcGISRuntimeException.getErrorCode() == 17) && (mAuthenticationMode == GISAuthenticationMode.Invalid || mAuthenticationMode == GISAuthenticationMode.Local)) {
                            loadMapServiceByMode(true);
                        } else if ((mAuthenticationMode != GISAuthenticationMode.UserLogin) && (vArcGISRuntimeException.getErrorCode() == 5 || vArcGISRuntimeException.getErrorCode() == 22)) {
                            loadMapServiceByMode(true);
                        } else if (!(mAuthenticationMode == GISAuthenticationMode.UserLogin) && !(mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate)) {
                            Logger.log(LOADER_LOG_TAG, String.format("Error loading table for layer %d", vLayerID));
                            handleMapLoadError("An error occurred while loading Feature data.");

                        } else {
                            showGISLoginDialogue();
                        }

                    }

                }
            });
            // The table is registered before loadAsync, so the timer can see it while its load is
            // still pending.
            mServiceTablesLoading.add(vServiceFeatureTable);
            vServiceFeatureTable.loadAsync();


            boolean vTableLoadAttempted = true;
            if (!vTableLoadAttempted) {
                Logger.log(LOADER_LOG_TAG, String.format("Load not attempted for layer %d", vLayerID));

                handleMapLoadError("An error occurred while loading Feature data.");

            }
        } else {
            featureLayersLoaded();
        }
    }

    /**
     * Reads the equipment and the visible area from the host, which must be a
     * GISMainIsolationActivity. After 300 ms it parses the visible area as "x1/y1,x2/y2" into an
     * envelope in the map's spatial reference and zooms to it. For "100/200,300/400", the corners
     * become (100, 200) and (300, 400).
     */
    private void setMapviewInitialViewPoint(){
        final GISMainIsolationActivity vMapActivity = (GISMainIsolationActivity)getActivity();
        mEquipment=vMapActivity.getEquipment();
        // The delay gives the map view time to have a spatial reference before the envelope is
        // built with its WKID.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run(){
                String mExtent = vMapActivity.getVisibleArea();
                String[] values = mExtent.split(",",2);
                String[] corner1 = values[0].split("/",2);
                String[] corner2 = values[1].split("/",2);

                mInitialViewPoint=GISHelper.getExtentEnvelope(mMapView.getSpatialReference().getWkid(),Double.parseDouble(corner1[0]),Double.parseDouble(corner1[1]),Double.parseDouble(corner2[0]),Double.parseDouble(corner2[1]));

                // The envelope is also kept in mInitialViewPoint.
                mMapView.setViewpointGeometryAsync(mInitialViewPoint);


            }

        }, 300);


    }

    /**
     * This method will load the geodatabase on the device and loop through the feature layers
     * that are loaded on the basemap. If a feature table or layer fails to load, an error is shown.
     *
     * @param pLayerIds - the list of layer ids
     */
    private void loadFeatureDataForGDBLayers(final List<Integer> pLayerIds) {

        // Offline counterpart of the service loader. Unlike that loader it removes ids from the
        // caller's list in place, so the list passed in is emptied as layers load; it stops when
        // the list is empty or no feature server path is set.
        if (pLayerIds.size() > 0 && !GenericUtility.isEmptyString(mMapConfig.geodatabaseServerPath)) {
            final Integer vLayerID = pLayerIds.get(0);

            Logger.log(LOADER_LOG_TAG, String.format("Loading Equipment and feature data for layer %s", vLayerID));

            // The geodatabase is opened and loaded only once; later layers in the same chain reuse
            // it.
            if (mGeodatabase == null) {
                // Load the feature data from the sync'ed geodatabase for the device.
                mGeodatabase = new Geodatabase(mMapConfig.geodatabaseDestinationPath);
                mGeodatabase.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        if (mGeodatabase.getLoadError() == null) {

                            // The table lookup runs only after the geodatabase has loaded without
                            // error.
                            gdbLoadedForFeatureDataLayer(vLayerID, pLayerIds);

                        } else {
                            handleMapLoadError("An error occurred while loading Feature data.");
                        }
                    }
                });
                mGeodatabase.loadAsync();
            } else {

                gdbLoadedForFeatureDataLayer(vLayerID, pLayerIds);

            }

        } else {

            // At the end of the chain, a geodatabase object is created when a destination path
            // exists and none was opened yet; it is not loaded here.
            if (mGeodatabase == null && !GenericUtility.isEmptyString(mMapConfig.geodatabaseDestinationPath)) {

                mGeodatabase = new Geodatabase(mMapConfig.geodatabaseDestinationPath);
            }
            this.featureLayersLoaded();
        }

    }

    /**
     * Finds the geodatabase table for the service layer id, loads it and then its FeatureLayer,
     * adds the layer to the map and continues with the remaining ids. A missing table, a load
     * error or a table without a spatial reference stops the chain with an alert.
     */
    private void gdbLoadedForFeatureDataLayer(Integer pLayerId, final List<Integer> pLayerIds) {

        GeodatabaseFeatureTable vFeatureTable = mGeodatabase.getGeodatabaseFeatureTableByServiceLayerId(pLayerId);

        if (vFeatureTable != null) {
            final GeodatabaseFeatureTable finalFeatureTable = vFeatureTable;

            finalFeatureTable.addDoneLoadingListener(new Runnable() {

                @Override
                public void run() {
                    // A table with no spatial reference is treated like a load failure.
                    if ((finalFeatureTable.getLoadError() == null) && (finalFeatureTable.getSpatialReference() != null)) {
                        // feature table loaded successfully, now create a layer from the table and add it to the map

                        final FeatureLayer vFeatureLayer = new FeatureLayer(finalFeatureTable);
                        vFeatureLayer.addDoneLoadingListener(new Runnable() {
                            @Override
                            public void run() {
                                // feature layer loaded successfully, now add to map.

                                if (vFeatureLayer.getLoadError() == null) {
                                    // Each layer goes to index 0, giving the same
                                    // mains-then-valves order as the service path.
                                    mMapView.getMap().getOperationalLayers().add(0, vFeatureLayer);
                                    vFeatureLayer.setVisible(true);
                                    vFeatureLayer.setRenderingMode(FeatureLayer.RenderingMode.STATIC);
                                    // recall method now that featuretable has loaded, this will load the next one in the list
                                    pLayerIds.remove(0);// clear first object so we don't load it again and then load the remaining layers in the array
                                    // Calls the loader again with the shortened list to load the
                                    // next id or finish the setup.
                                    loadFeatureDataForGDBLayers(pLayerIds);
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
     * Runs once all isolation layers are on the map. It sets the viewpoint, hides progress,
     * installs the tap listener and the callout (so mCallout is non-null from here on), finds both
     * layers, gives them default renderers and starts the isolation steps.
     */
    private void featureLayersLoaded() {

        setMapviewInitialViewPoint();

        mContainerActivity.showHideProgress(false);

        initTouchListener();

        initCallout();

        // get the feature layers for the Mains and Valves and apply appropriate renderers
        mMainsFetureLayer = getMapLayer(mIsolationLayersInfo.get( mMapConfig.mMainsLayerName));
        mValvesFetureLayer =getMapLayer(mIsolationLayersInfo.get( mMapConfig.mValvesLayerName));

        GISMainIsolationRenderer renderer = new GISMainIsolationRenderer();
        // Default renderers are applied before startIsolationProcess adds the cyan highlight.
        renderer.createDefaultLayerRenderer(mMainsFetureLayer);
        renderer.createDefaultLayerRenderer(mValvesFetureLayer);

        // start the isolation process
        startIsolationProcess();

        // Connected mode only: the check timer is restarted now that no layer is still loading.
        if (!mMapConfig.isOffline) {
            // start the timer to monitor the connections with basemap and app server
            cancelConnectionCheckTimer();
            mTimer = new Timer();

            mTimertask = new IsolationConnectionCheckTimerTask();
            mTimer.schedule(mTimertask, 1000, 20000);
        }

    }


    /**
     * Highlights the selected main, then asks for its main id; the block colouring follows in the
     * result handlers.
     */
    private void startIsolationProcess(){
        highlightSelectedMain();
        getBlockDetails();
    }

    private void highlightSelectedMain() {

        GISMainIsolationRenderer renderer = new GISMainIsolationRenderer();
        // The selected main is drawn cyan using the plain-string form of its GISOBJID, with no
        // exponent.
        renderer.addMainUniqueRenderer(mEquipment.OBJ_GISOBJID.toPlainString(),mMainsFetureLayer,GISHelper.getIsolationColor(GISIsolationColor.Cyan));

    }


    /**
     * Draws every given main id in orange on the mains layer, one renderer call per id.
     */
    public void addMainsUniqueRenderer(ArrayList<String> pMainIDs) {
        for (int i = 0; i < pMainIDs.size(); i++) {
            String vMainid = pMainIDs.get(i);
            GISMainIsolationRenderer renderer = new GISMainIsolationRenderer();
            renderer.addMainUniqueRenderer(vMainid,mMainsFetureLayer,GISHelper.getIsolationColor(GISIsolationColor.Orange));
        }
    }

    /**
     * Draws every valve in the block in green. MIV_GISOBJID is converted with intValue, so any
     * fraction is dropped before the id is turned into a string.
     */
    public void addValvesUniqueValueRenderer(ArrayList<R5MAINISOLATIONVALVES> valvesArray){
        for (int i = 0; i < valvesArray.size(); i++) {
            R5MAINISOLATIONVALVES vValve = valvesArray.get(i);
            GISMainIsolationRenderer renderer = new GISMainIsolationRenderer();
            renderer.addValveUniqueRenderer(String.valueOf(vValve.MIV_GISOBJID.intValue()),mValvesFetureLayer,GISHelper.getIsolationColor(GISIsolationColor.Green));
        }
    }

    private void getBlockDetails(){
        // The equipment's GISOBJID is sent as a Double. GetMainIDSuccess receives a result holding
        // MAINID and passes it on to getBlockforMain.
        Double vGISOBJiD = new Double(mEquipment.OBJ_GISOBJID.doubleValue());
        mIsolationDataController.getMainfromGisObjID(vGISOBJiD);

    }


    /**
     * Logs and shows the message only when it is not empty; the progress indicator is hidden in
     * every case.
     */
    private void handleMapLoadError(String pMessage) {
        if (!GenericUtility.isEmptyString(pMessage)) {
            Logger.log(LOADER_LOG_TAG, GenericUtility.getString(pMessage));
            Utility.showAlertBox(GenericUtility.getString(pMessage));
        }
        mContainerActivity.showHideProgress(false);
    }




    /**
     * Get a layer from the map view given a layer AGS id
     *
     * @param pMapLayerId - the id of the layer to get from the mapview.
     */
    private FeatureLayer getMapLayer(Integer pMapLayerId) {


        // Scans the operational layers and returns the first FeatureLayer whose service or
        // geodatabase table has the given service layer id. The cast assumes every operational
        // layer is a FeatureLayer.
        for (Layer vLayer : mMapView.getMap().getOperationalLayers()) {

            FeatureLayer vFeatureLayer = (FeatureLayer) vLayer;
            FeatureTable vFeatureTable = ((FeatureLayer) vLayer).getFeatureTable();

            if (vFeatureTable instanceof ServiceFeatureTable) {
                int vServiceLayerID = ((ServiceFeatureTable) vFeatureTable).getLayerInfo().getServiceLayerId();

                // The Integer parameter is unboxed for this comparison, so a null id throws
                // NullPointerException once at least one layer is present.
                if (pMapLayerId == vServiceLayerID) {
                    return vFeatureLayer;
                }
            } else if (vFeatureTable instanceof GeodatabaseFeatureTable) {
                int vServiceLayerID = ((GeodatabaseFeatureTable) vFeatureTable).getLayerInfo().getServiceLayerId();
                if (pMapLayerId == vServiceLayerID) {
                    return vFeatureLayer;
                }
            }


        }

        // Returns null when no layer on the map has the id.
        return null;


    }

    /**
     * Handles the login dialog's submit. The mode becomes UserLoginInitiate, and when both fields
     * are non-empty a UserCredential is stored for whichever server failed. The matching side is
     * then reloaded, even when a field was empty.
     */
    @Override
    public void userLoginButtonClicked(HashMap<String, Object> pGISUserCredentials) {

        mAuthenticationMode = GISAuthenticationMode.UserLoginInitiate;

        // Both values are read with toString(), so a missing key throws NullPointerException.
        if (!GenericUtility.isEmptyString(pGISUserCredentials.get("gisUser").toString()) && !GenericUtility.isEmptyString(pGISUserCredentials.get("gisPassword").toString())) {

            UserCredential userCredential = new UserCredential(pGISUserCredentials.get("gisUser").toString(), pGISUserCredentials.get("gisPassword").toString());

            GISSettings settings = GISSettingsManager.getSavedSettings();

            for (GISMapConfiguration vConfig : settings.mapConfigurations) {
                if (GenericUtility.isStringEqual(mMapConfig.id, vConfig.id)) {
                    if (mIsFeatureServerAuthentication) {
                        mMapConfig.setAGSFeatureServerCredentials(userCredential);
                        vConfig.setAGSFeatureServerCredentials(userCredential);
                    } else {
                        mMapConfig.setAGSBasemapServerCredentials(userCredential);
                        vConfig.setAGSBasemapServerCredentials(userCredential);
                    }
                }
            }
        }

        // The feature layers or the basemap are reloaded, depending on which server asked for the
        // login.
        if (mIsFeatureServerAuthentication) {

            loadIsolateFeatureLayers();

        } else {

            loadConnectedCustomMap();
        }
    }

    /**
     * The login was cancelled: progress is hidden and UserLoginCancel is recorded. That mode
     * matches neither user-login test in the load decision, so a later failure ends in an error
     * alert rather than another dialog.
     */
    @Override
    public void userCancelButtonClicked() {

        Utility.currentActivity.showHideProgress(false);

        mAuthenticationMode = GISAuthenticationMode.UserLoginCancel;
    }

    @Override
    public void authorizationSucceeded() {

        Utility.currentActivity.showHideProgress(false);
        // Marks that the portal test has run, so another OAuth failure reports an error instead of
        // looping.
        mIsPortalReloaded = true;

        if (mIsFeatureServerAuthentication) {

            loadIsolateFeatureLayers();

        } else {

            loadConnectedCustomMap();
        }
    }

    /**
     * A failed portal credential test is reported as a load error for whichever server was being
     * loaded.
     */
    @Override
    public void authorizationFailed(Error reason) {

        Utility.currentActivity.showHideProgress(false);
        handleMapServiceError();

    }

    /**
     * Invalid portal credentials are handled like a failed test.
     */
    @Override
    public void authorizationInvalid() {

        Utility.currentActivity.showHideProgress(false);
        handleMapServiceError();

    }


    /**
     * Runs on the Timer's background thread. Each service table still loading is recorded on one
     * check and, if it is still LOADING on the next check 20 seconds later, its load is cancelled.
     * Once nothing is pending, it checks whether the feature and basemap servers can be reached
     * and posts a notification only when either server's state changes.
     */
    class IsolationConnectionCheckTimerTask extends TimerTask {

        /**
         * Base layer found not loaded on a previous check; reset to null once that layer reports
         * LOADED.
         */
        Layer mBaseLayerNotLoaded = null;
        /**
         * Service tables found not loaded on the previous check; the next check cancels any that
         * are still loading.
         */
        List<ServiceFeatureTable> mLayersNotLoaded = new ArrayList<ServiceFeatureTable>();

        public void run() {

            // When the watched base layer is not LOADED, its load is cancelled on this check if it
            // is still LOADING.
            if (mConnectedBaseLayerLoading != null) {
                if (mBaseLayerNotLoaded == null || mBaseLayerNotLoaded != mConnectedBaseLayerLoading) {
                    mBaseLayerNotLoaded = mConnectedBaseLayerLoading;
                }

                Logger.log(LOADER_LOG_TAG, "Base layer is loading ");

                if (mConnectedBaseLayerLoading.getLoadStatus() != LoadStatus.LOADED) {

                    if (mBaseLayerNotLoaded == mConnectedBaseLayerLoading) {
                        // this table is still not loaded on previous check so cancel it.
                        Logger.log(LOADER_LOG_TAG, "Canceling base layer load");

                        if (mConnectedBaseLayerLoading.getLoadStatus() == LoadStatus.LOADING) {
                            mConnectedBaseLayerLoading.cancelLoad();
                        }

                    } else {
                        // add the table to the not loaded array on a second check we can cancel the table load attempt
                        Logger.log(LOADER_LOG_TAG, "Adding base layer to loading queue");

                        mBaseLayerNotLoaded = mConnectedBaseLayerLoading;
                    }
                } else {
                    Logger.log(LOADER_LOG_TAG, "Base layer loaded and removed from queue");

                    mBaseLayerNotLoaded = null;
                }
            }

            // Iterating the copy-on-write list works on a snapshot, so load listeners may remove
            // tables on the UI thread at the same time.
            for (final ServiceFeatureTable vTable : mServiceTablesLoading) {

                Logger.log(LOADER_LOG_TAG, "Service table is loading: " + vTable.getTableName());

                if (vTable.getLoadStatus() != LoadStatus.LOADED) {

                    // Second check in a row with the table unloaded: cancelling makes its done
                    // listener run with a load error, which then goes through the authentication
                    // decision. For example, a table still loading at 1 s is recorded and, if
                    // still loading at 21 s, cancelled.
                    if (mLayersNotLoaded.contains(vTable)) {

                        // this table is still not loaded on previous check so cancel it.
                        Logger.log(LOADER_LOG_TAG, "Canceling service table load: " + vTable.getTableName());

                        if (vTable.getLoadStatus() == LoadStatus.LOADING) {
                            vTable.cancelLoad();
                        }
                    } else {
                        // if the table failed to load add it to the array to be cancelled next time
                        Logger.log(LOADER_LOG_TAG, "Adding service table to queue: " + vTable.getTableName());

                        // First check that finds the table unloaded only records it.
                        mLayersNotLoaded.add(vTable);
                    }

                } else {
                    Logger.log(LOADER_LOG_TAG, "Service table loaded and removed from queue: " + vTable.getTableName());

                    if (mLayersNotLoaded.contains(vTable)) {
                        mLayersNotLoaded.remove(vTable);
                    }
                }
            }
            // Tables that have left the loading list are dropped, so a finished table is not kept
            // and then cancelled on a later check.
            mLayersNotLoaded.retainAll(mServiceTablesLoading);


            // if the map has layers and nothing is still loading then check if the servers are available
            if (mMapView != null && mMapView.getMap() != null && mMapView.getMap().getOperationalLayers().size() > 0 && mMapConfig.layerIDs.size() > 0
                    && mLayersNotLoaded.size() < 1 && mBaseLayerNotLoaded == null) {

                // The feature server URL comes from the first operational layer, cast to
                // ServiceFeatureTable; the timer is scheduled only in connected mode, where the
                // layers come from the service.
                FeatureTable vTable = ((FeatureLayer) mMapView.getMap().getOperationalLayers().get(0)).getFeatureTable();
                String vurl = ((ServiceFeatureTable) vTable).getLayerInfo().getUrl();

                // The "lost" message is posted only on a change from connected to disconnected,
                // and the "established" message only on the reverse, so repeated checks with the
                // same state post nothing.
                if (!ReachabilityTest.isServerAvailable(vurl)) {

                    // update connected mode status
                    if (mFeatureServerConnected == true) {

                        final String vMsg = GenericUtility.getString("Feature server connection lost!");

                        // Notifications are shown through runOnUiThread because this code runs on
                        // the timer thread.
                        Utility.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utility.currentActivity.showNotification(vMsg);
                            }
                        });
                    }
                    mFeatureServerConnected = false;
                } else {
                    if (mFeatureServerConnected == false) {
                        final String vMsg = GenericUtility.getString("Feature server connection established!");

                        Utility.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utility.currentActivity.showNotification(vMsg);
                            }
                        });
                    }
                    mFeatureServerConnected = true;

                }

                // check basemap server connection
                if (!ReachabilityTest.isServerAvailable(mMapConfig.basemapServerPath)) {

                    // update connected mode status
                    if (mBasemapServerConnected == true) {
                        final String vMsg = GenericUtility.getString("Basemap server connection lost!");

                        Utility.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utility.currentActivity.showNotification(vMsg);
                            }
                        });
                    }
                    // The basemap server follows the same change-only rule, tracked separately in
                    // mBasemapServerConnected.
                    mBasemapServerConnected = false;
                } else {
                    if (mBasemapServerConnected == false) {
                        final String vMsg = GenericUtility.getString("Basemap server connection established!");
                        Utility.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utility.currentActivity.showNotification(vMsg);
                            }
                        });
                    }
                    mBasemapServerConnected = true;
                }
            }

        }

    }


    /**
     * A function to show a login window so the user can enter credentials for the
     * feature server or the basemap server.
     */
    public void showGISLoginDialogue() {

        // The dialog names the basemap server unless the feature server is the one being
        // authenticated.
        String vServerPath = mMapConfig.basemapServerPath;

        if (mIsFeatureServerAuthentication) {

            vServerPath = mMapConfig.geodatabaseServerPath;

        }

        // This fragment receives the dialog's login and cancel actions.
        GISUserCredentialDialog vdialog = new GISUserCredentialDialog(vServerPath, this);
        vdialog.show(Utility.currentActivity.getFragmentManager(), "");
    }

    /**
     * A function to get a gis rest token given a map server path.
     *
     * @param pServerPath
     */
    public void getGISRestToken(String pServerPath) {

        // The controller is created once, but its observer is set on every call; the token result
        // arrives in didGetGISRestToken.
        if (mGISDataController == null) {

            mGISDataController = new GISDataController();
        }
        mGISDataController.observer = this;
        mGISDataController.getGISRestToken(pServerPath);

    }

    /**
     * Handles the token reply. With a token, a credential is built from it, stored on the server
     * that failed, that side is reloaded and the settings are saved. Without a token, the mode
     * becomes UserLogin and the same side is reloaded; when that load fails again, the load
     * decision opens the login dialog.
     */
    public void didGetGISRestToken(NotificationData pNotification) {

        HashMap<String, Object> vUserInfo = pNotification.userInfo;
        String vToken;

        if (vUserInfo.containsKey("arcgistoken")) {

            vToken = (String) vUserInfo.get("arcgistoken");

            // The token becomes a UserCredential, with "EAMMobileAndroid" passed as the second
            // argument.
            UserCredential vUserCredential = UserCredential.createFromToken(vToken, "EAMMobileAndroid");

            GISSettings settings = GISSettingsManager.getSavedSettings();

            for (GISMapConfiguration vConfig : settings.mapConfigurations) {
                if (GenericUtility.isStringEqual(mMapConfig.id, vConfig.id)) {

                    if (!mIsFeatureServerAuthentication) {

                        mMapConfig.setAGSBasemapServerCredentials(vUserCredential);
                        vConfig.setAGSBasemapServerCredentials(vUserCredential);

                        // The reload starts inside the loop, only for the configuration matching
                        // the current map id, and before the settings are saved; when no saved
                        // configuration matches, nothing is reloaded.
                        loadConnectedCustomMap();

                    } else {

                        mMapConfig.setAGSFeatureServerCredentials(vUserCredential);
                        vConfig.setAGSFeatureServerCredentials(vUserCredential);

                        loadIsolateFeatureLayers();

                    }


                }
            }

            // The token credential is saved, so later sessions can use it without asking for a new
            // token.
            GISSettingsManager.saveSettings(settings);


        } else {
            // no token was returned, switch to user login mode and load again.
            mAuthenticationMode = GISAuthenticationMode.UserLogin;

            if (!mIsFeatureServerAuthentication) {

                loadConnectedCustomMap();

            } else {

                loadIsolateFeatureLayers();
            }
        }
    }


    /**
     * Moves one step up the authentication ladder for the given server. OAuth logins go to the
     * portal test. Local or Invalid becomes Token and a token is requested. Token becomes
     * UserLogin and the side is reloaded, so the next failure opens the login dialog. In any other
     * mode nothing happens.
     */
    public void loadMapServiceByMode(Boolean pIsFeatureServerAuthentication) {


        // Recorded first, so the token reply, the login dialog and the challenge handler all
        // target the same server.
        mIsFeatureServerAuthentication = pIsFeatureServerAuthentication;

        if (GISHelper.isGISOAuthLogin()) {
            reloadPortal();
            return;
        }

        if (mAuthenticationMode == GISAuthenticationMode.Local || mAuthenticationMode == GISAuthenticationMode.Invalid) {

            mAuthenticationMode = GISAuthenticationMode.Token;
            Logger.log("GISMapFragement", "loadMapServiceByMode - TokenAuthStyle");

            if (pIsFeatureServerAuthentication) {
                // The token is requested for the feature server or the basemap server, depending
                // on which one failed.
                getGISRestToken(mMapConfig.geodatabaseServerPath);
            } else {
                getGISRestToken(mMapConfig.basemapServerPath);
            }


        } else if (mAuthenticationMode == GISAuthenticationMode.Token) {
            mAuthenticationMode = GISAuthenticationMode.UserLogin;
            Logger.log("GISMapFragement", "loadMapServiceByMode - UserLogin");
            if (pIsFeatureServerAuthentication) {
                loadIsolateFeatureLayers();
            } else {
                loadConnectedCustomMap();
            }


        }
    }

    public void reloadPortal() {
        // The portal credentials are tested only once per cycle; mIsPortalReloaded is set by a
        // successful test and cleared by the next successful load.
        if (!mIsPortalReloaded) {
            GISAuthorization vAuthorization = new GISAuthorization();
            vAuthorization.mDelegate = this;
            vAuthorization.testCredentials();
        } else {
            handleMapServiceError();
        }
    }





    /**
     * An method to handle the error condition for loading a map service.
     */
    public void handleMapServiceError() {

        // The error text names the feature data or the basemap, depending on which server was
        // being authenticated.
        if (mIsFeatureServerAuthentication) {

            handleMapLoadError("An error occurred while loading Feature data.");

        } else {

            handleMapLoadError("An error occurred while loading the Base Map.  Please check the service path and try again.");
        }
    }



    /**
     * Set the ArcGIS authentication challenge handler to answer with the stored credentials
     * or cancel the request.
     */
    public void setAuthenticationChallenge() {

        // OAuth sign-in keeps whatever challenge handler is already registered.
        if (GISHelper.isGISOAuthLogin()) {
            return;
        }


        // When an AuthenticationChallenge is issued, AuthenticationChallengeHandler's
        // handleChallenge() method is called.
        AuthenticationManager.setAuthenticationChallengeHandler(new AuthenticationChallengeHandler() {
            // Registered on the process-wide AuthenticationManager, so it answers challenges from
            // every ArcGIS request. It answers with the feature-server or basemap credential of
            // the current config, falling back to the saved portal credential. From the second
            // failure on, or when no credential exists, it cancels: a challenge with failure count
            // 0 or 1 continues with the credential, and one with count 2 is cancelled.
            @Override
            public AuthenticationChallengeResponse handleChallenge(AuthenticationChallenge challenge) {

                // Only handle user credential challenges.
                if (challenge.getType().equals(AuthenticationChallenge.Type.USER_CREDENTIAL_CHALLENGE)) {

                    // Answer with the stored credentials unless they have already failed twice.
                    if (challenge.getFailureCount() < 2) {
                        // Chosen from the server marked by mIsFeatureServerAuthentication when the
                        // challenge arrives.
                        Credential vCredentials;

                        if (mIsFeatureServerAuthentication) {

                            if (mMapConfig.getAGSFeatureServerCredential() == null) {

                                vCredentials = GISSettingsManager.getSavedSettings().getAGSPortalCredential();

                            } else {

                                vCredentials = mMapConfig.getAGSFeatureServerCredential();
                            }

                        } else {

                            if (mMapConfig.getAGSBasemapServerCredential() == null) {

                                vCredentials = GISSettingsManager.getSavedSettings().getAGSPortalCredential();

                            } else {

                                vCredentials = mMapConfig.getAGSBasemapServerCredential();
                            }
                        }
                        // With no credential at all the handler falls through to CANCEL, so the
                        // load fails and the authentication decision runs.
                        if (vCredentials != null) {

                            // Return the prefilled credentials.
                            return new AuthenticationChallengeResponse(AuthenticationChallengeResponse.Action.CONTINUE_WITH_CREDENTIAL,
                                    vCredentials);
                        }
                    }
                }

                // Cancel if not a user credential challenge, or we can't retry.
                return new AuthenticationChallengeResponse(AuthenticationChallengeResponse.Action.CANCEL, null);
            }
        });
    }



    /**
     * Handles the callout's close action.
     */
    public void DismissCallout(NotificationData pNotification) {

        mCallout.dismiss();
    }

    /**
     * Extend action for the callout's valve: requests the extended blocks for the valve id mapped
     * from the stored GISOBJID and marks the valve red with the Closed mode before closing the
     * callout.
     */
    public void ExtendValve(NotificationData pNotification) {

        mIsolationDataController.getExtendedBlocksforValve(mIsolationDataController.getValveID(mSelectedValveGISOBJID));

        GISMainIsolationRenderer renderer = new GISMainIsolationRenderer();
        renderer.updateValveUniqueRenderer(mSelectedValveGISOBJID, mValvesFetureLayer, GISHelper.getIsolationColor(GISIsolationColor.Red),ValveMode.Closed.toString());

        mCallout.dismiss();

    }

    /**
     * Operate action for a valve that could not be closed: it is drawn orange with the
     * UnableToClose mode, which showCallout reads back later through getValveMode.
     */
    public void OperateValve(NotificationData pNotification) {
        GISMainIsolationRenderer renderer = new GISMainIsolationRenderer();
        renderer.updateValveUniqueRenderer(mSelectedValveGISOBJID, mValvesFetureLayer, GISHelper.getIsolationColor(GISIsolationColor.Orange),ValveMode.UnableToClose.toString());

        mCallout.dismiss();
    }

    /**
     * Fills the customer, hydrant and volume counts from a result map. The text views are looked
     * up in the current activity, not in this fragment's view, and each value must be a String.
     */
    public void GetBlockDetailsSuccess(NotificationData pNotificationData) {
        HashMap<String, Object> vUserInfo = pNotificationData.userInfo;

        if (vUserInfo == null) {
            return;
        } else {

            TextView mTxtCustomer = (TextView)Utility.currentActivity.findViewById(R.id.tvCustomerVal);
            TextView mTxtHydrant = (TextView) Utility.currentActivity.findViewById(R.id.tvHydrantVal);
            TextView mTxtVolume = (TextView) Utility.currentActivity.findViewById(R.id.tvVolumeVal);
            mTxtCustomer.setText((String)vUserInfo.get("CUSTOMERS"));
            mTxtHydrant.setText((String)vUserInfo.get("HYDRANTS"));
            mTxtVolume.setText((String)vUserInfo.get("VOLUME"));

        }
    }

    /**
     * Second step of the block query: the returned MAINID is passed to getBlockforMain.
     */
    public void GetMainIDSuccess(NotificationData pNotificationData) {
        HashMap<String, Object> vUserInfo = pNotificationData.userInfo;

        if (vUserInfo != null) {

            mIsolationDataController.getBlockforMain(String.valueOf(vUserInfo.get("MAINID")));
        }
    }

    /**
     * Colours an extended block: its valves green and all its mains orange. Unlike
     * GetBlockSuccess, the selected main is not removed from the list first.
     */
    public void  GetBlockExtendedSuccess(NotificationData pNotificationData){
        HashMap<String, Object> vUserInfo = pNotificationData.userInfo;


        if (vUserInfo != null) {

            EAMBlock vBlock = (EAMBlock)vUserInfo.get("block");

            this.addValvesUniqueValueRenderer(vBlock.valves);
            this.addMainsUniqueRenderer(vBlock.gisobjids);
        }

    }

    /**
     * Colours the main's own block: valves green and the other mains orange.
     */
    public void GetBlockSuccess(NotificationData pNotificationData) {
        HashMap<String, Object> vUserInfo = pNotificationData.userInfo;


        if (vUserInfo != null) {

            EAMBlock vBlock = (EAMBlock)vUserInfo.get("block");

            this.addValvesUniqueValueRenderer(vBlock.valves);
            // The selected main's id is removed, so it is not coloured orange here; remove drops
            // only the first matching entry.
            if(vBlock.gisobjids.contains(mEquipment.OBJ_GISOBJID.toPlainString())){
                vBlock.gisobjids.remove(mEquipment.OBJ_GISOBJID.toPlainString());
            }
            this.addMainsUniqueRenderer(vBlock.gisobjids);
        }
    }




    /**
     * Colours the mains listed under GISOBJIDS orange, leaving out the selected main; the value is
     * cast to a list of strings without a check.
     */
    public void GetDepBlockSuccess(NotificationData pNotificationData) {
        HashMap<String, Object> vUserInfo = pNotificationData.userInfo;


        if (vUserInfo != null) {

            ArrayList<String> gisobjids = (ArrayList<String>)vUserInfo.get("GISOBJIDS");
            if(gisobjids.contains(mEquipment.OBJ_GISOBJID.toPlainString())){
                gisobjids.remove(mEquipment.OBJ_GISOBJID.toPlainString());
            }

            this.addMainsUniqueRenderer(gisobjids);

        }

    }


    /**
     * Shows the "fault" text from a failure result in an alert on the current activity; a null
     * userInfo is ignored.
     */
    public void FailureMsg(NotificationData pNotificationData) {
        HashMap<String, Object> vUserInfo = pNotificationData.userInfo;

        if (vUserInfo != null) {
            String vFailureReason = (String) vUserInfo.get("fault");

            Utility.currentActivity.showAlertBox(vFailureReason);
        }
    }


    /**
     * Valve states passed to the renderer by name through toString(). showCallout compares against
     * TobeClosed, ExtendValve sets Closed and OperateValve sets UnableToClose.
     */
    public enum ValveMode {
        Default,
        TobeClosed,
        Closed,
        UnableToClose
    }



}
