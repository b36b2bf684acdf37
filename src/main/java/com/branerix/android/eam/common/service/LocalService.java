package com.branerix.android.eam.common.service;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.queries.services.AccomplishmentsService;
import com.branerix.android.eam.common.queries.services.ActivitiesService;
import com.branerix.android.eam.common.queries.services.AdditionalCostService;
import com.branerix.android.eam.common.queries.services.AssetInventoryService;
import com.branerix.android.eam.common.queries.services.AssetPopupService;
import com.branerix.android.eam.common.queries.services.BaseService;
import com.branerix.android.eam.common.queries.services.BookLaborService;
import com.branerix.android.eam.common.queries.services.CheckListService;
import com.branerix.android.eam.common.queries.services.CommentsService;
import com.branerix.android.eam.common.queries.services.ContractorSignOffService;
import com.branerix.android.eam.common.queries.services.CustomFieldService;
import com.branerix.android.eam.common.queries.services.DataRollBackService;
import com.branerix.android.eam.common.queries.services.DeferredActivityService;
import com.branerix.android.eam.common.queries.services.DocumentsService;
import com.branerix.android.eam.common.queries.services.EnhancedChecklistService;
import com.branerix.android.eam.common.queries.services.EquipmentService;
import com.branerix.android.eam.common.queries.services.FlexBusinessRulesService;
import com.branerix.android.eam.common.queries.services.InspectionService;
import com.branerix.android.eam.common.queries.services.IssueReturnService;
import com.branerix.android.eam.common.queries.services.LVUDCFE;
import com.branerix.android.eam.common.queries.services.LinearOverviewService;
import com.branerix.android.eam.common.queries.services.LocationBasedService;
import com.branerix.android.eam.common.queries.services.MapsConsentService;
import com.branerix.android.eam.common.queries.services.MeterReadingService;
import com.branerix.android.eam.common.queries.services.NonconformityService;
import com.branerix.android.eam.common.queries.services.NoteBookService;
import com.branerix.android.eam.common.queries.services.OperatorChecklistService;
import com.branerix.android.eam.common.queries.services.POReceiptsService;
import com.branerix.android.eam.common.queries.services.PermitToWorkService;
import com.branerix.android.eam.common.queries.services.PhysicalInventoryService;
import com.branerix.android.eam.common.queries.services.PlanToolService;
import com.branerix.android.eam.common.queries.services.ScheduleLaborService;
import com.branerix.android.eam.common.queries.services.ScreenDesignerService;
import com.branerix.android.eam.common.queries.services.ServiceError;
import com.branerix.android.eam.common.queries.services.StartStopActivityService;
import com.branerix.android.eam.common.queries.services.SurveyEquipService;
import com.branerix.android.eam.common.queries.services.ToolUsageService;
import com.branerix.android.eam.common.queries.services.WorkOrderEquipmentService;
import com.branerix.android.eam.common.queries.services.WorkOrderPartService;
import com.branerix.android.eam.common.queries.services.WorkOrderService;
import com.branerix.android.eam.common.queries.services.WorkSafetyService;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs a query on the local database; Query sends every request here that is not in connected
 * mode. The request goes to the local service of its name: the request name (a model name such
 * as "R5ACTIVITIES", a function such as "GetActivityDefault", or a grid such as "LVUDCFE"), or,
 * for add, update, delete and rollback of a model without a name, the model's class name.
 * Before a record is added, updated or deleted its local state, if it has one, is saved by
 * DataRollBackService, and a rollback restores that state. A grid request no local service
 * answers is run on the local tables (getGrid). A request nothing answers fails.
 */
public class LocalService {

	/**
	 * The local form of a grid: the query, whose columns carry the names the screens and the
	 * grid's filters use, the order when the request gives none, and the condition each optional
	 * parameter of the grid puts on those columns, its value bound to every "?" of it.
	 */
	private static class LocalGrid {
		final String query;
		final String defaultSort;
		final String[][] parameters;

		LocalGrid(String query, String defaultSort, String[][] parameters) {
			this.query = query;
			this.defaultSort = defaultSort;
			this.parameters = parameters;
		}
	}

	private static final HashMap<String, LocalGrid> GRIDS = new HashMap<String, LocalGrid>();

	/**
	 * Organization filter of a lookup: the organization given or a common one.
	 */
	private static String orgCondition(String column) {
		return String.format("(%1$s = ? OR %1$s = '*' OR %1$s IN (SELECT UOG_ORG FROM R5USERORGANIZATION WHERE UOG_COMMON = '+'))", column);
	}

	private static void addGrid(String[] names, String query, String defaultSort, String[]... parameters) {
		for (String name : names) {
			GRIDS.put(name, new LocalGrid(query, defaultSort, parameters));
		}
	}

