/*
 * Starts a data sync through SyncController when the server is reachable, and otherwise reports a
 * lost-connection message. The delegate field must be set before these calls, since it becomes the
 * sync controller's delegate and observer and receives every notification sent here.
 */
package com.branerix.android.eam.tablet.custom;

import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.SessionData;
import com.branerix.android.eam.common.model.User;
import com.branerix.android.eam.common.service.ReachabilityTest;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.Utility;

import java.util.HashMap;

public class MainController {

    private SessionData mSession;

    private User mUsr;
    public Object delegate;
    private boolean fullSync;
    private int downloadCount = 0;

    public MainController() {

    }

    public void getSetupData(boolean initialSync) {
        if (ReachabilityTest.isEAMServerAvailable()) {
            this.fullSync = initialSync;
            syncData(initialSync);
        } else {
            // With no server, a fresh SyncController is told sync is not in progress before the
            // message goes out.
            new SyncController().setSyncProgress(Boolean.FALSE);
            showMessage(GenericUtility
                    .getString("Lost network connection to the server. Please check connection."));
        }
    }

    protected void showMessage(String msg) {
        HashMap<String, Object> tmpDic = new HashMap<>();
        // The text travels to the delegate in a map under the key "MSG".
        tmpDic.put("MSG", msg);
        GenericUtility.notify(delegate, tmpDic, NotificationType.ShowMsg);
    }

    public void syncData(boolean initialSync) {
        // Records whether this is a full sync, then hands the work to a new SyncController bound
        // to the current activity.
        this.fullSync = initialSync;

        SyncController sc = new SyncController();
        sc.delegate = delegate;
        sc.observer = delegate;
        sc.setContext(Utility.currentActivity);
        sc.syncData(initialSync);
    }

    public void SetTimer(NotificationData data) {
        GenericUtility.notify(delegate, null, NotificationType.SetTimer);
    }

    public enum NotificationType {
        GetServerScriptVersion, SetTimer, CancelTimer, Failure,
        ShowMsg, notifyObserverRefreshSetTimer, notifysetConsentFlag;
    }
}
