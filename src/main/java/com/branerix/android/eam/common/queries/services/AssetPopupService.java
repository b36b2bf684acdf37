package com.branerix.android.eam.common.queries.services;

import android.annotation.SuppressLint;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ASSETCNA;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class AssetPopupService extends BaseService {

    @Override
    public String getParamAndValuesKey(Object obj) {
        R5ASSETCNA model = (R5ASSETCNA) obj;
        return getParamKey(model);
    }

    @Override
    public String getTableParamAndValuesKey(Object obj) {
        R5ASSETCNA model = (R5ASSETCNA) obj;
        return getTableKey(model);
    }


    @Override
    public QueryParameters getWebQueryParameters(Object obj) {
        return new QueryParameters();
    }

    @Override
    public ArrayList<Object> runRequest(QueryArgs args) {
        if (args.requestType == QueryRequestType.QueryRequestTypeGetModel) {
            HashMap<String, Object> fields = args.parameters.getFields();
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(this.getAssetInventoryResult((String) fields.get("AIR_OBJ"),
                    fields.get("AIR_OBJ_ORG").toString(), fields
                    .get("AIR_SESSIONID").toString()));
            return list;
        } else if (args.requestName
                .equals("GetAssetInventoryResultAssetDefault")) {
            Double doubleSessionId = (Double) args.parameters.getFields().get(
                    "AIR_SESSIONID");
            String userGroup = (String) args.parameters.getFields().get(
                    "usergrp");
            long sessionID = Math.round(doubleSessionId);
            ArrayList<Object> list = new ArrayList<Object>();
            list = this.getDefaultEquipment(sessionID, userGroup);
            return list;
        } else if (args.requestType == QueryRequestType.QueryRequestTypeAdd) {
            R5ASSETCNA assetInventoryResult = (R5ASSETCNA) args.model;
            if (validateRecordExists(assetInventoryResult) == null) {
                if (this.addAsset((R5ASSETCNA) args.model)) {
                    R5ASSETCNA assetInventoryResultAdd = (R5ASSETCNA) args.model;
                    ArrayList<Object> list = new ArrayList<Object>();
                    HashMap<String, Object> newItem = new HashMap<String, Object>();
                    newItem.put("AIR_SESSIONID",
                            assetInventoryResultAdd.AIR_SESSIONID);
                    newItem.put("AIR_OBJ", assetInventoryResultAdd.AIR_OBJ);
                    newItem.put("AIR_OBJ_DESC",
                            assetInventoryResultAdd.AIR_OBJ_DESC);
                    newItem.put("AIR_OBJ_ORG",
                            assetInventoryResultAdd.AIR_OBJ_ORG);
                    list.add(newItem);
                    return list;
                }
            }
        } else if (args.requestType == QueryRequestType.QueryRequestTypeDelete) {
            R5ASSETCNA assetInventoryResult = (R5ASSETCNA) args.model;
            ArrayList<Object> list = new ArrayList<Object>();
            HashMap<String, Object> newItem = new HashMap<String, Object>();
            if (isDmlTypeA(assetInventoryResult)) {
                if (this.deleteAssetInventory(assetInventoryResult)) {
                    newItem.put("AIR_SESSIONID",
                            assetInventoryResult.AIR_SESSIONID);
                    newItem.put("AIR_OBJ", assetInventoryResult.AIR_OBJ);
                    newItem.put("AIR_OBJ_ORG",
                            assetInventoryResult.AIR_OBJ_ORG);
                    list.add(newItem);
                    return list;
                }
            } else {
                error = new ServiceError();
                error.setFault(GenericUtility
                        .getString("Cannot delete this Asset Inventory. This Asset Inventory has already been synchronized."));
            }
        }
        return null;

    }

    /**
     * Gets the TableKey
     */
    private String getTableKey(R5ASSETCNA model) {
        String tableKey = "";
        tableKey += "AIR_SESSIONID=" + model.AIR_SESSIONID;
        tableKey += "^AIR_OBJ=" + model.AIR_OBJ;
        tableKey += "^AIR_OBJ_ORG=" + model.AIR_OBJ_ORG;
        return tableKey;
    }

    /**
     * Gets the ParamKey
     */
    private String getParamKey(R5ASSETCNA model) {
        String paramKey = "";
        paramKey += "AIR_SESSIONID=" + model.AIR_SESSIONID;
        paramKey += "^AIR_OBJ=" + model.AIR_OBJ;
        paramKey += "^AIR_OBJ_ORG=" + model.AIR_OBJ_ORG;
        return paramKey;
    }

    /**
     * Gets the Default Equipment
     */

    private ArrayList getDefaultEquipment(long AIR_SESSIONID, String usergroup) {
        DBManager manager = new DBManager();
        ArrayList<Object> newReturn = new ArrayList<Object>();
        HashMap<String, Object> fieldReplaceValues = new HashMap<String, Object>();
        String sql = "";
        String userId = GenericUtility.getSessionUser().getId();


        GridData typeData;
        sql = "SELECT u.uco_code as TYPE_TYPECODE FROM r5ucodes u WHERE u.uco_rentity = 'OBTP' AND u.UCO_RCODE = 'A' AND u.uco_system = '+' ";
        typeData = manager.getData(sql);
        if (typeData.fieldValues.size() > 0) {
            fieldReplaceValues.put("AIR_TYPE",
                    typeData.getFieldAsString("TYPE_TYPECODE", 0));
        }

        GridData statusData;
        String type = getPhysicalLocType(AIR_SESSIONID);
        String status = GenericUtility.isStringEqual(type, "C") ? "C" : "I";
        sql = "SELECT u.uco_code as Status FROM r5ucodes u WHERE u.uco_rentity = 'OBST' AND u.UCO_RCODE = '"
                + status + "' AND u.uco_system = '+' ";
        statusData = manager.getData(sql);
        if (statusData.fieldValues.size() > 0) {
            fieldReplaceValues.put("AIR_STATUS",
                    statusData.getFieldAsString("Status", 0));
        }

        GridData orgData;
        sql = "SELECT o.org_code organizationcode, o.ORG_DESC organizationdescription FROM  r5userorganization u, r5organization o where UOG_ORG = ORG_CODE and UOG_DEFAULT = '+' and UOG_GROUP = "
                + manager.sqlSafe(usergroup)
                + " AND EXISTS (SELECT 1 FROM r5functions f LEFT OUTER JOIN r5permissions p ON (p.prm_function = f.fun_code) INNER JOIN r5users ur ON (p.prm_group = ur.usr_group AND ur.usr_code = "
                + manager.sqlSafe(userId)
                + " ) WHERE COALESCE(f.fun_application, f.fun_code) = 'OSOBJA' AND CASE WHEN p.prm_function IS NULL THEN f.fun_insert ELSE p.prm_insert END = '+' AND '+' = '+' AND (p.prm_function IS NOT NULL OR f.fun_public = '!'))";
        orgData = manager.getData(sql);
        if (orgData.fieldValues.size() > 0) {
            fieldReplaceValues.put("AIR_ORGANIZATION",
                    orgData.getFieldAsString("organizationcode", 0));
        }

        GridData multiOrgData;
        sql = "select ETT_MOS AS mos from R5ENTITYTABLES WHERE ETT_RENTITY = 'OBJ' ";
        multiOrgData = manager.getData(sql);
        if (multiOrgData.fieldValues.size() > 0) {
            if ("+".equals(multiOrgData.getFieldAsString("mos", 0))) {
                fieldReplaceValues.put("MULTIORG", "true");
            } else {
                fieldReplaceValues.put("MULTIORG", "false");
            }
        }

        String autonum = GenericUtility.getInstallParameterValue("AUTOANUM");
        if ("YES".equals(autonum))
            fieldReplaceValues.put("AUTONUMBER", "true");
        else
            fieldReplaceValues.put("AUTONUMBER", "false");

        fieldReplaceValues.put("AIR_COMMISSIONDATE",
                GenericUtility.currentOrgDate());
        newReturn.add(fieldReplaceValues);
        return newReturn;
    }

    private String getPhysicalLocType(long AIR_SESSIONID) {
        DBManager manager = new DBManager();
        String sql = "select aip_obj_type as PhysicalLocationType from r5assetinventoryparams where aip_sessionid = "
                + AIR_SESSIONID;
        GridData data = manager.getData(sql);
        if (data.fieldValues.size() > 0)
            return data.getFieldAsString("PhysicalLocationType", 0);
        return null;
    }

    /**
     * validate record by primary key
     */
    private String validateRecordExists(R5ASSETCNA model) {
        DBManager manager = new DBManager();
        String pricelev = GenericUtility.getInstallParameterValue("PRICELEV");
        String pricetyp = GenericUtility.getInstallParameterValue("PRICETYP");
        String sqlQuery = String
                .format("select count(*) as Counter from r5objects where obj_code=%s and obj_org=%s",
                        manager.sqlSafe(model.AIR_OBJ),
                        manager.sqlSafe(model.AIR_OBJ_ORG));
        GridData data = manager.getData(sqlQuery);

        String counter = null;
        double doubCounter = 0.0;
        if (data.fieldValues.size() > 0) {
            counter = data.getFieldAsString("Counter", 0);
            doubCounter = Double.parseDouble(counter);
            if (doubCounter != 0) {
                error = new ServiceError();
                error.setFault(GenericUtility
                        .getString("A Record using this value already exists"));
                error.setFaultCode("0");
                return error.getFault();
            }
        }
        if ("P".equals(pricelev)
                && !("A".equals(pricetyp) || "L".equals(pricetyp) || "S"
                .equals(pricetyp))) {
            error = new ServiceError();
            error.setFault(GenericUtility
                    .getString("The setting for PRICELEV does not correspond with the setting for PRICETYP. If PRICELEV is P, then PRICETYP must be A, L, or S. If PRICELEV is S, then PRICETYP can be A, L, S, LIFO, or FIFO. These parameters must correspond when setting up stock."));
            error.setFaultCode("0");
            return error.getFault();
        } else if ("S".equals(pricelev)
                && !("A".equals(pricetyp) || "L".equals(pricetyp)
                || "S".equals(pricetyp) || "LIFO".equals(pricetyp) || "FIFO"
                .equals(pricetyp))) {
            error = new ServiceError();
            error.setFault(GenericUtility
                    .getString("The setting for PRICELEV does not correspond with the setting for PRICETYP. If PRICELEV is P, then PRICETYP must be A, L, or S. If PRICELEV is S, then PRICETYP can be A, L, S, LIFO, or FIFO. These parameters must correspond when setting up stock."));
            error.setFaultCode("0");
            return error.getFault();
        }
        return null;
    }

    /**
     * add the Asset details
     */
    @SuppressLint({"DefaultLocale", "SimpleDateFormat"})
    private Boolean addAsset(R5ASSETCNA assetInventoryResult) {
        DBManager manager = new DBManager();
        String autoGenerate = "";

        String sqlQuery = "";
        String dateObj = GenericUtility
                .date_SimpleFormat(assetInventoryResult.AIR_COMMISSIONDATE);

        if ("".equals(assetInventoryResult.AIR_OBJ)
                || GenericUtility.getString("<Auto-Generated>").equals(
                assetInventoryResult.AIR_OBJ)) {
            autoGenerate = generateTempAssetCode();
            assetInventoryResult.AIR_OBJ = autoGenerate;
        }

        if (GenericUtility.isStringBlank(assetInventoryResult.AIR_OBJ_RSTATUS)) {
            assetInventoryResult.AIR_OBJ_RSTATUS = GenericUtility.getRCode(
                    "OBST", assetInventoryResult.AIR_OBJ_STATUS);
        }

        sqlQuery = String
                .format("Insert into r5objects (obj_code,obj_desc,obj_obtype,obj_obrtype,obj_mrc,obj_part,obj_store,obj_status,obj_rstatus,obj_commiss,obj_org,obj_part_org,obj_bin,obj_lot,obj_notused,DMLTYPE) values (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)",
                        manager.sqlSafe(assetInventoryResult.AIR_OBJ),
                        manager.sqlSafe(assetInventoryResult.AIR_OBJ_DESC),
                        manager.sqlSafe(assetInventoryResult.AIR_TYPE),
                        manager.sqlSafe(assetInventoryResult.AIR_RTYPE),
                        manager.sqlSafe(assetInventoryResult.AIR_MRC),
                        manager.sqlSafe(assetInventoryResult.AIR_PART),
                        manager.sqlSafe(assetInventoryResult.AIR_STORE),
                        manager.sqlSafe(assetInventoryResult.AIR_OBJ_STATUS),
                        manager.sqlSafe(assetInventoryResult.AIR_OBJ_RSTATUS),
                        manager.sqlSafe(dateObj),
                        manager.sqlSafe(assetInventoryResult.AIR_OBJ_ORG),
                        manager.sqlSafe(assetInventoryResult.AIR_PART_ORG),
                        manager.sqlSafe(assetInventoryResult.AIR_BIN),
                        manager.sqlSafe(assetInventoryResult.AIR_LOT),
                        manager.sqlSafe("-"), "'A'");
        manager.executeNonQuery(sqlQuery);

        addAssetinvetoryResult(assetInventoryResult);

        if (!rollBackRecord) {
            String tableKey = getTableKey(assetInventoryResult);
            String paramKey = getParamKey(assetInventoryResult);
            updateQueue("R5ASSETCNA", tableKey, DMLType.DMLTypeAdd, paramKey);
        }
        return true;
    }

    /**
     * add the asset inventory result
     */
    private Boolean addAssetinvetoryResult(R5ASSETCNA assetInventoryResult) {
        String sqlQuery = "";
        DBManager manager = new DBManager();
        String autoGenerate = "";
        if (GenericUtility.getString("<Auto-Generated>").equals(
                assetInventoryResult.AIR_OBJ)) {
            autoGenerate = generateTempAssetCode();
            assetInventoryResult.AIR_OBJ = autoGenerate;
        }

        if (GenericUtility.isStringBlank(assetInventoryResult.AIR_OBJ_RSTATUS)) {
            assetInventoryResult.AIR_OBJ_RSTATUS = GenericUtility.getRCode(
                    "OBST", assetInventoryResult.AIR_OBJ_RSTATUS);
        }
        sqlQuery = String
                .format("Insert into r5assetinventoryresults (air_sessionid,air_obj,air_obj_org,air_obj_desc,air_obj_status,air_obj_statusdesc,air_obj_bin,dmltype)values (%s,%s,%s,%s,%s,%s,%s,%s)",
                        manager.sqlSafe(assetInventoryResult.AIR_SESSIONID),
                        manager.sqlSafe(assetInventoryResult.AIR_OBJ),
                        manager.sqlSafe(assetInventoryResult.AIR_OBJ_ORG),
                        manager.sqlSafe(assetInventoryResult.AIR_OBJ_DESC),
                        manager.sqlSafe(assetInventoryResult.AIR_OBJ_STATUS),
                        manager.sqlSafe(assetInventoryResult.AIR_OBJ_STATUSDESC),
                        manager.sqlSafe(assetInventoryResult.AIR_BIN),
                        "'N'");
        manager.executeNonQuery(sqlQuery);
        return true;

    }

    /**
     * generate Temp Number
     */
    private String generateTempAssetCode() {
        DBManager manager = new DBManager();
        String strSQL = "SELECT MAX(obj_code) AS assetcode FROM r5objects WHERE obj_code LIKE '**%'";
        GridData data = manager.getData(strSQL);
        if (data.fieldValues.size() > 0) {
            String assetcode = data.getFieldAsString("assetcode", 0);
            if (GenericUtility.isStringBlank(assetcode))
                return "**0001";
            int badgeCount = Integer
                    .parseInt(assetcode.replace("**", "")) + 1;
            int frontZeroeCount = 0;
            if (badgeCount < 1000) {
                if (badgeCount < 100) {
                    if (badgeCount < 10) {
                        frontZeroeCount = 3;
                    } else {
                        frontZeroeCount = 2;
                    }
                } else {
                    frontZeroeCount = 1;
                }

            } else {
                frontZeroeCount = 0;
            }

            StringBuilder sbASSETCode = new StringBuilder();
            sbASSETCode.append("**");

            for (int i = 0; i < frontZeroeCount; i++) {
                sbASSETCode.append("0");
            }
            sbASSETCode.append(String.valueOf(badgeCount));
            return sbASSETCode.toString();
        }
        return null;
    }

    /**
     * Gets the assetInventoryResult
     */
    private R5ASSETCNA getAssetInventoryResult(String objCode, String objOrg,
                                               String assetSessionID) {
        R5ASSETCNA assetInventoryResult = new R5ASSETCNA();
        DBManager manager = new DBManager();
        String sqlQuery = "SELECT  OBJ_CODE,OBJ_DESC,OBJ_OBTYPE,OBJ_MRC,OBJ_PART,OBJ_STORE,OBJ_STATUS,OBJ_COMMISS,OBJ_ORG,OBJ_PART_ORG,OBJ_BIN,OBJ_LOT,DMLTYPE FROM R5OBJECTS  where OBJ_CODE="
                + manager.sqlSafe(objCode) + " AND OBJ_ORG = " + manager.sqlSafe(objOrg);

        GridData data = manager.getData(sqlQuery);

        if (data.fieldValues.size() != 0) {
            double doubleSessionId = Double.parseDouble(assetSessionID);
            int sessionId = (int) doubleSessionId;
            assetInventoryResult.AIR_SESSIONID = sessionId;
            assetInventoryResult.AIR_OBJ = data.getFieldAsString("OBJ_CODE", 0);
            assetInventoryResult.AIR_OBJ_DESC = data.getFieldAsString(
                    "OBJ_DESC", 0);
            assetInventoryResult.AIR_MRC = data.getFieldAsString("OBJ_MRC", 0);
            assetInventoryResult.AIR_PART = data
                    .getFieldAsString("OBJ_PART", 0);
            assetInventoryResult.AIR_STORE = data.getFieldAsString("OBJ_STORE",
                    0);
            assetInventoryResult.AIR_COMMISSIONDATE = data.getFieldAsDate(
                    "OBJ_COMMISS", 0);
            assetInventoryResult.AIR_OBJ_ORG = data.getFieldAsString("OBJ_ORG",
                    0);
            assetInventoryResult.AIR_PART_ORG = data.getFieldAsString(
                    "OBJ_PART_ORG", 0);
            assetInventoryResult.AIR_BIN = data.getFieldAsString("OBJ_BIN", 0);
            assetInventoryResult.AIR_LOT = data.getFieldAsString("OBJ_LOT", 0);

            assetInventoryResult.DMLType = data.getFieldAsString("DMLTYPE", 0);

            if (!(GenericUtility.isStringBlank(data.getFieldAsString(
                    "OBJ_STATUS", 0)))) {
                assetInventoryResult.AIR_OBJ_STATUS = data.getFieldAsString(
                        "OBJ_STATUS", 0);
                assetInventoryResult.AIR_OBJ_RSTATUS = GenericUtility.getRCode(
                        "OBST", assetInventoryResult.AIR_OBJ_STATUS);
                assetInventoryResult.AIR_OBJ_STATUSDESC = GenericUtility
                        .getUCodeDesc("OBST", assetInventoryResult.AIR_OBJ_STATUS);
            }
            if (!(GenericUtility.isStringBlank(data.getFieldAsString(
                    "OBJ_OBTYPE", 0)))) {
                assetInventoryResult.AIR_TYPE = data.getFieldAsString(
                        "OBJ_OBTYPE", 0);
                assetInventoryResult.AIR_RTYPE = GenericUtility.getRCode(
                        "OBTP", assetInventoryResult.AIR_TYPE);
                assetInventoryResult.AIR_TYPE_DESC = GenericUtility
                        .getUCodeDesc("OBTP", assetInventoryResult.AIR_TYPE);

            }
        }
        return assetInventoryResult;
    }

    /**
     * Checks whether the asset's DML type is A
     */
    private Boolean isDmlTypeA(R5ASSETCNA assetInventoryResult) {
        DBManager manager = new DBManager();
        String sqlQuery = "select DMLTYPE from r5objects where obj_code="
                + manager.sqlSafe(assetInventoryResult.AIR_OBJ) + " and obj_org="
                + manager.sqlSafe(assetInventoryResult.AIR_OBJ_ORG);
        GridData data = manager.getData(sqlQuery);
        String dmlTYPE = null;
        if (data.fieldValues.size() != 0) {
            dmlTYPE = data.getFieldAsString("DMLTYPE", 0);
        }
        if (!GenericUtility.isStringBlank(dmlTYPE) && dmlTYPE.equals("A")) {
            return true;
        }
        return false;
    }

    /**
     * delete the assetInventory details
     */
    private Boolean deleteAssetInventory(R5ASSETCNA assetInventoryResult) {
        DBManager manager = new DBManager();
        String sql = "";
        GridData data;
        sql = "Delete from R5ASSETINVENTORYRESULTS where AIR_SESSIONID= "
                + assetInventoryResult.AIR_SESSIONID.intValue() + " and AIR_OBJ="
                + manager.sqlSafe(assetInventoryResult.AIR_OBJ);
        manager.executeNonQuery(sql);

        sql = "select QUE_TABLENAME FROM R5QUEUE where que_tablekey ="
                + manager.sqlSafe(getTableKey(assetInventoryResult));
        data = manager.getData(sql);

        if (data.fieldValues.size() != 0) {

            for (int i = 0; i < data.fieldValues.size(); i++) {
                if ("R5ASSETCNA".equals(data.getFieldAsString("QUE_TABLENAME",
                        i))) {
                    sql = String
                            .format("Delete from R5objects where obj_code = %s and obj_org = %s and dmltype = '%s'",
                                    manager.sqlSafe(assetInventoryResult.AIR_OBJ),
                                    manager.sqlSafe(assetInventoryResult.AIR_OBJ_ORG),
                                    "A");

                    manager.executeNonQuery(sql);

                    sql = String.format(
                            "DELETE FROM R5QUEUE WHERE QUE_TABLEKEY = %s",
                            manager.sqlSafe(getTableKey(assetInventoryResult)));
                    manager.executeNonQuery(sql);

                }
            }
        } else {
            sql = "Delete from R5ErrorLog WHERE ERL_TABLEKEY like "
                    + manager.sqlSafe(getTableKey(assetInventoryResult));
            manager.executeNonQuery(sql);
            deleteQueue("R5ASSETINVENTORYRESULTS",
                    getTableKey(assetInventoryResult));
        }
        return true;
    }
}
