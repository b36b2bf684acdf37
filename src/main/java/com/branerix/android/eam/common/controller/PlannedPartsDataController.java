/*
 * Controller for the screen that lists, opens, adds, edits and deletes the planned parts of a work
 * order. The part being edited lives in mRecordValue, which starts as the R5MATLPARTS object kept
 * in SessionData, and the list of parts lives in partsGridData. Every server request is a Query
 * with this controller as delegate, so all results come back through QueryOnComplete. That method
 * switches on request type and entity name, updates the record, list or flags, and raises a
 * NotificationType through notify. getLOVDataSource configures the three pickers, and
 * updateFieldValue writes a picked row or typed value back into the record.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.model.R5MATLPARTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlannedPartsDataController extends EAMBaseController implements
		QueryEventHandler {
	
	/**
	 * Events handed to listeners through notify; the shown code raises them from QueryOnComplete.
	 */
	public enum NotificationType{
		AddWorkOrderPart,
		SaveWorkOrderPart,
		GetWorkOrderPlannedPart,
		GetWorkOrderPartDefault,
		ShowPartsList,
		ShowMsg,
		Failure,
		DeletePartSuccessful,
		ConfirmPart
	}
	
	/**
	 * Screen field IDs; the same strings set required, read-only and hidden state and also name
	 * the pickers in getLOVDataSource and updateFieldValue.
	 */
	private final static String PAR_ACTIVITYID			="PAR_ACTIVITYID";
	private final static String PAR_CODE				="PAR_CODE" ;            
	private final static String PAR_PLANNEDQTY			="PAR_PLANNEDQTY" ;      
	private final static String PAR_MANUPART			="PAR_MANUPART" ;        
	private final static String PAR_PARTCONDITION		="PAR_PARTCONDITION" ;        
	
	/**
	 * Column names of the parts list grid, used to read rows of partsGridData and to pick and
	 * order the columns that buildPartsList keeps.
	 */
	private final static String ACTIVITY   = "activity";
	private final static String CODE	   = "partcode";
	private final static String PLANNEDQTY = "plannedqty" ;
	private final static String DESC       = "partdescription";
	private final static String MATLINE    = "matlist_lineno";
	private final static String STORECODE  = "storecode";
	private final static String PARTORG    = "partorganization";
	private final static String SOURCE     = "source";

	
	/**
	 * One array of parts per grid passed to addToChildListView; the list is created on first use.
	 */
	private List<R5MATLPARTS[]> childListItems = null;
	

	/**
	 * Reuses the record already held in SessionData, so screens built later work on the same
	 * object. A new record is created only when SessionData holds none.
	 */
	public PlannedPartsDataController()
	{
		mRecordValue = SessionData.getInstance().getR5MatlParts();
		if(partsGridData == null)
		{
			partsGridData =  new GridData();
		}
		if(mRecordValue == null)
		{
			mRecordValue = new R5MATLPARTS();
		}

		// Writes the record back so a newly created one is also the one SessionData hands out
		// later.
		SessionData.getInstance().setR5MatlParts(mRecordValue);
		
		mScreenID = Constants.CFS_CODE_Part;
		mScreenConfig = new ScreenConfig();
		mFunctionType = "WCMATL";		
	}

	public R5MATLPARTS mRecordValue = null;

	
	@Override
	public RecordData getRecordData() {
		// Returns whatever mRecordValue points to now; getWOPart and QueryOnComplete replace that
		// object, so the result changes after loads.
		return  (RecordData)mRecordValue;
	}

	/**
	 * With bDependant, activity, part and quantity are required and editable only when isNew, and
	 * the manufacturer part is editable only when isNew. Otherwise the part code is always
	 * read-only and optional, the manufacturer part is read-only, and activity is required only
	 * for an existing record. Example: isNew=false, bDependant=false gives a required activity and
	 * a read-only quantity.
	 */
	public void enableFields( boolean isNew, boolean bDependant)
	{    
		if(bDependant)
		{
			setFieldRequired(PAR_ACTIVITYID, isNew);
			setFieldRequired(PAR_CODE, isNew);
			setFieldRequired(PAR_PLANNEDQTY, isNew);
			setFieldReadonly(PAR_ACTIVITYID, !isNew);
			setFieldReadonly(PAR_CODE, !isNew);
			setFieldReadonly(PAR_PLANNEDQTY, !isNew);
			setFieldReadonly(PAR_MANUPART, !isNew);

		}
		else
		{
			setFieldRequired(PAR_ACTIVITYID, !isNew);
			setFieldRequired(PAR_PLANNEDQTY, isNew);
			setFieldReadonly(PAR_PLANNEDQTY, !isNew);
			setFieldReadonly(PAR_MANUPART, true); 
			setFieldRequired(PAR_CODE, false);
			setFieldReadonly(PAR_CODE, true);		
		}
		// The part condition field is hidden unless the feature check for 11.0 passes.
		if(!GenericUtility.enableFeatureForVersion("11.0")){
			setFieldHidden(PAR_PARTCONDITION,true);
		}
		// This runs after the branches above so that an activity already on the record overrides
		// them and locks the field.
		if(!GenericUtility.isStringBlank(mRecordValue.PAR_ACTIVITYID)){
			setFieldRequired(PAR_ACTIVITYID, false);
			setFieldReadonly(PAR_ACTIVITYID, true);
		}
		// The manufacturer part field is shown only when the MANUPART install parameter is YES, in
		// any letter case.
		if (GenericUtility.getInstallParameterValue("MANUPART").equalsIgnoreCase("YES")) {
			setFieldHidden(PAR_MANUPART, false);
		} else {
			setFieldHidden(PAR_MANUPART, true);
		}
		refreshRecordView();
	}

	/**
	 * Row index in partsGridData of the part opened by getWOPart(int); a save result later updates
	 * that row.
	 */
	int position;
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}	

	/**
	 * Rounds the planned quantities of the incoming grid in place, then replaces partsGridData
	 * with a grid rebuilt from the eight named columns and sets fieldLabels to their headers. A
	 * grid with null or empty fieldValues leaves partsGridData unchanged, or a new empty grid if
	 * it was null.
	 */
	public void buildPartsList(GridData gridData) {
		String[] PartFields;
		if (partsGridData == null) {
			partsGridData = new GridData();
		}
		if (gridData.fieldValues != null && gridData.fieldValues.size() > 0) {
			for ( int i=0; i<gridData.fieldValues.size(); i++ )
	      	{
				// Rows with no quantity are skipped. Example: 2.345 goes through roundDecimalValue
				// and is stored back as 2.35.
				Double quantity =(Double) gridData.getFieldAsNumber(PLANNEDQTY, i);
				if(quantity!=null)
				{
					Double quantityValue=roundDecimalValue(quantity); 
					gridData.setFieldAsNumber(PLANNEDQTY, i, quantityValue);
				}
	        }
			
			String labelPartDescription = "";
			String labelActivity = "";
			String labelPart = "";
			String labelQuantity = "";
			String labelMaterialLine = "";
			String labelStore = "";
			String labelPartOrg = "";
			String labelSource = "";
			labelPartDescription = GenericUtility.getString("Description");
			labelActivity = GenericUtility.getString("Activity");
			labelPart = GenericUtility.getString("Part");
			labelQuantity = GenericUtility.getString("Quantity");
			labelMaterialLine = GenericUtility.getString("Material Line");
			labelStore = GenericUtility.getString("Store");
			labelPartOrg = GenericUtility.getString("Part Org");
			labelSource = GenericUtility.getString("Direct Purchase");
			
			// Labels must stay in the same order as the column names in fields, because header i
			// belongs to column i.
			PartFields = new String[] { labelPartDescription, labelPart, labelActivity,labelQuantity,labelMaterialLine,labelStore, labelPartOrg, labelSource};
			fieldLabels = PartFields;
			
			String[] fields = new String[]{ DESC, CODE, ACTIVITY, PLANNEDQTY, MATLINE, STORECODE, PARTORG, SOURCE };
			partsGridData.mFieldName=new String[8];			
			
			// The rebuilt grid replaces partsGridData, so the new GridData created above is
			// discarded.
			partsGridData = gridData.reBuildGridForChildListView(fields);
		}
	}
	
	/**
	 * Column headers for partsGridData, set only by buildPartsList.
	 */
	public String[] fieldLabels;

	/**
	 * Builds the picker definition for PAR_ACTIVITYID, PAR_CODE or PAR_MANUPART. In each branch,
	 * lovFieldsToReturn holds the localized column titles, lovFieldsVisible uses "+" to show and
	 * "-" to hide by position, and lovFieldsID lists the returned columns. Any other name gets a
	 * bare LOVData that is still stored in the session and returned.
	 */
	@Override
	public LOVData getLOVDataSource(String lovName) {
		
		LOVData staticData = new LOVData();
		Integer recPos = Variables.REC_POS_LOV;
		String lovKeyField = null;
		String lovFieldsToReturn = null;
		String lovFieldsVisible = null;
		

		if(lovName.equals(PAR_ACTIVITYID))
		{	
			staticData.lovName = lovName;					//DO NOT CHANGE THIS
			staticData.lovTitle = GenericUtility.getString("Activity");
			staticData.lovGridName = "LVIRACT";
			staticData.lovDataSpyID = "202";
			staticData.lovGridType = "LOV";	
			staticData.lovUserFunction="SSISSU";
			staticData.lovRecPos = Integer.toString(recPos);
			staticData.lovRecRet = "50";
			// Limits activities to the current work order, whose number is set by getWOParts,
			// getWOPart or getDefaultWOPart.
			staticData.queryParameters.addOptionalParameter("workorder_code", mWONum, "text");
			staticData.queryParameters.addOptionalParameter("transaction_type", "", "text");
			String org = GenericUtility.getSessionUser().getLoginOrg();
			staticData.queryParameters.addOptionalParameter("parameter.organization", org, "text");			
			lovKeyField = "workorderactivity;tradecode";
			String activity = GenericUtility.getString("Activity");
			String trade =GenericUtility.getString("Trade");
			lovFieldsToReturn = activity+";"+trade;
		
			lovFieldsVisible =  "+;+";
			staticData.lovFieldsID = "workorderactivity;tradecode";
			// Preselects the activity already on the record.
			staticData.lovDefaultValuesList =  new String[] { mRecordValue.PAR_ACTIVITYID };
		}       
		else if ( lovName.equals(PAR_CODE)) {
			staticData.lovName = lovName;					//DO NOT CHANGE THIS
			staticData.lovTitle = GenericUtility.getString("Part");
			staticData.lovDataSpyID = "3430";
			staticData.lovGridName ="WCMATLPART";
			staticData.lovGridType = "LOV";	
			staticData.lovUserFunction="";
			staticData.lovRecPos = Integer.toString(recPos);
			staticData.lovRecRet = "50";
			
			String org = GenericUtility.getSessionUser().getLoginOrg();
			staticData.queryParameters.addOptionalParameter("control.org", org, "text");			
			staticData.queryParameters.addOptionalParameter("parameter.checkstoresecurity", "true", "text");			

			
			// The third key column depends on the 11.1 feature check.
			lovKeyField = GenericUtility.enableFeatureForVersion("11.1")?"partcode;description;globalsearchpartcode":"partcode;description;globalpartcode";
			String partCode=GenericUtility.getString("Part");
			String description=GenericUtility.getString("Description");
			String store=GenericUtility.getString("Store");
			String quantity =GenericUtility.getString("Quantity");
			String organization=GenericUtility.getString("Organization");
		
			lovFieldsToReturn = partCode+";"+description+";"+store+";"+quantity+";"+organization;
		
			// Eight visibility flags, one per column in lovFieldsID: the first four are shown and
			// the rest hidden.
			lovFieldsVisible = "+;+;+;+;-;-;-;-";	
			staticData.lovIsManual = true;
			// Five defaults, one per returned title: the current part code, three literal
			// "continue" entries, and the current part organization.
			staticData.lovDefaultValuesList =  new String[] { mRecordValue.PAR_CODE, "continue", "continue", "continue", mRecordValue.PAR_ORG} ;
			// This column order fixes the indices updateFieldValue reads: 0 part, 1 description, 2
			// store, 4 organization, 5 condition, 6 prevent reorders, 7 track type.
			staticData.lovFieldsID ="partcode;description;BIS_BISSTORE;LV_STOREQTY;organization;conditioncode;preventreorders;trackrtype";
			staticData.lovSearchByField = true;
			
			// Users can search by part, description or global search; index 0 makes part the
			// default.
			ArrayList<String> lovSearchfields = new ArrayList<String>();
			lovSearchfields.add(partCode);
			lovSearchfields.add(description);
			lovSearchfields.add(GenericUtility.getString("Global Search")); 
			staticData.setLovSearchFields(lovSearchfields);
			staticData.lovDefaultSearchFieldIndex = 0;	
		}														           
		else if(lovName.equals(PAR_MANUPART))
		{	
			staticData.lovName = lovName;					//DO NOT CHANGE THIS
			staticData.lovTitle = GenericUtility.getString("Manufacturer Part");
			staticData.lovDataSpyID = "2438";
			staticData.lovGridName = "LVMANUFACTPART_MPN";
			staticData.lovGridType = "LOV";	
			String org=GenericUtility.getSessionUser().getLoginOrg();
			staticData.queryParameters.addOptionalParameter("control.org", org, "text");			

			
			
			lovKeyField = "manufactpart;manufacturer;part";
			String manufactorerpart = GenericUtility.getString("Manufacturer Part");
			String manufacturer     = GenericUtility.getString("Manufacturer");
			String part             = GenericUtility.getString("Part");
			String description      = GenericUtility.getString("Description");
			
			lovFieldsToReturn = manufactorerpart+";"+manufacturer+";"+part+";"+description;
			
			lovFieldsVisible = "+;+;+;+;-";
			// Defaults: the current manufacturer part, a literal "continue", then the current part
			// code.
			staticData.lovDefaultValuesList =  new String[] { mRecordValue.PAR_MANUPART, "continue", mRecordValue.PAR_CODE} ;

			// This order fixes updateFieldValue's indices for this picker: 0 manufacturer part, 2
			// part, 3 description, 4 organization.
			staticData.lovFieldsID ="manufactpart;manufacturer;part;partdescription;partorg";
		}
		// Only a recognised LOV gets its fields, key and visibility set
		if (lovKeyField != null) {
			staticData.lovFields = lovFieldsToReturn;		
			staticData.lovFieldsVisible = lovFieldsVisible;
			staticData.lovKeyField = lovKeyField; 		
		}
		// Stores the definition in session data before returning it to the caller.
		GenericUtility.getSessionData().setLovData(staticData);	
		
		return staticData;
	}

	/**
	 * dataArray holds the picked row in lovFieldsID order, or the typed text at index 0 for
	 * quantity. Names other than the four field IDs change nothing, but the view is still
	 * refreshed.
	 */
	@Override
	public void updateFieldValue(String lovName, String[] dataArray) {

		if(lovName.equals(PAR_CODE))
		{   
			mRecordValue.PAR_CODE = dataArray[0];
			// A blank part clears the part's description, organization, condition and track type;
			// store code and prevent-reorders keep their old values.
			if(GenericUtility.isStringBlank(mRecordValue.PAR_CODE)){
				mRecordValue.PAR_CODE = null;
				mRecordValue.PAR_CODE_DESC = null;
				mRecordValue.PAR_ORG = null;
				mRecordValue.PAR_PARTCONDITION = null;
				mRecordValue.PAR_TRACKRTYPE = null;

			}else{
				mRecordValue.PAR_CODE_DESC = dataArray[1];
				mRecordValue.PAR_STORE_CODE = dataArray[2];
				mRecordValue.PAR_ORG = dataArray[4];
				// The condition column is copied only when the 11.0 feature check passes.
				if(GenericUtility.enableFeatureForVersion("11.0")){
					mRecordValue.PAR_PARTCONDITION = dataArray[5];
				}
				mRecordValue.PAR_PREVENTREORDERS = dataArray[6];
				mRecordValue.PAR_TRACKRTYPE = dataArray[7];
			}
			// Picking or clearing a part always clears the manufacturer part.
			mRecordValue.PAR_MANUPART = null;
			
		}
		else if(lovName.equals(PAR_MANUPART))
		{   
			mRecordValue.PAR_MANUPART = dataArray[0];
			if(GenericUtility.isStringBlank(mRecordValue.PAR_MANUPART)){
				mRecordValue.PAR_MANUPART = null;
			}else{
				// A manufacturer part also sets the part code, description and organization from
				// its row; the store and condition fields are left as they were.
				mRecordValue.PAR_CODE = dataArray[2];
				mRecordValue.PAR_CODE_DESC = dataArray[3];
				mRecordValue.PAR_ORG = dataArray[4];
			}
		}
		else if ( lovName.equals(PAR_ACTIVITYID)){
			mRecordValue.PAR_ACTIVITYID = dataArray[0];
			mRecordValue.PAR_ACTTRADE = dataArray[1];
			// Blank status depends on the trade, not the activity: the row ["10", ""] clears both
			// the activity and the trade.
			if(GenericUtility.isStringBlank(mRecordValue.PAR_ACTTRADE)){
				mRecordValue.PAR_ACTTRADE = null;
				mRecordValue.PAR_ACTIVITYID = null;
			}
		}
		else if ( lovName.equals(PAR_PLANNEDQTY)){
			// Empty or null text becomes null, so validateFields reports the quantity as missing.
			if(dataArray[0] == null || dataArray[0].isEmpty()){
				mRecordValue.PAR_PLANNEDQTY = null;
			}else{
				mRecordValue.PAR_PLANNEDQTY = UtilNum.convertStringToBigDecimal(dataArray[0]);
			}
		}

		refreshRecordView();
	}
	
	/**
	 * Checks activity, part, quantity present and quantity above zero, in that order. It stops at
	 * the first failure, shows the error on that field and returns false. If all four pass, the
	 * base required-field check decides the result.
	 */
	@Override
	public Boolean validateFields()
	{
		if(GenericUtility.isStringBlank(mRecordValue.PAR_ACTIVITYID))
		{
			showFieldError(PAR_ACTIVITYID,GenericUtility.getString("Please enter data."));
			return false;
		}
		else if(GenericUtility.isStringBlank(mRecordValue.PAR_CODE)) 
		{
			showFieldError(PAR_CODE,GenericUtility.getString("Please enter data."));
			return false;
		}
		else if(mRecordValue.PAR_PLANNEDQTY == null)    
		{
			showFieldError(PAR_PLANNEDQTY,GenericUtility.getString("Please enter data."));
			return false;
		}
		else if(!GenericUtility.isStringBlank(String.valueOf(mRecordValue.PAR_PLANNEDQTY)) && (new BigDecimal(String.valueOf(mRecordValue.PAR_PLANNEDQTY))).doubleValue()<=0)    
		{
			showFieldError(PAR_PLANNEDQTY, GenericUtility.getString("Quantity should be an integer and greater than 0"));
			return false;
		}
		
		return super.validateInputForRequiredFields();
	}

    /**
     * Key values of the part last opened by getWOPart, kept next to the record; resetRecord clears
     * them all.
     */
    private String mWOPartID;
    private String mWONum;
    /**
     * Used as the activity filter in getWOParts, and when not blank it replaces the activity from
     * the defaults response.
     */
    public String mActivityID;
    private BigDecimal mPlannedQty;
    private String matListLine;
    private String mStoreCode;
    private String mPartOrg;

   /**
    * Clears fields in place on the object mRecordValue points to now, then clears the cached keys
    * and the list. Fields not listed here, such as PAR_WORKORDERNUM, PAR_TRACKRTYPE and
    * PAR_PARTCONDITION, keep their values. With partsGridData null, getWOPart does nothing until
    * the list is loaded again.
    */
   public void resetRecord(){
	    mRecordValue.MATLISTLINE = null;
	 	mRecordValue.MLP_RECORDID = null;
	 	mRecordValue.PAR_ACTIVITYID = null;
	 	mRecordValue.PAR_ACTTRADE = null;
	 	mRecordValue.PAR_ALLOCATEDQTY = null;
	 	mRecordValue.PAR_CODE = null;
	 	mRecordValue.PAR_CODE_DESC = null;
	 	mRecordValue.PAR_DIRECT = null;
	 	mRecordValue.PAR_MANUFACTPART = null;
	 	mRecordValue.PAR_MANUFACTURER = null;
	 	mRecordValue.PAR_ORG = null;
	 	mRecordValue.PAR_PLANNEDQTY = null;
	 	mRecordValue.PAR_PREVENTREORDERS = null;
	 	mRecordValue.PAR_RECORDID = null;
	 	mRecordValue.PAR_RESERVEDQTY = null;
	 	mRecordValue.PAR_SOURCE = null;
        mRecordValue.PAR_STOCK = null;
	 	mRecordValue.PAR_STORE_CODE = null;
	 	mRecordValue.PAR_UOM = null;
	 	mRecordValue.PAR_USEDQTY = null;
	 	mActivityID = null;
	 	mPartOrg=null;
	 	matListLine=null;
	 	mPlannedQty=null;
	 	mStoreCode=null;
	 	mWONum=null;
	 	mWOPartID=null;
	 	partsGridData=null;
   }

   /**
    * Track type NOST, in any letter case, marks the part as direct ("+"); any other value,
    * including null, gives "-". Stock is always "+". The add result is handled by the add branch
    * of QueryOnComplete, which raises AddWorkOrderPart.
    */
   public void addWOPart(){
	   if(GenericUtility.isStringEqualIgnoreCase("NOST", mRecordValue.PAR_TRACKRTYPE)){
		   mRecordValue.PAR_DIRECT = "+";
	   } else {
		   mRecordValue.PAR_DIRECT = "-";
	   }
	   mRecordValue.PAR_STOCK  = "+";
		Query query = new Query();
		query.delegate = this;
        query.addModel(mRecordValue);
	}

   /**
    * Sends the current record as an update; QueryOnComplete handles the R5MATLPARTS result under
    * the sync request type and raises SaveWorkOrderPart.
    */
   public void updateWOPart(){
	   Query query = new Query();
	   query.delegate = this;
	   query.updateModel(mRecordValue);
	 }
	 
	 /**
	  * Sends the current record for removal; the delete branch of QueryOnComplete replaces
	  * mRecordValue with the record in the response.
	  */
	 public void deletePart(){
	   Query query = new Query();
	   query.delegate = this;
	   query.removeModel(mRecordValue);
	 }  
	 	 
	 /**
	  * The parameter hides the mWONum field, so the field is set from it explicitly here.
	  */
	 public void getWOParts(String mWONum){
	   this.mWONum = mWONum;
	   Query query = new Query();
	   QueryParameters queryParameters = new QueryParameters();
	   partsGridData = null;
	   queryParameters.addOptionalParameter("param.organization", GenericUtility.getSessionUser().getLoginOrg(), "TEXT");
	   queryParameters.addOptionalParameter("param.workordernum", mWONum, "TEXT");
	   queryParameters.addFilter("activity", this.mActivityID);
	   queryParameters.addFilter("matlist_lineno", "0", QueryParameterOperatorType.QueryParameterOperatorNotEqual);
	   query.delegate = this;
	   query.getGrid("WCJOBS_PAR_IPAD", "", GridQueryType.GridQueryTypeList, 100L, 1, queryParameters, "3278");
	 }

	 /**
	  * Works only once a list has been loaded. It copies the record's key fields into a new record
	  * that becomes current before the request returns, caches those keys, and requests the full
	  * part; the response replaces mRecordValue again. position is not changed here.
	  */
	 public void getWOPart(R5MATLPARTS record) {
		 R5MATLPARTS wopart = new R5MATLPARTS();
		 if (partsGridData != null) {
			 wopart.PAR_WORKORDERNUM = record.PAR_WORKORDERNUM;
			 wopart.PAR_ACTIVITYID = record.PAR_ACTIVITYID;
			 wopart.PAR_CODE = record.PAR_CODE;
			 wopart.PAR_ORG = record.PAR_ORG;
			 wopart.MATLISTLINE = record.MATLISTLINE;
			 wopart.PAR_SOURCE = record.PAR_SOURCE;
			 if (record.PAR_PLANNEDQTY == null) {
				 wopart.PAR_PLANNEDQTY = null;
			 } else {
				 wopart.PAR_PLANNEDQTY = record.PAR_PLANNEDQTY;
			 }

			 mStoreCode = record.PAR_STORE_CODE;

			 Query query = new Query();
			 QueryParameters queryParameters = new QueryParameters();
			 queryParameters.addField("JOBNUM", wopart.PAR_WORKORDERNUM);
			 queryParameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
			 queryParameters.addField("ACTIVITYCODE", wopart.PAR_ACTIVITYID);
			 queryParameters.addField("PARTCODE", wopart.PAR_CODE);
			 queryParameters.addField("PARTID_ORGANIZATIONID_ORGANIZATIONCODE", wopart.PAR_ORG);
			 queryParameters.addField("MATERIALLISTPARTLINENUM", wopart.MATLISTLINE);
			 this.matListLine = wopart.MATLISTLINE;
			 this.mActivityID = wopart.PAR_ACTIVITYID;
			 this.mWONum = wopart.PAR_WORKORDERNUM;
			 this.mWOPartID = wopart.PAR_CODE;
			 this.mPlannedQty = wopart.PAR_PLANNEDQTY;
			 this.mPartOrg=wopart.PAR_ORG;
			 this.mRecordValue = wopart;
			 query.delegate = this;
			 
			 query.getModel("R5MATLPARTS", queryParameters);
		 }
	 }

	 /**
	  * Same load as the record overload, but it takes the keys from row position of partsGridData
	  * and the work order from mWONum. It also saves position so a later save can update that row.
	  */
	 public void getWOPart(int position) {
		 setPosition(position);
		 R5MATLPARTS wopart = new R5MATLPARTS();
		 GridData parts = partsGridData;
		 if (partsGridData != null) {
			 wopart.PAR_ACTIVITYID = parts.getFieldAsString(ACTIVITY, position);
			 wopart.PAR_CODE = parts.getFieldAsString(CODE, position);
			 wopart.PAR_ORG = parts.getFieldAsString(PARTORG, position);
			 wopart.MATLISTLINE = parts.getFieldAsString(MATLINE, position);
			 wopart.PAR_SOURCE = parts.getFieldAsString(SOURCE, position);
			 wopart.PAR_PLANNEDQTY = parts.getFieldAsBigDecimal(PLANNEDQTY, position);
			 wopart.PAR_WORKORDERNUM = this.mWONum;
			 
			 mStoreCode = parts.getFieldAsString(STORECODE, position);

			 Query query = new Query();
			 QueryParameters queryParameters = new QueryParameters();
			 queryParameters.addField("JOBNUM", wopart.PAR_WORKORDERNUM);
			 queryParameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
			 queryParameters.addField("ACTIVITYCODE", wopart.PAR_ACTIVITYID);
			 queryParameters.addField("PARTCODE", wopart.PAR_CODE);
			 queryParameters.addField("PARTID_ORGANIZATIONID_ORGANIZATIONCODE", wopart.PAR_ORG);
			 queryParameters.addField("MATERIALLISTPARTLINENUM", wopart.MATLISTLINE);
			 this.matListLine = wopart.MATLISTLINE;
			 this.mActivityID = wopart.PAR_ACTIVITYID;
			 this.mWONum = wopart.PAR_WORKORDERNUM;
			 this.mWOPartID = wopart.PAR_CODE;
			 this.mPlannedQty = wopart.PAR_PLANNEDQTY;
			 this.mPartOrg=wopart.PAR_ORG;
			 this.mRecordValue = wopart;
		
			 query.delegate = this;
			 query.getModel("R5MATLPARTS", queryParameters);
			 
		 }
	 }
	
	 /**
	  * Requests defaults for a new part; with no activity on the record it sends an empty activity
	  * code. The response builds a fresh record, sets the read-only flags and raises
	  * GetWorkOrderPartDefault.
	  */
	 public void getDefaultWOPart(String workOrderNumber) {
	
		this.mWONum = workOrderNumber;
		 
		Query query = new Query();
		QueryParameters queryParameters = new QueryParameters();
		queryParameters.addField("JOBNUM", workOrderNumber);
		queryParameters.addField("ORGANIZATIONCODE", GenericUtility.getSessionUser().getLoginOrg());
		if (mRecordValue.PAR_ACTIVITYID != null) {
			queryParameters.addField("ACTIVITYCODE", mRecordValue.PAR_ACTIVITYID);
		}
		else
		{
	        queryParameters.addField("ACTIVITYCODE", ""); // default activity code
		}
		query.delegate = this;
		query.runRequest("GetWorkOrderPartDefault", queryParameters);
	 }
	 
	 /**
	  * Writes the current record into one list row in the column order of buildPartsList. The
	  * source column receives PAR_DIRECT ("+" or "-"), and a null quantity is written as the text
	  * "null".
	  */
	 public void updateChildListViewGrid(int position) {

		 String[] data = { mRecordValue.PAR_CODE_DESC, mRecordValue.PAR_CODE, mRecordValue.PAR_ACTIVITYID, 
					String.valueOf(mRecordValue.PAR_PLANNEDQTY), mRecordValue.MATLISTLINE, mRecordValue.PAR_STORE_CODE, mRecordValue.PAR_ORG,
						mRecordValue.PAR_DIRECT};

		 partsGridData.updateRowInGrid(data, position);
	}
	 
	 /**
	  * Turns each grid row into a record holding only description, code, quantity and material
	  * line, then adds the array to childListItems; an empty grid adds an empty array.
	  */
	 public void addToChildListView(GridData grid) {
			 R5MATLPARTS[] childItems = new R5MATLPARTS[grid.fieldValues.size()];
			 for ( int i=0; i<grid.fieldValues.size(); i++ ) {
				 childItems[i]= new R5MATLPARTS();
					 childItems[i].PAR_CODE_DESC= grid.getFieldAsString(DESC, i);
					 childItems[i].PAR_CODE = grid.getFieldAsString(CODE, i);
					 childItems[i].PAR_PLANNEDQTY = grid.getFieldAsBigDecimal(PLANNEDQTY, i);
					 childItems[i].MATLISTLINE = grid.getFieldAsString(MATLINE, i);
		    }
			 if (childListItems == null) {
				 childListItems = new ArrayList<R5MATLPARTS[]>();
			 }
			 childListItems.add(childItems);
		}	
	 
		
		@SuppressWarnings("unchecked")
		@Override
		public void QueryOnComplete(QueryResponse response) {
			if( response.responseType == QueryResponseType.QueryResponseTypeSuccess ) {
				
				if(response.requestType == QueryRequestType.QueryRequestTypeAdd){
					if( response.entityName.equals("R5MATLPARTS")) {
						// The quantity goes through its text and then a double. Example: 2.50 is
						// sent as "2.5".
						BigDecimal bigDecimal = new BigDecimal(String.valueOf(mRecordValue.PAR_PLANNEDQTY));
		               // Payload order: activity, part code, description, store, quantity.
		               String[] value = {mRecordValue.PAR_ACTIVITYID,mRecordValue.PAR_CODE,mRecordValue.PAR_CODE_DESC,mRecordValue.PAR_STORE_CODE,String.valueOf(bigDecimal.doubleValue())};
		               HashMap<String,Object> data = new HashMap<String, Object>();
				       data.put("R5MATLPARTS", value);
						notify(data,PlannedPartsDataController.NotificationType.AddWorkOrderPart);
						}
					
				} else if(response.requestType == QueryRequestType.QueryRequestTypeSync){								
					if( response.entityName.equals("R5MATLPARTS")) {	
						HashMap<String,Object> data = (HashMap<String,Object>)response.data.get(0);
						// Rows from position zero upward are updated in the list, when this
						// controller's list holds that row (an edit screen's own list is empty).
						if (getPosition() >= 0 && partsGridData != null && getPosition() < partsGridData.fieldValues.size()) {
							updateChildListViewGrid(getPosition());
						}
						notify(data,PlannedPartsDataController.NotificationType.SaveWorkOrderPart);
						
					}
				} else if(response.requestType == QueryRequestType.QueryRequestTypeDelete){
					
					HashMap<String,Object> data;
					// Here the quantity keeps its full BigDecimal text. Example: 2.50 stays
					// "2.50", unlike the add branch.
					mRecordValue = (R5MATLPARTS) response.data.get(0);
					BigDecimal bigDecimal = new BigDecimal(String.valueOf(mRecordValue.PAR_PLANNEDQTY));
	                String[] value = {mRecordValue.PAR_ACTIVITYID,mRecordValue.PAR_CODE,mRecordValue.PAR_CODE_DESC,mRecordValue.PAR_STORE_CODE,String.valueOf(bigDecimal)};
	                data = new HashMap<String, Object>();
					data.put("R5MATLPARTS", value);
					
					notify(data,PlannedPartsDataController.NotificationType.DeletePartSuccessful);
					this.refreshRecordView();
					
				}
				else{
					if (response.entityName.equals("R5MATLPARTS")) {

						// A loaded part marked direct ("+") shows the localized Direct Purchase
						// label as its source.
						R5MATLPARTS data = (R5MATLPARTS) response.data.get(0);
						if(GenericUtility.isStringEqual("+", data.PAR_DIRECT))
							data.PAR_SOURCE = GenericUtility.getString("Direct Purchase");
						mRecordValue = data;						

						HashMap<String,Object> response1 = null;
						// The notification carries no data; the loaded part is available only
						// through mRecordValue.
						notify(response1, PlannedPartsDataController.NotificationType.GetWorkOrderPlannedPart);

						this.refreshRecordView();

					}
					
					if (response.entityName.equals("GetWorkOrderPartDefault")) {
						
						HashMap<String,Object> responseData = (HashMap<String,Object>)response.data.get(0);
						mRecordValue = new R5MATLPARTS();
						mRecordValue.PAR_ACTIVITYID = (String)responseData.get("WORKORDER_WORKORDERPART_ACTIVITYCODE");
						mRecordValue.PAR_WORKORDERNUM = (String)responseData.get("WORKORDER_WORKORDERID_JOBNUM");
						mRecordValue.PAR_ORG = (String)responseData.get("WORKORDER_EQUIPMENTID_ORGANIZATIONID_ORGANIZATIONCODE");
						mRecordValue.PAR_ACT_NOTE = (String)responseData.get("ACTIVITY_NOTE");
						// Job authorization makes the screen read-only only when the value is
						// present and not "true" (case-insensitive). Example: "false" gives
						// read-only, while a blank value gives editable.
						if (!GenericUtility.isStringBlank((String)responseData.get("WORKORDER_WORKORDEREXT_JTAUTH_CAN_UPDATE")) && !Boolean.valueOf((String)responseData.get("WORKORDER_WORKORDEREXT_JTAUTH_CAN_UPDATE"))) {
							this.mbJTAuthReadOnly = true;
						} else {
							this.mbJTAuthReadOnly = false;
						}
						// This flag and the next two are true only when the value is present and
						// reads as "true" (case-insensitive).
						if (!GenericUtility.isStringBlank((String)responseData.get("WORKORDER_WORKORDEREXT_HAS_DEPARTMENT_SECURITY")) 
								&& Boolean.valueOf((String)responseData.get("WORKORDER_WORKORDEREXT_HAS_DEPARTMENT_SECURITY"))) {
							this.mbDepartmentSecurityReadOnly = true;
						} else {
							this.mbDepartmentSecurityReadOnly = false;
						}
						if (!GenericUtility.isStringBlank((String)responseData.get("WORKORDER_WORKORDEREXT_IS_COMPLETED")) && 
								Boolean.valueOf((String)responseData.get("WORKORDER_WORKORDEREXT_IS_COMPLETED"))) {
							this.mbIsWorkOrderCompleted = true;
						}else{
							this.mbIsWorkOrderCompleted = false;
						}
						if (!GenericUtility.isStringBlank((String)responseData.get("WORKORDER_WORKORDEREXT_IS_WORKREQUEST")) && 
								Boolean.valueOf((String)responseData.get("WORKORDER_WORKORDEREXT_IS_WORKREQUEST"))) {
							this.mbIsWorkRequest = true;
						}else{
							this.mbIsWorkRequest = false;
						}
						
						// An activity already chosen on this controller overrides the server's
						// default activity.
						if(!GenericUtility.isStringBlank(mActivityID)) {
							mRecordValue.PAR_ACTIVITYID = mActivityID;
						}
						
						
						
		                   assignDefaultValues();
						
		                 notify(null,PlannedPartsDataController.NotificationType.GetWorkOrderPartDefault);

						this.refreshRecordView();
					}
					// The list result replaces partsGridData as is, without the rounding and
					// column rebuild of buildPartsList.
					if (response.entityName.equals("WCJOBS_PAR_IPAD")) {
						this.partsGridData = response.gridData;
						
						notify(null,PlannedPartsDataController.NotificationType.ShowPartsList);
					}
					// Any other entity name is reported as a Failure, with the fault text under
					// MSG.
					if (!response.entityName.equals("R5MATLPARTS") && !response.entityName.equals("GetWorkOrderPartDefault") && !response.entityName.equals("WCJOBS_PAR_IPAD"))
					{
						HashMap<String,Object> data = new HashMap<String,Object>();
						data.put("MSG", response.fault);
						if(response.entityName.equals("R5MATLPARTS")&& response.fault.contains("BIN")){
							int position = getPosition();
							mRecordValue.PAR_ACTIVITYID = mActivityID;
							mRecordValue.PAR_WORKORDERNUM = mWONum;
							mRecordValue.PAR_CODE = mWOPartID;
							mRecordValue.PAR_PLANNEDQTY = mPlannedQty;
							mRecordValue.MATLISTLINE = matListLine;
							mRecordValue.PAR_STORE_CODE = mStoreCode;
							mRecordValue.PAR_ORG = this.mPartOrg;
							mRecordValue.PAR_DIRECT = partsGridData.getFieldAsString(SOURCE, position);
							mRecordValue.PAR_CODE_DESC= partsGridData.getFieldAsString(DESC, position);
							SessionData.getInstance().setR5MatlParts(mRecordValue);
							  String[] value = {mRecordValue.PAR_ACTIVITYID,mRecordValue.PAR_CODE,mRecordValue.PAR_WORKORDERNUM,mRecordValue.PAR_ORG,mRecordValue.PAR_STORE_CODE,
									  mRecordValue.PAR_PARTCONDITION,mRecordValue.PAR_PLANNEDQTY.toString(),mRecordValue.PAR_DIRECT,mRecordValue.PAR_CODE_DESC};
								HashMap<String,Object> responseData = new HashMap<String,Object>();
								responseData.put("R5MATLPARTS", value);
								notify(responseData,PlannedPartsDataController.NotificationType.GetWorkOrderPlannedPart);
							this.refreshRecordView();
						}else{
							notify(data,PlannedPartsDataController.NotificationType.Failure);
						}
					}
				}
			
			}else{	
			// Only results with a fault are reported. A confirm result whose fault is exactly the
			// prevent-reorders text raises ConfirmPart; every other faulted result raises Failure.
			if (response!=null&&response.fault!=null){
				HashMap<String,Object> data = new HashMap<String,Object>();
				data.put("fault", response.fault);
				if (response.responseType == QueryResponseType.QueryResponseTypeConfirm && GenericUtility.isStringEqual(response.getFault(), "This part has been flagged to prevent reorders. Select OK to continue or Cancel to select a Substitute Part."))
					notify(data,PlannedPartsDataController.NotificationType.ConfirmPart );
				else 
					notify(data,PlannedPartsDataController.NotificationType.Failure );
			}
		}
		}
		
	public GridData partsGridData;
	/**
	 * Set by the GetWorkOrderPartDefault response; job authorization starts as read-only until
	 * that response arrives.
	 */
	private Boolean mbDepartmentSecurityReadOnly = false;
	private Boolean mbJTAuthReadOnly = true;
	private Boolean mbIsWorkOrderCompleted = false;
	private Boolean mbIsWorkRequest = false;
	public Boolean displayMsg = false;
	
	/**
	 * BigDecimal.valueOf uses the shortest decimal text of the double, so halves round up: 3.14159
	 * becomes 3.14 and 1.005 becomes 1.01.
	 */
	public Double  roundDecimalValue(Double value){
	      BigDecimal bigDecimal = BigDecimal.valueOf(value);
	      bigDecimal = bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP);
	      return bigDecimal.doubleValue();
	 }
}
