/*
 * Runs the labor booking screen for one work order. It keeps the booking being edited in
 * mRecordValue and fills it from picker and list-of-values choices. It checks that booking, then
 * sends add, delete and lookup requests through Query with itself as the delegate. Every server
 * reply comes back through QueryOnComplete, which branches on request type and entity name,
 * updates the record or the cached grids, and notifies listeners with a NotificationType. Hours
 * are held twice, as decimal BOO_HOURS and as "hh:mm" BOO_DIS_HOURS, and start, end and hours are
 * recomputed from one another whenever one changes; a booking whose end carries the Next Day
 * marker gets a second record dated the following day. Auto-booking chains a defaults request,
 * times taken from a fleet record, validation and an add without user input.
 */
package com.branerix.android.eam.common.controller;

import android.annotation.SuppressLint;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5BOOKEDLABOR;
import com.branerix.android.eam.common.model.R5FLEETBOOKLABOR;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Controller behind the labor booking screen. updateFieldValue compares exact class names so that
 * BatchBookLaborDataController skips the crew lookup while this class and other subclasses do not.
 */
public class BookLaborDataController extends EAMBaseController implements QueryEventHandler

{
	
	/**
	 * Events passed to notify(). Listeners receive a map or null, and its keys depend on the
	 * event: list results carry "GridData" and Failure carries "fault".
	 */
	public static enum NotificationType
	{
		GetActivities,
		GetBookLabors,
		GetLaborBookingDefault,
		AddBookedLabor,
		Failure,
		DeleteBookLaborSuccessful,
		GetBookLaborSuccessful,
		GetCurrentCrewDataSucessful,
		AddAutoBookLaborInsertSuccessful,
	}
 

	/**
	 * Activities of the work order after QueryOnComplete drops deferred-maintenance and hire rows.
	 * calculateHoursSummary overwrites the act_matlist column of this grid with each activity's
	 * booked hours.
	 */
	private GridData mActivityGridData;
	/**
	 * Cache of booked-labor rows for every activity. When it is null, the next getBookLabor
	 * queries the server again, and QueryOnComplete sets it back to null after an add for that
	 * reason. buildBookLaborList rewrites its hours column to hh:mm.
	 */
	private GridData mBookLaborForAllActivitiesGridData;
	/**
	 * The rows of the cache that belong to activitySelected, rebuilt on every buildBookLaborList
	 * call. Row numbers passed to getBookLaborRecordFromGrid index this grid, not the full cache.
	 */
	private GridData mBookLaborForCurrentActivityGridData;
	private GridData mAddBOOACD;

	

	/**
	 * Field keys shared by getLOVDataSource, updateFieldValue, validation and the readonly,
	 * required and hidden setters.
	 */
	public static final String BOO_EQUIP = "BOO_EQUIP";
	public static final String BOO_PERSON = "BOO_PERSON";
	public static final String BOO_DATE = "BOO_DATE";
	public static final String BOO_MRC = "BOO_MRC";
	public static final String BOO_TRADE = "BOO_TRADE";
	public static final String BOO_OCTYPE = "BOO_OCTYPE";
	public static final String BOO_CREW = "BOO_CREW";
	public static final String BOO_WO_ACT ="BOO_WO_ACT";
	private static final String STR_ACD = "ACD";
	private static final String BOO_DIS_HOURS = "BOO_DIS_HOURS";  // display HOURS like hh:mm
	private static final String BOO_HOURS = "BOO_HOURS"; // HOURS in decimal form
	private static final String BOO_ACT = "BOO_ACT";
	private static final String BOO_STARTTIME = "BOO_STARTTIME";
	private static final String BOO_ENDTIME = "BOO_ENDTIME";
	private static final String BOO_CORRECTION = "BOO_CORRECTION";
	private static final String BOO_CURRENTCREW_ORG = "BOO_CURRENTCREW_ORG";
	private static final String BOO_CURRENTCREW = "BOO_CURRENTCREW";
	/**
	 * Work order whose labor is listed and queried. getLOVDataSource replaces it with BOO_EVENT
	 * when it is blank.
	 */
	private String mWorkOrderNumber;
	/**
	 * Fleet record an auto-booking starts from. It supplies the booking date and is handed back in
	 * the AddAutoBookLaborInsertSuccessful notification.
	 */
	private R5FLEETBOOKLABOR mOldFleetBookLabor;
	/**
	 * Activity whose bookings buildBookLaborList keeps. When it is blank it takes BOO_ACT, and
	 * when that is null too every row is kept; getBookLabor also sends it as the booactivity
	 * filter.
	 */
	public String activitySelected;
	/**
	 * The booking being edited. QueryOnComplete replaces the whole object when a stored record is
	 * fetched, so references held elsewhere go stale after that reply.
	 */
	public R5BOOKEDLABOR mRecordValue;
	/**
	 * Set while an activity is being started. Failed checks then also show the start-activity
	 * message, and validateFields skips the base required-field check.
	 */
	public Boolean mIsStartActivity = false;
	/**
	 * When true, a successful add only notifies listeners and does not reload the booked-labor
	 * list.
	 */
	public Boolean mIsFromActivity = false;
	public double mNextDayHours;
	public Boolean mIsNextDayHours = false;
	/**
	 * Starts true and is replaced from the delete flag in the labor defaults reply.
	 */
	public Boolean mJTAuthIsDelete = true;
	/**
	 * Static, so it is shared by every controller instance. It is set to true when a stored record
	 * is loaded and by disableRecordViewForUpdateMode.
	 */
	public static Boolean mRecordViewDisabled = false;
	
	/**
	 * Starts an empty booking tied to the given work order. Both mWorkOrderNumber and BOO_EVENT
	 * hold that work order until a defaults reply overwrites BOO_EVENT.
	 */
	public BookLaborDataController(String workOrderNumber)
	{
		mScreenID = Constants.CFS_CODE_BookLabor;
		mScreenConfig = new ScreenConfig();
		mFunctionType = "WCBKEV";
		mRecordValue = new R5BOOKEDLABOR();
		mOldFleetBookLabor = new R5FLEETBOOKLABOR();
		mWorkOrderNumber = workOrderNumber;
		mRecordValue.BOO_EVENT = workOrderNumber;
	}

	
	// to get the activity labor total
	private void calculateHoursSummary()
	{
		
		// Sums each activity's booked hours from the cached rows. The hours column must already be
		// in hh:mm form, which buildBookLaborList ensures, because getRealHours splits on the
		// colon. Example: rows "01:30" and "02:15" for one activity give 1.5 + 2.25 = 3.75.
		HashMap<String, Double> totalsByActivity = new HashMap<String, Double>();
		
		//Get hour totals by activity
		for (int i = 0; i < mBookLaborForAllActivitiesGridData.fieldValues.size(); i++) {
			String activityCode = mBookLaborForAllActivitiesGridData.getFieldAsString("booactivity", i);
			Double hours = getRealHours(mBookLaborForAllActivitiesGridData.getFieldAsString("hours", i));
			// Repeated activity codes add to the running total instead of replacing it.
			if(totalsByActivity.containsKey(activityCode))
			{
				Double currentHours = totalsByActivity.get(activityCode);
				totalsByActivity.put(activityCode, currentHours + hours);
			}
			else
			{
				totalsByActivity.put(activityCode, hours);
			}				 
		}
		
		//Set the Activity Hours shown in the Activities Panel
		for (int i = 0; i < mActivityGridData.fieldValues.size(); i++) 
		{
			// An activity with no bookings gets null from the map and shows 00:00. A total of 3.75
			// would show as 03:45.
			Double summaryHours = totalsByActivity.get(mActivityGridData.getFieldAsString("act_act", i));
			if(summaryHours == null) summaryHours = Double.valueOf("0.0");		
			mActivityGridData.setFieldAsString("act_matlist", i, getDisplayHours(summaryHours));								
		}		
	}

	private LOVData getLocalLOVData(String udf)
	{
		LOVData lovData = new LOVData();
		UserDefinedFields.UDF udfObj =setUDFData(udf);		
		if (udfObj.UDF_LOOKUPTYPE.equals("CODE") || udfObj.UDF_LOOKUPTYPE.equals("CODEDESC"))
		{			
			lovData.lovName = udf;
		}		
		lovData.lovTitle = udfObj.UDF_FIELDLABEL;
		
		List valueOptions = mScreenConfig.userFields.getPickerQuery(udf, "BOOK");
		GridData gridData = new GridData();
		gridData.fieldValues = valueOptions;
		lovData.localLOVData = gridData;
		return lovData;
	}


