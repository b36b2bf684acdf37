package com.branerix.android.eam.tablet.GIS.fragments;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.core.content.ContextCompat;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Geodatabase;
import com.esri.arcgisruntime.data.VectorTileCache;
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.GISAdvancedSearchDialog;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.controls.SearchBar;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfo;
import com.branerix.android.eam.tablet.GIS.model.GISLayerVisibility;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.model.MapDataItem;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISGPSHelper;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLocationService;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GISMapFragment extends GISBaseFragment implements IOnCompleteGpsLocationReceiver, RecordViewInputHandler, GISAuthorizationDelegate, GISServiceDelegate, GISUserCredentialDialog.OnClickHandler {

    private MapView mMapView;

    private LinearLayout mMapSearchll;

    private GISMapConfiguration mMapConfig;

    private ImageButton mAdvancedSearchButton;
    private ImageButton mFindMyLocation;
    private GISLocationService mGISLocationService;
    private LocationManager mLocationManager;
    private GraphicsOverlay mLocationPinLayer;
    public GraphicsOverlay mRadiusFilterGraphicsOverlay;
    public GraphicsOverlay mRadiusFindMyLocationGraphicsOverlay;
    private SearchBar mSearchBar;
    private SearchView mSearchView;
    private GraphicsOverlay mSequencePinLayer;
    public GISWOListFragment mWoListObserver;
    private GraphicsOverlay mWorkOrderPinLayer;
    private Geodatabase mGeodatabase = null;
    private Boolean mIsGPSEnabled;
    private int mAddPinRequestCount = 0;
    private int mPinAddedActualCount = 0;
    private Boolean mIsLoadedOnResume;

    public enum NotificationMethod {
        OpenWOList, CloseWOList, ClearWOList,
        FeatureLayerUpdates, MapZoomEquipment,
        ShowValidationError,
        MapRefresh, showPendingLog, RefreshWoList,
        showErrorLog, clearMapFiles, MapConfigSelected
    }

    /**
     * Places one equipment pin for a map item. The symbol is built off the calling thread, so the
     * graphic is added later in the done listener.
     */
    private void addPin(final double pX, final double pY, final MapDataItem pMapDataItem, int pMapLayerId, final String pFromPoint) {
        final ListenableFuture<PictureMarkerSymbol> vListSymbols = PictureMarkerSymbol.createAsync(createEquipmentPinGraphic(pMapDataItem.equipment.OBJ_CODE, Integer.toString(pMapLayerId)));
        synchronized (this) {
            // Counted before the listener is attached, so every pending pin is counted before any
            // completion is compared against the total.
            this.mAddPinRequestCount++;
        }
        vListSymbols.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // Rethrows a symbol-creation failure as ExecutionException. The catch below
                    // then skips the added-count increment, so the two counters stay apart for
                    // that batch.
                    PictureMarkerSymbol symbol = vListSymbols.get();
                    com.esri.arcgisruntime.geometry.Point snrPoint = new com.esri.arcgisruntime.geometry.Point(pX, pY, mMapConfig.getSpatialReference());
                    symbol.setHeight(80);
                    float offsetY = Flags.ISPHONEAPP ? GenericUtility.convertDpToPixel(19f, getActivity()) : 45;
                    symbol.setOffsetY(offsetY);
                    Graphic graphic = new Graphic(snrPoint, symbol);
                    // The work order pin layer info is created lazily under layer id "-1". Stored
                    // enabled and visible settings win, and both default to true when none is
                    // stored.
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
                    // A layer that is enabled but hidden still collects graphics. The overlay is
                    // only hidden, so the pins are ready if it is shown later.
                    if (mMapConfig.workOrderlayerInfo.visible || mMapConfig.workOrderlayerInfo.enabled) {
                        if (mWorkOrderPinLayer == null) {
                            initGraphicLayer();
                        }
                        mWorkOrderPinLayer.setVisible(mMapConfig.workOrderlayerInfo.visible);
                        mWorkOrderPinLayer.getGraphics().add(graphic);

                        // The sequence badge is added after the pin, so it draws above the pin at
                        // the same point.
                        addSequencePin(pX, pY, pMapDataItem);

                        MapData.setSymbol(symbol, pMapDataItem);
                        // A blank source point records the graphic without a from-point.
                        if (GenericUtility.isStringBlank(pFromPoint))
                            MapData.setGraphic(graphic, pMapDataItem);
                        else
                            MapData.setGraphic(graphic, pMapDataItem, pFromPoint);
                    }
                    // The work order list is refreshed once, when the completed pins catch up with
                    // the requested pins. A pin skipped by the visibility check still counts as
                    // completed.
                    synchronized (this) {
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
     * Adds a small badge holding the lowest sequence number among all work orders linked to this
     * item's GIS object. Nothing is drawn when none of them has a sequence number.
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
                        // Half the height of the equipment pin (80). The negative X offset and the
                        // larger Y offset place the badge at the pin's upper left.
                        symbol.setHeight(40);
                        // Phones convert dp to pixels for the density. Tablets use fixed values.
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
     * Draws the number in white on a gray circle.
     */
    private BitmapDrawable createSequencePinGraphic(String SEQ_NUMBER) {
        Bitmap seqPinImage = GISHelper.drawTextToBitmap(getActivity(), R.drawable.graycircle, SEQ_NUMBER, "", "#FFFFFF", true);
        BitmapDrawable seqPinDrawable = new BitmapDrawable(getResources(), seqPinImage);
        return seqPinDrawable;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume.
        mIsLoadedOnResume = true;
        mMapView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.pause();
    }

    /**
     * Closing and nulling the geodatabase makes repeated calls harmless.
     */
    public void cleanup() {
        if (mGeodatabase != null) {
            mGeodatabase.close();
            mGeodatabase = null;
        }
    }

    /**
     * Picks the basemap source: the SDK OpenStreetMap basemap, the offline local cache, or the
     * connected custom map. The connected map is only tried when the server answers.
     */
    private void initMap() {
        GISBasemapInfo basemapInfo = mMapConfig.getBasemapInfo();
        if (basemapInfo != null && basemapInfo.basemapType != null && basemapInfo.basemapType == GISBasemapInfo.BasemapTypes.openStreet) {
            // ArcGIS Online Base Map
            final Basemap vAGSSDKBasemap = basemapInfo.getAGSSDKBasemapIfExists();
            if (vAGSSDKBasemap != null) {
                // The listener is registered before loadAsync. It sets the map and then loads the
                // equipment data, so features always go onto a map that exists.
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
                // Posted to the UI thread because the progress and alert views may only be touched
                // there.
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
        // An offline basemap needs both a local path and a service path. A missing local path
        // yields null, which shows the sync error overlay.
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

                // If the vector tile cache fails to load, the same basemap info is retried as a
                // tile layer in the else branch.
                vVectorTileCache.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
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
                                        // The equipment data loads only after the map is set,
                                        // matching the online branch.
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
     * Refreshes the GPS state and the signal-lost banner, then replaces the location service so it
     * picks up the current overlays.
     */
    private void setGPSParameters() {
        //check if GPS enable or disable
        mIsGPSEnabled = GISGPSHelper.isGPSEnable(mLocationManager);
        if (getView() != null) {
            final RelativeLayout rlMessageSingnalLost = (RelativeLayout) getView().findViewById(R.id.rlGPSSignalLost);
            if (rlMessageSingnalLost != null) {
                // The banner is shown at most once. The flag set below hides it on every later
                // call, even while GPS stays off.
                if (mIsGPSEnabled || Flags.IS_SIGNAL_LOST_DISMISSED_CLICKED) {
                    rlMessageSingnalLost.setVisibility(View.GONE);
                } else {
                    rlMessageSingnalLost.setVisibility(View.VISIBLE);
                    // Disable the search bar while the signal lost message is shown
                    final SearchBar searchbar = (SearchBar) getView().findViewById(R.id.SearchBarControl);
                    // The search bar is made non-clickable here. This method never makes it
                    // clickable again.
                    searchbar.setClickable(false);
                    Flags.IS_SIGNAL_LOST_DISMISSED_CLICKED = true;
                }
            }
        }

        // The old service's location display is stopped before the field is replaced, so two
        // displays never run at once.
        if (mGISLocationService != null && mGISLocationService.isLocationDisplayStarted()) {
            mGISLocationService.locationDisplayStop();
        }
        mGISLocationService = new GISLocationService(mMapView, this);
        mGISLocationService.mObserver = this;
        // These copy the overlay references as they are now. An overlay created or replaced later
        // is not seen by this service until this method runs again.
        mGISLocationService.mWorkOrderPinLayer = mWorkOrderPinLayer;
        mGISLocationService.mSequencePinLayer = mSequencePinLayer;
        mGISLocationService.mLocationPinLayer = mLocationPinLayer;
        mGISLocationService.mRadiusFilterGraphicsOverlay = mRadiusFilterGraphicsOverlay;
        mGISLocationService.mRadiusFindMyLocationGraphicsOverlay = mRadiusFindMyLocationGraphicsOverlay;
        if (mFindMyLocation != null && getActivity() != null) {
            // The button icon shows whether GPS is on: a person icon when off, a GPS icon when on.
            if (!mIsGPSEnabled) {
                mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_person));
            } else {
                mFindMyLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icn_gps));
            }
        }
    }


    private void initSearchBar(View view) {
        mSearchBar = (SearchBar) view.findViewById(R.id.SearchBarControl);
        mSearchBar.observer = this;
        mSearchBar.isMapSearch = true;

        mSearchView = (SearchView) mSearchBar.findViewById(R.id.svMapSearch);
        mSearchView.setQueryHint(GenericUtility.getString("Filter"));

        mMapSearchll = (LinearLayout) mSearchBar.findViewById(R.id.llMapsearchItem);

        // The advanced search button is added inside the SearchView's first child. That child must
        // be a LinearLayout, or the cast below throws.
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

        // Clears focus so the search field does not start out focused.
        mSearchView.clearFocus();
    }

}
