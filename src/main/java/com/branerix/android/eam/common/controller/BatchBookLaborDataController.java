/*
 * Runs the batch labor-booking screen, where one labor record is booked for each selected
 * employee, whether picked one by one or taken from a crew. Public calls such as
 * refreshBatchBookLaborList, validateBatchBookLabors and updateFieldValue send asynchronous Query
 * requests with this object as delegate. QueryOnComplete then routes each response by request type
 * and entity name, updates the shared mRecordValue and sends a NotificationType to listeners. In
 * the shown flow, the validation response either asks for confirmation or calls addBookLabor,
 * which clones the record once per employee. mBatchIndex counts the add responses so that the
 * success notice fires once, after the last one, and mScreenID, set by the constructor, switches
 * crew behavior on or off throughout.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.R5BOOKEDLABOR;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Implements QueryEventHandler so that every Query this class starts reports back through
 * QueryOnComplete.
 */
public class BatchBookLaborDataController extends BookLaborDataController implements QueryEventHandler {

	
	/**
	 * Outcomes passed to listeners through notify, each sent from QueryOnComplete after the
	 * matching response.
	 */
	public enum NotificationType {
		GetBatchBookLaborList,
		GetBatchDefaultBookLaborSuccessful,
		GetBatchBookLaborSuccessful,
		AddBatchBookLaborSuccessful,
		DeleteBatchBookLaborSuccessful,
		Failure,
		ShowWorkIsCompletedOnSomeEquipmentConfirmationBL,
		GetCrewEmployeesSuccessful,
		DeleteBatchBookLaborByCrewSuccessful,
		AddBatchBookLaborByCrewSuccessful,
	}


	/**
	 * Picks the screen code and function code in the constructor, and so decides whether
	 * isCrewScreen is true.
	 */
	public enum BatchBookLaborType {
		BatchBookLaborTypeForEmployee,
		BatchBookLaborTypeForCrew,
	}

	/**
	 * Free text matched against person and work order in the list query; a blank value sends the
	 * query without filters.
	 */
	public String mSearchText;
	/**
	 * Number of successful add responses since the last addBookLabor call, compared against the
	 * size of BOO_PERSON_LIST.
	 */
	private int mBatchIndex; 

	/**
	 * Passes null to the parent and sets neither mScreenID nor mFunctionType here.
	 */
	public BatchBookLaborDataController() {
		super(null);
	}
	
	/**
	 * The argument must not be null, because equals is called on it before either branch is
	 * chosen.
	 */
	public BatchBookLaborDataController(BatchBookLaborType batchBookLaborType) {
		super(null);
		
		if (batchBookLaborType.equals(BatchBookLaborType.BatchBookLaborTypeForEmployee)) {
			mScreenID = Constants.CFS_CODE_BATCHBOOKLABOR;
			mFunctionType = "WCBOOE";
		} else if (batchBookLaborType.equals(BatchBookLaborType.BatchBookLaborTypeForCrew)) {
			mScreenID = Constants.CFS_CODE_BOOKLABORCREW;
			mFunctionType = "WCBKEV";
		}
	}

	// API Calls
	private void getBatchBookLaborList() {
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();

		if (!GenericUtility.isStringBlank(mSearchText)) {
			// The person and event filters are joined with OR, so a row matches when either column
			// contains the search text.
			parameters.addFilter("BOO_PERSON", mSearchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, true, false, 1);
			parameters.addFilter("BOO_EVENT", mSearchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerAnd, false, true, 2);
		}
		query.delegate = this;
		// Requests a page of 50 rows starting at the shared cursor Variables.REC_POS_WO_EQUIP; the
		// response comes back under the entity name WCBOOK_IPAD.
		query.getGrid("WCBOOK_IPAD", "WCBOOK_IPAD", GridQueryType.GridQueryTypeList, 50L, Variables.REC_POS_WO_EQUIP.intValue(), parameters, "1723");
		
		// Moves the shared cursor on by one page, for example from 1 to 51, so the next call
		// fetches the following rows; this class never resets it.
		Variables.REC_POS_WO_EQUIP += 50;
	}

