/*
 * Keeps a static, app-wide index of map content: equipment per layer and batch, keyed by GIS
 * object id, with work orders, symbols and graphics attached to each entry.
 * addMapDataItemEquipment builds the layer → batch set → item tree. loadWorkOrders then matches
 * each work order's EVT_OBJECT_GISOBJID against item keys to fill the items' work order and
 * from-point lists. setSymbol and setGraphic register reverse lookups from ArcGIS objects back to
 * items. getWorkOrders filters the loaded work orders by graphic visibility and, optionally, by
 * the logged-in employee. After clearData, loadWorkOrders must run before the symbol and graphic
 * calls, because it recreates the lookup maps that clearData nulls.
 */
package com.branerix.android.eam.tablet.GIS.model;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the objects that represent equipment and work order data on the map.
 * Symbols and graphics are how the map connects to the asset and work order data.
 */
public class MapData {

    /**
     * Shared by every caller through getBatchSize. It stays at the value last set by setBatchSize
     * or setOracleBatchSize.
     */
    private static Integer BATCHSIZE = 8000;
    private static Integer ORACLEBATCHSIZE = 999;

    public static Integer getBatchSize() {
        return BATCHSIZE;
    }

    public static void setBatchSize(Integer batchSize) {
        BATCHSIZE = batchSize;
    }

    /**
     * Copies ORACLEBATCHSIZE into BATCHSIZE, so later getBatchSize calls return 999 until
     * setBatchSize is called again; ORACLEBATCHSIZE itself is not changed here.
     */
    public static void setOracleBatchSize () {
        BATCHSIZE = ORACLEBATCHSIZE;
    }

    public static Integer getOracleBatchSize () {
        return ORACLEBATCHSIZE;
    }

    /**
     * Created lazily by LinearGISOBJids() and returned live, so callers fill it directly.
     */
    private static List<String> mLinearGISOBJids;

    /**
     * Reverse indexes read by getMapDataItem(symbol) and getMapDataItem(graphic). loadWorkOrders
     * replaces both with empty maps, and clearData sets both to null.
     */
    private static HashMap<PictureMarkerSymbol, MapDataItem> mMapDataBySymbol = new HashMap<>();
    private static HashMap<Graphic, MapDataItem> mMapDataByGraphic = new HashMap<>();
    /**
     * Layer id → list of batch sets; each set maps the string form of OBJ_GISOBJID to its item.
     */
    private static HashMap<Integer, ArrayList<MapDataItemSet>> mMapData = new HashMap<>();

    /**
     * Holds the very list passed to loadWorkOrders, so addWOToMapData appends to the caller's
     * list.
     */
    public static List<R5EVENTS> mWorkOrders;
    /**
     * Read by hasData. It turns true on any loadWorkOrders call, even one with an empty list.
     */
    private static Boolean mWorkOrderLoadAttempted = false;
    public static Boolean mOracleDBTested = false;
    private static String mLoadedMapConfigId;

    /**
     * Drops the work order when nothing has been loaded yet or after clearData. It does not attach
     * the order to any item, so items show it only after the next loadWorkOrders.
     */
    public static void addWOToMapData(R5EVENTS workOrder) {
        if (mWorkOrders != null) {
            mWorkOrders.add(workOrder);
        }
        return;
    }

