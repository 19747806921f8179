// Stand-in for OneSignal's OSNotificationReceivedResult (3.x SDK; no registry serves it): what the extender sees.
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
    public boolean isAppInFocus;
}
