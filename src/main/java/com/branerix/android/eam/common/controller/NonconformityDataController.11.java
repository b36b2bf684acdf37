package com.branerix.android.eam.common.controller;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5NONCONFORMITIESHEADER;
import com.branerix.android.eam.common.model.R5OBSERVATIONS;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.SortType;
import com.branerix.android.eam.common.utils.GenericUtility;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * This controller builds and queries nonconformity records. It receives query results itself as
 * the QueryEventHandler.
 */
public class NonconformityDataController extends EAMBaseController implements QueryEventHandler{

    /**
     * This is the record being edited. It is replaced or refilled by
     * setDefaultNonconformityValues.
     */
    public R5NONCONFORMITIES mRecordValue = null;
    public Boolean mRepair;
    public enum NonconformityScreenConfigType {
        NonconformityType, ObservationType
    }
    public enum NotificationType {
        GetNonconformitiesSuccess, GetNonconformityDefaultSuccess, GetNonconformityObservationSuccess, GetObservationsSuccess, GetNonconformitySuccess, AddNonconformityObservation,  SyncNonconformityObservation, DeleteNonconformityObservation,RefreshValidateCondMatrixVal,
        ValidateUpdateStatusFailed, ValidateLinearConformityEquipment, massAcknoledge, massAcknoledgeFailure, AddObservation, ShowMsg, Failure, SyncObservation, getCustomfieldsDefault, showCustomFieldConfirmationMessage,
        RefreshValidateNonconformityEquipment, GetRevisionControlSetupSuccessful;
    }
    public Boolean mIsFromEquipment;

