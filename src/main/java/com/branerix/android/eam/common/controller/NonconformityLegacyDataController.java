/*
 * Backs an Android edit screen for one nonconformity record. It keeps a single
 * R5NONCONFORMITIESLEGACY object that it shares through SessionData, turns field edits from the
 * screen into model values, builds list-of-values lookups and sends asynchronous queries whose
 * replies all come back through QueryOnComplete. Field edits pass through updateFieldValue, which
 * stores blank text as null, fills dependent fields and may start a condition-score or location
 * query; it then calls refreshRecordView. Server replies replace or patch the shared record, turn
 * the stored hierarchy levels and linear points into display form, and are reported to listeners
 * through notify.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5NONCONFORMITIESLEGACY;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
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
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the query delegate for every request it starts. Its one callback, QueryOnComplete,
 * therefore tells grid, model, request and lookup replies apart, first by request type and then by
 * entity name.
 */
public class NonconformityLegacyDataController extends EAMBaseController implements QueryEventHandler
{
    /**
     * Field IDs used by setFieldReadonly, setFieldHidden, updateFieldValue, getSpecialFieldMap and
     * the LOV builders. An edit reaches the model only if its ID matches a branch in
     * updateFieldValue. Constants ending in _LABEL are not IDs. They are English text passed to
     * GenericUtility.getString to title a lookup.
     */
    private static final String TXT_NCF_PK = "NCF_PK";
    private static final String TXT_NCF_OBSERVATION = "NCF_OBSERVATION";
    private static final String TXT_NCF_ORG = "NCF_ORG";
    private static final String TXT_NCF_CODE = "NCF_CODE";
    private static final String TXT_NCF_DESC = "NCF_DESC";
    private static final String TXT_NCF_NOTE = "NCF_NOTE";
    private static final String TXT_NCF_OBJECT = "NCF_OBJECT";
    private static final String TXT_NCF_OBJECT_DESC = "NCF_OBJECT_DESC";
    private static final String TXT_NCF_OBJECT_ORG = "NCF_OBJECT_ORG";
    private static final String TXT_NCF_OBJECT_SAFETY = "NCF_OBJECT_SAFETY";
    private static final String TXT_NCF_OBJECT_CRITICALITY = "NCF_OBJECT_CRITICALITY";
    private static final String TXT_NCF_EMRS_DESC = "NCF_EMRS_DESC";
    private static final String TXT_NCF_SYSLEVEL_DISP = "NCF_SYSLEVEL_DISP";
    private static final String TXT_NCF_ASMLEVEL_DISP = "NCF_ASMLEVEL_DISP";
    private static final String TXT_NCF_COMPLEVEL_DISP = "NCF_COMPLEVEL_DISP";
    private static final String TXT_NCF_LOCATION = "NCF_LOCATION";
    private static final String TXT_NCF_LOCATION_ORG = "NCF_LOCATION_ORG";
    private static final String TXT_NCF_LOCATION_DESC = "NCF_LOCATION_DESC";
    private static final String TXT_NCF_CLASS = "NCF_CLASS";
    private static final String TXT_NCF_CLASS_ORG = "NCF_CLASS_ORG";
    private static final String TXT_NCF_PART = "NCF_PART";
    private static final String TXT_NCF_PART_ORG = "NCF_PART_ORG";
    private static final String TXT_NCF_PART_DESC = "NCF_PART_DESC";
    private static final String TXT_NCF_MATLTYPE = "NCF_MATLTYPE";
    private static final String TXT_NCF_MATLTYPE_LABEL = "Material Type";
    private static final String TXT_NCF_CPR = "NCF_CPR";
    private static final String TXT_NCF_CPR_ORG = "NCF_CPR_ORG";
    private static final String TXT_NCF_STATUS = "NCF_STATUS";
    private static final String TXT_NCF_RSTATUS = "NCF_RSTATUS";
    private static final String TXT_NCF_UPDATED = "NCF_UPDATED";
    private static final String TXT_NCF_UPDATEDBY = "NCF_UPDATEDBY";
    /**
     * Holds the ID NCF_UPDATECOUNT. updateFieldValue has no branch for this ID, so an edit
     * reported under it changes nothing and only triggers the closing refreshRecordView.
     */
    private static final String TXT_NCF_UDFCHKBOX06 = "NCF_UPDATECOUNT";
    private static final String TXT_NCF_SEVERITY = "NCF_SEVERITY";
    private static final String TXT_NCF_INTENSITY = "NCF_INTENSITY";
    private static final String TXT_NCF_IMPORTANCE = "NCF_IMPORTANCE";
    private static final String TXT_NCF_CONDITIONSCORE = "NCF_CONDITIONSCORE";
    private static final String TXT_NCF_CONDITIONINDEX = "NCF_CONDITIONINDEX";
    private static final String TXT_NCF_RECORDED = "NCF_RECORDED";
    private static final String TXT_NCF_RECORDEDBY = "NCF_RECORDEDBY";
    private static final String TXT_NCF_NEXTINSPECTDATE = "NCF_NEXTINSPECTDATE";
    private static final String TXT_NCF_NEXTINSPECTDATEOVERRIDE = "NCF_NEXTINSPECTDATEOVERRIDE";
    private static final String TXT_NCF_RECOMMREPAIRDATE = "NCF_RECOMMREPAIRDATE";
    private static final String TXT_NCF_ESTLABORCOST = "NCF_ESTLABORCOST";
    private static final String TXT_NCF_ESTMATLCOST = "NCF_ESTMATLCOST";
    private static final String TXT_NCF_ESTMISCCOST = "NCF_ESTMISCCOST";
    private static final String TXT_NCF_TOTALCOST = "NCF_TOTALCOST";
    private static final String TXT_NCF_WORKORDER = "NCF_WORKORDER";
    private static final String TXT_NCF_CREATED = "NCF_CREATED";
    private static final String TXT_NCF_CREATEDBY = "NCF_CREATEDBY";
    private static final String TXT_NCF_OBJECT_LABEL = "Equipment";
    private static final String TXT_NCF_LOCATION_LABEL = "Location";
    private static final String TXT_NCF_CLASS_LABEL = "Class";
    private static final String TXT_NCF_TASK_LABEL = "Task Plan";
    private static final String TXT_NCF_TASK = "NCF_TASK";
    private static final String TXT_NCF_TASKREV = "NCF_TASKREV";
    private static final String TXT_NCF_SYSLEVEL_DISP_LABEL = "System Level";
    private static final String TXT_NCF_ASMLEVEL_DISP_LABEL = "Assembly Level";
    private static final String TXT_NCF_COMPLEVEL_DISP_LABEL = "Component Level";
    private static final String TXT_NCF_PART_LABEL = "Parts";
    private static final String TXT_NCF_NCTTYPE = "NCF_NCTTYPE";
    private static final String TXT_NCF_NCTTYPE_LABEL = "Type";
    private static final String TXT_NCF_NCTTYPE_DESC = "NCF_NCTTYPE_DESC";
    private static final String TXT_NCF_NCTTYPE_ORG = "NCF_NCTTYPE_ORG";
    private static final String TXT_NCF_STATUS_LABEL = "Status";
    private static final String TXT_NCF_PRIORITY = "NCF_PRIORITY";
    private static final String TXT_NCF_PRIORITY_LABEL = "Priority";
    private static final String TXT_NCF_SEVERITY_LABEL = "Severity";
    private static final String TXT_NCF_INTENSITY_LABEL = "Intensity";
    private static final String TXT_NCF_IMPORTANCE_LABEL = "Importance";
    private static final String TXT_NCF_RECORDEDBY_LABEL = "Recorded By";
    private static final String TXT_NCF_SIZE = "NCF_SIZE";
    private static final String TXT_NCF_FROMPOINT = "NCF_FROMPOINT";
    private static final String TXT_NCF_FROMGEOREF = "NCF_FROMGEOREF";
    private static final String TXT_NCF_FROMREFDESC = "NCF_FROMREFDESC";
    private static final String TXT_NCF_TOPOINT = "NCF_TOPOINT";
    private static final String TXT_NCF_TOGEOREF = "NCF_TOGEOREF";
    private static final String TXT_NCF_TOREFDESC = "NCF_TOREFDESC";
    private static final String TXT_NCF_INSPECTIONDIRECTION = "NCF_INSPECTIONDIRECTION";
    private static final String TXT_NCF_FLOW = "NCF_FLOW";
    private static final String TXT_NCF_FROMPOINT_LABEL = "From Point";
    private static final String TXT_NCF_TOPOINT_LABEL = "To Point";
    private static final String TXT_NCF_ORG_LABEL = "Organization";
    private static final String TXT_NCF_INSPECTIONDIRECTION_LABEL = "Inspection Direction";
    private static final String TXT_NCF_FLOW_LABEL = "Flow";
    private static final String TXT_LINEARREFUOM = "LINEARREFUOM";
    private static final String TXT_NCF_PERFORMED = "NCF_PERFORMED";
    private static final String TXT_NCF_PERFORMEDBY = "NCF_PERFORMEDBY";
    private static final String TXT_NCF_PERFORMEDTYPE = "NCF_PERFORMEDTYPE";
    private static final String TXT_NCF_REVIEWED = "NCF_REVIEWED";
    private static final String TXT_NCF_REVIEWEDBY = "NCF_REVIEWEDBY";
    private static final String TXT_NCF_REVIEWEDTYPE = "NCF_REVIEWEDTYPE";
    private static final String TXT_NCF_CODEBEFOREMERGE = "NCF_CODEBEFOREMERGE";

    /**
     * Set from GenericUtility.getSessionData() in the constructor. The methods below reach the
     * session through GenericUtility or SessionData.getInstance() on each call instead of through
     * this field.
     */
    private SessionData mSession;

    private boolean mIsAddMode;

    /**
     * Kinds of notification passed to notify. Only updateNonconformitySuccess,
     * createNonconformityObservationSuccessful and addNonconformitySuccessful are sent from this
     * class. The other replies use NonconformityDataController.NotificationType, so a listener of
     * this controller receives values of both enum types.
     */
    public enum NotificationType
    {
        GetNonconformitiesSuccess, GetNonconformityDefaultSuccess, GetNonconformityObservationSuccess, GetObservationsSuccess,
        GetNonconformitySuccess, addNonconformitySuccessful, updateNonconformitySuccess, createNonconformityObservationSuccessful,
        SyncNonconformityObservation, DeleteNonconformityObservation, RefreshValidateCondMatrixVal, ValidateUpdateStatusFailed,
        ShowMsg, Failure
    }
    /**
     * The record being edited. The constructor makes it the same object that SessionData holds.
     * The record-load, header and default branches of QueryOnComplete replace it and register the
     * new object again. setRecordData and the generic result branch replace it without registering
     * it, so the session keeps pointing at the earlier object after those.
     */
    public R5NONCONFORMITIESLEGACY mRecordValue = null;
    public Boolean mDisplayMsg = false;
    /**
     * Runs the local SQL statements for the code-table lookups in getLocalLOVData and returns
     * their rows directly to the caller. Query, by contrast, answers later through
     * QueryOnComplete.
     */
    private DBManager mQueryHandler = null;
    /**
     * Holds the last list returned by either the work-order nonconformity grid or the observation
     * grid. Both replies write here, so it holds the list from whichever request finished last.
     */
    public GridData mNonconformityGridData;

    /**
     * Reuses the record already stored in SessionData, so a controller built again keeps editing
     * the same object. It creates an empty record only when none is stored. It then writes the
     * record back, so the session and this controller share one instance. mScreenID, mScreenConfig
     * and mFunctionType are inherited fields that are set here before anything else.
     */
    public NonconformityLegacyDataController()
    {
        mScreenID = Constants.CFS_CODE_NONCONFORMITY_OLD;
        mScreenConfig = new ScreenConfig();
        mFunctionType = "OCNOCF";
        mRecordValue = SessionData.getInstance().getR5Nonconformity();
        if (mNonconformityGridData == null)
        {
            mNonconformityGridData = new GridData();
        }
        if (mRecordValue == null)
        {
            mRecordValue = new R5NONCONFORMITIESLEGACY();
        }
        if (mQueryHandler == null)
        {
            mQueryHandler = new DBManager();
        }

        SessionData.getInstance().setR5Nonconformity(mRecordValue);
        mSession = GenericUtility.getSessionData();
    }

    @Override
    public RecordData getRecordData()
    {
        return this.mRecordValue;
    }

    /**
     * Set UI data in Nonconformity object
     * 
     * @param data
     */
    public void setRecordData(RecordData data)
    {
        // The cast throws ClassCastException for any RecordData that is not an
        // R5NONCONFORMITIESLEGACY. The new object is not written to SessionData, so the session
        // keeps the earlier record until a load branch registers a new one.
        this.mRecordValue = (R5NONCONFORMITIESLEGACY) data;
    }

    @Override
    public HashMap<String, String> getSpecialFieldMap()
    {
        // Maps a field ID to the text shown beside its value, such as a status, severity or flow
        // description, or the currency of a cost. A key written more than once keeps its last
        // value, which here is the same value each time. The units for the from and to points are
        // added only when LINEARREFUOM is non-null. For a record without a unit those two keys are
        // absent from the map, not mapped to null.
        HashMap<String, String> specialFields = new HashMap<String, String>();
        specialFields.put(TXT_NCF_STATUS, mRecordValue.NCF_STATUS_DESC);
        specialFields.put(TXT_NCF_SEVERITY, mRecordValue.NCF_SEVERITY_DESC);
        specialFields.put(TXT_NCF_INTENSITY, mRecordValue.NCF_INTENSITY_DESC);
        specialFields.put(TXT_NCF_IMPORTANCE, mRecordValue.NCF_IMPORTANCE_DESC);
        specialFields.put(TXT_NCF_CONDITIONINDEX, mRecordValue.NCF_CONDITIONINDEX_DESC);

        specialFields.put(TXT_NCF_SEVERITY, mRecordValue.NCF_SEVERITY_DESC);
        specialFields.put(TXT_NCF_INTENSITY, mRecordValue.NCF_INTENSITY_DESC);
        specialFields.put(TXT_NCF_IMPORTANCE, mRecordValue.NCF_IMPORTANCE_DESC);
        specialFields.put(TXT_NCF_CONDITIONINDEX, mRecordValue.NCF_CONDITIONINDEX_DESC);

        specialFields.put(TXT_NCF_STATUS, mRecordValue.NCF_STATUS_DESC);

        specialFields.put(TXT_NCF_MATLTYPE, mRecordValue.NCF_MATLTYPE_DESC);

        specialFields.put(TXT_NCF_PRIORITY, mRecordValue.NCF_PRIORITY_DESC);

        specialFields.put(TXT_NCF_SEVERITY, mRecordValue.NCF_SEVERITY_DESC);
        specialFields.put(TXT_NCF_INTENSITY, mRecordValue.NCF_INTENSITY_DESC);
        specialFields.put(TXT_NCF_IMPORTANCE, mRecordValue.NCF_IMPORTANCE_DESC);

        if (mRecordValue.LINEARREFUOM != null)
        {
            specialFields.put("NCF_FROMPOINT_DESC", GenericUtility.getLinearUOMDesc(mRecordValue.LINEARREFUOM));
            specialFields.put("NCF_TOPOINT_DESC", GenericUtility.getLinearUOMDesc(mRecordValue.LINEARREFUOM));
        }
        specialFields.put(TXT_NCF_INSPECTIONDIRECTION, mRecordValue.NCF_INSPECTIONDIRECTION_DESC);
        specialFields.put(TXT_NCF_FLOW, mRecordValue.NCF_FLOW_DESC);
        // All four cost fields show the same currency code, read from NCF_CURRENCYCODE. That code
        // is null until a loaded record or the default reply supplies one, so the cost suffixes
        // are null before then.
        specialFields.put("NCF_ESTLABORCOST_DESC", mRecordValue.NCF_CURRENCYCODE);
        specialFields.put("NCF_ESTMISCCOST_DESC", mRecordValue.NCF_CURRENCYCODE);
        specialFields.put("NCF_ESTMATLCOST_DESC", mRecordValue.NCF_CURRENCYCODE);
        specialFields.put("NCF_TOTALCOST_DESC", mRecordValue.NCF_CURRENCYCODE);

        return specialFields;
    }

