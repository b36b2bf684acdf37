/*
 * Shows one map configuration for editing: the user picks its basemap, its map extent and its
 * feature layers, and the result is saved back into the stored GIS settings. The screen opens in a
 * login state. onStart asks a GISService for the service's layers, and the success callback
 * switches the screen to the edit state and fills the layer list. initMap loads the basemap into
 * the MapView. Each load sets mLoading, so that the next viewpoint change redraws the configured
 * extent as a graphic. The draw-extent buttons swap that graphic for a draggable ExtentSelector
 * and read its corners back into the configuration, and saveButtonTapped validates the inputs and
 * writes them to the settings and the basemap directory.
 */
package com.branerix.android.eam.tablet.GIS.fragments;

import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.arcgisservices.IdInfo;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Geodatabase;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.ArcGISTiledLayer;
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.mapping.view.ViewpointChangedEvent;
import com.esri.arcgisruntime.mapping.view.ViewpointChangedListener;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.enumcls.GISAuthenticationMode;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.activity.GISMapConfigDetailActivity;
import com.branerix.android.eam.tablet.GIS.adapter.GISSettingListAdapter;
import com.branerix.android.eam.tablet.GIS.controls.ExtentSelector;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfo;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfoDirectory;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.GIS.model.Layers;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISService;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderListHelper;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderer;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.GISMapConfigurationListActivity;
import com.branerix.android.eam.tablet.fragments.BasePanelViewFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment for the map configuration detail screen; it also receives the layer-fetch results as
 * the GISServiceDelegate.
 */
public class GISMapConfigDetailFragment extends BasePanelViewFragment implements GISServiceDelegate {
    /**
     * The map configuration currently being edited, taken from GISSettingsManager when the view is
     * created; later steps change this object in place before saving.
     */
    private GISMapConfiguration mMapConfig;
    /**
     * Extent text captured at creation; saveButtonTapped compares it with the field's text to
     * decide whether to flag the extent as changed.
     */
    private String mOldMapConfigExtent;

    private MapView mMapView;

    /**
     * Viewpoint saved in onPause and applied once by handleViewpointChanged after the map resumes,
     * then cleared.
     */
    private Viewpoint mPausedViewpoint;

    private EditText mExtentTextField;
    private Button mDrawExtentButton;
    private Button mCancelDrawExtentButton;
    private Button mUpdateMapButton;
    private Button mBasemapButton;
    private ExtentSelector mExtentSelector;

    private ListView mLayersListView;
    private String mLayerNames;
    /**
     * True from each initMap call until 2000 ms after the first settled viewpoint change; while it
     * is true, handleViewpointChanged resets the extent text and redraws the extent graphic.
     */
    private Boolean mLoading = true;
    /**
     * Comma-separated layer ids built by isValidGISLayers, e.g. "3,7"; saveButtonTapped parses
     * each piece with Integer.parseInt.
     */
    private String mLayerIDs = "";
    /**
     * Layers the user has ticked; the list click handler adds and removes entries, and
     * isValidGISLayers and getLayerNames read them in this order.
     */
    private ArrayList<Layers> mSelectedLayerName = new ArrayList<>();
    private GISService mGISService;

    /**
     * Mirrors the last updateUIforLogin call; loadForMapConfiguration fetches layers only while it
     * is true.
     */
    private Boolean mIsGISLoginView = false;
    private ImageButton mCloseButton;

    /**
     * Number pattern for extent coordinates, compiled lazily on first use and shared by every
     * instance.
     */
    private static Pattern mPattern;