    @SuppressWarnings("unchecked")
    public void setDefaultNonconformityValues(ArrayList defaultValues) {

        // Only the first row is read. An empty list throws, and the row must be a HashMap.
        HashMap<String, Object> defaultObject = (HashMap)defaultValues.get(0);

        // With GISNONCONFORMITY set, the existing mRecordValue is filled in place, so it must
        // already be non-null.
        if (!Flags.GISNONCONFORMITY) {
            mRecordValue = new R5NONCONFORMITIES();
        }

        // The description falls back to "-" when no type is set.
        if (!GenericUtility.isStringBlank(mRecordValue.NCF_NCTTYPE)) {
            mRecordValue.NCF_DESC = mRecordValue.NCF_NCTTYPE_DESC;
        }
        else
            mRecordValue.NCF_DESC = "-";

        mRecordValue.NCF_ORG = (String)defaultObject.get("ORGANIZATIONID_ORGANIZATIONCODE");

        mRecordValue.NCO_STATUS = (String)defaultObject.get("OBSERVATIONSTATUS_STATUSCODE");
        if (!GenericUtility.isStringBlank(mRecordValue.NCO_STATUS)) {
            mRecordValue.NCO_RSTATUS = mRecordValue.NCO_STATUS;
            mRecordValue.NCO_STATUS_DESC = GenericUtility.getUCodeDesc("NOST", mRecordValue.NCO_RSTATUS);
        }

         mRecordValue.NCF_STATUS = (String)defaultObject.get("STATUS_STATUSCODE");
        if (!GenericUtility.isStringBlank(mRecordValue.NCF_STATUS)) {
            mRecordValue.NCF_RSTATUS = mRecordValue.NCF_STATUS;
            mRecordValue.NCF_STATUS_DESC = GenericUtility.getUCodeDesc("NCST", mRecordValue.NCF_RSTATUS);
        }
        // These copy the statuses assigned above, so they must stay after both status blocks. They
        // may copy null.
        mRecordValue.NCO_UPDATESTATUS = mRecordValue.NCO_STATUS;
        mRecordValue.NCF_UPDATESTATUS = mRecordValue.NCF_STATUS;

         mRecordValue.NCF_CURRENCYCODE = (String)defaultObject.get("CURRENCYID_CURRENCYCODE");
        // Each cost field's description shows the default currency code.
        mRecordValue.NCF_ESTLABORCOST_DESC = mRecordValue.NCF_CURRENCYCODE;
        mRecordValue.NCF_ESTMISCCOST_DESC = mRecordValue.NCF_CURRENCYCODE;
        mRecordValue.NCF_ESTMATLCOST_DESC = mRecordValue.NCF_CURRENCYCODE;
        mRecordValue.NCF_TOTALCOST_DESC = mRecordValue.NCF_CURRENCYCODE;

        // Unlike the other fields, a missing recorded date leaves NCO_RECORDED as it was. The
        // other keys overwrite their field with null when absent.
        if (defaultObject.get("RECORDEDDATE") != null) {
            mRecordValue.NCO_RECORDED = (Date)defaultObject.get("RECORDEDDATE");
        }
        mRecordValue.NCO_RECORDEDBY = (String)defaultObject.get("RECORDEDBY");

        mRecordValue.NCF_OBJECT = (String)defaultObject.get("EQUIPMENTCODE");

        mRecordValue.NCF_OBJECT_ORG  = (String)defaultObject.get("EQUIPMENTID_ORGANIZATIONCODE");
        mRecordValue.NCF_OBJECT_DESC = (String)defaultObject.get("EQUIPMENTID_DESCRIPTION");

        mRecordValue.NCF_LOCATION = (String)defaultObject.get("LOCATIONCODE");

        mRecordValue.NCF_LOCATION_ORG = (String)defaultObject.get("LOCATIONID_ORGANIZATIONCODE");
        mRecordValue.NCF_LOCATION_DESC = (String)defaultObject.get("LOCATIONID_DESCRIPTION");

        mRecordValue.NCF_PART = (String)defaultObject.get("PARTCODE");
        mRecordValue.NCF_PART_ORG = (String)defaultObject.get("PARTCODE_ORGANIZATIONCODE");
        mRecordValue.NCF_PART_DESC = (String)defaultObject.get("PARTCODE_DESCRIPTION");

         mRecordValue.NCF_MRC = (String)defaultObject.get("DEPARTMENTID_DEPARTMENTCODE");
         mRecordValue.NCF_MRC_ORG = (String)defaultObject.get("DEPARTMENTID_ORGANIZATIONCODE");
         mRecordValue.NCF_MRC_DESC = (String)defaultObject.get("DEPARTMENTID_DESCRIPTION");
        // Safety and criticality are taken from the defaults only in disconnected mode.
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            mRecordValue.NCF_OBJECT_SAFETY = (String)defaultObject.get("SAFETY");
            mRecordValue.NCF_OBJECT_CRITICALITY = (String)defaultObject.get("CRITICALITY");
        }
        // mIsFromEquipment is a Boolean and is unboxed here, so it must be set before this method
        // runs or a NullPointerException is thrown. The work order is linked only when not opened
        // from equipment and the session holds an event with a code.
        if (!mIsFromEquipment && GenericUtility.getSessionData().getR5Events() !=null && GenericUtility.getSessionData().getR5Events().EVT_CODE !=null) {
            mRecordValue.NCO_WORKORDER = GenericUtility.getSessionData().getR5Events().EVT_CODE;
        }
        // The three level checks run in this order, so the deepest filled level sets
        // NCF_EMRS_DESC. For example, with both NCF_SYSLEVEL_NN_C3 and NCF_COMPLEVEL present, the
        // component level description wins.
        mRecordValue.NCF_SYSLEVEL_NN_C3 = (String)defaultObject.get("NCF_SYSLEVEL_NN_C3");
        if (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C3))
            mRecordValue.NCF_EMRS_DESC = (String)defaultObject.get("SYSTEMLEVELID_DESCRIPTION");

        mRecordValue.NCF_SYSLEVEL_NN_C2 = (String)defaultObject.get("NCF_SYSLEVEL_NN_C2");
        mRecordValue.NCF_ASMLEVEL_NN_C2 = (String)defaultObject.get("NCF_ASMLEVEL_NN_C2");
        if (!GenericUtility.isStringBlank(mRecordValue.NCF_ASMLEVEL_NN_C2))
            mRecordValue.NCF_EMRS_DESC = (String)defaultObject.get("ASSEMBLYLEVELID_DESCRIPTION");

        mRecordValue.NCF_SYSLEVEL = (String)defaultObject.get("NCF_SYSLEVEL");
        mRecordValue.NCF_ASMLEVEL = (String)defaultObject.get("NCF_ASMLEVEL");
        mRecordValue.NCF_COMPLEVEL = (String)defaultObject.get("NCF_COMPLEVEL");
        if (!GenericUtility.isStringBlank(mRecordValue.NCF_COMPLEVEL))
            mRecordValue.NCF_EMRS_DESC = (String)defaultObject.get("COMPONENTLEVELID_DESCRIPTION");

        // This runs after all level codes have been assigned.
        setVMRSCodeXMLPathForDisplay(mRecordValue);
        mRecordValue.NCF_INSPECTIONDIRECTION = (String)defaultObject.get("INSPECTIONDIRECTIONCODE");
        if (!GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION)) {
            // Inspection direction is looked up in the FLOW list, the same list used for flow.
            mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_INSPECTIONDIRECTION);
        }
         mRecordValue.NCF_FLOW = (String)defaultObject.get("FLOWCODE");
        if (!GenericUtility.isStringBlank(mRecordValue.NCF_FLOW)) {
            mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
        }

        String linearRefUom = (String) defaultObject.get("LINEARREFUOM");

        // When LINEARREFUOM is absent, the field is left unchanged and the linear section is
        // hidden.
        if(linearRefUom != null) {
            mRecordValue.LINEARREFUOM = linearRefUom;
            hideLASection(false);
        } else {
            hideLASection(true);
        }
        // The observation's event object is copied from the equipment just set, so both refer to
        // the same equipment.
        mRecordValue.NCO_EVT_OBJECT_ORG = mRecordValue.NCF_OBJECT_ORG;
        mRecordValue.NCO_EVT_OBJECT = mRecordValue.NCF_OBJECT;
        // The record is stored in the session before the default hooks run and before the
        // observation is added.
        SessionData.getInstance().setR5NonconformObservations(mRecordValue);

        assignDefaultValues();
        setDefaultLinearAssetSection();
        final String USE_OBSERVATION_STATUS = "USE_OBSERVATION_STATUS";
        String useObservationStatus = (String) defaultObject.get(USE_OBSERVATION_STATUS);
        // The value is stored as read, which may be null when the key is absent.
        mRecordValue.additionalFields.put(USE_OBSERVATION_STATUS, useObservationStatus);

        // This runs last, after every default has been applied to mRecordValue.
        addNonconformityObservation();
    }

    public void addObservation(R5OBSERVATIONS recordList) {
        Query query = new Query();
        // The delegate is set so that query results come back to this controller.
        query.delegate = this;

        recordList.isNCFHeader = false;
        // Condition values are copied from the header fields only when the setup for the login
        // organization has the include condition flag. This check queries the local database on
        // every call.
        if(hasIncludeCondition()) {
            recordList.NCO_IMPORTANCE = recordList.NCF_IMPORTANCE;
            recordList.NCO_INTENSITY = recordList.NCF_INTENSITY;
            recordList.NCO_SIZE = recordList.NCF_SIZE;
            recordList.NCO_SEVERITY = recordList.NCF_SEVERITY;
            recordList.NCO_NEXTINSPECTDATEOVERRIDE = recordList.NCF_NEXTINSPECTDATEOVERRIDE;
        }
        // mRepair is unboxed too and must not be null. NCO_RSTATUS keeps the raw code, and
        // NCO_STATUS gets the user code mapped to it through the NOST list.
        if (mRepair) {
            recordList.NCO_STATUS = GenericUtility.getUCode("NOST", "R");
            recordList.NCO_RSTATUS = "R";
        } else {
            recordList.NCO_STATUS = GenericUtility.getUCode("NOST", "U");
            recordList.NCO_RSTATUS = "U";
        }

        query.addModel(recordList);
    }

    public Boolean hasIncludeCondition() {
        DBManager dbManager = new DBManager();
        // %S upper-cases the text returned by sqlSafe, so the login organization is compared in
        // upper case.
        String sql = String.format("select 1 from R5NONCONFORMITYSETUP where NCP_ORG = %S AND ncp_includecondition = '+'",
                dbManager.sqlSafe(GenericUtility.getSessionData().getLogInUser().getLoginOrg()));
        // This is true when at least one setup row matches.
        Boolean hasIncludeCondition = dbManager.getData(sql).fieldValues.size() > 0;
        return hasIncludeCondition;
    }

    public void getWONonconfSearchableList(String workordernum,String organization,String searchText){
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        params.addOptionalParameter("param.workordernum",workordernum, "TEXT");
        params.addOptionalParameter("param.organization",organization, "TEXT");
        searchAndSort(params,searchText);
        query.delegate = this;
        query.getGrid("WCJOBS_NCF_IPAD", "WSJOBS", GridQueryType.GridQueryTypeList,500L,1L, params,"");
    }

    public void getEquipNonConfSearchableList(String object,String objectOrg,String searchText){
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        params.addOptionalParameter("param.object",object, "TEXT");
        params.addOptionalParameter("param.objectorg",objectOrg, "TEXT");
        searchAndSort(params,searchText);
        query.delegate = this;
        query.getGrid("OCOBJC_NCF_IPAD", "OCOBJC", GridQueryType.GridQueryTypeList,500L,1L, params,"");
    }

    public void searchAndSort(QueryParameters params,String searchText) {
        // With blank search text, no filters are added and only the sort is applied. The filter
        // names depend on whether the session holds an equipment record.
        if (!GenericUtility.isStringBlank(searchText)) {
            if (GenericUtility.getSessionData().getR5objects() != null) {
                // Sequence numbers run from 1 to n in order. Only the first and last filters
                // differ in their flags, and the last uses the And joiner, so adding or removing a
                // filter means moving those settings.
                params.addFilter("equipment" ,searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, true, false,1);
                params.addFilter("class",searchText, QueryParameterOperatorType.QueryParameterOperatorContains,FilterJoinerType.FilterJoinerOr, false, false,2);
                params.addFilter("systemLevel", searchText,QueryParameterOperatorType.QueryParameterOperatorContains,FilterJoinerType.FilterJoinerOr, false, false,3);
                params.addFilter("assemblyLevel", searchText,QueryParameterOperatorType.QueryParameterOperatorContains,FilterJoinerType.FilterJoinerOr, false, false,4);
                params.addFilter("componentLevel", searchText,QueryParameterOperatorType.QueryParameterOperatorContains,FilterJoinerType.FilterJoinerOr, false, false,5);
                params.addFilter("type", searchText,QueryParameterOperatorType.QueryParameterOperatorContains,FilterJoinerType.FilterJoinerOr, false, false,6);
                params.addFilter("headerseverity", searchText,QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false,7);
                params.addFilter("severity", searchText,QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false,8);
                params.addFilter("headerstatus", searchText,QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false,9);
                params.addFilter("status", searchText,QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerAnd, false, true,10);
            } else {
                params.addFilter("equipment",searchText, QueryParameterOperatorType.QueryParameterOperatorContains,FilterJoinerType.FilterJoinerOr, true, false,1);
                params.addFilter("NCF_CLASS",searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false,2);
                params.addFilter("NCF_SYSLEVEL",searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false,3);
                params.addFilter("NCF_ASMLEVEL",searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false,4);
                params.addFilter("NCF_COMPLEVEL",searchText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false,5);
                params.addFilter("type",searchText, QueryParameterOperatorType.QueryParameterOperatorContains,FilterJoinerType.FilterJoinerOr, false, false,6);
                params.addFilter("severity",searchText, QueryParameterOperatorType.QueryParameterOperatorContains,FilterJoinerType.FilterJoinerOr, false, false,7);
                params.addFilter("severity_display",searchText, QueryParameterOperatorType.QueryParameterOperatorContains,FilterJoinerType.FilterJoinerOr, false, false,8);
                params.addFilter("headerRstatus",searchText, QueryParameterOperatorType.QueryParameterOperatorContains,FilterJoinerType.FilterJoinerOr, false, false,9);
                params.addFilter("headerstatus_display",searchText, QueryParameterOperatorType.QueryParameterOperatorContains,FilterJoinerType.FilterJoinerOr, false, false,10);
                params.addFilter("observation",searchText, QueryParameterOperatorType.QueryParameterOperatorContains,FilterJoinerType.FilterJoinerAnd, false, true,11);
            }
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The sort preference is stored separately for the equipment list and the work order list,
        // using the same check as the filters.
        String prefKey = (GenericUtility.getSessionData().getR5objects() != null) ? "NONCONFORMITY_EQUIP_SORTBY" : "NONCONFORMITY_WO_SORTBY";
        String sortby = prefs.getString(prefKey, "0");
        // The stored value has the form order:#:column. For example, "DESC:#:NCF_CODE" gives
        // sort[0] = "DESC" and sort[1] = "NCF_CODE". The default "0" has no separator, so it
        // splits to one element and falls through to the NCF_CODE sort.
        String[] sort = sortby.split(":#:");
        Boolean offline = (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) ? true : false;

        if (sort.length > 1) {
            // In disconnected mode, the sort is also passed as query parameters in addition to
            // addSort.
            if(offline) {
                params.addOptionalParameter("parameter.sortcolumn", sort[1], "text");
                params.addOptionalParameter("parameter.sortorder", sort[0], "text");
            }

            // Any order text containing DESC sorts descending, and anything else sorts ascending.
            if (sort[0].contains("DESC")) {
                params.addSort(sort[1], SortType.SortTypeDesc);
            } else {
                params.addSort(sort[1],SortType.SortTypeAsc);
            }
        } else {
            params.addSort("NCF_CODE", SortType.SortTypeDesc);

            if (offline) {
                params.addOptionalParameter("parameter.sortcolumn", "NCF_CODE", "text");
                params.addOptionalParameter("parameter.sortorder", "ASC", "text");
            }
        }
    }

}
