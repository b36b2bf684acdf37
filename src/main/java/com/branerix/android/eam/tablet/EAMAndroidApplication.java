/*
 * Sets global flags, shared context, the session, the database copy, log preferences and the sync
 * flags once at process start. It also owns an inactivity timer that ends the session. initTimer
 * sets the timeout, and touch or startTimer restarts it; if the delay passes without a restart,
 * MyTimerTask posts to the main-thread handler. When the app is in the foreground, that task
 * either opens TimeOutActivity or logs an ION user out with this object as the callback delegate,
 * and both callbacks open LogInActivity. getApp gives static access to the instance.
 */
package com.branerix.android.eam.tablet;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.branerix.android.eam.common.ION.IIONLoginCallbackdelegate;
import com.branerix.android.eam.common.ION.IONLogin;
import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.common.dal.DBAdmin;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.service.ConnectionMode;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;
import com.branerix.android.eam.tablet.VerMisMatch.VersionMisMatchHandler;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.activity.LogInActivity;
import com.branerix.android.eam.tablet.activity.TimeOutActivity;
import com.branerix.android.eam.tablet.custom.AutoSync;
import com.branerix.android.eam.tablet.custom.EAMLocationServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EAMAndroidApplication extends Application implements
        IIONLoginCallbackdelegate {

    private static final String TAG = EAMAndroidApplication.class.getName();

    /**
     * Set in onCreate through setApp and read through getApp; it is null until then.
     */
    private static Application mApp;
    /**
     * getActivities returns this list itself, so changes made by callers are seen here.
     */
    private final List<EAMBaseActivity> mActivities = new ArrayList<>();
    /**
     * Filled on demand from SessionData.getInstance() by getSession, or replaced through
     * setSession.
     */
    private SessionData session = null;
    private BroadcastReceiver mRestrictionsReceiver;
    
    public ConnectionMode connectionMode;
    
 // Timer
    private long millisInFuture;
    /**
     * Created in onCreate on the main thread, so timer tasks post through it to start activities
     * from the UI thread.
     */
    private Handler handler;
    /**
     * Rebuilt on every restart, because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer timer;
    private MyTimerTask timertask;

    static {
        mApp = null;
    }

    @Override
    public void onCreate() { // Called when the application is created
        super.onCreate();

        setApp(this);
        // Debug mode follows whether a debugger is attached at startup.
        Flags.DEBUGMODE = Debug.isDebuggerConnected();

        // Default connection mode is disconnected mode.
        Flags.CONNECTIONMODE = ConnectionMode.DisconnectedMode;


        // Set default locale
        GenericUtility.initDefaultLocale();

        // set common information
        GenericUtility.setApplicationContext(getApplicationContext());
        GenericUtility.setSessionData(getSession());
        DBAdmin.copyDatabaseIfNeeded(null);
        Logger.loadLogPreference();

        handler = new Handler();
        // The phone flag is the inverse of the tablet check.
        Flags.ISPHONEAPP = ! GenericUtility.isTablet(getApplicationContext());
        // Below Lollipop, the Play Services security provider is installed or updated in place.
        if (Build.VERSION.SDK_INT <  Build.VERSION_CODES.LOLLIPOP)
        {
        updateAndroidSecurityProvider();
        }
        Variables.App_instance = this;
        Variables.FILEPROVIDER = getPackageName() + ".fileprovider";
        Variables.APPNAME = "EAMMANUFACTURE";

       // The restrictions listener is registered only from API 21, where RestrictionsManager
       // exists.
       if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
           setRestrictionReceiver();
        }
        // Both sync-in-progress flags are cleared at start, since no sync from an earlier process
        // can still be running.
        resetSyncSharedPrefValues();
    }

    private void resetSyncSharedPrefValues() {
        SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(EAMAndroidApplication.this);
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean("SYNCINPROGRESS", false);
        editor.putBoolean("SYNCINPROGRESSOD", false);
        editor.commit();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setRestrictionReceiver() {
        final RestrictionsManager vRestrictionsMgr = (RestrictionsManager) getSystemService(Context.RESTRICTIONS_SERVICE);
        IntentFilter restrictionsFilter = new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);
        // On every restrictions-changed broadcast, the current application restrictions bundle is
        // passed to Utility.storeSetupCredentials. Because registration happens only from API 21,
        // the version check always reads the bundle.
        mRestrictionsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle vAppRestrictionsBundle = ( Build.VERSION.SDK_INT >= 21 ) ? vRestrictionsMgr.getApplicationRestrictions() : null;
                Utility.storeSetupCredentials(vAppRestrictionsBundle);

            }
        };
        registerReceiver(mRestrictionsReceiver, restrictionsFilter);
    }

    /**
     * A repairable Play Services error is ignored and startup goes on; missing Play Services is
     * only logged.
     */
    private void updateAndroidSecurityProvider()
    {
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            //Ignore this exception. Call will be proceeded.
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("SecurityException", "Google Play Services not available.");
        }
    }


    @Override
    public void onTerminate() {
        unregisterReceiver(mRestrictionsReceiver);
        super.onTerminate();
    }

    /**
     * Casts the stored Application, so it returns null before onCreate has run.
     */
    public static EAMAndroidApplication getApp() {
        return (EAMAndroidApplication) mApp;
    }

    public static synchronized void setApp(Application mApplication) {
        EAMAndroidApplication.mApp = mApplication;
    }

    public synchronized List<EAMBaseActivity> getActivities() {
        return mActivities;
    }

    /**
     * Creates the session on first use and returns that same object until setSession replaces it.
     */
    public SessionData getSession() {
        if (session == null) {
            session = SessionData.getInstance();
        }
        return session;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes held in secondary dex files can
        // load.
        MultiDex.install(base);
    }

    /**
     * Works like getSession, but only creates the session when b is true, so with false it may
     * return null.
     */
    public SessionData getSession(boolean b) {
        if (session == null && b) {
            session = SessionData.getInstance();
        }
        return session;
    }

    public void setSession(SessionData session) {
        this.session = session;
    }

    /**
     * Overwrites only the stored password with an empty string; commit writes synchronously.
     */
    public void clearPassword() {
        SharedPreferences mSharedPref = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString("eam.android.pref.password", "");
        editor.commit();
    }

    /**
     * Stores the timeout and schedules one expiry after millisInFuture ms, replacing any existing
     * timer. A value of 0 turns the timeout off and stops the current timer. Example:
     * initTimer(900000) fires MyTimerTask once after 15 minutes unless touch or startTimer
     * restarts it.
     */
    public void initTimer(long millisInFuture) {

        this.millisInFuture = millisInFuture;

        if (millisInFuture != 0) {

            if (timer == null) {
                // No timer created

                timer = new Timer();
                timertask = new MyTimerTask();

            } else {
                // Timer already exists. So clear and set again
                timer.cancel();
                timer.purge();
                timer = null;

                timer = new Timer();
                timertask = new MyTimerTask();

            }

            // One-shot schedule with no period; each restart schedules it again.
            timer.schedule(timertask, millisInFuture);


        } else {

            stopTimer();

        }

    }

    /**
     * Restarts the countdown with the stored delay, cancelling the old timer first when there is
     * one. It does nothing while the timeout is 0.
     */
    public void startTimer() {



        if (millisInFuture != 0) {

            if(timer != null) {
                timer.cancel();
                timer.purge();
            }

            timertask = null;
            timertask = new MyTimerTask();

            timer = null;
            timer = new Timer();
            timer.schedule(timertask, millisInFuture);

        }
    }




    /**
     * Cancels the timer but keeps the stored delay, so a later touch or startTimer schedules again
     * when the delay is non-zero.
     */
    public void stopTimer() {

        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

    }

    /**
     * Each user interaction restarts the full timeout, so the task fires only after millisInFuture
     * ms with no touch. It cancels the existing timer directly, so initTimer must have run with a
     * non-zero delay first.
     */
    public void touch() {//Called when user interact with screen.
        if (millisInFuture != 0) {
            //Cancel and purge the timer
            timer.cancel();
            timer.purge();

            timertask = null;
            timertask = new MyTimerTask();

            //Create new timer
            timer = null;
            timer = new Timer();

            //Schedule for timeout
            timer.schedule(timertask, millisInFuture);

        }
    }

    /**
     * Runs on the Timer's background thread, so it posts its work to handler to run on the main
     * thread. Nothing happens while the app is in the background. Otherwise the version-mismatch
     * timer is stopped first.
     */
    public class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.post(new Runnable() {
                public void run() {

                    if (Utility.isApplicationBroughtToBackground() == false) {

                        VersionMisMatchHandler.getInstance().stopTimer();

                        if (SessionData.getInstance().getISIONUser() == false) {

                            Intent intent = new Intent();
                            intent.setClass(EAMAndroidApplication.this, TimeOutActivity.class);
                            // Starting an activity from the application context, outside any
                            // activity, requires FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            stopAutoRunningTasks();

                            startActivity(intent);

                        } else {

                            IONLogin ionLogin = new IONLogin();
                            ionLogin.setIONLoginContext(EAMAndroidApplication.this);
                            ionLogin.callBackDelegate = EAMAndroidApplication.this;
                            ionLogin.logOut();

                        }

                    }

                }
            });
        }
    }

    /**
     * Once an ION logout succeeds, closes the current activity and opens LogInActivity with extras
     * marking the ION check as done and the session as timed out.
     */
    @Override
    public void callbackdelegateSuccessMethod(ArrayList<Object> response) {


        Utility.currentActivity.finish();

        Intent intent = new Intent();
        intent.setClass(this, LogInActivity.class);
        intent.putExtra("IONAPICHECKED", true);
        intent.putExtra("IONTIMEDOUT", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        stopAutoRunningTasks();
        startActivity(intent);

    }

    @Override
    public void callbackdelegateFailedMethod(String failureCause) throws Exception {

        //Show login screen

        Utility.currentActivity.finish();

        // A failed logout leads to the same login screen with the same extras, so the user is
        // signed out either way.
        Intent intent = new Intent();
        intent.setClass(this, LogInActivity.class);
        intent.putExtra("IONAPICHECKED", true);
        intent.putExtra("IONTIMEDOUT", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        stopAutoRunningTasks();
        startActivity(intent);

    }

    /**
     * Auto sync is tied to the current activity and is stopped only when one is recorded; location
     * collection is stopped every time.
     */
    private void stopAutoRunningTasks() {

        //Clear the running services on session time out.
        if (Utility.currentActivity != null) {
            EAMBaseActivity activity = Utility.currentActivity;
            AutoSync autoSync = AutoSync.getInstance(activity);
            autoSync.stop();
        }

        EAMLocationServices services = EAMLocationServices.sharedInstance(this);
        services.stopCollectingLocations();

    }
}
