package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5STANDWORKS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Work orders (R5EVENTS) in the local database: load, defaults for a new work order, add, sync
 * (update) and delete, each change queued in R5QUEUE, and the standard work order and linear
 * details the work order screen asks for. Also the clean-up of local work orders after a full
 * sync.
 */
public class WorkOrderService extends BaseService {

	/**
	 * Tables holding the detail records of a work order and their work order column.
	 */
	private static final String[][] WORK_ORDER_DETAILS = new String[][] {
			{ "R5ACTIVITIES", "ACT_EVENT" }, { "R5ACTCHECKLISTS", "ACK_EVENT" }, { "R5ACTSCHEDULES", "ACS_EVENT" },
			{ "R5BOOKEDHOURS", "BOO_EVENT" }, { "R5EVENTACCOMPLISHMENTS", "EAC_EVENT" }, { "R5EVENTPOINTS", "EPO_EVENT" },
			{ "R5MISCCOSTS", "MIS_EVENT" }, { "R5TOOLPLAN", "TPL_EVENT" }, { "R5TOOLUSAGE", "TOU_EVENT" } };

	/**
	 * Prefix of the code a work order added on the device carries until the upload replaces it
	 * with the server's code (WorkOrderViewActivity reloads a work order whose code has it).
	 */
	private static final String TEMP_CODE_PREFIX = "EVNT**";

	public WorkOrderService() {
	}

	/**
	 * Removes the work orders that are no longer in the downloaded set (no R5EVENTSDEL row), with
	 * their details, comments and documents, in the same way PermitToWorkService cleans up
	 * permits. Work orders added on the device, and those with changes still queued for upload,
	 * are kept.
	 */
	public void cleanUpWorkOrders() {
		DBManager dbManager = new DBManager();
		dbManager.mBypassAudit = true;
		dbManager.mBypassFlex = true;

		GridData workOrders = dbManager.getData("SELECT a.EVT_CODE FROM R5EVENTS a WHERE a.DMLTYPE <> 'A' AND NOT EXISTS (SELECT 1 FROM R5EVENTSDEL b WHERE a.EVT_CODE = b.EVT_CODE)"
				+ " AND NOT EXISTS (SELECT 1 FROM R5QUEUE q WHERE q.QUE_TABLEKEY LIKE '%' || a.EVT_CODE || '%')", false);
		for (int i = 0; i < workOrders.fieldValues.size(); i++) {
			String workOrderCode = workOrders.getFieldAsString("EVT_CODE", i);
			for (String[] detail : WORK_ORDER_DETAILS) {
				dbManager.executeNonQuery(String.format("DELETE FROM %s WHERE %s = ?", detail[0], detail[1]), new Object[] { workOrderCode });
			}
			dbManager.executeNonQuery("DELETE FROM R5ADDETAILS WHERE ADD_RENTITY = 'EVNT' AND (ADD_CODE = ? OR ADD_CODE LIKE ? || '#%')", new Object[] { workOrderCode, workOrderCode });
			dbManager.executeNonQuery("DELETE FROM R5DOCUMENTS WHERE DOC_RENTITY = 'EVNT' AND DOC_ENTITYCODE = ?", new Object[] { workOrderCode });
			dbManager.executeNonQuery("DELETE FROM R5EVENTS WHERE EVT_CODE = ?", new Object[] { workOrderCode });
		}
	}

	/**
	 * Equipment copied from R5OBJECTSWO into R5OBJECTS carries OBJ_WOFLAG '+'. After R5OBJECTSWO
	 * was cleared, equipment no longer on any downloaded work order is removed again unless it is
	 * in the equipment download set (OBJ_OBJFLAG '+') or changed on the device; the rest only loses
	 * the flag.
	 */
	public static void cleanUpWOEquipment() {
		DBManager dbManager = new DBManager();
		dbManager.mBypassAudit = true;
		dbManager.mBypassFlex = true;

		String notOnWorkOrder = "OBJ_WOFLAG = '+' AND NOT EXISTS (SELECT 1 FROM R5OBJECTSWO w WHERE w.OBJ_CODE = R5OBJECTS.OBJ_CODE AND w.OBJ_ORG = R5OBJECTS.OBJ_ORG)";
		dbManager.executeNonQuery("DELETE FROM R5OBJECTS WHERE " + notOnWorkOrder
				+ " AND COALESCE(OBJ_OBJFLAG, '-') <> '+' AND (DMLTYPE = 'N' OR DMLTYPE IS NULL)");
		dbManager.executeNonQuery("UPDATE R5OBJECTS SET OBJ_WOFLAG = '-' WHERE " + notOnWorkOrder);
	}

