package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.GIS.NCFDistanceCalculator;
import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import java.util.ArrayList;
import java.util.HashMap;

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
	private int mMassAcknoledgeCount =0;
	private Boolean mRepair=false;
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
	private DBManager mQueryHandler=null;
	private CommentsDataController mCommentsDataController=null;
	private DocumentsDataController mDocumentsDataController=null;
	public R5NONCONFORMITIES mRecordValue = null;
	private ArrayList<R5ADDETAILS> mCommentList=null;
	public ArrayList<RecordData> mListData;
	private ArrayList<R5DOCUMENTS> mDocumentList=null;
	private SessionData mSession;
	private Boolean mLocationDesc=false;
	public GridData mNonconformityGridData;
	public  Boolean mIsFromEquipment = false;
	public Boolean mDisplayMsg=false;
	public NCFDistanceCalculator mNCFDistanceCalculator;
	public int mImportedRecordCount=0;
	public int mSelectedCount=0;
	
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
		
}
