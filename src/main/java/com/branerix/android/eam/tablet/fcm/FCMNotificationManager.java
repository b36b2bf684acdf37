/*
 * Posts a single grouped notification that gathers distinct push messages in a static list and
 * shows them as inbox lines. getInstance keeps one instance per process, holding the first context
 * it was given. showNotification records the message and, on Android O and later, makes sure the
 * channel exists. It then picks the icon and title from Variables.APPNAME and posts under a fixed
 * id, so each call replaces the previous notification instead of adding another. Tapping reopens
 * the current activity, or the app's launch activity, with a CLEAR_NOTIFICATION_MESSAGES extra;
 * clearMessages empties the list so the next notification starts fresh.
 */
package com.branerix.android.eam.tablet.fcm;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.branerix.android.eam.common.config.Variables;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.Utility;

import java.util.ArrayList;

public class FCMNotificationManager {
    private static final String TAG = "FCMNotificationManager";
    /**
     * A fixed id makes every notify call replace the notification already shown.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Static and shared across calls; it holds each distinct message once, in arrival order, and
     * its size becomes the notification's count.
     */
    private static final ArrayList<String> mMessages = new ArrayList<>();
    static final String MESSAGE_KEY = "Infor";
    private static FCMNotificationManager mInstance;
    /**
     * Overwritten on each showNotification according to APPNAME; when no name matches, it keeps
     * its default or whatever an earlier call set.
     */
    private static String NOTIFICATION_TITLE =  "EAM Transit";

    private Context mCtx;

    // FCMNotificationManager constructor
    private FCMNotificationManager(Context context) {
        // Because of the singleton, this is the context from the first getInstance call, and it
        // stays for the life of the process.
        mCtx = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore
     * their context argument.
     */
    public static synchronized FCMNotificationManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FCMNotificationManager(context);
        }
        return mInstance;
    }

    @SuppressLint("LongLogTag")
    public void showNotification(String title, String message) {
        Log.d(TAG, "Preparing to send notification...: " + message);

        // Added before the notification is built so the inbox lines and the count include it; the
        // same text sent twice is stored once, giving a count of 1.
        addMessage(message);

        // Create the notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must match the channel id given to the builder below, or the notification has no
            // channel on O and later.
            String CHANNEL_ID = "eam_mobile_channel_01";
            NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID, "EAM Mobile Notification",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("EAM Mobile Notification Description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(
                    new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            // Created only when absent, so changes to the settings above do not reach devices that
            // already have this channel.
            if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationManager manager = (NotificationManager) mCtx.getSystemService(
                Context.NOTIFICATION_SERVICE);

        //when the user clicks on the notification
        //Invoke the app with Clear Notification Flag
        Intent intent = getIntent();
        intent.putExtra("CLEAR_NOTIFICATION_MESSAGES", true);
        // Request code 0 with FLAG_CANCEL_CURRENT drops any earlier pending intent with the same
        // identity, so the extras set here are the ones delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(mCtx, 0,
                                                                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(mCtx, "eam_mobile_channel_01");

        // Each of the six app names maps to its own small icon; any other name leaves the small
        // icon unset.
        if(Variables.APPNAME.equals("EAMTRANSIT")){
            notificationBuilder.setSmallIcon(R.drawable.icon_eamtransit);
        } else
        if(Variables.APPNAME.equals("EAMTRANSITMDM")){
            notificationBuilder.setSmallIcon(R.drawable.icon_eamtransit_mdm);
        } else
        if(Variables.APPNAME.equals("EAMMANUFACTURE")){
            notificationBuilder.setSmallIcon(R.drawable.icon_eammanufacture);
        } else
        if(Variables.APPNAME.equals("EAMMANUFACTUREMDM")){
            notificationBuilder.setSmallIcon(R.drawable.icon_eammanufacture_mdm);
        }
        else if(Variables.APPNAME.equals("EAMFLEET")){
            notificationBuilder.setSmallIcon(R.drawable.icon_eamfleet);
        }
        else if(Variables.APPNAME.equals("EAMFLEETMDM")){
            notificationBuilder.setSmallIcon(R.drawable.icon_eamfleet_mdm);
        }

        // Stays null when APPNAME matches none of the names, in which case setLargeIcon receives
        // null.
        Bitmap bm=null;
        if(Variables.APPNAME.equals("EAMTRANSIT")){
            NOTIFICATION_TITLE =  "EAM Transit";
            bm = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.icon_eamtransit);
        } else
        if(Variables.APPNAME.equals("EAMTRANSITMDM")){
            NOTIFICATION_TITLE =  "EAM Transit MDM";
            bm = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.icon_eamtransit_mdm);
        } else
        if(Variables.APPNAME.equals("EAMMANUFACTURE")){
            NOTIFICATION_TITLE =  "EAM Manufacture";
            bm = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.icon_eammanufacture);
        } else
        if(Variables.APPNAME.equals("EAMMANUFACTUREMDM")){
            NOTIFICATION_TITLE =  "EAM Manufacture MDM";
            bm = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.icon_eammanufacture_mdm);
        } else
        if(Variables.APPNAME.equals("EAMFLEET")){
            NOTIFICATION_TITLE =  "EAM Fleet";
            bm = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.icon_eamfleet);
        }
        else if(Variables.APPNAME.equals("EAMFLEETMDM")){
            NOTIFICATION_TITLE =  "EAM Fleet MDM";
            bm = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.icon_eamfleet_mdm);
        }

        notificationBuilder.setLargeIcon(bm);
        notificationBuilder.setContentTitle(NOTIFICATION_TITLE);
        notificationBuilder.setContentText(message);
        notificationBuilder.setContentIntent(pendingIntent);
        // The group key is the current title, and this notification acts as that group's summary.
        notificationBuilder.setGroup(NOTIFICATION_TITLE);
        notificationBuilder.setGroupSummary(true);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setStyle(getInboxStyle());
        // Shows the number of distinct messages held; for example, three different texts give 3.
        notificationBuilder.setNumber(mMessages.size());
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);

        manager.notify(NOTIFICATION_ID, notificationBuilder.build());
        Log.d(TAG, "Notification sent successfully.");
    }

    /**
     * Static, so the list can be emptied without an instance, for example when the app is opened
     * from the notification.
     */
    public static void clearMessages(){
        mMessages.clear();
    }

    private void addMessage(String message) {
        if(!mMessages.contains(message)) {
            mMessages.add(message);
        }
    }

    /**
     * Reopens the activity shown at the moment when one is known; otherwise uses the launch intent
     * of this app's own package.
     */
    private Intent getIntent() {
        Intent intent;

        // When an activity is tracked, the intent targets its class; otherwise it is the package's
        // launch intent.
        if(Utility.currentActivity != null) {
            intent = new Intent(mCtx, Utility.currentActivity.getClass());
        }
        else {
            PackageManager pm = mCtx.getPackageManager();
            intent = pm.getLaunchIntentForPackage(mCtx.getPackageName());
        }
        return intent;
    }

    // Get messages in a style to be shown in the Inbox.
    private NotificationCompat.InboxStyle getInboxStyle() {

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(NOTIFICATION_TITLE);
        inboxStyle.setSummaryText(NOTIFICATION_TITLE + " Messages");

        // Locks the shared list while iterating over it to build one inbox line per stored
        // message.
        synchronized (mMessages) {
            for (String message : mMessages) {
                inboxStyle.addLine(message);
            }
        }

        return inboxStyle;
    }
}
