/*
 * Handles operator checklist requests against the R5OPERATORCHECKLISTS table and its related item,
 * document and queue tables. runRequest picks a path by request type and request name: add,
 * delete, sync (plain update, complete, cancel, perform or review signatures, follow-up work
 * order) or loading a model. Each path builds SQL text with sqlSafe through a fresh DBManager.
 * Writes that are not rollbacks record a pending change with updateQueue, keyed by "NAME=value"
 * pairs joined with '^'; the overridden key methods build the same strings for the base class.
 * Faults go through the inherited error field, and runRequest then returns null.
 */
package com.branerix.android.eam.common.queries.services;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTCREATEWO;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTPERFORM;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTREVIEW;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTS;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTSCANCEL;
import com.branerix.android.eam.common.model.R5OPERATORCHECKLISTSCOMPLETE;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on error, rollBackRecord, updateQueue and deleteQueue inherited from BaseService; several
 * methods read or set error as shared state across one request.
 */
public class OperatorChecklistService extends BaseService {
	/**
	 * Captured once from the session's logged-in user when the service is constructed; both
	 * signature methods accept a signature only when its user code equals this value.
	 */
	private String mLoginUser = GenericUtility.getSessionData().getLogInUser().getId();
	/**
	 * The e-signature password as it stood at construction; signature requests must present
	 * exactly this string, and a later change is not seen by an existing instance.
	 */
	private String mPassword = GenericUtility.getEsigPassword();

	/**
	 * Each branch returns either a one-element list (a map of keys or a loaded model) or null. On
	 * a validation failure the fault is in the inherited error field, so callers must check error
	 * rather than read a null result alone as failure.
	 */
	@Override
	public ArrayList<Object> runRequest(QueryArgs queryArgs) {

		ArrayList<Object> returnVal = null;
		if (queryArgs.requestType == QueryRequestType.QueryRequestTypeAdd) {
			R5OPERATORCHECKLISTS operatorChecklist = (R5OPERATORCHECKLISTS) queryArgs.model;
			// Before inserting, looks for an open checklist the same creator already started today
			// on the same object, task and revision. When one exists its code is returned and
			// nothing is inserted, so repeated Add requests on one day reuse a single record.
			String code = getExistingOPChecklistCode(operatorChecklist);

			Boolean result = true;
			if (GenericUtility.isEmptyString(code)) {
				result = this.addOpertorChecklist(operatorChecklist);
				if (result) {
					// addOpertorChecklist writes the generated code into the model, which is why
					// it is read back from the model here.
					code = operatorChecklist.OCK_CODE;
				}
			}

			// With no code from either the lookup or the insert, returnVal stays null.
			if (!GenericUtility.isEmptyString(code)) {
				returnVal = new ArrayList<Object>();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("OCK_CODE", code);
				map.put("OCK_ORG", operatorChecklist.OCK_ORG);
				returnVal.add(map);
			}
		} else if (queryArgs.requestType == QueryRequestType.QueryRequestTypeDelete) {
			R5OPERATORCHECKLISTS operatorChecklist = (R5OPERATORCHECKLISTS) queryArgs.model;
			// Only rows whose DMLType is still "A" can be removed; any other value sets a fault
			// and returns null without touching the database.
			if (!GenericUtility.isStringEqual("A", operatorChecklist.DMLType)) {
				error = new ServiceError();
				error.setFault(GenericUtility.getString("Cannot delete this OperatorChecklist. This WO has already been synchronized."));
				error.setFaultCode("0");
				return returnVal;
			}
			// Deletion removes child items, their documents and matching queue entries, both
			// before and after removing the row itself.
			Boolean result = this.deleteOperatorChecklist(operatorChecklist);
			if (result) {
				returnVal = new ArrayList<Object>();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("OCK_CODE", operatorChecklist.OCK_CODE);
				returnVal.add(map);
			}

		} else if (queryArgs.requestType == QueryRequestType.QueryRequestTypeSync) {
			Boolean result = false;
			// All four names take the plain update path, including the COMPLETE and CANCEL table
			// names; the dedicated complete and cancel logic is reached only through the
			// CompleteOperatorChecklist and CancelOperatorChecklist names below.
			if (queryArgs.requestName.equals("SyncOperatorChecklist")
					|| queryArgs.requestName.equals("R5OPERATORCHECKLISTS")
					|| queryArgs.requestName.equals("R5OPERATORCHECKLISTSCOMPLETE")
					|| queryArgs.requestName.equals("R5OPERATORCHECKLISTSCANCEL")) {
				R5OPERATORCHECKLISTS operatorChecklist = (R5OPERATORCHECKLISTS) queryArgs.model;
				// The OCK_CODE put in the result comes from this lookup, not from the model, so it
				// is null when no open checklist started today by the same creator matches.
				String code = getExistingOPChecklistCode(operatorChecklist);
				// The result is stored in the inherited error field, so a non-null fault both
				// skips the update and reaches the caller.
				error = validateCompliteSign(operatorChecklist);
				if (error == null) {
					result = this.updateOpertorChecklist(operatorChecklist);
					if (result) {
						returnVal = new ArrayList<Object>();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("OCK_CODE", code);
						map.put("OCK_ORG", operatorChecklist.OCK_ORG);
						returnVal.add(map);
					}
				}

			} else if (queryArgs.requestName.equals("PerformElectronicSignature")
					|| queryArgs.requestName.equals("R5OPERATORCHECKLISTPERFORM")) {

				return this.performElectronicSignature((R5OPERATORCHECKLISTPERFORM) queryArgs.model);

			} else if (queryArgs.requestName.equals("ReviewElectronicSignature")
					|| queryArgs.requestName.equals("R5OPERATORCHECKLISTREVIEW")) {
				return this.reviewElectronicSignature((R5OPERATORCHECKLISTREVIEW) queryArgs.model);

			} else if (queryArgs.requestName.equals("CreateFollowUpWorkOrderForOperatorCheckList")) {
				return this.createFollowUpWorkOrderForOperatorCheckList((R5OPERATORCHECKLISTCREATEWO) queryArgs.model);

			} else if (queryArgs.requestName.equals("CompleteOperatorChecklist")) {
				
				QueryParameters params = queryArgs.parameters;
				R5OPERATORCHECKLISTSCOMPLETE operatorChecklistComplete = (R5OPERATORCHECKLISTSCOMPLETE) queryArgs.model;
				// Validation also writes OCK_STATUS_NEW, and for system status C the end date,
				// into the model, and completeOperatorChecklist then persists the status; the
				// validation must therefore run first.
				error = validateCompliteChecklist(operatorChecklistComplete);
				// A fault whose text is null counts as no fault. A confirm-type fault for WARN
				// items can be passed by resending with OCK_CONFIRMREQTOCLOSE set to "confirmed".
				if (error == null || error.getFault() == null) {
					result = this.completeOperatorChecklist(operatorChecklistComplete);
					if (result) {
						returnVal = new ArrayList<Object>();
						Map<String, Object> map = new HashMap<String, Object>();
						returnVal.add(map);
					}
				}
			} else if (queryArgs.requestName.equals("CancelOperatorChecklist")) {
				// Success returns a list holding one empty map.
				result = this.cancelOperatorChecklist((R5OPERATORCHECKLISTSCANCEL) queryArgs.model);
				if (result) {
					returnVal = new ArrayList();
					Map<String, Object> map = new HashMap<String, Object>();
					returnVal.add(map);
				}
			}
		} else if (queryArgs.requestType == QueryRequestType.QueryRequestTypeGetModel) {
			if (queryArgs.requestName.equals("R5OPERATORCHECKLISTS")
					|| queryArgs.requestName.equals("R5OPERATORCHECKLISTSCOMPLETE")
					|| queryArgs.requestName.equals("R5OPERATORCHECKLISTSCANCEL")) {
				// The three names share one loader; the ISCOMPLETE and ISCANCEL parameters decide
				// which model subclass comes back.
				return this.getOperatorCheclist(queryArgs.parameters);

			} else if (queryArgs.requestName.equals("R5OPERATORCHECKLISTPERFORM")) {
				return this.getPerformElectronicSignature(queryArgs.parameters);

			} else if (queryArgs.requestName.equals("R5OPERATORCHECKLISTREVIEW")) {
				return this.getReviewElectronicSignature(queryArgs.parameters);

			} else if (queryArgs.requestName.equals("R5OPERATORCHECKLISTCREATEWO")
					|| queryArgs.requestName.equals("getOperatorCheckListCreateWO")) {
				return this.getOperatorCheckListCreateWO(queryArgs.parameters);
			}
		} else {
			// Any other request type is matched by name only; an unmatched name returns null.
			if (queryArgs.requestName.equals("getOperatorCheckListCreateWO")) {
				return this.getOperatorCheckListCreateWO(queryArgs.parameters);
			} else if (queryArgs.requestName.compareTo("GetOperatorCheckListDefault") == 0) {
				ArrayList defaultOperatotChecklist = this.getDefaultOperatotChecklist(queryArgs.parameters);
				if (defaultOperatotChecklist != null) {
					return defaultOperatotChecklist;
				}
			}
		}
		return returnVal;
	}

