/*
 * Edits, checks and saves contractor sign-off records (R5CONTRACTORSIGNOFF) for the permit to work
 * held in the session, and fetches both the existing sign-offs and a default sign-off. The
 * constructor creates an empty record in mRecordValue and registers it in the session as the
 * current WCPCSO record. updateFieldValue fills that record from screen input, validateFields
 * checks it, and addContractorSignOff sends it after stamping the permit code. Each request sets
 * this controller as query delegate, and QueryOnComplete turns each reply into a notification. The
 * permit is read once in the constructor, so the session must hold it before construction.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.UIcls.ScreenConfig;
import com.branerix.android.eam.common.config.Constants;
import com.branerix.android.eam.common.model.R5CONTRACTORSIGNOFF;
import com.branerix.android.eam.common.model.R5PERMITTOWORK;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.service.SortType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.struct.LOVData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Covers the casts of response rows to HashMap in QueryOnComplete.
 */
@SuppressWarnings("unchecked")
public class ContractorSignOffDataController extends EAMBaseController implements QueryEventHandler
{	
	/**
	 * The record being edited; setRecordData replaces this field only, not the object registered
	 * in the session by the constructor.
	 */
	public R5CONTRACTORSIGNOFF mRecordValue ;
	/**
	 * Captured at construction; addContractorSignOff takes the permit code from it.
	 */
	private final R5PERMITTOWORK mPermitToWork;
	
	

	/**
	 * Event kinds sent to listeners from QueryOnComplete.
	 */
	public enum NotificationType 
	{
		AddContractorSignOff ,
		DeleteContractorSignOff,
		GetContractorSignOff,
		GetDefaultContractorSignOff,
		Failure,
		GetContractorSignOffList,
	}
	
	//Field names
	private static final String CSO_PK = "CSO_PK";
	/**
	 * Column names used by the grid reader, the LOV setup, field updates and field errors;
	 * updateFieldValue expects the screen to pass these same names.
	 */
	private static final String CSO_PERMITTOWORKCODE = "CSO_PERMITTOWORKCODE";
	private static final String CSO_NAME = "CSO_NAME";
	private static final String CSO_COMPANY = "CSO_COMPANY";
	private static final String CSO_SIGNATUREDESC = "CSO_SIGNATUREDESC";
	private static final String CSO_RESPONSIBILITY = "CSO_RESPONSIBILITY";
	private static final String CSO_SIGNATURETYPE = "CSO_SIGNATURETYPE";
	private static final String CSO_REMARK = "CSO_REMARK";
	private static final String CSO_DATESIGNED = "CSO_DATESIGNED";

	
	public ContractorSignOffDataController()
	{
		super();
		mScreenID = Constants.CFS_CODE_ContractorsSignOff;
		
		mScreenConfig = new ScreenConfig();
		
		mFunctionType = "WCPCSO";
		mRecordValue = new R5CONTRACTORSIGNOFF();
		mPermitToWork = SessionData.getInstance().getR5PermitToWork();
		// The session holds the same object, so edits made here are visible through the session's
		// current record until setRecordData swaps mRecordValue.
		SessionData.getInstance().setCurrentRecord("WCPCSO", mRecordValue);
	}
	
	@Override
	public RecordData getRecordData() {
		return mRecordValue;
	}
	
	/**
	 * Accepts any RecordData but casts it, so a record of another type throws ClassCastException.
	 */
	public void setRecordData(RecordData pRecordData) {
		mRecordValue = (R5CONTRACTORSIGNOFF) pRecordData;
	}
	
	/* (non-Javadoc)
	 * @see com.branerix.android.eam.common.controller.EAMBaseController#getLOVDataSource(java.lang.String)
	 */
	@Override
	public LOVData getLOVDataSource(String lovName) {
		
		LOVData vLOVData = new LOVData();
		
		// Only the signature type field has a lookup; any other name returns an empty LOVData.
		if (lovName.equals(CSO_SIGNATURETYPE)) {
			vLOVData.lovName = lovName;
			vLOVData.lovTitle = GenericUtility.getString("Signature Type");
			vLOVData.lovGridName = "LVESTP";
            vLOVData.lovGridType = "LOV";
            vLOVData.lovUserFunction ="";
            // Passes the esign type SGNF to the LVESTP grid as a text parameter.
            vLOVData.queryParameters.addOptionalParameter("parameter.esigntype", "SGNF","text");

			vLOVData.lovFields = GenericUtility.getString("Signature Type")+";"+ GenericUtility.getString("Description");
			vLOVData.lovKeyField = "SIGNATURETYPE";
			// The two ids line up with the two titles in lovFields and the two "+" flags in
			// lovFieldsVisible.
			vLOVData.lovFieldsID = "SIGNATURETYPE;DESCRIPTION;";
			vLOVData.lovFieldsVisible = "+;+";
			vLOVData.lovDataSpyID = "";
			
			// The current signature type is offered as the preselected value.
			vLOVData.lovDefaultValuesList = new String[] {mRecordValue.CSO_SIGNATURETYPE}; 
        
		}
		return vLOVData;
	}
	
