package com.branerix.android.eam.tablet.GIS.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Geodatabase;
import com.esri.arcgisruntime.data.GeodatabaseFeatureTable;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.LegendInfo;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.Symbol;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.activity.GISMapActivity;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.controls.SearchBar;
import com.branerix.android.eam.tablet.GIS.controls.VerticalSliderLinearLayout;
import com.branerix.android.eam.tablet.GIS.model.GISLayerVisibility;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLocationService;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Map screen fragment. It loads the offline geodatabase feature layer, builds the graphics
 * overlays, and wires the map controls once loading completes.
 */
public class GISMapFragment extends GISBaseFragment implements IOnCompleteGpsLocationReceiver, RecordViewInputHandler, GISAuthorizationDelegate, GISServiceDelegate, GISUserCredentialDialog.OnClickHandler {

    private MapView mMapView;
    private ImageButton mWOListBtn;
    private VerticalSliderLinearLayout mVerticalSliderLinearLayout;
    private ImageButton mFindMyLocation;
    private Button mAdjustHighLight;
    private ImageButton mResetBtn;
    private ImageButton mAlertBtn;
    private Boolean mIsGPSEnabled = false;
    private Boolean mIsLocModeEnabled = false;
    private SearchBar mSearchBar;

    private final HashMap<String, Boolean> mFeatureLayerInfo = new HashMap<>();

    private GraphicsOverlay mWorkOrderPinLayer;
    public GraphicsOverlay mRadiusFilterGraphicsOverlay;
    public GraphicsOverlay mRadiusFindMyLocationGraphicsOverlay;
    private GraphicsOverlay mSequencePinLayer;
    private GraphicsOverlay mAddressPinLayer;
    private GraphicsOverlay mLocationPinLayer;
    private GraphicsOverlay mLinearFeatureSelectionLayer;
    private GraphicsOverlay mEquipmentRadiusPinLayer;
    private FeatureLayer mFeatureLayer;

    public GISDataController mGISDataController;
    private GISLocationService mGISLocationService;

    private GISMapConfiguration mMapConfig;

    private ImageButton mAddFeature;
    private List<Integer> mEquipmentLoadLayerIds;

    private List<Integer> mFeaturePopulationLayerIds = new ArrayList<>();

    private Viewpoint mLastValidViewPoint;
    private Geodatabase mGeodatabase = null;
    private Envelope mInitialViewPoint;

    /**
     * Operations passed to the container through notifyContainer.
     */
    public enum NotificationMethod {
        OpenWOList,CloseWOList,ClearWOList,FeatureLayerUpdates,
        MapZoomEquipment,ShowValidationError,
        MapRefresh,showPendingLog, RefreshWoList, showErrorLog, clearMapFiles,MapConfigSelected
    }

    /**
     * Handles the equipment load complete case
     */
    private void handleEquipmentFeatureLoadComplete() {
        final GISMapActivity mapActivity =(GISMapActivity) getActivity();
        mapActivity.findViewById(R.id.llinfoContainer).setVisibility(View.VISIBLE);

        Handler h = new Handler();
        // The info banner stays up for 300 ms before the initial extent is applied.
        h.postDelayed(new Runnable() {
            public void run() {
                mapActivity.findViewById(R.id.llinfoContainer).setVisibility(View.GONE);

                // Keep initial Envelope
                mInitialViewPoint =  mMapConfig.getExtentEnvelope(Integer.valueOf(GISMapFragment.this.mMapView.getSpatialReference().getWkid()));

                ListenableFuture<Boolean> envelopeFuture =  mMapView.setViewpointGeometryAsync(mInitialViewPoint);

                envelopeFuture.addDoneListener(new Runnable() {
                    @Override
                    public void run() {
                        // The order matters: overlays are created only after the initial extent is
                        // applied, and featureLayersLoaded runs last because it wires controls and
                        // requests work orders.
                        mContainerActivity.showHideProgress(false);
                        initGraphicLayer();
                        featureLayersLoaded();
                    }
                });
            }
        }, 300);

    }

