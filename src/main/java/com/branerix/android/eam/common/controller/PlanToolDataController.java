/*
 * Manages one tool-plan record for a work order, whose number is fixed at construction and kept in
 * the shared mRecordValue. The list, default, fetch, add, update and delete methods each build a
 * Query with this controller as delegate, and every reply is handled in QueryOnComplete, which
 * updates the record where needed and calls notify with a NotificationType. Screen edits go
 * through updateFieldValue, which keeps the total hours as hours times quantity and refreshes the
 * view. The enable and disable methods set which fields are read-only or required, and
 * validateFields checks the record in a fixed order.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.model.R5TOOLPLAN;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

/**
 * Implementing QueryEventHandler lets each method assign the controller as the Query delegate, so
 * every request's reply returns to QueryOnComplete.
 */
public class PlanToolDataController extends EAMBaseController implements QueryEventHandler{
    
    //    Field names
    private static final String TXT_TPL_TOOL                            = "TPL_TOOL";
    /**
     * Besides naming screen fields, six of these constants (all but TPL_TOOL and TPL_HOURS) are
     * also read as keys of the default-values map in QueryOnComplete.
     */
    private static final String TXT_TPL_ACT                             = "TPL_ACT";
    private static final String TXT_TPL_MRC                             = "TPL_MRC";
    private static final String TXT_TPL_HOURS                           = "TPL_HOURS";
    private static final String TXT_TPL_QTY                             = "TPL_QTY";
    private static final String TXT_TPL_ACT_DURATION                    = "TPL_ACT_DURATION";
    private static final String TXT_TPL_DAILY_CAPACITY                  = "TPL_DAILY_CAPACITY";
    private static final String TXT_TPL_TOTAL_HOURS_REQUIRED            = "TPL_TOTAL_HOURS_REQUIRED";
    //Record fields
    private R5TOOLPLAN mRecordValue = null;
    
    /**
     * QueryOnComplete sends each of these seven values through notify, one per reply branch.
     */
    public enum NotificationType {
        AddPlanTool,
        SavePlanTool,
        GetPlanTool,
        GetDefaultPlanTool,
        ShowPlanToolSummaryData,
        Failure,
        DeletePlanToolSuccessful
    };
    
    /**
     * The constructor argument is the work-order number, stored as TPL_EVENT; the list and default
     * queries send it as "param.workordernum" and "JOBNUM".
     */
    public PlanToolDataController(String xtra) {
        mScreenID = Constants.CFS_CODE_PLANTOOL;
        mScreenConfig = new ScreenConfig();
        mFunctionType = "WCJTPL";
        if(mRecordValue==null) {
            mRecordValue = new R5TOOLPLAN();
        }
        mRecordValue.TPL_EVENT=xtra;
    }
    
    /**
     * Lists the work order's tool plans, filtered on the grid by the current activity in TPL_ACT.
     * The reply comes back with entity name "WCJOBS_TPL_IPAD" and is passed on as
     * ShowPlanToolSummaryData.
     */
    public void getPlanTools() {
        Query queryObj = new Query();
        QueryParameters objQP = new QueryParameters();
        objQP.addOptionalParameter("param.organization", GenericUtility.getSessionUser().getLoginOrg(), "TEXT");
        objQP.addOptionalParameter("param.workordernum", mRecordValue.TPL_EVENT, "TEXT");
        objQP.addOptionalParameter("param.headeractivity", "0", "TEXT");
        objQP.addOptionalParameter("param.headerjob", "0", "TEXT");
        objQP.addFilter("activitytrade", mRecordValue.TPL_ACT);
        queryObj.delegate = this;
        queryObj.getGrid("WCJOBS_TPL_IPAD", "WSJOBS", GridQueryType.GridQueryTypeList, 100L, 1L, objQP, "4028");
    }
    
    /**
     * Sends the whole current record, including any edits made through updateFieldValue.
     */
    public void updatePlanTool() {
        Query queryObj = new Query();
        queryObj.delegate = this;
        queryObj.updateModel(mRecordValue);
    }
    
    /**
     * On success, QueryOnComplete passes the first row of the reply on with
     * DeletePlanToolSuccessful.
     */
    public void deletePlanTool() {
        Query queryObj = new Query();
        queryObj.delegate = this;
        queryObj.removeModel(mRecordValue);
    }
    
