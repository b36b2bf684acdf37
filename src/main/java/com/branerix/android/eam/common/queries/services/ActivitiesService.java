/*
 * Serves work-order activity records from the local database to the app's query layer: runRequest
 * dispatches on request type or name to load one activity with its derived flags, propose defaults
 * for a new one, check warranty coverage, or add, update and delete a row. Loads go through
 * getActivity, which reads the R5ACTIVITIES row and then fills display flags into additionalFields
 * from many small existence queries and BaseSecurityService. Writes build SQL text by
 * concatenation, route user-defined fields through updateUDFFields or UserDefinedFields, and, when
 * not replaying a rollback record, queue the change under getTableKey/getParamKey and record
 * status changes in StatusAuthorizationService. Validation results travel through the inherited
 * error field, and mRollbackQuueueId must be set by runRequest before updateActivity or
 * validateDeleteActivity read it.
 */
package com.branerix.android.eam.common.queries.services;

import android.annotation.SuppressLint;

import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.service.QueryArgs;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The lint suppression covers the SimpleDateFormat in activityGridData, which is built from a
 * pattern with no explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class ActivitiesService extends BaseService {

	/**
	 * Both key overrides delegate to getParamKey/getTableKey, which also rewrite an empty
	 * ACT_ASSIGNMENTSTATUS_UPDATED on the model to "-", so asking for a key changes the model
	 * passed in.
	 */
	@Override
	public String getParamAndValuesKey(Object model) {
		R5ACTIVITIES activity = (R5ACTIVITIES) model;
		return getParamKey(activity);
	}
	
	/**
	 * Gives the caret-joined table key used for R5ACTIVITIES queue entries; see getTableKey for
	 * its layout.
	 */
	@Override
	public String getTableParamAndValuesKey(Object model) {
		R5ACTIVITIES activity = (R5ACTIVITIES) model;
		return getTableKey(activity);
	}

	/**
	 * Identifies one activity for the web query by work order, organization and activity code; the
	 * organization comes from the logged-in user's session, not from ACT_EVENTORG on the model.
	 */
	@Override
	public QueryParameters getWebQueryParameters(Object model) {
		R5ACTIVITIES activity = (R5ACTIVITIES) model;
		QueryParameters params = new QueryParameters();
		params.addField("JOBNUM", activity.ACT_EVENT);
		params.addField("ORGANIZATIONCODE", GenericUtility.getSessionData().getLogInUser().getLoginOrg());
		params.addField("ACTIVITYCODE", activity.ACT_ACT);
		return params;
	}

	/**
	 * One instance serves every call on this service: setModel points it at the activity being
	 * loaded or saved, and later calls such as getRollbackQueueId, addStatusAuthRec and
	 * deleteStatusAuthRecordsForEntityDeletion act on that model, so setModel has to come first.
	 */
	StatusAuthorizationService statusAuthorizationService = new StatusAuthorizationService();
	/**
	 * Read once when the service is constructed; Integer.parseInt throws NumberFormatException if
	 * the session's user tag is not a decimal integer.
	 */
	private Integer userTag = Integer.parseInt(GenericUtility.getSessionData().getLogInUser().getUserTag());
	/**
	 * Rollback queue id stored by runRequest from the request parameters; updateActivity and
	 * validateDeleteActivity read it later, so they see whatever the most recent runRequest branch
	 * stored here.
	 */
	private int mRollbackQuueueId;
	/**
	 * When true, addActivity writes DMLTYPE "A" even while rollBackRecord is set, instead of
	 * reusing the DMLTYPE kept in additionalFields.
	 */
	public Boolean mIsDeferred = false;
	
	/**
	 * Branches are tried in order, and the first three test the request name, so a request named
	 * GetActivity, GetActivityDefault or GetActivityWarranty takes that branch whatever its type.
	 * Load branches return the loaded or default data; Add, Sync and Delete return a one-element
	 * list holding a map of ACT_EVENT and ACT_ACT on success. Otherwise null is returned, with any
	 * validation failure left in the inherited error field for the caller.
	 */
	@Override
	public ArrayList<Object> runRequest(QueryArgs args) {

		// Loads by the ACTIVITYCODE and JOBNUM fields; String.valueOf turns a missing field into
		// the text "null" rather than a null reference.
		if (args.requestType == QueryRequestType.QueryRequestTypeGetModel || (args.requestName.compareTo("GetActivity") == 0)) {
			ArrayList<Object> activityList = new ArrayList<Object>();
			QueryParameters parameterList = args.parameters;
			String activityCode = String.valueOf(parameterList.getFields().get("ACTIVITYCODE"));
			String workOrderCode = String.valueOf(parameterList.getFields().get("JOBNUM"));			
			R5ACTIVITIES activity = getActivity(activityCode, workOrderCode);
			// Snapshots the completed flag as loaded, already mapped to "+"/"-" by
			// returnPlusMinusVal, so later code can tell whether the user changed it.
			activity.ACT_COMPLETED_OLD = activity.ACT_COMPLETED;

			// A QUEID parameter ties this view to a queued change; the statuses stored with that
			// queue entry replace the ones read from the table.
			if (!GenericUtility.isEmptyString( (String) parameterList.getFields().get("QUEID"))) {
				mRollbackQuueueId = this.statusAuthorizationService.getRollbackQueueId(parameterList);
				
				ArrayList<String> statusAuthValues = this.statusAuthorizationService.getStatusesForQueueID(mRollbackQuueueId);

				//override initial status and status of activity
				if ( statusAuthValues != null && statusAuthValues.size() > 0) {
					// Index 0 becomes ACT_ASSIGNMENTSTATUS and index 1 becomes
					// ACT_ASSIGNMENTSTATUS_UPDATED.
					activity.ACT_ASSIGNMENTSTATUS = statusAuthValues.get(0);
					activity.ACT_ASSIGNMENTSTATUS_UPDATED = statusAuthValues.get(1);
				}
				
				// The system code and description are derived again from the possibly replaced
				// status, because getActivity computed the description from the table's status.
				activity.ACT_ASSIGNMENT_RSTATUS = GenericUtility.getRCode("AAST", activity.ACT_ASSIGNMENTSTATUS);
				activity.ACT_ASSIGNMENTSTATUS_DESC = GenericUtility.getUCodeDesc("AAST", activity.ACT_ASSIGNMENTSTATUS);

			}
			activityList.add(activity);
			return activityList;
		}
		
		else if (args.requestName.equals("GetActivityDefault")) {
			// GetActivityDefault proposes values for a new activity on the work order; the list
			// holds one map of ACTIVITYDEFAULT_* and WORKORDEREXT_* keys built by
			// activityGridData.
			String strWorkOrderNumber = (String) args.parameters.getFields().get("JOBNUM");
			ArrayList<Object> activityList = getDefaultActivityForWorkOrder(strWorkOrderNumber);
			// An empty list is returned as it is; only a null would fall through to the final
			// return null.
			if (activityList != null) {
				return activityList;
			}
		}

		else if (args.requestName.equals("GetActivityWarranty")) {
			// Picks one set of VMRS levels from the parameters by priority: the _NN_C3 key (system
			// only), then _NN_C2 (system and assembly), then the plain SYSLEVEL/ASMLEVEL/COMPLEVEL
			// triple. Levels outside the chosen set stay null.
			String strWorkOrderNumber = (String) args.parameters.getFields().get("JOBNUM");
			String strSystemLevel = null;
			String strAssemblyLevel = null;
			String strComponentLevel = null;
			HashMap<String, Object> params = null;
			params = new HashMap<String, Object>(args.parameters.getFields());

			if (params.containsKey("SYSLEVEL_NN_C3")) {
				strSystemLevel = (String) params.get("SYSLEVEL_NN_C3");
			}else if (params.containsKey("SYSLEVEL_NN_C2")) {
				strSystemLevel = (String) params.get("SYSLEVEL_NN_C2");
				strAssemblyLevel = (String) params.get("ASMLEVEL_NN_C2");
			}else if (params.containsKey("SYSLEVEL")) {
				strSystemLevel = (String) params.get("SYSLEVEL");
				strAssemblyLevel = (String) params.get("ASMLEVEL");
				strComponentLevel = (String) params.get("COMPLEVEL");
			}
			// Reason for repair and work accomplished are optional; they only take part in
			// matching when VMRSWarrantyValidation's feature check adds them to the filter.
			String strReasonForRepair = params.containsKey("REASONFORREPAIR")?(String) params.get("REASONFORREPAIR"):null;
			String strWorkAccompslished = params.containsKey("WORKACCOMPLISHED")?(String) params.get("WORKACCOMPLISHED"):null;
			
			ArrayList<Object> activityList = getActivityWarranty( strWorkOrderNumber, strSystemLevel, strAssemblyLevel, strComponentLevel, strReasonForRepair, strWorkAccompslished);
			// getActivityWarranty always returns a list holding one map, so this branch returns
			// whenever it is reached.
			if (!activityList.isEmpty()) {
				return activityList;
			}
		}
		
		//Add ACTIVITY
		else if (args.requestType == QueryRequestType.QueryRequestTypeAdd) {
			// On rollback replay the status service is bound to this model and mRollbackQuueueId
			// is read from this request before anything is written.
			R5ACTIVITIES activityModel = (R5ACTIVITIES) args.model;
			if (rollBackRecord) {
				this.statusAuthorizationService.setModel(activityModel);
				mRollbackQuueueId = this.statusAuthorizationService.getRollbackQueueId(args.parameters);
			}
			
			// Linear points are validated only when the header object has a linear reference unit
			// and at least one of the two points is filled; with both points blank the activity is
			// saved without points.
			if (!GenericUtility.isStringBlank(activityModel.LINEARREFUOM) && (!GenericUtility.isStringBlank(activityModel.ACT_FROMPOINT) || !GenericUtility.isStringBlank(activityModel.ACT_TOPOINT))) {
				error = validateLinearAssetInformation(activityModel);
			}
			
			// addActivity runs only when no validation error is pending, and it returns true once
			// its statements have been issued.
			if (error == null && addActivity(activityModel)) {
				ArrayList<Object> activityList = new ArrayList<Object>();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("ACT_EVENT", activityModel.ACT_EVENT);
				params.put("ACT_ACT", activityModel.ACT_ACT);
				activityList.add(params);
				return activityList;
			}			
		}

		//Sync ACTIVITY
		else if (args.requestType == QueryRequestType.QueryRequestTypeSync) {
			// Sync writes changes to an existing activity. Outside rollback, changing the task
			// while filled-in checklist items exist raises a confirm-type error (fault code 1); a
			// resend with ACT_CONFIRMDELETE set to "confirmed" skips that check, and
			// updateActivity then removes the checklist.
			R5ACTIVITIES activityModel = (R5ACTIVITIES) args.model;
			if (!rollBackRecord) {
				if (!GenericUtility.isStringEqual(activityModel.ACT_CONFIRMDELETE, "confirmed")) { 
					error = validateTaskForDelete(activityModel);
				}
			} else {
				// Rollback replay skips the task check and binds the status service and rollback
				// queue id for the status comparison in updateActivity.
				this.statusAuthorizationService.setModel(activityModel);
				mRollbackQuueueId = this.statusAuthorizationService.getRollbackQueueId(args.parameters);
			}
			
			// Linear validation runs only when no earlier error was set, so the checklist
			// confirmation is reported first.
			if (error == null && !GenericUtility.isStringBlank(activityModel.LINEARREFUOM) && (!GenericUtility.isStringBlank(activityModel.ACT_FROMPOINT) || !GenericUtility.isStringBlank(activityModel.ACT_TOPOINT))) {
				error = validateLinearAssetInformation(activityModel);
			}
			
			// updateActivity returns false when rollback replay finds a duplicate status record;
			// null is then returned with error set.
			if (error == null && updateActivity(activityModel)) {
				ArrayList<Object> activityList = new ArrayList<Object>();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("ACT_EVENT", activityModel.ACT_EVENT);
				params.put("ACT_ACT", activityModel.ACT_ACT);
				activityList.add(params);
				return activityList;
			}			
		}

		//Delete Activity 
		else if (args.requestType == QueryRequestType.QueryRequestTypeDelete) {
			// As in Add, rollback replay binds the status service and the rollback queue id before
			// validateDeleteActivity reads them.
			R5ACTIVITIES activityModel = (R5ACTIVITIES) args.model;
			if (rollBackRecord) {
				this.statusAuthorizationService.setModel(activityModel);
				mRollbackQuueueId = this.statusAuthorizationService.getRollbackQueueId(args.parameters);
			}

			// Only rows still carrying DMLTYPE "A" may be deleted; addActivity writes "A" for new
			// rows and the CASE in updateActivity preserves it. Any other row gets the refusal
			// below.
			if (isDmlTypeA((R5ACTIVITIES) args.model)) {
				// Dependent-record checks run first. The task/checklist confirmation applies only
				// when ACT_CONFIRMDELETE holds some value other than "confirmed", so a blank value
				// skips it here, unlike the Sync branch.
				error = validateDeleteActivity(activityModel);
				if ( error == null) {
					 if (!GenericUtility.isStringBlank(activityModel.ACT_CONFIRMDELETE)
							 && (!activityModel.ACT_CONFIRMDELETE.equals("confirmed"))){
						 error = validateTaskForDelete(activityModel);
					 }
					if (error == null) {
						// deleteChecklistForActivity clears the checklist, descendant activity,
						// tool and queue rows keyed by this activity before the activity row
						// itself is deleted.
						deleteChecklistForActivity(activityModel);
						if(deleteActivity(activityModel)) {
							ArrayList<Object> activityList = new ArrayList<Object>();
							java.util.Map<String, Object> params = new HashMap<String, Object>();
							params.put("ACT_EVENT", activityModel.ACT_EVENT);
							params.put("ACT_ACT", activityModel.ACT_ACT);
							activityList.add(params);
							return activityList;
						}
					}
				}
			} else {
				// Fault code 0, as in the other refusals that set a code; only
				// validateTaskForDelete uses 1, together with a confirm response type.
				error = new ServiceError();
				error.setFault(GenericUtility.getString("Cannot delete this Activity. This Activity has already been synchronized."));
				error.setFaultCode("0");				
			}
		}
		return null;
	}

	/**
	 * Builds the full display model: reads the activity row joined to its trade, turns blank
	 * optional columns into null or "-", then adds screen flags under additionalFields. If no row
	 * matches, the model keeps its defaults but still passes through getUDFFields, the dispatch
	 * lookup and setModel.
	 */
	private R5ACTIVITIES getActivity(String activityCode, String workOrderCode) {
		R5ACTIVITIES activity = new R5ACTIVITIES();
		ArrayList<Object> activities = new ArrayList<Object>();
		DBManager mDBManager = new DBManager();
		GridData data = new GridData();
		// Act.DMLTYPE is aliased as ACTDMLTYPE so the activity's value can be read apart from a
		// same-named column of the joined trade row; the LEFT OUTER JOIN keeps activities that
		// have no trade.
		data = mDBManager.getData("Select *, Act.DMLTYPE as ACTDMLTYPE FROM R5ACTIVITIES Act LEFT OUTER JOIN R5TRADES Trd ON Act.ACT_TRADE = Trd.TRD_CODE WHERE Act.ACT_EVENT = " + mDBManager.sqlSafe(workOrderCode) + " and Act.ACT_ACT = " + mDBManager.sqlSafe(activityCode));
		if (data.fieldValues.size() > 0) {
			activity.ACT_EVENT = workOrderCode;
			// The organization comes from the session, not from the row.
			activity.ACT_EVENTORG = GenericUtility.getSessionData().getLogInUser().getLoginOrg();
			activity.ACT_ACT = data.getFieldAsString("ACT_ACT", 0);
			activity.ACT_NOTE = data.getFieldAsString("ACT_NOTE", 0);
			activity.ACT_TRADE = data.getFieldAsString("ACT_TRADE", 0);
			activity.ACT_COMPLOCATION = data.getFieldAsString("ACT_COMPLOCATION", 0);
			activity.ACT_ASSIGNMENTSTATUS = data.getFieldAsString("ACT_ASSIGNMENTSTATUS", 0);
			activity.ACT_ASSIGNMENTSTATUS_DESC = GenericUtility.getUCodeDesc("AAST", activity.ACT_ASSIGNMENTSTATUS);
			// A blank task clears both task and revision so they hold null rather than empty text.
			// The material list does the same, and its revision is read from the ACT_MATLREV
			// column.
			if (GenericUtility.isStringBlank(data.getFieldAsString("ACT_TASK", 0))) {
				activity.ACT_TASK = null;
				activity.ACT_TASKREV = null;
			} else {
				activity.ACT_TASK = data.getFieldAsString("ACT_TASK", 0);
				activity.ACT_TASKREV = data.getFieldAsString("ACT_TASKREV", 0);
			}
			if (!GenericUtility.isStringBlank(data.getFieldAsString("ACT_MATLIST", 0))) {
				activity.ACT_MATLIST = data.getFieldAsString("ACT_MATLIST", 0);
				activity.ACT_MATLISTREV = data.getFieldAsString("ACT_MATLREV", 0);
			} else {
				activity.ACT_MATLIST = null;
				activity.ACT_MATLISTREV = null;
			}
			// Checklist flags are looked up only for activities based on a task.
			if (!GenericUtility.isStringBlank(activity.ACT_TASK)) {
				getActivityCheckList(activity);
			}
			// A blank hire flag defaults to "-"; the defer-maintenance flag does the same, and a
			// stored "true"/"false" is mapped to "+"/"-".
			if (!GenericUtility.isStringBlank(data.getFieldAsString("ACT_HIRE", 0))) {
				activity.ACT_HIRE = data.getFieldAsString("ACT_HIRE", 0);
			} else {
				activity.ACT_HIRE = "-";
			}
			if (!GenericUtility.isStringBlank(data.getFieldAsString("ACT_DEFERMAINTENANCE", 0))) {
				activity.ACT_DEFERMAINTENANCE = returnPlusMinusVal(data.getFieldAsString("ACT_DEFERMAINTENANCE", 0));
			} else {
				activity.ACT_DEFERMAINTENANCE = "-";
			}
			// getFieldAsNumber is used only to test for null; the value itself is read as a
			// BigDecimal.
			if (data.getFieldAsNumber("ACT_PERSONS", 0) != null) {
				activity.ACT_PERSONS = data.getFieldAsBigDecimal("ACT_PERSONS", 0);
			} else {
				activity.ACT_PERSONS = null;
			}
			activity.ACT_EST = data.getFieldAsBigDecimal("ACT_EST", 0);
			// Completion goes through returnPlusMinusVal, so "TRUE" becomes "+" while a stored "+"
			// or "-" passes through unchanged.
			activity.ACT_COMPLETED = returnPlusMinusVal(data.getFieldAsString("ACT_COMPLETED", 0));
			activity.ACT_START = data.getFieldAsDate("ACT_START", 0);
			activity.ACT_PERFORMEDBY = data.getFieldAsString("ACT_PERFORMEDBY", 0);
			activity.ACT_PERFORMEDBY2 = data.getFieldAsString("ACT_PERFORMEDBY2", 0);
			activity.ACT_PERFORMBYRESP = data.getFieldAsString("ACT_PERFORMBYRESP", 0);
			activity.ACT_PERFORMBY2RESP = data.getFieldAsString("ACT_PERFORMBY2RESP", 0);
			
			// Both responsibility codes are turned into descriptions through getUCodeDesc with the
			// RESP entity.
			String responsibility1 = GenericUtility.getUCodeDesc("RESP",activity.ACT_PERFORMBYRESP);
			String responsibility2 = GenericUtility.getUCodeDesc("RESP",activity.ACT_PERFORMBY2RESP); 
			activity.ACT_PERFORMBYRESP_DESC = responsibility1;
			activity.ACT_PERFORMBY2RESP_DESC = responsibility2;
			
			activity.ACT_REVIEWRESP = data.getFieldAsString("ACT_REVIEWRESP", 0);
			// USERRESPONSIBILITY holds what EnhancedChecklistService.getUserResponsibilities
			// returns.
			EnhancedChecklistService enhancedChecklistService = new  EnhancedChecklistService();
			activity.USERRESPONSIBILITY = enhancedChecklistService.getUserResponsibilities();
			
			Integer duration;
			// ACT_END is rebuilt by adding (ACT_DURATION − 1) to the start through
			// calculateEndDateWithDuration; with a stored duration of 3 the helper receives 2, and
			// with 1 it receives 0. No end is set when the start is null.
			duration = data.getFieldAsNumber("ACT_DURATION", 0).intValue() - 1;
			Date startDate = null;
			startDate = activity.ACT_START;
			if (startDate != null) {
				activity.ACT_END = calculateEndDateWithDuration(duration, startDate);
			}
			// BaseSecurityService is built for this work order; a department-security value other
			// than "+" or "-" leaves the key unset.
			BaseSecurityService baseSecurityService = new BaseSecurityService(workOrderCode);
			String departmentSecurityStatus = baseSecurityService.getDeptSecurity();
			if (departmentSecurityStatus.compareTo("+") == 0) {
				activity.additionalFields.put("WORKORDEREXT_HAS_DEPARTMENT_SECURITY", "true");
			} else if (departmentSecurityStatus.compareTo("-") == 0) {
				activity.additionalFields.put("WORKORDEREXT_HAS_DEPARTMENT_SECURITY", "false");
			}
			
			
			// Each helper runs its own queries. Results are stored as "true"/"false" strings,
			// except the labor count, which is a count string or null.
			Boolean hasWOActDetailRecords = hasWOActDetailRecords(activity);
			String numberofLaborRecords = getNumberofLaborRecords(activity);
			Boolean hasUpdatedChecklists = hasUpdatedChecklists(activity);
			Boolean hasQualifications = hasQualifications(activity);
			Boolean isEnhancedPlanningChecked = isEnhancedPlanningChecked(activity);
			// True when the activity or a child is based on any task (hasQualifications) or has
			// any detail record.
			Boolean hasWOActDetailRecordsIncludingQal = (hasQualifications || hasWOActDetailRecords) ? true : false;
			Boolean isTaskPlanCanChange = isTaskPlanCanChange(activity);
			
			activity.additionalFields.put("WORKORDEREXT_HAS_WOACTDETAILRECORDS",hasWOActDetailRecords.toString());
			activity.additionalFields.put("WORKORDEREXT_HAS_LABORRECORDS",numberofLaborRecords);
			activity.additionalFields.put("WORKORDEREXT_HAS_UPDATEEDCHECKLISTS",hasUpdatedChecklists.toString());
			activity.additionalFields.put("WORKORDEREXT_IS_ENABLENHANCEDPLANNING",isEnhancedPlanningChecked.toString());
			activity.additionalFields.put("WORKORDEREXT_HAS_WOACTDETAILRECORDSINCLUDINGQAL", hasWOActDetailRecordsIncludingQal.toString());
			activity.additionalFields.put("WORKORDEREXT_HAS_WOACTDETAILRECORDSINCLUDINGQAL", hasWOActDetailRecordsIncludingQal.toString());
			activity.additionalFields.put("IS_TASKPLAN_CAN_CHANGE", isTaskPlanCanChange.toString());
			
			// The JAUTH flags are copied only when the map is present; a value other than
			// "true"/"false" leaves that key unset.
			HashMap<String, String> processJAUTHData = baseSecurityService.getJAUTHSecurity(); 

			if(processJAUTHData != null) {
				if(processJAUTHData.get("JTA_UPDATE").equals("true")){
					activity.additionalFields.put("WORKORDEREXT_JTAUTH_CAN_UPDATE", "true");
				}else if(processJAUTHData.get("JTA_UPDATE").equals("false")) {
					activity.additionalFields.put("WORKORDEREXT_JTAUTH_CAN_UPDATE", "false");
				}
				if(processJAUTHData.get("JTA_DELETE").equals("true")){
					activity.additionalFields.put("WORKORDEREXT_JTAUTH_CAN_DELETE", "true");
				}else if(processJAUTHData.get("JTA_DELETE").equals("false")) {
					activity.additionalFields.put("WORKORDEREXT_JTAUTH_CAN_DELETE", "false");
				}
			}
			// The work-request and completed flags are always written, as "true" or "false".
			if(baseSecurityService.getWorkRequestSecurity()) {
				activity.additionalFields.put("WORKORDEREXT_IS_WORKREQUEST", "true");
			}else {
				activity.additionalFields.put("WORKORDEREXT_IS_WORKREQUEST", "false");
			}
			if(baseSecurityService.getIsCompletedSecurity()) {
				activity.additionalFields.put("WORKORDEREXT_IS_COMPLETED", "true");
			}else {
				activity.additionalFields.put("WORKORDEREXT_IS_COMPLETED", "false");
			}
			
			// DMLTYPE goes to additionalFields, where addActivity reads it back on rollback
			// replay, and to the model's DMLType field.
			String dmlType = data.getFieldAsString("ACTDMLTYPE", 0);
			activity.additionalFields.put("DMLTYPE", dmlType);
			activity.DMLType = data.getFieldAsString("ACTDMLTYPE", 0);
			
			// Warranty and repair codes stored blank become null on the model.
			if (!GenericUtility.isStringBlank(data.getFieldAsString("ACT_WARRANTY", 0))) {
				activity.ACT_WARRANTY = data.getFieldAsString("ACT_WARRANTY", 0);
			} else {
				activity.ACT_WARRANTY = null;
			}
			if (!GenericUtility.isStringBlank(data.getFieldAsString("ACT_MANUFACT", 0))) {
				activity.ACT_MANUFACT = data.getFieldAsString("ACT_MANUFACT", 0);
			} else {
				activity.ACT_MANUFACT = null;
			}
			if (!GenericUtility.isStringBlank(data.getFieldAsString("ACT_RPC", 0))) {
				activity.ACT_RPC = data.getFieldAsString("ACT_RPC", 0);
			} else {
				activity.ACT_RPC = null;
			}
			if (!GenericUtility.isStringBlank(data.getFieldAsString("ACT_WAP", 0))) {
				activity.ACT_WAP = data.getFieldAsString("ACT_WAP", 0);
			} else {
				activity.ACT_WAP = null;
			}
			if (!GenericUtility.isStringBlank(data.getFieldAsString("ACT_TPF", 0))) {
				activity.ACT_TPF = data.getFieldAsString("ACT_TPF", 0);
			} else {
				activity.ACT_TPF = null;
			}
			// VMRS level fields are spread into one of three field groups only when a system level
			// is stored.
			if (!GenericUtility.isStringBlank(data.getFieldAsString("ACT_SYSLEVEL", 0))) {
				setVMRSXMLPathFromLocal(data, activity);
			} 

			// Linear points are exposed only when the work order's header object has a linear
			// reference unit. Stored points are relative to the header's start point, and
			// updateFromToPointWorkOrderWithStartingValue with "DISPLAY" shifts them back for the
			// screen.
			HashMap<String, Object> linearInformation = GenericUtility.getHeaderObjectLinearInformationForWO(workOrderCode);
			if (linearInformation != null && linearInformation.size() != 0) {
				activity.ACT_HEADER_OBJECT = (linearInformation.get("HEADER_OBJECT")).toString();
				activity.ACT_HEADER_OBJECT_ORG = (linearInformation.get("HEADER_OBJECT_ORG")).toString();
				if (linearInformation.get("HEADER_OBJECT_LINEARREFUOM") != null) {
					activity.LINEARREFUOM = (linearInformation.get("HEADER_OBJECT_LINEARREFUOM")).toString();
					if (!GenericUtility.isStringBlank(data.getFieldAsString("ACT_FROMPOINT", 0))) {
						activity.ACT_FROMPOINT = data.getFieldAsString("ACT_FROMPOINT", 0);
					}
					if (!GenericUtility.isStringBlank(data.getFieldAsString("ACT_TOPOINT", 0))) {
						activity.ACT_TOPOINT = data.getFieldAsString("ACT_TOPOINT", 0);
					}
					// With neither point stored, every point field, including the upload and
					// alternate values, is cleared so the screen shows none.
					if (GenericUtility.isStringBlank(data.getFieldAsString("ACT_FROMPOINT", 0)) && GenericUtility.isStringBlank(data.getFieldAsString("ACT_TOPOINT", 0))) {
						activity.ACT_FROMPOINT_UPLOAD = null;
						activity.ACT_TOPOINT_UPLOAD = null;
						activity.ACT_FROMPOINT = null;
						activity.ACT_TOPOINT = null;
						activity.ACT_FROMPOINT_ALT_POINT = null;
						activity.ACT_TOPOINT_ALT_POINT = null;
					} else {
						updateFromToPointWorkOrderWithStartingValue(activity,"DISPLAY");
					}
					if (!GenericUtility.isStringBlank(data.getFieldAsString("ACT_FROMREFDESC", 0))) {
						activity.ACT_FROMREFDESC = data.getFieldAsString("ACT_FROMREFDESC", 0);
					} else {
						activity.ACT_FROMREFDESC = null;
					}
					if (!GenericUtility.isStringBlank(data.getFieldAsString("ACT_FROMGEOREF", 0))) {
						activity.ACT_FROMGEOREF = data.getFieldAsString("ACT_FROMGEOREF", 0);
					} else {
						activity.ACT_FROMGEOREF = null;
					}
					if (!GenericUtility.isStringBlank(data.getFieldAsString("ACT_TOREFDESC", 0))) {
						activity.ACT_TOREFDESC = data.getFieldAsString("ACT_TOREFDESC", 0);
					} else {
						activity.ACT_TOREFDESC = null;
					}
					if (!GenericUtility.isStringBlank(data.getFieldAsString("ACT_TOGEOREF", 0))) {
						activity.ACT_TOGEOREF = data.getFieldAsString("ACT_TOGEOREF", 0);
					} else {
						activity.ACT_TOGEOREF = null;
					}
				}
			}
			
			// The re-dispatch flag is copied only when non-empty; otherwise the model keeps its
			// default.
			activity.ACT_DISPATCH_EXIST = data.getFieldAsString("ACT_DISPATCH_EXIST", 0);
			if(!GenericUtility.isEmptyString(data.getFieldAsString("ACT_RE_DISPATCH", 0))) {
				activity.ACT_RE_DISPATCH = data.getFieldAsString("ACT_RE_DISPATCH", 0);
			}

		}

		// set the additional fields

		activity = getUDFFields(activity, data);
		// The dispatch sequence is read from r5dispatchevents by event and activity code and stays
		// unset when no dispatch row exists.
		data = mDBManager.getData(String.format("SELECT diw_sequence FROM r5dispatchevents WHERE diw_event = %s AND diw_act = %s", mDBManager.sqlSafe(activity.ACT_EVENT), mDBManager.sqlSafe(activity.ACT_ACT)));
		if (data.fieldValues.size() > 0) {
			activity.DIW_SEQUENCE = data.getFieldAsBigDecimal("diw_sequence", 0);
		}
		// Binds the status service to this model so the QUEID handling in runRequest works on it.
		this.statusAuthorizationService.setModel(activity);
		return activity;
	}

	/**
	 * Spreads the stored VMRS levels over the field group that matches the filled combination:
	 * system and assembly go to the _NN_C2 fields, system alone to _NN_C3, and all three to the
	 * plain fields. Other combinations, such as system and component without assembly, set
	 * nothing.
	 */
	public void setVMRSXMLPathFromLocal (GridData data, R5ACTIVITIES activity) {
		String systemLevel = data.getFieldAsString("ACT_SYSLEVEL", 0);
		String asmLevel = data.getFieldAsString("ACT_ASMLEVEL", 0);
		String complevel = data.getFieldAsString("ACT_COMPLEVEL", 0);
		
		if (!GenericUtility.isStringBlank(systemLevel) && !GenericUtility.isStringBlank(asmLevel) && GenericUtility.isStringBlank(complevel)) { // System - Assembly display condition
			activity.ACT_SYSLEVEL_NN_C2 = systemLevel;
			activity.ACT_ASMLEVEL_NN_C2 = asmLevel;
		} else if (!GenericUtility.isStringBlank(systemLevel) && GenericUtility.isStringBlank(asmLevel) && GenericUtility.isStringBlank(complevel)) { // System display condition
			activity.ACT_SYSLEVEL_NN_C3 = systemLevel;
		} else if (!GenericUtility.isStringBlank(systemLevel) && !GenericUtility.isStringBlank(asmLevel) && !GenericUtility.isStringBlank(complevel)) { 
			activity.ACT_SYSLEVEL = systemLevel;
			activity.ACT_ASMLEVEL = asmLevel;
			activity.ACT_COMPLEVEL = complevel;
		} 
	}
	
	/**
	 * Stops at the first of four probes that finds a row: an enhanced-planning task on the
	 * activity or a child, a child with a sequence number, a tool plan row for the activity, or
	 * any checklist row for it.
	 */
	private Boolean hasWOActDetailRecords(R5ACTIVITIES activity) {
		Boolean hasWOActDetailRecords = false;
		DBManager mDBManager = new DBManager();
		GridData mAnamDetGridData = mDBManager.getData(String.format("SELECT 1 FROM "
																	+ "r5activities, "
																	+ "r5tasks "
																	+ "WHERE act_event=%s AND (act_parent=%s or act_act=%s) AND tsk_code = act_task AND tsk_enableenhancedplanning='+'"
																	, mDBManager.sqlSafe(activity.ACT_EVENT)
																	, mDBManager.sqlSafe(activity.ACT_ACT)
																	, mDBManager.sqlSafe(activity.ACT_ACT)
																	));
		if (mAnamDetGridData.fieldValues.size() > 0) {
			hasWOActDetailRecords = true;
		} else {
			// Children are rows on the same work order whose act_parent equals this activity's
			// code.
			mAnamDetGridData = mDBManager.getData(String.format("SELECT 1 FROM r5activities WHERE act_event=%s AND act_parent=%s AND act_seq is not null", 
					mDBManager.sqlSafe(activity.ACT_EVENT)
					, mDBManager.sqlSafe(activity.ACT_ACT)
					));
			if (mAnamDetGridData.fieldValues.size() > 0) {
				hasWOActDetailRecords = true;
			} else {
				mAnamDetGridData = mDBManager.getData(String.format("SELECT 1 FROM "
																		+ "r5activities, "
																		+ "r5toolplan "
																		+ "WHERE act_event=%s AND act_act=%s AND tpl_event = act_event AND tpl_act = act_act"
																		, mDBManager.sqlSafe(activity.ACT_EVENT)
																		, mDBManager.sqlSafe(activity.ACT_ACT)
																		));
				if (mAnamDetGridData.fieldValues.size() > 0) {
					hasWOActDetailRecords = true;
				} else {
					mAnamDetGridData = mDBManager.getData(String.format("SELECT 1 FROM r5actchecklists WHERE ack_event = %s AND ack_act = %s"
																		, mDBManager.sqlSafe(activity.ACT_EVENT)
																		, mDBManager.sqlSafe(activity.ACT_ACT)
																		));
					if (mAnamDetGridData.fieldValues.size() > 0) {
						hasWOActDetailRecords = true;
					}
				}
			}
		}
		return hasWOActDetailRecords;
	}
	/**
	 * Counts the activity and every row whose act_topparent is this activity, keeping only rows
	 * with a trade. For example, the activity plus two children with trades gives "3"; a count of
	 * zero or no row gives null, not "0".
	 */
	private String getNumberofLaborRecords(R5ACTIVITIES activity) {
		String hasLaborRecords = null;
		int numberofLaborRecords = 0;
		DBManager mDBManager = new DBManager();
		GridData laborRecords = mDBManager.getData(String.format("SELECT "
				+ "count(act_act) laborcount "
				+ "FROM r5activities "
				+ "WHERE act_event=%s AND (act_act = %s or act_topparent=%s) "
				+ "AND act_trade is not null"
				, mDBManager.sqlSafe(activity.ACT_EVENT)
				, mDBManager.sqlSafe(activity.ACT_ACT)
				, mDBManager.sqlSafe(activity.ACT_ACT)
				));
		
		if (laborRecords.fieldValues.size() > 0 && laborRecords.getFieldAsNumber("laborcount", 0).intValue() > 0) { 
			numberofLaborRecords = laborRecords.getFieldAsNumber("laborcount", 0).intValue();
			hasLaborRecords = String.valueOf(numberofLaborRecords);
		} else {
			hasLaborRecords = null;
		}
		return hasLaborRecords;
	}
	
	/**
	 * True when any checklist item of the activity or of its children has both an update time and
	 * an updating user.
	 */
	private Boolean hasUpdatedChecklists(R5ACTIVITIES activity) {
		Boolean hasUpdatedChecklists = false;
		DBManager mDBManager = new DBManager();
		GridData mAnamDetGridData = mDBManager.getData(String.format("SELECT 1 FROM "
				+ "r5actchecklists, "
				+ "r5activities "
				+ "WHERE ack_event =%s AND (ack_act=%s or act_parent=%s) "
				+ "AND act_act=ack_act "
				+ "AND act_event = ack_event AND ack_updated is not null AND ack_updatedby is not null"
				, mDBManager.sqlSafe(activity.ACT_EVENT)
				, mDBManager.sqlSafe(activity.ACT_ACT)
				, mDBManager.sqlSafe(activity.ACT_ACT)
				));
		if (mAnamDetGridData.fieldValues.size() > 0) {
			hasUpdatedChecklists = true;
		}
		
	return hasUpdatedChecklists;
	}
	
	/**
	 * True when the activity or any child is based on a task at all, with no check of the task's
	 * own settings.
	 */
	private Boolean hasQualifications(R5ACTIVITIES activity) {
		Boolean hasQualifications = false;
		DBManager mDBManager = new DBManager();
		GridData mAnamDetGridData = mDBManager.getData(String.format("SELECT 1 FROM "
				+ "r5activities, "
				+ "r5tasks "
				+ "WHERE act_event=%s AND (act_parent=%s or act_act=%s) AND tsk_code = act_task"
				, mDBManager.sqlSafe(activity.ACT_EVENT)
				, mDBManager.sqlSafe(activity.ACT_ACT)
				, mDBManager.sqlSafe(activity.ACT_ACT)
				));
		if (mAnamDetGridData.fieldValues.size() > 0) {
				hasQualifications = true;
		}
		return hasQualifications;
	}
	
	/**
	 * Same probe as the first query in hasWOActDetailRecords: a task with enhanced planning
	 * enabled on the activity or a child.
	 */
	private Boolean isEnhancedPlanningChecked(R5ACTIVITIES activity) {
		Boolean isEnhancedPlanningChecked = false;
		DBManager mDBManager = new DBManager();
		GridData mAnamDetGridData = mDBManager.getData(String.format("SELECT 1 FROM "
				+ "r5activities, "
				+ "r5tasks "
				+ "WHERE act_event=%s AND (act_parent=%s or act_act=%s) AND tsk_code = act_task AND tsk_enableenhancedplanning='+'"
				, mDBManager.sqlSafe(activity.ACT_EVENT)
				, mDBManager.sqlSafe(activity.ACT_ACT)
				, mDBManager.sqlSafe(activity.ACT_ACT)
				));
		if (mAnamDetGridData.fieldValues.size() > 0) {
				isEnhancedPlanningChecked = true;
		}
		return isEnhancedPlanningChecked;		
	}

	/**
	 * Starts as changeable and turns false at the first linked record found, checking in order
	 * order lines, activity schedules, booked hours, transaction lines, deferred-activity rows and
	 * miscellaneous costs. Miscellaneous costs of type TOOL do not block a change.
	 */
	private Boolean isTaskPlanCanChange(R5ACTIVITIES activity) {
		Boolean canChange = true;
		DBManager mDBManager = new DBManager();
		GridData mAnamDetGridData = mDBManager.getData(String.format("SELECT 1 FROM "
				+ "r5orderlines, "
				+ "r5activities "
				+ "WHERE orl_event=%s AND orl_act=%s AND act_act=orl_act AND act_event = orl_event"
				, mDBManager.sqlSafe(activity.ACT_EVENT)
				, mDBManager.sqlSafe(activity.ACT_ACT)
				));
		if (mAnamDetGridData.fieldValues.size() > 0) {
			canChange = false;
		} else {
			mAnamDetGridData = mDBManager.getData(String.format("SELECT 1 FROM "
					+ "r5actschedules, "
					+ "r5activities "
					+ "WHERE acs_event=%s AND acs_activity=%s AND act_act=acs_activity AND act_event = acs_event "
					, mDBManager.sqlSafe(activity.ACT_EVENT)
					, mDBManager.sqlSafe(activity.ACT_ACT)
				));
			if (mAnamDetGridData.fieldValues.size() > 0) {
				canChange = false;
			} else {
				mAnamDetGridData = mDBManager.getData(String.format("SELECT 1 FROM "
						+ "r5bookedhours, "
						+ "r5activities "
						+ "WHERE boo_event=%s AND boo_act=%s AND act_act=boo_act AND act_event = boo_event "
						, mDBManager.sqlSafe(activity.ACT_EVENT)
						, mDBManager.sqlSafe(activity.ACT_ACT)
						));
				if (mAnamDetGridData.fieldValues.size() > 0) {
					canChange = false;
				} else {
					mAnamDetGridData = mDBManager.getData(String.format("SELECT 1 FROM "
							+ "r5translines, "
							+ "r5activities "
							+ "WHERE trl_event=%s AND trl_act=%s AND act_act=trl_act AND act_event = trl_event "
							, mDBManager.sqlSafe(activity.ACT_EVENT)
							, mDBManager.sqlSafe(activity.ACT_ACT)
							));
					if (mAnamDetGridData.fieldValues.size() > 0) {
						canChange = false;
					} else {
						mAnamDetGridData = mDBManager.getData(String.format("SELECT 1 FROM r5deferredact, r5activities WHERE dfa_wo =%s AND dfa_act=%s AND act_act=dfa_act AND act_event = dfa_wo "
								, mDBManager.sqlSafe(activity.ACT_EVENT)
								, mDBManager.sqlSafe(activity.ACT_ACT)
								));
						if (mAnamDetGridData.fieldValues.size() > 0) {
							canChange = false;
						} else {
							mAnamDetGridData = mDBManager.getData(String.format("SELECT 1 FROM r5misccosts, r5activities WHERE mis_event =%s and mis_act=%s and act_act=mis_act and act_event = mis_event AND mis_rtype NOT IN ('TOOL')"
									, mDBManager.sqlSafe(activity.ACT_EVENT)
									, mDBManager.sqlSafe(activity.ACT_ACT)
									));
							if (mAnamDetGridData.fieldValues.size() > 0) {
								canChange = false;
							}
						}
					}
				}
			}
		}
		return canChange;
	}
	
	/**
	 * Returns the three slots system, assembly and component, chosen by which _DISP fields are
	 * filled. For example, system and assembly shown with no component gives [ACT_SYSLEVEL_NN_C2,
	 * ACT_ASMLEVEL_NN_C2, null]. Any other combination returns an empty list.
	 */
	public ArrayList<String> updateVMRSXMLPathToArray(R5ACTIVITIES activity) {
		ArrayList<String> syslevelAsmlevelComplevel = new ArrayList<String>();
		if (!GenericUtility.isStringBlank(activity.ACT_SYSLEVEL_DISP) && !GenericUtility.isStringBlank(activity.ACT_ASMLEVEL_DISP) && GenericUtility.isStringBlank(activity.ACT_COMPLEVEL_DISP)) {
			syslevelAsmlevelComplevel.add(0, activity.ACT_SYSLEVEL_NN_C2);
			syslevelAsmlevelComplevel.add(1,activity.ACT_ASMLEVEL_NN_C2);
			syslevelAsmlevelComplevel.add(2,null);
		} else if (!GenericUtility.isStringBlank(activity.ACT_SYSLEVEL_DISP) && GenericUtility.isStringBlank(activity.ACT_ASMLEVEL_DISP) && GenericUtility.isStringBlank(activity.ACT_COMPLEVEL_DISP)) {
			syslevelAsmlevelComplevel.add(0, activity.ACT_SYSLEVEL_NN_C3);
			syslevelAsmlevelComplevel.add(1,null);
			syslevelAsmlevelComplevel.add(2,null);
		} else if (!GenericUtility.isStringBlank(activity.ACT_SYSLEVEL_DISP) && !GenericUtility.isStringBlank(activity.ACT_ASMLEVEL_DISP) && !GenericUtility.isStringBlank(activity.ACT_COMPLEVEL_DISP)) { 
			syslevelAsmlevelComplevel.add(0, activity.ACT_SYSLEVEL);
			syslevelAsmlevelComplevel.add(1,activity.ACT_ASMLEVEL);
			syslevelAsmlevelComplevel.add(2,activity.ACT_COMPLEVEL);
		} 
		return syslevelAsmlevelComplevel;
	}
	
	/**
	 * MAX(ACT_ACT) is an aggregate, so the query yields one row even for a work order with no
	 * activities; Counter is then null and activityGridData falls back to the increment alone.
	 */
	private ArrayList getDefaultActivityForWorkOrder(String strWorkOrder) {
		DBManager mDBManager = new DBManager();
		ArrayList<Object> lstActivity = new ArrayList<Object>();
		GridData mAnamDetGridData = mDBManager.getData("SELECT MAX(ACT_ACT) as Counter FROM r5Activities where Act_Event =" + mDBManager.sqlSafe(strWorkOrder));
		if (mAnamDetGridData.fieldValues.size() > 0) {
			lstActivity = activityGridData(mAnamDetGridData, strWorkOrder);
			return lstActivity;
		}
		return lstActivity;
	}

	/**
	 * The work order's own warranty flag takes precedence. Only when it is "-", or when the work
	 * order row is missing, can a VMRS coverage match raise it to "+". The single returned map
	 * holds WARRANTY "true" or "false", or is empty for any other flag value.
	 */
	private ArrayList getActivityWarranty( String strWorkOrder, String strSystemLevel, String strAssemblyLevel, String strComponentLevel, String strReasonForRepair, String strWorkAccompslished ) {
		String strWarranty = null;
		HashMap<String, String> values = new HashMap<String, String>();
		ArrayList<Object> valuesList = new ArrayList<Object>();
		DBManager mDBManager = new DBManager();
		GridData mAnamDetGridData = mDBManager.getData("Select evt_warranty from r5events where evt_code=" + mDBManager.sqlSafe(strWorkOrder));

		if (mAnamDetGridData.fieldValues.size() > 0) {
			strWarranty = mAnamDetGridData.getFieldAsString("evt_warranty", 0);
		} else {
			strWarranty = "-";
		}

		if (strWarranty.compareTo("-") == 0 && VMRSWarrantyValidation(strWorkOrder, strSystemLevel, strAssemblyLevel, strComponentLevel, strReasonForRepair, strWorkAccompslished)) {
			strWarranty = "+";
		}
		if (strWarranty.compareTo("-") == 0) {
			values.put("WARRANTY", "false");
		}
		else if (strWarranty.compareTo("+") == 0) {
			values.put("WARRANTY", "true");
		}
		valuesList.add(values);
		return valuesList;
	}

	/**
	 * Looks for an active coverage on the work order's object that includes a component row
	 * matching the given levels, checking date-based coverage first and usage-based coverage
	 * second. A blank system level returns false without running any query.
	 */
	private Boolean VMRSWarrantyValidation(String strWorkOrder, String strSystemLevel, String strAssemblyLevel, String strComponentLevel, String strReasonForRepair, String strWorkAccompslished ) {
		if (GenericUtility.isEmptyString(strSystemLevel)) {
			return false;
		}

		boolean isWarrantyMatch = false;
		String strID = null;
		DBManager mDBManager = new DBManager();

		// For assembly and component, a NULL coverage column matches any argument, while a filled
		// column must equal it. With the column NULL and argument A, ifnull(NULL,A) gives A, which
		// equals A; with the column B and argument A, B is compared to A and does not match.
		String componentBuilder = "(wcm_syslevel=" + mDBManager.sqlSafe(strSystemLevel) + " and ifnull(ifnull(wcm_asmlevel," + mDBManager.sqlSafe(strAssemblyLevel) + "),'xz')=ifnull(" + mDBManager.sqlSafe(strAssemblyLevel) + ",'xz') " + "and ifnull(ifnull(wcm_complevel,"
				+ mDBManager.sqlSafe(strComponentLevel) + "),'xz')=ifnull(" + mDBManager.sqlSafe(strComponentLevel) + ",'xz'))";

		// Reason for repair and work accomplished join the same wildcard matching only when
		// GenericUtility.enableFeatureForVersion allows it.
		if (GenericUtility.enableFeatureForVersion("11.1")) {
			componentBuilder += " and ifnull(ifnull(wcm_reasonforrepair," + mDBManager.sqlSafe(strReasonForRepair) + "),'xz')=ifnull(" + mDBManager.sqlSafe(strReasonForRepair) + ",'xz') and ifnull(ifnull(wcm_workaccomplished,"
					+ mDBManager.sqlSafe(strWorkAccompslished) + "),'xz')=ifnull(" + mDBManager.sqlSafe(strWorkAccompslished) + ",'xz')";
		}
		// Date-based coverages have no unit of measure. A missing start date is read as two days
		// ago and a missing expiration as two days ahead, so an open end always includes today.
		GridData mGridData = mDBManager.getData("SELECT 'X' warrantyCheck FROM r5events, r5warcoverages WHERE evt_code=" + mDBManager.sqlSafe(strWorkOrder)
				+ " AND wcv_object=evt_object AND wcv_object_org=evt_object_org AND wcv_active='+'  AND wcv_uom IS NULL " + "AND date('now') BETWEEN date(COALESCE(wcv_startdate,date('now','-2 days'))) " + "AND date(COALESCE(wcv_expirationdate,date('now','+2 days')))  " + "AND EXISTS (SELECT 1 FROM r5warcomponents WHERE wcm_warranty=wcv_warranty AND " + componentBuilder
				+ ")");

		if (mGridData.fieldValues.size() > 0) {
			strID = mGridData.getFieldAsString("warrantyCheck", 0);
		}
		if (strID == null) {
			// The usage-based fallback runs only when no date coverage matched. The object's usage
			// definition must share the coverage's unit, and its total usage, 0 when null, must
			// lie between start usage and expiration; a missing bound defaults to the usage itself
			// and so never excludes it.
			mGridData = mDBManager.getData("SELECT 'X' warrantyCheck FROM r5events, r5objusagedefs, r5warcoverages WHERE evt_code=" + mDBManager.sqlSafe(strWorkOrder)
					+ " AND oud_object=evt_object AND oud_object_org=evt_object_org " + "AND wcv_object=evt_object AND wcv_object_org=evt_object_org AND oud_uom=wcv_uom AND wcv_active='+' " + "AND (ifnull(oud_totalusage,'0') BETWEEN ifnull( wcv_startusage, ifnull( oud_totalusage, '0' )) AND ifnull( wcv_expiration, ifnull( oud_totalusage, '0' )))  "
					+ "AND EXISTS (SELECT 1 FROM r5warcomponents WHERE wcm_warranty=wcv_warranty AND " + componentBuilder + ")");

			if (mGridData.fieldValues.size() > 0) {
				strID = mGridData.getFieldAsString("warrantyCheck", 0);
			}
		}
		if (strID != null && strID.equals("X")) {
			isWarrantyMatch = true;
		}
		return isWarrantyMatch;
	}

	/**
	 * Copies each column of row 0 whose name contains ACT_UDFCHAR, ACT_UDFNUM, ACT_UDFDATE,
	 * ACT_UDFCHKBOX or ACT_UDFNOTE into additionalFields, under the name with ACT_ removed
	 * (ACT_UDFNUM01 becomes UDFNUM01). Numbers go through UtilNum.getDisplayNumberValue. Blank
	 * numbers and text are stored as null, while blank dates are not stored at all, so their key
	 * stays absent.
	 */
	private R5ACTIVITIES getUDFFields(R5ACTIVITIES activity, GridData data) {
		for (int i = 0; i < data.mFieldName.length; i++) {
			String field = data.mFieldName[i];
			if (field.contains("ACT_UDFCHAR") || field.contains("ACT_UDFNUM") || field.contains("ACT_UDFDATE") || field.contains("ACT_UDFCHKBOX") || field.contains("ACT_UDFNOTE")) {
				String key = field.replace("ACT_", "");
				if (field.contains("UDFDATE")) {
					if (!GenericUtility.isStringBlank(data.getFieldAsString(field, 0))) {
						activity.additionalFields.put(key, data.getFieldAsDate(field, 0));
					}
				} else if (field.contains("UDFNUM")) {
					if (!GenericUtility.isStringBlank(data.getFieldAsString(field, 0))) {
						activity.additionalFields.put(key, UtilNum.getDisplayNumberValue(data.getFieldAsBigDecimal(field, 0).toString()));
					} else {
						activity.additionalFields.put(key, null);
					}
				} else {
					if (!GenericUtility.isStringBlank(data.getFieldAsString(field, 0))) {
						activity.additionalFields.put(key, data.getFieldAsString(field, 0));
					} else {
						activity.additionalFields.put(key, null);
					}
				}
			}
		}
		return activity;
	}

	/**
	 * Appends ",ACT_<key>=<value>" for each UDF entry in additionalFields whose key passes
	 * isColumnKey. In "update" mode it extends baseQuery. In "add" mode it builds a standalone
	 * update that sets ACT_ACT to itself, and it returns null when no UDF key was found.
	 */
	private String updateUDFFields(String baseQuery, R5ACTIVITIES activity, String comment) {
		String tempQuery = "";
		DBManager mDBManager = new DBManager();
		Boolean found = false;
		if(comment.compareTo("add") == 0) {
			tempQuery = String.format("update R5ACTIVITIES set ACT_ACT=%s", mDBManager.sqlSafe(activity.ACT_ACT));
		} else {
			tempQuery = baseQuery;
		}

		for (Map.Entry<String, Object> entry : activity.additionalFields.entrySet()) {
			String key = entry.getKey();
			// Keys are spliced into the statement as column names, so only plain word-character
			// keys are used.
			if (isColumnKey(key) && (key.contains("UDFCHAR") || key.contains("UDFNUM") || key.contains("UDFDATE") || key.contains("UDFCHKBOX") || key.contains("UDFNOTE"))) {
				if(comment.compareTo("add")==0) {
					found = true;
				}
				if (activity.additionalFields.get(key) == null) {
					tempQuery = tempQuery + "," + "ACT_" + key + "=" + "NULL";
				} else {
					if (activity.additionalFields.containsKey(key)) {
						if (key.contains("UDFNUM")) {
							String value = entry.getValue().toString();
							// A blank number is written as NULL. Otherwise the locale decimal
							// separator becomes '.', so "1,5" with a comma separator is written as
							// 1.5.
							value = GenericUtility.isStringBlank(value) ? "NULL": new BigDecimal(UtilNum.replaceDecimalSeperator(value, UtilNum.getDecimalSeparatorSign(), '.').trim()).toPlainString();
							tempQuery = tempQuery + "," + "ACT_" + key + "=" + value;
						} else if (key.contains("UDFDATE")) {
							String value = GenericUtility.date_SimpleFormat((Date) activity.additionalFields.get(key));
							tempQuery = tempQuery + "," + "ACT_" + key + "=" + "'" + value + "'";
					    } else if (key.contains("UDFCHKBOX")) {
					    	String value = ((String)activity.additionalFields.get(key));
					    	if ("true".equalsIgnoreCase(value)) {	
					    		value = "+";
					    	}
					    	if("false".equalsIgnoreCase(value)){
					    		value ="-";
					    	}
					    	tempQuery = String.format("%s,ACT_%s=%s", tempQuery, key, mDBManager.sqlSafe(value));
						} else {
							tempQuery = tempQuery + "," + "ACT_" + key + "=" + mDBManager.sqlSafe((String) activity.additionalFields.get(key));
						}
					}	
				}
			}
		}
		// In add mode, a statement without any UDF assignment would change nothing, so null
		// signals that there is nothing to run.
		if(comment.compareTo("add")==0 && found == false) {
			return null;
		}
		return tempQuery;
	}

	/**
	 * Accepts only letters, digits and underscores: "UDFCHAR01" passes, while "UDF CHAR" or a null
	 * key fails.
	 */
	private static boolean isColumnKey(String key) {
		return key != null && key.matches("\\w+");
	}

	/**
	 * Hands the day count to GenericUtility.addDate as text; intValue drops any fraction.
	 */
	private Date calculateEndDateWithDuration(Number duration, Date date) {
		return GenericUtility.addDate(date, Integer.toString(duration.intValue()));
	}

	/**
	 * Returns the work order's header object, its organization and its linear reference unit under
	 * ACTIVITYDEFAULT_* keys. When the work order or object is not found the map is empty, so
	 * later lookups give null.
	 */
	private HashMap<String, String> getLinearInfo(String ACT_EVENT) {
		HashMap<String, String> linearData = new HashMap<String, String>();
		DBManager mDBManager = new DBManager();

		GridData mAnamDetGridData = mDBManager.getData("select evt_object,evt_object_org,obj_linearrefuom from R5EVENTS ,r5objects where evt_code=" + mDBManager.sqlSafe(ACT_EVENT) + " and evt_object=obj_code and evt_object_org= obj_org");
		if (mAnamDetGridData.fieldValues.size() > 0) {
			linearData.put("ACTIVITYDEFAULT_HEADER_OBJECT", mAnamDetGridData.getFieldAsString("evt_object", 0));
			linearData.put("ACTIVITYDEFAULT_HEADER_OBJECT_ORG", mAnamDetGridData.getFieldAsString("evt_object_org", 0));
			linearData.put("ACTIVITYDEFAULT_LINEARREFUOM", mAnamDetGridData.getFieldAsString("obj_linearrefuom", 0));
		}
		return linearData;
	}

	/**
	 * Sets up to four checklist flags: updated items on this exact activity, any items on it or
	 * its children, and, when there are items, the task's enhanced-planning and
	 * view-only-responsibility settings.
	 */
	private void getActivityCheckList(R5ACTIVITIES activity) {
		DBManager mDBManager = new DBManager();
		GridData mGridDatawithUpdatedCheckList = mDBManager.getData("Select ACK_CODE, ACK_EVENT, ACK_ACT, ACK_DESC, ACK_SEQUENCE, ACK_COMPLETED, ACK_NOTES,ACK_UPDATED, ACK_UPDATEDBY from R5ACTCHECKLISTS where  ACK_UPDATED is not null and ACK_EVENT= " + mDBManager.sqlSafe(activity.ACT_EVENT) + " and ACK_ACT= "
				+ mDBManager.sqlSafe(activity.ACT_ACT));

		if (mGridDatawithUpdatedCheckList.fieldValues.size() > 0 && !GenericUtility.isStringBlank(mGridDatawithUpdatedCheckList.getFieldAsString("ACK_UPDATED", 0))) {
			activity.additionalFields.put("ACTIVITY_HAS_CHECKLISTITEMS_UPDATED", "true");
		}

		// COALESCE(act_parent, act_act) selects children by their parent and a top-level row by
		// its own code; casting the code to real compares it numerically, so "10" also matches
		// 10.0.
		GridData mGridData = mDBManager.getData(
				"Select ACK_CODE, ACK_EVENT, ACK_ACT, ACK_DESC, ACK_SEQUENCE, ACK_COMPLETED,ACK_NOTES,ACK_UPDATED, ACK_UPDATEDBY from R5ACTCHECKLISTS, r5activities where ACK_EVENT = ACT_EVENT AND ACK_EVENT=" + mDBManager.sqlSafe(activity.ACT_EVENT) + " and COALESCE(act_parent, act_act)=cast(" + mDBManager.sqlSafe(activity.ACT_ACT) + " as real) and ack_act=act_act");

		if (mGridData.fieldValues.size() != 0) {
			activity.additionalFields.put("HAS_CHECKLIST_ITEMS", "true");
			GridData mGridDataOne = mDBManager.getData("SELECT tsk_enableenhancedplanning, tsk_viewonlyresp FROM r5tasks, R5ACTIVITIES WHERE act_task = tsk_code AND act_event = " + mDBManager.sqlSafe(activity.ACT_EVENT) + " AND act_act = "
					+ mDBManager.sqlSafe(activity.ACT_ACT));

			if (mGridDataOne.fieldValues.size() != 0) {
				// Any value other than "+" reports enhanced planning as "false".
				if (mGridDataOne.getFieldAsString("tsk_enableenhancedplanning", 0).equals("+")) {
					activity.additionalFields.put("HAS_ENABLED_ENHANCED_PLANNING", "true");
				} else {
					activity.additionalFields.put("HAS_ENABLED_ENHANCED_PLANNING", "false");
				}
				String taskViewOnlyResponsibility = mGridDataOne.getFieldAsString("tsk_viewonlyresp", 0);
				activity.additionalFields.put("VIEW_ONLY_RESP", taskViewOnlyResponsibility);
			}
		}
	}

	/**
	 * Builds the default map for a new activity. The proposed code is the highest existing code
	 * plus the INCRLINO value: a highest code of 30 with INCRLINO 10 gives "40", and with no
	 * activities (Counter null or 0) the code is the INCRLINO value alone, "10". A blank INCRLINO
	 * counts as 0.
	 */
	private ArrayList activityGridData(GridData mAnamDetGridData, String strWorkOrder) {
		HashMap<String, Object> lstActivity = new HashMap<String, Object>();
		ArrayList<Object> values = new ArrayList<Object>();
		if (mAnamDetGridData.fieldValues.size() > 0) {
			String strActivityCode = null;
			Number counter = mAnamDetGridData.getFieldAsNumber("Counter", 0);
			String incrlinoVal = GenericUtility.getINCRLINO("INCRLINO");
			int iIncrlinoVal = 0;
			if (!GenericUtility.isStringBlank(incrlinoVal)) {
				iIncrlinoVal = Integer.parseInt(incrlinoVal);
			} 
			if (mAnamDetGridData.getFieldAsNumber("Counter", 0) != null && counter.intValue() != 0) {
				int val = mAnamDetGridData.getFieldAsNumber("Counter", 0).intValue() + iIncrlinoVal;
				strActivityCode = Integer.toString(val);
			} else {
				strActivityCode = Integer.toString(iIncrlinoVal);
			}
			// Warranty "+" or "true" maps to "+", and "-" or "false" maps to "-"; any other value
			// leaves ACTIVITYDEFAULT_WARRANTY unset.
			String warranty = getWorkOrderWarranty(strWorkOrder);
			if (warranty.equals("+") || GenericUtility.equal(warranty, "true")) {
				lstActivity.put("ACTIVITYDEFAULT_WARRANTY", "+");
			}
			if (warranty.equals("-") || GenericUtility.equal(warranty, "false")) {
				lstActivity.put("ACTIVITYDEFAULT_WARRANTY", "-");
			}
			lstActivity.put("ACTIVITYDEFAULT_ACTIVITYCODE", strActivityCode);
			
			// Start and end both default to the organization's current date, formatted as
			// yyyy-MM-dd and passed as text to GenericUtility.parseDate.
			Date currentDate = GenericUtility.currentOrgDate();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String currentTime = dateFormat.format(currentDate);
			lstActivity.put("ACTIVITYDEFAULT_ACTIVITYSTARTDATE", GenericUtility.parseDate(currentTime));
			
			currentDate = GenericUtility.currentOrgDate();
			currentTime = dateFormat.format(currentDate);
			lstActivity.put("ACTIVITYDEFAULT_ACTIVITYENDDATE", GenericUtility.parseDate(currentTime));
			lstActivity.put("ACTIVITYDEFAULT_COMPLETED", "-");

			HashMap<String, String> linearData = getLinearInfo(strWorkOrder);
			lstActivity.put("ACTIVITYDEFAULT_HEADER_OBJECT", linearData.get("ACTIVITYDEFAULT_HEADER_OBJECT"));
			lstActivity.put("ACTIVITYDEFAULT_HEADER_OBJECT_ORG", linearData.get("ACTIVITYDEFAULT_HEADER_OBJECT_ORG"));
			lstActivity.put("ACTIVITYDEFAULT_LINEARREFUOM", linearData.get("ACTIVITYDEFAULT_LINEARREFUOM"));
			BaseSecurityService baseSecurityService = new BaseSecurityService(strWorkOrder);
			String departmentSecurityStatus = baseSecurityService.getDeptSecurity();
			if (departmentSecurityStatus.compareTo("+") == 0) {
				lstActivity.put("WORKORDEREXT_HAS_DEPARTMENT_SECURITY", "true");
			} else if (departmentSecurityStatus.compareTo("-") == 0) {
				lstActivity.put("WORKORDEREXT_HAS_DEPARTMENT_SECURITY", "false");
			}
			HashMap<String, String> processJAUTHData = baseSecurityService.getJAUTHSecurity(); 
			if(processJAUTHData != null) {
				if(processJAUTHData.get("JTA_UPDATE").equals("true")){
					lstActivity.put("WORKORDEREXT_JTAUTH_CAN_UPDATE", "true");
				}else if(processJAUTHData.get("JTA_UPDATE").equals("false")) {
					lstActivity.put("WORKORDEREXT_JTAUTH_CAN_UPDATE", "false");
				}
				if(processJAUTHData.get("JTA_DELETE").equals("true")){
					lstActivity.put("WORKORDEREXT_JTAUTH_CAN_DELETE", "true");
				}else if(processJAUTHData.get("JTA_DELETE").equals("false")) {
					lstActivity.put("WORKORDEREXT_JTAUTH_CAN_DELETE", "false");
				}
			}
			if(baseSecurityService.getWorkRequestSecurity()) {
				lstActivity.put("WORKORDEREXT_IS_WORKREQUEST", "true");
			}else {
				lstActivity.put("WORKORDEREXT_IS_WORKREQUEST", "false");
			}
			if(baseSecurityService.getIsCompletedSecurity()) {
				lstActivity.put("WORKORDEREXT_IS_COMPLETED", "true");
			}else {
				lstActivity.put("WORKORDEREXT_IS_COMPLETED", "false");
			}
			
			DBManager mDBManager = new DBManager();
			// The default assignment status is the first AAST user code with rcode 'U' flagged as
			// a system code; the key is left unset when none exists.
			GridData mAnamDetGridDataB = mDBManager.getData(String.format(Locale.US,"select uco_code from r5ucodes where uco_rentity='AAST' and uco_rcode='U' and uco_system= '+'"));

			if (mAnamDetGridDataB.fieldValues.size() > 0) {
				lstActivity.put("ASSIGNMENT_STATUS_DEFAULT", mAnamDetGridDataB.getFieldAsString("uco_code", 0));
			}
			
			values.add(lstActivity);
		}
		return values;
	}

	/**
	 * Returns the stored evt_warranty, or "-" when the work order row is missing.
	 */
	private String getWorkOrderWarranty(String strWorkOrder) {
		String strWarranty = "-";
		DBManager mDBManager = new DBManager();
		GridData mAnamDetGridData = mDBManager.getData("Select evt_warranty from r5events where evt_code=" + mDBManager.sqlSafe(strWorkOrder));

		if (mAnamDetGridData.fieldValues.size() > 0) {
			strWarranty = mAnamDetGridData.getFieldAsString("EVT_WARRANTY", 0);
		}
		return strWarranty;
	}


	/**
	 * Inserts a new row from the model. DMLTYPE is "A" for a normal add; on rollback replay,
	 * unless mIsDeferred is set, it reuses the DMLTYPE kept in additionalFields, or "N" when that
	 * is blank. Hire and defer maintenance are always written as "-".
	 */
	public Boolean addActivity(R5ACTIVITIES activity) {
		Integer userTagVal = userTag;
		String start = GenericUtility.date_SimpleFormat(activity.ACT_START);
		// The stored duration is whatever getNumDaysBtwDates returns for start and end;
		// getActivity subtracts one from it when it rebuilds ACT_END.
		int duration = GenericUtility.getNumDaysBtwDates(activity.ACT_START, activity.ACT_END);
		String strDMLType;
		
		if (rollBackRecord && !mIsDeferred) {
			strDMLType = GenericUtility.isStringBlank(activity.additionalFields.get("DMLTYPE").toString())
							? "N" : activity.additionalFields.get("DMLTYPE").toString();
		} else {
			strDMLType = "A";
		}
		
		DBManager mDBManager = new DBManager();
		ArrayList<String> syslevelAsmlevelComplevel = new ArrayList<String>();
		// Without a displayed system level, all three VMRS columns are written as null.
		if (!GenericUtility.isStringBlank(activity.ACT_SYSLEVEL_DISP)) {
			syslevelAsmlevelComplevel = updateVMRSXMLPathToArray(activity);
		} else { 
			syslevelAsmlevelComplevel.add(0,null);
			syslevelAsmlevelComplevel.add(1,null);
			syslevelAsmlevelComplevel.add(2,null);
		}
		
		// Points are made relative to the header object's start before the insert; a from point of
		// 12.5 on a header starting at 10 is stored as 2.5.
		if (!GenericUtility.isStringBlank(activity.LINEARREFUOM) && (!GenericUtility.isStringBlank(activity.ACT_FROMPOINT) || !GenericUtility.isStringBlank(activity.ACT_TOPOINT))) {
			if(!GenericUtility.isStringBlank(activity.ACT_FROMPOINT) || !GenericUtility.isStringBlank(activity.ACT_TOPOINT)){
				updateFromToPointWorkOrderWithStartingValue(activity, "SAVE");
			}
		}
		
		StringBuilder updateBuilder = new StringBuilder();
		StringBuilder valuesBuilder = new StringBuilder();
		// UserDefinedFields.getModel fills the two builders with extra column names and values,
		// which are appended directly after the fixed column list and the fixed value list.
		UserDefinedFields.getModel(activity, updateBuilder, valuesBuilder, "ACT");

		// The upload points are concatenated without sqlSafe: a BigDecimal prints as its number,
		// and null prints as the text null, which SQL reads as NULL.
		mDBManager.executeNonQuery(
				"insert into R5ACTIVITIES(ACT_EVENT, ACT_ACT, ACT_TRADE," +
				"ACT_ASSIGNMENTSTATUS, ACT_TASK, ACT_START," +
				"ACT_DURATION, ACT_EST, ACT_PERSONS," +
				" ACT_MATLIST, ACT_MATLREV, ACT_TASKREV," +
				"ACT_COMPLETED, ACT_NOTE, ACT_USERTAG," +
				"ACT_HIRE, ACT_DEFERMAINTENANCE,DMLTYPE," + 
				"ACT_RPC, ACT_WAP, ACT_TPF,ACT_MANUFACT,ACT_WARRANTY," + 
				"ACT_FROMPOINT,ACT_FROMREFDESC,ACT_FROMGEOREF," +
				"ACT_TOPOINT,ACT_TOREFDESC,ACT_TOGEOREF," +
				"ACT_SYSLEVEL,ACT_ASMLEVEL,ACT_COMPLEVEL ,ACT_MATLIST,ACT_COMPLOCATION " + updateBuilder.toString()+ ") values (" + mDBManager.sqlSafe(activity.ACT_EVENT) + "," + mDBManager.sqlSafe(activity.ACT_ACT) + ", " + mDBManager.sqlSafe(activity.ACT_TRADE) + ", " 
				+ mDBManager.sqlSafe(activity.ACT_ASSIGNMENTSTATUS) + ", " + mDBManager.sqlSafe(activity.ACT_TASK) + ", " + mDBManager.sqlSafe(start) + ", " + 
				duration + "," + mDBManager.sqlSafe(activity.ACT_EST) + ", " + mDBManager.sqlSafe(activity.ACT_PERSONS == null ? null : Integer.valueOf(activity.ACT_PERSONS.intValue())) + ", " 
				+ mDBManager.sqlSafe(activity.ACT_MATLIST) + ", " + mDBManager.sqlSafe(activity.ACT_MATLISTREV) + ", " + mDBManager.sqlSafe(activity.ACT_TASKREV) + ", " 
				+ mDBManager.sqlSafe(activity.ACT_COMPLETED) + ", " + mDBManager.sqlSafe(activity.ACT_NOTE) + ", " + mDBManager.sqlSafe(userTagVal) + ", '-'  ,  '-'  , " + mDBManager.sqlSafe(strDMLType) + "," +
				mDBManager.sqlSafe(activity.ACT_RPC) + "," + mDBManager.sqlSafe(activity.ACT_WAP) + "," + mDBManager.sqlSafe(activity.ACT_TPF) + "," + mDBManager.sqlSafe(activity.ACT_MANUFACT) + "," +mDBManager.sqlSafe(activity.ACT_WARRANTY) + ","
				+ activity.ACT_FROMPOINT_UPLOAD + "," + mDBManager.sqlSafe(activity.ACT_FROMREFDESC) + "," + mDBManager.sqlSafe(activity.ACT_FROMGEOREF) + ","
				+ activity.ACT_TOPOINT_UPLOAD + "," + mDBManager.sqlSafe(activity.ACT_TOREFDESC) + "," + mDBManager.sqlSafe(activity.ACT_TOGEOREF) + ","
				+ mDBManager.sqlSafe(syslevelAsmlevelComplevel.get(0)) + "," + mDBManager.sqlSafe(syslevelAsmlevelComplevel.get(1)) + "," + mDBManager.sqlSafe(syslevelAsmlevelComplevel.get(2)) + "," + mDBManager.sqlSafe(activity.ACT_MATLIST) + ","
				+ mDBManager.sqlSafe(activity.ACT_COMPLOCATION)
				+ valuesBuilder.toString() + ") ");
		
		
		
		// A component location not yet present is recorded with DMLTYPE 'A', which lets
		// deleteActivity remove it later while it still carries 'A'.
		if (!GenericUtility.isStringBlank(activity.ACT_COMPLOCATION) && !isCoponentLevelExists(activity.ACT_COMPLOCATION)) {
			mDBManager.executeNonQuery(String.format("insert into R5COMPONENTLOCATIONS (COMPLOCATION, DMLTYPE) values (%s, %s)",mDBManager.sqlSafe(activity.ACT_COMPLOCATION), "'A'"));
		}



		// Only normal saves queue the add; rollback replays do not. getTableKey and getParamKey
		// run before ACT_ASSIGNMENTSTATUS_UPDATED is read, so an empty old status has already
		// become "-" by the time addStatusAuthRec receives it.
		if (!rollBackRecord) {
			updateQueue("R5ACTIVITIES", getTableKey(activity), DMLType.DMLTypeAdd, getParamKey(activity));
		  //check for Activity status and add to statusauthrecords
			if (!GenericUtility.isStringBlank(activity.ACT_ASSIGNMENTSTATUS)) {
				this.statusAuthorizationService.setModel(activity);
				String statusAuth = activity.ACT_ASSIGNMENTSTATUS;
				String statusAuthOld = activity.ACT_ASSIGNMENTSTATUS_UPDATED;
				this.statusAuthorizationService.addStatusAuthRec(statusAuth, statusAuthOld);
			}
		}
		return true;
	}

	/**
	 * Converts ACT_FROMPOINT/ACT_TOPOINT into the BigDecimal upload values, then shifts them by
	 * the header object's start point: "SAVE" subtracts it and "DISPLAY" adds it. With a header
	 * start of 10, a typed 12.5 is saved as 2.5, and a stored 2.5 is shown as 12.5. A missing
	 * header start counts as 0, and a null point stays null.
	 */
	private void updateFromToPointWorkOrderWithStartingValue(R5ACTIVITIES activity, String comment) {
		activity.ACT_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(activity.ACT_FROMPOINT);
		activity.ACT_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(activity.ACT_FROMPOINT);
		activity.ACT_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(activity.ACT_FROMPOINT);
		activity.ACT_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(activity.ACT_TOPOINT);
		BigDecimal headerFromPoint = BigDecimal.ZERO;
		BigDecimal fromPointVal = activity.ACT_FROMPOINT_UPLOAD;
		if (comment.equals("SAVE")) {
			if(!GenericUtility.isStringBlank(activity.ACT_FROMPOINT) || !GenericUtility.isStringBlank(activity.ACT_TOPOINT)){
				HashMap<String, String> headerObjectList = new HashMap<String, String>();
				headerObjectList = GenericUtility.getObjectFromToPoint(activity.ACT_HEADER_OBJECT,
						activity.ACT_HEADER_OBJECT_ORG);
				if (headerObjectList.get("obj_frompoint") != null && !GenericUtility.isStringBlank(headerObjectList.get("obj_frompoint").toString()))
					headerFromPoint = UtilNum.convertStringToBigDecimal(headerObjectList.get("obj_frompoint").toString());
				activity.ACT_FROMPOINT_UPLOAD = activity.ACT_FROMPOINT_UPLOAD == null ? null : new BigDecimal(activity.ACT_FROMPOINT_UPLOAD.subtract(headerFromPoint).toPlainString());
				activity.ACT_TOPOINT_UPLOAD = activity.ACT_TOPOINT_UPLOAD == null ? null : new BigDecimal(activity.ACT_TOPOINT_UPLOAD.subtract(headerFromPoint).toPlainString());
			}	
		} else if (comment.equals("DISPLAY") && (!GenericUtility.isStringBlank(activity.ACT_FROMPOINT) || !GenericUtility.isStringBlank(activity.ACT_TOPOINT))) {
			HashMap<String, String> headerObjectList = new HashMap<String, String>();
			headerObjectList = GenericUtility.getObjectFromToPoint(activity.ACT_HEADER_OBJECT,
					activity.ACT_HEADER_OBJECT_ORG);
			if (headerObjectList.get("obj_frompoint") != null && !GenericUtility.isStringBlank(headerObjectList.get("obj_frompoint").toString()))
				headerFromPoint = UtilNum.convertStringToBigDecimal(headerObjectList.get("obj_frompoint").toString());
			activity.ACT_FROMPOINT_UPLOAD = activity.ACT_FROMPOINT_UPLOAD == null ? null : new BigDecimal(activity.ACT_FROMPOINT_UPLOAD.add(headerFromPoint).toPlainString());
			activity.ACT_TOPOINT_UPLOAD = activity.ACT_TOPOINT_UPLOAD == null ? null : new BigDecimal(activity.ACT_TOPOINT_UPLOAD.add(headerFromPoint).toPlainString());
		}
		
	}

	/**
	 * Writes the model over the existing row and, on a normal save, queues the change and
	 * reconciles status records.
	 */
	private Boolean updateActivity(R5ACTIVITIES activity) {
		this.statusAuthorizationService.setModel(activity);
		
		if (!GenericUtility.isStringBlank(activity.LINEARREFUOM) && (!GenericUtility.isStringBlank(activity.ACT_FROMPOINT) || !GenericUtility.isStringBlank(activity.ACT_TOPOINT))) {
			if(!GenericUtility.isStringBlank(activity.ACT_FROMPOINT) || !GenericUtility.isStringBlank(activity.ACT_TOPOINT)){
				updateFromToPointWorkOrderWithStartingValue(activity, "SAVE");
			}
		}

		DBManager mDBManager;
		String formatedStartDate = GenericUtility.date_SimpleFormat(activity.ACT_START);
		// Rollback replay marks the row "N" and a normal edit marks it "M"; the CASE in the
		// statement keeps an existing "A", so such rows stay deletable through isDmlTypeA.
		String strDMLType = rollBackRecord ? "N" : "M";
		int duration = GenericUtility.getNumDaysBtwDates(activity.ACT_START, activity.ACT_END);
		mDBManager = new DBManager();
		ArrayList<String> syslevelAsmlevelComplevel = new ArrayList<String>();
		if (!GenericUtility.isStringBlank(activity.ACT_SYSLEVEL_DISP)) {
			syslevelAsmlevelComplevel = updateVMRSXMLPathToArray(activity);
		} else { 
			syslevelAsmlevelComplevel.add(0,null);
			syslevelAsmlevelComplevel.add(1,null);
			syslevelAsmlevelComplevel.add(2,null);
		}
		
		// This has to run before the UPDATE below, because isTaskChanged compares against the
		// stored task, which the UPDATE overwrites with the new one.
		if (isTaskChanged(activity)) {
			deleteChecklistForActivity(activity);
		}
		
		//Check the Status AuthRecordswith High Change and Low change
		if (rollBackRecord && !GenericUtility.isStringBlank(String.valueOf(mRollbackQuueueId))) {
			ArrayList<String> statusAuthValues = this.statusAuthorizationService.getStatusesForQueueID(mRollbackQuueueId);	
			String oldUpdatedStatusValue= "", currentStatus= "";
			if(statusAuthValues.size()>0) {
				oldUpdatedStatusValue = String.valueOf(statusAuthValues.get(0));
				currentStatus = String.valueOf(statusAuthValues.get(1));
			}
				
		
			if (this.statusAuthorizationService.hasMoreStatusAuthRecords(mRollbackQuueueId)) {
				error = new ServiceError();
				error.setFault(GenericUtility.getString("Cannot delete this transaction."));
				boolean hasDuplicateStatusAuthRecord = this.statusAuthorizationService.hasDuplicateRecordsForStatus(oldUpdatedStatusValue, currentStatus);
				if(hasDuplicateStatusAuthRecord) {
					return false;
				}
			}
		}	
		
		
		// The fixed SET list is passed to updateUDFFields in "update" mode, which appends the UDF
		// assignments before the WHERE clause is added.
		String cmd =  updateUDFFields(("update R5ACTIVITIES set "
				+ "ACT_TRADE=" + mDBManager.sqlSafe(activity.ACT_TRADE) + " "
				+ ", ACT_TASK = " + mDBManager.sqlSafe(activity.ACT_TASK) + " "
				+ ", ACT_START = " + mDBManager.sqlSafe(formatedStartDate) + " "
				+ ", ACT_DURATION = " + duration + " "
				+ ", ACT_EST = " + mDBManager.sqlSafe(activity.ACT_EST) + " "
				+ ", ACT_PERSONS = " + mDBManager.sqlSafe(activity.ACT_PERSONS == null ? null : Integer.valueOf(activity.ACT_PERSONS.intValue())) + " "
				+ ", ACT_MATLIST = " + mDBManager.sqlSafe(activity.ACT_MATLIST) + " "
				+ ", ACT_MATLREV = " + mDBManager.sqlSafe(activity.ACT_MATLISTREV) + " "
				+ ", ACT_ASSIGNMENTSTATUS = " + mDBManager.sqlSafe(activity.ACT_ASSIGNMENTSTATUS) + " "
				+ ", ACT_RE_DISPATCH = " + mDBManager.sqlSafe(activity.ACT_RE_DISPATCH) + " "
				+ ", ACT_TASKREV = " + mDBManager.sqlSafe(activity.ACT_TASKREV) + " "
				+ ", ACT_COMPLETED = " + mDBManager.sqlSafe(returnPlusMinusVal(activity.ACT_COMPLETED)) + " "
				+ ", ACT_NOTE=" + mDBManager.sqlSafe(activity.ACT_NOTE) + " "
				+ ", ACT_SYSLEVEL=" + mDBManager.sqlSafe(syslevelAsmlevelComplevel.get(0)) + ""
				+ ", ACT_ASMLEVEL=" + mDBManager.sqlSafe(syslevelAsmlevelComplevel.get(1)) + ""
				+ ", ACT_COMPLEVEL=" + mDBManager.sqlSafe(syslevelAsmlevelComplevel.get(2)) + ""
				+ ", ACT_COMPLOCATION =" + mDBManager.sqlSafe(activity.ACT_COMPLOCATION)+ " "
				+ ", ACT_RPC=" + mDBManager.sqlSafe(activity.ACT_RPC) + ""
				+ ", ACT_WAP=" + mDBManager.sqlSafe(activity.ACT_WAP) + ""
				+ ", ACT_TPF=" + mDBManager.sqlSafe(activity.ACT_TPF) + ""
				+ ", ACT_WARRANTY= " + mDBManager.sqlSafe(activity.ACT_WARRANTY) + ""
				+ ", ACT_MANUFACT=" + mDBManager.sqlSafe(activity.ACT_MANUFACT) + ""
				+ ", ACT_FROMPOINT=" + activity.ACT_FROMPOINT_UPLOAD + ""
				+ ", ACT_FROMREFDESC=" + mDBManager.sqlSafe(activity.ACT_FROMREFDESC) + ""
				+ ", ACT_FROMGEOREF=" + mDBManager.sqlSafe(activity.ACT_FROMGEOREF) + ""
				+ ", ACT_TOPOINT=" + activity.ACT_TOPOINT_UPLOAD + ""
				+ ", ACT_TOREFDESC=" + mDBManager.sqlSafe(activity.ACT_TOREFDESC) + ""
				+ ", ACT_DEFERMAINTENANCE=" + mDBManager.sqlSafe(returnPlusMinusVal(activity.ACT_DEFERMAINTENANCE)) + ""
				+ ", ACT_TOGEOREF=" + mDBManager.sqlSafe(activity.ACT_TOGEOREF) + ""
				+ ", DMLTYPE = case DMLTYPE when 'A' then 'A' else" + mDBManager.sqlSafe(strDMLType) + "end")
				,activity,"update")
				+ " where ACT_EVENT = " + mDBManager.sqlSafe(activity.ACT_EVENT) + " and ACT_ACT = "
				+ mDBManager.sqlSafe(activity.ACT_ACT);

		mDBManager.executeNonQuery(cmd);
		
		if (!GenericUtility.isStringBlank(activity.ACT_COMPLOCATION) && !isCoponentLevelExists(activity.ACT_COMPLOCATION)) {
			mDBManager.executeNonQuery(String.format("insert into R5COMPONENTLOCATIONS (COMPLOCATION, DMLTYPE) values (%s, %s)",mDBManager.sqlSafe(activity.ACT_COMPLOCATION), "'A'"));
		}
	
		
		// Normal saves queue the modification and reconcile status records. If no record exists
		// for the new status, one is added. If one exists and its status is in history, it is
		// updated and the change re-queued when the queue lacks these keys; otherwise a new record
		// is added. If the status is not in history, the record is deleted.
		if (!rollBackRecord) {
			updateQueue("R5ACTIVITIES", getTableKey(activity), DMLType.DMLTypeModfied, getParamKey(activity));
			//check for Activity status and add to statusauthrecords
		
			int uniqueQueueIdToUpdate = this.statusAuthorizationService.getStatusAuthQueueID(activity.ACT_ASSIGNMENTSTATUS);
			if(uniqueQueueIdToUpdate == 0) {
				this.statusAuthorizationService.addStatusAuthRec(activity.ACT_ASSIGNMENTSTATUS, activity.ACT_ASSIGNMENTSTATUS_UPDATED);
			} else {
				if (this.statusAuthorizationService.isStatusInHistoryForKey(activity.ACT_ASSIGNMENTSTATUS)) {
					if (!this.statusAuthorizationService.isStatusInR5QueueForKeys(getTableKey(activity), getParamKey(activity))) {
						updateQueue("R5ACTIVITIES", getTableKey(activity), DMLType.DMLTypeModfied, getParamKey(activity));
						this.statusAuthorizationService.updateStatusAuthRec(activity.ACT_ASSIGNMENTSTATUS, activity.ACT_ASSIGNMENTSTATUS_UPDATED, uniqueQueueIdToUpdate);
					} else {
						this.statusAuthorizationService.addStatusAuthRec(activity.ACT_ASSIGNMENTSTATUS, activity.ACT_ASSIGNMENTSTATUS_UPDATED);
					}
				} else {
					//delete the transaction
					this.statusAuthorizationService.deleteStatusAuthRecordBasedOnQueueID(uniqueQueueIdToUpdate);
				}
			}
		} else {
			// Rollback replay only deletes the status record of its rollback queue entry.
			this.statusAuthorizationService.deleteStatusAuthRecordBasedOnQueueID(mRollbackQuueueId);
		}
		
		return true;
	}


	/**
	 * True when no row matches this event, activity and task (or a null task when the model's task
	 * is blank); a missing activity row also counts as changed.
	 */
	private Boolean isTaskChanged(R5ACTIVITIES activity) {
		Boolean isTaskChanged = false;
		DBManager mDBManager = new DBManager();
		GridData mGridData = mDBManager.getData(GenericUtility.isStringBlank(activity.ACT_TASK) ? String.format("select act_task from R5ACTIVITIES where act_event = %s and act_act = %s and act_task IS NULL", mDBManager.sqlSafe(activity.ACT_EVENT), mDBManager.sqlSafe(activity.ACT_ACT))
				: String.format("select act_task from R5ACTIVITIES where act_event = %s and act_act = %s and act_task = %s", mDBManager.sqlSafe(activity.ACT_EVENT), mDBManager.sqlSafe(activity.ACT_ACT), mDBManager.sqlSafe(activity.ACT_TASK)));
		if (mGridData.fieldValues.size() == 0) {
			isTaskChanged = true;
		}
		return isTaskChanged;
	}
	
	/**
	 * Removes the activity row together with its comment (ADD_CODE "<event>#<act>", e.g.
	 * "1001#10"), its schedules, error-log entries for its table key, fleet labor bookings, a
	 * component location still marked 'A', its queue entries and its status records.
	 */
	private Boolean deleteActivity(R5ACTIVITIES activity) {
		DBManager mDBManager = new DBManager();
		mDBManager.executeNonQuery("Delete from r5Addetails where ADD_CODE =" + mDBManager.sqlSafe(activity.ACT_EVENT + "#" + activity.ACT_ACT));
		mDBManager.executeNonQuery("Delete from r5activities where ACT_ACT =" + mDBManager.sqlSafe(activity.ACT_ACT) + " and ACT_EVENT = "
				+ mDBManager.sqlSafe(activity.ACT_EVENT));
		mDBManager.executeNonQuery("Delete from r5actschedules where ACS_ACTIVITY = " + mDBManager.sqlSafe(activity.ACT_ACT) + " and ACS_EVENT = " + mDBManager.sqlSafe(activity.ACT_EVENT));
		// No % is added around the table key, so LIKE matches entries against the key text itself.
		mDBManager.executeNonQuery("Delete from R5ErrorLog WHERE ERL_TABLEKEY like " + mDBManager.sqlSafe(getTableKey(activity)));
		mDBManager.executeNonQuery("Delete FROM R5FLEETBOOKLABOR WHERE FLB_EVENT = " + mDBManager.sqlSafe(activity.ACT_EVENT) +" AND FLB_ACT = " + mDBManager.sqlSafe(activity.ACT_ACT));
		
		GridData mGridData = mDBManager.getData(String.format("select DMLTYPE as dmltype from R5COMPONENTLOCATIONS where COMPLOCATION=%s", mDBManager.sqlSafe(activity.ACT_COMPLOCATION)));
		if (mGridData.fieldValues.size() > 0 && GenericUtility.isStringEqual("A", mGridData.getFieldAsString("dmltype", 0))) {
			mDBManager.executeNonQuery(String.format("Delete from R5COMPONENTLOCATIONS where COMPLOCATION=%s", mDBManager.sqlSafe(activity.ACT_COMPLOCATION)));
		}

		// deleteQueue receives the same table key that updateQueue used when the activity was
		// queued.
		deleteQueue("R5ACTIVITIES", getTableKey(activity));
		
		// setModel comes first so deleteStatusAuthRecordsForEntityDeletion acts on this activity.
		this.statusAuthorizationService.setModel(activity);
		this.statusAuthorizationService.deleteStatusAuthRecordsForEntityDeletion();
		return true;
	}
	
	/**
	 * Counts matching locations; the count is parsed as a double, so "1" and "1.0" both mean the
	 * location exists.
	 */
	private Boolean isCoponentLevelExists(String strComponentLocation) {
		DBManager mDBManager = new DBManager();
		Boolean isExist = false;
		String query = String.format("select count(*) as Counter from R5COMPONENTLOCATIONS where COMPLOCATION=%s", mDBManager.sqlSafe(strComponentLocation));
		GridData mGridData = mDBManager.getData(query);
		if (mGridData.fieldValues.size() > 0 && Double.parseDouble(mGridData.getFieldAsString("Counter", 0))!=0)
			isExist = true;
		return isExist;
	}
	
	/**
	 * Builds "param.workordercode=<event>^param.activitycode=<act>^checklistcode=%%"; the trailing
	 * %% are LIKE wildcards, and deleteChecklistForActivity also wraps the whole key in %.
	 */
	private String getTableKeyForCheckList(R5ACTIVITIES activity) {
		String strTableKey = ("param.workordercode" + "=" + activity.ACT_EVENT);
		strTableKey = strTableKey + '^' + ("param.activitycode" + "=");
		strTableKey = strTableKey + activity.ACT_ACT;
		strTableKey = strTableKey + '^' + ("checklistcode" + "=" + "%%");
		return strTableKey;
	}
	
	/**
	 * Builds "ECL_EVENT=<event>^ECL_ACT=<act>" to match enhanced-checklist queue and rollback
	 * rows.
	 */
	private String getTableKeyForEnhancedCheckList(R5ACTIVITIES activity) {
		String strTableKey = ("ECL_EVENT" + "=" + activity.ACT_EVENT);
		strTableKey = strTableKey + '^' + ("ECL_ACT" + "=");
		strTableKey = strTableKey + activity.ACT_ACT;
		return strTableKey;
	}
	
	/**
	 * Caret-joined key of event, activity and current status, e.g.
	 * "ACT_EVENT=1001^ACT_ACT=10^ACT_ASSIGNMENTSTATUS=S1". As a side effect it sets an empty
	 * ACT_ASSIGNMENTSTATUS_UPDATED to "-".
	 */
	private String getTableKey(R5ACTIVITIES activity) {
		activity.ACT_ASSIGNMENTSTATUS_UPDATED = 
				GenericUtility.isEmptyString(activity.ACT_ASSIGNMENTSTATUS_UPDATED) 
				? "-" : activity.ACT_ASSIGNMENTSTATUS_UPDATED;
		String strTableKey = ("ACT_EVENT" + "=" + activity.ACT_EVENT);
		strTableKey = strTableKey + '^' + ("ACT_ACT" + "=");
		strTableKey = strTableKey + activity.ACT_ACT;
		strTableKey = strTableKey + '^' + ("ACT_ASSIGNMENTSTATUS" + "=");
		strTableKey = strTableKey + activity.ACT_ASSIGNMENTSTATUS;
		return strTableKey;
	}
	
	/**
	 * Same fields as getTableKey under the request parameter names, plus the old status; with no
	 * updated status set it gives
	 * "JOBNUM=1001^ACTIVITYCODE=10^ACT_ASSIGNMENTSTATUS=S1^ACT_ASSIGNMENTSTATUS_OLD=-".
	 */
	private String getParamKey(R5ACTIVITIES activity) {
		activity.ACT_ASSIGNMENTSTATUS_UPDATED = 
				GenericUtility.isEmptyString(activity.ACT_ASSIGNMENTSTATUS_UPDATED) 
				? "-" : activity.ACT_ASSIGNMENTSTATUS_UPDATED;
		String pParamKey = ("JOBNUM" + "=" + activity.ACT_EVENT);
		pParamKey = pParamKey + '^' + ("ACTIVITYCODE" + "=");
		pParamKey = pParamKey + activity.ACT_ACT;
		pParamKey = pParamKey + '^' + ("ACT_ASSIGNMENTSTATUS" + "=");
		pParamKey = pParamKey + activity.ACT_ASSIGNMENTSTATUS;
		pParamKey = pParamKey + '^' + ("ACT_ASSIGNMENTSTATUS_OLD" + "=");
		pParamKey = pParamKey + activity.ACT_ASSIGNMENTSTATUS_UPDATED;
		return pParamKey;
	}
	
	/**
	 * True only when the stored row exists and its DMLTYPE is exactly "A".
	 */
	private Boolean isDmlTypeA(R5ACTIVITIES activity) {
		String dmlType;
		DBManager mDBManager = new DBManager();
		GridData mGridData = mDBManager.getData("select DMLTYPE from R5ACTIVITIES " + "where ACT_EVENT = " + mDBManager.sqlSafe(activity.ACT_EVENT) + "and ACT_ACT = " + mDBManager.sqlSafe(activity.ACT_ACT));
		if (mGridData.fieldValues.size() != 0) {
			dmlType = mGridData.getFieldAsString("DMLTYPE", 0);
		} else {
			dmlType = null;
		}
		if (!GenericUtility.isStringBlank(dmlType) && dmlType.equals("A")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sets a confirm-type error (fault code 1) when the task differs from the stored one and the
	 * stored row has checklist items with an update time. Otherwise it returns the shared error
	 * field as it currently stands.
	 */
	private ServiceError validateTaskForDelete(R5ACTIVITIES activity) {
		if (isTaskModified(activity) && hasUpdatedChecklistItems(activity)) {
			error = new ServiceError();
			error.setFault(GenericUtility.getString("Filled in checklist for this activity will be deleted. Continue?"));
			error.setFaultCode("1");
			error.setResponseType(QueryResponseType.QueryResponseTypeConfirm);
	
		}
		return error;
	}
	
	/**
	 * Runs three checks in order: exactly one point filled fails, a from point above the to point
	 * fails, and otherwise both must lie within the work order's header range with each bound
	 * shifted by the header object's start. Header start 10 with work-order points 0 and 50 gives
	 * a range of 10 to 60, so upload points 12 and 70 fail. Passing every check returns null.
	 */
	private ServiceError validateLinearAssetInformation(R5ACTIVITIES activity) {
		DBManager mDBManager = new DBManager();
		String message = "";
		HashMap<String, String> headerObjectList = new HashMap<String, String>();	
		BigDecimal headerFromPoint = BigDecimal.ZERO;
		//checking header object's start point
		if (!GenericUtility.isStringBlank(activity.ACT_FROMPOINT) || !GenericUtility.isStringBlank(activity.ACT_TOPOINT)) {
			headerObjectList = GenericUtility.getObjectFromToPoint(activity.ACT_HEADER_OBJECT,activity.ACT_HEADER_OBJECT_ORG);
			if (headerObjectList.get("obj_frompoint") != null && !GenericUtility.isStringBlank(headerObjectList.get("obj_frompoint").toString())){
				headerFromPoint = UtilNum.convertStringToBigDecimal(headerObjectList.get("obj_frompoint").toString());
			}
		}
		
		if((!GenericUtility.isStringBlank(activity.ACT_FROMPOINT) && GenericUtility.isStringBlank(activity.ACT_TOPOINT)) || (GenericUtility.isStringBlank(activity.ACT_FROMPOINT) && 
		!GenericUtility.isStringBlank(activity.ACT_TOPOINT)) ){
			error = new ServiceError();
			message = GenericUtility.getString("The To Point must be greater than or equal to the From Point.");
			error.setFault(message);
			error.setFaultCode("0");
		}
 		else if(activity.ACT_FROMPOINT_UPLOAD.compareTo(activity.ACT_TOPOINT_UPLOAD) > 0 ||  activity.ACT_TOPOINT_UPLOAD.compareTo(activity.ACT_FROMPOINT_UPLOAD) < 0){
			error = new ServiceError();
			message = GenericUtility.getString("The To Point must be greater than or equal to the From Point.");
			error.setFault(message);
			error.setFaultCode("0");
 		}else {
 			//checking workorder's start and end point
			HashMap<String, Object> listObject = GenericUtility.getHeaderObjectLinearInformationForWO(activity.ACT_EVENT);
			// A bound that cannot be converted stays at 0 instead of being shifted by the header
			// start.
			String strFromPoint = String.valueOf(listObject.get("HEADER_OBJECT_FROMPOINT"));
			String strToPoint = String.valueOf(listObject.get("HEADER_OBJECT_TOPOINT"));
			BigDecimal headerFromPointForWorkOrder = BigDecimal.ZERO;
			BigDecimal headerToPointForWorkOrder = BigDecimal.ZERO;
			headerFromPointForWorkOrder = (UtilNum.convertStringToBigDecimal(strFromPoint) != null) ? UtilNum.convertStringToBigDecimal(strFromPoint).add(headerFromPoint) : headerFromPointForWorkOrder;
			headerToPointForWorkOrder = (UtilNum.convertStringToBigDecimal(strToPoint) != null) ? UtilNum.convertStringToBigDecimal(strToPoint).add(headerFromPoint) : headerToPointForWorkOrder;
			if(activity.ACT_FROMPOINT_UPLOAD.compareTo(headerFromPointForWorkOrder) < 0 || activity.ACT_TOPOINT_UPLOAD.compareTo(headerToPointForWorkOrder) > 0) 
			{
				error = new ServiceError();
				message = GenericUtility.getString("The From Point and To Point must fall on or within the defined work order From Point and To Point.");
				error.setFault(message);
				error.setFaultCode("0");
			} else {
				return null;
			}
		}
		return error;
	}

	/**
	 * Refuses deletion at the first dependent record found, checking in order booked labor hours,
	 * part transactions, material-list parts, miscellaneous costs and comments. On rollback replay
	 * the activity's status must also equal the queued old status and differ from the queued
	 * current one.
	 */
	private ServiceError validateDeleteActivity(R5ACTIVITIES activity) {
		String Error = "";
		DBManager mDBManager = new DBManager();
		GridData mGridData = mDBManager.getData("select count(*) as Counter from R5BOOKEDHOURS " + "where BOO_EVENT=" + mDBManager.sqlSafe(activity.ACT_EVENT) + " and BOO_ACT= " + mDBManager.sqlSafe(activity.ACT_ACT));
		if (mGridData.fieldValues.size() != 0 && mGridData.getFieldAsNumber("Counter", 0).intValue() != 0) {
			error = new ServiceError();
			Error = GenericUtility.getString("Cannot delete. This activity has associated Labor Bookings.");
			error.setFault(Error);
			error.setFaultCode("0");
			return error;
		}
		GridData mGridDataA = mDBManager.getData("select count(*) as Counter from R5TRANSACTIONS where TRA_EVENT=" + mDBManager.sqlSafe(activity.ACT_EVENT) + "and TRA_ACT=" + mDBManager.sqlSafe(activity.ACT_ACT));

		if (mGridDataA.fieldValues.size() != 0 && mGridDataA.getFieldAsNumber("Counter", 0).intValue() != 0) {
			error = new ServiceError();
			Error = GenericUtility.getString("Cannot delete. This activity has associated Issue Return Parts.");
			error.setFault(Error);
			error.setFaultCode("0");
			return error;
		}
		GridData mGridDataB = mDBManager.getData("select count(*) as Counter from R5ACTIVITIES, R5MATLPARTS where ACT_MATLIST = MLP_MATLIST and ACT_EVENT=" + mDBManager.sqlSafe(activity.ACT_EVENT) + "and ACT_ACT="
				+ mDBManager.sqlSafe(activity.ACT_ACT));

		if (mGridDataB.fieldValues.size() != 0 && mGridDataB.getFieldAsNumber("Counter", 0).intValue() != 0) {
			error = new ServiceError();
			Error = GenericUtility.getString("Cannot delete. This WO has associated activities.");
			error.setFault(Error);
			error.setFaultCode("0");
			return error;
		}
		GridData mGridDataD = mDBManager.getData("select count(*) as Counter from R5MISCCOSTS where MIS_EVENT=" + mDBManager.sqlSafe(activity.ACT_EVENT) + "and MIS_ACT = " + mDBManager.sqlSafe(activity.ACT_ACT));

		if (mGridDataD.fieldValues.size() != 0 && mGridDataD.getFieldAsNumber("Counter", 0).intValue() != 0) {
			error = new ServiceError();
			Error = GenericUtility.getString("Cannot delete. This activity has associated Additional Costs");
			error.setFault(Error);
			error.setFaultCode("0");
			return error;
		}
		GridData mGridDataP = mDBManager.getData("select count(*) as Counter from R5ADDETAILS where ADD_CODE = " + mDBManager.sqlSafe(activity.ACT_EVENT + "#" + activity.ACT_ACT));
		if (mGridDataP.fieldValues.size() != 0 && mGridDataP.getFieldAsNumber("Counter", 0).intValue() != 0) {
			error = new ServiceError();
			Error = GenericUtility.getString("Cannot delete. This activity has a comment.");
			error.setFault(Error);
			error.setFaultCode("0");
			return error;
		}
		
		//Check the Status AuthRecordswith High Change and Low change
		if (rollBackRecord && !GenericUtility.isStringBlank(String.valueOf(mRollbackQuueueId))) {
			ArrayList<String> statusAuthValues = this.statusAuthorizationService.getStatusesForQueueID(mRollbackQuueueId);	
			String oldStatusValue= "", currentStatus= "";
			if(statusAuthValues.size()>0) {
				oldStatusValue = String.valueOf(statusAuthValues.get(0));
				currentStatus = String.valueOf(statusAuthValues.get(1));
			}		
			
			// check whether current status match to old status
			if (!GenericUtility.isStringEqual(activity.ACT_ASSIGNMENTSTATUS, oldStatusValue) || GenericUtility.isStringEqual(activity.ACT_ASSIGNMENTSTATUS, currentStatus)) {
				error = new ServiceError();
				error.setFault(GenericUtility.getString("Cannot delete this transaction."));
				return error;
			}
		}
		return error;

	}
	
	/**
	 * Removes everything attached to the activity's task: checklist rows, all descendants by
	 * act_topparent, tool plans and tool usage, then the queue and rollback entries for them,
	 * matched by the checklist, enhanced-checklist, tool-plan and tool-usage key texts.
	 */
	public void deleteChecklistForActivity(R5ACTIVITIES activity) {
		DBManager mDBManager = new DBManager();
		mDBManager.mBypassFlex = true;
		mDBManager.executeNonQuery("Delete from R5Actchecklists Where ACK_EVENT = "
				+ mDBManager.sqlSafe(activity.ACT_EVENT) + "and ACK_ACT = " + mDBManager.sqlSafe(activity.ACT_ACT));
		
		mDBManager.executeNonQuery("DELETE FROM  R5Activities WHERE act_event = " + mDBManager.sqlSafe(activity.ACT_EVENT) + "and act_topparent = "
				+ mDBManager.sqlSafe(activity.ACT_ACT));
		
		mDBManager.executeNonQuery("DELETE FROM r5toolplan WHERE tpl_event = " + mDBManager.sqlSafe(activity.ACT_EVENT)
		+ "AND tpl_act = " + mDBManager.sqlSafe(activity.ACT_ACT));
		
		mDBManager.executeNonQuery("Delete from R5TOOLUSAGE Where TOU_EVENT=" + mDBManager.sqlSafe(activity.ACT_EVENT)
		+ "and TOU_ACT=" + mDBManager.sqlSafe(activity.ACT_ACT));
		
		String tableKey = this.getTableKeyForCheckList(activity);
		mDBManager.executeNonQuery("Delete from R5QUEUE where QUE_PARAMETERS like " + mDBManager.sqlSafe("%" + tableKey + "%") + " and QUE_TABLENAME = 'R5INSPECTIONTASKS'");
		mDBManager.executeNonQuery("Delete from R5ROLLBACKDATA where RBK_TABLEKEY like " + mDBManager.sqlSafe("%" + tableKey + "%") + " and RBK_MODELNAME = " + mDBManager.sqlSafe(tableKey));
		
		String tableKeyEnhancedCheckList = this.getTableKeyForEnhancedCheckList(activity);
		mDBManager.executeNonQuery("Delete from R5QUEUE where QUE_PARAMETERS like " + mDBManager.sqlSafe("%" + tableKeyEnhancedCheckList + "%") + " and QUE_TABLENAME = 'R5ACTCHECKLISTS'");
		// Tool queue entries are matched by the text "JOBNUM=<event>^TPL_ACT=<act>" (TOU_ACT for
		// tool usage) anywhere in QUE_PARAMETERS.
		mDBManager.executeNonQuery("Delete from R5QUEUE where QUE_PARAMETERS like " + mDBManager.sqlSafe("%JOBNUM="+activity.ACT_EVENT+"^TPL_ACT="+activity.ACT_ACT+"%") + " and QUE_TABLENAME='R5TOOLPLAN'");
		mDBManager.executeNonQuery("Delete from R5QUEUE where QUE_PARAMETERS like " + mDBManager.sqlSafe("%JOBNUM="+activity.ACT_EVENT+"^TOU_ACT="+activity.ACT_ACT+"%") + " and QUE_TABLENAME='R5TOOLUSAGE'");
		mDBManager.executeNonQuery("Delete from R5ROLLBACKDATA where RBK_TABLEKEY like " + mDBManager.sqlSafe("%" + tableKeyEnhancedCheckList + "%") + " and RBK_MODELNAME = " + mDBManager.sqlSafe(tableKeyEnhancedCheckList));
	}
	
	/**
	 * Compares the stored task with the model's, treating a blank stored value and a null new
	 * value as "", so both empty counts as unchanged.
	 */
	private Boolean isTaskModified(R5ACTIVITIES activity) {
		DBManager mDBManager = new DBManager();
		String mSQLG = String.format("select ACT_TASK from R5ACTIVITIES where ACT_EVENT=%s and ACT_ACT=%s", mDBManager.sqlSafe(activity.ACT_EVENT), mDBManager.sqlSafe(activity.ACT_ACT));
		GridData mGridData = mDBManager.getData(mSQLG);
		String strTaskFieldValue = (mGridData.fieldValues.size() > 0) ? mGridData.getFieldAsString("ACT_TASK", 0) : null;
		strTaskFieldValue = GenericUtility.isStringBlank(strTaskFieldValue) ? "" : strTaskFieldValue;
		String strNewTask = (activity.ACT_TASK != null) ? activity.ACT_TASK : "";
		return (strTaskFieldValue.compareTo(strNewTask) == 0) ? false : true;
	}
	
	/**
	 * True when the activity has any checklist row, updated or not.
	 */
	private Boolean hasChecklistItems(R5ACTIVITIES activity) {
		DBManager mDBManager = new DBManager();
		String mSQLG = String.format("select ACK_SEQUENCE from R5ACTCHECKLISTS where ACK_EVENT=%s and ACK_ACT=%s", mDBManager.sqlSafe(activity.ACT_EVENT), mDBManager.sqlSafe(activity.ACT_ACT));
		GridData mGridData = mDBManager.getData(mSQLG);
		if (mGridData.fieldValues.size() > 0) {
			return true;
		}
		return false;		
	}
	
	/**
	 * Like hasChecklistItems, but counts only rows that have an update time.
	 */
	private Boolean hasUpdatedChecklistItems(R5ACTIVITIES activity) {
		DBManager mDBManager = new DBManager();
		String mSQLG = String.format("select ACK_SEQUENCE from R5ACTCHECKLISTS where ACK_EVENT=%s and ACK_ACT=%s and ack_updated is not null", mDBManager.sqlSafe(activity.ACT_EVENT), mDBManager.sqlSafe(activity.ACT_ACT));
		GridData mGridData = mDBManager.getData(mSQLG);
		if (mGridData.fieldValues.size() > 0) {
			return true;
		}
		return false;		
	}
	
	/**
	 * Maps "true"/"false" in any letter case to "+"/"-"; any other value, including blank or null,
	 * is returned unchanged.
	 */
	private String returnPlusMinusVal(String fieldValue){
		if (!GenericUtility.isStringBlank(fieldValue)) {
			if (fieldValue.toLowerCase().equals("true")) {
				fieldValue = "+";
			} else if(fieldValue.toLowerCase().equals("false")) {
				fieldValue = "-";
			}
		}
		return fieldValue;
	}

}