    /**
     * Makes every listed field read-only when enable is false and editable when it is true. For a
     * record whose NCF_STATUS is SK, it then sets a subset the other way: task, note, severity,
     * size, intensity, importance, status, the recorded fields, the next-inspection override,
     * direction and flow. Example: enable true with status SK leaves the description editable but
     * makes severity read-only. NCF_STATUS must be non-null, because equals is called on it. When
     * a field ID is set more than once, the last call decides its state.
     */
    public void enableFields(boolean enable)
    {
        setFieldReadonly(TXT_NCF_PK, !enable);
        setFieldReadonly(TXT_NCF_CODE, !enable);
        setFieldReadonly(TXT_NCF_DESC, !enable);
        setFieldReadonly(TXT_NCF_ORG, !enable);
        setFieldReadonly(TXT_NCF_OBSERVATION, !enable);

        setFieldReadonly(TXT_NCF_OBJECT, !enable);
        setFieldReadonly(TXT_NCF_OBJECT_CRITICALITY, !enable);
        setFieldReadonly(TXT_NCF_OBJECT_SAFETY, !enable);

        setFieldReadonly(TXT_NCF_LOCATION, !enable);
        setFieldReadonly(TXT_NCF_PART, !enable);
        setFieldReadonly(TXT_NCF_CLASS, !enable);
        setFieldReadonly(TXT_NCF_CLASS_ORG, !enable);
        setFieldReadonly(TXT_NCF_TASK, !enable);
        setFieldReadonly(TXT_NCF_TASKREV, !enable);
        setFieldReadonly(TXT_NCF_SYSLEVEL_DISP, !enable);
        setFieldReadonly(TXT_NCF_ASMLEVEL_DISP, !enable);
        setFieldReadonly(TXT_NCF_COMPLEVEL_DISP, !enable);
        setFieldReadonly(TXT_NCF_EMRS_DESC, !enable);
        setFieldReadonly(TXT_NCF_MATLTYPE, !enable);
        setFieldReadonly(TXT_NCF_STATUS, !enable);
        setFieldReadonly(TXT_NCF_NCTTYPE, !enable);

        setFieldReadonly(TXT_NCF_PRIORITY, !enable);

        setFieldReadonly(TXT_NCF_NOTE, !enable);

        setFieldReadonly(TXT_NCF_SEVERITY, !enable);
        setFieldReadonly(TXT_NCF_SIZE, !enable);
        setFieldReadonly(TXT_NCF_INTENSITY, !enable);
        setFieldReadonly(TXT_NCF_IMPORTANCE, !enable);

        setFieldReadonly(TXT_NCF_STATUS, !enable);
        setFieldReadonly(TXT_NCF_SEVERITY, !enable);
        setFieldReadonly(TXT_NCF_INTENSITY, !enable);
        setFieldReadonly(TXT_NCF_SIZE, !enable);
        setFieldReadonly(TXT_NCF_IMPORTANCE, !enable);
        setFieldReadonly(TXT_NCF_CONDITIONSCORE, !enable);
        setFieldReadonly(TXT_NCF_CONDITIONINDEX, !enable);
        setFieldReadonly(TXT_NCF_RECORDEDBY, !enable);
        setFieldReadonly(TXT_NCF_RECORDED, !enable);
        setFieldReadonly(TXT_NCF_CONDITIONSCORE, !enable);
        setFieldReadonly(TXT_NCF_CONDITIONINDEX, !enable);
        setFieldReadonly(TXT_NCF_NEXTINSPECTDATE, !enable);
        setFieldReadonly(TXT_NCF_NEXTINSPECTDATEOVERRIDE, !enable);
        setFieldReadonly(TXT_NCF_RECOMMREPAIRDATE, !enable);
        setFieldReadonly(TXT_NCF_ESTLABORCOST, !enable);
        setFieldReadonly(TXT_NCF_ESTMATLCOST, !enable);
        setFieldReadonly(TXT_NCF_ESTMISCCOST, !enable);
        setFieldReadonly(TXT_NCF_TOTALCOST, !enable);
        setFieldReadonly(TXT_NCF_WORKORDER, !enable);

        setFieldReadonly(TXT_NCF_CREATEDBY, !enable);
        setFieldReadonly(TXT_NCF_CREATED, !enable);
        setFieldReadonly(TXT_NCF_UPDATEDBY, !enable);
        setFieldReadonly(TXT_NCF_UPDATED, !enable);

        setFieldReadonly(TXT_NCF_FROMPOINT, !enable);
        setFieldReadonly(TXT_NCF_FROMREFDESC, !enable);
        setFieldReadonly(TXT_NCF_FROMGEOREF, !enable);
        setFieldReadonly(TXT_NCF_TOPOINT, !enable);
        setFieldReadonly(TXT_NCF_TOREFDESC, !enable);
        setFieldReadonly(TXT_NCF_TOGEOREF, !enable);
        setFieldReadonly(TXT_NCF_INSPECTIONDIRECTION, !enable);
        setFieldReadonly(TXT_NCF_FLOW, !enable);

        if (!GenericUtility.isEmptyString(mRecordValue.LINEARREFUOM))
        {
            setFieldReadonly(TXT_NCF_FROMPOINT, !enable);
            setFieldReadonly(TXT_NCF_FROMGEOREF, !enable);
            setFieldReadonly(TXT_NCF_FROMREFDESC, !enable);
            setFieldReadonly(TXT_NCF_TOPOINT, !enable);
            setFieldReadonly(TXT_NCF_TOGEOREF, !enable);
            setFieldReadonly(TXT_NCF_TOREFDESC, !enable);
            setFieldReadonly(TXT_NCF_INSPECTIONDIRECTION, !enable);
            setFieldReadonly(TXT_NCF_FLOW, !enable);
        }

        // Passes enable rather than !enable, so these fields end in the opposite state to the
        // rest. With enable false they become editable while everything else is locked.
        if (mRecordValue.NCF_STATUS.equals("SK"))
        {
            setFieldReadonly(TXT_NCF_TASK, enable);
            setFieldReadonly(TXT_NCF_TASKREV, enable);

            setFieldReadonly(TXT_NCF_NOTE, enable);

            setFieldReadonly(TXT_NCF_SEVERITY, enable);
            setFieldReadonly(TXT_NCF_SIZE, enable);
            setFieldReadonly(TXT_NCF_INTENSITY, enable);
            setFieldReadonly(TXT_NCF_IMPORTANCE, enable);

            setFieldReadonly(TXT_NCF_STATUS, enable);
            setFieldReadonly(TXT_NCF_RECORDEDBY, enable);
            setFieldReadonly(TXT_NCF_RECORDED, enable);
            setFieldReadonly(TXT_NCF_NEXTINSPECTDATEOVERRIDE, enable);

            setFieldReadonly(TXT_NCF_INSPECTIONDIRECTION, enable);
            setFieldReadonly(TXT_NCF_FLOW, enable);
        }
        refreshRecordView();
    }

    /**
     * Clears the record in place rather than replacing it, so any holder of the same object, such
     * as SessionData after the constructor, sees the cleared values. It nulls codes, descriptions,
     * dates, the text cost fields, the linear fields and the performed and recorded fields, then
     * refreshes the view. Fields not listed, such as the _UPLOAD cost values, NCF_TOTALCOST and
     * the NN_C2 and NN_C3 level fields, keep their values.
     */
    public void resetRecord()
    {
        mRecordValue.NCF_CODE = null;
        mRecordValue.NCF_DESC = null;
        mRecordValue.NCF_ORG = null;
        mRecordValue.NCF_OBJECT = null;
        mRecordValue.NCF_OBJECT_DESC = null;
        mRecordValue.NCF_OBJECT_ORG = null;
        mRecordValue.NCF_OBJECT_CRITICALITY = null;
        mRecordValue.NCF_OBJECT_SAFETY = null;
        mRecordValue.NCF_LOCATION = null;
        mRecordValue.NCF_LOCATION_DESC = null;
        mRecordValue.NCF_LOCATION_ORG = null;
        mRecordValue.NCF_CLASS = null;
        mRecordValue.NCF_CLASS_ORG = null;
        mRecordValue.NCF_OBTYPE = null;
        mRecordValue.NCF_SYSLEVEL_DISP = null;
        mRecordValue.NCF_ASMLEVEL_DISP = null;
        mRecordValue.NCF_COMPLEVEL_DISP = null;
        mRecordValue.NCF_PART = null;
        mRecordValue.NCF_PART_DESC = null;
        mRecordValue.NCF_PART_ORG = null;
        mRecordValue.NCF_MATLTYPE = null;
        mRecordValue.NCF_MATLTYPE_DESC = null;
        mRecordValue.NCF_STATUS = null;
        mRecordValue.NCF_STATUS_DESC = null;
        mRecordValue.NCF_RSTATUS = null;
        mRecordValue.NCF_NCTTYPE = null;
        mRecordValue.NCF_NCTTYPE_DESC = null;
        mRecordValue.NCF_NCTTYPE_ORG = null;

        mRecordValue.NCF_SEVERITY = null;
        mRecordValue.NCF_SEVERITY_DESC = null;
        mRecordValue.NCF_INTENSITY = null;
        mRecordValue.NCF_INTENSITY_DESC = null;
        mRecordValue.NCF_SIZE = null;
        mRecordValue.NCF_IMPORTANCE = null;
        mRecordValue.NCF_IMPORTANCE_DESC = null;
        mRecordValue.NCF_PRIORITY = null;
        mRecordValue.NCF_PRIORITY_DESC = null;
        mRecordValue.NCF_CONDITIONSCORE = null;
        mRecordValue.NCF_CONDITIONINDEX = null;
        mRecordValue.NCF_CONDITIONINDEX_DESC = null;
        mRecordValue.NCF_NEXTINSPECTDATE = null;
        mRecordValue.NCF_NEXTINSPECTDATEOVERRIDE = null;
        mRecordValue.NCF_RECOMMREPAIRDATE = null;
        mRecordValue.NCF_ESTLABORCOST = null;
        mRecordValue.NCF_ESTMATLCOST = null;
        mRecordValue.NCF_ESTMISCCOST = null;
        mRecordValue.NCF_CURRENCYCODE = null;

        mRecordValue.NCF_CREATED = null;
        mRecordValue.NCF_CREATEDBY = null;
        mRecordValue.NCF_UPDATED = null;
        mRecordValue.NCF_UPDATEDBY = null;

        mRecordValue.LINEARREFUOM = null;
        mRecordValue.NCF_FROMPOINT = null;
        mRecordValue.NCF_FROMPOINT_UPLOAD = null;
        mRecordValue.NCF_FROMREFDESC = null;
        mRecordValue.NCF_FROMGEOREF = null;
        mRecordValue.NCF_TOPOINT = null;
        mRecordValue.NCF_TOPOINT_UPLOAD = null;
        mRecordValue.NCF_TOREFDESC = null;
        mRecordValue.NCF_TOGEOREF = null;
        mRecordValue.NCF_INSPECTIONDIRECTION = null;
        mRecordValue.NCF_INSPECTIONDIRECTION_DESC = null;
        mRecordValue.NCF_FLOW = null;
        mRecordValue.NCF_FLOW_DESC = null;

        mRecordValue.NCF_UPDATECOUNT = null;
        mRecordValue.NCF_CPR = null;
        mRecordValue.NCF_CPR_ORG = null;

        mRecordValue.NCF_CONFIRMDELETE = null;
        mRecordValue.NCF_PK = null;

        mRecordValue.NCF_OBSERVATION = null;
        mRecordValue.NCF_TASK = null;
        mRecordValue.NCF_TASKREV = null;
        mRecordValue.NCF_NOTE = null;

        mRecordValue.NCF_WORKORDER = null;
        mRecordValue.NCF_RECORDED = null;
        mRecordValue.NCF_RECORDEDBY = null;

        mRecordValue.NCF_PERFORMED = null;
        mRecordValue.NCF_PERFORMEDBY = null;
        mRecordValue.NCF_PERFORMEDTYPE = null;
        mRecordValue.NCF_REVIEWED = null;
        mRecordValue.NCF_REVIEWEDBY = null;
        mRecordValue.NCF_REVIEWEDTYPE = null;
        mRecordValue.NCF_CODEBEFOREMERGE = null;

        refreshRecordView();
    }

    /**
     * Empties the from and to points, their upload doubles, reference texts and geographic
     * references, and the direction and flow codes. It leaves LINEARREFUOM and the _DESC texts as
     * they are. Unlike clearLinearAssetFields, it refreshes the view. It is called only from the
     * default-record branch of QueryOnComplete.
     */
    private void setDefaultLinearAssetSection()
    {
        mRecordValue.NCF_FROMPOINT = null;
        mRecordValue.NCF_FROMPOINT_UPLOAD = null;
        mRecordValue.NCF_FROMREFDESC = null;
        mRecordValue.NCF_FROMGEOREF = null;
        mRecordValue.NCF_TOPOINT = null;
        mRecordValue.NCF_TOPOINT_UPLOAD = null;
        mRecordValue.NCF_TOREFDESC = null;
        mRecordValue.NCF_TOGEOREF = null;
        mRecordValue.NCF_INSPECTIONDIRECTION = null;
        mRecordValue.NCF_FLOW = null;
        refreshRecordView();
    }

    /**
     * Shows or hides the eight linear-asset fields together. Callers pass false when the record or
     * the chosen equipment has a LINEARREFUOM, and true when it is null. Only visibility changes;
     * the field values stay as they are.
     */
    public void hideLASection(Boolean isHide)
    {
        setFieldHidden(TXT_NCF_FROMPOINT, isHide);
        setFieldHidden(TXT_NCF_FROMGEOREF, isHide);
        setFieldHidden(TXT_NCF_FROMREFDESC, isHide);
        setFieldHidden(TXT_NCF_TOPOINT, isHide);
        setFieldHidden(TXT_NCF_TOGEOREF, isHide);
        setFieldHidden(TXT_NCF_TOREFDESC, isHide);
        setFieldHidden(TXT_NCF_INSPECTIONDIRECTION, isHide);
        setFieldHidden(TXT_NCF_FLOW, isHide);
    }