	@Override
	public ArrayList<Object> runRequest(QueryArgs args) {
		if (args.requestName.equals("GetWorkOrderDefault")) {
			return getWorkOrderDefault(args.parameters);
		} else if (args.requestName.equals("GetWOEquipLinearDetails")) {
			return getLinearDetails(args.parameters);
		} else if (args.requestName.equals("R5STANDWORKS")) {
			return getStandardWorkOrder(args.parameters);
		} else if (args.requestType == QueryRequestType.QueryRequestTypeGetModel) {
			return getWorkOrder(args.parameters);
		} else if (args.requestType == QueryRequestType.QueryRequestTypeAdd) {
			R5EVENTS workOrder = (R5EVENTS) args.model;
			if (addWorkOrder(workOrder)) {
				return getKeyList(workOrder);
			}
		} else if (args.requestType == QueryRequestType.QueryRequestTypeSync) {
			R5EVENTS workOrder = (R5EVENTS) args.model;
			if (updateWorkOrder(workOrder)) {
				return getKeyList(workOrder);
			}
		} else if (args.requestType == QueryRequestType.QueryRequestTypeDelete) {
			R5EVENTS workOrder = (R5EVENTS) args.model;
			// Only a work order added on the device and not yet sent can be removed locally.
			if (GenericUtility.isStringEqual("A", getDMLType(workOrder.EVT_CODE))) {
				deleteWorkOrder(workOrder);
				return getKeyList(workOrder);
			}
			error = new ServiceError();
			error.setFault(GenericUtility.getString("Cannot delete. This record has already been synchronized."));
			error.setFaultCode("0");
		}
		return null;
	}

	@Override
	public String getParamAndValuesKey(Object model) {
		R5EVENTS workOrder = (R5EVENTS) model;
		return "JOBNUM=" + workOrder.EVT_CODE + "^ORGANIZATIONCODE=" + workOrder.EVT_ORG;
	}

	@Override
	public String getTableParamAndValuesKey(Object model) {
		R5EVENTS workOrder = (R5EVENTS) model;
		return "EVT_CODE=" + workOrder.EVT_CODE + "^EVT_ORG=" + workOrder.EVT_ORG;
	}

	@Override
	public QueryParameters getWebQueryParameters(Object model) {
		R5EVENTS workOrder = (R5EVENTS) model;
		QueryParameters params = new QueryParameters();
		params.addField("JOBNUM", workOrder.EVT_CODE);
		params.addField("ORGANIZATIONCODE", workOrder.EVT_ORG);
		return params;
	}

