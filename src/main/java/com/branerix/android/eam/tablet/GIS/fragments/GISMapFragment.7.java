package com.branerix.android.eam.tablet.GIS.fragments;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.SearchView;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.GeodatabaseFeatureTable;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.tasks.geocode.GeocodeResult;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.GISAdvancedSearchDialog;
import com.branerix.android.eam.tablet.GIS.GISFeatureSelectionDialog;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.controls.SearchBar;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.model.MapDataItem;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISGPSHelper;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLinearAssetInfoHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLocationService;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/** Class for the GIS Map View */
public class GISMapFragment extends GISBaseFragment
       implements IOnCompleteGpsLocationReceiver, RecordViewInputHandler,
                            GISAuthorizationDelegate, GISServiceDelegate, GISUserCredentialDialog.OnClickHandler{

    public  GISDataController mGISDataController;

    private GISMapConfiguration mMapConfig;
    private MapView mMapView;
    private Callout mCallout;
    private SearchBar mSearchBar;
    private SearchView mSearchView;
    private ArcGISFeature mSelectedArcGISFeature;
    private GISFeatureSelectionDialog mFeatureSelectDialog;
    private GISLocationService mGISLocationService;
    private LocationManager mLocationManager;



    //Map searchResult Layer Var FOR Search bar
    private GraphicsOverlay mAddressPinLayer;
    private GraphicsOverlay mEquipmentRadiusPinLayer;
    private GraphicsOverlay mWorkOrderPinLayer;
    private GraphicsOverlay mSequencePinLayer;
    private Button mAdjustHighLight;
    private GISAdvancedSearchDialog mAdvancedSearchDialog;
    private BigDecimal mSliderMin;
    private BigDecimal mSliderMax;

    public void setupAdvancedSearch() {

        // A preset setup type other than Quick goes straight to its matching setup. Quick or no
        // type falls back to the text in the search bar.
        if ((mAdvancedSearchDialog.mSetupType != null) && (mAdvancedSearchDialog.mSetupType != GISAdvancedSearchDialog.SetupType.Quick)) {

            if (mAdvancedSearchDialog.mSetupType== GISAdvancedSearchDialog.SetupType.Location) {
                mAdvancedSearchDialog.setupSearchForLocation();

            }
            else if (mAdvancedSearchDialog.mSetupType== GISAdvancedSearchDialog.SetupType.Address) {
                // The setup object must be a String for Address and an R5OBJECTS for Equipment, or
                // the cast throws.
                mAdvancedSearchDialog.setupSearchForAddress((String)mAdvancedSearchDialog.mSetupObject);
            }
            else if (mAdvancedSearchDialog.mSetupType== GISAdvancedSearchDialog.SetupType.Equipment) {
                mAdvancedSearchDialog.setupSearchForEquipment((R5OBJECTS)mAdvancedSearchDialog.mSetupObject);
            }
        }
        else {
            // The query is read here, before it is cleared below.
            if (!GenericUtility.isEmptyString(mSearchView.getQuery().toString())) {
                if (mSearchBar.getSearchMode() == SearchBar.SearchMode.address) {
                    mAdvancedSearchDialog.setupSearchForAddressText(mSearchView.getQuery().toString());
                }
                else {
                    mAdvancedSearchDialog.setupSearchForEquipmentText(mSearchView.getQuery().toString());
                }
            }
            else {
                mAdvancedSearchDialog.setupNewSearch();
            }
        }

        // dismiss keyboard
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);


        // Clear search
        mSearchView.setQuery("", true);
        mSearchView.clearFocus();
        mAdvancedSearchDialog.clearSearchViewFocus();

    }

    private void showAdvancedSearch(GISAdvancedSearchDialog.SetupType pSetupType, Object pSetupObject) {

        FragmentManager fm = getFragmentManager();

        // Clear search
        mSearchView.setQuery("", true);
        mSearchView.clearFocus();

        // A fresh dialog is created each time. Its setup fields are set before show(), so
        // setupAdvancedSearch can read them.
        mAdvancedSearchDialog = new GISAdvancedSearchDialog();
        mAdvancedSearchDialog.mSetupType = pSetupType;
        mAdvancedSearchDialog.mSetupObject = pSetupObject;
        mAdvancedSearchDialog.mObserver = this;
        mAdvancedSearchDialog.setBaseFrgmnt(GISMapFragment.this);
        mAdvancedSearchDialog.show(fm, "");

    }


    private void showadjusthighlightUI(ArcGISFeature pFeature){

        // fetch linear reference feature from gisobjid
        String gisobjid = GISHelper.getGISOBJIDFromAttribute(mSelectedArcGISFeature.getAttributes().get("GISOBJID"));
        R5OBJECTS equipment = mGISDataController.getEquipmentDetails(gisobjid);

        Map<String, Object> objectLinearPoint = new HashMap<>();

        objectLinearPoint = GenericUtility.getObjectFromToPoint(equipment.OBJ_CODE, equipment.OBJ_ORG);
        // The slider starts at the equipment's stored from point, so the range is expressed in the
        // equipment's own linear reference.
        mSliderMin = (BigDecimal) objectLinearPoint.get("obj_frompoint");

        // get linear reference feature length
        BigDecimal convertedlen  = GISLinearAssetInfoHelper.getFeatureLength(equipment.OBJ_LINEARREFUOM, getLinearFeatureLength(mSelectedArcGISFeature.getGeometry()));

        //check if slider max value is greater than object length
        BigDecimal objLength = GenericUtility.getObjectLengthinBigDecimal(equipment.OBJ_CODE, equipment.OBJ_ORG);
        // compareTo(...) == 1 means the feature is strictly longer than the equipment. Only then
        // is the max capped to the equipment length itself, without adding the from point.
        // Example: from point 10, feature length 50, equipment length 40 gives max 40. With
        // equipment length 60 the else branch gives 10 + 50 = 60.
        if (objLength != null && convertedlen.compareTo(objLength) == 1) {
            mSliderMax = objLength;
            showAlertNotification(GenericUtility.getString("The From Point and/or To Point has been adjusted based on the equipment length, versus feature length, to avoid a length validation error."));
        } else {
            mSliderMax = convertedlen;
            mSliderMax = mSliderMax.add(mSliderMin);
        }

        if(equipment != null ){
            //set linear ref uom
            LinearUnit linearUnit = GISLinearAssetInfoHelper.getLinearUnitFromString(equipment.OBJ_LINEARREFUOM);
            assignLinearFeatureSelectionProperties(pFeature, mSliderMin.doubleValue(), mSliderMax.doubleValue(), linearUnit, equipment.OBJ_FROMPOINT);

        }
        else{
            assignLinearFeatureSelectionProperties(pFeature, mSliderMin.doubleValue(), Double.parseDouble(String.valueOf(mSliderMax)), new LinearUnit(LinearUnitId.METERS), new BigDecimal(0));
        }
        mAdjustHighLight.setVisibility(Button.VISIBLE);
        openAdjustHighlightWindow();

    }


    /**
     * Returns the geodetic length in meters along normal-section curves for polylines and polygons
     * (a polygon's perimeter). Any other geometry, including null, gets a fixed fallback of 100.
     */
    private double getLinearFeatureLength(Geometry geometry){
        double len = 100;
        if(geometry instanceof  Polyline){
            len = GeometryEngine.lengthGeodetic((Polyline) geometry, new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.NORMAL_SECTION);
        }
        else if (geometry instanceof Polygon){
            len = GeometryEngine.lengthGeodetic((Polygon) geometry, new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.NORMAL_SECTION);

        }
        return len;
    }


    //Shows the callout for a selected feature, or selects and zooms to a selected work order graphic.
    public void OpenAttributeForSelectedFeature(NotificationData pUserInfo) {
        mFeatureSelectDialog = null;
        // The payload is treated as a feature when its class name contains ArcGISFeature. Anything
        // else is cast to Graphic, which throws if it is not one.
        if (pUserInfo.userInfo.get("data").getClass().getSimpleName().contains("ArcGISFeature")) {
            mSelectedArcGISFeature = (ArcGISFeature) pUserInfo.userInfo.get("data");
            showCallout(mSelectedArcGISFeature);
        }
        else {
            Graphic selectedGraphic = (Graphic)pUserInfo.userInfo.get("data");
            GISHelper.selectGraphic(mWorkOrderPinLayer, selectedGraphic);

            // Zooms to the selected work order pin and passes it on to the work order list.
            mMapView.setViewpointGeometryAsync(selectedGraphic.getGeometry());
            notifyWOList(selectedGraphic);
        }


    }

    //When feature selection dialog is dismissed.
    public void DismissFeatureSelectionDialog(NotificationData pUserInfo) {
        mFeatureSelectDialog = null;
    }

    public void closeSearchSelection(NotificationData pUserInfo) {

        // dismiss keyboard
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

        mCallout.dismiss();
    }

    public void searchRangeEquipment(NotificationData pUserInfo) {
        // Animation is switched off so the callout disappears at once before the new results are
        // drawn.
        mCallout.getShowOptions().setAnimateCallout(false);
        mCallout.dismiss();
        mWorkOrderPinLayer.clearSelection();
        mSequencePinLayer.clearSelection();

        List<R5OBJECTS> pRangeEquipment =                (List<R5OBJECTS>)pUserInfo.userInfo.get("searchRangeEquipment");
        GeocodeResult addressInfo =                           (GeocodeResult)pUserInfo.userInfo.get("searchAddressGeoLocator");
        Feature linearReferenceFeature =                      (ArcGISFeature)pUserInfo.userInfo.get("searchAroundFeature");
        R5OBJECTS pSearchAroundEquipment =               (R5OBJECTS)pUserInfo.userInfo.get("searchAroundEquipment");
        Double fromPoint=                                    (Double)pUserInfo.userInfo.get("searchAroundFeatureFromPoint");
        Double toPoint =                                     (Double)pUserInfo.userInfo.get("searchAroundFeatureToPoint");
        Double pRadiusValueMeters =                          GISHelper.calculateRadiusInMeters((Double)pUserInfo.userInfo.get("searchRangeRadius"));


        // Three kinds of search: around a given equipment, around a linear reference feature, or
        // around the current device location.
        if (pSearchAroundEquipment != null) {

            Geometry pAroundGeometry = null;
            if ((pSearchAroundEquipment.OBJ_GISOBJID != null)){

                Integer layerId = null;
                FeatureLayer featureLayer = getFeatureLayer(pSearchAroundEquipment.OBJ_GISLAYER);
                // The layer id comes from the service layer id of either table type. It stays null
                // when the layer is not found or has another table type.
                if ((featureLayer != null) && (featureLayer.getFeatureTable() instanceof ServiceFeatureTable)) {
                    layerId = (int)((ServiceFeatureTable)featureLayer.getFeatureTable()).getLayerInfo().getServiceLayerId();
                }
                else if ((featureLayer != null) && (featureLayer.getFeatureTable() instanceof GeodatabaseFeatureTable)) {
                    layerId = (int)((GeodatabaseFeatureTable)featureLayer.getFeatureTable()).getLayerInfo().getServiceLayerId();
                }

                MapDataItem equipmentFeature = MapData.getMapDataItem(pSearchAroundEquipment.OBJ_GISOBJID.toPlainString(), layerId, null);
                pAroundGeometry = equipmentFeature.featureGeo;
            }

            // An equipment without a GIS object id, or one not found in the map data, gives no
            // geometry and ends with the no-results message.
            if (pAroundGeometry == null) {
                ShowNoResultsMessage();
            }
            else {
                String gisObjectId = pSearchAroundEquipment.OBJ_GISOBJID.toPlainString();

                if (pAroundGeometry.getGeometryType() == GeometryType.POLYLINE) {
                    R5OBJECTS equipment = mGISDataController.getEquipmentDetails(gisObjectId);

                    LinearUnit fromUnit = (LinearUnit)pAroundGeometry.getSpatialReference().getUnit();
                    double lineLength = getLinearFeatureLength(pAroundGeometry);
                    if(equipment != null ) {
                        LinearUnit toUnit = GISLinearAssetInfoHelper.getLinearUnitFromString(equipment.OBJ_LINEARREFUOM);
                        // A polyline is searched over its full length, from 0. The length is
                        // converted to the equipment's unit and truncated, e.g. 1234.9 m in feet
                        // is 4051.5, giving 4051.
                        int len = (int) fromUnit.convertTo(toUnit, lineLength);
                        completeSearchRangeEquipment(pRadiusValueMeters, addressInfo, pAroundGeometry, gisObjectId, pRangeEquipment, 0.0, (double) len, toUnit);
                    }
                    else {
                        // Without equipment details, the unit of the geometry's spatial reference
                        // is kept.
                        completeSearchRangeEquipment(pRadiusValueMeters, addressInfo, pAroundGeometry, gisObjectId, pRangeEquipment, 0.0, lineLength, fromUnit);
                    }
                }
                else {
                    // Points and polygons carry no from/to range.
                    completeSearchRangeEquipment(pRadiusValueMeters, addressInfo, pAroundGeometry, gisObjectId, pRangeEquipment, null, null, null);
                }
            }
        }
        else if (linearReferenceFeature != null) {
            String gisObjectId = GISHelper.getGISOBJIDFromAttribute(linearReferenceFeature.getAttributes().get("GISOBJID"));
            R5OBJECTS equipment = mGISDataController.getEquipmentDetails(gisObjectId);

            LinearUnit fromUnit = (LinearUnit)linearReferenceFeature.getGeometry().getSpatialReference().getUnit();
            double lineLength = getLinearFeatureLength(linearReferenceFeature.getGeometry());
            if(equipment != null ) {
                LinearUnit toUnit = GISLinearAssetInfoHelper.getLinearUnitFromString(equipment.OBJ_LINEARREFUOM);
                fromUnit.convertTo(toUnit, lineLength);
                completeSearchRangeEquipment(pRadiusValueMeters, addressInfo, linearReferenceFeature.getGeometry(), gisObjectId, pRangeEquipment, fromPoint, toPoint, toUnit);
            }
            else {
                completeSearchRangeEquipment(pRadiusValueMeters, addressInfo, linearReferenceFeature.getGeometry(), gisObjectId, pRangeEquipment, fromPoint, toPoint, fromUnit);
            }
        }
        else {
            completeSearchRangeEquipment(pRadiusValueMeters, addressInfo, null, null, pRangeEquipment, fromPoint, toPoint, null);
        }
    }

    private void completeSearchRangeEquipment(final Double pRadiusValueMeters, GeocodeResult addressInfo,
                                              Geometry searchAroundFeature, String gisObjectId,
                                              final List<R5OBJECTS> pRangeEquipment,
                                              Double fromPoint, Double toPoint, LinearUnit pInProgressUnit) {
        Geometry vLocation = searchAroundFeature;

        // Picks the search centre: an address wins, then the highlighted from/to segment of a
        // polyline, then the original geometry. Only with neither an address nor a feature does it
        // fall back to the last known device location.
        if (addressInfo != null) {
            vLocation = GISHelper.convertPoint(addressInfo.getDisplayLocation(), mMapConfig.getSpatialReference());
        } else if (searchAroundFeature != null){
            if ((searchAroundFeature.getGeometryType() == GeometryType.POLYLINE) && (fromPoint != null) && (toPoint != null)) {
                // From and to points are in the in-progress unit and must be in meters before the
                // polyline segment is cut.
                vLocation = getPolylineHighlightedSegment(searchAroundFeature, (double)pInProgressUnit.toMeters(fromPoint), (double)pInProgressUnit.toMeters(toPoint));
            }
        } else {
            vLocation = getLastKnowLocation();
        }

        // An error is shown only for a radius search that has no centre at all; a search without a
        // radius can proceed without a location.
        if ((addressInfo == null) && (searchAroundFeature == null) && (vLocation == null) && (pRadiusValueMeters != null)) {
            String errMessage = GenericUtility.getString("This feature requires a GPS connection. Please establish a GPS connection and try again");
            // The more specific message applies when both GPS and network location providers are
            // off.
            if ((!GISGPSHelper.isGPSEnable(mLocationManager)) && (!GISGPSHelper.isNetworkEnable(mLocationManager)) ) {
                errMessage = GenericUtility.getString("Location services must be enabled to perform this search.");
            }

            ((Utility.currentActivity)).showAlertBox(errMessage);

        } else {
            if (addressInfo != null) {

                Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.gis_address_pin);
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                final PictureMarkerSymbol vEquipPinSymbol = new PictureMarkerSymbol(drawable);
                vEquipPinSymbol.loadAsync();
                final Geometry vLocationFinal = vLocation;
                // The pin is added only after the picture symbol has loaded. The layer is cleared
                // first, so at most one address pin is shown.
                vEquipPinSymbol.addDoneLoadingListener(new Runnable() {
                    @Override
                    public void run() {
                        Graphic vPinGraphic = new Graphic(vLocationFinal, vEquipPinSymbol);

                        mAddressPinLayer.getGraphics().clear();
                        mAddressPinLayer.getGraphics().add(vPinGraphic);
                    }
                });

            } else {
                mAddressPinLayer.getGraphics().clear();

            }

            if (searchAroundFeature != null) {

                Graphic vHighlightSelectionGraphic = null;

                Map<String, Object> vAttributes = new HashMap<String, Object>();
                // The highlight graphic carries the GISOBJID so it can be matched back to its
                // equipment.
                vAttributes.put("GISOBJID", gisObjectId);

                if (searchAroundFeature.getGeometryType() == GeometryType.POLYLINE) {
                    SimpleLineSymbol highlightSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.YELLOW, 12.0f);
                    vHighlightSelectionGraphic = new Graphic(vLocation, vAttributes, highlightSymbol);
                } else {
                    SimpleMarkerSymbol  highlightSymbol = new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.YELLOW, 12.0f);
                    vHighlightSelectionGraphic = new Graphic(vLocation, vAttributes, highlightSymbol);
                }

                mEquipmentRadiusPinLayer.getGraphics().clear();
                mEquipmentRadiusPinLayer.getGraphics().add(vHighlightSelectionGraphic);

            } else {
                mEquipmentRadiusPinLayer.getGraphics().clear();
            }

            // The radius circle follows the current centre, or is removed when the search has no
            // radius.
            if (pRadiusValueMeters != null) {
                mGISLocationService.updateHighlightRadius(pRadiusValueMeters, vLocation);
            } else {
                mGISLocationService.removeFilterCircle();
            }


            // Clear all selection
            GISHelper.clearAllSelections(mMapView.getMap().getOperationalLayers());



            // Select equipment
            QueryParameters vQueryParameters = new QueryParameters();
            String gisobjectidList = getmGISObjectIDList(pRangeEquipment, pRadiusValueMeters);

            // Without a centre object the search selects every listed equipment. With one, the
            // centre object itself is left out of the selection.
            if ((pRangeEquipment.size() > 0) && (gisObjectId == null)) {
                vQueryParameters.setWhereClause("GISOBJID IS NOT NULL AND GISOBJID IN " + gisobjectidList);
            } else {
                gisobjectidList.replace(gisObjectId, "-9999");
                vQueryParameters.setWhereClause("GISOBJID IS NOT NULL AND NOT GISOBJID = " + gisObjectId + " AND GISOBJID IN " + gisobjectidList);
            }

            if (pRadiusValueMeters != null) {
                // CONTAINS against the buffered location keeps only features lying fully inside
                // the search radius.
                vQueryParameters.setGeometry(GeometryEngine.buffer(vLocation, pRadiusValueMeters));
                vQueryParameters.setSpatialRelationship(QueryParameters.SpatialRelationship.CONTAINS);
            }
            vQueryParameters.setOutSpatialReference(mMapView.getSpatialReference());

            // The three lists are shared by every table's done-listener. vSearchResultDone only
            // counts responses, and the last table to answer decides the outcome.
            final ArrayList vSearchResultDone = new ArrayList();
            final ArrayList vFeatureTables = GISHelper.getFeatureTablesWithGISObjectIDs(mMapView.getMap().getOperationalLayers());
            final ArrayList vSearchResultFound = new ArrayList();

            for (final FeatureTable featureTable:(ArrayList<FeatureTable>)vFeatureTables) {
                // select features in the table that satisfy where clause and add them to the feature layer's selection
                final ListenableFuture<FeatureQueryResult> vListenableFuture = featureTable.getFeatureLayer().selectFeaturesAsync(vQueryParameters, FeatureLayer.SelectionMode.NEW);

                vListenableFuture.addDoneListener(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            boolean hasRadius = (pRadiusValueMeters != null);
                            // The response is counted before get(), so a table whose query throws
                            // still counts as answered and does not stall the all-tables check.
                            vSearchResultDone.add(this);

                            FeatureQueryResult result = vListenableFuture.get();
                            Iterator<Feature> resultIterator = result.iterator();
                            // At most three features are kept. That is enough to tell zero,
                            // exactly one or several results apart, and only the single-result
                            // case opens a callout.
                            while ((vSearchResultFound.size() <= 2) && resultIterator.hasNext()) {
                                vSearchResultFound.add(resultIterator.next());
                            }


                            // all tables have answered
                            if (vFeatureTables.size() == vSearchResultDone.size()) {
                                if (vSearchResultFound.size() == 0) {
                                    ShowNoResultsMessage();
                                } else {

                                    // With several results nothing more happens here; the
                                    // selections already made on the layers stay visible.
                                    if (vSearchResultFound.size() == 1) {
                                        final ArcGISFeature vFeature = (ArcGISFeature)vSearchResultFound.get(0);
                                        boolean vShowRadius = hasRadius;
                                        vFeature.addDoneLoadingListener(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The callout uses the first range equipment entry,
                                                // not an entry matched to the found feature.
                                                showSearchCalloutandHighlightPin(vFeature, pRangeEquipment.get(0), vShowRadius);
                                            }
                                        });

                                        vFeature.loadAsync();
                                    }


                                }
                            }

                        } catch (InterruptedException |ExecutionException e) {
                            // called if an exception occurred when selecting features
                            e.printStackTrace();

                        }
                    }
                });
            }
        }
    }

    public void getFeatureForAdvancedSearch(String gisObjectId) {
        FeatureLayer layer = null;
        // The layer is found through the map data entry for this object id. Without an entry or
        // layer no query runs and the no-results message is shown.
        MapDataItem mapDataItem = MapData.getMapDataItem(gisObjectId, null, null);
        if (mapDataItem != null) {
            layer = getMapLayer(mapDataItem.layerId);
        }

        if (layer != null) {
            String whereClause = "GISOBJID IS NOT NULL AND GISOBJID = " + gisObjectId;
            QueryParameters vQueryParameters = new QueryParameters();
            vQueryParameters.setWhereClause(whereClause);
            vQueryParameters.setOutSpatialReference(mMapView.getSpatialReference());
            // Only one feature is fetched, and only within the configured map extent, so an object
            // outside the extent counts as not found.
            vQueryParameters.setMaxFeatures(1);
            vQueryParameters.setReturnGeometry(true);
            vQueryParameters.setGeometry(mMapConfig.getExtentEnvelope(mMapView.getSpatialReference().getWkid()));

            final ListenableFuture<FeatureQueryResult> vResult = layer.getFeatureTable().queryFeaturesAsync(vQueryParameters);
            vResult.addDoneListener(new Runnable() {
                @Override
                public void run() {
                    try {
                        // get() on the completed future returns the same result each time, so the
                        // repeated calls query nothing again.
                        if ((vResult.get() != null) && (vResult.get().iterator() != null) && vResult.get().iterator().hasNext()) {
                            mAdvancedSearchDialog.didGetFeatureForEquipment((ArcGISFeature) vResult.get().iterator().next());
                        } else {
                            ShowNoResultsMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ShowNoResultsMessage();
        }
    }
}
