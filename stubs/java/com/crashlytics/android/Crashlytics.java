// Stand-in for Fabric Crashlytics' Crashlytics class (no registry serves it): the user setters the app calls keep
// their values, which the getters hand back (there is no crash server here).
package com.crashlytics.android;

public class Crashlytics {
    private static String userIdentifier;
    private static String userEmail;
    private static String userName;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }

    public static String getUserEmail() {
        return userEmail;
    }

    public static String getUserName() {
        return userName;
    }
}
