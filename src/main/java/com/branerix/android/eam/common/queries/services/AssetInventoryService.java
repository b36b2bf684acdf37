/*
 * Keeps asset inventory result rows in the local database in step with requests and records each
 * change in a sync queue. runRequest dispatches on the request type: GetModel loads one row by
 * object code and session id, Sync updates a row, Add inserts a new row or updates an existing
 * one, and Delete removes a row only while it still counts as a local addition. The DMLTYPE column
 * carries that state: 'A' for a locally added row, 'N' or 'M' for updated ones, and an update
 * never overwrites an 'A'. Deletes also clear matching error log and queue entries, and
 * cleanUpAssets purges whole sessions whose parameter row is not marked 'A'.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ASSETINVENTORYPARAMS;
import com.branerix.android.eam.common.model.R5ASSETINVENTORYRESULTS;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Request handler for R5ASSETINVENTORYRESULTS. The error and rollBackRecord fields it uses are not
 * declared here, so they are inherited from BaseService.
 */
public class AssetInventoryService extends BaseService {

    /**
     * Returns a one-element list on success and null on failure, and a validation failure also
     * sets error to a ServiceError holding the message. GetModel returns the loaded model. Sync,
     * Add and Delete instead return a map holding AIR_SESSIONID and AIR_OBJ, so the caller can
     * identify the affected row. Any other request type returns null.
     */
    @Override
    public ArrayList<Object> runRequest(QueryArgs queryArgs) {

        QueryRequestType queryRequestType = queryArgs.requestType;
        QueryParameters queryParameters;
        R5ASSETINVENTORYRESULTS assetInventory;
        R5ASSETINVENTORYRESULTS dmlTypeModel;

        if (queryRequestType == QueryRequestType.QueryRequestTypeGetModel) {
            ArrayList<Object> resultArray = new ArrayList<>();
            queryParameters = queryArgs.parameters;
            HashMap<String, Object> hashMap = queryParameters.getFields();
            String objectCode = (String) hashMap.get("AIR_OBJ");
            // The session id may arrive as a number or as text, and toString lets
            // getAssetInventoryResult normalise either form.
            String sessionId = hashMap.get("AIR_SESSIONID").toString();
            // When no row matches, the model comes back empty rather than null, so the list still
            // holds one element.
            R5ASSETINVENTORYRESULTS inventory = getAssetInventoryResult(objectCode, sessionId);
            resultArray.add(inventory);

            return resultArray;
        } else if (queryRequestType == QueryRequestType.QueryRequestTypeSync) {
            assetInventory = (R5ASSETINVENTORYRESULTS) queryArgs.model;
            ArrayList<Object> arrayList = new ArrayList<>();
            HashMap<String, Object> resultMap = new HashMap<>();

            // A resolution and an observed location are mutually exclusive, and the Add path
            // repeats the same check before it updates.
            if (!GenericUtility.isStringBlank(assetInventory.AIR_RESOLUTION) && !GenericUtility.isStringBlank(assetInventory.AIR_OBSERVED_LOCATION)) {
                error = new ServiceError();
                error.setFault(GenericUtility.getString("Observed Physical Location cannot be entered if Resolution is not blank."));
                return null;
            }

            // An empty flag makes the update write DMLTYPE 'M' unless the row is already 'A'.
            if (updateAssetInventory(assetInventory, "")) {
                resultMap.put("AIR_SESSIONID", assetInventory.AIR_SESSIONID);
                resultMap.put("AIR_OBJ", assetInventory.AIR_OBJ);
                arrayList.add(resultMap);
                return arrayList;
            } else
                return null;

        } else if (queryRequestType == QueryRequestType.QueryRequestTypeAdd) {
            assetInventory = (R5ASSETINVENTORYRESULTS) queryArgs.model;
            ArrayList<Object> arrayList = new ArrayList<>();
            HashMap<String, Object> resultMap = new HashMap<>();

            // Looks for an existing row with the same session and object, and an empty model means
            // there is none.
            R5ASSETINVENTORYRESULTS model = getAssetInventoryResult(assetInventory.AIR_OBJ, assetInventory.AIR_SESSIONID.toString());

            // No row yet: it is inserted with DMLTYPE 'A' and queued as an add.
            if (GenericUtility.isStringBlank(model.AIR_OBJ)) {
                if (addAssetInventory(assetInventory)) {
                    resultMap.put("AIR_SESSIONID", assetInventory.AIR_SESSIONID);
                    resultMap.put("AIR_OBJ", assetInventory.AIR_OBJ);
                    arrayList.add(resultMap);
                    return arrayList;
                } else
                    return null;
            } else if (model.AIR_OBJ.equals(assetInventory.AIR_OBJ)) {
                if (!GenericUtility.isStringBlank(assetInventory.AIR_RESOLUTION) && !GenericUtility.isStringBlank(assetInventory.AIR_OBSERVED_LOCATION)) {
                    error = new ServiceError();
                    error.setFault(GenericUtility.getString("Observed Physical Location cannot be entered if Resolution is not blank."));
                    return null;
                }
                if (updateAssetInventory(assetInventory, "N")) {
                    resultMap.put("AIR_SESSIONID", assetInventory.AIR_SESSIONID);
                    resultMap.put("AIR_OBJ", assetInventory.AIR_OBJ);
                    arrayList.add(resultMap);
                    return arrayList;
                } else
                    return null;
            }

        } else if (queryRequestType == QueryRequestType.QueryRequestTypeDelete) {
            ArrayList<Object> arrayList = new ArrayList<>();
            HashMap<String, Object> resultMap = new HashMap<>();

            dmlTypeModel = (R5ASSETINVENTORYRESULTS) queryArgs.model;

            // Only rows that still count as local additions may be deleted, and once a row is
            // synchronised the delete is refused with an error.
            if (isDmlTypeA(dmlTypeModel)) {
                if (deleteAssetInventory(dmlTypeModel)) {
                    resultMap.put("AIR_SESSIONID", dmlTypeModel.AIR_SESSIONID);
                    resultMap.put("AIR_OBJ", dmlTypeModel.AIR_OBJ);
                    arrayList.add(resultMap);
                    return arrayList;
                } else
                    return null;
            } else {
                error = new ServiceError();
                error.setFault(GenericUtility.getString("Cannot delete this Asset Inventory. This Asset Inventory has already been synchronized."));
                return null;
            }
        }

        return null;
    }


