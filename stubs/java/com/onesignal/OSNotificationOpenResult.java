// Stand-in for OneSignal's OSNotificationOpenResult (3.x SDK; no registry serves it): an opened push.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
