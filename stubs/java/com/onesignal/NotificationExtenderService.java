// Stand-in for OneSignal's NotificationExtenderService (3.x SDK; no registry serves it). The app's subclass is
// declared in the manifest with the action "com.onesignal.NotificationExtender"; OneSignal.receivePush finds it
// there, creates it and hands it each push before display.
package com.onesignal;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class NotificationExtenderService extends Service {

    /** Return true when the extender has dealt with the push itself, so no notification is posted. */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    // Not started by the system here, so OneSignal gives it the application as its base context.
    void attach(Context base) {
        attachBaseContext(base);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
