package com.branerix.android.eam.common.controller;

import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.preference.PreferenceManager;
import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UIParams;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5STANDWORKS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.DataSyncUtility;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.service.SortType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class WODataController extends EAMBaseController implements QueryEventHandler{

    public static String obj_org;
    public static Location mlocation = null;
    public static String obj_code = null;
    public static String obj_desc = null;
    public static Double evt_xcoordinate = null;
    public static Double evt_ycoordinate = null;
    public Boolean docsWOGetCalled = false;
    /**
     * Every branch except the local-list one reads this record, so it must be set before
     * getLOVDataSource is called. A null record throws NullPointerException.
     *
     * This starts as null, and the methods here read it without a check, so it must be assigned
     * before any of them run.
     */
    public R5EVENTS mRecordValue = null;
    public Boolean mbSkpeqpMEC = false;
    // Linear asset section name
    public String LASecName = "Linear Reference Details";
    public String prevStatusCode;
    /**
     * Equipment the work order had before the first equipment change in edit mode. It is set once
     * and not overwritten by later changes.
     */
    String prevEquipment = null;
    private Address mWOLatLon_Sel;
    private Boolean mequipinmecwo;
    private Boolean mbIsCompleted;
    private Boolean mIsFromServiceCodeLOV = false;
    public Boolean displayMsg = false;
    public Boolean isEquipmentWorkOrder = false;
    /**
     * When set, the standard work order lookup is fetched to fill in the description of a standard
     * work order that came from a service code.
     */
    private Boolean mCallStandardWOLOV = false;
    /**
     * Standard work order value that changes are compared against. It is left alone while a change
     * is pending, so the first value before a run of changes is kept.
     */
    private String mOldStandardWO;
    private R5STANDWORKS mStandardWofks;
    private String mSPCValidation;
    private R5ADDETAILS mComment;
    private Boolean mHasTransaction = false;
    private Boolean mHasActivities = false;
    private Boolean mHasUpdatedChecklists = false;
    public Boolean mIsAddMode = false;
    private DBManager dbQueryHandler = null ;
    public  Boolean isSaved = false;
    private Boolean isCallEquipmentCGMP = false;
    private Boolean mIsStandardWOChanged = false;
    /**
     * Only the problem, failure, cause and action branches write this flag. It stays null until
     * one of them runs, and other branches leave the last value in place.
     */
    private Boolean skipFullClosingCodeProcessing;
    private Boolean isWorkReq;
    /**
     * This decides whether validateFields checks downtime.
     */
    private Boolean isCloseWO;




    /**
     * The session's R5EVENTS is reused if present, otherwise a new one gets the login org. Writing
     * it back means the session and this controller share the same record object.
     */
    public WODataController(String screenId, Boolean isWorkReq) {
        mScreenID = screenId;
        mScreenConfig = new ScreenConfig();

        mRecordValue = SessionData.getInstance().getR5Events();

        mFunctionType = "WCJOBS";

        if (mRecordValue == null) {
            mRecordValue = new R5EVENTS();
            mRecordValue.EVT_ORG = GenericUtility.getSessionUser().getLoginOrg();
        }
        SessionData.getInstance().setR5Events(mRecordValue);

        if (dbQueryHandler == null)
            dbQueryHandler = new DBManager();

        // The screen id picks the function type. On the close work order screen the boolean
        // argument sets isCloseWO, not isWorkReq.
        if (mScreenID.equals(Constants.CFS_CODE_WORKREQUEST)) {
            this.isWorkReq = isWorkReq;
            isCloseWO = false;
            mFunctionType = "WCWREQ";
        } else if (mScreenID.equals(Constants.CFS_CODE_CLOSEWORKORDER)) {
            this.isWorkReq = false;
            isCloseWO = isWorkReq;
            mFunctionType = "WCCOMP";
        }

        mComment = new R5ADDETAILS();
    }

    /**
     * This is the plain work order screen, which always has function type WCJOBS and clears both
     * the work request and close flags.
     */
    public WODataController() {
        mScreenID = Constants.CFS_CODE_WO;
        mScreenConfig = new ScreenConfig();
        mRecordValue = SessionData.getInstance().getR5Events();

        mFunctionType = "WCJOBS";

        if (mRecordValue == null) {
            mRecordValue = new R5EVENTS();
            mRecordValue.EVT_ORG = GenericUtility.getSessionUser().getLoginOrg();
        }
        SessionData.getInstance().setR5Events(mRecordValue);

        if (dbQueryHandler == null)
            dbQueryHandler = new DBManager();

        isWorkReq = false;
        isCloseWO = false;

        mComment = new R5ADDETAILS();
    }

    @Override
    public RecordData getRecordData() {
        return mRecordValue;
    }

    @Override
    public HashMap<String, String> getSpecialFieldMap() {
        HashMap<String, String> fieldMap = new HashMap<String, String>();
        fieldMap.put("EVT_STATUS", mRecordValue.EVT_STATUS_DESC);
        fieldMap.put("EVT_JOBTYPE", mRecordValue.EVT_JOBTYPE_DESC);
        fieldMap.put("EVT_PRIORITY", mRecordValue.EVT_PRIORITY_DESC);
        fieldMap.put("EVT_INSPECTIONDIRECTION", mRecordValue.EVT_INSPECTIONDIRECTION_DESC);
        fieldMap.put("EVT_RELATIONSHIP_TYPE", mRecordValue.EVT_RELATIONSHIP_TYPE_DESC);
        fieldMap.put("EVT_FLOW", mRecordValue.EVT_FLOW_DESC);

        if (mRecordValue.LINEARREFUOM != null){

                // With a point value the text is "<point> <uom description>", for example "12.5"
                // plus the unit text. Without one it is the unit text alone.
                if (mRecordValue.EVT_FROMPOINT_ALT_POINT != null)
                    fieldMap.put("EVT_FROMPOINT_DESC", String.format("%s %s", mRecordValue.EVT_FROMPOINT_ALT_POINT, GenericUtility.getLinearUOMDesc(mRecordValue.LINEARREFUOM)));
                else
                    fieldMap.put("EVT_FROMPOINT_DESC", GenericUtility.getLinearUOMDesc(mRecordValue.LINEARREFUOM));

                if (mRecordValue.EVT_TOPOINT_ALT_POINT != null)
                    fieldMap.put("EVT_TOPOINT_DESC", String.format("%s %s", mRecordValue.EVT_TOPOINT_ALT_POINT, GenericUtility.getLinearUOMDesc(mRecordValue.LINEARREFUOM)));
                else
                    fieldMap.put("EVT_TOPOINT_DESC", GenericUtility.getLinearUOMDesc(mRecordValue.LINEARREFUOM));

        }
        fieldMap.put("EVT_FROM_LR_OFFSET_DIRECTION", mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION_DESC);
        fieldMap.put("EVT_TO_LR_OFFSET_DIRECTION", mRecordValue.EVT_TO_LR_OFFSET_DIRECTION_DESC);
        fieldMap.put("EVT_FROM_OFFSET_DIRECTION", mRecordValue.EVT_FROM_OFFSET_DIRECTION_DESC);
        fieldMap.put("EVT_TO_OFFSET_DIRECTION", mRecordValue.EVT_TO_OFFSET_DIRECTION_DESC);
        fieldMap.put("EVT_FROM_LR_REFERENCE", mRecordValue.EVT_FROM_LR_REFERENCE_POINT);
        fieldMap.put("EVT_TO_LR_REFERENCE", mRecordValue.EVT_TO_LR_REFERENCE_POINT);

        return fieldMap;
    }
    /**
     * mlocation is static, so one location is shared by every controller until it is replaced.
     */
    public void closingLocation(Location location)
    {
        mlocation = location;
    }
    /**
     * Closing coordinates are written only when a location exists and the event's system status is
     * "C". Otherwise the event is left unchanged.
     */
    public void captureClosingLocation(R5EVENTS evnt){
        if (mlocation != null) {

            if (GenericUtility.isStringEqual("C", evnt.EVT_RSTATUS)) {

                // The coordinate is formatted to six decimals by UtilNum and parsed back, so the
                // stored double carries at most that precision.
                double dLAT = Double.parseDouble(UtilNum.setFormatNumber(mlocation.getLatitude(), 6));
                double dLON = Double.parseDouble(UtilNum.setFormatNumber(mlocation.getLongitude(), 6));

                evnt.EVT_CLOSINGLATITUDE = dLAT;
                evnt.EVT_CLOSINGLONGITUDE = dLON;
            }
        }
    }
    private String getrJobType(String sJobTypeCode) {
        String rCode = GenericUtility.getRCode("JBTP", sJobTypeCode);

        return rCode;
    }
    /**
     * This doubles single quotes so the value stays inside a quoted SQL literal. String.valueOf
     * turns null into the text "null".
     */
    private static String sqlText(String value) {
        return String.valueOf(value).replace("'", "''");
    }
    /**
     * This returns the first status flagged as system default (uco_system "+"), else the first
     * row's code. It returns null when the query returns no rows.
     */
    private String getWorkRequestDefaultStatus (String sOrg) {

        String status = null;

        String userId = sqlText(GenericUtility.getSessionUser().getId());
        String org = sqlText(sOrg);
        String jobType = sqlText(mRecordValue.EVT_JOBTYPE);
        // Arguments must follow placeholder order: user and org for each r5auth pair, then job
        // type and org for each r5jobtypeauth check. Job type rules apply only when the JTAUTH
        // install value is YES or "+". An ALLSTATS grant counts unless that status is explicitly
        // denied with "-".
        String sql = String.format("select uco_code Status, uco_desc, uco_system as Description from r5ucodes where uco_rentity = 'EVST' and uco_rcode in ('Q') and uco_code in (select aut_statnew from r5auth where aut_rentity='EVNT' and aut_type='+' and aut_status='-' and ( aut_user='%s' or (aut_group='%s' and aut_user = '*'))) and uco_code not in (select aut_statnew from r5auth where  aut_rentity='EVNT' and aut_type='-' and aut_status='-' and (aut_user='%s' or (aut_group='%s' and aut_user='*')))  AND (EXISTS (SELECT 'x' FROM r5install WHERE ins_code = 'JTAUTH' AND UPPER( ins_desc ) NOT IN ( 'YES', '+' ))    OR (EXISTS (SELECT 'x' from r5jobtypeauth WHERE jta_jobtype = '%s' AND jta_status = uco_code AND jta_group = '%s' AND jta_insert = '+'))    OR (EXISTS (SELECT 'x' from r5jobtypeauth WHERE jta_jobtype = '%s' AND jta_status = 'ALLSTATS' AND jta_group = '%s' AND jta_insert = '+')        AND NOT EXISTS (SELECT 'x' from r5jobtypeauth WHERE jta_jobtype = '%s' AND jta_status = uco_code AND jta_group = '%s' AND jta_insert = '-')) )", userId, org, userId, org, jobType, org, jobType, org, jobType, org);
        if(dbQueryHandler == null)
            dbQueryHandler = new DBManager();
        GridData gridData = dbQueryHandler.getData(sql);

        String[] stausDescs = new String[gridData.fieldValues.size()];
        String[] statusCode = new String[gridData.fieldValues.size()];
        String[] statusChecks = new String[gridData.fieldValues.size()];
        for (int i = 0; i < gridData.fieldValues.size(); i++) {
            // Column 0 is uco_code, 1 is uco_desc and 2 is uco_system, which the query names
            // Description.
            stausDescs[i] = gridData.fieldValues.get(i)[1];
            statusCode[i] = gridData.fieldValues.get(i)[0];
            statusChecks[i] = gridData.fieldValues.get(i)[2];

            if (statusChecks[i].compareTo("+") == 0) {
                status = statusCode[i];
                break;
            }

            // no system default status found: fall back to the first one
            if (i == gridData.fieldValues.size()-1) {
                status = statusCode[0];
            }
        }

        return status;
    }
    /**
     * This builds the picker data for the status, priority, inspection direction and flow fields.
     * Any other name is treated as a user defined field.
     */
    public LOVData getLocalLOVData(String lov) {
        LOVData data = new LOVData();
        UserDefinedFields.UDF udfData;
        GridData lovGridData;
        String lovTitle;
        String sqlstr=null;

        if (lov.equals("EVT_STATUS")) {
            lovTitle = GenericUtility.getString("Status");
            data.lovName = lov;
            data.lovTitle = lovTitle;
            String orgGroup = GenericUtility.getOrgGroup();
            String prevStatus = "";

            // In edit mode the allowed transitions start from the status held in the session
            // record. In add mode prevStatus stays empty and the edit query is not used.
            if (Flags.WO_EDIT)
            {
                R5EVENTS mainRecord = GenericUtility.getSessionData().getR5Events();
                prevStatus = mainRecord.EVT_UPDATESTATUS;
            }


            data.localLOVData = null;
            String userId = sqlText(GenericUtility.getSessionUser().getId());
            String group = sqlText(orgGroup);
            String status = sqlText(prevStatus);
            String jobType = sqlText(mRecordValue.EVT_JOBTYPE);
            // Edit mode lists statuses granted from the current status or from "*", minus those
            // denied. The current status is always kept so it can stay selected. Statuses with
            // rcode A or B are always excluded.
            sqlstr = "select uco_code Status, uco_desc as Description, uco_rcode from r5ucodes where uco_rentity = 'EVST' " +
                    " and (uco_code in (select aut_statnew from r5auth where aut_rentity='EVNT'" +
                    " and aut_type='+' and (aut_status ='" + status + "' or aut_status='*') and ( aut_user = '" + userId + "' or (aut_group = '" + group + "'" +
                    "  and aut_user = '*'))) " +
                    " and uco_code not in (select aut_statnew from r5auth where   aut_rentity='EVNT' and aut_type='-' and  (aut_status ='" + status + "' or aut_status='*') and  (aut_user = '" + userId + "' or (aut_group = '" + group + "'" +
                    "  and aut_user='*')))  or uco_code ='" + status + "') and Uco_rcode not in ('A','B')";

            String sql;


            // Add mode uses transitions with aut_status "-". A work request may only start in
            // rcode Q, and a work order in Q or R.
            if (!Flags.WO_EDIT) {
                //add mode
                if (Flags.WR) {

                    sql = String.format("SELECT uco_code Status, uco_desc as Description, uco_rcode from r5ucodes WHERE uco_rentity = 'EVST' AND uco_rcode IN ('Q') AND uco_code IN (SELECT aut_statnew FROM r5auth WHERE aut_rentity='EVNT' AND aut_type='+' AND aut_status='-' AND ( aut_user='%s' OR (aut_group='%s' AND aut_user='*'))) AND uco_code NOT IN (SELECT aut_statnew FROM r5auth WHERE aut_rentity='EVNT' AND aut_type='-' AND aut_status='-' AND (aut_user='%s' OR (aut_group='%s' AND aut_user='*')))  AND (EXISTS (SELECT 'x' FROM r5install WHERE ins_code = 'JTAUTH' AND UPPER( ins_desc ) NOT IN ( 'YES', '+' ))    OR (EXISTS (SELECT 'x' FROM r5jobtypeauth WHERE jta_jobtype = '%s' AND jta_status = uco_code AND jta_group = '%s' AND jta_insert = '+'))    OR (EXISTS (SELECT 'x' FROM r5jobtypeauth WHERE jta_jobtype = '%s' AND jta_status = 'ALLSTATS' AND jta_group = '%s' AND jta_insert = '+')        AND NOT EXISTS (SELECT 'x' FROM r5jobtypeauth WHERE jta_jobtype = '%s' AND jta_status = uco_code AND jta_group = '%s' AND jta_insert = '-')) )", userId,  group,  userId,  group, jobType,  group,  jobType,  group, jobType,  group);
                } else {
                    sql = String.format("SELECT uco_code Status, uco_desc as Description, uco_rcode from r5ucodes WHERE uco_rentity = 'EVST' AND uco_rcode in ('Q','R')  AND uco_code IN (SELECT aut_statnew FROM r5auth WHERE aut_rentity='EVNT' AND aut_type='+' AND aut_status='-' AND ( aut_user='%s' OR (aut_group='%s' AND aut_user = '*')))  AND uco_code NOT IN (SELECT aut_statnew FROM r5auth WHERE aut_rentity='EVNT' AND aut_type='-' AND aut_status='-' AND (aut_user='%s' OR (aut_group='%s' AND aut_user='*')))  AND (EXISTS (SELECT 'x' FROM r5install WHERE ins_code = 'JTAUTH' AND UPPER( ins_desc ) NOT IN ( 'YES', '+' ))    OR (EXISTS (SELECT 'x' FROM r5jobtypeauth WHERE jta_jobtype = '%s' AND jta_status = uco_code AND jta_group = '%s' AND jta_insert = '+'))    OR (EXISTS (SELECT 'x' FROM r5jobtypeauth WHERE jta_jobtype = '%s' AND jta_status = 'ALLSTATS' AND jta_group = '%s' AND jta_insert = '+')        AND NOT EXISTS (SELECT 'x' FROM r5jobtypeauth WHERE jta_jobtype = '%s' AND jta_status = uco_code AND jta_group = '%s' AND jta_insert = '-')) )", userId, group, userId, group, jobType, group, jobType, group, jobType, group);
                }}
            else
                //edit mode
                sql = sqlstr;
            data.localLOVData = dbQueryHandler.getData(sql);
            // The record's current value is passed as the preselected entry.
            data.lovDefaultValuesList = new String[] {(mRecordValue).EVT_STATUS };
        }
        else if (lov.equals("EVT_PRIORITY"))
        {
            lovTitle = GenericUtility.getString("Priority");
            data.lovName = lov;
            data.lovTitle = lovTitle;
            data.localLOVData = dbQueryHandler.getData("Select uco_code as Priority, uco_desc as Description from r5ucodes where uco_rentity='JBPR' order by  uco_code");
            data.lovDefaultValuesList = new String[] { (mRecordValue).EVT_PRIORITY };
        }
        else if (lov.equals("EVT_INSPECTIONDIRECTION"))
        {
            lovTitle = GenericUtility.getString("Inspection Direction");
            data.lovName = lov;
            data.lovTitle = lovTitle;
            data.localLOVData = dbQueryHandler.getData("Select uco_code as InspectionDirection, uco_desc as Description from r5ucodes where uco_rentity='FLOW' and uco_rcode='INDI' order by  uco_code");
            data.lovDefaultValuesList = new String[] { (mRecordValue).EVT_INSPECTIONDIRECTION };
        }
        else if (lov.equals("EVT_FLOW"))
        {
            lovTitle = GenericUtility.getString("Flow");
            data.lovName = lov;
            data.lovTitle = lovTitle;
            data.localLOVData = dbQueryHandler.getData("Select uco_code as InspectionDirection, uco_desc as Description from r5ucodes where uco_rentity='FLOW' and uco_rcode='PRFL' order by  uco_code");
            data.lovDefaultValuesList = new String[] { (mRecordValue).EVT_FLOW };
        }
        else {
            udfData = setUDFData(lov);
            // lovName is set only for CODE and CODEDESC lookups. Other lookup types keep LOVData's
            // own value.
            if (udfData.UDF_LOOKUPTYPE.equals("CODE") || udfData.UDF_LOOKUPTYPE.equals("CODEDESC")) {
                data.lovName = lov;
            }

            data.lovTitle = udfData.UDF_FIELDLABEL;
            // User defined field rows come from the screen configuration's picker query for entity
            // EVNT, not from dbQueryHandler.
            List<String[]> fieldValues = mScreenConfig.userFields.getPickerQuery(lov, "EVNT");

            lovGridData = new GridData();
            lovGridData.fieldValues = fieldValues;
            data.localLOVData = lovGridData;
        }

        return  data;
    }




	/*
	 * Builds the list-of-values settings for work order fields. Query parameters and default
	 * selections are drawn from the record held in mRecordValue.
	 */
	// Builds the list-of-values data for the work order field named by lovName.
	@Override
	public LOVData getLOVDataSource(String lovName) {
		LOVData lovDataObj = new LOVData();
		// Every remote branch sends this same start position, as text, together with a return
		// count of 50.
		Integer recPos = Variables.REC_POS_LOV;

		// lovName must not be null, because equals is called on it before any branch is chosen.
		if (lovName.equals("EVT_OBJECT")) {
			String mobilePropertyValue = GenericUtility
					.getInstallParameterValue("MOBEQLOV");
			// The smart flag is set when MOBEQLOV is empty or anything other than ON. The test
			// ignores case: "on" is upper-cased to "ON", so it does not set the flag. Locale.US
			// keeps the upper-casing independent of the device locale.
			if ((GenericUtility.isEmptyString(mobilePropertyValue))
					|| (!GenericUtility.isStringEqual("ON",
							mobilePropertyValue.toUpperCase(Locale.US)))) {
				lovDataObj.isSmartMOBEQLOV = true;
			}

			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Equipment");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVOBJL_MOB";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.isSmart = true;
			// Equipment is filtered by login org plus the record's location, location org,
			// department and safety value.
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.wolocation",
					GenericUtility
							.getstrfromstrField(mRecordValue.EVT_LOCATION),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.wolocationorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.EVT_LOCATION_ORG),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.department",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_MRC),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.safety",
					GenericUtility.stringToEAMBool(mRecordValue.EVT_SAFETY),
					"text");
			String eq = GenericUtility.getString("Equipment");
			String desc = GenericUtility.getString("Description");
			String org = GenericUtility.getString("Organization");
			// The labels here, the IDs in lovFieldsID and the marks in lovFieldsVisible line up by
			// position. Here the three labels cover the first three of the sixteen IDs.
			lovDataObj.lovFields = eq + ";" + desc + ";" + org;
			lovDataObj.lovKeyField = "equipmentcode;equipmentdesc";
			lovDataObj.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization;department;equipclass;equipclassorg;equipmenttype;equipcostcode;equipsafety;meteruom;category;criticality;defaultlocation;defaultlocationorg;alias;supervisor_code";
			// One mark per column, "+" for shown. Columns past the last mark are carried along
			// without a mark of their own.
			lovDataObj.lovFieldsVisible = "+;+;+";
			lovDataObj.lovDataSpyID = "3176";
			lovDataObj.lovIsManual = true;
			// The record's current equipment becomes the initial selection.
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_OBJECT };
			lovDataObj.lovSearchByField = Boolean.valueOf(true);
			ArrayList<String> sfList = new ArrayList<String>();
			sfList.add(eq);
			sfList.add(desc);
			lovDataObj.setLovSearchFields(sfList);
			lovDataObj.lovDefaultSearchFieldIndex = 0;
		} else if (lovName.equals("EVT_MRC")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Department");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVMRCS";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			// Departments are returned in ascending department-code order.
			lovDataObj.queryParameters.addSort("mrc_code", SortType.SortTypeAsc);
			lovDataObj.lovFields = GenericUtility.getString("Department")
					+ ";" + GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "department;des_text";
			// supervisor_code is fetched along with the department but has no label. Only the
			// first two columns carry marks.
			lovDataObj.lovFieldsID = "department;des_text;supervisor_code";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "36";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_MRC };
		} else if (GenericUtility.isStringEqual(lovName,
				"EVT_RELATIONSHIP_TYPE")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Relationship Type");
			lovDataObj.lovGridName = "LVM_UCODES";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "LVM_UCODES";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("param.entitytype",
					"RETP", "text");
			lovDataObj.lovFields = GenericUtility
					.getString("Relationship Type")
					+ ";"
					+ GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "desc;code";
			lovDataObj.lovFieldsID = "desc;code";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_RELATIONSHIP_TYPE };
		} else if (GenericUtility.isStringEqual(lovName,
				"EVT_FROM_OFFSET_DIRECTION")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility
					.getString("From Offset Direction");
			lovDataObj.lovGridName = "LVLDIR_IPAD";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter(
					"param.headerEquipDirection",
					mRecordValue.EVT_FROM_OFFSET_DIRECTION,
					"text");
			// Direction lists are built for disconnected mode, unlike the department or equipment
			// lists above.
			lovDataObj.connectionMode = ConnectionMode.DisconnectedMode;
			lovDataObj.lovFields = GenericUtility.getString("Direction") + ";"
					+ GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "description;code";
			lovDataObj.lovFieldsID = "description;code";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_FROM_OFFSET_DIRECTION };
		} else if (GenericUtility.isStringEqual(lovName,
				"EVT_TO_OFFSET_DIRECTION")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility
					.getString("To Offset Direction");
			lovDataObj.lovGridName = "LVLDIR_IPAD";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters
					.addOptionalParameter("param.headerEquipDirection",
							mRecordValue.EVT_TO_OFFSET_DIRECTION,
							"text");
			// Same settings as the from-direction list, except that the filter and the default
			// come from the to-direction field.
			lovDataObj.connectionMode = ConnectionMode.DisconnectedMode;
			lovDataObj.lovFields = GenericUtility.getString("Direction") + ";"
					+ GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "description;code";
			lovDataObj.lovFieldsID = "description;code";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_TO_OFFSET_DIRECTION };
		} else if (lovName.equals("EVT_JOBTYPE")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Type");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "WCWOTYPE";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter(
					"control.organization", GenericUtility.getSessionUser()
							.getLoginOrg(), "text");
			lovDataObj.lovFields = GenericUtility.getString("Type") + ";"
					+ GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "WOTYPE;DESCRIPTION";
			lovDataObj.lovFieldsID = "WOTYPE;DESCRIPTION";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "3249";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_JOBTYPE };
		} else if (lovName.equals("EVT_LOCATION")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Location");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVOBJL_MOB";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			// This reuses the grid and DataSpy of the equipment list. It differs by passing
			// param.objectrtype L and by returning only four fields.
			lovDataObj.queryParameters.addOptionalParameter("param.objectrtype", "L",
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.department",
					mRecordValue.EVT_MRC,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.safety",
					GenericUtility.stringToEAMBool(mRecordValue.EVT_SAFETY),
					"text");
			lovDataObj.lovFields = GenericUtility.getString("Location") + ";"
					+ GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "equipmentcode;equipmentdesc";
			lovDataObj.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization;equipsafety";
			// Example: "+;+;-;-" shows equipmentcode and equipmentdesc and hides equiporganization
			// and equipsafety.
			lovDataObj.lovFieldsVisible = "+;+;-;-";
			lovDataObj.lovDataSpyID = "3176";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_LOCATION };
		}
		else if (lovName.equals("EVT_CLASS")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Class");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVCLAS";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("parameter.rentity",
					"EVNT", "text");
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			lovDataObj.lovFields = GenericUtility.getString("Class") + ";"
					+ GenericUtility.getString("Description") + ";"
					+ GenericUtility.getString("Organization");
			lovDataObj.lovKeyField = "class;des_text";
			lovDataObj.lovFieldsID = "class;des_text;classorganization";
			lovDataObj.lovFieldsVisible = "+;+;+";
			lovDataObj.lovDataSpyID = "44";
			// This branch supplies three defaults where the others supply one. The org is third,
			// matching classorganization's place in lovFieldsID.
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_CLASS,"continue",mRecordValue.EVT_CLASS_ORG };
		} else if (lovName.equals("EVT_STANDWORK")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Standard WO");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVSTANDWOREP";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovUserFunction = "WSJOBS";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			// Standard work orders are filtered by the equipment's class, class org and category.
			// The problem code, description, work order class, job type and the user's group are
			// filtered as well.
			lovDataObj.queryParameters.addOptionalParameter("param.equipclass",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.equipclassorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS_ORG),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.category",
					GenericUtility.getstrfromstrField(mRecordValue.OBJ_CATEGORY),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.problemcode",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_REQM),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.description",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_DESC),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.woclass",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_CLASS),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.woclassorg",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_CLASS_ORG),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.rjobtype",
					getrJobType(mRecordValue.EVT_JOBTYPE),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.group",
					GenericUtility.getSessionUser().getGrp(),
					"text");
			// The page mode sent is "view" when a work order is being edited and "display"
			// otherwise.
			String pageModeForLOV = "display";
			if (Flags.WO_EDIT) {
				pageModeForLOV = "view";
			}
			lovDataObj.queryParameters.addOptionalParameter("param.pagemode",
					pageModeForLOV,
					"text");
			// When no login user is set, the job control group falls back to an empty string.
			String strGrpFromLOVData = "";
			if(GenericUtility.getSessionData().getLogInUser() != null)
				strGrpFromLOVData = GenericUtility.getSessionData().getLogInUser().getGrp();
			lovDataObj.queryParameters.addOptionalParameter("param.group", strGrpFromLOVData, "text");
			lovDataObj.lovFields = GenericUtility.getString("Standard WO")
					+ ";" + GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "standardwo;standardwodesc";
			lovDataObj.lovFieldsID = "standardwo;standardwodesc;problemcode;woclass;woclassorganization;stwoduration;workordertype;workordertypedrption;priority;prioritydrption;stwodription;";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "1304";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_STANDWORK };

		} else if (lovName.equals("EVT_COSTCODE")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Cost Code");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVCSTC";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			lovDataObj.lovFields = GenericUtility.getString("Cost Code") + ";"
					+ GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "costcode;des_text";
			lovDataObj.lovFieldsID = "costcode;des_text";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "38";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_COSTCODE };

		} else if (lovName.equals("EVT_PERSON")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Assigned To");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVPERS";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			lovDataObj.lovFields = GenericUtility.getString("Assigned To")
					+ ";" + GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "PERSONCODE;description";
			lovDataObj.lovFieldsID = "PERSONCODE;description";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "42";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_PERSON };

		} else if (lovName.equals("EVT_SCHEDGRP")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Assigned By");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVSCHEDGROUP";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			lovDataObj.lovFields = GenericUtility.getString("Assigned By")
					+ ";" + GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "supervisor_code;supervisor_desc";
			lovDataObj.lovFieldsID = "supervisor_code;supervisor_desc";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "90";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_SCHEDGRP };

		} else if (lovName.equals("EVT_ORIGIN")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Reported By");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			// Reported By and Assigned To share the LVPERS grid and DataSpy. Only the title, label
			// and default field differ.
			lovDataObj.lovGridName = "LVPERS";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			lovDataObj.lovFields = GenericUtility.getString("Reported By")
					+ ";" + GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "PERSONCODE;description";
			lovDataObj.lovFieldsID = "PERSONCODE;description";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "42";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_ORIGIN };

		} else if (lovName.equals("EVT_PARENT")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Parent WO");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVPARENTWO";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			// The current work order number is sent only in edit mode. Otherwise param.eventno
			// goes out as an empty string.
			String eventno = "";
			if (Flags.WO_EDIT) {
				eventno = GenericUtility
						.getstrfromstrField(mRecordValue.EVT_CODE);
			}
			lovDataObj.queryParameters.addOptionalParameter("param.eventno",
					eventno, "text");
			String pageModeForLOV = "display";
			if (Flags.WO_EDIT) {
				pageModeForLOV = "view";
			}
			lovDataObj.queryParameters.addOptionalParameter("param.pagemode",
					pageModeForLOV,
					"text");
			lovDataObj.lovFields = GenericUtility.getString("Parent WO") + ";"
					+ GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "parentwo;parentwodesc";
			lovDataObj.lovFieldsID = "parentwo;parentwodesc";
			lovDataObj.lovFieldsVisible = "+;+";
			// The page mode rule here matches the standard work order list: "view" when editing,
			// "display" otherwise.
			lovDataObj.lovDataSpyID = "92";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_PARENT };

		} else if (lovName.equals("EVT_REQM")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Problem Code");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVRECO";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			// The option is read once here, so the query parameter and the tree-view test below
			// see the same value.
			String cloptionLOV = getCLGroupOption();
			lovDataObj.queryParameters.addOptionalParameter("param.clgroup",
					cloptionLOV,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.objclass",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.objclassorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS_ORG),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("parameter.equipment",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"parameter.equipmentorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.EVT_OBJECT_ORG),
					"text");
			// The problem code is added only when the record has one, so a blank code sends no
			// param.problemcode at all rather than an empty filter.
			if (!GenericUtility.isEmptyString(mRecordValue.EVT_REQM)) {
				lovDataObj.queryParameters.addOptionalParameter(
						"param.problemcode",
						mRecordValue.EVT_REQM,
						"text");
			}
			lovDataObj.lovFields = GenericUtility.getString("Problem Code")
					+ ";" + GenericUtility.getString("Description");
			// Connected queries return per-code column names. In disconnected mode rows come back
			// under parentclosingcode and description, so the key and ID lists must switch with
			// the mode.
			if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
				lovDataObj.lovKeyField = "problemcode;description";
				lovDataObj.lovFieldsID = "problemcode;description";
			} else {
				lovDataObj.lovKeyField = "parentclosingcode;description";
				lovDataObj.lovFieldsID = "parentclosingcode;description";
			}
			// The tree view is used only when the close-out option is GROUP or FULL and no problem
			// code is chosen yet. A null code and an empty code are treated the same. The tree
			// then runs in disconnected mode and the skip flag is cleared. In every other case the
			// flag is set to true.
			if ((cloptionLOV.equals("GROUP"))
					|| (cloptionLOV.equals("FULL"))) {
				if (mRecordValue.EVT_REQM == null
						|| mRecordValue.EVT_REQM.length() == 0) {
					lovDataObj.mShowTreeView = true;
					lovDataObj.connectionMode = ConnectionMode.DisconnectedMode;
					skipFullClosingCodeProcessing = false;
				} else {
					skipFullClosingCodeProcessing = true;
				}
			} else {
				skipFullClosingCodeProcessing = true;
			}
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "29";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_REQM };

		} else if (lovName.equals("EVT_FAILURE")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Failure Code");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVFAILURE";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			String cloptionLOV = getCLGroupOption();
			lovDataObj.queryParameters.addOptionalParameter("param.clgroup",
					getCLGroupOption(),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.objclass",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.objclassorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS_ORG),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("parameter.equipment",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"parameter.equipmentorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.EVT_OBJECT_ORG),
					"text");
			if (!GenericUtility.isEmptyString(mRecordValue.EVT_REQM)) {
				lovDataObj.queryParameters.addOptionalParameter(
						"param.problemcode",
						mRecordValue.EVT_REQM,
						"text");
			}
			lovDataObj.lovFields = GenericUtility.getString("Failure Code")
					+ ";" + GenericUtility.getString("Description");
			if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
				lovDataObj.lovKeyField = "failurecode;failuredesc";
				lovDataObj.lovFieldsID = "failurecode;failuredesc";
			} else {
				lovDataObj.lovKeyField = "parentclosingcode;description";
				lovDataObj.lovFieldsID = "parentclosingcode;description";
			}
			lovDataObj.lovFieldsVisible = "+;+";
			// Same rule as the problem code list, keyed on the current failure code.
			if ((cloptionLOV.equals("GROUP"))
					|| (cloptionLOV.equals("FULL"))) {
				if (mRecordValue.EVT_FAILURE == null
						|| mRecordValue.EVT_FAILURE.length() == 0) {
					lovDataObj.mShowTreeView = true;
					lovDataObj.connectionMode = ConnectionMode.DisconnectedMode;
					skipFullClosingCodeProcessing = false;
				} else {
					skipFullClosingCodeProcessing = true;
				}
			} else {
				skipFullClosingCodeProcessing = true;
			}
			lovDataObj.lovDataSpyID = "102";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_FAILURE };

		} else if (lovName.equals("EVT_CAUSE")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Cause Code");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVCAUSE";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			String cloptionLOV = getCLGroupOption();
			lovDataObj.queryParameters.addOptionalParameter("param.clgroup",
					cloptionLOV,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.objclass",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.objclassorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS_ORG),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("parameter.equipment",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"parameter.equipmentorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.EVT_OBJECT_ORG),
					"text");
			// Cause codes are narrowed by the problem and failure codes already on the record.
			// Each filter is applied only when that code is non-empty.
			if (!GenericUtility.isEmptyString(mRecordValue.EVT_REQM)) {
				lovDataObj.queryParameters.addOptionalParameter(
						"param.problemcode",
						mRecordValue.EVT_REQM,
						"text");
			}
			if (!GenericUtility.isEmptyString(mRecordValue.EVT_FAILURE)) {
				lovDataObj.queryParameters.addOptionalParameter(
						"param.failurecode",
						mRecordValue.EVT_FAILURE,
						"text");
			}

			lovDataObj.lovFields = GenericUtility.getString("Cause Code") + ";"
					+ GenericUtility.getString("Description");
			if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
				lovDataObj.lovKeyField = "causecode;causedesc";
				lovDataObj.lovFieldsID = "causecode;causedesc";
			} else {
				lovDataObj.lovKeyField = "parentclosingcode;description";
				lovDataObj.lovFieldsID = "parentclosingcode;description";
			}
			// Same rule as the problem code list, keyed on the current cause code.
			if ((cloptionLOV.equals("GROUP"))
					|| (cloptionLOV.equals("FULL"))) {
				if (mRecordValue.EVT_CAUSE == null
						|| mRecordValue.EVT_CAUSE.length() == 0) {
					lovDataObj.mShowTreeView = true;
					lovDataObj.connectionMode = ConnectionMode.DisconnectedMode;
					skipFullClosingCodeProcessing = false;
				} else {
					skipFullClosingCodeProcessing = true;
				}
			} else {
				skipFullClosingCodeProcessing = true;
			}

			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "103";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_CAUSE };

		} else if (lovName.equals("EVT_ACTION")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Action Code");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVACTION";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			String cloptionLOV = getCLGroupOption();
			lovDataObj.queryParameters.addOptionalParameter("param.clgroup",
					cloptionLOV,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.objclass",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.objclassorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS_ORG),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("parameter.equipment",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"parameter.equipmentorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.EVT_OBJECT_ORG),
					"text");
			// Action codes are narrowed by the cause, failure and problem codes. As above, each
			// filter is skipped when its code is empty.
			if (!GenericUtility.isEmptyString(mRecordValue.EVT_CAUSE)) {
				lovDataObj.queryParameters.addOptionalParameter(
						"param.causecode",
						mRecordValue.EVT_CAUSE,
						"text");
			}
			if (!GenericUtility.isEmptyString(mRecordValue.EVT_FAILURE)) {
				lovDataObj.queryParameters.addOptionalParameter(
						"param.failurecode",
						mRecordValue.EVT_FAILURE,
						"text");
			}
			if (!GenericUtility.isEmptyString(mRecordValue.EVT_REQM)) {
				lovDataObj.queryParameters.addOptionalParameter(
						"param.problemcode",
						mRecordValue.EVT_REQM,
						"text");
			}

			lovDataObj.lovFields = GenericUtility.getString("Action Code")
					+ ";" + GenericUtility.getString("Description");
			if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
				lovDataObj.lovKeyField = "actioncode;actiondesc";
				lovDataObj.lovFieldsID = "actioncode;actiondesc";
			} else {
				lovDataObj.lovKeyField = "parentclosingcode;description";
				lovDataObj.lovFieldsID = "parentclosingcode;description";
			}
			// Same rule as the problem code list, keyed on the current action code.
			if ((cloptionLOV.equals("GROUP"))
					|| (cloptionLOV.equals("FULL"))) {
				if (mRecordValue.EVT_ACTION == null
						|| mRecordValue.EVT_ACTION.length() == 0) {
					lovDataObj.mShowTreeView = true;
					lovDataObj.connectionMode = ConnectionMode.DisconnectedMode;
					skipFullClosingCodeProcessing = false;
				} else {
					skipFullClosingCodeProcessing = true;
				}
			} else {
				skipFullClosingCodeProcessing = true;
			}
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "104";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_ACTION };

		} else if (lovName.equals("EVT_STATUS")
				|| lovName.equals("EVT_PRIORITY")
				|| lovName.equals("EVT_INSPECTIONDIRECTION")
				|| lovName.equals("EVT_FLOW")) {
			// This replaces the object built at the top, so none of the shared settings such as
			// lovRecPos apply to these four lists. Their contents come entirely from
			// getLocalLOVData.
			lovDataObj = getLocalLOVData(lovName);
		} else if (lovName.equals("EVT_FROMPOINT")
				|| lovName.equals("EVT_TOPOINT")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVLRFPOINT";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "WSJOBS";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			String offerFromFeild;
			String refDescField;
			String geoRefField;
			// From and to points share one grid. They differ in param.pointtype (F or T), the
			// number field name, the labels, the key column and the record fields used as
			// defaults.
			if (lovName.equals("EVT_FROMPOINT")) {
				// lovNumberFieldName names the point column used for this list, "frompoint" here
				// and "topoint" in the other branch.
				lovDataObj.lovNumberFieldName = "frompoint";
				lovDataObj.lovTitle = GenericUtility.getString("From Point");
				lovDataObj.queryParameters.addOptionalParameter("param.pointtype",
						"F",
						"text");
				offerFromFeild = GenericUtility.getString("From Point");
				refDescField = GenericUtility.getString("From Ref. Description");
				geoRefField = GenericUtility
						.getString("From Geographical Ref.");
				lovDataObj.lovKeyField = "frompoint";
				// When the ALTPOINT install parameter is set, the alternate point column moves to
				// the front of the ID list. Example: ALTPOINT set gives
				// "fromaltpoint;refdesc;georef;frompoint". Unset gives
				// "frompoint;refdesc;georef;fromaltpoint".
				if (!GenericUtility.isEmptyString(
						GenericUtility.getInstallParameterValue("ALTPOINT"))) {
					lovDataObj.lovFieldsID = "fromaltpoint;refdesc;georef;frompoint";
				} else {
					lovDataObj.lovFieldsID = "frompoint;refdesc;georef;fromaltpoint";
				}
				// Three defaults, in the same order as the three labels: point, reference
				// description, geographical reference.
				lovDataObj.lovDefaultValuesList = new String[] {
						mRecordValue.EVT_FROMPOINT,
						mRecordValue.EVT_FROMREFDESC,
						mRecordValue.EVT_FROMGEOREF };

			} else {
				lovDataObj.lovNumberFieldName = "topoint";
				lovDataObj.lovTitle = GenericUtility.getString("To Point");
				lovDataObj.queryParameters.addOptionalParameter("param.pointtype",
						"T",
						"text");
				offerFromFeild = GenericUtility.getString("To Point");
				refDescField = GenericUtility.getString("To Ref. Description");
				geoRefField = GenericUtility.getString("To Geographical Ref.");
				lovDataObj.lovKeyField = "topoint";
				// Same ALTPOINT ordering rule as the from-point branch, using the to-point
				// columns.
				if (!GenericUtility.isEmptyString(
						GenericUtility.getInstallParameterValue("ALTPOINT"))) {
					lovDataObj.lovFieldsID = "toaltpoint;refdesc;georef;topoint";
				} else {
					lovDataObj.lovFieldsID = "topoint;refdesc;georef;toaltpoint";
				}
				// Three defaults, in the same order as the three labels.
				lovDataObj.lovDefaultValuesList = new String[] {
						mRecordValue.EVT_TOPOINT,
						mRecordValue.EVT_TOREFDESC,
						mRecordValue.EVT_TOGEOREF };
			}

			// Both point lists are restricted to the record's equipment and its organization.
			lovDataObj.queryParameters.addOptionalParameter("param.obj_code",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.obj_org",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT_ORG),
					"text");

			lovDataObj.lovFields = offerFromFeild + ";" + refDescField + ";"
					+ geoRefField;
			lovDataObj.lovFieldsVisible = "+;+;+";
			lovDataObj.lovDataSpyID = "3633";

		} else if (lovName.equals("EVT_FROM_REFERENCE_POINT")
				|| lovName.equals("EVT_TO_REFERENCE_POINT")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVRELATEDLRFPOINT";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "WSJOBS";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.lovKeyField = "refdesc";
			// Both the from and to reference lists start from the object's from point
			// (OBJ_FROMPOINT).
			lovDataObj.queryParameters.addOptionalParameter("parameter.startingat",
					mRecordValue.OBJ_FROMPOINT,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("parameter.object",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("parameter.objorganization",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT_ORG),
					"text");

			if (lovName.equals("EVT_FROM_REFERENCE_POINT")) {
				lovDataObj.lovTitle = GenericUtility
						.getString("From Reference Point");
				lovDataObj.lovFields = GenericUtility
						.getString("From Ref. Description")
						+ ";"
						+ GenericUtility.getString("From Point")
						+ ";"
						+ GenericUtility.getString("From Reference");
				lovDataObj.lovKeyField = "frompoint";
				lovDataObj.lovFieldsID = "refdesc;frompoint;fromreferencedesc;fromoffset;fromoffsetdirection;fromoffsetpercent;obj_direction;lrf_id;lrf_refrtype;lrf_from_reference";
				// Only the first three columns are shown. The offset, direction and reference
				// columns are fetched but hidden.
				lovDataObj.lovFieldsVisible = "+;+;+;-;-;-;-;-;-;-";
				lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_FROM_REFERENCE_POINT };

			} else {
				lovDataObj.lovTitle = GenericUtility
						.getString("To Reference Point");
				lovDataObj.lovFields = GenericUtility
						.getString("To Ref. Description")
						+ ";"
						+ GenericUtility.getString("To Point")
						+ ";"
						+ GenericUtility.getString("To Reference");
				lovDataObj.lovKeyField = "topoint";
				lovDataObj.lovFieldsID = "refdesc;topoint;toreferencedesc;tooffset;tooffsetdirection;tooffsetpercent;obj_direction;lrf_id;lrf_refrtype;lrf_to_reference";
				lovDataObj.lovFieldsVisible = "+;+;+;-;-;-;-;-;-";
				lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_TO_REFERENCE_POINT };

			}
		} else if (lovName.equals("EVT_SUPPLIER")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Supplier");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVCCSUPPLIER";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			// Supplier, service category and service code lists are always built in connected
			// mode, whatever Flags.CONNECTIONMODE holds.
			lovDataObj.connectionMode = ConnectionMode.ConnectedMode;
			lovDataObj.queryParameters.addOptionalParameter("param.mrc",
					mRecordValue.EVT_MRC,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			lovDataObj.lovFields = GenericUtility
					.getString("Supplier")
					+ ";" + GenericUtility.getString("Organization");
			lovDataObj.lovKeyField = "supplier;supplierorg";
			lovDataObj.lovFieldsID = "supplier;supplierorg;supplierdescription";
			lovDataObj.lovFieldsVisible = "+;+;-";
			lovDataObj.lovDataSpyID = "3724";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_SUPPLIER };

		} else if (lovName.equals("EVT_SERVICECATEGORY")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility
					.getString("Service Category");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVCCSVCAT";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.connectionMode = ConnectionMode.ConnectedMode;
			// Unlike most lists here, the organization filter comes from the record's EVT_ORG and
			// not from the login organization.
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					mRecordValue.EVT_ORG,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.mrc",
					mRecordValue.EVT_MRC,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.supplier",
					mRecordValue.EVT_SUPPLIER,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.supplierorg",
					mRecordValue.EVT_SUPPLIER_ORG,
					"text");
			String categoryField = GenericUtility
					.getString("Service Category");
			GenericUtility.getString("Description");
			lovDataObj.lovFields = categoryField
					+ ";"
					+ GenericUtility.getString("Organization");
			lovDataObj.lovKeyField = "servicecategory;organization";
			lovDataObj.lovFieldsID = "servicecategory;organization;description";
			lovDataObj.lovFieldsVisible = "+;+;-";
			lovDataObj.lovDataSpyID = "2109";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_SERVICECATEGORY };

		} else if (lovName.equals("EVT_SERVICEPROBLEM")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Service Code");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVCCSERVICECODES";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.connectionMode = ConnectionMode.ConnectedMode;
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					mRecordValue.EVT_ORG,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.mrc",
					mRecordValue.EVT_MRC,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.supplier",
					mRecordValue.EVT_SUPPLIER,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.supplierorg",
					mRecordValue.EVT_SUPPLIER_ORG,
					"text");
			// Service codes are narrowed by department, supplier and service category, each with
			// its organization where one exists.
			lovDataObj.queryParameters.addOptionalParameter(
					"param.svcategory",
					mRecordValue.EVT_SERVICECATEGORY,
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.svcategoryorg",
					mRecordValue.EVT_SERVICECATEGORY_ORG,
					"text");
			String serviceCodeField = GenericUtility.getString("Service Code");
			GenericUtility.getString("Description");
			lovDataObj.lovFields = serviceCodeField
					+ ";" + GenericUtility.getString("Organization");
			lovDataObj.lovKeyField = "problemcode;problemcodeorg";
			lovDataObj.lovFieldsID = "problemcode;problemcodeorg;description;woclass;woclassorg;standardwo;permturnaround;permturnaroundunit;tempturnaround;tempturnaroundunit;taskcode;trade;estimatedhours;peoplerequired;priority;revision;priority_display";
			lovDataObj.lovFieldsVisible = "+;+;-;-;-;-;-;-;-;-;-;-;-";
			lovDataObj.lovDataSpyID = "3731";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_SERVICEPROBLEM };

		}
		else {
			// Any other name is looked up first among the record's custom fields.
			// getCustomFieldIndex returns null when there is no match.
			ArrayList<CustomField> customFields = mRecordValue.EVT_CUSTOMFIELDS;
			Integer index = CustomFields.getCustomFieldIndex(customFields,
					lovName);
			if (index != null) {
				// A matching custom field supplies its own LOV settings, which replace the object
				// built at the top.
				CustomField customfield = customFields.get(index);
				lovDataObj = customfield.getLOVData();
			} else {
				// A name that is not a custom field falls through to the screen's user-defined
				// fields, but only when the screen config has them. If neither matches, the empty
				// LOVData from the top is what gets stored and returned.
				if (mScreenConfig.userFields != null) {
					if (lovName != null) {
						UserDefinedFields.UDF udf = setUDFData(lovName);

						// The UDF list is scoped to the work order's organization, not the login
						// organization.
						udf.UDF_ORG = mRecordValue.EVT_ORG;

						lovDataObj = mScreenConfig.userFields
								.getLOVDataForUDF(udf);
						// The default comes from additionalFields under the same name as the
						// field. When the map has no entry, the single default is null.
						lovDataObj.lovDefaultValuesList = new String[] { (String) mRecordValue.additionalFields
								.get(lovName) };
					}
				}

			}

		}

		// Each call stores its result as the session's current LOV data, replacing the previous
		// one. This includes the empty object returned for names no branch handles.
		GenericUtility.getSessionData().setLovData(lovDataObj);
		return lovDataObj;
	}

    /*
     * Applies a value picked or typed on the work order screen to mRecordValue and cascades the change
     * to dependent fields, lookups and field states. Every branch ends in a single refreshRecordView.
     */
    @Override
    public void updateFieldValue(String fieldName, String[] fieldData) {
        if (fieldName.equals("EVT_CODE")) {
            mRecordValue.EVT_CODE = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_CODE)) {
                mRecordValue.EVT_CODE = null;
            }
        } else if (fieldName.equals("EVT_DESC")) {
            mRecordValue.EVT_DESC = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_DESC)) {
                mRecordValue.EVT_DESC = null;
            }
        } else if (fieldName.equals("EVT_ORG")) {
            mRecordValue.EVT_ORG = fieldData[0];
            mRecordValue.EVT_ORG_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_OBJECT")) {

            //keep a pointer to the old mrc
            String oldMac = mRecordValue.EVT_MRC;

            //store the previous equipment.
            if (Flags.WO_EDIT
                    && prevEquipment == null) {
                prevEquipment = mRecordValue.EVT_OBJECT;
            }

            mRecordValue.EVT_OBJECT = fieldData[0];
            if (!GenericUtility.isStringBlank(mRecordValue.EVT_OBJECT)) {
                mRecordValue.EVT_OBJECT_DESC = fieldData[1];
                mRecordValue.EVT_OBJECT_ORG = fieldData[2];
                // The warranty lookup runs once the new object code and organization are in place.
                getEquipmentWarranty();
                mRecordValue.EVT_MRC = fieldData[3];
                mRecordValue.OBJ_CLASS = fieldData[4];
                mRecordValue.OBJ_CLASS_ORG = fieldData[5];
                mRecordValue.OBJ_OBTYPE = fieldData[6];
                mRecordValue.EVT_COSTCODE = fieldData[7];
                mRecordValue.EVT_METUOM = fieldData[9];
                mRecordValue.OBJ_CATEGORY = fieldData[10];
                mRecordValue.EVT_OBJCRITICALITY = fieldData[11];
                mRecordValue.EVT_LOCATION = fieldData[12];
                mRecordValue.EVT_LOCATION_ORG = fieldData[13];
                mRecordValue.OBJ_ALIAS = fieldData[14];
                mRecordValue.EVT_SCHEDGRP = fieldData[15];
                // Index 15 is read above whatever this check finds, so callers must always send at
                // least 16 entries.
                if (fieldData.length > 17) {
                    mRecordValue.OBJ_FROMPOINT = Double.valueOf(fieldData[16]);
                    mRecordValue.OBJ_DIRECTION = fieldData[17];
                }
            } else {
                // A cleared equipment still sends a full row, so the dependent fields are
                // overwritten from it as well. The linear asset section is then hidden.
                mRecordValue.EVT_OBJECT = fieldData[0];
                mRecordValue.EVT_OBJECT_DESC = fieldData[1];
                mRecordValue.EVT_OBJECT_ORG = fieldData[2];
                mRecordValue.EVT_MRC = fieldData[3];
                mRecordValue.OBJ_CLASS = fieldData[4];
                mRecordValue.OBJ_CLASS_ORG = fieldData[5];
                mRecordValue.OBJ_OBTYPE = fieldData[6];
                mRecordValue.EVT_COSTCODE = fieldData[7];
                mRecordValue.EVT_METUOM = fieldData[9];
                mRecordValue.OBJ_CATEGORY = fieldData[10];
                mRecordValue.EVT_OBJCRITICALITY = fieldData[11];
                mRecordValue.EVT_LOCATION = fieldData[12];
                mRecordValue.EVT_LOCATION_ORG = fieldData[13];
                mRecordValue.EVT_SCHEDGRP = fieldData[15];
                hideLASection(true);
            }

            // The argument to validateDepartmentStructure names the field that triggered it: 1 for
            // department, 2 for supplier, 3 for service category and 4 for service problem. When
            // the connected mode flag is off and service code details exist, the user is asked
            // whether to clear them. When the flag is on but the department is empty, nothing
            // happens.
            if (!GenericUtility.isEmptyString(mRecordValue.EVT_MRC) && Flags.WOCHKCONNECTEDMODE) {
                validateDepartmentStructure(1);
            } else if ((!GenericUtility.isStringBlank(mRecordValue.EVT_SERVICEPROBLEM) || !GenericUtility.isStringBlank(mRecordValue.EVT_SUPPLIER)
                    || !GenericUtility.isStringBlank(mRecordValue.EVT_SERVICECATEGORY)) && !Flags.WOCHKCONNECTEDMODE) {
                notify(null, NotificationType.confirmClearServiceCodeDetails);
            }

        } else if (fieldName.equals("EVT_STATUS")) {
            // The new status is compared before EVT_STATUS is overwritten. CGMP details are
            // fetched only on a real change to a non-blank status. Moving this after the
            // assignment would stop the lookup from ever firing.
            String newStatus = fieldData[0];
            if (!GenericUtility.isStringBlank(newStatus)) {
                if (!newStatus.equals(mRecordValue.EVT_STATUS)) {
                    getEquipmentCGMP();
                }
            }
            mRecordValue.EVT_STATUS_DESC = fieldData[1];
            mRecordValue.EVT_STATUS = fieldData[0];
            mRecordValue.EVT_RSTATUS = fieldData[2];
            // An RSTATUS of "Q" clears standard work and parent and locks both fields. Any other
            // value, including null, unlocks them.
            if (mRecordValue.EVT_RSTATUS != null && mRecordValue.EVT_RSTATUS.equals("Q")) {
                mRecordValue.EVT_STANDWORK = null;
                mRecordValue.EVT_PARENT = null;
                setFieldReadonly("EVT_STANDWORK", true);
                setFieldReadonly("EVT_PARENT", true);
            } else {
                setFieldReadonly("EVT_STANDWORK", false);
                setFieldReadonly("EVT_PARENT", false);
            }
            // Required custom fields are recomputed after the status fields are stored, because
            // the rules may depend on them.
            makeCustomFieldsRequired();
        } else if (fieldName.equals("EVT_MRC")) {
            mRecordValue.EVT_MRC = fieldData[0];
            mRecordValue.EVT_MRC_DESC = fieldData[1];
            mRecordValue.EVT_SCHEDGRP = fieldData[2];

            if (!GenericUtility.isEmptyString(mRecordValue.EVT_MRC) && Flags.WOCHKCONNECTEDMODE) {
                validateDepartmentStructure(1);
            } else if ((!GenericUtility.isStringBlank(mRecordValue.EVT_SERVICEPROBLEM) || !GenericUtility.isStringBlank(mRecordValue.EVT_SUPPLIER)
                    || !GenericUtility.isStringBlank(mRecordValue.EVT_SERVICECATEGORY)) && !Flags.WOCHKCONNECTEDMODE) {
                notify(null, NotificationType.confirmClearServiceCodeDetails);
            }

        } else if (fieldName.equals("EVT_JOBTYPE")) {
            mRecordValue.EVT_JOBTYPE = fieldData[0];
            mRecordValue.EVT_JOBTYPE_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_LOCATION")) {
            mRecordValue.EVT_LOCATION = fieldData[0];
            if (!GenericUtility.isStringBlank(mRecordValue.EVT_LOCATION)) {
                mRecordValue.EVT_LOCATION_DESC = fieldData[1];
                mRecordValue.EVT_LOCATION_ORG = fieldData[2];
                if (!GenericUtility.isStringBlank(fieldData[3]) && fieldData[3].equals("+")) {
                    mRecordValue.EVT_SAFETY = "true";
                } else {
                    mRecordValue.EVT_SAFETY = "false";
                }
            } else {
                mRecordValue.EVT_LOCATION_DESC = fieldData[1];
                mRecordValue.EVT_LOCATION_ORG = fieldData[2];
            }
        } else if (fieldName.equals("EVT_CLASS")) {
            String oldClass = mRecordValue.EVT_CLASS;
            mRecordValue.EVT_CLASS = fieldData[0];
            mRecordValue.EVT_CLASS_DESC = fieldData[1];
            mRecordValue.EVT_CLASS_ORG = fieldData[2];
            // On a real class change the previous class is kept under OLDCLASS in additionalFields
            // before the custom fields are reloaded for the new class.
            Boolean classChange = !GenericUtility.isStringEqual(oldClass, mRecordValue.EVT_CLASS);
            if (classChange) {
                mRecordValue.additionalFields.put("OLDCLASS", oldClass);
                getWorkOrderCustomFields(false);
            }
        } else if (fieldName.equals("EVT_COSTCODE")) {
            mRecordValue.EVT_COSTCODE = fieldData[0];
            mRecordValue.EVT_COSTCODE_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_PERSON")) {
            mRecordValue.EVT_PERSON = fieldData[0];
            mRecordValue.EVT_PERSON_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_SCHEDGRP")) {
            mRecordValue.EVT_SCHEDGRP = fieldData[0];
            mRecordValue.EVT_SCHEDGRP_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_ROUTE")) {
            mRecordValue.EVT_ROUTE = fieldData[0];
            mRecordValue.EVT_ROUTE_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_ORIGIN")) {
            mRecordValue.EVT_ORIGIN = fieldData[0];
            mRecordValue.EVT_ORIGIN_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_STANDWORK")) {
            //Remember the current standard work order unless a change is already pending
            if (!GenericUtility.isStringEqual(mOldStandardWO, mRecordValue.EVT_STANDWORK)
                    && !mIsStandardWOChanged) {
                mOldStandardWO = mRecordValue.EVT_STANDWORK;
            }

            mRecordValue.EVT_STANDWORK = fieldData[0];
            if (!GenericUtility.isStringEqual(mRecordValue.EVT_STANDWORK, mOldStandardWO)) {
                setIsStandardWOChanged(true);
            } else {
                setIsStandardWOChanged(false);
            }

            // A selected standard work order overwrites description (index 10), problem code,
            // class, duration, job type and priority from the lookup row. It then fetches the full
            // standard work order.
            if (!GenericUtility.isStringBlank(mRecordValue.EVT_STANDWORK)) {
                mRecordValue.EVT_STANDWORK_DESC = fieldData[1];
                mRecordValue.EVT_DESC = fieldData[10];
                mRecordValue.EVT_REQM = fieldData[2];
                mRecordValue.EVT_CLASS = fieldData[3];
                mRecordValue.EVT_CLASS_ORG = fieldData[4];
                mRecordValue.EVT_STANDARDWODURATION = fieldData[5];
                mRecordValue.EVT_JOBTYPE = fieldData[6];
                mRecordValue.EVT_JOBTYPE_DESC = fieldData[7];
                mRecordValue.EVT_PRIORITY = fieldData[8];
                mRecordValue.EVT_PRIORITY_DESC = fieldData[9];
                getStandardWorkOrder(mRecordValue.EVT_STANDWORK);
            } else {
                mRecordValue.EVT_STANDWORK = null;
                mRecordValue.EVT_STANDWORK_DESC = null;
            }
            // Start and end dates are recalculated even when the standard work order was cleared.
            calculateStartEndDate();
        } else if (fieldName.equals("EVT_PARENT")) {
            mRecordValue.EVT_PARENT = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_PARENT)) {
                mRecordValue.EVT_PARENT = null;
            }
        } else if (fieldName.equals("EVT_SAFETY")) {
            mRecordValue.EVT_SAFETY = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_SAFETY)) {
                mRecordValue.EVT_SAFETY = null;
            }
        } else if (fieldName.equals("EVT_WARRANTY")) {
            mRecordValue.EVT_WARRANTY = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_WARRANTY)) {
                mRecordValue.EVT_WARRANTY = null;
            }
        } else if (fieldName.equals("EVT_REQM")) {

            // In FULL mode, unless skipped, processClosingCodesForFull handles the whole row.
            // Otherwise only this code is stored.
            if (getCLGroupOption().equals("FULL") && !skipFullClosingCodeProcessing) {
                processClosingCodesForFull(fieldData);
            } else {
                mRecordValue.EVT_REQM = fieldData[0];
            }
            if (GenericUtility.isStringBlank(mRecordValue.EVT_REQM)) {
                mRecordValue.EVT_REQM = null;
            }
            // In HIERARCHY mode the levels are EVT_REQM, EVT_FAILURE, EVT_CAUSE and EVT_ACTION,
            // from highest to lowest. Changing a level clears every level below it, and changing
            // EVT_ACTION clears nothing.
            if (getCLGroupOption().equals("HIERARCHY")) {
                mRecordValue.EVT_FAILURE = null;
                mRecordValue.EVT_CAUSE = null;
                mRecordValue.EVT_ACTION = null;
            }
        } else if (fieldName.equals("EVT_OBJCRITICALITY")) {
            mRecordValue.EVT_OBJCRITICALITY = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_OBJCRITICALITY)) {
                mRecordValue.EVT_OBJCRITICALITY = null;
            }
        } else if (fieldName.equals("EVT_METUOM")) {
            mRecordValue.EVT_METUOM = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_METUOM)) {
                mRecordValue.EVT_METUOM = null;
            }
        } else if (fieldName.equals("EVT_TARGET")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {

                Date targetDate = GenericUtility.getStr_Dt(fieldData[0]);
                Date oldTargetDate = mRecordValue.EVT_TARGET;

                if (oldTargetDate != null) {

                    // The old target has its time stripped before the day difference is taken. The
                    // end date is then shifted by that difference. EVT_TARGET is stored before
                    // calculateEndDate, so the calculation sees the new target.
                    long diffDate = GenericUtility.DiffInDate(
                            GenericUtility.getDateOnly(oldTargetDate), targetDate);

                    mRecordValue.EVT_TARGET = targetDate;
                    calculateEndDate(diffDate);
                } else {
                    // With no previous target there is nothing to shift, so the due date simply
                    // takes the target's value.
                    mRecordValue.EVT_TARGET = targetDate;
                    mRecordValue.EVT_DUE = mRecordValue.EVT_TARGET;
                }

            } else {
                mRecordValue.EVT_TARGET = null;
            }

        } else if (fieldName.equals("EVT_DUE")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                mRecordValue.EVT_DUE = GenericUtility.getStr_Dt(fieldData[0]);
                // Changing the due date recomputes the start date. Clearing it does not.
                calculateStartDate();
            } else {
                mRecordValue.EVT_DUE = null;
            }
        } else if (fieldName.equals("EVT_REQUESTEND")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                Date date = GenericUtility.getStr_Dt(fieldData[0]);
                // A requested end that fails validation is not stored, and the previous value
                // stays. Clearing the field skips validation.
                boolean continueFlow = validateReqEndDate(date);
                if (continueFlow) {
                    mRecordValue.EVT_REQUESTEND = date;
                }
            } else {
                mRecordValue.EVT_REQUESTEND = null;
            }
        } else if (fieldName.equals("EVT_REQUESTSTART")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                mRecordValue.EVT_REQUESTSTART = GenericUtility.getStr_Dt(fieldData[0]);
            } else {
                mRecordValue.EVT_REQUESTSTART = null;
            }
        } else if (fieldName.equals("EVT_TFPROMISEDATE")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {

                // Promise, completion and reported dates are parsed with their time of day.
                // Target, due and requested dates are parsed as dates only.
                mRecordValue.EVT_TFPROMISEDATE = GenericUtility.getStr_DtTime(fieldData[0]);
            } else {
                mRecordValue.EVT_TFPROMISEDATE = null;
            }
        } else if (fieldName.equals("EVT_PFPROMISEDATE")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                mRecordValue.EVT_PFPROMISEDATE = GenericUtility.getStr_DtTime(fieldData[0]);
            } else {
                mRecordValue.EVT_PFPROMISEDATE = null;
            }
        } else if (fieldName.equals("EVT_TFDATECOMPLETED")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                mRecordValue.EVT_TFDATECOMPLETED = GenericUtility.getStr_DtTime(fieldData[0]);
            } else {
                mRecordValue.EVT_TFDATECOMPLETED = null;
            }
        } else if (fieldName.equals("EVT_REPORTED")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                mRecordValue.EVT_REPORTED = GenericUtility.getStr_DtTime(fieldData[0]);
            } else {
                mRecordValue.EVT_REPORTED = null;
            }
        } else if (fieldName.equals("EVT_PRIORITY")) {
            mRecordValue.EVT_PRIORITY = fieldData[0];
            mRecordValue.EVT_PRIORITY_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_CLOSECOMMENT")) {
            mRecordValue.EVT_CLOSECOMMENT = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_CLOSECOMMENT)) {
                mRecordValue.EVT_CLOSECOMMENT = null;
            }
        } else if (fieldName.equals("EVT_CAUSE")) {
            if (getCLGroupOption().equals("FULL") && !skipFullClosingCodeProcessing) {
                processClosingCodesForFull(fieldData);
            } else {
                mRecordValue.EVT_CAUSE = fieldData[0];
                mRecordValue.EVT_CAUSE_DESC = fieldData[1];
            }
            if (GenericUtility.isStringBlank(mRecordValue.EVT_CAUSE)) {
                mRecordValue.EVT_CAUSE = null;
            }
            if (getCLGroupOption().equals("HIERARCHY")) {
                mRecordValue.EVT_ACTION = null;
            }
        } else if (fieldName.equals("EVT_FAILURE")) {

            if (getCLGroupOption().equals("FULL") && !skipFullClosingCodeProcessing) {
                processClosingCodesForFull(fieldData);
            } else {
                mRecordValue.EVT_FAILURE = fieldData[0];
                mRecordValue.EVT_FAILURE_DESC = fieldData[1];
            }
            if (GenericUtility.isStringBlank(mRecordValue.EVT_FAILURE)) {
                mRecordValue.EVT_FAILURE = null;
            }
            if (getCLGroupOption().equals("HIERARCHY")) {
                mRecordValue.EVT_CAUSE = null;
                mRecordValue.EVT_ACTION = null;
            }
        } else if (fieldName.equals("EVT_ACTION")) {
            if (getCLGroupOption().equals("FULL") && !skipFullClosingCodeProcessing) {
                processClosingCodesForFull(fieldData);
            } else {
                mRecordValue.EVT_ACTION = fieldData[0];
                mRecordValue.EVT_ACTION_DESC = fieldData[1];
            }
            if (GenericUtility.isStringBlank(mRecordValue.EVT_ACTION)) {
                mRecordValue.EVT_ACTION = null;
            }

        } else if (fieldName.equals("EVT_PPM")) {
            mRecordValue.EVT_PPM = fieldData[0];
        } else if (fieldName.equals("EVT_DOWNTIME")) {
            mRecordValue.EVT_DOWNTIME = UtilNum.convertStringToBigDecimal(fieldData[0]);
        } else if (fieldName.equals("EVT_DOWNTIMEHRS")) {
            mRecordValue.EVT_DOWNTIMEHRS = UtilNum.convertStringToBigDecimal(fieldData[0]);
        } else if (fieldName.equals("EVT_RELATIONSHIP_TYPE")) {
            // This lookup sends the description at index 0 and the code at index 1.
            mRecordValue.EVT_RELATIONSHIP_TYPE = fieldData[1];
            mRecordValue.EVT_RELATIONSHIP_TYPE_DESC = fieldData[0];

        } else if (fieldName.equals("EVT_START")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                Date date = GenericUtility.getStr_DtTime(fieldData[0]);
                boolean continueFlow = validateStartDate(date);
                if (continueFlow) {
                    mRecordValue.EVT_START = date;
                }
            } else {
                mRecordValue.EVT_START = null;
            }
        } else if (fieldName.equals("EVT_COMPLETED")) {
            if (!GenericUtility.isStringBlank(fieldData[0])) {
                Date date = GenericUtility.getStr_DtTime(fieldData[0]);
                boolean continueFlow = validateCompleteDate(date);
                if (continueFlow) {
                    mRecordValue.EVT_COMPLETED = date;
                }
            } else {
                mRecordValue.EVT_COMPLETED = null;
            }
        } else if (fieldName.equals("EVT_FROMPOINT")) {

            // A lookup selection carries the point in index 0, or 3 when ALTPOINT is set, and the reference
            // description and geo reference in indexes 1 and 2; a typed value arrives alone.

            if (fieldData.length > 1) {
                mRecordValue.EVT_FROMPOINT = GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT")) ? fieldData[0] : fieldData[3];
            } else {
                mRecordValue.EVT_FROMPOINT = fieldData[0];
            }
            // Clearing the point also clears its numeric upload value, reference, geo reference,
            // alternate point and related linear asset fields, and then reloads the linear asset
            // details.
            if (GenericUtility.isStringBlank(mRecordValue.EVT_FROMPOINT)) {
                mRecordValue.EVT_FROMPOINT = null;
                mRecordValue.EVT_FROMPOINT_UPLOAD = null;
                mRecordValue.EVT_FROMREFDESC = null;
                mRecordValue.EVT_FROMGEOREF = null;
                mRecordValue.EVT_FROMPOINT_ALT_POINT = null;
                this.clearFromRelatedLinearAssetFields();
                getLinearAssetDetails();
            } else {
                // The typed or selected text is kept as entered. A numeric copy is stored for
                // upload, and the alternate point string is built from that copy.
                mRecordValue.EVT_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.EVT_FROMPOINT);
                mRecordValue.EVT_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.EVT_FROMPOINT_UPLOAD.doubleValue()));
                if (fieldData.length > 1) {
                    // The reference description and geo reference are replaced only if the row
                    // carries at least one of them. Otherwise the previous values stay.
                    if (!GenericUtility.isStringBlank(fieldData[1]) || !GenericUtility.isStringBlank(fieldData[2])) {
                        mRecordValue.EVT_FROMREFDESC = fieldData[1];
                        mRecordValue.EVT_FROMGEOREF = fieldData[2];
                    }
                }
            }
        } else if (fieldName.equals("EVT_FROMREFDESC")) {
            mRecordValue.EVT_FROMREFDESC = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_FROMREFDESC)) {
                mRecordValue.EVT_FROMREFDESC = null;
            }
        } else if (fieldName.equals("EVT_FROMGEOREF")) {
            mRecordValue.EVT_FROMGEOREF = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_FROMGEOREF)) {
                mRecordValue.EVT_FROMGEOREF = null;
            }
        } else if (fieldName.equals("EVT_TOPOINT")) {

            // A lookup selection carries the point in index 0, or 3 when ALTPOINT is set, and the reference
            // description and geo reference in indexes 1 and 2; a typed value arrives alone.

            if (fieldData.length > 1) {
                mRecordValue.EVT_TOPOINT = GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT")) ? fieldData[0] : fieldData[3];
            } else {
                mRecordValue.EVT_TOPOINT = fieldData[0];
            }
            if (GenericUtility.isStringBlank(mRecordValue.EVT_TOPOINT)) {
                mRecordValue.EVT_TOPOINT = null;
                mRecordValue.EVT_TOPOINT_UPLOAD = null;
                mRecordValue.EVT_TOREFDESC = null;
                mRecordValue.EVT_TOGEOREF = null;
                mRecordValue.EVT_TOPOINT_ALT_POINT = null;
                this.clearToRelatedLinearAssetFields();
                getLinearAssetDetails();
            } else {
                mRecordValue.EVT_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.EVT_TOPOINT);
                mRecordValue.EVT_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.EVT_TOPOINT_UPLOAD.doubleValue()));
                if (fieldData.length > 1) {
                    if (!GenericUtility.isStringBlank(fieldData[1]) || !GenericUtility.isStringBlank(fieldData[2])) {
                        mRecordValue.EVT_TOREFDESC = fieldData[1];
                        mRecordValue.EVT_TOGEOREF = fieldData[2];
                    }
                }
            }
        } else if (fieldName.equals("EVT_TOREFDESC")) {
            mRecordValue.EVT_TOREFDESC = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_TOREFDESC)) {
                mRecordValue.EVT_TOREFDESC = null;
            }
        } else if (fieldName.equals("EVT_TOGEOREF")) {
            mRecordValue.EVT_TOGEOREF = fieldData[0];
            if (GenericUtility.isStringBlank(mRecordValue.EVT_TOGEOREF)) {
                mRecordValue.EVT_TOGEOREF = null;
            }
        } else if (fieldName.equals("EVT_FLOW")) {
            mRecordValue.EVT_FLOW = fieldData[0];
            mRecordValue.EVT_FLOW_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_INSPECTIONDIRECTION")) {
            mRecordValue.EVT_INSPECTIONDIRECTION = fieldData[0];
            mRecordValue.EVT_INSPECTIONDIRECTION_DESC = fieldData[1];
        } else if (fieldName.equals("EVT_FROM_OFFSET")) {
            // Both setting and clearing the offset recalculate the from point.
            if (!GenericUtility.isEmptyString(fieldData[0])) {
                mRecordValue.EVT_FROM_OFFSET = UtilNum.convertStringToBigDecimal(fieldData[0]);
            } else {
                mRecordValue.EVT_FROM_OFFSET = null;
            }
            calculateFromPoint();
        } else if (fieldName.equals("EVT_FROM_OFFSET_PERCENTAGE")) {
            if (!GenericUtility.isEmptyString(fieldData[0])) {
                mRecordValue.EVT_FROM_OFFSET_PERCENTAGE = UtilNum.convertStringToBigDecimal(fieldData[0]);
                // A percentage offset makes the absolute offset read-only. Clearing the percentage
                // unlocks it. The from point is recalculated in both cases.
                setFieldReadonly("EVT_FROM_OFFSET", true);
            } else {
                mRecordValue.EVT_FROM_OFFSET_PERCENTAGE = null;
                setFieldReadonly("EVT_FROM_OFFSET", false);
            }
            calculateFromPoint();
        } else if (fieldName.equals("EVT_FROM_OFFSET_DIRECTION")) {
            // The direction code is at index 1 and the description at index 0. Clearing the
            // direction does not recalculate the point.
            if (!GenericUtility.isEmptyString(fieldData[1])) {
                mRecordValue.EVT_FROM_OFFSET_DIRECTION = fieldData[1];
                mRecordValue.EVT_FROM_OFFSET_DIRECTION_DESC = fieldData[0];
                calculateFromPoint();
            } else {
                mRecordValue.EVT_FROM_OFFSET_DIRECTION = null;
                mRecordValue.EVT_FROM_OFFSET_DIRECTION_DESC = null;
            }
        } else if (fieldName.equals("EVT_TO_OFFSET")) {
            if (!GenericUtility.isEmptyString(fieldData[0])) {
                mRecordValue.EVT_TO_OFFSET = UtilNum.convertStringToBigDecimal(fieldData[0]);
            } else {
                mRecordValue.EVT_TO_OFFSET = null;
            }
            calculateToPoint();
        } else if (fieldName.equals("EVT_TO_OFFSET_PERCENTAGE")) {
            // The to point is recalculated only when a percentage is present.
            if (!GenericUtility.isEmptyString(fieldData[0])) {
                mRecordValue.EVT_TO_OFFSET_PERCENTAGE = UtilNum.convertStringToBigDecimal(fieldData[0]);
                setFieldReadonly("EVT_TO_OFFSET", true);
                calculateToPoint();
            } else {
                mRecordValue.EVT_TO_OFFSET_PERCENTAGE = null;
                setFieldReadonly("EVT_TO_OFFSET", false);
            }
        } else if (fieldName.equals("EVT_TO_OFFSET_DIRECTION")) {
            if (!GenericUtility.isEmptyString(fieldData[1])) {
                mRecordValue.EVT_TO_OFFSET_DIRECTION = fieldData[1];
                mRecordValue.EVT_TO_OFFSET_DIRECTION_DESC = fieldData[0];
                calculateToPoint();
            } else {
                mRecordValue.EVT_TO_OFFSET_DIRECTION = null;
                mRecordValue.EVT_TO_OFFSET_DIRECTION_DESC = null;
            }
        } else if (fieldName.equals("EVT_SERVICECATEGORY")) {
            // Service codes form a chain: supplier, then service category, then service problem.
            // Clearing a level clears the levels below it, and setting one validates it against
            // the department structure.
            mRecordValue.EVT_SERVICECATEGORY = fieldData[0];
            mRecordValue.EVT_SERVICECATEGORY_ORG = fieldData[1];
            mRecordValue.EVT_SERVICECATEGORY_DESC = fieldData[2];
            if (!GenericUtility.isEmptyString(mRecordValue.EVT_SERVICECATEGORY)) {
                validateDepartmentStructure(3);
            } else {
                mRecordValue.EVT_SERVICEPROBLEM = null;
                mRecordValue.EVT_SERVICEPROBLEM_ORG = null;
                mRecordValue.EVT_SERVICEPROBLEM_DESC = null;
            }
        } else if (fieldName.equals("EVT_SUPPLIER")) {
            mRecordValue.EVT_SUPPLIER = fieldData[0];
            mRecordValue.EVT_SUPPLIER_ORG = fieldData[1];
            mRecordValue.EVT_SUPPLIER_DESC = fieldData[2];
            if (!GenericUtility.isEmptyString(mRecordValue.EVT_SUPPLIER)) {
                validateDepartmentStructure(2);
            } else {
                mRecordValue.EVT_SERVICECATEGORY = null;
                mRecordValue.EVT_SERVICECATEGORY_ORG = null;
                mRecordValue.EVT_SERVICECATEGORY_DESC = null;
                mRecordValue.EVT_SERVICEPROBLEM = null;
                mRecordValue.EVT_SERVICEPROBLEM_ORG = null;
                mRecordValue.EVT_SERVICEPROBLEM_DESC = null;
            }
        } else if (fieldName.equals("EVT_SERVICEPROBLEM")) {
            // The class is captured before index 3 overwrites it, so a class change can be
            // detected further down.
            String oldClass = mRecordValue.EVT_CLASS;
            mRecordValue.EVT_SERVICEPROBLEM = fieldData[0];
            mRecordValue.EVT_SERVICEPROBLEM_ORG = fieldData[1];
            mRecordValue.EVT_SERVICEPROBLEM_DESC = fieldData[2];
            if (!GenericUtility.isEmptyString(mRecordValue.EVT_SERVICEPROBLEM)) {
                mRecordValue.EVT_CLASS = fieldData[3];
                mRecordValue.EVT_CLASS_ORG = fieldData[4];
                // A null standard work order in the row becomes "", so the service code replaces
                // any existing standard work order with an empty string.
                String stdWork = fieldData[5] == null ? "" : fieldData[5];

                // The baseline is reset to the current standard work order here, even when a
                // change is pending. A service code therefore always compares against the value it
                // replaces.
                mOldStandardWO = mRecordValue.EVT_STANDWORK;
                if (!GenericUtility.isEmptyString(stdWork) && !GenericUtility.isStringEqual(stdWork, mOldStandardWO)) {
                    //set the value observed to instruct the work order to call lov api
                    //to fetch standard work order description
                    mCallStandardWOLOV = true;
                    setIsStandardWOChanged(true);
                }
                mRecordValue.EVT_STANDWORK = stdWork;
                // A turnaround is parsed only when present. A null leaves the previous value, and
                // a non-numeric string makes Double.parseDouble throw NumberFormatException.
                if (fieldData[6] != null)
                    mRecordValue.PERMTURNAROUND = Double.parseDouble(fieldData[6]);
                mRecordValue.PERMTURNAROUNDUNIT = fieldData[7];
                if (fieldData[8] != null)
                    mRecordValue.TEMPTURNAROUND = Double.parseDouble(fieldData[8]);
                mRecordValue.TEMPTURNAROUNDUNIT = fieldData[9];
                mRecordValue.ACT_TASK = fieldData[10];
                mRecordValue.ACT_TRADE = fieldData[11];
                mRecordValue.ACT_ESTIMATEDHOURS = fieldData[12];
                mRecordValue.ACT_PEOPLEREQUIRED = fieldData[13];
                // Priority description comes from index 16 and task revision from index 15.
                mRecordValue.EVT_PRIORITY = fieldData[14];
                mRecordValue.EVT_PRIORITY_DESC = fieldData[16];
                mRecordValue.ACT_TASKREV = fieldData[15];
                /*
                Below condition is intentional as if the asset class does not change
                between the original and the new service code then it should not invoke the getWorkOrderCustomFields function
                 */
                if (!GenericUtility.isStringEqual(oldClass, mRecordValue.EVT_CLASS)) {
                    mRecordValue.additionalFields.put("OLDCLASS", oldClass);
                    //set the value observed to instruct the work order to call getWorkOrderCustomFields
                    // function to fetch the class UDF fields
                    mIsFromServiceCodeLOV = true;
                }

                // A promise date is derived only when neither promise date is set, so dates the
                // user already entered are kept.
                if (mRecordValue.EVT_TFPROMISEDATE == null && mRecordValue.EVT_PFPROMISEDATE == null)
                    setPromiseDate();
                if (!GenericUtility.isEmptyString(mRecordValue.EVT_SERVICEPROBLEM)) {
                    validateDepartmentStructure(4);
                }

                // The standard work order lookup runs last, after every field taken from the
                // service code has been stored.
                if (mCallStandardWOLOV) {
                    lOVGridGetData("EVT_STANDWORK");
                }
            } else {
                // Clearing the service problem also clears the standard work order, priority and
                // task details it filled in. Class and turnaround values stay.
                mRecordValue.EVT_SERVICEPROBLEM = null;
                mRecordValue.EVT_SERVICEPROBLEM_ORG = null;
                mRecordValue.EVT_SERVICEPROBLEM_DESC = null;
                mRecordValue.EVT_STANDWORK = null;
                mRecordValue.EVT_PRIORITY = null;
                mRecordValue.EVT_PRIORITY_DESC = null;
                mRecordValue.ACT_TASK = null;
                mRecordValue.ACT_TRADE = null;
                mRecordValue.ACT_ESTIMATEDHOURS = null;
                mRecordValue.ACT_PEOPLEREQUIRED = null;
            }
        } else if (fieldName.equals("EVT_FROM_REFERENCE_POINT")) {
            // Row layout: 0 reference point, 1 point, 2 linear reference point, 3 linear offset, 4
            // linear offset direction, 7 reference, 8 unit of measure, 9 linear reference. A null
            // point or offset keeps the stored value.
            if (!GenericUtility.isEmptyString(fieldData[0])) {
                // loading the From Point
                // from a different column
                mRecordValue.EVT_FROM_REFERENCE_POINT = fieldData[0];

                if (fieldData[3] != null) {
                    mRecordValue.EVT_FROM_LR_OFFSET = UtilNum.convertStringToBigDecimal(fieldData[3]);
                }
                if (fieldData[1] != null) {
                    mRecordValue.EVT_FROMPOINT = fieldData[1];
                }
                if (!GenericUtility.isEmptyString(mRecordValue.EVT_FROMPOINT)) {
                    mRecordValue.EVT_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.EVT_FROMPOINT);
                }
                mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION = fieldData[4];

                if (!GenericUtility.isEmptyString(fieldData[4])) {
                    mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION_DESC = GenericUtility.getUCodeDesc("LDIR", mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION);
                }

                mRecordValue.EVT_FROM_LR_REFERENCE = fieldData[9];
                mRecordValue.EVT_FROM_LR_REFERENCE_POINT = fieldData[2];
                mRecordValue.EVT_FROM_REFERENCE = fieldData[7];
                String uom = fieldData[8];
                // Any unit of measure other than "LRS" makes the percentage offset read-only. An
                // empty unit leaves it editable.
                if (!GenericUtility.isEmptyString(uom) && !GenericUtility.isStringEqual(uom, "LRS")) {
                    setFieldReadonly("EVT_FROM_OFFSET_PERCENTAGE", true);
                } else {
                    setFieldReadonly("EVT_FROM_OFFSET_PERCENTAGE", false);
                }


                if (!GenericUtility.isEmptyString(mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION)) {
                    mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION_DESC = GenericUtility.getUCodeDesc("LDIR", mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION);
                }

                calculateFromPoint();
            } else {
                // Clearing the reference point resets all offsets and linear reference details.
                // EVT_FROMPOINT itself is kept.
                mRecordValue.EVT_FROM_REFERENCE_POINT = null;
                mRecordValue.EVT_FROM_OFFSET = null;
                mRecordValue.EVT_FROM_OFFSET_PERCENTAGE = null;
                mRecordValue.EVT_FROM_OFFSET_DIRECTION = null;
                mRecordValue.EVT_FROM_OFFSET_DIRECTION_DESC = null;
                mRecordValue.EVT_FROM_LR_OFFSET = null;
                mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION = null;
                mRecordValue.EVT_FROM_LR_REFERENCE = null;
                mRecordValue.EVT_FROM_LR_REFERENCE_POINT = null;
                mRecordValue.EVT_FROM_REFERENCE = null;
                mRecordValue.EVT_FROM_OFFSET_DIRECTION = null;
                mRecordValue.EVT_FROM_OFFSET_DIRECTION_DESC = null;
                mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION_DESC = null;
            }
            // The linear reference section is disabled whether the reference point was set or
            // cleared.
            disableFromToLinearReferenceSectionFields(true);
        } else if (fieldName.equals("EVT_TO_REFERENCE_POINT")) {
            if (!GenericUtility.isEmptyString(fieldData[0])) {
                // loading the To Point
                // from a different column
                mRecordValue.EVT_TO_REFERENCE_POINT = fieldData[0];
                if (fieldData[3] != null) {
                    mRecordValue.EVT_TO_LR_OFFSET = UtilNum.convertStringToBigDecimal(fieldData[3]);
                }
                if (fieldData[1] != null) {
                    mRecordValue.EVT_TOPOINT = fieldData[1];
                }
                if (!GenericUtility.isEmptyString(mRecordValue.EVT_TOPOINT)) {
                    mRecordValue.EVT_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.EVT_TOPOINT);
                }
                mRecordValue.EVT_TO_LR_OFFSET_DIRECTION = fieldData[4];
                mRecordValue.EVT_TO_LR_REFERENCE = fieldData[9];
                mRecordValue.EVT_TO_LR_REFERENCE_POINT = fieldData[2];
                mRecordValue.EVT_TO_REFERENCE = fieldData[7];

                String uom = fieldData[8];
                if (!GenericUtility.isEmptyString(uom) && !GenericUtility.isStringEqual(uom, "LRS")) {
                    setFieldReadonly("EVT_TO_OFFSET_PERCENTAGE", true);
                } else {
                    setFieldReadonly("EVT_TO_OFFSET_PERCENTAGE", false);
                }
                if (!GenericUtility.isEmptyString(mRecordValue.EVT_TO_LR_OFFSET_DIRECTION)) {
                    mRecordValue.EVT_TO_LR_OFFSET_DIRECTION_DESC = GenericUtility.getUCodeDesc("LDIR", mRecordValue.EVT_TO_LR_OFFSET_DIRECTION);
                }

                calculateToPoint();
            } else {
                // As on the from side, clearing resets offsets and linear reference details but
                // keeps EVT_TOPOINT.
                mRecordValue.EVT_TO_REFERENCE_POINT = null;
                mRecordValue.EVT_TO_OFFSET = null;
                mRecordValue.EVT_TO_OFFSET_PERCENTAGE = null;
                mRecordValue.EVT_TO_OFFSET_DIRECTION = null;
                mRecordValue.EVT_TO_OFFSET_DIRECTION_DESC = null;
                mRecordValue.EVT_TO_LR_OFFSET = null;
                mRecordValue.EVT_TO_LR_OFFSET_DIRECTION = null;
                mRecordValue.EVT_TO_LR_REFERENCE = null;
                mRecordValue.EVT_TO_LR_REFERENCE_POINT = null;
                mRecordValue.EVT_TO_REFERENCE = null;
                mRecordValue.EVT_TO_OFFSET_DIRECTION = null;
                mRecordValue.EVT_TO_OFFSET_DIRECTION_DESC = null;
                mRecordValue.EVT_TO_LR_OFFSET_DIRECTION_DESC = null;
            }
            disableFromToLinearReferenceSectionFields(true);
        } else {
            // Unknown names are looked up among the work order custom fields first. If there is no
            // match and the screen has user fields, they go to setUdfValues. Otherwise the value
            // is dropped.
            ArrayList<CustomField> mCustomFields = mRecordValue.EVT_CUSTOMFIELDS;
            Integer index = CustomFields.getCustomFieldIndex(mCustomFields, fieldName);
            if (index != null) {
                CustomField field = mCustomFields.get(index);
                field.setCustomFieldValue(fieldData[0], false);
                mRecordValue.EVT_CUSTOMFIELDS.set(index, field);
            } else if (mScreenConfig.userFields != null) {
                setUdfValues(fieldName, fieldData);
            }

        }
        refreshRecordView();
    }

    /**
     * Events sent through notify. The controller itself raises confirmClearServiceCodeDetails when
     * equipment or department changes while service code details exist and the connected mode flag
     * is off.
     */
    public enum NotificationType {
        AddWorkOrder, SyncWorkOrder, GetWorkOrder, GetWOList, ShowMsg, Failure, AddComment, CheckConfirm,
        GetDefWorkOrder, DeleteWorkOrder, showConfirmationMSG, showCustomFieldConfirmationMessage,
        GetWOEquipLinearDetails, linearAssetLengthConfirm, GetWarranty, GetCalculateFromPointSuccessful,
        GetCalculateToPointSuccessful, confirmDeleteChecklist, confirmSurveyEquipment, GetLinearPointDefaults,
        confirmClearServiceCodeDetails, GetStandardWorkOrder, confirmStandardWOChange, confirmStandardChangetoReplace,
        getWorkOrderActivitiesWithChecklists, checklistFollowupWarning
    }

    /*
     * Edits and validates the work order held in mRecordValue. Results reach the view through
     * NotificationType notifications, and server replies come back through the QueryEventHandler
     * callbacks.
     */
    /**
     * With the feature enabled, a side with no reference point has its offset fields set to the
     * given flag. A side that has a reference point only has its direction set, and to the
     * opposite flag. The LR fields always take the given flag.
     */
    private void disableFromToLinearReferenceSectionFields(Boolean disable) {
        if (GenericUtility.enableFeatureForVersion("11.3.1")) {
            if (GenericUtility.isEmptyString(mRecordValue.EVT_FROM_REFERENCE_POINT)) {
                setFieldReadonly("EVT_FROM_OFFSET", disable);
                setFieldReadonly("EVT_FROM_OFFSET_PERCENTAGE", disable);
                setFieldReadonly("EVT_FROM_OFFSET_DIRECTION", disable);
            } else {
                setFieldReadonly("EVT_FROM_OFFSET_DIRECTION", !disable);
            }

            if (GenericUtility.isEmptyString(mRecordValue.EVT_TO_REFERENCE_POINT)) {
                setFieldReadonly("EVT_TO_OFFSET", disable);
                setFieldReadonly("EVT_TO_OFFSET_PERCENTAGE", disable);
                setFieldReadonly("EVT_TO_OFFSET_DIRECTION", disable);
            } else {
                setFieldReadonly("EVT_TO_OFFSET_DIRECTION", !disable);
            }

            setFieldReadonly("EVT_FROM_LR_REFERENCE", disable);
            setFieldReadonly("EVT_FROM_LR_OFFSET", disable);
            setFieldReadonly("EVT_FROM_LR_OFFSET_DIRECTION", disable);
            setFieldReadonly("EVT_TO_LR_REFERENCE", disable);
            setFieldReadonly("EVT_TO_LR_OFFSET", disable);
            setFieldReadonly("EVT_TO_LR_OFFSET_DIRECTION", disable);
        } else {
            setFieldHidden("EVT_FROM_REFERENCE_POINT", true);
            setFieldHidden("EVT_FROM_OFFSET", true);
            setFieldHidden("EVT_FROM_OFFSET_PERCENTAGE", true);
            setFieldHidden("EVT_FROM_OFFSET_DIRECTION", true);
            setFieldHidden("EVT_FROM_LR_REFERENCE", true);
            setFieldHidden("EVT_FROM_LR_OFFSET", true);
            setFieldHidden("EVT_FROM_LR_OFFSET_DIRECTION", true);
            setFieldHidden("EVT_TO_REFERENCE_POINT", true);
            setFieldHidden("EVT_TO_OFFSET", true);
            setFieldHidden("EVT_TO_OFFSET_PERCENTAGE", true);
            setFieldHidden("EVT_TO_OFFSET_DIRECTION", true);
            setFieldHidden("EVT_TO_LR_REFERENCE", true);
            setFieldHidden("EVT_TO_LR_OFFSET", true);
            setFieldHidden("EVT_TO_LR_OFFSET_DIRECTION", true);

            // The values are cleared as well as hidden, so the record holds no linear-reference
            // data the user can no longer see or change.
            mRecordValue.EVT_FROM_REFERENCE_POINT = null;
            mRecordValue.EVT_FROM_OFFSET = null;
            mRecordValue.EVT_FROM_OFFSET_PERCENTAGE = null;
            mRecordValue.EVT_FROM_OFFSET_DIRECTION = null;
            mRecordValue.EVT_FROM_LR_REFERENCE = null;
            mRecordValue.EVT_FROM_LR_OFFSET = null;
            mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION = null;
            mRecordValue.EVT_TO_REFERENCE_POINT = null;
            mRecordValue.EVT_TO_OFFSET = null;
            mRecordValue.EVT_TO_OFFSET_PERCENTAGE = null;
            mRecordValue.EVT_TO_OFFSET_DIRECTION = null;
            mRecordValue.EVT_TO_LR_REFERENCE = null;
            mRecordValue.EVT_TO_LR_OFFSET = null;
            mRecordValue.EVT_TO_LR_OFFSET_DIRECTION = null;
        }
    }

    /**
     * Each promise date is the current organization date plus its turnaround. A null turnaround
     * leaves that promise date unchanged.
     */
    private void setPromiseDate() {
        if (mRecordValue.TEMPTURNAROUND != null) {
            Date date = GenericUtility.currentOrgDate();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Any fraction of the turnaround is dropped, so 1.5 HOURS adds one hour. An unknown or
            // null unit adds nothing, and the promise date becomes the current organization date.
            int value = mRecordValue.TEMPTURNAROUND.intValue();
            if ("MINUTES".equals(mRecordValue.TEMPTURNAROUNDUNIT)) {
                cal.add(Calendar.MINUTE, value);
            } else if ("HOURS".equals(mRecordValue.TEMPTURNAROUNDUNIT)) {
                cal.add(Calendar.HOUR, value);
            } else if ("DAYS".equals(mRecordValue.TEMPTURNAROUNDUNIT)) {
                // Adding to DAY_OF_WEEK moves the date by whole days and carries into later weeks
                // and months, so 10 DAYS adds ten calendar days.
                cal.add(Calendar.DAY_OF_WEEK, value);
            } else if ("WEEKS".equals(mRecordValue.TEMPTURNAROUNDUNIT)) {
                // Weeks are applied as days, so 2 WEEKS adds 14 days.
                cal.add(Calendar.DAY_OF_WEEK, value * 7);
            } else if ("MONTHS".equals(mRecordValue.TEMPTURNAROUNDUNIT)) {
                // Calendar keeps the day inside the target month, so 31 January plus 1 month lands
                // on the last day of February.
                cal.add(Calendar.MONTH, value);
            } else if ("YEARS".equals(mRecordValue.TEMPTURNAROUNDUNIT)) {
                cal.add(Calendar.YEAR, value);
            }
            date = cal.getTime();

            mRecordValue.EVT_TFPROMISEDATE = date;
        }

        if (mRecordValue.PERMTURNAROUND != null) {
            Date date = GenericUtility.currentOrgDate();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            int value = mRecordValue.PERMTURNAROUND.intValue();
            if ("MINUTES".equals(mRecordValue.PERMTURNAROUNDUNIT)) {
                cal.add(Calendar.MINUTE, value);
            } else if ("HOURS".equals(mRecordValue.PERMTURNAROUNDUNIT)) {
                cal.add(Calendar.HOUR, value);
            } else if ("DAYS".equals(mRecordValue.PERMTURNAROUNDUNIT)) {
                cal.add(Calendar.DAY_OF_WEEK, value);
            } else if ("WEEKS".equals(mRecordValue.PERMTURNAROUNDUNIT)) {
                cal.add(Calendar.DAY_OF_WEEK, value * 7);
            } else if ("MONTHS".equals(mRecordValue.PERMTURNAROUNDUNIT)) {
                cal.add(Calendar.MONTH, value);
            } else if ("YEARS".equals(mRecordValue.PERMTURNAROUNDUNIT)) {
                cal.add(Calendar.YEAR, value);
            }
            date = cal.getTime();

            mRecordValue.EVT_PFPROMISEDATE = date;
        }
    }

    /**
     * Optional codes are sent only when non-empty, and each is sent together with its
     * organization. The structure level and the work order organization are always sent.
     */
    private void validateDepartmentStructure(int structureLevel) {
        Query query = new Query();
        QueryParameters parameters = new QueryParameters();

        if (!GenericUtility.isEmptyString(mRecordValue.EVT_MRC)) {
            parameters.addField("EVT_MRC", mRecordValue.EVT_MRC);
        }

        if (!GenericUtility.isEmptyString(mRecordValue.EVT_SERVICECATEGORY)) {
            parameters.addField("EVT_SERVICECATEGORY", mRecordValue.EVT_SERVICECATEGORY);
            parameters.addField("EVT_SERVICECATEGORY_ORG", mRecordValue.EVT_SERVICECATEGORY_ORG);
        }

        if (!GenericUtility.isEmptyString(mRecordValue.EVT_SERVICEPROBLEM)) {
            parameters.addField("EVT_SERVICEPROBLEM", mRecordValue.EVT_SERVICEPROBLEM);
            parameters.addField("EVT_SERVICEPROBLEM_ORG", mRecordValue.EVT_SERVICEPROBLEM_ORG);
        }

        if (!GenericUtility.isEmptyString(mRecordValue.EVT_SUPPLIER)) {
            parameters.addField("EVT_SUPPLIER", mRecordValue.EVT_SUPPLIER);
            parameters.addField("EVT_SUPPLIER_ORG", mRecordValue.EVT_SUPPLIER_ORG);
        }

        parameters.addField("STRUCTURELEVEL", structureLevel);
        parameters.addField("EVT_ORG", mRecordValue.EVT_ORG);

        query.delegate = this;
        // This request runs in connected mode. The result comes back to this controller as the
        // query delegate.
        query.isConnected = ConnectionMode.ConnectedMode;
        query.runRequest("ValidateDepartmentStructure", parameters);
    }

    private String getCLGroupOption() {
        return GenericUtility.getWoOrgOption("CLGROUP");
    }

    public void setUdfValues(String fieldTitle, String[] values) {

        UserDefinedFields.UDF fieldUdf = setUDFData(fieldTitle);
        // A title with no matching UDF leaves the record untouched.
        if (fieldUdf == null)
            return;

        // Only values[0] is used, so the array must hold at least one element. A blank value
        // stores the key with a null value rather than removing it.
        if (fieldUdf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate)) {
            if (!GenericUtility.isStringBlank(values[0]))
                mRecordValue.additionalFields.put(fieldTitle, GenericUtility.getStr_Dt(values[0]));
            else
                mRecordValue.additionalFields.put(fieldTitle, null);
        } else if (fieldUdf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate1)) {
            if (!GenericUtility.isStringBlank(values[0])) {
                mRecordValue.additionalFields.put(fieldTitle, GenericUtility.getStr_DtTime(values[0]));
            } else
                mRecordValue.additionalFields.put(fieldTitle, null);
        } else if (fieldUdf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeNumber) ||
                fieldUdf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeInt)) {
            if (!GenericUtility.isStringBlank(values[0]))
                mRecordValue.additionalFields.put(fieldTitle, UtilNum.getDisplayNumberValue(values[0]));
            else
                mRecordValue.additionalFields.put(fieldTitle, null);
        } else {
            if (!GenericUtility.isStringBlank(values[0]))
                mRecordValue.additionalFields.put(fieldTitle, values[0]);
            else
                mRecordValue.additionalFields.put(fieldTitle, null);
        }
    }

    @Override
    public Boolean validateFields() {
        HashMap<String, Object> notification;

        // The required fields are checked in this order, and the first one missing is the only
        // error shown.
        if (GenericUtility.isStringBlank(mRecordValue.EVT_DESC)) {
            showFieldError("EVT_DESC", GenericUtility.getString("Please enter data."));
            return Boolean.FALSE;
        }

        if (GenericUtility.isStringBlank(mRecordValue.EVT_OBJECT)) {
            showFieldError("EVT_OBJECT", GenericUtility.getString("Please enter data."));
            return Boolean.FALSE;
        }

        if (GenericUtility.isStringBlank(mRecordValue.EVT_MRC)) {
            showFieldError("EVT_MRC", GenericUtility.getString("Please enter data."));
            return Boolean.FALSE;
        }

        if (GenericUtility.isStringBlank(mRecordValue.EVT_JOBTYPE)) {
            showFieldError("EVT_JOBTYPE", GenericUtility.getString("Please enter data."));
            return Boolean.FALSE;
        }

        if (GenericUtility.isStringBlank(mRecordValue.EVT_STATUS)) {
            showFieldError("EVT_STATUS", GenericUtility.getString("Please enter data."));
            return Boolean.FALSE;
        }

        if (mRecordValue.EVT_REPORTED == null) {
            showFieldError("EVT_REPORTED", GenericUtility.getString("Please enter data."));
            return Boolean.FALSE;
        }

        // Downtime is only checked when the work order is being closed
        if (isCloseWO) {
            BigDecimal downtime = mRecordValue.EVT_DOWNTIME;
            if (downtime != null && downtime.floatValue() < 0) {
                String msg = GenericUtility.getString("Downtime Cost must be in a range of 0 to 999999999999999999.999999.");
                showFieldError("EVT_DOWNTIME", msg);
                return Boolean.FALSE;
            }
        }

        // A null start date passes. The reported date is already known to be non-null at this
        // point.
        if (!validateStartDate(mRecordValue.EVT_START))
            return Boolean.FALSE;
        if (!validateReportedDate(mRecordValue.EVT_REPORTED))
            return Boolean.FALSE;

        // UDF validation runs only when the record has additional fields and the screen has user
        // fields. Its error is shown as a message, not on a field.
        if (mRecordValue.additionalFields != null && mRecordValue.additionalFields.size() > 0 && mScreenConfig.userFields != null) {
            notification = new HashMap<>();
            List<UserDefinedFields.UDF> udfList = setListUDFData();
            String errMsg = mScreenConfig.userFields.validateUDFFields(udfList, mRecordValue);
            if (!GenericUtility.isStringBlank(errMsg)) {
                notification.put("MSG", errMsg);
                notify(notification, NotificationType.ShowMsg);
                return Boolean.FALSE;
            }
        }

        // The base class required-field check runs last and gives the final result.
        return super.validateInputForRequiredFields();
    }

    public boolean validateWorkOrderLocation(Location lastLocation, Location woLocation) {
        HashMap<String, Object> notification;
        // With either location unknown the check cannot be made, so the location is accepted.
        if (lastLocation == null || woLocation == null) {
            return true;
        }

        String GPS_LSRAD = GenericUtility.getInstallParameterValue("GPSLSRAD");
        // An empty, zero or negative radius skips the distance check, so the location is accepted
        // anywhere.
        if (!GPS_LSRAD.equals("") && Float.parseFloat(GPS_LSRAD) > 0) {
            // GPSLSRAD is read as miles, and 1609.34 turns it into metres because
            // Location.distanceTo returns metres. A radius of 0.5 gives 804.67 m. A value that is
            // not a number makes Float.parseFloat throw.
            float meterDistance = Float.parseFloat(GPS_LSRAD) * 1609.34f;
            // Current location is farther than GPSLSRAD miles from the Work Order location, prompt user
            if (lastLocation.distanceTo(woLocation) > meterDistance) {
                String validMsg = GenericUtility.getString("Work Order can be closed only at the work order location.");
                notification = new HashMap<>();
                notification.put("MSG", validMsg);
                notify(notification, NotificationType.ShowMsg);
                return false;
            }
        }
        return true;
    }

    public Boolean validateReqEndDate(Date requiredEndDate) {
        HashMap<String, Object> notification = new HashMap<>();
        // A true result from compareDate for the requested start against the given end date is
        // treated as the dates being out of order.
        if (GenericUtility.compareDate(mRecordValue.EVT_REQUESTSTART, requiredEndDate)) {
            notification.put("MSG", GenericUtility.getString("Req. Start Date cannot be later than Req. End Date."));
            notify(notification, NotificationType.ShowMsg);
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }

    public Boolean validateCompleteDate(Date completeDate) {
        if (completeDate != null) {
            HashMap<String, Object> notification = new HashMap<>();
            // The checks run against the start date, then the reported date, then the current
            // organization date. Only the first failure is reported. A null completion date always
            // passes.
            if (GenericUtility.compareDate(mRecordValue.EVT_START, completeDate)) {
                notification.put("MSG", GenericUtility.getString("Date Completed must be equal to or occur after the Start Date"));
                notify(notification, NotificationType.ShowMsg);
                return Boolean.FALSE;
            }

            if (GenericUtility.compareDate(mRecordValue.EVT_REPORTED, completeDate)) {
                notification.put("MSG", GenericUtility.getString("Date Completed must be equal to or occur after the Reported Date"));
                notify(notification, NotificationType.ShowMsg);
                return Boolean.FALSE;
            }

            if (GenericUtility.laterThanOrgDate(completeDate)) {
                notification.put("MSG", GenericUtility.getString("Date Completed must be equal to or occur before the Current System Date"));
                notify(notification, NotificationType.ShowMsg);
                return Boolean.FALSE;
            }
        }

        return Boolean.TRUE;
    }

    public Boolean validateStartDate(Date startDate) {
        // A null start date is accepted.
        if (startDate != null && GenericUtility.laterThanOrgDate(startDate)) {
            HashMap<String, Object> notification = new HashMap<>();
            notification.put("MSG", GenericUtility.getString("The Start Date must be less than or equal to the Current Date/Time."));
            notify(notification, NotificationType.ShowMsg);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public Boolean validateReportedDate(Date reportedDate) {
        if (GenericUtility.laterThanOrgDate(reportedDate)) {
            HashMap<String, Object> notification = new HashMap<>();
            notification.put("MSG", GenericUtility.getString("Date Reported must be equal to or occur before the Current System Date"));
            notify(notification, NotificationType.ShowMsg);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    private void calculateToPoint() {
        QueryParameters parameters = new QueryParameters();
        Query query = new Query();
        parameters.addOptionalParameter("EQUIPMENTORG", mRecordValue.EVT_OBJECT_ORG, "text");
        parameters.addOptionalParameter("EQUIPMENTCODE", mRecordValue.EVT_OBJECT, "text");
        parameters.addOptionalParameter("EQUIPDESCRIPTION", mRecordValue.EVT_OBJECT_DESC, "text");
        parameters.addOptionalParameter("LINEARREFERENCECODE", mRecordValue.EVT_TO_REFERENCE, "text");
        parameters.addOptionalParameter("LINEARREFERENCEDESCRIPTION", mRecordValue.EVT_TO_REFERENCE_POINT, "text");
        parameters.addOptionalParameter("TOOFFSETDIRECTION", mRecordValue.EVT_TO_OFFSET_DIRECTION, "text");
        // The offset and percentage are sent as text, and only when set. The other optional
        // parameters are passed even when their values are null.
        if (mRecordValue.EVT_TO_OFFSET != null)
            parameters.addOptionalParameter("TOOFFSET", mRecordValue.EVT_TO_OFFSET.toString(), "text");
        if (mRecordValue.EVT_TO_OFFSET_PERCENTAGE != null)
            parameters.addOptionalParameter("TOOFFSETPERCENT", mRecordValue.EVT_TO_OFFSET_PERCENTAGE.toString(), "text");
        query.delegate = this;
        query.runRequest("CalculateToPoint", parameters);
    }

    private void calculateFromPoint() {
        QueryParameters parameters = new QueryParameters();
        Query query = new Query();
        parameters.addOptionalParameter("EQUIPMENTORG", mRecordValue.EVT_OBJECT_ORG, "text");
        parameters.addOptionalParameter("EQUIPMENTCODE", mRecordValue.EVT_OBJECT, "text");
        parameters.addOptionalParameter("EQUIPDESCRIPTION", mRecordValue.EVT_OBJECT_DESC, "text");
        parameters.addOptionalParameter("LINEARREFERENCECODE", mRecordValue.EVT_FROM_REFERENCE, "text");
        parameters.addOptionalParameter("LINEARREFERENCEDESCRIPTION", mRecordValue.EVT_FROM_REFERENCE_POINT, "text");
        parameters.addOptionalParameter("FROMOFFSETDIRECTION", mRecordValue.EVT_FROM_OFFSET_DIRECTION, "text");
        if (mRecordValue.EVT_FROM_OFFSET != null)
            parameters.addOptionalParameter("FROMOFFSET", mRecordValue.EVT_FROM_OFFSET.toString(), "text");
        if (mRecordValue.EVT_FROM_OFFSET_PERCENTAGE != null)
            parameters.addOptionalParameter("FROMOFFSETPERCENT", mRecordValue.EVT_FROM_OFFSET_PERCENTAGE.toString(), "text");
        // No connection mode is set here, so the query keeps its own default. The result comes
        // back to this controller.
        query.delegate = this;
        query.runRequest("CalculateFromPoint", parameters);
    }

    /**
     * Keeps the target date no later than the due date.
     */
    public void calculateStartDate() {
        // if target date null, do nothing, return
        Date startDate = mRecordValue.EVT_TARGET;
        if (startDate == null)
            return;

        // An equal due date or a null due date leaves the target as it is. For example, a target
        // of the 20th with a due date of the 15th becomes the 15th.
        if (mRecordValue.EVT_DUE != null && mRecordValue.EVT_DUE.before(startDate)) {
            mRecordValue.EVT_TARGET = mRecordValue.EVT_DUE;
        }
    }

    /*
     * Every query here sets its delegate to this controller, so results come back through its
     * QueryEventHandler methods and not as return values.
     */
    public void calculateEndDate(long lServiceCodeStandardWoDuration) {
        if (lServiceCodeStandardWoDuration != 0) {
            // Converts seconds to whole days, truncating: 172800 gives 2 and 100000 gives 1. The
            // days are added to the current EVT_DUE, not to EVT_TARGET.
            long dDifferenceInDays = lServiceCodeStandardWoDuration / (24 * 60 * 60);
            mRecordValue.EVT_DUE = GenericUtility.addDate(mRecordValue.EVT_DUE, Integer.toString((int) dDifferenceInDays));
        } else {
            // With no duration, EVT_DUE is moved to EVT_TARGET when it is missing or earlier,
            // so the due date never ends before the target.
            if (mRecordValue.EVT_DUE == null || mRecordValue.EVT_DUE.before(mRecordValue.EVT_TARGET))
                mRecordValue.EVT_DUE = mRecordValue.EVT_TARGET;
        }
    }

    public void calculateStartEndDate() {
        if (mRecordValue.EVT_DUE != null && mRecordValue.EVT_TARGET != null) {
            int standardWoDuration;
            String staWoduration;
            staWoduration = mRecordValue.EVT_STANDARDWODURATION;

            if (!GenericUtility.isStringBlank(staWoduration)) {
                // Non-numeric text throws NumberFormatException here. Blank text counts as 0 and
                // leaves EVT_DUE unchanged.
                standardWoDuration = Integer.valueOf(staWoduration);
            } else {
                standardWoDuration = 0;
            }
            if (standardWoDuration > 0) {
                // The duration includes the target day itself, so a target on the 10th with
                // duration 3 gives a due date on the 12th.
                mRecordValue.EVT_DUE = GenericUtility.addDate(mRecordValue.EVT_TARGET, String.valueOf(standardWoDuration - 1));
            }
        }
    }

    public void getEquipmentLocation() {
        Query objQueryLocation = new Query();
        QueryParameters objQParam = new QueryParameters();
        objQParam.addFilter("OBJ_CODE", mRecordValue.EVT_OBJECT);
        objQParam.addFilter("OBJ_ORG", mRecordValue.EVT_OBJECT_ORG);
        SharedPreferences prferenceValue = PreferenceManager.getDefaultSharedPreferences(getContext());
        String sortField = prferenceValue.getString("EQUIPMENTSORTBY", "0#DESC");
        // stored as "<order>:#:<column>"
        String[] sorValues = sortField.split(":#:");
        Boolean isDisconnected = (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode);

        if (sorValues.length > 1) {
            // Sort column and order are sent as optional parameters only in disconnected mode. The
            // sort itself is added in both modes.
            if (isDisconnected) {
                objQParam.addOptionalParameter("parameter.sortcolumn", sorValues[1], "text");
                objQParam.addOptionalParameter("parameter.sortorder", sorValues[0], "text");
            }
            // Any order text containing "DESC" sorts descending; everything else sorts ascending.
            if (sorValues[0].contains("DESC")) {
                objQParam.addSort(sorValues[1], SortType.SortTypeDesc);
            } else {
                objQParam.addSort(sorValues[1], SortType.SortTypeAsc);
            }
        } else {
            objQParam.addSort("OBJ_CODE", SortType.SortTypeDesc);
            if (isDisconnected) {
                objQParam.addOptionalParameter("parameter.sortcolumn", "OBJ_CODE", "text");
                objQParam.addOptionalParameter("parameter.sortorder", "DESC", "text");
            }
        }

        objQueryLocation.delegate = this;
        // Asks for a single row starting at position 1.
        objQueryLocation.getGrid("OCOBJCADR", "OCOBJC", GridQueryType.GridQueryTypeList, 1L, 1L, objQParam, "3122");
    }

    public void getEquipmentWarranty() {
        // Reset first because getEquipmentCGMP sets the flag to true only after this call returns.
        isCallEquipmentCGMP = false;

        Query objQueryLocation = new Query();
        QueryParameters objQParam = new QueryParameters();
        objQParam.addOptionalParameter("control.org", mRecordValue.EVT_ORG, "text");
        objQParam.addOptionalParameter("equipmentcode", mRecordValue.EVT_OBJECT, "text");
        objQParam.addOptionalParameter("equiporganization", mRecordValue.EVT_OBJECT_ORG, "text");
        objQParam.addFilter("equipmentcode", mRecordValue.EVT_OBJECT);
        objQParam.addFilter("equiporganization", mRecordValue.EVT_OBJECT_ORG);

        objQueryLocation.delegate = this;
        objQueryLocation.getGrid("LVOBJL_MOB", "", GridQueryType.GridQueryTypeLov, 100L, 1L, objQParam, "3174");
    }

    public String getEquipmentRType(String equipObject, String equipOrg) {
        DBManager manager = new DBManager();
        String judgement = "SELECT OBJ_OBRTYPE from R5OBJECTS where OBJ_CODE = " + manager.sqlSafe(equipObject) + " AND OBJ_ORG = " + manager.sqlSafe(equipOrg);
        GridData data = manager.getData(judgement);
        // Returns null when no equipment row matches the code and organization.
        if (data.fieldValues.size() == 0) return null;
        return data.getFieldAsString("OBJ_OBRTYPE", 0);
    }

    public void getLinearAssetDetails() {
        Query objQueryLocation = new Query();
        QueryParameters objQParam = new QueryParameters();
        objQParam.addField("control.org", mRecordValue.EVT_ORG);
        objQParam.addField("EQUIPMENTCODE", mRecordValue.EVT_OBJECT);
        objQParam.addField("EQUIPORG", mRecordValue.EVT_OBJECT_ORG);

        objQueryLocation.delegate = this;

        objQueryLocation.runRequest("GetWOEquipLinearDetails", objQParam);
    }


    public void getEquipmentCGMP() {

        // Runs only in WO edit mode when the CGMPONLY install parameter is "YES", in any letter
        // case.
        if (Flags.WO_EDIT && GenericUtility.getInstallParameterValue("CGMPONLY").equalsIgnoreCase("YES")) {
            getEquipmentWarranty();
            isCallEquipmentCGMP = true;
        }
    }

    public void deleteWorkOrder() {
        // Cleared so the removal is not treated as a close.
        mRecordValue.isCloseWorkOrder = false;
        Query objQueryDeleteMode = new Query();
        QueryParameters objQParam = new QueryParameters();
        objQueryDeleteMode.delegate = this;

        objQueryDeleteMode.removeModel(mRecordValue);
    }

    public void getWorkOrder(String WorkOrderCode) {
        Query objQuery = new Query();
        QueryParameters objQParam = new QueryParameters();
        objQParam.addField("JOBNUM", WorkOrderCode);
        objQParam.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        objQuery.delegate = this;
        objQuery.getModel("R5EVENTS", objQParam);
    }

    public void getWorkOrderDefault() {
        Query objQuery = new Query();
        QueryParameters objQParam = new QueryParameters();
        objQParam.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        objQuery.delegate = this;
        objQuery.runRequest("GetWorkOrderDefault", objQParam);
    }

    public void refreshWOList(String searchText) {
        Query objQuery = new Query();
        QueryParameters objQParam = getWOListSyncConfigParameters();
        if (!GenericUtility.isStringBlank(searchText)) {
            // EVT_CODE uses starts-with, while description and equipment use contains. All three
            // are OR-joined, and the organization filter is added after them.
            objQParam.addFilter("EVT_CODE", searchText, QueryParameterOperatorType.QueryParameterOperatorStartsWith, FilterJoinerType.FilterJoinerOr, true, false, 1);
            objQParam.addFilter("EVT_DESC", searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 2);
            objQParam.addFilter("EVT_OBJECT", searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, true, 3);

        }
        objQParam.addFilter("EVT_ORG", GenericUtility.getSessionUser().getLoginOrg(), QueryParameterOperatorType.QueryParameterOperatorEqual);
        objQParam.addSort("EVT_CODE", SortType.SortTypeDesc);
        objQuery.delegate = this;
        // Fetches a page of 50 rows from REC_POS_WO_EQUIP. The position is then advanced by 50 as
        // soon as the request is issued, so 1 becomes 51 for the next call.
        objQuery.getGrid("WCJOBM", "WCJOBS", GridQueryType.GridQueryTypeList, 50L, Variables.REC_POS_WO_EQUIP.intValue(), objQParam, getWorkOrderDatspyId());
        Variables.REC_POS_WO_EQUIP = Variables.REC_POS_WO_EQUIP.intValue() + 50;

    }

    public void refreshWOList(String searchText, String historyType) {

        getWorkOrderList(searchText, historyType);

    }

    public void getWOList(String searchText) {
        getWorkOrderList(searchText, "WCJOBM", "WCJOBS", getWorkOrderDatspyId());
    }

    public void getComments() {
        Query objQuery = new Query();
        QueryParameters objQueryParams = new QueryParameters();
        String entity = GenericUtility.getEntity("EVNT");
        if (!GenericUtility.isStringBlank(entity))
            objQueryParams.addField("ADD_ENTITY", entity);
        else
            objQueryParams.addField("ADD_ENTITY", "EVNT");

        // Closing comments use type "+", and all others use "*". This must match addComment so the
        // fetched comment is the same type that gets saved.
        if (isWorkReq)
            objQueryParams.addField("ADD_TYPE", "*");
        else if (isCloseWO)
            objQueryParams.addField("ADD_TYPE", "+");
        else
            objQueryParams.addField("ADD_TYPE", "*");

        // The code comes from the session's R5Events, while addComment takes it from mRecordValue.
        objQueryParams.addField("ADD_CODE", SessionData.getInstance().getR5Events().EVT_CODE); //event code

        objQuery.delegate = this;
        objQuery.getModel("R5ADDETAILS", objQueryParams);

    }

    public void updateWorkOrder() {
        // mbSkpeqpMEC must be set before calling. When it is false, the equipment check runs
        // instead of the save.
        if (!mbSkpeqpMEC)
            isEquipUpdated();
        else if (getIsStandardWOChanged())
            canStandardWOUpdated();
        else {
            Query queryUpdateWorkorder = new Query();
            queryUpdateWorkorder.delegate = this;
            // Custom fields are cleaned and the closing location captured before the model is
            // sent.
            mRecordValue.cleanUpEntityCustomFields();
            captureClosingLocation(mRecordValue);
            queryUpdateWorkorder.updateModel(mRecordValue);
        }
    }

    private void canStandardWOUpdated() {
        // Activities can be replaced only when there is no transaction and EVT_MULTIEQUIP is
        // filled but not checked. Updated checklists change only the wording of the question. The
        // three Boolean fields must be set before this runs.
        if (mHasActivities && !mHasTransaction && !mHasUpdatedChecklists && !GenericUtility.isStringBlank(mRecordValue.EVT_MULTIEQUIP) && !GenericUtility.isFlagValueChecked(mRecordValue.EVT_MULTIEQUIP, false)) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("fault", GenericUtility.getString("The Standard WO field has changed. Should the WO activities be replaced?"));
            notify(map, NotificationType.confirmStandardChangetoReplace);
        } else if (mHasActivities && !mHasTransaction && mHasUpdatedChecklists && !GenericUtility.isStringBlank(mRecordValue.EVT_MULTIEQUIP) && !GenericUtility.isFlagValueChecked(mRecordValue.EVT_MULTIEQUIP, false)) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("fault", GenericUtility.getString("The Standard WO field has changed and filled in checklists exist. Should the WO activities be replaced?"));
            notify(map, NotificationType.confirmStandardChangetoReplace);
        } else if (mHasActivities && (mHasTransaction || !GenericUtility.isStringBlank(mRecordValue.EVT_MULTIEQUIP) && GenericUtility.isFlagValueChecked(mRecordValue.EVT_MULTIEQUIP, false))) {
            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("fault", GenericUtility.getString("The Standard WO field has changed, but the WO activities cannot be replaced because they are referenced elsewhere. Select Yes to save without replacing the activities. Select Cancel to abort the save."));
            notify(map, NotificationType.confirmStandardWOChange);
        } else {
            // Cleared before re-entering updateWorkOrder. Otherwise the change check would route
            // straight back here every time.
            setIsStandardWOChanged(false);
            updateWorkOrder();
        }
    }

    public void addWorkOrder() {
        Query queryAddWorkOrder = new Query();
        queryAddWorkOrder.delegate = this;
        mRecordValue.cleanUpEntityCustomFields();
        queryAddWorkOrder.addModel(mRecordValue);
    }

    public void saveComment() {
        // A blank ADD_TEXT is taken to mean no comment is stored yet. mComment must be non-null.
        if (GenericUtility.isStringBlank(mComment.ADD_TEXT))
            addComment();
        else
            updateComment();
    }

    public void addComment() {
        R5ADDETAILS addObj = new R5ADDETAILS();
        addObj.ADD_ENTITY = GenericUtility.getEntity("EVNT");
        if (GenericUtility.isStringBlank(addObj.ADD_ENTITY))
            addObj.ADD_ENTITY = "EVNT";

        addObj.ADD_RENTITY = "EVNT";
        if (isWorkReq) {
            addObj.ADD_TYPE = "*";
        } else if (isCloseWO) {
            addObj.ADD_TYPE = "+";
        } else
            addObj.ADD_TYPE = "*";

        addObj.ADD_LANG = SessionData.getInstance().getLogInUser().getLang();
        if (GenericUtility.isStringBlank(addObj.ADD_LANG))
            addObj.ADD_LANG = "EN";
        addObj.ADD_CODE = mRecordValue.EVT_CODE;
        addObj.ADD_TEXT = mRecordValue.EVT_CLOSECOMMENT;
        addObj.ADD_USER = GenericUtility.getSessionUser().getId();

        Query queryAddComment = new Query();
        queryAddComment.delegate = this;
        queryAddComment.addModel(addObj);
    }

    public void updateComment() {

        // The update is sent only when the text actually changed. When closing, the work order is
        // flagged to close.
        if (mComment.ADD_TEXT != null && !GenericUtility.isStringEqual(mComment.ADD_TEXT, mRecordValue.EVT_CLOSECOMMENT)) {
            mComment.ADD_TEXT = mRecordValue.EVT_CLOSECOMMENT;
            if (isCloseWO)
                mRecordValue.isCloseWorkOrder = true;

            Query queryUpdateComment = new Query();
            queryUpdateComment.delegate = this;
            queryUpdateComment.updateModel(mComment);
        } else if (isCloseWO)
            updateWorkOrder();

    }

    /*
     * Routes each query result by response type, request type and entity name,
     * updates the work order record and notifies the UI.
     */
    @Override
    public void QueryOnComplete(QueryResponse response) {
        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            String popUpErrorMsg = null;
            boolean isViaShortcut;
            if (response.requestType == QueryRequestType.QueryRequestTypeAdd) {
                if (response.entityName.equals("R5EVENTS")) {
                    if (response.data.size() > 0) {
                        HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
                        mRecordValue.EVT_CODE = (String) data.get("JOBNUM");
                        SessionData.getInstance().setR5Events(mRecordValue);
                        assignSecurityValues();
                        refreshRecordView();
                        evt_xcoordinate = null;
                        evt_ycoordinate = null;
                        if (isWorkReq && !GenericUtility.isStringBlank(mRecordValue.EVT_CLOSECOMMENT)) {
                            addComment();
                        } else {
                            notify(data, NotificationType.AddWorkOrder);
                        }
                    }
                } else if (response.entityName.equals("R5ADDETAILS")) {
                    if (isCloseWO) {
                        updateWorkOrder();
                    } else if (isWorkReq) {
                        notify(null, NotificationType.AddComment);
                    }
                }
            } else if (response.requestType == QueryRequestType.QueryRequestTypeDelete) {
                HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
                notify(data, NotificationType.DeleteWorkOrder);
            } else if (response.requestType == QueryRequestType.QueryRequestTypeSync) {
                if (response.entityName.equals("R5EVENTS")) {
                    HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
                    assignSecurityValues();
                    refreshRecordView();
                    boolean isCommentModified = !GenericUtility.isStringBlank(mRecordValue.EVT_CLOSECOMMENT)
                            && !GenericUtility.isStringEqual(mRecordValue.EVT_CLOSECOMMENT, mComment.ADD_TEXT);
                    if (!isCloseWO && isCommentModified) {
                        saveComment();
                    } else {
                        notify(data, NotificationType.SyncWorkOrder);
                    }
                } else if (response.entityName.equals("R5ADDETAILS")) {
                    if (isCloseWO) {
                        updateWorkOrder();
                    } else if (isWorkReq) {
                        notify(null, NotificationType.AddComment);
                    } else {
                        notify(null, NotificationType.SyncWorkOrder);
                    }
                }
            } else if (response.entityName.equals("R5EVENTS")) {
                if (docsWOGetCalled) {
                    docsWOGetCalled = false;
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("isData", response.data.get(0));
                    notify(data, NotificationType.GetWorkOrder);
                } else {
                    mRecordValue = (R5EVENTS) response.data.get(0);
                    assignSecurityValues();
                    mRecordValue.EVT_RSTATUS = GenericUtility.getRCode("EVST", mRecordValue.EVT_STATUS);
                    mRecordValue.EVT_UPDATESTATUS = mRecordValue.EVT_STATUS;
                    mSPCValidation = mRecordValue.SPCVALIDATION;
                    mRecordValue.EVT_PRIORITY_DESC = GenericUtility.getUCodeDesc("JBPR", mRecordValue.EVT_PRIORITY);

                    R5EVENTS sessionEvent;
                    if ((sessionEvent = SessionData.getInstance().getR5Events()) != null) {
                        mRecordValue.EVT_ADDRESS = sessionEvent.EVT_ADDRESS;
                        mRecordValue.EVT_XCOORDINATE = sessionEvent.EVT_XCOORDINATE;
                        mRecordValue.EVT_YCOORDINATE = sessionEvent.EVT_YCOORDINATE;
                    }

                    SessionData.getInstance().setR5Events(mRecordValue);
                    if (mRecordValue.LINEARREFUOM != null) {
                        if (mRecordValue.EVT_FROMPOINT_UPLOAD != null) {
                            mRecordValue.EVT_FROMPOINT = mRecordValue.EVT_FROMPOINT_UPLOAD.toString();
                            mRecordValue.EVT_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.EVT_FROMPOINT));
                        }
                        if (mRecordValue.EVT_TOPOINT_UPLOAD != null) {
                            mRecordValue.EVT_TOPOINT = mRecordValue.EVT_TOPOINT_UPLOAD.toString();
                            mRecordValue.EVT_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.EVT_TOPOINT));
                        }
                        if (!GenericUtility.isEmptyString(mRecordValue.EVT_INSPECTIONDIRECTION)) {
                            mRecordValue.EVT_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.EVT_INSPECTIONDIRECTION);
                        }
                        if (!GenericUtility.isEmptyString(mRecordValue.EVT_FLOW)) {
                            mRecordValue.EVT_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.EVT_FLOW);
                        }
                        if (mRecordValue.EVT_FROM_OFFSET_PERCENTAGE != null) {
                            setFieldReadonly("EVT_FROM_OFFSET", true);
                        } else {
                            setFieldReadonly("EVT_FROM_OFFSET", false);
                        }
                        if (mRecordValue.EVT_TO_OFFSET_PERCENTAGE != null) {
                            setFieldReadonly("EVT_TO_OFFSET", true);
                        } else {
                            setFieldReadonly("EVT_TO_OFFSET", false);
                        }
                        hideLASection(false);
                        refreshRecordView();
                        setToReferenceOffset();
                        setFromReferenceOffset();

                    } else
                        hideLASection(true);

                    if (!GenericUtility.isStringBlank(mRecordValue.EVT_RSTATUS) && (mRecordValue.EVT_RSTATUS.equals("Q") || mRecordValue.EVT_RSTATUS.equals("C"))) {
                        mRecordValue.EVT_STANDWORK = null;
                        mRecordValue.EVT_PARENT = null;
                        setFieldReadonly("EVT_STANDWORK", true);
                        setFieldReadonly("EVT_PARENT", true);
                    } else {
                        setFieldReadonly("EVT_STANDWORK", false);
                        setFieldReadonly("EVT_PARENT", false);
                    }
                    mHasTransaction = Boolean.valueOf((String) mRecordValue.additionalFields.get("WORKORDEREXT_HAS_TRANSACTION"));
                    mHasActivities = Boolean.valueOf((String) mRecordValue.additionalFields.get("WORKORDEREXT_HAS_ACTIVITIES"));
                    mHasUpdatedChecklists = Boolean.valueOf((String) mRecordValue.additionalFields.get("WORKORDEREXT_HAS_FILLLIEDINCHICKLISTS"));
                    prevStatusCode = mRecordValue.EVT_STATUS;
                    makeCustomFieldsRequired();
                    if (isCloseWO || isWorkReq) {
                        mComment = new R5ADDETAILS();
                        getComments();
                    } else {
                        refreshRecordView();
                        notify(null, NotificationType.GetWorkOrder);
                    }
                }
            } else if (response.entityName.equals("R5STANDWORKS")) {
                mStandardWofks = new R5STANDWORKS();
                mStandardWofks = (R5STANDWORKS) response.data.get(0);
                mRecordValue.EVT_CUSTOMFIELDS = mStandardWofks.EVT_CUSTOMFIELDS;
                mRecordValue.additionalFields = mStandardWofks.additionalFields;
                refreshRecordView();
                notify(null, NotificationType.GetStandardWorkOrder);
            } else if (response.entityName.equals("CalculateFromPoint")) {
                HashMap<String, Object> calculateFromPoint = (HashMap<String, Object>) response.data.get(0);
                if (!GenericUtility.isEmptyString(String.valueOf(calculateFromPoint.get("FROMPOINT")))) {
                    mRecordValue.EVT_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(String.valueOf(calculateFromPoint.get("FROMPOINT")));
                }
                if (mRecordValue.EVT_FROMPOINT_UPLOAD != null) {
                    mRecordValue.EVT_FROMPOINT = String.valueOf(mRecordValue.EVT_FROMPOINT_UPLOAD);
                    mRecordValue.EVT_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.EVT_FROMPOINT_UPLOAD.doubleValue()));
                }
                if (!GenericUtility.isEmptyString(String.valueOf(calculateFromPoint.get("FROMOFFSET")))) {
                    mRecordValue.EVT_FROM_OFFSET = UtilNum.convertStringToBigDecimal(String.valueOf(calculateFromPoint.get("FROMOFFSET")));
                }
                if (!GenericUtility.isEmptyString(String.valueOf(calculateFromPoint.get("FROMOFFSETDIRECTION")))) {
                    mRecordValue.EVT_FROM_OFFSET_DIRECTION = (String) calculateFromPoint.get("FROMOFFSETDIRECTION");
                    mRecordValue.EVT_FROM_OFFSET_DIRECTION_DESC = (String) calculateFromPoint.get("FROMOFFSETDIRECTIONDESC");
                }
                if (mRecordValue.EVT_FROM_OFFSET_PERCENTAGE != null) {
                    setFieldReadonly("EVT_FROM_OFFSET", true);
                } else {
                    setFieldReadonly("EVT_FROM_OFFSET", false);
                }
                setFromReferenceOffset();
                notify(null, NotificationType.GetCalculateFromPointSuccessful);
            } else if (response.entityName.equals("CalculateToPoint")) {
                HashMap<String, Object> calculateToPoint = (HashMap<String, Object>) response.data.get(0);
                if (!GenericUtility.isEmptyString(String.valueOf(calculateToPoint.get("TOPOINT")))) {
                    mRecordValue.EVT_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(String.valueOf(calculateToPoint.get("TOPOINT")));
                }
                if (mRecordValue.EVT_TOPOINT_UPLOAD != null) {
                    mRecordValue.EVT_TOPOINT = String.valueOf(mRecordValue.EVT_TOPOINT_UPLOAD);
                    mRecordValue.EVT_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.EVT_TOPOINT_UPLOAD.doubleValue()));
                }
                if (!GenericUtility.isEmptyString(String.valueOf(calculateToPoint.get("TOOFFSET")))) {
                    mRecordValue.EVT_TO_OFFSET = UtilNum.convertStringToBigDecimal(String.valueOf(calculateToPoint.get("TOOFFSET")));
                }
                if (!GenericUtility.isEmptyString((String) calculateToPoint.get("TOOFFSETDIRECTION"))) {
                    mRecordValue.EVT_TO_OFFSET_DIRECTION = (String) calculateToPoint.get("TOOFFSETDIRECTION");
                    mRecordValue.EVT_TO_OFFSET_DIRECTION_DESC = (String) calculateToPoint.get("TOOFFSETDIRECTIONDESC");
                }
                if (mRecordValue.EVT_TO_OFFSET_PERCENTAGE != null) {
                    setFieldReadonly("EVT_TO_OFFSET", true);
                } else {
                    setFieldReadonly("EVT_TO_OFFSET", false);
                }
                setToReferenceOffset();
                refreshRecordView();
                notify(null, NotificationType.GetCalculateToPointSuccessful);
            } else if (response.entityName.equals("ValidateDepartmentStructure")) {
                HashMap<String, String> departmentStructure = (HashMap<String, String>) response.data.get(0);
                mRecordValue.EVT_MRC = departmentStructure.get("EVT_MRC");
                mRecordValue.EVT_SERVICEPROBLEM = departmentStructure.get("EVT_SERVICEPROBLEM");
                mRecordValue.EVT_SERVICEPROBLEM_DESC = departmentStructure.get("EVT_SERVICEPROBLEM_DESC");
                mRecordValue.EVT_SERVICEPROBLEM_ORG = departmentStructure.get("EVT_SERVICEPROBLEM_ORG");
                mRecordValue.EVT_SERVICECATEGORY = departmentStructure.get("EVT_SERVICECATEGORY");
                mRecordValue.EVT_SERVICECATEGORY_DESC = departmentStructure.get("EVT_SERVICECATEGORY_DESC");
                mRecordValue.EVT_SERVICECATEGORY_ORG = departmentStructure.get("EVT_SERVICECATEGORY_ORG");
                mRecordValue.EVT_SUPPLIER = departmentStructure.get("EVT_SUPPLIER");
                mRecordValue.EVT_SUPPLIER_DESC = departmentStructure.get("EVT_SUPPLIER_DESC");
                mRecordValue.EVT_SUPPLIER_ORG = departmentStructure.get("EVT_SUPPLIER_ORG");
                if (mIsFromServiceCodeLOV) {
                    getWorkOrderCustomFields(false);
                    mIsFromServiceCodeLOV = false;
                }
                refreshRecordView();
            } else if (response.entityName.equals("GetWorkOrderDefault")) {
                HashMap<String, Object> woInfo = (HashMap<String, Object>) response.data.get(0);
                mRecordValue = new R5EVENTS();
                mRecordValue.EVT_CODE = (String) woInfo.get("JOBNUM");
                mRecordValue.EVT_PERSON = (String) woInfo.get("REQUESTEDBY_PERSONCODE");
                mRecordValue.EVT_ORIGIN = (String) woInfo.get("REQUESTEDBY_PERSONCODE");
                mRecordValue.EVT_STATUS = (String) woInfo.get("STATUS_STATUSCODE");
                mSPCValidation = (String) woInfo.get("SPCVALIDATION");
                mRecordValue.EVT_UPDATESTATUS = (String) woInfo.get("STATUS_STATUSCODE");
                mRecordValue.EVT_ORG = (String) woInfo.get("ORGANIZATIONID_ORGANIZATIONCODE");
                mRecordValue.EVT_CREATEDBY = (String) woInfo.get("ENTEREDBY");
                mRecordValue.EVT_ENTEREDBY = (String) woInfo.get("ENTEREDBY");
                mRecordValue.EVT_JOBTYPE = (String) woInfo.get("TYPE_TYPECODE");
                mRecordValue.EVT_TARGET = (Date) woInfo.get("TARGETDATE");
                mRecordValue.EVT_DUE = (Date) woInfo.get("SCHEDEND");
                mRecordValue.EVT_REPORTED = (Date) woInfo.get("REPORTED");
                mRecordValue.EVT_ORG = (String) woInfo.get("ORGANIZATIONID_ORGANIZATIONCODE");
                if (!GenericUtility.isStringBlank(mRecordValue.EVT_STATUS)) {
                    mRecordValue.EVT_RSTATUS = GenericUtility.getRCode("EVST", mRecordValue.EVT_STATUS);
                }
                mRecordValue.EVT_STATUS_DESC = GenericUtility.getUCodeDesc("EVST", mRecordValue.EVT_STATUS);
                mRecordValue.EVT_JOBTYPE_DESC = GenericUtility.getUCodeDesc("JBTP", mRecordValue.EVT_JOBTYPE);
                mRecordValue.additionalFields.put("IS_LINEAR_OBJECT", "false");
                hideLASection(true);
                if (isWorkReq) {
                    String orgGroup = GenericUtility.getOrgGroup();
                    mRecordValue.EVT_STATUS = getWorkRequestDefaultStatus(orgGroup);
                    mRecordValue.EVT_RSTATUS = "Q";
                    mRecordValue.EVT_STATUS_DESC = GenericUtility.getUCodeDesc("EVST", mRecordValue.EVT_STATUS);
                }
                SessionData.getInstance().setR5Events(mRecordValue);
                GenericUtility.getSessionData().setisRecordChanged(false);
                refreshRecordView();
                if (isEquipmentWorkOrder && !isWorkReq) {
                    mRecordValue.EVT_OBJECT = obj_code;
                    mRecordValue.EVT_OBJECT_DESC = obj_desc;
                    mRecordValue.EVT_OBJECT_ORG = obj_org;
                    getEquipmentWarranty();
                }
                getWorkOrderCustomFields(false);
            } else if (response.entityName.equals("LVOBJL_MOB") && isCallEquipmentCGMP) {
                GridData gridData = response.gridData;
                if (gridData != null && gridData.fieldValues.size() != 0) {
                    mRecordValue.OBJ_CGMP = gridData.getFieldAsString("cgmp", 0);
                }
                getLinearAssetDetails();
            } else if (response.entityName.equals("LVOBJL_MOB")) {
                GridData gridData = response.gridData;
                if (gridData != null && gridData.fieldValues.size() != 0) {
                    mRecordValue.EVT_OBJECT = gridData.getFieldAsString("equipmentcode", 0);
                    mRecordValue.EVT_OBJECT_ORG = gridData.getFieldAsString("equiporganization", 0);
                    mRecordValue.EVT_OBJECT_DESC = gridData.getFieldAsString("equipmentdesc", 0);
                    mRecordValue.EVT_MRC = gridData.getFieldAsString("department", 0);
                    mRecordValue.OBJ_CLASS = gridData.getFieldAsString("equipclass", 0);
                    mRecordValue.OBJ_CLASS_ORG = gridData.getFieldAsString("equipclassorg", 0);
                    mRecordValue.OBJ_OBTYPE = gridData.getFieldAsString("equipmenttype", 0);
                    mRecordValue.OBJ_CGMP = gridData.getFieldAsString("cgmp", 0);
                    mRecordValue.EVT_COSTCODE = gridData.getFieldAsString("equipcostcode", 0);
                    if (!GenericUtility.isStringBlank(gridData.getFieldAsString("equipsafety", 0)) && (gridData.getFieldAsString("equipsafety", 0).equals("-1") || gridData.getFieldAsString("equipsafety", 0).equals("+"))) {
                        mRecordValue.EVT_SAFETY = "true";
                    } else {
                        mRecordValue.EVT_SAFETY = "false";
                    }
                    if (mRecordValue.OBJ_FROMPOINT == null) {
                        mRecordValue.OBJ_FROMPOINT = gridData.getFieldAsBigDecimal("startingat", 0);
                    }
                    if (mRecordValue.OBJ_DIRECTION == null) {
                        mRecordValue.OBJ_DIRECTION = gridData.getFieldAsString("direction", 0);
                    }
                    mRecordValue.EVT_METUOM = gridData.getFieldAsString("meteruom", 0);
                    mRecordValue.OBJ_CATEGORY = gridData.getFieldAsString("category", 0);
                    mRecordValue.EVT_OBJCRITICALITY = gridData.getFieldAsString("criticality", 0);
                    mRecordValue.EVT_LOCATION = gridData.getFieldAsString("defaultlocation", 0);
                    mRecordValue.EVT_LOCATION_ORG = gridData.getFieldAsString("defaultlocationorg", 0);
                    if (!GenericUtility.isStringBlank(gridData.getFieldAsString("equipwarranty", 0))
                            && gridData.getFieldAsString("equipwarranty", 0).equals("-1")) {
                        mRecordValue.EVT_WARRANTY = "true";
                        popUpErrorMsg = GenericUtility.getString("This Equipment is currently under warranty.");
                    } else {
                        mRecordValue.EVT_WARRANTY = "false";
                    }

                } else {
                    //EVT_WARRANTY default value would be false.
                    mRecordValue.EVT_WARRANTY = "false";
                }
                if (!GenericUtility.isStringBlank(popUpErrorMsg)) {
                    HashMap<String, Object> evtDetails = new HashMap<>();
                    evtDetails.put("Warning", popUpErrorMsg);
                    notify(evtDetails, NotificationType.GetWarranty);
                }
                if (gridData != null)
                    refreshRecordView();
                getEquipmentLocation();
                getLinearAssetDetails();

            } else {
                isViaShortcut = response.entityName.equals("WCJOBM")
                        || response.entityName.equals("WCJOBSADR")
                        || response.entityName.equals("WCJOBSADR_HOSP_UNASSN")
                        || response.entityName.equals("WCJOBSADR_HOSP_ASSN");

                if (isViaShortcut) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("GridData", response.gridData);
                    notify(data, NotificationType.GetWOList);
                } else if (response.entityName.equals("R5ADDETAILS")) {
                    if (response.data != null && response.data.size() > 0) {
                        mComment = (R5ADDETAILS) response.data.get(0);
                    }
                    if (!GenericUtility.isStringBlank(mComment.ADD_CODE)) {
                        mRecordValue.EVT_CLOSECOMMENT = mComment.ADD_TEXT;
                        refreshRecordView();
                    } else {
                        refreshRecordView();
                    }
                    if (isCloseWO || isWorkReq)
                        notify(null, NotificationType.GetWorkOrder);
                } else if (GenericUtility.isStringEqual("GetWOEquipLinearDetails", response.entityName)) {
                    HashMap<String, Object> linearAssetDetails = (HashMap<String, Object>) response.data.get(0);
                    showLinearAssetSection(linearAssetDetails);
                    notify(null, NotificationType.GetWOEquipLinearDetails);
                } else if (response.entityName.equals("OCOBJCADR")) {
                    GridData gridData = response.gridData;
                    if (gridData != null) {
                        if (gridData.fieldValues.size() > 0) {
                            String x = gridData.getFieldAsString("OBJ_XCOORDINATE", 0);
                            String y = gridData.getFieldAsString("OBJ_YCOORDINATE", 0);
                            if (UtilNum.isNumber(x) && UtilNum.isNumber(y)) {
                                evt_xcoordinate = Double.parseDouble(x);
                                evt_ycoordinate = Double.parseDouble(y);
                            }
                            mRecordValue.EVT_ADDRESS = gridData.getFieldAsString("OBJ_ADDRESS", 0);
                        }
                        refreshRecordView();
                    }
                } else if (response.entityName.equals("ACT_CHECKLIST_IPAD")) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("GridData", response.gridData);
                    notify(data, NotificationType.getWorkOrderActivitiesWithChecklists);
                } else if (GenericUtility.isStringEqual("GetCustomFields", response.entityName)) {
                    HashMap<String, Object> customFields = (HashMap<String, Object>) response.data.get(0);
                    ArrayList<CustomField> customFieldArlst = (ArrayList<CustomField>) customFields.get("USERDEFINEDAREA");
                    if (customFieldArlst != null)
                        if (mRecordValue.EVT_CUSTOMFIELDS != null)
                            CustomFields.retainCustomFieldValuesIfAlreadyExists(mRecordValue.EVT_CUSTOMFIELDS, customFieldArlst);
                    prevStatusCode = mRecordValue.EVT_STATUS;
                    if (CustomFields.isCustomFieldDataCleared(mRecordValue.EVT_CUSTOMFIELDS, customFieldArlst) && Flags.WO_EDIT) {
                        HashMap<String, Object> NewCustomFieldsData = new HashMap<>();
                        NewCustomFieldsData.put("NEW_CUSTOMFIELDS", customFieldArlst);
                        notify(NewCustomFieldsData, NotificationType.showCustomFieldConfirmationMessage);
                    } else {
                        assignDefaultValues();
                        mRecordValue.EVT_CUSTOMFIELDS = customFieldArlst;
                        refreshRecordView();
                        notify(null, NotificationType.GetDefWorkOrder);
                    }
                    makeCustomFieldsRequired();
                }
            }

        } else if (response.responseType == QueryResponseType.QueryResponseTypeConfirm) {
            HashMap<String, Object> fault = new HashMap<>();
            String message = null;
            if (response.exception != null) {
                message = response.exception.getMessage();
            }
            if (GenericUtility.isStringEqual(message, "com.dstm.mp.businessprocess.work.ChangeEquipmentConfirmation")) {
                fault.put("fault", response.fault);
                notify(fault, NotificationType.confirmDeleteChecklist);
            } else if (!GenericUtility.isEmptyString(mRecordValue.LINEARREFUOM)) {
                fault.put("fault", response.fault);
                notify(fault, NotificationType.linearAssetLengthConfirm);
            } else if (GenericUtility.isStringEqual(message, "com.dstm.mp.businessprocess.work.FollowupChecklistConfirmation")) {
                fault.put("fault", response.fault);
                notify(fault, NotificationType.checklistFollowupWarning);
            } else if (GenericUtility.isStringEqual(message, "com.dstm.businessprocess.work.NonEvaluatedSurveyEquipmentConfirmation")) {
                fault.put("fault", response.fault);
                notify(fault, NotificationType.confirmSurveyEquipment);
            } else {
                fault.put("fault", response.fault);
                notify(fault, NotificationType.CheckConfirm);
            }
        } else {
            String fieldName = response.getFieldReference();
            if (fieldName != null && response.isUserDefinedField()) {
                String lfieldname = fieldName.toUpperCase(Locale.US);
                UserDefinedFields.UDF udfInfo = setUDFData(lfieldname);
                if (udfInfo != null) {
                    response.setFieldLabel(udfInfo.UDF_FIELDLABEL);
                }
            }
            if (GenericUtility.isStringEqual("C", mRecordValue.EVT_RSTATUS)) {
                getWorkOrder(mRecordValue.EVT_CODE);
            }
            HashMap<String, Object> fault = new HashMap<>();
            fault.put("fault", response.getFault());
            notify(fault, NotificationType.Failure);

            //If work order not able to save then show default text.
            if (response.requestType == QueryRequestType.QueryRequestTypeAdd) {
                mRecordValue.EVT_CODE = GenericUtility.getString("<Auto-Generated>");
            }

        }
    }

    private void showLinearAssetSection(HashMap<String, Object> mo) {
        mRecordValue.LINEARREFUOM = (String) mo.get("LINEARREFUOM");
        // String.valueOf turns a missing key into the text "null", which is what reaches the
        // converter.
        mRecordValue.EVT_FAILUREUSAGE = UtilNum.convertStringToBigDecimal(String.valueOf(mo.get("EVT_FAILUREUSAGE")));
        // Linear asset values are only shown when a linear reference UOM exists
        if (mRecordValue.LINEARREFUOM != null) {
            mRecordValue.EVT_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(String.valueOf(mo.get("EVT_FROMPOINT_UPLOAD")));
            if (mRecordValue.EVT_FROMPOINT_UPLOAD != null) {
                // toPlainString keeps the point out of exponent form, so a value held as 1.5E+3
                // shows as 1500 before it is parsed for the alternate point.
                mRecordValue.EVT_FROMPOINT = mRecordValue.EVT_FROMPOINT_UPLOAD.toPlainString();
                // IS_LINEAR_OBJECT follows the from-point only; the to-point has no effect on it.
                mRecordValue.additionalFields.put("IS_LINEAR_OBJECT", "true");
                mRecordValue.EVT_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.parseDouble(mRecordValue.EVT_FROMPOINT));
            }else
            {
                mRecordValue.additionalFields.put("IS_LINEAR_OBJECT", "false");
            }
            mRecordValue.EVT_FROMREFDESC = (String) mo.get("EVT_FROMREFDESC");
            mRecordValue.EVT_FROMGEOREF = (String) mo.get("EVT_FROMGEOREF");
            mRecordValue.EVT_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(String.valueOf(mo.get("EVT_TOPOINT_UPLOAD")));
            if (mRecordValue.EVT_TOPOINT_UPLOAD != null) {
                mRecordValue.EVT_TOPOINT = mRecordValue.EVT_TOPOINT_UPLOAD.toPlainString();
                mRecordValue.EVT_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.parseDouble(mRecordValue.EVT_TOPOINT));
            }
            mRecordValue.EVT_TOREFDESC = (String) mo.get("EVT_TOREFDESC");
            mRecordValue.EVT_TOGEOREF = (String) mo.get("EVT_TOGEOREF");
            mRecordValue.EVT_INSPECTIONDIRECTION = (String) mo.get("EVT_INSPECTIONDIRECTION");
            mRecordValue.EVT_FLOW = (String) mo.get("EVT_FLOW");
            // Inspection direction and flow both take their descriptions from the FLOW code list.
            mRecordValue.EVT_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.EVT_INSPECTIONDIRECTION);
            mRecordValue.EVT_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.EVT_FLOW);
            hideLASection(false);
            // Set the default linear asset point values
            notify(null,NotificationType.GetLinearPointDefaults);
        } else {
            // Hiding the section also nulls the linear fields; LINEARREFUOM and EVT_FAILUREUSAGE
            // keep the values read above.
            hideLASection(true);
        }
        // Runs on both branches, so the view shows either the copied values or the cleared ones.
        refreshRecordView();
    }

    /**
     * Applies only when the 11.6.1 feature is enabled. Each field's required state is written to
     * the model and to the form, so the two stay in step.
     */
    public void makeCustomFieldsRequired() {
        if (GenericUtility.enableFeatureForVersion("11.6.1")) {
            String woStatus = mRecordValue.EVT_STATUS;
            // if value is blank set it to R
            if (GenericUtility.isStringBlank(woStatus)) {
                // A blank status is checked as "R" when deciding which custom fields are required.
                woStatus = "R";
            }
            ArrayList<CustomField> mcustomFieldList = mRecordValue.EVT_CUSTOMFIELDS;
            if (mcustomFieldList != null) {
                for (CustomField cf : mcustomFieldList) {
                    CustomFields cFields = new CustomFields();
                    boolean isFieldRequired = cFields.isCustomFieldRequied(cf.CFD_PROCODE, "EVNT", mRecordValue.EVT_ORG,
                            mRecordValue.EVT_CLASS, mRecordValue.EVT_CLASS_ORG, woStatus);

                    cf.CFD_ISREQUIRED = isFieldRequired;
                    setFieldRequired(cf.CFD_PROCODE, cf.CFD_ISREQUIRED);
                }
            }
        }
    }

    /**
     * Showing the section only unhides fields and restores no values. The reference-point fields
     * are not toggled here; enableFields hides them when 11.3.1 is not enabled.
     */
    public void hideLASection(Boolean hide) {
        setSectionHidden(LASecName, hide);
        setFieldHidden("EVT_FROMPOINT", hide);
        setFieldHidden("EVT_FROMREFDESC", hide);
        setFieldHidden("EVT_FROMGEOREF", hide);
        setFieldHidden("EVT_TOPOINT", hide);
        setFieldHidden("EVT_TOREFDESC", hide);
        setFieldHidden("EVT_TOGEOREF", hide);
        setFieldHidden("EVT_INSPECTIONDIRECTION", hide);
        setFieldHidden("EVT_RELATIONSHIP_TYPE", hide);
        setFieldHidden("EVT_FROM_OFFSET", hide);
        setFieldHidden("EVT_FROM_OFFSET_PERCENTAGE", hide);
        setFieldHidden("EVT_FROM_OFFSET_DIRECTION", hide);
        setFieldHidden("EVT_FROM_REFERENCE", hide);
        setFieldHidden("EVT_FROM_LR_OFFSET", hide);
        setFieldHidden("EVT_FROM_LR_OFFSET_DIRECTION", hide);
        setFieldHidden("EVT_FROM_LR_REFERENCE", hide);
        setFieldHidden("EVT_FLOW", hide);
        setFieldHidden("EVT_TO_OFFSET", hide);
        setFieldHidden("EVT_TO_OFFSET_DIRECTION", hide);
        setFieldHidden("EVT_TO_OFFSET_PERCENTAGE", hide);
        setFieldHidden("EVT_TO_REFERENCE", hide);
        setFieldHidden("EVT_TO_LR_OFFSET", hide);
        setFieldHidden("EVT_TO_LR_OFFSET_DIRECTION", hide);
        setFieldHidden("EVT_TO_LR_REFERENCE", hide);
        // Clear the linear asset values when the section is hidden
        if (hide) {
            mRecordValue.EVT_FROMPOINT = null;
            mRecordValue.EVT_FROMREFDESC = null;
            mRecordValue.EVT_FROMGEOREF = null;
            mRecordValue.EVT_TOPOINT = null;
            mRecordValue.EVT_TOREFDESC = null;
            mRecordValue.EVT_TOGEOREF = null;
            mRecordValue.EVT_INSPECTIONDIRECTION = null;
            mRecordValue.EVT_RELATIONSHIP_TYPE = null;
            mRecordValue.EVT_FROM_OFFSET = null;
            mRecordValue.EVT_FROM_OFFSET_PERCENTAGE = null;
            mRecordValue.EVT_FROM_OFFSET_DIRECTION = null;
            mRecordValue.EVT_FROM_REFERENCE = null;
            mRecordValue.EVT_FROM_LR_OFFSET = null;
            mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION = null;
            mRecordValue.EVT_FROM_LR_REFERENCE = null;
            mRecordValue.EVT_FLOW = null;
            mRecordValue.EVT_TO_OFFSET = null;
            mRecordValue.EVT_TO_OFFSET_DIRECTION = null;
            mRecordValue.EVT_TO_OFFSET_PERCENTAGE = null;
            mRecordValue.EVT_TO_REFERENCE = null;
            mRecordValue.EVT_TO_LR_OFFSET = null;
            mRecordValue.EVT_TO_LR_OFFSET_DIRECTION = null;
            mRecordValue.EVT_TO_LR_REFERENCE = null;

        }

    }

    /**
     * Every field first gets a base state from enableDisableAllFields, and the calls below
     * override single fields. When bSave is true and no locking condition holds, job type and
     * object keep that base state.
     */
    public void enableFields(Boolean bSave) {

        enableDisableAllFields(bSave);
        setFieldReadonly("EVT_CODE", true);
        // Job type is locked when Flags.WO_EDIT is set or EVT_RSTATUS is "C".
        if (Flags.WO_EDIT ||
                ((!GenericUtility.isStringBlank(mRecordValue.EVT_RSTATUS)) && mRecordValue.EVT_RSTATUS.equals("C"))) {
            setFieldReadonly("EVT_JOBTYPE", true);
        } else {
            if (!bSave) {
                setFieldReadonly("EVT_JOBTYPE", false);
            }
        }
        // isCloseWO, isWorkReq and isEquipmentWorkOrder are Boolean objects unboxed here, so each
        // must be assigned before this runs or a NullPointerException follows.
        // isEquipmentWorkOrder is read only when isCloseWO and isWorkReq are both false.
        if (isCloseWO || (!isWorkReq && isEquipmentWorkOrder)
                || ((!GenericUtility.isStringBlank(mRecordValue.EVT_RSTATUS))
                && mRecordValue.EVT_RSTATUS.equals("C"))) {
            setFieldReadonly("EVT_OBJECT", true);
        } else {
            if (!bSave) {
                setFieldReadonly("EVT_OBJECT", false);
            }
        }

        setFieldReadonly("EVT_OBJCRITICALITY", true);
        setFieldReadonly("EVT_METUOM", true);
        // UDF fields
        enableDisableUDFFields(bSave);
        // Custom fields
        enableDisableCustomFields(bSave);
        // Linear asset fields
        if (!GenericUtility.isEmptyString(mRecordValue.LINEARREFUOM)) {
            // Linear fields are read-only while saving and editable otherwise, and only when a
            // linear reference UOM exists.
            setFieldReadonly("EVT_FROMPOINT", bSave ? true : false);
            setFieldReadonly("EVT_FROMGEOREF", bSave ? true : false);
            setFieldReadonly("EVT_FROMREFDESC", bSave ? true : false);

            setFieldReadonly("EVT_TOPOINT", bSave ? true : false);
            setFieldReadonly("EVT_TOGEOREF", bSave ? true : false);
            setFieldReadonly("EVT_TOREFDESC", bSave ? true : false);

            setFieldReadonly("EVT_INSPECTIONDIRECTION", bSave ? true : false);
            setFieldReadonly("EVT_FLOW", bSave ? true : false);

            if (GenericUtility.enableFeatureForVersion("11.3.1")) {
                setFieldReadonly("EVT_RELATIONSHIP_TYPE", bSave ? true : false);

                setFieldReadonly("EVT_FROM_REFERENCE_POINT", bSave ? true : false);
                setFieldReadonly("EVT_TO_REFERENCE_POINT", bSave ? true : false);

                if (GenericUtility.isEmptyString(mRecordValue.EVT_FROM_REFERENCE_POINT)) {
                    setFieldReadonly("EVT_FROM_OFFSET", bSave ? false : true);
                    setFieldReadonly("EVT_FROM_OFFSET_PERCENTAGE", bSave ? false : true);
                    setFieldReadonly("EVT_FROM_OFFSET_DIRECTION", bSave ? false : true);
                } else {
                    setFieldReadonly("EVT_FROM_OFFSET_DIRECTION", bSave ? true : false);
                }

                if (GenericUtility.isEmptyString(mRecordValue.EVT_TO_REFERENCE_POINT)) {
                    setFieldReadonly("EVT_TO_OFFSET", bSave ? false : true);
                    setFieldReadonly("EVT_TO_OFFSET_PERCENTAGE", bSave ? false : true);
                    setFieldReadonly("EVT_TO_OFFSET_DIRECTION", bSave ? false : true);
                } else {
                    setFieldReadonly("EVT_TO_OFFSET_DIRECTION", bSave ? true : false);
                }
            } else {
                // When 11.3.1 is not enabled these fields are hidden, not just made read-only.
                setFieldHidden("EVT_RELATIONSHIP_TYPE", true);

                setFieldHidden("EVT_FROM_REFERENCE_POINT", true);
                setFieldHidden("EVT_TO_REFERENCE_POINT", true);
            }
        }
    }

    public void enableServiceCodeFields() {
        // Service code fields are editable and marked as needing a connection only when validation
        // is "D" and connected mode is on.
        if (GenericUtility.isStringEqual(this.mSPCValidation, "D") && (Flags.WOCHKCONNECTEDMODE)) {
            setFieldReadonly("EVT_SERVICEPROBLEM", false);
            setFieldReadonly("EVT_SUPPLIER", false);
            setFieldReadonly("EVT_SERVICECATEGORY", false);

            setFieldHasConnection("EVT_SERVICEPROBLEM", UIParams.ConnectionCheck.HasCoonnection);
            setFieldHasConnection("EVT_SUPPLIER", UIParams.ConnectionCheck.HasCoonnection);
            setFieldHasConnection("EVT_SERVICECATEGORY", UIParams.ConnectionCheck.HasCoonnection);
        } else {
            setFieldReadonly("EVT_SERVICEPROBLEM", true);
            setFieldReadonly("EVT_SUPPLIER", true);
            setFieldReadonly("EVT_SERVICECATEGORY", true);

            setFieldHasConnection("EVT_SERVICEPROBLEM", UIParams.ConnectionCheck.NoCoonnection);
            setFieldHasConnection("EVT_SUPPLIER", UIParams.ConnectionCheck.NoCoonnection);
            setFieldHasConnection("EVT_SERVICECATEGORY", UIParams.ConnectionCheck.NoCoonnection);
        }
    }

    // Sync configuration filter for the work order list, with a fallback filter when none is configured
    private QueryParameters getWOListSyncConfigParameters() {
        QueryParameters filterSyncConfig = DataSyncUtility.getSyncConfigParametersforGrid("WCJOBS");
        if (filterSyncConfig == null) {
            filterSyncConfig = new QueryParameters();
            // When no sync configuration exists for the grid, the list still gets a filter rather
            // than none.
            filterSyncConfig.addFilter("EVT_CODE", "0#",
                    QueryParameterOperatorType.QueryParameterOperatorEqual);
        }
        return filterSyncConfig;
    }

    public void assignSecurityValues() {
        // A null or empty additionalFields map leaves every flag below as it was, including values
        // from an earlier record.
        if (mRecordValue.additionalFields != null && mRecordValue.additionalFields.size() > 0) {
            String value = (String) mRecordValue.additionalFields.get("EQUIP_IN_MEC_WO");
            if (!(GenericUtility.isStringBlank(value)) && value.equals("true")) {
                mequipinmecwo = true;
            } else {
                mequipinmecwo = false;
            }
            String strIsCompleted = null;
            if (mRecordValue.additionalFields.containsKey("IS_COMPLETED")) {
                strIsCompleted = (String) mRecordValue.additionalFields.get("IS_COMPLETED");
            }
            if (!(GenericUtility.isStringBlank(strIsCompleted)) && strIsCompleted.equals("true")) {
                mbIsCompleted = true;
            } else {
                mbIsCompleted = false;
            }
            // The flag is negated: job type is read-only unless JTAUTH_CAN_UPDATE is checked.
            mRecordValue.mIsJobTypeAuthReadOnly = !GenericUtility.isFlagValueChecked((String) mRecordValue.additionalFields.get("JTAUTH_CAN_UPDATE"), true);

            mRecordValue.mIsDepartmentSecurityReadOnly = GenericUtility.isFlagValueChecked((String) mRecordValue.additionalFields.get("HAS_DEPARTMENT_SECURITY"), false);
            mbIsCompleted = GenericUtility.isFlagValueChecked((String) mRecordValue.additionalFields.get("IS_COMPLETED"), false);
        }
    }

    /**
     * Builds the session work order from one grid row. mode is a 1-based row number: mode 3 reads
     * row 2, and both 0 and 1 read row 0.
     */
    public void setModel(GridData gd, int mode) {
        R5EVENTS model = new R5EVENTS();

        // convert to 0-based row index
        if (mode > 0)
            mode -= 1;

        model.EVT_CODE = gd.getFieldAsString("EVT_CODE", mode);

        model.EVT_DESC = gd.getFieldAsString("EVT_DESC", mode);

        model.EVT_ORG = gd.getFieldAsString("EVT_ORG", mode);

        model.EVT_OBJECT = gd.getFieldAsString("EVT_OBJECT", mode);

        model.EVT_OBJECT_DESC = gd.getFieldAsString("EVT_OBJECT_DESC", mode);

        model.EVT_OBJECT_ORG = gd.getFieldAsString("EVT_OBJECT_ORG", mode);

        model.EVT_MRC = gd.getFieldAsString("EVT_MRC", mode);

        model.EVT_PRIORITY = gd.getFieldAsString("EVT_PRIORITY", mode);

        model.EVT_JOBTYPE = gd.getFieldAsString("EVT_JOBTYPE", mode);
        model.EVT_JOBTYPE_DESC = gd.getFieldAsString("EVT_JOBTYPE_DESC", mode);
        model.EVT_STATUS = gd.getFieldAsString("EVT_STATUS", mode);

        model.EVT_RSTATUS = gd.getFieldAsString("EVT_RSTATUS", mode);

        model.EVT_STATUS_DESC = gd.getFieldAsString("EVT_STATUS_DESC", mode);

        model.EVT_ADDRESS = gd.getFieldAsString("EVT_ADDRESS", mode);

        model.EVT_PPM = gd.getFieldAsString("EVT_PPM", mode);

        model.EVT_PPMREV = gd.getFieldAsString("EVT_PPMREV", mode);

        model.EVT_PERSON = gd.getFieldAsString("EVT_PERSON", mode);

        model.EVT_SAFETY = gd.getFieldAsString("EVT_SAFETY", mode);

        model.EVT_WARRANTY = gd.getFieldAsString("EVT_WARRANTY", mode);

        model.EVT_OBTYPE = gd.getFieldAsString("EVT_OBTYPE", mode);

        // The coordinates are static and shared by every instance, so they are cleared first;
        // otherwise a row without coordinates would carry the previous row's values into the
        // model.
        if (evt_xcoordinate != null) {
            evt_xcoordinate = null;
        }

        if (evt_ycoordinate != null) {
            evt_ycoordinate = null;
        }

        String tempxCoordinate = gd.getFieldAsString("evt_xcoordinate", mode);
        String tempyCoordinate = gd.getFieldAsString("evt_ycoordinate", mode);
        // Both coordinates must be non-blank or both stay null. When both are present, a
        // non-numeric one becomes null while the other is still kept.
        if (!GenericUtility.isStringBlank(tempxCoordinate) && !GenericUtility.isStringBlank(tempyCoordinate)) {
            if (UtilNum.isNumber(tempxCoordinate))
                evt_xcoordinate = Double.parseDouble(tempxCoordinate);
            else
                evt_xcoordinate = null;
            if (UtilNum.isNumber(tempyCoordinate))
                evt_ycoordinate = Double.parseDouble(tempyCoordinate);
            else
                evt_ycoordinate = null;
        }
        model.EVT_XCOORDINATE = evt_xcoordinate;
        model.EVT_YCOORDINATE = evt_ycoordinate;
        // The new model replaces whatever work order the session singleton held before.
        SessionData.getInstance().setR5Events(model);
    }

    /**
     * Case-insensitive search that returns the first matching position, or -1 when no name
     * matches.
     */
    private int getIndex(String FieldName, String[] fieldNames) {
        int retValue = -1;
        for (int i = 0; i < fieldNames.length; i++) {
            if (fieldNames[i].equalsIgnoreCase(FieldName)) {
                retValue = i;
                break;
            }
        }
        return retValue;
    }

    // Reads the FAAMOD install parameter, "ON" or "OFF"
    public String getFAAMODInstallValue() {
        DBManager dm = new DBManager();
        String query = "SELECT INS_DESC FROM R5INSTALL WHERE INS_CODE ='FAAMOD'";
        GridData gd = dm.getData(query);
        // With no row, or any value other than exactly "ON" (case-sensitive), the result is "OFF".
        if (gd.fieldValues.size() != 0) {

            if (gd.getFieldAsString("INS_DESC", 0).equals("ON"))
                return "ON";

        }
        return "OFF";
    }

	@Override
	public void lOVGridApplyFilter(String sMappedField, LOVData lovData) {

		// The standard work order filter is added only when the record has one; mRecordValue must
		// be set.
		if (GenericUtility.isStringEqual(sMappedField, "EVT_STANDWORK") &&  !GenericUtility.isEmptyString(mRecordValue.EVT_STANDWORK)){
			lovData.queryParameters.addFilter("standardwo", mRecordValue.EVT_STANDWORK);
		}		
	}
	
	private void getWorkOrderList(String filterText, String mstrTable, String subTable, String dataSpyID) {
		Query query = new Query();
		QueryParameters params = getWOListSyncConfigParameters();

		params.addOptionalParameter("parameter.org", GenericUtility.getSessionData().getLogInUser().getLoginOrg(), "text");

		// With blank filter text no text filters are added; the org filter below still applies.
		if (!GenericUtility.isStringBlank(filterText)) {
			int filterIdx = 1;
			// The text is matched with "contains" against 16 columns, numbered 1 to 16 in order
			// and joined by Or. The first filter and the last carry the extra true flags, and only
			// the last joins with And. A new column belongs between them, not at either end.
			params.addFilter("EVT_CODE", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, true, false, filterIdx++);
			params.addFilter("EVT_DESC", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_OBJECT_DESC", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_OBJECT", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_PERSON", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_CLASS", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_PRIORITY", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_STATUS", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_JOBTYPE", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_STANDWORK", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_PPM", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_UDFCHAR01", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_UDFCHAR02", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_UDFCHAR03", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_UDFCHAR04", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_UDFCHAR05", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerAnd, false, true, filterIdx++);
		}

		// The equality filter on EVT_ORG applies in addition to the parameter.org value.
		params.addFilter("EVT_ORG", GenericUtility.getSessionUser().getLoginOrg(),QueryParameterOperatorType.QueryParameterOperatorEqual);

		// The hospitality edition always sorts by EVT_TARGET ascending and ignores the stored
		// preference.
		if (Flags.IS_HOSPITALITY_EDITION) {
			params.addSort("EVT_TARGET", SortType.SortTypeAsc);
		} else {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
			String sortCriteria = preferences.getString("WORKORDERSORTBY", "0");
			Boolean isDisconnected = Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode;

			// The preference is stored as "<order>:#:<column>". For example, "DESC:#:EVT_DATE"
			// sorts EVT_DATE descending. The default "0" has no separator, so it falls through to
			// the EVT_CODE sort below.
			String[] strSort = sortCriteria.split(":#:");
			if (strSort.length > 1) {
				// In disconnected mode the raw column and order strings are also passed as
				// optional query parameters.
				if(isDisconnected) {
					params.addOptionalParameter("parameter.sortcolumn", strSort[1], "text");
					params.addOptionalParameter("parameter.sortorder", strSort[0], "text");
				}
				// Any order text containing "DESC" sorts descending; anything else sorts
				// ascending.
				if (strSort[0].contains("DESC")) {
					params.addSort(strSort[1], SortType.SortTypeDesc);
				} else {
					params.addSort(strSort[1], SortType.SortTypeAsc);
				}
			} else {
				// With no stored preference, the list sorts by EVT_CODE descending.
				params.addSort("EVT_CODE", SortType.SortTypeDesc);
				if(isDisconnected) {
					params.addOptionalParameter("parameter.sortcolumn", "EVT_CODE", "text");
					params.addOptionalParameter("parameter.sortorder", "ASC", "text");
				}
			}
		}

		// Invoke a request for workorder list
		query.delegate = this;
		// Requests a page of 10 rows starting at the shared cursor Variables.REC_POS_WO_EQUIP,
		// then moves the cursor forward by 10 whatever the result. For example, a cursor of 21
		// fetches rows 21 to 30 and the next call starts at 31.
		query.getGrid(mstrTable, subTable, GridQueryType.GridQueryTypeList, 10L, Variables.REC_POS_WO_EQUIP, params, dataSpyID);
		Variables.REC_POS_WO_EQUIP += 10;
	}
	
	private void getWorkOrderCustomFields (Boolean isChange){
		
		R5EVENTS oRecordEVNT = mRecordValue;
		
		String evt_code =  oRecordEVNT.EVT_CODE;
		String evt_org  =  oRecordEVNT.EVT_ORG;
		
		Query query = new Query();
		QueryParameters params = new QueryParameters();
			
		params.addField("CLASSCODE",mRecordValue.EVT_CLASS);
		params.addField("CLASSORG",mRecordValue.EVT_CLASS_ORG);
		params.addField("ORGANIZATIONCODE",evt_org);
		params.addField("ENTITYNAME","EVNT");
		
		// REQTYPE is sent only for a class change.
		if (isChange){
			params.addField("REQTYPE","CHANGECLASS");
		}
		// VALUECODE is "code#org". For example, code 1001 and org ORG1 give "1001#ORG1". It is
		// omitted when either part is blank. Only the local copy of the code is changed.
		if(!GenericUtility.isStringBlank(evt_code) && !GenericUtility.isStringBlank(evt_org)){
			evt_code += "#" + evt_org;	
			params.addField("VALUECODE",evt_code);			
		}
			
		query.delegate = this;
		query.runRequest("GetCustomFields", params);
	}
	
	// Calls a service to get the standard work order
	private void getStandardWorkOrder (String mstdptr){
		
		Query query = new Query();
		QueryParameters params = new QueryParameters();
			
		params.addField("JOBNUM", mstdptr);
		params.addField("ORGANIZATIONCODE",GenericUtility.getSessionUser().getLoginOrg());
		params.addField("R5EVENTS",mRecordValue);
		
		query.delegate = this;
		query.getModel("R5STANDWORKS", params);
	}
	
	/**
	 * With no previous equipment, the record is saved with the MEC skip flag. If the equipment
	 * changed and mequipinmecwo is true, confirmation is requested instead of saving. Unchanged
	 * equipment does nothing. mequipinmecwo must be non-null once a change is detected, because it
	 * is unboxed.
	 */
	private void  isEquipUpdated() {
		if (prevEquipment != null) {
			if(!GenericUtility.isStringEqual(prevEquipment, mRecordValue.EVT_OBJECT)) {
				if(mequipinmecwo )
					notify(new HashMap<String, Object>(), NotificationType.showConfirmationMSG);
				else {
					// The equipment is not in a MEC work order, so the replace flag is cleared
					// before saving.
					mRecordValue.EVT_REPLACE_MEC = "false";
					mbSkpeqpMEC = true;
					updateWorkOrder();
				}
			}
		} else {
			mbSkpeqpMEC = true;
			updateWorkOrder();
		}
	}

	/**
	 * Checks whether an electronic signature is required for the given status change
	 * @param className
	 * @param fromStatus
	 * @param toStatus
	 * @param category
	 * @return true if a signature is required or false otherwise
	 */
	public Boolean checkESignatureRequired (String className, String fromStatus, String toStatus, String category){
		
		DBManager manager = new DBManager();
		
		// Check if Esignature is required for this entity
		GridData esigrequired =  manager.getData( String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY= '%s'", escapeSqlValue(className)));

		if (esigrequired.fieldValues.size() != 0) {

			// Check if any WILDCARD * entry exists for New Status
			GridData wildcard = manager.getData( String.format("Select ELR_STATUS FROM R5ELECREC WHERE ELR_RENTITY='%s' AND ELR_NEWSTATUS='%s' AND ELR_STATUS='*'", escapeSqlValue(className), escapeSqlValue(toStatus)));

			GridData esigrequiredforstatus;

			// The wildcard rule is used only when a non-blank "*" row exists; otherwise the exact
			// fromStatus to toStatus rule is read.
			if (wildcard.fieldValues.size() != 0 && !GenericUtility.isStringBlank(wildcard.getFieldAsString("ELR_STATUS", 0)))
				esigrequiredforstatus = manager.getData(String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY='%s' AND  ELR_STATUS='*' AND ELR_NEWSTATUS='%s'", escapeSqlValue(className), escapeSqlValue(toStatus)));
			else
				esigrequiredforstatus = manager.getData(String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY='%s' AND ELR_STATUS='%s' AND ELR_NEWSTATUS='%s'", escapeSqlValue(className), escapeSqlValue(fromStatus), escapeSqlValue(toStatus)));

			if (( (esigrequiredforstatus.fieldValues.size() != 0) && !GenericUtility.isStringBlank(esigrequiredforstatus.getFieldAsString("ELR_SIGNATURE", 0)) && esigrequiredforstatus.getFieldAsString("ELR_SIGNATURE", 0).equals("+")))
			{
				// Check if  CGMP flag is checked for the Object
				if(!GenericUtility.isStringBlank(mRecordValue.EVT_OBJECT) && GenericUtility.getInstallParameterValue("CGMPONLY").equalsIgnoreCase("YES")){
					
					if(( mRecordValue.OBJ_CGMP != null ) && (mRecordValue.OBJ_CGMP.equals("-1") || mRecordValue.OBJ_CGMP.equals("+")))
						return(true);
					else
						return (false);
				}else {
					return (true);
				}
			}
		}
		
		return (false);
	}

	// Doubles single quotes so a value can be embedded in a quoted SQL literal
	private static String escapeSqlValue(String value) {
		// Null passes through unchanged. For example, O'Brien becomes O''Brien.
		return value == null ? null : value.replace("'", "''");
	}
	
	private String getWorkOrderDatspyId() {
		return DataSyncUtility.getWorkOrderDatspyId();
	}

	public void getWorkOrderActivitiesWithChecklists(String workOrder){
		Query query = new Query();
		QueryParameters params = new QueryParameters();
		params.addOptionalParameter("param.jobnum",workOrder,"STRING");

		query.delegate = this;
		// Reads up to 2500 rows from position 1 in a single request.
		query.getGrid("ACT_CHECKLIST_IPAD", "ACT_CHECKLIST_IPAD", GridQueryType.GridQueryTypeList, 2500L, 1L, params, "46");
	}

	public void getWorkOrderList(String filterText, String dataSpyID) {
		// The dataSpyID argument is not used; tables are fixed to WCJOBM/WCJOBS and the dataspy
		// comes from getWorkOrderDatspyId.
		getWorkOrderList(filterText, "WCJOBM", "WCJOBS", getWorkOrderDatspyId());
	}

	public void setIsStandardWOChanged(Boolean mIsStandardWOChanged) {
		this.mIsStandardWOChanged = mIsStandardWOChanged;
	}

	public Boolean getIsStandardWOChanged() {
		return mIsStandardWOChanged;
	}
	
	private void processClosingCodesForFull(String[] closingcodeString){
		
		for(int i = 0; i< closingcodeString.length ; i++){
			// Each entry must be "code|type|description". The pipe is escaped because split takes
			// a regex. An entry with fewer than three parts throws ArrayIndexOutOfBoundsException.
			String[] splitclosingcode = closingcodeString[i].split("\\|");
			String closingcode = splitclosingcode[0];
			String codetype = splitclosingcode[1];
			String description = splitclosingcode[2];
		
				// Only RECO, FAIL, CAUS and ACCO are applied; other types are ignored. A later
				// entry of the same type overwrites an earlier one.
				if(codetype.equals("RECO")){
					mRecordValue.EVT_REQM = closingcode;
					mRecordValue.EVT_REQM_DESC =  description;
				}
				if(codetype.equals("FAIL")){	
					mRecordValue.EVT_FAILURE =closingcode;
					mRecordValue.EVT_FAILURE_DESC =  description;
				}
				if(codetype.equals("CAUS")){	
					mRecordValue.EVT_CAUSE = closingcode;
					mRecordValue.EVT_CAUSE_DESC = description;
				}
				if(codetype.equals("ACCO")){	
					mRecordValue.EVT_ACTION = closingcode;
					mRecordValue.EVT_ACTION_DESC = description;
				}
		}
	}
	
	
	/**
	 * Offset equals the upload point minus the reference's LRF_FROMPOINT plus OBJ_FROMPOINT. For
	 * example, 120 - (100 + 5) = 15. A missing LRF_FROMPOINT or null OBJ_FROMPOINT counts as 0.
	 * Nothing is computed when no from-reference is set. EVT_FROMPOINT_UPLOAD must be non-null
	 * when one is.
	 */
	private void setFromReferenceOffset() {

		BigDecimal sum = BigDecimal.ZERO;
		if (!GenericUtility.isEmptyString(mRecordValue.EVT_FROM_LR_REFERENCE)) {
			{
				HashMap<String, String> totalLength = GenericUtility.getLinearReferenceDetailsForReferedPoint(mRecordValue.EVT_FROM_LR_REFERENCE);
				if (!GenericUtility.isEmptyString(totalLength.get("LRF_FROMPOINT"))) {
					BigDecimal totalLengthBase = UtilNum.convertStringToBigDecimal(totalLength.get("LRF_FROMPOINT"));
					sum = totalLengthBase;
				}
			}
			{
				BigDecimal leftSum = BigDecimal.valueOf(0);
				if (mRecordValue.OBJ_FROMPOINT != null)
					leftSum = BigDecimal.valueOf(mRecordValue.OBJ_FROMPOINT.doubleValue());

				sum = sum.add(leftSum);
			}
			// The difference is rebuilt from its plain string, then passed through trimDecimalZero
			// and getDisplayNumberValue and parsed back.
			mRecordValue.EVT_FROM_LR_OFFSET = new BigDecimal(mRecordValue.EVT_FROMPOINT_UPLOAD.subtract(sum).toPlainString());
			mRecordValue.EVT_FROM_LR_OFFSET = UtilNum.convertStringToBigDecimal(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(mRecordValue.EVT_FROM_LR_OFFSET.toPlainString())));
		}

	}

	/**
	 * Offset equals EVT_TOPOINT_UPLOAD minus the reference's LRF_TOPOINT plus OBJ_FROMPOINT. For
	 * example, 230 - (200 + 5) = 25. Missing parts count as 0, and nothing is computed without a
	 * to-reference.
	 */
	private void setToReferenceOffset() {

		BigDecimal sum = BigDecimal.ZERO;

		if (!GenericUtility.isEmptyString(mRecordValue.EVT_TO_LR_REFERENCE)) {
			{
				HashMap<String, String> totalLength = GenericUtility.getLinearReferenceDetailsForReferedPoint(mRecordValue.EVT_TO_LR_REFERENCE);
				if (!GenericUtility.isEmptyString(totalLength.get("LRF_TOPOINT"))) {
					BigDecimal totalLengthBase = UtilNum.convertStringToBigDecimal(totalLength.get("LRF_TOPOINT"));
					sum = totalLengthBase;
				}
			}
			{
				BigDecimal leftSum = BigDecimal.valueOf(0);
				if (mRecordValue.OBJ_FROMPOINT != null)
					leftSum = BigDecimal.valueOf(mRecordValue.OBJ_FROMPOINT.doubleValue());

				sum = sum.add(leftSum);
			}
			mRecordValue.EVT_TO_LR_OFFSET = new BigDecimal(mRecordValue.EVT_TOPOINT_UPLOAD.subtract(sum).toPlainString());
			mRecordValue.EVT_TO_LR_OFFSET = UtilNum.convertStringToBigDecimal(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(mRecordValue.EVT_TO_LR_OFFSET.toPlainString())));
		}

	}

	/**
	 * Clears every from-side offset and reference field and makes the three editable ones
	 * read-only.
	 */
	private void clearFromRelatedLinearAssetFields() {

		mRecordValue.EVT_FROM_OFFSET = null;
		mRecordValue.EVT_FROM_REFERENCE = null;
		mRecordValue.EVT_FROM_REFERENCE_POINT = null;
		mRecordValue.EVT_FROM_OFFSET_DIRECTION = null;
		mRecordValue.EVT_FROM_OFFSET_DIRECTION_DESC = null;
		mRecordValue.EVT_FROM_OFFSET_PERCENTAGE = null;
		mRecordValue.EVT_FROM_LR_OFFSET = null;
		mRecordValue.EVT_FROM_LR_REFERENCE = null;
		mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION = null;
		mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION_DESC = null;

		setFieldReadonly("EVT_FROM_OFFSET", true);
		setFieldReadonly("EVT_FROM_OFFSET_DIRECTION", true);
		setFieldReadonly("EVT_FROM_OFFSET_PERCENTAGE", true);

	}

	/**
	 * Same as the from side, for the to-side fields.
	 */
	private void clearToRelatedLinearAssetFields() {

		mRecordValue.EVT_TO_OFFSET = null;
		mRecordValue.EVT_TO_REFERENCE = null;
		mRecordValue.EVT_TO_REFERENCE_POINT = null;
		mRecordValue.EVT_TO_OFFSET_DIRECTION = null;
		mRecordValue.EVT_TO_OFFSET_DIRECTION_DESC = null;
		mRecordValue.EVT_TO_OFFSET_PERCENTAGE = null;
		mRecordValue.EVT_TO_LR_OFFSET = null;
		mRecordValue.EVT_TO_LR_REFERENCE = null;
		mRecordValue.EVT_TO_LR_OFFSET_DIRECTION = null;
		mRecordValue.EVT_TO_LR_OFFSET_DIRECTION_DESC = null;

		setFieldReadonly("EVT_TO_OFFSET", true);
		setFieldReadonly("EVT_TO_OFFSET_DIRECTION", true);
		setFieldReadonly("EVT_TO_OFFSET_PERCENTAGE", true);
	}
	
	/**
	 * Clears the service category, problem and supplier with their descriptions and orgs, then
	 * refreshes the view.
	 */
	public void  clearServiceCodeDetails(){
		mRecordValue.EVT_SERVICECATEGORY = null;
		mRecordValue.EVT_SERVICEPROBLEM = null;
		mRecordValue.EVT_SUPPLIER = null;
		mRecordValue.EVT_SERVICECATEGORY_DESC = null;
		mRecordValue.EVT_SERVICEPROBLEM_DESC = null;
		mRecordValue.EVT_SUPPLIER_DESC = null;
		mRecordValue.EVT_SERVICECATEGORY_ORG = null;
		mRecordValue.EVT_SERVICEPROBLEM_ORG = null;
		mRecordValue.EVT_SUPPLIER_ORG = null;
		refreshRecordView();
	}
}
