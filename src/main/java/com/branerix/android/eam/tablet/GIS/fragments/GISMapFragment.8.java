package com.branerix.android.eam.tablet.GIS.fragments;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.ArcGISFeature;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.data.FeatureQueryResult;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.data.Field;
import com.esri.arcgisruntime.data.QueryParameters;
import com.esri.arcgisruntime.data.ServiceFeatureTable;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.activity.GISEditFeatureDialogActivity;
import com.branerix.android.eam.tablet.GIS.activity.GISMapActivity;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.controls.VerticalSliderLinearLayout;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.model.MapDataItem;
import com.branerix.android.eam.tablet.GIS.model.MapDataItemSet;
import com.branerix.android.eam.tablet.GIS.util.GISAttributeHelper;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLinearAssetInfoHelper;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.custom.RecordViewInputHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * Map screen fragment. It places work order pins, opens the attribute editor for new or reshaped
 * features, and saves edited attributes back to their feature table.
 */
public class GISMapFragment extends GISBaseFragment implements IOnCompleteGpsLocationReceiver, RecordViewInputHandler, GISAuthorizationDelegate, GISServiceDelegate, GISUserCredentialDialog.OnClickHandler {

	//Instance
    private GISMapConfiguration mMapConfig;

	//layout controls
    private MapView mMapView;
    private ImageButton mFindMyLocation;
    private LinearLayout mllTopSketchLayer;


    // Holds Selected Feature object on from FeatureInfo Table.
    private FeatureTable mSelectedFeatureTable;
    private ArcGISFeature mSelectedArcGISFeature;
    private String mGISObjectID;


    // Helpers
    public GISDataController mGISDataController;

    //Filter Controller
    private VerticalSliderLinearLayout mVerticalSliderLinearLayout;

	//Geometries
	private final List<Geometry> mGeometries = new ArrayList<>();

    /**
     * Some constants share names with handler methods in this class, such as FeatureLayerUpdates,
     * ShowValidationError, showPendingLog and showErrorLog.
     */
    public enum NotificationMethod {
        OpenWOList, CloseWOList, ClearWOList, FeatureLayerUpdates, MapZoomEquipment, ShowValidationError, MapRefresh, showPendingLog, RefreshWoList, showErrorLog, clearMapFiles, MapConfigSelected
    }

    /**
     * Shows a No Results message to the user
     */
    private void ShowNoResultsMessage() {
        String validationMessage = GenericUtility.getString("No results found for the filter criteria entered");
        HashMap<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("ValidationError", validationMessage);
        notifyContainer(userInfo, NotificationMethod.ShowValidationError);
    }

