package com.branerix.android.eam.tablet.GIS.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.Geodatabase;
import com.esri.arcgisruntime.data.GeodatabaseFeatureTable;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.ProximityResult;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.google.gson.Gson;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.controls.RangeSlider;
import com.branerix.android.eam.tablet.GIS.model.GISLayerVisibility;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.PendingEditsLogItem;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLinearAssetInfoHelper;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.activity.LogInActivity;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * GIS Map Fragment class
 *
 */
public class GISMapFragment extends GISBaseFragment implements IOnCompleteGpsLocationReceiver,RecordViewInputHandler, GISAuthorizationDelegate, GISServiceDelegate, GISUserCredentialDialog.OnClickHandler {

    /*******************************
     * Member Variables
     *******************************/

    // standard
    private MapView mMapView;
    private GISMapConfiguration mMapConfig;
    private Geodatabase mGeodatabase = null;
    public GISDataController mGISDataController;

    // map layer objects
    private GraphicsOverlay mWorkOrderPinLayer;
    private GraphicsOverlay mSequencePinLayer;
    private GraphicsOverlay mLinearFeatureSelectionLayer;

    // mCallout
    private Callout mCallout;
    private ArcGISFeature mSelectedArcGISFeature;

    public GISWOListFragment mWoListObserver;

    /**
     * Maps each lower-cased feature layer name to its enabled flag from the layer settings.
     */
    private final HashMap<String, Boolean> mFeatureLayerInfo = new HashMap<>();

    // Pending Edits Log
    private ArrayList<PendingEditsLogItem> mPendingEdits;
    /**
     * Progress of a pending-edits pass: the number of tables that have reported, against the
     * number of tables in the geodatabase.
     */
    private int mFeatureTableCount = 0;
    private int mFeatureTableSize = 0;
    private RangeSlider<Double> vRangeSlider;
    /**
     * Bounds of the highlight range in the equipment's unit. They are shared by the text fields,
     * the slider and Apply.
     */
    private BigDecimal mSliderMin;
    private BigDecimal mSliderMax;


    /**
     * Clear the GIS Files
     *
     * @param data
     */
    public void clearMapFiles(NotificationData data) {

        Activity activity = getActivity();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // Not cancelable, so the user has to answer Yes or No.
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

    /**
     * Second confirmation step. Either answer clears settings and files and then reloads; Yes also
     * removes local basemaps.
     */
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
        // The logout broadcast goes out before the login screen starts. Both logged-out flags are
        // set before this activity finishes.
        Intent ActionBroadCastIntent = new Intent();
        ActionBroadCastIntent.setAction("com.package.ACTION_LOGOUT");
        activity.sendBroadcast(ActionBroadCastIntent);

        Intent logoutIntent = new Intent(activity, LogInActivity.class);
        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(logoutIntent);
        GenericUtility.setIsLoggedOut(true);
        SessionData.getInstance().setIsLoggedout(true);
        activity.finish();
    }

    /*
    * Handles library notification RefreshWoList
    * */
    public void RefreshWoList(NotificationData data) {
        mWoListObserver = (GISWOListFragment) data.userInfo.get("WoLIstObserver");
        // Clears the graphics of every overlay, including pins and the linear selection, before
        // all work orders are reloaded. This keeps old pins from staying on the map.
        for (GraphicsOverlay graphicsOverlay : mMapView.getGraphicsOverlays())
            graphicsOverlay.getGraphics().clear();
        mGISDataController.getAllWorkOrders();
    }

    /**
     * Navigates to the Pending Edits Log Activity
     */
    private void openPendingLog() {
        // Resets the pass counters before the log screen opens.
        mFeatureTableCount = 0;
        mFeatureTableSize = 0;
        Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
        intent.putExtra("LIST_ITEMS", getString(mPendingEdits));
        intent.putExtra("FRAGMENT_TAG", "PendingLogFragment");
        startActivity(intent);
    }