	/**
	 * Builds the list-of-values definition for a picker: grid name, query parameters taken from
	 * fields already chosen, columns, key fields and the current value as the default. The order
	 * of the key fields decides the positions updateFieldValue later reads from fieldValues. Names
	 * without their own case are treated as user-defined fields. Every branch, the empty default
	 * included, stores the result in the session before returning it.
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	public LOVData getLOVDataSource(String lovName)
	 {
		LOVData lovData = new LOVData();

		switch (lovName)
		{
			case BOO_ACT:
				lovData.lovName = lovName;
				lovData.lovTitle = GenericUtility.getString("Activity");
				lovData.lovGridName = "LVACTJ";
				lovData.lovUserFunction = "LVACTJ";
				// Only activities of this booking's work order are offered.
				lovData.queryParameters.addOptionalParameter("param.jobnum", mRecordValue.BOO_EVENT, "text");
				lovData.lovFields = GenericUtility.getString("Activity") + ";" + GenericUtility.getString("Trade");
				// Activity and trade come back together, which is why updateFieldValue copies
				// fieldValues[1] into BOO_TRADE.
				lovData.lovKeyField = "activity;TRADE";
				lovData.lovFieldsID = "activity;TRADE;COMPLETED";
				lovData.lovFieldsVisible = "+;+;-";
				lovData.lovDataSpyID = "46";
				lovData.lovDefaultValuesList = new String[]
				{ mRecordValue.BOO_ACT };
				break;

			case BOO_OCTYPE:
				lovData.lovName = lovName;
				lovData.lovTitle = GenericUtility.getString("Type of Hours");
				lovData.lovGridName = "LVM_UCODES";
				lovData.lovUserFunction = "LVM_UCODES";
				lovData.lovGridType = "LIST";
				lovData.queryParameters.addOptionalParameter("param.entitytype","OCTP", "text");
				// Hour types whose UCO_RCODE equals X are filtered out of this list.
				lovData.queryParameters.addFilter("UCO_RCODE", "X",
						QueryParameterOperatorType.QueryParameterOperatorNotEqual,
						FilterJoinerType.FilterJoinerAnd, false, false,
						1);
				
				lovData.lovFields = GenericUtility.getString("Type of Hours") + ";" + GenericUtility.getString("Description");
				// The code is second in the key list, so updateFieldValue reads the chosen code
				// from fieldValues[1].
				lovData.lovKeyField = "desc;code";
				lovData.lovFieldsID = "desc;code";
				lovData.lovFieldsVisible = "+;+;";
				
				lovData.lovDefaultValuesList = new String[]
						{ mRecordValue.BOO_OCTYPE };

				break;

			case BOO_PERSON:
				lovData.lovName = lovName;
				lovData.lovTitle = GenericUtility.getString("Employee");
				lovData.lovGridName = "LVEMP";
				lovData.lovUserFunction = "LVEMP";
				// Employees are filtered by the activity, work order, planning flag, hour type,
				// booking date and login organization already on the record. Choosing those fields
				// first therefore narrows this list.
				lovData.queryParameters.addOptionalParameter("param.act", mRecordValue.BOO_ACT, "text");
				lovData.queryParameters.addOptionalParameter("param.event", mRecordValue.BOO_EVENT, "text");
				lovData.queryParameters.addOptionalParameter("param.booplan", mRecordValue.BOO_ISBOOPLAN, "text");
				lovData.queryParameters.addOptionalParameter("param.octype", mRecordValue.BOO_OCTYPE, "text");
				lovData.queryParameters.addOptionalParameter("param.date", getBooDateAsString(), "DATE");
				lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
				
				lovData.lovFields = GenericUtility.getString("Employee") + ";" + GenericUtility.getString("Description");
				lovData.lovKeyField = "PERSONCODE;description";
				// updateFieldValue reads four values for an employee and takes positions 2 and 3
				// as department and trade.
				lovData.lovFieldsID = "PERSONCODE;description;department;emptrade";
				lovData.lovFieldsVisible = "+;+;";
				
				lovData.lovDataSpyID = "151";
				lovData.lovDefaultValuesList = new String[]
						{ mRecordValue.BOO_PERSON };
				break;
			case BOO_CURRENTCREW:
				lovData.lovName = lovName;
				lovData.lovTitle = GenericUtility.getString("Current Crew");
				lovData.lovGridName = "LVCURRENTCREW";
				lovData.lovUserFunction = "LVCURRENTCREW";
				// The crew depends on the same employee and booking date pair that
				// getCurrentCrewForEmployee sends.
				lovData.queryParameters.addOptionalParameter("parameter.employee", mRecordValue.BOO_PERSON, "text");
				
				lovData.queryParameters.addOptionalParameter("parameter.bookdate", GenericUtility.date_SimpleFormat(mRecordValue.BOO_DATE), "text");
				
				lovData.lovFields = GenericUtility.getString("Crew") + ";" + GenericUtility.getString("Description") + ";" + GenericUtility.getString("Organization");
				// Position 2 is the organization, which updateFieldValue stores in
				// BOO_CURRENTCREW_ORG.
				lovData.lovKeyField = "crw_code;crw_desc;crw_org";
				lovData.lovFieldsID = "crw_code;crw_desc;crw_org";
				lovData.lovFieldsVisible = "+;+;+";
				lovData.lovDataSpyID = "1736"; 
				lovData.lovDefaultValuesList = new String[]
						{ mRecordValue.BOO_CURRENTCREW };
				break;
			case BOO_MRC:
				lovData.lovName = lovName;
				lovData.lovTitle = GenericUtility.getString("Department");
				lovData.lovGridName = "LVMRCSANDRATE";
				lovData.lovUserFunction = "LVMRCSANDRATE";
				// Departments are filtered by employee, work order, trade, hour type, date and
				// organization. The trade list below is filtered by department in turn, so the two
				// narrow each other.
				lovData.queryParameters.addOptionalParameter("param.employee", mRecordValue.BOO_PERSON, "text");
				lovData.queryParameters.addOptionalParameter("param.event", mRecordValue.BOO_EVENT, "text");
				lovData.queryParameters.addOptionalParameter("param.trade", mRecordValue.BOO_TRADE, "text");
				lovData.queryParameters.addOptionalParameter("param.octype", mRecordValue.BOO_OCTYPE, "text");
				lovData.queryParameters.addOptionalParameter("param.date", getBooDateAsString(), "DATE");
				lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
				
				lovData.lovFields = GenericUtility.getString("Department") + ";" + GenericUtility.getString("Description") ;
				lovData.lovKeyField = "DEPARTMENT;des_text";
				lovData.lovFieldsID = "department;des_text";
				lovData.lovFieldsVisible = "+;+;";
				lovData.lovDataSpyID = "149";
				lovData.lovDefaultValuesList = new String[]
						{ mRecordValue.BOO_MRC};
				break;
			case BOO_TRADE:
				lovData.lovName = lovName;
				lovData.lovTitle = GenericUtility.getString("Trade");
				lovData.lovGridName = "LVTRADEANDRATE";
				lovData.lovUserFunction = "LVTRADEANDRATE";
				// Trades are filtered by employee, work order, department, hour type, date and
				// login organization.
				lovData.queryParameters.addOptionalParameter("param.employee", mRecordValue.BOO_PERSON, "text");
				lovData.queryParameters.addOptionalParameter("param.event", mRecordValue.BOO_EVENT, "text");
				lovData.queryParameters.addOptionalParameter("param.dept", mRecordValue.BOO_MRC, "text");
				lovData.queryParameters.addOptionalParameter("param.octype", mRecordValue.BOO_OCTYPE, "text");
				lovData.queryParameters.addOptionalParameter("param.date", getBooDateAsString(), "DATE");
				lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
				
				lovData.lovFields = GenericUtility.getString("Trade") + ";" + GenericUtility.getString("Description") ;
				lovData.lovKeyField = "emptrade;tradedesc";
				lovData.lovFieldsID = "emptrade;tradedesc";
				lovData.lovFieldsVisible = "+;+;";
				lovData.lovDataSpyID = "150";
				lovData.lovDefaultValuesList = new String[]
						{ mRecordValue.BOO_TRADE};
				break;
			case BOO_EQUIP:
				lovData.lovName = lovName;
				lovData.lovTitle = GenericUtility.getString("Equipment");
				lovData.lovGridName = "LVMULTIEQUIP";
				lovData.lovUserFunction = "WSJOBS";
				
				lovData.queryParameters.addOptionalParameter("param.allequipment", GenericUtility.getString("All Equipment"), "text");
				lovData.queryParameters.addOptionalParameter("param.woheaderequipment", GenericUtility.getString("WO Header Equipment"), "text");
				lovData.queryParameters.addOptionalParameter("param.tab", "BOO", "text");
				
				
				// Falls back to the record's work order when the constructor got a blank one, and
				// keeps that value for later calls.
				if(GenericUtility.isStringBlank(mWorkOrderNumber)) mWorkOrderNumber = mRecordValue.BOO_EVENT;
				lovData.queryParameters.addOptionalParameter("param.workordercode", mWorkOrderNumber, "text");
				
				
				// Install parameter COMDAYS is passed to the equipment list unchanged.
				String comdays = GenericUtility.getInstallParameterValue("COMDAYS");
				lovData.queryParameters.addOptionalParameter("param.comdays", comdays, "text");
				
				lovData.queryParameters.addOptionalParameter("param.trantype", "", "text");
				lovData.queryParameters.addOptionalParameter("param.issue_days", "", "text");
				lovData.queryParameters.addOptionalParameter("param.return_days", "", "text");
				
				lovData.lovFields = GenericUtility.getString("Equipment") + ";" + GenericUtility.getString("Description");
				// Four key fields come back. updateFieldValue treats any reply with more than one
				// value as a picked row and reads its third value as the related work order.
				lovData.lovKeyField = "equipmentcode;equipmentdescription;equipmentorganization;relatedworkorder";
				lovData.lovFieldsID = "equipmentcode;equipmentdescription;relatedworkorder";
				lovData.lovFieldsVisible = "+;+;-;-";
				
				lovData.lovDataSpyID = "1676";
				break;
	// Any other name is looked up as a user-defined field, with the login organization set on it,
	// and its current value comes from additionalFields. When the screen has no user fields, the
	// empty LOVData is returned.
	default:
			if (mScreenConfig.userFields != null)
			{
							
				UserDefinedFields.UDF udf = setUDFData(lovName);
				udf.UDF_ORG =GenericUtility.getSessionUser().getLoginOrg();
				lovData = mScreenConfig.userFields.getLOVDataForUDF(udf);
				
				HashMap<String, Object> recordValues = mRecordValue.additionalFields;

				lovData.lovDefaultValuesList = new String[] { (String) recordValues
						.get(lovName) };
				
			}
		}
		GenericUtility.getSessionData().setLovData(lovData);
		return lovData;
	}
	
	/**
	 * Stores a user-defined field into additionalFields, converting the value by field type. Dates
	 * and date-times are parsed, numbers and integers go through UtilNum, and every other type is
	 * kept as text. Only fieldValues[0] is used, and a blank value stores null under the key
	 * rather than removing the key. A field name unknown to setUDFData is ignored.
	 */
	public void setUdfValues(String fieldName,String[] fieldValues)
	{
		UserDefinedFields.UDF udfObj =setUDFData(fieldName);
		if (udfObj == null) return;
	
		if(udfObj.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate))
		{
			if(!GenericUtility.isStringBlank(fieldValues[0]))
			{
				mRecordValue.additionalFields.put(fieldName, GenericUtility.getStr_Dt(fieldValues[0]));
			}
			else
			{
				mRecordValue.additionalFields.put(fieldName, null);
			}
		}
		else if(udfObj.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate1))
		{
			if(!GenericUtility.isStringBlank(fieldValues[0]))
			{
				mRecordValue.additionalFields.put(fieldName, GenericUtility.getStr_DtTime(fieldValues[0]));
			}
			else
			{
				mRecordValue.additionalFields.put(fieldName, null);
			}
		}
		else if (udfObj.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeNumber) || udfObj.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeInt))
		{
			if (!GenericUtility.isStringBlank(fieldValues[0]))
			{
				mRecordValue.additionalFields.put(fieldName, UtilNum.getDisplayNumberValue(fieldValues[0]));
			}
			else
			{
				mRecordValue.additionalFields.put(fieldName, null);
			}
		}
		else
		{
			if (!GenericUtility.isStringBlank(fieldValues[0]))
			{
				mRecordValue.additionalFields.put(fieldName, fieldValues[0]);
			}
			else
			{
				mRecordValue.additionalFields.put(fieldName, null);
			}
		}
	}

	/**
	 * Formats the booking date as MM-dd-yyyy for LOV parameters typed DATE. It returns an empty
	 * string while no date is set.
	 */
	private String getBooDateAsString()
	{
		String bookDate = "";
		if(mRecordValue.BOO_DATE != null)
		{	
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
			bookDate = sdf.format(mRecordValue.BOO_DATE);
		}	
		
		return bookDate;
	}
	
	
	/**
	 * Applies a picker or LOV result to the record. fieldValues holds the chosen row in key-field
	 * order, or hours and minutes for the time pickers. Some fields start follow-up requests
	 * (labor defaults, current crew) whose replies arrive later in QueryOnComplete. The record
	 * view is refreshed after every field, unknown ones included.
	 */
	@Override
	public void updateFieldValue(String fieldName, String[] fieldValues)
	{
		switch (fieldName) {
		
		case BOO_ACT:
			// A chosen activity also sets its trade and asks the server for labor defaults. That
			// reply can overwrite employee, department, hour type and the work order.
			if(!GenericUtility.isStringBlank(fieldValues[0]))
			{
				mRecordValue.BOO_ACT = fieldValues[0];
				mRecordValue.BOO_TRADE = fieldValues[1];
				getLaborBookingDefault();
			}
			else
			{
				mRecordValue.BOO_ACT = null;
				mRecordValue.BOO_TRADE = null;
			}
			break;
		
		case BOO_OCTYPE:
			// The hour-type code is the second value. Its system code is looked up before a blank
			// code is turned into null.
			mRecordValue.BOO_OCTYPE = fieldValues[1];
			mRecordValue.BOO_OCRTYPE=GenericUtility.getRCode("OCTP",mRecordValue.BOO_OCTYPE);	
			if(GenericUtility.isStringBlank(mRecordValue.BOO_OCTYPE)) mRecordValue.BOO_OCTYPE = null;
			break;
	// The crew organization comes from the third value, following the LOV key order: crew code,
	// description, organization.
	case BOO_CURRENTCREW:
		if(!GenericUtility.isStringBlank(fieldValues[0]))
		{
			mRecordValue.BOO_CURRENTCREW = fieldValues[0];
			mRecordValue.BOO_CURRENTCREW_ORG = fieldValues[2];
		}
		else
		{
			mRecordValue.BOO_CURRENTCREW_ORG = null;
			mRecordValue.BOO_CURRENTCREW = null;
		}
		break;
			case BOO_PERSON:
				// Picking an employee copies department and trade from the same row and re-queries
				// the crew for this employee and date. Clearing the employee also clears the crew,
				// but department and trade stay.
				if(!GenericUtility.isStringBlank(fieldValues[0]))
				{
					mRecordValue.BOO_PERSON = fieldValues[0];
					mRecordValue.BOO_PERSON_DESC = fieldValues[1];					
					mRecordValue.BOO_MRC = fieldValues[2];
					mRecordValue.BOO_TRADE = fieldValues[3];
					getCurrentCrewForEmployee();
				}
				else
				{
					mRecordValue.BOO_PERSON = null;
					mRecordValue.BOO_PERSON_DESC = null;
					mRecordValue.BOO_CURRENTCREW = null;
					mRecordValue.BOO_CURRENTCREW_ORG = null;
				}
				
				break;

			case BOO_DATE:
				if (!GenericUtility.isStringBlank(fieldValues[0]))
				{
					mRecordValue.BOO_DATE = GenericUtility.getStr_Dt(fieldValues[0]);
					// Compares class names rather than using instanceof, so only the exact
					// BatchBookLaborDataController class skips the crew lookup.
					if(!this.getClass().getName().equals(BatchBookLaborDataController.class.getName()))
					{
						getCurrentCrewForEmployee();
					}
				}	
				else
				{
					mRecordValue.BOO_DATE = null;
					if(!this.getClass().getName().equals(BatchBookLaborDataController.class.getName()))
					{
						mRecordValue.BOO_CURRENTCREW = null;
						mRecordValue.BOO_CURRENTCREW_ORG = null;
					}
				}
				break;

			// fieldValues are the hours and minutes picker columns, e.g. {"02","30"}. That gives
			// minutes 30/60 = 0.5, so BOO_HOURS = 2.5 and BOO_DIS_HOURS = "02:30". For a
			// correction the result is built from absolute values and negated, so the signed "-02"
			// from the picker still gives -2.5. Clearing the hours sets 0.0 rather than null and
			// also clears start and end.
			case BOO_HOURS:
				if(GenericUtility.isStringBlank(fieldValues[0]))
				{
					mRecordValue.BOO_DIS_HOURS = null;
					mRecordValue.BOO_HOURS = 0.0f;
					mRecordValue.BOO_STARTTIME = null;
					mRecordValue.BOO_ENDTIME = null;
				}
				else
				{					
					mRecordValue.BOO_DIS_HOURS = fieldValues[0] +":"+fieldValues[1];
					double minutes =0;
					if(fieldValues[1].equals("00"))
					{
						minutes=0;
					}
					else
					{
						minutes = Integer.parseInt(fieldValues[1])/60d;
					}
					int hours = 0;
					if(fieldValues[0].equals("00"))
					{
						hours = 0;
					}
					else
					{
						hours = Integer.parseInt(fieldValues[0]);	
					}
					// Convert to +/- based on correction +
					if (mRecordValue.BOO_CORRECTION != null && (mRecordValue.BOO_CORRECTION.equals("+") || mRecordValue.BOO_CORRECTION.equals("true")))
					{
						mRecordValue.BOO_HOURS = (Math.abs(hours) + Math.abs(minutes)) * -1;
					}
					else
					{
						mRecordValue.BOO_HOURS = hours+minutes;
					}
					// The start or end time is then recomputed from the new hours.
					updateHours();
				}
				break;
			// Start and end are stored as "HH:mm". Setting one derives the other, or the hours,
			// through updateStartTime or updateEndTime.
			case BOO_STARTTIME:
				if(GenericUtility.isStringBlank(fieldValues[0]))
				{
					mRecordValue.BOO_STARTTIME = null;
				}
				else
				{
					mRecordValue.BOO_STARTTIME = fieldValues[0] +":"+fieldValues[1];
					updateStartTime();
				}
				break;
			case BOO_ENDTIME:
				if(GenericUtility.isStringBlank(fieldValues[0]))
				{
					mRecordValue.BOO_ENDTIME = null;
				}
				else
				{
					mRecordValue.BOO_ENDTIME = fieldValues[0] +":"+fieldValues[1];
					// updateEndTime takes the record as an argument because addBookLabor also runs
					// it on the record being sent.
					updateEndTime(mRecordValue);
				}
				break;
			case BOO_MRC:
				mRecordValue.BOO_MRC = fieldValues[0];//value
				if(GenericUtility.isStringBlank(mRecordValue.BOO_MRC)) mRecordValue.BOO_MRC = null;
				break;
			case BOO_TRADE:
				mRecordValue.BOO_TRADE = fieldValues[0];//value
				if(GenericUtility.isStringBlank(mRecordValue.BOO_TRADE)) mRecordValue.BOO_TRADE = null;
				break;
			// Changing the correction flag clears both hours fields, so hours must be picked again
			// with the new sign. Until then, the null BOO_HOURS fails validateFields.
			case BOO_CORRECTION:
				
				mRecordValue.BOO_CORRECTION = fieldValues[0];
				mRecordValue.BOO_HOURS = null;
				mRecordValue.BOO_DIS_HOURS = null;
				
				if (mRecordValue.BOO_CORRECTION.equals("+") || "true".equals(mRecordValue.BOO_CORRECTION)){
				    
					//If BOO_CORRECTION is set then the time fields should be blank
					mRecordValue.BOO_STARTTIME = null;
					mRecordValue.BOO_ENDTIME = null;
					
					//and should be read only
					setFieldReadonly(BOO_STARTTIME, true);
					setFieldReadonly(BOO_ENDTIME, true);
				}
				                       	
				else{
				    setFieldReadonly(BOO_STARTTIME, false);
				    setFieldReadonly(BOO_ENDTIME, false);
				}
				
				break;
			// More than one value means a row was picked from the equipment list: the third value
			// becomes the related work order and split hours is set to N. A single value, such as
			// the All Equipment text set for multi-equipment work orders, sets BOO_ALL_EQUIP to
			// "false". A blank code clears both the equipment and the related work order.
			case BOO_EQUIP:
			    mRecordValue.BOO_EQUIP = fieldValues[0];
			    if (fieldValues.length > 1){
			    	mRecordValue.BOO_RELATED_WO = fieldValues[2];
			        mRecordValue.BOO_ALL_EQUIP = null;
			        mRecordValue.BOO_SPLITHOURS = "N";
			    }else{
			        mRecordValue.BOO_ALL_EQUIP = "false";
			        mRecordValue.BOO_RELATED_WO = null;
			    }
			    
			    if (GenericUtility.isStringBlank(mRecordValue.BOO_EQUIP)){
	                mRecordValue.BOO_EQUIP = null;
	                mRecordValue.BOO_RELATED_WO = null;
	            }
			    
				break;
			default:
				// Unknown names go to user-defined fields only when the screen defines any;
				// otherwise the value is dropped.
				if (mScreenConfig.userFields != null)
				{
					setUdfValues(fieldName,fieldValues);
				}
				break;
		}
		refreshRecordView();
	}
	
	/**
	 * Returns false when the booking has no employee code. The start-activity message is shown
	 * only while an activity is being started.
	 */
	public Boolean validateIfEmployeeDownloadedExist(){
	    
	    boolean isValid = true;
	    
	    if (GenericUtility.isStringBlank(mRecordValue.BOO_PERSON)){
	        GenericUtility.getString("The employee code associated to your User ID is not downloaded to the device. Start and Stop buttons are therefore unavailable.");
	        if (mIsStartActivity) showStartActivityError();
	        isValid = false;
	    }
	    
	    return isValid;
	}
	
	
	/**
	 * Checks the booking in stages and returns at the first failure, reporting it as a field error
	 * or a message. The required-value checks form one else-if chain, so only the first missing
	 * field is flagged. Later stages cover the midnight rule, multi-equipment work orders, the
	 * next-day date, user-defined fields and finally the base class's required fields.
	 */
	@Override
	public Boolean validateFields()
	{
		Boolean isValid = true;
		String errorMessage = GenericUtility.getString("Please enter data.");

		// The activity may be blank only for an hour type whose system code is X.
		if (GenericUtility.isStringBlank(mRecordValue.BOO_ACT) && (!GenericUtility.isStringEqual(mRecordValue.BOO_OCRTYPE, "X")))
		{
			if (mIsStartActivity) showStartActivityError();
			showFieldError(BOO_WO_ACT, errorMessage);
			isValid = false;
		}
		else if (GenericUtility.isStringBlank(mRecordValue.BOO_OCTYPE))
		{
			if (mIsStartActivity) showStartActivityError();
			showFieldError(BOO_OCTYPE, errorMessage);
			isValid = false;
		}
		else if (GenericUtility.isStringBlank(mRecordValue.BOO_PERSON))
		{	
            if (mIsStartActivity) showStartActivityError();          		
			showFieldError(BOO_PERSON, errorMessage);
			isValid = false;
		}
		else if (mRecordValue.BOO_DATE == null)
		{
			if (mIsStartActivity) showStartActivityError();
			showFieldError(BOO_DATE, errorMessage);
			isValid = false;
		}
		else if (mRecordValue.BOO_HOURS == null)
		{
			if (mIsStartActivity) showStartActivityError();
			showFieldError(BOO_HOURS, errorMessage);
			isValid = false;
		}
		else if (mRecordValue.BOO_MRC == null)
		{
			if (mIsStartActivity) showStartActivityError();
			showFieldError(BOO_MRC, errorMessage);
			isValid = false;
		}
		else if (mRecordValue.BOO_TRADE == null)
		{
			if (mIsStartActivity) showStartActivityError();
			showFieldError(BOO_TRADE, errorMessage);
			isValid = false;
		}
		else if (mRecordValue.BOO_HOURS.doubleValue() == 0.0)
		{
			showMessage(GenericUtility.getString("Hours Worked cannot be zero; enter another value."));
			isValid = false;
		}
		
		if (isValid == false) return isValid;
		
		// Org option WOBKMIDN set to NO refuses any end time carrying the Next Day marker. The
		// exception is an end exactly at midnight, which shows as (00:00).
		if(GenericUtility.isStringEqual("NO", GenericUtility.getWoOrgOption("WOBKMIDN")) && isValid == true)
		{
			if( !GenericUtility.isStringBlank(mRecordValue.BOO_ENDTIME) 
				&& mRecordValue.BOO_ENDTIME.contains(GenericUtility.getString("Next Day")) 
				&& mRecordValue.BOO_ENDTIME.contains("(00:00)") == false )
			{
				showMessage(GenericUtility.getString("Unable to book labor past midnight."));
				isValid = false;
				return isValid; 
			}
		}
		
		//MEC WO
		if(GenericUtility.isStringBlank(mRecordValue.BOO_EQUIP) && mRecordValue.isMECWo !=null && mRecordValue.isMECWo)
		{
			// On a multi-equipment work order (isMECWo true) an equipment value is required.
			if (mIsStartActivity) showStartActivityError();
			showFieldError(BOO_EQUIP, errorMessage);
			isValid = false;
			return isValid;
		}
		
		// When past-midnight booking is allowed and install parameter BOOKDATE is not OFF, the
		// next-day part of the booking must not be dated after the organization's current date.
		// The date is shifted on a clone, so the record itself keeps its date.
		if(!(GenericUtility.isStringEqual("NO", GenericUtility.getWoOrgOption("WOBKMIDN"))) && isValid == true)
		{
			if( !GenericUtility.isStringBlank(mRecordValue.BOO_ENDTIME) 
				&& mRecordValue.BOO_ENDTIME.contains(GenericUtility.getString("Next Day")) 
				&& mRecordValue.BOO_ENDTIME.contains("(00:00)") == false // for after midnight
				&&(!GenericUtility.isStringEqual("OFF", GenericUtility.getInstallParameterValue("BOOKDATE"))) )
			{
				try {
					R5BOOKEDLABOR cloneRecord = (R5BOOKEDLABOR) mRecordValue.clone();
					Calendar c = Calendar.getInstance(); 
					c.setTime(cloneRecord.BOO_DATE);
					// 86400 seconds is one day. A booking dated on the current org day with a Next
					// Day end therefore fails here, because its second part would fall on the
					// following day.
					c.add(Calendar.SECOND, 86400);
					cloneRecord.BOO_DATE = c.getTime();
					if (GenericUtility.laterThanOrgDate(cloneRecord.BOO_DATE))
					{				
						showMessage(GenericUtility.getString("The Date Worked cannot be later than today. Select another Date Worked."));
						isValid = false;
						return isValid; 
					}
				}
				catch (CloneNotSupportedException e) {
					// If cloning fails, the date check is skipped and validation goes on.
					Logger.printStackTrace(e);
				}
			}
		}
		
		// User-defined fields are validated only when the record carries any. A non-blank message
		// is shown through the WODataController ShowMsg event and fails validation.
		if (mRecordValue.additionalFields != null && mRecordValue.additionalFields.size()>0)
		{
			if(mScreenConfig.userFields!=null)
			{
				HashMap<String, Object> notificationListener = new HashMap<String, Object>();
				List<UserDefinedFields.UDF> AdditionalFieldsData =setListUDFData();
				String validationMessage = mScreenConfig.userFields.validateUDFFields(AdditionalFieldsData, mRecordValue);
				
				if (!GenericUtility.isStringBlank(validationMessage))
				{
					notificationListener.put("MSG", validationMessage);
					notify(notificationListener, WODataController.NotificationType.ShowMsg);
					return false;
				}
			}
		}
		// Start-activity checks, and corrections whose flag is the text "true", return here
		// without the base required-field check. Everything else returns that check's result.
		if (!mIsStartActivity && !GenericUtility.isStringEqual("true", mRecordValue.BOO_CORRECTION))
		    return super.validateInputForRequiredFields();

	    return isValid;
	}
	
	/**
	 * Puts the work order into PARAM1 and the activity into PARAM2 of the translated message and
	 * shows it.
	 */
	private void showStartActivityError(){
    	String[] values = {mRecordValue.BOO_EVENT, mRecordValue.BOO_ACT};
        String errorMessage = GenericUtility.getString("Labor must be manually booked for work order :PARAM1 Activity :PARAM2 before starting this activity. Please navigate to :PARAM1 Activity :PARAM2 to manually stop or reset it.");
        errorMessage = GenericUtility.parseMessage(errorMessage, values);
        showMessage(errorMessage);
    }
	
	/**
	 * Builds the two-column hours and minutes picker for start, end and hours. It adds the current
	 * value split at ":" as the preselection. Any other field name gets an empty grid and a null
	 * selection.
	 */
	@Override
	public HashMap<String, Object> getPickerData(String fieldName)
	{
		HashMap<String, Object> data = new HashMap<String, Object>();
		GridData pickerData = new GridData();

		if (fieldName.equals(BOO_STARTTIME) || fieldName.equals(BOO_ENDTIME)
				|| fieldName.equals(BOO_HOURS))
		{
			pickerData.mFieldName = new String[] { GenericUtility.getString("Hours"), GenericUtility.getString("Minutes") };
			pickerData.fieldValues = new ArrayList<String[]>();
			String sign="";
			// In correction mode the hours column is prefixed with "-", so picked hours come back
			// negative.
			boolean hasMinus = (mRecordValue.BOO_CORRECTION != null  && (mRecordValue.BOO_CORRECTION.equals("+") || mRecordValue.BOO_CORRECTION.equals("true")));
			if(hasMinus){ 
				sign="-";
			}

			// hours column holds 00-23, minutes column 00-59
			for (int i = 0; i < 60; i++)
			{
				// Values below 10 get a leading zero: row 7 is {"07","07"}, or {"-07","07"} for a
				// correction, and row 30 is {null,"30"}.
				String minutes = (i < 10) ? "0" : "";
				String[] values = { (i < 24) ? sign+minutes + i : null,
				minutes + i };
				pickerData.fieldValues.add(values);
			}
		}

		data.put("GridData", pickerData);

		// The stored text is split at the colon to preselect, e.g. "08:30" gives {"08","30"}.
		if (fieldName.equals(BOO_STARTTIME) && !GenericUtility.isStringBlank(mRecordValue.BOO_STARTTIME))
		{
			String[] values = mRecordValue.BOO_STARTTIME.split(":");
			data.put("SelectedValue", values);
		}
		else if (fieldName.equals(BOO_ENDTIME) && !GenericUtility.isStringBlank(mRecordValue.BOO_ENDTIME))
		{
		
			String[] values = mRecordValue.BOO_ENDTIME.split(":");
			data.put("SelectedValue", values);
		}
		else if (fieldName.equals(BOO_HOURS) && !GenericUtility.isStringBlank(mRecordValue.BOO_DIS_HOURS))
		{			
			String[] values = mRecordValue.BOO_DIS_HOURS.split(":");
			data.put("SelectedValue", values);
		}
		else
		{
			data.put("SelectedValue", null);
		}

		return data;
	}


	/**
	 * Single callback for every request this controller sends. The add and delete checks run
	 * first, then the entity-name chain is tested as well, and the chosen branch notifies
	 * listeners. A reply that is not a success becomes a Failure notification carrying the fault.
	 */
	@Override
	public void QueryOnComplete(QueryResponse response)
	{
		if (response.responseType == QueryResponseType.QueryResponseTypeSuccess)
		{
			if (response.requestType == QueryRequestType.QueryRequestTypeAdd)
			{
				if (response.entityName.equals("R5BOOKEDLABOR"))
				{
					// An auto-booked add reports the originating fleet record and does not read
					// the new id.
					if(mRecordValue.isAutoBook != null && mRecordValue.isAutoBook == true )//AUtoBook
					{
						HashMap<String, Object> notificationListener = new HashMap<String, Object>();
						notificationListener.put("FLEETMODELDATA", mOldFleetBookLabor);
						notify(notificationListener, NotificationType.AddAutoBookLaborInsertSuccessful);
					}
					else
					{
						@SuppressWarnings("unchecked")
						HashMap<String, Object> notificationListener = (HashMap<String, Object>) response.data.get(0);
						// Keeps the new booking's id from the first reply row, so later fetches
						// and deletes can address the record.
						mRecordValue.BOO_ACD = (String) notificationListener.get("BOO_ACD");				
						
						// for start and stop  there is no need to get data from R5 
						if(mIsFromActivity)
						{
							notify(notificationListener, NotificationType.AddBookedLabor);
						}
						else
						{
							// Dropping the cache makes getBookLabor query the server again, so the
							// new row appears in the list.
							mBookLaborForAllActivitiesGridData = null;
							//get all book labor records
							getBookLabor();
							notify(notificationListener, NotificationType.AddBookedLabor);
						}
					}
				}
			}
			else if (response.requestType == QueryRequestType.QueryRequestTypeDelete)
			{
				// A delete reply passes its first data row straight to listeners.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> notificationListener = (HashMap<String, Object>) response.data.get(0);
				notify(notificationListener, NotificationType.DeleteBookLaborSuccessful);
				refreshRecordView();
			}
			// Activity list reply: rows whose act_defermaintenance or act_hire is "+" are dropped,
			// and the first remaining activity becomes the default BOO_ACT. Loading the booked
			// labor follows.
			if (response.entityName.equals("WCJOBS_ACT_IPAD"))
			{
				GridData gridData = new GridData();
				// Only the grid metadata is copied here. fieldValues are then filled with the kept
				// rows alone.
				gridData.contentValues = response.gridData.contentValues;
				gridData.currentPosition = response.gridData.currentPosition;
				gridData.mFieldName = response.gridData.mFieldName;
				gridData.mMoreData = response.gridData.mMoreData;
				gridData.session = response.gridData.session;
				
				for (int i = 0; i < response.gridData.fieldValues.size(); i++) 
				{
					String actHire = response.gridData.getFieldAsString("act_hire", i);
					if((!GenericUtility.equal(response.gridData.getFieldAsString("act_defermaintenance", i), "+") && !GenericUtility.equal(actHire, "+")))
					{
						gridData.fieldValues.add(response.gridData.fieldValues.get(i));
					}
				}	
				
				mActivityGridData = gridData;
				if(gridData.fieldValues.size()>0)
				{
					mRecordValue.BOO_ACT = gridData.getFieldAsString("act_act", 0);
				}
				getBookLabor();
			}
			else
			if (response.entityName.equals("WCJOBS_BOO_IPAD"))
			{
				HashMap<String, Object> notificationListener = new HashMap<String, Object>();
				notificationListener.put("GridData", response.gridData);
				notify(notificationListener, NotificationType.GetBookLabors);
			}
			else if (response.entityName.equals("LVCURRENTCREW"))
			{				
				HashMap<String, Object> notificationListener = new HashMap<String, Object>();
				notificationListener.put("GridData", response.gridData);
				
				// there should be only one row in the grid, if not set to NULL
				if(response.gridData.fieldValues.size() != 1)
				{
					mRecordValue.BOO_CURRENTCREW = null;
					mRecordValue.BOO_CURRENTCREW_ORG = null;
				}
				else{
					mRecordValue.BOO_CURRENTCREW = response.gridData.getFieldAsString("crw_code", 0);
					mRecordValue.BOO_CURRENTCREW_ORG = response.gridData.getFieldAsString("crw_org", 0);
				}
				notify(notificationListener, NotificationType.GetCurrentCrewDataSucessful);
				
			}
			else if(response.entityName.equals("R5BOOKEDLABOR") && response.requestType == QueryRequestType.QueryRequestTypeGetModel)
			{
				// The fetched record replaces mRecordValue entirely, and the static
				// mRecordViewDisabled flag is set for every instance.
				mRecordValue = (R5BOOKEDLABOR) response.data.get(0);
				mRecordViewDisabled = true;
				notify(null, NotificationType.GetBookLaborSuccessful);
			}
			else if (response.entityName.equals("GetEmployeeBookLaborDefault"))
			{
				@SuppressWarnings("unchecked")
				HashMap<String, Object> notificationListener = (HashMap<String, Object>) response.data.get(0);
				
				// Default Activity, Trade, MRC, OCType, Employee Code and Description				
				mRecordValue.BOO_EVENT = (String) notificationListener.get("ACTIVITYDETAILS_ACTIVITYID_WORKORDERID_JOBNUM");
				// Defaults from the reply overwrite the work order, activity, trade, department,
				// hour type, planning flag and employee, even values the user already picked.
				mRecordValue.BOO_ACT = (String) notificationListener.get("ACTIVITYDETAILS_ACTIVITYID_ACTIVITYCODE");
				mRecordValue.BOO_TRADE = (String) notificationListener.get("TRADEID_TRADECODE");
				mRecordValue.BOO_MRC = (String) notificationListener.get("DEPARTMENTID_DEPARTMENTCODE");
				mRecordValue.BOO_OCTYPE = (String) notificationListener.get("OCCUPATIONTYPE_OCCUPATIONTYPECODE");
				mRecordValue.BOO_ISBOOPLAN = (String) notificationListener.get("IS_BOOPLAN_ON");
				mRecordValue.BOO_PERSON = (String) notificationListener.get("EMPLOYEEID_EMPLOYEECODE");
				mRecordValue.BOO_PERSON_DESC = (String) notificationListener.get("EMPLOYEEID_DESCRIPTION");
				// When the booking plan flag is "false", department and trade come from the
				// employee's row in the local personnel table instead.
				if(GenericUtility.isStringEqual(mRecordValue.BOO_ISBOOPLAN, "false"))
					setEmployeeDeptTrade(mRecordValue);
				
				mJTAuthIsDelete = GenericUtility.isFlagValueChecked((String) notificationListener.get("ACTIVITYDETAILS_WORKORDEREXT_JTAUTH_CAN_DELETE"), true);
				
				// Boolean.valueOf gives false for null or any text other than "true". A missing
				// flag therefore treats the work order as single-equipment: equipment becomes
				// read-only and not required, and split hours is N.
				Boolean isMECWd = Boolean.valueOf((String)notificationListener.get("ACTIVITYDETAILS_WORKORDEREXT_IS_MULTI_EQUIP_PARENT"));
				if(!isMECWd)
				{
					setFieldReadonly(BOO_EQUIP, true);
					disableRequiredField(BOO_EQUIP);
					mRecordValue.isMECWo = false;
					mRecordValue.BOO_SPLITHOURS = "N";
					mRecordValue.hasChildWoClosed = false;
					mRecordValue.hasAllChildClosed = false;
				}
				else
				{
					// Multi-equipment work orders require equipment, start with split hours A and
					// the All Equipment choice, and record whether some or all child orders are
					// closed.
					setFieldRequired(BOO_EQUIP, true);
					mRecordValue.isMECWo = true;
					setFieldReadonly(BOO_EQUIP, false);
					mRecordValue.BOO_SPLITHOURS = "A";
					// A one-element array takes the single-value path of updateFieldValue, so no
					// related work order is set.
					this.updateFieldValue(BOO_EQUIP,new String[]{GenericUtility.getString("All Equipment")});
					mRecordValue.hasChildWoClosed =Boolean.valueOf((String)notificationListener.get("ACTIVITYDETAILS_WORKORDEREXT_HAS_MULTI_CHILD_CLOSED"));
					mRecordValue.hasAllChildClosed =Boolean.valueOf((String)notificationListener.get("ACTIVITYDETAILS_WORKORDEREXT_ALL_MULTI_CHILD_CLOSED"));
				}
				
				assignDefaultValues();
			// Auto-booking goes on without the user. The date comes from the fleet record's start
			// date and times and hours are derived. The booking is added only if both checks pass;
			// otherwise a Failure notification carries response.fault.
			if(mRecordValue.isAutoBook != null && mRecordValue.isAutoBook == true )//AUtoBook
			{
				mRecordValue.BOO_DATE = mOldFleetBookLabor.FLB_STARTDATE;
				setBLModelStartEndTimeForAutoBook();
				
				if(!validateIfEmployeeDownloadedExist() || !validateFields())
				{
					HashMap<String, Object> notificationListener2 = new HashMap<String, Object>();
					notificationListener2.put("fault", response.fault);
					notify(notificationListener2, NotificationType.Failure);
				}
				else
					addBookLabor(mRecordValue);
			}
			else
			{
				// Manual bookings only get notified that the defaults are ready.
				notify(null, NotificationType.GetLaborBookingDefault);
			}
			}
		}
		else
		{
			HashMap<String, Object> notificationListener = new HashMap<String, Object>();
			notificationListener.put("fault", response.fault);
			notify(notificationListener, NotificationType.Failure);
		}
	}
	
    
    /**
     * Reads the employee's department and trade from the local r5personnel table. When no row
     * matches, the record keeps its current values.
     */
    private void setEmployeeDeptTrade(R5BOOKEDLABOR record)
    {
        DBManager dbManager = new DBManager();
        // quotes are doubled so the employee code stays a plain SQL literal
        String person = record.BOO_PERSON == null ? null : record.BOO_PERSON.replace("'", "''");
        GridData grdData = dbManager.getData(String.format("select * from r5personnel where per_code = '%s'", person));
        
        if (grdData.fieldValues.size() > 0){
        	record.BOO_MRC = grdData.getFieldAsString("PER_MRC", 0);
        	record.BOO_TRADE = grdData.getFieldAsString("PER_TRADE", 0);
        } 
    }
	
	/**
	 * Builds the full cache once from gridDataForSorting, then rebuilds the current-activity grid
	 * from it on every call. In disconnected mode the cache also keeps id, event and trade
	 * columns, because getBookLaborRecordFromGrid reads them in that mode. The argument is not
	 * read once the cache exists, which lets getBookLabor pass null.
	 */
	private void buildBookLaborList(GridData gridDataForSorting)
	{
		
		if (mBookLaborForAllActivitiesGridData == null)
		{
			mBookLaborForAllActivitiesGridData = new GridData();
			
			if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
			{
				String[] bookLabor = {"booactivity","department","boodate","employee","hours","equipmentcode","booid","booevent","bootrade"};
				mBookLaborForAllActivitiesGridData.mFieldName = new String[bookLabor.length];
				mBookLaborForAllActivitiesGridData = gridDataForSorting.reBuildGridForChildListView(bookLabor);
			}
			else
			{
				
				String[] bookLabor = {"booactivity","department","boodate","employee","hours","equipmentcode"};
				mBookLaborForAllActivitiesGridData.mFieldName = new String[bookLabor.length];
				mBookLaborForAllActivitiesGridData = gridDataForSorting.reBuildGridForChildListView(bookLabor);
			}
		}
		
		
		mBookLaborForCurrentActivityGridData = null;
		mBookLaborForCurrentActivityGridData = new GridData();
		mBookLaborForCurrentActivityGridData.mFieldName = mBookLaborForAllActivitiesGridData.mFieldName;
	
		
	    for (int i = 0; i < mBookLaborForAllActivitiesGridData.fieldValues.size(); i++)
		{
		    String booActivity = mBookLaborForAllActivitiesGridData.getFieldAsString("booactivity", i);
		    String booHours = mBookLaborForAllActivitiesGridData.getFieldAsString("hours", i);
	        // Decimal hours from the server are turned into hh:mm in place. Later passes see the
	        // colon and leave the value as it is; e.g. "2.5" becomes "02:30".
	        if (!booHours.contains(":"))
	            mBookLaborForAllActivitiesGridData.setFieldAsString("hours", i, getDisplayHours(Double.valueOf(booHours)));
	    
			// activitySelected is filled from BOO_ACT on first use. If both are null, every row is
			// copied.
			if(GenericUtility.isStringBlank(this.activitySelected))
				this.activitySelected = mRecordValue.BOO_ACT;
			
			if (booActivity.equals(this.activitySelected) || this.activitySelected == null)
			{
				mBookLaborForCurrentActivityGridData.addRowToGrid(mBookLaborForAllActivitiesGridData.fieldValues.get(i));
			}
		}

	}
	
	/**
	 * Turns decimal hours into hh:mm. The fraction is cut to two decimals, then scaled to minutes
	 * and rounded: 2.5 gives 50, then 50*60/100 = 30, so "02:30". 1.3333 gives 33, then 19.8,
	 * rounded to 20, so "01:20". Negative input gets a leading minus, so -1.5 gives "-01:30".
	 */
	@SuppressLint("DefaultLocale") private String getDisplayHours(Double hours)
	{
		int hour = hours.intValue();
		int mins = (int) Math.round((int)((hours - hour)* 100) * 60.0 / 100.0);
		if (hours < 0)
		return String.format(Locale.US, "-%02d:%02d", Math.abs(hour), Math.abs(mins));
		else
		return String.format(Locale.US, "%02d:%02d", Math.abs(hour), Math.abs(mins));
	}

	/**
	 * The reverse of getDisplayHours. It splits at the first colon, adds minutes/60 to the
	 * absolute hours and negates when the text starts with "-". For "-01:30" the hours parse as
	 * -1, giving 1 + 0.5 = 1.5, returned as -1.5. Text without a colon, or with non-numeric parts,
	 * throws.
	 */
	public Double getRealHours(String sDisplayhours)
	{
		int hours = Integer.valueOf(sDisplayhours.substring(0, sDisplayhours.indexOf(":")));
		int mins = Integer.valueOf(sDisplayhours.substring((sDisplayhours.indexOf(":") + 1), sDisplayhours.length()));

		double realHour = Math.abs(hours) + (mins * 100.0 / 60.0 / 100.0);
	
		if (sDisplayhours.startsWith("-"))
			return Math.abs(realHour) *-1;
		else
			return Math.abs(realHour);
	}

	@Override
	public RecordData getRecordData()
	{
		return mRecordValue;
	}
	
	/**
	 * Sets required and readonly together for the editable fields, then applies exceptions. An
	 * activity that is already chosen stays fixed, the time fields follow the correction rule, and
	 * the crew and correction fields are hidden or shown depending on version and build. The view
	 * is refreshed before a split child locks everything through disableRecordViewForUpdateMode.
	 */
	public void enableFields(boolean enable)
	{
		// set required
		setFieldRequired(BOO_ACT, enable);
		setFieldRequired(BOO_OCTYPE, enable);
		setFieldRequired(BOO_PERSON, enable);
		setFieldRequired(BOO_DATE, enable);
		setFieldRequired(BOO_DIS_HOURS, enable);
		setFieldRequired(BOO_HOURS, enable);
		setFieldRequired(BOO_MRC, enable);
		setFieldRequired(BOO_TRADE, enable);

		// set readonly
		setFieldReadonly(BOO_ACT, !enable);
		setFieldReadonly(BOO_OCTYPE, !enable);
		setFieldReadonly(BOO_PERSON, !enable);
		setFieldReadonly(BOO_CURRENTCREW, !enable);
		setFieldReadonly(BOO_DATE, !enable);
		setFieldReadonly(BOO_DIS_HOURS, !enable);
		setFieldReadonly(BOO_HOURS, !enable);
		setFieldReadonly(BOO_MRC, !enable);
		setFieldReadonly(BOO_TRADE, !enable);
		setFieldReadonly(BOO_CORRECTION, !enable);
		
		//required and readonly in case activity is selected
		if (!GenericUtility.isStringBlank(mRecordValue.BOO_ACT))
		{
			setFieldRequired(BOO_ACT, false);
			setFieldReadonly(BOO_ACT, true);
		}

		//correction records keep the time fields blank and read only on older versions
		if (mRecordValue.BOO_CORRECTION != null && (mRecordValue.BOO_CORRECTION.equals("+") || "true".equals(mRecordValue.BOO_CORRECTION)) && !(GenericUtility.enableFeatureForVersionAndBuild("11.6", "202105") || GenericUtility.enableFeatureForVersionAndBuild("11.6.1", "1")))
		{
			// When neither build check passes, a correction record loses its start and end times.
			// This matches what updateFieldValue does when the correction flag is set.
			mRecordValue.BOO_STARTTIME = null;
			mRecordValue.BOO_ENDTIME = null;
			setFieldReadonly(BOO_STARTTIME, true);
			setFieldReadonly(BOO_ENDTIME, true);
		}
		else
		{
			setFieldReadonly(BOO_STARTTIME, !enable);
			setFieldReadonly(BOO_ENDTIME, !enable);
		}

		// Hide the labor crew field for mobile client version lower
		// than 11.6
		if (!GenericUtility.enableFeatureForVersion("11.6"))
		{
			setFieldHidden(BOO_CURRENTCREW, true);
			setFieldHidden(BOO_CURRENTCREW_ORG, true);
			setFieldHidden(BOO_CORRECTION, false);
		}
		
		// Builds that pass either check hide the correction switch. showHideCreateCorrection uses
		// the same two checks to decide when a correction may be created.
		if((GenericUtility.enableFeatureForVersionAndBuild("11.6", "202105")) || (GenericUtility.enableFeatureForVersionAndBuild("11.6.1", "1")))
        {
		    setFieldHidden(BOO_CORRECTION, true);
        }
		else 
		{
			setFieldHidden(BOO_CORRECTION, false);
        }
		
		
		enableDisableUDFFields(!enable);
		
		refreshRecordView();
		
		// additionalFields or its isSplitChild entry may be missing
		try{
			// A missing map or entry makes the Boolean unboxing throw. The empty catch then treats
			// the record as not a split child.
			if((Boolean)mRecordValue.additionalFields.get("isSplitChild"))
				this.disableRecordViewForUpdateMode(true);
		}catch(NullPointerException e){
		}
	}


	/**
	 * Sets every booking field, the equipment field and the user-defined fields readonly or
	 * editable together, and drops the equipment required flag. The correction field is hidden or
	 * shown by the same build checks as in enableFields, and the view is refreshed at the end.
	 */
	public void disableRecordViewForUpdateMode(boolean isDisable){
		
	        this.setFieldReadonly(BOO_WO_ACT, isDisable);
	        this.setFieldReadonly(BOO_OCTYPE, isDisable);
	        this.setFieldReadonly(BOO_PERSON, isDisable);
	        this.setFieldReadonly(BOO_DATE, isDisable);
	        this.setFieldReadonly(BOO_HOURS, isDisable);
	        this.setFieldReadonly(BOO_MRC, isDisable);
	        this.setFieldReadonly(BOO_TRADE, isDisable);
	        this.setFieldReadonly(BOO_OCTYPE, isDisable);
	        this.setFieldReadonly(BOO_PERSON, isDisable);
	        this.setFieldReadonly(BOO_CURRENTCREW, isDisable);
	        this.setFieldReadonly(BOO_DATE, isDisable);
	        this.setFieldReadonly(BOO_HOURS, isDisable);
	        this.setFieldReadonly(BOO_MRC, isDisable);
	        this.setFieldReadonly(BOO_TRADE, isDisable);
	        this.setFieldReadonly(BOO_CORRECTION, isDisable);
	        this.setFieldReadonly(BOO_STARTTIME, isDisable);
	        this.setFieldReadonly(BOO_ENDTIME, isDisable);
	        this.setFieldReadonly(BOO_CORRECTION, isDisable);
	        this.setFieldReadonly(BOO_EQUIP, isDisable);
	        
	        this.disableRequiredField(BOO_EQUIP);
	        this.enableDisableUDFFields(isDisable);
	        mRecordViewDisabled=true;
	        
	        
	        if((GenericUtility.enableFeatureForVersionAndBuild("11.6", "202105")) || (GenericUtility.enableFeatureForVersionAndBuild("11.6.1", "1")))
            {
		        this.setFieldHidden(BOO_CORRECTION, true);
            }
	        else 
	        {
	        	this.setFieldHidden(BOO_CORRECTION, false);
            }
	        refreshRecordView();
	        
	}
	
	/**
	 * Without a cache it requests the first 100 booked-labor rows of the work order, filtered by
	 * activitySelected, and QueryOnComplete forwards the reply. With a cache it rebuilds the
	 * current-activity grid and the activity totals, then notifies GetActivities and GetBookLabors
	 * without a server call.
	 */
	public void getBookLabor()
	{
		// Get all the book labor records
		 if (mBookLaborForAllActivitiesGridData == null)
		 {
			QueryParameters parameters = new QueryParameters();
			parameters.addOptionalParameter("param.jobnum", mWorkOrderNumber, "TEXT");
			// Disconnected mode also sends the translated WO Header Equipment label as a
			// parameter.
			if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
			{
				parameters.addOptionalParameter("param.woheaderequipment",GenericUtility.getString("WO Header Equipment"), "TEXT");
			}
			parameters.addFilter("booactivity", activitySelected);
			
			Query query = new Query();
			query.delegate = this;
			query.getGrid("WCJOBS_BOO_IPAD", "", GridQueryType.GridQueryTypeList, 100, 1, parameters, "3277");
		}
		else
		{
			buildBookLaborList(null);
			calculateHoursSummary();
			notify(null, NotificationType.GetActivities);
			notify(null, NotificationType.GetBookLabors);
		}
	}
	
	/**
	 * Asks the server for booking defaults for the session employee and login organization on the
	 * current work order and activity. Missing values are sent as empty strings. The
	 * GetEmployeeBookLaborDefault branch of QueryOnComplete fills the record from the reply.
	 */
	public void getLaborBookingDefault()
	{
	    QueryParameters filter = new QueryParameters();

	    Query query = new Query();
	    query.delegate = this;
	    
	    
	    if (!GenericUtility.isStringBlank(GenericUtility.getSessionUser().getEmployee()))
	    {
		    filter.addField("EMPLOYEEID_EMPLOYEECODE", GenericUtility.getSessionUser().getEmployee());
	    }
	    else
	    {
	    	filter.addField("EMPLOYEEID_EMPLOYEECODE", "");
	    }
	    filter.addField("EMPLOYEEID_ORGANIZATIONID_ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
	    
	    if (mRecordValue.BOO_EVENT != null)
	    { 
	    	filter.addField("ACTIVITYID_WORKORDERID_JOBNUM",mRecordValue.BOO_EVENT);
	    }
	    else
	    {
	    	filter.addField("ACTIVITYID_WORKORDERID_JOBNUM", "");
	    }
	    if (mRecordValue.BOO_ACT != null)
	    {
	    	filter.addField("ACTIVITYID_ACTIVITYCODE", mRecordValue.BOO_ACT);
	    }
	     else
	     {
	    	 filter.addField("ACTIVITYID_ACTIVITYCODE", "");
	    }
	    
	    query.runRequest("GetEmployeeBookLaborDefault",filter);
	}

	// Loads the selected booked labor row and fetches its record
	public void getBookLaborRecordFromGrid(int rowNumber)
	{
		// rowNumber indexes the current-activity grid. Only disconnected mode copies id, work
		// order and trade from the row, so online mode fetches with the BOO_ACD already on the
		// record.
		mRecordValue.BOO_ACT = mBookLaborForCurrentActivityGridData.getFieldAsString("booactivity", rowNumber);
		mRecordValue.BOO_DATE = mBookLaborForCurrentActivityGridData.getFieldAsDate("boodate", rowNumber);
		mRecordValue.BOO_DIS_HOURS = mBookLaborForCurrentActivityGridData.getFieldAsString("hours", rowNumber);
		mRecordValue.BOO_MRC = mBookLaborForCurrentActivityGridData.getFieldAsString("department", rowNumber);
		mRecordValue.BOO_PERSON = mBookLaborForCurrentActivityGridData.getFieldAsString("employee", rowNumber);
		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
		{
			mRecordValue.BOO_ACD = mBookLaborForCurrentActivityGridData.getFieldAsString("booid", rowNumber);
			mRecordValue.BOO_EVENT = mBookLaborForCurrentActivityGridData.getFieldAsString("booevent", rowNumber);
			mRecordValue.BOO_TRADE = mBookLaborForCurrentActivityGridData.getFieldAsString("bootrade", rowNumber);
		}
		getLaborBooking();
	}

	/**
	 * Fetches the stored booking whose BOOID equals BOO_ACD. QueryOnComplete replaces mRecordValue
	 * with the reply.
	 */
	public void getLaborBooking()
	{
		QueryParameters filter = new QueryParameters();

		Query query = new Query();
		query.delegate = this;
		
		filter.addField("BOOID", mRecordValue.BOO_ACD);
		query.getModel("R5BOOKEDLABOR", filter);
	}
	// Get Current Crew For Employee
	public void getCurrentCrewForEmployee()
	{
		// Sends the employee and the formatted booking date. QueryOnComplete sets the crew only
		// when exactly one crew matches and clears it otherwise.
		QueryParameters parameters = new QueryParameters();
		parameters.addOptionalParameter("parameter.employee", mRecordValue.BOO_PERSON, "TEXT");
		parameters.addOptionalParameter("parameter.bookdate", GenericUtility.date_SimpleFormat(mRecordValue.BOO_DATE), "TEXT");
		
		Query query = new Query();
		query.delegate = this;
		query.getGrid("LVCURRENTCREW", "LVCURRENTCREW", GridQueryType.GridQueryTypeList, 100, 1, parameters,"");
	}
	
	// Auto book
	public void addBookLaborForAutoBook(R5FLEETBOOKLABOR flbRecord)
	{
		// Starts auto-booking from a fleet record by copying its event and activity. isAutoBook
		// sends the defaults reply into validation and addBookLabor instead of a plain
		// notification.
		mOldFleetBookLabor = flbRecord;
		this.mRecordValue.BOO_EVENT = flbRecord.FLB_EVENT;
		this.mRecordValue.BOO_ACT = flbRecord.FLB_ACT;
		this.mRecordValue.isAutoBook = true;
		getLaborBookingDefault();
	}

	/**
	 * Sends the given booking as an add, and needs mRecordValue.BOO_DATE set because it is
	 * formatted first. A start time is turned into on/off dates and second offsets by setBooOnOff.
	 * When the end carries the Next Day marker (other than (00:00)), updateEndTime recomputes the
	 * record and a second record for the next day is added after it.
	 */
	@SuppressLint("SimpleDateFormat") public void addBookLabor(R5BOOKEDLABOR bookedLabor)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		
		String dateWithouTime = formatter.format(mRecordValue.BOO_DATE);
		
		// Marks this as the first-day record. getNextDayRecord sets the flag on the second one.
		bookedLabor.BOO_NEXT_DAY_RECORD = false;
		
		Query query = new Query();
		query.delegate = this;
		
		Boolean isNextDayHourRecord = false;
		if( !GenericUtility.isStringBlank(bookedLabor.BOO_ENDTIME) 
			&& bookedLabor.BOO_ENDTIME.contains(GenericUtility.getString("Next Day")) 
			&& mRecordValue.BOO_ENDTIME.contains("(00:00)") == false ) // for after midnight
		{
			isNextDayHourRecord = true;
			updateEndTime(bookedLabor);
		}	
		
		String actualStartTime = null;
		if(!GenericUtility.isStringBlank(bookedLabor.BOO_STARTTIME) )
		{	
			actualStartTime = String.format("%s %s", dateWithouTime, bookedLabor.BOO_STARTTIME) ;					
			SimpleDateFormat onFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
			setBooOnOff(onFormat,actualStartTime,bookedLabor);		
		}	
		
		
		query.addModel(bookedLabor);	
		
		if(isNextDayHourRecord)
		{
			R5BOOKEDLABOR nextDayRecord = getNextDayRecord(dateWithouTime, actualStartTime, bookedLabor);

			// Install parameter MOBREALT set to YES waits 200 ms before the second add. That add
			// sits in the same try, so an exception from the sleep skips it and is only logged.
			if(GenericUtility.isStringEqual(GenericUtility.getInstallParameterValue("MOBREALT"),"YES"))
			{
			    try
			    {
			        Logger.log("Next Day booklabor delay for 200 milliseconds", "Next Day booklabor delay for 200 milliseconds");
			        TimeUnit.MILLISECONDS.sleep(200);
			        query.addModel(nextDayRecord);
			    }
			    catch(Exception e){Logger.log("add book labor for next day sleep exception", e.getMessage());}
			}
			else{
				query.addModel(nextDayRecord);	
			}			
			
		}	
	}


	/**
	 * Derives upload times from the start text and the record's hours, so BOO_HOURS must be set.
	 * The start offset is seconds since midnight, and the end offset is the start plus hours*3600.
	 * Example: start 08:30 with 2.5 hours gives 30600 and 30600 + 9000 = 39600, with BOO_OFF 2.5 h
	 * after BOO_ON. On a parse error BOO_ON keeps its earlier value, and the offsets are set only
	 * if that value is non-null.
	 */
	private void setBooOnOff(SimpleDateFormat onFormat, String actualStartTime, R5BOOKEDLABOR bookedLabor) {
		double nextDisplayHours = bookedLabor.BOO_HOURS.doubleValue() * 60 * 60;

		BigDecimal endDayHours = BigDecimal.valueOf(nextDisplayHours);
		try {
			bookedLabor.BOO_ON = onFormat.parse(actualStartTime);
		} catch (ParseException e) {
			Logger.printStackTrace(e);
		}

		if(bookedLabor.BOO_ON != null)
		{
			bookedLabor.BOO_STARTTIME_UPLOAD = BigDecimal.valueOf(convertTimeToSeconds(bookedLabor.BOO_ON));

			bookedLabor.BOO_ENDTIME_UPLOAD = bookedLabor.BOO_STARTTIME_UPLOAD.add(endDayHours);

			// Whole seconds are added, since the offset goes through intValue.
			bookedLabor.BOO_OFF = GenericUtility.addSeconds(bookedLabor.BOO_ON, String.valueOf(endDayHours.intValue())) ;
		}		
	}
	/**
	 * Builds the next-day part of a split booking. A clone of mRecordValue (not of the argument)
	 * takes employee, trade and department from the argument and is dated one day after the
	 * argument's date. Its hours come from calculateNextDayHours and it starts at 00:00:00.
	 * Returns null when cloning fails.
	 */
	@SuppressLint("SimpleDateFormat") private R5BOOKEDLABOR getNextDayRecord(String bookDateWithoutHour, String actualStartTime, R5BOOKEDLABOR nextDayRecord) 
	{
		R5BOOKEDLABOR clonenextDayRecord = null;
		
		try {
			
			clonenextDayRecord =  (R5BOOKEDLABOR) this.mRecordValue.clone();

			clonenextDayRecord.BOO_NEXT_DAY_RECORD = true;
			clonenextDayRecord.BOO_PERSON = nextDayRecord.BOO_PERSON;
			clonenextDayRecord.BOO_TRADE = nextDayRecord.BOO_TRADE;
			clonenextDayRecord.BOO_MRC = nextDayRecord.BOO_MRC;
			
			getDateOnlyFormat(clonenextDayRecord);
			
			//Changing boo date
			Calendar c = Calendar.getInstance(); 
			c.setTime(nextDayRecord.BOO_DATE);
			c.add(Calendar.SECOND, 86400);
			clonenextDayRecord.BOO_DATE = c.getTime();
			
			calculateNextDayHours(clonenextDayRecord);
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			// The next-day part starts at midnight: a booking from 22:00 for 4 hours yields a
			// second record from 00:00 to 02:00.
			actualStartTime = formatter.format(clonenextDayRecord.BOO_DATE) + " "+"00:00:00";
			 
			SimpleDateFormat sdfToSec =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",  Locale.US);
			

			setBooOnOff(sdfToSec, actualStartTime, clonenextDayRecord);

			
		} catch (CloneNotSupportedException e) {
			Logger.printStackTrace(e);
		}
		
		return clonenextDayRecord;
	}
	/**
	 * Removes the time of day from BOO_DATE by formatting it through GenericUtility and parsing
	 * the text back with yyyy-MM-dd. On a parse error the date is left unchanged.
	 */
	private SimpleDateFormat getDateOnlyFormat(R5BOOKEDLABOR clonenextDayRecord) {
		String str = GenericUtility.date_SimpleFormat3IgnoreLocale(clonenextDayRecord.BOO_DATE);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try {
			clonenextDayRecord.BOO_DATE = sdf.parse(str);
		} catch (ParseException e) {
			Logger.printStackTrace(e);
		}
		
		return sdf;
	}
	/**
	 * Seconds since midnight from the date's hour and minute only. Seconds are ignored, so
	 * 08:30:45 gives 30600.
	 */
	private int convertTimeToSeconds(Date date) 
	{
		Calendar startDate  = Calendar.getInstance();
		Date sTime = new Date(date.getTime());
		startDate.setTime(sTime);
		
		int startDayHours = (startDate.getTime().getHours() * 60 * 60);
		
		startDayHours += (startDate.getTime().getMinutes()) * 60 ;
		return startDayHours;
	}

	/**
	 * Removes the current record. The delete branch of QueryOnComplete notifies listeners and
	 * refreshes the view.
	 */
	public void deleteBookLabor()
	{
		Query query = new Query();
		query.delegate = this;
		query.removeModel(this.mRecordValue);	
	}

	/**
	 * The hours field is displayed from its hh:mm text rather than the decimal value.
	 */
	@Override
	public HashMap<String, String> getSpecialFieldMap() 
	{
		HashMap<String, String> specialFields = new HashMap<String, String>();
		
		specialFields.put(BOO_HOURS, mRecordValue.BOO_DIS_HOURS);
		return specialFields;
	}

	/**
	 * Parses "h:mm" into decimal hours from absolute parts, e.g. "08:15" gives 8.25. The result is
	 * negated only when the correction flag is exactly "+".
	 */
	private double recordValueBooHours(String bookHourStr)
	{
		double tempBooHours = 0;
		double hours=0;
		double mins=0;
		int index=0;
		index=bookHourStr.indexOf(":");

		hours=Double.parseDouble(bookHourStr.substring(0,index));
		mins=Double.parseDouble(bookHourStr.substring(index+1));
		tempBooHours = Math.abs(Math.abs(hours) + (Math.abs(mins) / 60.0));
		// Convert to +/- based on plus correction
		if (mRecordValue.BOO_CORRECTION != null && mRecordValue.BOO_CORRECTION.equals("+"))
		{
			tempBooHours = tempBooHours * -1;
		}
		return tempBooHours;
	}
	
	/**
	 * Parses "HH:mm" or "HH:mm:ss" into seconds, e.g. "02:30" gives 9000. Text longer than five
	 * characters that contains a space is taken as date-time, and the eight characters after the
	 * first space are read as the time. Null, or text without a colon, returns 0 and is logged.
	 */
	public double converttoSeconds(String timeString)
	{
		double secRet= 0;
		if (timeString != null)
		{			
			if (timeString.length() > 5)// it has a date part
			{
				int spaceIndex = timeString.indexOf(" ");
				if (spaceIndex > 0)
				{
					spaceIndex +=1;
					String yy =  timeString;
					timeString = yy.substring(spaceIndex, spaceIndex+8);// find the time part
				}
			}
			
			int colonindex=0;
			colonindex = timeString.indexOf(":");
			if (colonindex > 0)
			{
				String hours = null;
				String mins = null;
				String secs = null;
				
				hours = timeString.substring(0, colonindex);
				timeString = timeString.substring(colonindex+1);
				
				int secondColonIndex = timeString.indexOf(":");
				if (secondColonIndex > 0)// if seconds are there take minutes and seconds else take minutes
				{
					mins = timeString.substring(0, secondColonIndex);
					secs = timeString.substring(colonindex+1);
				}
				else
				{
					mins = timeString;
				}
				
				double secondsPerHour = 60 * 60;
				double secondsPerMinute = 60;
				secRet= Double.parseDouble(hours) * secondsPerHour;
				
				if (!GenericUtility.isEmptyString(mins))
				{
					secRet=secRet +Double.parseDouble(mins) * secondsPerMinute;
				}	
				if (!GenericUtility.isEmptyString(secs))
				{
					secRet += Double.parseDouble(secs);
				}
				
			}
			else
			{
				Logger.log("BookLaborDataController.converttoSeconds()", "No colon was found in argument: returning 0");
			}
		}
		else
		{
			Logger.log("BookLaborDataController.converttoSeconds()", "Argument was null: returning 0");
		}
		
		return secRet;
	}

    /**
     * Formats seconds as HH:mm with whole days dropped, so clock times past midnight wrap. 95400 s
     * (26.5 h) gives 1 day, 2 hours and 30 minutes, so "02:30".
     */
    public String convertToHoursMinutes(long seconds)
    {	
		Long durartion = seconds;
		int days = (int) TimeUnit.SECONDS.toDays(durartion);
		long hours = TimeUnit.SECONDS.toHours(durartion) - (days * 24);
		long minute = TimeUnit.SECONDS.toMinutes(durartion) - (TimeUnit.SECONDS.toHours(durartion) * 60);
		return String.format(Locale.US, "%02d:%02d", hours, minute);
	   
	}
    
    
    /**
     * Formats seconds as HH:mm without wrapping, for durations: 95400 s gives "26:30".
     */
    public String convertToHoursMinutesOnly(long seconds)
    {	
		Long durartion = seconds;
		long hours = TimeUnit.SECONDS.toHours(durartion); 
		long minute = TimeUnit.SECONDS.toMinutes(durartion) - (TimeUnit.SECONDS.toHours(durartion) * 60);
		return String.format(Locale.US, "%02d:%02d", hours, minute);
	    
	}

	/**
	 * Splits a booking that runs past midnight. When start plus duration exceeds 86400 s,
	 * BOO_DIS_HOURS becomes the hours before midnight and BOO_HOURS the hours after it. Example:
	 * start 22:00 (79200) plus 04:00 (14400) is 93600, so the display is "02:00" and BOO_HOURS is
	 * 7200/3600 = 2.0. A booking that ends at or before midnight is left unchanged.
	 */
	private void calculateNextDayHours(R5BOOKEDLABOR bookedLabor) {
		double nextDayTimeSec = 0;
		double tmpTimeSec = 0;
		double recordposixHours = 0;
		double startTimeSec = 0;
		
		recordposixHours =converttoSeconds(bookedLabor.BOO_DIS_HOURS);
		startTimeSec = converttoSeconds(bookedLabor.BOO_STARTTIME);
		
		//next day hours = extra hours next day
		tmpTimeSec = recordposixHours + startTimeSec;
		if (tmpTimeSec > 86400.0) {
			// more than 24 hrs
			double firstDayHours;
			// A start of 00:00 counts the whole duration as first-day hours.
			if (startTimeSec > 0) {
				firstDayHours = (86400.0 - startTimeSec) / 3600.0;
			} else {
				firstDayHours = recordposixHours / 3600.0;
			}
			bookedLabor.BOO_HOURS = firstDayHours;
			bookedLabor.BOO_DIS_HOURS = getDisplayHours(firstDayHours);

			nextDayTimeSec = tmpTimeSec - 86400.0;
			if (nextDayTimeSec > 0.0) {
				bookedLabor.BOO_HOURS = nextDayTimeSec / 3600.0;
			}
		}

	}

	/**
	 * Takes a negative end-minus-start difference in seconds and adds a day. End 02:00 and start
	 * 22:00 give -72000, plus 86400 is 14400, so 4.0 hours, shown as "04:00".
	 */
	private void displayHours(double nextDayHour)
	{
		// here we work calculate display hours
		double recordValueBooHours;
		Double booHours=0d;
		recordValueBooHours = nextDayHour +86400.0;
		booHours =(Double) (recordValueBooHours / 3600.0);
		mRecordValue.BOO_DIS_HOURS = getDisplayHours(booHours);
		mRecordValue.BOO_HOURS  = booHours;
	}
	
	/**
	 * Reacts to a new start time. With end and hours already set, the end moves to start plus
	 * hours. With an end but no hours, the hours become end minus start, adding a day when
	 * negative. An end that reaches midnight is then rewritten as "(HH:mm) Next Day".
	 */
	private void updateStartTime(){
	    //For End & Next Day times - Add hours to start time then add 24:00 hours
		if (!GenericUtility.isStringBlank(mRecordValue.BOO_STARTTIME)) 
		{
			double hours=0;
			double startTimeSec=0;
			//If endtime and hours are already set
			if (!GenericUtility.isStringBlank(mRecordValue.BOO_ENDTIME) && mRecordValue.BOO_HOURS != null )
			{
				// Start 09:00 with hours 02:30 gives end 11:30. Start 22:00 with 04:00 gives 93600
				// s, wrapped to 02:00 and then marked Next Day below.
				hours = converttoSeconds(mRecordValue.BOO_DIS_HOURS);
				startTimeSec = converttoSeconds(mRecordValue.BOO_STARTTIME);
				
				double endTime = hours + startTimeSec;
				mRecordValue.BOO_ENDTIME = convertToHoursMinutes((long) endTime);
			}
			
			 
			if (!GenericUtility.isStringBlank(mRecordValue.BOO_ENDTIME) && mRecordValue.BOO_HOURS == null)
			{
				startTimeSec = converttoSeconds(mRecordValue.BOO_STARTTIME);
				hours = converttoSeconds(mRecordValue.BOO_ENDTIME);
				hours = hours - startTimeSec;

				// Start 22:00 and end 02:00 give -72000 s, so the hours become 04:00 and the end
				// is rewritten as (02:00) Next Day.
				if (hours < 0.0)
				{//taking next day hours		
					displayHours(hours);
				}
				else
				{
					mRecordValue.BOO_DIS_HOURS = convertToHoursMinutesOnly((long) hours);
					mRecordValue.BOO_HOURS  = recordValueBooHours(mRecordValue.BOO_DIS_HOURS );
				}
			}	
		     

		    //If end is greater than 24:00 then start time is set(not null), update format
			if (hours + startTimeSec >= 86400.0 || hours < 0.0)//if both hours and starttime more than 24 hours
			{ 
				 mRecordValue.BOO_ENDTIME = String.format(Locale.US,"(%s) %s", convertToHoursMinutes((long) (hours + startTimeSec)), GenericUtility.getString("Next Day"));
			}
		}
	}
	
	/**
	 * Reacts to a new end time on the given record. With no start but hours set, the start is end
	 * minus hours, moved into the previous day when negative. With a start, the hours become end
	 * minus start, again adding a day when negative. A result that reaches midnight is marked Next
	 * Day.
	 */
	private void updateEndTime(R5BOOKEDLABOR ei) 
	{
		if (!GenericUtility.isStringBlank(ei.BOO_ENDTIME))
		{
			double hours=0;
			double startTimeSec=0;
			
			
			if (GenericUtility.isStringBlank(ei.BOO_STARTTIME) && ei.BOO_HOURS != null ) // start time from end time & hours
			{
				hours = converttoSeconds(ei.BOO_ENDTIME);
				startTimeSec = converttoSeconds(ei.BOO_DIS_HOURS);
				
				
				// End 02:00 with hours 04:00 gives -7200, plus 86400 is 79200, so the start is
				// 22:00. The next block then computes 4.0 hours.
				double startTime =hours - startTimeSec;
				if (startTime < 0.0) startTime += 86400.0;
				ei.BOO_STARTTIME = convertToHoursMinutes((long) startTime);
			}

			if (!GenericUtility.isStringBlank(ei.BOO_STARTTIME))// BOO_HOURS and display format BOO_DIS_HOURS as well
			{
				startTimeSec = converttoSeconds(ei.BOO_STARTTIME);
				hours = converttoSeconds(ei.BOO_ENDTIME);
				
				hours = hours - startTimeSec;
			
				if (hours < 0.0)
				{// taking display format for next day hours
					double recordValueBooHours1 = 0;
					double booHours=0;
					recordValueBooHours1 = hours + 86400.0;
					booHours =recordValueBooHours1 / 3600.0;
					
					ei.BOO_DIS_HOURS = getDisplayHours(booHours);
					ei.BOO_HOURS  = booHours;
				}
				else
				{
					// A same-day span such as 09:00 to 17:00 gives "08:00" and 8.0, negated for a
					// "+" correction.
					ei.BOO_DIS_HOURS = convertToHoursMinutesOnly((long) hours);
					ei.BOO_HOURS  = recordValueBooHours(ei.BOO_DIS_HOURS);
				}
				
			}
			//If end is greater than 24:00 then start time is set(not null), update format
			if (hours + startTimeSec >= 86400.0 || hours < 0.0)//if both hours and starttime more than 24 hours
			{ 
				ei.BOO_ENDTIME = String.format(Locale.US,"(%s) %s", convertToHoursMinutes((long) (hours + startTimeSec)), GenericUtility.getString("Next Day"));
			}
		}
	}
	
	
	/**
	 * Reacts to new hours. With an end but no start, the start is end minus hours, moved into the
	 * previous day when negative. With a start, the end becomes start plus hours and is marked
	 * Next Day when it reaches midnight or the hours are negative.
	 */
	private void updateHours(){
		 
			if (mRecordValue.BOO_HOURS != null)
			{
				double hour_in_sec =0;
				double endtime=0;
	
				if (GenericUtility.isStringBlank(mRecordValue.BOO_STARTTIME) && !GenericUtility.isStringBlank(mRecordValue.BOO_ENDTIME))
				{
					hour_in_sec = converttoSeconds(mRecordValue.BOO_DIS_HOURS);
					endtime = converttoSeconds(mRecordValue.BOO_ENDTIME);
					double starttime = endtime - hour_in_sec;
					
					// End 02:00 with 04:00 hours gives -7200. (-7200 + 86400)/3600 = 22.0, shown
					// as "22:00".
					if (starttime > 0.0)
					{
						mRecordValue.BOO_STARTTIME = convertToHoursMinutes((long) starttime);
					}
					else
					{
						Double displayStartHour =(Double) ((starttime +86400.0) / 3600.0);
						mRecordValue.BOO_STARTTIME = getDisplayHours(displayStartHour);
					}
				}
				
	
				if (!GenericUtility.isStringBlank(mRecordValue.BOO_STARTTIME))
				{
					hour_in_sec = converttoSeconds(mRecordValue.BOO_DIS_HOURS);
					endtime = converttoSeconds(mRecordValue.BOO_STARTTIME);
					endtime = endtime + hour_in_sec;
					mRecordValue.BOO_ENDTIME = convertToHoursMinutes((long) (endtime));
					
					if (endtime >= 86400.0 || hour_in_sec < 0.0)//when hours is setted more than 24 hours
					{ 
						 mRecordValue.BOO_ENDTIME = String.format(Locale.US,"(%s) %s", convertToHoursMinutes((long) (endtime)), GenericUtility.getString("Next Day"));
					}
				}
			}
		}
	
	
	private void getBOOACD(GridData gridDataForSorting)
	{
		
		if (mAddBOOACD == null)
		{
			mAddBOOACD = new GridData();		
		}
		
		GenericUtility.getString("Work Order");
		GenericUtility.getString("Trade");
		String[] bookLaborBOOACD = {"booid","booevent","bootrade"};
		mAddBOOACD.mFieldName = new String[bookLaborBOOACD.length];
		mAddBOOACD = gridDataForSorting.reBuildGridForChildListView(bookLaborBOOACD);
		
	}

	private void  refreshaddBOOACD()
	{	
		
		String[] booRow={mRecordValue.BOO_ACD,mRecordValue.BOO_EVENT};
		mAddBOOACD.addRowToGrid(booRow);
	
	}
	
	/**
	 * Fills an auto-booking's times from the fleet start date up to the current organization date.
	 * Start and end are their times of day, and both dates are cut to the day. Any difference in
	 * day adds exactly 86400 s to the span. Example: start 22:00 and now 01:30 the next day give
	 * 5400 - 79200 + 86400 = 12600 s, so "03:30", 3.5 hours and end "(01:30) Next Day".
	 */
	private void setBLModelStartEndTimeForAutoBook()
	{
			
			Boolean nextDay = false;
			this.mRecordValue.BOO_END_DATE = GenericUtility.currentOrgDate();
			
			
			double startDateTime = converttoSeconds(GenericUtility.date_SimpleFormat(this.mRecordValue.BOO_DATE));
			this.mRecordValue.BOO_STARTTIME =  this.convertToHoursMinutes((long)startDateTime);
			
			double endDateTime = converttoSeconds(GenericUtility.date_SimpleFormat(this.mRecordValue.BOO_END_DATE));
			this.mRecordValue.BOO_ENDTIME = this.convertToHoursMinutes((long) endDateTime);
			
			
			// Days are compared only after both dates are reduced to date-only values, so
			// different times on the same day count as the same day.
			this.mRecordValue.BOO_DATE = GenericUtility.parseDate(GenericUtility.date_SimpleFormat1(this.mRecordValue.BOO_DATE));
			this.mRecordValue.BOO_END_DATE = GenericUtility.parseDate(GenericUtility.date_SimpleFormat1(this.mRecordValue.BOO_END_DATE));
			
			if(this.mRecordValue.BOO_DATE != null && this.mRecordValue.BOO_END_DATE != null)
			{	
				if ((this.mRecordValue.BOO_DATE.compareTo(this.mRecordValue.BOO_END_DATE) != 0)) 
				{
					nextDay = true;
				}
			}	
			double hourInSec = endDateTime  - startDateTime;
			
			if (nextDay == true )
			{		
					hourInSec = hourInSec + 86400.0 ;
			}	
			
			this.mRecordValue.BOO_DIS_HOURS = this.convertToHoursMinutesOnly((long)hourInSec);
			this.mRecordValue.BOO_HOURS = this.getRealHours(this.mRecordValue.BOO_DIS_HOURS);
					
			if (nextDay) 
			{
				this.mRecordValue.BOO_ENDTIME = String.format(Locale.US,"(%s) %s", convertToHoursMinutes((long) (endDateTime)),  GenericUtility.getString("Next Day"));
			}
			
			
	}
	
	/**
	 * Allows a correction only on builds that pass either build check. The booking must have
	 * non-zero hours, no correction reference, no correction date and a DMLType other than "A".
	 * Its max closing date must be absent, or compareDateOnly must return false for it against the
	 * booking date.
	 */
	public Boolean showHideCreateCorrection(R5BOOKEDLABOR booLabor)
	{
		// Evaluate the creation of the corrections
		Boolean showCorrection = false;
			
		if ((GenericUtility.enableFeatureForVersionAndBuild("11.6", "202105")) || (GenericUtility.enableFeatureForVersionAndBuild("11.6.1", "1")))
		{
			if (((Double) booLabor.BOO_HOURS).doubleValue() != 0.0 && GenericUtility.isEmptyString(booLabor.BOO_CORRECTION_REF) && !GenericUtility.isStringEqual("A", booLabor.DMLType) && booLabor.BOO_CORRECTIONDATE == null) 
			{
				Date maxClosingDate = booLabor.BOO_MAXCLOSINGDATE;

				if (maxClosingDate == null || !GenericUtility.compareDateOnly(maxClosingDate, booLabor.BOO_DATE))
					showCorrection = true;
			}
		}

		return showCorrection;
	}
	
}
