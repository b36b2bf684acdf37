/*
 * Runs a manual sync on the tablet as a chain of asynchronous callbacks. syncData takes a screen
 * wake lock and authenticates, then the chain uploads pending records and downloads the sync
 * configuration, then the data, and in disconnected mode also documents and GIS layers. Each
 * DataSync round ends in dataSyncOnComplete, which terminates the server sessions in
 * Variables.SESSION_LIST; the last terminate reply in QueryOnComplete calls onSyncComplete, which
 * uses the downloadSyncConfig and mBlnSyncComplete flags to pick the next step. In disconnected
 * mode the first config download can divert to the sync configuration and GIS map configuration
 * screens, which resume the chain through syncConfigSaved or the GIS handler. Progress dialogs,
 * the SYNCINPROGRESS preference, timer notifications to delegate and the version mismatch check
 * are updated along the way.
 */
package com.branerix.android.eam.tablet.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.controller.AuditTrailUploadService;
import com.branerix.android.eam.common.controller.DataUpload;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.LoginController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.controller.PermissionsController;
import com.branerix.android.eam.common.controller.SyncConfigDataController;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.model.User;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.service.DataSync;
import com.branerix.android.eam.common.service.DocumentSync;
import com.branerix.android.eam.common.service.GridQueryType;
import com.branerix.android.eam.common.service.OnDemandSync;
import com.branerix.android.eam.common.service.Query;
import com.branerix.android.eam.common.service.QueryEventHandler;
import com.branerix.android.eam.common.service.QueryParameters;
import com.branerix.android.eam.common.service.QueryResponse;
import com.branerix.android.eam.common.service.UpgradeMobile;
import com.branerix.android.eam.common.service.UploadHelper;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.ExecuteMethodInBackground;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.IExecuteMethodInBackground;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.common.utils.SQLUtility;
import com.branerix.android.eam.common.utils.SyncLogUtility;
import com.branerix.android.eam.tablet.GIS.GISSync;
import com.branerix.android.eam.tablet.GIS.model.GISSyncResult;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.VerMisMatch.IVersionMismatchCallbackDelegate;
import com.branerix.android.eam.tablet.VerMisMatch.VersionMisMatchHandler;
import com.branerix.android.eam.tablet.activity.GISMapConfigurationListActivity;
import com.branerix.android.eam.tablet.activity.LogInActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.SyncConfigActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderListViewActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Registers itself as delegate or observer of each service it starts, so each step's completion
 * comes back to the same instance; the fields below carry state between those callbacks.
 */
