/*
 * Loads asset inventory sessions and their result rows through grid queries, and adds, updates or
 * removes one result record, with this controller set as the delegate of every Query it creates.
 * Every response comes back through QueryOnComplete, which turns it into a NotificationType
 * notification, first filtering result rows when the session is a blind inventory. mRecordValue is
 * the result record being edited: setModel fills it from a grid row and saves a separate snapshot
 * in SessionData, while setr5assetInvParamModel saves the chosen session's parameters there.
 * Paging of result rows relies on the global counter Variables.REC_POS_WO_EQUIP, which this
 * controller advances.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.R5ASSETINVENTORYPARAMS;
import com.branerix.android.eam.common.model.R5ASSETINVENTORYRESULTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.queries.services.AssetInventoryConnectedModeService;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class AssetInventoryDataController extends EAMBaseController implements
		QueryEventHandler {

	/**
	 * The record that syncAssetInventoryResult and deleteAssetInventoryResult send. It stays null
	 * until setModel runs or an OCINVR_IPAD result list arrives, and both of those methods
	 * dereference it or pass it on without checking.
	 */
	public R5ASSETINVENTORYRESULTS mRecordValue = null;

	public AssetInventoryDataController() {
		this.mFunctionType = "OCINVP";
	}


	/**
	 * Returns the live mRecordValue object, so changes a caller makes to it are what the next sync
	 * sends.
	 */
	public RecordData getRecordData() {
		return mRecordValue;
	}

	/**
	 * Passed to notify by QueryOnComplete so that listeners know which list to show, refresh or
	 * roll back, or that a request failed.
	 */
	public enum NotificationType {
		AddSessionResultList, ShowSessionList, ShowSessionResultList, UpdateSessionResultList, RollBackSessionResultList, DeleteSessionResult, Failure
	};
	
	/**
	 * Asks for grid OCINVP_IPAD with up to 100 rows starting at position 1, passing a fixed
	 * lastupdated date of 01/01/1900 as an optional DATE parameter. The answer arrives in
	 * QueryOnComplete, which sends ShowSessionList with the grid.
	 */
	public void getSessions() {
			
			Query p5service = new Query();
			QueryParameters qp = new QueryParameters();
			qp.addOptionalParameter("parameter.lastupdated", "01/01/1900",
					"DATE");
			p5service.delegate = this;
			p5service.getGrid("OCINVP_IPAD", "OSAINV",
					GridQueryType.GridQueryTypeList, 100, 1, qp, "3269");
		
	}
	
	/**
	 * Fetches one page of result rows for a session; the answer arrives in QueryOnComplete as
	 * ShowSessionResultList.
	 */
	public void getAssetInventoryResults(String sessionId, String objFilter) {
		Query p5service = new Query();
		QueryParameters qp = new QueryParameters();
		// A non-blank objFilter matches rows whose code starts with it, joined by OR to rows whose
		// description contains it; a blank or null filter adds neither condition.
		if (!GenericUtility.isStringBlank(objFilter)) {
			qp.addFilter("AIR_OBJ", objFilter,
					QueryParameterOperatorType.QueryParameterOperatorStartsWith,
					FilterJoinerType.FilterJoinerOr, true, false, 1);
			qp.addFilter("AIR_OBJ_DESC", objFilter,
					QueryParameterOperatorType.QueryParameterOperatorContains,
					FilterJoinerType.FilterJoinerAnd, false, true, 1);
		}
		qp.addOptionalParameter("parameter.lastupdated", "01/01/1900", "DATE");

		// The session condition is joined with AND, so only that session's rows come back.
		qp.addFilter("AIR_SESSIONID", sessionId,
				QueryParameterOperatorType.QueryParameterOperatorEqual,
				FilterJoinerType.FilterJoinerAnd, false, false, 1);
		  p5service.delegate = this;
		  p5service.getGrid("OCINVR_IPAD",
		  "OSAINV", GridQueryType.GridQueryTypeList, 100,
		  Variables.REC_POS_WO_EQUIP, qp, "3266");
		 // The start position moves 100 past the page just requested: if it was 1, this call
		 // starts at row 1 and the next starts at 101. The counter lives in Variables and persists
		 // across calls, so it has to be reset to load from the first page again.
		 Variables.REC_POS_WO_EQUIP += 100;

	}

	/**
	 * Marks mRecordValue as inventoried and saves it. The status is "C" when the session's
	 * AIP_OBJ_TYPE is "C" and "I" otherwise, and each is translated through the "OBST" code
	 * lookups into a system status and a description. Success comes back as
	 * UpdateSessionResultList.
	 */
	public void syncAssetInventoryResult() {
		Query query = new Query();
		query.delegate = this;
		if ("C".equals(GenericUtility.getSessionData()
				.getR5assetinventoryparams().AIP_OBJ_TYPE)) {
			mRecordValue.AIR_OBJ_STATUS = "C";
			mRecordValue.AIR_OBJ_RSTATUS = GenericUtility.getRCode("OBST", "C");
			mRecordValue.AIR_OBJ_STATUSDESC = GenericUtility.getUCodeDesc(
					"OBST", mRecordValue.AIR_OBJ_RSTATUS);
		} else {
			mRecordValue.AIR_OBJ_STATUS = "I";
			mRecordValue.AIR_OBJ_RSTATUS = GenericUtility.getRCode("OBST", "I");
			mRecordValue.AIR_OBJ_STATUSDESC = GenericUtility.getUCodeDesc(
					"OBST", mRecordValue.AIR_OBJ_RSTATUS);
		}
		mRecordValue.AIR_INVENTORYVERIFICATIONDATE = GenericUtility
				.currentOrgDate();
		// A new asset in disconnected mode is added as a new row, with its system location set to
		// the location where it was observed.
		if (Flags.blnNewAsset
				&& Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
			mRecordValue.AIR_SYSTEM_LOCATION = mRecordValue.AIR_OBSERVED_LOCATION;
			mRecordValue.AIR_SYSTEM_LOCATION_ORG = mRecordValue.AIR_OBSERVED_LOCATION_ORG;
			query.addModel(mRecordValue);
		} else {
			// Every other case is sent as an update, with AIR_RECORDID set to "0" for a new asset
			// and to "1" for an existing one.
			if (Flags.blnNewAsset) {
				mRecordValue.AIR_RECORDID = "0";
			} else
				mRecordValue.AIR_RECORDID = "1";
			query.updateModel(mRecordValue);
		}
	}

	/**
	 * Removes mRecordValue; success is reported as DeleteSessionResult.
	 */
	public void deleteAssetInventoryResult() {
		Query query = new Query();
		query.delegate = this;
		query.removeModel(mRecordValue);
	}

	/**
	 * On success the add, sync and delete request types are checked first, and only entity
	 * R5ASSETINVENTORYRESULTS produces a notification for them. Responses of those types for other
	 * entities produce nothing, and never reach the entity-name checks for the two grids below.
	 */
	@Override
	public void QueryOnComplete(QueryResponse response) {
		

		if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
			if (response.requestType == QueryRequestType.QueryRequestTypeAdd) {
				if (response.entityName.equals("R5ASSETINVENTORYRESULTS"))
					notify(null,
							AssetInventoryDataController.NotificationType.UpdateSessionResultList);
			}
			else if (response.requestType == QueryRequestType.QueryRequestTypeSync) {
				if (response.entityName.equals("R5ASSETINVENTORYRESULTS"))
					notify(null,
							AssetInventoryDataController.NotificationType.UpdateSessionResultList);
			} 
			else if (response.requestType == QueryRequestType.QueryRequestTypeDelete) {
				if (response.entityName.equals("R5ASSETINVENTORYRESULTS"))
					notify(null,
							AssetInventoryDataController.NotificationType.DeleteSessionResult);
			} else if (response.entityName.equals("OCINVP_IPAD")) {
				HashMap<String, Object> dataHashMap = new HashMap<String, Object>();
				dataHashMap.put("GridData", response.gridData);
				notify(dataHashMap,
						AssetInventoryDataController.NotificationType.ShowSessionList);
			}
			else if (response.entityName.equals("OCINVR_IPAD")){
					HashMap<String, Object> dataHashMap = new HashMap<String, Object>();
					
					if(GenericUtility.getSessionData().getR5assetinventoryparams().AIP_BLIND_INVENTORY.equals("+") ) {
						// Blind inventory: keep only rows with an observed location or bin and no resolution
						GridData gd = new GridData();
						gd.contentValues = response.gridData.contentValues;
						gd.currentPosition = response.gridData.currentPosition;
						gd.mFieldName = response.gridData.mFieldName;
						gd.mMoreData = response.gridData.mMoreData;
						gd.session = response.gridData.session;
						// Keeps a row only if it has an observed location or a bin, and has no
						// resolution. A row with a blank location, bin "B1" and no resolution is
						// kept. A row with location "L1" and resolution "R" is dropped, and so is
						// a row where both location and bin are blank.
						for(int i = 0;i< response.gridData.fieldValues.size();i++) {
							String locationId = response.gridData.getFieldAsString("AIR_OBSERVED_LOCATION",i);
							String resolutionId = response.gridData.getFieldAsString("AIR_RESOLUTION",i);
							String binId = response.gridData.getFieldAsString("AIR_OBSERVED_BINLOCATION",i);
							if(!(GenericUtility.isStringBlank(locationId)&&GenericUtility.isStringBlank(binId))){
								if(GenericUtility.isStringBlank(resolutionId))
									gd.fieldValues.add(response.gridData.fieldValues.get(i));
							}
						}
						dataHashMap.put("GridData", gd);
					}
					else
						dataHashMap.put("GridData", response.gridData);
					
					// Each new result list replaces mRecordValue with an empty record, so any
					// record selected earlier is dropped.
					mRecordValue = new R5ASSETINVENTORYRESULTS();
					notify(dataHashMap,
							AssetInventoryDataController.NotificationType.ShowSessionResultList );
			} 
		}

		else {
			// A failure notifies only when a fault is present. A failed add or sync of a result
			// for an existing asset also sends RollBackSessionResultList; deletes and new assets
			// get only the Failure notification.
			if ((response!=null)&&(response.fault != null)) {
				HashMap<String, Object> dataHashMap = new HashMap<String, Object>();
				dataHashMap.put("fault", response.fault);
				notify(dataHashMap,
						AssetInventoryDataController.NotificationType.Failure);
				if ((response.entityName.equals("R5ASSETINVENTORYRESULTS"))
						&& response.requestType != QueryRequestType.QueryRequestTypeDelete
						&& !Flags.blnNewAsset) {
					notify(null,
							AssetInventoryDataController.NotificationType.RollBackSessionResultList);
				}
			}
		}
	}

	/**
	 * Builds mRecordValue from row index of the results grid, then stores a separate copy in
	 * SessionData. Because it is a separate object, later changes to mRecordValue's fields do not
	 * change the stored copy. In connected mode the service returns the session's asset list,
	 * which decides AIR_RECORDID below.
	 */
	public void setModel(GridData gridData, int index) {
		mRecordValue = new R5ASSETINVENTORYRESULTS();
		ArrayList rowID = null;
		if(Flags.CONNECTIONMODE== ConnectionMode.ConnectedMode) {
			AssetInventoryConnectedModeService assetInventoryConnectedModeService = new AssetInventoryConnectedModeService();
			rowID = assetInventoryConnectedModeService.getAsset(gridData.getFieldAsNumber("AIR_SESSIONID", index).intValue());
		}
		mRecordValue.AIR_OBJ = gridData.getFieldAsString("AIR_OBJ", index);
		mRecordValue.AIR_OBJ_ORG = gridData
				.getFieldAsString("AIR_OBJ_ORG", index);
		mRecordValue.AIR_OBSERVED_LOCATION = gridData.getFieldAsString(
				"AIR_OBSERVED_LOCATION", index);
		mRecordValue.AIR_OBSERVED_LOCATION_ORG = gridData.getFieldAsString(
				"AIR_OBSERVED_LOCATION_ORG", index);
		mRecordValue.AIR_SELECT = gridData.getFieldAsString("AIR_SELECT", index);
		mRecordValue.AIR_SESSIONID = gridData.getFieldAsNumber("AIR_SESSIONID",
				index);
		mRecordValue.AIR_DISPOSITION = gridData.getFieldAsString(
				"AIR_DISPOSITION", index);
		mRecordValue.AIR_RESOLUTION = gridData.getFieldAsString(
				"AIR_RESOLUTION", index);
		mRecordValue.AIR_INVENTORYVERIFICATIONDATE = gridData.getFieldAsDate(
				"AIR_INVENTORYVERIFICATIONDATE", index);
		mRecordValue.AIR_OBJ_DESC = gridData.getFieldAsString("AIR_OBJ_DESC",
				index);
		mRecordValue.AIR_OBJ_STATUSDESC = gridData.getFieldAsString(
				"AIR_OBJ_STATUSDESC", index);
		mRecordValue.AIR_OBJ_STATUS = gridData.getFieldAsString("AIR_OBJ_STATUS", index);
		mRecordValue.AIR_OBJ_DESC = gridData.getFieldAsString("AIR_OBJ_DESC", index);
		mRecordValue.AIR_SYSTEM_LOCATION = gridData.getFieldAsString("AIR_SYSTEM_LOCATION", index);
		mRecordValue.AIR_SYSTEM_LOCATION_ORG = gridData.getFieldAsString("AIR_SYSTEM_LOCATION_ORG", index);
		// AIR_RECORDID starts as the row's update count in string form, and the loop below
		// overwrites it with "1" when the asset is on the connected-mode list.
		mRecordValue.AIR_RECORDID = gridData.getFieldAsString("AIR_UPDATECOUNT", index);
		mRecordValue.AIR_UPDATECOUNT = gridData.getFieldAsNumber("AIR_UPDATECOUNT", index);
		mRecordValue.OBJ_BIN = gridData.getFieldAsString("AIR_OBJ_BIN", index);
		mRecordValue.AIR_OBSERVED_BINLOCATION = gridData.getFieldAsString("AIR_OBSERVED_BINLOCATION",index);
		mRecordValue.OBJ_XCOORDINATE = gridData.getFieldAsString("AIR_OBJ_XCOORDINATE",index);
		mRecordValue.OBJ_YCOORDINATE = gridData.getFieldAsString("AIR_OBJ_YCOORDINATE",index);
		mRecordValue.OBJ_ZCOORDINATE = gridData.getFieldAsString("AIR_OBJ_ZCOORDINATE",index);
		// Every record loaded here gets these two fixed values, and the snapshot copies them too.
		mRecordValue.AIR_ISMOBILESYNC = "true";
		mRecordValue.AIR_AFTERUPDATE = "NONE";
		if (rowID != null) {
			// The loop doesn't stop at the first match; any match gives the same "1".
			for (int i = 0; i < rowID.size(); i++) {

				if (mRecordValue.AIR_OBJ.equals(rowID.get(i))) {
					mRecordValue.AIR_RECORDID = "1";
				}
			}
		}R5ASSETINVENTORYRESULTS oldRecord = new R5ASSETINVENTORYRESULTS();
		oldRecord.AIR_OBJ = mRecordValue.AIR_OBJ;
		oldRecord.AIR_OBJ_ORG = mRecordValue.AIR_OBJ_ORG;
		oldRecord.AIR_OBSERVED_LOCATION = mRecordValue.AIR_OBSERVED_LOCATION;
		oldRecord.AIR_OBSERVED_LOCATION_ORG = mRecordValue.AIR_OBSERVED_LOCATION_ORG;
		oldRecord.AIR_SELECT = mRecordValue.AIR_SELECT;
		oldRecord.AIR_SESSIONID = mRecordValue.AIR_SESSIONID;
		oldRecord.AIR_DISPOSITION = mRecordValue.AIR_DISPOSITION;
		oldRecord.AIR_RESOLUTION = mRecordValue.AIR_RESOLUTION;
		oldRecord.AIR_INVENTORYVERIFICATIONDATE = mRecordValue.AIR_INVENTORYVERIFICATIONDATE;
		oldRecord.AIR_OBJ_DESC = mRecordValue.AIR_OBJ_DESC;
		oldRecord.AIR_OBJ_STATUSDESC = mRecordValue.AIR_OBJ_STATUSDESC;
		oldRecord.AIR_OBJ_STATUS = mRecordValue.AIR_OBJ_STATUS;
		oldRecord.AIR_OBJ_DESC = mRecordValue.AIR_OBJ_DESC;
		oldRecord.AIR_SYSTEM_LOCATION = mRecordValue.AIR_SYSTEM_LOCATION;
		oldRecord.AIR_SYSTEM_LOCATION_ORG = mRecordValue.AIR_SYSTEM_LOCATION_ORG;
		oldRecord.AIR_RECORDID = mRecordValue.AIR_RECORDID;
		oldRecord.AIR_UPDATECOUNT= mRecordValue.AIR_UPDATECOUNT;
		oldRecord.AIR_ISMOBILESYNC = mRecordValue.AIR_ISMOBILESYNC;
		oldRecord.AIR_AFTERUPDATE= mRecordValue.AIR_AFTERUPDATE;
		oldRecord.OBJ_BIN = mRecordValue.OBJ_BIN;
		oldRecord.AIR_OBSERVED_BINLOCATION = mRecordValue.AIR_OBSERVED_BINLOCATION;
		oldRecord.OBJ_XCOORDINATE = mRecordValue.OBJ_XCOORDINATE;
		oldRecord.OBJ_YCOORDINATE = mRecordValue.OBJ_YCOORDINATE;
		oldRecord.OBJ_ZCOORDINATE = mRecordValue.OBJ_ZCOORDINATE;
		SessionData.getInstance().setR5assetinventoryresults(oldRecord);
	}

	/**
	 * Stores the parameters of the chosen session row in SessionData. A positive index is lowered
	 * by one, so indexes 1 and 0 both read row 0 and index 3 reads row 2. sync and the
	 * blind-inventory filter read AIP_OBJ_TYPE and AIP_BLIND_INVENTORY from the session
	 * parameters.
	 */
	public void setr5assetInvParamModel(GridData gridData, int index) {
		R5ASSETINVENTORYPARAMS R5ASSETINVENTORYPARAMS = new R5ASSETINVENTORYPARAMS();
		if(index > 0)
			index--;
		R5ASSETINVENTORYPARAMS.AIP_SESSIONID =  gridData.getFieldAsNumber("AIP_SESSIONID",index);
		R5ASSETINVENTORYPARAMS.AIP_USER = gridData.getFieldAsString("AIP_USER",index);
		R5ASSETINVENTORYPARAMS.AIP_CREATED = gridData.getFieldAsDate("AIP_CREATED",index);
		R5ASSETINVENTORYPARAMS.AIP_STATUS = gridData.getFieldAsString("AIP_STATUS",index);
		R5ASSETINVENTORYPARAMS.AIP_CODE = gridData.getFieldAsString("AIP_CODE",index);
		R5ASSETINVENTORYPARAMS.AIP_RSTATUS = gridData.getFieldAsString("AIP_RSTATUS",index);
		R5ASSETINVENTORYPARAMS.AIP_OBJ_PARENT = gridData.getFieldAsString("AIP_OBJ_PARENT",index);
		R5ASSETINVENTORYPARAMS.AIP_OBJ_PARENT_ORG = gridData.getFieldAsString("AIP_OBJ_PARENT_ORG",index);
		R5ASSETINVENTORYPARAMS.AIP_DESC = gridData.getFieldAsString("AIP_DESC",index);
		R5ASSETINVENTORYPARAMS.AIP_BLIND_INVENTORY = gridData.getFieldAsString("AIP_BLIND_INVENTORY",index);
		R5ASSETINVENTORYPARAMS.AIP_UPDATE_PHYSICAL_LOCATION = gridData.getFieldAsString("AIP_UPDATE_PHYSICAL_LOCATION",index);
		R5ASSETINVENTORYPARAMS.AIP_MOVE_WO= gridData.getFieldAsString("AIP_MOVE_WO",index);
		R5ASSETINVENTORYPARAMS.AIP_STANDWORK= gridData.getFieldAsString("AIP_STANDWORK",index);
		R5ASSETINVENTORYPARAMS.AIP_OBJ_TYPE= gridData.getFieldAsString("AIP_OBJ_TYPE",index);
		R5ASSETINVENTORYPARAMS.AIP_PARENT_STORE= gridData.getFieldAsString("AIP_PARENT_STORE",index);
		SessionData.getInstance().setR5assetinventoryparams(
				R5ASSETINVENTORYPARAMS);
	}


	/**
	 * Runs the named request GetAssetInventoryResultAssetDefault, passing the session id as field
	 * AIR_SESSIONID; the reply goes to QueryOnComplete like every other request here.
	 */
	public void getAssetInventoryResultAssetDefault(R5ASSETINVENTORYPARAMS r5assetinventoryparams) {
		Query query = new Query();
		QueryParameters parameters =  new QueryParameters();
		parameters.addField("AIR_SESSIONID", r5assetinventoryparams.AIP_SESSIONID);
		query.delegate = this;
		query.runRequest("GetAssetInventoryResultAssetDefault",parameters);
	}



}
