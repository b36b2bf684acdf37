// Stand-in for ArcGIS Runtime's Portal.
package com.esri.arcgisruntime.portal;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.LicenseInfo;
import com.esri.arcgisruntime.io.RemoteResource;
import com.esri.arcgisruntime.io.RequestConfiguration;
import com.esri.arcgisruntime.loadable.LoadState;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.Loadable;
import com.esri.arcgisruntime.security.AuthenticationChallenge;
import com.esri.arcgisruntime.security.AuthenticationChallengeHandler;
import com.esri.arcgisruntime.security.AuthenticationChallengeResponse;
import com.esri.arcgisruntime.security.AuthenticationManager;
import com.esri.arcgisruntime.security.Credential;
import com.esri.arcgisruntime.security.UserCredential;

/**
 * Acting as the licence server, which always refuses: the licence in its PortalInfo is never valid. When
 * login is required it asks the AuthenticationManager's challenge handler for a credential, accepts any
 * credential given (and caches it) and fails with 499 (token required) without one.
 */
public class Portal implements Loadable, RemoteResource {

    private static final String REFUSED_LICENSE = "{\"licenseLevel\":\"DEVELOPER\",\"refused\":true}";

    private final String mUrl;
    private boolean mLoginRequired;
    private Credential mCredential;
    private RequestConfiguration mRequestConfiguration;
    private PortalInfo mPortalInfo;
    private PortalUser mUser;
    private final LoadState mLoadState = new LoadState(this::load);

    public Portal(String url) {
        mUrl = url;
    }

    private ArcGISRuntimeException load() {
        if (mCredential == null && mLoginRequired) {
            AuthenticationChallengeHandler handler = AuthenticationManager.getAuthenticationChallengeHandler();
            if (handler != null) {
                AuthenticationChallengeResponse response = handler.handleChallenge(
                        new AuthenticationChallenge(AuthenticationChallenge.Type.USER_CREDENTIAL_CHALLENGE, 0));
                if (response != null && response.getAction() == AuthenticationChallengeResponse.Action.CONTINUE_WITH_CREDENTIAL
                        && response.getParameter() instanceof Credential) {
                    mCredential = (Credential) response.getParameter();
                }
            }
            if (mCredential == null) {
                return new ArcGISRuntimeException(499, "Token required.", "The portal " + mUrl + " needs a signed-in user.", null);
            }
        }
        if (mCredential != null) {
            mUser = new PortalUser(mCredential instanceof UserCredential ? ((UserCredential) mCredential).getUsername() : null);
            AuthenticationManager.CredentialCache.add(mCredential);
        }
        mPortalInfo = new PortalInfo(LicenseInfo.fromJson(REFUSED_LICENSE));
        return null;
    }

    public void setLoginRequired(boolean loginRequired) {
        mLoginRequired = loginRequired;
    }

    public PortalInfo getPortalInfo() {
        return mPortalInfo;
    }

    public PortalUser getUser() {
        return mUser;
    }

    @Override
    public Credential getCredential() {
        return mCredential;
    }

    @Override
    public void setCredential(Credential credential) {
        mCredential = credential;
    }

    @Override
    public void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        mRequestConfiguration = requestConfiguration;
    }

    @Override
    public LoadStatus getLoadStatus() {
        return mLoadState.getLoadStatus();
    }

    @Override
    public ArcGISRuntimeException getLoadError() {
        return mLoadState.getLoadError();
    }

    @Override
    public void loadAsync() {
        mLoadState.loadAsync();
    }

    @Override
    public void retryLoadAsync() {
        mLoadState.retryLoadAsync();
    }

    @Override
    public void cancelLoad() {
        mLoadState.cancelLoad();
    }

    @Override
    public void addDoneLoadingListener(Runnable listener) {
        mLoadState.addDoneLoadingListener(listener);
    }
}
