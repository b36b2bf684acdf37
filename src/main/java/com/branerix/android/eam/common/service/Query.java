/*
 * Sends add, update, delete, rollback, grid, single-record, custom and upload requests on a worker
 * thread and reports each result to a handler on the main thread. Each public request method
 * copies this query's settings into a fresh QueryArgs and starts a new QueryAsyncTask with it. The
 * task runs the request against the web service as SOAP when connected, or through LocalService
 * otherwise. It puts the outcome in queryArgs.response and posts it to the delegate through the
 * main looper. An ION exception in that response starts a token refresh whose success re-runs the
 * same QueryArgs; sharedContext must be set first, as login, logout and broadcasts use it.
 */
package com.branerix.android.eam.common.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.branerix.android.eam.common.ION.IIONLoginCallbackdelegate;
import com.branerix.android.eam.common.ION.IONException;
import com.branerix.android.eam.common.ION.IONLogin;
import com.branerix.android.eam.common.ION.IONRefreshTokenException;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.util.ArrayList;

import org.kxml2.kdom.Element;
import org.repackage.ksoap2.SoapFault;
import org.repackage.ksoap2.serialization.SoapObject;
import org.repackage.ksoap2.serialization.SoapSerializationEnvelope;

/*
 * Represents a query which can perform various actions on a datastore
 * 
 * A query is a representation of data which you fill in with parameters
 * to request data to be updated/added/deleted etc
 * 
 */
public class Query {

	/**
	 * Starting mode, copied into each request. ConnectedMode sends a request to the web service;
	 * any other value sends it to LocalService unless isConnected or the AddPrinter name overrides
	 * that.
	 */
	public ConnectionMode connectionMode = Flags.CONNECTIONMODE;
					
	/**
	 * Copied into each request's QueryArgs and from there to WebService.terminateSession, except
	 * by removeModel and rollbackModel, which keep the QueryArgs default of true.
	 */
	public boolean terminateSession = true;
    /**
     * A non-empty value turns on paging in grid requests; removeModel and rollbackModel do not
     * pass it, so they send an empty ID.
     */
    public String sessionID = ""; //EAM sessionID
	/**
	 * Read when a result arrives, not when the request starts, so replacing it in between
	 * redirects that result; when it is null no completion call is made.
	 */
	public QueryEventHandler delegate;
	/**
	 * Setting ConnectedMode sends every request of this query to the web service whatever its own
	 * connectionMode, and also keeps a device-side change from starting OnDemandSync.
	 */
	public ConnectionMode isConnected = ConnectionMode.DisconnectedMode;
	
	/**
	 * Passed to WebService only for RunMobileSyncRequest and DownloadMobileSyncRequest, and read
	 * when the request runs rather than when it is queued.
	 */
	public int webserviceTimeout = 0;
	/**
	 * Overwritten with each task's IONLogin as the task starts, so it refers to the most recently
	 * started one.
	 */
	private IONLogin mIONLogin;
	/**
	 * Marker text: a refresh token or error containing it is treated as a logout and neither
	 * retried nor reported.
	 */
	private final static String LOGOUT="Logout";

	/*
	 * Context shared by all queries, used for ION login and broadcasts.
	 */
	public static Context sharedContext;

	/**
	 * Starts a new task with the given arguments unchanged, including the response left from the
	 * earlier run, which the new run replaces; used after a successful token refresh.
	 */
	public void reExecuteAction(QueryArgs queryArgs) {

		QueryAsyncTask task = new QueryAsyncTask();
		task.queryArgs = queryArgs;
		task.execute("");
	}

	/*
	 * When an add is notified this method is called
	 */
	public void addModel(RecordData model) {

		QueryAsyncTask task = new QueryAsyncTask();

		QueryArgs queryArgs = new QueryArgs();
		queryArgs.requestType = QueryRequestType.QueryRequestTypeAdd;
		queryArgs.model = model;
		queryArgs.parameters = new QueryParameters();
		queryArgs.delegate = this.delegate;
		queryArgs.connectionMode = this.connectionMode;
		queryArgs.sessionID = this.sessionID;
		queryArgs.terminateSession = this.terminateSession;
		
		task.queryArgs = queryArgs;
		task.execute("");
	}

