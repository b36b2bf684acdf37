/*
 * Loads, shows and saves the checklist items of a work-order activity, and reports each outcome to
 * listeners through notify with a NotificationType. getCheckListsDefault asks the server for the
 * checklist header, and its response fills activity and _mSelectedJob. getCheckListItems then
 * requests the checklist grid, and buildCheckListItems turns the rows into R5ACTCHECKLISTS records
 * held in itemCodes by ACK_CODE. updateCheckList sends each changed item separately;
 * QueryOnComplete routes every response by entity name and, under a lock, counts results against
 * itemCount until it can report the whole batch. The list-of-values builders read the current
 * record, mRecordValue, and store their result in session data.
 */
package com.branerix.android.eam.common.controller;

import android.annotation.SuppressLint;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5CHECKLISTCREATEDM;
import com.branerix.android.eam.common.model.R5CHECKLISTCREATEWO;
import com.branerix.android.eam.common.model.R5CHECKLISTPERFORM;
import com.branerix.android.eam.common.model.R5CHECKLISTREVIEW;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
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
import java.util.List;

/**
 * Each Query this controller creates gets this object as its delegate, so every server answer,
 * whether for a grid, a header or a save, arrives in QueryOnComplete and is told apart there by
 * its entity name.
 */
public class EnhancedCheckListDataController extends EAMBaseController implements QueryEventHandler {
	
    /**
     * The record being edited. The constructor shares it with SessionData, updateSingleCheckList
     * replaces it with the item being saved, and the list-of-values builders read their defaults
     * and filter values from it.
     */
    public R5ACTCHECKLISTS mRecordValue = null;
    private HashMap<String, Object> resultDataList; 
    /**
     * Tells QueryOnComplete whether an R5ACTCHECKLISTS response belongs to a single-item save or
     * to a batch started by updateCheckList. Only updateSingleCheckList sets it, and
     * QueryOnComplete clears it.
     */
    private Boolean mIsSingleChecklistSave = false;
    /**
     * The list passed to the most recent updateCheckList call.
     */
    public List<R5ACTCHECKLISTS> changedRecords = null;
    /**
     * Local database access for direct SQL lookups. getPickerData and getFindingDesc create their
     * own DBManager instead of using this one.
     */
    private DBManager dbQueryHandler = null;
    public String taskDesc = null;
    public String woNum = null;
    /**
     * Supplies the event and activity codes and the rejection fields sent by the perform and
     * review calls. The constructor only creates an empty instance, so callers must fill it before
     * signing.
     */
    public R5ACTIVITIES mR5Activities;
    public String activity;
    /**
     * Job sequence kept as a string. getCheckListItems sets it to "0" when it is still null, and
     * the default-header response sets it from JOBSEQUENCE when the SHOWJOB install parameter is
     * "YES".
     */
    public String _mSelectedJob;
    /**
     * When true, a non-empty grid response only reports Items "1" and builds no records. An empty
     * grid response resets it to false.
     */
    public Boolean isSynced = false;
    /**
     * Maps ACK_CODE to the record built by buildCheckListItems. A later row with the same code
     * replaces the earlier one, and a successful batch save finds its record here by the
     * CHECKLISTCODE in the response.
     */
    public HashMap<String, Object> itemCodes = null;
    /**
     * The first row of the default checklist header response, forwarded to listeners with
     * GetDefaultCheckListSuccess.
     */
    public HashMap<String, Object> headerData = null;
    private Boolean mbJTAuthReadOnly, mbDepartmentSecurityReadOnly, mbIsWorkRequest, mbIsWorkOrderCompleted;
    /**
     * Outcome lists for one batch save. updateCheckList replaces both with new lists, so the
     * completion checks in QueryOnComplete count only the current batch.
     */
    public List<R5ACTCHECKLISTS> faultRecords;
    public List<R5ACTCHECKLISTS> updatedRecords;
    
    // keep count of items to be updated and updated items in case of multiple item updation
	public int itemCount;
	/**
	 * Both success and failure responses raise this count, so it reaches itemCount only once every
	 * item in the batch has answered.
	 */
	public int transactionCompletetedCount;
	
    
    /**
     * Event kinds passed to notify. SaveFailure carries the lists under CheckListUpdatedRecords
     * and CheckListFaultRecords, while single-item saves report SingleUpdateSuccess with
     * SUCCESS_ITEM or SingleUpdateFailure with FAULT_ITEM.
     */
    public enum NotificationType
	{
    	GetCheckListSuccess,
    	GetDefaultCheckListSuccess,
    	ShowCheckListItems,
    	PerformedSuccess,
    	ReviewedSuccess,
    	CreateFollowUpSuccess,
    	UpdateSuccess,
    	Failure,
    	ShowMsg,
    	SaveFailure,
    	SingleUpdateSuccess,
    	SingleUpdateFailure;
	}
	
    public EnhancedCheckListDataController()
	{
		// Reuses the checklist record already held in the session, if there is one, so other
		// screens and this controller edit the same object.
		mRecordValue = SessionData.getInstance().getR5ActCheckLists();
		mFunctionType = "WCJACK";
		
		if(mR5Activities == null){
		    mR5Activities = new R5ACTIVITIES();
		}
		
		if(mRecordValue == null){
		    mRecordValue = new R5ACTCHECKLISTS();
		}
		// Writing the record back makes a newly created record the session's record as well.
		SessionData.getInstance().setR5ActCheckLists(mRecordValue);
		
		if(dbQueryHandler == null){
			dbQueryHandler = new DBManager();
		}
		
		if(resultDataList == null){
			resultDataList = new HashMap<String, Object>();
		}
		
		if(itemCodes == null){
			itemCodes = new HashMap<String, Object>();
		}
		if(headerData == null){
			headerData = new HashMap<String, Object>();
		}
		// The work order number comes from the session's current event; without one, woNum stays
		// null until getCheckListWithParametes sets it.
		if(GenericUtility.getSessionData().getR5Events() != null){
			woNum = GenericUtility.getSessionData().getR5Events().EVT_CODE;
		}
		
		if(GenericUtility.getSessionData().activitySelected != null){
			activity = GenericUtility.getSessionData().activitySelected;
		}
		
		mbJTAuthReadOnly = true;
		mbDepartmentSecurityReadOnly = false;
		mbIsWorkRequest = false;
		mbIsWorkOrderCompleted = false;

		if ( faultRecords == null ) {
			faultRecords = new ArrayList<R5ACTCHECKLISTS>();
		}
		if ( updatedRecords == null ) {
			updatedRecords = new ArrayList<R5ACTCHECKLISTS>();
		}
	}
	
	@Override
	public RecordData getRecordData() {
		return mRecordValue;
	}