	/**
	 * Resolves the status configured for the object class under function WSOPCL, writes it with an
	 * end date and DML flag, then queues the change. Both codes start as "CC", so with no filter
	 * row the status written is "CC", and because its system code is also "CC" the end date is
	 * today.
	 */
	private Boolean cancelOperatorChecklist(R5OPERATORCHECKLISTSCANCEL operatorChecklistCancel) {
		DBManager dbManager = new DBManager();

		String query = String.format(
				"SELECT ffo_completeStatus FROM R5FLDFILTEROPRCHECKLIST where ffo_function = 'WSOPCL' and ffo_obj_class = %s and ffo_obj_class_org = %s ",
				dbManager.sqlSafe(operatorChecklistCancel.OCK_OBJECT_CLASS),
				dbManager.sqlSafe(operatorChecklistCancel.OCK_OBJECT_CLASS_ORG));
		// Only the first row is used when several filter rows match.
		GridData gd = dbManager.getData(query);
		String rCodeCC = "CC";
		String uCodeCC = "CC";
		if (gd != null && gd.fieldValues.size() > 0) {
			// rCodeCC keeps the raw configured value, which is what gets written to
			// OCK_status_new; uCodeCC holds its OPST system code and only decides the end date.
			rCodeCC = gd.getFieldAsString("ffo_completeStatus", 0);
			if (!GenericUtility.isEmptyString("CC")) {
				uCodeCC = GenericUtility.getRCode("OPST", rCodeCC);
			}
			GenericUtility.isStringEqual(uCodeCC, operatorChecklistCancel.OCK_RSTATUS);
		}
		String operatorChecklistEndDate = null;
		// The end date is stamped only when the configured status maps to system code "CC";
		// otherwise ock_enddate is written as null.
		if (GenericUtility.isStringEqual("CC", uCodeCC)) {
			operatorChecklistEndDate = GenericUtility
					.date_SimpleFormat(GenericUtility.currentDate());
		}

		// The SQL case expression keeps "A" on a row still flagged "A", so it remains a pending
		// insert; other rows become "M", or "N" when rolling back.
		String dmlValue = "M";
		if (rollBackRecord) {
			dmlValue = "N";
		}

		query = String.format(
				"update R5OPERATORCHECKLISTS set OCK_status_new = %s, ock_enddate = %s , DMLTYPE = case DMLTYPE when 'A' then 'A' else %s end where OCK_CODE=%s",
				dbManager.sqlSafe(rCodeCC), dbManager.sqlSafe(operatorChecklistEndDate),
				dbManager.sqlSafe(dmlValue), dbManager.sqlSafe(operatorChecklistCancel.OCK_CODE));
		dbManager.executeNonQuery(query);

		// Rollback writes skip the queue. The queued table key uses CAN_ names and an ISCANCEL
		// flag, while the parameters keep OCK_ names.
		if (!rollBackRecord) {
			updateQueue("R5OPERATORCHECKLISTSCANCEL",
					getCancelTableKey(operatorChecklistCancel),
					DMLType.DMLTypeModfied, getCancelParamKey(operatorChecklistCancel));
		}
		return true;
	}

	/**
	 * Returns a fault only when the stored row already has a performed-by user and the incoming
	 * condition-as-found differs from the stored one. No stored row, or no performed-by, gives
	 * null.
	 */
	private ServiceError validateCompliteSign(R5OPERATORCHECKLISTS operatorChecklist) {

		DBManager dbManager = new DBManager();
		String query = String.format(
				"SELECT OCK_REVIEWEDBY, OCK_PERFORMEDBY, OCK_CONDITION_AS_FOUND  FROM r5operatorchecklists where ock_code = %s",
				dbManager.sqlSafe(operatorChecklist.OCK_CODE));

		// Assumes getData returns a grid; only its rows are checked.
		GridData gdu = dbManager.getData(query);
		ServiceError error = null;
		if (gdu.fieldValues != null && gdu.fieldValues.size() > 0) {
			String performBy = gdu.getFieldAsString("OCK_PERFORMEDBY", 0);
			if (!GenericUtility.isEmptyString(performBy)) {
				String conditionNew = operatorChecklist.OCK_CONDITION_AS_FOUND;
				String conditionOld = gdu.getFieldAsString("OCK_CONDITION_AS_FOUND", 0);
				if (!GenericUtility.isStringEqual(conditionNew, conditionOld)) {
					error = new ServiceError();
					error.setFault(GenericUtility.getString("Condition As Found cannot be changed if performed by is already entered."));
					error.setFaultCode("0");
				}
			}
		}

		return error;
	}

	/**
	 * Persists the status prepared by validateCompliteChecklist and queues it under
	 * R5OPERATORCHECKLISTSCOMPLETE. It is queued as an add when the model is still flagged "A" and
	 * as a modify otherwise.
	 */
	private Boolean completeOperatorChecklist(
			R5OPERATORCHECKLISTSCOMPLETE operatorChecklistComplete) {

		DBManager dbManager = new DBManager();

		String dmlValue = "M";
		if (rollBackRecord) {
			dmlValue = "N";
		}
		String ockEndDate = null;
		// OCK_STATUS_NEW holds the configured user status, and getRCode maps it to its OPST system
		// code. Any code except "U" is treated as closing: a status mapping to "C" or "CC" gets
		// today's org date as end date, while "U" writes a null end date.
		String rockStatusCode = GenericUtility.getRCode("OPST",
				operatorChecklistComplete.OCK_STATUS_NEW);
		if (!GenericUtility.isStringEqual("U", rockStatusCode)) {
			ockEndDate = GenericUtility.date_SimpleFormat(GenericUtility
					.currentOrgDate());
		}

		String query = String
				.format("update R5OPERATORCHECKLISTS set OCK_status_new = %s, ock_enddate = %s, OCK_CONFIRMREQTOCLOSE = %s , DMLTYPE = case DMLTYPE when 'A' then 'A' else %s end where OCK_CODE=%s",
						dbManager.sqlSafe(operatorChecklistComplete.OCK_STATUS_NEW),
						dbManager.sqlSafe(ockEndDate),
						dbManager.sqlSafe(operatorChecklistComplete.OCK_CONFIRMREQTOCLOSE),
						dbManager.sqlSafe(dmlValue),
						dbManager.sqlSafe(operatorChecklistComplete.OCK_CODE));
		dbManager.executeNonQuery(query);

		if (!rollBackRecord) {

			if (GenericUtility.isStringEqual("A", operatorChecklistComplete.DMLType)) {
				updateQueue("R5OPERATORCHECKLISTSCOMPLETE",
						this.getCompleteTableKey(operatorChecklistComplete),
						DMLType.DMLTypeAdd, this.getCompleteParamKey(operatorChecklistComplete));
			} else {
				updateQueue("R5OPERATORCHECKLISTSCOMPLETE",
						this.getCompleteTableKey(operatorChecklistComplete),
						DMLType.DMLTypeModfied,
						this.getCompleteParamKey(operatorChecklistComplete));
			}
		}
		return true;

	}

	private String validateDeleteOperatorChecklists(
			R5OPERATORCHECKLISTS operatorChecklist) {

		DBManager dbManager = new DBManager();
		String query = String
				.format("SELECT count(*) as Counter FROM r5actchecklists WHERE ack_entitykey=%s AND ack_entityorg =%s AND DMLTYPE = 'M' AND ack_rentity='OPCK'"
						+ "AND ACK_UPDATED IS NOT NULL",
						dbManager.sqlSafe(operatorChecklist.OCK_CODE),
						dbManager.sqlSafe(operatorChecklist.OCK_ORG));

		GridData gd = dbManager.getData(query);
		Double counter = Double.parseDouble(gd.getFieldAsString("Counter", 0));
		if (counter != 0) {
			error = new ServiceError();
			error.setFault(GenericUtility.getString("Cannot delete this transaction."));
			error.setFaultCode("0");
			return error.getFault();
		}

		return null;
	}

