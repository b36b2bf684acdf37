/*
 * Reads, inserts, updates and deletes screen configuration rows in the local R5CONFIGSETTINGS
 * table, and lists user groups from R5GROUPS. runRequest routes each request by type or name to
 * one private handler and wraps the outcome as a one-element list or null. Lookups walk fallback
 * chains from the most specific row to wildcard '*' rows. readQueryResult stores the first
 * matching row in the shared _currentRecord field, which runRequest and getSyncConfigforUpgrade
 * then return. Writes go straight to the database and, depending on connection mode, are recorded
 * in the change queue under a key built from code, group and user.
 */
package com.branerix.android.eam.common.queries.services;

import android.util.Log;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5CONFIGSETTINGS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ScreenDesignerService extends BaseService {

    /**
     * Last record built by readQueryResult; it is replaced only when a read finds a row, so it
     * keeps its previous value when a lookup matches nothing.
     */
    R5CONFIGSETTINGS _currentRecord;

	@Override
	public ArrayList<Object> runRequest(QueryArgs args) {
		QueryRequestType requestType = args.requestType;

		if(requestType == QueryRequestType.QueryRequestTypeAdd)
		{
			if(addScreenConfig((R5CONFIGSETTINGS)args.model)){
				ArrayList<Object> results = new ArrayList<Object>();
				results.add(true);
				return results;
			}
		}
		else if(requestType == QueryRequestType.QueryRequestTypeSync){
			if(syncScreenConfig((R5CONFIGSETTINGS)args.model)){
				ArrayList<Object> results = new ArrayList<Object>();
				results.add(true);
				return results;
			}
		}
		else if (requestType == QueryRequestType.QueryRequestTypeDelete){
			if(deleteScreenConfig((R5CONFIGSETTINGS)args.model)){
				ArrayList<Object> results = new ArrayList<Object>();
				results.add(true);
				return results;
			}
		}
		else
		{
			// Group listing is checked before screen design, so the group-list name wins even when
			// the request type is QueryRequestTypeGetModel.
			if(args.requestName.compareTo("GetGroupsList") == 0){
				return getGroupList(args);
			}

			if(args.requestName.equals("GetScreenDesign") || args.requestType == QueryRequestType.QueryRequestTypeGetModel)
			{
				String user = (String) args.parameters.getFields().get("CFS_USER");
				String code = (String) args.parameters.getFields().get("CFS_CODE");
				String group = (String) args.parameters.getFields().get("CFS_GROUP");
				// A wildcard user, or any code other than SYNCON_IPAD, uses the group-level
				// lookup; only a named user asking for SYNCON_IPAD gets the per-user chain.
				if(user.equals("*") || !code.equals("SYNCON_IPAD")){
					if(getScreenConfigforGroup(code, group)){
						if(_currentRecord == null)
						{
							return null;
						}
						else{
							ArrayList<Object> results = new ArrayList<Object>();
							results.add(_currentRecord);
							return results;
						}
					}
				}
				else {
                    // Reached only with code SYNCON_IPAD, so the helper always runs its queries
                    // here.
                    if(getScreenConfigForUserAndGroup(code, group, user)){
                        if(_currentRecord == null)
                        {
                            return null;
                        }
                        else{
                            ArrayList<Object> results = new ArrayList<Object>();
                            results.add(_currentRecord);
                            return results;
                        }
                    }
                }
			}
		}

		return null;
	}

	/**
	 * Matches user, code and group exactly, with no wildcard fallback. It copies only the first
	 * row into a new record and returns it in a one-element list, or null when no row matches. It
	 * does not touch _currentRecord.
	 */
	private ArrayList<Object> getScreenDesigner(QueryArgs args) {
		ArrayList<Object> results = null;

		DBManager db = new DBManager();
		String user = (String)args.parameters.getFields().get("CFS_USER");
		String code = (String)args.parameters.getFields().get("CFS_CODE");
		String group = (String)args.parameters.getFields().get("CFS_GROUP");

		String query = "Select * from R5CONFIGSETTINGS WHERE CFS_USER=" + db.sqlSafe(user) + " AND CFS_CODE = " + db.sqlSafe(code) + " AND CFS_GROUP = " + db.sqlSafe(group);
		GridData resultTable = db.getData(query);
		if(resultTable.fieldValues.size() > 0)
		{
			results = new ArrayList<Object>();
			R5CONFIGSETTINGS record = new R5CONFIGSETTINGS();
			record.CFS_CODE = resultTable.getFieldAsString("CFS_CODE",0);
			record.CFS_USER= resultTable.getFieldAsString("CFS_USER",0);
            record.CFS_GROUP=resultTable.getFieldAsString("CFS_GROUP",0);
			record.CFS_COMPTYPE=resultTable.getFieldAsString("CFS_COMPTYPE",0);
			record.CFS_CONFIG=resultTable.getFieldAsString("CFS_CONFIG",0);
			record.CFS_DESK=resultTable.getFieldAsString("CFS_DESK",0);
			record.CFS_UPDATED = resultTable.getFieldAsDate("CFS_UPDATED",0);
			record.CFS_USERTAG=resultTable.getFieldAsString("CFS_USERTAG",0);
			record.CFS_XMLCONFIG=resultTable.getFieldAsString("CFS_XMLCONFIG",0);
			results.add(record);
		}
		return results;
	}

	/**
	 * Three-step fallback, all limited to CFS_COMPTYPE 'S': the user's own row in the group, then
	 * the group's '*' user row, then the row with '*' group and '*' user. Example: user U1 in
	 * group G1 with no personal row but a G1/'*' row gets the G1/'*' row. Returns false only when
	 * all three are empty; for any code other than SYNCON_IPAD it queries nothing and returns
	 * true.
	 */
	private boolean getScreenConfigForUserAndGroup(String code,String group, String user) {
		if (code.equals("SYNCON_IPAD")) {
			DBManager db = new DBManager();
			String query = "SELECT * FROM R5CONFIGSETTINGS WHERE CFS_CODE = "
					+ db.sqlSafe(code) + " AND CFS_GROUP = " + db.sqlSafe(group)
					+ " AND CFS_USER = " + db.sqlSafe(user) + " AND CFS_COMPTYPE = 'S'";
			Log.d("1", query);
			GridData resultTable = db.getData(query);
			 if(resultTable.fieldValues.size() > 0){
				readQueryResult(resultTable);
				} else {
				//read value from user = '*'
				String query2 = "SELECT * FROM R5CONFIGSETTINGS WHERE CFS_CODE = "
						+ db.sqlSafe(code) + " AND CFS_GROUP = " + db.sqlSafe(group)
						+ " AND CFS_USER = '*' AND CFS_COMPTYPE = 'S'";
				Log.d("2", query2);
				GridData resultTable2 = db.getData(query2);
				if(resultTable2.fieldValues.size()>0){
					readQueryResult(resultTable2);
				}else{
					//read value from group = '*'
					String query3 = "SELECT * FROM R5CONFIGSETTINGS WHERE CFS_CODE = "
							+ db.sqlSafe(code) + " AND CFS_GROUP = '*" + 
							"' AND CFS_USER = '*' AND CFS_COMPTYPE = 'S'";
					Log.d("3", query3);
					GridData resultTable3 = db.getData(query3);
					if(resultTable3.fieldValues.size()>0){
						readQueryResult(resultTable3);
					}else{
						return false;
					}
				}
			}
		}
		return true;
	}

	
	/**
	 * For SYNCON_IPAD, reads the group's '*' user row of type 'S', falling back to any 'S' row of
	 * the '*' group. For other codes, reads the group's 'U' row and, when found, copies the '*'
	 * group's CFS_XMLCONFIG into systemFieldConfig. When the group has no 'U' row, the '*' group's
	 * 'U' row becomes the record itself. Returns false only when neither the group nor the '*'
	 * group matches.
	 */
	private boolean getScreenConfigforGroup(String code,String group) {
	    String query;
		DBManager db = new DBManager();
		if (code.equals("SYNCON_IPAD")) {
			query = "SELECT * FROM R5CONFIGSETTINGS WHERE CFS_CODE = "
					+ db.sqlSafe(code) + " AND CFS_GROUP = " + db.sqlSafe(group)
					+" AND CFS_COMPTYPE = 'S' AND CFS_USER='*'";

		} else {
			query = "SELECT * FROM R5CONFIGSETTINGS WHERE CFS_CODE = "
					+ db.sqlSafe(code) + " AND CFS_GROUP = " + db.sqlSafe(group)
					+ " AND CFS_COMPTYPE = 'U'";
		}
		GridData resultTable = db.getData(query);
		// The code is tested a second time because the fallback rules differ, not just the first
		// query.
		if (!code.equals("SYNCON_IPAD")) {
			if (resultTable.fieldValues.size() > 0) {
				readQueryResult(resultTable);
				String query2 = "SELECT * FROM R5CONFIGSETTINGS WHERE CFS_CODE = "
						+ db.sqlSafe(code)
						+ " AND CFS_GROUP = '*" + "' AND CFS_COMPTYPE = 'U'";
				GridData resultTable2 = db.getData(query2);
				if (resultTable2.fieldValues.size() > 0) {
					// _currentRecord is non-null here because readQueryResult above assigned a new
					// record.
					_currentRecord.systemFieldConfig = resultTable2
							.getFieldAsString("CFS_XMLCONFIG", 0);
				}
			} else {
				String query3 = "SELECT * FROM R5CONFIGSETTINGS WHERE CFS_CODE = "
						+ db.sqlSafe(code)
						+ " AND CFS_GROUP = '*" + "' AND CFS_COMPTYPE = 'U'";
				GridData resultTable2 = db.getData(query3);
				if (resultTable2.fieldValues.size() > 0) {
					readQueryResult(resultTable2);
				}else{
					return false;
				}

			}
		} else {
		 if (resultTable.fieldValues.size() > 0) {

				readQueryResult(resultTable);
			} else {
				String query3 = "SELECT * FROM R5CONFIGSETTINGS WHERE CFS_CODE = "
						+ db.sqlSafe(code) + " AND CFS_GROUP = '*" + "' AND CFS_COMPTYPE = 'S'";
				GridData resultTable2 = db.getData(query3);
				if (resultTable2.fieldValues.size() > 0) {
					readQueryResult(resultTable2);
				}else{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Copies the first row only, ignoring any extra rows. It always allocates a fresh record, so a
	 * systemFieldConfig set earlier is dropped on the next read.
	 */
	private void readQueryResult(GridData resultTable) {
		_currentRecord = new R5CONFIGSETTINGS();
		_currentRecord.CFS_CODE = resultTable.getFieldAsString("CFS_CODE",0);
		_currentRecord.CFS_COMPTYPE = resultTable.getFieldAsString("CFS_COMPTYPE",0);
		_currentRecord.CFS_CONFIG = resultTable.getFieldAsString("CFS_CONFIG", 0);
		_currentRecord.CFS_DESK = resultTable.getFieldAsString("CFS_DESK",0);
		_currentRecord.CFS_GROUP = resultTable.getFieldAsString("CFS_GROUP",0);
		_currentRecord.CFS_USER = resultTable.getFieldAsString("CFS_USER", 0);
		_currentRecord.CFS_USERTAG = resultTable.getFieldAsString("CFS_USERTAG", 0);
		_currentRecord.CFS_UPDATED = resultTable.getFieldAsDate("CFS_UPDATED", 0);
		_currentRecord.CFS_XMLCONFIG = resultTable.getFieldAsString("CFS_XMLCONFIG", 0);
	}

	/**
	 * Each entry is "CODE,DESC"; for example, code G1 with description Field gives "G1,Field".
	 * Returns null rather than an empty list when no group matches.
	 */
	private ArrayList<Object> getGroupList(QueryArgs args) {
		ArrayList<Object> results = null;

		String groupType = (String)args.parameters.getFields().get("GROUPTYPE");
		results = new ArrayList<Object>();

		String query = "SELECT UGR_CODE AS CODE,UGR_DESC AS DESC FROM R5GROUPS WHERE UGR_CODE <> 'CUSTOMCREATE'";
		// GROUPTYPE "TO" also hides the '*' wildcard group; a blank or other value keeps it.
		if (!GenericUtility.isStringBlank(groupType) && groupType.equals("TO")) {
			query += " AND UGR_CODE <> '*'";
		}
		query += " ORDER BY CODE";

		DBManager db = new DBManager();
		GridData resultTable = null;
		resultTable = db.getData(query);

        if(resultTable.fieldValues.size() == 0)
            return null;

        for(int i=0;i<resultTable.fieldValues.size();i++){
                results.add(resultTable.getFieldAsString("CODE",i)+","+resultTable.getFieldAsString("DESC",i));
        }

		return results;
	}

	/**
	 * Changes the passed record in place. Non-SYNCON_IPAD configs are forced to user '*' and type
	 * 'U', while SYNCON_IPAD keeps its user and gets type 'S'. Always returns true.
	 */
	private boolean addScreenConfig(R5CONFIGSETTINGS record)
	{
		DBManager db = new DBManager();
		String userVal = "U";
		 if (record.CFS_CODE.equals("SYNCON_IPAD")) {
			userVal = "S";
		}else {
			record.CFS_USER = "*";
			userVal = "U";
		}
		// CFS_CONFIG and CFS_DESK are written as 1, CFS_USERTAG as 0 and DMLTYPE as 'A'. The date
		// is formatted with Locale.US so its digits stay in the form the datetime() SQL function
		// parses.
		String query = "insert into R5CONFIGSETTINGS ("
				+ "CFS_CODE, CFS_GROUP, CFS_USER, CFS_COMPTYPE, "
				+ "CFS_CONFIG, CFS_DESK"
                + ", CFS_XMLCONFIG, CFS_UPDATED"
				+ ", CFS_USERTAG, DMLTYPE) "
				+ "values(" + db.sqlSafe(record.CFS_CODE) + ", " + db.sqlSafe(record.CFS_GROUP)
				+ ", " + db.sqlSafe(record.CFS_USER) + ", '"+userVal+"', "
				+ "1, 1, " + db.sqlSafe(record.CFS_XMLCONFIG) + ", "
				+ "datetime('"
				+ (record.CFS_UPDATED == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(record.CFS_UPDATED)) + "'), " + "0, 'A')";
		db.executeNonQuery(query);
		
		// Keys are built after the user override, so a non-SYNCON_IPAD entry is queued with
		// CFS_USER=*.
		String tableParamAndValuesKey = getTableParamAndValuesKey(record);
		String paramAndValuesKey = getParamAndValuesKey(record);
		if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
			updateQueue("R5CONFIGSETTINGS", tableParamAndValuesKey, DMLType.DMLTypeAdd, paramAndValuesKey);
		}


		// Saving a group-level SYNCON_IPAD row removes the group's per-user rows, so those users
		// fall back to the new group row in getScreenConfigForUserAndGroup.
		if (record.CFS_CODE.equals("SYNCON_IPAD") && record.CFS_USER.equals("*") && !record.CFS_GROUP.equals("*")) {
			deleteUserProfileOnGroupChanges(record);
		}

		return true;
	}
	
	/**
	 * Updates only CFS_XMLCONFIG, CFS_UPDATED and DMLTYPE on the row matched by code, group and
	 * user, leaving other columns unchanged. The inherited rollBackRecord flag selects DMLTYPE 'N'
	 * instead of 'M' and skips queueing. Always returns true.
	 */
	public boolean syncScreenConfig(R5CONFIGSETTINGS record){
		Log.d("entering sync ","");
		DBManager db = new DBManager();
		String dmlType = "M";
		if (rollBackRecord) {
			dmlType = "N";
		}
		SimpleDateFormat timestamp=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = GenericUtility.date_SimpleFormat(record.CFS_UPDATED);

		String query = String.format("Update R5CONFIGSETTINGS set CFS_XMLCONFIG=%s, CFS_UPDATED=%s, DMLTYPE=%s WHERE CFS_CODE=%s and CFS_GROUP=%s and CFS_USER=%s" , db.sqlSafe(record.CFS_XMLCONFIG) ,db.sqlSafe(date),db.sqlSafe(dmlType),db.sqlSafe(record.CFS_CODE),db.sqlSafe(record.CFS_GROUP),db.sqlSafe(record.CFS_USER));

		Log.d("sql",query);
		db.executeNonQuery(query);
		
		// Same per-user cleanup as in addScreenConfig.
		if (record.CFS_CODE.equals("SYNCON_IPAD") && record.CFS_USER.equals("*") && !record.CFS_GROUP.equals("*")) {
			deleteUserProfileOnGroupChanges(record);
		}

		if (!rollBackRecord) {
			String tableParamAndValuesKey = getTableParamAndValuesKey(record);
			String paramAndValuesKey = getParamAndValuesKey(record);
			// Disconnected mode and a pending upgrade each queue the change independently.
			if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
				updateQueue("R5CONFIGSETTINGS", tableParamAndValuesKey, DMLType.DMLTypeModfied, paramAndValuesKey);
			}

			if (GenericUtility.needsUpgrade()) {
				updateQueue("R5CONFIGSETTINGS", tableParamAndValuesKey, DMLType.DMLTypeModfied, paramAndValuesKey);
			}
		}
		return true;
	}

	/**
	 * Deletes every row of the code and group regardless of user, but removes only the queue entry
	 * whose key carries the record's CFS_USER.
	 */
	private boolean deleteScreenConfig(R5CONFIGSETTINGS record) {
		DBManager db = new DBManager();

		String query = "DELETE FROM R5CONFIGSETTINGS WHERE CFS_CODE = " + db.sqlSafe(record.CFS_CODE) + " AND CFS_GROUP = " + db.sqlSafe(record.CFS_GROUP);

		db.executeNonQuery(query);
		deleteQueue("R5CONFIGSETTINGS", getTableParamAndValuesKey(record));

		return true;
	}

	/**
	 * Clears the per-user SYNCON_IPAD rows of the record's group, keeping its '*' group-level row.
	 */
	private boolean deleteUserProfileOnGroupChanges(R5CONFIGSETTINGS record) {
		DBManager db = new DBManager();

		String query = "DELETE FROM R5CONFIGSETTINGS WHERE CFS_CODE = 'SYNCON_IPAD' AND CFS_GROUP = " + db.sqlSafe(record.CFS_GROUP) + " AND CFS_USER <> '*'";

		db.executeNonQuery(query);
        return true;
	}



	@Override
	public String getParamAndValuesKey(Object record) {
		R5CONFIGSETTINGS screenConfig = (R5CONFIGSETTINGS) record;
		String paramAndValuesKey = 
				"CFS_CODE" + "=" + screenConfig.CFS_CODE + "^" +
				"CFS_GROUP" + "=" + screenConfig.CFS_GROUP + "^" + 
				"CFS_USER" + "=" + screenConfig.CFS_USER;
		return paramAndValuesKey;
	}

	@Override
	public String getTableParamAndValuesKey(Object record) {
		R5CONFIGSETTINGS screenConfig = (R5CONFIGSETTINGS) record;
		String paramAndValuesKey = 
				"CFS_CODE" + "=" + screenConfig.CFS_CODE + "^" +
				"CFS_GROUP" + "=" + screenConfig.CFS_GROUP + "^" + 
				"CFS_USER" + "=" + screenConfig.CFS_USER;
		return paramAndValuesKey;
	}

	@Override
	public QueryParameters getWebQueryParameters(Object record) {
		R5CONFIGSETTINGS screenConfig = (R5CONFIGSETTINGS) record;
	    QueryParameters queryParameters = new QueryParameters();
	    queryParameters.addField("CFS_CODE", screenConfig.CFS_CODE);
	    queryParameters.addField("CFS_GROUP", screenConfig.CFS_GROUP);
	    queryParameters.addField("CFS_USER", screenConfig.CFS_USER);
		return queryParameters;
	}
	/**
	 * Tries the user's 'S' row in the group, then any 'S' row of the '*' group, skipping the
	 * group-level '*' user step that getScreenConfigForUserAndGroup uses. When neither matches, it
	 * returns _currentRecord as earlier reads left it, which may be null.
	 */
	public R5CONFIGSETTINGS getSyncConfigforUpgrade(String code, String group, String user) {

		DBManager db = new DBManager();
		String query = "";
		if (code.equals("SYNCON_IPAD")) {
			query = "SELECT * FROM R5CONFIGSETTINGS WHERE CFS_CODE = "
					+ db.sqlSafe(code) + " AND CFS_GROUP=" + db.sqlSafe(group)
					+ " and CFS_USER=" + db.sqlSafe(user) + " AND CFS_COMPTYPE = 'S'";
		}
		GridData resultTable;
		resultTable = db.getData(query);
		if (resultTable.fieldValues.size() > 0) {
			readQueryResult(resultTable);
		} else {
			// read value from group = '*'
			String query3 = "SELECT * FROM R5CONFIGSETTINGS WHERE CFS_CODE = "
					+ db.sqlSafe(code) + " AND CFS_GROUP = '*" + "' AND CFS_COMPTYPE = 'S'";
			GridData resultTable2 = db.getData(query3);
			if (resultTable2.fieldValues.size()>0) {
				readQueryResult(resultTable2);
			}
		}
		return _currentRecord;
	}
}
