package com.branerix.android.eam.tablet.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives the push messages that Firebase hands to the app and shows each through
 * FCMNotificationManager; the text is the message's data value under MESSAGE_KEY.
 */
public class FCMMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String message = remoteMessage.getData().get(FCMNotificationManager.MESSAGE_KEY);
        FCMNotificationManager.getInstance(getApplicationContext()).showNotification(null, message);
    }
}
