/*
 * Pairs a notification type with its key-value payload.
 */
package com.branerix.android.eam.common.controller;

import java.util.HashMap;

public class NotificationData {
    public Enum notificationType;
    public HashMap<String, Object> userInfo;
}