	/**
	 * The work order of JOBNUM with its custom fields, user defined fields and the flags the work
	 * order screen reads from additionalFields. With QUEID (the upload reading a queued change),
	 * the status and electronic signature recorded with that queue entry replace the stored ones.
	 */
	private ArrayList<Object> getWorkOrder(QueryParameters parameters) {
		String workOrderCode = (String) parameters.getFields().get("JOBNUM");
		DBManager dbManager = new DBManager();
		GridData data = dbManager.getData("R5EVENTS", "EVT_CODE = ?", new String[] { workOrderCode });
		if (data.fieldValues.size() == 0) {
			error = new ServiceError();
			error.setFault(GenericUtility.getString("Record cannot be found."));
			error.setFaultCode("0");
			return null;
		}

		R5EVENTS workOrder = new R5EVENTS();
		readRecord(workOrder, data, "EVT");
		workOrder.EVT_ESPASSWORD = null;
		workOrder.EVT_RSTATUS = GenericUtility.getRCode("EVST", workOrder.EVT_STATUS);
		workOrder.EVT_UPDATESTATUS = workOrder.EVT_STATUS;
		workOrder.additionalFields.put("DMLTYPE", workOrder.DMLType);

		String queueId = (String) parameters.getFields().get("QUEID");
		if (!GenericUtility.isStringBlank(queueId)) {
			setWorkOrderErec(workOrder, queueId);
		}

		HashMap<String, Object> linearInformation = GenericUtility.getHeaderObjectLinearInformationForWO(workOrderCode);
		if (linearInformation.get("HEADER_OBJECT_LINEARREFUOM") != null) {
			workOrder.LINEARREFUOM = linearInformation.get("HEADER_OBJECT_LINEARREFUOM").toString();
			workOrder.EVT_FROMPOINT_UPLOAD = data.getFieldAsBigDecimal("EVT_FROMPOINT", 0);
			workOrder.EVT_TOPOINT_UPLOAD = data.getFieldAsBigDecimal("EVT_TOPOINT", 0);
		}

		BaseSecurityService securityService = new BaseSecurityService(workOrderCode);
		workOrder.additionalFields.put("HAS_DEPARTMENT_SECURITY", String.valueOf(GenericUtility.isStringEqual("+", securityService.getDeptSecurity())));
		workOrder.additionalFields.put("JTAUTH_CAN_UPDATE", securityService.getJAUTHSecurity().get("JTA_UPDATE"));
		workOrder.additionalFields.put("IS_COMPLETED", String.valueOf(securityService.getIsCompletedSecurity()));
		workOrder.additionalFields.put("WORKORDEREXT_HAS_ACTIVITIES", String.valueOf(hasRows("R5ACTIVITIES", "ACT_EVENT = ?", workOrderCode)));
		workOrder.additionalFields.put("WORKORDEREXT_HAS_TRANSACTION", String.valueOf(hasRows("R5TRANSACTIONS", "TRA_EVENT = ?", workOrderCode)));
		workOrder.additionalFields.put("WORKORDEREXT_HAS_FILLLIEDINCHICKLISTS", String.valueOf(hasRows("R5ACTCHECKLISTS", "ACK_EVENT = ? AND ACK_UPDATED IS NOT NULL", workOrderCode)));
		workOrder.additionalFields.put("EQUIP_IN_MEC_WO", String.valueOf(!GenericUtility.isStringBlank(workOrder.EVT_OBJECT)
				&& hasRows("R5EVENTS", "EVT_PARENT = ? AND EVT_OBJECT = ? AND EVT_OBJECT_ORG = ?", workOrderCode, workOrder.EVT_OBJECT, workOrder.EVT_OBJECT_ORG)));

		workOrder.EVT_CUSTOMFIELDS = new CustomFieldService().getCFDDefinationForEntity(CustomFields.CFDEntityType.CFDEntityTypeWorkOrder, workOrder);

		ArrayList<Object> result = new ArrayList<Object>();
		result.add(workOrder);
		return result;
	}

	/**
	 * The status and signature recorded in R5EVENTS_EREC with the queue entry.
	 */
	private void setWorkOrderErec(R5EVENTS workOrder, String queueId) {
		DBManager dbManager = new DBManager();
		GridData erec = dbManager.getData("R5EVENTS_EREC", "EVT_CODE = ? AND EVT_QUEUEID = ?", new String[] { workOrder.EVT_CODE, queueId });
		if (erec.fieldValues.size() == 0) {
			return;
		}
		if (!GenericUtility.isStringBlank(erec.getFieldAsString("EVT_STATUS", 0))) {
			workOrder.EVT_STATUS = erec.getFieldAsString("EVT_STATUS", 0);
			workOrder.EVT_UPDATESTATUS = workOrder.EVT_STATUS;
			workOrder.EVT_RSTATUS = GenericUtility.getRCode("EVST", workOrder.EVT_STATUS);
			workOrder.EVT_STATUS_DESC = GenericUtility.getUCodeDesc("EVST", workOrder.EVT_STATUS);
		}
		workOrder.EVT_EXTERNALDATE = erec.getFieldAsDate("EVT_EXTERNALDATE", 0);
		workOrder.EVT_ESUSER = blankToNull(erec.getFieldAsString("EVT_ESUSER", 0));
		workOrder.EVT_ESPASSWORD = workOrder.EVT_ESUSER == null ? null : GenericUtility.getEsigPassword();
		workOrder.EVT_ESTYPE = blankToNull(erec.getFieldAsString("EVT_ESTYPE", 0));
		workOrder.EVT_ESCERTNUM = blankToNull(erec.getFieldAsString("EVT_ESCERTNUM", 0));
		workOrder.EVT_ESCERTTYPE = blankToNull(erec.getFieldAsString("EVT_ESCERTTYPE", 0));
	}

