/*
 * Serves permit-to-work requests against the local database, routing each request by type and name
 * to a read, a sync write or a delete on R5PERMITTOWORK and on two signature views of it, sign-off
 * and review. Reads build a model from one matching row and add lookup descriptions and
 * user-defined fields; when a queue id is given, they also overlay values from
 * R5PERMITTOWORK_EREC. Writes check the requested status, update the row, and then record the
 * change in the queue while keeping the EREC table in step. The inherited rollBackRecord flag
 * switches these write steps into an undo mode that restores earlier values. Helper methods build
 * the caret-separated key strings that link queue entries to records, and cleanUpPermitToWorks
 * deletes locally held permits together with their dependent rows.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.R5REVIEWPERMITTOWORK;
import com.branerix.android.eam.common.model.R5SIGNOFFPERMITTOWORK;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds no state of its own. It reads and writes the error and rollBackRecord members inherited
 * from BaseService, and calls the inherited updateQueue and deleteQueue to record changes.
 */
public class PermitToWorkService extends BaseService{

    /**
     * Dispatches on requestType first and on requestName second. Each action accepts more than one
     * name, so a descriptive request name and the model's table name reach the same handler. The
     * method returns null when no branch matches and also when a sync handler reports failure, so
     * callers must read this.error to find the reason for a validation failure.
     */
    @Override
    public ArrayList<Object> runRequest(QueryArgs requestArgs) {
        // Model requests are reads. Each read handler returns a list built from query parameters.
        // requestName is dereferenced here, so it must not be null.
        if(requestArgs.requestType == QueryRequestType.QueryRequestTypeGetModel)
        {
            // A compareTo result of zero means the same as equals, so either name selects the full
            // permit read.
            if(requestArgs.requestName.compareTo("GetPermitToWork") == 0 ||
                    requestArgs.requestName.compareTo("R5PERMITTOWORK") == 0)
            {
                return this.getPermitToWork(requestArgs.parameters);
            }
            else if(requestArgs.requestName.equals("R5SIGNOFFPERMITTOWORK"))
            {
                return this.getSignOffPermitToWork(requestArgs.parameters);
            }
            else if (requestArgs.requestName.equals("R5REVIEWPERMITTOWORK"))
            {
                return this.getReviewPermitToWork(requestArgs.parameters);
            }

        }
        if(requestArgs.requestType == QueryRequestType.QueryRequestTypeSync)
        {
            if(requestArgs.requestName.equals("SignOffPermitToWork") || requestArgs.requestName.equals("R5SIGNOFFPERMITTOWORK"))
            {
                // The model must be an instance of the class named by the request. Any other class
                // throws ClassCastException at this cast.
                R5SIGNOFFPERMITTOWORK fields = (R5SIGNOFFPERMITTOWORK)requestArgs.model;
                // Only a true result yields a reply. A false result falls through to the final
                // return null.
                if(this.SignOffPermitToWork(fields) == true)
                {
                    ArrayList<Object> returnList = new ArrayList<Object>();
                    java.util.HashMap<String, Object> keyList = new java.util.HashMap<String, Object>();
                    // The reply carries the same keys that getSignOffPermitToWork reads, so the
                    // caller can use it directly to query the record again.
                    keyList.put("PERMITTOWORKCODE", fields.ENTITYCODE);
                    keyList.put("ORGANIZATIONCODE", fields.ENTITYORG);
                    returnList.add(keyList);
                    return returnList;
                }
            }
            else if(requestArgs.requestName.equals("ReviewPermitToWork") || requestArgs.requestName.equals("R5REVIEWPERMITTOWORK"))
            {
                // As in the sign-off branch, the model must be an R5REVIEWPERMITTOWORK, and the
                // reply keys match the parameters of the review read.
                R5REVIEWPERMITTOWORK fields = (R5REVIEWPERMITTOWORK)requestArgs.model;
                if(this.ReviewPermitToWork(fields) == true)
                {
                    ArrayList<Object> returnList = new ArrayList<Object>();
                    java.util.HashMap<String, Object> keyList = new java.util.HashMap<String, Object>();
                    keyList.put("PERMITTOWORKCODE", fields.ENTITYCODE);
                    keyList.put("ORGANIZATIONCODE", fields.ENTITYORG);
                    returnList.add(keyList);
                    return returnList;
                }
            }
            else if(requestArgs.requestName.equals("SyncPermitToWork") || requestArgs.requestName.equals("R5PERMITTOWORK"))
            {
                R5PERMITTOWORK fields = (R5PERMITTOWORK)requestArgs.model;
                // Status rules are checked before anything is written. A failing rule leaves its
                // ServiceError in this.error and skips the update entirely.
                this.error = this.validateStatusChange(fields);
                if(this.error == null)
                {
                    // updatePermitToWork can also return false. This happens when a rollback
                    // status check or a custom field validation fails, and in both cases
                    // this.error is set.
                    if(this.updatePermitToWork(fields) == true)
                    {
                        ArrayList<Object> returnList = new ArrayList<Object>();
                        java.util.HashMap<String, Object> keyList = new java.util.HashMap<String, Object>();
                        // The main permit reply carries only the code under the key CODE. The
                        // signature replies instead carry PERMITTOWORKCODE and ORGANIZATIONCODE.
                        keyList.put("CODE", fields.PTW_CODE);
                        returnList.add(keyList);
                        return returnList;
                    }
                }

            }

        }
        // Delete requests exist only for the two signature views. A delete naming the permit
        // itself falls through and returns null.
        if(requestArgs.requestType == QueryRequestType.QueryRequestTypeDelete)
        {
            if(requestArgs.requestName.equals("SignOffPermitToWork") || requestArgs.requestName.equals("R5SIGNOFFPERMITTOWORK"))
            {
                R5SIGNOFFPERMITTOWORK rec = (R5SIGNOFFPERMITTOWORK)requestArgs.model;
                return this.DeleteSignOffPermitToWork(rec);
            }
            else if(requestArgs.requestName.equals("ReviewPermitToWork") || requestArgs.requestName.equals("R5REVIEWPERMITTOWORK"))
            {
                R5REVIEWPERMITTOWORK rec = (R5REVIEWPERMITTOWORK)requestArgs.model;
                return this.DeleteReviewPermitToWork(rec);
            }

        }

        return null;
    }

