/*
 * Loads the inspection checklist of the current work order activity through the WSATCP grid query
 * and saves edited inspection task records back, reporting each outcome to listeners through
 * notify with a NotificationType. Both getInspectionTasksForWorkOrder variants send the grid
 * request with this controller as delegate, and QueryOnComplete turns the returned rows into
 * R5INSPECTIONTASKS records. updateInspection sends one update per record and sets the expected
 * count. Each sync response adds its checklist code to strCode, and UpdateSuccess fires once the
 * count is reached, so updateInspection must run before those responses arrive. woNumber and
 * actNumber, set by the query methods, are stamped onto every record built from a grid response.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.model.R5INSPECTIONTASKS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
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
import java.util.List;

/**
 * This class has function to generate WCJACK functionality - Inspection Tasks.
 * 
 */
public class CheckListDataController extends EAMBaseController implements QueryEventHandler 
{
	/**
	 * Kinds of event passed to notify. GetCheckBoxList carries the list under "RECORDS",
	 * UpdateSuccess carries the codes under "CheckListCode", and Failure carries the response
	 * fault under "fault".
	 */
	public enum NotificationType
	{
		GetCheckBoxList, // Occurs when the checklist records are fetched.
		UpdateSuccess, // Occurs when update was successful.
		ShowMsg,
		Failure
	}
	/** This variable will hold the records of Inspection Tasks.*/
	public R5INSPECTIONTASKS mRecordValue = null;
	
	public Boolean mbIsWorkRequest;
	/** This variable store the grid data */
	public GridData checklistGridData;
	
	public Boolean mbIsActivityCompleted;
	public  Boolean mbJTAuthReadOnly;
	public  Boolean mbDepartmentSecurityReadOnly;
	/**
	 * Work order and activity codes of the last request; QueryOnComplete copies them into each
	 * record instead of reading them from the grid.
	 */
	String woNumber;
	String actNumber;
	public  Boolean isAddMode;

	/**
	 * Number of updates sent by the latest updateInspection call; QueryOnComplete compares the
	 * completed count against it.
	 */
	private Integer itemCount;

	private Integer transactionCompletetedCount;

	/**
	 * Distinct checklist codes gathered from update responses. Nothing here resets it, so codes
	 * from earlier update batches stay in it.
	 */
	String [] strCode = null;

	/**
	 * Constructor
	 */
	public CheckListDataController() 
	{
		// Reuses the inspection record already held in the session, so a new controller keeps
		// working on the same record.
		mRecordValue = SessionData.getInstance().getR5InspectionTasks();
		mFunctionType = "WCJACK";
		if (mRecordValue  == null)
			mRecordValue = new R5INSPECTIONTASKS();
		
		// Stores the record back so a newly created record also becomes the session's shared one.
		SessionData.getInstance().setR5InspectionTasks(mRecordValue);
	}

	/*
	 * No fields to enable on this tab.
	 */
	public void enableFields(boolean enableFields)
	{
	}
	
	@Override
	public RecordData getRecordData() 
	{
		return mRecordValue;
	}
	
	//Fetches the inspection tasks of the current work order activity.
	public void getInspectionTasksForWorkOrder()
	{
		Query query = new Query();
		QueryParameters queryParams = new QueryParameters();
		
		// Needs the session's current event and activity to be set before this is called.
		woNumber = GenericUtility.getSessionData().getR5Events().EVT_CODE;
		actNumber = GenericUtility.getSessionData().getR5Activities().ACT_ACT;
		
		queryParams.addOptionalParameter("param.workordercode", woNumber, "TEXT");
		queryParams.addOptionalParameter("param.activitycode", actNumber, "TEXT");
		//Fires when sync or get query response is received.
		query.delegate = this;
		query.getGrid("WSATCP", "WSATCP", GridQueryType.GridQueryTypeList, 100L, 1L, queryParams, "3134");
	}
	
	public void getInspectionTasksForWorkOrder(QueryParameters queryParams2)
	{
		Query query = new Query();
		QueryParameters queryParams = new QueryParameters();
		
		// Takes the codes from the caller's parameter fields rather than the session. The sequence
		// becomes a filter, so the grid returns only the matching task.
		HashMap<String,Object> CheckListParam = queryParams2.getFields();
		woNumber = (String) CheckListParam.get("param.workordercode");
		actNumber = (String) CheckListParam.get("param.activitycode");
		String strSequence=(String) CheckListParam.get("sequence");
		queryParams.addOptionalParameter("param.workordercode", woNumber, "TEXT");
		queryParams.addOptionalParameter("param.activitycode", actNumber, "TEXT");
		queryParams.addFilter("sequence", strSequence);
		// Unlike the other overload, this one sets connected mode explicitly.
		query.connectionMode = ConnectionMode.ConnectedMode;
		//Fires when sync or get query response is received.
		query.delegate = this;
		query.getGrid("WSATCP", "WSATCP", GridQueryType.GridQueryTypeList, 100L, 1L, queryParams, "3134");
		
	}
	
	/** Updates the modified records in the InspectionTasks table. 
	 * @param recordDataArray 
	 */
	public void updateInspection(List<R5INSPECTIONTASKS> recordDataArray)
	{		
		Query q = new Query();
		// The total and the counter are set before any update is sent, so responses count against
		// this batch.
		itemCount = recordDataArray.size();
		transactionCompletetedCount = 0;
		for (R5INSPECTIONTASKS localRecordData : recordDataArray)
		{
			// One Query object is reused for all records. When the loop ends, mRecordValue holds
			// the last record of the list.
			mRecordValue = localRecordData;
			//Fires when sync or get query response is received.
			q.delegate  = this;			
			q.updateModel(mRecordValue);
		}
	}	

