/*
 * Creates, updates, deletes and lists document records that are attached to other records, and
 * links each document to its parent record. Requests are built as Query objects with this
 * controller as delegate, and every reply comes back through QueryOnComplete. Adding a document is
 * a chain. addDocument first sends mRecordValue. The R5DOCUMENTS reply stores the new DOC_CODE and
 * may upload the file bytes, and the upload reply runs addDocumentAssociation. Callers must set
 * entity, codeNumber and, for equipment, the equip fields before starting, because each step reads
 * them. Outcomes reach listeners through notify with a NotificationType, and file downloads end in
 * fileDownloadOnComplete.
 */
package com.branerix.android.eam.common.controller;

import android.annotation.SuppressLint;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.FileDownloadService;
import com.branerix.android.eam.common.service.FilterJoinerType;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameterOperatorType;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The class is delegate both for its own Query objects and for FileDownloadService, so replies
 * arrive only in the two callback methods below.
 */
@SuppressLint("DefaultLocale")
public class DocumentsDataController extends EAMBaseController implements QueryEventHandler,FileDownloadService.FileDownloadEventHandler {
    
	/**
	 * Holds the document being added, updated or deleted; setDocParams, addDocumentAssociation,
	 * QueryOnComplete and updateDocumentUserTag all read or overwrite its fields.
	 */
	public R5DOCUMENTS mRecordValue = null;
    /**
     * Queue for batch adds: the AddDocumentAssociation reply removes the finished record and
     * starts the next one; when null, a single association reply notifies at once.
     */
    private ArrayList<R5DOCUMENTS> mDocuments;
    /**
     * Set only by the BCDEPTSEC grid reply in QueryOnComplete.
     */
    private Boolean mbDepartmentSecurityReadOnly = Boolean.FALSE;
    private Boolean mbJTAuthReadOnly = Boolean.TRUE;
    private Boolean mbIsCompleted = Boolean.FALSE;
    private Boolean mbIsWorkRequest = Boolean.FALSE;
	public Boolean displayMsg = Boolean.FALSE;
    /**
     * Parent record code; setDocParams copies it into DOC_ENTITYCODE, and most list methods send
     * it as CODEVALUE.
     */
    public String codeNumber;
    public String mWONum;
    /**
     * Parent entity type such as EVNT, OBJ or DOCK; it picks the connection mode and becomes
     * DOC_RENTITY, and "LOG" makes upload replies report UploadLogSuccess or UploadLogFailed
     * instead of associating.
     */
    public String entity;
    /**
     * When non-null, setDocParams copies equipOrg into DOC_OBJECT_ORG.
     */
    public String equipNum;
    public String equipOrg;
    public String equipDepart;
    /**
     * Parameter keys shared by both association requests.
     */
    private static final String DOC_TYPE = "DOC_TYPE";
	private static final String DOC_RENTITY = "DOC_RENTITY";
    /**
     * Updated from delete and create replies so callers can read the server's document code.
     */
    public String newDocCode;
	public String newDocDesc;
    public String mPermitToWorkCode;
    /**
     * Result map of the most recent list reply, kept alongside the GetDocuments notification.
     */
    private HashMap<String,Object>docsData;
    HashMap<String,Object>workOrderData;
    private int responseCount;

	/**
	 * Work order lookups go through this controller, which reports back to this object because the
	 * constructor sets its observer.
	 */
	private   WODataController woDataController=new WODataController();
	public DocumentsDataController() {
		woDataController.observer=this;

        // The field initializer has already set mRecordValue to null, so construction always
        // starts with a fresh empty record.
        if (mRecordValue == null) {
            mRecordValue = new R5DOCUMENTS();
        }
    }
    
	@Override
    public RecordData getRecordData() {
        return mRecordValue;
    }

    /**
     * Starts a batch add; documents must be non-empty, because get(0) throws otherwise.
     */
    public void addDocumentsForRecordView(ArrayList<R5DOCUMENTS> documents) {
        mDocuments = new ArrayList<R5DOCUMENTS>();
        // Keeps the caller's list itself, so records are removed from the caller's list as the
        // chain advances.
        mDocuments = documents;
        mRecordValue = mDocuments.get(0);

        // The remaining records are sent one by one from the AddDocumentAssociation branch of
        // QueryOnComplete.
        addDocument();
    }

    /**
     * Same as addDocument except that both isConnected and connectionMode are forced to connected
     * whatever the entity.
     */
    public void addDocInConnectedMode() {
        Query request = new Query();
        request.delegate=this;
        request.isConnected=ConnectionMode.ConnectedMode;
        request.connectionMode = ConnectionMode.ConnectedMode;
        setDocParams(request);
        request.addModel(mRecordValue);
    }

