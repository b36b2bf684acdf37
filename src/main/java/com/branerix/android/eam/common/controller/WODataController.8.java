package com.branerix.android.eam.common.controller;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.DataSyncUtility;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.SortType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.HashMap;

public class WODataController extends EAMBaseController implements QueryEventHandler {

	private Boolean mequipinmecwo;
	private Boolean mIsStandardWOChanged;
	String prevEquipment;

	public enum NotificationType {
		AddWorkOrder, SyncWorkOrder, GetWorkOrder, GetWOList, ShowMsg, Failure, AddComment, CheckConfirm, GetDefWorkOrder, DeleteWorkOrder, showConfirmationMSG, showCustomFieldConfirmationMessage, GetWOEquipLinearDetails, linearAssetLengthConfirm, GetWarranty,  GetCalculateFromPointSuccessful, GetCalculateToPointSuccessful,confirmDeleteChecklist,confirmSurveyEquipment, GetLinearPointDefaults,confirmClearServiceCodeDetails, GetStandardWorkOrder,
		confirmStandardWOChange,confirmStandardChangetoReplace,getWorkOrderActivitiesWithChecklists,checklistFollowupWarning}

	public Boolean mbSkpeqpMEC;
	public R5EVENTS mRecordValue = null;

	@Override
	public void lOVGridApplyFilter(String sMappedField, LOVData lovData) {

		// The standard work order filter is added only when the record has one; mRecordValue must
		// be set.
		if (GenericUtility.isStringEqual(sMappedField, "EVT_STANDWORK") &&  !GenericUtility.isEmptyString(mRecordValue.EVT_STANDWORK)){
			lovData.queryParameters.addFilter("standardwo", mRecordValue.EVT_STANDWORK);
		}		
	}
	
