/*
 * Runs a periodic background sync as one shared instance: a one-shot Timer fires AutoSyncTask,
 * which posts startAutoSync to the Handler, and startAutoSync checks server reachability, the
 * shared SYNCINPROGRESS preference and the battery before starting. Each run builds new
 * DataUpload, DataSync, DocumentSync and GISSync workers and chains them through their delegate
 * callbacks: upload, then data download, then documents, then optional GIS maps, then BCTERM
 * queries that end each session. Each stage's progress is mapped into one overall percentage sent
 * to mObserver. mIsRunning gates every callback. autoSyncDone or abort clears it, and autoSyncDone
 * schedules the next run through start(), which callers must invoke to begin the cycle.
 */
package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.AuditTrailUploadService;
import com.branerix.android.eam.common.controller.DataUpload;
import com.branerix.android.eam.common.controller.LoginController;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.User;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.DataSync;
import com.branerix.android.eam.common.service.DocumentSync;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.service.UploadHelper;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.SQLUtility;
import com.branerix.android.eam.common.utils.SyncLogUtility;
import com.branerix.android.eam.common.utils.UtilNum;
import com.branerix.android.eam.tablet.GIS.GISSync;
import com.branerix.android.eam.tablet.GIS.fragments.GISMapFragment;
import com.branerix.android.eam.tablet.GIS.model.GISSyncResult;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One object takes completion and progress callbacks from every stage, so the next stage is
 * started from inside the previous stage's completion handler.
 */
public class AutoSync implements DataSync.DataSyncEventHandler, DocumentSync.DocumentsSyncEventHandler, DataUpload.DataUploadEventHandler, GISSync.GISSyncEventHandler, QueryEventHandler
{
    /**
     * Created by the first getInstance call and then shared, so the timer and any running sync
     * outlive the activity that started them.
     */
    private static AutoSync mAutoSync;
    /**
     * Receives updateAutoSyncProgress. It is replaced on every getInstance call, so progress goes
     * to the latest caller.
     */
    public EAMBaseActivity mObserver;
    /**
     * Pending upload count, captured in initAutoSync and used as the denominator in
     * dataUploadProgress.
     */
    private double mDataUploadCount = 0.0;
    private double mDownloadCount;
    private GISMapFragment mGISMapFragment;
    private GISSync mGISSync;
    private Timer mTimer;
    private DataUpload mDataUpload;
    private DataSync mDataSync;
    private DocumentSync mDocumentSync;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, so runs
     * triggered by the Timer thread are posted back to that thread.
     */
    private final Handler mAutoSyncHandler = new Handler();
    /**
     * True from the start of a run until autoSyncDone or abort. Callbacks that arrive after it
     * turns false start no further stage.
     */
    private Boolean mIsRunning = false;
    /**
     * Retry delay in milliseconds, used when the server is unreachable or the shared flag says a
     * sync is already in progress.
     */
    private static final Integer TIME_INTERVAL_NO_NETWORK = 60 * 1000;
    /**
     * Static count of BCTERM query completions, compared with Variables.SESSION_LIST size in
     * QueryOnComplete.
     */
    private static int mSessionCount = 0;
    
    private AutoSync(EAMBaseActivity MyObserver)
    {
        mObserver = MyObserver;
    }
    
    /**
     * Later calls only swap the observer and leave the running state and the timer as they are.
     */
    public static AutoSync getInstance(EAMBaseActivity MyObserver)
    {
        if (mAutoSync == null)
        {
            mAutoSync = new AutoSync(MyObserver);
        }
        else
        {
            mAutoSync.mObserver = MyObserver;
        }
        return mAutoSync;
    }
    
    /**
     * Stops the AutoSync process and Resets the AutoSync Timer
     */
    public void stop()
    {
        this.logMessage("Stopping Auto Sync Process...");
        abort();
    }
    
    private void logMessage(String message)
    {
        if (GenericUtility.isStringBlank(message) == false)
        {
            Logger.log("Auto Sync", message);
        }
    }
    