    /**
     * Rebuilds every item's work order list by scanning the whole list once per item. Example:
     * item key "42" and two orders with GIS id "42", from-points null and "15", give workorders
     * [wo1, wo2] and fromPoints ["0", "15"]. Orders whose id matches no key stay only in
     * mWorkOrders. An id present in several layers or batches is attached to each of them.
     */
    public static void loadWorkOrders(List<R5EVENTS> workOrders) {
        mWorkOrderLoadAttempted = true;
        MapData.mWorkOrders = workOrders;

        // Symbols and graphics set earlier stay on their items but are no longer found by reverse
        // lookup until they are registered again.
        mMapDataBySymbol = new HashMap<>();
        mMapDataByGraphic = new HashMap<>();

        String key_obid, equipmentObjID;

        R5EVENTS workorder;

        // for each layerId
        for (Map.Entry<Integer, ArrayList<MapDataItemSet>> map_mapDataItemSetList : mMapData.entrySet()) {
            // each of these is a batch on this layer
            ArrayList<MapDataItemSet> l_mapDataItemSetList = map_mapDataItemSetList.getValue();
            for (MapDataItemSet l_mapDataItemSet : l_mapDataItemSetList) {
                // the equipment for this layer of this batch
                Map<String, MapDataItem> map__mapDataItems = l_mapDataItemSet.getMapDataItems();
                for (Map.Entry<String, MapDataItem> map_mapDataItems : map__mapDataItems.entrySet()) {
                    // all the things on a Map related to a graphic
                    MapDataItem mapDataItem = map_mapDataItems.getValue();

                    // Clearing first makes repeated loads replace earlier matches rather than add
                    // to them.
                    mapDataItem.workorders.clear();
                    mapDataItem.fromPoints.clear();

                    for (int i_wo = 0; i_wo < workOrders.size() ; i_wo++) {
                        workorder = workOrders.get(i_wo);
                        key_obid = map_mapDataItems.getKey();
                        equipmentObjID = workorder.EVT_OBJECT_GISOBJID;

                        if (GenericUtility.isStringEqual(key_obid, equipmentObjID)) {
                            // fill the FROMPOINT with something so mapDataItem.fromPoints will match with
                            // mapDataItem.workorders
                            if (workorder.EVT_FROMPOINT == null) {
                                // This writes into the work order object itself, so later lookups
                                // by EVT_FROMPOINT in getWorkOrders use "0". That is the key the
                                // two-argument setGraphic stores under.
                                workorder.EVT_FROMPOINT = "0";
                            }

                            // fromPoints.get(i) is always the from-point of workorders.get(i).
                            mapDataItem.fromPoints.add((workorder.EVT_FROMPOINT != null)? workorder.EVT_FROMPOINT : "0");
                            mapDataItem.workorders.add(workorder);
                        }
                    }
                }
            }
        }
    }

    public static String getLoadedMapConfigId (){
        return mLoadedMapConfigId;
    }

    public static void setLoadedMapId(String loadedMapId) {
        MapData.mLoadedMapConfigId = loadedMapId;
    }

    /**
     * Searches every item in every layer and batch, skipping items with no equipment or an empty
     * OBJ_GISLAYER. An empty key returns all such equipment. Otherwise it does a case-insensitive
     * substring match on any of seven fields, for example "pump" matching OBJ_DESC "Main PUMP 3".
     * Equipment stored in several batches appears once per occurrence.
     */
    public static List<R5OBJECTS> searchMapDataItemEquipment(String searchKey){
        List<R5OBJECTS> filteredList = new ArrayList<>();
        for (Map.Entry<Integer, ArrayList<MapDataItemSet>> map_mapDataItemSetList : getMapData().entrySet()) {
            // each of these is a batch on this layer
            ArrayList<MapDataItemSet> l_mapDataItemSetList = map_mapDataItemSetList.getValue();
            for (MapDataItemSet l_mapDataItemSet : l_mapDataItemSetList) {
                // the equipment for this layer of this batch
                Map<String, MapDataItem> map__mapDataItems = l_mapDataItemSet.getMapDataItems();
                Collection<MapDataItem> listMapDataItems = map__mapDataItems.values();
                if(listMapDataItems!=null){
                    for(MapDataItem mapDataItem : listMapDataItems){
                        if(mapDataItem.equipment != null && !GenericUtility.isEmptyString(mapDataItem.equipment.OBJ_GISLAYER)) {
                            if ((Boolean)GenericUtility.isEmptyString(searchKey)) {
                                // when the search key is not given we return all the equipment
                                filteredList.add(mapDataItem.equipment);
                            } else {
                                // else we search on OBJ_CODE, OBJ_DESC, OBJ_OBTYPE, OBJ_OBTYPE_DESC,
                                // OBJ_ORG, OBJ_CLASS_DESC and OBJ_CATEGORY_DESC and return the equipment
                                Boolean withCode = !GenericUtility.isEmptyString(mapDataItem.equipment.OBJ_CODE) &&
                                        mapDataItem.equipment.OBJ_CODE.toLowerCase().contains(searchKey.toLowerCase());
                                Boolean withDesc = !GenericUtility.isEmptyString(mapDataItem.equipment.OBJ_DESC) &&
                                        mapDataItem.equipment.OBJ_DESC.toLowerCase().contains(searchKey.toLowerCase());
                                Boolean withObType = !GenericUtility.isEmptyString(mapDataItem.equipment.OBJ_OBTYPE) &&
                                        mapDataItem.equipment.OBJ_OBTYPE.toLowerCase().contains(searchKey.toLowerCase());
                                Boolean withObTypeDesc = !GenericUtility.isEmptyString(mapDataItem.equipment.OBJ_OBTYPE_DESC) &&
                                        mapDataItem.equipment.OBJ_OBTYPE_DESC.toLowerCase().contains(searchKey.toLowerCase());

                                Boolean withApplicableOrg = (!GenericUtility.isEmptyString(mapDataItem.equipment.OBJ_ORG)) && mapDataItem.equipment.OBJ_ORG.toLowerCase().contains(searchKey.toLowerCase());
                                Boolean withClassDesc = (!GenericUtility.isEmptyString(mapDataItem.equipment.OBJ_CLASS_DESC)) && mapDataItem.equipment.OBJ_CLASS_DESC.toLowerCase().contains(searchKey.toLowerCase());
                                Boolean withCategoryDesc = (!GenericUtility.isEmptyString(mapDataItem.equipment.OBJ_CATEGORY_DESC)) && mapDataItem.equipment.OBJ_CATEGORY_DESC.toLowerCase().contains(searchKey.toLowerCase());

                                if (withCode || withDesc || withObType || withObTypeDesc || withApplicableOrg|| withClassDesc || withCategoryDesc) {
                                    filteredList.add(mapDataItem.equipment);
                                }
                            }
                        }
                    }
                }
            }
        }
        return filteredList;
    }