	// Public Methods
	public void refreshBatchBookLaborList() {
		// The result reaches listeners as GetBatchBookLaborList once QueryOnComplete handles the
		// grid.
		getBatchBookLaborList();
	}

	/**
	 * Books one record per entry of BOO_PERSON_LIST, each cloned from the current record, and
	 * leaves the completion signal to QueryOnComplete.
	 */
	public void addBookLabor() {
		// BOO_MISC is set on the template before cloning so that every clone carries the same
		// value.
		setActHireRelatedVaues();
		// Resetting the counter makes QueryOnComplete count only the add responses of this batch.
		mBatchIndex = 0;

		for (int i = 0; i < mRecordValue.BOO_PERSON_LIST.size(); i++) {
			try {
				// Three selected employees give three clones and three add requests; the list is
				// cleared on each clone so it carries a single employee.
				R5BOOKEDLABOR bookedLabor = (R5BOOKEDLABOR)mRecordValue.clone();
				bookedLabor.BOO_PERSON_LIST = null;		

				// Each entry holds code, description, department and trade in that order, as
				// setCrewValues and setDefaultValues build them.
				String[] employees = mRecordValue.BOO_PERSON_LIST.get(i);
				bookedLabor.BOO_PERSON = employees[0];
				bookedLabor.BOO_PERSON_DESC = employees[1];

				// Only when install parameter BOOPLAN is OFF do the employee's own department and
				// trade replace the template values.
				if(GenericUtility.isStringEqual(GenericUtility.getInstallParameterValue("BOOPLAN"),"OFF"))
				{
					bookedLabor.BOO_MRC = employees[2];
					bookedLabor.BOO_TRADE = employees[3];
				}

				// When MOBREALT is not YES each add is sent at once; otherwise a 100 ms sleep
				// precedes each add, so N employees hold the calling thread for at least N times
				// 100 ms.
				if (!GenericUtility.isStringEqual(GenericUtility.getInstallParameterValue("MOBREALT"),"YES")) {
					super.addBookLabor(bookedLabor);
				} else {
					try
					{
						Logger.log("Batch booklabor delay for 100 milliseconds", "Next Day booklabor delay for 100 milliseconds");
						TimeUnit.MILLISECONDS.sleep(100);

						super.addBookLabor(bookedLabor);	
					}
					catch(Exception ie)
					{
						// If the sleep or the add throws, the message is logged and the loop goes
						// on to the next employee.
						Logger.log("add book labor from batch sleep exception", ie.getMessage());
					}
				}	
			} catch (CloneNotSupportedException e) {
				// A failed clone is logged and only that employee is skipped.
				Logger.printStackTrace(e);
			}
		}
	}
	
	private void setActHireRelatedVaues() {
		// BOO_MISC becomes "I" only when the activity hire flag is "+" and the org option ACTHINTL
		// is YES; every other combination gives "-".
		if (GenericUtility.isStringEqual(mRecordValue.BOO_WO_ACT_HIRE, "+") && GenericUtility.isStringEqual(GenericUtility.getWoOrgOption("ACTHINTL"), "YES")) {
			mRecordValue.BOO_MISC = "I";
		} else {
			mRecordValue.BOO_MISC = "-";
		}
	}


	/**
	 * Sends the selected employees and the whole current record to the ValidateBatchBookLabors
	 * request; its response decides in QueryOnComplete whether addBookLabor runs.
	 */
	public void validateBatchBookLabors() {
		Query query = new Query();
		QueryParameters param = new QueryParameters();
		ArrayList<String[]> _selectedEmployeeList = mRecordValue.BOO_PERSON_LIST;

		// With no selection the request still goes out, but without either field.
		if (_selectedEmployeeList != null) {
			param.addField("empList", _selectedEmployeeList);
			param.addField("currentRecord", mRecordValue);
		}
		query.delegate = this;
		query.runRequest("ValidateBatchBookLabors", param);
	}

	/**
	 * Asks for up to 100 members of the given crew for the booking date; the LVCREWEMPLOYEES
	 * response replaces the person list through setCrewValues.
	 */
	private void getEmployeesForCrew(String crew, Date bookDate) {
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();

		parameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "TEXT");
		parameters.addOptionalParameter("parameter.bookdate", GenericUtility.date_SimpleFormat(bookDate), "TEXT");
		parameters.addOptionalParameter("parameter.crew", crew, "TEXT");