    private void loadEquipmentFeatureDataForGDBLayers(final List<Integer> layerIds) {
        mEquipmentLoadLayerIds = new ArrayList<>(layerIds);

        // The guard tests the server path, but the geodatabase is opened from the destination
        // path. Only the first id is loaded here, while the full list is kept in
        // mEquipmentLoadLayerIds.
        if (layerIds.size() > 0 && !GenericUtility.isEmptyString(mMapConfig.geodatabaseServerPath)) {
            // Only the first layer is loaded.
            final Integer layerId = layerIds.get(0);
            Logger.log("GISMap Load", String.format("Loading Equipment and feature data for layer %s", layerId));

            // The geodatabase is opened and loaded once, and later calls reuse it directly.
            if (mGeodatabase == null) {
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
            // This branch builds a Geodatabase without loading it, and finishes the load sequence
            // only when no feature-population layers are pending.
            if ((mGeodatabase == null) && !GenericUtility.isEmptyString(mMapConfig.geodatabaseDestinationPath)) {
                mGeodatabase = new Geodatabase(mMapConfig.geodatabaseDestinationPath);
            }
            if(mFeaturePopulationLayerIds.size()<1){
                handleEquipmentFeatureLoadComplete();
            }
        }
    }

    /**
     * Loads the table for layerId, wraps it in a feature layer, applies the configured visibility,
     * and requests equipment for it. Every failure reports the same feature-data error.
     */
    private void gdbLoadedForEquipmentFeatureDataLayer(final Integer layerId) {
        final GeodatabaseFeatureTable featureTable = mGeodatabase.getGeodatabaseFeatureTableByServiceLayerId(layerId);

        // A layer id that has no table in the geodatabase ends the load with the error message,
        // and no listener is registered.
        if (featureTable == null) {
            // The GDB does not contain this table.
            handleMapLoadError("An error occurred while loading Feature data.");
            return;
        }

        featureTable.addDoneLoadingListener(new Runnable() {
            @Override
            public void run() {
                // A table without a spatial reference is treated the same as a load failure.
                if (featureTable.getLoadError() == null && featureTable.getSpatialReference() != null) {
                    final FeatureLayer featureLayer;

                    featureLayer = new FeatureLayer(featureTable);

                    featureLayer.addDoneLoadingListener(new Runnable() {
                        @Override
                        public void run() {
                            if (featureLayer.getLoadError() == null) {

                                // Index 0 puts this layer first in the operational layers, so it
                                // draws beneath every layer already on the map.
                                GISMapFragment.this.mMapView.getMap().getOperationalLayers().add(0, featureLayer);
                                //keeping feature layer always on
                                featureLayer.setVisible(true);
                                if (mMapConfig.layerInfo.containsKey(Integer.toString(layerId))) {
                                    GISLayerVisibility visibility =
                                            mMapConfig.layerInfo.get(Integer.toString(layerId));
                                    // Keys are lowercased with Locale.US so lookups match whatever
                                    // the device locale is.
                                    mFeatureLayerInfo.put(visibility.name.toLowerCase(Locale.US), visibility.enabled);

                                    if (mMapConfig.layerInfo.get(Integer.toString(layerId)).visible == false) {
                                        //Hide the layer
                                        featureLayer.setVisible(false);
                                    }
                                }

                                GISMapFragment.this.mFeatureLayer = featureLayer;

                                // Static rendering mode, with a cyan, 5-wide selection highlight.
                                featureLayer.setRenderingMode(FeatureLayer.RenderingMode.STATIC);
                                featureLayer.setSelectionColor(Color.CYAN);
                                featureLayer.setSelectionWidth(5);

                                //Get layerinfo to show in legend layers
                                addVisibleLayerInfo(featureLayer, layerId);
                                
                                Integer wkid = null;
                                if (featureTable.getGeometryType() == GeometryType.POINT) {
                                    // Only point layers get an extent-bounded equipment query, in
                                    // the configured original geodatabase WKID when one is set,
                                    // otherwise in the table's own WKID. Other geometry types are
                                    // queried by service layer name alone.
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
                                    // Double.toString switches to exponent form at 10^7 and above,
                                    // so a projected bound of 15000000.0 is sent as "1.5E7" and
                                    // 1234567.0 as "1234567.0".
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
        // layerInfo is replaced here, after initGraphicLayer has already read the "-1" entry from
        // the previous map. Legend swatches arriving later attach to whichever map is current at
        // that moment.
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
                // A plain tap clears the location delay flag before toggling location mode off.
                mGISLocationService.mIsLocationOnDelay = false;
                toggleLocationMode(false);
            }
        });

        mFindMyLocation.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mIsLocModeEnabled) {
                    // A long press turns on location mode only when GPS is enabled and the mode is
                    // not already on.
                    if (mIsGPSEnabled) toggleLocationMode(true);
                }

                if (mVerticalSliderLinearLayout.getVisibility() == View.GONE) {
                    // The slider opens when GPS is off, or when GPS is on and the current location
                    // is in scope. Otherwise it is kept hidden.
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
                // Dismissing the GPS-lost banner makes the search bar clickable again.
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

        // Registers this fragment with the current activity's auto-sync.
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

    private void initGraphicLayer() {
        mWorkOrderPinLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
        mWorkOrderPinLayer.setSelectionColor(Color.CYAN);
        // Overlays draw in the order they are added, so each later overlay sits above the earlier
        // ones.
        mMapView.getGraphicsOverlays().add(mWorkOrderPinLayer);

        mSequencePinLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
        mMapView.getGraphicsOverlays().add(mSequencePinLayer);

        // Work order and sequence pins share the "-1" entry. A missing entry or visible == false
        // hides both.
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
        // The location service receives the pin layer only if it already exists at this point.
        if (mGISLocationService != null) {
            mGISLocationService.mWorkOrderPinLayer = mWorkOrderPinLayer;
        }


        mAddressPinLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
        mMapView.getGraphicsOverlays().add(mAddressPinLayer);

        mLocationPinLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
        // Opacity 0 keeps this overlay's graphics on the map but not drawn.
        mLocationPinLayer.setOpacity(0.0f);
        mMapView.getGraphicsOverlays().add(mLocationPinLayer);

        mEquipmentRadiusPinLayer = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
        // Equipment radius graphics are drawn at half opacity.
        mEquipmentRadiusPinLayer.setOpacity(0.5f);
        mMapView.getGraphicsOverlays().add(mEquipmentRadiusPinLayer);

        mRadiusFilterGraphicsOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(mRadiusFilterGraphicsOverlay);

        mRadiusFindMyLocationGraphicsOverlay = new GraphicsOverlay();
        mMapView.getGraphicsOverlays().add(mRadiusFindMyLocationGraphicsOverlay);

    }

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
        final ListenableFuture<List<LegendInfo>> legendInfo  = featureLayer.fetchLegendInfosAsync();
        legendInfo.addDoneListener(new Runnable() {
            @Override
            public void run() {
                 try {
                     // An empty legend list, an exception from the future, or a missing layerInfo
                     // entry is caught and only printed, so the legend then has no image for this
                     // layer.
                     Symbol symbol = legendInfo.get().get(0).getSymbol();
                     if(symbol!=null){
                         // Only the first legend entry's symbol is used as the layer's swatch.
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

        // Center and scale are stored, so restoring this viewpoint keeps the zoom level as well as
        // the position.
        mLastValidViewPoint = mMapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE);
    }
}
