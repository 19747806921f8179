/*
 * Handles OneSignal pushes as they arrive by copying the focus state into Constant.isAppInFocus.
 * For payloads of type "chat", it records the Android notification id in Constant.notiID and
 * passes the nested "message" object to updateMyActivity. That method sends two in-app broadcasts,
 * "unique_name" and "chat_list", and each carries the message as a JSON string under the "message"
 * extra.
 */
package com.welvilor.interactive.kotak.konclave.push_notification;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welvilor.interactive.kotak.konclave.utility.Constant;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    Context mContext;
    public NotificationReceivedHandler(Context mContext){
        this.mContext = mContext;
    }


    @Override
    public void notificationReceived(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;
        if (data != null) {
            String customKey = data.optString("customkey", null);
            if (customKey != null)
                Log.i("OneSignalExample", "customkey set with value: " + customKey);

            String type = null;
            try {
                // A payload without "type" throws here, so neither the focus flag nor the chat
                // handling is updated.
                type = data.getString("type");
                Log.e("Rec isAppInFocus", ""+ notification.isAppInFocus);
                Log.e("Rec shown", ""+ notification.shown);
                Log.e("TYPE", type);
                Constant.isAppInFocus = notification.isAppInFocus;
                if(type.equalsIgnoreCase("chat")){
                    Log.e("TYPE CHAT","TYPE CHAT");
                    Constant.notiID = notification.androidNotificationId;
                    // A chat payload that lacks a "message" object throws after notiID is already
                    // set, so no broadcast goes out.
                    updateMyActivity(mContext.getApplicationContext(),data.getJSONObject("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    // Broadcasts the chat message to the chat screens, within this app only
    static void updateMyActivity(Context context, JSONObject message) {
        Log.e("updateMyActivity","updateMyActivity");
        Intent intent = new Intent("unique_name");
        intent.setPackage(context.getPackageName());
        //put whatever data you want to send, if any
        intent.putExtra("message", message.toString());
        //send broadcast
        context.sendBroadcast(intent);

        // A second intent with action "chat_list" carries the same message string, for receivers
        // registered on that action.
        Intent chatListIntent = new Intent("chat_list");
        chatListIntent.setPackage(context.getPackageName());
        //put whatever data you want to send, if any
        chatListIntent.putExtra("message", message.toString());
        //send broadcast
        context.sendBroadcast(chatListIntent);
    }
}
