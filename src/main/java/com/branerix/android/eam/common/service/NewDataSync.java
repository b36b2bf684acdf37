/*
 * Runs a server-side data sync for a set of grid queries, downloads the SQLite file the server
 * builds (in chunks), and merges its tables into the local database. startSync picks a path: the
 * synchronous path sends one RunMobileSyncRequest, while the asynchronous path sends
 * InitMobileSyncRequest and then polls DownloadMobileSyncRequest, retrying after a delay while the
 * server reports the job as queued or in progress. Every web service reply comes back through
 * QueryOnComplete, which picks the next request or hands the finished file to
 * processDownloadedData. The merge runs on a background thread that attaches the file as serverdb,
 * copies each table into main while keeping rows with local changes, and posts the outcome to the
 * main looper. Fields such as the chunk offset, the session id and the success flags carry state
 * between these callbacks, and results reach the delegate through notifyProgress, dataSyncStatus
 * and cancelMobileSyncNotification.
 */
package com.branerix.android.eam.common.service;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBAdmin;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.SyncLogUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Registers itself as the delegate of every Query it sends, so one instance must stay reachable
 * until the last reply or posted retry has run. notifyProgress casts the delegate to DataSync, so
 * the delegate passed in must be a DataSync.
 */
public class NewDataSync implements QueryEventHandler {

    /**
     * 600000 ms is ten minutes. Only runMobileSync sets this timeout; the other requests keep
     * whatever timeout Query uses by default.
     */
    public static final int RUNMOBILE_WEB_SERVICE_TIMEOUT = 600000;
    /**
     * Wait between polls in downloadDBWithDelay. It is multiplied by 1000 for Handler.postDelayed,
     * so 6 becomes 6000 ms.
     */
    private static final int CONST_DOWNLOADWAITTIME = 6; // in seconds
    /**
     * isInQueueMaxLimitExceeds trips once its count passes this value, so the 22nd INQUEUE reply
     * since the last reset aborts the sync. With the 6 second wait, that is roughly 21 × 6 = 126
     * seconds of queued polling.
     */
    private static final int CONST_MAXINQUEUECOUNT = 21;
    /**
     * Ceiling compared by isInProgressMaxLimitExceeds, using the same passes-the-value rule as the
     * INQUEUE limit.
     */
    private static final int CONST_MAXINPROGRESSCOUNT = 200;
    private final String TAG = "Datasync";
    /**
     * Receives progress steps, the final success or failure status, and the cancel notification.
     * It must also be a DataSync, because notifyProgress reads downloadCount through a cast.
     */
    private INewDataSyncDelegate mDelegate;
    /**
     * Set true by initVariables. Cleared by handleFailure, attachDB, logged grid errors in mergeDB
     * and any table whose merge rolls back. notifySuccess reads it to turn an apparently finished
     * run into a failure.
     */
    private Boolean mIsDataSyncSuccess;
    private final String CONST_NEWDATSYNCPMETRIC = "NewDataSync Performance Metric :";
    /**
     * Sent as the CHUNKSIZE field and added to mFileStartOffset after every non-final COMPLETED
     * chunk, so it must parse as a long.
     */
    private final String CONST_FILECHUNKSIZE = "75000000";
    private final String CONST_SERVERDBNAME = "serverdb";
    /**
     * Sentinel aCount values for notifyProgress step 3. They select the download-complete message
     * (500) and the db-writing message (300), and are checked before aCount is treated as a
     * processed-grid count.
     */
    private final Integer CONST_DBDOWNLOADEDSTATUS = 500;
    private final Integer CONST_DBGENRATEDSTATUS = 300;
    /**
     * Filter codes that markPrepareGridsForSuccess passes to DataSyncUtility.saveDataspyFilter,
     * one for each checked grid name.
     */
    private final String SYNC_FILETER_WORKORDER = "WCJOBS";
    private final String SYNC_FILETER_EQUIPMENT = "OCOBJC";
    private final String SYNC_FILETER_PERMITTOWORK = "WCPMTW";
    /**
     * Each entry holds GRIDNAME, PARAMETERS (a QueryParameters), a QUEUE map and optionally
     * DATASPYID. getQueryParameters, getGridInfo and clearDataForGrids all read these keys.
     */
    private ArrayList<HashMap<String, Object>> mGridsToCall;
    /**
     * Maps a grid name as logged in the server R5SYNCLOG to the GRIDNAME used in mGridsToCall.
     * When a name has no mapping, clearDataForGrids uses the logged name as it is.
     */
    private HashMap<String, String> mOldNewGridMap;
    /**
     * 1-based offset of the next chunk to request. The value 1 means starting the file over, which
     * makes downloadDB delete the partial local file first.
     */
    private long mFileStartOffset;
    /**
     * Taken once per startSync and written into R5LISTENTITY.LET_UPDATED for every table merged in
     * that run.
     */
    private String mDateLocalLastUpdated;
    /**
     * serverdb followed by a unique number, fixed for the life of the instance. Both the .tmp
     * download name and the renamed .sqlite name are built from it.
     */
    private String mDownloadFileName;
    private String mMobileQueriesVersion;
    /**
     * Name of the file the chunks are written to. It is blank after initVariables until
     * getQueryParameters or downloadDB fills it from getFileName.
     */
    private String mLocalDBFileName;
    /**
     * Format for the renamed file. With mDownloadFileName serverdb42 it yields serverdb42.sqlite.
     */
    private final String mServerDBFileName = "%s.sqlite";
    /**
     * Session returned by InitMobileSyncRequest. It is passed on each DownloadMobileSyncRequest so
     * the polls run in that session, and it stays blank on the synchronous path.
     */
    private String mSessionID;
    /**
     * Current server job id. downloadDBWithDelay stores it here so the delayed Runnable reads the
     * id when it fires.
     */
    private String mSyncID;
    /**
     * Written by the merge thread and read by notifyMergeProcessEnd on the main looper, after the
     * posted Runnable runs.
     */
    private Boolean mIsMergeSuccess;
    /**
     * Checked before each table in mergeDB; when true, the merge returns at that point.
     */
    private Boolean mShouldAbort = false;
    /**
     * For each counter name, a list of one-entry maps keyed "1" (start) or "2" (end), each holding
     * uptime in milliseconds.
     */
    private HashMap<String, Object> mPerformanceData = new HashMap<>();
    private Boolean mIsAyncProcess;
    /**
     * Last MOBILEGRIDSPROCESSED value seen. A change in it refills the INQUEUE budget.
     */
    private int mLastProgressCount;
    private int mInQueueCount;
    private int mInProgressCount;


    /**
     * Stores the inputs and resolves the query version, falling back to DBVERSION when
     * USR_QUERYVERSION is blank. No request is sent until startSync is called.
     */
    public NewDataSync(Boolean aIsAyncProcess, ArrayList<HashMap<String, Object>> aGridsToCall, HashMap<String, String> aOldNewGridMap, INewDataSyncDelegate aDelegate) {

        mIsAyncProcess = aIsAyncProcess;
        mGridsToCall = aGridsToCall;
        mDelegate = aDelegate;
        mOldNewGridMap = aOldNewGridMap;

        mMobileQueriesVersion = GenericUtility.getAppSetting("USR_QUERYVERSION");
        if (GenericUtility.isStringBlank(mMobileQueriesVersion)) {
            mMobileQueriesVersion = GenericUtility.getAppSetting("DBVERSION");
        }

        initVariables();

        // Generated once here rather than in initVariables, so repeated startSync calls on one
        // instance reuse the same .tmp and .sqlite names.
        mDownloadFileName = String.format("%s%s", CONST_SERVERDBNAME, GenericUtility.generateUniqueNumber());
    }

    /**
     * Resets per-run fields before each run and after each final outcome. The INQUEUE and
     * INPROGRESS counters are not touched here; reInitializeInprogressQueueParam resets those.
     */
    private void initVariables() {
        mFileStartOffset = 1;
        mLocalDBFileName = "";
        mShouldAbort = false;
        mLastProgressCount = 0;
        mSessionID = "";
        mIsDataSyncSuccess = true;
    }

