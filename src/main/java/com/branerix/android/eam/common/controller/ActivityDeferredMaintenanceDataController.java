package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.model.R5DEFERREDACT;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class contains properties and methods for deferred maintenance operations
 * This class derives base properties/ methods from EAMBaseController base class 
 */
public class ActivityDeferredMaintenanceDataController extends EAMBaseController implements QueryEventHandler {
		
	private String mWorkOrderID;
	/**
	 * This property represents record data (Deferred activity) to be added 
	 * while adding new deferred activity from list of deferred activities
	 */
	public ArrayList<RecordData> mListData;
	private int mAddIndex;

	/**
	 * This property represents record data
	 */
	public R5DEFERREDACT mRecordValue;
	
	/*
	 * Notification type
	 */
	public enum NotificationType {
		addDifferredActivity,
		showDifferredActivities,
		failure;
	}
	
	
	/* 
	 * This method updates view by notifying it 
	 * with a passed response type when async
	 * call succeeds
	 */
	@Override
	public void QueryOnComplete(QueryResponse result) {
		// Any successful non-Add request is treated as a grid fetch. Entity names other than the
		// two expected ones produce no notification.
		if (result.responseType == QueryResponseType.QueryResponseTypeSuccess) {
			if ( result.requestType == QueryRequestType.QueryRequestTypeAdd)
			{
				// entityName must be non-null on success, since equals is called on it.
				if (result.entityName.equals("R5DEFERREDACT")) {
					// The next selected item is added once this one is stored; the view is told after the last.
					if (++mAddIndex < mListData.size())
						addActivity(mAddIndex);
					else
						notify(null,
								NotificationType.addDifferredActivity);
				}
				
			}
			else
			{
				if (result.entityName.equals("WSDFAP")) {
					HashMap<String, Object> hmapArgs = new HashMap<String, Object>();
					hmapArgs.put("DifferredActivityList", getListData(result.gridData));
					notify(hmapArgs, NotificationType.showDifferredActivities);
				}
			}
		} else {
			HashMap<String, Object> hmapArgs = new HashMap<String, Object>();
			hmapArgs.put("fault", result.getFault());
			notify(hmapArgs, NotificationType.failure);
		}		
	}
	
	/* 
	 * This method gives access to deferred activities of work order 
	 * Callback is present in QueryOnComplete method 
	 */
	public void getDifferredActivities(String workOrderId)
	{
		Query wcwoq = new Query();
		// Keeps the work order id so that addActivity can stamp it on each record. Call this
		// before addActivity.
		mWorkOrderID = workOrderId;
		QueryParameters queryParameters = new QueryParameters();
		queryParameters.addOptionalParameter("parameter.inputwo", workOrderId,
				"TEXT");
		
		wcwoq.delegate = this;
		// The rows arrive later in QueryOnComplete with the entity name WSDFAP.
		wcwoq.getGrid("WSDFAP", "", 
				GridQueryType.GridQueryTypeList, 500, 1, queryParameters,
				"3276");
	}
	
