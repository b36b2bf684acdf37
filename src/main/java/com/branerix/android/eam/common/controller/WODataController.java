package com.branerix.android.eam.common.controller;

import android.location.Address;
import android.location.Location;
import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5STANDWORKS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import java.util.HashMap;
import java.util.List;

public class WODataController extends EAMBaseController implements QueryEventHandler{

    public static String obj_org;
    public static Location mlocation = null;
    public static String obj_code = null;
    public static String obj_desc = null;
    public static Double evt_xcoordinate = null;
    public static Double evt_ycoordinate = null;
    public Boolean docsWOGetCalled = false;
    public R5EVENTS mRecordValue = null;
    public Boolean mbSkpeqpMEC = false;
    public String LASecName = "Linear Reference Details";
    public String prevStatusCode;
    String prevEquipment = null;
    private Address mWOLatLon_Sel;
    private Boolean mequipinmecwo;
    private Boolean mbIsCompleted;
    private Boolean mIsFromServiceCodeLOV = false;
    public Boolean displayMsg = false;
    public Boolean isEquipmentWorkOrder = false;
    private Boolean mCallStandardWOLOV = false;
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
    private Boolean skipFullClosingCodeProcessing;
    private Boolean isWorkReq;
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



}