	/**
	 * The values WODataController puts into a new work order: organization, the user as
	 * requester and enterer, the default status for a new work order, the breakdown job type and
	 * the reported date. The code is given when the work order is added.
	 */
	private ArrayList<Object> getWorkOrderDefault(QueryParameters parameters) {
		String organization = (String) parameters.getFields().get("ORGANIZATIONCODE");
		HashMap<String, Object> defaults = new HashMap<String, Object>();
		defaults.put("JOBNUM", null);
		defaults.put("ORGANIZATIONID_ORGANIZATIONCODE", organization);
		defaults.put("REQUESTEDBY_PERSONCODE", GenericUtility.getSessionUser().getEmployee());
		defaults.put("ENTEREDBY", GenericUtility.getSessionUser().getId());
		defaults.put("STATUS_STATUSCODE", getDefaultStatus());
		defaults.put("TYPE_TYPECODE", GenericUtility.getUCode("JBTP", "BRKD"));
		defaults.put("REPORTED", GenericUtility.currentOrgDate());
		defaults.put("TARGETDATE", null);
		defaults.put("SCHEDEND", null);
		defaults.put("SPCVALIDATION", null);

		ArrayList<Object> result = new ArrayList<Object>();
		result.add(defaults);
		return result;
	}

	/**
	 * A status the user may give a new work order (R5AUTH from status "-"), a released one and the
	 * system default first.
	 */
	private String getDefaultStatus() {
		DBManager dbManager = new DBManager();
		GridData statuses = dbManager.getData("(SELECT UCO_CODE, UCO_RCODE, UCO_SYSTEM FROM R5UCODES WHERE UCO_RENTITY = 'EVST' AND UCO_CODE IN"
				+ " (SELECT AUT_STATNEW FROM R5AUTH WHERE AUT_RENTITY = 'EVNT' AND AUT_STATUS = '-' AND AUT_TYPE = '+' AND (AUT_USER = ? OR (AUT_GROUP = ? AND AUT_USER = '*')))"
				+ " ORDER BY CASE UCO_RCODE WHEN 'R' THEN 0 ELSE 1 END, CASE UCO_SYSTEM WHEN '+' THEN 0 ELSE 1 END)", null,
				new String[] { GenericUtility.getSessionUser().getId(), GenericUtility.getOrgGroup() });
		if (statuses.fieldValues.size() > 0) {
			return statuses.getFieldAsString("UCO_CODE", 0);
		}
		return GenericUtility.getUCode("EVST", "R");
	}

	/**
	 * The linear reference of the equipment EQUIPMENTCODE/EQUIPORG as the defaults of a work
	 * order on it: unit, from and to point, flow and inspection direction.
	 */
	private ArrayList<Object> getLinearDetails(QueryParameters parameters) {
		HashMap<String, Object> details = new HashMap<String, Object>();
		DBManager dbManager = new DBManager();
		GridData equipment = dbManager.getData("R5OBJECTS", "OBJ_CODE = ? AND OBJ_ORG = ?",
				new String[] { (String) parameters.getFields().get("EQUIPMENTCODE"), (String) parameters.getFields().get("EQUIPORG") });
		if (equipment.fieldValues.size() > 0) {
			details.put("LINEARREFUOM", blankToNull(equipment.getFieldAsString("OBJ_LINEARREFUOM", 0)));
			details.put("EVT_FROMPOINT_UPLOAD", equipment.getFieldAsString("OBJ_FROMPOINT", 0));
			details.put("EVT_TOPOINT_UPLOAD", equipment.getFieldAsString("OBJ_TOPOINT", 0));
			details.put("EVT_FROMREFDESC", null);
			details.put("EVT_FROMGEOREF", null);
			details.put("EVT_TOREFDESC", null);
			details.put("EVT_TOGEOREF", null);
			details.put("EVT_INSPECTIONDIRECTION", equipment.getFieldAsString("OBJ_INSPECTIONDIRECTION", 0));
			details.put("EVT_FLOW", equipment.getFieldAsString("OBJ_FLOW", 0));
		}
		ArrayList<Object> result = new ArrayList<Object>();
		result.add(details);
		return result;
	}

	/**
	 * The custom fields the standard work order JOBNUM gives the work order passed as R5EVENTS; the
	 * work order's additional fields are kept.
	 */
	private ArrayList<Object> getStandardWorkOrder(QueryParameters parameters) {
		R5EVENTS workOrder = (R5EVENTS) parameters.getFields().get("R5EVENTS");
		R5STANDWORKS standardWorkOrder = new R5STANDWORKS();
		standardWorkOrder.EVT_CODE = (String) parameters.getFields().get("JOBNUM");
		standardWorkOrder.EVT_ORG = (String) parameters.getFields().get("ORGANIZATIONCODE");
		standardWorkOrder.EVT_CLASS = workOrder.EVT_CLASS;
		standardWorkOrder.EVT_CLASS_ORG = workOrder.EVT_CLASS_ORG;
		standardWorkOrder.additionalFields = new HashMap<String, Object>(workOrder.additionalFields);
		standardWorkOrder.EVT_CUSTOMFIELDS = new CustomFieldService().getCFDDefinationForEntity(CustomFields.CFDEntityType.CFDEntityTypeStandardWorkOrder, standardWorkOrder);

		ArrayList<Object> result = new ArrayList<Object>();
		result.add(standardWorkOrder);
		return result;
	}