    /**
     * When a run is active, the shared flag is cleared before the workers are aborted and dropped.
     * Nothing is rescheduled here, so start() must be called again to resume auto sync.
     */
    private void abort()
    {
        if (mIsRunning)
        {
            mIsRunning = false;
            // Set Sync in Progress Flag to false
            setAutoSyncProcess(mIsRunning);
            stopAutoSyncTimer();
            if (mDataUpload != null)
            {
                this.logMessage("Aborting Data Upload...");
                mDataUpload.abort();
                mDataUpload = null;
            }
            if (mDataSync != null)
            {
                this.logMessage("Aborting Data Sync...");
                mDataSync.abort();
                // An aborted download still marks the sync-completed setting for the current
                // connection mode.
                setDataSyncCompleted();
                mDataSync = null;
            }
            if (mDocumentSync != null)
            {
                this.logMessage("Aborting Document Sync...");
                mDocumentSync.abort();
                mDocumentSync = null;
            }
            if (mGISSync != null)
            {
                this.logMessage("Aborting GIS Sync...");
                mGISSync.abort();
                mGISSync = null;
            }
        }
        else
        {
            stopAutoSyncTimer();
        }
    }
    
    private void setDataSyncCompleted()
    {
        // Only DisconnectedMode writes SYNSTDISC; any other mode writes SYNSTCONN.
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
        {
            GenericUtility.setAppSetting("SYNSTDISC", "1");
        }
        else
        {
            GenericUtility.setAppSetting("SYNSTCONN", "1");
        }
        
    }
    
    private void stopAutoSyncTimer()
    {
        this.logMessage("Stopping Auto Sync timer...");
        if (mTimer != null)
        {
            mTimer.cancel();
            // A cancelled Timer cannot schedule again, so the reference is dropped and
            // startAutoSyncTimer creates a new one.
            mTimer.purge();
        }
        mTimer = null;
    }
    
    public Boolean isRunning()
    {
        return mIsRunning;
    }
    
    /**
     * Reports false when no upload worker exists, for example before the first run or after abort.
     */
    public Boolean isUploadRunning()
    {
        if (mDataUpload != null)
        {
            return mDataUpload.isRunning();
        }
        return false;
    }
    
    /**
     * Runs only if the server is reachable and the shared SYNCINPROGRESS preference is false.
     * Otherwise it clears the flag only if this instance holds it, and retries after
     * TIME_INTERVAL_NO_NETWORK when auto sync is enabled.
     */
    private void startAutoSync()
    {
        if ((ReachabilityTest.isEAMServerAvailable()) && (!isSyncRunning()))
        {
            // Clears the previous sync log and GIS errors, so they only reflect this run.
            SyncLogUtility.deleteSyncLog();
            GISSettingsManager.clearGISErrors();
            String mobileBattery = GenericUtility.getInstallParameterValue("MOBSYBAT");
            // A blank or non-numeric MOBSYBAT gives a limit of 0. With MOBSYBAT "20" and the
            // battery at 15, the run is skipped and rescheduled through start() after the full
            // configured interval, not the 60-second retry.
            float batteryLimit = Float.parseFloat((GenericUtility.isStringBlank(mobileBattery) || !UtilNum.isNumber(mobileBattery) ? "0" : mobileBattery));
            if (GenericUtility.getBatteryPercentage() < batteryLimit)
            {
                this.logMessage("Autosync is skipped as battery level is low.");
                start();
                return;
            }
            // The flag is set before any worker exists. Upload is the only stage started here; the
            // others are started from callbacks.
            mIsRunning = true;
            // Set Sync in Progress Flag to true
            setAutoSyncProcess(mIsRunning);
            initAutoSync();
            uploadData();
        }
        else
        {
            if (mIsRunning)
            {
                mIsRunning = false;
                // Set Sync in Progress Flag to false
                setAutoSyncProcess(mIsRunning);
            }
            if (isAutoSyncEnabled())
            {
                this.logMessage("Network not available Starting Autosync timer");
                startAutoSyncTimer(TIME_INTERVAL_NO_NETWORK);
            }
            else
            {
                this.logMessage("Autosync is disabled!");
            }
        }
    }
    
