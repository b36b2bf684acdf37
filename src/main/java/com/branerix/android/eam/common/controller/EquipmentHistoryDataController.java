/*
 * Loads the work order history grid for one piece of equipment and passes the result to observers.
 * The caller sets the equipment record through setRecordData, or fills the R5OBJECTS made in the
 * constructor. It then calls getEquipmentHistoryGrid or getEquipmentsList. Each builds query
 * parameters from that record's OBJ_CODE and OBJ_ORG and from the session's PM work order flag,
 * then asks Query for the OCJOBHALL grid with this object as delegate. QueryOnComplete turns the
 * response into a ShowEquipmentHistoryList or Failure notification.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.service.SortType;

import java.util.HashMap;

public class EquipmentHistoryDataController extends EAMBaseController implements QueryEventHandler {

	public enum NotificationType {
		ShowEquipmentHistoryList,
		Failure
	}

	private R5OBJECTS mObjects = null;
	private String mEquipmentCode, mEquipmentOrg;

	public EquipmentHistoryDataController() {
		// Initialize model object that contains all the information that will
		// be presented on this screen.
		mScreenConfig = new ScreenConfig();
	    mObjects = new R5OBJECTS();
	    mFunctionType="OCHIST";
	}

    @Override
    public RecordData getRecordData() {
        return this.mObjects;
    }

	public void getEquipmentHistoryGrid() {
		Query query = new Query();
		QueryParameters param = new QueryParameters();
		mEquipmentCode = mObjects.OBJ_CODE;
		mEquipmentOrg = mObjects.OBJ_ORG;
		// Wraps the search text in percent signs, so "pump" would become "%pump%"; with the empty
		// text used here the value is "%%".
		String objectSearchParameter = String.format("%%%s%%","");
		param.addOptionalParameter("parameter.lastupdated","01/01/1900", "DATE");
		param.addOptionalParameter("param.object", mEquipmentCode, "TEXT");
		param.addOptionalParameter("param.objectorg", mEquipmentOrg, "TEXT");
		param.addOptionalParameter("param.objectsearch", objectSearchParameter, "TEXT");

		// The session flag is read on every call and decides whether param.evt_ppm is sent as
		// "true" or "false", so a change between calls takes effect on the next query.
		if(!SessionData.getInstance().getisPMWorkOrderDisplayed()) {
			param.addOptionalParameter("param.evt_ppm", "false", "TEXT");
		}
		else {
			param.addOptionalParameter("param.evt_ppm", "true", "TEXT");
		}

		// Only this first-page request sorts by EVT_CODE descending; getEquipmentsList adds no
		// sort.
		param.addSort("EVT_CODE", SortType.SortTypeDesc);
		query.delegate = this;
		query.getGrid("OCJOBHALL", "OCJOBH", GridQueryType.GridQueryTypeList, 100L,(long)1, param, "3123");
	}

	/**
	 * Builds the same request as getEquipmentHistoryGrid but with the caller's search text and
	 * page number, and without a sort.
	 */
	public void getEquipmentsList(String sSearchText, int pageNo) {
		Query query = new Query();
		QueryParameters param = new QueryParameters();
		mEquipmentCode = mObjects.OBJ_CODE;
		mEquipmentOrg = mObjects.OBJ_ORG;
		String objectSearchParameter = String.format("%%%s%%", sSearchText);
		param.addOptionalParameter("parameter.lastupdated", "01/01/1900", "DATE");
		param.addOptionalParameter("param.object", mEquipmentCode, "TEXT");
		param.addOptionalParameter("param.objectorg", mEquipmentOrg, "TEXT");
		param.addOptionalParameter("param.objectsearch", objectSearchParameter, "TEXT");

		if (!SessionData.getInstance().getisPMWorkOrderDisplayed()) {
			param.addOptionalParameter("param.evt_ppm", "false", "TEXT");
		} else {
			param.addOptionalParameter("param.evt_ppm", "true", "TEXT");
		}
		query.delegate = this;
		query.getGrid(
				"OCJOBHALL",
				"OCJOBH",
				GridQueryType.GridQueryTypeList,
				100L,
				(long) pageNo,
				param,
				"3123");
	}

	@Override
	public void QueryOnComplete(QueryResponse response) {
		// Successful responses for any entity other than OCJOBHALL are ignored, and a failed
		// response without a fault object produces no notification at all.
		if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {			
			if (response.entityName.equals("OCJOBHALL")) {
				HashMap<String,Object> hashMap = new HashMap<>();
				hashMap.put("gridData", response.gridData);
				notify(hashMap, NotificationType.ShowEquipmentHistoryList);
			}
		}
		else {
			if (response.fault != null) {
				HashMap<String,Object> hashMap = new HashMap<>();
				hashMap.put("fault", response.fault);
				notify(hashMap, NotificationType.Failure);
			}
		}
	}

	/**
	 * Replaces the record that the next query reads its code and organization from; any RecordData
	 * that is not an R5OBJECTS fails the cast with ClassCastException.
	 */
	public void setRecordData(RecordData data) {
		this.mObjects = (R5OBJECTS)data;
	}
}
