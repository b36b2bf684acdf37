/*
 * Downloads flagged documents into a per-user cache directory, one at a time. downloadDocuments
 * builds the pending list and, in disconnected mode with the BCDOCS DOWN setting equal to "Y",
 * requests the first file. Each fileDownloadOnComplete callback marks the row, advances
 * mCurrentDocIndex and requests the next file. After the last file, cached files no longer named
 * in r5documents are deleted, and the status goes to mDelegate. abort sets a flag that is checked
 * before each request.
 */
package com.branerix.android.eam.common.service;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5DOCUMENTS;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class DocumentSync extends EAMBaseController implements QueryEventHandler, FileDownloadService.FileDownloadEventHandler
{
    /**
     * Position in mDocumentsList of the file being downloaded; it is also reported as the progress
     * value.
     */
    private int mCurrentDocIndex = 0;
    /**
     * Stays Success unless any download reports an error.
     */
    private SyncStatus mSyncStatus = SyncStatus.Success;
    private ArrayList<R5DOCUMENTS> mDocumentsList;
    private int mTotalDocCount = 0;
    private Boolean mIsShouldAbort = false;
    private String mDocCod;

    private ArrayList<R5DOCUMENTS> getOnlineDocuments()
	{
        ArrayList<R5DOCUMENTS> ret = null;

        DBManager dbManager = new DBManager();
        // Selects new rows ('N') not yet downloaded (usertag '0'). updateDocumentUserTag sets the
        // tag to 1, so finished documents drop out of later runs.
        GridData gridData = dbManager.getData(String.format("select distinct DOC_CODE, DOC_FILENAME from r5documents where dmlType = 'N' and doc_usertag = '0' AND doc_type = 'U' and doc_printonwo = '+'"));

        setTotalDocCount((gridData != null) ? gridData.fieldValues.size() : 0);

        if(getTotalDocCount() != 0) {
            ret = new ArrayList<>();
            for(int i = 0; i < getTotalDocCount(); i++) {
                R5DOCUMENTS docModel = new R5DOCUMENTS();
                if(gridData != null) {
                    docModel.DOC_CODE = gridData.getFieldAsString("DOC_CODE", i);
                    docModel.DOC_FILENAME = gridData.getFieldAsString("DOC_FILENAME", i);
                }
                ret.add(docModel);
            }
        } else { // Already have all documents required.
            clearExpireDocuments();
            File documentDirectory = new File(GenericUtility.getApplicationContext().getCacheDir(), GenericUtility.getSessionUser().getId());
            if(!documentDirectory.exists())
                documentDirectory.mkdirs();
        }

        return ret;
	}

    public void  downloadDocuments() {
        File documentDirectory = new File(GenericUtility.getApplicationContext().getCacheDir(), GenericUtility.getSessionUser().getId());

        if (!documentDirectory.exists())
            documentDirectory.mkdirs();

        mDocumentsList = getOnlineDocuments();

        // Outside disconnected mode only the list is built, and the delegate is never called.
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            Boolean shouldDownload = false;
            String syncConfig = DataSyncUtility.getSyncConfig();
            HashMap<String, Object> configContainer = DataSyncUtility.parseSynConfig(syncConfig);

            if (configContainer != null) {
                HashMap<String, Object> objectHashMap = (HashMap<String, Object>) configContainer.get("BCDOCS");
                if (objectHashMap != null && GenericUtility.isStringEqual((String) objectHashMap.get("DOWN"), "Y")) {
                    shouldDownload = true;
                    notifyProgress();
                    getDocument();
                }
            }
            // Completion is reported here when downloading is off or nothing is pending; otherwise
            // fileDownloadOnComplete reports it. Example: DOWN is "Y" but 0 rows match, so
            // getDocument skips and Success is reported at once.
            if (!shouldDownload || mDocumentsList == null || mDocumentsList.size() == 0)
                mDelegate.DocumentsSyncOnComplete(mSyncStatus);
        }
    }

    public void abort() { mIsShouldAbort = true; }

    private void getDocument() {
        // An abort reports Aborted in place of the accumulated status and stops the chain.
        if(mIsShouldAbort) {
            mDelegate.DocumentsSyncOnComplete(SyncStatus.Aborted);
            return;
        }

        if(mCurrentDocIndex < getTotalDocCount() && mDocumentsList != null) {
            R5DOCUMENTS mStringBuilder = mDocumentsList.get(mCurrentDocIndex);
            String filePath = mStringBuilder.DOC_FILENAME;
            mDocCod = mStringBuilder.DOC_CODE;
            FileDownloadService.getDocument(filePath, mDocCod,this);
        }
    }

    private void notifyProgress() {
        if (mDocumentsList != null) {
            int progress = mCurrentDocIndex;
            mDelegate.DocumentsSyncProgress(progress);
        }
    }

    @Override
    public void fileDownloadOnComplete(String fileName, String error) {

        // A failed download still advances the index, so the remaining files are fetched. Example:
        // with 3 documents where the second fails, the index goes 0→1→2→3, and completion reports
        // Failure after the third callback.
        if (mCurrentDocIndex < getTotalDocCount()) {
            if(GenericUtility.isStringBlank(error)) {
                // Must run before getDocument replaces mDocCod, so the tag is set on the document
                // that just finished.
                updateDocumentUserTag();
            } else {
                mSyncStatus = SyncStatus.Failure;
            }
            mCurrentDocIndex++;
            notifyProgress();
        }

        if(mCurrentDocIndex < getTotalDocCount()){
            getDocument();
        } else {
            clearExpireDocuments();
            mDelegate.DocumentsSyncOnComplete(mSyncStatus);
            // Also posts a DocumentSyncProgress notification through the inherited notify.
            notify(null, NotificationType.DocumentSyncProgress);
        }
    }

    @Override
    public void QueryOnComplete(QueryResponse queryResponse) {
        // Not used; Added to satisfy the interface
    }

    @Override
    public RecordData getRecordData() {
        return null;
    }

    private void updateDocumentUserTag() {
        DBManager dbManager = new DBManager();
        dbManager.mBypassAudit = true;
        // mBypassAudit is set on this DBManager before the tag update.
        dbManager.executeNonQuery(String.format("update r5documents set doc_usertag = 1 where doc_code = %s", dbManager.sqlSafe(mDocCod)));
    }

    /**
     * A cached file is deleted when its name matches no DOC_FILENAME in r5documents.
     */
    private void clearExpireDocuments() {
        // Get Offline Documents name;
        String[] offlineDocuments = getOfflineDocuments();
        String[] documentDirectories = getDocumentsFromUserDirectory();
        ArrayList<String> filePathList = new ArrayList<>();
        for(int i = 0, documentCount = (documentDirectories != null) ? documentDirectories.length : 0; i < documentCount; i++) {
            String documentName = documentDirectories[i];
            // Unfilled slots (directories) are null and not deletable files
            if(documentName != null && !Arrays.asList(offlineDocuments).contains(documentName)) {
                filePathList.add(documentName);
            }
        }

        for(int i =0; i < filePathList.size(); i++ ) {
            deleteFileFromDirectory(filePathList.get(i));
        }
    }

    private String[] getOfflineDocuments() {
        DBManager dbManager = new DBManager();
        // Reads every row regardless of dmlType or tag, so any file that still has a record is
        // kept.
        GridData gridData = dbManager.getData(String.format("select distinct DOC_CODE, DOC_FILENAME from r5documents"));

        String[] offlineDocuments = new String[gridData.fieldValues.size()];
        if (gridData.fieldValues.size() > 0)
            for (int i = 0; i < gridData.fieldValues.size(); i++) {
                offlineDocuments[i] = gridData.getFieldAsString("DOC_FILENAME", i);
            }

        return offlineDocuments;
    }

    private String[] getDocumentsFromUserDirectory() {
        File documentDirectory = new File(GenericUtility.getApplicationContext().getCacheDir(), GenericUtility.getSessionUser().getId());
        // listFiles gives null when the directory is missing or unreadable, which yields an empty
        // array.
        File[] files = documentDirectory.listFiles();
        String[] filesName = new String[(files != null) ? files.length : 0];

        int err = 0;
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    // The counter fills only files. Example: 3 entries, one of them a
                    // subdirectory, give ["a.pdf","b.pdf",null].
                    filesName[err++] = file.getName();
                }
            }
        }
        return filesName;
    }

    /**
     * The name is resolved against the user directory; a missing directory or file is a no-op.
     */
    private void deleteFileFromDirectory(String filePath) {
        File documentDirectory = new File(GenericUtility.getApplicationContext().getCacheDir(), GenericUtility.getSessionUser().getId());
        if(!documentDirectory.exists())
            return;

        File outputFile = new File(documentDirectory, filePath);
        if(outputFile.exists())
            outputFile.delete();
    }

    public int getTotalDocCount() {
        return mTotalDocCount;
    }

    private void setTotalDocCount(int taskCount) {
        mTotalDocCount = taskCount;
    }

    public enum NotificationType {
        DocumentSyncProgress,
    }

    public enum SyncStatus {
        Success,
        Failure,
        Aborted
    }

    /**
     * The progress value is the number of documents processed so far, which is 0 before the first
     * download finishes.
     */
    public interface DocumentsSyncEventHandler
    {
        void DocumentsSyncOnComplete(SyncStatus syncStatus);
        void DocumentsSyncProgress(int progress);
    }

    /**
     * Must be set before downloadDocuments runs in disconnected mode, since completion and
     * progress are reported through it.
     */
    public DocumentsSyncEventHandler mDelegate;

}
