package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.struct.GridData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the local services that answer a disconnected query on the local database. A service
 * runs the request, and records each local change in R5QUEUE so that DataUpload sends it to the
 * server on the next sync: QUE_TABLEKEY identifies the record, QUE_PARAMETERS are the parameters
 * the upload reads it back with, QUE_DMLFLAG is A, M or D.
 */
public abstract class BaseService {

	/**
	 * Set by a request that failed; LocalService turns it into the failure response.
	 */
	public ServiceError error;
	/**
	 * Set by DataRollBackService while it replays a snapshot: the change is written back to the
	 * local tables without being queued again.
	 */
	public boolean rollBackRecord = false;
	/**
	 * Queue id of the change being rolled back; null for a snapshot not yet linked to the queue.
	 */
	public String mRollBackQueId;

	public abstract ArrayList<Object> runRequest(QueryArgs args);

	/**
	 * The QUE_PARAMETERS of a record, "NAME=value" pairs joined by '^'.
	 */
	public abstract String getParamAndValuesKey(Object param);

	/**
	 * The QUE_TABLEKEY of a record, "COLUMN=value" pairs joined by '^'.
	 */
	public abstract String getTableParamAndValuesKey(Object param);

	/**
	 * The parameters a getModel request for the record needs.
	 */
	public abstract QueryParameters getWebQueryParameters(Object param);

	/**
	 * Adds the change to the queue, or, when the record is queued already, updates that entry, so
	 * each record is sent once with its latest parameters. A record still queued as an add stays
	 * an add when it is modified. The rollback snapshot taken before this change is linked to the
	 * queue entry, unless the entry already has one (the state before its first change).
	 */
	public boolean updateQueue(String tableName, String tableKey, DMLType dmlType, String key) {
		DBManager dbManager = new DBManager();
		dbManager.mBypassAudit = true;
		dbManager.mBypassFlex = true;

		String dmlFlag = getDMLFlag(dmlType);
		String updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

		GridData queue = dbManager.getData("R5QUEUE", "QUE_TABLENAME = ? AND QUE_TABLEKEY = ?", new String[] { tableName, tableKey });
		if (queue.fieldValues.size() == 0) {
			dbManager.executeNonQuery("INSERT INTO R5QUEUE (QUE_TABLENAME, QUE_TABLEKEY, QUE_DMLFLAG, QUE_PARAMETERS, QUE_SKIPFLAG, QUE_UPDATED) VALUES (?, ?, ?, ?, 'N', ?)",
					new Object[] { tableName, tableKey, dmlFlag, key, updated });
			String queueId = dbManager.getData("SELECT MAX(QUE_ID) AS QUE_ID FROM R5QUEUE").getFieldAsString("QUE_ID", 0);
			dbManager.executeNonQuery("UPDATE R5ROLLBACKDATA SET RBK_QUEID = ? WHERE RBK_QUEID IS NULL", new Object[] { queueId });
		} else {
			String queueId = queue.getFieldAsString("QUE_ID", 0);
			if ("A".equals(queue.getFieldAsString("QUE_DMLFLAG", 0)) && dmlType == DMLType.DMLTypeModfied) {
				dmlFlag = "A";
			}
			dbManager.executeNonQuery("UPDATE R5QUEUE SET QUE_DMLFLAG = ?, QUE_PARAMETERS = ?, QUE_SKIPFLAG = 'N', QUE_UPDATED = ? WHERE QUE_ID = ?",
					new Object[] { dmlFlag, key, updated, queueId });
			if (dbManager.getData("R5ROLLBACKDATA", "RBK_QUEID = ?", new String[] { queueId }).fieldValues.size() > 0) {
				dbManager.executeNonQuery("DELETE FROM R5ROLLBACKDATA WHERE RBK_QUEID IS NULL", new Object[] {});
			} else {
				dbManager.executeNonQuery("UPDATE R5ROLLBACKDATA SET RBK_QUEID = ? WHERE RBK_QUEID IS NULL", new Object[] { queueId });
			}
		}
		return true;
	}

	/**
	 * Removes the queued change of a record, for example when a record added on the device is
	 * deleted again before it was sent.
	 */
	public void deleteQueue(String tableName, String tableKey) {
		DBManager dbManager = new DBManager();
		dbManager.mBypassAudit = true;
		dbManager.mBypassFlex = true;
		dbManager.executeNonQuery("DELETE FROM R5QUEUE WHERE QUE_TABLENAME = ? AND QUE_TABLEKEY = ?", new Object[] { tableName, tableKey });
	}

	/**
	 * As deleteQueue, and also removes the upload errors logged for the record.
	 */
	public void deleteQueueandErrorLog(String tableName, String tableKey) {
		deleteQueue(tableName, tableKey);
		DBManager dbManager = new DBManager();
		dbManager.mBypassAudit = true;
		dbManager.mBypassFlex = true;
		dbManager.executeNonQuery("DELETE FROM R5ERRORLOG WHERE ERL_TABLENAME = ? AND ERL_TABLEKEY = ?", new Object[] { tableName, tableKey });
	}

	/**
	 * Answers a grid request: the list holds the grid as its only entry.
	 */
	protected ArrayList<Object> addToList(GridData gridData) {
		ArrayList<Object> result = new ArrayList<Object>();
		result.add(gridData);
		return result;
	}

	private String getDMLFlag(DMLType dmlType) {
		if (dmlType == DMLType.DMLTypeDelete)
			return "D";
		else if (dmlType == DMLType.DMLTypeModfied)
			return "M";
		return "A";
	}
}
