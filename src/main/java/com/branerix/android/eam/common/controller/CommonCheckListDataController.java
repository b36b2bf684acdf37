/*
 * Loads, shapes and saves checklist items for one of three contexts: an operator checklist, a
 * permit-to-work LOTO record, or a work-order activity, chosen by mIsOperatorChecklist and
 * mPermitToWorkLoto. Requests go out through Query objects with this controller as delegate, and
 * QueryOnComplete turns each reply, keyed by entity name, into a map posted through notify with a
 * NotificationType. Grid rows become R5ACTCHECKLISTS records with computed responsibility and
 * sign-off flags, and those records are grouped into GroupSection lists. Formula items are
 * recomputed from their source items, evaluated with an SQL ROUND through DBManager, and saved
 * back one by one.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.ChecklistItem;
import com.branerix.android.eam.common.model.GroupSection;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5CHECKLISTACTREJECT;
import com.branerix.android.eam.common.model.R5CHECKLISTCREATEDM;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.R5PERMITTOWORKLOTO;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.queries.services.EnhancedChecklistService;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Implements QueryEventHandler so every Query built here can name this controller as its delegate,
 * and each reply is then handled in QueryOnComplete.
 */
public class CommonCheckListDataController extends EAMBaseController implements QueryEventHandler {
    /**
     * Activity record that supplies the header object, performers, reviewer and responsibilities
     * to buildCheckListItems, and the keys sent by updateJSIActivity, createDeferredMaintenance
     * and getChecklistCondAsFoundGrid.
     */
    public R5ACTIVITIES mR5ACTIVITIES = null;
    /**
     * When non-null, switches to the permit-to-work LOTO path. That path uses connected queries
     * and the WCPTWLOTOACK_IPAD grid, takes the object code from the first reply row, and runs a
     * permission check on each row.
     */
    public R5PERMITTOWORKLOTO mPermitToWorkLoto = null;
    public R5PERMITTOWORK mPermitToWork = null;
    /**
     * Work-order code taken from the session's R5Events at construction. It is sent as JOBNUM and
     * param.workordernum, and is stamped on work-order items as ACK_EVENT.
     */
    public String mWorkOrderCode = null;

    private final boolean isUpdating = false;

    /**
     * While false, successful R5ACTCHECKLISTS saves do not post commonCheckListUpdateSuccess.
     * calculatedValueFromFormula sets it to false before saving the items it recomputes; failures
     * still post UpdateFailure.
     */
    public boolean mReturnToCommonChecklistFragment = true;

    DBManager mDBManager = new DBManager();

    /**
     * Operator checklist header, read whenever mIsOperatorChecklist is true for its code, org,
     * object, performer, reviewer, view-only flag and condition as found. It must be set before
     * loading in that mode.
     */
    public R5OPERATORCHECKLISTS mR5OPERATORCHECKLISTS;
    /**
     * Regex alternation used with Pattern.matches, which needs the whole ACK_TYPE to equal one of
     * the five listed codes: "05" matches, while "5" or "050" do not. Only types in this set can
     * be formula candidates, and only they get their tolerance fields reset when a source value is
     * cleared.
     */
    final String TYPE_USE_VALUEFIELD = "04|05|06|10|12";

    /**
     * Chooses the operator checklist path. getCheckListItems tests it before mPermitToWorkLoto,
     * while QueryOnComplete tests mPermitToWorkLoto first when it picks the object code.
     */
    public Boolean mIsOperatorChecklist = false;
    /**
     * Job sequence taken from the default checklist header when the SHOWJOB option is "YES";
     * otherwise it is "0".
     */
    public String mSelectedJob = null;

    /**
     * Checklist record shared with SessionData: the constructor reuses the session's instance or
     * creates one and stores it back, and getRecordData returns it. Its ACK_ACT takes precedence
     * over mActivityCode in getCheckListsDefault.
     */
    public R5ACTCHECKLISTS mRecordValue;

    /**
     * Sections read by updateRecordid to adjust ACK_RECORDID after each item save.
     */
    public ArrayList<GroupSection> mGroupSection;

    /**
     * Work-order organization option CHCKLCPB, read once in the constructor and copied onto each
     * section by setGroupSections.
     */
    final String mCHCKLCPB;

    /**
     * Activity code taken from the session's activitySelected at construction. It is sent as
     * param.activitytrade and used as the fallback ACTIVITYCODE.
     */
    public String mActivityCode;

    /**
     * Extra filter sets that getCheckListItems can add on top of the search text and
     * responsibility filters.
     */
    public enum Filter{
        FilterAttention,
        Required,
        ParentKeyOccurence
    }

    /**
     * Event kinds passed to notify; each QueryOnComplete branch posts at most one of them.
     */
    public enum NotificationType
    {
        commonCheckListUpdateSuccess,
        getTolerancedataSuccess,
        UpdateFailure,
        GetCommonCheckListSuccess,
        GetDefaultCheckListSuccess,
        PerformedSuccess,
        ReviewedSuccess,
        getFollowupCount,
        rejectApprovalSuccess,
        getConditionAsFoundSuccess,
        CreateFollowUpSuccess;
    }

    /**
     * Builds its state from the session, so SessionData must already hold the current work order,
     * activity selection and checklist record when the controller is created. The function code
     * "WCJACK" is the same one buildCheckListItems checks update permission against.
     */
    public CommonCheckListDataController()
    {
        mRecordValue = SessionData.getInstance().getR5ActCheckLists();
        mFunctionType = "WCJACK";
        mCHCKLCPB = GenericUtility.getWoOrgOption("CHCKLCPB");

        // A missing session record is replaced by an empty one and written back on the next line,
        // so later reads of the session see the same object this controller edits.
        if (mRecordValue == null){
            mRecordValue = new R5ACTCHECKLISTS();
        }

        SessionData.getInstance().setR5ActCheckLists(mRecordValue);

        // The field initializer leaves mR5ACTIVITIES null at this point, so a fresh empty record
        // is always created. Methods that read its fields therefore have an object before a caller
        // supplies a real activity.
        if (mR5ACTIVITIES == null){
            mR5ACTIVITIES = new R5ACTIVITIES();
        }

        // Both session lookups are guarded; without a work order or an activity selection, the
        // matching codes stay null.
        if (GenericUtility.getSessionData().getR5Events() != null){
            mWorkOrderCode = GenericUtility.getSessionData().getR5Events().EVT_CODE;
        }

        if(GenericUtility.getSessionData().activitySelected != null){
            mActivityCode = GenericUtility.getSessionData().activitySelected;
        }

        if (mDBManager == null){
            mDBManager = new DBManager();
        }
    }

    /**
     * Success replies are routed by queryResponse.entityName, and a success with an unmatched name
     * posts nothing. Any failure, whatever its entity, ends in UpdateFailure carrying the fault;
     * for a checklist item save, the record id is first lowered.
     */
    @Override
    public void QueryOnComplete(QueryResponse queryResponse) {
        if (queryResponse.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            HashMap<String, Object> additionalNotifyInformation = new HashMap<String, Object>();

            // The first data row holds the header, which is forwarded whole. mSelectedJob is set
            // from its JOBSEQUENCE only when SHOWJOB is "YES"; otherwise it is fixed at "0".
            if (queryResponse.entityName.equals("GetWorkOrderActivityCheckListDefault")) {
                HashMap<String, Object> headerData = (HashMap<String, Object>) queryResponse.data.get(0);
                additionalNotifyInformation.put("headerData", headerData);
                if (GenericUtility.equal(GenericUtility.getINCRLINO("SHOWJOB"), "YES")) {
                    mSelectedJob = (String) headerData.get("JOBSEQUENCE");
                } else {
                    mSelectedJob = "0";
                }
                notify(additionalNotifyInformation, NotificationType.GetDefaultCheckListSuccess);
            } else if (queryResponse.entityName.equals("R5CHECKLISTCREATEDM")) {
                notify((HashMap) queryResponse.data.get(0), NotificationType.CreateFollowUpSuccess);
            } else if (queryResponse.entityName.equals("R5CHECKLISTPERFORM")) {
                notify((HashMap) queryResponse.data.get(0), NotificationType.PerformedSuccess);
            } else if (queryResponse.entityName.equals("R5CHECKLISTREVIEW")) {
                notify((HashMap) queryResponse.data.get(0), NotificationType.ReviewedSuccess);
            } else if (queryResponse.entityName.equals("WCJSIACK_IPAD") ||
                    queryResponse.entityName.equals("WCOPCP_IPAD") ||
                    queryResponse.entityName.equals("WCJSIACK_IPAD_Pre116") || queryResponse.entityName.equals("WCPTWLOTOACK_IPAD")) {
                // Any of the four checklist grids ends here. Items is "1" when at least one row
                // came back and "0" otherwise, and RECORDS are built only in the first case.
                GridData gridData = queryResponse.gridData;
                if (gridData != null && gridData.fieldValues.size() > 0) {
                    String objectCode, objectOrg;
                    // The object code for section setup comes from the first grid row for PTW
                    // LOTO, from the activity header for work orders, and from the operator
                    // checklist otherwise. mPermitToWorkLoto is tested first, so it wins when the
                    // operator flag is also set.
                    if (mPermitToWorkLoto != null) {
                        objectCode = gridData.getFieldAsString("ACK_OBJECT", 0);
                        objectOrg = gridData.getFieldAsString("ACK_OBJECT_ORG", 0);
                    } else if (!mIsOperatorChecklist) {
                        objectCode = mR5ACTIVITIES.ACT_HEADER_OBJECT;
                        objectOrg = mR5ACTIVITIES.ACT_HEADER_OBJECT_ORG;
                    } else {
                        objectCode = mR5OPERATORCHECKLISTS.OCK_OBJECT;
                        objectOrg = mR5OPERATORCHECKLISTS.OCK_OBJECT_ORG;
                    }
                    additionalNotifyInformation.put("Items", "1");
                    // Rows become records, records are grouped by GROUP_KEY, and the sections are
                    // prepared with the object before they are sent under RECORDS.
                    ArrayList<R5ACTCHECKLISTS> returnedRecords = buildCheckListItems(gridData);
                    ArrayList<GroupSection> mGroupSection = groupByChecklists(returnedRecords);
                    setGroupSections(mGroupSection, objectCode, objectOrg);
                    additionalNotifyInformation.put("RECORDS", mGroupSection);
                } else
                    additionalNotifyInformation.put("Items", "0");


                notify(additionalNotifyInformation, NotificationType.GetCommonCheckListSuccess);
            } else if (queryResponse.entityName.equals("R5ACTCHECKLISTS")) {
                // On success, the CHECKLISTCODE in the first data row names the items whose
                // ACK_RECORDID updateRecordid raises by one. That id was loaded from the server's
                // ACK_UPDATECOUNT column.
                if (queryResponse.data != null && queryResponse.data.get(0) != null)
                    updateRecordid(((HashMap<String, String>) queryResponse.data.get(0)).get("CHECKLISTCODE"), false);

                if (mReturnToCommonChecklistFragment) {
                    notify(additionalNotifyInformation, NotificationType.commonCheckListUpdateSuccess);
                }
            } else if (queryResponse.entityName.equals("LVASPECTTOL_IPAD")) {
                GridData gridData = queryResponse.gridData;
                if (gridData != null && gridData.fieldValues.size() > 0) {
                    String severity = gridData.getFieldAsString("ast_severity", 0);
                    String createNCF = gridData.getFieldAsString("ast_createnonconformity", 0);
                    String typeCode = gridData.getFieldAsString("ast_nonconformitytype", 0);
                    String typeOrg = gridData.getFieldAsString("ast_nonconformitytype_org", 0);
                    String ackType = gridData.getFieldAsString("ack_code", 0);
                    String nctDesc = gridData.getFieldAsString("nct_Desc", 0);

                    additionalNotifyInformation.put("toleranceSeverity", severity);
                    additionalNotifyInformation.put("tolerancCreateNCF", createNCF);
                    additionalNotifyInformation.put("toleranceNCFType", typeCode);
                    additionalNotifyInformation.put("toleranceNCFTypeOrg", typeOrg);
                    additionalNotifyInformation.put("toleranceNCFTypeDesc", nctDesc);
                    additionalNotifyInformation.put("ACK_CODE", ackType);
                    additionalNotifyInformation.put("recordExist", "YES");
				
				} else {
                	// The optional parameter is read back as an ArrayList, and its first element
                	// is the code that getToleranceData sent.
                	additionalNotifyInformation.put("ACK_CODE", ((ArrayList) queryResponse.mQueryParameters.getOptionalParameters().get("parameter.ackcode")).get(0));
                	additionalNotifyInformation.put("recordExist", "NO"); // no record found in LVASPECTTOL
            	}
                notify(additionalNotifyInformation, NotificationType.getTolerancedataSuccess);
			} else if(queryResponse.entityName.equals("WCCKFLUP_IPAD")){
          		additionalNotifyInformation.put("GRIDDATA", queryResponse.gridData);
          		notify(additionalNotifyInformation, NotificationType.getFollowupCount);
          	} else if(queryResponse.entityName.equals("LVCAFCHK_IPAD")){
              	additionalNotifyInformation.put("GRIDDATA", queryResponse.gridData);
              	notify(additionalNotifyInformation, NotificationType.getConditionAsFoundSuccess);
			} else if (GenericUtility.isStringEqual(queryResponse.entityName, "R5CHECKLISTACTREJECT")){
                additionalNotifyInformation.put("GRIDDATA", queryResponse.gridData);
                notify(additionalNotifyInformation, NotificationType.rejectApprovalSuccess);
            }

        }else {
            // A failed item save takes ACK_CODE from the request object and lowers the matching
            // items' ACK_RECORDID by one, the reverse of the success path; for example, "8"
            // becomes "7".
            if (queryResponse.entityName.equals("R5ACTCHECKLISTS")) {
                if (queryResponse.requestObject != null)
                    updateRecordid(((R5ACTCHECKLISTS) queryResponse.requestObject).ACK_CODE, true);
            }

            HashMap<String, Object> additionalNotifyInformation = new HashMap<String, Object>();
            additionalNotifyInformation.put("fault", queryResponse.fault);
            notify(additionalNotifyInformation, NotificationType.UpdateFailure);
        }
    }