	/**
	 * Reads the work order (CODE) and activity (ACK_ACT) from the parameters into the controller
	 * fields. It then loads the checklist row with the given ACK_CODE from the local database and
	 * hands that result to getCheckListItems with the session ID, so the grid request can reuse an
	 * open server session.
	 */
	public void getCheckListWithParametes(QueryParameters aParameters, String sessionID) {
		HashMap<String, Object> dataMap = aParameters.getFields();
		woNum = (String) dataMap.get("CODE");
		activity = (String) dataMap.get("ACK_ACT");
		String selectedAckCode = (String) dataMap.get("ACK_CODE");
		GridData tempResultData;
		// The code is passed through sqlSafe before it is joined into the SQL text.
		tempResultData = dbQueryHandler.getData("select * from R5ACTCHECKLISTS where ack_code = " + dbQueryHandler.sqlSafe(selectedAckCode));
		getCheckListItems(tempResultData, null, sessionID);
	}
	
    /**
     * Asks the server for the checklist header of work order woNum in the user's login
     * organization. The answer is handled in the GetWorkOrderActivityCheckListDefault branch of
     * QueryOnComplete, which fills activity, headerData and _mSelectedJob.
     */
    public void getCheckListsDefault() {
		Query query = new Query();
		QueryParameters args = new QueryParameters();
    	args.addField("JOBNUM", woNum );
    	args.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
    	// The activity on the current record takes precedence, and the controller's activity field
    	// is used only when the record has none.
    	String LocalActivity = mRecordValue.ACK_ACT;
    	if(LocalActivity != null){
    		args.addField("ACTIVITYCODE", LocalActivity);
    	}else{
    		args.addField("ACTIVITYCODE", activity);
    	}

        query.delegate = this;
        query.runRequest("GetWorkOrderActivityCheckListDefault", args);
    }
    
    
    /**
     * Same request with no session ID, so the grid query does not join an existing session.
     */
    public void getCheckListItems(GridData aData, R5ACTCHECKLISTS aActCheckList){
    	getCheckListItems(aData, aActCheckList, null);
    }
    
    /**
     * Builds the filters and optional parameters for the WCJACK_IPAD checklist grid and requests
     * it with the fixed arguments shown. The rows come back in QueryOnComplete, which builds the
     * records or reports the item count.
     */
    public void getCheckListItems(GridData aData, R5ACTCHECKLISTS aActCheckList, String sessionID){
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();

		// Filters for the next repetition of a repeating checklist: the same parent key and the
		// occurrence plus one. For example, ACK_OCCURRENCE "3" with parent key P filters
		// ACK_PARENTKEY = P and ACK_OCCURRENCE = "4".
		if ( aActCheckList != null && ! GenericUtility.isEmptyString(aActCheckList.ACK_OCCURRENCE) && ! GenericUtility.isEmptyString(aActCheckList.ACK_PARENTKEY) ) {
		    BigDecimal occurrence = new BigDecimal(aActCheckList.ACK_OCCURRENCE);
		    // BigDecimal addition keeps the value exact, and toPlainString keeps the filter text
		    // free of exponent notation.
		    BigDecimal nextOccurrence = new BigDecimal(occurrence.add(UtilNum.convertStringToBigDecimal("1")).toPlainString());
		    parameters.addFilter("ACK_PARENTKEY", aActCheckList.ACK_PARENTKEY, QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerAnd, true, false, 1);
		    parameters.addFilter("ACK_OCCURRENCE", nextOccurrence.toPlainString(), QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerAnd, false, true, 2);    
		}
		
		// Defaults the job sequence to "0" so that param.jobseq is always supplied.
		if(_mSelectedJob == null){
            _mSelectedJob = new String();
            _mSelectedJob = "0";
        }

	 	String gridName = "WCJACK_IPAD";
	 	
        // These optional parameters limit the grid to the work order, the activity and the job
        // sequence.
        parameters.addOptionalParameter("param.workordernum", woNum, "TEXT");      
        parameters.addOptionalParameter("param.activitytrade", activity, "NUMBER");
        parameters.addOptionalParameter("param.jobseq", _mSelectedJob, "NUMBER");

    	// Only the first row of aData drives the filters. A blank code, or one containing "-" or
    	// "ACK", is filtered by each non-empty field among object, object organization, task
    	// checklist code, point and occurrence. Any other code is filtered by ACK_CODE alone; for
    	// example, "12345" uses only the code filter, while "10-2" uses the field filters.
    	if ( aData != null ) {
    		// The code is upper-cased so that a lower-case "ack" still matches the "ACK" test
    		// below.
    		String selectedAckCode = aData.getFieldAsString("ACK_CODE",0).toUpperCase();
    		String sequence = aData.getFieldAsString("ACK_SEQUENCE",0);
    		String object = aData.getFieldAsString("ACK_OBJECT",0);
    		String objectOrg = aData.getFieldAsString("ACK_OBJECT_ORG",0);
    		String type = aData.getFieldAsString("ACK_TYPE",0);
    		String aspect = aData.getFieldAsString("ACK_ASPECT",0);
    		String pointType = aData.getFieldAsString("ACK_POINTTYPE",0); 	
    		String point = aData.getFieldAsString("ACK_POINT",0);
    		String occurrence = aData.getFieldAsString("ACK_OCCURRENCE",0);
    		String ackTaskChecklistcode = aData.getFieldAsString("ack_taskchecklistcode",0);
    		
    		// A request built from aData always runs in connected mode, so the grid name below
    		// keeps no suffix in that case.
    		query.connectionMode = ConnectionMode.ConnectedMode;

    		if ( GenericUtility.isEmptyString(selectedAckCode) || selectedAckCode.contains("-") || selectedAckCode.contains("ACK")) {
    			if ( !GenericUtility.isEmptyString(object)) {
    				parameters.addFilter("ACK_OBJECT", object);
    			}
    			if ( !GenericUtility.isEmptyString(objectOrg)) {
    				parameters.addFilter("ACK_OBJECT_ORG", objectOrg);
    			}
    			if ( !GenericUtility.isEmptyString(ackTaskChecklistcode)) {
    				parameters.addFilter("ack_taskchecklistcode", ackTaskChecklistcode);
    			}
   				if ( !GenericUtility.isEmptyString(point)) {
   					parameters.addFilter("ACK_POINT", point);
   				}
    			if ( !GenericUtility.isEmptyString(occurrence)) {
    				parameters.addFilter("ACK_OCCURRENCE", occurrence);
    			}

    		}
    		else {
    			parameters.addFilter("ACK_CODE", selectedAckCode);
    		}
    	}

    	// Passing an existing session ID with terminateSession false keeps that session open after
    	// this grid call.
    	if (!GenericUtility.isEmptyString(sessionID)) {
            query.sessionID = sessionID;
            query.terminateSession = false;
    	}

    	// The "_Pre116" grid name is used only when the "11.6" feature check fails and the query
    	// is not in connected mode. QueryOnComplete accepts both grid names.
    	if (!GenericUtility.enableFeatureForVersion("11.6") && query.connectionMode != ConnectionMode.ConnectedMode) {
    		gridName = gridName + "_Pre116";
    	}
    	
		query.delegate = this; 
    	query.getGrid(gridName, gridName, GridQueryType.GridQueryTypeList, 500L, 1L, parameters, "3426");
	}