    /**
     * Decides whether a result row still counts as a local addition. It is true when the row's
     * DMLTYPE is 'A', or when it is 'N' and the asset's own r5objects row is still 'A'. Example: a
     * row updated through the Add path gets 'N', and if its asset was also created locally, the
     * row is still treated as an add. A missing row gives false, because DMLType stays null.
     */
    private Boolean isDmlTypeA(R5ASSETINVENTORYRESULTS assetinventoryresults) {

        Boolean isDMLTypeA = false;
        DBManager dbManager = new DBManager();
        String DMLType = null;
        GridData dmlTypeData = dbManager.getData("select DMLTYPE from R5ASSETINVENTORYRESULTS where AIR_SESSIONID=" + assetinventoryresults.AIR_SESSIONID.intValue() + " and AIR_OBJ=" + dbManager.sqlSafe(assetinventoryresults.AIR_OBJ));
        if (dmlTypeData.fieldValues.size() != 0) {
            DMLType = dmlTypeData.getFieldAsString("DMLTYPE", 0);

        }
        if (!GenericUtility.isStringBlank(DMLType) && DMLType.equals("A")) {
            isDMLTypeA = true;
        } else if (getObjectDMLAType(assetinventoryresults.AIR_OBJ, assetinventoryresults.AIR_OBJ_ORG)) {
            if (!GenericUtility.isStringBlank(DMLType) && DMLType.equals("N")) {
                isDMLTypeA = true;
            }
        }
        return isDMLTypeA;

    }

