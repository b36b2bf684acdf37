/*
 * Loads the user-defined field definitions for one entity kind from the local database, classifies
 * each one into a UDFType, builds a UI control for it and groups the controls into one section.
 * getUDFDefinitionForEntity is the entry point: it resolves the function and entity codes,
 * rebuilds the disconnected lookup mapping, runs a per-entity query and fills the instance control
 * lists and the static field map. loadingParamsData wraps it, while getLOVDataForUDF and
 * getNumberCurrency read the state it leaves behind, so it must run first. validateUDFFields
 * checks entered values against each field's min and max, and getModel turns a record's field
 * values into paired column and value fragments.
 */
package com.branerix.android.eam.common.UIcls;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds per-instance control lists and a class-wide map of loaded definitions, so results depend
 * on which entity was loaded last.
 */
public class UserDefinedFields {

	private static final String CODE = "CODE";
	private static final String CODEDESC = "CODEDESC";
	private static final String RENT = "RENT";
	private static final String NUM = "NUM";
	private static final String CURR = "CURR";
	private static final String INT = "INT";
	private static final String DATE = "DATE";
	private static final String DATI = "DATI";
	private static final String CHKBOX = "CHKBOX";
	private static final String mLblCode = "Code";
	private static final String mLblDescription = "Description";
	private static final String mLblEntity = "Entity";
	/**
	 * Label of the field that failed the last validateUDFFields run; it is set only on failure and
	 * never cleared here, so a later run that passes leaves the old label in place.
	 */
	private String FieldLablel;

	/**
	 * Keyed by lookup entity code; each value is a semicolon-joined string of lookup name, table,
	 * code column, description column and organization column, in that order.
	 */
	private HashMap<String, Object> mLovGridMappingForDisconMode;

	/**
	 * Returns {function code, entity code, null}, with the third slot always null because nothing
	 * assigns uFlg. UDFEntityTypeNone and any unlisted type fall through every branch and return
	 * null. Several entity kinds share a function code and differ only in entity code, and the
	 * query built later uses both.
	 */
	private String[] getEntityParamsForEntity(UDFEntityType entityType) {
		String uFun = null;
		String uFlg = null;
		String rEntity1;
		String[] strArray = null;
		rEntity1 = null;
		if (entityType.equals(UDFEntityType.UDFEntityTypeWorkOrder)) {
			uFun = "WSJOBS";
			rEntity1 = "EVNT";
		} else if (entityType.equals(UDFEntityType.UDFEntityTypeEquipment)) {
			uFun = "OSOBJA";
			rEntity1 = "OBJ";
		} else if (entityType.equals(UDFEntityType.UDFEntityTypePosition)) {
			uFun = "OSOBJP";
			rEntity1 = "OBJ";
		} else if (entityType.equals(UDFEntityType.UDFEntityTypeSystem)) {
			uFun = "OSOBJS";
			rEntity1 = "OBJ";
		} else if (entityType.equals(UDFEntityType.UDFEntityTypeLocation)) {
			uFun = "OSOBJL";
			rEntity1 = "LOC";
		} else if (entityType.equals(UDFEntityType.UDFEntityTypeActivity)) {
			uFun = "WSJOBS";
			rEntity1 = "ACT";
		} else if (entityType.equals(UDFEntityType.UDFEntityTypeWorkOrderHospitality)) {
			uFun = "WSJOVH";
			rEntity1 = "EVNT";
		} else if (entityType.equals(UDFEntityType.UDFEntityTypeOperatorChecklist)) {
			uFun = "WSOPCL";
			rEntity1 = "OPCK";
		} else if (entityType.equals(UDFEntityType.UDFEntityTypePermitToWork)) {
			uFun = "WSPMTW";
			rEntity1 = "PERM";
		} else if (entityType.equals(UDFEntityType.UDFEntityTypePermitToWorkLOTO)) {
			uFun = "WSPMTW";
			rEntity1 = "ILPO";
		} else if (entityType.equals(UDFEntityType.UDFEntityTypeNotebook)) {
			uFun = "OSMNBK";
			rEntity1="MNBK";
		} else if (entityType.equals(UDFEntityType.UDFEntityTypeBookLabor)) {
			uFun = "WSJOBS";
			rEntity1="BOOK";
		} else if (entityType.equals(UDFEntityType.UDFEntityTypeAccomplishment)) {
			uFun = "WSJOBS";
			rEntity1="EVAC";
		} else if (entityType.equals(UDFEntityType.UDFEntityTypeNonconformity)) {
			uFun = "WSJOBS";
			rEntity1="NOCF";
		} else if (entityType.equals(UDFEntityType.UDFEntityTypeObservation)) {
			uFun = "WSJOBS";
			rEntity1="NOCO";
		}
		// Unknown entity types yield no parameters
		if (uFun != null) {
			strArray = new String[] { uFun, rEntity1, uFlg };
		}
		return strArray;
	}

	// Define LOV name, Grid Name, LOV column,desc,org
	private void loadLOVGridMappingForREntityInDisconnected() {

		// The mapping is rebuilt on every call, so a change in the version check takes effect on
		// the next load.
		mLovGridMappingForDisconMode = new HashMap<String, Object>();
		HashMap<String, Object> tmpMapping = new HashMap<String, Object>();
		tmpMapping.put("PERS", "LVPERS;R5PERSONNEL;PER_CODE;PER_DESC;PER_ORG");
		tmpMapping.put("TRAD", "LVTRADE;R5TRADES;TRD_CODE;TRD_DESC;TRD_ORG");
		tmpMapping.put("CREW", "LVCREW;R5CREWS;CRW_CODE;CRW_DESC;CRW_ORG");
		tmpMapping.put("COMM", "LVCOMM;R5COMMODITIES;CMD_CODE;CMD_DESC;CMD_ORG");
		tmpMapping.put("CSTC", "LVCSTC;R5COSTCODES;CST_CODE;CST_DESC;CST_ORG");

        // The event and object lookups are available offline only when this version check passes;
        // otherwise those lookup entities stay out of the map and their fields fall back to plain
        // text in disconnected mode.
        if (GenericUtility.checkVersionAndMOBENTTY()) {
            tmpMapping.put("EVNT", "LVEVNT;R5EVENTS;EVT_CODE;EVT_DESC;EVT_ORG");
            tmpMapping.put("OBJ", "LVOBJ;R5OBJECTS;OBJ_CODE;OBJ_DESC;OBJ_ORG");
        }
		mLovGridMappingForDisconMode = tmpMapping;
	}

