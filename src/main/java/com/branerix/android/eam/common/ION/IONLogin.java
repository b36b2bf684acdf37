/*
 * Drives sign-in to the ION service. initiateAuthentication reads the current IONHelper settings,
 * configures the shared AuthenticationManager and starts the interactive login, and this object is
 * the listener for login, logout and task results. After a successful login with an activity set,
 * it calls the user-detail endpoint through the inner AsyncTask, whose onPostExecute feeds
 * OnTaskCompleted on the main thread. A first 401 there triggers refreshToken, which re-enters the
 * same success callback. Results reach callBackDelegate either as a list (access token, refresh
 * token, user name) or as a failure message, and the token fields and reply flags are shared
 * across these callbacks.
 */
package com.branerix.android.eam.common.ION;

import android.app.Activity;
import android.content.Context;
import android.content.RestrictionsManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.authentication.AuthenticationManager;
import com.branerix.authentication.listeners.AuthenticationListener;
import com.branerix.authentication.listeners.AuthenticationLogoutListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the login, logout and task listeners itself, so one instance handles a whole login
 * attempt from start to final report.
 */
public class IONLogin implements AuthenticationListener,
        AuthenticationLogoutListener, ITaskCompletedListener {

    /**
     * Passed to AuthenticationManager.getInstance and to every token call; logOut does nothing
     * while it is null.
     */
    private Context mContext;
    /**
     * Chooses the path after login: when set, the user-detail request runs with it as the task's
     * Context; when null, success is reported at once with the session user's external user. It is
     * also needed to read app restrictions.
     */
    private Activity mActivity;

    /**
     * Last tokens seen: set by a login reply, reloaded from AuthenticationManager in logOut and
     * refreshToken, set to empty strings on failure and nulled by clearTokens.
     */
    private String mAccessToken;
    private String mRefershToken;

    /**
     * Receives the final results and must be set before any callback arrives. Failure and logout
     * callbacks wrap the call in try/catch; the success paths do not.
     */
    public IIONLoginCallbackdelegate callBackDelegate;
    // Scope
    private String[] mScope = {};

    /**
     * Both flags start false and are never cleared in this class. ifIONCallbackCalled is true only
     * once initiateAuthentication has run and a success, failure or cancel reply has arrived.
     */
    private boolean mIsAuthenticationCalled = false;
    private boolean mIsAuthenticationreplied = false;
    /**
     * Set when a 401 on the user-detail request has refreshed the token; a 401 after that refresh
     * is reported as a failure.
     */
    private boolean mIsUserDetailsTokenRefreshed = false;

    /**
     * logOut reloads both fields from AuthenticationManager to pass the refresh token on, so the
     * nulling has to come after it or the fields would be refilled.
     */
    public void clearTokens() {
        logOut();
        mAccessToken = null;
        mRefershToken = null;
    }

    public void setIONLoginContext(Context context) {
        mContext = context;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Reads every setting afresh on each call, so a changed profile takes effect on the next
     * login. The manager is configured, then given its endpoints, then started, and the called
     * flag is set only after the start call returns.
     */
    public void initiateAuthentication() {
        String authorizeUrlSetting = IONHelper.getIONSettingsModel()
                .getAuthHostUrl();
        String clientIdSetting = IONHelper.getIONSettingsModel().getClientId();
        String redirectUrlSetting = IONHelper.getIONSettingsModel()
                .getRedirectUrl();
        String tenantIdSetting = IONHelper.getIONSettingsModel().getTenantId();
        String clientSecret = IONHelper.getIONSettingsModel().getClientSecret();
        String tokenUrlSetting = IONHelper.getIONSettingsModel().getToken();
        String authorizationUrl = IONHelper.getIONSettingsModel()
                .getAuthorization();
        String revokeUrl = IONHelper.getIONSettingsModel().getRevoke();
        String authorizedAppVersion = IONHelper.getIONSettingsModel()
                .getAuthorizedAppVersion();

        IONHelper.getIONSettingsModel().getEnvironmentVar();
        /*
         * Note: Provide the same scope as per your requirement.
         */

        // Get QR Code scopes
        IONHelper.getQRCode(mContext);

        // Scopes from settings replace mScope only when present and non-empty; otherwise the
        // previous value, initially an empty array, is sent again.
        if (IONHelper.getIONSettingsModel().getScopes() != null
                && IONHelper.getIONSettingsModel().getScopes().length() > 0)
            mScope = toStringArray(IONHelper.getIONSettingsModel().getScopes());

        // A managed restriction keepionsession=ON turns private mode off so the session can be
        // kept; any other value, a missing key or a null activity turns it on.
        if (isKeepIONSessionEnabled()) {
            AuthenticationManager.getInstance(mContext)
                    .setPrivateModeAuthentication(mContext, false);
        } else {
            AuthenticationManager.getInstance(mContext)
                    .setPrivateModeAuthentication(mContext, true);
        }

        AuthenticationManager.getInstance(mContext)
                .configureAuthenticationManager(mContext, authorizeUrlSetting,
                        clientIdSetting, redirectUrlSetting, tenantIdSetting,
                        mScope, clientSecret, authorizedAppVersion);
        AuthenticationManager.getInstance(mContext).setAuthorizationEndPoints(
                mContext, tokenUrlSetting, authorizationUrl, revokeUrl);
        // Results come back through the AuthenticationListener methods of this object.
        AuthenticationManager.getInstance(mContext).initiateAuthentication(
                mActivity, this);
        mIsAuthenticationCalled = true;
    }

    public boolean isPrivateMode() {
        return AuthenticationManager.getInstance(mContext)
                .isPrivateModeAuthentication(mContext);
    }

    public boolean ifIONCallbackCalled() {
        return mIsAuthenticationCalled && mIsAuthenticationreplied;
    }

    /**
     * Returns true only for the exact, case-sensitive string "ON"; for example "on" or "yes" give
     * false, as does a missing key.
     */
    private boolean isKeepIONSessionEnabled() {
        if (mActivity != null) {
            RestrictionsManager restrictionsManager = (RestrictionsManager) mActivity.getSystemService(Context.RESTRICTIONS_SERVICE);
            Bundle restrictions = restrictionsManager
                    .getApplicationRestrictions();
            {
                if (restrictions.containsKey("keepionsession")) {
                    String keepIOnSessionEnabled = restrictions
                            .getString("keepionsession");
                    if (!GenericUtility
                            .isStringBlank(keepIOnSessionEnabled)
                            && "ON"
                            .equals(keepIOnSessionEnabled)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Requests a new access token using the saved refresh token. The result
     * is delivered through the authentication callback methods.
     */
    public void refreshToken() {
        String authorizeUrlSetting = IONHelper.getIONSettingsModel().getAuthHostUrl();
        String clientIdSetting = IONHelper.getIONSettingsModel().getClientId();
        String redirectUrlSetting = IONHelper.getIONSettingsModel().getRedirectUrl();
        String tenantIdSetting = IONHelper.getIONSettingsModel().getTenantId();
        String clientSecret = IONHelper.getIONSettingsModel().getClientSecret();
        String tokenUrlSetting = IONHelper.getIONSettingsModel().getToken();
        String authorizationUrl = IONHelper.getIONSettingsModel().getAuthorization();
        String revokeUrl = IONHelper.getIONSettingsModel().getRevoke();
        String authorizedAppVersion = IONHelper.getIONSettingsModel().getAuthorizedAppVersion();
        IONHelper.getQRCode(mContext);
        // Note: Provide the same scope as per your requirement.
        if (IONHelper.getIONSettingsModel().getScopes() != null
                && IONHelper.getIONSettingsModel().getScopes().length() > 0)
            mScope = toStringArray(IONHelper.getIONSettingsModel().getScopes());
        AuthenticationManager.getInstance(mContext)
                .configureAuthenticationManager(mContext, authorizeUrlSetting,
                        clientIdSetting, redirectUrlSetting, tenantIdSetting,
                        mScope, clientSecret, authorizedAppVersion);
        AuthenticationManager.getInstance(mContext).setAuthorizationEndPoints(
                mContext, tokenUrlSetting, authorizationUrl, revokeUrl);
        // Unlike initiateAuthentication, this path always forces private mode on, whatever the
        // keepionsession restriction says.
        AuthenticationManager.getInstance(mContext)
                .setPrivateModeAuthentication(mContext, true);
        // The refresh token is read back from AuthenticationManager rather than taken from the
        // field. Because this object is the listener, a successful refresh lands in
        // onAuthenticationCompletedSuccessfully and, with an activity set, repeats the user-detail
        // request.
        mRefershToken = AuthenticationManager.getInstance(mContext).getRefreshToken(mContext);
        AuthenticationManager.getInstance(mContext)
                .requestForNewTokenFromRefreshToken(mContext, mRefershToken, this);
    }

    /**
     * Converts each element with optString, so a number becomes its text form: ["a", 1] gives
     * {"a", "1"}. A null array gives null, and an empty array gives a zero-length array.
     */
    public String[] toStringArray(JSONArray array) {
        if (array == null)
            return null;

        int length = array.length();
        String[] stringArray = new String[length];
        for (int i = 0; i < length; i++) {
            stringArray[i] = array.optString(i);
        }

        return stringArray;
    }

    /**
     * Reloads both tokens from AuthenticationManager before asking it to end the session. It
     * registers this object as logout listener, so onLogoutSuccessfully or onLogoutFailedWithError
     * then reports to the delegate.
     */
    public void logOut() {
        if (mContext != null) {
            mAccessToken = AuthenticationManager.getInstance(mContext)
                    .getAccessToken(mContext);
            mRefershToken = AuthenticationManager.getInstance(mContext)
                    .getRefreshToken(mContext);
            AuthenticationManager.getInstance(mContext)
                    .logoutFromCurrentSession(mContext, mRefershToken, this);
        }
    }

    // AuthenticationListener callback methods

    @Override
    public void onAuthenticationCompletedSuccessfully(Context context,
                                                      String accessToken, String refreshToken, String tokenType) {

        // Runs after the initial login and after a refresh started by refreshToken. Without an
        // activity, the success list is the access token, the refresh token and then SessionData's
        // logged-in external user, in that order; with an activity, the list is built later in
        // OnTaskCompleted.
        mAccessToken = accessToken;
        mRefershToken = refreshToken;
        mIsAuthenticationreplied = true;
        if (mActivity != null) {
            initUserDetailsApi();
        } else {
            ArrayList<Object> lst = new ArrayList<Object>();
            lst.add(mAccessToken);
            lst.add(mRefershToken);
            lst.add(SessionData.getInstance().getLogInUser().getExternUser());
            callBackDelegate.callbackdelegateSuccessMethod(lst);
        }
    }

    @Override
    public void onAuthenticationFailedWithError(Context context, String message) {
        try {
            // Any reply, failure included, marks the attempt as answered for ifIONCallbackCalled.
            mIsAuthenticationreplied = true;
            callBackDelegate.callbackdelegateFailedMethod(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuthenticationCancelled(Context context) {
        try {
            mIsAuthenticationreplied = true;
            // A cancel without a message is reported with an empty failure message.
            callBackDelegate.callbackdelegateFailedMethod("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuthenticationCancelled(Context context, String message) {
        try {
            mIsAuthenticationreplied = true;
            callBackDelegate.callbackdelegateFailedMethod(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(boolean inProgress) {
    }

    @Override
    public void onLogoutSuccessfully(Context context) {
        try {
            // Logout success goes through the same delegate method as login success, as a one-item
            // list holding "Logout Success".
            ArrayList<Object> lst = new ArrayList<Object>();
            lst.add("Logout Success");
            callBackDelegate.callbackdelegateSuccessMethod(lst);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogoutFailedWithError(Context context, String message) {
        try {
            // The message is prefixed before it is reported; a null message becomes "Logout
            // Failed: null".
            message = "Logout Failed: " + message;
            callBackDelegate.callbackdelegateFailedMethod(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds H/T/Mingle/SocialService.Svc/User/Detail from ionHostUrl H and tenantId T and runs it
     * with request code 100, the only code doInBackground and OnTaskCompleted act on. An exception
     * here is only printed, so the delegate gets no report.
     */
    private void initUserDetailsApi() {
        try {
            IONSettingsModel ionSettingsModel = IONHelper.getIONSettingsModel();
            String ionHostUrl = ionSettingsModel.getIonHostUrl();
            String tenentId = ionSettingsModel.getTenantId();
            String api = ionHostUrl
                    + "/"
                    + tenentId
                    + "/Mingle/SocialService.Svc/User/Detail";
            MyFetchDataAsyncTask task = new MyFetchDataAsyncTask(mActivity,
                    100, this, api,
                    mAccessToken);
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ErrorCode is the HTTP status, or 0 when no response arrived. The first 401 triggers
     * refreshToken, whose success runs initUserDetailsApi again while an activity is set; a 401
     * after that refresh is handled as a failure.
     */
    @Override
    public void OnTaskCompleted(String response, int RequestCode, int ErrorCode,
                                String ErrorMessage) {

        switch (RequestCode) {
            case 100:
                if (response != null) {
                    if (ErrorCode == 200) {
                        // Success needs a non-empty UserDetailList and no non-empty ErrorList. A
                        // missing ErrorList counts as no error. For example {"UserDetailList":[]}
                        // fails here, getError finds no ErrorList, and handleFailure receives an
                        // empty message.
                        if (isUserNameAvailable(response) == true && (isErrorExist(response) == false)) {
                            ArrayList<Object> lst = new ArrayList<Object>();
                            lst.add(mAccessToken);
                            lst.add(mRefershToken);
                            // The user name is appended only when the body passes the JSON check;
                            // otherwise the list holds just the two tokens.
                            if (GenericUtility.isJSONValid(response)) {
                                lst.add(getUserName(response));
                            }

                            callBackDelegate.callbackdelegateSuccessMethod(lst);
                        } else
                            handleFailure(getError(response));

                    } else if (ErrorCode == 401 && !mIsUserDetailsTokenRefreshed) {
                        // returnResponse replaces a 401 body with the text "401", so a 401
                        // normally arrives in this non-null branch.
                        mIsUserDetailsTokenRefreshed = true;
                        refreshToken();
                    } else {
                        handleFailure(ErrorMessage);
                    }
                } else {
                    // A null response means the request threw or the body could not be read.
                    // ErrorCode is then 0, unless the status was recorded before the failure.
                    if (ErrorCode == 401 && !mIsUserDetailsTokenRefreshed) {
                        mIsUserDetailsTokenRefreshed = true;
                        refreshToken();
                    } else {
                        handleFailure(ErrorMessage);
                    }
                }
                break;
        }
    }

    /**
     * Ends the session before reporting, and leaves the tokens as empty strings rather than null
     * as clearTokens does. Since logOut registers this object, the delegate can also receive a
     * logout result after this failure.
     */
    private void handleFailure(String ErrorMessage) {
        logOut();
        mAccessToken = "";
        mRefershToken = "";
        try {
            callBackDelegate.callbackdelegateFailedMethod(ErrorMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any parse error, a missing key or a value that is not a JSONArray yields false.
     */
    private Boolean isUserNameAvailable(String response) {
        Boolean bdata = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = null;
            jsonArray = (JSONArray) jsonObject
                    .get("UserDetailList");
            if (jsonArray != null && jsonArray.length() > 0) {
                bdata = true;
            }
        } catch (JSONException e) {
            bdata = false;
        } catch (Exception e) {
            bdata = false;
        }
        return bdata;
    }

    /**
     * Same checks as isUserNameAvailable, so a body without ErrorList passes as error-free.
     */
    private Boolean isErrorExist(String response) {
        Boolean bdata = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = null;
            jsonArray = (JSONArray) jsonObject
                    .get("ErrorList");
            if (jsonArray != null && jsonArray.length() > 0) {
                bdata = true;
            }
        } catch (JSONException e) {
            bdata = false;
        } catch (Exception e) {
            bdata = false;
        }
        return bdata;
    }

    /**
     * Scans every entry for a key equal to "email" ignoring case. The break leaves only the key
     * loop, so when several entries have such a key the last entry's value wins. Returns "" when
     * none is found or on any error, including a value that is not a string.
     */
    private String getUserName(String response) {
        String userName = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = null;
            jsonArray = (JSONArray) jsonObject.get("UserDetailList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject actionObject = jsonArray.getJSONObject(i);
                for (String key : iterate(actionObject.keys())) {
                    if (key.toLowerCase().equals("email")) {
                        userName = (String) actionObject.get(key);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            userName = "";
        }
        return userName;
    }

    /**
     * Same scan as getUserName for a "message" key in ErrorList: the last match is returned, or ""
     * when there is none or parsing fails.
     */
    private String getError(String response) {
        String userName = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = null;
            jsonArray = (JSONArray) jsonObject.get("ErrorList");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject actionObject = jsonArray.getJSONObject(i);
                for (String key : iterate(actionObject.keys())) {
                    if (key.toLowerCase().equals("message")) {
                        userName = (String) actionObject.get(key);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            userName = "";
        }
        return userName;
    }

    /**
     * Wraps an iterator for use in a for-each loop. The Iterable always returns the same iterator,
     * so it can be traversed only once.
     */
    private <T> Iterable<T> iterate(final Iterator<T> i) {
        return new Iterable<T>() {
            public Iterator<T> iterator() {
                return i;
            }
        };
    }

    /**
     * Non-static inner class that runs one GET off the main thread. It hands the body, request
     * code, HTTP status and error text to the listener on the main thread. statusCode and
     * errorMessage are written in the background step and read in onPostExecute.
     */
    public class MyFetchDataAsyncTask extends AsyncTask<Void, Void, String> {

        private ITaskCompletedListener mListener;
        private Context mContext;
        private int requestCode = 0;
        /**
         * Stays 0 when the request fails before a status line is read, which OnTaskCompleted
         * treats as a failure.
         */
        private int statusCode = 0;
        private String errorMessage = "";
        private String api = "";
        private String accessToken = "";

        public MyFetchDataAsyncTask(Context context, int requestCode,
                                    ITaskCompletedListener listener, String api, String accessToken) {
            mContext = context;
            this.requestCode = requestCode;
            this.api = api;
            this.accessToken = accessToken;
            setListener(listener);
        }

        public void setListener(ITaskCompletedListener listener) {
            this.mListener = listener;
        }

        /**
         * Only request code 100 sends a request; any other code returns null. Each task builds its
         * own client, so its connection manager is shut down after every run.
         */
        @Override
        protected String doInBackground(Void... voids) {
            String responseString = null;
            DefaultHttpClient httpClient = getHttpClient();

            if (requestCode == 100) {
                HttpGet httpget = new HttpGet(api);
                httpget.setHeader("Authorization",
                        "Bearer" + " " + accessToken);
                httpget.setHeader("accept",
                        "application/json");

                try {
                    responseString = returnResponse(httpClient.execute(httpget));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            httpClient.getConnectionManager().shutdown();
            return responseString;
        }

        /**
         * Connect and read timeouts are 300000 ms, five minutes each. If building the registry or
         * manager throws, a default client without these timeouts is returned.
         */
        private DefaultHttpClient getHttpClient() {
            DefaultHttpClient httpclient = null;
            try {
                HttpParams params = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(params,
                        300000);
                HttpConnectionParams.setSoTimeout(params,
                        300000);

                // Default factory: verifies server certificates and host names
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory
                        .getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 80));
                registry.register(new Scheme("https", sf, 443));
                ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                        params, registry);
                httpclient = new DefaultHttpClient(ccm, params);
            } catch (Exception e) {
                httpclient = new DefaultHttpClient();
            }
            return httpclient;
        }

        /**
         * Records the status for onPostExecute and returns the body. For a non-200 status,
         * errorMessage comes from the JSON body or else the reason phrase. A 401 body becomes the
         * text "401", 403, 503 and 504 bodies become the reason phrase, and other statuses keep
         * their body. An exception leaves null, possibly with statusCode already set.
         */
        private String returnResponse(HttpResponse response) {

            String returnResponse = null;
            try {
                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                this.statusCode = statusCode;

                HttpEntity entity = response.getEntity();
                returnResponse = EntityUtils.toString(entity).toString();

                if (statusCode == 200) {
                    // Status OK
                    Log.v("Response", returnResponse);
                } else {
                    // Status Not OK
                    if (GenericUtility.isJSONValid(returnResponse)) {
                        this.errorMessage = GenericUtility.getJsonString(returnResponse);
                    } else {
                        this.errorMessage = statusLine.getReasonPhrase();
                    }

                    if (statusCode == 401) {
                        // Error in response
                        returnResponse = String.valueOf(statusCode);
                    }
                    if (statusCode == 403) {
                        // Error in response
                        returnResponse = String
                                .valueOf(statusLine.getReasonPhrase());
                    }
                    if (statusCode == 503) {
                        // Status Not OK
                        returnResponse = String
                                .valueOf(statusLine.getReasonPhrase());
                    }
                    if (statusCode == 504) {
                        // Status Not OK
                        returnResponse = String
                                .valueOf(statusLine.getReasonPhrase());
                    }
                    Log.v("StatusLine::" + mContext.getPackageName().toString(),
                            statusLine.toString());
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return returnResponse;
        }

        /**
         * Runs on the main thread; nothing is delivered when no listener is set.
         */
        @Override
        protected void onPostExecute(String result) {

            if (mListener != null) {
                mListener.OnTaskCompleted(result, requestCode, statusCode,
                        errorMessage);
            }
            super.onPostExecute(result);
        }
    }
}
