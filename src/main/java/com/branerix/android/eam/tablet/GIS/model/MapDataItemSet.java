/*
 * One batch of map items on a layer, keyed by GIS object id string. MapData sets batchComplete to
 * false whenever equipment is added to this batch.
 */
package com.branerix.android.eam.tablet.GIS.model;

import java.util.Map;

public class MapDataItemSet {
    private Map<String, MapDataItem> mMapEquipment;
    public boolean batchComplete;
    public Integer batchId;

    public MapDataItemSet(Integer batchId, Map<String, MapDataItem> mapDataItemMap){
        this.batchId = batchId;
        mMapEquipment = mapDataItemMap;
    }

    public Map<String, MapDataItem> getMapDataItems(){
        return mMapEquipment;
    }

    public void setMapDataItems(Map<String, MapDataItem> mapDataItems){
        mMapEquipment = mapDataItems;
    }
}