    /**
     * Starts a batch save. It resets the counters and outcome lists, then sends each item as its
     * own update in batch mode, and QueryOnComplete decides when the whole batch is finished. A
     * null list does nothing. An empty list sets itemCount to 0 and sends nothing, so no
     * notification follows.
     */
    public void updateCheckList(List<R5ACTCHECKLISTS> aChecklistItems) {
	    changedRecords = aChecklistItems;
    	
	    if(aChecklistItems != null){
	    	itemCount = aChecklistItems.size();
	    	transactionCompletetedCount = 0;
	    	faultRecords = new ArrayList<R5ACTCHECKLISTS>();
	    	updatedRecords = new ArrayList<R5ACTCHECKLISTS>();
	    	
		    for (R5ACTCHECKLISTS checklistItem : aChecklistItems) {
		    	updateSingleCheckList(checklistItem, false);
		    }
	    }
    }
    
    /**
     * Stamps the item with the current organization date, the session user and the controller's
     * activity, makes it the current record, and sends it as an R5ACTCHECKLISTS update.
     * isSingleItemCheckList selects which branch of QueryOnComplete handles the response. During a
     * batch, mRecordValue ends up as the last item sent.
     */
    public void updateSingleCheckList(R5ACTCHECKLISTS checklistItem, Boolean isSingleItemCheckList){
		Query query = new Query();

		mIsSingleChecklistSave = isSingleItemCheckList;
		checklistItem.ACK_UPDATED = GenericUtility.currentOrgDate();
		checklistItem.ACK_UPDATEDBY = GenericUtility.getSessionUser().getId();
		// Overwrites the item's activity with the controller's, including for OPCK rows where
		// buildCheckListItems had set it to null.
		checklistItem.ACK_ACT = activity;

		query.delegate = this;

		mRecordValue = checklistItem;
		
		// Repairs needed with a task-required resolution force a follow-up
		if(GenericUtility.equal("+", mRecordValue.ACK_REPAIRSNEEDED) 
				&& GenericUtility.equal("TR", mRecordValue.ACK_RESOLUTION) 
				&& GenericUtility.equal("-", mRecordValue.ACK_FOLLOWUP)){
			
			// For example, repairs "+", resolution "TR" and follow-up "-" is saved with follow-up
			// "+"; any other combination keeps its follow-up value.
			mRecordValue.ACK_FOLLOWUP = "+";
		}
		
		// The outcome comes back through QueryOnComplete under the R5ACTCHECKLISTS entity name.
		query.updateModel(mRecordValue);
    }

    /**
     * Asks the server to create a follow-up work order for the current work order, activity and
     * job sequence. Success is reported as CreateFollowUpSuccess.
     */
    public void createFollowUpWorkOrder()
	{
		Query query = new Query();
		query.delegate = this;

		R5CHECKLISTCREATEWO data = new R5CHECKLISTCREATEWO();

		data.JOBNUM = woNum;
		data.ACTIVITYCODE = activity;
		data.JOBSEQUENCE = _mSelectedJob;

		query.updateModel(data);
	}
    
    /**
     * A null selection is ignored. Otherwise it requests the next occurrence of the selected
     * record without grid data, so only the parent-key and occurrence filters and the optional
     * parameters apply.
     */
    public void getRepeatedOccurenceRecord(R5ACTCHECKLISTS aSelectedRecord) {
        if(aSelectedRecord == null){
        	return;
        }
        else {
        	getCheckListItems(null, aSelectedRecord);
        }
    }

	/**
	 * Asks the server to create deferred maintenance against the work-order activity, using entity
	 * key "EVNT" and a key code of the work order and activity joined by "#". For example, woNum
	 * "1001" and activity "10" give "1001#10". Success reports CreateFollowUpSuccess, the same
	 * event as a follow-up work order.
	 */
	public void createDeferredMaintenance()
	{
		Query query = new Query();
		query.delegate = this;

		R5CHECKLISTCREATEDM data = new R5CHECKLISTCREATEDM();
		
		data.ENTITYKEY = "EVNT";
		data.ENTITYKEYCODE = String.format("%s#%s", woNum, activity);
		data.ORGANIZATIONCODE = GenericUtility.getSessionUser().getLoginOrg();

		query.updateModel(data);
	}
	
	/**
	 * This method finds the findings for the selected entry in the checklist
	 */
	public GridData getPickerData() {
		
		// Queries the local database for the descriptions and codes of the record's possible
		// findings. It returns null when the code list is empty or no finding matches.
		DBManager dbQueryHandler = new DBManager();
		
		String findingCodes = mRecordValue.ACK_POSSIBLEFINDINGS;
		if (!findingCodes.isEmpty()) {
			// Splits only on the exact separator ", " and keeps trailing empty pieces (limit -1).
			// For example, "A, B" gives A and B, each passed through sqlSafe and joined with
			// commas into the IN list.
			String[] codes = findingCodes.split(", ", -1);
			StringBuilder inClause = new StringBuilder();
			for (int i = 0; i < codes.length; i++) {
				if (i > 0) {
					inClause.append(",");
				}
				inClause.append(dbQueryHandler.sqlSafe(codes[i]));
			}
			String querystr = "select fnd_desc, fnd_code from r5findings where fnd_code in (" + inClause + ")" ;
			GridData findingdata = dbQueryHandler.getData(querystr);
			// An empty result is returned as null rather than as an empty grid.
			if (findingdata.fieldValues.size() != 0) {
				return findingdata;
			}
			
		}		
		return null;
	}//getpickerData
	
    /**
     * Builds a list of values from the local database instead of the server. "ACK_RESOLUTION"
     * lists the resolution codes allowed by the record's OK and repairs flags, and any other name
     * lists the record's possible findings. The result is also stored in the session data.
     */
    public LOVData getLocalLOVData(String lovName) {
    	LOVData lovData = new LOVData();

		if (lovName.equals("ACK_RESOLUTION")) {
			String lovtitle = GenericUtility.getString("Resolution");
			lovData.lovName = lovName;
			lovData.lovTitle = lovtitle;
			// The CASE keeps only code AM when ACK_OK is "+", every code except AM when repairs
			// are needed, and otherwise only rows whose code is null. For example, a record with
			// ACK_OK "+" gets a single AM choice.
			String qryStr = "Select uco_desc as ACK_RESOLUTION_DESC,uco_rcode as ACK_RESOLUTION from r5ucodes where uco_rentity='RSLT' and (case when "
					+ dbQueryHandler.sqlSafe(mRecordValue.ACK_OK) + "='+'  then uco_rcode='AM' "
					+ " when " + dbQueryHandler.sqlSafe(mRecordValue.ACK_REPAIRSNEEDED) + "='+' then uco_rcode !='AM' "
					+ "else uco_rcode is null end)order by  uco_desc";
			lovData.localLOVData = dbQueryHandler.getData(qryStr);
		} else {
			//Processing for findings
			String arLOVFiledValue = this.mRecordValue.ACK_POSSIBLEFINDINGS;
			
			String findingtitle = GenericUtility.getString("Finding");

			lovData.lovName = lovName;
			lovData.lovTitle = findingtitle;
			
			String[] f_lovcodes = new String[0];
			
			String inClause = null;
			
			if(!arLOVFiledValue.isEmpty()){
				// Splits on a comma followed by any amount of whitespace, so "A,B, C" gives A, B
				// and C, unlike getPickerData, which splits only on ", ".
				f_lovcodes = arLOVFiledValue.split(",\\s*");
				for(int i=0; i<f_lovcodes.length;i++){
					if(i==0){
						inClause = dbQueryHandler.sqlSafe(f_lovcodes[i]);
					} else {
						inClause += ","+dbQueryHandler.sqlSafe(f_lovcodes[i]);
					}
				}
			}
			R5ACTCHECKLISTS crec = this.mRecordValue;
			// Keeps the listed findings that are either general (fnd_gen '+') or linked in
			// r5finclasses to the record's object class and class organization.
			String querystr = "select fnd_code, fnd_desc  from r5findings where fnd_code in (" + inClause +") and"+
					"(fnd_gen='+' or exists( select 'x' from r5finclasses"+ 
				" where fcl_find=fnd_code and fcl_class= " + dbQueryHandler.sqlSafe(crec.ACK_OBJECT_CLASS) + " and fcl_class_org=" + dbQueryHandler.sqlSafe(crec.ACK_OBJECT_CLASS_ORG) + "))";
			GridData findingdata = dbQueryHandler.getData(querystr);	
			// Puts the rows back into the order of the possible-findings field, and preselects the
			// record's current finding.
			lovData.localLOVData = sortFindingLOV(findingdata,f_lovcodes);
			String findingcode = this.mRecordValue.ACK_FINDING;
			String[] strdefaultval = {findingcode};
			lovData.lovDefaultValuesList = strdefaultval;
		}
		GenericUtility.getSessionData().setLovData(lovData);
		return lovData;
	}
    
