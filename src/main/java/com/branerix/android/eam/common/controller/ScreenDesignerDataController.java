/*
 * Supplies data for a screen designer view. A fixed set of quoted screen codes is checked against
 * R5CONFIGSETTINGS through the controller's own DBManager, and a group picker is described as
 * LOVData. getScreenList runs synchronously. getGroupList returns at once, and its result reaches
 * listeners later through QueryOnComplete and notify.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class ScreenDesignerDataController extends EAMBaseController implements QueryEventHandler {

	/**
	 * Sent to listeners once a GetGroupsList request completes.
	 */
	public enum NotificationType {

		GetGroupListSucessful
	}

	/**
	 * Created in the constructor and reused by every getScreenList call.
	 */
	private DBManager dbQueryHandler = null;

	public ScreenDesignerDataController() {
		dbQueryHandler = new DBManager();
	}

	/**
	 * Passed by reference as the LOV's default values, so a caller must set it before
	 * getLOVDataSource.
	 */
	public String[] defaultValues;
	/**
	 * Replaced with a new list on each load, so repeated getScreenList calls never pile up
	 * entries.
	 */
	private ArrayList<Object> mVisibleScreenIDs = null;

	/**
	 * Each code already carries its own single quotes, so the entries can be joined straight into
	 * an SQL IN list.
	 */
	private void loadAvailableScreenID() {
		mVisibleScreenIDs = new ArrayList<Object>();
		mVisibleScreenIDs.add("'TCJACT_IPAD'");
		mVisibleScreenIDs.add("'TCJMIS_IPAD'");
		mVisibleScreenIDs.add("'TCJCLO_IPAD'");
		mVisibleScreenIDs.add("'TCJEPO_IPAD'");
		mVisibleScreenIDs.add("'TCJISU_IPAD'");
		mVisibleScreenIDs.add("'TCJOBQ_IPAD'");
		mVisibleScreenIDs.add("'TCJOBR_IPAD'");
		mVisibleScreenIDs.add("'TCJPAR_IPAD'");
		mVisibleScreenIDs.add("'TCJCLO_IPHONE'");
		mVisibleScreenIDs.add("'TCJISU_IPHONE'");
		mVisibleScreenIDs.add("'TCJOBQ_IPHONE'");
		mVisibleScreenIDs.add("'TCJOBR_IPHONE'");
		mVisibleScreenIDs.add("'TCJBOO_IPAD'");
		mVisibleScreenIDs.add("'TCJBOO_IPHONE'");
		mVisibleScreenIDs.add("'TCJCNA_IPAD'");
		mVisibleScreenIDs.add("'TCJOBH_IPHONE'");
		mVisibleScreenIDs.add("'TCFLEX_IPAD'");
		mVisibleScreenIDs.add("'TCOBJA_IPAD'");
		mVisibleScreenIDs.add("'TCJWOEQR_IPAD'");
		mVisibleScreenIDs.add("'TCREAD_IPAD'");
		mVisibleScreenIDs.add("'TCJTPL_IPAD'");
		mVisibleScreenIDs.add("'TCJTOU_IPAD'");
		mVisibleScreenIDs.add("'TCJSCH_IPAD'");
		mVisibleScreenIDs.add("'TCNOCF_IPAD'");
		mVisibleScreenIDs.add("'TCNOCO_IPAD'");
		mVisibleScreenIDs.add("'TCRECA_IPAD'");
		mVisibleScreenIDs.add("'TCGNCF_IPAD'");
		mVisibleScreenIDs.add("'TCOPCL_IPAD'");
		mVisibleScreenIDs.add("'TCJDKL_IPAD'");
		mVisibleScreenIDs.add("'TCPMTW_IPAD'");
		mVisibleScreenIDs.add("'TCMNBK_IPAD'");
		mVisibleScreenIDs.add("'TCPCSO_IPAD'");
		mVisibleScreenIDs.add("'TCLOTO_IPAD'");
		mVisibleScreenIDs.add("'TCJBOE_IPAD'");
		mVisibleScreenIDs.add("'TCJBOC_IPAD'");
		mVisibleScreenIDs.add("'TCJEAC_IPAD'");
	}

	/**
	 * Every field gets the GetGroups grid; only the group type filter and the title depend on the
	 * field name.
	 */
	@Override
	public LOVData getLOVDataSource(String fieldName) {
		LOVData modelLOVData = new LOVData(); // build lov meta data

		modelLOVData.lovName = fieldName;
		modelLOVData.lovGridName = "GetGroups";
		modelLOVData.lovUserFunction = "GetGroups";
		modelLOVData.lovGridType = "LOV";

		// update params based on the requested LOV

		if (fieldName.equals("TO")) {

			// TO filters with "*"; any other name, FROM included, gets an empty filter and the
			// From Group title.
			modelLOVData.queryParameters.addOptionalParameter("param.grouptype", "*", "text");
			modelLOVData.lovTitle = GenericUtility.getString("To Group");
		}

		else {
			modelLOVData.queryParameters.addOptionalParameter("param.grouptype", "", "text");
			modelLOVData.lovTitle = GenericUtility.getString("From Group");
		}

		// These semicolon lists line up position by position: code first, then description.
		modelLOVData.lovFields = GenericUtility.getString("Code") + ";" + GenericUtility.getString("Description");
		modelLOVData.lovKeyField = "groupcode;description";
		modelLOVData.lovFieldsID = "groupcode;description";
		modelLOVData.lovFieldsVisible = "+;+";

		modelLOVData.lovDefaultValuesList = defaultValues;

		return modelLOVData;

	}

	public ArrayList<String> getScreenList() {
		loadAvailableScreenID();
		String whereCondition = "";
		for (int screens = 0; screens < mVisibleScreenIDs.size(); screens++) {

			// The first code goes in bare and later ones get a comma prefix, e.g. 'A' then 'A',
			// 'B'.
			if (!GenericUtility.isEmptyString(whereCondition)) {
				whereCondition += ", " + mVisibleScreenIDs.get(screens);
			} else {
				whereCondition += mVisibleScreenIDs.get(screens);
			}
		}
		
		// The LIKE '%IPAD%' test limits matches to the _IPAD entries, so the _IPHONE codes never
		// appear in the result.
		String sqlText = "SELECT DISTINCT CFS_CODE AS CFS_CODE from R5CONFIGSETTINGS WHERE CFS_CODE LIKE '%IPAD%' AND CFS_COMPTYPE='U' AND CFS_CODE in ("+whereCondition+" )";
		GridData result = dbQueryHandler.getData(sqlText);
		ArrayList<String> arScreenList = new ArrayList<String>();
		if (result.fieldValues.size() > 0) {
			for (int iteration = 0; iteration < result.fieldValues.size(); iteration++) {
				arScreenList.add(result.getFieldAsString("CFS_CODE", iteration));
			}
		}
		return arScreenList;
	}
	
	/**
	 * The result is not returned; it arrives in QueryOnComplete, because this controller is the
	 * delegate.
	 */
	public void getGroupList(String groupType) {
		Query query = new Query();
		QueryParameters params = new QueryParameters();
		params.addOptionalParameter("GROUPTYPE", groupType, "TEXT");
		query.delegate = this;
		query.runRequest("GetGroupsList", params);
	}

	/**
	 * Notifies all the state change
	 */
	@Override
	public void QueryOnComplete(QueryResponse response) {
		// Only GetGroupsList is handled, with the first element of response.data forwarded; the
		// response type is not checked here.
		if (response.entityName.equals("GetGroupsList")) {
			notify((HashMap) response.data.get(0), NotificationType.GetGroupListSucessful);
		}

	}

	/**
	 * This controller keeps no record model.
	 */
	@Override
	public RecordData getRecordData() {
		
		return null;
	}

}
