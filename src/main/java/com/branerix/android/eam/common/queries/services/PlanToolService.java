/*
 * Manages tool plans (R5TOOLPLAN) on a work-order activity, each identified by tool, event (job
 * number), activity and department (MRC). runRequest first checks the request name, which handles
 * default values for a new plan. It then dispatches on request type to get, add, sync or delete,
 * and each write records its change through updateQueue or deleteQueue using a caret-separated
 * key. DMLTYPE 'A' marks a locally added row: adds insert it, updates preserve it, and deletes are
 * allowed only while it holds. Failures are reported through the inherited error field, which the
 * add and update paths check after database calls.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5TOOLPLAN;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Services Handler For Planning Tools to Work Order
 *
 */
public class PlanToolService extends BaseService {

	/**
	 * Read once in the constructor, so a later change of session login is not seen by this
	 * instance.
	 */
	private String mLoginOrg;
	
	public PlanToolService() {
		mLoginOrg = GenericUtility.getSessionData().getLogInUser().getLoginOrg();	
	}
	
	@Override
	public String getParamAndValuesKey(Object args) {
		return getParamKey((R5TOOLPLAN) args);
	}

	@Override
	public String getTableParamAndValuesKey(Object args) {
		return getTableKey((R5TOOLPLAN) args);
	}

	@Override
	public QueryParameters getWebQueryParameters(Object args) {
		QueryParameters parameters = new QueryParameters();
		R5TOOLPLAN model = (R5TOOLPLAN) args;

		parameters.addField("TPL_TOOL", model.TPL_TOOL);
		parameters.addField("TPL_ACT", model.TPL_ACT);
		parameters.addField("TPL_MRC", model.TPL_MRC);
		parameters.addField("ORGANIZATIONCODE", mLoginOrg);
		parameters.addField("JOBNUM",model.TPL_EVENT);
		return parameters;
	}

	@Override
	public ArrayList<Object> runRequest(QueryArgs args) {

		// The name is checked before the request type, so this request is handled whatever its
		// type. String.valueOf turns a missing field into the text "null", which then matches no
		// row.
		if (GenericUtility.isStringEqual(args.requestName,
				"GetWorkOrderToolPlanDefault")) {

			QueryParameters params = args.parameters;
			HashMap<String, Object> fields = params.getFields();
			String jobNum = String.valueOf(fields.get("JOBNUM"));
			String activitytrade = String.valueOf(fields.get("TPL_ACT"));

			return getDefaultPlanToolResult(jobNum, activitytrade);

		}

		if (args.requestType == QueryRequestType.QueryRequestTypeGetModel) {
			
			ArrayList<Object> list = new ArrayList<Object>();

			QueryParameters params = args.parameters;
			HashMap<String, Object> fields = params.getFields();
			String Tool = String.valueOf(fields.get("TPL_TOOL"));
			String jobNum = String.valueOf(fields.get("JOBNUM"));
			String ACT = String.valueOf(fields.get("TPL_ACT"));
			String MRC = String.valueOf(fields.get("TPL_MRC"));
			
			list.add(getPlanTool(Tool, jobNum, ACT, MRC));

			return list;
		} else if (args.requestType == QueryRequestType.QueryRequestTypeAdd) {
		
			R5TOOLPLAN part = (R5TOOLPLAN) args.model;	

			// A false result comes from either an existing row with the same four keys or an error
			// set during the add. It becomes a ServiceError with fault code "0" and a null return.
			if (addNewPlanTool(part)) {
				ArrayList<Object> list = new ArrayList<Object>();
				HashMap<String, Object> returnMap = new HashMap<String, Object>();
				returnMap.put("ACTIVITYCODE", part.TPL_ACT);
				returnMap.put("JOBNUM", part.TPL_EVENT);
				returnMap.put("ORGANIZATIONCODE", part.TPL_ORG);
				returnMap.put("DEPARTMENTCODE", part.TPL_MRC);
				list.add(returnMap);
				
				return list;
				
			} else {
				ServiceError newError = new ServiceError();
				error = newError;
				newError.setFault(GenericUtility
						.getString("A record using this value already exist."));
				newError.setFaultCode("0");
				return null;
			}
			
		} else if (args.requestType == QueryRequestType.QueryRequestTypeSync) {
			
			R5TOOLPLAN part = (R5TOOLPLAN) args.model;			

			// If the update returns false, this branch falls through to the final null return.
			if (updatePlanTool(part)) {
				ArrayList<Object> list = new ArrayList<Object>();
				HashMap<String, Object> returnMap = new HashMap<String, Object>();
				returnMap.put("TPL_TOOL", part.TPL_TOOL);			
				list.add(returnMap);

				return list;
			}
			
		} else if (args.requestType == QueryRequestType.QueryRequestTypeDelete) {
			
			R5TOOLPLAN part = (R5TOOLPLAN) args.model;
			
			// Deletion is permitted only while DMLTYPE is 'A'. Otherwise a ServiceError is set and
			// the method returns null.
			if (isDmlType(part)) {
				
				return deletePlanTool(part);
			} else {
				ServiceError newError = new ServiceError();
				error = newError;
				newError.setFault(GenericUtility
						.getString("Cannot delete this Plan Tool. This record has already been synchronized."));
				newError.setFaultCode("0");
			}
		}

		return null;
	}