    /**
     * Chooses the mode by entity. OPCL sets only isConnected, and only when
     * Flags.OPCHKCONNECTEDMODE is on. DOCK, LTPW and PWCL set both fields to connected. Any other
     * entity keeps the Query defaults.
     */
    public void addDocument() {
        Query request = new Query();

        setDocParams(request);

        if(GenericUtility.isStringEqual("OPCL",entity)&& Flags.OPCHKCONNECTEDMODE) {

            request.isConnected = ConnectionMode.ConnectedMode;

        }else if(GenericUtility.isStringEqual("DOCK",entity)){
            request.isConnected=ConnectionMode.ConnectedMode;
            request.connectionMode = ConnectionMode.ConnectedMode;
        }else if (GenericUtility.isStringEqual("LTPW",entity) || GenericUtility.isStringEqual("PWCL",entity)){
            request.isConnected = ConnectionMode.ConnectedMode;
            request.connectionMode = ConnectionMode.ConnectedMode;
        }

        // QueryOnComplete's R5DOCUMENTS branch reads the new DOC_CODE from the reply and decides
        // whether to upload the file.
        request.addModel(mRecordValue);
    }
    
    /**
     * Prepares mRecordValue for creation: DOC_CODE is blanked, and the code used afterwards is the
     * one read back from the reply.
     */
    private void setDocParams(Query request) {
        request.delegate = this;

        mRecordValue.DOC_ENTITYCODE = codeNumber;
        mRecordValue.DOC_RENTITY = entity;
        mRecordValue.DOC_CODE = "";

        // When equipNum is null, DOC_OBJECT_ORG keeps whatever value the record already had.
        if (equipNum != null) {
            mRecordValue.DOC_OBJECT_ORG = equipOrg;
        }

        mRecordValue.DOC_TYPE = "U";
        // getCommonOrg branches on DOC_RENTITY, so entity has to be copied in above before this
        // call; a blank result falls back to "*".
        mRecordValue.DOC_ORG = getCommonOrg();
        if (GenericUtility.isStringBlank(mRecordValue.DOC_ORG)) {
            mRecordValue.DOC_ORG = "*";
        }
    }

    /**
     * Sends the record with the Query's default connection mode and no file check.
     */
    public void updateDocument() {
        Query request = new Query();
        request.delegate = this;

        request.addModel(mRecordValue);
    }

	/**
	 * Checks the local file before sending: an empty path or a missing file produces a Failure
	 * notification whose fault is "Document file is not found.", and no request is sent.
	 */
	public void updateDocument2() {

		boolean isFileFound = (!(GenericUtility.isEmptyString(mRecordValue.DOCFILEPATH)) && new File(mRecordValue.DOCFILEPATH).exists());

		if(!isFileFound){
			Logger.log("Data Sync", "File not found for document upload " + mRecordValue.DOC_FILENAME);
			HashMap<String, Object> data = new HashMap<String, Object>();

			data.put("fault", "Document file is not found.");

			notify(data, NotificationType.Failure);
			return;
		}

        Query request = new Query();
           request.connectionMode=ConnectionMode.ConnectedMode;
           request.delegate = this;

           request.addModel(mRecordValue);


    }
    