	/**
	 * The checks run in this order and the first failure returns: required (YES) items still
	 * pending, then WARN items pending unless confirmed, then the task-level performed-by and
	 * reviewed-by requirements. The status written into the model stays there even when a fault is
	 * returned.
	 */
	private ServiceError validateCompliteChecklist(R5OPERATORCHECKLISTSCOMPLETE operatorChecklistComplete) {

		DBManager dbManager = new DBManager();
		String query = String
				.format("SELECT ffo_completeStatus FROM R5FLDFILTEROPRCHECKLIST where ffo_function = 'WSOPCL' and ffo_obj_class = %s and ffo_obj_class_org = %s ",
						dbManager.sqlSafe(operatorChecklistComplete.OCK_OBJECT_CLASS),
						dbManager.sqlSafe(operatorChecklistComplete.OCK_OBJECT_CLASS_ORG));
		GridData gd = dbManager.getData(query);
		// Both codes default to "C", so without a filter row the checklist is completed with
		// status "C" and every check below applies.
		String rockStatusCode = "C";
		String uCodeOCKStatus = "C";
		operatorChecklistComplete.OCK_STATUS_NEW = uCodeOCKStatus;
		if (gd != null && gd.fieldValues.size() > 0) {
			// The configured status replaces the default in the model before its system code is
			// resolved.
			uCodeOCKStatus = gd.getFieldAsString("ffo_completeStatus", 0);
			operatorChecklistComplete.OCK_STATUS_NEW = uCodeOCKStatus;
			if (!GenericUtility.isEmptyString("C")) {
				rockStatusCode = GenericUtility.getRCode("OPST", uCodeOCKStatus);
			}
		}

		// A target status whose system code is "U" leaves the checklist open, so the pending-item
		// checks are skipped for it.
		if (!GenericUtility.isStringEqual(rockStatusCode, "U")) {
			// An item counts as pending when its ack_updated is null. The literal goes inside the
			// quotes in the template, giving upper(ack_requiredtoclose) = 'YES'.
			query = String.format(
					"select 1 from r5operatorchecklists, r5actchecklists  where ock_code = ack_entitykey and ack_rentity ='OPCK'  and ock_code = %s and upper(ack_requiredtoclose) = '%s'  and ack_updated is NULL",
					dbManager.sqlSafe(operatorChecklistComplete.OCK_CODE), "YES");
			gd = dbManager.getData(query);
			if (gd != null && gd.fieldValues.size() > 0) {
				error = new ServiceError();
				error.setFault(GenericUtility.getString("Cannot complete the operator checklist with required checklist items still pending."));
				error.setFaultCode("0");
				return error;
			}
			// The WARN check returns a confirm-type response rather than a hard error, and it
			// fires whenever such items exist and OCK_CONFIRMREQTOCLOSE is anything other than
			// "confirmed".
			if (!GenericUtility.isStringEqual(operatorChecklistComplete.OCK_CONFIRMREQTOCLOSE,
					"confirmed")) {

				query = String.format(
						"select 1 from r5operatorchecklists, r5actchecklists  where ock_code = ack_entitykey and ack_rentity ='OPCK'  and ock_code = %s and upper(ack_requiredtoclose) = '%s'  and ack_updated is NULL",
						dbManager.sqlSafe(operatorChecklistComplete.OCK_CODE),
						"WARN");
				gd = dbManager.getData(query);
				if (gd != null && gd.fieldValues.size() > 0) {
					error = new ServiceError();
					error.setFault(GenericUtility.getString("Open checklist items still exist. Continue?"));
					error.setFaultCode("0");
					error.setResponseType(QueryResponseType.QueryResponseTypeConfirm);
					return error;
				}
			}
		}

		// Only system status "C" stamps the model's end date here.
		if (GenericUtility.isStringEqual("C", rockStatusCode)) {
			operatorChecklistComplete.OCK_ENDDATE = GenericUtility.currentDate();
		}
		
		// Reads the checklist's task, which decides which signatures are demanded.
		query = String.format("select ock_task,ock_reviewedby,ock_performedby from r5operatorchecklists where ock_code = %s",
				dbManager.sqlSafe(operatorChecklistComplete.OCK_CODE));

		gd = dbManager.getData(query);
		String taskVal = null;
		if (gd != null && gd.fieldValues.size() > 0) {
			taskVal = gd.getFieldAsString("ock_task", 0);
		}

		query = String
				.format("select TSK_CHECKLISTPERFBYREQ,TSK_CHECKLISTREVBYREQ from r5tasks where tsk_code = %s",
						dbManager.sqlSafe(taskVal));
		gd = dbManager.getData(query);
		// When no task row is found, the signature requirements are not enforced.
		if (gd != null && gd.fieldValues.size() > 0) {
			query = String.format(
					"select OCK_REVIEWEDBY, OCK_PERFORMEDBY from r5operatorchecklists  where ock_code = %s ",
					dbManager.sqlSafe(operatorChecklistComplete.OCK_CODE));

			GridData gdu = dbManager.getData(query);

			String performedBy = null;
			String reviewedBy = null;
			if (gdu.fieldValues != null && gdu.fieldValues.size() > 0) {
				performedBy = gdu.getFieldAsString("OCK_PERFORMEDBY", 0);
				reviewedBy = gdu.getFieldAsString("OCK_REVIEWEDBY", 0);
			}
			// Each requirement fails only when the task flag is checked and the matching user
			// column on the checklist is empty; performed-by is checked before reviewed-by.
			String CheckListPerfByReq = gd.getFieldAsString(
					"TSK_CHECKLISTPERFBYREQ", 0);
			if (GenericUtility.isFlagValueChecked(CheckListPerfByReq, false)
					&& GenericUtility.isEmptyString(performedBy)) {
				error = new ServiceError();
				error.setFault(GenericUtility.getString("Cannot complete the operator checklist. Checklist Performed By credentials are still required."));
				error.setFaultCode("0");
				return error;
			}

			String CheckListRevByReq = gd.getFieldAsString("TSK_CHECKLISTREVBYREQ", 0);
			if (GenericUtility.isFlagValueChecked(CheckListRevByReq, false)
					&& GenericUtility.isEmptyString(reviewedBy)) {
				error = new ServiceError();
				error.setFault(GenericUtility.getString("Cannot complete the operator checklist. Checklist Reviewed By credentials are still required."));
				error.setFaultCode("0");
				return error;

			}
		}
		return null;
	}


	/**
	 * Writes condition-as-found, end date, status and DML flag from the model, then any UDF
	 * columns, matching on OCK_CODE only.
	 */
	private Boolean updateOpertorChecklist(R5OPERATORCHECKLISTS operatorChecklist) {
		DBManager dbManager = new DBManager();

		String dmlValue = "M";
		if (rollBackRecord) {
			dmlValue = "N";
		}
		String query = "update R5OPERATORCHECKLISTS set OCK_CONDITION_AS_FOUND ="
				+ dbManager.sqlSafe(operatorChecklist.OCK_CONDITION_AS_FOUND)
				+ ", OCK_ENDDATE = " + dbManager.sqlSafe(operatorChecklist.OCK_ENDDATE)
				+ ", OCK_STATUS_NEW = "
				+ dbManager.sqlSafe(operatorChecklist.OCK_STATUS_NEW)
				+ ", DMLTYPE = case DMLTYPE when 'A' then 'A' else "
				+ dbManager.sqlSafe(dmlValue) + "end";

		// In "update" mode updateUDFFields appends ",OCK_<key>=value" pairs to the given SET
		// clause and returns it. If that comes back blank, the fallback below rebuilds the base
		// statement without UDF columns.
		query = updateUDFFields(query, operatorChecklist, "update");
		if (!GenericUtility.isStringBlank(query)) {
			query = query + " where OCK_CODE=" + dbManager.sqlSafe(operatorChecklist.OCK_CODE);
		}
		else {
			query = "update R5OPERATORCHECKLISTS set OCK_CONDITION_AS_FOUND ="
					+ dbManager.sqlSafe(operatorChecklist.OCK_CONDITION_AS_FOUND)
					+ ", OCK_ENDDATE = " + dbManager.sqlSafe(operatorChecklist.OCK_ENDDATE)
					+ ", OCK_STATUS_NEW = "
					+ dbManager.sqlSafe(operatorChecklist.OCK_STATUS_NEW)
					+ ", DMLTYPE = case DMLTYPE when 'A' then 'A' else "
					+ dbManager.sqlSafe(dmlValue) + "end";
			query = query + " where OCK_CODE=" + dbManager.sqlSafe(operatorChecklist.OCK_CODE);
		}
		
		dbManager.executeNonQuery(query);

		// Rollback writes are not queued.
		if (!rollBackRecord) {

			// A row still flagged "A" is queued as an add, so the pending insert carries these
			// values; otherwise a modify is queued.
			if (GenericUtility.isStringEqual("A", operatorChecklist.DMLType)) {
				updateQueue("R5OPERATORCHECKLISTS", getTableKey(operatorChecklist),
						DMLType.DMLTypeAdd, getParamKey(operatorChecklist));
			} else {
				updateQueue("R5OPERATORCHECKLISTS", getTableKey(operatorChecklist),
						DMLType.DMLTypeModfied, getParamKey(operatorChecklist));
			}
		}
		return true;

	}

	/**
	 * Removes the row, its child items, their documents and the related queue entries; the result
	 * is always true.
	 */
	private Boolean deleteOperatorChecklist(R5OPERATORCHECKLISTS operatorChecklist) {
		DBManager dbManager = new DBManager();
		// Child cleanup runs first and depends only on the code and org held in the model.
		removeOrphanChecklistsAndRelated(operatorChecklist);
		String query = String.format("Delete from R5OPERATORCHECKLISTS where ock_code=%s AND ock_org = %s",
				dbManager.sqlSafe(operatorChecklist.OCK_CODE), dbManager.sqlSafe(operatorChecklist.OCK_ORG));
		dbManager.executeNonQuery(query);
		// Every queue entry whose table key holds this code as one of its values is removed,
		// whatever table it belongs to.
		dbManager.executeNonQuery("Delete from R5Queue WHERE '^' || QUE_TABLEKEY || '^' LIKE '%=' || ? || '^%'", new Object[] { operatorChecklist.OCK_CODE });
		return true;
	}

	/**
	 * Clears queued item changes first. Then, for each item, it deletes the item's documents and
	 * their queue entries, and finally the items themselves. The loop must run before the last
	 * delete, which removes the rows it reads.
	 */
	private void removeOrphanChecklistsAndRelated(R5OPERATORCHECKLISTS operatorChecklist) {
		DBManager db = new DBManager();
		// Queued item changes are matched by the checklist code as one of their parameter values.
		db.executeNonQuery("DELETE FROM R5QUEUE WHERE QUE_TABLENAME= 'R5ACTCHECKLISTS' AND '^' || QUE_PARAMETERS || '^' LIKE '%=' || ? || '^%'", new Object[] { operatorChecklist.OCK_CODE });

		// Only item codes containing "ACK" are selected, and the final delete uses the same
		// filter, so both cover the same rows. In String.format, %% yields a literal %.
		String query = String.format("SELECT * FROM r5actchecklists WHERE ack_code LIKE '%%ACK%%' " +
				"AND ack_entitykey=%s AND ack_entityorg=%s AND ack_rentity='OPCK'",
				db.sqlSafe(operatorChecklist.OCK_CODE), db
						.sqlSafe(operatorChecklist.OCK_ORG));

		GridData d = db.getData(query);
		if (d.fieldValues.size() > 0) {
			for (int i = 0; i < d.fieldValues.size(); i++) {
				String checklistCode = d.getFieldAsString("ACK_CODE", i);
				// Deletes the documents attached to this item under rentity OPCL.
				query = String.format("DELETE FROM r5documents WHERE doc_code LIKE '%%DOC**%%'" +
						" AND  doc_entitycode=%s AND doc_rentity='OPCL'",
						db.sqlSafe(checklistCode));
				db.executeNonQuery(query);
				// Matches any R5DOCUMENTS queue entry whose parameter text contains the item code
				// anywhere.
				query = String.format("DELETE FROM R5QUEUE WHERE QUE_TABLENAME= 'R5DOCUMENTS' AND QUE_PARAMETERS LIKE '%%' || %s || '%%' ", db.sqlSafe(checklistCode));
				db.executeNonQuery(query);
			}
		}
		query = String.format("delete FROM r5actchecklists WHERE ack_code like '%%ACK%%' " +
				"AND ack_entitykey=%s AND ack_entityorg=%s AND ack_rentity='OPCK'",
				db.sqlSafe(operatorChecklist.OCK_CODE), db
						.sqlSafe(operatorChecklist.OCK_ORG));
		db.executeNonQuery(query);
	}

