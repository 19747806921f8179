/*
 * Hooks OneSignal's notification processing to record whether the app was in the foreground when a
 * push arrived. It stores that in the shared Constant.isAppInFocus flag, which the opened handler
 * reads later.
 */
package com.welvilor.interactive.kotak.konclave.push_notification;

import com.welvilor.interactive.kotak.konclave.utility.Constant;
import com.welvilor.interactive.kotak.konclave.utility.Log;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationExtender extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        JSONObject data = receivedResult.payload.additionalData;
        Log.e("NotificationExtender_data", String.valueOf(data));
        if (data != null) {
            Log.e("NotificationExtender_data", data.toString());
            String customKey = data.optString("customkey", null);
            if (customKey != null)
                Log.e("OneSignalExample", "customkey set with value: " + customKey);
            try {
                Log.e("NotificationExtender_type", data.getString("type"));
                // Reached only when the payload has a "type" key, because getString throws
                // otherwise; a missing key leaves the focus flag as it was.
                Constant.isAppInFocus = receivedResult.isAppInFocus;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Returning false lets OneSignal go on and display the notification normally.
        return false;
    }
}