	/**
	 * Non-static inner class, so each instance is tied to an enclosing UserDefinedFields; it
	 * carries both the setup columns and the control built from them.
	 */
	public class UDF {
		boolean foundInConfig = false;
		public String UDF_CURR;
		public String UDF_ORG;
		public String UDF_FIELDLABEL;
		public String UDF_FIELD;

		public String UDF_LOOKUPTYPE;

		String UDF_MIN;
		String UDF_MAX;
		String UDF_LOOKUPRENTITY;
		String UDF_RENTITY;
		/**
		 * Derived from the date type, number type, lookup type and field name in
		 * getUDFDefinitionForEntity; it is not read from a single column.
		 */
		public UDFType UDF_TYPE;
		public String UDF_UOM;
		UIParams UDF_CONTROL;
		private UDF UDFields;

		public UDF getUDFFields() {
			return UDFields;
		}

		public void setUDFFields(UDF UDFields) {
			this.UDFields = UDFields;
		}
	}

	public enum UDFType {
		UDFTypeText, UDFTypeLOV, UDFTypeNumber, UDFTypeInt, UDFTypeDate, UDFTypeDate1, UDFTypeCode, UDFTypeCodeDesc, UDFTypeCheckBox, UDFTypeNote
	}

	public static enum UDFEntityType {
		UDFEntityTypeNone, UDFEntityTypeWorkOrder, UDFEntityTypeEquipment, UDFEntityTypePosition, UDFEntityTypeSystem, UDFEntityTypeLocation, UDFEntityTypeActivity, UDFEntityTypeWorkOrderHospitality, UDFEntityTypeOperatorChecklist, UDFEntityTypePermitToWork, UDFEntityTypePermitToWorkLOTO, UDFEntityTypeNotebook, UDFEntityTypeBookLabor, UDFEntityTypeAccomplishment, UDFEntityTypeNonconformity, UDFEntityTypeObservation;
	}

	/**
	 * Controls in query order; getUDFDefinitionForEntity refills it on every call.
	 */
	private final List<UIParams> mObjUIParams = new ArrayList<UIParams>();
	/**
	 * Controls regrouped by sortUDFParamList; this is the list loadingParamsData puts into the
	 * section.
	 */
	private List<UIParams> mSortObjUIParams = new ArrayList<UIParams>();

	/**
	 * Static, so it is shared by all instances and keyed by the upper-cased field name;
	 * getNumberCurrency reads it without an instance.
	 */
	private static final LinkedHashMap<String, UDF> mObjUDFFields = new LinkedHashMap<String, UDF>();

