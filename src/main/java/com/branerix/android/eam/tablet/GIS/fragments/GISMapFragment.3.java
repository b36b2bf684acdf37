package com.branerix.android.eam.tablet.GIS.fragments;
import android.graphics.Color;
import android.view.View;
import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.GeodatabaseFeatureTable;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.data.TileCache;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.enumcls.GISAuthenticationMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfo;
import com.branerix.android.eam.tablet.GIS.model.GISLayerVisibility;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISService;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Map screen that loads a basemap (from a server path when connected, or from a local tile cache),
 * then adds the equipment feature layers one at a time and populates equipment for each.
 * Authentication challenges are routed through mAuthenticationMode.
 */
public class GISMapFragment extends GISBaseFragment implements IOnCompleteGpsLocationReceiver,
        RecordViewInputHandler, GISAuthorizationDelegate, GISServiceDelegate,
        GISUserCredentialDialog.OnClickHandler {

    private MapView mMapView;
    private GISMapConfiguration mMapConfig;
    private List<Integer> mFeaturePopulationLayerIds = new ArrayList<>();
    private List<Integer> mEquipmentLoadLayerIds;
    private List<ServiceFeatureTable> mServiceTablesLoading = new ArrayList<>();
    private final HashMap<String, Boolean> mFeatureLayerInfo = new HashMap<>();
    private FeatureLayer mFeatureLayer;

    private GISAuthenticationMode mAuthenticationMode = GISAuthenticationMode.Local;

    public GISDataController mGISDataController;
    public Boolean mIsPortalReloaded;

    private GISService mGISService;
    private Boolean mIsFeatureServerAuthentication;
    private Layer mConnectedBaseLayerLoading;

    private Timer mTimer;
    private TimerTask mTimertask;

    /**
     * Tries the path as a tiled layer first. Only an error that none of the authentication
     * branches handle falls back to a vector tiled layer at the same path.
     */
    private void loadConnectedCustomMap() {
        // load a map based on a URL and display it in the map view
        setAuthenticationChallenge();
        // An empty basemap path shows the error overlay without creating any layer.
        if (!GenericUtility.isEmptyString(mMapConfig.basemapServerPath)) {
            try {
                final ArcGISTiledLayer tiledLayer = new ArcGISTiledLayer(mMapConfig.basemapServerPath);
                // False because the challenge now comes from the basemap server. Feature table
                // loading sets it to true.
                mIsFeatureServerAuthentication = false;
                Logger.log("GISMap Load", "Loading tiled layer for connected mode");
                tiledLayer.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        mConnectedBaseLayerLoading = null;
                        Logger.log("GISMap Load", "Load tiled layer complete for connected mode");
                        if (tiledLayer.getLoadStatus() == LoadStatus.FAILED_TO_LOAD) {
                            ArcGISRuntimeException error = tiledLayer.getLoadError();
                            // The branch order matters. Code 17 retries only in Invalid or Local
                            // mode. Codes 5 and 22 retry in any mode but UserLogin, which includes
                            // UserLoginInitiate. Only after those checks does a user-login mode
                            // open the login dialog.
                            if (error.getErrorCode() == 17 &&
                                    (mAuthenticationMode == GISAuthenticationMode.Invalid || mAuthenticationMode == GISAuthenticationMode.Local)) {
                                loadMapServiceByMode(false);
                            } else if (mAuthenticationMode != GISAuthenticationMode.UserLogin && (error.getErrorCode() == 5 || error.getErrorCode() == 22)) {
                                loadMapServiceByMode(false);
                            } else if (mAuthenticationMode == GISAuthenticationMode.UserLogin ||
                                    mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate) {
                                showGISLoginDialogue();
                            } else {
                                // Reached only for load errors that none of the authentication
                                // branches above handle.
                                final ArcGISVectorTiledLayer vectorLayer = new ArcGISVectorTiledLayer(mMapConfig.basemapServerPath);
                                Logger.log("GISMap Load", "Loading vector layer for connected mode");
                                vectorLayer.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        mConnectedBaseLayerLoading = null;
                                        Logger.log("GISMap Load", "Load vector layer complete for connected mode");
                                        if (vectorLayer.getLoadStatus() == LoadStatus.LOADED) {
                                            // A non-null credential means one was supplied during
                                            // loading. It is written both to the in-memory config
                                            // and to the matching entry in a freshly read copy of
                                            // the saved settings, because saving only that copy
                                            // would leave mMapConfig without it.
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
                                                        // Reset to Local before re-registering the challenge
                                                        // handler, so later code 17 errors take the retry
                                                        // path rather than the login dialog.
                                                        mAuthenticationMode = GISAuthenticationMode.Local;
                                                        setAuthenticationChallenge();
                                                        final ArcGISMap map = new ArcGISMap(basemap);
                                                        mMapView.setMap(map);
                                                        // Feature loading starts only after setMap, so the
                                                        // feature layer code can rely on getMap() being
                                                        // non-null.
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
                                // Assigned before loadAsync so the field names the layer in
                                // flight. The done listener sets it back to null whether or not
                                // the load succeeded.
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
                // Same pattern as the vector layer: the field is set while loading and cleared by
                // the listener.
                mConnectedBaseLayerLoading = tiledLayer;
                tiledLayer.loadAsync();
            } catch (Exception e) {
                // something went wrong
                showMapProtectedOverlay("An error occurred while loading the Base Map.  Please check the service path and try again.");
                // Construction errors, such as a malformed path, end here with the same overlay as
                // a failed load.
                handleMapLoadError(null);
                Logger.printStackTrace(e);
            }
        } else {
            showMapProtectedOverlay("An error occurred while loading the Base Map.  Please check the service path and try again.");
            handleMapLoadError(null);
            Logger.log("GISMap Load", "Basemap server not available");
        }
    }

    /**
     * Offline basemap path. The tile cache must load before a tiled layer can be built from it.
     */
    private void loadBasemapAsTileLayer(GISBasemapInfo basemapInfo) {
        // create a tile cache from the local basemap path
        try {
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
                            // Only the progress indicator is hidden here. No overlay is shown.
                            mContainerActivity.showHideProgress(false);
                            Logger.printStackTrace(e);
                        }
                    } else {
                        // tile cache failed to load
                        mMapView.setVisibility(View.GONE);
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

    /**
     * Called only after a basemap has been set on the map view. Connected mode also starts the
     * connection check timer.
     */
    private void loadEquipmentFeatureData() {
        // Any earlier progress message is hidden before the feature data message is shown.
        mContainerActivity.showHideProgress(false);
        mContainerActivity.showHideProgress(true, "Loading feature data...");

        if (!mMapConfig.isOffline) {
            if (GenericUtility.isEmptyString(mMapConfig.geodatabaseServerPath)) {
                handleMapLoadError("An error occurred while loading Feature data.");
            }

            mTimer = new Timer();
            mTimertask = new ConnectionCheckTimerTask();
            // First check after 1 second, then every 20 seconds while the timer runs.
            mTimer.schedule(mTimertask, 1000L, 20000L);

            // The configured layer ids are used directly only when some exist and the mode is not
            // a user-login mode. Otherwise the layer list is requested from the service, and the
            // result comes back through the delegate callbacks on this fragment.
            if (mMapConfig.layerIDs != null && mMapConfig.layerIDs.size() >= 1 &&
                    (!(mAuthenticationMode == GISAuthenticationMode.UserLogin || mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate))) {
                loadEquipmentFeatureDataForServiceLayers(mMapConfig.layerIDs);
            } else {
                mGISService = new GISService(mMapConfig);
                mGISService.mDelegate = this;
                mGISService.getLayers();
            }
        } else {
            // Offline maps read their layers from the local geodatabase instead of the service.
            loadEquipmentFeatureDataForGDBLayers(mMapConfig.layerIDs);
        }
    }

    /**
     * Loads only the first id in the list. Later calls come back with the list minus that id, as
     * in populateEquipmentFeatureDataForServiceTable.
     */
    private void loadEquipmentFeatureDataForServiceLayers(List<Integer> layers) {
        setAuthenticationChallenge();
        Logger.log("GISMap Load", "Loading layers: " + layers.size());

        // A copy, so removing the head never changes the caller's list.
        mEquipmentLoadLayerIds = new ArrayList<>(layers);
        if (mEquipmentLoadLayerIds.size() > 0 && !GenericUtility.isEmptyString(mMapConfig.geodatabaseServerPath)) {
            final Integer layerId = mEquipmentLoadLayerIds.get(0);

            // The table path is the server path plus the layer id. For example, layer 3 gives
            // "<server path>/3".
            final ServiceFeatureTable serviceTable = new ServiceFeatureTable(String.format("%s/%s", mMapConfig.geodatabaseServerPath, layerId));
            // True so that challenges raised now are treated as coming from the feature server,
            // matching loadMapServiceByMode(true) below.
            mIsFeatureServerAuthentication = true;
            serviceTable.addDoneLoadingListener(new Runnable() {

                public void run() {
                    Logger.log("GISMap Load", "Load attempt complete for service table: " + layerId);
                    // The table leaves the in-flight list on completion, whether the load
                    // succeeded or failed.
                    if (mServiceTablesLoading.contains(serviceTable)) {
                        mServiceTablesLoading.remove(serviceTable);
                    }
                    if (serviceTable.getLoadError() == null) {
                        // Features are requested as the user interacts with the map and kept in a
                        // cache. The buffer factor of 2 enlarges each request around the visible
                        // area.
                        serviceTable.setBufferFactor(2);
                        serviceTable.setFeatureRequestMode(ServiceFeatureTable.FeatureRequestMode.ON_INTERACTION_CACHE);
                        // A credential obtained while loading is persisted to both the live config
                        // and the saved settings, so later loads can reuse it.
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
                                    // Reset to Invalid before re-registering the challenge
                                    // handler, so a later code 17 error on another table retries
                                    // through loadMapServiceByMode instead of the login dialog.
                                    mAuthenticationMode = GISAuthenticationMode.Invalid;
                                    setAuthenticationChallenge();

                                    // Index 0 puts each new layer first in the operational list,
                                    // below the layers added before it.
                                    mMapView.getMap().getOperationalLayers().add(0, featureLayer);
                                    // toggle the layer visiblity
                                    featureLayer.setVisible(true);

                                    // apply the configured layer info and visibility
                                    if (mMapConfig.layerInfo.containsKey(Integer.toString(layerId))) {
                                        GISLayerVisibility layerVisibility = mMapConfig.layerInfo.get(Integer.toString(layerId));
                                        // Keys are lowercased with Locale.US so the result does
                                        // not depend on the device locale.
                                        mFeatureLayerInfo.put(layerVisibility.name.toLowerCase(Locale.US), layerVisibility.enabled);

                                        // A configured visible flag of false overrides the
                                        // visibility set above.
                                        if (!mMapConfig.layerInfo.get(Integer.toString(layerId)).visible) {
                                            featureLayer.setVisible(false);
                                        }
                                    }

                                    // This field ends up holding whichever feature layer finished
                                    // loading last.
                                    mFeatureLayer = featureLayer;
                                    featureLayer.setRenderingMode(FeatureLayer.RenderingMode.STATIC);
                                    featureLayer.setSelectionColor(Color.CYAN);
                                    featureLayer.setSelectionWidth(5);
                                    // Registration has to happen before population, which looks
                                    // the layer up in the map's operational layers.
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
                        // Same error dispatch as the basemap, but with feature server
                        // authentication passed to loadMapServiceByMode.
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
            mServiceTablesLoading.add(serviceTable);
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
     * Point layers request equipment inside the configured extent. Other geometry types request
     * equipment by service layer name only.
     */
    private void populateEquipmentFeatureDataForServiceTable(final Integer layerId) {
        Logger.log("GISMap Load", String.format("Loading equipment for layer %d", layerId));
        FeatureLayer layer = this.getMapLayer(layerId);
        ServiceFeatureTable table = (ServiceFeatureTable) layer.getFeatureTable();
        if (table.getGeometryType() == GeometryType.POINT) {
            if (table.getSpatialReference() != null) {
                // The configured extent is converted from the table's WKID to the map view's WKID
                // before its corners are sent as strings.
                Envelope ext = mMapConfig.getExtentEnvelope(table.getExtent().getSpatialReference().getWkid(), mMapView.getSpatialReference().getWkid());
                Double xmin = ext.getXMin();
                Double ymin = ext.getYMin();
                Double xmax = ext.getXMax();
                Double ymax = ext.getYMax();
                mGISDataController.getGISEquipment(xmin.toString(), ymin.toString(), xmax.toString(), ymax.toString(), new String[]{table.getLayerInfo().getServiceLayerName()});
            } else {
                // A point table without a spatial reference is skipped, and loading moves on to
                // the next id.
                mEquipmentLoadLayerIds.remove(0);
                loadEquipmentFeatureDataForServiceLayers(mEquipmentLoadLayerIds);
            }
        } else {
            mGISDataController.getGISEquipment(new String[]{table.getLayerInfo().getServiceLayerName()});
        }
    }

    /**
     * Every operational layer must be a FeatureLayer, because any other kind makes the cast throw.
     * Only service and geodatabase tables are matched by id.
     */
    private FeatureLayer getMapLayer(Integer layerId) {
        for (Layer layer : mMapView.getMap().getOperationalLayers()) {
            FeatureLayer featureLayer = (FeatureLayer) layer;
            FeatureTable table = featureLayer.getFeatureTable();
            if (table instanceof ServiceFeatureTable) {
                if (layerId == ((ServiceFeatureTable) table).getLayerInfo().getServiceLayerId()) {
                    return featureLayer;
                }
            } else if (table instanceof GeodatabaseFeatureTable) {
                if (layerId == ((GeodatabaseFeatureTable) table).getLayerInfo().getServiceLayerId()) {
                    return featureLayer;
                }
            }
        }

        // Returned when no operational layer has this service layer id.
        return null;
    }
}
