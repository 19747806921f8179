// Stand-in for Fabric Crashlytics' Crashlytics class (no registry serves it): there is no crash server here, so
// the user details the app sets go nowhere.
package com.crashlytics.android;

public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserName(String name) {
    }
}