    /**
     * Walks every section and item and moves ACK_RECORDID by one on each item whose ACK_CODE
     * equals checkListCode, so items with duplicate codes all change. It does nothing while
     * mGroupSection is null or empty. Example: "5" becomes "6" on success and "4" on rollback. A
     * null or non-numeric id makes parseInt throw NumberFormatException, and that id is left as it
     * was.
     */
    private void updateRecordid(String checkListCode, boolean isRollback) {
        if (mGroupSection != null && mGroupSection.size() > 0) {
            for (int i = 0; i < mGroupSection.size(); i++) {
                ArrayList<ChecklistItem> checklistItems = mGroupSection.get(i).mCheckListItems;
                for (int j = 0; j < checklistItems.size(); j++) {
                    R5ACTCHECKLISTS actCheckList = checklistItems.get(j).mR5ACTCHECKLISTS;
                    if (GenericUtility.isStringEqual(checkListCode, actCheckList.ACK_CODE))
                        try {
                            if (isRollback)
                                actCheckList.ACK_RECORDID = String.valueOf(Integer.parseInt(actCheckList.ACK_RECORDID) - 1);
                            else
                                actCheckList.ACK_RECORDID = String.valueOf(Integer.parseInt(actCheckList.ACK_RECORDID) + 1);
                        } catch (NumberFormatException e) {
                            // non-numeric record ids are left unchanged
                        }
                }
            }
        }
    }

    @Override
    public RecordData getRecordData() {
        return mRecordValue;
    }

    /**
     * Reads the key columns from row 0 of gridData and adds an equality filter for each one that
     * is non-null, narrowing the checklist query to that item's sequence, object, type, aspect and
     * point. A null gridData adds nothing and leaves the query untouched.
     */
    private void setQueryParameters(GridData gridData, QueryParameters queryParameters, Query query) {
        if (gridData != null) {
            String sequence = gridData.getFieldAsString("ACK_SEQUENCE", 0);
            String object = gridData.getFieldAsString("ACK_OBJECT", 0);
            String objectOrg = gridData.getFieldAsString("ACK_OBJECT_ORG", 0);
            String objectDesc = gridData.getFieldAsString("ACK_OBJECT_DESC", 0);
            String type = gridData.getFieldAsString("ACK_TYPE", 0);
            String aspect = gridData.getFieldAsString("ACK_ASPECT", 0);
            String ponitType = gridData.getFieldAsString("ACK_POINTTYPE", 0);
            String point = gridData.getFieldAsString("ACK_POINT", 0);
            String lrfOccurrence = gridData.getFieldAsString("ACK_OCCURRENCE", 0);

            // This sets the query's connectionMode field, while getCheckListItems sets the
            // separate isConnected field for each context.
            query.connectionMode = ConnectionMode.ConnectedMode;

            if (sequence != null)
                queryParameters.addFilter("ACK_SEQUENCE", sequence);

            if (object != null)
                queryParameters.addFilter("ACK_OBJECT", object);

            if (objectOrg != null)
                queryParameters.addFilter("ACK_OBJECT_ORG", objectOrg);

            if (objectDesc != null)
                queryParameters.addFilter("ACK_OBJECT_DESC", objectDesc);

            if (type != null)
                queryParameters.addFilter("ACK_TYPE", type);

            if (aspect != null)
                queryParameters.addFilter("ACK_ASPECT", aspect);

            if (ponitType != null)
                queryParameters.addFilter("ACK_POINTTYPE", ponitType);

            if (point != null)
                queryParameters.addFilter("ACK_POINT", point);

            if (lrfOccurrence != null)
                queryParameters.addFilter("ACK_OCCURRENCE", lrfOccurrence);
        }
    }

    /**
     * Shorthand that passes a null parent key and a null occurrence to the full form.
     */
    public void getCheckListItems(GridData gridData, String respFilter, Filter filter, String searchText){
        getCheckListItems(gridData, respFilter, filter, null, null, searchText);
    }

    /**
     * Builds the filters, picks the grid and connection for the current context, and runs a grid
     * query whose reply is posted from QueryOnComplete as GetCommonCheckListSuccess. When gridData
     * is given, setQueryParameters narrows the query to that one item.
     */
    public void getCheckListItems(GridData gridData, String respFilter, Filter filter, String parentKey, String occurence, String searchText) {

        Query getCheckListQuery = new Query();
        QueryParameters queryParameters = new QueryParameters();

        // Search text is matched with Contains against seven columns. All are joined by Or except
        // the last, which uses And.
        if (!GenericUtility.isStringBlank(searchText)){
            queryParameters.addFilter("ACK_OBJECT_DESC", searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, true,false, 1);
            queryParameters.addFilter("ACK_DESC", searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 2);
            queryParameters.addFilter("ACK_VALUE", searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false,false, 3);
            queryParameters.addFilter("ACK_SEVERITY", searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false,false, 4);
            queryParameters.addFilter("ack_severity_display", searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false,false, 5);
            queryParameters.addFilter("ack_nonconformitytype_display", searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false,false, 6);
            queryParameters.addFilter("ACK_NONCONFORMITYTYPE", searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerAnd, false,true, 7);
        }

        // Compares respFilter for equality with both ACK_RESPONSIBILITY and ACK_MEASUREMENTRESP,
        // with the first filter joined by Or.
        if (!GenericUtility.isStringBlank(respFilter)){
            queryParameters.addFilter("ACK_RESPONSIBILITY", respFilter, QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerOr, true, false, 1);
            queryParameters.addFilter("ACK_MEASUREMENTRESP", respFilter, QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerAnd, false, true, 2);
        }

        // FilterAttention selects items whose ACK_DOCCOUNT is not 0, or that have notes, a
        // nonconformity type, or "+" in ACK_REPAIRSNEEDED. Required selects items whose
        // ACK_REQUIREDTOCLOSE is "YES" or "REG".
        if (filter == Filter.FilterAttention){
            queryParameters.addFilter("ACK_DOCCOUNT", "0", QueryParameterOperatorType.QueryParameterOperatorNotEqual, FilterJoinerType.FilterJoinerOr, true, false, 1);
            queryParameters.addFilter("ACK_NOTES", "", QueryParameterOperatorType.QueryParameterNotEmpty, FilterJoinerType.FilterJoinerOr, false, false, 2);
            queryParameters.addFilter("ACK_NONCONFORMITYTYPE", "", QueryParameterOperatorType.QueryParameterNotEmpty, FilterJoinerType.FilterJoinerOr, false, false, 3);
            queryParameters.addFilter("ACK_REPAIRSNEEDED", "+", QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerOr, false, true, 4);
        } else if (filter == Filter.Required){
            queryParameters.addFilter("ACK_REQUIREDTOCLOSE", "YES", QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerOr, true, false, 1);
            queryParameters.addFilter("ACK_REQUIREDTOCLOSE", "REG", QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerOr, false, true, 2);
        } else if(filter == Filter.ParentKeyOccurence && !GenericUtility.isStringBlank(occurence) && !GenericUtility.isStringBlank(parentKey)){
            int lrfOccurence = Integer.parseInt(occurence) + 1;
            queryParameters.addFilter("ACK_PARENTKEY", parentKey, QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerAnd, false, false, 1);
            queryParameters.addFilter("ACK_OCCURRENCE", String.valueOf(lrfOccurence), QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerAnd, false, false, 2);
        }

        // Runs after all filters above, so the item filters taken from gridData are added last.
        setQueryParameters(gridData, queryParameters, getCheckListQuery);
        getCheckListQuery.delegate = this;

        // Operator checklists use WCOPCP_IPAD with the checklist code and org, and are connected
        // only when Flags.OPCHKCONNECTEDMODE is on. PTW LOTO always uses a connected
        // WCPTWLOTOACK_IPAD query keyed by PWL_PTW and PWL_PK, capped at 500 rows. Work orders
        // always run in disconnected mode.
        if (mIsOperatorChecklist) {
            if (Flags.OPCHKCONNECTEDMODE)
                getCheckListQuery.isConnected = ConnectionMode.ConnectedMode;
            queryParameters.addOptionalParameter("param.operatorchecklistnumber", mR5OPERATORCHECKLISTS != null ? mR5OPERATORCHECKLISTS.OCK_CODE : null, "TEXT");
            queryParameters.addOptionalParameter("param.organization", mR5OPERATORCHECKLISTS.OCK_ORG, "TEXT");
            getCheckListQuery.getGrid("WCOPCP_IPAD",
                    "WCOPCP_IPAD", GridQueryType.GridQueryTypeList, 2000,
                    1, queryParameters, "4357");
        } else if (mPermitToWorkLoto != null) {
            getCheckListQuery.isConnected = ConnectionMode.ConnectedMode;
            queryParameters.addOptionalParameter("parameter.ptw",
                    mPermitToWorkLoto.PWL_PTW, "TEXT");
            queryParameters.addOptionalParameter("parameter.lotopk",
                    mPermitToWorkLoto.PWL_PK, "TEXT");
            getCheckListQuery.delegate = this;
            getCheckListQuery.getGrid("WCPTWLOTOACK_IPAD",
                    "", GridQueryType.GridQueryTypeList, 500, 1,
                    queryParameters, "");
		} else {
        	queryParameters.addOptionalParameter("param.workordernum", mWorkOrderCode, "TEXT");
        	queryParameters.addOptionalParameter("param.activitytrade", mActivityCode, "NUMBER");
			getCheckListQuery.isConnected = ConnectionMode.DisconnectedMode;
			// The work-order view depends on whether the 11.6 feature is enabled: WCJSIACK_IPAD
			// when it is, WCJSIACK_IPAD_Pre116 otherwise. QueryOnComplete accepts both names.
			String view = GenericUtility.enableFeatureForVersion("11.6") ? "WCJSIACK_IPAD" : "WCJSIACK_IPAD_Pre116";
            getCheckListQuery.getGrid(view, view, GridQueryType.GridQueryTypeList, 2000, 1, queryParameters, "3426");
        }
        
    }