	//Sorts the findings as per order of codes in possibility field of checklists
	GridData sortFindingLOV (GridData findingdata, String[] lovcodes) {
		// For each code in order, takes the first row whose fnd_code matches it, ignoring case.
		// Codes with no row are dropped, and a repeated code repeats its row. For example, codes
		// [B, A] with rows [A, B] give [B, A].
		GridData sortdata =  new GridData();
		sortdata.mFieldName = findingdata.mFieldName;
		List<String[]>fieldvalues = new ArrayList<String[]>();
		for(int i=0; i<lovcodes.length; i++) {
			for(int j=0; j< findingdata.fieldValues.size(); j++) {
				if(lovcodes[i].equalsIgnoreCase(findingdata.getFieldAsString("fnd_code", j))) {
					String[] firec = findingdata.fieldValues.get(j);
					fieldvalues.add(firec);
					break;
				}
			}
		}
		sortdata.fieldValues = fieldvalues;
		return sortdata;
	}


    /**
     * Looks up the description of one finding code in the local database and returns null when no
     * row matches.
     */
    private String getFindingDesc(String aCode) {
		DBManager dbQueryHandler = new DBManager();
		if (!aCode.isEmpty()) {
			String querystr = "select fnd_desc from r5findings where fnd_code = " + dbQueryHandler.sqlSafe(aCode) ;
			GridData findingdata = new GridData();
			findingdata = dbQueryHandler.getData(querystr);
			if (findingdata.fieldValues.size() != 0) {
				return findingdata.getFieldAsString("FND_DESC", 0);
			}			
		}		
		return null;
	}
    
    
/**
 * Turns each grid row into an R5ACTCHECKLISTS record, registers it in itemCodes by ACK_CODE, and
 * then sends every record under "RECORDS" with ShowCheckListItems. Each row can also trigger local
 * lookups for its resolution and finding descriptions.
 */
@SuppressLint("SimpleDateFormat")
public void buildCheckListItems(GridData checklistitems) {
    	
    	ArrayList<Object> checklistitemobjects = new ArrayList<Object>();

		for(int i = 0; i < checklistitems.fieldValues.size(); i++) {
		
            //Strings required from grid
            String ACK_SEQUENCE, ACK_CODE, ACK_DESC, ACK_NOTES, ACK_COMPLETED,
            ACK_UPDATECOUNT, ACK_OBJECT, ACK_OBJECT_DESC, ACK_ACT, ACK_FOLLOWUP,ACK_YES,
            ACK_NO, ACK_FINDING, ACK_VALUE, ACK_UOM, ACK_TYPE, ACK_POSSIBLEFINDINGS,
            ACK_FOLLOWUPEVENT, ACK_OCCURRENCE,
            ACK_FINALOCCURRENCE, ACK_PARENTKEY,
            ack_repairsneeded,ack_resolution, ack_regulated, ack_reference, ack_color, ack_taskchecklistcode,
            ACK_ASPECT, ACK_POINT, ACK_POINTTYPE, ACK_OK, classcode, classorg,
            ACK_OBJECT_ORG, ACK_COMMENT, ACK_RENTITY, ACK_ENTITYKEY, ACK_ENTITYORG;

            ACK_SEQUENCE = checklistitems.getFieldAsString("ACK_SEQUENCE", i);
            ACK_CODE = checklistitems.getFieldAsString("ACK_CODE", i);
            ACK_DESC = checklistitems.getFieldAsString("ACK_DESC", i);
            ACK_NOTES = checklistitems.getFieldAsString("ACK_NOTES", i);
            ACK_COMPLETED = checklistitems.getFieldAsString("ACK_COMPLETED", i);
            ACK_UPDATECOUNT = checklistitems.getFieldAsString("ACK_UPDATECOUNT", i);  
            ACK_OBJECT = checklistitems.getFieldAsString("ACK_OBJECT", i); 
            ACK_OBJECT_ORG = checklistitems.getFieldAsString("ACK_OBJECT_ORG", i); 
            ACK_OBJECT_DESC = checklistitems.getFieldAsString("equipmentdescription", i);
            ACK_ACT = checklistitems.getFieldAsString("ACK_ACT", i);
            ACK_FOLLOWUP = checklistitems.getFieldAsString("ACK_FOLLOWUP", i);
            ACK_YES = checklistitems.getFieldAsString("ACK_YES", i);
            ACK_NO = checklistitems.getFieldAsString("ACK_NO", i);
            ACK_FINDING = checklistitems.getFieldAsString("ACK_FINDING", i);
            ACK_ASPECT = checklistitems.getFieldAsString("ACK_ASPECT", i);
            ACK_POINT = checklistitems.getFieldAsString("ACK_POINT", i);
            ACK_POINTTYPE = checklistitems.getFieldAsString("ACK_POINTTYPE", i);
            ACK_OK = checklistitems.getFieldAsString("ACK_OK", i);
            ack_repairsneeded = checklistitems.getFieldAsString("ack_repairsneeded", i);
            ack_resolution = checklistitems.getFieldAsString("ack_resolution", i);
            ack_regulated = checklistitems.getFieldAsString("ack_regulated", i);
            ack_reference = checklistitems.getFieldAsString("ack_reference", i);
            ack_color = checklistitems.getFieldAsString("ack_color", i);
            ack_taskchecklistcode = checklistitems.getFieldAsString("ack_taskchecklistcode", i);
            ACK_COMMENT = checklistitems.getFieldAsString("ACK_COMMENTS", i);
            ACK_RENTITY = checklistitems.getFieldAsString("ACK_RENTITY", i);
            ACK_ENTITYKEY = checklistitems.getFieldAsString("ACK_ENTITYKEY", i);
            ACK_ENTITYORG = checklistitems.getFieldAsString("ACK_ENTITYORG", i);

            R5ACTCHECKLISTS checklistrecord = new R5ACTCHECKLISTS(); 
            
            // Blank columns are skipped, so the record keeps its own default for those fields.
            if(!GenericUtility.isStringBlank(ACK_OK)){
            	checklistrecord.ACK_OK = ACK_OK;
            }
            if(!GenericUtility.isStringBlank(ack_repairsneeded)){
            	checklistrecord.ACK_REPAIRSNEEDED = ack_repairsneeded;
            }
            if(!GenericUtility.isStringBlank(ack_resolution)){
            	checklistrecord.ACK_RESOLUTION = ack_resolution;
                String resolutionDesc = GenericUtility.getUCodeDesc("RSLT", ack_resolution);
                checklistrecord.ACK_RESOLUTION_DESC = resolutionDesc;
            }
            if(!GenericUtility.isStringBlank(ack_regulated)){
            	checklistrecord.mREGULATED = ack_regulated;
            }
            if(!GenericUtility.isStringBlank(ack_reference)){
            	checklistrecord.ACK_REFERENCE = ack_reference;
            }
            if(!GenericUtility.isStringBlank(ack_color)){
            	checklistrecord.ACK_COLOR = ack_color;
            }
            if(!GenericUtility.isStringBlank(ack_taskchecklistcode)){
            	checklistrecord.ACK_TASKCHECKLISTCODE = ack_taskchecklistcode;
            }
            if (!GenericUtility.isStringBlank(ACK_COMMENT)) {
                checklistrecord.ACK_COMMENT = ACK_COMMENT;
            }
            checklistrecord.ACK_RENTITYID = ACK_RENTITY;
            // OPCK rows keep their entity key and organization and have no event or activity. All
            // other rows are tied to the current work order and login organization, with the
            // entity fields, including ACK_RENTITYID, cleared.
            if (GenericUtility.isStringEqual(ACK_RENTITY, "OPCK")) {
                checklistrecord.ACK_ENTITYKEY = ACK_ENTITYKEY;
                checklistrecord.ACK_ENTITYORG = ACK_ENTITYORG;
                checklistrecord.ACK_EVENT = null;
                checklistrecord.ACK_ACT = null;
                checklistrecord.ACK_EVENTORG = null;
            } else {
                checklistrecord.ACK_EVENT = woNum;
                checklistrecord.ACK_ACT = ACK_ACT;
                checklistrecord.ACK_ENTITYKEY = null;
                checklistrecord.ACK_ENTITYORG = null;
                checklistrecord.ACK_RENTITYID = null;
                checklistrecord.ACK_EVENTORG = GenericUtility.getSessionUser().getLoginOrg();
            }
            
            if(!GenericUtility.isStringBlank(ACK_FINDING)){
                // The display text for the finding comes from the local findings table, one query
                // per row.
                checklistrecord.ACK_FINDINGDISPLAY = getFindingDesc(ACK_FINDING);
            }

            // An empty value is stored as null
            ACK_VALUE = checklistitems.getFieldAsString("ACK_VALUE", i);
            if(ACK_VALUE != null && ACK_VALUE.isEmpty()){
                ACK_VALUE = null;
            }
                
            ACK_UOM = checklistitems.getFieldAsString("ACK_UOM", i);
            ACK_TYPE = checklistitems.getFieldAsString("ACK_TYPE", i);
            ACK_POSSIBLEFINDINGS = checklistitems.getFieldAsString("ACK_POSSIBLEFINDINGS", i);
            
            checklistrecord.LINEARREFUOM = checklistitems.getFieldAsString("LINEARREFUOM", i);
            // Linear-reference points are read only when a unit of measure is present. Each point
            // is kept as a BigDecimal for upload, as a string, and as an alternate point string
            // derived from its double value.
            if(checklistrecord.LINEARREFUOM != null){       
            	checklistrecord.ACK_FROMPOINT_UPLOAD = checklistitems.getFieldAsBigDecimal("FROMPOINT", i);
            	checklistrecord.ACK_TOPOINT_UPLOAD = checklistitems.getFieldAsBigDecimal("TOPOINT", i);
            	if(checklistrecord.ACK_FROMPOINT_UPLOAD != null){
                	checklistrecord.ACK_FROMPOINT = checklistitems.getFieldAsBigDecimal("FROMPOINT", i).toString();
                	checklistrecord.ACK_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(checklistrecord.ACK_FROMPOINT_UPLOAD.doubleValue());
            	}
            	if(checklistrecord.ACK_TOPOINT_UPLOAD != null){
                	checklistrecord.ACK_TOPOINT = checklistitems.getFieldAsBigDecimal("TOPOINT", i).toString();
                	checklistrecord.ACK_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(checklistrecord.ACK_TOPOINT_UPLOAD.doubleValue());
            	}
                checklistrecord.ACK_FROMREFDESC = checklistitems.getFieldAsString("ACK_FROMREFDESC", i);
                checklistrecord.ACK_FROMGEOREF  = checklistitems.getFieldAsString("ACK_FROMGEOREF", i);
                checklistrecord.ACK_TOREFDESC = checklistitems.getFieldAsString("ACK_TOREFDESC", i);
                checklistrecord.ACK_TOGEOREF  = checklistitems.getFieldAsString("ACK_TOGEOREF", i);
            }
           
            checklistrecord.ACK_UPDATED = checklistitems.getFieldAsDate("ACK_UPDATED", i);
            ACK_FOLLOWUPEVENT = checklistitems.getFieldAsString("ack_followupwoact", i);
            ACK_OCCURRENCE = checklistitems.getFieldAsString("ack_occurrence", i);
    		ACK_FINALOCCURRENCE = checklistitems.getFieldAsString("ack_finaloccurrence", i);
    		ACK_PARENTKEY = checklistitems.getFieldAsString("ack_parentkey", i);
    		
            checklistrecord.ACK_SEQUENCE = ACK_SEQUENCE;
            checklistrecord.ACK_CODE = ACK_CODE;
            checklistrecord.ACK_DESC = ACK_DESC;
            checklistrecord.ACK_NOTES = ACK_NOTES;
            checklistrecord.ACK_COMPLETED = ACK_COMPLETED;
            // The update count becomes ACK_RECORDID, which QueryOnComplete raises after each
            // successful save; for example, "4" becomes "5".
            checklistrecord.ACK_RECORDID = ACK_UPDATECOUNT;
            checklistrecord.ACK_OBJECT = ACK_OBJECT;
            checklistrecord.ACK_FOLLOWUP = ACK_FOLLOWUP;
            checklistrecord.ACK_YES = ACK_YES;
            checklistrecord.ACK_NO = ACK_NO;
            checklistrecord.ACK_FINDING = ACK_FINDING;
            checklistrecord.ACK_VALUE = ACK_VALUE;
            checklistrecord.ACK_UOM = ACK_UOM;
            checklistrecord.ACK_TYPE = ACK_TYPE;
            checklistrecord.ACK_POSSIBLEFINDINGS = ACK_POSSIBLEFINDINGS;
            checklistrecord.ACK_OBJECT_DESC = ACK_OBJECT_DESC;
            checklistrecord.ACK_FOLLOWUPEVENT = ACK_FOLLOWUPEVENT;
            checklistrecord.ACK_OCCURRENCE = ACK_OCCURRENCE;
            checklistrecord.ACK_FINALOCCURRENCE = ACK_FINALOCCURRENCE;
            checklistrecord.ACK_PARENTKEY = ACK_PARENTKEY;
            checklistrecord.ACK_ASPECT = ACK_ASPECT;
            checklistrecord.ACK_POINT = ACK_POINT;
            checklistrecord.ACK_POINTTYPE = ACK_POINTTYPE;
            checklistrecord.ACK_OBJECT_ORG = ACK_OBJECT_ORG;
            checklistrecord.ACK_REQUIREDTOCLOSE = checklistitems.getFieldAsString("ACK_REQUIREDTOCLOSE", i);
            
            // The object class and class organization later filter the findings list in
            // getLocalLOVData.
            classcode = checklistitems.getFieldAsString("classcode", i);
            if(!GenericUtility.isStringBlank(classcode)){
            	checklistrecord.ACK_OBJECT_CLASS = classcode;
            }
            classorg = checklistitems.getFieldAsString("classorg", i);
            if(!GenericUtility.isStringBlank(classorg)){
            	checklistrecord.ACK_OBJECT_CLASS_ORG = classorg;
            }
            
            
            checklistitemobjects.add(checklistrecord);
            itemCodes.put(checklistrecord.ACK_CODE, checklistrecord);

		}
		HashMap<String, Object> updateListResponse = new HashMap<String, Object>();
		updateListResponse.put("RECORDS", checklistitemobjects);
		notify(updateListResponse, NotificationType.ShowCheckListItems);
		
	}
	