    /**
     * A null layerId or batchId makes the call do nothing. Otherwise it finds or creates the layer
     * list, the batch set and the item, then overwrites only equipment, GISObjectID and layerId.
     * The item's symbol, graphics and attached work orders survive a re-add.
     */
    public static void addMapDataItemEquipment(
            Integer layerId, Integer batchId, R5OBJECTS equipment, Geometry geometry)
    {
        if (layerId == null || batchId == null) {
            return ;
        }

        // add a map on data if a base map isn't there
        if (MapData.getMapData().get(layerId) == null) {
            // The new layer starts with the requested batch already in it, so the loop below finds
            // that set instead of adding a second one.
            MapDataItemSet mapDataItemSet = new MapDataItemSet(batchId, new HashMap<>());
            ArrayList<MapDataItemSet> alD = new ArrayList<MapDataItemSet>();
            alD.add(mapDataItemSet);
            mMapData.put(layerId, alD);
        }

        // mMapData has each layer as a key and then a collection of MapDataItemSet
        // Each MapDataItemSet holds a collection of mapDataItems, one per "gisObjId"

        // keep the maximum batchId every time a batch is added, this assures you won't duplicate any batch Ids
        Integer maxBatchId = 0;

        MapDataItemSet mapDataItemSet = null;
        ArrayList<MapDataItemSet> l = MapData.getMapData().get(layerId);
        for (MapDataItemSet mapDataItemSet1 : l) {
            if (maxBatchId <= mapDataItemSet1.batchId) {
                maxBatchId = mapDataItemSet1.batchId;
            }

            // Any set with this id is marked incomplete. If several sets share the id, the last
            // one in the list receives the item.
            if (batchId.equals(mapDataItemSet1.batchId)) {
                mapDataItemSet = mapDataItemSet1;
                // we cant be sure, once a batch got queried we mark it as incomplete
                mapDataItemSet.batchComplete = false;
            }
        }

        // A batch id not on this layer gets a new set under the requested id, so later requests
        // for the same id find it.
        if (mapDataItemSet == null) {
            // Added to the live list, so later calls for the same id find this set.
            mapDataItemSet = new MapDataItemSet(batchId, new HashMap<>());
            mMapData.get(layerId).add(mapDataItemSet);
        }

        MapDataItem mapDataItem;
        // The key is the same string form that getMapDataItem and loadWorkOrders look up by.
        String key = String.valueOf(equipment.OBJ_GISOBJID);
        if (mapDataItemSet.getMapDataItems().containsKey(key)) {
            mapDataItem = mapDataItemSet.getMapDataItems().get(key);
        }
        else {
            mapDataItem = new MapDataItem();
            mapDataItemSet.getMapDataItems().put(key, mapDataItem);
        }

        mapDataItem.equipment = equipment;
        mapDataItem.GISObjectID = key;
        mapDataItem.layerId = layerId;
        return;
    }


