/*
 * Keeps status-change rows in R5MOBILESTATUSAUTH, each tied to a queue ID and identified by a key
 * code built from a record plus that record's class name. setModel must run first, because most
 * methods filter on mStatusAuthKey and mTableName. The exceptions are hasMoreStatusAuthRecords,
 * deleteStatusAuthRecordBasedOnQueueID and isLastStatusAuthRecordForEntityInQueue, which work from
 * a queue ID alone. addStatusAuthRec writes a row tagged with the current highest R5QUEUE ID, and
 * the other methods read back the latest queue ID, stored statuses and counts, or update and
 * delete rows. Every method opens its own DBManager and quotes text values through sqlSafe.
 */
package com.branerix.android.eam.common.queries.services;

import android.annotation.SuppressLint;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class StatusAuthorizationService{
	
	/**
	 * Simple class name of the record passed to setModel, stored in MBE_TABLE.
	 */
	private String mTableName;
	/**
	 * Key code stored in MBE_CODE; it stays null for record classes that setAuthKey does not
	 * handle.
	 */
	private String mStatusAuthKey;
	
	/**
	 * Returns the highest MBE_QUEUEID for this key, table and status, or 0 when nothing matches,
	 * since MAX then yields a blank value.
	 */
	public int getStatusAuthQueueID(String status){
		DBManager man = new DBManager();
		String sql = String.format(Locale.US, "SELECT MAX(MBE_QUEUEID) as MaxQueueID FROM R5MOBILESTATUSAUTH where MBE_CODE=%s and MBE_STATUS = %s and MBE_TABLE = %s", man.sqlSafe(mStatusAuthKey), man.sqlSafe(status), man.sqlSafe(mTableName));
		int maxQueueID = 0;
		GridData data = man.getData(sql);
		if (data.fieldValues.size() > 0 && !GenericUtility.isStringBlank(data.getFieldAsString("MaxQueueID", 0)))
		maxQueueID = Integer.parseInt(data.getFieldAsString("MaxQueueID", 0));
		return maxQueueID;
	}
	
	public void setModel(RecordData record){
		// Uses the class name as the table name, so an R5ACTIVITIES record gives "R5ACTIVITIES".
		mTableName = record.getClass().getSimpleName();
		mStatusAuthKey = setAuthKey(record);
	}

	/**
	 * Builds a key only for R5ACTIVITIES and returns null for any other class. For example, event
	 * W1 and activity 10 give "ACT_EVENT=W1^ACT_ACT=10".
	 */
	private String setAuthKey(RecordData record) {
		String key = null;
		String tableName = record.getClass().getSimpleName();
        if (tableName.equals("R5ACTIVITIES"))
        {
        	R5ACTIVITIES activity = (R5ACTIVITIES)record;
            key = "ACT_EVENT=" +  activity.ACT_EVENT + "^ACT_ACT=" + activity.ACT_ACT;
        }
        return key;
	}
	

	public void addStatusAuthRec(String status,String oldStatus) {
		// Takes the highest QUE_ID present at call time, so the new row points at the newest queue
		// entry, or at 0 when R5QUEUE is empty.
		int queueID = getMaxQueueID();
		// A blank old status is stored as "-", so later lookups on MBE_OLDSTATUS must use "-" to
		// match such rows.
		if (GenericUtility.isStringBlank(oldStatus))
			oldStatus = "-";
		DBManager man = new DBManager();
		String sql = String.format(Locale.US, "Insert into R5MOBILESTATUSAUTH (MBE_CODE,MBE_TABLE,MBE_STATUS,MBE_OLDSTATUS ,MBE_QUEUEID ,DMLTYPE) VALUES(%s,%s,%s,%s,%d,%s)",
					man.sqlSafe(mStatusAuthKey),man.sqlSafe(mTableName),man.sqlSafe(status),man.sqlSafe(oldStatus),queueID,"'N'");
		man.executeNonQuery(sql);
	}
	
	private int getMaxQueueID(){
		int maxQueueID = 0;
		String sql = "SELECT MAX(QUE_ID) as MaxQueueID FROM R5QUEUE";
		DBManager man = new DBManager();
		GridData data = man.getData(sql);
		if (data.fieldValues.size() > 0 && !GenericUtility.isStringBlank(data.getFieldAsString("MaxQueueID", 0)))
			maxQueueID = Integer.parseInt(data.getFieldAsString("MaxQueueID", 0));
		return maxQueueID;
	}
	
	public void deleteStatusAuthRecordsForEntityDeletion() {
		DBManager man = new DBManager();
		String sql = String.format(Locale.US,"DELETE FROM R5MOBILESTATUSAUTH WHERE MBE_CODE = %s AND MBE_TABLE = %s ", man.sqlSafe(mStatusAuthKey), man.sqlSafe(mTableName));
		// Both bypass flags are set before executeNonQuery, so this delete skips flex and audit
		// handling.
		man.mBypassFlex = Boolean.TRUE;
		man.mBypassAudit = true;
		man.executeNonQuery(sql);
	}
	
	/**
	 * A QUEID field in the web parameters takes priority; otherwise this returns the latest queue
	 * ID stored for the current key, or 0. A non-numeric QUEID throws NumberFormatException.
	 */
	public int getRollbackQueueId(QueryParameters webparams){
		int queId = 0;
		String queIdStr = (String)webparams.getFields().get("QUEID");
		if(!GenericUtility.isEmptyString(queIdStr))
			queId = Integer.parseInt(queIdStr);
		else
		{
			DBManager man = new DBManager();
			String sql = String.format(Locale.US,"select MAX(MBE_QUEUEID) as lastId FROM R5MOBILESTATUSAUTH WHERE MBE_CODE = %s and MBE_TABLE = %s ", man.sqlSafe(mStatusAuthKey), man.sqlSafe(mTableName));
			GridData data = man.getData(sql);
			if (data.fieldValues.size() > 0 && !GenericUtility.isStringBlank(data.getFieldAsString("lastId", 0)))
				queId = Integer.parseInt(data.getFieldAsString("lastId", 0));
		}
		return queId;
	}
	
	/**
	 * Returns [status, oldStatus] from the first matching row, or an empty list when no row
	 * matches.
	 */
	public ArrayList getStatusesForQueueID(int queueID){
		DBManager man = new DBManager();
		ArrayList<String> queryResult = new ArrayList<String>();
		String sql = String.format(Locale.US,"SELECT MBE_STATUS,MBE_OLDSTATUS FROM R5MOBILESTATUSAUTH where MBE_CODE = %s and MBE_TABLE = %s and MBE_QUEUEID = '%s' ", man.sqlSafe(mStatusAuthKey), man.sqlSafe(mTableName), queueID);
		GridData data = man.getData(sql);
		if (data.fieldValues.size() > 0)
		{
			queryResult.add(data.getFieldAsString("MBE_STATUS", 0));
			queryResult.add(data.getFieldAsString("MBE_OLDSTATUS", 0));
		}
		return queryResult;
	}
	
	/**
	 * Finds the entity that owns the queue ID from the first matching row, then returns true only
	 * if that entity has more than one row. For example, rows at queue 5 and 8 give a count of 2,
	 * so the result is true.
	 */
	public Boolean hasMoreStatusAuthRecords(int queueID){
		String sql = String.format(Locale.US,"select MBE_CODE, MBE_TABLE FROM R5MOBILESTATUSAUTH WHERE MBE_QUEUEID = '%s' ", queueID);
		String mbeCode = "";
		String mbeTable = "";
		DBManager man = new DBManager();
		man.mBypassFlex = Boolean.TRUE;
		man.mBypassAudit = true;
		GridData data = man.getData(sql);
		if (data.fieldValues.size() > 0)
		{
			mbeCode = data.getFieldAsString("MBE_CODE", 0);
			mbeTable = data.getFieldAsString("MBE_TABLE", 0);
		
			sql = String.format(Locale.US,"select count(*) as total FROM R5MOBILESTATUSAUTH WHERE MBE_CODE = %s and MBE_TABLE = %s ", man.sqlSafe(mbeCode), man.sqlSafe(mbeTable));
			data = man.getData(sql);
			if(data.fieldValues.size() > 0 && data.getFieldAsNumber("total", 0).intValue() > 1)
				return true;
		}
		return false;
	}
	
	/**
	 * One matching row does not count as a duplicate; at least two are needed.
	 */
	public Boolean hasDuplicateRecordsForStatus(String status, String oldStatus){
		DBManager man = new DBManager();
		String sql = String.format(Locale.US,"select MBE_QUEUEID FROM R5MOBILESTATUSAUTH WHERE MBE_CODE = %s and MBE_TABLE = %s and MBE_STATUS = %s and MBE_OLDSTATUS = %s ", man.sqlSafe(mStatusAuthKey), man.sqlSafe(mTableName), man.sqlSafe(status), man.sqlSafe(oldStatus));
		man.mBypassFlex = Boolean.TRUE;
		man.mBypassAudit = true;
		GridData data = man.getData(sql);
		if (data.fieldValues.size() > 1)
			return true;
		else
			return false;
	}

	public boolean isStatusInHistoryForKey(String status) {
		
		// The status may sit in either column. The result is true only when the total exceeds 1,
		// so a single occurrence returns false.
		boolean res = false;
		DBManager man = new DBManager();
		String sql = String.format(Locale.US, "SELECT count(*) as total FROM R5MOBILESTATUSAUTH where MBE_CODE = %s and MBE_TABLE = %s and (MBE_STATUS = %s OR MBE_OLDSTATUS = %s)", man.sqlSafe(mStatusAuthKey), man.sqlSafe(mTableName), man.sqlSafe(status), man.sqlSafe(status));
		int count = 0;
		GridData data = man.getData(sql);
		if (data.fieldValues.size() > 0)
			count = data.getFieldAsNumber("total", 0).intValue();
		if(count > 1)
			res = true;
		return res;
	}
	
	/**
	 * Returns true if any R5QUEUE entry has this table name, key and parameter string.
	 */
	public boolean isStatusInR5QueueForKeys(String tableKey, String parameters) {
		boolean inQueue = false;
		DBManager man = new DBManager();
		String sql = String.format(Locale.US,"SELECT count(*) as vTotal FROM r5queue where que_tablename = %s and que_tablekey = %s and que_parameters = %s", man.sqlSafe(mTableName),man.sqlSafe(tableKey),man.sqlSafe(parameters));
		int count = 0;
		GridData data = man.getData(sql);
		if (data.fieldValues.size() > 0 )
			count = data.getFieldAsNumber("vTotal", 0).intValue();
		if(count > 0)
			inQueue = true;
		return inQueue;
	}
	
	/**
	 * Matches on queue ID and table only, not on MBE_CODE, and returns true in every case.
	 */
	public Boolean updateStatusAuthRec(String status, String oldStatus, int queID){
		DBManager man = new DBManager();
		String sql = String.format(Locale.US,"update R5MOBILESTATUSAUTH set MBE_STATUS = %s, MBE_OLDSTATUS = %s where MBE_QUEUEID = '%d' and MBE_TABLE= %s ",man.sqlSafe(status), man.sqlSafe(oldStatus), queID, man.sqlSafe(mTableName));
		man.mBypassFlex = Boolean.TRUE;
		man.mBypassAudit = true;
		man.executeNonQuery(sql);
		return true;
	}
	
	/**
	 * Removes every row with this queue ID, whatever its table or code.
	 */
	public void deleteStatusAuthRecordBasedOnQueueID(int queueID){
		String sql = String.format(Locale.US,"DELETE FROM R5MOBILESTATUSAUTH WHERE MBE_QUEUEID= '%s' ", queueID);
		DBManager man = new DBManager();
		man.mBypassFlex = Boolean.TRUE;
		man.mBypassAudit = true;
		man.executeNonQuery(sql);
	}
	
	/**
	 * Returns true when queID is the highest queue ID of the entity that owns it. With rows at 5
	 * and 8, queID 8 gives true and 5 gives false; an unknown queue ID gives false.
	 */
	public boolean isLastStatusAuthRecordForEntityInQueue(int queID){
		String sql = String.format(Locale.US, "select MBE_CODE, MBE_TABLE FROM R5MOBILESTATUSAUTH WHERE MBE_QUEUEID = '%s' ", queID);
		String mbeCode = "";
		String mbeTable = "";
		int lastId = 0;
		DBManager man = new DBManager();
		man.mBypassFlex = Boolean.TRUE;
		man.mBypassAudit = true;
		GridData data = man.getData(sql);
		if (data.fieldValues.size() > 0)
		{
			mbeCode = data.getFieldAsString("MBE_CODE", 0);
			mbeTable = data.getFieldAsString("MBE_TABLE", 0);
		
			sql = String.format(Locale.US, "select MAX(MBE_QUEUEID) as lastId FROM R5MOBILESTATUSAUTH WHERE MBE_CODE = %s and MBE_TABLE = %s ", man.sqlSafe(mbeCode), man.sqlSafe(mbeTable));
			data = man.getData(sql);
			if (data.fieldValues.size() > 0)
				lastId = data.getFieldAsNumber("lastId", 0).intValue();
			if(data.fieldValues.size() > 0 && lastId == queID)
				return true;
		}
		return false;
	}
}