    /**
     * Applies a list-of-values selection to a record. Only ACK_NONCONFORMITYTYPE is handled, with
     * data[0] as the type code and data[1] as its org. A blank code clears both, so no org is kept
     * without a type; any other field name changes nothing.
     */
    public void updateFieldValue(String fieldName, ArrayList data,
                                 R5ACTCHECKLISTS actCheckList) {
        if (GenericUtility.isStringEqual("ACK_NONCONFORMITYTYPE", fieldName)) {
            actCheckList.ACK_NONCONFORMITYTYPE = (String) data.get(0);
            actCheckList.ACK_NONCONFORMITYTYPE_ORG = (String) data.get(1);
            if (GenericUtility.isStringBlank(actCheckList.ACK_NONCONFORMITYTYPE)) {
                actCheckList.ACK_NONCONFORMITYTYPE = null;
                actCheckList.ACK_NONCONFORMITYTYPE_ORG = null;
            }
        }
    }

    /**
     * Sends the activity's sign-off and rejection details as an R5CHECKLISTACTREJECT update. The
     * rejection fields are copied only when non-blank, so blank ones stay at the model's defaults.
     * USERDEFINEDCODE and ENTITY move together: the condition as found with ENTITY "CFOP", or both
     * null.
     */
    public void updateJSIActivity() {
        Query uActivityQuery = new Query();
        uActivityQuery.delegate = this;
        R5CHECKLISTACTREJECT rawData = new R5CHECKLISTACTREJECT();
        rawData.JOBNUM = mR5ACTIVITIES.ACT_EVENT;
        rawData.ACTIVITYCODE = mR5ACTIVITIES.ACT_ACT;

        if (!GenericUtility.isStringBlank(mR5ACTIVITIES.ACT_CONDITION_AS_FOUND)) {
            rawData.USERDEFINEDCODE = mR5ACTIVITIES.ACT_CONDITION_AS_FOUND;
        } else {
            rawData.USERDEFINEDCODE = null;
        }
        if (!GenericUtility.isStringBlank(mR5ACTIVITIES.ACT_REJECTPERFORMEDBY)) {
            rawData.REJECTPERFORMEDBY = mR5ACTIVITIES.ACT_REJECTPERFORMEDBY;
        }
        if (!GenericUtility.isStringBlank(mR5ACTIVITIES.ACT_REJECTPERFORMEDBY2)) {
            rawData.REJECTPERFORMEDBY2 = mR5ACTIVITIES.ACT_REJECTPERFORMEDBY2;
        }
        if (!GenericUtility.isStringBlank(mR5ACTIVITIES.ACT_REJECTREASON)) {
            rawData.REJECTIONREASON = mR5ACTIVITIES.ACT_REJECTREASON;
        }
        if (!GenericUtility.isStringBlank(mR5ACTIVITIES.ACT_CONDITION_AS_FOUND)) {
            rawData.ENTITY = "CFOP";
        } else {
            rawData.ENTITY = null;
        }
        rawData.PERFORMEDBY = mR5ACTIVITIES.ACT_PERFORMEDBY;
        rawData.PERFORMEDBY2 = mR5ACTIVITIES.ACT_PERFORMEDBY2;
        uActivityQuery.updateModel(rawData);
    }

    /**
     * Requests deferred maintenance for the current activity under entity EVNT, keyed as
     * event#activity: ACT_EVENT "1001" and ACT_ACT "10" give "1001#10". It uses the login org, and
     * a success under R5CHECKLISTCREATEDM is posted as CreateFollowUpSuccess.
     */
    public void createDeferredMaintenance() {
        Query uActivityQuery = new Query();
        uActivityQuery.delegate = this;
        R5CHECKLISTCREATEDM rawData = new R5CHECKLISTCREATEDM();
        rawData.ENTITYKEY = "EVNT";
        rawData.ENTITYKEYCODE = String.format("%s#%s", mR5ACTIVITIES.ACT_EVENT, mR5ACTIVITIES.ACT_ACT);
        rawData.ORGANIZATIONCODE = GenericUtility.getSessionUser().getLoginOrg();
        uActivityQuery.updateModel(rawData);

    }

    /**
     * Stamps the item with the org's current date and the user id, then saves it; ACK_UPDATED and
     * ACK_MOBILEDATEUPDATED come from two separate calls. The reply comes back as R5ACTCHECKLISTS,
     * where success raises ACK_RECORDID and failure lowers it.
     */
    public void updateChecklistItem(R5ACTCHECKLISTS actChecklistDirty) {
        actChecklistDirty.ACK_UPDATED = GenericUtility.currentOrgDate();
        actChecklistDirty.ACK_UPDATEDBY = GenericUtility.getSessionUser().getId();

        actChecklistDirty.ACK_MOBILEDATEUPDATED = GenericUtility.currentOrgDate();

        Query updateActQuery = new Query();
        updateActQuery.delegate = this;

        // Work orders keep a new Query's default connection. Only connected-mode operator
        // checklists and PTW LOTO are forced to connected mode.
        if (mIsOperatorChecklist && Flags.OPCHKCONNECTEDMODE) {
            updateActQuery.isConnected = ConnectionMode.ConnectedMode;
        } else if (mPermitToWorkLoto != null) {
            updateActQuery.isConnected = ConnectionMode.ConnectedMode;
        }

        // A blank value is stored as null. ACK_VALUE_ORIGINAL is then set to the value being
        // saved, so both fields agree after the save is sent.
        if(GenericUtility.isStringBlank(actChecklistDirty.ACK_VALUE)) {
            actChecklistDirty.ACK_VALUE = null;
        }

        actChecklistDirty.ACK_VALUE_ORIGINAL = actChecklistDirty.ACK_VALUE;
        updateActQuery.updateModel(actChecklistDirty);
    }

    /**
     * Runs the request named GetWorkOrderActivityCheckListDefault for the work order, login org
     * and activity. The reply sets mSelectedJob and is posted as GetDefaultCheckListSuccess.
     */
    public void getCheckListsDefault() {
        Query getDefaultCheckListQuery = new Query();
        if (mIsOperatorChecklist && Flags.OPCHKCONNECTEDMODE)
            getDefaultCheckListQuery.isConnected = ConnectionMode.ConnectedMode;
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("JOBNUM", mWorkOrderCode);
        queryParameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        // ACK_ACT of the shared record wins over mActivityCode, so a record already tied to an
        // activity decides which activity is asked for.
        if (mRecordValue.ACK_ACT != null)
            queryParameters.addField("ACTIVITYCODE", mRecordValue.ACK_ACT);
        else
            queryParameters.addField("ACTIVITYCODE", mActivityCode);
        getDefaultCheckListQuery.delegate = this;
        getDefaultCheckListQuery.runRequest("GetWorkOrderActivityCheckListDefault", queryParameters);
    }

