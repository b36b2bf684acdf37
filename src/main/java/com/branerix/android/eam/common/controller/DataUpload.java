/*
 * Uploads the rows queued in the local R5QUEUE table to the server, one item at a time, with every
 * step driven by asynchronous callbacks into QueryOnComplete. uploadData resets the skip flags and
 * opens a session with a BCTERM grid query. Each item's record is then read locally in
 * disconnected mode. For a modify or delete, the server copy is fetched next, and the add, update
 * or remove is sent in connected mode. Checklist, stock take, survey equipment and document
 * controllers report back through notification methods, which wrap their results as QueryResponse
 * objects and pass them to QueryOnComplete. A success deletes the queue row, a failure flags it as
 * skipped and logs it, and both move to the next item until the queue is empty and the session is
 * closed.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTCHECKLISTS;
import com.branerix.android.eam.common.model.R5ADDETAILS;
import com.branerix.android.eam.common.model.R5CAMPAIGNOBJECTS;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5EVENTACCOMPLISHMENTS;
import com.branerix.android.eam.common.model.R5INSPECTIONTASKS;
import com.branerix.android.eam.common.model.R5MATLPARTS;
import com.branerix.android.eam.common.model.R5MOBILENOTEBOOKS;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5STOCKTAKELINES;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.User;
import com.branerix.android.eam.common.queries.services.DMLType;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.OnDemandSync;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.service.UploadHelper;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Every Query and data controller created here has this instance as its delegate or observer, so
 * all of their results come back into QueryOnComplete or into the notification methods.
 */
public class DataUpload implements QueryEventHandler {

	/**
	 * dataUploadOnComplete receives false only on abort and true when the queue is drained; either
	 * call is made only when a delegate is set.
	 */
	public interface DataUploadEventHandler {
		void dataUploadOnComplete(boolean success);

		void dataUploadProgress(int percentComplete);
	}

	public DataUploadEventHandler delegate;
	/**
	 * When true, each query on the queue also uses que_ondsync_skipflag: selection ORs it in,
	 * reset and failure set it, and progress is also sent to OnDemandSync.
	 */
	public boolean mIsOnDemandSync;

	private Boolean mIsRunning = false;
	public Boolean isRunning() {
		return mIsRunning;
	}

	/**
	 * Recreated for each item in processCurrentQueueItem and reused for the server fetch and the
	 * upload; its connectionMode tells QueryOnComplete whether a GetModel response is the local
	 * read or the server copy.
	 */
	Query _webQuery;
	/**
	 * Local record of the current item, read in disconnected mode; after
	 * UploadHelper.processRequest this is the object that is sent.
	 */
	RecordData _disconnectedObject;
	/**
	 * Server copy of the current item; null until fetched, and set to the local record itself for
	 * action entities that need no fetch.
	 */
	RecordData _connectedObject;
	/**
	 * Holds QUE_ID, QUE_TABLENAME, QUE_TABLEKEY, QUE_DMLTYPE and QUE_PARAMETERS; null once the
	 * queue has nothing left to process.
	 */
	HashMap<String, String> _currentQueueItem;
	DocumentsDataController _docDataController;
	/**
	 * Empty or null means no open session; filled from each BCTERM response and from
	 * connected-mode responses.
	 */
	String mSessionID = null;
	long mStartTime = 0;
	/**
	 * Pending count taken once at the start, the baseline for notifyProgress.
	 */
	int _totalRecords;
	/**
	 * Only abort sets this and nothing here clears it, so an aborted instance stops at every later
	 * item as well.
	 */
	private Boolean mIsShouldAbort = false;
	CheckListDataController _checklistDataController;
	EnhancedCheckListDataController _enhancedChecklistDataController;
	PhysicalInventoryDataController _physicalInventoryDataController;
	SurveyEquipmentDataController _surveyEquipmentDataController;
	User _login;

	/**
	 * Returns the lowest QUE_ID that is not flagged as skipped, or null. Each processed item is
	 * either deleted or flagged, so repeated calls move through the queue.
	 */
	public HashMap<String, String> getNextQueueItem() {
		HashMap<String, String> queueItem = null;

		DBManager dbManager = new DBManager();
		GridData queue = dbManager.getData(String.format("select * from r5queue where que_skipflag = 'N' %s ORDER BY QUE_ID limit 1", this.mIsOnDemandSync ? " OR que_ondsync_skipflag = 'N' " : ""));

		if (queue.fieldValues.size() > 0) {
			queueItem = new HashMap<String, String>();
			queueItem.put("QUE_ID", queue.getFieldAsString("QUE_ID", 0));
			queueItem.put("QUE_TABLENAME", queue.getFieldAsString("QUE_TABLENAME", 0));
			queueItem.put("QUE_TABLEKEY", queue.getFieldAsString("QUE_TABLEKEY", 0));
			// Config settings are always sent as adds and inspection tasks as modifies, whatever
			// QUE_DMLFLAG holds.
			if (queue.getFieldAsString("QUE_TABLENAME", 0).equals("R5CONFIGSETTINGS"))
				queueItem.put("QUE_DMLTYPE", "A");
			else if (queue.getFieldAsString("QUE_TABLENAME", 0).equals("R5INSPECTIONTASKS"))
				queueItem.put("QUE_DMLTYPE", "M");
			else
				queueItem.put("QUE_DMLTYPE", queue.getFieldAsString("QUE_DMLFLAG", 0));

			// append que id to web services in order to delete record from
			// queue
			queueItem.put("QUE_PARAMETERS", String.format("%s^QUEID=%s", queue.getFieldAsString("QUE_PARAMETERS", 0), queue.getFieldAsString("QUE_ID", 0)));
		}

		// Example: parameters "WO=1001^ACT=10" of item 42 are stored as "WO=1001^ACT=10^QUEID=42".
		return queueItem;
	}