	/*
	 * When a getgrid is called with a certain type this method is called
	 */
	public void getGrid(String functionName, String dataAreaName,
			GridQueryType queryType, long skipRecords, long pageSize,
			QueryParameters parameters, String dataSpyCode) {
		// Defaults useDeviceLicense to true.
		getGrid(functionName, dataAreaName, queryType, skipRecords, pageSize,
				parameters, dataSpyCode, true);
	}

	/**
	 * Arguments land in QueryArgs fields under other names: functionName goes to requestName,
	 * dataAreaName to functionName, skipRecords to rows and pageSize to currentPosition, which
	 * runRequestConnected passes to encodeRequestAsGridRequest in that order.
	 */
	public void getGrid(String functionName, String dataAreaName,
			GridQueryType queryType, long skipRecords, long pageSize,
			QueryParameters parameters, String dataSpyCode,
			boolean useDeviceLicense) {

		QueryAsyncTask task = new QueryAsyncTask();

		QueryArgs queryArgs = new QueryArgs();
		queryArgs.requestType = QueryRequestType.QueryRequestTypeGetGrid;
		queryArgs.requestName = functionName;
		queryArgs.functionName = dataAreaName;
		queryArgs.parameters = parameters;
		queryArgs.type = queryType;
		queryArgs.rows = skipRecords;
		queryArgs.currentPosition = pageSize;
		queryArgs.dataSpyId = dataSpyCode;
		queryArgs.delegate = this.delegate;
		queryArgs.connectionMode = this.connectionMode;
		queryArgs.useDeviceLicense = useDeviceLicense;
		queryArgs.sessionID = this.sessionID;
		queryArgs.terminateSession = this.terminateSession;

		task.queryArgs = queryArgs;
		
		task.execute("");

	}

	/*
	 * Requests a single record
	 */
	public void getModel(String functionName, QueryParameters parameters) {

		QueryAsyncTask task = new QueryAsyncTask();

		QueryArgs queryArgs = new QueryArgs();
		queryArgs.requestType = QueryRequestType.QueryRequestTypeGetModel;
		queryArgs.requestName = functionName;
		queryArgs.parameters = parameters;
		queryArgs.delegate = this.delegate;
		queryArgs.connectionMode = this.connectionMode;
		queryArgs.sessionID = this.sessionID;
		queryArgs.terminateSession = this.terminateSession;
	
		task.queryArgs = queryArgs;
		task.execute("");
	}
	
	/*
	 * To run a custom function, this method is called 
	 */
	public void runRequest(String functionName, QueryParameters parameters) {

		QueryAsyncTask task = new QueryAsyncTask();

		QueryArgs queryArgs = new QueryArgs();
		queryArgs.requestType = QueryRequestType.QueryRequestTypeRunRequest;
		queryArgs.requestName = functionName;
		queryArgs.parameters = parameters;
		// File name and path are taken only when parameters exist; the mobile sync requests hand
		// them on to WebService.
		if(parameters != null) {
			queryArgs.fileName = parameters.getFileName();
			queryArgs.filePath = parameters.getFilePath();
		}
		queryArgs.delegate = this.delegate;
		queryArgs.connectionMode = this.connectionMode;
		queryArgs.sessionID = this.sessionID;
		queryArgs.terminateSession = this.terminateSession;
	
		task.queryArgs = queryArgs;
		task.execute("");
	}

	/*
	 * When an update is notified this method is called
	 */
	public void updateModel(RecordData model) {

		QueryAsyncTask task = new QueryAsyncTask();

		QueryArgs queryArgs = new QueryArgs();
		// Updates travel as the sync request type; there is no separate update type here.
		queryArgs.requestType = QueryRequestType.QueryRequestTypeSync;
		queryArgs.model = model;
		queryArgs.parameters = new QueryParameters();
		queryArgs.delegate = this.delegate;
		queryArgs.connectionMode = this.connectionMode;
		queryArgs.sessionID = this.sessionID;
		queryArgs.terminateSession = this.terminateSession;
		
		task.queryArgs = queryArgs;
		task.execute("");
	}

