/*
 * Serves work-order additional-cost requests against the local R5MISCCOSTS table: it reads one
 * cost into an R5ADDCOSTS model, returns the default values and security flags for a new cost, and
 * inserts, updates and deletes cost rows. runRequest is the single entry point and dispatches on
 * the request name, then on the request type, to the private helpers. The add, update and delete
 * paths record the change with updateQueue or deleteQueue, keyed by "^"-joined name=value strings
 * from the key builders. Failures set the inherited error field and return null. On
 * multi-equipment parent work orders, one cost can become a parent row plus one child row per
 * child work order, linked by a shared alias.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ADDCOSTS;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AdditionalCostService extends BaseService{

    /**
     * Read once from the session when the service is built. getAddCost copies it into ADC_ORG, and
     * a non-blank value is the condition for filling in the currency descriptions.
     */
    private String loginOrg = "";
    public AdditionalCostService(){
        loginOrg = GenericUtility.getSessionData().getLogInUser().getLoginOrg();
    }
    /**
     * The cast means any model other than R5ADDCOSTS fails with a ClassCastException. The same
     * applies to the table-key variant below.
     */
    @Override
    public String getParamAndValuesKey(Object model) {
        return getParamKey((R5ADDCOSTS) model);
    }

    @Override
    public String getTableParamAndValuesKey(Object model) {
        return getTableKey((R5ADDCOSTS) model);
    }

    /**
     * The request-name test comes first, so "GetWorkOrderAdditionalCostsDefault" is served
     * whatever the request type is. Every other request is routed by type. Unknown types and
     * failed operations return null, and a failed operation leaves its message in error.
     */
    @Override
    public ArrayList<Object> runRequest(QueryArgs args) {
        ArrayList workAddCost;
        if (args.requestName.equals("GetWorkOrderAdditionalCostsDefault")) {
            // A null JOBNUM field value becomes the text "null" through String.valueOf.
            String jobNum = String.valueOf(args.parameters.getFields().get("JOBNUM"));
            return getDefaultAddCostsResult(jobNum);
        } else if (args.requestType == QueryRequestType.QueryRequestTypeGetModel) {
            QueryParameters qp = args.parameters;
            String miscode = String.valueOf(qp.getFields().get("MISCODE"));
            String jobnum = String.valueOf(qp.getFields().get("JOBNUM"));
            workAddCost = new ArrayList();
            // The list always holds exactly one model. When no row matches MISCODE, that model
            // keeps its default field values.
            workAddCost.add(getAddCost(miscode,jobnum));
            return workAddCost;
        } else if (args.requestType == QueryRequestType.QueryRequestTypeAdd) {
            R5ADDCOSTS addcosts = (R5ADDCOSTS) args.model;
            // addNewCosts returns false only when validateDate rejects the date, and validateDate
            // has already set error in that case.
            if (addNewCosts(addcosts)) {
                ArrayList objectList = new ArrayList();
                HashMap map = new HashMap();
                map.put("ACTIVITYCODE", addcosts.ADC_ACT);
                map.put("JOBNUM", addcosts.ADC_EVENT);
                map.put("ORGANIZATIONCODE", addcosts.ADC_ORG);
                objectList.add(map);
                return objectList;
            } else
                return null;
        } else if (args.requestType == QueryRequestType.QueryRequestTypeSync) {
            R5ADDCOSTS addcosts = (R5ADDCOSTS) args.model;
            // A sync is an update, and it is allowed only while the stored row's DMLTYPE is "A" or
            // "M". Any other value, or no row at all, produces the fault with code "0".
            if (isDmlType(addcosts)) {
                if (updateCosts(addcosts)) {
                    ArrayList objectList = new ArrayList();
                    HashMap map = new HashMap();
                    map.put("ADC_CODE", addcosts.ADC_CODE);
                    objectList.add(map);
                    return objectList;
                } else
                    return null;
            } else {
                error = new ServiceError();
                error.setFault(GenericUtility.getString("Cannot update this record. This record has already been synchronized."));
                error.setFaultCode("0");
                return null;
            }
        } else if (args.requestType == QueryRequestType.QueryRequestTypeDelete) {
            R5ADDCOSTS addcosts = (R5ADDCOSTS) args.model;
            // Delete follows the same DMLTYPE gate as sync. On success it returns the one-entry
            // list that deleteAddCosts builds.
            if (isDmlType(addcosts))
                return deleteAddCosts(addcosts);
            else {
                error = new ServiceError();
                error.setFault(GenericUtility.getString("Cannot delete. This record has already been synchronized."));
                error.setFaultCode("0");
                return null;
            }
        } else
            return null;
    }

    /**
     * No web query parameters are built for additional costs.
     */
    @Override
    public QueryParameters getWebQueryParameters(Object model) {
        return null;
    }

    /**
     * Fills a model from the R5MISCCOSTS row with the given code. It then adds the cost-type
     * display text and, for multi-equipment work orders, works out the equipment label, the
     * related work order and the split markers. jobNum is the work order the caller is viewing,
     * and it may differ from the row's own event.
     */
    private R5ADDCOSTS getAddCost(String miscode,String jobNum){
        R5ADDCOSTS addcosts = new R5ADDCOSTS();
        DBManager dbManager = new DBManager();
        // The lookup uses MIS_CODE alone. The aliases rename the columns so that they match the
        // getField calls below.
        String joinAddCost = "SELECT MIS_CODE as CODE,MIS_EVENT as EVT, MIS_ACT as ACT, MIS_PRICE as COST,MIS_DESC as COSTDESC,MIS_DATE as ADCDATE,MIS_RTYPE as COSTTYPE,MIS_TYPE AS TYPECODE, MIS_QTY as QUANTITY, MIS_ALIAS, MIS_SPLIT, MIS_ORIGQTY, DMLTYPE,MIS_VALUE as TOTALCOST from R5MISCCOSTS where MIS_CODE=" + dbManager.sqlSafe(miscode);
        GridData gridData = dbManager.getData(joinAddCost);
        if (gridData.fieldValues.size() > 0) {
            addcosts.ADC_CODE = gridData.getFieldAsString("CODE", 0);
            addcosts.ADC_EVENT = gridData.getFieldAsString("EVT", 0);
            addcosts.ADC_ACT = gridData.getFieldAsString("ACT", 0);
            addcosts.ADC_DESC = gridData.getFieldAsString("COSTDESC", 0);
            addcosts.ADC_COSTDATE = gridData.getFieldAsDate("ADCDATE", 0);
            addcosts.ADC_TYPECODE = gridData.getFieldAsString("TYPECODE", 0);
            addcosts.ADC_OBJ = "";
            addcosts.ADC_OBJ_ORG = "";
            addcosts.ADC_COST = gridData.getFieldAsBigDecimal("COST", 0).toString();
            addcosts.ADC_COST_VALUE = gridData.getFieldAsBigDecimal("COST",0);
            addcosts.ADC_ORG = loginOrg;
            addcosts.ADC_ACT_DISPLAY = "";
            addcosts.ADC_ALIAS = gridData.getFieldAsString("MIS_ALIAS", 0);
            addcosts.ADC_SPLIT = gridData.getFieldAsString("MIS_SPLIT", 0);
            // Parent rows written with split "A" or "O" by addMECWORecords keep the entered
            // quantity in MIS_ORIGQTY and leave MIS_QTY null, so the quantity is read from
            // MIS_ORIGQTY for them.
            if (addcosts.ADC_SPLIT.equals("A") || addcosts.ADC_SPLIT.equals("O"))
                addcosts.ADC_QTY = gridData.getFieldAsBigDecimal("MIS_ORIGQTY", 0);
            else
                addcosts.ADC_QTY = gridData.getFieldAsBigDecimal("QUANTITY", 0);
            addcosts.DMLType = gridData.getFieldAsString("DMLType", 0);
            addcosts.ADC_TOTALCOST = gridData.getFieldAsBigDecimal("TOTALCOST", 0);
            if(!GenericUtility.isStringBlank(loginOrg)){
                addcosts.ADC_TOTALCOST_DESC = GenericUtility.getCurrencyCode();
                addcosts.ADC_COST_DESC = GenericUtility.getCurrencyCode();
            }
        }
        // This query runs even when no cost row was found, in which case ADC_TYPECODE is still
        // unset.
        String joinCostType = "SELECT uco_desc as COSTTYPE_DISPLAY from r5ucodes where uco_rentity='WOCS' and uco_code=" + dbManager.sqlSafe(addcosts.ADC_TYPECODE);
        gridData = dbManager.getData(joinCostType);
        // The display text is copied only while no earlier failure has set error.
        if (error == null) {
            addcosts.ADC_COST_TYPE = gridData.getFieldAsString("COSTTYPE_DISPLAY", 0);
        }
        // The string result "true" marks a multi-equipment parent. Either the viewed work order or
        // its parent qualifies.
        if (GenericUtility.isMecParentWorkOrder(GenericUtility.getParentWo(jobNum)).equals("true") || GenericUtility.isMecParentWorkOrder(jobNum).equals("true")) {
            // Looks for an unsplit ("N") row on the cost's own event that shares this alias. Split
            // child rows are written that way, so a match yields the equipment of that child work
            // order.
            gridData = dbManager.getData("Select evt_object from R5EVENTS, R5MISCCOSTS where EVT_CODE= " + dbManager.sqlSafe(addcosts.ADC_EVENT) + " and mis_event=evt_code and mis_split='N' and mis_alias=" + dbManager.sqlSafe(addcosts.ADC_ALIAS));
            if (gridData.fieldValues.size() > 0) {
                String evtObject = gridData.getFieldAsString("EVT_OBJECT", 0);
                // The header label is used only when the row sits on the viewed work order itself
                // and that work order has no parent. In every other case the event's own equipment
                // is shown.
                if (addcosts.ADC_EVENT.equals(jobNum)) {
                    if (GenericUtility.getParentWo(jobNum) == null)
                        addcosts.ADC_EQUIP = GenericUtility.getString("WO Header Equipment");
                    else
                        addcosts.ADC_EQUIP = evtObject;
                } else {
                    addcosts.ADC_EQUIP = evtObject;
                }
                addcosts.ADC_RELATED_WO = addcosts.ADC_EVENT;
            } else if (!addcosts.ADC_SPLIT.equals("A") && !addcosts.ADC_SPLIT.equals("O")) {
                gridData = dbManager.getData("Select distinct evt_object from R5EVENTS, R5MISCCOSTS where EVT_CODE= " + dbManager.sqlSafe(addcosts.ADC_EVENT) + " and mis_event=evt_code and mis_split='N' and mis_alias is null ");
                if (gridData.fieldValues.size() > 0) {
                    String evtObject = gridData.getFieldAsString("EVT_OBJECT", 0);
                    if (addcosts.ADC_EVENT.equals(jobNum)) {
                        if (GenericUtility.getParentWo(jobNum) == null)
                            addcosts.ADC_EQUIP = GenericUtility.getString("WO Header Equipment");
                        else
                            addcosts.ADC_EQUIP = evtObject;
                    } else {
                        addcosts.ADC_EQUIP = evtObject;
                    }
                    addcosts.ADC_RELATED_WO = addcosts.ADC_EVENT;
                }
            } else
                addcosts.ADC_EQUIP = GenericUtility.getString("All Equipment");
            // More than one row with this alias means the cost was split. For example, a parent
            // plus three children gives a count of 4. The model is then flagged as a split child,
            // and its code is replaced by the code of the split parent row on the same activity.
            gridData = dbManager.getData("Select count(*) total from R5MISCCOSTS where mis_alias=" + dbManager.sqlSafe(addcosts.ADC_ALIAS));
            if(gridData.fieldValues.size() > 0 && gridData.getFieldAsNumber("total", 0).intValue() > 1) {
                addcosts.additionalFields.put("isSplitChild", true);

                gridData = dbManager.getData("select MIS_CODE from r5misccosts where MIS_ALIAS =" + dbManager.sqlSafe(addcosts.ADC_ALIAS) + " and MIS_SPLIT <> 'N' and MIS_ACT =" + dbManager.sqlSafe(addcosts.ADC_ACT));
                if(gridData.fieldValues.size() != 0) addcosts.ADC_CODE = gridData.getFieldAsString("mis_code",0);
            }
            // The event is moved up to the parent work order, so later keys and deletes address
            // the parent.
            String parentWO = GenericUtility.getParentWo(addcosts.ADC_EVENT);
            if (parentWO != null)
                addcosts.ADC_EVENT = parentWO;
            // Split "O" maps to "true" and split "A" maps to "false". Any other split value leaves
            // the flag null.
            if (GenericUtility.isStringEqual(addcosts.ADC_SPLIT, "O"))
                addcosts.ADC_ALL_EQUIP = "true";
            else if (GenericUtility.isStringEqual(addcosts.ADC_SPLIT, "A"))
                addcosts.ADC_ALL_EQUIP = "false";
            else
                addcosts.ADC_ALL_EQUIP = null;
        }
        return addcosts;
    }

    /**
     * Builds a single map of defaults for a new cost on jobNum. These are currency, quantity 1,
     * the current organization date, an empty cost type, and the security and multi-equipment
     * flags from BaseSecurityService and GenericUtility.
     */
    private ArrayList getDefaultAddCostsResult(String jobNum) {
        ArrayList objectList = new ArrayList();
        HashMap map = new HashMap();
        map.put("CURRENCYCODE", GenericUtility.getCurrencyCode());
        map.put("QUANTITY", 1);
        map.put("CREATEDDATE", GenericUtility.currentOrgDate());
        map.put("COSTTYPEID_COSTTYPECODE", "");
        BaseSecurityService baseSec = new BaseSecurityService(jobNum);
        String deptsecurity = baseSec.getDeptSecurity();
        // Only "+" and "-" are translated. For any other value the department-security key is left
        // out of the map.
        if (deptsecurity.compareTo("+") == 0)
            map.put("WORKORDER_WORKORDEREXT_HAS_DEPARTMENT_SECURITY", "true");
        else if (deptsecurity.compareTo("-") == 0)
            map.put("WORKORDER_WORKORDEREXT_HAS_DEPARTMENT_SECURITY", "false");

        // A null map leaves out all three JTAUTH keys. Inside the map, each of insert, update and
        // delete is copied only when it reads exactly "true" or "false".
        HashMap hashMap = baseSec.getJAUTHSecurity();
        if(hashMap != null) {
            if (hashMap.get("JTA_INSERT").equals("true"))
                map.put("WORKORDEREXT_JTAUTH_CAN_INSERT", "true");
            else if (hashMap.get("JTA_INSERT").equals("false"))
                map.put("WORKORDEREXT_JTAUTH_CAN_INSERT", "false");
            if (hashMap.get("JTA_UPDATE").equals("true"))
                map.put("WORKORDEREXT_JTAUTH_CAN_UPDATE", "true");
            else if (hashMap.get("JTA_UPDATE").equals("false"))
                map.put("WORKORDEREXT_JTAUTH_CAN_UPDATE", "false");
            if (hashMap.get("JTA_DELETE").equals("true"))
                map.put("WORKORDEREXT_JTAUTH_CAN_DELETE", "true");
            else if (hashMap.get("JTA_DELETE").equals("false"))
                map.put("WORKORDEREXT_JTAUTH_CAN_DELETE", "false");
        }

        if (baseSec.getWorkRequestSecurity())
            map.put("WORKORDEREXT_IS_WORKREQUEST", "true");
        else
            map.put("WORKORDEREXT_IS_WORKREQUEST", "false");

        if (baseSec.getIsCompletedSecurity())
            map.put("WORKORDEREXT_IS_COMPLETED", "true");
        else
            map.put("WORKORDEREXT_IS_COMPLETED", "false");

        // These three flags are passed on as the strings returned by GenericUtility, without
        // conversion.
        map.put("WORKORDEREXT_IS_MULTI_EQUIP_PARENT",GenericUtility.isMecParentWorkOrder(jobNum));
        map.put("WORKORDEREXT_HAS_MULTI_CHILD_CLOSED",GenericUtility.hasMultiChildClosed(jobNum));
        map.put("WORKORDEREXT_ALL_MULTI_CHILD_CLOSED",GenericUtility.hasAllMultiChildClosed(jobNum));
        objectList.add(map);
        return objectList;
    }

    /**
     * Assigns an alias and a code, validates the cost date, then writes the row. Multi-equipment
     * work orders go through addMECWORecords. It returns false only when validateDate fails on
     * either path.
     */
    private Boolean addNewCosts(R5ADDCOSTS addcosts){
        Date date = new Date();
        // The alias is the session user id followed by a 14-digit yyyyMMddHHmmss stamp. Split
        // parent and child rows share it, and updateCosts and deleteAddCosts later act on every
        // row carrying it.
        addcosts.ADC_ALIAS = GenericUtility.getSessionUser().getId()+new SimpleDateFormat("yyyyMMddHHmmss").format(date.getTime());
        String costDate = GenericUtility.date_SimpleFormat(addcosts.ADC_COSTDATE);
        DBManager dbManager = new DBManager();
        // The next code is the highest 'Part' code on this event and activity plus one. When there
        // is none, a temporary "MIS" id is used. A non-numeric highest code also gets a temporary
        // "MIS" id.
        String maxCode = "SELECT MAX(MIS_CODE) as CODE from R5MISCCOSTS where MIS_RTYPE='Part'and MIS_EVENT = "+dbManager.sqlSafe(addcosts.ADC_EVENT)+"and MIS_ACT="+dbManager.sqlSafe(addcosts.ADC_ACT);
        GridData gridData = dbManager.getData(maxCode);
        maxCode = gridData.getFieldAsString("CODE",0);
        if(GenericUtility.isStringBlank(maxCode)){
            addcosts.ADC_CODE = GenericUtility.generateTempIDForEntity("MIS");
        }else{
            try {
                // For example, a highest code of "41" gives "42", and "0007" gives "8" because
                // parseInt drops leading zeros. A value beyond the int range also throws
                // NumberFormatException and falls back to a temporary id.
                addcosts.ADC_CODE = Integer.toString(Integer.parseInt(maxCode)+1);
            } catch (NumberFormatException nfe) {
                addcosts.ADC_CODE = GenericUtility.generateTempIDForEntity("MIS");
            }
        }

        if(addcosts.isMECWo){
            if(validateDate(addcosts)){
                // The rows are written with DMLTYPE "A", which is one of the values isDmlType
                // accepts for later edits and deletes.
                addMECWORecords(addcosts, costDate, "A");
                return true;
            }
        }else{
            if(validateDate(addcosts)){
                // The type code goes into both MIS_RTYPE and MIS_TYPE. MIS_ORIGQTY is left null
                // because this row is never a split parent.
                String addNewCosts = "insert into R5MISCCOSTS(MIS_CODE,MIS_ACT,MIS_DATE,MIS_PRICE,MIS_DESC,MIS_RTYPE,MIS_TYPE,MIS_EVENT,MIS_QTY,MIS_VALUE,MIS_SPLIT,MIS_ALIAS,MIS_ORIGQTY,DMLTYPE) values ("
                        + dbManager.sqlSafe(addcosts.ADC_CODE) + " , " + dbManager.sqlSafe(addcosts.ADC_ACT) + " , "
                        + dbManager.sqlSafe(costDate) + " , " + dbManager.sqlSafe(addcosts.ADC_COST) + " , "
                        + dbManager.sqlSafe(addcosts.ADC_DESC) + " , " + dbManager.sqlSafe(addcosts.ADC_TYPECODE) + " , "
                        + dbManager.sqlSafe(addcosts.ADC_TYPECODE) + " , " + dbManager.sqlSafe(addcosts.ADC_EVENT) + " , "
                        + dbManager.sqlSafe(addcosts.ADC_QTY) + " , " + dbManager.sqlSafe(addcosts.ADC_TOTALCOST) + " , "
                        + dbManager.sqlSafe(addcosts.ADC_SPLIT) + " , " + dbManager.sqlSafe(addcosts.ADC_ALIAS) + " , "
                        + null + " , " + dbManager.sqlSafe("A") + " ) ";
                dbManager.executeNonQuery(addNewCosts);
                // The queue entry pairs the plain table key with the full parameter key for this
                // cost.
                updateQueue("R5ADDCOSTS", getTableKey(addcosts), DMLType.DMLTypeAdd, getParamKey(addcosts));
                return true;
            }
            else
                return false;
        }
        return false;
    }

    /**
     * Writes a cost on a multi-equipment work order. With "All Equipment" it inserts a parent row
     * on ADC_EVENT and may spread the quantity over the child work orders. Otherwise it inserts
     * one row on ADC_RELATED_WO. dmlType is stored in DMLTYPE on every row written.
     */
    private void addMECWORecords(R5ADDCOSTS addcosts, String costDate, String dmlType){
        DBManager dbManager = new DBManager();
        // The caller has already run validateDate, so this branch inserts directly. The parent row
        // keeps the entered quantity in MIS_ORIGQTY and writes null to MIS_QTY.
        if (addcosts.ADC_EQUIP.equals(GenericUtility.getString("All Equipment"))) {
            String addNewCosts = "insert into R5MISCCOSTS(MIS_CODE,MIS_ACT,MIS_DATE,MIS_PRICE,MIS_DESC,MIS_RTYPE,MIS_TYPE,MIS_EVENT,MIS_QTY, MIS_SPLIT,MIS_ALIAS,MIS_ORIGQTY,MIS_VALUE,DMLTYPE) values ("
                    + dbManager.sqlSafe(addcosts.ADC_CODE) + " , " + dbManager.sqlSafe(addcosts.ADC_ACT) + " , "
                    + dbManager.sqlSafe(costDate) + " , " + dbManager.sqlSafe(addcosts.ADC_COST) + " , "
                    + dbManager.sqlSafe(addcosts.ADC_DESC) + " , " + dbManager.sqlSafe(addcosts.ADC_TYPECODE) + " , "
                    + dbManager.sqlSafe(addcosts.ADC_TYPECODE) + " , " + dbManager.sqlSafe(addcosts.ADC_EVENT) + " , "
                    + null + " , " + dbManager.sqlSafe(addcosts.ADC_SPLIT) + " , "
                    + dbManager.sqlSafe(addcosts.ADC_ALIAS) + " , " + dbManager.sqlSafe(addcosts.ADC_QTY) + " , "
                    + dbManager.sqlSafe(addcosts.ADC_TOTALCOST) + " , " + dbManager.sqlSafe(dmlType) + " ) ";
            dbManager.executeNonQuery(addNewCosts);

            // With split "A" the quantity is spread over all MEC children of the event. With "O"
            // (below) children whose evt_rstatus is "C" are left out.
            if (addcosts.ADC_SPLIT.equals("A")) {
                String childEventQry = "select distinct evt_code from r5events where EVT_ROUTEPARENT=" + dbManager.sqlSafe(addcosts.ADC_EVENT) + " and EVT_JOBTYPE='MEC'";
                GridData gridData = dbManager.getData(childEventQry);
                if (gridData.fieldValues.size() > 0) {
                    // Each share is truncated to 6 decimals, and the last child takes the
                    // remainder so that the shares add up to the quantity. For example, 10 over 3
                    // children gives 3.333333, 3.333333 and about 3.333334.
                    double singleval = Math.floor((addcosts.ADC_QTY.floatValue() / gridData.fieldValues.size()) * Math.pow(10, 6)) / Math.pow(10, 6);
                    for (int i = 0; i < gridData.fieldValues.size(); i++) {
                        if (i == gridData.fieldValues.size() - 1)
                            singleval = addcosts.ADC_QTY.floatValue() - (gridData.fieldValues.size() - 1) * singleval;
                        // The child total is the unit price times the child quantity. It
                        // overwrites the model's ADC_TOTALCOST, so after the loop the model holds
                        // the last child's total.
                        addcosts.ADC_TOTALCOST = new BigDecimal(addcosts.ADC_COST_VALUE.multiply(BigDecimal.valueOf(singleval))
                                .toPlainString());
                        String eventVal = gridData.getFieldAsString("evt_code", i);
                        // Each child gets a fresh temporary code but shares the parent's alias.
                        // Its split is "N" and MIS_ORIGQTY is null, which is the pattern
                        // getAddCost looks for when it resolves child equipment.
                        String childCode = GenericUtility.generateTempIDForEntity("MIS");
                        String addNewChildCosts = "insert into R5MISCCOSTS(MIS_CODE,MIS_ACT,MIS_DATE,MIS_PRICE,MIS_DESC," +
                                "MIS_RTYPE,MIS_TYPE,MIS_EVENT,MIS_QTY, MIS_SPLIT,MIS_ALIAS,MIS_ORIGQTY,MIS_VALUE,DMLTYPE) values ("
                                + dbManager.sqlSafe(childCode) + " , " + dbManager.sqlSafe(addcosts.ADC_ACT) + " , "
                                + dbManager.sqlSafe(costDate) + " , " + dbManager.sqlSafe(addcosts.ADC_COST) + " , "
                                + dbManager.sqlSafe(addcosts.ADC_DESC) + " , " + dbManager.sqlSafe(addcosts.ADC_TYPECODE) + " , "
                                + dbManager.sqlSafe(addcosts.ADC_TYPECODE) + " , " + dbManager.sqlSafe(eventVal) + " , "
                                + dbManager.sqlSafe(singleval) + " ,'N', " + dbManager.sqlSafe(addcosts.ADC_ALIAS) + " , "
                                + null + " , " + dbManager.sqlSafe(addcosts.ADC_TOTALCOST) + " , " + dbManager.sqlSafe(dmlType) + " ) ";
                        dbManager.executeNonQuery(addNewChildCosts);
                    }
                }
            } else if (addcosts.ADC_SPLIT.equals("O")) {
                String childEventQry = "select distinct evt_code from r5events where EVT_ROUTEPARENT=" + dbManager.sqlSafe(addcosts.ADC_EVENT) + " and EVT_JOBTYPE='MEC' and evt_rstatus <> 'C'";
                GridData gridData = dbManager.getData(childEventQry);
                if (gridData.fieldValues.size() > 0) {
                    // Same truncate-and-remainder split as the "A" branch, over the children that
                    // are not closed.
                    double singleval = Math.floor((addcosts.ADC_QTY.floatValue() / gridData.fieldValues.size()) * Math.pow(10, 6)) / Math.pow(10, 6);
                    for (int i = 0; i < gridData.fieldValues.size(); i++) {
                        if (i == gridData.fieldValues.size() - 1)
                            singleval = addcosts.ADC_QTY.floatValue() - (gridData.fieldValues.size() - 1) * singleval;
                        addcosts.ADC_TOTALCOST = new BigDecimal(addcosts.ADC_COST_VALUE.multiply(BigDecimal.valueOf(singleval))
                                .toPlainString());
                        String eventVal = gridData.getFieldAsString("evt_code", i);
                        String childCode = GenericUtility.generateTempIDForEntity("MIS");
                        String addNewChildCosts = "insert into R5MISCCOSTS(MIS_CODE,MIS_ACT,MIS_DATE,MIS_PRICE,MIS_DESC," +
                                "MIS_RTYPE,MIS_TYPE,MIS_EVENT,MIS_QTY, MIS_SPLIT,MIS_ALIAS,MIS_ORIGQTY,MIS_VALUE,DMLTYPE) values ("
                                + dbManager.sqlSafe(childCode) + " , " + dbManager.sqlSafe(addcosts.ADC_ACT) + " , "
                                + dbManager.sqlSafe(costDate) + " , " + dbManager.sqlSafe(addcosts.ADC_COST) + " , "
                                + dbManager.sqlSafe(addcosts.ADC_DESC) + " , " + dbManager.sqlSafe(addcosts.ADC_TYPECODE) + " , "
                                + dbManager.sqlSafe(addcosts.ADC_TYPECODE) + " , " + dbManager.sqlSafe(eventVal) + " , "
                                + dbManager.sqlSafe(singleval) + " ,'N', " + dbManager.sqlSafe(addcosts.ADC_ALIAS) + " , "
                                + null + " , " + dbManager.sqlSafe(addcosts.ADC_TOTALCOST) + " , " + dbManager.sqlSafe(dmlType) + " ) ";
                        dbManager.executeNonQuery(addNewChildCosts);
                    }
                }
            }
            // One queue entry is made for the parent cost. The child rows inserted above get no
            // entries of their own here.
            updateQueue("R5ADDCOSTS",getTableKey(addcosts),DMLType.DMLTypeAdd,getParamKey(addcosts));
        } else {
            // A single-equipment cost is stored on ADC_RELATED_WO, the work order of the chosen
            // equipment, and is keyed with the Mec key builders.
            if (validateDate(addcosts)) {
                String addNewCosts = "insert into R5MISCCOSTS(MIS_CODE,MIS_ACT,MIS_DATE,MIS_PRICE,MIS_DESC,MIS_RTYPE,MIS_TYPE,MIS_EVENT,MIS_QTY, MIS_SPLIT,MIS_ALIAS,MIS_ORIGQTY,MIS_VALUE,DMLTYPE) values ("
                        + dbManager.sqlSafe(addcosts.ADC_CODE) + " , " + dbManager.sqlSafe(addcosts.ADC_ACT) + " , "
                        + dbManager.sqlSafe(costDate) + " , " + dbManager.sqlSafe(addcosts.ADC_COST) + " , "
                        + dbManager.sqlSafe(addcosts.ADC_DESC) + " , " + dbManager.sqlSafe(addcosts.ADC_TYPECODE) + " , "
                        + dbManager.sqlSafe(addcosts.ADC_TYPECODE) + " , " + dbManager.sqlSafe(addcosts.ADC_RELATED_WO) + " , "
                        + dbManager.sqlSafe(addcosts.ADC_QTY) + " , " + dbManager.sqlSafe(addcosts.ADC_SPLIT) + " , "
                        + dbManager.sqlSafe(addcosts.ADC_ALIAS) + " , " + null + " , " + dbManager.sqlSafe(addcosts.ADC_TOTALCOST)
                        + " , " + dbManager.sqlSafe(dmlType) + " ) ";
                dbManager.executeNonQuery(addNewCosts);
                updateQueue("R5ADDCOSTS", getTableKeyForMec(addcosts), DMLType.DMLTypeAdd, getParamKeyForMec(addcosts));
            }
        }
    }

    /**
     * Rewrites the price, quantity, total, activity, date, description and type after date
     * validation. It returns false only when validateDate fails.
     */
    private Boolean updateCosts(R5ADDCOSTS addcosts){
        String updatedCost = "";
        DBManager dbManager = new DBManager();
        String costDate = GenericUtility.date_SimpleFormat(addcosts.ADC_COSTDATE);
        if(validateDate(addcosts)){
            // With no alias, only the row with this code on this event changes. With an alias,
            // every row sharing it changes, which includes the split parent and all of its
            // children.
            if (GenericUtility.isStringBlank(addcosts.ADC_ALIAS)) {
                // The CASE keeps "A" on rows not yet sent, so a new row stays an add. Any other
                // row becomes "M".
                updatedCost = "update R5MISCCOSTS set MIS_PRICE=" + dbManager.sqlSafe(addcosts.ADC_COST) + ", MIS_QTY=" + dbManager.sqlSafe(addcosts.ADC_QTY) + ", MIS_VALUE=" + dbManager.sqlSafe(addcosts.ADC_TOTALCOST) + ", MIS_ACT=" + dbManager.sqlSafe(addcosts.ADC_ACT) + ", MIS_DATE=" + dbManager.sqlSafe(costDate) + ", MIS_DESC=" + dbManager.sqlSafe(addcosts.ADC_DESC) + ", MIS_RTYPE=" + dbManager.sqlSafe(addcosts.ADC_TYPECODE) + ", MIS_TYPE=" + dbManager.sqlSafe(addcosts.ADC_TYPECODE) + ", DMLTYPE=case DMLTYPE when 'A' then 'A' else 'M' end" + " where MIS_CODE=" + dbManager.sqlSafe(addcosts.ADC_CODE) + " and MIS_EVENT=" + dbManager.sqlSafe(addcosts.ADC_EVENT);
                dbManager.executeNonQuery(updatedCost);
            } else {
                updatedCost = "update R5MISCCOSTS set MIS_PRICE=" + dbManager.sqlSafe(addcosts.ADC_COST) + ", MIS_QTY=" + dbManager.sqlSafe(addcosts.ADC_QTY) + ", MIS_VALUE=" + dbManager.sqlSafe(addcosts.ADC_TOTALCOST) + ", MIS_ACT=" + dbManager.sqlSafe(addcosts.ADC_ACT) + ", MIS_DATE=" + dbManager.sqlSafe(costDate) + ", MIS_DESC=" + dbManager.sqlSafe(addcosts.ADC_DESC) + ", MIS_RTYPE=" + dbManager.sqlSafe(addcosts.ADC_TYPECODE) + ", MIS_TYPE=" + dbManager.sqlSafe(addcosts.ADC_TYPECODE) + ", DMLTYPE=case DMLTYPE when 'A' then 'A' else 'M' end" + " where MIS_ALIAS=" + dbManager.sqlSafe(addcosts.ADC_ALIAS);
                dbManager.executeNonQuery(updatedCost);
            }
            // Whichever branch ran, the change is queued under the Mec-style keys with DMLTypeAdd.
            updateQueue("R5ADDCOSTS", getTableKeyForMec(addcosts), DMLType.DMLTypeAdd, getParamKeyForMec(addcosts));
            return true;
        }
        return false;
    }

    /**
     * Deletes by alias when one is present, or otherwise by code, event and activity. It then
     * clears matching error-log entries and the queue entry, and returns the code in a one-entry
     * list.
     */
    private ArrayList deleteAddCosts(R5ADDCOSTS addcosts){
        HashMap map = new HashMap();
        ArrayList objectList = new ArrayList();
        DBManager dbManager = new DBManager();
        String deletedCost;
        // This tests for null rather than blank. An empty alias therefore takes the alias branch.
        if (addcosts.ADC_ALIAS != null) {
            deletedCost = "Delete from r5misccosts where MIS_ALIAS =" + dbManager.sqlSafe(addcosts.ADC_ALIAS) + " and MIS_ACT =" + dbManager.sqlSafe(addcosts.ADC_ACT);
            dbManager.executeNonQuery(deletedCost);
        } else {
            deletedCost = "Delete from r5misccosts where MIS_CODE =" + dbManager.sqlSafe(addcosts.ADC_CODE) + "and MIS_EVENT = " + dbManager.sqlSafe(addcosts.ADC_EVENT) + "and MIS_ACT =" + dbManager.sqlSafe(addcosts.ADC_ACT);
            dbManager.executeNonQuery(deletedCost);
        }
        // LIKE with % on both sides removes every error-log entry whose table key contains this
        // cost's key.
        String errorDelete = "Delete from R5ErrorLog WHERE ERL_TABLEKEY like" + dbManager.sqlSafe("%" + getTableKeyForMec(addcosts) + "%");
        dbManager.executeNonQuery(errorDelete);
        deleteQueue("R5ADDCOSTS", getTableKeyForMec(addcosts));
        map.put("ADC_CODE", addcosts.ADC_CODE);
        objectList.add(map);
        return objectList;
    }

    /**
     * Builds a key such as "MIS_CODE=42^MIS_EVENT=1001^MIS_ACT=10". A null field appears as
     * "null".
     */
    private String getTableKey(R5ADDCOSTS addcosts){
        String key = "MIS_CODE" + "=" + addcosts.ADC_CODE;
        key = key + "^" + "MIS_EVENT" + "=" + addcosts.ADC_EVENT;
        key = key + "^" + "MIS_ACT" + "=" + addcosts.ADC_ACT;
        return key;
    }

    /**
     * The name DESCRIPTION is used twice, first for the cost text and then for the cost-type
     * display. Single quotes are handled by replaceSingleQuote over the whole key.
     */
    private String getParamKey(R5ADDCOSTS addcosts){
        String key ="";
        key = "JOBNUM" + "=" + addcosts.ADC_EVENT;
        key = key +"^"+ "MISCODE" +"="+ addcosts.ADC_CODE;
        key = key +"^"+ "ORGANIZATIONCODE" +"="+ addcosts.ADC_ORG;
        key = key +"^"+ "ACTIVITYCODE" +"="+ addcosts.ADC_ACT;
        key = key +"^"+ "DESCRIPTION" +"="+ addcosts.ADC_DESC;
        key = key +"^"+ "COSTTYPECODE" +"="+ addcosts.ADC_TYPECODE;
        key = key +"^"+ "DESCRIPTION" +"="+ addcosts.ADC_COST_TYPE;
        key = key +"^"+ "CREATEDDATE" +"="+ addcosts.ADC_COSTDATE;
        key = key +"^"+ "WOADDITIONALCOSTQTY" +"="+ addcosts.ADC_QTY;
        key = key +"^"+ "UNITPRICE" +"="+ addcosts.ADC_COST;
        return  GenericUtility.replaceSingleQuote(key);
    }

    /**
     * The event part is ADC_RELATED_WO, falling back to ADC_EVENT, only for a specific equipment
     * that is not flagged as a split child. "All Equipment", the header label and split children
     * use ADC_EVENT.
     */
    private String getTableKeyForMec(R5ADDCOSTS addcosts){
        String key = "MIS_CODE" + "=" + addcosts.ADC_CODE;
        key = key + "^" + "MIS_EVENT" + "=";
        try {
            // When additionalFields has no isSplitChild entry, get yields null and the equals call
            // throws. That sends the case to the catch, which also picks the related work order. A
            // null ADC_EQUIP lands in the catch the same way.
            if (!addcosts.ADC_EQUIP.equals(GenericUtility.getString("All Equipment")) && !addcosts.ADC_EQUIP.equals(GenericUtility.getString("WO Header Equipment")) && !addcosts.additionalFields.get("isSplitChild").equals(true)) {
                if (addcosts.ADC_RELATED_WO != null)
                    key += addcosts.ADC_RELATED_WO;
                else
                    key += addcosts.ADC_EVENT;
            } else key += addcosts.ADC_EVENT;
        } catch (NullPointerException npe) {
            if (addcosts.ADC_RELATED_WO != null)
                key += addcosts.ADC_RELATED_WO;
            else
                key += addcosts.ADC_EVENT;
        }
        key += "^" + "MIS_ACT" + "=";
        key += addcosts.ADC_ACT;
        return key;
    }

    /**
     * Chooses JOBNUM as getTableKeyForMec chooses the event, but it tests the flag for null
     * instead of calling equals on it. Its catch, reached when ADC_EQUIP is null, uses
     * ADC_RELATED_WO with no fallback, so the key can read "JOBNUM=null".
     */
    private String getParamKeyForMec(R5ADDCOSTS addcosts){
        String key ="";
        try{
            if (!addcosts.ADC_EQUIP.equals(GenericUtility.getString("All Equipment")) && !addcosts.ADC_EQUIP.equals(GenericUtility.getString("WO Header Equipment")) && addcosts.additionalFields.get("isSplitChild") == null)
                key = "JOBNUM" + "=" + addcosts.ADC_RELATED_WO;
            else
            key = "JOBNUM" + "=" + addcosts.ADC_EVENT;
        }catch(NullPointerException npe){
            key = "JOBNUM" + "=" + addcosts.ADC_RELATED_WO;
        }
        key = key +"^"+ "MISCODE" +"="+ addcosts.ADC_CODE;
        key = key +"^"+ "ORGANIZATIONCODE" +"="+ addcosts.ADC_ORG;
        key = key +"^"+ "ACTIVITYCODE" +"="+ addcosts.ADC_ACT;
        key = key +"^"+ "DESCRIPTION" +"="+ addcosts.ADC_DESC;
        key = key +"^"+ "COSTTYPECODE" +"="+ addcosts.ADC_TYPECODE;
        key = key +"^"+ "DESCRIPTION" +"="+ addcosts.ADC_COST_TYPE;
        key = key +"^"+ "CREATEDDATE" +"="+ addcosts.ADC_COSTDATE;
        key = key +"^"+ "WOADDITIONALCOSTQTY" +"="+ addcosts.ADC_QTY;
        key = key +"^"+ "UNITPRICE" +"="+ addcosts.ADC_COST;
        return  GenericUtility.replaceSingleQuote(key);
    }

    /**
     * Derives the next "MIS" code from the highest existing one. For example, "MIS0041" yields 42,
     * which becomes "MIS0042". A bare "MIS" yields "MIS0001", a blank maximum yields "MIS0001",
     * and no result row yields null.
     */
    private String generateTempMisCode() {
        String previousMisCode=null,nextMisCode=null,digit=null,prefix="MIS";
        int value=0;
       DBManager dbManager = new DBManager();
       String prevEvtAttr = "SELECT MAX(MIS_CODE) as MISCODE FROM R5MISCCOSTS where mis_code like 'MIS%'";
       GridData gridData = dbManager.getData(prevEvtAttr);
       if(gridData.fieldValues.size() > 0) {
           previousMisCode = gridData.getFieldAsString("MISCODE", 0);
           if (!GenericUtility.isStringBlank(previousMisCode)) {
               if (previousMisCode.equals(prefix))
                   value = 1;
               else {
                   // The three-character prefix is dropped and the rest must parse as an int.
                   previousMisCode = previousMisCode.substring(3, previousMisCode.length());
                   value = Integer.parseInt(previousMisCode);
                   value = value + 1;
               }
               digit = "";
               // Values below 10, 100 and 1000 are zero-padded to four digits. For example, 7
               // becomes "0007" and 42 becomes "0042".
               if (value < 1000)
                   if (value < 100)
                       if (value < 10)
                           digit = "000" + String.valueOf(value);
                       else
                           digit = "00" + String.valueOf(value);
                   else
                       digit = "0" + String.valueOf(value);
                   nextMisCode = prefix + digit;
               }
           else
               nextMisCode = "MIS0001";
           return nextMisCode;
       }else{
           return null;
       }

    }

    /**
     * Returns true only when the row with this code exists and its DMLTYPE is "A" or "M". The
     * lookup uses the code alone, and a missing row gives false.
     */
    private Boolean isDmlType(R5ADDCOSTS addcosts){
        DBManager dbManager = new DBManager();
        String misQry = "select DMLTYPE from R5MISCCOSTS where MIS_CODE="+dbManager.sqlSafe(addcosts.ADC_CODE);
        GridData gridData = dbManager.getData(misQry);
        String dmlType = null;
        if(gridData.fieldValues.size() != 0)  dmlType = gridData.getFieldAsString("DMLTYPE",0);
        if(!GenericUtility.isStringBlank(dmlType) && (dmlType.equals("A") || dmlType.equals("M") ))
            return true;
        else return false;
    }

    /**
     * A null cost date passes, and so does an event that cannot be found. Otherwise the date must
     * pass compareDateOnly against the reported date and must not be later than the organization's
     * current date. Each failure sets error with fault code "0" and returns false.
     */
    private Boolean validateDate(R5ADDCOSTS addcosts){
        if(addcosts.ADC_COSTDATE == null) return true;
        else{
            DBManager dbManager = new DBManager();
            String reportedDateQry = "select EVT_REPORTED as REPORTEDDATE from R5EVENTS where EVT_CODE="+dbManager.sqlSafe(addcosts.ADC_EVENT);
            GridData gridData = dbManager.getData(reportedDateQry);
            if(gridData.fieldValues.size() != 0){
                Date reportedDate = gridData.getFieldAsDate("REPORTEDDATE",0);
                if(!GenericUtility.compareDateOnly(addcosts.ADC_COSTDATE,reportedDate)){
                    error = new ServiceError();
                    error.setFault(GenericUtility.getString("Work Order costs cannot be earlier than the work order date/time reported."));
                    error.setFaultCode("0");
                    return false;
                }else if(GenericUtility.laterThanOrgDate(addcosts.ADC_COSTDATE)){
                    error = new ServiceError();
                    error.setFault(GenericUtility.getString("Work Order costs cannot be added for future dates."));
                    error.setFaultCode("0");
                    return false;
                }
            }
        }
        return true;
    }

}