public class SyncController extends EAMBaseController implements DataSync.DataSyncEventHandler, DocumentSync.DocumentsSyncEventHandler, QueryEventHandler,
        DataUpload.DataUploadEventHandler, SyncConfigActivity.SyncProcessEventHandler, GISSync.GISSyncEventHandler, IExecuteMethodInBackground,IVersionMismatchCallbackDelegate {

    /**
     * Status of the latest DataSync round; onGISSyncOnComplete overwrites it with Failure when any
     * GIS layer reports an error, and callSetTimer sends it as a string, empty when null.
     */
    private DataSync.SyncStatus mSyncStatus;
    private User mUsr;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set true once the GIS step has finished; while true, the last terminate reply in
     * QueryOnComplete runs the version check instead of onSyncComplete, and terminateSessions with
     * an empty list goes straight to the end of sync.
     */
    private boolean mBlnSyncComplete = false;
    /**
     * Set when terminateSessions has already requested version details, so the next
     * callVersionMisMatchWebservice call skips its request once and clears this flag.
     */
    private boolean mBlnMsgAlreadyInvoked = false;
    SyncConfigActivity syncActivity = null;
    /**
     * Set by prepareWorkOrders_assetID; makes onSyncComplete in disconnected mode open the work
     * order list for mAssetCode instead of continuing the chain.
     */
    private Boolean mDownloadTypeWorkOrder = false;
    private String mAssetCode, mAssetOrg;
    /**
     * downloadSyncConfig marks that the running DataSync round is the configuration download,
     * which onSyncComplete branches on; fullSync decides whether a finished upload continues into
     * the downloads.
     */
    boolean downloadSyncConfig, fullSync;
    /**
     * Receives the SetTimer and CancelTimer notifications sent through GenericUtility.notify.
     */
    public Object delegate;
    private DocumentSync mDocumentSync;
    /**
     * Static, so the count of terminate replies is shared by all instances; QueryOnComplete
     * compares it with the size of the static Variables.SESSION_LIST.
     */
    private static int vSessionCount = 0;
    /**
     * Step count for the download progress bar: 1 for the config download, otherwise the value of
     * DataSync.downloadCount.
     */
    private int downloadCount = 0;
    private MainActivity mainActivity;
    /**
     * In the new sync process, the data download status saved before documents and GIS run; the
     * final message in terminateSessions uses it in preference to mSyncStatus.
     */
    private DataSync.SyncStatus mDataSyncStatus;
    /**
     * Static flag, set to false each time the documents step starts in onSyncComplete.
     */
    private static Boolean mIsFeatureServerChangeHandled = false;

    public SyncController() {
    }


    /**
     * Last step of the disconnected full sync, also called with null when GIS is skipped. Any
     * result with a non-blank error goes to the sync log and makes mSyncStatus Failure; without
     * errors the old sync process shows the data status message here. It then saves the user,
     * marks the sync complete, releases the wake lock and terminates open sessions, which ends in
     * the version check or in the end-of-sync path of terminateSessions.
     */
    @Override
    public void onGISSyncOnComplete(ArrayList<GISSyncResult> results) {

        Utility.currentActivity.showHideProgress(false);

        Boolean isError = false;

        // Null results mean no GIS sync ran, so no error is recorded.
        if (results != null) {
            for (GISSyncResult res : results) {
                if (!GenericUtility.isStringBlank(res.getSyncError())) {
                    isError = true;
                    SyncLogUtility.setModelAndInsert("GIS Sync Error", res.getSyncError(), DataSync.SyncStatus.Failure.toString());
                }
            }
        }

        if (isError) {
            mSyncStatus = DataSync.SyncStatus.Failure;
        } else {
            // In the new sync process the status message is shown later, by terminateSessions.
            if(!GenericUtility.useNewSyncProcess()){
                checkSyncStatusAndDisplayErrMsg();
            }
        }

        setPreferenceandSessionInformation();

        // Must be set before terminateSessions so that its completion runs the version check
        // rather than starting onSyncComplete again.
        this.mBlnSyncComplete = true;
        try {
            // Releases the wake lock acquired in syncData.
            if (mWakeLock != null)
                mWakeLock.release();
        } catch (Exception e) {
            // Releasing a wake lock that is no longer held throws, for example after
            // releaseWakeLock has run; the exception is only logged and the sync still finishes.
            Logger.printStackTrace(e);
        }

        GenericUtility.clearGISLayerVisEnabData();
        terminateSessions(Variables.SESSION_LIST);
    }

    /**
     * Sends the current status to delegate under the key SYNCSTATUS with a SetTimer notification;
     * a null status is sent as an empty string so the key is always present.
     */
    private void callSetTimer() {
        HashMap<String, Object> userInfo = new HashMap<String, Object>();
        if (mSyncStatus != null)
            userInfo.put("SYNCSTATUS", mSyncStatus.toString());
        else
            userInfo.put("SYNCSTATUS", "");

        GenericUtility.notify(delegate, userInfo, MainController.NotificationType.SetTimer);
    }

    /**
     * Creates the progress dialog on first use with a maximum of 4 steps, then shows the current
     * file name and the step reached.
     */
    @Override
    public void onGISSyncProgress(int currentProgress, String u3DFileName) {
        if (Utility.currentActivity.mProgress == null) {
            String message = GenericUtility.getString("Downloading data...");
            Utility.currentActivity.showHideProgresswMsg(true, message);
            Utility.currentActivity.mProgress.setMax(4);
        }
        Utility.currentActivity.mProgress.setMessage(u3DFileName);
        Utility.currentActivity.mProgress.setProgress(currentProgress);

    }

    /**
     * Upload step. Clearing the MFA flag first means the next sync with MFA enabled opens the
     * login screen again in authenticateUser. With pending records it sizes the progress bar to
     * the upload count and starts DataUpload, whose completion arrives in dataUploadOnComplete.
     * With none it calls dataUploadOnComplete(true) directly, so the chain continues the same way.
     */
    private void uploadData() {

        //Reset the isMFALoggedIn flag
        GenericUtility.getSessionData().getLogInUser().setIsMFAAuthenticated(false);

        DataUpload uploader = new DataUpload();
        uploader.delegate = this;

        if (UploadHelper.getUploadCount() > 0) {
            Logger.log("Data Sync", "Manual Sync starting upload");
            String message = GenericUtility.getString("Uploading data...");
            Utility.currentActivity.showHideProgresswMsg(true, message);
            Utility.currentActivity.mProgress.setMax(UploadHelper.getUploadCount());
            uploader.uploadData(true);
        } else {
            dataUploadOnComplete(true);
        }
    }

    /**
     * Starts the configuration download with a one-step progress count; setting the
     * downloadSyncConfig field tells onSyncComplete that the finished round was this one and not
     * the data download.
     */
    private void downloadSyncConfig() {
        DataSync sync = new DataSync();
        downloadCount = 1;
        sync.delegate = this;
        Utility.currentActivity.showHideProgress(true, GenericUtility.getString("Downloading Sync Configuration..."));

        downloadSyncConfig = true;
        sync.downloadSyncConfig();
    }

    /**
     * Data download step. The progress maximum is the DataSync download count, plus 5 in the new
     * sync process to match newDataSyncProgress; a count of 12 gives 17. Clearing
     * downloadSyncConfig makes the next onSyncComplete go on to documents or to the final status.
     */
    private void downloadData() {
        DataSync sync = new DataSync();

        downloadCount = sync.downloadCount();

        String message = GenericUtility.getString("Downloading data...");

        sync.delegate = this;

        Utility.currentActivity.showHideProgresswMsg(true, message);
        if (GenericUtility.useNewSyncProcess()) {
            Utility.currentActivity.mProgress.setMax(5 + this.downloadCount);
        } else {
            Utility.currentActivity.mProgress.setMax(downloadCount);
        }

        downloadSyncConfig = false;
        sync.prepareMobileDownloading();
    }

    /**
     * Clears the previous sync log and GIS errors and stops on-demand sync before anything is
     * uploaded. With MFA enabled and the feature gated by 11.2.1 on, a session already
     * MFA-authenticated goes straight to uploadData, otherwise the login screen opens in sync
     * mode; without MFA, LoginController.Login runs with this controller as observer.
     */
    private void authenticateUser() {
        LoginController controller = new LoginController();
        controller.observer = this;

        controller.setContext(this.getContext());

        SyncLogUtility.deleteSyncLog();
        GISSettingsManager.clearGISErrors();

        OnDemandSync.getInstance().stop();
        OnDemandSync.getInstance().disable(false);

        if(GenericUtility.getSessionUser().getIsMFAAuthEnabled() && GenericUtility.enableFeatureForVersion("11.2.1")) {
            boolean isMFALoggedIn = GenericUtility.getSessionData().getLogInUser().getIsMFAAuthenticated();

            if(isMFALoggedIn ){
                uploadData();
            } else {
                openLoginScreen();
            }
        } else {
        Utility.currentActivity.showHideProgress(true);
        controller.Login();
        }
    }


    /**
     * Starts LogInActivity with SYNCPROCESS set to true; logInActSecondPwdVisible and
     * showLoginActivity start the same intent and ignore their data.
     */
    private void openLoginScreen() {
         Intent logInActIntent = new Intent(Utility.currentActivity, LogInActivity.class);
        logInActIntent.putExtra("SYNCPROCESS", true);

            Utility.currentActivity.startActivity(logInActIntent);

    }

    public void logInActSecondPwdVisible(NotificationData data) {
        Intent logInActIntent = new Intent(Utility.currentActivity, LogInActivity.class);
        logInActIntent.putExtra("SYNCPROCESS", true);

            Utility.currentActivity.startActivity(logInActIntent);

    }

    public void showLoginActivity(NotificationData data) {
        Intent intent = new Intent(Utility.currentActivity, LogInActivity.class);
        intent.putExtra("SYNCPROCESS", true);
        Utility.currentActivity.startActivity(intent);
    }

    /**
     * Starts no activity here: it hides the progress dialog and continues the sync with the upload
     * step.
     */
    public void openMainActivity(NotificationData data) {
        Utility.currentActivity.showHideProgress(false);
        uploadData();
    }

    /**
     * Ends the sync on an error: clears SYNCINPROGRESS and releases the wake lock before showing
     * the MSG text from userInfo in an alert.
     */
    public void ShowMsg(NotificationData data) {

        setSyncProgress(false);
        releaseWakeLock();
        Utility.currentActivity.showHideProgress(false);
        String errorMsg = (String) data.userInfo.get("MSG");

        Logger.log("MOBILERROR", errorMsg);
        Utility.currentActivity.showAlertBox(errorMsg);
    }

    /**
     * Entry point of a manual sync. fullSync true runs the upload and then the downloads; false
     * stops after the upload, where dataUploadOnComplete releases the wake lock.
     */
    @SuppressLint("InvalidWakeLockTag")
    public void syncData(boolean fullSync) {
        mBlnSyncComplete = false;
        // Counts the terminate replies of this sync's sessions only: an aborted sync may leave
        // replies counted against a session list it already cleared.
        vSessionCount = 0;
        this.fullSync = fullSync;
        mUsr = GenericUtility.getSessionData().getLogInUser();

        // The screen-bright wake lock is held for the whole chain of upload, config download,
        // data, documents and GIS, until onGISSyncOnComplete. A sync that stops before GIS
        // releases it where it stops.
        PowerManager mPowerManager = (PowerManager) Utility.currentActivity.getSystemService(Context.POWER_SERVICE);
        // Releases any lock still held from an earlier sync before the reference is replaced, so
        // the old lock is not left held.
        releaseWakeLock();
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyWaveLock");
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
        this.authenticateUser();
    }

    /**
     * Checks isHeld first, so calling it again after the lock was released does not throw.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
    }

    /**
     * Downloads the work orders of one asset. The download count is read only after
     * prepareWorkOrders_assetID, whereas downloadData reads it before any preparation.
     */
    private void downloadWOData() {
        DataSync sync = new DataSync();

        String message = GenericUtility.getString("Downloading data...");
        sync.delegate = this;

        Utility.currentActivity.showHideProgresswMsg(true, message);
        downloadSyncConfig = false;

        // finish any pending prepare-mobile-downloading sessions before preparing the asset's work orders
        if (Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EXISTS) {
            sync.afterDownloadCompleted(DataSync.PrepareWSType.WorkOrder, Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_WORKORDER_SESSIONID);
            sync.afterDownloadCompleted(DataSync.PrepareWSType.Equipment, Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EQUIPMENT_SESSIONID);
            sync.afterDownloadCompleted(DataSync.PrepareWSType.PermitToWork, Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_PERMITTOWORK_SESSIONID);
            clearPrepareWSVariables();
        }
        sync.prepareWorkOrders_assetID(mAssetCode, mAssetOrg);
        downloadCount = sync.downloadCount();
        Utility.currentActivity.mProgress.setMax(downloadCount);

        sync.prepareMobileDownloading();

    }

    public void SetTimer(NotificationData data) {
        callSetTimer();
    }

    /**
     * Returns false when SYNCONFIGDISPLAYED is missing or is anything other than true, ignoring
     * case, since Boolean.parseBoolean treats those as false.
     */
    private Boolean checkSyncConfigDisplayed() {
        return Boolean.parseBoolean(GenericUtility.getAppSetting("SYNCONFIGDISPLAYED"));
    }

    private void setSyncConfigDisplayed() {
        GenericUtility.setAppSetting("SYNCONFIGDISPLAYED", "true");
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance instead of stacking
     * another; the asset code goes in the ASSETID extra.
     */
    private void showWOListViewActivity() {
        Intent intent = new Intent(Utility.currentActivity, WorkOrderListViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ASSETID", mAssetCode);
        Utility.currentActivity.startActivity(intent);
    }

    /**
     * Sets the static syncProcessDelegate and login group before starting SyncConfigActivity, so
     * both are in place when it opens; syncConfigSaved and syncConfigCanceled clear the delegate
     * again.
     */
    private void showSyncConfigScreen() {
        syncActivity = new SyncConfigActivity();
        SyncConfigActivity.syncProcessDelegate = this;
        SyncConfigActivity.loginGroup = GenericUtility.getSessionData().getLogInUser().getGrp();
        Intent intent = new Intent(Utility.currentActivity, SyncConfigActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Utility.currentActivity.startActivity(intent);
    }

    /**
     * Installs a new GISMapConfigListHandler as the activity's static handler; any message it
     * receives continues the sync with uploadData.
     */
    private void showGISMapConfigsScreen() {
        GISMapConfigurationListActivity.mHandler = new GISMapConfigListHandler();
        Intent intent = new Intent(Utility.currentActivity, GISMapConfigurationListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Utility.currentActivity.startActivity(intent);

    }

    private class GISMapConfigListHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The message content is not read; any message resumes the chain.
            uploadData();
        }
    }

    /**
     * Resumes after the configuration screen. In disconnected mode it records that the screen was
     * shown, so the next pass through onSyncComplete skips it. If the GIS settings screen is still
     * due and BCBGIS permission exists it opens that screen; otherwise it marks GIS settings as
     * shown and restarts from the upload, whose completion downloads the configuration again when
     * fullSync is set.
     */
    public void syncConfigSaved() {
        downloadSyncConfig = false;
        SyncConfigActivity.syncProcessDelegate = null;
        syncActivity = null;
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode)
            setSyncConfigDisplayed();

        if (showGISSettingsScreen() && shouldSyncGISMap())
            showGISMapConfigsScreen();
        else {
            GenericUtility.setAppSetting("GISSETTINGDISPLAYED", "YES");
            uploadData();
        }
    }

    /**
     * Returns true unless GISSETTINGDISPLAYED is YES, ignoring case; a blank setting is first
     * stored as NO, so any value other than YES means the screen is still due.
     */
    private boolean showGISSettingsScreen() {
        String fl = GenericUtility.getAppSetting("GISSETTINGDISPLAYED");
        if (GenericUtility.isEmptyString(fl) == true) {
            GenericUtility.setAppSetting("GISSETTINGDISPLAYED", "NO");
            fl = "NO";
        }
        if (fl.equalsIgnoreCase("YES")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Decides on the select flag of the BCBGIS permission, read after PermissionsController.Reset;
     * both the GIS config screen and the GIS step after documents depend on it.
     */
    private boolean shouldSyncGISMap() {
        PermissionsController.Reset();
        if (PermissionsController.getPermissions("BCBGIS").select == false) {
            Logger.log("GIS Sync", "NO BCBGIS permission.  SKip GIS Sync");
            return false;
        }
        Logger.log("GIS Sync", "BCBGIS permission is enabled.  Continue GIS Sync ...");
        return true;
    }


    /**
     * Clears the flag and the static delegate without starting any further step, so the chain does
     * not continue from here.
     */
    @SuppressWarnings("unused")
    public void syncConfigCanceled() {
        downloadSyncConfig = false;
        SyncConfigActivity.syncProcessDelegate = null;
    }

    /**
     * Always upgrades the screen configuration, and runs the sync configuration upgrade only when
     * UpgradeMobile.upgradeSyncConfig returns true.
     */
    private void upgradeScript() {
        UpgradeMobile.upgradeScreenConfig();
        if (UpgradeMobile.upgradeSyncConfig()) {
            SyncConfigDataController controller = new SyncConfigDataController();
            controller.runSyncConfigUpgrade();
        }
    }

    /**
     * Every DataSync round, configuration or data, ends here: the status is kept and the round's
     * sessions are terminated; with mBlnSyncComplete false the last terminate reply in
     * QueryOnComplete calls onSyncComplete.
     */
    @Override
    public void dataSyncOnComplete(DataSync.SyncStatus status) {

        mSyncStatus = status;
        terminateSessions(Variables.SESSION_LIST);
    }

    /**
     * Chooses the next step after a DataSync round once its sessions are gone. It stamps
     * LASTSYNCDATETIME and hides the progress dialog, then branches on connection mode, the work
     * order flag and downloadSyncConfig. After a config download it runs the audit trail upload
     * and upgrade scripts and moves to a config screen or the data download. After a data download
     * it starts documents in disconnected mode, or shows the status and ends in connected mode.
     */
    private void onSyncComplete() {
        //Storing the last sync time
        GenericUtility.setAppSetting("LASTSYNCDATETIME", GenericUtility.getDtTime_Str(new Date()));
        Utility.currentActivity.invalidateOptionsMenu();

        Utility.currentActivity.showHideProgress(false);
        if (Flags.CONNECTIONMODE == ConnectionMode.DisconnectedMode) {
            if (mDownloadTypeWorkOrder) {
                showWOListViewActivity();
            } else if (downloadSyncConfig) {
                AuditTrailUploadService.getInstance().startAuditTrailUploadProcess();
                upgradeScript();
                // The first config download in disconnected mode opens the configuration screen
                // and the chain waits for it; later passes go on to the GIS config screen or to
                // the data download.
                if (!checkSyncConfigDisplayed()) {
                    showSyncConfigScreen();
                } else if (showGISSettingsScreen() && shouldSyncGISMap()) {
                    showGISMapConfigsScreen();

                } else {
                    // The CancelTimer notification is sent with null user info.
                    HashMap<String, Object> userInfo = null;
                    GenericUtility.notify(delegate, userInfo, MainController.NotificationType.CancelTimer);
                    downloadSyncConfig = false;
                    downloadData();
                }
            } else {

                // After the data download, documents come next, then GIS through
                // DocumentsSyncOnComplete.
                mIsFeatureServerChangeHandled = false;
                if (GenericUtility.useNewSyncProcess()) {
                    // Kept so the final message in terminateSessions reports the data download
                    // status even after the GIS step changes mSyncStatus.
                    mDataSyncStatus = mSyncStatus;
                }
                mDocumentSync = new DocumentSync();
                mDocumentSync.observer = this;
                mDocumentSync.mDelegate = this;
                mDocumentSync.downloadDocuments();
            }
            // Runs after every disconnected branch: any prepare-downloading sessions still
            // recorded are finished and their IDs cleared.
            if (Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EXISTS) {
                DataSync sync = new DataSync();
                sync.afterDownloadCompleted(DataSync.PrepareWSType.WorkOrder, Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_WORKORDER_SESSIONID);
                sync.afterDownloadCompleted(DataSync.PrepareWSType.Equipment, Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EQUIPMENT_SESSIONID);
                sync.afterDownloadCompleted(DataSync.PrepareWSType.PermitToWork, Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_PERMITTOWORK_SESSIONID);
                clearPrepareWSVariables();
            }
            //Assign execution target class using delegate object
            ExecuteMethodInBackground background = new ExecuteMethodInBackground();
            background.mOnPostExecutionDelegate = this;
            // Runs resetLocalizedStringCache in the background; the notifysetConsentFlag type
            // routes onPostMethodExecution to refresh the consent flag afterwards.
            background.execute(this, "resetLocalizedStringCache", MainController.NotificationType.notifysetConsentFlag);
            // mBlnSyncComplete is false on both paths that reach onSyncComplete, so this call
            // requests nothing and only clears mBlnMsgAlreadyInvoked.
            callVersionMisMatchWebservice();
        } else {
            // Connected mode has no documents or GIS step. After the config download, pending
            // uploads go first, and uploadData leads back to a config download when fullSync is
            // set; with none pending the data download starts.
            if (downloadSyncConfig) {

                AuditTrailUploadService.getInstance().startAuditTrailUploadProcess();

                upgradeScript();
                HashMap<String, Object> userInfo = null;
                GenericUtility.notify(delegate, userInfo, MainController.NotificationType.CancelTimer);
                downloadSyncConfig = false;
                if (UploadHelper.getUploadCount() > 0) {
                    uploadData();
                } else {
                    downloadData();
                }
            } else {
                // After the data download in connected mode the sync ends here: status message,
                // wake lock release, timer refresh through notifyObserverRefreshSetTimer, then the
                // version details request.
                checkSyncStatusAndDisplayErrMsg();
                releaseWakeLock();
                ExecuteMethodInBackground background = new ExecuteMethodInBackground();
                background.mOnPostExecutionDelegate = this;
                background.execute(this, "resetLocalizedStringCache", MainController.NotificationType.notifyObserverRefreshSetTimer);
                VersionMisMatchHandler.getInstance().mIVersionMismatchCallbackDelegate = this;
                VersionMisMatchHandler.getInstance().getVersionDetails();
            }
        }
    }

    /**
     * Requests version details only after the GIS step and only when terminateSessions has not
     * just requested them; otherwise it uses up the skip by clearing mBlnMsgAlreadyInvoked.
     */
    private void callVersionMisMatchWebservice() {

        if (mBlnSyncComplete && !mBlnMsgAlreadyInvoked) {
            //Version mismatch webservice invocation
            VersionMisMatchHandler.getInstance().mIVersionMismatchCallbackDelegate = this;
            VersionMisMatchHandler.getInstance().getVersionDetails();
        } else
            mBlnMsgAlreadyInvoked = false;
    }

    /**
     * Named as a string in onSyncComplete for ExecuteMethodInBackground, so renaming it breaks
     * that call; it reloads localized strings for the current user language.
     */
    public void resetLocalizedStringCache() {
        GenericUtility.resetLocalizedStringCache(GenericUtility.getCurrentUserLanguage());
    }

    public void notifysetConsentFlag() {
        setConsentFlag();
    }

    /**
     * Follow-up at the connected-mode end of sync: refreshes the consent flag, then sends the
     * timer notification with the final status.
     */
    public void notifyObserverRefreshSetTimer() {
        setConsentFlag();
        callSetTimer();
    }

    /**
     * Version details arrived, so the version mismatch timer starts; the failure callback below
     * does nothing.
     */
    @Override
    public void callbackdelegateSuccessMethod(Object returnData) {
        //Start the version mismatch timer
        VersionMisMatchHandler.getInstance().startTimer();
    }

    @Override
    public void callbackdelegateFailedMethod(Object returnData) {

    }

    /**
     * Nulls the three stored session IDs once afterDownloadCompleted has been called with them;
     * IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EXISTS itself is left unchanged.
     */
    private void clearPrepareWSVariables() {
        Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_WORKORDER_SESSIONID = null;
        Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_EQUIPMENT_SESSIONID = null;
        Variables.IS_PREPARE_MOBILE_DOWNLOADING_WEBSERVICE_PERMITTOWORK_SESSIONID = null;
    }

    /**
     * Loads the employee for the user captured in syncData from the local database, then saves the
     * current session login user through LoginController.
     */
    private void setPreferenceandSessionInformation() {
        mUsr.setEmployee(SQLUtility.getEmployeeForUser(mUsr.getId()));
        User loginUser = GenericUtility.getSessionData().getLogInUser();
        LoginController controller = new LoginController();
        controller.setContext(getContext());
        controller.saveUserToDB(loginUser);
    }

    /**
     * Old-process download progress; recreates the dialog if an earlier step closed it, sized by
     * downloadCount.
     */
    @Override
    public void dataSyncProgress(int progress) {
        if (Utility.currentActivity.mProgress == null) {
            String message = GenericUtility.getString("Downloading data...");

            Utility.currentActivity.showHideProgresswMsg(true, message);
            Utility.currentActivity.mProgress.setMax(downloadCount);
        }
        Utility.currentActivity.mProgress.setProgress(progress);

    }

    /**
     * New-process progress; the maximum 5 + downloadCount matches downloadData, and the message is
     * reset to the generic downloading text on each update.
     */
    @Override
    public void newDataSyncProgress(int progress, String objectName) {
        if (Utility.currentActivity.mProgress == null) {
            String message = GenericUtility.getString("Downloading data...");
            Utility.currentActivity.showHideProgresswMsg(true, message);
            Utility.currentActivity.mProgress.setMax(5 +downloadCount);
        }
        Utility.currentActivity.mProgress.setProgress(progress);
        String messageObject =  GenericUtility.getString("Downloading data...");
        Utility.currentActivity.mProgress.setMessage(messageObject);

    }

    /**
     * Reached after an upload or directly when nothing was pending. It clears SYNCINPROGRESS and
     * starts the audit trail upload; a full sync then sets SYNCINPROGRESS again and downloads the
     * configuration, otherwise the sync stops and the wake lock is released.
     */
    @Override
    public void dataUploadOnComplete(boolean isSuccess) {
        Utility.currentActivity.showHideProgress(false);
        setSyncProgress(false);
        AuditTrailUploadService.getInstance().startAuditTrailUploadProcess();
        if (this.fullSync) {
            setSyncProgress(true);
            downloadSyncConfig();
        } else {
            releaseWakeLock();
        }
    }

    /**
     * Stores SYNCINPROGRESS in the default shared preferences with commit, which writes
     * synchronously, so a read right afterwards sees the new value.
     */
    @SuppressLint("ApplySharedPref")
    public void setSyncProgress(Boolean bool) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GenericUtility.getApplicationContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("SYNCINPROGRESS", bool);
        edit.commit();
    }

    /**
     * Recreates the dialog if needed, sized by downloadCount; uploadData normally opens and sizes
     * it with the upload count first.
     */
    @Override
    public void dataUploadProgress(int progress) {
        if (Utility.currentActivity.mProgress == null) {
            String message = GenericUtility.getString("Uploading data...");

            Utility.currentActivity.showHideProgresswMsg(true, message);
            Utility.currentActivity.mProgress.setMax(downloadCount);
        }
        Utility.currentActivity.mProgress.setProgress(progress);

    }

    /**
     * Sends one terminate query per session; replies are counted in QueryOnComplete, which carries
     * the chain on. Only an empty list is handled here: in the new process a successful round
     * before the GIS step goes on to onSyncComplete, and anything else ends the sync by stopping
     * on-demand sync, clearing SYNCINPROGRESS, releasing the lock and refreshing the timer.
     */
    private void terminateSessions(ArrayList<String> terminateSessionList) {

        for (String session : terminateSessionList) {
            terminateSession(session);
        }
        if (terminateSessionList == null || terminateSessionList != null && terminateSessionList.size() == 0) {
            if (GenericUtility.useNewSyncProcess() && mSyncStatus == DataSync.SyncStatus.Success && !this.mBlnSyncComplete) {
                onSyncComplete();
            } else {
                OnDemandSync.getInstance().disable(false);
                OnDemandSync.getInstance().stop();
                setSyncProgress(false);
                releaseWakeLock();
                Utility.currentActivity.showHideProgress(false);
                callSetTimer();
                // Sets mBlnMsgAlreadyInvoked so callVersionMisMatchWebservice skips its next
                // request and version details are not asked for twice.
                if (GenericUtility.enableFeatureForVersion("11.4.1")) {
                    VersionMisMatchHandler.getInstance().mIVersionMismatchCallbackDelegate = this;
                    VersionMisMatchHandler.getInstance().getVersionDetails();
                    mBlnMsgAlreadyInvoked = true;
                }
                if (GenericUtility.useNewSyncProcess()) {
                    // mDataSyncStatus is used when set, mSyncStatus otherwise; Success shows
                    // nothing, and Failure, TimeOut and CancelRunMobile each get their own
                    // message.
                    DataSync.SyncStatus status = mDataSyncStatus != null ? mDataSyncStatus : mSyncStatus;
                    if (status != DataSync.SyncStatus.Success) {
                        if (status == DataSync.SyncStatus.Failure) {
                            showMessage(GenericUtility.getString("Sync failed with some errors. Please try to sync again. If you continue to have problems, please check with your administrator."));
                        } else if (status == DataSync.SyncStatus.TimeOut) {
                            showMessage(GenericUtility.getString("Sync process timed out. Please check your network connection and try again."));
                        } else if (status == DataSync.SyncStatus.CancelRunMobile) {
                            showMessage(GenericUtility.getString("The server is busy, try to sync again later. If you continue to have problems, check with your administrator."));
                        }
                    }
                }
            }
        }

    }

    /**
     * Ends one server session by requesting grid BCTERM in connected mode with terminateSession
     * set; the reply arrives in QueryOnComplete.
     */
    private void terminateSession(String sid) {
        Query query = new Query();
        QueryParameters qparams = new QueryParameters();
        query.delegate = this;

        query.sessionID = sid;
        query.terminateSession = true;
        query.connectionMode = ConnectionMode.ConnectedMode;

        query.getGrid("BCTERM", "BCTERM", GridQueryType.GridQueryTypeList,
                100L, 0L, qparams, null);
    }

    /**
     * Counts terminate replies; when the count reaches the session list size, the list is cleared
     * and the count reset before moving on. With three sessions the first two replies only count;
     * the third clears the list and calls onSyncComplete, or after the GIS step runs the version
     * check and clears mBlnSyncComplete.
     */
    @Override
    public void QueryOnComplete(QueryResponse response) {

        vSessionCount++;
        if (Variables.SESSION_LIST.size() == vSessionCount) {
            Variables.SESSION_LIST.clear();
            vSessionCount = 0;

            if(this.mBlnSyncComplete){
                callVersionMisMatchWebservice();
                this.mBlnSyncComplete = false;
            } else{
                onSyncComplete();
            }

        }

    }

    /**
     * Terminates the current sessions; with an empty list this leads to onSyncComplete or to the
     * end of sync in terminateSessions.
     */
    public void DocumentSyncProgress(NotificationData data) {
        terminateSessions(Variables.SESSION_LIST);

    }

    /**
     * GIS sync follows when BCBGIS permission is granted; otherwise the GIS completion path runs
     * at once with null results.
     */
    @Override
    public void DocumentsSyncOnComplete(DocumentSync.SyncStatus status) {
        Utility.currentActivity.showHideProgress(false);

        if (shouldSyncGISMap()) {
            startGISSync();
        } else {
            onGISSyncOnComplete(null);
        }
    }

    /**
     * The dialog maximum is the total document count from mDocumentSync.
     */
    @Override
    public void DocumentsSyncProgress(int progress) {

        if (Utility.currentActivity.mProgress == null) {
            String message = GenericUtility.getString("Downloading documents...");

            Utility.currentActivity.showHideProgresswMsg(true, message);
            Utility.currentActivity.mProgress.setMax(mDocumentSync.getTotalDocCount());
        }
        Utility.currentActivity.mProgress.setProgress(progress);

    }

    /**
     * Counts list entity rows with a positive sequence number and an update date, excluding the
     * BCCNFG_IPAD and BCDSPY_IPAD grids; zero such rows returns true, and Integer.parseInt throws
     * if the count field is not numeric.
     */
    private boolean isInitialSync() {

        DBManager manager = new DBManager();
        manager.mBypassFlex = true;

        String query = "select count(*) as cnt from r5listentity where let_seqno > 0  " +
                "and let_datagrid NOT IN ('BCCNFG_IPAD', 'BCDSPY_IPAD') and let_updated is not null";

        GridData data = manager.getData(query);
        String count = data.getFieldAsString("cnt", 0);

        int vCount = Integer.parseInt(count);
        if (vCount > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Passes this controller as GIS delegate and its observer on, so progress and completion
     * return to onGISSyncProgress and onGISSyncOnComplete.
     */
    private void startGISSync() {
        GISSync GISsync = new GISSync();
        GISsync.setGISSyncDelegate(this);
        GISsync.observer = this.observer;
        GISsync.initiateSync(false);
    }


    //METHOD FOR BACKGROUND EXECUTION
    public void onPostMethodExecution(Enum notifyType){
        // Each notification type selects its follow-up method; any other type does nothing.
        if(notifyType.equals(MainController.NotificationType.notifysetConsentFlag)){
            notifysetConsentFlag();
        }
        if(notifyType.equals(MainController.NotificationType.notifyObserverRefreshSetTimer)){
            notifyObserverRefreshSetTimer();
        }
    }

    /**
     * Shows a message only for Failure and TimeOut; every other status, including CancelRunMobile,
     * shows nothing here.
     */
    private void checkSyncStatusAndDisplayErrMsg(){
        if (mSyncStatus == DataSync.SyncStatus.Failure) {
            showMessage(GenericUtility.getString("Sync failed with some errors. Please try to sync again. If you continue to have problems, please check with your administrator."));
        } else if(mSyncStatus == DataSync.SyncStatus.TimeOut){
            showMessage(GenericUtility.getString("Sync process timed out. Please check your network connection and try again."));
        }
    }

    /**
     * Public entry for one asset's work orders; the flag set here makes the later onSyncComplete
     * open the work order list. This path does not go through syncData, so it takes no wake lock.
     */
    public void prepareWorkOrders_assetID(String assetCode, String assetOrg) {
        mDownloadTypeWorkOrder = true;
        this.mAssetCode = assetCode;
        this.mAssetOrg = assetOrg;
        downloadWOData();
    }

    /**
     * Sets Flags.IS_CONSENT_AGREED true only when the user has a consent row whose date, with 365
     * added by GenericUtility.addDate, is still after now; no row, a null date or an older date
     * gives false.
     */
    public static void setConsentFlag() {
        Boolean flag = false;
        // escape quotes so the user id cannot break out of the SQL literal
        String currLoginUser = String.valueOf(Utility.getSession().getLogInUser().getId()).replace("'", "''");
        String query = "select mct_lastupdated from r5mapsconsent WHERE mct_userid = '%s' ";
        String queryString = String.format(query, currLoginUser);

        DBManager objManager = new DBManager();
        GridData data = objManager.getData(queryString);
        if (data.fieldValues.size() > 0) {
            // Only the first row's date is read.
            Date consentAgreedDate = data.getFieldAsDate("mct_lastupdated", 0);

            if ((consentAgreedDate != null)
                    && (GenericUtility.addDate(consentAgreedDate, "365").after(new Date()))) {
                flag = true;
            }
        }
        Flags.IS_CONSENT_AGREED = flag;
    }

    /**
     * Shows a non-cancellable yes/no dialog with the MSG text. Yes retries authentication with the
     * same wake lock and flags, since syncData is not called again. No clears certificate data
     * when the certificateMsg key is present, resets the main menu on MainActivity and starts no
     * further step.
     */
    public void ShowConfirmation(final NotificationData data) {

        Utility.currentActivity.showHideProgress(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(Utility.currentActivity);
        builder.setTitle(GenericUtility.getString("EAM Mobile"));
        builder.setMessage((String) data.userInfo.get("MSG"));
        builder.setCancelable(false);

        builder.setPositiveButton(GenericUtility.getString("Yes"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Utility.currentActivity.showHideProgress(true);

                authenticateUser();
            }
        });
        builder.setNegativeButton(GenericUtility.getString("No"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (data.userInfo.containsKey("certificateMsg")) {
                    GenericUtility.clearCertificateData();
                }
                Utility.currentActivity.showHideProgress(false);
                dialog.cancel();
                //Reset the main screen menu
                if(Utility.currentActivity instanceof MainActivity){
                    MainActivity control=(MainActivity)Utility.currentActivity;
                    control.resetMenu();
                }
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @Override
    public RecordData getRecordData() {
        return  null;
    }

}