    /**
     * Loads one permit by PERMITTOWORKCODE and ORGANIZATIONCODE. String.valueOf turns a missing
     * parameter into the text "null", so the query then searches for that literal code. When no
     * row matches, the caller still receives a one-element list holding a blank model with its
     * custom field definitions attached.
     */
    private ArrayList getPermitToWork(QueryParameters parameters){

        R5PERMITTOWORK response=new R5PERMITTOWORK();
        DBManager database = new DBManager();

        String permitToWorkCode =String.valueOf( parameters.getFields().get("PERMITTOWORKCODE"));
        String organizationCode = String.valueOf(parameters.getFields().get("ORGANIZATIONCODE"));

        String query = "SELECT * FROM R5PERMITTOWORK WHERE PTW_CODE = " + 
                    database.sqlSafe(permitToWorkCode) + " AND PTW_ORG = " + database.sqlSafe(organizationCode);
        
        // Only row 0 of the result is read below. This relies on the code and organization
        // together naming at most one permit.
        GridData gd = database.getData(query);

        if(gd.fieldValues.size() > 0){

            response.PTW_CODE  = gd.getFieldAsString("PTW_CODE", 0);
            response.PTW_ORG  = gd.getFieldAsString("PTW_ORG", 0);
            response.PTW_DESC  = gd.getFieldAsString("PTW_DESC", 0);
            response.PTW_OBJECT  = gd.getFieldAsString("PTW_OBJECT", 0);
            response.PTW_OBJECT_ORG  = gd.getFieldAsString("PTW_OBJECT_ORG", 0);
            response.PTW_OBJECT_DESC  = gd.getFieldAsString("PTW_OBJECT_DESC", 0);
            response.PTW_TYPE  = gd.getFieldAsString("PTW_TYPE", 0);
            // Each description lookup runs only for a non-blank code. The first argument names the
            // code group passed to getUCodeDesc, and the descriptions for status, type of work,
            // priority and risk are filled in the same way.
            if(GenericUtility.isStringBlank(response.PTW_TYPE) == false ){
                response.PTW_TYPE_DESC  = GenericUtility.getUCodeDesc("PWTP", response.PTW_TYPE);
            }
            response.PTW_MRC  = gd.getFieldAsString("PTW_MRC", 0);
            response.PTW_RSTATUS  = gd.getFieldAsString("PTW_RSTATUS", 0);
            response.PTW_STATUS  = gd.getFieldAsString("PTW_STATUS", 0);
            if(GenericUtility.isStringBlank(response.PTW_STATUS) == false ){
                response.PTW_STATUS_DESC  = GenericUtility.getUCodeDesc("PWST", response.PTW_STATUS);
            }
            // PTW_UPDATESTATUS is filled from the same PTW_STATUS column, so on a fresh read it
            // starts out equal to PTW_STATUS.
            response.PTW_UPDATESTATUS  = gd.getFieldAsString("PTW_STATUS",0);
            response.PTW_REVIEWED  = gd.getFieldAsDate("PTW_REVIEWED", 0);
            response.PTW_REVIEWEDBY  = gd.getFieldAsString("PTW_REVIEWEDBY", 0);
            response.PTW_REVIEWEDTYPE  = gd.getFieldAsString("PTW_REVIEWEDTYPE", 0);
            response.PTW_LOCATION  = gd.getFieldAsString("PTW_LOCATION", 0);
            response.PTW_LOCATION_ORG  = gd.getFieldAsString("PTW_LOCATION_ORG", 0);
            // Both the code and the organization are required, because getLocationDesc filters
            // R5OBJECTS on both columns.
            if(GenericUtility.isStringBlank(response.PTW_LOCATION) == false && GenericUtility.isStringBlank(response.PTW_LOCATION_ORG) == false ){
                response.PTW_LOCATION_DESC  = getLocationDesc(response.PTW_LOCATION, response.PTW_LOCATION_ORG);
            }
            response.PTW_LOCATIONNOTE  = gd.getFieldAsString("PTW_LOCATIONNOTE", 0);
            response.PTW_CLASS  = gd.getFieldAsString("PTW_CLASS", 0);
            response.PTW_CLASS_ORG  = gd.getFieldAsString("PTW_CLASS_ORG", 0);
            response.PTW_TYPEOFWORK  = gd.getFieldAsString("PTW_TYPEOFWORK", 0);
            if(GenericUtility.isStringBlank(response.PTW_TYPEOFWORK) == false ){
                response.PTW_TYPEOFWORK_DESC  = GenericUtility.getUCodeDesc("PTTP", response.PTW_TYPEOFWORK);
            }
            response.PTW_PRIORITY  = gd.getFieldAsString("PTW_PRIORITY", 0);
            if(GenericUtility.isStringBlank(response.PTW_PRIORITY) == false ){
                response.PTW_PRIORITY_DESC  = GenericUtility.getUCodeDesc("JBPR", response.PTW_PRIORITY);
            }
            response.PTW_RISK  = gd.getFieldAsString("PTW_RISK", 0);
            if(GenericUtility.isStringBlank(response.PTW_RISK) == false ){
                response.PTW_RISK_DESC  = GenericUtility.getUCodeDesc("PWRS", response.PTW_RISK);
            }
            response.PTW_LOCKOUTBOX  = gd.getFieldAsString("PTW_LOCKOUTBOX", 0);
            response.PTW_LOCKOUTBOX_ORG  = gd.getFieldAsString("PTW_LOCKOUTBOX_ORG", 0);
            if(GenericUtility.isStringBlank(response.PTW_LOCKOUTBOX) == false && GenericUtility.isStringBlank(response.PTW_LOCKOUTBOX_ORG) == false ){
                response.PTW_LOCKOUTBOX_DESC  = getLockoutBoxDesc(response.PTW_LOCKOUTBOX, response.PTW_LOCKOUTBOX_ORG);
            }
            response.PTW_UNASSESSEDCONFLICTS  = gd.getFieldAsString("PTW_UNASSESSEDCONFLICTS", 0);
            response.PTW_EVENT  = gd.getFieldAsString("PTW_EVENT", 0);
            // Numeric columns go through getFieldAsNumber and date columns through getFieldAsDate.
            // The remaining columns are read as strings.
            response.PTW_ACT  = gd.getFieldAsNumber("PTW_ACT", 0);
            response.PTW_PERMIT  = gd.getFieldAsString("PTW_PERMIT", 0);
            response.PTW_PERMIT_ORG  = gd.getFieldAsString("PTW_PERMIT_ORG", 0);
            response.PTW_PERMITREV  = gd.getFieldAsNumber("PTW_PERMITREV", 0);
            response.PTW_REPLACESPTW  = gd.getFieldAsString("PTW_REPLACESPTW", 0);
            response.PTW_REPLACEDBYPTW  = gd.getFieldAsString("PTW_REPLACEDBYPTW", 0);
            response.PTW_CREATED  = gd.getFieldAsDate("PTW_CREATED", 0);
            response.PTW_CREATEDBY  = gd.getFieldAsString("PTW_CREATEDBY", 0);
            response.PTW_REQUESTED  = gd.getFieldAsDate("PTW_REQUESTED", 0);
            response.PTW_REQUESTEDBY  = gd.getFieldAsString("PTW_REQUESTEDBY", 0);
            response.PTW_UPDATED  = gd.getFieldAsDate("PTW_UPDATED", 0);
            response.PTW_UPDATEDBY  = gd.getFieldAsString("PTW_UPDATEDBY", 0);
            response.PTW_PREPARED  = gd.getFieldAsDate("PTW_PREPARED", 0);
            response.PTW_PREPAREDBY  = gd.getFieldAsString("PTW_PREPAREDBY", 0);
            response.PTW_RESPONSIBLE  = gd.getFieldAsString("PTW_RESPONSIBLE", 0);
            response.PTW_HOLDER  = gd.getFieldAsString("PTW_HOLDER", 0);
            response.PTW_ISOLATED  = gd.getFieldAsString("PTW_ISOLATED", 0);
            response.PTW_DATEREQUIRED  = gd.getFieldAsDate("PTW_DATEREQUIRED", 0);
            response.PTW_DURATION  = gd.getFieldAsNumber("PTW_DURATION", 0);
            response.PTW_EXTENSION  = gd.getFieldAsNumber("PTW_EXTENSION", 0);
            response.PTW_VALIDUNTIL  = gd.getFieldAsDate("PTW_VALIDUNTIL", 0);
            response.PTW_DURATIONTOTAL  = gd.getFieldAsNumber("PTW_DURATIONTOTAL", 0);
            response.PTW_EXTENSIONCOUNT  = gd.getFieldAsNumber("PTW_EXTENSIONCOUNT", 0);
            response.PTW_SUSPENSIONREASON  = gd.getFieldAsString("PTW_SUSPENSIONREASON", 0);
            response.PTW_NOTE  = gd.getFieldAsString("PTW_NOTE", 0);
            response.PTW_ASSIGNEDTO  = gd.getFieldAsString("PTW_ASSIGNEDTO", 0);
            // DMLType mirrors the DMLTYPE column. updatePermitToWork writes this column, and
            // cleanUpPermitToWorks uses it to decide which rows to delete.
            response.DMLType = gd.getFieldAsString("DMLTYPE", 0);

            BaseSecurityService bsc = new BaseSecurityService();
            // deptCode is dereferenced below, so getDeptSecurity must not return null. A value of
            // "+" sets the flag to "true", "-" sets it to "false", and any other value leaves the
            // HAS_DEPARTMENT_SECURITY key absent.
            String deptCode = bsc.getDeptSecurity(response.PTW_MRC);
            if(deptCode.compareTo("+") == 0){
                response.additionalFields.put("HAS_DEPARTMENT_SECURITY", "true");
            }
            else if(deptCode.compareTo("-") == 0){
                response.additionalFields.put("HAS_DEPARTMENT_SECURITY", "false");
            }

            // User-defined columns are copied into additionalFields only after the fixed columns
            // are set. They are keyed without the PTW_ prefix.
            response = getUDFFields(response,gd);
            // QUEID is optional and is cast to String. When it is present, the queued EREC values
            // replace the status and e-signature fields that were just read from the permit row.
            if(GenericUtility.isStringBlank((String) parameters.getFields().get("QUEID")) == false)
                response = getPermitToWorkErec(permitToWorkCode,(String) parameters.getFields().get("QUEID"), response);
        }
        // Custom field definitions are attached on every path, including when no row matched. They
        // are computed from the model as it stands at this point.
        if(response != null)
            response.PTW_CUSTOMFIELDS = new CustomFieldService().getCFDDefinationForEntity(CustomFields.CFDEntityType.CFDEntityTypePermitToWork, response);
        ArrayList<Object> array = new ArrayList<Object>();
        array.add(response);
        return array;

    }
    /**
     * Scans every column name in the result and picks those containing one of the five UDF
     * markers. It stores row 0's value in additionalFields under the name with "PTW_" removed. The
     * value is converted per kind so that updateUDFFields can write it back in the same shape.
     */
    private R5PERMITTOWORK getUDFFields(R5PERMITTOWORK response, GridData gd){
        for(int i=0; i < gd.mFieldName.length; i++){
            String columnName = gd.mFieldName[i];
            if(columnName.contains("PTW_UDFCHAR") || columnName.contains("PTW_UDFNUM") || columnName.contains("PTW_UDFDATE")
                    || columnName.contains("PTW_UDFCHKBOX") || columnName.contains("PTW_UDFNOTE")){
                // For example, the column PTW_UDFCHAR01 is stored under the key UDFCHAR01, and
                // updateUDFFields adds "PTW_" back when it builds the SET clause.
                String newFieldName = columnName.replace("PTW_", "");
                if(columnName.contains("UDFDATE")){
                    // A blank date adds no key at all, so updateUDFFields later leaves that date
                    // column untouched. The other kinds store an explicit null instead.
                    if(GenericUtility.isStringBlank(gd.getFieldAsString(columnName, 0)) == false){
                        Date date  = gd.getFieldAsDate(columnName,0);
                        response.additionalFields.put(newFieldName,date);
                    }
                }
                else if(columnName.contains("UDFCHKBOX")){
                    String gdVal = gd.getFieldAsString(columnName,0);
                    String checkBoxVal = "false";
                    // In the database, "+" means checked. Every checkbox key is always present,
                    // holding either "true" or "false", and updateUDFFields maps "true" back to
                    // "+".
                    if(GenericUtility.isStringEqual(gdVal, "+")){
                        checkBoxVal = "true";
                    }
                    response.additionalFields.put(newFieldName,checkBoxVal);
                }
                else if(columnName.contains("UDFNUM")){
                    if(GenericUtility.isStringBlank(gd.getFieldAsString(columnName, 0)) == false){
                        BigDecimal value = gd.getFieldAsBigDecimal(columnName,0);
                        // Numbers are stored in display form. updateUDFFields swaps the local
                        // decimal separator back to a dot before writing, so the two conversions
                        // must stay paired.
                        response.additionalFields.put(newFieldName,UtilNum.getDisplayNumberValue(value.toString()));
                    }
                    else{
                        // Storing an explicit null keeps the key present, so a later save writes
                        // NULL to that column rather than skipping it.
                        response.additionalFields.put(newFieldName,null);
                    }
                }
                else{
                    if(GenericUtility.isStringBlank(gd.getFieldAsString(columnName, 0)) == false){
                        String val = gd.getFieldAsString(columnName,0);
                            response.additionalFields.put(newFieldName,val);
                    }
                    else{
                        response.additionalFields.put(newFieldName,null);
                    }
                }
            }
        }
        return response;
    }

