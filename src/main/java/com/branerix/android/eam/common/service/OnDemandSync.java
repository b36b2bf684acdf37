/*
 * Runs one on-demand sync cycle: it uploads queued local records, then downloads the requested
 * categories, and goes back to uploading while usable r5queue rows remain. start checks a
 * persisted in-progress flag, the MOBREALT install parameter and a battery threshold. It then sets
 * the flag and, if the server is reachable, starts a DataUpload. From there, the upload and
 * DataSync callbacks on this singleton choose each next step. Broadcasts drive the sync indicator
 * and announce upload and sync completion. Terminal paths call done, which marks the sync status
 * complete for the connection mode, clears the flag and drops the upload and sync objects.
 */
package com.branerix.android.eam.common.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.DataUpload;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.util.ArrayList;

public class OnDemandSync implements DataSync.DataSyncEventHandler, DataUpload.DataUploadEventHandler {

    /**
     * Created lazily by getInstance; the upload and sync delegates point back to this one
     * instance.
     */
    private static OnDemandSync mOnDemandSync = null;
    /**
     * Categories to download, filled by addDownloadCategory and handed to DataSync; cleared when a
     * download ends, whether it succeeds or fails.
     */
    private ArrayList<String> mCategories;
    private DataSync mDataSync;
    private DataUpload mDataUpload;

    public static OnDemandSync getInstance() {
        if (mOnDemandSync == null)
            mOnDemandSync = new OnDemandSync();

        return mOnDemandSync;
    }

    //checks the EAM/Mobile realtime sync install parameter
    private boolean isEnabled() {
        boolean result = false;
        //get realtime sync install par
        String realTimeSyncStr = GenericUtility.getInstallParameterValue("MOBREALT");
        //if no value then skip
        if (!GenericUtility.isEmptyString(realTimeSyncStr) && realTimeSyncStr.equalsIgnoreCase("YES"))
            result = true;

        return result;
    }


    public void start() {

        logMessage("OnDemandsync start");

        // The running flag lives in shared preferences, so it stays set across calls until reset
        // clears it.
        if (isRunning() || !isEnabled()) {
            logMessage("OnDemandsync skipped");
        } else {
            //Battery Check
            String batteryPercentageStr = GenericUtility.getInstallParameterValue("MOBSYBAT");

            // An empty threshold becomes 0, which turns the battery check off.
            if (GenericUtility.isEmptyString(batteryPercentageStr))
                batteryPercentageStr = "0";

            float batteryPercentage = Float.parseFloat(batteryPercentageStr);

            // For example, with MOBSYBAT "20", a battery at 15 skips the sync, while 20 proceeds
            // because the test is strict.
            if ((batteryPercentage > 0) && (GenericUtility.getBatteryPercentage() < batteryPercentage)) {
                logMessage("OnDemandsync is skipped as battery level is low.");
            } else {
                startSync();
            }
        }
    }

    public void stop() {
        reset();
    }

    private void done() {

        reset();
    }

    public void disable(Boolean IsOnDemandSyncRunning) {
        // Writes the given value straight to the in-progress flag: true makes start skip, false
        // lets it run. The upload and sync objects are left alone.
        OnDemandSync.getInstance().setOnDemandSyncProcess(IsOnDemandSyncRunning);
    }

    @SuppressLint("ApplySharedPref")
    private void setOnDemandSyncProcess(Boolean isSyncInProgress) {
        Context context = GenericUtility.getApplicationContext();

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor e = myPrefs.edit();
        e.putBoolean("SYNCINPROGRESSOD", isSyncInProgress);

        // commit writes to disk before returning, and the annotation silences lint's advice to use
        // apply.
        e.commit();

    }

    public boolean isRunning() {
        Context context = GenericUtility.getApplicationContext();

        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when the flag has never been written.
        return myPrefs.getBoolean("SYNCINPROGRESSOD", false);

    }

    public Boolean isUploadRunning() {
        if (mDataUpload != null)
            return mDataUpload.isRunning();
        else
            return false;
    }