    /**
     * With a layerId, it scans that layer's sets in list order. When batchId is given, only sets
     * whose batchId equals it are checked; when batchId is null, or a set's batchId is null, that
     * set is checked whatever its batch. With no layerId, it recurses layer by layer in HashMap
     * key order and returns the first hit. It returns null when nothing matches. getWorkOrders
     * calls it as (id, null, null), which means the first item with that id in any layer.
     */
    public static MapDataItem getMapDataItem(String GISOBJID, Integer layerId, Integer batchId) {
        if (layerId != null) {
            ArrayList<MapDataItemSet> l = MapData.getMapData().get(layerId);
            for (MapDataItemSet mapDataItemSet1 : l) {
                if (batchId != null && mapDataItemSet1.batchId != null) {
                    if (batchId.equals(mapDataItemSet1.batchId)) {
                        // we just want one layer and one batch
                        MapDataItem item = mapDataItemSet1.getMapDataItems().get(GISOBJID);
                        if (item != null) {
                            return item;
                        }
                    }
                } else {
                    // we don't care about the batchId so we can have another set to look for the item we want
                    MapDataItem item = (mapDataItemSet1.getMapDataItems().get(GISOBJID));
                    if (item != null) {
                        return item;
                    }
                }
            }
        } else {
            // we don't care about layerId nor batchId, therefore we go layer by layer
            for (Integer key : MapData.getMapData().keySet()) {
                MapDataItem item = MapData.getMapDataItem(GISOBJID, key, batchId);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Removing the old symbol's entry first keeps a replaced symbol from still resolving to this
     * item. If two items are given the same symbol, the index points to the last one set.
     */
    public static void setSymbol(PictureMarkerSymbol symbol, MapDataItem mapDataItem) {
        if (mapDataItem.symbol != null) {
            mMapDataBySymbol.remove(mapDataItem.symbol);
        }
        mapDataItem.symbol = symbol;
        mMapDataBySymbol.put(symbol, mapDataItem);
        return;
    }


    public static MapDataItem getMapDataItem(PictureMarkerSymbol symbol) {
        return mMapDataBySymbol.get(symbol);
    }

    /**
     * The graphic is stored under its from-point. A second graphic for the same point replaces the
     * first in item.graphics, but the earlier graphic still resolves to the item in the reverse
     * index.
     */
    public static void setGraphic(Graphic graphic, MapDataItem mapDataItem, String intialPoint) {
        mapDataItem.graphics.put(intialPoint, graphic);
        mMapDataByGraphic.put(graphic, mapDataItem);
        return;
    }

    public static void setGraphic(Graphic graphic, MapDataItem mapDataItem) {
        // "0" is the from-point loadWorkOrders gives to work orders that have none, so those
        // orders find this graphic.
        mapDataItem.graphics.put("0", graphic);
        mMapDataByGraphic.put(graphic, mapDataItem);
    }

    public static HashMap<Integer, ArrayList<MapDataItemSet>> getMapData() {
        return mMapData;
    }

    public static MapDataItem getMapDataItem(Graphic graphic) {
        return mMapDataByGraphic.get(graphic);
    }

    /**
     * With more than one graphic, fromPoint picks the graphic unless it is blank; a blank
     * fromPoint picks the first key. With zero or one graphic, fromPoint is ignored and the only
     * graphic, or null, is returned. Example: graphics {"0", "15"} with fromPoint "15" gives the
     * "15" graphic, and fromPoint "99" gives null.
     */
    public static Graphic getGraphic(MapDataItem mapDataItem, String fromPoint) {
        // We want a graphic even if we have no fromPoint, so without one we fall back
        // to the first graphic of the item.
        String key ;
        if (mapDataItem.graphics.size() > 1) {
            if (GenericUtility.isStringBlank(fromPoint)) {
                key = getFirstKey(mapDataItem);
            }
            else {
                key = fromPoint;
            }
            return mapDataItem.graphics.get(key);
        }
        else {
            key = getFirstKey(mapDataItem);
            return mapDataItem.graphics.get(key);
        }
    }

    public static Graphic getGraphic(MapDataItem mapDataItem) {
        String key = getFirstKey(mapDataItem);
        return mapDataItem.graphics.get(key);
    }

    public static ArrayList<RecordData> getAllWorkOrders() {
        return getWorkOrders(false);
    }

    /**
     * Returns an empty list when no work orders are loaded or the current map config hides the
     * work order layer. Orders with no matching item in any layer are left out. In the reduced
     * set, only orders whose EVT_PERSON equals the logged-in employee are kept, and none are kept
     * when that employee is empty.
     */
    public static ArrayList<RecordData> getWorkOrders(boolean reducedSet) {
        ArrayList<RecordData> returnList = new ArrayList<>();
        MapDataItem mapDataItem;

        if (mWorkOrders != null && GISSettingsManager.getCurrentMapConfig().workOrderlayerInfo.visible) {

            for (R5EVENTS workorder : mWorkOrders) {
                mapDataItem = getMapDataItem(workorder.EVT_OBJECT_GISOBJID, null, null);

                Boolean isVisibleWorkOrder = false;
                Boolean isMyWorkOrder = true;

                if (reducedSet) {
                    if (GenericUtility.isEmptyString(SessionData.getInstance().getLogInUser().getEmployee())) {
                        isMyWorkOrder = false;
                    }else{
                        isMyWorkOrder = GenericUtility.isStringEqual(workorder.EVT_PERSON, SessionData.getInstance().getLogInUser().getEmployee());
                    }
                }

                if (mapDataItem != null) {
                    // With several graphics, an order is kept when the graphic at its from-point
                    // is missing or visible.
                    if (mapDataItem.graphics.size() > 1) {
                        // do normal check
                        if (mapDataItem.graphics == null ||
                            mapDataItem.graphics.get(workorder.EVT_FROMPOINT) == null ||
                            mapDataItem.graphics.get(workorder.EVT_FROMPOINT).isVisible()) {
                            isVisibleWorkOrder = true;
                        }
                    } else {
                        // With at most one graphic, the item must have a graphic, and the order is
                        // kept when it has no graphic at its from-point or the single graphic is
                        // visible. Example: one hidden graphic under "0" drops an order with
                        // from-point "0" but keeps one with "15".
                        if ((mapDataItem.graphics == null ||
                            getFirstKey(mapDataItem) == null ||
                            mapDataItem.graphics.get(workorder.EVT_FROMPOINT) == null ||
                            mapDataItem.graphics.get(getFirstKey(mapDataItem)).isVisible()) &&
                            getFirstKey(mapDataItem) != null) {
                            isVisibleWorkOrder = true;
                        }
                    }
                }

                if (isVisibleWorkOrder && isMyWorkOrder) {
                    returnList.add(workorder);
                }
            }
        }
        return returnList;
    }

    /**
     * Returns the first key in HashMap iteration order, which need not be insertion order. It
     * returns null for a null item or an item with no graphics.
     */
    private static String getFirstKey(MapDataItem mapDataItem) {
        if (mapDataItem != null  &&
            mapDataItem.graphics != null &&
            mapDataItem.graphics.keySet() != null &&
            mapDataItem.graphics.keySet().size() > 0) {

            Iterator<String> ks = mapDataItem.graphics.keySet().iterator();
            return ks.next();
        }
        return null;
    }

    public static ArrayList<RecordData> getMyWorkOrders() {
        return getWorkOrders(true);
    }

    /**
     * True once loadWorkOrders has run since the last clearData, whatever it loaded.
     */
    public static boolean hasData() {
        return mWorkOrderLoadAttempted;
    }

    // This is a list of GISOBJIDs that are linear assets
    public static List<String> LinearGISOBJids() {
        if (mLinearGISOBJids == null) mLinearGISOBJids = new ArrayList<>();
        return mLinearGISOBJids;
    }

    /**
     * BATCHSIZE, the loaded map config id and the linear id list are left as they are.
     */
    public static void clearData(){
        mWorkOrders = null;
        mMapData.clear();
        mMapDataBySymbol = null;
        mMapDataByGraphic = null;
        mWorkOrderLoadAttempted = false;
    }

}
