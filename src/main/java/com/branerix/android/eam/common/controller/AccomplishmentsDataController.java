/*
 * Backs the accomplishment screen of a work order. It builds a lookup-list definition for each
 * field, applies user selections to one in-memory R5EVENTACCOMPLISHMENTS record, validates that
 * record, and issues load, default, add, update, delete and copy requests through Query. Every
 * request sets this controller as delegate, so all results come back through QueryOnComplete,
 * which updates mRecordValue where needed and forwards a NotificationType to listeners.
 * getLOVDataSource and updateFieldValue share mSkipFullClosingCodeProcessing. The lookup for a
 * closing code must therefore be built before its selection is applied, because the flag set there
 * decides how the selection is parsed. Dependent fields are kept consistent by clearing them when
 * the field they depend on changes; for closing codes this happens only under the HIERARCHY
 * option.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.model.R5EVENTACCOMPLISHMENTS;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AccomplishmentsDataController extends EAMBaseController implements QueryEventHandler {

    public final String mLOV = "LOV";
    /**
     * The record that every lookup, edit and request works on. QueryOnComplete replaces the whole
     * object on GetModel and CopyAccomplishment responses, so code holding an earlier reference
     * keeps editing an object the controller no longer uses.
     */
    public R5EVENTACCOMPLISHMENTS mRecordValue;
    /**
     * Read by enableFields, which applies the crew/person lock and the activity/type lock only
     * when this is true. It is a Boolean object, so assigning null would fail on unboxing there.
     */
    public Boolean mIsUpdateMode = false;

    /**
     * Set by getLOVDataSource for the four closing-code lookups and read by updateFieldValue. It
     * is false only when the CLGROUP option is GROUP or FULL and the looked-up field was blank,
     * the one case where the tree view is shown. Then, under FULL, the selection is parsed by
     * processClosingCodesForFull instead of being stored as a single code.
     */
    private boolean mSkipFullClosingCodeProcessing = false;

    /**
     * Binds the controller to the accomplishments screen code and starts with an empty screen
     * configuration and an empty record, so mRecordValue is non-null from construction onward.
     */
    public AccomplishmentsDataController() {
        mScreenID = Constants.CFS_CODE_ACCOMPLISHMENTS;
        mScreenConfig = new ScreenConfig();
        mRecordValue = new R5EVENTACCOMPLISHMENTS();
    }

    /**
     * Each value is passed to notify from one place. getAccomplishments comes from getListData,
     * Failure comes from every non-success response, and the rest come from the matching success
     * branch of QueryOnComplete.
     */
    public enum NotificationType {
        getAccomplishments,
        getSingleAccomplishment,
        getDefaultAccomplishment,
        addAccomplishment,
        syncAccomplishment,
        deleteAccomplishment,
        copyAccomplishment,
        Failure,
    }

    /**
     * Returns whatever mRecordValue holds at call time, so a result taken before a GetModel or
     * copy response is no longer the working record afterwards.
     */
    @Override
    public RecordData getRecordData() {
        return this.mRecordValue;
    }

    /**
     * Builds the lookup definition for one field through a chain of field-name tests. In every
     * branch lovFields, lovKeyField, lovFieldsID and lovFieldsVisible are parallel
     * semicolon-separated lists with the same number of entries, and updateFieldValue reads the
     * returned values in that same column order. lovDefaultValuesList holds the field's current
     * value from mRecordValue. A name that matches no branch and no user-defined field yields a
     * definition with only lovName set.
     */
    @Override
    public LOVData getLOVDataSource(String lovFieldName) {

        LOVData lovData = new LOVData();
        lovData.lovName = lovFieldName;

        if ("EAC_ACT".equals(lovFieldName)) {
            lovData.lovGridName = "LVEACACT_IPAD";
            lovData.lovDataSpyID = "1736";
            lovData.lovUserFunction = "LVEACACT_IPAD";
            lovData.lovGridType = "LOV";

            String fieldOneLabel = GenericUtility.getString("Activity");
            String fieldTwoLabel = GenericUtility.getString("Trade");
            lovData.lovTitle = fieldOneLabel;
            QueryParameters queryParameters = new QueryParameters();

            // Opening the activity list also stamps the record with the current work order's code
            // from session data. The same code is passed as workorder_code.
            mRecordValue.EAC_EVENT = GenericUtility.getSessionData().getR5Events().EVT_CODE;
            queryParameters.addOptionalParameter("workorder_code", mRecordValue.EAC_EVENT, "text");
            lovData.queryParameters = queryParameters;

            lovData.lovFields = fieldOneLabel + ";" + fieldTwoLabel;
            lovData.lovKeyField = "workorderactivity;tradecode";
            lovData.lovFieldsID = "workorderactivity;tradecode";
            lovData.lovFieldsVisible = "+;+";

            lovData.lovDefaultValuesList = new String[] { mRecordValue.EAC_ACT } ;

        } else if ("EAC_TYPE".equals(lovFieldName)) {

            lovData.lovGridName = "LVM_UCODES";
            lovData.lovDataSpyID = "";
            lovData.lovUserFunction = "LVM_UCODES";
            lovData.lovGridType = "LOV";

            String fieldOneLabel = GenericUtility.getString("Type");
            String fieldTwoLabel = GenericUtility.getString("Description");
            lovData.lovTitle = fieldOneLabel;
            lovData.lovRecRet = "50";

            // Type codes are always looked up in disconnected mode, whatever Flags.CONNECTIONMODE
            // says. They are filtered by the ATTP entity type, the same type getListData uses to
            // resolve type descriptions.
            lovData.connectionMode = ConnectionMode.DisconnectedMode;

            QueryParameters queryParameters = new QueryParameters();
            queryParameters.addOptionalParameter("param.entitytype", "ATTP", "text");
            lovData.queryParameters = queryParameters;

            lovData.lovFields = fieldOneLabel + ";" + fieldTwoLabel;
            lovData.lovKeyField = "code;desc";
            lovData.lovFieldsID = "code;desc";
            lovData.lovFieldsVisible = "+;+";

            lovData.lovDefaultValuesList = new String[] { mRecordValue.EAC_TYPE } ;

        } else if ("EAC_SYSLEVEL".equals(lovFieldName)) {

            String fieldOneLabel = GenericUtility.getString("System Level");
            String fieldTwoLabel = GenericUtility.getString("Description");
            lovData.lovTitle = fieldOneLabel;
            lovData.lovGridName = "LVSYSLEVEL";
            lovData.lovGridType = "LOV";

            lovData.lovUserFunction = "WSJOBS";
            lovData.lovFields = fieldOneLabel + ";" + fieldTwoLabel;
            lovData.lovKeyField = "code;description";
            lovData.lovFieldsID = "code;description";
            lovData.lovFieldsVisible = "+;+";
            lovData.lovDataSpyID = "1065";

            // The system level list takes no filter. The assembly and component lists below are
            // filtered by the levels chosen here, which is why updateFieldValue clears them when
            // this level changes.
            lovData.queryParameters = new QueryParameters();
            lovData.lovDefaultValuesList = new String[] { mRecordValue.EAC_SYSLEVEL } ;

        } else if ("EAC_ASMLEVEL".equals(lovFieldName)) {

            String fieldOneLabel = GenericUtility.getString("Assembly Level");
            String fieldTwoLabel = GenericUtility.getString("Description");
            lovData.lovTitle = fieldOneLabel;
            lovData.lovGridName = "LVASSLEVEL";
            lovData.lovGridType = "LOV";

            lovData.lovUserFunction = "WSJOBS";

            QueryParameters queryParameters = new QueryParameters();
            String sysLevel = mRecordValue.EAC_SYSLEVEL;
            // A null system level is sent as an empty string, so param.syslevel is always present.
            // For example, with no system level chosen the query receives param.syslevel as "".
            if (sysLevel == null) {
                queryParameters.addOptionalParameter("param.syslevel", "", "text");
            } else {
                queryParameters.addOptionalParameter("param.syslevel", sysLevel, "text");
            }

            lovData.queryParameters = queryParameters;
            lovData.lovFields = fieldOneLabel + ";" + fieldTwoLabel;
            lovData.lovKeyField = "code;description";
            lovData.lovFieldsID = "code;description";
            lovData.lovFieldsVisible = "+;+";
            lovData.lovDataSpyID = "1066";
            lovData.lovDefaultValuesList = new String[] { mRecordValue.EAC_ASMLEVEL } ;

        } else if ("EAC_COMPLEVEL".equals(lovFieldName)) {

            String fieldOneLabel = GenericUtility.getString("Component Level");
            String fieldTwoLabel = GenericUtility.getString("Description");
            lovData.lovTitle = fieldOneLabel;
            lovData.lovGridName = "LVCOMPLEVEL";
            lovData.lovGridType = "LOV";

            lovData.lovUserFunction = "WSJOBS";

            QueryParameters queryParameters = new QueryParameters();
            String sysLevel = mRecordValue.EAC_SYSLEVEL;
            if (sysLevel == null) {
                queryParameters.addOptionalParameter("param.syslevel", "", "text");
            } else {
                queryParameters.addOptionalParameter("param.syslevel", sysLevel, "text");
            }

            // Component levels are filtered by both parent levels, and each null parent is sent as
            // an empty string in the same way.
            String asmLevel = mRecordValue.EAC_ASMLEVEL;
            if (asmLevel == null) {
                queryParameters.addOptionalParameter("param.asslevel", "", "text");
            } else {
                queryParameters.addOptionalParameter("param.asslevel", asmLevel, "text");
            }
            lovData.queryParameters = queryParameters;
            lovData.lovFields = fieldOneLabel + ";" + fieldTwoLabel;
            lovData.lovKeyField = "code;description";
            lovData.lovFieldsID = "code;description";
            lovData.lovFieldsVisible = "+;+";
            lovData.lovDataSpyID = "1067";
            lovData.lovDefaultValuesList = new String[] { mRecordValue.EAC_COMPLEVEL } ;

        } else if ("EAC_UOM".equals(lovFieldName)) {

            lovData.lovGridName = "LVUOMS";
            lovData.lovDataSpyID = "33";
            lovData.lovUserFunction = "";
            lovData.lovGridType = "LOV";

            String fieldOneLabel = GenericUtility.getString("Unit of Measurement");
            String fieldTwoLabel = GenericUtility.getString("Description");
            lovData.lovTitle = fieldOneLabel;

            lovData.queryParameters = new QueryParameters();
            lovData.lovFields = fieldOneLabel + ";" + fieldTwoLabel;
            lovData.lovKeyField = "uomcode;description";
            lovData.lovFieldsID = "uomcode;description";
            lovData.lovFieldsVisible = "+;+";

            lovData.lovDefaultValuesList = new String[] { mRecordValue.EAC_UOM } ;

        } else if ("EAC_PERSON".equals(lovFieldName)) {

            lovData.lovGridName = "LVPERS";
            lovData.lovDataSpyID = "42";
            lovData.lovUserFunction = "";
            lovData.lovGridType = "LOV";

            String fieldOneLabel = GenericUtility.getString("Employee");
            String fieldTwoLabel = GenericUtility.getString("Description");
            lovData.lovTitle = fieldOneLabel;

            QueryParameters queryParameters = new QueryParameters();
            // Employees are limited to the session user's login organization.
            queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
            lovData.queryParameters = queryParameters;

            lovData.lovFields = fieldOneLabel + ";" + fieldTwoLabel;
            lovData.lovKeyField = "PERSONCODE;description";
            lovData.lovFieldsID = "PERSONCODE;description";
            lovData.lovFieldsVisible = "+;+";

            lovData.lovDefaultValuesList = new String[] { mRecordValue.EAC_PERSON } ;

        } else if ("EAC_PROBLEM".equals(lovFieldName)) {
            lovData.lovGridName = "LVRECO";
            lovData.lovDataSpyID = "29";
            lovData.lovUserFunction = "";
            lovData.lovGridType = "LOV";

            // The CLGROUP option is read once here and used both as a query filter and, further
            // down, to decide whether the tree view is shown.
            String clGroupOption = getCLGroupOption();
            lovData.queryParameters.addOptionalParameter("param.clgroup", clGroupOption, "text");
            lovData.queryParameters.addOptionalParameter("param.objclass", mRecordValue.EAC_OBJ_CLASS, "text");
            lovData.queryParameters.addOptionalParameter("param.objclassorg", mRecordValue.EAC_OBJ_CLASS_ORG, "text");
            lovData.queryParameters.addOptionalParameter("parameter.equipment", mRecordValue.EAC_OBJECT, "text");
            lovData.queryParameters.addOptionalParameter("parameter.equipmentorg", mRecordValue.EAC_OBJECT_ORG, "text");
            // The current problem code is passed only when non-empty, so a cleared problem does
            // not narrow the list.
            if (! GenericUtility.isEmptyString(mRecordValue.EAC_PROBLEM)) {
                lovData.queryParameters.addOptionalParameter("param.problemcode", mRecordValue.EAC_PROBLEM, "text");
            }

            String fieldOneLabel = GenericUtility.getString("Problem Code");
            String fieldTwoLabel = GenericUtility.getString("Description");
            lovData.lovTitle = fieldOneLabel;

            lovData.lovFields = fieldOneLabel + ";" + fieldTwoLabel;

            // Connected lookups use the problemcode column and disconnected lookups a
            // parentclosingcode column as key and identifier. The failure, cause and action lists
            // follow the same split.
            if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
                lovData.lovKeyField = "problemcode;description";
                lovData.lovFieldsID = "problemcode;description";
            } else {
                lovData.lovKeyField = "parentclosingcode;description";
                lovData.lovFieldsID = "parentclosingcode;description";
            }

            // Worked cases for the flag. With option GROUP or FULL and no problem chosen, the tree
            // is shown, disconnected mode is forced and mSkipFullClosingCodeProcessing is cleared.
            // With option FULL and problem "P1" already set, the flat list is kept and the flag is
            // set, so a later pick is stored directly. Any other option, such as HIERARCHY, always
            // sets the flag.
            if ("GROUP".equals(clGroupOption) || "FULL".equals(clGroupOption)) {

                if (GenericUtility.isStringBlank(mRecordValue.EAC_PROBLEM)) {
                    lovData.mShowTreeView = true;
                    lovData.connectionMode = ConnectionMode.DisconnectedMode;
                    mSkipFullClosingCodeProcessing = false;
                } else {
                    mSkipFullClosingCodeProcessing = true;
                }
            } else {
                mSkipFullClosingCodeProcessing = true;
            }
            lovData.lovFieldsVisible = "+;+";
            lovData.lovDefaultValuesList = new String[] { mRecordValue.EAC_PROBLEM } ;

        } else if ("EAC_FAILURE".equals(lovFieldName)) {
            lovData.lovGridName = "LVFAILURE";
            lovData.lovDataSpyID = "102";
            lovData.lovUserFunction = "";
            lovData.lovGridType = "LOV";

            String fieldOneLabel = GenericUtility.getString("Failure Code");
            String fieldTwoLabel = GenericUtility.getString("Description");
            lovData.lovTitle = fieldOneLabel;
            // Failure codes follow the global connection mode unless the tree-view case below
            // switches them to disconnected.
            lovData.connectionMode = Flags.CONNECTIONMODE;
            lovData.lovHeader = "MP0118_GetGridHeaderData_001";
            lovData.lovGridName = "LVFAILURE";
            lovData.lovGridType = "LOV";
            lovData.lovUserFunction = "";
            String clGroupOption = getCLGroupOption();
            lovData.queryParameters.addOptionalParameter("param.clgroup", clGroupOption, "text");
            lovData.queryParameters.addOptionalParameter("param.objclass", GenericUtility.getstrfromstrField(mRecordValue.EAC_OBJ_CLASS), "text");
            lovData.queryParameters.addOptionalParameter("param.objclassorg", GenericUtility.getstrfromstrField(mRecordValue.EAC_OBJ_CLASS_ORG), "text");
            lovData.queryParameters.addOptionalParameter("parameter.equipment", GenericUtility.getstrfromstrField(mRecordValue.EAC_OBJECT), "text");
            lovData.queryParameters.addOptionalParameter("parameter.equipmentorg", GenericUtility.getstrfromstrField(mRecordValue.EAC_OBJECT_ORG), "text");

            // Failures are narrowed to the current problem code when one exists. The cause and
            // action lists add each further chosen code the same way, building a cascade of
            // problem, then failure, then cause, then action.
            if (!GenericUtility.isEmptyString(mRecordValue.EAC_PROBLEM)) {
                lovData.queryParameters.addOptionalParameter("param.problemcode", mRecordValue.EAC_PROBLEM, "text");
            }

            lovData.lovFields = fieldOneLabel + ";" + fieldTwoLabel;

            if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
                lovData.lovKeyField = "failurecode;failuredesc";
                lovData.lovFieldsID = "failurecode;failuredesc";
            } else {
                lovData.lovKeyField = "parentclosingcode;description";
                lovData.lovFieldsID = "parentclosingcode;description";
            }
            lovData.lovFieldsVisible = "+;+";
            // Same tree and flag rule as for the problem code, decided here by whether a failure
            // is already chosen.
            if ("GROUP".equals(clGroupOption) || "FULL".equals(clGroupOption)) {
                if (GenericUtility.isStringBlank(mRecordValue.EAC_FAILURE)) {
                    lovData.mShowTreeView = true;
                    lovData.connectionMode = ConnectionMode.DisconnectedMode;
                    mSkipFullClosingCodeProcessing = false;
                } else {
                    mSkipFullClosingCodeProcessing = true;
                }
            } else {
                mSkipFullClosingCodeProcessing = true;
            }
            lovData.lovDefaultValuesList = new String[] { mRecordValue.EAC_FAILURE } ;

        } else if ("EAC_CAUSE".equals(lovFieldName)) {
            lovData.lovGridName = "LVCAUSE";
            lovData.lovDataSpyID = "103";
            lovData.lovUserFunction = "";
            lovData.lovGridType = "LOV";

            String fieldOneLabel = GenericUtility.getString("Cause Code");
            String fieldTwoLabel = GenericUtility.getString("Description");
            lovData.lovTitle = fieldOneLabel;
            lovData.connectionMode = Flags.CONNECTIONMODE;

            QueryParameters queryParameters = new QueryParameters();
            String clGroupOption = getCLGroupOption();
            queryParameters.addOptionalParameter("param.clgroup", clGroupOption, "text");
            queryParameters.addOptionalParameter("param.objclass", mRecordValue.EAC_OBJ_CLASS, "text");
            queryParameters.addOptionalParameter("param.objclassorg", mRecordValue.EAC_OBJ_CLASS_ORG, "text");
            queryParameters.addOptionalParameter("parameter.equipment", mRecordValue.EAC_OBJECT, "text");
            queryParameters.addOptionalParameter("parameter.equipmentorg", mRecordValue.EAC_OBJECT_ORG, "text");

            // Causes are narrowed by the chosen problem and the chosen failure, each added only
            // when non-blank.
            if (!GenericUtility.isStringBlank(mRecordValue.EAC_PROBLEM)) {
                queryParameters.addOptionalParameter("param.problemcode", mRecordValue.EAC_PROBLEM, "text");
            }

            if (!GenericUtility.isStringBlank(mRecordValue.EAC_FAILURE)) {
                queryParameters.addOptionalParameter("param.failurecode", mRecordValue.EAC_FAILURE, "text");
            }

            lovData.queryParameters = queryParameters;

            lovData.lovFields = fieldOneLabel + ";" + fieldTwoLabel;
            lovData.lovFieldsVisible = "+;+";

            if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
                lovData.lovKeyField = "causecode;description";
                lovData.lovFieldsID = "causecode;description";
            }
            else {
                lovData.lovKeyField = "parentclosingcode;description";
                lovData.lovFieldsID = "parentclosingcode;description";
            }
            if ("GROUP".equals(clGroupOption) || "FULL".equals(clGroupOption)) {
                if (GenericUtility.isStringBlank(mRecordValue.EAC_CAUSE)) {
                    lovData.mShowTreeView = true;
                    lovData.connectionMode = ConnectionMode.DisconnectedMode;
                    mSkipFullClosingCodeProcessing = false;
                } else {
                    mSkipFullClosingCodeProcessing = true;
                }
            } else {
                mSkipFullClosingCodeProcessing = true;
            }

            lovData.lovDefaultValuesList = new String[] { mRecordValue.EAC_CAUSE } ;

        } else if ("EAC_ACTION".equals(lovFieldName)) {
            lovData.lovGridName = "LVACTION";
            lovData.lovDataSpyID = "104";
            lovData.lovUserFunction = "";
            lovData.lovGridType = "LOV";

            String fieldOneLabel = GenericUtility.getString("Action Code");
            String fieldTwoLabel = GenericUtility.getString("Description");
            lovData.lovTitle = fieldOneLabel;
            lovData.connectionMode = Flags.CONNECTIONMODE;

            QueryParameters queryParameters = new QueryParameters();
            String clGroupOption = getCLGroupOption();
            queryParameters.addOptionalParameter("param.clgroup", clGroupOption, "text");
            queryParameters.addOptionalParameter("param.objclass", mRecordValue.EAC_OBJ_CLASS, "text");
            queryParameters.addOptionalParameter("param.objclassorg", mRecordValue.EAC_OBJ_CLASS_ORG, "text");
            queryParameters.addOptionalParameter("parameter.equipment", mRecordValue.EAC_OBJECT, "text");
            queryParameters.addOptionalParameter("parameter.equipmentorg", mRecordValue.EAC_OBJECT_ORG, "text");

            if (!GenericUtility.isStringBlank(mRecordValue.EAC_PROBLEM)) {
                queryParameters.addOptionalParameter("param.problemcode", mRecordValue.EAC_PROBLEM, "text");
            }

            if (!GenericUtility.isStringBlank(mRecordValue.EAC_FAILURE)) {
                queryParameters.addOptionalParameter("param.failurecode", mRecordValue.EAC_FAILURE, "text");
            }

            // Actions take the fullest filter: problem, failure and cause, each added only when
            // non-blank.
            if (!GenericUtility.isStringBlank(mRecordValue.EAC_CAUSE)) {
                queryParameters.addOptionalParameter("param.causecode", mRecordValue.EAC_CAUSE, "text");
            }

            lovData.queryParameters = queryParameters;

            lovData.lovFields = fieldOneLabel + ";" + fieldTwoLabel;
            lovData.lovFieldsVisible = "+;+";

            if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
                lovData.lovKeyField = "actioncode;description";
                lovData.lovFieldsID = "actioncode;description";
            }
            else {
                lovData.lovKeyField = "parentclosingcode;description";
                lovData.lovFieldsID = "parentclosingcode;description";
            }

            if ("GROUP".equals(clGroupOption) || "FULL".equals(clGroupOption)) {
                if (GenericUtility.isStringBlank(mRecordValue.EAC_ACTION)) {
                    lovData.mShowTreeView = true;
                    lovData.connectionMode = ConnectionMode.DisconnectedMode;
                    mSkipFullClosingCodeProcessing = false;
                } else {
                    mSkipFullClosingCodeProcessing = true;
                }
            } else {
                mSkipFullClosingCodeProcessing = true;
            }

            lovData.lovDefaultValuesList = new String[] { mRecordValue.EAC_ACTION } ;

        } else if ("EAC_CREW".equals(lovFieldName)) {

            lovData.lovGridName = "LVCREW";
            lovData.lovDataSpyID = "2222";
            lovData.lovUserFunction = "";
            lovData.lovGridType = "LOV";

            String fieldOneLabel = GenericUtility.getString("Crew");
            String fieldTwoLabel = GenericUtility.getString("Description");
            String fieldThreeLabel = GenericUtility.getString("Organization");
            String fieldFourLabel = GenericUtility.getString("Expiration Date");
            lovData.lovTitle = fieldOneLabel;

            QueryParameters queryParameters = new QueryParameters();
            // Crews are filtered by the session user's getExternUser value and login organization.
            // The fourth column, the expiration date, is marked hidden with "-" but is still part
            // of the key list. updateFieldValue reads it as values[3] to fill
            // EAC_CREW_EXPIRATIONDATE.
            queryParameters.addOptionalParameter("parameter.r5user", GenericUtility.getSessionUser().getExternUser(), "text");
            queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
            lovData.queryParameters = queryParameters;

            lovData.lovFields = fieldOneLabel + ";" + fieldTwoLabel + ";" + fieldThreeLabel + ";" + fieldFourLabel;
            lovData.lovKeyField = "crewcode;crewdesc;creworganization;crewexpirationdate";
            lovData.lovFieldsID = "crewcode;crewdesc;creworganization;crewexpirationdate";
            lovData.lovFieldsVisible = "+;+;+;-";

            lovData.lovDefaultValuesList = new String[] { mRecordValue.EAC_CREW } ;

        } else if ("EAC_SYMPTOM".equals(lovFieldName)) {

            lovData.lovGridName = "LVSYMPTOMS";
            lovData.lovDataSpyID = "4647";
            lovData.lovUserFunction = "";
            lovData.lovGridType = "LOV";

            QueryParameters queryParameters = new QueryParameters();
            queryParameters.addOptionalParameter("param.objclass", mRecordValue.EAC_OBJ_CLASS, "text");
            queryParameters.addOptionalParameter("param.objclassorg", mRecordValue.EAC_OBJ_CLASS_ORG, "text");
            lovData.queryParameters = queryParameters;

            String fieldOneLabel = GenericUtility.getString("Symptom");
            String fieldTwoLabel = GenericUtility.getString("Description");
            lovData.lovTitle = fieldOneLabel;

            lovData.lovFields = fieldOneLabel + ";" + fieldTwoLabel;
            lovData.lovKeyField = "symptom;description";
            lovData.lovFieldsID = "symptom;description";
            lovData.lovFieldsVisible = "+;+";

            lovData.lovDefaultValuesList = new String[] { mRecordValue.EAC_SYMPTOM } ;

        } else if ("EAC_NONCONFORMITY".equals(lovFieldName)) {

            lovData.lovGridName = "LVNONCONACCOM";
            lovData.lovDataSpyID = "4689";
            lovData.lovUserFunction = "";
            lovData.lovGridType = "LOV";

            String fieldOneLabel = GenericUtility.getString("Nonconformity");
            String fieldTwoLabel = GenericUtility.getString("Description");
            String fieldThreeLabel = GenericUtility.getString("Organization");
            lovData.lovTitle = fieldOneLabel;

            QueryParameters queryParameters = new QueryParameters();
            queryParameters.addOptionalParameter("control.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
            // Nonconformities are restricted to the login organization and the current work order
            // code from session data.
            queryParameters.addOptionalParameter("param.workordernum", GenericUtility.getSessionData().getR5Events().EVT_CODE, "text");
            lovData.queryParameters = queryParameters;

            lovData.lovFields = fieldOneLabel + ";" + fieldTwoLabel + ";" + fieldThreeLabel;
            lovData.lovKeyField = "nonconformity;description;organization";
            lovData.lovFieldsID = "nonconformity;description;organization";
            lovData.lovFieldsVisible = "+;+;+";

            lovData.lovDefaultValuesList = new String[] { mRecordValue.EAC_NONCONFORMITY } ;

        } else if ("EAC_OBSERVATION".equals(lovFieldName)) {

            lovData.lovGridName = "LVNONCONACCOMOBS";
            lovData.lovDataSpyID = "4690";
            lovData.lovUserFunction = "";
            lovData.lovGridType = "LOV";

            String fieldOneLabel = GenericUtility.getString("Observation");
            lovData.lovTitle = fieldOneLabel;

            QueryParameters queryParameters = new QueryParameters();
            // Observations are filtered by the chosen nonconformity, passed as EAC_NONCONFORMITY
            // holds it. enableFields keeps the observation field read-only while no nonconformity
            // is set.
            queryParameters.addOptionalParameter("param.code", mRecordValue.EAC_NONCONFORMITY, "text");
            queryParameters.addOptionalParameter("param.org", GenericUtility.getSessionUser().getLoginOrg(), "text");
            lovData.queryParameters = queryParameters;

            lovData.lovFields = fieldOneLabel;
            // Only one label is listed but two key columns are returned; updateFieldValue stores
            // the first returned value as EAC_OBSERVATIONNUM.
            lovData.lovKeyField = "observationnum;nonconformitypk";
            lovData.lovFieldsID = "observationnum;nonconformitypk";
            lovData.lovFieldsVisible = "+;+";

            lovData.lovDefaultValuesList = new String[] { mRecordValue.EAC_OBSERVATION } ;

        } else if (mScreenConfig.userFields != null) {
            if (lovFieldName != null) {
                UserDefinedFields.UDF udfData = setUDFData(lovFieldName);
                if (udfData != null) {
                    lovData = mScreenConfig.userFields.getLOVDataForUDF(udfData);
                    lovData.lovDefaultValuesList = new String[] { (String) mRecordValue.additionalFields.get(lovFieldName) };
                }
            }
        }
        // The definition is stored in session data as well as returned, so the last lookup built
        // is available beyond this call.
        GenericUtility.getSessionData().setLovData(lovData);
        return lovData;
    }

    /**
     * Builds a lookup served from local picker rows instead of a grid query, for a user-defined
     * field. lovName is set only for the CODE and CODEDESC lookup types, so other types return a
     * definition without a name. The rows come from the screen configuration's picker query for
     * the field with the EAC prefix. A null field name returns an empty definition.
     */
    public LOVData getLocalLOVData(String fieldName) {
        LOVData lovData = new LOVData();
        if (fieldName != null) {
            UserDefinedFields.UDF udfData = setUDFData(fieldName);
            if (udfData.UDF_LOOKUPTYPE.equals("CODE") || udfData.UDF_LOOKUPTYPE.equals("CODEDESC")) {
                lovData.lovName = fieldName;
            }
            lovData.lovTitle = udfData.UDF_FIELDLABEL;
            List pickerQuery = mScreenConfig.userFields.getPickerQuery(fieldName, "EAC");
            GridData pickerData = new GridData();
            pickerData.fieldValues = pickerQuery;
            lovData.localLOVData = pickerData;
        }
        return lovData;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error is shown:
     * activity, date worked, crew expiry against date worked, type, quantity range, user-defined
     * fields, then the base class's required-field check. The date-worked null check must stay
     * before the crew check, because validateCrewExpirationDate compares against EAC_DATEWORKED.
     */
    @Override
    public Boolean validateFields() {

        if (GenericUtility.isStringBlank(mRecordValue.EAC_ACT)) {
            showFieldError("EAC_ACT", GenericUtility.getString("Please enter data."));
            return false;
        }
        if (mRecordValue.EAC_DATEWORKED == null) {
            showFieldError("EAC_DATEWORKED", GenericUtility.getString("Please enter data."));
            return false;
        }
        if (! validateCrewExpirationDate()) {
            showMessage(GenericUtility.getString("The Crew is invalid for the Date Worked"));
            return false;
        }
        if (GenericUtility.isStringBlank(mRecordValue.EAC_TYPE)) {
            showFieldError("EAC_TYPE", GenericUtility.getString("Please enter data."));
            return false;
        }
        // A null quantity is allowed. Otherwise the value must lie between 0 and 1E18 inclusive:
        // -0.5 is rejected, 0 and 12.25 pass, and 2E18 is rejected.
        if (mRecordValue.EAC_QUANTITY != null) {
            double quantVal = mRecordValue.EAC_QUANTITY.doubleValue();
            if ((quantVal < 0) || (quantVal > 1E18)) {
                showFieldError("EAC_QUANTITY", GenericUtility.getString("Quantity must be in a range of 0 to 999999999999999999.999999"));
                return false;
            }
        }
        // UDF validation runs only when the record has at least one additional field; a null or
        // empty map goes straight to the required-field check.
        if (mRecordValue.additionalFields != null && mRecordValue.additionalFields.size() > 0) {
            List<UserDefinedFields.UDF> udfList = setListUDFData();
            String message = mScreenConfig.userFields.validateUDFFields(udfList,mRecordValue);
            if (!GenericUtility.isStringBlank(message)) {
                showMessage(message);
                return false;
            }
        }

        return super.validateInputForRequiredFields();

    }

    /**
     * Compares two dates by calendar day. Each date is formatted with date_SimpleFormat1 and
     * reparsed with a yyyy-MM-dd pattern; SimpleDateFormat.parse reads only the leading date text,
     * so any time part that follows is dropped. An evening time and a morning time on the same day
     * then give false. If parsing fails, the exception is logged and the dates are compared as
     * passed in.
     */
    private boolean isDateAfter(Date firstDate, Date secondDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            firstDate = format.parse(GenericUtility.date_SimpleFormat1(firstDate));
            secondDate = format.parse(GenericUtility.date_SimpleFormat1(secondDate));
        } catch (ParseException e) {
            Logger.printStackTrace(e);
        }
        return (firstDate.after(secondDate));

    }

    /**
     * Uses the same day-level normalization as isDateAfter but tests before instead of after. Two
     * times on the same day return false from both methods.
     */
    private boolean isDateBefore(Date firstDate, Date secondDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            firstDate = format.parse(GenericUtility.date_SimpleFormat1(firstDate));
            secondDate = format.parse(GenericUtility.date_SimpleFormat1(secondDate));
        } catch (ParseException e) {
            Logger.printStackTrace(e);
        }
        return (firstDate.before(secondDate));
    }

    /**
     * A crew without an expiration date is always valid. Otherwise the date worked may fall on or
     * before the expiry day: work on the expiry day itself passes, and work on the following day
     * fails.
     */
    private boolean validateCrewExpirationDate() {
        Date crewExpiry = mRecordValue.EAC_CREW_EXPIRATIONDATE;
        if (crewExpiry != null) {
            if (isDateAfter(mRecordValue.EAC_DATEWORKED, crewExpiry)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Function is used to validate the date worked against the other dates available.
     * i.e Date Completed and Date Reported from Work orders data table.
     *
     * @return TRUE/FALSE once validated.
     */
    private boolean validateDateWorked(String dateWorkedStr) {
        // The text is parsed once, then the three checks run in order and stop at the first
        // failure, each showing its own message. The checks are: not after the work order's
        // completion day, not before its reported day, and not after the current organization
        // date. updateFieldValue stores the new date only when this returns true, so a rejected
        // date leaves the previous value in place.
        Date dateWorked = GenericUtility.getStr_Dt(dateWorkedStr);
        // Missing work order data, or a missing completed or reported date, skips the matching
        // check instead of failing it.
        R5EVENTS workOrerData = GenericUtility.getSessionData().getR5Events();
        if (workOrerData != null && workOrerData.EVT_COMPLETED != null) {
            if (isDateAfter(dateWorked, workOrerData.EVT_COMPLETED)) {
                showMessage(GenericUtility.getString("The Date Worked cannot be later than the Date Completed of the Work Order; select another Date Worked."));
                return false;
            }
        }

        if (workOrerData != null && workOrerData.EVT_REPORTED != null && dateWorked != null) {
            if (isDateBefore(dateWorked, workOrerData.EVT_REPORTED)) {
                showMessage(GenericUtility.getString("The Date Worked must occur after the Date Reported of the Work Order; select another Date Worked."));
                return false;
            }
        }

        if (isDateAfter(dateWorked, GenericUtility.currentOrgDate())) {
            showMessage(GenericUtility.getString("The Date Worked cannot be later than today; select another Date Worked."));
            return false;
        }

        return true;
    }

    /**
     * Reads the CLGROUP work-order organization option on every call rather than caching it.
     * Callers compare the result with GROUP, FULL and HIERARCHY.
     */
    private String getCLGroupOption() {
        return GenericUtility.getWoOrgOption("CLGROUP");
    }

    /**
     * Single callback for every request this controller issues. Success responses are routed first
     * by request type (add, get-model, sync, delete) and only then by entity name. The named
     * requests (GetAccomplishmentDefault, the WCJOBS_EAC_IPAD grid and CopyAccomplishment) are
     * therefore reached only when the request type is none of those four. Every non-success
     * response becomes a Failure notification carrying response.fault.
     */
    @Override
    public void QueryOnComplete(QueryResponse response) {
        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            if (response.requestType == QueryRequestType.QueryRequestTypeAdd) {
                HashMap<String, Object> notificationData = (HashMap<String, Object>)response.data.get(0);
                notify(notificationData, NotificationType.addAccomplishment);
            } else if (response.requestType == QueryRequestType.QueryRequestTypeGetModel) {
                // The fetched record replaces mRecordValue before listeners are told, so they read
                // the fresh record when handling getSingleAccomplishment.
                mRecordValue = (R5EVENTACCOMPLISHMENTS)response.data.get(0);
                notify(null, NotificationType.getSingleAccomplishment);
            } else if (response.requestType == QueryRequestType.QueryRequestTypeSync) {
                HashMap<String, Object> notificationData = (HashMap<String, Object>)response.data.get(0);
                notify(notificationData, NotificationType.syncAccomplishment);
            } else if (response.requestType == QueryRequestType.QueryRequestTypeDelete) {
                HashMap<String, Object> notificationData = (HashMap<String, Object>)response.data.get(0);
                notify(notificationData, NotificationType.deleteAccomplishment);
            } else if (GenericUtility.isStringEqual(response.entityName, "GetAccomplishmentDefault")) {
                // Server defaults fill the existing record field by field instead of replacing it,
                // so fields not named here keep their values. The activity, and with it the
                // current work order code, is taken only when a default activity is present.
                HashMap<String, Object> notificationData = (HashMap<String, Object>)response.data.get(0);
                mRecordValue.EAC_DATEWORKED = (Date)notificationData.get("DATEWORKED");
                mRecordValue.EAC_REPORTED = (Date)notificationData.get("DATEREPORTED");
                mRecordValue.EAC_TYPE = (String)notificationData.get("ACCOMPLISHMENTTYPE");
                mRecordValue.EAC_TYPE_DESC = (String)notificationData.get("ACCOMPLISHMENTTYPEDESC");
                if (notificationData.get("DEFAULT_ACTIVITY") != null) {
                    mRecordValue.EAC_ACT = (String)notificationData.get("DEFAULT_ACTIVITY");
                    mRecordValue.EAC_EVENT = GenericUtility.getSessionData().getR5Events().EVT_CODE;
                }
                mRecordValue.EAC_OBJECT = (String)notificationData.get("EAC_OBJECT");
                mRecordValue.EAC_OBJECT_ORG = (String)notificationData.get("EAC_OBJECT_ORG");
                mRecordValue.EAC_OBJ_CLASS = (String)notificationData.get("EAC_OBJ_CLASS");
                mRecordValue.EAC_OBJ_CLASS_ORG = (String)notificationData.get("EAC_OBJ_CLASS_ORG");

                // Runs after the server defaults are copied in and before listeners are notified,
                // so listeners see both sets of values.
                assignDefaultValues();
                notify(notificationData, NotificationType.getDefaultAccomplishment);

            } else if (GenericUtility.isStringEqual(response.entityName, "WCJOBS_EAC_IPAD")) {

                getListData(response.gridData);

            } else if (GenericUtility.isStringEqual(response.entityName, "CopyAccomplishment")) {
                HashMap<String, Object> notificationData = (HashMap<String, Object>)response.data.get(0);
                // The copy returned by the request, taken from its RECORD key, becomes the new
                // working record.
                mRecordValue = (R5EVENTACCOMPLISHMENTS)notificationData.get("RECORD");
                notify(notificationData, NotificationType.copyAccomplishment);
            }
        } else {
            HashMap<String, Object> notificationData = new HashMap<>();
            notificationData.put("fault",response.fault);
            notify(notificationData, NotificationType.Failure);
        }
    }

    /**
     * Converts each grid row into a new R5EVENTACCOMPLISHMENTS by reading named columns at that
     * row index. The list is sent under the RECORDS key with getAccomplishments. An empty grid
     * still produces a notification, with an empty list.
     */
    private void getListData(GridData gridData) {
        int count = gridData.fieldValues.size();

        ArrayList<R5EVENTACCOMPLISHMENTS> records = new ArrayList<R5EVENTACCOMPLISHMENTS> (count);

        for (int i = 0; i < count; i++) {
            R5EVENTACCOMPLISHMENTS  workorder = new R5EVENTACCOMPLISHMENTS ();

            workorder.EAC_PK = gridData.getFieldAsString("EAC_PK", i);
            workorder.EAC_EVENT = gridData.getFieldAsString("EAC_EVENT", i);
            workorder.EAC_ACT = gridData.getFieldAsString("EAC_ACT", i);
            workorder.EAC_TYPE = gridData.getFieldAsString("EAC_TYPE", i);
            // The type description is not read from the grid; it is looked up among the ATTP user
            // codes for each row's type.
            workorder.EAC_TYPE_DESC =  GenericUtility.getUCodeDesc("ATTP", workorder.EAC_TYPE);

            workorder.EAC_DATEWORKED = gridData.getFieldAsDate("EAC_DATEWORKED", i);
            workorder.EAC_SYSLEVEL = gridData.getFieldAsString("EAC_SYSLEVEL", i);
            workorder.EAC_ASMLEVEL = gridData.getFieldAsString("EAC_ASMLEVEL", i);
            workorder.EAC_COMPLEVEL = gridData.getFieldAsString("EAC_COMPLEVEL", i);
            workorder.EAC_VMRS_DESC = gridData.getFieldAsString("EAC_VMRS_DESC", i);

            workorder.EAC_SYMPTOM = gridData.getFieldAsString("EAC_SYMPTOM",i);
            workorder.EAC_PROBLEM = gridData.getFieldAsString("EAC_PROBLEM", i);
            workorder.EAC_FAILURE = gridData.getFieldAsString("EAC_FAILURE", i);
            workorder.EAC_CAUSE = gridData.getFieldAsString("EAC_CAUSE", i);
            workorder.EAC_ACTION = gridData.getFieldAsString("EAC_ACTION", i);
            workorder.EAC_ACTION_DESC = gridData.getFieldAsString("EAC_ACTION_DESC", i);

            workorder.EAC_QUANTITY = gridData.getFieldAsBigDecimal("EAC_QUANTITY", i);
            workorder.EAC_UOM = gridData.getFieldAsString("EAC_UOM", i);
            workorder.EAC_NOTE = gridData.getFieldAsString("EAC_NOTE",i);

            workorder.EAC_CREW = gridData.getFieldAsString("EAC_CREW", i);
            workorder.EAC_CREW_DESC = gridData.getFieldAsString("EAC_CREW_DESC",i);
            workorder.EAC_CREW_ORG = gridData.getFieldAsString("EAC_CREW_ORG", i);
            workorder.EAC_PERSON = gridData.getFieldAsString("EAC_PERSON", i);
            // The person description comes from the EAC_PERSON_NAME column, not from a column
            // named after the field.
            workorder.EAC_PERSON_DESC = gridData.getFieldAsString("EAC_PERSON_NAME", i);

            workorder.EAC_NONCONFORMITY = gridData.getFieldAsString("EAC_NONCONFORMITY", i);

            workorder.EAC_CREATEDBY = gridData.getFieldAsString("EAC_CREATEDBY", i);
            workorder.EAC_CREATED = gridData.getFieldAsDate("EAC_CREATED", i);
            workorder.EAC_UPDATEDBY = gridData.getFieldAsString("EAC_UPDATEDBY", i);
            workorder.EAC_UPDATED = gridData.getFieldAsDate("EAC_UPDATED", i);

            workorder.DMLType = gridData.getFieldAsString("DMLTYPE", i);

            records.add(workorder);
        }

        HashMap<String, Object> notificationData = new HashMap<>();
        notificationData.put("RECORDS", records);
        notify(notificationData, NotificationType.getAccomplishments);
    }


    /**
     * Requests the accomplishment list of the current work order from local data, filtered by
     * event code, organization and user id. The rows return through QueryOnComplete under the
     * WCJOBS_EAC_IPAD entity name and are converted by getListData.
     */
    public void getAccomplishments() {

        Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();
        query.connectionMode = ConnectionMode.DisconnectedMode;

        R5EVENTS woData = GenericUtility.getSessionData().getR5Events();
        queryParameters.addOptionalParameter("param.event", woData.EVT_CODE, "text");
        queryParameters.addOptionalParameter("param.org", woData.EVT_ORG, "text");
        queryParameters.addOptionalParameter("param.user", GenericUtility.getSessionUser().getId(), "text");
        query.delegate = this;
        query.getGrid("WCJOBS_EAC_IPAD", "", GridQueryType.GridQueryTypeList, 500L, 1L, queryParameters, "");
    }

    /**
     * Fetches one record identified by the EAC_PK, EAC_EVENT and EAC_ACT of the current
     * mRecordValue, so those fields must be set before calling. The argument is passed on as
     * IS_COPY_MODE. The result replaces mRecordValue in QueryOnComplete.
     */
    public void getAccomplishment(boolean isCopyFunctionality) {
        Query query = new Query();
        query.delegate = this;

        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("EAC_PK", mRecordValue.EAC_PK);
        queryParameters.addField("EAC_EVENT", mRecordValue.EAC_EVENT);
        queryParameters.addField("EAC_ACT", mRecordValue.EAC_ACT);
        queryParameters.addField("IS_COPY_MODE", isCopyFunctionality);

        query.getModel("R5EVENTACCOMPLISHMENTS", queryParameters);
    }

    /**
     * Runs the GetAccomplishmentDefault request against local data for the given job number.
     * QueryOnComplete copies the returned defaults into mRecordValue.
     */
    public void getDefaultAccomplishment(String jobNum) {
        Query query = new Query();
        query.connectionMode = ConnectionMode.DisconnectedMode;
        query.delegate = this;

        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("JOBNUM", jobNum);

        query.runRequest("GetAccomplishmentDefault", queryParameters);
    }

    /**
     * Sends the current record for insertion without setting a connection mode, unlike the update
     * and copy requests. Success produces an addAccomplishment notification carrying the first
     * response item.
     */
    public void addAccomplishment() {
        Query query = new Query();
        query.delegate = this;
        query.addModel(mRecordValue);
    }

    /**
     * Unlike add and delete, the update sets disconnected mode explicitly, so it always goes to
     * local data.
     */
    public void updateAccomplishment() {
        Query query = new Query();
        query.connectionMode = ConnectionMode.DisconnectedMode;
        query.delegate = this;
        query.updateModel(mRecordValue);
    }

    /**
     * Removes the current record. The result is reported as deleteAccomplishment on success, or as
     * Failure otherwise.
     */
    public void deleteAccomplishment() {
        Query query = new Query();
        query.delegate = this;
        query.removeModel(mRecordValue);
    }

    /**
     * Clears EAC_PK on the working record before sending it, so the record passed as RECORD
     * carries no key. This changes mRecordValue itself, so the original key is gone even if the
     * copy request fails.
     */
    public void copyAccomplishment() {
        Query query = new Query();
        query.delegate = this;
        query.connectionMode = ConnectionMode.DisconnectedMode;
        mRecordValue.EAC_PK = null;

        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("RECORD", mRecordValue);
        query.runRequest("CopyAccomplishment", queryParameters);
    }

    /**
     * Applies a selection or typed value to one record field. values[0] is the code, and later
     * entries follow the column order of the field's lookup definition; for example, values[1] is
     * usually a description. Blank codes are stored as null, and changing a field also clears the
     * fields that depend on it. Every branch, including an unrecognized field, ends in
     * refreshRecordView.
     */
    @Override
    public void updateFieldValue(String fieldName, String[] values) {

        if (GenericUtility.isStringEqual("EAC_ACT", fieldName)) {
            mRecordValue.EAC_ACT = values[0];
            if (GenericUtility.isStringBlank(mRecordValue.EAC_ACT)) {
                mRecordValue.EAC_ACT = null;
            }
        }
        else if (GenericUtility.isStringEqual("EAC_DATEWORKED", fieldName)) {
            // A non-blank date is stored only after validateDateWorked accepts it. Clearing the
            // date also clears the whole crew, because validateFields checks crew validity against
            // the date worked.
            if (!GenericUtility.isStringBlank(values[0])) {
                if (validateDateWorked(values[0])) {
                    mRecordValue.EAC_DATEWORKED = GenericUtility.getStr_Dt(values[0]);
                }
            } else {
                mRecordValue.EAC_DATEWORKED = null;
                mRecordValue.EAC_CREW = null;
                mRecordValue.EAC_CREW_DESC = null;
                mRecordValue.EAC_CREW_ORG = null;
                mRecordValue.EAC_CREW_EXPIRATIONDATE = null;
            }

        } else if (GenericUtility.isStringEqual("EAC_TYPE", fieldName)) {

            mRecordValue.EAC_TYPE = values[0];
            if (GenericUtility.isStringBlank(mRecordValue.EAC_TYPE)) {
                mRecordValue.EAC_TYPE = null;
                mRecordValue.EAC_TYPE_DESC = null;
            } else if (values.length > 1) {
                mRecordValue.EAC_TYPE_DESC = values[1];
            }

        } else if (GenericUtility.isStringEqual("EAC_SYSLEVEL", fieldName)) {
            // A new system level invalidates the assembly and component levels, whose lookups are
            // filtered by it, so both are cleared either way. The description then comes from the
            // second value: {"S1", "Brakes"} sets EAC_VMRS_DESC to "Brakes". Clearing the level
            // clears the description as well.
            mRecordValue.EAC_SYSLEVEL = values[0];
            if (GenericUtility.isStringBlank(mRecordValue.EAC_SYSLEVEL)) {
                mRecordValue.EAC_SYSLEVEL = null;
                mRecordValue.EAC_ASMLEVEL = null;
                mRecordValue.EAC_COMPLEVEL = null;
                mRecordValue.EAC_VMRS_DESC = null;
            } else {
                mRecordValue.EAC_ASMLEVEL = null;
                mRecordValue.EAC_COMPLEVEL = null;
                if (values.length > 1) {
                    mRecordValue.EAC_VMRS_DESC = values[1];
                }
            }
        }
        else if (GenericUtility.isStringEqual("EAC_ASMLEVEL", fieldName)) {
            mRecordValue.EAC_ASMLEVEL = values[0];
            if (GenericUtility.isStringBlank(mRecordValue.EAC_ASMLEVEL)) {
                mRecordValue.EAC_ASMLEVEL = null;
                mRecordValue.EAC_COMPLEVEL = null;
                // With the assembly level cleared, the description is recomputed from the system
                // level alone.
                mRecordValue.EAC_VMRS_DESC = GenericUtility.getVMRSDescSysLevel(mRecordValue.EAC_SYSLEVEL, null, null);

            } else {
                mRecordValue.EAC_COMPLEVEL = null;
                if (values.length > 1) {
                    mRecordValue.EAC_VMRS_DESC = values[1];
                }
            }
        } else if (GenericUtility.isStringEqual("EAC_COMPLEVEL", fieldName)) {

            mRecordValue.EAC_COMPLEVEL = values[0];
            if (GenericUtility.isStringBlank(mRecordValue.EAC_COMPLEVEL)) {
                mRecordValue.EAC_COMPLEVEL = null;
                // With the component level cleared, the description is recomputed from the system
                // and assembly levels.
                mRecordValue.EAC_VMRS_DESC = GenericUtility.getVMRSDescSysLevel(mRecordValue.EAC_SYSLEVEL, mRecordValue.EAC_ASMLEVEL, null);

            } else {
                if (values.length > 1) {
                    mRecordValue.EAC_VMRS_DESC = values[1];
                }
            }

        } else if (GenericUtility.isStringEqual("EAC_SYMPTOM", fieldName)) {

            mRecordValue.EAC_SYMPTOM = values[0];
            if (GenericUtility.isStringBlank(mRecordValue.EAC_SYMPTOM)) {
                mRecordValue.EAC_SYMPTOM = null;
            }

        } else if (GenericUtility.isStringEqual("EAC_PROBLEM", fieldName)) {

            // Under FULL with the flag clear, the values are pipe-encoded tree selections that may
            // set several closing codes at once. Otherwise values[0] is the plain problem code.
            if (getCLGroupOption().equals("FULL") && (! mSkipFullClosingCodeProcessing)) {
                processClosingCodesForFull(values);
            } else {
                mRecordValue.EAC_PROBLEM = values[0];
            }

            if (GenericUtility.isStringBlank(mRecordValue.EAC_PROBLEM)) {
                mRecordValue.EAC_PROBLEM = null;
            }

            // Under HIERARCHY each closing code narrows the ones after it, so a new problem clears
            // failure, cause and action. The failure and cause branches below clear only the codes
            // after them.
            if (getCLGroupOption().equals("HIERARCHY")) {
                mRecordValue.EAC_FAILURE = null;
                mRecordValue.EAC_CAUSE = null;
                mRecordValue.EAC_ACTION = null;
                mRecordValue.EAC_ACTION_DESC = null;
            }

        } else if (GenericUtility.isStringEqual("EAC_FAILURE", fieldName)) {
            if (getCLGroupOption().equals("FULL") && (! mSkipFullClosingCodeProcessing)) {
                processClosingCodesForFull(values);
            } else {
                mRecordValue.EAC_FAILURE = values[0];
            }

            if (GenericUtility.isStringBlank(mRecordValue.EAC_FAILURE)) {
                mRecordValue.EAC_FAILURE = null;
            }

            if (getCLGroupOption().equals("HIERARCHY")) {
                mRecordValue.EAC_CAUSE = null;
                mRecordValue.EAC_ACTION = null;
                mRecordValue.EAC_ACTION_DESC = null;
            }
        } else if (GenericUtility.isStringEqual("EAC_CAUSE", fieldName)) {
            if (getCLGroupOption().equals("FULL") && (! mSkipFullClosingCodeProcessing)) {
                processClosingCodesForFull(values);
            } else {
                mRecordValue.EAC_CAUSE = values[0];
            }

            if (GenericUtility.isStringBlank(mRecordValue.EAC_CAUSE)) {
                mRecordValue.EAC_CAUSE = null;
            }

            if (getCLGroupOption().equals("HIERARCHY")) {
                mRecordValue.EAC_ACTION = null;
                mRecordValue.EAC_ACTION_DESC = null;
            }
        } else if (GenericUtility.isStringEqual("EAC_ACTION", fieldName)) {
            if (getCLGroupOption().equals("FULL") && (! mSkipFullClosingCodeProcessing)) {
                processClosingCodesForFull(values);
            } else {
                mRecordValue.EAC_ACTION = values[0];
            }
            if (GenericUtility.isStringBlank(mRecordValue.EAC_ACTION)) {
                mRecordValue.EAC_ACTION = null;
                mRecordValue.EAC_ACTION_DESC = null;
            }
            else {
                // In tree mode under FULL, processClosingCodesForFull already took the action
                // description from the third pipe-separated part, so values[1] is not used then.
                if (values.length > 1 && !(getCLGroupOption().equals("FULL") && (! mSkipFullClosingCodeProcessing))) {
                    mRecordValue.EAC_ACTION_DESC = values[1];
                }
            }
        }
        else if (GenericUtility.isStringEqual("EAC_QUANTITY", fieldName)) {
            // No range check happens here; validateFields enforces the quantity range.
            mRecordValue.EAC_QUANTITY  = UtilNum.convertStringToBigDecimal(values[0]);
        } else if (GenericUtility.isStringEqual("EAC_UOM", fieldName)) {
            mRecordValue.EAC_UOM = values[0];
            if (GenericUtility.isStringBlank(mRecordValue.EAC_UOM)) {
                mRecordValue.EAC_UOM = null;
                mRecordValue.EAC_UOM_DESC = null;
            } else {
                if (values.length > 1) {
                    mRecordValue.EAC_UOM_DESC = values[1];
                }
            }
        } else if (GenericUtility.isStringEqual("EAC_NOTE", fieldName)) {

            mRecordValue.EAC_NOTE = values[0];

            if (GenericUtility.isStringBlank(mRecordValue.EAC_NOTE)) {
                mRecordValue.EAC_NOTE = null;
            }
        } else if (GenericUtility.isStringEqual("EAC_CREW", fieldName)) {

            // Expects at least three values: code, description and organization, with the
            // expiration date as an optional fourth. Crew and person are mutually exclusive:
            // choosing a crew clears the person and locks that field, while clearing the crew
            // unlocks it.
            mRecordValue.EAC_CREW = values[0];
            mRecordValue.EAC_CREW_DESC = values[1];
            mRecordValue.EAC_CREW_ORG = values[2];
            if (values.length > 3) {
                if (!GenericUtility.isStringBlank(values[3])) {
                    mRecordValue.EAC_CREW_EXPIRATIONDATE = GenericUtility.getStr_Dt(values[3]);
                }
            }
            // The blank check runs after the assignments, so a blank code wipes the description,
            // organization and any expiration date set just above.
            if (GenericUtility.isStringBlank(mRecordValue.EAC_CREW)) {
                mRecordValue.EAC_CREW = null;
                mRecordValue.EAC_CREW_DESC = null;
                mRecordValue.EAC_CREW_ORG = null;
                mRecordValue.EAC_CREW_EXPIRATIONDATE = null;
                setFieldReadonly("EAC_PERSON", false);
            } else {
                mRecordValue.EAC_PERSON = null;
                mRecordValue.EAC_PERSON_DESC = null;
                setFieldReadonly("EAC_PERSON", true);
            }
        } else if (GenericUtility.isStringEqual("EAC_PERSON", fieldName)) {
            // The reverse of the crew rule: choosing a person clears the crew code, description
            // and organization and locks the crew field, while clearing the person unlocks it.
            mRecordValue.EAC_PERSON = values[0];
            if (GenericUtility.isStringBlank(mRecordValue.EAC_PERSON)) {
                mRecordValue.EAC_PERSON = null;
                mRecordValue.EAC_PERSON_DESC = null;
                setFieldReadonly("EAC_CREW", false);
            } else {
                if (values.length > 1) {
                    mRecordValue.EAC_PERSON_DESC = values[1];
                }
                mRecordValue.EAC_CREW = null;
                mRecordValue.EAC_CREW_DESC = null;
                mRecordValue.EAC_CREW_ORG = null;
                setFieldReadonly("EAC_CREW", true);
            }
        } else if (GenericUtility.isStringEqual("EAC_NONCONFORMITY", fieldName)) {
            // Any change to the nonconformity, including choosing the same one again, drops the
            // observation, whose lookup is filtered by it. The observation field is editable only
            // while a nonconformity is set.
            mRecordValue.EAC_NONCONFORMITY = values[0];
            if (GenericUtility.isStringBlank(mRecordValue.EAC_NONCONFORMITY)) {
                mRecordValue.EAC_NONCONFORMITY = null;
                setFieldReadonly("EAC_OBSERVATION", true);
            } else {
                setFieldReadonly("EAC_OBSERVATION", false);
            }
            mRecordValue.EAC_OBSERVATION = null;
            mRecordValue.EAC_OBSERVATIONNUM = null;
        } else if (GenericUtility.isStringEqual("EAC_OBSERVATION", fieldName)) {
            // The first value becomes the observation number and the optional second becomes
            // EAC_OBSERVATION; a single value leaves EAC_OBSERVATION null.
            mRecordValue.EAC_OBSERVATIONNUM = values[0];
            if (values.length > 1) {
                mRecordValue.EAC_OBSERVATION = values[1];
            } else {
                mRecordValue.EAC_OBSERVATION = null;
            }
        } else if (mScreenConfig.userFields != null) {
            // Remaining field names are treated as user-defined fields and converted by type in
            // setUdfValues.
            setUdfValues(fieldName, values);
        }
        refreshRecordView();
    }

    // Each value is "code|type[|description]"; the type decides which closing code it fills.
    private void processClosingCodesForFull(String[] values) {
        // Example: {"P1|RECO", "F2|FAIL", "A3|ACCO|Replace"} sets problem P1, failure F2, and
        // action A3 with description "Replace". Codes not named in the values keep their current
        // values. Each value needs at least two parts, an ACCO value needs three, and an
        // unrecognized type is ignored.
        for (String value: values) {
            String[] splitValues = value.split("\\|");
            String problemCode = splitValues[0];
            String closingCodeType = splitValues[1];

            if (closingCodeType.equals("RECO")) {
                mRecordValue.EAC_PROBLEM = problemCode;
            }
            if (closingCodeType.equals("FAIL")) {
                mRecordValue.EAC_FAILURE = problemCode;
            }
            if (closingCodeType.equals("CAUS")) {
                mRecordValue.EAC_CAUSE = problemCode;
            }
            if (closingCodeType.equals("ACCO")) {
                mRecordValue.EAC_ACTION = problemCode;
                mRecordValue.EAC_ACTION_DESC = splitValues[2];
            }
        }
    }

    /**
     * Stores the value in additionalFields converted by the field's UDF type: a date, a date-time,
     * a display number for the number and integer types, or the raw string otherwise. A blank
     * value is stored as an explicit null entry, so the key stays in the map.
     */
    private void setUdfValues(String fieldName, String[] values) {
        UserDefinedFields.UDF udfDataVal = setUDFData(fieldName);
        if (udfDataVal.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate)) {
            if (!GenericUtility.isStringBlank(values[0])) {
                mRecordValue.additionalFields.put(fieldName, GenericUtility.getStr_Dt(values[0]));
            } else {
                mRecordValue.additionalFields.put(fieldName, null);
            }
        } else if (udfDataVal.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate1)) {
            if (!GenericUtility.isStringBlank(values[0])) {
                mRecordValue.additionalFields.put(fieldName, GenericUtility.getStr_DtTime(values[0]));
            } else {
                mRecordValue.additionalFields.put(fieldName, null);
            }
        } else if (udfDataVal.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeNumber) || udfDataVal.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeInt)) {
            if (!GenericUtility.isStringBlank(values[0])) {
                mRecordValue.additionalFields.put(fieldName, UtilNum.getDisplayNumberValue(values[0]));
            } else {
                mRecordValue.additionalFields.put(fieldName, null);
            }
        } else {
            if (!GenericUtility.isStringBlank(values[0])) {
                mRecordValue.additionalFields.put(fieldName, values[0]);
            } else {
                mRecordValue.additionalFields.put(fieldName, null);
            }
        }
    }


    /**
     * Maps two field names to description values from the record: EAC_TYPE to the type description
     * and EAC_CREW_DESC to the crew description.
     */
    @Override
    public HashMap<String, String> getSpecialFieldMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("EAC_TYPE", mRecordValue.EAC_TYPE_DESC);
        map.put("EAC_CREW_DESC", mRecordValue.EAC_CREW_DESC);
        return map;
    }

    /**
     * The bulk enable or disable runs first and the specific read-only settings after it, so the
     * later calls override the bulk setting; reversing the order would undo them. The key and
     * audit fields are read-only in every mode, and observation stays read-only while no
     * nonconformity is set.
     */
    public void enableFields(Boolean readOnlyMode) {
        Boolean isInEditMode = !readOnlyMode;
        enableDisableUDFFields(isInEditMode);
        enableDisableAllFields(isInEditMode);

        if (GenericUtility.isEmptyString(mRecordValue.EAC_NONCONFORMITY)) {
            setFieldReadonly("EAC_OBSERVATION", true);
        }

        setFieldReadonly("EAC_PK", true);
        setFieldReadonly("EAC_CREATED", true);
        setFieldReadonly("EAC_CREATEDBY", true);
        setFieldReadonly("EAC_UPDATED", true);
        setFieldReadonly("EAC_UPDATEDBY", true);

        // In update mode the crew/person exclusivity from updateFieldValue is restored for a
        // loaded record. An existing crew locks the person field; otherwise an existing person
        // locks the crew field. In read-only mode, activity and type are also locked explicitly.
        if (mIsUpdateMode) {
            if (! GenericUtility.isEmptyString(mRecordValue.EAC_CREW)) {
                setFieldReadonly("EAC_PERSON", true);
            }
            else if (! GenericUtility.isEmptyString(mRecordValue.EAC_PERSON)) {
                setFieldReadonly("EAC_CREW", true);
            }

            if (readOnlyMode) {
                setFieldReadonly("EAC_ACT", readOnlyMode);
                setFieldReadonly("EAC_TYPE", readOnlyMode);
            }
        }
    }
}
