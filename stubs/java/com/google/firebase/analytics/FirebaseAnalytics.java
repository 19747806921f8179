// Stand-in for Firebase Analytics' FirebaseAnalytics (no registry serves it): one instance per application, which
// records the screens reported to it instead of sending them anywhere.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Context appContext;
    private final List<String> screens = new ArrayList<>();

    private FirebaseAnalytics(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext)
            instance = new FirebaseAnalytics(appContext);
        return instance;
    }

    /** Records screenName; the activity and class override only label it in the real library. */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        screens.add(screenName);
    }

    /** The last screen reported, or null. */
    public String getCurrentScreen() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    /** Every screen reported, oldest first. */
    public List<String> getScreens() {
        return screens;
    }
}
