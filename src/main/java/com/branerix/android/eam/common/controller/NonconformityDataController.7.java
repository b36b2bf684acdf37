package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5NONCONFORMITIESHEADER;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.Date;
import java.util.HashMap;

/**
 * Controller for nonconformities and their observations. It builds grid, model and request queries
 * with this object as the delegate, so results come back through the QueryEventHandler callbacks.
 */
public class NonconformityDataController extends EAMBaseController implements QueryEventHandler {

	/**
	 * This is the record the fetch and add methods read. Set it before calling any of them; most
	 * dereference it without a null check.
	 */
	public R5NONCONFORMITIES mRecordValue = null;
    public enum NotificationType {
        GetNonconformitiesSuccess,
        GetNonconformityDefaultSuccess,
        GetNonconformityObservationSuccess,
        GetObservationsSuccess,
        GetNonconformitySuccess,
        AddNonconformityObservation,
        SyncNonconformityObservation,
        DeleteNonconformityObservation,
        RefreshValidateCondMatrixVal,
        ValidateUpdateStatusFailed,
        ValidateLinearConformityEquipment,
        massAcknoledge,
        massAcknoledgeFailure,
        AddObservation,
        ShowMsg,
        Failure,
        SyncObservation,
        getCustomfieldsDefault,
        showCustomFieldConfirmationMessage,
        RefreshValidateNonconformityEquipment,
        GetRevisionControlSetupSuccessful,

    }

    /**
     * This is a Boolean object, so getDefaultNonconformityObservation throws a
     * NullPointerException on unboxing if it is still null.
     */
    public Boolean mIsFromEquipment;
	
	// Methods required for NC Observation view
    