		query.delegate = this;
		query.getGrid("LVCREWEMPLOYEES", "LVCREWEMPLOYEES", GridQueryType.GridQueryTypeList, 100L, 1L, parameters, "1723");
	}
	
	/**
	 * Builds the lookup setup for work order activity, person, hours type and crew, stores it in
	 * session data and returns it; any other name goes to the parent, and the session step here is
	 * skipped.
	 */
	@Override
	public LOVData getLOVDataSource(String lovName) {
		LOVData lovData = new LOVData();

		if (lovName.equals("BOO_WO_ACT")) {
			// Work Order Activity
			lovData.lovName = lovName;
			lovData.lovTitle = GenericUtility.getString("WO-Activity");
			lovData.lovGridName = "LVBOOK_EVENTACT";
			lovData.lovUserFunction = "LVBOOK_EVENTACT";
			lovData.lovGridType = "LOV";
			lovData.lovFields = GenericUtility.getString("WorkOrder") + ";" + GenericUtility.getString("Description") + ";" + GenericUtility.getString("Activity");
			// Six columns are fetched but only the first three are shown; updateFieldValue reads
			// the hidden trade, department and hire flag from positions 3 to 5.
			lovData.lovKeyField = "evt_code;evt_desc;act_act;act_trade;act_mrc;act_hire";
			lovData.lovFieldsID = "evt_code;evt_desc;act_act;act_trade;act_mrc;act_hire";
			lovData.lovFieldsVisible = "+;+;+;-;-;-";
			lovData.lovDataSpyID = "1736";
			lovData.lovDefaultValuesList = new String[] {mRecordValue.BOO_EVENT, mRecordValue.BOO_ACT};
		}
		else if (lovName.equals("BOO_PERSON")) {
			// On the crew screen the list shows the chosen crew's employees for the booking date;
			// otherwise it shows the general employee list.
			if (isCrewScreen()) {
				lovData.lovGridName = "LVCREWEMPLOYEES";
				lovData.lovUserFunction = "LVCREWEMPLOYEES";
				lovData.lovTitle = GenericUtility.getString("Employees");

				lovData.queryParameters.addOptionalParameter("parameter.crew", mRecordValue.BOO_CREW, "text");
				lovData.queryParameters.addOptionalParameter("parameter.bookdate", GenericUtility.date_SimpleFormat(mRecordValue.BOO_DATE), "text");
			} else {
				lovData.lovGridName = "LVBOOKPERS";
				lovData.lovUserFunction = "LVBOOKPERS";
				lovData.lovTitle = GenericUtility.getString("Employee");
			}

			lovData.lovName = lovName;
			lovData.lovGridType = "LOV";
			lovData.mAllowMultipleSelection = true;
			lovData.queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
			lovData.lovFields = GenericUtility.getString("Employee") + ";" + GenericUtility.getString("Description");
			lovData.lovKeyField = "employee;employeedesc";
			// Four columns, with department and trade hidden, match the four-element entries kept
			// in BOO_PERSON_LIST.
			lovData.lovFieldsID = "employee;employeedesc;department;trade";
			lovData.lovFieldsVisible = "+;+;-;-";
			lovData.lovDataSpyID = "1724";
			// Add default values
			if (mRecordValue.BOO_PERSON_LIST == null)
				mRecordValue.BOO_PERSON_LIST = new ArrayList<String[]>();

			lovData.lovDefaultValuesListArray = mRecordValue.BOO_PERSON_LIST;
		}
		else if (lovName.equals("BOO_OCTYPE")) {
			// Type of Hours
			lovData.lovName = lovName;
			lovData.lovTitle = GenericUtility.getString("Type of Hours");
			lovData.lovGridName = "LVM_UCODES";
			lovData.lovUserFunction = "LVM_UCODES";
			lovData.lovGridType = "LOV";

			if (isCrewScreen()) {
				// On the crew screen, hours types whose R code is X are left out of the list.
				lovData.queryParameters.addFilter("UCO_RCODE", "X", QueryParameterOperatorType.QueryParameterOperatorNotEqual);
			}

			lovData.queryParameters.addOptionalParameter("param.entitytype", "OCTP", "text");
			lovData.lovFields = GenericUtility.getString("Type of Hours") + ";" + GenericUtility.getString("Description");
			// The key order is description then code, which is why updateFieldValue reads the code
			// from value[1] and the description from value[0].
			lovData.lovKeyField = "desc;code";
			lovData.lovFieldsID = "desc;code";
			lovData.lovFieldsVisible = "+;+;";
			lovData.lovDefaultValuesList = new String[] {mRecordValue.BOO_OCTYPE};
		} else if (lovName.equals("BOO_CREW")) {
			lovData.lovName = lovName;
			lovData.lovTitle = GenericUtility.getString("Crew");
			lovData.lovGridName = "LVBOOK_CREW";
			lovData.lovUserFunction = "LVBOOK_CREW";
			lovData.lovGridType = "LOV";
			lovData.queryParameters.addOptionalParameter("parameter.org", GenericUtility.getSessionUser().getLoginOrg(), "TEXT");
			lovData.lovFields = GenericUtility.getString("Crew") + ";" + GenericUtility.getString("Description") + ";" + GenericUtility.getString("Organization");
			lovData.lovKeyField = "crw_code;crw_desc;crw_org";
			lovData.lovFieldsID = "crw_code;crw_desc;crw_org";
			lovData.lovFieldsVisible = "+;+;+";
			lovData.lovDataSpyID = "1736";
			lovData.lovDefaultValuesList = new String[] {mRecordValue.BOO_CREW};
		} else {
			return super.getLOVDataSource(lovName);
		}

		// The setup is stored in the session before it is returned, for both this class's names
		// and no others.
		GenericUtility.getSessionData().setLovData(lovData);
		return lovData;
	}
	

	@Override
	public void updateFieldValue(String fieldName, String[] value) {
		// The value array follows the lookup's column order: work order, description, activity,
		// trade, department and hire flag.
		if (fieldName.equals("BOO_WO_ACT")) {
			mRecordValue.BOO_EVENT = value[0];
			

			if (!GenericUtility.isStringBlank(mRecordValue.BOO_EVENT)) {
				mRecordValue.BOO_EVENT_DESC = value[1];
				mRecordValue.BOO_WO_ACT_DESC = value[1];

				mRecordValue.BOO_ACT = value[2];;

				mRecordValue.BOO_TRADE = value[3];

				mRecordValue.BOO_MRC = value[4];

				mRecordValue.BOO_WO_ACT_HIRE =value[5];

				// For example, work order 1001 and activity 10 give the combined value "1001-10".
				mRecordValue.BOO_WO_ACT = String.format("%s-%s",  mRecordValue.BOO_EVENT, mRecordValue.BOO_ACT);

				// A default hours type is taken from the OCTP code list; its description and R
				// code are filled only when a code is found.
				mRecordValue.BOO_OCTYPE = GenericUtility.getUCode("OCTP", "N");
				if (!GenericUtility.isStringBlank(mRecordValue.BOO_OCTYPE)) {
					mRecordValue.BOO_OCTYPE_DESC = GenericUtility.getUCodeDesc("OCTP", mRecordValue.BOO_OCTYPE);
					mRecordValue.BOO_OCRTYPE = GenericUtility.getRCode("OCTP", mRecordValue.BOO_OCTYPE);
				}

				// The date is reset to the organization's current date before the inherited
				// default request, whose response arrives as GetEmployeeBookLaborDefault.
				mRecordValue.BOO_DATE = GenericUtility.currentOrgDate();
				getLaborBookingDefault();
			} else {
				// A blank work order clears every work-order, hours-type and equipment value set
				// by the other branch.
				mRecordValue.BOO_EVENT = null;
				mRecordValue.BOO_ACT = null;
				mRecordValue.BOO_EVENT_DESC = null;
				mRecordValue.BOO_WO_ACT = null;
				mRecordValue.BOO_OCTYPE = null;
				mRecordValue.BOO_OCTYPE_DESC = null;
				mRecordValue.BOO_WO_ACT_DESC = null;
				mRecordValue.BOO_ALL_EQUIP = null;

			}

		} else if (fieldName.equals("BOO_OCTYPE")) {
			// Type of Hours
			mRecordValue.BOO_OCTYPE = value[1];
			// Because the key order is description;code, the chosen code sits at value[1].
			mRecordValue.BOO_OCTYPE_DESC = value[0];
			mRecordValue.BOO_OCRTYPE = GenericUtility.getRCode("OCTP", mRecordValue.BOO_OCTYPE);

			if (GenericUtility.isStringBlank(mRecordValue.BOO_OCTYPE)) {
				mRecordValue.BOO_OCTYPE = null;
				mRecordValue.BOO_OCTYPE_DESC = null;
				mRecordValue.BOO_OCRTYPE = null;
			}

			if (!GenericUtility.isEmptyString(mRecordValue.BOO_OCTYPE)) {
				// An R code of X means the hours do not go against a work order. In that case the
				// work-order values are cleared, that field becomes read-only and not required,
				// and equipment is locked. Any other code makes the work-order field editable and
				// required.
				if (GenericUtility.isStringEqual(mRecordValue.BOO_OCRTYPE, "X")) {
					mRecordValue.BOO_WO_ACT = null;
					mRecordValue.BOO_EVENT = null;
					mRecordValue.BOO_ACT = null;
					mRecordValue.BOO_EVENT_DESC = null;
					mRecordValue.BOO_WO_ACT_DESC = null;
					disableFieldForWOACT(false);
					// Lock the equipment field
					setFieldReadonly("BOO_EQUIP", true);
				} else {
					disableFieldForWOACT(true);
				}
			} else {
				// Without an hours type the work-order field stays editable and required.
				disableFieldForWOACT(true);
			}
		} else if (fieldName.equals("BOO_CREW")) {
			mRecordValue.BOO_CREW = value[0];

			if (!GenericUtility.isStringBlank(mRecordValue.BOO_CREW)) {
				// value[2] is the crew organization, following the crw_code;crw_desc;crw_org
				// column order.
				mRecordValue.BOO_CREW_ORG = value[2];
				// Choosing a crew starts the crew-member query with the current booking date.
				getEmployeesForCrew(mRecordValue.BOO_CREW, mRecordValue.BOO_DATE);
			} else {
				// Clearing the crew also clears the employees that came from it.
				mRecordValue.BOO_CREW_ORG = null;
				mRecordValue.BOO_CREW = null;
				mRecordValue.BOO_PERSON = null;
				mRecordValue.BOO_PERSON_LIST = null;
			}
		} else if (fieldName.equals("BOO_DATE") && isCrewScreen()) {
			super.updateFieldValue(fieldName, value);
			getEmployeesForCrew(mRecordValue.BOO_CREW, mRecordValue.BOO_DATE);
		} else {
			super.updateFieldValue(fieldName, value);
		}

		refreshRecordView();
	}

	/**
	 * true makes the work-order field editable and required; false makes it read-only and not
	 * required.
	 */
	private void disableFieldForWOACT(Boolean value) {
		setFieldReadonly("BOO_WO_ACT", !value);
		setFieldRequired("BOO_WO_ACT", value);
	}

	@Override
	public void disableRecordViewForUpdateMode(boolean enableUpdateMode) {
		// In update mode the person, work order and crew are locked before the parent applies its
		// own rules.
		setFieldReadonly("BOO_PERSON", enableUpdateMode);
		setFieldReadonly("BOO_WO_ACT", enableUpdateMode);
		setFieldReadonly("BOO_CREW", enableUpdateMode);

		super.disableRecordViewForUpdateMode(enableUpdateMode);
	}

	@Override
	public void updateFieldValueMultiSelect(String fieldName, ArrayList<String[]> valueList) {
		// The list exists before dispatch; only BOO_PERSON changes values, while every field name
		// refreshes the view.
		if (mRecordValue.BOO_PERSON_LIST == null)
			mRecordValue.BOO_PERSON_LIST = new ArrayList<String[]>();

		if (GenericUtility.isStringEqual(fieldName, "BOO_PERSON")) {

			setEmployeeListandRelatedFields(valueList);
		}
		refreshRecordView();

	}

	/**
	 * Stores the selection and builds a display string of codes joined by ";", with line breaks.
	 * On a tablet, adding the fourth code gives four parts and len 3, so a break follows it. On a
	 * phone the break follows the third code, because len is 2.
	 */
	private void setEmployeeListandRelatedFields(ArrayList<String[]> valueList) {
		if (valueList != null && valueList.size() > 0) {
			mRecordValue.BOO_PERSON_LIST = valueList;
			mRecordValue.BOO_PERSON = null;

			for (int i = 0; i < valueList.size(); i++) {
				// Only the first code is written without a separator in front.
				if (GenericUtility.isEmptyString(mRecordValue.BOO_PERSON)) // Only for first time
				{
					mRecordValue.BOO_PERSON = valueList.get(i)[0];

				} else {
					mRecordValue.BOO_PERSON = mRecordValue.BOO_PERSON + ";" + valueList.get(i)[0];
					int len = mRecordValue.BOO_PERSON.split(";").length - 1;
					//adding "\n" for every three employees for tablet and two employees for phone
					if (((len % 3 == 0) && GenericUtility.isTablet(GenericUtility.getApplicationContext())) || ((len % 2 == 0) && !GenericUtility.isTablet(GenericUtility.getApplicationContext()))) 
					{	 
						mRecordValue.BOO_PERSON = mRecordValue.BOO_PERSON + "\n"; 
					}
				}

			}

		} else {
			// An empty or null selection clears person, department and trade and makes the last
			// two editable again.
			mRecordValue.BOO_PERSON_LIST = valueList;
			mRecordValue.BOO_PERSON = null;
			mRecordValue.BOO_MRC = null;
			mRecordValue.BOO_TRADE = null;
			setFieldReadonly("BOO_MRC", false);
			setFieldReadonly("BOO_TRADE", false);
		}

		// With several employees and BOOPLAN OFF, department and trade show placeholder text and
		// are locked, because addBookLabor gives each clone its own values.
		if (mRecordValue.BOO_PERSON_LIST.size() > 1) {
			if (GenericUtility.isStringEqual(GenericUtility.getInstallParameterValue("BOOPLAN"), "OFF")) {
				mRecordValue.BOO_MRC = GenericUtility.getString("Multiple Employees");
				mRecordValue.BOO_TRADE = GenericUtility.getString("Multiple Employees");
				setFieldReadonly("BOO_MRC", true);
				setFieldReadonly("BOO_TRADE", true);
			}
		} else if (mRecordValue.BOO_PERSON_LIST.size() == 1) {
			String[] strings;
			strings = valueList.get(0);
			mRecordValue.BOO_PERSON = strings[0];
			mRecordValue.BOO_PERSON_DESC = strings[1];

			if (GenericUtility.isStringEqual(GenericUtility.getInstallParameterValue("BOOPLAN"), "OFF")) {
				mRecordValue.BOO_MRC = strings[2];
				mRecordValue.BOO_TRADE = strings[3];
			}

			setFieldReadonly("BOO_MRC", false);
			setFieldReadonly("BOO_TRADE", false);
		} else if (mRecordValue.BOO_PERSON_LIST.size() == 0) {
			mRecordValue.BOO_PERSON = null;
		}
	}

	@Override
	public void enableFields(boolean enabledOrNot) {
		// The work-order field follows the same enabled flag before the parent handles the rest.
		disableFieldForWOACT(enabledOrNot);
		super.enableFields(enabledOrNot);
	}

	private Boolean isCrewScreen() {
		// Compares the screen code chosen in the constructor.
		return GenericUtility.isStringEqual(mScreenID, Constants.CFS_CODE_BOOKLABORCREW);
	}

	@Override
	public Boolean validateFields() {
		// The crew screen needs at least one employee. The message changes when the last crew
		// lookup returned no rows; null means no lookup has run yet, so the generic text is kept.
		if (GenericUtility.isStringBlank(mRecordValue.BOO_PERSON) && isCrewScreen()) {
			String message = GenericUtility.getString("At least one employee for the crew must be selected.");

			if (mRecordValue.isValidCrewEmployeeForDate != null && !mRecordValue.isValidCrewEmployeeForDate)
				message = GenericUtility.getString("Crew has no active employees for the specified start date.");

			showMessage(message);
			return false;
		}

		return super.validateFields();
	}

	/**
	 * Copies the defaults response into the record. On the crew screen the employee is cleared
	 * because the crew supplies employees; otherwise the default employee becomes a one-entry list
	 * in the same four-field order.
	 */
	private void setDefaultValues(HashMap<String, Object> map) {
		mRecordValue.BOO_TRADE = (String)map.get("TRADEID_TRADECODE");
		mRecordValue.BOO_MRC = (String)map.get("DEPARTMENTID_DEPARTMENTCODE");

		if (isCrewScreen()) {
			mRecordValue.BOO_PERSON = null;
			mRecordValue.BOO_PERSON_DESC = null;
			mRecordValue.BOO_PERSON_LIST = null;
		} else {
			mRecordValue.BOO_PERSON = (String)map.get("EMPLOYEEID_EMPLOYEECODE");
			mRecordValue.BOO_PERSON_DESC = (String)map.get("EMPLOYEEID_DESCRIPTION");
			if (!GenericUtility.isStringBlank(mRecordValue.BOO_PERSON)) {
				mRecordValue.BOO_PERSON_LIST = new ArrayList<String[]>();
				mRecordValue.BOO_PERSON_LIST.add(new String[] {mRecordValue.BOO_PERSON, mRecordValue.BOO_PERSON_DESC, mRecordValue.BOO_MRC, mRecordValue.BOO_TRADE});
			}
		}
		
		mRecordValue.BOO_OCTYPE = (String)map.get("OCCUPATIONTYPE_OCCUPATIONTYPECODE");
		// The description and R code are looked up only when a default hours type is present.
		if (!GenericUtility.isStringBlank(mRecordValue.BOO_OCTYPE)) {
			mRecordValue.BOO_OCTYPE_DESC = GenericUtility.getUCodeDesc("OCTP", mRecordValue.BOO_OCTYPE);
			mRecordValue.BOO_OCRTYPE = GenericUtility.getRCode("OCTP", mRecordValue.BOO_OCTYPE);
		}
		mRecordValue.BOO_DATE = (Date)map.get("DATEWORKED");
		mRecordValue.BOO_ISBOOPLAN = (String)map.get("IS_BOOPLAN_ON");
	}

	private void setCrewValues(GridData gridData) {
		mRecordValue.BOO_PERSON_LIST = new ArrayList<String[]>();
		ArrayList<String[]> arrayList = new ArrayList<String[]>();
		// The flag turns true only if at least one row arrives; zero rows leave it false, which
		// validateFields reports.
		mRecordValue.isValidCrewEmployeeForDate = false;
		
		for (int i = 0; i < gridData.fieldValues.size(); i++) {
			mRecordValue.isValidCrewEmployeeForDate = true;
			String emp = gridData.getFieldAsString("employee", i);
			String empDesc = gridData.getFieldAsString("employeedesc", i);
			String dept = gridData.getFieldAsString("department", i);
			String trade = gridData.getFieldAsString("trade", i);
			arrayList.add(new String[] {emp, empDesc, dept, trade});
		}

		// After loading, the crew list goes through the same handling as a manual selection.
		mRecordValue.BOO_PERSON_LIST = arrayList;
		setEmployeeListandRelatedFields(arrayList);
	}

	private void setModelValues() {
		// Rebuilds the combined work-order value and adds the loaded person to the list, so a
		// fetched record looks like a selection.
		if (!GenericUtility.isStringBlank(mRecordValue.BOO_EVENT) && !GenericUtility.isStringBlank(mRecordValue.BOO_ACT)) {
			mRecordValue.BOO_WO_ACT = String.format("%s-%s", mRecordValue.BOO_EVENT, mRecordValue.BOO_ACT);
			mRecordValue.BOO_WO_ACT_DESC = mRecordValue.BOO_EVENT_DESC;
		}

		if (!GenericUtility.isStringBlank(mRecordValue.BOO_PERSON)) {
			if (mRecordValue.BOO_PERSON_LIST == null) {
				mRecordValue.BOO_PERSON_LIST = new ArrayList<String[]>();
			}
			mRecordValue.BOO_PERSON_LIST.add(new String[] {mRecordValue.BOO_PERSON, mRecordValue.BOO_PERSON_DESC,
					mRecordValue.BOO_MRC, mRecordValue.BOO_TRADE});
		}
	}

	// Query response handler
	@Override
	public void QueryOnComplete(QueryResponse queryResponse) {

		// A success is routed first by request type and then by entity name; any other response
		// type sends Failure with the fault.
		if (queryResponse.responseType == QueryResponseType.QueryResponseTypeSuccess) {
			
			if (queryResponse.requestType == QueryRequestType.QueryRequestTypeAdd) {
				if (queryResponse.entityName.equals("R5BOOKEDLABOR")) {
					// Each successful add adds one, and the third response of three sends the
					// single crew or employee success notice.
					mBatchIndex++;

					// Last Record
					if (mBatchIndex == mRecordValue.BOO_PERSON_LIST.size()) {
						if (isCrewScreen()) {
							notify(null, NotificationType.AddBatchBookLaborByCrewSuccessful);
						} else {
							notify(null, NotificationType.AddBatchBookLaborSuccessful);
						}
					}
				}
			} else if (queryResponse.requestType == QueryRequestType.QueryRequestTypeDelete) {
				// The first data item of a delete response is a map that is passed on to
				// listeners.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> errors = (HashMap<String, Object>)queryResponse.data.get(0);
				if (isCrewScreen()) {
					notify(errors, NotificationType.DeleteBatchBookLaborByCrewSuccessful);  
				} else {
					notify(errors, NotificationType.DeleteBatchBookLaborSuccessful);  
				}
				refreshRecordView();
			} else if (queryResponse.entityName.equals("ValidateBatchBookLabors")) {
				// If some or all child work orders are closed and no related work order is set,
				// listeners are asked for confirmation and no booking is made here.
				if (mRecordValue.hasChildWoClosed || mRecordValue.hasAllChildClosed) {
					if (GenericUtility.isStringBlank(mRecordValue.BOO_RELATED_WO)) {
						notify(null, NotificationType.ShowWorkIsCompletedOnSomeEquipmentConfirmationBL);
						return;
					}
				}
				// Otherwise booking starts for every selected employee.
				addBookLabor();
			} else if (queryResponse.entityName.equals("WCBOOK_IPAD")) {

				// The grid is handed to listeners under the key "GridData".
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("GridData", queryResponse.gridData);
				notify(data, NotificationType.GetBatchBookLaborList);
			} else if (queryResponse.entityName.equals("LVCREWEMPLOYEES")) {
				// The crew members replace the person list before listeners are told.
				setCrewValues(queryResponse.gridData);
				notify(null, NotificationType.GetCrewEmployeesSuccessful);
			} else if (queryResponse.entityName.equals("R5BOOKEDLABOR") && queryResponse.requestType == QueryRequestType.QueryRequestTypeGetModel) {
				// The parent handles the model first; then the record is replaced by the returned
				// object and rebuilt by setModelValues.
				super.QueryOnComplete(queryResponse);
				mRecordValue = (R5BOOKEDLABOR)queryResponse.data.get(0);
				setModelValues();
				refreshRecordView();
                notify(null, NotificationType.GetBatchBookLaborSuccessful);
			} else if (GenericUtility.isStringEqual("GetEmployeeBookLaborDefault", queryResponse.entityName)) {
				
				// The parent runs first, then the defaults are applied, the inherited
				// assignDefaultValues runs, the view is refreshed and listeners are notified, in
				// that order.
				super.QueryOnComplete(queryResponse);
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>)queryResponse.data.get(0);
				setDefaultValues(map);
				assignDefaultValues();
                refreshRecordView();
                notify(null, NotificationType.GetBatchDefaultBookLaborSuccessful);
			}
		} else {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("fault", queryResponse.getFault());
			notify(data, NotificationType.Failure);
		}
	}
}
