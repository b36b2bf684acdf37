package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5CONFIGSETTINGS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

public class TrnscLogController extends EAMBaseController {

	public R5CONFIGSETTINGS mRecordValue;

	@Override
	public RecordData getRecordData() {
		return mRecordValue;
	}

	/**
	 * Return the list of Transaction Errors to the caller
	 * 
	 * @return - the result of the query as gridData object
	 */
	public GridData getTransErrors() {
		GridData emptyGridResult = new GridData();
		// The outer join keeps queue entries that have no error log row; ERL_DESCRIPTION is null
		// for them. R5MAPSCONSENT entries are never listed.
		String selectString = "SELECT QUE_PARAMETERS, QUE_TABLENAME, ERL_DESCRIPTION, QUE_ID, QUE_DMLFLAG, QUE_TABLEKEY,QUE_UPDATED "
				+ " FROM R5QUEUE LEFT OUTER JOIN R5ERRORLOG ON R5QUEUE.QUE_ID = R5ERRORLOG.ERL_QUEUEID"
				+ " WHERE QUE_TABLENAME NOT IN('R5MAPSCONSENT')";
		DBManager dbQueryHandler = new DBManager();
		GridData data = dbQueryHandler.getData(selectString);
		// When no rows match, a fresh empty GridData is returned instead of the query result.
		if (data.fieldValues.size() > 0) {
			return data;
		} else {
			return emptyGridResult;
		}
	}

	/**
	 * populates the member record value with the created CONFIGSETTINGS object
	 * 
	 * @param data
	 *            - the grid data
	 * @param selectedIndex
	 *            - integer value denoting the selected index
	 */
	public void setModel(GridData data, int selectedIndex) {

		// Stores a new empty record and shares the same instance with the session; data and
		// selectedIndex are not read.
		mRecordValue = new R5CONFIGSETTINGS();
		GenericUtility.getSessionData().setR5ConfigSettings(mRecordValue);

	}

	/**
	 * return the DMLType for the corresponding model
	 * 
	 * @param tableName
	 * @param whereClause
	 * @return the DMLType from the data base
	 */
	public String getDMLTypeForModel(String tableName, String whereClause) {
		// Both an exception and a missing row return an empty string, so callers cannot tell them
		// apart.
		try {
			DBManager dbQueryHandler = new DBManager();
			String selectQuery = "SELECT DMLTYPE" + " FROM "
					+ GenericUtility.getTableNameForModel(tableName) + " WHERE "
					+ GenericUtility.buildWhereCondition(whereClause);
			GridData data = dbQueryHandler.getData(selectQuery);
			if (data.fieldValues.size() > 0) {
				return data.getFieldAsString("DMLTYPE", 0);
			}
		} catch (Exception ex) {
			return "";
		}

		return "";

	}

	/**
	 * delete the transaction based on the passed Queue ID
	 * 
	 * @param queueID
	 *            - QueueID to be deleted
	 * @return - true indicating the record has been deleted
	 */
	public boolean deleteTransactionForQueueID(String queueID) {
		DBManager dbExecuteHandler = new DBManager();
		// escape single quotes so the value stays a literal
		String safeQueueID = String.valueOf(queueID).replace("'", "''");
		// Error log rows are removed before the queue row they refer to. The result is true
		// whatever the deletes do.
		dbExecuteHandler
				.executeNonQuery("DELETE FROM R5ERRORLOG WHERE ERL_QUEUEID = '"
						+ safeQueueID + "'");
		dbExecuteHandler.executeNonQuery("DELETE FROM R5QUEUE WHERE QUE_ID = '"
				+ safeQueueID + "'");
		return true;
	}

	/**
	 * deletes the transactions given the parameters and keys
	 * 
	 * @param tableName
	 *            - the R5QUEUE 's tableName
	 * @param keyMatchingString
	 *            - the matching string
	 * @param contextParams
	 *            - context parameters
	 * @return - true indicating the rows are deleted from database
	 */
	public boolean deleteTransactionForTableName(String tableName, String keyMatchingString, String contextParams) {
		DBManager dbExecuteHandler = new DBManager();
		// tableName is not used here; parameters and key must match exactly.
		String selectQuery = "SELECT QUE_ID" + " FROM R5QUEUE WHERE QUE_PARAMETERS = '" + String.valueOf(keyMatchingString).replace("'", "''") + "'" + " AND QUE_TABLEKEY = '" + String.valueOf(contextParams).replace("'", "''") + "'";
		GridData data = dbExecuteHandler.getData(selectQuery);
		for (int iteration = 0; iteration < data.fieldValues.size(); iteration++) {
			String queueID = data.getFieldAsString("QUE_ID", iteration);
			if (queueID != null) {
				if (!deleteTransactionForQueueID(queueID)) {
					return false;
				}
			}

		}
		return true;
	}
	
	public boolean deleteTransactionForTableNameWithLikeOperator(String tableName, String keyMatchingString, String contextParams) {
		DBManager dbExecuteHandler = new DBManager();
		// Unlike the exact variant, this also filters on the table name and matches any suffix
		// after "^RECORDTYPE=".
		String selectQuery = "SELECT QUE_ID" + " FROM R5QUEUE WHERE QUE_TABLENAME = " + dbExecuteHandler.sqlSafe(tableName) + " AND QUE_PARAMETERS LIKE " + dbExecuteHandler.sqlSafe(keyMatchingString + "^RECORDTYPE=%%") + " AND QUE_TABLEKEY LIKE " + dbExecuteHandler.sqlSafe(contextParams + "^RECORDTYPE=%%");
		GridData data = dbExecuteHandler.getData(selectQuery);
		for (int iteration = 0; iteration < data.fieldValues.size(); iteration++) {
			String queueID = data.getFieldAsString("QUE_ID", iteration);
			if (queueID != null) {
				if (!deleteTransactionForQueueID(queueID)) {
					return false;
				}
			}

		}
		return true;
	}

}