	/**
	 * Runs one query per entity kind that joins boiler texts, which supply the translated label,
	 * to the field setup. Only rows enabled for add-ons and in the session user's language are
	 * kept, ordered by BOT_NUMBER, and the returned list and mObjUIParams keep that order.
	 */
	public List<UDF> getUDFDefinitionForEntity(UDFEntityType entityType) {
		String uFun = null;
		String rEntity1 = null;
		List<UDF> edtUDFList = new ArrayList<UDF>();
		String[] params = getEntityParamsForEntity(entityType);
		if (params != null) {
			uFun = params[0];
			rEntity1 = params[1];
		}

		// Must run before the classification loop, because the RENT branch checks this mapping to
		// decide between LOV and text.
		loadLOVGridMappingForREntityInDisconnected();
		String query;
		DBManager mDBManager = new DBManager();

		// The static map is cleared only when this instance already holds controls. A fresh
		// instance therefore adds to whatever the map holds, with put replacing entries of the
		// same field name.
		if (mObjUIParams.size() > 0) {

			mObjUIParams.clear();
			mObjUDFFields.clear();
		}

		if (entityType.equals(UDFEntityType.UDFEntityTypeWorkOrder)) {
			query = "select t1.BOT_NUMBER, UPPER(t1.BOT_FLD1) as BOT_FLD1, t1.BOT_TEXT, t2.* from r5boilertexts t1,R5USERDEFINEDFIELDSETUP t2 where t1.bot_function = '"
					+ uFun
					+ "' and UPPER(t2.udf_field) = UPPER(t1.bot_fld1) and t2.udf_rentity = '"
					+ rEntity1
					+ "' and t1.bot_fld1 not like 'ACT%%' and t2.udf_enableforaddons = '+' and t1.bot_lang="
					+ mDBManager.sqlSafe(GenericUtility.getSessionUser().getLang()) + 
					" order by t1.BOT_NUMBER";
		} else if (entityType
				.equals(UDFEntityType.UDFEntityTypeActivity)) {
			// Activity labels are stored with an ACT_ prefix, so the setup field name gets the
			// same prefix before the comparison, and only ACT labels are matched.
			query = "select t1.BOT_NUMBER, UPPER(t1.BOT_FLD1) as BOT_FLD1, t1.BOT_TEXT, t2.* from r5boilertexts t1, R5USERDEFINEDFIELDSETUP t2 where t1.bot_function = '"
					+ uFun
					+ "' and UPPER('ACT_' || t2.udf_field) = UPPER(t1.bot_fld1) and t2.udf_rentity = '"
					+ rEntity1
					+ "' and t1.bot_fld1 like 'ACT%%' and t2.udf_enableforaddons = '+' and t1.bot_lang="
					+ mDBManager.sqlSafe(GenericUtility.getSessionUser().getLang()) + 
					" order by t1.BOT_NUMBER";
		} else if (entityType
				.equals(UDFEntityType.UDFEntityTypeEquipment)
				|| entityType
				.equals(UDFEntityType.UDFEntityTypePosition)
				|| entityType
				.equals(UDFEntityType.UDFEntityTypeSystem)
				|| entityType
				.equals(UDFEntityType.UDFEntityTypeLocation)) {
			query = "select t1.BOT_NUMBER, UPPER(t1.BOT_FLD1) as BOT_FLD1, t1.BOT_TEXT, t2.* from r5boilertexts t1, R5USERDEFINEDFIELDSETUP t2 where t1.bot_function = '"
					+ uFun
					+ "'and UPPER(t2.udf_field) = UPPER(t1.bot_fld1) and t1.bot_lang="
					+ mDBManager.sqlSafe(GenericUtility.getSessionUser().getLang()) + 
					" and t2.udf_rentity = '"
					+ rEntity1
					+ "' and t2.udf_enableforaddons = '+' order by t1.BOT_NUMBER";

		} else if (entityType
				.equals(UDFEntityType.UDFEntityTypeWorkOrderHospitality)) {

			query = "select t1.BOT_NUMBER, UPPER(t1.BOT_FLD1) as BOT_FLD1, t1.BOT_TEXT, t2.* from r5boilertexts t1, R5USERDEFINEDFIELDSETUP t2 where t1.bot_function = '"
					+ uFun
					+ "' and UPPER(t2.udf_field) = UPPER(t1.bot_fld1) and t2.udf_rentity = '"
					+ rEntity1
					+ "' and t1.bot_fld1 like 'UDF%' and t2.udf_enableforaddons = '+' and t1.BOT_LANG = "
					+ mDBManager.sqlSafe(GenericUtility.getSessionUser().getLang()) + 
					" order by t1.BOT_NUMBER";
		} else if (entityType
				.equals(UDFEntityType.UDFEntityTypePermitToWork)) {
			query = "select t1.BOT_NUMBER, UPPER(t1.BOT_FLD1) as BOT_FLD1, t1.BOT_TEXT, t2.* from r5boilertexts t1, R5USERDEFINEDFIELDSETUP t2 where t1.bot_function = '"
					+ uFun
					+ "' and UPPER(t2.udf_field) = UPPER(t1.bot_fld1) and t2.udf_rentity = '"
					+ rEntity1
					+ "' and t2.udf_enableforaddons = '+' and t1.BOT_LANG = "
					+ mDBManager.sqlSafe(GenericUtility.getSessionUser().getLang()) + 
					" order by t1.BOT_NUMBER";
		} else if (entityType
				.equals(UDFEntityType.UDFEntityTypePermitToWorkLOTO)) {
			// The permit lockout labels carry a PWL_ prefix, which is added to the setup field
			// name in the same way as the ACT_ prefix for activities.
			query = "select t1.BOT_NUMBER, UPPER(t1.BOT_FLD1) as BOT_FLD1, t1.BOT_TEXT, t2.* from r5boilertexts t1, R5USERDEFINEDFIELDSETUP t2 where t1.bot_function = "
					+ mDBManager.sqlSafe(uFun)
					+ " and UPPER('PWL_' || t2.udf_field) = UPPER(t1.bot_fld1) and t2.udf_rentity = "
					+ mDBManager.sqlSafe(rEntity1)
					+ " and t1.bot_fld1 like 'PWL%' and t2.udf_enableforaddons = '+' and t1.BOT_LANG = "
					+ mDBManager.sqlSafe(GenericUtility.getSessionUser().getLang()) + 
					" order by t1.BOT_NUMBER";
		} else if (entityType
				.equals(UDFEntityType.UDFEntityTypeNotebook)) {
			query = "select t1.BOT_NUMBER, UPPER(t1.BOT_FLD1) as BOT_FLD1, t1.BOT_TEXT, t2.* from r5boilertexts t1, R5USERDEFINEDFIELDSETUP t2 where t1.bot_function = '"
					+ uFun
					+ "' and UPPER(t2.udf_field) = UPPER(t1.bot_fld1) and t2.udf_rentity = '"
					+ rEntity1
					+ "' and t2.udf_enableforaddons = '+' "
					+ "and t1.BOT_LANG = "
					+ mDBManager.sqlSafe(GenericUtility.getSessionUser().getLang()) + 
					" order by t1.BOT_NUMBER";
		} else if (entityType
				.equals(UDFEntityType.UDFEntityTypeBookLabor)) {
			// Labor booking labels carry a BOO_ prefix, which is added to the setup field name
			// before the comparison.
			query = "select t1.BOT_NUMBER, UPPER(t1.BOT_FLD1) as BOT_FLD1, t1.BOT_TEXT, t2.* from r5boilertexts t1, R5USERDEFINEDFIELDSETUP t2 "
					+ "where t1.bot_function = '"
					+ uFun
					+ "' and UPPER('BOO_' || t2.udf_field) = UPPER(t1.bot_fld1) "
					+ "and t2.udf_rentity = '"
					+ rEntity1
					+ "' and t2.udf_enableforaddons = '+' "
					+ "and t1.bot_lang="
					+ mDBManager.sqlSafe(GenericUtility.getSessionUser().getLang())
					+ " order by t1.BOT_NUMBER";
		}  else if (entityType
				.equals(UDFEntityType.UDFEntityTypeOperatorChecklist)) {
			query = "select t1.BOT_NUMBER, UPPER(t1.BOT_FLD1) as BOT_FLD1, t1.BOT_TEXT, t2.* from r5boilertexts t1,R5USERDEFINEDFIELDSETUP t2 where t1.bot_function = '"
					+ uFun
					+ "' and UPPER(t2.udf_field) = UPPER(t1.bot_fld1) and t2.udf_rentity = '"
					+ rEntity1
					+ "' and t1.bot_fld1 not like 'ACT%%' and t2.udf_enableforaddons = '+' and t1.bot_lang="
					+ mDBManager.sqlSafe(GenericUtility.getSessionUser().getLang()) + 
					" order by t1.BOT_NUMBER";
		} else if (entityType
				.equals(UDFEntityType.UDFEntityTypeAccomplishment)) {
			// Accomplishment labels carry an EAC_ prefix, so the setup field name is prefixed and
			// only EAC labels are matched.
			query = "select t1.BOT_NUMBER, UPPER(t1.BOT_FLD1) as BOT_FLD1, t1.BOT_TEXT, t2.* from r5boilertexts t1, R5USERDEFINEDFIELDSETUP t2 where t1.bot_function = "
					+ mDBManager.sqlSafe(uFun)
					+ " and UPPER('EAC_' || t2.udf_field) = UPPER(t1.bot_fld1) and t2.udf_rentity = "
					+ mDBManager.sqlSafe(rEntity1)
					+ " and t1.bot_fld1 like 'EAC%' and t2.udf_enableforaddons = '+' and t1.BOT_LANG = "
					+ mDBManager.sqlSafe(GenericUtility.getSessionUser().getLang()) + 
					" order by t1.BOT_NUMBER";
		} else if (entityType
				.equals(UDFEntityType.UDFEntityTypeNonconformity)) {
			query = "select t1.BOT_NUMBER, UPPER(t1.BOT_FLD1) as BOT_FLD1, t1.BOT_TEXT, t2.* from r5boilertexts t1, R5USERDEFINEDFIELDSETUP t2 where t1.bot_function = "
					+ mDBManager.sqlSafe(uFun)
					+ " and UPPER(t2.udf_field) = UPPER(t1.bot_fld1) and t2.udf_rentity = "
					+ mDBManager.sqlSafe(rEntity1)
					+ " and t1.bot_fld1 like 'UDF%' and t2.udf_enableforaddons = '+' and t1.BOT_LANG = "
					+ mDBManager.sqlSafe(GenericUtility.getSessionUser().getLang()) + 
					" order by t1.BOT_NUMBER";
		} else if (entityType
				.equals(UDFEntityType.UDFEntityTypeObservation)) {
			query = "select t1.BOT_NUMBER, UPPER(t1.BOT_FLD1) as BOT_FLD1, t1.BOT_TEXT, t2.* from r5boilertexts t1, R5USERDEFINEDFIELDSETUP t2 where t1.bot_function = "
					+ mDBManager.sqlSafe(uFun)
					+ " and UPPER(t2.udf_field) = UPPER(t1.bot_fld1) and t2.udf_rentity = "
					+ mDBManager.sqlSafe(rEntity1)
					+ " and t1.bot_fld1 like 'UDF%' and t2.udf_enableforaddons = '+' and t1.BOT_LANG = "
					+ mDBManager.sqlSafe(GenericUtility.getSessionUser().getLang()) +
					" order by t1.BOT_NUMBER";
		}else {
			query = null;
		}

		GridData gData = mDBManager.getData(query);

		// Builds one UDF per result row; the label comes from BOT_TEXT, and the remaining values
		// come from the setup columns.
		for (int i = 0; i < gData.fieldValues.size(); i++) {
			UDF udf = new UDF();
			udf.UDF_RENTITY = gData.getFieldAsString("UDF_RENTITY", i);
			// Upper-casing with Locale.US keeps the map key and the substring checks below
			// independent of the device locale's case rules.
			udf.UDF_FIELD = gData.getFieldAsString("UDF_FIELD", i)
					.toUpperCase(Locale.US);
			udf.UDF_MIN = gData.getFieldAsString("UDF_MIN", i);
			udf.UDF_MAX = gData.getFieldAsString("UDF_MAX", i);
			udf.UDF_LOOKUPTYPE = gData.getFieldAsString("UDF_LOOKUPTYPE", i);
			udf.UDF_LOOKUPRENTITY = gData
					.getFieldAsString("UDF_LOOKUPRENTITY", i);
			udf.UDF_FIELDLABEL = gData.getFieldAsString("BOT_TEXT", i);
			udf.UDF_UOM = gData.getFieldAsString("UDF_UOM", i);
			udf.UDF_CURR = gData.getFieldAsString("UDF_CURR", i);

			// The branches are checked in priority order: date type, then number type, then lookup
			// type, then the field name. For example, a row with UDF_DATETYPE DATE and lookup type
			// RENT becomes UDFTypeDate, and a row that matches no branch stays text.
			UDFType fldType = UDFType.UDFTypeText;
			String localUDF_DATETYPE = gData.getFieldAsString("UDF_DATETYPE",i);
			String localUDF_NUMBERTYPE = gData.getFieldAsString(
					"UDF_NUMBERTYPE", i);
			String uDF_LOOKUPTYPE = udf.UDF_LOOKUPTYPE;

			if ((localUDF_DATETYPE != null)
					&& (localUDF_DATETYPE.equals(DATE))) {
				fldType = UDFType.UDFTypeDate;
			} else if ((localUDF_DATETYPE != null)
					&& (localUDF_DATETYPE.equals(DATI))) {
				fldType = UDFType.UDFTypeDate1;
			} else if ((localUDF_NUMBERTYPE != null)
					&& ((localUDF_NUMBERTYPE.equals(NUM)) || (localUDF_NUMBERTYPE
					.equals(CURR)))) {
				fldType = UDFType.UDFTypeNumber;
			} else if ((localUDF_NUMBERTYPE != null)
					&& (localUDF_NUMBERTYPE.equals(INT))) {
				fldType = UDFType.UDFTypeInt;
			} else if ((uDF_LOOKUPTYPE != null)
					&& (uDF_LOOKUPTYPE.equals(RENT))) {
				// Entity lookups are LOVs when connected, or when the version check passes.
				// Otherwise they become LOVs only in disconnected mode and only when the lookup
				// entity has an offline mapping; in every other case they are plain text.
				if (!(Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode)){
					if(!GenericUtility.checkVersionAndMOBENTTY()){
						if(!((Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) && (mLovGridMappingForDisconMode
								.containsKey(udf.UDF_LOOKUPRENTITY))))
								fldType = UDFType.UDFTypeText;
						else
								fldType = UDFType.UDFTypeLOV;
					}else{
						fldType = UDFType.UDFTypeLOV;
					}
				}else{
					fldType = UDFType.UDFTypeLOV;
				}
			} else if ((uDF_LOOKUPTYPE != null)
					&& (uDF_LOOKUPTYPE.equals(CODE))) {
				fldType = UDFType.UDFTypeCode;
			} else if ((uDF_LOOKUPTYPE != null)
					&& (uDF_LOOKUPTYPE.equals(CODEDESC))) {
				fldType = UDFType.UDFTypeCodeDesc;
			} else if (udf.UDF_FIELD.contains(CHKBOX)) {
				fldType = UDFType.UDFTypeCheckBox;
			} else if(!(GenericUtility.isStringBlank(udf.UDF_FIELD))&&(udf.UDF_FIELD.contains("UDFNOTE"))){
				fldType = UDFType.UDFTypeNote;
			}
			udf.UDF_TYPE = fldType;
			// The control is built only after UDF_TYPE is set, because createUDFControls picks the
			// control type from it.
			udf.UDF_CONTROL = createUDFControls(udf);
			edtUDFList.add(udf);
			mObjUIParams.add(udf.UDF_CONTROL);
			mObjUDFFields.put(udf.UDF_FIELD, udf);
		}
		// The sorted list replaces the previous one on every load, and it is what
		// loadingParamsData shows.
		mSortObjUIParams = sortUDFParamList(mObjUIParams);
		return edtUDFList;
	}