    /**
     * Layers returned by the service, rebuilt on each successful fetch and used as the list
     * adapter's data.
     */
    private ArrayList<Layers> mlayer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gis_setting_fragment, container, false);
        // Any viewpoint change that follows creation is treated as part of the initial load.
        mLoading = true;

        mMapConfig = GISSettingsManager.getCurrentMapConfig();
        mOldMapConfigExtent = mMapConfig.getExtentString();
        mObserver = this;
        // The screen's controls are rendered from the "GISMapConfigDetail" layout definition and
        // looked up by field name below, so those names must match that definition.
        mScreenRenderer = new ScreenRenderer(getActivity(), "GISMapConfigDetail", mObserver);
        mParent_layout = (RelativeLayout) view.findViewById(R.id.parent_layout);
        mScreenRenderer.renderScreenOnView(mParent_layout);
        RecordData mrecorddata = new RecordData();
        mScreenRenderer.setModel(mrecorddata);
        setupTexts(view);

        LinearLayout gisMapViewContainer = (LinearLayout) view.findViewById(R.id.mapViewContainer);
        LinearLayout gisMapViewListContainer = (LinearLayout) gisMapViewContainer.getParent();
        // The map container and the rendered form each get weight 0.5 out of this sum of 1, so the
        // map and the form split the space in half.
        gisMapViewListContainer.setWeightSum(1);
        mMapView = (MapView) gisMapViewContainer.findViewById(R.id.mapView);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f);
        gisMapViewContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.5f));
        mParent_layout.setLayoutParams(params);
        mLayersListView = ((ListView) mScreenRenderer.getField("TRL_LIST"));
        mExtentTextField = ((EditText) mScreenRenderer.getField("EXTENT_TEXTVIEW"));
        mUpdateMapButton = ((Button) mScreenRenderer.getField("UPDATE_MAP"));
        mBasemapButton = (Button) mScreenRenderer.getField("BASEMAP_BUTTON");

        mDrawExtentButton = ((Button) mScreenRenderer.getField("DRAW_EXTENT"));
        mCancelDrawExtentButton = (Button) mScreenRenderer.getField("EXIT_DRAW_EXTENT");
        // Button labels shrink uniformly between 1 and 17 dip in 1-dip steps to fit their buttons.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mUpdateMapButton, 1, 17, 1, TypedValue.COMPLEX_UNIT_DIP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mBasemapButton, 1, 17, 1, TypedValue.COMPLEX_UNIT_DIP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mDrawExtentButton, 1, 17, 1, TypedValue.COMPLEX_UNIT_DIP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(mCancelDrawExtentButton, 1, 17, 1, TypedValue.COMPLEX_UNIT_DIP);
        setControlEvents(view);
        mExtentTextField.setText(mMapConfig.getExtentString());
        mExtentTextField.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        mLayerNames = TextUtils.join("", mMapConfig.layers);
        mCloseButton = (ImageButton) view.findViewById(R.id.ibClose);
        if (!GenericUtility.isTablet(getActivity())) {
            mExtentTextField.setSingleLine(true);
        }
        // Pan instead of resize when the keyboard opens, so the map half keeps its size while the
        // extent is typed.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateUIforLogin(true);
        loadForMapConfiguration();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            if (mMapView.getMap() != null) {
                mPausedViewpoint = mMapView.getCurrentViewpoint(Viewpoint.Type.BOUNDING_GEOMETRY);
            }
            mMapView.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (mMapView != null && mMapView.getVisibility() == View.VISIBLE) {
            mMapView.dispose();
        }
        super.onDestroy();
    }

    /**
     * Binds the fetched layers to the list and sizes the list to show all its items. Each tap
     * flips the layer's visible flag and its membership in mSelectedLayerName, then redraws the
     * rows.
     */
    private void loadListView() {
        mLayersListView.setAdapter(new GISSettingListAdapter(getActivity(), this.mObserver, this.mlayer, "GisListItem"));
        ScreenRenderListHelper.setListViewHeightBasedOnItems(mLayersListView);

        refreshList();

        mLayersListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        Layers item = mlayer.get(position);
                        Boolean isChecked = mSelectedLayerName.contains(item);
                        if (isChecked) {
                            mlayer.get(position).visible = false;
                            mSelectedLayerName.remove(item);
                        } else {
                            mlayer.get(position).visible = true;
                            mSelectedLayerName.add(item);
                        }
                        refreshList();
                    }

                });
    }

    /**
     * Toggles the basemap. With none set it opens BasemapListFragment, whose choice comes back
     * through basemapSelected; with one set it clears it, reloads the map and restores the extent
     * text and controls.
     */
    public void basemapButtonClicked() {
        if (mMapConfig.getBasemapInfo() == null) {
            FragmentManager fm = getFragmentManager();
            BasemapListFragment basemapListPopUp = new BasemapListFragment();
            basemapListPopUp.setMapConfig(GISSettingsManager.getCurrentMapConfig());
            basemapListPopUp.mObserver = this;
            basemapListPopUp.show(fm, "");
        } else {
            // A basemap is already set, clear it and refresh the map again
            mMapConfig.resetBasemap();
            initMap();
            mExtentTextField.setText(mMapConfig.getExtentString());
            updateExtentControls();
        }
    }

    /**
     * Applies the typed extent to the configuration, leaves any extent drawing, reloads the map
     * and hides the button until the text is edited again.
     */
    public void updateMap() {
        final String extentString = mExtentTextField.getText().toString();

        // Set the properties
        mMapConfig.setExtentProperties(extentString);

        cancelDrawExtent();
        initMap();

        mUpdateMapButton.setVisibility(View.GONE);
    }

    /**
     * With a basemap set the extent is fixed: the field is disabled, the draw button is hidden and
     * the basemap button offers to change the extent by clearing that basemap. The basemap button
     * is shown only for offline configurations; INVISIBLE keeps its space in the layout.
     */
    private void updateExtentControls() {
        if (mMapConfig.getBasemapInfo() != null) {
            mExtentTextField.setEnabled(false);
            mBasemapButton.setText(GenericUtility.getString("Change Extent"));
            mDrawExtentButton.setVisibility(View.GONE);
        } else {
            mExtentTextField.setEnabled(true);
            mBasemapButton.setText(GenericUtility.getString("Change Basemap"));
            mDrawExtentButton.setVisibility(View.VISIBLE);
        }

        if (mMapConfig.isOffline) {
            mBasemapButton.setVisibility(View.VISIBLE);
        } else {
            mBasemapButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The list's adapter may be wrapped in a HeaderViewListAdapter when the list has headers or
     * footers, so the inner ArrayAdapter is unwrapped before it is told the data changed.
     */
    private void refreshList() {
        ListAdapter listAdapter = mLayersListView.getAdapter();

        if (listAdapter != null) {
            if (listAdapter instanceof HeaderViewListAdapter) {
                ((ArrayAdapter) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter()).notifyDataSetChanged();
            } else if (listAdapter instanceof ArrayAdapter) {
                ((ArrayAdapter) listAdapter).notifyDataSetChanged();
            }
        }
    }

    /**
     * The title is the map code alone, or "Map Configuration - code : description" when a
     * description exists.
     */
    private void setupTexts(View view) {
        String mapCode = GenericUtility.getString(mMapConfig.mapCode);
        String mapDescription = GenericUtility.getString(mMapConfig.mapDescription);
        String title = mapCode;

        if (!GenericUtility.isEmptyString(mMapConfig.mapDescription)) {
            title = String.format("%s - %s : %s", GenericUtility.getString("Map Configuration"), mapCode, mapDescription);
        }

        GenericUtility.setLableText(view, R.id.tvPageTitle, title);
    }

    private void setControlEvents(View view) {
        ImageButton imgButton = (ImageButton) view.findViewById(R.id.ibClose);
        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with unsaved record changes asks first instead of finishing the
                // activity.
                if (Utility.getSession().isRecordChanged) {
                    showRecordChangeAlertDialog();
                } else {
                    getActivity().finish();
                }
            }
        });
        mExtentTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only edits made while the field has focus reveal the Update Map button, so text
                // set by code after the focus is cleared does not show it.
                if (getActivity().getCurrentFocus() == mExtentTextField) {
                    mUpdateMapButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Switches the form between the login state (extent and layer inputs hidden, save button
     * labelled Login) and the edit state (inputs shown, labelled Save). saveButtonTapped branches
     * on that label, so the label carries the state. The update and cancel-draw buttons start
     * hidden in both states.
     */
    private void updateUIforLogin(Boolean isLoginView) {
        TextView extentLabel = (TextView) mScreenRenderer.getField("EXTENT_LABEL");
        TextView layerLabel = (TextView) mScreenRenderer.getField("LAYER_LABEL");
        Button saveButton = (Button) mScreenRenderer.getField("SAVEBUTTON");

        if (!isLoginView) {
            mExtentTextField.setVisibility(View.VISIBLE);
            mLayersListView.setVisibility(View.VISIBLE);
            extentLabel.setVisibility(View.VISIBLE);
            layerLabel.setVisibility(View.VISIBLE);
            saveButton.setText(GenericUtility.getString("Save"));
        } else {
            mExtentTextField.setVisibility(View.GONE);
            mLayersListView.setVisibility(View.GONE);
            extentLabel.setVisibility(View.GONE);
            layerLabel.setVisibility(View.GONE);
            saveButton.setText(GenericUtility.getString("Login"));
        }
        mUpdateMapButton.setVisibility(View.GONE);
        mCancelDrawExtentButton.setVisibility(View.GONE);
        mIsGISLoginView = isLoginView;
    }

    /**
     * Builds the map and its viewpoint listener only the first time, when the view has no map; a
     * later onStart keeps the existing map and fetches the layers again while in the login state.
     */
    private void loadForMapConfiguration() {
        if (mMapView.getMap() == null) {
            initMap();
            mMapView.addViewpointChangedListener(new ViewpointChangedListener() {
                @Override
                public void viewpointChanged(ViewpointChangedEvent viewpointChangedEvent) {
                    handleViewpointChanged();
                }
            });
            updateExtentControls();
        }

        if (mIsGISLoginView) {
            getFeatureLayers();
        }
    }

    // Callback from BasemapListFragment when a basemap is chosen
    public void basemapSelected(NotificationData notificationData) {
        GISBasemapInfo tempGISBasemap = (GISBasemapInfo) notificationData.userInfo.get("BASEMAPINFO");
        GISBasemapInfoDirectory savedBasemapDirectory = GISSettingsManager.getSavedBasemapInformationDirectory();

        for (GISBasemapInfo basemap : savedBasemapDirectory.basemapInfos) {
            if (GenericUtility.isStringEqual(basemap.id, tempGISBasemap.id)) {
                mMapConfig.setBasemapProperties(basemap);
            }
        }
        initMap();
        updateExtentControls();
    }

    /**
     * Handles the Save/Login button. If GISHelper reports the settings as locked, only an alert is
     * shown. In the login state it retries the layer fetch with local authentication. Otherwise
     * the extent and the layer selection are validated, written to this configuration and copied
     * into the saved settings entry with the same id before the activity closes.
     */
    public void saveButtonTapped() {
        StringBuilder errorMessage = new StringBuilder();
        String layerNames = getLayerNames();

        Boolean isSettingLocked = GISHelper.settingsLocked(mMapConfig.getExtentString(), mExtentTextField.getText().toString(), layerNames, mMapConfig);

        // Flags the extent as changed whenever the field differs from the text captured at
        // creation.
        if (!GenericUtility.isStringEqual(mOldMapConfigExtent, mExtentTextField.getText().toString())) {
            mMapConfig.setExtentChanged(true);
        }

        if (!isSettingLocked) {
            if (((Button) mScreenRenderer.getField("SAVEBUTTON")).getText().equals(GenericUtility.getString("Login"))) {
                if (mGISService != null) {
                    mGISService.mAuthenticationMode = GISAuthenticationMode.Local;
                    mGISService.getLayers();
                }
            } else if (!isValidExtentValue()) {
                errorMessage.append(GenericUtility.getString("Enter valid extent value with comma seperated. Use the following format: <llLAT/LONG, urLAT/LONG>."));
                DialogUtility.showAlertDialog(getView(), errorMessage.toString(),
                        GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
            } else {
                // Cleared so that isValidGISLayers rebuilds the names from the current selection
                // only.
                mLayerNames = "";
                if (!isValidGISLayers()) {
                    errorMessage.append(GenericUtility.getString("Please select at least one layer."));
                    DialogUtility.showAlertDialog(getView(), errorMessage.toString(),
                            GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                } else {
                    // Example: selected layers A (id 3) and B (id 7) give mLayerNames "A,B" and
                    // mLayerIDs "3,7", so layers becomes [A, B] and layerIDs becomes [3, 7].
                    mMapConfig.layers = Arrays.asList(mLayerNames.split(","));
                    List<String> listselectLayerIDs = Arrays.asList(mLayerIDs.split(","));
                    mMapConfig.layerIDs = new ArrayList<Integer>();
                    for (String layersId : listselectLayerIDs) {
                        mMapConfig.layerIDs.add(Integer.parseInt(layersId));
                    }

                    // Set the properties
                    mMapConfig.setExtentProperties(mExtentTextField.getText().toString());

                    // Get the old settings
                    GISSettings settings = GISSettingsManager.getSavedSettings();


                    // Every saved configuration whose id equals this one's receives the edited
                    // basemap, extent, extent-changed flag, layer names and layer ids.
                    for (int i = 0; i < settings.mapConfigurations.size(); i++) {
                        if (GenericUtility.equal(settings.mapConfigurations.get(i).id, mMapConfig.id)) {
                            settings.mapConfigurations.get(i).setBasemapProperties(mMapConfig.getBasemapInfo());
                            settings.mapConfigurations.get(i).setExtentProperties(mMapConfig.getExtentString());
                            settings.mapConfigurations.get(i).setExtentChanged(mMapConfig.isExtentChanged());
                            settings.mapConfigurations.get(i).layers = mMapConfig.layers;
                            settings.mapConfigurations.get(i).layerIDs = mMapConfig.layerIDs;
                        }
                    }

                    // Also check availableBasemaps being linked to this mapconfiguration
                    GISBasemapInfoDirectory savedBasemapDirectory = GISSettingsManager.getSavedBasemapInformationDirectory();
                    // For the basemap linked to this configuration, the configuration id is added
                    // to its comma-separated mapConfigIds if it is missing, e.g. "m1,m2" with id
                    // m3 becomes "m1,m2,m3". A missing or empty list is stored as an empty string
                    // and is not extended.
                    for (GISBasemapInfo basemap : savedBasemapDirectory.basemapInfos) {
                        if (GenericUtility.isStringEqual(mMapConfig.basemapInfoId, basemap.id)) {
                            if (GenericUtility.isEmptyString(basemap.mapConfigIds)) {
                                basemap.mapConfigIds = "";
                            } else {
                                List<String> userMapConfigs = new LinkedList<>(Arrays.asList(basemap.mapConfigIds.split(",")));
                                if (!userMapConfigs.contains(mMapConfig.id)) {
                                    userMapConfigs.add(mMapConfig.id);
                                }
                                basemap.mapConfigIds = TextUtils.join(",", userMapConfigs);
                            }
                        }
                    }
                    GISSettingsManager.saveGISBasemapInfoDirectory(savedBasemapDirectory);
                    GISSettingsManager.saveSettings(settings);

                    // Sends message 1 to the detail activity's handler once, then drops the
                    // handler so it cannot be sent again.
                    if (GISMapConfigDetailActivity.mHandler != null) {
                        GISMapConfigDetailActivity.mHandler.sendEmptyMessage(1);
                        GISMapConfigDetailActivity.mHandler = null;
                    }
                    // Tells the list screen to show its success message when it returns.
                    GISMapConfigurationListActivity.showSuccessMessage = true;
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        } else {
            errorMessage.append(GenericUtility.getString("Layer and/or Extent selections cannot be changed because the map is versioned and a local copy exists. First, synchronize to upload pending edits, then delete the local map file, make layer/extent changes, then synchronize again."));
            DialogUtility.showAlertDialog(getView(), errorMessage.toString(),
                    GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));

        }

    }

    /**
     * Loads the configured basemap into the map view asynchronously and then zooms to the
     * configuration's extent. A custom basemap, or a basemap without a type, is loaded from a
     * service path. The basemap info's path is preferred over the configuration's
     * basemapServerPath.
     */
    private void initMap() {
        mLoading = true;


        if (mMapConfig != null) {

            GISBasemapInfo basemapDetails = mMapConfig.getBasemapInfo();

            if (basemapDetails == null || basemapDetails.basemapType == null || basemapDetails.basemapType == GISBasemapInfo.BasemapTypes.custom) {
                String servicePath = mMapConfig.basemapServerPath;
                if (basemapDetails != null && !GenericUtility.isEmptyString(basemapDetails.servicePath)) {
                    servicePath = basemapDetails.servicePath;
                }
                if (!GenericUtility.isEmptyString(servicePath)) {
                    try {
                        final String address = servicePath;
                        // The path is first tried as a tiled map service; on FAILED_TO_LOAD the
                        // same address is retried as a vector tile layer, and only that second
                        // failure shows an alert.
                        final ArcGISTiledLayer vTiledLayer = new ArcGISTiledLayer(address);
                        vTiledLayer.addDoneLoadingListener(new Runnable() {
                            @Override
                            public void run() {
                                if (vTiledLayer.getLoadStatus() == LoadStatus.FAILED_TO_LOAD) {
                                    ArcGISVectorTiledLayer vectorTiledLayer = new ArcGISVectorTiledLayer(address);

                                    final Basemap vB = new Basemap(vectorTiledLayer);
                                    vB.addDoneLoadingListener(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (vB.getLoadError() == null) {
                                                final ArcGISMap vM = new ArcGISMap(vB);
                                                mMapView.setMap(vM);
                                                Envelope extent = mMapConfig.getExtentEnvelope(mMapConfig.spatialReferenceWKID);
                                                // Zooms to the configured extent with 40 pixels of
                                                // padding around it.
                                                mMapView.setViewpointGeometryAsync(extent, 40.0);
                                            } else {
                                                DialogUtility.showAlertDialog(getView(),
                                                        GenericUtility.getString("An error occurred while loading the Base Map.  Please check the service path and try again."),
                                                        GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                                            }
                                        }
                                    });
                                    vB.loadAsync();
                                } else if (vTiledLayer.getLoadStatus() == LoadStatus.LOADED) {
                                    final Basemap vB = new Basemap(vTiledLayer);
                                    vB.addDoneLoadingListener(new Runnable() {
                                        @Override
                                        public void run() {
                                            final ArcGISMap vM = new ArcGISMap(vB);
                                            mMapView.setMap(vM);
                                            Envelope extent = mMapConfig.getExtentEnvelope(mMapConfig.spatialReferenceWKID);
                                            mMapView.setViewpointGeometryAsync(extent, 40.0);
                                        }
                                    });
                                    vB.loadAsync();
                                }
                            }
                        });
                        vTiledLayer.loadAsync();
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                    }
                } else {
                    Logger.log("GISMap", "Map String is Empty");
                }
            } else {
                // Non-custom basemap types use a basemap provided by the SDK; if none exists for
                // the type, the current map is left unchanged.
                Basemap vBasemap = basemapDetails.getAGSSDKBasemapIfExists();

                if (vBasemap != null) {
                    final Basemap vB = vBasemap;
                    vB.addDoneLoadingListener(new Runnable() {
                        @Override
                        public void run() {
                            if (vB.getLoadError() == null) {
                                final ArcGISMap vM = new ArcGISMap(vB);
                                // The map itself is loaded before it is set on the view and zoomed
                                // to the extent, here without padding.
                                vM.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        mMapView.setMap(vM);
                                        mMapView.setViewpointGeometryAsync(mMapConfig.getExtentEnvelope(mMapConfig.spatialReferenceWKID));
                                    }
                                });
                                vM.loadAsync();
                            } else {
                                DialogUtility.showAlertDialog(getView(),
                                        GenericUtility.getString("An error occurred while loading the Base Map.  Please check the service path and try again."),
                                        GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
                            }
                        }
                    });
                    vBasemap.loadAsync();
                }

            }

        } else {
            Logger.log("GISMap", "Map String is Empty");
        }
    }

    /**
     * Accepts exactly two comma-separated points, each with exactly two slash-separated values. A
     * blank value is skipped; any other value must match the pattern: an optional sign, then
     * either 0 or digits without a leading zero (the integer part may also be left out), then an
     * optional dot and digits. Examples: "10.5/-20,30/40" passes; "-.5", "+" and "5." match; "007"
     * and "1e5" do not. A space before or after a number also fails the match.
     */
    private Boolean isValidExtentValue() {
        Boolean isValid = false;

        if (GenericUtility.isStringBlank(mExtentTextField.getText())) {
            return false;
        }

        String extentString = mExtentTextField.getText().toString();
        String[] extentArrayString = extentString.split(",");


        if (extentArrayString.length == 2) {
            // check each LAT/LONG pair
            for (String pointString : extentArrayString) {
                String[] coordinatesString = pointString.split("/");
                if (coordinatesString.length == 2) {
                    // check if x and y values are valid numbers
                    for (String valueString : coordinatesString) {
                        if (!GenericUtility.isStringBlank(valueString)) {
                            if (mPattern == null) {
                                mPattern = Pattern.compile("^([+-]?)(?:|0|[1-9]\\d*)(?:\\.\\d*)?$", Pattern.CASE_INSENSITIVE);
                            }
                            Matcher matcher = mPattern.matcher(valueString);
                            if (!matcher.matches()) {
                                return false;
                            }
                        }
                    }
                } else {
                    return false;
                }
            }
            return true;
        }

        return isValid;
    }

    /**
     * Rebuilds mLayerNames and mLayerIDs from the current selection by appending each name and id
     * followed by a comma, then dropping the final comma. Returns true if at least one layer is
     * selected. Relies on mLayerNames having been cleared first, as saveButtonTapped does.
     */
    private Boolean isValidGISLayers() {

        Boolean isValid = false;
        StringBuilder builder = new StringBuilder();
        StringBuilder layerbuilder = new StringBuilder();
        String layerId = "";
        if (mSelectedLayerName != null && mSelectedLayerName.size() > 0) {
            for (int i = 0; i < mSelectedLayerName.size(); i++) {
                isValid = true;
                Layers layerDetail = mSelectedLayerName.get(i);

                if (mLayerNames.length() < 0) {
                    mLayerNames = layerDetail.name;
                    layerId = String.valueOf(layerDetail.layerid);

                } else {
                    builder.append(layerDetail.name).append(",");
                    mLayerNames = builder.toString();
                    layerbuilder.append(String.valueOf(layerDetail.layerid)).append(",");
                    layerId = layerbuilder.toString();
                }

            }

        }
        // Removes the trailing comma, e.g. "A,B," becomes "A,B" and "3,7," becomes "3,7".
        if (!GenericUtility.isStringBlank(mLayerNames) && !GenericUtility.isStringBlank(layerId)) {
            mLayerNames = mLayerNames.substring(0, mLayerNames.length() - 1);
            mLayerIDs = layerId.substring(0, layerId.length() - 1);
            isValid = true;
        }

        return isValid;
    }

    /**
     * Builds the selected names comma-separated in mLayerNames, dropping the last character, and
     * returns that string so saveButtonTapped can pass it to the lock check.
     */
    private String getLayerNames() {

        StringBuilder builder = new StringBuilder();

        if (mSelectedLayerName != null && mSelectedLayerName.size() > 0) {
            for (int i = 0; i < mSelectedLayerName.size(); i++) {

                Layers layerDetail = mSelectedLayerName.get(i);

                if (!GenericUtility.isEmptyString(mLayerNames) && mLayerNames.length() < 0) {
                    mLayerNames = layerDetail.name;

                } else {
                    builder.append(layerDetail.name).append(",");
                    mLayerNames = builder.toString();
                }
            }
        }
        if (!GenericUtility.isStringBlank(mLayerNames)) {
            mLayerNames = mLayerNames.substring(0, mLayerNames.length() - 1);
        }

        return mLayerNames;
    }

    /**
     * Creates the service for this configuration once, registers this fragment for its callbacks
     * and requests the layer list; the result arrives in serviceGetLayerSucceeded or
     * serviceGetLayersFailed.
     */
    private void getFeatureLayers() {
        if (mGISService == null) {
            mGISService = new GISService(mMapConfig);
            mGISService.mDelegate = this;
        }

        mGISService.getLayers();
    }

    /**
     * Runs on every viewpoint change, but only when no basemap info is set. The first change after
     * a resume restores the viewpoint saved in onPause. While the map is loading and not being
     * panned, the field text and the extent graphic are reset and any drawing mode is left. Two
     * seconds later loading ends, so that changes made by the user no longer reset them.
     */
    private void handleViewpointChanged() {
        if (mMapConfig.getBasemapInfo() == null) {
            if (mPausedViewpoint != null) {
                mMapView.setViewpoint(mPausedViewpoint);
                mPausedViewpoint = null;
            } else if (!mMapView.isNavigating() && mLoading) {
                // Focus is cleared first so that the text watcher does not reveal the Update Map
                // button for this programmatic text.
                mExtentTextField.clearFocus();
                mExtentTextField.setText(mMapConfig.getExtentString());
                addExtentGraphicOverlay();
                if (mExtentSelector != null) {
                    exitExtentSelectionMode();
                    mDrawExtentButton.setText(GenericUtility.getString("Draw New Extent"));
                    mCancelDrawExtentButton.setVisibility(View.GONE);
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        mLoading = false;
                    }
                }, 2000); // 2000ms delay.
            }
        }
    }

    /**
     * Acts as a two-step button. While the extent graphic exists and no selector is open, it opens
     * the selector around that graphic. Otherwise it reads the selector's screen rectangle,
     * converts its top-left and bottom-right corners to map points, projects them to WGS84 and
     * stores them as the configuration's bounds, then leaves drawing mode and reloads the map.
     */
    public void drawExtent() {
        if (mMapView.getGraphicsOverlays().size() > 0 && mMapView.getGraphicsOverlays().get(0).getGraphics().size() > 0 && mExtentSelector == null) {
            enterExtentSelectionMode(mMapView.getGraphicsOverlays().get(0).getGraphics().get(0).getGeometry());
            mDrawExtentButton.setText(GenericUtility.getString("Save Drawn Extent"));
            mCancelDrawExtentButton.setVisibility(View.VISIBLE);
        } else {

            Point topLeftExtentScreenPoint = new Point((int) mExtentSelector.getExtentView().getX(), (int) mExtentSelector.getExtentView().getY());
            Point bottomRightExtentScreenPoint = new Point((int) mExtentSelector.getExtentView().getX() + mExtentSelector.getExtentView().getWidth(), (int) mExtentSelector.getExtentView().getY() + mExtentSelector.getExtentView().getHeight());

            com.esri.arcgisruntime.geometry.Point topLeftExtentMapPoint = mMapView.screenToLocation(topLeftExtentScreenPoint);
            com.esri.arcgisruntime.geometry.Point bottomRightExtentMapPoint = mMapView.screenToLocation(bottomRightExtentScreenPoint);

            Geometry topLeftExtentMapPointInWgs84 = GeometryEngine.project(topLeftExtentMapPoint, SpatialReferences.getWgs84());
            Geometry bottomRightExtentMapPointInWgs84 = GeometryEngine.project(bottomRightExtentMapPoint, SpatialReferences.getWgs84());

            // Each projected corner's envelope center is taken as that corner's WGS84 coordinate.
            Envelope visibleEnvelope = topLeftExtentMapPointInWgs84.getExtent();
            com.esri.arcgisruntime.geometry.Point topLeftExtentPoint = visibleEnvelope.getCenter();

            Envelope bottomRightExtentEnvelope = bottomRightExtentMapPointInWgs84.getExtent();
            com.esri.arcgisruntime.geometry.Point bottomRightExtentPoint = bottomRightExtentEnvelope.getCenter();

            mMapConfig.minX = topLeftExtentPoint.getX();
            mMapConfig.maxX = bottomRightExtentPoint.getX();
            mMapConfig.minY = topLeftExtentPoint.getY();
            mMapConfig.maxY = bottomRightExtentPoint.getY();

            cancelDrawExtent();
        }
    }

    /**
     * Removes the selector, reloads the map (which redraws the extent graphic on the next
     * viewpoint change) and restores the draw and cancel buttons.
     */
    public void cancelDrawExtent() {
        exitExtentSelectionMode();
        initMap();
        mDrawExtentButton.setText(GenericUtility.getString("Draw New Extent"));
        mCancelDrawExtentButton.setVisibility(View.GONE);
    }

    /**
     * Zooms out to the union of the extent graphic and the visible area, with 10 pixels of
     * padding, so that the whole extent is on screen. If the union throws, the view zooms to the
     * configured extent and only the graphic's own envelope is used.
     */
    private void enterExtentSelectionMode(final Geometry graphicGeometry) {
        Envelope unionEnvelope;

        try {
            Geometry unionGeometry = GeometryEngine.union(graphicGeometry, mMapView.getVisibleArea());
            unionEnvelope = unionGeometry.getExtent();
        } catch (ArcGISRuntimeException e) {
            Envelope extent = mMapConfig.getExtentEnvelope(mMapConfig.spatialReferenceWKID);
            mMapView.setViewpointGeometryAsync(extent, 40.0);
            unionEnvelope = graphicGeometry.getExtent();
            Logger.printStackTrace(e);
        }

        ListenableFuture<Boolean> future = mMapView.setViewpointGeometryAsync(unionEnvelope, 10.0);
        future.addDoneListener(new Runnable() {
            @Override
            public void run() {
                // Once the zoom finishes, the graphic's (xMin, yMin) and (xMax, yMax) corners are
                // converted to screen points. Screen y grows downward, so (xMax, yMax) gives the
                // top edge. The width is the difference in x, and the height is the bottom y minus
                // the top y.
                Point topLeftExtentScreenPoint = mMapView.locationToScreen(new com.esri.arcgisruntime.geometry.Point(graphicGeometry.getExtent().getXMin(), graphicGeometry.getExtent().getYMin(), graphicGeometry.getExtent().getSpatialReference()));
                Point bottomRightExtentScreenPoint = mMapView.locationToScreen(new com.esri.arcgisruntime.geometry.Point(graphicGeometry.getExtent().getXMax(), graphicGeometry.getExtent().getYMax(), graphicGeometry.getExtent().getSpatialReference()));
                mExtentSelector = new ExtentSelector(getActivity(), topLeftExtentScreenPoint.x, bottomRightExtentScreenPoint.y, bottomRightExtentScreenPoint.x - topLeftExtentScreenPoint.x, topLeftExtentScreenPoint.y - bottomRightExtentScreenPoint.y, mMapView.getWidth(), mMapView.getHeight());
                mMapView.addView(mExtentSelector);
                // The static extent graphic is removed so that only the selector shows the extent
                // while drawing.
                mMapView.getGraphicsOverlays().clear();
            }
        });
    }

    private void exitExtentSelectionMode() {
        mMapView.removeView(mExtentSelector);
        mExtentSelector = null;
    }

    /**
     * Replaces all graphics overlays with one that holds the configured extent as a gray filled
     * rectangle with a 4-pixel blue outline. drawExtent later reads this as the first graphic of
     * the first overlay.
     */
    private void addExtentGraphicOverlay() {
        GraphicsOverlay graphicsOverlay = new GraphicsOverlay(GraphicsOverlay.RenderingMode.DYNAMIC);
        mMapView.getGraphicsOverlays().clear();
        mMapView.getGraphicsOverlays().add(graphicsOverlay);

        SimpleFillSymbol simpleFillSymbol = new SimpleFillSymbol();
        simpleFillSymbol.setStyle(SimpleFillSymbol.Style.SOLID);
        simpleFillSymbol.setColor(Utility.getResources().getColor(R.color.gray30));

        SimpleLineSymbol simpleLineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Utility.getResources().getColor(R.color.inforBlue1), new Float(4.0));
        simpleFillSymbol.setOutline(simpleLineSymbol);

        Envelope extent = mMapConfig.getExtentEnvelope(mMapConfig.spatialReferenceWKID);
        Graphic graphic = new Graphic(extent, simpleFillSymbol);
        graphicsOverlay.getGraphics().add(graphic);
    }

    @Override
    public void serviceGetLayersFailed(Error error) {
        Utility.currentActivity.showHideProgress(false);
        updateUIforLogin(true);

        DialogUtility.showAlertDialog(getView(), error.getLocalizedMessage(),
                GenericUtility.getString("OK"), GenericUtility.getString("EAM Mobile"));
    }

    @Override
    public void serviceGetLayerSucceeded(List<IdInfo> layerInfos) {
        Utility.currentActivity.showHideProgress(false);
        updateUIforLogin(false);

        mlayer = new ArrayList<>();
        for (IdInfo layerinfo : layerInfos) {
            Layers layer = new Layers();
            layer.name = layerinfo.getName();
            layer.layerid = (int) layerinfo.getId();
            layer.visible = false;
            mlayer.add(layer);
        }

        if (mlayer.size() > 0 && !GenericUtility.isEmptyString(mLayerNames)) {
            List<String> listselectLayer = new ArrayList<>(Arrays.asList(mLayerNames.split(",")));
            mSelectedLayerName = new ArrayList<>(listselectLayer.size());

            if (listselectLayer.size() > 0) {
                for (Layers layer : mlayer) {
                    for (int i = 0; i < listselectLayer.size(); i++) {
                        if (listselectLayer.get(i).contains(layer.name)) {
                            layer.visible = true;
                            mSelectedLayerName.add(layer);
                        }
                    }
                }
            }
        }

        loadListView();
        checkIfSettingsLocked();
    }

    /**
     * For a versioned configuration that has a local geodatabase path, loads that geodatabase. If
     * it loads and has local edits, the save button is disabled and grayed and the user is told to
     * synchronize first.
     */
    private void checkIfSettingsLocked() {
        if (mMapConfig.isVersioned && !GenericUtility.isEmptyString(mMapConfig.geodatabaseDestinationPath)) {
            final Geodatabase vGDB = new Geodatabase(mMapConfig.geodatabaseDestinationPath);
            vGDB.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {
                    if (vGDB.getLoadError() == null && vGDB.getLoadStatus() == LoadStatus.LOADED) {
                        if (vGDB.hasLocalEdits()) {
                            Button saveButtonTapped = (Button) mScreenRenderer.getField("SAVEBUTTON");
                            saveButtonTapped.setEnabled(false);
                            saveButtonTapped.setBackgroundColor(Color.GRAY);
                            Utility.showAlertBox(GenericUtility.getString("Layer and/or Extent selections cannot be changed because the map is versioned and a local copy exists.  First, synchronize to upload pending edits, then delete the local map file, make layer/extent changes, then synchronize again."));
                        }
                    }
                }
            });
            vGDB.loadAsync();
        }
    }

}
