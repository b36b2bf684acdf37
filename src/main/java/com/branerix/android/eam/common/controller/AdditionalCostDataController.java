/*
 * Runs the work order's additional cost screen: it loads defaults, lists existing costs, edits one
 * cost record and adds, updates or deletes it. The shared R5ADDCOSTS record is taken from the
 * session singleton and written back to it, so controller and session work on one object. Every
 * Query uses this class as its delegate, and QueryOnComplete routes each reply by request type and
 * entity name, then tells the view through a NotificationType. The usual order is
 * getAdditionalCostDefault, then edits through updateFieldValue, then validateFields, then addCost
 * or updateCost. In disconnected mode, a record picked from the list is reloaded from the local
 * store; online, the row's values are used directly.
 */
package com.branerix.android.eam.common.controller;

import android.annotation.SuppressLint;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.model.R5ADDCOSTS;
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
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/*
 * This class handles all the screen behaviour for the Add Additional Cost screen.  	
 */
public class AdditionalCostDataController extends EAMBaseController implements QueryEventHandler {
	


	/**
	 * Gets or sets the add costs grid data.
	 */
	public GridData addCostsGridData;
	/**
	 * Holds only the ADCCODE column of the fetched cost grid. getADCCode fills it, and
	 * buildAddCostsList calls getADCCode only in disconnected mode.
	 */
	private GridData addADCCode;
	private boolean isAddMode;
	/** The m activity **/
	public R5ACTIVITIES mActivity;

	/** The m activity number **/
	public String mActivityNumber;
	
	/**The m record value**/
	public R5ADDCOSTS mRecordValue = null;
	/**
	 * Session captured at construction. The defaults reply reads its activitySelected to prefill
	 * the activity.
	 */
	private SessionData mSession;
	
	/**
	 * These flags are set from the GetWorkOrderAdditionalCostsDefault reply. JT auth starts as
	 * true and falls back to true when the reply leaves that field blank.
	 */
	private Boolean mbDepartmentSecurityReadOnly = false;
	private Boolean mbJTAuthReadOnly = true;
	private Boolean mbIsCompleted = false;
	private Boolean mbIsWorkRequest = false;
	/**
	 * Column names of the cost grid, passed to the grid rebuild in buildAddCostsList in the same
	 * order as the matching labels.
	 */
	private static final String ACTIVITYTRADE = "ACTIVITYTRADE";
	private static final String COSTDESCRIPTION = "COSTDESCRIPTION";
	private static final String COSTTYPE = "COSTTYPE_DISPLAY";
	private static final String QUANTITY = "ADC_QTY";
	private static final String COST = "COST";
	private static final String COSTDATE = "ADDITIONALCOSTSDATE";
	private static final String EQUIPMENT = "equipment";
	private static final String TOTALCOST = "ADC_TOTALCOST";
	private static final String RELATED_WO = "relatedwo";
	private static final String ADCCODE = "ADCCODE";
    private static final String ADC_EQUIP = "ADC_EQUIP";
	private static final String ADC_CODE = "ADC CODE";
	/**
	 * Form field names that updateFieldValue, validateFields and the LOV builders switch on.
	 */
	private static final String MIS_DESC = "ADC_DESC";
	private static final String MIS_ACT = "ADC_ACT";
	private static final String MIS_TYPE = "ADC_COST_TYPE";
	private static final String MIS_DATE = "ADC_COSTDATE";
	private static final String MIS_PRICE = "ADC_COST";
	/**
	 * The work order this controller serves. It reloads the grid after a save and is compared with
	 * a cost's related work order to pick the equipment shown.
	 */
	private String mWONum;
	/**
	 * Set by buildAddCostsList and also overwritten by getADCCode, together with fieldLabels.
	 */
	private String[] fieldNames;
	public String[] fieldLabels = null;
	public Boolean displayMsg = false;
	/**
	 * Events sent to the view through notify. Each reply branch in QueryOnComplete and each early
	 * exit maps to one of them.
	 */
	public enum NotificationType {
		AddAdditionalCost,
		SaveAdditionalCost,
		GetAdditionalCost,
		GetDefaultAdditionalCost,
		ShowAdditionalCostSummaryData,
		ShowMsg,
		Failure,
		DeleteAdditionalCostsSuccessful,
		ShowConfirmation
	}

	/**
	 * True only after the defaults reply reports a multi-equipment parent. Online,
	 * getAddCostRecordFromGrid uses it to decide whether to replace the row's equipment.
	 */
	private boolean isMec = false;