	/**
	 * Switching on a String dereferences it, so a UDF with a null lookup type throws
	 * NullPointerException here; callers pass only lookup fields. A lookup type other than RENT,
	 * CODE or CODEDESC returns null.
	 */
	private String getGridName(UDF udf) {
		String gridInpt = null;
		String lookupType = udf.UDF_LOOKUPTYPE;
		switch (lookupType) {

		case RENT:
			// The online entity grid is used when connected, or when the server is reachable and
			// the lookup entity is a mobile entity; every other case uses the offline grid.
			if ((Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) || (ReachabilityTest.isEAMServerAvailable() && GenericUtility.isMobileEntity(udf.UDF_LOOKUPRENTITY))) {
				gridInpt = "LVUDFE";
			}else
				gridInpt = "LVUDCFE";
			break;
		case CODE:
			gridInpt = "LVUDFC";
			break;
		case CODEDESC:
			gridInpt = "LVUDFCD";
			break;
		}
		return gridInpt;
	}

	/**
	 * Column labels for the lookup, joined by semicolons, with two columns for entity and
	 * code-description lookups and one for code lookups.
	 */
	private String getLOVFields(UDF udf) {
		String lovFile = null;
		String lookupType = udf.UDF_LOOKUPTYPE;
		switch (lookupType) {

		case RENT:
			lovFile = mLblEntity + ";" + mLblDescription;
			break;
		case CODE:
			lovFile = mLblCode;
			break;
		case CODEDESC:
			lovFile = mLblCode + ";" + mLblDescription;
			break;
		}
		return lovFile;
	}