    /**
     * Overlays a permit with the EREC row for the given queue id and code. Each blank column
     * clears the matching model field to null, and each non-blank column replaces it. When no row
     * is found, the permit is returned unchanged.
     */
    private R5PERMITTOWORK getPermitToWorkErec(String code,String queID,R5PERMITTOWORK permit){
        DBManager database = new DBManager();
        String query = String.format("select PTW_STATUS, PTW_ESUSER,PTW_ESTYPE,PTW_ESCERTNUM,PTW_ESCERTTYPE,PTW_EXTERNALDATE from R5permittowork_erec e where e.ptw_queueid=%s and e.ptw_code=%s",database.sqlSafe(queID),database.sqlSafe(code));
        GridData gd = database.getData(query);

        if(gd.fieldValues.size() > 0) {
            // A blank EREC status clears only PTW_STATUS. PTW_RSTATUS, PTW_UPDATESTATUS and the
            // status description keep the values read from the permit row.
            if (GenericUtility.isStringBlank(gd.getFieldAsString("PTW_STATUS", 0)))
                permit.PTW_STATUS = null;
            else
            {
                permit.PTW_STATUS = gd.getFieldAsString("PTW_STATUS", 0);
                // With a non-null status, this produces the same text as PTW_STATUS, so the update
                // status again follows the status.
                permit.PTW_UPDATESTATUS=String.format("%s", permit.PTW_STATUS);
                // The internal status code and the description are derived from the new status
                // through the same "PWST" code group that getPermitToWork uses.
                permit.PTW_RSTATUS = GenericUtility.getRCode("PWST",permit.PTW_STATUS);
                permit.PTW_STATUS_DESC = GenericUtility.getUCodeDesc("PWST", permit.PTW_STATUS);
                permit.PTW_EXTERNALDATE=gd.getFieldAsDate("PTW_EXTERNALDATE",0);
            }
            if (GenericUtility.isStringBlank(gd.getFieldAsString("PTW_ESUSER", 0)))
            {
                permit.PTW_ESUSER = null;
                // The user and the password are cleared together, and they are set together in the
                // branch below. This keeps the signing fields consistent with each other.
                permit.PTW_ESPASSWORD = null;
            }
            else {
                permit.PTW_ESUSER = gd.getFieldAsString("PTW_ESUSER", 0);
                permit.PTW_ESPASSWORD = GenericUtility.getEsigPassword();
            }
            if (GenericUtility.isStringBlank(gd.getFieldAsString("PTW_ESTYPE", 0)))
                permit.PTW_ESTYPE = null;
            else
                permit.PTW_ESTYPE =  gd.getFieldAsString("PTW_ESTYPE",0);
            if (GenericUtility.isStringBlank(gd.getFieldAsString("PTW_ESCERTNUM", 0)))
                permit.PTW_ESCERTNUM = null;
            else
                permit.PTW_ESCERTNUM = gd.getFieldAsString("PTW_ESCERTNUM",0);
            if(GenericUtility.isStringBlank(gd.getFieldAsString("PTW_ESCERTTYPE", 0)))
                permit.PTW_ESCERTTYPE = null;
            else
                permit.PTW_ESCERTTYPE = gd.getFieldAsString("PTW_ESCERTTYPE",0);
        }
        return permit;
    }

    /**
     * Returns OBJ_DESC for the object with the given code and organization. It returns null when
     * R5OBJECTS has no match.
     */
    private String getLocationDesc(String locationCode,String locationOrg){
        DBManager database = new DBManager();
        String query = "Select OBJ_DESC from R5OBJECTS where " +
                "OBJ_CODE="+database.sqlSafe(locationCode)+" and OBJ_ORG="+database.sqlSafe(locationOrg);
        GridData gd = database.getData(query);
        if(gd.fieldValues.size() > 0)
        {
            return gd.getFieldAsString("OBJ_DESC",0);
        }
        return null;
    }

    /**
     * Returns LOX_DESC for the lockout box with the given code and organization. It returns null
     * when R5LOCKOUTBOXES has no match.
     */
    private String getLockoutBoxDesc(String boxCode,String boxOrg){
        DBManager database = new DBManager();
        String query = "Select LOX_DESC from R5LOCKOUTBOXES where " +
                "LOX_CODE="+database.sqlSafe(boxCode)+" and LOX_ORG="+database.sqlSafe(boxOrg);
        GridData gd = database.getData(query);
        if(gd.fieldValues.size() > 0)
        {
            return gd.getFieldAsString("LOX_DESC",0);
        }
        return null;
    }