    /**
     * All three organization fields are overwritten with the session login organization before the
     * record is sent, whatever values they held before.
     */
    public void addPlanTool(){
        Query queryObj = new Query();
        queryObj.delegate = this;
        String sOrg = GenericUtility.getSessionUser().getLoginOrg();
        mRecordValue.TPL_ORG = sOrg;
        mRecordValue.TPL_MRC_ORG = sOrg;
        mRecordValue.TPL_ACT_ORG = sOrg;
        queryObj.addModel(mRecordValue);
        
    }
    
    /**
     * Asks for defaults for the work order and current activity; the reply, named
     * "GetWorkOrderToolPlanDefault", rebuilds mRecordValue in QueryOnComplete.
     */
    public void getPlanToolDefault() {
        Query queryObj = new Query();
        QueryParameters objQP = new QueryParameters();
        objQP.addField("JOBNUM",mRecordValue.TPL_EVENT);
        objQP.addField(TXT_TPL_ACT,mRecordValue.TPL_ACT);
        queryObj.delegate = this;
        queryObj.runRequest("GetWorkOrderToolPlanDefault", objQP);
    }
    
    /**
     * Writes the login organization into the caller's record, then fetches the full R5TOOLPLAN by
     * tool, organization, department, job and activity. The reply replaces mRecordValue and is
     * signalled as GetPlanTool.
     */
    public void getPlanToolFromGrid(R5TOOLPLAN currentRecord) {
        String sOrg = GenericUtility.getSessionUser().getLoginOrg();
        currentRecord.TPL_ORG=sOrg;
        Query queryObj = new Query();
        QueryParameters objQP = new QueryParameters();
        objQP.addField("TPL_TOOL", currentRecord.TPL_TOOL);
        objQP.addField("TPL_ORG", currentRecord.TPL_ORG);
        objQP.addField("TPL_MRC", currentRecord.TPL_MRC);
        objQP.addField("JOBNUM", currentRecord.TPL_EVENT);
        objQP.addField("TPL_ACT", currentRecord.TPL_ACT);
        queryObj.delegate = this;
        queryObj.getModel("R5TOOLPLAN", objQP);
    }
    
    /**
     * Worked case for an existing record in edit mode (isAddMode false, bIsEditMode true): the
     * branch makes tool, activity, department, hours, duration, capacity and total read-only, and
     * the last two lines then make hours and quantity editable again.
     */
    public void enableFields(boolean bIsEditMode,boolean isAddMode) {
        if(isAddMode) {
            setFieldReadonly(TXT_TPL_TOOL,!bIsEditMode);
            setFieldReadonly(TXT_TPL_ACT, !bIsEditMode);
            setFieldReadonly(TXT_TPL_MRC, !bIsEditMode);
            // In add mode, duration, total hours and daily capacity become required only while
            // editing.
            setFieldRequired(TXT_TPL_ACT_DURATION,bIsEditMode);
            setFieldRequired(TXT_TPL_TOTAL_HOURS_REQUIRED,bIsEditMode);
            setFieldRequired(TXT_TPL_DAILY_CAPACITY,bIsEditMode);
            
        }else if(!isAddMode){
            setFieldReadonly(TXT_TPL_TOOL,bIsEditMode);
            setFieldReadonly(TXT_TPL_ACT,bIsEditMode);
            setFieldReadonly(TXT_TPL_MRC,bIsEditMode);
            
            setFieldReadonly(TXT_TPL_HOURS,bIsEditMode);
            setFieldReadonly(TXT_TPL_ACT_DURATION, bIsEditMode);
            setFieldReadonly(TXT_TPL_DAILY_CAPACITY, bIsEditMode);
            setFieldReadonly(TXT_TPL_TOTAL_HOURS_REQUIRED,bIsEditMode);
            
            setFieldRequired(TXT_TPL_ACT_DURATION,!bIsEditMode);
            setFieldRequired(TXT_TPL_DAILY_CAPACITY,!bIsEditMode);
        }
        // Runs after both branches, so the hours setting made in the non-add branch is always
        // overridden: hours and quantity are editable exactly when bIsEditMode is true.
        setFieldReadonly(TXT_TPL_HOURS,!bIsEditMode);
        setFieldReadonly(TXT_TPL_QTY,!bIsEditMode);
    }
    
