// Stand-in for OneSignal's OSNotification (3.x SDK; no registry serves it): a received push as the handlers see it.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
    /** Whether an activity of the app was in the foreground when the push arrived. */
    public boolean isAppInFocus;
    /** Whether a system notification was posted for it. */
    public boolean shown;
    /** The id of that system notification (see OneSignal.cancelNotification). */
    public int androidNotificationId;
}
