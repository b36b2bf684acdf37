package com.branerix.android.eam.common.controller;

import android.annotation.SuppressLint;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5CHECKLISTCREATEDM;
import com.branerix.android.eam.common.model.R5OPERATORACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTCREATEWO;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTPERFORM;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTREVIEW;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTSCANCEL;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTSCOMPLETE;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.ConnectionCheck;
import com.branerix.android.eam.common.utils.ConnectionHandler;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Controller for operator check list screen
 */
public class OperatorCheckListDataController extends EAMBaseController
        implements QueryEventHandler, ConnectionHandler {

    /**
     * Enumerator indicating notification types
     */
    public enum NotificationType {
        GetDefaultOperatorCheckListSuccess,
        getOperatorCheckList,
        ShowCheckListItems,
        PerformedSuccess,
        CompleteOperatorChecklistSuccess,
        CancelOperatorChecklistSuccess,
        ReviewedSuccess,
        CreateFollowUpSuccess,
        UpdateSuccess,
        Failure,
        SaveFailure,
        SingleUpdateSuccess,
        OperatorChecklistDataControllerJobGetSuccess,
        SingleUpdateFailure,
        showOperatorChecklist,
        syncOperatorChecklists,
        AddOperatorCheckLists,
        showConditionAsFoundList,
        showfollowupChecklistItems,
        showConfirmMessage,
        DeleteOperatorChecklist,
        getTaskPerformReviewFlagsSuccess,
    }

    public R5OPERATORACTCHECKLISTS mRecordValue = null;
    public List<R5OPERATORACTCHECKLISTS> mFaultRecords;
    public List<R5OPERATORACTCHECKLISTS> mUpdatedRecords;
    public String mIsEnhancedPlanning = null;

    public R5OPERATORCHECKLISTS mHeaderValues;

    private Query mQuery = null;
    private int mTransactionCompletetedCount;
    private int mItemCount;
    private HashMap<String, Object> mItemCodes = null;
    public HashMap<String, Object> mHeaderData = null;
    private DBManager mDBQueryHandler = null;
    private Boolean mIsSingleChecklistSave = false;
    public String _mSelectedJob = null;

    public String mSearchText;


    /**
     * Class initializer
     */
    public OperatorCheckListDataController() {

        mScreenID = Constants.CFS_CODE_OP;
        mScreenConfig = new ScreenConfig();

        mHeaderValues = SessionData.getInstance().getR5OperatorCheckLists();
        mFunctionType = "WCJACK";

        mHeaderValues = new R5OPERATORCHECKLISTS();
        mRecordValue = new R5OPERATORACTCHECKLISTS();

        mQuery = new Query();

        if (Flags.OPCHKCONNECTEDMODE) {
            mQuery.isConnected = ConnectionMode.ConnectedMode;
        } else {
            mQuery.isConnected = ConnectionMode.DisconnectedMode;
        }

        if (mDBQueryHandler == null)
            mDBQueryHandler = new DBManager();


        if (mItemCodes == null) {
            mItemCodes = new HashMap<String, Object>();
        }

        if (mHeaderData == null) {
            mHeaderData = new HashMap<String, Object>();
        }

        if (mFaultRecords == null) {
            mFaultRecords = new ArrayList<R5OPERATORACTCHECKLISTS>();
        }

        if (mUpdatedRecords == null) {
            mUpdatedRecords = new ArrayList<R5OPERATORACTCHECKLISTS>();
        }
    }

    /**
     * Connection check call back
     */
    @Override
    public void connectionCheck(Object result[], Boolean isOpen) {

        if (isOpen == true) {
            Flags.OPCHKCONNECTEDMODE = true;
        } else {
            Flags.OPCHKCONNECTEDMODE = false;
        }
        setConnectionHandler();
    }

    /**
     * Determines whether the operator checklist screen runs in connected or disconnected mode
     */
    public void setOpChkConnectionMode() {

        DBManager dbQueryHandler = new DBManager();

        String sql;

        Date currentDate = GenericUtility.currentOrgDate();

        // An unsent checklist started today by the current user keeps the screen in disconnected mode
        sql = String.format(
              "SELECT 1 FROM R5OPERATORCHECKLISTS " +
              "WHERE OCK_CREATEDBY=%s " +
              "AND OCK_RSTATUS='U' " +
              "AND OCK_ENDDATE IS NULL " +
              "AND strftime('%%Y-%%m-%%d', OCK_STARTDATE) = strftime('%%Y-%%m-%%d', %s)",
               dbQueryHandler.sqlSafe(GenericUtility.getSessionUser().getId()),
               dbQueryHandler.sqlSafe(GenericUtility.date_SimpleFormat(currentDate)));

        GridData localData = dbQueryHandler.getData(sql);

        if(localData != null && localData.fieldValues.size() > 0) {
            Flags.OPCHKCONNECTEDMODE = false;
            setConnectionHandler();
        } else {
            ConnectionCheck objChkCon = new ConnectionCheck();
            objChkCon.observer = this;
            objChkCon.execute("OpenAction");
        }
    }

    /**
     * Updates operator checklist mode using connection mode
     */
    public void setConnectionHandler() {
        if (Flags.OPCHKCONNECTEDMODE) {
            mQuery.isConnected = ConnectionMode.ConnectedMode;
        } else {
            mQuery.isConnected = ConnectionMode.DisconnectedMode;
        }
        refreshChecklist();
    }

    /**
     * @see com.branerix.android.eam.common.controller.EAMBaseController#getRecordData()
     */
    @Override
    public RecordData getRecordData() {
        return mHeaderValues;
    }

    /**
     * Gets Operator check list data for default org, object, task
     */
    public void getOperatorCheckListsDefault() {

        QueryParameters params = new QueryParameters();

        mHeaderValues.OCK_ORG = GenericUtility.isEmptyString(mHeaderValues.OCK_ORG) ? GenericUtility
                .getSessionUser().getLoginOrg() : mHeaderValues.OCK_ORG;
        params.addField("ORGANIZATIONCODE", mHeaderValues.OCK_ORG);
        params.addField("FUNCTIONCODE", "WSOPCL");
        if (!GenericUtility.isStringBlank(mHeaderValues.OCK_OBJECT)) {
            params.addField("EQUIPMENT", mHeaderValues.OCK_OBJECT);
            params.addField("EQUIPMENTORGANIZATION", mHeaderValues.OCK_OBJECT_ORG);
        }

        mRecordValue = new R5OPERATORACTCHECKLISTS();

        mQuery.delegate = this;
        mQuery.runRequest("GetOperatorCheckListDefault", params);
    }

    /**
     * Gets Operator check list data for a specific operator checklist
     */
    public void getOperatorCheckLists() {

        QueryParameters params = new QueryParameters();

        params.addField("OCK_CODE", mHeaderValues.OCK_CODE);
        params.addField("OCK_ORG", mHeaderValues.OCK_ORG);

        mQuery.delegate = this;
        mQuery.getModel("R5OPERATORCHECKLISTS", params);
    }


    /**
     * Refreshes Operator checklist data
     */
    public void refreshChecklist() {
        Variables.REC_POS_WO_EQUIP = 1;
        getEquipmentOperatorCheckLists();
    }

    /**
     * Verifies task plan code to check if it requires to be reviewed / performed
     */
    public void getTaskPerformReviewFlags() {

        QueryParameters params = new QueryParameters();

        params.addOptionalParameter("control.org",mHeaderValues.OCK_ORG, "text");
        params.addOptionalParameter("param.equipmentcode",mHeaderValues.OCK_OBJECT, "text");

        if(!GenericUtility.isEmptyString(mHeaderValues.OCK_OBJECT)){
            if (GenericUtility.isEmptyString(mHeaderValues.OCK_OBJECT_CLASS)) {
                params.addOptionalParameter("param.equipclass","*", "text");
                params.addOptionalParameter("param.equipclassorg","*", "text");
            } else {
                params.addOptionalParameter("param.equipclass",mHeaderValues.OCK_OBJECT_CLASS, "text");
                params.addOptionalParameter("param.equipclassorg",mHeaderValues.OCK_OBJECT_CLASS_ORG, "text");
            }
        }

        params.addFilter("task", mHeaderValues.OCK_TASK);
        params.addFilter("taskrev", mHeaderValues.OCK_TASKREV);

        mQuery.delegate = this;
        mQuery.getGrid("LVOPCHECKLISTTASKPLAN_IPAD",
                "WSOPCL",
                GridQueryType.GridQueryTypeLov,
                500L,
                1L,
                params,
                "4664");
    }

    /**
     * Gets equipment operator checklist data
     */
    public void getEquipmentOperatorCheckLists() {

        QueryParameters params = new QueryParameters();

        params.addOptionalParameter("param.orgdate", GenericUtility.date_SimpleFormat(GenericUtility.currentOrgDate()),  "text");

        if (!GenericUtility.isEmptyString(mSearchText)) {
            // Handles when list is search using list search bar component
            params.addFilter("OCK_CODE",
                    mSearchText,
                    QueryParameterOperatorType.QueryParameterOperatorStartsWith,
                    FilterJoinerType.FilterJoinerOr,
                    false,
                    false,
                    1);
            params.addFilter("OCK_OBJECT",
                    mSearchText,
                    QueryParameterOperatorType.QueryParameterOperatorStartsWith,
                    FilterJoinerType.FilterJoinerOr,
                    false,
                    false,
                    1);
            params.addFilter("equipmentdesc",
                    mSearchText,
                    QueryParameterOperatorType.QueryParameterOperatorContains,
                    FilterJoinerType.FilterJoinerOr,
                    false,
                    false,
                    1);
            params.addFilter("OCK_TASK",
                    mSearchText,
                    QueryParameterOperatorType.QueryParameterOperatorStartsWith,
                    FilterJoinerType.FilterJoinerOr,
                    false,
                    false,
                    1);
            params.addFilter("taskplandescription",
                    mSearchText,
                    QueryParameterOperatorType.QueryParameterOperatorContains,
                    FilterJoinerType.FilterJoinerOr,
                    false,
                    false,
                    1);
            params.addFilter("status_display",
                    mSearchText,
                    QueryParameterOperatorType.QueryParameterOperatorContains,
                    FilterJoinerType.FilterJoinerOr,
                    false,
                    false,
                    1);
        }

        mQuery.delegate = this;
        mQuery.getGrid("OCEOCK_IPAD",
                "OCEOCK_IPAD",
                GridQueryType.GridQueryTypeList,
                50L,
                Variables.REC_POS_WO_EQUIP,
                params,
                "4344");
        Variables.REC_POS_WO_EQUIP += 50;
    }


    /**
     * Gets available jobs for the operator checklist currently open
     *
     * @param operatorChecklistId code of the operator checklist
     */
    public void getJobs(String operatorChecklistId) {

        mQuery.delegate = this;
        QueryParameters params = new QueryParameters();

        params.addOptionalParameter("param.operatorchecklistnumber", operatorChecklistId, "text");

        mQuery.getGrid("WCOJJOBS_IPAD",
                "WCOJJOBS_IPAD",
                GridQueryType.GridQueryTypeList,
                500L,
                1L,
                params,
                "");
    }

    /**
     * Gets checklist items for a specific operator checklist
     *
     * @param checkList is current checklist context for which items needs to be loaded
     */
    public void getCheckListItems(R5OPERATORACTCHECKLISTS checkList) {
        QueryParameters params = new QueryParameters();

        if (checkList != null && !GenericUtility.isEmptyString(checkList.ACK_OCCURRENCE)
                && !GenericUtility.isEmptyString(checkList.ACK_PARENTKEY)) {

            BigDecimal occurrenceTextBigDecimal = new BigDecimal(checkList.ACK_OCCURRENCE);
            String occurrenceText = new BigDecimal(occurrenceTextBigDecimal
                    .add(UtilNum.convertStringToBigDecimal("1")).toPlainString()).toPlainString();
            params.addFilter("parentkey", checkList.ACK_PARENTKEY,
                    QueryParameterOperatorType.QueryParameterOperatorEqual,
                    FilterJoinerType.FilterJoinerAnd, true, false, 1);
            params.addFilter("occurrence", occurrenceText,
                    QueryParameterOperatorType.QueryParameterOperatorEqual,
                    FilterJoinerType.FilterJoinerAnd, false, true, 2);
        }
        params.addOptionalParameter("param.operatorchecklistnumber", mHeaderValues.OCK_CODE, "TEXT");
        params.addOptionalParameter("param.organization", mHeaderValues.OCK_ORG, "TEXT");
        params.addOptionalParameter("param.jobplan", GenericUtility.isEmptyString(_mSelectedJob) ? "SHOWALLRECORDS" : _mSelectedJob, "TEXT");

        mQuery.delegate = this;
        mQuery.getGrid("WCOPCL_IPAD",
                "WSOPCL",
                GridQueryType.GridQueryTypeList, 500L, 0L, params, "4105");
    }


    /**
     * Updates checklist items
     *
     * @param checkLists : current list of operator checklists to be updated if any
     */
    public void updateCheckList(List<R5OPERATORACTCHECKLISTS> checkLists) {

        if (checkLists != null) {

            mItemCount = checkLists.size();
            mTransactionCompletetedCount = 0;
            mFaultRecords.clear();
            mUpdatedRecords.clear();

            for (R5OPERATORACTCHECKLISTS checkList : checkLists) {
                updateSingleCheckList(checkList, false);
            }

        }

    }

    /**
     * Updates a single checklist
     *
     * @param checkList is checklist model to be updated
     * @param isSingleChecklist boolean indicating it is a single checklist
     */
    public void updateSingleCheckList(R5OPERATORACTCHECKLISTS checkList, Boolean isSingleChecklist) {

        mIsSingleChecklistSave = isSingleChecklist;

        checkList.ACK_UPDATED = GenericUtility.currentOrgDate();
        checkList.ACK_UPDATEDBY = GenericUtility.getSessionUser().getId();

        mQuery.delegate = this;

        mRecordValue = checkList;

        mRecordValue.ACK_RENTITYID = "OPCK";
        mRecordValue.ACK_ENTITYKEY = mHeaderValues.OCK_CODE;
        mRecordValue.ACK_ENTITYORG = mHeaderValues.OCK_ORG;

        if (!GenericUtility.isStringBlank(mRecordValue.ACK_REPAIRSNEEDED)) {
        	if (!GenericUtility.isStringBlank(mRecordValue.ACK_RESOLUTION) && !GenericUtility.isStringBlank(mRecordValue.ACK_FOLLOWUP))
					mRecordValue.ACK_FOLLOWUP = "+";
        }
        mQuery.updateModel(mRecordValue);
    }

    /**
     * Performs the operator checklist with the given user credentials.
     *
     * @param userId : User id for which the operator checklist will be performed.
     * @param pwd : Password of user account.
     * @param signatureType : Signature type.
     */
    public void performCheckListWithUser(String userId, String pwd, String signatureType) {
        mQuery.delegate = this;
        R5OPERATORCHECKLISTPERFORM checkListPerform = new R5OPERATORCHECKLISTPERFORM();

        checkListPerform.USERCODE = userId;
        checkListPerform.PASSWORD = pwd;
        checkListPerform.SIGNATURETYPE = signatureType;
        checkListPerform.ENTITYCODE = mHeaderValues.OCK_CODE;
        checkListPerform.ENTITYORG = mHeaderValues.OCK_ORG;
        checkListPerform.RENTITY = "OPCK";

        mQuery.updateModel(checkListPerform);
    }

    /**
     * Reviews the operator checklist with the given user credentials.
     *
     * @param userId : User id for which the operator checklist will be reviewed.
     * @param pwd : Password of user account.
     * @param signatureType : Signature type.
     */
    public void reviewCheckListWithUser(String userId, String pwd, String signatureType) {
        mQuery.delegate = this;
        R5OPERATORCHECKLISTREVIEW checkListReview = new R5OPERATORCHECKLISTREVIEW();

        checkListReview.USERCODE = userId;
        checkListReview.PASSWORD = pwd;
        checkListReview.SIGNATURETYPE = signatureType;
        checkListReview.ENTITYCODE = mHeaderValues.OCK_CODE;
        checkListReview.ENTITYORG = mHeaderValues.OCK_ORG;
        checkListReview.RENTITY = "OPCK";

        mQuery.updateModel(checkListReview);
    }

    /**
     * Creates a follow-up work order for the operator checklist and the selected job.
     */
    public void createFollowUpWorkOrder() {
        mQuery.delegate = this;
        R5OPERATORCHECKLISTCREATEWO checkListCreateWO = new R5OPERATORCHECKLISTCREATEWO();

        checkListCreateWO.ENTITYCODE = mHeaderValues.OCK_CODE;
        checkListCreateWO.ENTITYORG = mHeaderValues.OCK_ORG;
        checkListCreateWO.RENTITY = "OPCK";
        checkListCreateWO.JOBSEQUENCE = _mSelectedJob;


        mQuery.updateModel(checkListCreateWO);
    }

    /**
     * Creates deferred maintenance
     */
    public void createDeferredMaintenance() {
        mQuery.delegate = this;
        R5CHECKLISTCREATEDM checkListCreateDM = new R5CHECKLISTCREATEDM();

        checkListCreateDM.ENTITYKEYCODE = mHeaderValues.OCK_CODE;
        checkListCreateDM.ORGANIZATIONCODE = mHeaderValues.OCK_ORG;
        checkListCreateDM.ENTITYKEY = "OPCK";
        mQuery.updateModel(checkListCreateDM);
    }

    /**
     * Gets finding LOV data for operator checklist item
     *
     * @param lovName used to determine LOV populated is for finding field
     * @return LOV object representing Finding LOV data
     */
    public LOVData getLocalLOVData(String lovName) {
        LOVData lovData = new LOVData();
        lovData.lovName = lovName;
        if (lovName.equals("ACK_FINDING")) {
            lovData.lovTitle = GenericUtility.getString("Finding");
            String poddibleFinding = mRecordValue.ACK_POSSIBLEFINDINGS;
            String[] findings = new String[0];
            String findCodes = null;
            if (!GenericUtility.isStringBlank(poddibleFinding)) {
                findings = poddibleFinding.split(",\\s*");
                findCodes = "'" + findings[0].replace("'", "''") + "'";
                for (int iIndex = 1; iIndex < findings.length; iIndex++) {
                    findCodes += ",";
                    findCodes += "'" + findings[iIndex].replace("'", "''") + "'";
                }
            }
            String query = "select fnd_code, fnd_desc " + " from r5findings where fnd_code in ("
                    + findCodes + ")";
            GridData data = mDBQueryHandler.getData(query);
            data = sortFindingLOV(data, findings);
            lovData.localLOVData = data;
            String[] defaultValues = {mRecordValue.ACK_FINDING};
            lovData.lovDefaultValuesList = defaultValues;

            // Set the LOV Data to the session variable.
            SessionData session = GenericUtility.getSessionData();
            session.setLovData(lovData);
        } else {
            UserDefinedFields.UDF udf = setUDFData(lovName);
            lovData.lovTitle = udf.UDF_FIELDLABEL;
            List fieldValues = mScreenConfig.userFields.getPickerQuery(lovName, "OPCK");
            GridData userFieldLovGridData = new GridData();
            userFieldLovGridData.fieldValues = fieldValues;
            lovData.localLOVData = userFieldLovGridData;
        }

        return lovData;
    }

    /**
     * Orders the finding rows in the order of the possible findings
     *
     * @param data finding rows read from the local database
     * @param findings possible finding codes in display order
     * @return grid data holding the matching rows in the given order
     */
    private GridData sortFindingLOV(GridData data, String[] findings) {
        GridData sortedData = new GridData();
        sortedData.mFieldName = data.mFieldName;
        List fieldValuesData = new ArrayList<>();
        if (findings == null) {
            return sortedData;
        }
        for (String findingCode : findings) {
            for (int i = 0; i < data.fieldValues.size(); i++) {
                if (findingCode.equalsIgnoreCase(data.getFieldAsString(("fnd_code"), i))) {
                    fieldValuesData.add(data.fieldValues.get(i));
                    break;
                }
            }
        }
        sortedData.fieldValues = fieldValuesData;
        return sortedData;
    }

    /**
     * Gets finding code description
     *
     * @param findingCode : Findings code
     * @return description of the finding, or null if none is found
     */
    private String getFindingDesc(String findingCode) {

        String findingDesc = null;
        DBManager dbQueryHandler = new DBManager();

        if (!findingCode.isEmpty()) {
            GridData data = dbQueryHandler
                    .getData("select fnd_desc from r5findings where fnd_code = '" + findingCode.replace("'", "''") + "'");
            if (data.fieldValues.size() != 0) {
                findingDesc = data.getFieldAsString("FND_DESC", 0);
            }
        }

        return findingDesc;
    }

    /**
     * Identifies repeated occurrence operator checklist item for selected item by the user
     *
     * @param checklist is user selected item for which a search should be performed
     */
    public void getRepeatedOccurenceRecord(R5OPERATORACTCHECKLISTS checklist) {

        if (checklist == null) {
            return;
        }

        getCheckListItems(checklist);
    }

    /**
     * Creates UI relevant model objects from checklist grid items
     *
     * @param data Grid data representing check list items
     */
    @SuppressLint("SimpleDateFormat")
    private void buildCheckListItems(GridData data) {

        List<R5OPERATORACTCHECKLISTS> recOperatorChkList = new ArrayList<R5OPERATORACTCHECKLISTS>();

        for (int i = 0; i < data.fieldValues.size(); i++) {

            R5OPERATORACTCHECKLISTS rec = new R5OPERATORACTCHECKLISTS();

            // Resolves derived values
            String findingCode = data.getFieldAsString(("finding"), i);
            String value = data.getFieldAsString(("value"), i);

            rec.LINEARREFUOM = data.getFieldAsString(("LINEARREFUOM"), i);

            if (!GenericUtility.isStringBlank(findingCode)) {
                rec.ACK_FINDINGDISPLAY = getFindingDesc(findingCode);
            }

            if (value != null && value.isEmpty()) {
                value = null;
            }

            String ok = data.getFieldAsString(("ok"), i);
            String repairsNeeded = data.getFieldAsString(("repairsneeded"), i);
            String resolution = data.getFieldAsString(("resolution"), i);
            String regulated = data.getFieldAsString(("regulated"), i);
            String referance = data.getFieldAsString(("reference"), i);
            String color = data.getFieldAsString(("color"), i);
            String taskCheckListCode = data.getFieldAsString(("taskchecklistcode"), i);
            String comment = data.getFieldAsString(("comments"), i);

            if (!GenericUtility.isStringBlank(ok)) {
                rec.ACK_OK = ok;
            }

            if (!GenericUtility.isStringBlank(repairsNeeded)) {
                rec.ACK_REPAIRSNEEDED = repairsNeeded;
            }

            if (!GenericUtility.isStringBlank(resolution)) {
                rec.ACK_RESOLUTION_DESC = GenericUtility.getUCodeDesc("RSLT", resolution);
                rec.ACK_RESOLUTION = resolution;
            }

            if (!GenericUtility.isStringBlank(regulated)) {
                rec.mREGULATED = regulated;
            }

            if (!GenericUtility.isStringBlank(referance)) {
                rec.ACK_REFERENCE = referance;
            }

            if (!GenericUtility.isStringBlank(color)) {
                rec.ACK_COLOR = color;
            }

            if (!GenericUtility.isStringBlank(taskCheckListCode)) {
                rec.ACK_TASKCHECKLISTCODE = taskCheckListCode;
            }

            if (!GenericUtility.isStringBlank(comment)) {
                rec.ACK_COMMENT = comment;
            }

            if (rec.LINEARREFUOM != null) {
                rec.ACK_FROMPOINT_UPLOAD = data.getFieldAsBigDecimal(("frompoint"), i);
                rec.ACK_TOPOINT_UPLOAD = data.getFieldAsBigDecimal(("topoint"), i);

                if (rec.ACK_FROMPOINT_UPLOAD != null) {
                    rec.ACK_FROMPOINT = data.getFieldAsNumber(("frompoint"), i).toString();
                    rec.ACK_FROMPOINT_ALT_POINT =
                            GenericUtility.getAlternatePointString(rec.ACK_FROMPOINT_UPLOAD.doubleValue());
                }
                if (rec.ACK_TOPOINT_UPLOAD != null) {
                    rec.ACK_TOPOINT = data.getFieldAsNumber(("topoint"), i).toString();
                    rec.ACK_TOPOINT_ALT_POINT =
                            GenericUtility.getAlternatePointString(rec.ACK_TOPOINT_UPLOAD.doubleValue());
                }
                rec.ACK_FROMREFDESC = data.getFieldAsString(("frompointrefdesc"), i);
                rec.ACK_FROMGEOREF = data.getFieldAsString(("frompointgeoref"), i);
                rec.ACK_TOREFDESC = data.getFieldAsString(("topointrefdesc"), i);
                rec.ACK_TOGEOREF = data.getFieldAsString(("topointgeoref"), i);
            }


            rec.ACK_UPDATED = data.getFieldAsDate(("dateupdated"), i);
            rec.ACK_SEQUENCE = data.getFieldAsString(("sequence"), i);
            rec.ACK_CODE = data.getFieldAsString(("checklistcode"), i);
            rec.ACK_DESC = data.getFieldAsString(("checklistdescription"), i);
            rec.ACK_NOTES = data.getFieldAsString("notes", i);
            rec.ACK_COMPLETED = data.getFieldAsString("completed", i);
            rec.ACK_RECORDID = data.getFieldAsString("recordid", i);
            rec.ACK_OBJECT = data.getFieldAsString("equipment", i);
            rec.ACK_FOLLOWUP = data.getFieldAsString("followup", i);
            rec.ACK_YES = data.getFieldAsString("yes", i);
            rec.ACK_NO = data.getFieldAsString("no", i);
            rec.ACK_FINDING = data.getFieldAsString("finding", i);
            rec.ACK_VALUE = value;
            rec.ACK_UOM = data.getFieldAsString("uom", i);
            rec.ACK_TYPE = data.getFieldAsString("checklisttype", i);
            rec.ACK_ENTITYKEY = data.getFieldAsString("entitykeycode", i);
            rec.ACK_OBJECT_DESC = data.getFieldAsString("equipmentdescription", i);
            rec.ACK_POSSIBLEFINDINGS = data.getFieldAsString("possiblefindings", i);
            rec.ACK_EVENTORG = GenericUtility.getSessionUser().getLoginOrg();
            rec.ACK_FOLLOWUPEVENT = data.getFieldAsString("followupwoactivity", i);
            rec.ACK_OCCURRENCE = data.getFieldAsString("occurrence", i);
            rec.ACK_FINALOCCURRENCE = data.getFieldAsString("finaloccurrence",i);
            rec.ACK_ASPECT = data.getFieldAsString("aspectdescription", i);
            rec.ACK_POINT = data.getFieldAsString("point", i);
            rec.ACK_POINTTYPE = data.getFieldAsString("pointtype", i);
            rec.ACK_OBJECT_ORG = data.getFieldAsString("equipmentorg", i);
            rec.ACK_ENTITYORG = data.getFieldAsString("organization", i);
            rec.ACK_REQUIREDTOCLOSE = data.getFieldAsString("requiredtoclose", i);

            recOperatorChkList.add(rec);
            mItemCodes.put(rec.ACK_CODE, rec);
        }

        HashMap<String, Object> messageMap = new HashMap<String, Object>();
        messageMap.put("RECORDS", recOperatorChkList);
        notify(messageMap, NotificationType.ShowCheckListItems);
    }

    /**
     * Call back to update QueryResponse data to UI
     *
     * @see com.branerix.android.eam.common.service.QueryEventHandler#QueryOnComplete(com.branerix
     *      .android.eam.common.service.QueryResponse)
     */
    @Override
    public void QueryOnComplete(QueryResponse response) {

        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {

            if (response.entityName.equals("GetOperatorCheckListDefault")) {
                mHeaderData = (HashMap<String, Object>) response.data.get(0);
                getDefOPValues();
                refreshRecordView();
                notify(mHeaderData, NotificationType.GetDefaultOperatorCheckListSuccess);
            } else {
                if (response.requestType == QueryRequestType.QueryRequestTypeDelete) {
                    notify((HashMap<String, Object>) response.data.get(0), NotificationType.DeleteOperatorChecklist);
                } else if (response.requestType == QueryRequestType.QueryRequestTypeAdd) {
                    if (response.entityName.equals("R5OPERATORCHECKLISTS")) {
                        HashMap<String, Object> resMap =
                                (HashMap<String, Object>) response.data.get(0);
                        mHeaderValues.OCK_CODE = (String) resMap.get("OCK_CODE");
                        mHeaderValues.OCK_ORG = (String) resMap.get("OCK_ORG");
                        notify(null, NotificationType.AddOperatorCheckLists);
                    }
                } else if (response.entityName.equals("R5OPERATORCHECKLISTPERFORM")) {
                    notify((HashMap<String, Object>) response.data.get(0), NotificationType.PerformedSuccess);
                } else if (response.entityName.equals("R5OPERATORCHECKLISTREVIEW")) {
                    notify((HashMap<String, Object>) response.data.get(0), NotificationType.ReviewedSuccess);
                } else if (response.entityName.equals("R5OPERATORCHECKLISTCREATEWO")) {
                    notify((HashMap<String, Object>) response.data.get(0), NotificationType.CreateFollowUpSuccess);
                } else if (response.entityName.equals("R5CHECKLISTCREATEDM")) {
                    notify((HashMap<String, Object>) response.data.get(0), NotificationType.CreateFollowUpSuccess);
                } else if (response.entityName.equals("WCOJJOBS_IPAD")) {

                    HashMap<String, Object> headerData = new HashMap<String, Object>();
                    headerData.put("vJobCount", response.gridData.fieldValues.size());
                    notify(headerData, NotificationType.OperatorChecklistDataControllerJobGetSuccess);

                } else if (response.entityName.equals("LVOPCHECKLISTTASKPLAN_IPAD")) {
                    if (response.gridData.fieldValues.size() > 0) {
                        mHeaderValues.TSK_CHECKLISTREVBYREQ =  response.gridData.getFieldAsString("reviewedbyrequired", 0);
                        mHeaderValues.TSK_CHECKLISTPERFBYREQ = response.gridData.getFieldAsString("performedbyrequired", 0);
                    }
                    notify(null, NotificationType.getTaskPerformReviewFlagsSuccess);

                }

                else if (response.entityName.equals("OCEOCK_IPAD")) {
                    HashMap<String, Object> headerData = new HashMap<String, Object>();
                    headerData.put("GridData", response.gridData);
                    notify(headerData, NotificationType.showOperatorChecklist);

                } else if (response.entityName.equals("LVCAFTSK_IPAD")) {
                    HashMap<String, Object> headerData = new HashMap<String, Object>();
                    headerData.put("GridData", response.gridData);
                    notify(headerData, NotificationType.showConditionAsFoundList);

                } else if (response.entityName.equals("WCCKFLUP_IPAD")) {
                    HashMap<String, Object> headerData = new HashMap<String, Object>();
                    headerData.put("GridData", response.gridData);
                    notify(headerData, NotificationType.showfollowupChecklistItems);
                }
                // Update record
                else if (!GenericUtility.isStringBlank(response.entityName)
                        && response.entityName.equals("R5OPERATORACTCHECKLISTS")) {
                    synchronized (this) {
                        if (!mIsSingleChecklistSave) {

                            HashMap<String, Object> hashMap =
                                    (HashMap<String, Object>) response.data.get(0);
                            mTransactionCompletetedCount++;

                            R5ACTCHECKLISTS checkList = (R5ACTCHECKLISTS) mItemCodes.get(hashMap.get("CHECKLISTCODE"));

                            if (!GenericUtility.isStringBlank(checkList.ACK_RECORDID)) {
                                int newValue = Integer.parseInt(checkList.ACK_RECORDID);
                                checkList.ACK_RECORDID = String.valueOf(newValue + 1);
                            }
                            mUpdatedRecords.add((R5OPERATORACTCHECKLISTS)checkList);

                            if (mItemCount == mTransactionCompletetedCount
                                    && mFaultRecords.size() == 0) {
                                notify(null, NotificationType.UpdateSuccess);

                            } else if (mFaultRecords.size() > 0) {
                                HashMap<String, Object> updateData =
                                        new HashMap<String, Object>();
                                updateData.put("CheckListUpdatedRecords", mUpdatedRecords);
                                updateData.put("CheckListFaultRecords", mFaultRecords);
                                if ((mUpdatedRecords.size() + mFaultRecords.size()) == mItemCount) {
                                    notify(updateData, NotificationType.SaveFailure);
                                }
                            }
                        } else {
                            if(!GenericUtility.isStringBlank(mRecordValue.ACK_RECORDID)){
                                 int record_id = Integer.parseInt(mRecordValue.ACK_RECORDID); record_id +=
                                  1; mRecordValue.ACK_RECORDID = String.valueOf(record_id); }
                                HashMap<String, Object> messageData = new HashMap<String, Object>();
                                messageData.put("SUCCESS_ITEM", mRecordValue);
                                notify(messageData, NotificationType.SingleUpdateSuccess);
                            }
                        }
                    }
                        else {
                            if (response.requestType == QueryRequestType.QueryRequestTypeSync) {

                                if (GenericUtility.isStringEqual("R5OPERATORCHECKLISTS", response.entityName)) {
                                    notify((HashMap<String, Object>) response.data.get(0), NotificationType.syncOperatorChecklists);
                                } else if (response.entityName.equals("R5OPERATORCHECKLISTPERFORM")) {
                                    notify((HashMap<String, Object>) response.data.get(0), NotificationType.PerformedSuccess);
                                } else if (response.entityName.equals("R5OPERATORCHECKLISTREVIEW")) {
                                    notify((HashMap<String, Object>) response.data.get(0), NotificationType.ReviewedSuccess);
                                } else if (response.entityName.equals("R5OPERATORCHECKLISTSCOMPLETE")) {
                                    notify((HashMap<String, Object>) response.data.get(0), NotificationType.CompleteOperatorChecklistSuccess);
                                } else if (response.entityName.equals("R5OPERATORCHECKLISTSCANCEL")) {
                                    notify((HashMap<String, Object>) response.data.get(0), NotificationType.CancelOperatorChecklistSuccess);
                                }
                            } else if (response.entityName.equals("WCOPCL_IPAD")) {
                                GridData data = response.gridData;
                                if (data.fieldValues.size() > 0) {
                                    buildCheckListItems(data);
                                }
                            } else if (response.entityName.equals("R5OPERATORCHECKLISTS")) {
                                mHeaderValues = (R5OPERATORCHECKLISTS) response.data.get(0);
                                if (!GenericUtility.isEmptyString(mHeaderValues.OCK_CONDITION_AS_FOUND)) {
                                    mHeaderValues.OCK_CONDITION_AS_FOUND_DESC = GenericUtility.getUCodeDesc("CFOP", mHeaderValues.OCK_CONDITION_AS_FOUND);
                                }
                                mHeaderValues.OCK_CREATEDBY_DESC = GenericUtility.getUserDesc(mHeaderValues.OCK_CREATEDBY);
                                if (GenericUtility.isFlagValueChecked(mIsEnhancedPlanning, false)
                                        || !GenericUtility.enableFeatureForVersion("11.4")) {
                                    getCheckListItems(null);
                                }
                                notify(null, NotificationType.getOperatorCheckList);
                            }
                        }
                    }
                }


        else {
            if (response.entityName.equals("R5OPERATORACTCHECKLISTS")) {
                synchronized (this) {
                    if (!mIsSingleChecklistSave) {

                        mTransactionCompletetedCount++;
                        R5OPERATORACTCHECKLISTS requestObject = (R5OPERATORACTCHECKLISTS) response.requestObject;

                        requestObject.ACK_ERRORMESSAGE = response.fault;
                        mFaultRecords.add(requestObject);
                        HashMap<String, Object> updateData = new HashMap<String, Object>();
                        updateData.put("CheckListFaultRecords", mFaultRecords);
                        if (mItemCount == mTransactionCompletetedCount) {
                            updateData.put("CheckListUpdatedRecords", mUpdatedRecords);
                            notify(updateData, NotificationType.SaveFailure);
                        } else {
                            updateData.put("CheckListUpdatedRecords", mUpdatedRecords);
                            updateData.put("CheckListFaultRecords", mFaultRecords);
                            if ((mUpdatedRecords.size() + mFaultRecords.size()) == mItemCount) {
                                notify(updateData, NotificationType.SaveFailure);
                            }
                        }
                    } else {
                        mIsSingleChecklistSave = false;
                        R5OPERATORACTCHECKLISTS requestObject = (R5OPERATORACTCHECKLISTS) response.requestObject;
                        requestObject.ACK_ERRORMESSAGE = response.fault;
                        HashMap<String, Object> faultData = new HashMap<String, Object>();
                        faultData.put("FAULT_ITEM", requestObject);
                        notify(faultData, NotificationType.SingleUpdateFailure);
                    }
                }
            } else {
                // show a confirm box with the response message to confirm the action
                if (response.responseType == QueryResponseType.QueryResponseTypeConfirm) {
                    HashMap<String, Object> confirmMsgData = new HashMap<String, Object>();
                    confirmMsgData.put("MSG", response.fault);
                    notify(confirmMsgData, NotificationType.showConfirmMessage);
                }
                // Regular error message pop up
                else {
                    HashMap<String, Object> error = new HashMap<String, Object>();
                    if (!response.entityName.equals("")) {
                        if (response.faultCode != null) {
                            if (response.faultCode.equals("1000")) {
                                response.fault = GenericUtility
                                        .getString("Network connection was lost. Restart this screen to continue in disconnected mode "
                                                + "or wait until the network connection is reestablished."
                                                + " At this time all data entered is only available on the EAM server.");
                            }
                        }
                    } else {
                        response.fault = GenericUtility
                                .getString("Network connection was lost. Restart this screen to continue in disconnected mode "
                                        + "or wait until the network connection is reestablished."
                                        + " At this time all data entered is only available on the EAM server.");
                    }
                    error.put("fault", response.fault);
                    notify(error, NotificationType.Failure);
                }
            }
        }
    }

    /**
     * populates default data into the record view
     */
    private void getDefOPValues() {
        refreshRecordView();
        mHeaderValues.OCK_ORG = (String) mHeaderData.get("ORGANIZATION");
        mHeaderValues.OCK_STARTDATE = (Date) mHeaderData.get("STARTDATE");
        mHeaderValues.OCK_CREATEDBY = (String) mHeaderData.get("CREATEDBY");

        if (!GenericUtility.isStringBlank((String) mHeaderData.get("TASKCODE"))) {
            mHeaderValues.OCK_TASK = (String) mHeaderData.get("TASKCODE");
            mHeaderValues.OCK_TASKREV = (String) mHeaderData.get("TASKREVISION");
            mHeaderValues.OCK_TASK_DESC = (String) mHeaderData.get("TASKDESC");
        } else if(!GenericUtility.isStringBlank(mHeaderValues.OCK_TASK) &&
                         GenericUtility.enableFeatureForVersion("11.4")){
               getConditionAsFound();
        }
    }

    /**
     * Gets LOV data for provided field name
     *
     * @see com.branerix.android.eam.common.controller.EAMBaseController#getLOVDataSource(java.lang.String)
     */
    @Override
    public LOVData getLOVDataSource(String lovName) {
        Integer recordPos = Variables.REC_POS_LOV;
        LOVData lovData = new LOVData();
        switch (lovName) {
            case "OCK_ORG":
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Organization");
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVORG";
                lovData.lovGridType = "LOV";
                lovData.lovDataSpyID = "40";
                lovData.lovUserFunction = "BSLOVS";
                lovData.lovRecPos = Integer.toString(recordPos);
                lovData.lovRecRet = "50";
                lovData.connectionMode =
                        (Flags.OPCHKCONNECTEDMODE) ? ConnectionMode.ConnectedMode
                                : ConnectionMode.DisconnectedMode;
                lovData.queryParameters.addOptionalParameter("parameter.mos", "+", "text");
                lovData.queryParameters.addOptionalParameter("control.org", GenericUtility
                        .getSessionData().getLogInUser().getLoginOrg(), "text");
                lovData.lovFields = GenericUtility.getString("Organization") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "organization";
                lovData.lovFieldsID = "organization;description";
                lovData.lovFieldsVisible = "+;+";
                lovData.lovDataSpyID = "28";
                String[] strOrgValue = {mHeaderValues.OCK_ORG};
                lovData.lovDefaultValuesList = strOrgValue;
                break;
            case "OCK_OBJECT":
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Equipment");
                lovData.lovGridName = "LVOBJL";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "";
                lovData.lovRecPos = Integer.toString(recordPos);
                lovData.lovRecRet = "50";
                lovData.connectionMode =
                        (Flags.OPCHKCONNECTEDMODE) ? ConnectionMode.ConnectedMode
                                : ConnectionMode.DisconnectedMode;
                lovData.queryParameters.addOptionalParameter("control.org", mHeaderValues.OCK_ORG,
                        "text");
                lovData.queryParameters.addOptionalParameter("equipmentlookup", "true", "text");
                lovData.queryParameters.addOptionalParameter("param.loantodept", "true", "text");
                String strEquip = GenericUtility.getString("Equipment");
                String strDesc = GenericUtility.getString("Description");
                String strOrg = GenericUtility.getString("Organization");
                lovData.lovFields = strEquip + ";" + strDesc + ";" + strOrg;
                if (GenericUtility.enableFeatureForVersion("11.5") && lovData.connectionMode == ConnectionMode.ConnectedMode) {
                    lovData.lovKeyField = "equipmentcode;description_obj";
                    lovData.lovFieldsID = "equipmentcode;description_obj;equiporganization;equipclass;equipclassorg";
                } else {
                    lovData.lovKeyField = "equipmentcode;equipmentdesc";
                    lovData.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization;equipclass;equipclassorg";
                }
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDataSpyID = "59";
                lovData.lovIsManual = true;
                String[] strEquipValue = {mHeaderValues.OCK_OBJECT};
                lovData.lovDefaultValuesList = strEquipValue;
                lovData.lovSearchByField = true;
                ArrayList<String> arrFieldsToSearch = new ArrayList<String>();
                arrFieldsToSearch.add(strEquip);
                arrFieldsToSearch.add(strDesc);
                lovData.setLovSearchFields(arrFieldsToSearch);
                lovData.lovDefaultSearchFieldIndex = 0;
                break;
            case "OCK_TASK":
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Task Plan");
                lovData.lovGridName = "LVOPCHECKLISTTASKPLAN_IPAD";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "WSOPCL";
                lovData.lovRecPos = Integer.toString(recordPos);
                lovData.lovRecRet = "50";
                lovData.connectionMode =
                        (Flags.OPCHKCONNECTEDMODE) ? ConnectionMode.ConnectedMode
                                : ConnectionMode.DisconnectedMode;
                lovData.queryParameters.addOptionalParameter("control.org", mHeaderValues.OCK_ORG,
                        "text");
                lovData.queryParameters.addOptionalParameter("param.equipmentcode",
                        mHeaderValues.OCK_OBJECT, "text");

                if (!GenericUtility.isEmptyString(mHeaderValues.OCK_OBJECT)) {
                    if (GenericUtility.isEmptyString(mHeaderValues.OCK_OBJECT_CLASS)) {
                        lovData.queryParameters.addOptionalParameter("param.equipclass","*", "text");
                        lovData.queryParameters.addOptionalParameter("param.equipclassorg","*", "text");
                    } else {
                        lovData.queryParameters.addOptionalParameter("param.equipclass",mHeaderValues.OCK_OBJECT_CLASS, "text");
                        lovData.queryParameters.addOptionalParameter("param.equipclassorg",mHeaderValues.OCK_OBJECT_CLASS_ORG, "text");
                    }
                }
                lovData.lovFields = GenericUtility.getString("Task Plan") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "task;taskdesc";

                if (GenericUtility.enableFeatureForVersion("11.4")) {
                    if (GenericUtility.enableFeatureForVersion("11.5"))
                        lovData.lovFieldsID = "task;taskdesc;taskrev;enableenhancedplanning;reviewresponsibility;performbyresp";
                    else
                        lovData.lovFieldsID = "task;taskdesc;taskrev;enableenhancedplanning;reviewresponsibility";
                } else {
                    lovData.lovFieldsID = "task;taskdesc;taskrev";
                }

                lovData.lovFieldsVisible = "+;+";
                lovData.lovDataSpyID = "4664";
                String[] strTaskValue = {mHeaderValues.OCK_TASK};
                lovData.lovDefaultValuesList = strTaskValue;
                break;

            case "OCK_CONDITION_AS_FOUND":

                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Condition As Found");
                lovData.lovGridName = "LVCAFTSK_IPAD";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "LVGRID";
                lovData.lovRecPos = Integer.toString(recordPos);
                lovData.lovRecRet = "50";
                lovData.connectionMode =
                        (Flags.OPCHKCONNECTEDMODE) ? ConnectionMode.ConnectedMode
                                : ConnectionMode.DisconnectedMode;
                lovData.mIsOpertorChecklist = true;
                lovData.queryParameters.addOptionalParameter("parameter.task",
                       mHeaderValues.OCK_TASK, "text");
                lovData.queryParameters.addOptionalParameter("parameter.taskrev",
                        mHeaderValues.OCK_TASKREV, "text");
                lovData.lovFields = GenericUtility.getString("Condition Code") + ";" + GenericUtility.getString("Description");
                lovData.lovKeyField = "code";
                lovData.lovFieldsID = "code;description";
                lovData.lovFieldsVisible = "+;+";
                lovData.lovDataSpyID = "4352";
                String[] strConditionAsFoundValue = {mHeaderValues.OCK_CONDITION_AS_FOUND};
                lovData.lovDefaultValuesList = strConditionAsFoundValue;

                break;
            case "JOB SELECTOR":
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Job");
                lovData.lovGridName = "WCOJJOBS_IPAD";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "WCOJJOBS_IPAD";
                lovData.connectionMode = (Flags.OPCHKCONNECTEDMODE) ? ConnectionMode.ConnectedMode : ConnectionMode.DisconnectedMode;
                lovData.lovRecPos = Integer.toString(recordPos);
                lovData.lovRecRet = "50";
                lovData.lovDataSpyID = "";
                lovData.queryParameters.addOptionalParameter("param.operatorchecklistnumber",
                        mHeaderValues.OCK_CODE, "text");
                lovData.queryParameters.addOptionalParameter("param.showAllJobs",
                        GenericUtility.getString("Show All records"), "text");
                lovData.lovFields = GenericUtility.getString("Task Code") + ";" + GenericUtility.getString("Task Description");
                lovData.lovKeyField = "TSK_CODE;TSK_DESC";
                lovData.lovFieldsID = "TSK_CODE;TSK_DESC;TPJ_SEQ;job_selector";
                lovData.lovFieldsVisible = "+;+;-;-";
                break;
            case "ACK_RESOLUTION":
                lovData.lovName = lovName;
                lovData.lovTitle = GenericUtility.getString("Resolution");
                lovData.lovGridName = "LVCHK_RESOLUTION_MOB";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "LVCHK_RESOLUTION_MOB";
                lovData.connectionMode = ConnectionMode.DisconnectedMode;
                lovData.lovRecPos = Integer.toString(recordPos);
                lovData.lovRecRet = "50";
                lovData.queryParameters.addOptionalParameter("param.ACK_REPAIRSNEEDED",
                        mRecordValue.ACK_REPAIRSNEEDED, "text");
                lovData.queryParameters.addOptionalParameter("param.ACK_OK", mRecordValue.ACK_OK,"text");

                lovData.lovFields = GenericUtility.getString("Resolution Desc") + ";" +
                             GenericUtility.getString("Resolution Code");
                lovData.lovKeyField = "ack_resolution_Desc;ack_resolution";
                lovData.lovFieldsID = "ack_resolution_Desc;ack_resolution";
                lovData.lovFieldsVisible = "+;+";
                break;

            case "ACK_FROMPOINT":
            case "ACK_TOPOINT":

                lovData.lovName = lovName;

                String pointDataType;
                String referenceDescDataType;
                String geoReferenceDataType;

                lovData.connectionMode = ConnectionMode.ConnectedMode;
                lovData.lovHeader = "MP0118_GetGridHeaderData_001";
                lovData.lovGridName = "LVLRFPOINT";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "WSJOBS";
                lovData.lovRecRet = "50";
                lovData.isSmart = true;

                if (lovName.equals("ACK_FROMPOINT")) {
                    lovData.lovNumberFieldName = "frompoint";
                    lovData.lovTitle = GenericUtility.getString("From Point");
                    lovData.queryParameters.addOptionalParameter("param.pointtype", "F", "text");
                    pointDataType = GenericUtility.getString("From Point");
                    referenceDescDataType = GenericUtility.getString("From Ref. Description");
                    geoReferenceDataType = GenericUtility.getString("From Geographical Ref.");
                    lovData.lovKeyField = "frompoint";
                    lovData.lovFieldsID = "frompoint;refdesc;georef";
                    String[] strLinearDefaultValue =
                            {mRecordValue.ACK_FROMPOINT, mRecordValue.ACK_FROMREFDESC,
                                    mRecordValue.ACK_FROMGEOREF};
                    lovData.lovDefaultValuesList = strLinearDefaultValue;
                } else {
                    lovData.lovNumberFieldName = "topoint";
                    lovData.lovTitle = GenericUtility.getString("To Point");
                    lovData.queryParameters.addOptionalParameter("param.pointtype", "T", "text");
                    pointDataType = GenericUtility.getString("To Point");
                    referenceDescDataType = GenericUtility.getString("To Ref. Description");
                    geoReferenceDataType = GenericUtility.getString("To Geographical Ref.");
                    lovData.lovKeyField = "topoint";
                    lovData.lovFieldsID = "topoint;refdesc;georef";
                    String[] strLinearDefaultValue =
                            {mRecordValue.ACK_TOPOINT, mRecordValue.ACK_TOREFDESC,
                                    mRecordValue.ACK_TOGEOREF};
                    lovData.lovDefaultValuesList = strLinearDefaultValue;
                }

                lovData.queryParameters.addOptionalParameter("param.obj_code", GenericUtility.getstrfromstrField(mRecordValue.ACK_OBJECT), "text");
                lovData.queryParameters.addOptionalParameter("param.obj_org", GenericUtility.getstrfromstrField(mRecordValue.ACK_OBJECT_ORG), "text");
                lovData.lovFields =
                        pointDataType + ";" + referenceDescDataType + ";" + geoReferenceDataType;
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDataSpyID = "3633";
                break;
            default:

                if (mScreenConfig.userFields != null && lovName != null) {
                    UserDefinedFields.UDF udf = setUDFData(lovName);
                    udf.UDF_ORG = mHeaderValues.OCK_ORG;
                    lovData = mScreenConfig.userFields.getLOVDataForUDF(udf);
                    String[] udfDefaultValue = new String[1];
                    udfDefaultValue[0] = (String) mHeaderValues.additionalFields.get(lovName);
                    lovData.lovDefaultValuesList = udfDefaultValue;
                    break;
                }
        }
        // Set the LOV Data to the session variable.
        SessionData packageData = GenericUtility.getSessionData();
        packageData.setLovData(lovData);
        // Return the LOVData model
        return lovData;
    }

    /**
     * Description : Tries to add operator checklist
     */
    public void addOperatorChecklist() {
        mHeaderValues.OCK_CODE = "<Auto-Generated>";
        mHeaderValues.OCK_STARTDATE = GenericUtility.currentOrgDate();

        mQuery.delegate = this;
        mQuery.addModel(mHeaderValues);
    }

    /**
     * Method to cancel selected operator checklist.
     */

    public void cancelOperatorChecklist() {
        mHeaderValues.OCK_FUNCTION = "WSOPCL";
        R5OPERATORCHECKLISTS cancelOperatorChecklist = new R5OPERATORCHECKLISTSCANCEL();

        cancelOperatorChecklist.OCK_FUNCTION = "WSOPCL";
        cancelOperatorChecklist.OCK_CODE = mHeaderValues.OCK_CODE;
        cancelOperatorChecklist.OCK_ORG = mHeaderValues.OCK_ORG;
        cancelOperatorChecklist.OCK_OBJECT_CLASS = mHeaderValues.OCK_OBJECT_CLASS;
        cancelOperatorChecklist.OCK_OBJECT_CLASS_ORG = mHeaderValues.OCK_OBJECT_CLASS_ORG;

        mQuery.delegate = this;
        mQuery.updateModel(cancelOperatorChecklist);
    }

    /**
     * Deletes the selected operator checklist
     */
    public void deleteOperatorChecklist() {
        Query query = new Query();
        query.delegate = this;
        query.removeModel(mHeaderValues);
    }

    /**
     * Marks the selected operator checklist as complete
     */
    public void completeOperatorChecklist() {

        QueryParameters params = new QueryParameters();

        mHeaderValues.OCK_FUNCTION = "WSOPCL";
        R5OPERATORCHECKLISTS completeOperatorChecklist = new R5OPERATORCHECKLISTSCOMPLETE();

        completeOperatorChecklist.OCK_FUNCTION = "WSOPCL";
        completeOperatorChecklist.OCK_CODE = mHeaderValues.OCK_CODE;
        completeOperatorChecklist.OCK_ORG = mHeaderValues.OCK_ORG;
        completeOperatorChecklist.OCK_CONFIRMREQTOCLOSE = mHeaderValues.OCK_CONFIRMREQTOCLOSE;
        if(GenericUtility.isEmptyString(mHeaderValues.OCK_OBJECT_CLASS)){
            completeOperatorChecklist.OCK_OBJECT_CLASS_ORG = "*";
            completeOperatorChecklist.OCK_OBJECT_CLASS = "*";
        } else {
            completeOperatorChecklist.OCK_OBJECT_CLASS_ORG = mHeaderValues.OCK_OBJECT_CLASS_ORG;
            completeOperatorChecklist.OCK_OBJECT_CLASS = mHeaderValues.OCK_OBJECT_CLASS;
        }

        mQuery.delegate = this;
        mQuery.updateModel(completeOperatorChecklist);
    }

    /**
     * Call back to update field values based on users interaction with
     * operator checklist record view
     *
     * @see com.branerix.android.eam.common.controller.EAMBaseController#updateFieldValue(java.lang.String,
     *      java.lang.String[])
     */
    @Override
    public void updateFieldValue(String fieldName, String[] values) {

        if (GenericUtility.isStringEqual(fieldName, "OCK_CONDITION_AS_FOUND")) {
            mHeaderValues.OCK_CONDITION_AS_FOUND = values[0];
            mHeaderValues.OCK_CONDITION_AS_FOUND_DESC = values[1];
        } else if (GenericUtility.isStringEqual(fieldName, "OCK_OBJECT")) {
            mHeaderValues.OCK_OBJECT = values[0];
            mHeaderValues.OCK_OBJECT_DESC = values[1];
            mHeaderValues.OCK_OBJECT_ORG = values[2];
            mHeaderValues.OCK_OBJECT_CLASS = values[3];
            mHeaderValues.OCK_OBJECT_CLASS_ORG = values[4];
            getOperatorCheckListsDefault();
        } else if (GenericUtility.isStringEqual(fieldName, "OCK_ORG")) {
            mHeaderValues.OCK_ORG = values[0];
        } else if (GenericUtility.isStringEqual(fieldName, "OCK_CONDITION_AS_FOUND")) {
            mHeaderValues.OCK_CONDITION_AS_FOUND = values[0];
        } else if (GenericUtility.isStringEqual(fieldName, "OCK_TASK")) {
            mHeaderValues.OCK_TASK = values[0];
            mHeaderValues.OCK_TASK_DESC = values[1];
            mHeaderValues.OCK_TASKREV = values[2];
            if (GenericUtility.enableFeatureForVersion("11.4")) {
                mHeaderValues.OCK_ENABLEENHACEDPLANNING = values[3];
                mIsEnhancedPlanning = values[3];
                mHeaderValues.OCK_REVIEWRESPCODE = values[4];
                mHeaderValues.OCK_REVIEWRESPCODE_DESC = GenericUtility.getUCodeDesc("RESP", mHeaderValues.OCK_REVIEWRESPCODE);
                if (GenericUtility.enableFeatureForVersion("11.5")) {
                    mHeaderValues.OCK_PERFORMBYRESPCODE = values[5];
                    mHeaderValues.OCK_PERFORMBYRESPCODE_DESC = GenericUtility.getUCodeDesc("RESP", mHeaderValues.OCK_PERFORMBYRESPCODE);
                }
            }
            if (GenericUtility.enableFeatureForVersion("11.4") && !GenericUtility.isFlagValueChecked(mHeaderValues.OCK_ENABLEENHACEDPLANNING, false))
            {
                getConditionAsFound();
            }
        }else if(mScreenConfig.userFields != null) {
            setUdfValues(fieldName, values);
        }
        refreshRecordView();
    }

    /**
     * Updates existing operator checklist
     */
    public void updateOperatorChecklist() {
        mQuery.delegate = this;
        mQuery.updateModel(mHeaderValues);
    }

    /**
     * Disables fields record view not valid for corresponding operator checklist modes
     *
     * @param isReadOnly indicates whether organization, equipment and task fields are read-only
     * @param isUpdateTask when false, condition as found is made read-only once the checklist
     *                     has been performed or reviewed
     */
    public void enableFields(Boolean isReadOnly, Boolean isUpdateTask) {

        setFieldReadonly("OCK_ORG", isReadOnly);
        setFieldReadonly("OCK_OBJECT", isReadOnly);
        setFieldReadonly("OCK_TASK", isReadOnly);

        if (!isUpdateTask && ((!GenericUtility.isEmptyString(mHeaderValues.OCK_PERFORMEDBY)) || (!GenericUtility.isEmptyString(mHeaderValues.OCK_REVIEWEDBY)))){
            setFieldReadonly("OCK_CONDITION_AS_FOUND", true);
        }

        if(GenericUtility.enableFeatureForVersion("11.4.1")){
            enableDisableUDFFields(false);
        }else{
            enableDisableUDFFields(isReadOnly);
        }
    }

    /**
     * checks mandatory organization, equipment and task fields during add operation
     */
    @Override
    public Boolean validateFields() {
        if (GenericUtility.isStringBlank(mHeaderValues.OCK_ORG)) {
            showFieldError("OCK_ORG", GenericUtility.getString("Please enter data."));
            return false;
        } else if (GenericUtility.isStringBlank(mHeaderValues.OCK_OBJECT)) {
            showFieldError("OCK_OBJECT", GenericUtility.getString("Please enter data."));
            return false;
        } else if (GenericUtility.isStringBlank(mHeaderValues.OCK_TASK)) {
            showFieldError("OCK_TASK", GenericUtility.getString("Please enter data."));
            return false;

        } else return true;
    }


    /**
     * Sets UDF Values.
     * @param fieldName name of the user defined field
     * @param values values selected for the field
     */
    private void setUdfValues(String fieldName, String[] values) {
        UserDefinedFields.UDF udf = setUDFData(fieldName);
        if (udf == null) return;
        udf.UDF_ORG = mHeaderValues.OCK_ORG;

        if (udf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate)) {
            if (!GenericUtility.isStringBlank(values[0])) {
                mHeaderValues.additionalFields.put(fieldName, GenericUtility.getStr_Dt(values[0]));
            } else {
                mHeaderValues.additionalFields.put(fieldName, null);
            }
        } else if (udf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate1)) {
            if (!GenericUtility.isStringBlank(values[0])) {
                mHeaderValues.additionalFields.put(fieldName, GenericUtility.getStr_DtTime(values[0]));
            } else {
                mHeaderValues.additionalFields.put(fieldName, null);
            }
        } else if (udf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeNumber) || udf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeInt)) {
            if (!GenericUtility.isStringBlank(values[0])){
                mHeaderValues.additionalFields.put(fieldName, UtilNum.getDisplayNumberValue(values[0]));
            }  else {
                mHeaderValues.additionalFields.put(fieldName, null);
            }
        } else {
            if (!GenericUtility.isStringBlank(values[0])) {
                mHeaderValues.additionalFields.put(fieldName, values[0]);
            } else {
                mHeaderValues.additionalFields.put(fieldName, null);
            }
        }
    }

    @Override
    public HashMap<String, String> getSpecialFieldMap() {
        HashMap<String, String> fieldMap = new HashMap<>();

        fieldMap.put("OCK_CONDITION_AS_FOUND", mHeaderValues.OCK_CONDITION_AS_FOUND_DESC);
        fieldMap.put("OCK_PERFORMBYRESPCODE", mHeaderValues.OCK_PERFORMBYRESPCODE_DESC);
        fieldMap.put("OCK_REVIEWRESPCODE", mHeaderValues.OCK_REVIEWRESPCODE_DESC);

        if(mHeaderValues.OCK_STATUS  !=null && !GenericUtility.isEmptyString(mHeaderValues.OCK_STATUS)) {
            mHeaderValues.OCK_STATUS_DESC = GenericUtility.getUCodeDesc("OPST", mHeaderValues.OCK_STATUS);
        }

        fieldMap.put("OCK_STATUS",mHeaderValues.OCK_STATUS_DESC);

        return fieldMap;
    }

    public void getConditionAsFound() {
        QueryParameters params = new QueryParameters();
        params.addOptionalParameter("parameter.task", mHeaderValues.OCK_TASK, "text");
        params.addOptionalParameter("parameter.taskrev", mHeaderValues.OCK_TASKREV, "text");
        mQuery.delegate = this;
        mQuery.getGrid("LVCAFTSK_IPAD", "LVGRID", GridQueryType.GridQueryTypeList, 50l, 1l, params, "");
    }

    public void getFollowUpChecklistItems() {
        QueryParameters params = new QueryParameters();
        params.addOptionalParameter("param.operatorchecklistcode", mHeaderValues.OCK_CODE, "text");
        mQuery.delegate = this;
        mQuery.getGrid("WCCKFLUP_IPAD", "WSJOBS", GridQueryType.GridQueryTypeList, 50l, 1l, params, "");
    }

}
