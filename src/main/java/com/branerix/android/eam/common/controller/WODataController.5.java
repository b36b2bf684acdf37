package com.branerix.android.eam.common.controller;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.SortType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import java.util.Date;
import java.util.HashMap;

/**
 * Every query here sets its delegate to this controller, so results come back through its
 * QueryEventHandler methods and not as return values.
 */
public class WODataController extends EAMBaseController implements QueryEventHandler {

    public R5EVENTS mRecordValue = null;
    public Boolean mbSkpeqpMEC;
    private Boolean mHasTransaction;
    private Boolean mHasActivities;
    private Boolean mHasUpdatedChecklists;

    private R5ADDETAILS mComment;

    public void calculateEndDate(long lServiceCodeStandardWoDuration) {
        if (lServiceCodeStandardWoDuration != 0) {
            // Converts seconds to whole days, truncating: 172800 gives 2 and 100000 gives 1. The
            // days are added to the current EVT_DUE, not to EVT_TARGET.
            long dDifferenceInDays = lServiceCodeStandardWoDuration / (24 * 60 * 60);
            mRecordValue.EVT_DUE = GenericUtility.addDate(mRecordValue.EVT_DUE, Integer.toString((int) dDifferenceInDays));
        } else {
            // With no duration, EVT_DUE is pulled back to EVT_TARGET when it is missing or later,
            // so the due date never ends after the target.
            if (mRecordValue.EVT_DUE == null || mRecordValue.EVT_DUE.after(mRecordValue.EVT_TARGET))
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


    private Boolean isCallEquipmentCGMP;
    private Boolean isWorkReq;
    private Boolean isCloseWO;

    public enum NotificationType {
        AddWorkOrder,
        SyncWorkOrder,
        GetWorkOrder,
        GetWOList,
        ShowMsg,
        Failure,
        AddComment,
        CheckConfirm,
        GetDefWorkOrder,
        DeleteWorkOrder,
        showConfirmationMSG,
        showCustomFieldConfirmationMessage,
        GetWOEquipLinearDetails,
        linearAssetLengthConfirm,
        GetWarranty,
        GetCalculateFromPointSuccessful,
        GetCalculateToPointSuccessful,
        confirmDeleteChecklist,
        confirmSurveyEquipment,
        GetLinearPointDefaults,
        confirmClearServiceCodeDetails,
        GetStandardWorkOrder,
        confirmStandardWOChange,
        confirmStandardChangetoReplace,
        getWorkOrderActivitiesWithChecklists,
        checklistFollowupWarning
    }

}