	private Boolean isDeleteDmlType(R5OPERATORCHECKLISTS operatorChecklist) {
		Boolean isDelete = false;
		DBManager dbManager = new DBManager();
		String query = String.format("select DMLTYPE from R5OPERATORCHECKLISTS where OCK_CODE = %s AND OCK_ORG = %s",
				dbManager.sqlSafe(operatorChecklist.OCK_CODE),
				dbManager.sqlSafe(operatorChecklist.OCK_ORG));
		GridData gd = dbManager.getData(query);
		String dmlType = null;
		if (gd.fieldValues.size() > 0) {
			dmlType = gd.getFieldAsString("DMLTYPE", 0);
		}
		if (dmlType.compareTo("A") == 0) {
			isDelete = true;
		}
		return isDelete;
	}


	/**
	 * Builds one model from row 0 of a join with r5tasks on task code and revision, so it expects
	 * the checklist's task revision to exist. ISCOMPLETE is tested before ISCANCEL, so with both
	 * set to "TRUE" the complete subclass is returned.
	 */
	private ArrayList getOperatorCheclist(QueryParameters params) {
		String isComplete = (String) params.getFields().get("ISCOMPLETE");
		String isCancel = (String) params.getFields().get("ISCANCEL");
		String operatorCheclistCode = (String) params.getFields().get("OCK_CODE");
		String checkListOrg = (String) params.getFields().get("OCK_ORG");

		R5OPERATORCHECKLISTS operatorChecklist = null;

		if (GenericUtility.isStringEqual(isComplete, "TRUE")) {
			operatorChecklist = new R5OPERATORCHECKLISTSCOMPLETE();
		} else if (GenericUtility.isStringEqual(isCancel, "TRUE")) {
			operatorChecklist = new R5OPERATORCHECKLISTSCANCEL();
		} else {
			operatorChecklist = new R5OPERATORCHECKLISTS();
		}
		DBManager db = new DBManager();
		String query = String
				.format("SELECT *,TSK_DESC,TSK_PREVENTPERFORMEDBYSIGN, TSK_PREVENTREVIEWEDBYSIGN, TSK_CHECKLISTPERFBYREQ,TSK_CHECKLISTREVBYREQ FROM r5operatorchecklists,R5tasks WHERE OCK_CODE = %s AND ock_org = %s AND ock_task= tsk_code AND ock_taskrev= tsk_revision",
						db.sqlSafe(operatorCheclistCode), db
								.sqlSafe(checkListOrg));
		GridData gd = db.getData(query);

		operatorChecklist.OCK_CODE = gd.getFieldAsString("OCK_CODE", 0);
		operatorChecklist.OCK_ORG = gd.getFieldAsString("OCK_ORG", 0);
		operatorChecklist.OCK_OBJECT = gd.getFieldAsString("OCK_OBJECT", 0);
		operatorChecklist.OCK_OBJECT_ORG = gd.getFieldAsString("OCK_OBJECT_ORG", 0);
		operatorChecklist.OCK_CONFIRMREQTOCLOSE = gd
				.getFieldAsString("OCK_CONFIRMREQTOCLOSE", 0);
		operatorChecklist.OCK_TASK = gd.getFieldAsString("OCK_TASK", 0);
		operatorChecklist.OCK_TASK_DESC = gd.getFieldAsString("TSK_DESC", 0);
		// A fixed function code: the same WSOPCL value the complete and cancel filter lookups use.
		operatorChecklist.OCK_FUNCTION = "WSOPCL";
		operatorChecklist.OCK_TASKREV = gd.getFieldAsString("OCK_TASKREV", 0);
		operatorChecklist.OCK_STATUS = gd.getFieldAsString("OCK_STATUS", 0);
		operatorChecklist.OCK_RSTATUS = gd.getFieldAsString("OCK_RSTATUS", 0);
		operatorChecklist.OCK_STARTDATE = gd.getFieldAsDate("OCK_STARTDATE", 0);
		operatorChecklist.OCK_ENDDATE = gd.getFieldAsDate("OCK_ENDDATE", 0);
		operatorChecklist.OCK_UPDATED = gd.getFieldAsDate("OCK_UPDATED", 0);
		operatorChecklist.OCK_UPDATEDBY = gd.getFieldAsString("OCK_UPDATEDBY", 0);
		operatorChecklist.OCK_CREATED = gd.getFieldAsDate("OCK_CREATED", 0);
		operatorChecklist.OCK_CREATEDBY = gd.getFieldAsString("OCK_CREATEDBY", 0);
		operatorChecklist.OCK_PERFORMED = gd.getFieldAsDate("OCK_PERFORMED", 0);
		operatorChecklist.OCK_PERFORMEDBY = gd.getFieldAsString("OCK_PERFORMEDBY", 0);
		// The description of each signing user is resolved for display.
		operatorChecklist.OCK_PERFORMEDBYDESC = GenericUtility
				.getUserDesc(operatorChecklist.OCK_PERFORMEDBY);
		operatorChecklist.OCK_PERFORMEDTYPE = gd.getFieldAsString("OCK_PERFORMEDTYPE", 0);
		operatorChecklist.OCK_REVIEWED = gd.getFieldAsDate("OCK_REVIEWED", 0);
		operatorChecklist.OCK_REVIEWEDBY = gd.getFieldAsString("OCK_REVIEWEDBY", 0);
		operatorChecklist.OCK_REVIEWEDTYPE = gd.getFieldAsString("OCK_REVIEWEDTYPE", 0);
		operatorChecklist.OCK_REVIEWEDBYDESC = GenericUtility
				.getUserDesc(operatorChecklist.OCK_REVIEWEDBY);
		operatorChecklist.DMLType = gd.getFieldAsString("DMLType", 0);
		operatorChecklist.TSK_PREVENTREVIEWEDBYSIGN = gd.getFieldAsString("TSK_PREVENTREVIEWEDBYSIGN", 0);
		operatorChecklist.TSK_PREVENTPERFORMEDBYSIGN = gd.getFieldAsString("TSK_PREVENTPERFORMEDBYSIGN", 0);
		operatorChecklist.TSK_CHECKLISTREVBYREQ = gd.getFieldAsString("TSK_CHECKLISTREVBYREQ", 0);
		operatorChecklist.TSK_CHECKLISTPERFBYREQ = gd.getFieldAsString("TSK_CHECKLISTPERFBYREQ", 0);
		operatorChecklist.OCK_CONDITION_AS_FOUND = gd.getFieldAsString("OCK_CONDITION_AS_FOUND", 0);
		if (!GenericUtility.isEmptyString(operatorChecklist.OCK_CONDITION_AS_FOUND)) {
			operatorChecklist.OCK_CONDITION_AS_FOUND_DESC = GenericUtility.getUCodeDesc("CFOP", operatorChecklist.OCK_CONDITION_AS_FOUND);
		}

		// UDF columns are copied into additionalFields before gd is reused for the next query.
		operatorChecklist = getUDFFields(operatorChecklist, gd);
		// Reads the task's enhanced-planning flag and responsibility codes from r5tasks by code
		// alone, without the revision used in the join above.
		query = String
				.format("SELECT tsk_enableenhancedplanning, TSK_REVIEWRESP, TSK_PERFORMBYRESP FROM r5tasks WHERE tsk_code = %s ",
						db.sqlSafe(operatorChecklist.OCK_TASK));
		gd = db.getData(query);
		operatorChecklist.OCK_ENABLEENHACEDPLANNING = gd.getFieldAsString("tsk_enableenhancedplanning", 0);
		operatorChecklist.OCK_REVIEWRESPCODE = gd.getFieldAsString("TSK_REVIEWRESP", 0);
		operatorChecklist.OCK_PERFORMBYRESPCODE = gd.getFieldAsString("TSK_PERFORMBYRESP", 0);
		if (!GenericUtility.isEmptyString(operatorChecklist.OCK_PERFORMBYRESPCODE)) {
			operatorChecklist.OCK_PERFORMBYRESPCODE_DESC = GenericUtility.getUCodeDesc("RESP", operatorChecklist.OCK_PERFORMBYRESPCODE);
		}
		if (!GenericUtility.isEmptyString(operatorChecklist.OCK_REVIEWRESPCODE)) {
			operatorChecklist.OCK_REVIEWRESPCODE_DESC = GenericUtility.getUCodeDesc("RESP", operatorChecklist.OCK_REVIEWRESPCODE);
		}

		// Loads the object's class and class org; validateCompliteChecklist and
		// cancelOperatorChecklist key their filter lookups on these two values.
		query = String
				.format("SELECT OBJ_DESC, OBJ_CLASS, OBJ_CLASS_ORG FROM r5objects WHERE obj_code = %s and obj_org = %s ",
						db.sqlSafe(operatorChecklist.OCK_OBJECT),
						db.sqlSafe(operatorChecklist.OCK_OBJECT_ORG));
		gd = db.getData(query);
		operatorChecklist.OCK_OBJECT_DESC = gd.getFieldAsString("OBJ_DESC", 0);
		operatorChecklist.OCK_OBJECT_CLASS = gd.getFieldAsString("OBJ_CLASS", 0);
		operatorChecklist.OCK_OBJECT_CLASS_ORG = gd.getFieldAsString("OBJ_CLASS_ORG", 0);

		// OCK_VIEWONLY is set only when the org has a nonconformity setup with 'NCRS': "TRUE" once
		// a reviewer has signed, else "FALSE". Without that setup it keeps the model's default.
		query = String.format("SELECT 1 FROM R5NONCONFORMITYSETUP where ncp_org = %s AND ncp_createfromchecklist = 'NCRS'",
				db.sqlSafe(checkListOrg));
		gd = db.getData(query);
		if (gd != null && gd.fieldValues.size() > 0) {
			if (GenericUtility.isEmptyString(operatorChecklist.OCK_REVIEWEDBY)) {
				operatorChecklist.OCK_VIEWONLY = "FALSE";
			} else {
				operatorChecklist.OCK_VIEWONLY = "TRUE";
			}
		}
		ArrayList list = new ArrayList();
		list.add(operatorChecklist);
		return list;
	}

