/*
 * Loads the layer list of one map configuration's feature service and, when loading fails, works
 * through a chain of authentication fallbacks before reporting to the delegate. getLayers installs
 * a credential challenge handler and then either opens the login dialog or loads a
 * GeodatabaseSyncTask. Its done-loading callback either hands the layer infos to mDelegate or
 * moves mAuthenticationMode from Local to Token to UserLogin, calling getLayers again each time.
 * Token replies come back through didGetGISRestToken, dialog clicks through the OnClickHandler
 * methods, and portal reloads through the authorization callbacks. Each of these ends by rerunning
 * getLayers or by reporting failure, so mDelegate must be set before the first call.
 */
package com.branerix.android.eam.tablet.GIS.util;

import com.esri.arcgisruntime.arcgisservices.ArcGISFeatureServiceInfo;
import com.esri.arcgisruntime.security.AuthenticationChallenge;
import com.esri.arcgisruntime.security.AuthenticationChallengeHandler;
import com.esri.arcgisruntime.security.AuthenticationChallengeResponse;
import com.esri.arcgisruntime.security.AuthenticationManager;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.security.UserCredential;
import com.esri.arcgisruntime.tasks.geodatabase.GeodatabaseSyncTask;
import com.branerix.android.eam.common.controller.GISDataController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.enumcls.GISAuthenticationMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.GIS.controls.GISUserCredentialDialog;
import com.branerix.android.eam.tablet.GIS.model.GISMapConfiguration;
import com.branerix.android.eam.tablet.GIS.model.GISSettings;
import com.branerix.android.eam.tablet.Utility;

import java.util.HashMap;

/**
 * GIS Service Class. Functions to retrieve layers, authenticate user etc
 */
public class GISService implements GISUserCredentialDialog.OnClickHandler, GISAuthorizationDelegate {
    /**
     * Configuration being loaded; its server credential is read by the challenge handler and
     * replaced after a token or dialog login.
     */
    private GISMapConfiguration mMapConfig;
    /**
     * Drives the fallback chain; starting at Local means the first failed load requests a REST
     * token.
     */
    public GISAuthenticationMode mAuthenticationMode = GISAuthenticationMode.Local;
    public GISDataController mDataController;
    public GISServiceDelegate mDelegate;
    