	/**Initializes the controller for the view.
	 * 
	 * @param _mWONum The work order num
	 */
	public AdditionalCostDataController(String _mWONum) {
		mWONum = _mWONum;
		this.mScreenID = Constants.CFS_CODE_AdditionalCost;
		this.mScreenConfig = new ScreenConfig();
		this.mFunctionType = "WCMISC";
		// Reuses the cost record the session already holds, so an open record survives a new
		// controller. If there is none, a blank one is made and written back below, so session and
		// controller share one instance.
		mRecordValue = SessionData.getInstance().getR5AddCosts();
		if(addCostsGridData == null) {
			addCostsGridData = new GridData();
		}
		if (mRecordValue == null) {
			mRecordValue = new R5ADDCOSTS();
		}
		// Field initializers run before this body, so the handler is still null here and is
		// created every time. getLocalLOVData depends on it.
		if(dbQueryHandler ==null) {
			dbQueryHandler = new DBManager();
		}
		SessionData.getInstance().setR5AddCosts(mRecordValue);
		mSession = GenericUtility.getSessionData();


	}
	/**
	 * Appends one list row in the order activity, equipment, description, cost type, quantity,
	 * cost, date. The cost is formatted with two decimals in the default locale, so 7.5 becomes
	 * "7.50", or "7,50" under a comma locale. ADC_COST_VALUE must be non-null, and a null quantity
	 * becomes the text "null".
	 */
	@SuppressLint("DefaultLocale")
	public void refreshAddCostChildList() {
		
		String[] childData = { mRecordValue.ADC_ACT,
				mRecordValue.ADC_EQUIP, mRecordValue.ADC_DESC,
				mRecordValue.ADC_COST_TYPE,
				String.valueOf(mRecordValue.ADC_QTY),
				String.format("%.2f",mRecordValue.ADC_COST_VALUE.doubleValue()),
				GenericUtility.date_SimpleFormat(mRecordValue.ADC_COSTDATE) 
		
			};
		addCostsGridData.addRowToGrid(childData);
	}
	private DBManager dbQueryHandler = null;
	/**
	 * Returns the live record itself, so changes made through the result act on the record the
	 * screen edits.
	 */
	@Override
	public RecordData getRecordData() {
		return this.mRecordValue;
	}

	/** Enables fields.
	 * 
	 * @param enableFields A value indicating whether the fields should be enabled or disabled.
	 */
	public void enableFields(boolean enableFields) {		
		// Read-only is the inverse of enabled for the editable fields, while total cost follows
		// the flag directly. For example, enableFields(true) makes description, type, activity,
		// date and price editable and required, and makes the total read-only.
		setFieldReadonly(MIS_DESC, !enableFields);
		setFieldReadonly(MIS_TYPE, !enableFields);
		setFieldReadonly(MIS_ACT, !enableFields);
		setFieldReadonly(MIS_DATE, !enableFields);
		setFieldReadonly(MIS_PRICE, !enableFields);	
		setFieldReadonly(TOTALCOST, enableFields);
		
		setFieldRequired(MIS_DESC, enableFields);
		setFieldRequired(MIS_ACT, enableFields);
		setFieldRequired(MIS_TYPE, enableFields);
		setFieldRequired(MIS_DATE, enableFields);
		setFieldRequired(MIS_PRICE, enableFields);
		// An activity already on the record, for example one prefilled from the session, keeps the
		// activity field locked and optional even while enabling.
		if(!GenericUtility.isStringBlank(mRecordValue.ADC_ACT)){
			setFieldRequired(MIS_ACT, false);
			setFieldReadonly(MIS_ACT, true);
		}
		refreshRecordView();


		// A missing "isSplitChild" flag leaves the fields as they are
		try {
			// Unboxing the value throws when the map or the key is missing, and the catch then
			// ends the method. A false value also leaves the fields untouched.
			if((Boolean) mRecordValue.additionalFields.get("isSplitChild"))
				disableFieldsForMECChilds(true);
		} catch (NullPointerException e) {}

	}
	/**
	 * Locks or unlocks every cost field, including equipment, quantity and cost, and then redraws.
	 * enableFields calls it for records flagged as split children.
	 */
	public void disableFieldsForMECChilds(boolean value) {

		setFieldReadonly(MIS_DESC, value);
		setFieldReadonly(MIS_ACT, value);
		setFieldReadonly(MIS_TYPE, value);
		setFieldReadonly(MIS_DESC, value);
		setFieldReadonly(MIS_DATE, value);
		setFieldReadonly(MIS_PRICE, value);	
		setFieldReadonly(ADC_EQUIP, value);
		setFieldReadonly(QUANTITY, value);
		setFieldReadonly(COST, value);
		refreshRecordView();
	}
	/**
	 * Builds a fresh record from a row chosen in the list and copies only selected fields. It
	 * fills in the equipment, type code and event, then hands the record to getAddCostRecord,
	 * which either reloads it (offline) or shows it directly (online).
	 */
	public void getAddCostRecordFromGrid(R5ADDCOSTS r5addCost) {

		if(r5addCost != null){
			R5ADDCOSTS recordValue = new R5ADDCOSTS();
			recordValue.ADC_ACT = r5addCost.ADC_ACT ;
			recordValue.ADC_COST = r5addCost.ADC_COST;
			recordValue.ADC_DESC = r5addCost.ADC_DESC;
			recordValue.ADC_COST_TYPE = r5addCost.ADC_COST_TYPE;
			recordValue.ADC_RELATED_WO = r5addCost.ADC_RELATED_WO;
			// Offline, equipment is set only when the work order is a multi-equipment parent. A
			// cost whose related work order is this work order shows the localized "WO Header
			// Equipment" label instead of the row's equipment code.
			if(Flags.CONNECTIONMODE== ConnectionMode.DisconnectedMode){
				String is_mec_parent=GenericUtility.isMecParentWorkOrder(mWONum);
				if(is_mec_parent.equals("true")){
					if(recordValue.ADC_RELATED_WO.equals(mWONum)){
						String equi=GenericUtility.getString("WO Header Equipment");
						recordValue.ADC_EQUIP = equi;	  						
					}
					else {
						recordValue.ADC_EQUIP = r5addCost.ADC_EQUIP ;
					}

				}
			}
			else{
				// Online, the same equipment choice applies, but it depends on isMec from the
				// defaults reply instead of a local lookup.
				if(isMec){
					if(recordValue.ADC_RELATED_WO.equals(mWONum)){
						String equi=GenericUtility.getString("WO Header Equipment");
						recordValue.ADC_EQUIP = equi;
					}
					else {
						recordValue.ADC_EQUIP = r5addCost.ADC_EQUIP ;
					}
				}
			}

			DBManager db= new DBManager();
			// The list row carries only the cost type description, so the code is looked up in
			// r5ucodes for entity WOCS by that description. If no code is found, ADC_TYPECODE
			// stays unset.
			String query="SELECT UCO_RCODE FROM r5ucodes WHERE uco_rentity = 'WOCS' AND uco_desc = "+db.sqlSafe(recordValue.ADC_COST_TYPE);
			String typecode= db.queryScalar(query);	
			if(!GenericUtility.isStringBlank(typecode)){
				recordValue.ADC_TYPECODE = typecode ;
			}
			recordValue.ADC_COSTDATE = r5addCost.ADC_COSTDATE;	
			// The event is always the session's current work order event, not a value from the
			// row.
			recordValue.ADC_EVENT = GenericUtility.getSessionData().getR5Events().EVT_CODE;
			// Quantity and ADC code are copied in both modes; offline, getAddCostRecord then reloads
			// the full record by job number and ADC code.
			recordValue.ADC_QTY = r5addCost.ADC_QTY;
			recordValue.ADC_CODE = r5addCost.ADC_CODE;
			getAddCostRecord(recordValue);

		}
	}
	/** Resets the data in the record, clears the UI, and reset's the cache. */
	public void resetRecord() {
		// Clears the fields in place rather than replacing the object, so the session, which
		// shares this instance, also sees a blank record.
		mRecordValue.ADC_ACT = null;
		mRecordValue.ADC_ACT_DISPLAY = null;
		mRecordValue.ADC_CODE = null;
		mRecordValue.ADC_COST = null;
		mRecordValue.ADC_DESC = null;
		mRecordValue.ADC_COST_TYPE = null;
		mRecordValue.ADC_COSTDATE = null;
		mRecordValue.ADC_EVENT = null;
		mRecordValue.ADC_OBJ = null;
		mRecordValue.ADC_OBJ_ORG = null;
		mRecordValue.ADC_ORG = null;
		mRecordValue.ADC_QTY = null;
		mRecordValue.ADC_TYPECODE = null;
		mRecordValue.ADC_EQUIP = null;
		mRecordValue.ADC_RELATED_WO = null;
		enableFields(true);
		refreshRecordView();
	}