	// this should only get called when an item goes out of order, it should
	// have been deleted already in the process response method
	public void deleteCurrentQueueItem() {
		// Unlike the success path in QueryOnComplete, leaves R5ROLLBACKDATA and the error log
		// untouched.
		log(String.format("Delete queue item: %s", _currentQueueItem.get("QUE_ID")));
		DBManager dbManager = new DBManager();
		dbManager.mBypassAudit = true;
		dbManager.executeNonQuery(String.format("DELETE FROM R5QUEUE WHERE QUE_ID = %s", _currentQueueItem.get("QUE_ID")));
	}

	public DataUpload() {
		_totalRecords = 0;
	}

	public void uploadData(boolean isFullSync) {
		// Set true for the whole run and cleared when completion or abort is reported.
		mIsRunning = true;
		log("Upload data started");
		// Runs before the work order skip, because the reset sets every skip flag back to 'N' and
		// would otherwise undo the skips just applied.
		resetQueueItems();
		UploadHelper.skipLockedWorkOrderTransactions();
		// Counted after the skips are applied, so this is the baseline that notifyProgress
		// subtracts from.
		_totalRecords = UploadHelper.getUploadCount();

		mStartTime = System.currentTimeMillis();

		// With an empty queue no session is opened and completion is reported at once.
		_currentQueueItem = getNextQueueItem();

		if (_currentQueueItem != null)
			// start a web session and process transactions
			startSession();
		else {
			log("Upload data completed");
			// notify that uploadDataOnComplete is complete
			if (this.delegate != null) {
				mIsRunning = false;
				this.delegate.dataUploadOnComplete(true);
			}
		}
	}

	// Marks all queued transactions of the given notebook as skipped
	public static void skipLockedNoteBookTransactions(String notebookCode) {
		if (!GenericUtility.isStringBlank(notebookCode)) {
			DBManager dbManager = new DBManager();
			dbManager.mBypassAudit = true;
			dbManager.mBypassFlex = true;
			// Matches a table key that holds the code as a whole value (FIELD=code, then ^ or the
			// end). A blank code changes nothing.
			String sql = String.format("UPDATE R5QUEUE SET QUE_SKIPFLAG = 'Y' WHERE QUE_TABLEKEY || '^' LIKE '%%=' || %s || '^%%' ", dbManager.sqlSafe(notebookCode));
			dbManager.executeNonQuery(sql);
		}
	}

	/**
	 * Items that failed in an earlier run get another try, and every error log row is removed, not
	 * only those of this queue.
	 */
	public void resetQueueItems() {
		log("Reset Queue Items for upload");
		// reset skip flags of all queued items and clear the error log
		String sql = String.format("update r5queue set que_skipflag = 'N' %s", this.mIsOnDemandSync ? ", que_ondsync_skipflag = 'N' " : "");
		DBManager dbManager = new DBManager();
		dbManager.mBypassAudit = true;
		dbManager.executeNonQuery(sql);
		dbManager.executeNonQuery("DELETE FROM R5ERRORLOG");
	}

	/**
	 * Sets a flag to stop asynchronous upload
	 */
	public void abort() {
		// Read only at the top of processCurrentQueueItem.
		this.mIsShouldAbort = true;
	}