    /**
     * Set only after a successful portal re-authorization, so a second OAuth load failure reports
     * an error instead of reloading the portal again.
     */
    public Boolean mIsPortalReloaded = false;
    
    
    public GISService(GISMapConfiguration mapConfig){
    	mMapConfig = mapConfig;
    }
    
    
/*
Get Layers
 -> Challenge Handler supplies the feature server credential or the saved portal credential
 -> When the feature service fails to load:
    1. In AGS OAuth mode -> reload the portal once, then fail
    2. Local mode        -> request a REST token
    3. Token mode        -> ask the user to sign in
    4. User login modes  -> show the login dialog again
    5. Otherwise         -> fail*/
    
    
    public void getLayers(){
    	
        // The handler must be in place before the task loads, because loading raises the
        // credential challenges it answers.
        this.setAuthenticationChallenge();
        
        Utility.currentActivity.showHideProgress(true);
        
        // UserLogin skips loading entirely; the dialog's button handlers call getLayers again once
        // the user has answered.
        if (mAuthenticationMode == GISAuthenticationMode.UserLogin) {
            this.showGISLoginDialogue();
        } else {
            if (!GenericUtility.isStringBlank(mMapConfig.geodatabaseServerPath)) {
            	
                // A new task per call, so each retry loads from scratch with whatever credential
                // is now on the map configuration.
                final GeodatabaseSyncTask syncTask = new GeodatabaseSyncTask(mMapConfig.geodatabaseServerPath);
                syncTask.addDoneLoadingListener(new Runnable() {
					@Override
					public void run() {
						if (syncTask.getLoadError() == null) {
            		        // Keeps the credential the task actually used, so later challenges for
            		        // this configuration reuse it.
            		        if (syncTask.getCredential() != null) {
            		            mMapConfig.setAGSFeatureServerCredentials(syncTask.getCredential());
            		        }
            		        ArcGISFeatureServiceInfo info = syncTask.getFeatureServiceInfo();
        		            Utility.currentActivity.showHideProgress(false);
        		            mDelegate.serviceGetLayerSucceeded(info.getLayerInfos());
            		    } else {
            		        // The OAuth check comes before any mode check, so OAuth logins never
            		        // fall through to tokens or the dialog.
            		        if (GISHelper.isGISOAuthLogin()) {
            		            GISService.this.reloadPortal();
            		        } else if (GISService.this.mAuthenticationMode == GISAuthenticationMode.Local) {
            		            // The mode is switched before requesting, so if the token-based
            		            // load also fails, the next failure moves on to UserLogin.
            		            GISService.this.mAuthenticationMode = GISAuthenticationMode.Token;
            		            GISService.this.getGISRestToken(GISService.this.mMapConfig.geodatabaseServerPath);
            		        } else if (GISService.this.mAuthenticationMode == GISAuthenticationMode.Token) {
            		            GISService.this.mAuthenticationMode = GISAuthenticationMode.UserLogin;
            		            // Rerunning in UserLogin mode opens the dialog directly without
            		            // loading.
            		            GISService.this.getLayers();
            		        } else if (GISService.this.mAuthenticationMode == GISAuthenticationMode.UserLogin ||
            		                   GISService.this.mAuthenticationMode == GISAuthenticationMode.UserLoginInitiate) {
            		            // UserLoginInitiate means submitted credentials were just
            		            // rejected, so the dialog is shown again.
            		            GISService.this.showGISLoginDialogue();
            		        } else {
            		            // Reached for UserLoginCancel and any other mode; if the load
            		            // error has no cause or message, the catch reports a generic
            		            // message instead.
            		            try {
            		                Utility.currentActivity.showHideProgress(false);
            		                GISService.this.mDelegate.serviceGetLayersFailed(new Error(syncTask.getLoadError().getCause().getLocalizedMessage()));
            		            } catch (Exception ex) {
        		                    Utility.currentActivity.showHideProgress(false);
        		                    GISService.this.mDelegate.serviceGetLayersFailed(new Error(GenericUtility.getString("Could not retrieve Feature Service layers.")));
            		            }
            		        }
            		    }
					}
                	
                });
                // Starts the load; the outcome arrives only through the listener above.
                syncTask.loadAsync();
                
            } else {
                String message = GenericUtility.getString("Error occurred while getting feature layers: Could not construct service url.");
                Utility.currentActivity.showHideProgress(false);
                this.mDelegate.serviceGetLayersFailed(new Error(message));
            }
        }
    }

    public void getGISRestToken(String urlPath){
        this.mDataController = new GISDataController();
        // Registering this as observer routes the controller's reply to didGetGISRestToken.
        this.mDataController.observer = this;
        this.mDataController.getGISRestToken(urlPath);
    }

    /**
     * A reply containing arcgistoken becomes the map configuration's credential; without it the
     * mode drops to UserLogin. Either way getLayers runs again.
     */
    public void didGetGISRestToken(NotificationData info){
        if (info.userInfo.containsKey("arcgistoken")) {
            
            GISSettings settings = GISSettingsManager.getSavedSettings();
            UserCredential credential = UserCredential.createFromToken((String)info.userInfo.get("arcgistoken"),"EAMMobileAndroid");
            mMapConfig.setAGSFeatureServerCredentials(credential);
            
        } else {
            this.mAuthenticationMode = GISAuthenticationMode.UserLogin;
        }
        
        this.getLayers();
    }