    /**
     * Returns true only when the r5objects row for this organisation and object code exists with
     * DMLTYPE 'A'; a missing row gives false.
     */
    private boolean getObjectDMLAType(String AIR_OBJ, String AIR_OBJ_ORG) {

        boolean isDMLTypeA = false;
        String string = null;
        DBManager dbManager = new DBManager();
        GridData gridData = dbManager.getData("select DMLTYPE from r5objects where obj_org=" + dbManager.sqlSafe(AIR_OBJ_ORG) + " and obj_code=" + dbManager.sqlSafe(AIR_OBJ));
        if (gridData.fieldValues.size() != 0) {
            string = gridData.getFieldAsString("DMLTYPE", 0);

        }
        if (!GenericUtility.isStringBlank(string) && string.equals("A")) {
            isDMLTypeA = true;
        }
        return isDMLTypeA;

    }

    /**
     * Removes the result row and then every trace of it stored under its table key. That covers
     * queued R5ASSETCNA entries together with the locally added r5objects row, the error log
     * entries, and the row's own queue entry. Returns true whatever the statements did.
     */
    private Boolean deleteAssetInventory(R5ASSETINVENTORYRESULTS assetinventoryresults) {

        DBManager dbManager = new DBManager();
        dbManager.executeNonQuery("Delete from R5ASSETINVENTORYRESULTS where AIR_SESSIONID= " + assetinventoryresults.AIR_SESSIONID.intValue() + " and AIR_OBJ=" + dbManager.sqlSafe(assetinventoryresults.AIR_OBJ));

        GridData queueTable;
        // Queue rows for every table are fetched by this one key, so the loop can find a queued
        // R5ASSETCNA entry made for the same record.
        queueTable = dbManager.getData("select QUE_TABLENAME FROM R5QUEUE where que_tablekey =" + dbManager.sqlSafe(getTableKey(assetinventoryresults)));

        if (queueTable.fieldValues.size() != 0) {

            for (int i = 0; i < queueTable.fieldValues.size(); i++) {
                String queTableName = queueTable.getFieldAsString("QUE_TABLENAME", i);
                if ("R5ASSETCNA".equals(queTableName)) {
                    // An R5ASSETCNA entry under this key ties a locally created asset to the
                    // inventory row. Only an r5objects row still marked 'A' is removed, so an
                    // asset that has already synchronised stays.
                    dbManager.executeNonQuery(String.format("Delete from R5objects where obj_code = %s and obj_org = %s and dmltype = '%s'", dbManager.sqlSafe(assetinventoryresults.AIR_OBJ), dbManager.sqlSafe(assetinventoryresults.AIR_OBJ_ORG), "A"));
                    deleteQueue("R5ASSETCNA", getTableKey(assetinventoryresults));
                }
            }
        }
        dbManager.executeNonQuery("Delete from R5ErrorLog WHERE ERL_TABLEKEY like " + dbManager.sqlSafe(getTableKey(assetinventoryresults)));
        deleteQueue("R5ASSETINVENTORYRESULTS", getTableKey(assetinventoryresults));

        return true;

    }