    private void initAutoSync()
    {
        mDataUpload = new DataUpload();
        // Assign Delegate to Listen to Event
        mDataUpload.delegate = this;
        // Both counts are captured once per run and serve as fixed progress denominators.
        mDataUploadCount = UploadHelper.getUploadCount();
        mDataSync = new DataSync();
        // Assign Delegate to Listen to Event
        mDataSync.delegate = this;
        mDataSync.mIsAutoSync = true;
        /* Get Downloads Count */
        mDownloadCount = mDataSync.downloadCount();
        mDocumentSync = new DocumentSync();
        // Assign Delegate to Listen to Event
        mDocumentSync.observer = this;
        // DocumentSync receives this object through two fields, while GISSync reports its observer
        // as the activity and its callbacks to this object.
        mDocumentSync.mDelegate = this;
        mGISSync = new GISSync();
        mGISSync.setGISSyncDelegate(this);
        mGISSync.observer = mObserver;
    }
    
    private void uploadData()
    {
        this.logMessage("Autosync starting Upload");
        // The null check covers abort having dropped the worker.
        if (mDataUpload != null)
        {
            mDataUpload.uploadData(false);
        }
    }
    
    public Boolean isAutoSyncEnabled()
    {
        // Auto sync counts as enabled exactly when the computed interval is positive.
        return getTimeInterval() > 0 ? true : false;
    }
    
    private void startAutoSyncTimer(Integer timeInterval)
    {
        // A zero interval schedules nothing. Otherwise any pending timer is replaced by a single
        // one-shot run; repetition comes only from start() being called again.
        if (timeInterval != 0)
        {
            if (mTimer != null)
            {
                mTimer.cancel();
                mTimer.purge();
            }
            AutoSyncTask autoSyncTask = new AutoSyncTask();
            mTimer = null;
            mTimer = new Timer();
            mTimer.schedule(autoSyncTask, timeInterval);
            
        }
    }
    
    /**
     * A non-empty per-user value, in minutes, takes precedence over MOBASYNC, in seconds. User
     * "15" gives 15×60×1000 = 900000 ms. With no user value, MOBASYNC "120" becomes max(120,300) =
     * 300, giving 300000 ms. A non-numeric user value gives 0 and disables auto sync without
     * consulting MOBASYNC.
     */
    private Integer getTimeInterval()
    {
        int timeInterval = 0;
        String usersMobileAutoSyncValue = getUsersMobileAutoSyncValue();
        if ((usersMobileAutoSyncValue == null) || GenericUtility.isEmptyString(usersMobileAutoSyncValue))
        {
            String timeToAutoSync = GenericUtility.getInstallParameterValue("MOBASYNC");
            timeInterval = ((!GenericUtility.isStringBlank(timeToAutoSync)) && UtilNum.isNumber(timeToAutoSync) ? Integer.parseInt((timeToAutoSync)) : 0);
            timeInterval = (timeInterval >= 1 ? Math.max((timeInterval), 300) : 0); // Minmum 300 seconds for Auto Sync
        }
        else
        {
            timeInterval = ((!GenericUtility.isStringBlank(usersMobileAutoSyncValue)) && UtilNum.isNumber(usersMobileAutoSyncValue)) ? Integer.parseInt((usersMobileAutoSyncValue)) : 0;
            timeInterval = timeInterval * 60;
        }
        timeInterval *= 1000; // Convert to Milliseconds
        return timeInterval;
    }
    
    /**
     * Stages in run order. notify gives each stage its own band of the overall percentage.
     */
    public enum AutoSyncStatus
    {
        Complete, UploadData, DownloadData, DownloadDocuments, GISSync
    }
    
    /**
     * Maps a stage fraction in 0..1 into the overall percentage. DownloadData at 0.5 in the older
     * process gives 5 + 50×0.80 = 45. The newer process ends that band at 80, while
     * DownloadDocuments still starts at 85.
     */
    private void notify(double dataSyncProgress, AutoSyncStatus currentStatus)
    {
        double totalProgress = dataSyncProgress * 100;
        // What ever the status, previous stages should be 100% complete
        switch (currentStatus)
        {
        case UploadData:
            totalProgress = (dataSyncProgress * 100) * 0.05; // 5%
            break;
        case DownloadData:
            boolean isNewSyncProcess = GenericUtility.useNewSyncProcess();
            if (isNewSyncProcess)
            {
                totalProgress = 5 + (dataSyncProgress * 100) * 0.75; // 75% (5% to 80%)
            }
            else
            {
                totalProgress = 5 + (dataSyncProgress * 100) * 0.80; // 80% (5% to 85%)
            }
            break;
        case DownloadDocuments:
            totalProgress = 85 + (dataSyncProgress * 100) * 0.05; // 5% (85% to 90%)
            break;
        case GISSync:
            totalProgress = 90 + (dataSyncProgress * 100) * 0.1; // 10% (90% to 100%)
            break;
        case Complete:
            totalProgress = 100; // 100%
            break;
        }
        // Rounded before the int cast, so 86.25 reports as 86.
        totalProgress = Math.round(totalProgress); // Round the Value so that no decimals
        mObserver.updateAutoSyncProgress((int) totalProgress);
    }
    