	public void processCurrentQueueItem() {
		// Abort is checked only between queue items, so a request already sent still completes.
		// delegate is notified only when one is set.
		if (this.mIsShouldAbort) {
			mIsRunning = false;
			if (delegate != null)
				delegate.dataUploadOnComplete(false);
			return;
		}

		String entityName = _currentQueueItem.get("QUE_TABLENAME");
		String parms = _currentQueueItem.get("QUE_PARAMETERS");
		log(String.format("Process current queue item. Table:%s Parms: %s", entityName, parms));
		// A new Query per item, so a late reply from the previous item's query does not go through
		// this one's state; the session ID is carried across.
		_webQuery = new Query();
		_webQuery.delegate = this;
		if (!GenericUtility.isEmptyString(mSessionID)) {
			_webQuery.sessionID = mSessionID;
		}
		_webQuery.terminateSession = false;
		// Disconnected mode makes getModel read the queued record from the local store rather than
		// from the server.
		_webQuery.connectionMode = ConnectionMode.DisconnectedMode;
		// dock lines queued as a cancel request are handled as R5CANCELDOCKLINES
		if (entityName.equals("R5DOCKLINES")) {
			String paramsString = parms;
			String[] params = paramsString.split("\\^");

			// The request name is expected as the fourth ^-separated token. Example:
			// "a=1^b=2^c=3^REQ=R5CANCELDOCKLINES" gives "R5CANCELDOCKLINES" and switches the
			// entity.
			String paramRequestName = params[3];
			String[] requestNameArray = paramRequestName.split("=");

			if (requestNameArray != null && GenericUtility.isStringEqual(requestNameArray[1], "R5CANCELDOCKLINES")) {
				entityName = "R5CANCELDOCKLINES";
			}
		}
		// The reply arrives in QueryOnComplete as a GetModel success in disconnected mode.
		_webQuery.getModel(entityName, parseParameters(parms));
	}

	public void uploadObject() {
		log("Upload transaction to server");

		String entityName = _currentQueueItem.get("QUE_TABLENAME");
		if (!GenericUtility.isEmptyString(mSessionID)) {
			_webQuery.sessionID = mSessionID;
		}

		// 'A' adds the local record, 'D' removes it, and any other type is sent as an update.
		if (_currentQueueItem.get("QUE_DMLTYPE").equals("A")) {
			if (entityName.equals("R5DOCUMENTS")) {
				// Documents go through DocumentsDataController, whose result comes back via
				// AddDocumentAssociation or Failure, not through this Query.
				uploadDocument((R5DOCUMENTS) _disconnectedObject);
			} else {
				_webQuery.connectionMode = ConnectionMode.ConnectedMode;
				if (_disconnectedObject instanceof R5OBJECTS)
					((R5OBJECTS) _disconnectedObject).setEquipmentCode();
				_webQuery.addModel(_disconnectedObject);
			}
		} else if (_currentQueueItem.get("QUE_DMLTYPE").equals("D")) {
			_webQuery.connectionMode = ConnectionMode.ConnectedMode;
			Logger.log("Delete service : ", "Delete Service" + _connectedObject.xmldata);
			// The server's xmldata and syncPath are put on the local object so the remove or
			// update targets the server's copy of the record.
			if (_connectedObject.xmldata != null) {
				_disconnectedObject.xmldata = _connectedObject.xmldata;
				_disconnectedObject.syncPath = _connectedObject.syncPath;
			}
			// using connected object xmldata for deleting cmr checklist
			_webQuery.removeModel(_disconnectedObject);
		} else {
			_webQuery.connectionMode = ConnectionMode.ConnectedMode;
			if (_connectedObject.xmldata != null) {
				_disconnectedObject.xmldata = _connectedObject.xmldata;
				_disconnectedObject.syncPath = _connectedObject.syncPath;
			}

			// The update carries the server's MLP_RECORDID and, for accomplishments, the server's
			// EAC_UPDATEDCOUNT instead of the local values.
			if (entityName.equals("R5MATLPARTS")) {
				((R5MATLPARTS) _disconnectedObject).MLP_RECORDID = ((R5MATLPARTS) _connectedObject).MLP_RECORDID;
			}

			if (GenericUtility.isStringEqual(entityName, "R5EVENTACCOMPLISHMENTS")) {
				((R5EVENTACCOMPLISHMENTS) _disconnectedObject).EAC_UPDATEDCOUNT = ((R5EVENTACCOMPLISHMENTS) _connectedObject).EAC_UPDATEDCOUNT;
			}

			_webQuery.updateModel(_disconnectedObject);
		}
	}