    /**
     * Turns each grid row, in row order, into an R5ACTCHECKLISTS record through setFieldValue,
     * then adds the per-row flags hasResposiblity, hasMeasureResposiblity and isSignedOff. The
     * header values come from mR5ACTIVITIES, or from mR5OPERATORCHECKLISTS for operator
     * checklists, which must then be set. An empty grid gives an empty list.
     */
    public ArrayList<R5ACTCHECKLISTS> buildCheckListItems(GridData gridData) {
        ArrayList<R5ACTCHECKLISTS> returnedRecords = new ArrayList<R5ACTCHECKLISTS>();
        EnhancedChecklistService enhancedChecklistService = new EnhancedChecklistService();
        // The current user's responsibilities, used for the view-only test and for each row's
        // responsibility flags.
        ArrayList responsibilies = enhancedChecklistService.getUserResponsibilities();
        String performedBy = null, reviewedBy = null, performedResp = null, reviewResp = null, conditionAsFound=null;
        String performedBy2 = null, performedResp2 = null;
        boolean viewWoOnly = false;
        if (!mIsOperatorChecklist) {
            performedBy = mR5ACTIVITIES.ACT_PERFORMEDBY;
            performedBy2 = mR5ACTIVITIES.ACT_PERFORMEDBY2;
            reviewedBy = mR5ACTIVITIES.ACT_REVIEWEDBY;
            performedResp = mR5ACTIVITIES.ACT_PERFORMBYRESP;
            performedResp2 = mR5ACTIVITIES.ACT_PERFORMBY2RESP;
            reviewResp = mR5ACTIVITIES.ACT_REVIEWRESP;
            conditionAsFound = mR5ACTIVITIES.ACT_CONDITION_AS_FOUND;

            StringBuilder messages = new StringBuilder();
            Boolean updatePromission;
            // PTW LOTO skips the WCJACK permission check here; its own check runs on each row
            // further down.
            if (mPermitToWorkLoto != null) {
                updatePromission = true;
            } else {
            	PermissionsController permissionsController = new PermissionsController();
                updatePromission = permissionsController.canUpdate(
                        "WCJACK", messages);
            }

            // Without update permission every row is view-only. With it, rows are still view-only
            // when the activity has a non-blank VIEW_ONLY_RESP and the user holds none of the
            // perform, second perform and review responsibilities.
            if (!updatePromission) {
                viewWoOnly = true;
            } else {
                if (mR5ACTIVITIES.additionalFields != null
                        && !GenericUtility
                        .isStringBlank((String) mR5ACTIVITIES.additionalFields
                                .get("VIEW_ONLY_RESP"))
                        && !responsibilies.contains(performedResp)
                        && !responsibilies.contains(reviewResp)
                        && !responsibilies.contains(performedResp2)) {
                    viewWoOnly = true;
                }

            }

        } else {
            performedBy = mR5OPERATORCHECKLISTS.OCK_PERFORMEDBY;
            reviewedBy = mR5OPERATORCHECKLISTS.OCK_REVIEWEDBY;
            performedResp = mR5OPERATORCHECKLISTS.OCK_PERFORMBYRESPCODE;
            // Operator checklists take view-only straight from OCK_VIEWONLY. performedBy2,
            // performedResp2 and conditionAsFound stay null in this mode, so only the
            // single-performer sign-off test applies.
            if (GenericUtility.isFlagValueChecked(
                    mR5OPERATORCHECKLISTS.OCK_VIEWONLY, false)) {
                viewWoOnly = true;
            } else {
                viewWoOnly = false;
            }
        }

        for (int i = 0; i < gridData.fieldValues.size(); i++) {
            R5ACTCHECKLISTS record = new R5ACTCHECKLISTS();
            setFieldValue(record, "ACK_SEQUENCE", gridData.getFieldAsString("ACK_SEQUENCE", i));
            setFieldValue(record, "ACK_CODE", gridData.getFieldAsString("ACK_CODE", i));
            setFieldValue(record, "ACK_DESC", gridData.getFieldAsString("ACK_DESC", i));
            setFieldValue(record, "ACK_NOTES", gridData.getFieldAsString("ACK_NOTES", i));
            setFieldValue(record, "ACK_CHECKLISTDATE", gridData.getFieldAsDate("ACK_CHECKLISTDATE", i));
            setFieldValue(record, "ACK_CHECKLISTDATETIME", gridData.getFieldAsDate("ACK_CHECKLISTDATETIME", i));
            setFieldValue(record, "ACK_FREETEXT", gridData.getFieldAsString("ACK_FREETEXT", i));
            setFieldValue(record, "ACK_COMPLETED", gridData.getFieldAsString("ACK_COMPLETED", i));
            // The server's update count is stored as ACK_RECORDID, which updateRecordid then moves
            // by one after each save.
            setFieldValue(record, "ACK_RECORDID", gridData.getFieldAsString("ACK_UPDATECOUNT", i));
            setFieldValue(record, "ACK_OBJECT", gridData.getFieldAsString("ACK_OBJECT", i));
            setFieldValue(record, "ACK_OBJECT_ORG", gridData.getFieldAsString("ACK_OBJECT_ORG", i));
            // Column names differ from field names in several places, such as equipmentdescription
            // for ACK_OBJECT_DESC and ack_finding_desc for ACK_FINDINGDISPLAY.
            setFieldValue(record, "ACK_OBJECT_DESC", gridData.getFieldAsString("equipmentdescription", i));
            setFieldValue(record, "ACK_FOLLOWUP", gridData.getFieldAsString("ACK_FOLLOWUP", i));
            setFieldValue(record, "ACK_YES", gridData.getFieldAsString("ACK_YES", i));
            setFieldValue(record, "ACK_NO", gridData.getFieldAsString("ACK_NO", i));
            setFieldValue(record, "ACK_FINDING", gridData.getFieldAsString("ACK_FINDING", i));
            setFieldValue(record, "ACK_FINDINGDISPLAY", gridData.getFieldAsString("ack_finding_desc", i));
            String ackValue = gridData.getFieldAsString("ACK_VALUE", i);

            // A non-blank value is reformatted: trailing zeros are stripped, the text is parsed as
            // a double, and the result is passed to UtilNum.setFormatNumber with 0. Non-numeric
            // text makes parseDouble throw, which ends the whole build.
            if (!GenericUtility.isStringBlank(ackValue)) {
                setFieldValue(
                        record,
                        "ACK_VALUE",
                        UtilNum.setFormatNumber(Double.parseDouble(GenericUtility.stripTrailingZeros(ackValue)), 0));
            } else {
                // setFieldValue ignores null, so this leaves ACK_VALUE at the new record's
                // default.
                setFieldValue(record, "ACK_VALUE", null);
            }

            // Copies the formatted value, not the raw column text.
            setFieldValue(record, "ACK_VALUE_ORIGINAL", record.ACK_VALUE);
            setFieldValue(record, "ACK_UOM", gridData.getFieldAsString("ACK_UOM", i));
            setFieldValue(record, "ACK_TYPE", gridData.getFieldAsString("ACK_TYPE", i));
            setFieldValue(record, "ACK_POSSIBLEFINDINGS", gridData.getFieldAsString("ACK_POSSIBLEFINDINGS", i));
            setFieldValue(record, "ACK_UPDATED", gridData.getFieldAsDate("ACK_UPDATED", i));
            setFieldValue(record, "ACK_MOBILEDATEUPDATED", gridData.getFieldAsDate("ACK_MOBILEDATEUPDATED", i));

            // ACK_EVENT and ACK_EVENTORG are set only for work-order items, and ACK_ACT is skipped
            // for PTW LOTO, so PTW LOTO rows carry none of the three.
            if (!mIsOperatorChecklist && mPermitToWorkLoto == null) {
                setFieldValue(record, "ACK_EVENT", mWorkOrderCode);
                setFieldValue(record, "ACK_EVENTORG", GenericUtility.getSessionUser().getLoginOrg());
            }

            if (mPermitToWorkLoto == null) {
                setFieldValue(record, "ACK_ACT", gridData.getFieldAsString("ACK_ACT", i));
            }

            setFieldValue(record, "ACK_FOLLOWUPEVENT", gridData.getFieldAsString("ACK_FOLLOWUPEVENT", i));
            setFieldValue(record, "ACK_OCCURRENCE", gridData.getFieldAsString("ack_occurrence", i));
            setFieldValue(record, "ACK_FINALOCCURRENCE", gridData.getFieldAsString("ack_finaloccurrence", i));
            setFieldValue(record, "ACK_PARENTKEY", gridData.getFieldAsString("ack_parentkey", i));
            setFieldValue(record, "ACK_REQUIREDTOCLOSE", gridData.getFieldAsString("ack_requiredtoclose", i));
            setFieldValue(record, "ACK_ASPECT", gridData.getFieldAsString("ACK_ASPECT", i));
            setFieldValue(record, "ACK_POINT", gridData.getFieldAsString("ACK_POINT", i));
            setFieldValue(record, "ACK_POINTTYPE", gridData.getFieldAsString("ACK_POINTTYPE", i));
            setFieldValue(record, "ACK_ASPECT_DESC", gridData.getFieldAsString("ACK_ASPECT_DESC", i));
            setFieldValue(record, "ACK_POINT_DESC", gridData.getFieldAsString("ack_point_desc", i));
            setFieldValue(record, "ACK_OBJECT_CLASS", gridData.getFieldAsString("ack_object_class", i));
            setFieldValue(record, "ACK_OBJECT_CLASS_ORG", gridData.getFieldAsString("ack_object_classorg", i));
            setFieldValue(record, "ACK_OK", gridData.getFieldAsString("ack_ok", i));
            setFieldValue(record, "ACK_REPAIRSNEEDED", gridData.getFieldAsString("ack_repairsneeded", i));

            String resolution = gridData.getFieldAsString("ack_resolution", i);
            setFieldValue(record, "ACK_RESOLUTION", resolution);
            // Descriptions are looked up through getUCodeDesc with an entity for each field: RSLT
            // here, then RESP, GRPL, SEVE, NAOP and CFOP below.
            setFieldValue(record, "ACK_RESOLUTION_DESC", GenericUtility.getUCodeDesc("RSLT", resolution));
            setFieldValue(record, "ACK_REFERENCE", gridData.getFieldAsString("ack_reference", i));
            setFieldValue(record, "ACK_COLOR", gridData.getFieldAsString("ack_color", i));
            setFieldValue(record, "ACK_TASKCHECKLISTCODE", gridData.getFieldAsString("ack_taskchecklistcode", i));
            setFieldValue(record, "ACK_COMMENT", gridData.getFieldAsString("ACK_COMMENTS", i));

            // Comment text is loaded only when the ACK_COMMENT flag is checked.
            if (GenericUtility.isFlagValueChecked(record.ACK_COMMENT, false)) {
                setFieldValue(record, "ACK_COMMENT_TEXT", gridData.getFieldAsString("ACK_COMMENT_TEXT", i));
            }

            setFieldValue(record, "ACK_HIDEFOLLOWUP", gridData.getFieldAsString("ACK_HIDEFOLLOWUP", i));
            setFieldValue(record, "ACK_HIDELINEARFIELDS", gridData.getFieldAsString("ACK_HIDELINEARFIELDS", i));

            // PTW LOTO forces both hide flags to "true", overriding the grid values read just
            // above.
            if (mPermitToWorkLoto != null) {
                setFieldValue(record, "ACK_HIDEFOLLOWUP", "true");
                setFieldValue(record, "ACK_HIDELINEARFIELDS", "true");
            }

            setFieldValue(record, "ACK_ENABLENONCONFORMITIES", gridData.getFieldAsString("ACK_ENABLENONCONFORMITIES", i));

            String responsibility = gridData.getFieldAsString("ACK_RESPONSIBILITY", i);
            setFieldValue(record, "ACK_RESPONSIBILITY", responsibility);
            setFieldValue(record, "ACK_RESPONSIBILITY_DESC", GenericUtility.getUCodeDesc("RESP", responsibility));

            // For PTW LOTO, a permission controller built from the session's permit and LOTO
            // records checks WCLOTO on each row. A refusal sets viewWoOnly, which then stays true
            // for all later rows because nothing resets it inside the loop.
            if (mPermitToWorkLoto != null) {
                // Overwrite viewWoOnly for PTWLOTO.
                StringBuilder message = new StringBuilder();
                PermitToWorkLotoPermissionController ptwLotoPermissionChecker = new PermitToWorkLotoPermissionController(
                        SessionData.getInstance().getR5PermitToWork(),
                        SessionData.getInstance().getR5PermitToWorkLOTO());
                if (!ptwLotoPermissionChecker.canUpdateChecklist("WCLOTO", message)) {
                    viewWoOnly = true;
                }
            }

            String measureResponsibility = gridData.getFieldAsString("ACK_MEASUREMENTRESP", i);
            setFieldValue(record, "ACK_MEASUREMENTRESP", measureResponsibility);
            setFieldValue(record, "ACK_MEASUREMENTRESP_DESC", GenericUtility.getUCodeDesc("RESP", measureResponsibility));
            setFieldValue(record, "ACK_METRICFRACTIONSLIDER", gridData.getFieldAsString("ACK_METRICFRACTIONSLIDER", i));
            setFieldValue(record, "ACK_OBJECT_GISOBJID", gridData.getFieldAsString("ACK_OBJECT_GISOBJID", i));
            setFieldValue(record, "ACK_GOOD", gridData.getFieldAsString("ACK_GOOD", i));
            setFieldValue(record, "ACK_POOR", gridData.getFieldAsString("ACK_POOR", i));
            setFieldValue(record, "ACK_ADJUSTED", gridData.getFieldAsString("ACK_ADJUSTED", i));
            setFieldValue(record, "ACK_NONCONFORMITYFOUND", gridData.getFieldAsString("ACK_NONCONFORMITYFOUND", i));
            // GROUP_KEY, read from ack_group_key, is the key groupByChecklists groups on.
            setFieldValue(record, "GROUP_KEY", gridData.getFieldAsString("ack_group_key", i));
            BigDecimal minSliderValue = gridData.getFieldAsBigDecimal("ACK_MINSLIDERVALUE", i);
            BigDecimal maxSliderValue = gridData.getFieldAsBigDecimal("ACK_MAXSLIDERVALUE", i);
            Number fractionSliderDimensions = gridData.getFieldAsNumber("ACK_FRACTIONSLIDERDIMENSIONS", i);
            setFieldValue(record, "ACK_MINSLIDERVALUE", minSliderValue);
            setFieldValue(record, "ACK_MAXSLIDERVALUE", maxSliderValue);
            setFieldValue(record, "ACK_FRACTIONSLIDERDIMENSIONS", fractionSliderDimensions);
            setFieldValue(record, "ACK_SRCCALCULATEDVALUE", gridData.getFieldAsString("ACK_SRCCALCULATEDVALUE", i));
            setFieldValue(record, "ACK_FORMULA", gridData.getFieldAsString("ACK_FORMULA", i));

            String groupLabel = gridData.getFieldAsString("ACK_GROUP_LABEL", i);
            setFieldValue(record, "ACK_GROUP_LABEL", groupLabel);
            setFieldValue(record, "ACK_GROUP_LABEL_DESC", GenericUtility.getUCodeDesc("GRPL", groupLabel));

            String severity  = gridData.getFieldAsString("ACK_SEVERITY", i);
            setFieldValue(record, "ACK_SEVERITY", severity);
            setFieldValue(record, "ACK_SEVERITY_DESC", GenericUtility.getUCodeDesc("SEVE", severity));

            // Nonconformity type, org and description are set only when a type is present.
            // Operator checklists take the description from the grid; other contexts look it up
            // through EnhancedChecklistService.
            String nonConformityType = gridData.getFieldAsString("ACK_NONCONFORMITYTYPE", i);
            if (!GenericUtility.isStringBlank(nonConformityType)) {
                setFieldValue(record, "ACK_NONCONFORMITYTYPE", nonConformityType);
                String nonConformityTypeOrg = gridData.getFieldAsString("ACK_NONCONFORMITYTYPE_ORG",i);
                setFieldValue(record, "ACK_NONCONFORMITYTYPE_ORG", nonConformityTypeOrg);
                if (mIsOperatorChecklist)
                    setFieldValue(record, "ACK_NONCONFORMITYTYPE_DESC", gridData.getFieldAsString("ACK_NONCONFORMITYTYPE_DESC",i));
                else
                    setFieldValue(record, "ACK_NONCONFORMITYTYPE_DESC", enhancedChecklistService.getNonconformityTypeDescription(nonConformityType ,nonConformityTypeOrg));
            }

            setFieldValue(record, "ACK_TOLERANCESEVERITY", gridData.getFieldAsString("ACK_TOLERANCESEVERITY", i));
            setFieldValue(record, "ACK_TOLERANCECRNONCONFORMITY", gridData.getFieldAsString("ACK_TOLERANCECRNONCONFORMITY", i));
            setFieldValue(record, "ACK_DIRECTION", gridData.getFieldAsString("ACK_DIRECTION", i));
            String notApplicable = gridData.getFieldAsString("ACK_NOT_APPLICABLE", i);
            setFieldValue(record, "ACK_NOT_APPLICABLE", notApplicable);
            setFieldValue(record, "ACK_NOT_APPLICABLE_DESC", GenericUtility.getUCodeDesc("NAOP", notApplicable));
            String conditionAsFound2 = gridData.getFieldAsString("ACK_CONDITION_AS_FOUND", i);
            setFieldValue(record, "ACK_CONDITION_AS_FOUND", conditionAsFound2);
            setFieldValue(record, "ACK_CONDITION_AS_FOUND_DESC", GenericUtility.getUCodeDesc("CFOP", conditionAsFound2));
            setFieldValue(record, "ACK_TOLERANCE_NCF_TYPE", gridData.getFieldAsString("ACK_TOLERANCE_NCF_TYPE", i));
            setFieldValue(record, "ACK_TOLERANCE_NCF_TYPE_ORG", gridData.getFieldAsString("ACK_TOLERANCE_NCF_TYPE_ORG", i));
            setFieldValue(record, "ACK_POSSIBLE_DIRECTIONS", gridData.getFieldAsString("ACK_POSSIBLE_DIRECTIONS", i));
            setFieldValue(record, "ACK_POSSIBLE_NA_OPTIONS", gridData.getFieldAsString("ACK_POSSIBLE_NA_OPTIONS", i));
            setFieldValue(record, "ACK_POSSIBLE_CONDS_AS_FOUND", gridData.getFieldAsString("ACK_POSSIBLE_CONDS_AS_FOUND", i));
            setFieldValue(record, "ACK_POSSIBLE_SEVERITIES", gridData.getFieldAsString("ACK_POSSIBLE_SEVERITIES", i));
            setFieldValue(record, "ACK_READING", gridData.getFieldAsString("ACK_READING", i));
            setFieldValue(record, "ACK_FOLLOWUPACT", gridData.getFieldAsString("ACK_FOLLOWUPACT", i));
            setFieldValue(record, "ACK_DEFMAINT", gridData.getFieldAsString("ACK_DEFMAINT", i));
            // Assigned directly rather than through setFieldValue.
            record.ACK_DOCCOUNT = gridData.getFieldAsNumber("ACK_DOCCOUNT", i);
            setFieldValue(record, "LINEARREFUOM", gridData.getFieldAsString("LINEARREFUOM", i));

            // Linear reference fields are read only when LINEARREFUOM is present, and each point's
            // text and alternate point string are filled only when that point's number exists.
            // Example: FROMPOINT 12.5 gives ACK_FROMPOINT "12.5" through BigDecimal.toString.
            if (!GenericUtility.isStringBlank(record.LINEARREFUOM)) {
                setFieldValue(record, "ACK_FROMPOINT_UPLOAD", gridData.getFieldAsBigDecimal("FROMPOINT", i));
                setFieldValue(record, "ACK_TOPOINT_UPLOAD", gridData.getFieldAsBigDecimal("TOPOINT", i));
                if (record.ACK_FROMPOINT_UPLOAD != null) {
                    setFieldValue(record, "ACK_FROMPOINT", gridData.getFieldAsBigDecimal("FROMPOINT", i).toString());
                    setFieldValue(record, "ACK_FROMPOINT_ALT_POINT", GenericUtility.getAlternatePointString(record.ACK_FROMPOINT_UPLOAD.doubleValue()));
                }

                if (record.ACK_TOPOINT_UPLOAD != null) {
                    setFieldValue(record, "ACK_TOPOINT", gridData.getFieldAsBigDecimal("TOPOINT", i).toString());
                    setFieldValue(record, "ACK_TOPOINT_ALT_POINT", GenericUtility.getAlternatePointString(record.ACK_TOPOINT_UPLOAD.doubleValue()));
                }

                setFieldValue(record, "ACK_FROMREFDESC", gridData.getFieldAsString("ACK_FROMREFDESC", i));
                setFieldValue(record, "ACK_FROMGEOREF", gridData.getFieldAsString("ACK_FROMGEOREF", i));
                setFieldValue(record, "ACK_TOREFDESC", gridData.getFieldAsString("ACK_TOREFDESC", i));
                setFieldValue(record, "ACK_TOGEOREF", gridData.getFieldAsString("ACK_TOGEOREF", i));
            }

            // For work orders with a condition as found, the item takes the activity's value when
            // ACK_POSSIBLE_CONDS_AS_FOUND contains it. contains is a substring test on the whole
            // list text.
            if (!mIsOperatorChecklist && !GenericUtility.isEmptyString(conditionAsFound)) {
                String ack_conditions = record.ACK_POSSIBLE_CONDS_AS_FOUND;
                if (ack_conditions != null) {
                    if (ack_conditions.contains(conditionAsFound)) {
                        setFieldValue(record, "ACK_CONDITION_AS_FOUND", conditionAsFound);
                        setFieldValue(record, "ACK_CONDITION_AS_FOUND_DESC", GenericUtility.getUCodeDesc("CFOP", conditionAsFound));
                    } else {
                        setFieldValue(record, "ACK_CONDITION_AS_FOUND", null);
                        setFieldValue(record, "ACK_CONDITION_AS_FOUND_DESC", null);
                    }
                }
            }

            // Operator checklists apply the same rule from OCK_CONDITION_AS_FOUND, but only in
            // disconnected mode and only when the item lists possible conditions. Each operator
            // item is also tagged with its entity key, its org and ACK_RENTITYID "OPCK".
            if (mIsOperatorChecklist) {
                if (!Flags.OPCHKCONNECTEDMODE &&
                        !GenericUtility.isEmptyString(mR5OPERATORCHECKLISTS.OCK_CONDITION_AS_FOUND)
                        && !GenericUtility.isEmptyString(record.ACK_POSSIBLE_CONDS_AS_FOUND)) {
                    String ack_conditions = record.ACK_POSSIBLE_CONDS_AS_FOUND;
                    if (ack_conditions != null) {
                        if (ack_conditions.contains(mR5OPERATORCHECKLISTS.OCK_CONDITION_AS_FOUND)) {
                            setFieldValue(record, "ACK_CONDITION_AS_FOUND", mR5OPERATORCHECKLISTS.OCK_CONDITION_AS_FOUND);
                            setFieldValue(record, "ACK_CONDITION_AS_FOUND_DESC", GenericUtility.getUCodeDesc("CFOP", mR5OPERATORCHECKLISTS.OCK_CONDITION_AS_FOUND));
                        } else {
                            setFieldValue(record, "ACK_CONDITION_AS_FOUND", null);
                            setFieldValue(record, "ACK_CONDITION_AS_FOUND_DESC", null);
                        }
                    }
                } else if (GenericUtility.isEmptyString(record.ACK_POSSIBLE_CONDS_AS_FOUND)) {
                    setFieldValue(record, "ACK_CONDITION_AS_FOUND", null);
                    setFieldValue(record, "ACK_CONDITION_AS_FOUND_DESC", null);
                }

                setFieldValue(record, "ACK_ENTITYKEY", gridData.getFieldAsString("ACK_ENTITYKEY", i));
                setFieldValue(record, "ACK_ENTITYORG", gridData.getFieldAsString("ACK_ENTITYORG", i));
                setFieldValue(record, "ACK_RENTITYID", "OPCK");
            }

            boolean hasResposibility = false;
            boolean hasMeasurepReponsibility = false;
            // View-only rows get neither responsibility flag; otherwise both flags are derived
            // from responsibilies and the item's codes.
            if (viewWoOnly) {
                hasResposibility = false;
                hasMeasurepReponsibility = false;
            } else {
                // Responsible when the item has no responsibility set or the
                // user holds the item's responsibility.
                if ((responsibilies != null && responsibilies.size() != 0 || GenericUtility
                        .isStringBlank(record.ACK_RESPONSIBILITY)) && (responsibilies == null && responsibilies.size() <= 0 ||
                        GenericUtility.isStringBlank(record.ACK_RESPONSIBILITY) || responsibilies
                        .contains(record.ACK_RESPONSIBILITY))) {
                    // With a non-null list, the test reduces to (list non-empty or item
                    // responsibility blank) and (item responsibility blank or held by the user).
                    // An empty list with item responsibility "R1" gives false, a list holding "R1"
                    // gives true, and a blank item responsibility gives true.
                    hasResposibility = true;
                }

                if ((responsibilies != null && responsibilies.size() != 0 || GenericUtility
                        .isStringBlank(record.ACK_MEASUREMENTRESP)) && (responsibilies == null && responsibilies.size() <= 0 ||
                        GenericUtility.isStringBlank(record.ACK_MEASUREMENTRESP) || responsibilies
                        .contains(record.ACK_MEASUREMENTRESP)) && (hasResposibility ||
                        !GenericUtility.isStringBlank(record.ACK_MEASUREMENTRESP))) {
                    // The measurement flag uses the same test on ACK_MEASUREMENTRESP and also
                    // needs hasResposibility or a non-blank measurement responsibility. A blank
                    // measurement responsibility therefore just follows the item responsibility
                    // flag.
                    hasMeasurepReponsibility = true;
                }
            }

            record.hasResposiblity = hasResposibility;
            record.hasMeasureResposiblity = hasMeasurepReponsibility;
            boolean isSignedOff = false;
            if (!mIsOperatorChecklist) {
                // Since && binds tighter than ||, this gives three cases. A work-order item is
                // signed off when both performers are set, or when a set performer's
                // responsibility equals the item's and the item has no measurement responsibility.
                // Example: performedBy set, performedResp "R1", item responsibility "R1", blank
                // measurement gives true.
                isSignedOff = (!GenericUtility.isStringBlank(performedBy) && !GenericUtility.isStringBlank(performedBy2)) ||
                       !GenericUtility.isStringBlank(performedBy)
                       && GenericUtility.isStringBlank(record.ACK_MEASUREMENTRESP)
                       && !GenericUtility.isStringBlank(record.ACK_RESPONSIBILITY)
                       && GenericUtility.isStringEqual(record.ACK_RESPONSIBILITY, performedResp)
                        || !GenericUtility.isStringBlank(performedBy2)
                        && GenericUtility.isStringBlank(record.ACK_MEASUREMENTRESP)
                        && !GenericUtility.isStringBlank(record.ACK_RESPONSIBILITY)
                        && GenericUtility.isStringEqual(record.ACK_RESPONSIBILITY, performedResp2);
            } else {
                // Operator items use only the single-performer case.
                isSignedOff = !GenericUtility.isStringBlank(performedBy)
                        && GenericUtility.isStringBlank(record.ACK_MEASUREMENTRESP)
                        && !GenericUtility.isStringBlank(record.ACK_RESPONSIBILITY)
                        && GenericUtility.isStringEqual(record.ACK_RESPONSIBILITY, performedResp);
            }
            
            //if the workorder is reviewed, it is always signed off
            if (!GenericUtility.isStringBlank(reviewedBy)) {
                isSignedOff = true;
            }

            record.isSignedOff = isSignedOff;
            returnedRecords.add(record);
        }

        return returnedRecords;
    }

