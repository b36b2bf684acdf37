/*
 * Reads and writes campaign equipment rows in R5CAMPAIGNOBJECTS, joined to object details from
 * R5OBJECTS and to the campaign status from R5CAMPAIGNS. runRequest sends each request by name and
 * type to one of five paths: model read, add, sync, unlink (delete) and campaign status. Every
 * write goes through updateSurveyEquipment. During rollback it resets the row; otherwise it
 * updates the row and queues it through updateQueue, using keys from getTableKey and getParamKey.
 * It relies on the error and rollBackRecord state inherited from BaseService, and runRequest
 * returns null for any request it does not handle or that fails.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5CAMPAIGNOBJECTS;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class SurveyEquipService extends BaseService{

	@Override
	public ArrayList<Object> runRequest(QueryArgs args) {
		String requestName = args.requestName;
		// A GetModel request takes this path whatever its name. The list is empty when parameters
		// are null and holds a null entry when no joined row is found.
		if (requestName.equals("GetCampaignEquipment") || args.requestType == QueryRequestType.QueryRequestTypeGetModel)
		{
			ArrayList<Object> results = new ArrayList<Object>();
			QueryParameters params = args.parameters;
			if(params != null){
				R5CAMPAIGNOBJECTS model = getSurveyEquipment((String)params.getFields().get("CAMPAIGN"),(String)params.getFields().get("CAMPAIGN_ORG"),
						(String)params.getFields().get("OBJECT"),(String)params.getFields().get("OBJECT_ORG"));
				results.add(model);
			}
			return results;
		}
		else if (args.requestType == QueryRequestType.QueryRequestTypeAdd)
		{
			R5CAMPAIGNOBJECTS model = (R5CAMPAIGNOBJECTS)args.model;
			// A non-null inherited error skips the write, and the method then falls through to
			// return null.
			if(error == null){
				// Each write path returns the model wrapped in a map under "CAMPAIGNOBJECT".
				boolean success = updateSurveyEquipment(model, DMLType.DMLTypeAdd);
				if (success)
				{				
					ArrayList<Object> results = new ArrayList<Object>();
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("CAMPAIGNOBJECT", model);
					results.add(res);
					return results;
				}
			}
		}
		else if (args.requestType == QueryRequestType.QueryRequestTypeSync)
		{
			R5CAMPAIGNOBJECTS model = (R5CAMPAIGNOBJECTS)args.model;
			if(error == null){
				boolean success = updateSurveyEquipment(model, DMLType.DMLTypeModfied);
				if (success)
				{				
					ArrayList<Object> results = new ArrayList<Object>();
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("CAMPAIGNOBJECT", model);
					results.add(res);
					return results;
				}
			}
		}
		else if (args.requestType == QueryRequestType.QueryRequestTypeDelete && GenericUtility.isStringEqual(args.requestName, "UnlinkCampaignEquipmentSurveyWorkOrders"))
		{
			R5CAMPAIGNOBJECTS model = (R5CAMPAIGNOBJECTS)args.model;
			if(error == null){
				boolean success = updateSurveyEquipment(model, DMLType.DMLTypeDelete);
				if (success)
				{				
					ArrayList<Object> results = new ArrayList<Object>();
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("CAMPAIGNOBJECT", model);
					results.add(res);
					return results;
				}
			}
		}
		else if (GenericUtility.isStringEqual(args.requestName,"GetCampaignStatus")) {
			QueryParameters params = args.parameters;
			String status = getCampaignStatus((String)params.getFields().get("CAMPAIGN"), (String)params.getFields().get("CAMPAIGN_ORG"));
			if (!GenericUtility.isStringBlank(status)) {
				ArrayList<Object> results = new ArrayList<Object>();
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("CAMPAIGN_STATUS", status);
				results.add(res);
				return results;
			}
		}
		return null;
	}

	@Override
	public String getParamAndValuesKey(Object newRecord) {
		// Produces the parameter-style key, the same string that updateSurveyEquipment sends to
		// the queue before it appends the record type.
		R5CAMPAIGNOBJECTS model = (R5CAMPAIGNOBJECTS)newRecord;
		return this.getParamKey(model);
	}

	@Override
	public String getTableParamAndValuesKey(Object newRecord) {
		R5CAMPAIGNOBJECTS model = (R5CAMPAIGNOBJECTS)newRecord;
		return this.getTableKey(model);
	}
	
	@Override
	public QueryParameters getWebQueryParameters(Object record) {
		// Sends the four fields that identify a campaign equipment row.
		R5CAMPAIGNOBJECTS model = (R5CAMPAIGNOBJECTS)record;
		QueryParameters params = new QueryParameters();
		params.addField("CAMPAIGN",model.CGO_CAMPAIGN);
		params.addField("OBJECT",model.CGO_OBJECT);
		params.addField("CAMPAIGN_ORG",model.CGO_CAMPAIGN_ORG);
		params.addField("OBJECT_ORG",model.CGO_OBJECT_ORG);
		return params;
	}
	
	private String getParamKey(R5CAMPAIGNOBJECTS model)
	{
		// Field order is campaign, object, object org, campaign org. For example, C1, P1, O1, O2
		// give "CAMPAIGN=C1^OBJECT=P1^OBJECT_ORG=O1^CAMPAIGN_ORG=O2".
		return "CAMPAIGN=" + model.CGO_CAMPAIGN + "^OBJECT=" + model.CGO_OBJECT + "^OBJECT_ORG=" + model.CGO_OBJECT_ORG + "^CAMPAIGN_ORG="+model.CGO_CAMPAIGN_ORG;
	}
	
	private String getTableKey(R5CAMPAIGNOBJECTS model)
	{
		// Same order as getParamKey but with column names, for example
		// "CGO_CAMPAIGN=C1^CGO_OBJECT=P1^...".
		return "CGO_CAMPAIGN=" + model.CGO_CAMPAIGN + "^CGO_OBJECT=" + model.CGO_OBJECT + "^CGO_OBJECT_ORG=" + model.CGO_OBJECT_ORG + "^CGO_CAMPAIGN_ORG="+model.CGO_CAMPAIGN_ORG;
	}
	
	private R5CAMPAIGNOBJECTS getSurveyEquipment(String campaign, String campaignOrg, String object, String objectOrg)
	{
		R5CAMPAIGNOBJECTS record = new R5CAMPAIGNOBJECTS();
		DBManager dbmanager = new DBManager();
		// The inner join on OBJ_CODE alone means a row with no matching R5OBJECTS entry returns
		// null.
		String sql = "SELECT CGO.*, OBJ.OBJ_DESC, OBJ.OBJ_MRC, OBJ.OBJ_LOCATION, OBJ.OBJ_CATEGORY FROM R5CAMPAIGNOBJECTS CGO, R5OBJECTS OBJ WHERE OBJ.OBJ_CODE = CGO.CGO_OBJECT AND " +
		"CGO.CGO_CAMPAIGN" +" = " + dbmanager.sqlSafe(campaign) + " AND " + "CGO.CGO_CAMPAIGN_ORG" +" = " + dbmanager.sqlSafe(campaignOrg)+ " AND " +
		"CGO.CGO_OBJECT" + " = " + dbmanager.sqlSafe(object) +
		" AND " + "CGO.CGO_OBJECT_ORG" + " = " + dbmanager.sqlSafe(objectOrg);
		GridData data = dbmanager.getData(sql);
		// Only the first result row is read; the key fields are copied from the arguments, not
		// from the data.
		if(data.fieldValues.size() > 0){
			record.CGO_CAMPAIGN = campaign;
			record.CGO_CAMPAIGN_ORG = campaignOrg;
			record.CGO_OBJECT = object;
			record.CGO_OBJECT_ORG = objectOrg;
			record.CGO_EVENT = data.getFieldAsString("CGO_EVENT", 0);
			record.CGO_OBJECT_DESC = data.getFieldAsString("OBJ_DESC", 0);
			record.CGO_STATUS = data.getFieldAsString("CGO_STATUS", 0);
			record.CGO_STATUS_DESC = data.getFieldAsString("CGO_STATUS_DESC", 0);
			record.CGO_MESSAGE = data.getFieldAsString("CGO_MESSAGE", 0);
			record.CGO_ERRORCODE = data.getFieldAsString("CGO_ERRORCODE", 0);
			record.CGO_UPDATECOUNT = data.getFieldAsString("CGO_UPDATECOUNT", 0);
			// The campaign status comes from a second query against R5CAMPAIGNS.
			record.CGO_CAMPAIGN_STATUS = getCampaignStatus(campaign, campaignOrg);
			record.DMLType = data.getFieldAsString("DMLTYPE", 0);
			return record;
		}
		else
			return null;
	}

	private String getCampaignStatus(String campaign, String campaignOrg){
		DBManager dbmanager = new DBManager();
		String sql = "SELECT CAM_STATUS FROM R5CAMPAIGNS WHERE CAM_CODE = " + dbmanager.sqlSafe(campaign) + " AND CAM_ORG = " + dbmanager.sqlSafe(campaignOrg);
		GridData data = dbmanager.getData(sql);
		if(data.fieldValues.size() > 0)
			return data.getFieldAsString("CAM_STATUS", 0);
		return null;
	}

	private boolean updateSurveyEquipment(R5CAMPAIGNOBJECTS model, DMLType updateType)
	{
		DBManager dbmanager = new DBManager();
		// Rollback writes the model's values back, empties CGO_MESSAGE, sets DMLTYPE to 'N' and
		// queues nothing.
		if(rollBackRecord){
			String sql = "UPDATE R5CAMPAIGNOBJECTS SET CGO_STATUS = " + dbmanager.sqlSafe(model.CGO_STATUS) + ", CGO_STATUS_DESC = " + dbmanager.sqlSafe(model.CGO_STATUS_DESC) + ", CGO_EVENT = " + dbmanager.sqlSafe(model.CGO_EVENT) + ", CGO_MESSAGE = '', "
					+ "CGO_ERRORCODE = " + dbmanager.sqlSafe(model.CGO_ERRORCODE) + ", DMLTYPE = " + dbmanager.sqlSafe("N");
			sql += " WHERE CGO_CAMPAIGN = " + dbmanager.sqlSafe(model.CGO_CAMPAIGN) + " AND CGO_CAMPAIGN_ORG = " + dbmanager.sqlSafe(model.CGO_CAMPAIGN_ORG) + " AND CGO_OBJECT = " + dbmanager.sqlSafe(model.CGO_OBJECT) + " AND CGO_OBJECT_ORG = " + dbmanager.sqlSafe(model.CGO_OBJECT_ORG);
			dbmanager.executeNonQuery(sql);		
		}else{	
			R5CAMPAIGNOBJECTS oldRecord = getSurveyEquipment(model.CGO_CAMPAIGN, model.CGO_CAMPAIGN_ORG, model.CGO_OBJECT, model.CGO_OBJECT_ORG);
			// A sync with an unchanged status, or any model that carries a message, skips the
			// write but still returns true, so the caller reports success.
			if((updateType == DMLType.DMLTypeModfied && oldRecord != null && oldRecord.CGO_STATUS.equals(model.CGO_STATUS)) || !GenericUtility.isStringBlank(model.CGO_MESSAGE))
				return true;
			String sql = "UPDATE R5CAMPAIGNOBJECTS SET CGO_STATUS = " + dbmanager.sqlSafe(model.CGO_STATUS) + ", CGO_STATUS_DESC = " + dbmanager.sqlSafe(model.CGO_STATUS_DESC) + ", CGO_EVENT = " + dbmanager.sqlSafe(model.CGO_EVENT) + ", "
					+ "CGO_MESSAGE = " + dbmanager.sqlSafe(model.CGO_MESSAGE) + ", CGO_ERRORCODE = " + dbmanager.sqlSafe(model.CGO_ERRORCODE) + ", "
					+ "DMLTYPE = case DMLTYPE when 'A' then 'A' else " + dbmanager.sqlSafe("M") +
					" end";
			sql += " WHERE CGO_CAMPAIGN = " + dbmanager.sqlSafe(model.CGO_CAMPAIGN) + " AND CGO_CAMPAIGN_ORG = " + dbmanager.sqlSafe(model.CGO_CAMPAIGN_ORG) + " AND CGO_OBJECT = " + dbmanager.sqlSafe(model.CGO_OBJECT) + " AND CGO_OBJECT_ORG = " + dbmanager.sqlSafe(model.CGO_OBJECT_ORG);						
			dbmanager.executeNonQuery(sql);	
			// Models with a non-blank message returned earlier, so on this path the queue entry is
			// written after every update.
			if(GenericUtility.isStringBlank(model.CGO_MESSAGE)){
				
				String recKey = this.getTableKey(model);
				String recType;
                // Add maps to ADD, Delete to CLEAR, and anything else, including Modified, to
                // SYNC.
                if (updateType == DMLType.DMLTypeAdd)
                	recType = "ADD";
                else
                if (updateType == DMLType.DMLTypeDelete)
                	recType = "CLEAR";
                else
                	recType = "SYNC";
                
                // For a sync the table key ends in "^RECORDTYPE=SYNC", and the parameter key on
                // the next lines gets the same suffix.
                recKey += "^RECORDTYPE=" + recType;
                
			String paramAndValues = getParamKey(model) + "^" + "RECORDTYPE=" + recType;
                updateQueue("R5CAMPAIGNOBJECTS",recKey,updateType,paramAndValues);
			}
		}
		// Returns true on every path.
		return true;		
	}

}
