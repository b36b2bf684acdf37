/*
 * Handles requests on deferred work order activities: it reads one deferred record, schedules it
 * as a new activity on a work order, and withdraws that scheduling. runRequest picks the path from
 * the request type or name. Adding builds an R5ACTIVITIES row from the deferred record through
 * ActivitiesService, writes the new activity and work order back onto R5DEFERREDACT, and queues
 * the change. Deleting marks the deferred record with status U, removes the activity and its error
 * log rows, and drops the queued entry. Both write paths identify a record by a caret-joined key
 * of work order, deferred code and activity code.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5DEFERREDACT;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DeferredActivityService extends BaseService {

    public DeferredActivityService() {
    }

    @Override
    public ArrayList<Object> runRequest(QueryArgs queryArgs) {
        // Any request named GetActivity takes this read path whatever its type, as does a
        // get-model request. Only DFA_CODE filters the query, and WO_JOBNUM is simply copied onto
        // the result.
        if (queryArgs.requestType == QueryRequestType.QueryRequestTypeGetModel || queryArgs.requestName.compareTo("GetActivity") == 0) {
            ArrayList<Object> results = new ArrayList<Object>();
            R5DEFERREDACT result = getDeferredActivityForDFACode(String.valueOf(queryArgs.parameters.getFields().get("DFA_CODE")), String.valueOf(queryArgs.parameters.getFields().get("WO_JOBNUM")));
            results.add(result);
            return results;
        } else if (queryArgs.requestType == QueryRequestType.QueryRequestTypeAdd) {
            // The add and delete paths cast the model without a check, so it must be an
            // R5DEFERREDACT or a ClassCastException is thrown.
            R5DEFERREDACT def = (R5DEFERREDACT) queryArgs.model;
            Boolean result = addDeferredActivity(def);
            if (result) {
                ArrayList<Object> results = new ArrayList<Object>();
                HashMap<String, Object> map = new HashMap<String, Object>();
                // The reply carries the work order and activity number that addDeferredActivity
                // assigned, under the activity table's column names.
                map.put("ACT_EVENT", def.DFA_WO);
                map.put("ACT_ACT", def.DFA_ACT);
                results.add(map);
                return results;
            }
        } else if (queryArgs.requestType == QueryRequestType.QueryRequestTypeDelete) {
            R5DEFERREDACT def = (R5DEFERREDACT) queryArgs.model;
            Boolean result = deleteDeferredAct(def);
            if (result) {
                ArrayList<Object> results = new ArrayList<Object>();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("DFA_CODE", def.DFA_CODE);
                results.add(map);
                return results;
            }
        }
        // Null is returned for any other request type, and when add or delete reports false.
        return null;
    }

    /**
     * Sets both status fields to A, creates the activity, then writes the statuses and the new
     * activity link back in one UPDATE.
     */
    private Boolean addDeferredActivity(R5DEFERREDACT def) {
        def.DFA_RSTATUS = "A";
        def.DFA_STATUS = GenericUtility.getUCode("DFST", "A");
        DBManager dbManager = new DBManager();
        // This must run before the UPDATE, because DFA_ACT and DFA_WO are taken from the activity
        // it creates.
        R5ACTIVITIES newActivity = addActivityForDeferredActivity(def);
        def.DFA_ACT = newActivity.ACT_ACT;
        def.DFA_WO = newActivity.ACT_EVENT;
        String sql = String.format("UPDATE R5DEFERREDACT SET DFA_RSTATUS=%s, DFA_STATUS=%s, DFA_WO=%s, DFA_ACT=%s where DFA_CODE = %s", dbManager.sqlSafe(def.DFA_RSTATUS), dbManager.sqlSafe(def.DFA_STATUS), dbManager.sqlSafe(def.DFA_WO), def.DFA_ACT, dbManager.sqlSafe(def.DFA_CODE));
        dbManager.executeNonQuery(sql);
        // The queue entry is made only when this service's rollBackRecord flag is not set; the key
        // includes the activity code assigned just above.
        if (!rollBackRecord) {
            updateQueue("R5DEFERREDACT", getTableKey(def), DMLType.DMLTypeAdd, getParamKey(def));
        }

        return true;
    }

    /**
     * Copies the deferred record's planning fields onto a new activity, numbers it after the work
     * order's existing activities, derives its dates, and saves it through ActivitiesService.
     */
    private R5ACTIVITIES addActivityForDeferredActivity(R5DEFERREDACT def) {

        R5ACTIVITIES activity = new R5ACTIVITIES();
        DBManager dbManager = new DBManager();
        int maxActivityValue = 0;
        // Finds the highest activity number already on the deferred record's work order.
        GridData data = dbManager.getData(String.format("SELECT MAX(ACT_ACT) as Counter FROM r5Activities where Act_Event =%s", dbManager.sqlSafe(def.DFA_WO)));
        // When no activity exists on the work order, the counter is null and maxActivityValue
        // stays 0.
        if (data.getFieldAsNumber("Counter", 0) != null) {
            maxActivityValue = data.getFieldAsNumber("Counter", 0).intValue();
        }

        String activityCode = GenericUtility.getINCRLINO("INCRLINO");
        String actNumber = null;

        // The new number is the highest existing one plus the increment. For example, a maximum of
        // 20 and an increment of "10" give "30". With no activities, the increment alone, "10",
        // becomes the first number. Integer.parseInt throws if the increment is not numeric.
        if (maxActivityValue != 0) {
            actNumber = String.format("%s", maxActivityValue + Integer.parseInt(activityCode));
        } else {
            actNumber = activityCode;
        }

        activity.ACT_ACT = actNumber;
        activity.ACT_EVENT = def.DFA_WO;
        activity.ACT_EST = def.DFA_EST;
        activity.ACT_NOTE = def.DFA_DESC;
        activity.ACT_TRADE = def.DFA_TRADE;
        activity.ACT_PERSONS = def.DFA_PERSONS;
        activity.ACT_HEADER_OBJECT = def.DFA_OBJECT;
        activity.ACT_HEADER_OBJECT_ORG = def.DFA_OBJECT_ORG;
        activity.ACT_TASK = def.DFA_TASK;
        activity.ACT_MATLIST = def.DFA_MATLIST;
        activity.ACT_MATLISTREV = def.DFA_MATLREV;
        activity.ACT_MANUFACT = def.DFA_MANUFACT;
        activity.ACT_SYSLEVEL = def.DFA_SYSLEVEL;
        activity.ACT_ASMLEVEL = def.DFA_ASMLEVEL;
        activity.ACT_COMPLEVEL = def.DFA_COMPLEVEL;
        activity.ACT_COMPLOCATION = def.DFA_COMPONENTLOCATION;
        // From and to points are copied only when present, so a null never replaces the activity's
        // own value.
        if (def.DFA_FROMPOINT != null) {
            activity.ACT_FROMPOINT = def.DFA_FROMPOINT;
        }
        activity.ACT_FROMREFDESC = def.DFA_FROMREFDESC;
        activity.ACT_FROMGEOREF = def.DFA_FROMGEOREF;
        if (def.DFA_TOPOINT != null) {
            activity.ACT_TOPOINT = def.DFA_TOPOINT;
        }
        activity.ACT_TOREFDESC = def.DFA_TOREFDESC;
        activity.ACT_TOGEOREF = def.DFA_TOGEOREF;
        activity.ACT_HIRE = def.DFA_HIRE;
        activity.ACT_RPC = def.DFA_RPC;
        activity.ACT_WAP = def.DFA_WAP;
        activity.ACT_TPF = def.DFA_TPF;

        // The start and end dates come from the deferred record's work order and may each be null.
        Date startDate = GenericUtility.getWorkOrderStartDate(def.DFA_WO);
        Date endDate = GenericUtility.getWorkOrderEndDate(def.DFA_WO);

        // If neither date is known, today's organization date becomes the start, and the estimate
        // branch below then fills in the end. With no estimate, the end stays null.
        if (endDate == null && startDate == null) {
            startDate = GenericUtility.currentOrgDate();
        }

        if (def.DFA_EST != null) {
            // Derive the missing date from the other one and the estimate
            if (startDate == null && endDate != null) {
                // With only the work order's end date known, the start is set EST minus one days
                // before it. For example, DFA_EST 3 starts the activity two days before the end.
                int dayToSub = (def.DFA_EST.intValue() - 1) * -1;
                startDate = GenericUtility.addDate(endDate, String.valueOf(dayToSub));
            } else {
                // This branch also runs when both dates exist or the start was just defaulted, and
                // it replaces any work order end date. For example, DFA_EST 3 ends the activity
                // two days after its start.
                int dayToAdd = def.DFA_EST.intValue() - 1;
                endDate = GenericUtility.addDate(startDate, String.valueOf(dayToAdd));
            }
        }

        activity.ACT_END = endDate;
        activity.ACT_START = startDate;

        // Both flags are set before addActivity so that the call runs with them. The activity is
        // returned so the caller can read the assigned ACT_ACT and ACT_EVENT.
        ActivitiesService activityService = new ActivitiesService();
        activityService.rollBackRecord = true;
        activityService.mIsDeferred = true;
        activityService.addActivity(activity);

        return activity;
    }


    /**
     * Builds a key such as "WO_JOBNUM=1001^DFA_CODE=D5^ACTIVITYCODE=30". A null field appears as
     * the text "null". The delete path uses it both for the error log match and for queue removal.
     */
    private String getTableKey(R5DEFERREDACT def) {
        String key = "WO_JOBNUM=" + def.DFA_WO;
        key = key + "^DFA_CODE=" + def.DFA_CODE;
        key = key + "^ACTIVITYCODE=" + def.DFA_ACT;
        return key;
    }

    /**
     * Produces the same text as getTableKey and serves as the parameter key for queue entries and
     * getParamAndValuesKey.
     */
    private String getParamKey(R5DEFERREDACT def) {
        String key = "WO_JOBNUM=" + def.DFA_WO;
        key = key + "^DFA_CODE=" + def.DFA_CODE;
        key = key + "^ACTIVITYCODE=" + def.DFA_ACT;
        return key;
    }

    /**
     * The value parameter is the DFA_CODE. When no row matches, an empty R5DEFERREDACT is returned
     * rather than null.
     */
    private R5DEFERREDACT getDeferredActivityForDFACode(String value, String woJobnum) {
        R5DEFERREDACT result = new R5DEFERREDACT();
        DBManager dbManager = new DBManager();
        String sql = String.format("SELECT " +
                "DFA_PREVIOUSWO as PREVIOUSWO," +
                "DFA_PREVIOUSACT as PREVIOUSACT," +
                "DFA_ORIGACT as ORIGINALACT," +
                "DFA_DESC as ACTIVITYNOTE," +
                "DFA_TRADE as TRADE," +
                "DFA_QTY as TASKQTY, " +
                "DFA_PERSONS as PEOPLEREQUIRED," +
                "DFA_DURATION as DURATION," +
                "DFA_EST as ESTIMATEDHOURS," +
                "DFA_MATLIST as MATLIST, " +
                "DFA_DEFERRED as deferreddate," +
                "DFA_ORIGWO as originalwo, " +
                "DFA_MRC as DEPARTMENT, " +
                "DFA_CODE as DEFCODE, " +
                "DFA_ORG as ORGANIZATION," +
                "DFA_WO as WORKORDER," +
                "DFA_OBJECT as EQUIPMENT," +
                "DFA_OBJECT_ORG as EQUIPMENT_ORG," +
                "DFA_ACT as ACTIVITY " +
                "FROM r5deferredact WHERE DFA_CODE=%s", dbManager.sqlSafe(value));

        GridData data = dbManager.getData(sql);

        // Only the first row is read.
        if (data.fieldValues.size() > 0) {
            result.DFA_PREVIOUSWO = data.getFieldAsString("PREVIOUSWO", 0);
            result.DFA_PREVIOUSACT = data.getFieldAsString("PREVIOUSACT", 0);
            result.DFA_ORIGACT = data.getFieldAsNumber("ORIGINALACT", 0);
            result.DFA_DESC = data.getFieldAsString("ACTIVITYNOTE", 0);
            result.DFA_TRADE = data.getFieldAsString("TRADE", 0);
            result.DFA_QTY = data.getFieldAsNumber("TASKQTY", 0);
            result.DFA_PERSONS = data.getFieldAsBigDecimal("PEOPLEREQUIRED", 0);
            result.DFA_DURATION = data.getFieldAsNumber("DURATION", 0);
            result.DFA_EST = data.getFieldAsBigDecimal("ESTIMATEDHOURS", 0);
            result.DFA_MATLIST = data.getFieldAsString("MATLIST", 0);
            result.DFA_DEFERRED = data.getFieldAsDate("deferreddate", 0);
            result.DFA_ORIGWO = data.getFieldAsString("originalwo", 0);
            // The work order comes from the caller's woJobnum argument, not from the queried row.
            result.DFA_WO = woJobnum;
            result.DFA_ACT = data.getFieldAsString("ACTIVITY", 0);
            // WO_ORG is filled from the logged-in user's organization, not from the table.
            result.WO_ORG = GenericUtility.getSessionUser().getLoginOrg();
            result.DFA_MRC = data.getFieldAsString("DEPARTMENT", 0);
            result.DFA_CODE = data.getFieldAsString("DEFCODE", 0);
            result.DFA_ORG = data.getFieldAsString("ORGANIZATION", 0);
            // The EQUIPMENT and EQUIPMENT_ORG aliases fill DFA_EQP and DFA_ORGEQP.
            result.DFA_EQP = data.getFieldAsString("EQUIPMENT", 0);
            result.DFA_ORGEQP = data.getFieldAsString("EQUIPMENT_ORG", 0);
        }

        return result;
    }

    /**
     * Sets both status fields to U, deletes the activity that add created, clears matching error
     * log rows, and removes the queued entry. It needs DFA_CODE, DFA_WO and DFA_ACT on the model.
     */
    private Boolean deleteDeferredAct(R5DEFERREDACT def) {
        DBManager dbManager = new DBManager();
        def.DFA_RSTATUS = "U";
        def.DFA_STATUS = GenericUtility.getUCode("DFST", "U");

        String defSql = String.format("UPDATE R5DEFERREDACT SET DFA_RSTATUS=%s, DFA_STATUS=%s where DFA_CODE = %s", dbManager.sqlSafe(def.DFA_RSTATUS), dbManager.sqlSafe(def.DFA_STATUS), dbManager.sqlSafe(def.DFA_CODE));
        dbManager.executeNonQuery(defSql);
        // The activity is found by work order and activity number, the same pair that
        // addDeferredActivity stored on the deferred record.
        String activitySql = String.format("DELETE FROM R5ACTIVITIES WHERE ACT_EVENT=%s AND ACT_ACT=%s", dbManager.sqlSafe(def.DFA_WO), dbManager.sqlSafe(def.DFA_ACT));
        dbManager.executeNonQuery(activitySql);
        // Error log rows are matched against the same caret-joined key that was used when the
        // record was queued.
        String errorLogSql = "Delete from R5ErrorLog WHERE ERL_TABLEKEY like ";
        errorLogSql = errorLogSql + dbManager.sqlSafe(getTableKey(def));
        dbManager.executeNonQuery(errorLogSql);

        // The queue entry is removed by the same table key, so add and delete must keep building
        // it identically.
        deleteQueue("R5DEFERREDACT", getTableKey(def));
        return true;
    }

    @Override
    public QueryParameters getWebQueryParameters(Object object) {
        // These are the two fields that runRequest's read path takes from the parameters.
        QueryParameters parameters = new QueryParameters();
        parameters.addField("DFA_CODE", ((R5DEFERREDACT) object).DFA_CODE);
        parameters.addField("WO_JOBNUM", ((R5DEFERREDACT) object).DFA_WO);
        return parameters;
    }

    @Override
    public String getParamAndValuesKey(Object obj) {
        return getParamKey((R5DEFERREDACT) obj);
    }

    @Override
    public String getTableParamAndValuesKey(Object obj) {
        // The table-level key holds only DFA_CODE, unlike the three-part key used for the queue.
        return "DFA_CODE=" + ((R5DEFERREDACT) obj).DFA_CODE;
    }

}