    public void setFieldValue(Object object, String fieldName, Object value) {
        // Sets a public field by name; blank strings count as no value.
        Class clazz = object.getClass();
        if (value instanceof String && GenericUtility.isStringBlank((String) value))
            value = null;
        // The field is found by name with Class.getField, so it must be public. Null values,
        // including blanks turned into null, are skipped and leave the field as it was. A value of
        // the wrong type makes Field.set throw IllegalArgumentException, which is not caught here.
        if (value != null)
            try {
                clazz.getField(fieldName).set(object, value);
            } catch (NoSuchFieldException e) {
                // fields missing on the model are skipped
            } catch (IllegalAccessException e) {
                // inaccessible fields are skipped
            }
    }

    /**
     * Groups records by GROUP_KEY, keeping sections in order of first appearance and items in
     * record order; each lookup scans the sections built so far. Returns null for a null or empty
     * list.
     */
    private ArrayList<GroupSection> groupByChecklists(
            ArrayList<R5ACTCHECKLISTS> returnedRecords) {
        ArrayList<GroupSection> groupSections = null;
        if (returnedRecords != null && returnedRecords.size() > 0) {
            groupSections = new ArrayList<GroupSection>();
            for (int i = 0; i < returnedRecords.size(); i++) {
                String groupKey = returnedRecords.get(i).GROUP_KEY;
                GroupSection currentGroup = findGroupSection(groupSections, groupKey);

                if (currentGroup == null) {
                    currentGroup = new GroupSection();
                    groupSections.add(currentGroup);
                    // A keyed section is titled with the group label description, plus " - " and
                    // the item's object when the key contains "#". Key "G#P1" with label "Pump"
                    // and object "P1" gives "Pump - P1". Blank keys get an empty key and title.
                    if (!GenericUtility.isStringBlank(groupKey)) {
                        currentGroup.GROUP_KEY = groupKey;
                        currentGroup.GROUP_TITLE = returnedRecords.get(i).ACK_GROUP_LABEL_DESC;
                        if (groupKey.contains("#")) {
                            currentGroup.GROUP_TITLE += " - " + returnedRecords.get(i).ACK_OBJECT;
                        }
                    } else {
                        currentGroup.GROUP_KEY = "";
                        currentGroup.GROUP_TITLE = "";
                    }
                }

                ChecklistItem checklistItem = new ChecklistItem();
                checklistItem.mR5ACTCHECKLISTS = returnedRecords.get(i);
                currentGroup.mCheckListItems.add(checklistItem);
            }
        }
        return groupSections;
    }