    /**
     * Serializes the log for the intent extra. If Gson throws, the method returns null and the
     * extra is sent as null.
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
        // Each pass starts with an empty list and a zero count. If there is no geodatabase, the
        // list stays empty and mFeatureTableSize keeps its previous value.
        mPendingEdits = new ArrayList<>();
        mFeatureTableCount = 0;
        if (mGeodatabase != null) {
            mFeatureTableSize = mGeodatabase.getGeodatabaseFeatureTables().size();
            for (final GeodatabaseFeatureTable gdbFeatureTable : mGeodatabase.getGeodatabaseFeatureTables())
                setPendingEdits(gdbFeatureTable);
        }
    }

    /**
     * Returns "0" when no pass has built the list yet.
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
        // Starts the table load and the updated-features query, then blocks this thread in 100 ms
        // sleeps until the query future is done. Interrupts are swallowed, so the wait continues
        // until the query finishes. The done listener is attached only after that point.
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
                    // The count goes up only when a table's result was read without an exception.
                    // PENDING_LOG_SIZE is written once the count equals the number of tables from
                    // setPendingEdits. If any table's query throws, the count never reaches that
                    // number and the setting is not written for that pass.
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
        Map<String, Object> vAttributes = feature.getAttributes();
        if (vAttributes != null) {
            PendingEditsLogItem pendingEdit = new PendingEditsLogItem();
            // A missing key gives "". A key that is present but maps to null becomes the text
            // "null" through String.valueOf. DESCRIPTION is cast, so it must hold a String.
            pendingEdit.mGISOBJID = vAttributes.containsKey("GISOBJID") ? String.valueOf(vAttributes.get("GISOBJID")) : "";
            pendingEdit.mOBJECTID = vAttributes.containsKey("OBJECTID") ? String.valueOf(vAttributes.get("OBJECTID")) : "";
            pendingEdit.mDESCRIPTION = vAttributes.containsKey("DESCRIPTION") ? (String) vAttributes.get("DESCRIPTION") : "";
            pendingEdit.mLAYERNAME = feature.getFeatureTable().getFeatureLayer().getName();
            mPendingEdits.add(pendingEdit);
        }
    }


    private void showHideFeatureLayers() {

        HashMap<String, GISLayerVisibility> layerVesibility = GISHelper.getLayers(getActivity(), mMapConfig);
        for (String key : mMapConfig.layerInfo.keySet()) {
            GISLayerVisibility currLayerInfo = mMapConfig.layerInfo.get(key);
            // Every key in mMapConfig.layerInfo must also be present in the map returned by
            // GISHelper.getLayers.
            GISLayerVisibility newLayerInfo = layerVesibility.get(key);
            currLayerInfo.enabled = newLayerInfo.enabled;
            currLayerInfo.visible = newLayerInfo.visible;
            // A layerid of "-1" is the work order entry. It drives both the work order pins and
            // the sequence pins instead of a feature layer.
            if (currLayerInfo.layerid.equals("-1")) {
                mMapConfig.workOrderlayerInfo.enabled = newLayerInfo.enabled;
                mMapConfig.workOrderlayerInfo.visible = newLayerInfo.visible;

                // Render the work order layer
                mWorkOrderPinLayer.setVisible(newLayerInfo.visible);

                // Render the sequence pins overlay
                mSequencePinLayer.setVisible(newLayerInfo.visible);
            } else {
                // Keys are lower-cased with Locale.US so that lookups do not depend on the device
                // locale.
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
        // Returns early when nothing is selected or when the panel is already open. Every other
        // opening registers fresh click and text listeners on the same views.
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
                if (!GenericUtility.isEmptyString(textMinVal.toString())) {
                    // BigDecimal only accepts '.' as the decimal point, so the locale's separator
                    // is swapped first. For example, "12,5" becomes "12.5" where the separator is
                    // a comma.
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
        // Hidden on every opening, and hidden again after the equipment length is applied.
        vSetLengthButton.setVisibility(View.INVISIBLE);

        vSetLengthButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSliderValues();
                vSetLengthButton.setVisibility(View.INVISIBLE);
            }
        });


        FrameLayout rangeSliderHolder = (FrameLayout) vLLAdjustHighLight.findViewById(R.id.range_slider);
        // The slider is built and its listener registered only the first time the holder is empty.
        // Later openings reuse it and only reset its values.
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
                    // Writing the rounded values into the text fields fires their TextWatchers,
                    // which push the same values back into the slider's selected range.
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
        ibApply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes the keyboard for both fields before the panel is hidden.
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

                    // With an equipment record, the selection uses the record's unit and from
                    // point as the offset. Without one, it falls back to meters and a zero offset.
                    if (equip != null) {
                        LinearUnit uom = GISLinearAssetInfoHelper.getLinearUnitFromString(equip.OBJ_LINEARREFUOM);
                        assignLinearFeatureSelectionProperties(mSelectedArcGISFeature, minValue, maxValue, uom,
                                equip.OBJ_FROMPOINT);
                        // Reads the first graphic of the selection overlay and centers the map on
                        // its extent.
                        Graphic grphic = mLinearFeatureSelectionLayer.getGraphics().get(0);
                        Geometry geom = grphic.getGeometry();
                        com.esri.arcgisruntime.geometry.Point currPt = geom.getExtent().getCenter();
                        if (!Double.isNaN(currPt.getM()))
                            currPt = com.esri.arcgisruntime.geometry.Point.createWithM(currPt.getX(), currPt.getY(), currPt.getZ(), currPt.getM());
                        mMapView.setViewpointCenterAsync(currPt);
                        try {
                            // The callout is moved to the point on the selected feature nearest
                            // the highlighted center. Any failure here is only logged, and the map
                            // keeps its new center.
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

    /**
     * Expects a selected feature whose equipment record exists, because equip is dereferenced
     * without a check. It also stores equip on the slider, and the slider's change listener reads
     * its precision from there.
     */
    private void setSliderValues() {
        String gisobjid = GISHelper.getGISOBJIDFromAttribute(mSelectedArcGISFeature.getAttributes().get("GISOBJID"));

        R5OBJECTS equip = mGISDataController.getEquipmentDetails(gisobjid);
        HashMap<String, Object> equidata = new HashMap<>();
        mSliderMin = (BigDecimal) GenericUtility.getObjectFromToPoint(equip.OBJ_CODE, equip.OBJ_ORG).get("obj_frompoint");
        BigDecimal linearFeatureLength = GISLinearAssetInfoHelper.getFeatureLength(equip.OBJ_LINEARREFUOM,
                getLinearFeatureLength(mSelectedArcGISFeature.getGeometry()));
        BigDecimal mSliderMaxEquip = GenericUtility.getObjectLengthinBigDecimal(equip.OBJ_CODE, equip.OBJ_ORG);

        // compareTo == 1 means the converted feature length is strictly greater than the equipment
        // length. In that case the selected maximum comes from the equipment length, and the
        // slider range spans from the from point to the from point plus the feature length.
        if ((mSliderMaxEquip != null) && (linearFeatureLength.compareTo(mSliderMaxEquip) == 1)) {
            mSliderMax = mSliderMaxEquip;
            vRangeSlider.setRangeValues(Double.valueOf(mSliderMin.doubleValue()), Double.valueOf(linearFeatureLength.doubleValue() +
                    mSliderMin.doubleValue()));
        } else {
            // With no equipment length, or one at least as long as the feature, the maximum is the
            // feature length offset by the from point. Example: from point 100 and length 40 give
            // a range of 100 to 140 with 100 to 140 selected.
            mSliderMax = linearFeatureLength;
            vRangeSlider.setRangeValues(Double.valueOf(mSliderMin.doubleValue()), Double.valueOf(mSliderMax.add(mSliderMin).
                    doubleValue()));
            mSliderMax = mSliderMax.add(mSliderMin);
        }

        // The slider receives the unrounded values. Only the values written to the text fields are
        // rounded to OBJ_LINEARREFPRECISION.
        vRangeSlider.setSelectedMinValue(mSliderMin.doubleValue());
        vRangeSlider.setSelectedMaxValue(mSliderMax.doubleValue());
        // ROUND_HALF_DOWN sends an exact tie toward zero. For example, 2.5 at precision 0 becomes
        // 2.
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

}