	/**
	 * Stores a new work order under a temporary code (any code it came with is replaced) and
	 * queues it as an add.
	 */
	private boolean addWorkOrder(R5EVENTS workOrder) {
		CustomFieldService customFieldService = new CustomFieldService();
		error = customFieldService.validateCFDFields(workOrder.EVT_CUSTOMFIELDS, workOrder);
		if (error != null) {
			return false;
		}

		workOrder.EVT_CODE = TEMP_CODE_PREFIX + GenericUtility.generateTempIDForEntity("EVNT");
		if (GenericUtility.isStringBlank(workOrder.EVT_ORG)) {
			workOrder.EVT_ORG = GenericUtility.getSessionUser().getLoginOrg();
		}
		if (GenericUtility.isStringBlank(workOrder.EVT_TYPE)) {
			workOrder.EVT_TYPE = "JOB";
			workOrder.EVT_RTYPE = "JOB";
		}
		if (GenericUtility.isStringBlank(workOrder.EVT_CREATEDBY)) {
			workOrder.EVT_CREATEDBY = GenericUtility.getSessionUser().getId();
		}
		if (GenericUtility.isStringBlank(workOrder.EVT_ENTEREDBY)) {
			workOrder.EVT_ENTEREDBY = GenericUtility.getSessionUser().getId();
		}
		if (workOrder.EVT_REPORTED == null) {
			workOrder.EVT_REPORTED = GenericUtility.currentOrgDate();
		}
		workOrder.EVT_CREATED = GenericUtility.currentOrgDate();
		setDescriptions(workOrder);
		workOrder.DMLType = "A";

		LinkedHashMap<String, Object> values = getRecordValues(workOrder, "R5EVENTS", "EVT");
		// The signature password is not stored; the upload takes it from the session.
		values.put("EVT_ESPASSWORD", null);
		values.put("EVT_USERTAG", GenericUtility.getSessionUser().getUserTag());
		insertRecord("R5EVENTS", values);
		customFieldService.saveCFFields(CustomFields.CFDEntityType.CFDEntityTypeWorkOrder, workOrder.EVT_CODE, workOrder.EVT_CUSTOMFIELDS);

		updateQueue("R5EVENTS", getTableParamAndValuesKey(workOrder), DMLType.DMLTypeAdd, getParamAndValuesKey(workOrder));
		saveWorkOrderErec(workOrder);
		return true;
	}

	/**
	 * Writes the work order back and queues the change; a work order still to be added stays an
	 * add. A rollback writes the saved state back, adding the row again when it was removed, and
	 * queues nothing.
	 */
	private boolean updateWorkOrder(R5EVENTS workOrder) {
		CustomFieldService customFieldService = new CustomFieldService();
		if (!rollBackRecord) {
			error = customFieldService.validateCFDFields(workOrder.EVT_CUSTOMFIELDS, workOrder);
			if (error != null) {
				return false;
			}
		}

		String storedDMLType = getDMLType(workOrder.EVT_CODE);
		if (rollBackRecord) {
			workOrder.DMLType = GenericUtility.isStringBlank(workOrder.DMLType) ? "N" : workOrder.DMLType;
		} else {
			workOrder.DMLType = GenericUtility.isStringEqual("A", storedDMLType) ? "A" : "M";
		}
		setDescriptions(workOrder);

		LinkedHashMap<String, Object> values = getRecordValues(workOrder, "R5EVENTS", "EVT");
		values.put("EVT_ESPASSWORD", null);
		if (storedDMLType == null) {
			if (!rollBackRecord) {
				error = new ServiceError();
				error.setFault(GenericUtility.getString("Record cannot be found."));
				error.setFaultCode("0");
				return false;
			}
			insertRecord("R5EVENTS", values);
		} else {
			updateRecord("R5EVENTS", values, "EVT_CODE = ?", new Object[] { workOrder.EVT_CODE });
		}
		customFieldService.saveCFFields(CustomFields.CFDEntityType.CFDEntityTypeWorkOrder, workOrder.EVT_CODE, workOrder.EVT_CUSTOMFIELDS);

		if (rollBackRecord) {
			if (mRollBackQueId != null) {
				DBManager dbManager = new DBManager();
				dbManager.mBypassAudit = true;
				dbManager.mBypassFlex = true;
				dbManager.executeNonQuery("DELETE FROM R5EVENTS_EREC WHERE EVT_CODE = ? AND EVT_QUEUEID = ?", new Object[] { workOrder.EVT_CODE, mRollBackQueId });
			}
		} else {
			updateQueue("R5EVENTS", getTableParamAndValuesKey(workOrder),
					workOrder.DMLType.equals("A") ? DMLType.DMLTypeAdd : DMLType.DMLTypeModfied, getParamAndValuesKey(workOrder));
			saveWorkOrderErec(workOrder);
		}
		return true;
	}

