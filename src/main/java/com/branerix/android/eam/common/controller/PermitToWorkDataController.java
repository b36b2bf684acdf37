/*
 * Drives the permit-to-work screen. It builds list, detail, update, sign-off, review and
 * revision-control requests on Query objects with itself as delegate, and all results come back
 * through QueryOnComplete. That callback updates the shared permit record and reports to listeners
 * with a NotificationType. The permit being edited is kept in mRecordValue and mirrored in the
 * SessionData singleton. Field edits arrive through updateFieldValue, and enableFields sets
 * read-only state by status, then may start a revision-control request whose reply can unlock
 * fields again. checkESignatureRequired and updateIsolatedValue go straight to the local database
 * through DBManager.
 */
package com.branerix.android.eam.common.controller;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.R5REVIEWPERMITTOWORK;
import com.branerix.android.eam.common.model.R5SIGNOFFPERMITTOWORK;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.service.SortType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PermitToWorkDataController extends EAMBaseController implements QueryEventHandler
{
    /**
     * The permit currently shown and edited. Every field edit writes into this object, and a
     * disconnected-mode detail fetch replaces it whole.
     */
    public R5PERMITTOWORK mRecordValue = null;
    private DBManager mQueryHandler = null;
    /**
     * When true, getPermitToWork forces a connected query, and the detail reply copies only
     * PTW_ISOLATED into the local record instead of replacing it.
     */
    public Boolean mConnectedMode = false;
    /**
     * These ids serve three purposes: read-only toggles, matching fields in updateFieldValue, and
     * choosing the LOV in getLOVDataSource.
     */
    private static final String TXT_PTW_STATUS = "PTW_STATUS";
    private static final String TXT_PTW_NOTE = "PTW_NOTE";
    private static final String TXT_PTW_LOCATIONNOTE = "PTW_LOCATIONNOTE";
    private static final String TXT_PTW_LOCKOUTBOX = "PTW_LOCKOUTBOX";
    private static final String TXT_PTW_DESCRIPTION = "PTW_DESC";
    private static final String TXT_PTW_ASSIGNEDTO = "PTW_ASSIGNEDTO";
    private static final String TXT_PTW_SUSPENSIONREASON = "PTW_SUSPENSIONREASON";
    private GridData mPermitToWorkGridData;
    private SessionData mSession;

    @Override
    public RecordData getRecordData()
    {
        return this.mRecordValue;
    }


    /**
     * The record is cast without a check, so passing any RecordData other than R5PERMITTOWORK
     * throws ClassCastException.
     */
    public void setRecordData(RecordData recordData)
    {
        this.mRecordValue = (R5PERMITTOWORK)recordData;
    }


    // NotificationType

    public enum NotificationType
    {
        /**
         * Each value is sent through notify. The list and revision-control payloads carry the grid
         * under "GridData", Failure carries the fault under "fault", and ShowMsg carries text
         * under "MSG".
         */
        GetPermitToWorkList,
        ShowMsg,
        Failure,
        GetPermitToWork,
        SyncPermitToWork,
        SignOffEsignatureSuccess,
        ReviewedEsignatureSuccess,
        DeleteSignOffPermitTowork,
        DeleteReviewPermitToWork, GetRevisionControlSetupSuccessful
    }


    // constructor

    public PermitToWorkDataController()
    {
        mScreenID = Constants.CFS_CODE_PERMITOWORK;
        mScreenConfig = new ScreenConfig();
        mFunctionType = "WCPMTW";

        // The permit already held in the session is reused, so a recreated screen keeps editing
        // the same object. An empty one is made only when none exists, and it is stored back in
        // the session below so later controllers share it.
        this.mRecordValue = SessionData.getInstance().getR5PermitToWork();
        if(this.mPermitToWorkGridData == null)
        {
            this.mPermitToWorkGridData = new GridData();
        }
        if(this.mRecordValue == null)
        {
            this.mRecordValue = new R5PERMITTOWORK();
        }
        if(this.mQueryHandler == null)
        {
            this.mQueryHandler = new DBManager();
        }

        SessionData.getInstance().setR5PermitToWork(this.mRecordValue);
        this.mSession = GenericUtility.getSessionData();
    }

    // methods

    public void getPermitToWorkList(String filterText)
    {
        //Call service api to get a list of PermitToWorks:Filter criteria
        //PTW_CODE like FilterText or PTW_DESC contains FilterText and loggedIn User Org
        Query query = new Query();
        // The login organization filter is always applied. With non-blank text, PTW_OBJECT is
        // matched too, besides code and description, and the trailing arguments group the three
        // filters in order 1 to 3.
        QueryParameters  queryParameter = new QueryParameters();

        queryParameter.addFilter("PTW_ORG",GenericUtility.getSessionUser().getLoginOrg(),QueryParameterOperatorType.QueryParameterOperatorEqual);
        if(!GenericUtility.isStringBlank(filterText))
        {
            queryParameter.addFilter("PTW_CODE", filterText, QueryParameterOperatorType.QueryParameterOperatorStartsWith, FilterJoinerType.FilterJoinerOr, true, false, 1);
            queryParameter.addFilter("PTW_DESC", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerOr, false, false, 2);
            queryParameter.addFilter("PTW_OBJECT", filterText, QueryParameterOperatorType.QueryParameterOperatorContains, FilterJoinerType.FilterJoinerAnd, false, true, 3);
        }

        // The sort preference has the form "ORDER:#:COLUMN". For example, "DESC:#:PTW_DESC" splits
        // into two parts and sorts descending on PTW_DESC. The default "0" gives one part and
        // falls to the PTW_CODE descending sort.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        String sortText = sharedPref.getString("PERMITOWORKSORTBY", "0");
        String[] sortbyCol = sortText.split(":#:");

        // In disconnected mode the sort column and order are also sent as optional parameters,
        // besides addSort.
        Boolean isDisconnectedMode = Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode;
        if(sortbyCol.length > 1)
        {
            if(isDisconnectedMode)
            {
                queryParameter.addOptionalParameter("parameter.sortcolumn", sortbyCol[1], "text");
                queryParameter.addOptionalParameter("parameter.sortorder", sortbyCol[0], "text");
            }

            // Any order text containing "DESC" sorts descending; everything else, such as "ASC",
            // sorts ascending.
            if(sortbyCol[0].contains("DESC"))
            {
                queryParameter.addSort(sortbyCol[1], SortType.SortTypeDesc);
            }
            else
            {
                queryParameter.addSort(sortbyCol[1], SortType.SortTypeAsc);
            }
        }
        else {
            queryParameter.addSort("PTW_CODE", SortType.SortTypeDesc); //default sorting on first column of PTW_CODE in desc
            if(isDisconnectedMode)
            {
                queryParameter.addOptionalParameter("parameter.sortcolumn", "PTW_CODE", "text");
                queryParameter.addOptionalParameter("parameter.sortorder", "ASC", "text");
            }
        }

        // The reply arrives asynchronously in QueryOnComplete under entity WCPMTW_IPAD.
        query.delegate=this;
        // This asks for 50 rows starting at the shared offset and then advances the offset by 50,
        // so repeated calls page forward. The offset is never reset here, so starting again from
        // the top depends on the caller resetting it.
        query.getGrid("WCPMTW_IPAD", "WSPMTW", GridQueryType.GridQueryTypeList, 50L, Variables.REC_POS_WO_EQUIP.intValue(), queryParameter,  "3307");
        Variables.REC_POS_WO_EQUIP = Variables.REC_POS_WO_EQUIP.intValue() + 50;
    }

    /**
     * This only delegates and leaves the paging offset alone, so a refresh continues from where
     * the last page ended.
     */
    public void refreshPermitToWorkList(String filterText)
    {
        //Call service api to get a list of PermitToWorks:Filter criteria
        //PTW_CODE like FilterText or PTW_DESC contains FilterText and loggedIn User Org
        this.getPermitToWorkList(filterText);
    }

    /**
     * The permit is looked up by code plus the login organization. The reply goes to the
     * R5PERMITTOWORK branch of QueryOnComplete, which updates the record and session and then
     * notifies GetPermitToWork.
     */
    public void getPermitToWork(String m_ptwCode)
    {
        //Call service api to get PermitToWork details for selected PermitToWorkCode:
        Query query = new Query();
        QueryParameters queryParameter = new QueryParameters();

        queryParameter.addField("PERMITTOWORKCODE",m_ptwCode);
        queryParameter.addField("ORGANIZATIONCODE",GenericUtility.getSessionUser().getLoginOrg());

        // When the flag is false, the connection mode is left at the Query default.
        if(mConnectedMode)
        {
            query.connectionMode=ConnectionMode.ConnectedMode;
        }

        query.delegate = this;
        query.getModel("R5PERMITTOWORK", queryParameter);
    }

    /**
     * The whole current record is sent; its result returns through QueryOnComplete.
     */
    public void updatePermitToWork()
    {
        Query queryObj = new Query();
        queryObj.delegate = this;
        queryObj.updateModel(this.mRecordValue);
    }

    /**
     * Rules are applied in order, and each later rule only makes more fields read-only. True
     * isCreateMode starts with the listed fields editable. For example, with status A, the notes,
     * UDFs and custom fields are locked by the "U" check, then the revision-control reply may
     * unlock them again.
     */
    public void enableFields(boolean isCreateMode)
    {
        setFieldReadonly(TXT_PTW_STATUS,!isCreateMode);
        setFieldReadonly(TXT_PTW_NOTE,!isCreateMode);
        setFieldReadonly(TXT_PTW_LOCATIONNOTE,!isCreateMode);
        setFieldReadonly(TXT_PTW_ASSIGNEDTO, !isCreateMode);
        setFieldReadonly(TXT_PTW_SUSPENSIONREASON, !isCreateMode);
        enableDisableUDFFields(!isCreateMode);
        enableDisableCustomFields(!isCreateMode);

        // A permit marked isolated ("+") always has its lockout box locked, whatever the mode.
        if(!GenericUtility.isStringBlank(mRecordValue.PTW_ISOLATED) && GenericUtility.isStringEqual(mRecordValue.PTW_ISOLATED, "+"))
        {
            setFieldReadonly(TXT_PTW_LOCKOUTBOX, true);
        }
        else
        {
            setFieldReadonly(TXT_PTW_LOCKOUTBOX, !isCreateMode);
        }

        // The match is exact-case: only system status "U" leaves notes, UDFs and custom fields as
        // set above.
        if(!GenericUtility.isStringEqual(mRecordValue.PTW_RSTATUS, "U"))
        {
            setFieldReadonly(TXT_PTW_NOTE,true);
            setFieldReadonly(TXT_PTW_LOCATIONNOTE,true);
            enableDisableUDFFields(true);
            enableDisableCustomFields(true);
        }

        // Cancelled (CAN) and completed (C) permits additionally lock assignee, suspension reason
        // and lockout box.
        if(GenericUtility.isStringEqual(mRecordValue.PTW_RSTATUS, "CAN")||GenericUtility.isStringEqual(mRecordValue.PTW_RSTATUS, "C"))
        {
            setFieldReadonly(TXT_PTW_ASSIGNEDTO, true);
            setFieldReadonly(TXT_PTW_SUSPENSIONREASON, true);
            setFieldReadonly(TXT_PTW_LOCKOUTBOX, true);
        }

        // For other statuses the description's state is not set here. It is left to the
        // asynchronous REVCNTRL reply, which can also reopen notes and UDFs.
        if(GenericUtility.isStringEqualIgnoreCase(mRecordValue.PTW_RSTATUS, "U") || GenericUtility.isStringEqualIgnoreCase(mRecordValue.PTW_RSTATUS, "CAN") || GenericUtility.isStringEqualIgnoreCase(mRecordValue.PTW_RSTATUS, "C"))
        {
            setFieldReadonly(TXT_PTW_DESCRIPTION, true);
        }
        else
        {
            this.getRevisionControlSetup();
        }
    }

    /**
     * Requests up to 100 revision-control setup rows for page WSPMTW and table R5PERMITTOWORK,
     * starting at row 1. They are handled in the REVCNTRL branch of QueryOnComplete.
     */
    public void getRevisionControlSetup()
    {
        //get Call REVCNTRL grid call.
        Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();
        query.delegate = this;
        queryParameters.addOptionalParameter("param.pagename", "WSPMTW", "text");
        queryParameters.addOptionalParameter("param.tablename", "R5PERMITTOWORK", "text");
        query.getGrid("REVCNTRL", "WSPMTW", GridQueryType.GridQueryTypeList, 100L, 1L, queryParameters, null);
    }

    /**
     * For lockout box and status, value holds code, description and, for lockout box, organization
     * at indexes 0 to 2; other fields read only index 0. Ids that match no fixed field go to
     * custom fields first, then UDFs. Every path ends by refreshing the view.
     */
    @Override
    public void updateFieldValue(String fieldId, String[] value)
    {
        if (fieldId.equals(TXT_PTW_LOCKOUTBOX))
        {
            // A blank code clears all three parts, so no stale description or organization stays
            // behind. A non-blank code needs at least three elements.
            if (!GenericUtility.isStringBlank(value[0]))
            {
                this.mRecordValue.PTW_LOCKOUTBOX = value[0];
                this.mRecordValue.PTW_LOCKOUTBOX_DESC = value[1];
                this.mRecordValue.PTW_LOCKOUTBOX_ORG = value[2];
            }
            else
            {
                this.mRecordValue.PTW_LOCKOUTBOX = null;
                this.mRecordValue.PTW_LOCKOUTBOX_DESC = null;
                this.mRecordValue.PTW_LOCKOUTBOX_ORG = null;
            }
        }
        else if (fieldId.equals("PTW_STATUS"))
        {
            this.mRecordValue.PTW_STATUS = value[0];
            this.mRecordValue.PTW_STATUS_DESC = value[1];

            // The status is kept only when its description is non-blank. The system status
            // PTW_RSTATUS is then derived from the user status through getRCode with "PWST"; a
            // blank description clears all three.
            if (!GenericUtility.isStringBlank(this.mRecordValue.PTW_STATUS_DESC))
            {
                this.mRecordValue.PTW_RSTATUS = GenericUtility.getRCode("PWST",this.mRecordValue.PTW_STATUS);
            }
            else
            {
                this.mRecordValue.PTW_STATUS = null;
                this.mRecordValue.PTW_STATUS_DESC = null;
                this.mRecordValue.PTW_RSTATUS = null;
            }

            // Valid-until is filled in only once. This needs a non-blank status other than CAN, no
            // existing valid-until, and a required date.
            if(!GenericUtility.isStringBlank(mRecordValue.PTW_RSTATUS) &&
           !GenericUtility.isStringEqual(this.mRecordValue.PTW_RSTATUS, "CAN") &&
                    mRecordValue.PTW_VALIDUNTIL == null && mRecordValue.PTW_DATEREQUIRED != null)
            {
                // A null duration counts as zero hours, which makes valid-until equal to the
                // required date.
                double tempDuration = 0;
                if(mRecordValue.PTW_DURATION != null)
                {
                    tempDuration = mRecordValue.PTW_DURATION.doubleValue();
                }
                // Hours become whole seconds. For example, 1.5 h gives 5400 s, so a required time
                // of 08:00 yields a valid-until of 09:30. The int cast bounds the shift to
                // Integer.MAX_VALUE seconds.
                double interval = tempDuration * 60 * 60;
                interval = Math.round(interval);
                Calendar c = Calendar.getInstance();
                c.setTime(mRecordValue.PTW_DATEREQUIRED);
                c.add(Calendar.SECOND, (int)interval);
                mRecordValue.PTW_VALIDUNTIL = c.getTime();
            }

            // Moving to ACT starts the extension count at 0 only when it is unset, so an existing
            // count survives.
            if(!GenericUtility.isStringBlank(mRecordValue.PTW_RSTATUS) && GenericUtility.isStringEqual(this.mRecordValue.PTW_RSTATUS, "ACT") && mRecordValue.PTW_EXTENSIONCOUNT == null)
            {
                mRecordValue.PTW_EXTENSIONCOUNT = 0;
            }
        }
        else if (fieldId.equals(TXT_PTW_ASSIGNEDTO))
        {
            this.mRecordValue.PTW_ASSIGNEDTO = value[0];
        }
        else if (fieldId.equals(TXT_PTW_NOTE))
        {
            this.mRecordValue.PTW_NOTE = value[0];
        }
        else if (fieldId.equals(TXT_PTW_LOCATIONNOTE))
        {
            this.mRecordValue.PTW_LOCATIONNOTE = value[0];
        }
        else if (fieldId.equals(TXT_PTW_SUSPENSIONREASON))
        {
            this.mRecordValue.PTW_SUSPENSIONREASON = value[0];
        }
        else if (fieldId.equals("PTW_DURATION"))
        {
            // Duration and required date only feed valid-until when the status is next changed.
            // Setting them after a status change does not recompute it.
            this.mRecordValue.PTW_DURATION = UtilNum.convertStringToBigDecimal(value[0]);
        }
        else if (fieldId.equals("PTW_DATEREQUIRED"))
        {
            this.mRecordValue.PTW_DATEREQUIRED = GenericUtility.getStr_DtTime(value[0]);
        }
        else if (fieldId.equals(TXT_PTW_DESCRIPTION))
        {
            // A blank description is stored as null rather than an empty string.
            this.mRecordValue.PTW_DESC = value[0];
            if (GenericUtility.isStringBlank(this.mRecordValue.PTW_DESC))
            {
                this.mRecordValue.PTW_DESC = null;
            }
        }
        else
        {
            ArrayList<CustomField> customFieldsForMappedValues=this.mRecordValue.PTW_CUSTOMFIELDS;
            // getCustomFieldIndex returns null when the id is not a custom field of this permit.
            Integer indexFound = CustomFields.getCustomFieldIndex(customFieldsForMappedValues, fieldId);
            if(indexFound != null)
            {
            CustomField field=customFieldsForMappedValues.get(indexFound);
            field.setCustomFieldValue(value[0],false);
            // The updated field is written back at the same index in the record's custom field
            // list.
            this.mRecordValue.PTW_CUSTOMFIELDS.set(indexFound,field);
            }
            else
            {
                // Without configured user fields, an unmatched id is dropped and only the view
                // refresh happens.
                if(this.mScreenConfig.userFields != null)
                {
                    setUdfValues(fieldId,value);
                }
            }
        }
        refreshRecordView();
    }

    /**
     * The value is converted according to the UDF type before storing in additionalFields. Date
     * types go through getStr_Dt, UDFTypeDate1 through getStr_DtTime, number and int through
     * getDisplayNumberValue, and other types are stored raw. A blank value always stores the key
     * with null. An id for which setUDFData returns null leaves the map unchanged.
     */
    public void setUdfValues(String fieldId,String [] value)
    {
    UserDefinedFields.UDF udf = setUDFData(fieldId);
    if(udf == null)
    return;
    else
    {
        if(udf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate))
        {
            if(!GenericUtility.isStringBlank(value[0]))
            {
                mRecordValue.additionalFields.put(fieldId, GenericUtility.getStr_Dt(value[0]));
            }
            else
            {
                mRecordValue.additionalFields.put(fieldId, null);
            }
        }
        else if(udf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate1))
        {
            if(!GenericUtility.isStringBlank(value[0]))
            {
                mRecordValue.additionalFields.put(fieldId, GenericUtility.getStr_DtTime(value[0]));
            }
            else
            {
                mRecordValue.additionalFields.put(fieldId,null);
            }

        }
        else if(udf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeNumber) || udf.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeInt))
        {
            if(!GenericUtility.isStringBlank(value[0]))
            {
                mRecordValue.additionalFields.put(fieldId,UtilNum.getDisplayNumberValue(value[0]));
            }
            else
            {
                mRecordValue.additionalFields.put(fieldId,null);
            }

        }
        else
        {
            if(!GenericUtility.isStringBlank(value[0]))
            {
                mRecordValue.additionalFields.put(fieldId,value[0]);
            }
            else
            {
                mRecordValue.additionalFields.put(fieldId,null);
            }

        }
    }

    }

    /**
     * Every result is stored in the session through setLovData before being returned. That
     * includes an empty LOVData for an unknown id when no user fields are configured.
     */
    @Override
    public LOVData getLOVDataSource(String fieldId)
    {
        LOVData lovData = new LOVData();

        if (fieldId.equals(TXT_PTW_ASSIGNEDTO))
        {
            lovData.lovName = fieldId;
            lovData.lovTitle = GenericUtility.getString("Assigned To");
            lovData.lovGridName = "LVPERS";
            lovData.lovGridType = "LOV";
            lovData.lovUserFunction = "";
            // The person list is restricted to the permit's organization, with the current
            // assignee preselected.
            lovData.queryParameters.addOptionalParameter("control.org", this.mRecordValue.PTW_ORG, "text");
            lovData.lovFields = GenericUtility.getString("Recorded By") + ";" + GenericUtility.getString("Description");
            lovData.lovKeyField = "PERSONCODE;description";
            lovData.lovFieldsID = "PERSONCODE;description";
            lovData.lovFieldsVisible = "+;+";
            lovData.lovDataSpyID = "42";
            lovData.lovDefaultValuesList = new String[]{this.mRecordValue.PTW_ASSIGNEDTO};
        }
        else if (fieldId.equals(TXT_PTW_LOCKOUTBOX))
        {
            lovData.lovName = fieldId;
            lovData.lovTitle = GenericUtility.getString("Lockout Box");
            lovData.lovGridName = "LVLOBX";
            lovData.lovGridType = "LOV";
            lovData.lovUserFunction = "WSPMTW";
            lovData.lovFields = GenericUtility.getString("Lockout Box") + ";" + GenericUtility.getString("Description") + ";" + GenericUtility.getString("Organization") + ";" + GenericUtility.getString("Class") + ";" + GenericUtility.getString("Class Org") + ";" + GenericUtility.getString("In Use");
            lovData.lovKeyField = "loxcode";
            lovData.lovFieldsID = "loxcode;loxdesc;loxorg;loxclass;loxclassorg;loxinuse";
            lovData.lovFieldsVisible = "+;+;+;+;+";
            lovData.lovDataSpyID = "3312";

            lovData.lovDefaultValuesList = new String[]{this.mRecordValue.PTW_LOCKOUTBOX};
        }
        else if (fieldId.equals(TXT_PTW_STATUS))
        {
            lovData.lovName = fieldId;
            lovData.lovTitle = GenericUtility.getString("Status");
            lovData.lovGridName = "LVSTATUS";
            lovData.lovGridType = "LOV";
            lovData.lovUserFunction = "";


            // The status list gets the organization, the PTW and PWST entity codes, the current
            // PTW_UPDATESTATUS and the login user's group code.
            lovData.queryParameters.addOptionalParameter("control.org",this.mRecordValue.PTW_ORG,"text");
            lovData.queryParameters.addOptionalParameter("param.entitycode","PTW","text");
            lovData.queryParameters.addOptionalParameter("param.ucorentitycode","PWST","text");
            lovData.queryParameters.addOptionalParameter("param.statuscode",this.mRecordValue.PTW_UPDATESTATUS,"text");
            lovData.queryParameters.addOptionalParameter("param.groupcode",GenericUtility.getSessionData().getLogInUser().getGrp(),"text");


            lovData.lovFields = GenericUtility.getString("Status") + ";" + GenericUtility.getString("Description");
            lovData.lovFieldsID = "status;description";
            lovData.lovFieldsVisible = "+;+";
            lovData.lovDefaultValuesList = new String[]{this.mRecordValue.PTW_STATUS};
        }
        else
        {
            // Custom fields supply their own LOV descriptors; UDFs get one built by the screen's
            // user-field configuration.
            ArrayList<CustomField> customFieldsForMappedValues = this.mRecordValue.PTW_CUSTOMFIELDS;
            Integer indexFound = CustomFields.getCustomFieldIndex(customFieldsForMappedValues,fieldId);

            if(indexFound != null)
            {
            CustomField field = customFieldsForMappedValues.get(indexFound);
            lovData = field.getLOVData();
            }
            else
            {
                if (this.mScreenConfig.userFields != null)
                {
                    if(fieldId != null)
                    {
                        UserDefinedFields.UDF udfDt = setUDFData(fieldId);
                        // The UDF takes the permit's organization before its LOV is built. Its
                        // default is the current additionalFields value, cast to String.
                        udfDt.UDF_ORG = mRecordValue.PTW_ORG;
                        lovData = mScreenConfig.userFields.getLOVDataForUDF(udfDt);
                        lovData.lovDefaultValuesList = new String[]{(String) mRecordValue.additionalFields.get(fieldId)};
                    }
                }
            }
        }

        GenericUtility.getSessionData().setLovData(lovData);
        return lovData;
    }

    /**
     * Builds a picker LOV from locally queried rows for the UDF, using the "PERM" argument.
     * lovName is set only for CODE and CODEDESC lookup types, and a null id returns an empty
     * LOVData.
     */
    public LOVData getLocalLOVData(String fieldID)
    {
        LOVData lovData = new LOVData();

        if(fieldID != null)
        {
            UserDefinedFields.UDF udfDt = setUDFData(fieldID);
            if((udfDt.UDF_LOOKUPTYPE.equals("CODE") || udfDt.UDF_LOOKUPTYPE.equals("CODEDESC")))
            {
                lovData.lovName = fieldID;
            }
            lovData.lovTitle = udfDt.UDF_FIELDLABEL;
            List item = this.mScreenConfig.userFields.getPickerQuery(fieldID,"PERM");

            GridData gridData = new GridData();
            gridData.fieldValues = item;
            lovData.localLOVData = gridData;
        }
        return lovData;
    }

    /**
     * Validation stops at the first failure. Status is required first. UDFs are checked next, only
     * when additionalFields is non-empty and user fields exist, and their error goes out as a
     * ShowMsg notification. The base required-field check runs last.
     */
    @Override
    public Boolean validateFields()
    {
        HashMap<String,Object> msg = new HashMap<String,Object>();
        String validateStr;
        if (GenericUtility.isStringBlank(this.mRecordValue.PTW_STATUS))
        {
            String strMsg = GenericUtility.getString("Please enter Status.");
            this.showFieldError(TXT_PTW_STATUS, strMsg);
            return false;
        }

        if(mRecordValue.additionalFields != null && mRecordValue.additionalFields.size()>0 && mScreenConfig.userFields != null)
        {
            List<UserDefinedFields.UDF> udfDtList = setListUDFData();
            validateStr = mScreenConfig.userFields.validateUDFFields(udfDtList, mRecordValue);
            if(!GenericUtility.isStringBlank(validateStr))
            {
                msg.put("MSG", validateStr);
                this.notify(msg, NotificationType.ShowMsg);
                return false;
            }
        }

        return super.validateInputForRequiredFields();
    }

    /**
     * The passed model is changed in place and the same object is returned. Duration and extension
     * are replaced by their float values, which can round decimals beyond float precision.
     */
    public R5PERMITTOWORK convertModelForEditMode(R5PERMITTOWORK model)
    {
        R5PERMITTOWORK mNewModel = model;
        if(mNewModel.PTW_DURATION != null)
        {
            mNewModel.PTW_DURATION = mNewModel.PTW_DURATION.floatValue();
        }
        if(mNewModel.PTW_EXTENSION != null)
        {
            mNewModel.PTW_EXTENSION = mNewModel.PTW_EXTENSION.floatValue();
        }

        return mNewModel;
    }
    /**
     * The sign-off result returns through QueryOnComplete as entity R5SIGNOFFPERMITTOWORK.
     */
    public void signOffPermitToWork(R5SIGNOFFPERMITTOWORK signOffModel)
    {
        Query esignQueryObj = new Query();
        esignQueryObj.delegate = this;
        esignQueryObj.updateModel(signOffModel);
    }
    public void reviewPermitToWork(R5REVIEWPERMITTOWORK reviewModel)
    {
        Query reviewQueryObj = new Query();
        reviewQueryObj.delegate = this;
        // The signature type decides which role field receives USERCODE, and PRPB also stamps
        // PREPARED with the current organization date. The three types are distinct, so at most
        // one branch applies, and an unmatched type sends the model unchanged.
        if (GenericUtility.isStringEqual("PRPB", reviewModel.SIGNATURETYPE))
        {
            reviewModel.PREPAREDBY = reviewModel.USERCODE;
            reviewModel.PREPARED = GenericUtility.currentOrgDate();
        }
        if (GenericUtility.isStringEqual("RESP", reviewModel.SIGNATURETYPE))
        {
            reviewModel.RESPONSIBLE = reviewModel.USERCODE;
        }
        if (GenericUtility.isStringEqual("HLDR", reviewModel.SIGNATURETYPE))
        {
            reviewModel.HOLDER = reviewModel.USERCODE;
        }
        reviewQueryObj.updateModel(reviewModel);
    }

    /**
     * Reads R5ELECREC locally. An entity with no rows needs no signature. A row for the new status
     * with wildcard old status '*' takes precedence over the exact old-to-new row. The signature
     * counts only when ELR_SIGNATURE is exactly "+". For example, with only the row (PTW, A, C,
     * "+"), the wildcard lookup is empty, the exact row is read, and the result is true.
     */
    public Boolean checkESignatureRequired(String entity, String status, String newStatus)
    {
        DBManager queryHandler = new DBManager();
        GridData gdElectronicRecData = queryHandler.getData(String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY= %s", queryHandler.sqlSafe(entity)));
        if (gdElectronicRecData.fieldValues.size() == 0)
        {
            return false;
        }

        // This lookup filters on ELR_STATUS='*', so whenever a row is found the returned status is
        // "*" and the wildcard branch is taken.
        gdElectronicRecData = queryHandler.getData(String.format("Select ELR_STATUS FROM R5ELECREC WHERE ELR_RENTITY=%s AND ELR_NEWSTATUS=%s AND ELR_STATUS='*'", queryHandler.sqlSafe(entity), queryHandler.sqlSafe(newStatus)));

        if (gdElectronicRecData.fieldValues.size() == 0 || GenericUtility.isStringBlank(gdElectronicRecData.getFieldAsString("ELR_STATUS", 0)))
        {
            gdElectronicRecData = queryHandler.getData(String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY=%s AND ELR_STATUS=%s AND ELR_NEWSTATUS=%s", queryHandler.sqlSafe(entity), queryHandler.sqlSafe(status), queryHandler.sqlSafe(newStatus)));
        }
        else
        {
            gdElectronicRecData = queryHandler.getData(String.format("SELECT ELR_SIGNATURE FROM R5ELECREC WHERE ELR_RENTITY=%s AND  ELR_STATUS='*' AND ELR_NEWSTATUS=%s", queryHandler.sqlSafe(entity), queryHandler.sqlSafe(newStatus)));
        }

        if (gdElectronicRecData.fieldValues.size() == 0 || GenericUtility.isStringBlank(gdElectronicRecData.getFieldAsString("ELR_SIGNATURE", 0)) || !gdElectronicRecData.getFieldAsString("ELR_SIGNATURE", 0).equals("+"))
        {
            return false;
        }

        return true;
    }

    /**
     * The department-security read-only flag comes from HAS_DEPARTMENT_SECURITY with default
     * false. It is left unchanged when additionalFields is null or empty.
     */
    public void assignSecurityValues()
    {
        if(this.mRecordValue.additionalFields != null && this.mRecordValue.additionalFields.size() > 0)
        {
            this.mRecordValue.mIsDepartmentSecurityReadOnly = GenericUtility.isFlagValueChecked((String)this.mRecordValue.additionalFields.get("HAS_DEPARTMENT_SECURITY"),false);
        }
    }

    /**
     * Dispatches first on success or failure, then on sync versus other requests, then on entity
     * name. Every success branch that reads data takes only its first element and casts it.
     */
    @Override
    public void QueryOnComplete(QueryResponse response)
    {
        if(response.responseType == QueryResponseType.QueryResponseTypeSuccess)
        {
            if(response.requestType == QueryRequestType.QueryRequestTypeSync)
            {
                if("R5PERMITTOWORK".equals(response.entityName))
                {
                    // A sync reply is forwarded as a map and is not copied into mRecordValue; the
                    // view refreshes from the existing record.
                    HashMap<String,Object> returnSyncWO = (HashMap<String, Object>) response.data.get(0);

                    assignSecurityValues();

                    refreshRecordView();
                    notify(returnSyncWO, NotificationType.SyncPermitToWork);
                }
                else if ("R5SIGNOFFPERMITTOWORK".equals(response.entityName))
                {
                    HashMap<String,Object> returnESignature = (HashMap<String,Object>)response.data.get(0);
                    notify(returnESignature, NotificationType.SignOffEsignatureSuccess);
                }
                else if("R5REVIEWPERMITTOWORK".equals(response.entityName))
                {
                    HashMap<String,Object> returnReviewPermit = (HashMap<String,Object>)response.data.get(0);
                    notify(returnReviewPermit, NotificationType.ReviewedEsignatureSuccess);
                }

            }
            else
            {
                // Non-delete sign-off and review replies are handled here. Deletes skip these two
                // branches because of the request-type test and reach the delete branch below.
                if("R5SIGNOFFPERMITTOWORK".equals(response.entityName) && response.requestType != QueryRequestType.QueryRequestTypeDelete)
                {
                    HashMap<String, Object> returnDeleteModel = (HashMap<String, Object>) response.data.get(0);
                    notify(returnDeleteModel, NotificationType.SignOffEsignatureSuccess);
                }
                else if ("R5REVIEWPERMITTOWORK".equals(response.entityName) && response.requestType != QueryRequestType.QueryRequestTypeDelete)
                {
                    HashMap<String, Object> returnModel = (HashMap<String, Object>) response.data.get(0);
                    // Review results write preparer, responsible person, holder and prepared date
                    // back into the permit before listeners are told.
                    this.mRecordValue.PTW_PREPAREDBY = (String)returnModel.get("PREPAREDBY");
                    this.mRecordValue.PTW_RESPONSIBLE = (String)returnModel.get("RESPONSIBLE");
                    this.mRecordValue.PTW_HOLDER = (String)returnModel.get("HOLDER");
                    // String.valueOf turns a missing PREPARED value into the text "null" before
                    // parseDate sees it.
                    String strPreparedDate = (String.valueOf((returnModel.get("PREPARED"))));
                    this.mRecordValue.PTW_PREPARED = GenericUtility.parseDate(strPreparedDate);
                    notify(returnModel, NotificationType.ReviewedEsignatureSuccess);
                }
                else if(response.requestType == QueryRequestType.QueryRequestTypeDelete)
                {
                    if("R5SIGNOFFPERMITTOWORK".equals(response.entityName))
                    {
                        HashMap<String, Object> returnDeleteModel = (HashMap<String, Object>) response.data.get(0);
                        notify(returnDeleteModel, NotificationType.DeleteSignOffPermitTowork);
                    }
                    else if ("R5REVIEWPERMITTOWORK".equals(response.entityName))
                    {
                        HashMap<String, Object> returnDeleteModel = (HashMap<String, Object>) response.data.get(0);
                        notify(returnDeleteModel, NotificationType.DeleteReviewPermitToWork);
                    }
                }
                else if("R5PERMITTOWORK".equals(response.entityName))
                {
                    // Connected mode keeps local edits and takes only the isolated flag. Otherwise
                    // the record is replaced, and it is stored in the session so every holder sees
                    // the new object.
                    if (mConnectedMode)
                    {
                        R5PERMITTOWORK returnSyncWO = (R5PERMITTOWORK) response.data.get(0);
                        this.mRecordValue.PTW_ISOLATED = returnSyncWO.PTW_ISOLATED;
                    }
                    else
                    {
                        this.mRecordValue = (R5PERMITTOWORK) response.data.get(0);
                    }

                   assignSecurityValues();

                    SessionData.getInstance().setR5PermitToWork(mRecordValue);

                    refreshRecordView();
                    notify(null, NotificationType.GetPermitToWork);
                }
                else if ("WCPMTW_IPAD".equals(response.entityName)) {


                    HashMap<String, Object> returnData = new HashMap<String, Object>();
                    returnData.put("GridData", response.gridData);
                    notify(returnData, NotificationType.GetPermitToWorkList);
                }
                else if("REVCNTRL".equals(response.entityName))
                {
                    //get Grid fields to check whether Protected or not
                    HashMap<String, Object> returnData = new HashMap<String, Object>();
                    returnData.put("GridData", response.gridData);

                    // Only rows for description, note, location note or names containing "UDF" are
                    // acted on, and other rows are ignored. An RCS_PROTECTED value of "-" makes
                    // the field editable; any other value, including null, makes it read-only.
                    for (int i = 0; i < response.gridData.fieldValues.size(); i++)
                    {
                        String strDDFieldName = response.gridData.getFieldAsString("RCS_DDFIELDNAME", i);
                        String strProtected = response.gridData.getFieldAsString("RCS_PROTECTED", i);


                          if (strDDFieldName != null && (GenericUtility.isStringEqualIgnoreCase("PTW_DESC", strDDFieldName) || GenericUtility.isStringEqualIgnoreCase("PTW_NOTE", strDDFieldName) || GenericUtility.isStringEqualIgnoreCase("PTW_LOCATIONNOTE", strDDFieldName)))
                            {

                                if (strProtected != null && GenericUtility.isStringEqualIgnoreCase(strProtected, "-") )
                                {
                                    setFieldReadonly(strDDFieldName, false);
                                }
                                else
                                {
                                    setFieldReadonly(strDDFieldName, true);
                                }
                            }
                            else if(strDDFieldName != null && strDDFieldName.contains("UDF"))
                            {
                                // The first four characters are dropped, so "PTW_UDFCHAR01"
                                // becomes "UDFCHAR01".
                                String udfStr = strDDFieldName.substring(4);


                                if(udfStr != null && strProtected != null && GenericUtility.isStringEqualIgnoreCase(strProtected, "-"))
                                {
                                    enableDisableUDFsFromRevControlSetup(udfStr, false);
                                }
                                else
                                {
                                    enableDisableUDFsFromRevControlSetup(udfStr, true);
                                }

                            }


                    }

                    notify(returnData, NotificationType.GetRevisionControlSetupSuccessful);
                }

            }

        }
        else
        {
            // Failures of any request type end up here, with the fault under "fault".
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("fault", response.fault);
            notify(res, NotificationType.Failure);
        }
    }

    /**
     * The value is normalized rather than toggled: "true" or "+" in any case becomes "+", and
     * anything else, including null, becomes "-". The row is then written directly to the local
     * table by code and organization, so no QueryOnComplete callback follows.
     */
    public void updateIsolatedValue()
    {
        DBManager queryHandler = new DBManager();
        mRecordValue.PTW_ISOLATED = !"true".equalsIgnoreCase(mRecordValue.PTW_ISOLATED) && !"+".equalsIgnoreCase(mRecordValue.PTW_ISOLATED) ? "-" : "+";
        String query = String.format("UPDATE R5PERMITTOWORK SET ptw_isolated = %s  WHERE ptw_code = %s  AND ptw_org = %s",queryHandler.sqlSafe(mRecordValue.PTW_ISOLATED),queryHandler.sqlSafe(mRecordValue.PTW_CODE),queryHandler.sqlSafe(mRecordValue.PTW_ORG));
        queryHandler.executeNonQuery(query);
     }
}
