/*
 * Gets the ArcGIS runtime licensed and the user signed in to the portal, then reports the outcome
 * to a GISAuthorizationDelegate. testCredentials is the entry point: it installs the challenge
 * handler and, when no credential is saved, advances mAuthenticationMode from Local to Token
 * (fetching a REST token through GISDataController) and then to UserLogin (showing the credential
 * dialog). With a credential or OAuth it loads a Portal instead. The load callback either steps
 * the mode forward and retries or reports an error, and a successful load applies the portal's
 * license and saves the credential. Results and errors are persisted in the GISSettings held by
 * GISSettingsManager, so each step rereads them.
 */
package com.branerix.android.eam.tablet.GIS.util;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.LicenseInfo;
import com.esri.arcgisruntime.LicenseLevel;
import com.esri.arcgisruntime.LicenseResult;
import com.esri.arcgisruntime.LicenseStatus;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.portal.Portal;
import com.esri.arcgisruntime.portal.PortalInfo;
import com.esri.arcgisruntime.security.AuthenticationChallenge;
import com.esri.arcgisruntime.security.AuthenticationChallengeHandler;
import com.esri.arcgisruntime.security.AuthenticationChallengeResponse;
import com.esri.arcgisruntime.security.AuthenticationManager;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.security.UserCredential;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.enumcls.GISAuthenticationMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.Utility;

import java.util.HashMap;

public class GISAuthorization implements GISUserCredentialDialog.OnClickHandler {
    // AuthenticationMode / Authorization / UserLogin-Token-UserLoginCancel
    public static final String GISLICENSE = "GISLICENSE";
    /**
     * Receives the outcome; the missing-URL branch of testCredentials and handlePortalLoadError
     * call it without a null check, so it must be set first.
     */
    public GISAuthorizationDelegate mDelegate;
    /**
     * Current step of the login sequence; the challenge handler, the portal callback and the
     * dialog callbacks all read and advance it.
     */
    public GISAuthenticationMode mAuthenticationMode = GISAuthenticationMode.Local;
    /**
     * Service the REST token is requested for; when empty, getGISRestToken goes straight back to
     * testCredentials.
     */
    public String mFeatureServiceURL = "";
    public GISDataController mDataController;
    /**
     * Set by the challenge handler after repeated credential failures in UserLoginInitiate mode,
     * and consumed once by the portal callback to reopen the dialog.
     */
    public Boolean mUserReLogin = Boolean.FALSE;

    /**
     * True when the runtime already holds a license at one of the four accepted levels and a
     * portal credential is saved. Otherwise the license JSON stored under GISLICENSE is applied to
     * the runtime, and the result then depends only on that license being VALID at an accepted
     * level, not on a saved credential.
     */
    public Boolean authorized() {
        Boolean vlicensedValidnCredentials = false;
        vlicensedValidnCredentials = (isCurrentLicenseValid() && (GISSettingsManager.getSavedSettings().getAGSPortalCredential() != null));
        if (!vlicensedValidnCredentials) {
            String gisLicense = GenericUtility.getAppSetting(GISLICENSE);
            if (!GenericUtility.isEmptyString(gisLicense)) {
                LicenseInfo vLicence = LicenseInfo.fromJson(gisLicense);
                vlicensedValidnCredentials = ArcGISRuntimeEnvironment.setLicense(vLicence).getLicenseStatus() == LicenseStatus.VALID;

                if (vlicensedValidnCredentials) {
                    LicenseInfo vLicense = ArcGISRuntimeEnvironment.getLicense();
                    vlicensedValidnCredentials = vLicense.getLicenseLevel() == LicenseLevel.STANDARD
                            || ArcGISRuntimeEnvironment.getLicense().getLicenseLevel() == LicenseLevel.BASIC
                            || ArcGISRuntimeEnvironment.getLicense().getLicenseLevel() == LicenseLevel.LITE
                            || ArcGISRuntimeEnvironment.getLicense().getLicenseLevel() == LicenseLevel.ADVANCED;
                }
            }
        }
        return vlicensedValidnCredentials;
    }

    /**
     * A missing license gives false, as does any level other than the four listed.
     */
    private Boolean isCurrentLicenseValid() {
        LicenseInfo vLicense = ArcGISRuntimeEnvironment.getLicense();
        Boolean vlicensedValidnCredentials = vLicense != null
                && (vLicense.getLicenseLevel() == LicenseLevel.STANDARD
                || ArcGISRuntimeEnvironment.getLicense().getLicenseLevel() == LicenseLevel.BASIC
                || ArcGISRuntimeEnvironment.getLicense().getLicenseLevel() == LicenseLevel.LITE
                || ArcGISRuntimeEnvironment.getLicense().getLicenseLevel() == LicenseLevel.ADVANCED);
        return vlicensedValidnCredentials;
    }