	/**
	 * Removes a work order added on the device with its details, comments, documents, custom
	 * field values and everything queued for it.
	 */
	private void deleteWorkOrder(R5EVENTS workOrder) {
		DBManager dbManager = new DBManager();
		String code = workOrder.EVT_CODE;
		for (String[] detail : WORK_ORDER_DETAILS) {
			dbManager.executeNonQuery(String.format("DELETE FROM %s WHERE %s = ?", detail[0], detail[1]), new Object[] { code });
		}
		dbManager.executeNonQuery("DELETE FROM R5ADDETAILS WHERE ADD_RENTITY = 'EVNT' AND (ADD_CODE = ? OR ADD_CODE LIKE ? || '#%')", new Object[] { code, code });
		dbManager.executeNonQuery("DELETE FROM R5DOCUMENTS WHERE DOC_RENTITY = 'EVNT' AND DOC_ENTITYCODE = ?", new Object[] { code });
		dbManager.executeNonQuery("DELETE FROM R5PROPERTYVALUES WHERE PRV_RENTITY = 'EVNT' AND PRV_CODE = ?", new Object[] { code });
		dbManager.executeNonQuery("DELETE FROM R5EVENTS WHERE EVT_PARENT = ? AND DMLTYPE = 'A'", new Object[] { code });
		dbManager.executeNonQuery("DELETE FROM R5EVENTS WHERE EVT_CODE = ?", new Object[] { code });

		DBManager queueManager = new DBManager();
		queueManager.mBypassAudit = true;
		queueManager.mBypassFlex = true;
		queueManager.executeNonQuery("DELETE FROM R5EVENTS_EREC WHERE EVT_CODE = ?", new Object[] { code });
		// Every queued change with the code as one of its parameter values: the work order's own
		// entry and those of its details.
		String hasCode = "'^' || QUE_PARAMETERS || '^' LIKE '%=' || ? || '^%'";
		queueManager.executeNonQuery("DELETE FROM R5ERRORLOG WHERE ERL_QUEUEID IN (SELECT QUE_ID FROM R5QUEUE WHERE " + hasCode + ")", new Object[] { code });
		queueManager.executeNonQuery("DELETE FROM R5ROLLBACKDATA WHERE RBK_QUEID IN (SELECT QUE_ID FROM R5QUEUE WHERE " + hasCode + ")", new Object[] { code });
		queueManager.executeNonQuery("DELETE FROM R5QUEUE WHERE " + hasCode, new Object[] { code });
		deleteQueueandErrorLog("R5EVENTS", getTableParamAndValuesKey(workOrder));
	}