	/**
	 * Runs two queries. The first reads the plan row, left-joined to its activity for the
	 * duration. The second adds the tool description and daily capacity. Daily capacity is preset
	 * to 0 so it stays 0 when the second query finds nothing.
	 */
	private R5TOOLPLAN getPlanTool(String Tool, String jobNum, String ACT, String MRC) {
		
		R5TOOLPLAN part = new R5TOOLPLAN();
		DBManager dbManager = new DBManager();

		String query = String
				.format("SELECT a.TPL_TOOL as tool, a.TPL_ACT as activitytrade, a.TPL_MRC as department, a.TPL_QTY as quantityrequired, a.TPL_HOURS as hoursrequested, a.DMLTYPE, b.ACT_DURATION as activityDuration"
						+ " FROM R5TOOLPLAN a LEFT JOIN R5ACTIVITIES b ON a.TPL_EVENT = b.ACT_EVENT and a.TPL_ACT = b.ACT_ACT"
						+ " WHERE TPL_TOOL = %s and TPL_EVENT = %s and TPL_ACT = %s and TPL_MRC = %s",
						dbManager.sqlSafe(Tool), dbManager.sqlSafe(jobNum),
						dbManager.sqlSafe(ACT), dbManager.sqlSafe(MRC));

		GridData results = dbManager.getData(query);

		if (results.fieldValues.size() > 0) {
			part.TPL_EVENT = jobNum;	
			part.TPL_TOOL = results.getFieldAsString("tool", 0);	
			part.TPL_ACT = results.getFieldAsString("activitytrade", 0);
			part.TPL_ACT_ORG = mLoginOrg;
			part.TPL_MRC = results.getFieldAsString("department", 0);
			part.TPL_QTY = results.getFieldAsBigDecimal("quantityrequired", 0);
			part.TPL_ORG = mLoginOrg;
			part.TPL_HOURS = results.getFieldAsBigDecimal("hoursrequested", 0);
			part.TPL_ACT_DURATION = results.getFieldAsString(
					"activityDuration", 0);
			part.TPL_DAILY_CAPACITY = BigDecimal.valueOf(0);
			part.DMLType = results.getFieldAsString("DMLTYPE",0);
			// Total hours are hours times quantity, for example 2.5 h × 4 = 10.0. They are computed
			// only when both values are non-null.
			if (part.TPL_HOURS != null && part.TPL_QTY != null)
				part.TPL_TOTAL_HOURS_REQUIRED = new BigDecimal(part.TPL_HOURS.multiply(part.TPL_QTY).toPlainString());
		}

		// Daily capacity is MRT_QTY × MRT_HOURS from the department's tool record, for example 2
		// tools × 8 h = 16. The outer join yields null when there is no R5MRCTOOLS row, and the
		// next step replaces that null with 0.
		query = String
				.format("Select TOO_DESC,(b.MRT_QTY * b.MRT_HOURS) as dailycapacity from R5TOOLS,R5TOOLPLAN a "
						+ "LEFT OUTER JOIN R5MRCTOOLS b ON (a.TPL_TOOL = b.MRT_TOOL and a.TPL_MRC = b.MRT_MRC and MRT_ORG = %s and a.TPL_TOOL = %s) "
						+ "WHERE TPL_TOOL = %s and TOO_CODE = TPL_TOOL and TPL_EVENT = %s and TPL_ACT = %s and TPL_MRC =%s",
						dbManager.sqlSafe(mLoginOrg), dbManager.sqlSafe(Tool), 
						dbManager.sqlSafe(Tool), dbManager.sqlSafe(jobNum), dbManager.sqlSafe(ACT), dbManager.sqlSafe(MRC));

		results = dbManager.getData(query);
		if (results.fieldValues.size() > 0)
		{
			part.TPL_DAILY_CAPACITY = results.getFieldAsBigDecimal("dailycapacity", 0) == null ? BigDecimal.valueOf(0) : results.getFieldAsBigDecimal("dailycapacity", 0);
			part.TPL_TOOL_DESC = results.getFieldAsString("TOO_DESC", 0);
		}
		return part;
	}