	/*
	 * Requests deletion of a record
	 */
	public void removeModel(RecordData model) {

		QueryAsyncTask task = new QueryAsyncTask();

		QueryArgs queryArgs = new QueryArgs();
		queryArgs.requestType = QueryRequestType.QueryRequestTypeDelete;
		queryArgs.model = model;
		queryArgs.parameters = new QueryParameters();
		queryArgs.delegate = this.delegate;
		queryArgs.connectionMode = this.connectionMode;

		
		task.queryArgs = queryArgs;
		task.execute("");
	}

	/**
	 * Same as removeModel but with the rollback type; a device-side rollback is the one model
	 * change that does not start OnDemandSync.
	 */
	public void rollbackModel(RecordData model) {

		QueryAsyncTask task = new QueryAsyncTask();

		QueryArgs queryArgs = new QueryArgs();
		queryArgs.requestType = QueryRequestType.QueryRequestTypeRollback;
		queryArgs.model = model;
		queryArgs.parameters = new QueryParameters();
		queryArgs.delegate = this.delegate;
		queryArgs.connectionMode = this.connectionMode;

		
		task.queryArgs = queryArgs;
		task.execute("");
	}

    /**
     * Upload skips SOAP encoding: runRequestConnected hands fileName, docCode and the bytes
     * straight to UploadDocumentService, while in disconnected mode these arguments go to
     * LocalService like any other request.
     */
    public void uploadDocument(String fileName, String docCode, byte[] fileData) {
	
	    QueryAsyncTask task = new QueryAsyncTask();		
		QueryArgs queryArgs = new QueryArgs();
	
	    queryArgs.requestType = QueryRequestType.QueryRequestTypeUploadDocument;
	    queryArgs.fileName = fileName;
	    queryArgs.docCode = docCode;
        queryArgs.fileData = fileData;
	    queryArgs.delegate = this.delegate;	
        queryArgs.connectionMode = this.connectionMode;
        queryArgs.sessionID = this.sessionID;
        queryArgs.terminateSession = this.terminateSession;

	    task.queryArgs = queryArgs;
	    task.execute("");
    }
	
	// Picks the field reference out of the fault detail, falling back to the fault string
	private void setFieldReference(final SoapFault fault, QueryResponse response){
		// Walks the first child four levels down from the fault detail, then takes the second
		// element child of the last one; each step stops at null and leaves the later elements
		// null.
		Element faultElement= null;
		Element childElement= null;
		Element detailElement= null;
		Element messageElement= null;
		Element textElement= null;
		if(fault.detail!= null)
			faultElement= (Element) fault.detail.getChild(0);
		if(faultElement!= null)
			detailElement= (Element) faultElement.getChild(0);
		if(detailElement!= null)
			childElement= (Element) detailElement.getChild(0);
		if(childElement!= null)
			messageElement= (Element) childElement.getChild(0);
		if(messageElement!= null)
			textElement= messageElement.getElement(1);

		// Priority is the text of that element, then the second attribute of the third-level
		// element when it has more than one attribute, then the fault string; if that attribute is
		// blank the field reference stays unset and the fault string is not used.
		if(textElement!= null){
			response.setFieldReference(textElement.getChild(0).toString());
		}
		else if(childElement != null && childElement.getAttributeCount()>1){
			String str1= childElement.getAttributeValue(1);				
			if(!GenericUtility.isStringBlank(str1))
				response.setFieldReference(str1);
		}else
			response.setFieldReference(fault.faultstring);
	}
	
	
	/*
	 * This class executes asynchronous requests.
	 */
	protected class QueryAsyncTask extends AsyncTask<String, Void, String> implements IIONLoginCallbackdelegate
	{
		/**
		 * Shared by the worker thread, which sets response, and the main-thread and ION callbacks,
		 * which read or replace it.
		 */
		protected QueryArgs queryArgs;
		
