/*
 * Runs one HTTPS request on a background thread for an OAuth-style client and hands the outcome to
 * a callback. A caller builds it with a request code, fills parameters through one of the setters,
 * then calls one start method, which builds the URL and executes the task. doInBackground picks
 * the request by that code: 1 posts an authorization-code grant, 2 a refresh-token grant, 4 and 5
 * post an empty body, 6 follows redirects and returns the Location header, and any other code
 * posts a token revocation. openConnection configures the connection and writes the body, and
 * onPostExecute passes the result, request code and status to IResponse.getResult with the stored
 * context.
 */
package com.branerix.authentication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

@SuppressLint("NewApi")
class InforFetchData extends AsyncTask<String, Void, String> {


    /**
     * Receives the outcome in onPostExecute; the constructor stores an AuthenticationManager here,
     * so that class must implement IResponse.
     */
    public IResponse mObjResponse;
    private String mHostName;
    private String mAsToken;
    private String mAsRevokeToken;
    private String mClientId;
    private String mAccessCode;
    private String mRefreshToken;
    private String mCallbackUrl;
    private String mUrl;
    private String clientSecret;
    /**
     * Both timeouts are in milliseconds and are applied by openConnection to every request except
     * code 6, which keeps the connection defaults.
     */
    private final int mTimeoutConnection = 20000;
    private final int mTimeoutRead = 20000;
    /**
     * Set once in the constructor; it selects both the branch in doInBackground and how
     * openConnection configures the connection.
     */
    private int requestCode;
    /**
     * Starts at 0 and keeps that value if a branch fails before the response code is read; only
     * the code 6 branch sets -1 on failure.
     */
    private int statusCode = 0;
    private boolean isDebug;
    private String TAG = "INFOR_AUTH@Async";
    /**
     * Must be set through setContext before execution, since onPostExecute drops the result when
     * it is null.
     */
    private Context mContext;

    public InforFetchData(AuthenticationManager pObj, int code) {
        mObjResponse = pObj;
        requestCode = code;
    }

    /**
     * Stores what the code 1 branch needs; the access code, callback URL and secret are
     * URL-encoded later, but the client ID is inserted as is.
     */
    public void setAccesTokenParams(String pHostName, String pASToken,
                                    String pClientID, String pCallBackURL, String pAccessToken, String pClientSecret) {
        this.mHostName = pHostName;
        this.mAsToken = pASToken;
        this.mClientId = pClientID;
        this.mCallbackUrl = pCallBackURL;
        this.mAccessCode = pAccessToken;
        this.clientSecret = pClientSecret;
    }

    public void setRefreshTokenParams(String pHostName, String pASToken,
                                      String pClientID, String pCallBackURL, String pRefreshToken, String pClientSecret) {
        this.mHostName = pHostName;
        this.mAsToken = pASToken;
        this.mClientId = pClientID;
        this.mCallbackUrl = pCallBackURL;
        this.mRefreshToken = pRefreshToken;
        this.clientSecret = pClientSecret;
    }

    /**
     * The path goes into mAsRevokeToken, apart from mAsToken, and startRevoking builds its URL
     * from it; no callback URL is taken because the revocation body has none.
     */
    public void setRevokeTokenParams(String pHostName, String pASToken,
                                     String pClientID, String pRefreshToken, String pClientSecret) {
        this.mHostName = pHostName;
        this.mAsRevokeToken = pASToken;
        this.mClientId = pClientID;
        this.mRefreshToken = pRefreshToken;
        this.clientSecret = pClientSecret;
    }

    public void setUrl(String pUrl) {
        this.mUrl = pUrl;
    }

