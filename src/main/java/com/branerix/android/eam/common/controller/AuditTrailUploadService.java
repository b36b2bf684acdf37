/*
 * Uploads locally stored audit trail rows to the server one at a time and deletes each local row
 * once the server has taken it. startAuditTrailUploadProcess starts a chain in uploadAuditValues,
 * which reads the oldest R5AudValues row and sends it through a shared Query with this object as
 * delegate. QueryOnComplete then deletes that row and asks for the next one. When no value rows
 * remain, the chain moves on to R5DETAILAUDIT comment rows in the same way, and it ends when those
 * run out or a send or delete fails. The static counter and in-progress flag keep a second record
 * from being sent while one awaits a reply.
 */
package com.branerix.android.eam.common.controller;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5AUDVALUES;
import com.branerix.android.eam.common.model.R5DETAILAUDIT;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryRequestType;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.QueryResponseType;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.UtilNum;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AuditTrailUploadService implements QueryEventHandler {

    /**
     * Lazily created single instance returned by getInstance.
     */
    private static AuditTrailUploadService mInstance = null;
    /**
     * Reused for every send; it is created on the first upload, and its delegate is set to this
     * before each send so replies reach QueryOnComplete.
     */
    private Query mWebQuery;
    /**
     * Last value row sent; QueryOnComplete deletes it by its ROW_ID once the server accepts it.
     */
    private R5AUDVALUES mAuditTrailValueRecord;
    /**
     * Last comment row sent, deleted the same way as the value row.
     */
    private R5DETAILAUDIT mAuditTrailCommentRecord;
    /**
     * Records sent and not yet answered. Uploads start only at 0 and each send raises it to 1, so
     * at most one record is in flight; the Confirm branch that ends the chain sets it straight
     * back to 0.
     */
    private static int mNumberOfRecordsLeft;
    /**
     * True while a chain is running; startAuditTrailUploadProcess does nothing while it is set,
     * and each path that ends the chain clears it.
     */
    private static boolean mUploadInProgress;

    private AuditTrailUploadService() {}

    /**
     * The static counter and flag are reset only when the instance is first created, so later
     * calls keep the state of a chain that is still running.
     */
    public static AuditTrailUploadService getInstance() {
        if (AuditTrailUploadService.mInstance == null) {
            AuditTrailUploadService.mInstance = new AuditTrailUploadService();
            AuditTrailUploadService.mNumberOfRecordsLeft = 0;
            AuditTrailUploadService.mUploadInProgress = false;
        }
        return AuditTrailUploadService.mInstance;
    }

    /**
     * Has no effect while a chain runs. A chain stopped by a failed send or delete leaves its row
     * in the table, so a later call sends that row again first.
     */
    public void startAuditTrailUploadProcess() {

        if (!this.mUploadInProgress) {
            this.uploadAuditValues();
        }

    }

    private void uploadAuditValues() {

        // Sends nothing while an earlier record awaits its reply; QueryOnComplete lowers the
        // counter before calling back here, so the next row goes out only after the last one was
        // answered.
        if (this.mNumberOfRecordsLeft == 0) {

            this.mAuditTrailValueRecord = this.getAuditTrailValueRecord();

            if (mAuditTrailValueRecord == null) {  //no audit trail value records
                this.mUploadInProgress = false;
                // With the value table empty the chain goes on to comment rows, so comments are
                // sent only once every value row has been uploaded and removed, e.g. two value
                // rows then one comment row take three round trips in that order.
                uploadAuditComments();
            } else {  //if mAuditTrailValueRecord is not null
                if (this.mWebQuery == null) {
                    this.mWebQuery = new Query();
                }

                this.mWebQuery.connectionMode = ConnectionMode.ConnectedMode;;
                this.mWebQuery.delegate = this;
                // Counter and flag are set before the send, so the reply handling that lowers the
                // counter finds it at 1.
                this.mNumberOfRecordsLeft++;
                this.mUploadInProgress = true;
                this.mWebQuery.addModel(mAuditTrailValueRecord);
            }
        }

    }

    private void uploadAuditComments() {

        if (this.mNumberOfRecordsLeft == 0) {

            this.mAuditTrailCommentRecord = this.getAuditTrailCommentRecord();

            if (mAuditTrailCommentRecord == null) {  //no audit trail comment records
                // An empty comment table ends the whole chain.
                this.mUploadInProgress = false;
            } else {  //if mAuditTrailCommentRecord is not null
                if (this.mWebQuery == null) {
                    this.mWebQuery = new Query();
                }

                this.mWebQuery.connectionMode = ConnectionMode.ConnectedMode;;
                this.mWebQuery.delegate = this;
                this.mNumberOfRecordsLeft++;
                this.mUploadInProgress = true;
                this.mWebQuery.addModel(mAuditTrailCommentRecord);
            }
        }

    }

    /**
     * Builds an R5AUDVALUES from the oldest row, or returns null when the query gives no result or
     * no rows.
     */
    private R5AUDVALUES getAuditTrailValueRecord() {

        // Only row 0 of the result is used, so each pass sends the row written first.
        final String sql = "SELECT rowid AS ROW_ID, * FROM R5AudValues ORDER BY rowid";
        final DBManager mManager = new DBManager();
        final GridData mResultSet = mManager.getData(sql);

        if (mResultSet == null || mResultSet.fieldValues.size() <= 0)
            return null;

        R5AUDVALUES result = new R5AUDVALUES();
        // The rowid is kept in additionalFields as a long so deleteAuditTrailValue can remove
        // exactly this row after upload.
        result.additionalFields.put("ROW_ID", mResultSet.getFieldAsNumber("ROW_ID", 0).longValue());
        result.AVA_ATTRIBUTE = mResultSet.getFieldAsNumber("AVA_ATTRIBUTE",
                0).intValue();
        // Dates are stored as text in month-day-year, 24-hour form; text that does not parse is
        // logged, AVA_CHANGED stays unset, and the rest of the row is still read.
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        try {
            result.AVA_CHANGED = sf.parse(mResultSet.getFieldAsString("AVA_CHANGED",
                    0));
        }catch (final ParseException e) {
            Logger.printStackTrace(e);
        }
        result.AVA_TABLE = mResultSet.getFieldAsString("AVA_TABLE",
                0);
        result.AVA_PRIMARYID = mResultSet.getFieldAsString("AVA_PRIMARYID",
                0);
        result.AVA_SECONDARYID = mResultSet.getFieldAsString("AVA_SECONDARYID",
                0);
        result.AVA_FROM = mResultSet.getFieldAsString("AVA_FROM",
                0);
        result.AVA_TO = mResultSet.getFieldAsString("AVA_TO",
                0);
        result.AVA_MODIFIEDBY = mResultSet.getFieldAsString("AVA_MODIFIEDBY",
                0);
        result.AVA_FUNCTION = mResultSet.getFieldAsString("AVA_FUNCTION",
                0);
        result.AVA_UPDATED = mResultSet.getFieldAsString("AVA_UPDATED",
                0);
        result.AVA_INSERTED = mResultSet.getFieldAsString("AVA_INSERTED",
                0);
        result.AVA_DELETED = mResultSet.getFieldAsString("AVA_DELETED",
                0);
        result.AVA_SCODE = mResultSet.getFieldAsString("AVA_SCODE",
                0);
        // The audit trail writes no user tag: a row without one has 0
        result.AVA_USERTAG = UtilNum.convertStringToInt(mResultSet.getFieldAsString("AVA_USERTAG",
                0));
        result.AVA_SKIPFLAG = mResultSet.getFieldAsString("AVA_SKIPFLAG",
                0);
        result.AVA_PARENTROWID = mResultSet.getFieldAsNumber("AVA_PARENTROWID",
                0).intValue();

        return result;
    }

    /**
     * Builds an R5DETAILAUDIT from the oldest comment row, or returns null when there is none.
     */
    private R5DETAILAUDIT getAuditTrailCommentRecord() {

        // Only row 0 of the result is used, so each pass sends the row written first.
        final String sql = "SELECT rowid AS ROW_ID, * FROM R5DETAILAUDIT ORDER BY rowid";
        final DBManager mManager = new DBManager();
        final GridData mResultSet = mManager.getData(sql);

        if (mResultSet == null || mResultSet.fieldValues.size() <= 0)
            return null;

        R5DETAILAUDIT result = new R5DETAILAUDIT();
        // Rowid kept for deleteAuditTrailComment, as for value rows.
        result.additionalFields.put("ROW_ID", mResultSet.getFieldAsNumber("ROW_ID", 0).longValue());
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        // The three dates share one try. DTA_DELETED comes last: an update stores the text NULL
        // there, which fails to parse and leaves only DTA_DELETED unset.
        try {
            result.DTA_UPDATED = sf.parse(mResultSet.getFieldAsString("DTA_UPDATED",
                    0));
            result.DTA_DATE = sf.parse(mResultSet.getFieldAsString("DTA_DATE",
                    0));
            result.DTA_DELETED = sf.parse(mResultSet.getFieldAsString("DTA_DELETED",
                    0));
        }catch (final ParseException e) {
            Logger.printStackTrace(e);
        }
        result.DTA_ENTITY = mResultSet.getFieldAsString("DTA_ENTITY",
                0);
        result.DTA_RENTITY = mResultSet.getFieldAsString("DTA_RENTITY",
                0);
        result.DTA_TYPE = mResultSet.getFieldAsString("DTA_TYPE",
                0);
        result.DTA_CODE = mResultSet.getFieldAsString("DTA_CODE",
                0);
        result.DTA_LANG = mResultSet.getFieldAsString("DTA_LANG",
                0);
        result.DTA_LINE = mResultSet.getFieldAsNumber("DTA_LINE",
                0).intValue();
        result.DTA_PRINT = mResultSet.getFieldAsString("DTA_PRINT",
                0);
        result.DTA_UPDUSER = mResultSet.getFieldAsString("DTA_UPDUSER",
                0);
        result.DTA_DELUSER = mResultSet.getFieldAsString("DTA_DELUSER",
                0);
        result.DTA_TEXT = mResultSet.getFieldAsString("DTA_TEXT",
                0);
        // The audit trail writes no user tag: a row without one has 0
        result.DTA_USERTAG = UtilNum.convertStringToInt(mResultSet.getFieldAsString("DTA_USERTAG",
                0));
        result.DTA_SKIPFLAG = mResultSet.getFieldAsString("DTA_SKIPFLAG",
                0);
        result.DTA_PARENTROWID = mResultSet.getFieldAsNumber("DTA_PARENTROWID",
                0).intValue();

        return result;
    }

    /**
     * Removes the local copy of a value row after the server has it, using the ROW_ID stored by
     * getAuditTrailValueRecord.
     */
    private Boolean deleteAuditTrailValue(R5AUDVALUES mAuditTrailValueRecord) {
        final DBManager manager = new DBManager();

        // Only the row that was sent is removed, found by its rowid.
        final String query = GenericUtility.Format(
                "Delete From R5AUDVALUES Where rowid = %ld",
                mAuditTrailValueRecord.additionalFields.get("ROW_ID"));

        // Errors are logged and turned into false, and the caller then stops the chain.
        try {
            manager.executeNonQuery(query);
            return true;
        }catch (final Exception e) {
            Logger.printStackTrace(e);
            return false;
        }
    }

    /**
     * Removes the local copy of a comment row, keyed on the ROW_ID stored by
     * getAuditTrailCommentRecord.
     */
    private Boolean deleteAuditTrailComment(R5DETAILAUDIT mAuditTrailCommentRecord) {
        final DBManager manager = new DBManager();

        // Only the row that was sent is removed, found by its rowid.
        final String query = GenericUtility.Format(
                "Delete From R5DETAILAUDIT Where rowid = %ld",
                mAuditTrailCommentRecord.additionalFields.get("ROW_ID"));

        // An exception is logged and reported as false, which stops the chain in QueryOnComplete.
        try {
            manager.executeNonQuery(query);
            return true;
        }catch (final Exception e) {
            Logger.printStackTrace(e);
            return false;
        }

    }

    /**
     * Moves the chain forward according to the reply kind, using entityName to choose between the
     * value table and the comment table.
     */
    @Override
    public void QueryOnComplete(QueryResponse response) {

        if (response.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            if (response.requestType == QueryRequestType.QueryRequestTypeAdd) {
                // Lowered first so that the following upload call, which needs a count of 0, can
                // send the next row.
                this.mNumberOfRecordsLeft--;
                if (response.entityName.equals("R5AUDVALUES")) {
                    // A null record skips the delete but the chain still continues. A failed
                    // delete stops the chain, because going on would read and send the same oldest
                    // row again.
                    if (this.mAuditTrailValueRecord != null
                            && !this.deleteAuditTrailValue(this.mAuditTrailValueRecord)) {
                        this.mUploadInProgress = false;
                        return;
                    }
                    this.uploadAuditValues();
                } else if (response.entityName.equals("R5DETAILAUDIT")) {
                    if (this.mAuditTrailCommentRecord != null
                            && !this.deleteAuditTrailComment(this.mAuditTrailCommentRecord)) {
                        this.mUploadInProgress = false;
                        return;
                    }
                    this.uploadAuditComments();
                }
            }
        } else if (response.responseType == QueryResponseType.QueryResponseTypeConfirm) {
            // A Confirm reply to an add whose fault equals the text GenericUtility.getString
            // returns for the duplicate-record message is handled like a success: the local row is
            // deleted and the next row is sent.
            if (response.requestType == QueryRequestType.QueryRequestTypeAdd &&
                    response.fault.equals(GenericUtility.getString("A Record using this value already exists"))) {
                this.mNumberOfRecordsLeft--;
                if (response.entityName.equals("R5AUDVALUES")) {
                    if (this.mAuditTrailValueRecord != null
                            && !this.deleteAuditTrailValue(this.mAuditTrailValueRecord)) {
                        this.mUploadInProgress = false;
                        return;
                    }
                    this.uploadAuditValues();
                } else if (response.entityName.equals("R5DETAILAUDIT")) {
                    if (this.mAuditTrailCommentRecord != null
                            && !this.deleteAuditTrailComment(this.mAuditTrailCommentRecord)) {
                        this.mUploadInProgress = false;
                        return;
                    }
                    this.uploadAuditComments();
                }
            } else {
                // Any other Confirm reply deletes the sent row without checking the result, then
                // ends the chain and clears the counter outright.
                if (response.entityName.equals("R5AUDVALUES")) {
                    if (this.mAuditTrailValueRecord != null) {
                        this.deleteAuditTrailValue(this.mAuditTrailValueRecord);
                    }
                } else if (response.entityName.equals("R5DETAILAUDIT")) {
                    if (this.mAuditTrailCommentRecord != null) {
                        this.deleteAuditTrailComment(this.mAuditTrailCommentRecord);
                    }
                }
                this.mNumberOfRecordsLeft = 0;
                this.mUploadInProgress = false;
            }
        } else if (response.responseType == QueryResponseType.QueryResponseTypeFailure) {
            // Lowered for every Failure, so a later start is able to send again.
            this.mNumberOfRecordsLeft--;
            // A duplicate-record failure on an add is handled like a success, since the row is
            // treated as already uploaded.
            if (response.requestType == QueryRequestType.QueryRequestTypeAdd &&
                    response.fault.equals(GenericUtility.getString("A Record using this value already exists"))) {
                if (response.entityName.equals("R5AUDVALUES")) {
                    if (this.mAuditTrailValueRecord != null
                            && !this.deleteAuditTrailValue(this.mAuditTrailValueRecord)) {
                        this.mUploadInProgress = false;
                        return;
                    }
                    this.uploadAuditValues();
                } else if (response.entityName.equals("R5DETAILAUDIT")) {
                    if (this.mAuditTrailCommentRecord != null
                            && !this.deleteAuditTrailComment(this.mAuditTrailCommentRecord)) {
                        this.mUploadInProgress = false;
                        return;
                    }
                    this.uploadAuditComments();
                }
            } else {
                // Any other failure ends the chain and keeps the local row, so the next start
                // resends it.
                this.mUploadInProgress = false;
            }
        }

    }
}
