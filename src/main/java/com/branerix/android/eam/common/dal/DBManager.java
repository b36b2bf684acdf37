/*
 * Gives the app one gateway to its SQLite data: three static connections (base install database,
 * user database, geo database) are opened lazily and shared by every instance, and each instance
 * points mDB at one of them. Write calls pass through audit-trail rules first when the MOBAUDIT
 * install parameter is "YES", then the SQL, then flex business rules. Read calls turn a cursor
 * into GridData, with optional row limits and paging. Most failures are logged, and the write
 * paths also hand them to GenericUtility.throwException.
 */
package com.branerix.android.eam.common.dal;

import android.content.ContentValues;
import android.database.Cursor;

import com.branerix.android.eam.common.controller.AuditTrailService;
import com.branerix.android.eam.common.queries.services.FlexBusinessRulesService;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DBManager {

	/**
	 * Static, so every DBManager shares these connections; closing one through any instance
	 * affects all.
	 */
	private static DB mDbBase = null;
	private static DB mDbUser = null;
	private static DB mGeoDB = null;
	/**
	 * The connection this instance's calls use; it switches when setIsLogin or getGeoDBData run.
	 */
	private DB mDB = null;
	/**
	 * Set by beginTransaction and cleared by commit or rollback, even when mDB is null.
	 */
	boolean mInTransaction;
	private boolean mIsLogin = false;
	private String mError = "";
	/**
	 * When true, flex rules are skipped both here and in the AuditTrailService this class creates.
	 */
	public Boolean mBypassFlex = false;
	public boolean mBypassAudit = false;

	public boolean isInTransaction() {
		return mInTransaction;
	}

	public String getError() {
		return mError;
	}

	public DBManager() {
		this(false);
	}

	/**
	 * true selects the base database and false the user database, and either is opened only if
	 * missing or closed.
	 */
	public DBManager(Boolean InstallDB) {
		mInTransaction = false;

		if (InstallDB) {
			setBaseDatabase();
		} else {
			setUserDatabase();
		}
	}

	/**
	 * The base file is copied into place before opening, so a first run has a database to open.
	 */
	private void setBaseDatabase() {
		if (mDbBase == null || !mDbBase.isOpen()) {
			Logger.log("New Connection", "New Connection For mDbBase");
			DBAdmin.copyBaseDatabaseIfNeeded();
			String dateBasePath = DBAdmin.getDBPathBase();
			mDbBase = new DB(GenericUtility.getApplicationContext(), dateBasePath);
			mDbBase.open(dateBasePath);
		}
		mDB = mDbBase;
	}

	/**
	 * The path is resolved first because copyDatabaseIfNeeded takes it as the copy target.
	 */
	private void setUserDatabase() {
		if (mDbUser == null || !mDbUser.isOpen()) {
			Logger.log("New Connection", "New Connection For mDbUser");
			String dateBasePath = DBAdmin.getDBPath();
			DBAdmin.copyDatabaseIfNeeded(dateBasePath);

			mDbUser = new DB(GenericUtility.getApplicationContext(), dateBasePath);
			mDbUser.open(dateBasePath);
		}
		mDB = mDbUser;
	}
	/**
	 * The caller supplies the file path, and the connection is reused while open whatever path
	 * later calls pass.
	 */
	private void setGeoDatabase(String dateBasePath) {
		if (mGeoDB == null || !mGeoDB.isOpen()) {
			Logger.log("Geo DB Connection", "Geo DB Connection For GIS Query");			
			mGeoDB = new DB(GenericUtility.getApplicationContext(), dateBasePath);
			mGeoDB.open(dateBasePath);
		}
		mDB = mGeoDB;
	}

	/**
	 * Points mDB at the current static connection, which is null if that database has not been
	 * opened yet.
	 */
	public void setIsLogin(boolean isLogin) {
		mIsLogin = isLogin;
		if (isLogin)
			mDB = mDbBase;
		else
			mDB = mDbUser;
	}

	public boolean isLogin() {
		return mIsLogin;
	}

	/**
	 * A second begin commits the open transaction instead of nesting, so earlier work becomes
	 * permanent at that point.
	 */
	public void beginTransaction() {
		if (mInTransaction)
			commitTransaction();
		mInTransaction = true;
		mError = "";
		mDB.beginTransaction();
	}

	public void commitTransaction() {
		mInTransaction = false;
		if (mDB != null && mDB instanceof DB) {
			mDB.commitTransaction();
			mError = "";
		}
	}

	public void rollbackTransaction() {
		mInTransaction = false;
		if (mDB != null && mDB instanceof DB) {
			mDB.rollbackTransaction();
			mError = "";
		}
	}

	public void deleteTable(String tableName) {
		try {
			mDB.delete(tableName);
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
	}

	public long executeNonQuery(String sql) {		
		long tableRowsCount = 0;
		try {
			// Audit Trail
			AuditTrailService auditTrail = null;
			// Audit runs only when not bypassed and the install parameter equals "YES"; a
			// rejection becomes an exception with a null message.
			if (!mBypassAudit && GenericUtility.getInstallParameterValue("MOBAUDIT").equals("YES")) {
				auditTrail = new AuditTrailService(sql);
				auditTrail.mBypassFlex = mBypassFlex;
				if (!auditTrail.executeRules(sql, null, null))
					throw new Exception((String) null);
			}
			Logger.log("executeNonQuery", sql);
			// Inserts that went through the audit trail are not executed again here
			if (auditTrail == null || auditTrail.getSQLCommandType() != SQLParser.CommandType.Insert) {
				tableRowsCount = mDB.execSQL(sql);
			}
			// Flex
			if (!mBypassFlex && FlexBusinessRulesService.isFlexEnabled()) {
				// Flex rules run after the SQL has executed; a result with IS_RULES_EXECUTED false
				// is raised with its ERROR_MESSAGE.
				HashMap<String, Object> ruleDetails = FlexBusinessRulesService.ExecuteRules(sql, null);
				if (ruleDetails != null) { 
					Boolean isRulesExecuted = (Boolean) ruleDetails.get("IS_RULES_EXECUTED");
					String message = (String) ruleDetails.get("ERROR_MESSAGE");
					if (!isRulesExecuted)
						GenericUtility.throwException(new Exception(message));
				}
			}
		} 	
		catch (Exception ex) {
			Logger.printStackTrace(ex);
			GenericUtility.throwException(ex);
		}
		// 0 when the audit trail handled an insert, since the SQL was not run here.
		return tableRowsCount;
		
	}

	/**
	 * As in the single-argument overload, failures here, including audit rejection, are logged
	 * and thrown to the caller.
	 */
	public void executeNonQuery(String sql, Object[] params) {
		// Unlike the single-argument overload, no flex rules run after the statement.
		try {
			// Audit Trail
			AuditTrailService auditTrail = null;
			if (!mBypassAudit && GenericUtility.getInstallParameterValue("MOBAUDIT").equals("YES")) {
				auditTrail = new AuditTrailService(sql);
				auditTrail.mBypassFlex = mBypassFlex;
				if (!auditTrail.executeRules(sql, params, null))
					throw new Exception((String) null);
			}

			if (auditTrail == null || auditTrail.getSQLCommandType() != SQLParser.CommandType.Insert)
				mDB.execSQL(sql, params);
        
		} catch (Exception e) {
			Logger.printStackTrace(e);
			GenericUtility.throwException(e);
		}
	}

	/**
	 * Failures here, including audit rejection, are only logged with the SQL and arguments;
	 * nothing reaches the caller.
	 */
	public void executeNonQuery(String sql, String[] params) {
		try {
			// Audit Trail
			AuditTrailService auditTrail = null;
			if (!mBypassAudit && GenericUtility.getInstallParameterValue("MOBAUDIT").equals("YES")) {
				auditTrail = new AuditTrailService(sql);
				auditTrail.mBypassFlex = mBypassFlex;
				if (!auditTrail.executeRules(sql, params, null))
					throw new Exception((String) null);
			}

			if (auditTrail == null || auditTrail.getSQLCommandType() != SQLParser.CommandType.Insert)
				mDB.execSQL(sql, params);

		} catch (Exception e) {
			Logger.printStackTrace(e);
			Logger.log("Exception",sql);
			Logger.log("Exception",Arrays.deepToString(params));
		}
	}

	/**
	 * Skips the audit trail but still runs flex rules, passing null as their parameters.
	 */
	public Boolean executeNonQueryWithOutAudit(String sql) {
		try {
			Logger.log("executeNonQuery", sql);
			mDB.execSQL(sql);
			// Flex
			if (!mBypassFlex && FlexBusinessRulesService.isFlexEnabled()) {
				HashMap<String, Object> ruleDetails = FlexBusinessRulesService.ExecuteRules(sql, null);
				if (ruleDetails != null) {
					Boolean isRulesExecuted = (Boolean) ruleDetails.get("IS_RULES_EXECUTED");
					String message = (String) ruleDetails.get("ERROR_MESSAGE");
					if (!isRulesExecuted)
						GenericUtility.throwException(new Exception(message));
				}
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			GenericUtility.throwException(ex);
			// Reached only if GenericUtility.throwException returns instead of throwing.
			return false;
		}
		return true;
	}

	public Boolean executeNonQueryWithOutAudit(String sql, Object[] params) {
		try {
			mDB.execSQL(sql, params);
			if (!mBypassFlex && FlexBusinessRulesService.isFlexEnabled()) {
				HashMap<String, Object> ruleDetails = FlexBusinessRulesService.ExecuteRules(sql, params);
				if (ruleDetails != null) {
					Boolean isRulesExecuted = (Boolean) ruleDetails.get("IS_RULES_EXECUTED");
					String message = (String) ruleDetails.get("ERROR_MESSAGE");
					if (!isRulesExecuted)
						GenericUtility.throwException(new Exception(message));
				}
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			GenericUtility.throwException(ex);
			return false;
		}
		return true;
	}

	/**
	 * Returns the first column of the first row, or null when there are no rows or the query
	 * fails.
	 */
	public String queryScalar(String SQL) {
		
		String value = null;
		Cursor cursor = null;
		try {
			cursor = mDB.select(SQL);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				value = cursor.getString(0);
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
		finally{
			if(cursor!=null)
				cursor.close();	
		}
		return value;
		
	}	

	public GridData getData(String sql) {
		return getData(sql, 0, 0, true);
	}

	public GridData getData(String sql, boolean isApplyLimit) {
		return getData(sql, 0, 0, isApplyLimit);
	}

	public GridData getData(String sql, long count, long startPos) {
		return getData(sql, count, startPos, true);

	}
	public GridData getGeoDBData(String sql, String dateBasePath) {
		setGeoDatabase(dateBasePath);		
		return getData(sql, 0, 0, false);

	}
	/**
	 * startPos 0 returns every row; otherwise rows from startPos to startPos+count-1 (1-based) are
	 * kept.
	 */
	private GridData getData(String sql, long count, long startPos, boolean isApplyLimit) {
		String sqlForUser = sql;
		GridData gData = new GridData();
		// Limit is added only for the first page and only when the text lacks a lowercase " limit
		// ". count 0–1999 gives limit 2000, and count 5000 gives limit 5001.
		if (!sql.contains(" limit ") && isApplyLimit == true) {
			// Check if starting position is 1
			if (startPos <= 1) {
				// Initial load always gets 1 to 2000 rows, so add limit to sql
				if (count < 2000) {
					sqlForUser = sqlForUser + " limit 2000";
				} else {
					sqlForUser = sqlForUser + " limit " + String.valueOf(count + 1);
				}
			}
		}
		Cursor cursor = null;
		try {
			cursor = mDB.select(sqlForUser);
			cursor.moveToFirst();
			String[] fieldname = new String[cursor.getColumnCount()];
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				fieldname[i] = cursor.getColumnName(i);
			}
			gData.mFieldName = fieldname;
			int index = 1;
			gData.mMoreData = false;
			while (!cursor.isAfterLast()) {
				// Example: startPos 3, count 5 keeps rows 3 to 7; at row 8 the check below sets
				// mMoreData and stops without adding it.
				if (((index >= startPos) && (index < startPos + count)) || startPos == 0) {
					String[] fieldvalue = new String[cursor.getColumnCount()];
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						if (cursor.getType(i) == Cursor.FIELD_TYPE_BLOB) {
							fieldvalue[i] = null;
							// The grid cell stays null while the bytes are kept by column name and
							// zero-based cursor position.
							gData.setFieldAsBlob(cursor.getColumnName(i), index - 1, cursor.getBlob(i));
						} else if (cursor.getType(i) == Cursor.FIELD_TYPE_FLOAT) {
							// English symbols force a dot separator, and up to seven decimals are
							// kept, so 2.50 gives "2.5" and 1.0 gives "1".
							DecimalFormat df = new DecimalFormat("0.#######", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
							// Building from String.valueOf keeps the double's short text form, so
							// 0.1 stays 0.1 and does not become its binary expansion.
							BigDecimal bd = new BigDecimal(String.valueOf(cursor.getDouble(i)));

							String number = df.format(bd);
							fieldvalue[i] = number;
						} else {
							fieldvalue[i] = cursor.getString(i);
						}
					}
					gData.addRowToGrid(fieldvalue);
				}
				if (index >= startPos + count && startPos != 0) {
					// There is more data, but we send only until
					// Starting position to count
					gData.mMoreData = true;
					break;
				}
				index += 1;
				cursor.moveToNext();
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
		finally {
			if(cursor!=null)
				cursor.close();	

		}
		return gData;
	}

	/**
	 * No paging or limit; every value is read with getString, except blobs, which become null.
	 */
	public GridData getData(String table, String where, String[] params) {
		GridData gData = new GridData();
		Cursor cursor = null;
		try {
			cursor = mDB.select(table, where, params);
			cursor.moveToFirst();
			String[] fieldname = new String[cursor.getColumnCount()];
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				fieldname[i] = cursor.getColumnName(i);
			}
			gData.mFieldName = fieldname;
			while (!cursor.isAfterLast()) {
				String[] fieldvalue = new String[cursor.getColumnCount()];
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					fieldvalue[i] = cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? null : cursor.getString(i);
				}
				gData.addRowToGrid(fieldvalue);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return gData;
	}

	/**
	 * The where clause of a parametered statement as the rowids of the table's rows it picks, e.g.
	 * "rowid IN (3,7)": its '?' take the statement's last arguments.
	 */
	public String whereRowIds(String table, String where, Object[] statementArgs) {
		// The count of '?' in the where text decides how many trailing arguments are taken; with
		// "a = ? AND b = ?" and args [x, y, z], whereArgs is [y, z].
		String[] whereArgs = new String[where.length() - where.replace("?", "").length()];
		for (int i = 0; i < whereArgs.length; i++)
			whereArgs[i] = String.valueOf(statementArgs[statementArgs.length - whereArgs.length + i]);
		// The subquery exposes rowid as ROW_ID and keeps the table's own name as its alias, so
		// where clauses that name the table still resolve. No matching rows yield "rowid IN ()".
		GridData rows = getData("(SELECT rowid AS ROW_ID, * FROM " + table + ") " + table, where, whereArgs);
		StringBuilder rowIds = new StringBuilder();
		for (int i = 0; i < rows.fieldValues.size(); i++)
			rowIds.append(i == 0 ? "" : ",").append(rows.getFieldAsString("ROW_ID", i));
		return "rowid IN (" + rowIds + ")";
	}

	public List<String[]> getListData(String sql) {
		GridData gData = getData(sql);
		return gData.fieldValues;
	}

	/**
	 * Doubles single quotes and wraps the text, so it's becomes 'it''s'; null gives unquoted NULL.
	 */
	public String sqlSafe(Object value) {
		if (value == null)
			return "NULL";
		String s = value.toString();
		s = s.replaceAll("'", "''");
		return "'" + s + "'";
	}

	/**
	 * Only the user connection is closed; the next user-mode DBManager reopens it, while mDB in
	 * existing instances still refers to the closed object.
	 */
	public void closeConnection() {
		if (mDbUser != null)
			mDbUser.close();
		mDbUser = null;
	}

	/**
	 * mDB in an instance that called getGeoDBData is not reset here.
	 */
	public void closeGeoDBConnection() {
		if (mGeoDB != null) {
			mGeoDB.close();
			mGeoDB = null;
		}
	}

	public void deleteTable(String strTableName, String strWhereClause, String[] whereArgs) {
		try {
			mDB.delete(strTableName, strWhereClause, whereArgs);
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
	}

	public void insertTable(ContentValues value, String tableName) {
		try {
			mDB.insert(value, tableName);
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
	}

	public void updateTable(ContentValues value, String tableName, String strWhereClause, String[] whereArgs) {
		try {
			mDB.update(value, tableName, strWhereClause, whereArgs);
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
	}

	/**
	 * A missing column makes getColumnIndexOrThrow throw, which is caught and logged, so the
	 * method returns false.
	 */
	public Boolean isColumnExist(String tableName, String columnName) {
		Cursor cursor = null;
		try {
			cursor = mDB.select("select * from " + tableName);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndexOrThrow(columnName);
			if (columnIndex != -1)
				return true;
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
		finally{
		if (cursor != null)
			cursor.close();
		}
		return false;
	}

}