    /**
     * Loads one row by session id and object code into a new model. With no match, every field
     * keeps its default, and callers detect this case by a blank AIR_OBJ.
     */
    private R5ASSETINVENTORYRESULTS getAssetInventoryResult(String AIR_OBJ, String AIR_SESSIONID) {
        R5ASSETINVENTORYRESULTS assetInventoryResults = new R5ASSETINVENTORYRESULTS();
        DBManager dbManager = new DBManager();
        // Normalises the session id through BigDecimal, so text such as " 12 " or "1.2E+1" becomes
        // the plain literal 12 in the SQL. A non-numeric value throws NumberFormatException.
        String sessionIdValue = new BigDecimal(AIR_SESSIONID.trim()).toPlainString();
        String sql = "Select AIR_SESSIONID, AIR_OBJ, AIR_OBJ_DESC, AIR_OBJ_ORG, AIR_OBJ_STATUS, AIR_OBJ_STATUSDESC, AIR_OBSERVED_LOCATION, AIR_OBSERVED_LOCATION_ORG, AIR_SYSTEM_LOCATION, AIR_SYSTEM_LOCATION_ORG, AIR_RESOLUTION, AIR_DISPOSITION, AIR_OBJ_CLASS, AIR_INVENTORYVERIFICATIONDATE, AIR_UPDATECOUNT,AIR_OBSERVED_BINLOCATION, AIR_AFTERUPDATE,DMLTYPE FROM R5ASSETINVENTORYRESULTS where AIR_SESSIONID=" + sessionIdValue + " and AIR_OBJ=" + dbManager.sqlSafe(AIR_OBJ);

        GridData gridData = dbManager.getData(sql);

        if (gridData.fieldValues.size() != 0) {

            assetInventoryResults.AIR_SESSIONID = gridData.getFieldAsNumber("AIR_SESSIONID", 0);
            assetInventoryResults.AIR_OBJ = gridData.getFieldAsString("AIR_OBJ", 0);
            assetInventoryResults.AIR_OBJ_ORG = gridData.getFieldAsString("AIR_OBJ_ORG", 0);
            assetInventoryResults.AIR_OBJ_DESC = gridData.getFieldAsString("AIR_OBJ_DESC", 0);
            assetInventoryResults.AIR_OBJ_STATUS = gridData.getFieldAsString("AIR_OBJ_STATUS", 0);
            assetInventoryResults.AIR_OBJ_STATUSDESC = gridData.getFieldAsString("AIR_OBJ_STATUSDESC", 0);
            assetInventoryResults.AIR_OBSERVED_LOCATION_ORG = gridData.getFieldAsString("AIR_OBSERVED_LOCATION_ORG", 0);
            assetInventoryResults.AIR_OBSERVED_LOCATION = gridData.getFieldAsString("AIR_OBSERVED_LOCATION", 0);
            assetInventoryResults.AIR_SYSTEM_LOCATION = gridData.getFieldAsString("AIR_SYSTEM_LOCATION", 0);
            assetInventoryResults.AIR_SYSTEM_LOCATION_ORG = gridData.getFieldAsString("AIR_SYSTEM_LOCATION_ORG", 0);
            assetInventoryResults.AIR_RESOLUTION = gridData.getFieldAsString("AIR_RESOLUTION", 0);
            assetInventoryResults.AIR_DISPOSITION = gridData.getFieldAsString("AIR_DISPOSITION", 0);
            assetInventoryResults.AIR_INVENTORYVERIFICATIONDATE = gridData.getFieldAsDate("AIR_INVENTORYVERIFICATIONDATE", 0);
            assetInventoryResults.AIR_OBSERVED_BINLOCATION = gridData.getFieldAsString("AIR_OBSERVED_BINLOCATION", 0);
            assetInventoryResults.AIR_AFTERUPDATE = gridData.getFieldAsString("AIR_AFTERUPDATE", 0);

            // AIR_UPDATECOUNT is carried in AIR_RECORDID, and updateAssetInventory and
            // addAssetInventory write it back to the same column.
            assetInventoryResults.AIR_RECORDID = gridData.getFieldAsString("AIR_UPDATECOUNT", 0);
            assetInventoryResults.DMLType = gridData.getFieldAsString("DMLTYPE", 0);

        }

        return assetInventoryResults;
    }

