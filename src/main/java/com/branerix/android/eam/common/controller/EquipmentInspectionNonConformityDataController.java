/*
 * Coordinates the child controllers used to record nonconformities during an equipment inspection.
 * It builds request records, passes them to the documents and nonconformity controllers it
 * creates, and forwards their results to its own observer as NotificationType values. The
 * constructor registers this object as the observer of each child. Document images arrive in two
 * stages: GetDocuments collects document lists from one or more queries, then GetFileDocument
 * downloads the files one at a time, and each completed download starts the next. The counters
 * mNumberOfRequest, mTotalNumberOfRequest and mCurrentDocumentIndex carry that sequence from one
 * call to the next.
 */
package com.branerix.android.eam.common.controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class EquipmentInspectionNonConformityDataController extends EAMBaseController {
    /**
     * Returned by getRecordData; nothing in this class assigns it.
     */
    R5NONCONFORMITIES mRecordValue;
    R5NONCONFORMITIES mAddedNonconformity;
    DocumentsDataController mDocumentsDataController;
    NonconformityDataController mNonconformityDataController;
    EquipmentInspectionDataController mEquipmentInspectionDataController;
    /**
     * Documents collected across all batches of one round; GetFileDocument walks through it using
     * mCurrentDocumentIndex.
     */
    ArrayList<R5DOCUMENTS> mDocumentsArray;
    
    int mCurrentDocumentIndex;
    /**
     * Number of document queries expected in the current round, set by getNonConformityDocuments;
     * starts at 1.
     */
    int mTotalNumberOfRequest;
    /**
     * Batches received so far in the current round; reset to 0 once it reaches
     * mTotalNumberOfRequest.
     */
    int mNumberOfRequest;
    
    public EquipmentInspectionNonConformityDataController() {
        this.mDocumentsDataController = new DocumentsDataController();
        this.mDocumentsDataController.observer = this;

        this.mNonconformityDataController = new NonconformityDataController(Boolean.FALSE);
        this.mNonconformityDataController.observer = this;

        this.mEquipmentInspectionDataController = new EquipmentInspectionDataController();
        this.mEquipmentInspectionDataController.observer = this;

        this.mDocumentsArray = new ArrayList<R5DOCUMENTS>();
        this.mCurrentDocumentIndex = 0;
        this.mNumberOfRequest = 0;
        this.mTotalNumberOfRequest = 1;
    }

    @Override
    public RecordData getRecordData() {
        return this.mRecordValue;
    }
    
    // Public methods
    public void getNonConformityDocuments(R5NONCONFORMITIES nonconformity, int noOfQueries) {
        // The list is cleared only at the start of a round, so results from several queries build
        // up. Example: with noOfQueries 2, the first call clears the list and GetDocuments raises
        // the count to 1 and waits. The second call keeps the list, and the next GetDocuments
        // reaches 2 and starts the downloads.
        if (mNumberOfRequest == 0) {
            mDocumentsArray.clear();
        }
        
        mTotalNumberOfRequest = noOfQueries;
        mDocumentsDataController.entity = "NOCO";
        mDocumentsDataController.codeNumber = nonconformity.NCO_PK;
        mDocumentsDataController.mFunctionType = "OCNOCF";
        mDocumentsDataController.getNonConformityDocumentsByCode();
    }
    
    public void getNonConformity(R5NONCONFORMITIES nonconformity) {
        R5NONCONFORMITIES nonConfToGet = new R5NONCONFORMITIES();
        nonConfToGet.NCO_PK = nonconformity.NCO_PK;
        nonConfToGet.NCO_CODE = nonconformity.NCF_CODE;
        nonConfToGet.NCF_CODE = nonconformity.NCF_CODE;
        // A missing observation number defaults to 1. A missing organization falls back to the
        // session user's login organization, which is then used for both NCF_ORG and NCO_ORG.
        nonConfToGet.NCO_OBSERVATION = nonconformity.NCO_OBSERVATION == null ? 1 : nonconformity.NCO_OBSERVATION;
        nonConfToGet.NCF_ORG = nonconformity.NCF_ORG == null ? GenericUtility.getSessionUser().getLoginOrg() : nonconformity.NCF_ORG;
        nonConfToGet.NCO_ORG = nonConfToGet.NCF_ORG;
        
        mNonconformityDataController.mRecordValue = nonConfToGet;
        mNonconformityDataController.getNonconformity();
    }
    
    /**
     * Each call counts one batch. Downloading starts only when the count equals
     * mTotalNumberOfRequest and at least one document was gathered. The counter resets whenever
     * the count reaches mTotalNumberOfRequest.
     */
    public void GetDocuments(NotificationData notificationData) {
        ++mNumberOfRequest;
        ArrayList<R5DOCUMENTS> data = (ArrayList<R5DOCUMENTS>)notificationData.userInfo.get("data");

        for (R5DOCUMENTS document : data) {
            mDocumentsArray.add(document);
        }
        
        if (mDocumentsArray.size() > 0 && mNumberOfRequest == mTotalNumberOfRequest) {
            mNumberOfRequest = 0;
            mCurrentDocumentIndex = 0;
            // Starts only the first download; each later one is requested from GetFileDocument.
            mDocumentsDataController.getFileDocument(mDocumentsArray.get(0).DOC_FILENAME,mDocumentsArray.get(mCurrentDocumentIndex).DOC_CODE);
        } else if (mNumberOfRequest == mTotalNumberOfRequest) {
            mNumberOfRequest = 0;
        }
    }

    /**
     * Keeps the record in mAddedNonconformity and hands it to the nonconformity controller, which
     * sends the request.
     */
    public void addNonconformity(R5NONCONFORMITIES nonconformity) {
        this.mAddedNonconformity = nonconformity;
        this.mNonconformityDataController.mRecordValue = nonconformity;
        this.mNonconformityDataController.addNonconformityObservationForEquipmentInspection();
    }

    public void addObservation(R5NONCONFORMITIES nonconformity) {
        this.mAddedNonconformity = nonconformity;
        this.mNonconformityDataController.mRecordValue = nonconformity;
        this.mNonconformityDataController.addObservation();
    }
    
    public void addDocument(R5DOCUMENTS document, R5NONCONFORMITIES nonConformity) {
        // The organization defaults the same way as in getNonConformity. Type, object and
        // description are set to fixed values before the upload through addDocInConnectedMode.
        document.DOC_ORG = nonConformity.NCF_ORG == null ? GenericUtility.getSessionUser().getLoginOrg() : nonConformity.NCF_ORG;
        document.DOC_TYPE = "U";
        document.DOC_OBJECT = "NCF";
        document.DOC_DESC = "Nonconformity";
        mDocumentsDataController.mRecordValue = document;
        mDocumentsDataController.entity = "NOCO";
        mDocumentsDataController.codeNumber = nonConformity.NCO_PK;
        mDocumentsDataController.addDocInConnectedMode();
    }    

    public void addDocumentAssociation(R5NONCONFORMITIES nonConformity, R5DOCUMENTS document) {
        document.DOC_ENTITYCODE = nonConformity.NCO_PK;
        document.DOC_RENTITY = "NOCO";
        mDocumentsDataController.mRecordValue = document;
        mDocumentsDataController.entity = "NOCO";
        mDocumentsDataController.addNonConformityDocumentAssociation();
    }    
    
    // Delegate methods
    
    public void AddDocumentAssociation(NotificationData data) {
        notify(null,NotificationType.didAddDocument);
    }
    
    public void AddNonConformityDocumentAssociation(NotificationData data) {
        notify(data.userInfo,NotificationType.addNonConformityDocumentAssociationSuccessful);
    }
    
    public void GetFileDocument(NotificationData notificationData) {
        // The document is read before the index advances, so the notification pairs each file with
        // the document it was requested for.
        R5DOCUMENTS document = mDocumentsArray.get(mCurrentDocumentIndex);
        
        ++mCurrentDocumentIndex;
        
        String sFilePath = notificationData.userInfo.get("data").toString();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, so the bitmap
        // entry may be null while filepath and document are still filled.
        Bitmap documentImage = BitmapFactory.decodeFile(sFilePath, options);
        
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("bitmap", documentImage);
        hashMap.put("filepath", sFilePath);
        hashMap.put("document", document);
        notify(hashMap,NotificationType.didGetImageBitmap);
        
        // Requests the next file until the list ends. With 3 documents the index becomes 1, 2 and
        // then 3, and after the third file 3 is greater than 2, so no further request is made.
        if (mCurrentDocumentIndex <= mDocumentsArray.size() - 1) {
            mDocumentsDataController.getFileDocument(mDocumentsArray.get(mCurrentDocumentIndex).DOC_FILENAME,mDocumentsArray.get(mCurrentDocumentIndex).DOC_CODE);
        }
    }    
    
    public void AddNonconformityObservation(NotificationData data) {
        notify(data.userInfo,NotificationType.didAddNonconformity);
    }
    
    public void addDocumentAssociation(NotificationData data) {
        notify(null,NotificationType.didAddDocument);
    }

    /**
     * Ignores the incoming data and sends addObservation again with whatever record the
     * nonconformity controller holds at that moment.
     */
    public void SyncNonconformityObservation(NotificationData notificationData) {
        mNonconformityDataController.addObservation();
    }

    public void Failure(NotificationData notificationData) {
        notify(notificationData.userInfo, NotificationType.Failure);
    }

    public void AddObservation(NotificationData data) {
        notify(data.userInfo, NotificationType.didAddObservation);
    }
    
    public enum NotificationType {
        Failure,
        addOrUpdateNonconformitySuccessful,
        createNonconformityObservationSuccessful,
        addDocumentAssociationSuccessful,
        getFilePathSuccessful,
        getFilePathFailed,
        didGetImageBitmap,
        didAddObservation,
        didAddNonconformity,
        didAddDocument,
        didGetDocuments,
        getDocumentsSuccessfull,
        getNonconformitySuccess,
        deleteNonconformitySuccessful,
        addNonConformityDocumentAssociationSuccessful;
    }
}
