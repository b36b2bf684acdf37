/*
 * Loads and saves work-safety rows for the code given to the constructor.
 * getAllPermitWorkSafetyRecords and getAllWorkSafetyRecords request a grid with that code as the
 * permit or the work order parameter. QueryOnComplete hands either grid to getWorkSafetyListData,
 * which builds R5WORKSAFETY records and sends them under "RECORDS" with GetWorkSafety. To save,
 * the caller fills mModifiedRecords and calls updateWorkSafetyRecords; each successful save
 * response removes its record, and the list running empty triggers UpdateWorkSafety.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.model.R5WORKSAFETY;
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

public class WorkSafetyDataController extends EAMBaseController implements QueryEventHandler {

	private ArrayList<RecordData> mListData = null;
	/**
	 * This list is not created here; it must be set before updateWorkSafetyRecords runs or a sync
	 * response arrives, or the size call throws NullPointerException.
	 */
	public ArrayList<RecordData> mModifiedRecords;
	/**
	 * Sent as param.permittowork by one grid request and as param.workordernum by the other.
	 */
	public final String mPermitToWorkCode;
	
	public WorkSafetyDataController(String permitToWork) {
		mPermitToWorkCode = permitToWork;
	}

	public enum NotificationType {
		GetWorkSafety, UpdateWorkSafety, failure
	}

	@Override
	public RecordData getRecordData() {

		// No single record backs this controller, so this always returns null.
		return null;
	}

	@Override
	public void QueryOnComplete(QueryResponse iQueryResponse) {
		
		HashMap<String, Object> notificationInfo = null;
		if (iQueryResponse.responseType == QueryResponseType.QueryResponseTypeSuccess) {
			if (QueryRequestType.QueryRequestTypeGetGrid == iQueryResponse.requestType) {
				if (GenericUtility.isStringEqual(iQueryResponse.entityName, "WCPKSF_IPAD")) {
					getWorkSafetyListData(iQueryResponse.gridData);
				}else if(GenericUtility.isStringEqual(iQueryResponse.entityName, "WCJOBS_KSF_IPAD")){
					getWorkSafetyListData(iQueryResponse.gridData);
				}
			} else if(iQueryResponse.requestType ==QueryRequestType.QueryRequestTypeSync){
				// The saved record is matched against the pending list with equals; with three
				// records pending, the third successful response empties the list and sends
				// UpdateWorkSafety once.
				R5WORKSAFETY SavedData=(R5WORKSAFETY) iQueryResponse.data.get(0);
				mModifiedRecords.remove(SavedData);
				if(mModifiedRecords.size()==0)
					notify(null, NotificationType.UpdateWorkSafety);
			}
		} else { // QueryResponseTypeFailure
			// Any failure, whether from a grid load or a save, sends failure with the fault; a
			// failed save leaves its record in mModifiedRecords, so that batch never reaches
			// UpdateWorkSafety.
			notificationInfo = new HashMap<String, Object>();
			notificationInfo.put("fault", iQueryResponse.fault);
			notify(notificationInfo, NotificationType.failure);
		}

	}

	private void getWorkSafetyListData(GridData gridData) {
		// An empty grid skips the rebuild and leaves mListData as it was, so listeners get null on
		// a first empty load or the previous list after an earlier load.
		if (gridData.fieldValues.size() != 0) {
			mListData = new ArrayList<RecordData>(gridData.fieldValues.size());
			for (int grabIndex = 0; grabIndex < gridData.fieldValues.size(); grabIndex++) {
				R5WORKSAFETY record = new R5WORKSAFETY();
				record.KSF_PK = gridData.getFieldAsString("KSF_PK",grabIndex);
				record.KSF_CODE = gridData.getFieldAsString("KSF_CODE",grabIndex);
				record.KSF_HAZARD_DESC = gridData.getFieldAsString("KSF_HAZARD_DESC",grabIndex);
				record.KSF_HAZARD_TYPEDESC = gridData.getFieldAsString("KSF_HAZARD_TYPEDESC",grabIndex);
				record.KSF_PRECAUTION_DESC = gridData.getFieldAsString("KSF_PRECAUTION_DESC",grabIndex);
				record.KSF_TIMING_DESC = gridData.getFieldAsString("KSF_TIMING_DESC",grabIndex);
				record.KSF_PRECAUTIONAPPLIED = gridData.getFieldAsString("KSF_PRECAUTIONAPPLIED",grabIndex);
				record.DMLType=gridData.getFieldAsString("DMLTYPE",grabIndex);
				
				// The work-order object fields are copied from the EVT_ columns of the same row.
				record.woOBJECT_CODE=gridData.getFieldAsString("EVT_OBJECT",grabIndex);
				record.woOBJECT_ORG=gridData.getFieldAsString("EVT_OBJECT_ORG",grabIndex);
				
				record.woOBJECT_DESC=gridData.getFieldAsString("EVT_OBJECT_DESC",grabIndex);
				record.woOBJECT_RSTATUS=gridData.getFieldAsString("EVT_RSTATUS",grabIndex);
				// A blank responsibility is stored as an empty string instead of whatever blank
				// value the grid returned.
				if(!(GenericUtility.isStringBlank(gridData.getFieldAsString("KSF_RESPONSIBILITY",grabIndex))))
					record.KSF_RESPONSIBILITY = gridData.getFieldAsString("KSF_RESPONSIBILITY",grabIndex);
				else
					record.KSF_RESPONSIBILITY="";
				
				mListData.add(record);
			}
		}
		HashMap<String, Object> notificationInfo = new HashMap<String, Object>();
		notificationInfo.put("RECORDS", mListData);
		notify(notificationInfo, NotificationType.GetWorkSafety);
	}
	
	public void getAllPermitWorkSafetyRecords() {
		Query query = new Query();
		QueryParameters queryParameters = new QueryParameters();
		queryParameters.addOptionalParameter("param.permittowork", mPermitToWorkCode, "TEXT");
		query.delegate = this;
		// The result arrives in QueryOnComplete as a GetGrid response for entity WCPKSF_IPAD.
		query.getGrid("WCPKSF_IPAD", "WSPMTW", GridQueryType.GridQueryTypeList, 500L, 1L, queryParameters, "");

	}
	
	public void getAllWorkSafetyRecords() {
		Query query = new Query();
		QueryParameters queryParameters = new QueryParameters();
		queryParameters.addOptionalParameter("param.workordernum", mPermitToWorkCode, "TEXT");
		query.delegate = this;
		// The result arrives as a GetGrid response for entity WCJOBS_KSF_IPAD, which is built into
		// the same record list.
		query.getGrid("WCJOBS_KSF_IPAD", "WCJOBS", GridQueryType.GridQueryTypeList, 500L, 1L, queryParameters, "");

	}
	
	public void updateWorkSafetyRecords(){
		Query query = new Query();
		query.delegate = this;
		// All updates share one Query and are sent without waiting for each other; an empty list
		// sends nothing, so no UpdateWorkSafety notification follows.
		for(int i=0;i<mModifiedRecords.size();i++){
			R5WORKSAFETY record=(R5WORKSAFETY) mModifiedRecords.get(i);
			query.updateModel(record);
		}
	}

}