	/**
	 * Routes each response by entity name. Successes notify the matching event or build records.
	 * Checklist save failures feed the batch or single-item logic, and every other failure is
	 * reported as Failure with its fault text.
	 */
	@Override
	public void QueryOnComplete(QueryResponse response) {
		
		if (response.responseType == QueryResponseType.QueryResponseTypeSuccess){
	
			if (response.entityName.equals("GetWorkOrderActivityCheckListDefault") ) {
	    		List<?> results = response.data;
	    		// Only the first returned row is used as the header.
	    		HashMap<String, Object> rowResults = (HashMap<String, Object>) results.get(0);    		
	    		String strActivity = (String)rowResults.get("ACTIVITYCODE");
	    		
	    		// An activity already chosen is kept; the server's ACTIVITYCODE fills it only when
	    		// it is blank.
	    		if(GenericUtility.isStringBlank(activity)){
	    			activity = strActivity;
	    		}
	    		
	    		headerData = rowResults;
	    		
                // When SHOWJOB is "YES" the job sequence comes from the header; otherwise it is
                // "0".
                if(GenericUtility.getInstallParameterValue("SHOWJOB").equals("YES")){
                    _mSelectedJob = (String) headerData.get("JOBSEQUENCE");
                    
                }else
                {
                    _mSelectedJob = "0";
                }

	    		// Outside a single-item save, a blank activity is reported as GetCheckListSuccess
	    		// with Items "0" and a known activity as GetDefaultCheckListSuccess. After a
	    		// single-item save the flag is cleared and the header is reported.
	    		if(mIsSingleChecklistSave == false) {
					if(GenericUtility.isStringBlank(activity)){
		    			HashMap<String, Object> loadCheckListResponse = new HashMap<String, Object>();
		    			loadCheckListResponse.put("Items", "0");
		    			notify(loadCheckListResponse, NotificationType.GetCheckListSuccess);
		    		} else {
		    			notify(headerData, NotificationType.GetDefaultCheckListSuccess);
		    		}
        		} else {
   					mIsSingleChecklistSave = false;
    				notify(headerData, NotificationType.GetDefaultCheckListSuccess);
        		}
				
			}
			else if (response.entityName.equals("R5CHECKLISTPERFORM")) {
				notify(((HashMap<String, Object>) response.data.get(0)), NotificationType.PerformedSuccess);
			}
			else if (response.entityName.equals("R5CHECKLISTREVIEW")) {
				notify(((HashMap<String, Object>) response.data.get(0)), NotificationType.ReviewedSuccess);
			}
			else if (response.entityName.equals("R5CHECKLISTCREATEWO")) {
				notify(((HashMap<String, Object>) response.data.get(0)), NotificationType.CreateFollowUpSuccess);
			}
			else if (response.entityName.equals("R5CHECKLISTCREATEDM")) {
				notify(((HashMap<String, Object>) response.data.get(0)), NotificationType.CreateFollowUpSuccess);
			}
			else if (response.entityName.equals("R5ACTCHECKLISTS")) {
				// The lock makes each count increment, list update and completion check one step,
				// so answers handled at the same time cannot skip the final notification.
				synchronized(this){
					
					if(mIsSingleChecklistSave == false) {
						HashMap<String, Object> result = ((HashMap<String, Object>) response.data.get(0));
						
						transactionCompletetedCount++;
						// The record is found through itemCodes, so a batch must be made of
						// records built by buildCheckListItems, whose codes are in the map.
						R5ACTCHECKLISTS uploadRecord = (R5ACTCHECKLISTS) this.itemCodes.get(result.get("CHECKLISTCODE"));
						
						// Raising the record ID keeps the next save in step with the server's
						// update count.
						if(!GenericUtility.isStringBlank(uploadRecord.ACK_RECORDID)){
							uploadRecord.ACK_RECORDID = String.valueOf(Integer.parseInt(uploadRecord.ACK_RECORDID)+1);
						}
		                     
						updatedRecords.add(uploadRecord);
						// If every item succeeds, UpdateSuccess is sent with no data. Once any
						// item has failed, SaveFailure is sent when successes plus faults equal
						// itemCount; for example, with three items, two successes and one fault,
						// the last answer triggers SaveFailure.
						if((itemCount == transactionCompletetedCount) && (faultRecords.size() == 0)){
							notify(null, NotificationType.UpdateSuccess);
						} else if(faultRecords.size() > 0) {
							HashMap<String, Object> returnmap = new HashMap<String, Object>();
							returnmap.put("CheckListUpdatedRecords", updatedRecords);
							returnmap.put("CheckListFaultRecords", faultRecords);
							if((updatedRecords.size() + faultRecords.size()) == itemCount){
								notify(returnmap, NotificationType.SaveFailure);
							}
						}
					}else {
						
						// A single-item success raises the record ID on the current record and
						// reports it as SUCCESS_ITEM. The single-save flag stays set until the
						// next default-header response or failure clears it.
						if(!GenericUtility.isStringBlank(mRecordValue.ACK_RECORDID)){
							int recordID = Integer.parseInt(mRecordValue.ACK_RECORDID);
							recordID++;
							mRecordValue.ACK_RECORDID = String.valueOf(recordID);
						}
						
						HashMap<String, Object> returnmap = new HashMap<String, Object>();
						returnmap.put("SUCCESS_ITEM", mRecordValue);
						notify(returnmap, NotificationType.SingleUpdateSuccess);
					}
				}
			}
			else if (response.entityName.equals("WCJACK_IPAD") || response.entityName.equals("WCJACK_IPAD_Pre116")) {

			// A non-empty grid either reports Items "1" when isSynced is true or builds the
			// records. An empty grid clears isSynced and reports Items "0".
			GridData tempGridData = response.gridData;	
				if(tempGridData.fieldValues.size() > 0) {
					if(isSynced == true) {
						HashMap<String, Object> loadCheckListResponse = new HashMap<String, Object>();	
						loadCheckListResponse.put("Items", "1");
						notify(loadCheckListResponse, NotificationType.GetCheckListSuccess);	
					}
					else {
						buildCheckListItems(tempGridData);
					}
				}
				else {
					isSynced = false;
					HashMap<String, Object> loadCheckListResponse = new HashMap<String, Object>();
					loadCheckListResponse.put("Items", "0");
					notify(loadCheckListResponse, NotificationType.GetCheckListSuccess);
				}
			}

		} else {

			// A failed batch item counts as answered, takes the fault text onto the request object
			// and joins faultRecords. SaveFailure is sent once all items have answered; for
			// example, with two items and one earlier success, this fault makes the count 2 and
			// triggers it.
			if (response.entityName.equals("R5ACTCHECKLISTS")) {
				synchronized(this){
					if(mIsSingleChecklistSave == false) {
					
						transactionCompletetedCount++;
						
						R5ACTCHECKLISTS faultRecord = (R5ACTCHECKLISTS) response.requestObject;
						faultRecord.ACK_ERRORMESSAGE = response.fault;
						
						if(faultRecord != null) {
							faultRecords.add(faultRecord);
							HashMap<String, Object> returnmap = new HashMap<String, Object>();
							returnmap.put("CheckListFaultRecords", faultRecords);
							
							if(itemCount == transactionCompletetedCount) {
								returnmap.put("CheckListUpdatedRecords", updatedRecords);
								notify(returnmap, NotificationType.SaveFailure);
							} else {
								returnmap.put("CheckListUpdatedRecords", updatedRecords);
								returnmap.put("CheckListFaultRecords", faultRecords);
								if((updatedRecords.size() + faultRecords.size()) == itemCount){
									notify(returnmap, NotificationType.SaveFailure);
								}
							}
						}
					} else {
						// A single-item failure clears the flag and reports the record with its
						// fault text as FAULT_ITEM.
						mIsSingleChecklistSave = false;
						
						R5ACTCHECKLISTS faultRecord = (R5ACTCHECKLISTS) response.requestObject;
						faultRecord.ACK_ERRORMESSAGE = response.fault;
						
						HashMap<String, Object> returnmap = new HashMap<String, Object>();
						returnmap.put("FAULT_ITEM", faultRecord);
						notify(returnmap, NotificationType.SingleUpdateFailure);
					}
				}
			}
			else {
				// Failures of any other request are reported as Failure, with the fault text under
				// "fault".
				HashMap<String, Object> failResponse = new HashMap<String, Object>();
				failResponse.put("fault", response.fault);
				notify(failResponse, NotificationType.Failure);
			}
		}
	}