    /**
     * Prepares each section: copies mCHCKLCPB onto it, stores getGroupSubtitle as
     * NUM_OF_COMPLETE_ITEM, then runs setUpChecklistItems with the object. mCHCKLCPB is assigned
     * before the other two calls run. Null or empty input is ignored.
     */
    public void setGroupSections(ArrayList<GroupSection> groupSections, String objectCode, String objectOrg) {
        if (groupSections != null && groupSections.size() > 0) {
            for (int i = 0; i < groupSections.size(); i++) {
                GroupSection groupSection = groupSections.get(i);
                groupSection.mCHCKLCPB = mCHCKLCPB;
                groupSection.NUM_OF_COMPLETE_ITEM = groupSection.getGroupSubtitle();
                groupSection.setUpChecklistItems(objectCode, objectOrg);
            }
        }
    }

    /**
     * Returns the first section whose GROUP_KEY matches groupKey under isStringEqual, or null when
     * none does.
     */
    private GroupSection findGroupSection(ArrayList<GroupSection> groupSections, String groupKey) {
        GroupSection checkSection = null;
        if (groupSections != null && groupSections.size() > 0) {
            for (GroupSection section : groupSections) {
                if (GenericUtility.isStringEqual(groupKey, section.GROUP_KEY)) {
                    checkSection = section;
                    break;
                }
            }
        }
        return checkSection;
    }

