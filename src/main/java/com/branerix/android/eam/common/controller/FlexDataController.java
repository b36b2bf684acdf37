/*
 * Drives the flex-rule screen. It builds Query requests to list, load, default, add, update and
 * delete one R5FLEXSQL record, sets itself as each query's delegate, and handles every answer in
 * QueryOnComplete. mRecordValue holds the record being edited: updateFieldValue writes form input
 * into it, and QueryOnComplete replaces it with the record in the response. Each response also
 * sets which key fields are read-only and raises a NotificationType with a payload map. The global
 * Flags.FLEX_EDIT chooses between add and update on save, and between reload and clear on refresh.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.R5FLEXSQL;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.queries.services.FlexBusinessRulesService;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class FlexDataController extends EAMBaseController implements QueryEventHandler {
    /**
     * Payloads sent with each tag: showFlexList uses key "GridData", AddFlexSQL and UpdateFlexSQL
     * use "FlexData", GetFlexData uses "isData", and ShowMsg uses "MSG". DeleteFlex passes the
     * response's own first data map, and GetDefaultFlexSQL sends null.
     */
    public enum NotificationType {
        showFlexList,
        AddFlexSQL,
        UpdateFlexSQL,
        GetFlexData,
        DeleteFlex,
        ShowMsg,
        GetDefaultFlexSQL
    }

    private int mGridDataPosition;
    /**
     * Replaced by the load, add, sync and default responses and by clearflex, so callers should
     * read it again through getRecordData after a response rather than keep an old reference.
     */
    public R5FLEXSQL mRecordValue;
    public ArrayList<GridData> flexList = null;
    public Boolean displayMsg = false;

    @Override
    public RecordData getRecordData() { return mRecordValue; }

    /**
     * Starts with an empty R5FLEXSQL so that getRecordData, the LOV methods and updateFieldValue
     * have a record before any response arrives.
     */
    public FlexDataController(){
        super();
        mScreenID = Constants.CFS_CODE_FLEX;
        mScreenConfig = new ScreenConfig();
        mFunctionType = FunctionType.FLEXRULES;
        mGridDataPosition = 1;
        if(mRecordValue == null)
        {
            mRecordValue = new R5FLEXSQL();
        }
    }

    /**
     * Asks for the next 50 rows of grid "YSFLEX" starting at the shared
     * Variables.REC_POS_WO_EQUIP, then moves that position on by 50. If it is 1, this call reads
     * from 1 and the next from 51. Nothing here resets it, so a caller must reset it to list from
     * the top again.
     */
    public void getFlexList(){

        Query mQuery = new Query();
        QueryParameters parameters = new QueryParameters();
        mQuery.delegate = this;
        mQuery.getGrid(FunctionType.FLEXRULES,"YSFLEX", GridQueryType.GridQueryTypeList,50L,Variables.REC_POS_WO_EQUIP.intValue(),parameters,"");
        Variables.REC_POS_WO_EQUIP += 50;
    }

    /**
     * Looks the rule up by its three key fields; the argument order (table, seq, trigger) differs
     * from the order the fields are added. The answer lands in the "R5FLEXSQL" entity branch of
     * QueryOnComplete, which locks the key fields and raises GetFlexData.
     */
    public void getFlexModel(String table, String seq, String trigger) {
        Query mQuery = new Query();
        QueryParameters parameters = new QueryParameters();
        parameters.addField("FLX_TABLE", table);
        parameters.addField("FLX_TRIGGER",trigger);
        parameters.addField("FLX_SEQ",seq);
        mQuery.delegate = this;
        mQuery.getModel("R5FLEXSQL", parameters);
    }

    /**
     * Sends the whole current record. On success the delete branch unlocks table and trigger but
     * leaves mRecordValue as it was.
     */
    public void deleteFlex(){
        Query mQuery = new Query();
        QueryParameters parameters = new QueryParameters();
        mQuery.delegate = this;
        mQuery.removeModel(mRecordValue);
    }

    /**
     * Flags.FLEX_EDIT picks insert (true, add mode, as FlexFragment reads it) or update (false).
     * QueryOnComplete and FlexFragment set it, so the choice follows the last successful response.
     */
    public void saveFlexModel(){
        if(Flags.FLEX_EDIT) {
            addFlexModel();
        } else {
            updateFlexModel();
        }
    }

    /**
     * A successful add sets FLEX_EDIT false in QueryOnComplete, so the next saveFlexModel call
     * takes the update path.
     */
    public void addFlexModel() {
        Query query = new Query();
        query.delegate = this;
        query.addModel(mRecordValue);
    }

    /**
     * The Sync branch of QueryOnComplete is the one that raises UpdateFlexSQL with the returned
     * record.
     */
    public void updateFlexModel() {
        Query query = new Query();
        query.delegate = this;
        query.updateModel(mRecordValue);
    }

    /**
     * The answer matches entity name "GetFlexSQLDefault". That branch puts the screen in add mode
     * (FLEX_EDIT true), unlocks all three key fields and marks the new record's FLX_MOBILE "+".
     */
    public void getDefaultFlexModel() {
        Query query = new Query();
        QueryParameters parameters = new QueryParameters();
        query.delegate = this;
        query.runRequest("GetFlexSQLDefault",parameters);
    }

    /**
     * Only FLX_TRIGGER gets data: two fixed rows whose codes "POST-INSERT" and "POST-UPDATE" are
     * the ones updateFieldValue maps to descriptions. Any other name returns an LOVData with
     * nothing set, and a null fieldName throws NullPointerException.
     */
    public LOVData getLocalLOVData(String fieldName){
        LOVData lovData = new LOVData();

        if(fieldName.equals("FLX_TRIGGER")) {
            lovData.lovName = fieldName;
            lovData.lovTitle = "Trigger";
            lovData.lovGridName = "LVTRIGGER";

            lovData.localLOVData = new GridData();
            lovData.localLOVData.mFieldName = new String[2];
            lovData.localLOVData.mFieldName[0] = GenericUtility.getString("TriggerCode");
            lovData.localLOVData.mFieldName[1] = GenericUtility.getString("TriggerDescription");

            lovData.localLOVData.fieldValues = new ArrayList<>();
            String[] fieldValue1 = new String[] { "POST-INSERT", "Insert Operation" };
            lovData.localLOVData.fieldValues.add(fieldValue1);
            String[] fieldValue2 = new String[] { "POST-UPDATE", "Update Operation" };
            lovData.localLOVData.fieldValues.add(fieldValue2);
        }

        return lovData;
    }

    @Override
    public LOVData getLOVDataSource(String fieldName)
    {
        // FLX_TABLE is served from grid "LVTABLE", 50 rows from position 1, keyed on "tablename".
        // Every other field falls through to the local trigger list.
        LOVData lovData = new LOVData();

        if(fieldName.equals("FLX_TABLE")) {
            lovData.lovName = fieldName;
            lovData.lovTitle = GenericUtility.getString("Table");
            lovData.lovHeader = "MP0118_GetGridHeaderData_001";
            lovData.lovGridName = "LVTABLE";
            lovData.lovGridType = "LOV";
            lovData.lovUserFunction = "";
            lovData.lovRecPos = "1";
            lovData.lovRecRet = "50";
            lovData.lovFields = GenericUtility.getString("tablename");
            lovData.lovKeyField = "tablename";
            lovData.lovFieldsID = "tablename";
            lovData.lovFieldsVisible = "+";
            // Pre-selects the record's current table, which is null until one is chosen or loaded.
            lovData.lovDefaultValuesList = new String[]{mRecordValue.FLX_TABLE};
        }
        else
        {
            lovData = getLocalLOVData(fieldName);
        }

        return lovData;
    }

    /**
     * Only fieldValues[0] is read, so an empty array throws for any known field. Blank input is
     * stored as null. Check-box fields turn "true" into "+" and any other non-blank text into "-":
     * "true" gives "+", "false" gives "-" and "" gives null.
     */
    @Override
    public void updateFieldValue(String fieldName, String[] fieldValues)
    {
        // Update the data for corresponding field
        if (fieldName.equals("FLX_TABLE")) {
            mRecordValue.FLX_TABLE = fieldValues[0];
            if(GenericUtility.isStringBlank(mRecordValue.FLX_TABLE)){
                mRecordValue.FLX_TABLE = null;
            }
        }
        else if (fieldName.equals("FLX_TRIGGER"))
        {
            mRecordValue.FLX_TRIGGER = fieldValues[0];
            if(GenericUtility.isStringBlank(mRecordValue.FLX_TRIGGER)){
                mRecordValue.FLX_TRIGGER = null;
            } else {
                // The description changes only for the two known codes. Another code, or a blank
                // one, leaves the earlier FLX_TRIGGER_DESC in place.
                if(GenericUtility.isStringEqual(mRecordValue.FLX_TRIGGER,"POST-INSERT")){
                    mRecordValue.FLX_TRIGGER_DESC = GenericUtility.getString("Post Insert");
                } else if(GenericUtility.isStringEqual(mRecordValue.FLX_TRIGGER,"POST-UPDATE")){
                    mRecordValue.FLX_TRIGGER_DESC = GenericUtility.getString("Post Update");
                }
            }
        }
        else if (fieldName.equals("FLX_SEQ"))
        {
            // The sequence stays a string; no numeric check is made here.
            if(!GenericUtility.isStringBlank(fieldValues[0])){
                mRecordValue.FLX_SEQ = fieldValues[0];
            } else {
                mRecordValue.FLX_SEQ = null;
            }
        }
        else if (fieldName.equals("FLX_STMT"))
        {
            mRecordValue.FLX_STMT = fieldValues[0];
            if(GenericUtility.isStringBlank(mRecordValue.FLX_STMT)){
                mRecordValue.FLX_STMT = null;
            }
        }
        else if (fieldName.equals("FLX_ABORTONFAILURE"))
        {
            mRecordValue.FLX_ABORTONFAILURE = fieldValues[0];
            if(GenericUtility.isStringBlank(mRecordValue.FLX_ABORTONFAILURE))
            {
                mRecordValue.FLX_ABORTONFAILURE = null;
            } else if(GenericUtility.isStringEqual(mRecordValue.FLX_ABORTONFAILURE,"true")) {
                mRecordValue.FLX_ABORTONFAILURE = "+";
            } else {
                mRecordValue.FLX_ABORTONFAILURE = "-";
            }
        }
        else if (fieldName.equals("FLX_ACTIVE"))
        {
            mRecordValue.FLX_ACTIVE = fieldValues[0];
            if(GenericUtility.isStringBlank(mRecordValue.FLX_ACTIVE)){
                mRecordValue.FLX_ACTIVE = null;
            } else if(GenericUtility.isStringEqual(mRecordValue.FLX_ACTIVE,"true")){
                mRecordValue.FLX_ACTIVE = "+";
            } else {
                mRecordValue.FLX_ACTIVE = "-";
            }
        }
        else if (fieldName.equals("FLX_MSGFAILURE"))
        {
            mRecordValue.FLX_MSGFAILURE = fieldValues[0];
            if(GenericUtility.isStringBlank(mRecordValue.FLX_MSGFAILURE)){
                mRecordValue.FLX_MSGFAILURE = null;
            }
        }
        else if (fieldName.equals("FLX_COMMENT"))
        {
            mRecordValue.FLX_COMMENT = fieldValues[0];
            if(GenericUtility.isStringBlank(mRecordValue.FLX_COMMENT)){
                mRecordValue.FLX_COMMENT = null;
            }
        }
        else if (fieldName.equals("FLX_MUSTEXIST"))
        {
            mRecordValue.FLX_MUSTEXIST = fieldValues[0];
            if(GenericUtility.isStringBlank(mRecordValue.FLX_MUSTEXIST)){
                mRecordValue.FLX_MUSTEXIST = null;
            } else if(GenericUtility.isStringEqual(mRecordValue.FLX_MUSTEXIST,"true")){
                mRecordValue.FLX_MUSTEXIST = "+";
            } else {
                mRecordValue.FLX_MUSTEXIST = "-";
            }
        }
        else if (fieldName.equals("FLX_REVERSERETURN"))
        {
            mRecordValue.FLX_REVERSERETURN = fieldValues[0];
            if(GenericUtility.isStringBlank(mRecordValue.FLX_REVERSERETURN)){
                mRecordValue.FLX_REVERSERETURN = null;
            } else if(GenericUtility.isStringEqual(mRecordValue.FLX_REVERSERETURN,"true")){
                mRecordValue.FLX_REVERSERETURN = "+";
            } else {
                mRecordValue.FLX_REVERSERETURN = "-";
            }
        }
        // Runs for every field name, even one matched by no branch.
        refreshRecordView();
    }

    /**
     * Callers use the answer for FLX_SEQ alone: true leaves it editable, false locks it.
     */
    public Boolean isDMLTypeA() {
        FlexBusinessRulesService flexBusinessRulesService=new FlexBusinessRulesService();
        return flexBusinessRulesService.isDmlType(mRecordValue);
    }

    /**
     * A response that is not successful shows its fault. Add, delete and sync are matched by request
     * type first, so the entity-name checks below only see the remaining request types.
     */
    @Override
    public void QueryOnComplete(QueryResponse response) {
        // A response that is not successful skips every branch below and goes to the ShowMsg
        // notification.
        if(response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            if(response.requestType == QueryRequestType.QueryRequestTypeAdd){
                    // An add of any other entity is ignored without notification.
                    if(response.entityName.equals("R5FLEXSQL")) {
                        // The record now exists, so leaving add mode makes saveFlexModel update it
                        // and refershFlex reload it.
                        Flags.FLEX_EDIT = false;
                    setFieldReadonly("FLX_TABLE",true);
                    setFieldReadonly("FLX_TRIGGER",true);
                        if (!isDMLTypeA()) {
                            setFieldReadonly("FLX_SEQ",true);
                        } else {
                            setFieldReadonly("FLX_SEQ",false);
                        }
                    mRecordValue.FLX_SEQ_OLD = mRecordValue.FLX_SEQ;
                    refreshRecordView();

                    // For add and sync, the first data element is a map whose "FLEXDATA" entry
                    // holds the saved record. A missing entry leaves mRecordValue null, and
                    // another type throws ClassCastException.
                    mRecordValue = (R5FLEXSQL) ((HashMap) response.data.get(0)).get("FLEXDATA");
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("FlexData",mRecordValue);
                        notify(data, NotificationType.AddFlexSQL);
                    }

                } else if(response.requestType == QueryRequestType.QueryRequestTypeDelete){

                    HashMap data = (HashMap) response.data.get(0);
                    setFieldReadonly("FLX_TABLE",false);
                    setFieldReadonly("FLX_TRIGGER",false);
                    FlexBusinessRulesService ser = new FlexBusinessRulesService();
                    // Unlike this class's isDMLTypeA, this calls the service's no-argument method,
                    // so the current record is not passed.
                    if (!ser.isDMLTypeA()) {
                        setFieldReadonly("FLX_SEQ",true);
                    } else
                    {
                    setFieldReadonly("FLX_SEQ",false);
                    }
                    mRecordValue.FLX_SEQ_OLD = mRecordValue.FLX_SEQ;
                    notify(data,NotificationType.DeleteFlex);
                
                } else if(response.requestType == QueryRequestType.QueryRequestTypeSync) {
                    // Mirrors the add branch but raises UpdateFlexSQL.
                    if (response.entityName.equals("R5FLEXSQL")) {
                        Flags.FLEX_EDIT = false;
                    setFieldReadonly("FLX_TABLE",true);
                    setFieldReadonly("FLX_TRIGGER",true);
                        if (!isDMLTypeA()) {
                            setFieldReadonly("FLX_SEQ",true);
                        } else {
                            setFieldReadonly("FLX_SEQ",false);
                        }
                        refreshRecordView();

                        mRecordValue = (R5FLEXSQL) ((HashMap) response.data.get(0)).get("FLEXDATA");
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        data.put("FlexData",mRecordValue);
                        notify(data, NotificationType.UpdateFlexSQL);
                    }

                } else if (response.entityName.equals(FunctionType.FLEXRULES)) {
                    HashMap<String ,Object> data = new HashMap<>();
                    data.put("GridData",response.gridData);
                    notify(data,NotificationType.showFlexList);

                } else if(response.entityName.equals("R5FLEXSQL")){
                Flags.FLEX_EDIT = false;
                    // Unlike add and sync, the first data element here is the record itself, not a
                    // map.
                    mRecordValue = (R5FLEXSQL) response.data.get(0);
                    setFieldReadonly("FLX_TABLE",true);
                    setFieldReadonly("FLX_TRIGGER",true);
                    if(!isDMLTypeA())
                    {
                        setFieldReadonly("FLX_SEQ", true);
                    } else {
                        setFieldReadonly("FLX_SEQ", false);
                    }
                    mRecordValue.FLX_SEQ_OLD = mRecordValue.FLX_SEQ;
                // Derives the trigger description from the code, as updateFieldValue does.
                if(!GenericUtility.isStringBlank(mRecordValue.FLX_TRIGGER)){
                    if(GenericUtility.isStringEqual(mRecordValue.FLX_TRIGGER,"POST-INSERT")){
                        mRecordValue.FLX_TRIGGER_DESC = GenericUtility.getString("Post Insert");
                    } else if(GenericUtility.isStringEqual(mRecordValue.FLX_TRIGGER,"POST-UPDATE")){
                        mRecordValue.FLX_TRIGGER_DESC = GenericUtility.getString("Post Update");
                    }
                }
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("isData",mRecordValue);
                Flags.FLEX_EDIT = false;
                notify(data,NotificationType.GetFlexData);
                refreshRecordView();

                } else if(response.entityName.equals("GetFlexSQLDefault")) {
                    Flags.FLEX_EDIT = true;
                    setFieldReadonly("FLX_TABLE",false);
                    setFieldReadonly("FLX_SEQ",false);
                    setFieldReadonly("FLX_TRIGGER",false);
                    // The default record replaces the current one wholesale, discarding any
                    // unsaved input.
                    mRecordValue = (R5FLEXSQL) response.data.get(0);
                    mRecordValue.FLX_MOBILE = "+";
                    refreshRecordView();
                    notify(null,NotificationType.GetDefaultFlexSQL);
                }
        } else {
            HashMap<String, Object> data = new HashMap<String, Object>();
            // The fault is passed through unchanged for the listener to display.
            data.put("MSG", response.fault);
            notify(data, NotificationType.ShowMsg);
        }
    }

    /**
     * A positive rowPosition is treated as 1-based: row 3 reads grid index 2. Zero or a negative
     * value is passed through unchanged, so 0 and 1 both read index 0. The row goes to session
     * data and mRecordValue is not touched.
     */
    public void setModel(GridData gridData, int rowPosition){
        R5FLEXSQL flexsql = new R5FLEXSQL();
        if (rowPosition > 0) {
            flexsql.FLX_TABLE = gridData.getFieldAsString("flx_table",rowPosition - 1);
            flexsql.FLX_SEQ = gridData.getFieldAsString("flx_seq",rowPosition - 1);
            flexsql.FLX_TRIGGER = gridData.getFieldAsString("flx_trigger",rowPosition - 1);
            flexsql.FLX_ACTIVE = gridData.getFieldAsString("flx_active",rowPosition - 1);
            flexsql.FLX_COMMENT = gridData.getFieldAsString("flx_comment",rowPosition - 1);
            flexsql.FLX_REVERSERETURN = gridData.getFieldAsString("flx_reversereturn",rowPosition - 1);
            flexsql.FLX_MUSTEXIST = gridData.getFieldAsString("flx_mustexist",rowPosition - 1);
            // Eight fields are copied; FLX_STMT and FLX_MSGFAILURE are not read from the grid row.
            flexsql.FLX_ABORTONFAILURE = gridData.getFieldAsString("flx_abortonfailure",rowPosition - 1);
        } else {
            flexsql.FLX_TABLE = gridData.getFieldAsString("flx_table",rowPosition);
            flexsql.FLX_SEQ = gridData.getFieldAsString("flx_seq",rowPosition);
            flexsql.FLX_TRIGGER = gridData.getFieldAsString("flx_trigger",rowPosition);
            flexsql.FLX_ACTIVE = gridData.getFieldAsString("flx_active",rowPosition);
            flexsql.FLX_COMMENT = gridData.getFieldAsString("flx_comment",rowPosition);
            flexsql.FLX_REVERSERETURN = gridData.getFieldAsString("flx_reversereturn",rowPosition);
            flexsql.FLX_MUSTEXIST = gridData.getFieldAsString("flx_mustexist",rowPosition);
            flexsql.FLX_ABORTONFAILURE = gridData.getFieldAsString("flx_abortonfailure",rowPosition);
        }
        GenericUtility.getSessionData().setR5flexSql(flexsql);
    }

    /**
     * Leaves Flags.FLEX_EDIT as it is, so any add or edit mode set earlier still governs the next
     * save.
     */
    public void clearflex(){
        mRecordValue = new R5FLEXSQL();
        setFieldReadonly("FLX_TABLE",false);
        setFieldReadonly("FLX_SEQ",false);
        setFieldReadonly("FLX_TRIGGER",false);
        refreshRecordView();
    }

    /**
     * In edit mode (Flags.FLEX_EDIT false) this reloads the rule by its current key; otherwise it
     * clears the form.
     */
    public void refershFlex(){
        if(!Flags.FLEX_EDIT){
            // The key comes from the current record, so a FLX_SEQ edited but not yet saved is the
            // one looked up.
            getFlexModel(mRecordValue.FLX_TABLE,mRecordValue.FLX_SEQ, mRecordValue.FLX_TRIGGER);
        } else {
            clearflex();
        }
    }


    /**
     * On the edit screen the three key fields follow enable. Otherwise table and trigger stay
     * locked whatever enable says, and FLX_SEQ is editable only when the service's isDMLTypeA is
     * true. The seven fields below always follow enable, and a null argument throws on unboxing.
     */
    public void enableFields(final Boolean enable, final Boolean isEditActivity)
    {
        if(isEditActivity)
        {
            setFieldReadonly("FLX_TABLE",!enable);
            setFieldReadonly("FLX_SEQ",!enable);
            setFieldReadonly("FLX_TRIGGER",!enable);
        }
        else
        {
            setFieldReadonly("FLX_TABLE",true);
            FlexBusinessRulesService ser = new FlexBusinessRulesService();
            if (ser.isDMLTypeA()) {
               setFieldReadonly("FLX_SEQ",false);
            } else {
                setFieldReadonly("FLX_SEQ",true);
            }
            setFieldReadonly("FLX_TRIGGER",true);
        }
        setFieldReadonly("FLX_STMT", !enable);
        setFieldReadonly("FLX_ABORTONFAILURE", !enable);
        setFieldReadonly("FLX_ACTIVE", !enable);
        setFieldReadonly("FLX_MSGFAILURE", !enable);
        setFieldReadonly("FLX_COMMENT", !enable);
        setFieldReadonly("FLX_MUSTEXIST", !enable);
        setFieldReadonly("FLX_REVERSERETURN", !enable);
    }

    @Override
    public HashMap<String, String> getSpecialFieldMap(){
        // The only entry supplies FLX_TRIGGER_DESC as the value for FLX_TRIGGER. It stays null
        // until a known trigger code is set or loaded.
        HashMap<String, String> specialFields = new HashMap<String, String>();
        specialFields.put("FLX_TRIGGER", mRecordValue.FLX_TRIGGER_DESC);
        return specialFields;
    }

    @Override
    public Boolean validateFields(){
        // Only required-field presence is checked; key formats and the sequence value are not.
        return super.validateInputForRequiredFields();
    }
}