	/**
	 * Describes server-side lists of values for the activity, resolution, job selector and
	 * linear-point fields. Columns are ";"-separated and marked "+" or "-" for visibility, and the
	 * description is stored in the session data. Any other name returns a bare LOVData.
	 */
	@Override
	public LOVData getLOVDataSource(String lovName) {
		LOVData lovData = new LOVData();
		
		Integer lov_recpos = Variables.REC_POS_LOV;
		
		if (lovName.equals("ACK_ACT")) {
	    	lovData.lovName = lovName;
	    	lovData.lovTitle = GenericUtility.getString("Activity-Trade");
	    	lovData.lovGridName = "LVACTCKLST_IPAD";
	    	lovData.lovGridType = "LOV";
	    	lovData.lovUserFunction = "LVACTCKLST_IPAD";
	    	lovData.lovRecPos = Integer.toString(lov_recpos);
	    	lovData.lovRecRet = "50";
	    	
	    	lovData.queryParameters.addOptionalParameter("param.jobnum", woNum, "text");
	    	
	    	lovData.lovFields = GenericUtility.getString("Activity") + ";" + GenericUtility.getString("Trade") + ";" + GenericUtility.getString("Note");
	    	lovData.lovKeyField = "activity;TRADE";
	    	lovData.lovFieldsID = "activity;TRADE;activitynote;COMPLETED";
	    	lovData.lovFieldsVisible = "+;+;+;-";
	    	lovData.lovDataSpyID = "46";
	    	
	    	// Copies the controller's activity onto the current record so the list opens with the
	    	// current activity selected.
	    	this.mRecordValue.ACK_ACT = activity;
	    	
	    	String[] strdefaultval = {this.mRecordValue.ACK_ACT};
	    	
	    	lovData.lovDefaultValuesList = strdefaultval;
		} else if(lovName.equals("ACK_RESOLUTION")){
			lovData.lovName = lovName;
	    	lovData.lovTitle = GenericUtility.getString("Resolution");
			lovData.lovGridName = "LVCHK_RESOLUTION_MOB";
			lovData.lovGridType = "LOV";
			lovData.lovUserFunction = "LVCHK_RESOLUTION_MOB";
			// The resolution list runs in disconnected mode and passes the record's repairs and OK
			// flags as parameters.
			lovData.connectionMode = ConnectionMode.DisconnectedMode;

			lovData.lovRecPos = Integer.toString(lov_recpos);
	    	lovData.lovRecRet = "50";

	    	lovData.queryParameters.addOptionalParameter("param.ACK_REPAIRSNEEDED", this.mRecordValue.ACK_REPAIRSNEEDED,"text");
	    	lovData.queryParameters.addOptionalParameter("param.ACK_OK", this.mRecordValue.ACK_OK, "text");
	    	lovData.lovFields = GenericUtility.getString("Resolution Desc") + ";" + GenericUtility.getString("Resolution Code");
	    	lovData.lovKeyField = "ack_resolution_Desc;ack_resolution";
	    	lovData.lovFieldsID = "ack_resolution_Desc;ack_resolution";
	    	
	    	lovData.lovFieldsVisible = "+;+";
		} else if (lovName.equals("JOB SELECTOR")) {
			lovData.lovName = lovName;
			lovData.lovTitle = GenericUtility.getString("Job");
			lovData.lovGridName = "WCAJOBS_IPAD";
			lovData.lovGridType = "LOV";
			lovData.lovUserFunction = "WCAJOBS_IPAD";
			lovData.connectionMode = ConnectionMode.DisconnectedMode;
			lovData.lovRecPos = Integer.toString(lov_recpos);
			lovData.lovRecRet = "50";
			lovData.lovDataSpyID = "46";
			lovData.queryParameters.addOptionalParameter("param.jobnum", woNum, "text");
			lovData.queryParameters.addOptionalParameter("param.activity", activity, "NUMBER");
			lovData.queryParameters.addOptionalParameter("param.showAllJobs", GenericUtility.getString("Show All records"), "text");
			String taskCode = GenericUtility.getString("Task Code");
			
	    	lovData.lovFields = GenericUtility.getString("Task Description") + ";" + taskCode;
	    	lovData.lovKeyField = "TSK_DESC;TSK_CODE";
	    	lovData.lovFieldsID = "TSK_DESC;TSK_CODE;act_seq;job_selector";
	    	lovData.lovFieldsVisible = "+;+;-;-";
		}
		else if (lovName.equals("ACK_FROMPOINT") || lovName.equals("ACK_TOPOINT")) {
			lovData.lovName = lovName;
			lovData.lovHeader = "MP0118_GetGridHeaderData_001";
			lovData.lovGridName = "LVLRFPOINT";
			lovData.lovGridType = "LOV";
			lovData.lovUserFunction = "WSJOBS";
			lovData.lovRecRet = "50";
			String geoRefTitle, pointDescTitle, pointTitle, geoRef ;
			
			if(lovName.equals("ACK_FROMPOINT")){
				lovData.lovNumberFieldName = "frompoint";
				lovData.lovTitle = GenericUtility.getString("From Point");
				lovData.queryParameters.addOptionalParameter("param.pointtype", "F", "text");
				pointTitle = GenericUtility.getString("From Point");
				pointDescTitle = GenericUtility.getString("From Ref. Description");
				geoRefTitle = GenericUtility.getString("From Geographical Ref."); 
				if(!GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT"))){
					geoRef = "fromaltpoint;refdesc;georef;frompoint";
					
				} else {
					geoRef = "frompoint;refdesc;georef;fromaltpoint";
				}
				lovData.lovKeyField = "frompoint";
		    	lovData.lovFieldsID = geoRef;
		    	String[] strdefaultval = {this.mRecordValue.ACK_FROMPOINT, this.mRecordValue.ACK_FROMREFDESC,
		    			this.mRecordValue.ACK_FROMGEOREF};
		    	lovData.lovDefaultValuesList = strdefaultval;
			}
			else{
				lovData.lovNumberFieldName = "topoint";
				lovData.lovTitle = GenericUtility.getString("To Point");
				lovData.queryParameters.addOptionalParameter("param.pointtype", "T", "text");
				pointTitle = GenericUtility.getString("To Point");
				pointDescTitle = GenericUtility.getString("To Ref. Description");
				geoRefTitle = GenericUtility.getString("To Geographical Ref."); 
				if(!GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT"))){
					geoRef = "toaltpoint;refdesc;georef;topoint";
					
				} else {
					geoRef = "topoint;refdesc;georef;toaltpoint";
				}
				lovData.lovKeyField = "topoint";
		    	lovData.lovFieldsID = geoRef;
		    	String[] strdefaultval = {this.mRecordValue.ACK_TOPOINT, this.mRecordValue.ACK_TOREFDESC,
		    			this.mRecordValue.ACK_TOGEOREF};
		    	lovData.lovDefaultValuesList = strdefaultval;
			}
			// Limits the points to the record's object and object organization.
			lovData.queryParameters.addOptionalParameter("param.obj_code", GenericUtility.getstrfromstrField(this.mRecordValue.ACK_OBJECT), "text");
			lovData.queryParameters.addOptionalParameter("param.obj_org", GenericUtility.getstrfromstrField(this.mRecordValue.ACK_OBJECT_ORG), "text");

	    	lovData.lovFields = pointTitle + ";" + pointDescTitle + ";" + geoRefTitle;
	    	lovData.lovFieldsVisible = "+;+;+";
			lovData.lovDataSpyID = "3633";
		} 

		GenericUtility.getSessionData().setLovData(lovData);
		return lovData;
	}