    public void startRevoking() {
        if (mHostName != null && mAsRevokeToken != null && mHostName.endsWith("/") && mAsRevokeToken.startsWith("/")) {
            mAsRevokeToken = mAsRevokeToken.substring(1, mAsRevokeToken.length());
        }
        mUrl = mHostName + mAsRevokeToken;
        if (!TextUtils.isEmpty(mUrl)) {
            // An AsyncTask instance can be executed only once, so a second start call on the same
            // object fails; executeOnExecutor with the thread pool lets tasks run in parallel on
            // newer releases, while older ones fall back to execute.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
            } else {
                this.execute(mUrl);
            }
        }

    }

    public void startParsing() {
        if (mHostName != null && mAsToken != null && mHostName.endsWith("/") && mAsToken.startsWith("/")) {
            mAsToken = mAsToken.substring(1, mAsToken.length());
        }
        mUrl = mHostName + mAsToken;
        if (!TextUtils.isEmpty(mUrl)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
            } else {
                this.execute(mUrl);
            }
        }

    }

    /**
     * Needs setUrl beforehand and, unlike the other start methods, always calls executeOnExecutor
     * without a version check.
     */
    public void startRedirectCheck() {
        if (!TextUtils.isEmpty(mUrl)) {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
        }
    }

    public void getOpenIdConfig(String pHostName) {
        boolean hasSlash = pHostName != null && pHostName.endsWith("/") ? true : false;
        if (!hasSlash) pHostName += "/";
        mUrl = "" + pHostName + ".well-known/openid-configuration";
        if (!TextUtils.isEmpty(mUrl)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
            } else {
                this.execute(mUrl);
            }
        }

    }

    /**
     * Uses the given URL unchanged, without joining it to a host.
     */
    public void getAllKidsRelated(String pjwksURL) {
        this.mUrl = pjwksURL;
        if (!TextUtils.isEmpty(mUrl)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
            } else {
                this.execute(mUrl);
            }
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays empty if a branch throws before assigning it, except in the final branch, which
        // uses the exception message.
        String result = "";
        HttpURLConnection conn = null;
        if (requestCode == 1) {
            try {
                // Form-encoded body for the authorization-code grant; encodeValue turns a null
                // value into the literal text "null" because of String.valueOf.
                String body = "client_id=" + mClientId + "&grant_type=authorization_code&code=" + encodeValue(mAccessCode) + "&redirect_uri=" + encodeValue(mCallbackUrl);
                // The secret is sent only when it is non-null, non-empty and not the text "null"
                // in any letter case, so a stored "NULL" counts as absent.
                if (clientSecret != null && !clientSecret.equalsIgnoreCase("null")
                        && !TextUtils.isEmpty(clientSecret)) {
                    body += "&client_secret=" + encodeValue(clientSecret);
                }
                conn = openConnection(mUrl, body);
                if (isDebug) {
                    Log.e(TAG, "Url -- " + conn.getURL().toString());
                }
                boolean verifyCode = false;
                // Only 200 counts as success; any other status, e.g. 400, yields a text such as
                // "400 Bad Request" instead of the body, and the numeric code still reaches the
                // callback through statusCode.
                int[] codes = {200};
                for (int i : codes) {
                    verifyCode = verifyCode | conn.getResponseCode() == i;
                }
                statusCode = conn.getResponseCode();
                result = verifyCode ? getConnectionResponse(conn) : conn.getResponseCode() + " " + conn.getResponseMessage();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
        } else {
            if (requestCode == 2) {
                try {
                    String body = "client_id=" + mClientId + "&grant_type=refresh_token&refresh_token=" + encodeValue(mRefreshToken) + "&redirect_uri=" + encodeValue(mCallbackUrl);
                    if (clientSecret != null && !clientSecret.equalsIgnoreCase("null")
                            && !TextUtils.isEmpty(clientSecret)) {
                        body += "&client_secret=" + encodeValue(clientSecret);
                    }
                    conn = openConnection(mUrl, body);
                    if (isDebug) {
                        Log.e(TAG, "Url -- " + conn.getURL().toString());
                    }
                    boolean verifyCode = false;
                    int[] codes = {200};
                    for (int i : codes) {
                        verifyCode = verifyCode | conn.getResponseCode() == i;
                    }
                    statusCode = conn.getResponseCode();
                    result = verifyCode ? getConnectionResponse(conn) : conn.getResponseCode() + " " + conn.getResponseMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) conn.disconnect();
                }
            } else if (requestCode == 4) {
                try {
                    // An empty string still makes openConnection set a zero fixed length and open
                    // the output stream, so this is a POST with no body.
                    conn = openConnection(mUrl, "");
                    if (isDebug) {
                        Log.e(TAG, "Url -- " + conn.getURL().toString() + "Body -- " + "");
                    }
                    boolean verifyCode = false;
                    int[] codes = {200};
                    for (int i : codes) {
                        verifyCode = verifyCode | conn.getResponseCode() == i;
                    }
                    statusCode = conn.getResponseCode();
                    result = verifyCode ? getConnectionResponse(conn) : conn.getResponseCode() + " " + conn.getResponseMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) conn.disconnect();
                }
            } else if (requestCode == 5) {
                try {
                    conn = openConnection(mUrl, "");
                    if (isDebug) {
                        Log.e(TAG, "Url -- " + conn.getURL().toString() + "Body -- " + "");
                    }
                    boolean verifyCode = false;
                    int[] codes = {200};
                    for (int i : codes) {
                        verifyCode = verifyCode | conn.getResponseCode() == i;
                    }
                    statusCode = conn.getResponseCode();
                    result = verifyCode ? getConnectionResponse(conn) : conn.getResponseCode() + " " + conn.getResponseMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) conn.disconnect();
                }
            } else if (requestCode == 6) {
                try {
                    // A null body skips the write block, and with no method set the connection
                    // uses the default GET; redirects are followed.
                    conn = openConnection(mUrl, null);
                    if (isDebug) {
                        Log.d(TAG, mUrl);
                    }
                    statusCode = conn.getResponseCode();
                    // Returns the Location header of the response, or null when it has none.
                    result = conn.getHeaderField("Location");
                } catch (Exception e) {
                    e.printStackTrace();
                    statusCode = -1;
                } finally {
                    if (conn != null) conn.disconnect();
                }
            } else {
                try {
                    // Revocation body; any requestCode not handled above lands here, and on 200
                    // the response is not read but replaced by the literal "success".
                    String body = "client_id=" + mClientId + "&token=" + encodeValue(mRefreshToken) + "&token_type_hint=refresh_token";
                    if (clientSecret != null && !clientSecret.equalsIgnoreCase("null")
                            && !TextUtils.isEmpty(clientSecret)) {
                        body += "&client_secret=" + encodeValue(clientSecret);
                    }
                    conn = openConnection(mUrl, body);
                    if (isDebug) {
                        Log.e(TAG, "Url -- " + conn.getURL().toString());
                    }
                    boolean verifyCode = false;
                    int[] codes = {200};
                    for (int i : codes) {
                        verifyCode = verifyCode | conn.getResponseCode() == i;
                    }
                    statusCode = conn.getResponseCode();
                    result = verifyCode ? "success" : conn.getResponseCode() + " " + conn.getResponseMessage();
                } catch (Exception e) {
                    // The exception message becomes the result so the callback sees why revocation
                    // failed.
                    result = e.getMessage();
                    e.printStackTrace();
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }
        return result;
    }

    private static void disableSSLCertificateChecking() { }

    private static String encodeValue(String value) throws IOException {
        // Encodes as UTF-8 form data, so a space becomes "+" and "/" becomes "%2F".
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    private String getConnectionResponse(HttpURLConnection conn) throws IOException {
        // readLine strips line breaks and the lines are appended with no separator, so a body of
        // "{", "\"a\":1", "}" on three lines comes back as {"a":1}.
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        StringBuffer response = new StringBuffer();
        String line = null;
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        reader.close();
        return response.toString();
    }

    private HttpURLConnection openConnection(String url, String argParameters) throws IOException {

        URL obj = new URL(url);
        // The cast requires an https URL; an http one fails here and the exception is caught by
        // the branch in doInBackground.
        HttpsURLConnection conn = (HttpsURLConnection) obj.openConnection();

        // Code 6 only sets redirect following; timeouts, the POST method and output are set for
        // all other codes.
        if (requestCode == 6) {
            conn.setInstanceFollowRedirects(true);
        } else {
            conn.setReadTimeout(mTimeoutRead);
            conn.setConnectTimeout(mTimeoutConnection);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
        }
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

        // For POST only - START
        if (argParameters != null) {
            byte[] postData = argParameters.getBytes("UTF-8");
            // Fixes Content-Length to the byte count of the UTF-8 body, e.g. 12 for a 12-byte
            // ASCII body, so it is sent without chunking.
            conn.setFixedLengthStreamingMode(postData.length);
            OutputStream os;
            try {
                os = conn.getOutputStream();
                os.write(postData);
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // For POST only - END
        return conn;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread after doInBackground; the callback gets the body or error text,
        // the request code so the listener can tell which request finished, and the stored status.
        super.onPostExecute(result);

        if (mObjResponse != null && mContext != null) {
            mObjResponse.getResult(mContext, result, requestCode, statusCode);
        }
    }

    public void setDebuggable(boolean pDebug) {
        this.isDebug = pDebug;
    }

    public void setContext(Context pContext) {
        mContext = pContext;
    }
}