	@Override
	public void QueryOnComplete(QueryResponse response) 
	{
		if (response.responseType == QueryResponseType.QueryResponseTypeSuccess)
		{
			// Sync responses are results of updateModel calls. Any other successful response is
			// handled as the checklist grid.
			if (   (response.requestType == QueryRequestType.QueryRequestTypeSync))
			{
				//Handling the Sync response to show success/failure messages.
				if( response.entityName.equals("R5INSPECTIONTASKS"))
				{
					HashMap<String,Object> map = new HashMap<String,Object>();

					transactionCompletetedCount++;

					// Only the first entry of the response data is read for its checklist code.
					HashMap<String,Object> htRecordEntry = (HashMap<String,Object>) response.data.get(0);
					Object checkListCode = htRecordEntry.get("CHECKLISTCODE");
					
					// Adds the code only if it is not already present. Example: strCode {"A","B"}
					// and code "C" build "A,B,C", which splits to {"A","B","C"}. Code "A" is
					// found, so the array stays as it was.
					if(strCode!=null)
					{
						StringBuilder sb = new StringBuilder();
						boolean bFound = false;
						for (int strcount=0;strcount<strCode.length;strcount++) {
							if(strCode[strcount].equals(checkListCode)){
								bFound = true;
							}
							sb.append(strCode[strcount]);
							sb.append(',');
						}
						if(!bFound){
							sb.append((String) checkListCode);
							strCode=sb.toString().split(",");
						}
					}else
					{
						strCode=new String[1];
						strCode[0] = (String) checkListCode;
					}
				
					// With three records sent, the notification and refresh happen only on the
					// third response, and the message carries every collected code.
					if(itemCount.equals(transactionCompletetedCount))
					{
						map.put("CheckListCode", strCode);
						notify(map, NotificationType.UpdateSuccess);
						refreshRecordView();
					}
				}
			}
			//Handling the grid query on the checklist.
			else if( response.entityName.equals("WSATCP"))
			{
				GridData gridData;
				gridData= response.gridData;
				checklistGridData = gridData;
				HashMap<String, Object> ht = new HashMap<String, Object>();

				List<R5INSPECTIONTASKS> recordDataArray = new ArrayList<R5INSPECTIONTASKS>();
				// Each grid row becomes one record with its sequence, description, notes,
				// completion flag, record id, updater and update date.
				for (int i = 0; i < gridData.fieldValues.size(); i++)
				{
					R5INSPECTIONTASKS inspection=new R5INSPECTIONTASKS();
					inspection.ITK_SEQUENCE=gridData.getFieldAsNumber("sequence", i);
					inspection.ITK_DESCRIPTION=gridData.getFieldAsString("description",i);
					inspection.ITK_NOTE=gridData.getFieldAsString("notes",i);
					inspection.ITK_CHECKLISTCODE=gridData.getFieldAsString("checklistcode", i);
					inspection.ITK_COMPLETED=gridData.getFieldAsString("completed", i);
					inspection.ITK_RECORDID=gridData.getFieldAsString("recordid",i);
					inspection.ITK_UPDATEDBY=gridData.getFieldAsString("updatedby",i);
					inspection.ITK_DATEUPDATED=gridData.getFieldAsDate("dateupdated", i);
					inspection.ITK_ACTIVITY=actNumber;
					inspection.ITK_EVENT=woNumber;
					recordDataArray.add(inspection);
				}
				ht.put("RECORDS", recordDataArray);
				notify(ht, NotificationType.GetCheckBoxList);
			}
		}
		else if (! ((response == null) || (response.fault == null)))
		{
			HashMap<String,Object> ht = new HashMap<String,Object>();
			ht.put("fault", response.fault );
			notify(ht, NotificationType.Failure);
		}
	}
	
	/**
	 * Builds a one-element list from grid row inc and stores that record in the session as the
	 * current inspection task. It also overwrites woNumber and actNumber with the session's
	 * current codes.
	 */
	public List<R5INSPECTIONTASKS> setModel(GridData response, int inc)
	{
		List<R5INSPECTIONTASKS> recordDataArray = new ArrayList<R5INSPECTIONTASKS>();
		R5INSPECTIONTASKS inspection = new R5INSPECTIONTASKS();
		inspection.ITK_SEQUENCE=response.getFieldAsNumber("sequence", inc);
		inspection.ITK_CHECKLISTCODE = response.getFieldAsString("checklistcode", inc);
		inspection.ITK_EVENT = woNumber = GenericUtility.getSessionData().getR5Events().EVT_CODE;						
		inspection.ITK_ACTIVITY = actNumber = GenericUtility.getSessionData().getR5Activities().ACT_ACT;
		inspection.ITK_DESCRIPTION = response.getFieldAsString("description",inc);
		inspection.ITK_NOTE = response.getFieldAsString("notes", inc);
		inspection.ITK_COMPLETED = response.getFieldAsString("completed", inc);						
		inspection.ITK_RECORDID = response.getFieldAsString("recordid", inc);
		inspection.ITK_UPDATEDBY = response.getFieldAsString("updatedby", inc);
		// The date is read as a string and converted with getStr_Dt, where QueryOnComplete uses
		// getFieldAsDate.
		inspection.ITK_DATEUPDATED =GenericUtility.getStr_Dt(response.getFieldAsString("dateupdated", inc));
		SessionData.getInstance().setR5InspectionTasks(inspection);
		recordDataArray.add(inspection);
		return recordDataArray;


	}
	
}
