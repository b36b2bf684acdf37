// Stand-in for the sign-in library's com.branerix.authentication.listeners.AuthenticationListener: the outcome of a sign-in or token refresh.
package com.branerix.authentication.listeners;

import android.content.Context;

public interface AuthenticationListener {

    void onAuthenticationCompletedSuccessfully(Context context, String accessToken, String refreshToken, String tokenType);

    void onAuthenticationFailedWithError(Context context, String message);

    /**
     * The sign-in page came back without an answer.
     */
    void onAuthenticationCancelled(Context context);

    /**
     * The sign-in page came back refused, with the reason given.
     */
    void onAuthenticationCancelled(Context context, String message);

    /**
     * True when a token request starts, false when its reply is in.
     */
    void onProgress(boolean inProgress);
}