    /**
     * Must run before the portal loads, since it decides how credential challenges raised during
     * that load are answered.
     */
    public void setAuthenticationChallenge() {
        AuthenticationManager.setTrustAllSigners(false);
        if (GISHelper.isGISOAuthLogin()) {
            // OAuth Based GIS Login
            GISHelper.loadGISOAuthConfig();
        } else {
            // Native Username / Password Login
            AuthenticationManager.CredentialCache.clear();
            // Clearing the cache first means the runtime cannot reuse an older credential and must
            // ask this handler, which hands out the saved one.
            AuthenticationManager.setAuthenticationChallengeHandler(new AuthenticationChallengeHandler() {
                @Override
                public AuthenticationChallengeResponse handleChallenge(AuthenticationChallenge challenge) {
                    AuthenticationChallengeResponse response = null;
                    AuthenticationChallenge.Type type = challenge.getType();
                    if (type == AuthenticationChallenge.Type.USER_CREDENTIAL_CHALLENGE) {
                        // The saved credential is offered only on the first two tries (failure
                        // counts 0 and 1); from the third try on it is no longer supplied, and a
                        // login started from the dialog is flagged for a retry.
                        if (challenge.getFailureCount() < 2) {
                            GISSettings settings = GISSettingsManager.getSavedSettings();
                            Credential credential = settings.getAGSPortalCredential();
                            if (credential != null) {
                                response = new AuthenticationChallengeResponse(AuthenticationChallengeResponse.Action.CONTINUE_WITH_CREDENTIAL,
                                        credential);
                            }
                        } else {
                            if (mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate
                                    && !GISHelper.isGISOAuthLogin()) {
                                mUserReLogin = true;
                            }
                        }
                    }
                    // Anything left unanswered, including other challenge types and a missing
                    // credential, is cancelled, so the portal load fails and reaches the callback
                    // below.
                    if (response == null)
                        response = new AuthenticationChallengeResponse(AuthenticationChallengeResponse.Action.CANCEL, null);
                    return response;
                }
            });
        }
    }

