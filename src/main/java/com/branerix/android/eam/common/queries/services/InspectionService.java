package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5EVENTPOINTS;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Query request handler for the Inspection table.
 * @see BaseService
 */
public class InspectionService extends BaseService{

	/**
	 * Parsed once per instance from the session. A non-numeric user tag makes construction throw
	 * NumberFormatException.
	 */
	private final Integer userTag = Integer.parseInt(GenericUtility.getSessionData().getLogInUser().getUserTag());


	@Override
	public String getParamAndValuesKey(Object data) {
		return getParamKey((R5EVENTPOINTS) data);
	}

	@Override
	public String getTableParamAndValuesKey(Object data) {
		return getTableKey((R5EVENTPOINTS) data);
	}

	@Override
	public QueryParameters getWebQueryParameters(Object data) {
		QueryParameters params = new QueryParameters();
		params.addField("EVENTPOINTCODE",((R5EVENTPOINTS) data).EPO_CODE);
		return params;
	}

	/**
	 * Decides on the nature of the request and calls for specific methods depending on the request
	 */
	@Override
	public ArrayList<Object> runRequest(QueryArgs queryArgs)
	{
		QueryRequestType requestType = queryArgs.requestType;
		//Get model
		if(requestType == QueryRequestType.QueryRequestTypeGetModel)
		{
			QueryParameters params = queryArgs.parameters;
			// A missing field becomes the text "null" through String.valueOf, not a null
			// reference.
			String workOrderCode = String.valueOf(params.getFields().get("EVENTPOINTCODE"));
			return getInspectionsForWorkOrder(workOrderCode);
		}
		//Add inspection
		else if(requestType == QueryRequestType.QueryRequestTypeAdd) {
			String errMessage = null;
			R5EVENTPOINTS eventpoint = (R5EVENTPOINTS) queryArgs.model;
			errMessage = validateRecordExists(eventpoint);
			if(errMessage == null)
			{
				// Set before the linear check because validateLinearAssetInformation uses DMLType
				// "A" to pick the equipment-length check meant for new records.
				eventpoint.DMLType = "A";
				if(!GenericUtility.isEmptyString(eventpoint.LINEARREFUOM) && (!GenericUtility.isStringBlank(eventpoint.EPO_FROMPOINT) || !GenericUtility.isStringBlank(eventpoint.EPO_TOPOINT)) )
				{
					error = validateLinearAssetInformation(eventpoint);	
				}
				// Short-circuit evaluation means no insert runs once the linear check has set an
				// error.
				if ( error == null && (addInspection(eventpoint) == true)) 
				{	
					ArrayList<Object> result = new ArrayList<Object>();			
					HashMap<String,String> map = new HashMap<String,String>();
					// Built after addInspection, which may replace EPO_CODE with a generated temp
					// code. eventpoint and queryArgs.model are the same object, so the caller
					// receives the code actually inserted.
					map.put("EVENTPOINTID",((R5EVENTPOINTS) queryArgs.model).EPO_CODE);
					result.add(map);
					return result;
				}			
			}
		}
		//Update inspecionts
		else if(requestType == QueryRequestType.QueryRequestTypeSync)
		{
			R5EVENTPOINTS eventpoint = (R5EVENTPOINTS) queryArgs.model;
			// "M" sends validateLinearAssetInformation to the branch that compares against the
			// stored row, where the range is rechecked only when the points changed.
			eventpoint.DMLType="M";
			
			if(!GenericUtility.isEmptyString(eventpoint.LINEARREFUOM) && (!GenericUtility.isStringBlank(eventpoint.EPO_FROMPOINT) || !GenericUtility.isStringBlank(eventpoint.EPO_TOPOINT)))
			{
				error = validateLinearAssetInformation(eventpoint);		
			}
			if(error == null && (updateInspection((R5EVENTPOINTS) queryArgs.model)) == true)
			{
				ArrayList<Object> result = new ArrayList<Object>();			
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("EVENTPOINTID",((R5EVENTPOINTS) queryArgs.model).EPO_CODE);
				result.add(map);
				return result;
			}
		}
		//Delete inspection
		else if(requestType == QueryRequestType.QueryRequestTypeDelete)
		{
			//Don't delete if the record is already synced
			if(!isDmlTypeA((R5EVENTPOINTS) queryArgs.model))
    		{
    			// A missing row also lands here, because isDmlTypeA returns false when no row is
    			// found. The caller gets null with the error set.
    			error = new ServiceError();
    			error.setFault(GenericUtility.getString("Cannot delete. This record has already been synchronized."));
    			error.setFaultCode("0");
    			return null;
    		}
    		//Delete this record!
    		else if((deleteInspection((R5EVENTPOINTS) queryArgs.model)) == true)
    		{
    			ArrayList<Object> result = new ArrayList<Object>();
    			HashMap<String,String> map = new HashMap<String,String>();
    			// The delete result uses the key EPO_CODE, unlike EVENTPOINTID for add and sync.
    			map.put("EPO_CODE",((R5EVENTPOINTS) queryArgs.model).EPO_CODE);
    			result.add(map);
    			return result;
    		}
		}
		//Retrieves epo_line and rollup security details for work order
		else if((queryArgs.requestName).equals("GetInspectionsForWorkOrderDefault")){
			// JOBNUM must hold a String or the cast throws.
			ArrayList<Object> rollUpSecurity = getDefaultInspectionForWorkOrder((String)queryArgs.parameters.getFields().get("JOBNUM"));
			if(rollUpSecurity != null){
				return rollUpSecurity;
			}
		}
		return null;
	}