	static {
		// The revision-control setup of a screen's table: which of its fields stay editable ('-')
		addGrid(new String[] { "REVCNTRL" }, "SELECT * FROM R5REVCONTROLSETUP", "RCS_DDFIELDNAME",
				new String[] { "param.pagename", "RCS_PAGENAME = ?" }, new String[] { "param.tablename", "RCS_TABLENAME = ?" });
		// Work orders: the list, and the work orders on the map
		addGrid(new String[] { "WCJOBM", "WCJOBSADR" }, "SELECT * FROM R5EVENTS", "EVT_CODE DESC",
				new String[] { "parameter.org", "EVT_ORG = ?" });
		// Equipment: the list, the equipment on the map and the address of one
		addGrid(new String[] { "OCOBJM", "OCOBJS", "OCOBJCADR" }, "SELECT * FROM R5OBJECTS", "OBJ_CODE");
		// Equipment lookup, under the names its callers read
		addGrid(new String[] { "LVOBJL_MOB", "LVOBJL", "LVOBJL_EQ", "LVEQUIPMENT" },
				"SELECT o.OBJ_CODE AS equipmentcode, o.OBJ_CODE AS equipment, o.OBJ_DESC AS equipmentdesc, o.OBJ_DESC AS equipmentdescription,"
						+ " o.OBJ_DESC AS description_obj, o.OBJ_ORG AS equiporganization, o.OBJ_ORG AS equipmentorganization, o.OBJ_ORG AS equipmentorg,"
						+ " o.OBJ_MRC AS department, (SELECT m.MRC_DESC FROM R5MRCS m WHERE m.MRC_CODE = o.OBJ_MRC) AS deptdesc, o.OBJ_CLASS AS equipclass,"
						+ " o.OBJ_CLASS AS equipmentclass, o.OBJ_CLASS_ORG AS equipclassorg, o.OBJ_CLASS_ORG AS equipmentclassorg, o.OBJ_OBTYPE AS equipmenttype,"
						+ " o.OBJ_OBTYPE AS equipmenttypecode, o.OBJ_OBRTYPE AS equipmentrtype, o.OBJ_COSTCODE AS equipcostcode, o.OBJ_SAFETY AS equipsafety,"
						+ " CASE WHEN EXISTS (SELECT 1 FROM R5WARCOVERAGES w WHERE w.WCV_OBJECT = o.OBJ_CODE AND w.WCV_OBJECT_ORG = o.OBJ_ORG"
						+ " AND COALESCE(w.WCV_ACTIVE, '+') <> '-') THEN '-1' ELSE '0' END AS equipwarranty, o.OBJ_CGMP AS cgmp, o.OBJ_FROMPOINT AS startingat,"
						+ " o.OBJ_DIRECTION AS direction, o.OBJ_PRIMARYUOM AS meteruom, o.OBJ_CATEGORY AS category, o.OBJ_CATEGORY AS equipmentcategory,"
						+ " o.OBJ_CRITICALITY AS criticality, o.OBJ_LOCATION AS defaultlocation, o.OBJ_LOCATION_ORG AS defaultlocationorg, o.OBJ_ALIAS AS alias,"
						+ " NULL AS supervisor_code, o.OBJ_PART AS obj_part, o.OBJ_PART_ORG AS obj_part_org,"
						+ " (SELECT p.PAR_DESC FROM R5PARTS p WHERE p.PAR_CODE = o.OBJ_PART AND p.PAR_ORG = o.OBJ_PART_ORG) AS partdesc,"
						+ " o.OBJ_LINEARREFUOM AS obj_linearrefuom, o.OBJ_LINEARREFUOM AS linearreferenceuom, o.OBJ_INSPECTIONDIRECTION AS obj_inspectiondirection,"
						+ " o.OBJ_FLOW AS obj_flow, o.OBJ_SYSLEVEL AS obj_syslevel, o.OBJ_ASMLEVEL AS obj_asmlevel, o.OBJ_COMPLEVEL AS obj_complevel,"
						+ " o.OBJ_VMRS_DESC AS csr_desc FROM R5OBJECTS o WHERE COALESCE(o.OBJ_NOTUSED, '-') NOT IN ('+', 'true')",
				"equipmentcode", new String[] { "param.objectrtype", "equipmentrtype = ?" });
		// Equipment panels: work order history, structure, meters and meter readings
		addGrid(new String[] { "OCJOBHALL" }, "SELECT * FROM R5EVENTSHIST", "EVT_CODE DESC",
				new String[] { "param.object", "EVT_OBJECT = ?" }, new String[] { "param.objectorg", "EVT_OBJECT_ORG = ?" },
				new String[] { "param.objectsearch", "(EVT_CODE LIKE ? OR EVT_DESC LIKE ?)" },
				new String[] { "param.evt_ppm", "(? = 'true' OR COALESCE(EVT_PPM, '') = '')" });
		addGrid(new String[] { "OCSTRUCT_IPAD" },
				"SELECT s.*, o.OBJ_CODE, o.OBJ_ORG, o.OBJ_DESC, o.OBJ_MRC, o.OBJ_OBRTYPE, o.OBJ_OBTYPE, o.OBJ_STATUS, o.OBJ_STATUS_DESC, o.OBJ_ADDRESS,"
						+ " o.OBJ_XCOORDINATE, o.OBJ_YCOORDINATE FROM R5STRUCTURES s LEFT JOIN R5OBJECTS o ON o.OBJ_CODE = s.STC_CHILD AND o.OBJ_ORG = s.STC_CHILD_ORG",
				"STC_CHILD", new String[] { "parameter.object", "(STC_PARENT = ? OR STC_CHILD = ?)" },
				new String[] { "parameter.object_org", "(STC_PARENT_ORG = ? OR STC_CHILD_ORG = ?)" });
		addGrid(new String[] { "OSEQMR" }, "SELECT u.*, m.MET_LAST, m.MET_MAX FROM R5OBJUSAGEDEFS u LEFT JOIN R5METERS m ON m.MET_CODE = u.OUD_METER", "OUD_UOM",
				new String[] { "parameter.object", "OUD_OBJECT = ?" }, new String[] { "parameter.objectorg", "OUD_OBJECT_ORG = ?" });
		addGrid(new String[] { "OSEQMR_HST" },
				"SELECT REA_CODE AS READINGCODE, REA_DATE AS DATETIME, REA_READING AS READING, REA_DIFF AS DIFFERENCE, REA_UOM AS UOM, REA_METER AS PHYSICALMETER,"
						+ " REA_EVENT AS WORKORDERNUM, REA_EVENT_ORG AS WORKORDERORGANIZATION, REA_RELATEDEVENT AS RELATEDWORKORDER, REA_OBRTYPE AS ENTITYTYPE,"
						+ " REA_OBJECT AS OBJECT, REA_OBJECT_ORG AS OBJECTORG, DMLTYPE FROM R5READINGS",
				"DATETIME DESC", new String[] { "parameter.object", "OBJECT = ?" }, new String[] { "parameter.objectorg", "OBJECTORG = ?" },
				new String[] { "parameter.uom", "UOM = ?" });
		// Asset inventory: the sessions and the assets of a session
		addGrid(new String[] { "OCINVP_IPAD" }, "SELECT * FROM R5ASSETINVENTORYPARAMS", "AIP_SESSIONID");
		addGrid(new String[] { "OCINVR_IPAD" }, "SELECT * FROM R5ASSETINVENTORYRESULTS", "AIR_OBJ");
		// The physical locations an asset can be observed at (not the asset itself), and the assets a
		// session does not list yet
		addGrid(new String[] { "LVOBJLP_IPAD" },
				"SELECT OBJ_CODE AS equipmentcode, OBJ_DESC AS equipmentdesc, OBJ_ORG AS equiporganization, OBJ_OBRTYPE AS equipmentrtype FROM R5OBJECTS"
						+ " WHERE COALESCE(OBJ_NOTUSED, '-') NOT IN ('+', 'true')",
				"equipmentcode", new String[] { "param.objectcode", "equipmentcode <> ?" }, new String[] { "param.objectrtype", "equipmentrtype = ?" });
		addGrid(new String[] { "LVAIRADDASSET" },
				"SELECT OBJ_CODE AS asset, OBJ_DESC AS assetdesc, OBJ_ORG AS assetorg FROM R5OBJECTS WHERE OBJ_OBRTYPE = 'A'"
						+ " AND COALESCE(OBJ_NOTUSED, '-') NOT IN ('+', 'true')",
				"asset", new String[] { "parameter.sessionid", "asset NOT IN (SELECT AIR_OBJ FROM R5ASSETINVENTORYRESULTS WHERE AIR_SESSIONID = ?)" });
		// Physical inventory: the stocktakes and their lines
		addGrid(new String[] { "SCPHYS_IPAD" }, "SELECT * FROM R5TRANSACTIONS WHERE TRA_RTYPE = 'STTK'", "TRA_CODE",
				new String[] { "parameter.org", "TRA_ORG = ?" });
		addGrid(new String[] { "SCPHYL" }, "SELECT * FROM R5STOCKTAKELINES", "STL_LINE");
		// PO receipts and their lines, under the names the list and the lines panel read
		addGrid(new String[] { "SSRECV" },
				"SELECT d.*, DCK_CODE AS RECEIPTCODE, DCK_ORG AS RECEIPTORGANIZATION, DCK_SUPPLIER AS SUPPLIERCODE, DCK_DOCKID AS STORECODE,"
						+ " DCK_REFERENCE AS REFERENCENUMBER, DCK_DESC AS RECEIPTDESCRIPTION, DCK_ORDER AS PURCHASEORDERCODE, DCK_CLASS AS CLASSCODE,"
						+ " DCK_RECVDATE AS DATERECEIVED, DCK_RECEIVER AS RECEIVEDBY, DCK_SHIPVIA AS SHIPVIA,"
						+ " COALESCE(DCK_STATUS_DESC, DCK_STATUS) AS PORECEIPTSTATUSDESCRIPTION FROM R5DOCKRECEIPTS d",
				"DCK_CODE DESC", new String[] { "param.organization", "DCK_ORG = ?" });
		addGrid(new String[] { "SSRECV_DKL" },
				"SELECT DKL_DCKCODE AS receiptcode, DKL_LINE AS linenumber, DKL_PART AS partcode, DKL_PART_DESC AS partdescription,"
						+ " DKL_RECVQTY AS receiptquantity, DKL_RECVQTYUOP AS receiptuopquantity, DKL_UOM AS uom, DKL_UOP AS uop, DKL_BIN AS bincode,"
						+ " DKL_LOT AS lotcode, DKL_ORDER_ORG AS purchaseorderorganization, DKL_QUANTITYPERUOP AS quantityperuop,"
						+ " DKL_LINERSTATUS AS statuscode, DKL_UPDATECOUNT AS updatecount, DKL_MOBILEDATEUPDATED AS mobiledateupdated FROM R5DOCKLINES"
						+ " WHERE COALESCE(DKL_LINERSTATUS, '') NOT IN ('A', 'C')",
				"linenumber", new String[] { "param.poreceiptcode", "receiptcode = ?" });
		// Linear overview of an equipment: its work orders, inspection results and checklist items
		// placed on it by their points
		addGrid(new String[] { "OSOBJP_LNO1" },
				"SELECT EVT_CODE AS workordernum, EVT_DESC AS workorderdesc, EVT_STATUS AS statuscode, EVT_JOBTYPE AS workordertype,"
						+ " EVT_MRC AS department, EVT_TARGET AS schedstartdate, EVT_OBJECT AS equipment, EVT_OBJECT_ORG AS equipmentorg,"
						+ " EVT_FROMPOINT AS frompoint, EVT_TOPOINT AS topoint FROM R5EVENTS WHERE EVT_FROMPOINT IS NOT NULL",
				"frompoint", new String[] { "param.object", "equipment = ?" }, new String[] { "param.objorganization", "equipmentorg = ?" });
		addGrid(new String[] { "OSOBJP_LNO2" },
				"SELECT EPO_FROMPOINT AS epo_frompoint, EPO_TOPOINT AS epo_topoint, EPO_ASPECT, EPO_DATE, EPO_POINT, EPO_VALUE,"
						+ " EPO_OBJECT, EPO_OBJECT_ORG FROM R5EVENTPOINTS WHERE EPO_FROMPOINT IS NOT NULL",
				"epo_frompoint", new String[] { "param.object", "EPO_OBJECT = ?" }, new String[] { "param.objorganization", "EPO_OBJECT_ORG = ?" });
		addGrid(new String[] { "OSOBJP_LNO3" },
				"SELECT ACK_FROMPOINT AS ack_frompoint, ACK_TOPOINT AS ack_topoint, ACK_DESC, ACK_UPDATED, ACK_FOLLOWUP, ACK_OBJECT,"
						+ " ACK_OBJECT_ORG FROM R5ACTCHECKLISTS WHERE ACK_FROMPOINT IS NOT NULL",
				"ack_frompoint", new String[] { "param.object", "ACK_OBJECT = ?" }, new String[] { "param.objorganization", "ACK_OBJECT_ORG = ?" });
		// Work order panels
		addGrid(new String[] { "WCJOBS_ACT_IPAD" }, "SELECT * FROM R5ACTIVITIES", "ACT_ACT", new String[] { "param.jobnum", "ACT_EVENT = ?" });
		addGrid(new String[] { "WCPROF_IPAD" }, "SELECT * FROM R5ACTIVITIES", "ACT_ACT", new String[] { "parameter.wonum", "ACT_EVENT = ?" });
		// The deferred maintenance of the equipment of a work order that no work order took up yet
		addGrid(new String[] { "WSDFAP" },
				"SELECT d.DFA_PREVIOUSWO AS PREVIOUSWO, d.DFA_PREVIOUSACT AS PREVIOUSACT, d.DFA_DESC AS ACTIVITYNOTE, d.DFA_ORIGACT AS ORIGINALACT,"
						+ " d.DFA_TRADE AS TRADE, d.DFA_QTY AS TASKQTY, d.DFA_PERSONS AS PEOPLEREQUIRED, d.DFA_DURATION AS DURATION, d.DFA_EST AS ESTIMATEDHOURS,"
						+ " d.DFA_MATLIST AS MATLIST, d.DFA_DEFERRED AS deferreddate, d.DFA_ORIGWO AS originalwo, d.DFA_WO AS WORKORDER, d.DFA_MRC AS DEPARTMENT,"
						+ " d.DFA_CODE AS DEFCODE, d.DFA_ORG AS ORGANIZATION, d.DFA_RSTATUS AS DEFRSTATUS, d.DFA_STATUS AS DEFSTATUS, d.DFA_OBJECT AS DEFOBJECT,"
						+ " d.DFA_OBJECT_ORG AS DEFOBJECTORG, d.DFA_TASK AS DEFTASK, d.DFA_MATLREV AS DEFMATREV, d.DFA_MANUFACT AS DEFMANFACT,"
						+ " d.DFA_SYSLEVEL AS DEFSYSLVL, d.DFA_ASMLEVEL AS DEFASMLVL, d.DFA_COMPLEVEL AS DEFCOMPLVL, d.DFA_FROMPOINT AS DEFFRMPT,"
						+ " d.DFA_FROMREFDESC AS DEFFRMDESC, d.DFA_COMPONENTLOCATION AS DEFCOMPLOC, d.DFA_FROMGEOREF AS DEFFRMGEOREF, d.DFA_TOPOINT AS DEFTOPT,"
						+ " d.DFA_TOREFDESC AS DEFTOREFDESC, d.DFA_TOGEOREF AS DEFTODEOREF, d.DFA_HIRE AS DEFHIRE, d.DFA_DEFERREDBY AS DEFBY, d.DFA_RPC AS DEFRPC,"
						+ " d.DFA_WAP AS DEFWAP, d.DFA_TPF AS DEFTPF, e.EVT_CODE AS inputwo FROM R5DEFERREDACT d JOIN R5EVENTS e ON e.EVT_OBJECT = d.DFA_OBJECT"
						+ " AND e.EVT_OBJECT_ORG = d.DFA_OBJECT_ORG WHERE COALESCE(d.DFA_RSTATUS, '') <> 'A'",
				"deferreddate", new String[] { "parameter.inputwo", "inputwo = ?" });
		addGrid(new String[] { "ACT_CHECKLIST_IPAD" }, "SELECT ACK_ACT AS activity, ACK_EVENT AS workordernum FROM R5ACTCHECKLISTS GROUP BY ACK_EVENT, ACK_ACT",
				"activity", new String[] { "param.jobnum", "workordernum = ?" });
		addGrid(new String[] { "WCJOBS_MEC_IPAD" },
				"SELECT *, EVT_OBTYPE AS equipmenttype FROM R5EVENTS WHERE EVT_JOBTYPE = 'MEC' OR EVT_JOBTYPE IN"
						+ " (SELECT UCO_CODE FROM R5UCODES WHERE UCO_RENTITY = 'JBTP' AND UCO_RCODE = 'MEC')",
				"EVT_CODE", new String[] { "param.workordernum", "EVT_PARENT = ?" });
		addGrid(new String[] { "WCJOBS_EPO_IPAD" },
				"SELECT EPO_LINE AS sequencenumber, EPO_OBJECT AS equipmentcode, EPO_OBJECT_ORG AS equipmentorg, EPO_ASPECT AS aspect, EPO_POINT AS pointcode,"
						+ " EPO_POINT_DESC AS pointdesc, EPO_POINTTYPE AS pointtypecode, EPO_CODE AS inspectioncode, EPO_RESULT AS inspectionresult,"
						+ " EPO_EVENT AS workordernum FROM R5EVENTPOINTS",
				"sequencenumber", new String[] { "param.workordernum", "workordernum = ?" });
		addGrid(new String[] { "WCJOBS_EAC_IPAD" }, "SELECT * FROM R5EVENTACCOMPLISHMENTS", "EAC_DATEWORKED DESC", new String[] { "param.event", "EAC_EVENT = ?" });
		addGrid(new String[] { "WCJCGO_IPAD", "WCCGOG_IPAD" },
				"SELECT c.*, c.CGO_OBJECT_DESC AS OBJ_DESC, c.CGO_DEPARTMENT AS OBJ_MRC, c.CGO_CLASS AS OBJ_CLASS, c.CGO_LOCATION AS OBJ_LOCATION,"
						+ " c.CGO_CATEGORY AS OBJ_CATEGORY, c.CGO_STATUS_DESC AS UCO_DESC FROM R5CAMPAIGNOBJECTS c",
				"CGO_OBJECT", new String[] { "param.event", "CGO_EVENT = ?" });
		addGrid(new String[] { "WCJOBS_KSF_IPAD" },
				"SELECT k.*, e.EVT_OBJECT, e.EVT_OBJECT_ORG, e.EVT_OBJECT_DESC, e.EVT_RSTATUS FROM R5WORKSAFETY k LEFT JOIN R5EVENTS e ON e.EVT_CODE = k.KSF_CODE"
						+ " WHERE k.KSF_RENTITY = 'EVNT'",
				"KSF_SEQUENCE", new String[] { "param.workordernum", "KSF_CODE = ?" });
		addGrid(new String[] { "WCPKSF_IPAD" }, "SELECT * FROM R5WORKSAFETY WHERE KSF_RENTITY = 'PTW'", "KSF_SEQUENCE",
				new String[] { "param.permittowork", "KSF_CODE = ?" });
		// Activity panels: booked labor, parts (planned, and issued without a plan), additional costs,
		// tools and labor schedules
		addGrid(new String[] { "WCJOBS_BOO_IPAD" },
				"SELECT BOO_ACD AS booid, BOO_EVENT AS booevent, BOO_ACT AS booactivity, BOO_TRADE AS bootrade, BOO_PERSON AS employee, BOO_MRC AS department,"
						+ " BOO_DATE AS boodate, BOO_HOURS AS hours, BOO_OCTYPE AS octype, BOO_EQUIP AS equipmentcode, BOO_CORRECTIONDATE AS boocorrectiondate,"
						+ " BOO_CORRECTION_REF AS boocorrectionref, BOO_MAXCLOSINGDATE AS boomaxclosingdate, DMLTYPE AS boodmltype FROM R5BOOKEDHOURS",
				"boodate DESC", new String[] { "param.jobnum", "booevent = ?" });
		addGrid(new String[] { "WCJOBS_PAR_IPAD" },
				"SELECT p.*, (SELECT r.PAR_DESC FROM R5PARTS r WHERE r.PAR_CODE = p.partcode AND r.PAR_ORG = p.partorganization) AS partdescription,"
						+ " (SELECT SUM(l.TRL_QTY) FROM R5TRANSLINES l WHERE l.TRL_EVENT = p.workordernum AND l.TRL_ACT = p.activity AND l.TRL_PART = p.partcode"
						+ " AND l.TRL_PART_ORG = p.partorganization) AS usedqty, NULL AS stock, NULL AS storecode, NULL AS matoptional FROM"
						+ " (SELECT a.ACT_EVENT AS workordernum, a.ACT_ACT AS activity, a.ACT_ACT || COALESCE(' - ' || a.ACT_TRADE, '') AS acttrade,"
						+ " m.MLP_LINE AS matlist_lineno, m.MLP_PART AS partcode, m.MLP_PART_ORG AS partorganization, m.MLP_QTY AS plannedqty, m.MLP_UOM AS uom,"
						+ " m.MLP_DIRECT AS source FROM R5ACTIVITIES a JOIN R5MATLPARTS m ON m.MLP_MATLIST = a.ACT_MATLIST"
						+ " UNION SELECT l.TRL_EVENT, l.TRL_ACT, l.TRL_ACT || COALESCE(' - ' || a.ACT_TRADE, ''), NULL, l.TRL_PART, l.TRL_PART_ORG, NULL, l.TRL_UOM, NULL"
						+ " FROM R5TRANSLINES l LEFT JOIN R5ACTIVITIES a ON a.ACT_EVENT = l.TRL_EVENT AND a.ACT_ACT = l.TRL_ACT WHERE NOT EXISTS"
						+ " (SELECT 1 FROM R5MATLPARTS m WHERE m.MLP_MATLIST = a.ACT_MATLIST AND m.MLP_PART = l.TRL_PART AND m.MLP_PART_ORG = l.TRL_PART_ORG)) p",
				"activity, matlist_lineno", new String[] { "param.workordernum", "workordernum = ?" });
		addGrid(new String[] { "WCJOBS_ACO_IPAD" },
				"SELECT m.MIS_CODE AS ADCCODE, m.MIS_EVENT AS RELATEDWO, m.MIS_ACT AS ACTIVITYTRADE, m.MIS_ACT || COALESCE(' - ' || a.ACT_TRADE, '') AS ACTIVITYTRADE_DISPLAY,"
						+ " m.MIS_PRICE AS COST, m.MIS_DESC AS COSTDESCRIPTION, m.MIS_TYPE AS COSTTYPE, m.MIS_RTYPE AS COSTTYPE_DISPLAY, m.MIS_DATE AS ADDITIONALCOSTSDATE,"
						+ " e.EVT_OBJECT AS EQUIPMENT, m.MIS_QTY AS QUANTITY FROM R5MISCCOSTS m LEFT JOIN R5ACTIVITIES a ON a.ACT_EVENT = m.MIS_EVENT"
						+ " AND a.ACT_ACT = m.MIS_ACT LEFT JOIN R5EVENTS e ON e.EVT_CODE = m.MIS_EVENT",
				"ADDITIONALCOSTSDATE DESC", new String[] { "param.workordernum", "RELATEDWO = ?" });
		addGrid(new String[] { "WCJOBS_TPL_IPAD" },
				"SELECT TPL_EVENT AS workordernum, TPL_ACT AS activitytrade, TPL_TOOL AS tool, COALESCE(TPL_TOOL_DESC, (SELECT TOO_DESC FROM R5TOOLS WHERE TOO_CODE = TPL_TOOL))"
						+ " AS description, TPL_MRC AS department,"
						+ " TPL_HOURS AS hoursrequested, TPL_QTY AS quantityrequired FROM R5TOOLPLAN",
				"activitytrade, tool", new String[] { "param.workordernum", "workordernum = ?" });
		addGrid(new String[] { "WSJOBS_TOU" },
				"SELECT TOU_EVENT AS WORKORDERNUM, TOU_ACT AS ACTIVITYTRADE, TOU_TOOL AS TOOLCODE, TOU_DESCRIPTION AS TOOLDESCRIPTION, TOU_DATEUSED AS DATEUSED,"
						+ " TOU_MRC AS DEPARTMENT, TOU_EQUIP AS EQUIPMENT, TOU_MULTIEQP_ORG AS EQUIPMENTORG, TOU_HOURS AS HOURSUSED, TOU_QTY AS QUANTITY,"
						+ " TOU_TARIFF AS RATE, TOU_COST AS COSTS, TOU_RELATED_WO AS RELATEDWORKORDER, TOU_SCHEDULEDQUANTITY AS SCHEDULEDHOURS,"
						+ " TOU_SPLITUSAGE AS SPLITUSAGE FROM R5TOOLUSAGE",
				"DATEUSED DESC", new String[] { "param.workordernum", "WORKORDERNUM = ?" });
		addGrid(new String[] { "WSJOBS_SCH" },
				"SELECT ACS_CODE AS ACSCODE, ACS_CODE AS RECORDID, ACS_EVENT AS WORKORDERNUM, ACS_ACTIVITY AS ACSACTIVITY, ACS_TRADE AS ACSTRADE, ACS_MRC AS ACSMRC,"
						+ " ACS_SCHED AS ACSSCHED, ACS_SHIFT AS ACSSHIFT, ACS_HOURS AS ACSHOURS, ACS_ACT_HRS AS ACSACTUALHOURS, ACS_EST_HRS AS ACTESTHOURS,"
						+ " ACS_SCHED_HRS AS ACTSCHEDHOURS, ACS_RESPONSIBLE AS ACSRESPONSIBLE, ACS_COMMENT AS ACSCOMMENT FROM R5ACTSCHEDULES",
				"ACSSCHED", new String[] { "param.workordernum", "WORKORDERNUM = ?" });
		// Crews: the crew of an employee on a day, the crews labor may be booked for and the
		// employees of a crew on a day
		String onBookDate = "date(COALESCE(startdate, ?)) <= date(?) AND date(COALESCE(enddate, ?)) >= date(?)";
		addGrid(new String[] { "LVCURRENTCREW" },
				"SELECT c.CRW_CODE AS crw_code, c.CRW_DESC AS crw_desc, c.CRW_ORG AS crw_org, e.CEM_PERSON AS employee, e.CEM_STARTDATE AS startdate,"
						+ " e.CEM_ENDDATE AS enddate FROM R5CREWEMPLOYEES e JOIN R5CREWS c ON c.CRW_CODE = e.CEM_CREW AND c.CRW_ORG = e.CEM_CREW_ORG",
				"crw_code", new String[] { "parameter.employee", "employee = ?" }, new String[] { "parameter.bookdate", onBookDate });
		addGrid(new String[] { "LVBOOK_CREW" }, "SELECT CRW_CODE AS crw_code, CRW_DESC AS crw_desc, CRW_ORG AS crw_org FROM R5CREWS", "crw_code",
				new String[] { "parameter.org", orgCondition("crw_org") });
		addGrid(new String[] { "LVCREWEMPLOYEES" },
				"SELECT e.CEM_PERSON AS employee, p.PER_DESC AS employeedesc, p.PER_MRC AS department, p.PER_TRADE AS trade, e.CEM_CREW AS crew,"
						+ " e.CEM_CREW_ORG AS creworganization, e.CEM_STARTDATE AS startdate, e.CEM_ENDDATE AS enddate FROM R5CREWEMPLOYEES e"
						+ " JOIN R5PERSONNEL p ON p.PER_CODE = e.CEM_PERSON AND p.PER_ORG = e.CEM_PERSON_ORG",
				"employee", new String[] { "parameter.crew", "crew = ?" }, new String[] { "parameter.bookdate", onBookDate },
				new String[] { "control.org", orgCondition("creworganization") });
		// Batch book labor: the bookings (the filters name the table's columns) and the work order
		// activities labor may be booked on
		addGrid(new String[] { "WCBOOK_IPAD" },
				"SELECT *, BOO_ACD AS booid, BOO_EVENT AS booevent, BOO_ACT AS booactivity, BOO_TRADE AS bootrade, BOO_PERSON AS employee,"
						+ " BOO_MRC AS department, BOO_DATE AS boodate, BOO_HOURS AS hours, BOO_OCTYPE AS octype FROM R5BOOKEDHOURS",
				"boodate DESC");
		// The hours an employee booked from a start to an end day (Hours Worked)
		addGrid(new String[] { "WCEMPHRS_IPAD" }, "SELECT * FROM R5BOOKEDHOURS", "BOO_DATE, BOO_EVENT, BOO_ACT",
				new String[] { "parameter.employee", "BOO_PERSON = ?" }, new String[] { "param.startdate", "date(BOO_DATE) >= date(?)" },
				new String[] { "param.enddate", "date(BOO_DATE) <= date(?)" });
		addGrid(new String[] { "LVBOOK_EVENTACT" },
				"SELECT e.EVT_CODE AS evt_code, e.EVT_DESC AS evt_desc, a.ACT_ACT AS act_act, a.ACT_TRADE AS act_trade, a.ACT_MRC AS act_mrc,"
						+ " a.ACT_HIRE AS act_hire FROM R5ACTIVITIES a JOIN R5EVENTS e ON e.EVT_CODE = a.ACT_EVENT",
				"evt_code, act_act");
		// Tools: the tools of a department (with the hours a day they may be used and the rate of an
		// hour) and the departments that have a tool
		addGrid(new String[] { "LVTOOLMRC" },
				"SELECT t.TOO_CODE AS toolcode, t.TOO_DESC AS tooldescription, t.TOO_ORG AS toolorganization, m.MRT_MRC AS mrc,"
						+ " m.MRT_QTY * m.MRT_HOURS AS capavailable, t.TOO_TARIFF AS rate FROM R5TOOLS t JOIN R5MRCTOOLS m ON m.MRT_TOOL = t.TOO_CODE",
				"toolcode", new String[] { "parameter.mrc", "mrc = ?" }, new String[] { "control.org", orgCondition("toolorganization") });
		addGrid(new String[] { "LVMRCTOOL" },
				"SELECT m.MRT_MRC AS department, d.MRC_DESC AS deptdescription, m.MRT_ORG AS deptorganization, m.MRT_TOOL AS tool,"
						+ " m.MRT_QTY * m.MRT_HOURS AS capavailable, t.TOO_TARIFF AS rate FROM R5MRCTOOLS m LEFT JOIN R5MRCS d ON d.MRC_CODE = m.MRT_MRC"
						+ " AND d.MRC_ORG = m.MRT_ORG LEFT JOIN R5TOOLS t ON t.TOO_CODE = m.MRT_TOOL",
				"department", new String[] { "parameter.tool", "tool = ?" }, new String[] { "control.org", orgCondition("deptorganization") });
		// Parts: the parts an activity may plan, with the stores that stock them, and the
		// activities of a work order that parts may be issued to
		addGrid(new String[] { "WCMATLPART" },
				"SELECT p.PAR_CODE AS partcode, p.PAR_DESC AS description, s.STO_STORE AS BIS_BISSTORE, s.STO_QTY AS LV_STOREQTY, p.PAR_ORG AS organization,"
						+ " NULL AS conditioncode, NULL AS preventreorders, p.PAR_TRACKRTYPE AS trackrtype, p.PAR_CODE AS globalsearchpartcode,"
						+ " p.PAR_CODE AS globalpartcode, p.PAR_UOM AS uom FROM R5PARTS p LEFT JOIN R5STOCK s ON s.STO_PART = p.PAR_CODE AND s.STO_PART_ORG = p.PAR_ORG",
				"partcode", new String[] { "control.org", orgCondition("organization") });
		// Issue and return: the stores, and the parts a store has in its bins
		addGrid(new String[] { "LVIRSTOR" }, "SELECT STR_CODE AS storecode, STR_DESC AS des_text, STR_ORG AS storeorg FROM R5STORES"
				+ " WHERE COALESCE(STR_NOTUSED, '-') <> '+'", "storecode");
		addGrid(new String[] { "LVIRPART_MOB" },
				"SELECT b.BIS_PART AS partcode, p.PAR_DESC AS partdescription, b.BIS_PART_ORG AS partorganization, b.BIS_STORE AS bisstore,"
						+ " b.BIS_BIN AS bisbin, b.BIS_QTY AS quantity, '-' AS trackbyasset, NULL AS parentpart, NULL AS conditioncode,"
						+ " NULL AS rtntostoreconddefault, '-' AS trackbycondition, NULL AS conditiontemplatecode, '-' AS preventissue"
						+ " FROM R5BINSTOCK b JOIN R5PARTS p ON p.PAR_CODE = b.BIS_PART AND p.PAR_ORG = b.BIS_PART_ORG",
				"partcode", new String[] { "store_code", "bisstore = ?" }, new String[] { "control.org", orgCondition("partorganization") });
		addGrid(new String[] { "LVIRACT" },
				"SELECT ACT_ACT AS workorderactivity, ACT_TRADE AS tradecode, ACT_EVENT AS workorder, ACT_ACT AS activity FROM R5ACTIVITIES", "workorderactivity",
				new String[] { "workorder_code", "workorder = ?" });
		// Lookups on the reference tables
		addGrid(new String[] { "LVMRCS" },
				"SELECT MRC_CODE AS department, MRC_DESC AS des_text, MRC_CODE AS mrc_code, MRC_ORG AS organization, NULL AS supervisor_code FROM R5MRCS"
						+ " WHERE COALESCE(MRC_NOTUSED, '-') <> '+'",
				"department", new String[] { "control.org", orgCondition("organization") }, new String[] { "control.organization", orgCondition("organization") });
		addGrid(new String[] { "LVPERS" },
				"SELECT PER_CODE AS PERSONCODE, PER_DESC AS description, PER_MRC AS department, PER_ORG AS organization, PER_TRADE AS trade,"
						+ " PER_TYPE AS per_type FROM R5PERSONNEL",
				"PERSONCODE", new String[] { "control.org", orgCondition("organization") }, new String[] { "parameter.per_type", "per_type = ?" });
		// Nonconformity types, with the fields a picked type fills in
		addGrid(new String[] { "LVNONCTYPES" },
				"SELECT NCT_CODE AS nonconformitytype, NCT_DESC AS typedesc, NCT_ORG AS typeorganization, NULL AS severity,"
						+ " NCT_CHKLST_TASK AS taskplanforchecklist, NULL AS taskrevision, NULL AS nonconformityclass, NULL AS nonconformityclassorg"
						+ " FROM R5NONCONFORMITYTYPES",
				"nonconformitytype", new String[] { "control.org", orgCondition("typeorganization") });
		addGrid(new String[] { "LVCLAS" }, "SELECT CLS_CODE AS class, CLS_DESC AS des_text, CLS_ORG AS classorganization, CLS_RENTITY AS rentity FROM R5CLASSES",
				"class", new String[] { "parameter.rentity", "rentity = ?" }, new String[] { "control.org", orgCondition("classorganization") });
		addGrid(new String[] { "LVCSTC" }, "SELECT CST_CODE AS costcode, CST_DESC AS des_text, CST_ORG AS organization FROM R5COSTCODES", "costcode",
				new String[] { "control.org", orgCondition("organization") });
		addGrid(new String[] { "LVM_UCODES" },
				"SELECT UCO_CODE AS code, UCO_DESC AS \"desc\", UCO_RCODE, UCO_RENTITY AS entitytype FROM R5UCODES WHERE COALESCE(UCO_NOTUSED, '-') <> '+'",
				"code", new String[] { "param.entitytype", "entitytype = ?" });
		addGrid(new String[] { "LVEACACT_IPAD" },
				"SELECT ACT_ACT AS workorderactivity, ACT_TRADE AS tradecode, ACT_EVENT AS workorder FROM R5ACTIVITIES",
				"workorderactivity", new String[] { "workorder_code", "workorder = ?" });
		addGrid(new String[] { "LVLDIR_IPAD" },
				"SELECT UCO_CODE AS code, UCO_DESC AS description FROM R5UCODES WHERE UCO_RENTITY = 'LDIR' AND COALESCE(UCO_NOTUSED, '-') <> '+'", "code");
		// Job types a work order can be given by hand: not preventive and not multi-equipment
		addGrid(new String[] { "WCWOTYPE" },
				"SELECT UCO_CODE AS WOTYPE, UCO_DESC AS DESCRIPTION, UCO_RCODE AS RTYPE FROM R5UCODES WHERE UCO_RENTITY = 'JBTP'"
						+ " AND UCO_RCODE NOT IN ('PPM', 'MEC') AND COALESCE(UCO_NOTUSED, '-') <> '+'",
				"WOTYPE");
		addGrid(new String[] { "LVSTANDWOREP", "LVSTDWO1" },
				"SELECT STW_CODE AS standardwo, STW_DESC AS standardwodesc, STW_DESC AS description, STW_ORG AS standardwoog, STW_ORG AS organization,"
						+ " NULL AS problemcode, NULL AS woclass, NULL AS woclassorganization, NULL AS stwoduration, NULL AS workordertype,"
						+ " NULL AS workordertypedrption, NULL AS priority, NULL AS prioritydrption, NULL AS stwodription FROM R5STANDWORKS",
				"standardwo", new String[] { "control.org", orgCondition("organization") });
		addGrid(new String[] { "LVPARENTWO" },
				"SELECT EVT_CODE AS parentwo, EVT_DESC AS parentwodesc, EVT_ORG AS organization FROM R5EVENTS WHERE COALESCE(EVT_RSTATUS, '-') NOT IN ('C', 'Q')",
				"parentwo DESC", new String[] { "param.eventno", "parentwo <> ?" });
		// Closing codes, under the names of both the connected and the local lookup
		addGrid(new String[] { "LVRECO" },
				"SELECT RQM_CODE AS problemcode, RQM_CODE AS parentclosingcode, RQM_DESC AS description FROM R5REQUIRCODES WHERE COALESCE(RQM_NOTUSED, '-') <> '+'",
				"problemcode");
		addGrid(new String[] { "LVFAILURE" },
				"SELECT FAL_CODE AS failurecode, FAL_CODE AS parentclosingcode, FAL_DESC AS failuredesc, FAL_DESC AS description FROM R5FAILURES"
						+ " WHERE COALESCE(FAL_NOTUSED, '-') <> '+'",
				"failurecode");
		addGrid(new String[] { "LVCAUSE" },
				"SELECT CAU_CODE AS causecode, CAU_CODE AS parentclosingcode, CAU_DESC AS causedesc, CAU_DESC AS description FROM R5CAUSES"
						+ " WHERE COALESCE(CAU_NOTUSED, '-') <> '+'",
				"causecode");
		addGrid(new String[] { "LVACTION" },
				"SELECT ACC_CODE AS actioncode, ACC_CODE AS parentclosingcode, ACC_DESC AS actiondesc, ACC_DESC AS description FROM R5ACTIONCODES"
						+ " WHERE COALESCE(ACC_NOTUSED, '-') <> '+'",
				"actioncode");
		addGrid(new String[] { "LVTRADE" }, "SELECT TRD_CODE AS trade, TRD_DESC AS tradedesc, TRD_ORG AS tradeorganization FROM R5TRADES", "trade",
				new String[] { "control.org", orgCondition("tradeorganization") });
		addGrid(new String[] { "LVCREW" },
				"SELECT CRW_CODE AS crewcode, CRW_DESC AS crewdesc, CRW_ORG AS creworganization, CRW_EXPIRATIONDATE AS crewexpirationdate FROM R5CREWS",
				"crewcode", new String[] { "control.org", orgCondition("creworganization") });
		addGrid(new String[] { "LVORG", "LVORG_HEADERORCOMMON" },
				"SELECT ORG_CODE AS organization, ORG_DESC AS description FROM R5ORGANIZATION WHERE ORG_CODE IN (SELECT UOG_ORG FROM R5USERORGANIZATION)",
				"organization");
		addGrid(new String[] { "LVTASK" }, "SELECT TSK_CODE AS task, TSK_DESC AS taskdesc, TSK_ORG AS taskorganization, TSK_REVISION AS taskrev FROM R5TASKS",
				"task", new String[] { "control.org", orgCondition("taskorganization") });
		addGrid(new String[] { "LVUOMS" }, "SELECT UOM_CODE AS UOM, UOM_CODE AS uomcode, UOM_DESC AS description FROM R5UOMS", "UOM");
		addGrid(new String[] { "LVSTOR" },
				"SELECT STR_CODE AS storecode, STR_DESC AS des_text, STR_ORG AS organization FROM R5STORES WHERE COALESCE(STR_NOTUSED, '-') <> '+'",
				"storecode", new String[] { "control.org", orgCondition("organization") });
		// Permits to work: the list and the contractor sign-offs of one
		addGrid(new String[] { "WCPMTW_IPAD" }, "SELECT *, PTW_STATUS_DESC AS status_desc, PTW_TYPE_DESC AS type_desc FROM R5PERMITTOWORK",
				"PTW_CODE DESC");
		addGrid(new String[] { "WCPCSO_IPAD" }, "SELECT * FROM R5CONTRACTORSIGNOFF", "CSO_DATESIGNED DESC",
				new String[] { "param.permittowork", "CSO_PERMITTOWORKCODE = ?" });
		// The statuses a record may go to from its status (R5AUTH), for the user's group
		addGrid(new String[] { "LVSTATUS" },
				"SELECT u.UCO_CODE AS status, u.UCO_DESC AS description, u.UCO_RENTITY AS ucoentity, a.AUT_RENTITY AS entity, a.AUT_STATUS AS fromstatus,"
						+ " a.AUT_GROUP AS groupcode FROM R5AUTH a JOIN R5UCODES u ON u.UCO_CODE = a.AUT_STATNEW WHERE COALESCE(u.UCO_NOTUSED, '-') <> '+'",
				"status", new String[] { "param.entitycode", "entity = ?" }, new String[] { "param.ucorentitycode", "ucoentity = ?" },
				new String[] { "param.statuscode", "fromstatus = ?" }, new String[] { "param.groupcode", "groupcode = ?" });
		// Notebooks: the list, and the e-mails and references of one
		addGrid(new String[] { "OCMNBK_IPAD" }, "SELECT * FROM R5MOBILENOTEBOOKS", "MNB_CODE DESC");
		addGrid(new String[] { "OCMNBK_MNE_IPAD" }, "SELECT * FROM R5MOBILENOTEBOOKEMAILS", "MNE_CODE",
				new String[] { "param.mobilenotebookcode", "MNE_MOBILENOTEBOOK = ?" });
		addGrid(new String[] { "OCMNBK_MNR_IPAD" }, "SELECT * FROM R5MOBILENOTEBOOKREFERENCES", "MNR_REF_MOBILENOTEBOOK",
				new String[] { "param.mobilenotebookcode", "MNR_MOBILENOTEBOOK = ?" });
		// The notebooks a notebook may refer to: the others it does not refer to yet
		addGrid(new String[] { "LVADDNOTEBOOKREFERENCES" },
				"SELECT MNB_CODE AS code, MNB_MOBILECREATED AS mobilecreatedtime, MNB_NOTE AS note FROM R5MOBILENOTEBOOKS", "code DESC",
				new String[] { "param.mobilenotebookcode", "code <> ? AND code NOT IN (SELECT MNR_REF_MOBILENOTEBOOK FROM R5MOBILENOTEBOOKREFERENCES"
						+ " WHERE MNR_MOBILENOTEBOOK = ?)" });
		// Settings: the flex business rules on the device (but those marked for deletion), the
		// tables a rule can be put on, the groups of the screen designer, and the activity fields
		// the list designer offers: those of the site's activity screen design
		addGrid(new String[] { "BCFLEX" }, "SELECT * FROM R5FLEXSQL WHERE COALESCE(DMLTYPE, 'N') <> 'D'", "FLX_TABLE, FLX_TRIGGER, FLX_SEQ");
		addGrid(new String[] { "LVTABLE" }, "SELECT name AS tablename FROM sqlite_master WHERE type = 'table' AND name LIKE 'R5%'", "tablename");
		addGrid(new String[] { "GetGroups" }, "SELECT UGR_CODE AS groupcode, UGR_DESC AS description FROM R5GROUPS WHERE UGR_CODE <> 'CUSTOMCREATE'",
				"groupcode");
		addGrid(new String[] { "LVACTLD" },
				"SELECT json_extract(f.value, '$.lbl') AS localizedlabel, json_extract(f.value, '$.id') AS code, json_extract(f.value, '$.lbl') AS label,"
						+ " json_extract(f.value, '$.type') AS type FROM R5CONFIGSETTINGS c, json_each(c.CFS_XMLCONFIG, '$.sections') s,"
						+ " json_each(s.value, '$.fields') f WHERE c.CFS_CODE = 'TCJACT_IPAD' AND c.CFS_GROUP = '*'",
				"localizedlabel");
		// Main isolation (the synced isolation tables): the main of a GIS feature, the mains of its
		// block, the valves of a block and the mains of the blocks that hang on a block
		addGrid(new String[] { "WCISOLMAIN" }, "SELECT MIM_MAINID AS MAINID, MIM_BLOCKID AS BLOCKID, MIM_GISOBJID AS GISOBJID FROM R5MAINISOLATIONMAINS",
				null, new String[] { "param.gisobjid", "GISOBJID = ?" });
		addGrid(new String[] { "WCISOLBLP" },
				"SELECT p.MIM_MAINID AS MAINID, p.MIM_BLOCKID AS BLOCKID, m.MIM_GISOBJID AS GISOBJID FROM R5MAINISOLATIONMAINS p"
						+ " JOIN R5MAINISOLATIONMAINS m ON m.MIM_BLOCKID = p.MIM_BLOCKID",
				"GISOBJID", new String[] { "param.mainid", "MAINID = ?" });
		addGrid(new String[] { "WCISOLVAL" },
				"SELECT MIV_VALVEID AS VALVEID, MIV_BLOCKID1 AS BLOCKID1, MIV_BLOCKID2 AS BLOCKID2, MIV_GISOBJID AS GISOBJID FROM R5MAINISOLATIONVALVES",
				"VALVEID", new String[] { "param.blockid", "(BLOCKID1 = ? OR BLOCKID2 = ?)" });
		addGrid(new String[] { "WCISOLDEPBL" },
				"SELECT d.MID_BLOCKID AS BLOCKID, d.MID_DEPBLOCKID AS DEPBLOCKID, m.MIM_GISOBJID AS GISOBJID FROM R5MAINISOLATIONDEPBLOCKS d"
						+ " JOIN R5MAINISOLATIONMAINS m ON m.MIM_BLOCKID = d.MID_DEPBLOCKID",
				"DEPBLOCKID", new String[] { "param.blockid", "BLOCKID = ?" });
		// Nonconformities: the observations on a work order (or, on the map, an equipment) with their
		// nonconformity, and the nonconformities of an equipment, under the names their panels,
		// filters and sorts use
		addGrid(new String[] { "WCJOBS_NCF_IPAD", "OCOGIS_NCF_IPAD" },
				"SELECT o.NCO_CODE AS nonconformity, n.NCF_DESC AS description, n.NCF_ORG AS organization, n.NCF_OBJECT AS equipment,"
						+ " n.NCF_OBJECT_ORG AS equipmentorg, COALESCE((SELECT OBJ_DESC FROM R5OBJECTS WHERE OBJ_CODE = n.NCF_OBJECT AND OBJ_ORG = n.NCF_OBJECT_ORG),"
						+ " n.NCF_OBJECT_DESC) AS equipmentdesc, n.NCF_NCTTYPE AS type, n.NCF_NCTTYPE_DESC AS typedesc,"
						+ " o.NCO_PK AS nonconformitypk, o.NCO_OBSERVATION AS observation, o.NCO_STATUS AS status, o.NCO_STATUS_DESC AS status_display,"
						+ " o.NCO_SEVERITY AS severity, o.NCO_SEVERITY_DESC AS severity_display, n.NCF_STATUS AS headerstatus,"
						+ " COALESCE((SELECT UCO_DESC FROM R5UCODES WHERE UCO_RENTITY = 'NCST' AND UCO_CODE = n.NCF_STATUS), n.NCF_STATUS_DESC) AS headerstatus_display,"
						+ " COALESCE(n.NCF_RSTATUS, '') AS headerRstatus, n.NCF_USEOBSSTATUS, o.NCO_UPDATED,"
						+ " n.NCF_MRC, o.NCO_WORKORDER, n.NCF_SEVERITY, n.NCF_SEVERITY_DESC AS header_severity_display, n.NCF_CODE, n.NCF_OBJECT,"
						+ " n.NCF_FROMPOINT, n.NCF_TOPOINT, n.NCF_CLASS, n.NCF_SYSLEVEL, n.NCF_ASMLEVEL, n.NCF_COMPLEVEL, n.NCF_NCTTYPE, n.NCF_STATUS,"
						+ " o.NCO_OBSERVATION FROM R5NONCONFORMOBSERVATIONS o JOIN R5NONCONFORMITIES n ON n.NCF_CODE = o.NCO_CODE"
						+ " WHERE COALESCE(o.DMLTYPE, 'N') <> 'D' AND COALESCE(n.DMLTYPE, 'N') <> 'D'",
				"NCF_CODE DESC", new String[] { "param.workordernum", "NCO_WORKORDER = ?" },
				new String[] { "param.organization", "organization = ?" }, new String[] { "param.object", "NCF_OBJECT = ?" },
				new String[] { "param.objectorg", "equipmentorg = ?" });
		addGrid(new String[] { "OCOBJC_NCF_IPAD" },
				"SELECT NCF_CODE AS nonconformity, NCF_DESC AS description, NCF_ORG AS organization, NCF_OBJECT AS equipment,"
						+ " NCF_OBJECT_ORG AS equipmentorg, NCF_OBJECT_DESC AS equipmentdesc, NCF_NCTTYPE AS type, NCF_NCTTYPE_DESC AS typedesc,"
						+ " NCF_STATUS AS status, NCF_STATUS_DESC AS headerstatus, NCF_RSTATUS AS rstatus, NCF_SEVERITY AS severity,"
						+ " NCF_SEVERITY_DESC AS headerseverity, NCF_CLASS AS class, NCF_SYSLEVEL AS systemLevel, NCF_ASMLEVEL AS assemblyLevel,"
						+ " NCF_COMPLEVEL AS componentLevel, NCF_CODE, NCF_OBJECT, NCF_OBJECT_ORG, NCF_FROMPOINT, NCF_TOPOINT, NCF_CLASS, NCF_SYSLEVEL,"
						+ " NCF_ASMLEVEL, NCF_COMPLEVEL, NCF_NCTTYPE, NCF_SEVERITY, NCF_STATUS FROM R5NONCONFORMITIES WHERE COALESCE(DMLTYPE, 'N') <> 'D'",
				"NCF_CODE DESC", new String[] { "param.object", "NCF_OBJECT = ?" }, new String[] { "param.objectorg", "NCF_OBJECT_ORG = ?" });
		// The open nonconformities of an equipment that a work order may take on: those without
		// an observation on it yet
		addGrid(new String[] { "NONCONFORMITIES" },
				"SELECT NCF_CODE AS nonconformity, NCF_DESC AS description, NCF_ORG AS organization, NCF_OBJECT AS equipment,"
						+ " NCF_OBJECT_ORG AS equipmentorg, NCF_OBJECT_DESC AS equipmentdesc, NCF_NCTTYPE AS type, NCF_NCTTYPE_DESC AS typedesc,"
						+ " NCF_STATUS AS status, NCF_SEVERITY AS severity, NCF_SEVERITY_DESC AS headerseverity, NCF_RSTATUS AS rstatus,"
						+ " NCF_STATUS_DESC AS headerstatus, NCF_INTENSITY, NCF_SIZE, NCF_IMPORTANCE, NCF_NEXTINSPECTDATEOVERRIDE FROM R5NONCONFORMITIES"
						+ " WHERE NCF_RSTATUS = 'O' AND COALESCE(DMLTYPE, 'N') <> 'D'",
				"nonconformity", new String[] { "param.equipment", "equipment = ?" }, new String[] { "param.equipmentorg", "equipmentorg = ?" },
				new String[] { "param.workordernum", "nonconformity NOT IN (SELECT NCO_CODE FROM R5NONCONFORMOBSERVATIONS WHERE NCO_WORKORDER = ?)" });
		// The observations of a nonconformity (from an equipment), and those made on a work order
		addGrid(new String[] { "OCOBJC_NCO_IPAD", "OSNCHD_OBS_IPAD" },
				"SELECT o.NCO_CODE AS nonconformity, o.NCO_PK AS nonconformitypk, o.NCO_OBSERVATION AS observation,"
						+ " COALESCE(o.NCO_ORG, (SELECT NCF_ORG FROM R5NONCONFORMITIES WHERE NCF_CODE = o.NCO_CODE)) AS organization,"
						+ " o.NCO_RECORDED AS daterecorded, o.NCO_RECORDEDBY AS recordedby, o.NCO_UPDATED AS updated, o.NCO_SEVERITY AS severity,"
						+ " o.NCO_SEVERITY_DESC AS severity_display, o.NCO_STATUS AS status, o.NCO_STATUS_DESC AS status_display, o.NCO_WORKORDER AS workorder,"
						+ " (SELECT s.NCP_USEOBSSTATUS FROM R5NONCONFORMITYSETUP s WHERE s.NCP_ORG = o.NCO_ORG) AS NCP_USEOBSSTATUS"
						+ " FROM R5NONCONFORMOBSERVATIONS o WHERE COALESCE(o.DMLTYPE, 'N') <> 'D'",
				"observation DESC", new String[] { "param.nonconformity", "nonconformity = ?" }, new String[] { "param.organization", "organization = ?" },
				new String[] { "param.workorder", "workorder = ?" });
		// Checklists of work order activities: the items of an activity in the common and in the
		// enhanced checklist screen, and the conditions as found a checklist may record
		addGrid(new String[] { "WCJSIACK_IPAD", "WCJSIACK_IPAD_Pre116", "WCJACK_IPAD", "WCJACK_IPAD_Pre116" },
				"SELECT a.*, a.ACK_OBJECT_DESC AS equipmentdescription FROM R5ACTCHECKLISTS a WHERE COALESCE(a.ACK_RENTITY, 'EVNT') <> 'OPCK'",
				"ACK_SEQUENCE", new String[] { "param.workordernum", "ACK_EVENT = ?" }, new String[] { "param.activitytrade", "ACK_ACT = ?" });
		// The items of an activity marked for a follow-up that has not been made yet (no follow-up
		// work order, no deferred maintenance)
		addGrid(new String[] { "WCCKFLUP_IPAD" },
				"SELECT ACK_CODE, ACK_EVENT, ACK_ACT, ACK_DESC FROM R5ACTCHECKLISTS WHERE ACK_FOLLOWUP = '+' AND ACK_FOLLOWUPEVENT IS NULL AND ACK_DEFMAINT IS NULL",
				"ACK_CODE", new String[] { "param.workordernum", "ACK_EVENT = ?" }, new String[] { "param.activitytrade", "ACK_ACT = ?" });
		addGrid(new String[] { "LVCAFCHK_IPAD" },
				"SELECT UCO_CODE AS code, UCO_DESC AS description FROM R5UCODES WHERE UCO_RENTITY = 'CFOP' AND COALESCE(UCO_NOTUSED, '-') <> '+'", "code");
		// The instructions of an operator checklist's task plan: the task's comments the sync keeps (ADD_CODE task#revision)
		addGrid(new String[] { "OCCOMOPCL_IPAD" },
				"SELECT *, substr(ADD_CODE, 1, instr(ADD_CODE, '#') - 1) AS taskcode, substr(ADD_CODE, instr(ADD_CODE, '#') + 1) AS taskrevision"
						+ " FROM R5ADDETAILS WHERE ADD_RENTITY = 'TASK'",
				"ADD_LINE", new String[] { "parameter.taskcode", "taskcode = ?" }, new String[] { "parameter.taskrevision", "taskrevision = ?" });
	}