	/**
	 * The key is the column whose value is stored in the field. Offline entity lookups key on both
	 * code and description.
	 */
	private String getLOVKeyField(UDF udf) {
		String keyRef = null;
		String lookupType = udf.UDF_LOOKUPTYPE;
		switch (lookupType) {

		case RENT:
			if ((Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) || (ReachabilityTest.isEAMServerAvailable() && GenericUtility.isMobileEntity(udf.UDF_LOOKUPRENTITY))) {
				keyRef = "userdefinedfieldvalue";
			}else
				keyRef = "code;description";
			break;
		case CODE:
			keyRef = "code";
			break;
		case CODEDESC:
			keyRef = "code";
			break;
		}

		return keyRef;
	}

	/**
	 * Mirrors getLOVKeyField but also names the description column for online entity lookups, so
	 * the shown columns line up with getLOVFields.
	 */
	private String getLOVFieldsID(UDF udf) {
		String lovFieldId = null;
		String lookupType = udf.UDF_LOOKUPTYPE;
		switch (lookupType) {

		case RENT:
			if ((Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) || (ReachabilityTest.isEAMServerAvailable() && GenericUtility.isMobileEntity(udf.UDF_LOOKUPRENTITY))) {
				lovFieldId = "userdefinedfieldvalue;description";
			}else
				lovFieldId = "code;description";
			break;
		case CODEDESC:
			lovFieldId = "code;description";
			break;
		case CODE:
			lovFieldId = "code";
			break;
		}
		return lovFieldId;
	}

	/**
	 * Assembles everything the lookup screen needs from the UDF alone, except that offline entity
	 * lookups also read mLovGridMappingForDisconMode, which getUDFDefinitionForEntity must have
	 * built on this instance.
	 */
	public LOVData getLOVDataForUDF(UDF udf) {
		LOVData lovData = new LOVData();
		lovData.lovName = udf.UDF_FIELD;
		lovData.lovGridName = getGridName(udf);
		lovData.lovUserFunction = "WSJOBS";
		lovData.lovGridType = "LOV";
		lovData.lovTitle = udf.UDF_FIELDLABEL;

		// In disconnected mode, code-only and code-description lookups both use the
		// code-description grid.
		if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
			if (GenericUtility.isStringEqual(lovData.lovGridName, "LVUDFC")
					|| GenericUtility.isStringEqual(lovData.lovGridName,
							"LVUDFCD"))
				lovData.lovGridName = "LVUDFCD";
		}

