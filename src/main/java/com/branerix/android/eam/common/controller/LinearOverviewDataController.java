package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.model.EAMLinearOverview;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.Date;
import java.util.HashMap;

/**
 * The Class LinearOverviewDataController.
 */
public class LinearOverviewDataController extends EAMBaseController implements QueryEventHandler {

	/**
	 * The Enum NotificationType.
	 */
	public enum NotificationType {

		/** The failure. */
		Failure,

		/** The get equipment linear ref overview. */
		GetEquipmentLinearRefOverview,

		/** The get wo list for equipment successful. */
		GetWOListForEquipmentSuccessful,

		/** The get inspection result list for equipment successful. */
		GetInspectionResultListForEquipmentSuccessful,

		/** The get checklist list for equipment successful. */
		GetChecklistListForEquipmentSuccessful

	};

	/** The m record value. */
	private EAMLinearOverview mRecordValue = null;

	

	/**
	 * Instantiates a new linear overview data controller.
	 */
	public LinearOverviewDataController() {
		super();
		// Screen code and function type are fixed per controller and must be set before any
		// request is made.
		mScreenID = Constants.CFS_CODE_LINEAR_OVERVIEW;
		mScreenConfig = new ScreenConfig();
		mFunctionType = "OCOLNO";
		// The field initializer has already run, so this is always true and every instance starts
		// with an empty record.
		if (mRecordValue == null) {
			mRecordValue = new EAMLinearOverview();
		}
	}

	/**
	 * Gets the linear overview for equipment.
	 */
	public void getLinearOverviewForEquipment() {
		Query query = new Query();
		QueryParameters params = new QueryParameters();
		// OBJ_CODE and OBJ_ORG are read without checks, so the record must be set with
		// setRecordData before calling.
		params.addField("EQUIPMENTCODE", mRecordValue.OBJ_CODE);
		params.addField("ORGANIZATIONCODE", mRecordValue.OBJ_ORG);

		Date effectiveDate = mRecordValue.DATEEFFECTIVE;
		// The effective date is sent only when present; otherwise the server gets no date filter.
		if (effectiveDate != null) {
			params.addField("DATEEFFECTIVE", effectiveDate);
		}

		query.delegate = this;
		// This request name comes back as entityName and selects the overview case in
		// QueryOnComplete.
		query.runRequest("GetEquipmentLinearRefOverview", params);
	}

	/**
	 * Gets the list of work order for the equipment that are linked to the
	 * linear reference.
	 * 
	 */
	public void getWOListForEquipment() {
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();
		// All three grid requests send the same four filters built from the current record; only
		// the grid name differs.
		parameters.addOptionalParameter("param.effectivedate", GenericUtility.date_SimpleFormat1(mRecordValue.DATEEFFECTIVE),
				"DATE");
		parameters.addOptionalParameter("param.includerelatedequip",
				mRecordValue.INCLUDERELATEDEQUIPMENTINAPPLIEDFILTER, "TEXT");
		parameters.addOptionalParameter("param.object", mRecordValue.OBJ_CODE, "TEXT");
		parameters.addOptionalParameter("param.objorganization", mRecordValue.OBJ_ORG, "TEXT");

		query.delegate = this;
		// The grid name OSOBJP_LNO1 is the entityName that routes this response to the work order
		// notification.
		query.getGrid("OSOBJP_LNO1", "OSOBJP", GridQueryType.GridQueryTypeList, 100, 0, parameters, "");
	}