	/**
	 * Copies every UDF column of row 0 into additionalFields, keyed by the column name with "OCK_"
	 * removed; for example OCK_UDFNUM01 becomes UDFNUM01.
	 */
	private R5OPERATORCHECKLISTS getUDFFields(
			R5OPERATORCHECKLISTS operatorChecklist, GridData gd) {
		for (int j = 0; j < gd.mFieldName.length; j++) {
			String field = gd.mFieldName[j];
			if (field.contains("OCK_UDFCHAR") || field.contains("OCK_UDFNUM")
					|| field.contains("OCK_UDFDATE")
					|| field.contains("OCK_UDFCHKBOX")) {
				String udf = field.replace("OCK_", "");
				// A blank date adds no key at all, while blank numbers and other UDFs are stored
				// as null, so updateUDFFields later writes NULL only for the latter.
				if (field.contains("UDFDATE")) {

					if (!GenericUtility.isStringBlank(gd.getFieldAsString(field,
							0)))
						operatorChecklist.additionalFields.put(udf,
								gd.getFieldAsDate(field, 0));
				} else if (field.contains("UDFNUM")) {
					if (!GenericUtility.isStringBlank(gd.getFieldAsString(field,
							0))) {
						// Numbers are stored as display strings through UtilNum; updateUDFFields
						// turns them back into plain decimals.
						operatorChecklist.additionalFields.put(
								udf,
								UtilNum.getDisplayNumberValue(gd
										.getFieldAsBigDecimal(field, 0)
										.toString()));
					} else {
						operatorChecklist.additionalFields.put(udf, null);
					}
				} else {
					// UDFCHAR and UDFCHKBOX columns are both kept as plain strings.
					if (!GenericUtility.isStringBlank(gd.getFieldAsString(field,
							0)))
						operatorChecklist.additionalFields.put(udf,
								gd.getFieldAsString(field, 0));
					else
						operatorChecklist.additionalFields.put(udf, null);
				}
			}
		}
		return operatorChecklist;
	}

	/**
	 * Always returns one map holding the org, start date and creator from the session. Task keys
	 * are added only when a default checklist task exists for the equipment and validateTaskPlan
	 * accepts it.
	 */
	private ArrayList getDefaultOperatotChecklist(QueryParameters params) {
		ArrayList returnVal = new ArrayList();
		Map<String, Object> map = new HashMap<String, Object>();

		String functionCode = (String) params.getFields().get("FUNCTIONCODE");
		String equipment = (String) params.getFields().get("EQUIPMENT");
		String equipmentOrg = (String) params.getFields().get(
				"EQUIPMENTORGANIZATION");

		DBManager db = new DBManager();

		map.put("ORGANIZATION", GenericUtility.getSessionData().getLogInUser().getLoginOrg());
		map.put("STARTDATE", GenericUtility.currentOrgDate());
		map.put("CREATEDBY", GenericUtility.getSessionData().getLogInUser().getId());

		// Matches filter rows for the equipment's class, or '*' when it has none, that are flagged
		// as default screen type '+' and point to active checklist tasks at their highest
		// revision. Only the first returned row is used.
		String query = String
				.format("select t1.tsk_code as tsk_code,t1.tsk_desc as tsk_desc, t1.tsk_revision as tsk_revision from r5objects, r5fldfilteroprchecklist,r5tasks t1 where  ffo_obj_class = coalesce(obj_class, '*') and    ffo_obj_class_org = coalesce(obj_class_org, '*') and    ffo_task = t1.tsk_code and    ffo_defaultscreentype = '+' and    t1.tsk_activechecklist = '+' and    t1.tsk_revision = ( select max(t2.tsk_revision) from r5tasks t2 where t2.tsk_code = t1.tsk_code) and    ffo_function =  %s and    obj_code =  %s    and    obj_org = %s",
						db.sqlSafe(functionCode),
						db.sqlSafe(equipment), db.sqlSafe(equipmentOrg));
		GridData result = db.getData(query);
		if (result.fieldValues.size() > 0) {
			String taskCode = result.getFieldAsString("TSK_CODE", 0);
			String taskDesc = result.getFieldAsString("TSK_DESC", 0);
			String taskRev = result.getFieldAsString("TSK_REVISION", 0);

			if (validateTaskPlan(taskCode, taskRev)) {
				map.put("TASKCODE", taskCode);
				map.put("TASKDESC", taskDesc);
				map.put("TASKREVISION", taskRev);
			}

		}
		returnVal.add(map);
		return returnVal;
	}

	/**
	 * Returns true when the query returns any row. A row means the task revision has an in-use
	 * checklist line of its own on an active checklist task, or one reached through an active job
	 * plan whose revision status is 'A' and which is not an isolation, case-management or
	 * nonconformity checklist. The task must also pass the closing condition on perform-by
	 * responsibilities.
	 */
	private Boolean validateTaskPlan(String taskCode, String taskRevision) {
		Boolean isTaskPlan = false;
		DBManager dbManager = new DBManager();
		String query = String
				.format("select 1 from r5taskchecklists,  r5tasks t1\n"
						+ "        where t1.tsk_code =  %s and t1.tsk_revision = %s\n"
						+ "        and  ((tch_task = t1.tsk_code and tch_taskrev = t1.tsk_revision AND COALESCE(tch_notused,'-') = '-'\n"
						+ "                and coalesce(t1.tsk_activechecklist, '-') = '+')\n"
						+ "        or    exists (select 1 from  r5taskplanjobs,r5tasks t2\n"
						+ "        where  coalesce(t2.tsk_activechecklist, '-') = '+'\n"
						+ "        and tpj_jobplan = tch_task\n"
						+ "        and tpj_task = t1.tsk_code\n"
						+ "        and tpj_taskrev =t1.tsk_revision\n"
						+ "        and t2.tsk_code =tpj_jobplan\n"
						+ "        and t2.tsk_revrstatus = 'A'\n"
						+ "        AND COALESCE(t2.tsk_isolationmethod, '-') = '-'\n"
						+ "        AND COALESCE(t2.tsk_casemanagementchecklist, '-') = '-'\n"
						+ "        AND COALESCE(t2.tsk_nonconformitychecklist, '-') = '-' ))\n"
						+ "        and ((t1.tsk_performbyresp is null and t1.tsk_performby2resp is null) OR\n"
						+ "        (t1.tsk_performbyresp is not null and t1.tsk_performby2resp is null and exists (select 1 from r5userresponsibilities where urs_user = ? and urs_responsibility = t1.tsk_performbyresp)))",
						dbManager.sqlSafe(taskCode),
						dbManager.sqlSafe(taskRevision));
		GridData gd = dbManager.getData(query);
		if (gd != null && gd.fieldValues.size() > 0) {
			isTaskPlan = true;
		}
		return isTaskPlan;
	}

	/**
	 * Returns the code of the first matching checklist that is still open, or null when none
	 * match. A match has the same object, task revision and creator, system status "U", a new
	 * status that is null or not "C"/"CC", and a start date of today's org date.
	 */
	private String getExistingOPChecklistCode(R5OPERATORCHECKLISTS operatorChecklist) {
		DBManager dbManager = new DBManager();
		String code = null;
		String query = String
				.format("select ock_code from r5operatorchecklists where ock_object = %s and   ock_object_org = %s and   ock_rstatus ='U' AND (OCK_STATUS_NEW NOT IN ('CC','C') OR OCK_STATUS_NEW IS NULL) and  ock_task =  %s and   ock_taskrev = %s  and   ock_createdby = %s and date(%s) = date(OCK_STARTDATE)",
						dbManager.sqlSafe(operatorChecklist.OCK_OBJECT),
						dbManager.sqlSafe(operatorChecklist.OCK_OBJECT_ORG),
						dbManager.sqlSafe(operatorChecklist.OCK_TASK),
						dbManager.sqlSafe(operatorChecklist.OCK_TASKREV),
						dbManager.sqlSafe(operatorChecklist.OCK_CREATEDBY), dbManager.sqlSafe(GenericUtility
								.date_SimpleFormat(GenericUtility.currentOrgDate())));
		GridData gd = dbManager.getData(query);
		if (gd.fieldValues.size() > 0) {
			code = gd.getFieldAsString("ock_code", 0);
		}
		return code;
	}

