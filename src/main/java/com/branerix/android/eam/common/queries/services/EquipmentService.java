package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5LOCATION;
import com.branerix.android.eam.common.model.R5LOCATIONLOCATION;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OBJECTSLOCATION;
import com.branerix.android.eam.common.model.R5POSITIONEQUIPMENT;
import com.branerix.android.eam.common.model.R5POSITIONEQUIPMENTLOCATION;
import com.branerix.android.eam.common.model.R5SYSTEMEQUIPMENT;
import com.branerix.android.eam.common.model.R5SYSTEMEQUIPMENTLOCATION;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Equipment (R5OBJECTS) in the local database for EquipDataController: assets, positions,
 * systems and locations (R5OBJECTS, R5POSITIONEQUIPMENT, R5SYSTEMEQUIPMENT, R5LOCATION, one
 * OBJ_OBRTYPE each), the location updates of their coordinates (R5OBJECTSLOCATION and the like),
 * the defaults of new equipment and the values an equipment profile gives. Each change is queued
 * in R5QUEUE under the model's name, which the upload sends it as.
 */
public class EquipmentService extends BaseService {

	/**
	 * Prefix of the code of equipment added on the device with automatic numbering; the upload
	 * blanks such a code (R5OBJECTS.setEquipmentCode) so that the server numbers it.
	 */
	private static final String TEMP_CODE_PREFIX = "OBJ**";

	@Override
	public ArrayList<Object> runRequest(QueryArgs args) {
		if (args.requestName.equals("GetAssetEquipmentDefault")) {
			return getEquipmentDefault(args.parameters);
		} else if (args.requestName.equals("GetAssetEquipmentByProfile")) {
			return getProfileEquipment(args.parameters);
		} else if (args.requestType == QueryRequestType.QueryRequestTypeGetModel) {
			return getEquipment(args.requestName, args.parameters);
		} else if (args.model instanceof R5OBJECTSLOCATION) {
			if (args.requestType == QueryRequestType.QueryRequestTypeSync && updateEquipmentLocation((R5OBJECTSLOCATION) args.model)) {
				return getKeyList(((R5OBJECTSLOCATION) args.model).OBJ_CODE, ((R5OBJECTSLOCATION) args.model).OBJ_ORG);
			}
		} else if (args.requestType == QueryRequestType.QueryRequestTypeAdd) {
			R5OBJECTS equipment = (R5OBJECTS) args.model;
			if (addEquipment(equipment)) {
				return getKeyList(equipment.OBJ_CODE, equipment.OBJ_ORG);
			}
		} else if (args.requestType == QueryRequestType.QueryRequestTypeSync) {
			R5OBJECTS equipment = (R5OBJECTS) args.model;
			if (updateEquipment(equipment)) {
				return getKeyList(equipment.OBJ_CODE, equipment.OBJ_ORG);
			}
		} else if (args.requestType == QueryRequestType.QueryRequestTypeDelete) {
			R5OBJECTS equipment = (R5OBJECTS) args.model;
			// Only equipment added on the device and not yet sent can be removed locally.
			if (GenericUtility.isStringEqual("A", getDMLType(equipment.OBJ_CODE, equipment.OBJ_ORG))) {
				deleteEquipment(equipment);
				return getKeyList(equipment.OBJ_CODE, equipment.OBJ_ORG);
			}
			error = new ServiceError();
			error.setFault(GenericUtility.getString("Cannot delete. This record has already been synchronized."));
			error.setFaultCode("0");
		}
		return null;
	}

	@Override
	public String getParamAndValuesKey(Object model) {
		return getKey(model);
	}

	@Override
	public String getTableParamAndValuesKey(Object model) {
		return getKey(model);
	}

	@Override
	public QueryParameters getWebQueryParameters(Object model) {
		QueryParameters params = new QueryParameters();
		if (model instanceof R5OBJECTSLOCATION) {
			params.addField("OBJ_CODE", ((R5OBJECTSLOCATION) model).OBJ_CODE);
			params.addField("OBJ_ORG", ((R5OBJECTSLOCATION) model).OBJ_ORG);
		} else {
			params.addField("OBJ_CODE", ((R5OBJECTS) model).OBJ_CODE);
			params.addField("OBJ_ORG", ((R5OBJECTS) model).OBJ_ORG);
		}
		return params;
	}

	/**
	 * "OBJ_CODE=..^OBJ_ORG=..": the columns of the row, and the parameters the upload reads it
	 * back with.
	 */
	private String getKey(Object model) {
		if (model instanceof R5OBJECTSLOCATION) {
			return "OBJ_CODE=" + ((R5OBJECTSLOCATION) model).OBJ_CODE + "^OBJ_ORG=" + ((R5OBJECTSLOCATION) model).OBJ_ORG;
		}
		return "OBJ_CODE=" + ((R5OBJECTS) model).OBJ_CODE + "^OBJ_ORG=" + ((R5OBJECTS) model).OBJ_ORG;
	}