    /**
     * After this runs, isUploadRunning returns false and a later start can begin again.
     */
    private void reset() {
        setDataSyncCompleted();
        setOnDemandSyncProcess(false);
        mDataSync = null;
        mDataUpload = null;
    }


    private void startSync() {
        // The flag is set before any work, so a second start during this run is skipped.
        setOnDemandSyncProcess(true);
        syncTask();
    }

    private void syncTask() {

        //proceed if EAM Server is reachable
        if (ReachabilityTest.isEAMServerAvailable()) {

            mDataUpload = null;
            mDataUpload = new DataUpload();
            // Marks the upload as on-demand and routes its completion to dataUploadOnComplete,
            // which continues the chain.
            mDataUpload.mIsOnDemandSync = true;
            mDataUpload.delegate = this;

            if (mCategories == null)
                mCategories = new ArrayList<>();

            logMessage("OnDemandsync upload starting..");

            upload();

        } else {
            // With the server unreachable, no indicator was started, so done only resets the state
            // and nothing is broadcast.
            done();
        }
    }

    private void upload() {
        logMessage("OnDemandSync starting Download.");
        mDataUpload.uploadData(false);
    }

    /**
     * Method that will initiate DataSync process
     */
    private void downloadData() {
        //start sync indicator
        Intent intent = new Intent();
        intent.setAction("com.SYNCINDICATOR");
        Context context = GenericUtility.getApplicationContext();
        // Sent with the same action that stopSyncIndicator sends when the cycle ends.
        context.sendBroadcast(intent);

        logMessage("OnDemandSync starting Download.");
        mDataSync = null;
        mDataSync = new DataSync();
        mDataSync.mIsOnDemandSync = true;
        mDataSync.delegate = this;

        if (mCategories != null) {
            logMessage("OnDemandSync mCategories not null.");
            // Hands over the same list, not a copy, so a later mCategories.clear() also empties
            // the list DataSync holds.
            mDataSync.mDownloadCategories = mCategories;
        }

        // With no categories, nothing downloads: the completion broadcast, the reset and the
        // indicator stop all happen at once.
        if (mDataSync.mDownloadCategories != null && mDataSync.mDownloadCategories.size() > 0) {
            logMessage("OnDemandSync mCategories Download size greater than zero.");
            mDataSync.prepareMobileDownloading();

        } else {
            logMessage("OnDemandSync mCategories equal to zero.");
            onDemandSyncCompletedNotification();
            done();
            stopSyncIndicator();
        }
    }


    private void onDemandSyncCompletedNotification() {
        Intent intent = new Intent();
        intent.setAction("com.SYNCCOMPLETED");
        Context context = GenericUtility.getApplicationContext();
        context.sendBroadcast(intent);
    }


    //DataUpload Callbacks

    @Override
    public void dataUploadProgress(int progress) {
        //dont use
    }

    @Override
    public void dataUploadOnComplete(boolean isDataUpdated) {

        logMessage("OnDemandSync upload success.");

        // The queue is checked again after each upload, and uploading repeats until no unskipped
        // rows remain; only then does the download start.
        if (needsReSync()) {
            logMessage("OnDemandSync upload will start.");
            upload();
        } else {
            Intent intent = new Intent();
            intent.setAction("com.UPLOADCOMPLETE");
            Context context = GenericUtility.getApplicationContext();
            context.sendBroadcast(intent);
            logMessage("OnDemandSync download will start.");
            downloadData();
        }
    }


    //Call backs from Data Sync

    @Override
    public void dataSyncProgress(int i) {
        //dont use
    }

    @Override
    public void newDataSyncProgress(int i, String s) {
        //dont use
    }