    /**
     * Builds a sign-off record for the session user, with the e-signature password already filled
     * in. It returns an empty list when the permit does not exist. Otherwise it copies the current
     * review columns into the record, which SignOffPermitToWork restores when it undoes a
     * sign-off.
     */
    private ArrayList getSignOffPermitToWork(QueryParameters parameters)
    {
        java.util.HashMap<String, Object> params = parameters.getFields();
        String permitToWorkCode = (String) params.get("PERMITTOWORKCODE");
        String organizationCode = (String) params.get("ORGANIZATIONCODE");
        String signatureType = (String) params.get("SIGTYPE");
        R5SIGNOFFPERMITTOWORK record = new R5SIGNOFFPERMITTOWORK();
        record.ENTITYCODE = permitToWorkCode;
        record.ENTITYORG = organizationCode;
        // String.valueOf always yields a string, so USERCODE is "null" rather than a null
        // reference when no extern user is set.
        record.USERCODE =  String.valueOf(GenericUtility.getSessionData().getLogInUser().getExternUser());
        record.PASSWORD = GenericUtility.getEsigPassword();
        record.SIGNATURETYPE = signatureType;
        ArrayList<Object> dsRecords = new ArrayList<Object>();
        DBManager manager = new DBManager();
        String query = "SELECT * FROM R5PERMITTOWORK where PTW_CODE = " + manager.sqlSafe(permitToWorkCode) + " and PTW_ORG = " + manager.sqlSafe(organizationCode);
        GridData gd = manager.getData(query);

        if (gd.fieldValues.size() > 0) {
            record.REVIEWEDBY = gd.getFieldAsString("PTW_REVIEWEDBY", 0);
            record.REVIEWEDTYPE = gd.getFieldAsString("PTW_REVIEWEDTYPE", 0);
            record.REVIEWED = gd.getFieldAsDate("PTW_REVIEWED", 0);
            // The sign-off date is loaded as EXTERNALDATE, and SignOffPermitToWork writes
            // EXTERNALDATE back to PTW_SIGNOFFDATE.
            record.EXTERNALDATE = gd.getFieldAsDate("PTW_SIGNOFFDATE", 0);
            dsRecords.add(record);

        }

        return dsRecords;

    }

    /**
     * Like the sign-off read, but it also loads the role columns that match the signature type.
     * The type is mapped through the "ESTP" code group to a code that selects the holder,
     * responsible or prepared-by columns. Any other code loads only the review columns.
     */
    private ArrayList getReviewPermitToWork(QueryParameters parameters)
    {
        java.util.HashMap<String, Object> params = parameters.getFields();
        String permitToWorkCode = (String) params.get("PERMITTOWORKCODE");
        String organizationCode = (String) params.get("ORGANIZATIONCODE");
        String signatureType = (String) params.get("SIGTYPE");
        String rCodeSignaturetype=GenericUtility.getRCode("ESTP",signatureType);
        R5REVIEWPERMITTOWORK record = new R5REVIEWPERMITTOWORK();
        record.ENTITYCODE = permitToWorkCode;
        record.ENTITYORG = organizationCode;
        record.USERCODE =  String.valueOf( GenericUtility.getSessionData().getLogInUser().getExternUser());
        record.PASSWORD = GenericUtility.getEsigPassword();
        record.SIGNATURETYPE = signatureType;

        ArrayList<Object> dsRecords = new ArrayList<Object>();
        DBManager manager = new DBManager();
        String query = " SELECT * FROM R5PERMITTOWORK where PTW_CODE = " + manager.sqlSafe(permitToWorkCode) + " and PTW_ORG = " + manager.sqlSafe(organizationCode);
        GridData gd = manager.getData(query);

        if (gd.fieldValues.size() > 0)
        {
            record.REVIEWED = gd.getFieldAsDate("PTW_REVIEWED", 0);
            record.REVIEWEDTYPE = gd.getFieldAsString("PTW_REVIEWEDTYPE", 0);
            record.REVIEWEDBY = gd.getFieldAsString("PTW_REVIEWEDBY", 0);

            // For each role, EXTERNALDATE takes that role's own date column. ReviewPermitToWork
            // writes EXTERNALDATE back to the same column.
            if(GenericUtility.isStringEqual("HLDR", rCodeSignaturetype)) {
                record.HOLDER = gd.getFieldAsString("PTW_HOLDER",0);
                record.EXTERNALDATE =gd.getFieldAsDate("PTW_HOLDERDATE",0);
            }
            else if(GenericUtility.isStringEqual("RESP", rCodeSignaturetype)){
                record.RESPONSIBLE = gd.getFieldAsString("PTW_RESPONSIBLE",0);
                record.EXTERNALDATE =gd.getFieldAsDate("PTW_RESPONSIBLEDATE",0);
            }
            else if(GenericUtility.isStringEqual("PRPB", rCodeSignaturetype)){
                record.PREPARED = gd.getFieldAsDate("PTW_PREPARED",0);
                record.PREPAREDBY = gd.getFieldAsString("PTW_PREPAREDBY",0);
                // The prepared-by role has no separate date column, so the prepared timestamp also
                // serves as the external date.
                record.EXTERNALDATE = record.PREPARED;
            }

            dsRecords.add(record);

        }
        return dsRecords;
    }

    /**
     * Applies an edited permit in a fixed order. It runs the rollback status check, then custom
     * field validation, then the main UPDATE with UDF columns, then a parameterised UPDATE for the
     * status description, duration and dates, then saves custom fields, and finally does the EREC
     * and queue bookkeeping. It returns false only when a check fails, with this.error set;
     * otherwise it returns true.
     */
    private Boolean updatePermitToWork(R5PERMITTOWORK fields){
        DBManager database = new DBManager();
        // Undoing a change is refused when the incoming status matches neither of the two newest
        // EREC statuses. checkStatus enforces this rule.
        if (rollBackRecord){
            this.error = checkStatus(fields);
            if(this.error != null){
                return false;
            }
        }
        CustomFieldService service = new CustomFieldService();
        this.error = service.validateCFDFields(fields.PTW_CUSTOMFIELDS, fields);
        if(error != null ) {
            return false;
        }

        // Normal edits mark the row "M" and rollbacks mark it "N". The CASE keeps rows already
        // marked 'A' as 'A', and cleanUpPermitToWorks never deletes those rows.
        String dmlType = "M";
        if(rollBackRecord)
            dmlType = "N";

        String updateQuery = "update R5PERMITTOWORK set PTW_STATUS = " + database.sqlSafe(fields.PTW_STATUS) + " , PTW_RSTATUS = " +
                database.sqlSafe(fields.PTW_RSTATUS) + " ,PTW_LOCKOUTBOX = "
                + database.sqlSafe(fields.PTW_LOCKOUTBOX) + " , PTW_LOCKOUTBOX_ORG = "
                + database.sqlSafe(fields.PTW_LOCKOUTBOX_ORG) + " , PTW_NOTE = "
                + database.sqlSafe(fields.PTW_NOTE) + " , PTW_LOCATIONNOTE = "
                + database.sqlSafe(fields.PTW_LOCATIONNOTE) + " , PTW_SUSPENSIONREASON = "
                + database.sqlSafe(fields.PTW_SUSPENSIONREASON)
                + " , PTW_ASSIGNEDTO = "
                + database.sqlSafe(fields.PTW_ASSIGNEDTO)
                + " , PTW_DESC = "
                + database.sqlSafe(fields.PTW_DESC)
                + " ,  DMLTYPE = case DMLTYPE when 'A' then 'A' else " + database.sqlSafe(dmlType) + "  end";

        // The extension count is appended only when it is present, and its numeric text goes into
        // the SQL unquoted. A null count therefore leaves the column unchanged.
        if(fields.PTW_EXTENSIONCOUNT != null ){
            updateQuery = updateQuery + " , PTW_EXTENSIONCOUNT = " + fields.PTW_EXTENSIONCOUNT;
        }

        // updateUDFFields returns the SET list with the UDF assignments appended. The WHERE clause
        // is added afterwards and filters on PTW_CODE alone.
        String udfQuery = this.updateUDFFields(updateQuery, fields);
        if(GenericUtility.isStringBlank(udfQuery) == false){
            updateQuery = udfQuery + " where PTW_CODE = " + database.sqlSafe(fields.PTW_CODE);
        }
        else{
            updateQuery = updateQuery + " where PTW_CODE = " + database.sqlSafe(fields.PTW_CODE);
        }
        database.executeNonQuery(updateQuery);
        // The second statement uses bound parameters. Both dates are passed through
        // date_SimpleFormat.
        database.executeNonQuery("update R5PERMITTOWORK set PTW_STATUS_DESC = ?, PTW_DURATION = ?, PTW_DATEREQUIRED = ?, PTW_VALIDUNTIL = ? where PTW_CODE = ?",
                new Object[]{fields.PTW_STATUS_DESC, fields.PTW_DURATION, GenericUtility.date_SimpleFormat(fields.PTW_DATEREQUIRED), GenericUtility.date_SimpleFormat(fields.PTW_VALIDUNTIL), fields.PTW_CODE});
        service.saveCFFields(CustomFields.CFDEntityType.CFDEntityTypePermitToWork,fields.PTW_CODE , fields.PTW_CUSTOMFIELDS);
        // Finds the newest EREC row whose code and status both match the edited permit. Zero means
        // there is no such row.
        int queueId = getPermitToWorkErecQueueID(fields);
        // With no EREC row, a normal edit queues the change and then takes the highest R5QUEUE id
        // as the id of the entry just written. It then inserts an EREC row tied to that id. A
        // rollback does nothing at this step.
        if(queueId == 0)
        {
            if(!rollBackRecord){
                String tableName = "R5PERMITTOWORK";
                updateQueue(tableName, getTableKey(fields), DMLType.DMLTypeModfied, getParamKey(fields));
                queueId = getPermitToWorkQueueID();
                addPermitToWorkErec(fields,queueId);
            }
        }
        else
        {
            // With an existing EREC row, a normal edit refreshes that row and queues the change
            // again. A rollback instead deletes the newest EREC row for the code.
            if(!rollBackRecord){
                updatePermitToWorkErec(fields,queueId);
                updateQueue("R5PERMITTOWORK", getTableKey(fields), DMLType.DMLTypeModfied, getParamKey(fields));
            }
            else
                deletePermitToWorkErec(fields.PTW_CODE);
        }
        return true;
    }


