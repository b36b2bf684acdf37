package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.model.R5OBJUSAGEDEFS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.HashMap;

/**
 * The Class MeterDataController.
 */
public class MeterDataController extends EAMBaseController implements QueryEventHandler {

	/** The m record value. */
	private R5OBJUSAGEDEFS mRecordValue = null;

	

	/**
	 * Instantiates a new meter data controller.
	 */
	public MeterDataController() {
		super();
		mScreenConfig = new ScreenConfig();
		mFunctionType = "OCMETR";
		// The field initializer has already run, so an empty record is always created here.
		if (mRecordValue == null) {
			mRecordValue = new R5OBJUSAGEDEFS();
		}
	}

	/**
	 * Update meter.
	 */
	public void updateMeter() {
		Query query = new Query();
		query.delegate = this;
		// Sends the whole held record. Success responses notify only for OSEQMR, so other success
		// results produce no notification.
		query.updateModel(mRecordValue);

	}

	/**
	 * Gets the meter.
	 *
	 * @param equipment
	 *            the Code of equipment corresponding to meter data.
	 * @param organization
	 *            the Organization of equipment corresponding to meter data
	 */
	public void getMeter(final String equipment, final String organization) {

		Query query = new Query();
		QueryParameters parameters = new QueryParameters();

		// Stored on the record so that a later updateMeter call carries the same equipment and
		// organization.
		mRecordValue.OUD_OBJECT = equipment;
		mRecordValue.OUD_OBJECT_ORG = organization;

		parameters.addOptionalParameter("parameter.object", equipment, "TEXT");
		// Reads back the organization stored just above, so it equals the organization argument.
		parameters.addOptionalParameter("parameter.objectorg", mRecordValue.OUD_OBJECT_ORG, "TEXT");
		query.delegate = this;
		query.getGrid("OSEQMR", "OSOBJA", GridQueryType.GridQueryTypeList, 100, 1, parameters, "159");
	}

	/** {@inheritDoc} */
	@Override
	public void QueryOnComplete(final QueryResponse data) {
		if (data.responseType == QueryResponseType.QueryResponseTypeSuccess) {

			if (GenericUtility.isStringEqual(data.entityName, "OSEQMR")) {
				HashMap<String, Object> responseMap = new HashMap<String, Object>();
				responseMap.put("gridData", data.gridData);
				notify(responseMap, NotificationType.ShowMeterSummaryData);
			}

		} else {
			// Every non-success response is reported as Failure with its fault.
			HashMap<String, Object> errorMap = new HashMap<String, Object>();
			errorMap.put("fault", data.fault);
			notify(errorMap, NotificationType.Failure);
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
	public void setRecordData(final R5OBJUSAGEDEFS recordData) {
		// Replaces the record; a null value makes getMeter throw when it writes the equipment
		// fields.
		mRecordValue = recordData;
	}

	/**
	 * The Enum NotificationType.
	 */
	public enum NotificationType {

		/** The show meter summary data. */
		ShowMeterSummaryData,

		/** The failure. */
		Failure;
	};

}
