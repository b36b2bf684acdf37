// Stand-in for the sign-in library's com.branerix.authentication.AuthenticationManager (ION OAuth 2.0 sign-in): opens the authorization page, then gets, refreshes and revokes tokens through the project's InforFetchData.
package com.branerix.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.branerix.authentication.listeners.AuthenticationListener;
import com.branerix.authentication.listeners.AuthenticationLogoutListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OAuth 2.0 authorization-code sign-in. initiateAuthentication opens the authorization page in the
 * browser; the page redirects to the redirect URL, which brings the answer back to the app, and the
 * app hands it to getAccessTokenFromSignOnResponse. The code in it is exchanged at the token
 * endpoint (InforFetchData request 1); refresh is request 2 and revocation request 3. The tokens
 * are only what the token endpoint returned. They are kept in SharedPreferences, or, in private
 * mode, only in memory.
 */
public class AuthenticationManager implements IResponse {

    private static final String PREFERENCES = "com.branerix.authentication";
    private static final String KEY_PRIVATE_MODE = "privateMode";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_REFRESH_TOKEN = "refreshToken";

    private static final int REQUEST_ACCESS_TOKEN = 1;
    private static final int REQUEST_REFRESH_TOKEN = 2;
    private static final int REQUEST_REVOKE_TOKEN = 3;

    private static AuthenticationManager instance;

    private final SharedPreferences mPreferences;
    private String mHostUrl;
    private String mClientId;
    private String mRedirectUrl;
    private String[] mScope;
    private String mClientSecret;
    private String mTokenUrl;
    private String mAuthorizationUrl;
    private String mRevokeUrl;
    private String mAccessToken;
    private String mRefreshToken;
    private AuthenticationListener mAuthenticationListener;
    private AuthenticationLogoutListener mLogoutListener;