    /**
     * Affects six fields only; hours and quantity keep whatever read-only state they already had.
     */
    public void disableFields(boolean bIsDisableMode) {
        setFieldReadonly(TXT_TPL_ACT,bIsDisableMode);
        setFieldReadonly(TXT_TPL_TOOL,bIsDisableMode);
        setFieldReadonly(TXT_TPL_TOTAL_HOURS_REQUIRED,bIsDisableMode);
        setFieldReadonly(TXT_TPL_ACT_DURATION, bIsDisableMode);
        setFieldReadonly(TXT_TPL_MRC, bIsDisableMode);
        setFieldReadonly(TXT_TPL_DAILY_CAPACITY, bIsDisableMode);
    }
    
    @Override
    public void updateFieldValue(String field, String[] value) {
        // Fields not matched by any case change nothing, but the view is still refreshed at the
        // end.
        switch(field) {
            case TXT_TPL_ACT:
                mRecordValue.TPL_ACT = value[0];
                break;
            case TXT_TPL_HOURS:
                if(!GenericUtility.isStringBlank(value[0])) {
                    // Worked example: hours 2.333 with quantity 3 gives 6.999, which FLOOR at
                    // scale 2 cuts to 6.99; hours 1.5 with quantity 3 gives 4.50.
                    mRecordValue.TPL_HOURS = UtilNum.convertStringToBigDecimal(value[0]);
                    // Total can only be computed once both hours and quantity are known
                    mRecordValue.TPL_TOTAL_HOURS_REQUIRED = (mRecordValue.TPL_HOURS == null || mRecordValue.TPL_QTY == null) ? null : mRecordValue.TPL_HOURS.multiply(mRecordValue.TPL_QTY).setScale(2,RoundingMode.FLOOR);
                } else {
                    mRecordValue.TPL_HOURS = null;
                    mRecordValue.TPL_TOTAL_HOURS_REQUIRED = null;
                }
                break;
            case TXT_TPL_QTY:
                if(!GenericUtility.isStringBlank(value[0])) {
                    // Mirrors the hours case: a new quantity recomputes the total from the stored
                    // hours, and a blank quantity clears both.
                    mRecordValue.TPL_QTY = UtilNum.convertStringToBigDecimal(value[0]);
                    mRecordValue.TPL_TOTAL_HOURS_REQUIRED = (mRecordValue.TPL_HOURS == null || mRecordValue.TPL_QTY == null) ? null : mRecordValue.TPL_HOURS.multiply(mRecordValue.TPL_QTY).setScale(2,RoundingMode.FLOOR);
                } else {
                    mRecordValue.TPL_QTY = null;
                    mRecordValue.TPL_TOTAL_HOURS_REQUIRED = null;
                }
                break;
            case TXT_TPL_ACT_DURATION:
                mRecordValue.TPL_ACT_DURATION = value[0];
                // Blank is checked first, so Integer.valueOf never sees a blank string. A blank,
                // non-integer, zero or negative duration is stored as null.
                try {
                    if(GenericUtility.isStringBlank(mRecordValue.TPL_ACT_DURATION) || Integer.valueOf(mRecordValue.TPL_ACT_DURATION)<=0) {
                        mRecordValue.TPL_ACT_DURATION=null;
                    }
                } catch (NumberFormatException e) {
                    mRecordValue.TPL_ACT_DURATION=null;
                }
                break;
            case TXT_TPL_TOOL:
                // This case and the department case read value[1] or value[3], so the array needs
                // at least four entries. Index 3 matches the position of capavailable in the
                // lovFieldsID list built in getLOVDataSource.
                mRecordValue.TPL_TOOL = value[0];
                mRecordValue.TPL_TOOL_DESC = value[1];
                // An empty capacity leaves the previous daily capacity in place instead of
                // clearing it.
                if(!GenericUtility.isEmptyString(value[3])){
                    mRecordValue.TPL_DAILY_CAPACITY = UtilNum.convertStringToBigDecimal(value[3]);
                }
                break;
            case TXT_TPL_MRC:
                mRecordValue.TPL_MRC = value[0];
                if(!GenericUtility.isEmptyString(value[3])){
                    mRecordValue.TPL_DAILY_CAPACITY = UtilNum.convertStringToBigDecimal(value[3]);
                }
                break;
            case TXT_TPL_TOTAL_HOURS_REQUIRED:
                // intValue drops the fraction before the check, so an entry of 0.5 gives 0 and is
                // stored as null, while 1.2 is kept as 1.2.
                mRecordValue.TPL_TOTAL_HOURS_REQUIRED = UtilNum.convertStringToBigDecimal(value[0]);
                if(mRecordValue.TPL_TOTAL_HOURS_REQUIRED.intValue()<=0) {
                    mRecordValue.TPL_TOTAL_HOURS_REQUIRED = null;
                }
                break;
        }
        refreshRecordView();
    }
    