    /**
     * Builds the list-of-values setup for one checklist field and stores it in the session before
     * returning it. The default connection follows the operator connected-mode flag, but every
     * branch except nonconformity types and points resets it to disconnected. An unknown field
     * name gets only the base settings.
     */
    public LOVData getLOVDataSource(String fieldName, R5ACTCHECKLISTS actCheckList) {
        LOVData lovData = new LOVData();
        lovData.lovName = fieldName;
        if (mIsOperatorChecklist && Flags.OPCHKCONNECTEDMODE)
            lovData.connectionMode = ConnectionMode.ConnectedMode;
        else
            lovData.connectionMode = ConnectionMode.DisconnectedMode;
        lovData.lovGridType = "LOV";

        if (GenericUtility.isStringEqual(
                "ACK_NONCONFORMITYTYPE", fieldName)) {
            lovData.lovGridName = "LVCHECKLISTNONCONTYPES";
            lovData.lovUserFunction = "LVCHECKLISTNONCONTYPES";
            // The nonconformity list is filtered by the item's code. The current description, code
            // and org prefill the selection, in the same order as lovFieldsID.
            lovData.queryParameters.addOptionalParameter(
                    "parameter.checklistcode", actCheckList.ACK_CODE,
                    "text");
            lovData.lovTitle = GenericUtility
                    .getString("Nonconformity Types");

            lovData.lovFields = GenericUtility.getString("Nonconformity Desc")
                    + ";" + GenericUtility.getString("Nonconformity Code")
                    + ";" + GenericUtility.getString("Nonconformity Org");
            lovData.lovKeyField = "typedesc;nonconformitytype;typeorganization";
            lovData.lovFieldsID = "typedesc;nonconformitytype;typeorganization";
            lovData.lovFieldsVisible = "+;+;+";

            if (!GenericUtility.isStringBlank(actCheckList.ACK_NONCONFORMITYTYPE)) {
                lovData.lovDefaultValuesList = new String[]{
                        actCheckList.ACK_NONCONFORMITYTYPE_DESC,
                        actCheckList.ACK_NONCONFORMITYTYPE,
                        actCheckList.ACK_NONCONFORMITYTYPE_ORG
                };
            }
        } else if (GenericUtility.isStringEqual(
                "ACK_NOT_APPLICABLE", fieldName)) {
            lovData.connectionMode = ConnectionMode.DisconnectedMode;
            lovData.lovGridName = "LVPOSSIBLENAOPTIONS";
            lovData.lovUserFunction = "LVPOSSIBLENAOPTIONS";
            lovData.lovTitle = GenericUtility.getString("NA Options");

            // The NA list is limited to the item's possible options only when it has some;
            // otherwise no filter parameter is sent.
            if (!GenericUtility.isStringBlank(actCheckList.ACK_POSSIBLE_NA_OPTIONS)) {
                lovData.queryParameters.addOptionalParameter(
                        "parameter.naoptions",
                        actCheckList.ACK_POSSIBLE_NA_OPTIONS,
                        "text");
            }

            lovData.lovFields = GenericUtility.getString("NA Option Desc") + ";"
                    + GenericUtility.getString("NA Option Code");
            lovData.lovKeyField = "description;code";
            lovData.lovFieldsID = "description;code";
            lovData.lovFieldsVisible = "+;+";

        } else if (GenericUtility.isStringEqual(
                "ACK_FINDING", fieldName)) {
            lovData.connectionMode = ConnectionMode.DisconnectedMode;
            lovData.lovGridName = "LVCHKFIND_MOB";
            lovData.lovUserFunction = "LVCHKFIND_MOB";
            lovData.lovTitle = GenericUtility.getString("Findings");

            // Possible findings are wrapped in commas, so "F1,F2" is sent as ",F1,F2,". The
            // equipment class code and org are sent only together with them.
            if (!GenericUtility.isStringBlank(actCheckList.ACK_POSSIBLEFINDINGS)) {
                lovData.queryParameters.addOptionalParameter(
                        "parameter.possiblefindings",
                        "," + actCheckList.ACK_POSSIBLEFINDINGS + ",",
                        "text");

                lovData.queryParameters.addOptionalParameter(
                        "equipmentclasscode", actCheckList.ACK_OBJECT_CLASS,
                        "text");

                lovData.queryParameters.addOptionalParameter(
                        "equipmentclassorg", actCheckList.ACK_OBJECT_CLASS_ORG,
                        "text");
            }

            lovData.lovFields = GenericUtility.getString("Findings Desc") + ";"
                    + GenericUtility.getString("Findings Code");
            lovData.lovKeyField = "fnd_desc;fnd_code";
            lovData.lovFieldsID = "fnd_desc;fnd_code";
            lovData.lovFieldsVisible = "+;+";

        } else if (GenericUtility.isStringEqual(
                "ACK_RESOLUTION", fieldName)) {
            lovData.connectionMode = ConnectionMode.DisconnectedMode;
            lovData.lovGridName = "LVCHK_RESOLUTION_MOB";
            lovData.lovUserFunction = "LVCHK_RESOLUTION_MOB";
            lovData.lovTitle = GenericUtility.getString("Resolution");

            // Resolution choices are filtered by the item's current ACK_REPAIRSNEEDED and ACK_OK
            // values.
            lovData.queryParameters.addOptionalParameter(
                    "param.ACK_REPAIRSNEEDED", actCheckList.ACK_REPAIRSNEEDED,
                    "text");
            lovData.queryParameters.addOptionalParameter("param.ACK_OK",
                    actCheckList.ACK_OK,
                    "text");

            lovData.lovFields = GenericUtility.getString("Resolution Desc")
                    + ";" + GenericUtility.getString("Resolution Code");
            lovData.lovKeyField = "ack_resolution;ack_resolution_desc";
            lovData.lovFieldsID = "ack_resolution;ack_resolution_desc";
            lovData.lovFieldsVisible = "+;+";

        } else if (GenericUtility.isStringEqual(
                "ACK_SEVERITY", fieldName)) {
            lovData.connectionMode = ConnectionMode.DisconnectedMode;
            lovData.lovGridName = "LVPOSSIBLESEVERITY";
            lovData.lovUserFunction = "LVPOSSIBLESEVERITY";
            lovData.lovTitle = GenericUtility.getString("Severities");

            if (!GenericUtility.isStringBlank(actCheckList.ACK_POSSIBLE_SEVERITIES)) {
                lovData.queryParameters.addOptionalParameter(
                        "parameter.severities",
                        actCheckList.ACK_POSSIBLE_SEVERITIES,
                        "text");
            }

            lovData.lovFields = GenericUtility.getString("Severity Desc") + ";"
                    + GenericUtility.getString("Severity Code");
            lovData.lovKeyField = "code;description";
            lovData.lovFieldsID = "code;description";
            lovData.lovFieldsVisible = "+;+";

        } else if (GenericUtility.isStringEqual(
                "ACK_NOTE", fieldName)) {
            // Matches the field name ACK_NOTE. The list comes from LVM_UCODES with entity type
            // CNOT and returns only the description.
            lovData.connectionMode = ConnectionMode.DisconnectedMode;
            lovData.lovGridName = "LVM_UCODES";
            lovData.lovUserFunction = "LVM_UCODES";
            lovData.queryParameters.addOptionalParameter("param.entitytype", "CNOT", "text");
            lovData.lovTitle = GenericUtility.getString("Common Notes");
            lovData.lovKeyField = "desc";
            lovData.lovFieldsID = "desc";
            lovData.lovFieldsVisible = "+";

        } else if (GenericUtility.isStringEqual(
                "ACK_FROMPOINT", fieldName)
                || GenericUtility.isStringEqual("ACK_TOPOINT",
                fieldName)) {
            // From and to points share this setup and differ in pointtype "F" or "T", the number
            // field name, the labels and the defaults.
            lovData.lovHeader = "MP0118_GetGridHeaderData_001";
            lovData.lovGridName = "LVLRFPOINT";
            lovData.lovGridType = "LOV";
            lovData.lovUserFunction = "WSJOBS";
            lovData.lovRecRet = "50";
            String pointDesc = "", refDesc = "", georef = "";
            if (GenericUtility.isStringEqual("ACK_FROMPOINT",
                    fieldName)) {
                lovData.lovNumberFieldName = "frompoint";
                lovData.lovTitle = GenericUtility.getString("From Point");
                refDesc = GenericUtility.getString("From Ref. Description");
                georef = GenericUtility.getString("From Geographical Ref.");
                lovData.queryParameters.addOptionalParameter("param.pointtype",
                        "F", "text");
                pointDesc = GenericUtility.getString("From Point");
                lovData.lovKeyField = "frompoint";
                // When the install parameter ALTPOINT is set, the alternate point column is listed
                // first in lovFieldsID; otherwise it is listed last.
                if (!GenericUtility.isEmptyString(GenericUtility
                        .getInstallParameterValue("ALTPOINT"))) {
                    lovData.lovFieldsID = "fromaltpoint;refdesc;georef;frompoint";
                } else {
                    lovData.lovFieldsID = "frompoint;refdesc;georef;fromaltpoint";
                }

                // The item's point, reference description and geographic reference prefill the
                // selection.
                lovData.lovDefaultValuesList = new String[]{
                        actCheckList.ACK_FROMPOINT,
                        actCheckList.ACK_FROMREFDESC,
                        actCheckList.ACK_FROMGEOREF
                };

            } else {
                lovData.lovNumberFieldName = "topoint";
                lovData.lovTitle = GenericUtility.getString("To Point");
                lovData.queryParameters.addOptionalParameter("param.pointtype",
                        "T", "text");
                pointDesc = GenericUtility.getString("To Point");
                refDesc = GenericUtility.getString("To Ref. Description");
                georef = GenericUtility.getString("To Geographical Ref.");
                lovData.lovKeyField = "topoint";
                if (!GenericUtility.isEmptyString(GenericUtility
                        .getInstallParameterValue("ALTPOINT"))) {
                    lovData.lovFieldsID = "toaltpoint;refdesc;georef;topoint";
                } else {
                    lovData.lovFieldsID = "topoint;refdesc;georef;toaltpoint";
                }

                lovData.lovDefaultValuesList = new String[]{
                        actCheckList.ACK_TOPOINT,
                        actCheckList.ACK_TOREFDESC,
                        actCheckList.ACK_TOGEOREF
                };


            }

            // Both point lists are filtered by the item's object and org, passed through
            // getstrfromstrField.
            lovData.queryParameters.addOptionalParameter("param.obj_code",
                    GenericUtility.getstrfromstrField(actCheckList.ACK_OBJECT),
                    "text");
            lovData.queryParameters.addOptionalParameter("param.obj_org",
                    GenericUtility.getstrfromstrField(actCheckList.ACK_OBJECT_ORG),
                    "text");

            lovData.lovFields = pointDesc + ";" + refDesc + ";" + georef;
            lovData.lovFieldsVisible = "+;+;+";
            lovData.lovDataSpyID = "3633";
        }

        // The list-of-values setup is stored in session data as well as returned.
        GenericUtility.getSessionData().setLovData(lovData);
        return lovData;
    }

    /**
     * When currentRecord is flagged as a calculation source, finds every item whose formula uses
     * it, recomputes or clears each one, and saves each one. mReturnToCommonChecklistFragment is
     * set to false first, so those saves do not post commonCheckListUpdateSuccess. Returns only
     * recomputed items of type "12"; cleared items and other types are saved but not returned.
     */
    public ArrayList<R5ACTCHECKLISTS> calculatedValueFromFormula(
            ArrayList<GroupSection> groupSections, R5ACTCHECKLISTS currentRecord) {
        String sorceValue = currentRecord.ACK_VALUE;
        ArrayList<R5ACTCHECKLISTS> formulaRecords = new ArrayList<R5ACTCHECKLISTS>();
        if (GenericUtility.isFlagValueChecked(
                currentRecord.ACK_SRCCALCULATEDVALUE, false)) {
            ArrayList<R5ACTCHECKLISTS> desAckActCheckLists = getCaculatedCandidates(
                    groupSections, currentRecord);

            if (desAckActCheckLists != null && desAckActCheckLists.size() > 0) {
                for (int j = 0; j < desAckActCheckLists.size(); j++) {
                    R5ACTCHECKLISTS updatedAct = desAckActCheckLists
                            .get(j);
                    // A blank source clears the dependent value. For types in TYPE_USE_VALUEFIELD,
                    // it also resets the tolerance, severity and nonconformity fields, sets the
                    // "-" flags and copies the source's not-applicable values.
                    // getCaculatedCandidates keeps only those types, so this check holds for every
                    // candidate.
                    if (GenericUtility.isStringBlank(sorceValue)) {
                        updatedAct.ACK_VALUE = null;
                        if (Pattern.matches(TYPE_USE_VALUEFIELD, updatedAct.ACK_TYPE)) {
                            updatedAct.ACK_TOLERANCESEVERITY = null;
                            updatedAct.ACK_TOLERANCE_NCF_TYPE = null;
                            updatedAct.ACK_TOLERANCE_NCF_TYPE_ORG = null;
                            updatedAct.ACK_TOLERANCECRNONCONFORMITY = "-";
                            updatedAct.ACK_OK = "-";
                            updatedAct.ACK_NONCONFORMITYFOUND = "-";
                            updatedAct.ACK_NONCONFORMITYTYPE = null;
                            updatedAct.ACK_NONCONFORMITYTYPE_ORG = null;
                            updatedAct.ACK_SEVERITY = null;
                            updatedAct.ACK_SEVERITY_DESC = null;
                            updatedAct.ACK_NOT_APPLICABLE = currentRecord.ACK_NOT_APPLICABLE;
                            updatedAct.ACK_NOT_APPLICABLE_DESC = currentRecord.ACK_NOT_APPLICABLE_DESC;
                        }
                    } else {
                        // A non-blank source recomputes the formula. The result is null when any
                        // referenced sequence has no matching source item.
                        updatedAct.ACK_VALUE = caculatedValue(groupSections, updatedAct.ACK_FORMULA, currentRecord);
                        updatedAct.ACK_NOT_APPLICABLE = currentRecord.ACK_NOT_APPLICABLE;
                        updatedAct.ACK_NOT_APPLICABLE_DESC = currentRecord.ACK_NOT_APPLICABLE_DESC;
                        if (GenericUtility.isStringEqual("12", updatedAct.ACK_TYPE)) {
                            formulaRecords.add(updatedAct);
                        }
                    }

                    mReturnToCommonChecklistFragment = false;
                    updateChecklistItem(updatedAct);

                }
            }
        }
        return formulaRecords;
    }