    @Override
    public void dataSyncOnComplete(DataSync.SyncStatus syncStatus)
    {
        
        // On failure autoSyncDone clears mIsRunning first. onDataSyncComplete then runs only its
        // prepare-web-service part, and document download is not started.
        if (syncStatus != DataSync.SyncStatus.Success)
        {
            this.logMessage("Autosync download failed or aborted.");
            autoSyncDone(); // Release lock when download certain error happens
        }
        else
        {
            this.logMessage("Autosync download success.");
        }
        /* Perform the tasks need to be done after downloading */
        onDataSyncComplete();
        // Continue Document Sync
        if ((mDocumentSync != null) && (mIsRunning))
        {
            mDocumentSync.downloadDocuments();
        }
    }
    
    /**
     * Logic which needs to be done just after the Data Sync completed.
     */
    private void onDataSyncComplete()
    {
        // This post-processing runs even after a failed or aborted download, and the three session
        // ids are cleared afterwards.
        if (Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EXISTS)
        {
            DataSync dataSync = new DataSync();
            dataSync.afterDownloadCompleted(DataSync.PrepareWSType.WorkOrder, Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_WORKORDER_SESSIONID); // Calling Work Order Logic
            dataSync.afterDownloadCompleted(DataSync.PrepareWSType.Equipment, Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EQUIPMENT_SESSIONID); // Calling Equipment Logic
            dataSync.afterDownloadCompleted(DataSync.PrepareWSType.PermitToWork, Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_PERMITTOWORK_SESSIONID); // Calling Permit To Work Logic
            clearPrepareWSVariables();
        }
        // The audit-trail upload, user save and cache resets run only while the run is still
        // active.
        if (mIsRunning)
        {
            AuditTrailUploadService.getInstance().startAuditTrailUploadProcess();
            // Store the Sync Information in User Preference
            this.setPreferenceandSessionInformation();
            GenericUtility.resetLocalizedStringCache(GenericUtility.getCurrentUserLanguage()); // Reset string cache to load new strings
            PermissionsController.Reset(); // Reset Permission controller to load Tab Permissions
        }
    }
    
    private void clearPrepareWSVariables()
    {
        Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_WORKORDER_SESSIONID = null;
        Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EQUIPMENT_SESSIONID = null;
        Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_PERMITTOWORK_SESSIONID = null;
    }
    
    @Override
    public void dataSyncProgress(int progress)
    {
        if (mIsRunning)
        {
            // An int divided by the double count, so 30 of 60 gives 0.5.
            notify(progress / mDownloadCount, AutoSyncStatus.DownloadData);
        }
    }
    
    @Override
    public void newDataSyncProgress(int progress, String message)
    {
        // The message is not used; only the count feeds progress.
        dataSyncProgress(progress);
    }
    
    @Override
    public void DocumentsSyncOnComplete(com.branerix.android.eam.common.service.DocumentSync.SyncStatus status)
    {
        // A failure releases the lock here. With mIsRunning then false, the GIS branch is skipped
        // and only cleanup and session termination follow.
        if (status != DocumentSync.SyncStatus.Success)
        {
            this.logMessage("Autosync download document failed.");
            autoSyncDone(); // Release lock when download certain error happens
        }
        else
        {
            this.logMessage("Autosync download document success.");
        }
        if ((isValidMapData()) && (mIsRunning))
        {
            downloadMapData();
        }
        else
        {
            // Clear the GIS related records
            GenericUtility.clearGISLayerVisEnabData();
            // With the older process and no GIS stage, the lock is released only after every
            // session termination has completed in QueryOnComplete.
            if (GenericUtility.useNewSyncProcess())
            {
                // Consider the Sync complete and release lock
                autoSyncDone();
            }
            terminateSessions();
        }
    }
    
