/*
 * Drives the popup form that creates a new asset during an asset inventory session.
 * getAssetInventoryResultAssetDefault creates a fresh record and asks the server for defaults,
 * which QueryOnComplete fills in before notifying listeners. The user then edits fields through
 * pick lists from getLOVDataSource (status and type come from local queries in getLocalLOVData),
 * and updateFieldValue writes each choice back, clearing dependent fields. validateFields and
 * addAsset come next; the add reply is copied into an inventory-results record and sent as an
 * update. The record is shared by all methods and must exist first, and the session's object type
 * "C" switches on part, bin and lot handling.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ASSETCNA;
import com.branerix.android.eam.common.model.R5ASSETINVENTORYPARAMS;
import com.branerix.android.eam.common.model.R5ASSETINVENTORYRESULTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AssetPopupDataController extends EAMBaseController implements QueryEventHandler {
	
	/**
	 * Kinds of notification sent by QueryOnComplete: AddAsset after a successful add or results
	 * update, ShowMsg carrying the fault text under "MSG" when any request fails, and
	 * GetDefaultAsset once defaults are loaded.
	 */
	public enum NotificationType {
		AddAsset, ShowMsg, GetDefaultAsset
	}
	
	/**
	 * Record being edited; it is null until getAssetInventoryResultAssetDefault creates it, and
	 * nearly every method dereferences it, so that call must come first.
	 */
	public R5ASSETCNA mRecordValue = null;
	public Boolean mbSkpeqpMEC, mbIsRefresh;
	/**
	 * Record position handed as lovRecPos to each server grid pick list.
	 */
	Integer cur_pos;
	/**
	 * Organization in effect when the department was last picked; updateFieldValue compares a
	 * newly chosen organization against it to decide whether the department is cleared.
	 */
	private String mOldOrg;
	private DBManager mDbQueryHandler;
	/**
	 * Default organization from the server; choosing a different organization clears the values
	 * picked so far.
	 */
	public String mDefOrg;
	public Boolean displayMsg;
	public R5ASSETINVENTORYPARAMS r5assetInvParams;
	
	/**
	 * Sets the base controller's screen ID, function type and screen config; the record stays null
	 * here.
	 */
	public AssetPopupDataController()
	{
		mRecordValue = null;
		mbIsRefresh = mbSkpeqpMEC = Boolean.FALSE;
		cur_pos = Variables.REC_POS_LOV;
		mScreenID = Constants.CFS_CODE_NEWASSET;
		mDbQueryHandler = null;
		mDefOrg = null;
		displayMsg = Boolean.FALSE;
		r5assetInvParams = null;
		mScreenConfig = new ScreenConfig();
		mFunctionType = "OCOBJA";
	}
	
	/**
	 * Builds the status or type pick list from the local database instead of a server grid,
	 * creating the DBManager on first use and reusing it after that. Any other name returns an
	 * empty LOVData. The columns come back as code, description and reference code, which is the
	 * order updateFieldValue reads as indexes 0, 1 and 2.
	 */
	public LOVData getLocalLOVData(String lovName)
	{
		LOVData lovData = new LOVData();
		String query;
		if(mDbQueryHandler == null)
			mDbQueryHandler = new DBManager();
        if(lovName.equals("AIR_OBJ_STATUS"))
        {
			String grp = GenericUtility.getSessionData().getLogInUser().getGrp();
        	String userid = GenericUtility.getSessionUser().getId();
        	String notIn = "";
        	if("C".equals(GenericUtility.getSessionData().getR5assetinventoryparams().AIP_OBJ_TYPE))
        		notIn = "T','D','B','CRR','CIR','*','A','I";
        	else
        		notIn = "T','D','B','CRR','CIR','*','A','C";

        	lovData.lovName = lovName;
        	lovData.lovTitle = GenericUtility.getString("Status");
        	lovData.localLOVData = null;
        	
        	// asset statuses the user, or failing that the user's group, is authorised to set
        	query = "select uco_code Status, uco_desc as Description, uco_rcode from r5auth a, r5ucodes where a.AUT_STATNEW = uco_code and a.aut_rentity = 'OBJ' and a.aut_type = '+' and a.aut_statnew <> '-' and uco_rcode NOT IN ('" + notIn + "') and uco_rentity='OBST' " + 
        			"and ((a.aut_user = '" + userid +
        			"' and a.aut_group = '*' and a.aut_status = '-' and a.aut_statnew <> '*' " +
        			") or (a.aut_user = '" + userid +
        			"' and a.aut_group = '*' and a.aut_status = '*' and a.aut_statnew <> '*' and not exists " +
        			"(select null from r5auth x where x.aut_user = a.aut_user and x.aut_group = a.aut_group and x.aut_status = '-' and " +
        			"x.aut_statnew = a.aut_statnew and x.aut_rentity = a.aut_rentity and x.aut_type = '-')" +
        			") or (a.aut_user = '" + userid +
        			"' and a.aut_group = '*' and a.aut_status = '-' and a.aut_statnew = '*' and not exists " +
        			"(select null from r5auth x where x.aut_user = a.aut_user and x.aut_group = a.aut_group and x.aut_status = " +
        			"a.aut_status and x.aut_rentity = a.aut_rentity and x.aut_type = '-'" +
        			")) or (a.aut_group = '" + grp +
        			"' and a.aut_user = '*' and not exists " +
        			"(select null from r5auth x where x.aut_user = '" + userid +
        			"' and x.aut_group = '*'and " +
        			"(x.aut_status = '*' or x.aut_status = '-')" +
        			" and (x.aut_statnew = a.aut_statnew or x.aut_statnew = '*')" +
        			" and x.aut_rentity = a.aut_rentity and x.aut_type = '-'" +
        			") " +
        			"and " +
        			"(a.aut_status = '*' or a.aut_status = '-')" +
        			"))"
					;
        	// Four OR branches: the user's own rows from status '-', the user's own rows from '*'
        	// unless a matching '-' type row for that new status exists, the user's own rows to
        	// any new status unless cancelled by a '-' type row, and the user's group rows only
        	// when no user-level '-' type row covers the same new status.
        	lovData.localLOVData = mDbQueryHandler.getData(query);
        	// The current status is preselected, so the list opens on the value loaded by the
        	// defaults request.
        	lovData.lovDefaultValuesList = new String[]{mRecordValue.AIR_OBJ_STATUS};
        }
		else if(lovName.equals("AIR_TYPE"))
		{
        	lovData.lovName = lovName;
        	lovData.lovTitle = GenericUtility.getString("Type");
        	lovData.localLOVData = null;
        	// Only type codes whose reference code is 'A' are offered.
        	query = "select uco_code, uco_desc, uco_rcode from r5ucodes u where uco_rentity='OBTP' and u.uco_rcode='A'";
        	lovData.localLOVData = mDbQueryHandler.getData(query);
        	lovData.lovDefaultValuesList = new String[]{mRecordValue.AIR_TYPE};
		}
		return lovData;
	}
	
	@Override
	public LOVData getLOVDataSource(String lovName) {
		LOVData lovData = new LOVData();
		if(GenericUtility.isStringEqual(lovName, "AIR_OBJ_ORG"))
		{
			lovData.lovName = lovName;
			lovData.lovTitle = GenericUtility.getString("Organization");
			lovData.lovHeader = "MP0118_GetGridHeaderData_001"; 
			lovData.lovGridName = "LVORGCNAP";
			lovData.lovGridType = "LOV";
			lovData.lovRecPos = Integer.toString(cur_pos);
			lovData.lovUserFunction = "BSORGS";
			lovData.lovRecRet = "50";
			lovData.queryParameters.addOptionalParameter("parameter.function", GenericUtility.getstrfromstrField("OSOBJA"), "text");
			// The store filter is added only when the record has a store, which the defaults reply
			// copies from the session's parent store.
			if(!GenericUtility.isStringBlank(mRecordValue.AIR_STORE))
				lovData.queryParameters.addOptionalParameter("parameter.store", GenericUtility.getstrfromstrField(mRecordValue.AIR_STORE), "text");
			lovData.queryParameters.addOptionalParameter("parameter.mos", GenericUtility.getstrfromstrField("+"), "text");
			String[] lovFields = {GenericUtility.getString("Organization"), GenericUtility.getString("Description")};
			// When the inventory has a parent, the list is also filtered by that parent's
			// organization.
			if(!GenericUtility.isEmptyString(GenericUtility.getSessionData().getR5assetinventoryparams().AIP_OBJ_PARENT))
			{
				lovData.queryParameters.addOptionalParameter("parameter.locationorg", GenericUtility.getSessionData().getR5assetinventoryparams().AIP_OBJ_PARENT_ORG, "text");
			}
			
			lovData.lovFields = lovFields[0] + ";" + lovFields[1];
			lovData.lovKeyField = "organizationcode;organizationdescription";
			lovData.lovFieldsID = "organizationcode;organizationdescription";
			lovData.lovFieldsVisible = "+" + ";" + "+";
			lovData.lovDataSpyID = "3461";
			lovData.lovDefaultValuesList = new String[]{mRecordValue.AIR_OBJ_ORG};
		}
		else if(lovName.equals("AIR_MRC"))
		{
			lovData.lovName = lovName;
			lovData.lovTitle = GenericUtility.getString("Department");
			lovData.lovHeader = "MP0118_GetGridHeaderData_001";
			lovData.lovGridName = "LVMRCS";
			lovData.lovGridType = "LOV";
			lovData.lovRecPos = Integer.toString(cur_pos);
			lovData.lovUserFunction = "";
			lovData.lovRecRet = "50";
			// Departments are filtered by the record's organization, which is why changing the
			// organization can clear the department in updateFieldValue.
			lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.AIR_OBJ_ORG, "text");
			String[] lovFields = {GenericUtility.getString("Department"), GenericUtility.getString("Description")};
			lovData.lovFields = lovFields[0] + ";" + lovFields[1];
			lovData.lovKeyField = "department;des_text";
			lovData.lovFieldsID = "department;des_text";
			lovData.lovFieldsVisible = "+" + ";" + "+";
			lovData.lovDataSpyID = "36";
			lovData.lovDefaultValuesList = new String[]{mRecordValue.AIR_MRC};
		}
		else if(lovName.equals("AIR_PART"))
		{
			lovData.lovName = lovName;
			lovData.lovTitle = GenericUtility.getString("Part");
			lovData.lovHeader = "MP0118_GetGridHeaderData_001";
			lovData.lovGridName = "LVPARTA";
			lovData.lovGridType = "LOV";
			lovData.lovRecPos = Integer.toString(cur_pos);
			lovData.lovUserFunction = "SSPART";
			lovData.lovRecRet = "50";
			// Parts are filtered by the login organization, not by the record's organization.
			lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
			String[] lovFields = {GenericUtility.getString("Part"), GenericUtility.getString("Description"), GenericUtility.getString("Organization")};
			lovData.lovFields = lovFields[0] + ";" + lovFields[1] + ";" + lovFields[2] ;
			lovData.lovKeyField = "partcode;partorganization";
			// updateFieldValue depends on this order: index 0 partcode, index 2 partorganization
			// and index 3 trackbylot become the part, part org and lot flag.
			lovData.lovFieldsID = "partcode;partdescription;partorganization;trackbylot;class;trl_classorg;category;tool;uom;buyer;trackingmethodcode;warrantydays;commoditycode;secondarycommoditycode;taxcode;parthierarchy;doc_inspectionmethod;trackingtype;trackbyasset;par_inspection;repairablespare;calibrationstandard;preventreorders;syslevel;asslevel;complevel;conditioncode";
			lovData.lovFieldsVisible = "+" + ";" + "+"  + ";" + "+";
			lovData.lovDataSpyID = "124";
			lovData.lovDefaultValuesList = new String[]{mRecordValue.AIR_PART};
		}
		else if(lovName.equals("AIR_BIN"))
		{
			lovData.lovName = lovName;
			lovData.lovTitle = GenericUtility.getString("Bin");
			lovData.lovHeader = "MP0118_GetGridHeaderData_001";
			lovData.lovGridName = "LVSTRBIN";
			lovData.lovGridType = "LOV";
			lovData.lovRecPos = Integer.toString(cur_pos);
			lovData.lovUserFunction = "SSPART";
			lovData.lovRecRet = "50";
			lovData.queryParameters.addOptionalParameter("param.bincodetohide", "", "text");
			// Bins are filtered by the record's store.
			lovData.queryParameters.addOptionalParameter("param.bisstore", GenericUtility.getstrfromstrField(mRecordValue.AIR_STORE), "text");
			String[] lovFields = {GenericUtility.getString("Bin"), GenericUtility.getString("Description")};
			lovData.lovFields = lovFields[0] + ";" + lovFields[1];
			lovData.lovKeyField = "bincode;bindescription";
			lovData.lovFieldsID = "bincode;bindescription";
			lovData.lovFieldsVisible = "+" + ";" + "+";
			lovData.lovDataSpyID = "112";
			lovData.lovDefaultValuesList = new String[]{mRecordValue.AIR_BIN};
		}
		else if(lovName.equals("AIR_LOT"))
		{
			// Unlike the grid lists above, no header, record position or return count is set; the
			// lot list depends on the store, part, part org and bin already on the record.
			lovData.lovName = lovName;
			lovData.lovTitle = GenericUtility.getString("Lot");
			lovData.lovGridName = "LVLOT";
			lovData.lovDataSpyID = "113";
			lovData.lovUserFunction = "";
			lovData.queryParameters.addOptionalParameter("store_code", mRecordValue.AIR_STORE, "text");
			lovData.queryParameters.addOptionalParameter("part_code", mRecordValue.AIR_PART, "text");
			lovData.queryParameters.addOptionalParameter("part_org", mRecordValue.AIR_PART_ORG, "text");
			lovData.queryParameters.addOptionalParameter("bin_code", mRecordValue.AIR_BIN, "text");
			String[] lovFields = {GenericUtility.getString("Lot"), GenericUtility.getString("Description")};
			lovData.lovFields = lovFields[0] + ";" + lovFields[1];
			lovData.lovKeyField = "lotcode;lotdesc";
			lovData.lovFieldsID = "lotcode;lotdesc";
			lovData.lovFieldsVisible = "+" + ";" + "+";
			lovData.lovDefaultValuesList = new String[]{mRecordValue.AIR_LOT};

		}
		else if(lovName.equals("AIR_OBJ_STATUS"))
		{
			lovData = getLocalLOVData(lovName);
		}
		else if(lovName.equals("AIR_TYPE"))
		{
			lovData = getLocalLOVData(lovName);
		}
		// The result is kept in the session as well as returned.
		GenericUtility.getSessionData().setLovData(lovData);
		return lovData;
	}
	
	@Override
	public void updateFieldValue(String fieldName, String[] fieldValue) {
		
		if(fieldName.equals("AIR_OBJ"))
		{
			mRecordValue.AIR_OBJ = fieldValue[0];
			if(GenericUtility.isStringBlank(mRecordValue.AIR_OBJ))
				mRecordValue.AIR_OBJ = null;
		}
		else if(fieldName.equals("AIR_OBJ_DESC"))
		{
			mRecordValue.AIR_OBJ_DESC = fieldValue[0];
			if(GenericUtility.isStringBlank(mRecordValue.AIR_OBJ_DESC))
				mRecordValue.AIR_OBJ_DESC = null;
		}
		else if(fieldName.equals("AIR_OBJ_ORG"))
		{
			mRecordValue.AIR_OBJ_ORG = fieldValue[0];
			// Picking any organization other than the server default clears the object,
			// description, department, part, bin, lot, part org and lot flag; switching back to
			// the default leaves them untouched.
			if(!GenericUtility.isStringEqual(mDefOrg, fieldValue[0]))
			{
				mRecordValue.AIR_OBJ = null;
				mRecordValue.AIR_OBJ_DESC = null;
				mRecordValue.AIR_MRC = null;
				mRecordValue.AIR_PART = null;
				mRecordValue.AIR_BIN = null;
				mRecordValue.AIR_LOT = null;
				mRecordValue.AIR_PART_ORG = null;
				mRecordValue.AIR_BYLOT = null;
			}
			// mOldOrg is set only once a department is picked, so this is skipped before then;
			// e.g. department picked under X, organization then changed to Y, and the department
			// is cleared even if Y is the default.
			if(!GenericUtility.isEmptyString(mOldOrg) && !GenericUtility.isStringEqual(mOldOrg, mRecordValue.AIR_OBJ_ORG))
				mRecordValue.AIR_MRC = null;
		}
		else if(fieldName.equals("AIR_MRC"))
		{
			mRecordValue.AIR_MRC = fieldValue[0];
			mOldOrg = mRecordValue.AIR_OBJ_ORG;
		}
		else if(fieldName.equals("AIR_PART"))
		{
			mRecordValue.AIR_PART = fieldValue[0];
			// Indexes 2 and 3 follow AIR_PART's lovFieldsID (partorganization, trackbylot);
			// enableFields then reapplies the lot rules for the new lot flag.
			mRecordValue.AIR_PART_ORG = fieldValue[2];
			mRecordValue.AIR_BYLOT = fieldValue[3];
			enableFields(true);
		}
		else if(fieldName.equals("AIR_BIN"))
		{
			mRecordValue.AIR_BIN = fieldValue[0];
		}
		else if(fieldName.equals("AIR_LOT"))
		{
			mRecordValue.AIR_LOT = fieldValue[0];
		}
		else if(fieldName.equals("AIR_OBJ_STATUS"))
		{
			// Order follows the local query's columns: description at 1, code at 0, reference code
			// at 2.
			mRecordValue.AIR_OBJ_STATUSDESC = fieldValue[1];
			mRecordValue.AIR_OBJ_STATUS = fieldValue[0];
			mRecordValue.AIR_OBJ_RSTATUS = fieldValue[2];
		}
		else if(fieldName.equals("AIR_TYPE"))
		{
			mRecordValue.AIR_TYPE_DESC = fieldValue[1];
			mRecordValue.AIR_TYPE = fieldValue[0];
			mRecordValue.AIR_RTYPE = fieldValue[2];
		}
		else if(fieldName.equals("AIR_COMMISSIONDATE"))
		{
			// A blank date is stored as null so validateFields stops on the missing commission
			// date.
			if (!GenericUtility.isStringBlank(fieldValue[0])) {
				mRecordValue.AIR_COMMISSIONDATE = GenericUtility.getStr_Dt(fieldValue[0]);
			} else {
				mRecordValue.AIR_COMMISSIONDATE = null;
			}
		}
		refreshRecordView();
	}
	
	@Override
	public HashMap<String, String> getSpecialFieldMap() {
		HashMap<String, String> fldMap = new HashMap<String, String>();
		fldMap.put("AIR_OBJ_STATUS", mRecordValue.AIR_OBJ_STATUSDESC);
		fldMap.put("AIR_TYPE", mRecordValue.AIR_TYPE_DESC);
		return fldMap;
	}
	
	@Override
	public Boolean validateFields() {
		if(GenericUtility.isStringBlank(mRecordValue.AIR_OBJ) && !mRecordValue.autonum)
		{
			showFieldError("AIR_OBJ", GenericUtility.getString("Please enter data."));
			return Boolean.FALSE;
		}
		else if(GenericUtility.isStringBlank(mRecordValue.AIR_OBJ_DESC))
		{
			showFieldError("AIR_OBJ_DESC", GenericUtility.getString("Please enter data."));
			return Boolean.FALSE;
		}
		else if(GenericUtility.isStringBlank(mRecordValue.AIR_OBJ_ORG))
		{
			showFieldError("AIR_OBJ_ORG", GenericUtility.getString("Please enter data."));
			return Boolean.FALSE;
		}
		else if(GenericUtility.isStringBlank(mRecordValue.AIR_MRC))
		{
			showFieldError("AIR_MRC", GenericUtility.getString("Please enter data."));
			return Boolean.FALSE;
		}
		else if(mRecordValue.AIR_COMMISSIONDATE == null)
		{
			showFieldError("AIR_COMMISSIONDATE", GenericUtility.getString("Please enter data."));
			return Boolean.FALSE;
		}
		else if(GenericUtility.isStringBlank(mRecordValue.AIR_OBJ_STATUS))
		{
			showFieldError("AIR_OBJ_STATUS", GenericUtility.getString("Please enter data."));
			return Boolean.FALSE;
		}
		else if(GenericUtility.isStringBlank(mRecordValue.AIR_TYPE))
		{
			showFieldError("AIR_TYPE", GenericUtility.getString("Please enter data."));
			return Boolean.FALSE;
		}
		if("C".equals(GenericUtility.getSessionData().getR5assetinventoryparams().AIP_OBJ_TYPE)){
			if("+".equals(mRecordValue.AIR_BYLOT)){
				if(GenericUtility.isStringBlank(mRecordValue.AIR_LOT)){
					showFieldError("AIR_LOT",GenericUtility.getString("Please enter data."));
					return Boolean.FALSE;
				}
			}else{
				if (GenericUtility.isStringBlank(mRecordValue.AIR_PART)){
					showFieldError("AIR_PART", GenericUtility.getString("Please enter data."));
					return Boolean.FALSE;
				}
				if (GenericUtility.isStringBlank(mRecordValue.AIR_BIN)) {
					showFieldError("AIR_BIN",GenericUtility.getString("Please enter data."));
					return Boolean.FALSE;
				}
			}
		}
		return super.validateInputForRequiredFields();
	}
	
	/**
	 * Starts a new asset record for the current inventory session and
	 * requests its default values from the server.
	 */
	public void getAssetInventoryResultAssetDefault() {
		// Replaces any existing record, so edits in progress are discarded.
		mRecordValue = new R5ASSETCNA();
		mRecordValue.AIR_SESSIONID = SessionData.getInstance().getR5assetinventoryparams().AIP_SESSIONID;
        Query invQuery = new Query();
        QueryParameters queryParam = new QueryParameters();
        queryParam.addField("AIR_SESSIONID",mRecordValue.AIR_SESSIONID);
        queryParam.addField("usergrp", GenericUtility.getSessionData().getLogInUser().getGrp());
        // The reply arrives in QueryOnComplete under the entity name
        // "GetAssetInventoryResultAssetDefault".
        invQuery.delegate = this;
        invQuery.runRequest("GetAssetInventoryResultAssetDefault", queryParam);		
	}


	@Override
	public void QueryOnComplete(QueryResponse response) {
		if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
			if (response.requestType == QueryRequestType.QueryRequestTypeAdd
					&& GenericUtility.isStringEqual(response.entityName,
							"R5ASSETCNA")) {
				// An add reply with no data rows produces no notification at all.
				if (response.data.size() > 0) {
					HashMap<String, Object> serverResponse = (HashMap<String, Object>) response.data
							.get(0);
					mRecordValue.AIR_OBJ = (String) serverResponse.get("AIR_OBJ");
					mRecordValue.isAsetAdded = true;
					SessionData.getInstance().setR5Assetcna(mRecordValue);
					Query r5AssetInvResUpdQuery = new Query();
					r5AssetInvResUpdQuery.delegate = this;
					R5ASSETINVENTORYRESULTS r5assetInvResults = getASSETINVENTORYRESULTS(mRecordValue);
					if ("C".equals(GenericUtility.getSessionData()
							.getR5assetinventoryparams().AIP_OBJ_TYPE)) {
						r5assetInvResults.AIR_OBJ_STATUS = "C";
					} else {
						r5assetInvResults.AIR_OBJ_STATUS = "I";
					}
					r5assetInvResults.AIR_OBJ_RSTATUS = GenericUtility
							.getRCode("OBST", mRecordValue.AIR_OBJ_STATUS);
					r5assetInvResults.AIR_OBJ_STATUSDESC = GenericUtility
							.getUCodeDesc("OBST", mRecordValue.AIR_OBJ_STATUS);
					r5AssetInvResUpdQuery.updateModel(r5assetInvResults);

					notify(serverResponse, NotificationType.AddAsset);
				}// add R5ASSETCNA query end
			} else if (GenericUtility.isStringEqual(response.entityName,
					"R5ASSETINVENTORYRESULTS")) {
				HashMap<String, Object> serverResponse = (HashMap<String, Object>) response.data
						.get(0);
				notify(serverResponse, NotificationType.AddAsset);

			}

			else if (GenericUtility.isStringEqual(response.entityName,
					"GetAssetInventoryResultAssetDefault")) {
				HashMap<String, Object> serverResponse = (HashMap<String, Object>) response.data
						.get(0);
				// Kept apart from the record so updateFieldValue can tell when the user moves away
				// from the default organization.
				mDefOrg = (String) serverResponse.get("AIR_ORGANIZATION");
				mRecordValue.AIR_OBJ_ORG = (String) serverResponse
						.get("AIR_ORGANIZATION");
				mRecordValue.AIR_COMMISSIONDATE = (Date) serverResponse
						.get("AIR_COMMISSIONDATE");
				mRecordValue.AIR_OBJ_STATUS = (String) serverResponse
						.get("AIR_STATUS");
				mRecordValue.AIR_TYPE = (String) serverResponse.get("AIR_TYPE");
				// The store comes from the session, not from the reply, and feeds the
				// organization, bin and lot lists.
				mRecordValue.AIR_STORE = SessionData.getInstance().getR5assetinventoryparams().AIP_PARENT_STORE;
				mRecordValue.AIR_OBJ_STATUSDESC = GenericUtility.getUCodeDesc("OBST", mRecordValue.AIR_OBJ_STATUS);
				mRecordValue.AIR_OBJ_RSTATUS = GenericUtility.getRCode("OBST", mRecordValue.AIR_OBJ_STATUS);
				mRecordValue.AIR_TYPE_DESC = GenericUtility.getUCodeDesc("OBTP", mRecordValue.AIR_TYPE);
				mRecordValue.AIR_RTYPE = GenericUtility.getRCode("OBTP", mRecordValue.AIR_TYPE);
				mRecordValue.isAsetAdded = false;
				// AUTONUMBER must be exactly the string "true"; anything else, missing included,
				// turns autonumbering off and makes the object ID required.
				if("true".equals(serverResponse.get("AUTONUMBER")))
				{
					mRecordValue.autonum = true;
					setFieldRequired("AIR_OBJ",false);
				}
				else
				{
					mRecordValue.autonum = false;
					setFieldRequired("AIR_OBJ",true);
				}
				// Boolean.valueOf gives false for null or any text other than "true" ignoring
				// case, and enableFields then locks the organization.
				if (Boolean.valueOf((String) serverResponse.get("MULTIORG")))
					mRecordValue.multiotg = true;
				else
					mRecordValue.multiotg = false;
				notify(serverResponse, NotificationType.GetDefaultAsset);
				refreshRecordView();

			}
		} else {
			// The fault text of any failed request is passed on under "MSG".
			HashMap<String, Object> serverResponse = new HashMap<String, Object>();
			serverResponse.put("MSG", response.fault);
			notify(serverResponse, NotificationType.ShowMsg);
		}
	}
	
	/**
	 * Prepares the record and sends it as an add, with the reply handled in QueryOnComplete. It
	 * expects validateFields to have passed, since a null object ID without autonumbering would be
	 * dereferenced here.
	 */
	public void addAsset() {
		Query r5AssetInvResQuery = new Query();
		// With autonumbering and no ID, an empty string is sent; otherwise the ID is uppercased
		// under Locale.US, e.g. "pump-1" becomes "PUMP-1" whatever the device locale.
		if (mRecordValue.autonum && GenericUtility.isStringBlank(mRecordValue.AIR_OBJ))
			mRecordValue.AIR_OBJ = "";
		else
			mRecordValue.AIR_OBJ = mRecordValue.AIR_OBJ.toUpperCase(Locale.US);

		// For a blind inventory the observed bin (type C) or observed location and its
		// organization are filled from the record's own values before sending.
		if ("+".equals(GenericUtility.getSessionData().getR5assetinventoryparams().AIP_BLIND_INVENTORY)) {
			if ("C".equals(GenericUtility.getSessionData().getR5assetinventoryparams().AIP_OBJ_TYPE)) {
				mRecordValue.AIR_OBSERVED_BINLOCATION = mRecordValue.AIR_BIN;
			} else {
				mRecordValue.AIR_OBSERVED_LOCATION = mRecordValue.AIR_SYSTEM_LOCATION;
				mRecordValue.AIR_OBSERVED_LOCATION_ORG = mRecordValue.AIR_SYSTEM_LOCATION_ORG;
			}
		}
		mRecordValue.usergroup = GenericUtility.getSessionData().getLogInUser().getGrp();
		r5AssetInvResQuery.delegate = this;
		r5AssetInvResQuery.addModel(mRecordValue);
	}

	/**
	 * With false it defers entirely to enableDisableAllFields. With true it sets required and
	 * read-only flags by object type, then requires the object ID when not autonumbered and locks
	 * the organization when not multi-organization. No branch here unlocks the object ID or
	 * organization again.
	 */
	public void enableFields(boolean enable) {
		if (!enable)
			enableDisableAllFields(!enable);
		else {
			if ("C".equals(GenericUtility.getSessionData()
					.getR5assetinventoryparams().AIP_OBJ_TYPE)) {
				setFieldRequired("AIR_PART", true);
				setFieldRequired("AIR_BIN", true);
				if (!"+".equals(mRecordValue.AIR_BYLOT)) {
					setFieldReadonly("AIR_LOT", true);
					// A part not tracked by lot gets "*" as its lot and the field is locked, while
					// a lot-tracked part has its lot cleared so one must be picked.
					mRecordValue.AIR_LOT = "*";
				} else {
					setFieldRequired("AIR_LOT", true);
					setFieldReadonly("AIR_LOT", false);
					mRecordValue.AIR_LOT = null;
				}
			} else {
				setFieldRequired("AIR_PART", false);
				setFieldReadonly("AIR_PART", true);
				setFieldRequired("AIR_BIN", false);
				setFieldReadonly("AIR_BIN", true);
				setFieldRequired("AIR_LOT", false);
				setFieldReadonly("AIR_LOT", true);
			}

			if (!mRecordValue.autonum) {
				setFieldRequired("AIR_OBJ", true);
			}

			if (!mRecordValue.multiotg) {
				setFieldReadonly("AIR_OBJ_ORG", true);
			}
		}
	}
	
	public boolean checkESignatureRequired(String rEntity, String status, String newStatus, String flag)
	{
		boolean DisplayES = true;
		DBManager dbm = new DBManager();
		GridData gridData = dbm.getData(String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY= '%s'" , rEntity));
		
		if(gridData.fieldValues.size() == 0)
		{
			DisplayES = false;
			return DisplayES;
		}
		
		GridData gridCurrentStatusData = dbm.getData(String.format("Select ELR_STATUS FROM R5ELECREC WHERE ELR_RENTITY='%s' AND ELR_NEWSTATUS='%s' AND ELR_STATUS='*'", rEntity, newStatus));
		if(gridCurrentStatusData.fieldValues.size() != 0 && !GenericUtility.isStringBlank(gridCurrentStatusData.getFieldAsString("ELR_STATUS", 0)))
			status = "*";
		GridData gridRequiredData = dbm.getData(String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY='%s' AND ELR_STATUS='%s' AND ELR_NEWSTATUS='%s'", 
						rEntity, status, newStatus));
		
		if(gridRequiredData.fieldValues.size() == 0 || GenericUtility.isStringBlank(gridRequiredData.getFieldAsString("ELR_SIGNATURE", 0)) || !gridRequiredData.getFieldAsString("ELR_SIGNATURE", 0).equals("+"))
			DisplayES = false;
		return DisplayES;
	}
	
	@Override
	public RecordData getRecordData() {
		return mRecordValue;
	}
	
	/**
	 * Copies the asset record field by field into a results model for the update request; the
	 * parameter shadows the field of the same name, and any record field not listed here is not
	 * sent.
	 */
	private R5ASSETINVENTORYRESULTS getASSETINVENTORYRESULTS(
			R5ASSETCNA mRecordValue) {
		R5ASSETINVENTORYRESULTS result = new R5ASSETINVENTORYRESULTS();
		result.AIR_OBJ = mRecordValue.AIR_OBJ;
		result.AIR_OBJ_ORG = mRecordValue.AIR_OBJ_ORG;
		result.AIR_SELECT = mRecordValue.AIR_SELECT;
		result.AIR_OBSERVED_LOCATION = mRecordValue.AIR_OBSERVED_LOCATION;
		result.AIR_OBSERVED_LOCATION_ORG = mRecordValue.AIR_OBSERVED_LOCATION_ORG;
		result.AIR_INVENTORYVERIFICATIONDATE = mRecordValue.AIR_INVENTORYVERIFICATIONDATE;
		result.AIR_RESOLUTION = mRecordValue.AIR_RESOLUTION;
		result.AIR_DISPOSITION = mRecordValue.AIR_DISPOSITION;
		result.AIR_UPDATED = mRecordValue.AIR_UPDATED;
		result.AIR_UPDATECOUNT = mRecordValue.AIR_UPDATECOUNT;
		result.AIR_OBJ_DESC = mRecordValue.AIR_OBJ_DESC;
		result.AIR_OBJ_STATUSDESC = mRecordValue.AIR_OBJ_STATUSDESC;
		result.AIR_OBJ_STATUS = mRecordValue.AIR_OBJ_STATUS;
		result.AIR_OBJ_RSTATUS = mRecordValue.AIR_OBJ_RSTATUS;
		result.AIR_SYSTEM_LOCATION = mRecordValue.AIR_SYSTEM_LOCATION;
		result.AIR_SYSTEM_LOCATION_ORG = mRecordValue.AIR_SYSTEM_LOCATION_ORG;
		result.AIR_RECORDID = mRecordValue.AIR_RECORDID;
		result.AIR_AFTERUPDATE = mRecordValue.AIR_AFTERUPDATE;
		result.AIR_ISMOBILESYNC = mRecordValue.AIR_ISMOBILESYNC;
		result.AIR_OBSERVED_BINLOCATION = mRecordValue.AIR_OBSERVED_BINLOCATION;
		result.OBJ_XCOORDINATE = mRecordValue.OBJ_XCOORDINATE;
		result.OBJ_YCOORDINATE = mRecordValue.OBJ_YCOORDINATE;
		result.OBJ_ZCOORDINATE = mRecordValue.OBJ_ZCOORDINATE;
		result.OBJ_BIN = mRecordValue.OBJ_BIN;
		result.AIR_MRC = mRecordValue.AIR_MRC;
		result.AIR_COMMISSIONDATE = mRecordValue.AIR_COMMISSIONDATE;
		result.AIR_TYPE = mRecordValue.AIR_TYPE;
		result.AIR_RTYPE = mRecordValue.AIR_RTYPE;
		result.AIR_TYPE_DESC = mRecordValue.AIR_TYPE_DESC;
		result.AIR_PART = mRecordValue.AIR_PART;
		result.AIR_PART_ORG = mRecordValue.AIR_PART_ORG;
		result.AIR_STORE = mRecordValue.AIR_STORE;
		result.AIR_BIN = mRecordValue.AIR_BIN;
		result.AIR_LOT = mRecordValue.AIR_LOT;
		result.AIR_BYLOT = mRecordValue.AIR_BYLOT;
		result.AIR_ESUSER = mRecordValue.AIR_ESUSER;
		result.AIR_ESPASSWORD = mRecordValue.AIR_ESPASSWORD;
		result.AIR_ESTYPE = mRecordValue.AIR_ESTYPE;
		result.autonum = mRecordValue.autonum;
		result.multiotg = mRecordValue.multiotg;
		result.usergroup = mRecordValue.usergroup;
		result.AIR_SESSIONID = mRecordValue.AIR_SESSIONID;
		return result;
	}
}