	/**
	 * Compute and fetch of epo_line and security rollup details for a particular work order.
	 * @param jobNumber Job num(event code) of the loaded object
	 * @return Returns the retrieved details
	 */
	private ArrayList getDefaultInspectionForWorkOrder(String jobNumber) {
		int maxLineNumberFromDb = 0;
		HashMap<String,Object> resultMap = new HashMap<String,Object>();
		ArrayList<Object> resultSet = new ArrayList<Object>();
		maxLineNumberFromDb = getSeqNum(jobNumber);
		String seqNumIncr = GenericUtility.getINCRLINO("INCRLINO");
		// Same next-line rule as addInspection: a max of 30 with INCRLINO 10 gives 40, and no
		// lines gives 10.
		if(maxLineNumberFromDb == 0 && !GenericUtility.isStringBlank(seqNumIncr)) {
			maxLineNumberFromDb = Integer.parseInt(seqNumIncr);
		}
		else if(!GenericUtility.isStringBlank(seqNumIncr)) {
			maxLineNumberFromDb = maxLineNumberFromDb + Integer.parseInt(seqNumIncr);
		}
		resultMap.put("INSPECTIONSEQUENCENUMBER", Integer.parseInt(Integer.toString(maxLineNumberFromDb)));
		BaseSecurityService baseSecurityService = new BaseSecurityService(jobNumber);
		String resultFromQuery = baseSecurityService.getDeptSecurity();
		// getDeptSecurity must not return null here. Any value other than "+" or "-" leaves the
		// key out of the map.
		if(resultFromQuery.compareTo("+")==0) {
			resultMap.put("WORKORDEREXT_HAS_DEPARTMENT_SECURITY", "true");
		}
		else if(resultFromQuery.compareTo("-")==0) {
			resultMap.put("WORKORDEREXT_HAS_DEPARTMENT_SECURITY", "false");
		}
		HashMap<String, String> jAuthSecurityValues = baseSecurityService.getJAUTHSecurity();
		if(jAuthSecurityValues!=null) {
			// When the map is present, JTA_UPDATE and JTA_DELETE must both be in it. Values other
			// than "true" or "false" leave the matching key out.
			if(jAuthSecurityValues.get("JTA_UPDATE").equals("true")) {
				resultMap.put("WORKORDEREXT_JTAUTH_CAN_UPDATE","true");
			}
			else if(jAuthSecurityValues.get("JTA_UPDATE").equals("false")) {
				resultMap.put("WORKORDEREXT_JTAUTH_CAN_UPDATE", "false");
			}
			if(jAuthSecurityValues.get("JTA_DELETE").equals("true")) {
				resultMap.put("WORKORDEREXT_JTAUTH_CAN_DELETE","true");
			}
			else if(jAuthSecurityValues.get("JTA_DELETE").equals("false")) {
				resultMap.put("WORKORDEREXT_JTAUTH_CAN_DELETE", "false");
			}
		}
		
		// These two keys are always present, unlike the security keys above.
		if(baseSecurityService.getWorkRequestSecurity() == true) {
			resultMap.put("WORKORDEREXT_IS_WORKREQUEST", "true");
		}
		else {
			resultMap.put("WORKORDEREXT_IS_WORKREQUEST", "false");
		}
		
		if(baseSecurityService.getIsCompletedSecurity() == true) {        	
			resultMap.put("WORKORDEREXT_IS_COMPLETED", "true");
        }
        else {
        	resultMap.put("WORKORDEREXT_IS_COMPLETED", "false");
        }
		resultSet.add(resultMap);
		return resultSet;
	}