    /**
     * Checks the requested status against four rules in order and returns the first failure. Each
     * failure is a ServiceError with fault code "0" and a translated message, and it is also
     * stored in this.error. A blank PTW_RSTATUS passes every rule.
     */
    private ServiceError validateStatusChange(R5PERMITTOWORK fields){
        String rStatus;
        DBManager database = new DBManager();
        String rStatusQuery = "SELECT PTW_RSTATUS FROM R5PERMITTOWORK " +
                "WHERE PTW_CODE = " + database.sqlSafe(fields.PTW_CODE) + " AND PTW_ORG = " + database.sqlSafe(fields.PTW_ORG);
        GridData gd = database.getData(rStatusQuery);

        rStatus = gd.getFieldAsString("PTW_RSTATUS",0);

        // Every status except U, CAN and C needs both the required date and the duration. For
        // example, ACT with a null duration fails here before the expiry rule is checked.
        if(!GenericUtility.isStringBlank(fields.PTW_RSTATUS) && !GenericUtility.isStringEqual(fields.PTW_RSTATUS,"U") &&
                !GenericUtility.isStringEqual(fields.PTW_RSTATUS,"CAN") && !GenericUtility.isStringEqual(fields.PTW_RSTATUS,"C")
                && (fields.PTW_DATEREQUIRED == null || fields.PTW_DURATION == null)){
            error = new ServiceError();
            error.setFault(GenericUtility.getString("Date Required and Duration are required with this Status"));
            error.setFaultCode("0");
            return error;
        }

        if(!GenericUtility.isStringBlank(fields.PTW_RSTATUS) && (GenericUtility.isStringEqual(fields.PTW_RSTATUS,"ACT"))) {
            Date validUntil = fields.PTW_VALIDUNTIL;
            // Activation is refused when the valid-until date is not later than the organization's
            // current date. This check applies only when the required date and the duration are
            // both present.
            if (validUntil != null && !GenericUtility.laterThanOrgDate(validUntil) && fields.PTW_DATEREQUIRED != null && fields.PTW_DURATION != null) {
                error = new ServiceError();
                error.setFault(GenericUtility.getString("Cannot activate permit to work. Validity has already expired."));
                error.setFaultCode("0");
                return error;
            }
        }

        if(!GenericUtility.isStringBlank(fields.PTW_RSTATUS) && (GenericUtility.isStringEqual(fields.PTW_RSTATUS,"CAN"))) {
            // A non-null extension count is treated as evidence of an earlier activation, and this
            // blocks cancellation.
            if(fields.PTW_EXTENSIONCOUNT != null){
                error = new ServiceError();
                error.setFault(GenericUtility.getString("Cannot cancel permit to work if it has already been activated once."));
                error.setFaultCode("0");
                return error;
            }
            // The value "+" in PTW_ISOLATED means the permit is isolated. Cancelling and closing
            // both require de-isolation first.
            if(GenericUtility.isStringBlank(fields.PTW_ISOLATED) == false && (GenericUtility.isStringEqual(fields.PTW_ISOLATED,"+"))){
                error = new ServiceError();
                error.setFault(GenericUtility.getString("Cannot cancel permit to work if it is currently isolated. First de-isolate."));
                error.setFaultCode("0");
                return error;
            }
        }

        if(!GenericUtility.isStringBlank(fields.PTW_RSTATUS) && (GenericUtility.isStringEqual(fields.PTW_RSTATUS,"C"))) {
            if(!GenericUtility.isStringBlank(fields.PTW_ISOLATED) && (GenericUtility.isStringEqual(fields.PTW_ISOLATED,"+"))){
                error = new ServiceError();
                error.setFault(GenericUtility.getString("Cannot close permit to work if it is currently isolated. First de-isolate."));
                error.setFaultCode("0");
                return error;
            }
        }

        return null;
    }
    /**
     * Writes the review columns and the sign-off date to the permit row, then replaces the queue
     * entry for this code, organization and signature type. A normal sign-off records USERCODE,
     * SIGNATURETYPE and the current time. A rollback writes back the REVIEWED values captured by
     * getSignOffPermitToWork. It returns false when the permit row does not exist.
     */
    private Boolean SignOffPermitToWork(R5SIGNOFFPERMITTOWORK fields)
    {
        DBManager database = new DBManager();

        String userCode = fields.USERCODE;
        String password = fields.PASSWORD;
        String signatureType = fields.SIGNATURETYPE;
        String entCode = fields.ENTITYCODE;
        String entOrg = fields.ENTITYORG;

        // The sign-off date comes from EXTERNALDATE in both modes. Only the three review values
        // change between a normal sign-off and a rollback.
        String date1 = GenericUtility.date_SimpleFormat(fields.EXTERNALDATE);
        Date date2 = new Date();
        String signTyep = fields.SIGNATURETYPE;


        String query = String.format("select * from R5PERMITTOWORK where PTW_CODE = %s and PTW_ORG = %s",database.sqlSafe(entCode) , database.sqlSafe(entOrg));
        GridData gd = database.getData(query);
        if(gd.fieldValues.size() > 0)
        {
            // on rollback restore the previously stored review values
            if(rollBackRecord){
                userCode = fields.REVIEWEDBY;
                signTyep = fields.REVIEWEDTYPE;
                date2 = fields.REVIEWED;
            }
            // When the review date is null, which is possible only on rollback, null is passed to
            // sqlSafe in place of a formatted date.
            String updateQuery = String.format("update R5PERMITTOWORK set PTW_REVIEWED = %s, PTW_REVIEWEDBY = %s, PTW_REVIEWEDTYPE = %s, PTW_SIGNOFFDATE = %s where PTW_CODE = %s AND PTW_ORG = %s",
                    database.sqlSafe( date2 != null ?GenericUtility.date_SimpleFormat(date2):null), database.sqlSafe(userCode), database.sqlSafe(signTyep), database.sqlSafe(date1),
                    database.sqlSafe(entCode), database.sqlSafe(entOrg));
            database.executeNonQuery(updateQuery);

            // The queue key uses the request's own signature type even on rollback. The earlier
            // entry is deleted first, so each code, organization and signature type keeps at most
            // one queued entry.
            String paramKey = getTableKeySignOff(entCode, entOrg, signatureType);
            deleteQueue("R5SIGNOFFPERMITTOWORK", paramKey);
            updateQueue("R5SIGNOFFPERMITTOWORK", getTableKey1(fields), DMLType.DMLTypeModfied, getTableKeySignOff(entCode, entOrg, signatureType));
            return true;
        }

        return false;

    }