	/* (non-Javadoc)
	 * @see com.branerix.android.eam.common.controller.EAMBaseController#updateFieldValue(java.lang.String, java.lang.String[])
	 */
	@Override
	public void updateFieldValue(String inFieldName, String[] inFieldValues) {

		// The field name is first mapped to a code and the code is then applied; an unknown name
		// keeps -1, so no field changes, but the view still refreshes.
		int vSw = -1;
		
		switch (inFieldName) {
		case CSO_NAME:
			vSw=0;
			break;
		case CSO_DATESIGNED:
			vSw=1;
			break;
		case CSO_RESPONSIBILITY:
			vSw=5;
			break;
		case CSO_SIGNATURETYPE:
			vSw=2;
			break;
		case CSO_COMPANY:
			vSw=3;
			break;
		case CSO_REMARK:
			vSw=4;
			break;
		}
		
		switch(vSw){
		case 0: //CSO_NAME
			// inFieldValues[0] holds the value; a blank value is stored as null, so validateFields
			// and the save both see the field as unset.
			mRecordValue.CSO_NAME = inFieldValues[0];
			if(GenericUtility.isStringBlank(mRecordValue.CSO_NAME)){
				mRecordValue.CSO_NAME = null;
			}
			break;
		case 1: //CSO_DATESIGNED
			// A blank input clears the date, whatever the parse returned.
			mRecordValue.CSO_DATESIGNED = GenericUtility.getStr_Dt(inFieldValues[0]);
			if(GenericUtility.isStringBlank(inFieldValues[0])){
				mRecordValue.CSO_DATESIGNED = null;
			}
			break;
		case 2: //CSO_SIGNATURETYPE
			// Signature type takes two values, code then description, as returned by the lookup; a
			// blank code clears both.
			mRecordValue.CSO_SIGNATURETYPE = inFieldValues[0];
			mRecordValue.CSO_SIGNATURETYPE_DESC = inFieldValues[1];
			if(GenericUtility.isStringBlank(mRecordValue.CSO_SIGNATURETYPE)){
				mRecordValue.CSO_SIGNATURETYPE = null;
				mRecordValue.CSO_SIGNATURETYPE_DESC = null;
			}
			break;
		case 3: //CSO_COMPANY
			mRecordValue.CSO_COMPANY = inFieldValues[0];
			if(GenericUtility.isStringBlank(mRecordValue.CSO_COMPANY)){
				mRecordValue.CSO_COMPANY = null;
			}
			break;
		case 4: //CSO_REMARK
			mRecordValue.CSO_REMARK = inFieldValues[0];
			if(GenericUtility.isStringBlank(mRecordValue.CSO_REMARK)){
				mRecordValue.CSO_REMARK = null;
			}
			break;
		case 5: //CSO_RESPONSIBILITY
			mRecordValue.CSO_RESPONSIBILITY = inFieldValues[0];
			if(GenericUtility.isStringBlank(mRecordValue.CSO_RESPONSIBILITY)){
				mRecordValue.CSO_RESPONSIBILITY = null;
			}
			break;
		}
		
		// Runs after every call, even when no field matched.
		refreshRecordView();
	}
	
	/* (non-Javadoc)
	 * @see com.branerix.android.eam.common.controller.EAMBaseController#validateFields()
	 */
	@Override
	public Boolean validateFields() {

		// Name and date are checked first, and the method stops at the first error shown, before
		// the generic required-field check runs.
		if(GenericUtility.isStringBlank(mRecordValue.CSO_NAME)){
			showFieldError(CSO_NAME, GenericUtility.getString("Please enter data."));
			return false;
		}
		
		if(mRecordValue.CSO_DATESIGNED == null){
			showFieldError(CSO_DATESIGNED, GenericUtility.getString("Please enter data."));
			return false;
		}
		//Validate the fields marked as "Required".
		return super.validateInputForRequiredFields();
	}
	
	/**
	 * get contractor sign off
	 * @param inPermitToWorkCode
	 */
	public void getContractorSignOffList(String inPermitToWorkCode){
		
		Query vQuery = new Query();

		QueryParameters params = new QueryParameters();	

		// Rows are filtered by permit code and sorted newest signed first.
		params.addOptionalParameter("param.permittowork", inPermitToWorkCode, "TEXT");
		params.addSort(CSO_DATESIGNED, SortType.SortTypeDesc);
		vQuery.delegate = this;

		// Asks for up to 2000 rows; the reply arrives with entity name WCPCSO_IPAD.
		vQuery.getGrid("WCPCSO_IPAD", "WCPCSO_IPAD", GridQueryType.GridQueryTypeList, 2000, 0, params, "0");	
	}
	
	/**
	 * Gets the default contractor sign off.
	 */
	public void getDefaultContractorSignOff(){
	
		Query vQuery = new Query();

		QueryParameters params = new QueryParameters();	

		vQuery.delegate = this;

		// A named request with no parameters; its reply is recognised by the entity name
		// GetDefaultContractorSignOff.
		vQuery.runRequest("GetDefaultContractorSignOff", params);
	}
	