    /**
     * Entry point of a run. It resets state, stamps the update date, reports step 1 and sends the
     * first request. Everything after that is driven by QueryOnComplete.
     */
    public synchronized void startSync() {
        initVariables();
        Logger.log(TAG, "Running new sync process");
        Logger.log(TAG, String.format(" Total number of grid queries to run - %d", mGridsToCall.size()));

        Logger.log(TAG, String.format("%s New Sync Process Started %s",
                CONST_NEWDATSYNCPMETRIC, Calendar.getInstance().getTime().toString()));

        // Taken before any request, so every table merged in this run gets the same LET_UPDATED
        // value, even when the download spans many polls.
        mDateLocalLastUpdated = DataSyncUtility.newUpdatedDate();

        /* notify progress data sync is initialized */
        notifyProgress(1, 0);
        // The comparison unboxes mIsAyncProcess, so a null flag throws here. false sends one
        // RunMobileSyncRequest; true starts the init-then-poll path.
        if (mIsAyncProcess == false) {
            // Start mark. It is paired with the "2" mark set when the reply carrying the file
            // arrives, and printPerformanceCounter logs the difference.
            setPerformanceCounter("RunMobileSyncRequest", "1");
            runMobileSync();
        } else {
            // Start mark. It is closed by the "2" mark set in QueryOnComplete when the Init reply
            // reports SUCCESS.
            setPerformanceCounter("InitMobileSyncRequest", "1");
            initMobileSync();
        }
    }

    /**
     * This subroutine is used to call the InitMobileSyncRequest webservice for the async process
     */
    public synchronized void initMobileSync() {
        // terminateSession is false because the session id returned by this call is reused by the
        // download polls that follow. The reply arrives in QueryOnComplete.
        Logger.log(TAG, "Datasync: New Sync Process - Start InitMobileSyncRequest WS");

        Query query = new Query();
        query.terminateSession = false;
        query.connectionMode = ConnectionMode.ConnectedMode;
        query.delegate = this;
        QueryParameters queryParameters = getQueryParameters();

        query.runRequest("InitMobileSyncRequest", queryParameters);
    }

    /**
     * This subroutine is used to call the RunMobileSyncRequest webservice with an extended timeout for the synchronous process
     */
    public synchronized void runMobileSync() {
        // terminateSession is true and mSessionID stays blank on this path. Any further chunks go
        // through downloadDB, which then sends no session id.
        Logger.log(TAG, "Datasync: New Sync Process - Start RunMobileSyncRequest WS");

        Query query = new Query();
        query.terminateSession = true;
        query.connectionMode = ConnectionMode.ConnectedMode;
        query.delegate = this;
        QueryParameters queryParameters = getQueryParameters();
        query.webserviceTimeout = RUNMOBILE_WEB_SERVICE_TIMEOUT;


        query.runRequest("RunMobileSyncRequest", queryParameters);
    }

    /**
     * This subroutine is used to call the CancelMobileSyncRequest webservice
     */

    public synchronized void cancelMobileSync(String aMobileSyncId) {
        // Stores the job id so later code refers to the cancelled job. The reply to this request
        // is only logged in QueryOnComplete.
        mSyncID = aMobileSyncId;

        Query query = new Query();
        query.connectionMode = ConnectionMode.ConnectedMode;
        query.delegate = this;
        QueryParameters queryParameters = getQueryParameters();

        // The cancel request carries the same version, file and grid fields as a sync request,
        // plus the job id.
        queryParameters.addField("MOBILESYNCID", mSyncID);

        Logger.log(TAG, "Calling CancelMobileSyncRequest Webservice ...");
        query.runRequest("CancelMobileSyncRequest", queryParameters);
    }

    /**
     * This generates the QueryParameters with all grid requests used in the sync webservice calls
     */
    private QueryParameters getQueryParameters() {
        // Builds the full request: the version, the folder and file name for the download, then
        // one optional parameter block per grid.
        QueryParameters queryParameters = new QueryParameters();
        queryParameters.addField("MOBILEVERSION", mMobileQueriesVersion);

        queryParameters.addFilePath(getAppDBPath());
        // getFileName derives from mDownloadFileName, so the name is the same serverdbN.tmp on
        // every call within an instance.
        if (GenericUtility.isStringBlank(mLocalDBFileName)) {
            //When sync process start file name is not exist and need to generate
            mLocalDBFileName = getFileName();
        }
        queryParameters.addFileName(mLocalDBFileName);

        for (int i = 0; i < mGridsToCall.size(); i++) {
            // Each entry must contain PARAMETERS and QUEUE maps; a missing QUEUE throws a
            // NullPointerException at queue.get below.
            HashMap hmp = mGridsToCall.get(i);
            String lGridName = (String) hmp.get("GRIDNAME");
            QueryParameters lParams = (QueryParameters) hmp.get("PARAMETERS");
            // DATASPYID is added into the grid's own QueryParameters object, the one held in
            // mGridsToCall, not into a copy.
            if (hmp.containsKey("DATASPYID")) {
                lParams.addField("DATASPYID", (String) hmp.get("DATASPYID"));
            }

            HashMap queue = (HashMap) hmp.get("QUEUE");
            String lQueueGridName = (String) queue.get("LET_UPGRADEDGRID");
            // A non-blank LET_UPGRADEDGRID replaces GRIDNAME as the block name. For example,
            // GRIDNAME OLDG with LET_UPGRADEDGRID NEWG is sent as NEWG.
            if (!GenericUtility.isStringBlank(lQueueGridName)) {
                lGridName = (String) queue.get("LET_UPGRADEDGRID");
            }

            queryParameters.addOptionalParameter(lGridName, lParams, "QueryParameters");
        }
        return queryParameters;
    }

    /**
     * Requests one chunk of the server job's file, starting at mFileStartOffset. It is called
     * after the Init reply, after each non-final chunk, and from the delayed retry.
     */
    private void downloadDB(String aMobileSyncId) {
        setPerformanceCounter("DownloadMobileSyncRequest", "1");
        Logger.log(TAG, "New Sync Process - Start DownloadMobileSyncRequest WS");
        mSyncID = aMobileSyncId;

        Query query = new Query();
        query.terminateSession = false;
        query.connectionMode = ConnectionMode.ConnectedMode;

        QueryParameters queryParameters = new QueryParameters();

        queryParameters.addFilePath(getAppDBPath());
        if (GenericUtility.isStringBlank(mLocalDBFileName)) {
            //When sync process start file name is not exist and need to generate
            mLocalDBFileName = getFileName();
        }
        // Blank on the synchronous path, in which case no session id is set on the Query.
        if (!GenericUtility.isStringBlank(mSessionID)) {
            query.sessionID = mSessionID;
        }
        queryParameters.addFileName(mLocalDBFileName);
        if (mFileStartOffset == 1) {
            // WebService appends each chunk, so a download from the top starts on an empty file.
            new File(getAppDBPath(), mLocalDBFileName).delete();
        }
        // Example: the first call sends STARTOFFSET 1; after a non-final COMPLETED chunk, the next
        // call sends 75000001.
        queryParameters.addField("MOBILESYNCID", mSyncID);
        queryParameters.addField("STARTOFFSET", String.valueOf(mFileStartOffset));
        queryParameters.addField("CHUNKSIZE", CONST_FILECHUNKSIZE);

        query.delegate = this;

        query.runRequest("DownloadMobileSyncRequest", queryParameters);
    }

