/*
 * Reads and writes equipment meter readings in the local R5READINGS table, with every request
 * entering through runRequest and branching on the request type in QueryArgs. A get-model request
 * loads one reading joined to its usage definition and meter. Add, sync and delete requests first
 * validate the reading date; sync and delete also require the stored DMLTYPE to be 'A'. The change
 * is then written to R5READINGS and mirrored into R5METERS and R5OBJUSAGEDEFS. Failures go into
 * the inherited error field with a null return, and successful writes are recorded in the sync
 * queue under getTableKey and getParamKey.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5READINGS;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MeterReadingService extends BaseService {
	/**
	 * Both labels are resolved once per instance through GenericUtility.getString.
	 * getEquipmentUsageMeterReading uses them as REA_TYPE_DESC: the Reading label for type 'A' and
	 * the Difference label for any other type.
	 */
	private final String TXT_READING_LABEL= GenericUtility.getString("Reading");
	private final String TXT_DIFFERENCE_LABEL = GenericUtility.getString("Difference");
	
	@Override 
	public String getParamAndValuesKey(Object model) {
		// The cast makes any model that is not an R5READINGS throw ClassCastException, and the
		// same holds for the table key below.
		return getParamKey((R5READINGS)model);
	}

	@Override
	public String getTableParamAndValuesKey(Object model) { 
		return getTableKey((R5READINGS) model);
	}
	
	@Override
	public QueryParameters getWebQueryParameters(Object model) {
		// These four field names are the ones the get-model branch of runRequest reads back, so
		// the names in both places must stay identical.
		QueryParameters  queryParameters = new QueryParameters();
		R5READINGS reading = (R5READINGS) model;
		
		queryParameters.addField("READINGCODE", reading.REA_CODE);		
		queryParameters.addField("EQUIPMENTCODE", reading.REA_OBJECT);
		queryParameters.addField("ORGANIZATIONCODE", reading.REA_OBJECT_ORG);
		queryParameters.addField("UOMCODE", reading.REA_UOM);
		
		return queryParameters;
	}
	@Override
	public ArrayList<Object> runRequest(QueryArgs args){
		// The result stays null for an unknown request type, for a failed validation, and when a
		// write method returns false. Otherwise it holds one R5READINGS for get-model, or one key
		// map for add, sync and delete.
		ArrayList<Object> result = null;
		QueryRequestType requestType = args.requestType;
		
		if(requestType == QueryRequestType.QueryRequestTypeGetModel) {
			R5READINGS reading;
			QueryParameters queryParameters = args.parameters; 

			result = new ArrayList<>();
			// String.valueOf turns a missing field into the text "null" rather than a null
			// reference. The lookup then matches no row, and an R5READINGS with all fields unset
			// is returned.
			String strEquipmentCode = String.valueOf(queryParameters.getFields().get("EQUIPMENTCODE"));
			String strOrgCode = String.valueOf(queryParameters.getFields().get("ORGANIZATIONCODE"));
			String strUom = String.valueOf(queryParameters.getFields().get("UOMCODE"));
			String strReadingCode = String.valueOf(queryParameters.getFields().get("READINGCODE"));

			reading = getEquipmentUsageMeterReading(strEquipmentCode,strOrgCode, strUom, strReadingCode);
			result.add(reading);
		}
		else if(requestType == QueryRequestType.QueryRequestTypeAdd) {
			String strValidationResult;
			R5READINGS reading = (R5READINGS) (args.model);
			HashMap<String, String> fields = new HashMap<>();
						
			// Adding uses its own same-minute check instead of validateReadingDate. Its message is
			// already localized, so it is stored without another getString call.
			strValidationResult = validateReadingDateWhileAdding(reading);
            if (!GenericUtility.isEmptyString(strValidationResult)) {
                error = new ServiceError();
                error.setFault(strValidationResult);
                error.setFaultCode("0");
                return null;
            }
			
			// addMeterReading overwrites REA_CODE with a generated temporary code, so the returned
			// map carries that new code rather than the one supplied in the model.
			if( addMeterReading(reading)){
				result = new ArrayList<>();
				fields.put("READINGCODE", reading.REA_CODE);
				fields.put("EQUIPMENTCODE", reading.REA_OBJECT);
				fields.put("ORGANIZATIONCODE", reading.REA_OBJECT_ORG);
				fields.put("UOMCODE", reading.REA_UOM);
				result.add(fields);				
			}
		}
		else if(requestType == QueryRequestType.QueryRequestTypeSync) {
			String strValidationResult;
			R5READINGS reading = (R5READINGS) (args.model);

			// Type 1 selects the "cannot be updated" message in validateReadingDate.
			strValidationResult = validateReadingDate(reading, 1);
			if (strValidationResult != null) {
				error = new ServiceError();
				error.setFault(GenericUtility.getString(strValidationResult));
				error.setFaultCode("0");
				return null;
			}

			// Only a stored row whose DMLTYPE is 'A' may be changed. Any other value, or no row
			// for this REA_CODE, rejects the sync.
			boolean isDmlA=isDmlTypeA(reading);
			if(!isDmlA){
				error= new ServiceError();
				error.setFault(GenericUtility.getString("Cannot update this record. This record has already been synchronized."));
				error.setFaultCode("0");
				return null;
			}
			if(updateMeterReading(reading)){
				result = new ArrayList<>();
				HashMap<String, String> fields = new HashMap<>();
				fields.put("READINGCODE", reading.REA_CODE);
				fields.put("EQUIPMENTCODE", reading.REA_OBJECT);
				fields.put("ORGANIZATIONCODE", reading.REA_OBJECT_ORG);
				fields.put("UOMCODE", reading.REA_UOM);
				result.add(fields);
			}
		}
		else if(requestType == QueryRequestType.QueryRequestTypeDelete) {
			String strValidationResult;
			R5READINGS reading = (R5READINGS) (args.model);

			// Type 2, or any type other than 1, selects the "cannot be deleted" message.
			strValidationResult = validateReadingDate(reading, 2);
			if (strValidationResult == null){
				boolean isDmlA=isDmlTypeA(reading);
				if(!isDmlA){
					error= new ServiceError();
					error.setFault(GenericUtility.getString("Cannot delete this Meter Reading. This record has already been synchronized."));
					error.setFaultCode("0");
					return null;
				}
				if(deleteMeterReading(reading)){
					result = new ArrayList<>();
					HashMap<String, String> fields = new HashMap<>();
					fields.put("READINGCODE", reading.REA_CODE);
					fields.put("EQUIPMENTCODE", reading.REA_OBJECT);
					fields.put("ORGANIZATIONCODE", reading.REA_OBJECT_ORG);
					fields.put("UOMCODE", reading.REA_UOM);
					result.add(fields);
				}
			} else {
				// Here error is set but nothing returns early, so the method falls through and
				// returns the still-null result.
				error = new ServiceError();
				error.setFault(GenericUtility.getString(strValidationResult));
				error.setFaultCode("0");
			}
		}

		return result;
	}	
	
	private boolean addMeterReading(R5READINGS reading){

        boolean success = true;
		// The same timestamp string is used for REA_CREATED, REA_UPDATED and OUD_UPDATED, so all
		// three rows get an identical time.
		String currentDate = GenericUtility.currentDate_SimpleFormat();
		
		String strReadingDate = GenericUtility.date_SimpleFormat(reading.REA_DATE);
		//get a temporary reading code
		String strReadingCode = GenericUtility.generateTempIDForEntity("REA");
		reading.REA_CODE = strReadingCode;
		String strDMLTYPE ;
		// rollBackRecord is inherited. When it is set, the model's own DMLType is kept, or "N" if
		// that is empty. Otherwise the row is marked "A", and isDmlTypeA then lets it be updated
		// or deleted later.
		if (rollBackRecord == true){
			strDMLTYPE = (!GenericUtility.isEmptyString(reading.DMLType) ? reading.DMLType : "N");
		} else {
			strDMLTYPE = "A";
		}
        //calculate reading values.
		calculateMeterReading(reading);

		DBManager dbManager =  new DBManager();
		//insert reading record 
		String sql =  "INSERT INTO R5READINGS(REA_METER,REA_DATE,REA_READING,REA_OBTYPE,REA_OBRTYPE,REA_OBJECT,REA_DIFF,REA_UOM,REA_CALCUOM,REA_OBJECT_ORG," +
					"REA_CODE,REA_CREATED,REA_UPDATED,REA_EVENT,REA_RELATEDEVENT,REA_TYPE,DMLTYPE) " +
					"VALUES(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s)";
		// REA_UOM is written into both REA_UOM and REA_CALCUOM. Some queries filter on REA_CALCUOM
		// (the get-model join and the delete) and others on REA_UOM (the date checks), and all of
		// them then find the same row.
		sql = String.format(sql, dbManager.sqlSafe(reading.REA_METER), dbManager.sqlSafe(strReadingDate),  dbManager.sqlSafe(reading.REA_READING), 
				dbManager.sqlSafe(reading.REA_OBTYPE), dbManager.sqlSafe(reading.REA_OBRTYPE), dbManager.sqlSafe(reading.REA_OBJECT), dbManager.sqlSafe(reading.REA_DIFF), 
				dbManager.sqlSafe(reading.REA_UOM),dbManager.sqlSafe(reading.REA_UOM), dbManager.sqlSafe(reading.REA_OBJECT_ORG), 
				dbManager.sqlSafe(strReadingCode), dbManager.sqlSafe(currentDate),dbManager.sqlSafe(currentDate), 
				dbManager.sqlSafe(reading.REA_EVENT), dbManager.sqlSafe(reading.REA_RELATEDEVENT),dbManager.sqlSafe(reading.REA_TYPE),dbManager.sqlSafe(strDMLTYPE));		
		dbManager.executeNonQuery(sql);
		
		//update meter record  with a new last reading value
		if(!GenericUtility.isEmptyString(reading.REA_METER)){
			sql = "UPDATE R5METERS SET MET_LAST=%s WHERE MET_CODE=%s AND MET_UOM=%s";
			sql = String.format(sql, dbManager.sqlSafe(reading.MET_LAST), dbManager.sqlSafe(reading.REA_METER) , dbManager.sqlSafe(reading.REA_UOM));
			dbManager.executeNonQuery(sql);
		}

	  	//run query to update relation of equipement usage/meter reading
		sql = "UPDATE R5OBJUSAGEDEFS SET OUD_LASTREADDATE=%s,OUD_TOTALUSAGE=%s,OUD_METER=%s,OUD_SINCEINSTALL=%s,"+ 
					  "OUD_SINCELASTWORK=%s,OUD_UPDATED=%s WHERE OUD_OBJECT=%s AND OUD_OBJECT_ORG=%s AND OUD_UOM=%s";
		// OUD_TOTALUSAGE, OUD_SINCEINSTALL and OUD_SINCELASTWORK all receive the same
		// REA_TOTALUSAGE value computed by calculateMeterReading.
		sql = String.format(sql, dbManager.sqlSafe(strReadingDate),dbManager.sqlSafe(reading.REA_TOTALUSAGE),dbManager.sqlSafe(reading.REA_METER),
					  dbManager.sqlSafe(reading.REA_TOTALUSAGE),dbManager.sqlSafe(reading.REA_TOTALUSAGE),dbManager.sqlSafe(currentDate), 
					  dbManager.sqlSafe(reading.REA_OBJECT), dbManager.sqlSafe(reading.REA_OBJECT_ORG), dbManager.sqlSafe(reading.REA_UOM));			
		dbManager.executeNonQuery(sql);		
		
		// error is inspected only after all three statements have been issued. A set error makes
		// the method return false, and no queue entry is made.
		if(error!=null){
			success=false;
		}else{
			// A rollback insert is not queued again; only a normal add is queued, with DMLTypeAdd.
			if (rollBackRecord == false){
				updateQueue("R5READINGS", getTableKey(reading), DMLType.DMLTypeAdd,getParamKey(reading));
			};
		}
		
		return success;
	}

	private boolean updateMeterReading(R5READINGS reading) {
		boolean success = true;
		DBManager dbManager = new DBManager();
		String sql ;
		String strReadingDate = GenericUtility.date_SimpleFormat(reading.REA_DATE);
		// REA_UPDATED and OUD_UPDATED take the organization's current date here, while the add
		// path uses currentDate_SimpleFormat.
		String strCurrentDate =  GenericUtility.date_SimpleFormat(GenericUtility.currentOrgDate());
		String strDMLTYPE;
		// This CASE keeps a row that is already 'A' at 'A' and otherwise writes strDMLTYPE. The
		// value is placed inside the quotes of the template, so it is passed without sqlSafe.
		String strCasedmltype = " case DMLTYPE when 'A' then 'A' else '%s' end";
		if (rollBackRecord == true) {
			strDMLTYPE = "N";
		}else {
			strDMLTYPE = "A";
		}

		// This recomputes REA_DIFF, REA_TOTALUSAGE and MET_LAST from the edited values and
		// REA_LASTREADING before they are written.
		calculateMeterReading(reading);

		sql = "UPDATE R5READINGS SET REA_METER=%s, REA_READING=%s, REA_OBTYPE=%s,  REA_OBRTYPE=%s, REA_OBJECT=%s, REA_DIFF=%s, REA_UOM=%s, REA_CALCUOM=%s, "
				+ "REA_OBJECT_ORG=%s, REA_UPDATED=%s, REA_EVENT=%s, REA_RELATEDEVENT=%s, REA_TYPE=%s, DMLTYPE=" +strCasedmltype+" WHERE REA_CODE=%s";

		sql = String.format(sql, dbManager.sqlSafe(reading.REA_METER),  dbManager.sqlSafe(reading.REA_READING),
				dbManager.sqlSafe(reading.REA_OBTYPE), dbManager.sqlSafe(reading.REA_OBRTYPE),  dbManager.sqlSafe(reading.REA_OBJECT),
				dbManager.sqlSafe(reading.REA_DIFF), dbManager.sqlSafe(reading.REA_UOM), dbManager.sqlSafe(reading.REA_UOM),
				dbManager.sqlSafe(reading.REA_OBJECT_ORG), dbManager.sqlSafe(strCurrentDate), dbManager.sqlSafe(reading.REA_EVENT),
				dbManager.sqlSafe(reading.REA_RELATEDEVENT),dbManager.sqlSafe(reading.REA_TYPE),strDMLTYPE, dbManager.sqlSafe(reading.REA_CODE));
		dbManager.executeNonQuery(sql);
		
		//update meter record  with a new last reading value
		sql = "UPDATE R5METERS SET MET_LAST=%s WHERE MET_CODE=%s AND MET_UOM=%s";
		// Unlike the add path, this meter update is issued whether or not REA_METER is empty.
		sql = String.format(sql, dbManager.sqlSafe(reading.MET_LAST), dbManager.sqlSafe(reading.REA_METER) , dbManager.sqlSafe(reading.REA_UOM));
		dbManager.executeNonQuery(sql);

		//run query to update relation of equipement usage/meter reading
		sql = "UPDATE R5OBJUSAGEDEFS SET OUD_LASTREADDATE=%s,OUD_TOTALUSAGE=%s,OUD_METER=%s,OUD_SINCEINSTALL=%s,"+
				"OUD_SINCELASTWORK=%s,OUD_UPDATED=%s WHERE OUD_OBJECT=%s AND OUD_OBJECT_ORG=%s AND OUD_UOM=%s";
		sql = String.format(sql, dbManager.sqlSafe(strReadingDate), dbManager.sqlSafe(reading.REA_TOTALUSAGE) , dbManager.sqlSafe(reading.REA_METER),
				dbManager.sqlSafe(reading.REA_TOTALUSAGE), dbManager.sqlSafe(reading.REA_TOTALUSAGE),dbManager.sqlSafe(strCurrentDate),
				dbManager.sqlSafe(reading.REA_OBJECT), dbManager.sqlSafe(reading.REA_OBJECT_ORG), dbManager.sqlSafe(reading.REA_UOM) );
		dbManager.executeNonQuery(sql);

		if(error!=null){
			success=false;
		}else{
			// The update is queued with DMLTypeAdd, the same type the add path uses.
			updateQueue("R5READINGS", getTableKey(reading), DMLType.DMLTypeAdd,getParamKey(reading) );
		}
		return success;
	}

	private boolean deleteMeterReading(R5READINGS reading ) {
		DBManager dbManager = new DBManager();
		String sql ;
		boolean success = true;

		//Delete reading
		sql = "DELETE FROM R5READINGS WHERE REA_OBJECT=%s AND  REA_OBJECT_ORG=%s AND REA_CALCUOM=%s AND REA_CODE=%s";
		// The reading is matched on REA_CALCUOM using the model's REA_UOM, which the add path
		// stored in both columns.
		sql =  String.format(sql, dbManager.sqlSafe(reading.REA_OBJECT),dbManager.sqlSafe(reading.REA_OBJECT_ORG),
				dbManager.sqlSafe(reading.REA_UOM), dbManager.sqlSafe(reading.REA_CODE));
		dbManager.executeNonQuery(sql);

		//Get Last Reading Date
		Date dteLastReadDate = reading.REA_DATE;
		sql = "SELECT MAX(REA_DATE) REA_DATE FROM R5READINGS WHERE REA_OBJECT=%s AND  REA_OBJECT_ORG=%s AND REA_CALCUOM=%s";
		sql =  String.format(sql, dbManager.sqlSafe(reading.REA_OBJECT),dbManager.sqlSafe(reading.REA_OBJECT_ORG),
				dbManager.sqlSafe(reading.REA_UOM));
		GridData result = dbManager.getData(sql);
		if(result.fieldValues.size()!=0){
			dteLastReadDate = result.getFieldAsDate("REA_DATE", 0);
		}

		// Rollback to last value
		float decLastRead = reading.REA_TOTALUSAGE.floatValue() - reading.REA_DIFF.floatValue();
		sql = "UPDATE R5OBJUSAGEDEFS SET OUD_LASTREADDATE=%s,OUD_TOTALUSAGE=%s,OUD_SINCEINSTALL=%s,OUD_SINCELASTWORK=%s "+
				"WHERE OUD_OBJECT=%s AND OUD_OBJECT_ORG=%s AND OUD_UOM=%s";
		sql =  String.format(sql, dbManager.sqlSafe(dteLastReadDate),dbManager.sqlSafe(decLastRead),
				dbManager.sqlSafe(decLastRead),dbManager.sqlSafe(decLastRead),dbManager.sqlSafe(reading.REA_OBJECT),
				dbManager.sqlSafe(reading.REA_OBJECT_ORG),dbManager.sqlSafe(reading.REA_UOM));
		dbManager.executeNonQuery(sql);

		if(!GenericUtility.isEmptyString(reading.REA_METER)){
			sql = "UPDATE R5METERS SET MET_LAST=%.4f WHERE MET_CODE=%s";
			// Locale.US keeps a decimal point regardless of the device locale, and %.4f fixes four
			// decimals, so 123.4 becomes 123.4000. The meter is matched on code only, not on UOM.
			sql = String.format(Locale.US, sql, reading.REA_LASTREADING ,dbManager.sqlSafe(reading.REA_METER));
			dbManager.executeNonQuery(sql);
		}

		sql =  "Delete from R5ErrorLog WHERE ERL_TABLEKEY like '%s'";
		// The doubled %% in the inner format yields a literal percent sign, so table key K becomes
		// the pattern '%K%'. This removes every error-log row whose table key contains this
		// reading's key.
		sql = String.format(sql,String.format("%%%s%%",getTableKey(reading)));
		dbManager.executeNonQuery(sql);
		// Delete record from queue
		this.deleteQueue("R5READINGS", getTableKey(reading));

		return success;
	}

	/**
	 * This returns a localized message when GenericUtility.compareDate, given the newest stored
	 * date for the equipment, organization and UOM together with this reading's date, returns
	 * true. It returns null when the check passes.
	 */
	private String validateReadingDate(R5READINGS params, int type) {
		// Get the latest reading date
		DBManager dbManager = new DBManager();
		GridData thisResult;
		String sql = "";
		Date moreRecentReadings = null;

		sql = "SELECT MAX(REA_DATE) READINGDATE FROM R5READINGS WHERE REA_OBJECT=%s AND " +
				" REA_OBJECT_ORG=%s AND REA_UOM=%s";
		sql = String.format(sql, dbManager.sqlSafe(params.REA_OBJECT), dbManager.sqlSafe(params.REA_OBJECT_ORG), dbManager.sqlSafe(params.REA_UOM));

		thisResult = dbManager.getData(sql);
		// With no readings, moreRecentReadings stays null and is passed to compareDate as null.
		if(thisResult.fieldValues.size()!=0){
			moreRecentReadings = thisResult.getFieldAsDate("READINGDATE", 0);
		}
		// Compare reading dates and times. Find out if there are any
		// more recent param records.
		if (GenericUtility.compareDate(moreRecentReadings, params.REA_DATE)) {
			if (type == 1) // Update Check
				return GenericUtility.getString("This Meter Reading cannot be updated since there are aditional readings after this.");
			else
				return GenericUtility.getString("This Meter Reading cannot be deleted since there are aditional readings after this.");
		}

		return null;
	}

	/**
	 * The method fills REA_DIFF, REA_READING, MET_LAST and REA_TOTALUSAGE from the kind of
	 * reading. Type 'A' means an absolute reading was entered; type 'D' means a difference was
	 * entered in REA_READING. REA_TYPE, REA_READING and REA_LASTREADING must be non-null. For any
	 * other type, REA_DIFF is left unchanged and only the total usage is recomputed.
	 */
	private void calculateMeterReading(R5READINGS reading) {

		if (!GenericUtility.isEmptyString(reading.REA_METER) && reading.REA_TYPE.equals("A")){ //Meter, Reading
			// Difference
			String strDiff = reading.REA_READING.subtract(reading.REA_LASTREADING).toPlainString();
			reading.REA_DIFF = new BigDecimal(strDiff);
			// Handle Meter roll over.
			if (reading.MET_MAX != null && Math.abs(reading.MET_MAX.floatValue()) > 0.00001) {
				// Meter roll over.
				if (reading.REA_READING.floatValue() < reading.REA_LASTREADING.floatValue()) {
					// Rollover example: last 9990, reading 10, MET_MAX 9999. The raw difference is
					// -9980; adding MET_MAX gives 19, and adding 1 more gives 20. The total usage
					// is then 9990 + 20 = 10010.
					String strMeter = reading.REA_DIFF.add(reading.MET_MAX).toPlainString();
					reading.REA_DIFF=new BigDecimal(strMeter);
					strMeter = reading.REA_DIFF.add(BigDecimal.valueOf(1)).toPlainString();
					reading.REA_DIFF= new BigDecimal(strMeter);
				}
			}
			// Last Reading.
			reading.MET_LAST = reading.REA_READING;
		} else if (!GenericUtility.isEmptyString(reading.REA_METER) && reading.REA_TYPE.equals("D")){ //Meter, Difference
			// For a difference entry the entered value becomes REA_DIFF, and the reading is
			// rebuilt as last plus difference. For example, last 9990 plus 30 gives 10020; with
			// MET_MAX 9999 that exceeds the maximum, so the reading wraps to 10020 - 9999 = 21,
			// and MET_LAST becomes 21.
			reading.REA_DIFF = reading.REA_READING;
			String calculate= reading.REA_LASTREADING.add(reading.REA_DIFF).toPlainString();
			reading.REA_READING= new BigDecimal(calculate);
			if (reading.MET_MAX != null && Math.abs(reading.MET_MAX.floatValue()) > 0.00001) {
				if (reading.REA_READING.floatValue() > reading.MET_MAX.floatValue()) {
					calculate=reading.REA_READING.subtract(reading.MET_MAX).toPlainString();
					reading.REA_READING=new BigDecimal(calculate);
				}
			}
			reading.MET_LAST = reading.REA_READING;
		} else if (GenericUtility.isEmptyString(reading.REA_METER) && reading.REA_TYPE.equals("A")) { //Not Meter, Reading
			String calculate=reading.REA_READING.subtract(reading.REA_LASTREADING).toPlainString();
			reading.REA_DIFF = new BigDecimal(calculate);
		} else if (GenericUtility.isEmptyString(reading.REA_METER) && reading.REA_TYPE.equals("D")){ //Not Meter, Difference
			reading.REA_DIFF = reading.REA_READING;
			String strTotalRead = reading.REA_LASTREADING.add(reading.REA_DIFF).toPlainString();
			reading.REA_READING = new BigDecimal(strTotalRead);
		}
		// Total Usage
		String strTotalUsage = reading.REA_LASTREADING.add(reading.REA_DIFF).toPlainString();
		reading.REA_TOTALUSAGE = new BigDecimal(strTotalUsage);
	}

	/**
	 * The method builds the next code from the highest stored 'REA*' code, padding the number to
	 * four digits. For example, REA*0041 gives 42, which becomes "0042", giving REA*0042; from
	 * 1000 upward no padding is added. With no row the result is "REA*" alone, and when error is
	 * set it is an empty string.
	 */
	private String generateTempReadingCode() {
		String strResult = "";
		String sql = "";
		
		sql = "SELECT MAX(REA_CODE) AS READINGCODE FROM R5READINGS WHERE REA_CODE LIKE 'REA*%'";

		DBManager dbManager = new DBManager();
		GridData recordSet = dbManager.getData(sql);

		if(error==null){
			if(recordSet.fieldValues.size()>0){
				String strCodeFromDb = recordSet.getFieldAsString("READINGCODE", 0);
				if(GenericUtility.isEmptyString(strCodeFromDb)){
					strCodeFromDb = "0";
				}
				//remove the string part

				int intNextNumber = Integer.parseInt(strCodeFromDb.replace("REA*", ""))+ 1;
				
				if(intNextNumber < 1000){
					if(intNextNumber < 100){
						if(intNextNumber < 10){
							strResult = String.format("000%d",intNextNumber);
						}else{strResult = String.format("00%d",intNextNumber);}
					}else{strResult = String.format("0%d",intNextNumber);}
				}else{strResult = String.format("%d",intNextNumber);}
			}
			strResult = "REA*" + strResult;			
		}
		
		return strResult;
	}
	
	private Boolean isDmlTypeA( R5READINGS reading){
		String strResult = null;
		String sql = "";

		DBManager dbManager = new DBManager();

		sql = "SELECT DMLTYPE FROM R5READINGS WHERE REA_CODE=%s";
		sql = String.format(sql,dbManager.sqlSafe(reading.REA_CODE));
		GridData recordSet = dbManager.getData(sql);

		// "A".equals also covers a null DMLTYPE, and the case where no row exists gives false.
		if(recordSet.fieldValues.size()!=0){
			strResult = recordSet.getFieldAsString("DMLTYPE", 0);
		}
		return ("A".equals(strResult));
	}
	
	private R5READINGS getEquipmentUsageMeterReading(String strEquipCode, String strOrgCode, String strUom, String strReadingCode){

		R5READINGS reading = new R5READINGS();

		DBManager dbManager =  new DBManager();
		
		// The LEFT JOINs return the reading even without a usage definition or a meter.
		// LASTREADING prefers the meter's MET_LAST and falls back to OUD_TOTALUSAGE through
		// SQLite's IFNULL.
		String sql = "SELECT REA_METER,REA_DATE,REA_READING,REA_OBTYPE,REA_OBRTYPE, REA_OBJECT,REA_DIFF,REA_UOM,REA_CALCUOM,REA_OBJECT_ORG,"+
					"REA_CODE,REA_CREATED,REA_UPDATED,REA_EVENT,REA_RELATEDEVENT,REA_TYPE,R.DMLTYPE, IFNULL(MET_LAST,OUD_TOTALUSAGE) AS LASTREADING, OUD_TOTALUSAGE, MET_MAX "+
					"FROM  R5READINGS R LEFT OUTER JOIN R5OBJUSAGEDEFS ON OUD_OBJECT=REA_OBJECT AND OUD_OBJECT_ORG=REA_OBJECT_ORG AND OUD_UOM=REA_CALCUOM "+
					"LEFT OUTER JOIN R5METERS ON REA_METER=MET_CODE WHERE REA_OBJECT=%s AND  REA_OBJECT_ORG=%s AND REA_CALCUOM=%s AND REA_CODE=%s";
		sql = String.format(sql, dbManager.sqlSafe(strEquipCode),dbManager.sqlSafe(strOrgCode), dbManager.sqlSafe(strUom), dbManager.sqlSafe(strReadingCode));
		GridData data = dbManager.getData(sql);
		// When no row matches, the new R5READINGS is returned with every field unset.
		if(data.fieldValues.size()!=0){			
			reading.REA_CODE = data.getFieldAsString("REA_CODE", 0);
			reading.REA_OBJECT = data.getFieldAsString("REA_OBJECT", 0);
			reading.REA_OBJECT_ORG = data.getFieldAsString("REA_OBJECT_ORG", 0);	
			reading.REA_METER = data.getFieldAsString("REA_METER", 0);
			reading.REA_READING = data.getFieldAsBigDecimal("REA_READING", 0);
			reading.REA_OBTYPE = data.getFieldAsString("REA_OBTYPE", 0);
			reading.REA_OBRTYPE = data.getFieldAsString("REA_OBRTYPE", 0);
			reading.REA_CALCUOM = data.getFieldAsString("REA_CALCUOM", 0);
			reading.REA_DIFF = data.getFieldAsBigDecimal("REA_DIFF", 0);
			reading.REA_UOM = data.getFieldAsString("REA_UOM", 0);
			reading.REA_DATE = data.getFieldAsDate("REA_DATE", 0); 
			reading.REA_CREATED= data.getFieldAsDate("REA_CREATED", 0);
			reading.REA_UPDATED= data.getFieldAsDate("REA_UPDATED", 0);
			reading.REA_EVENT= data.getFieldAsString("REA_EVENT", 0);
			reading.REA_RELATEDEVENT= data.getFieldAsString("REA_RELATEDEVENT", 0);				
			reading.REA_TYPE = data.getFieldAsString("REA_TYPE", 0);	
			if (reading.REA_TYPE.equals("A"))
				reading.REA_TYPE_DESC = TXT_READING_LABEL;
			else
				reading.REA_TYPE_DESC = TXT_DIFFERENCE_LABEL;
			reading.DMLType = data.getFieldAsString("DMLTYPE",0);
			reading.REA_LASTREADING = data.getFieldAsBigDecimal("LASTREADING", 0);
			reading.REA_TOTALUSAGE = data.getFieldAsBigDecimal("OUD_TOTALUSAGE", 0);
			reading.MET_MAX = data.getFieldAsBigDecimal("MET_MAX", 0);
		}
		
		return reading;
	}
	
	// Returns the key for entry in data cache
	private String getTableKey(R5READINGS reading)
	{ 

		// An example key is REA_CODE=c^REA_OBJECT=o^REA_OBJECT_ORG=g^REA_UOM=u. A null field
		// appears as the text "null". Single quotes are doubled so the key can sit inside an SQL
		// literal, as in the error-log delete.
		String tableKey = "REA_CODE=" + reading.REA_CODE;			
		tableKey += "^REA_OBJECT=";
		tableKey += reading.REA_OBJECT;	
        tableKey += "^REA_OBJECT_ORG=";
        tableKey += reading.REA_OBJECT_ORG;    
		tableKey += "^REA_UOM=";
		tableKey += reading.REA_UOM;	
		
		tableKey = tableKey.replaceAll("'", "''");
		return tableKey;  	
	}
	
	/**
	 * The names match the fields produced by getWebQueryParameters. Quotes are doubled for the
	 * same reason as in getTableKey.
	 */
	private String getParamKey(R5READINGS reading)
	{ //paramkey looks like READINGCODE=...^EQUIPMENTCODE=...^ORGANIZATIONCODE=...^UOMCODE=...
		String params = "READINGCODE=" + reading.REA_CODE;
		params += "^EQUIPMENTCODE=";
		params += reading.REA_OBJECT;		
		params += "^ORGANIZATIONCODE=";
		params += reading.REA_OBJECT_ORG;
		params += "^UOMCODE=";
		params += reading.REA_UOM;

		
		params = params.replaceAll("'", "''"); //sql lite requires to replace single quote with 2 single quotes
		
		return params;  	
	}
	
	/**
	 * The method rejects a new reading whose date, compared without seconds by
	 * compareDateNoSeconds, equals the newest stored date for the same equipment, organization and
	 * UOM. The rejection applies unless OUD_UPDOWNMETER is checked, and an unset flag counts as
	 * unchecked.
	 */
	private String validateReadingDateWhileAdding(R5READINGS params) {
		// Get the previous readings
		DBManager dbManager = new DBManager();
		GridData thisResult; 
		String sql = "";
		Date lastReadings = null;
		
		// Get the last param record
        sql = "SELECT MAX(REA_DATE) READINGDATE FROM R5READINGS WHERE REA_OBJECT=%s AND " +
				" REA_OBJECT_ORG=%s AND REA_UOM=%s";
        sql = String.format(sql, dbManager.sqlSafe(params.REA_OBJECT), dbManager.sqlSafe(params.REA_OBJECT_ORG),dbManager.sqlSafe(params.REA_UOM));

		thisResult = dbManager.getData(sql);
		// With no earlier readings, lastReadings stays null and is handed to compareDateNoSeconds
		// as null.
		if(thisResult.fieldValues.size()!=0){
			lastReadings = thisResult.getFieldAsDate("READINGDATE", 0);
		}
		
        if (GenericUtility.compareDateNoSeconds(lastReadings, params.REA_DATE) == 0 &&
                !GenericUtility.isFlagValueChecked(params.OUD_UPDOWNMETER, false)) {
            return	GenericUtility.getString("New Value must be between prior and subsequent readings.");
        }

		return null;
	}


}