		if (udf.UDF_LOOKUPTYPE.equals(RENT)) {
			if(GenericUtility.checkVersionAndMOBENTTY()){
				lovData.isSmart = true;
			}
			// This condition is the inverse of the online test used by getGridName. When the
			// entity is not a mobile entity under the version check, only a message is set and the
			// grid stays as getGridName chose.
			if((!(Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode)) && !(ReachabilityTest.isEAMServerAvailable() && GenericUtility.isMobileEntity(udf.UDF_LOOKUPRENTITY))){
				if(GenericUtility.checkVersionAndMOBENTTY() && !GenericUtility.isMobileEntity(udf.UDF_LOOKUPRENTITY)){
					lovData.mLOVMsg = GenericUtility
							.getString("The selected entity lookup value must be added to the Mobile System Entities Screen in base, for values for be downloaded/displayed onto the mobile device.");
				}else{
					lovData.lovGridName = "LVUDCFE";
					// For example, PERS resolves to the personnel entry. An entity with no entry,
					// such as XYZ, gets the generic description table:
					// "XYZ;R5DESCRIPTIONS;DES_CODE;DES_TEXT;DES_ORG".
					String strValue = (String) mLovGridMappingForDisconMode
							.get(udf.UDF_LOOKUPRENTITY);
					if (GenericUtility.isEmptyString(strValue)) {
						strValue = String
								.format("%s;R5DESCRIPTIONS;DES_CODE;DES_TEXT;DES_ORG",
										udf.UDF_LOOKUPRENTITY);
					}

					lovData.queryParameters.addField("LOVDATA", strValue);
					lovData.queryParameters.addField("ISUDF", "true");
				}
			}else
			{
				lovData.lovGridName = "LVUDFE";
			}

		}
		// These optional parameters are added for every lookup type; the field name is lower-cased
		// with Locale.US for the server-side filter.
		lovData.queryParameters.addOptionalParameter("param.rentity",
				udf.UDF_LOOKUPRENTITY, "text");
		lovData.queryParameters.addOptionalParameter("param.field",
				udf.UDF_FIELD.toLowerCase(Locale.US), "text");
		lovData.queryParameters.addOptionalParameter("param.fieldid",
				udf.UDF_FIELD.toLowerCase(Locale.US), "text");
		lovData.queryParameters.addOptionalParameter("param.associatedrentity",
				udf.UDF_RENTITY, "text");
		lovData.queryParameters.addOptionalParameter("param.lookuprentity",
				udf.UDF_LOOKUPRENTITY, "text");
		lovData.queryParameters.addOptionalParameter("control.org",
				udf.UDF_ORG, "text");
		lovData.lovFields = getLOVFields(udf);
		lovData.lovKeyField = getLOVKeyField(udf);
		lovData.lovFieldsID = getLOVFieldsID(udf);
		// Two visible flags, matching the two columns of the entity and code-description lookups.
		lovData.lovFieldsVisible = "+;+";