    /**
     * Like SignOffPermitToWork, but it also writes the role columns chosen by the signature type's
     * "ESTP" code. A normal review stamps the signing user as reviewer, responsible and holder at
     * once. A rollback restores each of these from the record that getReviewPermitToWork filled.
     */
    private Boolean ReviewPermitToWork(R5REVIEWPERMITTOWORK fields)
    {

        DBManager database = new DBManager();

        String userCode = fields.USERCODE;
        String password = fields.PASSWORD;
        String signatureType = fields.SIGNATURETYPE;
        String entCode = fields.ENTITYCODE;
        String entOrg = fields.ENTITYORG;

        String date1 = GenericUtility.date_SimpleFormat(fields.EXTERNALDATE);
        Date date2 = new Date();
        String signTyep = fields.SIGNATURETYPE;

        String rCodeSignatureType=GenericUtility.getRCode("ESTP",fields.SIGNATURETYPE);



        String query = String.format("select * from R5PERMITTOWORK where PTW_CODE = %s and PTW_ORG = %s",database.sqlSafe(entCode) , database.sqlSafe(entOrg));
        GridData gd = database.getData(query);
        if(gd.fieldValues.size() > 0)
        {
            String responsible;
            String reviewedBy;
            String holder;
            if(rollBackRecord){
                holder = fields.HOLDER;
                responsible = fields.RESPONSIBLE;
                userCode = fields.PREPAREDBY;
                Date prepareDate=fields.PREPARED;
                reviewedBy = fields.REVIEWEDBY;
                signTyep = fields.REVIEWEDTYPE;
                date2 = fields.REVIEWED;
                date1="";
            }
            else {
                // The chained assignment gives responsible, holder and reviewedBy all the value of
                // USERCODE.
                responsible = userCode;
                holder = responsible;
                reviewedBy = holder;
            }
            // rtQuery holds the role-specific assignments. It is spliced into the SET list as raw
            // text, and its values are already passed through sqlSafe.
            String rtQuery=null;
            String reviewdDate= date2 != null ?GenericUtility.date_SimpleFormat(date2):null;
            if(GenericUtility.isStringEqual("PRPB", rCodeSignatureType)) {
                // On rollback, the prepared time is the restored PREPARED value, or null if there
                // is none. Otherwise it is the current date.
                String currentTime = rollBackRecord
                        ? (fields.PREPARED != null ? GenericUtility.date_SimpleFormat(fields.PREPARED) : null)
                        : GenericUtility.date_SimpleFormat(GenericUtility.currentDate());
                rtQuery = String.format("PTW_PREPARED=%s, PTW_PREPAREDBY=%s",database.sqlSafe(currentTime), database.sqlSafe(userCode));
            }
            else if(GenericUtility.isStringEqual("RESP", rCodeSignatureType)){
                rtQuery = String.format("PTW_RESPONSIBLE=%s, PTW_RESPONSIBLEDATE=%s",database.sqlSafe(responsible),
                        database.sqlSafe(date1));
            }
            else if(GenericUtility.isStringEqual("HLDR", rCodeSignatureType)){
                rtQuery = String.format("PTW_HOLDER=%s, PTW_HOLDERDATE=%s",database.sqlSafe(holder), database.sqlSafe(date1));
            }
            
            String updateQuery = String.format("update R5PERMITTOWORK set PTW_REVIEWED = %s, PTW_REVIEWEDBY = %s, PTW_REVIEWEDTYPE=%s, %s where PTW_CODE = %s AND PTW_ORG = %s",
                    database.sqlSafe(reviewdDate), database.sqlSafe(reviewedBy),
                    database.sqlSafe(signTyep), rtQuery, database.sqlSafe(entCode), database.sqlSafe(entOrg));
            database.executeNonQuery(updateQuery);

            String paramKey = getTableKeySignOff(entCode, entOrg, signatureType);
            deleteQueue("R5REVIEWPERMITTOWORK", paramKey);
            // Adding the signature type to the table key gives each signature type of the same
            // permit its own queue table key.
            updateQueue("R5REVIEWPERMITTOWORK", getTableKey2(fields) + "^PTW_REVIEWEDTYPE=" + signatureType, DMLType.DMLTypeModfied, getTableKeySignOff(entCode, entOrg, signatureType));
            return true;
        }
        return false;
    }

    /**
     * Reads the EREC statuses for the code, newest queue id first. With fewer than two rows it
     * never blocks. Otherwise the incoming status must equal one of the two newest statuses. For
     * example, with history Y, X, a status of X or Y passes, while Z returns the "Cannot delete"
     * error.
     */
    private ServiceError checkStatus(R5PERMITTOWORK fields){
        DBManager database = new DBManager();
        String query = String.format("SELECT PTW_STATUS FROM R5PERMITTOWORK_EREC WHERE PTW_CODE = %s ORDER BY PTW_QUEUEID DESC",
                database.sqlSafe(fields.PTW_CODE));
        GridData gd = database.getData(query);
        if(gd.fieldValues.size() > 1) {
            String currentStatus = gd.getFieldAsString("PTW_STATUS", 0);
            String previousStatus = gd.getFieldAsString("PTW_STATUS", 1);
            if (!GenericUtility.isStringEqual(fields.PTW_STATUS, currentStatus) && !GenericUtility.isStringEqual(fields.PTW_STATUS, previousStatus)) {
                ServiceError serviceError = new ServiceError();
                serviceError.setFault(GenericUtility.getString("Cannot delete this transaction."));
                serviceError.setFaultCode("0");
                return serviceError;
            }
        }
        return null;
    }