    @Override
    public synchronized void QueryOnComplete(QueryResponse aResponse) {
        // Replies are routed by entityName, and only the Success type is inspected for status
        // fields. A transport Failure goes straight to handleFailure with the fault text.
        if (aResponse.responseType == QueryResponseType.QueryResponseTypeSuccess) {
            if (aResponse.entityName.equals("RunMobileSyncRequest")) {
                Logger.log(TAG, "New Sync Process - End runMobileSync WS");
                try {

                    // Only the first data row is read. A missing row or a missing ENDOFFILE or
                    // status field throws, and the catch below reports the exception message
                    // through handleFailure.
                    HashMap lTempMap = (HashMap) aResponse.data.get(0);
                    String MobileSyncId = (String) lTempMap.get("MOBILESYNCID");
                    String MobileSyncStatus = (String) lTempMap.get("MOBILESYNCSTATUS");
                    String MobileSyncStatusMessage = (String) lTempMap.get("MOBILESYNCSTATUSMSG");

                    String lIsEofile = (String) lTempMap.get("ENDOFFILE");

                    // ENDOFFILE TRUE marks the last part of the file, so a SUCCESS status leads to
                    // the merge; otherwise the next chunk is requested.
                    if ("TRUE".equals(lIsEofile.toUpperCase())) {
                        if ("SUCCESS".equals(MobileSyncStatus.toUpperCase())) {
                            // Both branches merge when a file came back. Without a file, the async
                            // path fails while the synchronous path reports success with the
                            // server message.
                            if (mIsAyncProcess) {//for Asynchronous process
                                if (aResponse.fileName != null) {
                                    //notify the progress of downloaded data
                                    notifyProgress(3, CONST_DBDOWNLOADEDSTATUS);
                                    setPerformanceCounter("RunMobileSyncRequest", "2");
                                    printPerformanceCounter("RunMobileSyncRequest");

                                    processDownloadedData(aResponse);

                                } else {
                                    handleFailure(aResponse.entityName, GenericUtility.getString("DB not downloaded"));
                                }
                            } else {// for Synchronous process
                                if (aResponse.fileName != null) {
                                    //notify the progress of downloaded data
                                    notifyProgress(3, CONST_DBDOWNLOADEDSTATUS);
                                    setPerformanceCounter("RunMobileSyncRequest", "2");
                                    printPerformanceCounter("RunMobileSyncRequest");

                                    processDownloadedData(aResponse);

                                } else {
                                    notifySuccess(MobileSyncStatusMessage);
                                }
                            }

                        } else if (!"SUCCESS".equals(MobileSyncStatus.toUpperCase())) {
                            handleFailure(aResponse.entityName, MobileSyncStatusMessage);
                        }

                    } else {
                        if ("SUCCESS".equals(MobileSyncStatus.toUpperCase())) {
                            if (!GenericUtility.isStringBlank(MobileSyncId)) {
                                if (aResponse.fileName != null) {
                                    // CHUNKSIZE is taken as the amount already delivered, so the
                                    // next request starts one past it; for example, 75000000 gives
                                    // offset 75000001.
                                    String lChunkSize = (String) lTempMap.get("CHUNKSIZE");
                                    if (!GenericUtility.isStringBlank(lChunkSize)) {
                                        // Update data when chunk received
                                        notifyProgress(2, 0);

                                        //setup for next chunk offset
                                        mFileStartOffset = Long.parseLong(lChunkSize) + 1;

                                        //start next file chunk download
                                        downloadDB(MobileSyncId);

                                    } else {
                                        handleFailure(aResponse.entityName, GenericUtility.getString("Synchronous process chunk size empty."));
                                    }

                                } else {
                                    handleFailure(aResponse.entityName, GenericUtility.getString("DB not downloaded"));
                                }
                            } else {
                                handleFailure(aResponse.entityName, GenericUtility.getString("Sync ID null"));
                            }
                        } else {
                            handleFailure(aResponse.entityName, MobileSyncStatusMessage);
                        }
                    }


                } catch (Exception ex) {
                    String lErrMsg = ex.getMessage();
                    handleFailure(aResponse.entityName, lErrMsg);
                }

            } else if (aResponse.entityName.equals("InitMobileSyncRequest")) {
                Logger.log(TAG, "New Sync Process - End InitMobileSyncRequest WS");

                String lSyncId;

                try {
                    // Step 2 is reported before the status is checked, so progress advances even
                    // when Init failed.
                    notifyProgress(2, 0);

                    HashMap lTempMap = (HashMap) aResponse.data.get(0);
                    lSyncId = (String) lTempMap.get("MOBILESYNCID");
                    String MobileSyncStatus = (String) lTempMap.get("MOBILESYNCSTATUS");
                    String MobileSyncStatusMessage = (String) lTempMap.get("MOBILESYNCSTATUSMSG");

                    // Clears the INQUEUE and INPROGRESS counters so the polling that follows
                    // starts its limits from zero.
                    reInitializeInprogressQueueParam();

                    if ("SUCCESS".equals(MobileSyncStatus.toUpperCase())) {
                        setPerformanceCounter("InitMobileSyncRequest", "2");
                        printPerformanceCounter("InitMobileSyncRequest");

                        // The session id is kept for downloadDB and added once to the shared
                        // Variables.SESSION_LIST.
                        mSessionID = aResponse.sesionID;
                        if (!GenericUtility.isStringBlank(mSessionID)) {
                            if (!Variables.SESSION_LIST.contains(mSessionID)) {
                                Variables.SESSION_LIST.add(mSessionID);
                            }
                        }

                        downloadDB(lSyncId);

                    } else if ("FAILED".equals(MobileSyncStatus.toUpperCase())) {
                        Logger.log(TAG, String.format("MOBILEERROR - Init Mobile Sync Request Failed - %s", MobileSyncStatusMessage));
                        handleFailure(aResponse.entityName, MobileSyncStatusMessage);
                    }

                } catch (Exception ex) {
                    String lErrMsg = ex.getMessage();
                    handleFailure(aResponse.entityName, lErrMsg);
                }
            } else if (aResponse.entityName.equals("DownloadMobileSyncRequest")) {
                Logger.log(TAG, "Datasync: New Sync Process - End DownloadMobileSyncRequest WS");

                try {

                    HashMap lTempMap = (HashMap) aResponse.data.get(0);
                    String MobileSyncId = (String) lTempMap.get("MOBILESYNCID");
                    String MobileSyncStatus = (String) lTempMap.get("MOBILESYNCSTATUS");
                    String MobileSyncStatusMessage = (String) lTempMap.get("MOBILESYNCSTATUSMSG");
                    String MobileGridsProcessed = (String) lTempMap.get("MOBILEGRIDSPROCESSED");
                    String lIsEofile = (String) lTempMap.get("ENDOFFILE");

                    // COMPLETED means the server file is ready, so the polling counters are reset
                    // before the chunk is handled.
                    if ("COMPLETED".equals(MobileSyncStatus.toUpperCase())) {
                        reInitializeInprogressQueueParam();

                        if ("TRUE".equals(lIsEofile.toUpperCase())) {

                            // Order matters. An async reply with a blank file fails first, any
                            // reply with a file merges, and only the synchronous path can finish
                            // successfully without a file.
                            if (mIsAyncProcess && GenericUtility.isStringBlank(aResponse.fileName)) {
                                handleFailure(aResponse.entityName, GenericUtility.getString("File download fail"));

                            } else if (!GenericUtility.isStringBlank(aResponse.fileName)) {
                                //notify the progress of downloaded data
                                notifyProgress(3, CONST_DBDOWNLOADEDSTATUS);

                                setPerformanceCounter("DownloadMobileSyncRequest", "2");
                                printPerformanceCounter("DownloadMobileSyncRequest");

                                processDownloadedData(aResponse);

                            } else if (!mIsAyncProcess) {
                                notifySuccess(MobileSyncStatusMessage);
                            }
                        } else if (!"TRUE".equals(lIsEofile.toUpperCase())) {
                            //Start next file chunk download
                            notifyProgress(3, CONST_DBGENRATEDSTATUS);

                            // Non-final chunk: the offset advances by the fixed chunk size, giving
                            // 1, then 75000001, then 150000001. The next chunk is requested at
                            // once, without the polling delay.
                            mFileStartOffset += Long.parseLong(CONST_FILECHUNKSIZE);
                            downloadDB(MobileSyncId);
                        }

                    } else if ("INPROGRESS".equals(MobileSyncStatus.toUpperCase())) {
                        // Update data when chunk received
                        int lProgressCount = 0;

                        // MOBILEGRIDSPROCESSED becomes the step 3 progress value 3 + count; a
                        // blank value shows the "started" message at progress 3.
                        if (!GenericUtility.isStringBlank(MobileGridsProcessed)) {
                            lProgressCount = Integer.parseInt(MobileGridsProcessed);

                            //Set InQueue CouNt to 0 if INPROGRESS status comes between
                            if (mLastProgressCount != lProgressCount) {
                                mLastProgressCount = lProgressCount;
                                mInQueueCount = 0;
                            }
                        }
                        notifyProgress(3, lProgressCount);
                        mFileStartOffset = 1; //Restarting the Download from top as the file is not ready
                        // Polls again after CONST_DOWNLOADWAITTIME seconds with the same job id.
                        downloadDBWithDelay(MobileSyncId);

                    } else if ("INQUEUE".equals(MobileSyncStatus.toUpperCase())) {
                        // Update data when chunk received
                        if (isInQueueMaxLimitExceeds()) {


                            // When the version feature check passes, the server job is cancelled
                            // and the delegate gets the cancel notification; otherwise it gets a
                            // plain failure status. Neither path writes a sync log entry.
                            if (GenericUtility.enableFeatureForVersion("11.6.1")) {
                                cancelMobileSync(MobileSyncId);
                                String msg = "The server is busy, try to sync again later. If you continue to have problems, check with your administrator.";
                                handleOnlyFailure(msg, true);

                            } else {

                                String msg = "The server is busy, try to sync again later. If you continue to have problems, check with your administrator.";
                                handleOnlyFailure(msg, false);
                            }
                            Logger.log(TAG, GenericUtility.getString("MOBILEERROR - Download Aborted as INQUEUE status hit max attempts"));
                            // Returning here skips the metric log line at the end of the method.
                            return;
                        } else {
                            // Step 3 with count 0 shows the "populating started" message at
                            // progress 3 before the next delayed poll.
                            notifyProgress(3, 0);
                            mFileStartOffset = 1; //Restarting the Download from top as the file is not ready
                            downloadDBWithDelay(MobileSyncId);
                        }

                    } else {
                        // Any other status, such as FAILED, ends the sync with the server's status
                        // message.
                        Logger.log(TAG, String.format("MOBILEERROR - Download Mobile Sync Request failed - %s", MobileSyncStatusMessage));
                        handleFailure(aResponse.entityName, MobileSyncStatusMessage);
                    }

                } catch (Exception ex) {
                    String lErrMsg = ex.getMessage();
                    Logger.log(TAG, String.format("MOBILEERROR - webquery failed - %s", lErrMsg));
                    handleFailure(aResponse.entityName, lErrMsg);
                }
            } else if (aResponse.entityName.equals("CancelMobileSyncRequest")) {

                // The cancel reply only produces log lines. The delegate was already told through
                // handleOnlyFailure before the cancel reply arrives.
                Logger.log(TAG, String.format("DataSync: - %s Response", aResponse.entityName));
                if (aResponse != null) {
                    if (aResponse.data.size() > 0) {
                        Logger.log(TAG, GenericUtility.getString("CancelMobileSyncRequest successful!!"));
                    }
                }
            }
        } else if (aResponse.responseType == QueryResponseType.QueryResponseTypeFailure) {
            // The fault text is both the logged reason and the message handed to the delegate.
            Logger.log(TAG, String.format("MOBILEERROR - %s failed with fault - %s", aResponse.entityName, aResponse.fault));
            handleFailure(aResponse.entityName, aResponse.fault);
        }

        Logger.log(TAG, CONST_NEWDATSYNCPMETRIC + " QueryOnComplete gets called " + Calendar.getInstance().getTime().toString());
        return;
    }