	/**
	 * Fetches the details of the inspection with the given code from DB
	 * @param eventCode Event point code of the inspection
	 * @return Returns a list holding the model of the fetched details 
	 */
	private ArrayList<Object> getInspectionsForWorkOrder(String eventCode)
	{
		// Always returns a one-element list. When no row matches, the element is a fresh model
		// with no fields set.
		R5EVENTPOINTS eventpoint = new R5EVENTPOINTS();
		ArrayList<Object> eventpoints = new ArrayList<Object>();

		//Get the inspection with this code
		DBManager db = new DBManager();
		// The left joins keep the inspection when no point or point type matches, and POI_DESC
		// falls back from the point description to the point type description. Only the first row
		// is read.
		String query = 
				String.format("SELECT EPO_CODE, EPO_EVENT, EPO_OBJECT, EPO_OBJECT_ORG,"
						+ "EPO_ASPECT, EPO_POINTTYPE, EPO_POINT, EPO_RESULT,"
						+ "EPO_LINE, EPO_DATE, EPO_COMPLETED, EPO_VALUE,"
						+ "EPO_UOM, EPO_COMMENT,"
						+ "EPO_METHOD, EPO_FINDING, EPO_STWO, EPO_INSPECTOR,"
						+ "EPO_CREATE,EPO_COMPLETED,EPO_FROMPOINT,EPO_FROMREFDESC,EPO_FROMGEOREF,"
						+ "EPO_TOPOINT,EPO_TOREFDESC,EPO_TOGEOREF,"
						+ "EPO_LOCATION, coalesce(POI_DESC, PTP_DESC) POI_DESC,"
						+"E.DMLTYPE "
						+ "FROM R5EVENTPOINTS E LEFT OUTER JOIN R5POINTS ON  EPO_OBJECT=POI_OBJECT AND EPO_OBJECT_ORG=POI_OBJECT_ORG AND EPO_POINTTYPE=POI_POINTTYPE AND EPO_POINT = POI_POINT "
						+ "left outer join R5POINTTYPES on PTP_CODE= EPO_POINTTYPE "
						+ "WHERE EPO_CODE=%s",db.sqlSafe(eventCode));

		GridData inspection= db.getData(query);
		if (inspection.fieldValues.size() > 0) 
		{
			// Each column is copied only when non-blank, so a blank column leaves the model's
			// default in place.
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_CODE", 0)))	
				eventpoint.EPO_CODE= inspection.getFieldAsString("EPO_CODE", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_EVENT", 0)))	
				eventpoint.EPO_EVENT= inspection.getFieldAsString("EPO_EVENT", 0);
			// EPO_LINE is tested as text and read as a number.
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_LINE", 0)))	
				eventpoint.EPO_LINE= inspection.getFieldAsNumber("EPO_LINE", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_DATE", 0)))	
				eventpoint.EPO_DATE= inspection.getFieldAsDate("EPO_DATE", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_COMPLETED", 0)))	
				eventpoint.EPO_COMPLETED= inspection.getFieldAsString("EPO_COMPLETED", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_VALUE", 0)))	
				eventpoint.EPO_VALUE= inspection.getFieldAsBigDecimal("EPO_VALUE", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_COMMENT", 0)))	
				eventpoint.EPO_COMMENT= inspection.getFieldAsString("EPO_COMMENT", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_METHOD", 0)))	
				eventpoint.EPO_METHOD= inspection.getFieldAsString("EPO_METHOD", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_FINDING", 0)))	
				eventpoint.EPO_FINDING= inspection.getFieldAsString("EPO_FINDING", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_OBJECT", 0)))	
				eventpoint.EPO_OBJECT= inspection.getFieldAsString("EPO_OBJECT", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_OBJECT_ORG", 0)))	
				eventpoint.EPO_OBJECT_ORG= inspection.getFieldAsString("EPO_OBJECT_ORG", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_ASPECT", 0)))	
				eventpoint.EPO_ASPECT= inspection.getFieldAsString("EPO_ASPECT", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_POINT", 0)))	
				eventpoint.EPO_POINT= inspection.getFieldAsString("EPO_POINT", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_UOM", 0)))	
				eventpoint.EPO_UOM= inspection.getFieldAsString("EPO_UOM", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_POINTTYPE", 0)))	
				eventpoint.EPO_POINTTYPE= inspection.getFieldAsString("EPO_POINTTYPE", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_RESULT", 0)))	
			{
				eventpoint.EPO_RESULT= inspection.getFieldAsString("EPO_RESULT", 0);

				// For results V and I, getUOMDetails runs after EPO_UOM was copied above, so the
				// aspect point's unit replaces the stored one when a matching row exists.
				if(eventpoint.EPO_RESULT.equals("V") || eventpoint.EPO_RESULT.equals("I"))
				{
					eventpoint.EPO_RESULT_DESC = GenericUtility.getUCodeDesc("EPTP", eventpoint.EPO_RESULT);
					getUOMDetails(eventpoint);	
				}
			}
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("POI_DESC", 0)))	
				eventpoint.EPO_POINT_DESC= inspection.getFieldAsString("POI_DESC", 0);
			// For any non-blank result this replaces the description set above. The description
			// returned is the one from getResultData, or null if no EPTP code matches.
			if(!GenericUtility.isStringBlank(eventpoint.EPO_RESULT))
			{
				eventpoint.EPO_RESULT_DESC = getResultData(eventpoint.EPO_RESULT);
			}
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_STWO", 0)))	
				eventpoint.EPO_STWO= inspection.getFieldAsString("EPO_STWO", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_INSPECTOR", 0)))	
				eventpoint.EPO_INSPECTOR= inspection.getFieldAsString("EPO_INSPECTOR", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_CREATE", 0)))	
				eventpoint.EPO_CREATE= inspection.getFieldAsString("EPO_CREATE", 0);
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_LOCATION", 0))) {
				eventpoint.EPO_LOCATION= inspection.getFieldAsString("EPO_LOCATION", 0);
			}

			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("DMLTYPE", 0)))	
			{
				eventpoint.DMLType= inspection.getFieldAsString("DMLTYPE", 0);
			}
			//from and to point
			eventpoint.LINEARREFUOM = GenericUtility.getLinearReferenceUOM(eventpoint.EPO_OBJECT,eventpoint.EPO_OBJECT_ORG);
			if(eventpoint.LINEARREFUOM != null) {
				eventpoint.EPO_FROMPOINT = inspection.getFieldAsString("EPO_FROMPOINT", 0);
				eventpoint.EPO_TOPOINT = inspection.getFieldAsString("EPO_TOPOINT", 0);
				if(!GenericUtility.isStringBlank(eventpoint.EPO_FROMPOINT) && !GenericUtility.isStringBlank(eventpoint.EPO_TOPOINT))
				{
					updateFromToPointWorkOrderWithStartingValue(eventpoint,"DISPLAY");	
				}
			}
			
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_FROMREFDESC", 0))) {
				eventpoint.EPO_FROMREFDESC = inspection.getFieldAsString("EPO_FROMREFDESC", 0);
			}
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_FROMGEOREF", 0))) {
				eventpoint.EPO_FROMGEOREF = inspection.getFieldAsString("EPO_FROMGEOREF", 0);
			}
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_TOREFDESC", 0))) {
				eventpoint.EPO_TOREFDESC = inspection.getFieldAsString("EPO_TOREFDESC", 0);
			}
			if(!GenericUtility.isStringBlank(inspection.getFieldAsString("EPO_TOGEOREF", 0))) {
				eventpoint.EPO_TOGEOREF = inspection.getFieldAsString("EPO_TOGEOREF", 0);
			}
		}

		eventpoints.add(eventpoint);
		return eventpoints;
	}
	
	/**
	 * Shifts the from and to points by the object's starting point: subtracts it on SAVE and adds it on DISPLAY
	 * @param data Inspection model that contains from and to point
	 * @param action Operation to be executed
	 */
	private void updateFromToPointWorkOrderWithStartingValue(R5EVENTPOINTS data, String action) {
		
		// Both points are converted here and both are shifted below. If either conversion yields
		// null while the other end is non-blank, the subtraction or addition throws.
		data.EPO_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(data.EPO_FROMPOINT);
		data.EPO_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(data.EPO_TOPOINT);
		BigDecimal startPointobj = BigDecimal.ZERO;
		BigDecimal workOrderStartingPoint = data.EPO_FROMPOINT_UPLOAD;
		// With an object start of 100, entered points 120 and 150 become 20 and 50 on SAVE, and
		// DISPLAY turns stored 20 and 50 back into 120 and 150. Only the _UPLOAD fields change;
		// EPO_FROMPOINT and EPO_TOPOINT keep their text.
		if(action.equals("SAVE"))
		{
			if(!GenericUtility.isStringBlank(data.EPO_FROMPOINT) || !GenericUtility.isStringBlank(data.EPO_TOPOINT))
			{
				HashMap<String,String> dataMap = new HashMap<String, String>();
				dataMap =  GenericUtility.getObjectFromToPoint(data.EPO_OBJECT,data.EPO_OBJECT_ORG);
				// An absent or blank obj_frompoint leaves the shift at zero, so the points are
				// stored as entered.
				if(dataMap.get("obj_frompoint") != null && !GenericUtility.isStringBlank(dataMap.get("obj_frompoint").toString()))
				{
					startPointobj = UtilNum.convertStringToBigDecimal(dataMap.get("obj_frompoint").toString());
				}
				// Rebuilding from toPlainString drops a negative scale, so 1E+2 becomes 100 and
				// the value concatenated into the SQL carries no positive exponent.
				data.EPO_FROMPOINT_UPLOAD =  new BigDecimal(data.EPO_FROMPOINT_UPLOAD.subtract(startPointobj).toPlainString());
				data.EPO_TOPOINT_UPLOAD =  new BigDecimal(data.EPO_TOPOINT_UPLOAD.subtract(startPointobj).toPlainString());
			}
		}
		else if(action.equals("DISPLAY"))
		{
			if(!GenericUtility.isStringBlank(data.EPO_FROMPOINT) || !GenericUtility.isStringBlank(data.EPO_TOPOINT))
			{
				HashMap<String,String> dataMap = new HashMap<String, String>();
				dataMap =  GenericUtility.getObjectFromToPoint(data.EPO_OBJECT,data.EPO_OBJECT_ORG);
				if(dataMap.get("obj_frompoint") != null && !GenericUtility.isStringBlank(dataMap.get("obj_frompoint").toString())) {
					startPointobj = UtilNum.convertStringToBigDecimal(dataMap.get("obj_frompoint").toString());
				}
				data.EPO_FROMPOINT_UPLOAD =  new BigDecimal(data.EPO_FROMPOINT_UPLOAD.add(startPointobj).toPlainString());
				data.EPO_TOPOINT_UPLOAD =  new BigDecimal(data.EPO_TOPOINT_UPLOAD.add(startPointobj).toPlainString());
			}
		}
	}

	/**
	 * Executes the SQL operation to add new inspection record to the DB
	 * @param data Model object which has the values for the new record
	 * @return Boolean value for determining success on this operation
	 */
	private  Boolean addInspection(R5EVENTPOINTS data)
	{
		Integer userTag = this.userTag;
		String epDate=GenericUtility.date_SimpleFormat(data.EPO_DATE);
		int maxLineNumberFromDb = 0;
		maxLineNumberFromDb = getSeqNum(data.EPO_EVENT);
		String seqNumIncr = GenericUtility.getINCRLINO("INCRLINO");
		// With a max of 30 and INCRLINO 10 the result is 40, and with no lines yet it is 10. With
		// INCRLINO blank it stays at the max, which is 0 when the event has no lines.
		if(maxLineNumberFromDb == 0 && !GenericUtility.isStringBlank(seqNumIncr)) {
			maxLineNumberFromDb = Integer.parseInt(seqNumIncr);
		}
		else if(!GenericUtility.isStringBlank(seqNumIncr)) {
			maxLineNumberFromDb = maxLineNumberFromDb + Integer.parseInt(seqNumIncr);
		}
		String generatedCode = "";
		// The computed number only decides whether a temp code is generated; the inserted EPO_LINE
		// still comes from the model. With a blank event, or with no lines and no INCRLINO,
		// EPO_CODE stays as passed in.
		if(!GenericUtility.isStringBlank(data.EPO_EVENT) && maxLineNumberFromDb != 0) 
		{
			generatedCode =GenericUtility.generateTempIDForEntity("EPO");			
			data.EPO_CODE = generatedCode;
		}
		
		//if from and to point is specified for a linear asset we have to substract the starting point before saving
		if(!GenericUtility.isStringBlank(data.LINEARREFUOM) && (!GenericUtility.isStringBlank(data.EPO_FROMPOINT) || !GenericUtility.isStringBlank(data.EPO_TOPOINT)))
		{
			updateFromToPointWorkOrderWithStartingValue(data,"SAVE");
		}				
		
		DBManager db = new DBManager();
		// The _UPLOAD points are concatenated unquoted, and a null one becomes the text null,
		// which the statement reads as SQL NULL. EPO_LINE must be non-null or intValue throws.
		// DMLTYPE is always inserted as 'A'.
		String sql= "insert into R5EVENTPOINTS(EPO_FROMPOINT,EPO_FROMREFDESC,EPO_FROMGEOREF,EPO_TOPOINT,EPO_TOREFDESC,EPO_TOGEOREF"
				+",EPO_CODE, EPO_EVENT, EPO_LINE"
				+", EPO_OBJECT, EPO_OBJECT_ORG"
				+",EPO_POINT, EPO_POINTTYPE, EPO_RESULT"
				+", EPO_VALUE, EPO_UOM, EPO_FINDING"
				+", EPO_METHOD, EPO_DATE, EPO_LOCATION"
				+", EPO_COMMENT, EPO_STWO, EPO_USERTAG"
				+", DMLTYPE, EPO_ASPECT, EPO_COMPLETED"
				+", EPO_INSPECTOR, EPO_CREATE"
				+ ") values ( "
				+data.EPO_FROMPOINT_UPLOAD + " , "+db.sqlSafe(data.EPO_FROMREFDESC)+" , "+ db.sqlSafe(data.EPO_FROMGEOREF)+ " , "+data.EPO_TOPOINT_UPLOAD+" , "+db.sqlSafe(data.EPO_TOREFDESC)+" , "+db.sqlSafe(data.EPO_TOGEOREF)+ " , "
				+ db.sqlSafe(data.EPO_CODE)+" , "+db.sqlSafe(data.EPO_EVENT)+" , "+data.EPO_LINE.intValue()
				+" , "+db.sqlSafe(data.EPO_OBJECT) + " , " +db.sqlSafe(data.EPO_OBJECT_ORG)
				+" , "+db.sqlSafe(data.EPO_POINT) + " , "+db.sqlSafe(data.EPO_POINTTYPE)+" , "+db.sqlSafe(data.EPO_RESULT)
				+ " , " +db.sqlSafe(data.EPO_VALUE)+ " , "+db.sqlSafe(data.EPO_UOM)+" , "+db.sqlSafe(data.EPO_FINDING)
				+ " , " +db.sqlSafe(data.EPO_METHOD)+" , "+db.sqlSafe(epDate)+" , "+db.sqlSafe(data.EPO_LOCATION)
				+ " , " +db.sqlSafe(data.EPO_COMMENT)+" , "+db.sqlSafe(data.EPO_STWO)
				+" , "+userTag+" , 'A' , "+db.sqlSafe(data.EPO_ASPECT)
				+ " , " +db.sqlSafe(data.EPO_COMPLETED)+" , "+db.sqlSafe(data.EPO_INSPECTOR)
				+" , "+db.sqlSafe(data.EPO_CREATE)
				+" ) ";
		db.executeNonQuery(sql);
		// The queue keys are built from the final EPO_CODE, so this must follow the code
		// generation above.
		updateQueue("R5EVENTPOINTS",this.getTableKey(data),DMLType.DMLTypeAdd, this.getParamKey(data));
		return true;
	}

	/** 	
	 * Executes the SQL operation to update an inspection, the queued operation depends on whether the record has been synchronized before or not
	 * @param data Model object which has the new values for the record
	 * @return Boolean value for determining success on this operation
	 */
	private Boolean updateInspection(R5EVENTPOINTS data)
	{
		String epDate=GenericUtility.date_SimpleFormat(data.EPO_DATE);
		DBManager db = new DBManager();
		// rollBackRecord is inherited state. It selects 'N' instead of 'M' and also stops any
		// queue entry below.
		String updateDml = rollBackRecord ? "N" : "M";

		//if from and to point is specified for a linear asset we have to substract the starting point before saving
		if(!GenericUtility.isStringBlank(data.LINEARREFUOM) && (!GenericUtility.isStringBlank(data.EPO_FROMPOINT) || !GenericUtility.isStringBlank(data.EPO_TOPOINT)))
		{
			updateFromToPointWorkOrderWithStartingValue(data,"SAVE");
		}		
		
		String modifiedValue = data.EPO_COMPLETED;
		
		// The CASE keeps 'A' on a record never synchronized, so a local add stays an add however
		// often it is edited.
		String sql="UPDATE R5EVENTPOINTS set EPO_CODE="+db.sqlSafe(data.EPO_CODE)+", EPO_EVENT ="+db.sqlSafe(data.EPO_EVENT)+""
				+ ",EPO_DATE ="+db.sqlSafe(epDate)+",EPO_LINE ="+data.EPO_LINE.intValue()
				+ ",EPO_OBJECT ="+db.sqlSafe(data.EPO_OBJECT) + ", EPO_OBJECT_ORG ="+db.sqlSafe(data.EPO_OBJECT_ORG)
				+ ",EPO_ASPECT="+db.sqlSafe(data.EPO_ASPECT)+",EPO_POINT="+db.sqlSafe(data.EPO_POINT)+",EPO_POINTTYPE="+db.sqlSafe(data.EPO_POINTTYPE)
				+ ",EPO_RESULT="+db.sqlSafe(data.EPO_RESULT)+",EPO_UOM="+db.sqlSafe(data.EPO_UOM)+",EPO_FINDING="+db.sqlSafe(data.EPO_FINDING)
				+ ",EPO_METHOD="+db.sqlSafe(data.EPO_METHOD)+",EPO_COMPLETED="+db.sqlSafe(modifiedValue)+",EPO_LOCATION="+db.sqlSafe(data.EPO_LOCATION)
				+ ",EPO_COMMENT="+db.sqlSafe(data.EPO_COMMENT)+",EPO_VALUE="+db.sqlSafe(data.EPO_VALUE)+",EPO_STWO="+db.sqlSafe(data.EPO_STWO)
				+ ",EPO_INSPECTOR="+db.sqlSafe(data.EPO_INSPECTOR)+",EPO_CREATE="+db.sqlSafe(data.EPO_CREATE)
				+ ",EPO_FROMPOINT="+data.EPO_FROMPOINT_UPLOAD+", EPO_FROMREFDESC="+db.sqlSafe(data.EPO_FROMREFDESC)+", EPO_FROMGEOREF="+db.sqlSafe(data.EPO_FROMGEOREF)
				+ ", EPO_TOPOINT="+data.EPO_TOPOINT_UPLOAD+", EPO_TOREFDESC="+db.sqlSafe(data.EPO_TOREFDESC)+", EPO_TOGEOREF="+db.sqlSafe(data.EPO_TOGEOREF)
				+",  DMLTYPE= case DMLTYPE when 'A' then 'A' else '" + updateDml + "' end"
				+" where EPO_EVENT="+db.sqlSafe(data.EPO_EVENT)+"and EPO_CODE="+db.sqlSafe(data.EPO_CODE);

		db.executeNonQuery(sql);
		if ( !rollBackRecord )
		{
			// Read back after the update. A record still 'A' is queued as an add again, and
			// anything else as a modification.
			if(isDmlTypeA(data))
			{
				updateQueue("R5EVENTPOINTS",this.getTableKey(data),DMLType.DMLTypeAdd, this.getParamKey(data));
			}
			else
			{
				updateQueue("R5EVENTPOINTS",this.getTableKey(data),DMLType.DMLTypeModfied, this.getParamKey(data));
			}
		}
		return true;
	}

	/**
	 * Executes the SQL operation to delete the concerned inspection from the DB
	 * @param data Model object of the inspection that needs to be deleted
	 * @return Boolean value for determining success on this operation
	 */
	private  Boolean deleteInspection(R5EVENTPOINTS data)
	{
		DBManager db = new DBManager();

		String sql="";

		sql = "DELETE from R5EventPoints " +
				"Where Epo_object = "+db.sqlSafe(data.EPO_OBJECT) + "  and Epo_object_org= "+db.sqlSafe(data.EPO_OBJECT_ORG)+
				" and Epo_Line = '"+data.EPO_LINE+"' " + " and Epo_Aspect = "+db.sqlSafe(data.EPO_ASPECT) + "   and Epo_PointType = "+db.sqlSafe(data.EPO_POINTTYPE)+" and Epo_Point = "+db.sqlSafe(data.EPO_POINT)+
				" and EPO_CODE = "+db.sqlSafe(data.EPO_CODE);
		db.executeNonQuery(sql);
		// Matches error log keys built by getTableKey, which begin with "EPO_CODE=" followed by
		// the code.
		String tableKey = new StringBuilder().append("%EPO_CODE=").append(data.EPO_CODE).append("^").toString();
		sql = "Delete from R5ErrorLog WHERE ERL_TABLEKEY like "+ db.sqlSafe(tableKey + "%");
		db.executeNonQuery(sql);
		deleteQueue("R5EVENTPOINTS", this.getTableKey(data));
		return true;
	}

	/**
	 * Fetches the description of an inspection result code
	 * @param resultValue Result code to look up
	 * @return Description of the result code, or null if none is found
	 */
	private String getResultData(String resultValue) {

		String result = null;

		DBManager db = new DBManager();
		GridData resultSet= db.getData("Select UCO_DESC as description from R5UCODES where UCO_RENTITY='EPTP' and UCO_CODE = " + db.sqlSafe(resultValue));
		if(resultSet.fieldValues.size() > 0) {
			result = resultSet.getFieldAsString("description", 0);
		}
		return result;
	}

	/**
	 * Checks if the DMLTYPE column of the stored record is set to 'A', that is, the record was added locally and not yet synchronized
	 * @param data Model object which has the details of the record
	 * @return Boolean value based on the fetched value from the DB
	 */
	private Boolean isDmlTypeA(R5EVENTPOINTS data)
	{
		DBManager db = new DBManager();

		String sql ="";

		sql = "SELECT DMLTYPE from R5EVENTPOINTS where EPO_CODE= "+db.sqlSafe(data.EPO_CODE);
		GridData gridData =  null;
		gridData = db.getData(sql);
		// No row or a blank value gives false.
		String dmlTypeValue = gridData.fieldValues.size() != 0 ? gridData.getFieldAsString("DMLTYPE", 0) : null;
		return !GenericUtility.isStringBlank(dmlTypeValue) && dmlTypeValue.equals("A") ? true : false;
	}

	/**
	 * Retrieves the unit of measure for specified object/aspects
	 * @param data Inspection model that contains object and aspect details
	 */
	private void getUOMDetails(R5EVENTPOINTS data) 
	{
		DBManager db = new DBManager();
		GridData resultSet= db.getData("Select Apo_UOM, UOM_Desc from R5AspectPoints, R5UOMS Where Apo_UOM = UOM_code  And Apo_Object= "
				+ db.sqlSafe(data.EPO_OBJECT) + " And Apo_Object_Org = "
				+ db.sqlSafe(data.EPO_OBJECT_ORG) + " And Apo_Aspect = "
				+ db.sqlSafe(data.EPO_ASPECT) +"  And Apo_PointType = "
				+ db.sqlSafe(data.EPO_POINTTYPE) + " And Apo_Point = "
				+ db.sqlSafe(data.EPO_POINT));
		if(resultSet.fieldValues.size() > 0) 
		{
			// With no matching aspect point, EPO_UOM keeps its current value.
			data.EPO_UOM = resultSet.getFieldAsString("Apo_UOM", 0);
		}
	}
	
	/**
	 * Fetches the maximum inspection line number for the specified event code. If the event code is empty or no record exists for it, returns 0.
	 * @param eventCode Event code
	 * @return Inspection line number or 0 as per the above explanation
	 */
	private int getSeqNum(String eventCode) {
		
		int maxLineNumberFromDb = 0;
		
		DBManager db = new DBManager();
		
		// An empty event code returns 0 without a query. MAX over no rows gives a blank value,
		// which also yields 0.
		if(GenericUtility.isEmptyString(eventCode)) {
			return maxLineNumberFromDb;
		}
		
		String query = "SELECT Max(Epo_Line) as EPO_LINE FROM R5EventPoints where Epo_Event=" + db.sqlSafe(eventCode);
		GridData resultSet = db.getData(query);
		if(resultSet.fieldValues.size() > 0) {
			if(!GenericUtility.isEmptyString( resultSet.getFieldAsString("EPO_LINE", 0))) {
				maxLineNumberFromDb = Integer.parseInt(resultSet.getFieldAsString("EPO_LINE", 0));
			}
		}
		
		return maxLineNumberFromDb;
	}
	
	/**
	 * Generates a temp epo code
	 * @return Epo code as per the explanation above
	 */
	private String generateTempEpoCode() {
		
		DBManager db = new DBManager();
		
		String tempCode = null;

		String query = "SELECT MAX(EPO_CODE) as EPOCODE FROM R5EVENTPOINTS where epo_code like 'EPO%'";
		GridData resultSet = db.getData(query);
		if(resultSet.fieldValues.size() > 0) 
		{
			String lastCode = resultSet.getFieldAsString("EPOCODE", 0);

			if(!GenericUtility.isStringBlank(lastCode))
			{
				int codePart;
				if(lastCode.equals("EPO"))
				{
					codePart = 1;
				}
				else
				{		
					String pre = lastCode.substring(3, lastCode.length());
					codePart = 1 + Integer.parseInt(pre);
				}
				tempCode = "EPO" + (codePart < 1000 ? (codePart < 100 ? (codePart < 10 ? "000" + String.valueOf(codePart) : "00" + String.valueOf(codePart)) : "0" + String.valueOf(codePart)) : "");
			}
			else
			{
				tempCode = "EPO0001";
			}
		}

		return tempCode;
	}

	/**
	 * Generates a table key using the event code and inspection id fields in string format
	 * @param data Model object that has the above fields 
	 * @return String as per the explanation above
	 */
	private String getTableKey(R5EVENTPOINTS data)
	{
		// For example, code EPO0001 and event 1234 give "EPO_CODE=EPO0001^EPO_EVENT=1234".
		return "EPO_CODE" + "=" + data.EPO_CODE + "^" + "EPO_EVENT" + "=" + data.EPO_EVENT;
	}

	/**
	 * Generates a param key using the event code and inspection id fields in string format.
	 * @param data Model object that has the above fields 
	 * @return String as per the explanation above
	 */
	private String getParamKey(R5EVENTPOINTS data)
	{
		// The key names match the EVENTPOINTCODE and JOBNUM parameters that runRequest reads back.
		return  "EVENTPOINTCODE"+"="+data.EPO_CODE+"^"+ "JOBNUM" + "=" + data.EPO_EVENT;
	}

	/**
	 * Checks the records of the same event for one with the same object, organization, aspect, point and point type
	 * @param data Model object with the above fields set
	 * @return Error message, or null if no such record exists
	 */
	private String validateRecordExists(R5EVENTPOINTS data)
	{
		String errorMsg = null;
		String query;
		DBManager db = new DBManager();
		query ="select EPO_OBJECT, EPO_OBJECT_ORG, EPO_ASPECT, EPO_POINT, EPO_POINTTYPE from R5EVENTPOINTS where EPO_EVENT = " + db.sqlSafe(data.EPO_EVENT);
		GridData  resultSet = db.getData(query);
		if(resultSet.fieldValues.size() > 0) 
		{
			for(int i=0;i<resultSet.fieldValues.size();i++)
			{
				String objectName = resultSet.getFieldAsString("EPO_OBJECT", i);
				String organizationRegisteredWithEquipment = resultSet.getFieldAsString("EPO_OBJECT_ORG", i);
				String aspectName = resultSet.getFieldAsString("EPO_ASPECT", i);
				String pointName = resultSet.getFieldAsString("EPO_POINT", i);
				String pointTypeName = resultSet.getFieldAsString("EPO_POINTTYPE", i);

				// A duplicate is a row of the same event with equal object, organization, aspect,
				// point and point type. The first match stops the scan and also sets the inherited
				// error field, and runRequest then returns null.
				if(objectName.equals(data.EPO_OBJECT) && organizationRegisteredWithEquipment.equals(data.EPO_OBJECT_ORG) && aspectName.equals(data.EPO_ASPECT) && pointName.equals(data.EPO_POINT) && pointTypeName.equals(data.EPO_POINTTYPE) )
				{
					error = new ServiceError();
					error.setFault(GenericUtility.getString("A Record using this value already exists"));
					error.setFaultCode("0");
					errorMsg =  error.getFault();
					break;
				}
			}
		}
		return errorMsg;
	}
	

	/**
	 * Checks the list of validations on the values specified from/to for linear asset
	 * @param data Inspection model that contains from and to point
	 * @return the service error set with respective message, or null if the values are valid
	 */
	private ServiceError validateLinearAssetInformation(R5EVENTPOINTS data)
	{
		DBManager db = new DBManager();
		BigDecimal startPointobj = BigDecimal.ZERO;

		if(!GenericUtility.isStringBlank(data.EPO_FROMPOINT) || !GenericUtility.isStringBlank(data.EPO_TOPOINT))
		{
			HashMap<String,String> dataMap = new HashMap<String, String>();
			dataMap = GenericUtility.getObjectFromToPoint(data.EPO_OBJECT, data.EPO_OBJECT_ORG);

			if(dataMap.get("obj_frompoint") != null && !GenericUtility.isStringBlank(dataMap.get("obj_frompoint").toString()))
			{
				startPointobj = UtilNum.convertStringToBigDecimal(dataMap.get("obj_frompoint").toString());
			}
		}
		// runRequest calls this only when at least one end is non-blank, so a single-ended range
		// returns here before any comparison. The _UPLOAD fields are read as the model arrives,
		// because the SAVE shift runs only later in add or update. Both must be non-null by then.
		if((!GenericUtility.isStringBlank(data.EPO_FROMPOINT) && GenericUtility.isStringBlank(data.EPO_TOPOINT)) 
				|| (GenericUtility.isStringBlank(data.EPO_FROMPOINT) && !GenericUtility.isStringBlank(data.EPO_TOPOINT)) 
				|| (data.EPO_FROMPOINT_UPLOAD.compareTo(data.EPO_TOPOINT_UPLOAD) > 0) 
				|| (data.EPO_TOPOINT_UPLOAD.compareTo(data.EPO_FROMPOINT_UPLOAD)<0))
		{
			//To point should be greater than from point
			error = new ServiceError();
			error.setFault(GenericUtility.getString("The To Point must be greater than or equal to the From Point."));
			error.setFaultCode("0");
			return error;
		}
		else
		{
			String query;
			GridData resultSet;

			HashMap<String,String> workOrderLinearInformation = GenericUtility.getHeaderObjectLinearInformationForWO(data.EPO_EVENT);

			// HEADER_OBJECT and HEADER_OBJECT_ORG must be present in this map, since equals is
			// called on them below.
			String objectFromPoint = String.valueOf(workOrderLinearInformation.get("HEADER_OBJECT_FROMPOINT"));
			String objectToPoint = String.valueOf(workOrderLinearInformation.get("HEADER_OBJECT_TOPOINT"));

			BigDecimal objectToPoint_UploadValue = BigDecimal.ZERO;
			// Header points are shifted by the object's start as well: with a start of 100 and
			// header points 10 and 40, the allowed range is 110 to 140. A header point that does
			// not convert leaves its bound at zero.
			BigDecimal objectFromPoint_UploadValue = UtilNum.convertStringToBigDecimal(objectFromPoint) != null ? (UtilNum.convertStringToBigDecimal(objectFromPoint).add(startPointobj)) : objectToPoint_UploadValue;

			if(UtilNum.convertStringToBigDecimal(objectToPoint) != null) 
				objectToPoint_UploadValue = UtilNum.convertStringToBigDecimal(objectToPoint).add(startPointobj);

			//Case_a
			//header objects should be same as new inspection object and object org:
			if(workOrderLinearInformation.get("HEADER_OBJECT").equals(data.EPO_OBJECT) && (workOrderLinearInformation.get("HEADER_OBJECT_ORG").equals(data.EPO_OBJECT_ORG)))
			{						
				if((data.EPO_FROMPOINT_UPLOAD.compareTo(objectFromPoint_UploadValue) < 0) || (data.EPO_TOPOINT_UPLOAD.compareTo(objectToPoint_UploadValue) > 0))
				{
					//Inspection should fall withing work order from point and to point 
					error = new ServiceError();
					error.setFault(GenericUtility.getString("The From Point and To Point must fall on or within the defined work order From Point and To Point."));
					error.setFaultCode("0");
					return error;
				}
			}
			else
			{
				//Calculate the equipment end point:
				BigDecimal objectValue = null; 		
				// The length must be non-null. The allowed range runs from the start to start plus
				// length, so a start of 100 and a length of 50 allow 100 to 150.
				objectValue = GenericUtility.getObjectLengthinBigDecimal(data.EPO_OBJECT, data.EPO_OBJECT_ORG);
				BigDecimal objectEndPoint = objectValue.add(startPointobj);
				//Case_b:
				if(data.DMLType.equals("A"))
				{
					// Requires the from point at or above the start, and the to point at or above
					// the start and at or below the end.
					if((data.EPO_FROMPOINT_UPLOAD.compareTo(startPointobj) < 0) || (data.EPO_TOPOINT_UPLOAD.compareTo(objectEndPoint) > 0) || (data.EPO_TOPOINT_UPLOAD.compareTo(startPointobj) < 0) )
					{
						error = new ServiceError();
						error.setFault(GenericUtility.getString("The From Point and To Point must fall on or within the defined equipment length."));
						error.setFaultCode("0");
						return error;
					}
				}	
				//Case_c:
				else 
				{
					BigDecimal recordStartingPoint = BigDecimal.ZERO;
					BigDecimal eqEndPoint = BigDecimal.ZERO;
					query = "SELECT EPO_FROMPOINT,EPO_TOPOINT FROM R5EVENTPOINTS where EPO_CODE ="+ db.sqlSafe(data.EPO_CODE);
					resultSet = db.getData(query);
					if(resultSet.fieldValues.size() != 0) 
					{	
						// The stored points are shifted by the start before comparison. An
						// unchanged range skips the length check, so a stored range is accepted as
						// it stands. With no stored row the comparison is against zero.
						recordStartingPoint = UtilNum.convertStringToBigDecimal(resultSet.getFieldAsString("EPO_TOPOINT",0)) != null ? (UtilNum.convertStringToBigDecimal(resultSet.getFieldAsString("EPO_TOPOINT",0)).add(startPointobj)) : recordStartingPoint;
						eqEndPoint = UtilNum.convertStringToBigDecimal(resultSet.getFieldAsString("EPO_FROMPOINT",0)) != null ? (UtilNum.convertStringToBigDecimal(resultSet.getFieldAsString("EPO_FROMPOINT",0)).add(startPointobj)) : eqEndPoint;
						//If modification has been made to Starting and ending point
						if(data.EPO_TOPOINT_UPLOAD.compareTo(recordStartingPoint) != 0 || data.EPO_FROMPOINT_UPLOAD.compareTo(eqEndPoint) != 0)
						{
							//new Values should fall within org values: 					
							if(((data.EPO_FROMPOINT_UPLOAD.compareTo(startPointobj) < 0) || (data.EPO_TOPOINT_UPLOAD.compareTo(objectEndPoint) > 0) || (data.EPO_TOPOINT_UPLOAD.compareTo(startPointobj) < 0)) )
							{
								error = new ServiceError();
								error.setFault(GenericUtility.getString("The From Point and To Point must fall on or within the defined equipment length."));
								error.setFaultCode("0");
								return error;
							}
						}								
					}
				}						
			}
		}		
		return null;
	}

}