    /**
     * Each list is filtered by the other field's current value: tools by the chosen department,
     * departments by the chosen tool. For any other field, the returned LOVData has only its name
     * set here. Both paths store the result in session data before returning it.
     */
    @Override
    public LOVData getLOVDataSource(String lovField)
    {
        LOVData lovData = new LOVData();
        String loginOrg = GenericUtility.getSessionUser().getLoginOrg();
        lovData.lovName = lovField;
        if(GenericUtility.isStringEqual(lovField, TXT_TPL_TOOL)){
            lovData.lovTitle = GenericUtility.getString("Tool");
            lovData.lovGridName = "LVTOOLMRC";
            lovData.lovUserFunction = "WSJOBS";
            lovData.lovGridType = "LOV";
            lovData.queryParameters.addOptionalParameter("parameter.mrc", mRecordValue.TPL_MRC, "text");
            lovData.queryParameters.addOptionalParameter("control.org", loginOrg, "text");
            lovData.lovFields = GenericUtility.getString("Tool")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization");
            lovData.lovKeyField = "toolcode;tooldescription;toolorganization";
            // There is one more ID than visible column. The fourth entry, capavailable, is the
            // value updateFieldValue reads as value[3].
            lovData.lovFieldsID="toolcode;tooldescription;toolorganization;capavailable";
            lovData.lovFieldsVisible = "+;+;+";
            lovData.lovDefaultValuesList = new String[]{mRecordValue.TPL_TOOL};
        } else if (GenericUtility.isStringEqual(lovField, TXT_TPL_MRC)){
            lovData.lovTitle = GenericUtility.getString("Department");
            lovData.lovGridName = "LVMRCTOOL";
            lovData.lovUserFunction = "WSJOBS";
            lovData.lovGridType = "LOV";
            lovData.queryParameters.addOptionalParameter("parameter.tool", mRecordValue.TPL_TOOL, "text");
            lovData.queryParameters.addOptionalParameter("control.org", loginOrg, "text");
            lovData.lovFields = GenericUtility.getString("Department")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization");
            lovData.lovKeyField = "department;deptdescription;deptorganization";
            lovData.lovFieldsID="department;deptdescription;deptorganization;capavailable";
            lovData.lovFieldsVisible = "+;+;+";
            lovData.lovDefaultValuesList = new String[]{mRecordValue.TPL_MRC};
        }
        GenericUtility.getSessionData().setLovData(lovData);
        return lovData;
    }
    
    /**
     * Checks stop at the first failure and show its error: tool, then hours, quantity, department,
     * and finally the base check of required fields. Hours of 0 and 24 pass, but 24.01 or -0.5
     * fail.
     */
    @Override
    public Boolean validateFields(){
        if(GenericUtility.isStringBlank(mRecordValue.TPL_TOOL)){
            showFieldError(TXT_TPL_TOOL, GenericUtility.getString("Please select Tool."));
            return false;
        }
        BigDecimal hours =  mRecordValue.TPL_HOURS;
        if(hours==null){
            showFieldError(TXT_TPL_HOURS, GenericUtility.getString("Please select Hours Requested."));
            return false;
        } else if(hours.compareTo(BigDecimal.valueOf(0))==-1 || hours.compareTo(BigDecimal.valueOf(24))==1){
            showFieldError(TXT_TPL_HOURS, GenericUtility.getString("Hours Requested must be in a range of 0 to 24."));
            return false;
        }
        
        if(mRecordValue.TPL_QTY==null){
            showFieldError(TXT_TPL_QTY, GenericUtility.getString("Please select Qty Required."));
            return false;
        }else if(GenericUtility.isStringBlank(mRecordValue.TPL_MRC)){
            showFieldError(TXT_TPL_MRC, GenericUtility.getString("Please select Department."));
            return false;
        } else {
        return super.validateInputForRequiredFields();
        }
    }
    
