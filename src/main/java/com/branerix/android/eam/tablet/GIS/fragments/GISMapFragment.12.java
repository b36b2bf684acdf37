package com.branerix.android.eam.tablet.GIS.fragments;
import com.esri.arcgisruntime.arcgisservices.IdInfo;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.GeodatabaseFeatureTable;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.security.AuthenticationChallenge;
import com.esri.arcgisruntime.security.AuthenticationChallengeHandler;
import com.esri.arcgisruntime.security.AuthenticationChallengeResponse;
import com.esri.arcgisruntime.security.AuthenticationManager;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.security.UserCredential;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.enumcls.GISAuthenticationMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.model.MapDataItem;
import com.branerix.android.eam.tablet.GIS.model.MapDataItemSet;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorization;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map screen that loads equipment features into the map in batches per layer and moves through the
 * authentication modes for basemap and feature services. It also stores the resulting layer
 * settings and credentials in the saved GIS settings.
 */
public class GISMapFragment extends GISBaseFragment implements IOnCompleteGpsLocationReceiver, RecordViewInputHandler, GISAuthorizationDelegate, GISServiceDelegate, GISUserCredentialDialog.OnClickHandler {

    private List<Integer> mEquipmentLoadLayerIds;

    public GISDataController mGISDataController;

    /**
     * gets the view in which map is displayed
     */
    private MapView mMapView;

    public Boolean mIsPortalReloaded;

    private GISMapConfiguration mMapConfig;

    private List<Integer> mFeaturePopulationLayerIds = new ArrayList<>();

    private GISAuthenticationMode mAuthenticationMode = GISAuthenticationMode.Local;

    private Boolean mIsFeatureServerAuthentication;