	private void getWorkOrderList(String filterText, String mstrTable, String subTable, String dataSpyID) {
		Query query = new Query();
		QueryParameters params = getWOListSyncConfigParameters();

		params.addOptionalParameter("parameter.org", GenericUtility.getSessionData().getLogInUser().getLoginOrg(), "text");

		// With blank filter text no text filters are added; the org filter below still applies.
		if (!GenericUtility.isStringBlank(filterText)) {
			int filterIdx = 1;
			// The text is matched with "contains" against 16 columns, numbered 1 to 16 in order
			// and joined by Or. The first filter and the last carry the extra true flags, and only
			// the last joins with And. A new column belongs between them, not at either end.
			params.addFilter("EVT_CODE", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, true, false, filterIdx++);
			params.addFilter("EVT_DESC", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_OBJECT_DESC", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_OBJECT", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_PERSON", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_CLASS", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_PRIORITY", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_STATUS", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_JOBTYPE", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_STANDWORK", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_PPM", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_UDFCHAR01", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_UDFCHAR02", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_UDFCHAR03", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_UDFCHAR04", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, filterIdx++);
			params.addFilter("EVT_UDFCHAR05", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerAnd, false, true, filterIdx++);
		}

		// The equality filter on EVT_ORG applies in addition to the parameter.org value.
		params.addFilter("EVT_ORG", GenericUtility.getSessionUser().getLoginOrg(),QueryParameterOperatorType.QueryParameterOperatorEqual);

		// The hospitality edition always sorts by EVT_TARGET ascending and ignores the stored
		// preference.
		if (Flags.IS_HOSPITALITY_EDITION) {
			params.addSort("EVT_TARGET", SortType.SortTypeAsc);
		} else {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
			String sortCriteria = preferences.getString("WORKORDERSORTBY", "0");
			Boolean isDisconnected = Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode;

			// The preference is stored as "<order>:#:<column>". For example, "DESC:#:EVT_DATE"
			// sorts EVT_DATE descending. The default "0" has no separator, so it falls through to
			// the EVT_CODE sort below.
			String[] strSort = sortCriteria.split(":#:");
			if (strSort.length > 1) {
				// In disconnected mode the raw column and order strings are also passed as
				// optional query parameters.
				if(isDisconnected) {
					params.addOptionalParameter("parameter.sortcolumn", strSort[1], "text");
					params.addOptionalParameter("parameter.sortorder", strSort[0], "text");
				}
				// Any order text containing "DESC" sorts descending; anything else sorts
				// ascending.
				if (strSort[0].contains("DESC")) {
					params.addSort(strSort[1], SortType.SortTypeDesc);
				} else {
					params.addSort(strSort[1], SortType.SortTypeAsc);
				}
			} else {
				// With no stored preference, the list sorts by EVT_CODE descending.
				params.addSort("EVT_CODE", SortType.SortTypeDesc);
				if(isDisconnected) {
					params.addOptionalParameter("parameter.sortcolumn", "EVT_CODE", "text");
					params.addOptionalParameter("parameter.sortorder", "ASC", "text");
				}
			}
		}

		// Invoke a request for workorder list
		query.delegate = this;
		// Requests a page of 10 rows starting at the shared cursor Variables.REC_POS_WO_EQUIP,
		// then moves the cursor forward by 10 whatever the result. For example, a cursor of 21
		// fetches rows 21 to 30 and the next call starts at 31.
		query.getGrid(mstrTable, subTable, GridQueryType.GridQueryTypeList, 10L, Variables.REC_POS_WO_EQUIP, params, dataSpyID);
		Variables.REC_POS_WO_EQUIP += 10;
	}
	
	private void getWorkOrderCustomFields (Boolean isChange){
		
		R5EVENTS oRecordEVNT = mRecordValue;
		
		String evt_code =  oRecordEVNT.EVT_CODE;
		String evt_org  =  oRecordEVNT.EVT_ORG;
		
		Query query = new Query();
		QueryParameters params = new QueryParameters();
			
		params.addField("CLASSCODE",mRecordValue.EVT_CLASS);
		params.addField("CLASSORG",mRecordValue.EVT_CLASS_ORG);
		params.addField("ORGANIZATIONCODE",evt_org);
		params.addField("ENTITYNAME","EVNT");
		
		// REQTYPE is sent only for a class change.
		if (isChange){
			params.addField("REQTYPE","CHANGECLASS");
		}
		// VALUECODE is "code#org". For example, code 1001 and org ORG1 give "1001#ORG1". It is
		// omitted when either part is blank. Only the local copy of the code is changed.
		if(!GenericUtility.isStringBlank(evt_code) && !GenericUtility.isStringBlank(evt_org)){
			evt_code += "#" + evt_org;	
			params.addField("VALUECODE",evt_code);			
		}
			
		query.delegate = this;
		query.runRequest("GetCustomFields", params);
	}
	
	// Calls a service to get the standard work order
	private void getStandardWorkOrder (String mstdptr){
		
		Query query = new Query();
		QueryParameters params = new QueryParameters();
			
		params.addField("JOBNUM", mstdptr);
		params.addField("ORGANIZATIONCODE",GenericUtility.getSessionUser().getLoginOrg());
		params.addField("R5EVENTS",mRecordValue);
		
		query.delegate = this;
		query.getModel("R5STANDWORKS", params);
	}
	
	/**
	 * With no previous equipment, the record is saved with the MEC skip flag. If the equipment
	 * changed and mequipinmecwo is true, confirmation is requested instead of saving. Unchanged
	 * equipment does nothing. mequipinmecwo must be non-null once a change is detected, because it
	 * is unboxed.
	 */
	private void  isEquipUpdated() {
		if (prevEquipment != null) {
			if(!GenericUtility.isStringEqual(prevEquipment, mRecordValue.EVT_OBJECT)) {
				if(mequipinmecwo )
					notify(new HashMap<String, Object>(), NotificationType.showConfirmationMSG);
				else {
					// The equipment is not in a MEC work order, so the replace flag is cleared
					// before saving.
					mRecordValue.EVT_REPLACE_MEC = "false";
					mbSkpeqpMEC = true;
					updateWorkOrder();
				}
			}
		} else {
			mbSkpeqpMEC = true;
			updateWorkOrder();
		}
	}

	/**
	 * Checks whether an electronic signature is required for the given status change
	 * @param className
	 * @param fromStatus
	 * @param toStatus
	 * @param category
	 * @return true if a signature is required or false otherwise
	 */
	public Boolean checkESignatureRequired (String className, String fromStatus, String toStatus, String category){
		
		DBManager manager = new DBManager();
		
		// Check if Esignature is required for this entity
		GridData esigrequired =  manager.getData( String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY= '%s'", escapeSqlValue(className)));

		if (esigrequired.fieldValues.size() != 0) {

			// Check if any WILDCARD * entry exists for New Status
			GridData wildcard = manager.getData( String.format("Select ELR_STATUS FROM R5ELECREC WHERE ELR_NEWSTATUS='%s' AND ELR_STATUS='*'", escapeSqlValue(toStatus)));

			GridData esigrequiredforstatus;

			// The wildcard rule is used only when a non-blank "*" row exists; otherwise the exact
			// fromStatus to toStatus rule is read.
			if (wildcard.fieldValues.size() != 0 && !GenericUtility.isStringBlank(wildcard.getFieldAsString("ELR_STATUS", 0)))
				esigrequiredforstatus = manager.getData(String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY='%s' AND  ELR_STATUS='*' AND ELR_NEWSTATUS='%s'", escapeSqlValue(className), escapeSqlValue(toStatus)));
			else
				esigrequiredforstatus = manager.getData(String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY='%s' AND ELR_STATUS='%s' AND ELR_NEWSTATUS='%s'", escapeSqlValue(className), escapeSqlValue(fromStatus), escapeSqlValue(toStatus)));

			if (( (esigrequiredforstatus.fieldValues.size() != 0) && !GenericUtility.isStringBlank(esigrequiredforstatus.getFieldAsString("ELR_SIGNATURE", 0)) && esigrequiredforstatus.getFieldAsString("ELR_SIGNATURE", 0).equals("+")))
			{
				// Check if  CGMP flag is checked for the Object
				if(!GenericUtility.isStringBlank(mRecordValue.EVT_OBJECT) && GenericUtility.getInstallParameterValue("CGMPONLY").equalsIgnoreCase("YES")){
					
					if(( mRecordValue.OBJ_CGMP != null ) && (mRecordValue.OBJ_CGMP.equals("0") || mRecordValue.OBJ_CGMP.equals("+")))
						return(true);
					else
						return (false);
				}else {
					return (true);
				}
			}
		}
		
		return (false);
	}

	// Doubles single quotes so a value can be embedded in a quoted SQL literal
	private static String escapeSqlValue(String value) {
		// Null passes through unchanged. For example, O'Brien becomes O''Brien.
		return value == null ? null : value.replace("'", "''");
	}
	
	private String getWorkOrderDatspyId() {
		return DataSyncUtility.getWorkOrderDatspyId();
	}

	public void getWorkOrderActivitiesWithChecklists(String workOrder){
		Query query = new Query();
		QueryParameters params = new QueryParameters();
		params.addOptionalParameter("param.jobnum",workOrder,"STRING");

		query.delegate = this;
		// Reads up to 2500 rows from position 1 in a single request.
		query.getGrid("ACT_CHECKLIST_IPAD", "ACT_CHECKLIST_IPAD", GridQueryType.GridQueryTypeList, 2500L, 1L, params, "46");
	}

	public void getWorkOrderList(String filterText, String dataSpyID) {
		// The dataSpyID argument is not used; tables are fixed to WCJOBM/WCJOBS and the dataspy
		// comes from getWorkOrderDatspyId.
		getWorkOrderList(filterText, "WCJOBM", "WCJOBS", getWorkOrderDatspyId());
	}

	public void setIsStandardWOChanged(Boolean mIsStandardWOChanged) {
		this.mIsStandardWOChanged = mIsStandardWOChanged;
	}

	public Boolean getIsStandardWOChanged() {
		return mIsStandardWOChanged;
	}
	
	private void processClosingCodesForFull(String[] closingcodeString){
		
		for(int i = 0; i< closingcodeString.length ; i++){
			// Each entry must be "code|type|description". The pipe is escaped because split takes
			// a regex. An entry with fewer than three parts throws ArrayIndexOutOfBoundsException.
			String[] splitclosingcode = closingcodeString[i].split("\\|");
			String closingcode = splitclosingcode[0];
			String codetype = splitclosingcode[1];
			String description = splitclosingcode[2];
		
				// Only RECO, FAIL, CAUS and ACCO are applied; other types are ignored. A later
				// entry of the same type overwrites an earlier one.
				if(codetype.equals("RECO")){
					mRecordValue.EVT_REQM = closingcode;
					mRecordValue.EVT_REQM_DESC =  description;
				}
				if(codetype.equals("FAIL")){	
					mRecordValue.EVT_FAILURE =closingcode;
					mRecordValue.EVT_FAILURE_DESC =  description;
				}
				if(codetype.equals("CAUS")){	
					mRecordValue.EVT_CAUSE = closingcode;
					mRecordValue.EVT_CAUSE_DESC = description;
				}
				if(codetype.equals("ACCO")){	
					mRecordValue.EVT_ACTION = closingcode;
					mRecordValue.EVT_ACTION_DESC = description;
				}
		}
	}
	
	
	/**
	 * Offset equals the upload point minus the reference's LRF_FROMPOINT plus OBJ_FROMPOINT. For
	 * example, 120 - (100 + 5) = 15. A missing LRF_FROMPOINT or null OBJ_FROMPOINT counts as 0.
	 * Nothing is computed when no from-reference is set. EVT_FROMPOINT_UPLOAD must be non-null
	 * when one is.
	 */
	private void setFromReferenceOffset() {

		BigDecimal sum = BigDecimal.ZERO;
		if (!GenericUtility.isEmptyString(mRecordValue.EVT_FROM_LR_REFERENCE)) {
			{
				HashMap<String, String> totalLength = GenericUtility.getLinearReferenceDetailsForReferedPoint(mRecordValue.EVT_FROM_LR_REFERENCE);
				if (!GenericUtility.isEmptyString(totalLength.get("LRF_FROMPOINT"))) {
					BigDecimal totalLengthBase = UtilNum.convertStringToBigDecimal(totalLength.get("LRF_FROMPOINT"));
					sum = totalLengthBase;
				}
			}
			{
				BigDecimal leftSum = BigDecimal.valueOf(0);
				if (mRecordValue.OBJ_FROMPOINT != null)
					leftSum = BigDecimal.valueOf(mRecordValue.OBJ_FROMPOINT.doubleValue());

				sum = sum.add(leftSum);
			}
			// The difference is rebuilt from its plain string, then passed through trimDecimalZero
			// and getDisplayNumberValue and parsed back.
			mRecordValue.EVT_FROM_LR_OFFSET = new BigDecimal(mRecordValue.EVT_FROMPOINT_UPLOAD.subtract(sum).toPlainString());
			mRecordValue.EVT_FROM_LR_OFFSET = UtilNum.convertStringToBigDecimal(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(mRecordValue.EVT_FROM_LR_OFFSET.toPlainString())));
		}

	}

	/**
	 * Offset equals EVT_TOPOINT_UPLOAD minus the reference's LRF_TOPOINT plus OBJ_FROMPOINT. For
	 * example, 230 - (200 + 5) = 25. Missing parts count as 0, and nothing is computed without a
	 * to-reference.
	 */
	private void setToReferenceOffset() {

		BigDecimal sum = BigDecimal.ZERO;

		if (!GenericUtility.isEmptyString(mRecordValue.EVT_TO_LR_REFERENCE)) {
			{
				HashMap<String, String> totalLength = GenericUtility.getLinearReferenceDetailsForReferedPoint(mRecordValue.EVT_TO_LR_REFERENCE);
				if (!GenericUtility.isEmptyString(totalLength.get("LRF_TOPOINT"))) {
					BigDecimal totalLengthBase = UtilNum.convertStringToBigDecimal(totalLength.get("LRF_TOPOINT"));
					sum = totalLengthBase;
				}
			}
			{
				BigDecimal leftSum = BigDecimal.valueOf(0);
				if (mRecordValue.OBJ_FROMPOINT != null)
					leftSum = BigDecimal.valueOf(mRecordValue.OBJ_FROMPOINT.doubleValue());

				sum = sum.add(leftSum);
			}
			mRecordValue.EVT_TO_LR_OFFSET = new BigDecimal(mRecordValue.EVT_TOPOINT_UPLOAD.subtract(sum).toPlainString());
			mRecordValue.EVT_TO_LR_OFFSET = UtilNum.convertStringToBigDecimal(UtilNum.getDisplayNumberValue(UtilNum.trimDecimalZero(mRecordValue.EVT_TO_LR_OFFSET.toPlainString())));
		}

	}

	/**
	 * Clears every from-side offset and reference field and makes the three editable ones
	 * read-only.
	 */
	private void clearFromRelatedLinearAssetFields() {

		mRecordValue.EVT_FROM_OFFSET = null;
		mRecordValue.EVT_FROM_REFERENCE = null;
		mRecordValue.EVT_FROM_REFERENCE_POINT = null;
		mRecordValue.EVT_FROM_OFFSET_DIRECTION = null;
		mRecordValue.EVT_FROM_OFFSET_DIRECTION_DESC = null;
		mRecordValue.EVT_FROM_OFFSET_PERCENTAGE = null;
		mRecordValue.EVT_FROM_LR_OFFSET = null;
		mRecordValue.EVT_FROM_LR_REFERENCE = null;
		mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION = null;
		mRecordValue.EVT_FROM_LR_OFFSET_DIRECTION_DESC = null;

		setFieldReadonly("EVT_FROM_OFFSET", true);
		setFieldReadonly("EVT_FROM_OFFSET_DIRECTION", true);
		setFieldReadonly("EVT_FROM_OFFSET_PERCENTAGE", true);

	}

	/**
	 * Same as the from side, for the to-side fields.
	 */
	private void clearToRelatedLinearAssetFields() {

		mRecordValue.EVT_TO_OFFSET = null;
		mRecordValue.EVT_TO_REFERENCE = null;
		mRecordValue.EVT_TO_REFERENCE_POINT = null;
		mRecordValue.EVT_TO_OFFSET_DIRECTION = null;
		mRecordValue.EVT_TO_OFFSET_DIRECTION_DESC = null;
		mRecordValue.EVT_TO_OFFSET_PERCENTAGE = null;
		mRecordValue.EVT_TO_LR_OFFSET = null;
		mRecordValue.EVT_TO_LR_REFERENCE = null;
		mRecordValue.EVT_TO_LR_OFFSET_DIRECTION = null;
		mRecordValue.EVT_TO_LR_OFFSET_DIRECTION_DESC = null;

		setFieldReadonly("EVT_TO_OFFSET", true);
		setFieldReadonly("EVT_TO_OFFSET_DIRECTION", true);
		setFieldReadonly("EVT_TO_OFFSET_PERCENTAGE", true);
	}
	
	/**
	 * Clears the service category, problem and supplier with their descriptions and orgs, then
	 * refreshes the view.
	 */
	public void  clearServiceCodeDetails(){
		mRecordValue.EVT_SERVICECATEGORY = null;
		mRecordValue.EVT_SERVICEPROBLEM = null;
		mRecordValue.EVT_SUPPLIER = null;
		mRecordValue.EVT_SERVICECATEGORY_DESC = null;
		mRecordValue.EVT_SERVICEPROBLEM_DESC = null;
		mRecordValue.EVT_SUPPLIER_DESC = null;
		mRecordValue.EVT_SERVICECATEGORY_ORG = null;
		mRecordValue.EVT_SERVICEPROBLEM_ORG = null;
		mRecordValue.EVT_SUPPLIER_ORG = null;
		refreshRecordView();
	}

}
