package com.branerix.android.eam.common.dal;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.branerix.android.eam.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Thin wrapper over one SQLiteDatabase. The database field stays null until open is called, and
 * every method but isOpen and close dereferences it.
 */
public class DB {

	private SQLiteDatabase database = null;

	private SQLiteHelper dbHelper;

	private HashMap<String, SQLiteStatement> compiledSqlStatements = new HashMap<String, SQLiteStatement>();

	private ArrayList<SQLiteStatement> indexescompiledSqlStatements = new ArrayList<SQLiteStatement>();

	public DB(Context context, String path) throws SQLException {
		dbHelper = new SQLiteHelper(context, path);
	}

	public void beginTransaction() {
		database.beginTransaction();
	}

	public void close() throws SQLException {
		dbHelper.close();
	}

	public void commitTransaction() {
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * Ending without setTransactionSuccessful makes SQLite roll the transaction back.
	 */
	public void rollbackTransaction() {
		database.endTransaction();
	}

	/**
	 * Deletes all records from tableName
	 * 
	 * @param tableName
	 * @throws SQLException
	 */
	public void delete(String tableName) throws SQLException {
		Logger.log("DB  delete", tableName);
		database.delete(tableName, null, null);

	}

	public long execSQL(String statement) {
		Logger.log("DB  execSQL", statement);
		database.execSQL(statement);
		// changes() counts rows touched by the latest INSERT, UPDATE or DELETE on this connection.
		// After DDL or a plain SELECT it still reports the earlier statement's count.
		return this.getChangesCount();
	}

	public long getChangesCount() {
		SQLiteStatement s2 = database.compileStatement("SELECT changes()");
		try {
			return s2.simpleQueryForLong();
		} finally {
			s2.close();
		}
	}

	public void execSQL(String statement, Object[] parameters) {
		database.execSQL(statement, parameters);
	}

	/**
	 * Returns the compiled statement cached for this exact SQL string, compiling and caching it on
	 * first use. Strings that differ only in spacing get separate entries.
	 */
	private SQLiteStatement getSqlStatement(String sql) {

		SQLiteStatement statement;

		if (this.compiledSqlStatements.containsKey(sql)) {
			statement = this.compiledSqlStatements.get(sql);
		} else {
			statement = database.compileStatement(sql);
			compiledSqlStatements.put(sql, statement);
			indexescompiledSqlStatements.add(statement);
			// Evict the oldest cached statement once the cache exceeds 100 entries
			if (compiledSqlStatements.size() > 100) {
				// The list keeps insertion order, so index 0 is the oldest statement. Removing it
				// through values() drops its map entry too, so a 101st entry brings both back to
				// 100.
				SQLiteStatement first = indexescompiledSqlStatements.get(0);
				compiledSqlStatements.values().remove(first);
				indexescompiledSqlStatements.remove(0);
				first.close();
			}
		}
		return statement;
	}

	/**
	 * Bind positions are 1-based, so parameters[0] fills the first '?'. Null elements bind SQL
	 * NULL, but the array itself must not be null.
	 */
	private void bindArguments(SQLiteStatement sqlStatement, String[] parameters) {
		for (int i = 0; i < parameters.length; i++) {
			if (parameters[i] == null)
				sqlStatement.bindNull(i + 1);
			else
				sqlStatement.bindString(i + 1, parameters[i]);
		}
	}

	/**
	 * The cached statement object is shared by every call with the same SQL text, so bindings are
	 * cleared after execute. If execute throws, they stay set until the next call overwrites the
	 * positions it binds.
	 */
	public void execSQL(String sql, String[] parameters) throws Exception {
		try {
			SQLiteStatement sqlStatement = getSqlStatement(sql);
			bindArguments(sqlStatement, parameters);
			sqlStatement.execute();
			sqlStatement.clearBindings();
		} catch (Exception e) {
			Logger.printStackTrace(e);
			throw e;
		}
	}

	/**
	 * Inserts a record to the given table.
	 * 
	 * @return the row ID of the newly inserted row, or -1 if an error occurred
	 * @throws SQLException
	 */
	public long insert(ContentValues values, String tableName)
			throws SQLException {
		return database.insert(tableName, null, values);
	}

	/**
	 * Opens the data base using DBAdmin
	 * 
	 * @throws SQLException
	 */
	public void open() throws SQLException {
		try {
			open(DBAdmin.getDBPath());
		} catch (SQLException sqlException) {
			throw sqlException;
		}
	}

	/**
	 * Opens the database located in path
	 * 
	 * @param path
	 * @throws SQLException
	 */
	public void open(String path) throws SQLException {
		try {
			open(path, null);
		} catch (SQLException sqlException) {
			throw sqlException;
		}
	}

	/**
	 * <p>
	 * Indicates whether the data base is open
	 * </p>
	 * 
	 * @return true when the data base is open, false when not
	 */
	public Boolean isOpen() {
		// Reports false when open was never called.
		Boolean result = false;
		if (database != null) {
			result = database.isOpen();
		}

		return result;
	}

	/**
	 * Opens the database located in path
	 * 
	 * @param path
	 * @throws SQLException
	 */
	public void open(String path, String password) throws SQLException {
		try {
			String sql;
			database = dbHelper.openDataBase(path, password);
			sql = "PRAGMA synchronous = OFF";
			runPragma(sql);
			sql = "PRAGMA journal_mode = MEMORY";
			runPragma(sql);
			sql = "PRAGMA cache_size = 4000";
			runPragma(sql);
			sql = "PRAGMA temp_store=MEMORY";
			runPragma(sql);
		} catch (SQLException sqlException) {
			throw sqlException;
		}
	}

	private void runPragma(String sql) {
		Cursor c = database.rawQuery(sql, null);
		try {
			c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * Executes the query in sql parameter and returns a Cursor containing the
	 * retrieved data
	 * 
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	@SuppressLint("DefaultLocale")
	public Cursor select(String sql) throws SQLException {

		Cursor c = database.rawQuery(sql, null);
		// getCount runs the query fully so that the row count can be logged.
		Logger.log(String.format("DB  Select (%d)", c.getCount()), sql);
		return c;
	}

	/**
	 * Deletes all records from tableName that verifies whereClause and
	 * replacing each whereClause question mark (?) instance with the values
	 * found in whereArgs
	 * 
	 * @param tableName
	 * @param whereClause
	 * @param whereArgs
	 * @throws SQLException
	 */
	public void delete(String tableName, String whereClause, String[] whereArgs)
			throws SQLException {
		Logger.log("DB  delete", tableName);
		database.delete(tableName, whereClause, whereArgs);

	}

	/**
	 * Updates tableName, for evey record that verifies whereClause and
	 * replacing each whereClause question mark (?) instance with the values
	 * found in whereArgs
	 * 
	 * @param values
	 * @param tableName
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 * @throws SQLException
	 */
	public long update(ContentValues values, String tableName,
			String whereClause, String[] whereArgs) throws SQLException {
		Logger.log("DB  Update", tableName);
		return database.update(tableName, values, whereClause, whereArgs);

	}

	/**
	 * Queries tableName returning a Cursor positioned on the result
	 * 
	 * @param tableName
	 * @return Cursor pointing to the results
	 * @throws SQLException
	 */

	public Cursor select(String tableName, String whereClause,
			String[] selectionAgrs) throws SQLException {
		return database.query(tableName, null, whereClause, selectionAgrs,
				null, null, null);
	}
}