    /**
     * GIS download needs all three install parameters GISMAPS, MOBGBURL and MOBGEXT to be
     * non-blank.
     */
    private Boolean isValidMapData()
    {
        boolean isValid = false;
        isValid = (!GenericUtility.isStringBlank(GenericUtility.getInstallParameterValue("GISMAPS"))) ? true : false;
        isValid = ((isValid) && (!GenericUtility.isStringBlank(GenericUtility.getInstallParameterValue("MOBGBURL"))) ? true : false);
        isValid = ((isValid) && (!GenericUtility.isStringBlank(GenericUtility.getInstallParameterValue("MOBGEXT"))) ? true : false);
        return isValid;
    }
    
    private void downloadMapData()
    {
        this.logMessage("Autosync download Map Data.");
        mGISSync.initiateSync(true);
    }
    
    private void setPreferenceandSessionInformation()
    {
        // Reloads the logged-in user's employee and saves the user to the database. Nothing
        // happens when no user is logged in.
        User sessionUser = GenericUtility.getSessionData().getLogInUser();
        if (sessionUser != null)
        {
            LoginController controller;
            sessionUser.setEmployee(SQLUtility.getEmployeeForUser(sessionUser.getId()));
            controller = new LoginController();
            controller.setContext(Utility.currentActivity);
            controller.saveUserToDB(sessionUser);
        }
    }
    
    private void terminateSessions()
    {
        /* Terminate the all the session get created */
        for (String sessionId : Variables.SESSION_LIST)
        {
            terminateSession(sessionId);
        }
    }
    
    private void terminateSession(String sessionID)
    {
        Query query;
        QueryParameters parameters;
        query = new Query();
        parameters = new QueryParameters();
        // The delegate is this object, so the query's completion lands in QueryOnComplete.
        query.delegate = this;
        query.sessionID = sessionID;
        query.terminateSession = true;
        query.connectionMode = ConnectionMode.ConnectedMode;
        query.getGrid("BCTERM", "BCTERM", GridQueryType.GridQueryTypeList, 100L, 0L, parameters, null); // Calling BCTERM Query to terminate the session
    }
    
    @Override
    public void DocumentsSyncProgress(int progress)
    {
        if (mIsRunning)
        {
            // The cast avoids integer division: 3 of 12 documents gives 0.25, then 85 + 25×0.05 =
            // 86.25.
            notify((double) progress / mDocumentSync.getTotalDocCount(), AutoSyncStatus.DownloadDocuments);
        }
    }
    
    @Override
    public void dataUploadOnComplete(final boolean success)
    {
        // The success argument does not change the flow; download starts whenever the run is still
        // active.
        this.logMessage("Auto sync upload success.");
        if (mIsRunning)
        {
            downloadData();
        }
        else
        {
            this.logMessage("Auto sync upload aborted.");
        }
    }
    
    private void downloadData()
    {
        this.logMessage("Auto sync starting Download.");
        // The download's completion arrives in dataSyncOnComplete.
        mDataSync.prepareMobileDownloading();
    }
    
    @Override
    public void dataUploadProgress(int progress)
    {
        if (mIsRunning)
        {
            // 2 of 8 pending uploads gives 0.25 → 25×0.05 = 1.25, reported as 1.
            notify(progress / mDataUploadCount, AutoSyncStatus.UploadData);
        }
    }
    
    @Override
    public void onGISSyncOnComplete(ArrayList<GISSyncResult> gisSyncResults)
    {
        String message;
        Boolean isSomeMapDownlodSuccess = false;
        for (GISSyncResult result : gisSyncResults)
        {
            // A map counts as downloaded when its result carries an empty error.
            if (GenericUtility.isEmptyString(result.getSyncError()))
            {
                message = "Autosync download map data success.";
                isSomeMapDownlodSuccess = true;
                this.logMessage(String.format("%s: %s", result.getMapCode(), message));
            }
            else
            {
                message = "Autosync download map data failed.";
                this.logMessage(String.format("%s: %s", result.getMapCode(), message));
            }
        }
        // If no map succeeded under the older process, the lock waits for QueryOnComplete after
        // session termination.
        if ((isSomeMapDownlodSuccess) || (GenericUtility.useNewSyncProcess()))
        {
            this.autoSyncDone(); // Release lock
        }
        // Clear the GIS related records
        GenericUtility.clearGISLayerVisEnabData();
        terminateSessions();
    }
    