    /**
     * Rewrites every column of the row matched by session id and object code, then queues the
     * change unless rollBackRecord is set. Always returns true.
     */
    private Boolean updateAssetInventory(R5ASSETINVENTORYRESULTS assetInventory, String AIR_FLAG) {
        // 'N' (78) for records added through the add request, 'M' (77) otherwise
        int dmlType = GenericUtility.isStringEqual("N", AIR_FLAG) ? 78 : 77;
        String dateTimeString = GenericUtility.getDt_Str(assetInventory.AIR_INVENTORYVERIFICATIONDATE);
        DBManager dbManager = new DBManager();

        // The CASE keeps an existing 'A', so a local addition is still sent as an add. Any other
        // row takes the character of dmlType, 'M' or 'N'.
        dbManager.executeNonQuery("update R5ASSETINVENTORYRESULTS set AIR_SESSIONID=" + assetInventory.AIR_SESSIONID + ", AIR_OBJ=" + dbManager.sqlSafe(assetInventory.AIR_OBJ) + ", AIR_OBJ_ORG=" + dbManager.sqlSafe(assetInventory.AIR_OBJ_ORG) + ", AIR_OBJ_DESC=" + dbManager.sqlSafe(assetInventory.AIR_OBJ_DESC) + ",AIR_OBJ_STATUS=" + dbManager.sqlSafe(assetInventory.AIR_OBJ_STATUS) + ", AIR_OBJ_STATUSDESC=" + dbManager.sqlSafe(assetInventory.AIR_OBJ_STATUSDESC) + ", AIR_OBSERVED_LOCATION=" + dbManager.sqlSafe(assetInventory.AIR_OBSERVED_LOCATION) + ", AIR_OBSERVED_BINLOCATION=" + dbManager.sqlSafe(assetInventory.AIR_OBSERVED_BINLOCATION) + ", AIR_OBSERVED_LOCATION_ORG=" + dbManager.sqlSafe(assetInventory.AIR_OBSERVED_LOCATION_ORG) + ", AIR_SYSTEM_LOCATION=" + dbManager.sqlSafe(assetInventory.AIR_SYSTEM_LOCATION) + ", AIR_SYSTEM_LOCATION_ORG=" + dbManager.sqlSafe(assetInventory.AIR_SYSTEM_LOCATION_ORG) + ",AIR_INVENTORYVERIFICATIONDATE=" + dbManager.sqlSafe(dateTimeString) + ", AIR_RESOLUTION=" + dbManager.sqlSafe(assetInventory.AIR_RESOLUTION) + ", AIR_DISPOSITION=" + dbManager.sqlSafe(assetInventory.AIR_DISPOSITION) + ", AIR_AFTERUPDATE=" + dbManager.sqlSafe(assetInventory.AIR_AFTERUPDATE) + ",  AIR_UPDATECOUNT=" + assetInventory.AIR_RECORDID + ", AIR_OBJ_BIN=" + dbManager.sqlSafe(assetInventory.OBJ_BIN) + ", DMLTYPE= case DMLTYPE when 'A' then 'A' else '" + (char) (dmlType) + "' end " + "where AIR_SESSIONID=" + assetInventory.AIR_SESSIONID.intValue() + " and AIR_OBJ=" + dbManager.sqlSafe(assetInventory.AIR_OBJ));

        if (!rollBackRecord) {
            // isDmlTypeA runs after the update, so it reads the DMLTYPE just written.
            if (isDmlTypeA(assetInventory)) {
                updateQueue("R5ASSETINVENTORYRESULTS", getTableKey(assetInventory), DMLType.DMLTypeAdd, getParamKey(assetInventory));
            } else {
                // A record flagged isNewAsset skips the modify queue entry once and has its flag
                // cleared, so later updates to it are queued as modifications.
                if (!assetInventory.isNewAsset) {
                    updateQueue("R5ASSETINVENTORYRESULTS", getTableKey(assetInventory), DMLType.DMLTypeModfied, getParamKey(assetInventory));
                } else {
                    assetInventory.isNewAsset = false;
                }
            }
        }

        return true;
    }

    /**
     * Inserts a new row with DMLTYPE 'A' and queues it as an add under the table key. Always
     * returns true.
     */
    private Boolean addAssetInventory(R5ASSETINVENTORYRESULTS assetInventory) {
        String dateTimeString = GenericUtility.getDt_Str(assetInventory.AIR_INVENTORYVERIFICATIONDATE);
        DBManager dbManager = new DBManager();

        dbManager.executeNonQuery("insert into R5ASSETINVENTORYRESULTS(AIR_SESSIONID, AIR_OBJ, AIR_OBJ_ORG, AIR_OBJ_DESC, AIR_OBJ_STATUS, AIR_OBJ_STATUSDESC, AIR_OBSERVED_LOCATION, AIR_OBSERVED_LOCATION_ORG, AIR_SYSTEM_LOCATION, AIR_SYSTEM_LOCATION_ORG, AIR_INVENTORYVERIFICATIONDATE, AIR_RESOLUTION, AIR_DISPOSITION, AIR_AFTERUPDATE, AIR_UPDATECOUNT, DMLTYPE) values (" + assetInventory.AIR_SESSIONID.intValue() + ", " + dbManager.sqlSafe(assetInventory.AIR_OBJ) + ", " + dbManager.sqlSafe(assetInventory.AIR_OBJ_ORG) + ", " + dbManager.sqlSafe(assetInventory.AIR_OBJ_DESC) + ", " + dbManager.sqlSafe(assetInventory.AIR_OBJ_STATUS) + ", " + dbManager.sqlSafe(assetInventory.AIR_OBJ_STATUSDESC) + ", " + dbManager.sqlSafe(assetInventory.AIR_OBSERVED_LOCATION) + ", " + dbManager.sqlSafe(assetInventory.AIR_OBSERVED_LOCATION_ORG) + ", " + dbManager.sqlSafe(assetInventory.AIR_SYSTEM_LOCATION) + ", " + dbManager.sqlSafe(assetInventory.AIR_SYSTEM_LOCATION_ORG) + ", " + dbManager.sqlSafe(dateTimeString) + ", " + dbManager.sqlSafe(assetInventory.AIR_RESOLUTION) + ", " + dbManager.sqlSafe(assetInventory.AIR_DISPOSITION) + ", " + dbManager.sqlSafe(assetInventory.AIR_AFTERUPDATE) + ", " + assetInventory.AIR_RECORDID + ",'A')");

        updateQueue("R5ASSETINVENTORYRESULTS", getTableKey(assetInventory), DMLType.DMLTypeAdd, getParamKey(assetInventory));
        return true;

    }

