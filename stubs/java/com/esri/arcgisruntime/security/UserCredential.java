// Stand-in for ArcGIS Runtime's UserCredential: a user name and password, or a token with its referer.
package com.esri.arcgisruntime.security;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCredential extends Credential {

    private final String mUsername;
    private final String mPassword;
    private final String mToken;
    private final String mReferer;

    public UserCredential(String username, String password) {
        this(username, password, null, null);
    }

    private UserCredential(String username, String password, String token, String referer) {
        mUsername = username;
        mPassword = password;
        mToken = token;
        mReferer = referer;
    }

    public static UserCredential createFromToken(String token, String referer) {
        return new UserCredential(null, null, token, referer);
    }

    static UserCredential fromJson(JSONObject json) {
        return new UserCredential(json.optString("username", null), json.optString("password", null),
                json.optString("token", null), json.optString("referer", null));
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toJson() {
        try {
            return new JSONObject().put("username", mUsername).put("password", mPassword)
                    .put("token", mToken).put("referer", mReferer).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
