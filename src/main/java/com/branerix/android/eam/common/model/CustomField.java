/*
 * Holds one custom field's definition and its value, which lives in one of several typed fields
 * picked by CFD_PROTYPE matching CustomFields.CHAR, CODE, RENT, DATE, DATI or NUM.
 * getCustomFieldValue reads the field for the current type, and setCustomFieldValue parses a
 * string into it, marking CFD_CHANGED unless told to stay quiet. getLOVData turns the definition
 * and the current value into a lookup request. For RENT it builds either a server grid request or
 * a local table lookup; the local one uses the entity map that
 * loadLOVGridMappingForREntityInDisconnected fills.
 */
package com.branerix.android.eam.common.model;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.UIParams;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.util.Date;
import java.util.HashMap;

public class CustomField extends RecordData {

	public String							CFD_APRLIST							= "-";
	public Boolean							CFD_ISREQUIRED						= false;
	public String							CFD_PROCODE							= null;
	public String							CFD_PROTYPE							= null;
	public String							CFD_PROTEXT							= null;
	public String							CFD_PROMIN							= null;
	public String							CFD_PROMAX							= null;
	public String							CFD_PRVCODE							= null;
	public String							CFD_APRCLASS						= null;
	public String							CFD_APRSTATUS						= null;
	public String							CFD_APRCLASSORG						= null;
	public String							CFD_LINE							= null;
	public String							CFD_PRVTEXTFIELD					= null;
	public Date								CFD_PRVDATEVALUE					= null;
	public Date								CFD_PRVDATETIMEVALUE				= null;
	public String							CFD_PRVCODEVALUE					= null;
	public String							CFD_PROENTITYCODE					= null;
	public String							CFD_PROENTITYCODEVALUE				= null;
	public String							CFD_PRVLOVTYPE						= null;
	public String							CFD_PRVLOVVALIDATE					= null;
	public String							CFD_PRVNUMERICVALUE					= null;
	public UIParams							CFD_CONTROL							= null;
	public String							CFD_APRRENTITY						= null;
	public CustomFields.CFDType				CFD_TYPE;
	/**
	 * Kept as the string "true" or "false", not a Boolean. The setters here only ever change it to
	 * "true", and never back to "false".
	 */
	public String							CFD_CHANGED							= "false";
	public String							ISNUMVALUE							= "false";
	public String							CFD_APRUOM							= null;

	/**
	 * Maps an entity code to a five-part, semicolon-separated lookup spec that getLOVData sends as
	 * the LOVDATA field. It stays null until the first load and is rebuilt from scratch on each
	 * load.
	 */
	private HashMap<String, Object>			vLovGridMappingForDisconMode;

	private static String					TRUE								= "true";

	/**
	 * Builds a new map on every call. It always has five fixed entries, and adds EVNT and OBJ only
	 * when checkVersionAndMOBENTTY is true at that moment, so it holds either 5 or 7 entries.
	 */
	private void loadLOVGridMappingForREntityInDisconnected() {
		vLovGridMappingForDisconMode = new HashMap<String, Object>();
		HashMap<String, Object> vLovGridMapping = vLovGridMappingForDisconMode;
		vLovGridMapping.put(
				"PERS",
				"LVPERS;R5PERSONNEL;PER_CODE;PER_DESC;PER_ORG");
		vLovGridMapping.put(
				"TRAD",
				"LVTRADE;R5TRADES;TRD_CODE;TRD_DESC;TRD_ORG");
		vLovGridMapping.put(
				"CREW",
				"LVCREW;R5CREWS;CRW_CODE;CRW_DESC;CRW_ORG");
		vLovGridMapping.put(
				"COMM",
				"LVCOMM;R5COMMODITIES;CMD_CODE;CMD_DESC;CMD_ORG");
		vLovGridMapping.put(
				"CSTC",
				"LVCSTC;R5COSTCODES;CST_CODE;CST_DESC;CST_ORG");
		if (GenericUtility.checkVersionAndMOBENTTY()) {
			vLovGridMapping.put(
					"EVNT",
					"LVEVNT;R5EVENTS;EVT_CODE;EVT_DESC;EVT_ORG");
			vLovGridMapping.put(
					"OBJ",
					"LVOBJ;R5OBJECTS;OBJ_CODE;OBJ_DESC;OBJ_ORG");
		}
	}