    public Boolean validateUpdateStatus(R5NONCONFORMITIES record) {
        
        // This returns true when the status change may go ahead or needs no check. On success it
        // also starts an asynchronous fetch, so true does not mean the fetch finished.
        String modtask = "";

        String modgroup = "";

        // The names are crossed. modtask holds the login user's group and is matched against
        // aut_group. modgroup holds the user id and is matched against aut_user.
        modtask = GenericUtility.getSessionData().
                getLogInUser().getGrp();

        modgroup = GenericUtility.getSessionUser().
                getId();

        // Escape quotes before the values go into the SQL text
        modtask = modtask == null ? null : modtask.replace("'", "''");
        modgroup = modgroup == null ? null : modgroup.replace("'", "''");
        boolean retvalue = false;

        String query = "";

        DBManager manager = new DBManager();

        // A blank record type skips the permission check entirely and falls through to return
        // true.
        if (!GenericUtility.
                isStringBlank(record.NCO_RECORDTYPE)) {
            if (record.NCO_RECORDTYPE.equals
                    ("NOCF")) {

                String newStatus = record.NCO_CHANGESTATUS;
                String oldStatus = record.NCF_RSTATUS;
                // Example: a status O'K becomes O''K. A null status stays null and is concatenated
                // as the four letters null inside the quotes.
                newStatus = newStatus == null ? null : newStatus.replace("'", "''");
                oldStatus = oldStatus == null ? null : oldStatus.replace("'", "''");

                 // The change is allowed only if a '+' r5auth row matches and no '-' row matches.
                 // Rows match on the new status and on the old status or '*'. They also match
                 // either on the user id or on the group with aut_user '*'. So a matching '-' rule
                 // always overrides a '+' rule. The query returns one row when allowed and none
                 // otherwise.
                 query = "" +
                        "SELECT " +
                         "1 " +
                        "FROM " +
                         "dual " +
                        "WHERE EXISTS " +
                         "(SELECT 1 FROM r5auth " +
                         "WHERE aut_rentity='NOCF' " +
                         "AND aut_type='+' " +
                         "AND aut_statnew = " +"'"+newStatus+"'" +
                         " AND (aut_status=" +"'"+ oldStatus +"'"+
                         " OR aut_status='*') " +
                         "AND ( aut_user=" + "'"+ modgroup +"'" +
                         " OR (aut_group=" +"'"+ modtask +  "'" +
                         " AND aut_user = '*'))) AND NOT EXISTS " +
                        "(SELECT 1 FROM r5auth " +
                         "WHERE aut_rentity='NOCF' " +
                         "AND aut_type='-' "+
                         "AND aut_statnew = " +"'" + newStatus +"'" +
                         " AND (aut_status='"+ oldStatus +"'" +
                         " OR aut_status='*') " +
                         "AND (aut_user=" + "'"+ modgroup +"'" +
                         " OR (aut_group="+"'"+ modtask +"'" +
                         " AND aut_user='*')))"+
                        "";

                // mRecordValue must be assigned before getNonconformity, which reads NCF_CODE,
                // NCF_ORG, NCO_WORKORDER and NCO_PK from it.
                if (manager.getData(query).fieldValues.size() > 0) {
                    retvalue = true;
                	mRecordValue = record;
                    getNonconformity();
                } else {
                    HashMap<String, Object> dataDict = new HashMap<String, Object>();
                    dataDict.put("fault", GenericUtility.getString("Status cannot be updated for this status."));
                    // A denied change reports the failure through the notification and returns
                    // false. mRecordValue keeps its earlier value.
                    notify(dataDict, NotificationType.ValidateUpdateStatusFailed);
                    return retvalue;
                }
            } else if (record.NCO_RECORDTYPE.equals
                    ("NOCO")) {

                String newStatus = record.NCO_CHANGESTATUS;
                // NOCO compares against the observation's NCO_RSTATUS, while NOCF uses
                // NCF_RSTATUS.
                String oldStatus = record.NCO_RSTATUS;
                newStatus = newStatus == null ? null : newStatus.replace("'", "''");
                oldStatus = oldStatus == null ? null : oldStatus.replace("'", "''");

                query = "" +
                        "SELECT " +
                        "1 " +
                        "FROM " +
                        "dual " +
                        "WHERE EXISTS " +
                        "(SELECT 1 FROM r5auth " +
                        "WHERE aut_rentity='NOCO' " +
                        "AND aut_type='+' " +
                        "AND aut_statnew = " +"'"+newStatus+"'" +
                        " AND (aut_status=" +"'"+ oldStatus +"'"+
                        " OR aut_status='*') " +
                        "AND ( aut_user=" + "'"+ modgroup +"'" +
                        " OR (aut_group=" +"'"+ modtask +  "'" +
                        " AND aut_user = '*'))) AND NOT EXISTS " +
                        "(SELECT 1 FROM r5auth " +
                        "WHERE aut_rentity='NOCO' " +
                        "AND aut_type='-' "+
                        "AND aut_statnew = " +"'" + newStatus +"'" +
                        " AND (aut_status='"+ oldStatus +"'" +
                        " OR aut_status='*') " +
                        "AND (aut_user=" + "'"+ modgroup +"'" +
                        " OR (aut_group="+"'"+ modtask +"'" +
                        " AND aut_user='*')))"+
                        "";

                if (manager.getData(query).fieldValues.size() > 0) {
                    retvalue = true;
                    mRecordValue = record;
                    getObservation();
                } else {
                    HashMap<String, Object> dataDict = new HashMap<String, Object>();
                    dataDict.put("fault", GenericUtility.getString("Status cannot be updated for this status."));
                    notify(dataDict, NotificationType.ValidateUpdateStatusFailed);
                    return retvalue;
                }
            } else {
                // Record types other than NOCF and NOCO are not checked and do not trigger a
                // fetch.
                retvalue = true;
            }
        }  else {
            retvalue = true;
        }
        return  retvalue;
    }




