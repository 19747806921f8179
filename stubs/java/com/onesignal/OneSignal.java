// Stand-in for the OneSignal Android SDK's entry class (3.x API; no registry serves it): only the members the app
// calls, plus receivePush/openPush. With no push server here, those two play the service's part for a payload
// handed to them; tests deliver pushes through them.
package com.onesignal;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.List;

public class OneSignal {

    // The one option the app sets: a notification is posted even while the app is in focus.
    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    static final String EXTENDER_ACTION = "com.onesignal.NotificationExtender";
    private static final String CHANNEL_ID = "onesignal_default";

    // What init() kept. It belongs to one Application instance; a push to another one (a new process) finds the
    // SDK not initialised: no handlers, and the app counts as not in focus.
    private static Application app;
    private static NotificationReceivedHandler receivedHandler;
    private static NotificationOpenedHandler openedHandler;
    private static int resumedActivities;
    private static int lastNotificationId;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private NotificationReceivedHandler receivedHandler;
        private NotificationOpenedHandler openedHandler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            this.receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.openedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public void init() {
            Application application = (Application) context.getApplicationContext();
            if (application != app) {
                app = application;
                resumedActivities = 0;
                application.registerActivityLifecycleCallbacks(new FocusTracker());
            }
            OneSignal.receivedHandler = receivedHandler;
            OneSignal.openedHandler = openedHandler;
        }
    }

    // The notifications use their channel's default sound.
    public static void enableSound(boolean enable) {
    }

    public static void cancelNotification(int id) {
        if (app != null)
            notificationManager(app).cancel(id);
    }

    /**
     * A push arrives: the manifest's extender sees it first, then a system notification is posted (unless the
     * extender returned true), then the received handler that init() kept is called. Returns the push as the
     * handler saw it.
     */
    public static OSNotification receivePush(Context context, String title, String body, JSONObject additionalData) {
        Context appContext = context.getApplicationContext();
        boolean initialised = appContext == app;

        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload(title, body, additionalData);
        notification.isAppInFocus = initialised && resumedActivities > 0;
        notification.androidNotificationId = ++lastNotificationId;

        boolean handled = runExtender(appContext, notification);
        if (!handled) {
            postNotification(appContext, notification);
            notification.shown = true;
        }
        if (initialised && receivedHandler != null)
            receivedHandler.notificationReceived(notification);
        return notification;
    }

    /**
     * The user taps a push that arrived while the app was not running: it is received, then its notification is
     * removed, the opened handler that init() kept is called and the app's launcher activity is started.
     */
    public static void openPush(Context context, String title, String body, JSONObject additionalData) {
        OSNotification notification = receivePush(context, title, body, additionalData);
        Context appContext = context.getApplicationContext();
        notificationManager(appContext).cancel(notification.androidNotificationId);

        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        if (appContext == app && openedHandler != null)
            openedHandler.notificationOpened(result);

        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(launch);
        }
    }

    // Finds the service declared with the extender action, creates it and lets it process the push.
    private static boolean runExtender(Context appContext, OSNotification notification) {
        Intent intent = new Intent(EXTENDER_ACTION).setPackage(appContext.getPackageName());
        List<ResolveInfo> services = appContext.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty())
            return false;
        NotificationExtenderService extender;
        try {
            extender = (NotificationExtenderService) Class.forName(services.get(0).serviceInfo.name).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the notification extender", e);
        }
        extender.attach(appContext);
        OSNotificationReceivedResult received = new OSNotificationReceivedResult();
        received.payload = notification.payload;
        received.isAppInFocus = notification.isAppInFocus;
        return extender.onNotificationProcessing(received);
    }

    private static void postNotification(Context appContext, OSNotification notification) {
        NotificationManager manager = notificationManager(appContext);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                NotificationManager.IMPORTANCE_DEFAULT));
        Notification.Builder builder = new Notification.Builder(appContext, CHANNEL_ID);
        builder.setSmallIcon(appContext.getApplicationInfo().icon)
                .setContentTitle(notification.payload.title)
                .setContentText(notification.payload.body)
                .setAutoCancel(true);
        manager.notify(notification.androidNotificationId, builder.build());
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // Counts the app's resumed activities, which is what "in focus" means for a push.
    private static class FocusTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            resumedActivities++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumedActivities = Math.max(0, resumedActivities - 1);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