	/**
	 * The equipment OBJ_CODE/OBJ_ORG as the model the request names, with its custom fields, user
	 * defined fields and department security.
	 */
	private ArrayList<Object> getEquipment(String modelName, QueryParameters parameters) {
		GridData data = new DBManager().getData("R5OBJECTS", "OBJ_CODE = ? AND OBJ_ORG = ?",
				new String[] { (String) parameters.getFields().get("OBJ_CODE"), (String) parameters.getFields().get("OBJ_ORG") });
		if (data.fieldValues.size() == 0) {
			error = new ServiceError();
			error.setFault(GenericUtility.getString("Record cannot be found."));
			error.setFaultCode("0");
			return null;
		}

		ArrayList<Object> result = new ArrayList<Object>();
		if (modelName.endsWith("LOCATION") && !modelName.equals("R5LOCATION")) {
			R5OBJECTSLOCATION location = newLocationModel(modelName);
			WorkOrderService.readRecord(location, data, "OBJ");
			result.add(location);
			return result;
		}

		R5OBJECTS equipment = newEquipmentModel(modelName);
		WorkOrderService.readRecord(equipment, data, "OBJ");
		equipment.OBJ_RSTATUS = GenericUtility.getRCode("OBST", equipment.OBJ_STATUS);
		equipment.additionalFields.put("DMLTYPE", equipment.DMLType);
		String departmentSecurity = new BaseSecurityService().getDeptSecurity(equipment.OBJ_MRC);
		equipment.additionalFields.put("HAS_DEPARTMENT_SECURITY", String.valueOf(GenericUtility.isStringEqual("+", departmentSecurity)));
		equipment.OBJ_CUSTOMFIELDS = new CustomFieldService().getCFDDefinationForEntity(getCustomFieldEntity(equipment), equipment);
		result.add(equipment);
		return result;
	}

	/**
	 * Organization (the one given, else the user's login organization), the installed status and
	 * today as commission date for new equipment.
	 */
	private ArrayList<Object> getEquipmentDefault(QueryParameters parameters) {
		HashMap<String, Object> defaults = new HashMap<String, Object>();
		String organization = (String) parameters.getFields().get("ORGANIZATIONCODE");
		defaults.put("OBJ_ORG", !GenericUtility.isStringBlank(organization) ? organization : GenericUtility.getSessionUser().getLoginOrg());
		defaults.put("OBJ_STATUS", GenericUtility.getUCode("OBST", "I"));
		defaults.put("OBJ_COMMISS", GenericUtility.currentOrgDate());
		ArrayList<Object> result = new ArrayList<Object>();
		result.add(defaults);
		return result;
	}

	/**
	 * The values the equipment profile OBJ_PROFILE/OBJ_PROFILE_ORG gives new equipment, with its
	 * custom fields; empty when the profile is not on the device.
	 */
	private ArrayList<Object> getProfileEquipment(QueryParameters parameters) {
		HashMap<String, Object> profileValues = new HashMap<String, Object>();
		GridData data = new DBManager().getData("R5OBJECTS", "OBJ_CODE = ? AND OBJ_ORG = ?",
				new String[] { (String) parameters.getFields().get("OBJ_PROFILE"), (String) parameters.getFields().get("OBJ_PROFILE_ORG") });
		if (data.fieldValues.size() > 0) {
			for (String column : new String[] { "OBJ_CLASS", "OBJ_CLASS_ORG", "OBJ_DESC", "OBJ_MRC", "OBJ_CATEGORY", "OBJ_MANUFACT", "OBJ_SERIALNO",
					"OBJ_MANUFACTMODEL", "OBJ_PART", "OBJ_PART_ORG", "OBJ_CRITICALITY", "OBJ_STATUS", "OBJ_STATUS_DESC", "OBJ_VALUE" }) {
				profileValues.put(column, data.getFieldAsString(column, 0));
			}
			R5OBJECTS profile = new R5OBJECTS();
			WorkOrderService.readRecord(profile, data, "OBJ");
			profileValues.put("OBJ_CUSTOMFIELDS", new CustomFieldService().getCFDDefinationForEntity(CustomFields.CFDEntityType.CFDEntityTypeEquipment, profile));
		}
		ArrayList<Object> result = new ArrayList<Object>();
		result.add(profileValues);
		return result;
	}