    /**
     * Determine which oracle database server type we're dealing with
     */
    public void testQueryForOracle(final NotificationData nData){
        if(this.mMapView.getMap() != null && this.mMapView.getMap().getOperationalLayers().size() > 0 && this.mMapConfig.layerIDs.size() > 0){
            final FeatureLayer layer = (FeatureLayer)this.mMapView.getMap().getOperationalLayers().get(0);
            // Only the first operational layer is probed. Its table must be a ServiceFeatureTable
            // for this cast to hold.
            int maxCount = (int) ((ServiceFeatureTable)layer.getFeatureTable()).getLayerInfo().getMaxRecordCount();

            // When the Oracle batch size exceeds the server's max record count, batches are
            // clamped to the server limit.
            if(MapData.getOracleBatchSize() > maxCount){
                MapData.setBatchSize(maxCount);
                MapData.mOracleDBTested = true;
                this.parseGISEquipmentData(nData);
            } else if(maxCount == 1000){
                MapData.setOracleBatchSize();
                MapData.mOracleDBTested = true;
                this.parseGISEquipmentData(nData);
            } else {
                // In this branch the Oracle batch size is never larger than maxCount, so count is
                // the Oracle batch size. The ternary only clamps it.
                int count = MapData.getOracleBatchSize() > maxCount ? maxCount : MapData.getOracleBatchSize();
                StringBuilder builder = new StringBuilder();
                builder.append("-9999");
                // The loop is inclusive, so count 500 gives "(-9999,0,1,...,500)" with 502 values.
                // The probe asks for one more id than the batch size.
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
                            // Any non-null result marks the test done. Whether the query succeeds
                            // or throws, parsing continues in the finally block.
                            FeatureQueryResult oracleResult = queryFuture.get();
                            if(oracleResult != null){
                                MapData.mOracleDBTested = true;
                            }
                        } catch (Exception e) {
                            //if an Arcgis exception occurs then we'll catch here and attempt to parse it for the actual url server exception
                            if(e.getCause() != null){
                                Boolean causeExceptionExists = e.getCause().getClass() != null;
                                // Only a cause whose class name contains "JsonEmbeddedException"
                                // is taken as the Oracle case. Other failures leave the batch size
                                // unchanged.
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
        ArrayList<MapDataItemSet> layers = (ArrayList<MapDataItemSet>) MapData.getMapData().get(layerId);
        if(layers == null) {
            return;
        }

        final FeatureLayer layer = getMapLayer(layerId);
        if(layer == null){
            return;
        }
        //find an incomplete batch to process
        MapDataItemSet availableBatch = null;
        // There is no break, so the last incomplete batch in the list wins. Batches are therefore
        // processed from the end of the list towards the start.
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

            // The feature count is capped at the current batch size, which testQueryForOracle may
            // have lowered to the server limit.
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
                // Drops all entries equal to the finished layer id, including duplicates added
                // once per batch.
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
        // Restricts results to the configured extent in the map's spatial reference. Features
        // outside it are not returned even if their GISOBJID is in the list.
        query.setGeometry(mMapConfig.getExtentEnvelope(mMapView.getSpatialReference().getWkid()));

        final ServiceFeatureTable featureTable = (ServiceFeatureTable)layer.getFeatureTable();
        if(featureTable != null){
            // The layer id is added again for every batch, so the list can hold duplicates. The
            // completion branch below removes every copy of the id at once.
            mFeaturePopulationLayerIds.add((int)featureTable.getLayerInfo().getServiceLayerId());
            final ListenableFuture<FeatureQueryResult> queryFuture = featureTable.queryFeaturesAsync(query);
            queryFuture.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The batch is marked complete before the result is read. A failed query
                        // or a bad feature still counts as processed, so the catch below moves on
                        // to the next batch instead of retrying the same one forever.
                        batch.batchComplete = true;

                        Integer cntFeatures = 0;
                        Map<String, MapDataItem> layerItems = new HashMap<>();
                        Iterator<Feature> iterator = queryFuture.get().iterator();
                        while (iterator.hasNext()) {
                            ArcGISFeature feature = (ArcGISFeature) iterator.next();
                            cntFeatures++;
                            String gisObjectId = GISHelper.getGISOBJIDFromAttribute(feature.getAttributes().get("GISOBJID"));
                            Logger.log("GISMap Load", String.format("Loading %s", gisObjectId));

                            // Looks up the existing item by id, layer and batch and attaches the
                            // returned geometry to it.
                            MapDataItem mapItem = MapData.getMapDataItem(gisObjectId,(int)featureTable.getLayerInfo().getServiceLayerId(),batch.batchId);
                            mapItem.featureGeo = feature.getGeometry();

                            layerItems.put(gisObjectId,mapItem);
                        }

                        List<MapDataItemSet> batchList = MapData.getMapData().get((int)featureTable.getLayerInfo().getServiceLayerId());
                        if(batchList != null) {
                            for (MapDataItemSet dataItemSet : batchList) {
                                if (dataItemSet.batchId == batch.batchId) {
                                    // Replaces the batch's items with only the features the query
                                    // returned. Ids that were not found are dropped from that
                                    // batch.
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
        query.setGeometry(mMapConfig.getExtentEnvelope(mMapView.getSpatialReference().getWkid()));

        final GeodatabaseFeatureTable featureTable = (GeodatabaseFeatureTable)layer.getFeatureTable();
        if(featureTable != null) {
            mFeaturePopulationLayerIds.add((int) featureTable.getServiceLayerId());
            final ListenableFuture<FeatureQueryResult> queryFuture = featureTable.queryFeaturesAsync(query);
            queryFuture.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    // The batch is marked complete before the result is read, so a failed query
                    // cannot make the next call pick the same batch again.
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
        for (Layer layer : this.mMapView.getMap().getOperationalLayers()) {
            // Every operational layer is cast to FeatureLayer. A table that is not a
            // ServiceFeatureTable is cast to GeodatabaseFeatureTable.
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
        StringBuilder builder = new StringBuilder();
        // The list always starts with -9999, so an empty set still gives the valid clause
        // "(-9999)". For ids {12, 40} it gives "(-9999,12,40)".
        builder.append("-9999");
        for (String id : mapItems) {
            builder.append(",");
            builder.append(id);
        }
        String whereClause = "(" + builder.toString() + ")";
        return whereClause;
    }

    @Override
    public void serviceGetLayerSucceeded(List<IdInfo> idInfoList) {
        List<Integer> layerIds = new ArrayList<>();
        List<String> layers = new ArrayList<>();
        List<String> selectedLayers = new ArrayList<>();

        //lowercase for case insensitive match
        for(String layer : this.mMapConfig.layers){
            // Configured names are lowercased and trimmed, while server names are only lowercased.
            // A server name with surrounding spaces will not match.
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
                // The work-order layer info is filled from the "-1" entry only when it is not
                // already set.
                this.mMapConfig.workOrderlayerInfo = this.mMapConfig.layerInfo.get("-1");
            }
        }

        //map configuration
        GISSettings settings = GISSettingsManager.getSavedSettings();
        // Copies the updated layer data into the saved configuration with the same id, so later
        // sessions reuse it. Settings are saved before loading starts.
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
        // On failure the layer ids are emptied, but the configured layer names are kept.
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
        if(this.mGISDataController == null) {
            this.mGISDataController = new GISDataController();
        }
        mGISDataController.observer = this;
        mGISDataController.getGISRestToken(url);
    }

    public void didGetGISRestToken(NotificationData notification) {
        // With a token, the credential is stored both in the in-memory config and in the saved
        // settings entry with the same id. Without a token, the mode moves to UserLogin and
        // loading runs without a stored credential.
        if(notification.userInfo.containsKey("arcgistoken")){
            UserCredential userCredential = UserCredential.createFromToken((String)notification.userInfo.get("arcgistoken"), "EAMMobileAndroid");

            GISSettings settings = GISSettingsManager.getSavedSettings();
            for (GISMapConfiguration mapConfig : settings.mapConfigurations) {
                if (GenericUtility.isStringEqual(this.mMapConfig.id, mapConfig.id)) {
                    // Depends on mIsFeatureServerAuthentication having been set by
                    // loadMapServiceByMode. The Boolean is unboxed here.
                    if(!this.mIsFeatureServerAuthentication) {
                        this.mMapConfig.setAGSBasemapServerCredentials(userCredential);
                        mapConfig.setAGSBasemapServerCredentials(userCredential);
                        // Loading starts inside the loop, before the settings are saved further
                        // down.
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
        this.mIsFeatureServerAuthentication = isEquipmentFeatures;
        //use token login
        if(GISHelper.isGISOAuthLogin()) {
            reloadPortal();
        } else {
            // Each call moves one step through the modes: Local or Invalid requests a token, Token
            // falls back to UserLogin, and any later mode ends in the service error handler.
            // Repeated failures therefore end after a bounded number of retries.
            if (this.mAuthenticationMode == GISAuthenticationMode.Local || this.mAuthenticationMode == GISAuthenticationMode.Invalid) {
                this.mAuthenticationMode = GISAuthenticationMode.Token;
                Logger.log("GISMapFragement", "loadMapServiceByMode - TokenAuthStyle");
                //requests a token for the gisuser
                if(isEquipmentFeatures){
                    // The token is requested for the server that is being loaded: the geodatabase
                    // path for equipment features, the basemap path otherwise.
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
        // The portal is re-tested only while mIsPortalReloaded is false. Otherwise the service
        // error is reported instead.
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
            AuthenticationManager.setAuthenticationChallengeHandler(new AuthenticationChallengeHandler() {
                @Override
                public AuthenticationChallengeResponse handleChallenge(AuthenticationChallenge authenticationChallenge) {
                    //If the selected map service type is feature map load the derived user feature layer credentials, for topographic load the other user basemap layer credentials
                    if (authenticationChallenge.getType() == AuthenticationChallenge.Type.USER_CREDENTIAL_CHALLENGE && !(authenticationChallenge.getFailureCount() >= 2)) {
                        Credential userCredential = null;
                        if (GISMapFragment.this.mIsFeatureServerAuthentication) {
                            // Prefers the credential stored for this map's server and falls back
                            // to the portal credential from the saved settings. If neither exists,
                            // the challenge is cancelled.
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
        // The dialog asks for credentials for the same server that the current authentication flag
        // selects.
        String url = this.mIsFeatureServerAuthentication ? this.mMapConfig.geodatabaseServerPath : this.mMapConfig.basemapServerPath;
        GISUserCredentialDialog dialog = new GISUserCredentialDialog(url, this);
        dialog.show(Utility.currentActivity.getFragmentManager(), "");
    }

    @Override
    public void userLoginButtonClicked(HashMap<String, Object> credentials) {
        // The mode is set before validation, so it changes even when the fields are empty.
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
}
