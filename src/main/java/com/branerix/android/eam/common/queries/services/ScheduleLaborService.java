/*
 * Serves the local store of schedule labor rows in R5ACTSCHEDULES. runRequest picks a branch by
 * request name or type: build defaults for a new entry, load one record, add, update (sync) or
 * delete. Each branch builds SQL through DBManager and then registers the change with the
 * inherited updateQueue/deleteQueue, keyed by getTableKey and getParamKey. The inherited error
 * field is the shared failure signal: helpers check it after DB calls and runRequest returns null
 * when it is set. DMLTYPE "A" marks rows added locally, and that marker decides whether a record
 * can be deleted and how an edit is queued.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTSCHEDULES;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ScheduleLaborService extends BaseService {
	/**
	 * Read from session data when the service object is constructed, so it holds the org of the
	 * user logged in at that moment.
	 */
	private String loginOrg = GenericUtility.getSessionData().getLogInUser().getLoginOrg();
 	
	/**
	 * The three field names written here are the ones runRequest reads back in its GetModel branch
	 * to locate the record.
	 */
	@Override
	public QueryParameters getWebQueryParameters(Object model) {
		QueryParameters parameters = new QueryParameters();
		R5ACTSCHEDULES schLabor = (R5ACTSCHEDULES) model;

		parameters.addField("WOSCHEDULECODE", schLabor.ACS_CODE);
		parameters.addField("ACTIVITYCODE",schLabor.ACS_ACTIVITY);
		parameters.addField("JOBNUM",schLabor.ACS_EVENT);
		
		return parameters;
	}

	/**
	 * The key has the form WOSCHEDULECODE=..^ACTIVITYCODE=..^JOBNUM=.., built by getParamKey.
	 */
	@Override
	public String getParamAndValuesKey(Object model) {
		return getParamKey((R5ACTSCHEDULES) model);
	}
	
	/**
	 * Delegates to getTableKey, giving "ACS_CODE=<code>".
	 */
	@Override
	public String getTableParamAndValuesKey(Object model) {
		return getTableKey((R5ACTSCHEDULES) model);
	}

	/**
	 * The request name is tested before the request type, so "GetScheduleLaborDefault" wins
	 * whatever type it carries. Any branch that does not return a list falls through to null,
	 * which callers should read together with the error field.
	 */
	@Override
	public ArrayList<Object> runRequest(QueryArgs queryArgs) {
		if(queryArgs.requestName.equals("GetScheduleLaborDefault")){
		QueryParameters parameters = queryArgs.parameters;
		String jobRef =  String.valueOf(parameters.getFields().get("JOBNUM"));
		String taskRef =  String.valueOf(parameters.getFields().get("ACTIVITYCODE"));
		return getScheduleLaborResult(jobRef,taskRef);
		
		}
		else if(queryArgs.requestType == QueryRequestType.QueryRequestTypeGetModel){
			ArrayList<Object> list = new ArrayList<Object>();
			QueryParameters parameters = queryArgs.parameters;
			String taskRef =  String.valueOf(parameters.getFields().get("ACTIVITYCODE"));
				String jobRef =  String.valueOf(parameters.getFields().get("JOBNUM"));
				String scheduleLaborRef =  String.valueOf(parameters.getFields().get("WOSCHEDULECODE"));
			// The record is found by WOSCHEDULECODE alone. JOBNUM and ACTIVITYCODE only scope the
			// hour totals and fill ACS_WORKOREDEID.
			R5ACTSCHEDULES labor = getlabor(jobRef, taskRef, scheduleLaborRef);			
			list.add(labor);
			
			return list;
			
		}else if(queryArgs.requestType == QueryRequestType.QueryRequestTypeAdd) {
			R5ACTSCHEDULES scheduleLabor = (R5ACTSCHEDULES)(queryArgs.model);
			
			
			// False means a matching schedule already exists, and validateRecordExists has already
			// set the error. Nothing is inserted in that case.
			boolean vaildate = validateRecordExists(scheduleLabor);				
			
			if (vaildate) {
				// addNewScheduleLabor writes the generated ACS_CODE into this same model, so the
				// code returned below is the new one.
				if (addNewScheduleLabor(scheduleLabor)) {
					ArrayList<Object> resultList = new ArrayList<Object>();					
					HashMap<String, Object> refKeys = new HashMap<String, Object>();														
					refKeys.put("ACSCODE", scheduleLabor.ACS_CODE);
					refKeys.put("WORKORDERNUMBER", scheduleLabor.ACS_WORKOREDEID);
					refKeys.put("ACTIVITYCODE", scheduleLabor.ACS_ACTIVITY);
					resultList.add(refKeys);
					return resultList;
				}
			}
		}
		else if(queryArgs.requestType == QueryRequestType.QueryRequestTypeSync) {
			R5ACTSCHEDULES scheduleLabor = (R5ACTSCHEDULES)(queryArgs.model);
			// The UPDATE uses ACS_CODE as its key, so the model must carry the code of an existing
			// row.
			Boolean updateResult = updateScheduleLabor(scheduleLabor);
			if (updateResult) {
				ArrayList<Object> resultList = new ArrayList<Object>();					
				HashMap<String, Object> refKeys = new HashMap<String, Object>();
				refKeys.put("ACS_CODE", scheduleLabor.ACS_CODE);
				refKeys.put("WORKORDERNUMBER", scheduleLabor.ACS_WORKOREDEID);
				refKeys.put("ACTIVITYCODE", scheduleLabor.ACS_ACTIVITY);
				resultList.add(refKeys);
				return resultList;
			}
			else {
				// This replaces whatever error the update left with a fixed message.
				error = new ServiceError();
				error.setFault(GenericUtility.getString("Cannot update this record. This record has already been synchronized."));				
				error.setFaultCode("0");
			}
		}
		else if(queryArgs.requestType == QueryRequestType.QueryRequestTypeDelete) {
			R5ACTSCHEDULES scheduleLabor = (R5ACTSCHEDULES)(queryArgs.model);
			// Deletion is allowed only while the stored row still has DMLTYPE "A", that is, while
			// it is a local add. An error already set by the lookup is kept rather than
			// overwritten.
			if (isDmlType(scheduleLabor)) {
				return deleteScheduleLabor(scheduleLabor);
			}
			else if (error == null) {
				error= new ServiceError();
				error.setFault(GenericUtility.getString("Cannot delete this Schedule labor. This record has already been synchronized."));				
				error.setFaultCode("0");
			}
		}
		return null;
	}

	// Private Functions
	private ArrayList getScheduleLaborResult(String jobRef, String taskRef){


		// Returns a one-element list holding a map of defaults: the scheduler is the session user,
		// the date is the current org date, trade and estimated hours come from the activity, and
		// there are scheduled and booked hour totals for the job and activity.
		ArrayList results = new ArrayList<Object>();
		HashMap scheduleLabor = new HashMap<String,Object>();

		scheduleLabor.put("ACS_SCHEDULER",GenericUtility.getSessionUser().getId());
		scheduleLabor.put("ACS_SCHED",GenericUtility.currentOrgDate());
		scheduleLabor.put("ACS_ACTIVITY",taskRef);

		DBManager dbManager = new DBManager();

		// Only row 0 is read. If the activity is missing, ACS_TRADE and ACS_EST_HRS are left out
		// of the map.
		GridData actInfo = dbManager.getData(String.format("Select ACT_TRADE , ACT_EST from R5ACTIVITIES WHERE ACT_EVENT = %s and ACT_ACT = %s",dbManager.sqlSafe(jobRef),dbManager.sqlSafe(taskRef)));

		if(error == null && actInfo.fieldValues.size() > 0){
			scheduleLabor.put("ACS_TRADE", actInfo.getFieldAsString("ACT_TRADE", 0));
			scheduleLabor.put("ACS_EST_HRS", actInfo.getFieldAsString("ACT_EST", 0));
		}

		// SQL SUM over no matching rows yields NULL, which reads as blank. That case is stored as
		// "0", so a task with nothing scheduled shows ACT_SCHEDHRS "0".
		GridData schedHours = dbManager.getData(String.format("Select SUM(ACS_HOURS) as acsest  from R5ACTSCHEDULES WHERE ACS_EVENT = %s and ACS_ACTIVITY = %s",dbManager.sqlSafe(jobRef),dbManager.sqlSafe(taskRef)));

		if(error == null && schedHours.fieldValues.size() > 0){
			if(!GenericUtility.isStringBlank(schedHours.getFieldAsString("acsest", 0))){
				scheduleLabor.put("ACT_SCHEDHRS", schedHours.getFieldAsString("acsest", 0));
			}
			else
			{
				scheduleLabor.put("ACT_SCHEDHRS", "0");
			}
		}

		// Booked hours follow the same blank-to-"0" rule under the key ACS_ACT_HRS.
		GridData bookedHours = dbManager.getData(String.format("Select SUM(BOO_HOURS) as acshours from R5BOOKEDHOURS WHERE BOO_EVENT = %s and BOO_ACT = %s",dbManager.sqlSafe(jobRef),dbManager.sqlSafe(taskRef)));

		if(error == null && bookedHours.fieldValues.size() > 0){
			if(!GenericUtility.isStringBlank(bookedHours.getFieldAsString("acshours", 0))){
				scheduleLabor.put("ACS_ACT_HRS", bookedHours.getFieldAsString("acshours", 0));
			}
			else
			{
				scheduleLabor.put("ACS_ACT_HRS", "0");
			}
		}

		results.add(scheduleLabor);
		return results;		
	}
	/**
	 * Returns a new object even when no row matches ACS_CODE. In that case only the two hour
	 * totals are filled in.
	 */
	private R5ACTSCHEDULES getlabor(String jobRef,String taskRef, String scheduleLaborRef){
		String selectSQL = null;
		R5ACTSCHEDULES schedule = new R5ACTSCHEDULES();

		DBManager dbManager = new DBManager();

		selectSQL = String.format("SELECT ACS_EVENT as evt,ACS_CODE as code,ACS_ACTIVITY as act, ACS_RESPONSIBLE as employee, ACS_SCHED as schdate, ACS_TRADE as trade, DMLTYPE,ACS_SHIFT as shift, ACS_HOURS as schhours, ACS_SCHEDULER as schby, ACS_COMMENT as comment, ACS_MRC as mrc  FROM R5ACTSCHEDULES WHERE ACS_CODE = %s",dbManager.sqlSafe(scheduleLaborRef));

		GridData scheduleLaborData  = dbManager.getData(selectSQL);

		// Every field is read from row 0.
		if (scheduleLaborData.fieldValues.size() > 0) {
			for (int i = 0; i < scheduleLaborData.fieldValues.size(); i++) {
				schedule.ACS_EVENT = scheduleLaborData.getFieldAsString("evt",0);
				schedule.ACS_CODE = scheduleLaborData.getFieldAsString("code",0);
				schedule.ACS_ACTIVITY	= scheduleLaborData.getFieldAsString("act",0);
				schedule.ACS_RESPONSIBLE = scheduleLaborData.getFieldAsString("employee", 0);
				schedule.ACS_SCHED = scheduleLaborData.getFieldAsDate("schdate",0);
				schedule.ACS_TRADE = scheduleLaborData.getFieldAsString("trade",0);
				schedule.DMLType = scheduleLaborData.getFieldAsString("DMLTYPE",0);
				schedule.ACS_SHIFT = scheduleLaborData.getFieldAsString("shift", 0);
				schedule.ACS_HOURS =scheduleLaborData.getFieldAsBigDecimal("schhours", 0);
				schedule.ACS_SCHEDULER = scheduleLaborData.getFieldAsString("schby",0);
				schedule.ACS_WORKOREDEID = jobRef;
				schedule.ACS_COMMENT = scheduleLaborData.getFieldAsString("comment",0);
				schedule.ACS_MRC = scheduleLaborData.getFieldAsString("mrc",0);
			}
		}

		// ACS_SCHED_HRS is the sum over all schedules of this job and activity, not just this
		// record, with NULL turned into "0".
		GridData actInfo = dbManager.getData(String.format("Select SUM(ACS_HOURS) as acsest  from R5ACTSCHEDULES WHERE ACS_EVENT = %s and ACS_ACTIVITY = %s",dbManager.sqlSafe(jobRef),dbManager.sqlSafe(taskRef)));

		if(error == null && actInfo.fieldValues.size() > 0){

				if(GenericUtility.isStringBlank(actInfo.getFieldAsString("acsest", 0) )){
					schedule.ACS_SCHED_HRS = "0";

				}
				else
					schedule.ACS_SCHED_HRS = actInfo.getFieldAsString("acsest", 0);
			}
		
		// ACS_ACT_HRS is the booked-hours total for the job and activity, with NULL turned into
		// "0".
		GridData bookedHours = dbManager.getData(String.format("Select SUM(BOO_HOURS) as acshours from R5BOOKEDHOURS WHERE BOO_EVENT= %s and BOO_ACT = %s",dbManager.sqlSafe(jobRef),dbManager.sqlSafe(taskRef)));

		if(error == null && bookedHours.fieldValues.size() > 0){

			if(GenericUtility.isStringBlank(bookedHours.getFieldAsString("acshours", 0))){
				schedule.ACS_ACT_HRS = "0";

			}
			else
				schedule.ACS_ACT_HRS =  bookedHours.getFieldAsString("acshours", 0);

		}

		return schedule;

	}
	/**
	 * Returns true only when a row with this ACS_CODE exists and its DMLTYPE equals "A". A missing
	 * row leaves dmlType null, which counts as blank and gives false.
	 */
	private Boolean isDmlType(R5ACTSCHEDULES schLabor) {
		DBManager dbManger = new DBManager();
		GridData schLaborData = dbManger.getData(String.format("SELECT * FROM R5ACTSCHEDULES WHERE ACS_CODE = %s ", dbManger.sqlSafe(schLabor.ACS_CODE)));
		String dmlType = null;

		if (schLaborData.fieldValues.size() != 0) {
			dmlType = schLaborData.getFieldAsString("DMLTYPE",0);
		}

		Boolean result = true;

		if (GenericUtility.isStringBlank(dmlType)){
			result = false;
		}
		else if( !GenericUtility.isStringEqual("A", dmlType)) {
			result = false;
		}

		return result;

	}
	

	/**
	 * Looks up rows with the same ACS_CODE. It returns false only when a row exists and an error
	 * object is already present, and in that case it writes the message into that object.
	 */
	private boolean validateData(R5ACTSCHEDULES costCodes) {
		DBManager dbManager = new DBManager();
		GridData gridData = dbManager.getData(String.format("SELECT * FROM R5ACTSCHEDULES WHERE ACS_CODE = %s ", dbManager.sqlSafe(costCodes.ACS_CODE)));
		if (error != null && gridData.fieldValues.size() > 0) {
			
				error.setFault(GenericUtility.getString("A record using this value already exist."));				
				error.setFaultCode("0");
				return false;
		}

		return true;
	}
