/*
 * Uploads locally stored R5LBSDATA rows to the server one at a time through a single shared
 * instance. startLBSDataUploadProcess checks the sync setting for the current connection mode and,
 * if no upload is running, sends the oldest eligible row with addModel. When the add succeeds or
 * the server reports the record already exists, QueryOnComplete deletes that row locally and sends
 * the next one. Any other outcome, or running out of rows, clears the in-progress flag so a later
 * start can begin again.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5LBSDATA;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.text.SimpleDateFormat;

public class LBSDataUploadService implements QueryEventHandler {

	/**
	 * Row currently being sent; it is deleted locally once the server accepts it or reports it as
	 * a duplicate.
	 */
	private R5LBSDATA _currentRecord;

	private static LBSDataUploadService mSharedInstance;

	/**
	 * Count of pending adds. uploadRecord sends only when it is 0 and raises it to 1, so at most
	 * one add is outstanding.
	 */
	private static int _numberOfRecordsLeft;

	/**
	 * Stops startLBSDataUploadProcess from beginning a second loop while one is active.
	 */
	private static boolean _uploadInProgress;

	private LBSDataUploadService() {

	}

	/**
	 * Creates the instance lazily and resets both static counters only on that first call.
	 */
	public static LBSDataUploadService sharedInstance() {
		if (mSharedInstance == null) {
			mSharedInstance = new LBSDataUploadService();
			_numberOfRecordsLeft = 0;
			_uploadInProgress = false;
		}
		return mSharedInstance;
	}

	public void startLBSDataUploadProcess() {
		if (!_uploadInProgress) {
			String synStartParam = "";
			if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
				synStartParam = GenericUtility.getAppSetting("SYNSTDISC");
			} else {
				synStartParam = GenericUtility.getAppSetting("SYNSTCONN");
			}
			// A blank setting or "0" disables the upload; any other value starts it.
			if (!GenericUtility.isStringBlank(synStartParam) && !synStartParam.equals("0")) {
				uploadRecord();
			}
		}
	}

	private void uploadRecord() {
		// Does nothing while an add is still pending.
		if (_numberOfRecordsLeft == 0) {
			_currentRecord = getLocalUserLocationRecord();
			if (_currentRecord == null) {
				// No eligible rows are left, so the loop ends here.
				_uploadInProgress = false;
			} else {
				Query query = new Query();
				// Each add is sent in connected mode regardless of Flags.CONNECTIONMODE.
				query.connectionMode = ConnectionMode.ConnectedMode;
				query.delegate = this;
				_numberOfRecordsLeft++;
				_uploadInProgress = true;
				// Invoke Query Add
				query.addModel(_currentRecord);
			}
		}
	}

	private R5LBSDATA getLocalUserLocationRecord() {
		DBManager dbManager = new DBManager();
		// Skips rows whose event begins with '*'. Ordering by LBS_DATE makes row 0 the oldest, and
		// only that row is read.
		String query = "SELECT * FROM R5LBSDATA WHERE (LBS_EVENT IS NULL OR LBS_EVENT NOT LIKE '*%') ORDER BY LBS_DATE";
		GridData gridData = dbManager.getData(query);
		R5LBSDATA lbsData = null;
		int count = gridData.fieldValues.size();
		if (count > 0) {
			lbsData = new R5LBSDATA();
			lbsData.LBS_USER = gridData.getFieldAsString("LBS_USER", 0);
			lbsData.LBS_CREATED_BY = gridData.getFieldAsString("LBS_CREATED_BY", 0);
			lbsData.LBS_DATE = gridData.getFieldAsDate("LBS_DATE", 0);
			lbsData.LBS_DEVICEID = gridData.getFieldAsString("LBS_DEVICEID", 0);
			lbsData.LBS_EMPLOYEE = "";
			lbsData.LBS_EVENT = gridData.getFieldAsString("LBS_EVENT", 0);
			// The text "null" or "(null)" read from the grid is turned back into a real null.
			if (lbsData.LBS_EVENT.equals("null") || lbsData.LBS_EVENT.equals("(null)")) {
				lbsData.LBS_EVENT = null;
			}
			lbsData.LBS_EVENT_ORG = gridData.getFieldAsString("LBS_EVENT_ORG", 0);
			lbsData.LBS_EVENT_START = gridData.getFieldAsDate("LBS_EVENT_START", 0);
			lbsData.LBS_EVENT_STOP = gridData.getFieldAsDate("LBS_EVENT_STOP", 0);
			lbsData.LBS_LATITUDE = (Double) gridData.getFieldAsNumber("LBS_LATITUDE", 0);
			lbsData.LBS_LONGITUDE = (Double) gridData.getFieldAsNumber("LBS_LONGITUDE", 0);
			lbsData.LBS_OBJECT = gridData.getFieldAsString("LBS_OBJECT", 0);
			if (lbsData.LBS_OBJECT.equals("null") || lbsData.LBS_OBJECT.equals("(null)")) {
				lbsData.LBS_OBJECT = null;
			}
			lbsData.LBS_OBJECT_ORG = gridData.getFieldAsString("LBS_OBJECT_ORG", 0);
		}
		return lbsData;
	}

	/**
	 * Deletes the row by user and timestamp and returns false if the statement throws; the callers
	 * ignore the result.
	 */
	private Boolean deleteLocalUserLocation(R5LBSDATA theLbsData) {
		DBManager dbManager = new DBManager();
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		dbManager.mBypassAudit = true;
		// escape quotes so the user name stays inside the SQL literal
		String user = theLbsData.LBS_USER == null ? null : theLbsData.LBS_USER.replace("'", "''");
		// The row is matched by user and by timestamp, compared through datetime(): the local add
		// stores the time without milliseconds, the text here has them.
		String query = "DELETE FROM R5LBSDATA WHERE LBS_USER = '" + user
				+ "' AND datetime(LBS_DATE) = datetime('" + simpleDate.format(theLbsData.LBS_DATE) + "')";
		try {
			dbManager.executeNonQuery(query);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public void QueryOnComplete(QueryResponse aQueryResponse) {
		if (aQueryResponse.responseType == QueryResponseType.QueryResponseTypeSuccess) {
			if (aQueryResponse.requestType == QueryRequestType.QueryRequestTypeAdd) {
				// The add was accepted: the pending count goes back to 0, the local copy is
				// removed and the next row is sent.
				_numberOfRecordsLeft--;
				if (_currentRecord != null) {
					deleteLocalUserLocation(_currentRecord);

				}
				uploadRecord();
			} else {
				_numberOfRecordsLeft = 0;
				_uploadInProgress = false;
			}
		} else if (aQueryResponse.responseType == QueryResponseType.QueryResponseTypeConfirm) {
			// A duplicate reported by the server is treated as already uploaded, so the row is
			// deleted and the loop moves on.
			if ((aQueryResponse.requestType == QueryRequestType.QueryRequestTypeAdd)
					&& aQueryResponse.fault.toLowerCase().equals(
							GenericUtility.getString("a record using this value already exists."))) {
				_numberOfRecordsLeft--;
				if (_currentRecord != null) {
					deleteLocalUserLocation(_currentRecord);

				}
				uploadRecord();
			} else {
				_numberOfRecordsLeft = 0;
				_uploadInProgress = false;
			}
		} else if (aQueryResponse != null) {
			if (aQueryResponse.fault != null) {
				if ((aQueryResponse.requestType == QueryRequestType.QueryRequestTypeAdd)
						&& aQueryResponse.fault.toLowerCase().equals(
								GenericUtility.getString("a record using this value already exists."))) {
					_numberOfRecordsLeft--;
					if (_currentRecord != null) {
						deleteLocalUserLocation(_currentRecord);

					}
					uploadRecord();
				} else {
					_numberOfRecordsLeft = 0;
					_uploadInProgress = false;
				}
			} else {
				_numberOfRecordsLeft = 0;
				_uploadInProgress = false;
			}
		}

	}

}