	/**
	 * Stores new equipment and queues it as an add. With automatic numbering and no code it gets a
	 * temporary one; a code already on the device is refused.
	 */
	private boolean addEquipment(R5OBJECTS equipment) {
		if (GenericUtility.isStringBlank(equipment.OBJ_CODE) && equipment.isAutoNumber()) {
			equipment.OBJ_CODE = TEMP_CODE_PREFIX + GenericUtility.generateTempIDForEntity("OBJ");
		}
		if (GenericUtility.isStringBlank(equipment.OBJ_CODE)) {
			error = new ServiceError(GenericUtility.getString("Equipment is required."));
			error.setFaultCode("0");
			return false;
		}
		if (getDMLType(equipment.OBJ_CODE, equipment.OBJ_ORG) != null) {
			error = new ServiceError(GenericUtility.getString("Equipment already exists."));
			error.setFaultCode("0");
			return false;
		}
		CustomFieldService customFieldService = new CustomFieldService();
		error = customFieldService.validateCFDFields(equipment.OBJ_CUSTOMFIELDS, equipment);
		if (error != null) {
			return false;
		}

		if (GenericUtility.isStringBlank(equipment.OBJ_OBRTYPE)) {
			equipment.OBJ_OBRTYPE = getObrType(equipment);
		}
		setDescriptions(equipment);
		equipment.DMLType = "A";

		LinkedHashMap<String, Object> values = WorkOrderService.getRecordValues(equipment, "R5OBJECTS", "OBJ");
		// In the equipment download set, so the clean-up after a sync keeps it.
		values.put("OBJ_OBJFLAG", "+");
		values.put("OBJ_USERTAG", GenericUtility.getSessionUser().getUserTag());
		WorkOrderService.insertRecord("R5OBJECTS", values);
		customFieldService.saveCFFields(getCustomFieldEntity(equipment), equipment.OBJ_CODE + "#" + equipment.OBJ_ORG, equipment.OBJ_CUSTOMFIELDS);

		updateQueue(equipment.getClass().getSimpleName(), getKey(equipment), DMLType.DMLTypeAdd, getKey(equipment));
		return true;
	}

	/**
	 * Writes the equipment back and queues the change; equipment still to be added stays an add.
	 * A rollback writes the saved state back and queues nothing.
	 */
	private boolean updateEquipment(R5OBJECTS equipment) {
		CustomFieldService customFieldService = new CustomFieldService();
		if (!rollBackRecord) {
			error = customFieldService.validateCFDFields(equipment.OBJ_CUSTOMFIELDS, equipment);
			if (error != null) {
				return false;
			}
		}
		String storedDMLType = getDMLType(equipment.OBJ_CODE, equipment.OBJ_ORG);
		if (storedDMLType == null) {
			error = new ServiceError(GenericUtility.getString("Record cannot be found."));
			error.setFaultCode("0");
			return false;
		}
		if (rollBackRecord) {
			equipment.DMLType = GenericUtility.isStringBlank(equipment.DMLType) ? "N" : equipment.DMLType;
		} else {
			equipment.DMLType = storedDMLType.equals("A") ? "A" : "M";
		}
		setDescriptions(equipment);

		WorkOrderService.updateRecord("R5OBJECTS", WorkOrderService.getRecordValues(equipment, "R5OBJECTS", "OBJ"), "OBJ_CODE = ? AND OBJ_ORG = ?",
				new Object[] { equipment.OBJ_CODE, equipment.OBJ_ORG });
		customFieldService.saveCFFields(getCustomFieldEntity(equipment), equipment.OBJ_CODE + "#" + equipment.OBJ_ORG, equipment.OBJ_CUSTOMFIELDS);

		if (!rollBackRecord) {
			updateQueue(equipment.getClass().getSimpleName(), getKey(equipment),
					equipment.DMLType.equals("A") ? DMLType.DMLTypeAdd : DMLType.DMLTypeModfied, getKey(equipment));
		}
		return true;
	}

	/**
	 * Stores the coordinates (and a given address) of the equipment and queues them under the
	 * location model's name.
	 */
	private boolean updateEquipmentLocation(R5OBJECTSLOCATION location) {
		String storedDMLType = getDMLType(location.OBJ_CODE, location.OBJ_ORG);
		if (storedDMLType == null) {
			error = new ServiceError(GenericUtility.getString("Record cannot be found."));
			error.setFaultCode("0");
			return false;
		}
		LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
		values.put("OBJ_XCOORDINATE", location.OBJ_XCOORDINATE == null ? null : location.OBJ_XCOORDINATE.doubleValue());
		values.put("OBJ_YCOORDINATE", location.OBJ_YCOORDINATE == null ? null : location.OBJ_YCOORDINATE.doubleValue());
		if (!GenericUtility.isStringBlank(location.OBJ_ADDRESS)) {
			values.put("OBJ_ADDRESS", location.OBJ_ADDRESS);
		}
		values.put("DMLTYPE", storedDMLType.equals("A") || rollBackRecord ? storedDMLType : "M");
		WorkOrderService.updateRecord("R5OBJECTS", values, "OBJ_CODE = ? AND OBJ_ORG = ?", new Object[] { location.OBJ_CODE, location.OBJ_ORG });
		if (!rollBackRecord) {
			updateQueue(location.getClass().getSimpleName(), getKey(location), DMLType.DMLTypeModfied, getKey(location));
		}
		return true;
	}

