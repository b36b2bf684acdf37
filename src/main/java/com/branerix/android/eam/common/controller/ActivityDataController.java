/*
 * Keeps one work order activity record in mRecordValue and drives its screen: it builds lookup
 * definitions, copies field edits and lookup picks into the record, validates it, and sends add,
 * update, delete and fetch requests. Each request is a Query with this controller as delegate, and
 * every answer returns through QueryOnComplete, which switches on request type and entity name,
 * updates the record and session data, and raises a NotificationType for the UI. Some field edits
 * start a warranty lookup whose answer sets the warranty flag. The controller also builds the
 * activity list rows and runs the start, stop and reset booking requests, checking a local table
 * for started activities.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UISection;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5FLEETBOOKLABOR;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.service.SortType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.JSONUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a QueryEventHandler, every Query this class starts with itself as delegate reports back
 * through QueryOnComplete; the inherited screen ID, screen config and function type are set by the
 * constructor before any other call.
 */
public class ActivityDataController extends EAMBaseController implements QueryEventHandler {

	
	/**
	 * Field names matched against inField in updateFieldValue and passed to setFieldRequired and
	 * setFieldReadonly in enableFields.
	 */
	private static final String ACT_START = "ACT_START";
	private static final String ACT_END = "ACT_END";
	private static final String ACT_EVENT = "ACT_EVENT";
	private static final String ACT_ACT = "ACT_ACT";
	private static final String ACT_TASK = "ACT_TASK";
	private static final String ACT_COMPLETED = "ACT_COMPLETED";
	private static final String ACT_ASSIGNMENTSTATUS = "ACT_ASSIGNMENTSTATUS";
	private static final String ACT_TRADE = "ACT_TRADE";
	private static final String ACT_SYSLEVEL_DISP = "ACT_SYSLEVEL_DISP";
	private static final String ACT_ASMLEVEL_DISP = "ACT_ASMLEVEL_DISP";
	private static final String ACT_COMPLEVEL_DISP = "ACT_COMPLEVEL_DISP";
	/**
	 * List grid; getActivity(int) reads index 1 of the selected row as the activity code, so this
	 * must be filled by BuildActivityList or buildChildListView first.
	 */
	public GridData activityGridData;
	/**
	 * Rows built by buildChildListView: index 0 is the title color, index 1 the activity code, and
	 * each later entry a JSON string with id, lbl, type, IS_HEADER and value for one configured
	 * field.
	 */
	public GridData mChildListGridData;
	public String[] fieldLables;
	/**
	 * Index of the selected list row; set by getActivity(int) and used by getGridDataFieldValue to
	 * pick the row.
	 */
	int position;
	/**
	 * Section title handed to setSectionHidden by hideLASection.
	 */
	public String LASecName = "Linear Reference Details";
	//To hold any login users read capability on department.
	public Boolean mbDepartmentSecurityReadOnly = false;
	/**
	 * Loaded from WORKORDEREXT_JTAUTH_CAN_UPDATE; it becomes true when that value is blank or
	 * "true", and false for any other text.
	 */
	public Boolean mbJTAuthReadOnly = true;
	public Boolean mbIsWorkRequest = false;
	public Boolean mbIsWorkOrderCompleted = false;
	public Boolean displayMsg = false;
	private Boolean hasChecklistUpdated = false;
	private Boolean checklistDeleteConfirmed = false;
	/**
	 * The record being edited; the constructor also puts it in SessionData, and a fetched record
	 * replaces it and is put there again, so other readers of the session see the same object.
	 */
	public R5ACTIVITIES mRecordValue = null;
	public R5EVENTS mWORecord = null;
	/**
	 * Once true, system and assembly level edits and task plan picks no longer start a warranty
	 * lookup, and a lookup answer can no longer switch warranty on; it is set by a user edit of
	 * ACT_WARRANTY or by a fetched or default record whose warranty is set.
	 */
	public Boolean isWarrantyChecked = false;
	public ArrayList<String> mChildListViewFields=null;
	
	/**
	 * These flags are read from the fetched record's additional fields in QueryOnComplete;
	 * validateTaskplanChange uses the detail record, checklist and enhanced planning flags to
	 * decide whether to ask before a task plan change.
	 */
	Boolean mHaswoactdetailrecords=false;
	Boolean mHasUpdatedChecklists=false;
	Boolean mIsEnhancedPlanningChecked=false;
	Boolean mHasWOActDetailRecordsIncludingQualifications=false;
	public Boolean mIsAddMode=false;
	/**
	 * Read from IS_TASKPLAN_CAN_CHANGE; when false, validateTaskplanChange refuses any task plan
	 * or revision that differs from the remembered originals.
	 */
	Boolean mIsTaskplanCanChange=true;
	/**
	 * Cleared when the task plan or revision no longer matches the remembered originals;
	 * updateActivity then routes through validateTaskplanChange, which sets it back to true and
	 * calls updateActivity again once the checks pass.
	 */
	public Boolean mCanUpdate=true;
	/**
	 * Built after a StopActivity for an auto-booked activity, then handed to the UI with the next
	 * StartActivity success and cleared.
	 */
	private String mAutoSuccessMessage;
	/**
	 * Task plan and revision held before the first task edit; they are only captured while
	 * mOldTaskPlan is empty, so later edits still compare against the value the record was loaded
	 * with.
	 */
	private String mOldTaskPlan;
	private String mOldTaskRev;
	
	/**
	 * Count parsed from WORKORDEREXT_HAS_LABORRECORDS, or 0 when that value is empty.
	 */
	int mHasLaborRecords;
	/**
	 * Created by oldStyleStartActivity to book labor locally; this controller is its observer and
	 * gets the AddAutoBookLaborInsertSuccessful, Failure and ShowMsg callbacks below.
	 */
	private BookLaborDataController mBookLaborDataController;
	/**
	 * Booking data the user asked to start; kept so it can still be started after the previously
	 * started activity has been stopped.
	 */
	private R5FLEETBOOKLABOR mCurrentFleetBookLabor;
	
	/**
	 * Activity the server reports as already started; the StopActivity answer reads its
	 * FLB_AUTO_BOOK_HOURS, start date, person, event and activity to build the auto-book message.
	 */
	private R5FLEETBOOKLABOR mOldFleetBookLabor;
	/**
	 * Activity code mapped to its booked labor flag ("+" or "-"); cleared and refilled by
	 * buildChildListView and read by isWorkOrderActivityHasBookLabor.
	 */
	private HashMap<String, String> mActivityHasBookedLabor = new HashMap<String, String>();

	/**
	 * One shared Query for fleet status, start, stop and reset requests; the other requests each
	 * create a new Query.
	 */
	private Query mQuery;
	/**
	 * Session data taken at construction; getActivity(int) and addActivity store the chosen
	 * activity code in its activitySelected.
	 */
	private SessionData mSession;
	
    public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

    /**
     * Builds an empty activity record and empty booking records, and registers the record in
     * SessionData so code that reads the session sees the object this controller edits.
     */
    public ActivityDataController() {
		
		super();
		
		mScreenID = Constants.CFS_CODE_Activity;
		mScreenConfig = new ScreenConfig();
		mFunctionType = "WCACTJ";
		
		this.mRecordValue = new R5ACTIVITIES();
		this.mCurrentFleetBookLabor = new R5FLEETBOOKLABOR();
		this.mOldFleetBookLabor = new R5FLEETBOOKLABOR();
		this.mQuery = new Query();
		
		SessionData.getInstance().setR5Activities(mRecordValue);
		
		mSession = GenericUtility.getSessionData();
		
	}

	public RecordData getRecordData() {
		return this.mRecordValue;
	}
	