	/**
	 * Assigns a generated code and open status, inserts the row flagged "A" with any UDF columns,
	 * queues it as an add, then generates its checklist items. The items are generated only after
	 * the row and its code exist.
	 */
	private Boolean addOpertorChecklist(R5OPERATORCHECKLISTS operatorChecklist) {

		operatorChecklist.OCK_CODE = GenericUtility
				.generateTempIDForEntity("OPCK");
		String ockCreatedDate = GenericUtility.date_SimpleFormat(operatorChecklist.OCK_CREATED);
		String ockUpdatedDate = GenericUtility
				.date_SimpleFormat(GenericUtility.currentOrgDate());
		String ockStartDate = GenericUtility.date_SimpleFormat(GenericUtility.currentOrgDate());

		// OCK_RSTATUS holds the system code "U"; OCK_STATUS holds the user code mapped from it
		// through OPST.
		operatorChecklist.OCK_RSTATUS = "U";
		operatorChecklist.OCK_STATUS = GenericUtility.getUCode("OPST", "U");

		DBManager dbManager = new DBManager();
		StringBuilder UDFFields = new StringBuilder();
		StringBuilder UDFValues = new StringBuilder();

		// getModel fills the two builders with UDF column names and values, which go into the %s
		// after DMLTYPE and the %s after 'A'.
		UserDefinedFields.getModel(operatorChecklist, UDFFields, UDFValues, "OCK");

		// OCK_STARTDATE and OCK_UPDATED are both formatted from currentOrgDate, so swapping those
		// two arguments gives the same values.
		String query = String
				.format("Insert into R5OPERATORCHECKLISTS (OCK_CODE,OCK_ORG,OCK_OBJECT,OCK_OBJECT_ORG,OCK_TASK,OCK_TASKREV,OCK_STATUS,OCK_RSTATUS,OCK_STARTDATE,OCK_UPDATED,OCK_UPDATEDBY,OCK_CREATED,OCK_CREATEDBY,OCK_CONDITION_AS_FOUND,DMLTYPE %s) VALUES(%s, %s,%s, %s,%s, %s,%s, %s,%s, %s,%s, %s,%s, %s,%s %s)",
						UDFFields.toString(),
						dbManager.sqlSafe(operatorChecklist.OCK_CODE),
						dbManager.sqlSafe(operatorChecklist.OCK_ORG),
						dbManager.sqlSafe(operatorChecklist.OCK_OBJECT),
						dbManager.sqlSafe(operatorChecklist.OCK_OBJECT_ORG),
						dbManager.sqlSafe(operatorChecklist.OCK_TASK),
						dbManager.sqlSafe(operatorChecklist.OCK_TASKREV),
						dbManager.sqlSafe(operatorChecklist.OCK_STATUS),
						dbManager.sqlSafe(operatorChecklist.OCK_RSTATUS),
						dbManager.sqlSafe(ockUpdatedDate),
						dbManager.sqlSafe(ockStartDate),
						dbManager.sqlSafe(GenericUtility.getSessionData().getLogInUser().getId()),
						dbManager.sqlSafe(ockCreatedDate),
						dbManager.sqlSafe(operatorChecklist.OCK_CREATEDBY),
						dbManager.sqlSafe(operatorChecklist.OCK_CONDITION_AS_FOUND),
						"'A'", UDFValues.toString());
		dbManager.executeNonQuery(query);

		updateQueue("R5OPERATORCHECKLISTS", getTableKey(operatorChecklist),
				DMLType.DMLTypeAdd, getParamKey(operatorChecklist));
		GenerateChecklistService.generateChecklists(operatorChecklist, "OPCK");
		return true;

	}

	/**
	 * In "add" mode it starts a new UPDATE keyed by OCK_CODE and returns null when the map holds
	 * no UDF key. In any other mode it appends to the given SET clause and returns it. Each key
	 * containing UDFCHAR, UDFNUM, UDFDATE or UDFCHKBOX becomes an OCK_<key> assignment.
	 */
	private String updateUDFFields(String query,
			R5OPERATORCHECKLISTS operatorChecklist, String mode) {
		DBManager db = new DBManager();
		Boolean isUDF = false;
		if (mode.compareTo("add") == 0) {
			query = String.format(
					"Update R5OPERATORCHECKLISTS  set OCK_CODE=%s",
					db.sqlSafe(operatorChecklist.OCK_CODE));
		}
		for (Map.Entry entry : operatorChecklist.additionalFields
				.entrySet()) {
			String key = (String) entry.getKey();
			if (key.contains("UDFCHAR") || key.contains("UDFNUM")
					|| key.contains("UDFDATE") || key.contains("UDFCHKBOX")) {
				if (mode.compareTo("add") == 0) {
					isUDF = true;
				}
				// A null value writes NULL whatever the UDF type.
				if (operatorChecklist.additionalFields.get(key) == null) {
					query = String.format("%s ,OCK_%s=NULL", query, key);
				} else if (operatorChecklist.additionalFields.containsKey(key)) {
					if (key.contains("UDFNUM")) {

						// The locale decimal separator is swapped for '.' and BigDecimal
						// normalises the result; for example "1,50" with a comma separator is
						// written unquoted as 1.50. A blank value becomes NULL, and a non-numeric
						// value throws NumberFormatException.
						String numValue = entry.getValue().toString();
						query = query + ",OCK_" + key
								+ "="
								+ ((GenericUtility.isStringBlank(numValue)) ? "NULL"
										: new BigDecimal(UtilNum.replaceDecimalSeperator(
												numValue, UtilNum
														.getDecimalSeparatorSign(),
												'.').trim()).toPlainString());
					} else if (key.contains("UDFDATE")) {

						// The value must be a Date; it is formatted and wrapped in single quotes.
						query = String.format(
								"%s,OCK_%s=%s",
								query,
								key,
								"'"
										+ GenericUtility.date_SimpleFormat((Date) operatorChecklist.additionalFields
												.get(key)) + "'");

					} else if (key.contains("UDFCHKBOX")) {
						// "true" and "false", in any case, become "+" and "-"; any other value is
						// written as it is.
						String chk_boolVal = (String) operatorChecklist.additionalFields
								.get(key);
						if ("true".equalsIgnoreCase(chk_boolVal)) {
							chk_boolVal = "+";
						}
						if ("false".equalsIgnoreCase(chk_boolVal)) {
							chk_boolVal = "-";
						}
						query = String.format("%s,OCK_%s=%s", query, key,
								db.sqlSafe(chk_boolVal));
					} else {
						// Non-blank text is quoted through sqlSafe.
						if (!GenericUtility
								.isStringBlank((String) operatorChecklist.additionalFields
										.get(key))) {
							try {
								if (((String) operatorChecklist.additionalFields
										.get(key)).contains("'")) {
									query = String
											.format("%s,OCK_%s=%s",
													query,
													key,
													db.sqlSafe((String) operatorChecklist.additionalFields
															.get(key)));
								} else {
									query = String
											.format("%s,OCK_%s=%s",
													query,
													key,
													db.sqlSafe((String) operatorChecklist.additionalFields
															.get(key)));
								}
							} catch (Exception E) {

							}
						} else {

							// A blank value is placed inside quotes as it stands; for example ""
							// becomes ''.
							query = String.format("%s,OCK_%s='%s'", query,
									key,
									(String) operatorChecklist.additionalFields
											.get(key));
						}
					}
				}
			}

		}

		if (mode.compareTo("add") == 0 && !isUDF) {
			query = null;
		}

		return query;
	}

	/**
	 * Dispatches on a substring of the class name. The COMPLETE and CANCEL model names also
	 * contain "R5OPERATORCHECKLISTS", so they take the first branch, while the PERFORM, REVIEW and
	 * CREATEWO names do not. Any other model gives null.
	 */
	@Override
	public QueryParameters getWebQueryParameters(Object model) {
		QueryParameters params = null;
		if (model.getClass().toString().contains("R5OPERATORCHECKLISTS")) {
			params = new QueryParameters();
			R5OPERATORCHECKLISTS operatorChecklist = (R5OPERATORCHECKLISTS) model;
			params.addField("OCK_CODE", operatorChecklist.OCK_CODE);
			params.addField("OCK_ORG", operatorChecklist.OCK_ORG);
			return params;
		} else if (model.getClass().toString()
				.contains("R5OPERATORCHECKLISTPERFORM")) {
			params = new QueryParameters();
			R5OPERATORCHECKLISTPERFORM operatorChecklist = (R5OPERATORCHECKLISTPERFORM) model;
			params.addField("OCK_CODE", operatorChecklist.ENTITYCODE);
			params.addField("OCK_ORG", operatorChecklist.ENTITYORG);
			params.addField("OCK_PERFORMEDTYPE", operatorChecklist.SIGNATURETYPE);
			return params;
		} else if (model.getClass().toString()
				.contains("R5OPERATORCHECKLISTREVIEW")) {
			params = new QueryParameters();
			R5OPERATORCHECKLISTREVIEW operatorChecklist = (R5OPERATORCHECKLISTREVIEW) model;
			params.addField("OCK_CODE", operatorChecklist.ENTITYCODE);
			params.addField("OCK_ORG", operatorChecklist.ENTITYORG);
			params.addField("OCK_REVIEWEDTYPE", operatorChecklist.SIGNATURETYPE);
			return params;
		} else if (model.getClass().toString()
				.contains("R5OPERATORCHECKLISTCREATEWO")) {
			params = new QueryParameters();
			R5OPERATORCHECKLISTPERFORM operatorChecklist = (R5OPERATORCHECKLISTPERFORM) model;
			params.addField("OCK_CODE", operatorChecklist.ENTITYCODE);
			params.addField("OCK_ORG", operatorChecklist.ENTITYORG);
			params.addField("OCK_RENTITY", operatorChecklist.RENTITY);
			return params;
		}

		return null;
	}