	/**
	 * Builds a one-element list holding a single map. TPL_QTY defaults to "1" and TPL_ACT echoes
	 * the input, while duration and department come from the activity and its event when a row is
	 * found.
	 */
	private ArrayList getDefaultPlanToolResult(String jobNum, String activitytrade) {

		ArrayList resultlist = new ArrayList();
		HashMap<String, Object> responce_value = new HashMap<String, Object>();
		DBManager dbManager = new DBManager();
		responce_value.put("TPL_QTY", "1");

		String query = String
				.format("Select evt_mrc ,ACT_DURATION from R5ACTIVITIES , r5events WHERE "
						+ " evt_code= %s and ACT_EVENT  = evt_code and ACT_ACT = %s",
						dbManager.sqlSafe(jobNum), dbManager.sqlSafe(activitytrade));

		GridData results = dbManager.getData(query);

		// If error was set by the query, only the quantity and activity defaults are returned.
		if (error == null) {

			if (results.fieldValues.size() > 0) {
				responce_value.put("TPL_ACT_DURATION",
						results.getFieldAsString("ACT_DURATION", 0));
				responce_value.put("TPL_MRC",
						results.getFieldAsString("evt_mrc", 0));
			}
		}
		responce_value.put("TPL_ACT", activitytrade);
		resultlist.add(responce_value);

		return resultlist;
	}

	/**
	 * An existing row with the same four key values, or an error, returns FALSE before any insert.
	 * A new row gets DMLTYPE 'A' and is queued as an add only if the insert set no error.
	 */
	private Boolean addNewPlanTool(R5TOOLPLAN part) {

		DBManager dbManager = new DBManager();
		
		String query = String.format("SELECT * FROM R5TOOLPLAN WHERE TPL_TOOL = %s AND TPL_EVENT = %s AND TPL_ACT = %s AND TPL_MRC = %s", 
									dbManager.sqlSafe(part.TPL_TOOL),
									dbManager.sqlSafe(part.TPL_EVENT), 
									dbManager.sqlSafe(part.TPL_ACT),
									dbManager.sqlSafe(part.TPL_MRC));

		GridData results = dbManager.getData(query);

		if (error != null)	return  Boolean.FALSE;
		if (results.fieldValues.size() > 0)	return  Boolean.FALSE;
		
		String commandText = String
				.format("insert into R5TOOLPLAN(TPL_TOOL,TPL_EVENT,TPL_ACT,TPL_MRC,TPL_QTY,TPL_HOURS,DMLTYPE) values (%s, %s, %s, %s, %s, %s, %s)",
						dbManager.sqlSafe(part.TPL_TOOL), 
						dbManager.sqlSafe(part.TPL_EVENT), 
						dbManager.sqlSafe(part.TPL_ACT), 
						dbManager.sqlSafe(part.TPL_MRC),
						dbManager.sqlSafe(part.TPL_QTY), 
						dbManager.sqlSafe(part.TPL_HOURS),
						dbManager.sqlSafe("A")
					);

		dbManager.executeNonQuery(commandText);
		if (error != null)
			return Boolean.FALSE;
		
		updateQueue("R5TOOLPLAN", getTableKey(part),DMLType.DMLTypeAdd, getParamKey(part));

		return Boolean.TRUE;
	}

	/**
	 * With rollBackRecord true, non-'A' rows get 'N' and nothing is queued; with false they get
	 * 'M'. A row already marked 'A' keeps it in both cases, and isDmlType rereads the column to
	 * choose between an add and a modify queue entry.
	 */
	private Boolean updatePlanTool(R5TOOLPLAN part) {

		DBManager dbManager = new DBManager();	

		String dmlType = rollBackRecord ? "N" : "M";

		String commandText = String
				.format("UPDATE R5TOOLPLAN SET TPL_QTY=%s, TPL_HOURS=%s, DMLTYPE= case DMLTYPE when 'A' then 'A' else %s end"
						+ " where TPL_TOOL= %s and TPL_EVENT= %s and TPL_ACT= %s and TPL_MRC = %s",
						dbManager.sqlSafe(part.TPL_QTY),
						dbManager.sqlSafe(part.TPL_HOURS),
						dbManager.sqlSafe(dmlType),
						dbManager.sqlSafe(part.TPL_TOOL), 
						dbManager.sqlSafe(part.TPL_EVENT), 
						dbManager.sqlSafe(part.TPL_ACT), 
						dbManager.sqlSafe(part.TPL_MRC));

		dbManager.executeNonQuery(commandText);
		if (error !=null) 	return Boolean.FALSE;

		if (rollBackRecord == false) {
			if (isDmlType(part)) {
				updateQueue("R5TOOLPLAN", getTableKey(part),DMLType.DMLTypeAdd,getParamKey(part));
			} else {
				updateQueue("R5TOOLPLAN", getTableKey(part),DMLType.DMLTypeModfied,getParamKey(part));
			}
		}
		return Boolean.TRUE;
	}