	/**
	 * Builds the lookup definition for the named field: grid name, column titles (lovFields),
	 * returned columns (lovFieldsID), visibility marks (+ shown, - hidden), query parameters taken
	 * from the current record, and the record's current value as default. The pick comes back to
	 * updateFieldValue as an array in lovFieldsID order, so the indices read there depend on these
	 * lists. Names not listed below are treated as user defined fields, and the result is also
	 * stored in session data.
	 */
	public LOVData getLOVDataSource(String inLovName) {
		
		LOVData inLovData = new LOVData();
		
		if ( inLovName.equals("ACT_TRADE") )
		{
			inLovData.lovName = inLovName;
			inLovData.lovTitle = GenericUtility.getString("Trade");
			inLovData.lovGridName = "LVTRADE";
			inLovData.lovGridType = "LOV";
			inLovData.lovUserFunction = "";
			
			// Trades are filtered by the login organization.
			inLovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
			
			inLovData.lovFields = GenericUtility.getString("Trade") + ";" + GenericUtility.getString("Description");
			inLovData.lovKeyField = "trade;tradedesc";
			inLovData.lovFieldsID = "trade;tradedesc;tradeorganization";
			inLovData.lovFieldsVisible = "+;+;-";
			
			inLovData.lovDataSpyID = "86";
			inLovData.lovDefaultValuesList = new String[] { this.mRecordValue.ACT_TRADE };
		}
		else if ( inLovName.equals("ACT_TASK") )
		{
			inLovData.lovName = inLovName;
			inLovData.lovTitle = GenericUtility.getString("Task Plan");
			inLovData.lovGridName = "LVWTSK";
			inLovData.lovGridType = "LOV";
			inLovData.lovUserFunction = "";
			
			inLovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
			// Null trade, persons and hours go out as "" or "0" typed as text; set values go out
			// with their own type, e.g. 2 persons as "2" typed as number.
			String lTrade = this.mRecordValue.ACT_TRADE;
			if(lTrade==null)
				inLovData.queryParameters.addOptionalParameter("param.trade", "", "text");
			else
				inLovData.queryParameters.addOptionalParameter("param.trade",lTrade, "text");
		
			BigDecimal lPersons = this.mRecordValue.ACT_PERSONS;
			if(lPersons==null)
				inLovData.queryParameters.addOptionalParameter("param.personsreq", "0", "text");
			else
				inLovData.queryParameters.addOptionalParameter("param.personsreq",String.valueOf(lPersons), "number");
			
			BigDecimal lEst = this.mRecordValue.ACT_EST;
			if(lEst==null)
				inLovData.queryParameters.addOptionalParameter("param.esthrs", "0", "text");
			else
				inLovData.queryParameters.addOptionalParameter("param.esthrs",String.valueOf(lEst), "number");
			
			// The record's event and activity codes are passed with the trade, persons and hours
			// as query parameters.
			inLovData.queryParameters.addOptionalParameter("param.eventno", this.mRecordValue.ACT_EVENT, "text");
			
			inLovData.queryParameters.addOptionalParameter("param.act", this.mRecordValue.ACT_ACT, "integer");
			
			inLovData.queryParameters.addSort("TSK_CODE",SortType.SortTypeAsc);
			
			inLovData.lovFields = GenericUtility.getString("Task Plan") + ";" + GenericUtility.getString("Description");
			inLovData.lovKeyField = "task;taskdesc";
			// updateFieldValue reads a task pick by this order: index 2 is the organization, 3 the
			// revision, 4 persons, 5 trade, 6 hours, 8 to 15 the repair codes, levels,
			// manufacturer and component location, 16 the material list and 17 its revision.
			inLovData.lovFieldsID = "task;taskdesc;taskorganization;taskrev;pplreq;trade;esthrs;taskuom;reasonforrepair;workaccomplished;techpartfailure;syslevel;asslevel;complevel;manufacturer;componentlocation;matlcode;matlrev";
			inLovData.lovFieldsVisible = "+;+;-;-";
			
			inLovData.lovDataSpyID = "1147";
			inLovData.lovDefaultValuesList = new String[] { this.mRecordValue.ACT_TASK };
		}
		else if ( inLovName.equals("ACT_COMPLOCATION") )
		{
			inLovData.lovName = inLovName;
			inLovData.lovTitle = GenericUtility.getString("Component Location");
			inLovData.lovHeader = "MP0118_GetGridHeaderData_001";
			inLovData.lovGridName = "LVECACOMPLOCATION";
			inLovData.lovGridType = "LOV";
			inLovData.lovUserFunction = "";
			inLovData.lovRecRet="50";
			inLovData.lovFields = GenericUtility.getString("Component Location");
			inLovData.lovKeyField = "componentlocation";
			inLovData.lovFieldsID = "componentlocation";
			inLovData.lovFieldsVisible = "+";
			
			inLovData.lovDataSpyID = "3413";
			inLovData.lovDefaultValuesList = new String[] { this.mRecordValue.ACT_COMPLOCATION };
		}
		else if ( inLovName.equals("ACT_MATLIST") )
		{
			inLovData.lovName = inLovName;
			inLovData.lovTitle = GenericUtility.getString("Material");
			inLovData.lovGridName = "LVMATL";
			inLovData.lovGridType = "LOV";
			inLovData.lovUserFunction = "";
			
			inLovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
			
			inLovData.lovFields = GenericUtility.getString("Material") + ";" + GenericUtility.getString("Description");
			inLovData.lovKeyField = "matlist;matlistdesc";
			// updateFieldValue takes the material list revision from index 2 of the pick, the
			// matlrev column here.
			inLovData.lovFieldsID = "matlist;matlistdesc;matlrev";
			inLovData.lovFieldsVisible = "+;+;-";
			
			inLovData.lovDataSpyID = "91";
			inLovData.lovDefaultValuesList = new String[] { this.mRecordValue.ACT_MATLIST };
		}
		else if ( inLovName.equals("ACT_RPC") )
		{
			inLovData.lovName = inLovName;
			inLovData.lovTitle = GenericUtility.getString("Reason For Repair");
			inLovData.lovGridName = "LVREASONFORREPAIR";
			inLovData.lovGridType = "LOV";
			inLovData.lovUserFunction = "WSJOBS";
			
			inLovData.lovFields = GenericUtility.getString("Reason For Repair") + ";" + GenericUtility.getString("Description");
			inLovData.lovKeyField = "reasonforrepair;description";
			inLovData.lovFieldsID = "reasonforrepair;description";
			inLovData.lovFieldsVisible = "+;+";			
			inLovData.lovDataSpyID = "1140";
			inLovData.lovDefaultValuesList = new String[] { this.mRecordValue.ACT_RPC };
		}
		else if ( inLovName.equals("ACT_WAP") )
		{
			inLovData.lovName = inLovName;
			inLovData.lovTitle = GenericUtility.getString("Work Accomplished");
			inLovData.lovGridName = "LVWORKACCOMPLISHED";
			inLovData.lovGridType = "LOV";
			inLovData.lovUserFunction = "WSJOBS";
			
			inLovData.lovFields = GenericUtility.getString("Work Accomplished") + ";" + GenericUtility.getString("Description");
			inLovData.lovKeyField = "workaccomplished;description";
			inLovData.lovFieldsID = "workaccomplished;description";
			inLovData.lovFieldsVisible = "+;+";			
			inLovData.lovDataSpyID = "1141";
			inLovData.lovDefaultValuesList = new String[] { this.mRecordValue.ACT_WAP };
		}
		else if ( inLovName.equals("ACT_TPF") )
		{
			inLovData.lovName = inLovName;
			inLovData.lovTitle = GenericUtility.getString("Technician Part Failure");
			inLovData.lovGridName = "LVTECHPARTFAILURE";
			inLovData.lovGridType = "LOV";
			inLovData.lovUserFunction = "WSJOBS";
			
			inLovData.lovFields = GenericUtility.getString("Technician Part Failure") + ";" + GenericUtility.getString("Description");
			inLovData.lovKeyField = "techpartfailure;description";
			inLovData.lovFieldsID = "techpartfailure;description";
			inLovData.lovFieldsVisible = "+;+";			
			inLovData.lovDataSpyID = "1142";
			inLovData.lovDefaultValuesList = new String[] { this.mRecordValue.ACT_TPF };
		}
		else if ( inLovName.equals("ACT_MANUFACT") )
		{
			inLovData.lovName = inLovName;
			inLovData.lovTitle = GenericUtility.getString("Manufacturer");
			inLovData.lovGridName = "LVACTMANU";
			inLovData.lovGridType = "LOV";
			inLovData.lovUserFunction = "WSJOBS";
			
			inLovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
			
			inLovData.lovFields = GenericUtility.getString("Manufacturer") + ";" + GenericUtility.getString("Description");
			inLovData.lovKeyField = "manufacturer;description;organization";
			inLovData.lovFieldsID = "manufacturer;description;organization";
			inLovData.lovFieldsVisible = "+;+;-";			
			inLovData.lovDataSpyID = "1131";
			inLovData.lovDefaultValuesList = new String[] { this.mRecordValue.ACT_MANUFACT };
		}
		else if ( inLovName.equals("ACT_SYSLEVEL_DISP") )
		{
			inLovData.lovName = inLovName;
			inLovData.lovTitle = GenericUtility.getString("System Level");
			inLovData.lovGridName = "LVSYSLEVEL";
			inLovData.lovGridType = "LOV";
			inLovData.lovUserFunction = "WSJOBS";
			
			inLovData.lovFields = GenericUtility.getString("System Level") + ";" + GenericUtility.getString("Description");
			inLovData.lovKeyField = "code;description";
			inLovData.lovFieldsID = "code;description";
			inLovData.lovFieldsVisible = "+;+";			
			inLovData.lovDataSpyID = "1065";
			inLovData.lovDefaultValuesList = new String[] { this.mRecordValue.ACT_SYSLEVEL_DISP };
		}
		else if ( inLovName.equals("ACT_ASMLEVEL_DISP") )
		{
			inLovData.lovName = inLovName;
			inLovData.lovTitle = GenericUtility.getString("Assembly Level");
			inLovData.lovGridName = "LVASSLEVEL";
			inLovData.lovGridType = "LOV";
			inLovData.lovUserFunction = "WSJOBS";
			
			// Assembly levels are filtered by the current system level, sent as "" when none is
			// set.
			String lSysLevel = this.mRecordValue.ACT_SYSLEVEL_DISP;
			if(lSysLevel==null)
				inLovData.queryParameters.addOptionalParameter("param.syslevel", "", "text");
			else
				inLovData.queryParameters.addOptionalParameter("param.syslevel",lSysLevel, "text");
			
			inLovData.lovFields = GenericUtility.getString("Assembly Level") + ";" + GenericUtility.getString("Description");
			inLovData.lovKeyField = "code;description";
			inLovData.lovFieldsID = "code;description";
			inLovData.lovFieldsVisible = "+;+";			
			inLovData.lovDataSpyID = "1066";
			inLovData.lovDefaultValuesList = new String[] { this.mRecordValue.ACT_ASMLEVEL_DISP };
		}
		else if ( inLovName.equals("ACT_COMPLEVEL_DISP") )
		{
			inLovData.lovName = inLovName;
			inLovData.lovTitle = GenericUtility.getString("Component Level");
			inLovData.lovGridName = "LVCOMPLEVEL";
			inLovData.lovGridType = "LOV";
			inLovData.lovUserFunction = "WSJOBS";
			
			// Component levels are filtered by both the system and assembly levels, each sent as
			// "" when missing.
			String lSysLevel = this.mRecordValue.ACT_SYSLEVEL_DISP;
			if(lSysLevel==null)
				inLovData.queryParameters.addOptionalParameter("param.syslevel", "", "text");
			else
				inLovData.queryParameters.addOptionalParameter("param.syslevel",lSysLevel, "text");
			
			String lAsmLevel = this.mRecordValue.ACT_ASMLEVEL_DISP;
			if(lAsmLevel==null)
				inLovData.queryParameters.addOptionalParameter("param.asslevel", "", "text");
			else
				inLovData.queryParameters.addOptionalParameter("param.asslevel",lAsmLevel, "text");
			
			inLovData.lovFields = GenericUtility.getString("Component Level") + ";" + GenericUtility.getString("Description");
			inLovData.lovKeyField = "code;description";
			inLovData.lovFieldsID = "code;description";
			inLovData.lovFieldsVisible = "+;+";			
			inLovData.lovDataSpyID = "1067";
			inLovData.lovDefaultValuesList = new String[] { this.mRecordValue.ACT_COMPLEVEL_DISP };
		}
		else if ( inLovName.equals("ACT_FROMPOINT") || inLovName.equals("ACT_TOPOINT") )
		{
			// From and to points share one grid and differ only by the F or T point type, titles,
			// key field and defaults.
			inLovData.lovName = inLovName;
			inLovData.lovHeader ="MP0118_GetGridHeaderData_001";
			inLovData.lovGridName = "LVLRFPOINT";
			inLovData.lovGridType = "LOV";
			inLovData.lovUserFunction = "WSJOBS";
			inLovData.lovRecRet="50";
			
			String lPointTitle;
			String lRefDesTitle;
			String lGeoRefTitle;
			
			if ( inLovName.equals("ACT_FROMPOINT") )
			{
				inLovData.lovTitle = GenericUtility.getString("From Point");
				inLovData.queryParameters.addOptionalParameter("param.pointtype", "F", "text");
				lPointTitle = GenericUtility.getString("From Point");
				lRefDesTitle = GenericUtility.getString("From Ref. Description");
				lGeoRefTitle = GenericUtility.getString("From Geographical Ref.");
				inLovData.lovKeyField = "frompoint";
				
				// With the ALTPOINT install parameter set, the alternate point comes first and the
				// point itself moves to the fourth column; updateFieldValue reads index 3 in that
				// case.
				if(!GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT")))
					inLovData.lovFieldsID = "fromaltpoint;refdesc;georef;frompoint";
				else
					inLovData.lovFieldsID = "frompoint;refdesc;georef;fromaltpoint";
				
				inLovData.lovDefaultValuesList = new String[] { this.mRecordValue.ACT_FROMPOINT,
						this.mRecordValue.ACT_FROMREFDESC,
						this.mRecordValue.ACT_FROMGEOREF
				};
			}
			else
			{
				inLovData.lovTitle = GenericUtility.getString("To Point");
				inLovData.queryParameters.addOptionalParameter("param.pointtype", "T", "text");
				lPointTitle = GenericUtility.getString("To Point");
				lRefDesTitle = GenericUtility.getString("To Ref. Description");
				lGeoRefTitle = GenericUtility.getString("To Geographical Ref.");
				inLovData.lovKeyField = "topoint";
				if(!GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT")))
					inLovData.lovFieldsID = "toaltpoint;refdesc;georef;topoint";
				else
					inLovData.lovFieldsID = "topoint;refdesc;georef;toaltpoint";
				
				inLovData.lovDefaultValuesList = new String[] {this.mRecordValue.ACT_TOPOINT,
						this.mRecordValue.ACT_TOREFDESC,
						this.mRecordValue.ACT_TOGEOREF
				};
			}
			
			
			// Points are filtered by the header object code and organization, which the default
			// activity answer puts on the record.
			inLovData.queryParameters.addOptionalParameter("param.obj_code", GenericUtility.getstrfromstrField(this.mRecordValue.ACT_HEADER_OBJECT),"text");
			inLovData.queryParameters.addOptionalParameter("param.obj_org", GenericUtility.getstrfromstrField(this.mRecordValue.ACT_HEADER_OBJECT_ORG),"text");
			
			inLovData.lovFields =lPointTitle + ";" + lRefDesTitle + ";" + lGeoRefTitle;
			inLovData.lovFieldsVisible = "+;+;+";			
			inLovData.lovDataSpyID = "3633";
		}
		else if ( inLovName.equals("ACT_ASSIGNMENTSTATUS") )
		{
			inLovData.lovName = inLovName;
			inLovData.lovTitle = GenericUtility.getString("Assignment status");
			inLovData.lovGridName = "LVASSIGNMENTSTATUS";
			inLovData.lovGridType = "LOV";
			inLovData.lovUserFunction = "";
			
			// Statuses are filtered by the user's group and the status loaded from the server,
			// sent as "-" for a record that has none.
			inLovData.queryParameters.addOptionalParameter("parameter.userOrgGroup", GenericUtility.getSessionData().getLogInUser().getGrp(), "text");
			String assignmentStatusUpdated = this.mRecordValue.ACT_ASSIGNMENTSTATUS_UPDATED;
			if( GenericUtility.isEmptyString(assignmentStatusUpdated) )
				inLovData.queryParameters.addOptionalParameter("parameter.oldStatus", "-", "text");
			else
				inLovData.queryParameters.addOptionalParameter("parameter.oldStatus",assignmentStatusUpdated, "text");
				

			inLovData.lovFields = GenericUtility.getString("Status") + ";" + GenericUtility.getString("Description");
			// Description comes before code, so updateFieldValue finds the description at index 0
			// and the code at index 1.
			inLovData.lovKeyField = "assignmentstatusdesc;assignmentstatuscode";
			inLovData.lovFieldsID = "assignmentstatusdesc;assignmentstatuscode";
			inLovData.lovFieldsVisible = "+;-";			
			inLovData.lovDataSpyID = "";
			inLovData.lovDefaultValuesList = new String[] { this.mRecordValue.ACT_ASSIGNMENTSTATUS };
		}
		else if ( inLovName != null )
		{
			// Any other name is looked up as a user defined field; its lookup uses the record's
			// event organization, or the login organization when that is empty, and its current
			// value comes from the record's additional fields.
			UserDefinedFields.UDF lUDF = setUDFData(inLovName);
			
			//Set the org value for the LOV query
			if(!GenericUtility.isEmptyString(this.mRecordValue.ACT_EVENTORG))
				lUDF.UDF_ORG = this.mRecordValue.ACT_EVENTORG;
			else
				lUDF.UDF_ORG =GenericUtility.getSessionUser().getLoginOrg();
		
			inLovData = mScreenConfig.userFields.getLOVDataForUDF(lUDF);
			inLovData.lovDefaultValuesList = new String[] { (String)(this.mRecordValue.additionalFields.get(inLovName)) };
		}
		
		// Stored in session data before it is returned, so the lookup screen can read the same
		// definition.
		GenericUtility.getSessionData().setLovData(inLovData);
		return inLovData;
	}
	
	/**
	 * Builds a local picker for a user defined field from its picker query for the "ACT" entity;
	 * lovName is set only for CODE and CODEDESC lookups, and a null name gives an empty LOVData.
	 */
	public LOVData getLocalLOVData(String udfName){

		LOVData inLovData = new LOVData();
		if(udfName!=null){

			UserDefinedFields.UDF lUDF = setUDFData(udfName);
			if(lUDF.UDF_LOOKUPTYPE.equals("CODE")||lUDF.UDF_LOOKUPTYPE.equals("CODEDESC")){
				inLovData.lovName = udfName;
			}
			inLovData.lovTitle = lUDF.UDF_FIELDLABEL; 
			List<String[]> lLocalLovData = mScreenConfig.userFields.getPickerQuery(udfName, "ACT");
			GridData localData = new GridData();
			localData.fieldValues = lLocalLovData;
			inLovData.localLOVData = localData;
		}
		return inLovData;
	}
	
	/**
	 * Copies an edit into mRecordValue: plain fields take inValue[0], lookup fields take a whole
	 * row in lovFieldsID order. Most text fields turn a blank value into null; some edits also
	 * clear dependent fields, move dates or start a warranty lookup. Every branch ends with
	 * refreshRecordView so the screen shows the new record state.
	 */
	public void updateFieldValue(String inField, String[] inValue) {

		if ( inField.equals(ACT_EVENT) )
		{
			this.mRecordValue.ACT_EVENT = inValue[0];
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_EVENT)) {
				this.mRecordValue.ACT_EVENT = null;
			}
		}
		else if ( inField.equals(ACT_ACT) )
		{
			this.mRecordValue.ACT_ACT = inValue[0];
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_ACT)) {
				this.mRecordValue.ACT_ACT = null;
			}
		}
		
		
		
		else if ( inField.equals(ACT_TRADE) )
		{
			this.mRecordValue.ACT_TRADE = inValue[0];
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_TRADE)) {
				this.mRecordValue.ACT_TRADE = null;
			}
		}
		else if ( inField.equals(ACT_TASK) )
		{
			// A task edit clears the confirmation, so validateTaskplanChange asks again for the
			// new plan.
			this.mRecordValue.ACT_CONFIRMCLEARTASKREFERENCE = null;
			checklistDeleteConfirmed = true;
			// Remember the original task plan so a later change can be validated.
	    	 	if(GenericUtility.isEmptyString(mOldTaskPlan))
		    	{
		    		mOldTaskPlan = this.mRecordValue.ACT_TASK;
		    		mOldTaskRev = this.mRecordValue.ACT_TASKREV;
		    	}  
			
			this.mRecordValue.ACT_TASK = inValue[0];
			this.mRecordValue.ACT_TASK_DESC = inValue[1];
			
			String lValue = this.mRecordValue.ACT_TASK;
			// Only a non-blank task copies the plan's details; a blank task clears the task,
			// organization and revision but leaves the copied trade, hours and levels.
			if(!GenericUtility.isStringBlank(lValue))
			{
				this.mRecordValue.ACT_TASKORG = inValue[2];
				this.mRecordValue.ACT_TASKREV = inValue[3];
				
				// The plan's material list replaces the record's only when the pick has one, and
				// its revision only when that is given too.
				if(inValue[16] != null && ((!inValue[16].isEmpty())))
				{
					this.mRecordValue.ACT_MATLIST = inValue[16];
					if(inValue[17] != null && !inValue[17].isEmpty())
					{
						this.mRecordValue.ACT_MATLISTREV = inValue[17];	
					}
				}
				
				// A plan value of "0" persons or hours leaves the field null, so validateFields
				// asks the user for it; "3" would be stored as 3.
				if( GenericUtility.isStringEqual(inValue[4], "0") )
					this.mRecordValue.ACT_PERSONS = null;
				else
					this.mRecordValue.ACT_PERSONS = UtilNum.convertStringToBigDecimal(inValue[4]);
				
				this.mRecordValue.ACT_TRADE = inValue[5];
				
				if( inValue[6].equals("0") )
					this.mRecordValue.ACT_EST = null;
				else
					this.mRecordValue.ACT_EST = UtilNum.convertStringToBigDecimal(inValue[6]);
				
				// Repair codes, levels, manufacturer and component location are copied only from a
				// row longer than 14 entries.
				if( inValue.length > 13 )
				{
					this.mRecordValue.ACT_RPC = inValue[8];
					this.mRecordValue.ACT_WAP = inValue[9];
					this.mRecordValue.ACT_TPF = inValue[10];
					this.mRecordValue.ACT_SYSLEVEL_DISP = inValue[11];
					this.mRecordValue.ACT_ASMLEVEL_DISP = inValue[12];
					this.mRecordValue.ACT_COMPLEVEL_DISP = inValue[13];
					this.mRecordValue.ACT_MANUFACT = inValue[14];
					this.mRecordValue.ACT_COMPLOCATION = inValue[15];
					
					
					// Starts a warranty lookup when the plan gives a system level and the user has
					// not set warranty. The parameter names follow how many levels are filled:
					// system only uses SYSLEVEL_NN_C3, system and assembly use the _NN_C2 pair,
					// all three use SYSLEVEL, ASMLEVEL and COMPLEVEL, the same split
					// updateVMRSCodeXMLPathVarToServer stores.
					if( ( isWarrantyChecked == false ) && ( GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL_DISP) == false ) )
					{
						// If the Activity is warranty, but no warranty indicator has been selected then check for warranty
						Query lQuery = new Query();
						// The job number comes from the session's work order rather than the
						// record's ACT_EVENT.
						String lEvent = GenericUtility.getSessionData().getR5Events().EVT_CODE;
						QueryParameters inParams = new QueryParameters();
						inParams.addField("JOBNUM", lEvent);
						inParams.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
						if( GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL_DISP) == false
								&& GenericUtility.isStringBlank(this.mRecordValue.ACT_ASMLEVEL_DISP) 
								&& GenericUtility.isStringBlank(this.mRecordValue.ACT_COMPLEVEL_DISP))
						{
							inParams.addField("SYSLEVEL_NN_C3", this.mRecordValue.ACT_SYSLEVEL_DISP);
						}
						else if( GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL_DISP) == false
								&& GenericUtility.isStringBlank(this.mRecordValue.ACT_ASMLEVEL_DISP) == false 
								&& GenericUtility.isStringBlank(this.mRecordValue.ACT_COMPLEVEL_DISP))
						{
							inParams.addField("SYSLEVEL_NN_C2", this.mRecordValue.ACT_SYSLEVEL_DISP);
							inParams.addField("ASMLEVEL_NN_C2", this.mRecordValue.ACT_ASMLEVEL_DISP);
						}
						else if( GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL_DISP) == false
								&& GenericUtility.isStringBlank(this.mRecordValue.ACT_ASMLEVEL_DISP) == false 
								&& GenericUtility.isStringBlank(this.mRecordValue.ACT_COMPLEVEL_DISP) == false)
						{
							inParams.addField("SYSLEVEL", this.mRecordValue.ACT_SYSLEVEL_DISP);
							inParams.addField("ASMLEVEL", this.mRecordValue.ACT_ASMLEVEL_DISP);
							inParams.addField("COMPLEVEL", this.mRecordValue.ACT_COMPLEVEL_DISP);
							
						}
						setParametersForGetActivityWarrantyWS(inParams);
						lQuery.delegate = this;
						// The answer comes back as GetActivityWarranty in QueryOnComplete.
						lQuery.runRequest("GetActivityWarranty", inParams);
					}
				}
			}
			else
			{
				this.mRecordValue.ACT_TASK = null;
				this.mRecordValue.ACT_TASKORG = null;
				this.mRecordValue.ACT_TASKREV = null;
			}
			
			// Any difference from the remembered plan or revision blocks a direct update until
			// validateTaskplanChange passes.
			if( GenericUtility.isStringEqual(mOldTaskPlan, this.mRecordValue.ACT_TASK)==false || GenericUtility.isStringEqual(mOldTaskRev, this.mRecordValue.ACT_TASKREV)==false )
			{
				mCanUpdate=false;
			}
		}
		else if ( inField.equals("ACT_PERSONS") )
		{
			if ( GenericUtility.isStringBlank(inValue[0]) == false )
				this.mRecordValue.ACT_PERSONS = UtilNum.convertStringToBigDecimal(inValue[0]);
			else
				this.mRecordValue.ACT_PERSONS = null;
		}
		else if ( inField.equals("ACT_EST") )
		{
			if ( GenericUtility.isStringBlank(inValue[0]) == false )
				this.mRecordValue.ACT_EST = UtilNum.convertStringToBigDecimal(inValue[0]);
			else
				this.mRecordValue.ACT_EST =null;
		}
		else if ( inField.equals(ACT_START) )
		{
			// calculateEndDate treats the difference as seconds and divides by 86400, so 172800
			// becomes 2 whole days.
			long lDiff = 0;
			
			if ( GenericUtility.isStringBlank(inValue[0]) == false )
			{
				// The shift of the start date is applied to the end date when needed
				if(this.mRecordValue.ACT_START != null)
					lDiff = GenericUtility.DiffInDate(this.mRecordValue.ACT_START,GenericUtility.getStr_Dt(inValue[0]));             		
				// The new start must be stored before calculateEndDate, which adds the day count
				// to it.
				this.mRecordValue.ACT_START = GenericUtility.getStr_Dt(inValue[0]);				
				calculateEndDate(lDiff);				
			}
			else
				this.mRecordValue.ACT_START = null;
		}
		else if ( inField.equals(ACT_END) )
		{
			if ( GenericUtility.isStringBlank(inValue[0]) == false )
			{
				// Setting the end also pulls the start back when the start now lies after the end.
				this.mRecordValue.ACT_END = GenericUtility.getStr_Dt(inValue[0]);
				calculateStartDate();				
			}
			else
				this.mRecordValue.ACT_END = null;
		}
		else if ( inField.equals("ACT_MATLIST") )
		{
			this.mRecordValue.ACT_MATLIST = inValue[0];
			if( GenericUtility.isStringBlank(this.mRecordValue.ACT_MATLIST) == false )
			{
				// Index 2 of the material list pick is its revision; a blank list clears both
				// fields.
				this.mRecordValue.ACT_MATLISTREV = inValue[2];
			}
			else
			{
				this.mRecordValue.ACT_MATLIST = null;
				this.mRecordValue.ACT_MATLISTREV = null;
			}
		}
		else if ( inField.equals("ACT_COMPLETED") )
		{
			this.mRecordValue.ACT_COMPLETED  = inValue[0];
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_COMPLETED)) {
				this.mRecordValue.ACT_COMPLETED = null;
			}
			
		}
		else if ( inField.equals("ACT_WARRANTY") )
		{
			// A blank warranty is stored as "-" rather than null, and any user edit marks warranty
			// as chosen so lookups stop setting it.
			this.mRecordValue.ACT_WARRANTY  = inValue[0];
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_WARRANTY)) {
				this.mRecordValue.ACT_WARRANTY= "-";
			}
			isWarrantyChecked = true;
		}
		else if ( inField.equals("ACT_MANUFACT") )
		{
			this.mRecordValue.ACT_MANUFACT  = inValue[0];
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_MANUFACT)) {
				this.mRecordValue.ACT_MANUFACT= null;
			}
		}
		else if ( inField.equals("ACT_NOTE") )
		{
			this.mRecordValue.ACT_NOTE  = inValue[0];
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_NOTE)) {
				this.mRecordValue.ACT_NOTE= null;
			}
		}
		else if ( inField.equals("ACT_RPC") )
		{
			this.mRecordValue.ACT_RPC  = inValue[0];
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_RPC)) {
				this.mRecordValue.ACT_RPC= null;
			}
		}
		else if ( inField.equals("ACT_WAP") )
		{
			this.mRecordValue.ACT_WAP  = inValue[0];
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_WAP)) {
				this.mRecordValue.ACT_WAP= null;
			}
		}
		else if ( inField.equals("ACT_TPF") )
		{
			this.mRecordValue.ACT_TPF  = inValue[0];
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_TPF)) {
				this.mRecordValue.ACT_TPF= null;
			}
		}
		else if( GenericUtility.isStringEqual(inField, "ACT_DEFERMAINTENANCE") )
		{
			this.mRecordValue.ACT_DEFERMAINTENANCE  = inValue[0];
			// Only the checked case touches the assignment status field, making it read-only.
			if( GenericUtility.isFlagValueChecked( this.mRecordValue.ACT_DEFERMAINTENANCE, false) )
				setFieldReadonly("ACT_ASSIGNMENTSTATUS", true);
		}
		else if (inField.equals(ACT_SYSLEVEL_DISP) )
		{
			// Clearing the system level clears both lower levels. If warranty was "+" and not
			// chosen by the user it goes back to "-"; a null warranty throws in equals and the
			// catch also stores "-".
			this.mRecordValue.ACT_SYSLEVEL_DISP = inValue[0];
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL_DISP)) {
				this.mRecordValue.ACT_SYSLEVEL_DISP = null;
				this.mRecordValue.ACT_ASMLEVEL_DISP= null;
				this.mRecordValue.ACT_COMPLEVEL_DISP= null;
				try
				{
					if( ( isWarrantyChecked == false ) && this.mRecordValue.ACT_WARRANTY.equals("+") )
						this.mRecordValue.ACT_WARRANTY = "-";
				}
				catch(NullPointerException nE)
				{
					this.mRecordValue.ACT_WARRANTY = "-";
				}
			}else{  
				// A new system level invalidates the old assembly and component levels, so both
				// are cleared before the lookup runs with the system level alone.
				this.mRecordValue.ACT_ASMLEVEL_DISP= null;
				this.mRecordValue.ACT_COMPLEVEL_DISP= null;
				if( isWarrantyChecked == false )
				{
					// If the Activity is warranty, but no warranty indicator has been selected then check for warranty
					Query lQuery = new Query();
					String lEvent = GenericUtility.getSessionData().getR5Events().EVT_CODE;
					QueryParameters inParams = new QueryParameters();
					inParams.addField("JOBNUM", lEvent);
					inParams.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
					inParams.addField("SYSLEVEL_NN_C3", this.mRecordValue.ACT_SYSLEVEL_DISP);
					setParametersForGetActivityWarrantyWS(inParams);
					lQuery.delegate = this;
					lQuery.runRequest("GetActivityWarranty", inParams);
				}
			}
		}
		else if (inField.equals(ACT_ASMLEVEL_DISP) )
		{
			// Clearing the assembly level also clears the component level, with the same warranty
			// reset as for the system level.
			this.mRecordValue.ACT_ASMLEVEL_DISP = inValue[0];
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_ASMLEVEL_DISP)) {
				this.mRecordValue.ACT_ASMLEVEL_DISP= null;
				this.mRecordValue.ACT_COMPLEVEL_DISP= null;
				try
				{
					if( (isWarrantyChecked == false ) && this.mRecordValue.ACT_WARRANTY.equals("+") )
						this.mRecordValue.ACT_WARRANTY = "-";
				}
				catch(NullPointerException nE)
				{
					this.mRecordValue.ACT_WARRANTY = "-";
				}
			}else{ 
				// A new assembly level clears the component level; the lookup sends the system and
				// assembly levels as the _NN_C2 pair.
				this.mRecordValue.ACT_COMPLEVEL_DISP= null;
				if( isWarrantyChecked == false )
				{
					// If the Activity is warranty, but no warranty indicator has been selected then check for warranty
					Query lQuery = new Query();
					String lEvent = GenericUtility.getSessionData().getR5Events().EVT_CODE;
					QueryParameters inParams = new QueryParameters();
					inParams.addField("JOBNUM", lEvent);
					inParams.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
					inParams.addField("SYSLEVEL_NN_C2", this.mRecordValue.ACT_SYSLEVEL_DISP);
					inParams.addField("ASMLEVEL_NN_C2", this.mRecordValue.ACT_ASMLEVEL_DISP);
					setParametersForGetActivityWarrantyWS(inParams);
					lQuery.delegate = this;
					lQuery.runRequest("GetActivityWarranty", inParams);
				}
			}
		}
		else if (inField.equals(ACT_COMPLEVEL_DISP)  )
		{
			this.mRecordValue.ACT_COMPLEVEL_DISP = inValue[0];
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_COMPLEVEL_DISP)) {
				this.mRecordValue.ACT_COMPLEVEL_DISP= null;
				try
				{
					if( (isWarrantyChecked==false )&& this.mRecordValue.ACT_WARRANTY.equals("+") )
						this.mRecordValue.ACT_WARRANTY = "-";
				}
				catch(NullPointerException nE)
				{
					this.mRecordValue.ACT_WARRANTY = "-";
				}
			}else{
				// Unlike the system and assembly cases, this lookup runs whether or not the user
				// has chosen warranty, sending all three levels.
				Query lQuery = new Query();
				String lEvent = GenericUtility.getSessionData().getR5Events().EVT_CODE;
				QueryParameters inParams = new QueryParameters();
				inParams.addField("JOBNUM", lEvent);
				inParams.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
				inParams.addField("SYSLEVEL", this.mRecordValue.ACT_SYSLEVEL_DISP);
				inParams.addField("ASMLEVEL", this.mRecordValue.ACT_ASMLEVEL_DISP);
				inParams.addField("COMPLEVEL", this.mRecordValue.ACT_COMPLEVEL_DISP);
				setParametersForGetActivityWarrantyWS(inParams);
				lQuery.delegate = this;
				lQuery.runRequest("GetActivityWarranty", inParams);
				
			}
		}
		else if ( inField.equals("ACT_COMPLOCATION"))
		{
			this.mRecordValue.ACT_COMPLOCATION =inValue[0];			
		}
		else if ( inField.equals("ACT_FROMPOINT") )
		{
			// More than one value means an LOV row. The point is the first lovFieldsID column, or the fourth
			// when the ALTPOINT install parameter is set.
			if(inValue.length>1)
			{
				this.mRecordValue.ACT_FROMPOINT = GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT")) ? inValue[0] : inValue[3];
			}else
			{
				this.mRecordValue.ACT_FROMPOINT = inValue[0];
			}
			// Clearing the from point clears the whole from and to set, including the upload
			// numbers and alternate point strings.
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_FROMPOINT))
			{
				this.mRecordValue.ACT_FROMPOINT = null;
				this.mRecordValue.ACT_FROMPOINT_UPLOAD =null;
				this.mRecordValue.ACT_FROMREFDESC=null;
				this.mRecordValue.ACT_FROMGEOREF=null;
				this.mRecordValue.ACT_TOPOINT=null;
				this.mRecordValue.ACT_TOPOINT_UPLOAD=null;
				this.mRecordValue.ACT_TOREFDESC=null;
				this.mRecordValue.ACT_TOGEOREF=null;
				this.mRecordValue.ACT_TOPOINT_ALT_POINT = null;
				this.mRecordValue.ACT_FROMPOINT_ALT_POINT = null;
			}else
			{
				// The text point is also kept as a BigDecimal in ACT_FROMPOINT_UPLOAD and as an
				// alternate point string for display, e.g. "12.5" gives 12.5.
				this.mRecordValue.ACT_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(this.mRecordValue.ACT_FROMPOINT);
				this.mRecordValue.ACT_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(this.mRecordValue.ACT_FROMPOINT_UPLOAD.doubleValue()));
				// Reference description and geographic reference are replaced only by a lookup row
				// that carries at least one of them, so a typed point keeps the existing ones.
				if(inValue.length>1 && (!GenericUtility.isStringBlank(inValue[1]) || !GenericUtility.isStringBlank(inValue[2])))
				{
					this.mRecordValue.ACT_FROMREFDESC = inValue[1];
					this.mRecordValue.ACT_FROMGEOREF = inValue[2];
				}
			}
		}
		else if ( inField.equals("ACT_FROMREFDESC") )
		{
			this.mRecordValue.ACT_FROMREFDESC =inValue[0];	
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_FROMREFDESC))
				this.mRecordValue.ACT_FROMREFDESC = null;			
		}else if ( inField.equals("ACT_FROMGEOREF") )
		{
			this.mRecordValue.ACT_FROMGEOREF =inValue[0];			
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_FROMGEOREF))
				this.mRecordValue.ACT_FROMGEOREF = null;		
		}else if ( inField.equals("ACT_TOPOINT") )
		{
			if(inValue.length>1)
			{
				this.mRecordValue.ACT_TOPOINT = GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT")) ? inValue[0] : inValue[3];
			}else
			{
				this.mRecordValue.ACT_TOPOINT = inValue[0];
			}
			// Clearing the to point also clears the whole from and to set.
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_TOPOINT))
			{
				this.mRecordValue.ACT_FROMPOINT = null;
				this.mRecordValue.ACT_FROMPOINT_UPLOAD =null;
				this.mRecordValue.ACT_FROMREFDESC=null;
				this.mRecordValue.ACT_FROMGEOREF=null;
				this.mRecordValue.ACT_TOPOINT=null;
				this.mRecordValue.ACT_TOPOINT_UPLOAD=null;
				this.mRecordValue.ACT_TOREFDESC=null;
				this.mRecordValue.ACT_TOGEOREF=null;
				this.mRecordValue.ACT_TOPOINT_ALT_POINT = null;
				this.mRecordValue.ACT_FROMPOINT_ALT_POINT = null;

			}else
			{
				// Same conversion as the from point: a BigDecimal copy for upload and an alternate
				// point string for display.
				this.mRecordValue.ACT_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(this.mRecordValue.ACT_TOPOINT);
				this.mRecordValue.ACT_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(this.mRecordValue.ACT_TOPOINT_UPLOAD.doubleValue()));
				if(inValue.length>1 && (!GenericUtility.isStringBlank(inValue[1])||!GenericUtility.isStringBlank(inValue[2])))
				{
					this.mRecordValue.ACT_TOREFDESC = inValue[1];
					this.mRecordValue.ACT_TOGEOREF = inValue[2];
				}
			}
		}else if ( inField.equals("ACT_TOREFDESC") )
		{
			this.mRecordValue.ACT_TOREFDESC =inValue[0];	
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_TOREFDESC))
				this.mRecordValue.ACT_TOREFDESC = null;			
		}else if ( inField.equals("ACT_TOGEOREF") )
		{
			this.mRecordValue.ACT_TOGEOREF =inValue[0];			
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_TOGEOREF))
				this.mRecordValue.ACT_TOGEOREF = null;		
		}else if ( inField.equals(ACT_ASSIGNMENTSTATUS) )
		{
			//The values [1] will may contain the code and values[0] contain the code desc
			this.mRecordValue.ACT_ASSIGNMENTSTATUS = inValue[1];			
			this.mRecordValue.ACT_ASSIGNMENTSTATUS_DESC= inValue[0];
			
			// The R code for the chosen status is read from the AAST code list before the blank
			// check, which then clears code, description and R code together.
			this.mRecordValue.ACT_ASSIGNMENT_RSTATUS = GenericUtility.getRCode("AAST", this.mRecordValue.ACT_ASSIGNMENTSTATUS);
			
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_ASSIGNMENTSTATUS)){
				this.mRecordValue.ACT_ASSIGNMENTSTATUS = null;
				this.mRecordValue.ACT_ASSIGNMENTSTATUS_DESC = null;
				this.mRecordValue.ACT_ASSIGNMENT_RSTATUS = null;
			}
		}
		
		else if ( mScreenConfig.userFields != null )
		{
			setUdfValues(inField, inValue);
		}
		
		
		refreshRecordView();
		
	}

	/**
	 *  Adds the work accomplished and reason for repair codes to the warranty request.
	 */
	private void setParametersForGetActivityWarrantyWS(QueryParameters inParams) {
		
		// The two codes are added only when enableFeatureForVersion("11.1") holds, and a blank
		// code is left out.
		if(GenericUtility.enableFeatureForVersion("11.1"))
		{
				if(!GenericUtility.isStringBlank(this.mRecordValue.ACT_WAP)){
					inParams.addField("WORKACCOMPLISHED", this.mRecordValue.ACT_WAP);
				}
				if(!GenericUtility.isStringBlank(this.mRecordValue.ACT_RPC)){
					inParams.addField("REASONFORREPAIR", this.mRecordValue.ACT_RPC);
				}		
		}
	
	}
	
	/**
	 * Stores a user defined field in additionalFields converted by its type: date fields become a
	 * Date, date-time fields a date-time, number and integer fields a display number string, and
	 * other types the raw text. A blank value still puts the key with null.
	 */
	public void setUdfValues(String inField, String[] inValue) {
		UserDefinedFields.UDF lUDF = setUDFData(inField);
		
		if ( lUDF.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate) )
		{
			if(!GenericUtility.isStringBlank(inValue[0])){
				this.mRecordValue.additionalFields.put(inField, GenericUtility.getStr_Dt(inValue[0]));
			}else
			{
				//inField(UDF) should be added to additionalField Hashmap, even the UDF value is blank for updating empty to server.
				this.mRecordValue.additionalFields.put(inField, null);
			}
		}
		else if ( lUDF.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate1) )
		{
			if(!GenericUtility.isStringBlank(inValue[0])){
				this.mRecordValue.additionalFields.put(inField, GenericUtility.getStr_DtTime(inValue[0]));
			}else
			{
				this.mRecordValue.additionalFields.put(inField, null);
			}
		}
		else if ( lUDF.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeNumber) ||  lUDF.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeInt) )
		{
			if(!GenericUtility.isStringBlank(inValue[0])){
				this.mRecordValue.additionalFields.put(inField, UtilNum.getDisplayNumberValue(inValue[0]));
			}else
			{
				this.mRecordValue.additionalFields.put(inField, null);
			}
		}
		else
		{
			if(!GenericUtility.isStringBlank(inValue[0]))
				this.mRecordValue.additionalFields.put(inField, inValue[0]);
			else 
				this.mRecordValue.additionalFields.put(inField, null);
		}
	}
	
	/**
	 * Called after a new end date: when the end lies before the start, the start is set to the
	 * end, e.g. start on the 10th and end on the 8th leaves both on the 8th.
	 */
	public void calculateStartDate(){
		if(this.mRecordValue.ACT_START != null && this.mRecordValue.ACT_END.before(this.mRecordValue.ACT_START)){
			this.mRecordValue.ACT_START =  this.mRecordValue.ACT_END;
		}
	}
	/**
	 * Moves the end forward only: with both dates set and lDiff not negative, it adds lDiff/86400
	 * whole days to the new start and takes that date as the end if the end is earlier. Example:
	 * start on the 10th and lDiff 172800 give the 12th, so an end on the 11th becomes the 12th and
	 * an end on the 15th stays.
	 */
	public void calculateEndDate(long lDiff){
		
		if(this.mRecordValue.ACT_START != null && this.mRecordValue.ACT_END!=null)
		{
			if (lDiff >= 0)
			{
				int lDays = (int) (lDiff / 86400);
				Date dt = GenericUtility.addDate(this.mRecordValue.ACT_START, Integer.toString(lDays));
				// Move the end date if it falls before the shifted date, otherwise keep it.
				if (this.mRecordValue.ACT_END.before(dt))
				{
					this.mRecordValue.ACT_END = GenericUtility.addDate(this.mRecordValue.ACT_START, Integer.toString(lDays));
				}
			}
		}
		
	}
	
	/**
	 * Checks the record in order and stops at the first failure, showing the error on that field:
	 * trade, persons, hours, start, end, hours against people and days, dispatch confirmation,
	 * user defined fields, then the base class required fields. It returns true only when every
	 * check passes.
	 */
	public Boolean validateFields() {
		
		
		if ( GenericUtility.isStringBlank(this.mRecordValue.ACT_TRADE) == true )
		{
			showFieldError("ACT_TRADE", GenericUtility.getString("Please enter data."));		
			return false;
		}
		if ( this.mRecordValue.ACT_PERSONS == null )
		{
			showFieldError("ACT_PERSONS", GenericUtility.getString("Please enter data."));		
			return false;
		}
		else if(GenericUtility.isStringBlank(String.valueOf(this.mRecordValue.ACT_PERSONS))==false)
		{
			// People required must lie from 1 to 99999999 inclusive, so 0 fails and 1 passes.
			BigDecimal mPersonsReq = new BigDecimal(String.valueOf(this.mRecordValue.ACT_PERSONS));
			if(mPersonsReq.compareTo(new BigDecimal("1")) == -1 || mPersonsReq.compareTo(new BigDecimal("99999999")) == 1){
				showFieldError("ACT_PERSONS", GenericUtility.getString("People required must be an integer in a range of 1 to 99999999."));		
				return false;
			}
			
		}
		
	
		if ( this.mRecordValue.ACT_EST == null )
		{
			showFieldError("ACT_EST", GenericUtility.getString("Please enter data."));		
			return false;
		}
		else if ( (this.mRecordValue.ACT_EST.doubleValue() < 0) | (this.mRecordValue.ACT_EST.doubleValue() >= 10000000000.0) )
		{
			showFieldError("ACT_EST", GenericUtility.getString("Estimated Hours must be in a range of 0 to 9999999999.99"));
			return false;
		}

		if ( this.mRecordValue.ACT_START == null )
		{
			showFieldError("ACT_START", GenericUtility.getString("Please enter data."));		
			return false;
		}
		
		if ( this.mRecordValue.ACT_END == null )
		{
			showFieldError("ACT_END", GenericUtility.getString("Please enter data."));		
			return false;
		}
		
		if(this.mRecordValue.ACT_EST.doubleValue()>0)
		{
			double lNumDays = GenericUtility.getNumDaysBtwDates(this.mRecordValue.ACT_START, this.mRecordValue.ACT_END);
			// The limit is 24 hours per person per day. For example, 2 people over one day allow
			// up to 48 hours and 48.5 fails. Zero hours skips this check.
			if (this.mRecordValue.ACT_EST.doubleValue() > (24 * this.mRecordValue.ACT_PERSONS.doubleValue() * lNumDays))
			{
				showFieldError("ACT_EST", GenericUtility.getString("Estimated Hours exceed available hours. People Required are available 24 hours per day for the duration of the activity."));
				return false;
			}
		}
		
		
		// A dispatch question stops the save here; the UI gets confirmDispatch and the user's
		// answer decides what happens next.
		if(!validateDispatch()) {
			return false;
		}
		
		/* User defined fields are only validated when additional field values are present. */
		if( this.mRecordValue.additionalFields != null && this.mRecordValue.additionalFields.size() > 0 ){
			//*** Code for validating user defined fields ***
			HashMap<String, Object> lAlertParams = new HashMap<String, Object>();
			// The UDF list comes from setListUDFData, and a non-blank message from
			// validateUDFFields is shown instead of a field error.
			List<UserDefinedFields.UDF> lLocUserFields=setListUDFData();
			String lMsg = mScreenConfig.userFields.validateUDFFields(lLocUserFields,	mRecordValue);
			if (!GenericUtility.isStringBlank(lMsg))
			{
				lAlertParams.put("MSG", lMsg);
				notify(lAlertParams, NotificationType.ShowMsg);
				return false;
			}
		}

		return super.validateInputForRequiredFields();

		
	}
	
	
	/**
	 * Only runs for an activity with ACT_DISPATCH_EXIST "+". The ACTDISCP org option is a comma
	 * list of dispatch status codes, compared exactly and without trimming: with "A,B", a current
	 * status B counts as dispatched and a loaded status A as previously dispatched.
	 */
	private boolean validateDispatch(){
		
		if (GenericUtility.isStringEqual("+",this.mRecordValue.ACT_DISPATCH_EXIST))
		{
			Boolean lisDispatched = false;
			Boolean lisPrevDispatched = false;
			String lAct_DisAssignmentStatus = GenericUtility.getWoOrgOption("ACTDISCP");
			if(!GenericUtility.isStringBlank(lAct_DisAssignmentStatus)){					
				
				String[] lStatuses = lAct_DisAssignmentStatus.split(",");
				int length = lStatuses.length;
				
				for (int i = 0; i < length; i++) {
					String lStatus = lStatuses[i];
					if(lStatus.equals(this.mRecordValue.ACT_ASSIGNMENTSTATUS)) {
						lisDispatched = true;
					}
					if(lStatus.equals(this.mRecordValue.ACT_ASSIGNMENTSTATUS_UPDATED)) {
						lisPrevDispatched = true;
					}
				}
			}
			
			
			// Ask for confirmation when a dispatched activity leaves a dispatch status or gets completed.
			if(GenericUtility.isStringEqual("+",this.mRecordValue.ACT_DISPATCH_EXIST))
			{	
				// Asks when the status moves off the dispatch list, or when the completed flag was
				// set on the loaded value and is not set now.
				if((!lisDispatched && lisPrevDispatched)
						|| (GenericUtility.isFlagValueChecked(this.mRecordValue.ACT_COMPLETED_OLD, false)
						&& !GenericUtility.isFlagValueChecked(this.mRecordValue.ACT_COMPLETED, false))){
					HashMap<String, Object> userInfo = new HashMap<String, Object>();
					userInfo.put("fault", GenericUtility.getString("The work order activity was dispatched to 1 or more crews/employees prior to completion.  Do you want to dispatch them to this work order activity again?"));
					notify(userInfo, NotificationType.confirmDispatch);
					return false;
				}
			}
		}
		
		return true;
	}
	
	public void disableStatusField(Boolean isDisable){
		setFieldReadonly(ACT_ASSIGNMENTSTATUS, isDisable);
	}
	/**
	 * True when the record has a task plan.
	 */
	public Boolean disableTaskInstructionPopupMenu() {
		if(!GenericUtility.isStringBlank(this.mRecordValue.ACT_TASK))
		{
			return true;
		}
		return false;
	}
	/**
	 * True when the session's work order has a non-blank EVT_PPM.
	 */
	public Boolean disablePMCommentPopupMenu() {		
		if(!GenericUtility.isStringBlank(SessionData.getInstance().getR5Events().EVT_PPM))
		{
			return true;
		}
		return false;
	}
	public Boolean disableInspectionTasksPopupMenu() {
		Boolean hasTask = true;
		// From enableFeatureForVersion("11.0") on this is always false; otherwise
		// HAS_CHECKLIST_ITEMS decides, and Boolean.valueOf gives false for null or any text but
		// "true".
		if(GenericUtility.enableFeatureForVersion("11.0"))
		{
			return false;
		}
		else
		{
			hasTask	=	Boolean.valueOf((String) SessionData.getInstance().getR5Activities().additionalFields.get("HAS_CHECKLIST_ITEMS"));
		}	
		return hasTask;
		
	}
	
	public Boolean getCheckListUpdated() {
		
		// Read from the session activity's additional fields, so it reflects the last record put
		// in SessionData; null or any text but "true" gives false.
		Boolean hasTask= Boolean.valueOf((String) SessionData.getInstance().getR5Activities().additionalFields.get("ACTIVITY_HAS_CHECKLISTITEMS_UPDATED"));
			
	return hasTask;
	}
	
	public void getActivities(String inEventCode) {
		Query lQuery = new Query();
		QueryParameters inParams = new QueryParameters();
		inParams.addOptionalParameter("param.jobnum", inEventCode, "TEXT");
		lQuery.delegate = this;
		// The answer comes back as WCJOBS_ACT_IPAD in QueryOnComplete, which builds the list rows.
		lQuery.getGrid("WCJOBS_ACT_IPAD", "", GridQueryType.GridQueryTypeList, 500L, 1L, inParams, "3276");
	}
	
	/**
	   * getActivity() - Get R5Activities Model data.
	   * 
	   * This method used to get the activity for a event using the event and organization code.
	   * 
	   */
	public void getActivity(int position)
	{
		setPosition(position);		
		// Index 1 of the list row holds the activity code; it is kept in the session so
		// getActivity() can fetch that activity.
		String activity = activityGridData.fieldValues.get(position)[1];
		mSession.activitySelected= activity;
		getActivity();
	}
	
	public void getActivity() {
		 
		// Nothing is requested when the session has no work order.
		if(GenericUtility.getSessionData().getR5Events()!=null)
		{
			Query lQuery = new Query();
			String lEvent = GenericUtility.getSessionData().getR5Events().EVT_CODE;
			String lActivity = GenericUtility.getSessionData().activitySelected;

			QueryParameters inParams = new QueryParameters();
			inParams.addField("JOBNUM", lEvent);
			inParams.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
			inParams.addField("ACTIVITYCODE", lActivity);

			lQuery.delegate = this;
			// The answer arrives as R5ACTIVITIES in QueryOnComplete, which replaces mRecordValue.
			lQuery.getModel("R5ACTIVITIES", inParams);
		}		
	 }
	
	
   /**
    * Asks the server for default values for a new activity; the GetActivityDefault answer fills
    * mRecordValue.
    */
   public void getDefaultActivity() {
		Query lQuery = new Query();
		String lEvent = GenericUtility.getSessionData().getR5Events().EVT_CODE;
		QueryParameters inParams = new QueryParameters();
		inParams.addField("JOBNUM", lEvent);
		inParams.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
		lQuery.delegate = this;
		lQuery.runRequest("GetActivityDefault", inParams);
	}
	
	
	public void addActivity() {

		Query lQuery = new Query();
		
		String lEvent = GenericUtility.getSessionData().getR5Events().EVT_CODE;
		
		// The new activity belongs to the session's work order and the login organization.
		this.mRecordValue.ACT_EVENT  = lEvent;
		this.mRecordValue.ACT_EVENTORG  = GenericUtility.getSessionData().getLogInUser().getLoginOrg();
		
		mSession.activitySelected = this.mRecordValue.ACT_ACT;
		
		lQuery.delegate = this;
		// The displayed levels are copied into the stored level fields before the record is sent.
		if(!GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL_DISP))
		{
			updateVMRSCodeXMLPathVarToServer(this.mRecordValue);
		}
		lQuery.addModel(this.mRecordValue);
	}
	
	 /**
	  * Three routes: a pending task plan change goes to validateTaskplanChange; a deferred
	  * activity whose work order uses enhanced planning only gets an alert and is not saved;
	  * anything else is sent as an update, with levels copied into the stored fields first.
	  */
	 public void updateActivity() {
	 
		    if ( ! mCanUpdate )
		    {
		    	validateTaskplanChange();
		    }
		    else
		    {
				//Validate the differed maintenance field checking for "Enable Enhanced Planning" option from work order maintenance options.
				if(this.mRecordValue != null && GenericUtility.isStringEqualIgnoreCase("true",this.mRecordValue.additionalFields.get("WORKORDEREXT_IS_ENABLENHANCEDPLANNING").toString()) && GenericUtility.isStringEqualIgnoreCase("true", this.mRecordValue.ACT_DEFERMAINTENANCE))
				{
					validateDifferedMaintenanceChange();
				}					
			    else
			    {
					Query lQuery = new Query();
					lQuery.delegate = this;
					
					if(!GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL_DISP))
					{
						updateVMRSCodeXMLPathVarToServer(this.mRecordValue);
					}
			
					lQuery.updateModel(this.mRecordValue);
			    }
		    }
		}
	 
	
	/**
	 * Shows an alert only; the record is not sent.
	 */
	private void validateDifferedMaintenanceChange() 
	{
		HashMap<String, Object> lAlertParams = new HashMap<String, Object>();
		lAlertParams.put("MSG", GenericUtility.getString("The activity cannot be deferred because the associated task plan is enabled for enhanced planning."));
		notify(lAlertParams, NotificationType.ShowAlertMsg);
	}

	/**
	 * Runs while a task plan change is pending. It refuses the change when plans cannot change,
	 * asks for confirmation when existing plan records would be removed, and otherwise clears the
	 * pending state and calls updateActivity again.
	 */
	private  void validateTaskplanChange()
    {
    
    	
        if ( ( ! mIsTaskplanCanChange ) && ( ( GenericUtility.isStringEqual(this.mRecordValue.ACT_TASK, mOldTaskPlan) == false ) || GenericUtility.isStringEqual(this.mRecordValue.ACT_TASKREV, mOldTaskRev) == false ) )
        {
        	
        	HashMap<String, Object> lAlertParams = new HashMap<String, Object>();

            // The message depends on whether a new plan is being set or the reference is being
            // removed.
            if ( GenericUtility.isEmptyString(this.mRecordValue.ACT_TASK) == false  )
            {
            	lAlertParams.put("MSG",GenericUtility.getString("The task plan cannot be associated to the activity because transactions exist for one or more existing activity jobs."));
            	notify(lAlertParams, NotificationType.ShowAlertMsg);
            }
            else
            {
            	lAlertParams.put("MSG",
                		GenericUtility.getString("Task plan reference cannot be removed because transactions exist for one or more activity jobs."));
            	notify(lAlertParams, NotificationType.ShowAlertMsg);
                	
            }
        }
        else if ( ( GenericUtility.isStringEqual(this.mRecordValue.ACT_CONFIRMCLEARTASKREFERENCE, "confirmed") == false ) && 
                ( ( ( mIsEnhancedPlanningChecked == false ) && mHaswoactdetailrecords && mHasLaborRecords > 1 ) ||
                  ( ( mHasLaborRecords > 0 ) && mIsEnhancedPlanningChecked && mHaswoactdetailrecords ) ) )
        {
        	HashMap<String, Object> userInfo = new HashMap<String, Object>();
            // Check to see if there has been previous iPad updates
            if ( mHasUpdatedChecklists == false )
            {
            	userInfo.put("fault", "The activity has plan labor, plan parts, plan tools, checklist items, or jobs.  These records will be removed prior to copying task plan information.  Continue?");
            	notify(userInfo, NotificationType.ConfirmTaskplanChange);
            	
            	
            }
            else
            {
            	userInfo.put("fault", "The activity has plan labor, plan parts, plan tools, checklist items, or jobs.  There are checklist items that have been filled in.  These records will be removed prior to copying task plan information.  Continue?");
            	notify(userInfo, NotificationType.ConfirmTaskplanChange);
            }

            
        }
        else    // Passed validation
        {
            // Setting mCanUpdate first makes the call below take the update path instead of coming
            // back here.
            mCanUpdate = true;
            updateActivity();
        }
    }
	 
	/**
	 * Copies the three displayed levels into exactly one stored set and clears the others: system
	 * only goes to ACT_SYSLEVEL_NN_C3, system and assembly to the _NN_C2 pair, and all three to
	 * ACT_SYSLEVEL, ACT_ASMLEVEL and ACT_COMPLEVEL. It works on this.mRecordValue; a blank system
	 * level changes nothing.
	 */
	public void updateVMRSCodeXMLPathVarToServer(R5ACTIVITIES mRecordValue) {
		if(   ( GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL_DISP) == false ) && 
    			( GenericUtility.isStringBlank(this.mRecordValue.ACT_ASMLEVEL_DISP) == false ) && GenericUtility.isStringBlank(this.mRecordValue.ACT_COMPLEVEL_DISP))
    	{
    		this.mRecordValue.ACT_SYSLEVEL_NN_C2 = this.mRecordValue.ACT_SYSLEVEL_DISP;
    		this.mRecordValue.ACT_ASMLEVEL_NN_C2 = this.mRecordValue.ACT_ASMLEVEL_DISP;
    		this.mRecordValue.ACT_SYSLEVEL_NN_C3 = null;
    		this.mRecordValue.ACT_SYSLEVEL = null;
    		this.mRecordValue.ACT_ASMLEVEL = null;
    		this.mRecordValue.ACT_COMPLEVEL = null;
    	}
    	else if(GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL_DISP) == false
    			&& GenericUtility.isStringBlank(this.mRecordValue.ACT_ASMLEVEL_DISP)
    			&& GenericUtility.isStringBlank(this.mRecordValue.ACT_COMPLEVEL_DISP))
    	{
    		this.mRecordValue.ACT_SYSLEVEL_NN_C3 = this.mRecordValue.ACT_SYSLEVEL_DISP;
    		this.mRecordValue.ACT_SYSLEVEL_NN_C2 = null;
    		this.mRecordValue.ACT_ASMLEVEL_NN_C2= null;
    		this.mRecordValue.ACT_SYSLEVEL = null;
    		this.mRecordValue.ACT_ASMLEVEL = null;
    		this.mRecordValue.ACT_COMPLEVEL = null;
    	}
    	else if(   ( GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL_DISP) == false ) &&
    			( GenericUtility.isStringBlank(this.mRecordValue.ACT_ASMLEVEL_DISP) == false ) &&
    			( GenericUtility.isStringBlank(this.mRecordValue.ACT_COMPLEVEL_DISP) == false ) )
    	{
    		this.mRecordValue.ACT_SYSLEVEL = this.mRecordValue.ACT_SYSLEVEL_DISP;
    		this.mRecordValue.ACT_ASMLEVEL = this.mRecordValue.ACT_ASMLEVEL_DISP;
    		this.mRecordValue.ACT_COMPLEVEL = this.mRecordValue.ACT_COMPLEVEL_DISP;
    		this.mRecordValue.ACT_SYSLEVEL_NN_C3 = null;
    		this.mRecordValue.ACT_SYSLEVEL_NN_C2= null;
    		this.mRecordValue.ACT_ASMLEVEL_NN_C2= null;
    	}
		
	}
	
	public void deleteActivity() {

		Query lQuery = new Query();
		lQuery.delegate = this;
		// The answer arrives as a delete request in QueryOnComplete, which notifies
		// DeleteActivitySuccessful.
		lQuery.removeModel(this.mRecordValue);
	}

	/**
	 * Handles every answer to this controller's queries. Successes are matched first by request
	 * type (add, sync, delete) and then by entity name for fetches and named requests. Failures
	 * are handled only when a fault is present, split into confirmation faults, start/stop/reset
	 * faults and other faults.
	 */
	public void QueryOnComplete(QueryResponse inResponse) {
		
		
		if ( inResponse.responseType == QueryResponseType.QueryResponseTypeSuccess ){
			
			if ( inResponse.requestType == QueryRequestType.QueryRequestTypeAdd ) // Works in case of Add only
			{
				if (inResponse.entityName.equals("R5ACTIVITIES")) {	
					// The first data item of an add or sync answer is passed to the UI unchanged.
					HashMap<String, Object> userInfo = (HashMap<String, Object>) inResponse.data.get(0);
					notify(userInfo, NotificationType.AddActivity);
				}
			}
			else if (inResponse.requestType == QueryRequestType.QueryRequestTypeSync)
				{
					if (inResponse.entityName.equals("R5ACTIVITIES")) {
						HashMap<String, Object> userInfo = (HashMap<String, Object>) inResponse.data.get(0);
						notify(userInfo, NotificationType.SyncActivity);
					}				
				}
			else if( inResponse.requestType == QueryRequestType.QueryRequestTypeDelete ) // Works in case of Delete only
			{
				HashMap<String, Object> alertParams = (HashMap<String, Object>) inResponse.data.get(0);
				notify(alertParams, NotificationType.DeleteActivitySuccessful);
				refreshRecordView();
				
			}
			else if (inResponse.entityName.equals("R5ACTIVITIES")) {
				// The fetched record replaces the edited one; the steps below turn server values
				// into display values.
				this.mRecordValue  = (R5ACTIVITIES) inResponse.data.get(0);
				
				if(!GenericUtility.isStringBlank(mRecordValue.ACT_ASSIGNMENTSTATUS)) {
					// The loaded status is kept so the status lookup can pass it as the old status
					// and validateDispatch can tell whether the activity was dispatched.
					mRecordValue.ACT_ASSIGNMENTSTATUS_UPDATED=mRecordValue.ACT_ASSIGNMENTSTATUS;
				}
				
				
				//setting the parameters with formated VMRS levels while fetching record for displaying.
				if(!GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL_NN_C3) || !GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL_NN_C2) ||
						!GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL) || !GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL_DISP))
				{
					// Copies whichever stored level set is filled into the displayed level fields.
					setVMRSCodeXMLPathForDisplay(this.mRecordValue);
				}
				
				String lCompleted = this.mRecordValue.ACT_COMPLETED;
				// "+" and "true" become "true"; anything else, including null, becomes "false".
				if(lCompleted != null && (lCompleted.equals("+") || lCompleted.equals("true")))
				{
					this.mRecordValue.ACT_COMPLETED = String.valueOf(true);
				}else
				{
					this.mRecordValue.ACT_COMPLETED = String.valueOf(false);
				}
				
				String lWarranty = this.mRecordValue.ACT_WARRANTY;
				if(lWarranty != null && (lWarranty.equals("+") || lWarranty.equals("true")))
				{
					this.mRecordValue.ACT_WARRANTY = String.valueOf(true);
					// A fetched warranty counts as chosen, so later level edits do not overwrite
					// it.
					isWarrantyChecked = true;
				}else
				{
					this.mRecordValue.ACT_WARRANTY = String.valueOf(false);
				}
				
				if(this.mRecordValue.LINEARREFUOM!=null)
				{
					hideLASection(false);
				}else
				{
					hideLASection(true);
				}
				
				// Points are rebuilt from the upload numbers only when both exist, e.g. 12.5
				// becomes "12.5" plus its alternate point string.
				if(this.mRecordValue.ACT_FROMPOINT_UPLOAD!=null&&this.mRecordValue.ACT_TOPOINT_UPLOAD!=null)
				{
					this.mRecordValue.ACT_FROMPOINT=this.mRecordValue.ACT_FROMPOINT_UPLOAD.toString();
					this.mRecordValue.ACT_TOPOINT=this.mRecordValue.ACT_TOPOINT_UPLOAD.toString();
					this.mRecordValue.ACT_FROMPOINT_ALT_POINT =GenericUtility.getAlternatePointString(Double.parseDouble(this.mRecordValue.ACT_FROMPOINT));
					this.mRecordValue.ACT_TOPOINT_ALT_POINT =GenericUtility.getAlternatePointString(Double.parseDouble(this.mRecordValue.ACT_TOPOINT));
				}
	            SessionData.getInstance().setR5Activities(this.mRecordValue);                                                          
                if (this.mRecordValue.additionalFields != null && this.mRecordValue.additionalFields.size() > 0)
                {  // If the activity has users associated to a department, then do not allow labor corrections
                    // These four flags are refreshed only when the record has additional fields;
                    // the flags after this block read them in every case.
                    mbJTAuthReadOnly = ( GenericUtility.isStringBlank((String)this.mRecordValue.additionalFields.get("WORKORDEREXT_JTAUTH_CAN_UPDATE")) ||
                    		Boolean.valueOf((String)this.mRecordValue.additionalFields.get("WORKORDEREXT_JTAUTH_CAN_UPDATE")) );
                    mbDepartmentSecurityReadOnly = Boolean.valueOf((String)this.mRecordValue.additionalFields.get("WORKORDEREXT_HAS_DEPARTMENT_SECURITY"));
                    mbIsWorkRequest = Boolean.valueOf((String)this.mRecordValue.additionalFields.get("WORKORDEREXT_IS_WORKREQUEST"));
                    mbIsWorkOrderCompleted = Boolean.valueOf((String)this.mRecordValue.additionalFields.get("WORKORDEREXT_IS_COMPLETED"));
                }
                mHaswoactdetailrecords=Boolean.valueOf((String)this.mRecordValue.additionalFields.get("WORKORDEREXT_HAS_WOACTDETAILRECORDS"));
                
                //Get the Activity Total Labor Record count screen control.
                if(!GenericUtility.isEmptyString((String)this.mRecordValue.additionalFields.get("WORKORDEREXT_HAS_LABORRECORDS")))
                {
                	// Parsed as an integer, e.g. "3" gives 3.
                	mHasLaborRecords = Integer.parseInt((String)this.mRecordValue.additionalFields.get("WORKORDEREXT_HAS_LABORRECORDS"));
                }
                else
                {
                	mHasLaborRecords = 0;
                }
                
                mHasUpdatedChecklists = Boolean.valueOf((String)this.mRecordValue.additionalFields.get("WORKORDEREXT_HAS_UPDATEEDCHECKLISTS"));
                mIsEnhancedPlanningChecked = Boolean.valueOf((String)this.mRecordValue.additionalFields.get("WORKORDEREXT_IS_ENABLENHANCEDPLANNING"));
                mHasWOActDetailRecordsIncludingQualifications = Boolean.valueOf((String)this.mRecordValue.additionalFields.get("WORKORDEREXT_HAS_WOACTDETAILRECORDSINCLUDINGQAL"));                
    			mIsTaskplanCanChange = Boolean.valueOf((String)this.mRecordValue.additionalFields.get("IS_TASKPLAN_CAN_CHANGE"));
                
                //The task description is taken from the child list grid data.
                this.mRecordValue.ACT_TASK_DESC = getGridDataFieldValue("ACT_TASK_DESC");
                
				notify(null, NotificationType.GetActivity);
			}else if(inResponse.entityName.equals("R5FLEETBOOKLABOR")) 
			{
				R5FLEETBOOKLABOR  mFleetBookLabor = (R5FLEETBOOKLABOR)inResponse.data.get(0);
				HashMap<String, Object> userInfo = new HashMap<String, Object>();
				userInfo.put("FLEETMODELDATA", mFleetBookLabor);
				notify(userInfo, NotificationType.GetActivityFleetStatusSuccessful);
				
			}else if (inResponse.entityName.equals("GetActivityDefault")) 
    		{	
    			// Default values for a new activity: code, start and end are copied only when
    			// present, while persons, completed and assignment status are copied even when
    			// null.
    			HashMap<String, Object> lDefaultValue = (HashMap<String, Object>) inResponse.data.get(0);
                if (((String)lDefaultValue.get("ACTIVITYDEFAULT_ACTIVITYCODE")) != null)
                {
                    this.mRecordValue.ACT_ACT =  (String)lDefaultValue.get("ACTIVITYDEFAULT_ACTIVITYCODE");
                }

                if (lDefaultValue.get("ACTIVITYDEFAULT_ACTIVITYSTARTDATE") != null)
                {
                    this.mRecordValue.ACT_START =  (Date)lDefaultValue.get("ACTIVITYDEFAULT_ACTIVITYSTARTDATE");
                }

                if (lDefaultValue.get("ACTIVITYDEFAULT_ACTIVITYENDDATE") != null)
                {
                    this.mRecordValue.ACT_END =  (Date)lDefaultValue.get("ACTIVITYDEFAULT_ACTIVITYENDDATE");
                }

                this.mRecordValue.ACT_PERSONS =  (BigDecimal)lDefaultValue.get("ACTIVITYDEFAULT_PERSONS");

                this.mRecordValue.ACT_COMPLETED = (String)lDefaultValue.get("ACTIVITYDEFAULT_COMPLETED");
                
                this.mRecordValue.ACT_ASSIGNMENTSTATUS =  (String)lDefaultValue.get("ASSIGNMENT_STATUS_DEFAULT");
                this.mRecordValue.ACT_ASSIGNMENTSTATUS_DESC =  GenericUtility.getUCodeDesc("AAST", this.mRecordValue.ACT_ASSIGNMENTSTATUS);

                //Set Warranty
                String lWArranty = (String)lDefaultValue.get("ACTIVITYDEFAULT_WARRANTY");
                try
                {
                    // A null warranty throws in equals and the catch stores "-" with warranty not
                    // chosen; otherwise isWarrantyChecked ends true only for a "true" result.
                    if(lWArranty.equals("+") || lWArranty.equals("true"))
                    {
                        this.mRecordValue.ACT_WARRANTY = String.valueOf(true);
                        isWarrantyChecked = true;
                    }else
                    {
                        this.mRecordValue.ACT_WARRANTY = String.valueOf(false);
                    }
                    isWarrantyChecked = this.mRecordValue.ACT_WARRANTY.equals("true");
                }
                catch(Exception nE)
                {
                    this.mRecordValue.ACT_WARRANTY = "-";
                    isWarrantyChecked = false;
                }  
                
                //set Header objects
                this.mRecordValue.ACT_HEADER_OBJECT = (String)lDefaultValue.get("ACTIVITYDEFAULT_HEADER_OBJECT");	
                this.mRecordValue.ACT_HEADER_OBJECT_ORG = (String)lDefaultValue.get("ACTIVITYDEFAULT_HEADER_OBJECT_ORG");
               
                //set default linearuom
                String lLinearUom = (String)lDefaultValue.get("ACTIVITYDEFAULT_LINEARREFUOM");
            	if(lLinearUom!=null)
				{   
            		this.mRecordValue.LINEARREFUOM = lLinearUom;
					hideLASection(false);
				}else
				{
					hideLASection(true);
				}
            	
            	SessionData.getInstance().setR5Activities(this.mRecordValue);
                //Set Departmental User security and other work order details.
                mbJTAuthReadOnly = ( GenericUtility.isStringBlank((String)lDefaultValue.get("WORKORDEREXT_JTAUTH_CAN_UPDATE")) ||
                		Boolean.valueOf((String)lDefaultValue.get("WORKORDEREXT_JTAUTH_CAN_UPDATE")) );
                mbDepartmentSecurityReadOnly = Boolean.valueOf((String)lDefaultValue.get("WORKORDEREXT_HAS_DEPARTMENT_SECURITY"));
                mbIsWorkRequest = Boolean.valueOf((String)lDefaultValue.get("WORKORDEREXT_IS_WORKREQUEST"));
                mbIsWorkOrderCompleted = Boolean.valueOf((String)lDefaultValue.get("WORKORDEREXT_IS_COMPLETED"));
                // The base class defaults run first, then the point fields are cleared, the UI is
                // told, and the screen is refreshed.
                assignDefaultValues();
                setDefaultLinearAssetSection();
                
                notify(null, NotificationType.GetDefaultActivity);

       				refreshRecordView();
    		}
			else if (inResponse.entityName.equals("GetActivityWarranty"))
			{
				HashMap<String, Object> lWarrantyStatus = (HashMap<String, Object>) inResponse.data.get(0);
				String lInWarranty = (String)lWarrantyStatus.get("WARRANTY");
				if(lInWarranty!=null)
				{
					// Only a "true" answer while the user has not chosen warranty turns warranty
					// on and tells the user; any other answer stores "false".
					if(lInWarranty.equals("true") && (isWarrantyChecked==false))
					{
						this.mRecordValue.ACT_WARRANTY =String.valueOf(true);
						refreshRecordView();
						showMessage(GenericUtility.getString("This Equipment is currently under warranty."));
		                notify(null, NotificationType.GetActivityWarranty);
					}
					else
					{
						this.mRecordValue.ACT_WARRANTY =String.valueOf(false);
					}
				}else
				{
					this.mRecordValue.ACT_WARRANTY =String.valueOf(false);
				}
			}
			else if(inResponse.entityName.equals("WCJOBS_ACT_IPAD")) 
			{
				// The column layout comes from the GCJACT_IPAD list configuration.
				mChildListViewFields=getChildListViewFields("GCJACT_IPAD");
				buildChildListView(inResponse.gridData,mChildListViewFields);
				notify(null, NotificationType.ShowActivities);
				
			}else if (inResponse.entityName.equals("StartActivity")) 
			{
				HashMap<String, Object> userInfo = new HashMap<String, Object>();
				HashMap<String, Object> lResponseData = (HashMap<String, Object>) inResponse.data.get(0);
				// A response with more than one entry carries the server's message. Otherwise a
				// message left by a preceding auto-booked stop is passed and cleared; with no such
				// message and the AUTOBOOK install parameter "AUTO", the UI is told without a
				// message.
				if( lResponseData.size() > 1 )
				{
					userInfo.put("AUTOSUCCESSMESSAGE", lResponseData.get("AUTOSUCCESSMESSAGE"));
					notify(userInfo, NotificationType.StartActivitySuccessful);
				}
				else
				{
					if(GenericUtility.isStringBlank(mAutoSuccessMessage) && (GenericUtility.isStringEqual("AUTO",GenericUtility.getInstallParameterValue("AUTOBOOK"))))
					{
						notify(userInfo, NotificationType.StartActivitySuccessful);
					}
					else
					{
						userInfo.put("AUTOSUCCESSMESSAGE", mAutoSuccessMessage);
						mAutoSuccessMessage = null;
						notify(userInfo, NotificationType.StartActivitySuccessful);
					}
				}

			}
			else if (inResponse.entityName.equals("StopActivity")) 
			{
				// When the previously started activity was set to auto-book, its worked time is
				// formatted from elements 1 and 2 of the timer array, e.g. 1 and 5 give "01:05".
				// The message waits in mAutoSuccessMessage while the activity the user asked for
				// is started, and the StartActivity answer hands it to the UI.
				if ((GenericUtility.isStringEqual("YES", this.mOldFleetBookLabor.FLB_AUTO_BOOK_HOURS)))
				{
					//Calculate hours & min
					int[] lArray_hr_min = GenericUtility.calculateTimerHoursMinForStartStop(this.mOldFleetBookLabor.FLB_STARTDATE);
					

					String lBookHours = String.format("%02d:%02d", lArray_hr_min[1], lArray_hr_min[2]);
					
					String[] lProps =  new String[]{lBookHours, this.mOldFleetBookLabor.FLB_PERSON, 
							this.mOldFleetBookLabor.FLB_EVENT, this.mOldFleetBookLabor.FLB_ACT};
					
					mAutoSuccessMessage =GenericUtility.parseMessage(GenericUtility.getString("System booked :PARAM1 hours for :PARAM2 on Work Order :PARAM3 Activity :PARAM4."), lProps);
					
					startActivity(this.mCurrentFleetBookLabor);

				}
				else
				{
					notify(null, NotificationType.StopActivitySuccessful);
				}
				
			}
			
			else if (inResponse.entityName.equals("ResetActivity")) 
			{
				notify(null, NotificationType.ResetActivitySuccessful);
				
			}
		
		}//responseType==Success block
		else
		{
			// A failed answer without a fault causes no notification.
			if (inResponse != null && inResponse.fault != null )
			{
				if ( inResponse.responseType == QueryResponseType.QueryResponseTypeConfirm )
				{
					// A confirmation fault on start or stop goes to the UI as a start/stop
					// failure, with the exception message as ExceptionName; other confirmation
					// faults ask through CheckConfirm.
					if (inResponse.entityName.equals("StartActivity") || inResponse.entityName.equals("StopActivity")) {
						String lExceptionName= null;
						if(inResponse.exception!=null)
						{
							lExceptionName = inResponse.exception.getMessage();
						}
						HashMap<String, Object> userInfo = new HashMap<String, Object>();
						
						userInfo.put("ExceptionName", lExceptionName);
						userInfo.put("Error", inResponse.getFault());
						notify(userInfo, NotificationType.StartStopActivityFailed);
					}
					else
					{
						HashMap<String, Object> alertParams = new HashMap<String, Object>();
						alertParams.put("fault", inResponse.fault);
						notify(alertParams, NotificationType.CheckConfirm);
					}
					
				}
				else if (inResponse.entityName.equals("StartActivity") || inResponse.entityName.equals("StopActivity") || inResponse.entityName.equals("ResetActivity")) 
				{
					String lExceptionName= null;
					if(inResponse.exception!=null)
					{
						lExceptionName = inResponse.exception.getMessage();
					}
					HashMap<String, Object> userInfo = new HashMap<String, Object>();
					userInfo.put("ExceptionName", lExceptionName);
				    userInfo.put("Error", inResponse.fault);
					notify(userInfo, NotificationType.StartStopActivityFailed);
				}
				else
				{
					String lFieldRef = inResponse.getFieldReference();
					// When the fault points at a user defined field, its configured label replaces
					// the field reference in the message.
					if (lFieldRef != null && inResponse.isUserDefinedField()) 
					{
						UserDefinedFields.UDF lUDf = setUDFData(lFieldRef.toUpperCase(Locale.US));
						if (lUDf != null) {
							inResponse.setFieldLabel(lUDf.UDF_FIELDLABEL);
						}
					}
					HashMap<String, Object> alertParams = new HashMap<String, Object>();
					alertParams.put("fault", inResponse.getFault());
					notify(alertParams, NotificationType.Failure);

				}
			}			
		}
		
	}
	
	/**
	 *  This method is to show or hide the Linear asset Section and its fields.
	 */
	public void hideLASection(Boolean lHidden)
	{
		setSectionHidden(LASecName, lHidden);
		setFieldHidden("ACT_FROMPOINT", lHidden); 
		setFieldHidden("ACT_FROMREFDESC", lHidden); 
		setFieldHidden("ACT_FROMGEOREF", lHidden);
		setFieldHidden("ACT_TOPOINT",lHidden);
		setFieldHidden("ACT_TOREFDESC",lHidden);
		setFieldHidden("ACT_TOGEOREF",lHidden);
	}
	
	/**
	 * Clears the point values for a new activity, then refreshes the screen; the alternate point
	 * strings are not touched.
	 */
	private void setDefaultLinearAssetSection() {		
		this.mRecordValue.ACT_FROMPOINT = null;
		this.mRecordValue.ACT_FROMPOINT_UPLOAD =null;
		this.mRecordValue.ACT_FROMREFDESC=null;
		this.mRecordValue.ACT_FROMGEOREF=null;
		this.mRecordValue.ACT_TOPOINT=null;
		this.mRecordValue.ACT_TOPOINT_UPLOAD=null;
		this.mRecordValue.ACT_TOREFDESC=null;
		this.mRecordValue.ACT_TOGEOREF=null;    	
		refreshRecordView();
		
	}
	
	/**
	 * Builds display text for special fields: each point as "<alternate point> <unit
	 * description>", or the unit description alone when no point is set, e.g. "12.5" and a unit
	 * description of "Miles" give "12.5 Miles". The assignment status maps to its AAST description
	 * whenever a status is set.
	 */
	@Override
	public HashMap<String, String> getSpecialFieldMap() {
		HashMap<String, String> lSpecialFields = new HashMap<String, String>();
		if (this.mRecordValue.LINEARREFUOM != null)
		{   
			String lInFromPoint = this.mRecordValue.ACT_FROMPOINT_ALT_POINT;
			if(lInFromPoint!=null)
			{
				String lFromPointDesc = String.format("%s %s",lInFromPoint,GenericUtility.getLinearUOMDesc(this.mRecordValue.LINEARREFUOM));
				lSpecialFields.put("ACT_FROMPOINT_DESC", lFromPointDesc);
			}else{
				lSpecialFields.put("ACT_FROMPOINT_DESC", GenericUtility.getLinearUOMDesc(this.mRecordValue.LINEARREFUOM));
			}
			
			String lInToPoint = this.mRecordValue.ACT_TOPOINT_ALT_POINT;
			if(lInToPoint!=null)
			{
				String lToPointDesc = String.format("%s %s",lInToPoint,GenericUtility.getLinearUOMDesc(this.mRecordValue.LINEARREFUOM));
				lSpecialFields.put("ACT_TOPOINT_DESC", lToPointDesc);
			}else{
				lSpecialFields.put("ACT_TOPOINT_DESC", GenericUtility.getLinearUOMDesc(this.mRecordValue.LINEARREFUOM));
			}
		}
		
		String lInAssignmentStatus = this.mRecordValue.ACT_ASSIGNMENTSTATUS;
		if(lInAssignmentStatus != null){
			String lAssignmentDesc = GenericUtility.getUCodeDesc("AAST", lInAssignmentStatus);			
			lSpecialFields.put("ACT_ASSIGNMENTSTATUS", lAssignmentDesc);
		}
		
		return lSpecialFields;
	}	
	
	
	/**
	 * Reverse of updateVMRSCodeXMLPathVarToServer: it copies the first filled stored level set
	 * into the displayed fields and clears that stored set. It works on this.mRecordValue, and
	 * when no set matches the displayed fields keep their values.
	 */
	public void setVMRSCodeXMLPathForDisplay(R5ACTIVITIES lEAMAct) {
		
			if(GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL_NN_C2) == false && 
				GenericUtility.isStringBlank(this.mRecordValue.ACT_ASMLEVEL_NN_C2) == false &&
				GenericUtility.isStringBlank(this.mRecordValue.ACT_COMPLEVEL_N_C2))
			{
				this.mRecordValue.ACT_SYSLEVEL_DISP = this.mRecordValue.ACT_SYSLEVEL_NN_C2;
				this.mRecordValue.ACT_ASMLEVEL_DISP = this.mRecordValue.ACT_ASMLEVEL_NN_C2;
				this.mRecordValue.ACT_SYSLEVEL_NN_C2 = null;
				this.mRecordValue.ACT_ASMLEVEL_NN_C2= null;
			}
			else if(GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL_NN_C3) == false &&
					GenericUtility.isStringBlank(this.mRecordValue.ACT_ASMLEVEL_N_C3) &&
					 GenericUtility.isStringBlank(this.mRecordValue.ACT_COMPLEVEL_N_C3))
			{
				this.mRecordValue.ACT_SYSLEVEL_DISP = this.mRecordValue.ACT_SYSLEVEL_NN_C3;
				this.mRecordValue.ACT_SYSLEVEL_NN_C3 = null;
			}
			else if( GenericUtility.isStringBlank(this.mRecordValue.ACT_SYSLEVEL) == false &&
						GenericUtility.isStringBlank(this.mRecordValue.ACT_ASMLEVEL) == false &&
						GenericUtility.isStringBlank(this.mRecordValue.ACT_COMPLEVEL) == false)
			{
				this.mRecordValue.ACT_SYSLEVEL_DISP = this.mRecordValue.ACT_SYSLEVEL;
				this.mRecordValue.ACT_ASMLEVEL_DISP= this.mRecordValue.ACT_ASMLEVEL;
				this.mRecordValue.ACT_COMPLEVEL_DISP= this.mRecordValue.ACT_COMPLEVEL;
				this.mRecordValue.ACT_SYSLEVEL = null;
				this.mRecordValue.ACT_ASMLEVEL = null;
				this.mRecordValue.ACT_COMPLEVEL = null;
			}
			
	}
	
	
	/**
	 * Events this controller sends to its observer through notify, with a user info map or null.
	 */
	public enum NotificationType
    {
    	AddActivity,
    	SyncActivity,
    	GetActivity,
    	GetWorkOrderActivity,
    	GetDefaultActivity,
    	Failure,
		ShowActivities,
    	WOActStarted,
    	ShowMsg,
    	DeleteActivitySuccessful,
    	GetActivityWarranty,
    	CheckConfirm,
    	ConfirmTaskplanChange,
    	ShowAlertMsg,
    	confirmDispatch,
    	GetActivityFleetStatusSuccessful,
        StartActivitySuccessful,
        StopActivitySuccessful,
        ResetActivitySuccessful,
        StartStopActivityFailed,
        OldStyleStopActivityPressed,
        
    }
	/**
	 * Keeps only the activity, trade, start date and material list columns of the grid, with
	 * fieldLables as their headings.
	 */
	public void BuildActivityList(GridData gdata)
	{
		
		if(activityGridData==null)
		{
			activityGridData = new GridData();
		}
		fieldLables = new String[]{GenericUtility.getString("Activity"),GenericUtility.getString("Trade"),GenericUtility.getString("Start Date"),GenericUtility.getString("Mat List")};
		  
	//Build the grid fields with the required fields only...
		
		activityGridData = gdata.reBuildGridForChildListView(new String[]{"activity","trade","actstartdate","matlcode"});
	}
	/**
	 * Clears the entered values for a new entry; the event, assignment status and point fields
	 * keep their values.
	 */
	public void resetRecord() {

		this.mRecordValue.ACT_ACT = null;
		this.mRecordValue.ACT_NOTE = null;
		this.mRecordValue.ACT_TRADE = null;
		this.mRecordValue.ACT_PERSONS = null;
		this.mRecordValue.ACT_EST = null;
		this.mRecordValue.ACT_START = null;
		this.mRecordValue.ACT_END = null;
		this.mRecordValue.ACT_TASK = null;
		this.mRecordValue.ACT_TASKORG = null;
		this.mRecordValue.ACT_TASKREV = null;
		this.mRecordValue.ACT_MATLIST = null;
		this.mRecordValue.ACT_MATLISTREV = null;
		this.mRecordValue.ACT_COMPLETED = null;
		this.mRecordValue.ACT_CONFIRMDELETE= null;
		this.mRecordValue.ACT_DURATION= null;
		this.mRecordValue.ACT_SYSLEVEL_DISP= null;
		this.mRecordValue.ACT_ASMLEVEL_DISP= null;
		this.mRecordValue.ACT_COMPLEVEL_DISP= null;
		this.mRecordValue.ACT_COMPLOCATION = null;
		this.mRecordValue.ACT_RPC  = null;
		this.mRecordValue.ACT_WAP= null;
		this.mRecordValue.ACT_TPF= null;
		this.mRecordValue.ACT_MANUFACT = null;
		this.mRecordValue.ACT_WARRANTY = null;
		this.mRecordValue.additionalFields.clear();
		
	}
	
	/**
	 * A local event makes the main fields required and editable, and other events make them
	 * read-only. In disconnected mode the material list is always read-only. Defer maintenance is
	 * editable only when allowed and the record's DMLType is not "A", and a record that already
	 * has an activity code keeps that code locked.
	 */
	public void enableFields(boolean islocalEvent, boolean lDeferMaintenance)
	{
		setFieldRequired(ACT_EVENT, islocalEvent);
		setFieldRequired(ACT_ACT, islocalEvent);
		setFieldRequired(ACT_TRADE, islocalEvent);
		setFieldRequired(ACT_TASK, false);
		setFieldRequired("ACT_PERSONS", islocalEvent);
		setFieldRequired("ACT_EST", islocalEvent);
		setFieldRequired(ACT_ASSIGNMENTSTATUS, true);
		
		if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
		{
			setFieldReadonly("ACT_MATLIST", true);
		}
		else
		{
			setFieldReadonly("ACT_MATLIST", !islocalEvent);
		}
		
		setFieldReadonly(ACT_TRADE, !islocalEvent);
		setFieldReadonly("ACT_PERSONS", !islocalEvent);
		setFieldReadonly("ACT_NOTE", !islocalEvent);
		setFieldReadonly("ACT_EST", !islocalEvent);
		setFieldReadonly(ACT_TASK, !islocalEvent);
		setFieldReadonly(ACT_START, !islocalEvent);
		setFieldReadonly(ACT_END, !islocalEvent);
		setFieldReadonly(ACT_COMPLETED, !islocalEvent);
		setFieldReadonly("ACT_DEFERMAINTENANCE", !lDeferMaintenance);
		
		if(GenericUtility.isStringEqual(((RecordData)mRecordValue).DMLType, "A"))
		{
			setFieldReadonly("ACT_DEFERMAINTENANCE", true);
		}
		if(GenericUtility.isFlagValueChecked( this.mRecordValue.ACT_DEFERMAINTENANCE, false))
		{
			setFieldReadonly(ACT_ASSIGNMENTSTATUS, true);
		}
		
		if( this.mRecordValue.ACT_ACT != null )
		{
			setFieldRequired(ACT_ACT, false);
			setFieldReadonly(ACT_ACT, true);
		}
		
		enableDisableUDFFields(!islocalEvent);
		

	}
	  /**
	   * isWorkOrderActivityStarted - Query the database to see if the
	   * activity has been started.
	   * 
	   * @param inEventCode Activity Event code.
	   * @param inActivityCode Activity Code.
	   * @return Activity has Started (true) or not (false).
	   */
	  public Boolean isWorkOrderActivityStarted(String inEventCode, String inActivityCode)
	  {
		  Boolean lStarted  = false;
	      DBManager lDBMgr = new DBManager();
	      // Both values are quoted with escapeSqlLiteral, so a code such as O'NEIL becomes O''NEIL
	      // inside the literal.
	      String lSQLQuery = String.format(	"select BOO_EVENT, BOO_ACT, datetime(BOO_START) as BOO_START from R5ACTIVITYSTARTTIME " +
									        "WHERE BOO_EVENT = '%s' " +
									        "AND BOO_ACT = '%s'", escapeSqlLiteral(inEventCode), escapeSqlLiteral(inActivityCode));
	      GridData lGridData = lDBMgr.getData(lSQLQuery);
	  
	      // Any row counts as started; the start time column is selected but not read here.
	      if ( lGridData.fieldValues.size() != 0 )
	      {
	         lStarted = true;
	      }
	      
	      return lStarted;
	  }
	  
	  // Doubles single quotes so a value can be placed inside a SQL string literal.
	  private static String escapeSqlLiteral(String inValue)
	  {
		  return inValue == null ? null : inValue.replace("'", "''");
	  }
	  
	  /**
	   * isWorkOrderActivityHasBookLabor - Checks the cached list data to see if the
	   * activity has Labor booking.
	   * 
	   * @param inEventCode Activity Event code.
	   * @param inActivityCode Activity Code.
	   * @return Activity has Labor Booking.
	   */
	  private Boolean isWorkOrderActivityHasBookLabor(String inEventCode, String inActivityCode)
	  {
		  Boolean lHasBookLabor  = false;
	  
	      // Only a "+" flag counts; a code missing from the map, or a map cleared by
	      // buildChildListView, gives false.
	      if ( "+".equals(mActivityHasBookedLabor.get(inActivityCode)))
	      {
	    	  lHasBookLabor = true;
	      }
	      
	      return lHasBookLabor;
	  }
	  
	  /**
	   * Turns the list configuration into JSON strings: header entries first, marked IS_HEADER
	   * true, then data entries marked false. Labels of ids starting with "act_" in any case are
	   * translated; if the JSON does not parse, the result is null or holds the entries added
	   * before the error.
	   */
	  public static ArrayList<String> getChildListViewFields(String screenName) {
			ArrayList<String> result = null;
		    JSONArray jArray = null;
		    JSONArray jArray1 = null;
		      try {
		                JSONObject lData = new JSONObject(getChildListViewJSON(screenName));
		                jArray = lData.getJSONArray("header");            
		                jArray1 = lData.getJSONArray("data");
		                int totalLen = jArray1.length() +  jArray.length();
		                result = new ArrayList<String>(totalLen);
		                for (int i = 0; i < jArray.length(); i++) {
		                	JSONObject viewObject = jArray.getJSONObject(i);
		                	viewObject.put("IS_HEADER", true);
		                	result.add(viewObject.toString());
		                }

		            for (int i = 0; i < jArray1.length(); i++) {
		                JSONObject viewObject = jArray1.getJSONObject(i);                                     
		                String fieldName = viewObject.optString("id");
		                String displayName = viewObject.optString("lbl");
		                if(fieldName.toLowerCase(Locale.US).startsWith("act_"))
		                {
		                    displayName = GenericUtility.getString(displayName); 
		                }
		                viewObject.put("lbl", displayName);
		                viewObject.put("IS_HEADER", false);
		                result.add(viewObject.toString());               
		            }
		      } catch (JSONException e) {
		            e.printStackTrace();
		      } 
		      
		      return result;
		}

	  public static String getChildListViewJSON(String screenName) {
			  // The group's screen configuration wins; a blank one falls back to the bundled
			  // /XMLMappings/<screenName>.json file.
			  String screenConfig=ScreenConfig.getScreenConfigJSON(screenName,GenericUtility.getSessionData().getLogInUser().getGrp());
			  if(!GenericUtility.isStringBlank(screenConfig))
			  		return screenConfig;
			  else
				  	return JSONUtility.readJSONFromFile(String.format("/XMLMappings/%s.json", screenName));
			  
		}
     	public void buildChildListView(GridData gdata,ArrayList<String> childListViewFields)
     	{
          		// MOBACTCL is a comma list of three colors: index 0 for an activity with no booked
          		// labor, not started and not complete, index 2 for a complete one, and index 1 for
          		// any other.
          		String lInstallParams = GenericUtility.getInstallParameterValue("MOBACTCL");
              	String[] lInstallParamValues= null;
      						
      			if(!GenericUtility.isStringBlank(lInstallParams))
      			{
      				lInstallParamValues = lInstallParams.split(",");
      			}
              	mChildListGridData =new GridData();
              	
              	String activityTitleColor = null;
              	Boolean hasBeenStarted = false;
              	List<String[]> fieldValues = gdata.fieldValues;
              	
              	//Clear the activity booking flag resource
              	mActivityHasBookedLabor.clear();
              	
              	ArrayList<String> fields = new ArrayList<String>();
              	fields.add("ACT_TITLE_COLOR");
              	fields.add("ACT_ID");
              	if(fieldValues!=null && fieldValues.size()>0) { 
              		for (int i = 0; i < fieldValues.size(); i++) {
	      						
              			String[] childListViewData = new String[childListViewFields.size() + 2];
	      						
              			String lActivityId = gdata.getFieldAsString("ACT_ACT", i);
	      						
              			// Without MOBACTCL no color, booked labor flag or start check is computed,
              			// and every row's color stays null.
              			if ( lInstallParamValues != null )
              			{	
              				//Populate the hash table for book labor resource.
              				String hasWoActBookLabor = gdata.getFieldAsString("ACT_HASBOOKLABOR", i);
              				hasWoActBookLabor = (hasWoActBookLabor == null) ? "-" : hasWoActBookLabor;
              				mActivityHasBookedLabor.put(lActivityId, hasWoActBookLabor);
	      						
              				String activityStatus = gdata.getFieldAsString("ACT_COMPLETED", i);
              				// Each row runs one query against the local start table.
              				hasBeenStarted = isWorkOrderActivityStarted(gdata.getFieldAsString("ACT_EVENT", i), lActivityId);

              				activityTitleColor = getActivityColor(lInstallParamValues, hasWoActBookLabor, activityStatus,hasBeenStarted);
              			}
              			childListViewData[0]=activityTitleColor;
              			childListViewData[1]=lActivityId;	      						
	      					
              			int colInd=2;
              			for (Iterator iterator = childListViewFields.iterator(); iterator.hasNext();) {
              				
              				try {
              					JSONObject conf =new JSONObject((String)iterator.next());
              					String fieldName = conf.getString("id");
              					// Field names are collected only on the first row, so mFieldName
              					// lists ACT_TITLE_COLOR, ACT_ID and then each configured id once.
              					if(i==0)
              					{
              						fields.add(fieldName);
              					}
              					String fieldValue	= gdata.getFieldAsString(fieldName,i);
              						 
              					// need to call this in grid load since no way to distinguish within list view UI.
              					if(GenericUtility.isStringEqual(fieldName, "ACT_ASSIGNMENTSTATUS_DESC"))
              					{
              						fieldValue =	GenericUtility.getUCodeDesc("AAST", gdata.getFieldAsString(ACT_ASSIGNMENTSTATUS,i));
              						// The description is also written back into gdata, so the grid
              						// rebuilt below carries it.
              						gdata.setFieldAsString("ACT_ASSIGNMENTSTATUS_DESC", i,fieldValue);
              					}
              					
              					JSONObject 	p=new JSONObject();
              					p.put("id",fieldName);
              					p.put("lbl", conf.getString("lbl"));
              					p.put("type", conf.getString("type"));
              					p.put("IS_HEADER", conf.getBoolean("IS_HEADER"));
              					p.put("value", fieldValue);
              					childListViewData[colInd]=p.toString();
              					
              					
              				} catch (JSONException e) {
              					e.printStackTrace();
              				}
              				colInd++;
              			}
	      					
              			if(i==0)
              			{
              				//First time while processing add fields into grid data to proccess in ACT_PPM (Hamburger menu)
              				mChildListGridData.mFieldName = fields.toArray(new String[fields.size()]);
              			}
              			mChildListGridData.fieldValues.add(childListViewData);
              			
                      
              		}

              		//reBuild grid to hold only required fields(Filter the Other Field process for ACT_PPM (data is not present in ipad while comming from WO))
              		int effectivefieldIndex = 0; 
              		// Drops the two leading names, e.g. ACT_TITLE_COLOR, ACT_ID, ACT_ACT,
              		// ACT_TRADE leaves ACT_ACT, ACT_TRADE.
              		String[] fieldNames = new String[mChildListGridData.mFieldName.length-2];
              		for(int nameIndex = 2; nameIndex< mChildListGridData.mFieldName.length; nameIndex++)
              		{
              			fieldNames[effectivefieldIndex]=mChildListGridData.mFieldName[nameIndex];
              			effectivefieldIndex++;
              		}
              		activityGridData = new GridData();
              		activityGridData.mFieldName = fieldNames;
              		
              		// The grid set just above is replaced by gdata rebuilt with these columns,
              		// which getActivity(int) then reads.
              		activityGridData = gdata.reBuildGridForChildListView(fieldNames, "ACT_");

              	}
      		
      	}
     	
     	/**
     	 * Picks a color from the MOBACTCL list: booked labor "-", not started and not complete
     	 * gives entry 0; complete ("+" or "true") gives entry 2; anything else gives entry 1. The
     	 * result is trimmed, so "A, B, C" for a complete activity gives "C".
     	 */
     	private String getActivityColor(String[] lColorParam, String actBookLabor,
     			String activityStatus, Boolean hasBeenStarted) {

     		String rtn = null;
     		Boolean isComplete = "+".equalsIgnoreCase(activityStatus)||"true".equalsIgnoreCase(activityStatus);
     		if ("-".equalsIgnoreCase(actBookLabor)&& !hasBeenStarted && !isComplete) {
     			rtn = lColorParam[0];
     		}else if ((isComplete)) {
     			rtn = lColorParam[2];

     		}else {
     			rtn = lColorParam[1];
     		}

     		return rtn.trim();
     	}
     	
     	
     	
     	/**
     	 * Same as the two-argument form without checking the local start table.
     	 */
     	public String getActivityTitleColor(Boolean hasActivityBeenStarted)
     	{
     		return this.getActivityTitleColor(hasActivityBeenStarted, false);
     		
     	}
     	
     	
     	/**
     	 * Color for the current record; with queryStartedActivity true the local start table
     	 * replaces the passed started flag. It returns null when MOBACTCL is blank.
     	 */
     	public String getActivityTitleColor(Boolean hasActivityBeenStarted, Boolean queryStartedActivity)
     	{
     		String activityTitleColor = null;
     		String lInstallParams = GenericUtility.getInstallParameterValue("MOBACTCL");
     		String[] lInstallParamValues= null;

     		if(!GenericUtility.isStringBlank(lInstallParams))
     		{
     			lInstallParamValues = lInstallParams.split(",");
     		}
     		
     		if(lInstallParamValues !=null )
     		{
     			String hasWoActBookLabor = (isWorkOrderActivityHasBookLabor(this.mRecordValue.ACT_EVENT, mRecordValue.ACT_ACT)) ? "+" : "-";
     			String activityStatus = "-";
     			if (("true".equalsIgnoreCase(this.mRecordValue.ACT_COMPLETED))||("+".equalsIgnoreCase(this.mRecordValue.ACT_COMPLETED))){
     				activityStatus = "+";
     			}
     			
     			if(queryStartedActivity) {
     				hasActivityBeenStarted = isWorkOrderActivityStarted(mRecordValue.ACT_EVENT, mRecordValue.ACT_ACT);
     			}
     			
     			
     			activityTitleColor = getActivityColor(lInstallParamValues,hasWoActBookLabor,activityStatus, hasActivityBeenStarted);
     		}
     		return activityTitleColor;
     	}
     	
     	
     	
     	/**
     	 * Builds one list row for the current record in the same layout as buildChildListView,
     	 * taking values from the record instead of a grid. An id starting with act_udf reads
     	 * additionalFields under the uppercased part after its first underscore, e.g.
     	 * ACT_UDFCHAR01 reads UDFCHAR01; an id ending in LEVEL reads its _DISP field. A name with
     	 * no public field gives "", and the changed name goes into the JSON id.
     	 */
     	private String[] getChildListViewRecord()
     	{
     		String[] childListViewData = new String[mChildListViewFields.size()+2];
     		int colInd=2;
     		childListViewData[0]= getActivityTitleColor(false,true);
     		childListViewData[1]=mRecordValue.ACT_ACT;
     		for (Iterator iterator = mChildListViewFields.iterator(); iterator.hasNext();) {
     			JSONObject p;
     			try {
     				JSONObject conf =new JSONObject((String)iterator.next());
     				String fieldValue = null;
     				String fieldName = conf.getString("id");
     				String fieldType = conf.getString("type");
     				Object obj = null;
     				if(Boolean.valueOf(fieldName.toLowerCase(Locale.US).startsWith("act_udf")))
     				{

     					fieldName =  fieldName.split("_")[1].toUpperCase(Locale.US);
     					obj = mRecordValue.additionalFields.get(fieldName);
     				}
     				else {
     					if(fieldName.endsWith("LEVEL"))
     						fieldName += "_DISP";
     					
     					try {
     						obj = mRecordValue.getClass().getField(fieldName).get(mRecordValue);
     					} catch (NoSuchFieldException e) {
     						obj = "";
     					}
     					
     				}
     				fieldValue= getFieldValue(obj,fieldType);
     				p=new JSONObject();
     				p.put("id",fieldName);
     				p.put("lbl",conf.getString("lbl") );
     				p.put("type", fieldType);
     				p.put("IS_HEADER", conf.getBoolean("IS_HEADER"));
     				p.put("value",fieldValue);
     				childListViewData[colInd]=p.toString();
     				
     			} catch (JSONException e) {
     				e.printStackTrace();
     			} catch (IllegalArgumentException e) {
     				e.printStackTrace();
     			} catch (IllegalAccessException e) {
     				e.printStackTrace();
     			}
     			colInd++;
     		}
     		
     		return childListViewData;
     	}

		/**
		 * Formats a value by its configured type: DATE as "yyyy-MM-dd HH:mm:ss.S", a Number as its
		 * double text (BigDecimal 2 gives "2.0"), a String as is, and other types by casting to
		 * String. Null, or a number type holding neither a Number nor a String, gives null.
		 */
		public String getFieldValue(Object obj, String fieldType) {
			if(obj!=null)
			{
				if("DATE".equalsIgnoreCase(fieldType))
				{
					SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S",Locale.US);	
					return sdf.format((Date)obj);
				}
				else if("NUMBER".equalsIgnoreCase(fieldType)||"INT".equalsIgnoreCase(fieldType))
				{
					if(obj instanceof Number)
					 return String.valueOf(((Number)obj).doubleValue());
					else if(obj instanceof String)
					  return (String)obj;
		  
				}
				else 
					return (String)obj;
			}
			return null;
		}
     	
     	
     	/**
     	 * Reads the JSON cell for the field at the current list position and returns its "value";
     	 * a missing list, field or value gives "".
     	 */
     	public String getGridDataFieldValue(String fieldName)
     	{
     		String childListViewFields =null;
     		if(mChildListGridData!=null && mChildListGridData.mFieldName !=null)
     			childListViewFields = mChildListGridData.getFieldAsString(fieldName, getPosition());
     		String fieldValue ="";
     		try {
     			if(!GenericUtility.isStringBlank(childListViewFields)) {
     				JSONObject lJobNoTitle = new JSONObject(childListViewFields);
     				fieldValue = lJobNoTitle.optString("value");
     			}

     		} catch (JSONException e) {
     			e.printStackTrace();
     		}
     		
     		return fieldValue;
     	}
     	
     	
		/**
		 * Converts list text back by type name: a type containing "Date" gives a parsed date,
		 * "Number" a double, "BigDecimal" a BigDecimal, and other types the text itself; null
		 * stays null.
		 */
		public Object getGridFieldValue(String fieldValue, String fieldType) {
			Object obj=fieldValue;
			if(fieldValue!=null)
			{
				if(fieldType.contains("Date"))
					obj= GenericUtility.parseDate(fieldValue);
				else if(fieldType.contains("Number"))
					obj= Double.parseDouble(fieldValue);
				else if(fieldType.contains("BigDecimal"))
					obj= new BigDecimal(fieldValue);
			}else
				obj=null;
			return obj;
		}
     	
		
		/**
		 * Normalises user defined field text: UDFDATE values are parsed and reformatted as a date
		 * string and UDFNUM values become a display number string, with blank giving null; other
		 * types return the text unchanged.
		 */
		public Object getGridUDFFieldValue(String fieldValue, String fieldType) {
		Object obj=fieldValue;
			if(fieldValue!=null)
			{
				if(fieldType.contains("UDFDATE"))
				{
					if(!GenericUtility.isStringBlank(fieldValue))
					{
						fieldValue = GenericUtility.getDt_Str(GenericUtility.parseDate(fieldValue));
						obj=fieldValue;
					}
					else
						obj=null;
				}
				else if(fieldType.contains("UDFNUM"))
				{
					if(!GenericUtility.isStringBlank(fieldValue))
					{
						fieldValue = UtilNum.getDisplayNumberValue(fieldValue);
						obj=fieldValue;
					}
					else
						obj=null;
				}
			}else
				obj=null;
			return obj;
		}


		/**
		 * Returns true if current activity contains at-least one UDF field
		 * otherwise returns false.
		 */
		public boolean activityHasUDFFields() {
			List<UISection> lScreenConfig = this.mScreenConfig.getScreenConfig();
			for (int i = 0; i < lScreenConfig.size(); ++i) {
				UISection sec = lScreenConfig.get(i); 
				// One section with user defined fields is enough to return true.
				if(sec.getUDFFields().size() > 0) {
					// this activity has UDF fields
					return true;
				}
			}			
			return false;
		}
		
		/**
		 * Start and stop are off for a deferred activity, and for a hire activity when the
		 * ACTHINTL org option is "NO"; otherwise they are on.
		 */
		public Boolean isStartStopEnabled(R5ACTIVITIES iUROWRec)
		{
		    if (GenericUtility.equal ( iUROWRec.ACT_DEFERMAINTENANCE, "+") || GenericUtility.equal ( iUROWRec.ACT_DEFERMAINTENANCE, "true"))
		    {
		        return false;
		    }
		    else if ((GenericUtility.equal ( iUROWRec.ACT_HIRE, "+")|| GenericUtility.equal ( iUROWRec.ACT_HIRE, "true")) && (GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("ACTHINTL"), "NO")))
		    {
		        return false;
		    }
		    return true;
		}
		
		public void getActivityStartStopStatus()
		{
			QueryParameters inParams = new QueryParameters();
			inParams.addField("FLB_EVENT", this.mRecordValue.ACT_EVENT);
			inParams.addField("FLB_ACT", this.mRecordValue.ACT_ACT);
			mQuery.delegate = this;
			// The answer arrives as R5FLEETBOOKLABOR in QueryOnComplete, which passes the booking
			// to the UI.
			mQuery.getModel("R5FLEETBOOKLABOR", inParams);
		}
		
		/**
		 * Keeps the booking so it can still be started after a stop. Whenever
		 * enableStartStopActivityFeature() is true the request goes straight to startActivity;
		 * otherwise the old-style flow runs.
		 */
		public void initiateStartActivity(R5FLEETBOOKLABOR fleetModelData)
		{
			this.mCurrentFleetBookLabor=fleetModelData;
	    	if(GenericUtility.enableStartStopActivityFeature() && (GenericUtility.isStringBlank(fleetModelData.resetFlag) || GenericUtility.enableStartStopActivityFeature()))
	    		startActivity(fleetModelData);
	    	else
	    	{
	    		oldStyleStartActivity(fleetModelData);
	    	}
		}
	    /**
	     * Uses the server's additional fields about an activity that is already started. With more
	     * than two fields and AUTOBOOK not "ERROR", WOACTEXISTS "0" starts directly and "1" works
	     * on the started activity. For "1", that activity is auto-booked locally when resetFlag is
	     * "NO" or there is no confirm message, the user is asked when resetFlag is blank with a
	     * message, and it is stopped with auto booking when resetFlag is "YES" with a message.
	     * Other WOACTEXISTS values do nothing.
	     */
	    private void oldStyleStartActivity(R5FLEETBOOKLABOR fleetModelData)
		{			
			String lAutoBook = (String) fleetModelData.additionalFields.get("AUTOBOOK");
			
			if((fleetModelData.additionalFields.size() > 2) && !(GenericUtility.isStringEqual("ERROR", lAutoBook)))
	    	{
				String lWorkOrder = (String) fleetModelData.additionalFields.get("STARTED_WORKORDER");
				String lAct = (String) fleetModelData.additionalFields.get("STARTED_ACTIVITY");
				String lEmployee = (String) fleetModelData.additionalFields.get("STARTED_PERSON");
				Date lStartDate = (Date) fleetModelData.additionalFields.get("STARTED_ACTIVITY_STARTDATE");
				String lConfirmMessage = (String) fleetModelData.additionalFields.get("CONFIRMMESSAGE");
				String lDMLTYPE_FROM_SERVER = (String) fleetModelData.additionalFields.get("STARTED_DMLTYPE");
				
				String lIsWOActExists = (String) fleetModelData.additionalFields.get("WOACTEXISTS");

				if(GenericUtility.isStringEqual("0", lIsWOActExists)){ //Started activity doesn't have work order activity
					this.startActivity(fleetModelData);
				}else if (GenericUtility.isStringEqual("1", lIsWOActExists)){ //Started activity has work order activity
	        		R5FLEETBOOKLABOR lFRWeb = new R5FLEETBOOKLABOR();
	        		lFRWeb.FLB_EVENT = lWorkOrder;
	        		lFRWeb.FLB_ACT = lAct; 
	        		lFRWeb.FLB_PERSON = lEmployee;
	        		lFRWeb.FLB_STARTDATE = lStartDate;
	        		lFRWeb.DMLType = lDMLTYPE_FROM_SERVER;
	        		lFRWeb.confirmMessage = lConfirmMessage;
	        		// Remembered so the StopActivity answer can build the auto-book message and
	        		// then start the requested activity.
	        		mOldFleetBookLabor = lFRWeb;
	        		
    				if((!GenericUtility.isStringBlank(fleetModelData.resetFlag) && GenericUtility.isStringEqual("NO", fleetModelData.resetFlag)) || GenericUtility.isStringBlank(lFRWeb.confirmMessage))
	    			{
	            		try 
	    				{
	    					// The clone carries the current end date only for the worked time
	    					// check; lFRWeb itself is what gets booked.
	    					R5FLEETBOOKLABOR lAlraedyStartedWOAct = (R5FLEETBOOKLABOR) lFRWeb.clone();	
	    					
	    					lAlraedyStartedWOAct.FLB_ENDDATE = GenericUtility.currentOrgDate();
	    					
	    					//Validating the fleet is within permitted time.

	    					String lErrorMsg = GenericUtility.validateFleetForWorkedTime(lAlraedyStartedWOAct.FLB_STARTDATE, lAlraedyStartedWOAct.FLB_EVENT, lAlraedyStartedWOAct.FLB_ACT);

	    					if(!GenericUtility.isStringBlank(lErrorMsg))
	    					{
		    					HashMap<String, Object> lAlertParams = new HashMap<String, Object>();
								lAlertParams.put("Error", lErrorMsg);
								notify(lAlertParams, NotificationType.StartStopActivityFailed);
	    					}
	    					else
	    					{
	    						// The local booking reports back through
	    						// AddAutoBookLaborInsertSuccessful, which stops the old activity,
	    						// or through Failure or ShowMsg.
	    						mBookLaborDataController = new BookLaborDataController(SessionData.getInstance().getR5Events().EVT_CODE);
		    					mBookLaborDataController.observer = this;
						        // add locally
						        mBookLaborDataController.addBookLaborForAutoBook(lFRWeb);
	    					}
	    				} 
	    				catch (CloneNotSupportedException e) 
	    				{
	    					Logger.printStackTrace(e);
	    				}
	    			}
	    			else if( GenericUtility.isStringBlank(fleetModelData.resetFlag) && !GenericUtility.isStringBlank(lFRWeb.confirmMessage) )
	    			{
	    				HashMap<String, Object> lAlertParams = new HashMap<String, Object>();
	    				lAlertParams.put("ExceptionName", "StartActivityConfirm");
						lAlertParams.put("Error", lFRWeb.confirmMessage);
						notify(lAlertParams, NotificationType.StartStopActivityFailed);
	    				
	    			}
	    			else if( !GenericUtility.isStringBlank(fleetModelData.resetFlag) && GenericUtility.isStringEqual("YES", fleetModelData.resetFlag) && !GenericUtility.isStringBlank(lFRWeb.confirmMessage))
	    			{
	    				// The reset flag and auto-book mark make the StopActivity answer build the
	    				// booked hours message and start the requested activity.
	    				this.mOldFleetBookLabor.resetFlag = fleetModelData.resetFlag;
	    				this.mOldFleetBookLabor.FLB_AUTO_BOOK_HOURS = "YES";
	    				this.stopActivity(this.mOldFleetBookLabor);
	    			}
				}
			}else
			{
				this.startActivity(fleetModelData);
			}
		}
	    
	    public void startActivity(R5FLEETBOOKLABOR fleetmodelData)
	    {
			QueryParameters inParams = new QueryParameters();
			// The booking person is always the logged-in employee, whatever the caller set.
			fleetmodelData.FLB_PERSON = GenericUtility.getSessionData().getLogInUser().getEmployee();
			inParams.addField("FLEETMODELDATA",fleetmodelData);
			mQuery.delegate = this;
			mQuery.runRequest("StartActivity", inParams);
	    }
	    
	    /**
	     * Sends a StopActivity request when the start/stop feature is on or the booking is marked
	     * for auto-booking. Otherwise it stops locally: the end is set to now, the worked time is
	     * checked, and the UI gets either the error or the booking to finish.
	     */
	    public void stopActivity(R5FLEETBOOKLABOR fleetmodelData)
	    {
	    	if(GenericUtility.enableStartStopActivityFeature() || GenericUtility.isStringEqual("YES", fleetmodelData.FLB_AUTO_BOOK_HOURS))
	    	{
		    	QueryParameters inParams = new QueryParameters();
				fleetmodelData.FLB_PERSON = GenericUtility.getSessionData().getLogInUser().getEmployee();
				inParams.addField("FLEETMODELDATA",fleetmodelData);
				mQuery.delegate = this;
				mQuery.runRequest("StopActivity", inParams);
	    	}
	    	else
	    	{
	    		//OldStyleStopActivity
	    		fleetmodelData.FLB_ENDDATE = GenericUtility.currentOrgDate();

    			//Validating the fleet is within permitted time.
				String lErrorMsg = GenericUtility.validateFleetForWorkedTime(fleetmodelData.FLB_STARTDATE, fleetmodelData.FLB_EVENT, fleetmodelData.FLB_ACT);

    			HashMap<String, Object> lAlertParams = new HashMap<String, Object>();

				if(!GenericUtility.isStringBlank(lErrorMsg))
				{
					lAlertParams.put("Error", lErrorMsg);
					notify(lAlertParams, NotificationType.StartStopActivityFailed);
				}
				else
				{
					lAlertParams.put("FLEETMODELDATA", fleetmodelData);	
					notify(lAlertParams, NotificationType.OldStyleStopActivityPressed);
				}
	    	}
	    }
	    
	    
	    /**
	     * The answer arrives as ResetActivity in QueryOnComplete; a failure with a fault is
	     * reported as a start/stop failure.
	     */
	    public void resetActivity(R5FLEETBOOKLABOR fleetmodelData)
	    {
	    	QueryParameters inParams = new QueryParameters();
			fleetmodelData.FLB_PERSON = GenericUtility.getSessionData().getLogInUser().getEmployee();
			inParams.addField("FLEETMODELDATA",fleetmodelData);
			mQuery.delegate = this;
			mQuery.runRequest("ResetActivity", inParams);
	    }
	    
	    public Boolean checkPermission()
	    {
	    	StringBuilder lErrorCode = new StringBuilder();
	    	// Checks insert permission for the session's work order and activity.
	    	ActivityPermissionController permissionCtrl = new ActivityPermissionController(mSession.getR5Events(), mSession.getR5Activities());
	    	//Passing the DMLType value "WCBKEV" => That we are trying to start the activity
	    	return permissionCtrl.canInsert("WCBKEV",lErrorCode);
	    }
	    
	    /**
	     * Called once the old activity's time has been booked locally; stopping it with auto-book
	     * set makes the StopActivity answer start the activity the user asked for.
	     */
	    public void AddAutoBookLaborInsertSuccessful(NotificationData inNotifyData)
		{
			R5FLEETBOOKLABOR fleetmodelData = (R5FLEETBOOKLABOR)inNotifyData.userInfo.get("FLEETMODELDATA");
			fleetmodelData.FLB_AUTO_BOOK_HOURS = "YES";
			this.stopActivity(fleetmodelData);
		}
	    /**
	     * Passes the local booking fault to the UI as a start/stop failure.
	     */
	    public void Failure(NotificationData inNotifyData)
	    {
	    	HashMap<String, Object> lAlertParams = new HashMap<String, Object>();
			lAlertParams.put("Error", inNotifyData.userInfo.get("fault"));
			notify(lAlertParams, NotificationType.StartStopActivityFailed);
	    }
	    
	    /**
	     * Passes the local booking message to the UI as a start/stop failure.
	     */
	    public void ShowMsg(NotificationData inNotifyData)
		{
			HashMap<String, Object> lAlertParams = new HashMap<String, Object>();
			lAlertParams.put("Error", inNotifyData.userInfo.get("MSG"));
			notify(lAlertParams, NotificationType.StartStopActivityFailed);
		}
}
