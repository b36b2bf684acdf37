/*
 * Loads, adds, updates and deletes comment records (R5ADDETAILS) for one parent record, and passes
 * each result to listeners through notify. The record in mRecordValue comes from the constructor,
 * or is built by getDefaultR5ADDETAILS, and its entity, type and code fields key each query. Every
 * request method builds a Query with this controller as delegate, and QueryOnComplete then
 * dispatches on request type and entity name. The flags mIsOperatorChecklist and mIsLotoComments
 * are read when a request is built, so they must be set before it is issued. Lists reach listeners
 * under the "data" key in a ShowList notification.
 */
package com.branerix.android.eam.common.controller;

import android.content.Intent;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.model.R5ADDETAILS;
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
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentsDataController extends EAMBaseController implements QueryEventHandler
{
	/**
	 * Kind of event passed to notify from QueryOnComplete; ShowList serves both the plain comment
	 * load and the complex grid load.
	 */
	public enum NotificationType 
	{
		ShowList ,
		Failure,
		DeleteCommentsSuccessful,
		AddComment,
		UpdateComment
	}
	
	/*Controller member declarations*/
	public R5ADDETAILS mRecordValue = null; 
	
	private NonconformityDataController mNonconformityDataController = null; //not used
	/**
	 * Read only by getComments, where it selects connected mode only when the operator checklist
	 * connected-mode flag is also on.
	 */
	public Boolean mIsOperatorChecklist = false;
	/**
	 * When true, every request issued here (load, add, update, delete) runs in connected mode,
	 * whatever the global flags say.
	 */
	public Boolean mIsLotoComments = false;
	
	public CommentsDataController (Intent inScrIntent)
	{
		//In connected mode the R5ADDETAILS data source object is taken from session data, else from the Intent object.
		if (Flags.OPCHKCONNECTEDMODE || Flags.LOTOCHKCONNECTEDMODE) 
		{
			mRecordValue = GenericUtility.getSessionData().getR5AddDetails();
			// The session value wins; the intent is only a fallback when the session holds no
			// record.
			if (mRecordValue == null && inScrIntent != null) {
				mRecordValue = (R5ADDETAILS)inScrIntent.getSerializableExtra("R5ADDETAILS");
			}
		}
		else 
		{
			mRecordValue = (R5ADDETAILS)inScrIntent.getSerializableExtra("R5ADDETAILS");
		}
		
	}
	/**
	 * Takes the record as given and skips both the session and the intent lookup.
	 */
	public CommentsDataController (R5ADDETAILS iAddDetails)
	{
		super();
		mRecordValue = iAddDetails;
	}
	
	@Override
	public RecordData getRecordData() {
		return mRecordValue;
	}
	
	/**
	 * Get comments from order 
	 */
	public void getComments ()
	{
		Query vQuery = new Query();
		QueryParameters params = new QueryParameters();
		
		// Connected mode is chosen for an operator checklist with its connected flag on, or for
		// LOTO comments; otherwise the Query keeps its default mode.
		if (( mIsOperatorChecklist && Flags.OPCHKCONNECTEDMODE) || mIsLotoComments) {
			vQuery.isConnected = ConnectionMode.ConnectedMode;
		}
			
		// The four key fields of the current record select the stored comments that belong to the
		// same parent.
		params.addField("ADD_ENTITY", mRecordValue.ADD_ENTITY);
		params.addField("ADD_RENTITY", mRecordValue.ADD_RENTITY);
		params.addField("ADD_TYPE", mRecordValue.ADD_TYPE);
		params.addField("ADD_CODE", mRecordValue.ADD_CODE);
		
		vQuery.delegate = this;
		vQuery.getModel("R5ADDETAILS", params);
	}
	
	/**
	 * Get complex comments
	 */
	public void getComplexComments () {
		
		Query vQuery = new Query();
		QueryParameters params = new QueryParameters();
		
		/*
		 * taskcode#taskrevision
		 */
		String[] codeArray = mRecordValue.ADD_CODE.split("#");
		// ADD_CODE holds the task code and revision joined by '#'; for example "T100#2" gives
		// taskcode "T100" and taskrevision "2".
		params.addOptionalParameter("parameter.taskcode", codeArray[0], "text"); 
		params.addOptionalParameter("parameter.taskrevision", codeArray[1], "text");
		vQuery.delegate = this;
		// Asks for up to 500 rows of the OCCOMOPCL_IPAD grid; the reply comes back under that
		// entity name and QueryOnComplete turns each row into an R5ADDETAILS.
		vQuery.getGrid("OCCOMOPCL_IPAD", "", GridQueryType.GridQueryTypeList, 500, 1, params, "4553");	
	}
	
	/**
	 * Add comment
	 * @param inCommentText
	 */
	public void addComment (String inCommentText)
	{	
		if(mRecordValue == null){
			showMessage(GenericUtility.getString("Error processing the request."));
			return;
		}
		
		// The text is written into the shared record before sending, so the record itself carries
		// the new comment to the query.
		mRecordValue.ADD_TEXT = inCommentText;
		
		Query vQuery = new Query();
		vQuery.delegate = this;
		
		if(mIsLotoComments){
			vQuery.isConnected = ConnectionMode.ConnectedMode;
		}
		
		vQuery.addModel(mRecordValue);

	}
	
	/**
	 * Update comment
	 * @param inCommentText
	 */
	public void updateComment (String inCommentText)
	{	
		mRecordValue.ADD_TEXT = inCommentText;
		
		Query vQuery = new Query();
		vQuery.delegate = this;
		
		if(mIsLotoComments){
			vQuery.isConnected = ConnectionMode.ConnectedMode;
		}
		
		// QueryOnComplete reports a Sync reply for R5ADDETAILS as UpdateComment.
		vQuery.updateModel(mRecordValue);

	}
	
	/**
	 * Delete Comment
	 */
	public void deleteComment ()
	{
		Query vQuery = new Query();
		vQuery.delegate = this;
		
		if(mIsLotoComments){
			vQuery.isConnected = ConnectionMode.ConnectedMode;
		}
		
		// A successful delete notifies DeleteCommentsSuccessful with the first returned row map,
		// whatever the entity name.
		vQuery.removeModel(mRecordValue);
	}
	
	@Override
	public void QueryOnComplete(QueryResponse inModelResponse)
	{
		// Set on every response, whether it succeeded or failed.
		mFunctionType = "WCCOMM";
		if (inModelResponse.responseType == QueryResponseType.QueryResponseTypeSuccess) 
		{
			if (inModelResponse.requestType == QueryRequestType.QueryRequestTypeAdd)
			{
				if (inModelResponse.entityName.equals("R5ADDETAILS")) 
				{
					// Add replies pass the first returned row map straight to listeners.
					notify((HashMap<String,Object>)inModelResponse.data.get(0),NotificationType.AddComment);
				}
			}
			else if(inModelResponse.requestType == QueryRequestType.QueryRequestTypeSync)
			{
				if (inModelResponse.entityName.equals("R5ADDETAILS")) 
				{
					notify((HashMap<String,Object>)inModelResponse.data.get(0),NotificationType.UpdateComment);
				}
			}
			else if(inModelResponse.requestType == QueryRequestType.QueryRequestTypeDelete)
			{	
				notify((HashMap<String,Object>)inModelResponse.data.get(0),NotificationType.DeleteCommentsSuccessful);
			}
			else
			{
				// Any other successful request type is a load, told apart by entity name:
				// R5ADDETAILS answers getComments and OCCOMOPCL_IPAD answers getComplexComments.
				if (inModelResponse.entityName.equals("R5ADDETAILS")) 
				{
					// The raw response list is wrapped under "data" without conversion.
					ArrayList<Object> vCommentsArray = inModelResponse.data;
					HashMap<String ,Object> vCommentsList = new HashMap<String, Object>();
					vCommentsList.put("data", vCommentsArray);
					notify(vCommentsList ,NotificationType.ShowList);
				}
				else if (inModelResponse.entityName.equals("OCCOMOPCL_IPAD")) {
					
					GridData gridData = inModelResponse.gridData;
					List<R5ADDETAILS> recordList = new ArrayList<R5ADDETAILS>();
					int dataCount = gridData.fieldValues.size();
					// An empty grid skips the loop but still sends ShowList with an empty list.
					if(dataCount != 0){
						
						for (int index = 0; index < gridData.fieldValues.size(); index++) {
							
							R5ADDETAILS r5ADDetails = new R5ADDETAILS();
							r5ADDetails.ADD_CODE = gridData.getFieldAsString("ADD_CODE", index);
							r5ADDetails.ADD_RENTITY = gridData.getFieldAsString("ADD_RENTITY", index);
							r5ADDetails.ADD_TYPE = gridData.getFieldAsString("ADD_TYPE", index);
							r5ADDetails.ADD_LINE = gridData.getFieldAsString("ADD_LINE", index);
							r5ADDetails.ADD_ENTITY = gridData.getFieldAsString("ADD_ENTITY", index);
							r5ADDetails.ADD_RTYPE = gridData.getFieldAsString("ADD_RTYPE", index);
							r5ADDetails.ADD_TEXT = gridData.getFieldAsString("ADD_TEXT", index);
							r5ADDetails.ADD_USER = gridData.getFieldAsString("ADD_USER", index);
							r5ADDetails.ADD_CREATED = gridData.getFieldAsDate("ADD_CREATED", index);
							r5ADDetails.ADD_LANG = gridData.getFieldAsString("ADD_LANG", index);

							String ncoCode = gridData.getFieldAsString("NCO_CODE", index);
							// With a nonblank nonconformity code, ADD_INFO becomes the code
							// followed by the observation in parentheses, e.g. "NC1" and "Leak"
							// give "NC1(Leak)"; otherwise ADD_INFO is left unset.
							if(!GenericUtility.isStringBlank(ncoCode)){
								r5ADDetails.ADD_INFO = String.format("%s(%s)",
										ncoCode,
										gridData.getFieldAsString("NCO_OBSERVATION", index));
							}
							
							recordList.add(r5ADDetails);
						}
					}
					
					HashMap<String, Object> vResultHashMap = new HashMap<String, Object>();
					vResultHashMap.put("data", recordList);
					notify(vResultHashMap, NotificationType.ShowList);
				}
			}
		}
		else if(inModelResponse.fault != null){
			// A failed response that carries no fault sends no notification.
			HashMap<String, Object> vErrorMessageset = new HashMap<String, Object>();
			vErrorMessageset.put("vFault", inModelResponse.fault);
			notify(vErrorMessageset, NotificationType.Failure);
		}
	}
	
	/**
	 * Constructs the default R5ADDETAILS object.
	 */
	public R5ADDETAILS getDefaultR5ADDETAILS(Intent intent){
		
		// Builds a new, unsaved comment for the record passed in the intent under RECORD_DATA;
		// without that record the bare object is returned with no fields set.
		R5ADDETAILS r5addetails = new R5ADDETAILS();
		
		String vCallingControllerName = intent.getStringExtra("SCREEN_NAME");
		
		RecordData vRecordData = (RecordData)intent.getSerializableExtra("RECORD_DATA");
		if(vRecordData == null){
			return r5addetails;
		}
		
		String vEntity = null;
		// SCREEN_NAME picks the parent entity: WCJOBS gives EVNT, WCNOCF gives NOCO, OCMNBK gives
		// MNBK, and any other screen leaves vEntity null.
		if ("WCJOBS".equalsIgnoreCase(vCallingControllerName)) {
			vEntity = "EVNT";
		} else if ("WCNOCF".equalsIgnoreCase(vCallingControllerName)) {
			vEntity = "NOCO";
		} else if ("OCMNBK".equalsIgnoreCase(vCallingControllerName)) {
			vEntity = "MNBK";
		}
				
		String vEntityType = GenericUtility.getEntity(vEntity);
		
		r5addetails.ADD_RENTITY = vEntity;
		r5addetails.ADD_TYPE = "*";
		r5addetails.ADD_RTYPE = "*";
		// Uses the entity looked up for vEntity when it is nonblank, else falls back to vEntity
		// itself.
		r5addetails.ADD_ENTITY = (GenericUtility.isStringBlank(vEntityType) == false)? vEntityType : vEntity;
		r5addetails.ADD_USER = GenericUtility.getSessionData().getLogInUser().getId();
		r5addetails.ADD_LANG = GenericUtility.getSessionData().getLogInUser().getLang();
		r5addetails.DMLType = "A";
		r5addetails.ADD_CREATED = GenericUtility.currentOrgDate();
		// The line number continues after the parent's existing comments.
		r5addetails.ADD_LINE = getCommentAddLine(vRecordData.COMMENTLIST);
		
		return r5addetails;
	}
	
	/**
	 * Generates next sequence no in comment list
	 * @param listADDetails
	 * @return highest line number plus 10
	 */
	private String getCommentAddLine(ArrayList<R5ADDETAILS> listADDetails){

		// Blank ADD_LINE values are skipped and the maximum starts at 0, so an empty list gives
		// "10", and lines "10", "30", "20" give 30 + 10 = "40".
		String vNextMaxLine = "";
		int vMaxLine = 0;
		
		// Find the record value with maximum sequence no
		for(int index = 0;index<listADDetails.size();index++){
			
			String vAddLine = listADDetails.get(index).ADD_LINE;
			if(GenericUtility.isStringBlank(vAddLine)){
				continue;
			}
			
			// A non-numeric line makes Long.parseLong throw NumberFormatException, which reaches
			// the caller.
			if(Long.parseLong(vAddLine) > vMaxLine){
				vMaxLine = (int) Long.parseLong(vAddLine);
			}
		}
		
		vMaxLine = vMaxLine + 10;
		vNextMaxLine = String.valueOf(vMaxLine);
		
		return vNextMaxLine;
	}
}