	/**
	 * Deletes the plan row first. It then removes error-log entries whose table key ends with this
	 * row's key, using a leading % in the LIKE pattern, and finally drops the queued entry.
	 * Returns a list with one map holding the tool code.
	 */
	private ArrayList deletePlanTool(R5TOOLPLAN part) {

		HashMap<String, Object> responce_value = new HashMap<String, Object>();
		ArrayList resultlist = new ArrayList();
		DBManager dbManager = new DBManager();
				
		String commandText = String.format("Delete FROM R5TOOLPLAN" 
				+ " where TPL_TOOL = %s and TPL_EVENT = %s and TPL_ACT = %s and TPL_MRC = %s",
				dbManager.sqlSafe(part.TPL_TOOL),
				dbManager.sqlSafe(part.TPL_EVENT),
				dbManager.sqlSafe(part.TPL_ACT),
				dbManager.sqlSafe(part.TPL_MRC));

		dbManager.executeNonQuery(commandText);
		
		// clear error log entries for this record
		commandText = "Delete from R5ErrorLog"
				+ " WHERE ERL_TABLEKEY"
				+ " like"
				+ dbManager.sqlSafe("%"+ getTableKey(part));
		dbManager.executeNonQuery(commandText);
		
		deleteQueue("R5TOOLPLAN", getTableKey(part));
		
		responce_value.put("TPL_TOOL", part.TPL_TOOL);
		resultlist.add(responce_value);

		return resultlist;
	}
	
	/**
	 * Worked example: tool DRILL, event 1001, activity 10, department MNT gives
	 * "TPL_TOOL=DRILL^TPL_EVENT=1001^TPL_ACT=10^TPL_MRC=MNT". A value such as O'B becomes O''B in
	 * the key.
	 */
	private String getTableKey(R5TOOLPLAN model) {
		String tablekey = "TPL_TOOL" + "=" + model.TPL_TOOL
							+ "^" + "TPL_EVENT" + "=" + model.TPL_EVENT
							+ "^" + "TPL_ACT" + "=" + model.TPL_ACT
							+ "^" + "TPL_MRC" + "=" + model.TPL_MRC;
		// handle the special case where ' is part of the tablekey.
		tablekey = tablekey.replaceAll("'", "''");
		return tablekey;
	}

	
	/**
	 * Unlike the table key, this key includes TPL_ORG, names the event JOBNUM, and lists the
	 * fields in a different order.
	 */
	private String getParamKey(R5TOOLPLAN model) {
		
		String paramkey = "TPL_TOOL" + "=" + model.TPL_TOOL
						+ "^" + "TPL_ORG" + "=" + model.TPL_ORG
						+ "^" + "TPL_MRC" + "=" + model.TPL_MRC
						+ "^" + "JOBNUM" + "=" + model.TPL_EVENT
						+ "^" + "TPL_ACT" + "=" + model.TPL_ACT;
		
		// handle the special case where ' is part of the paramkey.
		paramkey = paramkey.replaceAll("'", "''");
		return paramkey;
	}

	/**
	 * Returns TRUE only when a row with all four key values exists and its DMLTYPE is non-blank
	 * and exactly "A". Otherwise it returns FALSE.
	 */
	private Boolean isDmlType(R5TOOLPLAN part) {
	
		DBManager dbManager = new DBManager();

		String query = "select DMLTYPE"
				+ " from R5TOOLPLAN where "
				+ "TPL_TOOL="
				+ dbManager.sqlSafe(part.TPL_TOOL)
				+ "and TPL_EVENT="
				+ dbManager.sqlSafe(part.TPL_EVENT)
				+ "and TPL_ACT="
				+ dbManager.sqlSafe(part.TPL_ACT)
				+ "and TPL_MRC="
				+ dbManager.sqlSafe(part.TPL_MRC);

		GridData results = dbManager.getData(query);

		String strDMLType = null;

		if (results.fieldValues.size() != 0)
			strDMLType = results.getFieldAsString("DMLTYPE", 0);
		
		if (GenericUtility.isStringBlank(strDMLType) == false
				&& strDMLType.equals("A"))  return Boolean.TRUE;
		else 	return Boolean.FALSE;
	}
}