    /***
     * NCF Component Start
     ***/
    public void updateVMRSCodeXMLPathVarToServer(R5NONCONFORMITIES record) {


        // This copies display levels into mRecordValue, not into record, so mRecordValue must be
        // non-null. Three shapes are recognised: system plus assembly without component goes to
        // the NN_C2 fields, system alone goes to NN_C3, and all three go to the plain fields. Each
        // branch clears the other shapes so only one set is sent. Any other combination, such as a
        // blank system level, leaves mRecordValue unchanged.
        if (!GenericUtility.isStringBlank(record.NCF_SYSLEVEL_DISP) && !GenericUtility.isStringBlank(record.NCF_ASMLEVEL_DISP) && GenericUtility.isStringBlank(record.NCF_COMPLEVEL_DISP)) {
            mRecordValue.NCF_SYSLEVEL_NN_C2 = record.NCF_SYSLEVEL_DISP;
            mRecordValue.NCF_ASMLEVEL_NN_C2 = record.NCF_ASMLEVEL_DISP;
            mRecordValue.NCF_SYSLEVEL_NN_C3 = null;
            mRecordValue.NCF_SYSLEVEL = null;
            mRecordValue.NCF_ASMLEVEL = null;
            mRecordValue.NCF_COMPLEVEL = null;
        }
        else if (!GenericUtility.isStringBlank(record.NCF_SYSLEVEL_DISP) && GenericUtility.isStringBlank(record.NCF_ASMLEVEL_DISP) && GenericUtility.isStringBlank(record.NCF_COMPLEVEL_DISP)) {
            mRecordValue.NCF_SYSLEVEL_NN_C3 = record.NCF_SYSLEVEL_DISP;
            mRecordValue.NCF_SYSLEVEL_NN_C2 = null;
            mRecordValue.NCF_ASMLEVEL_NN_C2 = null;
            mRecordValue.NCF_SYSLEVEL = null;
            mRecordValue.NCF_ASMLEVEL = null;
            mRecordValue.NCF_COMPLEVEL = null;
        }
        else if (!GenericUtility.isStringBlank(record.NCF_SYSLEVEL_DISP) && !GenericUtility.isStringBlank(record.NCF_ASMLEVEL_DISP) && !GenericUtility.isStringBlank(record.NCF_COMPLEVEL_DISP)) {
            mRecordValue.NCF_SYSLEVEL = record.NCF_SYSLEVEL_DISP;
            mRecordValue.NCF_ASMLEVEL = record.NCF_ASMLEVEL_DISP;
            mRecordValue.NCF_COMPLEVEL = record.NCF_COMPLEVEL_DISP;
            mRecordValue.NCF_SYSLEVEL_NN_C3 = null;
            mRecordValue.NCF_SYSLEVEL_NN_C2 = null;
            mRecordValue.NCF_ASMLEVEL_NN_C2 = null;
        }
    }