    /**
     * Resets all polling counters. It is called on an Init reply and when a download reaches
     * COMPLETED.
     */
    private void reInitializeInprogressQueueParam() {
        mInQueueCount = 0;
        mInProgressCount = 0;
        mLastProgressCount = 0;
    }

    /**
     * Counts one INQUEUE reply and returns true once the count passes CONST_MAXINQUEUECOUNT. The
     * count stays raised until reInitializeInprogressQueueParam runs or the processed-grid count
     * changes.
     */
    private boolean isInQueueMaxLimitExceeds() {
        boolean lIsExceed = false;
        mInQueueCount++;
        if (mInQueueCount > CONST_MAXINQUEUECOUNT) {
            Logger.log(TAG, "MOBILEERROR - Download Aborted as INQUEUE status hit max attempts");
            lIsExceed = true;
        }
        return lIsExceed;
    }

    /**
     * Same counting rule as the INQUEUE check, measured against CONST_MAXINPROGRESSCOUNT.
     */
    private boolean isInProgressMaxLimitExceeds() {
        boolean lIsExceed = false;
        mInProgressCount++;
        if (mInProgressCount > CONST_MAXINPROGRESSCOUNT) {
            Logger.log(TAG, "MOBILEERROR - Download Aborted as INPROGRESS status hit max attempts");
            lIsExceed = true;
        }
        return lIsExceed;
    }