    /**
     * Add, Sync and Delete request types are tested before any entity name, so the entity-name
     * branches handle only other request types. Every success branch except the grid list reads
     * response.data.get(0). Any non-success reply is passed on as Failure, with the fault under
     * the "fault" key.
     */
    @Override
    public void QueryOnComplete(QueryResponse response) {
        if(response.responseType==QueryResponseType.QueryResponseTypeSuccess){
            if(response.requestType==QueryRequestType.QueryRequestTypeAdd){
                HashMap<String, Object> map = (HashMap<String, Object>) response.data.get(0);
                notify(map, NotificationType.AddPlanTool);
            } else if(response.requestType==QueryRequestType.QueryRequestTypeSync){
                HashMap<String, Object> map = (HashMap<String, Object>) response.data.get(0);
                notify(map, NotificationType.SavePlanTool);
            }  else if(response.requestType==QueryRequestType.QueryRequestTypeDelete) {
                HashMap<String, Object> map = (HashMap<String, Object>) response.data.get(0);
                notify(map, NotificationType.DeletePlanToolSuccessful);
            } else if(GenericUtility.isStringEqual(response.entityName, "R5TOOLPLAN")) {
                // The fetched record replaces the current one wholesale, including TPL_EVENT and
                // the organization fields.
                mRecordValue = (R5TOOLPLAN) response.data.get(0);
                notify(null, NotificationType.GetPlanTool);
            } else if(GenericUtility.isStringEqual(response.entityName, "GetWorkOrderToolPlanDefault")) {
                HashMap<String, Object> map = (HashMap<String, Object>) response.data.get(0);
                // The default response replaces the record, keeping the work order, tool and hours.
                // Only those and the fields copied below are set before assignDefaultValues.
                R5TOOLPLAN previousRecord = mRecordValue;
                mRecordValue = new R5TOOLPLAN();
                mRecordValue.TPL_EVENT = previousRecord.TPL_EVENT;
                mRecordValue.TPL_TOOL = previousRecord.TPL_TOOL;
                mRecordValue.TPL_TOOL_DESC = previousRecord.TPL_TOOL_DESC;
                mRecordValue.TPL_HOURS = previousRecord.TPL_HOURS;
                mRecordValue.TPL_ACT = (String) map.get(TXT_TPL_ACT);
                mRecordValue.TPL_ACT_DURATION  = (String) map.get(TXT_TPL_ACT_DURATION);
                mRecordValue.TPL_QTY = UtilNum.convertStringToBigDecimal((String) map.get(TXT_TPL_QTY));
                mRecordValue.TPL_MRC = (String) map.get(TXT_TPL_MRC);
                // A blank capacity or total becomes null here instead of being converted.
                mRecordValue.TPL_DAILY_CAPACITY = GenericUtility.isStringBlank((String) map.get(TXT_TPL_DAILY_CAPACITY))?null:UtilNum.convertStringToBigDecimal((String) map.get(TXT_TPL_DAILY_CAPACITY));
                mRecordValue.TPL_TOTAL_HOURS_REQUIRED = GenericUtility.isStringBlank((String) map.get(TXT_TPL_TOTAL_HOURS_REQUIRED))?null:UtilNum.convertStringToBigDecimal((String) map.get(TXT_TPL_TOTAL_HOURS_REQUIRED));
                // assignDefaultValues runs on the new record, after the server values are copied
                // into it.
                assignDefaultValues();
                // These three fields stay locked after defaults load until enableFields or
                // disableFields changes them again.
                setFieldReadonly(TXT_TPL_TOTAL_HOURS_REQUIRED,true);
                setFieldReadonly(TXT_TPL_ACT_DURATION, true);
                setFieldReadonly(TXT_TPL_DAILY_CAPACITY, true);
                notify(null, NotificationType.GetDefaultPlanTool);
            } else if(GenericUtility.isStringEqual(response.entityName, "WCJOBS_TPL_IPAD")) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("gridData", response.gridData);
                notify(map, NotificationType.ShowPlanToolSummaryData);
            }
        }else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("fault", response.fault);
            notify(map, NotificationType.Failure);
        }
    }
    
    /**
     * Returns the controller's own record object, not a copy, so a caller's changes alter what
     * add, update and delete later send.
     */
    @Override
    public RecordData getRecordData() {
        return this.mRecordValue;
    }
    
    /**
     * The cast throws ClassCastException for any RecordData that is not an R5TOOLPLAN. The given
     * object then becomes the record every later request uses.
     */
    public void setRecordData(RecordData recordValue) {
        this.mRecordValue = (R5TOOLPLAN) recordValue;
    }
}
