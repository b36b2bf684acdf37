// Stand-in for the sign-in library's com.branerix.authentication.listeners.SSODataListener: what SSODataManager reports about the stored user data.
package com.branerix.authentication.listeners;

import android.content.Context;

public interface SSODataListener {

    void onError(String message);

    void onPermissionError(Context context, String message);

    void oSuccessfullyAddedUserDetails();

    void onSuccessfullyUpdatedUserDetails();
}