	/**
	 * Uses the same class-name dispatch as getWebQueryParameters, producing the parameter key
	 * string for each model kind.
	 */
	@Override
	public String getParamAndValuesKey(Object model) {

		if (model.getClass().toString().contains("R5OPERATORCHECKLISTS")) {
			return getParamKey((R5OPERATORCHECKLISTS) model);
		} else if (model.getClass().toString()
				.contains("R5OPERATORCHECKLISTPERFORM")) {
			return getParamKey1((R5OPERATORCHECKLISTPERFORM) model);
		} else if (model.getClass().toString()
				.contains("R5OPERATORCHECKLISTREVIEW")) {
			return getParamKey2((R5OPERATORCHECKLISTREVIEW) model);
		} else if (model.getClass().toString()
				.contains("R5OPERATORCHECKLISTCREATEWO")) {
			return getParamKey3((R5OPERATORCHECKLISTCREATEWO) model);
		}

		return null;
	}

	/**
	 * The table-key counterpart; for COMPLETE and CANCEL models this yields the plain
	 * OCK_CODE/OCK_ORG key.
	 */
	@Override
	public String getTableParamAndValuesKey(Object model) {

		if (model.getClass().toString().contains("R5OPERATORCHECKLISTS")) {
			return getTableKey((R5OPERATORCHECKLISTS) model);
		} else if (model.getClass().toString()
				.contains("R5OPERATORCHECKLISTPERFORM")) {
			return getTableKey1((R5OPERATORCHECKLISTPERFORM) model);
		} else if (model.getClass().toString()
				.contains("R5OPERATORCHECKLISTREVIEW")) {
			return getTableKey2((R5OPERATORCHECKLISTREVIEW) model);
		} else if (model.getClass().toString()
				.contains("R5OPERATORCHECKLISTCREATEWO")) {
			return getTableKey3((R5OPERATORCHECKLISTCREATEWO) model);
		}
		return null;
	}

	/**
	 * Keys are "NAME=value" pairs joined by '^'; for example, code X1 in org O1 gives
	 * "OCK_CODE=X1^OCK_ORG=O1", and a null field appears as the text "null". Wrapped in '^' this
	 * contains "=X1^", which is the pattern the queue cleanup in deleteOperatorChecklist matches.
	 */
	private String getTableKey(R5OPERATORCHECKLISTS operatorChecklist) {
		String tableKey = "";
		tableKey = "OCK_CODE=" + operatorChecklist.OCK_CODE;
		tableKey += "^OCK_ORG=";
		tableKey += operatorChecklist.OCK_ORG;
		return tableKey;
	}

	/**
	 * Produces the same text as the table key for the base model.
	 */
	private String getParamKey(R5OPERATORCHECKLISTS operatorChecklist) {
		String paramKey = "";
		paramKey = "OCK_CODE=" + operatorChecklist.OCK_CODE;
		paramKey += "^OCK_ORG=";
		paramKey += operatorChecklist.OCK_ORG;
		return paramKey;
	}

	/**
	 * Adds the signature type, so perform signatures of different types are queued as separate
	 * entries.
	 */
	private String getParamKey1(R5OPERATORCHECKLISTPERFORM operatorChecklist) {
		String paramKey = "";
		paramKey = "OCK_CODE=" + operatorChecklist.ENTITYCODE;
		paramKey += "^OCK_ORG=";
		paramKey += operatorChecklist.ENTITYORG;
		paramKey += "^OCK_PERFORMEDTYPE=";
		paramKey += operatorChecklist.SIGNATURETYPE;

		return paramKey;
	}

	private String getParamKey2(R5OPERATORCHECKLISTREVIEW operatorChecklist) {
		String paramKey = "";
		paramKey = "OCK_CODE=" + operatorChecklist.ENTITYCODE;
		paramKey += "^OCK_ORG=";
		paramKey += operatorChecklist.ENTITYORG;
		paramKey += "^OCK_REVIEWEDTYPE=";
		paramKey += operatorChecklist.SIGNATURETYPE;

		return paramKey;
	}

	/**
	 * Adds the RENTITY, so follow-up requests for different entity types are keyed apart.
	 */
	private String getParamKey3(R5OPERATORCHECKLISTCREATEWO operatorChecklist) {
		String paramKey = "";
		paramKey = "OCK_CODE=" + operatorChecklist.ENTITYCODE;
		paramKey += "^OCK_ORG=";
		paramKey += operatorChecklist.ENTITYORG;
		paramKey += "^OCK_RENTITY=";
		paramKey += operatorChecklist.RENTITY;

		return paramKey;
	}

	/**
	 * Marks the entry with ISCOMPLETE=TRUE, the same flag getOperatorCheclist reads to load the
	 * complete model.
	 */
	private String getCompleteTableKey(
			R5OPERATORCHECKLISTSCOMPLETE operatorChecklistComplete) {
		String tableKey = "";
		tableKey = "OCK_CODE=" + operatorChecklistComplete.OCK_CODE;
		tableKey += "^OCK_ORG=";
		tableKey += operatorChecklistComplete.OCK_ORG;
		tableKey += "^ISCOMPLETE=TRUE";
		return tableKey;
	}

	private String getCompleteParamKey(
			R5OPERATORCHECKLISTSCOMPLETE operatorChecklistComplete) {
		String paramKey = "";
		paramKey = "OCK_CODE=" + operatorChecklistComplete.OCK_CODE;
		paramKey += "^OCK_ORG=";
		paramKey += operatorChecklistComplete.OCK_ORG;
		paramKey += "^ISCOMPLETE=TRUE";
		return paramKey;
	}

	/**
	 * Uses CAN_CODE and CAN_ORG with ISCANCEL=TRUE. The code still follows an '=', so the queue
	 * cleanup in deleteOperatorChecklist matches it too.
	 */
	private String getCancelTableKey(
			R5OPERATORCHECKLISTSCANCEL operatorChecklistCancel) {
		String tableKey = "";
		tableKey = "CAN_CODE=" + operatorChecklistCancel.OCK_CODE;
		tableKey += "^CAN_ORG=";
		tableKey += operatorChecklistCancel.OCK_ORG;
		tableKey += "^ISCANCEL=TRUE";
		return tableKey;
	}

	/**
	 * The parameter key keeps OCK_ names and carries ISCANCEL=TRUE, the flag getOperatorCheclist
	 * reads.
	 */
	private String getCancelParamKey(
			R5OPERATORCHECKLISTSCANCEL operatorChecklistCancel) {
		String paramKey = "";
		paramKey = "OCK_CODE=" + operatorChecklistCancel.OCK_CODE;
		paramKey += "^OCK_ORG=";
		paramKey += operatorChecklistCancel.OCK_ORG;
		paramKey += "^ISCANCEL=TRUE";
		return paramKey;
	}

	/**
	 * Returns an empty list when the row isn't found. With no reviewer recorded, USERCODE is ""
	 * and the password and signature type stay unset; otherwise the stored reviewer and type come
	 * back with the session e-signature password filled in.
	 */
	private ArrayList getReviewElectronicSignature(QueryParameters params) {
		HashMap<String, Object> fields = params.getFields();
		String code = (String) fields.get("OCK_CODE");
		String org = (String) fields.get("OCK_ORG");
		DBManager dbManager = new DBManager();
		String query = " SELECT * FROM R5OPERATORCHECKLISTS where OCK_CODE = "
				+ dbManager.sqlSafe(code) + " and OCK_ORG = " + dbManager.sqlSafe(org);
		ArrayList returnVal = new ArrayList();
		GridData gd = dbManager.getData(query);
		if (gd.fieldValues.size() > 0) {
			R5OPERATORCHECKLISTREVIEW esignModel = new R5OPERATORCHECKLISTREVIEW();
			esignModel.ENTITYCODE = code;
			esignModel.ENTITYORG = org;
			esignModel.RENTITY = "OPCK";
			if (GenericUtility.isStringBlank(gd.getFieldAsString(
					"OCK_REVIEWEDBY", 0))) {
				esignModel.USERCODE = "";
			} else {
				esignModel.USERCODE = gd.getFieldAsString("OCK_REVIEWEDBY", 0);
				esignModel.PASSWORD = GenericUtility.getEsigPassword();
				esignModel.SIGNATURETYPE = gd.getFieldAsString(
						"OCK_REVIEWEDTYPE", 0);
			}
			returnVal.add(esignModel);
		}
		return returnVal;
	}

	/**
	 * Works like the review loader, except that the password and signature type are filled whether
	 * or not a performer is recorded.
	 */
	private ArrayList getPerformElectronicSignature(QueryParameters params) {
		HashMap<String, Object> fields = params.getFields();
		String code = (String) fields.get("OCK_CODE");
		String org = (String) fields.get("OCK_ORG");
		DBManager dbManager = new DBManager();
		String query = " SELECT * FROM R5OPERATORCHECKLISTS where OCK_CODE = "
				+ dbManager.sqlSafe(code) + " and OCK_ORG = " + dbManager.sqlSafe(org);
		ArrayList returnVal = new ArrayList();
		GridData gd = dbManager.getData(query);
		if (gd.fieldValues.size() > 0) {
			R5OPERATORCHECKLISTPERFORM esignModel = new R5OPERATORCHECKLISTPERFORM();
			esignModel.ENTITYCODE = code;
			esignModel.ENTITYORG = org;
			esignModel.RENTITY = "OPCK";
			if (GenericUtility.isStringBlank(gd.getFieldAsString(
					"OCK_PERFORMEDBY", 0))) {
				esignModel.USERCODE = "";
			} else {
				esignModel.USERCODE = gd.getFieldAsString("OCK_PERFORMEDBY", 0);
			}
			esignModel.PASSWORD = GenericUtility.getEsigPassword();
			esignModel.SIGNATURETYPE = gd
					.getFieldAsString("OCK_PERFORMEDTYPE", 0);
			returnVal.add(esignModel);
		}
		return returnVal;
	}

