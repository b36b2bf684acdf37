package com.branerix.android.eam.tablet.activity;

import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.branerix.android.eam.common.ION.IONHelper;
import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entry screen. A logged-in deep link goes straight to the matching list screen. Otherwise the
 * splash stays up for 5 seconds, then opens login or first run.
 */
public class SplashActivity extends EAMBaseActivity {

    private static final String TAG = SplashActivity.class.getName();

    // Interrupted when this splash is destroyed, so it does not open the next screen as well.
    private IntentLauncher mLauncher;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);

        Intent premature = getIntent();
        // Also return, so no layout is set and no launcher thread starts.
        if ((premature.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            /*
             * we make sure that this activity is not launched from a launcher while app is running the background for the first time
			 */
            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RestrictionsManager myRestrictionsMgr = (RestrictionsManager) SplashActivity.this
                    .getSystemService(Context.RESTRICTIONS_SERVICE);
            Bundle myRestrictionsBundle = myRestrictionsMgr.getApplicationRestrictions();
            // The restrictions bundle is read on every launch, but the setup credentials are
            // stored only when MDM data is present.
            if (Utility.isMDMDataAvailable(this)) {
                Utility.storeSetupCredentials(myRestrictionsBundle);
            }
        }

        Intent intent = getIntent();

        // A MAIN/LAUNCHER intent that is not the task root means the app already has a task below;
        // finishing returns the user to it instead of stacking another splash.
        if (!isTaskRoot()
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && intent.getAction() != null
                && intent.getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }
        /* Start middle IntentLauncher thread */
        mLauncher = new IntentLauncher();
        mLauncher.start();
    }

    @Override
    protected void onDestroy() {
        if (mLauncher != null) {
            mLauncher.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Splash screen timer thread
     */
    private class IntentLauncher extends Thread {
        /**
         * Sleep for 5 seconds. Then start new Intent depending on user is logged in or not.
         */
        @Override
        public void run() {

            Intent intent = getIntent();

            Intent intentToStart;

            // The deep link is handled at once only if the host contains "com.branerix.eam" and
            // neither logged-out flag is set. This path skips the 5 second delay.
            if ((intent.hasCategory(Intent.CATEGORY_DEFAULT) || intent.hasCategory(Intent.CATEGORY_BROWSABLE)) && intent.getData() != null &&
                    ((intent.getData().getHost() != null && intent.getData().getHost().contains("com.branerix.eam")) &&
                            !GenericUtility.IsLoggedOut() && !SessionData.getInstance().getIsLoggedout())) {
                //If user is authenticated dont need to wait for login page

                Uri data = intent.getData();

                // Each link type sets its own pair of fields and nulls the other pair, so values
                // from an earlier link are not carried over.
                if (GenericUtility.isStringEqual(data.getQueryParameter("sr"), "wcjobs")) {

                    intentToStart = new Intent(SplashActivity.this, WorkOrderListViewActivity.class);
                    mIncomingURLWorkOrder = data.getQueryParameter("wo");
                    mIncomingURLActivity = data.getQueryParameter("act");
                    mIncomingURLObject = null;
                    mIncomingURLOrg = null;

                } else if (GenericUtility.isStringEqual(data.getQueryParameter("sr"), "ocobja")) {
                    intentToStart = new Intent(SplashActivity.this, EquipmentListActivity.class);
                    mIncomingURLObject = data.getQueryParameter("obj");
                    mIncomingURLOrg = data.getQueryParameter("org");
                    mIncomingURLWorkOrder = null;
                    mIncomingURLActivity = null;

                } else {
                    // An unknown or missing "sr" on a valid host still opens the main screen,
                    // flagged to show a URL error.
                    intentToStart = new Intent(SplashActivity.this, MainActivity.class);
                    intentToStart.putExtra("DISPLAY_URL_ERROR", "TRUE");
                }
            } else {

                // Delay so the splash screen stays visible
                try {
                    // This sleeps the launcher thread, not the UI thread, so the splash layout is
                    // drawn meanwhile. An interruption (the splash was destroyed) ends it unrouted.
                    Thread.sleep(5000);
                } catch (Exception e) {
                    // On a device the interruption has no message, and Log.e refuses a null one.
                    Log.e(TAG, String.valueOf(e));
                    return;
                }

                //If User is not authenticated
                if ((Utility.isMDMDataAvailable(SplashActivity.this) || !isFirstTimeLogin()) || IONHelper.isIONDataAvailable(SplashActivity.this)) {

                    //To support autologin based on MDM Credentials
                    intentToStart = new Intent(SplashActivity.this, LogInActivity.class);
                    intentToStart.putExtra("IONAPICHECKED", IONHelper.isIONDataAvailable(SplashActivity.this));

                } else {

                    intentToStart = new Intent(SplashActivity.this, FirstrunActivity.class);

                }

                //Only in case of URL Scheme, keep the URL data so the next activity can search for it

                if ((intent.hasCategory(Intent.CATEGORY_DEFAULT) || intent.hasCategory(Intent.CATEGORY_BROWSABLE)) && intent.getData() != null) {

                    Uri data = intent.getData();

                    if (intent.getData().getHost() != null && intent.getData().getHost().contains("com.branerix.eam")) {

                        // Values here come from splitQuery and are not URL-decoded, unlike
                        // getQueryParameter above. For example, "wo=A%20B" stays "A%20B".
                        Map QueryParams = splitQuery(data.getQuery());

                        if (GenericUtility.isStringEqual((String) QueryParams.get("sr"), "wcjobs")) {

                            mIncomingURLWorkOrder = (String) QueryParams.get("wo");
                            mIncomingURLActivity = (String) QueryParams.get("act");
                            mIncomingURLObject = null;
                            mIncomingURLOrg = null;
                        } else {

                            mIncomingURLObject = (String) QueryParams.get("obj");
                            mIncomingURLOrg = (String) QueryParams.get("org");
                            mIncomingURLWorkOrder = null;
                            mIncomingURLActivity = null;
                        }
                    }
                }
            }

            // Finish so that back from the next screen does not return to the splash.
            startActivity(intentToStart);
            finish();
        }
    }
    // To pass parameter values in start activity.

    private Map<String, String> splitQuery(String s) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (s == null) {
            return map;
        }
        int i = s.indexOf("?");
        String query = s.substring(i + 1);
        String[] pairs = query.split("&");
        String key, value;
        for (String pair : pairs) {
            i = pair.indexOf("=");
            if (i < 0) {
                continue;
            }
            key = pair.substring(0, i);
            value = pair.substring(i + 1);
            map.put(key, value);
        }
        return map;
    }

    // Check whether user has logged in for the first time or not.
    private Boolean isFirstTimeLogin() {

        DBManager dbManager = new DBManager(Boolean.TRUE);
        String firstRunQuery = "SELECT lst_userid FROM r5lastlogin";
        GridData firstRunData = dbManager.getData(firstRunQuery);

        if (firstRunData.fieldValues.size() > 0) {
            return false;
        } else {
            return true;
        }
    }

}
