package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.SortType;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Builds the list-of-values settings for work order fields. Query parameters and default
 * selections are drawn from the record held in mRecordValue.
 */
public class WODataController extends EAMBaseController implements QueryEventHandler {

	/**
	 * Every branch except the local-list one reads this record, so it must be set before
	 * getLOVDataSource is called. A null record throws NullPointerException.
	 */
	public R5EVENTS mRecordValue = null;
	/**
	 * Only the problem, failure, cause and action branches write this flag. It stays null until
	 * one of them runs, and other branches leave the last value in place.
	 */
	private Boolean skipFullClosingCodeProcessing;

	// Builds the list-of-values data for the work order field named by lovName.
	@Override
	public LOVData getLOVDataSource(String lovName) {
		LOVData lovDataObj = new LOVData();
		// Every remote branch sends this same start position, as text, together with a return
		// count of 50.
		Integer recPos = Variables.REC_POS_LOV;

		// lovName must not be null, because equals is called on it before any branch is chosen.
		if (lovName.equals("EVT_OBJECT")) {
			String mobilePropertyValue = GenericUtility
					.getInstallParameterValue("MOBEQLOV");
			// The smart flag is set when MOBEQLOV is empty or anything other than ON. The test
			// ignores case: "on" is upper-cased to "ON", so it does not set the flag. Locale.US
			// keeps the upper-casing independent of the device locale.
			if ((GenericUtility.isEmptyString(mobilePropertyValue))
					|| (!GenericUtility.isStringEqual("ON",
							mobilePropertyValue.toUpperCase(Locale.US)))) {
				lovDataObj.isSmartMOBEQLOV = true;
			}

			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Equipment");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVOBJL_MOB";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.isSmart = true;
			// Equipment is filtered by login org plus the record's location, location org,
			// department and safety value.
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.wolocation",
					GenericUtility
							.getstrfromstrField(mRecordValue.EVT_LOCATION),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.wolocationorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.EVT_LOCATION_ORG),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.department",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_MRC),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.safety",
					GenericUtility.stringToEAMBool(mRecordValue.EVT_SAFETY),
					"text");
			String eq = GenericUtility.getString("Equipment");
			String desc = GenericUtility.getString("Description");
			String org = GenericUtility.getString("Organization");
			// The labels here, the IDs in lovFieldsID and the marks in lovFieldsVisible line up by
			// position. Here the three labels cover the first three of the sixteen IDs.
			lovDataObj.lovFields = eq + ";" + desc + ";" + org;
			lovDataObj.lovKeyField = "equipmentcode;equipmentdesc";
			lovDataObj.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization;department;equipclass;equipclassorg;equipmenttype;equipcostcode;equipsafety;meteruom;category;criticality;defaultlocation;defaultlocationorg;alias;supervisor_code";
			// One mark per column, "+" for shown. Columns past the last mark are carried along
			// without a mark of their own.
			lovDataObj.lovFieldsVisible = "+;+;+";
			lovDataObj.lovDataSpyID = "3176";
			lovDataObj.lovIsManual = true;
			// The record's current equipment becomes the initial selection.
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_OBJECT };
			lovDataObj.lovSearchByField = Boolean.valueOf(true);
			ArrayList<String> sfList = new ArrayList<String>();
			sfList.add(eq);
			sfList.add(desc);
			lovDataObj.setLovSearchFields(sfList);
			lovDataObj.lovDefaultSearchFieldIndex = 0;
		} else if (lovName.equals("EVT_MRC")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Department");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVMRCS";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			// Departments are returned in ascending department-code order.
			lovDataObj.queryParameters.addSort("mrc_code", SortType.SortTypeAsc);
			lovDataObj.lovFields = GenericUtility.getString("Department")
					+ ";" + GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "department;des_text";
			// supervisor_code is fetched along with the department but has no label. Only the
			// first two columns carry marks.
			lovDataObj.lovFieldsID = "department;des_text;supervisor_code";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "36";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_MRC };
		} else if (GenericUtility.isStringEqual(lovName,
				"EVT_RELATIONSHIP_TYPE")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Relationship Type");
			lovDataObj.lovGridName = "LVM_UCODES";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "LVM_UCODES";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("param.entitytype",
					"RETP", "text");
			lovDataObj.lovFields = GenericUtility
					.getString("Relationship Type")
					+ ";"
					+ GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "desc;code";
			lovDataObj.lovFieldsID = "desc;code";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_RELATIONSHIP_TYPE };
		} else if (GenericUtility.isStringEqual(lovName,
				"EVT_FROM_OFFSET_DIRECTION")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility
					.getString("From Offset Direction");
			lovDataObj.lovGridName = "LVLDIR_IPAD";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter(
					"param.headerEquipDirection",
					mRecordValue.EVT_FROM_OFFSET_DIRECTION,
					"text");
			// Direction lists are built for disconnected mode, unlike the department or equipment
			// lists above.
			lovDataObj.connectionMode = ConnectionMode.DisconnectedMode;
			lovDataObj.lovFields = GenericUtility.getString("Direction") + ";"
					+ GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "description;code";
			lovDataObj.lovFieldsID = "description;code";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_FROM_OFFSET_DIRECTION };
		} else if (GenericUtility.isStringEqual(lovName,
				"EVT_TO_OFFSET_DIRECTION")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility
					.getString("To Offset Direction");
			lovDataObj.lovGridName = "LVLDIR_IPAD";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters
					.addOptionalParameter("param.headerEquipDirection",
							mRecordValue.EVT_TO_OFFSET_DIRECTION,
							"text");
			// Same settings as the from-direction list, except that the filter and the default
			// come from the to-direction field.
			lovDataObj.connectionMode = ConnectionMode.DisconnectedMode;
			lovDataObj.lovFields = GenericUtility.getString("Direction") + ";"
					+ GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "description;code";
			lovDataObj.lovFieldsID = "description;code";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_TO_OFFSET_DIRECTION };
		} else if (lovName.equals("EVT_JOBTYPE")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Type");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "WCWOTYPE";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter(
					"control.organization", GenericUtility.getSessionUser()
							.getLoginOrg(), "text");
			lovDataObj.lovFields = GenericUtility.getString("Type") + ";"
					+ GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "WOTYPE;DESCRIPTION";
			lovDataObj.lovFieldsID = "WOTYPE;DESCRIPTION";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "3249";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_JOBTYPE };
		} else if (lovName.equals("EVT_LOCATION")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Location");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVOBJL_MOB";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			// This reuses the grid and DataSpy of the equipment list. It differs by passing
			// param.objectrtype L and by returning only four fields.
			lovDataObj.queryParameters.addOptionalParameter("param.objectrtype", "L",
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.department",
					mRecordValue.EVT_MRC,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.safety",
					GenericUtility.stringToEAMBool(mRecordValue.EVT_SAFETY),
					"text");
			lovDataObj.lovFields = GenericUtility.getString("Location") + ";"
					+ GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "equipmentcode;equipmentdesc";
			lovDataObj.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization;equipsafety";
			// Example: "+;+;-;-" shows equipmentcode and equipmentdesc and hides equiporganization
			// and equipsafety.
			lovDataObj.lovFieldsVisible = "+;+;-;-";
			lovDataObj.lovDataSpyID = "3176";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_LOCATION };
		}
		else if (lovName.equals("EVT_CLASS")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Class");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVCLAS";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("parameter.rentity",
					"EVNT", "text");
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			lovDataObj.lovFields = GenericUtility.getString("Class") + ";"
					+ GenericUtility.getString("Description") + ";"
					+ GenericUtility.getString("Organization");
			lovDataObj.lovKeyField = "class;des_text";
			lovDataObj.lovFieldsID = "class;des_text;classorganization";
			lovDataObj.lovFieldsVisible = "+;+;+";
			lovDataObj.lovDataSpyID = "44";
			// This branch supplies three defaults where the others supply one. The org is third,
			// matching classorganization's place in lovFieldsID.
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_CLASS,"continue",mRecordValue.EVT_CLASS_ORG };
		} else if (lovName.equals("EVT_STANDWORK")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Standard WO");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVSTANDWOREP";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovUserFunction = "WSJOBS";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			// Standard work orders are filtered by the equipment's class, class org and category.
			// The problem code, description, work order class, job type and the user's group are
			// filtered as well.
			lovDataObj.queryParameters.addOptionalParameter("param.equipclass",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.equipclassorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS_ORG),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.category",
					GenericUtility.getstrfromstrField(mRecordValue.OBJ_CATEGORY),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.problemcode",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_REQM),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.description",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_DESC),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.woclass",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_CLASS),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.woclassorg",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_CLASS_ORG),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.rjobtype",
					getrJobType(mRecordValue.EVT_JOBTYPE),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.group",
					GenericUtility.getSessionUser().getGrp(),
					"text");
			// The page mode sent is "view" when a work order is being edited and "display"
			// otherwise.
			String pageModeForLOV = "display";
			if (Flags.WO_EDIT) {
				pageModeForLOV = "view";
			}
			lovDataObj.queryParameters.addOptionalParameter("param.pagemode",
					pageModeForLOV,
					"text");
			// When no login user is set, the job control group falls back to an empty string.
			String strGrpFromLOVData = "";
			if(GenericUtility.getSessionData().getLogInUser() != null)
				strGrpFromLOVData = GenericUtility.getSessionData().getLogInUser().getGrp();
			lovDataObj.queryParameters.addOptionalParameter("param.group", strGrpFromLOVData, "text");
			lovDataObj.lovFields = GenericUtility.getString("Standard WO")
					+ ";" + GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "standardwo;standardwodesc";
			lovDataObj.lovFieldsID = "standardwo;standardwodesc;problemcode;woclass;woclassorganization;stwoduration;workordertype;workordertypedrption;priority;prioritydrption;stwodription;";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "1304";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_STANDWORK };

		} else if (lovName.equals("EVT_COSTCODE")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Cost Code");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVCSTC";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			lovDataObj.lovFields = GenericUtility.getString("Cost Code") + ";"
					+ GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "costcode;des_text";
			lovDataObj.lovFieldsID = "costcode;des_text";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "38";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_COSTCODE };

		} else if (lovName.equals("EVT_PERSON")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Assigned To");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVPERS";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			lovDataObj.lovFields = GenericUtility.getString("Assigned To")
					+ ";" + GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "PERSONCODE;description";
			lovDataObj.lovFieldsID = "PERSONCODE;description";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "42";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_PERSON };

		} else if (lovName.equals("EVT_SCHEDGRP")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Assigned By");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVSCHEDGROUP";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			lovDataObj.lovFields = GenericUtility.getString("Assigned By")
					+ ";" + GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "supervisor_code;supervisor_desc";
			lovDataObj.lovFieldsID = "supervisor_code;supervisor_desc";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "90";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_SCHEDGRP };

		} else if (lovName.equals("EVT_ORIGIN")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Reported By");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			// Reported By and Assigned To share the LVPERS grid and DataSpy. Only the title, label
			// and default field differ.
			lovDataObj.lovGridName = "LVPERS";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			lovDataObj.lovFields = GenericUtility.getString("Reported By")
					+ ";" + GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "PERSONCODE;description";
			lovDataObj.lovFieldsID = "PERSONCODE;description";
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "42";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_ORIGIN };

		} else if (lovName.equals("EVT_PARENT")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Parent WO");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVPARENTWO";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			// The current work order number is sent only in edit mode. Otherwise param.eventno
			// goes out as an empty string.
			String eventno = "";
			if (Flags.WO_EDIT) {
				eventno = GenericUtility
						.getstrfromstrField(mRecordValue.EVT_CODE);
			}
			lovDataObj.queryParameters.addOptionalParameter("param.eventno",
					eventno, "text");
			String pageModeForLOV = "display";
			if (Flags.WO_EDIT) {
				pageModeForLOV = "view";
			}
			lovDataObj.queryParameters.addOptionalParameter("param.pagemode",
					pageModeForLOV,
					"text");
			lovDataObj.lovFields = GenericUtility.getString("Parent WO") + ";"
					+ GenericUtility.getString("Description");
			lovDataObj.lovKeyField = "parentwo;parentwodesc";
			lovDataObj.lovFieldsID = "parentwo;parentwodesc";
			lovDataObj.lovFieldsVisible = "+;+";
			// The page mode rule here matches the standard work order list: "view" when editing,
			// "display" otherwise.
			lovDataObj.lovDataSpyID = "92";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_PARENT };

		} else if (lovName.equals("EVT_REQM")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Problem Code");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVRECO";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			// The option is read once here, so the query parameter and the tree-view test below
			// see the same value.
			String cloptionLOV = getCLGroupOption();
			lovDataObj.queryParameters.addOptionalParameter("param.clgroup",
					cloptionLOV,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.objclass",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.objclassorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS_ORG),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("parameter.equipment",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"parameter.equipmentorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.EVT_OBJECT_ORG),
					"text");
			// The problem code is added only when the record has one, so a blank code sends no
			// param.problemcode at all rather than an empty filter.
			if (!GenericUtility.isEmptyString(mRecordValue.EVT_REQM)) {
				lovDataObj.queryParameters.addOptionalParameter(
						"param.problemcode",
						mRecordValue.EVT_REQM,
						"text");
			}
			lovDataObj.lovFields = GenericUtility.getString("Problem Code")
					+ ";" + GenericUtility.getString("Description");
			// Connected queries return per-code column names. In disconnected mode rows come back
			// under parentclosingcode and description, so the key and ID lists must switch with
			// the mode.
			if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
				lovDataObj.lovKeyField = "problemcode;description";
				lovDataObj.lovFieldsID = "problemcode;description";
			} else {
				lovDataObj.lovKeyField = "parentclosingcode;description";
				lovDataObj.lovFieldsID = "parentclosingcode;description";
			}
			// The tree view is used only when the close-out option is GROUP or FULL and no problem
			// code is chosen yet. A null code and an empty code are treated the same. The tree
			// then runs in disconnected mode and the skip flag is cleared. In every other case the
			// flag is set to true.
			if ((cloptionLOV.equals("GROUP"))
					|| (cloptionLOV.equals("FULL"))) {
				if (mRecordValue.EVT_REQM == null
						|| mRecordValue.EVT_REQM.length() == 0) {
					lovDataObj.mShowTreeView = true;
					lovDataObj.connectionMode = ConnectionMode.DisconnectedMode;
					skipFullClosingCodeProcessing = false;
				} else {
					skipFullClosingCodeProcessing = true;
				}
			} else {
				skipFullClosingCodeProcessing = true;
			}
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "29";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_REQM };

		} else if (lovName.equals("EVT_FAILURE")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Failure Code");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVFAILURE";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			String cloptionLOV = getCLGroupOption();
			lovDataObj.queryParameters.addOptionalParameter("param.clgroup",
					getCLGroupOption(),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.objclass",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.objclassorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS_ORG),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("parameter.equipment",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"parameter.equipmentorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.EVT_OBJECT_ORG),
					"text");
			if (!GenericUtility.isEmptyString(mRecordValue.EVT_REQM)) {
				lovDataObj.queryParameters.addOptionalParameter(
						"param.problemcode",
						mRecordValue.EVT_REQM,
						"text");
			}
			lovDataObj.lovFields = GenericUtility.getString("Failure Code")
					+ ";" + GenericUtility.getString("Description");
			if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
				lovDataObj.lovKeyField = "failurecode;failuredesc";
				lovDataObj.lovFieldsID = "failurecode;failuredesc";
			} else {
				lovDataObj.lovKeyField = "parentclosingcode;description";
				lovDataObj.lovFieldsID = "parentclosingcode;description";
			}
			lovDataObj.lovFieldsVisible = "+;+";
			// Same rule as the problem code list, keyed on the current failure code.
			if ((cloptionLOV.equals("GROUP"))
					|| (cloptionLOV.equals("FULL"))) {
				if (mRecordValue.EVT_FAILURE == null
						|| mRecordValue.EVT_FAILURE.length() == 0) {
					lovDataObj.mShowTreeView = true;
					lovDataObj.connectionMode = ConnectionMode.DisconnectedMode;
					skipFullClosingCodeProcessing = false;
				} else {
					skipFullClosingCodeProcessing = true;
				}
			} else {
				skipFullClosingCodeProcessing = true;
			}
			lovDataObj.lovDataSpyID = "102";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_FAILURE };

		} else if (lovName.equals("EVT_CAUSE")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Cause Code");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVCAUSE";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			String cloptionLOV = getCLGroupOption();
			lovDataObj.queryParameters.addOptionalParameter("param.clgroup",
					cloptionLOV,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.objclass",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.objclassorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS_ORG),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("parameter.equipment",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"parameter.equipmentorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.EVT_OBJECT_ORG),
					"text");
			// Cause codes are narrowed by the problem and failure codes already on the record.
			// Each filter is applied only when that code is non-empty.
			if (!GenericUtility.isEmptyString(mRecordValue.EVT_REQM)) {
				lovDataObj.queryParameters.addOptionalParameter(
						"param.problemcode",
						mRecordValue.EVT_REQM,
						"text");
			}
			if (!GenericUtility.isEmptyString(mRecordValue.EVT_FAILURE)) {
				lovDataObj.queryParameters.addOptionalParameter(
						"param.failurecode",
						mRecordValue.EVT_FAILURE,
						"text");
			}

			lovDataObj.lovFields = GenericUtility.getString("Cause Code") + ";"
					+ GenericUtility.getString("Description");
			if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
				lovDataObj.lovKeyField = "causecode;causedesc";
				lovDataObj.lovFieldsID = "causecode;causedesc";
			} else {
				lovDataObj.lovKeyField = "parentclosingcode;description";
				lovDataObj.lovFieldsID = "parentclosingcode;description";
			}
			// Same rule as the problem code list, keyed on the current cause code.
			if ((cloptionLOV.equals("GROUP"))
					|| (cloptionLOV.equals("FULL"))) {
				if (mRecordValue.EVT_CAUSE == null
						|| mRecordValue.EVT_CAUSE.length() == 0) {
					lovDataObj.mShowTreeView = true;
					lovDataObj.connectionMode = ConnectionMode.DisconnectedMode;
					skipFullClosingCodeProcessing = false;
				} else {
					skipFullClosingCodeProcessing = true;
				}
			} else {
				skipFullClosingCodeProcessing = true;
			}

			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "103";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_CAUSE };

		} else if (lovName.equals("EVT_ACTION")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Action Code");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVACTION";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			String cloptionLOV = getCLGroupOption();
			lovDataObj.queryParameters.addOptionalParameter("param.clgroup",
					cloptionLOV,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.objclass",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.objclassorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.OBJ_CLASS_ORG),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("parameter.equipment",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT),
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"parameter.equipmentorg",
					GenericUtility
							.getstrfromstrField(mRecordValue.EVT_OBJECT_ORG),
					"text");
			// Action codes are narrowed by the cause, failure and problem codes. As above, each
			// filter is skipped when its code is empty.
			if (!GenericUtility.isEmptyString(mRecordValue.EVT_CAUSE)) {
				lovDataObj.queryParameters.addOptionalParameter(
						"param.causecode",
						mRecordValue.EVT_CAUSE,
						"text");
			}
			if (!GenericUtility.isEmptyString(mRecordValue.EVT_FAILURE)) {
				lovDataObj.queryParameters.addOptionalParameter(
						"param.failurecode",
						mRecordValue.EVT_FAILURE,
						"text");
			}
			if (!GenericUtility.isEmptyString(mRecordValue.EVT_REQM)) {
				lovDataObj.queryParameters.addOptionalParameter(
						"param.problemcode",
						mRecordValue.EVT_REQM,
						"text");
			}

			lovDataObj.lovFields = GenericUtility.getString("Action Code")
					+ ";" + GenericUtility.getString("Description");
			if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
				lovDataObj.lovKeyField = "actioncode;actiondesc";
				lovDataObj.lovFieldsID = "actioncode;actiondesc";
			} else {
				lovDataObj.lovKeyField = "parentclosingcode;description";
				lovDataObj.lovFieldsID = "parentclosingcode;description";
			}
			// Same rule as the problem code list, keyed on the current action code.
			if ((cloptionLOV.equals("GROUP"))
					|| (cloptionLOV.equals("FULL"))) {
				if (mRecordValue.EVT_ACTION == null
						|| mRecordValue.EVT_ACTION.length() == 0) {
					lovDataObj.mShowTreeView = true;
					lovDataObj.connectionMode = ConnectionMode.DisconnectedMode;
					skipFullClosingCodeProcessing = false;
				} else {
					skipFullClosingCodeProcessing = true;
				}
			} else {
				skipFullClosingCodeProcessing = true;
			}
			lovDataObj.lovFieldsVisible = "+;+";
			lovDataObj.lovDataSpyID = "104";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_ACTION };

		} else if (lovName.equals("EVT_STATUS")
				|| lovName.equals("EVT_PRIORITY")
				|| lovName.equals("EVT_INSPECTIONDIRECTION")
				|| lovName.equals("EVT_FLOW")) {
			// This replaces the object built at the top, so none of the shared settings such as
			// lovRecPos apply to these four lists. Their contents come entirely from
			// getLocalLOVData.
			lovDataObj = getLocalLOVData(lovName);
		} else if (lovName.equals("EVT_FROMPOINT")
				|| lovName.equals("EVT_TOPOINT")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVLRFPOINT";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "WSJOBS";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			String offerFromFeild;
			String refDescField;
			String geoRefField;
			// From and to points share one grid. They differ in param.pointtype (F or T), the
			// number field name, the labels, the key column and the record fields used as
			// defaults.
			if (lovName.equals("EVT_FROMPOINT")) {
				// lovNumberFieldName names the point column used for this list, "frompoint" here
				// and "topoint" in the other branch.
				lovDataObj.lovNumberFieldName = "frompoint";
				lovDataObj.lovTitle = GenericUtility.getString("From Point");
				lovDataObj.queryParameters.addOptionalParameter("param.pointtype",
						"F",
						"text");
				offerFromFeild = GenericUtility.getString("From Point");
				refDescField = GenericUtility.getString("From Ref. Description");
				geoRefField = GenericUtility
						.getString("From Geographical Ref.");
				lovDataObj.lovKeyField = "frompoint";
				// When the ALTPOINT install parameter is set, the alternate point column moves to
				// the front of the ID list. Example: ALTPOINT set gives
				// "fromaltpoint;refdesc;georef;frompoint". Unset gives
				// "frompoint;refdesc;georef;fromaltpoint".
				if (!GenericUtility.isEmptyString(
						GenericUtility.getInstallParameterValue("ALTPOINT"))) {
					lovDataObj.lovFieldsID = "fromaltpoint;refdesc;georef;frompoint";
				} else {
					lovDataObj.lovFieldsID = "frompoint;refdesc;georef;fromaltpoint";
				}
				// Three defaults, in the same order as the three labels: point, reference
				// description, geographical reference.
				lovDataObj.lovDefaultValuesList = new String[] {
						mRecordValue.EVT_FROMPOINT,
						mRecordValue.EVT_FROMREFDESC,
						mRecordValue.EVT_FROMGEOREF };

			} else {
				lovDataObj.lovNumberFieldName = "topoint";
				lovDataObj.lovTitle = GenericUtility.getString("To Point");
				lovDataObj.queryParameters.addOptionalParameter("param.pointtype",
						"T",
						"text");
				offerFromFeild = GenericUtility.getString("To Point");
				refDescField = GenericUtility.getString("To Ref. Description");
				geoRefField = GenericUtility.getString("To Geographical Ref.");
				lovDataObj.lovKeyField = "topoint";
				// Same ALTPOINT ordering rule as the from-point branch, using the to-point
				// columns.
				if (!GenericUtility.isEmptyString(
						GenericUtility.getInstallParameterValue("ALTPOINT"))) {
					lovDataObj.lovFieldsID = "toaltpoint;refdesc;georef;topoint";
				} else {
					lovDataObj.lovFieldsID = "topoint;refdesc;georef;toaltpoint";
				}
				// Three defaults, in the same order as the three labels.
				lovDataObj.lovDefaultValuesList = new String[] {
						mRecordValue.EVT_TOPOINT,
						mRecordValue.EVT_TOREFDESC,
						mRecordValue.EVT_TOGEOREF };
			}

			// Both point lists are restricted to the record's equipment and its organization.
			lovDataObj.queryParameters.addOptionalParameter("param.obj_code",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.obj_org",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT_ORG),
					"text");

			lovDataObj.lovFields = offerFromFeild + ";" + refDescField + ";"
					+ geoRefField;
			lovDataObj.lovFieldsVisible = "+;+;+";
			lovDataObj.lovDataSpyID = "3633";

		} else if (lovName.equals("EVT_FROM_REFERENCE_POINT")
				|| lovName.equals("EVT_TO_REFERENCE_POINT")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVRELATEDLRFPOINT";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "WSJOBS";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.lovKeyField = "refdesc";
			// Both the from and to reference lists start from the object's from point
			// (OBJ_FROMPOINT).
			lovDataObj.queryParameters.addOptionalParameter("parameter.startingat",
					mRecordValue.OBJ_FROMPOINT,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("parameter.object",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT),
					"text");
			lovDataObj.queryParameters.addOptionalParameter("parameter.objorganization",
					GenericUtility.getstrfromstrField(mRecordValue.EVT_OBJECT_ORG),
					"text");

			if (lovName.equals("EVT_FROM_REFERENCE_POINT")) {
				lovDataObj.lovTitle = GenericUtility
						.getString("From Reference Point");
				lovDataObj.lovFields = GenericUtility
						.getString("From Ref. Description")
						+ ";"
						+ GenericUtility.getString("From Point")
						+ ";"
						+ GenericUtility.getString("From Reference");
				lovDataObj.lovKeyField = "frompoint";
				lovDataObj.lovFieldsID = "refdesc;frompoint;fromreferencedesc;fromoffset;fromoffsetdirection;fromoffsetpercent;obj_direction;lrf_id;lrf_refrtype;lrf_from_reference";
				// Only the first three columns are shown. The offset, direction and reference
				// columns are fetched but hidden.
				lovDataObj.lovFieldsVisible = "+;+;+;-;-;-;-;-;-;-";
				lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_FROM_REFERENCE_POINT };

			} else {
				lovDataObj.lovTitle = GenericUtility
						.getString("To Reference Point");
				lovDataObj.lovFields = GenericUtility
						.getString("To Ref. Description")
						+ ";"
						+ GenericUtility.getString("To Point")
						+ ";"
						+ GenericUtility.getString("To Reference");
				lovDataObj.lovKeyField = "topoint";
				lovDataObj.lovFieldsID = "refdesc;topoint;toreferencedesc;tooffset;tooffsetdirection;tooffsetpercent;obj_direction;lrf_id;lrf_refrtype;lrf_to_reference";
				lovDataObj.lovFieldsVisible = "+;+;+;-;-;-;-;-;-";
				lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_TO_REFERENCE_POINT };

			}
		} else if (lovName.equals("EVT_SUPPLIER")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Supplier");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVCCSUPPLIER";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			// Supplier, service category and service code lists are always built in connected
			// mode, whatever Flags.CONNECTIONMODE holds.
			lovDataObj.connectionMode = ConnectionMode.ConnectedMode;
			lovDataObj.queryParameters.addOptionalParameter("param.mrc",
					mRecordValue.EVT_MRC,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					GenericUtility.getSessionUser().getLoginOrg(),
					"text");
			lovDataObj.lovFields = GenericUtility
					.getString("Supplier")
					+ ";" + GenericUtility.getString("Organization");
			lovDataObj.lovKeyField = "supplier;supplierorg";
			lovDataObj.lovFieldsID = "supplier;supplierorg;supplierdescription";
			lovDataObj.lovFieldsVisible = "+;+;-";
			lovDataObj.lovDataSpyID = "3724";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_SUPPLIER };

		} else if (lovName.equals("EVT_SERVICECATEGORY")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility
					.getString("Service Category");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVCCSVCAT";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.connectionMode = ConnectionMode.ConnectedMode;
			// Unlike most lists here, the organization filter comes from the record's EVT_ORG and
			// not from the login organization.
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					mRecordValue.EVT_ORG,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.mrc",
					mRecordValue.EVT_MRC,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.supplier",
					mRecordValue.EVT_SUPPLIER,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.supplierorg",
					mRecordValue.EVT_SUPPLIER_ORG,
					"text");
			String categoryField = GenericUtility
					.getString("Service Category");
			GenericUtility.getString("Description");
			lovDataObj.lovFields = categoryField
					+ ";"
					+ GenericUtility.getString("Organization");
			lovDataObj.lovKeyField = "servicecategory;organization";
			lovDataObj.lovFieldsID = "servicecategory;organization;description";
			lovDataObj.lovFieldsVisible = "+;+;-";
			lovDataObj.lovDataSpyID = "2109";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_SERVICECATEGORY };

		} else if (lovName.equals("EVT_SERVICEPROBLEM")) {
			lovDataObj.lovName = lovName;
			lovDataObj.lovTitle = GenericUtility.getString("Service Code");
			lovDataObj.lovHeader = "MP0118_GetGridHeaderData_001";
			lovDataObj.lovGridName = "LVCCSERVICECODES";
			lovDataObj.lovGridType = "LOV";
			lovDataObj.lovUserFunction = "";
			lovDataObj.lovRecPos = Integer.toString(recPos);
			lovDataObj.lovRecRet = "50";
			lovDataObj.connectionMode = ConnectionMode.ConnectedMode;
			lovDataObj.queryParameters.addOptionalParameter("control.org",
					mRecordValue.EVT_ORG,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.mrc",
					mRecordValue.EVT_MRC,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.supplier",
					mRecordValue.EVT_SUPPLIER,
					"text");
			lovDataObj.queryParameters.addOptionalParameter("param.supplierorg",
					mRecordValue.EVT_SUPPLIER_ORG,
					"text");
			// Service codes are narrowed by department, supplier and service category, each with
			// its organization where one exists.
			lovDataObj.queryParameters.addOptionalParameter(
					"param.svcategory",
					mRecordValue.EVT_SERVICECATEGORY,
					"text");
			lovDataObj.queryParameters.addOptionalParameter(
					"param.svcategoryorg",
					mRecordValue.EVT_SERVICECATEGORY_ORG,
					"text");
			String serviceCodeField = GenericUtility.getString("Service Code");
			GenericUtility.getString("Description");
			lovDataObj.lovFields = serviceCodeField
					+ ";" + GenericUtility.getString("Organization");
			lovDataObj.lovKeyField = "problemcode;problemcodeorg";
			lovDataObj.lovFieldsID = "problemcode;problemcodeorg;description;woclass;woclassorg;standardwo;permturnaround;permturnaroundunit;tempturnaround;tempturnaroundunit;taskcode;trade;estimatedhours;peoplerequired;priority;revision;priority_display";
			lovDataObj.lovFieldsVisible = "+;+;-;-;-;-;-;-;-;-;-;-;-";
			lovDataObj.lovDataSpyID = "3731";
			lovDataObj.lovDefaultValuesList = new String[] { mRecordValue.EVT_MRC };

		}
		else {
			// Any other name is looked up first among the record's custom fields.
			// getCustomFieldIndex returns null when there is no match.
			ArrayList<CustomField> customFields = mRecordValue.EVT_CUSTOMFIELDS;
			Integer index = CustomFields.getCustomFieldIndex(customFields,
					lovName);
			if (index != null) {
				// A matching custom field supplies its own LOV settings, which replace the object
				// built at the top.
				CustomField customfield = customFields.get(index);
				lovDataObj = customfield.getLOVData();
			} else {
				// A name that is not a custom field falls through to the screen's user-defined
				// fields, but only when the screen config has them. If neither matches, the empty
				// LOVData from the top is what gets stored and returned.
				if (mScreenConfig.userFields != null) {
					if (lovName != null) {
						UserDefinedFields.UDF udf = setUDFData(lovName);

						// The UDF list is scoped to the work order's organization, not the login
						// organization.
						udf.UDF_ORG = mRecordValue.EVT_ORG;

						lovDataObj = mScreenConfig.userFields
								.getLOVDataForUDF(udf);
						// The default comes from additionalFields under the same name as the
						// field. When the map has no entry, the single default is null.
						lovDataObj.lovDefaultValuesList = new String[] { (String) mRecordValue.additionalFields
								.get(lovName) };
					}
				}

			}

		}

		// Each call stores its result as the session's current LOV data, replacing the previous
		// one. This includes the empty object returned for names no branch handles.
		GenericUtility.getSessionData().setLovData(lovDataObj);
		return lovDataObj;
	}

}