    /**
     * Copies one edited field into the record. fieldValues[0] is the entered or chosen code.
     * Lookup-backed fields pass the whole selected row, so later indexes follow the lovFieldsID
     * order set for that field in getLOVDataSource. Text is stored as null when blank, so empty
     * input is held as null rather than as an empty string. Some branches fill dependent fields,
     * clear child fields or start a server query. All branches end in one refreshRecordView, and
     * an unknown fieldID changes nothing but still refreshes.
     */
    @Override
    public void updateFieldValue(String fieldID, String[] fieldValues)
    {
        if (fieldID.equals(TXT_NCF_PK))
        {
            mRecordValue.NCF_PK = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_PK))
            {
                mRecordValue.NCF_PK = null;
            }

        }
        else if (fieldID.equals(TXT_NCF_CODE))
        {
            mRecordValue.NCF_CODE = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_CODE))
            {
                mRecordValue.NCF_CODE = null;
            }

        }
        else if (fieldID.equals(TXT_NCF_OBSERVATION))
        {
            // Integer.parseInt throws NumberFormatException for blank or non-numeric text, so the
            // observation number must arrive as a whole number such as 3.
            mRecordValue.NCF_OBSERVATION = Integer.parseInt(fieldValues[0]);

        }
        else if (fieldID.equals(TXT_NCF_DESC))
        {

            mRecordValue.NCF_DESC = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_DESC))
            {
                mRecordValue.NCF_DESC = null;
            }
        }
        else if (fieldID.equals(TXT_NCF_ORG))
        {

            mRecordValue.NCF_ORG = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_ORG))
            {
                mRecordValue.NCF_ORG = null;
            }

        }
        else if (fieldID.equals(TXT_NCF_OBJECT))
        {
            // An equipment pick with a non-blank code copies the row into the record. The
            // positions match the equipment lookup's lovFieldsID list: 1 description, 2
            // organization, 4 and 5 class, 6 type, 8 safety, 11 criticality, 12 and 13 default
            // location, 14 and 15 part, 16 linear unit, 17 and 18 direction and flow, 19 to 21
            // assembly, system and component levels, 22 level description and 23 part description.
            // The row therefore needs at least 24 entries, or ArrayIndexOutOfBoundsException
            // follows.
            mRecordValue.NCF_OBJECT = fieldValues[0];
            if (!(GenericUtility.isStringBlank(mRecordValue.NCF_OBJECT)))
            {

                mRecordValue.NCF_OBJECT_DESC = fieldValues[1];
                mRecordValue.NCF_OBJECT_ORG = fieldValues[2];
                mRecordValue.NCF_CLASS = fieldValues[4];
                mRecordValue.NCF_CLASS_ORG = fieldValues[5];
                mRecordValue.NCF_OBTYPE = fieldValues[6];
                // Normalises the safety flag to + or -. A value of -1 or + becomes +, and anything
                // else, for example 0, becomes -. A null entry at index 8 throws
                // NullPointerException here.
                if ((fieldValues[8].equals("-1")) || (fieldValues[8].equals("+")))
                {
                    mRecordValue.NCF_OBJECT_SAFETY = "+";
                }
                else
                {
                    mRecordValue.NCF_OBJECT_SAFETY = "-";
                }
                String costCenter = fieldValues[9];
                String category = fieldValues[10];
                mRecordValue.NCF_OBJECT_CRITICALITY = fieldValues[11];

                mRecordValue.NCF_LOCATION = fieldValues[12];
                mRecordValue.NCF_LOCATION_ORG = fieldValues[13];
                // A default location is kept only when both its code and organization are present.
                // In that case getLocationDescription asks the server for its description. The
                // description arrives later in the LVOBJL_MOB branch of QueryOnComplete, which
                // also overwrites class, type, safety and criticality with that location's row.
                if ((GenericUtility.isStringBlank(mRecordValue.NCF_LOCATION))
                        || (GenericUtility.isStringBlank(mRecordValue.NCF_LOCATION_ORG)))
                {
                    mRecordValue.NCF_LOCATION = null;
                    mRecordValue.NCF_LOCATION_DESC = null;
                    mRecordValue.NCF_LOCATION_ORG = null;

                }
                else
                {
                    getLocationDescription();
                }

                mRecordValue.NCF_PART = fieldValues[14];
                mRecordValue.NCF_PART_ORG = fieldValues[15];
                mRecordValue.NCF_PART_DESC = fieldValues[23];

                mRecordValue.LINEARREFUOM = fieldValues[16];

                // Any non-null unit, an empty string included, shows the linear section. Only null
                // hides it.
                if (mRecordValue.LINEARREFUOM != null)
                {
                    hideLASection(false);
                }
                else
                {
                    hideLASection(true);
                }

                mRecordValue.NCF_INSPECTIONDIRECTION = fieldValues[17];
                // Direction and flow codes share the FLOW code table, so the same getUCodeDesc
                // lookup serves both. A blank code leaves the earlier description in place,
                // because nothing is assigned to it in that case.
                if (!(GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION)))
                {
                    mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW",
                            mRecordValue.NCF_INSPECTIONDIRECTION);
                }
                mRecordValue.NCF_FLOW = fieldValues[18];
                if (!(GenericUtility.isStringBlank(mRecordValue.NCF_FLOW)))
                {
                    mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
                }

                // The same three levels go into both the storage fields and the _DISP fields.
                // Before a save, updateVMRSCodeXMLPathVarToServer decides from the _DISP values
                // which storage fields are sent.
                String WOLOCASMLEVEL = fieldValues[19];
                String WOLOCSYSLEVEL = fieldValues[20];
                String WOLOCCOMPLEVEL = fieldValues[21];

                mRecordValue.NCF_ASMLEVEL = WOLOCASMLEVEL;
                mRecordValue.NCF_SYSLEVEL = WOLOCSYSLEVEL;
                mRecordValue.NCF_COMPLEVEL = WOLOCCOMPLEVEL;
                mRecordValue.NCF_SYSLEVEL_DISP = WOLOCSYSLEVEL;
                mRecordValue.NCF_ASMLEVEL_DISP = WOLOCASMLEVEL;
                mRecordValue.NCF_COMPLEVEL_DISP = WOLOCCOMPLEVEL;
                mRecordValue.NCF_EMRS_DESC = fieldValues[22];
            }
            else
            {
                // A blank equipment clears only its code, description and organization. Location,
                // part, class, hierarchy and linear values taken from the previous equipment stay
                // in the record.
                mRecordValue.NCF_OBJECT = null;
                mRecordValue.NCF_OBJECT_DESC = null;
                mRecordValue.NCF_OBJECT_ORG = null;
            }
        }
        else if (fieldID.equals(TXT_NCF_LOCATION))
        {
            // A location pick supplies code, description and organization at indexes 0 to 2, in
            // the order of the location lookup's columns. A blank code clears all three, so a
            // partial location is never kept.
            mRecordValue.NCF_LOCATION = fieldValues[0];
            mRecordValue.NCF_LOCATION_DESC = fieldValues[1];
            mRecordValue.NCF_LOCATION_ORG = fieldValues[2];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_LOCATION))
            {
                mRecordValue.NCF_LOCATION = null;
                mRecordValue.NCF_LOCATION_DESC = null;
                mRecordValue.NCF_LOCATION_ORG = null;
            }

        }
        else if (fieldID.equals(TXT_NCF_CLASS))
        {

            // The class organization is read from index 2 because the class lookup returns class,
            // description and organization in that order. Index 1, the description, is not stored.
            mRecordValue.NCF_CLASS = fieldValues[0];
            mRecordValue.NCF_CLASS_ORG = fieldValues[2];

            if (GenericUtility.isStringBlank(mRecordValue.NCF_CLASS))
            {
                mRecordValue.NCF_CLASS = null;
                mRecordValue.NCF_CLASS_ORG = null;
            }

        }
        else if (fieldID.equals(TXT_NCF_TASK))
        {

            // The task revision is at index 3, the hidden fourth column of the task lookup.
            // Clearing the task also clears its revision.
            mRecordValue.NCF_TASK = fieldValues[0];
            mRecordValue.NCF_TASKREV = fieldValues[3];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_TASK))
            {
                mRecordValue.NCF_TASK = null;
                mRecordValue.NCF_TASKREV = null;
            }

        }
        else if (fieldID.equals(TXT_NCF_SYSLEVEL_DISP))
        {

            // Picking a system level resets assembly and component, because those lookups are
            // filtered by the chosen system through param.syslevel. Importance and material type
            // follow the level row at indexes 2 and 3, and the level description is at index 1.
            // Clearing the system also clears those dependent values.
            mRecordValue.NCF_SYSLEVEL_DISP = fieldValues[0];
            mRecordValue.NCF_EMRS_DESC = fieldValues[1];
            mRecordValue.NCF_IMPORTANCE = fieldValues[2];
            mRecordValue.NCF_MATLTYPE = fieldValues[3];
            mRecordValue.NCF_ASMLEVEL_DISP = null;
            mRecordValue.NCF_COMPLEVEL_DISP = null;

            if (GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_DISP))
            {
                mRecordValue.NCF_SYSLEVEL_DISP = null;
                mRecordValue.NCF_ASMLEVEL_DISP = null;
                mRecordValue.NCF_COMPLEVEL_DISP = null;

                mRecordValue.NCF_EMRS_DESC = null;
                mRecordValue.NCF_IMPORTANCE = null;
                mRecordValue.NCF_MATLTYPE = null;

            }

        }
        else if (fieldID.equals(TXT_NCF_ASMLEVEL_DISP))
        {
            // A blank assembly clears the component below it. Unlike the system branch, it keeps
            // the level description, importance and material type as the row held them at indexes
            // 1 to 3.
            mRecordValue.NCF_ASMLEVEL_DISP = fieldValues[0];
            mRecordValue.NCF_EMRS_DESC = fieldValues[1];
            mRecordValue.NCF_IMPORTANCE = fieldValues[2];
            mRecordValue.NCF_MATLTYPE = fieldValues[3];

            if (GenericUtility.isStringBlank(mRecordValue.NCF_ASMLEVEL_DISP))
            {
                mRecordValue.NCF_ASMLEVEL_DISP = null;
                mRecordValue.NCF_COMPLEVEL_DISP = null;
            }

        }
        else if (fieldID.equals(TXT_NCF_COMPLEVEL_DISP))
        {

            // The component is the lowest level, so a blank component clears only itself. The
            // description, importance and material type still come from indexes 1 to 3 of the row.
            mRecordValue.NCF_COMPLEVEL_DISP = fieldValues[0];
            mRecordValue.NCF_EMRS_DESC = fieldValues[1];
            mRecordValue.NCF_IMPORTANCE = fieldValues[2];
            mRecordValue.NCF_MATLTYPE = fieldValues[3];

            if (GenericUtility.isStringBlank(mRecordValue.NCF_COMPLEVEL_DISP))
            {
                mRecordValue.NCF_COMPLEVEL_DISP = null;
            }

        }

        else if (fieldID.equals(TXT_NCF_PART))
        {
            // A part pick gives code, description and organization at indexes 0 to 2. A blank code
            // clears all three so that no orphan description or organization is left.
            mRecordValue.NCF_PART = fieldValues[0];
            mRecordValue.NCF_PART_DESC = fieldValues[1];
            mRecordValue.NCF_PART_ORG = fieldValues[2];

            if (GenericUtility.isStringBlank(mRecordValue.NCF_PART))
            {
                mRecordValue.NCF_PART = (String) null;
                mRecordValue.NCF_PART_DESC = (String) null;
                mRecordValue.NCF_PART_ORG = (String) null;
            }

        }
        else if (fieldID.equals(TXT_NCF_MATLTYPE))
        {
            // The pair is cleared only when both code and description are blank. A row with a
            // description but a blank code keeps both values exactly as given. The same rule
            // applies below to status, severity, intensity, importance, priority, direction and
            // flow.
            mRecordValue.NCF_MATLTYPE = fieldValues[0];
            mRecordValue.NCF_MATLTYPE_DESC = fieldValues[1];

            if ((GenericUtility.isStringBlank(mRecordValue.NCF_MATLTYPE))
                    && (GenericUtility.isStringBlank(mRecordValue.NCF_MATLTYPE_DESC)))
            {
                mRecordValue.NCF_MATLTYPE = null;
                mRecordValue.NCF_MATLTYPE_DESC = null;
            }

        }
        else if (fieldID.equals(TXT_NCF_STATUS))
        {
            // NCF_RSTATUS mirrors the chosen code. validateFields later compares it with A to
            // decide whether the override date is checked.
            mRecordValue.NCF_STATUS = fieldValues[0];
            mRecordValue.NCF_RSTATUS = fieldValues[0];
            mRecordValue.NCF_STATUS_DESC = fieldValues[1];

            if ((GenericUtility.isStringBlank(mRecordValue.NCF_STATUS)) && (GenericUtility.isStringBlank(mRecordValue.NCF_STATUS_DESC)))
            {
                mRecordValue.NCF_STATUS = (String) null;
                mRecordValue.NCF_STATUS_DESC = (String) null;
                mRecordValue.NCF_RSTATUS = (String) null;
            }

        }
        else if (fieldID.equals(TXT_NCF_STATUS))
        {
            mRecordValue.NCF_STATUS = fieldValues[0];
            mRecordValue.NCF_RSTATUS = fieldValues[0];
            mRecordValue.NCF_STATUS_DESC = fieldValues[1];

            if ((GenericUtility.isStringBlank(mRecordValue.NCF_STATUS)) && (GenericUtility.isStringBlank(mRecordValue.NCF_STATUS_DESC)))
            {
                mRecordValue.NCF_STATUS = (String) null;
                mRecordValue.NCF_STATUS_DESC = (String) null;
                mRecordValue.NCF_RSTATUS = (String) null;
            }

        }
        else if (fieldID.equals(TXT_NCF_NCTTYPE))
        {
            // A nonconformity type brings default values. Severity comes from index 3, and its
            // description is looked up in the SEVE code table rather than taken from the row. Task
            // plan and revision come from indexes 4 and 5, and class from 6 and 7. A blank type
            // clears type, severity and task, but the class fields keep whatever indexes 6 and 7
            // held. Unlike a direct severity edit, this path starts no condition-score request.
            mRecordValue.NCF_NCTTYPE = fieldValues[0];
            mRecordValue.NCF_NCTTYPE_DESC = fieldValues[1];
            mRecordValue.NCF_NCTTYPE_ORG = fieldValues[2];

            mRecordValue.NCF_SEVERITY = fieldValues[3];
            mRecordValue.NCF_SEVERITY_DESC = GenericUtility.getUCodeDesc("SEVE", mRecordValue.NCF_SEVERITY);

            mRecordValue.NCF_TASK = fieldValues[4];
            mRecordValue.NCF_TASKREV = fieldValues[5];

            mRecordValue.NCF_CLASS = fieldValues[6];
            mRecordValue.NCF_CLASS_ORG = fieldValues[7];

            if ((GenericUtility.isStringBlank(mRecordValue.NCF_NCTTYPE)))
            {
                mRecordValue.NCF_NCTTYPE = (String) null;
                mRecordValue.NCF_NCTTYPE_DESC = (String) null;
                mRecordValue.NCF_NCTTYPE_ORG = (String) null;
                mRecordValue.NCF_SEVERITY = (String) null;
                mRecordValue.NCF_SEVERITY_DESC = (String) null;

                mRecordValue.NCF_TASK = null;
                mRecordValue.NCF_TASKREV = null;
            }

        }

        else if (fieldID.equals(TXT_NCF_SEVERITY))
        {
            // Each change to severity, intensity, size or importance asks the server to recompute
            // the condition values through validateCondScoreMatrix, even after the field is
            // cleared. A clear first nulls score, index and next inspection date locally, so the
            // screen shows them empty until the reply fills them again.
            mRecordValue.NCF_SEVERITY = fieldValues[0];
            mRecordValue.NCF_SEVERITY_DESC = fieldValues[1];

            if ((GenericUtility.isStringBlank(mRecordValue.NCF_SEVERITY)) && (GenericUtility.isStringBlank(mRecordValue.NCF_SEVERITY_DESC)))
            {
                mRecordValue.NCF_SEVERITY = (String) null;
                mRecordValue.NCF_SEVERITY_DESC = (String) null;
                mRecordValue.NCF_CONDITIONSCORE = null;
                mRecordValue.NCF_CONDITIONINDEX = null;
                mRecordValue.NCF_CONDITIONINDEX_DESC = null;
                mRecordValue.NCF_NEXTINSPECTDATE = null;
            }
            validateCondScoreMatrix();
        }
        else if (fieldID.equals(TXT_NCF_INTENSITY))
        {
            mRecordValue.NCF_INTENSITY = fieldValues[0];
            mRecordValue.NCF_INTENSITY_DESC = fieldValues[1];
            if ((GenericUtility.isStringBlank(mRecordValue.NCF_INTENSITY))
                    && (GenericUtility.isStringBlank(mRecordValue.NCF_INTENSITY_DESC)))
            {
                mRecordValue.NCF_INTENSITY = (String) null;
                mRecordValue.NCF_INTENSITY_DESC = (String) null;
                mRecordValue.NCF_CONDITIONSCORE = null;
                mRecordValue.NCF_CONDITIONINDEX = null;
                mRecordValue.NCF_CONDITIONINDEX_DESC = null;
                mRecordValue.NCF_NEXTINSPECTDATE = null;
            }
            validateCondScoreMatrix();
        }
        else if (fieldID.equals(TXT_NCF_SIZE))
        {
            // Non-blank text is parsed with Double.parseDouble, so input such as 2.5 is stored as
            // 2.5 and non-numeric text throws NumberFormatException. Blank text clears the size
            // and the derived condition values before the recompute request.
            if (!(GenericUtility.isStringBlank(fieldValues[0])))
            {
                mRecordValue.NCF_SIZE = Double.parseDouble(fieldValues[0]);
            }
            if ((GenericUtility.isStringBlank(fieldValues[0])))
            {
                mRecordValue.NCF_SIZE = null;
                mRecordValue.NCF_CONDITIONSCORE = null;
                mRecordValue.NCF_CONDITIONINDEX = null;
                mRecordValue.NCF_CONDITIONINDEX_DESC = null;
                mRecordValue.NCF_NEXTINSPECTDATE = null;
            }
            validateCondScoreMatrix();
        }

        else if (fieldID.equals(TXT_NCF_IMPORTANCE))
        {
            mRecordValue.NCF_IMPORTANCE = fieldValues[0];
            mRecordValue.NCF_IMPORTANCE_DESC = fieldValues[1];
            if ((GenericUtility.isStringBlank(mRecordValue.NCF_IMPORTANCE))
                    && (GenericUtility.isStringBlank(mRecordValue.NCF_IMPORTANCE_DESC)))
            {
                mRecordValue.NCF_IMPORTANCE = (String) null;
                mRecordValue.NCF_IMPORTANCE_DESC = (String) null;

                mRecordValue.NCF_CONDITIONSCORE = null;
                mRecordValue.NCF_CONDITIONINDEX = null;
                mRecordValue.NCF_CONDITIONINDEX_DESC = null;
                mRecordValue.NCF_NEXTINSPECTDATE = null;

            }
            validateCondScoreMatrix();
        }

        else if (fieldID.equals(TXT_NCF_PRIORITY))
        {
            mRecordValue.NCF_PRIORITY = fieldValues[0];
            mRecordValue.NCF_PRIORITY_DESC = fieldValues[1];
            if ((GenericUtility.isStringBlank(mRecordValue.NCF_PRIORITY))
                    && (GenericUtility.isStringBlank(mRecordValue.NCF_PRIORITY_DESC)))
            {
                mRecordValue.NCF_PRIORITY = (String) null;
                mRecordValue.NCF_PRIORITY_DESC = (String) null;
            }
        }
        else if (fieldID.equals(TXT_NCF_NOTE))
        {
            mRecordValue.NCF_NOTE = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_NOTE))
            {
                mRecordValue.NCF_NOTE = null;
            }

        }
        else if (fieldID.equals(TXT_NCF_RECORDED))
        {
            // Date fields arrive as text and are parsed with GenericUtility.getStr_Dt. A blank
            // entry stores null, and the next inspection date, its override and the recommended
            // repair date follow the same rule.
            if (!(GenericUtility.isStringBlank(fieldValues[0])))
            {
                {
                    mRecordValue.NCF_RECORDED = GenericUtility.getStr_Dt(fieldValues[0]);
                }
            }
            else
            {
                mRecordValue.NCF_RECORDED = null;
            }
        }
        else if (fieldID.equals(TXT_NCF_RECORDEDBY))
        {

            mRecordValue.NCF_RECORDEDBY = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_RECORDEDBY))
            {
                mRecordValue.NCF_RECORDEDBY = null;
            }

        }
        else if (fieldID.equals(TXT_NCF_CONDITIONSCORE))
        {
            // Double.valueOf throws NumberFormatException for blank or non-numeric text. Besides
            // this edit path, the condition-matrix reply in QueryOnComplete also writes this
            // score.
            mRecordValue.NCF_CONDITIONSCORE = Double.valueOf(fieldValues[0]);
        }
        else if (fieldID.equals(TXT_NCF_CONDITIONINDEX))
        {
            // Only the index description is written here. NCF_CONDITIONINDEX keeps the code set by
            // the condition-matrix reply.
            mRecordValue.NCF_CONDITIONINDEX_DESC = fieldValues[0];
        }
        else if (fieldID.equals(TXT_NCF_NEXTINSPECTDATE))
        {
            if (!(GenericUtility.isStringBlank(fieldValues[0])))
            {
                {
                    mRecordValue.NCF_NEXTINSPECTDATE = GenericUtility.getStr_Dt(fieldValues[0]);
                }
            }
            else
            {
                mRecordValue.NCF_NEXTINSPECTDATE = null;
            }
        }
        else if (fieldID.equals(TXT_NCF_NEXTINSPECTDATEOVERRIDE))
        {
            if (!(GenericUtility.isStringBlank(fieldValues[0])))
            {
                {
                    mRecordValue.NCF_NEXTINSPECTDATEOVERRIDE = GenericUtility.getStr_Dt(fieldValues[0]);
                }

            }
            else
            {
                mRecordValue.NCF_NEXTINSPECTDATEOVERRIDE = null;
            }
        }
        else if (fieldID.equals(TXT_NCF_RECOMMREPAIRDATE))
        {
            if (!(GenericUtility.isStringBlank(fieldValues[0])))
            {
                {
                    mRecordValue.NCF_RECOMMREPAIRDATE = GenericUtility.getStr_Dt(fieldValues[0]);
                }

            }
            else
            {
                mRecordValue.NCF_RECOMMREPAIRDATE = null;
            }
        }
        else if (fieldID.equals(TXT_NCF_ESTLABORCOST))
        {
            // Each estimated cost is kept in two forms: the text shown on screen and a BigDecimal
            // in its _UPLOAD field. After any cost change the total is rebuilt from the three
            // _UPLOAD values and stored both as a BigDecimal and as plain text. toPlainString
            // avoids exponent form, so a total of 1E+3 shows as 1000. Example: labor 100.50 and
            // material 20 give 120.50. When no cost is left, both total fields become null.
            if (!(GenericUtility.isEmptyString(fieldValues[0])))
            {
                mRecordValue.NCF_ESTLABORCOST = fieldValues[0];
                mRecordValue.NCF_ESTLABORCOST_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.NCF_ESTLABORCOST);
            }
            else
            {
                mRecordValue.NCF_ESTLABORCOST = null;
                mRecordValue.NCF_ESTLABORCOST_UPLOAD = null;
            }
            mRecordValue.NCF_TOTALCOST_UPLOAD = calculateTotalEstimatedCosts(mRecordValue);
            mRecordValue.NCF_TOTALCOST = mRecordValue.NCF_TOTALCOST_UPLOAD == null ? null : mRecordValue.NCF_TOTALCOST_UPLOAD.toPlainString();
            mRecordValue.NCF_TOTALCOST = GenericUtility.isStringBlank(mRecordValue.NCF_TOTALCOST) ? null : mRecordValue.NCF_TOTALCOST;
        }

        else if (fieldID.equals(TXT_NCF_ESTMATLCOST))
        {
            if (!(GenericUtility.isEmptyString(fieldValues[0])))
            {
                mRecordValue.NCF_ESTMATLCOST = fieldValues[0];
                mRecordValue.NCF_ESTMATLCOST_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.NCF_ESTMATLCOST);
            }
            else
            {
                mRecordValue.NCF_ESTMATLCOST = null;
                mRecordValue.NCF_ESTMATLCOST_UPLOAD = null;
            }
            mRecordValue.NCF_TOTALCOST_UPLOAD = calculateTotalEstimatedCosts(mRecordValue);
            mRecordValue.NCF_TOTALCOST = mRecordValue.NCF_TOTALCOST_UPLOAD == null ? null : mRecordValue.NCF_TOTALCOST_UPLOAD.toPlainString();
            mRecordValue.NCF_TOTALCOST = GenericUtility.isStringBlank(mRecordValue.NCF_TOTALCOST) ? null : mRecordValue.NCF_TOTALCOST;
        }

        else if (fieldID.equals(TXT_NCF_ESTMISCCOST))
        {
            if (!(GenericUtility.isEmptyString(fieldValues[0])))
            {
                mRecordValue.NCF_ESTMISCCOST = fieldValues[0];
                mRecordValue.NCF_ESTMISCCOST_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.NCF_ESTMISCCOST);
            }
            else
            {
                mRecordValue.NCF_ESTMISCCOST = null;
                mRecordValue.NCF_ESTMISCCOST_UPLOAD = null;
            }
            mRecordValue.NCF_TOTALCOST_UPLOAD = calculateTotalEstimatedCosts(mRecordValue);
            mRecordValue.NCF_TOTALCOST = mRecordValue.NCF_TOTALCOST_UPLOAD == null ? null : mRecordValue.NCF_TOTALCOST_UPLOAD.toPlainString();
            mRecordValue.NCF_TOTALCOST = GenericUtility.isStringBlank(mRecordValue.NCF_TOTALCOST) ? null : mRecordValue.NCF_TOTALCOST;
        }

        else if (fieldID.equals(TXT_NCF_WORKORDER))
        {

            mRecordValue.NCF_WORKORDER = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_WORKORDER))
            {
                mRecordValue.NCF_WORKORDER = null;
            }

        }
        else if (fieldID.equals(TXT_NCF_CREATED))
        {
            // Blank input leaves the existing creation date unchanged, because there is no else
            // branch. The date fields above, by contrast, are set to null when blank. NCF_UPDATED
            // below follows the same rule as this one.
            if (!(GenericUtility.isStringBlank(fieldValues[0])))
            {
                mRecordValue.NCF_CREATED = GenericUtility.getStr_Dt(fieldValues[0]);
            }
        }
        else if (fieldID.equals(TXT_NCF_CREATEDBY))
        {

            mRecordValue.NCF_CREATEDBY = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_CREATEDBY))
            {
                mRecordValue.NCF_CREATEDBY = null;
            }

        }
        else if (fieldID.equals(TXT_NCF_UPDATED))
        {
            if (!(GenericUtility.isStringBlank(fieldValues[0])))
            {
                mRecordValue.NCF_UPDATED = GenericUtility.getStr_Dt(fieldValues[0]);
            }
        }
        else if (fieldID.equals(TXT_NCF_UPDATEDBY))
        {

            mRecordValue.NCF_UPDATEDBY = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_UPDATEDBY))
            {
                mRecordValue.NCF_UPDATEDBY = null;
            }

        }
        else if (fieldID.equals(TXT_NCF_FROMPOINT))
        {
            // A typed point arrives as one value. A pick from the point lookup also brings the
            // reference description and geographic reference at indexes 1 and 2, and these are
            // copied unless both are blank. The text is also parsed into NCF_FROMPOINT_UPLOAD, so
            // 3.25 is kept both as text and as the double 3.25, while non-numeric text throws
            // NumberFormatException. Clearing the point also clears its reference text and
            // geographic reference.
            mRecordValue.NCF_FROMPOINT = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_FROMPOINT))
            {
                mRecordValue.NCF_FROMPOINT = null;
                mRecordValue.NCF_FROMPOINT_UPLOAD = null;
                mRecordValue.NCF_FROMREFDESC = null;
                mRecordValue.NCF_FROMGEOREF = null;
            }
            else
            {
                mRecordValue.NCF_FROMPOINT_UPLOAD = Double.parseDouble(mRecordValue.NCF_FROMPOINT);

                if (fieldValues.length > 1)
                {
                    if (!(GenericUtility.isStringBlank(fieldValues[1]) && GenericUtility.isStringBlank(fieldValues[2])))
                    {
                        mRecordValue.NCF_FROMREFDESC = fieldValues[1];
                        mRecordValue.NCF_FROMGEOREF = fieldValues[2];
                    }
                }

            }
        }
        else if (fieldID.equals(TXT_NCF_FROMREFDESC))
        {

            mRecordValue.NCF_FROMREFDESC = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_FROMREFDESC))
            {
                mRecordValue.NCF_FROMREFDESC = null;
            }
        }
        else if (fieldID.equals(TXT_NCF_FROMGEOREF))
        {

            mRecordValue.NCF_FROMGEOREF = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_FROMGEOREF))
            {
                mRecordValue.NCF_FROMGEOREF = null;
            }
        }
        else if (fieldID.equals(TXT_NCF_TOPOINT))
        {
            // Mirrors the from-point branch for the end point. A value such as 7.5 is stored as
            // text and as 7.5 in NCF_TOPOINT_UPLOAD, and a lookup row with more than one value
            // must have at least three entries.
            mRecordValue.NCF_TOPOINT = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_TOPOINT))
            {
                mRecordValue.NCF_TOPOINT = null;
                mRecordValue.NCF_TOPOINT_UPLOAD = null;
                mRecordValue.NCF_TOREFDESC = null;
                mRecordValue.NCF_TOGEOREF = null;
            }
            else
            {
                mRecordValue.NCF_TOPOINT_UPLOAD = Double.parseDouble(mRecordValue.NCF_TOPOINT);

                if (fieldValues.length > 1)
                {
                    if (!(GenericUtility.isStringBlank(fieldValues[1]) && GenericUtility.isStringBlank(fieldValues[2])))
                    {
                        mRecordValue.NCF_TOREFDESC = fieldValues[1];
                        mRecordValue.NCF_TOGEOREF = fieldValues[2];
                    }
                }

            }
        }
        else if (fieldID.equals(TXT_NCF_TOREFDESC))
        {

            mRecordValue.NCF_TOREFDESC = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_TOREFDESC))
            {
                mRecordValue.NCF_TOREFDESC = null;
            }

        }
        else if (fieldID.equals(TXT_NCF_TOGEOREF))
        {

            // The geographic reference for the end point is stored exactly as given, blank text
            // included.
            mRecordValue.NCF_TOGEOREF = fieldValues[0];

        }
        else if (fieldID.equals(TXT_NCF_INSPECTIONDIRECTION))
        {
            // The direction code and description come from the local FLOW code lookup as a pair at
            // indexes 0 and 1.
            mRecordValue.NCF_INSPECTIONDIRECTION = fieldValues[0];
            mRecordValue.NCF_INSPECTIONDIRECTION_DESC = fieldValues[1];
            if ((GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION))
                    && (GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION_DESC)))
            {
                mRecordValue.NCF_INSPECTIONDIRECTION = (String) null;
                mRecordValue.NCF_INSPECTIONDIRECTION_DESC = (String) null;
            }

        }
        else if (fieldID.equals(TXT_NCF_FLOW))
        {
            mRecordValue.NCF_FLOW = fieldValues[0];
            mRecordValue.NCF_FLOW_DESC = fieldValues[1];
            if ((GenericUtility.isStringBlank(mRecordValue.NCF_FLOW)) && (GenericUtility.isStringBlank(mRecordValue.NCF_FLOW_DESC)))
            {
                mRecordValue.NCF_FLOW = (String) null;
                mRecordValue.NCF_FLOW_DESC = (String) null;
            }

        }
        else if (fieldID.equals(TXT_NCF_PERFORMED))
        {
            // The NCF_PERFORMED and NCF_REVIEWED groups are stored as text, with blank values
            // turned into null. No date parsing is done here, unlike the recorded and inspection
            // dates.
            mRecordValue.NCF_PERFORMED = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_PERFORMED))
            {
                mRecordValue.NCF_PERFORMED = null;
            }
        }
        else if (fieldID.equals(TXT_NCF_PERFORMEDBY))
        {
            mRecordValue.NCF_PERFORMEDBY = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_PERFORMEDBY))
            {
                mRecordValue.NCF_PERFORMEDBY = null;
            }
        }
        else if (fieldID.equals(TXT_NCF_PERFORMEDTYPE))
        {
            mRecordValue.NCF_PERFORMEDTYPE = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_PERFORMEDTYPE))
            {
                mRecordValue.NCF_PERFORMEDTYPE = null;
            }
        }
        else if (fieldID.equals(TXT_NCF_REVIEWED))
        {
            mRecordValue.NCF_REVIEWED = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_REVIEWED))
            {
                mRecordValue.NCF_REVIEWED = null;
            }
        }
        else if (fieldID.equals(TXT_NCF_REVIEWEDBY))
        {
            mRecordValue.NCF_REVIEWEDBY = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_REVIEWEDBY))
            {
                mRecordValue.NCF_REVIEWEDBY = null;
            }
        }
        else if (fieldID.equals(TXT_NCF_REVIEWEDTYPE))
        {
            mRecordValue.NCF_REVIEWEDTYPE = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_REVIEWEDTYPE))
            {
                mRecordValue.NCF_REVIEWEDTYPE = null;
            }
        }
        else if (fieldID.equals(TXT_NCF_CODEBEFOREMERGE))
        {
            mRecordValue.NCF_CODEBEFOREMERGE = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_CODEBEFOREMERGE))
            {
                mRecordValue.NCF_CODEBEFOREMERGE = null;
            }
        }
        else if (fieldID.equals(TXT_NCF_CPR))
        {

            mRecordValue.NCF_CPR = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_CPR))
            {
                mRecordValue.NCF_CPR = null;
            }

        }
        else if (fieldID.equals(TXT_NCF_CPR_ORG))
        {

            mRecordValue.NCF_CPR_ORG = fieldValues[0];
            if (GenericUtility.isStringBlank(mRecordValue.NCF_CPR_ORG))
            {
                mRecordValue.NCF_CPR_ORG = null;
            }

        }

        refreshRecordView();
    }

    /**
     * Asks the equipment grid for the row of the current location, filtered by its code and
     * organization. The reply is handled later in the LVOBJL_MOB branch of QueryOnComplete, which
     * reads only the first row. NCF_LOCATION and NCF_LOCATION_ORG must be set before the call, as
     * the equipment branch of updateFieldValue ensures.
     */
    private void getLocationDescription()
    {
        Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
        queryParameters.addOptionalParameter("equipmentcode", mRecordValue.NCF_LOCATION, "text");
        queryParameters.addOptionalParameter("equiporganization", mRecordValue.NCF_LOCATION_ORG, "text");
        queryParameters.addFilter("equipmentcode", mRecordValue.NCF_LOCATION);
        queryParameters.addFilter("equiporganization", mRecordValue.NCF_LOCATION_ORG);
        query.delegate = this;
        query.getGrid("LVOBJL_MOB", "", GridQueryType.GridQueryTypeLov, 100, 1, queryParameters, "3174");
    }

    /**
     * Sets NCF_TOTALCOST_UPLOAD on the given model from its three _UPLOAD costs and returns the
     * same object. Single values are applied first, then each matching pair overwrites them, then
     * the three-way sum, so the last matching rule wins. Unlike calculateTotalEstimatedCosts, it
     * does not reset the total first, so a model with no costs keeps its previous total. Example:
     * labor 10, misc 20 and no material give 30.
     */
    public R5NONCONFORMITIESLEGACY convertModelForEditMode(R5NONCONFORMITIESLEGACY model)
    {

        if (model.NCF_ESTLABORCOST_UPLOAD != null)
        {
            model.NCF_TOTALCOST_UPLOAD = model.NCF_ESTLABORCOST_UPLOAD;
        }
        if (model.NCF_ESTMISCCOST_UPLOAD != null)
        {
            model.NCF_TOTALCOST_UPLOAD = model.NCF_ESTMISCCOST_UPLOAD;
        }
        if (model.NCF_ESTMATLCOST_UPLOAD != null)
        {
            model.NCF_TOTALCOST_UPLOAD = model.NCF_ESTMATLCOST_UPLOAD;
        }

        if ((model.NCF_ESTLABORCOST_UPLOAD != null) && (model.NCF_ESTMISCCOST_UPLOAD != null))
        {
            model.NCF_TOTALCOST_UPLOAD = new BigDecimal((model.NCF_ESTLABORCOST_UPLOAD.add(model.NCF_ESTMISCCOST_UPLOAD)).toPlainString());
        }
        if ((model.NCF_ESTLABORCOST_UPLOAD != null) && (model.NCF_ESTMATLCOST_UPLOAD != null))
        {
            model.NCF_TOTALCOST_UPLOAD = new BigDecimal((model.NCF_ESTLABORCOST_UPLOAD.add(model.NCF_ESTMATLCOST_UPLOAD)).toPlainString());
        }
        if ((model.NCF_ESTMISCCOST_UPLOAD != null) && (model.NCF_ESTMATLCOST_UPLOAD != null))
        {
            model.NCF_TOTALCOST_UPLOAD = new BigDecimal((model.NCF_ESTMISCCOST_UPLOAD.add(model.NCF_ESTMATLCOST_UPLOAD)).toPlainString());
        }

        // The three-way step is chosen by the text cost fields but adds the _UPLOAD values, so all
        // three must be set in both forms. With labor 10, misc 20 and material 5, it computes 30
        // and then 35.
        if ((model.NCF_ESTLABORCOST != null) && (model.NCF_ESTMISCCOST != null) && (model.NCF_ESTMATLCOST != null))
        {
            model.NCF_TOTALCOST_UPLOAD = new BigDecimal((model.NCF_ESTLABORCOST_UPLOAD.add(model.NCF_ESTMISCCOST_UPLOAD)).toPlainString());
            model.NCF_TOTALCOST_UPLOAD = new BigDecimal((model.NCF_TOTALCOST_UPLOAD.add(model.NCF_ESTMATLCOST_UPLOAD)).toPlainString());

        }

        return model;
    }

    /**
     * Totals the estimated costs that are present, writes the total into the model's
     * NCF_TOTALCOST_UPLOAD and returns it; null means that no cost is set. Each matching rule
     * overwrites the previous one. With only material 5 the result is 5. Labor 10 and material 5
     * give 15 through the labor-plus-material pair. All three, 10, 20 and 5, pass through 30, 15
     * and 25 before the final step sets 35.
     */
    public BigDecimal calculateTotalEstimatedCosts(R5NONCONFORMITIESLEGACY model)
    {
        // Reset first, so that removing the last remaining cost yields null instead of the old
        // total.
        model.NCF_TOTALCOST_UPLOAD = null;

        if (model.NCF_ESTLABORCOST_UPLOAD != null)
        {
            model.NCF_TOTALCOST_UPLOAD = model.NCF_ESTLABORCOST_UPLOAD;
        }
        if (model.NCF_ESTMISCCOST_UPLOAD != null)
        {
            model.NCF_TOTALCOST_UPLOAD = model.NCF_ESTMISCCOST_UPLOAD;
        }
        if (model.NCF_ESTMATLCOST_UPLOAD != null)
        {
            model.NCF_TOTALCOST_UPLOAD = model.NCF_ESTMATLCOST_UPLOAD;
        }

        // new BigDecimal(sum.toPlainString()) gives a value equal to sum, with the same scale. For
        // example, 100.50 plus 20 gives 120.50 with two decimals.
        if ((model.NCF_ESTLABORCOST_UPLOAD != null) && (model.NCF_ESTMISCCOST_UPLOAD != null))
        {
            model.NCF_TOTALCOST_UPLOAD = new BigDecimal((model.NCF_ESTLABORCOST_UPLOAD.add(model.NCF_ESTMISCCOST_UPLOAD)).toPlainString());
        }
        if ((model.NCF_ESTLABORCOST_UPLOAD != null) && (model.NCF_ESTMATLCOST_UPLOAD != null))
        {
            model.NCF_TOTALCOST_UPLOAD = new BigDecimal((model.NCF_ESTLABORCOST_UPLOAD.add(model.NCF_ESTMATLCOST_UPLOAD)).toPlainString());
        }
        if ((model.NCF_ESTMISCCOST_UPLOAD != null) && (model.NCF_ESTMATLCOST_UPLOAD != null))
        {
            model.NCF_TOTALCOST_UPLOAD = new BigDecimal((model.NCF_ESTMISCCOST_UPLOAD.add(model.NCF_ESTMATLCOST_UPLOAD)).toPlainString());
        }

        if ((model.NCF_ESTLABORCOST != null) && (model.NCF_ESTMISCCOST != null) && (model.NCF_ESTMATLCOST != null))
        {
            model.NCF_TOTALCOST_UPLOAD = new BigDecimal((model.NCF_ESTLABORCOST_UPLOAD.add(model.NCF_ESTMISCCOST_UPLOAD)).toPlainString());
            model.NCF_TOTALCOST_UPLOAD = new BigDecimal((model.NCF_TOTALCOST_UPLOAD.add(model.NCF_ESTMATLCOST_UPLOAD)).toPlainString());

        }

        return model.NCF_TOTALCOST_UPLOAD;
    }

    /**
     * Clears the from and to points, their upload doubles, reference texts and geographic
     * references. It does not touch direction or flow. Unlike setDefaultLinearAssetSection, it
     * does not call refreshRecordView.
     */
    public void clearLinearAssetFields()
    {
        mRecordValue.NCF_FROMPOINT = null;
        mRecordValue.NCF_FROMPOINT_UPLOAD = null;
        mRecordValue.NCF_TOPOINT_UPLOAD = null;
        mRecordValue.NCF_FROMREFDESC = null;
        mRecordValue.NCF_FROMGEOREF = null;
        mRecordValue.NCF_TOPOINT = null;
        mRecordValue.NCF_TOREFDESC = null;
        mRecordValue.NCF_TOGEOREF = null;

    }

    @Override
    public LOVData getLOVDataSource(String parameter)
    {
        // Builds the lookup settings for one field: the grid to query, the title, the returned
        // columns, filters taken from the current record, and the current value as the default.
        // The order of lovFieldsID matters, because the matching branch of updateFieldValue reads
        // the chosen row by index. Fixed code tables are handed to getLocalLOVData instead.
        LOVData lovdata = new LOVData();
        // Only the organization and equipment lookups set a record position. Those two and the
        // three level lookups set a row count of 50.
        Integer recpos = Variables.REC_POS_LOV;
        if (parameter.equals(TXT_NCF_ORG))
        {
            lovdata.lovName = parameter;
            lovdata.lovTitle = GenericUtility.getString(TXT_NCF_ORG_LABEL);
            lovdata.lovGridName = "LVORG_HEADERORCOMMON";
            lovdata.lovGridType = "LOV";
            lovdata.lovUserFunction = "BSLOVS";
            lovdata.lovRecPos = Integer.toString(recpos);
            lovdata.lovRecRet = Integer.toString(50);
            lovdata.isSmart = true;
            // control.org carries the record's organization into every server lookup. It may be
            // null before an organization has been chosen.
            lovdata.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");

            String strOrgLabel = GenericUtility.getString(TXT_NCF_ORG_LABEL);
            String strDescription = GenericUtility.getString("Description");
            lovdata.lovFields = strDescription + ";" + strOrgLabel;
            lovdata.lovKeyField = "organization";
            lovdata.lovFieldsID = "organization" + ";" + "description";

            lovdata.lovFieldsVisible = "+;+";
            lovdata.lovDataSpyID = "506";
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_ORG };
        }

        else if (parameter.equals(TXT_NCF_OBJECT))
        {
            lovdata.lovName = parameter;
            lovdata.lovTitle = GenericUtility.getString(TXT_NCF_OBJECT_LABEL);
            lovdata.lovGridName = "LVOBJL_MOB";
            lovdata.lovGridType = "LOV";
            lovdata.lovUserFunction = "";
            lovdata.lovRecPos = Integer.toString(recpos);
            lovdata.lovRecRet = Integer.toString(50);

            lovdata.lovIsManual = true;

            // The equipment lookup is filtered by the record's current location and organization
            // and by param.filternonconformity. Its 25 column IDs must keep their order, because
            // updateFieldValue reads the selected row by position up to index 23. lovKeyField
            // names two columns, and lovIsManual is set in this branch alone.
            lovdata.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
            lovdata.queryParameters.addOptionalParameter("param.wolocation", mRecordValue.NCF_LOCATION, "text");
            lovdata.queryParameters.addOptionalParameter("param.wolocationorg", mRecordValue.NCF_LOCATION_ORG, "text");
            lovdata.queryParameters.addOptionalParameter("param.filternonconformity", "true", "text");

            String strOrgLabel = GenericUtility.getString(TXT_NCF_OBJECT_LABEL);
            String strDescription = GenericUtility.getString("Description");
            String strOrganization = GenericUtility.getString("Organization");
            lovdata.lovFields = strOrgLabel + ";" + strDescription + ";" + strOrganization;
            lovdata.lovKeyField = "equipmentcode" + ";" + "equipmentdesc";

            lovdata.lovFieldsID = "equipmentcode" + ";" + "equipmentdesc" + ";" + "equiporganization" + ";" + "department" + ";"
                    + "equipclass" + ";" + "equipclassorg" + ";" + "equipmenttype" + ";" + "equipcostcode" + ";" + "equipsafety" + ";"
                    + "meteruom" + ";" + "category" + ";" + "criticality" + ";" + "defaultlocation" + ";" + "defaultlocationorg" + ";"
                    + "obj_part" + ";" + "obj_part_org" + ";" + "obj_linearrefuom" + ";" + "obj_inspectiondirection" + ";" + "obj_flow"
                    + ";" + "obj_asmlevel" + ";" + "obj_syslevel" + ";" + "obj_complevel" + ";" + "csr_desc" + ";" + "partdesc" + ";"
                    + "deptdesc";

            lovdata.lovFieldsVisible = "+;+;+";
            lovdata.lovDataSpyID = "3176";
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_OBJECT };
        }
        else if (parameter.equals(TXT_NCF_LOCATION))
        {
            lovdata.lovName = parameter;
            lovdata.lovTitle = GenericUtility.getString(TXT_NCF_LOCATION_LABEL);
            lovdata.lovGridName = "LVOBJL_MOB";
            lovdata.lovGridType = "LOV";
            lovdata.lovUserFunction = "";

            lovdata.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
            // Uses the same equipment grid as the equipment lookup, with param.objectrtype set to
            // L. The four columns, code, description, organization and safety, match the indexes 0
            // to 2 read by the location branch of updateFieldValue.
            lovdata.queryParameters.addOptionalParameter("param.objectrtype", "L", "text");
            lovdata.queryParameters.addOptionalParameter("param.filternonconformity", true, "text");

            String strOrgLabel = GenericUtility.getString(TXT_NCF_LOCATION_LABEL);
            String strDescription = GenericUtility.getString("Description");
            lovdata.lovFields = strOrgLabel + ";" + strDescription;
            lovdata.lovKeyField = "equipmentcode" + ";" + "equipmentdesc";
            lovdata.lovFieldsID = "equipmentcode" + ";" + "equipmentdesc" + ";" + "equiporganization" + ";" + "equipsafety";

            lovdata.lovFieldsVisible = "+;+;-;-";
            lovdata.lovDataSpyID = "3176";
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_LOCATION };
        }
        else if (parameter.equals(TXT_NCF_NCTTYPE))
        {
            lovdata.lovName = parameter;
            lovdata.lovTitle = GenericUtility.getString(TXT_NCF_NCTTYPE_LABEL);
            lovdata.lovGridName = "LVNONCTYPES";
            lovdata.lovGridType = "LOV";
            lovdata.lovUserFunction = "";
            // The type list is narrowed by part, material type and the three hierarchy levels. For
            // part, part organization and the levels, a null or empty value is sent as an empty
            // string. The eight column IDs match the indexes read by the type branch of
            // updateFieldValue: severity at 3, task and revision at 4 and 5, class at 6 and 7.
            lovdata.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
            lovdata.queryParameters.addOptionalParameter("param.part", mRecordValue.NCF_PART, "text");
            lovdata.queryParameters.addOptionalParameter("param.part_org", mRecordValue.NCF_PART_ORG, "text");
            lovdata.queryParameters.addOptionalParameter("param.matltype", mRecordValue.NCF_MATLTYPE, "text");

            if ((mRecordValue.NCF_PART != null) && (!mRecordValue.NCF_PART.equals("")))
            {
                lovdata.queryParameters.addOptionalParameter("param.part", mRecordValue.NCF_PART, "text");
            }
            else
            {
                lovdata.queryParameters.addOptionalParameter("param.part", "", "text");
            }

            if ((mRecordValue.NCF_PART_ORG != null) && (!mRecordValue.NCF_PART_ORG.equals("")))
            {
                lovdata.queryParameters.addOptionalParameter("param.part_org", mRecordValue.NCF_PART_ORG, "text");
            }
            else
            {
                lovdata.queryParameters.addOptionalParameter("param.part_org", "", "text");
            }

            if ((mRecordValue.NCF_SYSLEVEL_DISP != null) && (!mRecordValue.NCF_SYSLEVEL_DISP.equals("")))
            {
                lovdata.queryParameters.addOptionalParameter("param.syslevel", mRecordValue.NCF_SYSLEVEL_DISP, "text");
            }
            else
            {
                lovdata.queryParameters.addOptionalParameter("param.syslevel", "", "text");
            }

            if ((mRecordValue.NCF_ASMLEVEL_DISP != null) && (!mRecordValue.NCF_ASMLEVEL_DISP.equals("")))
            {
                lovdata.queryParameters.addOptionalParameter("param.asslevel", mRecordValue.NCF_ASMLEVEL_DISP, "text");
            }
            else
            {
                lovdata.queryParameters.addOptionalParameter("param.asslevel", "", "text");
            }

            if ((mRecordValue.NCF_COMPLEVEL_DISP != null) && (!mRecordValue.NCF_COMPLEVEL_DISP.equals("")))
            {
                lovdata.queryParameters.addOptionalParameter("param.complevel", mRecordValue.NCF_COMPLEVEL_DISP, "text");
            }
            else
            {
                lovdata.queryParameters.addOptionalParameter("param.complevel", "", "text");
            }

            String strNCFNonConformityTypeLabel = GenericUtility.getString("Nonconformity Type");
            String strDescription = GenericUtility.getString("Description");
            String strOrganization = GenericUtility.getString("Organization");

            lovdata.lovFields = strNCFNonConformityTypeLabel + ";" + strDescription + ";" + strOrganization;
            lovdata.lovKeyField = "nonconformitytype" + ";" + "typeorganization";
            lovdata.lovFieldsID = "nonconformitytype" + ";" + "typedesc" + ";" + "typeorganization" + ";" + "severity" + ";"
                    + "taskplanforchecklist" + ";" + "taskrevision" + ";" + "class" + ";" + "classorg";
            lovdata.lovFieldsVisible = "+;+;+";
            lovdata.lovDataSpyID = "";
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_NCTTYPE };

        }
        else if (parameter.equals(TXT_NCF_CLASS))
        {
            lovdata.lovName = parameter;
            lovdata.lovTitle = GenericUtility.getString(TXT_NCF_CLASS_LABEL);
            lovdata.lovGridName = "LVCLAS";
            lovdata.lovGridType = "LOV";
            lovdata.lovUserFunction = "";

            // Passes the entity code NOCF with the class query. The column order of class,
            // description and organization is why the class branch of updateFieldValue takes the
            // organization from index 2.
            lovdata.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
            lovdata.queryParameters.addOptionalParameter("parameter.rentity", "NOCF", "text");

            String strOrgLabel = GenericUtility.getString("Code");
            String strDescription = GenericUtility.getString("Description");
            String strOrganization = GenericUtility.getString("Organization");
            lovdata.lovFields = strOrgLabel + ";" + strDescription + ";" + strOrganization;
            lovdata.lovKeyField = "class" + ";" + "des_text";
            lovdata.lovFieldsID = "class" + ";" + "des_text" + ";" + "classorganization";

            lovdata.lovFieldsVisible = "+;+;+";
            lovdata.lovDataSpyID = "44";
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_CLASS };

        }
        else if (parameter.equals(TXT_NCF_TASK))
        {
            lovdata.lovName = parameter;
            lovdata.lovTitle = GenericUtility.getString(TXT_NCF_TASK_LABEL);
            lovdata.lovGridName = "LVTASK";
            lovdata.lovGridType = "LOV";
            lovdata.lovUserFunction = "";
            // Sends fixed flags with param.excludenonconformity set to true. The fourth column,
            // taskrev, is marked - in lovFieldsVisible but is still returned, and updateFieldValue
            // reads it at index 3 as the revision.
            lovdata.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
            lovdata.queryParameters.addOptionalParameter("param.isolationmethodall", "false", "text");
            lovdata.queryParameters.addOptionalParameter("param.excludemultipletrades", "false", "text");
            lovdata.queryParameters.addOptionalParameter("param.excludejobplanning", "false", "text");
            lovdata.queryParameters.addOptionalParameter("param.excludecasemanagement", "false", "text");
            lovdata.queryParameters.addOptionalParameter("param.excludenonconformity", "true", "text");

            String strOrgLabel = GenericUtility.getString(TXT_NCF_TASK_LABEL);
            String strDescription = GenericUtility.getString("Description");
            String strOrganization = GenericUtility.getString("Organization");
            lovdata.lovFields = strOrgLabel + ";" + strDescription + ";" + strOrganization;
            lovdata.lovKeyField = "task" + ";" + "taskdesc";
            lovdata.lovFieldsID = "task" + ";" + "taskdesc" + ";" + "taskorganization" + ";" + "taskrev";

            lovdata.lovFieldsVisible = "+;+;+;-";
            lovdata.lovDataSpyID = "";
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_TASK };

        }

        else if (parameter.equals(TXT_NCF_PART))
        {
            lovdata.lovName = parameter;
            lovdata.lovTitle = GenericUtility.getString("Parts");
            lovdata.lovGridName = "LVPARTG";
            lovdata.lovGridType = "LOV";
            lovdata.lovUserFunction = "";

            // Sends param.trackbycondition as true. The part branch of updateFieldValue reads only
            // code, description and organization, although importance and material type columns
            // are requested as well.
            lovdata.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
            lovdata.queryParameters.addOptionalParameter("param.trackbycondition", "true", "text");

            String strOrgLabel = GenericUtility.getString("Parts");
            String strDescription = GenericUtility.getString("Description");
            String strOrganization = GenericUtility.getString("Organization");
            lovdata.lovFields = strOrgLabel + ";" + strDescription + ";" + strOrganization;
            lovdata.lovKeyField = "partcode" + ";" + "partorganization";
            lovdata.lovFieldsID = "partcode" + ";" + "description" + ";" + "partorganization" + ";" + "partimportance" + ";"
                    + "partmaterialtype" + ";" + "partimportancedescription" + ";" + "partmaterialtypedescription";
            lovdata.lovFieldsVisible = "+;+;+";
            lovdata.lovDataSpyID = "";
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_PART };

        }
        else if (parameter.equals(TXT_NCF_RECORDEDBY))
        {
            lovdata.lovName = parameter;
            lovdata.lovTitle = GenericUtility.getString("Recorded By");
            lovdata.lovGridName = "LVPERS";
            lovdata.lovGridType = "LOV";
            lovdata.lovUserFunction = "";

            // Person list with PERSONCODE as both key and first column. The recorded-by branch of
            // updateFieldValue reads only index 0.
            lovdata.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");

            String strOrgLabel = GenericUtility.getString(TXT_NCF_RECORDEDBY_LABEL);
            String strDescription = GenericUtility.getString("Description");
            lovdata.lovFields = strOrgLabel + ";" + strDescription;
            lovdata.lovKeyField = "PERSONCODE" + ";" + "description";
            lovdata.lovFieldsID = "PERSONCODE" + ";" + "description";
            lovdata.lovFieldsVisible = "+;+";

            lovdata.lovDataSpyID = "42";
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_RECORDEDBY };

        }
        else if (parameter.equals(TXT_NCF_SYSLEVEL_DISP))
        {
            lovdata.lovName = parameter;
            lovdata.lovTitle = GenericUtility.getString(TXT_NCF_SYSLEVEL_DISP_LABEL);
            // The level lookups use user function WCJOBS and return code, description, importance
            // and material type in the order the level branches read at 0 to 3. The assembly list
            // is filtered by the chosen system, and the component list by system and assembly.
            // This is why picking a higher level clears the lower ones.
            lovdata.lovGridName = "LVSYSLEVEL";
            lovdata.lovGridType = "LOV";
            lovdata.lovUserFunction = "WCJOBS";

            lovdata.lovRecRet = Integer.toString(50);

            String strSysLevelLabel = GenericUtility.getString(TXT_NCF_SYSLEVEL_DISP_LABEL);
            String strDescription = GenericUtility.getString("Description");

            lovdata.lovFields = strSysLevelLabel + ";" + strDescription;
            lovdata.lovKeyField = "code" + ";" + "description";

            lovdata.lovFieldsID = "code" + ";" + "description" + ";" + "importance" + ";" + "materialtype" + ";" + "importancedescription"
                    + ";" + "materialtypedescription";

            lovdata.lovFieldsVisible = "+;+";
            lovdata.lovDataSpyID = "1065";
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_SYSLEVEL_DISP };

        }
        else if (parameter.equals(TXT_NCF_ASMLEVEL_DISP))
        {
            lovdata.lovName = parameter;
            lovdata.lovTitle = GenericUtility.getString(TXT_NCF_ASMLEVEL_DISP_LABEL);
            lovdata.lovGridName = "LVASSLEVEL";
            lovdata.lovUserFunction = "WCJOBS";
            lovdata.lovGridType = "LOV";

            lovdata.lovRecRet = Integer.toString(50);

            // An unset system level is sent as an empty string, so the assembly list is requested
            // without a system value.
            if ((mRecordValue.NCF_SYSLEVEL_DISP != null) && (!mRecordValue.NCF_SYSLEVEL_DISP.equals("")))
            {
                lovdata.queryParameters.addOptionalParameter("param.syslevel", mRecordValue.NCF_SYSLEVEL_DISP, "text");
            }
            else
            {
                lovdata.queryParameters.addOptionalParameter("param.syslevel", "", "text");
            }

            String strLabelForLabel = GenericUtility.getString(TXT_NCF_ASMLEVEL_DISP_LABEL);
            String strDescription = GenericUtility.getString("Description");
            lovdata.lovFields = strLabelForLabel + ";" + strDescription;

            lovdata.lovKeyField = "code" + ";" + "description";

            lovdata.lovFieldsID = "code" + ";" + "description" + ";" + "importance" + ";" + "materialtype" + ";" + "importancedescription"
                    + ";" + "materialtypedescription";

            lovdata.lovFieldsVisible = "+;+";
            lovdata.lovDataSpyID = "1066";
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_ASMLEVEL_DISP };

        }
        else if (parameter.equals(TXT_NCF_COMPLEVEL_DISP))
        {
            lovdata.lovName = parameter;
            lovdata.lovTitle = GenericUtility.getString(TXT_NCF_COMPLEVEL_DISP_LABEL);
            lovdata.lovGridName = "LVCOMPLEVEL";
            lovdata.lovUserFunction = "WCJOBS";
            lovdata.lovGridType = "LOV";

            lovdata.lovRecRet = Integer.toString(50);

            if ((mRecordValue.NCF_SYSLEVEL_DISP != null) && (!mRecordValue.NCF_SYSLEVEL_DISP.equals("")))
            {
                lovdata.queryParameters.addOptionalParameter("param.syslevel", mRecordValue.NCF_SYSLEVEL_DISP, "text");
            }
            else
            {
                lovdata.queryParameters.addOptionalParameter("param.syslevel", "", "text");
            }

            if ((mRecordValue.NCF_ASMLEVEL_DISP != null) && (!mRecordValue.NCF_ASMLEVEL_DISP.equals("")))
            {
                lovdata.queryParameters.addOptionalParameter("param.asslevel", mRecordValue.NCF_ASMLEVEL_DISP, "text");
            }
            else
            {
                lovdata.queryParameters.addOptionalParameter("param.asslevel", "", "text");
            }

            String strLabelForLabel = GenericUtility.getString(TXT_NCF_COMPLEVEL_DISP_LABEL);
            String strDescription = GenericUtility.getString("Description");
            lovdata.lovFields = strLabelForLabel + ";" + strDescription;

            lovdata.lovKeyField = "code" + ";" + "description";

            lovdata.lovFieldsID = "code" + ";" + "description" + ";" + "importance" + ";" + "materialtype" + ";" + "importancedescription"
                    + ";" + "materialtypedescription";

            lovdata.lovFieldsVisible = "+;+";
            lovdata.lovDataSpyID = "1067";
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_COMPLEVEL_DISP };

        }
        else if (parameter.equals(TXT_NCF_FROMPOINT) || parameter.equals(TXT_NCF_TOPOINT))
        {
            lovdata.lovName = parameter;
            // From and to points share the grid LVLRFPOINT. They differ in param.pointtype, F or
            // T, in their key column and in their default values. Both are filtered by the chosen
            // equipment code and organization. The three default values line up with the three
            // positions that the point branches of updateFieldValue read.
            lovdata.lovGridName = "LVLRFPOINT";
            lovdata.lovUserFunction = "WSJOBS";
            lovdata.lovGridType = "LOV";
            lovdata.lovDataSpyID = "3633";
            if (parameter.equals(TXT_NCF_FROMPOINT))
            {
                lovdata.lovTitle = GenericUtility.getString(TXT_NCF_FROMPOINT_LABEL);
                lovdata.queryParameters.addOptionalParameter("param.pointtype", "F", "text");
                String strFromPointLabel = GenericUtility.getString(TXT_NCF_FROMPOINT_LABEL);
                String strFromRefDeescLabel = GenericUtility.getString("From Ref. Description");
                String strFromGoeRefLabel = GenericUtility.getString("From Geographical Ref.");
                lovdata.lovFields = strFromPointLabel + ";" + strFromRefDeescLabel + ";" + strFromGoeRefLabel;
                lovdata.lovKeyField = "frompoint";
                lovdata.lovFieldsID = "frompoint;refdesc;georef";
                lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_FROMPOINT, mRecordValue.NCF_FROMREFDESC,
                        mRecordValue.NCF_FROMGEOREF };
            }
            else
            {
                lovdata.lovTitle = GenericUtility.getString(TXT_NCF_TOPOINT_LABEL);
                lovdata.queryParameters.addOptionalParameter("param.pointtype", "T", "text");
                String strToPointLabel = GenericUtility.getString(TXT_NCF_TOPOINT_LABEL);
                String strToRefDescLabel = GenericUtility.getString("To Ref. Description");
                String strToGeoRefLabel = GenericUtility.getString("To Geographical Ref.");
                lovdata.lovFields = strToPointLabel + ";" + strToRefDescLabel + ";" + strToGeoRefLabel;

                lovdata.lovKeyField = "topoint";
                lovdata.lovFieldsID = "topoint;refdesc;georef";
                lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_TOPOINT, mRecordValue.NCF_TOREFDESC,
                        mRecordValue.NCF_TOGEOREF };
            }

            lovdata.queryParameters.addOptionalParameter("param.obj_code", mRecordValue.NCF_OBJECT, "text");
            lovdata.queryParameters.addOptionalParameter("param.obj_org", mRecordValue.NCF_OBJECT_ORG, "text");
            lovdata.lovFieldsVisible = "+;+;+";
        }
        else if (parameter.equals(TXT_NCF_STATUS) || parameter.equals(TXT_NCF_STATUS) || parameter.equals(TXT_NCF_PRIORITY)
                || parameter.equals(TXT_NCF_MATLTYPE) || parameter.equals(TXT_NCF_SEVERITY) || parameter.equals(TXT_NCF_IMPORTANCE)
                || parameter.equals(TXT_NCF_INTENSITY) || parameter.equals(TXT_NCF_INSPECTIONDIRECTION)
                || parameter.equals(TXT_NCF_FLOW))
        {
            // These fields use code tables read from the local database through mQueryHandler
            // instead of a server grid, and the lookup is built by getLocalLOVData.
            lovdata = getLocalLOVData(parameter);
        }

        // Every path, including an unknown parameter that yields an empty LOVData, ends here. The
        // session therefore always holds the LOVData built most recently.
        GenericUtility.getSessionData().setLovData(lovdata);
        return lovdata;

    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL literal.
     */
    private static String escapeSqlValue(String value)
    {
        // Example: a'b becomes a''b, so the quote cannot end the SQL literal early. null stays
        // null and is then joined into the statement as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    public LOVData getLocalLOVData(String parameter)
    {
        // Fills lovdata.localLOVData with rows from mQueryHandler.getData for one code-table
        // field. The query runs during this call, not later. An unknown parameter returns an
        // LOVData with no rows set.
        LOVData lovdata = new LOVData();
        String Statement;
        if (parameter.equals(TXT_NCF_STATUS))
        {
            String lboxLabelTxt = GenericUtility.getString("Observation Status");
            lovdata.lovName = parameter;
            lovdata.lovTitle = lboxLabelTxt;
            // The user ID, user group and current status are escaped before they go inside quoted
            // literals. In add mode the list holds NOST codes whose system code is A, RA, SK or U.
            // A code is listed when an r5auth row of type + grants it from status - to the user,
            // or to the user's group through a row with user *, and no row of type - denies it.
            // Example: a code granted to the group but denied to the user is left out.
            String userGroup = escapeSqlValue(GenericUtility.getSessionData().getLogInUser().getGrp());
            String strMainAttrib = escapeSqlValue(GenericUtility.getSessionData().getR5NonconformObservations().NCF_UPDATESTATUS);
            Boolean isAddMode = Flags.isAddMode;
            lovdata.localLOVData = null;
            String currentUser = escapeSqlValue(GenericUtility.getSessionUser().getId());
            if (isAddMode)
            {
                Statement = "select uco_code Status, uco_desc as Description from r5ucodes where uco_rentity = 'NOST' and uco_rcode in ('A','RA','SK','U') and uco_code in (select aut_statnew from r5auth where aut_rentity='NOCO' and aut_type='+' and aut_status='-' and ( aut_user= '"
                        + currentUser + "' or (aut_group= '" + userGroup
                        + "' and aut_user = '*'))) and uco_code not in (select aut_statnew from r5auth where aut_rentity='NOCO' and aut_type='-' and aut_status='-' and (aut_user='"
                        + currentUser + "' or (aut_group='" + userGroup + "' and aut_user='*'))) and  1=1 ";
            }
            else
            {
                // In edit mode the from-status is the current status read from the observation
                // record in the session, or the wildcard *. The final OR lists the current status
                // itself even when no rule grants it.
                Statement = "select uco_code Status, uco_desc as Description from r5ucodes where uco_rentity = 'NOST' and (uco_code in (select aut_statnew from r5auth where aut_rentity='NOCO' and aut_type='+' and  (aut_status='"
                        + strMainAttrib + "' or aut_status='*') and  ( aut_user='" + currentUser + "' or (aut_group='" + userGroup
                        + "'  and aut_user = '*')))  and uco_code not in (select aut_statnew from r5auth where  aut_rentity='NOCO' and aut_type='-' and (aut_status='"
                        + strMainAttrib + "' or aut_status='*') and (aut_user='" + currentUser + "' or (aut_group='" + userGroup
                        + "'  and aut_user='*'))) or uco_code='" + strMainAttrib + "')";
            }
            lovdata.localLOVData = mQueryHandler.getData(Statement);
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_STATUS };

        }

        else if (parameter.equals(TXT_NCF_STATUS))
        {
            String lboxLabelTxt = GenericUtility.getString(TXT_NCF_STATUS_LABEL);
            lovdata.lovName = parameter;
            lovdata.lovTitle = lboxLabelTxt;
            String userGroup = escapeSqlValue(GenericUtility.getSessionData().getLogInUser().getGrp());
            String strMainAttrib = escapeSqlValue(GenericUtility.getSessionData().getR5NonconformObservations().NCF_UPDATESTATUS);
            Boolean isAddMode = Flags.isAddMode;
            lovdata.localLOVData = null;
            String currentUser = escapeSqlValue(GenericUtility.getSessionUser().getId());
            if (isAddMode)
            {
                Statement = "select uco_code Status, uco_desc as Description from r5ucodes where uco_rentity = 'NCST' and uco_rcode in ('C','O') and uco_code in (select aut_statnew from r5auth where aut_rentity='NOCF' and aut_type='+' and aut_status='-' and ( aut_user='"
                        + currentUser + "' or (aut_group='" + userGroup
                        + "'  and aut_user = '*'))) and uco_code not in  (select aut_statnew from r5auth where aut_rentity='NOCF' and aut_type='-' and aut_status='-' and  (aut_user='"
                        + currentUser + "' or (aut_group='" + userGroup + "'  and aut_user='*'))) and  1=1 ";
            }
            else
            {
                Statement = "select uco_code Status, uco_desc as Description from r5ucodes where uco_rentity = 'NCST'  and (uco_code in (select aut_statnew from r5auth where aut_rentity='NOCF' and aut_type='+' and (aut_status='"
                        + strMainAttrib + "' or aut_status='*') and  ( aut_user='" + currentUser + "' or (aut_group='" + userGroup
                        + "'  and aut_user = '*')))  and uco_code not in (select aut_statnew from r5auth where  aut_rentity='NOCF' and aut_type='-' and (aut_status='"
                        + strMainAttrib + "' or aut_status='*') and  (aut_user='" + currentUser + "' or (aut_group='" + userGroup
                        + "'  and aut_user='*'))) or uco_code='" + strMainAttrib + "')";
            }
            lovdata.localLOVData = mQueryHandler.getData(Statement);
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_STATUS };

        }

        else if (parameter.equals(TXT_NCF_PRIORITY))
        {
            String lboxLabelTxt = GenericUtility.getString(TXT_NCF_PRIORITY_LABEL);
            lovdata.lovName = parameter;
            lovdata.lovTitle = lboxLabelTxt;
            // Fixed code tables: each lists the codes of one entity, JBPR, MATP, SEVE, IMPT or
            // INTN, ordered by description, with the record's current value as the default.
            lovdata.localLOVData = mQueryHandler
                    .getData("Select uco_code as Priority, uco_desc as Description from r5ucodes where uco_rentity='JBPR' order by  uco_desc");
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_PRIORITY };
        }
        else if (parameter.equals(TXT_NCF_MATLTYPE))
        {
            String lboxLabelTxt = GenericUtility.getString(TXT_NCF_MATLTYPE_LABEL);
            lovdata.lovName = parameter;
            lovdata.lovTitle = lboxLabelTxt;
            lovdata.localLOVData = mQueryHandler
                    .getData("Select uco_code as MaterialType, uco_desc as Description from r5ucodes where uco_rentity='MATP' order by  uco_desc");
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_MATLTYPE };
        }
        else if (parameter.equals(TXT_NCF_SEVERITY))
        {
            String lboxLabelTxt = GenericUtility.getString(TXT_NCF_SEVERITY_LABEL);
            lovdata.lovName = parameter;
            lovdata.lovTitle = lboxLabelTxt;
            lovdata.localLOVData = mQueryHandler
                    .getData("Select uco_code as Severity, uco_desc as Description from r5ucodes where uco_rentity='SEVE' order by  uco_desc");
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_SEVERITY };
        }

        else if (parameter.equals(TXT_NCF_IMPORTANCE))
        {
            String lboxLabelTxt = GenericUtility.getString(TXT_NCF_IMPORTANCE_LABEL);
            lovdata.lovName = parameter;
            lovdata.lovTitle = lboxLabelTxt;
            lovdata.localLOVData = mQueryHandler
                    .getData("Select uco_code as Importance, uco_desc as Description from r5ucodes where uco_rentity='IMPT' order by  uco_desc");
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_IMPORTANCE };
        }

        else if (parameter.equals(TXT_NCF_INTENSITY))
        {
            String lboxLabelTxt = GenericUtility.getString(TXT_NCF_INTENSITY_LABEL);
            lovdata.lovName = parameter;
            lovdata.lovTitle = lboxLabelTxt;
            lovdata.localLOVData = mQueryHandler
                    .getData("Select uco_code as Intensity, uco_desc as Description from r5ucodes where uco_rentity='INTN' order by  uco_desc");
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_INTENSITY };
        }

        else if (parameter.equals(TXT_NCF_INSPECTIONDIRECTION))
        {
            String lboxLabelTxt = GenericUtility.getString(TXT_NCF_INSPECTIONDIRECTION_LABEL);
            lovdata.lovName = parameter;
            lovdata.lovTitle = lboxLabelTxt;
            // Direction and flow both come from entity FLOW and are told apart by system code INDI
            // or PRFL, ordered by code. This is why descriptions for both are looked up with
            // getUCodeDesc using FLOW.
            lovdata.localLOVData = mQueryHandler
                    .getData("Select uco_code as InspectionDirection, uco_desc as Description from r5ucodes where uco_rentity='FLOW' and uco_rcode='INDI' order by  uco_code");
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_INSPECTIONDIRECTION };
        }

        else if (parameter.equals(TXT_NCF_FLOW))
        {
            String lboxLabelTxt = GenericUtility.getString(TXT_NCF_FLOW_LABEL);
            lovdata.lovName = parameter;
            lovdata.lovTitle = lboxLabelTxt;
            lovdata.localLOVData = mQueryHandler
                    .getData("Select uco_code as InspectionDirection, uco_desc as Description from r5ucodes where uco_rentity='FLOW' and uco_rcode='PRFL' order by  uco_code");
            lovdata.lovDefaultValuesList = new String[] { mRecordValue.NCF_FLOW };
        }
        return lovdata;
    }

    @Override
    public Boolean validateFields()
    {

        // Checks run in a fixed order and stop at the first failure, showing one error against the
        // field concerned and returning false. The inherited required-field check runs only when
        // all of these pass. Costs and size only need to be zero or more, so -0.01 fails.
        // NCF_RSTATUS must be non-null by the time this runs, because equals is called on it.
        if (GenericUtility.isStringBlank(mRecordValue.NCF_DESC))
        {
            showFieldError(TXT_NCF_DESC, GenericUtility.getString("Please enter Description."));
            return false;
        }

        if (GenericUtility.isStringBlank(mRecordValue.NCF_STATUS))
        {
            showFieldError(TXT_NCF_STATUS, GenericUtility.getString("Please select Observation Status."));
            return false;
        }

        if (GenericUtility.isStringBlank(mRecordValue.NCF_STATUS))
        {
            showFieldError(TXT_NCF_STATUS, GenericUtility.getString("Please select Status."));
            return false;
        }

        if (GenericUtility.isStringBlank(mRecordValue.NCF_OBJECT))
        {
            showFieldError(TXT_NCF_OBJECT, GenericUtility.getString("Please select Equipment."));
            return false;
        }
        if (mRecordValue.NCF_ESTLABORCOST_UPLOAD != null)
        {
            if (mRecordValue.NCF_ESTLABORCOST_UPLOAD.doubleValue() < 0)
            {
                showFieldError(TXT_NCF_ESTLABORCOST,
                        GenericUtility.getString("Estimated Labor Costs must be in a range of 0 to 999999999999999999.999999."));
                return false;
            }
        }

        if (mRecordValue.NCF_ESTMATLCOST_UPLOAD != null)
        {
            if (mRecordValue.NCF_ESTMATLCOST_UPLOAD.doubleValue() < 0)
            {
                showFieldError(TXT_NCF_ESTMATLCOST,
                        GenericUtility.getString("Estimated Material Costs must be in a range of 0 to 999999999999999999.999999."));
                return false;
            }
        }

        if (mRecordValue.NCF_ESTMISCCOST_UPLOAD != null)
        {
            if (mRecordValue.NCF_ESTMISCCOST_UPLOAD.doubleValue() < 0)
            {
                showFieldError(TXT_NCF_ESTMISCCOST,
                        GenericUtility.getString("Estimated Misc. Costs must be in a range of 0 to 999999999999999999.999999."));
                return false;
            }
        }

        if (mRecordValue.NCF_SIZE != null)
        {
            if (mRecordValue.NCF_SIZE.doubleValue() < 0)
            {
                showFieldError(TXT_NCF_SIZE, GenericUtility.getString("Size must be in a range of 0 to 999999999999999999.999999."));
                return false;
            }
        }

        // The override date is checked only for system status A, through
        // GenericUtility.laterThanOrgDate, and the error is shown against the status field rather
        // than the date.
        if (mRecordValue.NCF_RSTATUS.equals("A"))
        {
            if ((mRecordValue.NCF_NEXTINSPECTDATEOVERRIDE != null) && GenericUtility.laterThanOrgDate(mRecordValue.NCF_NEXTINSPECTDATEOVERRIDE))
            {
                showFieldError(TXT_NCF_STATUS,
                        GenericUtility.getString("Next Inspection Date Override cannot be in the past"));
                return false;
            }
        }

        return super.validateInputForRequiredFields();
    }

    /**
     * Converts the three display levels into the storage fields before add or update. System and
     * assembly without a component go to the NN_C2 pair, a system alone goes to NN_C3, and all
     * three go to NCF_SYSLEVEL, NCF_ASMLEVEL and NCF_COMPLEVEL. Each case nulls the other storage
     * fields. It reads from model but writes mRecordValue, and both callers pass mRecordValue. Any
     * other combination, such as no system level, leaves the storage fields unchanged.
     */
    public void updateVMRSCodeXMLPathVarToServer(R5NONCONFORMITIESLEGACY model)
    {
        if ((!GenericUtility.isStringBlank(model.NCF_SYSLEVEL_DISP)) && (!GenericUtility.isStringBlank(model.NCF_ASMLEVEL_DISP))
                && (GenericUtility.isStringBlank(model.NCF_COMPLEVEL_DISP)))
        {

            mRecordValue.NCF_SYSLEVEL_NN_C2 = model.NCF_SYSLEVEL_DISP;
            mRecordValue.NCF_ASMLEVEL_NN_C2 = model.NCF_ASMLEVEL_DISP;
            mRecordValue.NCF_SYSLEVEL_NN_C3 = null;
            mRecordValue.NCF_SYSLEVEL = null;
            mRecordValue.NCF_ASMLEVEL = null;
            mRecordValue.NCF_COMPLEVEL = null;
        }
        else if ((!GenericUtility.isStringBlank(model.NCF_SYSLEVEL_DISP)) && (GenericUtility.isStringBlank(model.NCF_ASMLEVEL_DISP))
                && (GenericUtility.isStringBlank(model.NCF_COMPLEVEL_DISP)))
        {
            mRecordValue.NCF_SYSLEVEL_NN_C3 = model.NCF_SYSLEVEL_DISP;
            mRecordValue.NCF_SYSLEVEL_NN_C2 = null;
            mRecordValue.NCF_ASMLEVEL_NN_C2 = null;
            mRecordValue.NCF_SYSLEVEL = null;
            mRecordValue.NCF_ASMLEVEL = null;
            mRecordValue.NCF_COMPLEVEL = null;
        }
        else if ((!GenericUtility.isStringBlank(model.NCF_SYSLEVEL_DISP)) && (!GenericUtility.isStringBlank(model.NCF_ASMLEVEL_DISP))
                && (!GenericUtility.isStringBlank(model.NCF_COMPLEVEL_DISP)))
        {
            mRecordValue.NCF_SYSLEVEL = model.NCF_SYSLEVEL_DISP;
            mRecordValue.NCF_ASMLEVEL = model.NCF_ASMLEVEL_DISP;
            mRecordValue.NCF_COMPLEVEL = model.NCF_COMPLEVEL_DISP;
            mRecordValue.NCF_SYSLEVEL_NN_C3 = null;
            mRecordValue.NCF_SYSLEVEL_NN_C2 = null;
            mRecordValue.NCF_ASMLEVEL_NN_C2 = null;
        }

    }

    /**
     * Reverse of the conversion above, for a loaded record: whichever storage form is filled is
     * copied into the _DISP fields and then cleared. Example: NN_C2 system 13 and assembly 001,
     * with no C2 component, give SYSLEVEL_DISP 13 and ASMLEVEL_DISP 001. The cases are tried in
     * the order C2, C3, full, so the first match wins. If no case matches, the model is returned
     * unchanged.
     */
    public R5NONCONFORMITIESLEGACY setVMRSCodeXMLPathForDisplay(R5NONCONFORMITIESLEGACY model)
    {
        if ((!GenericUtility.isStringBlank(model.NCF_SYSLEVEL_NN_C2)) && (!GenericUtility.isStringBlank(model.NCF_ASMLEVEL_NN_C2))
                && (GenericUtility.isStringBlank(model.NCF_COMPLEVEL_N_C2)))
        {
            model.NCF_SYSLEVEL_DISP = model.NCF_SYSLEVEL_NN_C2;
            model.NCF_ASMLEVEL_DISP = model.NCF_ASMLEVEL_NN_C2;
            model.NCF_SYSLEVEL_NN_C2 = null;
            model.NCF_ASMLEVEL_NN_C2 = null;
        }
        else if ((!GenericUtility.isStringBlank(model.NCF_SYSLEVEL_NN_C3)) && (GenericUtility.isStringBlank(model.NCF_ASMLEVEL_N_C3))
                && (GenericUtility.isStringBlank(model.NCF_COMPLEVEL_N_C3)))
        {
            model.NCF_SYSLEVEL_DISP = model.NCF_SYSLEVEL_NN_C3;
            model.NCF_SYSLEVEL_NN_C3 = null;
        }
        else if ((!GenericUtility.isStringBlank(model.NCF_SYSLEVEL)) && (!GenericUtility.isStringBlank(model.NCF_ASMLEVEL))
                && (!GenericUtility.isStringBlank(model.NCF_COMPLEVEL)))
        {
            model.NCF_SYSLEVEL_DISP = model.NCF_SYSLEVEL;
            model.NCF_ASMLEVEL_DISP = model.NCF_ASMLEVEL;
            model.NCF_COMPLEVEL_DISP = model.NCF_COMPLEVEL;
            model.NCF_SYSLEVEL = null;
            model.NCF_ASMLEVEL = null;
            model.NCF_COMPLEVEL = null;

            model.NCF_SYSLEVEL_NN_C2 = null;
            model.NCF_ASMLEVEL_NN_C2 = null;
            model.NCF_SYSLEVEL_NN_C3 = null;
        }

        return model;

    }

    public void getWONonconformities(String wosCode, String org)
    {
        // Requests the nonconformity list for a work order and organization. The reply arrives in
        // the WSJOBS_NCF branch of QueryOnComplete, which stores the grid in
        // mNonconformityGridData and sends GetNonconformitiesSuccess.
        Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addOptionalParameter("param.workordernum", wosCode, "TEXT");
        queryParameters.addOptionalParameter("param.organization", org, "TEXT");
        query.delegate = this;
        query.getGrid("WSJOBS_NCF", "WSJOBS", GridQueryType.GridQueryTypeList, 500, 1, queryParameters, "");

    }

    public void getObservationsForNonconformity(String nonConformityCode, String org)
    {
        // Requests the observations of one nonconformity. The reply arrives in the OCOBJC_NCF_IPAD
        // branch, which stores the grid and sends GetObservationsSuccess.
        Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addOptionalParameter("param.nonconformity", nonConformityCode, "TEXT");
        queryParameters.addOptionalParameter("param.organization", org, "TEXT");
        query.delegate = this;
        query.getGrid("OCOBJC_NCF_IPAD", "OCOBJC", GridQueryType.GridQueryTypeList, 500, 1, queryParameters, "");

    }

    public void getDefaultNonconformity()
    {
        // Asks the server, in connected mode, for defaults for a new record linked to the work
        // order held in the session's R5Events, which must be set before the call. The
        // GetNonconformityDefault branch of QueryOnComplete builds a fresh record from the reply.
        Query query = new Query();
        query.connectionMode = ConnectionMode.ConnectedMode;
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("JOBNUM", GenericUtility.getSessionData().getR5Events().EVT_CODE);
        queryParameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        query.delegate = this;
        query.runRequest("GetNonconformityDefault", queryParameters);
    }

    public void getNonconformity()
    {
        // Loads one record using the key, observation number, code and organization of the current
        // record, so those fields must be filled first. The reply replaces mRecordValue in the
        // R5NONCONFORMITIESLEGACY branch of QueryOnComplete.
        Query query = new Query();
        query.connectionMode = ConnectionMode.ConnectedMode;
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("NONCONFORMITYPK", mRecordValue.NCF_PK);
        queryParameters.addField("OBSERVATIONNUM", mRecordValue.NCF_OBSERVATION);
        queryParameters.addField("NONCONFORMITYCODE", mRecordValue.NCF_CODE);
        queryParameters.addField("ORGANIZATIONCODE", mRecordValue.NCF_ORG);
        query.delegate = this;
        query.getModel("R5NONCONFORMITIESLEGACY", queryParameters);
    }

    public void addNonconformity()
    {
        // Converts the display levels to storage form and sets NCF_COPYVMRSFIELDS to true before
        // sending the record. A successful add reply for this entity is passed on with its first
        // row as AddNonconformityObservation.
        Query query = new Query();
        query.delegate = this;
        query.connectionMode = ConnectionMode.ConnectedMode;
        updateVMRSCodeXMLPathVarToServer(mRecordValue);
        mRecordValue.NCF_COPYVMRSFIELDS = "true";

        query.addModel(mRecordValue);

    }

    public void updateNonconfority()
    {
        // Does the same level conversion as addNonconformity before sending the changes. The reply
        // is matched in QueryOnComplete by request type and entity, and a sync reply for this
        // entity sends updateNonconformitySuccess.
        Query query = new Query();
        query.connectionMode = ConnectionMode.ConnectedMode;
        query.delegate = this;
        updateVMRSCodeXMLPathVarToServer(mRecordValue);
        mRecordValue.NCF_COPYVMRSFIELDS = "true";

        query.updateModel(mRecordValue);
    }

    public void deleteNonconformity()
    {
        // Sends the current record for removal. A successful delete reply of any entity is
        // reported as DeleteNonconformityObservation with its first row.
        Query query = new Query();
        query.connectionMode = ConnectionMode.ConnectedMode;
        query.delegate = this;
        query.removeModel(mRecordValue);

    }

    // --------------Addition of observation.-----------

    public void addObservation()
    {

        // Starts the CreateNonconformityObservation request with the organization, observation
        // number, key, code and description of the current record. Null or empty text is sent as
        // an empty string, while the observation number is sent as held, null included. The reply
        // is passed on as createNonconformityObservationSuccessful.
        Query query = new Query();
        query.connectionMode = ConnectionMode.ConnectedMode;
        QueryParameters queryParam = new QueryParameters();
        if (!GenericUtility.isEmptyString(mRecordValue.NCF_ORG))
        {
            queryParam.addField("NCF_ORG", mRecordValue.NCF_ORG);
        }
        else
        {
            queryParam.addField("NCF_ORG", "");
        }
        queryParam.addField("NCF_OBSERVATION", mRecordValue.NCF_OBSERVATION);

        if (!GenericUtility.isEmptyString(mRecordValue.NCF_PK))
        {
            queryParam.addField("NCF_PK", mRecordValue.NCF_PK);
        }
        else
        {
            queryParam.addField("NCF_PK", "");
        }

        if (!GenericUtility.isEmptyString(mRecordValue.NCF_CODE))
        {
            queryParam.addField("NCF_CODE", mRecordValue.NCF_CODE);
        }
        else
        {
            queryParam.addField("NCF_CODE", "");
        }

        if (!GenericUtility.isEmptyString(mRecordValue.NCF_DESC))
        {
            queryParam.addField("NCF_DESC", mRecordValue.NCF_DESC);
        }
        else
        {
            queryParam.addField("NCF_DESC", "");
        }

        query.delegate = this;
        query.runRequest("CreateNonconformityObservation", queryParam);

    }

    private void validateCondScoreMatrix()
    {
        // Sends the login organization and whichever of severity, importance, intensity and size
        // are set to the ValidateConditionScoreMatrix request; missing inputs are left out rather
        // than sent empty. The reply sets condition score, index and next inspection date. Each
        // edit of the four inputs starts a new request, and each reply is applied when it arrives.
        Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();
        if (!GenericUtility.isStringBlank(GenericUtility.getSessionUser().getLoginOrg()))
        {
            queryParameters.addField("ORGANIZATIONID", GenericUtility.getSessionUser().getLoginOrg());
        }

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_SEVERITY))
        {
            queryParameters.addField("NONCONFORMITYSEVERITY", mRecordValue.NCF_SEVERITY);
        }

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_IMPORTANCE))
        {
            queryParameters.addField("NONCONFORMITYIMPORTANCE", mRecordValue.NCF_IMPORTANCE);
        }
        if (!GenericUtility.isStringBlank(mRecordValue.NCF_INTENSITY))
        {
            queryParameters.addField("NONCONFORMITYINTENSITY", mRecordValue.NCF_INTENSITY);
        }
        if (mRecordValue.NCF_SIZE != null)
        {
            queryParameters.addField("NONCONFORMITYSIZE", mRecordValue.NCF_SIZE);
        }

        query.delegate = this;
        query.runRequest("ValidateConditionScoreMatrix", queryParameters);
    }

    @Override
    public void QueryOnComplete(QueryResponse response)
    {
        // Handles every reply to requests this controller started. Successful replies are sorted
        // first by request type, add, sync or delete, and only then by entity name, so an add,
        // sync or delete reply never reaches the entity branches. A failed reply of any kind is
        // passed on as Failure, with the fault under the key fault.
        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess)
        {
            if (response.requestType == QueryRequestType.QueryRequestTypeAdd)
            {
                if (response.entityName.equals("R5NONCONFORMITIESLEGACY"))
                {
                    // Only the first returned row is passed on; any other rows are ignored.
                    notify((HashMap) response.data.get(0),
                            NonconformityDataController.NotificationType.AddNonconformityObservation);

                }
            }
            else if (response.requestType == QueryRequestType.QueryRequestTypeSync)
            {
                if (response.entityName.equals("R5NONCONFORMITIESLEGACY"))
                {
                    notify((HashMap) response.data.get(0), NotificationType.updateNonconformitySuccess);
                }
            }
            else if (response.requestType == QueryRequestType.QueryRequestTypeDelete)
            {
                notify((HashMap) response.data.get(0),
                        NonconformityDataController.NotificationType.DeleteNonconformityObservation);
            }
            else if (response.entityName.equals("R5NONCONFORMITIESLEGACY"))
            {
                // Replaces the record with the returned object, so unsaved edits in the old object
                // are dropped. In connected mode the status code is copied into NCF_RSTATUS and
                // NCF_UPDATESTATUS, and the direction and flow descriptions are looked up locally.
                mRecordValue = (R5NONCONFORMITIESLEGACY) response.data.get(0);
                if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode)
                {
                    mRecordValue.NCF_CODE = mRecordValue.NCF_CODE;
                    mRecordValue.NCF_RSTATUS = mRecordValue.NCF_STATUS;
                    mRecordValue.NCF_UPDATESTATUS = mRecordValue.NCF_STATUS;
                    mRecordValue.NCF_RSTATUS = mRecordValue.NCF_STATUS;
                    mRecordValue.NCF_UPDATESTATUS = mRecordValue.NCF_STATUS;
                    if (!(GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION)))
                    {
                        mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW",
                                mRecordValue.NCF_INSPECTIONDIRECTION);
                    }
                    if (!(GenericUtility.isStringBlank(mRecordValue.NCF_FLOW)))
                    {
                        mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
                    }
                }
                // The display conversion runs only when some level field is filled, so a record
                // without a hierarchy skips it.
                if ((!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C3))
                        || (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C2))
                        || (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL))
                        || (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_DISP)))
                {
                    setVMRSCodeXMLPathForDisplay(mRecordValue);
                }

                // The point doubles become the text shown in the point fields; for example, 12.5
                // becomes 12.5 as text. The linear section is shown only when the record has a
                // unit.
                if (mRecordValue.LINEARREFUOM != null)
                {
                    if (mRecordValue.NCF_FROMPOINT_UPLOAD != null)
                    {
                        mRecordValue.NCF_FROMPOINT = mRecordValue.NCF_FROMPOINT_UPLOAD.toString();
                    }
                    if (mRecordValue.NCF_TOPOINT_UPLOAD != null)
                    {
                        mRecordValue.NCF_TOPOINT = mRecordValue.NCF_TOPOINT_UPLOAD.toString();
                    }
                    if (!(GenericUtility.isEmptyString(mRecordValue.NCF_INSPECTIONDIRECTION)))
                    {
                        mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW",
                                mRecordValue.NCF_INSPECTIONDIRECTION);
                    }
                    if (!(GenericUtility.isEmptyString(mRecordValue.NCF_FLOW)))
                    {
                        mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
                    }

                    hideLASection(false);
                }
                else
                {
                    hideLASection(true);
                }

                SessionData.getInstance().setR5Nonconformity(mRecordValue);
                notify(null, NonconformityDataController.NotificationType.GetNonconformityObservationSuccess);

            }
            else if (response.entityName.equals("R5NONCONFORMITIESHEADER"))
            {
                // For the header entity, connected mode takes the returned object as it is.
                // Otherwise the same hierarchy and point conversion runs, and the unit is also
                // copied into NCF_FROMPOINT_DESC and NCF_TOPOINT_DESC. Either way the result is
                // registered in the session and GetNonconformitySuccess is sent.
                if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode)
                {
                    mRecordValue = (R5NONCONFORMITIESLEGACY) response.data.get(0);
                }
                else
                {
                    mRecordValue = (R5NONCONFORMITIESLEGACY) response.data.get(0);

                    if ((!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C3))
                            || (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C2))
                            || (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL))
                            || (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_DISP)))
                    {
                        setVMRSCodeXMLPathForDisplay(mRecordValue);
                    }

                    if (mRecordValue.LINEARREFUOM != null)
                    {
                        if (mRecordValue.NCF_FROMPOINT_UPLOAD != null)
                        {
                            mRecordValue.NCF_FROMPOINT = mRecordValue.NCF_FROMPOINT_UPLOAD.toString();
                            mRecordValue.NCF_FROMPOINT_DESC = mRecordValue.LINEARREFUOM;
                        }
                        if (mRecordValue.NCF_TOPOINT_UPLOAD != null)
                        {
                            mRecordValue.NCF_TOPOINT = mRecordValue.NCF_TOPOINT_UPLOAD.toString();
                            mRecordValue.NCF_TOPOINT_DESC = mRecordValue.LINEARREFUOM;
                        }
                        if (!(GenericUtility.isEmptyString(mRecordValue.NCF_INSPECTIONDIRECTION)))
                        {
                            mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW",
                                    mRecordValue.NCF_INSPECTIONDIRECTION);
                        }
                        if (!(GenericUtility.isEmptyString(mRecordValue.NCF_FLOW)))
                        {
                            mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
                        }

                        hideLASection(false);
                    }
                    else
                    {
                        hideLASection(true);
                    }

                }
                SessionData.getInstance().setR5Nonconformity(mRecordValue);
                notify(null, NonconformityDataController.NotificationType.GetNonconformitySuccess);

            }
            else if (response.entityName.equals("GetNonconformityDefault"))
            {

                // Builds a new record from the default reply instead of patching the old one. The
                // description starts as -, so the description check in validateFields passes until
                // the user changes it. NCF_RSTATUS first receives the status description from the
                // NCST code table and is replaced by the raw code only when that code is O.
                HashMap<String, Object> defaultNCData = ((HashMap<String, Object>) response.data.get(0));
                mRecordValue = new R5NONCONFORMITIESLEGACY();
                mRecordValue.NCF_DESC = "-";
                mRecordValue.NCF_ORG = (String) defaultNCData.get("ORGANIZATIONID_ORGANIZATIONCODE");
                mRecordValue.NCF_STATUS = (String) defaultNCData.get("STATUS_STATUSCODE");
                mRecordValue.NCF_RSTATUS = GenericUtility.getUCodeDesc("NCST", mRecordValue.NCF_STATUS);
                mRecordValue.NCF_STATUS_DESC = GenericUtility.getUCodeDesc("NCST", mRecordValue.NCF_STATUS);
                mRecordValue.NCF_STATUS = (String) defaultNCData.get("STATUS_STATUSCODE");
                if (!(GenericUtility.isStringBlank(mRecordValue.NCF_STATUS)))
                {
                    if (mRecordValue.NCF_STATUS.equals("O"))
                    {
                        mRecordValue.NCF_RSTATUS = mRecordValue.NCF_STATUS;
                        mRecordValue.NCF_STATUS_DESC = GenericUtility.getUCodeDesc("NCST", mRecordValue.NCF_RSTATUS);
                    }
                }
                mRecordValue.NCF_UPDATESTATUS = mRecordValue.NCF_STATUS;
                mRecordValue.NCF_UPDATESTATUS = mRecordValue.NCF_STATUS;
                mRecordValue.NCF_CURRENCYCODE = (String) defaultNCData.get("CURRENCYID_CURRENCYCODE");

                mRecordValue.NCF_ESTLABORCOST_DESC = mRecordValue.NCF_CURRENCYCODE;
                mRecordValue.NCF_ESTMISCCOST_DESC = mRecordValue.NCF_CURRENCYCODE;
                mRecordValue.NCF_ESTMATLCOST_DESC = mRecordValue.NCF_CURRENCYCODE;
                mRecordValue.NCF_TOTALCOST_DESC = mRecordValue.NCF_CURRENCYCODE;

                if (defaultNCData.get("RECORDEDDATE") != null)
                {
                    mRecordValue.NCF_RECORDED = (Date) defaultNCData.get("RECORDEDDATE");
                }

                mRecordValue.NCF_RECORDEDBY = (String) defaultNCData.get("RECORDEDBY");

                mRecordValue.NCF_OBJECT = (String) defaultNCData.get("EQUIPMENTCODE");

                mRecordValue.NCF_OBJECT_ORG = (String) defaultNCData.get("EQUIPMENTID_ORGANIZATIONCODE");
                mRecordValue.NCF_OBJECT_DESC = (String) defaultNCData.get("EQUIPMENTID_DESCRIPTION");

                mRecordValue.NCF_LOCATION = (String) defaultNCData.get("LOCATIONCODE");
                mRecordValue.NCF_LOCATION_ORG = (String) defaultNCData.get("LOCATIONID_ORGANIZATIONCODE");
                mRecordValue.NCF_LOCATION_DESC = (String) defaultNCData.get("LOCATIONID_DESCRIPTION");

                mRecordValue.NCF_PART = (String) defaultNCData.get("PARTCODE");
                mRecordValue.NCF_PART_ORG = (String) defaultNCData.get("PARTCODE_ORGANIZATIONCODE");
                mRecordValue.NCF_PART_DESC = (String) defaultNCData.get("PARTCODE_DESCRIPTION");

                // Safety and criticality are taken from the reply only in disconnected mode.
                if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
                {
                    mRecordValue.NCF_OBJECT_SAFETY = (String) defaultNCData.get("SAFETY");
                    mRecordValue.NCF_OBJECT_CRITICALITY = (String) defaultNCData.get("CRITICALITY");
                }

                // The work order comes from the session's current event rather than from the
                // reply.
                mRecordValue.NCF_WORKORDER = GenericUtility.getSessionData().getR5Events().EVT_CODE;

                // Each level form that is present overwrites NCF_EMRS_DESC in turn, so a component
                // description wins over an assembly one, which wins over a system one.
                // setVMRSCodeXMLPathForDisplay then moves the stored levels into the _DISP fields.
                mRecordValue.NCF_SYSLEVEL_NN_C3 = (String) defaultNCData.get("NCF_SYSLEVEL_NN_C3");
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C3))
                {
                    mRecordValue.NCF_EMRS_DESC = (String) defaultNCData.get("SYSTEMLEVELID_DESCRIPTION");
                }

                mRecordValue.NCF_SYSLEVEL_NN_C2 = (String) defaultNCData.get("NCF_SYSLEVEL_NN_C2");
                mRecordValue.NCF_ASMLEVEL_NN_C2 = (String) defaultNCData.get("NCF_ASMLEVEL_NN_C2");
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_ASMLEVEL_NN_C2))
                {
                    mRecordValue.NCF_EMRS_DESC = (String) defaultNCData.get("ASSEMBLYLEVELID_DESCRIPTION");
                }

                mRecordValue.NCF_SYSLEVEL = (String) defaultNCData.get("NCF_SYSLEVEL");
                mRecordValue.NCF_ASMLEVEL = (String) defaultNCData.get("NCF_ASMLEVEL");
                mRecordValue.NCF_COMPLEVEL = (String) defaultNCData.get("NCF_COMPLEVEL");
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_COMPLEVEL))
                {
                    mRecordValue.NCF_EMRS_DESC = (String) defaultNCData.get("COMPONENTLEVELID_DESCRIPTION");
                }

                setVMRSCodeXMLPathForDisplay(mRecordValue);

                mRecordValue.NCF_INSPECTIONDIRECTION = (String) defaultNCData.get("INSPECTIONDIRECTIONCODE");
                if (!(GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION)))
                {
                    mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW",
                            mRecordValue.NCF_INSPECTIONDIRECTION);
                }
                mRecordValue.NCF_FLOW = (String) defaultNCData.get("FLOWCODE");
                if (!(GenericUtility.isStringBlank(mRecordValue.NCF_FLOW)))
                {
                    mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
                }

                String linearrefuom = (String) defaultNCData.get("LINEARREFUOM");
                if (linearrefuom != null)
                {
                    mRecordValue.LINEARREFUOM = linearrefuom;
                    hideLASection(false);
                }
                else
                {
                    hideLASection(true);
                }

                // Order matters here. The record is registered in the session, then
                // assignDefaultValues runs. setDefaultLinearAssetSection then clears the point,
                // direction and flow codes read above while keeping LINEARREFUOM and the
                // descriptions. Listeners are notified before the final refresh.
                SessionData.getInstance().setR5Nonconformity(mRecordValue);
                assignDefaultValues();
                setDefaultLinearAssetSection();
                notify(null, NonconformityDataController.NotificationType.GetNonconformityDefaultSuccess);
                refreshRecordView();
            }
            else if (response.entityName.equals("ValidateConditionScoreMatrix"))
            {

                // A missing or zero score is stored as null, so a score of 0 never shows; a
                // non-zero score such as 3.5 is stored as it is. A blank index clears both the
                // index and its description. A missing next inspection date clears the stored one.
                HashMap<String, Object> condMatrixData = ((HashMap<String, Object>) response.data.get(0));
                Number conditionScore = (Number) condMatrixData.get("CONDITIONSCORE");
                if ((conditionScore != null) && (conditionScore.doubleValue() != 0))
                {
                    mRecordValue.NCF_CONDITIONSCORE = (Double) condMatrixData.get("CONDITIONSCORE");
                }
                else
                {
                    mRecordValue.NCF_CONDITIONSCORE = null;
                }

                mRecordValue.NCF_CONDITIONINDEX = (String) condMatrixData.get("CONDITIONINDEX");
                mRecordValue.NCF_CONDITIONINDEX_DESC = (String) condMatrixData.get("CONDITIONINDEX_DESCRIPTION");

                if (GenericUtility.isStringBlank(mRecordValue.NCF_CONDITIONINDEX))
                {
                    mRecordValue.NCF_CONDITIONINDEX = null;
                    mRecordValue.NCF_CONDITIONINDEX_DESC = null;
                }

                if (condMatrixData.get("NEXTINSPECTIONDATE") != null)
                {
                    mRecordValue.NCF_NEXTINSPECTDATE = (Date) condMatrixData.get("NEXTINSPECTIONDATE");
                }
                else
                {
                    mRecordValue.NCF_NEXTINSPECTDATE = null;
                }

                notify(null, NonconformityDataController.NotificationType.RefreshValidateCondMatrixVal);
            }

            else if (response.entityName.equals("WSJOBS_NCF"))
            {
                // Both list replies overwrite the same grid field, so listeners should read
                // mNonconformityGridData when the matching notification arrives.
                mNonconformityGridData = response.gridData;
                notify(null, NonconformityDataController.NotificationType.GetNonconformitiesSuccess);
            }
            else if (response.entityName.equals("OCOBJC_NCF_IPAD"))
            {
                mNonconformityGridData = response.gridData;
                notify(null, NonconformityDataController.NotificationType.GetObservationsSuccess);

            }
            else if (response.entityName.equals("OCOBJC_NCF_IPAD"))
            {
                mNonconformityGridData = response.gridData;
                notify(null, NonconformityDataController.NotificationType.GetObservationsSuccess);

            }
            else if (response.entityName.equals("OSNCFM"))
            {
                // This response needs no handling
            }
            else if (response.entityName.equals("LVOBJL_MOB"))
            {
                // Only the first row is used. Besides the location, this overwrites class, object
                // type, safety and criticality with the location's values. Safety is normalised to
                // + or - as in the equipment branch. An empty grid changes nothing but still
                // refreshes; a null grid does neither.
                GridData gridData = response.gridData;
                if ((gridData != null) && (gridData.fieldValues.size() != 0))
                {
                    mRecordValue.NCF_LOCATION = gridData.getFieldAsString("equipmentcode", 0);
                    mRecordValue.NCF_LOCATION_ORG = gridData.getFieldAsString("equiporganization", 0);
                    mRecordValue.NCF_LOCATION_DESC = gridData.getFieldAsString("equipmentdesc", 0);

                    mRecordValue.NCF_CLASS = gridData.getFieldAsString("equipclass", 0);
                    mRecordValue.NCF_CLASS_ORG = gridData.getFieldAsString("equipclassorg", 0);
                    mRecordValue.NCF_OBTYPE = gridData.getFieldAsString("equipmenttype", 0);

                    String safety = gridData.getFieldAsString("equipsafety", 0);
                    if ((safety.equals("-1")) || (safety.equals("+")))
                    {
                        mRecordValue.NCF_OBJECT_SAFETY = "+";
                    }
                    else
                    {
                        mRecordValue.NCF_OBJECT_SAFETY = "-";
                    }
                    mRecordValue.NCF_OBJECT_CRITICALITY = gridData.getFieldAsString("criticality", 0);

                }
                if (gridData != null)
                {
                    refreshRecordView();
                }

            }

            else if (response.entityName.equals("CreateNonconformityObservation"))
            {
                notify((HashMap) response.data.get(0), NotificationType.createNonconformityObservationSuccessful);
            }

            else
            {
                // Any other successful entity is treated as a created record. The first row
                // replaces the record and is passed on under the key data with
                // addNonconformitySuccessful. This branch does not register the new object with
                // SessionData.
                mRecordValue = (R5NONCONFORMITIESLEGACY) response.data.get(0);
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("data", mRecordValue);
                notify(result, NotificationType.addNonconformitySuccessful);
            }
        }
        else
        {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("fault", response.fault);

            notify(result, NonconformityDataController.NotificationType.Failure);
        }
    }

    /**
     * Copies header-level fields from model into the current record and returns that same record,
     * not a new object. The currency code is copied into the _DESC field of each cost so every
     * cost shows it. Fields not listed, such as NCF_RECORDED, severity, the linear points and the
     * _UPLOAD costs, keep their current values.
     */
    private R5NONCONFORMITIESLEGACY copyToNonconforObservation(R5NONCONFORMITIESLEGACY model)
    {
        mRecordValue.NCF_CODE = model.NCF_CODE;
        mRecordValue.NCF_DESC = model.NCF_DESC;
        mRecordValue.NCF_ORG = model.NCF_ORG;
        mRecordValue.NCF_OBJECT = model.NCF_OBJECT;
        mRecordValue.NCF_OBJECT_DESC = model.NCF_OBJECT_DESC;
        mRecordValue.NCF_OBJECT_ORG = model.NCF_OBJECT_ORG;
        mRecordValue.NCF_OBJECT_CRITICALITY = model.NCF_OBJECT_CRITICALITY;
        mRecordValue.NCF_OBJECT_SAFETY = model.NCF_OBJECT_SAFETY;
        mRecordValue.NCF_LOCATION = model.NCF_LOCATION;
        mRecordValue.NCF_LOCATION_DESC = model.NCF_LOCATION_DESC;
        mRecordValue.NCF_LOCATION_ORG = model.NCF_LOCATION_ORG;
        mRecordValue.NCF_PART = model.NCF_PART;
        mRecordValue.NCF_PART_DESC = model.NCF_PART_DESC;
        mRecordValue.NCF_PART_ORG = model.NCF_PART_ORG;
        mRecordValue.NCF_CLASS = model.NCF_CLASS;
        mRecordValue.NCF_CLASS_ORG = model.NCF_CLASS_ORG;
        mRecordValue.NCF_ASMLEVEL = model.NCF_ASMLEVEL;
        mRecordValue.NCF_SYSLEVEL = model.NCF_SYSLEVEL;
        mRecordValue.NCF_COMPLEVEL = model.NCF_COMPLEVEL;
        mRecordValue.NCF_EMRS_DESC = model.NCF_EMRS_DESC;
        mRecordValue.NCF_MATLTYPE = model.NCF_MATLTYPE;
        mRecordValue.NCF_NCTTYPE = model.NCF_NCTTYPE;
        mRecordValue.NCF_NCTTYPE_DESC = model.NCF_NCTTYPE_DESC;
        mRecordValue.NCF_NCTTYPE_ORG = model.NCF_NCTTYPE_ORG;
        mRecordValue.NCF_STATUS = model.NCF_STATUS;
        mRecordValue.NCF_STATUS_DESC = model.NCF_STATUS_DESC;
        mRecordValue.NCF_RECOMMREPAIRDATE = model.NCF_RECOMMREPAIRDATE;
        mRecordValue.NCF_ESTLABORCOST = model.NCF_ESTLABORCOST;
        mRecordValue.NCF_ESTLABORCOST_DESC = model.NCF_CURRENCYCODE;
        mRecordValue.NCF_ESTMATLCOST = model.NCF_ESTMATLCOST;
        mRecordValue.NCF_ESTMATLCOST_DESC = model.NCF_CURRENCYCODE;
        mRecordValue.NCF_ESTMISCCOST = model.NCF_ESTMISCCOST;
        mRecordValue.NCF_ESTMISCCOST_DESC = model.NCF_CURRENCYCODE;
        mRecordValue.NCF_TOTALCOST = model.NCF_TOTALCOST;
        mRecordValue.NCF_TOTALCOST_DESC = model.NCF_CURRENCYCODE;
        mRecordValue.NCF_CURRENCYCODE = model.NCF_CURRENCYCODE;
        mRecordValue.NCF_CREATED = model.NCF_CREATED;
        mRecordValue.NCF_CREATEDBY = model.NCF_CREATEDBY;
        mRecordValue.NCF_UPDATED = model.NCF_UPDATED;
        mRecordValue.NCF_UPDATEDBY = model.NCF_UPDATEDBY;

        return mRecordValue;

    }
}