	/**
	 * Each "^" token is split at its first "=", and tokens without "=" are ignored. Example:
	 * "A=1^B=x=y^junk" gives A=1 and B="x=y". Any exception, such as a null string, returns null.
	 */
	public QueryParameters parseParameters(String parms) {
		try {
			QueryParameters qParms = new QueryParameters();
			String parmTokens[] = parms.split("\\^");
			String fieldTokens[];
			for (String token : parmTokens) {
				if (token.contains("=")) {
					int index = token.indexOf("=");

					fieldTokens = new String[2];
					fieldTokens[0] = token.substring(0, index);
					fieldTokens[1] = token.substring(index + 1);

					qParms.addField(fieldTokens[0], fieldTokens[1]);
				}
			}

			return qParms;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The controller is created once and reused; mRecordValue is replaced for each document, and
	 * AddDocumentAssociation reads its DOC_CODE.
	 */
	public void uploadDocument(R5DOCUMENTS document) {
		log("Upload document transaction to server");
		if (_docDataController == null) {
			_docDataController = new DocumentsDataController();
		}
		_docDataController.observer = this;
		_docDataController.mRecordValue = document;
		_docDataController.updateDocument2();
	}

	// notifications
	public void AddDocumentAssociation(NotificationData data) {
		log("Add document association transaction successful");

		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put("DOC_CODE", _docDataController.mRecordValue.DOC_CODE);
		ArrayList<Object> newRecords = new ArrayList<Object>();
		newRecords.add(fields);

		// create a query response to simulate
		// QueryOnComplete

		QueryResponse response = new QueryResponse();
		response.data = newRecords;
		response.entityName = "R5DOCUMENTS";
		response.responseType = QueryResponseType.QueryResponseTypeSuccess;
		response.sesionID = mSessionID;

		QueryOnComplete(response);
	}

	/**
	 * Answers getInspectionTasksForWorkOrder. By then _webQuery is in connected mode, so
	 * QueryOnComplete treats the records as the server copy.
	 */
	public void GetCheckBoxList(NotificationData data) {
		log("Checklist get transaction successful");

		// create a query response to simulate
		// QueryOnComplete

		QueryResponse response = new QueryResponse();
		response.data = (ArrayList<Object>) data.userInfo.get("RECORDS");
		response.entityName = "R5INSPECTIONTASKS";
		response.responseType = QueryResponseType.QueryResponseTypeSuccess;
		response.requestType = QueryRequestType.QueryRequestTypeGetModel;
		response.sesionID = mSessionID;

		QueryOnComplete(response);
	}

	/**
	 * Same shape as GetCheckListSuccess, except that sesionID is not set on the response.
	 */
	public void ShowCheckListItems(NotificationData data) {
		log("Checklist get transaction successful");

		// create a query response to simulate
		// QueryOnComplete

		QueryResponse response = new QueryResponse();
		response.data = (ArrayList<Object>) data.userInfo.get("RECORDS");
		response.entityName = "R5ACTCHECKLISTS";
		response.responseType = QueryResponseType.QueryResponseTypeSuccess;
		response.requestType = QueryRequestType.QueryRequestTypeGetModel;

		QueryOnComplete(response);
	}

	/**
	 * Puts the server's update count on the local stock take line and returns that same object as
	 * the server copy. The copy of STL_TRANS and STL_LINE in QueryOnComplete then copies the
	 * object onto itself.
	 */
	public void GetPhysicalInventoryUpdateCount(NotificationData data) {
		log("Checklist get transaction successful");

		QueryResponse response = new QueryResponse();
		String updateCount = (String) data.userInfo.get("UPDATECOUNT");

		((R5STOCKTAKELINES) _disconnectedObject).STL_UPDATECOUNT = updateCount;
		ArrayList<Object> list = new ArrayList<Object>();
		list.add(_disconnectedObject);
		response.data = list;
		response.entityName = "R5STOCKTAKELINES";
		response.responseType = QueryResponseType.QueryResponseTypeSuccess;
		response.requestType = QueryRequestType.QueryRequestTypeGetModel;
		response.sesionID = mSessionID;

		QueryOnComplete(response);
	}

	/**
	 * Answers getCheckListWithParametes; the records take the R5ACTCHECKLISTS path in
	 * QueryOnComplete.
	 */
	public void GetCheckListSuccess(NotificationData data) {
		log("Checklist get transaction successful");

		// create a query response to simulate
		// QueryOnComplete

		QueryResponse response = new QueryResponse();
		response.data = (ArrayList<Object>) data.userInfo.get("RECORDS");
		response.entityName = "R5ACTCHECKLISTS";
		response.responseType = QueryResponseType.QueryResponseTypeSuccess;
		response.requestType = QueryRequestType.QueryRequestTypeGetModel;
		response.sesionID = mSessionID;
		QueryOnComplete(response);
	}

	/**
	 * Answers getSingleSurveyEquipment for campaign objects, for both modify and delete.
	 */
	public void getSurveyEquipmentData(NotificationData data) {
		QueryResponse response = new QueryResponse();
		response.data = (ArrayList<Object>) data.userInfo.get("RECORDS");
		response.entityName = "R5CAMPAIGNOBJECTS";
		response.responseType = QueryResponseType.QueryResponseTypeSuccess;
		response.requestType = QueryRequestType.QueryRequestTypeGetModel;
		response.sesionID = mSessionID;
		QueryOnComplete(response);
	}

	/**
	 * The controller's userInfo map becomes the single record, and its "fault" entry becomes the
	 * error text saved by handleFailure.
	 */
	public void Failure(NotificationData data) {
		QueryResponse response = new QueryResponse();
		ArrayList<Object> records = new ArrayList<Object>();
		records.add(data.userInfo);
		response.data = records;
		response.fault = (String) data.userInfo.get("fault");
		response.entityName = _currentQueueItem.get("QUE_TABLENAME");
		response.responseType = QueryResponseType.QueryResponseTypeFailure;
		response.sesionID = mSessionID;
		QueryOnComplete(response);
	}

	/**
	 * Once the delegate is cleared, a reply to the current query no longer reaches this instance,
	 * so the item chain stops.
	 */
	public void stopSync() {
		_webQuery.delegate = null;
		_webQuery = null;
	}

	private void startSession() {
		sessionQuery(false, "");
	}

	private void terminateSession() {
		sessionQuery(true, mSessionID);
	}

	/**
	 * A one-row BCTERM grid request in connected mode that only opens or closes the session. Its
	 * reply is recognised in QueryOnComplete by the entity name.
	 */
	private void sessionQuery(boolean terminate, String sessionId) {
		Query query = new Query();
		QueryParameters qParms = new QueryParameters();

		query.delegate = this;
		query.sessionID = sessionId;
		query.terminateSession = terminate;
		query.connectionMode = ConnectionMode.ConnectedMode;
		query.getGrid("BCTERM", "BCTERM", GridQueryType.GridQueryTypeList, 1L, 0L, qParms, null);
	}

	/**
	 * Always returns null.
	 */
	public Object init() {
		return null;
	}

	// QueryEventHandler
	@Override
	public void QueryOnComplete(QueryResponse response) {
		try {
			// Both the opening and the closing session replies land here; each one stores the
			// returned session ID and continues the chain.
			if ("BCTERM".equals(response.entityName)) {
				mSessionID = response.sesionID;
				// upload data
				processNextTransaction();
			} else {
				if (_webQuery.connectionMode == ConnectionMode.ConnectedMode)
					mSessionID = response.sesionID;
				if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
					if (response.requestType == QueryRequestType.QueryRequestTypeGetModel) {
						log(String.format("Web query success with models: %s ", response.entityName));
						if (_webQuery.connectionMode == ConnectionMode.DisconnectedMode) {
							// get updated version of the record
							_disconnectedObject = (RecordData) response.data.get(0);

							// check if the notebook is already completed to
							// avoid lock of operation kept in draft mode
							if ((_disconnectedObject instanceof R5MOBILENOTEBOOKS)
									&& GenericUtility.isFlagValueChecked((((R5MOBILENOTEBOOKS) _disconnectedObject).MNB_DRAFT), false)) {
								// skip this and rest of the transactions for
								// the given notebookcode
								skipLockedNoteBookTransactions(((R5MOBILENOTEBOOKS) _disconnectedObject).MNB_CODE);
								// The current item is not deleted; it leaves the rotation only if
								// its table key matched the notebook code.
								processNextTransaction();
								return;
							}

							// UploadHelper may replace the local object before anything is sent.
							_disconnectedObject = (RecordData) UploadHelper.processRequest(response.entityName, _disconnectedObject);
							// These entities are actions rather than stored records, so no server
							// copy is fetched and the local object stands in as the server copy.
							if (response.entityName.equals("R5ASSETINVENTORYRESULTS")
									|| response.entityName.equals("R5CHECKLISTPERFORM") || response.entityName.equals("R5CHECKLISTACTREJECT")
									|| response.entityName.equals("R5CHECKLISTREVIEW") || response.entityName.equals("R5CHECKLISTCREATEWO")
									|| response.entityName.equals("R5CHECKLISTCREATEDM") || response.entityName.equals("R5OPERATORCHECKLISTSCOMPLETE")
									|| response.entityName.equals("R5OPERATORCHECKLISTSCANCEL") || response.entityName.equals("R5OPERATORCHECKLISTPERFORM")
									|| response.entityName.equals("R5OPERATORCHECKLISTREVIEW") || response.entityName.equals("R5OPERATORCHECKLISTCREATEWO")
									|| response.entityName.equals("R5SIGNOFFPERMITTOWORK") || response.entityName.equals("R5REVIEWPERMITTOWORK")
									|| response.entityName.equals("R5CANCELDOCKLINES") || response.entityName.equals("R5STARTFLEETBOOKLABOR")
									|| response.entityName.equals("R5STOPFLEETBOOKLABOR") || response.entityName.equals("R5CORRECTION")) {

								_connectedObject = _disconnectedObject;
							} else {
								// fetch the server copy of the record for
								// modify and delete transactions

								if (_currentQueueItem.get("QUE_DMLTYPE").equals("M")) {
									if (response.entityName.equals("R5INSPECTIONTASKS")) {
										_webQuery.connectionMode = ConnectionMode.ConnectedMode;
										_checklistDataController = new CheckListDataController();
										_checklistDataController.observer = this;
										_checklistDataController.getInspectionTasksForWorkOrder(parseParameters(_currentQueueItem.get("QUE_PARAMETERS")));
									} else if (response.entityName.equals("R5ACTCHECKLISTS")) {
										_webQuery.connectionMode = ConnectionMode.ConnectedMode;
										_enhancedChecklistDataController = new EnhancedCheckListDataController();
										_enhancedChecklistDataController.observer = this;
										EnhancedCheckListDataController enhancedController = _enhancedChecklistDataController;
										QueryParameters parameters = parseParameters(_currentQueueItem.get("QUE_PARAMETERS"));
										enhancedController.getCheckListWithParametes(parameters, mSessionID);
									} else if (response.entityName.equals("R5STOCKTAKELINES")) {
										_webQuery.connectionMode = ConnectionMode.ConnectedMode;
										_physicalInventoryDataController = new PhysicalInventoryDataController();
										_physicalInventoryDataController.observer = this;
										_physicalInventoryDataController.getPhysicalInventoryResults(parseParameters(_currentQueueItem.get("QUE_PARAMETERS")));
									} else if (response.entityName.equals("R5CAMPAIGNOBJECTS")) {
										_webQuery.connectionMode = ConnectionMode.ConnectedMode;
										QueryParameters params = parseParameters(_currentQueueItem.get("QUE_PARAMETERS"));
										QueryParameters qParms = new QueryParameters();
										// The campaign and object keys come from the queued
										// parameters, e.g. CAMPAIGN=C1 becomes a CGO_CAMPAIGN=C1
										// filter.
										qParms.addFilter("CGO_CAMPAIGN", (String) params.getFields().get("CAMPAIGN"));
										qParms.addFilter("CGO_CAMPAIGN_ORG", (String) params.getFields().get("CAMPAIGN_ORG"));
										qParms.addFilter("CGO_OBJECT", (String) params.getFields().get("OBJECT"));
										qParms.addFilter("CGO_OBJECT_ORG", (String) params.getFields().get("OBJECT_ORG"));
										_surveyEquipmentDataController = new SurveyEquipmentDataController();
										_surveyEquipmentDataController.mForUpload = true;
										_surveyEquipmentDataController.observer = this;
										_surveyEquipmentDataController.getSingleSurveyEquipment(qParms);
									} else {
										_webQuery.connectionMode = ConnectionMode.ConnectedMode;
										_webQuery.getModel(response.entityName, parseParameters(_currentQueueItem.get("QUE_PARAMETERS")));
									}

								} else if (_currentQueueItem.get("QUE_DMLTYPE").equals("D")) {
									if (response.entityName.equals("R5CAMPAIGNOBJECTS")) {
										_webQuery.connectionMode = ConnectionMode.ConnectedMode;
										QueryParameters params = parseParameters(_currentQueueItem.get("QUE_PARAMETERS"));
										QueryParameters qParms = new QueryParameters();
										qParms.addFilter("CGO_CAMPAIGN", (String) params.getFields().get("CAMPAIGN"));
										qParms.addFilter("CGO_CAMPAIGN_ORG", (String) params.getFields().get("CAMPAIGN_ORG"));
										qParms.addFilter("CGO_OBJECT", (String) params.getFields().get("OBJECT"));
										qParms.addFilter("CGO_OBJECT_ORG", (String) params.getFields().get("OBJECT_ORG"));
										_surveyEquipmentDataController = new SurveyEquipmentDataController();
										_surveyEquipmentDataController.mForUpload = true;
										_surveyEquipmentDataController.observer = this;
										_surveyEquipmentDataController.getSingleSurveyEquipment(qParms);
									} else {
										_webQuery.connectionMode = ConnectionMode.ConnectedMode;
										_webQuery.getModel(response.entityName, parseParameters(_currentQueueItem.get("QUE_PARAMETERS")));
									}

								}

							}
						} else {
							if (response.entityName.equals("R5ADDETAILS")) {
								// get the data to resolve the conflict
								QueryParameters theParms = parseParameters(_currentQueueItem.get("QUE_PARAMETERS"));

								// find the matching record
								String reqData = (String) theParms.getFields().get("ADD_LINE");
								for (Object obj : response.data) {
									if (((R5ADDETAILS) obj).ADD_LINE.equals(reqData)) {
										_connectedObject = (RecordData) obj;
										break;
									}
								}
								// With no match the data is emptied, so the check below reports
								// the record as missing on the server.
								if (_connectedObject == null)
									response.data = new ArrayList<Object>();
							} else {
								// Only the key and version fields are copied from the server copy
								// into the local object for these entities; the rest of the local
								// changes are kept.
								if (response.data != null && response.data.size() > 0) {
									_connectedObject = (RecordData) response.data.get(0);
									if (response.entityName.equals("R5INSPECTIONTASKS")) {
										R5INSPECTIONTASKS tempObject = (R5INSPECTIONTASKS) _connectedObject;
										R5INSPECTIONTASKS disconnectedObject = (R5INSPECTIONTASKS) _disconnectedObject;
										disconnectedObject.ITK_CHECKLISTCODE = tempObject.ITK_CHECKLISTCODE;
										disconnectedObject.ITK_RECORDID = tempObject.ITK_RECORDID;

									} else if (response.entityName.equals("R5ACTCHECKLISTS")) {
										R5ACTCHECKLISTS tempObject = (R5ACTCHECKLISTS) _connectedObject;
										R5ACTCHECKLISTS disconnectedObject = (R5ACTCHECKLISTS) _disconnectedObject;
										disconnectedObject.ACK_CODE = tempObject.ACK_CODE;
										disconnectedObject.ACK_RECORDID = tempObject.ACK_RECORDID;
									} else if (response.entityName.equals("R5STOCKTAKELINES")) {
										R5STOCKTAKELINES tempObject = (R5STOCKTAKELINES) _connectedObject;
										R5STOCKTAKELINES disconnectedObject = (R5STOCKTAKELINES) _disconnectedObject;
										disconnectedObject.STL_TRANS = tempObject.STL_TRANS;
										disconnectedObject.STL_LINE = tempObject.STL_LINE;
									} else if (response.entityName.equals("R5CAMPAIGNOBJECTS")) {
										R5CAMPAIGNOBJECTS tempObject = (R5CAMPAIGNOBJECTS) _connectedObject;
										R5CAMPAIGNOBJECTS disconnectedObject = (R5CAMPAIGNOBJECTS) _disconnectedObject;

										disconnectedObject.CGO_UPDATECOUNT = tempObject.CGO_UPDATECOUNT;
										if (GenericUtility.isStringBlank(disconnectedObject.CGO_EVENT)) {
											disconnectedObject.CGO_EVENT = tempObject.CGO_EVENT;
										}
										// The local status chooses the status-change link (P, F or
										// NE), then the status field itself is replaced by the
										// server's value.
										if (disconnectedObject.CGO_STATUS.equals("P"))
											disconnectedObject.CGO_STATUS_CHANGE_LINK = "MarkAsPassed";
										else if (disconnectedObject.CGO_STATUS.equals("F"))
											disconnectedObject.CGO_STATUS_CHANGE_LINK = "MarkAsFailed";
										else if (disconnectedObject.CGO_STATUS.equals("NE"))
											disconnectedObject.CGO_STATUS_CHANGE_LINK = "MarkAsNotEvaluated";
										disconnectedObject.CGO_STATUS = tempObject.CGO_STATUS;
									}
								}
							}
						}

						// On the first, local pass _connectedObject is still null and
						// response.data holds the local record, so nothing is sent yet. The upload
						// starts on the second, server pass.
						if (_currentQueueItem.get("QUE_DMLTYPE").equals("M")) {
							if (_connectedObject != null && _disconnectedObject != null) {
								uploadObject();
							} else if (_webQuery.connectionMode == ConnectionMode.ConnectedMode && (response.data == null || response.data.size() == 0)) {
								response.responseType = QueryResponseType.QueryResponseTypeFailure;
								response.fault = GenericUtility.getString("Record cannot be found on the server.");

								handleFailure(response);
							}
						}
						else if (_currentQueueItem.get("QUE_DMLTYPE").equals("D")) {
							if (_connectedObject != null && _disconnectedObject != null) {
								uploadObject();
							} else if (_webQuery.connectionMode == ConnectionMode.ConnectedMode && (response.data == null || response.data.size() == 0)) {
								response.responseType = QueryResponseType.QueryResponseTypeFailure;
								response.fault = GenericUtility.getString("Record cannot be found on the server.");

								handleFailure(response);
							}
						} else {
							// Adds need no server copy, so the upload starts right after the local
							// read.
							uploadObject();
						}
					} else {
						// Any success that is not a GetModel is taken as the outcome of the add,
						// update or remove.
						log(String.format("Web query success with data: %s ", response.entityName));
						DMLType tranType = DMLType.DMLTypeAdd;
						if (_currentQueueItem.get("QUE_DMLTYPE").equals("M"))
							tranType = DMLType.DMLTypeModfied;
						else if (_currentQueueItem.get("QUE_DMLTYPE").equals("D"))
							tranType = DMLType.DMLTypeDelete;

						QueryParameters parms = parseParameters(_currentQueueItem.get("QUE_PARAMETERS"));
						QueryParameters ids = parseParameters(_currentQueueItem.get("QUE_TABLEKEY"));
						// The queued table key is parsed like the parameters, so it must also use
						// FIELD=value tokens joined by "^".
						UploadHelper.processResponse(response.data, response.entityName, tranType, parms, ids);

						// transaction successful
						// remove local queue and rollback records
						String query = "";
						String queID = _currentQueueItem.get("QUE_ID");
						// The queue row and its rollback rows are removed only after
						// processResponse has returned without throwing.
						query = String.format("DELETE FROM R5QUEUE WHERE QUE_ID = '%s'", queID);
						String rollback = String.format("DELETE FROM R5ROLLBACKDATA WHERE RBK_QUEID = '%s'", queID);
						DBManager dbManager = new DBManager();
						dbManager.mBypassAudit = true;
						dbManager.executeNonQuery(query);
						dbManager.executeNonQuery(rollback);

						processNextTransaction();
					}

				} else {
					handleFailure(response);
				}
			}
		} catch (Exception e) {
			// Any exception while handling a response becomes a failure carrying the exception's
			// message, so the item is logged and the chain continues.
			Logger.printStackTrace(e);
			response.responseType = QueryResponseType.QueryResponseTypeFailure;
			response.fault = e.getLocalizedMessage();
			handleFailure(response);
		}
	}

	/**
	 * Every call ends by moving to the next item, either through processNextTransaction or, for
	 * plan parts, by re-entering QueryOnComplete.
	 */
	private void handleFailure(QueryResponse response) {
		log(String.format("Web query failed for entity: %s ", response.entityName));
		// Work around for parts: the response was processed but received
		// some errors, so continue processing it as a success
		if ((GenericUtility.isStringEqual(response.entityName, "R5IRPLANPARTS"))) {
			log("Work around for parts entity");
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(_disconnectedObject);
			response.data = list;
			response.responseType = QueryResponseType.QueryResponseTypeSuccess;
			QueryOnComplete(response);
		} else {
			if (_currentQueueItem != null) {
				// transaction failed, log error and skip it in the queue
				String query;
				String queID = _currentQueueItem.get("QUE_ID");
				String entityName = _currentQueueItem.get("QUE_TABLENAME");
				String recCode = _currentQueueItem.get("QUE_TABLEKEY");
				String parms = _currentQueueItem.get("QUE_PARAMETERS");
				DMLType tranType = DMLType.DMLTypeAdd;

				// Deletes are reported to processFailedResponse as modifications; only 'A' maps to
				// an add.
				if (!_currentQueueItem.get("QUE_DMLTYPE").equals("A"))
					tranType = DMLType.DMLTypeModfied;

				DBManager dbManager = new DBManager();
				query = String.format("UPDATE R5QUEUE SET QUE_SKIPFLAG = 'Y' %s WHERE QUE_ID = '%s'", this.mIsOnDemandSync ? ", que_ondsync_skipflag = 'Y'" : "", queID);

				dbManager.mBypassAudit = true;
				dbManager.executeNonQuery(query); // skip in queue
				// Earlier error rows for the same table and key are removed first, so each record
				// keeps only its latest error.
				dbManager.executeNonQuery(String.format("DELETE FROM R5ERRORLOG  WHERE ERL_TABLEKEY = %s AND ERL_TABLENAME = %s", dbManager.sqlSafe(recCode), dbManager.sqlSafe(entityName)));

				query = String.format("INSERT INTO R5ERRORLOG (ERL_TABLENAME, ERL_TABLEKEY, ERL_DESCRIPTION, ERL_QUEUEID, ERL_PARAMETERS) VALUES (%s,%s,%s, %s, %s)",
						dbManager.sqlSafe(entityName), dbManager.sqlSafe(recCode), dbManager.sqlSafe(response.fault), queID, dbManager.sqlSafe(parms));
				dbManager.executeNonQuery(query);

				QueryParameters queryParms = parseParameters(_currentQueueItem.get("QUE_PARAMETERS"));
				UploadHelper.processFailedResponse(response.data, response.entityName, tranType, queryParms);
			}
			// Runs even when no item is current, so the chain still reaches completion.
			processNextTransaction();
		}
	}

	// Report upload progress to listeners
	public void notifyProgress() {
		if (this.delegate != null) {
			// The value is a count of items done, not a fraction: 10 pending at the start with 4
			// left gives 6.
			int percentComplete = _totalRecords - UploadHelper.getUploadCount();
			this.delegate.dataUploadProgress(percentComplete);
		}

		if (this.mIsOnDemandSync && _totalRecords != 0) {
			OnDemandSync.getInstance().dataUploadProgress((_totalRecords - UploadHelper.getUploadCount()) / _totalRecords);
		}
	}

	/**
	 * Clears both record fields before fetching the next item, because the modify and delete
	 * checks in QueryOnComplete treat a non-null _connectedObject as already fetched.
	 */
	public void processNextTransaction() {
		notifyProgress();

		_disconnectedObject = null;
		_connectedObject = null;
		_currentQueueItem = getNextQueueItem();
		if (_currentQueueItem != null)
			processCurrentQueueItem();
		else {
			// Completion is reported only when the session ID is empty. After terminateSession,
			// the BCTERM reply stores the ID it returns and calls back here.
			if (GenericUtility.isEmptyString(mSessionID)) {
				// upload data completed
				long endTime = System.currentTimeMillis();
				long timeTaken = (endTime - mStartTime) / 1000;
				log(String.format(Locale.US, "Upload data completed in %d seconds", timeTaken));
				// notify that uploadDataOnComplete is complete
				if (delegate != null) {
					mIsRunning = false;
					delegate.dataUploadOnComplete(true);
				}
			} else {
				terminateSession();
			}
		}
	}

	private void log(String log) {
		Logger.log("Data Upload", log);
	}

}