	public CustomField() {

	}

	/**
	 * Returns the value for the current type, or null when the type matches none of the six. Dates
	 * come back as Date objects when no LOV type is set and as formatted strings when one is, so
	 * callers must check the runtime type.
	 */
	public Object getCustomFieldValue() {
		Object value;
		Boolean doesCFDHaveLOVType;
		// A LOV type of "-" counts as no LOV type, the same as null or blank.
		doesCFDHaveLOVType = !GenericUtility.isStringBlank(CFD_PRVLOVTYPE)
				        && !GenericUtility.isStringEqual("-",CFD_PRVLOVTYPE);

		if (GenericUtility.isStringEqual(CustomFields.CHAR, CFD_PROTYPE)) {
			value = CFD_PRVTEXTFIELD;
		} else if (GenericUtility.isStringEqual(CustomFields.CODE, CFD_PROTYPE)) {
			value = CFD_PRVCODEVALUE;
		} else if (GenericUtility.isStringEqual(CustomFields.RENT, CFD_PROTYPE)) {
			value = CFD_PROENTITYCODEVALUE;
		} else if (GenericUtility.isStringEqual(CustomFields.DATE, CFD_PROTYPE)) {
			// Without a LOV type the raw Date is returned, and it may be null.
			if (!doesCFDHaveLOVType) {
				return CFD_PRVDATEVALUE;
			}
			if (CFD_PRVDATEVALUE != null) {
				return GenericUtility.getDt_Str(CFD_PRVDATEVALUE);
			} else {
				// With a LOV type but no stored date, the result is "" rather than null.
				value = "";
			}

		} else if (GenericUtility.isStringEqual(CustomFields.DATI, CFD_PROTYPE)) {
			if (!doesCFDHaveLOVType) {
				return CFD_PRVDATETIMEVALUE;
			}
			if (CFD_PRVDATETIMEVALUE != null) {
				return GenericUtility.getDtTime_Str(CFD_PRVDATETIMEVALUE);
			} else {
				value = "";
			}
		} else if (GenericUtility.isStringEqual(CustomFields.NUM, CFD_PROTYPE)) {
			// Without a LOV type a non-blank number is run through UtilNum.getDisplayNumberValue
			// for display. With a LOV type the raw string is returned and null becomes "".
			if (!doesCFDHaveLOVType) {
				if (!GenericUtility.isStringBlank(CFD_PRVNUMERICVALUE)) {
					value = UtilNum.getDisplayNumberValue(CFD_PRVNUMERICVALUE);
				} else {
					value = "";
				}
			} else {
				value = CFD_PRVNUMERICVALUE;
				if (value == null) {
					value = "";
				}
			}
		} else {
			value = null;
		}

		return value;
	}

