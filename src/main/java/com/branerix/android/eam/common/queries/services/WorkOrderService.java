package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.struct.GridData;

/**
 * Clean-up of local work orders after a full sync.
 */
public class WorkOrderService {

	/**
	 * Tables holding the detail records of a work order and their work order column.
	 */
	private static final String[][] WORK_ORDER_DETAILS = new String[][] {
			{ "R5ACTIVITIES", "ACT_EVENT" }, { "R5ACTCHECKLISTS", "ACK_EVENT" }, { "R5ACTSCHEDULES", "ACS_EVENT" },
			{ "R5BOOKEDHOURS", "BOO_EVENT" }, { "R5EVENTACCOMPLISHMENTS", "EAC_EVENT" }, { "R5EVENTPOINTS", "EPO_EVENT" },
			{ "R5MISCCOSTS", "MIS_EVENT" }, { "R5TOOLPLAN", "TPL_EVENT" }, { "R5TOOLUSAGE", "TOU_EVENT" } };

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
			dbManager.executeNonQuery("DELETE FROM R5ADDETAILS WHERE ADD_RENTITY = 'EVNT' AND ADD_CODE LIKE ? || '%'", new Object[] { workOrderCode });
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
}
