/*
 * Reads, adds, re-statuses and clears R5CAMPAIGNOBJECTS rows for one work order through Query
 * objects, and reports each outcome with notify. Every query sets this controller as delegate, so
 * all results come back through QueryOnComplete. QueryOnComplete routes by request type, then by
 * entity name, and turns grid results into objects in getListData. The selected list, the failed
 * list and mRecordFailed let QueryOnComplete hold back the edit notification. It waits until every
 * record that could not be cleared has reported back.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.model.R5CAMPAIGNOBJECTS;
import com.branerix.android.eam.common.model.RecordData;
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

public class SurveyEquipmentDataController extends EAMBaseController implements QueryEventHandler
{


	/**
	 * Failure carries the response fault under the key "fault"; every other value follows a
	 * successful response.
	 */
	public enum NotificationType
	{
		getSurveyEquipmentData, addSurveyEquipmentData, editSurveyEquipmentData, clearSurveyEquipmentData, getCampaignStatusSuccessful, Failure
	}

	public String mWorkOrderNumber;
	/**
	 * Must be filled by the caller before updateSurveyEquipmentStatus or clearSurveyWO, which act
	 * on each entry.
	 */
	public ArrayList<R5CAMPAIGNOBJECTS> mSelectedSurveyEquipment;
	/**
	 * Collects the records that clearSurveyWO refused to clear.
	 */
	public ArrayList<R5CAMPAIGNOBJECTS> mFailedSurveyEquipment;
	/**
	 * When true, getSingleSurveyEquipment queries in connected mode instead of disconnected mode.
	 */
	public boolean mForUpload = false;

	/**
	 * Created lazily and filled as failed records' update completions arrive; cleared once it
	 * matches the failed list in size.
	 */
	private ArrayList<R5CAMPAIGNOBJECTS> mQueuedFailedSurveyEquipment;
	/**
	 * Set by clearSurveyWO when any record is refused; it switches the sync branch of
	 * QueryOnComplete into counting mode.
	 */
	public boolean mRecordFailed = false;


	/**
	 * Leaves the work order and both lists null.
	 */
	public SurveyEquipmentDataController()
	{
		
	}
	
	public SurveyEquipmentDataController(String workOrderNumber)
	{
		mWorkOrderNumber = workOrderNumber;
		mSelectedSurveyEquipment = new ArrayList<R5CAMPAIGNOBJECTS>();
		mFailedSurveyEquipment = new ArrayList<R5CAMPAIGNOBJECTS>();
	}

	/**
	 * Issues one disconnected update per selected record, so listeners get one completion per
	 * record.
	 */
	public void updateSurveyEquipmentStatus(String status)
	{
		for( R5CAMPAIGNOBJECTS campaignObject : mSelectedSurveyEquipment )
		{
			campaignObject.CGO_STATUS = status;
			// "P" maps to Passed, "F" to Failed, and any other code to Not Evaluated.
			campaignObject.CGO_STATUS_DESC = GenericUtility.getString(status.equals("P") ? "Passed" : status.equals("F") ? "Failed" : "Not Evaluated");
			campaignObject.CGO_MESSAGE = null;
			Query query = new Query();
			query.connectionMode = ConnectionMode.DisconnectedMode;
			query.delegate = this;
			query.updateModel(campaignObject);
		}
	}

	public void clearSurveyWO()
	{
		for(R5CAMPAIGNOBJECTS campaignObject: mSelectedSurveyEquipment)
		{
			
			Query query = new Query();
			query.connectionMode = ConnectionMode.DisconnectedMode;
			query.delegate = this;
			// Only records still "NE" can be cleared. An evaluated record stays, gets an
			// explanatory message saved via update, and is tracked as failed.
			if (!campaignObject.CGO_STATUS.equals("NE"))
			{
				campaignObject.CGO_MESSAGE = GenericUtility.getString("Survey WO could not be cleared because the selected record has been evaluated.");
				query.updateModel(campaignObject);
				mFailedSurveyEquipment.add(campaignObject);
				mRecordFailed = true;
			}
			else
			{
				// The work order link and message are reset on the object before it is removed
				// from the local store.
				campaignObject.CGO_EVENT = null;
				campaignObject.CGO_MESSAGE = null;
				query.removeModel(campaignObject);
			}
			
		}
	}

	/**
	 * Expects at least five entries, in order: object, object description, object org, campaign,
	 * campaign org.
	 */
	public void addSurveyEquipment(String [] fields)
	{
		R5CAMPAIGNOBJECTS campaignObject = new R5CAMPAIGNOBJECTS();
		// New entries start as "NE" and are bound to this controller's work order.
		campaignObject.CGO_STATUS = "NE";
		campaignObject.CGO_OBJECT = fields[0];
		campaignObject.CGO_OBJECT_DESC = fields[1];
		campaignObject.CGO_OBJECT_ORG = fields[2];
		campaignObject.CGO_EVENT = mWorkOrderNumber;
		campaignObject.CGO_CAMPAIGN = fields[3];
		campaignObject.CGO_CAMPAIGN_ORG = fields[4];
		campaignObject.CGO_MESSAGE = null;
		Query query = new Query();
		query.connectionMode = ConnectionMode.DisconnectedMode;
		query.delegate = this;
		query.addModel(campaignObject);
	}

	public void getSurveyEquipment()
	{
		Query query = new Query();
		QueryParameters params = new QueryParameters();
		query.connectionMode = ConnectionMode.DisconnectedMode;
		// Limits the grid to rows whose event equals this work order.
		params.addOptionalParameter("param.event", mWorkOrderNumber, "text");
		query.delegate = this;
		query.getGrid("WCJCGO_IPAD", "WCJCGO_IPAD", GridQueryType.GridQueryTypeList, 500L, 1L, params, "");
	}
	
	public void getSingleSurveyEquipment(QueryParameters params)
	{
		Query query = new Query();
		query.delegate = this;
		if (mForUpload)
			query.connectionMode = ConnectionMode.ConnectedMode;
		else
			query.connectionMode = ConnectionMode.DisconnectedMode;
		query.getGrid("WCCGOG_IPAD", "WCCGOG_IPAD", GridQueryType.GridQueryTypeList, 500L, 1L, params, "");
	}

	/**
	 * Matched later in QueryOnComplete by entity name, not by request type.
	 */
	public void getCampaignStatus(String campaign, String campaignOrg)
	{
		Query query = new Query();
		QueryParameters params = new QueryParameters();
		params.addField("CAMPAIGN", campaign);
		params.addField("CAMPAIGN_ORG", campaignOrg);
		query.delegate = this;
		query.connectionMode = ConnectionMode.DisconnectedMode;
		query.runRequest("GetCampaignStatus", params);
	}

	@Override
	public void QueryOnComplete(QueryResponse response)
	{
		if (response.responseType == QueryResponseType.QueryResponseTypeSuccess)
		{
			if (response.requestType == QueryRequestType.QueryRequestTypeGetGrid)
			{
				// Grid responses from both grid requests end up in getListData.
				getListData(response.gridData);
			}
			else if (response.requestType == QueryRequestType.QueryRequestTypeAdd)
			{
				notify((HashMap) response.data.get(0), NotificationType.addSurveyEquipmentData);
			}
			else if (response.requestType == QueryRequestType.QueryRequestTypeSync)
			{
				HashMap data = (HashMap) response.data.get(0);
				// With no refused records, every sync completion sends its own edit notification.
				if (!mRecordFailed)
				{
					notify(data, NotificationType.editSurveyEquipmentData);
				}
				else
				{
					R5CAMPAIGNOBJECTS campaignObject = (R5CAMPAIGNOBJECTS) data.get("CAMPAIGNOBJECT");
					if (mQueuedFailedSurveyEquipment == null)
						mQueuedFailedSurveyEquipment = new ArrayList<R5CAMPAIGNOBJECTS>();
					// Completions for records outside the failed list are not counted. With two
					// failed records, the first one queued gives size 1 of 2 and no notify. The
					// second gives 2 of 2, which clears the queue and notifies once.
					if (mFailedSurveyEquipment.contains(campaignObject))
						mQueuedFailedSurveyEquipment.add(campaignObject);
					if (mQueuedFailedSurveyEquipment.size() == mFailedSurveyEquipment.size())
					{
						mQueuedFailedSurveyEquipment.clear();
						notify(data, NotificationType.editSurveyEquipmentData);
					}
				}
			}
			else if (response.requestType == QueryRequestType.QueryRequestTypeDelete)
			{
				notify((HashMap) response.data.get(0), NotificationType.clearSurveyEquipmentData);
			}
			else if (GenericUtility.isStringEqual(response.entityName,"GetCampaignStatus"))
			{
				notify((HashMap) response.data.get(0), NotificationType.getCampaignStatusSuccessful);
			}
		}
		else
		{
			// Any non-success response, whatever its request, becomes a single Failure
			// notification.
			HashMap data = new HashMap();
			data.put("fault", response.fault);
			notify(data, NotificationType.Failure);
		}
	}

	/**
	 * populate the ArrayList with the R5CAMPAIGNOBJECTS objects from the grid
	 * data and sends it as a part of the notification
	 * 
	 * @param data
	 *            -The grid data
	 */
	private void getListData(GridData data)
	{
		// Each grid row becomes one object; several are filled from OBJ_ and UCO_ columns rather
		// than CGO_ ones.
		ArrayList<R5CAMPAIGNOBJECTS> surveyEquipmentList = new ArrayList<R5CAMPAIGNOBJECTS>(data.fieldValues.size());
		int Iteration = 0;

		for( Iteration = 0; Iteration < data.fieldValues.size(); Iteration++ )
		{
			R5CAMPAIGNOBJECTS surveyEquipment = new R5CAMPAIGNOBJECTS();

			surveyEquipment.CGO_CAMPAIGN = data.getFieldAsString("CGO_CAMPAIGN", Iteration);
			surveyEquipment.CGO_CAMPAIGN_ORG = data.getFieldAsString("CGO_CAMPAIGN_ORG", Iteration);
			surveyEquipment.CGO_OBJECT = data.getFieldAsString("CGO_OBJECT", Iteration);
			surveyEquipment.CGO_OBJECT_ORG = data.getFieldAsString("CGO_OBJECT_ORG", Iteration);
			surveyEquipment.CGO_OBJECT_DESC = data.getFieldAsString("OBJ_DESC", Iteration);
			surveyEquipment.CGO_STATUS = data.getFieldAsString("CGO_STATUS", Iteration);
			surveyEquipment.CGO_STATUS_DESC = data.getFieldAsString("UCO_DESC", Iteration);
			surveyEquipment.CGO_DEPARTMENT = data.getFieldAsString("OBJ_MRC", Iteration);
			surveyEquipment.CGO_EVENT = data.getFieldAsString("CGO_EVENT", Iteration);
			surveyEquipment.CGO_CLASS = data.getFieldAsString("OBJ_CLASS", Iteration);
			surveyEquipment.CGO_LOCATION = data.getFieldAsString("OBJ_LOCATION", Iteration);
			surveyEquipment.CGO_CATEGORY = data.getFieldAsString("OBJ_CATEGORY", Iteration);
			surveyEquipment.CGO_MESSAGE = data.getFieldAsString("CGO_MESSAGE", Iteration);
			surveyEquipment.CGO_ERRORCODE = data.getFieldAsString("CGO_ERRORCODE", Iteration);
			surveyEquipment.CGO_UPDATECOUNT = data.getFieldAsString("CGO_UPDATECOUNT", Iteration);
			surveyEquipmentList.add(surveyEquipment);
		}
		HashMap recordValue = new HashMap();
		// Listeners read the list under the "RECORDS" key.
		recordValue.put("RECORDS", surveyEquipmentList);
		notify(recordValue, NotificationType.getSurveyEquipmentData);
	}

	/**
	 * No single record model is kept here.
	 */
	@Override
	public RecordData getRecordData()
	{
		
		return null;
	}

}