	/**
	 * Signs the checklist as performed with the given credentials and signature type. It sends the
	 * activity's keys and rejection fields, and success reports PerformedSuccess.
	 */
	public void performCheckListWithUser(String username, String password, String signatureType){
		Query query = new Query();
		query.delegate = this;

		R5CHECKLISTPERFORM data = new R5CHECKLISTPERFORM();

		data.USERCODE = username;
		data.PASSWORD = password;
		data.SIGNATURETYPE = signatureType;
		data.JOBNUM = this.mR5Activities.ACT_EVENT;
		data.ACTIVITYCODE = this.mR5Activities.ACT_ACT;
		data.REJECTPERFORMEDBY2 = this.mR5Activities.ACT_REJECTPERFORMEDBY2;
		data.REJECTPERFORMEDBY = this.mR5Activities.ACT_REJECTPERFORMEDBY;
		data.REJECTREASON = this.mR5Activities.ACT_REJECTREASON;

		query.updateModel(data);
	}
	
	/**
	 * Signs the checklist as reviewed for the current activity and job sequence. Success reports
	 * ReviewedSuccess.
	 */
	public void reviewCheckListWithUser(String username, String password, String signatureType){
		Query query = new Query();
		query.delegate = this;

		R5CHECKLISTREVIEW data = new R5CHECKLISTREVIEW();

		data.USERCODE = username;
		data.PASSWORD = password;
		data.SIGNATURETYPE = signatureType;
		data.JOBNUM = this.mR5Activities.ACT_EVENT;
		data.ACTIVITYCODE = this.mR5Activities.ACT_ACT;
		data.JOBSEQUENCE = _mSelectedJob;

		query.updateModel(data);
	}
	