	/**
	 * Builds the model straight from the parameters without reading the database.
	 */
	private ArrayList getOperatorCheckListCreateWO(QueryParameters params) {
		HashMap<String, Object> fields = params.getFields();
		String code = (String) fields.get("OCK_CODE");
		String org = (String) fields.get("OCK_ORG");
		ArrayList returnVal = new ArrayList();
		R5OPERATORCHECKLISTCREATEWO esignModel = new R5OPERATORCHECKLISTCREATEWO();
		esignModel.ENTITYCODE = code;
		esignModel.ENTITYORG = org;
		esignModel.RENTITY = "OPCK";
		returnVal.add(esignModel);
		return returnVal;
	}

	private String getTableKey1(R5OPERATORCHECKLISTPERFORM operatorChecklist) {
		String tableKey = "";
		tableKey = "OCK_CODE=" + operatorChecklist.ENTITYCODE;
		tableKey += "^OCK_ORG=";
		tableKey += operatorChecklist.ENTITYORG;
		tableKey += "^OCK_PERFORMEDTYPE=";
		tableKey += operatorChecklist.SIGNATURETYPE;

		return tableKey;
	}

	private String getTableKey2(R5OPERATORCHECKLISTREVIEW operatorChecklist) {
		String tableKey = "";
		tableKey = "OCK_CODE=" + operatorChecklist.ENTITYCODE;
		tableKey += "^OCK_ORG=";
		tableKey += operatorChecklist.ENTITYORG;
		tableKey += "^OCK_REVIEWEDTYPE=";
		tableKey += operatorChecklist.SIGNATURETYPE;

		return tableKey;
	}

	private String getTableKey3(R5OPERATORCHECKLISTCREATEWO operatorChecklist) {
		String tableKey = "";
		tableKey = "OCK_CODE=" + operatorChecklist.ENTITYCODE;
		tableKey += "^OCK_ORG=";
		tableKey += operatorChecklist.ENTITYORG;
		tableKey += "^OCK_RENTITY=";
		tableKey += operatorChecklist.RENTITY;

		return tableKey;
	}

	/**
	 * Stores a review signature. In rollback mode the row is written directly, with no credential
	 * check and no queueing. Otherwise USERCODE and PASSWORD must be non-null and equal the login
	 * user and the captured password, and the row must exist.
	 */
	private ArrayList reviewElectronicSignature(R5OPERATORCHECKLISTREVIEW model) {

		String userCode = model.USERCODE;
		String password = model.PASSWORD;
		String signatureType = model.SIGNATURETYPE;
		String code = model.ENTITYCODE;
		String org = model.ENTITYORG;
		R5OPERATORCHECKLISTS operatorChecklist = new R5OPERATORCHECKLISTS();
		operatorChecklist.OCK_CODE = code;
		operatorChecklist.OCK_ORG = org;
		DBManager db = new DBManager();
		String currentDate = null;
		// An empty user code leaves the date null, so the write clears OCK_REVIEWED.
		if (!GenericUtility.isEmptyString(userCode)) {
			currentDate = GenericUtility.date_SimpleFormat(GenericUtility
					.currentDate());
		}

		if (rollBackRecord) {
			db.executeNonQuery(String.format(
					"update r5operatorchecklists set OCK_REVIEWED=%s, "
							+ "OCK_REVIEWEDBY=%s,OCK_REVIEWEDTYPE=%s "
							+ "where OCK_CODE = %s AND ock_org = %s",
					db.sqlSafe(currentDate), db.sqlSafe(userCode),
					db.sqlSafe(signatureType), db.sqlSafe(code), db
							.sqlSafe(org)));
			ArrayList returnVal = new ArrayList();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ENTITYCODE", code);
			map.put("ENTITYORG", org);
			returnVal.add(map);
			return returnVal;
		}

		// When either value differs, the method fails with "Invalid User ID or Password" and
		// returns null.
		if (userCode.equals(mLoginUser) && password.equals(mPassword)) {
			String query = "select * from r5operatorchecklists where  OCK_CODE = "
					+ db.sqlSafe(code) + " and ock_org = " + db.sqlSafe(org);
			GridData gd = db.getData(query);
			if (gd.fieldValues.size() > 0) {
				db.executeNonQuery(String
						.format("update r5operatorchecklists set OCK_REVIEWED = %s, OCK_REVIEWEDBY = %s, OCK_REVIEWEDTYPE = %s where OCK_CODE = %s and ock_org = %s",
								db.sqlSafe(currentDate), db.sqlSafe(userCode),
								db.sqlSafe(signatureType), db.sqlSafe(code),
								db.sqlSafe(org)));
				
				// The inherited error field is tested after the update has run; if it is already
				// set, null is returned and nothing is queued.
				if (error == null) {
					// Deleting first leaves at most one queued review per code, org and signature
					// type, holding the latest one.
					deleteQueue("R5OPERATORCHECKLISTREVIEW",
							getTableKey2(model));

					updateQueue("R5OPERATORCHECKLISTREVIEW",
							getTableKey2(model), DMLType.DMLTypeModfied,
							getParamKey2(model));
					ArrayList returnVal = new ArrayList();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ENTITYCODE", code);
					map.put("ENTITYORG", org);
					returnVal.add(map);
					return returnVal;
				} else {
					return null;
				}
			} else {
				// A missing row gives a generic fault and null.
				error = new ServiceError();
				error.setFault(GenericUtility.getString("Error processing the request."));
				return null;
			}

		} else {
			error = new ServiceError();
			error.setFault(GenericUtility.getString("Invalid User ID or Password"));
			return null;
		}

	}

	/**
	 * Records a modify entry in the queue and echoes the keys back; no table is written here.
	 */
	private ArrayList createFollowUpWorkOrderForOperatorCheckList(
			R5OPERATORCHECKLISTCREATEWO model) {
		String code = model.ENTITYCODE;
		String org = model.ENTITYORG;
		String rentity = model.RENTITY;
		updateQueue("R5OPERATORCHECKLISTCREATEWO", getTableKey3(model),
				DMLType.DMLTypeModfied, getParamKey3(model));
		ArrayList returnVal = new ArrayList();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ENTITYCODE", code);
		map.put("ENTITYORG", org);
		map.put("RENTITY", rentity);
		returnVal.add(map);
		return returnVal;

	}

	/**
	 * The perform-signature counterpart of reviewElectronicSignature. It writes the OCK_PERFORMED
	 * columns and queues under R5OPERATORCHECKLISTPERFORM with the perform keys, with the same
	 * rollback and credential rules.
	 */
	private ArrayList performElectronicSignature(R5OPERATORCHECKLISTPERFORM model) {

		String userCode = model.USERCODE;
		String password = model.PASSWORD;
		String signatureType = model.SIGNATURETYPE;
		String code = model.ENTITYCODE;
		String org = model.ENTITYORG;
		R5OPERATORCHECKLISTS operatorChecklist = new R5OPERATORCHECKLISTS();
		operatorChecklist.OCK_CODE = code;
		operatorChecklist.OCK_ORG = org;
		DBManager db = new DBManager();
		String currentDate = null;
		// An empty user code leaves the date null, so the write clears OCK_PERFORMED.
		if (!GenericUtility.isEmptyString(userCode)) {
			currentDate = GenericUtility.date_SimpleFormat(GenericUtility
					.currentDate());
		}

		if (rollBackRecord) {
			db.executeNonQuery(String.format(
					"update r5operatorchecklists set OCK_PERFORMED=%s, "
							+ "OCK_PERFORMEDBY=%s,OCK_PERFORMEDTYPE=%s "
							+ "where OCK_CODE = %s AND ock_org = %s",
					db.sqlSafe(currentDate), db.sqlSafe(userCode),
					db.sqlSafe(signatureType), db.sqlSafe(code), db
							.sqlSafe(org)));
			ArrayList returnVal = new ArrayList();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ENTITYCODE", code);
			map.put("ENTITYORG", org);
			returnVal.add(map);
			return returnVal;
		}

		// Both values must equal the login user and the password captured at construction; a null
		// USERCODE or PASSWORD throws here.
		if (userCode.equals(mLoginUser) && password.equals(mPassword)) {
			String query = "select * from r5operatorchecklists where  OCK_CODE = "
					+ db.sqlSafe(code) + " and ock_org = " + db.sqlSafe(org);
			GridData gd = db.getData(query);
			if (gd.fieldValues.size() > 0) {
				db.executeNonQuery(String
						.format("update r5operatorchecklists set OCK_PERFORMED = %s, OCK_PERFORMEDBY = %s, OCK_PERFORMEDTYPE = %s where OCK_CODE = %s and ock_org = %s",
								db.sqlSafe(currentDate), db.sqlSafe(userCode),
								db.sqlSafe(signatureType), db.sqlSafe(code),
								db.sqlSafe(org)));
				
				// Checks the inherited error field after the update has run; if it is already set,
				// null is returned without queueing.
				if (error == null) {
					// Deleting first leaves at most one queued perform signature per code, org and
					// signature type.
					deleteQueue("R5OPERATORCHECKLISTPERFORM",
							getTableKey1(model));

					updateQueue("R5OPERATORCHECKLISTPERFORM",
							getTableKey1(model), DMLType.DMLTypeModfied,
							getParamKey1(model));
					ArrayList returnVal = new ArrayList();
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ENTITYCODE", code);
					map.put("ENTITYORG", org);
					returnVal.add(map);
					return returnVal;
				} else {
					return null;
				}
			} else {
				// A missing row gives a generic fault and null.
				error = new ServiceError();
				error.setFault(GenericUtility.getString("Error processing the request."));
				return null;
			}

		} else {
			error = new ServiceError();
			error.setFault(GenericUtility.getString("Invalid User ID or Password"));
			return null;
		}

	}

}
