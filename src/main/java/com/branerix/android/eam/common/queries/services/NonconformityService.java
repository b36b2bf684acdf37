/*
 * Serves nonconformity headers and their numbered observations from the local database. runRequest
 * picks a handler from the request type and name, and each handler returns a one-element list
 * holding a model or a key map, or returns null, with failures reported through the inherited
 * error field. Reads assemble models with display descriptions and setup flags. Adds, updates and
 * deletes build SQL with sqlSafe and mostly record queue entries keyed by getTableKey and
 * getParamKey. Session login values are captured when the service is built, mQueId and
 * mIsFromEquipment are set by one request and read by later helpers, and Flags.GISNONCONFORMITY
 * decides whether a header and its first observation travel as one combined model.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5NONCONFORMITIESHEADER;
import com.branerix.android.eam.common.model.R5OBSERVATIONS;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NonconformityService extends BaseService {
    /**
     * The session login values are read once, when the service is constructed, so an instance
     * keeps the user, group, organization and employee of the session that existed at that moment.
     * Status authorization, currency, setup flags and created-by stamps all use these copies.
     */
    private String loginUser = GenericUtility.getSessionData().getLogInUser().getId();
    private String mLoginUserGroup = GenericUtility.getSessionData().getLogInUser().getGrp();
    private String loginOrg = GenericUtility.getSessionData().getLogInUser().getLoginOrg();
    private String loginEmployee = GenericUtility.getSessionData().getLogInUser().getEmployee();
    /**
     * Integer.parseInt throws NumberFormatException during construction if the session's user tag
     * is null or not a whole number, so the service cannot be built for such a user.
     */
    private Integer userTag = Integer.parseInt(GenericUtility.getSessionData().getLogInUser().getUserTag());
    /**
     * Set from the QUEID parameter on every GetModel request and never cleared by this class. A
     * non-null value makes getUDFFields turn checkbox columns into "true"/"false", and a non-blank
     * value makes runRequest mark returned models with NCF_CONFIRMDELETE "confirmed".
     */
    private String mQueId;
    /**
     * Becomes true when a defaults request carries no JOBNUM, which switches
     * getDefaultNonconformity to object lookups. Nothing in this class resets it, so it stays true
     * for the rest of the instance's life.
     */
    private Boolean mIsFromEquipment = false;

    @Override
    public ArrayList<Object> runRequest(QueryArgs queryArgs) {
        ArrayList<Object> result;
        if (queryArgs.requestType == QueryRequestType.QueryRequestTypeGetModel) {
            result = new ArrayList<>();
            QueryParameters parameters = queryArgs.parameters;
            // mQueId is overwritten before any lookup so that getUDFFields, called further down,
            // sees the queue id of this request.
            mQueId = (String) parameters.getFields().get("QUEID");
            String nonconformityCode = (String) parameters.getFields().get("NONCONFORMITYCODE");
            String nonconformityOrg = (String) parameters.getFields().get("ORGANIZATIONCODE");
            if (GenericUtility.isEmptyString(nonconformityOrg))
                nonconformityOrg = loginOrg;
            String observationpk = (String) parameters.getFields().get("OBSERVATIONPK");
            String equipmentOrJobcode = (String) parameters.getFields().get("JOBNUM");

            // All three names load a header. Which loader runs depends on the queue id, on whether
            // the header row was added on this device (DMLTYPE 'A'), and on
            // Flags.GISNONCONFORMITY.
            if (queryArgs.requestName.compareTo("GetNonconformity") == 0 || queryArgs.requestName.compareTo("R5NONCONFORMITIES") == 0 || queryArgs.requestName.compareTo("R5NONCONFORMITIESHEADER") == 0) {
                R5NONCONFORMITIES nonconformities = new R5NONCONFORMITIES();
                // isDmlTypeAforHeader is consulted only after the blank check on the queue id
                // passes. A locally added header then comes back merged with its first observation
                // and pre-marked "confirmed", and the confirmation checks in the sync and delete
                // paths treat that value as already answered.
                if (!GenericUtility.isStringBlank(mQueId) && isDmlTypeAforHeader(nonconformityCode)) {
                    R5NONCONFORMITIESHEADER nonconformitiesheader = getNonconformityObservation(nonconformityCode, nonconformityOrg);
                    nonconformitiesheader.NCF_CONFIRMDELETE = "confirmed";
                    result.add(nonconformitiesheader);
                    return result;

                } else if (!Flags.GISNONCONFORMITY)
                    nonconformities = getNonconformity(nonconformityCode, nonconformityOrg, false, equipmentOrJobcode, observationpk);
                else if (Flags.GISNONCONFORMITY && (isDmlTypeAforHeader(nonconformityCode) || mQueId == null))
                    nonconformities = getNonconformityObservation(nonconformityCode, nonconformityOrg);
                else
                    nonconformities = getNonconformity(nonconformityCode, nonconformityOrg, false, equipmentOrJobcode, observationpk);

                result.add(nonconformities);
                return result;
            } else if (queryArgs.requestName.compareTo("GetObservation") == 0 || queryArgs.requestName.compareTo("R5OBSERVATIONS") == 0) {
                // getObservation's R5OBSERVATIONS result is held in an R5NONCONFORMITIESHEADER
                // variable, which compiles because it is assignable to that type. The confirm
                // marker is added only when a queue id came with the request.
                R5NONCONFORMITIESHEADER nonconformitiesheader = getObservation(observationpk, nonconformityCode);
                if (!GenericUtility.isStringBlank(mQueId))
                    nonconformitiesheader.NCF_CONFIRMDELETE = "confirmed";
                result.add(nonconformitiesheader);
                return result;
            }
        }
        if (queryArgs.requestType == QueryRequestType.QueryRequestTypeSync) {
            if (queryArgs.requestName.compareTo("SyncObservation") == 0 || queryArgs.requestName.compareTo("R5OBSERVATIONS") == 0) {
                R5OBSERVATIONS obs = (R5OBSERVATIONS) queryArgs.model;
                // Unless this is a rollback or the client already answered, a changed task whose
                // checklist has filled-in items stops the save, with the confirmation text as the
                // error. Resending with NCF_CONFIRMDELETE set to "confirmed" passes this check.
                if (!rollBackRecord && !GenericUtility.isStringEqual("confirmed", obs.NCF_CONFIRMDELETE)) {
                    String errorMsg = validateTaskForDelete(obs);
                    if (!GenericUtility.isStringBlank(errorMsg)) {
                        error = new ServiceError();
                        error.setFault(errorMsg);
                        return null;
                    }
                }
                // The next inspection override is checked only when NCO_RSTATUS is 'A' and this is
                // not a rollback. It is compared with the organization's current date through
                // compareDateOnly, and a false result becomes an error unless the localized
                // message comes back blank, in which case the save proceeds.
                if (!rollBackRecord && GenericUtility.isStringEqual("A", obs.NCO_RSTATUS)) {
                    if (obs.NCO_NEXTINSPECTDATEOVERRIDE != null) {
                        if (!GenericUtility.compareDateOnly(obs.NCO_NEXTINSPECTDATEOVERRIDE, GenericUtility.currentOrgDate())) {
                            String msg = GenericUtility.getString("Next Inspection Date Override cannot be in the past");
                            if (!GenericUtility.isStringBlank(msg)) {
                                error = new ServiceError();
                                error.setFault(msg);
                                return null;
                            }
                        }
                    }
                }
                // updateObservation returns true on every path, so any request that passes the
                // checks above gets the key map. ISFROMMASKACKNOLEDGE is echoed as the strings
                // "true" or "false" rather than as a Boolean.
                if (updateObservation(obs, obs.ISFROMMASKACKNOLEDGE)) {
                    result = new ArrayList<>();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("OBSERVATIONPK", obs.NCO_PK);
                    map.put("NONCONFORMITYCODE", obs.NCO_CODE);
                    map.put("OBSERVATIONNUM", obs.NCO_OBSERVATION.intValue());
                    if (obs.ISFROMMASKACKNOLEDGE)
                        map.put("ISFROMMASKACKNOLEDGE", "true");
                    else
                        map.put("ISFROMMASKACKNOLEDGE", "false");

                    result.add(map);
                    return result;
                }
            } else {
                // Every other Sync name is treated as a header save. The model is cast to
                // R5NONCONFORMITIES, which also covers combined header-plus-observation models.
                R5NONCONFORMITIES nonconformities = (R5NONCONFORMITIES) queryArgs.model;

                // Linear points are checked only for objects with a linear reference unit and at
                // least one point filled. Validation runs on the points as entered, and only after
                // it passes does SAVE mode turn them into offsets from the object's start, so the
                // order of these two calls matters.
                if (!GenericUtility.isStringBlank(nonconformities.LINEARREFUOM)) {
                    if (!GenericUtility.isStringBlank(nonconformities.NCF_FROMPOINT) || !GenericUtility.isStringBlank(nonconformities.NCF_TOPOINT)) {
                        error = validateLinearAssetInformation(nonconformities);
                        if (error == null)
                            updateFromToPointWorkOrderWithStartingValue(nonconformities, "SAVE");
                    }
                }


                // error is the inherited field. The write happens only while error is null, so a
                // linear validation error above suppresses both update paths, and the method ends
                // by returning null.
                if (error == null) {
                    result = new ArrayList<>();
                    HashMap<String, Object> map = new HashMap<>();
                    // With the flag on, the header and its observation are written together and
                    // the reply carries observation keys. ORGANIZATIONCODE falls back to the login
                    // organization when the model has none.
                    if (Flags.GISNONCONFORMITY.equals(true)) {
                        if (updateNonconformityObservation(nonconformities)) {
                            map.put("OBSERVATIONPK", nonconformities.NCO_PK);
                            map.put("NONCONFORMITYCODE", nonconformities.NCO_CODE);
                            map.put("OBSERVATIONNUM", nonconformities.NCO_OBSERVATION.intValue());
                            if (GenericUtility.isStringBlank(nonconformities.NCF_ORG))
                                map.put("ORGANIZATIONCODE", loginOrg);
                            else
                                map.put("ORGANIZATIONCODE", nonconformities.NCF_ORG);
                            result.add(map);
                            return result;
                        }
                    } else {
                        // With the flag off, only the header is written, and the reply carries the
                        // header's code and organization.
                        if (updateNonconformity(nonconformities)) {
                            map.put("NONCONFORMITYCODE", nonconformities.NCF_CODE);
                            map.put("ORGANIZATIONCODE", nonconformities.NCF_ORG);
                            result.add(map);
                            return result;
                        }
                    }
                }
            }
        }
        // This name check and the next two do not look at requestType, so they match whatever type
        // the request carries.
        if (queryArgs.requestName.compareTo("GetNonconformityObservationDefault") == 0) {
            ArrayList nonconformityDefaultResult;
            QueryParameters parameters = queryArgs.parameters;
            // Null is tested before String.valueOf because valueOf(null) would give the text
            // "null". Here absent fields stay null, unlike in the matrix and equipment checks
            // below.
            String jobnumOrEquipmentCode = parameters.getFields().get("JOBNUM") == null ? null : String.valueOf(parameters.getFields().get("JOBNUM"));
            String equipmentcode = parameters.getFields().get("EQUIPMENTCODE") == null ? null : String.valueOf(parameters.getFields().get("EQUIPMENTCODE"));
            String organizationcode = parameters.getFields().get("ORGANIZATIONCODE") == null ? null : String.valueOf(parameters.getFields().get("ORGANIZATIONCODE"));

            // An empty JOBNUM means the defaults come from EQUIPMENTCODE and its organization.
            // Setting mIsFromEquipment first is required because getDefaultNonconformity reads
            // that field, not a parameter, to pick its queries.
            if (GenericUtility.isEmptyString(jobnumOrEquipmentCode)) {
                mIsFromEquipment = true;
                nonconformityDefaultResult = getDefaultNonconformity(equipmentcode, organizationcode);
            } else
                nonconformityDefaultResult = getDefaultNonconformity(jobnumOrEquipmentCode, organizationcode);

            if(nonconformityDefaultResult != null)
                return nonconformityDefaultResult;
        }

        if (queryArgs.requestName.compareTo("ValidateConditionScoreMatrix") == 0 || queryArgs.requestName.compareTo("ValidateConditionScoreMatrixforHeader") == 0) {
            QueryParameters parameters = queryArgs.parameters;
            // String.valueOf turns missing fields into the text "null".
            // ValidateConditionScoreMatrix maps that text to 'x' for severity, importance and
            // intensity, so an absent severity, for example, matches only matrix rows whose
            // severity is null.
            String orgId = String.valueOf(parameters.getFields().get("ORGANIZATIONID"));
            String severity = String.valueOf(parameters.getFields().get("NONCONFORMITYSEVERITY"));
            String importance = String.valueOf(parameters.getFields().get("NONCONFORMITYIMPORTANCE"));
            String intensity = String.valueOf(parameters.getFields().get("NONCONFORMITYINTENSITY"));
            // Size stays a Number and may be null, which the matrix query handles with its own IS
            // NULL alternative.
            Number size = (Number) parameters.getFields().get("NONCONFORMITYSIZE");

            ArrayList conditionScoreMatrix = ValidateConditionScoreMatrix(orgId, severity, importance, intensity, size);
            if (conditionScoreMatrix != null)
                return conditionScoreMatrix;

        }

        if (queryArgs.requestName.compareTo("ValidateNonconformityEquipment") == 0) {
            QueryParameters parameters = queryArgs.parameters;
            // Absent fields become the text "null" and reach the object query as that literal
            // value.
            String equiId = String.valueOf(parameters.getFields().get("EQUIPMENTCODE"));
            String org = String.valueOf(parameters.getFields().get("EQUIPMENTID_ORGANIZATIONID"));
            ArrayList validateNonconformityEquipment = ValidateNonconformityEquipment(equiId, org);
            if (validateNonconformityEquipment != null)
                return validateNonconformityEquipment;
        }

        if (queryArgs.requestType == QueryRequestType.QueryRequestTypeAdd) {
            // A null pk makes addObservation generate a temporary pk and number the observation
            // one past the highest number for this code. addObservation always returns true, so
            // the map is always filled.
            if (GenericUtility.isStringEqual(queryArgs.requestName, "AddObservation")) {
                result = new ArrayList<>();
                HashMap<String, Object> map = new HashMap<>();
                R5OBSERVATIONS observations = (R5OBSERVATIONS) queryArgs.model;
                if (addObservation(observations, null, observations.NCO_CODE)) {
                    map.put("OBSERVATIONPK", observations.NCO_PK);
                    map.put("NONCONFORMITYCODE", observations.NCO_CODE);
                    map.put("OBSERVATIONNUM", observations.NCO_OBSERVATION.intValue());
                    result.add(map);
                }
                return result;
            } else if (GenericUtility.isStringEqual(queryArgs.requestName, "AddNonconformityObservation")) {
                R5NONCONFORMITIES nonconformities = (R5NONCONFORMITIES) queryArgs.model;
                // The same linear validation and SAVE conversion as in the header sync path run
                // before the insert, so the stored points are offsets.
                if (!GenericUtility.isEmptyString(nonconformities.LINEARREFUOM)) {
                    if (!GenericUtility.isStringBlank(nonconformities.NCF_FROMPOINT) || !GenericUtility.isStringBlank(nonconformities.NCF_TOPOINT)) {
                        error = validateLinearAssetInformation(nonconformities);
                        if (error == null)
                            updateFromToPointWorkOrderWithStartingValue(nonconformities, "SAVE");
                    }
                }
                if (error == null) {
                    HashMap<String, Object> map = new HashMap<>();
                    if (addNonconformity(nonconformities)) {
                        result = new ArrayList<>();
                        // With the flag on, the reply names the first observation and reports its
                        // number as the constant 1. With the flag off, it names the header and
                        // uses NCF_SOURCEOBSERVATION, the pk given to that first observation, as
                        // OBSERVATIONPK.
                        if (Flags.GISNONCONFORMITY) {
                            map.put("OBSERVATIONPK", nonconformities.NCO_PK);
                            map.put("NONCONFORMITYCODE", nonconformities.NCO_CODE);
                            map.put("OBSERVATIONNUM", 1);
                        } else {
                            map.put("OBSERVATIONPK", nonconformities.NCF_SOURCEOBSERVATION);
                            map.put("NONCONFORMITYCODE", nonconformities.NCF_CODE);
                            map.put("ORGANIZATIONCODE", nonconformities.NCF_ORG);
                        }
                        result.add(map);
                        return result;
                    }
                }
            }
        }
        if (queryArgs.requestType == QueryRequestType.QueryRequestTypeDelete) {
            // Deleting a single observation is refused while it has comments or documents not
            // marked DMLTYPE 'N'. This path has no local-add check.
            if (queryArgs.requestName.equals("DeleteObservation")) {
                result = new ArrayList<>();
                HashMap<String, Object> map = new HashMap<>();
                R5OBSERVATIONS nonconformityObservation = (R5OBSERVATIONS) queryArgs.model;
                String msg = validateDeleteNonconformity(nonconformityObservation.NCO_PK);
                if (msg != null) {
                    error = new ServiceError();
                    error.setFault(msg);
                    return null;
                }
                if (deleteObservation(nonconformityObservation)) {
                    map.put("OBSERVATIONPK", nonconformityObservation.NCO_PK);
                    map.put("NONCONFORMITYCODE", nonconformityObservation.NCO_CODE);
                    map.put("ORGANIZATIONCODE", nonconformityObservation.NCF_ORG);
                    result.add(map);
                    return result;
                }
            } else {
                R5NONCONFORMITIES nonconformities = (R5NONCONFORMITIES) queryArgs.model;
                // A whole nonconformity can be deleted only while its observation row is still a
                // local add (DMLTYPE 'A'). Other cases get an error with fault code "0", and the
                // method falls through to return null.
                if (isDmlTypeA(nonconformities)) {
                    String msg;
                    // With a work order, only this observation's comments and documents are
                    // checked. Without one, every observation under the code is checked, and the
                    // first message found is returned.
                    if (nonconformities.NCO_WORKORDER != null) {
                        msg = validateDeleteNonconformity(nonconformities.NCO_PK);
                    } else
                        msg = validateforCommentsDocuments(nonconformities);
                    if (msg != null) {
                        error = new ServiceError();
                        error.setFault(msg);
                        return null;
                    }
                    // The checklist prompt runs only when NCF_CONFIRMDELETE is non-blank and not
                    // "confirmed", so a blank value skips it. The observation sync path, by
                    // contrast, prompts for anything other than "confirmed".
                    if (!GenericUtility.isStringBlank(nonconformities.NCF_CONFIRMDELETE) && !nonconformities.NCF_CONFIRMDELETE.equals("confirmed")) {
                        msg = validateTaskForDelete(nonconformities);
                    }
                    if (msg != null) {
                        error = new ServiceError();
                        error.setFault(msg);
                        return null;
                    }
                    // Checklist rows and their queue entries are removed first, keyed by the
                    // observation pk and the work order, before the observation and header rows
                    // they refer to.
                    deleteChecklistForNonconformity(nonconformities);
                    if (deleteNonconformityObservation(nonconformities)) {
                        result = new ArrayList<>();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("OBSERVATIONPK", nonconformities.NCO_PK);
                        map.put("NONCONFORMITYCODE", nonconformities.NCO_CODE);
                        map.put("ORGANIZATIONCODE", nonconformities.NCF_ORG);
                        result.add(map);
                        return result;
                    }
                } else {
                    error = new ServiceError();
                    error.setFault(GenericUtility.getString("Cannot delete this Nonconformity. This Nonconformity has already been synchronized."));
                    error.setFaultCode("0");
                }
            }
        }
        return null;
    }

    /**
     * Inserts the header under temporary codes, saves its custom fields, queues it, and then
     * inserts the first observation through addObservation(nf). It always returns true, and the
     * custom-field validation result is kept in the inherited error field.
     */
    private boolean addNonconformity(R5NONCONFORMITIES model) {
        DBManager dbmanager = new DBManager();
        CustomFieldService service = new CustomFieldService();
        error = service.validateCFDFields(model.NCF_CUSTOMFIELDS, model);
        StringBuilder column = new StringBuilder();
        StringBuilder values = new StringBuilder();
        // UserDefinedFields.getModel appends the NCF user-defined column names and their values to
        // the two builders. Both are concatenated right after DMLTYPE in their lists, so the two
        // builders must stay in the same order.
        UserDefinedFields.getModel(model, column, values, "NCF");
        // Both identifiers are temporary ones made by generateTempIDForEntity.
        // NCF_SOURCEOBSERVATION later becomes the NCO_PK of the first observation, which links
        // header and observation.
        model.NCF_CODE = GenericUtility.generateTempIDForEntity("NCF");
        model.NCF_SOURCEOBSERVATION = GenericUtility.generateTempIDForEntity("NCFPK");
        // The list always needs three slots, for the system, assembly and component levels,
        // because the INSERT reads get(0) to get(2). A blank NCF_SYSLEVEL_DISP fills it with three
        // nulls.
        ArrayList<String> updatedVmrsStrings = new ArrayList<>();
        if (!GenericUtility.isStringBlank(model.NCF_SYSLEVEL_DISP))
            updatedVmrsStrings = updateVMRSXMLPathToArray(model);
        else {
            updatedVmrsStrings.add(0, null);
            updatedVmrsStrings.add(1, null);
            updatedVmrsStrings.add(2, null);
        }
        // Numeric fields such as NCF_SIZE, the condition score and the costs are concatenated
        // without sqlSafe, so a null becomes the SQL word null. For example, a null NCF_SIZE
        // produces ",null," and the column stays empty. The points use the _UPLOAD offsets, and
        // DMLTYPE 'A' marks the row as added on this device, which isDmlTypeAforHeader later
        // tests.
        String sqlString = "INSERT INTO R5NONCONFORMITIES" +
                "(NCF_CODE,NCF_DESC,NCF_ORG,NCF_OBJECT,NCF_OBJECT_ORG,NCF_LOCATION,NCF_LOCATION_ORG,NCF_CLASS,NCF_CLASS_ORG,NCF_SYSLEVEL,NCF_ASMLEVEL,NCF_COMPLEVEL,NCF_PART,NCF_PART_ORG," +
                "NCF_MATLTYPE,NCF_STATUS,NCF_RSTATUS,NCF_NCTTYPE,NCF_NCTTYPE_ORG,NCF_SEVERITY,NCF_INTENSITY,NCF_SIZE,NCF_IMPORTANCE,NCF_PRIORITY,NCF_CONDITIONSCORE,NCF_CONDITIONINDEX," +
                "NCF_NEXTINSPECTDATE,NCF_NEXTINSPECTDATEOVERRIDE,NCF_RECOMMREPAIRDATE,NCF_ESTLABORCOST,NCF_ESTMATLCOST,NCF_ESTMISCCOST,NCF_CREATED,NCF_CREATEDBY,NCF_FROMPOINT," +
                "NCF_FROMREFDESC,NCF_FROMGEOREF,NCF_TOPOINT,NCF_TOREFDESC,NCF_TOGEOREF,NCF_INSPECTIONDIRECTION,NCF_FLOW,NCF_CPR,NCF_CPR_ORG,NCF_MRC,NCF_SOURCEOBSERVATION,NCF_NOTE,DMLTYPE" +
                column.toString() + ") VALUES( " +
                dbmanager.sqlSafe(model.NCF_CODE) + "," + dbmanager.sqlSafe(model.NCF_DESC) + "," + dbmanager.sqlSafe(model.NCF_ORG) + "," + dbmanager.sqlSafe(model.NCF_OBJECT) + "," + dbmanager.sqlSafe(model.NCF_OBJECT_ORG) + "," +
                dbmanager.sqlSafe(model.NCF_LOCATION) + "," + dbmanager.sqlSafe(model.NCF_LOCATION_ORG) + "," + dbmanager.sqlSafe(model.NCF_CLASS) + "," + dbmanager.sqlSafe(model.NCF_CLASS_ORG) + "," +
                dbmanager.sqlSafe(updatedVmrsStrings.get(0)) + ", " + dbmanager.sqlSafe(updatedVmrsStrings.get(1)) + ", " + dbmanager.sqlSafe(updatedVmrsStrings.get(2)) + "," + dbmanager.sqlSafe(model.NCF_PART) + "," +
                dbmanager.sqlSafe(model.NCF_PART_ORG) + "," + dbmanager.sqlSafe(model.NCF_MATLTYPE) + "," + dbmanager.sqlSafe(model.NCF_STATUS) + "," + dbmanager.sqlSafe(model.NCF_RSTATUS) + "," +
                dbmanager.sqlSafe(model.NCF_NCTTYPE) + "," + dbmanager.sqlSafe(model.NCF_NCTTYPE_ORG) + "," + dbmanager.sqlSafe(model.NCF_SEVERITY) + "," + dbmanager.sqlSafe(model.NCF_INTENSITY) + "," +
                model.NCF_SIZE + "," + dbmanager.sqlSafe(model.NCF_IMPORTANCE) + "," + dbmanager.sqlSafe(model.NCF_PRIORITY) + "," + model.NCF_CONDITIONSCORE + "," +
                dbmanager.sqlSafe(model.NCF_CONDITIONINDEX) + "," + dbmanager.sqlSafe(GenericUtility.date_SimpleFormat(model.NCF_NEXTINSPECTDATE)) + "," + dbmanager.sqlSafe(GenericUtility.date_SimpleFormat(model.NCF_NEXTINSPECTDATEOVERRIDE)) + "," +
                dbmanager.sqlSafe(GenericUtility.date_SimpleFormat(model.NCF_RECOMMREPAIRDATE)) + "," + model.NCF_ESTLABORCOST + "," + model.NCF_ESTMATLCOST + "," + model.NCF_ESTMISCCOST + "," +
                dbmanager.sqlSafe(GenericUtility.date_SimpleFormat(GenericUtility.currentOrgDate())) + "," + dbmanager.sqlSafe(loginUser) + "," + model.NCF_FROMPOINT_UPLOAD + "," + dbmanager.sqlSafe(model.NCF_FROMREFDESC) + "," +
                dbmanager.sqlSafe(model.NCF_FROMGEOREF) + "," + model.NCF_TOPOINT_UPLOAD + "," + dbmanager.sqlSafe(model.NCF_TOREFDESC) + "," + dbmanager.sqlSafe(model.NCF_TOGEOREF) + "," +
                dbmanager.sqlSafe(model.NCF_INSPECTIONDIRECTION) + "," + dbmanager.sqlSafe(model.NCF_FLOW) + "," + dbmanager.sqlSafe(model.NCF_CPR) + "," + dbmanager.sqlSafe(model.NCF_CPR_ORG) + "," +
                dbmanager.sqlSafe(model.NCF_MRC) + "," + dbmanager.sqlSafe(model.NCF_SOURCEOBSERVATION) + "," + dbmanager.sqlSafe(model.NCF_NOTE) + "," + dbmanager.sqlSafe("A")  + values.toString() + ")";
        dbmanager.executeNonQuery(sqlString);
        // Custom fields are stored under the temporary code just generated, so they must be saved
        // after NCF_CODE is assigned.
        service.saveCFFields(CustomFields.CFDEntityType.CFDEntityTypeNonconformity, model.NCF_CODE, model.NCF_CUSTOMFIELDS);
        // During a rollback no queue entry is made. Otherwise an add entry is queued with the
        // header table key and parameter key.
        if (!rollBackRecord)
            updateQueue("R5NONCONFORMITIES", getTableKey(model), DMLType.DMLTypeAdd, getParamKey(model));
        // The header row must exist before the observation insert, which reuses NCF_CODE and
        // NCF_SOURCEOBSERVATION.
        addObservation(model);
        return true;
    }

    private void addObservation(R5NONCONFORMITIES nf) {
        // The header's additionalFields are cleared before the copy is taken, so the observation
        // built from it starts without the header's extra entries.
        nf.additionalFields.clear();
        R5OBSERVATIONS model = nf.copy(nf);
        // Passing NCF_SOURCEOBSERVATION as the pk skips the max-plus-one numbering, so the first
        // observation keeps its own NCO_OBSERVATION or 1. With the flag on, copyboth is called
        // with the header and the inserted observation, and runRequest afterwards reads NCO_PK and
        // NCO_CODE from the header model.
        addObservation(model, nf.NCF_SOURCEOBSERVATION, nf.NCF_CODE);
        if (Flags.GISNONCONFORMITY)
            nf.copyboth(nf, model, null);
    }

    /**
     * Inserts one observation row and always returns true. Worked numbering: with no pk given and
     * existing observations 1, 2 and 5 for the code, MAX+1 gives 6. With no existing observations,
     * MAX yields null, the blank check fails, and the number stays at its incoming value or 1.
     */
    private Boolean addObservation(R5OBSERVATIONS model, String nco_pk, String nco_code) {
        DBManager dbmamanger = new DBManager();
        StringBuilder column = new StringBuilder();
        StringBuilder values = new StringBuilder();
        UserDefinedFields.getModel(model, column, values, "NCO");
        if (model.NCO_OBSERVATION == null)
            model.NCO_OBSERVATION = 1;
        model.NCO_PK = nco_pk;
        if (GenericUtility.isEmptyString(nco_pk)) {
            model.NCO_PK = GenericUtility.generateTempIDForEntity("NCFPK");
            GridData result = dbmamanger.getData(String.format("SELECT max(NCO_OBSERVATION)+1 as MAX_NCO_OBSERVATION FROM R5NONCONFORMOBSERVATIONS WHERE NCO_CODE = %s", dbmamanger.sqlSafe(nco_code)));
            if (result.fieldValues.size()>0 && !GenericUtility.isEmptyString(result.getFieldAsString("MAX_NCO_OBSERVATION", 0)))
                        model.NCO_OBSERVATION = result.getFieldAsNumber("MAX_NCO_OBSERVATION", 0).intValue();
        }
        model.NCO_CODE = nco_code;

        // When a nonconformity type is set, the task and revision come from that type's checklist
        // task whose revision status is 'A'. No match clears both, and a blank type leaves the
        // caller's task as it is.
        if (!GenericUtility.isStringBlank(model.NCF_NCTTYPE) && !GenericUtility.isStringBlank(model.NCF_NCTTYPE_ORG)) {
            GridData result = dbmamanger.getData(String.format("SELECT tsk_code, tsk_revision FROM r5nonconformitytypes, r5tasks "
                            + "WHERE nct_code=%s AND nct_org=%s AND nct_chklst_task=tsk_code AND tsk_revrstatus = 'A'",
                    dbmamanger.sqlSafe(model.NCF_NCTTYPE), dbmamanger.sqlSafe(model.NCF_NCTTYPE_ORG)));
            if (result.fieldValues.size()>0) {
                model.NCO_TASK = result.getFieldAsString("tsk_code", 0);
                model.NCO_TASKREV = result.getFieldAsNumber("tsk_revision", 0);
            } else {
                model.NCO_TASK = null;
                model.NCO_TASKREV = null;
            }
        }

        // A blank task is written as null here, whereas updateObservation writes a blank task as
        // an empty string.
        String task = model.NCO_TASK;
        if (GenericUtility.isStringBlank(task))
            task = null;
        // NCO_TASKREV, NCO_OBSERVATION, NCO_SIZE and NCO_CONDITIONSCORE are concatenated raw, so
        // null values become SQL null. The user-defined columns from getModel follow DMLTYPE 'A'
        // in matching order.
        String sqlString = "INSERT INTO R5NONCONFORMOBSERVATIONS(NCO_PK,NCO_OBSERVATION,NCO_CODE,NCO_TASK,NCO_TASKREV,NCO_NOTE,NCO_RECORDED,NCO_RECORDEDBY,NCO_WORKORDER," +
                "NCO_CREATED,NCO_CREATEDBY,NCO_PERFORMED," +
                "NCO_PERFORMEDBY,NCO_PERFORMEDTYPE," +
                "NCO_REVIEWED," +
                "NCO_REVIEWEDBY,NCO_REVIEWEDTYPE," +
                "NCO_STATUS,NCO_RSTATUS," +
                "NCO_SEVERITY,NCO_INTENSITY,NCO_SIZE,NCO_IMPORTANCE," +
                "NCO_CONDITIONSCORE," +
                "NCO_CONDITIONINDEX,NCO_NEXTINSPECTDATE,NCO_NEXTINSPECTDATEOVERRIDE,DMLTYPE" + column.toString() + ") VALUES( "
                + dbmamanger.sqlSafe(model.NCO_PK) + "," + model.NCO_OBSERVATION + "," + dbmamanger.sqlSafe(model.NCO_CODE) + "," + dbmamanger.sqlSafe(task) + "," + model.NCO_TASKREV + "," + dbmamanger.sqlSafe(model.NCO_NOTE) + "," + dbmamanger.sqlSafe(GenericUtility.date_SimpleFormat(model.NCO_RECORDED)) + ","  +dbmamanger.sqlSafe(model.NCO_RECORDEDBY) + "," + dbmamanger.sqlSafe(model.NCO_WORKORDER) + "," + dbmamanger.sqlSafe(GenericUtility.date_SimpleFormat(GenericUtility.currentOrgDate())) + "," + dbmamanger.sqlSafe(loginUser) + "," +
                dbmamanger.sqlSafe(model.NCO_PERFORMED) + "," + dbmamanger.sqlSafe(model.NCO_PERFORMEDBY) + "," + dbmamanger.sqlSafe(model.NCO_PERFORMEDTYPE) + "," +
                dbmamanger.sqlSafe(model.NCO_REVIEWED) + "," + dbmamanger.sqlSafe(model.NCO_REVIEWEDBY) + "," + dbmamanger.sqlSafe(model.NCO_REVIEWEDTYPE) + "," +
                dbmamanger.sqlSafe(model.NCO_STATUS) + "," + dbmamanger.sqlSafe(model.NCO_RSTATUS) + "," +
                dbmamanger.sqlSafe(model.NCO_SEVERITY) + "," + dbmamanger.sqlSafe(model.NCO_INTENSITY) + "," + model.NCO_SIZE + "," + dbmamanger.sqlSafe(model.NCO_IMPORTANCE) + "," +
                model.NCO_CONDITIONSCORE + "," + dbmamanger.sqlSafe(model.NCO_CONDITIONINDEX) + "," + dbmamanger.sqlSafe(GenericUtility.date_SimpleFormat(model.NCO_NEXTINSPECTDATE)) + "," +
                dbmamanger.sqlSafe(GenericUtility.date_SimpleFormat(model.NCO_NEXTINSPECTDATEOVERRIDE)) + "," + dbmamanger.sqlSafe("A") + values.toString() + ")";
        dbmamanger.executeNonQuery(sqlString);
        // The observation is queued only when isNCFHeader is explicitly false and this is not a
        // rollback. A null isNCFHeader fails the null check, so such an observation is inserted
        // without a queue entry.
        if (!rollBackRecord && model.isNCFHeader != null && !model.isNCFHeader)
            updateQueue("R5OBSERVATIONS", getTableKey(model), DMLType.DMLTypeAdd, getParamKey(model));
        return true;
    }

    /**
     * Copies every user-defined column of row 0 into model.additionalFields. Keys keep the full
     * column name when isFromHeader is true and otherwise lose the NCF_ or NCO_ prefix; for
     * example, NCO_UDFCHAR01 becomes UDFCHAR01, the form updateUDFFields expects when it prepends
     * the prefix again.
     */
    private void getUDFFields(R5NONCONFORMITIES model, GridData result, Boolean isUDFNCFFields, Boolean isFromHeader) {
        for (int i = 0; i < result.mFieldName.length; i++) {
            String fieldName = result.mFieldName[i];
            if (fieldName.contains("UDFCHAR") || fieldName.contains("UDFNUM") || fieldName.contains("UDFDATE") || fieldName.contains("UDFCHKBOX") || fieldName.contains("UDFNOTE")) {

                String des;
                if (isFromHeader)
                    des = fieldName;
                else if (isUDFNCFFields)
                    des = fieldName.replace("NCF_", "");
                else
                    des = fieldName.replace("NCO_", "");
                // Blank dates add no key at all, while blank numbers and blank values of other
                // types add the key with null. Callers therefore cannot count on a date key being
                // present.
                if (fieldName.contains("UDFDATE")) {
                    if (!GenericUtility.isStringBlank(result.getFieldAsString(fieldName, 0)))
                        model.additionalFields.put(des, result.getFieldAsDate(fieldName, 0));
                } else if (fieldName.contains("UDFNUM")) {
                    // Numbers are read as BigDecimal and formatted for display with
                    // UtilNum.getDisplayNumberValue. updateUDFFields converts the locale separator
                    // back to '.' when writing.
                    if (!GenericUtility.isStringBlank(result.getFieldAsString(fieldName, 0)))
                        model.additionalFields.put(des, UtilNum.getDisplayNumberValue(result.getFieldAsBigDecimal(fieldName, 0).toString()));
                    else model.additionalFields.put(des, null);
                } else {
                    // Checkbox columns become "true" or "false" only while a queue id is set: "+"
                    // gives "true", and "-" or null gives "false". Without a queue id the raw
                    // "+"/"-" text is kept, and updateUDFFields accepts both forms.
                    if (mQueId != null && fieldName.contains("UDFCHK"))
                        model.additionalFields.put(des, GenericUtility.isStringEqual("+", result.getFieldAsString(fieldName, 0)) ? "true" : "false");
                    else if (!GenericUtility.isStringBlank(result.getFieldAsString(fieldName, 0)))
                        model.additionalFields.put(des, result.getFieldAsString(fieldName, 0));
                    else model.additionalFields.put(des, null);
                }
            }
        }
    }

    /**
     * Builds a header model from the R5NONCONFORMITIES row, adding descriptions for its codes
     * through the lookup helpers, then attaches the acknowledgment data of one observation and the
     * organization setup flags. When no header row exists the model stays mostly empty, but the
     * observation step and the setup flags still run.
     */
    private R5NONCONFORMITIES getNonconformity(String ncf_code, String ncf_org, Boolean isFromHeader, String jobnum, String observation) {
        R5NONCONFORMITIES model = new R5NONCONFORMITIES();
        DBManager dbmanger = new DBManager();
        GridData result = new GridData();

        result = dbmanger.getData("SELECT * FROM R5NONCONFORMITIES WHERE NCF_CODE = " + dbmanger.sqlSafe(ncf_code) + " AND NCF_ORG = " + dbmanger.sqlSafe(ncf_org));
        if (result.fieldValues.size()>0) {
            model.NCF_CODE = result.getFieldAsString("NCF_CODE", 0);
            model.NCF_DESC = result.getFieldAsString("NCF_DESC", 0);
            model.NCF_ORG = result.getFieldAsString("NCF_ORG", 0);
            model.NCF_OBJECT = result.getFieldAsString("NCF_OBJECT", 0);
            model.NCF_OBJECT_ORG = result.getFieldAsString("NCF_OBJECT_ORG", 0);
            // Safety and criticality are looked up even when the object code is blank. Criticality
            // is turned into its description only when a value came back.
            model.NCF_OBJECT_SAFETY = getObjectSafety(model.NCF_OBJECT, model.NCF_OBJECT_ORG);
            String objCriticality = getObjectCriticality( model.NCF_OBJECT, model.NCF_OBJECT_ORG);
            if (!GenericUtility.isStringBlank(objCriticality))
                model.NCF_OBJECT_CRITICALITY = getCriticalityDesc(objCriticality);
            model.NCF_SOURCEOBSERVATION = result.getFieldAsString("NCF_SOURCEOBSERVATION", 0);
            model.DMLType = result.getFieldAsString("DMLType", 0);
            if (!GenericUtility.isStringBlank(model.NCF_OBJECT) && !GenericUtility.isStringBlank(model.NCF_OBJECT_ORG))
                model.NCF_OBJECT_DESC = getEquipmentDesc(model.NCF_OBJECT, model.NCF_OBJECT_ORG);
            model.NCF_LOCATION = result.getFieldAsString("NCF_LOCATION", 0);
            model.NCF_LOCATION_ORG = result.getFieldAsString("NCF_LOCATION_ORG", 0);
            if (!GenericUtility.isStringBlank(model.NCF_LOCATION) && !GenericUtility.isStringBlank(model.NCF_LOCATION_ORG))
                model.NCF_LOCATION_DESC = getLocationDesc(model.NCF_LOCATION, model.NCF_LOCATION_ORG);
            model.NCF_CLASS = result.getFieldAsString("NCF_CLASS", 0);
            model.NCF_CLASS_ORG = result.getFieldAsString("NCF_CLASS_ORG", 0);

            model.NCF_SYSLEVEL = result.getFieldAsString("NCF_SYSLEVEL", 0);
            model.NCF_ASMLEVEL = result.getFieldAsString("NCF_ASMLEVEL", 0);
            model.NCF_COMPLEVEL = result.getFieldAsString("NCF_COMPLEVEL", 0);

            model.NCF_PART = result.getFieldAsString("NCF_PART", 0);
            model.NCF_PART_ORG = result.getFieldAsString("NCF_PART_ORG", 0);
            if (!GenericUtility.isStringBlank(model.NCF_PART) && !GenericUtility.isStringBlank(model.NCF_PART_ORG))
                model.NCF_PART_DESC = getPartDesc(model.NCF_PART, model.NCF_PART_ORG);
            model.NCF_MATLTYPE = result.getFieldAsString("NCF_MATLTYPE", 0);
            model.NCF_STATUS = result.getFieldAsString("NCF_STATUS", 0);
            model.NCF_RSTATUS = result.getFieldAsString("NCF_RSTATUS", 0);
            model.NCF_MRC = result.getFieldAsString("NCF_MRC", 0);
            if (!GenericUtility.isStringBlank(model.NCF_MRC))
                model.NCF_MRC_DESC = getDepartmentDesc(model.NCF_MRC);

            model.NCF_NCTTYPE = result.getFieldAsString("NCF_NCTTYPE", 0);
            model.NCF_NCTTYPE_ORG = result.getFieldAsString("NCF_NCTTYPE_ORG", 0);
            if (!GenericUtility.isStringBlank(model.NCF_NCTTYPE) && !GenericUtility.isStringBlank(model.NCF_NCTTYPE_ORG))
                model.NCF_NCTTYPE_DESC = getTypeDesc(model.NCF_NCTTYPE, model.NCF_NCTTYPE_ORG);
            model.NCF_SEVERITY = result.getFieldAsString("NCF_SEVERITY", 0);
            model.NCF_INTENSITY = result.getFieldAsString("NCF_INTENSITY", 0);
            // The null test uses getFieldAsNumber, and the BigDecimal is read only when a value
            // exists, so an empty column stays null.
            if (result.getFieldAsNumber("NCF_SIZE", 0) == null)
                model.NCF_SIZE = null;
            else
                model.NCF_SIZE = result.getFieldAsBigDecimal("NCF_SIZE", 0);
            model.NCF_IMPORTANCE = result.getFieldAsString("NCF_IMPORTANCE", 0);
            model.NCF_PRIORITY = result.getFieldAsString("NCF_PRIORITY", 0);
            if (result.getFieldAsNumber("NCF_CONDITIONSCORE", 0) == null)
                model.NCF_CONDITIONSCORE = null;
            else
                model.NCF_CONDITIONSCORE = result.getFieldAsBigDecimal("NCF_CONDITIONSCORE", 0);
            model.NCF_CONDITIONINDEX = result.getFieldAsString("NCF_CONDITIONINDEX", 0);
            model.NCF_NEXTINSPECTDATE = result.getFieldAsDate("NCF_NEXTINSPECTDATE", 0);
            model.NCF_NEXTINSPECTDATEOVERRIDE = result.getFieldAsDate("NCF_NEXTINSPECTDATEOVERRIDE", 0);
            model.NCF_RECOMMREPAIRDATE = result.getFieldAsDate("NCF_RECOMMREPAIRDATE", 0);
            // The currency comes from the login organization, not from NCF_ORG. It is copied into
            // the four cost _DESC fields as their display label.
            if (!GenericUtility.isStringBlank(loginOrg))
                model.NCF_CURRENCYCODE = getCurrencyCode();
            if (!GenericUtility.isStringBlank(model.NCF_CURRENCYCODE)) {
                model.NCF_ESTLABORCOST_DESC = model.NCF_CURRENCYCODE;
                model.NCF_ESTMISCCOST_DESC = model.NCF_CURRENCYCODE;
                model.NCF_ESTMATLCOST_DESC = model.NCF_CURRENCYCODE;
                model.NCF_TOTALCOST_DESC = model.NCF_CURRENCYCODE;
            }
            // Each cost is held twice: as the BigDecimal _UPLOAD value and as its plain-string
            // form, so a stored 1.5E+2 becomes "150". calculateTotalEstimatedCosts tests the
            // strings for presence and adds the BigDecimals, so both must be set together.
            if (result.getFieldAsNumber("NCF_ESTLABORCOST", 0) == null) {
                model.NCF_ESTLABORCOST = null;
                model.NCF_ESTLABORCOST_UPLOAD = null;
            } else {
                model.NCF_ESTLABORCOST_UPLOAD = result.getFieldAsBigDecimal("NCF_ESTLABORCOST", 0);
                model.NCF_ESTLABORCOST = model.NCF_ESTLABORCOST_UPLOAD.toPlainString();
            }
            if (result.getFieldAsNumber("NCF_ESTMATLCOST", 0) == null) {
                model.NCF_ESTMATLCOST = null;
                model.NCF_ESTMATLCOST_UPLOAD = null;
            } else {
                model.NCF_ESTMATLCOST_UPLOAD = result.getFieldAsBigDecimal("NCF_ESTMATLCOST", 0);
                model.NCF_ESTMATLCOST = model.NCF_ESTMATLCOST_UPLOAD.toPlainString();
            }

            if (result.getFieldAsNumber("NCF_ESTMISCCOST", 0) == null) {
                model.NCF_ESTMISCCOST = null;
                model.NCF_ESTMISCCOST_UPLOAD = null;
            } else {
                model.NCF_ESTMISCCOST_UPLOAD = result.getFieldAsBigDecimal("NCF_ESTMISCCOST", 0);
                model.NCF_ESTMISCCOST = model.NCF_ESTMISCCOST_UPLOAD.toPlainString();
            }

            model.NCF_TOTALCOST = calculateTotalEstimatedCosts(model);
            if (model.NCF_TOTALCOST == null)
                model.NCF_TOTALCOST = null;
            model.NCF_CREATED = result.getFieldAsDate("NCF_CREATED", 0);
            model.NCF_CREATEDBY = result.getFieldAsString("NCF_CREATEDBY", 0);
            model.NCF_UPDATED = result.getFieldAsDate("NCF_UPDATED", 0);
            model.NCF_UPDATEDBY = result.getFieldAsString("NCF_UPDATEDBY", 0);
            model.NCF_FROMREFDESC = result.getFieldAsString("NCF_FROMREFDESC", 0);
            model.NCF_FROMGEOREF = result.getFieldAsString("NCF_FROMGEOREF", 0);
            model.NCF_TOREFDESC = result.getFieldAsString("NCF_TOREFDESC", 0);
            model.NCF_TOGEOREF = result.getFieldAsString("NCF_TOGEOREF", 0);
            // Descriptions come from user-defined code entities named by these literal keys and
            // are fetched only for non-blank codes. The status description at the end is fetched
            // for any status, blank or not.
            if (!GenericUtility.isStringBlank(model.NCF_SEVERITY))
                model.NCF_SEVERITY_DESC = GenericUtility.getUCodeDesc("SEVE", model.NCF_SEVERITY);
            if (!GenericUtility.isStringBlank(model.NCF_IMPORTANCE))
                model.NCF_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", model.NCF_IMPORTANCE);
            if (!GenericUtility.isStringBlank(model.NCF_INTENSITY))
                model.NCF_INTENSITY_DESC = GenericUtility.getUCodeDesc("INTN", model.NCF_INTENSITY);
            if (!GenericUtility.isStringBlank(model.NCF_MATLTYPE))
                model.NCF_MATLTYPE_DESC = GenericUtility.getUCodeDesc("MATP", model.NCF_MATLTYPE);
            if (!GenericUtility.isStringBlank(model.NCF_PRIORITY))
                model.NCF_PRIORITY_DESC = GenericUtility.getUCodeDesc("JBPR", model.NCF_PRIORITY);
            if (!GenericUtility.isStringBlank(model.NCF_CONDITIONINDEX))
                model.NCF_CONDITIONINDEX_DESC = GenericUtility.getCodeDesc("CI", "OBRI", model.NCF_CONDITIONINDEX);
            model.NCF_STATUS_DESC = GenericUtility.getUCodeDesc("NCST", model.NCF_STATUS);
            model.NCF_UPDATESTATUS = model.NCF_STATUS;

            // The stored levels are spread into the display slots that match how many levels are
            // filled (see setVMRSXMLPathFromLocal). The combined description is looked up
            // separately from the same row.
            if (!GenericUtility.isStringBlank(result.getFieldAsString("NCF_SYSLEVEL", 0)))
                setVMRSXMLPathFromLocal(result, model);

            model.NCF_EMRS_DESC = getVMRSDescription(result);

            model.NCF_COPYVMRSFIELDS = "true";
            model.NCF_SOURCEOBSERVATION = result.getFieldAsString("NCF_SOURCEOBSERVATION", 0);
            model.NCF_NOTE = result.getFieldAsString("NCF_NOTE", 0);
            // With isFromHeader true, header keys keep their NCF_ prefix while observation keys
            // are stripped, which keeps the two apart when getNonconformityObservation merges both
            // maps.
            getUDFFields(model, result, true, isFromHeader);

            // Points are loaded only when the object has a linear reference unit, and DISPLAY mode
            // then adds the object's start point to the stored offsets. For objects without a
            // unit, all four point fields are cleared.
            String linearReferenceflag = GenericUtility.getLinearReferenceUOM(model.NCF_OBJECT, model.NCF_OBJECT_ORG);
            if (!GenericUtility.isStringBlank(linearReferenceflag)) {
                model.LINEARREFUOM = linearReferenceflag;
                model.NCF_FROMPOINT = result.getFieldAsString("NCF_FROMPOINT", 0);
                model.NCF_TOPOINT = result.getFieldAsString("NCF_TOPOINT", 0);
                if (!GenericUtility.isStringBlank(model.NCF_FROMPOINT) || !GenericUtility.isStringBlank(model.NCF_TOPOINT))
                    updateFromToPointWorkOrderWithStartingValue(model, "DISPLAY");
            } else {
                model.NCF_FROMPOINT_UPLOAD = null;
                model.NCF_TOPOINT_UPLOAD = null;
                model.NCF_FROMPOINT = null;
                model.NCF_TOPOINT = null;
            }

            // Inspection direction and flow are both described through the same "FLOW" code
            // entity.
            String inspectionDirection = result.getFieldAsString("NCF_INSPECTIONDIRECTION", 0);
            if (!GenericUtility.isStringBlank(inspectionDirection)) {
                model.NCF_INSPECTIONDIRECTION = inspectionDirection;
                model.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", model.NCF_INSPECTIONDIRECTION);
            }
            String Flow = result.getFieldAsString("NCF_FLOW", 0);
            if (!GenericUtility.isStringBlank(Flow)) {
                model.NCF_FLOW = Flow;
                model.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", model.NCF_FLOW);
            }

            String fromRefCode = result.getFieldAsString("NCF_FROMREFDESC", 0);
            if (!GenericUtility.isStringBlank(fromRefCode)) {
                model.NCF_FROMREFDESC = fromRefCode;
            }
            String fromGeoRef = result.getFieldAsString("NCF_FROMGEOREF", 0);
            if (!GenericUtility.isStringBlank(fromGeoRef)) {
                model.NCF_FROMGEOREF = fromGeoRef;
            }

            String toRefCode = result.getFieldAsString("NCF_TOREFDESC", 0);
            if (!GenericUtility.isStringBlank(toRefCode)) {
                model.NCF_TOREFDESC = toRefCode;
            }

            String toGeoRef = result.getFieldAsString("NCF_TOGEOREF", 0);
            if (!GenericUtility.isStringBlank(toGeoRef)) {
                model.NCF_TOGEOREF = toGeoRef;
            }

            // Custom field definitions are loaded last, after the other header fields have been
            // set on the model passed to getCFDDefinationForEntity.
            model.NCF_CUSTOMFIELDS = (new CustomFieldService()).getCFDDefinationForEntity(CustomFields.CFDEntityType.CFDEntityTypeNonconformity, model);
        }

        // A locally added header with no observation pk falls back to its first observation. A
        // synchronized header without a pk gets no observation data.
        if (isDmlTypeAforHeader(ncf_code) && observation == null) {
            observation = getMinObservationNum(ncf_code);
        }
        if (!GenericUtility.isEmptyString(observation)) {
            // Only the keys, the work order and the acknowledgment columns are taken from the
            // observation. Its other data is loaded by getObservation.
            GridData observationResult = dbmanger.getData("SELECT NCO_PK,NCO_CODE,NCO_WORKORDER,NCO_MASSACKNOWLEDGED, NCO_ACKNOWLEDGEDBY,NCO_DATEACKNOWLEDGED,NCO_MOBILEDATEACKNOWLEDGED,NCO_ACKNOWLEDGEDSOURCEOBSERV,NCO_ACKNOWLEDGEDCOPIEDFROM " +
                    "FROM R5NONCONFORMOBSERVATIONS WHERE NCO_CODE = " + dbmanger.sqlSafe(ncf_code)
                    + " AND NCO_PK =" + dbmanger.sqlSafe(observation));
            if (observationResult.fieldValues.size()>0) {
                model.NCO_PK = observationResult.getFieldAsString("NCO_PK", 0);
                model.NCO_CODE = observationResult.getFieldAsString("NCO_CODE", 0);
                model.NCO_WORKORDER = observationResult.getFieldAsString("NCO_WORKORDER", 0);
                model.NCO_MASSACKNOWLEDGED = observationResult.getFieldAsString("NCO_MASSACKNOWLEDGED", 0);
                model.NCO_ACKNOWLEDGEDBY = observationResult.getFieldAsString("NCO_ACKNOWLEDGEDBY", 0);
                model.NCO_DATEACKNOWLEDGED = observationResult.getFieldAsDate("NCO_DATEACKNOWLEDGED", 0);
                model.NCO_MOBILEDATEACKNOWLEDGED = observationResult.getFieldAsDate("NCO_MOBILEDATEACKNOWLEDGED", 0);
                model.NCO_ACKNOWLEDGEDCOPIEDFROM = observationResult.getFieldAsString("NCO_ACKNOWLEDGEDCOPIEDFROM", 0);
                model.NCO_ACKNOWLEDGEDSOURCEOBSERV = observationResult.getFieldAsString("NCO_ACKNOWLEDGEDSOURCEOBSERV", 0);
            }
        }
        // The setup flags are stored in additionalFields after getUDFFields has run, so they sit
        // next to the user-defined values.
        model = getNonconformitySetupFlagsForEdit(model);
        return model;
    }

    /**
     * Loads one observation by pk and code, then adds its work order details, the parent header's
     * status, the setup flags, and whether the work order is missing on the device. If no row
     * matches, an empty model is returned without any of these steps.
     */
    public R5OBSERVATIONS getObservation(String nonconformityObservationPK, String ncf_Code) {
        R5OBSERVATIONS model = new R5OBSERVATIONS();
        DBManager dbmanger = new DBManager();
        GridData result = new GridData();

        // DMLTYPE is read through its own alias so that the observation's value is the one used
        // for model.DMLType.
        result = dbmanger.getData("SELECT *,R5NONCONFORMOBSERVATIONS.DMLTYPE as NONCONFORMOBSERVATIONDMLTYPE FROM R5NONCONFORMOBSERVATIONS WHERE NCO_PK = "
                + dbmanger.sqlSafe(nonconformityObservationPK) + " AND NCO_CODE = " + dbmanger.sqlSafe(ncf_Code));
        if (result.fieldValues.size()>0) {
            model.NCO_PK = result.getFieldAsString("NCO_PK", 0);
            model.NCO_CODE = result.getFieldAsString("NCO_CODE", 0);
            if (result.getFieldAsNumber("NCO_OBSERVATION", 0) == null) {
                model.NCO_OBSERVATION = null;
            } else {
                model.NCO_OBSERVATION = result.getFieldAsNumber("NCO_OBSERVATION", 0).intValue();
            }
            // The NCF_ORG read from the row is immediately replaced by the login organization.
            model.NCF_ORG = result.getFieldAsString("NCF_ORG", 0);
            model.NCO_TASK = result.getFieldAsString("NCO_TASK", 0);
            model.NCF_ORG = loginOrg;
            // A blank task is normalized to null, and the revision is read only when a task
            // exists.
            if (GenericUtility.isStringBlank(model.NCO_TASK))
                model.NCO_TASK = null;
            if (!GenericUtility.isStringBlank(model.NCO_TASK)) {
                model.NCO_TASKREV = result.getFieldAsNumber("NCO_TASKREV", 0).intValue();
            } else {
                model.NCO_TASKREV = null;
            }
            model.NCO_STATUS = result.getFieldAsString("NCO_STATUS", 0);
            model.NCO_RSTATUS = result.getFieldAsString("NCO_RSTATUS", 0);
            if (result.getFieldAsNumber("NCO_CONDITIONSCORE", 0) == null) {
                model.NCO_CONDITIONSCORE = null;
            } else {
                model.NCO_CONDITIONSCORE = result.getFieldAsBigDecimal("NCO_CONDITIONSCORE", 0);
            }
            model.NCO_CONDITIONINDEX = result.getFieldAsString("NCO_CONDITIONINDEX", 0);
            model.NCO_NEXTINSPECTDATE = result.getFieldAsDate("NCO_NEXTINSPECTDATE", 0);
            model.NCO_NEXTINSPECTDATEOVERRIDE = result.getFieldAsDate("NCO_NEXTINSPECTDATEOVERRIDE", 0);
            model.NCO_SEVERITY = result.getFieldAsString("NCO_SEVERITY", 0);
            model.NCO_INTENSITY = result.getFieldAsString("NCO_INTENSITY", 0);
            if (result.getFieldAsNumber("NCO_SIZE", 0) == null) {
                model.NCO_SIZE = null;
            } else {
                model.NCO_SIZE = result.getFieldAsBigDecimal("NCO_SIZE", 0);
            }
            model.NCO_IMPORTANCE = result.getFieldAsString("NCO_IMPORTANCE", 0);
            model.NCO_CODEBEFOREMERGE = result.getFieldAsString("NCO_CODEBEFOREMERGE", 0);
            model.NCO_NOTE = result.getFieldAsString("NCO_NOTE", 0);
            model.NCO_RECORDED = result.getFieldAsDate("NCO_RECORDED", 0);
            model.NCO_RECORDEDBY = result.getFieldAsString("NCO_RECORDEDBY", 0);
            model.NCO_WORKORDER = result.getFieldAsString("NCO_WORKORDER", 0);
            model.NCO_CREATED = result.getFieldAsDate("NCO_CREATED", 0);
            model.NCO_CREATEDBY = result.getFieldAsString("NCO_CREATEDBY", 0);
            model.NCO_UPDATED = result.getFieldAsDate("NCO_UPDATED", 0);
            model.NCO_UPDATEDBY = result.getFieldAsString("NCO_UPDATEDBY", 0);
            model.NCO_PERFORMED = result.getFieldAsString("NCO_PERFORMED", 0);
            model.NCO_PERFORMEDBY = result.getFieldAsString("NCO_PERFORMEDBY", 0);
            model.NCO_PERFORMEDTYPE = result.getFieldAsString("NCO_PERFORMEDTYPE", 0);
            model.NCO_REVIEWED = result.getFieldAsString("NCO_REVIEWED", 0);
            model.NCO_REVIEWEDBY = result.getFieldAsString("NCO_REVIEWEDBY", 0);
            model.NCO_REVIEWEDTYPE = result.getFieldAsString("NCO_REVIEWEDTYPE", 0);
            model.DMLType = result.getFieldAsString("NONCONFORMOBSERVATIONDMLTYPE", 0);
            // Acknowledgment columns are read only when GenericUtility.enableFeatureForVersion
            // allows the given version string. A non-empty mass-acknowledged code also gets its
            // R-code and description under the MAOB entity.
            if (GenericUtility.enableFeatureForVersion("11.6.1")) {
                model.NCO_MASSACKNOWLEDGED = result.getFieldAsString("NCO_MASSACKNOWLEDGED", 0);
                model.NCO_ACKNOWLEDGEDBY = result.getFieldAsString("NCO_ACKNOWLEDGEDBY", 0);
                model.NCO_DATEACKNOWLEDGED = result.getFieldAsDate("NCO_DATEACKNOWLEDGED", 0);
                model.NCO_MOBILEDATEACKNOWLEDGED = result.getFieldAsDate("NCO_MOBILEDATEACKNOWLEDGED", 0);
                model.NCO_ACKNOWLEDGEDCOPIEDFROM = result.getFieldAsString("NCO_ACKNOWLEDGEDCOPIEDFROM", 0);
                model.NCO_ACKNOWLEDGEDSOURCEOBSERV = result.getFieldAsString("NCO_ACKNOWLEDGEDSOURCEOBSERV", 0);

                if (!GenericUtility.isEmptyString(model.NCO_MASSACKNOWLEDGED)) {
                    model.NCO_MASSACKNOWLEDGEDENTITY = "MAOB";
                    model.NCO_RMASSACKNOWLEDGED = GenericUtility.getRCode("MAOB", model.NCO_MASSACKNOWLEDGED);
                    model.NCO_MASSACKNOWLEDGED_DESC = GenericUtility.getCodeDesc(model.NCO_RMASSACKNOWLEDGED, model.NCO_MASSACKNOWLEDGEDENTITY, model.NCO_MASSACKNOWLEDGED);
                }
            }
            getUDFFields(model, result, false, false);

            if (!GenericUtility.isStringBlank(model.NCO_SEVERITY))
                model.NCO_SEVERITY_DESC = GenericUtility.getUCodeDesc("SEVE", model.NCO_SEVERITY);
            if (!GenericUtility.isStringBlank(model.NCO_IMPORTANCE))
                model.NCO_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", model.NCO_IMPORTANCE);
            if (!GenericUtility.isStringBlank(model.NCO_INTENSITY))
                model.NCO_INTENSITY_DESC = GenericUtility.getUCodeDesc("INTN", model.NCO_INTENSITY);

            if (!GenericUtility.isStringBlank(model.NCO_CONDITIONINDEX))
                model.NCO_CONDITIONINDEX_DESC = GenericUtility.getCodeDesc("CI", "OBRI", model.NCO_CONDITIONINDEX);
            model.NCO_STATUS_DESC = GenericUtility.getUCodeDesc("NOST", model.NCO_STATUS);
            model.NCO_UPDATESTATUS = model.NCO_STATUS;

            // Work order details are filled from the local R5EVENTS row. If the work order is not
            // on the device, these fields stay unset and isWOexistInDevice below flags it.
            if (!GenericUtility.isStringBlank(model.NCO_WORKORDER)) {
                GridData eventResult = dbmanger.getData("SELECT EVT_DESC,EVT_STATUS,EVT_JOBTYPE,EVT_MRC,EVT_PRIORITY,EVT_OBJECT,EVT_OBJECT_ORG,EVT_LOCATION,EVT_PERSON,EVT_SCHEDGRP FROM R5EVENTS "
                        + " WHERE EVT_CODE = " + dbmanger.sqlSafe(model.NCO_WORKORDER));
                if (eventResult.fieldValues.size()>0) {
                    model.NCO_EVT_DESC = eventResult.getFieldAsString("EVT_DESC", 0);
                    model.NCO_EVT_STATUS_DESC = GenericUtility.getUCodeDesc("EVST", eventResult.getFieldAsString("EVT_STATUS", 0));
                    model.NCO_EVT_TYPE_DESC = GenericUtility.getUCodeDesc("JBTP", eventResult.getFieldAsString("EVT_JOBTYPE", 0));
                    model.NCO_EVT_MRC = eventResult.getFieldAsString("EVT_MRC", 0);
                    model.NCO_EVT_PRIORITY_DESC = GenericUtility.getUCodeDesc("JBPR", eventResult.getFieldAsString("EVT_PRIORITY", 0));
                    model.NCO_EVT_OBJECT = eventResult.getFieldAsString("EVT_OBJECT", 0);
                    model.NCO_EVT_OBJECT_ORG = eventResult.getFieldAsString("EVT_OBJECT_ORG", 0);
                    model.NCO_EVT_LOCATION = eventResult.getFieldAsString("EVT_LOCATION", 0);
                    model.NCO_EVT_ASSIGNEDTO = eventResult.getFieldAsString("EVT_PERSON", 0);
                    model.NCO_EVT_ASSIGNEDBY = eventResult.getFieldAsString("EVT_SCHEDGRP", 0);
                }
            }

            // hasMinObservation is set only when the parent header is a local add and this is its
            // only observation: one row gives true, and two rows leave the default. The header
            // lookup uses the code only, not the organization.
            GridData result1 = dbmanger.getData("SELECT DMLTYPE FROM R5NONCONFORMITIES  WHERE NCF_CODE = " + dbmanger.sqlSafe(model.NCO_CODE));
            String dmltype = null;
            if (result1.fieldValues.size()>0)
                dmltype = result1.getFieldAsString("DMLTYPE", 0);
            if (GenericUtility.isStringEqual("A", dmltype)) {
                GridData result2 = dbmanger.getData("SELECT NCO_PK FROM R5NONCONFORMOBSERVATIONS  WHERE NCO_CODE = " + dbmanger.sqlSafe(model.NCO_CODE));
                if (result2.fieldValues.size() == 1)
                    model.hasMinObservation=true;
            }
            // getNonconformityStatus and getNonconformitySetupFlagsForEdit both change the model
            // they receive, so ignoring the second return value loses nothing.
            model = getNonconformityStatus(model);
            getNonconformitySetupFlagsForEdit(model);
            if (!GenericUtility.isEmptyString(model.NCO_WORKORDER))
                isWOexistInDevice(model);
        }
        return model;
    }

    /**
     * Flags the observation when its work order has no row in the local R5EVENTS, but only while
     * the session holds an R5objects value.
     */
    private void isWOexistInDevice(R5OBSERVATIONS model) {
        DBManager dbmanger = new DBManager();
        String sql = "select count(*) as Counter from R5EVENTS where evt_code = " + dbmanger.sqlSafe(model.NCO_WORKORDER);
        GridData result = dbmanger.getData(sql);

        if (result.fieldValues.size()>0 && result.fieldValues.size()>0) {
            if(GenericUtility.getSessionData().getR5objects() != null && result.getFieldAsNumber("Counter", 0).intValue() == 0) {
                model.isWOObservation = true;
            }
        }
    }

    /**
     * The query mixes NCO_PK with MIN and has no GROUP BY, so it returns one row even when no
     * observation exists, in which case NCO_PK and the result are null. Which NCO_PK comes back
     * depends on the database returning the row that holds the minimum.
     */
    private String getMinObservationNum(String ncf_code) {
        String observationPK = null;
        DBManager dbmanger = new DBManager();
        GridData result = dbmanger.getData("SELECT NCO_PK,MIN(NCO_OBSERVATION) FROM R5NONCONFORMOBSERVATIONS WHERE NCO_CODE="
                + dbmanger.sqlSafe(ncf_code));
        if (result.fieldValues.size()>0) {
            observationPK = result.getFieldAsString("NCO_PK", 0);
        }
        return observationPK;
    }
    /**
     * Loads the header with prefixed UDF keys and then its first observation. It merges both
     * additionalFields maps, with observation entries winning on equal keys in the merged map, and
     * builds the combined model with copyboth. Queued R5OBSERVATIONS entries for that observation
     * pk are deleted afterwards.
     */
    private R5NONCONFORMITIES getNonconformityObservation(String ncf_code, String ncf_org) {
        HashMap<String, Object> headermap = new HashMap<String, Object>();
        R5NONCONFORMITIES header = getNonconformity(ncf_code, ncf_org, true, null, null);
        headermap.putAll(header.additionalFields);

        R5OBSERVATIONS observation = getObservation(getMinObservationNum(ncf_code), ncf_code);
        headermap.putAll(observation.additionalFields);
        R5NONCONFORMITIES model = header.copyboth(header, observation, headermap);

        cleanupQueue(model.NCO_PK);

        return model;
    }

    /**
     * '^' is appended to each table key so that the last segment matches too. For the key
     * NCO_CODE=C^NCO_PK=P1^NCO_OBSERVATION=1 and pk P1, the text contains =P1^, so the row is
     * deleted.
     */
    private void cleanupQueue(String NCO_PK) {
        DBManager manager = new DBManager();
        manager.executeNonQuery(String.format("DELETE FROM R5QUEUE WHERE QUE_TABLENAME = 'R5OBSERVATIONS' AND QUE_TABLEKEY || '^' LIKE %s ", manager.sqlSafe("%=" + NCO_PK + "^%")));
    }
    /**
     * Builds one map of defaults for a new nonconformity and observation: authorized initial
     * statuses, currency, equipment, location, department, levels, part, safety and criticality,
     * recorder and date, linear unit, and the observation status setting. The equipment source
     * depends on mIsFromEquipment, which runRequest sets before the call.
     */
    public ArrayList getDefaultNonconformity(String jobnumOrEquipmentCode, String organizationcode) {
        ArrayList result = new ArrayList();
        HashMap<String, Object> map = new HashMap<>();
        GridData statusResult = new GridData();
        DBManager dbmanager = new DBManager();

        // A status code qualifies when it has the required system code, an allow row (aut_type
        // '+') exists for the user or for the user's group with aut_user '*', and no matching deny
        // row (aut_type '-') exists. Only the first qualifying code is used, and with none the key
        // is left out.
        statusResult = dbmanager.getData("SELECT u1.uco_code as OBSERVATIONSTATUS_STATUSCODE FROM r5uCodes u1 " +
                " WHERE (u1.uco_rentity = 'NOST' AND u1.uco_rcode = 'U' AND u1.uco_system='+' AND u1.uco_code IN " +
                "(SELECT aut_statnew FROM r5auth WHERE aut_rentity='NOCO' AND aut_type='+' AND aut_status='-' AND ( aut_user= " + dbmanager.sqlSafe(loginUser) + " OR (aut_group=" + dbmanager.sqlSafe(mLoginUserGroup) + " AND aut_user = '*'))) " +
                "AND u1.uco_code NOT IN (SELECT aut_statnew FROM r5auth WHERE aut_rentity='NOCO' AND aut_type='-' AND aut_status='-' AND (aut_user=" + dbmanager.sqlSafe(loginUser) + " OR (aut_group=" + dbmanager.sqlSafe(mLoginUserGroup) + " AND aut_user='*'))))");
        if (statusResult.fieldValues.size()>0) {
            map.put("OBSERVATIONSTATUS_STATUSCODE", statusResult.getFieldAsString("OBSERVATIONSTATUS_STATUSCODE", 0));
        }
        // The same authorization rule picks the header status under the NOCF entity.
        GridData openResult = dbmanager.getData("SELECT u1.uco_code as STATUS_STATUSCODE FROM r5uCodes u1 " +
                " WHERE (u1.uco_rentity = 'NCST' AND u1.uco_rcode = 'O' AND u1.uco_system='+' AND u1.uco_code IN " +
                "(SELECT aut_statnew FROM r5auth WHERE aut_rentity='NOCF' AND aut_type='+' AND aut_status='-' AND ( aut_user= " + dbmanager.sqlSafe(loginUser) + " OR (aut_group=" + dbmanager.sqlSafe(mLoginUserGroup) + " AND aut_user = '*'))) " +
                "AND u1.uco_code NOT IN (SELECT aut_statnew FROM r5auth WHERE aut_rentity='NOCF' AND aut_type='-' AND aut_status='-' AND (aut_user=" + dbmanager.sqlSafe(loginUser) + " OR (aut_group=" + dbmanager.sqlSafe(mLoginUserGroup) + " AND aut_user='*'))))");
        if (openResult.fieldValues.size()>0) {
            map.put("STATUS_STATUSCODE", openResult.getFieldAsString("STATUS_STATUSCODE",0));
        }
        map.put("ORGANIZATIONID_ORGANIZATIONCODE", loginOrg);
        if (!GenericUtility.isStringBlank(loginOrg)) {
            String sql = String.format("Select ORG_CURR from R5ORGANIZATION where ORG_CODE=%s", dbmanager.sqlSafe(loginOrg));
            GridData orgResult = dbmanager.getData(sql);
            if (orgResult.fieldValues.size()>0) {
                map.put("CURRENCYID_CURRENCYCODE", orgResult.getFieldAsString("ORG_CURR", 0));
            }
        }
        GridData equipment;
        // On the work order path, equipment, location and department come from the event. On the
        // equipment path, they come from the object row matching code and organization.
        if (!mIsFromEquipment) {
            String sql = String.format("select evt_object,evt_object_org,evt_location,evt_location_org,evt_mrc from r5events "
                    + "where evt_code = %s", dbmanager.sqlSafe(jobnumOrEquipmentCode));
            equipment = dbmanager.getData(sql);
            if (equipment.fieldValues.size()>0) {
                map.put("EQUIPMENTCODE", equipment.getFieldAsString("evt_object", 0));
                map.put("EQUIPMENTID_ORGANIZATIONCODE", equipment.getFieldAsString("evt_object_org", 0));
                map.put("LOCATIONCODE", equipment.getFieldAsString("evt_location", 0));
                map.put("LOCATIONID_ORGANIZATIONCODE", equipment.getFieldAsString("evt_location_org", 0));
                if (!GenericUtility.isStringBlank(equipment.getFieldAsString("evt_object", 0)) && !GenericUtility.isStringBlank(equipment.getFieldAsString("evt_object_org", 0)))
                    map.put("EQUIPMENTID_DESCRIPTION", getEquipmentDesc(equipment.getFieldAsString("evt_object", 0), equipment.getFieldAsString("evt_object_org", 0)));
                if (!GenericUtility.isStringBlank(equipment.getFieldAsString("evt_object", 0)) && !GenericUtility.isStringBlank(equipment.getFieldAsString("evt_object_org", 0)))
                    map.put("SAFETY", getObjectSafety(equipment.getFieldAsString("evt_object", 0), equipment.getFieldAsString("evt_object_org", 0)));
                if (!GenericUtility.isStringBlank(equipment.getFieldAsString("evt_object", 0)) && !GenericUtility.isStringBlank(equipment.getFieldAsString("evt_object_org",0))) {
                    String objCriticality = getObjectCriticality(equipment.getFieldAsString("evt_object",0), equipment.getFieldAsString("evt_object_org",0));
                    if (!GenericUtility.isStringBlank(objCriticality))
                        map.put("CRITICALITY", getCriticalityDesc(objCriticality));
                }
                if (!GenericUtility.isStringBlank(equipment.getFieldAsString("evt_mrc", 0))) {
                    String mrcDescription = getDepartmentDesc(equipment.getFieldAsString("evt_mrc", 0));
                    map.put("DEPARTMENTID_DEPARTMENTCODE", equipment.getFieldAsString("evt_mrc", 0));
                    // The department's organization is taken from the equipment's organization,
                    // since these queries have no department organization column.
                    map.put("DEPARTMENTID_ORGANIZATIONCODE", equipment.getFieldAsString("evt_object_org", 0));
                    map.put("DEPARTMENTID_DESCRIPTION", mrcDescription);
                }
                if (!GenericUtility.isStringBlank(equipment.getFieldAsString("evt_location", 0)) && !GenericUtility.isStringBlank(equipment.getFieldAsString("evt_location_org", 0)))
                    map.put("LOCATIONID_DESCRIPTION", getLocationDesc(equipment.getFieldAsString("evt_location", 0), equipment.getFieldAsString("evt_location_org", 0)));
            }
        } else {
            String sql = String.format("select obj_code,obj_desc,obj_org,obj_location,obj_location_org,obj_mrc from r5objects "
                    + "where obj_code = %s and obj_org = %s", dbmanager.sqlSafe(jobnumOrEquipmentCode), dbmanager.sqlSafe(organizationcode));
            equipment = dbmanager.getData(sql);
            if (equipment.fieldValues.size()>0) {
                map.put("EQUIPMENTCODE", equipment.getFieldAsString("obj_code", 0));
                map.put("EQUIPMENTID_DESCRIPTION", equipment.getFieldAsString("obj_desc", 0));
                map.put("EQUIPMENTID_ORGANIZATIONCODE", equipment.getFieldAsString("obj_org", 0));
                map.put("LOCATIONCODE", equipment.getFieldAsString("obj_location", 0));
                map.put("LOCATIONID_ORGANIZATIONCODE", equipment.getFieldAsString("obj_location_org", 0));
                if (!GenericUtility.isStringBlank(equipment.getFieldAsString("obj_code", 0)) && !GenericUtility.isStringBlank(equipment.getFieldAsString("obj_org", 0)))
                    map.put("SAFETY", getObjectSafety(equipment.getFieldAsString("obj_code", 0), equipment.getFieldAsString("obj_org", 0)));
                if (!GenericUtility.isStringBlank(equipment.getFieldAsString("obj_code", 0)) && !GenericUtility.isStringBlank(equipment.getFieldAsString("obj_org", 0))) {
                    String objCriticality = getObjectCriticality(equipment.getFieldAsString("obj_code",0), equipment.getFieldAsString("obj_org",0));
                    if (!GenericUtility.isStringBlank(objCriticality))
                        map.put("CRITICALITY", getCriticalityDesc(objCriticality));
                }
                if (!GenericUtility.isStringBlank(equipment.getFieldAsString("obj_mrc", 0))) {
                    String mrcDescription = getDepartmentDesc(equipment.getFieldAsString("obj_mrc", 0));
                    map.put("DEPARTMENTID_DEPARTMENTCODE", equipment.getFieldAsString("obj_mrc", 0));
                    map.put("DEPARTMENTID_ORGANIZATIONCODE", equipment.getFieldAsString("obj_org", 0));
                    map.put("DEPARTMENTID_DESCRIPTION", mrcDescription);
                }
                if (!GenericUtility.isStringBlank(equipment.getFieldAsString("obj_location", 0)) && !GenericUtility.isStringBlank(equipment.getFieldAsString("obj_location_org", 0)))
                    map.put("LOCATIONID_DESCRIPTION", getLocationDesc(equipment.getFieldAsString("obj_location", 0), equipment.getFieldAsString("obj_location_org", 0)));
            }
        }
        String sql1;
        // A second object query fetches the part, levels, safety, criticality, linear unit,
        // inspection direction and flow. On the work order path it matches on the event's object
        // code only.
        if (mIsFromEquipment) {
            sql1 = String.format("select obj_part,obj_part_org,obj_safety,obj_criticality,obj_syslevel,obj_asmlevel,obj_complevel,obj_linearrefuom,obj_inspectiondirection,obj_flow "
                    + "from r5objects where obj_code=%s and obj_org=%s", dbmanager.sqlSafe(jobnumOrEquipmentCode), dbmanager.sqlSafe(organizationcode));
        } else {
            sql1 = String.format("select obj_part,obj_part_org,obj_safety,obj_criticality,obj_syslevel,obj_asmlevel,obj_complevel,obj_linearrefuom,obj_inspectiondirection,obj_flow "
                    + "from r5objects where obj_code=%s", dbmanager.sqlSafe(equipment.getFieldAsString("evt_object", 0)));
        }
        GridData equipmentVMRS = dbmanager.getData(sql1);
        if (equipmentVMRS.fieldValues.size()>0) {
            map.put("PARTCODE", equipmentVMRS.getFieldAsString("obj_part", 0));
            map.put("PARTCODE_ORGANIZATIONCODE", equipmentVMRS.getFieldAsString("obj_part_org", 0));
            map.put("INSPECTIONDIRECTIONCODE", equipmentVMRS.getFieldAsString("obj_inspectiondirection", 0));
            map.put("FLOWCODE", equipmentVMRS.getFieldAsString("obj_flow", 0));
            String syslevel = equipmentVMRS.getFieldAsString("obj_syslevel", 0);
            String assemblylevel = equipmentVMRS.getFieldAsString("obj_asmlevel", 0);
            String componentlevel = equipmentVMRS.getFieldAsString("obj_complevel", 0);
            map.put("LINEARREFUOM", equipmentVMRS.getFieldAsString("obj_linearrefuom", 0));
            HashMap<String, String> vmrsresult = getVMRSInfo(syslevel, assemblylevel, componentlevel);

            // The pattern of filled levels picks the keys: system only uses the _NN_C3 key, system
            // and assembly use the _NN_C2 keys, and all three use the plain keys, mirroring
            // setVMRSXMLPathFromLocal. Other patterns add nothing.
            if (!GenericUtility.isStringBlank(syslevel) && GenericUtility.isStringBlank(assemblylevel) && GenericUtility.isStringBlank(componentlevel)) {
                map.put("NCF_SYSLEVEL_NN_C3", vmrsresult.get("SYSTEMLEVELID_SYSTEMLEVELCODE"));
                map.put("SYSTEMLEVELID_DESCRIPTION", vmrsresult.get("SYSTEMLEVELID_DESCRIPTION"));
            } else if (!GenericUtility.isStringBlank(syslevel) && !GenericUtility.isStringBlank(assemblylevel) && GenericUtility.isStringBlank(componentlevel)) {
                map.put("NCF_SYSLEVEL_NN_C2", vmrsresult.get("ASSEMBLYID_SYSTEMLEVELCODE"));
                map.put("NCF_ASMLEVEL_NN_C2", vmrsresult.get("ASSEMBLYLEVELID_ASSEMBLYLEVELCODE"));
                map.put("ASSEMBLYLEVELID_DESCRIPTION", vmrsresult.get("ASSEMBLYLEVELID_DESCRIPTION"));
            } else if (!GenericUtility.isStringBlank(syslevel) && !GenericUtility.isStringBlank(assemblylevel) && !GenericUtility.isStringBlank(componentlevel)) {
                map.put("NCF_SYSLEVEL", vmrsresult.get("COMPONENTID_SYSTEMLEVELCODE"));
                map.put("NCF_ASMLEVEL", vmrsresult.get("COMPONENTID_ASSEMBLYLEVELCODE"));
                map.put("NCF_COMPLEVEL", vmrsresult.get("COMPONENTLEVELID_COMPONENTLEVELCODE"));
                map.put("COMPONENTLEVELID_DESCRIPTION", vmrsresult.get("COMPONENTLEVELID_DESCRIPTION"));
            }
            if (!GenericUtility.isStringBlank(equipmentVMRS.getFieldAsString("obj_part", 0)) && !GenericUtility.isStringBlank(equipmentVMRS.getFieldAsString("obj_part_org", 0)))
                map.put("PARTCODE_DESCRIPTION", getPartDesc(equipmentVMRS.getFieldAsString("obj_part", 0), equipmentVMRS.getFieldAsString("obj_part_org", 0)));
            // SAFETY is overwritten with the object's own value, replacing any value set by
            // getObjectSafety above.
            map.put("SAFETY", equipmentVMRS.getFieldAsString("obj_safety", 0));
            // The criticality code is matched against the OBCR entity, and only its description is
            // returned.
            String sql = String.format("SELECT uco_code as Criticality, uco_desc as Description, uco_rcode FROM r5ucodes WHERE uco_rentity = 'OBCR' " +
                    "and uco_code = %s order by uco_code", dbmanager.sqlSafe(equipmentVMRS.getFieldAsString("obj_criticality",0)));

            GridData criticalityResult = dbmanager.getData(sql);
            if (criticalityResult.fieldValues.size()>0) {
                map.put("CRITICALITY_DESCRIPTION", criticalityResult.getFieldAsString("Description", 0));
            }
        }

        // RECORDEDBY is added only when the session user has an employee.
        if (!GenericUtility.isEmptyString(loginEmployee))
            map.put("RECORDEDBY", loginEmployee);
        map.put("RECORDEDDATE", GenericUtility.currentOrgDate());
        map.put("OUTOFSERVICE", "-");
        // On the work order path, LINEARREFUOM is replaced by the unit of the event's object,
        // joined on code and organization. With no join, get returns null and the key is set to
        // null.
        if (!mIsFromEquipment) {
            HashMap<String, String> linearreference = getLinearInfo(jobnumOrEquipmentCode);
            map.put("LINEARREFUOM", linearreference.get("LINEARREFUOM"));
        }
        // USE_OBSERVATION_STATUS here is only ever "YES" or "NO", unlike the edit flags, which
        // also allow "AUTO".
        String status = getNonconformitySetupFlagsForAdd();
        map.put("USE_OBSERVATION_STATUS", status);
        result.add(map);
        return result;
    }

    // SAVE stores the points relative to the object's start point, DISPLAY adds that start point back
    private void updateFromToPointWorkOrderWithStartingValue(R5NONCONFORMITIES nonconformities, String fromWhere) {
        // The _UPLOAD values are rebuilt from the point strings on every call, and only they are
        // shifted, so the strings keep what the user sees. Example: with object start 100, entered
        // points 120 and 150 become 20 and 50 in SAVE mode, and a DISPLAY call on stored 20 and 50
        // gives 120 and 150. A missing object start leaves the shift at zero.
        nonconformities.NCF_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(nonconformities.NCF_FROMPOINT);
        nonconformities.NCF_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(nonconformities.NCF_TOPOINT);
        BigDecimal fromRange = BigDecimal.ZERO, linearDisplacementUpload = BigDecimal.ZERO;

        linearDisplacementUpload = nonconformities.NCF_FROMPOINT_UPLOAD;

        if (fromWhere.equals("SAVE")) {
            if (!GenericUtility.isStringBlank(nonconformities.NCF_FROMPOINT) || !GenericUtility.isStringBlank(nonconformities.NCF_TOPOINT)) {
                HashMap<String, Object> hashmapFromandTo = new HashMap<String, Object>();
                hashmapFromandTo = GenericUtility.getObjectFromToPoint(nonconformities.NCF_OBJECT, nonconformities.NCF_OBJECT_ORG);
                if (hashmapFromandTo.get("obj_frompoint") != null && !GenericUtility.isStringBlank(hashmapFromandTo.get("obj_frompoint").toString()))
                    fromRange = UtilNum.convertStringToBigDecimal(hashmapFromandTo.get("obj_frompoint").toString());

                // The toPlainString round trip drops exponent notation, so 2E+1 becomes 20.
                nonconformities.NCF_FROMPOINT_UPLOAD = new BigDecimal((nonconformities.NCF_FROMPOINT_UPLOAD.subtract(fromRange)).toPlainString());
                nonconformities.NCF_TOPOINT_UPLOAD = new BigDecimal((nonconformities.NCF_TOPOINT_UPLOAD.subtract(fromRange)).toPlainString());
            }
        } else if (fromWhere.equals("DISPLAY")) {
            if (!GenericUtility.isStringBlank(nonconformities.NCF_FROMPOINT) || !GenericUtility.isStringBlank(nonconformities.NCF_TOPOINT)) {
                HashMap<String, Object> hashmapFromandTo = new HashMap<String, Object>();
                hashmapFromandTo = GenericUtility.getObjectFromToPoint(nonconformities.NCF_OBJECT, nonconformities.NCF_OBJECT_ORG);
                if (hashmapFromandTo.get("obj_frompoint") != null && !GenericUtility.isStringBlank(hashmapFromandTo.get("obj_frompoint").toString()))
                    fromRange = UtilNum.convertStringToBigDecimal(hashmapFromandTo.get("obj_frompoint").toString());
                nonconformities.NCF_FROMPOINT_UPLOAD = new BigDecimal(nonconformities.NCF_FROMPOINT_UPLOAD.add(fromRange).toPlainString());
                nonconformities.NCF_TOPOINT_UPLOAD = new BigDecimal(nonconformities.NCF_TOPOINT_UPLOAD.add(fromRange).toPlainString());
            }
        }
    }

    /**
     * Writes the observation first, from a copy of the combined model, and then the header. Both
     * writes return true, so this method does too.
     */
    private Boolean updateNonconformityObservation(R5NONCONFORMITIES nf) {
        R5OBSERVATIONS model = nf.copy(nf);
        updateObservation(model, false);
        updateNonconformity(nf);
        return true;
    }

    /**
     * Updates one observation by NCO_PK. Outside a rollback the row's DMLTYPE becomes 'M', and
     * during a rollback 'N', but a local add keeps 'A' through the CASE expression. A modify entry
     * is queued unless this is a rollback or the row is a local add.
     */
    private Boolean updateObservation(R5OBSERVATIONS model, Boolean isFromMaskAcknoledge) {
        CustomFieldService service = new CustomFieldService();
        String queueState;

        if (rollBackRecord) {
            queueState = "N";
        } else {
            queueState = "M";
        }

        String recordedDate = null;
        String modifiedDate = GenericUtility.date_SimpleFormat(GenericUtility.currentOrgDate());
        String acknowledgedDate = null;
        // A mask acknowledgement stamps the mass-acknowledged code "R01", the acknowledging user
        // and the recording employee. It uses the same current date for the recorded date and both
        // acknowledgment dates.
        if(isFromMaskAcknoledge){
            model.NCO_MASSACKNOWLEDGED = "R01";
            model.NCO_UPDATEDBY = loginUser;
            model.NCO_ACKNOWLEDGEDBY = loginUser;
            model.NCO_RECORDEDBY = GenericUtility.getSessionUser().getEmployee();
            recordedDate = modifiedDate;
            acknowledgedDate = modifiedDate;
        }
        else {
            if (!rollBackRecord) {
                recordedDate = modifiedDate;
            } else {
                modifiedDate = null;
            }
            model.NCO_MASSACKNOWLEDGED = null;
            model.NCO_ACKNOWLEDGEDBY = null;
        }

        DBManager dbmanager = new DBManager();
        String sqlString;
        String task = model.NCO_TASK;
        // A blank task is stored as an empty string on update.
        if (GenericUtility.isStringBlank(task))
            task = "";

        String rstatus = model.NCO_RSTATUS;
        // Rows whose NCO_RSTATUS is 'A' get the short update, which changes only the status,
        // rstatus, update stamp and DMLTYPE. Edits to notes, scores or dates on such a row are not
        // written.
        if (!GenericUtility.isStringEqual("A", rstatus)) {

            sqlString = "UPDATE R5NONCONFORMOBSERVATIONS SET NCO_OBSERVATION =" + model.NCO_OBSERVATION.intValue() + " , NCO_CODE =" + dbmanager.sqlSafe(model.NCO_CODE) +
                    " , NCO_TASK =" + dbmanager.sqlSafe(task) + " , NCO_TASKREV =" + model.NCO_TASKREV +
                    " , NCO_NOTE =" + dbmanager.sqlSafe(model.NCO_NOTE) + " , NCO_RECORDED =" + dbmanager.sqlSafe(recordedDate) +
                    " , NCO_RECORDEDBY =" + dbmanager.sqlSafe(model.NCO_RECORDEDBY) + " , NCO_WORKORDER =" + dbmanager.sqlSafe(model.NCO_WORKORDER) + " , NCO_UPDATED =" +
                    dbmanager.sqlSafe(modifiedDate) + " , NCO_UPDATEDBY =" + dbmanager.sqlSafe(loginUser) +
                    " , NCO_PERFORMED =" + dbmanager.sqlSafe(model.NCO_PERFORMED) + " , NCO_PERFORMEDBY =" + dbmanager.sqlSafe(model.NCO_PERFORMEDBY) + " , NCO_PERFORMEDTYPE =" + dbmanager.sqlSafe(model.NCO_PERFORMEDTYPE) +
                    " , NCO_REVIEWED =" + dbmanager.sqlSafe(model.NCO_REVIEWED) + " , NCO_REVIEWEDBY =" + dbmanager.sqlSafe(model.NCO_REVIEWEDBY) + " , NCO_REVIEWEDTYPE =" + dbmanager.sqlSafe(model.NCO_REVIEWEDTYPE) +
                    " , NCO_STATUS =" + dbmanager.sqlSafe(model.NCO_STATUS) + " , NCO_RSTATUS =" + dbmanager.sqlSafe(model.NCO_RSTATUS) +
                    " , NCO_SEVERITY =" + dbmanager.sqlSafe(model.NCO_SEVERITY) +
                    " , NCO_INTENSITY =" + dbmanager.sqlSafe(model.NCO_INTENSITY) + " , NCO_SIZE =" + model.NCO_SIZE + " , NCO_IMPORTANCE =" + dbmanager.sqlSafe(model.NCO_IMPORTANCE) +
                    " , NCO_CONDITIONSCORE =" + model.NCO_CONDITIONSCORE + " , NCO_CONDITIONINDEX =" + dbmanager.sqlSafe(model.NCO_CONDITIONINDEX) +
                    " , NCO_NEXTINSPECTDATE =" + dbmanager.sqlSafe(GenericUtility.date_SimpleFormat(model.NCO_NEXTINSPECTDATE)) +
                    " , NCO_NEXTINSPECTDATEOVERRIDE =" + dbmanager.sqlSafe(GenericUtility.date_SimpleFormat(model.NCO_NEXTINSPECTDATEOVERRIDE)) +
                    " , NCO_MASSACKNOWLEDGED = " + dbmanager.sqlSafe(model.NCO_MASSACKNOWLEDGED) +
                    ", NCO_ACKNOWLEDGEDBY = " + dbmanager.sqlSafe(model.NCO_ACKNOWLEDGEDBY) + ", NCO_DATEACKNOWLEDGED = " + dbmanager.sqlSafe(acknowledgedDate) + ", NCO_MOBILEDATEACKNOWLEDGED = " + dbmanager.sqlSafe(acknowledgedDate) +
                    " , DMLTYPE=case DMLTYPE when 'A' then 'A' else" + dbmanager.sqlSafe(queueState) + " end";
            // User-defined columns are appended only with the flag off, so the combined path
            // leaves them untouched.
            if (!Flags.GISNONCONFORMITY)
                sqlString = updateUDFFields(sqlString, model, false);
        } else {
            sqlString = "UPDATE R5NONCONFORMOBSERVATIONS SET NCO_STATUS =" + dbmanager.sqlSafe(model.NCO_STATUS) +
                    " , NCO_RSTATUS =" + dbmanager.sqlSafe(model.NCO_RSTATUS) + " , NCO_UPDATED =" + dbmanager.sqlSafe(modifiedDate) +
                    " , NCO_UPDATEDBY =" + dbmanager.sqlSafe(loginUser) + " , DMLTYPE=case DMLTYPE when 'A' then 'A' else" + dbmanager.sqlSafe(queueState) + " end";
        }

            // The WHERE clause is appended after any UDF assignments so that those assignments
            // become part of the SET list.
            sqlString = sqlString + " WHERE NCO_PK = " + dbmanager.sqlSafe(model.NCO_PK);
            dbmanager.executeNonQuery(sqlString);
            // isDmlTypeA reads the row after the update, and it still reflects a local add because
            // the CASE keeps 'A'.
            if (!rollBackRecord && !isDmlTypeA(model))
                updateQueue("R5OBSERVATIONS", getTableKey(model), DMLType.DMLTypeModfied, getParamKey(model));
        return true;
    }

    /**
     * Rewrites every header column from the model, keyed by NCF_CODE only, and keeps the
     * custom-field validation result in error. UDF columns and custom field values are written
     * only with the flag off. A modify entry is queued unless this is a rollback or the header is
     * a local add.
     */
    private Boolean updateNonconformity(R5NONCONFORMITIES model) {
        CustomFieldService service = new CustomFieldService();
        error = service.validateCFDFields(model.NCF_CUSTOMFIELDS, model);

        DBManager dbmanger = new DBManager();
        ArrayList<String> updatedVmrsStrings = new ArrayList<>();
        if (!GenericUtility.isStringBlank(model.NCF_SYSLEVEL_DISP))
            updatedVmrsStrings = updateVMRSXMLPathToArray(model);
        else {
            updatedVmrsStrings.add(0, null);
            updatedVmrsStrings.add(1, null);
            updatedVmrsStrings.add(2, null);
        }
        // Costs use their plain-string forms and points use the _UPLOAD offsets, both concatenated
        // without sqlSafe, so a null value writes SQL null.
        String sqlString = "UPDATE R5NONCONFORMITIES SET NCF_DESC =" + dbmanger.sqlSafe(model.NCF_DESC) + " , NCF_ORG =" + dbmanger.sqlSafe(model.NCF_ORG)
                + " , NCF_OBJECT =" + dbmanger.sqlSafe(model.NCF_OBJECT) + " , NCF_OBJECT_ORG =" +
                dbmanger.sqlSafe(model.NCF_OBJECT_ORG) + " , NCF_LOCATION =" + dbmanger.sqlSafe(model.NCF_LOCATION) + " , NCF_LOCATION_ORG =" +
                dbmanger.sqlSafe(model.NCF_LOCATION_ORG) + " , NCF_CLASS =" +
                dbmanger.sqlSafe(model.NCF_CLASS) + " , NCF_CLASS_ORG =" + dbmanger.sqlSafe(model.NCF_CLASS_ORG) +
                " , NCF_SYSLEVEL =" + dbmanger.sqlSafe(updatedVmrsStrings.get(0)) +
                ", NCF_ASMLEVEL =" + dbmanger.sqlSafe(updatedVmrsStrings.get(1)) +
                ", NCF_COMPLEVEL =" + dbmanger.sqlSafe(updatedVmrsStrings.get(2)) +
                ", NCF_PART =" + dbmanger.sqlSafe(model.NCF_PART) + " , NCF_PART_ORG =" + dbmanger.sqlSafe(model.NCF_PART_ORG) +
                " , NCF_MATLTYPE =" + dbmanger.sqlSafe(model.NCF_MATLTYPE) + " , NCF_STATUS =" + dbmanger.sqlSafe(model.NCF_STATUS) +
                " , NCF_RSTATUS = " + dbmanger.sqlSafe(model.NCF_RSTATUS) + " , NCF_NCTTYPE =" + dbmanger.sqlSafe(model.NCF_NCTTYPE) + " , NCF_NCTTYPE_ORG =" + dbmanger.sqlSafe(model.NCF_NCTTYPE_ORG) +
                " , NCF_NOTE =" + dbmanger.sqlSafe(model.NCF_NOTE) + " , NCF_SEVERITY =" + dbmanger.sqlSafe(model.NCF_SEVERITY) +
                " , NCF_INTENSITY =" + dbmanger.sqlSafe(model.NCF_INTENSITY) + " , NCF_SIZE =" + model.NCF_SIZE +
                " , NCF_IMPORTANCE =" + dbmanger.sqlSafe(model.NCF_IMPORTANCE) + " , NCF_PRIORITY =" + dbmanger.sqlSafe(model.NCF_PRIORITY) +
                " , NCF_CONDITIONSCORE =" + model.NCF_CONDITIONSCORE + " , NCF_CONDITIONINDEX =" + dbmanger.sqlSafe(model.NCF_CONDITIONINDEX) +
                " , NCF_NEXTINSPECTDATE =" + dbmanger.sqlSafe(GenericUtility.date_SimpleFormat(model.NCF_NEXTINSPECTDATE)) +
                " , NCF_NEXTINSPECTDATEOVERRIDE =" + dbmanger.sqlSafe(GenericUtility.date_SimpleFormat(model.NCF_NEXTINSPECTDATEOVERRIDE)) +
                " , NCF_RECOMMREPAIRDATE =" + dbmanger.sqlSafe(GenericUtility.date_SimpleFormat(model.NCF_RECOMMREPAIRDATE)) +
                " , NCF_ESTLABORCOST =" + model.NCF_ESTLABORCOST + " , NCF_ESTMATLCOST =" + model.NCF_ESTMATLCOST +
                " , NCF_ESTMISCCOST =" + model.NCF_ESTMISCCOST +
                " , NCF_UPDATED =" + dbmanger.sqlSafe(GenericUtility.date_SimpleFormat(GenericUtility.currentOrgDate())) + " , NCF_UPDATEDBY ="
                + dbmanger.sqlSafe(loginUser) + " , NCF_FROMPOINT =" + model.NCF_FROMPOINT_UPLOAD +
                " , NCF_FROMREFDESC =" + dbmanger.sqlSafe(model.NCF_FROMREFDESC) + " , NCF_FROMGEOREF="+ dbmanger.sqlSafe(model.NCF_FROMGEOREF) +
                " , NCF_TOPOINT =" + model.NCF_TOPOINT_UPLOAD + " , NCF_TOREFDESC =" + dbmanger.sqlSafe(model.NCF_TOREFDESC)
                + " ," + "NCF_TOGEOREF =" + dbmanger.sqlSafe(model.NCF_TOGEOREF)
                + " , NCF_INSPECTIONDIRECTION =" + dbmanger.sqlSafe(model.NCF_INSPECTIONDIRECTION) + " , NCF_FLOW =" + dbmanger.sqlSafe(model.NCF_FLOW)
                + " , NCF_MRC =" + dbmanger.sqlSafe(model.NCF_MRC) + " , NCF_SOURCEOBSERVATION =" + dbmanger.sqlSafe(model.NCF_SOURCEOBSERVATION);

        if (!Flags.GISNONCONFORMITY)
            sqlString = updateUDFFields(sqlString, model, true);

        sqlString = sqlString + " WHERE NCF_CODE = " + dbmanger.sqlSafe(model.NCF_CODE);

        dbmanger.executeNonQuery(sqlString);

        if (!Flags.GISNONCONFORMITY)
            service.saveCFFields(CustomFields.CFDEntityType.CFDEntityTypeNonconformity, model.NCF_CODE, model.NCF_CUSTOMFIELDS);

        if (!rollBackRecord && !isDmlTypeAforHeader(model.NCF_CODE))
            updateQueue("R5NONCONFORMITIES", getTableKey(model), DMLType.DMLTypeModfied, getParamKey(model));

        return true;
    }

    /**
     * Appends one assignment per user-defined entry in model.additionalFields to an UPDATE's SET
     * list, prefixing the key with NCF_ or NCO_. For an observation, UDFCHKBOX01 "true" gives ,
     * NCO_UDFCHKBOX01 = sqlSafe("+"), and UDFNUM02 "1,5" with a comma separator gives ,
     * NCO_UDFNUM02 = sqlSafe("1.5"). A null value gives = NULL.
     */
    private String updateUDFFields(String sqlString, R5NONCONFORMITIES model, Boolean isUDFNCFFields) {
        DBManager dbmanger = new DBManager();
        Map<String, Object> additionalfilds = model.additionalFields;
        String fieldCode;
        if (isUDFNCFFields)
            fieldCode = ", NCF_";
        else
            fieldCode = ", NCO_";
        for (Map.Entry<String, Object> data : additionalfilds.entrySet()) {
            String originalKey = data.getKey();
            // Keys are concatenated into SQL as column names, so any key with characters outside
            // letters, digits and underscore is skipped. The setup flags added by
            // getNonconformitySetupFlagsForEdit pass this test but fail the UDF name check that
            // follows.
            if (!isColumnName(originalKey))
                continue;
            if (originalKey.contains("UDFCHAR") || originalKey.contains("UDFNUM") || originalKey.contains("UDFDATE") || originalKey.contains("UDFCHKBOX") || originalKey.contains("UDFNOTE")) {
                if (additionalfilds.get(originalKey) == null)
                    sqlString = sqlString + fieldCode + originalKey + " = NULL";
                else if (model.additionalFields.containsKey(originalKey)) {
                    if (originalKey.contains("UDFNUM")) {
                        String value = data.getValue().toString();
                        sqlString = sqlString + fieldCode + originalKey + " = "
                                + (GenericUtility.isStringBlank(value) ? "NULL" : dbmanger.sqlSafe(UtilNum.replaceDecimalSeperator(value, UtilNum.getDecimalSeparatorSign(), '.')));
                    } else if (originalKey.contains("UDFDATE")) {
                        // Dates are formatted by date_SimpleFormat and wrapped in single quotes
                        // directly, not through sqlSafe. The cast expects the Date that
                        // getUDFFields stores.
                        String value = "'" + GenericUtility.date_SimpleFormat((Date) additionalfilds.get(originalKey)) + "'";
                        sqlString = sqlString + fieldCode + originalKey + " = " + value;
                    } else if (originalKey.contains("UDFCHKBOX")) {
                        String value = (String)additionalfilds.get(originalKey);
                        if("true".equalsIgnoreCase(value))
                            value = "+";
                        if("false".equalsIgnoreCase(value))
                            value = "-";
                        sqlString = String.format("%s"+fieldCode+"%s = %s", sqlString, originalKey, dbmanger.sqlSafe(value));
                    } else {
                        sqlString = sqlString + fieldCode + originalKey + " = " + dbmanger.sqlSafe(additionalfilds.get(originalKey));
                    }
                }
            }
        }
        return sqlString;
    }

    /**
     * Null and the empty string both return false, since the pattern needs at least one character.
     * "UDFCHAR01" passes and "UDF CHAR" does not.
     */
    private static boolean isColumnName(String name) {
        return name != null && name.matches("[A-Za-z0-9_]+");
    }

    /**
     * Removes a whole nonconformity in this order: queue entries with any segment equal to the
     * code, error log entries for the header key, every observation of the code, the header
     * itself, and finally deleteQueue. In the first statement the code is bound as a parameter and
     * the key is wrapped in '^', so first and last segments match alike.
     */
    private Boolean deleteNonconformityObservation(R5NONCONFORMITIES nf) {
        String sqlString;
        DBManager dbmanager = new DBManager();
        dbmanager.executeNonQuery("Delete from R5Queue WHERE '^' || QUE_TABLEKEY || '^' LIKE '%=' || ? || '^%'", new Object[] { nf.NCO_CODE });

        sqlString = String.format("Delete from R5ErrorLog WHERE ERL_TABLEKEY like %s", dbmanager.sqlSafe(getTableKey(nf)));
        dbmanager.executeNonQuery(sqlString);

        sqlString = String.format("Delete from R5NONCONFORMOBSERVATIONS where NCO_CODE = %s ", dbmanager.sqlSafe(nf.NCO_CODE));
        dbmanager.executeNonQuery(sqlString);

        sqlString = String.format("Delete from R5NONCONFORMITIES where NCF_CODE = %s", dbmanager.sqlSafe(nf.NCO_CODE));
        dbmanager.executeNonQuery(sqlString);
        deleteQueue("R5NONCONFORMOBSERVATIONS", getTableKey(nf));
        return true;
    }

    /**
     * Does the same cleanup for one observation: queue entries whose key has an NCO_PK segment
     * equal to this pk, error log entries for the observation key, then the row. Because nf is
     * typed R5OBSERVATIONS, getTableKey picks the observation overload.
     */
    private Boolean deleteObservation(R5OBSERVATIONS nf) {
        String sqlString;
        DBManager dbmanager = new DBManager();
        dbmanager.executeNonQuery("Delete from R5Queue WHERE '^' || QUE_TABLEKEY || '^' LIKE '%^NCO_PK=' || ? || '^%'", new Object[] { nf.NCO_PK });

        sqlString = String.format("Delete from R5ErrorLog WHERE ERL_TABLEKEY like %s", dbmanager.sqlSafe(getTableKey(nf)));
        dbmanager.executeNonQuery(sqlString);

        sqlString = String.format("Delete from R5NONCONFORMOBSERVATIONS where NCO_PK = %s ", dbmanager.sqlSafe(nf.NCO_PK));
        dbmanager.executeNonQuery(sqlString);

        deleteQueue("R5NONCONFORMOBSERVATIONS", getTableKey(nf));
        return true;
    }

    /**
     * Checks each observation of the code in turn and returns the first message found. With no
     * observations it returns null.
     */
    private String validateforCommentsDocuments(R5NONCONFORMITIES obs) {
        DBManager dbmanager = new DBManager();
        GridData result = dbmanager.getData(String.format("select NCO_PK from R5NONCONFORMOBSERVATIONS where NCO_CODE = %s", dbmanager.sqlSafe(obs.NCO_CODE)));
        String retErrorMsg = null;
        if (result.fieldValues.size()>0) {
            for (int i = 0; i < result.fieldValues.size(); i++) {
                retErrorMsg = validateDeleteNonconformity(result.getFieldAsString("NCO_PK", i));
                if (retErrorMsg != null)
                    return retErrorMsg;
            }
        }
        return retErrorMsg;
    }

    /**
     * Counts comments other than ADD_TYPE '+' and documents attached to the pk, ignoring rows with
     * DMLTYPE 'N'. Both checks always run, and when both find rows the documents message replaces
     * the comments message.
     */
    private String validateDeleteNonconformity(String nonconformityObservationPk) {
        GridData result;
        DBManager dbmanager = new DBManager();
        String errorMsg = null;

        result = dbmanager.getData(String.format("select count(*) as Counter from r5ADDetails "
                + "where ADD_CODE = %s and ADD_TYPE != '+' and DMLTYPE <> 'N'", dbmanager.sqlSafe(nonconformityObservationPk)));

        if (result.fieldValues.size()>0 && result.getFieldAsNumber("Counter", 0).intValue() != 0)
            errorMsg = GenericUtility.getString("Cannot delete. This Nonconformity has associated comments.");

        result = dbmanager.getData(String.format("select count(*) as Counter from r5Documents "
                + "where DOC_ENTITYCODE = %s and DMLTYPE <> 'N'", dbmanager.sqlSafe(nonconformityObservationPk)));

        if (result.fieldValues.size()>0 && result.getFieldAsNumber("Counter", 0).intValue() != 0)
            errorMsg = GenericUtility.getString("Cannot delete. This Nonconformity has associated documents.");

        return errorMsg;
    }

    /**
     * The queue match uses the checklist key NCO_PK=...^NCO_CODE=... as a LIKE pattern without
     * wildcards, so it removes only entries whose parameters match that text as a whole.
     */
    public void deleteChecklistForNonconformity(R5NONCONFORMITIES model) {
        DBManager dbmanager = new DBManager();
        dbmanager.executeNonQuery(String.format("Delete from R5Actchecklists Where ACK_EVENT=%s and ACK_NONCONFORMITY=%s", dbmanager.sqlSafe(model.NCO_WORKORDER), dbmanager.sqlSafe(model.NCO_PK)));
        dbmanager.executeNonQuery("Delete from R5QUEUE where QUE_PARAMETERS like " + dbmanager.sqlSafe(getTableKeyForCheckList(model)) + "and QUE_TABLENAME = " + dbmanager.sqlSafe("R5ACTCHECKLISTS"));
    }

    /**
     * Finds the condition score, index and reinspection interval for the given severity,
     * importance, intensity and size in the score matrix of the organization's project. It falls
     * back to the project from the STPR '*' code when the organization has none, and without any
     * project the map holds a null score and index.
     */
    private ArrayList ValidateConditionScoreMatrix(String orgId, String severity, String importance, String intensity, Number size) {
        ArrayList result = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        GridData resultValue = new GridData();
        DBManager dbManager = new DBManager();
        String sql;

        BigDecimal score = null;
        String index = null;
        String nextInspectionAfterDays = null;
        String nextInspectionAfterUOM = null;
        // The text "null" comes from String.valueOf in runRequest. 'x' is the same placeholder
        // that COALESCE gives to null matrix columns, so a missing value matches only rows where
        // that column is null.
        if(GenericUtility.isStringEqual(severity,"null")) {
            severity = "x";
        }

        if(GenericUtility.isStringEqual(importance,"null")) {
            importance = "x";
        }
        if(GenericUtility.isStringEqual(intensity,"null")) {
            intensity = "x";
        }

        // Size is concatenated as a double, so 12 becomes 12.0 BETWEEN cms_sizefrom AND
        // cms_sizeto. A null size prints null, so only the IS NULL alternative can match, which
        // selects rows with no size range.
        Number sizeValue = null;
        if(size != null)
            sizeValue = size.doubleValue();

        sql = String.format("SELECT org_streamplusproject FROM r5organization WHERE  org_code = %s", dbManager.sqlSafe(orgId));
        resultValue = dbManager.getData(sql);
        String rcm = null;
        if (resultValue.fieldValues.size()>0)
            rcm = resultValue.getFieldAsString("org_streamplusproject", 0);
        if (GenericUtility.isStringBlank(rcm))
            rcm = GenericUtility.getUCode("STPR", "*");
        if (!GenericUtility.isStringBlank(rcm)) {
            // Four queries of falling precision are tried until one returns rows: all attributes
            // with size; importance required null; importance and size range required null;
            // finally intensity also required null. The first row of the first non-empty result is
            // used.
            sql = String.format("SELECT cms_pk, cms_conditionscore, cms_conditionindex, cms_reinspectafter, cms_reinspectafteruom FROM r5condscorematrixsetup WHERE cms_rcmproject = "
                    + dbManager.sqlSafe(rcm) + "  AND COALESCE( cms_severity, 'x' ) = COALESCE( " + dbManager.sqlSafe(severity) + ", 'x' ) AND COALESCE( cms_intensity, 'x' ) = COALESCE( "
                    + dbManager.sqlSafe(intensity) + ", 'x' ) AND COALESCE( cms_importance, 'x' ) = COALESCE( " + dbManager.sqlSafe(importance) + ", 'x' ) AND ( ( " + sizeValue + " BETWEEN cms_sizefrom AND cms_sizeto ) OR ( "
                    + sizeValue + " IS NULL AND cms_sizefrom IS NULL AND cms_sizeto IS NULL ) )");
            resultValue = dbManager.getData(sql);
            if (resultValue.fieldValues.size() == 0) {
                sql = String.format("SELECT cms_pk, cms_conditionscore, cms_conditionindex, cms_reinspectafter, cms_reinspectafteruom  FROM r5condscorematrixsetup WHERE  cms_rcmproject = "
                        + dbManager.sqlSafe(rcm) + " AND COALESCE( cms_severity, 'x' ) = COALESCE( " + dbManager.sqlSafe(severity) + ", 'x' ) AND COALESCE( cms_intensity, 'x' ) = COALESCE( "
                        + dbManager.sqlSafe(intensity) + ", 'x' ) AND cms_importance IS NULL AND ( ( " + sizeValue + " BETWEEN cms_sizefrom AND cms_sizeto ) OR (" + sizeValue + " IS NULL AND cms_sizefrom IS NULL AND cms_sizeto IS NULL ))");
                resultValue = dbManager.getData(sql);
                if (resultValue.fieldValues.size() == 0) {
                    sql = String.format("SELECT cms_pk, cms_conditionscore, cms_conditionindex, cms_reinspectafter, cms_reinspectafteruom FROM r5condscorematrixsetup WHERE cms_rcmproject = "
                            + dbManager.sqlSafe(rcm) + " AND COALESCE( cms_severity, 'x' ) = COALESCE(  " + dbManager.sqlSafe(severity) + ", 'x' ) AND COALESCE( cms_intensity, 'x' ) = COALESCE(  "
                            + dbManager.sqlSafe(intensity) + ", 'x' ) AND cms_importance IS NULL AND cms_sizefrom IS NULL AND cms_sizeto IS NULL ");
                    resultValue = dbManager.getData(sql);
                    if (resultValue.fieldValues.size() == 0) {
                        sql = String.format("SELECT cms_pk, cms_conditionscore, cms_conditionindex, cms_reinspectafter, cms_reinspectafteruom FROM r5condscorematrixsetup WHERE cms_rcmproject = "
                                + dbManager.sqlSafe(rcm) + " AND COALESCE( cms_severity, 'x' ) = COALESCE(  " + dbManager.sqlSafe(severity)
                                + ", 'x' ) AND cms_intensity IS NULL AND cms_importance IS NULL AND cms_sizefrom IS NULL AND cms_sizeto IS NULL");
                        resultValue = dbManager.getData(sql);
                    }
                }
            }
            if (resultValue.fieldValues.size() > 0) {
                score = resultValue.getFieldAsBigDecimal("cms_conditionscore", 0);
                index = resultValue.getFieldAsString("cms_conditionindex", 0);
                nextInspectionAfterDays = resultValue.getFieldAsString("cms_reinspectafter", 0);
                nextInspectionAfterUOM = resultValue.getFieldAsString("cms_reinspectafteruom", 0);
            }
        }
        map.put("CONDITIONSCORE", score);
        map.put("CONDITIONINDEX", index);

        if (!GenericUtility.isStringBlank(index))
            map.put("CONDITIONINDEX_DESCRIPTION", GenericUtility.getCodeDesc("CI", "OBRI", index));
        else
            map.put("CONDITIONINDEX_DESCRIPTION",null);

        // A next inspection date is added only when both interval fields are set. Units D, W, M, Q
        // and Y add days, 7-day weeks, months, 3-month quarters and years to the current time, so
        // 2 with Q adds 6 months. Any other unit leaves the calendar at the current time.
        if (!GenericUtility.isStringBlank(nextInspectionAfterDays) && !GenericUtility.isStringBlank(nextInspectionAfterUOM)) {
            Date nextInspectionDate;
            Calendar currentDateCalendar = Calendar.getInstance();
            Date currentDate = GenericUtility.currentDateOnly();
            // parseInt throws if the interval is not a whole number.
            int multiplier = Integer.parseInt(nextInspectionAfterDays);

            if (multiplier > 0) {
                if ("D".equals(nextInspectionAfterUOM))
                    currentDateCalendar.add(Calendar.DAY_OF_MONTH, multiplier);
                else if ("W".equals(nextInspectionAfterUOM))
                    currentDateCalendar.add(Calendar.DAY_OF_WEEK, 7 * multiplier);
                else if ("M".equals(nextInspectionAfterUOM))
                    currentDateCalendar.add(Calendar.MONTH, multiplier);
                else if ("Q".equals(nextInspectionAfterUOM))
                    currentDateCalendar.add(Calendar.MONTH, 3 * multiplier);
                else if ("Y".equals(nextInspectionAfterUOM))
                    currentDateCalendar.add(Calendar.YEAR, multiplier);
                nextInspectionDate = currentDateCalendar.getTime();
            } else
                nextInspectionDate = currentDate;
            map.put("NEXTINSPECTIONDATE", nextInspectionDate);
        }
        result.add(map);
        return result;
    }

    /**
     * Derives defaults from the equipment's part: the part's importance and material type, and the
     * nonconformity type linked to that part together with its description. Absent rows leave
     * these as empty strings.
     */
    private ArrayList ValidateNonconformityEquipment(String equiComponentId, String equiComponentOrg) {
        ArrayList result = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        GridData resultValue = new GridData();
        DBManager dbManager = new DBManager();
        String sql, importance = "", npart = "", nparorg = "", type = "", typeorg = "", typedes = "", materialtype = "";
        GridData internalReferenceCode;
        sql = String.format("SELECT par_code,par_org,par_importance,par_materialtype FROM r5objects, R5PARTS "
                + "WHERE obj_part = par_code AND obj_part_org = par_org  AND obj_code =" + dbManager.sqlSafe(equiComponentId) + " AND obj_org = "
                + dbManager.sqlSafe(equiComponentOrg)).toString();

        internalReferenceCode = dbManager.getData(sql);
        if (internalReferenceCode.fieldValues.size() > 0) {
            npart = internalReferenceCode.getFieldAsString("par_code", 0);
            nparorg = internalReferenceCode.getFieldAsString("par_org", 0);
            importance = internalReferenceCode.getFieldAsString("par_importance", 0);
            materialtype = internalReferenceCode.getFieldAsString("par_materialtype", 0);

            internalReferenceCode = dbManager.getData(String.format("SELECT ntp_nonconformitytype_code,ntp_nonconformitytype_org FROM R5NONCONFORMITYTYPEPARTS "
                    + "WHERE ntp_part = " + dbManager.sqlSafe(npart) + " AND ntp_part_org = " + dbManager.sqlSafe(nparorg)).toString());
            if (internalReferenceCode.fieldValues.size() > 0) {
                type = internalReferenceCode.getFieldAsString("ntp_nonconformitytype_code", 0);
                typeorg = internalReferenceCode.getFieldAsString("ntp_nonconformitytype_org", 0);
                if (!GenericUtility.isStringBlank(type) && !GenericUtility.isStringBlank(typeorg))
                    typedes = getTypeDesc(type, typeorg);
            } else {
                type = "";
                typeorg = "";
                typedes = "";
            }
        } else {
            materialtype = "";
            type = "";
            typeorg = "";
            typedes = "";
        }
        map.put("NONCONFORMITYIMPORTANCE_USERDEFINEDCODE", importance);
        map.put("MATERIALTYPE_USERDEFINEDCODE", materialtype);
        map.put("NONCONFORMITYTYPECODE", type);
        map.put("NONCONFORMITYTYPE_ORGANIZATION", typeorg);
        map.put("NONCONFORMITYTYPE_DESCRIPTION", typedes);
        result.add(map);
        return result;
    }

    /**
     * Checks entered linear points: both or neither must be set, and the from point must not
     * exceed the to point. The points must then fall within the work order's header range when the
     * work order's object is this object, and otherwise within the object's length, with offsets
     * based on the object's start point. On failure it sets and returns error with fault code "0",
     * and on success it returns null.
     */
    private ServiceError validateLinearAssetInformation(R5NONCONFORMITIES model) {
        BigDecimal linearDisplacementDownload = BigDecimal.ZERO;
        if (!GenericUtility.isStringBlank(model.NCF_FROMPOINT) || !GenericUtility.isStringBlank(model.NCF_TOPOINT)) {
            HashMap<String, Object> hashmapFromandTo = new HashMap<String, Object>();
            hashmapFromandTo = GenericUtility.getObjectFromToPoint(model.NCF_OBJECT, model.NCF_OBJECT_ORG);
            if (hashmapFromandTo.get("obj_frompoint") != null && !GenericUtility.isStringBlank(hashmapFromandTo.get("obj_frompoint").toString()))
                linearDisplacementDownload = UtilNum.convertStringToBigDecimal(hashmapFromandTo.get("obj_frompoint").toString());
        }
        // From 30 and to 20 fails here, and so does from 30 with no to point. The _UPLOAD values
        // compared are the ones the model arrived with.
        if ((!GenericUtility.isStringBlank(model.NCF_FROMPOINT) && GenericUtility.isStringBlank(model.NCF_TOPOINT)) || (GenericUtility.isStringBlank(model.NCF_FROMPOINT) && !GenericUtility.isStringBlank(model.NCF_TOPOINT))
                || (model.NCF_FROMPOINT_UPLOAD.compareTo(model.NCF_TOPOINT_UPLOAD) > 0 || model.NCF_TOPOINT_UPLOAD.compareTo(model.NCF_FROMPOINT_UPLOAD) < 0)) {

            error = new ServiceError();
            error.setFault(GenericUtility.getString("The To Point must be greater than or equal to the From Point."));
            error.setFaultCode("0");

            return error;
        } else {
            // A missing work order is taken from the session's current event, so that event's
            // header range applies.
            if (model.NCO_WORKORDER == null && GenericUtility.getSessionData().getR5Events() != null)
                model.NCO_WORKORDER = GenericUtility.getSessionData().getR5Events().EVT_CODE;
            HashMap<String, Object> objectLinearWO = GenericUtility.getHeaderObjectLinearInformationForWO(model.NCO_WORKORDER);
            String from = "", to = "", object = "", objectorg = "";

            if (objectLinearWO.size()>0) {
                from = String.valueOf(objectLinearWO.get("HEADER_OBJECT_FROMPOINT"));
                to = String.valueOf(objectLinearWO.get("HEADER_OBJECT_TOPOINT"));
                object = String.valueOf(objectLinearWO.get("HEADER_OBJECT"));
                objectorg = String.valueOf(objectLinearWO.get("HEADER_OBJECT_ORG"));
            }
            BigDecimal eventsFrompoint;

            BigDecimal eventsLinear = BigDecimal.ZERO;
            if (objectLinearWO.size()>0) {
                if (from != null && objectLinearWO.get("HEADER_OBJECT_TOPOINT") != null) {
                    // Header points are shifted by the object start, so a header range of 10 to 40
                    // with start 100 allows 110 to 140. A missing header to-point leaves the lower
                    // bound at zero.
                    eventsFrompoint = new BigDecimal(from);
                    eventsFrompoint = eventsFrompoint.add(linearDisplacementDownload);

                } else
                    eventsFrompoint = eventsLinear;
                if (to != null && objectLinearWO.get("HEADER_OBJECT_TOPOINT") != null) {
                    eventsLinear = new BigDecimal(to);
                    eventsLinear = eventsLinear.add(linearDisplacementDownload);
                }

                if (object != null && object.equals(model.NCF_OBJECT) && objectorg.equals(model.NCF_OBJECT_ORG)) {
                    if (model.NCF_FROMPOINT_UPLOAD.compareTo(eventsFrompoint) < 0 || model.NCF_TOPOINT_UPLOAD.compareTo(eventsLinear) > 0) {
                        error = new ServiceError();
                        error.setFault(GenericUtility.getString("The From Point and To Point must fall on or within the defined work order From Point and To Point."));
                        error.setFaultCode("0");
                        return error;
                    }
                } else {
                    // With start 100 and length 50, points from 100 to 150 are allowed, and a to
                    // point below 100 also fails.
                    BigDecimal objectLength = GenericUtility.getObjectLengthinBigDecimal(model.NCF_OBJECT, model.NCF_OBJECT_ORG);
                    objectLength = objectLength.add(linearDisplacementDownload);
                    if (model.NCF_FROMPOINT_UPLOAD.compareTo(linearDisplacementDownload) < 0 || model.NCF_TOPOINT_UPLOAD.compareTo(objectLength) > 0 || model.NCF_TOPOINT_UPLOAD.compareTo(linearDisplacementDownload) < 0) {
                        error = new ServiceError();
                        error.setFault(GenericUtility.getString("The From Point and To Point must fall on or within the defined equipment length."));
                        error.setFaultCode("0");
                        return error;
                    }
                }
            } else {
                BigDecimal objectLength = GenericUtility.getObjectLengthinBigDecimal(model.NCF_OBJECT, model.NCF_OBJECT_ORG);
                objectLength = objectLength.add(linearDisplacementDownload);
                if (model.NCF_FROMPOINT_UPLOAD.compareTo(linearDisplacementDownload) < 0 || model.NCF_TOPOINT_UPLOAD.compareTo(objectLength) > 0 || model.NCF_TOPOINT_UPLOAD.compareTo(linearDisplacementDownload) < 0) {
                    error = new ServiceError();
                    error.setFault(GenericUtility.getString("The From Point and To Point must fall on or within the defined equipment length."));
                    error.setFaultCode("0");
                    return error;
                }
            }

        }
        return null;
    }

    /**
     * This and the lookup helpers below return the first row's column, or null when nothing
     * matches.
     */
    private String getEquipmentDesc(String nf_object, String nf_object_org) {
        GridData result = new GridData();
        DBManager dbmanager = new DBManager();
        String sql = String.format("Select OBJ_DESC from R5OBJECTS where OBJ_CODE=%s and OBJ_ORG=%s ", dbmanager.sqlSafe(nf_object),
                dbmanager.sqlSafe(nf_object_org));
        result = dbmanager.getData(sql);
        return result.fieldValues.size()>0 ? result.getFieldAsString("OBJ_DESC", 0) : null;
    }

    private String getDepartmentDesc(String code){
        GridData result = new GridData();
        DBManager dbmanager = new DBManager();
        String mrcSql = String.format("select MRC_DESC from R5MRCS where MRC_CODE=%s ", dbmanager.sqlSafe(code));
        result = dbmanager.getData(mrcSql);
        return result.fieldValues.size()>0 ? result.getFieldAsString("MRC_DESC", 0) : null;
    }

    /**
     * Locations are read from R5OBJECTS like equipment, by code and organization.
     */
    private String getLocationDesc(String locationCode, String locationOrg) {
        GridData result = new GridData();
        DBManager dbmanager = new DBManager();
        String Sql = String.format("Select OBJ_DESC from R5OBJECTS where OBJ_CODE=%s and OBJ_ORG=%s ", dbmanager.sqlSafe(locationCode), dbmanager.sqlSafe(locationOrg));
        result = dbmanager.getData(Sql);
        return result.fieldValues.size()>0 ? result.getFieldAsString("OBJ_DESC", 0) : null;
    }

    private String getPartDesc(String nf_part, String nf_part_org) {
        GridData result = new GridData();
        DBManager dbmanager = new DBManager();
        String Sql = String.format("SELECT PAR_DESC AS DESC FROM R5PARTS WHERE PAR_CODE=%s AND PAR_ORG=%s ", dbmanager.sqlSafe(nf_part),
                dbmanager.sqlSafe(nf_part_org));

        result = dbmanager.getData(Sql);
        return result.fieldValues.size()>0 ? result.getFieldAsString("DESC", 0) : null;
    }

    private String getTypeDesc(String nf_ncttype, String nf_ncttype_org) {
        GridData result = new GridData();
        DBManager dbmanager = new DBManager();
        String Sql = String.format("SELECT NCT_DESC AS DESC FROM R5NONCONFORMITYTYPES WHERE NCT_CODE=%s AND NCT_ORG=%s ", dbmanager.sqlSafe(nf_ncttype),
                dbmanager.sqlSafe(nf_ncttype_org));

        result = dbmanager.getData(Sql);
        return result.fieldValues.size()>0 ? result.getFieldAsString("DESC", 0) : null;
    }

    /**
     * Uses the login organization, not the record's.
     */
    private String getCurrencyCode() {
        GridData result = new GridData();
        DBManager dbmanager = new DBManager();
        String sql = String.format("Select ORG_CURR from R5ORGANIZATION where ORG_CODE=%s ", dbmanager.sqlSafe(loginOrg));
        result = dbmanager.getData(sql);
        return result.fieldValues.size()>0 ? result.getFieldAsString("ORG_CURR", 0) : null;
    }

    private String getObjectSafety(String nf_object, String nf_object_org) {
        GridData result = new GridData();
        DBManager dbmanager = new DBManager();
        String Sql = String.format("Select OBJ_SAFETY from R5OBJECTS where OBJ_CODE=%s and OBJ_ORG=%s ", dbmanager.sqlSafe(nf_object), dbmanager.sqlSafe(nf_object_org));
        result = dbmanager.getData(Sql);
        return result.fieldValues.size()>0 ? result.getFieldAsString("OBJ_SAFETY", 0) : null;
    }

    private String getObjectCriticality(String nf_object, String nf_object_org) {
        GridData result = new GridData();
        DBManager dbmanager = new DBManager();
        String Sql = String.format("Select OBJ_CRITICALITY from R5OBJECTS where OBJ_CODE=%s and OBJ_ORG=%s ", dbmanager.sqlSafe(nf_object), dbmanager.sqlSafe(nf_object_org));
        result = dbmanager.getData(Sql);
        return result.fieldValues.size()>0 ? result.getFieldAsString("OBJ_CRITICALITY", 0) : null;
    }

    private String getCriticalityDesc(String crit) {
        GridData result = new GridData();
        DBManager dbmanager = new DBManager();
        String Sql = String.format("SELECT uco_desc as Description FROM r5ucodes WHERE uco_rentity = 'OBCR' and uco_code=%s", dbmanager.sqlSafe(crit));
        result = dbmanager.getData(Sql);
        return result.fieldValues.size()>0 ? result.getFieldAsString("Description", 0) : null;
    }

    /**
     * Copies the parent header's code and statuses into the observation, matched on code only.
     */
    private R5OBSERVATIONS getNonconformityStatus(R5OBSERVATIONS model) {
        GridData result = new GridData();
        DBManager dbmanager = new DBManager();
        String Sql = String.format("SELECT ncf_code,ncf_status,ncf_rstatus FROM r5nonconformities WHERE ncf_code = %s", dbmanager.sqlSafe(model.NCO_CODE));
        result = dbmanager.getData(Sql);
        if (result.fieldValues.size()>0) {
            model.NCF_CODE = result.getFieldAsString("ncf_code", 0);
            model.NCF_STATUS = result.getFieldAsString("ncf_status", 0);
            model.NCF_RSTATUS = result.getFieldAsString("ncf_rstatus", 0);
        }
        return model;
    }

    /**
     * Reads the login organization's setup row and stores three flags in additionalFields.
     * PROTECT_HEADER_DATA and PROTECT_OBS_DATA_ON_HEADER are true when their columns hold '+'.
     * USE_OBSERVATION_STATUS is NO, AUTO, or YES for any other value or when there is no row.
     */
    private R5NONCONFORMITIES getNonconformitySetupFlagsForEdit(R5NONCONFORMITIES model){
        GridData resultValue = new GridData();
        DBManager dbManager = new DBManager();
        String Sql ;
        Boolean protectHeader= false;
        Boolean protectobsdataonhdr = false;
        String useObservationStatus = "YES";

        Sql = String.format("SELECT ncp_protectheader, ncp_useobsstatus, ncp_protectobsdataonhdr FROM r5nonconformitysetup WHERE ncp_org = %s" , dbManager.sqlSafe(loginOrg));
        resultValue = dbManager.getData(Sql);

        if (resultValue.fieldValues.size()>0){
            protectHeader = GenericUtility.isStringEqual("+", resultValue.getFieldAsString("ncp_protectheader", 0));
            if(GenericUtility.isStringEqual("NO",resultValue.getFieldAsString("ncp_useobsstatus", 0))){
                useObservationStatus = "NO";
            }else if(GenericUtility.isStringEqual("AUTO",resultValue.getFieldAsString("ncp_useobsstatus", 0))){
                useObservationStatus = "AUTO";
            }
            protectobsdataonhdr = GenericUtility.isStringEqual("+", resultValue.getFieldAsString("ncp_protectobsdataonhdr", 0));
        }

        if (GenericUtility.isStringEqual("true",protectHeader.toString())) { // header protection only applies when multiple observations exist
            // With protection on, two observations keep it true, while a single observation turns
            // it off.
            resultValue = dbManager.getData(String.format("SELECT nco_pk FROM r5nonconformobservations WHERE nco_code = %s",
                    dbManager.sqlSafe(model.NCF_CODE)));
            if (resultValue.fieldValues.size() <= 1)
                protectHeader = false;
        }

        model.additionalFields.put("PROTECT_HEADER_DATA", protectHeader);
        model.additionalFields.put("USE_OBSERVATION_STATUS", useObservationStatus);
        model.additionalFields.put("PROTECT_OBS_DATA_ON_HEADER", protectobsdataonhdr);

        return model;
    }

    /**
     * For new records only a stored "YES" gives "YES": "AUTO", "NO" or any other stored value,
     * including null, returns "NO", while a missing row returns "YES".
     */
    private String getNonconformitySetupFlagsForAdd(){
        GridData resultValue = new GridData();
        DBManager dbManager = new DBManager();
        String Sql ;
        String useObservationStatus = "YES";
        Sql = String.format("SELECT ncp_useobsstatus FROM r5nonconformitysetup WHERE ncp_org = %s" , dbManager.sqlSafe(loginOrg));
        resultValue = dbManager.getData(Sql);

        if(resultValue.fieldValues.size()>0){
            if(!GenericUtility.isStringEqual("YES",resultValue.getFieldAsString("ncp_useobsstatus", 0))){
                useObservationStatus = "NO";
            }
        }
        return useObservationStatus;
    }

    /**
     * Total Estimated Costs = SUM(Estimated Labor Cost, Estimated Material Cost, Estimated Miscellaneous Cost)
     */
    public BigDecimal calculateTotalEstimatedCosts(R5NONCONFORMITIES model) {
        // Each block overwrites the total, and the later blocks cover more costs, so the last true
        // condition decides. Labor 10 with material 2 goes 10, then 2, then 12, and all three at
        // 10, 5 and 2 ends at 17. With no cost, the model's existing NCF_TOTALCOST is returned
        // unchanged. The strings decide presence, and the _UPLOAD values are the ones added.
        if (!GenericUtility.isStringBlank(model.NCF_ESTLABORCOST)) {
            model.NCF_TOTALCOST = model.NCF_ESTLABORCOST_UPLOAD;
        }
        if (!GenericUtility.isStringBlank(model.NCF_ESTMISCCOST)) {
            model.NCF_TOTALCOST = model.NCF_ESTMISCCOST_UPLOAD;
        }
        if (!GenericUtility.isStringBlank(model.NCF_ESTMATLCOST)) {
            model.NCF_TOTALCOST = model.NCF_ESTMATLCOST_UPLOAD;
        }
        if (!GenericUtility.isStringBlank(model.NCF_ESTLABORCOST) && !GenericUtility.isStringBlank(model.NCF_ESTMISCCOST)) {
            model.NCF_TOTALCOST = model.NCF_ESTLABORCOST_UPLOAD.add(model.NCF_ESTMISCCOST_UPLOAD);
            model.NCF_TOTALCOST = new BigDecimal(model.NCF_TOTALCOST.toPlainString());
        }
        if (!GenericUtility.isStringBlank(model.NCF_ESTLABORCOST) && !GenericUtility.isStringBlank(model.NCF_ESTMATLCOST)) {
            model.NCF_TOTALCOST = model.NCF_ESTLABORCOST_UPLOAD.add(model.NCF_ESTMATLCOST_UPLOAD);
            model.NCF_TOTALCOST = new BigDecimal(model.NCF_TOTALCOST.toPlainString());
        }
        if (!GenericUtility.isStringBlank(model.NCF_ESTMISCCOST) && !GenericUtility.isStringBlank(model.NCF_ESTMATLCOST)) {
            model.NCF_TOTALCOST = model.NCF_ESTMISCCOST_UPLOAD.add(model.NCF_ESTMATLCOST_UPLOAD);
            model.NCF_TOTALCOST = new BigDecimal(model.NCF_TOTALCOST.toPlainString());
        }
        if (!GenericUtility.isStringBlank(model.NCF_ESTLABORCOST) && !GenericUtility.isStringBlank(model.NCF_ESTMISCCOST) && !GenericUtility.isStringBlank(model.NCF_ESTMATLCOST)) {
            model.NCF_TOTALCOST = model.NCF_ESTLABORCOST_UPLOAD.add(model.NCF_ESTMISCCOST_UPLOAD);
            model.NCF_TOTALCOST = new BigDecimal(model.NCF_TOTALCOST.toPlainString());
            model.NCF_TOTALCOST = model.NCF_TOTALCOST.add(model.NCF_ESTMATLCOST_UPLOAD);
            model.NCF_TOTALCOST = new BigDecimal(model.NCF_TOTALCOST.toPlainString());
        }
       if (model.NCF_TOTALCOST != null) {
            return model.NCF_TOTALCOST;
        } else {
            return null;
        }
    }

    /**
     * Spreads the stored levels into display slots by how many are filled. System and assembly go
     * to the _NN_C2 slots, system alone goes to _NN_C3, and all three go to the plain fields.
     * Every other slot, and every slot for other patterns, is set to null.
     */
    public void setVMRSXMLPathFromLocal(GridData result, R5NONCONFORMITIES model) {
        String sYSLevel = result.getFieldAsString("NCF_SYSLEVEL", 0);
        String aSMLevel = result.getFieldAsString("NCF_ASMLEVEL", 0);
        String cOMPLevel = result.getFieldAsString("NCF_COMPLEVEL", 0);
        if (!GenericUtility.isStringBlank(sYSLevel) && !GenericUtility.isStringBlank(aSMLevel) && GenericUtility.isStringBlank(cOMPLevel)) {
            model.NCF_SYSLEVEL_NN_C2 = sYSLevel;
            model.NCF_ASMLEVEL_NN_C2 = aSMLevel;
            model.NCF_SYSLEVEL_NN_C3 = null;
            model.NCF_SYSLEVEL = null;
            model.NCF_ASMLEVEL = null;
            model.NCF_COMPLEVEL = null;
        } else if (!GenericUtility.isStringBlank(sYSLevel) && GenericUtility.isStringBlank(aSMLevel) && GenericUtility.isStringBlank(cOMPLevel)) {
            model.NCF_SYSLEVEL_NN_C3 = sYSLevel;
            model.NCF_SYSLEVEL_NN_C2 = null;
            model.NCF_ASMLEVEL_NN_C2 = null;
            model.NCF_SYSLEVEL = null;
            model.NCF_ASMLEVEL = null;
            model.NCF_COMPLEVEL = null;
        } else if (!GenericUtility.isStringBlank(sYSLevel) && !GenericUtility.isStringBlank(aSMLevel) && !GenericUtility.isStringBlank(cOMPLevel)) {
            model.NCF_SYSLEVEL = sYSLevel;
            model.NCF_ASMLEVEL = aSMLevel;
            model.NCF_COMPLEVEL = cOMPLevel;
            model.NCF_SYSLEVEL_NN_C2 = null;
            model.NCF_ASMLEVEL_NN_C2 = null;
            model.NCF_SYSLEVEL_NN_C3 = null;
        } else {
            model.NCF_SYSLEVEL = null;
            model.NCF_ASMLEVEL = null;
            model.NCF_COMPLEVEL = null;
            model.NCF_SYSLEVEL_NN_C2 = null;
            model.NCF_ASMLEVEL_NN_C2 = null;
            model.NCF_SYSLEVEL_NN_C3 = null;
        }
    }

    /**
     * Does the reverse of setVMRSXMLPathFromLocal: the filled _DISP fields select which slots
     * supply the three stored levels. The three-level case also clears the _NN_ slots on the
     * model, and patterns matching no branch return an empty list.
     */
    private ArrayList<String> updateVMRSXMLPathToArray(R5NONCONFORMITIES model) {
        ArrayList<String> result = new ArrayList<>();

        if (!GenericUtility.isStringBlank(model.NCF_SYSLEVEL_DISP) && !GenericUtility.isStringBlank(model.NCF_ASMLEVEL_DISP) && GenericUtility.isStringBlank(model.NCF_COMPLEVEL_DISP)) {
            result.add(0,model.NCF_SYSLEVEL_NN_C2);
            result.add(1,model.NCF_ASMLEVEL_NN_C2);
            result.add(2,null);
        } else if (!GenericUtility.isStringBlank(model.NCF_SYSLEVEL_DISP) && GenericUtility.isStringBlank(model.NCF_ASMLEVEL_DISP) && GenericUtility.isStringBlank(model.NCF_COMPLEVEL_DISP)) {
            result.add(0,model.NCF_SYSLEVEL_NN_C3);
            result.add(1,null);
            result.add(2,null);
        } else if (!GenericUtility.isStringBlank(model.NCF_SYSLEVEL_DISP) && !GenericUtility.isStringBlank(model.NCF_ASMLEVEL_DISP) && !GenericUtility.isStringBlank(model.NCF_COMPLEVEL_DISP)) {
            result.add(0,model.NCF_SYSLEVEL);
            result.add(1,model.NCF_ASMLEVEL);
            result.add(2,model.NCF_COMPLEVEL);

            model.NCF_SYSLEVEL_NN_C2 = null;
            model.NCF_ASMLEVEL_NN_C2 = null;
            model.NCF_SYSLEVEL_NN_C3 = null;
        }
        return result;
    }

    /**
     * Looks up CSR_DESC for the exact level combination, requiring unused levels to be null and
     * treating a null csr_notused as '-'. A blank system level returns null without querying.
     */
    private String getVMRSDescription(GridData result) {
        String description = null;
        String sYSLevel = result.getFieldAsString("NCF_SYSLEVEL", 0);
        String aSMLevel = result.getFieldAsString("NCF_ASMLEVEL", 0);
        String cOMPLevel = result.getFieldAsString("NCF_COMPLEVEL", 0);

        String Sql = "";
        DBManager dbmanager = new DBManager();
        GridData nonconformitiesDesc = new GridData();

        if (!GenericUtility.isStringBlank(sYSLevel) && !GenericUtility.isStringBlank(aSMLevel) && !GenericUtility.isStringBlank(cOMPLevel)) {
            Sql = String.format("SELECT * from R5CODESTRUCTURE where csr_strlevel1=%s and csr_strlevel2=%s and csr_strlevel3=%s  AND COALESCE(csr_notused, '-') = '-'",
                    dbmanager.sqlSafe(sYSLevel),
                    dbmanager.sqlSafe(aSMLevel),
                    dbmanager.sqlSafe(cOMPLevel));
        } else if (!GenericUtility.isStringBlank(sYSLevel) && !GenericUtility.isStringBlank(aSMLevel) && GenericUtility.isStringBlank(cOMPLevel)) {

            Sql = String.format("SELECT * from R5CODESTRUCTURE where csr_strlevel1=%s and csr_strlevel2=%s and csr_strlevel3 is null AND COALESCE(csr_notused, '-') = '-'",
                    dbmanager.sqlSafe(sYSLevel),
                    dbmanager.sqlSafe(aSMLevel));

        } else if (!GenericUtility.isStringBlank(sYSLevel) && GenericUtility.isStringBlank(aSMLevel) && GenericUtility.isStringBlank(cOMPLevel)) {
            Sql = String.format("SELECT * from R5CODESTRUCTURE where csr_strlevel1=%s and csr_strlevel2 is null and csr_strlevel3 is null AND COALESCE(csr_notused, '-') = '-'",
                    dbmanager.sqlSafe(sYSLevel));
        } else {
            return description;
        }
        nonconformitiesDesc = dbmanager.getData(Sql);
        if (nonconformitiesDesc.fieldValues.size()>0) {
            description = nonconformitiesDesc.getFieldAsString("CSR_DESC", 0);
        }
        return description;
    }

    /**
     * Runs the same lookups as getVMRSDescription, but the keys depend on depth so that
     * getDefaultNonconformity can read the matching ones. No match gives an empty map.
     */
    private HashMap<String, String> getVMRSInfo(String sYSLevel, String aSMLevel, String cOMPLevel) {

        GridData components = new GridData();
        HashMap<String, String> vmrshashmap = new HashMap<String, String>();
        DBManager dbManager = new DBManager();
        if (!GenericUtility.isStringBlank(sYSLevel) && !GenericUtility.isStringBlank(aSMLevel) && !GenericUtility.isStringBlank(cOMPLevel)) {
            components = dbManager.getData(String.format("SELECT * from R5CODESTRUCTURE where csr_strlevel1=%s and csr_strlevel2=%s and csr_strlevel3=%s  AND COALESCE(csr_notused, '-') = '-'",
                    dbManager.sqlSafe(sYSLevel), dbManager.sqlSafe(aSMLevel), dbManager.sqlSafe(cOMPLevel)));

            if (components.fieldValues.size()>0) {
                vmrshashmap.put("COMPONENTID_SYSTEMLEVELCODE", components.getFieldAsString("CSR_STRLEVEL1", 0));
                vmrshashmap.put("COMPONENTID_ASSEMBLYLEVELCODE", components.getFieldAsString("CSR_STRLEVEL2", 0));
                vmrshashmap.put("COMPONENTLEVELID_COMPONENTLEVELCODE", components.getFieldAsString("CSR_STRLEVEL3", 0));
                vmrshashmap.put("COMPONENTLEVELID_DESCRIPTION", components.getFieldAsString("CSR_DESC", 0));
            }
        } else if (!GenericUtility.isStringBlank(sYSLevel) && !GenericUtility.isStringBlank(aSMLevel) && GenericUtility.isStringBlank(cOMPLevel)) {

            components = dbManager.getData(String.format("SELECT * from R5CODESTRUCTURE where csr_strlevel1=%s and csr_strlevel2=%s and csr_strlevel3 is null AND COALESCE(csr_notused, '-') = '-'",
                    dbManager.sqlSafe(sYSLevel), dbManager.sqlSafe(aSMLevel)));
            if (components.fieldValues.size()>0) {
                vmrshashmap.put("ASSEMBLYID_SYSTEMLEVELCODE", components.getFieldAsString("CSR_STRLEVEL1", 0));
                vmrshashmap.put("ASSEMBLYLEVELID_ASSEMBLYLEVELCODE", components.getFieldAsString("CSR_STRLEVEL2", 0));
                vmrshashmap.put("ASSEMBLYLEVELID_DESCRIPTION", components.getFieldAsString("CSR_DESC", 0));

            }
        } else if (!GenericUtility.isStringBlank(sYSLevel) && GenericUtility.isStringBlank(aSMLevel) && GenericUtility.isStringBlank(cOMPLevel)) {
            components = dbManager.getData(String.format("SELECT * from R5CODESTRUCTURE where csr_strlevel1=%s and csr_strlevel2 is null and csr_strlevel3 is null AND COALESCE(csr_notused, '-') = '-'",
                    dbManager.sqlSafe(sYSLevel)));
            if (components.fieldValues.size()>0) {
                vmrshashmap.put("SYSTEMLEVELID_SYSTEMLEVELCODE", components.getFieldAsString("CSR_STRLEVEL1", 0));
                vmrshashmap.put("SYSTEMLEVELID_DESCRIPTION", components.getFieldAsString("CSR_DESC", 0));
            }
        }
        return vmrshashmap;
    }

    /**
     * The event's object must exist in R5OBJECTS with the same organization; otherwise the map is
     * empty.
     */
    private HashMap<String, String> getLinearInfo(String eventCode) {
        GridData result = new GridData();
        HashMap<String, String> hashMap = new HashMap<>();
        DBManager dbmanger = new DBManager();
        String sql = String.format("select evt_object,evt_object_org,obj_linearrefuom " +
                "from R5EVENTS ,r5objects " +
                "where evt_code=%s and evt_object=obj_code " +
                "and evt_object_org= obj_org", dbmanger.sqlSafe(eventCode));
        result = dbmanger.getData(sql);
        if (result.fieldValues.size()>0) {
            hashMap.put("EQUIPMENTCODE", result.getFieldAsString("evt_object", 0));
            hashMap.put("EQUIPMENTID_ORGANIZATIONCODE", result.getFieldAsString("evt_object_org", 0));
            hashMap.put("LINEARREFUOM", result.getFieldAsString("obj_linearrefuom", 0));
        }
        return hashMap;
    }

    /**
     * Takes the highest code starting with the literal NCF**, since asterisks are not LIKE
     * wildcards, then adds one and pads to four digits. NCF**0041 becomes NCF**0042 and NCF**0999
     * becomes NCF**1000; with no such code, MAX gives null and NCF**0001 is returned. parseInt
     * throws if the suffix is not a number.
     */
    private String generateNonconformityCode() {
        String ncf_code;
        GridData result = new GridData();
        DBManager dbManager = new DBManager();

        String query = "SELECT MAX(NCF_CODE) AS NONCONFORMITYCODE FROM R5NONCONFORMITIES WHERE NCF_CODE LIKE 'NCF**%'";

        result = dbManager.getData(query);

        if (result.fieldValues.size()>0) {
            ncf_code = result.getFieldAsString("NONCONFORMITYCODE", 0);

            if (!GenericUtility.isStringBlank(ncf_code)) {
                ncf_code = ncf_code.replace("NCF**", "");
                int randomNumber = Integer.parseInt(ncf_code) + 1;

                if (randomNumber < 1000) {
                    if (randomNumber < 100) {
                        if (randomNumber < 10)
                            ncf_code = "000" + String.valueOf(randomNumber);
                        else
                            ncf_code = "00" + String.valueOf(randomNumber);
                    } else
                        ncf_code = "0" + String.valueOf(randomNumber);
                } else
                    ncf_code = String.valueOf(randomNumber);
                ncf_code = "NCF**" + ncf_code;
                return ncf_code;
            } else
                return "NCF**0001";
        }
        return null;
    }

    /**
     * True only when the observation row's DMLTYPE is 'A', which the delete path treats as not yet
     * synchronized.
     */
    private Boolean isDmlTypeA(R5NONCONFORMITIES obs) {
        GridData result = new GridData();
        DBManager dbmanger = new DBManager();
        String sqlString = String.format("select DMLTYPE from R5NONCONFORMOBSERVATIONS where NCO_PK =%s", dbmanger.sqlSafe(obs.NCO_PK));
        result = dbmanger.getData(sqlString);
        String dmlType = null;
        if (result.fieldValues.size() != 0)
            dmlType = result.getFieldAsString("DMLTYPE", 0);
        return dmlType.compareTo("A") == 0;
    }

    /**
     * The header counterpart of isDmlTypeA, keyed by NCF_CODE alone.
     */
    private Boolean isDmlTypeAforHeader(String ncf_code) {
        GridData result = new GridData();
        DBManager dbmanger = new DBManager();
        String sqlString = String.format("select DMLTYPE from R5NONCONFORMITIES where NCF_CODE =%s", dbmanger.sqlSafe(ncf_code));
        result = dbmanger.getData(sqlString);
        String dmlType = null;
        if (result.fieldValues.size() != 0)
            dmlType = result.getFieldAsString("DMLTYPE", 0);
        return dmlType.compareTo("A") == 0;
    }

    /**
     * Returns the confirmation text only when the stored task differs from the model's and the
     * observation already has updated checklist rows; otherwise it returns null.
     */
    private String validateTaskForDelete(R5NONCONFORMITIES model) {
        String ret = null;

        if (isTaskModified(model) && hasUpdatedChecklistItems(model))
            ret = GenericUtility.getString("Filled in CheckList for this record will be deleted. Continue?");

        return ret;
    }

    /**
     * A null or blank stored task and a null model task all compare as "", so going from no task
     * to no task is not a change. A stored T1 against a null model task is a change.
     */
    private Boolean isTaskModified(R5NONCONFORMITIES model) {
        String nonConTask = "";
        DBManager dbManager = new DBManager();
        String sqlString = String.format("SELECT NCO_TASK FROM R5NONCONFORMOBSERVATIONS  WHERE NCO_PK=%s", dbManager.sqlSafe(model.NCO_PK));
        GridData result = dbManager.getData(sqlString);
        if (result.fieldValues.size()>0)
            nonConTask = result.getFieldAsString("NCO_TASK", 0);

        if (GenericUtility.isStringBlank(nonConTask))
            nonConTask = "";

        String modifiedTask = model.NCO_TASK;
        String modifiedNonConTask = "";
        if (modifiedTask != null)
            modifiedNonConTask = modifiedTask;

        return nonConTask.compareTo(modifiedNonConTask) != 0;
    }

    /**
     * Only checklist rows with a non-null ack_updated count, for this work order and observation
     * pk.
     */
    private Boolean hasUpdatedChecklistItems(R5NONCONFORMITIES model) {
        DBManager dbmanger = new DBManager();
        String sqlString = String.format("SELECT ACK_SEQUENCE FROM R5ACTCHECKLISTS WHERE ACK_EVENT=%s and ACK_NONCONFORMITY=%s and ack_updated is not null", dbmanger.sqlSafe(model.NCO_WORKORDER), dbmanger.sqlSafe(model.NCO_PK));
        GridData result = dbmanger.getData(sqlString);

        return result.fieldValues.size()>0;
    }

    @Override
    public String getParamAndValuesKey(Object model) {
        // R5OBSERVATIONS is passed where R5NONCONFORMITIES is expected elsewhere in this class, so
        // it is a subtype. Matching the exact simple name keeps observations out of the header
        // branch, which an instanceof test would let them into. Other classes give null.
        if (GenericUtility.isStringEqual("R5NONCONFORMITIES", model.getClass().getSimpleName()))
            return getParamKey((R5NONCONFORMITIES) model);
        else if (GenericUtility.isStringEqual("R5OBSERVATIONS", model.getClass().getSimpleName()))
            return getParamKey((R5OBSERVATIONS) model);
        return null;
    }

    @Override
    public String getTableParamAndValuesKey(Object model){
        if (GenericUtility.isStringEqual("R5NONCONFORMITIES", model.getClass().getSimpleName()))
            return getTableKey((R5NONCONFORMITIES)model);
        else if (GenericUtility.isStringEqual("R5OBSERVATIONS", model.getClass().getSimpleName()))
            return getTableKey((R5OBSERVATIONS)model);
        return null;
    }

    @Override
    public QueryParameters getWebQueryParameters(Object model) {
        // Anything not named R5NONCONFORMITIES is cast to R5OBSERVATIONS, which throws
        // ClassCastException for other types. OBSERVATIONNUM is added only when it is set.
        QueryParameters parameters = new QueryParameters();
        if (GenericUtility.isStringEqual("R5NONCONFORMITIES", model.getClass().getSimpleName())) {
            R5NONCONFORMITIES nonconformities = (R5NONCONFORMITIES) model;
            parameters.addField("NONCONFORMITYCODE", nonconformities.NCF_CODE);
            parameters.addField("ORGANIZATIONCODE", nonconformities.NCF_ORG);
        } else {
            R5OBSERVATIONS observations = (R5OBSERVATIONS) model;
            parameters.addField("OBSERVATIONPK",observations.NCO_PK);
            parameters.addField("NONCONFORMITYCODE",observations.NCO_CODE);
            if (observations.NCO_OBSERVATION != null)
                parameters.addField("OBSERVATIONNUM",observations.NCO_OBSERVATION.intValue());
        }
        return parameters;
    }

    /**
     * Example key: NCO_CODE=C1^NCO_PK=P1^NCO_OBSERVATION=2, with null printed for a missing
     * number. cleanupQueue and deleteObservation match queue keys against this segment format.
     */
    private String getTableKey(R5OBSERVATIONS observation){
        String tableKey;
        tableKey = "NCO_CODE="+observation.NCO_CODE;
        tableKey += "^NCO_PK="+observation.NCO_PK;
        tableKey += "^NCO_OBSERVATION="+(observation.NCO_OBSERVATION == null ? null : observation.NCO_OBSERVATION.intValue());
        return tableKey;
    }
    /**
     * Example key: NCF_CODE=C1^NCF_ORG=O1.
     */
    private String getTableKey(R5NONCONFORMITIES header){
        String tableKey;
        tableKey = "NCF_CODE="+header.NCF_CODE;
        tableKey += "^NCF_ORG="+header.NCF_ORG;
        return tableKey;
    }
    /**
     * Uses the parameter names that runRequest reads and returns, joined with '^'.
     */
    private String getParamKey(R5OBSERVATIONS observation){
        String paramKey;
        paramKey = "NONCONFORMITYCODE="+observation.NCO_CODE;
        paramKey += "^OBSERVATIONPK="+observation.NCO_PK;
        paramKey += "^OBSERVATIONNUM="+(observation.NCO_OBSERVATION == null ? null : observation.NCO_OBSERVATION.intValue());
        return paramKey;
    }
    private String getParamKey(R5NONCONFORMITIES header){
        String paramKey;
        paramKey = "NONCONFORMITYCODE="+header.NCF_CODE;
        paramKey += "^ORGANIZATIONCODE="+header.NCF_ORG;
        return paramKey;
    }

    /**
     * The pk comes before the code here, the reverse of the observation table key, and
     * deleteChecklistForNonconformity matches QUE_PARAMETERS against this exact text.
     */
    private String getTableKeyForCheckList(R5NONCONFORMITIES model) {
        String tableKeyForCheckList;
        tableKeyForCheckList = "NCO_PK="+model.NCO_PK;
        tableKeyForCheckList += "^NCO_CODE="+model.NCO_CODE;
        return tableKeyForCheckList;
    }

}
