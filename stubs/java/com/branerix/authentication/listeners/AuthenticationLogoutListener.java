// Stand-in for the sign-in library's com.branerix.authentication.listeners.AuthenticationLogoutListener: the outcome of revoking the session's token.
package com.branerix.authentication.listeners;

import android.content.Context;

public interface AuthenticationLogoutListener {

    void onLogoutSuccessfully(Context context);

    void onLogoutFailedWithError(Context context, String message);
}
