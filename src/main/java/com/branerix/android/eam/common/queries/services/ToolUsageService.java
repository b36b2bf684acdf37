/*
 * Reads, adds, updates and deletes tool-usage rows in the local R5TOOLUSAGE table, in answer to
 * query requests that runRequest sends out by request name or type. A row is found by tool, work
 * order (TOU_EVENT), activity, department (TOU_MRC) and a minute-precision date suffixed with
 * ":00.0". Rows on an MEC parent work order take a split path. A parent row holds the entered
 * hours in TOU_ORIGHOURS, and child rows under it share the parent's TOU_ALIAS and carry 'N' as
 * split usage. Each write also queues a change through updateQueue or deleteQueue, keyed by
 * caret-separated strings built by the key helpers. The shared error field reports failures back
 * to callers.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5TOOLUSAGE;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Each DBManager is created per method and not kept. Methods pass state only through the model
 * object and the inherited error and rollBackRecord fields.
 */
public class ToolUsageService extends BaseService {

    /**
     * Captured once when the service is built. getToolUsage stamps it on every loaded row as
     * TOU_ORG instead of reading an org column.
     */
    private final String mLoginOrg = GenericUtility.getSessionData().getLogInUser().getLoginOrg();

    @Override
    public String getParamAndValuesKey(Object model) {
        return this.getParamKey((R5TOOLUSAGE) model);
    }

    @Override
    public String getTableParamAndValuesKey(Object model) {
        return this.getTableKey((R5TOOLUSAGE) model);
    }

    @Override
    public QueryParameters getWebQueryParameters(Object model) {

        QueryParameters parameters = new QueryParameters();

        R5TOOLUSAGE objToolUsage = (R5TOOLUSAGE) model;

        parameters.addField("TOU_TOOL", objToolUsage.TOU_TOOL);
        // The model's TOU_EVENT travels as JOBNUM, which is the key runRequest reads back for a
        // GetModel request.
        parameters.addField("JOBNUM", objToolUsage.TOU_EVENT);
        parameters.addField("TOU_ACT", objToolUsage.TOU_ACT);
        parameters.addField("TOU_MRC", objToolUsage.TOU_MRC);
        parameters.addField("TOU_DATEUSED", GenericUtility.formatDateAndTime(objToolUsage.TOU_DATEUSED));

        return parameters;
    }

    /**
     * Dispatches on the request name first, then on the request type. Every path that fails, or
     * that matches no branch, returns null, and some of them leave a ServiceError in this.error.
     */
    @Override
    public ArrayList<Object> runRequest(QueryArgs args) {

        // This check runs before any type check, so this request name wins whatever requestType
        // says.
        if (args.requestName.equals("GetToolUsageDefault")) {

            QueryParameters parameters = args.parameters;

            // String.valueOf turns a missing field into the literal text "null", which is then
            // used as a value in the query.
            String jobNum = String.valueOf(parameters.getFields().get("JOBNUM"));
            String activity = String.valueOf(parameters.getFields().get("TOU_ACT"));
            String orgCode = String.valueOf(parameters.getFields().get("ORGANIZATIONCODE"));
            return this.getDefaultToolUsageResult(jobNum, activity, orgCode);
        }

        // Always returns a one-element list. When no row matches, the element is a fresh
        // R5TOOLUSAGE with no fields loaded from the table.
        if (args.requestType == QueryRequestType.QueryRequestTypeGetModel) {
            ArrayList<Object> modelObj = new ArrayList<>();
            QueryParameters parameters = args.parameters;

            String toolNumber = String.valueOf(parameters.getFields().get("TOU_TOOL"));
            String jobNum = String.valueOf(parameters.getFields().get("JOBNUM"));
            String activity = String.valueOf(parameters.getFields().get("TOU_ACT"));
            String workCenter = String.valueOf(parameters.getFields().get("TOU_MRC"));
            String date = String.valueOf(parameters.getFields().get("TOU_DATEUSED"));
            // The incoming date is parsed, cut to minutes and suffixed ":00.0", so it matches the
            // TOU_DATEUSED text written by the insert paths.
            modelObj.add(this.getToolUsage(toolNumber, jobNum, activity, workCenter, String.format("%s:00.0", GenericUtility.formatDateAndTimeWithoutSecondsAndMilli(GenericUtility.getStr_Dt(date)))));
            return modelObj;
        }

        // On success the caller gets one map of activity, work order and org, under the names
        // ACTIVITYCODE, JOBNUM and ORGANIZATIONCODE. On failure it gets null, with any error left
        // in this.error.
        if (args.requestType == QueryRequestType.QueryRequestTypeAdd) {

            R5TOOLUSAGE actualModelObj = (R5TOOLUSAGE) args.model;
            Boolean success = this.addNewToolUsage(actualModelObj);
            if (success) {
                ArrayList<Object> modelObjReq = new ArrayList<>();
                HashMap<String, Object> values = new HashMap<>();
                values.put("ACTIVITYCODE", actualModelObj.TOU_ACT);
                values.put("JOBNUM", actualModelObj.TOU_EVENT);
                values.put("ORGANIZATIONCODE", actualModelObj.TOU_ORG);
                modelObjReq.add(values);
                return modelObjReq;
            }
            return null;
        }
        // A false update always replaces this.error with the "already synchronized" message,
        // overwriting any error set during the update.
        if (args.requestType == QueryRequestType.QueryRequestTypeSync) {
            R5TOOLUSAGE toolUsage = (R5TOOLUSAGE) args.model;
            if (this.updateToolUsage(toolUsage)) {
                ArrayList<Object> modelObjReq = new ArrayList<>();
                HashMap<String, Object> values = new HashMap<>();
                values.put("TOU_TOOL", toolUsage.TOU_TOOL);
                modelObjReq.add(values);
                return modelObjReq;
            }
            this.error = new ServiceError();
            this.error.setFault(GenericUtility.getString("Cannot update this record. This record has already been synchronized."));
            this.error.setFaultCode("0");
            return null;
        }
        // Deletion only goes ahead while the stored DMLTYPE is 'A'. Otherwise a fault is set,
        // unless an earlier step already set one, and the method falls through to return null.
        if (args.requestType == QueryRequestType.QueryRequestTypeDelete) {
            R5TOOLUSAGE toolUsage = (R5TOOLUSAGE) args.model;

            if (this.isDmlType(toolUsage)) {
                return this.deleteToolUsage(toolUsage);
            }

            if (this.error == null) {
                this.error = new ServiceError();
                this.error.setFault(GenericUtility.getString("Cannot delete this Tool Usage. This record has already been synchronized."));
                this.error.setFaultCode("0");
            }
        }
        return null;
    }