    /*
     Called when the DataSync download finishes.
     Uploads again if queued records remain, otherwise ends the on-demand sync.
     */
    @Override
    public void dataSyncOnComplete(DataSync.SyncStatus syncStatus) {

        // The completion broadcast goes out for every status, before the status is examined.
        onDemandSyncCompletedNotification();

        if (syncStatus == DataSync.SyncStatus.Failure || syncStatus == DataSync.SyncStatus.Aborted) {
            logMessage("OnDemandSync download failed or aborted.");
            // The list is never null here, because syncTask created it before the upload began.
            mCategories.clear();
            done();
            stopSyncIndicator();
        } else {
            //clear the cached permissions
            PermissionsController.mFuntionTabPermissionsList = null;

            logMessage("OnDemandSync download success.");
            PermissionsController.Reset();
            // Each of the three prepare types is finished with its stored session id. The ids are
            // then nulled so a later run does not reuse them.
            if (Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EXISTS) {
                mDataSync.afterDownloadCompleted(DataSync.PrepareWSType.WorkOrder,
                        Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_WORKORDER_SESSIONID);

                mDataSync.afterDownloadCompleted(DataSync.PrepareWSType.Equipment,
                        Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EQUIPMENT_SESSIONID);

                mDataSync.afterDownloadCompleted(DataSync.PrepareWSType.PermitToWork,
                        Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_PERMITTOWORK_SESSIONID);

                clearPrepareWSVariables();
            }

            // Records queued during the download trigger another upload; its completion then leads
            // to another download.
            if (needsReSync()) {
                logMessage("OnDemandSync Download finish, upload started.");
                upload();
            } else {
                mCategories.clear();
                done();
                logMessage("OnDemandSync isRunning set to false.");
                stopSyncIndicator();
            }


        }
    }

    //stop sync indicator
    private void stopSyncIndicator() {
        Intent intent = new Intent();
        intent.setAction("com.SYNCINDICATOR");
        Context context = GenericUtility.getApplicationContext();
        context.sendBroadcast(intent);
    }

    /**
     * Does the same cleanup as the failure branch of dataSyncOnComplete.
     */
    public void dataSyncFailed() {
        logMessage("OnDemandSync download failed.");
        mCategories.clear();
        done();
        stopSyncIndicator();

    }

    private void dataSyncWarning() {
        logMessage("OnDemandSync download warning.");
        mCategories.clear();
        done();
        stopSyncIndicator();
    }

    //mCategories is ony used in DataSync task
    public void addDownloadCategory(String value) {

        // Empty values are ignored and duplicates are dropped, so adding "A", "A", "B" leaves [A,
        // B].
        if (!GenericUtility.isEmptyString(value)) {
            if (mCategories == null)
                mCategories = new ArrayList<>();

            if (!mCategories.contains(value))
                mCategories.add(value);
        }
    }

    private boolean needsReSync() {

        boolean reSyncRequired = false;

        // COALESCE treats a null flag as 'N', so a row counts unless one of its two skip flags is
        // set to something else.
        String query = "select count(*) as count from r5queue where " +
                "COALESCE(que_skipflag, 'N') = 'N' AND COALESCE(que_ondsync_skipflag, 'N') = 'N'";

        final DBManager dbManager = new DBManager();
        // The count comes back as a string and is parsed; for example, "3" means a resync is
        // needed.
        int count = Integer.parseInt(dbManager.getData(query).getFieldAsString("count", 0));
        logMessage("need resync value" + count);

        if (count > 0)
            reSyncRequired = true;

        return reSyncRequired;
    }

    //Logger
    private void logMessage(String message) {
        if (!GenericUtility.isStringBlank(message)) {
            Logger.log("ONDemand Sync", message);
        }
    }

    private void clearPrepareWSVariables() {
        Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_WORKORDER_SESSIONID = null;
        Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EQUIPMENT_SESSIONID = null;
        Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_PERMITTOWORK_SESSIONID = null;
    }

    private void setDataSyncCompleted() {
        //mark the syncing status as completed for the current connection mode
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            String picklistId = "SYNSTDISC";
            String statusId = "1";
            GenericUtility.setAppSetting(picklistId, statusId);
        } else {
            String picklistId = "SYNSTCONN";
            String statusId = "1";
            GenericUtility.setAppSetting(picklistId, statusId);
        }
    }

    /**
     * Runs syncTask directly, bypassing start's enabled, running and battery checks and the flag
     * set in startSync.
     */
    private class OnDemandSyncTask implements Runnable {
        public void run() {
            syncTask();
        }
    }

}