    /**
     * Lets the base class obtain the parameter key for a record passed as a plain Object.
     */
    @Override
    public String getParamAndValuesKey(Object record) {
        R5ASSETINVENTORYRESULTS assetInventory = (R5ASSETINVENTORYRESULTS) record;
        return getParamKey(assetInventory);
    }

    /**
     * Builds the key used for queue and error log rows. For example, session 12, object PUMP1 and
     * org ORG1 give AIR_SESSIONID=12^AIR_OBJ=PUMP1^AIR_OBJ_ORG=ORG1, with the session id in its
     * toString form.
     */
    private String getTableKey(R5ASSETINVENTORYRESULTS record) {
        return "AIR_SESSIONID=" + record.AIR_SESSIONID + "^AIR_OBJ=" + record.AIR_OBJ + "^AIR_OBJ_ORG=" + record.AIR_OBJ_ORG;
    }

    /**
     * Lets the base class obtain the table key for a record passed as a plain Object.
     */
    @Override
    public String getTableParamAndValuesKey(Object record) {
        R5ASSETINVENTORYRESULTS assetInventory = (R5ASSETINVENTORYRESULTS) record;
        return getTableKey(assetInventory);
    }


    /**
     * Produces exactly the same string as getTableKey, so a record's parameter key and table key
     * are equal.
     */
    private String getParamKey(R5ASSETINVENTORYRESULTS record) {
        return "AIR_SESSIONID=" + record.AIR_SESSIONID + "^AIR_OBJ=" + record.AIR_OBJ + "^AIR_OBJ_ORG=" + record.AIR_OBJ_ORG;
    }

    /**
     * Builds a quoted, comma-separated list of the session ids in R5ASSETINVENTORYDEL for an SQL
     * IN clause, or null when that table is empty. Trace for ids 5 and 7: the first pass opens a
     * quote and leaves '5',' and the last pass appends 7' to give '5','7'.
     */
    private String getAssetsDelRecords() {
        String sql = "SELECT AIP_SESSIONID from R5ASSETINVENTORYDEL";
        GridData gridData = new DBManager().getData(sql);
        String assetCode = null;

        if (gridData.fieldValues.size() != 0) {
            for (int i = 0; i < gridData.fieldValues.size(); i++) {
                String sessionIds = gridData.getFieldAsString("AIP_SESSIONID", i);
                if (i == 0) {
                    assetCode = "'";
                }
                if (i == gridData.fieldValues.size() - 1) {
                    assetCode = assetCode + sessionIds + "'";
                } else {
                    assetCode = assetCode + sessionIds + "'";
                    assetCode += ",'";
                }

            }

        }
        return assetCode;
    }

