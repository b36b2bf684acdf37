/*
 * Runs an offline GIS sync, one map configuration at a time, for every offline configuration that
 * still lacks a local geodatabase or is flagged to sync. For each one it fetches locator files,
 * then exports a raster tile package or, if that fails, a vector tile package, and then generates
 * or syncs the local geodatabase. Afterwards it fetches linear-referencing (LRS) metadata over
 * HTTP. Each asynchronous step's completion listener starts the next step, and step failures go
 * through handleSyncError, which records a result and moves on to the next queued configuration.
 * Shared fields hold the current configuration, the queue, warnings, results, the running job and
 * an authentication mode that escalates from Local to Token to a user login dialog. The delegate
 * must be set before initiateSync, because progress and completion call it without a null check.
 */
package com.branerix.android.eam.tablet.GIS;

import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.LicenseLevel;
import com.esri.arcgisruntime.arcgisservices.IdInfo;
import com.esri.arcgisruntime.concurrent.Job;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Geodatabase;
import com.esri.arcgisruntime.data.GeodatabaseFeatureTable;
import com.esri.arcgisruntime.io.RequestConfiguration;
import com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.security.AuthenticationChallenge;
import com.esri.arcgisruntime.security.AuthenticationChallengeHandler;
import com.esri.arcgisruntime.security.AuthenticationChallengeResponse;
import com.esri.arcgisruntime.security.AuthenticationManager;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.security.UserCredential;
import com.esri.arcgisruntime.tasks.geodatabase.GenerateGeodatabaseJob;
import com.esri.arcgisruntime.tasks.geodatabase.GenerateGeodatabaseParameters;
import com.esri.arcgisruntime.tasks.geodatabase.GenerateLayerOption;
import com.esri.arcgisruntime.tasks.geodatabase.GeodatabaseSyncTask;
import com.esri.arcgisruntime.tasks.geodatabase.SyncGeodatabaseJob;
import com.esri.arcgisruntime.tasks.geodatabase.SyncGeodatabaseParameters;
import com.esri.arcgisruntime.tasks.geodatabase.SyncLayerOption;
import com.esri.arcgisruntime.tasks.tilecache.EstimateTileCacheSizeJob;
import com.esri.arcgisruntime.tasks.tilecache.EstimateTileCacheSizeResult;
import com.esri.arcgisruntime.tasks.tilecache.ExportTileCacheJob;
import com.esri.arcgisruntime.tasks.tilecache.ExportTileCacheParameters;
import com.esri.arcgisruntime.tasks.tilecache.ExportTileCacheTask;
import com.esri.arcgisruntime.tasks.vectortilecache.ExportVectorTilesJob;
import com.esri.arcgisruntime.tasks.vectortilecache.ExportVectorTilesParameters;
import com.esri.arcgisruntime.tasks.vectortilecache.ExportVectorTilesTask;
import com.branerix.android.eam.common.controller.EAMBaseController;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.dal.DBAdmin;
import com.branerix.android.eam.common.enumcls.GISAuthenticationMode;
import com.branerix.android.eam.common.model.RecordData;
import com.branerix.android.eam.common.service.DispatchQueue;
import com.branerix.android.eam.common.service.DispatchQueueHandler;
import com.branerix.android.eam.common.service.FileDownloadService;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfo;
import com.branerix.android.eam.tablet.GIS.model.GISBasemapInfoDirectory;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.GIS.model.GISSyncResult;
import com.branerix.android.eam.tablet.GIS.model.MapData;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorization;
import com.branerix.android.eam.tablet.GIS.util.GISAuthorizationDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISHelper;
import com.branerix.android.eam.tablet.GIS.util.GISLinearAssetInfoHelper;
import com.branerix.android.eam.tablet.GIS.util.GISService;
import com.branerix.android.eam.tablet.GIS.util.GISServiceDelegate;
import com.branerix.android.eam.tablet.GIS.util.GISSettingsManager;
import com.branerix.android.eam.tablet.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the download, dispatch-queue, authorization, layer-lookup and credential-dialog
 * callback interfaces, so each of those collaborators reports back into this one object, whose
 * fields carry the state of the sync between callbacks.
 */