	// Performs the checklist as the second performer (sequence number 2)
	public void performChecklistWithUser2(String username, String password, String signatureType){
		Query query = new Query();
		query.delegate = this;
		
		R5CHECKLISTPERFORM data = new R5CHECKLISTPERFORM();
	
		data.USERCODE = username;
		data.PASSWORD = password;
		data.SIGNATURETYPE = signatureType;
		data.JOBNUM = this.mR5Activities.ACT_EVENT;
		data.ACTIVITYCODE = this.mR5Activities.ACT_ACT;
		// Sequence number "2" is the only field that differs from performCheckListWithUser;
		// success is reported as the same PerformedSuccess event.
		data.SEQUENCENUMBER = "2";
		data.REJECTPERFORMEDBY2 = this.mR5Activities.ACT_REJECTPERFORMEDBY2;
		data.REJECTPERFORMEDBY = this.mR5Activities.ACT_REJECTPERFORMEDBY;
		data.REJECTREASON = this.mR5Activities.ACT_REJECTREASON;
		query.updateModel(data);
	}
	
	/**
	 * Takes no action, and its mRecordValue parameter hides the field of the same name inside the
	 * method.
	 */
	public void updateFieldValue(String lovName, String[] data, R5ACTCHECKLISTS mRecordValue) {
	}
}
