/*
 * Manages rows of the R5FLEXSQL table on the device and runs the SQL rules stored in them.
 * Instance work arrives through runRequest, which dispatches by request type to load, default,
 * add, update or delete one rule row, and then records the change through the base service's queue
 * calls keyed by table, trigger and sequence. Two static methods serve other callers:
 * ValidateFlexSQL trial-runs a rule inside a transaction that is always rolled back, and
 * ExecuteRules runs the active post-insert or post-update rules for a statement's table with that
 * row's ROWID substituted in. The static flags are shared by every caller, and isDMLTypeA reflects
 * whichever model load or default request ran last.
 */
package com.branerix.android.eam.common.queries.services;

import android.annotation.SuppressLint;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.dal.SQLParser;
import com.branerix.android.eam.common.model.R5FLEXSQL;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FlexBusinessRulesService extends BaseService {
	// begin variables declaration
	public static final String IS_RULES_EXECUTED= "IS_RULES_EXECUTED";
	public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
	public static final String IS_VALID_FLEX_SQL = "IS_VALID_FLEX_SQL";
	/**
	 * Process-wide switch that is only stored and read here; nothing in this class consults it
	 * before running rules.
	 */
	private static boolean isFlexEnabled;
	public static boolean isFlexEnabled(){return isFlexEnabled;}
	public static void setIsFlexEnabled(boolean enable){isFlexEnabled = enable;}
	/**
	 * Static, so it is shared across instances: getFlexSQLModel sets it from the stored DMLTYPE of
	 * the loaded row, and a GetFlexSQLDefault request clears it.
	 */
	private static boolean isDMLTypeA;
	public static boolean isDMLTypeA(){return isDMLTypeA;}
	// end variables declaration
	
	// begin service interface implementation method
	@Override
	public ArrayList<Object> runRequest(QueryArgs args) {
		// The model request is checked before requestName is read, so only the other paths need a
		// non-null requestName, because equals is called on it.
		if (args.requestType == QueryRequestType.QueryRequestTypeGetModel)
		{
			return getFlexSQLModel(args.parameters);
		}
		
		if(args.requestName.equals("GetFlexSQLDefault")) {
			isDMLTypeA = false;
			return getFlexSQLDefault();
		}
		else if(args.requestType==QueryRequestType.QueryRequestTypeAdd) {
			// A non-null message means a row with the same table, trigger and sequence already
			// exists; the method then falls through and returns null without inserting.
			String errorMsg = validateRecordExists((R5FLEXSQL)args.model);
			if(errorMsg == null)
			{
				if(addFlexSql((R5FLEXSQL)args.model))
				{
					// Success results are a one-element list holding a map whose "FLEXDATA" entry
					// is the same model object that was passed in.
					ArrayList<Object> resultModels = new ArrayList<Object>();
					HashMap<String, R5FLEXSQL> designationsHashMap = new HashMap<String, R5FLEXSQL>();

					designationsHashMap.put("FLEXDATA",(R5FLEXSQL) args.model);
					resultModels.add(designationsHashMap);

					return resultModels;
				}
			}
		}
		else if(args.requestType==QueryRequestType.QueryRequestTypeSync) {
			if(updateFlexSql((R5FLEXSQL)args.model))
			{
				ArrayList<Object> resultModels = new ArrayList<Object>();
				HashMap<String, R5FLEXSQL> designationsHashMap = new HashMap<String, R5FLEXSQL>();

				designationsHashMap.put("FLEXDATA",(R5FLEXSQL) args.model);
				resultModels.add(designationsHashMap);

				return resultModels;
			}
		}
		else if(args.requestType==QueryRequestType.QueryRequestTypeDelete) {
			ArrayList<Object> resultModels = new ArrayList<Object>();
			HashMap<String, R5FLEXSQL> designationsHashMap = new HashMap<String, R5FLEXSQL>();
			// A row still stored with DMLTYPE 'A' is removed outright, together with its queue
			// entry. Any other row is only flagged 'D' and queued as a delete.
			if (isDmlType((R5FLEXSQL)args.model)) {
				if (deleteFlex((R5FLEXSQL)args.model)) {
					designationsHashMap.put("FLEXDATA",(R5FLEXSQL) args.model);
					resultModels.add(designationsHashMap);

					return resultModels;
				}
			} else {
				if(markFlexasdelete((R5FLEXSQL)args.model))
				{
					designationsHashMap.put("FLEXDATA",(R5FLEXSQL) args.model);
					resultModels.add(designationsHashMap);

					return resultModels;
				}
			}
		}
		
		// Reached for an unmatched request type, a duplicate add, or a delete whose helper
		// returned false.
		return null;
	}
	//end of method
	
	// begin method
		/**
		 * Checks whether the record stored under the original sequence has DMLTYPE 'A'
		 * 
		 */	
			
		public Boolean isDmlTypeA_oldSeq(R5FLEXSQL objflex){
			// The row is looked up by FLX_SEQ_OLD, the sequence the row had when it was loaded.
			// The result is TRUE only when a row exists and its DMLTYPE is exactly "A".
			DBManager dbManager = new DBManager();

			String query = "select DMLTYPE from R5FLEXSQL where FLX_TABLE = " + dbManager.sqlSafe(objflex.FLX_TABLE) + " AND FLX_TRIGGER = " + dbManager.sqlSafe(objflex.FLX_TRIGGER) + " AND FLX_SEQ = " + dbManager.sqlSafe(objflex.FLX_SEQ_OLD);
			GridData gridData = dbManager.getData(query);
			String dmlType = null;
			if(gridData.fieldValues.size() != 0)
				dmlType = gridData.getFieldAsString("DMLTYPE",0);

			if(!GenericUtility.isStringBlank(dmlType) && dmlType.equals("A"))
				return Boolean.TRUE;
			else
				return Boolean.FALSE;

		}
	
	private Boolean updateFlexSql(R5FLEXSQL objflex)
	{
		DBManager dbmanager = new DBManager();
		
		// Null-aware sequence comparison: with FLX_SEQ "20" and FLX_SEQ_OLD "10" the sequence has
		// changed, and if the old row is still 'A' this branch runs. With "10" and "10", or both
		// null, the else branch runs.
		if(!(objflex.FLX_SEQ == null ? objflex.FLX_SEQ_OLD == null : objflex.FLX_SEQ.equals(objflex.FLX_SEQ_OLD)) && isDmlTypeA_oldSeq(objflex)) {
			// The queue and error log entries are cleared under the old key, since the row is
			// about to move to the new sequence.
			deleteQueueandErrorLog("R5FLEXSQL", getTableKey_Old(objflex));
			// The row is located by the old sequence and rewritten with the new key. The CASE
			// expression leaves DMLTYPE as 'A' either way.
			String updateQuery = String.format(
					"update R5FLEXSQL set FLX_TABLE=%s, FLX_TRIGGER=%s, FLX_SEQ=%s, " +
							"FLX_STMT=%s, FLX_ABORTONFAILURE=%s, FLX_ACTIVE=%s, " +
							"FLX_MSGFAILURE=%s, FLX_COMMENT=%s, FLX_MUSTEXIST=%s, " +
							"FLX_REVERSERETURN=%s, DMLTYPE = case DMLTYPE when 'A' then 'A' else %s end",
					dbmanager.sqlSafe(objflex.FLX_TABLE),dbmanager.sqlSafe(objflex.FLX_TRIGGER),dbmanager.sqlSafe(objflex.FLX_SEQ),
					dbmanager.sqlSafe(objflex.FLX_STMT),dbmanager.sqlSafe(objflex.FLX_ABORTONFAILURE), dbmanager.sqlSafe(objflex.FLX_ACTIVE),
					dbmanager.sqlSafe(objflex.FLX_MSGFAILURE), dbmanager.sqlSafe(objflex.FLX_COMMENT), dbmanager.sqlSafe( objflex.FLX_MUSTEXIST),
					dbmanager.sqlSafe( objflex.FLX_REVERSERETURN), dbmanager.sqlSafe("A"))
					+" where FLX_TABLE = " + dbmanager.sqlSafe(objflex.FLX_TABLE) + " AND FLX_TRIGGER = " + dbmanager.sqlSafe(objflex.FLX_TRIGGER)
					+ " AND FLX_SEQ = " + dbmanager.sqlSafe(objflex.FLX_SEQ_OLD);
			dbmanager.executeNonQuery(updateQuery);
		} else {
			// Rows already flagged 'A' keep 'A' through the CASE; any other row gets 'N' when
			// rollBackRecord is set, else 'M'.
			String status = "N";
			if(rollBackRecord)
				status = "N";
			else
				status = "M";
			// This branch locates the row by the current FLX_SEQ, not by FLX_SEQ_OLD.
			String updateQuery = String.format(
					"update R5FLEXSQL set FLX_TABLE=%s, FLX_TRIGGER=%s, FLX_SEQ=%s, " +
							"FLX_STMT=%s, FLX_ABORTONFAILURE=%s, FLX_ACTIVE=%s, " +
							"FLX_MSGFAILURE=%s, FLX_COMMENT=%s, FLX_MUSTEXIST=%s, " +
							"FLX_REVERSERETURN=%s, DMLTYPE = case DMLTYPE when 'A' then 'A' else %s end",
					dbmanager.sqlSafe(objflex.FLX_TABLE),dbmanager.sqlSafe(objflex.FLX_TRIGGER),dbmanager.sqlSafe(objflex.FLX_SEQ),
					dbmanager.sqlSafe(objflex.FLX_STMT),dbmanager.sqlSafe(objflex.FLX_ABORTONFAILURE), dbmanager.sqlSafe(objflex.FLX_ACTIVE),
					dbmanager.sqlSafe(objflex.FLX_MSGFAILURE), dbmanager.sqlSafe(objflex.FLX_COMMENT), dbmanager.sqlSafe( objflex.FLX_MUSTEXIST),
					dbmanager.sqlSafe( objflex.FLX_REVERSERETURN), dbmanager.sqlSafe(status))
				+" where FLX_TABLE ="+ dbmanager.sqlSafe(objflex.FLX_TABLE) +" and FLX_TRIGGER ="+ dbmanager.sqlSafe(objflex.FLX_TRIGGER) +" and FLX_SEQ ="+dbmanager.sqlSafe(objflex.FLX_SEQ);
			dbmanager.executeNonQuery(updateQuery);
		}
		
		if(!rollBackRecord)
		{
			// A record still marked as added (DMLTYPE 'A') stays queued as an add,
			// otherwise it is queued as a modification
			
			if(isDmlType(objflex)) {
				updateQueue("R5FLEXSQL", getTableKey(objflex), DMLType.DMLTypeAdd, getParamKey(objflex));
			} else {
				updateQueue("R5FLEXSQL", getTableKey(objflex), DMLType.DMLTypeModfied, getParamKey(objflex));
			}
		}
		
		return Boolean.TRUE;
	}
	// end method

	// begin method
		/**
		 * Adds a new Flex Model
		 * @param objflex model to be added
		 * @return true if added successfully
		 */
	private Boolean addFlexSql(R5FLEXSQL objflex)
	{
		DBManager dbmanager = new DBManager();
		
		// The eleventh value is the literal 'A', so every newly inserted row starts with DMLTYPE
		// 'A'.
		String insertquery = String.format("Insert into R5FLEXSQL (FLX_TABLE,FLX_TRIGGER,FLX_SEQ,FLX_STMT,FLX_ABORTONFAILURE,FLX_ACTIVE,"
				+ "FLX_MSGFAILURE,FLX_COMMENT,FLX_MUSTEXIST,FLX_REVERSERETURN,DMLTYPE) VALUES(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)",
				dbmanager.sqlSafe(objflex.FLX_TABLE),dbmanager.sqlSafe(objflex.FLX_TRIGGER),dbmanager.sqlSafe(objflex.FLX_SEQ),dbmanager.sqlSafe(objflex.FLX_STMT),dbmanager.sqlSafe(objflex.FLX_ABORTONFAILURE),
				dbmanager.sqlSafe( objflex.FLX_ACTIVE),dbmanager.sqlSafe(objflex.FLX_MSGFAILURE),dbmanager.sqlSafe( objflex.FLX_COMMENT),dbmanager.sqlSafe(objflex.FLX_MUSTEXIST),dbmanager.sqlSafe(objflex.FLX_REVERSERETURN),
				"'A'");
		
		dbmanager.executeNonQuery(insertquery);
		
		// The queue entry is only written when rollBackRecord is false; the insert itself happens
		// either way.
		if(!rollBackRecord) {
			updateQueue("R5FLEXSQL", getTableKey(objflex), DMLType.DMLTypeAdd, getParamKey(objflex));
		}
		
		return Boolean.TRUE;
	}
	// end method

	// begin method
	/**
	 * Returns the Flex Model mathcing the Primary key fields
	 * @param parameters contain FLX_TABLE, FLX_TRIGGER and FLX_SEQ for filtering the FlexModel
	 * @return FlexSQL model matching the given parameters
	 */
	private ArrayList getFlexSQLModel(QueryParameters parameters)
	{
		
		// FLX_SEQ goes through String.valueOf, so a non-string parameter is accepted, and a
		// missing one becomes the text "null".
		DBManager dbmanager = new DBManager();
		
		ArrayList FlexOjectarray = new ArrayList();
		R5FLEXSQL objFlexModel = new R5FLEXSQL();
		GridData gdDataRecords = dbmanager.getData("select * from r5flexsql where FLX_TABLE ="+dbmanager.sqlSafe((String) parameters.getFields().get("FLX_TABLE"))
				+ "and FLX_TRIGGER ="+dbmanager.sqlSafe((String) parameters.getFields().get("FLX_TRIGGER")) + "and FLX_SEQ ="+dbmanager.sqlSafe(String.valueOf(parameters.getFields().get("FLX_SEQ")))+"");

		// With no matching row the returned list still holds one R5FLEXSQL, left with its default
		// field values.
		if(gdDataRecords.fieldValues.size()>0) {
			objFlexModel.FLX_TABLE = gdDataRecords.getFieldAsString("FLX_TABLE",0);
			objFlexModel.FLX_TRIGGER = gdDataRecords.getFieldAsString("FLX_TRIGGER",0);
			objFlexModel.FLX_SEQ = gdDataRecords.getFieldAsString("FLX_SEQ",0);
			// FLX_SEQ_OLD records the loaded sequence so that updateFlexSql can later tell whether
			// the user changed the key.
			objFlexModel.FLX_SEQ_OLD = gdDataRecords.getFieldAsString("FLX_SEQ",0);
			objFlexModel.FLX_STMT = gdDataRecords.getFieldAsString("FLX_STMT",0);
			objFlexModel.FLX_ABORTONFAILURE = gdDataRecords.getFieldAsString("FLX_ABORTONFAILURE",0);
			objFlexModel.FLX_ACTIVE = gdDataRecords.getFieldAsString("FLX_ACTIVE",0);
			objFlexModel.FLX_MSGFAILURE = gdDataRecords.getFieldAsString("FLX_MSGFAILURE",0);
			objFlexModel.FLX_REVERSERETURN = gdDataRecords.getFieldAsString("FLX_REVERSERETURN",0);
			objFlexModel.FLX_COMMENT = gdDataRecords.getFieldAsString("FLX_COMMENT",0);
			objFlexModel.FLX_MUSTEXIST = gdDataRecords.getFieldAsString("FLX_MUSTEXIST",0);
			objFlexModel.DMLType = gdDataRecords.getFieldAsString("DMLTYPE",0);
		}

		FlexOjectarray.add(objFlexModel);

		// isDmlType queries the table again using the loaded key, and its result sets the shared
		// isDMLTypeA flag.
		if(isDmlType(objFlexModel))
			isDMLTypeA = true;
		else
			isDMLTypeA = false;

		return FlexOjectarray;
	}
	// end method

	// begin method
	/**
	 * Returns the default fields for the FlexSQL
	 * @return Default flexSQL object
	 */
	private ArrayList<Object> getFlexSQLDefault() {
		ArrayList<Object> codeDescriptionArrayList = new ArrayList<Object>();
		// Every text field starts empty and FLX_MOBILE starts as "+"; DMLType and
		// FLX_REVERSERETURN are not set.
		R5FLEXSQL objFlexSql= new R5FLEXSQL();

		objFlexSql.FLX_TABLE = "";
		objFlexSql.FLX_TRIGGER = "";
		objFlexSql.FLX_SEQ = "";
		objFlexSql.FLX_STMT = "";
		objFlexSql.FLX_ABORTONFAILURE = "";
		objFlexSql.FLX_ACTIVE = "";
		objFlexSql.FLX_MSGFAILURE = "";
		objFlexSql.FLX_COMMENT= "";
		objFlexSql.FLX_MUSTEXIST = "";
		objFlexSql.FLX_MOBILE = "+";

		codeDescriptionArrayList.add(objFlexSql);

		return codeDescriptionArrayList;
	}
	// end method

	// begin static method
	/**
	 * Parses the SQL string for the rule
	 * @param sql flex sql string to be validated
	 * @return sql parser instance
	 */
	private static SQLParser ParseSQL(String sql) {
		return new SQLParser(sql);
	}
	// end static method

	// begin static method
	/**
	 * Validates the flex sql rules
	 * @param flexSQL flex sql string to be validated
	 * @param parameters optional parameters to be used in the sql (not implemented)
	 * @return <key, value> of Validation Result
	 */
	public static HashMap<String, Object> ValidateFlexSQL(String flexSQL, String parameters) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		String errorMsg = "", sql = flexSQL;
		boolean isValid = false;

		// A null statement is reported as invalid with an empty message, before any database work
		// is done.
		if (sql == null ) {
			return getIsValidFlexSQLReturnValue("", Boolean.FALSE);
		}

		// The presence check ignores case, but the replace below only matches the lowercase
		// ":rowid".
		if ( sql.toLowerCase(Locale.US).indexOf(":rowid") < 0 ) {
			sql = "No :rowid parameter specified in the sql statement";

			return getIsValidFlexSQLReturnValue(sql, Boolean.FALSE);
		}
		// For non-select statements, the placeholder is swapped for the fixed literal -9988 before
		// execution.
		String tempString = flexSQL.replace(":rowid", "-9988");


		SQLParser sqlParser = ParseSQL(flexSQL);
		DBManager dbManager = new DBManager();
		dbManager.mBypassFlex = Boolean.TRUE;
		// Everything runs inside a transaction that is rolled back at the end, so a trial insert
		// or update leaves no data behind.
		dbManager.beginTransaction();
		
		try {
			// Select statements are run as written, with the placeholder still in place. Other
			// commands run the substituted copy.
			if ( sqlParser.command == SQLParser.CommandType.Select ) {
				GridData data = dbManager.getData(sql);
			} else {
				dbManager.executeNonQuery(tempString);
			}
			
			isValid = true;
		} catch (Exception e) {
			// Any exception counts as invalid, and its message becomes the ERROR_MESSAGE value.
			errorMsg = e.getMessage();
			isValid = false;
		}

		dbManager.rollbackTransaction();

		return getIsValidFlexSQLReturnValue(errorMsg, isValid);
	}
	// end static method

	// begin static method
	/**
	 * Returns the row id for the given table, command type and where clause values after data is inserted
	 * @param tableName table name for which the rowId has to be fetched
	 * @param cmd Command type for operation
	 * @param whereClause where clause parameter to be used for finding the details
	 * @param arguments the statement's arguments, or null
	 * @return row id of the row based on the condition parameters
	 */
	private static String getRowId(String tableName, SQLParser.CommandType cmd, String whereClause, Object[] arguments) {
		String rowid = "", sql = "";

		DBManager dbManager = new DBManager();
		// For inserts, the highest ROWID in the table is taken as the new row. Updates use the
		// parsed where clause, that of a parametered statement as the rowids it picks. Any other
		// command leaves the query empty.
		if ( cmd == SQLParser.CommandType.Insert ) {
			sql = "select MAX(ROWID) as rowid from " + tableName;
		} else if ( cmd == SQLParser.CommandType.Update ) {
			// For a parametered update, whereRowIds builds the condition from the arguments;
			// otherwise the parsed where clause is used as it is.
			sql = "select rowid from " + tableName + " where " + (arguments == null ? whereClause : dbManager.whereRowIds(tableName, whereClause, arguments));
		}

		GridData data = dbManager.getData(sql);
		// Only the first returned row is read, so an update touching several rows yields one
		// rowid.
		rowid = data.getFieldAsString("rowid", 0);

		return rowid;
	}
	// end static method

	// begin static method
	/**
	 * Returns the list of valid Flex SQL after insert or update for the given table based on the command type
	 * @param tableName name of the table for which we are inserting or updating the data
	 * @param cmd Command type for operation
	 * @return list of valid Flex SQL
	 */
	private static ArrayList<R5FLEXSQL> getFlexSQL(String tableName, SQLParser.CommandType cmd) {
		DBManager dbManager = new DBManager();
		ArrayList<R5FLEXSQL> models = new ArrayList<R5FLEXSQL>();
		String triggerIdentifier = "";
		// Only update and insert map to a trigger name; with any other command triggerIdentifier
		// stays unset.
		if ( cmd == SQLParser.CommandType.Update ) {
			triggerIdentifier = "POST-UPDATE";
		} else if (cmd == SQLParser.CommandType.Insert) {
			triggerIdentifier = "POST-INSERT";
		}

		// Only rows with flx_active '+' are read, ordered by FLX_SEQ, so rules run in sequence
		// order.
		GridData data = dbManager.getData("select * from r5flexsql where FLX_TABLE = " + dbManager.sqlSafe(tableName) + " and FLX_TRIGGER = " + dbManager.sqlSafe(triggerIdentifier) + " and flx_active = '+' order by FLX_SEQ");


		for (int i = 0; i < data.fieldValues.size(); ++i) {
			R5FLEXSQL flexSql = new R5FLEXSQL();
			flexSql.FLX_TABLE = data.getFieldAsString("FLX_TABLE", i);
			flexSql.FLX_TRIGGER = data.getFieldAsString("FLX_TRIGGER", i);
			flexSql.FLX_STMT = data.getFieldAsString("FLX_STMT", i);

			flexSql.FLX_ABORTONFAILURE = data.getFieldAsString("FLX_ABORTONFAILURE", i);
			// Null flags become "-" before they reach stringToBool in ExecuteRules. FLX_SEQ is not
			// copied into the models.
			if ( flexSql.FLX_ABORTONFAILURE == null ) {
				flexSql.FLX_ABORTONFAILURE = "-";
			}

			flexSql.FLX_ACTIVE = data.getFieldAsString("FLX_ACTIVE", i);
			if ( flexSql.FLX_ACTIVE == null ) {
				flexSql.FLX_ACTIVE = "-";
			}

			flexSql.FLX_MSGFAILURE = data.getFieldAsString("FLX_MSGFAILURE", i);
			flexSql.FLX_COMMENT = data.getFieldAsString("FLX_COMMENT", i);

			flexSql.FLX_MUSTEXIST = data.getFieldAsString("FLX_MUSTEXIST", i);
			if ( flexSql.FLX_MUSTEXIST == null ) {
				flexSql.FLX_MUSTEXIST = "-";
			}

			flexSql.FLX_REVERSERETURN = data.getFieldAsString("FLX_REVERSERETURN", i);
			if ( flexSql.FLX_REVERSERETURN == null ) {
				flexSql.FLX_REVERSERETURN = "-";
			}

			models.add(flexSql);
		}


		return models;
	}
	// end static method

	// begin static method
	/**
	 * Executes the flex sql rules
	 * @param flexSQL sql string for insert or update operations
	 * @param arguments the arguments of a parametered sql, or null
	 * @return <key, value> after processing flex sql
	 */
	public static HashMap<String, Object> ExecuteRules(String flexSQL, Object[] arguments) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		boolean isSuccessful = true;
		DBManager dbManager = new DBManager();
		SQLParser sqlParser = ParseSQL(flexSQL);

		// Delete statements skip rule processing and report success, whose message becomes "No
		// data found.".
		if ( sqlParser.command == SQLParser.CommandType.Delete ) {
			setReturnValue("", result, Boolean.TRUE);
			return result;
		}
        String rowId = "";
		// Get all the active flex sql rules
		ArrayList<R5FLEXSQL> objectList = getFlexSQL(sqlParser.tableName, sqlParser.command);

		// The ROWID is looked up only when at least one rule exists, which saves a query for
		// tables without rules.
		if ( objectList.size() > 0 ) {
			rowId = getRowId(sqlParser.tableName, sqlParser.command, sqlParser.whereClause, arguments);
		}

		for (R5FLEXSQL obj : objectList ) {
			try {
				String rule = obj.FLX_STMT;
				// Only the exact forms ":rowid" and ":ROWID" are substituted; other casings stay
				// in the rule text.
				rule = rule.replace(":rowid", rowId);
				rule = rule.replace(":ROWID", rowId).trim();

				SQLParser ruleParser = ParseSQL(rule);

				Boolean isAbort = GenericUtility.stringToBool(obj.FLX_ABORTONFAILURE);
				Boolean isMustExist = GenericUtility.stringToBool(obj.FLX_MUSTEXIST);
				Boolean isReverseTest = GenericUtility.stringToBool(obj.FLX_REVERSERETURN);
				long affectedRowsCount = 0;

				// For a select rule, the "affected" count is the number of rows returned. For any
				// other rule it is the count reported by executeNonQuery.
				if ( ruleParser.command == SQLParser.CommandType.Select ) 
				{
					int recordCount=0;
					try{
						GridData data = dbManager.getData(rule);
						recordCount = data.fieldValues.size();
					}catch(Exception e)
					{
						// A rule that throws ends processing at once, with IS_RULES_EXECUTED false
						// and the exception text as the message.
						setReturnValue(e.getLocalizedMessage(),result, Boolean.FALSE);
						return result;
					}


					affectedRowsCount = recordCount;
				} else {
					dbManager.mBypassFlex = Boolean.TRUE;
					try{
						affectedRowsCount = dbManager.executeNonQuery(rule);
					}catch(Exception e)
					{
						setReturnValue(e.getLocalizedMessage(),result, Boolean.FALSE);
						return result;
					}
				}

	            String sFlxMsgFail = null;
		        
	            // A rule triggers when it affects no rows and isReverseTest is false, or affects
	            // some rows and isReverseTest is true. For example, a select returning 0 rows with
	            // reverse false triggers, while one returning 3 rows does not.
	            if ( affectedRowsCount == 0 )
	            {
	                if ( !isReverseTest ) 
	                {
	                	result = getReturnValue(sFlxMsgFail, result, isSuccessful, obj, isAbort, isMustExist);
						// The map is only filled when getReturnValue decided abort or must-exist.
						// An empty map means neither flag was set, so the loop moves on to the
						// next rule.
						if ( result.size()>0)
	                		return result;
	                }
	            }
	            else // affectedRowsCount != 0
	            {
	        		if(isReverseTest) 
	        		{
	        			result = getReturnValue(sFlxMsgFail, result, isSuccessful, obj, isAbort, isMustExist);
						if ( result.size()>0)
	                		return result;
	                }
	            }

			} catch (Exception e) {
				setReturnValue(e.getLocalizedMessage(), result, Boolean.FALSE);
				return result;
			}

		}

		// Every failure has already returned, so reaching here means success. The null message is
		// turned into "No data found.".
		setReturnValue(null, result, isSuccessful);
		return result;
	}

	// end static method

	// begin static method
	private static HashMap<String, Object> getReturnValue( String sFlxMsgFail, HashMap<String, Object> result, Boolean isSuccessful,
			R5FLEXSQL obj, Boolean isAbort, Boolean isMustExist) {
		// Abort takes precedence over must-exist. Abort reports failure with the rule's
		// FLX_MSGFAILURE; must-exist reports success with no message and stops the rule loop.
		if ( isAbort ) {
			//Failed
			sFlxMsgFail = obj.FLX_MSGFAILURE;
			// Only the local parameter changes; the caller's isSuccessful is unaffected.
			isSuccessful = false;
			setReturnValue(sFlxMsgFail, result, isSuccessful);
		} else if ( isMustExist ) {
			// Dont Commit
			sFlxMsgFail = null;
			isSuccessful = true;
			setReturnValue(sFlxMsgFail, result, isSuccessful);
		}else
		{
			return result;
		}
		return result;
	}
	// end static method

	// begin static method        
	private static void setReturnValue(String errorMsg, HashMap<String, Object> result, Boolean isSuccessful) {
		String message = "";
		// A blank or null message is always replaced, so even successful results carry "No data
		// found.".
		if ( GenericUtility.isStringBlank(errorMsg) ) {
			message = "No data found.";
		} else { 
			message = errorMsg;
		}

		result.put(IS_RULES_EXECUTED, isSuccessful);
		result.put(ERROR_MESSAGE, message);
	}
	// end static method

	// begin static method
	private static HashMap<String, Object> getIsValidFlexSQLReturnValue(
			String errorMsg, Boolean isValidFlexSQL) {
		// Returns a new map with the validity flag and the message, which is passed through
		// unchanged, even when empty.
		HashMap<String, Object> result = new HashMap<String, Object>();

		result.put(IS_VALID_FLEX_SQL, isValidFlexSQL);
		result.put(ERROR_MESSAGE, errorMsg);

		return result;
	}
	// end static method

	//begin method
	/**
	 * Generate temporary flex sql code for add flex form
	 * @return newly generated temporary flex sql code 
	 */
	private String generateTempFlexSQLCode()
	{
		DBManager dbManager = new DBManager();

		GridData gdDataRecords = dbManager
				.getData("SELECT MAX(FLX_CODE) as FLEXCODE FROM R5FLEXSQL where flx_code like '**%'");
		if (gdDataRecords.fieldValues.size() > 0) {
			String temporaryFlexCode = gdDataRecords.getFieldAsString("FLEXCODE", 0);
			if (!GenericUtility.isStringBlank(temporaryFlexCode)) {
				int maxFlexCode = Integer.parseInt(temporaryFlexCode.replace("**", ""));
				++maxFlexCode;

				// Zero-padding to four digits: "**0041" gives 41, incremented to 42, producing
				// "**0042". A value of 1000 or above gets no padding, so 999 becomes "**1000".
				if (maxFlexCode < 1000) {
					if (maxFlexCode < 100) {
						if (maxFlexCode < 10) {
							temporaryFlexCode = "000" + String.valueOf(maxFlexCode);
						} else {
							temporaryFlexCode = "00" + String.valueOf(maxFlexCode);
						}
					} else {
						temporaryFlexCode = "0" + String.valueOf(maxFlexCode);
					}
				} else {
					temporaryFlexCode = String.valueOf(maxFlexCode);
				}

				temporaryFlexCode = "**" + temporaryFlexCode;

				return temporaryFlexCode;
			}

			// A row whose MAX is blank starts the series at "**0001". If the query returns no rows
			// at all, the method returns null.
			return "**0001";
		}
		return null;
	}

	private String validateRecordExists(R5FLEXSQL objflex)
	{
		DBManager dbManager = new DBManager();

		GridData gdDataRecords = dbManager.getData(String.format("select count(*) as Counter from r5flexsql where FLX_TABLE ="
				+dbManager.sqlSafe(objflex.FLX_TABLE)+ "and FLX_TRIGGER ="+dbManager.sqlSafe(objflex.FLX_TRIGGER)+"and FLX_SEQ ="
				+dbManager.sqlSafe(objflex.FLX_SEQ)+""));
		if(gdDataRecords.fieldValues.size()>0)
		{
			String strCount = gdDataRecords.getFieldAsString("Counter", 0);
			// The count is parsed as a double, so a text value such as "1.0" is also read as
			// existing.
			if(Double.parseDouble(strCount) != 0) {
				// The fault is stored in the inherited error field as well as returned, so the
				// caller can report it afterwards.
				error = new ServiceError();
				error.setFault(GenericUtility.getString("A Record using this value already exists"));
				error.setFaultCode("0");

				return error.getFault();
			}
		}
		return null;

	}

	/**
	 * Returns true when the stored record has DMLTYPE 'A'
	 */
	@SuppressLint("DefaultLocale")
	public Boolean isDmlType(R5FLEXSQL objflex)
	{
		DBManager dbmanager = new DBManager();
		GridData gdDataRecords = dbmanager.getData(String.format(
				"select DMLTYPE from R5FLEXSQL where FLX_TABLE =" +dbmanager.sqlSafe(objflex.FLX_TABLE)+
						" and FLX_TRIGGER ="+dbmanager.sqlSafe(objflex.FLX_TRIGGER)+" and FLX_SEQ ="+dbmanager.sqlSafe(objflex.FLX_SEQ)));
		String DMLType = null;
		// A missing row leaves DMLType null, which gives FALSE.
		if(gdDataRecords.fieldValues.size()>0)
			DMLType = gdDataRecords.getFieldAsString("DMLTYPE", 0);

		if("A".equals(DMLType))
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}

	private Boolean deleteFlex(R5FLEXSQL objflex)
	{
		DBManager dbManager = new DBManager();

		dbManager.executeNonQuery("Delete from R5FLEXSQL where FLX_TABLE ="+dbManager.sqlSafe(objflex.FLX_TABLE)+"and FLX_TRIGGER ="+
				dbManager.sqlSafe(objflex.FLX_TRIGGER)+"and FLX_SEQ ="+dbManager.sqlSafe(objflex.FLX_SEQ));

		// The queue entry is removed under the same key format that updateQueue uses.
		deleteQueue("R5FLEXSQL", getTableKey(objflex));

		return Boolean.TRUE;
	}

	private String getTableKey_Old(R5FLEXSQL objFlex)
	{
		// Builds a key such as "FLX_TABLE=T^FLX_TRIGGER=POST-INSERT^FLX_SEQ=10", using the
		// sequence from before any edit.
		String queueKey = "FLX_TABLE="+objFlex.FLX_TABLE;
		queueKey = String.format(queueKey + "^FLX_TRIGGER=%s",objFlex.FLX_TRIGGER);
		queueKey = String.format(queueKey + "^FLX_SEQ=%s",objFlex.FLX_SEQ_OLD);
		return queueKey;
	}
	/**
	 * Same layout as getTableKey_Old, but with the current FLX_SEQ.
	 */
	private String getTableKey(R5FLEXSQL objFlex)
	{
		String queueKey = "FLX_TABLE="+objFlex.FLX_TABLE;
		queueKey = String.format(queueKey + "^FLX_TRIGGER=%s",objFlex.FLX_TRIGGER);
		queueKey = String.format(queueKey + "^FLX_SEQ=%s",objFlex.FLX_SEQ);

		return queueKey;
	}
	private Boolean markFlexasdelete(R5FLEXSQL objflex)
	{
		DBManager dbmanager = new DBManager();

		// The row is kept and only flagged 'D'. The queued delete entry is what records the
		// removal.
		String query = "update R5FLEXSQL set DMLTYPE = 'D'" +
				" where FLX_TABLE = " + dbmanager.sqlSafe(objflex.FLX_TABLE) +
				" AND FLX_TRIGGER = " + dbmanager.sqlSafe(objflex.FLX_TRIGGER) +
				" AND FLX_SEQ = " + dbmanager.sqlSafe(objflex.FLX_SEQ);
		dbmanager.executeNonQuery(query);

		if(!rollBackRecord) {
			updateQueue("R5FLEXSQL", getTableKey(objflex), DMLType.DMLTypeDelete, getParamKey(objflex));
		}

		return Boolean.TRUE;
	}

	private String getParamKey(R5FLEXSQL objFlex)
	{
		// Produces the same caret-separated key layout as getTableKey.
		String queueKey = String.format("FLX_TABLE=%s", objFlex.FLX_TABLE);
		queueKey = String.format(queueKey + "^FLX_TRIGGER=%s", objFlex.FLX_TRIGGER);
		queueKey = String.format(queueKey + "^FLX_SEQ=%s", objFlex.FLX_SEQ);

		return queueKey;
	}

	@Override
	public String getParamAndValuesKey(Object object) {

		return getParamKey((R5FLEXSQL)object);
	}

	@Override
	public String getTableParamAndValuesKey(Object object) {
		return getTableKey((R5FLEXSQL)object);
	}

	@Override
	public QueryParameters getWebQueryParameters(Object object) {
		R5FLEXSQL model = (R5FLEXSQL) object;

		QueryParameters parameters = new QueryParameters();

		parameters.addField("FLX_TABLE", model.FLX_TABLE);
		parameters.addField("FLX_TRIGGER", model.FLX_TRIGGER);
		parameters.addField("FLX_SEQ", model.FLX_SEQ);

		return parameters;
	}
}