    /**
     * Deletes every session whose R5ASSETINVENTORYPARAMS row is not listed in R5ASSETINVENTORYDEL
     * and whose DMLTYPE is not 'A'. The status is overwritten on each row, so it reflects only the
     * last row read. It is true if that row was deleted, and false if that row was an 'A' row or
     * no rows matched.
     */
    public Boolean cleanUpAssets() {
        String delRecords = this.getAssetsDelRecords();
        // With no deleted-session ids the WHERE clause is dropped, so every parameter row is
        // examined.
        String sql = "SELECT AIP_SESSIONID, DMLTYPE FROM R5ASSETINVENTORYPARAMS" + (delRecords == null ? "" : " WHERE AIP_SESSIONID NOT IN (" + delRecords + ")");

        // One params object is reused across rows. Only its AIP_SESSIONID is set for each row, and
        // that is the only field deleteSessions reads.
        R5ASSETINVENTORYPARAMS invParams = new R5ASSETINVENTORYPARAMS();
        Boolean status = false;
        GridData gridData = new DBManager().getData(sql);
        if (gridData.fieldValues.size() != 0) {

            for (int i = 0; i < gridData.fieldValues.size(); i++) {

                invParams.AIP_SESSIONID = gridData.getFieldAsNumber("AIP_SESSIONID", i);
                String DMLType = gridData.getFieldAsString("DMLTYPE", i);
                if (!DMLType.equals("A")) {
                    if (deleteSessions(invParams)) {
                        status = true;
                    } else {
                        status = false;
                    }
                } else {
                    status = false;
                }
            }
        }

        return status;
    }


    /**
     * Removes each result row of the session along with its error log and queue entries, then
     * removes the session's parameter row. Returns true regardless.
     */
    private Boolean deleteSessions(R5ASSETINVENTORYPARAMS assetinventoryparams) {
        R5ASSETINVENTORYRESULTS assetinventoryresultsVar = null;
        DBManager dbManager = new DBManager();
        GridData queueTable = dbManager.getData("SELECT AIR_OBJ, AIR_OBJ_ORG, AIR_SESSIONID from R5ASSETINVENTORYRESULTS where AIR_SESSIONID=" + assetinventoryparams.AIP_SESSIONID.intValue());

        if (queueTable.fieldValues.size() != 0) {
            for (int i = 0; i < queueTable.fieldValues.size(); i++) {

                // A fresh model for each row lets getTableKey build that row's own key from its
                // session id, object and organisation.
                assetinventoryresultsVar = new R5ASSETINVENTORYRESULTS();

                assetinventoryresultsVar.AIR_SESSIONID = queueTable.getFieldAsNumber("AIR_SESSIONID", i);
                assetinventoryresultsVar.AIR_OBJ = queueTable.getFieldAsString("AIR_OBJ", i);
                assetinventoryresultsVar.AIR_OBJ_ORG = queueTable.getFieldAsString("AIR_OBJ_ORG", i);

                dbManager.executeNonQuery("Delete from R5ASSETINVENTORYRESULTS where AIR_SESSIONID= " + assetinventoryresultsVar.AIR_SESSIONID.intValue() + " and AIR_OBJ=" + dbManager.sqlSafe(assetinventoryresultsVar.AIR_OBJ));
                dbManager.executeNonQuery("Delete from R5ErrorLog WHERE ERL_TABLEKEY like " + dbManager.sqlSafe(getTableKey(assetinventoryresultsVar)));
                deleteQueue("R5ASSETINVENTORYRESULTS", getTableKey(assetinventoryresultsVar));
            }
        }

        // Runs even when the session has no result rows, so the parameter row is always removed.
        dbManager.executeNonQuery("Delete from R5ASSETINVENTORYPARAMS where AIP_SESSIONID= " + assetinventoryparams.AIP_SESSIONID.intValue());

        return true;

    }

    /**
     * Builds parameters under the AIR_OBJ and AIR_SESSIONID keys, the same two fields the GetModel
     * branch of runRequest reads.
     */
    @Override
    public QueryParameters getWebQueryParameters(Object object) {

        R5ASSETINVENTORYRESULTS webRecord = (R5ASSETINVENTORYRESULTS) object;
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("AIR_OBJ", webRecord.AIR_OBJ);

        queryParameters.addField("AIR_SESSIONID", webRecord.AIR_SESSIONID);
        return queryParameters;
    }


}