    @Override
    public void onGISSyncProgress(int progress, String message)
    {
        // Scales the raw GIS progress before banding: progress 2 gives 0.5, then 90 + 50×0.1 = 95.
        double totalProgress = progress / 4.0;
        notify(totalProgress, AutoSyncStatus.GISSync);
    }
    
    @Override
    public void QueryOnComplete(QueryResponse response)
    {
        mSessionCount++;
        // When the count reaches the list size, every session query has completed; the list and
        // counter are reset for the next run.
        if (Variables.SESSION_LIST.size() == mSessionCount)
        {
            Variables.SESSION_LIST.clear();
            // Reset the count to 0
            mSessionCount = 0;
            autoSyncDone();
        }
    }
    
    private void autoSyncDone()
    {
        // Several paths call this: download or document failure, GIS completion and session
        // termination. The guard makes it act once per run, recording LASTSYNCDATETIME, reporting
        // 100% and scheduling the next run.
        if (mIsRunning)
        {
            mIsRunning = false;
            GenericUtility.setAppSetting("LASTSYNCDATETIME", GenericUtility.getDtTime_Str(new Date()));
            // Set Sync in Progress Flag to false
            setAutoSyncProcess(mIsRunning);
            notify(1.0, AutoSyncStatus.Complete);
            start();
        }
    }
    
    public void start()
    {
        // The first run happens after a full interval, not immediately.
        if (isAutoSyncEnabled())
        {
            this.logMessage("Starting Auto Sync timer...");
            startAutoSyncTimer(getTimeInterval());
        }
        else
        {
            this.logMessage("Autosync is disabled!");
        }
    }
    
    private void setAutoSyncProcess(Boolean autoSyncPrcess)
    {
        Context context = GenericUtility.getApplicationContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SYNCINPROGRESS", autoSyncPrcess);
        // commit writes synchronously, so isSyncRunning on another instance or path sees the new
        // value at once. The com.SYNCINDICATOR broadcast announces the change, and the cached tab
        // permission list is dropped.
        editor.commit();
        Intent intent = new Intent();
        intent.setAction("com.SYNCINDICATOR");
        PermissionsController.mFuntionTabPermissionsList = null;
        GenericUtility.getApplicationContext().sendBroadcast(intent);
    }
    
    private boolean isSyncRunning()
    {
        Context context = GenericUtility.getApplicationContext();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when the flag has never been written.
        return settings.getBoolean("SYNCINPROGRESS", false);
    }
    
    public void setGISMapFragment(GISMapFragment gisMapFragment)
    {
        mGISMapFragment = gisMapFragment;
    }
    
    public GISMapFragment getmGISMapFragment()
    {
        return mGISMapFragment;
    }

    public static String getUsersMobileAutoSyncValue()
    {
        // Returns the empty string when there is no session user or no matching row, which makes
        // getTimeInterval fall back to MOBASYNC.
        String value ="";
        if(GenericUtility.getSessionUser() != null && GenericUtility.getSessionUser().getId() != null)
        {
            DBManager dBManager = new DBManager();
            // Escape quotes so the user code cannot break out of the SQL literal
            String userCode = GenericUtility.getSessionUser().getId().replace("'", "''");
            GridData userData = dBManager.getData("SELECT USR_MOBILEAUTOSYNC FROM R5USERS WHERE USR_CODE = '" + userCode + "'");
            if (userData.fieldValues.size() > 0)
            {
                // Only the first row is read.
                value = userData.getFieldAsString("USR_MOBILEAUTOSYNC", 0);
            }
        }
        return value;
    }
    
    /***
     * 
     * AutoSyncTask - Custom Timer Task ***
     * 
     */
    private class AutoSyncTask extends TimerTask
    {
        
        @Override
        public void run()
        {
            // run() executes on the Timer's thread. Posting moves startAutoSync onto the Handler's
            // thread.
            mAutoSyncHandler.post(new Runnable(){
                
                @Override
                public void run()
                {
                    startAutoSync();
                }
            });
        }
    }
}