	/**
	 * Writes the string into the field for the current type. A blank value clears the field.
	 * Setting a value equal to the stored one leaves CFD_CHANGED as it was. When quiet is true the
	 * value still changes but the flag does not. The entity map is rebuilt at the end, whatever
	 * the type.
	 */
	public void setCustomFieldValue(String value, Boolean quiet) {
		Boolean isEmptyOrNull = GenericUtility.isStringBlank(value);// means
																	// custom
																	// field
																	// value is
																	// cleared
		Boolean doesCFDHaveLOVType;
		doesCFDHaveLOVType = !GenericUtility.isStringBlank(CFD_PRVLOVTYPE)
			        && !GenericUtility.isStringEqual("-",CFD_PRVLOVTYPE);

		if (GenericUtility.isStringEqual(CustomFields.CHAR, CFD_PROTYPE)) {
			if (!isEmptyOrNull) {
				if (!GenericUtility.isStringEqual(value, CFD_PRVTEXTFIELD)) {
					CFD_PRVTEXTFIELD = value;
					// Quiet keeps the flag's current value instead of forcing it to "true".
					CFD_CHANGED = quiet ? CFD_CHANGED : TRUE;
				}
			} else {
				if (!GenericUtility.isStringBlank(CFD_PRVTEXTFIELD)) {
					CFD_PRVTEXTFIELD = null;
					CFD_CHANGED = quiet ? CFD_CHANGED : TRUE;
				}
			}
		} else if (GenericUtility.isStringEqual(CustomFields.CODE, CFD_PROTYPE)) {
			if (!isEmptyOrNull) {
				if (!GenericUtility.isStringEqual(value, CFD_PRVCODEVALUE)) {
					CFD_PRVCODEVALUE = value;
					CFD_CHANGED = quiet ? CFD_CHANGED : TRUE;
				}
			} else {
				if (!GenericUtility.isStringBlank(CFD_PRVCODEVALUE)) {
					CFD_PRVCODEVALUE = null;
					CFD_CHANGED = quiet ? CFD_CHANGED : TRUE;
				}
			}
		} else if (GenericUtility.isStringEqual(CustomFields.DATE, CFD_PROTYPE)) {
			if (!isEmptyOrNull) {
				Date tempDate;
				if (!doesCFDHaveLOVType) {
					// Fields with a LOV type use the LOV date format for parsing, and all others
					// use the plain date format.
					tempDate = GenericUtility.getStr_Dt(value);
				} else {
					tempDate = GenericUtility.getStr_DtLOV(value);
				}

				// Dates that compare as equal count as no change, so the flag stays put.
				if (CFD_PRVDATEVALUE == null
				        || CFD_PRVDATEVALUE.compareTo(tempDate) != 0) {
					CFD_PRVDATEVALUE = tempDate;
					CFD_CHANGED = quiet ? CFD_CHANGED : TRUE;
				}
			} else {
				if (CFD_PRVDATEVALUE != null) {
					CFD_PRVDATEVALUE = null;
					CFD_CHANGED = quiet ? CFD_CHANGED : TRUE;
				}
			}
		} else if (GenericUtility.isStringEqual(CustomFields.DATI, CFD_PROTYPE)) {
			if (!isEmptyOrNull) {
				Date tempDate;
				if (!doesCFDHaveLOVType) {
					tempDate = GenericUtility.getStr_DtTime(value);
				} else {
					// DATI fields with a LOV type are parsed with the same LOV date parser as DATE
					// fields.
					tempDate = GenericUtility.getStr_DtLOV(value);
				}
				if (CFD_PRVDATETIMEVALUE == null
				        || CFD_PRVDATETIMEVALUE.compareTo(tempDate) != 0) {
					CFD_PRVDATETIMEVALUE = tempDate;
					CFD_CHANGED = quiet ? CFD_CHANGED : TRUE;
				}
			} else {
				if (CFD_PRVDATETIMEVALUE != null) {
					CFD_PRVDATETIMEVALUE = null;
					CFD_CHANGED = quiet ? CFD_CHANGED : TRUE;
				}
			}
		} else if (GenericUtility.isStringEqual(CustomFields.RENT, CFD_PROTYPE)) {
			// Clearing works differently here from every other type. If an entity code is set, the
			// value becomes "" rather than null; otherwise both the entity code and the value are
			// nulled. In either case the field is marked changed (unless quiet), even when it was
			// already empty.
			if (!isEmptyOrNull) {
				if (!GenericUtility.isStringEqual(value, CFD_PROENTITYCODEVALUE)) {
					CFD_PROENTITYCODEVALUE = value;
					CFD_CHANGED = quiet ? CFD_CHANGED : TRUE;
				}
			} else {
				if (!GenericUtility.isStringBlank(CFD_PROENTITYCODE)) {
					CFD_PROENTITYCODEVALUE = "";
					CFD_CHANGED = quiet ? CFD_CHANGED : TRUE;
				} else {
					CFD_PROENTITYCODE = null;
					CFD_PROENTITYCODEVALUE = null;
					CFD_CHANGED = quiet ? CFD_CHANGED : TRUE;
				}
			}
		} else if (GenericUtility.isStringEqual(CustomFields.NUM, CFD_PROTYPE)) {
			// Numbers are compared as raw strings, so replacing "1" with "1.0" counts as a change.
			if (!isEmptyOrNull) {
				if (!GenericUtility.isStringEqual(value, CFD_PRVNUMERICVALUE)) {
					CFD_PRVNUMERICVALUE = value;
					CFD_CHANGED = quiet ? CFD_CHANGED : TRUE;
				}
			} else {
				if (!GenericUtility.isStringBlank(CFD_PRVNUMERICVALUE)) {
					CFD_PRVNUMERICVALUE = null;
					CFD_CHANGED = quiet ? CFD_CHANGED : TRUE;
				}
			}
		}
		// Rebuilding here means getLOVData's map reflects the version check as it stood at the
		// latest set.
		loadLOVGridMappingForREntityInDisconnected();
	}