	/**
	 * Removes equipment added on the device with its comments, documents, custom field values and
	 * everything queued for it.
	 */
	private void deleteEquipment(R5OBJECTS equipment) {
		DBManager dbManager = new DBManager();
		String recordCode = equipment.OBJ_CODE + "#" + equipment.OBJ_ORG;
		dbManager.executeNonQuery("DELETE FROM R5ADDETAILS WHERE ADD_RENTITY = 'OBJ' AND ADD_CODE = ?", new Object[] { recordCode });
		dbManager.executeNonQuery("DELETE FROM R5DOCUMENTS WHERE DOC_RENTITY = 'OBJ' AND DOC_ENTITYCODE = ?", new Object[] { recordCode });
		dbManager.executeNonQuery("DELETE FROM R5PROPERTYVALUES WHERE PRV_CODE = ?", new Object[] { recordCode });
		dbManager.executeNonQuery("DELETE FROM R5OBJECTS WHERE OBJ_CODE = ? AND OBJ_ORG = ?", new Object[] { equipment.OBJ_CODE, equipment.OBJ_ORG });
		for (String modelName : new String[] { "R5OBJECTS", "R5POSITIONEQUIPMENT", "R5SYSTEMEQUIPMENT", "R5LOCATION", "R5OBJECTSLOCATION",
				"R5POSITIONEQUIPMENTLOCATION", "R5SYSTEMEQUIPMENTLOCATION", "R5LOCATIONLOCATION" }) {
			deleteQueueandErrorLog(modelName, getKey(equipment));
		}
	}

	/**
	 * The system status and the descriptions the equipment list shows, from the codes.
	 */
	private void setDescriptions(R5OBJECTS equipment) {
		if (!GenericUtility.isStringBlank(equipment.OBJ_STATUS)) {
			equipment.OBJ_RSTATUS = GenericUtility.getRCode("OBST", equipment.OBJ_STATUS);
			equipment.OBJ_STATUS_DESC = GenericUtility.getUCodeDesc("OBST", equipment.OBJ_STATUS);
		}
		if (!GenericUtility.isStringBlank(equipment.OBJ_OBTYPE)) {
			equipment.OBJ_OBTYPE_DESC = GenericUtility.getUCodeDesc("OBTP", equipment.OBJ_OBTYPE);
		}
	}

	private CustomFields.CFDEntityType getCustomFieldEntity(R5OBJECTS equipment) {
		return equipment instanceof R5LOCATION ? CustomFields.CFDEntityType.CFDEntityTypeLocation : CustomFields.CFDEntityType.CFDEntityTypeEquipment;
	}

	private String getObrType(R5OBJECTS equipment) {
		if (equipment instanceof R5LOCATION)
			return "L";
		if (equipment instanceof R5POSITIONEQUIPMENT)
			return "P";
		if (equipment instanceof R5SYSTEMEQUIPMENT)
			return "S";
		return "A";
	}

	private R5OBJECTS newEquipmentModel(String modelName) {
		if (modelName.equals("R5LOCATION"))
			return new R5LOCATION();
		if (modelName.equals("R5POSITIONEQUIPMENT"))
			return new R5POSITIONEQUIPMENT();
		if (modelName.equals("R5SYSTEMEQUIPMENT"))
			return new R5SYSTEMEQUIPMENT();
		return new R5OBJECTS();
	}

	private R5OBJECTSLOCATION newLocationModel(String modelName) {
		if (modelName.equals("R5LOCATIONLOCATION"))
			return new R5LOCATIONLOCATION();
		if (modelName.equals("R5POSITIONEQUIPMENTLOCATION"))
			return new R5POSITIONEQUIPMENTLOCATION();
		if (modelName.equals("R5SYSTEMEQUIPMENTLOCATION"))
			return new R5SYSTEMEQUIPMENTLOCATION();
		return new R5OBJECTSLOCATION();
	}

	private ArrayList<Object> getKeyList(String code, String organization) {
		HashMap<String, Object> keys = new HashMap<String, Object>();
		keys.put("OBJ_CODE", code);
		keys.put("OBJ_ORG", organization);
		ArrayList<Object> result = new ArrayList<Object>();
		result.add(keys);
		return result;
	}

	/**
	 * DMLTYPE of the stored equipment, null when there is none.
	 */
	private String getDMLType(String code, String organization) {
		GridData data = new DBManager().getData("R5OBJECTS", "OBJ_CODE = ? AND OBJ_ORG = ?", new String[] { code, organization });
		return data.fieldValues.size() > 0 ? data.getFieldAsString("DMLTYPE", 0) : null;
	}
}