    /**
     * Appends ",PTW_<key>=<value>" to the given query for each UDF entry in additionalFields, in
     * the iteration order of the map. A null value is written as NULL. Numbers are normalised,
     * dates are formatted and quoted, checkboxes are mapped to "+" or "-", and text is passed
     * through sqlSafe.
     */
    private String updateUDFFields(String query, R5PERMITTOWORK fields){
        DBManager database = new DBManager();
        StringBuilder queryBuilder = new StringBuilder(query);
        java.util.Set<java.util.Map.Entry<String, Object>> set = fields.additionalFields.entrySet();
        Iterator<Map.Entry<String, Object>> iterator = set.iterator();
        while(iterator.hasNext()){

            java.util.Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            // The key becomes part of a column name without quoting, so only keys made entirely of
            // word characters are used. Other keys are skipped.
            if(key == null || !key.matches("\\w+"))
                continue;
            if(key.contains("UDFCHAR") || key.contains("UDFNUM") || key.contains("UDFDATE")
                    || key.contains("UDFCHKBOX") || key.contains("UDFNOTE")){

                if(fields.additionalFields.get(key) == null)
                {
                    queryBuilder.append(String.format(" ,PTW_%s=NULL",key));
                }
                else if(fields.additionalFields.containsKey(key)  ){
                    if(key.contains("UDFNUM")){
                        // toString is called on the value. The null case was handled above, so the
                        // value is not null here.
                        String value = entry.getValue().toString();
                        String baseValue = GenericUtility.isStringBlank(value)? "":
                                UtilNum.replaceDecimalSeperator(value, UtilNum.getDecimalSeparatorSign(), '.');
                        if(!GenericUtility.isStringBlank(baseValue)) {
                            try {
                                // BigDecimal normalises the text. For example, "1,5" under a comma
                                // separator becomes "1.5" before parsing, and "1E3" becomes
                                // "1000".
                                baseValue = new BigDecimal(baseValue.trim()).toPlainString();
                            }
                            catch(NumberFormatException e){
                                // A number that will not parse adds no assignment at all, so that
                                // column keeps its stored value.
                                continue;
                            }
                        }
                        queryBuilder.append(",PTW_" + key + "=" + (GenericUtility.isStringBlank(baseValue) ? "NULL" : baseValue));
                    }
                   else if(key.contains("UDFDATE")) {
                        // The value must be a java.util.Date, which is what getUDFFields stores.
                        // The formatted date is wrapped in single quotes here because it is not
                        // passed through sqlSafe.
                        queryBuilder.append(String.format(",PTW_%s=%s",key, "'" +GenericUtility.date_SimpleFormat((Date)fields.additionalFields.get(key)) + "'"));
                    }
                    else if (key.contains("UDFCHKBOX"))
                    {
                        // Any value other than "true", including "false", is stored as "-".
                        String value ="-";
                        if(GenericUtility.isStringEqual((String)fields.additionalFields.get(key), "true"))
                            value = "+";
                        queryBuilder.append(String.format(",PTW_%s=%s",key, database.sqlSafe(value)));
                    }
                    else if (key.contains("UDFCHKBOX"))
                    {
                        String value = (String)fields.additionalFields.get(key);
                        if("true".equalsIgnoreCase(value))
                            value = "+";
                       if("false".equalsIgnoreCase(value))
                            value = "-";
                        queryBuilder.append(String.format(",PTW_%s=%s",key, database.sqlSafe(value)));
                    }
                    else {
                        if(GenericUtility.isStringBlank((String)fields.additionalFields.get(key)) == false) {
                            try {
                                // Both branches pass the value through sqlSafe, whether or not it
                                // contains a quote.
                                if(((String)fields.additionalFields.get(key)).contains("'") == false){
                                    queryBuilder.append(String.format(",PTW_%s=%s",key, database.sqlSafe(fields.additionalFields.get(key))));
                                }
                                else{
                                    String queryValue = database.sqlSafe(fields.additionalFields.get(key));
                                    queryBuilder.append(String.format(",PTW_%s=%s",key,queryValue));
                                }
                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                        else{
                            // Blank text is written quoted as it stands rather than as NULL.
                            queryBuilder.append(String.format(",PTW_%s='%s'",key,fields.additionalFields.get(key)));
                        }
                    }

                }

            }
        }
        return queryBuilder.toString();
    }

    /**
     * Returns the highest EREC queue id for this code and status, or 0 when there is none.
     * parseInt requires the database to return the maximum as plain integer text.
     */
    private int getPermitToWorkErecQueueID(R5PERMITTOWORK fields)
    {
        DBManager database = new DBManager();
        String query = String.format("SELECT MAX(PTW_QUEUEID) as MaxQueueID FROM R5PERMITTOWORK_EREC where PTW_CODE = %s and PTW_STATUS = %s",
                database.sqlSafe(fields.PTW_CODE),database.sqlSafe(fields.PTW_STATUS));
        GridData gd = database.getData(query);
        if(gd.fieldValues.size() > 0 && GenericUtility.isStringBlank(gd.getFieldAsString("MaxQueueID", 0)) == false )
        {
            return Integer.parseInt(gd.getFieldAsString("MaxQueueID", 0));
        }

        return 0;
    }

    /**
     * Returns the highest id in R5QUEUE, or 0 when the queue is empty. updatePermitToWork calls
     * this right after queueing, so the result is the id of the entry it just added.
     */
    private int getPermitToWorkQueueID(){
        String query =  "SELECT MAX(QUE_ID) as MaxQueueID FROM R5QUEUE";
        GridData gd = new DBManager().getData(query);
        if(gd.fieldValues.size() > 0 && GenericUtility.isStringBlank(gd.getFieldAsString("MaxQueueID", 0)) == false )
        {
            return Integer.parseInt(gd.getFieldAsString("MaxQueueID", 0));
        }
        return 0;
    }

    /**
     * Inserts one EREC row that links the permit's status and e-signature values to a queue id.
     * The DBManager bypass flags are set before the statement, as for every EREC write in this
     * class.
     */
    private void addPermitToWorkErec(R5PERMITTOWORK fields, int queueId)
    {
        DBManager database = new DBManager();
        database.mBypassFlex = true;
        database.mBypassAudit=true;
        String externalDate = GenericUtility.date_SimpleFormat(fields.PTW_EXTERNALDATE);
        // The queue id is formatted with %d, so it goes into the SQL unquoted. Every other value
        // passes through sqlSafe.
        String query = String.format("Insert into R5PERMITTOWORK_EREC (PTW_CODE,PTW_ORG,PTW_STATUS,PTW_RSTATUS, PTW_QUEUEID, PTW_ESUSER, PTW_ESTYPE, PTW_ESCERTNUM, PTW_ESCERTTYPE, PTW_EXTERNALDATE) VALUES(%s,%s,%s,%s,%d,%s,%s,%s,%s,%s)",
                database.sqlSafe(fields.PTW_CODE), database.sqlSafe(fields.PTW_ORG), database.sqlSafe(fields.PTW_STATUS), database.sqlSafe(fields.PTW_RSTATUS), queueId,
                database.sqlSafe(fields.PTW_ESUSER), database.sqlSafe(fields.PTW_ESTYPE),  database.sqlSafe(fields.PTW_ESCERTNUM),
                database.sqlSafe(fields.PTW_ESCERTTYPE), database.sqlSafe(externalDate));

        database.executeNonQuery(query);
    }

    /**
     * Overwrites the status, e-signature and external date columns of the EREC row with the given
     * queue id. It filters on the queue id only, not on the code.
     */
    private void updatePermitToWorkErec(R5PERMITTOWORK fields, int queueId)
    {
        DBManager database = new DBManager();
        database.mBypassFlex = true;
        database.mBypassAudit=true;
        String externalDate = GenericUtility.date_SimpleFormat(fields.PTW_EXTERNALDATE);
        String query = String.format("update R5PERMITTOWORK_EREC set PTW_ESUSER = %s, PTW_ESTYPE = %s, PTW_ESCERTNUM = %s, PTW_ESCERTTYPE = %s, PTW_STATUS = %s," +
                        " PTW_RSTATUS=%s, PTW_EXTERNALDATE=%s  where PTW_QUEUEID = %d", database.sqlSafe(fields.PTW_ESUSER), database.sqlSafe(fields.PTW_ESTYPE), database.sqlSafe(fields.PTW_ESCERTNUM),
                database.sqlSafe(fields.PTW_ESCERTTYPE), database.sqlSafe(fields.PTW_STATUS), database.sqlSafe(fields.PTW_RSTATUS), database.sqlSafe(externalDate), queueId);

        database.executeNonQuery(query);
    }

    private void deletePermitToWorkErec(String permitToWorkCode){
        DBManager database = new DBManager();
        database.mBypassFlex = true;
        database.mBypassAudit=true;
        // The subquery picks the newest queue id for the code, so exactly one EREC row at most is
        // removed per call.
        String query = String.format("DELETE FROM R5PERMITTOWORK_EREC WHERE PTW_CODE = %s AND PTW_QUEUEID = " +
                "(SELECT MAX(PTW_QUEUEID) FROM R5PERMITTOWORK_EREC WHERE PTW_CODE = %s)", database.sqlSafe(permitToWorkCode), database.sqlSafe(permitToWorkCode));
        database.executeNonQuery(query);
    }

    /**
     * Clears the three review columns on the permit, matched by code only, and drops its queue
     * entry by table key. PTW_SIGNOFFDATE is left as it is. The reply has the same shape as a sync
     * reply, but without the organization.
     */
    private ArrayList DeleteSignOffPermitToWork(R5SIGNOFFPERMITTOWORK fields)
    {
        DBManager database = new DBManager();
        String updateQuery = "UPDATE R5PERMITTOWORK SET PTW_REVIEWED = NULL, PTW_REVIEWEDBY = NULL, PTW_REVIEWEDTYPE = NULL " +
         " WHERE PTW_CODE =" + database.sqlSafe(fields.ENTITYCODE);

        database.executeNonQuery(updateQuery);
        String tableName = "R5SIGNOFFPERMITTOWORK";
        deleteQueue(tableName, getTableKey1(fields));
        ArrayList<Object> returnList = new ArrayList<Object>();
        java.util.HashMap<String, Object> keyList = new java.util.HashMap<String, Object>();
        keyList.put("PERMITTOWORKCODE", fields.ENTITYCODE);
        returnList.add(keyList);
        return returnList;

    }

    /**
     * Clears the review columns together with the prepared, responsible and holder columns. The
     * role date columns written by ReviewPermitToWork are not cleared.
     */
    private ArrayList DeleteReviewPermitToWork(R5REVIEWPERMITTOWORK fields)
    {
        DBManager database = new DBManager();
        String updateQuery ="UPDATE R5PERMITTOWORK SET PTW_REVIEWED = NULL, PTW_REVIEWEDBY = NULL, PTW_REVIEWEDTYPE = NULL, PTW_PREPARED = NULL, PTW_PREPAREDBY = NULL, PTW_RESPONSIBLE = NULL, PTW_HOLDER = NULL"
              + " WHERE PTW_CODE ="
                + database.sqlSafe(fields.ENTITYCODE);

        database.executeNonQuery(updateQuery);
        String tableName = "R5REVIEWPERMITTOWORK";
        deleteQueue(tableName, getTableKey2(fields));
        ArrayList<Object> returnList = new ArrayList<Object>();
        java.util.HashMap<String, Object> keyList = new java.util.HashMap<String, Object>();
        keyList.put("PERMITTOWORKCODE", fields.ENTITYCODE);
        returnList.add(keyList);
        return returnList;
    }


    /**
     * Chooses the key builder by a substring of the model's class name. The model must not be
     * null, and any other class yields null. The checked names do not overlap, so the order of the
     * checks does not affect the result.
     */
    @Override
    public String getParamAndValuesKey(Object model) {
        if((model.getClass().toString()).contains("R5PERMITTOWORK")){
            return getParamKey((R5PERMITTOWORK)model);
        }

        if((model.getClass().toString()).contains("R5SIGNOFFPERMITTOWORK"))
        {
            return getParamKey1((R5SIGNOFFPERMITTOWORK)model);
        }

        if((model.getClass().toString()).contains("R5REVIEWPERMITTOWORK"))
        {
            return getParamKey2((R5REVIEWPERMITTOWORK)model);
        }

        return null;
    }

    /**
     * Returns the table-column form of the key, which is used to match queue and error log
     * entries. The class is chosen the same way as in getParamAndValuesKey.
     */
    @Override
    public String getTableParamAndValuesKey(Object model) {
        if((model.getClass().toString()).contains("R5PERMITTOWORK")){
            return getTableKey((R5PERMITTOWORK)model);
        }

        if((model.getClass().toString()).contains("R5SIGNOFFPERMITTOWORK"))
        {
            return getTableKey1((R5SIGNOFFPERMITTOWORK)model);
        }

        if((model.getClass().toString()).contains("R5REVIEWPERMITTOWORK"))
        {
            return getTableKey2((R5REVIEWPERMITTOWORK)model);
        }

        return null;
    }

    /**
     * Builds the same parameter names that runRequest's read handlers look up. This lets a queued
     * model be fetched again through a normal read.
     */
    @Override
    public QueryParameters getWebQueryParameters(Object model) {
        if((model.getClass().toString()).contains("R5PERMITTOWORK")){
            QueryParameters parameters = new QueryParameters();
            R5PERMITTOWORK fields = (R5PERMITTOWORK)model;
            parameters.addField("PERMITTOWORKCODE", fields.PTW_CODE);
            parameters.addField("ORGANIZATIONCODE", fields.PTW_ORG);
            return parameters;
        }

        if((model.getClass().toString()).contains("R5SIGNOFFPERMITTOWORK"))
        {
            QueryParameters parameters = new QueryParameters();
            R5SIGNOFFPERMITTOWORK fields = (R5SIGNOFFPERMITTOWORK)model;
            parameters.addField("PERMITTOWORKCODE", fields.ENTITYCODE);
            parameters.addField("ORGANIZATIONCODE", fields.ENTITYORG);
            parameters.addField("SIGTYPE", fields.SIGNATURETYPE);
            return parameters;
        }

        if((model.getClass().toString()).contains("R5REVIEWPERMITTOWORK"))
        {
            QueryParameters parameters = new QueryParameters();
            R5REVIEWPERMITTOWORK fields = (R5REVIEWPERMITTOWORK)model;
            parameters.addField("PERMITTOWORKCODE", fields.ENTITYCODE);
            parameters.addField("ORGANIZATIONCODE", fields.ENTITYORG);
            parameters.addField("SIGTYPE", fields.SIGNATURETYPE);
            return parameters;
        }

        return null;
    }

    /**
     * Produces a key such as "PTW_CODE=P1^PTW_STATUS=X^PTW_RSTATUS=Y". String concatenation
     * renders a null field as "null".
     */
    private String getTableKey(R5PERMITTOWORK record)
    {
        String key = "PTW_CODE=" + record.PTW_CODE;

        key = key + "^PTW_STATUS=" + record.PTW_STATUS;

        key = key + "^PTW_RSTATUS=" + record.PTW_RSTATUS;

        return key;

    }

    /**
     * Sign-off table keys use code and organization only. The review key has the same shape, and
     * ReviewPermitToWork extends it with the signature type.
     */
    private String getTableKey1(R5SIGNOFFPERMITTOWORK record)
    {
        String key = "PTW_CODE=" + record.ENTITYCODE;

        key = key + "^PTW_ORG=" + record.ENTITYORG;


        return key;

    }
    private String getTableKey2(R5REVIEWPERMITTOWORK record)
    {
        String key = "PTW_CODE=" + record.ENTITYCODE;

        key = key + "^PTW_ORG=" + record.ENTITYORG;


        return key;

    }

    /**
     * Uses the same format as getParamKey1 and getParamKey2, so queue entries made by the
     * signature writers match the keys those builders produce.
     */
    private String getTableKeySignOff(String permitToWorkCode, String organizationCode, String signatureType)
    {
        String  paramAndValues = "PERMITTOWORKCODE=" + permitToWorkCode;
        paramAndValues = paramAndValues + "^ORGANIZATIONCODE=" + organizationCode;
        paramAndValues = paramAndValues + "^SIGTYPE=" + signatureType;
        return  paramAndValues;

    }


    /**
     * Produces a key such as "PERMITTOWORKCODE=P1^ORGANIZATIONCODE=O1", using the same names as
     * the read parameters.
     */
    private String getParamKey(R5PERMITTOWORK record)
    {
        String key = "PERMITTOWORKCODE=" + record.PTW_CODE;

        key = key + "^ORGANIZATIONCODE=" + record.PTW_ORG;

        return key;

    }
    private String getParamKey1(R5SIGNOFFPERMITTOWORK record)
    {
        String key = "PERMITTOWORKCODE=" + record.ENTITYCODE;

        key = key + "^ORGANIZATIONCODE=" + record.ENTITYORG;

        key = key + "^SIGTYPE=" + record.SIGNATURETYPE;


        return key;

    }
        private String getParamKey2(R5REVIEWPERMITTOWORK record)
    {
        String key = "PERMITTOWORKCODE=" + record.ENTITYCODE;

        key = key + "^ORGANIZATIONCODE=" + record.ENTITYORG;

        key = key + "^SIGTYPE=" + record.SIGNATURETYPE;


        return key;

    }
    /**
     * Deletes every permit that is neither listed in r5permittoworkdel nor marked 'A' in DMLTYPE,
     * along with its dependent rows. Under standard SQL, a permit whose DMLTYPE is NULL fails the
     * <> test and is kept. The method returns false whatever it deletes.
     */
    public boolean cleanUpPermitToWorks() {
        DBManager database = new DBManager();
        String query = "SELECT ptw_code FROM r5permittowork WHERE ptw_code NOT IN (SELECT ptw_code from r5permittoworkdel) AND DMLTYPE <> 'A'";
        GridData gd = database.getData(query);
        if(gd.fieldValues.size() != 0){
            for (int i = 0; i < gd.fieldValues.size(); i++){
                String ptwCode = gd.getFieldAsString("ptw_code",i );
                deletePermitToWork(ptwCode);
            }

        }

        return false;
    }

    /**
     * Removes one permit and then its dependent rows in other tables, each selected by the permit
     * code. The bypass flags are set on the shared DBManager before any statement runs.
     */
    private void deletePermitToWork(String permitToWorkCode) {

        DBManager database = new DBManager();
        database.mBypassAudit=true;
        database.mBypassFlex=true;
        database.executeNonQuery(String.format("DELETE FROM r5permittowork WHERE ptw_code ='%s' ", permitToWorkCode));
        // The "#" pattern also removes detail rows keyed as the code followed by a suffix. In
        // String.format, %% produces a single % for LIKE.
        database.executeNonQuery(String.format("DELETE FROM r5addetails WHERE add_rentity='PTW' AND (add_code = '%s' OR add_code like '%s#%%') ", permitToWorkCode, permitToWorkCode));
        database.executeNonQuery(String.format("DELETE FROM r5documents WHERE doc_rentity='PTW' AND doc_entitycode='%s'", permitToWorkCode));
        database.executeNonQuery(String.format("DELETE FROM r5worksafety WHERE ksf_rentity='PTW' AND ksf_code='%s'", permitToWorkCode));
        database.executeNonQuery(String.format("DELETE FROM r5contractorsignoff WHERE cso_permittoworkcode='%s'", permitToWorkCode));

        // Table keys begin with "PTW_CODE=<code>", so the "^" in the pattern stops prefixes from
        // colliding. For example, code P1 matches "PTW_CODE=P1^..." but not "PTW_CODE=P10^...".
        // The exact-equality test catches keys that have no suffix.
        database.executeNonQuery(String.format("DELETE FROM r5errorlog WHERE erl_tablekey like 'PTW_CODE=%s^%%' OR erl_tablekey = 'PTW_CODE=%s'", permitToWorkCode, permitToWorkCode));
        database.executeNonQuery(String.format("DELETE FROM r5queue WHERE que_tablekey LIKE 'PTW_CODE=%s^%%' OR que_tablekey = 'PTW_CODE=%s'", permitToWorkCode, permitToWorkCode));


    }


}