	/**
	 * Stores a Date directly into the DATE or DATI field and ignores every other type. It calls
	 * toString on the argument, so the date must be non-null. It has no quiet flag and never
	 * touches CFD_CHANGED.
	 */
	public void setCustomFieldValue(Date date) {
		Boolean isEmptyOrNull = GenericUtility.isStringBlank(date.toString());// means
																				// custom
																				// field
																				// value
																				// is
																				// cleared

		if (GenericUtility.isStringEqual(CustomFields.DATE, CFD_PROTYPE)) {
			if (!isEmptyOrNull) {
				if (CFD_PRVDATEVALUE == null
				        || date.compareTo(CFD_PRVDATEVALUE) != 0) {
					CFD_PRVDATEVALUE = date;
				}
			} else {
				if (CFD_PRVDATEVALUE != null) {
					CFD_PRVDATEVALUE = null;
				}
			}
		} else if (GenericUtility.isStringEqual(CustomFields.DATI, CFD_PROTYPE)) {
			if (!isEmptyOrNull) {
				if (CFD_PRVDATETIMEVALUE == null
				        || date.compareTo(CFD_PRVDATETIMEVALUE) != 0) {
					CFD_PRVDATETIMEVALUE = date;
				}
			} else {
				if (CFD_PRVDATETIMEVALUE != null) {
					CFD_PRVDATETIMEVALUE = null;
				}
			}
		}

	}