    /**
     * Loads one row by its five key columns into a new model. For MEC work orders it also fills
     * TOU_EQUIP, TOU_RELATED_WO, TOU_ALL_EQUIP and the isSplitChild flag, and it may replace
     * TOU_EVENT with the parent work order.
     */
    private R5TOOLUSAGE getToolUsage(String toolNumber, String jobNum, String activity, String workCenter, String date) {
        R5TOOLUSAGE todoToolUsage = new R5TOOLUSAGE();
        DBManager db = new DBManager();
        GridData gridData;
        gridData = db.getData(String.format("select TOU_EVENT ,TOU_TOOL as tool, TOU_MRC as department, TOU_DATEUSED as dateused," +
                "TOU_ACT as activitytrade,TOU_QTY as quantity,TOU_HOURS as hours,TOU_ORIGHOURS as orighours," +
                "TOU_TARIFF as tarrif,TOU_COST as cost, TOU_SPLITUSAGE as splitusage, TOU_ALIAS as alias, DMLTYPE as dmltype from R5TOOLUSAGE WHERE TOU_TOOL = %s " +
                "and TOU_EVENT = %s and TOU_ACT = %s and TOU_MRC = %s and TOU_DATEUSED = %s", db.sqlSafe(toolNumber), db.sqlSafe(jobNum), db.sqlSafe(activity), db.sqlSafe(workCenter), db.sqlSafe(date)));

        // Only the first matching row is used. With no match, the model keeps its defaults and
        // only the MEC block below can fill it.
        if (gridData.fieldValues.size() > 0) {
            todoToolUsage.TOU_TOOL = gridData.getFieldAsString("tool", 0);
            todoToolUsage.TOU_MRC = gridData.getFieldAsString("department", 0);
            todoToolUsage.TOU_DATEUSED = gridData.getFieldAsDate("dateused", 0);
            todoToolUsage.TOU_ACT = gridData.getFieldAsString("activitytrade", 0);
            todoToolUsage.TOU_ORG = this.mLoginOrg;
            todoToolUsage.TOU_TARIFF = gridData.getFieldAsNumber("tarrif", 0);
            todoToolUsage.TOU_QTY = gridData.getFieldAsBigDecimal("quantity", 0);
            todoToolUsage.TOU_COST = gridData.getFieldAsBigDecimal("cost", 0);
            todoToolUsage.TOU_HOURS = gridData.getFieldAsBigDecimal("hours", 0);
            todoToolUsage.TOU_EVENT = gridData.getFieldAsString("TOU_EVENT", 0);
            todoToolUsage.TOU_SPLITUSAGE = gridData.getFieldAsString("splitusage", 0);
            todoToolUsage.TOU_ALIAS = gridData.getFieldAsString("alias", 0);
            todoToolUsage.DMLType = gridData.getFieldAsString("dmltype", 0);
            // Split parents ('A' or 'O') store 0 hours, so the stored value is kept for display
            // and TOU_HOURS is restored from TOU_ORIGHOURS.
            if ("A".equals(todoToolUsage.TOU_SPLITUSAGE) || "O".equals(todoToolUsage.TOU_SPLITUSAGE)) {
                todoToolUsage.TOU_HOURS_DISPLAY = todoToolUsage.TOU_HOURS;
                todoToolUsage.TOU_HOURS = gridData.getFieldAsBigDecimal("orighours", 0);
            }
        }
        // This block is entered when jobNum is an MEC parent itself or has an MEC parent, and it
        // is entered even when no row was loaded above.
        if (GenericUtility.isMecParentWorkOrder(GenericUtility.getParentWo(jobNum)).equals("true") || (GenericUtility.isMecParentWorkOrder(jobNum)).equals("true")) {
            // Looks for a non-split ('N') row on the same work order, activity and alias, and
            // takes the equipment of that row's work order.
            gridData = db.getData(String.format("Select evt_object from R5EVENTS, R5TOOLUSAGE where EVT_CODE= %s" +
                    " and TOU_EVENT=EVT_CODE and TOU_SPLITUSAGE ='N' and TOU_ACT=%s and TOU_ALIAS= %s", db.sqlSafe(todoToolUsage.TOU_EVENT), db.sqlSafe(todoToolUsage.TOU_ACT), db.sqlSafe(todoToolUsage.TOU_ALIAS)));
            if (gridData.fieldValues.size() > 0) {
                String equip = gridData.getFieldAsString("EVT_OBJECT", 0);
                // When the row sits on the requested work order and that work order has no parent,
                // the equipment shows as the localized "WO Header Equipment" label rather than an
                // equipment code.
                if (todoToolUsage.TOU_EVENT.equals(jobNum)) {
                    if (GenericUtility.getParentWo(jobNum) == null)
                        todoToolUsage.TOU_EQUIP = GenericUtility.getString("WO Header Equipment");
                    else
                        todoToolUsage.TOU_EQUIP = equip;
                } else {
                    todoToolUsage.TOU_EQUIP = equip;
                }
                todoToolUsage.TOU_RELATED_WO = todoToolUsage.TOU_EVENT;
            } else if ("A".equals(todoToolUsage.TOU_SPLITUSAGE) || "O".equals(todoToolUsage.TOU_SPLITUSAGE)) {
                todoToolUsage.TOU_EQUIP = GenericUtility.getString("All Equipment");
            } else {
                // Fallback for rows with no alias: takes the equipment of the work order from any
                // non-split row there that has a null alias.
                gridData = db.getData(String.format("Select distinct evt_object from R5EVENTS, R5TOOLUSAGE where EVT_CODE= %s" +
                        " and tou_event=evt_code and TOU_SPLITUSAGE='N' and tou_alias is null", db.sqlSafe(todoToolUsage.TOU_EVENT)));
                if (gridData.fieldValues.size() > 0) {
                    String equip = gridData.getFieldAsString("EVT_OBJECT", 0);
                    if (todoToolUsage.TOU_EVENT.equals(jobNum)) {
                        if (GenericUtility.getParentWo(jobNum) == null)
                            todoToolUsage.TOU_EQUIP = GenericUtility.getString("WO Header Equipment");
                        else
                            todoToolUsage.TOU_EQUIP = equip;
                    } else {
                        todoToolUsage.TOU_EQUIP = equip;
                    }
                    todoToolUsage.TOU_RELATED_WO = todoToolUsage.TOU_EVENT;
                }
            }
            // Rows created together share one alias, so a count above 1 means the alias also
            // belongs to a parent or siblings. A standalone row counts 1 and stays unflagged.
            gridData = db.getData("Select count(*) total from R5TOOLUSAGE where tou_alias=" + db.sqlSafe(todoToolUsage.TOU_ALIAS));
            if (gridData.fieldValues.size() > 0 && gridData.getFieldAsNumber("total", 0).intValue() > 1) {
                todoToolUsage.additionalFields.put("isSplitChild", true);
            }
            // TOU_EVENT is switched to the parent work order so the caller sees the parent, while
            // TOU_RELATED_WO, when set above, keeps the work order the row is actually stored
            // under.
            String parentWo = GenericUtility.getParentWo(todoToolUsage.TOU_EVENT);
            if (parentWo != null) {
                todoToolUsage.TOU_EVENT = parentWo;
            }

            // Maps split usage to a flag: 'O' gives "true", 'A' gives "false", and anything else
            // gives null.
            if (GenericUtility.isStringEqual(todoToolUsage.TOU_SPLITUSAGE, "O")) {
                todoToolUsage.TOU_ALL_EQUIP = "true";
            } else if (GenericUtility.isStringEqual(todoToolUsage.TOU_SPLITUSAGE, "A")) {
                todoToolUsage.TOU_ALL_EQUIP = "false";
            } else {
                todoToolUsage.TOU_ALL_EQUIP = null;
            }
        }
        return todoToolUsage;
    }