    /**
     * Splits a formula into operand sequences and the operators between them, after dropping
     * spaces. Each operand follows a colon, and each later operand is preceded by its operator and
     * a colon: ":10+:20*:30" gives sequences 10, 20, 30 and operators +, *. A formula without a
     * colon yields the whole text as one sequence and no operators.
     */
    public void getSequencesAndOperators(String formula,
                                         ArrayList<String> sequences, ArrayList<String> operators) {

        String cleanFormula = formula.replace(" ", "");
        int lastMarkIndex = cleanFormula.lastIndexOf(":");
        int firstMarkIndex = cleanFormula.indexOf(":") + 1;
        int preMarkIndx = 0;
        // Each pass finds the next colon and takes the single character before it as the operator.
        // The text since the previous colon, minus that character, is the sequence. The operand
        // after the last colon is added after the loop.
        while (preMarkIndx >= 0 && firstMarkIndex <= lastMarkIndex) {
            preMarkIndx = cleanFormula.indexOf(":", firstMarkIndex);

            operators.add(cleanFormula.substring(preMarkIndx - 1,
                    preMarkIndx));

            if (firstMarkIndex < (preMarkIndx - 1)) {

                sequences.add(cleanFormula.substring(firstMarkIndex,
                        preMarkIndx - 1));
            }

            firstMarkIndex = preMarkIndx + 1;
        }

        sequences.add(cleanFormula.substring(firstMarkIndex));

    }

    /**
     * Builds an SQL arithmetic expression by replacing each sequence with the matching item's
     * value, then evaluates it through getFinalValue. With item 10 holding 5 and item 20 holding
     * 7, ":10+:20" becomes "CAST(5 AS FLOAT)+CAST(7 AS FLOAT)". Returns null when the first or any
     * later operand has no matching item.
     */
    public String caculatedValue(ArrayList<GroupSection> groupSections, String formula,
                                 R5ACTCHECKLISTS currentRecord) {
        ArrayList<String> sequences = new ArrayList<String>();
        ArrayList<String> operators = new ArrayList<String>();
        getSequencesAndOperators(formula, sequences, operators);
        ArrayList<String> values = new ArrayList<String>();
        for (int i = 0; i < sequences.size(); i++) {
            String value = findCheckListValuebySequence(groupSections, currentRecord,
                    sequences.get(i));
            values.add(value);
        }

        // values.get(0) exists for any formula, because getSequencesAndOperators always adds at
        // least the trailing sequence.
        String caculatedString = values.get(0);

        if (GenericUtility.isStringBlank(caculatedString)) {
            return null;
        }
        for (int i = 1; i < values.size(); i++) {
            String value = values.get(i);
            if (!GenericUtility.isStringBlank(value)) {
                caculatedString += operators.get(i - 1) + value;
            } else {
                caculatedString = null;
                break;
            }
        }

        return (!GenericUtility.isStringBlank(caculatedString)) ? getFinalValue(caculatedString)
                : null;
    }

    /**
     * Looks for an item flagged "+" in ACK_SRCCALCULATEDVALUE with this sequence and the same
     * point, point type, occurrence, object and org as currentRecord, and returns its value
     * wrapped in CAST(... AS FLOAT). The break leaves only the inner loop, so a match in a later
     * section replaces an earlier one. Returns null when nothing matches.
     */
    public String findCheckListValuebySequence(ArrayList<GroupSection> groupSections,
                                               R5ACTCHECKLISTS currentRecord, String sequence) {
        if (groupSections == null)
            return null;
        String formatValue = null;
        for (int i = 0; i < groupSections.size(); i++) {
            ArrayList<ChecklistItem> items = groupSections.get(i).mCheckListItems;
            if (items == null)
                continue;
            for (int j = 0; j < items.size(); j++) {
                R5ACTCHECKLISTS record = items.get(j).mR5ACTCHECKLISTS;
                if (GenericUtility.isStringEqual("+", record.ACK_SRCCALCULATEDVALUE)
                        && GenericUtility.isStringEqual(sequence,
                        record.ACK_SEQUENCE)
                        && GenericUtility.isStringEqual(currentRecord.ACK_POINT,
                        record.ACK_POINT)
                        && GenericUtility.isStringEqual(
                        currentRecord.ACK_POINTTYPE,
                        record.ACK_POINTTYPE)
                        && GenericUtility.isStringEqual(
                        currentRecord.ACK_OCCURRENCE,
                        record.ACK_OCCURRENCE)
                        && GenericUtility.isStringEqual(currentRecord.ACK_OBJECT,
                        record.ACK_OBJECT)
                        && GenericUtility.isStringEqual(
                        currentRecord.ACK_OBJECT_ORG,
                        record.ACK_OBJECT_ORG)) {
                    // The value passes through toNumericLiteral, so only a number or the word null
                    // goes into the SQL text.
                    formatValue = String.format("CAST(%s AS FLOAT)",
                            toNumericLiteral(record.ACK_VALUE));
                    break;
                }
            }
        }
        return formatValue;
    }

    /**
     * Turns a value into plain decimal text with BigDecimal: " 1.50 " gives "1.50" and "1E+3"
     * gives "1000". Null or non-numeric text gives "null", which the SQL CAST turns into a NULL
     * operand.
     */
    private String toNumericLiteral(String value) {
        if (value == null)
            return "null";
        try {
            return new BigDecimal(value.trim()).toPlainString();
        } catch (NumberFormatException e) {
            return "null";
        }
    }

    /**
     * Collects items of a type in TYPE_USE_VALUEFIELD that have a non-blank formula and the same
     * point, point type, occurrence, object and org as currentRecord. Of these, it keeps those
     * whose parsed formula contains currentRecord's sequence as exact text. Returns an empty list
     * for null sections.
     */
    public ArrayList<R5ACTCHECKLISTS> getCaculatedCandidates(
            ArrayList<GroupSection> groupSections, R5ACTCHECKLISTS currentRecord) {
        ArrayList<R5ACTCHECKLISTS> formulaItems = new ArrayList<R5ACTCHECKLISTS>();
        if (groupSections == null)
            return formulaItems;
        for (int i = 0; i < groupSections.size(); i++) {
            ArrayList<ChecklistItem> items = groupSections.get(i).mCheckListItems;
            if (items == null)
                continue;
            for (int j = 0; j < items.size(); j++) {
                R5ACTCHECKLISTS record = items.get(j).mR5ACTCHECKLISTS;

                if (!Pattern.matches(TYPE_USE_VALUEFIELD, record.ACK_TYPE))
                    continue;
                if (GenericUtility.isStringBlank(record.ACK_FORMULA))
                    continue;

                if (!GenericUtility.isStringEqual(currentRecord.ACK_POINT,
                        record.ACK_POINT)
                        || !GenericUtility.isStringEqual(
                        currentRecord.ACK_POINTTYPE,
                        record.ACK_POINTTYPE)
                        || !GenericUtility.isStringEqual(
                        currentRecord.ACK_OCCURRENCE,
                        record.ACK_OCCURRENCE)
                        || !GenericUtility.isStringEqual(
                        currentRecord.ACK_OBJECT,
                        record.ACK_OBJECT)
                        || !GenericUtility.isStringEqual(
                        currentRecord.ACK_OBJECT_ORG,
                        record.ACK_OBJECT_ORG))
                    continue;

                String formula = record.ACK_FORMULA;
                ArrayList<String> sequences = new ArrayList<String>();
                ArrayList<String> operators = new ArrayList<String>();
                getSequencesAndOperators(formula, sequences, operators);
                if (sequences.contains(currentRecord.ACK_SEQUENCE)) {
                    formulaItems.add(record);
                }

            }
        }

        return formulaItems;
    }

    /**
     * Evaluates the expression through a new DBManager as "SELECT ROUND(expr,6) finalvalue" and
     * returns the first row's finalvalue text, or null when no row comes back. The rounding keeps
     * six decimal places.
     */
    public String getFinalValue(String value) {

        DBManager manager = new DBManager();
        String queryStr = String.format("SELECT ROUND(%s,6) finalvalue ", value);

        GridData gridData = manager.getData(queryStr);

        return (gridData.fieldValues.size() > 0) ? gridData
                .getFieldAsString("finalvalue", 0) : null;

    }

    /**
     * Looks up tolerance data for the item's current value; fromvalue and tovalue both carry
     * ACK_VALUE, so the range is that single value. The reply is handled by the LVASPECTTOL_IPAD
     * branch of QueryOnComplete, which reads parameter.ackcode back when no row matches.
     */
    public void getToleranceData(R5ACTCHECKLISTS currentRecord) {
        Query getCheckListQuery = new Query();
        QueryParameters queryParameters = new QueryParameters();

        String astorg = GenericUtility.getSessionUser().getLoginOrg();
        queryParameters.addOptionalParameter("parameter.ackcode", currentRecord.ACK_CODE, "TEXT");
        queryParameters.addOptionalParameter("parameter.astorg", astorg, "TEXT");
        queryParameters.addOptionalParameter("parameter.fromvalue", currentRecord.ACK_VALUE, "TEXT");
        queryParameters.addOptionalParameter("parameter.tovalue", currentRecord.ACK_VALUE, "TEXT");
        getCheckListQuery.delegate = this;
        if (mIsOperatorChecklist && Flags.OPCHKCONNECTEDMODE) {
            getCheckListQuery.isConnected = ConnectionMode.ConnectedMode;
        }
        getCheckListQuery.getGrid("LVASPECTTOL_IPAD", "LVASPECTTOL_IPAD",
                GridQueryType.GridQueryTypeList, 500, 1, queryParameters, "");
    }

    /**
     * Requests the follow-up count grid for the current work order and activity; the reply is
     * posted as getFollowupCount with the raw grid.
     */
    public void getChecklistsFollowUpCount(){
        Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addOptionalParameter("param.workordernum", mWorkOrderCode, "TEXT");
        queryParameters.addOptionalParameter("param.activitytrade", mActivityCode, "TEXT");
        queryParameters.addOptionalParameter("pparam.operatorchecklistcode", null, "TEXT");

        query.delegate = this;
        query.getGrid("WCCKFLUP_IPAD","WCCKFLUP_IPAD", GridQueryType.GridQueryTypeList, 500, 1, queryParameters, "");
    }

    /**
     * Requests condition-as-found choices for the activity's event and activity codes; the reply
     * is posted as getConditionAsFoundSuccess.
     */
    public void getChecklistCondAsFoundGrid(){
        Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addOptionalParameter("param.workorder", mR5ACTIVITIES.ACT_EVENT, "TEXT");
        queryParameters.addOptionalParameter("param.activity", mR5ACTIVITIES.ACT_ACT, "TEXT");
        query.delegate = this;
        query.getGrid("LVCAFCHK_IPAD","", GridQueryType.GridQueryTypeList, 500, 1, queryParameters, "");
    }

    /**
     * Cache for getNoteDictionary, filled on first use.
     */
    private ArrayList<String> mNoteDictionary;

    /**
     * Loads the note dictionary from EnhancedChecklistService on the first call and returns the
     * cached list after that. A null result is fetched again on the next call.
     */
    public ArrayList getNoteDictionary() {
        if (mNoteDictionary == null) {
            EnhancedChecklistService enhancedChecklistService = new EnhancedChecklistService();
            mNoteDictionary = enhancedChecklistService.getNoteDictionary();
        }
        return mNoteDictionary;
    }

}
