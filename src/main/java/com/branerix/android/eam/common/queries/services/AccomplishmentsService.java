/*
 * Stores, reads, changes and removes accomplishment rows in the local R5EVENTACCOMPLISHMENTS table
 * and records each change through the inherited updateQueue and deleteQueue calls. runRequest is
 * the entry point: it picks a branch by request type (get, add, sync, delete) or by request name
 * (defaults, copy). It returns a one-element list holding the record, a map with its key, or a map
 * of defaults, or null when no branch applies or a write is skipped. Writes build SQL text with
 * DBManager.sqlSafe, then queue the change under keys built from EAC_PK, EAC_EVENT and EAC_ACT.
 * The inherited error and rollBackRecord fields gate writing and queueing, and the stored DMLTYPE
 * column ('A' for a locally added row) decides whether a sync queues an add or a modify and
 * whether a delete runs at all.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5EVENTACCOMPLISHMENTS;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AccomplishmentsService extends BaseService {

    /**
     * Read once when the service is built and written as EAC_CREATEDBY on insert and EAC_UPDATEDBY
     * on update, so an existing instance keeps this id even if the session user later changes.
     */
    private String mLoginUser = GenericUtility.getSessionData().getLogInUser()
            .getId();

    @Override
    public String getParamAndValuesKey(Object model) {
        // The model must be an R5EVENTACCOMPLISHMENTS; any other type fails the cast with a
        // ClassCastException.
        return getParamKey((R5EVENTACCOMPLISHMENTS) model);
    }

    /**
     * Joins the three identifying fields with '^'; for PK "P1", event "W5" and act "10" the result
     * is "EAC_PK=P1^EAC_EVENT=W5^EAC_ACT=10". A null field is concatenated as the text "null".
     */
    private String getParamKey(R5EVENTACCOMPLISHMENTS accomplishment) {
        String key = "";

        key += "EAC_PK=" + accomplishment.EAC_PK;
        key += "^EAC_EVENT=" + accomplishment.EAC_EVENT;
        key += "^EAC_ACT=" + accomplishment.EAC_ACT;

        return key;
    }

    @Override
    public String getTableParamAndValuesKey(Object model) {
        return getTableKey((R5EVENTACCOMPLISHMENTS) model);
    }

    /**
     * Builds the same string as getParamKey; it is used as the queue's table key and, in
     * deleteAssignment, as the pattern for clearing error log rows, so both uses depend on this
     * exact format.
     */
    private String getTableKey(R5EVENTACCOMPLISHMENTS accomplishment) {
        String key = "";

        key += "EAC_PK=" + accomplishment.EAC_PK;
        key += "^EAC_EVENT=" + accomplishment.EAC_EVENT;
        key += "^EAC_ACT=" + accomplishment.EAC_ACT;

        return key;
    }

    @Override
    public QueryParameters getWebQueryParameters(Object model) {
        // Exposes the same three identifying fields that the get-model branch of runRequest reads
        // back by name.
        R5EVENTACCOMPLISHMENTS accomplishmentModel = (R5EVENTACCOMPLISHMENTS) model;

        QueryParameters params = new QueryParameters();

        params.addField("EAC_PK", accomplishmentModel.EAC_PK);
        params.addField("EAC_EVENT", accomplishmentModel.EAC_EVENT);
        params.addField("EAC_ACT", accomplishmentModel.EAC_ACT);

        return params;
    }

    @Override
    public ArrayList<Object> runRequest(QueryArgs runArguments) {
        // String.valueOf turns a missing field into the text "null", and Boolean.valueOf yields
        // true only for "true" in any letter case, so copy mode is off unless IS_COPY_MODE is
        // present and true.
        if (runArguments.requestType == QueryRequestType.QueryRequestTypeGetModel) {
            return getAccomplishment(
                    String.valueOf(runArguments.parameters.getFields().get(
                            "EAC_PK")),
                    String.valueOf(runArguments.parameters.getFields().get(
                            "EAC_EVENT")),
                    String.valueOf(runArguments.parameters.getFields().get(
                            "EAC_ACT")),
                    Boolean.valueOf(String.valueOf(runArguments.parameters
                            .getFields().get("IS_COPY_MODE"))));

        } else if (runArguments.requestType == QueryRequestType.QueryRequestTypeAdd) {
            // addAccomplishment replaces EAC_PK with a generated temporary id, so the map returned
            // below hands the caller the new key rather than the one it sent.
            R5EVENTACCOMPLISHMENTS accomplishmentModel = (R5EVENTACCOMPLISHMENTS) runArguments.model;

            // The inherited error field must be null for any write; otherwise the branch falls
            // through and the method returns null.
            if (error == null && addAccomplishment(accomplishmentModel)) {
                ArrayList<Object> arrayList = new ArrayList<Object>();
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("EAC_PK", accomplishmentModel.EAC_PK);
                arrayList.add(hashMap);
                return arrayList;
            }
        } else if (runArguments.requestType == QueryRequestType.QueryRequestTypeSync) {
            // On success the whole model, not just its key, comes back under RECORD.
            R5EVENTACCOMPLISHMENTS accomplishmentModel = (R5EVENTACCOMPLISHMENTS) runArguments.model;
            if (error == null && updateAccomplishment(accomplishmentModel)) {
                ArrayList<Object> arrayList = new ArrayList<Object>();
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("RECORD", accomplishmentModel);
                arrayList.add(hashMap);
                return arrayList;
            }

        } else if (runArguments.requestType == QueryRequestType.QueryRequestTypeDelete) {
            R5EVENTACCOMPLISHMENTS accomplishmentModel = (R5EVENTACCOMPLISHMENTS) runArguments.model;

            // The stored DMLTYPE is checked first and short-circuits the delete: only a row still
            // marked 'A' is removed; for any other row nothing is deleted and null is returned.
            if (error == null && isDmlTypeA(accomplishmentModel)
                    && deleteAssignment(accomplishmentModel)) {
                ArrayList<Object> arrayList = new ArrayList<Object>();
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("EAC_PK", accomplishmentModel.EAC_PK);
                arrayList.add(hashMap);
                return arrayList;
            }
        } else if (GenericUtility.isStringEqual(runArguments.requestName,
                "GetAccomplishmentDefault")) {

            // JOBNUM is cast straight to String, so a value of another type throws
            // ClassCastException.
            String workOrderCode = (String) runArguments.parameters.getFields()
                    .get("JOBNUM");
            return getDefaultAccomplishment(workOrderCode);

        } else if (GenericUtility.isStringEqual(runArguments.requestName,
                "CopyAccomplishment")) {

            // The record to copy comes in as a parameter rather than as the model;
            // addAccomplishment gives it a fresh EAC_PK, and the same object, now carrying that
            // key, is returned under RECORD.
            R5EVENTACCOMPLISHMENTS accomplishment = (R5EVENTACCOMPLISHMENTS) runArguments.parameters
                    .getFields().get("RECORD");
            if (error == null && addAccomplishment(accomplishment)) {
                ArrayList<Object> arrayList = new ArrayList<Object>();
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                hashMap.put("RECORD", accomplishment);
                arrayList.add(hashMap);
                return arrayList;
            }
        }

        // Reached when no branch matches or a write branch's condition fails.
        return null;
    }

    /**
     * Inserts the model as a new row marked DMLTYPE 'A', stamped with the session user and the
     * current organization date, then queues it as an add unless rollBackRecord is set. It returns
     * true whatever executeNonQuery does, so callers cannot detect a failed insert from the
     * result.
     */
    @SuppressWarnings("null")
    private boolean addAccomplishment(
            R5EVENTACCOMPLISHMENTS eventAccomplishment) {

        DBManager dbManager = new DBManager();

        // Overwrites the caller's EAC_PK in place; the same new key is used in the INSERT and in
        // both queue keys below.
        eventAccomplishment.EAC_PK = GenericUtility
                .generateTempIDForEntity("EAC");
        String currentDate = GenericUtility.date_SimpleFormat(GenericUtility
                .currentOrgDate());
        String dateWorked = GenericUtility.date_SimpleFormat(eventAccomplishment.EAC_DATEWORKED);

        StringBuilder dmlUserDefined = new StringBuilder();
        StringBuilder queryUserDefinedFields = new StringBuilder();

        // Fills one builder with extra column names and the other with matching value fragments;
        // they are appended after DMLTYPE and after 'A' respectively, so their entries must stay
        // in the same order.
        UserDefinedFields.getModel(eventAccomplishment, queryUserDefinedFields,
                dmlUserDefined, "EAC");
        String insertQuery = "INSERT INTO R5EVENTACCOMPLISHMENTS ("
                + "EAC_PK, EAC_EVENT, EAC_ACT, EAC_TYPE, EAC_DATEWORKED, EAC_SYSLEVEL, EAC_ASMLEVEL, EAC_COMPLEVEL, EAC_VMRS_DESC, EAC_SYMPTOM, EAC_PROBLEM, EAC_FAILURE, EAC_CAUSE, EAC_ACTION, EAC_ACTION_DESC, EAC_QUANTITY, EAC_UOM, EAC_NOTE, EAC_CREW, EAC_CREW_ORG, EAC_PERSON, EAC_NONCONFORMITY, EAC_OBSERVATION, EAC_OBSERVATIONNUM, EAC_CREATEDBY, EAC_CREATED, DMLTYPE";

        insertQuery += queryUserDefinedFields.toString() + ") ";

        insertQuery += "VALUES (" + dbManager.sqlSafe(eventAccomplishment.EAC_PK) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_EVENT) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_ACT) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_TYPE) + ", "
                + dbManager.sqlSafe(dateWorked) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_SYSLEVEL) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_ASMLEVEL) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_COMPLEVEL) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_VMRS_DESC) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_SYMPTOM) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_PROBLEM) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_FAILURE) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_CAUSE) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_ACTION) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_ACTION_DESC) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_QUANTITY) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_UOM) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_NOTE) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_CREW) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_CREW_ORG) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_PERSON) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_NONCONFORMITY) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_OBSERVATION) + ", "
                + dbManager.sqlSafe(eventAccomplishment.EAC_OBSERVATIONNUM) + ", "
                + dbManager.sqlSafe(mLoginUser) + ", "
                + dbManager.sqlSafe(currentDate) + ", "
                + dbManager.sqlSafe("A")
                + dmlUserDefined.toString() + ")";
        dbManager.executeNonQuery(insertQuery);

        // With rollBackRecord set the row is still inserted; only the queue entry is skipped.
        if (!rollBackRecord) {
            updateQueue("R5EVENTACCOMPLISHMENTS",
                    getTableKey(eventAccomplishment), DMLType.DMLTypeAdd,
                    getParamKey(eventAccomplishment));
        }

        return true;
    }

    /**
     * Loads one row by all three keys plus the work order's object data, and returns a one-element
     * list with the filled model, or null when the query finds no row.
     */
    private ArrayList getAccomplishment(String eacPk, String event,
                                        String act, boolean isCopy) {

        R5EVENTACCOMPLISHMENTS accomplishment = new R5EVENTACCOMPLISHMENTS();
        DBManager dbManager = new DBManager();

        // The inner join requires an R5EVENTS row whose code equals the event and whose EVT_OBJECT
        // matches an R5OBJECTS row; without both, no row comes back and the method returns null
        // even if the accomplishment exists.
        String sql = "SELECT EAC.*, (SELECT UCO_DESC FROM R5UCODES WHERE UCO_CODE = EAC_TYPE AND UCO_RENTITY = 'ATTP') "
                + "EAC_TYPE_DESC, OBJ_CODE, OBJ_CLASS, OBJ_ORG, OBJ_CLASS_ORG FROM R5EVENTACCOMPLISHMENTS EAC, R5OBJECTS, "
                + "R5EVENTS WHERE EAC_PK = "
                + dbManager.sqlSafe(eacPk)
                + " AND EAC_EVENT = "
                + dbManager.sqlSafe(event)
                + " AND EAC_ACT = "
                + dbManager.sqlSafe(act)
                + " AND EVT_CODE = " + dbManager.sqlSafe(event) + " AND EVT_OBJECT = OBJ_CODE";

        GridData gridData = dbManager.getData(sql);

        if (gridData.fieldValues.size() > 0) {
            
            accomplishment.EAC_PK = gridData.getFieldAsString("EAC_PK", 0);
            accomplishment.EAC_EVENT = gridData.getFieldAsString("EAC_EVENT", 0);
            accomplishment.EAC_ACT = gridData.getFieldAsString("EAC_ACT", 0);

            // The inner assignment sets EAC_TYPE from the row and passes that same code with
            // "ATTP" to getUCodeDesc for the description.
            accomplishment.EAC_TYPE_DESC = GenericUtility.getUCodeDesc("ATTP",
                    accomplishment.EAC_TYPE = gridData.getFieldAsString("EAC_TYPE", 0));
            // In copy mode the date worked becomes now and all four audit fields are cleared,
            // while the keys and all other values are still read from the source row.
            if (isCopy) {
                accomplishment.EAC_DATEWORKED = GenericUtility
                        .currentOrgDate();
                accomplishment.EAC_CREATED = null;
                accomplishment.EAC_CREATEDBY = null;
                accomplishment.EAC_UPDATEDBY = null;
                accomplishment.EAC_UPDATED = null;

            } else {
                accomplishment.EAC_DATEWORKED = gridData
                        .getFieldAsDate("EAC_DATEWORKED", 0);
                accomplishment.EAC_CREATED = gridData.getFieldAsDate(
                        "EAC_CREATED", 0);
                accomplishment.EAC_CREATEDBY = gridData.getFieldAsString(
                        "EAC_CREATEDBY", 0);
                accomplishment.EAC_UPDATEDBY = gridData.getFieldAsString(
                        "EAC_UPDATEDBY", 0);
                accomplishment.EAC_UPDATED = gridData.getFieldAsDate(
                        "EAC_UPDATED", 0);

            }
            accomplishment.EAC_SYSLEVEL = gridData.getFieldAsString(
                    "EAC_SYSLEVEL", 0);
            accomplishment.EAC_ASMLEVEL = gridData.getFieldAsString(
                    "EAC_ASMLEVEL", 0);
            accomplishment.EAC_COMPLEVEL = gridData.getFieldAsString(
                    "EAC_COMPLEVEL", 0);
            accomplishment.EAC_VMRS_DESC = gridData.getFieldAsString(
                    "EAC_VMRS_DESC", 0);
            accomplishment.EAC_SYMPTOM = gridData.getFieldAsString(
                    "EAC_SYMPTOM", 0);
            accomplishment.EAC_PROBLEM = gridData.getFieldAsString(
                    "EAC_PROBLEM", 0);
            accomplishment.EAC_FAILURE = gridData.getFieldAsString(
                    "EAC_FAILURE", 0);
            accomplishment.EAC_CAUSE = gridData.getFieldAsString("EAC_CAUSE", 0);
            accomplishment.EAC_ACTION = gridData.getFieldAsString("EAC_ACTION", 0);
            accomplishment.EAC_ACTION_DESC = gridData.getFieldAsString(
                    "EAC_ACTION_DESC", 0);
            accomplishment.EAC_QUANTITY = gridData.getFieldAsBigDecimal(
                    "EAC_QUANTITY", 0);
            accomplishment.EAC_UOM = gridData.getFieldAsString("EAC_UOM", 0);
            accomplishment.EAC_NOTE = gridData.getFieldAsString("EAC_NOTE", 0);
            accomplishment.EAC_CREW = gridData.getFieldAsString("EAC_CREW", 0);
            accomplishment.EAC_CREW_ORG = gridData.getFieldAsString(
                    "EAC_CREW_ORG", 0);
            accomplishment.EAC_PERSON = gridData.getFieldAsString("EAC_PERSON",
                    0);
            accomplishment.EAC_NONCONFORMITY = gridData.getFieldAsString(
                    "EAC_NONCONFORMITY", 0);
            accomplishment.EAC_OBSERVATION = gridData.getFieldAsString(
                    "EAC_OBSERVATION", 0);
            accomplishment.EAC_OBSERVATIONNUM = gridData.getFieldAsString(
                    "EAC_OBSERVATIONNUM", 0);
            accomplishment.EAC_OBJECT = gridData.getFieldAsString("OBJ_CODE", 0);
            accomplishment.EAC_OBJECT_ORG = gridData.getFieldAsString("OBJ_ORG",
                    0);
            accomplishment.EAC_OBJ_CLASS = gridData.getFieldAsString(
                    "OBJ_CLASS", 0);
            accomplishment.EAC_OBJ_CLASS_ORG = gridData.getFieldAsString(
                    "OBJ_CLASS_ORG", 0);
            // Carried onto the model so callers can see whether the row is still a local add.
            accomplishment.DMLType = gridData.getFieldAsString("DMLTYPE", 0);

            // Adds the row's EAC_UDF* columns to additionalFields, keyed without the EAC_ prefix.
            getUDFFields(accomplishment, gridData);

            // The unit description is fetched with a second query joined back through EAC_PK; a
            // blank unit skips it and leaves the description null.
            if (!GenericUtility.isStringBlank(accomplishment.EAC_UOM)) {
                accomplishment.EAC_UOM_DESC = dbManager
                        .getData(
                                "SELECT UOM_DESC FROM R5UOMS, R5EVENTACCOMPLISHMENTS WHERE EAC_UOM = UOM_CODE AND EAC_PK = "
                                        + dbManager.sqlSafe(eacPk))
                        .getFieldAsString("UOM_DESC", 0);
            } else {
                accomplishment.EAC_UOM_DESC = null;
            }

            // Looks up the crew by code for both its description and expiration date; a blank crew
            // clears both.
            if (!GenericUtility.isStringBlank(accomplishment.EAC_CREW)) {
                GridData crewData = dbManager
                        .getData("Select CRW_DESC, CRW_EXPIRATIONDATE from R5CREWS where CRW_CODE = "
                                + dbManager.sqlSafe(accomplishment.EAC_CREW));
                accomplishment.EAC_CREW_DESC = crewData.getFieldAsString(
                        "CRW_DESC", 0);
                accomplishment.EAC_CREW_EXPIRATIONDATE = crewData.getFieldAsDate(
                        "CRW_EXPIRATIONDATE", 0);
            } else {
                accomplishment.EAC_CREW_DESC = null;
                accomplishment.EAC_CREW_EXPIRATIONDATE = null;
            }

            if (!GenericUtility.isStringBlank(accomplishment.EAC_PERSON)) {
                accomplishment.EAC_PERSON_DESC = dbManager
                        .getData(
                                "SELECT PER_DESC FROM R5PERSONNEL, R5EVENTACCOMPLISHMENTS WHERE PER_CODE = EAC_PERSON AND EAC_PK = "
                                        + dbManager.sqlSafe(eacPk))
                        .getFieldAsString("PER_DESC", 0);
            } else {
                accomplishment.EAC_PERSON_DESC = null;
            }

            // All six derived level fields are cleared first, so at most one group below is
            // filled.
            accomplishment.EAC_SYSLEVEL_FOR_SYSASMCOMP = null;
            accomplishment.EAC_ASMLEVEL_FOR_SYSASMCOMP = null;
            accomplishment.EAC_COMPLEVEL_FOR_SYSASMCOMP = null;
            accomplishment.EAC_SYSLEVEL_FOR_SYSASM = null;
            accomplishment.EAC_ASMLEVEL_FOR_SYSASM = null;
            accomplishment.EAC_SYSLEVEL_FOR_SYS = null;

            // Exactly one group is set, by which levels are present: system, assembly and
            // component fill the three-part fields; system and assembly with no component fill the
            // pair; system alone fills the single field. For SYSLEVEL "S1", ASMLEVEL "A2",
            // COMPLEVEL "" the second case sets the SYSASM pair to "S1" and "A2". Any other mix,
            // such as an empty system level, leaves all six null.
            if (!GenericUtility.isEmptyString(accomplishment.EAC_SYSLEVEL)
                    && (!GenericUtility
                    .isEmptyString(accomplishment.EAC_ASMLEVEL) && (!GenericUtility
                    .isEmptyString(accomplishment.EAC_COMPLEVEL)))) {

                accomplishment.EAC_SYSLEVEL_FOR_SYSASMCOMP = accomplishment.EAC_SYSLEVEL;
                accomplishment.EAC_ASMLEVEL_FOR_SYSASMCOMP = accomplishment.EAC_ASMLEVEL;
                accomplishment.EAC_COMPLEVEL_FOR_SYSASMCOMP = accomplishment.EAC_COMPLEVEL;

            } else if (!GenericUtility
                    .isEmptyString(accomplishment.EAC_SYSLEVEL)
                    && (!GenericUtility
                    .isEmptyString(accomplishment.EAC_ASMLEVEL) && GenericUtility
                    .isEmptyString(accomplishment.EAC_COMPLEVEL))) {

                accomplishment.EAC_SYSLEVEL_FOR_SYSASM = accomplishment.EAC_SYSLEVEL;
                accomplishment.EAC_ASMLEVEL_FOR_SYSASM = accomplishment.EAC_ASMLEVEL;

            } else if (!GenericUtility
                    .isEmptyString(accomplishment.EAC_SYSLEVEL)
                    && (GenericUtility
                    .isEmptyString(accomplishment.EAC_ASMLEVEL) && GenericUtility
                    .isEmptyString(accomplishment.EAC_COMPLEVEL))) {

                accomplishment.EAC_SYSLEVEL_FOR_SYS = accomplishment.EAC_SYSLEVEL;
            }
        } else {
            return null;
        }

        ArrayList arrayList = new ArrayList<>();
        arrayList.add(accomplishment);
        return arrayList;
    }

    /**
     * Builds a single map of starting values and permission flags for a new accomplishment on the
     * given work order.
     */
    private ArrayList getDefaultAccomplishment(String workOrderCode) {

        DBManager dbManager = new DBManager();

        ArrayList<Object> arrayList = new ArrayList<>();
        HashMap<String, Object> hashMap = new HashMap<>();

        String sql = "SELECT ACT_ACT FROM R5ACTIVITIES WHERE ACT_EVENT = "
                + dbManager.sqlSafe(workOrderCode);

        GridData gridData = dbManager.getData(sql);

        // A default activity is offered only when the work order has exactly one activity; with
        // zero or several, DEFAULT_ACTIVITY is left out of the map.
        if (gridData.fieldValues.size() == 1) {
            String actCode = gridData.getFieldAsString("ACT_ACT", 0);

            hashMap.put("DEFAULT_ACTIVITY", actCode);
        }

        String objectQuery = "SELECT OBJ_CODE, OBJ_CLASS, OBJ_ORG, OBJ_CLASS_ORG FROM R5OBJECTS, R5EVENTS WHERE EVT_CODE = "
                + dbManager.sqlSafe(workOrderCode) + " AND EVT_OBJECT = OBJ_CODE";
        // Row 0 of this result is read below without checking that a row was found.
        GridData objectData = dbManager.getData(objectQuery);

        // Built for this work order and used for the department, job-type, work request and
        // completed flags below.
        BaseSecurityService baseSecurityService = new BaseSecurityService(
                workOrderCode);
        String deptSecurity = baseSecurityService.getDeptSecurity();

        // The default type is the ATTP code looked up from "A", with its description from
        // getCodeDesc.
        hashMap.put("ACCOMPLISHMENTTYPE",
                GenericUtility.getUCode("ATTP", "A"));
        hashMap.put("ACCOMPLISHMENTTYPEDESC",
                GenericUtility.getCodeDesc("A", "ATTP", "A"));

        // DATEWORKED, CURRENTDATETIME and DATEREPORTED are each set from their own call to
        // currentOrgDate.
        hashMap.put("DATEWORKED", GenericUtility.currentOrgDate());
        hashMap.put("CURRENTDATETIME", GenericUtility.currentOrgDate());



        hashMap.put("DATEREPORTED", GenericUtility.currentOrgDate());

        hashMap.put("EAC_OBJECT",
                objectData.getFieldAsString("OBJ_CODE", 0));
        hashMap.put("EAC_OBJECT_ORG",
                objectData.getFieldAsString("OBJ_ORG", 0));
        hashMap.put("EAC_OBJ_CLASS", objectData.getFieldAsString(
                "OBJ_CLASS", 0));
        hashMap.put("EAC_OBJ_CLASS_ORG", objectData.getFieldAsString(
                "OBJ_CLASS_ORG", 0));

        // "-" gives false and "+" gives true; any other value, null included, leaves the key out
        // of the map.
        if ("-".equals(deptSecurity)) {
            hashMap.put("WORKORDEREXT_HAS_DEPARTMENT_SECURITY", false);
        } else if ("+".equals(deptSecurity)) {
            hashMap.put("WORKORDEREXT_HAS_DEPARTMENT_SECURITY", true);
        }

        HashMap<String, Object> jAUTHSecurity = baseSecurityService
                .getJAUTHSecurity();
        // Only the exact strings "true" and "false" set the flag; any other value leaves
        // WORKORDEREXT_JTAUTH_CAN_UPDATE absent.
        String canUpdate = (String) jAUTHSecurity.get("JTA_UPDATE");
        if (GenericUtility.isStringEqual("true", canUpdate)) {
            hashMap.put("WORKORDEREXT_JTAUTH_CAN_UPDATE", true);
        } else if (GenericUtility.isStringEqual("false",
                (String) jAUTHSecurity.get("JTA_UPDATE"))) {
            hashMap.put("WORKORDEREXT_JTAUTH_CAN_UPDATE", false);
        }

        // Same rule as for JTA_UPDATE: only "true" or "false" set the delete flag, anything else
        // leaves it absent.
        String canDelete = (String) jAUTHSecurity.get("JTA_DELETE");
        if (GenericUtility.isStringEqual("true", canDelete)) {
            hashMap.put("WORKORDEREXT_JTAUTH_CAN_DELETE", true);
        } else if (GenericUtility.isStringEqual("false",
                (String) jAUTHSecurity.get("JTA_DELETE"))) {
            hashMap.put("WORKORDEREXT_JTAUTH_CAN_DELETE", false);
        }

        // Unlike the flags above, the work request and completed flags are always put, as true or
        // false.
        if (baseSecurityService.getWorkRequestSecurity()) {
            hashMap.put("WORKORDEREXT_IS_WORKREQUEST", true);
        } else {
            hashMap.put("WORKORDEREXT_IS_WORKREQUEST", false);
        }

        if (baseSecurityService.getIsCompletedSecurity()) {
            hashMap.put("WORKORDEREXT_IS_COMPLETED", true);
        } else {
            hashMap.put("WORKORDEREXT_IS_COMPLETED", false);
        }

        arrayList.add(hashMap);
        return arrayList;
    }

    /**
     * Rewrites every editable column of the row found by EAC_PK, stamps the update user and time,
     * then queues the change unless rollBackRecord is set. It returns true regardless of how many
     * rows were changed.
     */
    private boolean updateAccomplishment(
            R5EVENTACCOMPLISHMENTS eventAccomplishment) {
        DBManager dbManager = new DBManager();

        // 'N' marks an update made while rolling back, 'M' a normal modification; either is
        // written only when the row is not already 'A'.
        String dmlType = rollBackRecord ? "N" : "M";
        String lastUpdated = GenericUtility.date_SimpleFormat(GenericUtility
                .currentOrgDate());
        String dateWorked = GenericUtility.date_SimpleFormat(eventAccomplishment.EAC_DATEWORKED);

        // The CASE on DMLTYPE keeps 'A' on a row that was added locally, so later edits do not
        // turn it into a modification; for any other row the column becomes the chosen 'M' or 'N'.
        String query = "UPDATE R5EVENTACCOMPLISHMENTS SET EAC_TYPE = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_TYPE) + " , "
                + "EAC_DATEWORKED = " + dbManager.sqlSafe(dateWorked) + " , "
                + "EAC_SYSLEVEL = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_SYSLEVEL) + " , "
                + "EAC_ASMLEVEL = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_ASMLEVEL) + " , "
                + "EAC_COMPLEVEL = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_COMPLEVEL) + " , "
                + "EAC_VMRS_DESC = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_VMRS_DESC) + " , "
                + "EAC_SYMPTOM = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_SYMPTOM) + " , "
                + "EAC_PROBLEM = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_PROBLEM) + " , "
                + "EAC_FAILURE = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_FAILURE) + " , "
                + "EAC_CAUSE = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_CAUSE) + " , "
                + "EAC_ACTION = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_ACTION) + " , "
                + "EAC_ACTION_DESC = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_ACTION_DESC) + " , "
                + "EAC_QUANTITY = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_QUANTITY) + " , "
                + "EAC_UOM = " + dbManager.sqlSafe(eventAccomplishment.EAC_UOM) + " , "
                + "EAC_NOTE = " + dbManager.sqlSafe(eventAccomplishment.EAC_NOTE) + " , "
                + "EAC_CREW = " + dbManager.sqlSafe(eventAccomplishment.EAC_CREW) + " , "
                + "EAC_CREW_ORG = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_CREW_ORG) + " , "
                + "EAC_PERSON = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_PERSON) + " , "
                + "EAC_NONCONFORMITY = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_NONCONFORMITY) + " , "
                + "EAC_OBSERVATION = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_OBSERVATION) + " , "
                + "EAC_OBSERVATIONNUM = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_OBSERVATIONNUM) + " , "
                + "EAC_UPDATEDBY = " + dbManager.sqlSafe(mLoginUser) + " , "
                + "EAC_UPDATED = " + dbManager.sqlSafe(lastUpdated) + " , " + "DMLTYPE = "
                + "case DMLTYPE when 'A' then 'A' else "
                + dbManager.sqlSafe(dmlType) + " end";

        // The user-defined SET clauses are appended before the WHERE clause; reversing the two
        // steps would put them after WHERE and break the statement.
        query = updateUDFFields(query, eventAccomplishment);

        query += " WHERE EAC_PK = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_PK);

        dbManager.executeNonQuery(query);

        if (!rollBackRecord) {
            // Checked after the UPDATE; because the CASE keeps 'A', a locally added row is queued
            // again as an add and every other row as a modification.
            if (isDmlTypeA(eventAccomplishment)) {
                updateQueue("R5EVENTACCOMPLISHMENTS",
                        getTableKey(eventAccomplishment), DMLType.DMLTypeAdd,
                        getParamKey(eventAccomplishment));
            } else {
                updateQueue("R5EVENTACCOMPLISHMENTS",
                        getTableKey(eventAccomplishment),
                        DMLType.DMLTypeModfied, getParamKey(eventAccomplishment));
            }
        }

        return true;
    }

    /**
     * Appends ", EAC_<key> = value" for each additionalFields entry whose key contains one of the
     * five UDF markers and returns the extended text. A null value writes NULL, and entries whose
     * keys match none of the markers are ignored.
     */
    private String updateUDFFields(String query,
                                   R5EVENTACCOMPLISHMENTS accomplishment) {

        DBManager dbManager = new DBManager();

        Map hashMap = accomplishment.additionalFields;
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            String key = (String) entry.getKey();
            if ((key.contains("UDFCHAR") || key.contains("UDFNUM")
                    || key.contains("UDFDATE") || key.contains("UDFCHKBOX") || key
                    .contains("UDFNOTE"))) {
                if (hashMap.get(key) == null) {
                    query += ", EAC_" + key + " = NULL";
                } else {
                    if (accomplishment.additionalFields.containsKey(key)) {
                        // Numbers are written unquoted: the locale's decimal separator becomes
                        // '.', and the text is normalized through BigDecimal. With ',' as
                        // separator, "1,5" becomes "1.5" and is written as 1.5. Text that fails to
                        // parse is quoted by sqlSafe instead, and a blank value writes NULL.
                        if (key.contains("UDFNUM")) {
                            String udfVal = entry.getValue().toString();

                            udfVal = GenericUtility.isStringBlank(udfVal) ? ""
                                    : UtilNum.replaceDecimalSeperator(udfVal,
                                    UtilNum.getDecimalSeparatorSign(), '.');

                            if (!GenericUtility.isStringBlank(udfVal)) {
                                try {
                                    udfVal = new BigDecimal(udfVal.trim())
                                            .toPlainString();
                                } catch (NumberFormatException e) {
                                    udfVal = dbManager.sqlSafe(udfVal);
                                }
                            }

                            query += ", EAC_" + key + " = "
                                    + (GenericUtility.isStringBlank(udfVal) ? "NULL" : udfVal);

                        } else if (key.contains("UDFDATE")) {
                            // The value must be a Date or the cast throws; it is formatted with
                            // date_SimpleFormat and wrapped in single quotes here rather than
                            // passed through sqlSafe.
                            Date date = (Date) hashMap.get(key);
                            String dataStr = GenericUtility
                                    .date_SimpleFormat(date);
                            dataStr = "'" + dataStr + "'";
                            query += ", EAC_" + key + " = " + dataStr;
                        } else if (key.contains("UDFCHKBOX")) {
                            // "true" and "false" in any letter case are stored as "+" and "-"; any
                            // other string is written as given, quoted by sqlSafe.
                            String checkBoxVal = (String) hashMap.get(key);
                            if ("true".equalsIgnoreCase(checkBoxVal))
                                checkBoxVal = "+";
                            if ("false".equalsIgnoreCase(checkBoxVal))
                                checkBoxVal = "-";
                            query = String.format("%s, EAC_%s = %s", query,
                                    key, dbManager.sqlSafe(checkBoxVal));
                        } else
                            query += ", EAC_" + key + " = "
                                    + dbManager.sqlSafe(hashMap.get(key));
                    }
                }
            }
        }

        return query;
    }

    /**
     * Removes the row, then error log entries tied to its table key, then its queue entry, and
     * returns true without checking any of the three steps. runRequest calls it only for rows
     * still marked 'A'.
     */
    private boolean deleteAssignment(R5EVENTACCOMPLISHMENTS eventAccomplishment) {
        DBManager dbManager = new DBManager();
        String query = "DELETE FROM R5EVENTACCOMPLISHMENTS WHERE EAC_PK = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_PK);
        dbManager.executeNonQuery(query);

        // The table key is used as the LIKE pattern as it stands; no wildcards are added around
        // it.
        query = String.format(
                "Delete from R5ErrorLog WHERE ERL_TABLEKEY like %s",
                dbManager.sqlSafe(getTableKey(eventAccomplishment)));
        dbManager.executeNonQuery(query);

        // Removes the queue entry recorded under the same table key that updateQueue used.
        deleteQueue("R5EVENTACCOMPLISHMENTS",
                getTableKey(eventAccomplishment));

        return true;
    }

    /**
     * Copies each column whose name contains an EAC_UDF marker into additionalFields, dropping
     * "EAC_" from the name, so EAC_UDFCHAR01 becomes UDFCHAR01; updateUDFFields adds the prefix
     * back when writing.
     */
    private void getUDFFields(R5EVENTACCOMPLISHMENTS accomplishment,
                              GridData udfData) {
        for (int i = 0; i < udfData.mFieldName.length; i++) {
            String key = udfData.mFieldName[i];
            if (key.contains("EAC_UDFCHAR") || key.contains("EAC_UDFNUM")
                    || key.contains("EAC_UDFDATE")
                    || key.contains("EAC_UDFCHKBOX")
                    || key.contains("EAC_UDFNOTE")) {
                String keyName = key.replace("EAC_", "");
                // A blank date leaves the key out entirely, while blank numbers and text are
                // stored as null; for a model loaded here, updateUDFFields then writes no clause
                // for that date column and it keeps its stored value.
                if (key.contains("UDFDATE")) {
                    if (!GenericUtility
                            .isStringBlank(udfData.getFieldAsString(key, 0))) {
                        accomplishment.additionalFields.put(keyName,
                                udfData.getFieldAsDate(key, 0));
                    }
                } else if (key.contains("UDFNUM")) {
                    // Non-blank numbers go through BigDecimal and then
                    // UtilNum.getDisplayNumberValue, so the map holds display text, which
                    // updateUDFFields converts back to '.' form before writing.
                    if (!GenericUtility
                            .isStringBlank(udfData.getFieldAsString(key, 0))) {

                        String numericaValue = udfData
                                .getFieldAsBigDecimal(key, 0).toString();
                        numericaValue = UtilNum
                                .getDisplayNumberValue(numericaValue);
                        accomplishment.additionalFields.put(keyName,
                                numericaValue);

                    } else {
                        accomplishment.additionalFields.put(keyName, null);
                    }
                } else {
                    if (!GenericUtility
                            .isStringBlank(udfData.getFieldAsString(key, 0))) {
                        accomplishment.additionalFields.put(keyName,
                                udfData.getFieldAsString(key, 0));
                    } else {
                        accomplishment.additionalFields.put(keyName, null);
                    }
                }
            }
        }
    }

    /**
     * Reads the stored DMLTYPE for the model's EAC_PK and returns true only when it is exactly
     * "A"; a missing row or a blank value gives false.
     */
    private boolean isDmlTypeA(R5EVENTACCOMPLISHMENTS eventAccomplishment) {

        DBManager dbManager = new DBManager();

        String sql = "SELECT DMLTYPE FROM R5EVENTACCOMPLISHMENTS WHERE EAC_PK = "
                + dbManager.sqlSafe(eventAccomplishment.EAC_PK);
        GridData gridData = dbManager.getData(sql);

        String dmlType = gridData.fieldValues.size() != 0 ? gridData
                .getFieldAsString("DMLTYPE", 0) : null;

        if (!GenericUtility.isStringBlank(dmlType)
                && (dmlType.equals("A"))) {
            return true;
        }
        return false;
    }
}