    public void setAuthenticationChallenge(){
        // OAuth logins take their setup from GISHelper; other modes clear cached credentials so
        // they are answered only by the handler below.
        if (GISHelper.isGISOAuthLogin()) {
        	GISHelper.loadGISOAuthConfig();
        } else {
        	AuthenticationManager.CredentialCache.clear();
        	AuthenticationManager.setAuthenticationChallengeHandler(new AuthenticationChallengeHandler(){
    			@Override
    		    public AuthenticationChallengeResponse handleChallenge(AuthenticationChallenge authenticationChallenge) {
    				// Only user-credential challenges that have failed fewer than two times are
    				// answered. For example, failure counts 0 and 1 get a credential, while count
    				// 2 is cancelled, which makes the load fail and starts the fallback chain.
    				if(authenticationChallenge.getType() == AuthenticationChallenge.Type.USER_CREDENTIAL_CHALLENGE && authenticationChallenge.getFailureCount()<2){
    			        Credential selectedCredential = null;
    			        // A credential on the map configuration wins over the saved portal
    			        // credential.
    			        if (mMapConfig.getAGSFeatureServerCredential() == null) {
    			            GISSettings settings = GISSettingsManager.getSavedSettings();
    			            selectedCredential = settings.getAGSPortalCredential();
    			        } else {
    			            selectedCredential = mMapConfig.getAGSFeatureServerCredential();
    			        }
    			        if (selectedCredential != null)
    			            return new AuthenticationChallengeResponse(AuthenticationChallengeResponse.Action.CONTINUE_WITH_CREDENTIAL, selectedCredential);
    				}
    			    return new AuthenticationChallengeResponse(AuthenticationChallengeResponse.Action.CANCEL, null);
    			}
        	});
        }
    }

    public void reloadPortal(){
        // The first call re-tests portal credentials and continues in the authorization callbacks;
        // later calls report failure.
        if (!this.mIsPortalReloaded) {
            GISAuthorization auth = new GISAuthorization();
            auth.mDelegate = this;
            auth.testCredentials();
            
        } else {
            Utility.currentActivity.showHideProgress(false);
            this.mDelegate.serviceGetLayersFailed(new Error(GenericUtility.getString("Could not retrieve Feature Service layers.")));
            
        }
    }

    public void showGISLoginDialogue(){
        // The dialog reports back through userLoginButtonClicked or userCancelButtonClicked.
        GISUserCredentialDialog loginDialog = new GISUserCredentialDialog(this.mMapConfig.geodatabaseServerPath, this);
        loginDialog.show(Utility.currentActivity.getFragmentManager(), "");
    }
    
    @Override
    public void userLoginButtonClicked(HashMap<String, Object> oUserCredentialData) {
        // Setting UserLoginInitiate first means a failed load with these credentials shows the
        // dialog again.
        this.mAuthenticationMode = GISAuthenticationMode.UserLoginInitiate;
        if (!GenericUtility.isEmptyString(oUserCredentialData.get("gisUser").toString()) &&
                !GenericUtility.isEmptyString(oUserCredentialData.get("gisPassword").toString())) {
            com.esri.arcgisruntime.security.UserCredential credential =
                    new com.esri.arcgisruntime.security.UserCredential(oUserCredentialData.get("gisUser").toString(), oUserCredentialData.get("gisPassword").toString());

            GISSettings savedSettings = GISSettingsManager.getSavedSettings();
            // The credential is stored on this configuration and on its saved twin, but only when
            // a saved configuration has the same id; blank user or password skips storing, yet
            // getLayers still reruns.
            for (GISMapConfiguration configuration : savedSettings.mapConfigurations) {
                if (GenericUtility.isStringEqual(this.mMapConfig.id, configuration.id)) {
                    this.mMapConfig.setAGSFeatureServerCredentials(credential);
                    configuration.setAGSFeatureServerCredentials(credential);
                }
            }
            GISSettingsManager.saveSettings(savedSettings);
        }

        this.getLayers();
    }
    
    @Override
    public void userCancelButtonClicked() {
        // Cancelling ends the chain with a failure.
        this.mAuthenticationMode = GISAuthenticationMode.UserLoginCancel;
        Utility.currentActivity.showHideProgress(false);
        mDelegate.serviceGetLayersFailed(new Error(GenericUtility.getString("Could not retrieve Feature Service layers.")));
    }

    @Override
    public void authorizationSucceeded() {
    	Utility.currentActivity.showHideProgress(false);
        // Marks the reload as done before retrying, so the retry cannot trigger another portal
        // reload.
        mIsPortalReloaded = true;
        getLayers();
    }

    @Override
    public void authorizationFailed(Error error) {
    	Utility.currentActivity.showHideProgress(false);
        mDelegate.serviceGetLayersFailed(new Error(GenericUtility.getString("Could not retrieve Feature Service layers.")));
    }

    @Override
    public void authorizationInvalid() {
    	Utility.currentActivity.showHideProgress(false);
        mDelegate.serviceGetLayersFailed(new Error(GenericUtility.getString("Could not retrieve Feature Service layers.")));
    }
}