/**
 * Returns false and sets a new error when any stored schedule for the same activity and event
 * matches on responsible, trade, MRC, object, calendar day of ACS_SCHED, start time and end time.
 * Otherwise it returns true.
 */
private boolean validateRecordExists(R5ACTSCHEDULES schLabor) {
	DBManager dbManager = new DBManager();
	GridData scheduleLaborData = null;
	
	// The WHERE clause narrows the rows to the same activity and event. The loop then compares the
	// remaining fields row by row.
	scheduleLaborData = dbManager.getData(String.format("SELECT ACS_ACTIVITY,ACS_EVENT,ACS_RESPONSIBLE,ACS_TRADE,ACS_MRC,ACS_SCHED,ACS_STARTTIME,ACS_ENDTIME,ACS_OBJECT,ACS_OBJECT_ORG FROM R5ACTSCHEDULES WHERE ACS_ACTIVITY = %s AND ACS_EVENT = %s",dbManager.sqlSafe(schLabor.ACS_ACTIVITY),dbManager.sqlSafe(schLabor.ACS_EVENT)));
	
	if (scheduleLaborData.fieldValues.size() > 0) {
		for(int i=0; i< scheduleLaborData.fieldValues.size();i++) {
			String toActivity = scheduleLaborData.getFieldAsString("ACS_ACTIVITY",i);
			String toEVent = scheduleLaborData.getFieldAsString("ACS_EVENT",i);
			String toResponsible = scheduleLaborData.getFieldAsString("ACS_RESPONSIBLE",i);
			String toTrade = scheduleLaborData.getFieldAsString("ACS_TRADE",i);
			String toMRC = scheduleLaborData.getFieldAsString("ACS_MRC",i);
			String toObject = scheduleLaborData.getFieldAsString("ACS_OBJECT",i);
			String toOrgObject = scheduleLaborData.getFieldAsString("ACS_OBJECT_ORG",i);
			Number toStartTime = scheduleLaborData.getFieldAsNumber("ACS_STARTTIME",i);
			Number toEndTime = scheduleLaborData.getFieldAsNumber("ACS_ENDTIME",i);
			
			// Times of day are dropped before the dates are compared. For example, 10:00 and 15:00
			// on the same day count as equal here.
			Date toDate = GenericUtility.getDateOnly(scheduleLaborData.getFieldAsDate("ACS_SCHED",i));
					
			if (GenericUtility.isStringEqual(toActivity, schLabor.ACS_ACTIVITY) &&
					GenericUtility.isStringEqual(toEVent, schLabor.ACS_EVENT) &&
					GenericUtility.isStringEqual(toResponsible, schLabor.ACS_RESPONSIBLE) &&
					GenericUtility.isStringEqual(toTrade,schLabor.ACS_TRADE) &&
					GenericUtility.isStringEqual(toMRC,schLabor.ACS_MRC) &&
					GenericUtility.isStringEqual(toObject,schLabor.ACS_OBJECT) &&					
					GenericUtility.isStringEqual(toDate.toString(), GenericUtility.getDateOnly(schLabor.ACS_SCHED).toString())) {
				// Numeric times are compared as strings. A null on either side is passed through
				// as null instead of calling toString.
				if ( GenericUtility.isStringEqual(toStartTime==null?null: toStartTime.toString(), schLabor.ACS_STARTTIME==null?null: schLabor.ACS_STARTTIME.toString())  ){
					
					if(GenericUtility.isStringEqual((toEndTime==null?null: toEndTime.toString()),(schLabor.ACS_ENDTIME==null?null: schLabor.ACS_ENDTIME.toString()) )) {
						error= new ServiceError();
						error.setFault(GenericUtility.getString("A schedule record using these details already exists."));				
						error.setFaultCode("0");	
					return false;
					}
				}
			}
					
		}
	}
	return true;
	
}

	/**
	 * Inserts the row with DMLTYPE "A" and a generated temporary code, then queues it as an add.
	 * It returns false, without queueing, if the insert set the error.
	 */
	private Boolean addNewScheduleLabor(R5ACTSCHEDULES scheduleLabor) {

			String date =  GenericUtility.date_SimpleFormat(scheduleLabor.ACS_SCHED);
			String hours = String.format("",scheduleLabor.ACS_HOURS);
			// The code must be assigned to the model before getTableKey and getParamKey run below,
			// because both keys are built from ACS_CODE.
			String acsCode = GenericUtility.generateTempIDForEntity("ACS");
			scheduleLabor.ACS_CODE = acsCode;
			DBManager dbManager = new DBManager();
			dbManager.executeNonQuery(String.format("insert into R5ACTSCHEDULES" +
					"(ACS_ACTIVITY,ACS_CODE,ACS_EVENT,ACS_RESPONSIBLE,ACS_TRADE,ACS_SCHED,ACS_SCHEDULER,ACS_HOURS,ACS_SHIFT,ACS_COMMENT,ACS_MRC,DMLTYPE) " +
					"values (%s, %s, %s, %s, %s, %s, %s, %s,%s,%s,%s,%s)",
					dbManager.sqlSafe(scheduleLabor.ACS_ACTIVITY), dbManager.sqlSafe(acsCode), dbManager.sqlSafe(scheduleLabor.ACS_EVENT),
					dbManager.sqlSafe(scheduleLabor.ACS_RESPONSIBLE) ,dbManager.sqlSafe(scheduleLabor.ACS_TRADE),
					dbManager.sqlSafe(date), dbManager.sqlSafe(scheduleLabor.ACS_SCHEDULER), dbManager.sqlSafe(scheduleLabor.ACS_HOURS),
					dbManager.sqlSafe(scheduleLabor.ACS_SHIFT), dbManager.sqlSafe(scheduleLabor.ACS_COMMENT),dbManager.sqlSafe(scheduleLabor.ACS_MRC), dbManager.sqlSafe("A")));

			if(error != null)
				return false;	
			

			// This runs only after the insert succeeded.
			updateQueue("R5ACTSCHEDULES", getTableKey(scheduleLabor), DMLType.DMLTypeAdd, getParamKey(scheduleLabor));			
			return true;
		}



	/**
	 * Writes the edited fields, then queues the change unless rollBackRecord is set.
	 */
	private Boolean updateScheduleLabor(R5ACTSCHEDULES scheduleLabor) {
			DBManager dbManager = new DBManager();

			String startDate =  GenericUtility.date_SimpleFormat(scheduleLabor.ACS_SCHED);
			// N is used when rolling back and M otherwise. The value is inserted between the
			// literal quotes of the CASE below.
			String dmlType = rollBackRecord?"N":"M";
			String hours = String.format("",scheduleLabor.ACS_HOURS);
			// The CASE keeps DMLTYPE "A" on rows that have not yet synced, so a locally added row
			// is still sent as an add after it is edited.
			dbManager.executeNonQuery(String.format("UPDATE R5ACTSCHEDULES SET ACS_RESPONSIBLE=%s, ACS_SCHED=%s," +
					"ACS_ACTIVITY=%s,ACS_HOURS=%s,ACS_SHIFT=%s, ACS_COMMENT=%s, ACS_MRC=%s, DMLTYPE= case DMLTYPE when 'A' then 'A' else '%s' end " +
					"where ACS_CODE= %s ",dbManager.sqlSafe( scheduleLabor.ACS_RESPONSIBLE),dbManager.sqlSafe( startDate),
					dbManager.sqlSafe( scheduleLabor.ACS_ACTIVITY),dbManager.sqlSafe( scheduleLabor.ACS_HOURS), dbManager.sqlSafe( scheduleLabor.ACS_SHIFT),
					dbManager.sqlSafe( scheduleLabor.ACS_COMMENT), dbManager.sqlSafe( scheduleLabor.ACS_MRC), dmlType, dbManager.sqlSafe(scheduleLabor.ACS_CODE)));

			if(error != null)
				return false;

			if (!rollBackRecord) {
				// This lookup runs after the UPDATE, so it sees the DMLTYPE that the CASE left. A
				// row still marked "A" is queued as an add, and any other row is queued as
				// modified.
				if (isDmlType(scheduleLabor)){					
					updateQueue("R5ACTSCHEDULES", getTableKey(scheduleLabor), DMLType.DMLTypeAdd, getParamKey(scheduleLabor));					
				}
				else{					
					updateQueue("R5ACTSCHEDULES", getTableKey(scheduleLabor), DMLType.DMLTypeModfied, getParamKey(scheduleLabor));                                                               					
				}
			}


			
			return true;
		}
		

		/**
		 * Removes the row, its error-log entries and its queue entry. It returns a one-element
		 * list holding a map with the deleted ACS_CODE.
		 */
		private ArrayList deleteScheduleLabor(R5ACTSCHEDULES scheduleLabor) {
			HashMap costCode = new HashMap<String,Object>();
			ArrayList results = new ArrayList<Object>();

			DBManager dbManager = new DBManager();
			dbManager.executeNonQuery(String.format("Delete FROM R5ACTSCHEDULES where ACS_CODE = %s",dbManager.sqlSafe(scheduleLabor.ACS_CODE)));
			String  Params = "%"+getTableKey(scheduleLabor);
			
			// Removes every error-log entry whose table key ends with this record's key, e.g.
			// "%ACS_CODE=-4", so the entries of longer codes such as -42 stay.
			dbManager.executeNonQuery(String.format("Delete from R5ErrorLog WHERE ERL_TABLEKEY like %s", dbManager.sqlSafe(Params)));
			// The queue entry is removed by the same table key used when it was added.
			deleteQueue("R5ACTSCHEDULES", getTableKey(scheduleLabor));
			costCode.put("ACS_CODE", scheduleLabor.ACS_CODE);
			results.add(costCode);

			return results;
		}

	

		/**
		 * For example, code ACS*0003, activity 10 and event W1 give
		 * "WOSCHEDULECODE=ACS*0003^ACTIVITYCODE=10^JOBNUM=W1".
		 */
		private String getParamKey(R5ACTSCHEDULES schLabor) {
			String paramKey = "WOSCHEDULECODE=" + schLabor.ACS_CODE + "^ACTIVITYCODE="+ schLabor.ACS_ACTIVITY + "^JOBNUM="+ schLabor.ACS_EVENT ;
			// Each single quote is doubled, so a value such as O'Neil becomes O''Neil in the key.
			paramKey = paramKey.replaceAll("'", "''");
			return paramKey;
		}
		
		/**
		 * Yields "ACS_CODE=<code>". The same string serves as the queue key and as the suffix
		 * matched in the error log on delete.
		 */
		private String getTableKey(R5ACTSCHEDULES costCodes) {
			String key = "ACS_CODE=" +costCodes.ACS_CODE;
			String tableKey = key;
			tableKey = tableKey.replaceAll("'", "''");
			return tableKey;
		}
		
		/**
		 * Derives the next ACS*nnnn code from the highest ACS_CODE that starts with "ACS*". It
		 * returns null only when the query gives no rows.
		 */
		public String generateTempEvtCode()
		{
			String evtCode = "";
			
			DBManager dbManager = new DBManager();
			GridData recordCodeList = null;
			// String.format turns %% into a single %, so the LIKE pattern is ACS*%.
			recordCodeList = dbManager.getData(String.format("SELECT MAX(ACS_CODE) as SCHCODE FROM R5ACTSCHEDULES where ACS_CODE like 'ACS*%%'"));
			if (recordCodeList.fieldValues.size() > 0) {
				
				String actualValue = recordCodeList.getFieldAsString("SCHCODE", 0); 
				int incrementValue = 1;
				int currentGeneratedIntValue = 0;
				// A blank MAX, which is what SUM-style aggregates give when no code matches, leads
				// to the first code "ACS*0001".
				if (!GenericUtility.isStringBlank(actualValue)) {
					if (actualValue.equals("ACS*") == true){
						currentGeneratedIntValue = 1;
					}
					else{
						// Skips the four-character prefix and adds one. For example, ACS*0041
						// gives 42. A non-numeric suffix makes Integer.parseInt throw.
						currentGeneratedIntValue = Integer.parseInt((actualValue.substring(4, actualValue.length()))) + incrementValue;
					}
					// Zero-pad the counter to four digits
					String str;
					// For example, 42 becomes "0042" and 7 becomes "0007". Values of 1000 and
					// above are used unpadded, so 1234 gives "ACS*1234".
					if (currentGeneratedIntValue < 1000) {
						if (currentGeneratedIntValue < 100) {
							if (currentGeneratedIntValue < 10)
								str = "000" + String.valueOf(currentGeneratedIntValue);
							else
								str = "00" + String.valueOf(currentGeneratedIntValue);
						} else
							str = "0" + String.valueOf(currentGeneratedIntValue);
					}
					else{
						str = String.valueOf(currentGeneratedIntValue);
					}

					evtCode = "ACS*" + str;
				}else {
					return "ACS*0001";
				}
			} else {
				
				// The MAX query returned no row at all, so no code can be derived.
				return null;
			}
			return evtCode;
		}
}