    /**
     * DOC_RENTITY is refreshed from entity before removal; the reply is handled in the delete
     * branch of QueryOnComplete.
     */
    public void deleteDocument() {
        Query request = new Query();
        request.delegate = this;
        mRecordValue.DOC_RENTITY = entity;
        request.removeModel(mRecordValue);
    }
    /**
     * Same as deleteDocument but always in connected mode.
     */
    public void deleteNonconformityDocument() {
        Query request = new Query();
        request.connectionMode=ConnectionMode.ConnectedMode;
        request.delegate = this;
        mRecordValue.DOC_RENTITY=entity;

        request.removeModel( mRecordValue);
    }
    /**
     * Links DOC_CODE to its parent through the "AddDocumentAssociation" request; mode is the
     * upload reply's mode, so the link uses the same mode as the upload. DOC_RENTITY must be
     * non-null, because equals is called on it.
     */
    private void addDocumentAssociation(ConnectionMode mode) {
        Query request = new Query();
        request.connectionMode=mode;
        QueryParameters param = new QueryParameters();
        
		param.addField(DOC_TYPE, "U");
        param.addField("DOCUMENTENTITY_DOCUMENTENTITYID_DOCUMENT", mRecordValue.DOC_CODE);
        param.addField(DOC_RENTITY, mRecordValue.DOC_RENTITY);
        
        
        
        // Equipment is keyed as code plus "#" plus org, so "PUMP-1" in "ORG1" becomes
        // "PUMP-1#ORG1"; in disconnected mode the record's DOC_ENTITYCODE is replaced by that key.
        if (mRecordValue.DOC_RENTITY.equals("OBJ")) {
        	String docKey = mRecordValue.DOC_ENTITYCODE+"#"+mRecordValue.DOC_OBJECT_ORG;
        	if(Flags.CONNECTIONMODE==ConnectionMode.DisconnectedMode){
        		mRecordValue.DOC_ENTITYCODE=docKey;
        	}
        	param.addField("DOCUMENTENTITY_DOCUMENTENTITYID_CODE", docKey);
        } else if (mRecordValue.DOC_RENTITY.equals("EVNT")) {
        	
			if(Flags.CONNECTIONMODE==ConnectionMode.DisconnectedMode){
				mRecordValue.DOC_ENTITYCODE=mRecordValue.DOC_ENTITYCODE;
			}
            param.addField("DOCUMENTENTITY_DOCUMENTENTITYID_CODE", mRecordValue.DOC_ENTITYCODE);
        } else if (mRecordValue.DOC_RENTITY.equals("NOCO") ||mRecordValue.DOC_RENTITY.equals("NOCF")) {
			if(Flags.CONNECTIONMODE==ConnectionMode.DisconnectedMode){
				mRecordValue.DOC_ENTITYCODE=mRecordValue.DOC_ENTITYCODE;
			}
			param.addField("DOCUMENTENTITY_DOCUMENTENTITYID_CODE",mRecordValue.DOC_ENTITYCODE);
        }else if(mRecordValue.DOC_RENTITY.equals("WKMV")) {
			if(Flags.CONNECTIONMODE==ConnectionMode.DisconnectedMode){
				mRecordValue.DOC_ENTITYCODE=mRecordValue.DOC_ENTITYCODE;
			}
			param.addField("DOCUMENTENTITY_DOCUMENTENTITYID_CODE",mRecordValue.DOC_ENTITYCODE);
		}else if(mRecordValue.DOC_RENTITY.equals("DOCK")) {
			// Receipt documents always associate in connected mode, and isConnected is kept equal
			// to connectionMode.
			request.connectionMode = ConnectionMode.ConnectedMode;
			request.isConnected = request.connectionMode;
			param.addField("DOCUMENTENTITY_DOCUMENTENTITYID_CODE",mRecordValue.DOC_ENTITYCODE);
		}else if(mRecordValue.DOC_RENTITY.equals("WACL")) {
			if(Flags.CONNECTIONMODE==ConnectionMode.DisconnectedMode){
				mRecordValue.DOC_ENTITYCODE=mRecordValue.DOC_ENTITYCODE;
			}
			param.addField("DOCUMENTENTITY_DOCUMENTENTITYID_CODE",mRecordValue.DOC_ENTITYCODE);
		}else if(mRecordValue.DOC_RENTITY.equals("OPCL")) {
			if(Flags.CONNECTIONMODE==ConnectionMode.ConnectedMode){
				mRecordValue.DOC_ENTITYCODE=mRecordValue.DOC_ENTITYCODE;
			}
			param.addField("DOCUMENTENTITY_DOCUMENTENTITYID_CODE",mRecordValue.DOC_ENTITYCODE);
		}
		else if(mRecordValue.DOC_RENTITY.equals("LTPW") || mRecordValue.DOC_RENTITY.equals("PWCL")) {
			// LTPW and PWCL are forced to connected mode like DOCK.
			request.connectionMode = ConnectionMode.ConnectedMode;
			request.isConnected = request.connectionMode;
			param.addField("DOCUMENTENTITY_DOCUMENTENTITYID_CODE",mRecordValue.DOC_ENTITYCODE);
		} else if (mRecordValue.DOC_RENTITY.equals("PTW")) {
			if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
				mRecordValue.DOC_ENTITYCODE = mRecordValue.DOC_ENTITYCODE;
			}
			param.addField("DOCUMENTENTITY_DOCUMENTENTITYID_CODE", mRecordValue.DOC_ENTITYCODE);
		} else if (mRecordValue.DOC_RENTITY.equals("MNBK")) {
			if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
				mRecordValue.DOC_ENTITYCODE = mRecordValue.DOC_ENTITYCODE;
			}
			param.addField("DOCUMENTENTITY_DOCUMENTENTITYID_CODE", mRecordValue.DOC_ENTITYCODE);
		}

        // A DOC_RENTITY not listed above sends the request without any
        // DOCUMENTENTITY_DOCUMENTENTITYID_CODE field.
        request.delegate = this;
        request.runRequest("AddDocumentAssociation", param);
    }
    /**
     * Connected-mode link that sends DOC_ENTITYCODE as it is, with no branch by entity; its reply
     * notifies AddNonConformityDocumentAssociation.
     */
    public void addNonConformityDocumentAssociation() {
        Query request = new Query();
		request.connectionMode=ConnectionMode.ConnectedMode;
        QueryParameters param = new QueryParameters();
        
		param.addField(DOC_TYPE, "U");
        param.addField("DOCUMENTENTITY_DOCUMENTENTITYID_DOCUMENT", mRecordValue.DOC_CODE);
        param.addField(DOC_RENTITY, mRecordValue.DOC_RENTITY);
        param.addField("DOCUMENTENTITY_DOCUMENTENTITYID_CODE", mRecordValue.DOC_ENTITYCODE);
		

        request.delegate = this;
        request.runRequest("AddNonConformityDocumentAssociation", param);
    }
    
    /**
     * Lists event documents with prefix EVT for the login organization; the reply goes through the
     * GetModel branch and notifies GetDocuments.
     */
    public void getDocuments() {
        Query request = new Query();
        QueryParameters param = new QueryParameters();

        param.addField("RENTITY", entity);
        param.addField("PREFIX", "EVT");
        param.addField("CODEVALUE", this.codeNumber);  //EVNT
        param.addField("ORGVALUE", GenericUtility.getSessionUser().getLoginOrg());

        request.delegate = this;
        request.getModel("R5DOCUMENTS", param);
    }

	public void getDocuments(String entity,String code) {
		Query request = new Query();
		// && binds tighter than ||, so PWCL is connected whatever the flag, while OPCL needs
		// Flags.OPCHKCONNECTEDMODE; every other entity is set to disconnected explicitly.
		if(GenericUtility.isStringEqual("OPCL", entity) && Flags.OPCHKCONNECTEDMODE ||
                GenericUtility.isStringEqual("PWCL",entity)){
			request.isConnected = ConnectionMode.ConnectedMode;
		}else{
			request.isConnected = ConnectionMode.DisconnectedMode;
		}

		QueryParameters param = new QueryParameters();

		param.addField("RENTITY", entity);
		param.addField("PREFIX", "ACK");
		param.addField("CODEVALUE", code);
		param.addField("ORGVALUE",code);
		param.addField("ORG","CODE");

		request.delegate = this;
		request.getModel("R5DOCUMENTS", param);

	}
    
    /**
     * The reply branch turns rows into R5DOCUMENTS only in connected mode and passes the raw row
     * maps on in disconnected mode.
     */
    public void getEquipmentDocument() {
		Query request = new Query();
		QueryParameters param = new QueryParameters();

		param.addField("RENTITY", entity);
		param.addField("PREFIX", "OBJ");
		param.addField("CODEVALUE", this.equipNum);
		param.addField("ORGVALUE", this.equipOrg);

		request.delegate = this;
		request.runRequest("GetEquipmentDocumentAssociation", param);
    }

	/**
	 * Connected-mode request whose reply rows become R5DOCUMENTS, including DOC_RENTITY and
	 * DOC_USERTAG.
	 */
	public void getWorkSpaceMovesDocuments() {
		Query request = new Query();
		request.connectionMode= ConnectionMode.ConnectedMode;
		QueryParameters param = new QueryParameters();

		param.addField("RENTITY", entity);
		param.addField("PREFIX", "WKM");
		param.addField("CODEVALUE", codeNumber);
		param.addField("ORGVALUE", GenericUtility.getSessionUser().getLoginOrg());

		request.delegate = this;
		request.runRequest("GetWorkspaceDocumentAssociation", param);
	}

    /**
     * Uses prefix NCO, while getNonconformityDocuments uses NCF; both go through getModel.
     */
    public void getNonconformityObservationDocuments() {
		Query request = new Query();
		QueryParameters param = new QueryParameters();

		param.addField("RENTITY", entity);
		param.addField("PREFIX", "NCO");
		param.addField("CODEVALUE", this.codeNumber);  //NOCO
		param.addField("ORGVALUE", GenericUtility.getSessionUser().getLoginOrg());

		request.delegate = this;
		request.getModel("R5DOCUMENTS", param);
    }

    public void getNonconformityDocuments() {
		Query request = new Query();
		QueryParameters param = new QueryParameters();

		param.addField("RENTITY", entity);
		param.addField("PREFIX", "NCF");
		param.addField("CODEVALUE", codeNumber);
		param.addField("ORGVALUE", GenericUtility.getSessionUser().getLoginOrg());

		request.delegate = this;
		request.getModel("R5DOCUMENTS", param);
    }
    /**
     * Same parameters as getNonconformityObservationDocuments, but sent as a connected runRequest;
     * its reply is turned into R5DOCUMENTS objects.
     */
    public void getNonConformityDocumentsByCode() {
        Query request = new Query();
		request.connectionMode=ConnectionMode.ConnectedMode;
        QueryParameters param = new QueryParameters();

        param.addField("RENTITY", entity);
        param.addField("PREFIX", "NCO");
        param.addField("CODEVALUE", this.codeNumber);  //NOCO
        param.addField("ORGVALUE", GenericUtility.getSessionUser().getLoginOrg());

        request.delegate = this;
        request.runRequest("GetNonConformityDocumentAssociation",param);
    }
	public void getReceiptDocuments() {
		Query request = new Query();
		request.connectionMode= ConnectionMode.ConnectedMode;
		QueryParameters param = new QueryParameters();

		param.addField("RENTITY", entity);
		param.addField("PREFIX", "DCK");
		param.addField("CODEVALUE",codeNumber);  //DOCK
		param.addField("ORGVALUE", GenericUtility.getSessionUser().getLoginOrg());

		request.delegate = this;
		request.getModel("R5DOCUMENTS", param);

	}

	public void getPermitToWorkDocuments() {
		Query request = new Query();
		QueryParameters param = new QueryParameters();

		param.addField("RENTITY", entity);
		param.addField("PREFIX", "PTW");
		param.addField("CODEVALUE",codeNumber);
		param.addField("ORGVALUE", GenericUtility.getSessionUser().getLoginOrg());
		request.delegate = this;
		request.getModel("R5DOCUMENTS", param);
	}

	/**
	 * Reads R5LOTODOC in connected mode and sends no organization value.
	 */
	public void getPermitToWorkLOTODocuments() {
		Query request = new Query();
		QueryParameters param = new QueryParameters();

		param.addField("RENTITY", entity);
        param.addField("CODEVALUE",codeNumber);
		param.addField("PREFIX", "PWL");

		request.connectionMode = ConnectionMode.ConnectedMode;
		request.delegate = this;

		request.getModel("R5LOTODOC", param);
	}

	/**
	 * mode becomes the PREFIX. revision is read only when codeNumber is non-blank, so it must be
	 * non-null then; a blank code sends empty CODEVALUE and REVISIONVALUE.
	 */
	public void getPermitToWorkLOTOIsolationDocuments(String mode, Number revision) {
		Query request = new Query();
		QueryParameters param = new QueryParameters();

		param.addField("RENTITY", entity);
        if(!GenericUtility.isStringBlank(codeNumber)) {
			param.addField("CODEVALUE", codeNumber);
			param.addField("REVISIONVALUE", revision.toString());
		}else {
            param.addField("CODEVALUE", "");
            param.addField("REVISIONVALUE", "");
        }
		param.addField("PREFIX", mode);
		param.addField("REVISION", "REVISION");

		request.connectionMode = ConnectionMode.ConnectedMode;
		request.delegate = this;
		// ILPO reads R5ISOLATIONPOINTDOC filtered by login org, and TASK reads
		// R5ISOLATIONMETHODDOC; any other entity builds the request but sends nothing.
		if (GenericUtility.isStringEqual(entity, "ILPO")) {
			param.addField("ORG", "ORG");
			param.addField("ORGVALUE", GenericUtility.getSessionUser().getLoginOrg());

			request.getModel("R5ISOLATIONPOINTDOC", param);
		}else if(GenericUtility.isStringEqual(entity,"TASK")){
			request.getModel("R5ISOLATIONMETHODDOC", param);
		}
	}

	public void getNoteBookDocuments() {
		Query request = new Query();
		QueryParameters param = new QueryParameters();

		param.addField("RENTITY", entity);
		param.addField("PREFIX","MNBK");
		param.addField("CODEVALUE",codeNumber);  //Note Book Documents
		param.addField("ORGVALUE", GenericUtility.getSessionUser().getLoginOrg());
		request.delegate = this;
		request.getModel("R5DOCUMENTS", param);
	}

    /**
     * Asks for the department security grid row for the current user and equipDepart, with the two
     * equality filters joined by AND; the reply lands in the BCDEPTSEC branch.
     */
    private void getEquipment() {
        Query request = new Query();
        
        QueryParameters param = new QueryParameters();
        
		param.addFilter("DSE_USER", GenericUtility.getSessionUser().getId(), QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerAnd, false, false, 1);
		param.addFilter("DSE_MRC", equipDepart, QueryParameterOperatorType.QueryParameterOperatorEqual, FilterJoinerType.FilterJoinerAnd, false, false, 2);

        request.delegate = this;
        request.getGrid("BCDEPTSEC", "BCDEPTSEC", GridQueryType.GridQueryTypeList, 1L, 0L, param, null);
    }
    
    private void getWorkOrder() {
		// The work order controller is flagged before the lookup, and its results come back to
		// this object as its observer.
		woDataController.docsWOGetCalled=Boolean.TRUE;
        woDataController.getWorkOrder(this.codeNumber);

    }
    
    /**
     * Reads the whole file into memory and sends it with DOC_FILENAME and DOC_CODE in connected
     * mode. A missing file is only logged, so no notification or association follows. An
     * IOException is rethrown unchecked.
     */
    private void uploadDocument(String docfilepath) {
        Query request = new Query();
        request.delegate = this;
        request.connectionMode=ConnectionMode.ConnectedMode;
        
        File selectedFile = new File(docfilepath);
        
        try {
            if (selectedFile.exists()) {
				byte[] fileData = getBytesFromFile(selectedFile);
				request.uploadDocument(mRecordValue.DOC_FILENAME, mRecordValue.DOC_CODE, fileData);
			}
			else
				Logger.log("Data Sync", "File not found for document upload " + docfilepath);

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * The length is cast to int, and the loop reads until the array is full or read returns -1.
     * For a 10-byte file read as 6 then 4 bytes, offset goes 0, 6, 10 and the loop stops. The
     * finally block closes the stream on every path.
     */
    private byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
        
		// Get the size of the file
        int length = (int) file.length();
        
		// Create the byte array to hold the data
        byte[] bytes = new byte[length];
        
		// Read in the bytes
        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length && (numRead = is.read(bytes, offset, length - offset)) >= 0) {
            offset += numRead;
        }
        
		// Ensure all the bytes have been read in
        if (offset < bytes.length) {
            // Reached when the stream ends early, for example a file that shrank after length()
            // was taken.
            throw new IOException(GenericUtility.getString("Error processing the request.") + file.getName());
        }
        
		// Close the input stream and return bytes
        return bytes;
        } finally {
            is.close();
        }
    }


	/**
	 * The result, a path or an error message, arrives later in fileDownloadOnComplete.
	 */
	public void getFileDocument(String entityName, String docPath) {
		FileDownloadService.getDocument(entityName, docPath, this);
	}

	/**
	 * Path and error are checked on their own, so the map can hold both keys or neither; a
	 * non-blank path also marks mRecordValue as downloaded, so mRecordValue must be the document
	 * that was requested.
	 */
	@Override
	public void fileDownloadOnComplete(String path, String errorMessage) {
		HashMap<String, Object> data = new HashMap<String, Object>();

		if(!GenericUtility.isStringBlank(path)){
			data.put("data", path);
			updateDocumentUserTag();
		}
		
		if(!GenericUtility.isStringBlank(errorMessage)){
			data.put("error", errorMessage);
		}
		notify(data, NotificationType.GetFileDocument);
	}

	/**
	 * Sets doc_usertag to 1 in the local r5documents table for the current DOC_CODE, formatted
	 * through dbMgr.sqlSafe.
	 */
	private void updateDocumentUserTag() {
		DBManager dbMgr = new DBManager();

		String preparedStatement = "update r5documents set doc_usertag = 1 where doc_code = %s";
		preparedStatement = String.format(preparedStatement, dbMgr.sqlSafe(mRecordValue.DOC_CODE));


		dbMgr.executeNonQuery(preparedStatement);
	}

	/**
	 * Builds a light record from reply fields; fields not passed in keep their default values.
	 */
	private R5DOCUMENTS getR5Document(String code,String desc,String filename,String type,String filetype){
		R5DOCUMENTS document = new R5DOCUMENTS();

		document.DOC_CODE = code;
		document.DOC_DESC = desc;
		document.DOC_FILENAME = filename;
		document.DOC_TYPE = type;
		document.DOC_FILETYPE = filetype;

		return document;
	}
    
    /**
     * Checks requestType first (upload, delete, get model) and only then entityName, so a GetModel
     * reply always takes the list branch even if its entityName matches a later branch.
     */
    @Override
    public void QueryOnComplete(QueryResponse response) {
        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            
            if (response.requestType == QueryRequestType.QueryRequestTypeUploadDocument) {
                // For LOG uploads only success is reported, and no association request follows.
                if(!GenericUtility.isStringBlank(entity) && "LOG".equalsIgnoreCase(entity)) {
                	notify(null,NotificationType.UploadLogSuccess);
                }else {
					addDocumentAssociation(response.connectionMode);
				}
            }
            else if (response.requestType == QueryRequestType.QueryRequestTypeDelete) {
                // Assumes the delete reply has at least one row; a blank DOC_CODE in it is
                // reported as DeleteDocumentFailed.
                HashMap<String, Object> item = (HashMap<String, Object>)response.data.get(0);

                mRecordValue.DOC_CODE = (String)item.get("DOC_CODE");
				newDocCode=mRecordValue.DOC_CODE;
                if(GenericUtility.isStringBlank(mRecordValue.DOC_CODE)){
                    notify(item, NotificationType.DeleteDocumentFailed);
                }else{
                    notify(item, NotificationType.DeleteDocumentSuccessful);
                }
                refreshRecordView();
            }
            else if (response.requestType == QueryRequestType.QueryRequestTypeGetModel) { //get documents
                ArrayList<Object> documents = response.data;

                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("data", documents);
                docsData=data;
                notify(data, NotificationType.GetDocuments);
            }
			else if(response.entityName.equals("GetNonConformityDocumentAssociation")){

				ArrayList<Object> folderData=response.data;
				HashMap<String, Object> data = new HashMap<String, Object>();
				ArrayList<Object>docs=new ArrayList<>();
				for(int i=0;i<folderData.size();i++){
					HashMap<String ,Object>doc=(HashMap<String ,Object>)folderData.get(i);
					R5DOCUMENTS folders=  getR5Document((String)doc.get("DOC_CODE"),(String)doc.get("DOC_DESC"),(String)doc.get("DOC_FILENAME"),(String)doc.get("DOC_TYPE"),(String)doc.get("DOC_FILETYPE"));
					docs.add(folders);
				}
				data.put("data", docs);
				this.docsData=data;
				notify(data, NotificationType.GetDocuments);

			}else if (response.entityName.equals("GetEquipmentDocumentAssociation") || response.entityName.equals("GetIsolationMethodDocumentAssociation") || response.entityName.equals("GetIsolationPointDocumentAssociation")){
				ArrayList<Object> folderData=response.data;
				HashMap<String, Object> data = new HashMap<String, Object>();
				if(Flags.CONNECTIONMODE==ConnectionMode.ConnectedMode) {
					ArrayList<Object> docs = new ArrayList<>();
					for (int i = 0; i < folderData.size(); i++) {
						HashMap<String, Object> doc = (HashMap<String, Object>) folderData.get(i);
						R5DOCUMENTS folders = getR5Document((String) doc.get("DOC_CODE"), (String) doc.get("DOC_DESC"), (String) doc.get("DOC_FILENAME"), (String) doc.get("DOC_TYPE"), (String) doc.get("DOC_FILETYPE"));
						docs.add(folders);
					}
					data.put("data", docs);
				}else if(Flags.CONNECTIONMODE==ConnectionMode.DisconnectedMode){
					data.put("data", folderData);
				}

				this.docsData=data;
				notify(data, NotificationType.GetDocuments);
			}
            else if (response.entityName.equals("AddDocumentAssociation")){
				// Batch chain: drop the record just linked and send the next; the last reply, or a
				// single non-batch add, notifies AddDocumentAssociation.
				if(mDocuments != null){
					mDocuments.remove(mRecordValue);
					if(mDocuments.size()>0){
						mRecordValue = mDocuments.get(0);
						addDocument();
					}else{
						notify(null, NotificationType.AddDocumentAssociation);
					}
				} else{
					notify(null, NotificationType.AddDocumentAssociation);
				}
			}
			else  if (response.entityName.equals("AddNonConformityDocumentAssociation")){
				notify(null, NotificationType.AddNonConformityDocumentAssociation);
			}
            else if (response.entityName.equals("R5DOCUMENTS")) {
				HashMap<String, Object> item = (HashMap<String, Object>)response.data.get(0);
				mRecordValue.DOC_CODE = (String)item.get("DOC_CODE");
				newDocCode=mRecordValue.DOC_CODE;
				newDocDesc=(String)item.get("DOC_DESC");

				// Uploads the file when the reply came in connected mode or the entity is OPCL
				// with the flag on, LTPW or PWCL; otherwise no upload is tried and listeners get
				// AddDocumentAssociation at once.
				if (response.connectionMode==ConnectionMode.ConnectedMode ||
						(GenericUtility.isStringEqual("OPCL",mRecordValue.DOC_RENTITY) && Flags.OPCHKCONNECTEDMODE)||
						(GenericUtility.isStringEqual("LTPW",mRecordValue.DOC_RENTITY))||
						(GenericUtility.isStringEqual("PWCL",mRecordValue.DOC_RENTITY))){

					uploadDocument(mRecordValue.DOCFILEPATH);
				}else{
					notify(null, NotificationType.AddDocumentAssociation);
				}
				
			}
            else if(response.entityName.equals("BCDEPTSEC")) {
                GridData grid = response.gridData;
                ArrayList<Object> document = response.data;
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("data", document);
                
                // Each pass sets mbDepartmentSecurityReadOnly, so the value that remains is the
                // one from the last field name.
                for (int i = 0; i < grid.mFieldName.length; i++) {
                    if (grid.mFieldName[i].equals("DSE_READONLY")) {
                        if (grid.fieldValues.equals("+"))
                            mbDepartmentSecurityReadOnly = Boolean.TRUE;
                        else
                            mbDepartmentSecurityReadOnly = Boolean.FALSE;
                    }
                    else {
                        mbDepartmentSecurityReadOnly = Boolean.FALSE;
                    }
                }
                notify(data, NotificationType.GetDocuments);
            }
			else if(response.entityName.equals("GetWorkspaceDocumentAssociation")) {
				ArrayList<Object> folderData=response.data;
				HashMap<String, Object> data = new HashMap<String, Object>();
				ArrayList<Object>docs=new ArrayList<>();
				for(int i=0;i<folderData.size();i++){
					HashMap<String ,Object>doc=(HashMap<String ,Object>)folderData.get(i);
					R5DOCUMENTS folders=new R5DOCUMENTS();
					folders.DOC_CODE=(String)doc.get("DOC_CODE");
					folders.DOC_DESC=(String)doc.get("DOC_DESC");
					folders.DOC_FILENAME=(String)doc.get("DOC_FILENAME");
					folders.DOC_RENTITY=(String)doc.get("DOC_RENTITY");
					folders.DOC_TYPE=(String)doc.get("DOC_TYPE");
					folders.DOC_FILETYPE=(String)doc.get("DOC_FILETYPE");
					folders.DOC_USERTAG=(String)doc.get("DOC_USERTAG");
					docs.add(folders);
				}
				data.put("data", docs);
				this.docsData=data;
				notify(data, NotificationType.GetDocuments);

			}
        }
        else  {
			// Failures for LOG report UploadLogFailed with no data; all others pass the reply's
			// fault under the "fault" key.
			if(!GenericUtility.isStringBlank(entity) && "LOG".equalsIgnoreCase(entity))
            	notify(null,NotificationType.UploadLogFailed);
			else {
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("fault", response.fault);
				notify(data, NotificationType.Failure);
			}

        }
    }
    
    /**
     * Checks the description before the file name, so only the first missing value is reported,
     * each through its own notification type.
     */
    @Override
    public Boolean validateFields(){
		if (GenericUtility.isStringBlank(mRecordValue.DOC_DESC)) {
			String message = GenericUtility.getString("Please enter data.");

			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("ValidationError", message);
			notify(data, NotificationType.ShowDescFieldError);
			return Boolean.FALSE;
		}
		else if (GenericUtility.isStringBlank(mRecordValue.DOC_FILENAME)) {
			String message = GenericUtility.getString("Please select picture.");

			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("ValidationError", message);
			notify(data, NotificationType.ShowWebViewError);
			return Boolean.FALSE;
		}
        else {
            return Boolean.TRUE;
        }
    }

	/**
	 * Case-insensitive test for a URL scheme, a drive path or a UNC prefix; "C:\docs\a.pdf"
	 * contains ":\" and returns true. The loop bound 4 covers all five keywords.
	 */
	private Boolean isURLFullPath(String filePath){
		String[] keywords = {"http:", "https:", "ftp:", ":\\", "\\\\"};

		for (int i = 0; i <= 4; i++) {
			if (filePath.toLowerCase(Locale.US).contains(keywords[i].toLowerCase(Locale.US))){
				return true;
			}
		}

		return false;
	}

	/**
	 * Joins the install base for "URL" plus urlType with docDesc. A full path in docDesc is
	 * returned as it is. For example, base "docs/files" and "a.pdf" give "docs/files/a.pdf", and
	 * base "D:\share" and "a.pdf" give "D:\share\a.pdf". With no install row, listeners get
	 * ShowInstallParam and "" is returned.
	 */
	public String getFileNameFromURLType(String docDesc, String urlType) {
		DBManager dbManager = new DBManager();

		String insCode = "URL" + urlType; // ex. URLLNK = 'URL' + 'LNK'
		String insDesc = dbManager.queryScalar("SELECT ins_desc FROM r5install" +
                " WHERE ins_code like " + dbManager.sqlSafe(insCode));

		String url = "";
		
		if (insDesc != null) {
			if (isURLFullPath(docDesc)){
				url = docDesc;
			}else{
				if ((insDesc.indexOf("/") == -1 && docDesc.indexOf("/") == -1) || insDesc.endsWith("/") || docDesc.startsWith("/"))
				{
					if ((insDesc.indexOf("\\") == -1 && docDesc.indexOf("\\") == -1) || insDesc.endsWith("\\") || docDesc.startsWith("\\"))
						url = insDesc + docDesc;
					else
						url = insDesc + "\\" + docDesc;
				}
				else
					url = insDesc + "/" + docDesc;
			}

		}
		else {
			String message = GenericUtility.getString("No URL install parameter exists for this File Type.");

			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("MSG", message);
			notify(data, NotificationType.ShowInstallParam);
		}

		return url;
	}
	
	public int getPosition() {
        return position;
    }
	int position;

    /**
     * Event kinds passed to notify, from which listeners tell which request finished and how.
     */
    public enum NotificationType {
        AddDocument,
        AddDocumentAssociation,
        GetDocuments,
        GetWorkOrder,
        GetEquipment,
		GetFileDocument,
        Failure,
        ShowMsg,
        ShowDescFieldError, ShowWebViewError, ShowInstallParam,
        DeleteDocumentFailed,
        DeleteDocumentSuccessful,
		AddNonConformityDocumentAssociation,
		UploadLogSuccess,
		UploadLogFailed
    }
    
    /**
     * Reads ETT_MOS for the DOCU entity. When it is "+", the org comes from the record type: login
     * org for EVNT, NOCO and NOCF, equipOrg for OBJ, and the DEFORG install value otherwise. When
     * there is no row or any other value, DEFORG is used.
     */
    private String getCommonOrg() {
        DBManager db = new DBManager();        
        GridData grid = db.getData("Select ETT_MOS FROM R5ENTITYTABLES WHERE ETT_RENTITY = 'DOCU'");
        String mos = "";
		if(grid.fieldValues.size() > 0){
			mos = grid.getFieldAsString("ETT_MOS", 0);
		}
        if ("+".equals(mos)) {
        	
			if ("EVNT".equals(mRecordValue.DOC_RENTITY))
			{
				mos = GenericUtility.getSessionUser().getLoginOrg();
			}
            else if ("OBJ".equals(mRecordValue.DOC_RENTITY)) {
            	mos = equipOrg;
            }
            else if ("NOCO".equals(mRecordValue.DOC_RENTITY) || "NOCF".equals(mRecordValue.DOC_RENTITY)) {
            	mos = GenericUtility.getSessionUser().getLoginOrg();
            }
			else{
				mos = GenericUtility.getInstallParameterValue("DEFORG");
			}
        }
        else
        {
        	mos = GenericUtility.getInstallParameterValue("DEFORG");
        }
        return mos;
    }
}
