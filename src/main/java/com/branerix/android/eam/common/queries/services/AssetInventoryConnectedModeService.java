/*
 * Reads and writes rows of the local R5ASSETINVENTORYRESULTS table, each row keyed by session id
 * and asset code (AIR_OBJ). Each method opens its own DBManager and builds SQL text by
 * concatenation. String values pass through sqlSafe, while the session id and update count are
 * inlined as they are. Inserts mark a row with DMLTYPE 'A', and updates switch it to 'M' unless it
 * is still 'A', so a locally added row keeps its add marker through later edits. The model's
 * AIR_RECORDID field carries the AIR_UPDATECOUNT column in both directions.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ASSETINVENTORYRESULTS;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;

public class AssetInventoryConnectedModeService {

    /**
     * Deletes every row matching the session and asset code. obj.AIR_SESSIONID must be non-null,
     * since intValue is called on it, and any fractional part is dropped (12.0 becomes 12).
     * Returns true once executeNonQuery returns, whether or not a row was removed.
     */
    public Boolean deleteAssetInventory(R5ASSETINVENTORYRESULTS obj) {
        DBManager dbManager = new DBManager();
        String query  = "Delete from R5ASSETINVENTORYRESULTS where AIR_SESSIONID= "
                + obj.AIR_SESSIONID.intValue() + " and AIR_OBJ=" + dbManager.sqlSafe(obj.AIR_OBJ);
        dbManager.executeNonQuery(query);
        return true;

    }

    /**
     * Never returns null. When no row matches, it returns a fresh model with every field unset, so
     * callers must check a field such as AIR_OBJ to tell a found row from a missing one.
     */
    public R5ASSETINVENTORYRESULTS getAssetInventoryResult(String objId, int  sesionId )
    {
        GridData result;
        R5ASSETINVENTORYRESULTS obj = new R5ASSETINVENTORYRESULTS();
        DBManager dbManager =  new DBManager();
        String query  = "Select AIR_SESSIONID, AIR_OBJ, AIR_OBJ_DESC, AIR_OBJ_ORG, " +
                "AIR_OBJ_STATUS, AIR_OBJ_STATUSDESC, AIR_OBSERVED_LOCATION, "+
                "AIR_OBSERVED_LOCATION_ORG, AIR_SYSTEM_LOCATION, " +
                "AIR_SYSTEM_LOCATION_ORG, AIR_RESOLUTION, AIR_DISPOSITION, AIR_OBJ_CLASS, AIR_INVENTORYVERIFICATIONDATE, AIR_UPDATECOUNT "+
                " FROM R5ASSETINVENTORYRESULTS "+
                "where AIR_SESSIONID="+sesionId+" and AIR_OBJ="+dbManager.sqlSafe(objId);

         result = dbManager.getData(query);

        if(result.fieldValues.size() == 0)
        {
            return obj;
        }

        // Only row 0 is read; the session id and asset code form the lookup key, so at most one
        // row is expected.
        obj.AIR_SESSIONID = result.getFieldAsNumber("AIR_SESSIONID",0);
        obj.AIR_OBJ = result.getFieldAsString("AIR_OBJ",0);
        obj.AIR_OBJ_ORG = result.getFieldAsString("AIR_OBJ_ORG",0);
        obj.AIR_OBJ_DESC = result.getFieldAsString("AIR_OBJ_DESC",0);
        obj.AIR_OBJ_STATUS = result.getFieldAsString("AIR_OBJ_STATUS",0);
        obj.AIR_OBJ_STATUSDESC = result.getFieldAsString("AIR_OBJ_STATUSDESC",0);
        obj.AIR_OBSERVED_LOCATION_ORG = result.getFieldAsString("AIR_OBSERVED_LOCATION_ORG",0);
        obj.AIR_OBSERVED_LOCATION = result.getFieldAsString("AIR_OBSERVED_LOCATION",0);
        obj.AIR_SYSTEM_LOCATION = result.getFieldAsString("AIR_SYSTEM_LOCATION",0);
        obj.AIR_SYSTEM_LOCATION_ORG = result.getFieldAsString("AIR_SYSTEM_LOCATION_ORG",0);
        obj.AIR_RESOLUTION = result.getFieldAsString("AIR_RESOLUTION",0);
        obj.AIR_DISPOSITION = result.getFieldAsString("AIR_DISPOSITION",0);
        obj.AIR_INVENTORYVERIFICATIONDATE = result.getFieldAsDate("AIR_INVENTORYVERIFICATIONDATE",0);
        // The update count column is kept in AIR_RECORDID, and updateAssetInventory and
        // addAssetInventory write it back from there.
        obj.AIR_RECORDID = result.getFieldAsString("AIR_UPDATECOUNT",0);

        return obj;
    }

    /**
     * Rewrites every listed column of the row matched by the object's own session id and asset
     * code. The key columns are therefore set to the values they already match, and the other
     * fields are replaced wholesale from obj, null fields included. Returns true once the
     * statement has run.
     */
    public Boolean  updateAssetInventory(R5ASSETINVENTORYRESULTS obj)
    {
        String dt_Str;
        // The verification date is turned into text by GenericUtility.getDt_Str before it is
        // quoted with sqlSafe like the other strings.
        dt_Str = GenericUtility.getDt_Str(obj.AIR_INVENTORYVERIFICATIONDATE);
        DBManager dbManager =  new DBManager();
        // The DMLTYPE case keeps 'A' for a row still pending insertion, while any other value,
        // such as 'M' or null, becomes 'M'. AIR_RECORDID is inlined without quoting, so it has to
        // hold numeric text for the statement to parse.
        String query  = "update R5ASSETINVENTORYRESULTS set AIR_SESSIONID="+obj.AIR_SESSIONID.intValue()+", " +
                "AIR_OBJ=" + dbManager.sqlSafe(obj.AIR_OBJ)+ ", " +
                "AIR_OBJ_ORG="+dbManager.sqlSafe(obj.AIR_OBJ_ORG)+ ", " +
                "AIR_OBJ_DESC="+dbManager.sqlSafe(obj.AIR_OBJ_DESC)+ "," +
                "AIR_OBJ_STATUS=" + dbManager.sqlSafe(obj.AIR_OBJ_STATUS)+", " +
                "AIR_OBJ_STATUSDESC="+dbManager.sqlSafe(obj.AIR_OBJ_STATUSDESC)+", " +
                "AIR_OBSERVED_LOCATION="+dbManager.sqlSafe(obj.AIR_OBSERVED_LOCATION)+", " +
                "AIR_OBSERVED_LOCATION_ORG="+dbManager.sqlSafe(obj.AIR_OBSERVED_LOCATION_ORG)+", " +
                "AIR_SYSTEM_LOCATION="+dbManager.sqlSafe(obj.AIR_SYSTEM_LOCATION)+", " +
                "AIR_SYSTEM_LOCATION_ORG="+dbManager.sqlSafe(obj.AIR_SYSTEM_LOCATION_ORG) +"," +
                "AIR_INVENTORYVERIFICATIONDATE="+dbManager.sqlSafe(dt_Str)+", " +
                "AIR_RESOLUTION="+dbManager.sqlSafe(obj.AIR_RESOLUTION) +", " +
                "AIR_DISPOSITION="+dbManager.sqlSafe(obj.AIR_DISPOSITION)+", "+
                "AIR_AFTERUPDATE="+dbManager.sqlSafe(obj.AIR_AFTERUPDATE)+", "+
                " AIR_UPDATECOUNT="+obj.AIR_RECORDID + ", DMLTYPE= case DMLTYPE when 'A' then 'A' else 'M' end " +
                "where AIR_SESSIONID=" + obj.AIR_SESSIONID.intValue() + " " +
                "and AIR_OBJ=" + dbManager.sqlSafe(obj.AIR_OBJ);

        dbManager.executeNonQuery(query);
        return true;

    }

    /**
     * Inserts a new row with DMLTYPE 'A', which later updates preserve. The same session-id and
     * update-count rules apply as in the update.
     */
    public Boolean addAssetInventory(R5ASSETINVENTORYRESULTS obj) {
        DBManager dbManager =  new DBManager();
        String dt_Str = GenericUtility.getDt_Str(obj.AIR_INVENTORYVERIFICATIONDATE);
        String query = "insert into R5ASSETINVENTORYRESULTS"+
                "(AIR_SESSIONID, AIR_OBJ, AIR_OBJ_ORG, AIR_OBJ_DESC, AIR_OBJ_STATUS, AIR_OBJ_STATUSDESC, AIR_OBSERVED_LOCATION, " +
                "AIR_OBSERVED_LOCATION_ORG, AIR_SYSTEM_LOCATION, AIR_SYSTEM_LOCATION_ORG, AIR_INVENTORYVERIFICATIONDATE, " +
                "AIR_RESOLUTION, AIR_DISPOSITION, AIR_AFTERUPDATE, AIR_UPDATECOUNT, DMLTYPE) values (" +obj.AIR_SESSIONID.intValue()+", " +
                dbManager.sqlSafe(obj.AIR_OBJ)+ ", " +
                dbManager.sqlSafe(obj.AIR_OBJ_ORG)+ ", " +
                dbManager.sqlSafe(obj.AIR_OBJ_DESC)+ ", " +
                dbManager.sqlSafe(obj.AIR_OBJ_STATUS)+", " +
                dbManager.sqlSafe(obj.AIR_OBJ_STATUSDESC)+", " +
                dbManager.sqlSafe(obj.AIR_OBSERVED_LOCATION)+", " +
                dbManager.sqlSafe(obj.AIR_OBSERVED_LOCATION_ORG)+", " +
                dbManager.sqlSafe(obj.AIR_SYSTEM_LOCATION)+", " +
                dbManager.sqlSafe(obj.AIR_SYSTEM_LOCATION_ORG) +", " +
                dbManager.sqlSafe(dt_Str)+", " +
                dbManager.sqlSafe(obj.AIR_RESOLUTION) +", " +
                dbManager.sqlSafe(obj.AIR_DISPOSITION) +", " +
                dbManager.sqlSafe(obj.AIR_AFTERUPDATE) +", " +
                obj.AIR_RECORDID + ",'A')";
        dbManager.executeNonQuery(query);
        return true;

    }

    /**
     * Returns a raw ArrayList of AIR_OBJ strings for the session, in the order the query returns
     * them. An empty list is returned when the session has no rows, never null.
     */
    public   ArrayList getAsset( int sessionID)
    {
        ArrayList ListOfAsset;
        GridData result;
        String query = "Select AIR_OBJ FROM R5ASSETINVENTORYRESULTS " +
                "where AIR_SESSIONID="+sessionID;

        DBManager dbManager =  new DBManager();
        result = dbManager.getData(query);
        ListOfAsset = new ArrayList();

        if(result.fieldValues.size() > 0)
         {
           for (int i=0;i < result.fieldValues.size();i++)
              {
                ListOfAsset.add(result.getFieldAsString("AIR_OBJ",i));
              }

         }
         return  ListOfAsset;

    }

}
