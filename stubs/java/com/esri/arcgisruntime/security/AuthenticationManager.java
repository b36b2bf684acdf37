// Stand-in for ArcGIS Runtime's AuthenticationManager.
package com.esri.arcgisruntime.security;

import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The challenge handler, the OAuth configurations and the credential cache (credentials that signed in to a
 * portal), kept for the process.
 */
public final class AuthenticationManager {

    private static AuthenticationChallengeHandler sAuthenticationChallengeHandler;
    private static final List<OAuthConfiguration> sOAuthConfigurations = new ArrayList<>();
    private static boolean sTrustAllSigners;

    private AuthenticationManager() {
    }

    public static synchronized void setAuthenticationChallengeHandler(AuthenticationChallengeHandler handler) {
        sAuthenticationChallengeHandler = handler;
    }

    public static synchronized AuthenticationChallengeHandler getAuthenticationChallengeHandler() {
        return sAuthenticationChallengeHandler;
    }

    public static synchronized void addOAuthConfiguration(OAuthConfiguration configuration) {
        sOAuthConfigurations.add(configuration);
    }

    public static synchronized void clearOAuthConfigurations() {
        sOAuthConfigurations.clear();
    }

    public static synchronized void setTrustAllSigners(boolean trustAllSigners) {
        sTrustAllSigners = trustAllSigners;
    }

    public static final class CredentialCache {

        private static final List<Credential> sCredentials = new ArrayList<>();

        private CredentialCache() {
        }

        public static synchronized void add(Credential credential) {
            if (!sCredentials.contains(credential)) {
                sCredentials.add(credential);
            }
        }

        public static synchronized void clear() {
            sCredentials.clear();
        }

        public static synchronized String toJson() {
            JSONArray array = new JSONArray();
            try {
                for (Credential credential : sCredentials) {
                    array.put(new JSONObject(credential.toJson()));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return array.toString();
        }

        public static synchronized void restoreFromJson(String json) {
            sCredentials.clear();
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    sCredentials.add(UserCredential.fromJson(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException("Not a credential cache: " + json, e);
            }
        }

        /**
         * There is no server to revoke tokens on, so this only empties the cache.
         */
        public static ListenableFuture<Void> removeAndRevokeAllCredentialsAsync() {
            clear();
            return CompletedFuture.of(null);
        }
    }
}