    private AuthenticationManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        mAccessToken = mPreferences.getString(KEY_ACCESS_TOKEN, null);
        mRefreshToken = mPreferences.getString(KEY_REFRESH_TOKEN, null);
    }

    public static synchronized AuthenticationManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthenticationManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The tenant and the app version are not part of the OAuth requests made here.
     */
    public void configureAuthenticationManager(Context context, String authorizeUrl, String clientId, String redirectUrl,
                                               String tenantId, String[] scope, String clientSecret, String appVersion) {
        mHostUrl = authorizeUrl;
        mClientId = clientId;
        mRedirectUrl = redirectUrl;
        mScope = scope;
        mClientSecret = clientSecret;
    }

    /**
     * The three endpoints are paths below the authorize URL given to configureAuthenticationManager.
     */
    public void setAuthorizationEndPoints(Context context, String tokenUrl, String authorizationUrl, String revokeUrl) {
        mTokenUrl = tokenUrl;
        mAuthorizationUrl = authorizationUrl;
        mRevokeUrl = revokeUrl;
    }

    /**
     * Opens the authorization page; the answer arrives later through getAccessTokenFromSignOnResponse.
     */
    public void initiateAuthentication(Activity activity, AuthenticationListener listener) {
        mAuthenticationListener = listener;
        String url = mHostUrl + mAuthorizationUrl;
        // Joined the way InforFetchData joins the host and the token path
        if (mHostUrl.endsWith("/") && mAuthorizationUrl.startsWith("/")) {
            url = mHostUrl + mAuthorizationUrl.substring(1);
        }
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", mClientId)
                .appendQueryParameter("redirect_uri", mRedirectUrl);
        if (mScope.length > 0) {
            builder.appendQueryParameter("scope", TextUtils.join(" ", mScope));
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, builder.build()));
    }

    /**
     * Takes the redirect the authorization page ended on. A code in it is exchanged for tokens; an
     * empty answer counts as cancelled, and so does "access_denied".
     */
    public void getAccessTokenFromSignOnResponse(Context context, String response, AuthenticationListener listener) {
        mAuthenticationListener = listener;
        if (TextUtils.isEmpty(response)) {
            // The app calls this on every new intent, also without a sign-in listener
            if (listener != null) {
                listener.onAuthenticationCancelled(context);
            }
            return;
        }
        Uri uri = Uri.parse(response);
        String code = uri.getQueryParameter("code");
        if (code != null) {
            InforFetchData fetchData = new InforFetchData(this, REQUEST_ACCESS_TOKEN);
            fetchData.setAccesTokenParams(mHostUrl, mTokenUrl, mClientId, mRedirectUrl, code, mClientSecret);
            fetchData.setContext(context);
            listener.onProgress(true);
            fetchData.startParsing();
        } else {
            String error = uri.getQueryParameter("error");
            String description = uri.getQueryParameter("error_description");
            if ("access_denied".equals(error)) {
                listener.onAuthenticationCancelled(context, description != null ? description : error);
            } else {
                listener.onAuthenticationFailedWithError(context, description != null ? description : response);
            }
        }
    }

    public void requestForNewTokenFromRefreshToken(Context context, String refreshToken, AuthenticationListener listener) {
        mAuthenticationListener = listener;
        InforFetchData fetchData = new InforFetchData(this, REQUEST_REFRESH_TOKEN);
        fetchData.setRefreshTokenParams(mHostUrl, mTokenUrl, mClientId, mRedirectUrl, refreshToken, mClientSecret);
        fetchData.setContext(context);
        listener.onProgress(true);
        fetchData.startParsing();
    }

    public void logoutFromCurrentSession(Context context, String refreshToken, AuthenticationLogoutListener listener) {
        mLogoutListener = listener;
        InforFetchData fetchData = new InforFetchData(this, REQUEST_REVOKE_TOKEN);
        fetchData.setRevokeTokenParams(mHostUrl, mRevokeUrl, mClientId, refreshToken, mClientSecret);
        fetchData.setContext(context);
        fetchData.startRevoking();
    }

    public String getAccessToken(Context context) {
        return mAccessToken;
    }

    public String getRefreshToken(Context context) {
        return mRefreshToken;
    }

    public boolean isPrivateModeAuthentication(Context context) {
        return mPreferences.getBoolean(KEY_PRIVATE_MODE, false);
    }

    /**
     * Turning private mode on also drops the tokens kept on disk; those in memory stay.
     */
    public void setPrivateModeAuthentication(Context context, boolean privateMode) {
        SharedPreferences.Editor editor = mPreferences.edit().putBoolean(KEY_PRIVATE_MODE, privateMode);
        if (privateMode) {
            editor.remove(KEY_ACCESS_TOKEN).remove(KEY_REFRESH_TOKEN);
        }
        editor.apply();
    }

    /**
     * Gets the InforFetchData replies. A token reply is the token endpoint's JSON; a refresh reply
     * without a refresh_token keeps the one in use. A revocation succeeded when the result is
     * "success".
     */
    @Override
    public void getResult(Context context, String result, int requestCode, int statusCode) {
        if (requestCode == REQUEST_REVOKE_TOKEN) {
            if ("success".equals(result)) {
                saveTokens(null, null);
                mLogoutListener.onLogoutSuccessfully(context);
            } else {
                mLogoutListener.onLogoutFailedWithError(context, result);
            }
            return;
        }
        mAuthenticationListener.onProgress(false);
        if (statusCode != 200) {
            mAuthenticationListener.onAuthenticationFailedWithError(context, result);
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            String accessToken = json.getString("access_token");
            String refreshToken = json.has("refresh_token") ? json.getString("refresh_token")
                    : requestCode == REQUEST_REFRESH_TOKEN ? mRefreshToken : null;
            String tokenType = json.optString("token_type", null);
            saveTokens(accessToken, refreshToken);
            mAuthenticationListener.onAuthenticationCompletedSuccessfully(context, accessToken, refreshToken, tokenType);
        } catch (JSONException e) {
            mAuthenticationListener.onAuthenticationFailedWithError(context, result);
        }
    }

    private void saveTokens(String accessToken, String refreshToken) {
        mAccessToken = accessToken;
        mRefreshToken = refreshToken;
        SharedPreferences.Editor editor = mPreferences.edit();
        if (accessToken != null && !mPreferences.getBoolean(KEY_PRIVATE_MODE, false)) {
            editor.putString(KEY_ACCESS_TOKEN, accessToken).putString(KEY_REFRESH_TOKEN, refreshToken);
        } else {
            editor.remove(KEY_ACCESS_TOKEN).remove(KEY_REFRESH_TOKEN);
        }
        editor.apply();
    }
}