	/**
	 * Keeps the status and signature of the work order's queued change in R5EVENTS_EREC, one row
	 * for the queue entry, so that the upload sends them (see UploadHelper.deleteWorkOrderErecord).
	 */
	private void saveWorkOrderErec(R5EVENTS workOrder) {
		DBManager dbManager = new DBManager();
		dbManager.mBypassAudit = true;
		dbManager.mBypassFlex = true;
		GridData queue = dbManager.getData("R5QUEUE", "QUE_TABLENAME = 'R5EVENTS' AND QUE_TABLEKEY = ?", new String[] { getTableParamAndValuesKey(workOrder) });
		if (queue.fieldValues.size() == 0) {
			return;
		}
		String queueId = queue.getFieldAsString("QUE_ID", 0);
		dbManager.executeNonQuery("DELETE FROM R5EVENTS_EREC WHERE EVT_QUEUEID = ?", new Object[] { queueId });
		dbManager.executeNonQuery("INSERT INTO R5EVENTS_EREC (EVT_CODE, EVT_ORG, EVT_PARENT, EVT_STATUS, EVT_RSTATUS, EVT_QUEUEID, EVT_ESUSER, EVT_ESTYPE, EVT_ESCERTNUM, EVT_ESCERTTYPE, EVT_EXTERNALDATE)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { workOrder.EVT_CODE, workOrder.EVT_ORG, workOrder.EVT_PARENT, workOrder.EVT_STATUS,
						workOrder.EVT_RSTATUS, queueId, workOrder.EVT_ESUSER, workOrder.EVT_ESTYPE, workOrder.EVT_ESCERTNUM, workOrder.EVT_ESCERTTYPE,
						GenericUtility.date_SimpleFormat(workOrder.EVT_EXTERNALDATE) });
	}

	/**
	 * The system status and the descriptions the work order lists show, from the codes.
	 */
	private void setDescriptions(R5EVENTS workOrder) {
		if (!GenericUtility.isStringBlank(workOrder.EVT_STATUS)) {
			workOrder.EVT_RSTATUS = GenericUtility.getRCode("EVST", workOrder.EVT_STATUS);
			workOrder.EVT_STATUS_DESC = GenericUtility.getUCodeDesc("EVST", workOrder.EVT_STATUS);
		}
		if (!GenericUtility.isStringBlank(workOrder.EVT_JOBTYPE)) {
			workOrder.EVT_JOBTYPE_DESC = GenericUtility.getUCodeDesc("JBTP", workOrder.EVT_JOBTYPE);
		}
		if (!GenericUtility.isStringBlank(workOrder.EVT_PRIORITY)) {
			workOrder.EVT_PRIORITY_DESC = GenericUtility.getUCodeDesc("JBPR", workOrder.EVT_PRIORITY);
		}
	}

	private ArrayList<Object> getKeyList(R5EVENTS workOrder) {
		HashMap<String, Object> keys = new HashMap<String, Object>();
		keys.put("JOBNUM", workOrder.EVT_CODE);
		keys.put("ORGANIZATIONCODE", workOrder.EVT_ORG);
		ArrayList<Object> result = new ArrayList<Object>();
		result.add(keys);
		return result;
	}

	/**
	 * DMLTYPE of the stored work order, null when there is none.
	 */
	private String getDMLType(String workOrderCode) {
		GridData data = new DBManager().getData("R5EVENTS", "EVT_CODE = ?", new String[] { workOrderCode });
		return data.fieldValues.size() > 0 ? data.getFieldAsString("DMLTYPE", 0) : null;
	}

	private boolean hasRows(String table, String where, String... values) {
		return new DBManager().getData(table, where, values).fieldValues.size() > 0;
	}

	private static String blankToNull(String value) {
		return GenericUtility.isStringBlank(value) ? null : value;
	}

	// ---------------------------------------------------------------------------------------
	// Records as models; also used by EquipmentService
	// ---------------------------------------------------------------------------------------

	/**
	 * Fills the model from the first row: each column into the public field of its name (text,
	 * date or number as the field is declared), DMLTYPE into DMLType, and the user defined fields
	 * (prefix_UDFCHAR01 ...) into additionalFields without the prefix, the way the screens keep
	 * them.
	 */
	static void readRecord(RecordData model, GridData data, String prefix) {
		String udfPrefix = prefix + "_UDF";
		for (String column : data.mFieldName) {
			if (column.equals("DMLTYPE")) {
				model.DMLType = data.getFieldAsString(column, 0);
			} else if (column.startsWith(udfPrefix)) {
				String key = column.substring(prefix.length() + 1);
				String value = data.getFieldAsString(column, 0);
				if (GenericUtility.isStringBlank(value)) {
					model.additionalFields.put(key, null);
				} else if (key.startsWith("UDFDATE")) {
					model.additionalFields.put(key, data.getFieldAsDate(column, 0));
				} else if (key.startsWith("UDFNUM")) {
					model.additionalFields.put(key, UtilNum.getDisplayNumberValue(value));
				} else if (key.startsWith("UDFCHKBOX")) {
					model.additionalFields.put(key, String.valueOf(GenericUtility.isFlagValueChecked(value, false)));
				} else {
					model.additionalFields.put(key, value);
				}
			} else {
				Field field = getModelField(model, column);
				if (field == null) {
					continue;
				}
				try {
					if (field.getType() == String.class) {
						field.set(model, data.getFieldAsString(column, 0));
					} else if (field.getType() == Date.class) {
						field.set(model, data.getFieldAsDate(column, 0));
					} else if (field.getType() == BigDecimal.class || field.getType() == Number.class) {
						field.set(model, data.getFieldAsBigDecimal(column, 0));
					}
				} catch (IllegalAccessException e) {
					Logger.printStackTrace(e);
				}
			}
		}
	}

	/**
	 * The value of each column of the table the model has: its public field of the column's name,
	 * DMLType for DMLTYPE, and the additionalFields entry of each user defined field it holds.
	 * Dates are written as the local database keeps them, checkboxes as "+" or "-".
	 */
	static LinkedHashMap<String, Object> getRecordValues(RecordData model, String table, String prefix) {
		LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
		GridData columns = new DBManager().getData(table, "0 = 1", new String[] {});
		for (String column : columns.mFieldName) {
			if (column.equals("DMLTYPE")) {
				values.put(column, model.DMLType);
				continue;
			}
			Field field = getModelField(model, column);
			if (field == null) {
				continue;
			}
			try {
				Object value = field.get(model);
				if (value instanceof String || value == null && field.getType() == String.class) {
					values.put(column, value);
				} else if (value instanceof Date || value == null && field.getType() == Date.class) {
					values.put(column, GenericUtility.date_SimpleFormat((Date) value));
				} else if (value instanceof Number || value == null && Number.class.isAssignableFrom(field.getType())) {
					values.put(column, value == null ? null : new BigDecimal(value.toString()).toPlainString());
				}
			} catch (IllegalAccessException e) {
				Logger.printStackTrace(e);
			}
		}
		for (Map.Entry<String, Object> entry : model.additionalFields.entrySet()) {
			String column = prefix + "_" + entry.getKey();
			if (!entry.getKey().startsWith("UDF") || columns.getIndex(column) < 0) {
				continue;
			}
			Object value = entry.getValue();
			if (value instanceof Date) {
				value = GenericUtility.date_SimpleFormat((Date) value);
			} else if (value != null && entry.getKey().startsWith("UDFCHKBOX")) {
				value = GenericUtility.stringToEAMBool(value.toString());
			} else if (value != null && entry.getKey().startsWith("UDFNUM")) {
				value = GenericUtility.isStringBlank(value.toString()) ? null
						: UtilNum.replaceDecimalSeperator(value.toString(), UtilNum.getDecimalSeparatorSign(), '.');
			}
			values.put(column, value);
		}
		return values;
	}

	static void insertRecord(String table, LinkedHashMap<String, Object> values) {
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (String column : values.keySet()) {
			columns.append(columns.length() == 0 ? "" : ", ").append(column);
			marks.append(marks.length() == 0 ? "?" : ", ?");
		}
		executeRecord(String.format("INSERT INTO %s (%s) VALUES (%s)", table, columns, marks), values.values().toArray());
	}

	static void updateRecord(String table, LinkedHashMap<String, Object> values, String where, Object[] keys) {
		StringBuilder assignments = new StringBuilder();
		ArrayList<Object> parameters = new ArrayList<Object>(values.values());
		for (String column : values.keySet()) {
			assignments.append(assignments.length() == 0 ? "" : ", ").append(column).append(" = ?");
		}
		for (Object key : keys) {
			parameters.add(key);
		}
		executeRecord(String.format("UPDATE %s SET %s WHERE %s", table, assignments, where), parameters.toArray());
	}

	/**
	 * Runs the statement, then the flex rules on its row, as DBManager.executeNonQuery(String) runs
	 * them; a rule that aborts undoes the statement and throws its message.
	 */
	private static void executeRecord(String sql, Object[] arguments) {
		DBManager dbManager = new DBManager();
		dbManager.mBypassFlex = true;
		dbManager.beginTransaction();
		try {
			dbManager.executeNonQuery(sql, arguments);
			HashMap<String, Object> ruleDetails = FlexBusinessRulesService.isFlexEnabled() ? FlexBusinessRulesService.ExecuteRules(sql, arguments) : null;
			if (ruleDetails != null && !(Boolean) ruleDetails.get("IS_RULES_EXECUTED"))
				GenericUtility.throwException(new Exception((String) ruleDetails.get("ERROR_MESSAGE")));
			dbManager.commitTransaction();
		} finally {
			if (dbManager.isInTransaction())
				dbManager.rollbackTransaction();
		}
	}

	/**
	 * The model's public, non-static field of the column's name, or null.
	 */
	private static Field getModelField(RecordData model, String column) {
		try {
			Field field = model.getClass().getField(column);
			return Modifier.isStatic(field.getModifiers()) ? null : field;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}
}