	/* 
	 * This method converts input grid data to List view.
	 * Called from QueryOnComplete method 
	 */
	private ArrayList<RecordData> getListData(GridData gridData) {
		
		// Presized to the row count. Each grid row becomes one R5DEFERREDACT.
		ArrayList<RecordData> listGridValue = new ArrayList<RecordData>(
				gridData.fieldValues.size());
		
		for( int row = 0; row < gridData.fieldValues.size(); row++)
		{
			R5DEFERREDACT recordValue = new R5DEFERREDACT();
			// Column names are used exactly as written, including the lowercase deferreddate and
			// originalwo. A name that does not match the grid will not map its value.
			recordValue.DFA_PREVIOUSWO = gridData.getFieldAsString("PREVIOUSWO", row);
			recordValue.DFA_PREVIOUSACT = gridData.getFieldAsString("PREVIOUSACT", row);
			recordValue.DFA_DESC = gridData.getFieldAsString("ACTIVITYNOTE",row);
			recordValue.DFA_ORIGACT = gridData.getFieldAsNumber("ORIGINALACT",row);
			recordValue.DFA_TRADE = gridData.getFieldAsString("TRADE",row);
			recordValue.DFA_QTY = gridData.getFieldAsNumber("TASKQTY",row);
			recordValue.DFA_PERSONS = gridData.getFieldAsBigDecimal("PEOPLEREQUIRED",row);
			recordValue.DFA_DURATION = gridData.getFieldAsNumber("DURATION",row);
			recordValue.DFA_EST = gridData.getFieldAsBigDecimal("ESTIMATEDHOURS",row);
			recordValue.DFA_MATLIST = gridData.getFieldAsString("MATLIST",row);
			recordValue.DFA_DEFERRED = gridData.getFieldAsDate("deferreddate",row);
			recordValue.DFA_ORIGWO = gridData.getFieldAsString("originalwo",row);
			recordValue.DFA_WO = gridData.getFieldAsString("WORKORDER",row);
			recordValue.DFA_MRC = gridData.getFieldAsString("DEPARTMENT",row);
			recordValue.DFA_CODE = gridData.getFieldAsString("DEFCODE",row);
			recordValue.DFA_ORG = gridData.getFieldAsString("ORGANIZATION",row);
			recordValue.DFA_RSTATUS = gridData.getFieldAsString("DEFRSTATUS",row);
			recordValue.DFA_STATUS = gridData.getFieldAsString("DEFSTATUS",row);
			recordValue.DFA_OBJECT = gridData.getFieldAsString("DEFOBJECT",row);
			recordValue.DFA_OBJECT_ORG = gridData.getFieldAsString("DEFOBJECTORG",row);
			recordValue.DFA_TASK = gridData.getFieldAsString("DEFTASK",row);
			recordValue.DFA_MATLREV = gridData.getFieldAsString("DEFMATREV",row);
			recordValue.DFA_MANUFACT = gridData.getFieldAsString("DEFMANFACT",row);
			recordValue.DFA_SYSLEVEL = gridData.getFieldAsString("DEFSYSLVL",row);
			recordValue.DFA_ASMLEVEL = gridData.getFieldAsString("DEFASMLVL",row);
			recordValue.DFA_COMPLEVEL = gridData.getFieldAsString("DEFCOMPLVL",row);
			recordValue.DFA_FROMPOINT = gridData.getFieldAsString("DEFFRMPT",row);
			recordValue.DFA_FROMREFDESC = gridData.getFieldAsString("DEFFRMDESC",row);
			recordValue.DFA_COMPONENTLOCATION = gridData.getFieldAsString("DEFCOMPLOC",row);
			recordValue.DFA_FROMGEOREF = gridData.getFieldAsString("DEFFRMGEOREF",row);
			recordValue.DFA_TOPOINT = gridData.getFieldAsString("DEFTOPT",row);
			recordValue.DFA_TOREFDESC = gridData.getFieldAsString("DEFTOREFDESC",row);
			recordValue.DFA_TOGEOREF = gridData.getFieldAsString("DEFTODEOREF",row);
			recordValue.DFA_HIRE = gridData.getFieldAsString("DEFHIRE",row);
			recordValue.DFA_DEFERREDBY = gridData.getFieldAsString("DEFBY",row);
			recordValue.DFA_RPC = gridData.getFieldAsString("DEFRPC",row);
			recordValue.DFA_WAP = gridData.getFieldAsString("DEFWAP",row);
			recordValue.DFA_TPF = gridData.getFieldAsString("DEFTPF",row);
			
			listGridValue.add(recordValue);
		}
				
		return listGridValue;
	}

	/* 
	 * This method adds deferred activity
	 */
	public void addActivity(){  
		mAddIndex = 0;
		addActivity(mAddIndex);
	}

	private void addActivity(int i){  
		Query wcwoq = new Query();
		
		// mListData must be set and hold R5DEFERREDACT items, or the cast throws. The records in
		// the list are changed in place.
		R5DEFERREDACT recordValue = (R5DEFERREDACT) mListData.get(i);
		recordValue.DFA_WO = mWorkOrderID;
		recordValue.WO_ORG = GenericUtility.getSessionUser().getLoginOrg();
		
		wcwoq.delegate = this;
		
		// Each record is a separate add, one after the other (QueryOnComplete starts the next), as
		// each numbers its new activity after the highest one on the work order.
		wcwoq.addModel(recordValue);
	}
	
	@Override
	public RecordData getRecordData() {
		return null;
	}
}
