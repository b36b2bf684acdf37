package com.branerix.android.eam.tablet.GIS.fragments;

import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.branerix.android.eam.common.enumcls.GISAuthenticationMode;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class GISMapFragment extends GISBaseFragment
        implements IOnCompleteGpsLocationReceiver,
        RecordViewInputHandler,
        GISAuthorizationDelegate,
        GISServiceDelegate,
        GISUserCredentialDialog.OnClickHandler {

    /**
     * Base layer still loading. The timer task cancels its load if it has not finished.
     */
    private Layer mConnectedBaseLayerLoading;
    /**
     * Tables still loading. The timer task reads this list on its own thread to queue and cancel
     * slow loads.
     */
    private List<ServiceFeatureTable> mServiceTablesLoading = new ArrayList<ServiceFeatureTable>();
    private Boolean mFeatureServerConnected = true;
    // Basemap connectivity state, reported to the user when it changes
    private Boolean mBasemapServerConnected = true;
    private GISAuthenticationMode mAuthenticationMode = GISAuthenticationMode.Local;
    public Boolean mIsPortalReloaded;
    private MapView mMapView;
    private GISMapConfiguration mMapConfig;
    private Boolean mIsFeatureServerAuthentication;


    @Override
    public void userCancelButtonClicked() {
        Utility.currentActivity.showHideProgress(false);
        // Records that the user dismissed the login, so the map stays in this mode instead of
        // retrying authentication.
        mAuthenticationMode = GISAuthenticationMode.UserLoginCancel;
    }

    @Override
    public void authorizationSucceeded() {
        Utility.currentActivity.showHideProgress(false);
        // Set before reloading, so code that reads the flag sees the portal as reloaded while data
        // is loading.
        mIsPortalReloaded = true;

        // This flag must be set before any authorization callback arrives; unboxing a null Boolean
        // throws.
        if (mIsFeatureServerAuthentication) {
            loadEquipmentFeatureData();
        } else {
            loadConnectedCustomMap();
        }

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

    public void handleMapServiceError() {
        // A feature data failure reports an error only, while a base map failure also covers the
        // map with the protected overlay.
        if (mIsFeatureServerAuthentication) {
            handleMapLoadError("An error occurred while loading Feature data.");
        } else {
            showMapProtectedOverlay("An error occurred while loading the Base Map.  Please check the service path and try again.");
            handleMapLoadError(null);
        }
    }


    private enum LoadFilesIndicator {

        Red,
        Green,
        Yellow
    }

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

    class ConnectionCheckTimerTask extends TimerTask {

        Layer mBaseLayerNotLoaded;


        List<ServiceFeatureTable> mLayersNotLoaded = new ArrayList<ServiceFeatureTable>();

        @Override
        public void run() {
            //Check if connection is lost. If yes, check for each and report back to user.
            if (mConnectedBaseLayerLoading != null) {
                // After this assignment mBaseLayerNotLoaded refers to the layer now loading, so an
                // unloaded base layer is handled by the cancel branch on this same tick.
                if (mBaseLayerNotLoaded == null || mBaseLayerNotLoaded != mConnectedBaseLayerLoading) {
                    mBaseLayerNotLoaded = mConnectedBaseLayerLoading;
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

            // Each unloaded table gets one tick of grace: the first tick queues it in
            // mLayersNotLoaded, and the next tick cancels it if it is still LOADING.
            for (ServiceFeatureTable lTable : mServiceTablesLoading) {
                Logger.log("GISMap Load", "Service table is loading: " + lTable.getTableName());
                if (lTable.getLoadStatus() != LoadStatus.LOADED) {
                    if (mLayersNotLoaded.contains(lTable)) {
                        //Cancel loading of layer
                        Logger.log("GISMap Load", "Canceling service table load: " + lTable.getTableName());
                        // Only a load in progress is cancelled; tables in other unloaded states
                        // stay queued and are checked again next tick.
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
                // Connectivity is checked only once the map looks fully loaded: at least one
                // operational layer, configured layer IDs, no queued tables and no pending base
                // layer. The first operational layer must be a FeatureLayer backed by a
                // ServiceFeatureTable, or the casts below throw.
                if (mMapView.getMap().getOperationalLayers().size() > 0 && mMapConfig.layerIDs.size() > 0 && (Boolean) (mLayersNotLoaded.size() < 1 && mBaseLayerNotLoaded == null)) {
                    //Map is loaded

                    if (!ReachabilityTest.isServerAvailable(((ServiceFeatureTable) ((FeatureLayer) mMapView.getMap().getOperationalLayers()
                            .get(0)).getFeatureTable()).getLayerInfo().getUrl())) {
                        // Notify only when the state changes, so a server that stays down is
                        // reported once, not on every tick.
                        if (mFeatureServerConnected) {
                            // The task runs on the timer's background thread, so the notification
                            // is posted to the UI thread.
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
                        // Same change-only rule for the basemap. Both flags start true, so the
                        // first message a user sees is a loss.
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
