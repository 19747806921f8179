// Stand-in for OneSignal's OSNotificationPayload (3.x SDK; no registry serves it): the content of one push.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    final String title;
    final String body;
    /** The push's custom data; null when it carries none. */
    public JSONObject additionalData;

    OSNotificationPayload(String title, String body, JSONObject additionalData) {
        this.title = title;
        this.body = body;
        this.additionalData = additionalData;
    }
}
