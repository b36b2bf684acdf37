package com.branerix.android.eam.common.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.View;

/**
 * Reports whether the system sees an active network that is both available and connected.
 */
public class NetworkUtility {
    private static final String TAG = "NetworkUtility";

    /**
     * Check that the device has an active network connection.
     * 
     * @param activity The activity for which to check the active network.
     * @return Returns true if active network connection is present, false
     *         otherwise
     */
    public static boolean checkInternetConnection(Activity activity) {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // check if an active network connection is present and connected
        if ((cm.getActiveNetworkInfo() != null)
                && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            Log.v(TAG, "Internet Connection Not Present");
            return false;
        }
    }
    
    /**
     * Check that the device has an active network connection.
     * 
     * @param v The view for which the context is used to check active network.
     * @return Returns true if active network connection is present, false
     *         otherwise
     */
    public static boolean checkInternetConnection(View v) {
        // get Connectivity Manager object to check connection
        ConnectivityManager cm =
                (ConnectivityManager) v.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // check if an active network connection is present and connected
        if ((cm.getActiveNetworkInfo() != null)
                && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            Log.v(TAG, "Internet Connection Not Present");
            return false;
        }
    }
}