		/**
		 * Returns at once after starting a separate thread, so the AsyncTask's own result is
		 * always null and the real completion is the main-looper post below.
		 */
		@Override
		protected String doInBackground(String... params) {
			GenericUtility.getSessionUser().getServerURL();
            // Each task gets its own IONLogin with itself as callback, so a refresh reports back
            // to the task that holds the failed QueryArgs.
            final IONLogin ionLogin = new IONLogin();
            mIONLogin = ionLogin;
			
			ionLogin.callBackDelegate = this;
			ionLogin.setIONLoginContext(sharedContext);
			new Thread(new Runnable() {
				
				public void run() {

					// Connected when the request's mode or the query's isConnected is
					// ConnectedMode; AddPrinter goes to the web service even when disconnected.
					if (queryArgs.connectionMode == ConnectionMode.ConnectedMode || isConnected == ConnectionMode.ConnectedMode) {						
						runRequestConnected();
					}
					else if (queryArgs.requestName != null && queryArgs.requestName.equals("AddPrinter")) {							
						runRequestConnected();
					} else {
						runRequestDisconnected();
					}

					// Stamps the response with the request's own mode, so a request forced online
					// by isConnected or AddPrinter still reports its original mode.
					if (queryArgs.response != null){
						queryArgs.response.connectionMode = queryArgs.connectionMode;
					}
					// The delegate and the ION login are reached on the main thread.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {							
						public void run() {
							 QueryResponse response = queryArgs.response;
							 // An ION exception withholds the result from the delegate:
							 // refreshToken's callbacks later either re-run the request or report
							 // a failure, and if refreshToken itself throws, the failure is
							 // reported, logout is broadcast and ION is logged out.
							 if(response.exception instanceof IONException){
								 try{
									  ionLogin.refreshToken();
									  
								   }catch(Exception exp){
									   String excepn = exp.getMessage();
									   returnIONRefreshTokenException(new IONRefreshTokenException(excepn));
								   }
							 }else{
							     if (delegate != null){
								     delegate.QueryOnComplete(response); 
							     }
							     // A change saved on the device is synced at once when real-time sync (MOBREALT) is on
							     if (queryArgs.model != null && queryArgs.connectionMode == ConnectionMode.DisconnectedMode
									     && isConnected == ConnectionMode.DisconnectedMode && queryArgs.requestType != QueryRequestType.QueryRequestTypeRollback)
								     OnDemandSync.getInstance().start();
							 }
						}
					});
				}
			}).start();