    /**
     * Schedules downloadDB after the wait. The retry always restarts at the offset the caller set,
     * which is 1 for both polling statuses.
     */
    private void downloadDBWithDelay(String aMobileSyncId) {
        Logger.log(TAG, String.format("New Sync Process -  Wait for %d seconds before trying download again", CONST_DOWNLOADWAITTIME));

        mSyncID = aMobileSyncId;
        // Handler() binds to the calling thread's Looper, so this method must run on a thread that
        // has one, or Android throws.
        final Handler handle = new Handler();
        handle.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        downloadDB(mSyncID);

                    }
                }
                , CONST_DOWNLOADWAITTIME * 1000);
    }

    /**
     * Common failure exit. It logs the reason, resets state and marks the run failed. It writes an
     * Aborted sync log entry unless the code is blank or the entity is CancelMobileSyncRequest,
     * then tells the delegate with success false.
     */
    private void handleFailure(String aErrorCode, String aErrMsg) {
        String lMessage = "Sync Process Unsuccessful. Reason - ";

        if (!GenericUtility.isStringBlank(aErrMsg)) {
            lMessage = lMessage + aErrMsg;
        }

        Logger.log(TAG, lMessage);
        initVariables();
        mIsDataSyncSuccess = false;
        if (!GenericUtility.isStringBlank(aErrorCode)) {
            if ("CancelMobileSyncRequest".equals(aErrorCode)) {
                Logger.log(TAG, aErrMsg);

            } else {
                // aErrorCode here is a web service entity name, or "Merge" when it comes from
                // notifyMergeProcessEnd.
                SyncLogUtility.setModelAndInsert(aErrorCode, aErrMsg, String.valueOf(DataSync.SyncStatus.Aborted));
            }
        }
        // aErrMsg is passed to the delegate unchanged, even when it is blank and the log line
        // above leaves the reason out.
        mDelegate.dataSyncStatus(aErrMsg, false);
    }

    /**
     * Failure exit used when the INQUEUE limit is hit. It writes no sync log entry, and isCancel
     * chooses cancelMobileSyncNotification over dataSyncStatus.
     */
    private void handleOnlyFailure(String aErrMsg, boolean isCancel) {
        String lMessage = "Sync Process Unsuccessful. Reason - ";

        if (!GenericUtility.isStringBlank(aErrMsg)) {
            lMessage = lMessage + aErrMsg;
        }

        Logger.log(TAG, lMessage);
        initVariables();
        mIsDataSyncSuccess = false;
        Logger.log(TAG, aErrMsg);
        if (isCancel) {
            mDelegate.cancelMobileSyncNotification();
        } else
            mDelegate.dataSyncStatus(aErrMsg, false);

    }

    /**
     * Reports step 5 first, then decides the outcome. If an earlier step cleared
     * mIsDataSyncSuccess, such as a logged grid error or a rolled-back table, the same message
     * goes out as a failure through handleFailure with a null code, so no sync log entry is
     * written for it.
     */
    private void notifySuccess(String aMessage) {
        Logger.log(TAG, aMessage);
        notifyProgress(5, 0);

        if (mIsDataSyncSuccess) {
            initVariables();
            mDelegate.dataSyncStatus(aMessage, true);
        } else {
            handleFailure(null, aMessage);
        }
    }

    /**
     * Moves the downloaded file to its .sqlite name, then merges it on a new thread so the reply
     * handler returns right away. A failed rename throws, and the caller's catch reports it.
     */
    private void processDownloadedData(QueryResponse aResponse) throws Exception {
        //rename the file...
        final String vFinalFilePath = renameFile(aResponse.fileName);
        // The server status message from the reply is the default text for the final notification;
        // a merge exception's message replaces it.
        final String vFinalMsg = (String) ((HashMap) aResponse.data.get(0)).get("MOBILESYNCSTATUSMSG");

        if (GenericUtility.isStringBlank(vFinalFilePath)) {
            throw new Exception("DB renamed Failed.");
        }
        //notify the progress of merging db
        notifyProgress(4, 0);
        Thread fileMerger = new Thread(new Runnable() {
            @Override
            public void run() {

                String lFinalMessage = vFinalMsg;

                try {

                    // Trace: when mergeDB returns normally this becomes true even if single tables
                    // rolled back, because those failures only clear mIsDataSyncSuccess. An
                    // exception from attaching or outside the table loop leaves it false.
                    mIsMergeSuccess = false;
                    mergeDB(vFinalFilePath);
                    mIsMergeSuccess = true;

                } catch (Exception exc) {
                    mIsMergeSuccess = false;

                    if (!GenericUtility.isStringBlank(exc.getMessage())) {
                        lFinalMessage = exc.getMessage();
                        Logger.log(TAG, exc.getMessage());
                    }
                }

                final String lNotifyMessage = lFinalMessage;
                // Report the merge result on the main thread
                Handler anotherHandler = new Handler(Looper.getMainLooper());
                anotherHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyMergeProcessEnd(lNotifyMessage);

                    }
                });
            }
        });
        fileMerger.start();
    }

    /**
     * Runs on the main looper. Success still goes through notifySuccess, which checks
     * mIsDataSyncSuccess; failure is reported under code Merge, with "Merge fail." when the
     * message is blank.
     */
    private void notifyMergeProcessEnd(String aFinalMessage) {
        if (mIsMergeSuccess) {
            notifySuccess(aFinalMessage);

        } else {
            handleFailure("Merge", GenericUtility.isStringBlank(aFinalMessage) ? "Merge fail." : aFinalMessage);
        }
    }

    /**
     * Attaches the downloaded file under the schema name serverdb, using a fresh DBManager. On
     * error it clears mIsDataSyncSuccess and returns false, which mergeDB turns into an exception.
     */
    private Boolean attachDB(DBManager dbManager, String aMobileDBFilePath) throws Exception {

        // The path comes from renameFile: the user folder plus serverdbN.sqlite.
        String lQuery = String.format("ATTACH DATABASE '%s' AS %s", aMobileDBFilePath, CONST_SERVERDBNAME);
        DBManager lDBManager = new DBManager();
        lDBManager.mBypassAudit = true;
        lDBManager.mBypassFlex = Boolean.TRUE;

        try {
            lDBManager.executeNonQuery(lQuery);
        } catch (Exception ex) {
            mIsDataSyncSuccess = false;
            Logger.log(TAG, "MOBILEERROR - Error attaching database for merging downloaded data");
            return false;
        }
        return true;

    }

    /**
     * Reads only the column names of a local table. WHERE 1 = 2 returns no rows, but GridData
     * still fills mFieldName. Names are lowercased with Locale.US so matching ignores case.
     */
    private ArrayList<String> getColumnsFromMobileDB(String aTableName) {

        DBManager lDBManager = new DBManager();
        lDBManager.mBypassAudit = true;
        lDBManager.mBypassFlex = Boolean.TRUE;
        GridData lGridData = lDBManager.getData(String.format("SELECT * FROM %s WHERE 1 = 2", quoteIdentifier(aTableName)));
        ArrayList<String> lColumns = new ArrayList<>();

        for (int i = 0; i < lGridData.mFieldName.length; i++) {
            lColumns.add(lGridData.mFieldName[i].toLowerCase(Locale.US));
        }
        return lColumns;
    }

    /**
     * Wraps a name in double quotes and doubles any quote inside it; for example, a"b becomes
     * "a""b".
     */
    private static String quoteIdentifier(String aName) {
        return "\"" + aName.replace("\"", "\"\"") + "\"";
    }

    /**
     * Doubles single quotes for use inside a quoted SQL literal; for example, it's becomes it''s.
     */
    private static String escapeLiteral(String aValue) {
        return aValue.replace("'", "''");
    }

    /**
     * The check ignores case because both sides are lowercased with Locale.US.
     */
    private boolean isColumnExistInMobileDB(ArrayList<String> aColumns, String aColumn) {

        return aColumns.contains(aColumn.toLowerCase(Locale.US));
    }

    /**
     * Runs on the merge thread. It attaches the file, records server-side grid errors, and clears
     * grids flagged for reset. It then merges each table in its own transaction, and finally saves
     * filters, detaches and deletes the serverdb files.
     */
    private void mergeDB(String aMobileDBFilePath) throws Exception {
        Logger.log(TAG, "Datasync: New Sync Process - Start Merge DB");

        setPerformanceCounter("Merge", "1");

        //To detach the attached DB after merge
        String lDetachQuery = String.format("DETACH %s;", CONST_SERVERDBNAME);

        // Lists server tables other than SQLite internals and R5SYNCLOG, in name order.
        // String.format turns %% into a literal %.
        String lTableToFetch = String.format("SELECT name FROM %s.sqlite_master WHERE type='table' AND name not like 'sqlite%%' AND name <> 'R5SYNCLOG' order by name", CONST_SERVERDBNAME);
        String lRecCountQuery = String.format("select sum(snl_processed_records) as reccount from %s.r5synclog where snl_status = 'SUCCESS'", CONST_SERVERDBNAME);

        DBManager lDBManager = new DBManager();
        lDBManager.mBypassAudit = true;
        lDBManager.mBypassFlex = Boolean.TRUE;

        if (!attachDB(lDBManager, aMobileDBFilePath)) {
            throw new Exception("MOBILEERROR - Error attaching database for merging downloaded data");
        }


        /**
         * Getting number of records processed by the Sync job
         */
        GridData lRecCountData;
        // The total is only logged; it has no effect on the merge.
        lRecCountData = lDBManager.getData(lRecCountQuery);
        if (lRecCountData.fieldValues != null && lRecCountData.fieldValues.size() > 0) {
            Logger.log(TAG, String.format("Datasync: New Sync Process - Total number of records downloaded: %s", lRecCountData.getFieldAsString("reccount", 0)));
        }
        GridData lRecordData = lDBManager.getData(lTableToFetch);

        String lGridWithFailure = String.format("SELECT * FROM %s.R5SYNCLOG WHERE SNL_STATUS in ('ERROR','FAILED')", CONST_SERVERDBNAME);
        GridData lErrsGridData = lDBManager.getData(lGridWithFailure);

        // Any ERROR or FAILED grid marks the run as failed while the other tables still merge, so
        // the outcome becomes a failure at notifySuccess.
        if (lErrsGridData.fieldValues.size() > 0) {
            mIsDataSyncSuccess = false;
            for (int i = 0; i < lErrsGridData.fieldValues.size(); i++) {
                Logger.log(TAG, String.format("MOBILEERROR - Error processing grid request for %s : %s", lErrsGridData.getFieldAsString("SNL_GRIDNAME", i), lErrsGridData.getFieldAsString("SNL_STATUS_MSG", i)));
            }
        }
        // Set error statuses in synclog table
        addErrorInSyncLogTable();

        // Runs before any table is merged, so rows cleared for reset grids are replaced by the
        // downloaded ones rather than deleted after them.
        clearDataForGrids();

        for (int i = 0; i < lRecordData.fieldValues.size(); i++) {
            String lTabeName = lRecordData.getFieldAsString("name", i);
            String lQuotedTable = quoteIdentifier(lTabeName);
            String lQuotedTempTable = quoteIdentifier(lTabeName + "_TEMP");

            String lRecordCountQuery = String.format("SELECT count(*) as recordcount FROM %s.%s;", CONST_SERVERDBNAME, lQuotedTable);
            GridData lCountData;
            try {
                lCountData = lDBManager.getData(lRecordCountQuery);
                String lRecCount = lCountData.getFieldAsString("recordcount", 0);

                if (lCountData != null) {
                    if (lCountData.fieldValues.size() > 0) {
                        // Tables with no downloaded rows are skipped entirely, keeping their local
                        // rows and their LET_UPDATED value.
                        if (lRecCount.equals("0")) {
                            Logger.log(TAG, String.format("Datasync: New Sync Process - No data downloaded for table: %s", lTabeName));
                            continue;
                        } else {
                            Logger.log(TAG, String.format("Datasync: New Sync Process - Number of records downloaded for table %s: %s", lTabeName, lCountData.getFieldAsString("recordcount", 0)));
                        }
                    }
                }

                // Returning here leaves mergeDB before the filter, detach and delete steps that
                // follow the loop.
                if (mShouldAbort == true) {
                    Logger.log(TAG, "Datasync: New Sync Process - Aborting Sync Process");
                    return;
                }

                // Each table's steps share one transaction. An exception rolls back only this
                // table, and the loop moves on to the next one.
                lDBManager.beginTransaction();

                GridData lColummGridData = lDBManager.getData(String.format("SELECT * FROM %s.%s WHERE 1 = 2;", CONST_SERVERDBNAME, lQuotedTable));

                // Exactly one R5LISTENTITY row with LET_DELINSUPD 6 for this table selects mode 6,
                // which first removes local rows whose dmltype is N. Zero or several such rows
                // keep mode 3.
                String lQuery = String.format("SELECT * FROM main.R5LISTENTITY WHERE LET_TABLENAME  = '%s' and LET_DELINSUPD = '6'", escapeLiteral(lTabeName));

                GridData lConfigSelectionGridData = lDBManager.getData(lQuery);

                String lInsert = "3";
                if (lConfigSelectionGridData.fieldValues != null)
                    if (lConfigSelectionGridData.fieldValues.size() == 1)
                        lInsert = "6";

                ArrayList<String> lMobilebColumns = getColumnsFromMobileDB(lTabeName);

                String lColumnsFromServerDb = "";
                String lNotUsedFieldName = "";
                // Builds the quoted column list from server columns that also exist locally; for
                // example, server A,B,C with local a,c gives "A","C". The last column whose name
                // contains _NOTUSED is remembered.
                for (int j = 0; j < lColummGridData.mFieldName.length; j++) {
                    String lFieldName = lColummGridData.mFieldName[j];

                    if (lFieldName.contains("_NOTUSED")) {
                        lNotUsedFieldName = lFieldName;
                    }
                    if (!isColumnExistInMobileDB(lMobilebColumns, lFieldName)) {
                        Logger.log(TAG, "MOBILEERROR - " + String.format("%s column not exist in mobile db but exist in server db", lFieldName));
                    } else {
                        lColumnsFromServerDb = (GenericUtility.isStringBlank(lColumnsFromServerDb)) ? String.format("%s", quoteIdentifier(lFieldName)) : String.format("%s,%s", lColumnsFromServerDb, quoteIdentifier(lFieldName));
                    }
                }

                if (lInsert.equals("6")) {
                    if (lTabeName.equals("R5CONFIGSETTINGS")) {
                         /*
                          1) Clean out all records where cfs_comptype = 'S' ( regardless of the dmltype of the record )
                          2) Clean out records where cfs_comptype = 'U', cfs_group != '*' and dmltype = 'N'
                        */
                        String lConfigQuery = "delete from r5configsettings where (cfs_comptype = 'S') or (cfs_comptype = 'U' and cfs_group != '*' and dmltype = 'N' )";
                        lDBManager.executeNonQuery(lConfigQuery);

                    } else {
                        // Mode 6 for other tables: every local row with dmltype N is removed
                        // before the server rows are copied in.
                        String lSQLQuery = String.format("delete from %s where dmltype = 'N'", lQuotedTable);
                        lDBManager.executeNonQuery(lSQLQuery);
                    }
                }

                // Runs before the insert, so copied server rows already carry the local flag
                // value. Server rows with no local match keep the server value.
                if (GenericUtility.isStringEqual(lTabeName, "R5OBJECTS")) {
                    // Keep the local OBJ_WOFLAG on downloaded rows that already exist locally
                    String lOBJECTSQuery = "UPDATE serverdb.r5objects SET OBJ_WOFLAG = (SELECT r5objects.OBJ_WOFLAG FROM r5objects WHERE r5objects.obj_code = serverdb.r5objects.obj_code AND r5objects.obj_org = serverdb.r5objects.obj_org) WHERE EXISTS ( SELECT * FROM r5objects WHERE r5objects.obj_code = serverdb.r5objects.obj_code AND r5objects.obj_org = serverdb.r5objects.obj_org)";
                    lDBManager.executeNonQuery(lOBJECTSQuery);
                }
                if (GenericUtility.isStringEqual(lTabeName, "R5OBJECTSWO")) {
                    // Keep the local OBJ_OBJFLAG from r5objects on downloaded rows that already exist locally
                    String lOBJECTSWOQuery = "UPDATE serverdb.r5objectswo SET OBJ_OBJFLAG = (SELECT r5objects.OBJ_OBJFLAG FROM r5objects WHERE r5objects.obj_code = serverdb.r5objectswo.obj_code AND r5objects.obj_org = serverdb.r5objectswo.obj_org) WHERE EXISTS ( SELECT * FROM r5objects WHERE r5objects.obj_code = serverdb.r5objectswo.obj_code AND r5objects.obj_org = serverdb.r5objectswo.obj_org)";
                    lDBManager.executeNonQuery(lOBJECTSWOQuery);
                }


                // Saves local rows whose dmlType is not N into a _TEMP table. They are put back
                // after the server insert, so they win over server rows that collide on a unique
                // key.
                String lCreateTempQuery = String.format("CREATE TABLE main.%s AS SELECT * FROM main.%s where dmlType <> 'N';",
                        lQuotedTempTable, lQuotedTable);
                lDBManager.executeNonQuery(lCreateTempQuery);

                // delete all the records where the _NOTUSED flag is set to '+'
                if (GenericUtility.isStringBlank(lNotUsedFieldName) == false) {
                    // '+' rows are removed from both the attached copy and main, so they are
                    // neither copied in nor kept.
                    String lServerDeleteQuery = String.format("DELETE FROM %s.%s where %s = '+';",
                            CONST_SERVERDBNAME, lQuotedTable, quoteIdentifier(lNotUsedFieldName));
                    lDBManager.executeNonQuery(lServerDeleteQuery);

                    lServerDeleteQuery = String.format("DELETE FROM main.%s where %s = '+';",
                            lQuotedTable, quoteIdentifier(lNotUsedFieldName));
                    lDBManager.executeNonQuery(lServerDeleteQuery);
                }

                String testQuery = "INSERT_DATA_IN_" + lTabeName;

                setPerformanceCounter(testQuery, "1");

                // Copies only the shared columns, and INSERT OR REPLACE overwrites local rows that
                // collide on a unique key. Example: local key 7 with dmlType not N and server key
                // 7; the server row lands here, then the _TEMP copy below restores the local one.
                String lMainQuery = String.format("INSERT OR REPLACE INTO main.%s (%s) SELECT %s FROM %s.%s ;",
                        lQuotedTable, lColumnsFromServerDb, lColumnsFromServerDb, CONST_SERVERDBNAME, lQuotedTable);

                lDBManager.executeNonQuery(lMainQuery);

                setPerformanceCounter(testQuery, "2");
                printPerformanceCounter(testQuery);
                Logger.log(TAG, String.format("Data inserted in %s table : %s", lTabeName, lRecCount));

                // SELECT * works because the _TEMP table was created from this table with SELECT
                // *, so it has the same columns in the same order.
                lMainQuery = String.format("INSERT OR REPLACE INTO main.%s SELECT * FROM main.%s;", lQuotedTable, lQuotedTempTable);
                lDBManager.executeNonQuery(lMainQuery);

                //Dropping temp table
                String lDropTempQuery = String.format("DROP TABLE main.%s;", lQuotedTempTable);
                // The drop sits inside the transaction, so a failure anywhere in this table's
                // steps rolls it back along with the rest.
                lDBManager.executeNonQuery(lDropTempQuery);


                // Remove duplicated split misc cost records
                if (GenericUtility.isStringEqual(lTabeName, "R5MISCCOSTS")) {
                    // First deletes dmltype A rows with MIS codes whose alias matches a split row
                    // with dmltype N, then deletes the dmltype N rows with MIS codes.
                    String lMisCostQ = "delete from R5MISCCOSTS where MIS_CODE LIKE 'MIS%' and mis_alias in (select mis_alias from R5MISCCOSTS b, r5events e where mis_event = evt_code and mis_split <> 'N' and b.DMLTYPE = 'N') and DMLTYPE = 'A'";
                    lDBManager.executeNonQuery(lMisCostQ);
                    lMisCostQ = "Delete from R5MISCCOSTS where dmltype = 'N' AND MIS_CODE LIKE 'MIS%'";
                    lDBManager.executeNonQuery(lMisCostQ);

                } else if (GenericUtility.isStringEqual(lTabeName, "R5ACTCHECKLISTS")) {
                    String lActCheckListQ = "Delete from R5ACTCHECKLISTS where dmltype = 'N' AND ACK_CODE LIKE '-%'";
                    lDBManager.executeNonQuery(lActCheckListQ);

                } else if (GenericUtility.isStringEqual(lTabeName, "R5BOOKEDHOURS")) {
                    // Removes dmltype A booked hours that have a positive boo_routeparent and a
                    // negative boo_acd.
                    String lBookedHoursQ = "DELETE FROM r5bookedhours WHERE boo_routeparent > 0 AND boo_acd < 0 AND DMLTYPE = 'A'";
                    lDBManager.executeNonQuery(lBookedHoursQ);

                } else if (GenericUtility.isStringEqual(lTabeName, "R5TRANSLINES")) {
                    // Lines are deleted before their transactions, because the subquery needs the
                    // matching transaction rows to still exist.
                    String lTransLinesQ = "delete from r5translines where trl_trans in (select tra_code from r5transactions where tra_code like '%USER%' and tra_routeparent not like '%USER%' and dmltype='A') and dmltype='A'";
                    lDBManager.executeNonQuery(lTransLinesQ);
                    lTransLinesQ = "delete from r5transactions where tra_code like '%USER%' and tra_routeparent not like '%USER%' and dmltype='A'";
                    lDBManager.executeNonQuery(lTransLinesQ);
                } else if (GenericUtility.isStringEqual(lTabeName, "R5OBJECTSWO")) {
                    // Copy rows missing in R5OBJECTS, then flag the R5OBJECTSWO equipment with OBJ_WOFLAG '+'
                    String lOBJWOQ = "INSERT OR IGNORE INTO R5OBJECTS SELECT * FROM R5OBJECTSWO;";
                    // INSERT OR IGNORE keeps existing R5OBJECTS rows and adds only those that do
                    // not conflict, so SELECT * requires both tables to have matching columns.
                    lDBManager.executeNonQuery(lOBJWOQ);
                    lOBJWOQ = "UPDATE R5OBJECTS SET OBJ_WOFLAG = '+' WHERE EXISTS ( SELECT * FROM R5OBJECTSWO WHERE R5OBJECTS.obj_code = R5OBJECTSWO.obj_code AND R5OBJECTS.obj_org = R5OBJECTSWO.obj_org)";
                    lDBManager.executeNonQuery(lOBJWOQ);
                }

                // Stamps LET_UPDATED only on entries for this table whose grid name
                // (LET_NEWDATAGRID, or LET_DATAGRID when that is null) has a SUCCESS log row with
                // records. Grids that returned nothing keep their older date.
                lDBManager.executeNonQuery(String.format("UPDATE R5LISTENTITY SET LET_UPDATED = '%s' WHERE LET_TABLENAME = '%s' AND IFNULL(LET_NEWDATAGRID,LET_DATAGRID) IN (SELECT SNL_GRIDNAME FROM %s.R5SYNCLOG where snl_status = 'SUCCESS' AND SNL_PROCESSED_RECORDS > 0) "
                        , mDateLocalLastUpdated, escapeLiteral(lTabeName), CONST_SERVERDBNAME));


                lDBManager.commitTransaction();

            } catch (Exception ex) {
                // The rollback undoes this table's deletes and inserts, including the _TEMP table.
                // Both flags are cleared and a MergeDB entry is logged, then the loop continues.
                lDBManager.rollbackTransaction();
                mIsMergeSuccess = mIsDataSyncSuccess = false;
                System.out.println(ex.getMessage());
                Logger.printStackTrace(ex);
                Logger.log(TAG, String.format("MOBILEERROR - Merge DB for %s : %s", lTabeName, ex.getMessage()));
                SyncLogUtility.setModelAndInsert("MergeDB", ex.getMessage(), String.valueOf(DataSync.SyncStatus.Aborted));
            }
        }
        // Runs after the loop, whether or not some tables failed.
        markPrepareGridsForSuccess();
        //Detach db after success as well as error
        lDBManager.executeNonQuery(lDetachQuery);
        // Delete the old server DB files

        deleteOldDBFile(aMobileDBFilePath);

        setPerformanceCounter("Merge", "2");
        printPerformanceCounter("Merge");
        Logger.log(TAG, "Datasync: New Sync Process - End Merge DB");
        return;
    }

    /**
     * For each of three grid names that has a SUCCESS row in the server log, saves the matching
     * filter code through DataSyncUtility.
     */
    private void markPrepareGridsForSuccess() {

        String lWCJOBMQuery = String.format("SELECT * FROM %s.R5SYNCLOG WHERE SNL_STATUS = 'SUCCESS' and SNL_GRIDNAME = '%s'", CONST_SERVERDBNAME, "WCJOBM");
        String lOCOBJMQuery = String.format("SELECT * FROM %s.R5SYNCLOG WHERE SNL_STATUS = 'SUCCESS' and SNL_GRIDNAME = '%s'", CONST_SERVERDBNAME, "OCOBJM");
        String lWSPTWMQuery = String.format("SELECT * FROM %s.R5SYNCLOG WHERE SNL_STATUS = 'SUCCESS' and SNL_GRIDNAME = '%s'", CONST_SERVERDBNAME, "WSPTWM");


        DBManager lDBManager = new DBManager();
        lDBManager.mBypassAudit = true;
        lDBManager.mBypassFlex = Boolean.TRUE;
        GridData lWCJOBMGridData = lDBManager.getData(lWCJOBMQuery);
        GridData lOCOBJMGridData = lDBManager.getData(lOCOBJMQuery);
        GridData lOSPTWMridData = lDBManager.getData(lWSPTWMQuery);

        if (lWCJOBMGridData != null) {
            if (lWCJOBMGridData.fieldValues.size() > 0) {
                DataSyncUtility.saveDataspyFilter(SYNC_FILETER_WORKORDER);
            }
        }
        if (lOCOBJMGridData != null) {
            if (lOCOBJMGridData.fieldValues.size() > 0) {
                DataSyncUtility.saveDataspyFilter(SYNC_FILETER_EQUIPMENT);
            }
        }
        if (lOSPTWMridData != null) {
            if (lOSPTWMridData.fieldValues.size() > 0) {
                DataSyncUtility.saveDataspyFilter(SYNC_FILETER_PERMITTOWORK);
            }
        }
    }

    /**
     * Copies the ERROR and FAILED rows of the server log into the local R5SYNCLOG. INSERT OR
     * REPLACE overwrites local rows that share a unique key.
     */
    private void addErrorInSyncLogTable() {

        DBManager lDBManager = new DBManager();
        lDBManager.mBypassAudit = true;
        lDBManager.mBypassFlex = Boolean.TRUE;

        String lSQLQuery = String.format("INSERT OR REPLACE INTO main.%s (%s) SELECT %s FROM %s.%s WHERE SNL_STATUS in ('ERROR','FAILED');"
                , "R5SYNCLOG", " SNL_GRIDNAME, SNL_STATUS, SNL_STATUS_MSG, SNL_DUPLICATE_RECORDS, SNL_PROCESSED_RECORDS"
                , " SNL_GRIDNAME, SNL_STATUS, SNL_STATUS_MSG, SNL_DUPLICATE_RECORDS, SNL_PROCESSED_RECORDS", CONST_SERVERDBNAME, "R5SYNCLOG");

        lDBManager.executeNonQuery(lSQLQuery);
    }

    /**
     * For each grid the server logged as SUCCESS, maps its name through mOldNewGridMap, finds its
     * entry in mGridsToCall by GRIDNAME, and clears its data when its QUEUE asks for it. Names
     * with no entry are skipped.
     */
    private void clearDataForGrids() {
        String lSuccessLogQuery = String.format("SELECT * FROM %s.R5SYNCLOG WHERE SNL_STATUS = 'SUCCESS'", CONST_SERVERDBNAME);
        DBManager lDBManager = new DBManager();
        lDBManager.mBypassAudit = true;
        lDBManager.mBypassFlex = Boolean.TRUE;

        GridData lGridData = lDBManager.getData(lSuccessLogQuery);
        if (lGridData.fieldValues.size() > 0) {
            for (int i = 0; i < lGridData.fieldValues.size(); i++) {
                String lLogGridName = lGridData.getFieldAsString("SNL_GRIDNAME", i);

                String lUgradedGridName = mOldNewGridMap.get(lLogGridName);

                HashMap<String, Object> lGridInfo = null;
                if (lUgradedGridName != null) {
                    lGridInfo = getGridInfo(lUgradedGridName);
                } else {
                    lGridInfo = getGridInfo(lLogGridName);
                }

                if (lGridInfo != null) {
                    HashMap queue = (HashMap) lGridInfo.get("QUEUE");
                    clearDataForGrid(queue);
                }
            }
        }
    }

    /**
     * Linear search by GRIDNAME that returns the first match or null. aGridName must be non-null.
     */
    private HashMap<String, Object> getGridInfo(String aGridName) {
        for (int i = 0; i < mGridsToCall.size(); i++) {
            HashMap hmp = mGridsToCall.get(i);
            String lGrid = (String) hmp.get("GRIDNAME");
            if (aGridName.equals(lGrid)) {
                return hmp;
            }
        }
        return null;
    }

    /**
     * Clears data only when LET_SHOULDCLEARDATA is YES, passing the grid, table and condition from
     * the same QUEUE map.
     */
    private void clearDataForGrid(HashMap<String, String> aQueue) {
        String lShouldClearData = aQueue.get("LET_SHOULDCLEARDATA");

        //If ShouldClear data is present and its value is 'YES' then clear grid datat and grid log
        if (!GenericUtility.isStringBlank(lShouldClearData) && GenericUtility.isStringEqual(lShouldClearData, "YES")) {
            //delete data from grid
            Logger.log(TAG, String.format("Sync Config changed for grid %s. Clearing data...", aQueue.get("LET_DATAGRID")));
            DataSyncUtility.clearDataForGrid(aQueue.get("LET_DATAGRID"), aQueue.get("LET_TABLENAME"), aQueue.get("LET_CLEARCONDITION"));
        }
    }

    // Reports the current sync step and its progress value to the delegate
    private void notifyProgress(int aStatus, int aCount) {
        // Progress values are 1 for init, 2 for the first reply, 3 + n while downloading, 4 + n
        // when merging and 5 + n when done, where n is the delegate's downloadCount. With
        // downloadCount 10 this gives 13, 14 and 15.
        String lMessage = null;
        int lProgress = 0;
        int lGridCount = 0;
        switch (aStatus) {
            case 1: {
                lMessage = GenericUtility.getString("Initializing soap request.");
                lProgress = 1;
                break;
            }
            case 2: {
                lMessage = GenericUtility.getString("Initial response received.");
                lProgress = 2;
                break;
            }
            // Here aCount is either a sentinel (500 for complete, 300 for writing), 0 for started,
            // or the processed-grid count; a count of 7 gives progress 10.
            case (3): {
                if (aCount == CONST_DBDOWNLOADEDSTATUS) {
                    lMessage = GenericUtility.getString("DB downloading: complete.");
                    // The cast requires mDelegate to be a DataSync; any other INewDataSyncDelegate
                    // throws ClassCastException here.
                    lGridCount = ((DataSync) mDelegate).downloadCount();
                    lProgress = 3 + lGridCount;
                } else if (aCount == CONST_DBGENRATEDSTATUS) {
                    lMessage = GenericUtility.getString("DB downloading: db writing started.");
                    lGridCount = ((DataSync) mDelegate).downloadCount();
                    lProgress = 3 + lGridCount;
                } else if (aCount == 0) {
                    lMessage = String.format("DB downloading: tables populating started in sever.", aCount);
                    lProgress = 3 + lGridCount;
                } else {
                    lMessage = String.format("DB downloading: %d tables populated in server.", aCount);
                    lProgress = 3 + aCount;
                }
                break;
            }
            case 4: {
                lMessage = GenericUtility.getString("DB merging started.");
                lGridCount = ((DataSync) mDelegate).downloadCount();
                lProgress = 4 + lGridCount;
                break;
            }
            case 5: {
                lMessage = GenericUtility.getString("Sync success.");
                lGridCount = ((DataSync) mDelegate).downloadCount();
                lProgress = 5 + lGridCount;
                break;
            }
        }
        // Any aStatus other than 1 to 5 sends a null message with progress 0.
        Logger.log(TAG, lMessage);
        mDelegate.notifyProgress(lMessage, lProgress);
    }

    /**
     * Deletes every file in the user folder whose name contains serverdb. That covers this run's
     * .sqlite and .tmp files as well as files left by earlier runs. It runs after the detach.
     */
    private void deleteOldDBFile(String aLatestFilePath) {
        String breakPoint = aLatestFilePath;
        //delete old server db
        File file = new File(getAppDBPath());
        File filesList[] = file.listFiles();
        for (int j = 0; j < filesList.length; j++) {
            if (filesList[j].getName().contains(CONST_SERVERDBNAME)) {
                if (filesList[j].exists()) {
                    if (filesList[j].delete()) {
                        System.out.println("File Deleted :" + breakPoint);
                        Logger.log(TAG, "File Deleted :" + breakPoint);
                    } else {
                        System.out.println("File not Deleted :" + breakPoint);
                        Logger.log(TAG, "File not Deleted :" + breakPoint);
                    }
                }
            }
        }
    }

    /**
     * Creates the user folder if needed and moves the downloaded file there as serverdbN.sqlite.
     * Returns the absolute path, or null when File.renameTo fails.
     */
    private String renameFile(String aFilePath) {

        File lFile = new File(getAppDBPath());
        if (lFile.exists() == false) {
            lFile.mkdirs();
        }

        File lRenameFile = new File(aFilePath);
        String lNewFileName = String.format(mServerDBFileName, mDownloadFileName);
        File lNewFilePath = new File(lFile, lNewFileName);

        Boolean vSuccess = lRenameFile.renameTo(lNewFilePath);
        if (vSuccess) {
            return lNewFilePath.getAbsolutePath();
        }
        return null;
    }

    private String getAppDBPath() {
        // Folder of the session user under the database path
        final File vAppDBPath = new File(DBAdmin.getDatabasePath(), GenericUtility.getSessionUser().getId());
        return vAppDBPath.getAbsolutePath();
    }

    /**
     * The .tmp file the chunks are appended into, for example serverdb42.tmp.
     */
    private String getFileName() {
        return String.format("%s.tmp", mDownloadFileName);
    }

    /**
     * Appends a timestamped mark. A repeated start mark adds another entry, and
     * printPerformanceCounter consumes the earliest start and end it finds. Any exception is only
     * logged.
     */
    private void setPerformanceCounter(String aName, String aPosition) {
        try {
            ArrayList<HashMap<String, String>> performance_data_array = (ArrayList<HashMap<String, String>>) mPerformanceData.get(aName);
            if (performance_data_array == null) {
                performance_data_array = new ArrayList<>();
                mPerformanceData.put(aName, performance_data_array);
            }

            HashMap<String, String> performance_data = new HashMap<>();
            performance_data.put(aPosition, Long.toString(SystemClock.uptimeMillis()));
            performance_data_array.add(performance_data);
        } catch (Exception ex) {
            Logger.log(TAG, String.format("Exception: %s", ex));
        }
    }

    /**
     * Pairs the first "1" mark with the first "2" mark and removes both, so the next print uses
     * later marks. It logs the difference; for example, 1000 and 3500 give 2500 ms. If either mark
     * is missing, the parse throws and only the exception is logged.
     */
    synchronized private void printPerformanceCounter(String aName) {
        try {
            ArrayList<HashMap<String, String>> performance_data_array = (ArrayList<HashMap<String, String>>) mPerformanceData.get(aName);
            Iterator iter = performance_data_array.iterator();
            String start_position = null;
            String end_position = null;
            HashMap<String, String> start_data = null;
            HashMap<String, String> end_data = null;
            while (iter.hasNext()) {
                HashMap<String, String> performance_data = (HashMap<String, String>) iter.next();
                // Each mark map holds exactly one key, so the first key is the mark's position.
                String key = (String) performance_data.keySet().toArray()[0];
                if (key.equals("1") && start_position == null) {
                    start_position = performance_data.get(key);
                    start_data = performance_data;
                } else if (key.equals("2") && end_position == null) {
                    end_position = performance_data.get(key);
                    end_data = performance_data;
                }
                if (start_position != null && end_position != null) {
                    break;
                }
            }
            performance_data_array.remove(start_data);
            performance_data_array.remove(end_data);

            long diff = Long.parseLong(end_position) - Long.parseLong(start_position);

            String temp_time = GenericUtility.getTimeMinuteSeconds(diff);


            Logger.log(TAG, String.format("Performance Metric for %s - Time: %d miliseconds", aName, diff));
            Logger.log(TAG, String.format("Performance Metric for %s - Time: %s", aName, temp_time));
        } catch (Exception ex) {
            Logger.log(TAG, String.format("Exception: %s", ex));
        }
    }

}