    /**
     * Entry point of the login sequence, and the method each later step calls again.
     */
    public void testCredentials() {
        setAuthenticationChallenge();

        GISSettings vSettings = GISSettingsManager.getSavedSettings();
        // Without a saved credential the mode advances one step per call. Local goes to Token,
        // requests a REST token and returns until that reply arrives; Token goes to UserLogin and
        // falls through to the dialog below.
        if (vSettings.getAGSPortalCredential() == null && !GISHelper.isGISOAuthLogin()) {
            if (mAuthenticationMode == GISAuthenticationMode.Local) {
                mAuthenticationMode = GISAuthenticationMode.Token;
                getGISRestToken();
                return;
            } else if (mAuthenticationMode == GISAuthenticationMode.Token) {
                mAuthenticationMode = GISAuthenticationMode.UserLogin;
            }
        }

        // A missing portal URL is filled from GISDataController and persisted before it is used.
        if (GenericUtility.isEmptyString(vSettings.agsPortalUrl)) {
            vSettings.agsPortalUrl = new GISDataController().getArcGISPortalUrl();
            GISSettingsManager.saveSettings(vSettings);
        }

        // OAuth never uses the dialog; every other mode, including UserLoginInitiate after the
        // dialog, goes to the portal load.
        if (mAuthenticationMode == GISAuthenticationMode.UserLogin && !GISHelper.isGISOAuthLogin()) {
            showGISLoginDialogue();
        } else if (!GenericUtility.isEmptyString(vSettings.agsPortalUrl)) {
            final Portal vPortal = new Portal(vSettings.agsPortalUrl);
            // Login is required so that loading raises the challenge handler and a signed-in user
            // is available to check.
            vPortal.setLoginRequired(true);
            vPortal.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {
                    ArcGISRuntimeException loadError = vPortal.getLoadError();

                    // A load with no error but no user is treated as a failure too.
                    if (loadError != null || vPortal.getUser() == null) {
                        if (GISHelper.isGISOAuthLogin()) {
                            String vMessage = GenericUtility.getString("Portal failed to load");
                            final Error error = new Error(vMessage);
                            handlePortalLoadError(error);
                        } else {
                            // Fallback chain on failure: Local retries with a token, and Token
                            // moves to UserLogin and reruns testCredentials, which then shows the
                            // dialog.
                            if (mAuthenticationMode == GISAuthenticationMode.Local) // Step 1
                            {
                                mAuthenticationMode = GISAuthenticationMode.Token;
                                getGISRestToken();
                            } else if (mAuthenticationMode == GISAuthenticationMode.Token) // Step 2
                            {
                                mAuthenticationMode = GISAuthenticationMode.UserLogin;
                                testCredentials();
                            } else {
                                // Only the first relogin request reopens the dialog; the flag is
                                // cleared so that a later failure reports an error instead.
                                if (mUserReLogin) {
                                    mUserReLogin = false;
                                    showGISLoginDialogue();
                                } else {
                                    /*
                                     * 401 Unauthorized
                                     * The content is unaccessible due to a lack of valid authorization from the server.
                                     * 498 Invalid Token
                                     * Token expired/invalid - Esri specific
                                     * 499 Token Required
                                     * If the value of the token field is null or an empty string, or if no token field is in the response, an error with code 499 can be generated.
                                     */
                                    if (loadError != null && (loadError.getErrorCode() == 401
                                            || loadError.getErrorCode() == 498
                                            || loadError.getErrorCode() == 499 || loadError.getErrorCode() == 499)) {
                                        // On authorization errors the stored user name and token
                                        // are cleared so the next attempt cannot reuse them, and
                                        // the cause's message is preferred over the outer one when
                                        // present.
                                        vSettings.agsPortalUserName = null;
                                        vSettings.agsPortalToken = null;
                                        GISSettingsManager.saveSettings(vSettings);

                                        String vMessage = vPortal.getLoadError().getLocalizedMessage();
                                        if (vPortal.getLoadError().getCause() != null) {
                                            vMessage = vPortal.getLoadError().getCause().getLocalizedMessage();
                                        }
                                        final Error error = new Error(vMessage);
                                        handlePortalLoadError(error);

                                    } else {
                                        String vMessage = GenericUtility.getString("Portal failed to load");
                                        final Error error = new Error(vMessage);
                                        handlePortalLoadError(error);
                                    }
                                }
                            }
                        }
                    } else {
                        // Only LOADED and FAILED_TO_LOAD are acted on here, and the failure case
                        // is reported only when a delegate is set.
                        if (vPortal.getLoadStatus() == LoadStatus.LOADED) {
                            portalDidLoad(vPortal);
                        } else if (vPortal.getLoadStatus() == LoadStatus.FAILED_TO_LOAD) {
                            if (mDelegate != null) {
                                String vMessage = GenericUtility.getString("Portal failed to load");
                                final Error error = new Error(vMessage);
                                handlePortalLoadError(error);
                            }
                        }
                    }
                }
            });
            // The listener registered above handles the result once loading finishes.
            vPortal.loadAsync();
        } else {
            // Still no URL after the lookup: the error is saved and the delegate is told directly,
            // bypassing handlePortalLoadError, so the saved user and token are kept.
            String vMessage = GenericUtility.getString("Portal failed to load due to invalid URL");
            final Error error = new Error(vMessage);
            vSettings.authError = vMessage;
            GISSettingsManager.saveSettings(vSettings);
            mDelegate.authorizationFailed(error);
        }
    }

    /**
     * The detailed message naming the portal URL and user is used only when both are still saved;
     * the 401 branch clears the user first, so it gets the generic text. The user name and token
     * are cleared in every case before the delegate hears of the failure.
     */
    private void handlePortalLoadError(Error error) {

        String errorMessage = GenericUtility.getString("An error occurred while authenticating with the Portal Server");
        GISSettings vSettings = GISSettingsManager.getSavedSettings();
        if (!GenericUtility.isEmptyString(vSettings.agsPortalUserName)
                && !GenericUtility.isEmptyString(vSettings.agsPortalUrl)) {
            errorMessage = String.format("%s %s %s %s:  %s",
                    GenericUtility.getString("An error occurred while communicating with"),
                    vSettings.agsPortalUrl,
                    GenericUtility.getString("as"), vSettings.agsPortalUserName,
                    error.getLocalizedMessage());
        }
        vSettings.agsPortalUserName = null;
        vSettings.agsPortalToken = null;
        vSettings.authError = errorMessage;
        GISSettingsManager.saveSettings(vSettings);

        mDelegate.authorizationFailed(error);
    }

    /**
     * Applies the license from the portal's info and stores its JSON under GISLICENSE before
     * calling authorized(), so that method's fallback can reapply this same license when no
     * credential is saved yet.
     */
    private void portalDidLoad(Portal portal) {
        PortalInfo portalInfo = portal.getPortalInfo();
        LicenseInfo licenseInfo = portalInfo.getLicenseInfo();

        String vlicenseJson = licenseInfo.toJson();
        final LicenseResult licenseResult = ArcGISRuntimeEnvironment.setLicense(licenseInfo);
        GenericUtility.setAppSetting(GISLICENSE, vlicenseJson);

        if (licenseResult.getLicenseStatus() == LicenseStatus.VALID && authorized()) {
            if (mDelegate != null) {
                GISSettings vSettings = GISSettingsManager.getSavedSettings();
                if (GISHelper.isGISOAuthLogin()) {
                    GISHelper.setOAuthCredentialCache();
                } else {
                    // Non-OAuth logins keep the portal's working credential, so later challenges
                    // and authorized() find it; OAuth instead fills the runtime credential cache
                    // through GISHelper.
                    vSettings.setAGSPortalCredentials(portal.getCredential());
                }
                vSettings.authError = "";
                GISSettingsManager.saveSettings(vSettings);
                mDelegate.authorizationSucceeded();
            }
        } else {
            if (mDelegate != null) {
                GISSettings vSettings = GISSettingsManager.getSavedSettings();
                vSettings.authError = GenericUtility.getString("Portal failed to load");
                GISSettingsManager.saveSettings(vSettings);
                // A loaded portal whose license is not valid is reported as invalid rather than
                // failed.
                mDelegate.authorizationInvalid();
            }
        }
    }

    /**
     * With no feature service URL, testCredentials runs again while the mode is already Token, so
     * it advances to UserLogin; for example Local, then Token with an empty URL, then the dialog.
     */
    public void getGISRestToken() {
        if (GenericUtility.isEmptyString(mFeatureServiceURL)) {
            testCredentials();
        } else {
            mDataController = new GISDataController();
            // This object is registered as the controller's observer for the token request.
            mDataController.observer = this;
            mDataController.getGISRestToken(mFeatureServiceURL);
        }

    }

    /**
     * A token under arcgistoken becomes the saved credential, so the rerun of testCredentials
     * skips the mode steps and loads the portal; without one the mode jumps to UserLogin and the
     * rerun shows the dialog.
     */
    public void didGetGISRestToken(NotificationData data) {
        if (data.userInfo.containsKey("arcgistoken")) {
            GISSettings vSettings = GISSettingsManager.getSavedSettings();
            vSettings.setAGSPortalCredentials(UserCredential.createFromToken((String) data.userInfo.get("arcgistoken"),
                    "EAMMobileAndroid"));
            GISSettingsManager.saveSettings(vSettings);
        } else {
            mAuthenticationMode = GISAuthenticationMode.UserLogin;
        }
        testCredentials();
    }

    /**
     * The dialog gets this object as its click handler, so its buttons come back to
     * userLoginButtonClicked or userCancelButtonClicked.
     */
    public void showGISLoginDialogue() {
        GISUserCredentialDialog loginDialog = new GISUserCredentialDialog(GISSettingsManager.getSavedSettings().agsPortalUrl, this);
        loginDialog.show(Utility.currentActivity.getFragmentManager(), "");
    }

    @Override
    public void userLoginButtonClicked(HashMap<String, Object> aInputmap) {
        // UserLoginInitiate lets the challenge handler flag a relogin after repeated failures, and
        // it makes testCredentials load the portal instead of reopening the dialog. Both input
        // keys must be present, since their values are converted to text without a null check; if
        // either value is empty the previous credential stays.
        mAuthenticationMode = GISAuthenticationMode.UserLoginInitiate;

        if (!GenericUtility.isEmptyString(aInputmap.get("gisUser").toString())
                && !GenericUtility.isEmptyString(aInputmap.get("gisPassword").toString())) {
            UserCredential credential = new UserCredential(aInputmap.get("gisUser").toString(),
                    aInputmap.get("gisPassword").toString());

            GISSettings gisSettings = GISSettingsManager.getSavedSettings();
            gisSettings.setAGSPortalCredentials(credential);
            GISSettingsManager.saveSettings(gisSettings);
        }
        testCredentials();

    }

    @Override
    public void userCancelButtonClicked() {
        // Cancelling goes through the same error path as a failed load, which clears the saved
        // user and token.
        mAuthenticationMode = GISAuthenticationMode.UserLoginCancel;
        handlePortalLoadError(new Error("User cancelled"));
    }

}