	public LocalService() {
	}

	public QueryResponse runRequest(QueryArgs args) {
		QueryResponse response = new QueryResponse();
		response.requestType = args.requestType;
		response.mQueryParameters = args.parameters;
		response.requestObject = args.model;
		response.entityName = getRequestName(args);
		// The local services read an add or delete of a model by the request of its model mapping
		// (AddMobileNotebook) and any other model request by the model's name, as
		// DataRollBackService hands it to them.
		args.requestName = getServiceRequestName(args, response.entityName);

		BaseService service = getService(response.entityName);
		if (service == null && args.requestType == QueryRequestType.QueryRequestTypeGetGrid) {
			GridData gridData = getGrid(args);
			if (gridData != null) {
				response.responseType = QueryResponseType.QueryResponseTypeSuccess;
				response.gridData = gridData;
				response.data = new ArrayList<Object>();
				response.data.add(gridData);
				return response;
			}
		}
		if (service == null) {
			Logger.log("LocalService", "No local service for " + response.entityName);
			response.responseType = QueryResponseType.QueryResponseTypeFailure;
			response.fault = GenericUtility.getString("This feature is only available when there is a network connection.");
			return response;
		}

		try {
			ArrayList<Object> data;
			DataRollBackService rollBackService = new DataRollBackService();
			if (args.requestType == QueryRequestType.QueryRequestTypeRollback) {
				data = rollBackService.rollbackObject(args.model, service);
			} else {
				if (args.requestType == QueryRequestType.QueryRequestTypeAdd
						|| args.requestType == QueryRequestType.QueryRequestTypeSync
						|| args.requestType == QueryRequestType.QueryRequestTypeDelete) {
					rollBackService.runBackUpForService(service, args.model);
				}
				data = service.runRequest(args);
			}

			ServiceError error = service.error;
			if (error != null) {
				response.responseType = error.getResponseType();
				response.fault = error.getFault();
				response.faultCode = error.getFaultCode();
				response.exception = error.getException();
			} else if (data == null && args.requestType == QueryRequestType.QueryRequestTypeRollback) {
				response.responseType = QueryResponseType.QueryResponseTypeFailure;
				response.fault = GenericUtility.getString("Record cannot be found.");
			} else {
				response.responseType = QueryResponseType.QueryResponseTypeSuccess;
				response.data = data != null ? data : new ArrayList<Object>();
				if (response.data.size() > 0 && response.data.get(0) instanceof GridData) {
					response.gridData = (GridData) response.data.get(0);
				}
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
			response.responseType = QueryResponseType.QueryResponseTypeFailure;
			response.fault = ex.getLocalizedMessage() != null ? ex.getLocalizedMessage() : "fault";
			response.faultCode = "1000";
			response.exception = ex;
		}
		return response;
	}

	/**
	 * The request name, or the model's class name when the request has none.
	 */
	private String getRequestName(QueryArgs args) {
		if (!GenericUtility.isStringBlank(args.requestName) || args.model == null)
			return args.requestName;
		return args.model.getClass().getSimpleName();
	}

	private String getServiceRequestName(QueryArgs args, String requestName) {
		if (GenericUtility.isStringBlank(args.requestName) && args.model != null
				&& (args.requestType == QueryRequestType.QueryRequestTypeAdd || args.requestType == QueryRequestType.QueryRequestTypeDelete)) {
			try {
				return XMLDecoder.getRequestWebServiceName(args.requestType, null, args.model);
			} catch (Exception ex) {
				// the model has no mapping for the request: its name
			}
		}
		return requestName;
	}

	/**
	 * A new service for each request, since a service keeps the error and rollback state of the
	 * request it runs.
	 */
	private BaseService getService(String requestName) {
		if (requestName == null)
			return null;
		switch (requestName) {
		case "R5EVENTACCOMPLISHMENTS":
		case "GetAccomplishmentDefault":
		case "CopyAccomplishment":
			return new AccomplishmentsService();
		case "R5ACTIVITIES":
		case "GetActivity":
		case "GetActivityDefault":
		case "GetActivityWarranty":
			return new ActivitiesService();
		case "R5DEFERREDACT":
			return new DeferredActivityService();
		case "R5ADDCOSTS":
		case "GetWorkOrderAdditionalCostsDefault":
			return new AdditionalCostService();
		case "R5ASSETINVENTORYRESULTS":
			return new AssetInventoryService();
		case "R5ASSETCNA":
		case "GetAssetInventoryResultAssetDefault":
			return new AssetPopupService();
		case "R5BOOKEDLABOR":
		case "R5CORRECTION":
		case "GetLaborBooking":
		case "GetCorrectionLaborBooking":
		case "DeleteCorrectionLaborBooking":
		case "GetEmployeeBookLaborDefault":
		case "ValidateBatchBookLabors":
		case "ValidateCorrectionBookLabor":
			return new BookLaborService();
		case "R5INSPECTIONTASKS":
		case "GetCheckList":
			return new CheckListService();
		case "R5ADDETAILS":
			return new CommentsService();
		case "R5CONTRACTORSIGNOFF":
		case "GetDefaultContractorSignOff":
			return new ContractorSignOffService();
		case "GetCustomFields":
			return new CustomFieldService();
		case "R5DOCUMENTS":
		case "BCDEPTSEC":
		case "AddDocumentAssociation":
		case "GetDocumentAssociation":
		case "GetEquipmentDocumentAssociation":
			return new DocumentsService();
		case "R5ACTCHECKLISTS":
		case "R5CHECKLISTACTREJECT":
		case "R5CHECKLISTPERFORM":
		case "R5CHECKLISTREVIEW":
		case "R5CHECKLISTCREATEWO":
		case "R5CHECKLISTCREATEDM":
		case "GetEnhancedCheckList":
		case "GetEnhancedCheckListPerform":
		case "GetEnhancedCheckListReview":
		case "GetEnhancedChecklistCreateWO":
		case "GetEnhancedChecklistCreateDM":
		case "GetWorkOrderActivityCheckListDefault":
		case "UpdateWorkOrderActivityCheckList":
		case "SyncWorkOrderActivityCheckList2":
			return new EnhancedChecklistService();
		case "R5FLEXSQL":
		case "GetFlexSQLDefault":
			return new FlexBusinessRulesService();
		case "R5EVENTPOINTS":
		case "GetInspectionsForWorkOrderDefault":
			return new InspectionService();
		case "R5ISSUERETURNTRANSACTIONS":
		case "GetIssueReturnPartInfo":
		case "GetDepartment":
			return new IssueReturnService();
		case "LVUDCFE":
		case "LVUDE":
		case "LVCFE":
			return new LVUDCFE();
		case "GetEquipmentLinearRefOverview":
			return new LinearOverviewService();
		case "R5LBSDATA":
		case "GetUserLogList":
		case "GetUserLogForDate":
			return new LocationBasedService();
		case "R5MAPSCONSENT":
			return new MapsConsentService();
		case "R5READINGS":
			return new MeterReadingService();
		case "R5NONCONFORMITIES":
		case "R5NONCONFORMITIESHEADER":
		case "R5OBSERVATIONS":
		case "GetNonconformity":
		case "GetObservation":
		case "GetNonconformityObservationDefault":
		case "AddObservation":
		case "AddNonconformityObservation":
		case "SyncObservation":
		case "DeleteObservation":
		case "ValidateConditionScoreMatrix":
		case "ValidateConditionScoreMatrixforHeader":
		case "ValidateNonconformityEquipment":
			return new NonconformityService();
		case "R5MOBILENOTEBOOKS":
		case "R5MOBILENOTEBOOKEMAILS":
		case "R5MOBILENOTEBOOKREFERENCES":
		case "GetMobileNotebookDefault":
		case "AddMobileNotebook":
		case "AddMobileNotebookEmail":
		case "AddMobileNotebookReference":
		case "SyncMobileNotebook":
		case "SyncMobileNotebookEmail":
		case "DeleteMobileNotebook":
		case "DeleteMobileNotebookEmail":
		case "DeleteMobileNotebookReference":
			return new NoteBookService();
		case "R5OPERATORCHECKLISTS":
		case "R5OPERATORCHECKLISTSCOMPLETE":
		case "R5OPERATORCHECKLISTSCANCEL":
		case "R5OPERATORCHECKLISTPERFORM":
		case "R5OPERATORCHECKLISTREVIEW":
		case "R5OPERATORCHECKLISTCREATEWO":
		case "GetOperatorCheckListDefault":
		case "getOperatorCheckListCreateWO":
		case "SyncOperatorChecklist":
		case "CompleteOperatorChecklist":
		case "CancelOperatorChecklist":
		case "PerformElectronicSignature":
		case "ReviewElectronicSignature":
		case "CreateFollowUpWorkOrderForOperatorCheckList":
			return new OperatorChecklistService();
		case "R5DOCKRECEIPTS":
		case "R5DOCKLINES":
		case "R5CANCELDOCKLINES":
		case "GetPOReceiptActiveLineDefault":
		case "ApprovePOReceiptActiveLine":
		case "SyncActiveLine":
		case "CancelActiveLine":
		case "GetCancelActiveLine":
			return new POReceiptsService();
		case "R5PERMITTOWORK":
		case "R5REVIEWPERMITTOWORK":
		case "R5SIGNOFFPERMITTOWORK":
		case "GetPermitToWork":
		case "SyncPermitToWork":
		case "ReviewPermitToWork":
		case "SignOffPermitToWork":
			return new PermitToWorkService();
		case "R5STOCKTAKELINES":
			return new PhysicalInventoryService();
		case "R5TOOLPLAN":
		case "GetWorkOrderToolPlanDefault":
			return new PlanToolService();
		case "R5ACTSCHEDULES":
		case "GetScheduleLaborDefault":
			return new ScheduleLaborService();
		case "R5CONFIGSETTINGS":
		case "GetGroupsList":
		case "GetScreenDesign":
			return new ScreenDesignerService();
		case "R5FLEETBOOKLABOR":
		case "R5STARTFLEETBOOKLABOR":
		case "R5STOPFLEETBOOKLABOR":
		case "StartActivity":
		case "StopActivity":
		case "ResetActivity":
		case "DeleteStartActivity":
		case "DeleteStopActivity":
		case "GetStartFleetLaborBooking":
		case "GetStopFleetLaborBooking":
			return new StartStopActivityService();
		case "R5CAMPAIGNOBJECTS":
		case "GetCampaignEquipment":
		case "GetCampaignStatus":
		case "UnlinkCampaignEquipmentSurveyWorkOrders":
			return new SurveyEquipService();
		case "R5TOOLUSAGE":
		case "GetToolUsageDefault":
			return new ToolUsageService();
		case "R5EVENTSMEC":
		case "GetWorkOrderEquipmentDefault":
			return new WorkOrderEquipmentService();
		case "R5MATLPARTS":
		case "GetWorkOrderPart":
		case "GetWorkOrderPartDefault":
			return new WorkOrderPartService();
		case "R5WORKSAFETY":
			return new WorkSafetyService();
		case "R5EVENTS":
		case "R5STANDWORKS":
		case "GetWorkOrderDefault":
		case "GetWOEquipLinearDetails":
			return new WorkOrderService();
		case "R5OBJECTS":
		case "R5POSITIONEQUIPMENT":
		case "R5SYSTEMEQUIPMENT":
		case "R5LOCATION":
		case "R5OBJECTSLOCATION":
		case "R5POSITIONEQUIPMENTLOCATION":
		case "R5SYSTEMEQUIPMENTLOCATION":
		case "R5LOCATIONLOCATION":
		case "GetAssetEquipmentDefault":
		case "GetAssetEquipmentByProfile":
			return new EquipmentService();
		default:
			return null;
		}
	}

	/**
	 * Answers a grid from the local tables: the grid's local form, or for a grid the sync keeps as
	 * a table of its own name (UserDefinedGrids) that table. The request's filters (in the order
	 * given, each joined to the next by its joiner), the optional parameters of the grid, the sort
	 * (parameter.sortcolumn and parameter.sortorder first, as the lists send it when disconnected)
	 * and the page (rows from the 1-based currentPosition) apply. Null when the grid has no local
	 * form.
	 */
	private GridData getGrid(QueryArgs args) {
		LocalGrid grid = GRIDS.get(args.requestName);
		if (grid == null && isGridTable(args.requestName)) {
			grid = new LocalGrid("SELECT * FROM " + args.requestName, null, new String[0][]);
		}
		if (grid == null) {
			return null;
		}

		QueryParameters parameters = args.parameters != null ? args.parameters : new QueryParameters();
		ArrayList<String> values = new ArrayList<String>();
		StringBuilder where = new StringBuilder();
		for (String[] parameter : grid.parameters) {
			Object value = parameters.getOptionalParamObjectValue(parameter[0]);
			if (value == null || GenericUtility.isStringBlank(value.toString())) {
				continue;
			}
			where.append(where.length() == 0 ? "" : " AND ").append(parameter[1]);
			for (int i = parameter[1].indexOf('?'); i >= 0; i = parameter[1].indexOf('?', i + 1)) {
				values.add(value.toString());
			}
		}
		String filters = getFilterCondition(parameters.getFilterParameters(), values);
		if (filters.length() > 0) {
			where.append(where.length() == 0 ? "" : " AND ").append("(").append(filters).append(")");
		}

		StringBuilder sql = new StringBuilder("SELECT * FROM (").append(grid.query).append(")");
		if (where.length() > 0) {
			sql.append(" WHERE ").append(where);
		}
		String orderBy = getOrderBy(parameters, grid.defaultSort);
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		long start = Math.max(args.currentPosition, 1);
		if (args.rows > 0) {
			// One row more than the page shows whether more data follows.
			sql.append(String.format(" LIMIT %d OFFSET %d", args.rows + 1, start - 1));
		}

		GridData gridData = new DBManager().getData("(" + sql + ")", null, values.toArray(new String[values.size()]));
		if (args.rows > 0 && gridData.fieldValues.size() > args.rows) {
			gridData.fieldValues.remove(gridData.fieldValues.size() - 1);
			gridData.mMoreData = true;
		}
		gridData.currentPosition = start - 1 + gridData.fieldValues.size();
		return gridData;
	}

	/**
	 * The filters as one condition; a parenthesis opens before a filter with lparen and closes
	 * after one with rparen, and each filter's joiner joins it to the next. A filter whose name is
	 * not a plain column name is left out.
	 */
	private String getFilterCondition(ArrayList<FilterParameters> filters, ArrayList<String> values) {
		StringBuilder condition = new StringBuilder();
		String joiner = "";
		for (FilterParameters filter : filters) {
			if (filter.name == null || !filter.name.matches("\\w+")) {
				continue;
			}
			String column = "\"" + filter.name + "\"";
			String value = filter.value == null ? "" : filter.value;
			condition.append(joiner);
			if (filter.lparen) {
				condition.append("(");
			}
			switch (filter.operatorType) {
			case QueryParameterOperatorNotEqual:
				condition.append("COALESCE(").append(column).append(", '') <> ?");
				values.add(value);
				break;
			case QueryParameterOperatorContains:
				condition.append(column).append(" LIKE '%' || ? || '%'");
				values.add(value);
				break;
			case QueryParameterOperatorStartsWith:
				condition.append(column).append(" LIKE ? || '%'");
				values.add(value);
				break;
			case QueryParameterOperatorEndsWith:
				condition.append(column).append(" LIKE '%' || ?");
				values.add(value);
				break;
			case QueryParameterGreaterThanEqualTo:
				condition.append(column).append(" >= ?");
				values.add(value);
				break;
			case QueryParameterLessThanEqualTo:
				condition.append(column).append(" <= ?");
				values.add(value);
				break;
			case QueryParameterIsEmpty:
				condition.append("COALESCE(").append(column).append(", '') = ''");
				break;
			case QueryParameterNotEmpty:
				condition.append("COALESCE(").append(column).append(", '') <> ''");
				break;
			case QueryParameterOperatorIn:
				// A list such as "'A','B'" or "A, B"
				condition.append(column).append(" IN (");
				String[] items = value.split(",");
				for (int i = 0; i < items.length; i++) {
					condition.append(i == 0 ? "?" : ", ?");
					values.add(items[i].trim().replaceAll("^'(.*)'$", "$1"));
				}
				condition.append(")");
				break;
			default:
				if (filter.value == null) {
					condition.append(column).append(" IS NULL");
				} else {
					condition.append(column).append(" = ?");
					values.add(value);
				}
				break;
			}
			if (filter.rparen) {
				condition.append(")");
			}
			joiner = filter.joinerType == FilterJoinerType.FilterJoinerOr ? " OR " : " AND ";
		}
		return condition.toString();
	}

	/**
	 * parameter.sortcolumn with parameter.sortorder, else the request's sorts, else the grid's
	 * order; null when there is none.
	 */
	private String getOrderBy(QueryParameters parameters, String defaultSort) {
		String sortColumn = parameters.getOptionalParamValue("parameter.sortcolumn");
		if (!GenericUtility.isStringBlank(sortColumn) && sortColumn.matches("\\w+")) {
			String sortOrder = parameters.getOptionalParamValue("parameter.sortorder");
			return "\"" + sortColumn + "\"" + (sortOrder != null && sortOrder.contains("DESC") ? " DESC" : "");
		}
		StringBuilder orderBy = new StringBuilder();
		for (Object sort : parameters.getSortParameters()) {
			ArrayList<Object> sortParameters = (ArrayList<Object>) sort;
			String column = (String) sortParameters.get(0);
			if (column == null || !column.matches("\\w+")) {
				continue;
			}
			orderBy.append(orderBy.length() == 0 ? "" : ", ").append("\"").append(column).append("\"");
			if (sortParameters.get(1) == SortType.SortTypeDesc) {
				orderBy.append(" DESC");
			}
		}
		return orderBy.length() > 0 ? orderBy.toString() : defaultSort;
	}

	/**
	 * Whether the sync keeps a table of the grid's name (listed in R5UDGTABLES).
	 */
	private boolean isGridTable(String gridName) {
		return gridName != null && gridName.matches("\\w+")
				&& new DBManager().getData("R5UDGTABLES", "UDG_TABLE = ?", new String[] { gridName }).fieldValues.size() > 0;
	}
}