	/**
	 * Fills a LOVData request for the current type. Each type gets its own grid name and data spy
	 * id (105 to 110), and the current value becomes the single default entry. The six optional
	 * parameters at the end are added for every type, including an unmatched one, which gets only
	 * those.
	 */
	public LOVData getLOVData() {
		LOVData lovData = new LOVData();
		if (GenericUtility.isStringEqual(CustomFields.CHAR, CFD_PROTYPE)) { // retrieve
																					// character
																					// values
			lovData.lovName = CFD_PROCODE;
			lovData.lovTitle = CFD_PROTEXT;
			lovData.lovGridName = "LVCFV";
			lovData.lovGridType = "LOV";
			lovData.lovUserFunction = "BSPROM";
			lovData.lovRecPos = Integer.toString(Variables.REC_POS_LOV);
			lovData.lovRecRet = "50";
			lovData.lovFields = GenericUtility
			        .getString("Custom Field");
			lovData.lovKeyField = "customfieldvalue";
			lovData.lovFieldsID = "customfieldvalue";
			lovData.lovFieldsVisible = "+";
			lovData.lovDataSpyID = "105";
			lovData.lovDefaultValuesList = new String[] { (String) getCustomFieldValue() };
		} else if (GenericUtility.isStringEqual(CustomFields.NUM, CFD_PROTYPE)) {
			lovData.lovName = CFD_PROCODE;
			lovData.lovTitle = CFD_PROTEXT;
			lovData.lovGridName = "LVCFN";
			lovData.lovGridType = "LOV";
			lovData.lovUserFunction = "BSPROM";
			lovData.lovRecPos = Integer.toString(Variables.REC_POS_LOV);
			lovData.lovRecRet = "50";
			lovData.lovFields = GenericUtility
			        .getString("Custom Field");
			lovData.lovKeyField = "customfieldvalue";
			lovData.lovFieldsID = "customfieldvalue";
			lovData.lovFieldsVisible = "+";
			lovData.lovDataSpyID = "106";
			lovData.lovDefaultValuesList = new String[] { (String) getCustomFieldValue() };
		} else if (GenericUtility.isStringEqual(CustomFields.DATE, CFD_PROTYPE)) {
			lovData.lovName = CFD_PROCODE;
			lovData.lovTitle = CFD_PROTEXT;
			lovData.lovGridName = "LVCFD";
			lovData.lovGridType = "LOV";
			lovData.lovUserFunction = "BSPROM";
			lovData.lovRecPos = Integer.toString(Variables.REC_POS_LOV);
			lovData.lovRecRet = "50";
			lovData.lovFields = GenericUtility
			        .getString("Custom Field");
			lovData.lovKeyField = "customfieldvalue";
			lovData.lovFieldsID = "customfieldvalue";
			lovData.lovFieldsVisible = "+";
			lovData.lovDataSpyID = "107";
			lovData.lovDefaultValuesList = new String[] { (String) getCustomFieldValue() };
		} else if (GenericUtility.isStringEqual(CustomFields.DATI, CFD_PROTYPE)) {
			lovData.lovName = CFD_PROCODE;
			lovData.lovTitle = CFD_PROTEXT;
			lovData.lovGridName = "LVCFDT";
			lovData.lovGridType = "LOV";
			lovData.lovUserFunction = "BSPROM";
			lovData.lovRecPos = Integer.toString(Variables.REC_POS_LOV);
			lovData.lovRecRet = "50";
			lovData.lovFields = GenericUtility
			        .getString("Custom Field");
			lovData.lovKeyField = "customfieldvalue";
			lovData.lovFieldsID = "customfieldvalue";
			lovData.lovFieldsVisible = "+";
			lovData.lovDataSpyID = "108";
			lovData.lovDefaultValuesList = new String[] { (String) getCustomFieldValue() };
		} else if (GenericUtility.isStringEqual(CustomFields.CODE, CFD_PROTYPE)) {
			lovData.lovName = CFD_PROCODE;
			lovData.lovTitle = CFD_PROTEXT;
			lovData.lovGridName = "LVCFCD";
			lovData.lovGridType = "LOV";
			lovData.lovUserFunction = "BSPROM";
			lovData.lovRecPos = Integer.toString(Variables.REC_POS_LOV);
			lovData.lovRecRet = "50";
			// CODE lookups show two columns, code and description, where the CHAR, NUM, DATE and
			// DATI lookups show one.
			lovData.lovFields = GenericUtility.getString("Code")
			        + ";"
			        + GenericUtility.getString("Description");
			lovData.lovKeyField = "customfieldvalue";
			lovData.lovFieldsID = "customfieldvalue"
			        + ";" + "description";
			lovData.lovFieldsVisible = "+" + ";" + "+";
			lovData.lovDataSpyID = "109";
			lovData.lovDefaultValuesList = new String[] { (String) getCustomFieldValue() };
		} else if (GenericUtility.isStringEqual(CustomFields.RENT, CFD_PROTYPE)) {
			lovData.lovName = CFD_PROCODE;
			lovData.lovTitle = CFD_PROTEXT;
			if (GenericUtility.checkVersionAndMOBENTTY()) {
				lovData.isSmart = true;
			}
			// && binds tighter than ||, so this reads as: connected mode, or (server reachable and
			// the entity is a mobile entity). For example, disconnected with the server reachable
			// and a non-mobile entity falls through to the next branch.
			if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode
			        || (ReachabilityTest.isEAMServerAvailable())
			        && GenericUtility.isMobileEntity(CFD_PROENTITYCODE)) {
				lovData.lovGridName = "LVCFE";
				lovData.lovGridType = "LOV";
				lovData.lovUserFunction = "BSPROM";
				lovData.lovRecPos = Integer
				        .toString(Variables.REC_POS_LOV);
				lovData.lovRecRet = "50";
				lovData.lovKeyField = "customfieldvalue";
				lovData.lovFieldsID = "customfieldvalue"
				        + ";" + "description";
				lovData.queryParameters.addOptionalParameter(
				        "control.org",
				        GenericUtility.getSessionUser().getLoginOrg(),
				        "text");
			} else if (GenericUtility.checkVersionAndMOBENTTY()
			        && !GenericUtility.isMobileEntity(CFD_PROENTITYCODE)) {
				// disconnected mode
				lovData.mLOVMsg = GenericUtility.getString("The selected entity" +
				        " lookup value must be added to the Mobile System Entities Screen"
				                + " in base, for values for be downloaded/displayed onto the "
				                + "mobile device.");
			} else {
				// Local lookup path. The spec comes from the entity map, or from a default built
				// on R5DESCRIPTIONS. For example, an entity code ABCD that is not in the map
				// yields "ABCD;R5DESCRIPTIONS;DES_CODE;DES_TEXT;DES_ORG".
				lovData.lovGridName = "LVUDCFE";
				// The map is built here as well, so it exists even if setCustomFieldValue(String,
				// Boolean) has not run yet.
				loadLOVGridMappingForREntityInDisconnected();
				String searchString = (String) vLovGridMappingForDisconMode
				        .get(CFD_PROENTITYCODE);
				if (GenericUtility.isEmptyString(searchString)) {
					searchString = String
					        .format("%s;R5DESCRIPTIONS;DES_CODE;DES_TEXT;DES_ORG", CFD_PROENTITYCODE);
				}
				lovData.lovFieldsID = "code;description";
				lovData.queryParameters.addField("LOVDATA", searchString);
				if (GenericUtility.isEmptyString(searchString)) {
					lovData.queryParameters.addField("RENT",
					        CFD_PROENTITYCODE);
				}
				lovData.queryParameters.addField("ISUDF", "false");
				lovData.queryParameters.addOptionalParameter(
				        "control.org",
				        GenericUtility.getSessionUser().getLoginOrg(),
				        "text");
			}
			// The code and description column titles are set on all three RENT paths, including
			// the message-only one.
			lovData.lovFields = GenericUtility.getString("Code")
			        + ";"
			        + GenericUtility.getString("Description");
			lovData.lovFieldsVisible = "+" + ";" + "+";
			lovData.lovDataSpyID = "110";
			lovData.lovDefaultValuesList = new String[] { (String) getCustomFieldValue() };
		}
		// These values are copied straight from the definition fields and may be null; the
		// optional-parameter call receives them as they are.
		lovData.queryParameters.addOptionalParameter("param.propcode",
		        CFD_PROCODE, "text");
		lovData.queryParameters.addOptionalParameter("param.lovtype",
		        CFD_PRVLOVTYPE, "text");
		lovData.queryParameters.addOptionalParameter("param.rentity",
		        CFD_APRRENTITY, "text");
		lovData.queryParameters.addOptionalParameter("parameter.propentity",
		        CFD_PROENTITYCODE, "text");
		lovData.queryParameters.addOptionalParameter("param.class",
		        CFD_APRCLASS, "text");
		lovData.queryParameters.addOptionalParameter("param.classorg",
		        CFD_APRCLASSORG, "text");
		return lovData;
	}
}