    /**
     * Stamps a fresh alias and a computed cost on the model, checks the date, then inserts either
     * one plain row or goes through the MEC split path. The return is TRUE only when the insert
     * path reports success.
     */
    private Boolean addNewToolUsage(R5TOOLUSAGE toolUsage) {

        // Both insert paths receive this minute-precision date text, not the model's Date.
        String date = String.format("%s:00.0", GenericUtility.formatDateAndTimeWithoutSecondsAndMilli(toolUsage.TOU_DATEUSED));
        // A new alias is generated on every add, so a retried add never shares an alias with an
        // earlier row.
        toolUsage.TOU_ALIAS = UtilNum.genarateUniqueNumber();
        // Cost is qty * (hours * tariff), floored to 2 places. For 1.5 hours, tariff 12.34 and qty
        // 2: 18.51 * 2 = 37.02.
        BigDecimal hourTariff = new BigDecimal(toolUsage.TOU_HOURS.toString()).multiply(new BigDecimal(toolUsage.TOU_TARIFF.toString()));
        toolUsage.TOU_COST = toolUsage.TOU_QTY.multiply(hourTariff).setScale(2, RoundingMode.FLOOR);

        DBManager db = new DBManager();

        if (this.validateDate(toolUsage)) {
            // MEC adds return the result of addMECWORecords directly, and that method does its own
            // queueing.
            if (toolUsage.isMECWo) {
                return this.addMECWORecords(toolUsage, date, "A");
            } else {
                // The plain insert stores the entered hours and TOU_ORIGHOURS as given, and always
                // writes DMLTYPE 'A'.
                db.executeNonQuery(String.format("insert into R5TOOLUSAGE" +
                                "(TOU_TOOL,TOU_EVENT,TOU_ACT,TOU_MRC,TOU_DATEUSED," +
                                "TOU_HOURS,TOU_QTY,TOU_TARIFF,TOU_COST,TOU_ORIGHOURS,TOU_SPLITUSAGE,DMLTYPE,TOU_ALIAS) " +
                                "values (%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)",
                        db.sqlSafe(toolUsage.TOU_TOOL),
                        db.sqlSafe(toolUsage.TOU_EVENT),
                        db.sqlSafe(toolUsage.TOU_ACT),
                        db.sqlSafe(toolUsage.TOU_MRC),
                        db.sqlSafe(date),
                        db.sqlSafe(toolUsage.TOU_HOURS),
                        db.sqlSafe(toolUsage.TOU_QTY),
                        db.sqlSafe(toolUsage.TOU_TARIFF),
                        db.sqlSafe(toolUsage.TOU_COST),
                        db.sqlSafe(toolUsage.TOU_ORIGHOURS),
                        db.sqlSafe(toolUsage.TOU_SPLITUSAGE),
                        db.sqlSafe("A"),
                        db.sqlSafe(toolUsage.TOU_ALIAS)));
                // Any error present at this point stops the add before the queue entry is written.
                if (this.error != null) {
                    return Boolean.FALSE;
                }
                updateQueue("R5TOOLUSAGE", this.getTableKey(toolUsage), DMLType.DMLTypeAdd, this.getParamKey(toolUsage));
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Writes the rows for an MEC work order. With "All Equipment" it writes a parent row holding 0
     * hours, plus one child row per child work order. Otherwise it writes a single row against
     * TOU_RELATED_WO. It returns false only when the date check in that second branch fails.
     */
    private boolean addMECWORecords(R5TOOLUSAGE toolUsage, String date, String dmlType) {
        DBManager db = new DBManager();
        // The parent row stores '0' as TOU_HOURS and the entered hours as TOU_ORIGHOURS.
        // getToolUsage later restores the hours from TOU_ORIGHOURS.
        if (toolUsage.TOU_EQUIP.equals(GenericUtility.getString("All Equipment"))) {
            db.executeNonQuery("insert into R5TOOLUSAGE(TOU_TOOL,TOU_EVENT,TOU_ACT,TOU_MRC,TOU_DATEUSED,TOU_HOURS," +
                            "TOU_QTY,TOU_TARIFF,TOU_COST,TOU_ORIGHOURS,TOU_SPLITUSAGE,TOU_ALIAS,DMLTYPE) " +
                            "values ("
                            + db.sqlSafe(toolUsage.TOU_TOOL) + " , "
                            + db.sqlSafe(toolUsage.TOU_EVENT) + " , "
                            + db.sqlSafe(toolUsage.TOU_ACT) + " , "
                            + db.sqlSafe(toolUsage.TOU_MRC) + " , "
                            + db.sqlSafe(date) + " , "
                            + db.sqlSafe('0') + " , "
                            + db.sqlSafe(toolUsage.TOU_QTY) + " , "
                            + db.sqlSafe(toolUsage.TOU_TARIFF) + " , "
                            + db.sqlSafe(toolUsage.TOU_COST) + " , "
                            + db.sqlSafe(toolUsage.TOU_HOURS) + " , "
                            + db.sqlSafe(toolUsage.TOU_SPLITUSAGE) + " , "
                            + db.sqlSafe(toolUsage.TOU_ALIAS) + " , "
                            + db.sqlSafe(dmlType) + " ) "
            );
            // 'A' splits over every MEC child of the work order, and 'O' splits only over children
            // whose evt_rstatus is not 'C'.
            if ("A".equals(toolUsage.TOU_SPLITUSAGE)) {
                this.addMEChildRecordsForToolUsage(toolUsage, date, dmlType);
            } else if ("O".equals(toolUsage.TOU_SPLITUSAGE)) {
                // Selecting distinct codes gives each open child work order exactly one row. When
                // there are no children, only the parent row is written.
                GridData gridData = db.getData("select distinct evt_code from r5events where EVT_ROUTEPARENT=" + db.sqlSafe(toolUsage.TOU_EVENT) + " and EVT_JOBTYPE='MEC' and evt_rstatus <> 'C'");
                if (gridData.fieldValues.size() > 0) {
                    // Hours are split evenly over the open child work orders; the last one takes the remainder
                    double hours = Math.floor((toolUsage.TOU_HOURS.floatValue() / (float) gridData.fieldValues.size()) * Math.pow(10, 6)) / Math.pow(10, 6);
                    BigDecimal cost;
                    for (int k = 0; k < gridData.fieldValues.size(); k++) {
                        // Example: 10 hours over 3 children gives 3.333333, which rounds to 3.33
                        // for the first two children. The last child takes 10 - 2 * 3.33 = 3.34,
                        // so the total stays at 10.00.
                        if (k == gridData.fieldValues.size() - 1) {
                            hours = toolUsage.TOU_HOURS.floatValue() - ((float) (gridData.fieldValues.size() - 1) * hours);
                        }
                        // The rounded value is written back into hours, so the last child's
                        // remainder is figured from the rounded share each sibling received.
                        hours = UtilNum.round(hours, 2, BigDecimal.ROUND_HALF_UP);
                        String jobNum = gridData.getFieldAsString("evt_code", k);
                        // TOU_COST on the passed model is overwritten on each pass, so after the
                        // loop it holds the last child's cost, not the parent's.
                        cost = toolUsage.TOU_QTY.multiply(new BigDecimal(toolUsage.TOU_TARIFF.toString())).multiply(BigDecimal.valueOf(hours)).setScale(2, RoundingMode.FLOOR);
                        toolUsage.TOU_COST = cost;
                        db.executeNonQuery("insert into R5TOOLUSAGE(TOU_TOOL,TOU_EVENT,TOU_ACT,TOU_MRC,TOU_DATEUSED,TOU_HOURS," +
                                        "TOU_QTY,TOU_TARIFF,TOU_COST,TOU_ORIGHOURS,TOU_SPLITUSAGE,TOU_ALIAS,DMLTYPE) " +
                                        "values ("
                                        + db.sqlSafe(toolUsage.TOU_TOOL) + " , "
                                        + db.sqlSafe(jobNum) + " , "
                                        + db.sqlSafe(toolUsage.TOU_ACT) + " , "
                                        + db.sqlSafe(toolUsage.TOU_MRC) + " , "
                                        + db.sqlSafe(date) + " , "
                                        + db.sqlSafe(hours) + " , "
                                        + db.sqlSafe(toolUsage.TOU_QTY) + " , "
                                        + db.sqlSafe(toolUsage.TOU_TARIFF) + " , "
                                        + db.sqlSafe(toolUsage.TOU_COST) + " , "
                                        + db.sqlSafe(toolUsage.TOU_ORIGHOURS) + " , "
                                        + "'N', "
                                        + db.sqlSafe(toolUsage.TOU_ALIAS) + " , "
                                        + db.sqlSafe(dmlType) + " ) "
                        );
                    }
                }
            }
            // One queue entry is written for the parent row under the plain keys, however many
            // child rows were inserted.
            updateQueue("R5TOOLUSAGE", this.getTableKey(toolUsage), DMLType.DMLTypeAdd, this.getParamKey(toolUsage));
        } else if (this.validateDate(toolUsage)) {

            // Single-equipment rows are stored against TOU_RELATED_WO rather than TOU_EVENT, and
            // use the MEC keys for the queue entry.
            db.executeNonQuery("insert into R5TOOLUSAGE(TOU_TOOL,TOU_EVENT,TOU_ACT,TOU_MRC,TOU_DATEUSED," +
                            "TOU_HOURS,TOU_QTY,TOU_TARIFF,TOU_COST,TOU_ORIGHOURS,TOU_SPLITUSAGE,TOU_ALIAS,DMLTYPE) " +
                            "values ("
                            + db.sqlSafe(toolUsage.TOU_TOOL) + " , "
                            + db.sqlSafe(toolUsage.TOU_RELATED_WO) + " , "
                            + db.sqlSafe(toolUsage.TOU_ACT) + " , "
                            + db.sqlSafe(toolUsage.TOU_MRC) + " , "
                            + db.sqlSafe(date) + " , "
                            + db.sqlSafe(toolUsage.TOU_HOURS) + " , "
                            + db.sqlSafe(toolUsage.TOU_QTY) + " , "
                            + db.sqlSafe(toolUsage.TOU_TARIFF) + " , "
                            + db.sqlSafe(toolUsage.TOU_COST) + " , "
                            + db.sqlSafe(toolUsage.TOU_ORIGHOURS) + " , "
                            + db.sqlSafe(toolUsage.TOU_SPLITUSAGE) + " , "
                            + db.sqlSafe(toolUsage.TOU_ALIAS) + " , "
                            + db.sqlSafe(dmlType) + " ) "
            );
            updateQueue("R5TOOLUSAGE", this.getTableKeyForMec(toolUsage), DMLType.DMLTypeAdd, this.getParamKeyForMec(toolUsage));
        } else {
            return false;
        }
        return true;
    }

    /**
     * Inserts one 'N' child row per MEC child work order, carrying the parent's alias and the
     * given DML type. It includes closed children and stops with false at the first insert that
     * leaves an error.
     */
    private boolean addMEChildRecordsForToolUsage(R5TOOLUSAGE toolUsage, String date, String DMLType) {
        DBManager db = new DBManager();
        GridData gridData = db.getData("select distinct evt_code from r5events where EVT_ROUTEPARENT=" + db.sqlSafe(toolUsage.TOU_EVENT) + " and EVT_JOBTYPE='MEC'");
        if (gridData.fieldValues.size() > 0) {
            // Hours are split evenly over the child work orders; the last one takes the remainder
            double hours = Math.floor((toolUsage.TOU_HOURS.floatValue() / (float) gridData.fieldValues.size()) * Math.pow(10, 6)) / Math.pow(10, 6);
            for (int k = 0; k < gridData.fieldValues.size(); k++) {
                if (k == gridData.fieldValues.size() - 1)
                    hours = toolUsage.TOU_HOURS.floatValue() - ((float) (gridData.fieldValues.size() - 1) * hours);
                // Example cost with qty 2 and tariff 12.34: a share of 3.34 hours gives 2 * 12.34
                // * 3.34 = 82.4312, which is floored to 82.43.
                hours = UtilNum.round(hours, 2, BigDecimal.ROUND_HALF_UP);
                String jobNum = gridData.getFieldAsString("evt_code", k);
                String insertQuery = "insert into R5TOOLUSAGE(TOU_TOOL,TOU_EVENT,TOU_ACT,TOU_MRC,TOU_DATEUSED,TOU_HOURS,TOU_QTY," +
                        "TOU_TARIFF,TOU_COST,TOU_ORIGHOURS,TOU_SPLITUSAGE,TOU_ALIAS,DMLTYPE) values (";
                // Each child row's cost is qty * tariff * the child's share of hours, floored to
                // 2 places.
                BigDecimal childCost = toolUsage.TOU_QTY.multiply(new BigDecimal(toolUsage.TOU_TARIFF.toString())).multiply(BigDecimal.valueOf(hours)).setScale(2, RoundingMode.FLOOR);
                insertQuery += db.sqlSafe(toolUsage.TOU_TOOL) + " , "
                        + db.sqlSafe(jobNum) + " , "
                        + db.sqlSafe(toolUsage.TOU_ACT) + " , "
                        + db.sqlSafe(toolUsage.TOU_MRC) + " , "
                        + db.sqlSafe(date) + " , "
                        + db.sqlSafe(hours) + " , "
                        + db.sqlSafe(toolUsage.TOU_QTY) + " , "
                        + db.sqlSafe(toolUsage.TOU_TARIFF) + " , "
                        + db.sqlSafe(childCost) + " , "
                        + db.sqlSafe(toolUsage.TOU_ORIGHOURS) + " , "
                        + "'N', "
                        + db.sqlSafe(toolUsage.TOU_ALIAS) + " , "
                        + db.sqlSafe(DMLType) + " ) ";

                // Rows already inserted before a failing insert are left in place when the method
                // returns false.
                db.executeNonQuery(insertQuery);
                if (this.error != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Recomputes the cost, then updates the row directly, or hands MEC rows to
     * updateToolUsageForMECRecord. It returns FALSE only when an error is present after the
     * update, or when the MEC path fails.
     */
    private Boolean updateToolUsage(R5TOOLUSAGE toolUsage) {
        DBManager dbManager = new DBManager();
        Boolean result;
        result = Boolean.TRUE;
        // During a rollback the DMLTYPE becomes 'N'; otherwise it becomes 'M'. In both cases the
        // SQL CASE keeps an existing 'A', so a row that was never sent still counts as an add.
        String dml = this.rollBackRecord ? "N" : "M";

        BigDecimal toolCost = new BigDecimal(toolUsage.TOU_HOURS.toString()).multiply(new BigDecimal(toolUsage.TOU_TARIFF.toString()));
        toolUsage.TOU_COST = toolUsage.TOU_QTY.multiply(toolCost).setScale(2, RoundingMode.FLOOR);
        // The plain path is used only when neither the work order nor its parent is an MEC parent.
        if (!GenericUtility.isMecParentWorkOrder(GenericUtility.getParentWo(toolUsage.TOU_EVENT)).equals("true") && !(GenericUtility.isMecParentWorkOrder(toolUsage.TOU_EVENT)).equals("true")) {
            String date = GenericUtility.date_SimpleFormat2(toolUsage.TOU_DATEUSED);

            dbManager.executeNonQuery(String.format("UPDATE R5TOOLUSAGE SET TOU_HOURS=%s, TOU_QTY=%s, TOU_COST=%s, DMLTYPE=case DMLTYPE when 'A' then 'A' else %s end where TOU_TOOL= %s and TOU_EVENT= %s and TOU_ACT= %s and TOU_DATEUSED= %s",
                    dbManager.sqlSafe(toolUsage.TOU_HOURS), dbManager.sqlSafe(toolUsage.TOU_QTY), dbManager.sqlSafe(toolUsage.TOU_COST), dbManager.sqlSafe(dml), dbManager.sqlSafe(toolUsage.TOU_TOOL), dbManager.sqlSafe(toolUsage.TOU_EVENT), dbManager.sqlSafe(toolUsage.TOU_ACT), dbManager.sqlSafe(date)
            ));

            if (this.error != null) {
                return Boolean.FALSE;
            }
            // During a rollback nothing is queued. Otherwise isDmlType re-reads the stored DMLTYPE
            // to choose between an add entry and a modified entry.
            if (!this.rollBackRecord) {
                if (this.isDmlType(toolUsage)) {
                    this.updateQueue("R5TOOLUSAGE", this.getTableKey(toolUsage), DMLType.DMLTypeAdd, this.getParamKey(toolUsage));
                } else {
                    this.updateQueue("R5TOOLUSAGE", this.getTableKey(toolUsage), DMLType.DMLTypeModfied, this.getParamKey(toolUsage));
                }
                result = Boolean.TRUE;
            }
        } else {
            result = this.updateToolUsageForMECRecord(toolUsage);
        }
        return result;
    }

    /**
     * Updates an MEC row. When an MEC parent row with no TOU_RELATED_WO is edited, it first
     * deletes every child row and re-creates the children from the new hours, then updates the row
     * itself.
     */
    private Boolean updateToolUsageForMECRecord(R5TOOLUSAGE toolUsage) {
        Boolean result = Boolean.FALSE;
        DBManager dbManager = new DBManager();
        String date = GenericUtility.date_SimpleFormat2(toolUsage.TOU_DATEUSED);
        String query = null;
        String dml = this.rollBackRecord ? "N" : "M";

        BigDecimal toolCost = new BigDecimal(toolUsage.TOU_HOURS.toString()).multiply(new BigDecimal(toolUsage.TOU_TARIFF.toString()));
        toolUsage.TOU_COST = toolUsage.TOU_QTY.multiply(toolCost).setScale(2, RoundingMode.FLOOR);

        if (this.validateDate(toolUsage)) {
            // The rebuild runs only for the parent row itself (no TOU_RELATED_WO) and never during
            // a rollback.
            if (GenericUtility.isMecParentWorkOrder(toolUsage.TOU_EVENT).equals("true") && toolUsage.TOU_RELATED_WO == null && !this.rollBackRecord) {

                // Finds child rows by joining to work orders whose EVT_ROUTEPARENT is this work
                // order, matching on tool, activity and date.
                GridData gridData = dbManager.getData(String.format("select TOU_TOOL as tool,TOU_EVENT as event ,TOU_MRC as department, TOU_DATEUSED as dateused," +
                        "TOU_ACT as activitytrade,TOU_QTY as quantity,TOU_HOURS as hours from R5TOOLUSAGE,R5EVENTS where TOU_TOOL= %s and TOU_ACT= %s " +
                        "and TOU_DATEUSED= %s and EVT_ROUTEPARENT= %s and TOU_EVENT = EVT_CODE", dbManager.sqlSafe(toolUsage.TOU_TOOL),
                        dbManager.sqlSafe(toolUsage.TOU_ACT),
                        dbManager.sqlSafe(date),
                        dbManager.sqlSafe(toolUsage.TOU_EVENT)
                ));
                if (this.error != null) {
                    return Boolean.FALSE;
                }
                // The rebuilt models carry no alias, so deleteToolUsage removes each child by its
                // key columns rather than by alias.
                for (int i = 0; i < gridData.fieldValues.size(); i++) {
                    R5TOOLUSAGE obj = new R5TOOLUSAGE();
                    obj.TOU_TOOL = gridData.getFieldAsString("tool", i);
                    obj.TOU_MRC = gridData.getFieldAsString("department", i);
                    obj.TOU_DATEUSED = gridData.getFieldAsDate("dateused", i);
                    obj.TOU_ACT = gridData.getFieldAsString("activitytrade", i);
                    obj.TOU_TARIFF = gridData.getFieldAsNumber("tarrif", i);
                    obj.TOU_QTY = gridData.getFieldAsBigDecimal("quantity", i);
                    obj.TOU_COST = gridData.getFieldAsBigDecimal("cost", i);
                    obj.TOU_HOURS = gridData.getFieldAsBigDecimal("hours", i);
                    obj.TOU_EVENT = gridData.getFieldAsString("event", i);
                    obj.TOU_SPLITUSAGE = gridData.getFieldAsString("splitusage", i);
                    obj.DMLType = gridData.getFieldAsString("dmltype", i);

                    this.deleteToolUsage(obj);
                }
                // New children always get DMLTYPE 'A', so they are treated as adds even when the
                // parent was already synchronized.
                this.addMEChildRecordsForToolUsage(toolUsage, date, "A");
            }
            // When the model has a related work order, the update targets the row stored under it;
            // otherwise it targets TOU_EVENT. The computed cost is not part of either SET list.
            query = GenericUtility.isMecParentWorkOrder(toolUsage.TOU_EVENT).equals("true") && toolUsage.TOU_RELATED_WO != null ?
                    String.format("UPDATE R5TOOLUSAGE SET TOU_HOURS=%s, TOU_QTY=%s ,DMLTYPE=case DMLTYPE when 'A' then 'A' else '%s' end where TOU_TOOL= %s and TOU_EVENT= %s and TOU_ACT= %s and TOU_DATEUSED= %s",
                            dbManager.sqlSafe(toolUsage.TOU_HOURS), dbManager.sqlSafe(toolUsage.TOU_QTY), dml, dbManager.sqlSafe(toolUsage.TOU_TOOL), dbManager.sqlSafe(toolUsage.TOU_RELATED_WO), dbManager.sqlSafe(toolUsage.TOU_ACT), dbManager.sqlSafe(date))
                    :
                    String.format("UPDATE R5TOOLUSAGE SET TOU_HOURS=%s, TOU_QTY=%s ,DMLTYPE=case DMLTYPE when 'A' then 'A' else '%s' end where TOU_TOOL= %s and TOU_EVENT= %s and TOU_ACT= %s and TOU_DATEUSED= %s",
                            dbManager.sqlSafe(toolUsage.TOU_HOURS), dbManager.sqlSafe(toolUsage.TOU_QTY), dml, dbManager.sqlSafe(toolUsage.TOU_TOOL), dbManager.sqlSafe(toolUsage.TOU_EVENT), dbManager.sqlSafe(toolUsage.TOU_ACT), dbManager.sqlSafe(date))
                    ;

            dbManager.executeNonQuery(query);
            if (this.error != null) {
                return Boolean.FALSE;
            }

            // Queue keys come from the MEC key builders, which choose between TOU_EVENT and
            // TOU_RELATED_WO the same way the rows were written.
            if (!this.rollBackRecord) {
                if (this.isDmlType(toolUsage)) {
                    this.updateQueue("R5TOOLUSAGE", this.getTableKeyForMec(toolUsage), DMLType.DMLTypeAdd, this.getParamKeyForMec(toolUsage));
                } else {
                    this.updateQueue("R5TOOLUSAGE", this.getTableKeyForMec(toolUsage), DMLType.DMLTypeModfied, this.getParamKeyForMec(toolUsage));
                }
            }
            result = Boolean.TRUE;
        } else {
            result = Boolean.FALSE;
        }
        return result;
    }

    /**
     * Deletes the row and its error-log entries, then drops its queue entry. It returns a
     * one-element list holding a map with TOU_TOOL.
     */
    private ArrayList deleteToolUsage(R5TOOLUSAGE toolUsage) {
        HashMap<String, Object> values = new HashMap<>();
        ArrayList result = new ArrayList();
        DBManager dbManager = new DBManager();

        // With an alias, every row sharing that alias and activity is removed, so a split parent
        // and all its children go together.
        if (!GenericUtility.isStringBlank(toolUsage.TOU_ALIAS)) {
            dbManager.executeNonQuery(String.format("Delete from R5TOOLUSAGE where TOU_ALIAS =%s and TOU_ACT =%s", dbManager.sqlSafe(toolUsage.TOU_ALIAS), dbManager.sqlSafe(toolUsage.TOU_ACT)));
        } else {
            String date = GenericUtility.date_SimpleFormat2(toolUsage.TOU_DATEUSED);
            dbManager.executeNonQuery(String.format("Delete FROM R5TOOLUSAGE where TOU_TOOL =%s and TOU_EVENT = %s and TOU_ACT = %s and TOU_DATEUSED = %s", dbManager.sqlSafe(toolUsage.TOU_TOOL), dbManager.sqlSafe(toolUsage.TOU_EVENT), dbManager.sqlSafe(toolUsage.TOU_ACT), dbManager.sqlSafe(date)));
        }

        // The LIKE pattern wraps the MEC table key in % signs, so any error-log key containing it
        // is removed.
        dbManager.executeNonQuery(String.format("Delete from R5ErrorLog WHERE ERL_TABLEKEY like %s", dbManager.sqlSafe("%" + this.getTableKeyForMec(toolUsage) + "%")));

        this.deleteQueue("R5TOOLUSAGE", this.getTableKeyForMec(toolUsage));
        values.put("TOU_TOOL", toolUsage.TOU_TOOL);
        result.add(values);
        return result;
    }

    /**
     * Builds the plain queue key, for example
     * TOU_TOOL=T1^TOU_EVENT=WO1^TOU_ACT=10^TOU_MRC=M1^TOU_DATEUSED=<minutes>:00.0. TOU_RELATED_WO
     * replaces TOU_EVENT when it is not empty.
     */
    private String getTableKey(R5TOOLUSAGE toolUsage) {
        String tableKey;
        String jobNum = toolUsage.TOU_EVENT;
        String relatedWorkOrder = jobNum;
        if (!GenericUtility.isEmptyString(toolUsage.TOU_RELATED_WO)) {
            relatedWorkOrder = toolUsage.TOU_RELATED_WO;
        }
        tableKey = "TOU_TOOL=" + toolUsage.TOU_TOOL
                + "^" + "TOU_EVENT=" + relatedWorkOrder
                + "^" + "TOU_ACT=" + toolUsage.TOU_ACT
                + "^" + "TOU_MRC=" + toolUsage.TOU_MRC
                + "^" + "TOU_DATEUSED=" + String.format("%s:00.0", GenericUtility.formatDateAndTimeWithoutSecondsAndMilli(toolUsage.TOU_DATEUSED));
        // Every single quote is doubled, so O'B becomes O''B in the returned key.
        return tableKey.replaceAll("'", "''");
    }

    /**
     * Builds the parameter key from the same fields as getWebQueryParameters plus ORGANIZATIONCODE
     * and TOU_ALIAS. It uses the full formatted date rather than the ":00.0" minute form, and its
     * quotes are doubled.
     */
    private String getParamKey(R5TOOLUSAGE toolUsage) {
        String paramKey;
        paramKey = "TOU_TOOL=" + toolUsage.TOU_TOOL
                + "^" + "JOBNUM=" + toolUsage.TOU_EVENT
                + "^" + "TOU_ACT=" + toolUsage.TOU_ACT
                + "^" + "TOU_MRC=" + toolUsage.TOU_MRC
                + "^" + "ORGANIZATIONCODE=" + toolUsage.TOU_ORG
                + "^" + "TOU_ALIAS=" + toolUsage.TOU_ALIAS
                + "^" + "TOU_DATEUSED=" + GenericUtility.formatDateAndTime(toolUsage.TOU_DATEUSED);
        return paramKey.replaceAll("'", "''");
    }

    /**
     * Builds the table key for MEC rows, picking TOU_EVENT or TOU_RELATED_WO as the work-order
     * part. Quotes are not doubled here.
     */
    private String getTableKeyForMec(R5TOOLUSAGE toolUsage) {
        String tableKey;
        tableKey = "TOU_TOOL=" + toolUsage.TOU_TOOL + "^TOU_EVENT=";
        try {
            // Labelled equipment or a split child keys on TOU_EVENT. Otherwise the key uses the
            // related work order when present, or TOU_EVENT when it is not.
            if (toolUsage.TOU_EQUIP.equals(GenericUtility.getString("All Equipment")) || toolUsage.TOU_EQUIP.equals(GenericUtility.getString("WO Header Equipment")) || toolUsage.additionalFields.get("isSplitChild").equals(Boolean.TRUE)) {
                tableKey += toolUsage.TOU_EVENT;
            } else if (toolUsage.TOU_RELATED_WO != null) {
                tableKey += toolUsage.TOU_RELATED_WO;
            } else {
                tableKey += toolUsage.TOU_EVENT;
            }
        } catch (NullPointerException e) {
            // A null TOU_EQUIP, or a missing isSplitChild entry reached after both label checks
            // fail, throws here, and the key then takes the related work order if set, or
            // TOU_EVENT.
            if (toolUsage.TOU_RELATED_WO != null) {
                tableKey += toolUsage.TOU_RELATED_WO;
            } else {
                tableKey += toolUsage.TOU_EVENT;
            }
        }

        tableKey += "^TOU_ACT=" + toolUsage.TOU_ACT
                + "^" + "TOU_MRC=" + toolUsage.TOU_MRC
                + "^" + "TOU_DATEUSED=" + String.format("%s:00.0", GenericUtility.formatDateAndTimeWithoutSecondsAndMilli(toolUsage.TOU_DATEUSED));

        return tableKey;
    }

    /**
     * Builds the MEC parameter key with JOBNUM first, followed by the same fields as getParamKey.
     */
    private String getParamKeyForMec(R5TOOLUSAGE toolUsage) {
        String paramKey;
        try {
            // Unlike the table key, any isSplitChild entry counts here, whatever its value. A
            // missing entry goes to the else branch instead of throwing.
            if (toolUsage.TOU_EQUIP.equals(GenericUtility.getString("All Equipment")) || toolUsage.TOU_EQUIP.equals(GenericUtility.getString("WO Header Equipment")) || toolUsage.additionalFields.get("isSplitChild") != null) {
                paramKey = "JOBNUM=" + toolUsage.TOU_EVENT;
            } else {
                paramKey = "JOBNUM=" + toolUsage.TOU_RELATED_WO;
            }
        } catch (NullPointerException e) {
            // Reached when TOU_EQUIP is null. JOBNUM then becomes TOU_RELATED_WO, which gives the
            // literal "null" when that is unset too.
            paramKey = "JOBNUM=" + toolUsage.TOU_RELATED_WO;
        }
        paramKey += "^" + "TOU_TOOL=" + toolUsage.TOU_TOOL
                + "^" + "TOU_ACT=" + toolUsage.TOU_ACT
                + "^" + "TOU_MRC=" + toolUsage.TOU_MRC
                + "^" + "ORGANIZATIONCODE=" + toolUsage.TOU_ORG
                + "^" + "TOU_ALIAS=" + toolUsage.TOU_ALIAS
                + "^" + "TOU_DATEUSED=" + GenericUtility.formatDateAndTime(toolUsage.TOU_DATEUSED);
        return paramKey;
    }

    /**
     * Supplies default values for a new entry: quantity and hours of "1", the current org date,
     * the work order's department, and three MEC status flags.
     */
    private ArrayList getDefaultToolUsageResult(String jobNum, String activity, String orgCode) {
        ArrayList defaultValues = new ArrayList();
        HashMap<String, Object> values = new HashMap<>();
        values.put("TOU_QTY", "1");
        values.put("TOU_HOURS", "1");
        values.put("TOU_ACT", activity);
        values.put("TOU_DATEUSED", GenericUtility.currentOrgDate());
        DBManager dbManager = new DBManager();
        // TOU_MRC is added only when the lookup left no error and found the work order; otherwise
        // the key is absent from the map.
        GridData gridData = dbManager.getData(String.format("SELECT evt_mrc FROM r5events WHERE evt_code= %s", dbManager.sqlSafe(jobNum)));
        if (this.error == null) {
            if (gridData.fieldValues.size() > 0) {
                values.put("TOU_MRC", gridData.getFieldAsString("evt_mrc", 0));
            }
        }
        values.put("WORKORDEREXT_IS_MULTI_EQUIP_PARENT", GenericUtility.isMecParentWorkOrder(jobNum));
        values.put("WORKORDEREXT_HAS_MULTI_CHILD_CLOSED", GenericUtility.hasMultiChildClosed(jobNum));
        values.put("WORKORDEREXT_ALL_MULTI_CHILD_CLOSED", GenericUtility.hasAllMultiChildClosed(jobNum));
        defaultValues.add(values);
        return defaultValues;
    }

    /**
     * Returns false and sets this.error when the usage date falls too early, or in the future. A
     * null date, or a work order that cannot be found, passes.
     */
    private boolean validateDate(R5TOOLUSAGE toolUsage) {
        DBManager dbManager = new DBManager();
        if (toolUsage.TOU_DATEUSED != null) {
            GridData gridData = dbManager.getData(String.format("select EVT_REPORTED as REPORTEDDATE from R5EVENTS where EVT_CODE= %s", dbManager.sqlSafe(toolUsage.TOU_EVENT)));
            if (gridData.fieldValues.size() > 0) {
                Date reportedDate = gridData.getFieldAsDate("REPORTEDDATE", 0);
                if (reportedDate != null) {
                    // The check fails when the day count from the reported date to the usage date
                    // is zero or negative.
                    if (GenericUtility.getNumDaysBtwDates(reportedDate, toolUsage.TOU_DATEUSED) <= 0) {
                        this.error = new ServiceError();
                        this.error.setFault(GenericUtility.getString("Tool Usage cannot be earlier than the work order date time reported."));
                        this.error.setFaultCode("0");
                        return false;

                    }
                } else {
                    // Without a reported date, only future dates are rejected. This error sets the
                    // fault text but no fault code.
                    if (GenericUtility.laterThanOrgDate(toolUsage.TOU_DATEUSED)) {
                        this.error = new ServiceError();
                        this.error.setFault(GenericUtility.getString("Tool Usage cannot be added for future dates."));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns true only when the stored row's DMLTYPE is exactly 'A'. No row, a blank value or any
     * other value gives false.
     */
    private Boolean isDmlType(R5TOOLUSAGE toolUsage) {
        String jobNum = toolUsage.TOU_EVENT;
        String relatedWorkOrder = jobNum;
        DBManager dbManager = new DBManager();
        // The row is looked up under TOU_RELATED_WO when it is set, matching where the MEC paths
        // store split rows.
        if (!GenericUtility.isEmptyString(toolUsage.TOU_RELATED_WO)) {
            relatedWorkOrder = toolUsage.TOU_RELATED_WO;
        }
        String query;
        query = String.format("select DMLTYPE from R5TOOLUSAGE where TOU_TOOL=%s and TOU_EVENT=%s and TOU_ACT=%s and TOU_DATEUSED=%s",
                dbManager.sqlSafe(toolUsage.TOU_TOOL),
                dbManager.sqlSafe(relatedWorkOrder),
                dbManager.sqlSafe(toolUsage.TOU_ACT),
                dbManager.sqlSafe(GenericUtility.date_SimpleFormat2(toolUsage.TOU_DATEUSED))
        );
        GridData gridData = dbManager.getData(query);

        String dmlType = null;
        Boolean result = false;
        if (gridData.fieldValues.size() != 0)
            dmlType = gridData.getFieldAsString("DMLTYPE", 0);
        // Only the first matching row's DMLTYPE is checked.
        if (!GenericUtility.isStringBlank(dmlType))
            result = !dmlType.equals("A") ? false : true;
        return result;
    }
}