			return null;
		}

		/**
		 * Builds the response from a parsed envelope, raw XML, or both; the XML checks run last,
		 * so with both present they override the envelope's response type and fault.
		 */
		private QueryResponse getQueryResponse(
				SoapSerializationEnvelope envelope, String XMLResponse,
				ArrayList<Object> dataModels, GridData gridData,
				String XMLRequestName, RecordData requestObject) {

			SoapFault fault = null;
			if(envelope!= null)
				fault = XMLDecoder.getFault(envelope);
			
			String faultXML =null;
			if(XMLResponse!= null)
				faultXML= XMLDecoder.getFault(XMLResponse);

			QueryResponse queryResponse = new QueryResponse();
			queryResponse.requestType = queryArgs.requestType;
			queryResponse.data = dataModels;
			queryResponse.gridData = gridData;
			queryResponse.requestObject = requestObject;
			queryResponse.mQueryParameters = queryArgs.parameters;
			
			if (XMLRequestName != null)
				queryResponse.entityName = XMLRequestName;
			else
				queryResponse.entityName = queryArgs.requestName;

			// Falls back to the model's class name, which needs a model when the request has no
			// name, as for add, update, delete and rollback.
			if (queryResponse.entityName == null)
				queryResponse.entityName = queryArgs.model.getClass()
						.getSimpleName();

			
			// No fault gives success, a fault without detail gives Confirm and a fault with detail
			// gives Failure; the fault text prefers a non-blank field reference over the fault
			// string.
			if(envelope!= null){
				if (fault == null)
				   queryResponse.responseType = QueryResponseType.QueryResponseTypeSuccess;
				else
					if(fault.detail== null)
						queryResponse.responseType = QueryResponseType.QueryResponseTypeConfirm;
					else
			          queryResponse.responseType = QueryResponseType.QueryResponseTypeFailure;
				
				if (fault != null) {
					Logger.log("Soap Response Fault", fault.faultstring);
					setFieldReference(fault, queryResponse);					
					if(!GenericUtility.isStringBlank(queryResponse.getFieldReference()))
						queryResponse.fault= queryResponse.getFieldReference();
					else
					queryResponse.fault = fault.faultstring;
					queryResponse.faultCode = fault.faultcode;
				}
			}
			
			// The XML path has no Confirm outcome: any fault string means Failure, with the fault
			// code read from the same XML.
			if(XMLResponse!= null){
				if (faultXML == null)
					queryResponse.responseType = QueryResponseType.QueryResponseTypeSuccess;
				else
					queryResponse.responseType = QueryResponseType.QueryResponseTypeFailure;

				if (faultXML != null) {
					Logger.log("Soap Response Fault", faultXML);
					queryResponse.fault = faultXML;
					queryResponse.faultCode = XMLDecoder.getFaultCode(XMLResponse);
				}
			}

			return queryResponse;
		}

		/**
		 * Always leaves queryArgs.response set: each branch of the try fills it and the catch
		 * builds a failure, so the session ID line after them never sees null.
		 */
		protected void runRequestConnected() {
			String xml = "";
			String sessionID = "";
	
			try {
				if (queryArgs.requestType == QueryRequestType.QueryRequestTypeUploadDocument) {
													
				    UploadDocumentService uploadDocumentService = new UploadDocumentService();
				    queryArgs.response = new QueryResponse();
				
					queryArgs.response.requestType = queryArgs.requestType;
				
					uploadDocumentService.uploadDocument(queryArgs.fileName, queryArgs.docCode, queryArgs.fileData);
					// Success means only that uploadDocument returned; any exception it throws
					// becomes a failure in the catch.
					queryArgs.response.responseType = QueryResponseType.QueryResponseTypeSuccess;
				
				} else {
					
					SoapObject request;
					if (queryArgs.requestType == QueryRequestType.QueryRequestTypeGetGrid) {
						// Paging is on only when this request carries a non-empty session ID.
						boolean pagingEnabled = queryArgs.sessionID.length() > 0;
						
						request = XMLDecoder.encodeRequestAsGridRequest(queryArgs.requestName, 
								queryArgs.functionName, queryArgs.type, queryArgs.rows, 
								queryArgs.currentPosition, queryArgs.parameters,queryArgs.dataSpyId,
								pagingEnabled);
					} else {
						request = XMLDecoder.encodeRequest(queryArgs.requestName, queryArgs.requestType,
								queryArgs.model, queryArgs.parameters);
					}

					WebService service= new WebService();
					service.terminateSession = queryArgs.terminateSession;
					service.sessionID = queryArgs.sessionID;	
					// AddPrinter and BCTERM always run without the device license, whatever the
					// caller asked for.
					if (queryArgs.requestName != null && (queryArgs.requestName.equals("AddPrinter") || queryArgs.requestName.equals("BCTERM")))
						service.useDeviceLicense = false;
					else 
						service.useDeviceLicense= queryArgs.useDeviceLicense;	
					
					SoapSerializationEnvelope envelope;
		
					if (queryArgs.requestType == QueryRequestType.QueryRequestTypeGetGrid){
						// Grid replies stay as XML: the session ID, fault and grid rows all come
						// from the string, and rows are decoded only when there is no fault.
						xml = service.execute2(request);
						sessionID = XMLDecoder.getSessionId(xml);
						
						GridData gridData = null;
						
						String fault = XMLDecoder.getFault(xml);
						if (fault == null)
							gridData = XMLDecoder.decodeResponseAsGridData2(xml);
                        
                        queryArgs.response = getQueryResponse(null, xml, null, gridData, queryArgs.requestName, queryArgs.model);
					}
					else {
						// AfterDownloadCompleted is sent without waiting for the reply.
						if("AfterDownloadCompleted".equalsIgnoreCase(queryArgs.requestName))
							service.waitForResponse = false;
						ArrayList<Object> dataModels = null;
						
						// DownloadAttachment and the mobile sync requests get an envelope directly
						// and set xml to empty, so the PTW checklist check below can match only
						// replies from execute2.
						if ("DownloadAttachment".equalsIgnoreCase(queryArgs.requestName)){	
		                	envelope = service.execute3(request);
		                	xml ="";
                        }else
						if ("RunMobileSyncRequest".equalsIgnoreCase(queryArgs.requestName) || "DownloadMobileSyncRequest".equalsIgnoreCase(queryArgs.requestName)){								
								service.fileName= queryArgs.fileName;
								service.filePath = queryArgs.filePath;
								// Mobile sync requests also pass the file target and this query's
								// timeout.
								service.webserviceTimeOut = webserviceTimeout;
								envelope = service.execute4(request);	
								xml ="";
						 }else  {
							 
								xml = service.execute2(request);
								envelope = XMLDecoder.deserializeSoapSerializationEnvelope(xml);
						}
						
						sessionID = XMLDecoder.getSessionId(envelope);

						SoapFault fault = XMLDecoder.getFault(envelope);

						if (fault == null)
							dataModels = XMLDecoder.decodeResponse(queryArgs.requestName, 
									queryArgs.requestType, queryArgs.model, envelope);
						
						 queryArgs.response = getQueryResponse(envelope, null, dataModels, null, queryArgs.requestName, queryArgs.model);
						 // The service's file bytes and name are copied whether or not there was a
						 // fault.
						 queryArgs.response.fileBytes = service.fileBytes;
						 queryArgs.response.fileName = service.fileName;
							if(fault != null){
								// A fault naming a PTW checklist confirmation becomes an exception
								// carrying that marker, and the fault text becomes the body of the
								// first ns1:Message element; 13 is the opening tag's length, so
								// for <ns1:Message>Replace?</ns1:Message> the fault is Replace?.
								if(xml.contains("DeletePTWChecklistConfirmation") || xml.contains("ReplacePTWChecklistConfirmation")){
								 queryArgs.response.exception = xml.contains("DeletePTWChecklistConfirmation")?
										 new Exception("DeletePTWChecklistConfirmation"): new Exception("ReplacePTWChecklistConfirmation");
								 queryArgs.response.fault = xml.substring(xml.indexOf("<ns1:Message>")+13, xml.indexOf("</ns1:Message>"));
								}
							}
					}
				}

			} catch (Exception ex) {
				Logger.printStackTrace(ex);

				// Any exception, including one from decoding or the upload, replaces whatever
				// partial response existed.
				queryArgs.response = new QueryResponse();
				queryArgs.response.entityName = queryArgs.requestName != null ? queryArgs.requestName : "";
				queryArgs.response.requestType = queryArgs.requestType;
				if(ex.getLocalizedMessage()!= null)
				queryArgs.response.fault = ex.getLocalizedMessage();
				else
					queryArgs.response.fault = "fault";
				// Code 2000 marks an untrusted-certificate error, recognised by the localized
				// prompt text inside the message; every other exception gets 1000.
				if(ex != null && ex.getLocalizedMessage() != null && ex.getLocalizedMessage().contains(GenericUtility.getString("The server could not be verified, and its security certificate is not trusted. Do you want to continue?"))){
					queryArgs.response.faultCode = "2000";
				}else{
					queryArgs.response.faultCode = "1000";
				}
				queryArgs.response.exception = ex;
				queryArgs.response.responseType = QueryResponseType.QueryResponseTypeFailure;
			}

			// Stays empty after an upload or an exception, since only the SOAP branches read a
			// session ID.
			queryArgs.response.sesionID = sessionID;
			
		}

		protected void runRequestDisconnected() {
			LocalService localService = new LocalService();

			// A null request name is replaced with an empty string before the arguments reach
			// LocalService.
			if (queryArgs.requestName == null)
				queryArgs.requestName = "";

			queryArgs.response = localService.runRequest(queryArgs);
		}

		@Override
		public void callbackdelegateSuccessMethod(ArrayList<Object> node) {
			// Expects the new access token first and the refresh token second; when both arrive
			// they are stored and the same QueryArgs runs again in a new task.
			String token = (String) node.get(0);
			
			// A blank token reports a refresh failure to the delegate; a token containing the
			// logout marker ends the flow with no report and no retry.
			if(GenericUtility.isStringBlank(token) || isLogOut(token)){
				if(GenericUtility.isStringBlank(token)){
					IONRefreshTokenException excep = new IONRefreshTokenException("Error in generating refresh token!!!");
					Logger.printStackTrace(excep);
					returnToObserver(excep);
				}
			}else{
				SessionData.getInstance().setAccessToken((String) node.get(0));
				SessionData.getInstance().setRefershToken((String) node.get(1));
				reExecuteAction(queryArgs);
			}			
		}

		@Override
		public void callbackdelegateFailedMethod(String error) throws Exception {
			
			// A blank error is only reported, an error with the logout marker is ignored, and any
			// other error is reported, followed by the logout broadcast and an ION logout.
			if(GenericUtility.isStringBlank(error) || isLogOut(error)){
				if(GenericUtility.isStringBlank(error)){
					IONRefreshTokenException excep = new IONRefreshTokenException("Error in generating refresh token!!!");
					Logger.printStackTrace(excep);
					returnToObserver(excep);
				}
			}else{
			Logger.log("MOBILEERROR", GenericUtility.getString("ION token refresh Failed!!"));
			returnIONRefreshTokenException(new IONRefreshTokenException(error));
			}					
		}

		/**
		 * Order: the delegate hears of the failure first, then the logout broadcast goes out, then
		 * a fresh IONLogin logs out.
		 */
		private void returnIONRefreshTokenException(IONRefreshTokenException excep) {
			Logger.printStackTrace(excep);
			returnToObserver(excep);
			sendLoginActivityBroadCast();
			ionLogout();
		}
		
		/**
		 * Replaces the response with a failure carrying the exception and its message, or an empty
		 * message when there is none, and calls the delegate directly on the calling thread.
		 */
		private void returnToObserver(IONRefreshTokenException excep){
			queryArgs.response = new QueryResponse();
			queryArgs.response.entityName = queryArgs.requestName != null ? queryArgs.requestName
							: "";
			queryArgs.response.requestType = queryArgs.requestType;

			if (excep != null && excep.getLocalizedMessage() != null)
				queryArgs.response.fault = excep.getLocalizedMessage();
			else if (excep != null && excep.getMessage() != null)
				queryArgs.response.fault = excep.getMessage();
			else
				queryArgs.response.fault = "";

			queryArgs.response.exception = excep;
			queryArgs.response.responseType = QueryResponseType.QueryResponseTypeFailure;
			
		    if (delegate != null)
		        delegate.QueryOnComplete(queryArgs.response);
		}
		

		private void sendLoginActivityBroadCast() {
			Intent intent = new Intent();
			intent.setAction("com.ION_LOGOUT"); 
			sharedContext.sendBroadcast(intent);
		}

		private void ionLogout() {
			// Uses a new IONLogin with this task as callback, so any callback from the logout
			// reaches the two callback methods above.
			IONLogin ionLogin = new IONLogin();
			ionLogin.setIONLoginContext(sharedContext);
			ionLogin.callBackDelegate = this;
			ionLogin.logOut();
		}

		/**
		 * Case-sensitive substring test for the LOGOUT marker.
		 */
		private boolean isLogOut(String error) {
			
			boolean islogout = false;
			if(error.contains(LOGOUT)){
				islogout = true;
			}
			
			return islogout;
		}
	}

}
