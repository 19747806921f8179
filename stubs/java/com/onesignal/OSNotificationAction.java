// Stand-in for OneSignal's OSNotificationAction (3.x SDK; no registry serves it): how a push was opened.
package com.onesignal;

public class OSNotificationAction {
    public enum ActionType { Opened, ActionTaken }

    public ActionType type;
    /** The tapped button's id when type is ActionTaken, else null. */
    public String actionID;
}