	/**
	 * Gets the list inspection result for equipment the is linked to the
	 * linear reference in device
	 * 
	 */
	public void getInspectionResultListForEquipment() {
		/* Read Inspection Result Summary for the Equipment */
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();
		parameters.addOptionalParameter("param.effectivedate", GenericUtility.date_SimpleFormat1(mRecordValue.DATEEFFECTIVE),
				"DATE");
		parameters.addOptionalParameter("param.includerelatedequip",
				mRecordValue.INCLUDERELATEDEQUIPMENTINAPPLIEDFILTER, "TEXT");
		parameters.addOptionalParameter("param.object", mRecordValue.OBJ_CODE, "TEXT");
		parameters.addOptionalParameter("param.objorganization", mRecordValue.OBJ_ORG, "TEXT");

		query.delegate = this;
		query.getGrid("OSOBJP_LNO2", "OSOBJP", GridQueryType.GridQueryTypeList, 100, 0, parameters, "");

	}

	/**
	 * Gets the checklist list for equipment.
	 * 
	 */
	public void getChecklistListForEquipment() {
		/* Read Checklist Summary for the Equipment */
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();
		parameters.addOptionalParameter("param.effectivedate", GenericUtility.date_SimpleFormat1(mRecordValue.DATEEFFECTIVE),
				"DATE");
		parameters.addOptionalParameter("param.includerelatedequip",
				mRecordValue.INCLUDERELATEDEQUIPMENTINAPPLIEDFILTER, "TEXT");
		parameters.addOptionalParameter("param.object", mRecordValue.OBJ_CODE, "TEXT");
		parameters.addOptionalParameter("param.objorganization", mRecordValue.OBJ_ORG, "TEXT");

		query.delegate = this;
		query.getGrid("OSOBJP_LNO3", "OSOBJP", GridQueryType.GridQueryTypeList, 100, 0, parameters, "");

	}

	// / <summary>
	// / Handle the response of linear ref overview
	// / </summary>
	// / <param name="data">Data.</param>
	/** {@inheritDoc} */
	@Override
	public void QueryOnComplete(QueryResponse data) {
		if (data.responseType == QueryResponseType.QueryResponseTypeSuccess) {
			switch (data.entityName) {
			case "GetEquipmentLinearRefOverview":
				// Replaces the held record with the first returned item, so later grid requests
				// use the server's values. The response must hold at least one item, or get(0)
				// throws.
				mRecordValue = (EAMLinearOverview) data.data.get(0);
				HashMap<String, Object> responseMap = new HashMap<String, Object>();
				// The overview goes to listeners under "data", grids under "gridData" and failures
				// under "fault".
				responseMap.put("data", mRecordValue);
				notify(responseMap, NotificationType.GetEquipmentLinearRefOverview);
				break;
			case "OSOBJP_LNO1":
				HashMap<String, Object> workOrderListMap = new HashMap<String, Object>();
				workOrderListMap.put("gridData", data.gridData);
				notify(workOrderListMap, NotificationType.GetWOListForEquipmentSuccessful);
				break;
			case "OSOBJP_LNO2":
				HashMap<String, Object> inspectionResultListMap = new HashMap<String, Object>();
				inspectionResultListMap.put("gridData", data.gridData);
				notify(inspectionResultListMap, NotificationType.GetInspectionResultListForEquipmentSuccessful);
				break;
			case "OSOBJP_LNO3":
				HashMap<String, Object> checklistListMap = new HashMap<String, Object>();
				checklistListMap.put("gridData", data.gridData);
				notify(checklistListMap, NotificationType.GetChecklistListForEquipmentSuccessful);
				break;
			// Success responses for any other entity name are dropped without a notification.
			default:
				break;
			}

		} else {
			// Every non-success response type is reported as Failure.
			HashMap<String, Object> responseMap = new HashMap<String, Object>();
			responseMap.put("fault", data.fault);
			notify(responseMap, NotificationType.Failure);

		}
	}

	/** {@inheritDoc} */
	@Override
	public RecordData getRecordData() {
		return mRecordValue;
	}

	/**
	 * Sets the record data.
	 *
	 * @param recordData
	 *            the new record data
	 */
	public void setRecordData(RecordData recordData) {
		// The cast throws ClassCastException unless recordData is an EAMLinearOverview.
		mRecordValue = (EAMLinearOverview) recordData;
	}

}
