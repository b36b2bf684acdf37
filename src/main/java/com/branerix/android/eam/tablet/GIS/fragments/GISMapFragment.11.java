package com.branerix.android.eam.tablet.GIS.fragments;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.LicenseLevel;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.GeodatabaseFeatureTable;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.activity.GISEditFeatureDialogActivity;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.controls.SearchBar;
import com.branerix.android.eam.tablet.GIS.controls.SketchLayerToolbar;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.util.GISAttributeHelper;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISFeatureLayerDialog;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLocationService;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISSketchEditor;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GISMapFragment extends GISBaseFragment
        implements IOnCompleteGpsLocationReceiver, RecordViewInputHandler, GISAuthorizationDelegate, GISServiceDelegate,
        GISUserCredentialDialog.OnClickHandler {

    private MapView mMapView;
    private GISMapConfiguration mMapConfig;

    /**
     * Queue of layer ids still waiting for equipment. The head is the layer currently being
     * loaded.
     */
    private List<Integer> mEquipmentLoadLayerIds;

    private FeatureLayer mFeatureLayer;
    // CallOut
    private Callout mCallout;
    private GraphicsOverlay mAddressPinLayer;

    private GraphicsOverlay mWorkOrderPinLayer;
    private GraphicsOverlay mSequencePinLayer;

    private ImageButton mWOListBtn;
    private ImageButton mFindMyLocation;

    private SearchBar mSearchBar;
    private ImageButton mResetBtn;
    private ImageButton mAlertBtn;
    private ImageButton mAddFeature;
    private Button mAdjustHighLight;

    private GISLocationService mGISLocationService;

    // Sketch Editor
    private GISSketchEditor mSketchEditor;
    private SketchLayerToolbar mSketchLayerToolbar;
    private ArcGISFeature mSelectedArcGISFeature;
    private FeatureTable mSelectedFeatureTable;
    private ArrayList<String> mGISObjID;
    private LinearLayout mllTopSketchLayer;
    private final List<Geometry> mGeometries = new ArrayList<>();

    private Boolean mIsHidePin = false;
    private Boolean mIsWorkorderPinVisible = false;
    /**
     * The chained assignment also resets the inherited mIsGPSEnabled to false when the fragment is
     * built.
     */
    private Boolean mIsLocModeEnabled = mIsGPSEnabled = false;
    private Boolean mIsHighLightEquipment = false;
    private Boolean mIsFromWOEquipment = false;
    private Boolean mIsFeatureUpdateMode = false;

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
        MapConfigSelected,
    }

    private void reloadMapFiles() {

        Activity activity = getActivity();
        AlertDialog.Builder customAlertDialog = new AlertDialog.Builder(activity);

        customAlertDialog.setTitle(GenericUtility.getString("Reload map files"));
        customAlertDialog.setMessage(GenericUtility.getString("Are you sure you want to reload the map view with the latest data?"));
        // Not cancelable, so the user must pick Yes or No.
        customAlertDialog.setCancelable(false);

        customAlertDialog.setPositiveButton(GenericUtility.getString("Yes"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        hideAlertButton();
                        // Yes hides the alert button before the filters are reset and the map
                        // reloads.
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

    /**
     * True hides the buttons (INVISIBLE) and false shows them. The adjust-highlight row is hidden
     * either way.
     */
    private  void hideMapViewButtons(Boolean showButton) {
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

        // The pin layers take the current mIsHidePin, which is then reset to false. A later hide
        // therefore hides the pins unless the flag is set again first.
        mWorkOrderPinLayer.setVisible(mIsHidePin);
        mSequencePinLayer.setVisible(mIsHidePin);

        notifyContainer(null, NotificationMethod.CloseWOList);
        mIsHidePin = false;

        if (mAdjustHighLight.getVisibility() == View.VISIBLE)
            mAdjustHighLight.setVisibility(View.GONE);
    }

    private void addFeatureMode() {

        if (mCallout.isShowing())
            mCallout.dismiss();

        // A null feature makes the sketch editor start a new feature instead of editing one.
        mSelectedArcGISFeature = null;
        ArrayList<FeatureTable> canAddFeatureTableList = new ArrayList<FeatureTable>();
        // Under a Lite license no table is added, so the permission alert is always shown.
        boolean isLiteVersion = (ArcGISRuntimeEnvironment.getLicense().getLicenseLevel() == LicenseLevel.LITE);

        // Every operational layer is cast to FeatureLayer, so a layer of any other kind throws
        // ClassCastException here.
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
        mIsFeatureUpdateMode = false;
        mSketchEditor = null;
        // Expects a toolbar set by enableSketchLayer. The toolbar is looked up again each time
        // sketching starts.
        mSketchLayerToolbar.setVisibility(View.INVISIBLE);
        mSketchLayerToolbar = null;

        if (mllTopSketchLayer != null) {
            mllTopSketchLayer.setVisibility(View.INVISIBLE);
            mllTopSketchLayer = null;
        }

        // BEGIN RESTORE
        mIsHidePin = mIsWorkorderPinVisible;
        // Posted so the buttons and pins are restored on the UI thread after the current event
        // finishes.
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

        // No selected feature means a new one, so the top instruction bar is shown. Editing an
        // existing feature shows its instructions instead.
        if (mSelectedArcGISFeature == null) {
            mllTopSketchLayer = (LinearLayout) getView().findViewById(R.id.llTopSketchLayer);
            mllTopSketchLayer.setVisibility(View.VISIBLE);
        } else {
            mSketchEditor.mSketchInstructionHide = false;
        }
        mSketchEditor.mObserver = this;
        // Observers are chained toolbar to editor to fragment before the button states are reset.
        mSketchLayerToolbar.mObserver = mSketchEditor;
        mSketchLayerToolbar.resetButtonStates();
    }

    private void highLightEquipment() {
        // Set before any query so the delayed refresh runs the highlight only once.
        mIsHighLightEquipment = true;
        // The flag defaults to true when the extra is absent.
        mIsFromWOEquipment = getActivity().getIntent().getBooleanExtra("isFromWOEQIP", true);
        mGISObjID = (ArrayList) getActivity().getIntent().getCharSequenceArrayListExtra("GISOBJID");
        if (mGISObjID == null) {
            ShowNoResultsMessage();
            return;
        }

        String gisOBJIDStr = getmGISObjectIDs(mGISObjID);

        List<FeatureTable> featureTables =
                GISHelper.getFeatureTablesWithGISObjectIDs(mMapView.getMap().getOperationalLayers());
        // Each table is queried on its own. Listeners run as results arrive, in no set order.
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
                                // With one id, each matching feature clears the other pins and
                                // selections and becomes the callout feature. From work order
                                // equipment, polylines are zoomed to whole, and anything else is
                                // centred on its extent.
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
                                    // Geometries build up across the results of every table. Each
                                    // table's listener zooms to everything found so far.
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
        // Runs after 200 ms. The flag stops a second highlight once one has started.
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
     * The ids are joined unquoted into an IN list. ["12","34"] gives "(12,34)" and an empty list
     * gives "()".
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
            // The manual location is cleared before the GPS parameters are set.
            mGISLocationService.setManualLoc(null);
        }
        setGPSParameters();
        mIsLocModeEnabled = false;
    }

    private void handleMapLoadError(String errorMsg) {
        if(!GenericUtility.isEmptyString(errorMsg)) {
            Logger.log("GISMap Load", GenericUtility.getString(errorMsg));
            Utility.showAlertBox(GenericUtility.getString(errorMsg));
        }

        // Progress is hidden and the loaded map id is cleared even when there is no message to
        // show.
        mContainerActivity.showHideProgress(false);
        MapData.setLoadedMapId(null);

        return;
    }

    public void showFeatureCallout(NotificationData data) {
        // Reads the feature from a static field on the edit dialog activity, which must be
        // non-null here.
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
        mSelectedArcGISFeature = GISEditFeatureDialogActivity.mSelectedFeature;
        Utility.getSession().setisRecordChanged(false);
        Utility.currentActivity.showHideProgress(false);
        // The message list is split into attribute keys and values and saved before the callout is
        // redrawn.
        List<BigDecimal[]> messageIDList = (List<BigDecimal[]>) data.userInfo.get("MSG");

        Intent intentgisattr = new Intent();
        intentgisattr.putExtra("GISKeys", GISAttributeHelper.getGISAttributeKey(messageIDList));
        intentgisattr.putExtra("GISValue", GISAttributeHelper.getGISAttributeFld(messageIDList));

        //Get the intent
        Intent intent = (Intent) intentgisattr;
        saveFeatureData(intent);

        showCallout(mSelectedArcGISFeature);
        if (mSelectedArcGISFeature.getGeometry().getGeometryType() == GeometryType.POLYLINE) {
            showadjusthighlightUI(mSelectedArcGISFeature);
        } else {
            mAdjustHighLight.setVisibility(View.GONE);
        }
        return;
    }

    public void didGetGISEquipment(NotificationData notificationData) {
        // Online maps send the first result through the Oracle test until MapData marks it tested.
        // Offline maps always parse directly.
        if((!MapData.mOracleDBTested) && !mMapConfig.isOffline) { // Test For DB
            testQueryForOracle(notificationData);
        } else {
            parseGISEquipmentData(notificationData);
        }
        return;
    }

    public void parseGISEquipmentData(NotificationData notificationData) {
        GridData gridData = (GridData)notificationData.userInfo.get("GridData");

        // Consider the first layer synced
        if (mEquipmentLoadLayerIds != null && mEquipmentLoadLayerIds.size() > 0) {
            // remove(0) takes the int overload, so this drops the head of the queue by position
            // rather than a layer id equal to 0. The head is the layer whose equipment this result
            // belongs to.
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
                    FeatureLayer lyr = getFeatureLayer(layerLabel);

                    if (lyr != null) {
                        FeatureTable tbl = lyr.getFeatureTable();

                        if (tbl instanceof ServiceFeatureTable) {
                            ServiceFeatureTable sft = (ServiceFeatureTable)tbl;
                            currentFLayerID = (int)sft.getLayerInfo().getServiceLayerId();
                            // Adjust the batch size if too large for this layer
                            if (MapData.getBatchSize() > sft.getLayerInfo().getMaxRecordCount()) {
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
                    // Integer division, so floor changes nothing. The index counts every row,
                    // including skipped ones. With a batch size of 100, rows 1 to 99 fall in batch
                    // 1 and row 100 starts batch 2.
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

                    // Rows without a numeric GISOBJID are not added to the map data or to
                    // gisEquipments.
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
        // Features for the current layer are loaded before equipment for the remaining queued
        // layer ids is requested. With no matched layer, only the queue advances.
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

}
