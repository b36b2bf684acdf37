/*
 * Loads the reading history of one meter as a grid and passes it to listeners. Callers set the
 * public mEquipmentCode, mEquipmentOrg and mUomCode fields first, and getMeterHistory sends them
 * as optional parameters for the OSEQMR_HST grid with this controller as delegate. QueryOnComplete
 * forwards a successful OSEQMR_HST grid under the key gridData as ShowMeterHistorySummaryData,
 * ignores other successful entity names and reports any non-success answer as Failure with its
 * fault.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.model.R5OBJUSAGEDEFS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;

import java.util.HashMap;

/**
 * The Class MeterHistoryDataController.
 */
public class MeterHistoryDataController extends EAMBaseController implements QueryEventHandler {

	/**
	 * The Enum NotificationType.
	 */
	public enum NotificationType {

		/** The show meter history summary data. */
		ShowMeterHistorySummaryData,

		/** The failure. */
		Failure;

	};

	/** The m record value. */
	private R5OBJUSAGEDEFS mRecordValue = null;

	/** The m equipment code. */
	public String mEquipmentCode;

	/** The m equipment org. */
	public String mEquipmentOrg;

	/** The m uom code. */
	public String mUomCode;

	/** The m physical meter. */
	public String mPhysicalMeter;

	/**
	 * Instantiates a new meter history data controller.
	 */
	public MeterHistoryDataController() {
		super();
		// Sets the inherited screen fields for meter history. The record starts as an empty
		// R5OBJUSAGEDEFS and nothing in this class replaces it, so getRecordData does not return
		// null here.
		mScreenID = Constants.CFS_CODE_EQUIPMENTMETERHISTORY;
		mScreenConfig = new ScreenConfig();
		mFunctionType = "OCREAD";
		if (mRecordValue == null) {
			mRecordValue = new R5OBJUSAGEDEFS();
		}
	}

	/** {@inheritDoc} */
	@Override
	public RecordData getRecordData() {
		return mRecordValue;
	}

	/** {@inheritDoc} */
	@Override
	public void QueryOnComplete(final QueryResponse data) {
		if (data.responseType == QueryResponseType.QueryResponseTypeSuccess) {

			if (data.entityName.equals("OSEQMR_HST")) {
				HashMap<String, Object> responseMap = new HashMap<String, Object>();
				responseMap.put("gridData", data.gridData);
				notify(responseMap, NotificationType.ShowMeterHistorySummaryData);
			}

		} else {
			// Every non-success response type lands here, not only failure, and its fault is
			// passed on as it is, even when null.
			HashMap<String, Object> errorMap = new HashMap<String, Object>();
			errorMap.put("fault", data.fault);
			notify(errorMap, NotificationType.Failure);
		}
	}

	/**
	 * Gets the meter history.
	 */
	public void getMeterHistory() {
		/* Read Meter History */
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();

		// The public fields are read when this runs, so they must be assigned before the call, and
		// changing them afterwards does not alter a request already sent.
		parameters.addOptionalParameter("parameter.object", mEquipmentCode, "TEXT");
		parameters.addOptionalParameter("parameter.objectorg", mEquipmentOrg, "TEXT");
		parameters.addOptionalParameter("parameter.uom", mUomCode, "TEXT");

		query.delegate = this;
		query.getGrid("OSEQMR_HST", "OSAREA", GridQueryType.GridQueryTypeList, 100, 1, parameters,
				"156");

	}

}
