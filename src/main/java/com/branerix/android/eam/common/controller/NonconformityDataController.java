package com.branerix.android.eam.common.controller;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.branerix.android.eam.common.GIS.NCFDistanceCalculator;
import com.branerix.android.eam.common.UIcls.CustomFields;
import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.UIcls.UserDefinedFields;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.CustomField;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5NONCONFORMITIESHEADER;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5OBSERVATIONS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.queries.services.NonconformityService;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class NonconformityDataController extends EAMBaseController implements QueryEventHandler {

	private static final String TXT_NCF_CPR = "NCF_CPR";
	private static final String TXT_NCF_CPR_ORG = "NCF_CPR_ORG";
	private static final String TXT_NCF_ESTLABORCOST = "NCF_ESTLABORCOST";
	private static final String TXT_NCF_ESTMATLCOST = "NCF_ESTMATLCOST";
	private static final String TXT_NCF_ESTMISCCOST = "NCF_ESTMISCCOST";
	private static final String TXT_NCF_MATLTYPE = "NCF_MATLTYPE";
	private static final String TXT_NCF_RSTATUS = "NCF_RSTATUS";
	private static final String TXT_NCF_TOTALCOST = "NCF_TOTALCOST";
	private static final String TXT_NCF_NOTE = "NCF_NOTE";
	private static final String TXT_NCO_CODEBEFOREMERGE = "NC0_CODEBEFOREMERGE";
	private static final String TXT_NCO_NOTE = "NCO_NOTE";
	private static final String TXT_NCO_PK = "NCO_PK";
	private static final String TXT_NCO_TASKREV = "NCO_TASKREV";
	private static final String TXT_NCO_WORKORDER = "NCO_WORKORDER";
	private static final String TXT_NCF_MRC = "NCF_MRC";
	private static final String TXT_NCF_MRC_ORG = "NCF_MRC_ORG";
	private static final String TXT_NCF_MRC_DESC = "NCF_MRC_DESC";
	private static final String TXT_NCF_LOCATION = "NCF_LOCATION";
	private static final String TXT_NCF_LOCATION_ORG = "NCF_LOCATION_ORG";
	private static final String TXT_NCF_LOCATION_DESC = "NCF_LOCATION_DESC";
	private static final String TXT_NCF_SYSLEVEL_DISP = "NCF_SYSLEVEL_DISP";
	private static final String TXT_NCF_ASMLEVEL_DISP = "NCF_ASMLEVEL_DISP";
	private static final String TXT_NCF_COMPLEVEL_DISP = "NCF_COMPLEVEL_DISP";
	private static final String TXT_NCF_EMRS_DESC = "NCF_EMRS_DESC";
	private static final String TXT_NCF_OBJECT = "NCF_OBJECT";
	private static final String TXT_NCF_OBJECT_DESC = "NCF_OBJECT_DESC";
	private static final String TXT_NCF_OBJECT_ORG = "NCF_OBJECT_ORG";
	private static final String TXT_NCF_NCTTYPE_ORG = "NCF_NCTTYPE_ORG";
	private static final String TXT_NCF_OBJECT_CRITICALITY = "NCF_OBJECT_CRITICALITY";
	private static final String TXT_NCF_OBJECT_SAFETY = "NCF_OBJECT_SAFETY";
	private static final String TXT_NCF_PART = "NCF_PART";
	private static final String TXT_NCF_PART_DESC = "NCF_PART_DESC";
	private static final String TXT_NCF_PART_ORG = "NCF_PART_ORG";
	private static final String TXT_NCF_UDFCHKBOX06 = "NCF_UPDATECOUNT";
	private static final String TXT_NCF_IMPORTANCE = "NCF_IMPORTANCE";
	private static final String TXT_NCF_FLOW = "NCF_FLOW";
	private static final String TXT_NCF_INTENSITY = "NCF_INTENSITY";
	private static final String TXT_NCF_CONDITIONINDEX = "NCF_CONDITIONINDEX";
	private static final String TXT_NCF_CONDITIONSCORE = "NCF_CONDITIONSCORE";
	private static final String TXT_NCF_SEVERITY = "NCF_SEVERITY";
	private static final String TXT_NCF_INSPECTIONDIRECTION = "NCF_INSPECTIONDIRECTION";
	private static final String TXT_NCF_SIZE = "NCF_SIZE";
	private static final String TXT_NCF_FROMPOINT = "NCF_FROMPOINT";
	private static final String TXT_NCF_TOPOINT = "NCF_TOPOINT";
	private static final String TXT_NCF_NEXTINSPECTDATE = "NCF_NEXTINSPECTDATE";
	private static final String TXT_NCF_NEXTINSPECTDATEOVERRIDE = "NCF_NEXTINSPECTDATEOVERRIDE";
	private static final String TXT_NCF_REPAIRED = "NCF_REPAIRED";
	private static final String TXT_NCF_RECOMMREPAIRDATE = "NCF_RECOMMREPAIRDATE";
	private static final String TXT_NCF_ISLINEAR = "NCF_ISLINEAR";
	private static final String TXT_NCO_RECORDED = "NCO_RECORDED";
	private static final String TXT_NCO_RECORDEDBY = "NCO_RECORDEDBY";
	private static final String TXT_NCO_PERFORMED = "NCO_PERFORMED";
	private static final String TXT_NCO_PERFORMEDBY = "NCO_PERFORMEDBY";
	private static final String TXT_NCO_PERFORMEDTYPE = "NCO_PERFORMEDTYPE";
	private static final String TXT_NCO_REVIEWED = "NCO_REVIEWED";
	private static final String TXT_NCO_REVIEWEDBY = "NCO_REVIEWEDBY";
	private static final String TXT_NCO_REVIEWEDTYPE = "NCO_REVIEWEDTYPE";
	private static final String TXT_NCO_CREATED = "NCO_CREATED";
	private static final String TXT_NCO_CREATEDBY = "NCO_CREATEDBY";
	private static final String TXT_NCO_UPDATED = "NCO_UPDATED";
	private static final String TXT_NCO_UPDATEDBY = "NCO_UPDATEDBY";
	private static final String TXT_NCF_CREATED = "NCF_CREATED";
	private static final String TXT_NCF_CREATEDBY = "NCF_CREATEDBY";
	private static final String TXT_NCF_UPDATED = "NCF_UPDATED";
	private static final String TXT_NCF_UPDATEDBY = "NCF_UPDATEDBY";
	private static final String TXT_NCF_CHANGESTATUS = "NCF_CHANGESTATUS";
	private static final String TXT_NCO_CHANGESTATUS = "NCO_CHANGESTATUS";
	private static final String TXT_NCF_STATUS = "NCF_STATUS";
	private static final String TXT_NCF_CLASS_ORG = "NCF_CLASS_ORG";
	private static final String TXT_NCF_CLASS = "NCF_CLASS";
	private static final String TXT_NCF_ORG = "NCF_ORG";
	private static final String TXT_NCF_CODE = "NCF_CODE";
	private static final String TXT_NCF_DESC = "NCF_DESC";
	private static final String TXT_NCF_NCTTYPE_DESC = "NCF_NCTTYPE_DESC";
	private static final String TXT_NCF_NCTTYPE = "NCF_NCTTYPE";
	private static final String TXT_NCF_PRIORITY = "NCF_PRIORITY";
	private static final String TXT_NCF_CLOSED = "NCF_CLOSED";
	private static final String TXT_NCF_FROMGEOREF = "NCF_FROMGEOREF";
	private static final String TXT_NCF_TOGEOREF = "NCF_TOGEOREF";
	private static final String TXT_LINEARREFUOM = "LINEARREFUOM";
	private static final String TXT_RECORDTYPE = "RECORDTYPE";
	private static final String TXT_NCF_FROMREFDESC = "NCF_FROMREFDESC";
	private static final String TXT_NCF_TOREFDESC = "NCF_TOREFDESC";
	private static final String TXT_NCO_STATUS = "NCO_STATUS";
	private static final String TXT_NCO_ORG = "NCO_ORG";
	private static final String TXT_NCO_TASK = "NCO_TASK";
	private static final String TXT_NCO_OBSERVATION = "NCO_OBSERVATION";
	private static final String TXT_NCO_INTENSITY = "NCO_INTENSITY";
	private static final String TXT_NCO_IMPORTANCE = "NCO_IMPORTANCE";
	private static final String TXT_NCO_CONDITIONINDEX = "NCO_CONDITIONINDEX";
	private static final String TXT_NCO_SEVERITY = "NCO_SEVERITY";
	private static final String TXT_NCO_SIZE = "NCO_SIZE";
	private static final String TXT_NCO_CONDITIONSCORE = "NCO_CONDITIONSCORE";
	private static final String TXT_NCO_NEXTINSPECTDATE = "NCO_NEXTINSPECTDATE";
	private static final String TXT_NCO_NEXTINSPECTDATEOVERRIDE = "NCO_NEXTINSPECTDATEOVERRIDE";
	/**
	 * Number of mass-acknowledge sync responses still expected. Only the response that finds
	 * it at 1 raises massAcknoledge.
	 */
	private int mMassAcknoledgeCount =0;
	public Boolean mRepair=false;
	/**
	 * Set to true only when a type selection supplies a class, just before custom fields are
	 * reloaded. Nothing in updateFieldValue resets it.
	 *
	 * While true, a custom-field reload skips the confirmation prompt and applies the new
	 * fields directly.
	 */
	private boolean mIsCustomFieldTypeClassChange=false;
	
	/**
	 * Chooses which screen configuration the second constructor loads: the nonconformity screen or
	 * the observation screen.
	 */
	public enum NonconformityScreenConfigType {
		NonconformityType,
		ObservationType
	}

	public String mEventCode;
	public R5OBJECTS mObjects;
	/**
	 * Every query branch of getLocalLOVData goes through this handler, so it must be assigned
	 * first.
	 */
	private DBManager mQueryHandler=null;
	private CommentsDataController mCommentsDataController=null;
	private DocumentsDataController mDocumentsDataController=null;
	//MAIN Record
	/**
	 * Starts null; every method below reads it, so it must be set before any of them runs.
	 *
	 * Must be non-null before updateFieldValue runs, because every branch writes into it.
	 *
	 * Starts as null, and getLOVDataSource reads it without a null check in most branches, so it
	 * must be assigned before any lookup is requested.
	 *
	 * Most branches of getLocalLOVData and both validators read this record, so it must be set
	 * before they run.
	 *
	 * This is the record the fetch and add methods read. Set it before calling any of them; most
	 * dereference it without a null check.
	 *
	 * The nonconformity or observation being viewed or edited. Most branches below write into
	 * it in place, so it must be non-null before any response other than a load or defaults
	 * arrives.
	 *
	 * This is the record being edited. It is replaced or refilled by
	 * setDefaultNonconformityValues.
	 */
	public R5NONCONFORMITIES mRecordValue = null;
	private ArrayList<R5ADDETAILS> mCommentList=null;
	public ArrayList<RecordData> mListData;
	private ArrayList<R5DOCUMENTS> mDocumentList=null;
	private SessionData mSession;
	/**
	 * When true, the next LVOBJL_MOB result is read as the location's own row rather than the
	 * equipment's. It is reset to false after one use. Because it is a Boolean, unboxing fails if
	 * it is null when that response arrives; it starts false.
	 */
	private Boolean mLocationDesc=false;
	public GridData mNonconformityGridData;
	/**
	 * This is a Boolean object, so getDefaultNonconformityObservation throws a
	 * NullPointerException on unboxing if it is set to null. It starts false.
	 */
	public  Boolean mIsFromEquipment = false;
	public Boolean mDisplayMsg=false;
	/**
	 * Passed as an "object" parameter to the equipment lookup only when Flags.GISNONCONFORMITY is
	 * on. The other lookups do not read it.
	 */
	public NCFDistanceCalculator mNCFDistanceCalculator;
	public int mImportedRecordCount=0;
	/**
	 * Observation adds still outstanding in a batch import. It must hold the batch size before
	 * the first add response arrives.
	 */
	public int mSelectedCount=0;
	
	/**
	 * hideLASection looks the section up by this title, so it has to match the section name in the
	 * layout.
	 */
	private String LASecName = "Linear Reference Details";
	


	/**
	 * Builds a controller for the nonconformity screen and binds it to the session's current
	 * nonconformity record, creating one if the session has none.
	 */
	public NonconformityDataController(Boolean isWorkCenter) {
		super();
		mScreenConfig = new ScreenConfig();
		// The screen ID depends on the global GIS flag, not on the caller. The second constructor
		// lets the caller pick the screen instead.
		if (Flags.GISNONCONFORMITY.equals(true))
		{
			mScreenID = Constants.CFS_CODE_GISNONCONFORMITY;
		} else{
			mScreenID = Constants.CFS_CODE_NONCONFORMITY_OLD;
		}
		// isWorkCenter must not be null, because equals on a null Boolean throws.
		if(isWorkCenter.equals(true))
			mFunctionType= "WCNOCF";
		else
			mFunctionType= "OCNOCF";
		
		// The controller adopts the record already held in the session, so controllers built one
		// after another edit the same record instance.
		mRecordValue = SessionData.getInstance().getR5NonconformObservations();
		if(mNonconformityGridData == null)
			mNonconformityGridData = new GridData();
		if(mRecordValue==null)
		{
			mRecordValue = new R5NONCONFORMITIES();
		}
		if(mQueryHandler==null)
		{
			mQueryHandler=new DBManager();
		}
		// The record is written back even when it was just created, so later controllers and
		// screens find the same instance in the session instead of making another.
		SessionData.getInstance().setR5NonconformObservations(mRecordValue);
		mSession = GenericUtility.getSessionData();
	}
	
	/**
	 * Same setup as the other constructor, but the screen ID comes from configType. configType
	 * must not be null, because equals is called on it.
	 */
	public NonconformityDataController(Boolean isWorkCenter,NonconformityScreenConfigType  configType) {
		super();
		mScreenConfig = new ScreenConfig();
			if(configType.equals(NonconformityScreenConfigType.NonconformityType))
				mScreenID = Constants.CFS_CODE_NONCONFORMITY;
			else if(configType.equals(NonconformityScreenConfigType.ObservationType))
				mScreenID = Constants.CFS_CODE_OBSERVATION;
		if(isWorkCenter.equals(true))
			mFunctionType= "WCNOCF";
		else
			mFunctionType= "OCNOCF";
		
		mRecordValue = SessionData.getInstance().getR5NonconformObservations();
		if(mNonconformityGridData == null)
			mNonconformityGridData = new GridData();
		if(mRecordValue==null)
		{
			mRecordValue = new R5NONCONFORMITIES();
		}
		if(mQueryHandler==null)
		{
			mQueryHandler=new DBManager();
		}
		SessionData.getInstance().setR5NonconformObservations(mRecordValue);
		mSession = GenericUtility.getSessionData();
	}
	
	
	public void setObjects(R5OBJECTS objects)
	{
		mObjects = objects;
	}
	public R5OBJECTS getObjects()
	{
		// Falls back to the session's object without caching it
		return mObjects == null ? GenericUtility.getSessionData().getR5objects() : mObjects;
	}

	@Override
	public RecordData getRecordData(){
		return mRecordValue;
	}
	/**
	 * Anything other than an R5NONCONFORMITIES throws ClassCastException. A null is accepted and
	 * left in place, and later calls that read mRecordValue would then fail. The session copy is
	 * not updated.
	 */
	public void setRecordData(RecordData recordData){
		mRecordValue = (R5NONCONFORMITIES)recordData;
	}
	
	@Override
	public HashMap<String, String> getSpecialFieldMap(){
		HashMap<String, String> fieldMap = new HashMap<String, String>();
		fieldMap.put("NCO_STATUS", mRecordValue.NCO_STATUS_DESC);
		fieldMap.put("NCO_SEVERITY", mRecordValue.NCO_SEVERITY_DESC);
		fieldMap.put("NCO_INTENSITY", mRecordValue.NCO_INTENSITY_DESC);
		fieldMap.put("NCO_IMPORTANCE", mRecordValue.NCO_IMPORTANCE_DESC);
		fieldMap.put("NCO_CONDITIONINDEX", mRecordValue.NCO_CONDITIONINDEX_DESC);
		fieldMap.put("NCF_SEVERITY", mRecordValue.NCF_SEVERITY_DESC);
		fieldMap.put("NCF_INTENSITY", mRecordValue.NCF_INTENSITY_DESC);
		fieldMap.put("NCF_IMPORTANCE", mRecordValue.NCF_IMPORTANCE_DESC);
		fieldMap.put("NCF_CONDITIONINDEX", mRecordValue.NCF_CONDITIONINDEX_DESC);
		fieldMap.put("NCF_STATUS", mRecordValue.NCF_STATUS_DESC);
		fieldMap.put("NCF_MATLTYPE", mRecordValue.NCF_MATLTYPE_DESC);
		fieldMap.put("NCF_PRIORITY", mRecordValue.NCF_PRIORITY_DESC);
		fieldMap.put("NCO_MASSACKNOWLEDGED", mRecordValue.NCO_MASSACKNOWLEDGED_DESC);
		

		// The from and to point descriptions exist only for linear records. Without a unit of
		// measure, both keys are left out of the map rather than set to null.
		if (mRecordValue.LINEARREFUOM!=null) {
			// Set from point
			if (!GenericUtility.isStringBlank(mRecordValue.NCF_FROMPOINT_ALT_POINT)) 
			{
				// With an alternate point of 12.5 and a unit description of "Kilometers", this
				// shows "12.5 Kilometers". If the alternate point is blank, only the unit
				// description is shown.
				fieldMap.put("NCF_FROMPOINT_DESC", String.format("%s %s", mRecordValue.NCF_FROMPOINT_ALT_POINT, GenericUtility.getLinearUOMDesc(mRecordValue.LINEARREFUOM)));
			} 
			else 
			{
				fieldMap.put("NCF_FROMPOINT_DESC", GenericUtility.getLinearUOMDesc(mRecordValue.LINEARREFUOM));
			}
		
			// Set to point
			if (!GenericUtility.isStringBlank(mRecordValue.NCF_TOPOINT_ALT_POINT)) 
			{
				fieldMap.put("NCF_TOPOINT_DESC", String.format("%s %s", mRecordValue.NCF_TOPOINT_ALT_POINT, GenericUtility.getLinearUOMDesc(mRecordValue.LINEARREFUOM)));
			} 
			else 
			{
				fieldMap.put("NCF_TOPOINT_DESC", GenericUtility.getLinearUOMDesc(mRecordValue.LINEARREFUOM));
			}
		}
		
		// The cost fields show the currency code as their unit.
		fieldMap.put("NCF_INSPECTIONDIRECTION", mRecordValue.NCF_INSPECTIONDIRECTION_DESC);
		fieldMap.put("NCF_FLOW", mRecordValue.NCF_FLOW_DESC);
		// All four cost fields share the record's single currency code, so changing the currency
		// updates all of them together.
		fieldMap.put("NCF_ESTLABORCOST_DESC", mRecordValue.NCF_CURRENCYCODE);
		fieldMap.put("NCF_ESTMISCCOST_DESC", mRecordValue.NCF_CURRENCYCODE);
		fieldMap.put("NCF_ESTMATLCOST_DESC", mRecordValue.NCF_CURRENCYCODE);
		fieldMap.put("NCF_TOTALCOST_DESC", mRecordValue.NCF_CURRENCYCODE);
		
		fieldMap.put("NCO_ACKNOWLEDGEDCOPIEDFROM", mRecordValue.NCO_ACKNOWLEDGEDCOPIEDFROM_DESC);
		return fieldMap;
	}
	
		
	

	public void enableFields(boolean enable)
	{
		// In GIS mode one screen carries both the nonconformity and the observation fields, so
		// both sets are switched together. Otherwise only the set that matches the record type is
		// switched. Flags.GISNONCONFORMITY is unboxed here, so it must not be null.
		if(Flags.GISNONCONFORMITY)
		{
		enablefieldsforNonconformity(enable);
		enablefieldsforObservations(enable);
		}
		else{
		Boolean isNCFHeaderRecord = mRecordValue.isNCFHeader;
		// A null isNCFHeader is treated like false, so a record that was never marked as a header
		// gets the observation fields.
		if(isNCFHeaderRecord != null && isNCFHeaderRecord){
			enablefieldsforNonconformity(enable);
		}
		else{
			enablefieldsforObservations(enable);
		}
		}
	}
		

    /**
     * Order matters: fields are first set from enable, then the lock rules below can only make
     * them read-only, and the status rule runs last so it wins.
     */
    private void enablefieldsforObservations(boolean enable){

        setFieldReadonly("NCO_STATUS",!enable);
        setFieldReadonly("NCO_TASK",!enable);
        setFieldReadonly("NCO_NOTE",!enable);
        setFieldReadonly("NCO_SEVERITY",!enable);
        setFieldReadonly("NCO_SIZE",!enable);
        setFieldReadonly("NCO_INTENSITY",!enable);
        setFieldReadonly("NCO_IMPORTANCE",!enable);
        setFieldReadonly("NCO_RECORDEDBY",!enable);
        setFieldReadonly("NCO_RECORDED",!enable);
        setFieldReadonly("NCO_NEXTINSPECTDATE",!enable);
        setFieldReadonly("NCO_NEXTINSPECTDATEOVERRIDE",!enable);
        // Location is switched on whatever enable is; documents and comments can be turned off
        // again below.
        mLocationEnabled = true;
        mDocumentEnabled = true;
        mCommentEnabled = true;

        // This call takes a read-only flag, hence the negation.
        enableDisableUDFFields(!enable);

        // String.valueOf turns a missing key into "null", which matches neither "AUTO" nor "YES",
        // so an absent setting counts as manual status handling.
        String str_use_observation_status = String.valueOf(mRecordValue.additionalFields.get("USE_OBSERVATION_STATUS"));

        // Existing observations are locked unless status handling is automatic or the record is unfinished/rejected
        if(!Flags.isAddMode && !GenericUtility.isStringEqual("AUTO", str_use_observation_status) && !GenericUtility.isStringEqual("U", mRecordValue.NCO_RSTATUS) && !GenericUtility.isStringEqual("R", mRecordValue.NCO_RSTATUS)) {
            setFieldReadonly("NCO_TASK",true);
            setFieldReadonly("NCO_NOTE",true);
            setFieldReadonly("NCO_SEVERITY",true);
            setFieldReadonly("NCO_SIZE",true);
            setFieldReadonly("NCO_INTENSITY",true);
            setFieldReadonly("NCO_IMPORTANCE",true);
            setFieldReadonly("NCO_RECORDEDBY",true);
            setFieldReadonly("NCO_RECORDED",true);
            setFieldReadonly("NCO_NEXTINSPECTDATE",true);
            setFieldReadonly("NCO_NEXTINSPECTDATEOVERRIDE",true);
            mDocumentEnabled = false;
            mCommentEnabled = false;

            enableDisableUDFFields(true);
        }

        // NCO_STATUS stays editable only when the setting is exactly "YES" and the record status
        // is not "R"; "AUTO" unlocks the other fields but not this one.
        if(!GenericUtility.isStringEqual("YES", str_use_observation_status) || GenericUtility.isStringEqual("R", mRecordValue.NCO_RSTATUS)) {
            setFieldReadonly("NCO_STATUS",true);
        }

        refreshRecordView();
    }

    private void enablefieldsforNonconformity(boolean enable){

        setFieldReadonly("NCF_CODE",!enable);
        setFieldReadonly("NCF_DESC",!enable);
        // The organization is always read-only, whatever enable is.
        setFieldReadonly("NCF_ORG",true);
        setFieldReadonly("NCF_OBJECT",!enable);
        setFieldReadonly("NCF_LOCATION",!enable);
        setFieldReadonly("NCF_PART",!enable);
        setFieldReadonly("NCF_MRC",!enable);
        setFieldReadonly("NCF_CLASS",!enable);

        setFieldReadonly("NCF_SYSLEVEL_DISP",!enable);
        setFieldReadonly("NCF_ASMLEVEL_DISP",!enable);
        setFieldReadonly("NCF_COMPLEVEL_DISP",!enable);

        setFieldReadonly("NCF_MATLTYPE",!enable);

        setFieldReadonly("NCF_NCTTYPE",!enable);

        setFieldReadonly("NCF_PRIORITY",!enable);
        setFieldReadonly("NCF_SEVERITY",!enable);
        setFieldReadonly("NCF_SIZE",!enable);

        setFieldReadonly("NCF_IMPORTANCE",!enable);
        setFieldReadonly("NCF_INTENSITY",!enable);

        setFieldReadonly("NCF_NOTE",!enable);


        setFieldReadonly("NCF_STATUS",!enable);

        setFieldReadonly("NCF_RECOMMREPAIRDATE",!enable);

        setFieldReadonly("NCF_NEXTINSPECTDATE",!enable);
        setFieldReadonly("NCF_NEXTINSPECTDATEOVERRIDE",!enable);

        setFieldReadonly("NCF_ESTLABORCOST",!enable);
        setFieldReadonly("NCF_ESTMATLCOST",!enable);
        setFieldReadonly("NCF_ESTMISCCOST",!enable);
        setFieldReadonly("NCF_ISLINEAR",!enable);

        // The linear fields are only touched when the record has a linear UOM; otherwise they keep
        // whatever state they had.
        if(GenericUtility.isEmptyString(mRecordValue.LINEARREFUOM) == false)
        {
            setFieldReadonly("NCF_FROMPOINT",!enable);
            setFieldReadonly("NCF_FROMGEOREF",!enable);
            setFieldReadonly("NCF_FROMREFDESC",!enable);
            setFieldReadonly("NCF_TOPOINT",!enable);
            setFieldReadonly("NCF_TOGEOREF",!enable);
            setFieldReadonly("NCF_TOREFDESC",!enable);
            setFieldReadonly("NCF_INSPECTIONDIRECTION",!enable);
            setFieldReadonly("NCF_FLOW",!enable);
        }
        else if(Flags.GISNONCONFORMITY == true){
            setFieldReadonly("NCF_OBJECT",true);
            setFieldReadonly("NCF_ISLINEAR",true);
        }

        // Unboxed here, so mIsFromEquipment must be non-null before this method runs.
        if(mIsFromEquipment)
        {
            setFieldReadonly("NCF_OBJECT",true);
        }


        enableDisableUDFFields(!enable);

        enableDisableCustomFields(!enable);

        // Runs after the per-field settings, so a protected header on an existing record overrides
        // them all and also switches off location.
        if(Flags.isAddMode == false && GenericUtility.isStringEqual("true", String.valueOf(mRecordValue.additionalFields.get("PROTECT_HEADER_DATA"))) == true){
            enableDisableAllFields(true);
            enableDisableUDFFields(true);
            enableDisableCustomFields(true);
            mLocationEnabled = false;
        }

        // Only the observation values copied onto the header are locked; the other header fields
        // keep their state.
        if(Flags.isAddMode == false && GenericUtility.isStringEqual("true", String.valueOf(mRecordValue.additionalFields.get("PROTECT_OBS_DATA_ON_HEADER"))) == true){
            setFieldReadonly("NCF_SEVERITY",true);
            setFieldReadonly("NCF_INTENSITY",true);
            setFieldReadonly("NCF_SIZE",true);
            setFieldReadonly("NCF_IMPORTANCE",true);
            setFieldReadonly("NCF_NEXTINSPECTDATEOVERRIDE",true);
        }

        // Runs after the protection blocks, so a record with status "C" gets its status field back
        // unless the record marks the header status read-only.
        if(GenericUtility.isStringEqual("C", mRecordValue.NCF_RSTATUS) && mRecordValue.isHeaderStatusReadonly == false){
            setFieldReadonly("NCF_STATUS", false);
        }

        // The revision control lookup is only made for existing, header-protected records on 11.7
        // or later.
        if(GenericUtility.enableFeatureForVersion("11.7") && Flags.isAddMode == false && GenericUtility.isStringEqual("true", String.valueOf(mRecordValue.additionalFields.get("PROTECT_HEADER_DATA")))){
            getRevisionControlSetup();
        }

        refreshRecordView();
    }

    public void getRevisionControlSetup(){

        // OSNCFM
        Query query = new Query();
        QueryParameters params = new QueryParameters();
        // The delegate must be set before getGrid so the grid result reaches this controller
        // through its QueryEventHandler callbacks.
        query.delegate = this;
        params.addOptionalParameter("param.pagename", "OSNCFM", "text");
        params.addOptionalParameter("param.tablename", "R5NONCONFORMITIES", "text");

        query.getGrid("REVCNTRL", "OSNCFM", GridQueryType.GridQueryTypeList, 100L, 1L, params, null);
    }




    /**
     * Clears both the nonconformity header and the current observation fields. additionalFields
     * and isHeaderStatusReadonly are kept. Ends with a view refresh so the form shows the cleared
     * values.
     */
    public void resetRecord(){
        mRecordValue.NCF_CODE  = null;
        mRecordValue.NCF_DESC  = null;
        mRecordValue.NCF_ORG  = null;
		mRecordValue.NCF_OBJECT  = null;
		mRecordValue.NCF_OBJECT_DESC  = null;
		mRecordValue.NCF_OBJECT_ORG  = null;
		mRecordValue.NCF_OBJECT_CRITICALITY = null;
		mRecordValue.NCF_OBJECT_SAFETY  = null;
		mRecordValue.NCF_LOCATION  = null;
		mRecordValue.NCF_LOCATION_DESC  = null;
		mRecordValue.NCF_LOCATION_ORG  = null;
		mRecordValue.NCF_CLASS  = null;
		mRecordValue.NCF_CLASS_ORG  = null;
		mRecordValue.NCF_OBTYPE  = null;
		mRecordValue.NCF_SYSLEVEL_DISP  = null;
		mRecordValue.NCF_ASMLEVEL_DISP  = null;
		mRecordValue.NCF_COMPLEVEL_DISP  = null;
		mRecordValue.NCF_PART  = null;
		mRecordValue.NCF_PART_DESC  = null;
		mRecordValue.NCF_PART_ORG  = null;
		mRecordValue.NCF_MATLTYPE  = null;
		mRecordValue.NCF_MATLTYPE_DESC  = null;
		mRecordValue.NCF_STATUS  = null;
		mRecordValue.NCF_STATUS_DESC  = null;
		mRecordValue.NCF_RSTATUS  = null;
		mRecordValue.NCF_NCTTYPE  = null;
		mRecordValue.NCF_NCTTYPE_DESC  = null;
		mRecordValue.NCF_NCTTYPE_ORG  = null;
		mRecordValue.NCO_SEVERITY  = null;
		mRecordValue.NCO_SEVERITY_DESC  = null;
		mRecordValue.NCO_INTENSITY  = null;
		mRecordValue.NCO_INTENSITY_DESC  = null;
		mRecordValue.NCO_SIZE  = null;
		mRecordValue.NCO_IMPORTANCE  = null;
		mRecordValue.NCO_IMPORTANCE_DESC  = null;
		mRecordValue.NCF_PRIORITY  = null;
		mRecordValue.NCF_PRIORITY_DESC  = null;
		mRecordValue.NCF_CONDITIONSCORE  = null;
		mRecordValue.NCF_CONDITIONINDEX  = null;
		mRecordValue.NCF_CONDITIONINDEX_DESC  = null;
		mRecordValue.NCF_NEXTINSPECTDATE  = null;
		mRecordValue.NCF_NEXTINSPECTDATEOVERRIDE  = null;
		mRecordValue.NCF_RECOMMREPAIRDATE  = null;
		mRecordValue.NCF_ESTLABORCOST  = null;
		mRecordValue.NCF_ESTMATLCOST  = null;
		mRecordValue.NCF_ESTMISCCOST  = null;
		mRecordValue.NCF_CURRENCYCODE  = null;
		mRecordValue.NCF_CREATED  = null;
		mRecordValue.NCF_CREATEDBY  = null;
		mRecordValue.NCF_UPDATED  = null;
		mRecordValue.NCF_UPDATEDBY  = null;
		mRecordValue.LINEARREFUOM  = null;
		mRecordValue.NCF_FROMPOINT  = null;
		mRecordValue.NCF_FROMPOINT_UPLOAD  = null;
		mRecordValue.NCF_FROMREFDESC  = null;
		mRecordValue.NCF_FROMGEOREF  = null;
		mRecordValue.NCF_TOPOINT  = null;
		mRecordValue.NCF_TOPOINT_UPLOAD  = null;
		mRecordValue.NCF_TOREFDESC  = null;
		mRecordValue.NCF_TOGEOREF  = null;
		mRecordValue.NCF_INSPECTIONDIRECTION  = null;
		mRecordValue.NCF_INSPECTIONDIRECTION_DESC  = null;
		mRecordValue.NCF_FLOW  = null;
		mRecordValue.NCF_FLOW_DESC  = null;
		mRecordValue.NCF_UPDATECOUNT  = null;
		mRecordValue.NCF_CPR  = null;
		mRecordValue.NCF_CPR_ORG  = null;
		mRecordValue.NCF_CONFIRMDELETE  = null;
        mRecordValue.NCF_MRC  = null;

        mRecordValue.NCO_PK  = null;
        mRecordValue.NCO_OBSERVATION  = null;
        mRecordValue.NCO_TASK  = null;
        mRecordValue.NCO_TASKREV  = null;
        mRecordValue.NCO_NOTE  = null;
        mRecordValue.NCF_NOTE  = null;
        mRecordValue.NCO_WORKORDER  = null;

        mRecordValue.NCO_RECORDED  = null;
        mRecordValue.NCO_RECORDEDBY  = null;
        mRecordValue.NCO_PERFORMED  = null;
        mRecordValue.NCO_PERFORMEDBY  = null;
        mRecordValue.NCO_PERFORMEDTYPE  = null;
        mRecordValue.NCO_REVIEWED = null;
        mRecordValue.NCO_REVIEWEDBY  = null;
        mRecordValue.NCO_REVIEWEDTYPE  = null;
        mRecordValue.NCO_CODEBEFOREMERGE  = null;

        refreshRecordView();
    }

    /**
     * Clears only the from/to point values; LINEARREFUOM is kept, so the linear fields stay
     * editable under enablefieldsforNonconformity.
     */
    private void setDefaultLinearAssetSection(){
        mRecordValue.NCF_FROMPOINT =  null;
        mRecordValue.NCF_FROMPOINT_UPLOAD =  null;
        mRecordValue.NCF_FROMREFDESC =  null;
        mRecordValue.NCF_FROMGEOREF = null;
        mRecordValue.NCF_TOPOINT =  null;
        mRecordValue.NCF_TOPOINT_UPLOAD =  null;
        mRecordValue.NCF_TOREFDESC =  null;
        mRecordValue.NCF_TOGEOREF = null;
        mRecordValue.NCF_INSPECTIONDIRECTION = null;
        mRecordValue.NCF_FLOW = null;
        refreshRecordView();
    }

    /**
     * Does nothing when Flags.GISNONCONFORMITY is on, so the section and its fields keep their
     * current visibility.
     */
    public void hideLASection(Boolean val){
        if(Flags.GISNONCONFORMITY == false){
            setSectionHidden(LASecName,val);

            setFieldHidden("NCF_FROMPOINT", val);
            setFieldHidden("NCF_FROMGEOREF", val);
            setFieldHidden("NCF_FROMREFDESC", val);

            setFieldHidden("NCF_TOPOINT", val);
            setFieldHidden("NCF_TOGEOREF", val);
            setFieldHidden("NCF_TOREFDESC", val);

            setFieldHidden("NCF_INSPECTIONDIRECTION", val);
            setFieldHidden("NCF_FLOW", val);
        }
    }

    /*
     * Applies one edited field at a time to mRecordValue and keeps dependent fields consistent. As
     * QueryEventHandler, it also receives the equipment grid query it starts itself.
     */
    /**
     * Events passed to listeners through notify(). Some carry a data map, others pass null and
     * expect the listener to read mRecordValue or mNonconformityGridData.
     *
     * Event names sent to listeners through notify, each paired with a parameter map.
     */
    public enum NotificationType {GetNonconformitiesSuccess, GetNonconformityDefaultSuccess,
        GetNonconformityObservationSuccess, GetObservationsSuccess, GetNonconformitySuccess,
        AddNonconformityObservation, SyncNonconformityObservation, DeleteNonconformityObservation,
        RefreshValidateCondMatrixVal,ValidateUpdateStatusFailed,ValidateLinearConformityEquipment,
        massAcknoledge, massAcknoledgeFailure,AddObservation,ShowMsg,Failure,SyncObservation,getCustomfieldsDefault,
        showCustomFieldConfirmationMessage, RefreshValidateNonconformityEquipment, GetRevisionControlSetupSuccessful}

    @Override
    public void updateFieldValue(String fieldName, String[] values){
        if(fieldName.equals("NCO_PK")){
            mRecordValue.NCO_PK = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_PK))
				mRecordValue.NCO_PK = null;
        }else if (fieldName.equals("NCF_CODE")) {
            mRecordValue.NCF_CODE = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_CODE))
				mRecordValue.NCF_CODE = null;
        }else if(fieldName.equals("NCO_OBSERVATION")){
            // Integer.parseInt throws NumberFormatException on blank or non-numeric input. This
            // branch does not normalise blanks to null.
            mRecordValue.NCO_OBSERVATION = Integer.parseInt(values[0]);
        }
        else if(fieldName.equals("NCF_DESC")){
            mRecordValue.NCF_DESC = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_DESC))
                mRecordValue.NCF_DESC = null;
        }else if(fieldName.equals("NCF_ORG")){
            mRecordValue.NCF_ORG = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_ORG))
                mRecordValue.NCF_ORG = null;
        }else if(fieldName.equals("NCF_OBJECT")){

            // With GISNONCONFORMITY on, only code, description and org come from the picked row.
            // The remaining equipment details come from the LVOBJL_MOB grid query, whose results
            // reach this controller because it is set as the query delegate.
            if(Flags.GISNONCONFORMITY) {
                mRecordValue.NCF_OBJECT = values[0];
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_OBJECT)) {
                    mRecordValue.NCF_OBJECT_DESC = values[1];
                    mRecordValue.NCF_OBJECT_ORG = values[2];
                    Query query = new Query();
                    final QueryParameters params = new QueryParameters();
                    // The query is limited to the nonconformity's org and to exactly the selected
                    // equipment code and equipment org.
                    params.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
                    params.addFilter("equipmentcode",mRecordValue.NCF_OBJECT);
                    params.addFilter("equiporganization",mRecordValue.NCF_OBJECT_ORG);
                    query.delegate = this;
                    query.getGrid("LVOBJL_MOB", "", GridQueryType.GridQueryTypeLov, 100L, 1L, params, "3174");
                } else {
                    mRecordValue.NCF_OBJECT = null;
                    mRecordValue.NCF_OBJECT_DESC = null;
                    mRecordValue.NCF_OBJECT_ORG = null;
                }
            }else{
                // Without the GIS flag the picked row is read by fixed column position, up to
                // index 24. A shorter array throws ArrayIndexOutOfBoundsException before any later
                // field is set.
                mRecordValue.NCF_OBJECT = values[0];
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_OBJECT)) {
                    mRecordValue.NCF_OBJECT_DESC = values[1];
                    mRecordValue.NCF_OBJECT_ORG = values[2];
                    mRecordValue.NCF_MRC = values[3];
                    mRecordValue.NCF_OBTYPE = values[6];
                    String ncfObjhazard = values[7];
                    // "-1" and "+" both count as a safety-relevant object and are stored as "+".
                    // Anything else, including null, is stored as "-".
                    if (GenericUtility.isStringEqual("-1", values[8]) || GenericUtility.isStringEqual("+", values[8])){
                        mRecordValue.NCF_OBJECT_SAFETY ="+";
                    }else {
                        mRecordValue.NCF_OBJECT_SAFETY = "-";
                    }
                    String analysiscode = values[9];
                    String ncfObjEnviromant = values[10];
                    mRecordValue.NCF_OBJECT_CRITICALITY= values[11];
                    mRecordValue.NCF_LOCATION = values[12];
                    mRecordValue.NCF_LOCATION_ORG = values[13];
                    String ncfLocation = values[12];

                    // The location is kept only when both code and org came with the equipment.
                    // Otherwise code, description and org are all nulled, so a partial location
                    // never survives.
                    if (!GenericUtility.isStringBlank(ncfLocation) && !GenericUtility.isStringBlank(mRecordValue.NCF_LOCATION_ORG)) {
                        getLocationDescription();
                    }else {
                        mRecordValue.NCF_LOCATION=null;
                        mRecordValue.NCF_LOCATION_DESC=null;
                        mRecordValue.NCF_LOCATION_ORG=null;
                    }

                    mRecordValue.NCF_PART = values[14];
                    mRecordValue.NCF_PART_ORG = values[15];
                    mRecordValue.NCF_PART_DESC = values[23];
                    String claimStatus = values[24];
                    String ncfLinearRefUom = values[16];
                    mRecordValue.NCF_MRC_DESC = claimStatus;
                    mRecordValue.LINEARREFUOM = ncfLinearRefUom;
                    // The linear-asset section is shown whenever the row carries a linear
                    // reference UOM, even an empty one. It is hidden only when the UOM is null.
                    if (mRecordValue.LINEARREFUOM != null) {
                        hideLASection(false);
                    } else {
                        hideLASection(true);
                    }

                    String ncfInsDirection = values[17];
                    mRecordValue.NCF_INSPECTIONDIRECTION = ncfInsDirection;
                    // Inspection direction and flow both take their description from the FLOW code
                    // list. A blank code leaves any previous description as it was.
                    if (!GenericUtility.isStringBlank(ncfInsDirection)) {
                        mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", ncfInsDirection);
                    }
                    String ncfFLOW = values[18];
                    mRecordValue.NCF_FLOW = ncfFLOW;
                    if (!GenericUtility.isStringBlank(ncfFLOW)) {
                        mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", ncfFLOW);
                    }
                    String ncfAsmlevel = values[19];
                    String ncfSyslevel = values[20];
                    String ncfCompLevel = values[21];

                    mRecordValue.NCF_ASMLEVEL = ncfAsmlevel;
                    mRecordValue.NCF_SYSLEVEL = ncfSyslevel;
                    mRecordValue.NCF_COMPLEVEL = ncfCompLevel;

                    // The display copies start from the equipment's own hierarchy levels, so the
                    // level pickers open positioned on them.
                    mRecordValue.NCF_SYSLEVEL_DISP = ncfSyslevel;
                    mRecordValue.NCF_ASMLEVEL_DISP = ncfAsmlevel;
                    mRecordValue.NCF_COMPLEVEL_DISP = ncfCompLevel;
                    String  ncfEmrs = values[22];


                    mRecordValue.NCF_EMRS_DESC = ncfEmrs;
                }else{
                    mRecordValue.NCF_OBJECT = null;
                    mRecordValue.NCF_OBJECT_DESC = null;
                    mRecordValue.NCF_OBJECT_ORG = null;
                }
            }
            // This runs on every equipment change, including clearing it, in both flag modes.
            // Linear-asset fields belong to the old equipment, so they are cleared before the new
            // equipment is validated. Keep that order.
            clearLinearAssetFields();
            validateNonconformityEquipment();
        }else if(fieldName.equals("NCF_LOCATION")){
            mRecordValue.NCF_LOCATION = values[0];
            mRecordValue.NCF_LOCATION_DESC = values[1];
            mRecordValue.NCF_LOCATION_ORG = values[2];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_LOCATION)) {
                mRecordValue.NCF_LOCATION = null;
                mRecordValue.NCF_LOCATION_DESC = null;
                mRecordValue.NCF_LOCATION_ORG = null;
            }
        } else if(fieldName.equals("NCF_MRC")){
            mRecordValue.NCF_MRC = values[0];
            if(!GenericUtility.isStringBlank(mRecordValue.NCF_MRC))
                mRecordValue.NCF_MRC_DESC = values[1];
            else{
                mRecordValue.NCF_MRC = null;
                mRecordValue.NCF_MRC_DESC = null;
            }
        }else if(fieldName.equals("NCF_CLASS")){
            // Capture the class before it is overwritten, so a real change can be told apart from
            // re-picking the same class.
            String oldClassValue = mRecordValue.NCF_CLASS ;
            String NCF_CLSValue = mRecordValue.NCF_CLASS = values[0];
            mRecordValue.NCF_CLASS_ORG = values[2];

            if(GenericUtility.isStringBlank(NCF_CLSValue)) {
                mRecordValue.NCF_CLASS = null;
                mRecordValue.NCF_CLASS_ORG = null;
            }

            // Custom fields are reloaded only when the class actually differs, including changes
            // to or from null. The previous class is handed on under OLDCLASS before the reload.
            Boolean isClassUpdated = ! GenericUtility.isStringEqual(oldClassValue,mRecordValue.NCF_CLASS);
            if(isClassUpdated) {
                mRecordValue.additionalFields.put("OLDCLASS",oldClassValue);
                this.getNonconformityCustomFields();
            }

        }else if(fieldName.equals("NCO_TASK")){
            mRecordValue.NCO_TASK = values[0];
            // Revision comes from column 3, and a blank gives 0. If the task itself is blank, both
            // task and revision become null, so 0 is kept only alongside a task.
            mRecordValue.NCO_TASKREV = (!GenericUtility.isStringBlank(values[3])) ? Integer.parseInt(values[3]) : 0;
            if(GenericUtility.isStringBlank(mRecordValue.NCO_TASK)){
                mRecordValue.NCO_TASK = null;
                mRecordValue.NCO_TASKREV = null;
            }
        } else if(fieldName.equals("NCF_SYSLEVEL_DISP")){
            mRecordValue.NCF_SYSLEVEL_DISP = values[0];
            mRecordValue.NCF_EMRS_DESC = values[1];

            // Under the GIS flag, importance is stored on the observation (NCO_ fields); otherwise
            // it is stored on the nonconformity (NCF_ fields). The description is looked up in the
            // IMPT code list and left unchanged when the code is blank.
            if(Flags.GISNONCONFORMITY) {
                mRecordValue.NCO_IMPORTANCE = values[2];
                if (!GenericUtility.isStringBlank(mRecordValue.NCO_IMPORTANCE))
                    mRecordValue.NCO_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCO_IMPORTANCE);
            }else{
                mRecordValue.NCF_IMPORTANCE = values[2];
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_IMPORTANCE))
                    mRecordValue.NCF_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCF_IMPORTANCE);
            }

            mRecordValue.NCF_MATLTYPE  = values[3];
            if (!GenericUtility.isStringBlank(mRecordValue.NCF_MATLTYPE))
                mRecordValue.NCF_MATLTYPE_DESC = GenericUtility.getUCodeDesc("MATP", mRecordValue.NCF_MATLTYPE);

            // Choosing a system level resets the assembly and component levels beneath it. The
            // EMRS description is dropped only when the system level itself is cleared.
            mRecordValue.NCF_ASMLEVEL_DISP = null;
            mRecordValue.NCF_COMPLEVEL_DISP = null;


            if(GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_DISP)) {
                mRecordValue.NCF_SYSLEVEL_DISP = null;
                mRecordValue.NCF_ASMLEVEL_DISP = null;
                mRecordValue.NCF_COMPLEVEL_DISP = null;
                mRecordValue.NCF_EMRS_DESC = null;
            }

        }else if(fieldName.equals("NCF_ASMLEVEL_DISP")){
            mRecordValue.NCF_ASMLEVEL_DISP = values[0];
            mRecordValue.NCF_EMRS_DESC = values[1];
            mRecordValue.NCF_MATLTYPE  = values[3];

            if(Flags.GISNONCONFORMITY) {
                mRecordValue.NCO_IMPORTANCE = values[2];
                if (!GenericUtility.isStringBlank(mRecordValue.NCO_IMPORTANCE))
                    mRecordValue.NCO_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCO_IMPORTANCE);
            }else{
                mRecordValue.NCF_IMPORTANCE = values[2];
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_IMPORTANCE))
                    mRecordValue.NCF_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCF_IMPORTANCE);
            }


            if (!GenericUtility.isStringBlank(mRecordValue.NCF_MATLTYPE))
                mRecordValue.NCF_MATLTYPE_DESC = GenericUtility.getUCodeDesc("MATP", mRecordValue.NCF_MATLTYPE);

            // An assembly change resets only the component level. The system level is left as
            // chosen.
            mRecordValue.NCF_COMPLEVEL_DISP = null;

            if(GenericUtility.isStringBlank(mRecordValue.NCF_ASMLEVEL_DISP)) {
                mRecordValue.NCF_ASMLEVEL_DISP = null;
                mRecordValue.NCF_COMPLEVEL_DISP = null;
            }

        }else if(fieldName.equals("NCF_COMPLEVEL_DISP")){
            mRecordValue.NCF_COMPLEVEL_DISP = values[0];
            mRecordValue.NCF_EMRS_DESC = values[1];
            mRecordValue.NCF_MATLTYPE  = values[3];

            if(Flags.GISNONCONFORMITY) {
                mRecordValue.NCO_IMPORTANCE = values[2];
                if (!GenericUtility.isStringBlank(mRecordValue.NCO_IMPORTANCE))
                    mRecordValue.NCO_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCO_IMPORTANCE);
            }else{
                mRecordValue.NCF_IMPORTANCE = values[2];
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_IMPORTANCE))
                    mRecordValue.NCF_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCF_IMPORTANCE);
            }


            if (!GenericUtility.isStringBlank(mRecordValue.NCF_MATLTYPE))
                mRecordValue.NCF_MATLTYPE_DESC = GenericUtility.getUCodeDesc("MATP", mRecordValue.NCF_MATLTYPE);

            if(GenericUtility.isStringBlank(mRecordValue.NCF_COMPLEVEL_DISP)){
                mRecordValue.NCF_COMPLEVEL_DISP = null;
            }
        }else if(fieldName.equals("NCF_PART")){

            mRecordValue.NCF_PART = values[0];
            mRecordValue.NCF_PART_DESC = values[1];
            mRecordValue.NCF_PART_ORG = values[2];
            mRecordValue.NCF_MATLTYPE = values[4];

            if(Flags.GISNONCONFORMITY) {
                mRecordValue.NCO_IMPORTANCE = values[3];
                if (!GenericUtility.isStringBlank(mRecordValue.NCO_IMPORTANCE))
                    mRecordValue.NCO_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCO_IMPORTANCE);
            }else{
                mRecordValue.NCF_IMPORTANCE = values[3];
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_IMPORTANCE))
                    mRecordValue.NCF_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCF_IMPORTANCE);
            }

            if (!GenericUtility.isStringBlank(mRecordValue.NCF_MATLTYPE))
                mRecordValue.NCF_MATLTYPE_DESC = GenericUtility.getUCodeDesc("MATP", mRecordValue.NCF_MATLTYPE);

            // Clearing the part also clears the type fields, but importance and material type set
            // from the same row are left as they are.
            if(GenericUtility.isStringBlank(mRecordValue.NCF_PART)) {
                mRecordValue.NCF_PART = null;
                mRecordValue.NCF_PART_DESC = null;
                mRecordValue.NCF_PART_ORG = null;
                mRecordValue.NCF_NCTTYPE = null;
                mRecordValue.NCF_NCTTYPE_DESC = null;
                mRecordValue.NCF_NCTTYPE_ORG = null;
            }
        }else if(fieldName.equals("NCF_MATLTYPE")){
            mRecordValue.NCF_MATLTYPE = values[0];
            mRecordValue.NCF_MATLTYPE_DESC = values[1];

            // Material type is cleared only when both code and description are blank.
            if(GenericUtility.isStringBlank(mRecordValue.NCF_MATLTYPE) && GenericUtility.isStringBlank(mRecordValue.NCF_MATLTYPE_DESC)) {
                mRecordValue.NCF_MATLTYPE = null;
                mRecordValue.NCF_MATLTYPE_DESC = null;
            }
        }else if(fieldName.equals("NCF_STATUS")){
            mRecordValue.NCF_STATUS = values[0];
            // The status code is kept in both NCF_STATUS and NCF_RSTATUS. Custom-field
            // requirements are re-applied after every status change.
            mRecordValue.NCF_RSTATUS = values[0];
            mRecordValue.NCF_STATUS_DESC = values[1];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_STATUS) && GenericUtility.isStringBlank(mRecordValue.NCF_STATUS_DESC)) {
                mRecordValue.NCF_STATUS = null;
                mRecordValue.NCF_STATUS_DESC = null;
                mRecordValue.NCF_RSTATUS = null;
            }
            makeCustomFieldsRequired();
        }else if(fieldName.equals("NCO_STATUS")){
            mRecordValue.NCO_STATUS = values[0];
            mRecordValue.NCO_RSTATUS = values[0];
            mRecordValue.NCO_STATUS_DESC = values[1];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_STATUS) && GenericUtility.isStringBlank(mRecordValue.NCO_STATUS_DESC)) {
                mRecordValue.NCO_STATUS = null;
                mRecordValue.NCO_STATUS_DESC = null;
                mRecordValue.NCO_RSTATUS = null;
            }
        }
        else if(fieldName.equals("NCF_NCTTYPE")){
            mRecordValue.NCF_NCTTYPE = values[0];
            mRecordValue.NCF_NCTTYPE_DESC = values[1];
            mRecordValue.NCF_NCTTYPE_ORG = values[2];

            if(Flags.GISNONCONFORMITY) {
                mRecordValue.NCO_SEVERITY = values[3];
                if (!GenericUtility.isStringBlank(mRecordValue.NCO_SEVERITY))
                    mRecordValue.NCO_SEVERITY_DESC = GenericUtility.getUCodeDesc("SEVE", mRecordValue.NCO_SEVERITY);
            }else{
                mRecordValue.NCF_SEVERITY = values[3];
                if (!GenericUtility.isStringBlank(mRecordValue.NCF_SEVERITY))
                    mRecordValue.NCF_SEVERITY_DESC = GenericUtility.getUCodeDesc("SEVE", mRecordValue.NCF_SEVERITY);
            }



            // The description is replaced by the type description only when it is blank, or when
            // it is the "-" placeholder and a type is now chosen. A description the user typed is
            // kept.
            if(GenericUtility.isStringBlank(mRecordValue.NCF_DESC) ||
                    (GenericUtility.isStringEqual(mRecordValue.NCF_DESC,"-")
                            && !GenericUtility.isStringBlank(mRecordValue.NCF_NCTTYPE)))
                mRecordValue.NCF_DESC = values[1];
            mRecordValue.NCO_TASK = values[4];
            // A null revision column leaves the existing revision untouched. A blank one gives 0,
            // and any other text must parse as an integer.
            if(values[5] != null)
				mRecordValue.NCO_TASKREV = (!GenericUtility.isStringBlank(values[5])) ? Integer.parseInt(values[5]) : 0;

            // A type may carry a default class in columns 6 and 7. Applying it sets the
            // type-driven class-change flag before custom fields reload. Here no OLDCLASS entry is
            // written, unlike a direct class pick.
            if(!GenericUtility.isStringBlank(values[6])){
                mRecordValue.NCF_CLASS = values[6];
                mRecordValue.NCF_CLASS_ORG = values[7];
                mIsCustomFieldTypeClassChange = true;
                this.getNonconformityCustomFields();
            }

            // Clearing the type also clears the severity it supplied and the task, on whichever
            // record level the GIS flag selects.
            if(GenericUtility.isStringBlank(mRecordValue.NCF_NCTTYPE)){
                mRecordValue.NCF_NCTTYPE = null;
                mRecordValue.NCF_NCTTYPE_DESC = null;
                mRecordValue.NCF_NCTTYPE_ORG = null;

                if(Flags.GISNONCONFORMITY) {
                    mRecordValue.NCO_SEVERITY = null;
                    mRecordValue.NCO_SEVERITY_DESC = null;
                } else{
                    mRecordValue.NCF_SEVERITY = null;
                    mRecordValue.NCF_SEVERITY_DESC = null;
                }

                mRecordValue.NCO_TASK = null;
                mRecordValue.NCO_TASKREV = null;
            }

        }
        else if(fieldName.equals("NCO_SEVERITY")){
            mRecordValue.NCO_SEVERITY = values[0];
            mRecordValue.NCO_SEVERITY_DESC = values[1];


            if(GenericUtility.isStringBlank(mRecordValue.NCO_SEVERITY) && GenericUtility.isStringBlank(mRecordValue.NCO_SEVERITY_DESC)) {
                mRecordValue.NCO_SEVERITY = null;
                mRecordValue.NCO_SEVERITY_DESC = null;
                //Clear dependent fields
                mRecordValue.NCO_CONDITIONSCORE=null;
                mRecordValue.NCO_CONDITIONINDEX=null;
                mRecordValue.NCO_CONDITIONINDEX_DESC=null;
                mRecordValue.NCO_NEXTINSPECTDATE=null;
            }

            // Any change to severity, intensity, size or importance re-runs the condition matrix
            // check, even after clearing. The condition score, index and next inspection date that
            // depend on these inputs are nulled first when the input is cleared.
            validateCondScoreMatrix();
        }
        else if(fieldName.equals("NCF_SEVERITY")){
            mRecordValue.NCF_SEVERITY = values[0];
            mRecordValue.NCF_SEVERITY_DESC = values[1];

            if(GenericUtility.isStringBlank(mRecordValue.NCF_SEVERITY)) {
                mRecordValue.NCF_SEVERITY = null;
                mRecordValue.NCF_SEVERITY_DESC = null;
                //Clear dependent fields
                mRecordValue.NCF_CONDITIONSCORE=null;
                mRecordValue.NCF_CONDITIONINDEX=null;
                mRecordValue.NCF_CONDITIONINDEX_DESC=null;
                mRecordValue.NCF_NEXTINSPECTDATE=null;
            }
            validateCondScoreMatrix();
        }

        else if(fieldName.equals("NCF_INTENSITY")){
            mRecordValue.NCF_INTENSITY = values[0];
            mRecordValue.NCF_INTENSITY_DESC = values[1];

            if(GenericUtility.isStringBlank(mRecordValue.NCF_INTENSITY)) {
                mRecordValue.NCF_INTENSITY = null;
                mRecordValue.NCF_INTENSITY_DESC = null;
                //Clear dependent fields
                mRecordValue.NCF_CONDITIONSCORE=null;
                mRecordValue.NCF_CONDITIONINDEX=null;
                mRecordValue.NCF_CONDITIONINDEX_DESC=null;
                mRecordValue.NCF_NEXTINSPECTDATE=null;
            }
            validateCondScoreMatrix();
        }

        else if(fieldName.equals("NCO_INTENSITY")){
            mRecordValue.NCO_INTENSITY = values[0];
            mRecordValue.NCO_INTENSITY_DESC = values[1];

            if(GenericUtility.isStringBlank(mRecordValue.NCO_INTENSITY) && GenericUtility.isStringBlank(mRecordValue.NCO_INTENSITY_DESC)) {
                mRecordValue.NCO_INTENSITY = null;
                mRecordValue.NCO_INTENSITY_DESC = null;
                //Clear dependent fields
                mRecordValue.NCO_CONDITIONSCORE=null;
                mRecordValue.NCO_CONDITIONINDEX=null;
                mRecordValue.NCO_CONDITIONINDEX_DESC=null;
                mRecordValue.NCO_NEXTINSPECTDATE=null;
            }

            validateCondScoreMatrix();
        }

        else if(fieldName.equals("NCF_SIZE")){
            if(!GenericUtility.isStringBlank(values[0]))
                mRecordValue.NCF_SIZE = UtilNum.convertStringToBigDecimal(values[0]);
            if(GenericUtility.isStringBlank(values[0])) {
                mRecordValue.NCF_SIZE=null;
                //Clear dependent fields
                mRecordValue.NCF_CONDITIONSCORE=null;
                mRecordValue.NCF_CONDITIONINDEX=null;
                mRecordValue.NCF_CONDITIONINDEX_DESC=null;
                mRecordValue.NCF_NEXTINSPECTDATE=null;
            }

            validateCondScoreMatrix();
        }

        else if(fieldName.equals("NCO_SIZE")){
            if(!GenericUtility.isStringBlank(values[0]))
                mRecordValue.NCO_SIZE = UtilNum.convertStringToBigDecimal(values[0]);
            if(GenericUtility.isStringBlank(values[0])) {
                mRecordValue.NCO_SIZE=null;

                //Clear dependent fields
                mRecordValue.NCO_CONDITIONSCORE=null;
                mRecordValue.NCO_CONDITIONINDEX=null;
                mRecordValue.NCO_CONDITIONINDEX_DESC=null;
                mRecordValue.NCO_NEXTINSPECTDATE=null;
            }

            validateCondScoreMatrix();
        }

        else if(fieldName.equals("NCF_IMPORTANCE")){
            mRecordValue.NCF_IMPORTANCE = values[0];
            mRecordValue.NCF_IMPORTANCE_DESC = values[1];

            if(GenericUtility.isStringBlank(mRecordValue.NCF_IMPORTANCE)) {
                mRecordValue.NCF_IMPORTANCE = null;
                mRecordValue.NCF_IMPORTANCE_DESC = null;
                //Clear dependent fields
                mRecordValue.NCF_CONDITIONSCORE=null;
                mRecordValue.NCF_CONDITIONINDEX=null;
                mRecordValue.NCF_CONDITIONINDEX_DESC=null;
                mRecordValue.NCF_NEXTINSPECTDATE=null;
            }
            validateCondScoreMatrix();
        }

        else if(fieldName.equals("NCO_IMPORTANCE")){
            mRecordValue.NCO_IMPORTANCE = values[0];
            mRecordValue.NCO_IMPORTANCE_DESC = values[1];

            if(GenericUtility.isStringBlank(mRecordValue.NCO_IMPORTANCE) && GenericUtility.isStringBlank(mRecordValue.NCO_IMPORTANCE_DESC)) {
                mRecordValue.NCO_IMPORTANCE = null;
                mRecordValue.NCO_IMPORTANCE_DESC = null;
                //Clear dependent fields
                mRecordValue.NCO_CONDITIONSCORE=null;
                mRecordValue.NCO_CONDITIONINDEX=null;
                mRecordValue.NCO_CONDITIONINDEX_DESC=null;
                mRecordValue.NCO_NEXTINSPECTDATE=null;
            }

            validateCondScoreMatrix();
        }

        else if(fieldName.equals("NCF_PRIORITY")){
            mRecordValue.NCF_PRIORITY = values[0];
            mRecordValue.NCF_PRIORITY_DESC = values[1];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_PRIORITY) && GenericUtility.isStringBlank(mRecordValue.NCF_PRIORITY_DESC)) {
                mRecordValue.NCF_PRIORITY = null;
                mRecordValue.NCF_PRIORITY_DESC = null;
            }
        }else if(fieldName.equals("NCO_NOTE")){
            mRecordValue.NCO_NOTE = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_NOTE))
                mRecordValue.NCO_NOTE = null;
        }
        else if(fieldName.equals("NCF_NOTE")){
            mRecordValue.NCF_NOTE = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_NOTE))
                mRecordValue.NCF_NOTE = null;
        }else if(fieldName.equals("NCO_RECORDED")){
            if(!GenericUtility.isStringBlank(values[0]))
                mRecordValue.NCO_RECORDED  =   GenericUtility.getStr_Dt(values[0]);
            else
                mRecordValue.NCO_RECORDED = null;
        }else if(fieldName.equals("NCO_RECORDEDBY")){
            mRecordValue.NCO_RECORDEDBY = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_RECORDEDBY))
                mRecordValue.NCO_RECORDEDBY = null;
        }else if(fieldName.equals("NCF_CONDITIONSCORE")){

            // Double.valueOf throws NullPointerException on null and NumberFormatException on
            // blank or non-numeric text. There is no blank handling here.
            mRecordValue.NCF_CONDITIONSCORE=Double.valueOf(values[0]);

        }else if(fieldName.equals("NCF_CONDITIONINDEX")){
            // Only the index description is stored. NCF_CONDITIONINDEX itself is not changed by
            // this branch.
            mRecordValue.NCF_CONDITIONINDEX_DESC = values[0];

        }
        else if(fieldName.equals("NCO_NEXTINSPECTDATE") ){

            if(!GenericUtility.isStringBlank(values[0])){
                mRecordValue.NCO_NEXTINSPECTDATE = GenericUtility.getStr_Dt(values[0]);
            }else
                mRecordValue.NCO_NEXTINSPECTDATE = null;
        }
        else if(fieldName.equals("NCO_NEXTINSPECTDATEOVERRIDE") ){

            if(!GenericUtility.isStringBlank(values[0])){
                mRecordValue.NCO_NEXTINSPECTDATEOVERRIDE = GenericUtility.getStr_Dt(values[0]);
            }else
                mRecordValue.NCO_NEXTINSPECTDATEOVERRIDE = null;
        }
        else if(fieldName.equals("NCF_NEXTINSPECTDATEOVERRIDE") ){

            if(!GenericUtility.isStringBlank(values[0])){
                mRecordValue.NCF_NEXTINSPECTDATEOVERRIDE = GenericUtility.getStr_Dt(values[0]);
            }else
                mRecordValue.NCF_NEXTINSPECTDATEOVERRIDE = null;
        }
        else if(fieldName.equals("NCF_RECOMMREPAIRDATE") ){

            if(!GenericUtility.isStringBlank(values[0])){
                mRecordValue.NCF_RECOMMREPAIRDATE = GenericUtility.getStr_Dt(values[0]);
            }else
                mRecordValue.NCF_RECOMMREPAIRDATE = null;
        }else if(fieldName.equals("NCF_ESTLABORCOST")){
            // The typed text is kept for display, with a BigDecimal copy in the _UPLOAD field. The
            // total is recomputed from the whole record after each of the three cost fields
            // changes, so clearing one still updates the total.
            if(!GenericUtility.isEmptyString(values[0])){
                mRecordValue.NCF_ESTLABORCOST = values[0];
                mRecordValue.NCF_ESTLABORCOST_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.NCF_ESTLABORCOST);
            }
            else{
                mRecordValue.NCF_ESTLABORCOST = null;
                mRecordValue.NCF_ESTLABORCOST_UPLOAD = null;
            }
            mRecordValue.NCF_TOTALCOST = this.calculateTotalEstimatedCosts(mRecordValue);
            if(mRecordValue.NCF_TOTALCOST == null)
				mRecordValue.NCF_TOTALCOST = null;
        }else if(fieldName.equals("NCF_ESTMATLCOST")){
            if(!GenericUtility.isEmptyString(values[0])){
                mRecordValue.NCF_ESTMATLCOST = values[0];
                mRecordValue.NCF_ESTMATLCOST_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.NCF_ESTMATLCOST);
            }
            else {
                mRecordValue.NCF_ESTMATLCOST = null;
                mRecordValue.NCF_ESTMATLCOST_UPLOAD = null;
            }
            mRecordValue.NCF_TOTALCOST = this.calculateTotalEstimatedCosts(mRecordValue);
            if(mRecordValue.NCF_TOTALCOST == null)
				mRecordValue.NCF_TOTALCOST = null;
        } else if(fieldName.equals("NCF_ESTMISCCOST")){
            if(!GenericUtility.isEmptyString(values[0])){
                mRecordValue.NCF_ESTMISCCOST = values[0];
                mRecordValue.NCF_ESTMISCCOST_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.NCF_ESTMISCCOST);
            }
            else{
                mRecordValue.NCF_ESTMISCCOST = null;
                mRecordValue.NCF_ESTMISCCOST_UPLOAD = null;
            }
            mRecordValue.NCF_TOTALCOST = this.calculateTotalEstimatedCosts(mRecordValue);
            if(mRecordValue.NCF_TOTALCOST == null)
				mRecordValue.NCF_TOTALCOST = null;
        }else if(fieldName.equals("NCO_WORKORDER")){
            mRecordValue.NCO_WORKORDER = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_WORKORDER))
                mRecordValue.NCO_WORKORDER = null;
        }else if(fieldName.equals("NCO_CREATED")){
            // A blank creation timestamp leaves the previous value untouched instead of nulling
            // it. The updated timestamp below behaves the same.
            if(!GenericUtility.isStringBlank(values[0]))
                mRecordValue.NCO_CREATED = GenericUtility.getStr_Dt(values[0]);
        }else if(fieldName.equals("NCO_CREATEDBY")){
            mRecordValue.NCO_CREATEDBY = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_CREATEDBY))
                mRecordValue.NCO_CREATEDBY = null;
        }else if(fieldName.equals("NCO_UPDATED")){
            if(!GenericUtility.isStringBlank(values[0]))
                mRecordValue.NCO_UPDATED = GenericUtility.getStr_Dt(values[0]);
        }else if(fieldName.equals("NCO_UPDATEDBY")){
            mRecordValue.NCO_UPDATEDBY = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_UPDATEDBY))
                mRecordValue.NCO_UPDATEDBY = null;
        }else if(fieldName.equals("NCF_FROMPOINT")){
            // A single value is the point itself. A multi-value row carries the point at index 0 (3 with ALTPOINT),
            // the reference description at 1 and the geo reference at 2, so it must hold at least
            // four entries.
            if (values.length > 1) {
                mRecordValue.NCF_FROMPOINT = GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT")) ? values[0] : values[3];
            }
            else{
                mRecordValue.NCF_FROMPOINT = values[0];
            }
            // A blank point clears all linear-asset fields, not just this end. Otherwise the
            // upload value and alternate point are derived from it, so the text must parse as a
            // number.
            if(GenericUtility.isStringBlank(mRecordValue.NCF_FROMPOINT)) {
                clearLinearAssetFields();
            }
            else{
                mRecordValue.NCF_FROMPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.NCF_FROMPOINT);
                mRecordValue.NCF_FROMPOINT_ALT_POINT =  GenericUtility.getAlternatePointString(mRecordValue.NCF_FROMPOINT_UPLOAD.doubleValue());
                if (values.length > 1) {
                    // Reference description and geo reference are overwritten as a pair, and only
                    // if at least one of them is non-blank. Otherwise values already typed for
                    // this end stay in place.
                    if(!GenericUtility.isStringBlank(values[1]) || !GenericUtility.isStringBlank(values[2])){
                        mRecordValue.NCF_FROMREFDESC = values[1];
                        mRecordValue.NCF_FROMGEOREF = values[2];

                    }
                }
            }
        }else if(fieldName.equals("NCF_FROMREFDESC")){
            mRecordValue.NCF_FROMREFDESC = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_FROMREFDESC))
                mRecordValue.NCF_FROMREFDESC = null;
        }else if(fieldName.equals("NCF_FROMGEOREF")){
            mRecordValue.NCF_FROMGEOREF = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_FROMGEOREF))
                mRecordValue.NCF_FROMGEOREF = null;
        }else if(fieldName.equals("NCF_TOPOINT")){
            if (values.length > 1) {
                mRecordValue.NCF_TOPOINT = GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT")) ? values[0] : values[3];
            }
            else{
                mRecordValue.NCF_TOPOINT = values[0];
            }
            if(GenericUtility.isStringBlank(mRecordValue.NCF_TOPOINT)) {
                clearLinearAssetFields();
            }
            else{
                mRecordValue.NCF_TOPOINT_UPLOAD = UtilNum.convertStringToBigDecimal(mRecordValue.NCF_TOPOINT);
                mRecordValue.NCF_TOPOINT_ALT_POINT =  GenericUtility.getAlternatePointString(mRecordValue.NCF_TOPOINT_UPLOAD.doubleValue());

                if (values.length > 1) {
                    if(!GenericUtility.isStringBlank(values[1]) || !GenericUtility.isStringBlank(values[2])){
                        mRecordValue.NCF_TOREFDESC = values[1];
                        mRecordValue.NCF_TOGEOREF = values[2];
                    }
                }
            }
        }else if(fieldName.equals("NCF_TOREFDESC")){
            mRecordValue.NCF_TOREFDESC = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_TOREFDESC))
                mRecordValue.NCF_TOREFDESC = null;
        }
        else if(fieldName.equals("NCF_TOGEOREF")){
            mRecordValue.NCF_TOGEOREF = values[0];
        }else if(fieldName.equals("NCF_INSPECTIONDIRECTION")) {
            mRecordValue.NCF_INSPECTIONDIRECTION = values[0];
            mRecordValue.NCF_INSPECTIONDIRECTION_DESC = values[1];
            if ((GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION)) && (GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION_DESC))) {
                mRecordValue.NCF_INSPECTIONDIRECTION = null;
                mRecordValue.NCF_INSPECTIONDIRECTION_DESC = null;
            }
        }else if(fieldName.equals("NCF_FLOW")) {
            mRecordValue.NCF_FLOW = values[0];
            mRecordValue.NCF_FLOW_DESC = values[1];
            if ((GenericUtility.isStringBlank(mRecordValue.NCF_FLOW)) && (GenericUtility.isStringBlank(mRecordValue.NCF_FLOW_DESC))) {
                mRecordValue.NCF_FLOW = null;
                mRecordValue.NCF_FLOW_DESC = null;
            }
        }else if(fieldName.equals("NCO_PERFORMED")){
            mRecordValue.NCO_PERFORMED = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_PERFORMED))
                mRecordValue.NCO_PERFORMED = null;
        }else if(fieldName.equals("NCO_PERFORMEDBY")){
            mRecordValue.NCO_PERFORMEDBY = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_PERFORMEDBY))
                mRecordValue.NCO_PERFORMEDBY = null;
        }else if(fieldName.equals("NCO_PERFORMEDTYPE")){
            mRecordValue.NCO_PERFORMEDTYPE = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_PERFORMEDTYPE))
                mRecordValue.NCO_PERFORMEDTYPE = null;
        }else if(fieldName.equals("NCO_REVIEWED")){
            mRecordValue.NCO_REVIEWED = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_REVIEWED))
                mRecordValue.NCO_REVIEWED = null;
        }else if(fieldName.equals("NCO_REVIEWEDBY")){
            mRecordValue.NCO_REVIEWEDBY = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_REVIEWEDBY))
                mRecordValue.NCO_REVIEWEDBY = null;
        }else if(fieldName.equals("NCO_REVIEWEDTYPE")){
            mRecordValue.NCO_REVIEWEDTYPE = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_REVIEWEDTYPE))
                mRecordValue.NCO_REVIEWEDTYPE = null;
        }else if(fieldName.equals("NC0_CODEBEFOREMERGE")){
            mRecordValue.NCO_CODEBEFOREMERGE = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCO_CODEBEFOREMERGE))
                mRecordValue.NCO_CODEBEFOREMERGE = null;
        }else if(fieldName.equals("NCF_CPR")){
            mRecordValue.NCF_CPR = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_CPR))
                mRecordValue.NCF_CPR = null;
        }else if(fieldName.equals("NCF_CPR_ORG")){
            mRecordValue.NCF_CPR_ORG = values[0];
            if(GenericUtility.isStringBlank(mRecordValue.NCF_CPR_ORG))
                mRecordValue.NCF_CPR_ORG = null;
        }else if(fieldName.equals("NCF_ISLINEAR")){
            mRecordValue.NCF_ISLINEAR = values[0];
            boolean ncfIslinearStatus = GenericUtility.isFlagValueChecked(mRecordValue.NCF_ISLINEAR, Boolean.FALSE);
            // The to point, with its upload and alternate forms, is copied from the from point
            // whenever this test passes, so both ends match.
            if ((ncfIslinearStatus || GenericUtility.isStringEqual("-", mRecordValue.NCF_ISLINEAR))){
                    mRecordValue.NCF_TOPOINT = mRecordValue.NCF_FROMPOINT;
                    mRecordValue.NCF_TOPOINT_UPLOAD = mRecordValue.NCF_FROMPOINT_UPLOAD;
                    mRecordValue.NCF_TOPOINT_ALT_POINT = mRecordValue.NCF_FROMPOINT_ALT_POINT;
            }
            if(GenericUtility.isStringBlank(mRecordValue.NCF_ISLINEAR))
                mRecordValue.NCF_ISLINEAR = null;
                else {
            boolean ncwLinearRefUomEmpty = GenericUtility.isStringBlank(mRecordValue.LINEARREFUOM);
            boolean ncfIslinearDash= GenericUtility.isStringEqual("+", mRecordValue.NCF_ISLINEAR);
            boolean ncfIslinearCheck = GenericUtility.isFlagValueChecked(mRecordValue.NCF_ISLINEAR, Boolean.TRUE);
            // A linear flag of "+" or checked is refused when the equipment has no linear
            // reference UOM. The flag is reset to "-" and ValidateLinearConformityEquipment is
            // notified with the fault text.
            if(ncwLinearRefUomEmpty&&(ncfIslinearDash || ncfIslinearCheck)){
                mRecordValue.NCF_ISLINEAR="-";
                HashMap<String, Object> dataDict = new HashMap<>();
                    dataDict.put("fault",GenericUtility.getString("A linear nonconformity cannot be created for a non-linear equipment. Select a linear equipment to perform this action."));
                    notify(dataDict,NotificationType.ValidateLinearConformityEquipment);
                }
                }
        }
        else {
            // Names not matched above are tried as custom fields first. The updated field is
            // written back at the same index in the record's list.
            ArrayList<CustomField> customFields = mRecordValue.NCF_CUSTOMFIELDS;
            Integer idx = CustomFields.getCustomFieldIndex(customFields, fieldName);

            if(idx != null){
                CustomField customField = customFields.get(idx);
                customField.setCustomFieldValue(values[0], false);
                mRecordValue.NCF_CUSTOMFIELDS.set(idx, customField);
            }
            else if(mScreenConfig.userFields != null){
                setUdfValues(fieldName, values);
            }
        }
        // The view is refreshed after every call, including names that matched nothing.
        refreshRecordView();
    }

    /*
     * Holds the nonconformity being edited in mRecordValue. Every method except
     * convertModelForEditMode reads or writes it without a null check.
     */
    /**
     * Does nothing below 11.6.1 or when NCF_CUSTOMFIELDS is null.
     */
    public void makeCustomFieldsRequired() {

        //if version is less than 11.6.1
        if (!GenericUtility.enableFeatureForVersion("11.6.1")) {
            return;
        }

        // A blank status is checked as "O" so that new records still get their required rules.
        String currentCFStatus = mRecordValue.NCF_STATUS;
        if (GenericUtility.isStringBlank(currentCFStatus)) {
            currentCFStatus = "O";
        }
        ArrayList<CustomField> allFields = mRecordValue.NCF_CUSTOMFIELDS;
        if (allFields != null) {
            Iterator<CustomField> itr = allFields.iterator();
            while (itr.hasNext()) {

                CustomFields custFieldObj = new CustomFields();
                CustomField nextField = itr.next();
                // The result is written both to the model flag and to the form field, so the two
                // stay in step.
                boolean isRequired = custFieldObj.isCustomFieldRequied(nextField.CFD_PROCODE, "NOCF", mRecordValue.NCF_ORG, mRecordValue.NCF_CLASS, mRecordValue.NCF_CLASS_ORG, currentCFStatus);
                nextField.CFD_ISREQUIRED = isRequired;

                setFieldRequired(nextField.CFD_PROCODE, isRequired);
            }
        }

    }

    public void setUdfValues(String aFieldName, String[] aFieldValues) {

        // Unknown field names are ignored.
        UserDefinedFields.UDF obj = setUDFData(aFieldName);
        if (obj == null) {
            return;
        }

        // Only aFieldValues[0] is read. A blank value stores a null under the key rather than
        // removing it.
        if (obj.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate)) {

            if ((!GenericUtility.isStringBlank(aFieldValues[0]))) {

                mRecordValue.additionalFields.put(aFieldName, GenericUtility.getStr_Dt(aFieldValues[0]));
            } else {
                mRecordValue.additionalFields.put(aFieldName, null);
            }
        } else if ((obj.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeDate1))) {

            if ((!GenericUtility.isStringBlank(aFieldValues[0]))) {
                mRecordValue.additionalFields.put(aFieldName, GenericUtility.getStr_DtTime(aFieldValues[0]));
            } else {
                mRecordValue.additionalFields.put(aFieldName, null);
            }

        } else if (obj.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeNumber) || obj.UDF_TYPE.equals(UserDefinedFields.UDFType.UDFTypeInt)) {

            if ((!GenericUtility.isStringBlank(aFieldValues[0]))) {
                mRecordValue.additionalFields.put(aFieldName, UtilNum.getDisplayNumberValue(aFieldValues[0]));
            } else {
                mRecordValue.additionalFields.put(aFieldName, null);
            }
        } else {

            if ((!GenericUtility.isStringBlank(aFieldValues[0]))) {

                mRecordValue.additionalFields.put(aFieldName, aFieldValues[0]);
            } else {
                mRecordValue.additionalFields.put(aFieldName, null);
            }
        }
    }


    /**
     * From and to values are cleared together so no half-range stays behind.
     */
    private void clearLinearAssetFields() {
        mRecordValue.NCF_FROMPOINT = null;
        mRecordValue.NCF_FROMPOINT_UPLOAD = null;
        mRecordValue.NCF_FROMREFDESC = null;
        mRecordValue.NCF_FROMGEOREF = null;
        mRecordValue.NCF_TOPOINT = null;
        mRecordValue.NCF_TOPOINT_UPLOAD = null;
        mRecordValue.NCF_TOREFDESC = null;
        mRecordValue.NCF_TOGEOREF = null;
        mRecordValue.NCF_FROMPOINT_ALT_POINT = null;
        mRecordValue.NCF_TOPOINT_ALT_POINT = null;
    }

    /**
     * The location code and organization are sent both as parameters and as filters. Results come
     * back through this object's QueryEventHandler callbacks. mLocationDesc is set before the
     * request goes out, so a reply can be matched to this lookup.
     */
    private void getLocationDescription() {
        mLocationDesc = true;
        Query query = new Query();
        QueryParameters qry_parameter = new QueryParameters();
        qry_parameter.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
        qry_parameter.addOptionalParameter("equipmentcode", mRecordValue.NCF_LOCATION, "text");
        qry_parameter.addOptionalParameter("equiporganization", mRecordValue.NCF_LOCATION_ORG, "text");
        qry_parameter.addFilter("equipmentcode", mRecordValue.NCF_LOCATION);
        qry_parameter.addFilter("equiporganization", mRecordValue.NCF_LOCATION_ORG);
        query.delegate = this;
        query.getGrid("LVOBJL_MOB", "", GridQueryType.GridQueryTypeLov, 100L, 1L, qry_parameter, "3174");
    }

    /**
     * Changes mRecVal in place and returns that same object.
     */
    public R5NONCONFORMITIES convertModelForEditMode(R5NONCONFORMITIES mRecVal) {

        if (!GenericUtility.isStringBlank(mRecVal.NCF_ESTLABORCOST))
            mRecVal.NCF_TOTALCOST = mRecVal.NCF_ESTLABORCOST_UPLOAD;


        if (!GenericUtility.isStringBlank(mRecVal.NCF_ESTMISCCOST))
            mRecVal.NCF_TOTALCOST = mRecVal.NCF_ESTMISCCOST_UPLOAD;

        if (!GenericUtility.isStringBlank(mRecVal.NCF_ESTMATLCOST))
            mRecVal.NCF_TOTALCOST = mRecVal.NCF_ESTMATLCOST_UPLOAD;

        if ((!GenericUtility.isStringBlank(mRecVal.NCF_ESTLABORCOST)) &&
                (!GenericUtility.isStringBlank(mRecVal.NCF_ESTMISCCOST))) {
            mRecVal.NCF_TOTALCOST = new BigDecimal(mRecVal.NCF_ESTLABORCOST_UPLOAD.add(mRecVal.NCF_ESTMISCCOST_UPLOAD).toString());
        }

        if ((!GenericUtility.isStringBlank(mRecVal.NCF_ESTLABORCOST)) &&
                (!GenericUtility.isStringBlank(mRecVal.NCF_ESTMATLCOST))) {
            mRecVal.NCF_TOTALCOST = new BigDecimal(mRecVal.NCF_ESTLABORCOST_UPLOAD.add(mRecVal.NCF_ESTMATLCOST_UPLOAD).toString());
        }

        if ((!GenericUtility.isStringBlank(mRecVal.NCF_ESTMISCCOST)) &&
                (!GenericUtility.isStringBlank(mRecVal.NCF_ESTMATLCOST))) {
            mRecVal.NCF_TOTALCOST = new BigDecimal(mRecVal.NCF_ESTMISCCOST_UPLOAD.add(mRecVal.NCF_ESTMATLCOST_UPLOAD).toString());
        }

        // Same override order as calculateTotalEstimatedCosts: single estimate, then pairs, then
        // all three. Labor 4, misc 6 and material 2 gives 12. If every estimate is blank,
        // NCF_TOTALCOST is left untouched.
        if ((!GenericUtility.isStringBlank(mRecVal.NCF_ESTLABORCOST)) &&
                (!GenericUtility.isStringBlank(mRecVal.NCF_ESTMISCCOST)) &&
                (!GenericUtility.isStringBlank(mRecVal.NCF_ESTMATLCOST))) {
            mRecVal.NCF_TOTALCOST = new BigDecimal(mRecVal.NCF_ESTLABORCOST_UPLOAD.add(mRecVal.NCF_ESTMISCCOST_UPLOAD).toString());
            mRecVal.NCF_TOTALCOST = new BigDecimal(mRecVal.NCF_TOTALCOST.add(mRecVal.NCF_ESTMATLCOST_UPLOAD).toString());
        }

        return mRecVal;
    }

    /**
     * Sets NCF_TOTALCOST on aPTR as a side effect and returns it. Null means there was no estimate
     * to total.
     */
    private BigDecimal calculateTotalEstimatedCosts(R5NONCONFORMITIES aPTR) {
        Boolean tcalc = false;

        if (!GenericUtility.isStringBlank(aPTR.NCF_ESTLABORCOST)) {
            aPTR.NCF_TOTALCOST = aPTR.NCF_ESTLABORCOST_UPLOAD;
            tcalc = true;
        }

        if (!GenericUtility.isStringBlank(aPTR.NCF_ESTMISCCOST)) {
            aPTR.NCF_TOTALCOST = aPTR.NCF_ESTMISCCOST_UPLOAD;
            tcalc = true;
        }

        if (!GenericUtility.isStringBlank(aPTR.NCF_ESTMATLCOST)) {
            aPTR.NCF_TOTALCOST = aPTR.NCF_ESTMATLCOST_UPLOAD;
            tcalc = true;
        }

        if ((!GenericUtility.isStringBlank(aPTR.NCF_ESTLABORCOST)) &&
                (!GenericUtility.isStringBlank(aPTR.NCF_ESTMISCCOST))) {
            aPTR.NCF_TOTALCOST= new BigDecimal(aPTR.NCF_ESTLABORCOST_UPLOAD.add(aPTR.NCF_ESTMISCCOST_UPLOAD).toString());
            tcalc = true;
        }

        if ((!GenericUtility.isStringBlank(aPTR.NCF_ESTLABORCOST)) &&
                (!GenericUtility.isStringBlank(aPTR.NCF_ESTMATLCOST))) {
            aPTR.NCF_TOTALCOST= new BigDecimal(aPTR.NCF_ESTLABORCOST_UPLOAD.add(aPTR.NCF_ESTMATLCOST_UPLOAD).toString());
            tcalc = true;
        }

        if ((!GenericUtility.isStringBlank(aPTR.NCF_ESTMISCCOST)) &&
                (!GenericUtility.isStringBlank(aPTR.NCF_ESTMATLCOST))) {
            aPTR.NCF_TOTALCOST= new BigDecimal(aPTR.NCF_ESTMISCCOST_UPLOAD.add(aPTR.NCF_ESTMATLCOST_UPLOAD).toString());
            tcalc = true;
        }

        // Later blocks overwrite earlier ones, so the sum of all non-blank estimates wins. Labor
        // 10 and misc 5 with material blank gives 15 from the labor-and-misc block, and the triple
        // block never runs. Blank checks read the text fields, while the sums use the _UPLOAD
        // decimals.
        if ((!GenericUtility.isStringBlank(aPTR.NCF_ESTLABORCOST)) &&
                (!GenericUtility.isStringBlank(aPTR.NCF_ESTMISCCOST)) &&
                (!GenericUtility.isStringBlank(aPTR.NCF_ESTMATLCOST))) {
            aPTR.NCF_TOTALCOST = new BigDecimal(aPTR.NCF_ESTLABORCOST_UPLOAD.add(aPTR.NCF_ESTMISCCOST_UPLOAD).toString());
            aPTR.NCF_TOTALCOST = new BigDecimal(aPTR.NCF_TOTALCOST.add(aPTR.NCF_ESTMATLCOST_UPLOAD).toString());
            tcalc = true;
        }

        // When all three estimates are blank, null is returned and NCF_TOTALCOST keeps its
        // previous value.
        if (tcalc) {
            return aPTR.NCF_TOTALCOST;

        } else {
            return null;
        }
    }

    /*
     * Controller for a nonconformity record. It implements QueryEventHandler and builds lookup
     * definitions from the values held in mRecordValue.
     */
    //Builds the list-of-values data for the given LOV name and stores it in the session
    @Override
    public LOVData getLOVDataSource(String lovname){
        LOVData lovData = new LOVData();
        // Several lookups use this value as their starting record position. The GIS equipment
        // lookup uses "1" instead.
        final Integer REC_POS_LOV = Variables.REC_POS_LOV;
        if(lovname.equals("NCF_ORG")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Organization");
            lovData.lovGridName="LVORG_HEADERORCOMMON";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="BSLOVS";
            lovData.lovRecPos = Integer.toString(REC_POS_LOV);
            lovData.lovRecRet = "50";
            // Only the organization lookup sets isSmart.
            lovData.isSmart = true;
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
            String  org= GenericUtility.getString("Organization");
            lovData.lovFields=GenericUtility.getString("Description")+";"+org;
            lovData.lovKeyField = "organization";
            lovData.lovFieldsID="organization;description";
            lovData.lovFieldsVisible = "+;+";
            lovData.lovDataSpyID="506";
            // Default values come from the record's current fields, so each lookup opens with what
            // the record already holds.
            lovData.lovDefaultValuesList = new String[] { mRecordValue.NCF_ORG };
        }else if (lovname.equals("NCF_OBJECT")) {
            // The flag chooses between two different grids for the same field. Each grid has its
            // own columns, manual-entry setting and defaults.
            if (Flags.GISNONCONFORMITY) {
                lovData.lovName = lovname;
                lovData.lovGridName= "LVOBJNCF_MOB";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "";
                lovData.lovRecPos = "1";
                lovData.lovRecRet = "50";
                lovData.lovDataSpyID = "3176";
                lovData.lovIsManual = false;
                lovData.lovTitle = GenericUtility.getString("Equipment");
                lovData.queryParameters.addOptionalParameter("WOCODE", mRecordValue.NCO_WORKORDER, "text");
                lovData.queryParameters.addOptionalParameter("WOEQUIPMENTCODE", mRecordValue.NCO_EVT_OBJECT, "text");
                lovData.queryParameters.addOptionalParameter("WOEQUIPMENTORG", mRecordValue.NCO_EVT_OBJECT_ORG, "text");
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
                // This is the only parameter passed as an object rather than text.
                lovData.queryParameters.addOptionalParameter("NCFDistanceCalculator", mNCFDistanceCalculator,"object");
                lovData.lovFields = GenericUtility.getString("Equipment")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization")+";"+GenericUtility.getString("From Point")+";"+GenericUtility.getString("To Point")+";"+GenericUtility.getString("Distance");
                lovData.lovKeyField = "equipmentcode";
                // Eight columns are retrieved, but the visibility list shows the first six and
                // hides the two coordinate columns.
                lovData.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization;lrf_frompoint;lrf_topoint;distance;obj_xlocation;obj_ylocation";
                lovData.lovFieldsVisible = "+;+;+;+;+;+;-;-;";
                // The three defaults line up with the first three field IDs: equipment code,
                // description and organization.
                lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_OBJECT,mRecordValue.NCF_OBJECT_DESC,mRecordValue.NCF_OBJECT_ORG};
            }else{
                lovData.lovName = lovname;
                lovData.lovTitle = GenericUtility.getString("Equipment");
                lovData.lovGridName = "LVOBJL_MOB";
                lovData.lovGridType = "LOV";
                lovData.lovUserFunction = "";
                lovData.lovRecPos = Integer.toString(REC_POS_LOV);
                lovData.lovRecRet = "50";
                // Manual entry is allowed here but not in the GIS variant.
                lovData.lovIsManual = true;
                lovData.queryParameters.addOptionalParameter("control.org",mRecordValue.NCF_ORG,  "text");
                lovData.queryParameters.addOptionalParameter("param.wolocation", mRecordValue.NCF_LOCATION,  "text");
                lovData.queryParameters.addOptionalParameter("param.wolocationorg", mRecordValue.NCF_LOCATION_ORG,  "text");
                lovData.queryParameters.addOptionalParameter("param.filternonconformity", "true",  "text");
                lovData.lovFields = GenericUtility.getString("Equipment")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization");
                lovData.lovKeyField = "equipmentcode;equipmentdesc" ;
                // Twenty-five columns come back with each row, but only the first three are marked
                // visible. The rest travel with the selected row without being displayed.
                lovData.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization;department;equipclass;equipclassorg;equipmenttype;equipcostcode;equipsafety;meteruom;category;criticality;defaultlocation;defaultlocationorg;obj_part;obj_part_org;obj_linearrefuom;obj_inspectiondirection;obj_flow;obj_asmlevel;obj_syslevel;obj_complevel;csr_desc;partdesc;deptdesc";
                lovData.lovFieldsVisible = "+;+;+";
                lovData.lovDataSpyID="3176";
                lovData.lovDefaultValuesList = new String[] { mRecordValue.NCF_OBJECT };
            }
        }else if(lovname.equals("IMPORTOBJ")){
           lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Equipment");
            lovData.lovGridName= "LVIMPORTOBJ";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="";
            lovData.lovRecPos = Integer.toString(REC_POS_LOV);
            lovData.lovRecRet = "50";
            lovData.lovIsManual=false;
            // Filters by mEventCode, so that field must hold the work order number before this
            // lookup is requested.
            lovData.queryParameters.addOptionalParameter("param.workordernum", mEventCode,  "text");
            lovData.lovFields=GenericUtility.getString("Equipment")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization");
            lovData.lovKeyField="equipmentcode;equipmentdesc";
            lovData.lovFieldsID="equipmentcode;equipmentdesc;equiporganization;department;equipclass;equipclassorg;equipmenttype;equipcostcode;equipsafety;meteruom;category;criticality;defaultlocation;defaultlocationorg;obj_part;obj_part_org;obj_linearrefuom;obj_inspectiondirection;obj_flow;obj_asmlevel;obj_syslevel;obj_complevel;csr_desc;partdesc;deptdesc";
            lovData.lovFieldsVisible="+;+;+";
            lovData.lovDataSpyID= "3176";
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_OBJECT};
        }else if (lovname.equals("NCF_LOCATION")) {
            lovData.lovName = lovname;
            lovData.lovTitle = GenericUtility.getString("Location");
            // Reuses the equipment grid. The differences from the non-GIS equipment lookup are the
            // object type parameter and the absence of the location filters.
            lovData.lovGridName = "LVOBJL_MOB";
            lovData.lovGridType = "LOV";
            lovData.lovUserFunction = "";
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG, "text");
            lovData.queryParameters.addOptionalParameter("param.objectrtype", "L", "text");
            lovData.queryParameters.addOptionalParameter("param.filternonconformity", Boolean.TRUE, "text");
            lovData.lovFields = GenericUtility.getString("Location") + ";" + GenericUtility.getString("Description");
            lovData.lovKeyField = "equipmentcode;equipmentdesc";
            lovData.lovFieldsID = "equipmentcode;equipmentdesc;equiporganization";
            lovData.lovFieldsVisible = "+;+;-;-";
            lovData.lovDataSpyID = "3176";
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_LOCATION};
        }else if(lovname.equals("NCF_NCTTYPE")){
            lovData.lovName=lovname;
            if(Flags.GISNONCONFORMITY){
                lovData.lovTitle= GenericUtility.getString("Select Nonconformity Type");
            }else{
                lovData.lovTitle= GenericUtility.getString("Type");
            }
            lovData.lovGridName= "LVNONCTYPES";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="";
            // This writes the login organization back into the record when its organization is
            // empty. Every later lookup built from this controller then filters by that
            // organization as well.
            if(GenericUtility.isEmptyString(mRecordValue.NCF_ORG)){
                mRecordValue.NCF_ORG=GenericUtility.getSessionData().getLogInUser().getLoginOrg();
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            }
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            lovData.queryParameters.addOptionalParameter("param.part",mRecordValue.NCF_PART,  "text");
            lovData.queryParameters.addOptionalParameter("param.part_org",mRecordValue.NCF_PART_ORG,  "text");
            lovData.queryParameters.addOptionalParameter("param.matltype",mRecordValue.NCF_MATLTYPE,  "text");
            // Empty record values are sent as "" so that each parameter is still passed to the
            // query.
            if(GenericUtility.isEmptyString(mRecordValue.NCF_PART)){
                lovData.queryParameters.addOptionalParameter("param.part","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.part",mRecordValue.NCF_PART,  "text");
            }
            if(GenericUtility.isEmptyString(mRecordValue.NCF_PART_ORG)){
                lovData.queryParameters.addOptionalParameter("param.part_org","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.part_org",mRecordValue.NCF_PART_ORG,  "text");
            }
            if(GenericUtility.isEmptyString(mRecordValue.NCF_SYSLEVEL_DISP)){
                lovData.queryParameters.addOptionalParameter("param.syslevel","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.syslevel",mRecordValue.NCF_SYSLEVEL_DISP,  "text");
            }
            if(GenericUtility.isEmptyString(mRecordValue.NCF_ASMLEVEL_DISP)){
                lovData.queryParameters.addOptionalParameter("param.asslevel","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.asslevel",mRecordValue.NCF_ASMLEVEL_DISP,  "text");
            }
            if(GenericUtility.isEmptyString(mRecordValue.NCF_COMPLEVEL_DISP)){
                lovData.queryParameters.addOptionalParameter("param.complevel","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.complevel",mRecordValue.NCF_COMPLEVEL_DISP,  "text");
            }
            lovData.lovFields=GenericUtility.getString("Nonconformity Type")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization");
            // Type and organization together form the key, so the same type code in two
            // organizations stays distinct.
            lovData.lovKeyField="nonconformitytype;typeorganization";
            lovData.lovFieldsID="nonconformitytype;typedesc;typeorganization;severity;taskplanforchecklist;taskrevision;nonconformityclass;nonconformityclassorg";
            lovData.lovFieldsVisible="+;+;+";
            lovData.lovDataSpyID= "";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_NCTTYPE };
        }else if(lovname.equals("NCF_CLASS")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Class");
            lovData.lovGridName= "LVCLAS";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="";
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            // Restricts classes to the entity code passed here as a literal.
            lovData.queryParameters.addOptionalParameter("parameter.rentity","NOCF",  "text");
            lovData.lovFields=GenericUtility.getString("Code")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization");
            lovData.lovKeyField="class;des_text";
            lovData.lovFieldsID="class;des_text;classorganization";
            lovData.lovFieldsVisible="+;+;+";
            lovData.lovDataSpyID= "44";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_CLASS };
        }else if(lovname.equals("NCO_TASK")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Task Plan");
            lovData.lovGridName= "LVTASK";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="";
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            lovData.queryParameters.addOptionalParameter("param.isolationmethodall",  "false", "text");
            lovData.queryParameters.addOptionalParameter("param.excludemultipletrades",  "false", "text");
            lovData.queryParameters.addOptionalParameter("param.excludejobplanning",  "false","text");
            lovData.queryParameters.addOptionalParameter("param.excludecasemanagement",  "false","text");
            // Of the task plan exclusion flags, only the nonconformity one is "true".
            lovData.queryParameters.addOptionalParameter("param.excludenonconformity",  "true","text");
            lovData.lovFields=GenericUtility.getString("Task Plan")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization");
            lovData.lovKeyField="task;taskdesc";
            lovData.lovFieldsID="task;taskdesc;taskorganization;taskrev";
            lovData.lovFieldsVisible="+;+;+;-";
            lovData.lovDataSpyID= "";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCO_TASK };
        }else if(lovname.equals("NCF_PART")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Parts");
            lovData.lovGridName= "LVPARTG";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="";
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            // Only parts tracked by condition are offered.
            lovData.queryParameters.addOptionalParameter("param.trackbycondition","true",  "text");
            lovData.lovFields=GenericUtility.getString("Parts")+";"+GenericUtility.getString("Description")+";"+GenericUtility.getString("Organization");
            lovData.lovKeyField="partcode;partorganization";
            lovData.lovFieldsID="partcode;description;partorganization;partimportance;partmaterialtype;partimportancedescription;partmaterialtypedescription";
            lovData.lovFieldsVisible="+;+;+";
            lovData.lovDataSpyID= "";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_PART };
        }else if(lovname.equals("NCO_RECORDEDBY")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Recorded By");
            lovData.lovGridName= "LVPERS";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="";
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            lovData.lovFields=GenericUtility.getString("Recorded By")+";"+GenericUtility.getString("Description");
            lovData.lovKeyField="PERSONCODE;description";
            lovData.lovFieldsID="PERSONCODE;description";
            lovData.lovFieldsVisible="+;+";
            lovData.lovDataSpyID= "42";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCO_RECORDEDBY };
        }else if(lovname.equals("NCF_SYSLEVEL_DISP")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("System Level");
            lovData.lovGridName="LVSYSLEVEL";
            lovData.lovGridType="LOV";
            // The three level lookups share the user function WCJOBS and a return count of 50, but
            // pass no organization.
            lovData.lovUserFunction= "WCJOBS";
            lovData.lovRecRet = "50";
            lovData.lovFields=GenericUtility.getString("System Level")+";"+GenericUtility.getString("Description");
            lovData.lovKeyField="code;description";
            lovData.lovFieldsID="code;description;importance;materialtype;importancedescription;materialtypedescription";
            lovData.lovFieldsVisible="+;+";
            lovData.lovDataSpyID= "1065";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_SYSLEVEL_DISP };
        }else if(lovname.equals("NCF_ASMLEVEL_DISP")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Assembly Level");
            lovData.lovGridName="LVASSLEVEL";
            lovData.lovUserFunction= "WCJOBS";
            lovData.lovGridType="LOV";
            lovData.lovRecRet = "50";
            // Assembly levels are filtered by the chosen system level. When none is chosen, "" is
            // sent instead.
            if(GenericUtility.isEmptyString(mRecordValue.NCF_SYSLEVEL_DISP)){
                lovData.queryParameters.addOptionalParameter("param.syslevel","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.syslevel",mRecordValue.NCF_SYSLEVEL_DISP,  "text");
            }
            lovData.lovFields=GenericUtility.getString("Assembly Level")+";"+GenericUtility.getString("Description");
            lovData.lovKeyField="code;description";
            lovData.lovFieldsID="code;description;importance;materialtype;importancedescription;materialtypedescription";
            lovData.lovFieldsVisible="+;+";
            lovData.lovDataSpyID= "1066";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_ASMLEVEL_DISP };
        }else if(lovname.equals("NCF_COMPLEVEL_DISP")) {
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Component Level");
            lovData.lovGridName="LVCOMPLEVEL";
            lovData.lovUserFunction= "WCJOBS";
            lovData.lovGridType="LOV";
            lovData.lovRecRet = "50";
            // Component levels are filtered by both the system and the assembly level chosen above
            // them.
            if(GenericUtility.isEmptyString(mRecordValue.NCF_SYSLEVEL_DISP)){
                lovData.queryParameters.addOptionalParameter("param.syslevel","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.syslevel",mRecordValue.NCF_SYSLEVEL_DISP,  "text");
            }
            if(GenericUtility.isEmptyString(mRecordValue.NCF_ASMLEVEL_DISP)){
                lovData.queryParameters.addOptionalParameter("param.asslevel","",  "text");
            }else{
                lovData.queryParameters.addOptionalParameter("param.asslevel",mRecordValue.NCF_ASMLEVEL_DISP,  "text");
            }
            lovData.lovFields=GenericUtility.getString("Component Level")+";"+GenericUtility.getString("Description");
            lovData.lovKeyField="code;description";
            lovData.lovFieldsID="code;description;importance;materialtype;importancedescription;materialtypedescription";
            lovData.lovFieldsVisible="+;+";
            lovData.lovDataSpyID= "1067";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_COMPLEVEL_DISP };
        }else if(lovname.equals("NCF_FROMPOINT")||lovname.equals("NCF_TOPOINT")){
            lovData.lovName=lovname;
            lovData.lovGridName= "LVLRFPOINT";
            lovData.lovUserFunction="WSJOBS";
            lovData.lovGridType="LOV";
            lovData.lovDataSpyID= "3633";
            if(lovname.equals("NCF_FROMPOINT")){
                lovData.lovTitle= GenericUtility.getString("From Point");
                lovData.queryParameters.addOptionalParameter("param.pointtype", "F", "text");
                lovData.lovFields=GenericUtility.getString("From Point")+";"+GenericUtility.getString("From Ref. Description")+";"+GenericUtility.getString("From Geographical Ref.");
                lovData.lovKeyField="frompoint";
                // When the ALTPOINT install parameter has a value, the alternate point moves to
                // the first column and the plain point to the last. The key field stays frompoint
                // either way.
                if(!GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT"))){
                    lovData.lovFieldsID="fromaltpoint;refdesc;georef;frompoint";
                }else{
                    lovData.lovFieldsID="frompoint;refdesc;georef;fromaltpoint";
                }
                // The defaults follow the display order: point, reference description,
                // geographical reference.
                lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_FROMPOINT,mRecordValue.NCF_FROMREFDESC,mRecordValue.NCF_FROMGEOREF };
            }else{
                lovData.lovTitle= GenericUtility.getString("To Point");
                lovData.queryParameters.addOptionalParameter("param.pointtype", "T", "text");
                lovData.lovFields=GenericUtility.getString("To Point")+";"+GenericUtility.getString("To Ref. Description")+";"+GenericUtility.getString("To Geographical Ref.");
                lovData.lovKeyField="topoint";
                // Same column swap as the from point, driven by the same install parameter.
                if(!GenericUtility.isEmptyString(GenericUtility.getInstallParameterValue("ALTPOINT"))){
                    lovData.lovFieldsID="toaltpoint;refdesc;georef;topoint";
                }else{
                    lovData.lovFieldsID="topoint;refdesc;georef;toaltpoint";
                }
                lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_TOPOINT,mRecordValue.NCF_TOREFDESC,mRecordValue.NCF_TOGEOREF };
            }
            // Both point lookups are filtered by the record's current object and its organization.
            lovData.queryParameters.addOptionalParameter("param.obj_code", mRecordValue.NCF_OBJECT, "text");
            lovData.queryParameters.addOptionalParameter("param.obj_org", mRecordValue.NCF_OBJECT_ORG, "text");
            lovData.lovFieldsVisible="+;+;+";
        }else if(lovname.equals("NCF_MRC")){
            lovData.lovName=lovname;
            lovData.lovTitle= GenericUtility.getString("Department");
            lovData.lovGridName= "LVMRCS";
            lovData.lovGridType="LOV";
            lovData.lovUserFunction="";
            lovData.queryParameters.addOptionalParameter("control.org", mRecordValue.NCF_ORG,  "text");
            lovData.lovFields=GenericUtility.getString("Department")+";"+GenericUtility.getString("Description");
            lovData.lovKeyField="department;des_text";
            lovData.lovFieldsID="department;des_text";
            lovData.lovFieldsVisible="+;+";
            lovData.lovDataSpyID= "36";
            lovData.lovDefaultValuesList = new String[]{ mRecordValue.NCF_MRC };
        }else if(lovname.equals("NCO_STATUS")||lovname.equals("NCF_STATUS")||lovname.equals("NCF_PRIORITY")||lovname.equals("NCF_MATLTYPE")||lovname.equals("NCO_SEVERITY")||lovname.equals("NCO_IMPORTANCE")||lovname.equals("NCO_INTENSITY")||lovname.equals("NCF_INSPECTIONDIRECTION")||lovname.equals("NCF_FLOW")||lovname.equals("NCF_CHANGESTATUS")||lovname.equals("NCO_CHANGESTATUS")||lovname.equals("NCF_SEVERITY")||lovname.equals("NCF_IMPORTANCE")||lovname.equals("NCF_INTENSITY")){
            // These fixed code lists come from getLocalLOVData. Unlike RECORDTYPE, the result
            // still reaches the session store below.
            lovData = getLocalLOVData(lovname);
        } else if(lovname.equals("RECORDTYPE")){
            // returned directly, without being stored in the session
            return getLocalLOVData(lovname);
        }else{
            // Custom fields are matched before user-defined fields. A null index means no custom
            // field has this name.
            ArrayList<CustomField> customFields = mRecordValue.NCF_CUSTOMFIELDS;
            Integer customFieldIndex = CustomFields.getCustomFieldIndex(customFields, lovname);
            if (customFieldIndex != null) {
                lovData = customFields.get(customFieldIndex).getLOVData();
            } else {
                // If there are no user field definitions, lovData stays the empty LOVData created
                // at the top, and that empty object is still stored and returned.
                if((mScreenConfig.userFields != null)&&(lovname != null)) {
                    UserDefinedFields.UDF udf = this.setUDFData(lovname);
                    // The user-defined field lookup is scoped to the record's organization.
                    udf.UDF_ORG = mRecordValue.NCF_ORG;
                    lovData = mScreenConfig.userFields.getLOVDataForUDF(udf);
                    // The cast requires the stored additional field value to be a String. Any
                    // other type throws ClassCastException.
                    lovData.lovDefaultValuesList = new String[]{(String) mRecordValue.additionalFields.get(lovname)};
                }
            }
        }
        // Every branch except RECORDTYPE reaches this point, so the session always holds the most
        // recently built lookup.
        GenericUtility.getSessionData().setLovData(lovData);
        return lovData;
    }

    /*
     * Implement business logic for Nonconformity screen.
     */
    /*
     * This method creates the struct to pass to the lovPicker
     */
    public LOVData getLocalLOVData(String lovID) {
        LOVData lovData = new LOVData();
        // Branches without a database query leave this empty.
        String localQuery = "";

        if(lovID.equals("NCO_STATUS")) {

            String localLOVTitle = GenericUtility.getString("Observation Status");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            String user = GenericUtility.getSessionData().getLogInUser().getGrp();
            String currentStatus = mRecordValue.NCO_UPDATESTATUS;

            Boolean isAddMode = Flags.isAddMode;
            String  groupUser =  GenericUtility.getSessionUser().getId();
            // Escape quotes for the SQL literals below
            user = String.valueOf(user).replace("'", "''");
            currentStatus = String.valueOf(currentStatus).replace("'", "''");
            groupUser = String.valueOf(groupUser).replace("'", "''");
            if(isAddMode)
            {


                // In add mode only rules with aut_status '-' count, and codes are limited to
                // uco_rcode A, RA, SK or U. A '+' rule for the user id, or for the group with
                // aut_user '*', allows a code. A matching '-' rule removes it again. The trailing
                // "1=1" is always true and filters out no rows.
                localQuery  = "select uco_code Status, "
                        + "uco_desc as Description "                        // Get Description
                        + "from r5ucodes where uco_rentity = 'NOST' "
                        + "and uco_rcode in ('A','RA','SK','U') "
                        + "and uco_code in (select aut_statnew from r5auth "
                        + "where aut_rentity='NOCO' and aut_type='+' and aut_status='-' "
                        + "and ( aut_user= '"+groupUser+"' or "
                        + "(aut_group= '"+user+"' and aut_user = '*'))) "
                        // Get Non Allowable status list
                        + "and uco_code not in (select aut_statnew from r5auth "
                        + "where aut_rentity='NOCO' and aut_type='-' and aut_status='-' "
                        + "and (aut_user='"+groupUser+"' "
                        + "or (aut_group='"+user+"' and aut_user='*'))) "
                        + "and  1=1 ";
            }
            else
            {
                // AND binds tighter than OR, so a code is offered when it is (allowed from the
                // current status or '*') and not forbidden, or when it equals the current status.
                // The current status therefore always stays in the list even if no rule allows it.
                localQuery  = "select uco_code Status, "
                        + "uco_desc as Description "   // Get Description
                        + "from r5ucodes where uco_rentity = 'NOST' "
                        + "and (uco_code in (select aut_statnew "
                        + "from r5auth "
                        + "where aut_rentity='NOCO' "
                        + "and aut_type='+' "
                        + "and  (aut_status='"+currentStatus+"' "
                        + "or aut_status='*') "
                        + "and  ( aut_user='"+groupUser+"' or (aut_group='"+user+"'  and aut_user = '*')))  "
                        // Get Non Allowable status list
                        + "and uco_code not in (select aut_statnew from r5auth "
                        + "where  aut_rentity='NOCO' and aut_type='-' and (aut_status='"+currentStatus+"' "
                        + "or aut_status='*') and (aut_user='"+groupUser+"' or "
                        + "(aut_group='"+user+"'  and aut_user='*'))) "
                        // Get Current updated status
                        + "or uco_code='"+currentStatus+"')";

            }
            // The existing value becomes the picker's preselected entry.
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCO_STATUS};

        } else if(lovID.equals("NCF_STATUS")) {
            String localLOVTitle = GenericUtility.getString("Status");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            String user = GenericUtility.getSessionData().getLogInUser().getGrp();
            // The current status comes from the session's observation record, while the
            // preselected value below comes from mRecordValue.NCF_STATUS.
            String currentStatus = GenericUtility.getSessionData().getR5NonconformObservations().NCF_UPDATESTATUS;

            Boolean isAddMode = Flags.isAddMode;
            String  groupUser =  GenericUtility.getSessionUser().getId();
            // Escape quotes for the SQL literals below
            user = String.valueOf(user).replace("'", "''");
            currentStatus = String.valueOf(currentStatus).replace("'", "''");
            groupUser = String.valueOf(groupUser).replace("'", "''");
            if(isAddMode)
            {


                // Add mode for the nonconformity follows the same allow-minus-forbid rule with
                // NOCF rules, limited to uco_rcode C or O.
                localQuery  = "select uco_code Status, "
                        + "uco_desc as Description "                        // Get Description
                        + "from r5ucodes where uco_rentity = 'NCST' "
                        + "and uco_rcode in ('C','O') "
                        + "and uco_code in (select aut_statnew from r5auth "
                        + "where aut_rentity='NOCF' and aut_type='+' and aut_status='-' "
                        + "and ( aut_user='"+groupUser+"' or "
                        + "(aut_group='"+user+"'  and aut_user = '*'))) "
                        // Get Non Allowable status list
                        + "and uco_code not in "
                        + " (select aut_statnew from r5auth "
                        + "where aut_rentity='NOCF' and aut_type='-' and aut_status='-' "
                        + "and  (aut_user='"+groupUser+"' "
                        + "or (aut_group='"+user+"'  and aut_user='*'))) "
                        + "and  1=1 ";
            }
            else
            {


                // This uses the same rule as the observation edit query, but with NOCF rules and
                // the current status of the session observation record.
                localQuery  = "select uco_code Status, "
                        + "uco_desc as Description "   // Get Description
                        + "from r5ucodes where uco_rentity = 'NCST'  "
                        + "and (uco_code in (select aut_statnew "
                        + "from r5auth "
                        + "where aut_rentity='NOCF' "
                        + "and aut_type='+' "
                        + "and (aut_status='"+currentStatus+"' or aut_status='*') "
                        + "and  ( aut_user='"+groupUser+"' or (aut_group='"+user+"'  and aut_user = '*')))  "
                        // Get Non Allowable status list
                        + "and uco_code not in (select aut_statnew from r5auth "
                        + "where  aut_rentity='NOCF' and aut_type='-' and (aut_status='"+currentStatus+"' "
                        + "or aut_status='*') and  (aut_user='"+groupUser+"' or "
                        + "(aut_group='"+user+"'  and aut_user='*'))) "
                        // Get Current updated status
                        + "or uco_code='"+currentStatus+"')";

            }

            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_STATUS};

        } else if(lovID.equals("NCO_CHANGESTATUS")) {

            String localLOVTitle = GenericUtility.getString("Observation Status");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            // This lists every status used as a target in any NOCO rule, whatever the user or
            // current status. A null uco_notused counts as '-', and DISTINCT collapses codes
            // reached by several rules.
            localQuery = "SELECT   DISTINCT   uco_code,uco_desc as Description "
                    + " FROM "
                    + "r5ucodes "
                    + "WHERE uco_rentity='NOST' "
                    + "AND coalesce( uco_notused, '-' ) = '-' "
                    + " and (uco_code in (select aut_statnew from r5auth where aut_rentity='NOCO')) "
                    + "ORDER BY uco_desc";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCO_CHANGESTATUS};

        } else if(lovID.equals("NCF_CHANGESTATUS")) {

            String localLOVTitle = GenericUtility.getString("Status");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            localQuery = "SELECT "
                    + "DISTINCT uco_code,uco_desc as Description "
                    + " FROM "
                    + "r5ucodes "
                    + "WHERE uco_rentity='NCST' "
                    + "AND coalesce( uco_notused, '-' ) = '-' "
                    + " and (uco_code in (select aut_statnew from r5auth where aut_rentity='NOCF')) "
                    + "ORDER BY uco_desc";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCO_CHANGESTATUS};

        } else if(lovID.equals("NCF_PRIORITY")) {

            String localLOVTitle = GenericUtility.getString("Priority");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            localQuery = "Select uco_code as Priority, uco_desc as Description from r5ucodes where uco_rentity='JBPR' order by  uco_desc";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_PRIORITY};

        } else if(lovID.equals("NCF_MATLTYPE")) {

            String localLOVTitle = GenericUtility.getString("Material Type");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            localQuery = "Select uco_code as MaterialType, uco_desc as Description from r5ucodes where uco_rentity='MATP' order by  uco_desc";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_MATLTYPE};

        } else if(lovID.equals("NCO_SEVERITY") || lovID.equals("NCF_SEVERITY")) {

            String localLOVTitle = GenericUtility.getString("Severity");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            localQuery = "Select uco_code as Severity, uco_desc as Description from r5ucodes where uco_rentity='SEVE' order by  uco_desc";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            // Observation and nonconformity IDs share one code list; only the preselected field
            // differs by prefix.
            if (lovID.equals("NCO_SEVERITY"))
                lovData.lovDefaultValuesList = new String[]{mRecordValue.NCO_SEVERITY};
            else
                lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_SEVERITY};

        } else if(lovID.equals("NCO_IMPORTANCE") || lovID.equals("NCF_IMPORTANCE")) {

            String localLOVTitle = GenericUtility.getString("Importance");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            localQuery = "Select uco_code as Importance, uco_desc as Description from r5ucodes where uco_rentity='IMPT' order by  uco_desc";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            if (lovID.equals("NCO_IMPORTANCE"))
                lovData.lovDefaultValuesList = new String[]{mRecordValue.NCO_IMPORTANCE};
            else
                lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_IMPORTANCE};

        } else if(lovID.equals("NCO_INTENSITY") || lovID.equals("NCF_INTENSITY")) {

            String localLOVTitle = GenericUtility.getString("Intensity");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            localQuery = "Select uco_code as Intensity, uco_desc as Description from r5ucodes where uco_rentity='INTN' order by  uco_desc";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            if (lovID.equals("NCO_INTENSITY"))
                lovData.lovDefaultValuesList = new String[]{mRecordValue.NCO_INTENSITY};
            else
                lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_INTENSITY};

        } else if(lovID.equals("NCF_INSPECTIONDIRECTION")) {

            String localLOVTitle = GenericUtility.getString("Inspection Direction");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            // Inspection direction and flow share entity FLOW and are split by uco_rcode, INDI
            // here and PRFL below. Both are ordered by code, not description.
            localQuery = "Select uco_code as InspectionDirection, uco_desc as Description from r5ucodes where uco_rentity='FLOW' and uco_rcode='INDI' order by  uco_code";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_INSPECTIONDIRECTION};

        } else if(lovID.equals("NCF_FLOW")) {

            String localLOVTitle = GenericUtility.getString("Flow");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            localQuery = "Select uco_code as InspectionDirection, uco_desc as Description from r5ucodes where uco_rentity='FLOW' and uco_rcode='PRFL' order by  uco_code";
            lovData.localLOVData = mQueryHandler.getData(localQuery);
            lovData.lovDefaultValuesList = new String[]{mRecordValue.NCF_FLOW};

        } else if(lovID.equals("RECORDTYPE")) {

            String localLOVTitle = GenericUtility.getString("Record Type");

            lovData.lovName = lovID;
            lovData.lovTitle = localLOVTitle;

            // This is a fixed two-row list. Column one is the stored key and column two the
            // localized label. lovFieldsID names these columns in that order, and "+;+" shows
            // both. No preselected value is set.
            List<String[]> fieldValues = new ArrayList<String[]>();
            String[] nonCOnformityValue = new String[] {"NONCONFORMITY", GenericUtility.getString("Nonconformity")};
            String[] observationValue = new String[] {"NONCONFORMITY OBSERVATION", GenericUtility.getString("Nonconformity Observation")};
            fieldValues.add(nonCOnformityValue);
            fieldValues.add(observationValue);
            GridData gridData = new GridData();
            gridData.fieldValues = fieldValues;
            lovData.localLOVData = gridData;
            lovData.lovFieldsID = "RECORDTYPE_ENTITY;RECORDTYPE_DESCRIPTION";
            lovData.lovFieldsVisible = "+;+";

        } else {
            // Any ID not matched above is treated as a user-defined field. Only CODE and CODEDESC
            // lookups get a lovName. An ID starting with "NCO" uses entity NOCO, and every other
            // ID, including "NCF..." ones, uses NOCF.
            UserDefinedFields.UDF field = setUDFData(lovID);
            if(field.UDF_LOOKUPTYPE.equals("CODE") || field.UDF_LOOKUPTYPE.equals("CODEDESC")) {
                lovData.lovName = lovID;
            }
            lovData.lovTitle = field.UDF_FIELDLABEL;
            String entity = lovID.startsWith("NCO") ? "NOCO" : "NOCF";
            List<String[]> fieldValues = mScreenConfig.userFields.getPickerQuery(lovID,entity);
            GridData gridData=new GridData();
            gridData.fieldValues=fieldValues;
            lovData.localLOVData = gridData;
        }

        return lovData;
    }
    @Override
    public Boolean validateFields() {
        Boolean isValid;
        if(Flags.GISNONCONFORMITY)
        {
           isValid = validateNonconformity();
            if (isValid)
            {
                isValid = validateObservation();
            }
        }
        else if(mRecordValue.isNCFHeader != null && mRecordValue.isNCFHeader)
        {
            isValid = validateNonconformity();
        }
        else
        {
            isValid = validateObservation();
        }
        return isValid;
    }
    /**
     * Checks run in this order and stop at the first failure, so one error shows at a time. The
     * base required-field check runs only when all of them pass.
     */
    private Boolean validateNonconformity(){
        Boolean isValid = Boolean.TRUE;
        String errMsg;

        if (GenericUtility.isStringBlank(mRecordValue.NCF_DESC)) {
            errMsg = GenericUtility.getString("Please enter Description.");
            showFieldError("NCF_DESC", errMsg);
            isValid = Boolean.FALSE;
        }
        else if (GenericUtility.isStringBlank(mRecordValue.NCF_STATUS)) {
            errMsg = GenericUtility.getString("Please select Status.");
            // Under GISNONCONFORMITY a missing status is reported through a ShowMsg notification
            // instead of a field error.
            if (Flags.GISNONCONFORMITY)
            {
                HashMap<String, Object> message = new HashMap<String, Object>();
                message.put("MSG", errMsg);
                notify(message, NotificationType.ShowMsg);
            }
            else {
                showFieldError("NCF_STATUS", errMsg);
            }
            isValid = Boolean.FALSE;
        }
        else if (GenericUtility.isStringBlank(mRecordValue.NCF_OBJECT)) {
            errMsg = GenericUtility.getString("Please select Equipment.");
            showFieldError("NCF_OBJECT", errMsg);
            isValid = Boolean.FALSE;
        }
        else if (GenericUtility.isStringBlank(mRecordValue.NCF_MRC)) {
            errMsg = GenericUtility.getString("Please select Department.");
            showFieldError("NCF_MRC", errMsg);
            isValid = Boolean.FALSE;
        }
        else if(mRecordValue.NCF_ESTLABORCOST!= null && mRecordValue.NCF_ESTLABORCOST_UPLOAD.doubleValue()<0)
        {
            errMsg = GenericUtility.getString("Estimated Labor Costs must be in a range of 0 to 999999999999999999.999999.");
            showFieldError("NCF_ESTLABORCOST", errMsg);
            isValid = Boolean.FALSE;
        }
        else if(mRecordValue.NCF_ESTMATLCOST!= null && mRecordValue.NCF_ESTMATLCOST_UPLOAD.doubleValue()<0)
        {
            errMsg = GenericUtility.getString("Estimated Material Costs must be in a range of 0 to 999999999999999999.999999.");
            showFieldError("NCF_ESTMATLCOST", errMsg);
            isValid = Boolean.FALSE;
        }
        else if(mRecordValue.NCF_ESTMISCCOST!= null && mRecordValue.NCF_ESTMISCCOST_UPLOAD.doubleValue()<0)
        {
            errMsg = GenericUtility.getString("Estimated Misc. Costs must be in a range of 0 to 999999999999999999.999999.");
            showFieldError("NCF_ESTMISCCOST", errMsg);
            isValid = Boolean.FALSE;
        }
        else if(mRecordValue.NCF_SIZE!= null && mRecordValue.NCF_SIZE.doubleValue()<0)
        {
            errMsg = GenericUtility.getString("Size must be in a range of 0 to 999999999999999999.999999.");
            showFieldError("NCF_SIZE", errMsg);
            isValid = Boolean.FALSE;
        }
        else
        {
            isValid = super.validateInputForRequiredFields();
        }
        return isValid;
    }

    /**
     * The observation requires a status and a non-negative size, then the base required-field
     * check, stopping at the first failure.
     */
    private Boolean validateObservation() {
        Boolean isValid = Boolean.TRUE;
        String errMsg;
        if (GenericUtility.isStringBlank(mRecordValue.NCO_STATUS)) {
            errMsg = GenericUtility.getString("Please select Observation Status.");
            showFieldError("NCO_STATUS", errMsg);
            isValid = Boolean.FALSE;
        }
        else if(mRecordValue.NCO_SIZE!= null && mRecordValue.NCO_SIZE.doubleValue()<0)
        {
            errMsg = GenericUtility.getString("Size must be in a range of 0 to 999999999999999999.999999.");
            showFieldError("NCO_SIZE", errMsg);
            isValid = Boolean.FALSE;
        }
        else
        {
            isValid = super.validateInputForRequiredFields();
        }
        return isValid;
    }

    /*
     * Controller for nonconformities and their observations. It builds grid, model and request queries
     * with this object as the delegate, so results come back through the QueryEventHandler callbacks.
     */
	// Methods required for NC Observation view
    
    public Boolean validateUpdateStatus(R5NONCONFORMITIES record) {
        
        // This returns true when the status change may go ahead or needs no check. On success it
        // also starts an asynchronous fetch, so true does not mean the fetch finished.
        String modtask = "";

        String modgroup = "";

        // The names are crossed. modtask holds the login user's group and is matched against
        // aut_group. modgroup holds the user id and is matched against aut_user.
        modtask = GenericUtility.getSessionData().
                getLogInUser().getGrp();

        modgroup = GenericUtility.getSessionUser().
                getId();

        // Escape quotes before the values go into the SQL text
        modtask = modtask == null ? null : modtask.replace("'", "''");
        modgroup = modgroup == null ? null : modgroup.replace("'", "''");
        boolean retvalue = false;

        String query = "";

        DBManager manager = new DBManager();

        // A blank record type skips the permission check entirely and falls through to return
        // true.
        if (!GenericUtility.
                isStringBlank(record.NCO_RECORDTYPE)) {
            if (record.NCO_RECORDTYPE.equals
                    ("NOCF")) {

                String newStatus = record.NCO_CHANGESTATUS;
                String oldStatus = record.NCF_RSTATUS;
                // Example: a status O'K becomes O''K. A null status stays null and is concatenated
                // as the four letters null inside the quotes.
                newStatus = newStatus == null ? null : newStatus.replace("'", "''");
                oldStatus = oldStatus == null ? null : oldStatus.replace("'", "''");

                 // The change is allowed only if a '+' r5auth row matches and no '-' row matches.
                 // Rows match on the new status and on the old status or '*'. They also match
                 // either on the user id or on the group with aut_user '*'. So a matching '-' rule
                 // always overrides a '+' rule. The query returns one row when allowed and none
                 // otherwise.
                 query = "" +
                        "SELECT " +
                         "1 " +
                        "FROM " +
                         "dual " +
                        "WHERE EXISTS " +
                         "(SELECT 1 FROM r5auth " +
                         "WHERE aut_rentity='NOCF' " +
                         "AND aut_type='+' " +
                         "AND aut_statnew = " +"'"+newStatus+"'" +
                         " AND (aut_status=" +"'"+ oldStatus +"'"+
                         " OR aut_status='*') " +
                         "AND ( aut_user=" + "'"+ modgroup +"'" +
                         " OR (aut_group=" +"'"+ modtask +  "'" +
                         " AND aut_user = '*'))) AND NOT EXISTS " +
                        "(SELECT 1 FROM r5auth " +
                         "WHERE aut_rentity='NOCF' " +
                         "AND aut_type='-' "+
                         "AND aut_statnew = " +"'" + newStatus +"'" +
                         " AND (aut_status='"+ oldStatus +"'" +
                         " OR aut_status='*') " +
                         "AND (aut_user=" + "'"+ modgroup +"'" +
                         " OR (aut_group="+"'"+ modtask +"'" +
                         " AND aut_user='*')))"+
                        "";

                // mRecordValue must be assigned before getNonconformity, which reads NCF_CODE,
                // NCF_ORG, NCO_WORKORDER and NCO_PK from it.
                if (manager.getData(query).fieldValues.size() > 0) {
                    retvalue = true;
                	mRecordValue = record;
                    getNonconformity();
                } else {
                    HashMap<String, Object> dataDict = new HashMap<String, Object>();
                    dataDict.put("fault", GenericUtility.getString("Status cannot be updated for this status."));
                    // A denied change reports the failure through the notification and returns
                    // false. mRecordValue keeps its earlier value.
                    notify(dataDict, NotificationType.ValidateUpdateStatusFailed);
                    return retvalue;
                }
            } else if (record.NCO_RECORDTYPE.equals
                    ("NOCO")) {

                String newStatus = record.NCO_CHANGESTATUS;
                // NOCO compares against the observation's NCO_RSTATUS, while NOCF uses
                // NCF_RSTATUS.
                String oldStatus = record.NCO_RSTATUS;
                newStatus = newStatus == null ? null : newStatus.replace("'", "''");
                oldStatus = oldStatus == null ? null : oldStatus.replace("'", "''");

                query = "" +
                        "SELECT " +
                        "1 " +
                        "FROM " +
                        "dual " +
                        "WHERE EXISTS " +
                        "(SELECT 1 FROM r5auth " +
                        "WHERE aut_rentity='NOCO' " +
                        "AND aut_type='+' " +
                        "AND aut_statnew = " +"'"+newStatus+"'" +
                        " AND (aut_status=" +"'"+ oldStatus +"'"+
                        " OR aut_status='*') " +
                        "AND ( aut_user=" + "'"+ modgroup +"'" +
                        " OR (aut_group=" +"'"+ modtask +  "'" +
                        " AND aut_user = '*'))) AND NOT EXISTS " +
                        "(SELECT 1 FROM r5auth " +
                        "WHERE aut_rentity='NOCO' " +
                        "AND aut_type='-' "+
                        "AND aut_statnew = " +"'" + newStatus +"'" +
                        " AND (aut_status='"+ oldStatus +"'" +
                        " OR aut_status='*') " +
                        "AND (aut_user=" + "'"+ modgroup +"'" +
                        " OR (aut_group="+"'"+ modtask +"'" +
                        " AND aut_user='*')))"+
                        "";

                if (manager.getData(query).fieldValues.size() > 0) {
                    retvalue = true;
                    mRecordValue = record;
                    getObservation();
                } else {
                    HashMap<String, Object> dataDict = new HashMap<String, Object>();
                    dataDict.put("fault", GenericUtility.getString("Status cannot be updated for this status."));
                    notify(dataDict, NotificationType.ValidateUpdateStatusFailed);
                    return retvalue;
                }
            } else {
                // Record types other than NOCF and NOCO are not checked and do not trigger a
                // fetch.
                retvalue = true;
            }
        }  else {
            retvalue = true;
        }
        return  retvalue;
    }




    /***
     * NCF Component Start
     ***/
    public void updateVMRSCodeXMLPathVarToServer(R5NONCONFORMITIES record) {


        // This copies display levels into mRecordValue, not into record, so mRecordValue must be
        // non-null. Three shapes are recognised: system plus assembly without component goes to
        // the NN_C2 fields, system alone goes to NN_C3, and all three go to the plain fields. Each
        // branch clears the other shapes so only one set is sent. Any other combination, such as a
        // blank system level, leaves mRecordValue unchanged.
        if (!GenericUtility.isStringBlank(record.NCF_SYSLEVEL_DISP) && !GenericUtility.isStringBlank(record.NCF_ASMLEVEL_DISP) && GenericUtility.isStringBlank(record.NCF_COMPLEVEL_DISP)) {
            mRecordValue.NCF_SYSLEVEL_NN_C2 = record.NCF_SYSLEVEL_DISP;
            mRecordValue.NCF_ASMLEVEL_NN_C2 = record.NCF_ASMLEVEL_DISP;
            mRecordValue.NCF_SYSLEVEL_NN_C3 = null;
            mRecordValue.NCF_SYSLEVEL = null;
            mRecordValue.NCF_ASMLEVEL = null;
            mRecordValue.NCF_COMPLEVEL = null;
        }
        else if (!GenericUtility.isStringBlank(record.NCF_SYSLEVEL_DISP) && GenericUtility.isStringBlank(record.NCF_ASMLEVEL_DISP) && GenericUtility.isStringBlank(record.NCF_COMPLEVEL_DISP)) {
            mRecordValue.NCF_SYSLEVEL_NN_C3 = record.NCF_SYSLEVEL_DISP;
            mRecordValue.NCF_SYSLEVEL_NN_C2 = null;
            mRecordValue.NCF_ASMLEVEL_NN_C2 = null;
            mRecordValue.NCF_SYSLEVEL = null;
            mRecordValue.NCF_ASMLEVEL = null;
            mRecordValue.NCF_COMPLEVEL = null;
        }
        else if (!GenericUtility.isStringBlank(record.NCF_SYSLEVEL_DISP) && !GenericUtility.isStringBlank(record.NCF_ASMLEVEL_DISP) && !GenericUtility.isStringBlank(record.NCF_COMPLEVEL_DISP)) {
            mRecordValue.NCF_SYSLEVEL = record.NCF_SYSLEVEL_DISP;
            mRecordValue.NCF_ASMLEVEL = record.NCF_ASMLEVEL_DISP;
            mRecordValue.NCF_COMPLEVEL = record.NCF_COMPLEVEL_DISP;
            mRecordValue.NCF_SYSLEVEL_NN_C3 = null;
            mRecordValue.NCF_SYSLEVEL_NN_C2 = null;
            mRecordValue.NCF_ASMLEVEL_NN_C2 = null;
        }
    }

    /**
     * This is the reverse of the mapping above. It mutates the argument in place and returns the
     * same object. The first matching branch wins, and a record matching none keeps its display
     * fields as they were.
     */
    public R5NONCONFORMITIESHEADER setVMRSCodeXMLPathForDisplay(R5NONCONFORMITIES r5NONCONFORMITIES) {

        // This branch clears only the NN_C2 values. Any NN_C3 or plain level values are left in
        // place.
        if (!GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C2) && !GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_ASMLEVEL_NN_C2) && GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_COMPLEVEL_N_C2)) {
            r5NONCONFORMITIES.NCF_SYSLEVEL_DISP = r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C2;
            r5NONCONFORMITIES.NCF_ASMLEVEL_DISP = r5NONCONFORMITIES.NCF_ASMLEVEL_NN_C2;
            r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C2 = null;
            r5NONCONFORMITIES.NCF_ASMLEVEL_NN_C2 = null;
        }
        else if (!GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C3) && GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_ASMLEVEL_N_C3) && GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_COMPLEVEL_N_C3)) {
            r5NONCONFORMITIES.NCF_SYSLEVEL_DISP = r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C3;
            r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C3 = null;
        }
        else if (!GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_SYSLEVEL) && !GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_ASMLEVEL) && !GenericUtility.isStringBlank(r5NONCONFORMITIES.NCF_COMPLEVEL)) {
            r5NONCONFORMITIES.NCF_SYSLEVEL_DISP = r5NONCONFORMITIES.NCF_SYSLEVEL;
            r5NONCONFORMITIES.NCF_ASMLEVEL_DISP = r5NONCONFORMITIES.NCF_ASMLEVEL;
            r5NONCONFORMITIES.NCF_COMPLEVEL_DISP = r5NONCONFORMITIES.NCF_COMPLEVEL;
            r5NONCONFORMITIES.NCF_SYSLEVEL = null;
            r5NONCONFORMITIES.NCF_ASMLEVEL = null;
            r5NONCONFORMITIES.NCF_COMPLEVEL = null;
            r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C2 = null;
            r5NONCONFORMITIES.NCF_ASMLEVEL_NN_C2 = null;
            r5NONCONFORMITIES.NCF_SYSLEVEL_NN_C3 = null;
        }
        return r5NONCONFORMITIES;
    }

    /***
     * NCF Component End
     ***/
    public void getWONonconformities(String WorkOrderNumber, String OrgCode){
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();
		String view = "WCJOBS_NCF_IPAD";
        String source = "WSJOBS";
		// Only the first page of 500 rows is requested. Rows beyond that are never loaded.
		long pagesize = 500;
		long pageindex = 1;
        parameters.addOptionalParameter("param.workordernum", WorkOrderNumber, "TEXT");
        parameters.addOptionalParameter("param.organization", OrgCode, "TEXT");
        // Rows come back sorted by NCF_CODE ascending.
        parameters.addOptionalParameter("parameter.sortcolumn", "NCF_CODE", "text");
        parameters.addOptionalParameter("parameter.sortorder", "ASC", "text");
		query.delegate = this;
		query.getGrid(view, source, GridQueryType.GridQueryTypeList, pagesize, pageindex, parameters, "");
    }
	
	public void getEquipmentNonconformities(String EquipmentCode, String OrgCode){
		Query query = new Query();
		QueryParameters parameters = new QueryParameters();
		String view = "OCOBJC_NCF_IPAD";
		String source = "OCOBJC";
		long pagesize = 500;
		long pageindex = 1;
        parameters.addOptionalParameter("param.object", EquipmentCode, "TEXT");
        parameters.addOptionalParameter("param.objectorg", OrgCode, "TEXT");
		query.delegate = this;
		query.getGrid(view, source, GridQueryType.GridQueryTypeList, pagesize, pageindex, parameters, "");
	}
	

    public void getImportNonconformities(String EquipmentCode,String EquipmentOrg, String workOrderCode){
        Query query = new Query();
        QueryParameters parameters= new QueryParameters();

        String view = "NONCONFORMITIES";
        String source = "OCOBJC";

        // The login organization is sent as the control org, separate from the equipment
        // organization.
        parameters.addOptionalParameter("control.org", GenericUtility.getSessionData().getLogInUser().getLoginOrg(), "text");

        parameters.addOptionalParameter("param.equipment", EquipmentCode, "TEXT");
        parameters.addOptionalParameter("param.equipmentorg", EquipmentOrg, "TEXT");
        parameters.addOptionalParameter("param.workordernum", workOrderCode, "TEXT");

        query.delegate = this;
        query.getGrid(view, source, GridQueryType.GridQueryTypeList, 500L, 1L, parameters, "");
    }

	public void getObservationsForNonconformity(String NonconformityCode, String OrgCode) {
		Query query = new Query();
		QueryParameters parameters= new QueryParameters();
        String view = "OCOBJC_NCO_IPAD";
        String source = "OCOBJC";

        parameters.addOptionalParameter("param.nonconformity", NonconformityCode, "TEXT");
        parameters.addOptionalParameter("param.organization", OrgCode, "TEXT");
        query.delegate = this;
        query.getGrid(view, source, GridQueryType.GridQueryTypeList, 500L, 1L, parameters, "");
    }

	
	public void getObservations(String EquipCode, String OrgCode) {
		Query query = new Query();
		QueryParameters parameters= new QueryParameters();
		String view = "OSNCHD_OBS_IPAD";
		String source = "";
        // EquipCode is sent as the nonconformity parameter.
        parameters.addOptionalParameter("param.nonconformity",EquipCode, "TEXT");
        parameters.addOptionalParameter("param.organization", OrgCode, "TEXT");
            // The work order filter is added only while the session holds a current event.
            if(GenericUtility.getSessionData().getR5Events() != null)
                parameters.addOptionalParameter("param.workorder", GenericUtility.getSessionData().getR5Events().EVT_CODE, "TEXT");
		query.delegate = this;
		query.getGrid(view, source, GridQueryType.GridQueryTypeList, 500L, 1L, parameters, "");
	}

	public void getDefaultNonconformityObservation() {
		Query query = new Query();
        QueryParameters parameters = new QueryParameters();
        // The work-order path needs mIsFromEquipment false and a session event with a code.
        // Otherwise equipment code and org come from getObjects().
        if(!mIsFromEquipment && GenericUtility.getSessionData().getR5Events()!=null && GenericUtility.getSessionData().getR5Events().EVT_CODE!=null){
            parameters.addField("JOBNUM", GenericUtility.getSessionData().getR5Events().EVT_CODE);
            parameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        }
        else{
            parameters.addField("EQUIPMENTCODE",getObjects().OBJ_CODE);
            parameters.addField("ORGANIZATIONCODE",getObjects().OBJ_ORG);
        }


        query.delegate = this;
        query.runRequest("GetNonconformityObservationDefault", parameters);
	}
	
	public void getNonconformityObservation() {
		Query query = new Query();
        QueryParameters parameters = new QueryParameters();

        parameters.addField("OBSERVATIONPK", mRecordValue.NCO_PK);
        parameters.addField("NONCONFORMITYCODE", mRecordValue.NCO_CODE);
        // NCO_OBSERVATION must be non-null, or intValue throws. The organization is the login org,
        // not the record's.
        parameters.addField("OBSERVATIONNUM", mRecordValue.NCO_OBSERVATION.intValue());
        parameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        parameters.addField("GIS", "GIS");
        
        query.delegate = this;
        query.getModel("R5NONCONFORMITIES", parameters);
	}
	
	public void getObservation() {
		Query query = new Query();
        QueryParameters parameters = new QueryParameters();

        parameters.addField("OBSERVATIONPK", mRecordValue.NCO_PK);
        parameters.addField("NONCONFORMITYCODE", mRecordValue.NCO_CODE);

        query.delegate = this;
        query.getModel("R5OBSERVATIONS", parameters);
	}
	

	public void getNonconformity() {
		Query query = new Query();
        QueryParameters parameters = new QueryParameters();

        parameters.addField("NONCONFORMITYCODE", mRecordValue.NCF_CODE);

        // An empty NCF_ORG falls back to the login organization.
        if (GenericUtility.isEmptyString(mRecordValue.NCF_ORG))
            parameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        else
            parameters.addField("ORGANIZATIONCODE", mRecordValue.NCF_ORG);

        // JOBNUM is sent only when the record has a work order. The value sent is the session
        // event code, not NCO_WORKORDER itself.
        if (mRecordValue.NCO_WORKORDER != null && GenericUtility.getSessionData().getR5Events() != null)
            parameters.addField("JOBNUM", GenericUtility.getSessionData().getR5Events().EVT_CODE);

        parameters.addField("OBSERVATIONPK",mRecordValue.NCO_PK);
        query.delegate = this;
        query.getModel("R5NONCONFORMITIES", parameters);
	}
	
	public void getNonconformityObservationForEquipmentInspection() {
		Query query = new Query();
		// This forces the request online, whatever the default connection mode is.
		query.connectionMode = ConnectionMode.ConnectedMode;
        QueryParameters parameters = new QueryParameters();

        parameters.addField("OBSERVATIONPK", mRecordValue.NCO_PK);
        // Unlike getNonconformityObservation, the nonconformity code here comes from NCF_CODE
        // rather than NCO_CODE.
        parameters.addField("NONCONFORMITYCODE", mRecordValue.NCF_CODE);
        parameters.addField("OBSERVATIONNUM", mRecordValue.NCO_OBSERVATION.intValue());
        parameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
        query.delegate = this;
        query.getModel("R5OBSERVATIONS", parameters);
	}


    private void getNonconformityCustomFields(){

        String code=mRecordValue.NCF_CODE;
        String organizationcode=mRecordValue.NCF_ORG;


        Query query= new Query();
        QueryParameters parameters = new QueryParameters();

        parameters.addField("CLASSCODE", mRecordValue.NCF_CLASS);
        parameters.addField("CLASSORG", mRecordValue.NCF_CLASS_ORG);
        parameters.addField("ORGANIZATIONCODE",organizationcode);
        parameters.addField("ENTITYNAME","NOCF");

        // VALUECODE is code and org joined by '#'. Example: NC-10 and ORG1 give NC-10#ORG1. It is
        // omitted if either part is blank.
        if (!GenericUtility.isStringBlank(code)
                && !GenericUtility.isStringBlank(organizationcode)){
            parameters.addField("VALUECODE",new StringBuilder(code).append("#").append(organizationcode).toString());
        }


        query.delegate =this;
        query.runRequest("GetCustomFields", parameters);
    }

    // End Methods required for NC Observation view

    // Methods required for Create Nonconformity view
    public void addObservation() {
        Query query = new Query();
        // Adding an observation always goes online.
        query.connectionMode = ConnectionMode.ConnectedMode;
        QueryParameters parameters = new QueryParameters();

        // Optional fields are sent only when present, so absent values are left to the server's
        // defaults.
        if (!GenericUtility.isEmptyString(mRecordValue.NCO_PK))
            parameters.addField("NCO_PK", mRecordValue.NCO_PK);
        if (!GenericUtility.isEmptyString(mRecordValue.NCO_CODE))
            parameters.addField("NCO_CODE", mRecordValue.NCO_CODE);
        if (!GenericUtility.isEmptyString(mRecordValue.NCF_ORG))
            parameters.addField("NCF_ORG", mRecordValue.NCF_ORG);
        if (!GenericUtility.isEmptyString(mRecordValue.NCO_STATUS))
            parameters.addField("NCO_STATUS", mRecordValue.NCO_STATUS);
        if (mRecordValue.NCO_SIZE!= null)
            parameters.addField("NCO_SIZE", mRecordValue.NCO_SIZE);
        if(mRecordValue.NCO_IMPORTANCE != null)
            parameters.addField("NCO_IMPORTANCE", mRecordValue.NCO_IMPORTANCE);
        if(mRecordValue.NCO_INTENSITY != null)
            parameters.addField("NCO_INTENSITY", mRecordValue.NCO_INTENSITY);
        if(mRecordValue.NCO_SEVERITY != null)
            parameters.addField("NCO_SEVERITY", mRecordValue.NCO_SEVERITY);
        if (!GenericUtility.isEmptyString(mRecordValue.NCO_NOTE))
            parameters.addField("NCO_NOTE", mRecordValue.NCO_NOTE);
        // The recorder and timestamp always come from the session employee and the device clock at
        // call time, never from mRecordValue.
        parameters.addField("NCO_RECORDEDBY",GenericUtility.getSessionUser().getEmployee());
        parameters.addField("NCO_RECORDED",new Date());
        query.delegate = this;
        query.runRequest("AddObservation", parameters);
    }

    public void addNonconformityObservationForEquipmentInspection() {

        Query query = new Query();
        query.connectionMode = ConnectionMode.ConnectedMode;
        query.delegate = this;

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_DISP)) {
            updateVMRSCodeXMLPathVarToServer(mRecordValue);
        }
        mRecordValue.NCO_PK = "<Auto-Generated>";
        mRecordValue.NCF_CODE = "<Auto-Generated>";
        mRecordValue.NCO_OBSERVATION = 1;
        mRecordValue.NCO_WORKORDER = (GenericUtility.getSessionData().getR5Events().EVT_CODE);
        mRecordValue.NCF_COPYVMRSFIELDS = "true";

        query.addModel(mRecordValue);
    }

    public void addNonconformityObservation() {

        Query query = new Query();
        query.delegate = this;

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_DISP)) {
            updateVMRSCodeXMLPathVarToServer(mRecordValue);
        }

        mRecordValue.NCF_COPYVMRSFIELDS = "true";

        if(Flags.GISNONCONFORMITY) {

            mRecordValue.NCF_INTENSITY = mRecordValue.NCO_INTENSITY;
            mRecordValue.NCF_SIZE = mRecordValue.NCO_SIZE;
            mRecordValue.NCF_IMPORTANCE = mRecordValue.NCO_IMPORTANCE;
            mRecordValue.NCF_SEVERITY = mRecordValue.NCO_SEVERITY;

            if(GenericUtility.isStringBlank(mRecordValue.NCF_NOTE)) {
                mRecordValue.NCF_NOTE = mRecordValue.NCO_NOTE;
            }

            if(Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
                mRecordValue.NCO_PK = "<Auto-Generated>";
                mRecordValue.NCF_CODE = "<Auto-Generated>";
                mRecordValue.NCO_OBSERVATION = 1;
            }
        } else {
            if(Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
                mRecordValue.NCO_PK = "<Auto-Generated>";
                mRecordValue.NCF_CODE = "<Auto-Generated>";
                mRecordValue.NCO_OBSERVATION = 1;
            }

            if(!mIsFromEquipment && GenericUtility.getSessionData().getR5Events() != null && GenericUtility.getSessionData().getR5Events().EVT_CODE != null) {
                mRecordValue.NCO_WORKORDER = (GenericUtility.getSessionData().getR5Events().EVT_CODE);
            }

            mRecordValue.NCO_IMPORTANCE = mRecordValue.NCF_IMPORTANCE;
            mRecordValue.NCO_INTENSITY = mRecordValue.NCF_INTENSITY;
            mRecordValue.NCO_SIZE = mRecordValue.NCF_SIZE;
            mRecordValue.NCO_SEVERITY = mRecordValue.NCF_SEVERITY;
            mRecordValue.NCO_NEXTINSPECTDATEOVERRIDE = mRecordValue.NCF_NEXTINSPECTDATEOVERRIDE;
            mRecordValue.NCO_CONDITIONSCORE = mRecordValue.NCF_CONDITIONSCORE;
            mRecordValue.NCO_CONDITIONINDEX = mRecordValue.NCF_CONDITIONINDEX;
            mRecordValue.NCO_NEXTINSPECTDATE = mRecordValue.NCF_NEXTINSPECTDATE;
            mRecordValue.isNCFHeader = true;
        }

        query.addModel(mRecordValue);

    }

    public void updateNonconformityObservation() {

        Query query = new Query();
        query.delegate = this;

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_DISP)) {
            updateVMRSCodeXMLPathVarToServer(mRecordValue);
        }

        mRecordValue.NCF_COPYVMRSFIELDS = "true";

        query.updateModel(mRecordValue);

    }

    public void updateNonconformity() {

        Query query = new Query();
        query.delegate = this;

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_DISP)) {
            updateVMRSCodeXMLPathVarToServer(mRecordValue);
        }

        mRecordValue.NCF_COPYVMRSFIELDS = "true";

        query.updateModel(mRecordValue);

    }

    public void updateObservation() {

        Query query = new Query();
        query.delegate = this;

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_DISP)) {
            updateVMRSCodeXMLPathVarToServer(mRecordValue);
        }
        mRecordValue.NCF_COPYVMRSFIELDS = "true";

            query.updateModel((R5OBSERVATIONS) mRecordValue);

    }

    public void deleteNonconformityObservation() {

        Query query = new Query();
        query.delegate = this;
        query.removeModel(mRecordValue);

    }

    private void validateCondScoreMatrix() {

        Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();

        if (!GenericUtility.isStringBlank(GenericUtility.getSessionUser().getLoginOrg())) {
            queryParameters.addField("ORGANIZATIONID", GenericUtility.getSessionUser().getLoginOrg());
        }

        if ((mRecordValue.isNCFHeader != null) && mRecordValue.isNCFHeader) {

            if (!GenericUtility.isStringBlank(mRecordValue.NCF_SEVERITY)) {
                queryParameters.addField("NONCONFORMITYSEVERITY", mRecordValue.NCF_SEVERITY);
            }
            if (!GenericUtility.isStringBlank(mRecordValue.NCF_IMPORTANCE)) {
                queryParameters.addField("NONCONFORMITYIMPORTANCE", mRecordValue.NCF_IMPORTANCE);
            }
            if (!GenericUtility.isStringBlank(mRecordValue.NCF_INTENSITY)) {
                queryParameters.addField("NONCONFORMITYINTENSITY", mRecordValue.NCF_INTENSITY);
            }
            if (mRecordValue.NCF_SIZE != null) {
                queryParameters.addField("NONCONFORMITYSIZE", mRecordValue.NCF_SIZE);
            }

        } else {

            if (!GenericUtility.isStringBlank(mRecordValue.NCO_SEVERITY)) {
                queryParameters.addField("NONCONFORMITYSEVERITY", mRecordValue.NCO_SEVERITY);
            }
            if (!GenericUtility.isStringBlank(mRecordValue.NCO_IMPORTANCE)) {
                queryParameters.addField("NONCONFORMITYIMPORTANCE", mRecordValue.NCO_IMPORTANCE);
            }
            if (!GenericUtility.isStringBlank(mRecordValue.NCO_INTENSITY)) {
                queryParameters.addField("NONCONFORMITYINTENSITY", mRecordValue.NCO_INTENSITY);
            }
            if (mRecordValue.NCO_SIZE != null) {
                queryParameters.addField("NONCONFORMITYSIZE", mRecordValue.NCO_SIZE);
            }

        }

        query.delegate = this;
        query.runRequest("ValidateConditionScoreMatrix", queryParameters);

    }

    private void validateNonconformityEquipment() {

        Query query = new Query();
        QueryParameters queryParameters = new QueryParameters();

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_OBJECT)) {
            queryParameters.addField("EQUIPMENTCODE", mRecordValue.NCF_OBJECT);

        }

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_OBJECT_ORG)) {
            queryParameters.addField("EQUIPMENTID_ORGANIZATIONID", mRecordValue.NCF_OBJECT_ORG);

        }

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_OBJECT_DESC)) {
            queryParameters.addField("EQUIPMENTID_DESCRIPTION", mRecordValue.NCF_OBJECT_DESC);

        }

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_NCTTYPE)) {
            queryParameters.addField("NONCONFORMITYTYPECODE", mRecordValue.NCF_NCTTYPE);
        }

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_PART)) {
            queryParameters.addField("PARTCODE", mRecordValue.NCF_PART);
        }

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_PART_ORG)) {
            queryParameters.addField("NCF_PART_ORG", mRecordValue.NCF_PART_ORG);

        }

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_PART_DESC)) {
            queryParameters.addField("PARTID_DESCRIPTION", mRecordValue.NCF_PART_DESC);

        }

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL)
                && !GenericUtility.isStringBlank(mRecordValue.NCF_ASMLEVEL)
                && !GenericUtility.isStringBlank(mRecordValue.NCF_COMPLEVEL)) {
            queryParameters.addField("VMRSCOMPNENTID_COMPLEVEL", mRecordValue.NCF_COMPLEVEL);
            queryParameters.addField("VMRSCOMPNENTID_ASMLEVEL", mRecordValue.NCF_ASMLEVEL);
            queryParameters.addField("VMRSCOMPNENTID_SYSLEVEL", mRecordValue.NCF_SYSLEVEL);
        }

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL)
                && !GenericUtility.isStringBlank(mRecordValue.NCF_ASMLEVEL)
                && GenericUtility.isStringBlank(mRecordValue.NCF_COMPLEVEL)) {
            queryParameters.addField("VMRSASSEMBLYID_ASMLEVEL", mRecordValue.NCF_ASMLEVEL);
            queryParameters.addField("VMRSASSEMBLYID_SYSLEVEL", mRecordValue.NCF_SYSLEVEL);
        }

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL)
                && GenericUtility.isStringBlank(mRecordValue.NCF_ASMLEVEL)
                && GenericUtility.isStringBlank(mRecordValue.NCF_COMPLEVEL)) {
            queryParameters.addField("VMRSSYSTEMLEVELID_SYSLEVEL", mRecordValue.NCF_SYSLEVEL);
        }

        if (!GenericUtility.isStringBlank(mRecordValue.NCF_MATLTYPE)) {
            queryParameters.addField("MATERIALTYPE_USERDEFINEDCODE", mRecordValue.NCF_MATLTYPE);
        }

        query.delegate = this;
        query.runRequest("ValidateNonconformityEquipment", queryParameters);

    }

    private void addNonconformityObservationComment() {

        R5ADDETAILS addComment;

        if ((getRecordData().COMMENTLIST != null) && (getRecordData().COMMENTLIST.size() > 0)) {

            for (int i = 0; i < getRecordData().COMMENTLIST.size(); i++) {

                addComment = getRecordData().COMMENTLIST.get(i);

                mCommentsDataController = new CommentsDataController(addComment);
                mCommentsDataController.observer = this;
                mCommentsDataController.mRecordValue = addComment;

                if (GenericUtility.isStringBlank(addComment.ADD_CODE)) {
                    addComment.ADD_CODE = mRecordValue.NCO_PK;
                    mCommentsDataController.addComment(addComment.ADD_TEXT);
                }
            }
        }

        // Comments still in the record are updated when their text changed; the others are deleted.
        if ((mCommentList != null) && mCommentList.size() > 0) {

            for (int i = 0; i < mCommentList.size(); i++) {

                addComment = mCommentList.get(i);

                mCommentsDataController = new CommentsDataController(addComment);
                mCommentsDataController.observer = this;
                mCommentsDataController.mRecordValue = addComment;

                boolean isCommentDelete = true;

                ArrayList<R5ADDETAILS> commetList;
                commetList = getRecordData().COMMENTLIST;
                if ((commetList != null) && commetList.size() > 0) {

                    ListIterator<R5ADDETAILS> iter = commetList.listIterator();
                    while (iter.hasNext()) {
                        R5ADDETAILS addComment2 = iter.next();
                        if (addComment2.equals(addComment)) {
                            if (!GenericUtility.isStringEqual(addComment.ADD_TEXT, addComment2.ADD_TEXT)) {
                                mCommentsDataController.updateComment(addComment2.ADD_TEXT);
                            }
                            isCommentDelete = false;
                            break;
                        }
                    }
                }

                if (isCommentDelete) {
                    mCommentsDataController.deleteComment();
                }

            }

        }

    } // end of addNonconformityObservationComment

    private void addNonconformityObservationDocument() {

        R5DOCUMENTS addDocument;

        if ((getRecordData().DOCUMENTLIST != null) && (getRecordData().DOCUMENTLIST.size() > 0)) {

            for (int i = 0; i < getRecordData().DOCUMENTLIST.size(); i++) {

                addDocument = getRecordData().DOCUMENTLIST.get(i);

                if (GenericUtility.isStringBlank(addDocument.DOC_ENTITYCODE)) {
                    mDocumentsDataController = new DocumentsDataController();
                    mDocumentsDataController.observer = this;
                    mDocumentsDataController.mRecordValue = addDocument;
                    mDocumentsDataController.entity = "NOCO";
                    mDocumentsDataController.codeNumber = mRecordValue.NCO_PK;
                    mDocumentsDataController.equipOrg = mRecordValue.NCF_OBJECT_ORG;
                    mDocumentsDataController.mFunctionType = "WCNOCF";
                    mDocumentsDataController.addDocument();
                }
            }
        }

        // Documents no longer in the record are deleted.
        if ((mDocumentList != null) && mDocumentList.size() > 0) {

            for (int i = 0; i < mDocumentList.size(); i++) {

                addDocument = mDocumentList.get(i);

                mDocumentsDataController = new DocumentsDataController();
                mDocumentsDataController.observer = this;
                mDocumentsDataController.mRecordValue = addDocument;
                mDocumentsDataController.mFunctionType = "WCNOCF";

                boolean isDocumentDelete = true;

                ArrayList<R5DOCUMENTS> docList;
                docList = getRecordData().DOCUMENTLIST;
                if ((docList != null) && docList.size() > 0) {

                    for (R5DOCUMENTS addDocument2 : docList) {
                        if (addDocument2.equals(addDocument)) {
                            isDocumentDelete = false;
                            break;
                        }
                    }
                }

                if (isDocumentDelete) {
                    mDocumentsDataController.deleteDocument();
                }
            }
        }

    } // end of addNonconformityObservationDocument

    public void getNonconformityComments() {

        String entityCode = GenericUtility.getEntity("NOCO");
        R5ADDETAILS addComment = new R5ADDETAILS();
        addComment.ADD_RENTITY = "NOCO";
        if (!GenericUtility.isStringBlank(entityCode)) {
            addComment.ADD_ENTITY = entityCode;

        } else {

            addComment.ADD_ENTITY = "NOCO";
        }
        addComment.ADD_TYPE = "*";
        addComment.ADD_RTYPE = "*";
        addComment.ADD_CODE = mRecordValue.NCO_PK;
        mCommentsDataController = new CommentsDataController(addComment);
        mCommentsDataController.observer = this;
        mCommentsDataController.mRecordValue = addComment;

        mCommentsDataController.getComments();

    }

    public void getNonconformityDocuments() {

        String entityCode = GenericUtility.getEntity("NOCO");
        R5DOCUMENTS addDocument = new R5DOCUMENTS();
        addDocument.DOC_RENTITY = "NOCO";
        if (!GenericUtility.isStringBlank(entityCode)) {
            addDocument.DOC_ENTITYCODE = entityCode;

        } else {

            addDocument.DOC_ENTITYCODE = "NOCO";
        }
        addDocument.DOC_CODE = mRecordValue.NCO_PK;
        mDocumentsDataController = new DocumentsDataController();
        mDocumentsDataController.observer = this;
        mDocumentsDataController.mRecordValue = addDocument;
        mDocumentsDataController.entity = "NOCO";
        mDocumentsDataController.codeNumber = mRecordValue.NCO_PK;
        mDocumentsDataController.mFunctionType = "WCNOCF";
        mDocumentsDataController.getNonconformityObservationDocuments();

    }

		/*
		 * Receives every query result for nonconformities and observations, keeps the record being edited
		 * in mRecordValue, and reports each outcome to listeners through a NotificationType.
		 */
		/**
		 * Dispatch order matters. Failure is checked first, then Add, Sync and Delete, then entity
		 * names. An Add or Sync for R5NONCONFORMITIES therefore never reaches the load branch
		 * below, and a REVCNTRL response is handled only when its request type is none of those
		 * three.
		 */
		@Override
		@SuppressWarnings("unchecked")
		public void QueryOnComplete(QueryResponse response) {
		
			if(response.responseType == QueryResponseType.QueryResponseTypeSuccess){
				
				if(response.requestType == QueryRequestType.QueryRequestTypeAdd){
					
					if(GenericUtility.isStringEqual(response.entityName, "R5NONCONFORMITIES")){
						//Do record sync
						HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
						
						// With GIS nonconformities enabled, comments and documents are also added
						// before the listener is told the add is done.
						if(Flags.GISNONCONFORMITY){
							addNonconformityObservationComment();
							addNonconformityObservationDocument();
						}
												
						notify(data, NotificationType.AddNonconformityObservation);
					}else if(GenericUtility.isStringEqual(response.entityName, "R5OBSERVATIONS")){
					
						// With no R5objects in the session, each observation add belongs to a
						// batch. The listener is told only when the last one lands. Example:
						// mSelectedCount 3 gives three responses, mImportedRecordCount rises by 3,
						// and the notification fires on the third.
						if(GenericUtility.getSessionData().getR5objects() == null){
							mImportedRecordCount ++;
							mSelectedCount--;
							if(mSelectedCount == 0){
								notify(null, NotificationType.AddNonconformityObservation);
							}
						}else{
							notify(null, NotificationType.AddNonconformityObservation);	
						}
						
				}
				}else if (response.requestType == QueryRequestType.QueryRequestTypeSync){
					
					// Header and full nonconformity syncs are reported the same way.
					if(response.entityName.equals("R5NONCONFORMITIES") || response.entityName.equals("R5NONCONFORMITIESHEADER")){
						
							//Do record refresh
							HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
						
							if(Flags.GISNONCONFORMITY){
								addNonconformityObservationComment();
								addNonconformityObservationDocument();
							}
							
							notify(data, NotificationType.SyncNonconformityObservation);
					}else if (response.entityName.equals("R5OBSERVATIONS")) {
						
						//Do record refresh
						HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
						// Mass-acknowledge syncs are counted down until the final one. Example:
						// with a count of 3, the first two responses lower it to 1 and the third
						// notifies. The count itself is not reset here.
						if(Boolean.valueOf(String.valueOf(data.get("ISFROMMASKACKNOLEDGE")))){
							if(mMassAcknoledgeCount == 1){
								notify(data, NotificationType.massAcknoledge);
							}else{
								mMassAcknoledgeCount--;
							}
						}else {
							notify(data, NotificationType.SyncObservation);
						}
					}
				} else if (response.requestType == QueryRequestType.QueryRequestTypeDelete) {
					// Any successful delete is reported the same way, whatever its entity.
					HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
					notify(data, NotificationType.DeleteNonconformityObservation);
				}else if ("REVCNTRL".equals(response.entityName)) {
					
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("GridData", response.gridData);
					
					// An empty revision-control grid sends no notification at all.
					if (response.gridData.fieldValues.size() != 0) {
						
						for (int i = 0; i < response.gridData.fieldValues.size(); i++) {
							
							// Each row names a field and whether it is protected. NCF_MRC rows are
							// ignored.
							String fieldAlias = response.gridData.getFieldAsString("RCS_DDFIELDNAME", i);
							String protectedFlag = response.gridData.getFieldAsString("RCS_PROTECTED", i);
							
									if (fieldAlias != null && !GenericUtility.isStringEqual("NCF_MRC", fieldAlias)) {
										// Level fields are shown through their _DISP counterparts,
										// so the readonly state is applied there. Example:
										// NCF_SYSLEVEL becomes NCF_SYSLEVEL_DISP.
										if (fieldAlias.equals("NCF_ASMLEVEL") || fieldAlias.equals("NCF_COMPLEVEL") || fieldAlias.equals("NCF_SYSLEVEL")) {
											fieldAlias = fieldAlias + "_DISP";
										}
										
										if (fieldAlias.equals("NCF_NCFMTYPE")) {
											fieldAlias = "NCF_NCTTYPE";
										}
										
										// Only "-" (any case) makes a field editable. Any other
										// value, including null, makes it readonly.
										if (protectedFlag != null && GenericUtility.isStringEqualIgnoreCase(protectedFlag, "-")) {
											setFieldReadonly(fieldAlias, false);
										} else {
											setFieldReadonly(fieldAlias, true);
										}
									}
						}
						
						notify(data, NotificationType.GetRevisionControlSetupSuccessful);
					}
				}
				else if(response.entityName.equals("R5NONCONFORMITIES") || response.entityName.equals("R5OBSERVATIONS")){
					
						// Both entity names are read as R5NONCONFORMITIES.
						mRecordValue = (R5NONCONFORMITIES) response.data.get(0);
				
					if (response.entityName.equals("R5NONCONFORMITIES")) {
						// Without GIS, a loaded nonconformity is marked as a header. That flag
						// decides whether condition-score results later fill the NCF_ or NCO_
						// fields.
						if (!Flags.GISNONCONFORMITY) {
							mRecordValue.isNCFHeader = true;
						}
					}
					
					// R-codes are derived only from non-blank statuses.
					if(!GenericUtility.isStringBlank(mRecordValue.NCF_STATUS))
					mRecordValue.NCF_RSTATUS = GenericUtility.getRCode("NCST",mRecordValue.NCF_STATUS);
					if(!GenericUtility.isStringBlank(mRecordValue.NCO_STATUS))
					mRecordValue.NCO_RSTATUS = GenericUtility.getRCode("NOST",mRecordValue.NCO_STATUS);
					
					if(response.connectionMode == ConnectionMode.ConnectedMode){
						// In connected mode, the update-status fields start equal to the current
						// statuses.
						mRecordValue.NCF_CODE = mRecordValue.NCO_CODE;
                        	mRecordValue.NCO_UPDATESTATUS = mRecordValue.NCO_STATUS;	
                            mRecordValue.NCF_UPDATESTATUS = mRecordValue.NCF_STATUS;
                        	
                        	if(!GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION))
                        	mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_INSPECTIONDIRECTION);
                        	if(!GenericUtility.isStringBlank(mRecordValue.NCF_FLOW))
                        	mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
                        }
					
					// The VMRS display path is built only when at least one system-level value is
					// present.
					if(!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C3) || !GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C2) || !GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL) || !GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_DISP))  
					{
						setVMRSCodeXMLPathForDisplay(mRecordValue);
					}
					
					//show point
					if (mRecordValue.LINEARREFUOM != null) {
						
						// Each uploaded point is shown as text with the linear UOM as its unit,
						// plus an alternate-point string built from its double value.
						if (mRecordValue.NCF_FROMPOINT_UPLOAD != null) {
							mRecordValue.NCF_FROMPOINT = mRecordValue.NCF_FROMPOINT_UPLOAD.toString();
							mRecordValue.NCF_FROMPOINT_DESC = mRecordValue.LINEARREFUOM;
							mRecordValue.NCF_FROMPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.NCF_FROMPOINT_UPLOAD.doubleValue()));
						}
						if (mRecordValue.NCF_TOPOINT_UPLOAD != null) {
							mRecordValue.NCF_TOPOINT = mRecordValue.NCF_TOPOINT_UPLOAD.toString();
							mRecordValue.NCF_TOPOINT_DESC = mRecordValue.LINEARREFUOM;
							mRecordValue.NCF_TOPOINT_ALT_POINT = GenericUtility.getAlternatePointString(Double.valueOf(mRecordValue.NCF_TOPOINT_UPLOAD.doubleValue()));
						}
						if(!GenericUtility.isEmptyString(mRecordValue.NCF_INSPECTIONDIRECTION))
							mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_INSPECTIONDIRECTION);
						if(!GenericUtility.isEmptyString(mRecordValue.NCF_FLOW))
							mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
							
						// Here a non-null but blank UOM still shows the linear section. The header
						// branch below hides it for blank values too.
						hideLASection(false);
					} else{
						hideLASection(true);
					}
					
					
					if(!GenericUtility.isEmptyString(mRecordValue.NCO_ACKNOWLEDGEDCOPIEDFROM))
						mRecordValue.NCO_ACKNOWLEDGEDCOPIEDFROM_DESC = GenericUtility.getUCodeDesc("MAOB", mRecordValue.NCO_ACKNOWLEDGEDCOPIEDFROM);
					
					setISLinearValue();
					
					// The record is handed to the session only after all derived fields are
					// filled.
					SessionData.getInstance().setR5NonconformObservations(mRecordValue);
					makeCustomFieldsRequired();
					notify(null, NotificationType.GetNonconformityObservationSuccess);
					
				} else if(response.entityName.equals("R5NONCONFORMITIESHEADER")){
					
					// Header results are converted into an R5NONCONFORMITIES. Unlike the branch
					// above, this adds no status R-codes and no required custom fields.
					mRecordValue = copyToNonconforObservation((R5NONCONFORMITIESHEADER) response.data.get(0));
					
					if(!GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C3) || !GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C2) || !GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL) || !GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_DISP))  
					{
						setVMRSCodeXMLPathForDisplay(mRecordValue);
					}
					
					//show point
					if (!GenericUtility.isStringBlank(mRecordValue.LINEARREFUOM)) {
						
						if (mRecordValue.NCF_FROMPOINT_UPLOAD != null) {
							mRecordValue.NCF_FROMPOINT = mRecordValue.NCF_FROMPOINT_UPLOAD.toString();
							mRecordValue.NCF_FROMPOINT_DESC = mRecordValue.LINEARREFUOM;
						}
						if (mRecordValue.NCF_TOPOINT_UPLOAD != null) {
							mRecordValue.NCF_TOPOINT = mRecordValue.NCF_TOPOINT_UPLOAD.toString();
							mRecordValue.NCF_TOPOINT_DESC = mRecordValue.LINEARREFUOM;
						}
						if(!GenericUtility.isEmptyString(mRecordValue.NCF_INSPECTIONDIRECTION))
							mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_INSPECTIONDIRECTION);
						if(!GenericUtility.isEmptyString(mRecordValue.NCF_FLOW))
							mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
							
						hideLASection(false);
					} else{
						hideLASection(true);
					}
					
					setISLinearValue();
					
					SessionData.getInstance().setR5NonconformObservations(mRecordValue);
					notify(null, NotificationType.GetNonconformitySuccess);
					
				} else if(response.entityName.equals("GetNonconformityObservationDefault")){
					
					HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
					
					// With GIS enabled, no new object is made: the defaults are written into the
					// existing mRecordValue, which must already exist.
					if (!Flags.GISNONCONFORMITY) {  // if GIS is set to "false" then instantiate the Nonconformity Object
						mRecordValue = new R5NONCONFORMITIES();
					}
					
					// This takes effect only when reusing an existing record, since a new one has
					// no type yet.
					if(! GenericUtility.isStringBlank(mRecordValue.NCF_NCTTYPE))
						mRecordValue.NCF_DESC = mRecordValue.NCF_NCTTYPE_DESC;
					mRecordValue.NCF_ORG = (String) data.get("ORGANIZATIONID_ORGANIZATIONCODE");
					mRecordValue.NCO_STATUS = (String) data.get("OBSERVATIONSTATUS_STATUSCODE");
					mRecordValue.NCO_RSTATUS = GenericUtility.getRCode("NOST", mRecordValue.NCO_STATUS);
					if(!GenericUtility.isStringBlank(mRecordValue.NCO_STATUS))
					mRecordValue.NCO_STATUS_DESC = GenericUtility.getUCodeDesc("NOST", mRecordValue.NCO_STATUS);
					mRecordValue.NCF_STATUS = (String) data.get("STATUS_STATUSCODE");
					mRecordValue.NCF_RSTATUS = GenericUtility.getRCode("NCST", mRecordValue.NCF_STATUS);
					if(!GenericUtility.isStringBlank(mRecordValue.NCF_STATUS))
					mRecordValue.NCF_STATUS_DESC = GenericUtility.getUCodeDesc("NCST", mRecordValue.NCF_STATUS);	
					mRecordValue.NCO_UPDATESTATUS = mRecordValue.NCO_STATUS;	
					mRecordValue.NCF_UPDATESTATUS = mRecordValue.NCF_STATUS;
					mRecordValue.NCF_CURRENCYCODE = (String) data.get("CURRENCYID_CURRENCYCODE");
					// The currency code also serves as the unit label for all four cost fields.
					mRecordValue.NCF_ESTLABORCOST_DESC = mRecordValue.NCF_CURRENCYCODE;
					mRecordValue.NCF_ESTMISCCOST_DESC = mRecordValue.NCF_CURRENCYCODE;
					mRecordValue.NCF_ESTMATLCOST_DESC = mRecordValue.NCF_CURRENCYCODE;
					mRecordValue.NCF_TOTALCOST_DESC = mRecordValue.NCF_CURRENCYCODE;
					// The recorded date is overwritten only when the defaults supply one.
					if(data.get("RECORDEDDATE") != null)
						mRecordValue.NCO_RECORDED = (Date) data.get("RECORDEDDATE");
					mRecordValue.NCO_RECORDEDBY = (String) data.get("RECORDEDBY");
					mRecordValue.NCF_OBJECT = (String) data.get("EQUIPMENTCODE");
					mRecordValue.NCF_OBJECT_ORG = (String) data.get("EQUIPMENTID_ORGANIZATIONCODE");
					mRecordValue.NCF_OBJECT_DESC = (String) data.get("EQUIPMENTID_DESCRIPTION");
					mRecordValue.NCF_LOCATION = (String) data.get("LOCATIONCODE");
					mRecordValue.NCF_LOCATION_ORG = (String) data.get("LOCATIONID_ORGANIZATIONCODE");
					mRecordValue.NCF_LOCATION_DESC = (String) data.get("LOCATIONID_DESCRIPTION");
					mRecordValue.NCF_PART = (String) data.get("PARTCODE");
					mRecordValue.NCF_PART_ORG = (String) data.get("PARTCODE_ORGANIZATIONCODE");
					mRecordValue.NCF_PART_DESC = (String) data.get("PARTCODE_DESCRIPTION");
					mRecordValue.NCF_MRC = (String) data.get("DEPARTMENTID_DEPARTMENTCODE");
					mRecordValue.NCF_MRC_ORG = (String) data.get("DEPARTMENTID_ORGANIZATIONCODE");
					mRecordValue.NCF_MRC_DESC = (String) data.get("DEPARTMENTID_DESCRIPTION");
					// Safety and criticality come with the defaults only in disconnected mode. In
					// connected mode, the LVOBJL_MOB branch sets them.
					if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
						mRecordValue.NCF_OBJECT_SAFETY = (String) data.get("SAFETY");
						mRecordValue.NCF_OBJECT_CRITICALITY = (String) data.get("CRITICALITY");
					}
					
					// The work order is taken from the session event only when not opened from
					// equipment. mIsFromEquipment must be set, because a null Boolean fails to
					// unbox here.
					if (!mIsFromEquipment) {
						if (GenericUtility.getSessionData().getR5Events() != null && GenericUtility.getSessionData().getR5Events().EVT_CODE != null) {
							mRecordValue.NCO_WORKORDER = GenericUtility.getSessionData().getR5Events().EVT_CODE;
						}
					}
					// NCF_EMRS_DESC is overwritten in the order system, assembly, component, so
					// the last non-blank level wins. Example: with both NCF_SYSLEVEL_NN_C3 and
					// NCF_COMPLEVEL set, the component description remains.
					mRecordValue.NCF_SYSLEVEL_NN_C3 = (String) data.get("NCF_SYSLEVEL_NN_C3");
					if(! GenericUtility.isStringBlank(mRecordValue.NCF_SYSLEVEL_NN_C3)){
						mRecordValue.NCF_EMRS_DESC = (String) data.get("SYSTEMLEVELID_DESCRIPTION");					
					}
					mRecordValue.NCF_SYSLEVEL_NN_C2 = (String) data.get("NCF_SYSLEVEL_NN_C2");
					mRecordValue.NCF_ASMLEVEL_NN_C2 = (String) data.get("NCF_ASMLEVEL_NN_C2");
					if(! GenericUtility.isStringBlank(mRecordValue.NCF_ASMLEVEL_NN_C2)){
						mRecordValue.NCF_EMRS_DESC = (String) data.get("ASSEMBLYLEVELID_DESCRIPTION");
					}
					mRecordValue.NCF_SYSLEVEL = (String) data.get("NCF_SYSLEVEL");
					mRecordValue.NCF_ASMLEVEL = (String) data.get("NCF_ASMLEVEL");
					mRecordValue.NCF_COMPLEVEL = (String) data.get("NCF_COMPLEVEL");
					if(! GenericUtility.isStringBlank(mRecordValue.NCF_COMPLEVEL)){
						mRecordValue.NCF_EMRS_DESC = (String) data.get("COMPONENTLEVELID_DESCRIPTION");
					}
					// Called only after all level fields are in place, and unconditionally, unlike
					// the load branches.
					setVMRSCodeXMLPathForDisplay(mRecordValue);
					mRecordValue.NCF_INSPECTIONDIRECTION = (String) data.get("INSPECTIONDIRECTIONCODE");
					if (! GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION)) {
						mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_INSPECTIONDIRECTION);
					}
					mRecordValue.NCF_FLOW = (String) data.get("FLOWCODE");
					if (! GenericUtility.isStringBlank(mRecordValue.NCF_FLOW)) {
						mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
					}
					
					//LINEAR UOM
					//hide the linear section
					String linearUOM = (String)data.get("LINEARREFUOM");
					// A missing UOM hides the section but leaves any earlier LINEARREFUOM on the
					// record.
					if (linearUOM != null) {
						mRecordValue.LINEARREFUOM = linearUOM;
						hideLASection(false);
					}
					else {
						hideLASection(true);
					}
					//assign equipment to observation
					mRecordValue.NCO_EVT_OBJECT_ORG = mRecordValue.NCF_OBJECT_ORG;
					// The observation's equipment mirrors the nonconformity's.
					mRecordValue.NCO_EVT_OBJECT = mRecordValue.NCF_OBJECT;
					
					SessionData.getInstance().setR5NonconformObservations(mRecordValue);
					
					// These steps run after the record is in the session. Custom fields are
					// requested last, and their result arrives in the GetCustomFields branch.
					assignDefaultValues();
					setDefaultLinearAssetSection();
					// keep the USE_OBSERVATION_STATUS flag returned with the defaults on the record
					String useObservationStatus = (String) data.get("USE_OBSERVATION_STATUS");
					// additionalFields must already be non-null.
					mRecordValue.additionalFields.put("USE_OBSERVATION_STATUS", useObservationStatus);
					
					notify(null, NotificationType.GetNonconformityDefaultSuccess);
					refreshRecordView();
					getNonconformityCustomFields();
				} else if(GenericUtility.isStringEqual("GetCustomFields", response.entityName)) {
					HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
					ArrayList<CustomField> newCustomFields = (ArrayList<CustomField>) data.get("USERDEFINEDAREA");
					if (newCustomFields != null) {
						// Values already entered are carried over into the new field list when
						// both lists exist.
						if (mRecordValue.NCF_CUSTOMFIELDS != null) {
							CustomFields.retainCustomFieldValuesIfAlreadyExists(mRecordValue.NCF_CUSTOMFIELDS, newCustomFields);						
						}
					}
					// In edit mode, if the new list would clear entered data, the listener is
					// asked to confirm instead. The new list is not applied yet and is passed
					// under NEW_CUSTOMFIELDS. A class change skips the prompt.
					if (CustomFields.isCustomFieldDataCleared(mRecordValue.NCF_CUSTOMFIELDS, newCustomFields) && Flags.WO_EDIT == true && mIsCustomFieldTypeClassChange == false) {
						HashMap<String, Object> customFieldData = new HashMap<String, Object>();
						customFieldData.put("NEW_CUSTOMFIELDS", newCustomFields);
						notify(customFieldData, NotificationType.showCustomFieldConfirmationMessage);
					} else {
						assignDefaultValues();
						// A null list from the server replaces any existing fields with null.
						mRecordValue.NCF_CUSTOMFIELDS = newCustomFields;
						// The class-change bypass applies to one reload only.
						mIsCustomFieldTypeClassChange = false;
						makeCustomFieldsRequired();
						refreshRecordView();
						notify(null, NotificationType.getCustomfieldsDefault);
					}
				} 
				else if(response.entityName.equals("MassAcknowledge"))
				{
					notify(null, NotificationType.massAcknoledge);
				}
			
				else if(response.entityName.equals("ValidateConditionScoreMatrix"))
				{
					HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
					
					// A null or false isNCFHeader sends the result to the observation fields.
					if (mRecordValue.isNCFHeader != null && mRecordValue.isNCFHeader) {
						if (((Number) data.get("CONDITIONSCORE")) != null) {
							mRecordValue.NCF_CONDITIONSCORE = (Number) data.get("CONDITIONSCORE");
						} else {
							mRecordValue.NCF_CONDITIONSCORE = null;
						}
						mRecordValue.NCF_CONDITIONINDEX = (String) data.get("CONDITIONINDEX");
						mRecordValue.NCF_CONDITIONINDEX_DESC = (String) data.get("CONDITIONINDEX_DESCRIPTION");
						
						// A blank condition index is stored as null together with its description.
						// A missing score or date also clears the old value.
						if(GenericUtility.isStringBlank(mRecordValue.NCF_CONDITIONINDEX)){
							mRecordValue.NCF_CONDITIONINDEX = null;
							mRecordValue.NCF_CONDITIONINDEX_DESC = null;
						}
						
						if(data.get("NEXTINSPECTIONDATE") != null){
							mRecordValue.NCF_NEXTINSPECTDATE = (Date) data.get("NEXTINSPECTIONDATE");
						} else {
							mRecordValue.NCF_NEXTINSPECTDATE = null;
						}
					} else {
						if (((Number) data.get("CONDITIONSCORE")) != null) {
							mRecordValue.NCO_CONDITIONSCORE = (Number) data.get("CONDITIONSCORE");
						} else {
							mRecordValue.NCO_CONDITIONSCORE = null;
						}
						mRecordValue.NCO_CONDITIONINDEX = (String) data.get("CONDITIONINDEX");
						mRecordValue.NCO_CONDITIONINDEX_DESC = (String) data.get("CONDITIONINDEX_DESCRIPTION");
						
						if(GenericUtility.isStringBlank(mRecordValue.NCO_CONDITIONINDEX)){
							mRecordValue.NCO_CONDITIONINDEX = null;
							mRecordValue.NCO_CONDITIONINDEX_DESC = null;
						}
						
						if(data.get("NEXTINSPECTIONDATE") != null){
							mRecordValue.NCO_NEXTINSPECTDATE = (Date) data.get("NEXTINSPECTIONDATE");
						} else {
							mRecordValue.NCO_NEXTINSPECTDATE = null;
						}
					}
					
					notify(null, NotificationType.RefreshValidateCondMatrixVal);

				} else if(response.entityName.equals("ValidateNonconformityEquipment")) {
					// Reading and storing all the data received from the server
					HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
									
					// In connected mode, every equipment-derived field is replaced: blank values
					// become null rather than keeping earlier input.
					if (Flags.CONNECTIONMODE == ConnectionMode.ConnectedMode) {
						if (!GenericUtility.isStringBlank((String) data.get("LOCATIONCODE"))) {
							mRecordValue.NCF_LOCATION = (String) data.get("LOCATIONCODE");
						} else {
							mRecordValue.NCF_LOCATION = null;
						} 
						if (!GenericUtility.isStringBlank((String) data.get("LOCATIONID_ORGANIZATIONID"))) {
							mRecordValue.NCF_LOCATION_ORG = (String) data.get("LOCATIONID_ORGANIZATIONID");
						} else {
							mRecordValue.NCF_LOCATION_ORG = null;
						} 
						if (!GenericUtility.isStringBlank((String) data.get("LOCATIONID_DESCRIPTION"))) {
							mRecordValue.NCF_LOCATION_DESC = (String) data.get("LOCATIONID_DESCRIPTION");
						} else {
							mRecordValue.NCF_LOCATION_DESC = null;
						} 
						//linear floc
						if(! GenericUtility.isStringBlank((String)data.get("LINEARREFUOM"))){
							mRecordValue.LINEARREFUOM = (String) data.get("LINEARREFUOM");
						}else{
							mRecordValue.LINEARREFUOM = null;
						}
						// Setting the default value obtained from the Equipment to Nonconformity
						if (! GenericUtility.isStringBlank((String)data.get("INSPECTIONDIRECTIONCODE"))) {
							mRecordValue.NCF_INSPECTIONDIRECTION = (String)data.get("INSPECTIONDIRECTIONCODE");
							mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_INSPECTIONDIRECTION);
						} else {
							mRecordValue.NCF_INSPECTIONDIRECTION = null;
							mRecordValue.NCF_INSPECTIONDIRECTION_DESC = null;
						}
						if (! GenericUtility.isStringBlank((String)data.get("FLOWCODE"))) {
							mRecordValue.NCF_FLOW = (String)data.get("FLOWCODE");
							mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
						} else {
							mRecordValue.NCF_FLOW = null;
							mRecordValue.NCF_FLOW_DESC = null;
						}
						if (! GenericUtility.isStringBlank((String)data.get("PARTCODE"))) {
							mRecordValue.NCF_PART = (String) data.get("PARTCODE");
						} else { 
							mRecordValue.NCF_PART = null;
						}
						if (! GenericUtility.isStringBlank((String)data.get("PARTCODE_ORGANIZATIONCODE"))) {
							mRecordValue.NCF_PART_ORG = (String) data.get("PARTCODE_ORGANIZATIONCODE");
						} else { 
							mRecordValue.NCF_PART_ORG = null;
						}
						if (! GenericUtility.isStringBlank((String)data.get("PARTCODE_DESCRIPTION"))) {
							mRecordValue.NCF_PART_DESC = (String) data.get("PARTCODE_DESCRIPTION");
						} else { 
							mRecordValue.NCF_PART_DESC = null;
						} 
						// The three VMRS checks run in order, and later ones win. Assembly clears
						// the component level and system clears both lower levels. Example: a
						// response carrying component, assembly and system IDs ends with only
						// NCF_SYSLEVEL set.
						if (! GenericUtility.isStringBlank((String)data.get("VMRSCOMPNENTID_COMPLEVEL")) && ! GenericUtility.isStringBlank((String)data.get("VMRSCOMPNENTID_ASMLEVEL")) && ! GenericUtility.isStringBlank((String)data.get("VMRSCOMPNENTID_SYSLEVEL"))) {
							mRecordValue.NCF_COMPLEVEL = (String) data.get("VMRSCOMPNENTID_COMPLEVEL");
							mRecordValue.NCF_ASMLEVEL = (String) data.get("VMRSCOMPNENTID_ASMLEVEL");
							mRecordValue.NCF_SYSLEVEL = (String) data.get("VMRSCOMPNENTID_SYSLEVEL");
							
							mRecordValue.NCF_SYSLEVEL_DISP = mRecordValue.NCF_SYSLEVEL;
							mRecordValue.NCF_ASMLEVEL_DISP = mRecordValue.NCF_ASMLEVEL;
							mRecordValue.NCF_COMPLEVEL_DISP = mRecordValue.NCF_COMPLEVEL;
						}
						if (! GenericUtility.isStringBlank((String)data.get("VMRSASSEMBLYID_ASMLEVEL")) && ! GenericUtility.isStringBlank((String)data.get("VMRSASSEMBLYID_SYSLEVEL"))) {
							mRecordValue.NCF_ASMLEVEL = (String) data.get("VMRSASSEMBLYID_ASMLEVEL");
							mRecordValue.NCF_SYSLEVEL = (String) data.get("VMRSASSEMBLYID_SYSLEVEL");
							
							mRecordValue.NCF_SYSLEVEL_DISP = mRecordValue.NCF_SYSLEVEL;
							mRecordValue.NCF_ASMLEVEL_DISP = mRecordValue.NCF_ASMLEVEL;
							mRecordValue.NCF_COMPLEVEL = null;
							mRecordValue.NCF_COMPLEVEL_DISP = null;
						}
						if (! GenericUtility.isStringBlank((String)data.get("VMRSSYSTEMLEVELID_SYSLEVEL"))) {
							mRecordValue.NCF_SYSLEVEL = (String) data.get("VMRSSYSTEMLEVELID_SYSLEVEL");
							mRecordValue.NCF_SYSLEVEL_DISP = mRecordValue.NCF_SYSLEVEL;
							mRecordValue.NCF_ASMLEVEL = null;
							mRecordValue.NCF_ASMLEVEL_DISP = null;
							mRecordValue.NCF_COMPLEVEL = null;
							mRecordValue.NCF_COMPLEVEL_DISP = null;
						}
						if (! GenericUtility.isStringBlank((String)data.get("NONCONFORMITYTYPECODE"))) {
							mRecordValue.NCF_NCTTYPE = (String) data.get("NONCONFORMITYTYPECODE");
						}
					}
					
					// Importance and material type are applied in both modes, but only when
					// present. Otherwise the earlier values stay.
					if (! GenericUtility.isStringBlank((String)data.get("NONCONFORMITYIMPORTANCE_USERDEFINEDCODE"))) {
						mRecordValue.NCO_IMPORTANCE = (String) data.get("NONCONFORMITYIMPORTANCE_USERDEFINEDCODE");
						mRecordValue.NCO_IMPORTANCE_DESC = GenericUtility.getUCodeDesc("IMPT", mRecordValue.NCO_IMPORTANCE);
					}
					if (! GenericUtility.isStringBlank((String)data.get("MATERIALTYPE_USERDEFINEDCODE"))) {
						mRecordValue.NCF_MATLTYPE = (String) data.get("MATERIALTYPE_USERDEFINEDCODE");
						mRecordValue.NCF_MATLTYPE_DESC = GenericUtility.getUCodeDesc("MATP", mRecordValue.NCF_MATLTYPE);
					}
					// Set Nonconformity type in DISCONNECTED Mode
					if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
						// In disconnected mode the type comes with its organization and
						// description. Connected mode sets the code alone.
						if (! GenericUtility.isStringBlank((String)data.get("NONCONFORMITYTYPECODE"))) {
							mRecordValue.NCF_NCTTYPE = (String) data.get("NONCONFORMITYTYPECODE");
							mRecordValue.NCF_NCTTYPE_ORG = (String) data.get("NONCONFORMITYTYPE_ORGANIZATION");
							mRecordValue.NCF_NCTTYPE_DESC = (String) data.get("NONCONFORMITYTYPE_DESCRIPTION");
						}
					}
					
					notify(null, NotificationType.RefreshValidateNonconformityEquipment);
					//Validate Condition Score Matrix
					validateCondScoreMatrix();
				} else if(response.entityName.equals("WCJOBS_NCF_IPAD"))
				{
					this.mNonconformityGridData = response.gridData;
					notify(null, NotificationType.GetNonconformitiesSuccess);
				} else if(response.entityName.equals("OCOBJC_NCF_IPAD"))
				{
					this.mNonconformityGridData = response.gridData;
					notify(null, NotificationType.GetNonconformitiesSuccess);
				} else if(response.entityName.equals("NONCONFORMITIES"))
				{
					// Besides the grid, the equipment of row 0 is copied onto mRecordValue.
					this.mNonconformityGridData = response.gridData;
					mRecordValue.NCF_OBJECT = mNonconformityGridData.getFieldAsString("equipment", 0);
					mRecordValue.NCF_OBJECT_ORG = response.gridData.getFieldAsString("equipmentorg", 0);
					notify(null, NotificationType.GetNonconformitiesSuccess);
				}
				else if(response.entityName.equals("OCOBJC_NCO_IPAD"))
				{
					this.mNonconformityGridData = response.gridData;
					notify(null, NotificationType.GetObservationsSuccess);
				}
				else if(response.entityName.equals("OSNCHD_OBS_IPAD"))
				{
					this.mNonconformityGridData = response.gridData;
					notify(null, NotificationType.GetObservationsSuccess);
				}  else if(response.entityName.equals("AddObservation")){
					
					HashMap<String, Object> data = (HashMap<String, Object>) response.data.get(0);
					notify(data, NotificationType.AddObservation);
					
				}  
				else if(response.entityName.equals("LVOBJL_MOB")) {
					
					GridData data = response.gridData;
					
					// The record is touched only when the lookup returns rows.
					if (data != null && data.fieldValues.size() != 0) {
						mRecordValue.NCF_CLASS = data.getFieldAsString("equipclass", 0);
						mRecordValue.NCF_CLASS_ORG = data.getFieldAsString("equipclassorg", 0);
						mRecordValue.NCF_OBTYPE = data.getFieldAsString("equipmenttype", 0);
						
						String safety = data.getFieldAsString("equipsafety", 0);
						// "-1" or "+" mean safety-relevant. Anything else, including null, is
						// stored as "-".
						if (GenericUtility.isStringEqual("-1", safety) || GenericUtility.isStringEqual("+", safety)) {
							mRecordValue.NCF_OBJECT_SAFETY = "+";
						} else {
							mRecordValue.NCF_OBJECT_SAFETY = "-";
						}
						mRecordValue.NCF_OBJECT_CRITICALITY = data.getFieldAsString("criticality", 0);
						
						if (mLocationDesc) {
							mRecordValue.NCF_LOCATION = data.getFieldAsString("equipmentcode", 0);
							mRecordValue.NCF_LOCATION_ORG = data.getFieldAsString("equiporganization", 0);
							mRecordValue.NCF_LOCATION_DESC = data.getFieldAsString("equipmentdesc", 0);
							
							mLocationDesc = false;
						} else {
							mRecordValue.NCF_PART = data.getFieldAsString("obj_part", 0);
							mRecordValue.NCF_PART_ORG = data.getFieldAsString("obj_part_org", 0);
							
							mRecordValue.NCF_INSPECTIONDIRECTION = data.getFieldAsString("obj_inspectiondirection", 0);
							if (!GenericUtility.isStringBlank(mRecordValue.NCF_INSPECTIONDIRECTION)) {
								mRecordValue.NCF_INSPECTIONDIRECTION_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_INSPECTIONDIRECTION);
							}
							
							mRecordValue.NCF_FLOW = data.getFieldAsString("obj_flow", 0);
							if (!GenericUtility.isStringBlank(mRecordValue.NCF_FLOW)) {
								mRecordValue.NCF_FLOW_DESC = GenericUtility.getUCodeDesc("FLOW", mRecordValue.NCF_FLOW);
							}
							
							mRecordValue.NCF_ASMLEVEL = data.getFieldAsString("obj_asmlevel", 0);
							mRecordValue.NCF_SYSLEVEL = data.getFieldAsString("obj_syslevel", 0);
							mRecordValue.NCF_COMPLEVEL = data.getFieldAsString("obj_complevel", 0);
							
							mRecordValue.NCF_SYSLEVEL_DISP = mRecordValue.NCF_SYSLEVEL;
							mRecordValue.NCF_ASMLEVEL_DISP = mRecordValue.NCF_ASMLEVEL;
							mRecordValue.NCF_COMPLEVEL_DISP = mRecordValue.NCF_COMPLEVEL;
							mRecordValue.NCF_EMRS_DESC = data.getFieldAsString("CSR_DESC", 0);
							
							mRecordValue.NCF_LOCATION = data.getFieldAsString("defaultlocation", 0);
							mRecordValue.NCF_LOCATION_ORG = data.getFieldAsString("defaultlocationorg", 0);
							mRecordValue.NCF_MRC = data.getFieldAsString("department", 0);
							
							// linear UOM
							mRecordValue.LINEARREFUOM = data.getFieldAsString("obj_linearrefuom", 0);
							// Without a linear UOM the record cannot be linear, so the flag is
							// forced to "-" and locked.
							if(GenericUtility.isStringBlank(mRecordValue.LINEARREFUOM)){
								setFieldReadonly("NCF_ISLINEAR", true);
								mRecordValue.NCF_ISLINEAR = "-";
							}else{
								setFieldReadonly("NCF_ISLINEAR", false);
							}
							
							//Get Descriptions
							if (!GenericUtility.isStringBlank(mRecordValue.NCF_LOCATION) && !GenericUtility.isStringBlank(mRecordValue.NCF_LOCATION_ORG)) {
								getLocationDescription();
							}
						}
					} else {
						// An empty result still clears the location flag.
						if (mLocationDesc) {
							mLocationDesc = false;
						}
					}
					
					// Any non-null grid refreshes the view, even an empty one.
					if (data != null) {
						refreshRecordView();
					}
				}
			}
			else {
				// A fault code of "1" raises no Failure notification.
				if(! GenericUtility.isStringEqual(response.faultCode, "1")){
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("fault", response.fault);
					notify(data, NotificationType.Failure);
				}
			}
		
		}

    /*
     * Controller for a single nonconformity record held in mRecordValue. It also receives the query
     * callbacks, because it sets itself as the delegate of the queries it starts.
     */
    /**
     * Runs only when Flags.GISNONCONFORMITY is on, and mRecordValue must be non-null. With a
     * linear reference UOM, the record is linear ("+") unless both points are set and equal. For
     * example, from "10" to "25" gives "+", and from "10" to "10" gives "-". Without a UOM it is
     * always "-".
     */
    private void setISLinearValue() {
        if (Flags.GISNONCONFORMITY) {

            if (!GenericUtility.isStringBlank(mRecordValue.LINEARREFUOM)) {
                if (GenericUtility.isStringBlank(mRecordValue.NCF_FROMPOINT) || GenericUtility.isStringBlank(mRecordValue.NCF_TOPOINT)) {
                    mRecordValue.NCF_ISLINEAR = "+";
                } else {
                    if (GenericUtility.isStringEqual(mRecordValue.NCF_FROMPOINT, mRecordValue.NCF_TOPOINT) == false) {
                        mRecordValue.NCF_ISLINEAR = "+";
                    } else {
                        mRecordValue.NCF_ISLINEAR = "-";
                    }
                }
            } else {
                mRecordValue.NCF_ISLINEAR = "-";
            }

        }
    }

    /**
     * Copies the header's fields into the existing mRecordValue in place and returns that same
     * instance, so mRecordValue must already be set.
     */
    public R5NONCONFORMITIES copyToNonconforObservation(R5NONCONFORMITIESHEADER sourceRecord) {

        mRecordValue.NCF_CODE = sourceRecord.NCF_CODE;
        mRecordValue.NCF_DESC = sourceRecord.NCF_DESC;
        mRecordValue.NCF_ORG = sourceRecord.NCF_ORG;
        mRecordValue.NCF_OBJECT = sourceRecord.NCF_OBJECT;
        mRecordValue.NCF_OBJECT_DESC = sourceRecord.NCF_OBJECT_DESC;
        mRecordValue.NCF_OBJECT_ORG = sourceRecord.NCF_OBJECT_ORG;
        mRecordValue.NCF_OBJECT_CRITICALITY = sourceRecord.NCF_OBJECT_CRITICALITY;
        mRecordValue.NCF_OBJECT_SAFETY = sourceRecord.NCF_OBJECT_SAFETY;
        mRecordValue.NCF_LOCATION = sourceRecord.NCF_LOCATION;
        mRecordValue.NCF_LOCATION_DESC = sourceRecord.NCF_LOCATION_DESC;
        mRecordValue.NCF_LOCATION_ORG = sourceRecord.NCF_LOCATION_ORG;
        mRecordValue.NCF_PART = sourceRecord.NCF_PART;
        mRecordValue.NCF_PART_DESC = sourceRecord.NCF_PART_DESC;
        mRecordValue.NCF_PART_ORG = sourceRecord.NCF_PART_ORG;
        mRecordValue.NCF_MRC = sourceRecord.NCF_MRC;
        mRecordValue.NCF_MRC_DESC = sourceRecord.NCF_MRC_DESC;
        mRecordValue.NCF_MRC_ORG = sourceRecord.NCF_MRC_ORG;
        mRecordValue.NCF_CLASS = sourceRecord.NCF_CLASS;
        mRecordValue.NCF_CLASS_ORG = sourceRecord.NCF_CLASS_ORG;
        mRecordValue.NCF_ASMLEVEL = sourceRecord.NCF_ASMLEVEL;
        mRecordValue.NCF_SYSLEVEL = sourceRecord.NCF_SYSLEVEL;
        mRecordValue.NCF_COMPLEVEL = sourceRecord.NCF_COMPLEVEL;
        mRecordValue.NCF_EMRS_DESC = sourceRecord.NCF_EMRS_DESC;
        mRecordValue.NCF_MATLTYPE = sourceRecord.NCF_MATLTYPE;
        mRecordValue.NCF_NCTTYPE = sourceRecord.NCF_NCTTYPE;
        mRecordValue.NCF_NCTTYPE_DESC = sourceRecord.NCF_NCTTYPE_DESC;
        mRecordValue.NCF_NCTTYPE_ORG = sourceRecord.NCF_NCTTYPE_ORG;
        // Priority, note, severity and size are not read from the source and keep the values
        // mRecordValue already holds.
        mRecordValue.NCF_PRIORITY = mRecordValue.NCF_PRIORITY;
        mRecordValue.NCF_PRIORITY_DESC = mRecordValue.NCF_PRIORITY_DESC;
        mRecordValue.NCF_NOTE = mRecordValue.NCF_NOTE;
        mRecordValue.NCF_SEVERITY = mRecordValue.NCF_SEVERITY;
        mRecordValue.NCF_SEVERITY_DESC = mRecordValue.NCF_SEVERITY_DESC;
        mRecordValue.NCF_SIZE = mRecordValue.NCF_SIZE;
        mRecordValue.NCF_INTENSITY = sourceRecord.NCF_INTENSITY;
        mRecordValue.NCF_INTENSITY_DESC = sourceRecord.NCF_INTENSITY_DESC;
        mRecordValue.NCF_IMPORTANCE = sourceRecord.NCF_IMPORTANCE;
        mRecordValue.NCF_IMPORTANCE_DESC = sourceRecord.NCF_IMPORTANCE_DESC;
        mRecordValue.NCF_STATUS = sourceRecord.NCF_STATUS;
        mRecordValue.NCF_RSTATUS = sourceRecord.NCF_RSTATUS;
        mRecordValue.NCF_STATUS_DESC = sourceRecord.NCF_STATUS_DESC;
        mRecordValue.NCF_CONDITIONSCORE = sourceRecord.NCF_CONDITIONSCORE;
        mRecordValue.NCF_CONDITIONINDEX = sourceRecord.NCF_CONDITIONINDEX;
        mRecordValue.NCF_NEXTINSPECTDATE = sourceRecord.NCF_NEXTINSPECTDATE;
        mRecordValue.NCF_NEXTINSPECTDATEOVERRIDE = sourceRecord.NCF_NEXTINSPECTDATEOVERRIDE;
        mRecordValue.NCF_RECOMMREPAIRDATE = sourceRecord.NCF_RECOMMREPAIRDATE;
        mRecordValue.NCF_ESTLABORCOST = sourceRecord.NCF_ESTLABORCOST;
        mRecordValue.NCF_ESTLABORCOST_UPLOAD = sourceRecord.NCF_ESTLABORCOST_UPLOAD;
        // Each cost's _DESC field receives the source currency code, so every cost is shown with
        // its currency.
        mRecordValue.NCF_ESTLABORCOST_DESC = sourceRecord.NCF_CURRENCYCODE;
        mRecordValue.NCF_ESTMATLCOST = sourceRecord.NCF_ESTMATLCOST;
        mRecordValue.NCF_ESTMATLCOST_UPLOAD = sourceRecord.NCF_ESTMATLCOST_UPLOAD;
        mRecordValue.NCF_ESTMATLCOST_DESC = sourceRecord.NCF_CURRENCYCODE;
        mRecordValue.NCF_ESTMISCCOST = sourceRecord.NCF_ESTMISCCOST;
        mRecordValue.NCF_ESTMISCCOST_UPLOAD = sourceRecord.NCF_ESTMISCCOST_UPLOAD;
        mRecordValue.NCF_ESTMISCCOST_DESC = sourceRecord.NCF_CURRENCYCODE;
        mRecordValue.NCF_TOTALCOST = sourceRecord.NCF_TOTALCOST;
        mRecordValue.NCF_TOTALCOST_DESC = sourceRecord.NCF_CURRENCYCODE;
        mRecordValue.NCF_CURRENCYCODE = sourceRecord.NCF_CURRENCYCODE;
        mRecordValue.NCF_CREATED = sourceRecord.NCF_CREATED;
        mRecordValue.NCF_CREATEDBY = sourceRecord.NCF_CREATEDBY;
        mRecordValue.NCF_UPDATED = sourceRecord.NCF_UPDATED;
        mRecordValue.NCF_UPDATEDBY = sourceRecord.NCF_UPDATEDBY;
        mRecordValue.NCF_FROMPOINT = sourceRecord.NCF_FROMPOINT;
        mRecordValue.NCF_FROMPOINT_UPLOAD = sourceRecord.NCF_FROMPOINT_UPLOAD;
        mRecordValue.NCF_FROMREFDESC = sourceRecord.NCF_FROMREFDESC;
        mRecordValue.NCF_FROMGEOREF = sourceRecord.NCF_FROMGEOREF;
        mRecordValue.NCF_TOPOINT = sourceRecord.NCF_TOPOINT;
        mRecordValue.NCF_TOPOINT_UPLOAD = sourceRecord.NCF_TOPOINT_UPLOAD;
        mRecordValue.NCF_TOREFDESC = sourceRecord.NCF_TOREFDESC;
        mRecordValue.NCF_TOGEOREF = sourceRecord.NCF_TOGEOREF;
        mRecordValue.NCF_INSPECTIONDIRECTION = sourceRecord.NCF_INSPECTIONDIRECTION;
        mRecordValue.NCF_FLOW = sourceRecord.NCF_FLOW;
        mRecordValue.LINEARREFUOM = sourceRecord.LINEARREFUOM;
        mRecordValue.NCF_SOURCEOBSERVATION = sourceRecord.NCF_SOURCEOBSERVATION;
        mRecordValue.additionalFields = sourceRecord.additionalFields;
        mRecordValue.NCF_CUSTOMFIELDS = sourceRecord.NCF_CUSTOMFIELDS;

        return mRecordValue;
    }

    /**
     * Appends the comments in userInfo "data" to COMMENTLIST without clearing it first, so
     * delivering the same list twice adds duplicates. "data" must be a non-null list.
     */
    public void ShowList(NotificationData param) {

        mCommentList = (ArrayList<R5ADDETAILS>) new ArrayList();
        mCommentList = (ArrayList<R5ADDETAILS>) param.userInfo.get("data");
        for (int i = 0; i < mCommentList.size(); i++) {
            mRecordValue.COMMENTLIST.add(mCommentList.get(i));
        }
        this.refreshRecordView();
    }

    /**
     * Appends the documents in userInfo "data" to DOCUMENTLIST without clearing it, so a repeated
     * delivery adds duplicates. "data" must be a non-null list.
     */
    public void GetDocuments(NotificationData param) {
        mDocumentList = (ArrayList<R5DOCUMENTS>) new ArrayList();
        mDocumentList = (ArrayList<R5DOCUMENTS>) param.userInfo.get("data");
        for (int i = 0; i < mDocumentList.size(); i++) {
            mRecordValue.DOCUMENTLIST.add(mDocumentList.get(i));
        }

        this.refreshRecordView();
    }

    public void AddComment(NotificationData param) {
        this.refreshRecordView();

    }

    public void UpdateComment(NotificationData param) {
        this.refreshRecordView();
    }

    /**
     * Reloads the comments before refreshing so the view no longer shows the deleted entry.
     */
    public void DeleteCommentsSuccessful(NotificationData param) {

        getNonconformityComments();
        this.refreshRecordView();
    }

    public void AddDocumentAssociation(NotificationData param) {
        this.refreshRecordView();
    }

    public void AddDocument(NotificationData param) {
        this.refreshRecordView();
    }

    /**
     * Reloads the documents before refreshing so the view drops the deleted association.
     */
    public void DeleteDocumentSuccessful(NotificationData param) {
        getNonconformityDocuments();
        this.refreshRecordView();
    }

    /**
     * Passes the "vFault" entry on to listeners under the key "fault".
     */
    public void Failure(NotificationData param) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("fault", param.userInfo.get("vFault"));
        this.notify(params, NotificationType.Failure);
    }

    /**
     * Picks observations on the work order that belong to open nonconformities and have never been
     * mass-acknowledged or updated, skipping rows where NCO_OBSERVATION is 1. One update query is
     * started per row. If no rows match, listeners get massAcknoledgeFailure instead.
     */
    public void massAcknoweledge(String workOrderCode){
        GenericUtility.getSessionData().getLogInUser().getId();
        DBManager dbManager = new DBManager();

        GridData nconObser = null;
        // The work order code goes through sqlSafe before it is formatted into the statement.
        nconObser =dbManager.getData(String.format("SELECT  nco_code, nco_pk  FROM R5NONCONFORMOBSERVATIONS , R5NONCONFORMITIES \n" +
                "WHERE NCF_CODE = NCO_CODE AND NCF_RSTATUS ='O' and NCO_MASSACKNOWLEDGED IS NULL \n" +
                "AND NCO_UPDATED is NULL and NCO_WORKORDER = %s AND NCO_OBSERVATION != 1",dbManager.sqlSafe(workOrderCode)));
        // Holds the number of update queries this call starts. It is zero when nothing matched.
        mMassAcknoledgeCount = nconObser.fieldValues.size();
        if (nconObser.fieldValues.size() > 0) {
            for (int i = 0; i < nconObser.fieldValues.size(); i++) {

                NonconformityService nService = new NonconformityService();
                new R5OBSERVATIONS();

                String nonconformityCodeFetched = nconObser.getFieldAsString("nco_code", i);

                String nonconformityPID = nconObser.getFieldAsString("nco_pk", i);

                R5NONCONFORMITIES nconformity = nService.getObservation(nonconformityPID, nonconformityCodeFetched);

                // Set before updateModel so the saved observation is marked as coming from mass
                // acknowledge.
                nconformity.ISFROMMASKACKNOLEDGE = true;
                Query query = new Query();
                new QueryParameters();
                // The delegate must be assigned before updateModel so that this controller
                // receives the result.
                query.delegate = this;
                query.updateModel(nconformity);
            }
        }else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("fault", GenericUtility.getString("You have already successfully acknowledged all observations attached to the work order."));
            this.notify(params, NotificationType.massAcknoledgeFailure);
        }
    }
    /**
     * Returns true only when the login organization's setup row has NCP_MASSACKNOWLEDGEALLOWED set
     * to '+'. It never returns null.
     */
    public Boolean isAllowMassNonconformity(){
        DBManager dbManager = new DBManager();
        GridData data = null;
        data = dbManager.getData(String.format("select 1 from R5NONCONFORMITYSETUP where NCP_ORG = %s AND NCP_MASSACKNOWLEDGEALLOWED = '+'",
                dbManager.sqlSafe(GenericUtility.getSessionData().getLogInUser().getLoginOrg())));

        if (data.fieldValues.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * This controller builds and queries nonconformity records. It receives query results itself as
     * the QueryEventHandler.
     */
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
        String sql = String.format("select 1 from R5NONCONFORMITYSETUP where NCP_ORG = %s AND ncp_includecondition = '+'",
                dbManager.sqlSafe(GenericUtility.getSessionData().getLogInUser().getLoginOrg()));
        // This is true when at least one setup row matches.
        return dbManager.getData(sql).fieldValues.size() > 0;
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
} // end of NonconformityDataController
