/*
 * One batch of nonconformity items keyed by string. It holds the given map itself, so later
 * changes to that map show here.
 */
package com.branerix.android.eam.tablet.GIS.model;

import java.util.HashMap;

public class NCFMapDataItemSet {
    public HashMap<String, NCFMapDataItem> ncfMapEquipment;
    public boolean batchComplete;
    public Integer batchId;

    public NCFMapDataItemSet(Integer batchId, HashMap<String, NCFMapDataItem> ncfMapDataItemMap){
        this.batchId = batchId;
        ncfMapEquipment = ncfMapDataItemMap;
    }
}