	/**
	 * Requests the WCJOBS_ACO_IPAD grid for the work order, filtered by mActivityNumber, which the
	 * caller must have set. The reply lands in QueryOnComplete, which replaces addCostsGridData
	 * and notifies ShowAdditionalCostSummaryData.
	 */
	public void getAddCosts(String woNum){
		Query query = new Query();
		QueryParameters p = new QueryParameters();
		// The grid stays null from here until that reply arrives.
		addCostsGridData =null;
		String orgg=GenericUtility.getSessionUser().getLoginOrg();
		p.addOptionalParameter("param.organization", orgg, "TEXT");
		p.addOptionalParameter("param.workordernum",woNum,"TEXT");
		p.addFilter("ACTIVITYTRADE", mActivityNumber);
		
		// In disconnected mode pass the WO header equipment label as well
		if(Flags.CONNECTIONMODE==ConnectionMode.DisconnectedMode){
			String equi=GenericUtility.getString("WO Header Equipment");
			p.addOptionalParameter("param.woheaderequipment",equi,"TEXT");
		}
		query.delegate = this;
		query.getGrid("WCJOBS_ACO_IPAD", "", GridQueryType.GridQueryTypeList, 100L, 1L, p, "3281");
	}
	/**
	 * Offline, this fetches the stored R5ADDCOSTS model by event and ADC code, and QueryOnComplete
	 * later installs it. Online, the given record is installed at once. Both paths lock the
	 * equipment field and end by notifying GetAdditionalCost.
	 */
	private void getAddCostRecord(R5ADDCOSTS recordValue) 
	{
		if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode){
			Query query = new Query();
			QueryParameters r5addcostsparameter =  new QueryParameters();
			r5addcostsparameter.addField("JOBNUM", recordValue.ADC_EVENT);
			r5addcostsparameter.addField("MISCODE", recordValue.ADC_CODE);			
			query.delegate = this;
			query.getModel("R5ADDCOSTS", r5addcostsparameter) ;
		}
		else{
			this.mRecordValue = recordValue;
			SessionData.getInstance().setR5AddCosts(recordValue);
			setFieldReadonly(ADC_EQUIP,true);
			refreshRecordView();
			notify(null, NotificationType.GetAdditionalCost);
		}
	}

	/**
	 * Asks for the work order's cost defaults and flags. QueryOnComplete matches the reply by this
	 * request name and rebuilds mRecordValue from it.
	 */
	public void getAdditionalCostDefault(String jobNumber) {
		Query query = new Query();
		QueryParameters pTemp = new QueryParameters();
		pTemp.addField("JOBNUM", jobNumber);
		pTemp.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
		query.delegate = this;
		query.runRequest("GetWorkOrderAdditionalCostsDefault",pTemp);
	}

	/**
	 * Builds the lookup setup for the requested field. The date field and unknown names get an
	 * empty LOVData. Whatever is built is stored as the session's current LOV before it is
	 * returned.
	 */
	@Override
	public LOVData getLOVDataSource(String LovName) {

		LOVData lovData = new LOVData();
		Integer DisplayRec = Variables.REC_POS_LOV; 
		// The activity lookup lists the current event's activities with their trades. Key, ID and
		// visibility lists are semicolon-separated and line up by position, and both columns are
		// visible.
		if (LovName.equals(MIS_ACT)) {
			lovData.lovName = LovName;
			lovData.lovTitle = GenericUtility.getString("Activity");
			lovData.lovHeader = "MP0118_GetGridHeaderData_001";
			lovData.lovGridName = "LVIRACT";
			lovData.lovGridType= "LOV";
			lovData.lovUserFunction="SSISSU";
			lovData.lovRecPos = Integer.toString(DisplayRec);
			lovData.lovRecRet = String.valueOf(50);

			String orgg=GenericUtility.getSessionUser().getLoginOrg();
			String eventid=GenericUtility.getSessionData().getR5Events().EVT_CODE;

			lovData.queryParameters.addOptionalParameter("workorder_code", eventid, "text");
			lovData.queryParameters.addOptionalParameter("transaction_type", "", "text");
			lovData.queryParameters.addOptionalParameter("parameter.organization", orgg, "text");
			
			String field1=GenericUtility.getString("Activity");
			String field2=GenericUtility.getString("Trade");
			lovData.lovFields = field1+";"+field2;
			lovData.lovKeyField = "workorderactivity;tradecode";
			lovData.lovFieldsID ="workorderactivity;tradecode";
			lovData.lovFieldsVisible = "+;+";
			lovData.lovDataSpyID="202";
			// Preselects the record's current activity.
			lovData.lovDefaultValuesList = new String[] { mRecordValue.ADC_ACT};	
		} 

		else if (LovName.equals(MIS_DATE)) {
			// the cost date has no LOV data
		} 
		else if (LovName.equals(MIS_TYPE)) {
			// Cost types come from the local database, not from a service grid.
			lovData = getLocalLOVData(LovName);
		}
		else if (LovName.equals(ADC_EQUIP)) {
			// The equipment lookup passes the localized "All Equipment" and "WO Header Equipment"
			// labels as parameters. Of the four key fields only code and description are visible.
			// relatedworkorder is third in lovFieldsID, matching the value[2] that
			// updateFieldValue reads for equipment.
			lovData.lovName = LovName;
			lovData.lovTitle = GenericUtility.getString("Equipment");
			lovData.lovGridName="LVMULTIEQUIP";
			lovData.lovUserFunction="WSJOBS";

			//Default values
			String ALLEQUIPMENT = "All Equipment" ; 
			String WOEQUIPMENT = "WO Header Equipment";
			lovData.queryParameters.addOptionalParameter("param.allequipment", GenericUtility.getString(ALLEQUIPMENT), "text");
			lovData.queryParameters.addOptionalParameter("param.woheaderequipment", GenericUtility.getString(WOEQUIPMENT), "text");
			lovData.queryParameters.addOptionalParameter("param.tab","ACO", "text");
			lovData.queryParameters.addOptionalParameter("param.workordercode", mWONum, "text");
			String comdays=GenericUtility.getInstallParameterValue("COMDAYS");
			lovData.queryParameters.addOptionalParameter("param.comdays",comdays, "text");
			lovData.queryParameters.addOptionalParameter("param.trantype","", "text");
			lovData.queryParameters.addOptionalParameter("param.issue_days","", "text");
			lovData.queryParameters.addOptionalParameter("param.return_days","", "text");

			String fields=GenericUtility.getString("Equipment")+";"+GenericUtility.getString("Description");
			lovData.lovFields = fields;
			lovData.lovKeyField = "equipmentcode;equipmentdescription;equipmentorganization;relatedworkorder";
			lovData.lovFieldsID = "equipmentcode;equipmentdescription;relatedworkorder";
			lovData.lovFieldsVisible = "+;+;-;-";
			lovData.lovDataSpyID="1676";
		}

		GenericUtility.getSessionData().setLovData(lovData);
		return lovData;
	}

	/**
	 * Reads ACT_HIRE of the selected activity and the ACTHINTL work order organization option,
	 * then picks which WOCS cost type codes to offer. mActivity must be set before the call. For
	 * example, ACT_HIRE "+" with the option "no" offers MISC, O, X and TOOL, because the option is
	 * upper-cased with Locale.US before comparing.
	 */
	public LOVData getLocalLOVData(String lovName) {
		LOVData mLovData = new LOVData();
		String title = GenericUtility.getString("Cost Type");
		mLovData.lovName = lovName;
		mLovData.lovTitle = title;

		if (lovName.equals(MIS_TYPE)) {
			String option;
			String acthire;

			// option using which LOV data to be loaded
			DBManager dbmngr = new DBManager();
			option = GenericUtility.getWoOrgOption("ACTHINTL");
			GridData gd;
			//Is External field will determine the LOV Data to be shown.
			String query = String
					.format("SELECT ACT_HIRE AS ACTHIRE FROM R5ACTIVITIES WHERE ACT_EVENT=%s AND ACT_ACT=%s",
							dbmngr.sqlSafe(mActivity.ACT_EVENT), dbmngr.sqlSafe(mActivity.ACT_ACT));
			gd = dbmngr.getData(query);
			int recordCount = gd.fieldValues.size();
			String typeQuery = null;
			// For Activity level Lookup
			if (recordCount > 0) {
				// Only the first row's ACT_HIRE is used, and no row means it is treated as null.
				acthire = gd.getFieldAsString("ACTHIRE", 0);
			} else {
				acthire = null;
			}
			// For Activity level LookUp
			if (GenericUtility.isStringEqual("+", acthire)
					&& !GenericUtility.isStringBlank(option)
					&& GenericUtility.isStringEqual("NO", option.toUpperCase(Locale.US))) {
				typeQuery = String
						.format("SELECT UCO_RCODE typecode, UCO_DESC as desc FROM r5ucodes WHERE uco_rentity='WOCS' AND UCO_RCODE IN('MISC','O','X','TOOL')");
			} else {
				// ACT_HIRE "+" with option YES offers MISC, N, O, X and TOOL. "+" with a blank
				// option offers MISC, N and O. "-" offers MISC, N and TOOL. Any other combination
				// leaves typeQuery null.
				if (GenericUtility.isStringEqual("+", acthire)
						&& !GenericUtility.isStringBlank(option)
						&& GenericUtility.isStringEqual("YES", option
								.toUpperCase(Locale.US))) {
					typeQuery = String
							.format("SELECT UCO_RCODE typecode, UCO_DESC as desc FROM r5ucodes WHERE uco_rentity='WOCS' AND UCO_RCODE IN('MISC','N','O','X','TOOL')");
				} else {
					if (GenericUtility.isStringEqual("+", acthire)
							&& GenericUtility.isStringBlank(option)) {
						typeQuery = String
								.format("SELECT UCO_RCODE typecode, UCO_DESC as desc FROM r5ucodes WHERE uco_rentity='WOCS' AND UCO_RCODE IN('MISC','N','O')");
					} else if (GenericUtility.isStringEqual("-", acthire)) {
						typeQuery = String
								.format("SELECT UCO_RCODE typecode, UCO_DESC as desc FROM r5ucodes WHERE uco_rentity='WOCS' AND UCO_RCODE IN('MISC','N','TOOL')");
					}

				}
			}
			mLovData.localLOVData = dbQueryHandler.getData(typeQuery);
		}
		// The default selection is set for every lovName, not only for the cost type.
		mLovData.lovDefaultValuesList = new String[] { mRecordValue.ADC_TYPECODE };
		return mLovData;
	}


	
	/**
	 * Copies one edited field into the record. A blank value clears the field. For the cost type,
	 * value[0] is the code and value[1] the description. Every call, including one with an unknown
	 * field name, ends with a redraw.
	 */
	@Override
	public void updateFieldValue(String fieldName, String[] value) {
		
		
		if (fieldName.equals(MIS_DESC)) {
			if (GenericUtility.isStringBlank(value[0]))
				mRecordValue.ADC_DESC = null;
			else{
				mRecordValue.ADC_DESC = value[0];
			}
		}
		else 	if (fieldName.equals(MIS_ACT)) {
			if (GenericUtility.isStringBlank(value[0]))
				mRecordValue.ADC_ACT = null;
			else{
				mRecordValue.ADC_ACT = value[0];
			}
		}
		else 	if (fieldName.equals(MIS_DATE)) {
			if (GenericUtility.isStringBlank(value[0]))
				mRecordValue.ADC_COSTDATE = null;
			else{
				mRecordValue.ADC_COSTDATE = GenericUtility.getStr_Dt(value[0]);
			}
		}
		else 	if (fieldName.equals(MIS_TYPE)) {
			if (GenericUtility.isStringBlank(value[0])){
				mRecordValue.ADC_COST_TYPE = null;
				mRecordValue.ADC_TYPECODE = null;			
			}
			else{
				mRecordValue.ADC_COST_TYPE = value[1];
				mRecordValue.ADC_TYPECODE = value[0];		

			}
		}
		else if(fieldName.equals(QUANTITY)) {
			if (value[0] != null && !value[0].isEmpty()) {
				// When both price and quantity are known, the total is recomputed. Price "2.5"
				// with quantity "4" gives 10.0, which is then rebuilt from
				// UtilNum.setMaximumLength applied to its plain string.
				mRecordValue.ADC_QTY = UtilNum.convertStringToBigDecimal(value[0]);
				if(mRecordValue.ADC_COST_VALUE !=null 
						&& mRecordValue.ADC_QTY !=null ){
					mRecordValue.ADC_TOTALCOST = mRecordValue.ADC_COST_VALUE.multiply(mRecordValue.ADC_QTY);
					mRecordValue.ADC_TOTALCOST = new BigDecimal(UtilNum.setMaximumLength(mRecordValue.ADC_TOTALCOST.toPlainString()));					
				}



			} 
			else{
				// Clearing the quantity clears the total as well, but the price is kept.
				mRecordValue.ADC_QTY = null;
				mRecordValue.ADC_TOTALCOST = null;
			}
		}
		else 	if (fieldName.equals(MIS_PRICE)) {

			if (value[0] != null && !value[0].isEmpty()) {
				// Both the raw text and the parsed value are kept. validateFields checks the text
				// and derives the value from it when the value is missing.
				mRecordValue.ADC_COST = value[0];
				mRecordValue.ADC_COST_VALUE =  UtilNum.convertStringToBigDecimal(value[0]);

				if(mRecordValue.ADC_COST_VALUE !=null 
						&& mRecordValue.ADC_QTY !=null ){
					mRecordValue.ADC_TOTALCOST = mRecordValue.ADC_COST_VALUE.multiply(mRecordValue.ADC_QTY);
					mRecordValue.ADC_TOTALCOST = new BigDecimal(UtilNum.setMaximumLength(mRecordValue.ADC_TOTALCOST.toPlainString()));					
				}
			} 
			else{
				mRecordValue.ADC_COST = null;
				mRecordValue.ADC_COST_VALUE =null;
				mRecordValue.ADC_TOTALCOST = null;
			}
		}
		else if (fieldName.equals(ADC_EQUIP)) {
			mRecordValue.ADC_EQUIP =  value[0];
			// A multi-element selection from the equipment lookup takes the related work order
			// from value[2] and marks split "N". A one-element array, as the defaults reply passes
			// with "All Equipment", marks split "A" and clears the related work order.
			if(value.length>1) {
				mRecordValue.ADC_RELATED_WO= value[2];								
				mRecordValue.ADC_ALL_EQUIP  = null;
				mRecordValue.ADC_SPLIT  = "N";
			}
			else {
				mRecordValue.ADC_ALL_EQUIP  = "false";
				mRecordValue.ADC_RELATED_WO= null;				
				mRecordValue.ADC_SPLIT  = "A";
			}


			// Blank equipment clears the related work order and the all-equipment flag, but
			// ADC_SPLIT keeps the value set just above.
			if(GenericUtility.isStringBlank(mRecordValue.ADC_EQUIP)) {
				mRecordValue.ADC_EQUIP =  null;
				mRecordValue.ADC_RELATED_WO = null;
				mRecordValue.ADC_ALL_EQUIP = null;              
			}
		}

		refreshRecordView();
	}	



	@Override
	public Boolean validateFields() {
		// Derives the numeric cost from its text first, so the sign check further down can see it.
		if (mRecordValue.ADC_COST_VALUE == null && !GenericUtility.isEmptyString(mRecordValue.ADC_COST)) {
			mRecordValue.ADC_COST_VALUE = UtilNum.convertStringToBigDecimal(mRecordValue.ADC_COST);
		}
		// Checks run in a fixed order (description, activity, cost type, date, cost, sign,
		// equipment), and the first failure shows its error and returns false, so only one error
		// appears at a time.
		if (GenericUtility.isStringBlank(mRecordValue.ADC_DESC)) {
			showFieldError(MIS_DESC, GenericUtility.getString("Please enter data."));
			return false;
		} 
		else if (GenericUtility.isStringBlank(mRecordValue.ADC_ACT)) {
			showFieldError(MIS_ACT,GenericUtility.getString("Please enter data."));
			return false;
		} 
		else if (GenericUtility.isStringBlank(mRecordValue.ADC_COST_TYPE)) {
			showFieldError(MIS_TYPE,GenericUtility.getString("Please enter data."));
			return false;
		} 
		else if (mRecordValue.ADC_COSTDATE == null) {
			showFieldError(MIS_DATE,GenericUtility.getString("Please enter data."));
			return false;
		} 
		else if (GenericUtility.isEmptyString(mRecordValue.ADC_COST)) {
			showFieldError(MIS_PRICE,GenericUtility.getString("Please enter data."));
			return false;
		} 
		else if ((GenericUtility.isStringEqual(mRecordValue.ADC_TYPECODE,GenericUtility.getString("N"))||
				GenericUtility.isStringEqual(mRecordValue.ADC_TYPECODE,GenericUtility.getString("O"))||
				GenericUtility.isStringEqual(mRecordValue.ADC_TYPECODE,GenericUtility.getString("X"))) &&
				mRecordValue.ADC_COST_VALUE != null && mRecordValue.ADC_COST_VALUE.doubleValue() < 0) {
			showFieldError( MIS_PRICE,GenericUtility.getString("Cost must be in a range of 0 to 999999999999999999.999999."));
			return false;
		}
		else if(GenericUtility.isStringBlank(mRecordValue.ADC_EQUIP) && mRecordValue.isMECWo !=null &&
				mRecordValue.isMECWo) {
			showFieldError( ADC_EQUIP,GenericUtility.getString("Please enter data."));
			return false;

		}

		// Only after all of the checks above pass does the base required-field check run.
		return super.validateInputForRequiredFields();
	}


	public void addCost(R5ADDCOSTS addCost) {

		// For a multi-equipment work order with some or all child work closed, saving against all
		// equipment (no related work order) first asks for confirmation. The method then returns
		// without saving.
		if(mRecordValue.hasChildWoClosed || mRecordValue.hasAllChildClosed) {
			if( mRecordValue.ADC_RELATED_WO == null && mRecordValue.isMECWo) {
				String MSG = GenericUtility.getString("Work is completed on one or more equipment for the work order.  Should the transaction apply to equipment whose work is completed?");
				HashMap<String, Object> notificationData = new HashMap<String, Object>();
				notificationData.put("MSG", MSG);

				notify(notificationData, NotificationType.ShowConfirmation);
				return;
			}
		}


		Query query = new Query();		
		query.delegate = this;
		String eventid=GenericUtility.getSessionData().getR5Events().EVT_CODE;	
		// The event is stamped just before the add, and the reply comes back as an Add request to
		// QueryOnComplete.
		mRecordValue.ADC_EVENT = eventid;
		query.addModel(mRecordValue);
	}

	
	
	/**
	 * If all child work orders are closed, this shows a message and saves nothing. Otherwise it
	 * saves the record with the all-equipment flag "true" and split "O".
	 */
	public void checkCompletedChildWO() {


		if( mRecordValue.hasAllChildClosed) {
			displayMsg = true;
			String MSG= GenericUtility.getString("The transaction cannot be created because work is completed on all work order equipment.");
			HashMap<String, Object> notificationData = new HashMap<String, Object>();
			notificationData.put("MSG", MSG);
			if (displayMsg) {
				displayMsg = false;
				notify(notificationData, NotificationType.ShowMsg);		
			}
		} 
		else 
		{
            mRecordValue.ADC_ALL_EQUIP = "true";
            mRecordValue.ADC_SPLIT = "O";
			String eventid=GenericUtility.getSessionData().getR5Events().EVT_CODE;			
			mRecordValue.ADC_EVENT = eventid;
			Query query = new Query();
			query.delegate = this;	
			query.addModel(mRecordValue);
		}		

	}

	/**
	 * Saves the record with all-equipment "false" and split "A". Only these two flags differ from
	 * the save in checkCompletedChildWO.
	 */
	public void saveSplitData(){

            mRecordValue.ADC_ALL_EQUIP = "false";
            mRecordValue.ADC_SPLIT = "A";
			String eventid=GenericUtility.getSessionData().getR5Events().EVT_CODE;			
			mRecordValue.ADC_EVENT = eventid;
			Query query = new Query();
			query.delegate = this;	
			query.addModel(mRecordValue);

	}
	/**
	 * Sends the current record as an update. The delegate receives the reply.
	 */
	public void updateCost(){
		Query query = new Query();
		query.delegate = this;
		query.updateModel(mRecordValue);
	}

	/**
	 * Removes the current record. The reply is handled by the Delete branch of QueryOnComplete.
	 */
	public void deleteCost(){
		Query query = new Query();
		query.delegate = this;
		query.removeModel(mRecordValue);
	}

	@Override
	public void QueryOnComplete(QueryResponse queryResponse) {
		// Any non-success reply is passed to the view as Failure, carrying the fault.
		if (queryResponse.responseType == QueryResponseType.QueryResponseTypeSuccess) {
			if(queryResponse.requestType == QueryRequestType.QueryRequestTypeAdd){

				if (queryResponse.entityName.equals("R5ADDCOSTS")) {
					// After a successful add or sync, the grid is requested again and the first
					// reply item goes to the view.
					HashMap<String, Object> addAdditionalCostout = (HashMap<String, Object>) queryResponse.data.get(0);	
					getAddCosts(mWONum);
					notify(addAdditionalCostout, NotificationType.AddAdditionalCost);
				}
				
			}

			else if(queryResponse.requestType == QueryRequestType.QueryRequestTypeSync){

				if (queryResponse.entityName.equals("R5ADDCOSTS")) {
					HashMap<String, Object> addAdditionalCostout = (HashMap<String, Object>) queryResponse.data.get(0);	
					getAddCosts(mWONum);
					notify(addAdditionalCostout, NotificationType.SaveAdditionalCost);

				}
			}
			else if(queryResponse.requestType == QueryRequestType.QueryRequestTypeDelete){

				// The delete branch does not check the entity name. It forwards the first reply
				// item and redraws.
				HashMap<String, Object> deleteAdditionalCostout = (HashMap<String, Object>) queryResponse.data.get(0);
				notify(deleteAdditionalCostout, NotificationType.DeleteAdditionalCostsSuccessful); 
				refreshRecordView();
			}
			else {

				if (queryResponse.entityName.equals("R5ADDCOSTS")) {
					// A fetched model replaces mRecordValue and is shared with the session. This
					// is how the offline path of getAddCostRecord completes.
					R5ADDCOSTS entity = (R5ADDCOSTS) queryResponse.data.get(0);
					SessionData.getInstance().setR5AddCosts(entity);
					this.mRecordValue = entity;
					refreshRecordView();		
					if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode){
						setFieldReadonly(ADC_EQUIP,true);						
					}
					notify(null, NotificationType.GetAdditionalCost);

				}
				else if (queryResponse.entityName.equals("GetWorkOrderAdditionalCostsDefault")) {
					HashMap<String,Object> entity = (HashMap<String,Object>) queryResponse.data.get(0);
					// The defaults reply builds a new record, so any edits held in the old one are
					// dropped. The currency code fills the descriptors of both cost and total.
					mRecordValue = new R5ADDCOSTS();
					if (entity.get("CREATEDDATE") != null) {
						mRecordValue.ADC_COSTDATE = (Date) entity.get("CREATEDDATE");
					}
					if (entity.get("CURRENCYCODE") != null) {
						mRecordValue.ADC_TOTALCOST_DESC = (String) entity.get("CURRENCYCODE");
						mRecordValue.ADC_COST_DESC = (String) entity.get("CURRENCYCODE");
					}
					if (entity.get("QUANTITY") != null) {
						mRecordValue.ADC_QTY =UtilNum.convertStringToBigDecimal(String.valueOf( entity.get("QUANTITY")));
					}
					//Is JT auth field update is true
					if(!GenericUtility.isStringBlank((String) entity.get("WORKORDEREXT_JTAUTH_CAN_UPDATE")))
					{
						// Boolean.valueOf accepts "true" in any case, so any other non-blank text
						// gives false, and blank text gives true.
						mbJTAuthReadOnly = (Boolean.valueOf((String) entity.get("WORKORDEREXT_JTAUTH_CAN_UPDATE"))) ? true:false;
					}
					else
					{
						mbJTAuthReadOnly = true;
					}

					//check if department security is true
					if(Boolean.valueOf((String) entity.get("WORKORDEREXT_HAS_DEPARTMENT_SECURITY")))
					{
						mbDepartmentSecurityReadOnly = true;
					}
					else
					{
						mbDepartmentSecurityReadOnly = false;
					}


					//check if work order status is completed
					if(Boolean.valueOf((String) entity.get("WORKORDEREXT_IS_COMPLETED")))
					{
						mbIsCompleted = true;
					}
					else 
					{
						mbIsCompleted = false; 
					}


					if(Boolean.valueOf((String) entity.get("WORKORDEREXT_IS_WORKREQUEST")))
					{
						mbIsWorkRequest = true;
					}
					else 
					{ 
						mbIsWorkRequest = false; 
					}

					// On a multi-equipment parent, equipment becomes required and editable and
					// defaults to "All Equipment". That value goes through updateFieldValue, which
					// sets split "A" and all-equipment "false".
					if(GenericUtility.isStringEqual((String) entity.get("WORKORDEREXT_IS_MULTI_EQUIP_PARENT"), "true")){
						setFieldRequired(ADC_EQUIP, true); 
						isMec = true;
						mRecordValue.isMECWo = true;
						setFieldReadonly(ADC_EQUIP,false);
						
						mRecordValue.ADC_SPLIT = "A";
						updateFieldValue(ADC_EQUIP, new String[] {GenericUtility.getString("All Equipment")});
						// These closure flags decide whether addCost asks for confirmation and
						// whether checkCompletedChildWO refuses to save.
						if(GenericUtility.isStringEqual((String) entity.get("WORKORDEREXT_HAS_MULTI_CHILD_CLOSED"), "true")){
							mRecordValue.hasChildWoClosed = true;
						}
						else {
							mRecordValue.hasChildWoClosed = false;
						}
						if(GenericUtility.isStringEqual((String) entity.get("WORKORDEREXT_ALL_MULTI_CHILD_CLOSED"), "true")){
							mRecordValue.hasAllChildClosed = true;
						}
						else {
							mRecordValue.hasAllChildClosed = false;
						}
					}
					else {
						// On other work orders, equipment is locked, split is "N" and both closure
						// flags are cleared.
						setFieldReadonly(ADC_EQUIP,true);
						mRecordValue.isMECWo = false;
						isMec = false;
						mRecordValue.ADC_SPLIT = "N"; 	
						mRecordValue.hasChildWoClosed = false;
						mRecordValue.hasAllChildClosed = false;
					}

					
					
					

					// The new record is shared with the session before the activity is prefilled,
					// so the session sees that later change through the same object.
					SessionData.getInstance().setR5AddCosts(mRecordValue);
					if(!GenericUtility.isStringBlank(mSession.activitySelected)){
						mRecordValue.ADC_ACT = mSession.activitySelected;
					}
					
					assignDefaultValues();


					// Once defaults are applied, the numeric cost is derived when only its text is
					// set.
					if(!GenericUtility.isEmptyString(mRecordValue.ADC_COST) & mRecordValue.ADC_COST_VALUE == null) {
						mRecordValue.ADC_COST_VALUE  = UtilNum.convertStringToBigDecimal(mRecordValue.ADC_COST);							
						
					}

					notify(null, NotificationType.GetDefaultAdditionalCost);
					refreshRecordView();
				}


				else if (queryResponse.entityName.equals("WCJOBS_ACO_IPAD")) {

					// The listed cost grid replaces addCostsGridData, and the view is told to show
					// the summary.
					addCostsGridData =  queryResponse.gridData;
					notify(null, NotificationType.ShowAdditionalCostSummaryData);
				}
				
			
			
			}}
		else {
			HashMap<String, Object> failureData = new HashMap<String, Object>();
			failureData.put("fault", queryResponse.fault);
			notify(failureData, NotificationType.Failure);
		}


	}

	/**
	 * Builds the grid fetched from the service into the format required by the child list view.
	 * @param gdData grid data fetched from service
	 */
	public void buildAddCostsList(GridData gdData) {


		// The order matters here: getADCCode overwrites fieldLabels and fieldNames, so the list's
		// labels and names must be assigned after it.
		if (addCostsGridData == null) {
			addCostsGridData = new GridData(); 
		}
		String costdescri = GenericUtility.getString("Cost Description");
		String act = GenericUtility.getString("Activity"); 
		String rentwors = GenericUtility.getString("Equipment");
		String relatedWO = GenericUtility.getString("Related Work Order");
		String type = GenericUtility.getString("Cost Type");
		String qnty = GenericUtility.getString("Quantity");
		String cst = GenericUtility.getString("Cost");

		String dt = GenericUtility.getString("Date");
		if(Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode){
			getADCCode(gdData);

		}
			// Labels and names line up by position, for example "Activity" with ACTIVITYTRADE and
			// "Related Work Order" with RELATED_WO.
			fieldLabels = new String[]{act,costdescri, type, qnty, cst, dt, rentwors, relatedWO}; 
			fieldNames = new String[]{ACTIVITYTRADE,COSTDESCRIPTION, COSTTYPE, QUANTITY, COST, COSTDATE, EQUIPMENT, RELATED_WO};

		addCostsGridData.mFieldName = new String[fieldNames.length];
		addCostsGridData = gdData.reBuildGridForChildListView(fieldNames);

	}

	/**
	 * Builds addADCCode from the ADCCODE column of the same fetched grid. It leaves fieldLabels
	 * and fieldNames set to that single column.
	 */
	private void getADCCode(GridData gdData) {
		if (addADCCode == null) {
			addADCCode = new GridData(); 
		}
		fieldLabels = new String[]{ADC_CODE}; 
		fieldNames = new String[]{ADCCODE};
		addADCCode.mFieldName = new String[fieldNames.length];
		addADCCode = gdData.reBuildGridForChildListView(fieldNames);

	}
	
    /**
     * Equipment is editable exactly when it is required, and the activity is locked in both cases.
     */
    public void enableEquipmentFieldForTransactionLog(boolean enableequipfield)
    {
        setFieldReadonly(ADC_EQUIP, !enableequipfield);		    
        setFieldRequired(ADC_EQUIP, enableequipfield);
        setFieldReadonly(MIS_ACT,true);
    }


}