    /**
     * This is the reverse of the mapping above. It mutates the argument in place and returns the
     * same object. The first matching branch wins, and a record matching none keeps its display
     * fields as they were.
     */
    public R5NONCONFORMITIESHEADER setVMRSCodeXMLPathForDisplay(R5NONCONFORMITIES r5NONCONFORMITIES) {

        // This branch clears only the NN_C2 values. Any NN_C3 or plain level values are left in
        // place.
        if (!GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C2) && !GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_ASMLEVEL_NN_C2) && GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_COMPLEVEL_N_C2)) {
            r5NONCONFORMITIES.NCF_SYSLEVEL_DISP = r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C2;
            r5NONCONFORMITIES.NCF_ASMLEVEL_DISP = r5NONCONFORMITIES.NCF_ASMLEVEL_NN_C2;
            r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C2 = null;
            r5NONCONFORMITIES.NCF_ASMLEVEL_NN_C2 = null;
        }
        else if (!GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C3) && GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_ASMLEVEL_N_C3) && GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_COMPLEVEL_N_C3)) {
            r5NONCONFORMITIES.NCF_SYSLEVEL_DISP = r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C3;
            r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C3 = null;
        }
        else if (!GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_SYSLEVEL) && !GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_ASMLEVEL) && !GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_COMPLEVEL)) {
            r5NONCONFORMITIES.NCF_SYSLEVEL_DISP = r5NONCONFORMITIES.NCF_SYSLEVEL;
            r5NONCONFORMITIES.NCF_ASMLEVEL_DISP = r5NONCONFORMITIES.NCF_ASMLEVEL;
            r5NONCONFORMITIES.NCF_COMPLEVEL_DISP = r5NONCONFORMITIES.NCF_COMPLEVEL;
            r5NONCONFORMITIES.NCF_SYSLEVEL = null;
            r5NONCONFORMITIES.NCF_ASMLEVEL = null;
            r5NONCONFORMITIES.NCF_COMPLEVEL = null;
            r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C2 = null;
            r5NONCONFORMITIES.NCF_ASMLEVEL_NN_C2 = null;
            r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C3 = null;
        }
        return r5NONCONFORMITIES;
    }

    /***
     * NCF Component End
     ***/
    public void getWONonconformities(String WorkOrderNumber, String OrgCode){
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();
		String view = "WCJOBS_NCF_IPAD";
        String source = "WSJOBS";
		// Only the first page of 500 rows is requested. Rows beyond that are never loaded.
		long pagesize = 500;
		long pageindex = 1;
        parameters.addOptionalParameter("param.workordernum", WorkOrderNumber, "TEXT");
        parameters.addOptionalParameter("param.organization", OrgCode, "TEXT");
        // Rows come back sorted by NCF_CODE ascending.
        parameters.addOptionalParameter("parameter.sortcolumn", "NCF_CODE", "text");
        parameters.addOptionalParameter("parameter.sortorder", "ASC", "text");
		query.delegate = this;
		query.getGrid(view, source, GridQueryType.GridQueryTypeList, pagesize, pageindex, parameters, "");
    }
	
	public void getEquipmentNonconformities(String EquipmentCode, String OrgCode){
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();
		String view = "OCOBJC_NCF_IPAD";
		String source = "OCOBJC";
		long pagesize = 500;
		long pageindex = 1;
        parameters.addOptionalParameter("param.object", EquipmentCode, "TEXT");
        parameters.addOptionalParameter("param.objectorg", OrgCode, "TEXT");
		query.delegate = this;
		query.getGrid(view, source, GridQueryType.GridQueryTypeList, pagesize, pageindex, parameters, "");
	}
	

    public void getImportNonconformities(String EquipmentCode,String EquipmentOrg, String workOrderCode){
        Query query = new Query();
        QueryParameters parameters= new QueryParameters();

        String view = "NONCONFORMITIES";
        String source = "OCOBJC";

        // The login organization is sent as the control org, separate from the equipment
        // organization.
        parameters.addOptionalParameter("control.org", GenericUtility.getSessionData().getLogInUser().getLoginOrg(), "text");

        parameters.addOptionalParameter("param.equipment", EquipmentCode, "TEXT");
        parameters.addOptionalParameter("param.equipmentorg", EquipmentOrg, "TEXT");
        parameters.addOptionalParameter("param.workordernum", workOrderCode, "TEXT");

        query.delegate = this;
        query.getGrid(view, source, GridQueryType.GridQueryTypeList, 500L, 1L, parameters, "");
    }

	public void getObservationsForNonconformity(String NonconformityCode, String OrgCode) {
		Query query = new Query();
		QueryParameters parameters= new QueryParameters();
        String view = "OCOBJC_NCO_IPAD";
        String source = "OCOBJC";

        parameters.addOptionalParameter("param.nonconformity", NonconformityCode, "TEXT");
        parameters.addOptionalParameter("param.organization", OrgCode, "TEXT");
        query.delegate = this;
        query.getGrid(view, source, GridQueryType.GridQueryTypeList, 500L, 1L, parameters, "");
    }

	
	public void getObservations(String EquipCode, String OrgCode) {
		Query query = new Query();
		QueryParameters parameters= new QueryParameters();
		String view = "OSNCHD_OBS_IPAD";
		String source = "";
        // EquipCode is sent as the nonconformity parameter.
        parameters.addOptionalParameter("param.nonconformity",EquipCode, "TEXT");
        parameters.addOptionalParameter("param.organization", OrgCode, "TEXT");
            // The work order filter is added only while the session holds a current event.
            if(GenericUtility.getSessionData().getR5Events() != null)
                parameters.addOptionalParameter("param.workorder", GenericUtility.getSessionData().getR5Events().EVT_CODE, "TEXT");
		query.delegate = this;
		query.getGrid(view, source, GridQueryType.GridQueryTypeList, 500L, 1L, parameters, "");
	}

	public void getDefaultNonconformityObservation() {
		Query query = new Query();
        QueryParameters parameters = new QueryParameters();
        // The work-order path needs mIsFromEquipment false and a session event with a code.
        // Otherwise equipment code and org come from getObjects().
        if(!mIsFromEquipment && GenericUtility.getSessionData().getR5Events()!=null && GenericUtility.getSessionData().getR5Events().EVT_CODE!=null){
            parameters.addField("JOBNUM", GenericUtility.getSessionData().getR5Events().EVT_CODE);
            parameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        }
        else{
            parameters.addField("EQUIPMENTCODE",getObjects().OBJ_CODE);
            parameters.addField("ORGANIZATIONCODE",getObjects().OBJ_ORG);
        }


        query.delegate = this;
        query.runRequest("GetNonconformityObservationDefault", parameters);
	}
	
	public void getNonconformityObservation() {
		Query query = new Query();
        QueryParameters parameters = new QueryParameters();

        parameters.addField("OBSERVATIONPK", mRecordValue.NCO_PK);
        parameters.addField("NONCONFORMITYCODE", mRecordValue.NCO_CODE);
        // NCO_OBSERVATION must be non-null, or intValue throws. The organization is the login org,
        // not the record's.
        parameters.addField("OBSERVATIONNUM", mRecordValue.NCO_OBSERVATION.intValue());
        parameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        parameters.addField("GIS", "GIS");
        
        query.delegate = this;
        query.getModel("R5NONCONFORMITIES", parameters);
	}
	
	public void getObservation() {
		Query query = new Query();
        QueryParameters parameters = new QueryParameters();

        parameters.addField("OBSERVATIONPK", mRecordValue.NCO_PK);
        parameters.addField("NONCONFORMITYCODE", mRecordValue.NCO_CODE);

        query.delegate = this;
        query.getModel("R5OBSERVATIONS", parameters);
	}
	

	public void getNonconformity() {
		Query query = new Query();
        QueryParameters parameters = new QueryParameters();

        parameters.addField("NONCONFORMITYCODE", mRecordValue.NCF_CODE);

        // An empty NCF_ORG falls back to the login organization.
        if (GenericUtility.isEmptyString(mRecordValue.NCF_ORG))
            parameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        else
            parameters.addField("ORGANIZATIONCODE", mRecordValue.NCF_ORG);

        // JOBNUM is sent only when the record has a work order. The value sent is the session
        // event code, not NCO_WORKORDER itself.
        if (mRecordValue.NCO_WORKORDER != null && GenericUtility.getSessionData().getR5Events() != null)
            parameters.addField("JOBNUM", GenericUtility.getSessionData().getR5Events().EVT_CODE);

        parameters.addField("OBSERVATIONPK",mRecordValue.NCO_PK);
        query.delegate = this;
        query.getModel("R5NONCONFORMITIES", parameters);
	}
	
	public void getNonconformityObservationForEquipmentInspection() {
		Query query = new Query();
		// This forces the request online, whatever the default connection mode is.
		query.connectionMode = ConnectionMode.ConnectedMode;
        QueryParameters parameters = new QueryParameters();

        parameters.addField("OBSERVATIONPK", mRecordValue.NCO_PK);
        // Unlike getNonconformityObservation, the nonconformity code here comes from NCF_CODE
        // rather than NCO_CODE.
        parameters.addField("NONCONFORMITYCODE", mRecordValue.NCF_CODE);
        parameters.addField("OBSERVATIONNUM", mRecordValue.NCO_OBSERVATION.intValue());
        parameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        query.delegate = this;
        query.getModel("R5OBSERVATIONS", parameters);
	}


    private void getNonconformityCustomFields(){

        String code=mRecordValue.NCF_CODE;
        String organizationcode=mRecordValue.NCF_ORG;


        Query query= new Query();
        QueryParameters parameters = new QueryParameters();

        parameters.addField("CLASSCODE", mRecordValue.NCF_CLASS);
        parameters.addField("CLASSORG", mRecordValue.NCF_CLASS_ORG);
        parameters.addField("ORGANIZATIONCODE",organizationcode);
        parameters.addField("ENTITYNAME","NOCF");

        // VALUECODE is code and org joined by '#'. Example: NC-10 and ORG1 give NC-10#ORG1. It is
        // omitted if either part is blank.
        if (!GenericUtility.isStringBlank(code)
                && !GenericUtility.isStringBlank(organizationcode)){
            parameters.addField("VALUECODE",new StringBuilder(code).append("#").append(organizationcode).toString());
        }


        query.delegate =this;
        query.runRequest("GetCustomFields", parameters);
    }

    // End Methods required for NC Observation view

    // Methods required for Create Nonconformity view
    public void addObservation() {
        Query query = new Query();
        // Adding an observation always goes online.
        query.connectionMode = ConnectionMode.ConnectedMode;
        QueryParameters parameters = new QueryParameters();

        // Optional fields are sent only when present, so absent values are left to the server's
        // defaults.
        if (!GenericUtility.isEmptyString(mRecordValue.NCO_PK))
            parameters.addField("NCO_PK", mRecordValue.NCO_PK);
        if (!GenericUtility.isEmptyString(mRecordValue.NCO_CODE))
            parameters.addField("NCO_CODE", mRecordValue.NCO_CODE);
        if (!GenericUtility.isEmptyString(mRecordValue.NCF_ORG))
            parameters.addField("NCF_ORG", mRecordValue.NCF_ORG);
        if (!GenericUtility.isEmptyString(mRecordValue.NCO_STATUS))
            parameters.addField("NCO_STATUS", mRecordValue.NCO_STATUS);
        if (mRecordValue.NCO_SIZE!= null)
            parameters.addField("NCO_SIZE", mRecordValue.NCO_SIZE);
        if(mRecordValue.NCO_IMPORTANCE != null)
            parameters.addField("NCO_IMPORTANCE", mRecordValue.NCO_IMPORTANCE);
        if(mRecordValue.NCO_INTENSITY != null)
            parameters.addField("NCO_INTENSITY", mRecordValue.NCO_INTENSITY);
        if(mRecordValue.NCO_SEVERITY != null)
            parameters.addField("NCO_SEVERITY", mRecordValue.NCO_SEVERITY);
        if (!GenericUtility.isEmptyString(mRecordValue.NCO_NOTE))
            parameters.addField("NCO_NOTE", mRecordValue.NCO_NOTE);
        // The recorder and timestamp always come from the session employee and the device clock at
        // call time, never from mRecordValue.
        parameters.addField("NCO_RECORDEDBY",GenericUtility.getSessionUser().getEmployee());
        parameters.addField("NCO_RECORDED",new Date());
        query.delegate = this;
        query.runRequest("AddObservation", parameters);
    }





}