    /**
     * Gets the GISOBJID ids for the where clause to query.
     *
     * @param pR5Objects   Selected Equipment
     * @param pWorkOrderId Workorder id; when set, the ids are taken from the map data
     * @return comma separated GISOBJID values in parentheses
     */
    private String getmGISObjectIDList(List<R5OBJECTS> pR5Objects, Double pWorkOrderId) {
        StringBuilder vTempResult = new StringBuilder();

        // Only whether the work order id is null matters; its value is never read, and in this
        // branch pR5Objects is not used.
        if (pWorkOrderId != null) {

            for (int i = 0; i < MapData.getMapData().size(); i++) {

                // Takes the i-th key in the map's own iteration order, rebuilding the key array on
                // every pass.
                Integer vKeys = (Integer) MapData.getMapData().keySet().toArray()[i];

                for (int j = 0; j < MapData.getMapData().get(vKeys).size(); j++) {

                    Set<String> set = MapData.getMapData().get(vKeys)
                            .get(j).getMapDataItems().keySet();

                    // Set.toString gives "[12, 34]", so stripping the brackets leaves "12, 34"
                    // with a space after each comma inside one item set.
                    String vItem = set.toString().replace("[", "").replace("]", "");

                    if (vTempResult.length() == 0) {
                        vTempResult.append(vItem);
                    } else {
                        vTempResult.append(",").append(vItem);
                    }
                }
            }

        } else {
            for (int i = 0; i < pR5Objects.size(); i++) {

                try {

                    // An object whose OBJ_GISOBJID is null throws here; the catch skips it, so it
                    // adds nothing to the list.
                    String vItem = pR5Objects.get(i).OBJ_GISOBJID.toString();

                    if (vTempResult.length() == 0) {
                        vTempResult.append(vItem);
                    } else {
                        vTempResult.append(",").append(vItem);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Wraps the list for an IN clause; ids 12 and 34 give "(12,34)". Empty input, or no map
        // data, still yields "()".
        vTempResult.insert(0, "(").append(")");

        return vTempResult.toString();
    }

    /*
     * Callback with the loaded work order list
     * @param pNotification
     */


    @SuppressWarnings("unchecked")
    public void didGetMyWorkOrders(NotificationData pNotification) {

        // "ModelData" must hold a List of R5EVENTS; the cast is unchecked.
        List<R5EVENTS> vWorkOrders = (List<R5EVENTS>) pNotification.userInfo.get("ModelData");

        //used for debugging workorders
        Logger.log("GISMap load", "Found Workorders: " + vWorkOrders.size());

        MapData.hasData();

        //Load in the new Workorders
        MapData.loadWorkOrders(vWorkOrders);


        GISMapActivity vGISMapActivity = (GISMapActivity) mContainerActivity;

        //Store the new work order count
        ((GISMapActivity) mContainerActivity).mWorkorderCount = MapData.mWorkOrders.size();


        // Cleared so the zoom below covers only geometries from this load.
        mGeometries.clear();

        /*
         * Add a pin for every map item with work orders; a polyline gets one pin per from point
         */
        for (Map.Entry<Integer, ArrayList<MapDataItemSet>> entry : MapData.getMapData().entrySet()) {

            // Iterates each key type
            Iterator<MapDataItemSet> vIterator = entry.getValue()
                    .iterator();

            while (vIterator.hasNext()) {

                for (Map.Entry<String, MapDataItem> vMapDataItem : vIterator.next()
                        .getMapDataItems().entrySet()) {

                    //Map Data Item
                    MapDataItem vMapData = vMapDataItem.getValue();

                    // Items without geometry or without work orders get no pin and no zoom
                    // geometry.
                    if (null != vMapData.featureGeo && null != vMapData.workorders) {

                        if (vMapData.workorders.size() > 0){

                            com.esri.arcgisruntime.geometry.Point vCenterPoint = vMapData.featureGeo.getExtent().getCenter();

                            double vX = vCenterPoint.getX();
                            double vY = vCenterPoint.getY();

                            mGeometries.add(vMapData.featureGeo);

                            if(vMapData.featureGeo.getGeometryType() == GeometryType.POLYLINE){

                                LinearUnit vLinearUnit = null;

                                // Only the last work order's unit survives the loop; a blank unit
                                // falls back to meters.
                                for (R5EVENTS wo : vMapData.workorders) {
                                    vLinearUnit = !GenericUtility.isStringBlank(wo.LINEARREFUOM)
                                            ? GISLinearAssetInfoHelper.getLinearUnitFromString(wo.LINEARREFUOM)
                                            : new LinearUnit(LinearUnitId.METERS);
                                }

                                //Unique FROMPOINTS
                                Set<String> vUniqueFromPoints = new HashSet<>(vMapData.fromPoints);


                                // Each distinct from point gets one pin. Its count is the number
                                // of work orders whose EVT_FROMPOINT string equals it, so from
                                // points "10", "10" and "25" give two pins with counts 2 and 1.
                                // The match is on text, so "10" and "10.0" are counted apart.
                                for (String vFromPoint : vUniqueFromPoints) {

                                    // parseDouble throws on a from point that is not numeric text.
                                    com.esri.arcgisruntime.geometry.Point vWOFromPoint = GISLinearAssetInfoHelper.getFromPoint(vMapData.featureGeo, Double.parseDouble(vFromPoint), vLinearUnit);
                                    double wOvX = vWOFromPoint.getX();
                                    double wOvY = vWOFromPoint.getY();

                                    //Find number of work orders
                                    int vNumDataPoint = 0;
                                    for (R5EVENTS wo : vMapData.workorders) {
                                        if(wo.EVT_FROMPOINT.equals(vFromPoint)){
                                            vNumDataPoint++;
                                        }
                                    }

                                    mGeometries.add(vWOFromPoint);

                                    addPin(wOvX, wOvY, vMapData, vNumDataPoint, vFromPoint);
                                }

                            } else {

                                // Non-polyline geometries get a single pin at the extent centre
                                // carrying the total work order count.
                                addPin(vX, vY, vMapData, vMapData.workorders.size(), null);

                            }

                        }
                    }

                    // This sits inside the item loop, so when opened from equipment it runs once
                    // for every map data item, not once per load.
                    if (((GISMapActivity) mContainerActivity).mISFromEQUIP) {
                        hideMapViewButtons(true);
                        if (null != mFindMyLocation)
                            mFindMyLocation.setVisibility(View.VISIBLE);
                        refresh();
                    }
                }
            }
        }

        //Take the user back to the location of all work orders
        if (null != mMapView && mGeometries.size() > 0 && !vGISMapActivity.mIsWOListReload) {

            GISHelper.zoomToUnifiedGMEnvelope(mMapView, mGeometries);

        }

        /*Reload the Workorders data after adding/updating workorders from details screen*/
        if (vGISMapActivity.mIsWOListReload) {

            //Used to track if the reload was done from Work Order List
            vGISMapActivity.mIsWOListReload = false;
            GISWOListFragment vWorkOrderListFragment = vGISMapActivity.mGISWOlistFragment;

            if (vWorkOrderListFragment != null) {

                vWorkOrderListFragment.mIsFromWODetails = true;

                vWorkOrderListFragment.getWOList();
            }
        }
    }


	/**
	 * Shows the fault message of a failed request
	 * @param pNotification
	 */
    public void Failure(NotificationData pNotification)
    {
        // The progress indicator is hidden before the alert so the two do not overlap.
        mContainerActivity.showHideProgress(false);
        String vErrorMessage = (String) pNotification.userInfo.get("fault");
        Utility.currentActivity.showAlertBox(vErrorMessage);
    }

    /**
     * Method to hide SketchingInstruction box
     */
    public void SketchInstructionHide(NotificationData pNotification) {
        if(mllTopSketchLayer.getVisibility() == View.VISIBLE)
            mllTopSketchLayer.setVisibility(View.GONE);
    }

    public void CancelFeatureUpdation(NotificationData notificationData) {
        closeFeatureMode();
    }


    /**
     * Shows that the area is not available in the current map extent
     * @param notificationData
     */
    public void ShowMapOutOfExtent(NotificationData notificationData) {
        showAlertNotification(GenericUtility.getString("Area not available in current map extent"));
    }

    public void EditFeatureGeometrySuccess(NotificationData notificationData){
        closeFeatureMode();
        // Runs only when nothing is selected yet and the updated object's class simple name
        // contains "ArcGISFeature".
        if (mSelectedArcGISFeature == null && notificationData.userInfo.get("updatedFeature").getClass().getSimpleName().contains("ArcGISFeature")) {
            mSelectedArcGISFeature = (ArcGISFeature) notificationData.userInfo.get("updatedFeature");
            // The fragment and feature go through static fields on the dialog activity rather than
            // the intent; they must be set before startActivity.
            GISEditFeatureDialogActivity.mGISMapFragment = GISMapFragment.this;
            GISEditFeatureDialogActivity.mSelectedFeature = mSelectedArcGISFeature;
            GISEditFeatureDialogActivity.mIsAddMode = true;
            Intent intent = new Intent(getActivity(), GISEditFeatureDialogActivity.class);
            List<Field> vAttributeFieldList = mSelectedArcGISFeature.getFeatureTable()
                    .getEditableAttributeFields();
            ArrayList<Field> vEditableList = new ArrayList<>();
            for (int i = 0; i < vAttributeFieldList.size(); i++) {
                vEditableList.add(vAttributeFieldList.get(i));
            }
            /*This method to mark fields as codedValue or RangeDomain types*/
            GISAttributeHelper.assignFieldType(vEditableList);
            Map<String, Object> attributesMap = mSelectedArcGISFeature.getAttributes();
            Set<String> keys = attributesMap.keySet();
            Collection<Object> values = attributesMap.values();
            Iterator<String> iteratorKeys = keys.iterator();
            Iterator<Object> iteratorValues = values.iterator();
            ArrayList<Object> objectArrayListKeys = new ArrayList<>();
            ArrayList<Object> objectArrayListValues = new ArrayList<>();

            // Keys and values are read by two separate iterations of the same unmodified map, so
            // index i in GISKeys pairs with index i in GISValue.
            while (iteratorKeys.hasNext()) {
                objectArrayListKeys.add(iteratorKeys.next());
            }
            while (iteratorValues.hasNext()) {
                objectArrayListValues.add(iteratorValues.next());
            }
            intent.putExtra("MAPCONFIGURATIONID", mMapConfig.id);
            intent.putExtra("GISKeys", objectArrayListKeys);
            intent.putExtra("GISValue", objectArrayListValues);
            intent.putExtra("LAYERNAME", mSelectedArcGISFeature.getFeatureTable().getLayerInfo().getServiceLayerName());
            intent.putExtra("XLOCATION", mSelectedArcGISFeature.getGeometry().getExtent().getCenter().getX());
            intent.putExtra("YLOCATION", mSelectedArcGISFeature.getGeometry().getExtent().getCenter().getY());
            startActivity(intent);
        }
    }


    /**
     * Creates a feature with the new geometry and opens its attribute editor
     * @param notificationData
     */
    public void SaveFeatureGeometrySuccess(NotificationData notificationData){
        closeFeatureMode();
        if (mSelectedArcGISFeature == null && mSelectedFeatureTable != null && notificationData.userInfo.get("newGeometry") != null) {

            List<Layer> vLayers = mMapView.getMap().getOperationalLayers();
            for (Layer layer : vLayers) {
                // Every operational layer must be a FeatureLayer or this cast throws.
                FeatureLayer vFeatureLayer = (FeatureLayer) layer;
                final FeatureTable vFeatureTable = vFeatureLayer.getFeatureTable();

                // Swaps in the map's own table with the same name so the new feature is created in
                // the table the map displays.
                if (GenericUtility.isStringEqual(mSelectedFeatureTable.getTableName(), vFeatureTable.getTableName())) {
                    mSelectedFeatureTable = vFeatureTable;
                }
            }
            final Geometry vNewGeometry = (Geometry) notificationData.userInfo.get("newGeometry");
            // Created with no attributes; the geometry is set again once the feature has loaded.
            final Feature vFeature = mSelectedFeatureTable.createFeature(new HashMap<String, Object>(), vNewGeometry);

            final ArcGISFeature vArcGISFeature = (ArcGISFeature) vFeature;
            vArcGISFeature.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {
                    vFeature.setGeometry(vNewGeometry);
                    mSelectedArcGISFeature = (ArcGISFeature) vFeature;

                    GISEditFeatureDialogActivity.mGISMapFragment = GISMapFragment.this;
                    GISEditFeatureDialogActivity.mSelectedFeature = mSelectedArcGISFeature;
                    GISEditFeatureDialogActivity.mIsAddMode = true;
                    Intent intent = new Intent(getActivity(), GISEditFeatureDialogActivity.class);
                    List<Field> vAttributeFieldList = mSelectedArcGISFeature.getFeatureTable()
                            .getEditableAttributeFields();
                    ArrayList<Field> vEditableList = new ArrayList<>();
                    for (int i = 0; i < vAttributeFieldList.size(); i++) {
                        vEditableList.add(vAttributeFieldList.get(i));
                    }
                    /*This method to mark fields as codedValue or RangeDomain types*/
                    GISAttributeHelper.assignFieldType(vEditableList);
                    Map<String, Object> vAttributesMap = mSelectedArcGISFeature.getAttributes();
                    Set<String> vKeys = vAttributesMap.keySet();
                    Collection<Object> values = vAttributesMap.values();
                    Iterator<String> iteratorKeys = vKeys.iterator();
                    Iterator<Object> iteratorValues = values.iterator();
                    ArrayList<Object> objectArrayListKeys = new ArrayList<>();
                    ArrayList<Object> objectArrayListValues = new ArrayList<>();

                    while (iteratorKeys.hasNext()) {
                        objectArrayListKeys.add(iteratorKeys.next());
                    }
                    while (iteratorValues.hasNext()) {
                        objectArrayListValues.add(iteratorValues.next());
                    }
                    intent.putExtra("MAPCONFIGURATIONID", mMapConfig.id);
                    intent.putExtra("GISKeys", objectArrayListKeys);
                    intent.putExtra("GISValue", objectArrayListValues);
                    intent.putExtra("LAYERNAME", mSelectedArcGISFeature.getFeatureTable().getLayerInfo().getServiceLayerName());
                    intent.putExtra("XLOCATION", mSelectedArcGISFeature.getGeometry().getExtent().getCenter().getX());
                    intent.putExtra("YLOCATION", mSelectedArcGISFeature.getGeometry().getExtent().getCenter().getY());
                    startActivity(intent);
                }
            });
            // The listener is registered before loading starts so it cannot miss completion.
            vArcGISFeature.loadAsync();
        }
    }

    public void SaveFeatureFail(NotificationData notificationData) {
        closeFeatureMode();
    }

    /**
     * Handles result after returned from GIS Feature Edit Attributes screen
     * @param requestCode
     * @param resultCode
     * @param resultIntent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent resultIntent)
    {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        // Results are handled only while a feature is selected; the request and result codes are
        // not checked.
        if(mSelectedArcGISFeature != null)
        {
            //Reload the feature before handling the result
            mSelectedArcGISFeature.loadAsync();

            mSelectedArcGISFeature.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {


                    // A failed load is only logged; the result is still handled below.
                    if(mSelectedArcGISFeature.getLoadStatus() == LoadStatus.FAILED_TO_LOAD)
                    {
                        Log.d(getResources().getString(R.string.app_name), "Error while loading feature");
                    }

                    if (null != resultIntent)
                    {
                        // If "ISEQIP" is present, only a true value reloads the equipment callout.
                        // Without it, the intent carries edited attributes to save.
                        if(resultIntent.hasExtra("ISEQIP"))
                        {
                            if(resultIntent.getBooleanExtra("ISEQIP", false))
                            {
                                R5OBJECTS eqip = mGISDataController.getEquipmentDetails(mGISObjectID);
                                loadDataEquipCallout(eqip, true);
                            }
                        }
                        else
                        {
                            saveFeatureData(resultIntent);
                        }
                    }
                }
            });
        }
    }


    /**
     * Applies the edited attributes to the selected feature and updates it in its table
     * @param resultIntent
     */
    @SuppressWarnings("unchecked")
    private void saveFeatureData(Intent resultIntent){

        ArrayList<String> vKeys;
        ArrayList<Object> vValues;

        vKeys = (ArrayList<String>) resultIntent
                .getSerializableExtra("GISKeys");
        vValues = (ArrayList<Object>) resultIntent
                .getSerializableExtra("GISValue");

        // Keys and values are paired by index. A failure on one key is printed and the loop moves
        // on to the next.
        for (int i = 0; i < vKeys.size(); i++) {
            try {

                // A null value is always written as null, even if the attribute was already null.
                if (null != vValues.get(i)) {

                    Object vObject = mSelectedArcGISFeature.getAttributes().get(vKeys.get(i));
                    Boolean vIsModified = false;
                    // Only values that differ from the current attribute are written.
                    if (null != vObject && !vObject.equals(vValues.get(i)))
                        vIsModified = true;
                    Boolean vIsNullModified = false;
                    if (null == vObject
                            && null != vValues.get(i))
                        vIsNullModified = true;
                    if (vIsModified || vIsNullModified) {
                        // To Handle Edit and Update data for CodedValueDomain
                        if (GISAttributeHelper.isCodeDomainValue(vKeys.get(i))) {
                            mSelectedArcGISFeature
                                    .getAttributes()
                                    .put(vKeys.get(i),
                                            GISAttributeHelper
                                                    .getCodeValue(
                                                            vKeys.get(i),
                                                            (String) vValues.get(i)));
                        } else {
                            // BigDecimal values are stored as int. intValue drops the fraction, so
                            // 12.7 becomes 12, and values outside int range keep only the low 32
                            // bits.
                            if (vValues.get(i).getClass().getName()
                                    .contains("BigDecimal")
                            ) {
                                BigDecimal vTemp =  (BigDecimal) vValues.get(i);
                                int vIntValue = vTemp.intValue();
                                mSelectedArcGISFeature.getAttributes().put(vKeys.get(i),vIntValue);
                            } else {
                                mSelectedArcGISFeature.getAttributes().put(vKeys.get(i),
                                                vValues.get(i));
                            }
                        }
                    }
                } else {
                    // NULL Modified
                    mSelectedArcGISFeature.getAttributes().put(vKeys.get(i), null);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {

            FeatureTable vFeatureTable = mSelectedArcGISFeature.getFeatureTable();
            if (vFeatureTable.isEditable()) {

                String vObjectId = vFeatureTable.getObjectIdField();

                // Create a QueryParameters object to specify the conditions for the
                // query
                QueryParameters vQueryParams = new QueryParameters();
                // Re-reads the stored feature by object id, e.g. "OBJECTID = 42". Only GISOBJID is
                // then copied from the selected feature onto the result.
                String vWhereClause = vObjectId + " = " + mSelectedArcGISFeature.getAttributes().get(vObjectId).toString();
                vQueryParams.setWhereClause(vWhereClause);

                // Results come back in the map's spatial reference.
                vQueryParams.setOutSpatialReference(mMapView.getSpatialReference());

                final FeatureTable vFeatureTable1 = mSelectedArcGISFeature.getFeatureTable();

                final ListenableFuture<FeatureQueryResult> vResult = vFeatureTable1.queryFeaturesAsync(vQueryParams);
                // add done listener to fire when the query returns
                vResult.addDoneListener(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // call get on the future to get the result
                            FeatureQueryResult result = vResult.get();
                            // check there are some results
                            if (result.iterator().hasNext()) {
                                // get the returned feature
                                final ArcGISFeature vFeature = (ArcGISFeature) result.iterator().next();
                                vFeature.addDoneLoadingListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        // copy the GISOBJID of the selected feature
                                        String newGISOBJID = GISHelper.getGISOBJIDFromAttribute(mSelectedArcGISFeature.getAttributes().get("GISOBJID"));
                                        if(!GenericUtility.isEmptyString(newGISOBJID)) {
                                            // GISOBJID is stored as an integer, so non-integer
                                            // text fails here.
                                            vFeature.getAttributes().put("GISOBJID", Integer.parseInt(newGISOBJID));
                                            final ListenableFuture<Void> mapViewResult = vFeature.getFeatureTable().updateFeatureAsync(vFeature);
                                            mapViewResult.addDoneListener(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Boolean isSuccess = false;
                                                    String errMsg = null;
                                                    try {
                                                        mapViewResult.get();
                                                        // Only online tables push edits to the service;
                                                        // offline edits stay local. Success is reported once
                                                        // the local update completes, without waiting for
                                                        // the push.
                                                        if (mapViewResult.isDone() && !mMapConfig.isOffline) {
                                                            ServiceFeatureTable featureTable = (ServiceFeatureTable) vFeature.getFeatureTable();
                                                            featureTable.applyEditsAsync();
                                                        }
                                                        isSuccess = true;
                                                    } catch (InterruptedException | ExecutionException e) {
                                                        e.printStackTrace();
                                                        errMsg = e.getLocalizedMessage();
                                                    }
                                                    if (isSuccess) {
                                                        List<Field> vAttributeFieldList = vFeature.getFeatureTable()
                                                                .getEditableAttributeFields();
                                                        loadDataGISCallout(vFeature.getAttributes(), vAttributeFieldList, true);
                                                    } else {
                                                        Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                        else
                                        {
                                            // Without a GISOBJID, the callout is refreshed with no
                                            // update.
                                            List<Field> vAttributeFieldList = vFeature.getFeatureTable()
                                                    .getEditableAttributeFields();
                                            loadDataGISCallout(vFeature.getAttributes(), vAttributeFieldList, true);
                                        }
                                    }
                                });
                                vFeature.loadAsync();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Shows or hides the feature layers, or updates the filter radius
     * @param pNotification
     */
    public void FeatureLayerUpdates(NotificationData pNotification) {
        // "FeatureLayer" takes precedence; "RadiusUpdates" is checked only when it is absent.
        if (pNotification.userInfo.containsKey("FeatureLayer"))
            showHideFeatureLayers();
        else if (pNotification.userInfo.containsKey("RadiusUpdates"))
            mVerticalSliderLinearLayout.updateRadiusOnMapFilter();
    }

    /*
     * Passes the validation error on to the container
     * @param pNotification
     */
    public void ShowValidationError(NotificationData pNotification) {
        notifyContainer(pNotification.userInfo, NotificationMethod.ShowValidationError);
    }

    public void showPendingLog(NotificationData notificationData) {
        // Pending edits are set before the log opens so it shows the current list.
        setPendingEdits();
        openPendingLog();
    }

    public void showErrorLog(NotificationData notificationData) {
        Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
        // Set your Tag here.
        intent.putExtra("FRAGMENT_TAG", "ErrorLogFragment");
        intent.putExtra("MAPCONFIGURATIONID", mMapConfig.id);
        startActivity(intent);
    }
}
