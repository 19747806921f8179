/*
 * Reacts to a tapped OneSignal notification by deciding whether the app should act on its payload
 * later. It sets the shared Constant.NOTIFICATION flag and keeps the payload in
 * Constant.jsonObject_Notification. The choice depends on Constant.isAppInFocus, which is set by
 * the extender and the received handler when the push arrives, so the flag is only current if one
 * of them ran first.
 */
package com.welvilor.interactive.kotak.konclave.push_notification;

import android.content.Context;
import android.util.Log;

import com.welvilor.interactive.kotak.konclave.utility.Constant;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is triggered when user taps on Notification
 */
public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    Context mContext;

    public NotificationOpenedHandler(Context mContext) {
        this.mContext = mContext;
    }

    // This fires when a notification is opened.
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;

        if (data != null) {
            String customKey = data.optString("customkey", null);
            if (customKey != null)
                Log.e("OneSignalExample", "customkey set with value: " + customKey);

            // A push tapped while the app was in the background is queued for handling, and one
            // tapped in the foreground clears the flag.
            if (!Constant.isAppInFocus) {
                Log.e("GC isAppInFocus", "FALSE");
                Constant.NOTIFICATION = true;
                Constant.jsonObject_Notification = data;
            } else {
                Log.e("GC isAppInFocus", "TRUE");
                Constant.NOTIFICATION = false;
            }
            try {
                // Any "social" payload is queued even when the app is in the foreground, and a
                // missing "type" throws here, which keeps the focus-based choice.
                if (data.getString("type").equalsIgnoreCase("social")) {
                    Constant.NOTIFICATION = true;
                    Constant.jsonObject_Notification = data;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (actionType == OSNotificationAction.ActionType.ActionTaken)
            Log.e("OneSignalExample", "Button pressed with id: " + result.action.actionID);

    }


}