public class GISSync extends EAMBaseController implements FileDownloadService.FileDownloadEventHandler,
        DispatchQueueHandler, GISAuthorizationDelegate, GISServiceDelegate, GISUserCredentialDialog.OnClickHandler {

    /**
     * Receives progress and the final result list; notifyProgress, initiateLRS and
     * currentMapConfigSyncCompleted call it without checking for null.
     */
    private GISSyncEventHandler mDelegate;
    /**
     * Configuration being processed; every step reads and mutates it, and saveSettings copies its
     * fields back onto the stored configuration with the same id.
     */
    private GISMapConfiguration mCurrentMapConfig;
    /**
     * Warnings for the current configuration only; they are attached to its GISSyncResult and
     * reset to null once that configuration finishes.
     */
    private ArrayList<String> mCurrentMapConfigWarnings = null;
    /**
     * Created lazily and only ever appended to, so results from every configuration in the run
     * reach the delegate together.
     */
    private ArrayList<GISSyncResult> mSyncResults = null;
    private GISDataController mGISDataController;
    /**
     * Configuration used by the LRS requests; callingLRSData assigns it before each getLRSData
     * call, and getRestInfo derives its URL from it.
     */
    private GISMapConfiguration mLRSMapConfig;
    /**
     * Pending locator URLs, consumed from the end of the list by downloadLocatorFiles.
     */
    private ArrayList<String> vLocatorFiles;
    /**
     * Either empty or a query suffix of the form "&token=..." that is appended directly to LRS
     * request URLs.
     */
    private String esriToken;
    /**
     * Position on the authentication ladder that the load-error handlers consult; a successful
     * basemap download resets it to Local before the geodatabase phase.
     */
    private GISAuthenticationMode mAuthenticationMode = GISAuthenticationMode.Local;
    /**
     * Queue of configurations for this run; its head is always the current configuration, and
     * currentMapConfigSyncCompleted removes the head.
     */
    private List<GISMapConfiguration> mMapConfigsForDownload;
    /**
     * Job that abort cancels and that handleSyncError uses as a fallback source of error text; it
     * is cleared when a step finishes or fails.
     */
    private Job mJobInProgress;
    /**
     * mIsFeatureServerAuthentication is false during the basemap phase and true during the
     * geodatabase phase, and it decides which server's credentials the challenge handler, login
     * dialog and token callback use; mIsShouldAbort makes handleSyncError substitute the abort
     * message.
     */
    private Boolean mIsAutoSync, mIsReadOnlyLicense, mIsFeatureServerAuthentication = false, mIsShouldAbort = false;

    /**
     * The percent argument actually receives step numbers from notifyProgress: 1 for locators, 2
     * for the basemap, 3 for the geodatabase and 4 when complete.
     */
    public interface GISSyncEventHandler {
        public void onGISSyncProgress(int percent, String message);

        public void onGISSyncOnComplete(ArrayList<GISSyncResult> results);
    }

    /**
     * Assumes a read-only license until initiateSync reads the real license level.
     */
    public GISSync() {
        mIsAutoSync = false;
        mIsReadOnlyLicense = true;
    }

    public void setGISSyncDelegate(GISSyncEventHandler vDelegate) {
        this.mDelegate = vDelegate;
    }

    /**
     * Prefixes the localized message with the current map code, so "Downloading Basemap..." for
     * map code M1 becomes "M1: Downloading Basemap..."; mCurrentMapConfig must be non-null.
     */
    private void notifyProgress(int percent, String message) {
        mDelegate.onGISSyncProgress(percent, String.format("%s: %s", mCurrentMapConfig.mapCode, GenericUtility.getString(message)));
    }

    /**
     * Entry point that builds the queue and then waits for GISAuthorization to call
     * authorizationSucceeded, which starts the first configuration; with nothing queued it goes
     * straight to the LRS step.
     */
    public void initiateSync(Boolean isAutoSync) {
        mIsAutoSync = isAutoSync;
        GISSettings vGISSettings;
        // With a LITE license, syncGeoDatabase later restricts every sync to the download
        // direction.
        mIsReadOnlyLicense = (ArcGISRuntimeEnvironment.getLicense().getLicenseLevel() == LicenseLevel.LITE);
        mMapConfigsForDownload = new ArrayList<GISMapConfiguration>();

        vGISSettings = GISSettingsManager.getSavedSettings();

        for (GISMapConfiguration vGISMapConfiguration : vGISSettings.mapConfigurations) {
            if (!vGISMapConfiguration.isOffline) {
                // skip online mapconfigurations
                continue;
            }
            // An empty destination path means the geodatabase was never generated, so the
            // configuration is included even when shouldSync is false.
            if (GenericUtility.isEmptyString(vGISMapConfiguration.geodatabaseDestinationPath) || vGISMapConfiguration.shouldSync) {
                mMapConfigsForDownload.add(vGISMapConfiguration);
            }
        }
        // Only the head becomes current here; the rest are started one after another by
        // currentMapConfigSyncCompleted.
        if (mMapConfigsForDownload.size() > 0) {
            mCurrentMapConfig = mMapConfigsForDownload.get(0);

            // Installs the challenge handler before the credential test so that any challenge
            // during it is answered from the stored credentials.
            setAuthenticationChallenge();
            Utility.currentActivity.showHideProgress(true);

            GISAuthorization vGISAuthorization = new GISAuthorization();
            vGISAuthorization.mDelegate = this;
            vGISAuthorization.testCredentials();
        } else {
            // initiateLRS hands mSyncResults to the delegate, so an empty list is supplied instead
            // of null.
            if (mSyncResults == null) {
                mSyncResults = new ArrayList<GISSyncResult>();
            }
            // clearing loaded map id so that full refresh initiated
            MapData.setLoadedMapId(null);
            initiateLRS();
        }
    }

    /**
     * Applies the auto-sync guard, clears stale error text, then begins the locator, basemap and
     * geodatabase chain for the current configuration.
     */
    private void performSyncForCurrentConfig() {
        updateLog("Sync initiated.");

        if (mIsAutoSync && !mCurrentMapConfig.isInitial &&
                (mCurrentMapConfig.isGeoDatabaseDirty || (mCurrentMapConfig.getBasemapInfo() == null))) {
            // Auto sync will not happen if (1) Geo-database is dirty or (2) base map not available

            String vAutoSyncDisabledMessage = GenericUtility.getString("Auto sync is disabled as GIS Sync parameters have changed. Please perform manual sync.");
            // Passing true records only the sync date and the message, leaving every other stored
            // field as it was; the message then becomes this configuration's error result, which
            // blocks the LRS step if this is the last configuration.
            saveSettings(vAutoSyncDisabledMessage, true);
            currentMapConfigSyncCompleted(
                    new GISSyncResult(mCurrentMapConfig.mapCode, vAutoSyncDisabledMessage, mCurrentMapConfigWarnings));
            return;
        } else {
            // Error text is cleared on both the stored copy and the in-memory copy, so a failure
            // from a previous run does not survive into this one.
            GISSettings vGISSettings = GISSettingsManager.getSavedSettings();
            vGISSettings.authError = "";
            for (GISMapConfiguration vGISMapConfiguration : vGISSettings.mapConfigurations) {
                if (GenericUtility.isStringEqual(vGISMapConfiguration.id, mCurrentMapConfig.id)) {
                    vGISMapConfiguration.lastSyncErrors = "";
                    mCurrentMapConfig.lastSyncErrors = "";
                }
            }
            GISSettingsManager.saveSettings(vGISSettings);
        }
        // Locators come first; once the locator list is empty, downloadLocatorFiles picks either
        // the basemap or the geodatabase step.
        initiateLocatorFilesSync();
    }

    /**
     * Records the result, drops the finished head, resets warnings and either starts the next
     * configuration or finishes the run; later configurations start without another credential
     * test.
     */
    private void currentMapConfigSyncCompleted(GISSyncResult pCurrentMapConfigSyncResult) {
        if (mSyncResults == null) {
            mSyncResults = new ArrayList<GISSyncResult>();
        }
        mSyncResults.add(pCurrentMapConfigSyncResult);
        // The size guard keeps remove(0) from throwing when the queue is already empty.
        if (mMapConfigsForDownload.size() > 0) {
            mMapConfigsForDownload.remove(0);
        }
        mCurrentMapConfigWarnings = null;

        if (mMapConfigsForDownload.size() > 0) {
            mCurrentMapConfig = mMapConfigsForDownload.get(0);
            performSyncForCurrentConfig();
        } else {
            // clearing loaded map id so that full refresh initiated
            MapData.setLoadedMapId(null);

            // Only the last configuration's result decides this: if it has an error, LRS is
            // skipped even when earlier configurations succeeded, and the reverse also holds.
            if (GenericUtility.isEmptyString(pCurrentMapConfigSyncResult.mError)) {
                //can continue with LRS
                initiateLRS();
            } else {
                // cannot continue with LRS
                mDelegate.onGISSyncOnComplete(mSyncResults);
            }
        }

    }

    /**
     * Raster basemap pipeline: default export parameters for the configured extent, an
     * authentication check, LOD selection, a size estimate, a free-space check, export to a .tpk
     * file, a stored basemap record, and then the geodatabase step.
     */
    private void initiateBasemapSync() {
        notifyProgress(2, "Downloading Basemap...");
        mIsFeatureServerAuthentication = false;
        // A blank server path ends this configuration with an error result, and handleSyncError
        // moves the run on to the next configuration.
        if (GenericUtility.isStringBlank(mCurrentMapConfig.basemapServerPath)) {
            handleSyncError("", GenericUtility.getString("Basemap server path is required to sync."));
            return;
        }
        final ExportTileCacheTask vExportTileCacheTask = new ExportTileCacheTask(mCurrentMapConfig.basemapServerPath);

        // Reinstalling the handler while the flag is false makes challenges during this phase use
        // basemap credentials.
        setAuthenticationChallenge();
        mIsFeatureServerAuthentication = false;

        // 300 seconds, applied to both the connection timeout and the socket timeout.
        vExportTileCacheTask.setRequestConfiguration(getRequestConfiguration(300));
        final ListenableFuture<ExportTileCacheParameters> vExportTileCacheParameterFuture =
                vExportTileCacheTask.createDefaultExportTileCacheParametersAsync(
                        mCurrentMapConfig.getExtentEnvelope(mCurrentMapConfig.spatialReferenceWKID), 0, 0);

        vExportTileCacheParameterFuture.addDoneListener(new Runnable() {
            @Override
            public void run() {
                final ExportTileCacheParameters vExportTileCacheParameters;
                try {
                    ArcGISRuntimeException loadError = vExportTileCacheTask.getLoadError();

                    // These load-error codes are handled as authentication failures: in a login
                    // mode the dialog is shown; otherwise, unless the user cancelled, the ladder
                    // escalates; each branch re-enters initiateBasemapSync later, which is why it
                    // returns here.
                    if (loadError != null && (loadError.getErrorCode() == 401 || loadError.getErrorCode() == 498 ||
                            loadError.getErrorCode() == 499 || loadError.getErrorCode() == 5 || loadError.getErrorCode() == 22)) {
                        if (mAuthenticationMode == GISAuthenticationMode.UserLogin ||
                                mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate) {
                            showGISLoginDialogue();
                            return;
                        } else if (mAuthenticationMode != GISAuthenticationMode.UserLoginCancel) {
                            loadMapServiceByMode(false);
                            return;
                        }
                    }

                    // get() throws ExecutionException when the parameter request fails; the catch
                    // below turns that into an error result.
                    vExportTileCacheParameters = vExportTileCacheParameterFuture.get();

                    if (vExportTileCacheParameters == null) {
                        if (loadError.getErrorCode() == 5 || loadError.getErrorCode() == 17 || loadError.getErrorCode() == 22) {
                            return;
                        }

                        // The user-facing message names the basemap server path and the configured
                        // basemap user name.
                        String vUserMessage = GenericUtility.parseMessage(GenericUtility.getString("An error occurred while communicating with :PARAM1 as :PARAM2."),
                                new String[]{mCurrentMapConfig.basemapServerPath, mCurrentMapConfig.agsBasemapServerUserName});
                        String vDebugMessage = vExportTileCacheTask.getLoadError() == null ? "" : vExportTileCacheTask.getLoadError().getAdditionalMessage();
                        handleSyncError(vDebugMessage, vUserMessage);
                        return;
                    }

                    GenericUtility.setAppSetting("GISCopyrightInfo", vExportTileCacheTask.getMapServiceInfo().getAttribution());

                    // setLODs can call handleSyncError, which appends a result and advances the
                    // queue; if the result count grew, for example from 0 to 1, this configuration
                    // has already ended and nothing more may run for it.
                    int vResultCount = mSyncResults == null ? 0 : mSyncResults.size();
                    setLODs(vExportTileCacheParameters);
                    if (mSyncResults != null && mSyncResults.size() > vResultCount) {
                        return;
                    }

                    // The size estimate comes before the export so the free-space check can reject
                    // a download that would not fit.
                    final EstimateTileCacheSizeJob vEstimateTileCacheSizeJob = vExportTileCacheTask.estimateTileCacheSizeAsync(vExportTileCacheParameters);
                    vEstimateTileCacheSizeJob.setRequestConfiguration(getRequestConfiguration(300));
                    mJobInProgress = vEstimateTileCacheSizeJob;

                    vEstimateTileCacheSizeJob.start();
                    vEstimateTileCacheSizeJob.addJobChangedListener(new Runnable() {
                        @Override
                        public void run() {
                            updateLog(vEstimateTileCacheSizeJob.getMessages());
                        }
                    });
                    // listen to changes in job status
                    vEstimateTileCacheSizeJob.addJobDoneListener(new Runnable() {
                        @Override
                        public void run() {
                            // A failed estimate is handled as the service not supporting raster
                            // export, so the vector tile export is tried instead of ending with an
                            // error.
                            if (vEstimateTileCacheSizeJob.getStatus() == Job.Status.FAILED) {
                                updateLog("An error occurred while downloading the basemap. " + vEstimateTileCacheSizeJob.getError().getAdditionalMessage());
                                //Basemap sync failed. Attempt vector basemap.
                                initiateVectorBasemapSync();

                            } else if (vEstimateTileCacheSizeJob.getStatus() == Job.Status.SUCCEEDED) {
                                // retrieve the estimated size as a result from the job
                                EstimateTileCacheSizeResult result = vEstimateTileCacheSizeJob.getResult();
                                if (result == null) {
                                    handleSyncError("", GenericUtility.getString("An unknown error occurred while estimating cache size."));
                                    return;
                                }
                                Long vFileSize = result.getFileSize();

                                updateLog("Estimated BaseMap File Size : " + vFileSize);
                                Long vAvailableStorage = Environment.getExternalStorageDirectory().getFreeSpace();
                                updateLog("Available Device Free Space : " + vAvailableStorage);

                                // Rejects a negative estimate and any case where free space does
                                // not exceed the estimate; for example, a 500 MB estimate with
                                // exactly 500 MB free is rejected.
                                if (vFileSize < 0 || vAvailableStorage <= vFileSize) {
                                    handleSyncError("", "Not enough space on device to download Basemap.");
                                    return;
                                }

                                // The current time in milliseconds gives every download its own
                                // file name, so an earlier package at another path is not
                                // overwritten.
                                final String vBaseMapDestinationPath = DBAdmin.getBasemapFilesPath() + System.currentTimeMillis() + ".tpk";

                                final ExportTileCacheJob vExportTileCacheJob = vExportTileCacheTask.exportTileCacheAsync(vExportTileCacheParameters, vBaseMapDestinationPath);
                                // The export itself gets 600-second timeouts, twice the
                                // estimate's.
                                vExportTileCacheJob.setRequestConfiguration(getRequestConfiguration(600));
                                vExportTileCacheJob.start();
                                mJobInProgress = vExportTileCacheJob;
                                vExportTileCacheJob.addJobChangedListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<Job.Message> messages = vExportTileCacheJob.getMessages();
                                        updateLog(messages);
                                    }
                                });


                                vExportTileCacheJob.addJobDoneListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (vExportTileCacheJob.getStatus() == Job.Status.SUCCEEDED) {
                                            updateLog("Basemap Download is Complete.");

                                            mJobInProgress = null;
                                            // Appends a new basemap record with a random id;
                                            // levels are stored comma-joined, for example
                                            // "13,14,15,16" when the default LODs were kept.
                                            GISBasemapInfoDirectory basemapInfoDirectory = GISSettingsManager.getSavedBasemapInformationDirectory();
                                            if (basemapInfoDirectory.basemapInfos == null) {
                                                basemapInfoDirectory.basemapInfos = new ArrayList<GISBasemapInfo>();
                                            }
                                            GISBasemapInfo basemapInfo = new GISBasemapInfo();
                                            basemapInfo.id = UUID.randomUUID().toString();
                                            basemapInfo.levelsOfDetail = TextUtils.join(",", vExportTileCacheParameters.getLevelIDs());
                                            basemapInfo.localPath = vBaseMapDestinationPath;
                                            basemapInfo.servicePath = mCurrentMapConfig.basemapServerPath;
                                            basemapInfo.spatialReferenceWKID = mCurrentMapConfig.spatialReferenceWKID;
                                            basemapInfo.setExtentProperties(mCurrentMapConfig.getExtentString());
                                            basemapInfo.mapConfigIds = mCurrentMapConfig.id;
                                            basemapInfoDirectory.basemapInfos.add(basemapInfo);
                                            GISSettingsManager.saveGISBasemapInfoDirectory(basemapInfoDirectory);
                                            GISSettings vGISSettings = GISSettingsManager.getSavedSettings();
                                            // Matching by id, the stored and in-memory
                                            // configurations both receive the new basemap id, the
                                            // pending id and the credential the task actually
                                            // used, so later syncs reuse that credential.
                                            for (GISMapConfiguration vGISMapConfiguration : vGISSettings.mapConfigurations) {
                                                if (GenericUtility.isStringEqual(vGISMapConfiguration.id, mCurrentMapConfig.id)) {
                                                    // This is to keep track of base map downloaded.
                                                    vGISMapConfiguration.pendingBasemapInfoId = basemapInfo.id;
                                                    vGISMapConfiguration.basemapInfoId = mCurrentMapConfig.pendingBasemapInfoId = basemapInfo.id;
                                                    mCurrentMapConfig.basemapInfoId = basemapInfo.id;
                                                    vGISMapConfiguration.setAGSBasemapServerCredentials(vExportTileCacheTask.getCredential());

                                                    mCurrentMapConfig.setAGSBasemapServerCredentials(vExportTileCacheTask.getCredential());
                                                }
                                            }
                                            GISSettingsManager.saveSettings(vGISSettings);
                                            // Resets the authentication ladder for the geodatabase
                                            // phase; clearing isInitial means later auto syncs
                                            // apply the dirty-or-no-basemap check in
                                            // performSyncForCurrentConfig.
                                            mAuthenticationMode = GISAuthenticationMode.Local;
                                            setAuthenticationChallenge();
                                            mCurrentMapConfig.isInitial = false;
                                            initiateGeoDatabaseSync();

                                        } else {
                                            // Any non-success status, including a cancel caused by
                                            // abort, ends the configuration; with the abort flag
                                            // set, handleSyncError replaces the text.
                                            handleSyncError("An error occurred while downloading the basemap: " + mJobInProgress.getError().getAdditionalMessage(),
                                                    GenericUtility.getString("Could not download the basemap."));
                                        }
                                    }
                                });
                            } else {
                                // Reached for terminal statuses other than FAILED and SUCCEEDED,
                                // such as a cancelled estimate.
                                handleSyncError("An error occurred while estimating cache size: " + vEstimateTileCacheSizeJob.getError().getAdditionalMessage(),
                                        GenericUtility.getString("An error occurred while estimating cache size. Ensure that the Basemap is available and that the requested LODs and/or extent do not exceed the servers export tile limit."));
                            }
                        }
                    });
                } catch (InterruptedException | ExecutionException e) {
                    // Appends the ArcGIS runtime's additional message after a newline; the user
                    // message stays empty, so handleSyncError reuses the debug text for the user
                    // as well.
                    String vExtraMessage = "";
                    if (e.getCause() != null && e.getCause() instanceof ArcGISRuntimeException) {
                        vExtraMessage = "\n" + ((ArcGISRuntimeException) e.getCause()).getAdditionalMessage();
                    }
                    handleSyncError(e.getMessage() + vExtraMessage, "");
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Vector tile fallback: uses the configured extent and a capped maximum level, exports a .vtpk
     * file, and on success stores a basemap record and continues to the geodatabase; on failure it
     * follows the same authentication ladder as the raster path.
     */
    private void initiateVectorBasemapSync() {

        notifyProgress(2, "Downloading Vector Basemap...");
        if (GenericUtility.isStringBlank(mCurrentMapConfig.basemapServerPath)) {
            handleSyncError("", GenericUtility.getString("Basemap server path is required to sync."));
            return;
        }
        //Call ExportVectorTiles Task
        final ExportVectorTilesTask vExportVectorTilesTask =
                new ExportVectorTilesTask(mCurrentMapConfig.basemapServerPath);

        vExportVectorTilesTask.setRequestConfiguration(getRequestConfiguration(300));


        try {
            //Create ExportTiles Parameters
            final ExportVectorTilesParameters vExportVectorTilesParameters = new ExportVectorTilesParameters();
            //Set Area of Interest
            vExportVectorTilesParameters.setAreaOfInterest(mCurrentMapConfig.getExtentEnvelope(mCurrentMapConfig.spatialReferenceWKID));
            //Set Levels of Details
            setMaxLOD(vExportVectorTilesParameters);

            final String vBaseMapDestinationPath = DBAdmin.getBasemapFilesPath() + System.currentTimeMillis() + ".vtpk";

            final ExportVectorTilesJob vExportTileCacheJob = vExportVectorTilesTask.exportVectorTiles(vExportVectorTilesParameters, vBaseMapDestinationPath);
            vExportTileCacheJob.setRequestConfiguration(getRequestConfiguration(600));
            vExportTileCacheJob.start();
            mJobInProgress = vExportTileCacheJob;
            vExportTileCacheJob.addJobChangedListener(new Runnable() {
                @Override
                public void run() {
                    List<Job.Message> messages = vExportTileCacheJob.getMessages();
                    updateLog(messages);
                }
            });


            vExportTileCacheJob.addJobDoneListener(new Runnable() {
                @Override
                public void run() {
                    if (vExportTileCacheJob.getStatus() == Job.Status.SUCCEEDED) {
                        //Copyright info
                        ArcGISVectorTiledLayer vectorTiledLayer = new ArcGISVectorTiledLayer(mCurrentMapConfig.basemapServerPath);
                        GenericUtility.setAppSetting("GISCopyrightInfo", vectorTiledLayer.getAttribution());

                        updateLog("Basemap Download is Complete.");

                        mJobInProgress = null;
                        GISBasemapInfoDirectory basemapInfoDirectory = GISSettingsManager.getSavedBasemapInformationDirectory();
                        //Save Basemap Information
                        if (basemapInfoDirectory.basemapInfos == null) {
                            basemapInfoDirectory.basemapInfos = new ArrayList<GISBasemapInfo>();
                        }
                        GISBasemapInfo basemapInfo = new GISBasemapInfo();
                        basemapInfo.id = UUID.randomUUID().toString();
                        // Only the maximum level is stored here, as a single value such as "16",
                        // unlike the comma-joined list stored by the raster path.
                        basemapInfo.levelsOfDetail = String.valueOf(vExportVectorTilesParameters.getMaxLevel());
                        basemapInfo.localPath = vBaseMapDestinationPath;
                        basemapInfo.servicePath = mCurrentMapConfig.basemapServerPath;
                        basemapInfo.spatialReferenceWKID = mCurrentMapConfig.spatialReferenceWKID;
                        basemapInfo.setExtentProperties(mCurrentMapConfig.getExtentString());
                        basemapInfo.mapConfigIds = mCurrentMapConfig.id;

                        basemapInfoDirectory.basemapInfos.add(basemapInfo);
                        GISSettingsManager.saveGISBasemapInfoDirectory(basemapInfoDirectory);

                        GISSettings vGISSettings = GISSettingsManager.getSavedSettings();
                        for (GISMapConfiguration vGISMapConfiguration : vGISSettings.mapConfigurations) {
                            if (GenericUtility.isStringEqual(vGISMapConfiguration.id, mCurrentMapConfig.id)) {
                                // This is to keep track of base map downloaded.
                                vGISMapConfiguration.pendingBasemapInfoId = basemapInfo.id;
                                vGISMapConfiguration.basemapInfoId = mCurrentMapConfig.pendingBasemapInfoId = basemapInfo.id;
                                mCurrentMapConfig.basemapInfoId = basemapInfo.id;
                                vGISMapConfiguration.setAGSBasemapServerCredentials(vExportVectorTilesTask.getCredential());

                                mCurrentMapConfig.setAGSBasemapServerCredentials(vExportVectorTilesTask.getCredential());
                            }
                        }
                        // The challenge handler is not reinstalled here, because
                        // initiateGeoDatabaseSync installs it itself.
                        mAuthenticationMode = GISAuthenticationMode.Local;
                        GISSettingsManager.saveSettings(vGISSettings);
                        mCurrentMapConfig.isInitial = false;
                        initiateGeoDatabaseSync();

                    } else {
                        ArcGISRuntimeException loadError = vExportVectorTilesTask.getLoadError();

                        // Uses the task's load error to choose between prompting for a login,
                        // escalating the authentication mode, and failing; after a user cancel the
                        // configuration ends with an error.
                        if (loadError != null && (loadError.getErrorCode() == 401 || loadError.getErrorCode() == 498 ||
                                loadError.getErrorCode() == 499 || loadError.getErrorCode() == 5 || loadError.getErrorCode() == 22)) {
                            if (mAuthenticationMode == GISAuthenticationMode.UserLogin ||
                                    mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate) {
                                showGISLoginDialogue();
                                return;
                            } else if (mAuthenticationMode != GISAuthenticationMode.UserLoginCancel) {
                                loadMapServiceByMode(false);
                                return;
                            } else {
                                handleSyncError("An error occurred while downloading the basemap: " + mJobInProgress.getError().getAdditionalMessage(),
                                        GenericUtility.getString("Could not download the basemap."));

                            }
                        } else {
                            handleSyncError("An error occurred while downloading the basemap: " + mJobInProgress.getError().getAdditionalMessage(),
                                    GenericUtility.getString("Could not download the basemap."));
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Any exception while building the parameters or starting the job ends the
            // configuration with the exception text.
            handleSyncError(e.getMessage(), "");
            e.printStackTrace();
            return;
        }
    }

    /**
     * Converts seconds to milliseconds for both timeouts, so 300 becomes 300000 ms.
     */
    private RequestConfiguration getRequestConfiguration(Integer pInSeconds) {
        Integer vTimeout = pInSeconds * 1000;
        return new RequestConfiguration().setConnectionTimeout(vTimeout).setSocketTimeout(vTimeout);
    }

    /**
     * Resolves both messages and then ends the current configuration: an abort replaces both, a
     * blank debug message falls back to the user message and then to the job's error, and a blank
     * user message falls back to the debug message; for example, ("", "Path required") logs "Path
     * required" and records it localized.
     */
    private void handleSyncError(String pDebugErrorMessage, String pUserErrorMessage) {
        // Captured before the abort override, so the result below reports the caller's own debug
        // text whenever one was given.
        String vOriginalDebugErrorMessage = pDebugErrorMessage;
        if (mIsShouldAbort) {
            pDebugErrorMessage = GenericUtility.getString("Aborting sync by request.");
            pUserErrorMessage = pDebugErrorMessage;
        }

        pDebugErrorMessage = GenericUtility.isStringBlank(pDebugErrorMessage) ?
                (GenericUtility.isStringBlank(pUserErrorMessage) ?
                        ((mJobInProgress != null && mJobInProgress.getError() != null) ? mJobInProgress.getError().getAdditionalMessage() : "") :
                        pUserErrorMessage) :
                pDebugErrorMessage;

        pUserErrorMessage = !GenericUtility.isStringBlank(pUserErrorMessage) ?
                GenericUtility.getString(pUserErrorMessage) :
                pDebugErrorMessage;

        updateLog(pDebugErrorMessage);

        mJobInProgress = null;
        // Passing false copies every in-memory field back to storage along with the user message
        // as lastSyncErrors.
        saveSettings(pUserErrorMessage, false);
        // When there is no current configuration, as with an abort before any sync started,
        // nothing is recorded and the delegate is not called.
        if (mCurrentMapConfig != null) {
            if (mCurrentMapConfigWarnings == null) {
                mCurrentMapConfigWarnings = new ArrayList<>();
            }

            GISSyncResult vSyncResult;
            if (!GenericUtility.isStringBlank(vOriginalDebugErrorMessage)) {
                vSyncResult = new GISSyncResult(mCurrentMapConfig.mapCode, vOriginalDebugErrorMessage, mCurrentMapConfigWarnings);
            } else {
                vSyncResult = new GISSyncResult(mCurrentMapConfig.mapCode, pUserErrorMessage, mCurrentMapConfigWarnings);
            }
            currentMapConfigSyncCompleted(vSyncResult);
        }
    }

    /**
     * Starts from the parameters' default maximum level, caps it at the highest selected LOD, and
     * falls back to the highest default level when the result is below 1; for example, default 20
     * with selection [12, 14] gives 14, and default 0 with no selection gives 16.
     */
    private void setMaxLOD(ExportVectorTilesParameters pParams) {
        Integer vMaxLOD = pParams.getMaxLevel();
        List<Integer> levels = mCurrentMapConfig.levelsOfDetailList;
        Integer vMaxLevelConfiguration = 0;
        if (levels != null && levels.size() > 0) {
            // selected LODs exist

            // Cap the maximum level at the highest selected LOD
            vMaxLevelConfiguration = Collections.max(mCurrentMapConfig.levelsOfDetailList);
            if (vMaxLevelConfiguration < vMaxLOD) {
                vMaxLOD = vMaxLevelConfiguration;
            }
        }
        if (vMaxLOD < 1) {
            vMaxLOD = Collections.max(getDefaultLODs());
        }
        pParams.setMaxLevel(vMaxLOD);
    }

    /**
     * Narrows the level list it is given to the chosen LODs; when the service reports no levels,
     * it adds a warning and the export goes on with the parameters unchanged.
     */
    private void setLODs(ExportTileCacheParameters pParams) {
        List<Integer> levels = pParams.getLevelIDs();
        if (levels != null && levels.size() > 0) {
            // LOD ids available
            handleLODWarningMessages(levels);
            return;
        }

        addWarning("Could not determine the Levels of Detail available on the Basemap service.");
    }

    /**
     * Has four outcomes: every selected LOD is available, so the selection is kept without a
     * warning; some are available, so the overlap is kept with a warning; none are selected or
     * none overlap, so the overlap with the defaults 13–16 is kept with a warning; or nothing
     * matches, which ends the configuration through handleSyncError.
     */
    private void handleLODWarningMessages(List<Integer> pLevels) {
        Boolean vIsSelectedLODsPresent = (mCurrentMapConfig.levelsOfDetailList != null && mCurrentMapConfig.levelsOfDetailList.size() > 0);
        Boolean vAllRequestedLODAvail = vIsSelectedLODsPresent && pLevels.containsAll(mCurrentMapConfig.levelsOfDetailList);

        if (vIsSelectedLODsPresent && vAllRequestedLODAvail) {
            pLevels.retainAll(mCurrentMapConfig.levelsOfDetailList);
            return;
        } else {
            // Example: service levels 10–18 with selection [15, 25] keeps [15] and warns that [15]
            // was downloaded.
            List<Integer> _matchingLODs = new ArrayList<Integer>(pLevels);
            if (vIsSelectedLODsPresent) {
                _matchingLODs.retainAll(mCurrentMapConfig.levelsOfDetailList);
            }
            if (_matchingLODs.size() > 0 && vIsSelectedLODsPresent) {
                pLevels.retainAll(mCurrentMapConfig.levelsOfDetailList);
                addWarning(GenericUtility
                        .parseMessage(GenericUtility.getString("Some of the requested Levels of Detail are not available on the Basemap service. The downloaded Levels of Detail are :PARAM1."),
                                new String[]{_matchingLODs.toString()}));
                return;
            } else {
                // This branch is also taken when no LODs were selected at all, so that case still
                // receives the warning about unavailable requested levels.
                ArrayList<Integer> _defaultLODs = getDefaultLODs();
                _matchingLODs = new ArrayList<Integer>(pLevels);
                _matchingLODs.retainAll(_defaultLODs);

                if (_matchingLODs.size() > 0) {
                    pLevels.retainAll(_defaultLODs);

                    addWarning(GenericUtility.parseMessage(GenericUtility.getString("None of the requested Levels of Detail are available on the Basemap service. The default Levels of Detail were downloaded instead. The downloaded Levels of Detail are :PARAM1."),
                            new String[]{pLevels.toString()}));
                    return;
                } else {
                    // Neither the requested nor the default LODs are available
                    handleSyncError("", GenericUtility.getString("None of the requested (or default) layers are available on the Basemap service."));
                    return;
                }
            }
        }
    }

    /**
     * Returns a new list on every call, so callers may narrow it without affecting later calls.
     */
    private ArrayList<Integer> getDefaultLODs() {
        ArrayList<Integer> _defaultLODs = new ArrayList<Integer>(4);
        _defaultLODs.add(13);
        _defaultLODs.add(14);
        _defaultLODs.add(15);
        _defaultLODs.add(16);
        return _defaultLODs;
    }

    /**
     * Geodatabase phase: it switches challenges to feature-server credentials, resolves layer ids
     * from layer names if needed, loads a sync task for the server, and then either generates a
     * new geodatabase or syncs the existing file.
     */
    private void initiateGeoDatabaseSync() {
        // Setting authentication challenge

        mIsFeatureServerAuthentication = true;
        setAuthenticationChallenge();

        updateLog("Geodatabase Download is initiated.");
        notifyProgress(3, "Downloading GeoDatabase...");
        // Captured before the asynchronous load, so the generate-or-sync choice reflects whether
        // the file existed when this step began.
        final Boolean vIsGeoDatabaseAlreadyExists = isGeoDatabaseAlreadyExists();

        if (GenericUtility.isStringBlank(mCurrentMapConfig.geodatabaseServerPath)) {
            handleSyncError("", GenericUtility.getString("Geodatabase server path is required to sync."));
            return;
        } else if (mCurrentMapConfig.layerIDs == null || mCurrentMapConfig.layerIDs.size() < 1) {
            if (mCurrentMapConfig.layers == null || mCurrentMapConfig.layers.size() < 1) {
                handleSyncError("", GenericUtility.getString("At least one layer must be requested to sync."));
                return;
            }
            // The layer lookup calls back into serviceGetLayerSucceeded or serviceGetLayersFailed,
            // and both re-enter this method once the lists are filled in.
            GISService vGISService = new GISService(mCurrentMapConfig);
            vGISService.mDelegate = this;

            vGISService.getLayers();
            return;
        }

        // Sets the runtime's trust-all-signers flag before the feature server is contacted; see
        // trustAllSigners.
        trustAllSigners();

        final GeodatabaseSyncTask vGeodatabaseSyncTask = new GeodatabaseSyncTask(mCurrentMapConfig.geodatabaseServerPath);
        vGeodatabaseSyncTask.loadAsync();
        vGeodatabaseSyncTask.addDoneLoadingListener(new Runnable() {
            @Override
            public void run() {
                if (vGeodatabaseSyncTask.getLoadStatus() == LoadStatus.LOADED) {
                    updateLog("The system is able to communicate with Geodatabase server '" + mCurrentMapConfig.geodatabaseServerPath + "'");
                    if (!vIsGeoDatabaseAlreadyExists) {
                        updateLog("Geodatabase doesn't exist. So, initiate generate Geo-Database.");
                        generateGeoDatabase(vGeodatabaseSyncTask);
                    } else {
                        updateLog("Geodatabase is already exist. So, initiate Sync Geo-Database.");
                        getGeoDatabase(vGeodatabaseSyncTask);
                    }
                } else {
                    ArcGISRuntimeException loadError = vGeodatabaseSyncTask.getLoadError();
                    String vDebugErrorMessage;
                    String vUserErrorMessage;
                    // Same authentication handling as the basemap path, but escalation passes true
                    // so that a token is requested for the geodatabase server; after a user cancel
                    // the configuration ends with an error.
                    if (loadError != null && (loadError.getErrorCode() == 401 || loadError.getErrorCode() == 498 ||
                            loadError.getErrorCode() == 499 || loadError.getErrorCode() == 5 || loadError.getErrorCode() == 22)) {
                        if (mAuthenticationMode == GISAuthenticationMode.UserLogin ||
                                mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate) {
                            showGISLoginDialogue();
                        } else if (mAuthenticationMode != GISAuthenticationMode.UserLoginCancel) {
                            loadMapServiceByMode(true);
                        } else {
                            vUserErrorMessage = GenericUtility.parseMessage(GenericUtility.getString("An error occurred while communicating with :PARAM1 as :PARAM2."),
                                    new String[]{mCurrentMapConfig.geodatabaseServerPath, mCurrentMapConfig.agsFeatureServerUserName});

                            vDebugErrorMessage = vGeodatabaseSyncTask.getLoadError() == null ? "" : vGeodatabaseSyncTask.getLoadError().getAdditionalMessage();
                            handleSyncError(vDebugErrorMessage, vUserErrorMessage);
                        }
                    } else {
                        vUserErrorMessage = GenericUtility.parseMessage(GenericUtility.getString("An error occurred while communicating with :PARAM1 as :PARAM2."),
                                new String[]{mCurrentMapConfig.geodatabaseServerPath, mCurrentMapConfig.agsFeatureServerUserName});

                        vDebugErrorMessage = vGeodatabaseSyncTask.getLoadError() == null ? "" : vGeodatabaseSyncTask.getLoadError().getAdditionalMessage();
                        handleSyncError(vDebugErrorMessage, vUserErrorMessage);
                    }
                }
            }
        });
    }

    /**
     * Despite its name, passes false, so the AuthenticationManager is told not to trust all
     * certificate signers.
     */
    private void trustAllSigners() {
        AuthenticationManager.setTrustAllSigners(false);
        return;
    }

    /**
     * Creates default generate parameters for the configured extent, keeps only the configured
     * layer ids, turns off attachments and sets the output spatial reference before generating.
     */
    private void generateGeoDatabase(final GeodatabaseSyncTask vGeodatabaseSyncTask) {
        final ListenableFuture<GenerateGeodatabaseParameters> parametersFuture =
                vGeodatabaseSyncTask.createDefaultGenerateGeodatabaseParametersAsync(mCurrentMapConfig.getExtentEnvelope(mCurrentMapConfig.spatialReferenceWKID));

        parametersFuture.addDoneListener(new Runnable() {
            @Override
            public void run() {
                try {
                    GenerateGeodatabaseParameters vGDbParameters = parametersFuture.get();

                    if (vGDbParameters == null) {
                        String vDebugErrorMessage = "Problem occurred while downloading feature data from the server '" + mCurrentMapConfig.geodatabaseServerPath + "'";
                        handleSyncError(vDebugErrorMessage, GenericUtility.getString("Problem occurred while downloading feature data from the server."));
                        return;
                    }
                    if (mCurrentMapConfig.layerIDs != null && mCurrentMapConfig.layerIDs.size() > 0) {
                        filterLayers(vGDbParameters, mCurrentMapConfig.layerIDs);
                    }
                    vGDbParameters.setReturnAttachments(false);
                    vGDbParameters.setOutSpatialReference(mCurrentMapConfig.getSpatialReference());

                    // Passes the same task twice; generateGeodatabase runs the job on its third
                    // argument and reads service information from its first.
                    generateGeodatabase(vGeodatabaseSyncTask, vGDbParameters, vGeodatabaseSyncTask);
                } catch (Exception e) {
                    handleSyncError(e.getMessage(), "");
                }
            }
        });
    }

    /**
     * Rebuilds the option list in place, keeping an option only when its layer id appears in
     * pLayerIds; the long id goes through its string form, so 3L is looked up as Integer 3.
     */
    private void filterLayers(GenerateGeodatabaseParameters pGdbParams, List<Integer> pLayerIds) {
        // Keep only the layer options of the requested layer ids
        final List<GenerateLayerOption> layerOptions = pGdbParams.getLayerOptions();
        final List<GenerateLayerOption> filteredOptions = new ArrayList<GenerateLayerOption>();

        for (GenerateLayerOption _option : layerOptions) {
            if (pLayerIds != null && pLayerIds.contains(Integer.valueOf(String.valueOf(_option.getLayerId())))) {
                filteredOptions.add(_option);
            }
        }
        layerOptions.clear();
        layerOptions.addAll(filteredOptions);
    }

    /**
     * Same filtering as the generate overload, applied to sync layer options.
     */
    private void filterLayers(SyncGeodatabaseParameters pGdbParams, List<Integer> pLayerIds) {
        // Keep only the layer options of the requested layer ids
        final List<SyncLayerOption> layerOptions = pGdbParams.getLayerOptions();
        final List<SyncLayerOption> filteredOptions = new ArrayList<SyncLayerOption>();

        for (SyncLayerOption _option : layerOptions) {
            if (pLayerIds != null && pLayerIds.contains(Integer.valueOf(String.valueOf(_option.getLayerId())))) {
                filteredOptions.add(_option);
            }
        }
        layerOptions.clear();
        layerOptions.addAll(filteredOptions);
    }

    /**
     * Adds one sync option for each local feature table and picks the direction from the dirty
     * flag and the license; on success a clean configuration finishes, while a dirty one has just
     * uploaded its edits and is regenerated. A null third argument only comes from paths where
     * regeneration does not use it.
     */
    private void syncGeoDatabase(final GeodatabaseSyncTask vGeodatabaseSyncTask, final Geodatabase pGeodatabase, final GeodatabaseSyncTask pNewFeatureServerGeodatabaseSyncTask) {
        final SyncGeodatabaseParameters vSyncGeodatabaseParameters = new SyncGeodatabaseParameters();
        vSyncGeodatabaseParameters.setRollbackOnFailure(false);


        vGeodatabaseSyncTask.getFeatureServiceInfo().getSyncCapabilities().isSupportsSyncModelLayer();

        for (GeodatabaseFeatureTable vGeodatabaseFTable : pGeodatabase.getGeodatabaseFeatureTables()) {
            long vServiceLayerId = vGeodatabaseFTable.getServiceLayerId();
            SyncLayerOption vSyncLayerOption = new SyncLayerOption(vServiceLayerId);

            vSyncGeodatabaseParameters.getLayerOptions().add(vSyncLayerOption);

        }
        // Dirty with a full license uploads only; any LITE license downloads only, even when
        // dirty; otherwise edits flow both ways.
        if (mCurrentMapConfig.isGeoDatabaseDirty && !mIsReadOnlyLicense) {
            vSyncGeodatabaseParameters.setSyncDirection(SyncGeodatabaseParameters.SyncDirection.UPLOAD);
        } else if (mIsReadOnlyLicense) {
            vSyncGeodatabaseParameters.setSyncDirection(SyncGeodatabaseParameters.SyncDirection.DOWNLOAD);
        } else {
            vSyncGeodatabaseParameters.setSyncDirection(SyncGeodatabaseParameters.SyncDirection.BIDIRECTIONAL);
        }


        final SyncGeodatabaseJob vSyncGeodatabaseJob = vGeodatabaseSyncTask.syncGeodatabaseAsync(vSyncGeodatabaseParameters, pGeodatabase);
        mJobInProgress = vSyncGeodatabaseJob;
        vSyncGeodatabaseJob.addJobChangedListener(new Runnable() {
            @Override
            public void run() {
                List<Job.Message> messages = vSyncGeodatabaseJob.getMessages();
                updateLog(messages);
            }
        });


        vSyncGeodatabaseJob.addJobDoneListener(new Runnable() {
            @Override
            public void run() {
                if (vSyncGeodatabaseJob.getStatus() == Job.Status.SUCCEEDED) {

                    // Clean case: refreshes the versioned flag from the service, saves, and closes
                    // the local geodatabase before recording a success result.
                    if (!mCurrentMapConfig.isGeoDatabaseDirty) {
                        notifyProgress(4, "GIS Sync Complete.");
                        updateLog("Sync Geo-database task is complete.");

                        mCurrentMapConfig.isVersioned = vGeodatabaseSyncTask.getFeatureServiceInfo().hasVersionedData();
                        saveSettings("", false);
                        mJobInProgress = null;

                        // Close the synced Geodatabase.
                        pGeodatabase.close();
                        GISSyncResult vSyncResult;
                        vSyncResult = new GISSyncResult(mCurrentMapConfig.mapCode, "", mCurrentMapConfigWarnings);
                        currentMapConfigSyncCompleted(vSyncResult);

                    } else {
                        updateLog("Sync Geo-database Upload only task is complete.");
                        updateLog("Geodatabase is Dirty. So, initiate generate Geo-Database.");
                        // Dirty case: the local file is deleted and a fresh geodatabase is
                        // generated, from the new-feature-server task when the configuration is
                        // flagged for a new server and from the original task otherwise.
                        if (mCurrentMapConfig.isNewFeatureServer) {
                            deleteFile(mCurrentMapConfig.geodatabaseDestinationPath);
                            generateGeoDatabase(pNewFeatureServerGeodatabaseSyncTask);
                        } else {
                            deleteFile(mCurrentMapConfig.geodatabaseDestinationPath);
                            generateGeoDatabase(vGeodatabaseSyncTask);
                        }
                    }
                } else {
                    // On failure or cancel the local geodatabase is closed before the error result
                    // is recorded.
                    pGeodatabase.close();
                    handleSyncError(vSyncGeodatabaseJob.getError().getAdditionalMessage(),
                            "Problem occurred while downloading feature data from the server.");
                }
            }
        });
        // Started only after both listeners are attached.
        vSyncGeodatabaseJob.start();
    }

    /**
     * Reloads the stored settings and updates the first configuration whose id matches: a full
     * save copies layers, paths, user names, tokens, passwords, basemap properties and a non-empty
     * extent, while both modes stamp the sync date and error text and save once.
     */
    private void saveSettings(String pLastSyncErrors, Boolean pIsSyncStatusOnly) {
        if (mCurrentMapConfig != null) {
            GISSettings vGISSettings = GISSettingsManager.getSavedSettings();
            for (int i = 0; i < vGISSettings.mapConfigurations.size(); i++) {
                if (GenericUtility.equal(vGISSettings.mapConfigurations.get(i).id, mCurrentMapConfig.id)) {
                    if (!pIsSyncStatusOnly) {
                        vGISSettings.mapConfigurations.get(i).isVersioned = mCurrentMapConfig.isVersioned;
                        vGISSettings.mapConfigurations.get(i).isInitial = mCurrentMapConfig.isInitial;
                        vGISSettings.mapConfigurations.get(i).layers = mCurrentMapConfig.layers;
                        vGISSettings.mapConfigurations.get(i).layerIDs = mCurrentMapConfig.layerIDs;
                        vGISSettings.mapConfigurations.get(i).geodatabaseDestinationPath = mCurrentMapConfig.geodatabaseDestinationPath;
                        vGISSettings.mapConfigurations.get(i).agsFeatureServerUserName = mCurrentMapConfig.agsFeatureServerUserName;
                        vGISSettings.mapConfigurations.get(i).agsBasemapServerUserName = mCurrentMapConfig.agsBasemapServerUserName;
                        vGISSettings.mapConfigurations.get(i).agsFeatureServerToken = mCurrentMapConfig.agsFeatureServerToken;
                        vGISSettings.mapConfigurations.get(i).agsBasemapServerToken = mCurrentMapConfig.agsBasemapServerToken;
                        vGISSettings.mapConfigurations.get(i).originalGeodatabaseSpatialReferenceWKID = mCurrentMapConfig.originalGeodatabaseSpatialReferenceWKID;
                        vGISSettings.mapConfigurations.get(i).setAGSFeatureServerPassword(mCurrentMapConfig.getAGSFeatureServerPassword());
                        vGISSettings.mapConfigurations.get(i).setAGSBasemapServerPassword(mCurrentMapConfig.getAGSBasemapServerPassword());
                        vGISSettings.mapConfigurations.get(i).setBasemapProperties(mCurrentMapConfig.getBasemapInfo());
                        // if extent changed properties are empty do not override
                        if (!mCurrentMapConfig.getExtentString().isEmpty()) {
                            vGISSettings.mapConfigurations.get(i).setExtentProperties(mCurrentMapConfig.getExtentString());
                        }
                    }
                    vGISSettings.mapConfigurations.get(i).lastSyncDate = GenericUtility.getDtTime_Str(GenericUtility.currentOrgDate());
                    vGISSettings.mapConfigurations.get(i).lastSyncErrors = pLastSyncErrors;
                    mCurrentMapConfig.lastSyncErrors = pLastSyncErrors;
                    GISSettingsManager.saveSettings(vGISSettings);
                    break;
                }
            }
        }
    }

    /**
     * The result of delete is ignored, and a missing file is skipped.
     */
    private void deleteFile(String pFilePath) {
        File vFile = new File(pFilePath);
        if (vFile.exists()) {
            vFile.delete();
        }
    }

    /**
     * Opens the existing local geodatabase at the configured path; with local edits it syncs,
     * through syncExistingGeodatabase for a new feature server, and without edits it either
     * regenerates a dirty configuration or runs a plain sync.
     */
    private void getGeoDatabase(final GeodatabaseSyncTask vGeodatabaseSyncTask) {
        final Geodatabase vGeodatabase = new Geodatabase(mCurrentMapConfig.geodatabaseDestinationPath);
        // Load the existing local geodatabase.
        vGeodatabase.loadAsync();
        vGeodatabase.addDoneLoadingListener(new Runnable() {

            @Override
            public void run() {
                if (vGeodatabase.getLoadStatus() == LoadStatus.LOADED) {
                    updateLog("Existing Geo-database Successfully Loaded.");
                    if (vGeodatabase.hasLocalEdits()) {
                        if (mCurrentMapConfig.isNewFeatureServer) {
                            syncExistingGeodatabase(vGeodatabaseSyncTask, vGeodatabase);
                            return;
                        }
                        syncGeoDatabase(vGeodatabaseSyncTask, vGeodatabase, null);
                        return;
                    } else {
                        if (mCurrentMapConfig.isGeoDatabaseDirty) {
                            vGeodatabase.close();
                            // This deletes the file at the DBAdmin geodatabase map path, not the
                            // configuration's destination path, before regenerating.
                            deleteFile(DBAdmin.getGeoDatabaseMapPath());
                            generateGeoDatabase(vGeodatabaseSyncTask);
                        } else {
                            syncGeoDatabase(vGeodatabaseSyncTask, vGeodatabase, null);
                        }
                    }


                } else {
                    updateLog("Error loading existing geodatabase: " + vGeodatabase.getLoadError().getAdditionalMessage());
                    // With both messages blank, handleSyncError falls back to the running job's
                    // error text, or to an empty message.
                    handleSyncError("", "");
                }
            }
        });
    }

    /**
     * Returns false for an empty path and true only when something exists at the configured path.
     */
    private Boolean isGeoDatabaseAlreadyExists() {
        Boolean vIsGeoDatabaseAlreadyExists = false;
        if (!GenericUtility.isEmptyString(mCurrentMapConfig.geodatabaseDestinationPath)) {
            File vGeoDatabaseDestinationFolder = new File(mCurrentMapConfig.geodatabaseDestinationPath);
            if (vGeoDatabaseDestinationFolder.exists()) {
                vIsGeoDatabaseAlreadyExists = true;
            }
        }
        return vIsGeoDatabaseAlreadyExists;
    }


    /**
     * Writes to a new time-stamped .geodatabase file with 600-second timeouts; on success it
     * clears the dirty flag and stores the new path, versioned flag, original spatial reference
     * and credential before recording a success result.
     */
    private void generateGeodatabase(final GeodatabaseSyncTask vGeodatabaseSyncTask, GenerateGeodatabaseParameters pGdbParameters, final GeodatabaseSyncTask pNewFeatureServerGeodatabaseSyncTask) {
        final String vGeoDatabaseDestinationPath = DBAdmin.getGISFilesPath() + System.currentTimeMillis() + ".geodatabase";

        final GenerateGeodatabaseJob vGenerateGeodatabaseJob =
                pNewFeatureServerGeodatabaseSyncTask.generateGeodatabaseAsync(pGdbParameters, vGeoDatabaseDestinationPath);
        vGenerateGeodatabaseJob.setRequestConfiguration(getRequestConfiguration(600));
        mJobInProgress = vGenerateGeodatabaseJob;
        vGenerateGeodatabaseJob.addJobChangedListener(new Runnable() {
            @Override
            public void run() {
                List<Job.Message> messages = vGenerateGeodatabaseJob.getMessages();
                // Logs only the latest job message, so the message list must not be empty when the
                // listener fires.
                String vLastMessage = messages.get(messages.size() - 1).getMessage();

                updateLog(vLastMessage);
            }
        });

        vGenerateGeodatabaseJob.addJobDoneListener(new Runnable() {
            @Override
            public void run() {
                if (vGenerateGeodatabaseJob.getStatus() == Job.Status.FAILED) {
                    updateLog("Generate Geo-database task is Failed.");
                    String vDebugErrorMessage = "An error occurred while downloading data from " +
                            "the server: " + vGenerateGeodatabaseJob.getError().getAdditionalMessage();
                    handleSyncError(vDebugErrorMessage, GenericUtility.getString("Problem occurred while downloading feature data from the server."));
                } else if (vGenerateGeodatabaseJob.getStatus() == Job.Status.SUCCEEDED) {
                    // get geodatabase result from job
                    Geodatabase vGeodatabase = vGenerateGeodatabaseJob.getResult();

                    // The result is loaded and then closed in the background; the completion steps
                    // below do not wait for that load.
                    mCurrentMapConfig.isGeoDatabaseDirty = false;
                    vGeodatabase.loadAsync();
                    vGeodatabase.addDoneLoadingListener(new Runnable() {
                        @Override
                        public void run() {
                            if (vGeodatabase.getLoadStatus() == LoadStatus.LOADED) {
                                vGeodatabase.close();
                            } else {
                                updateLog("Error loading existing geodatabase: " + vGeodatabase.getLoadError().getAdditionalMessage());
                                handleSyncError("", "");
                            }
                        }
                    });


                    notifyProgress(4, "GIS Sync is Complete.");
                    updateLog("Generate Geo-database task is complete.");

                    mJobInProgress = null;
                    // The path is replaced only after success, so a failed generation leaves the
                    // earlier path in the settings.
                    mCurrentMapConfig.geodatabaseDestinationPath = vGeoDatabaseDestinationPath;
                    mCurrentMapConfig.isVersioned = vGeodatabaseSyncTask.getFeatureServiceInfo().hasVersionedData();
                    mCurrentMapConfig.originalGeodatabaseSpatialReferenceWKID = vGeodatabaseSyncTask.getFeatureServiceInfo().getFullExtent().getSpatialReference().getWkid();
                    mCurrentMapConfig.setAGSFeatureServerCredentials(vGeodatabaseSyncTask.getCredential());
                    saveSettings("", false);

                    GISSyncResult vSyncResult = new GISSyncResult(mCurrentMapConfig.mapCode, "", mCurrentMapConfigWarnings);
                    currentMapConfigSyncCompleted(vSyncResult);
                }
            }
        });
        vGenerateGeodatabaseJob.start();

    }

    /**
     * Sets the abort flag and cancels the running job, whose done listener then reports through
     * handleSyncError where it handles non-success; with no job running, the current configuration
     * ends immediately.
     */
    public void abort() {
        mIsShouldAbort = true;
        if (mJobInProgress != null) {
            mJobInProgress.cancel();
        } else {
            handleSyncError("", "");
        }
    }

    /**
     * Writes only the newest job message to the debug log; an empty list would throw.
     */
    private void updateLog(List<Job.Message> pJobMessages) {
        String messageTextToDisplay = pJobMessages.get(pJobMessages.size() - 1).getMessage();
        Log.d("GIS Sync Progress", messageTextToDisplay);
    }

    /**
     * Blank messages are dropped instead of being logged.
     */
    private void updateLog(String pLogMessage) {
        if (!GenericUtility.isStringBlank(pLogMessage)) {
            Log.d("GIS Sync Progress", pLogMessage);
        }
    }

    /**
     * Step 1 of each configuration: builds the locator list and starts the recursive download
     * chain.
     */
    private void initiateLocatorFilesSync() {
        updateLog("checking whether to download Locator Files.");
        notifyProgress(1, "Downloading Locator Files...");
        vLocatorFiles = getLocatorFiles();
        downloadLocatorFiles();
    }

    /**
     * Consumes the list from the end: a file already present locally is skipped by recursion, and
     * a missing one starts an asynchronous download whose callback re-enters this method; once the
     * list is empty it chooses the basemap or geodatabase step.
     */
    private void downloadLocatorFiles() {
        if (vLocatorFiles.size() > 0) {
            String vFolderPath = DBAdmin.getGISFilesPath();
            String vLocatorFilePath = vLocatorFiles.get(vLocatorFiles.size() - 1);

            // Keeps the text after the last slash, so "dir/Streets.loc" is saved as Streets.loc in
            // the GIS files folder.
            String vFileName = vLocatorFilePath.substring(vLocatorFilePath.lastIndexOf("/") + 1);

            File file = new File(vFolderPath, vFileName);

            if (!file.exists()) {
                updateLog("Locator not found on local device. Download Locator File " + vLocatorFilePath);
                FileDownloadService.getFile(Utility.currentActivity, vLocatorFilePath, null, vFolderPath, vFileName, this);
            } else {
                updateLog("Locator found on local device. So, Skip Download Locator File " + vLocatorFilePath);
                vLocatorFiles.remove(vLocatorFiles.size() - 1);
                downloadLocatorFiles();
                return;
            }
            // The entry is removed once the download has been started; fileDownloadOnComplete then
            // continues with the next entry.
            vLocatorFiles.remove(vLocatorFiles.size() - 1);
        } else {
            // An existing basemap whose extent has not changed skips the basemap download.
            if (mCurrentMapConfig.getBasemapInfo() != null && !mCurrentMapConfig.isExtentChanged()) {
                initiateGeoDatabaseSync();
            } else {
                updateLog("Basemap download required. Preparing to download...");
                initiateBasemapSync();
                // The extent flag is cleared right after the asynchronous export is started, not
                // after it completes.
                mCurrentMapConfig.setExtentChanged(false);
            }
        }
    }

    /**
     * Returns an empty list for a blank path; otherwise the locator plus three companion files
     * sharing its base name, so "dir/Streets.loc" also yields Streets.loc.xml, Streets.lox and
     * Streets.locb. The path must contain a dot.
     */
    private ArrayList<String> getLocatorFiles() {
        ArrayList<String> locatorFiles = new ArrayList<String>(4);
        String vLocatorServerFilePath = mCurrentMapConfig.locatorServerFilePath;
        if (!GenericUtility.isStringBlank(vLocatorServerFilePath)) {
            String locFileWithoutExt = mCurrentMapConfig.locatorServerFilePath.substring(0, vLocatorServerFilePath.lastIndexOf("."));
            locatorFiles.add(mCurrentMapConfig.locatorServerFilePath);

            locatorFiles.add(locFileWithoutExt + ".loc.xml");
            locatorFiles.add(locFileWithoutExt + ".lox");
            locatorFiles.add(locFileWithoutExt + ".locb");
        }
        return locatorFiles;
    }

    /**
     * Download errors are only logged, and the chain continues either way, so a missing locator
     * never stops the sync.
     */
    @Override
    public void fileDownloadOnComplete(String localFilePath, String errorMessage) {
        if (!GenericUtility.isStringBlank(errorMessage)) {
            updateLog("Could not download locator file. Locator Path not valid or due to error message '" + errorMessage + "'");
            // Ignore locator errors
        } else {
            updateLog(" Downloaded the Locator File to :" + localFilePath);
        }
        downloadLocatorFiles();
    }

    /**
     * Creates the warning list lazily, so it stays null for configurations that produce no
     * warnings.
     */
    private void addWarning(String pWarning) {
        if (mCurrentMapConfigWarnings == null) {
            mCurrentMapConfigWarnings = new ArrayList<String>(2);
        }
        mCurrentMapConfigWarnings.add(pWarning);
    }

    /**
     * Loads a second sync task for the configured server path and syncs the local geodatabase with
     * it, passing the received task along in case regeneration is needed; if the load fails, the
     * local geodatabase is closed and the configuration ends with an error.
     */
    private void syncExistingGeodatabase(final GeodatabaseSyncTask pNewFeatureServerGeodatabaseSyncTask, Geodatabase pGeoDatabase) {
        updateLog("Sync Existing Geodatabase is initiated.");
        notifyProgress(3, "Syncing GeoDatabase...");
        if (GenericUtility.isStringBlank(mCurrentMapConfig.geodatabaseServerPath)) {
            handleSyncError("", GenericUtility.getString("Geodatabase server path is required to sync."));
            return;
        }

        final Geodatabase vGeodatabase = pGeoDatabase;

        final GeodatabaseSyncTask vGeodatabaseSyncTask = new GeodatabaseSyncTask(mCurrentMapConfig.geodatabaseServerPath);
        vGeodatabaseSyncTask.loadAsync();
        vGeodatabaseSyncTask.addDoneLoadingListener(new Runnable() {
            @Override
            public void run() {
                if (vGeodatabaseSyncTask.getLoadStatus() == LoadStatus.LOADED) {
                    updateLog("The system is able to communicate with Geodatabase server '" + mCurrentMapConfig.geodatabaseServerPath + "'");
                    syncGeoDatabase(vGeodatabaseSyncTask, vGeodatabase, pNewFeatureServerGeodatabaseSyncTask);
                } else {
                    ArcGISRuntimeException loadError = vGeodatabaseSyncTask.getLoadError();
                    String vDebugErrorMessage;
                    String vUserErrorMessage;
                    vUserErrorMessage = GenericUtility.parseMessage(GenericUtility.getString("An error occurred while communicating with :PARAM1 as :PARAM2."),
                            new String[]{mCurrentMapConfig.geodatabaseServerPath, (mCurrentMapConfig.agsFeatureServerUserName == null ? "" : mCurrentMapConfig.agsFeatureServerUserName)});
                    vDebugErrorMessage = loadError == null ? "" : loadError.getAdditionalMessage();
                    vGeodatabase.close();
                    handleSyncError(vDebugErrorMessage, vUserErrorMessage);

                }
            }
        });
    }

    /**
     * A manual sync shows progress and posts the LRS fetch 100 ms later on a Handler bound to the
     * calling thread's looper, then reports; an auto sync skips LRS entirely and reports at once.
     */
    public void initiateLRS() {
        if (!mIsAutoSync) {
            Utility.currentActivity.showHideProgress(true);
            // Creating Delay for UI Refresh
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The LRS requests block on their dispatch queues, so the delegate is notified
                    // only after every request has returned.
                    callingLRSData();
                    mDelegate.onGISSyncOnComplete(mSyncResults);
                }
            }, 100);
        } else {
            mDelegate.onGISSyncOnComplete(mSyncResults);
        }
    }

    /**
     * Fetches LRS data only for configurations whose flag key is empty or "FALSE"; map code M1
     * uses key "layerid-M1", and "TRUE" means it has already been fetched.
     */
    public void callingLRSData() {
        for (GISMapConfiguration vGISMapConfiguration : GISSettingsManager.getSavedSettings().mapConfigurations) {
            String vLrsLayerKey = String.format("layerid-%s", vGISMapConfiguration.mapCode);
            if (GenericUtility.isEmptyString(GenericUtility.getLRSMapData(vLrsLayerKey)) ||
                    "FALSE".equals(GenericUtility.getLRSMapData(vLrsLayerKey))) {
                mLRSMapConfig = vGISMapConfiguration;
                getLRSData();
            }
        }
    }

    /**
     * Derives the LRS endpoint by replacing "FeatureServer", so ".../Roads/FeatureServer" becomes
     * ".../Roads/MapServer/exts/LRSServer?f=pjson" plus any token suffix; on success the flag
     * becomes "TRUE" and units are fetched for each network and event layer.
     */
    public void getLRSData() {
        try {
            ArrayList<Object> networkLayers = new ArrayList<Object>();
            ArrayList<Object> eventLayers = new ArrayList<Object>();
            String newurl = mLRSMapConfig.geodatabaseServerPath.replace("FeatureServer",
                    "MapServer/exts/LRSServer?f=pjson");

            if (!GenericUtility.isEmptyString(esriToken)) {
                newurl += esriToken;
            }
            final HttpPost mDRequest = new HttpPost(newurl);
            Map<String, Object> mDResponse = (HashMap<String, Object>) this.StartDispatchQueue(mDRequest);
            String vLayerKey = String.format("layerid-%s", mLRSMapConfig.mapCode);

            if (mDResponse.get("error") != null) {
                Map<String, Object> vError = this.ConvertJsonToMap((JSONObject) mDResponse.get("error"));
                // Code 499 tries to obtain a token and then retries, code 500 marks the
                // configuration "TRUE" so it is not retried, and any other code, including 0 from
                // a local failure, marks it "FALSE" so a later sync retries.
                if ((int) vError.get("code") == 499) {
                    getRestInfo();
                } else if ((int) vError.get("code") == 500) {
                    GenericUtility.setLRSMapData(vLayerKey, "TRUE");
                } else {
                    GenericUtility.setLRSMapData(vLayerKey, "FALSE");
                    Logger.log("Exception", "LRS Server Not Found");
                }
            } else {
                GenericUtility.setLRSMapData(vLayerKey, "TRUE");
                parseLRSData(mDResponse, networkLayers, eventLayers);
                // The list elements are the JSONObject entries copied by parseLRSData, which is
                // why the raw casts hold.
                for (JSONObject jobj : (ArrayList<JSONObject>) (ArrayList) networkLayers) {
                    getLRSLayerData(jobj.get("id").toString(), "networkLayers");
                }
                for (JSONObject jobj : (ArrayList<JSONObject>) (ArrayList) eventLayers) {
                    getLRSLayerData(jobj.get("id").toString(), "eventLayers");
                }
            }

        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * For type "networkLayers" and id "3", requests
     * ".../MapServer/exts/LRSServer/networkLayers/3?f=json" and stores the converted units under
     * "<mapCode>-layerid-3".
     */
    public void getLRSLayerData(String pID, String pLayerType) {
        String newurl = mLRSMapConfig.geodatabaseServerPath.replace("FeatureServer",
                String.format("MapServer/exts/LRSServer/%s/%s?f=json", pLayerType, pID));
        if (!GenericUtility.isEmptyString(esriToken)) {
            newurl += esriToken;
        }
        final HttpPost mDRequest = new HttpPost(newurl);
        Map<String, Object> mDResponse = (HashMap<String, Object>) this.StartDispatchQueue(mDRequest);
        if (mDResponse.get("error") != null) {
            Logger.log("Exception", "LRS Server Not Found");
        } else if (mDResponse.get("unitsOfMeasure") != null) {
            String vLrsLayerKey = String.format("%s-layerid-%s", mLRSMapConfig.mapCode, pID);
            GenericUtility.setLRSMapData(vLrsLayerKey, GISLinearAssetInfoHelper.converToActualUOM(mDResponse.get("unitsOfMeasure").toString()));
        }

    }

    /**
     * Copies the array entries into the caller's lists; a missing key leaves its list unchanged,
     * and a parse failure is logged with whatever was already copied kept.
     */
    public void parseLRSData(Map<String, Object> mDResponse, ArrayList<Object> networkLayers, ArrayList<Object> eventLayers) {
        try {
            if (mDResponse.get("networkLayers") != null) {
                JSONArray networkLayersArray = (JSONArray) mDResponse.get("networkLayers");
                for (int i = 0; i < networkLayersArray.length(); i++) {
                    networkLayers.add(networkLayersArray.get(i));
                }
            }

            if (mDResponse.get("eventLayers") != null) {
                JSONArray eventLayerArray = (JSONArray) mDResponse.get("eventLayers");
                for (int i = 0; i < eventLayerArray.length(); i++) {
                    eventLayers.add(eventLayerArray.get(i));
                }
            }
        } catch (Exception ex) {
            Logger.printStackTrace(ex);
        }
    }

    /**
     * Reuses the current configuration's stored feature-server token when it has one; otherwise it
     * posts the portal user name, password, an expiration of "120" and a referer to the token URL,
     * then stores the token as a URL suffix and retries getLRSData.
     */
    public void generateToken(String pURL, String pEsriVersion) {
        try {

            if (!GenericUtility.isEmptyString(mCurrentMapConfig.agsFeatureServerToken)) {
                esriToken = String.format("&token=%s", mCurrentMapConfig.agsFeatureServerToken);
                getLRSData();
            } else {
                final ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(4);
                nameValuePairs.add(new BasicNameValuePair("username", GISSettingsManager.getSavedSettings().agsPortalUserName));
                nameValuePairs.add(new BasicNameValuePair("password", GISSettingsManager.getSavedSettings().getAGSPortalPassword()));
                nameValuePairs.add(new BasicNameValuePair("expiration", "120"));
                nameValuePairs.add(new BasicNameValuePair("referer", "EAMMobileAndroid"));

                HttpPost mDRequest = new HttpPost(pURL);
                mDRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");

                HttpEntity postEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                mDRequest.setEntity(postEntity);
                mDRequest.setHeader("User-Agent", GenericUtility.getAppNameForHTTPHeader());

                Map<String, Object> mDResponse = (HashMap<String, Object>) this.StartDispatchQueue(mDRequest);

                if (mDResponse.get("token") != null) {
                    esriToken = String.format("&token=%s", mDResponse.get("token").toString());
                    getLRSData();
                } else if (mDResponse.get("error") != null) {
                    Logger.log("Exception", mDResponse.get("error").toString());
                }
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Builds the server info URL from the part before "rest/services", so
     * ".../arcgis/rest/services/Roads/FeatureServer" becomes ".../arcgis/rest/info?f=json"; a
     * token is generated only when the server reports token-based security.
     */
    public void getRestInfo() {
        if (mLRSMapConfig != null && mLRSMapConfig.geodatabaseServerPath != null) {
            String newurl = mLRSMapConfig.geodatabaseServerPath.split("rest/services")[0] + "rest/info?f=json";
            final HttpPost mDRequest = new HttpPost(newurl);
            mDRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
            mDRequest.setHeader("User-Agent", GenericUtility.getAppNameForHTTPHeader());
            Map<String, Object> mDResponse = (HashMap<String, Object>) this.StartDispatchQueue(mDRequest);

            if (mDResponse.get("error") != null) {
                Logger.log("Exception", mDResponse.get("error").toString());
            } else if (mDResponse.get("authInfo") != null) {
                Map<String, Object> vAuthInfo = this.ConvertJsonToMap((JSONObject) mDResponse.get("authInfo"));
                if ((boolean) vAuthInfo.get("isTokenBasedSecurity")) {
                    String tokenUrl = vAuthInfo.get("tokenServicesUrl").toString() + "?f=pjson";
                    generateToken(tokenUrl, mDResponse.get("currentVersion").toString());
                }
            }
        }
    }

    /**
     * Copies only the top level, so nested values stay JSONObject or JSONArray, which is why
     * callers cast them; on an exception the entries copied so far are returned.
     */
    public Map<String, Object> ConvertJsonToMap(JSONObject pObject) {
        Map<String, Object> _dict = new HashMap<String, Object>();

        try {
            Iterator<String> nameItr = pObject.keys();

            while (nameItr.hasNext()) {
                String key = nameItr.next();
                _dict.put(key, pObject.get(key));
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return _dict;
    }

    /**
     * No record data backs this controller.
     */
    @Override
    public RecordData getRecordData() {
        return null;
    }

    /**
     * Runs the request on a DispatchQueue thread and blocks the caller until DispatchQueueComplete
     * stores the response and notifies the queue.
     */
    public Object StartDispatchQueue(Object pObject) {
        Object result = null;

        DispatchQueue _queue = new DispatchQueue();
        _queue.mDelegate = this;
        _queue.mRequestData = pObject;

        _queue.start();
        _queue.queueWait();

        result = _queue.mResponseData;

        if (_queue.isInterrupted()) {
            _queue.interrupt();
        }
        return result;
    }

    @Override
    public void DispatchQueueComplete(Object pObject, DispatchQueue pQueue) {
        // Only HttpPost requests are executed; any other request leaves the response null but
        // still wakes the waiting caller.
        if (pObject instanceof HttpPost)
            pQueue.mResponseData = callToWebservice((HttpPost) pObject);
        pQueue.queueNotify();
    }

    /**
     * Uses 300000 ms (five-minute) timeouts, joins the body lines without separators and parses
     * them as one JSON object; any failure, including a body that is not JSON, returns a map whose
     * "error" entry has code 0 and the exception message.
     */
    public Map<String, Object> callToWebservice(HttpPost pPostObject) {

        Map<String, Object> _dict = new HashMap<String, Object>();

        String _response = "";
        HttpParams httpParams = new BasicHttpParams();

        int socketconnectionTimeout = 300000;
        int connectionTimeout = 300000;

        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParams, socketconnectionTimeout);

        DefaultHttpClient aHttpClient = getHttpClient(httpParams);

        try {
            HttpResponse response = aHttpClient.execute(pPostObject);
            InputStream is = response.getEntity().getContent();
            BufferedReader bReader = new BufferedReader(new InputStreamReader(is));

            String line = null;
            while ((line = bReader.readLine()) != null) {
                _response += line;
            }
            is.close();
            JSONObject _JObject = new JSONObject(_response);
            _dict = this.ConvertJsonToMap(_JObject);


        } catch (Exception e) {
            Logger.printStackTrace(e);

            JSONObject _JObject = new JSONObject();
            _JObject.put("code", 0);
            _JObject.put("message", e.getMessage());
            _dict.put("error", _JObject);
        } finally {
            // The connection manager is shut down after every call, so no connections are reused
            // between requests.
            aHttpClient.getConnectionManager().shutdown();
            return _dict;
        }
    }

    /**
     * Builds a client on a thread-safe connection manager with the given timeouts; if setup
     * throws, it falls back to a default client without those parameters.
     */
    private DefaultHttpClient getHttpClient(HttpParams pHttpParams) {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(pHttpParams, registry);
            return new DefaultHttpClient(ccm, pHttpParams);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    @Override
    public void authorizationSucceeded() {
        Utility.currentActivity.showHideProgress(true);
        // Credentials were accepted, so processing of the current configuration begins.
        performSyncForCurrentConfig();
    }

    @Override
    public void authorizationFailed(Error pError) {
        Utility.currentActivity.showHideProgress(false);
        String vUserErrorMessage = GenericUtility.getString("GIS Sync Authorization failed");
        handleSyncError("", vUserErrorMessage);
    }

    @Override
    public void authorizationInvalid() {
        Utility.currentActivity.showHideProgress(false);
        String vUserErrorMessage = GenericUtility.getString("GIS Sync Authorization failed");
        handleSyncError("",
                vUserErrorMessage);
    }

    /**
     * Matches configured names, trimmed and lowercased, against lowercased service layer names;
     * for example " Hydrants " matches "HYDRANTS". Matches are stored using the service's spelling
     * and unmatched names are dropped, and if nothing matches the re-entered geodatabase step ends
     * with an error.
     */
    @Override
    public void serviceGetLayerSucceeded(List<IdInfo> pLayerInfo) {
        List<String> _layers = new ArrayList<String>();
        List<Integer> _layerIds = new ArrayList<Integer>();

        List<String> _selectedLayers = new ArrayList<String>();

        for (String _selectedLayer : mCurrentMapConfig.layers) {
            _selectedLayers.add(_selectedLayer.toLowerCase().trim());
        }

        for (IdInfo _idInfo : pLayerInfo) {
            if (_selectedLayers.contains(_idInfo.getName().toLowerCase())) {
                _layerIds.add((int) _idInfo.getId());
                _layers.add(_idInfo.getName());

            }
        }
        mCurrentMapConfig.layers = _layers;
        mCurrentMapConfig.layerIDs = _layerIds;
        initiateGeoDatabaseSync();
    }

    @Override
    public void serviceGetLayersFailed(Error pError) {
        //Could not determine the layers. Proceeding with all the service layers
        mCurrentMapConfig.layers = new ArrayList<String>();
        mCurrentMapConfig.layerIDs = new ArrayList<Integer>();
        initiateGeoDatabaseSync();
    }

    /**
     * Asynchronous; the controller reports back through didGetGISRestToken because this object is
     * registered as its observer.
     */
    public void getGISRestToken(String pServerURL) {
        if (mGISDataController == null) {
            mGISDataController = new GISDataController();
        }
        mGISDataController.observer = this;
        mGISDataController.getGISRestToken(pServerURL);

    }

    /**
     * With a token, it builds a credential, stores it on both copies for the current phase's
     * server and retries that phase; without one, it switches to UserLogin so the next
     * authentication failure opens the dialog.
     */
    public void didGetGISRestToken(NotificationData pNotificationData) {
        if (pNotificationData.userInfo.containsKey("arcgistoken")) {
            Credential vCredential = UserCredential.createFromToken((String) pNotificationData.userInfo.get("arcgistoken"),
                    "EAMMobileAndroid");

            GISSettings vGISSettings = GISSettingsManager.getSavedSettings();
            for (GISMapConfiguration vGISMapConfiguration : vGISSettings.mapConfigurations) {
                if (GenericUtility.isStringEqual(mCurrentMapConfig.id, vGISMapConfiguration.id)) {
                    if (!mIsFeatureServerAuthentication) {
                        mCurrentMapConfig.setAGSBasemapServerCredentials(vCredential);

                        vGISMapConfiguration.setAGSBasemapServerCredentials(vCredential);
                        initiateBasemapSync();
                    } else {
                        mCurrentMapConfig.setAGSFeatureServerCredentials(vCredential);

                        vGISMapConfiguration.setAGSFeatureServerCredentials(vCredential);
                        initiateGeoDatabaseSync();
                    }
                }
            }
            GISSettingsManager.saveSettings(vGISSettings);
        } else {
            mAuthenticationMode = GISAuthenticationMode.UserLogin;
            if (!mIsFeatureServerAuthentication) {
                initiateBasemapSync();
            } else {
                initiateGeoDatabaseSync();
            }
        }
    }

    /**
     * One rung of the ladder per call: Local moves to Token and fetches a token for the current
     * phase's server, while Token moves to UserLogin and retries the phase; any other mode does
     * nothing.
     */
    public void loadMapServiceByMode(Boolean pIsGeodatabaseProcess) {
        if (mAuthenticationMode == GISAuthenticationMode.Local) {
            mAuthenticationMode = GISAuthenticationMode.Token;
            if (pIsGeodatabaseProcess) {
                getGISRestToken(mCurrentMapConfig.geodatabaseServerPath);
            } else {
                getGISRestToken(mCurrentMapConfig.basemapServerPath);
            }
        } else if (mAuthenticationMode == GISAuthenticationMode.Token) {
            mAuthenticationMode = GISAuthenticationMode.UserLogin;
            if (pIsGeodatabaseProcess) {
                initiateGeoDatabaseSync();
            } else {
                initiateBasemapSync();
            }
        }
    }

    /**
     * Does nothing for OAuth logins. The installed handler reads the phase flag and the current
     * configuration when a challenge arrives, not at install time, and answers the first two
     * user-credential failures (counts 0 and 1) with the configuration's credential or else the
     * portal credential; anything else is cancelled.
     */
    public void setAuthenticationChallenge() {
        if (GISHelper.isGISOAuthLogin()) {
            return;
        }
        AuthenticationChallengeHandler vChallengeHandler = new AuthenticationChallengeHandler() {
            @Override
            public AuthenticationChallengeResponse handleChallenge(AuthenticationChallenge challenge) {
                if (challenge.getType() == AuthenticationChallenge.Type.USER_CREDENTIAL_CHALLENGE) {
                    if (challenge.getFailureCount() < 2) {
                        Credential _cred;
                        if (mIsFeatureServerAuthentication) {
                            if (mCurrentMapConfig.getAGSFeatureServerCredential() == null) {
                                _cred = GISSettingsManager.getSavedSettings().getAGSPortalCredential();
                            } else {
                                _cred = mCurrentMapConfig.getAGSFeatureServerCredential();
                            }
                        } else {
                            if (mCurrentMapConfig.getAGSBasemapServerCredential() == null) {
                                _cred = GISSettingsManager.getSavedSettings().getAGSPortalCredential();
                            } else {
                                _cred = mCurrentMapConfig.getAGSBasemapServerCredential();
                            }
                        }
                        if (_cred != null) {
                            return new AuthenticationChallengeResponse(AuthenticationChallengeResponse.Action.CONTINUE_WITH_CREDENTIAL, _cred);
                        }
                    }
                }
                return new AuthenticationChallengeResponse(AuthenticationChallengeResponse.Action.CANCEL, null);
            }
        };

        AuthenticationManager.setAuthenticationChallengeHandler(vChallengeHandler);
    }

    /**
     * Prompts for the server of the current phase; the dialog reports back through
     * userLoginButtonClicked or userCancelButtonClicked.
     */
    public void showGISLoginDialogue() {
        GISUserCredentialDialog _userCredentialsController = null;
        if (mIsFeatureServerAuthentication) {
            _userCredentialsController = new GISUserCredentialDialog(mCurrentMapConfig.geodatabaseServerPath, this);
        } else {
            _userCredentialsController = new GISUserCredentialDialog(mCurrentMapConfig.basemapServerPath, this);
        }
        _userCredentialsController.show(Utility.currentActivity.getFragmentManager(), "");
    }

    @Override
    public void userLoginButtonClicked(HashMap<String, Object> pParamDict) {
        mAuthenticationMode = GISAuthenticationMode.UserLoginInitiate;
        if (!GenericUtility.isEmptyString(pParamDict.get("gisUser").toString())
                && !GenericUtility.isEmptyString(pParamDict.get("gisPassword").toString())) {
            final Credential vCredential = new UserCredential(pParamDict.get("gisUser").toString(),
                    pParamDict.get("gisPassword").toString());

            GISSettings vGISSettings = GISSettingsManager.getSavedSettings();
            for (GISMapConfiguration vGISMapConfiguration : vGISSettings.mapConfigurations) {
                if (GenericUtility.isStringEqual(mCurrentMapConfig.id, vGISMapConfiguration.id)) {
                    if (mIsFeatureServerAuthentication) {
                        mCurrentMapConfig.setAGSFeatureServerCredentials(vCredential);

                        vGISMapConfiguration.setAGSFeatureServerCredentials(vCredential);

                    } else {
                        mCurrentMapConfig.setAGSBasemapServerCredentials(vCredential);

                        vGISMapConfiguration.setAGSBasemapServerCredentials(vCredential);
                    }
                }
            }
            GISSettingsManager.saveSettings(vGISSettings);
        }
        if (mIsFeatureServerAuthentication) {
            initiateGeoDatabaseSync();
        } else {
            initiateBasemapSync();
        }
    }

    @Override
    public void userCancelButtonClicked() {
        mAuthenticationMode = GISAuthenticationMode.UserLoginCancel;
        if (mIsFeatureServerAuthentication) {
            initiateGeoDatabaseSync();
        } else {
            initiateBasemapSync();
        }
    }
}