		return lovData;
	}

	/**
	 * Returns code and description pairs for a code picker, ordered by code. The field name is
	 * lower-cased in SQL, so callers may pass the upper-cased UDF_FIELD, and rows with udl_notused
	 * other than '-' are excluded.
	 */
	public List<String[]> getPickerQuery(String udf_field, String rentity) {
		String pckQry;
		DBManager mDBManager = new DBManager();
		pckQry = "Select udl_code as Code, udl_desc as Description from r5userdefinedfieldlovvals "
				+ "where udl_rentity="
				+ mDBManager.sqlSafe(rentity)
				+ " and udl_field = lower("
				+ mDBManager.sqlSafe(udf_field)
				+ ") and udl_notused='-' "
				+ "order by udl_code";

		return mDBManager.getListData(pckQry);
	}

	/**
	 * Always returns a single section. Its controls are the sorted list produced as a side effect
	 * of getUDFDefinitionForEntity, while its UDF list stays in query order.
	 */
	public List<UISection> loadingParamsData(UDFEntityType entityType) {
		List<UISection> udfSectionList;
		udfSectionList = new ArrayList<UISection>();

		List<UDF> udfFieldsList = getUDFDefinitionForEntity(entityType);

		String sectionName = GenericUtility.getString("User Defined Fields");

		UISection uiUDFSection = new UISection();
		uiUDFSection.setSecName(sectionName);
		uiUDFSection.setFieldName(mSortObjUIParams);
		uiUDFSection.setIsUDFSection(true);
		uiUDFSection.setUDFFields(udfFieldsList);

		udfSectionList.add(uiUDFSection);

		return udfSectionList;
	}

	/**
	 * Maps the classified type to a control type and width. Every control is created editable,
	 * optional and visible, and the field name becomes its id so that values come back keyed by
	 * UDF_FIELD.
	 */
	UIParams createUDFControls(UDF udf) {
		String mControlType = null;
		String mControlWidth = null;

		UIParams auxParam = new UIParams();

		if (udf.UDF_TYPE == UDFType.UDFTypeText) {
			mControlType = "CHAR";
			mControlWidth = "80";
		} else if (udf.UDF_TYPE == UDFType.UDFTypeLOV) {
			mControlType = "LOV-1";
			mControlWidth = "80";
		} else if (udf.UDF_TYPE == UDFType.UDFTypeDate) {
			mControlType = "DATE";
			mControlWidth = "80";
		} else if (udf.UDF_TYPE == UDFType.UDFTypeDate1) {
			mControlType = "DATI";
			mControlWidth = "80";
		} else if (udf.UDF_TYPE == UDFType.UDFTypeCheckBox) {
			mControlType = "BOOL";
			mControlWidth = "80";
		} else if (udf.UDF_TYPE == UDFType.UDFTypeNumber) {
			// A number with either a unit of measure or a currency gets NUMDESC to show the
			// suffix; only bare numbers use NUM. Both kinds use width 18.
			if (GenericUtility.isStringBlank(udf.UDF_UOM)) {
				if (GenericUtility.isStringBlank(udf.UDF_CURR))
					mControlType = "NUM";
				else
					mControlType = "NUMDESC";
			} else
				mControlType = "NUMDESC";
			mControlWidth = "18";
		} else if (udf.UDF_TYPE == UDFType.UDFTypeInt) {
			if (GenericUtility.isStringBlank(udf.UDF_UOM))
				mControlType = "INT";
			else
				mControlType = "NUMDESC";
			mControlWidth = "80";
		} else if ((udf.UDF_TYPE == UDFType.UDFTypeCode)
				|| (udf.UDF_TYPE == UDFType.UDFTypeCodeDesc)) {
			mControlType = "PICKER";
			mControlWidth = "80";
		} else if (udf.UDF_TYPE == UDFType.UDFTypeNote){
			mControlType = "MEMO-1";
			mControlWidth = "2000";
		} else {
			mControlWidth = "80";
		}
		auxParam.setType(mControlType);
		auxParam.setId(udf.UDF_FIELD);
		auxParam.setLbl(udf.UDF_FIELDLABEL);
		auxParam.setRo("NO");
		auxParam.setRq("NO");
		auxParam.setLen(mControlWidth);
		auxParam.setHid("NO");
		return auxParam;
	}

	/**
	 * Checks fields in list order and stops at the first failure, returning its message; an empty
	 * string means every field passed. Fields with neither min nor max, fields with no value, and
	 * checkbox or note fields are not range-checked.
	 */
	public String validateUDFFields(List<UDF> udfFieldsList, RecordData recordData) {
		String errString = "";
		boolean valid = true;
		for (UDF udf : udfFieldsList) {
			String udfMin = udf.UDF_MIN;
			String udfMax = udf.UDF_MAX;
			if (!GenericUtility.isStringBlank(udf.UDF_MIN)	|| !GenericUtility.isStringBlank(udf.UDF_MAX)) {
				Object fieldValueObject = recordData.additionalFields.get(udf.UDF_FIELD);
				if (fieldValueObject != null) {
					if (udf.UDF_TYPE == UDFType.UDFTypeDate
							|| udf.UDF_TYPE == UDFType.UDFTypeDate1) {
						// The limits are reformatted and parsed into Dates, and the formatted
						// strings replace the raw limits in the error message.
						String uDF_DATEMAXSTR = GenericUtility.dateFormat(udf.UDF_MAX);
						Date uDF_DATEMAX = GenericUtility.getStr_Dt(uDF_DATEMAXSTR);
						String uDF_DATEMINSTR = GenericUtility.dateFormat(udf.UDF_MIN);
						Date uDF_DATEMIN = GenericUtility.getStr_Dt(uDF_DATEMINSTR);

						Date fieldDate = (Date) fieldValueObject;
						if (GenericUtility.compareDate(fieldDate,uDF_DATEMAX)
								|| GenericUtility.compareDate(uDF_DATEMIN,
								fieldDate)) {
							valid = false;
							udfMin = uDF_DATEMINSTR;
							udfMax = uDF_DATEMAXSTR;
						}
					} else if (udf.UDF_TYPE == UDFType.UDFTypeNumber
							|| udf.UDF_TYPE == UDFType.UDFTypeInt) {
						// Double values are first turned into display strings by UtilNum and then
						// parsed again. String values are parsed directly, so for them both the
						// value and the limits must parse as doubles.
						if (fieldValueObject instanceof Double) {
							String valueFieldNum = UtilNum
									.getDisplayNumberValue(String
											.valueOf(fieldValueObject));
							if (valueFieldNum != null) {
								if ((udf.UDF_MAX != null && Double.parseDouble(valueFieldNum) > Double.parseDouble(udf.UDF_MAX))
										|| (udf.UDF_MIN != null && Double.parseDouble(valueFieldNum) < Double.parseDouble(udf.UDF_MIN)))
									valid = false;
							}
						} else {
							if (fieldValueObject != null)
								if ((udf.UDF_MAX != null && Double
										.parseDouble((String) fieldValueObject) > Double.parseDouble(udf.UDF_MAX))
										|| (udf.UDF_MIN != null && Double
												.parseDouble((String) fieldValueObject) < Double.parseDouble(udf.UDF_MIN)))
									valid = false;
						}
					} else if (udf.UDF_TYPE == UDFType.UDFTypeText
							|| udf.UDF_TYPE == UDFType.UDFTypeLOV
							|| udf.UDF_TYPE == UDFType.UDFTypeCode
							|| udf.UDF_TYPE == UDFType.UDFTypeCodeDesc
							) {
						// Text limits compare case-insensitively and by length. For example, with
						// min B and max M, the value C passes, while Zed fails because M sorts
						// before it and is also shorter.
						String fieldvalue = (String) fieldValueObject;
						boolean hasMax = !GenericUtility.isStringBlank(udf.UDF_MAX);
						boolean hasMin = !GenericUtility.isStringBlank(udf.UDF_MIN);
						int intResultMax = hasMax ? udf.UDF_MAX.compareToIgnoreCase(fieldvalue) : 0;
						int intResultMin = hasMin ? udf.UDF_MIN.compareToIgnoreCase(fieldvalue) : 0;
						if ((intResultMax < 0)
								|| (hasMax && udf.UDF_MAX.length() < fieldvalue.length())
								|| (intResultMin > 0)
								|| (hasMin && udf.UDF_MIN.length() > fieldvalue.length()))
							valid = false;
					}
				}
			}
			// valid is never reset inside the loop, so the loop must stop at the first failure;
			// the break ensures that.
			if (valid == false) {
				setFieldLabel(udf.UDF_FIELDLABEL);
				errString = udf.UDF_FIELDLABEL + ":  "
						+ GenericUtility.getString("Must be in range") + "  "
						+ udfMin + "  -  " + udfMax;
				break;

			}
		}
		return errString;
	}

	public String getFieldLabel() {
		return FieldLablel;
	}

	public void setFieldLabel(String pLabel) {
		FieldLablel = pLabel;
	}

	/**
	 * Returns the currency if one is set, otherwise the unit of measure, otherwise null. The field
	 * must already be in the static map loaded by getUDFDefinitionForEntity, because the lookup
	 * result is used without a null check.
	 */
	public static String getNumberCurrency(String field_name) {
		UDF udf = mObjUDFFields.get(field_name);
		if (!GenericUtility.isStringBlank(udf.UDF_CURR)) {
			return udf.UDF_CURR;
		} else if (!GenericUtility.isStringBlank(udf.UDF_UOM)){
			return udf.UDF_UOM;
		}else {
			return null;
		}

	}
	/**
	 * Appends one comma-prefixed column name and one comma-prefixed value per matching field, so
	 * the two builders stay paired by position. The value builder does nothing unless all four
	 * arguments are non-null, and keys without a UDF type marker are skipped.
	 */
	public static void getModel(RecordData recordData, StringBuilder fields,
			StringBuilder values, String rEntity) {
		if (null != recordData && null != fields && null != values && null != rEntity) {
			DBManager mDBManager = new DBManager();
			Iterator it = recordData.additionalFields.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();
				String udf_field = (String) pairs.getKey();
				if (udf_field.contains("UDFCHAR") || udf_field.contains("UDFNUM") || udf_field.contains("UDFDATE") || udf_field.contains("UDFCHKBOX") || udf_field.contains("UDFNOTE")) {
					// The column is the entity prefix, an underscore and the field name; for
					// example, EVT with UDFCHAR01 gives ", EVT_UDFCHAR01".
					String udfFieldStr = String.format(", %s_%s", rEntity,
							udf_field);
					fields.append(udfFieldStr);
					if (recordData.additionalFields.get(udf_field) == null)
						values.append(",NULL");
					else {
						if (udf_field.contains("UDFNUM")) {
							// The locale decimal separator becomes '.'; for example, "12,5" on a
							// comma locale becomes 12.5. Plain numbers are written unquoted, other
							// text is escaped through sqlSafe, and a blank value is written as
							// NULL.
							String valueFieldNum = pairs.getValue().toString();
							if (GenericUtility.isStringBlank(valueFieldNum)) {
								valueFieldNum = "";
							} else
								valueFieldNum = UtilNum
										.replaceDecimalSeperator(
												valueFieldNum,
												UtilNum.getDecimalSeparatorSign(),
												'.');
							values.append(",");
							if (GenericUtility.isStringBlank(valueFieldNum) || isNumericLiteral(valueFieldNum))
								values.append(GenericUtility.isStringBlank(valueFieldNum) ? "NULL" : valueFieldNum);
							else
								values.append(mDBManager.sqlSafe(valueFieldNum));

						} else if (udf_field.contains("UDFDATE")) {
							// The date is wrapped in single quotes directly rather than passed
							// through sqlSafe, and the value must be a Date or the cast fails.
							String valueStr = "'"
									+ GenericUtility
									.date_SimpleFormat((Date) pairs
											.getValue()) + "'";
							values.append(",");
							values.append(valueStr);
						} else if (udf_field.contains("UDFCHKBOX")) {
							// Boolean text is stored as + or -; any other checkbox text is passed
							// through sqlSafe unchanged.
							String mValueStr = pairs.getValue().toString();
							if ("true".equalsIgnoreCase(mValueStr))
								mValueStr = "+";
							if ("false".equalsIgnoreCase(mValueStr))
								mValueStr = "-";
							values.append(",");
							values.append(mDBManager.sqlSafe(mValueStr));
						} else {
							String valueStr = pairs.getValue().toString();
							values.append(",");
							values.append(mDBManager.sqlSafe(valueStr));
						}
					}
				}
			}
		}
	}

	/**
	 * Accepts anything BigDecimal parses, such as -2 or 1.5E3, and rejects "12,5" or an empty
	 * string.
	 */
	private static boolean isNumericLiteral(String value) {
		try {
			new BigDecimal(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Regroups controls by id into char, number, date, checkbox and note, in that order, keeping
	 * input order within each group. An id that matches none of the markers is left out of the
	 * result.
	 */
	private ArrayList<UIParams> sortUDFParamList(List<UIParams> uParamlist) {
		ArrayList<UIParams> retActList = new ArrayList<UIParams>();
		ArrayList<UIParams> uCharlist = new ArrayList<UIParams>();
		ArrayList<UIParams> uNumlist = new ArrayList<UIParams>();
		ArrayList<UIParams> uDatelist = new ArrayList<UIParams>();
		ArrayList<UIParams> uChkBoxlist = new ArrayList<UIParams>();
        ArrayList<UIParams> uNotelist = new ArrayList<UIParams>();
		for (int i = 0; i < uParamlist.size(); i++) {
			UIParams uparam = uParamlist.get(i);
			if (uparam.getId().contains("UDFCHAR")) {
				uCharlist.add(uparam);
			}else if (uparam.getId().contains("UDFDATE")) {
				uDatelist.add(uparam);
			}else if (uparam.getId().contains("CHKBOX")) {
				uChkBoxlist.add(uparam);
			}else if (uparam.getId().contains("UDFNUM")) {
				uNumlist.add(uparam);
			}else if (uparam.getId().contains("UDFNOTE")) {
              uNotelist.add(uparam);
          }


		}

		retActList.addAll(uCharlist);
		retActList.addAll(uNumlist);
		retActList.addAll(uDatelist);
		retActList.addAll(uChkBoxlist);
        retActList.addAll(uNotelist);
		return retActList;
	}
}