	/**
	 * add contractor sign off
	 */
	public void addContractorSignOff(){
		
		Query vQuery = new Query();
		vQuery.delegate = this;
		
		mRecordValue.CSO_PERMITTOWORKCODE = mPermitToWork.PTW_CODE;		//Setting PTW code forcefully.
		
		// The reply is reported as AddContractorSignOff when its entity is R5CONTRACTORSIGNOFF.
		vQuery.addModel(mRecordValue);
	}
	
	
	
	/**
	 * Creates the contractor sign off list.
	 *
	 * @param inGridData the grid data
	 * @return the array list
	 */
	private ArrayList<R5CONTRACTORSIGNOFF> createContractorSignOffList(GridData inGridData)
	{
		// One record per grid row, and an empty grid yields an empty list; the description column
		// CSO_SIGNATUREDESC fills the record field CSO_SIGNATURETYPE_DESC.
		ArrayList<R5CONTRACTORSIGNOFF> list = new ArrayList<R5CONTRACTORSIGNOFF>();
		
		for (int i = 0; i < inGridData.fieldValues.size(); i++) {
			R5CONTRACTORSIGNOFF vRecData = new R5CONTRACTORSIGNOFF();
			
			vRecData.CSO_PK = inGridData.getFieldAsString(CSO_PK, i);
			vRecData.CSO_PERMITTOWORKCODE = inGridData.getFieldAsString(CSO_PERMITTOWORKCODE, i);
			vRecData.CSO_NAME = inGridData.getFieldAsString(CSO_NAME, i);
			vRecData.CSO_DATESIGNED = inGridData.getFieldAsDate(CSO_DATESIGNED, i);
			vRecData.CSO_SIGNATURETYPE = inGridData.getFieldAsString(CSO_SIGNATURETYPE, i);
			vRecData.CSO_SIGNATURETYPE_DESC = inGridData.getFieldAsString(CSO_SIGNATUREDESC, i);
			vRecData.CSO_REMARK = inGridData.getFieldAsString(CSO_REMARK, i);
			vRecData.CSO_COMPANY = inGridData.getFieldAsString(CSO_COMPANY, i);
			vRecData.CSO_RESPONSIBILITY = inGridData.getFieldAsString(CSO_RESPONSIBILITY, i);
			
			list.add(vRecData);
		}
		
		
		return list;
	}
	
	/* (non-Javadoc)
	 * @see com.branerix.android.eam.common.service.QueryEventHandler#QueryOnComplete(com.branerix.android.eam.common.service.QueryResponse)
	 */
	@Override
	public void QueryOnComplete(QueryResponse inModelResponse) {
		if (inModelResponse.responseType == QueryResponseType.QueryResponseTypeSuccess) 
		{
			// Add and delete are matched by request type first; the default and list replies are
			// then told apart by entity name.
			if (inModelResponse.requestType == QueryRequestType.QueryRequestTypeAdd)
			{
				if (inModelResponse.entityName.equals("R5CONTRACTORSIGNOFF")) 
				{
					HashMap<String, Object> map = (HashMap<String, Object>)inModelResponse.data.get(0);
					notify(map ,NotificationType.AddContractorSignOff);
				}
			}
			else if(inModelResponse.requestType == QueryRequestType.QueryRequestTypeDelete)
			{
				HashMap<String, Object> map = (HashMap<String, Object>)inModelResponse.data.get(0);
				notify(map ,NotificationType.DeleteContractorSignOff);
				// The view refreshes after listeners have been told of the delete.
				this.refreshRecordView();
			}
			else if( inModelResponse.entityName.equals("GetDefaultContractorSignOff"))
			{
				HashMap<String, Object> map = (HashMap<String, Object>)inModelResponse.data.get(0);
				
				// Only a non-null DATESIGNED overwrites the record's date, but the whole map still
				// goes to listeners.
				Date defaultDate = (Date)map.get("DATESIGNED");
				if(defaultDate != null){
					mRecordValue.CSO_DATESIGNED = defaultDate;
				}
				
				notify(map ,NotificationType.GetDefaultContractorSignOff);
			}
			else if( inModelResponse.entityName.equals("WCPCSO_IPAD")){
				HashMap<String, Object> dataMap = new HashMap<String, Object>();
				// The converted list reaches listeners under the "LIST" key.
				dataMap.put("LIST",
						createContractorSignOffList(inModelResponse.gridData));
				notify(dataMap,
						NotificationType.GetContractorSignOffList);
			}
		}
		else if(inModelResponse.fault != null){
			// The fault is passed under the "fault" key; a failure without a fault sends nothing.
			HashMap<String ,Object> vErrorMsgSet = new HashMap<String ,Object>();
			vErrorMsgSet.put("fault",inModelResponse.getFault());
			notify(vErrorMsgSet,ActivityDataController.NotificationType.Failure);
		}
	}
}
