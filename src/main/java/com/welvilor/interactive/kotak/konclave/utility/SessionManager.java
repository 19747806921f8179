/*
 * Stores the signed-in user's profile and session flags in one private SharedPreferences file and
 * per-event settings (event id, type, chat switches) in a second one. Setters write through
 * editors created once in the constructor; reads build small maps or values straight from the
 * stored preferences, with null, false or an empty string when a key was never written. Logging
 * out clears only the user file, so event settings persist across sessions. Any new instance built
 * from a Context reads the same two files.
 */
package com.welvilor.interactive.kotak.konclave.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    // Shared Preferences
    private SharedPreferences pref;
    // Editor for Shared preferences
    private SharedPreferences.Editor editor_userDetails;
    /**
     * Separate file for event data, kept apart so logoutUser does not wipe it.
     */
    private SharedPreferences pref_event;
    private SharedPreferences.Editor editor_eventDetails;
    // Sharedpref file name
    private static final String PREF_NAME = "MFox";
    private static final String PREF_NAME_EVENT = "MFox_Event";
    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";
    public static final String KEY_AUTH_TOKEN = "authToken";
    public static final String KEY_USER_id = "id";
    public static final String KEY_USER_email = "email";
    public static final String KEY_USER_first_name = "name";
    public static final String KEY_USER_last_name = "last";
    public static final String KEY_USER_mobile = "mobile";
    public static final String KEY_USER_profile_pic = "pic";
    public static final String KEY_USER_user_pass = "password";
    public static final String KEY_USER_display_name = "display_name";
    public static final String KEY_USER_role = "role";
    public static final String KEY_USER_company = "company";
    public static final String KEY_USER_designation = "designation";
    public static final String KEY_USER_event_id = "event_id";
    public static final String KEY_USER_chat = "chat";
    public static final String KEY_attendees_chat = "attendees_chat";
    public static final String KEY_USER_event_type = "event_type";
    /**
     * Not final, unlike the other keys, so any code can reassign them and change where putHasSpoc,
     * hasSpoc, putSpoc and getSpoc read and write.
     */
    public static String KEY_HAS_SPOC = "hasSpoc";
    public static String KEY_SPOC_DETAILS= "spocDetails";

    private int PRIVATE_MODE = Context.MODE_PRIVATE;

    public SessionManager(Context context) {
        try {
            // If context is null the NullPointerException is caught and all four fields stay null,
            // so any later call on this instance throws.
            this.pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
            this.editor_userDetails = pref.edit();

            this.pref_event = context.getSharedPreferences(PREF_NAME_EVENT, PRIVATE_MODE);
            this.editor_eventDetails = pref_event.edit();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    //Create login session
    public void createLoginSession(String authToken, String user_id, String user_first_name, String user_last_name, String user_email
            , String user_mobile, String user_profile_pic, String user_pass, String user_display_name,
                                   String user_role, String company, String designation) {

        // The login flag goes in the same commit as the profile, so isLoggedIn turns true only
        // once all of these values are stored.
        editor_userDetails.putBoolean(IS_LOGIN, true);
        editor_userDetails.putString(KEY_AUTH_TOKEN, authToken);
        editor_userDetails.putString(KEY_USER_email, user_email);
        editor_userDetails.putString(KEY_USER_first_name, user_first_name);
        editor_userDetails.putString(KEY_USER_last_name, user_last_name);
        editor_userDetails.putString(KEY_USER_mobile, user_mobile);
        editor_userDetails.putString(KEY_USER_profile_pic, user_profile_pic);
        editor_userDetails.putString(KEY_USER_id, user_id);
        // The password is not kept on the device: the session rests on the auth token.
        editor_userDetails.remove(KEY_USER_user_pass);
        editor_userDetails.putString(KEY_USER_display_name, user_display_name);
        editor_userDetails.putString(KEY_USER_role, user_role);
        editor_userDetails.putString(KEY_USER_company, company);
        editor_userDetails.putString(KEY_USER_designation, designation);
        // commit writes synchronously and returns once the values are on disk, so a read right
        // after login sees them.
        editor_userDetails.commit();
    }

    /**
     * Each event setter commits at once; a new value replaces any earlier one under the same key.
     */
    public void eventId(String event_id) {
        editor_eventDetails.putString(KEY_USER_event_id, event_id);
        editor_eventDetails.commit();
    }
    public void eventChat(String chat) {
        editor_eventDetails.putString(KEY_USER_chat, chat);
        editor_eventDetails.commit();
    }

    public void attendeesChat(String attendees_chat) {
        editor_eventDetails.putString(KEY_attendees_chat, attendees_chat);
        editor_eventDetails.commit();
    }
    public void eventType(String event_type) {
        editor_eventDetails.putString(KEY_USER_event_type, event_type);
        editor_eventDetails.commit();
    }

    //Update stored user profile data
    public void createUserUpdatedData(String user_first_name, String user_last_name
            , String user_mobile, String user_profile_pic, String user_display_name,
                                      String user_role, String company, String designation) {

        // Leaves the token, id, email and login flag as they are, changing only profile fields.
        editor_userDetails.putString(KEY_USER_first_name, user_first_name);
        editor_userDetails.putString(KEY_USER_last_name, user_last_name);
        editor_userDetails.putString(KEY_USER_mobile, user_mobile);
        editor_userDetails.putString(KEY_USER_profile_pic, user_profile_pic);
        editor_userDetails.putString(KEY_USER_display_name, user_display_name);
        editor_userDetails.putString(KEY_USER_role, user_role);
        editor_userDetails.putString(KEY_USER_company, company);
        editor_userDetails.putString(KEY_USER_designation, designation);
        // apply updates memory at once and writes to disk in the background, so reads through pref
        // see the new values immediately.
        editor_userDetails.apply();
    }

    public void putHasSpoc(Boolean hasSpoc){
        // Stored in the user file, so logoutUser clears it too.
        editor_userDetails.putBoolean(KEY_HAS_SPOC,hasSpoc);
        editor_userDetails.apply();
    }

    public void putSpoc(String spocDetails) {
        editor_userDetails.putString(KEY_SPOC_DETAILS, spocDetails);
        editor_userDetails.apply();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getDetails() {
        HashMap<String, String> user = new HashMap<>();
        // Keys never written come back mapped to null rather than missing, so callers get a full
        // map either way.
        user.put(KEY_AUTH_TOKEN, pref.getString(KEY_AUTH_TOKEN, null));
        user.put(KEY_USER_email, pref.getString(KEY_USER_email, null));
        user.put(KEY_USER_first_name, pref.getString(KEY_USER_first_name, null));
        user.put(KEY_USER_last_name, pref.getString(KEY_USER_last_name, null));
        user.put(KEY_USER_mobile, pref.getString(KEY_USER_mobile, null));
        user.put(KEY_USER_profile_pic, pref.getString(KEY_USER_profile_pic, null));
        user.put(KEY_USER_id, pref.getString(KEY_USER_id, null));
        // createLoginSession removes this key, so after a login this entry reads null.
        user.put(KEY_USER_user_pass, pref.getString(KEY_USER_user_pass, null));
        user.put(KEY_USER_display_name, pref.getString(KEY_USER_display_name, null));
        user.put(KEY_USER_role, pref.getString(KEY_USER_role, null));
        user.put(KEY_USER_designation, pref.getString(KEY_USER_designation, null));
        user.put(KEY_USER_company, pref.getString(KEY_USER_company, null));

        return user;
    }

    /**
     * Each event getter wraps a single value in a map under its own key.
     */
    public HashMap<String, String> getEventId() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_USER_event_id, pref_event.getString(KEY_USER_event_id, null));

        return user;
    }
    public HashMap<String, String> getEventChat() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_USER_chat, pref_event.getString(KEY_USER_chat, null));

        return user;
    }
    public HashMap<String, String> getEventType() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_USER_event_type, pref_event.getString(KEY_USER_event_type, null));
        return user;
    }

    public boolean isMultipleEvent() {
        String eventType = pref_event.getString(KEY_USER_event_type, null);

        // The match ignores case, so "Multiple" or "MULTIPLE" also counts; an unset type gives
        // false.
        return eventType != null && eventType.equalsIgnoreCase("multiple");
    }

    public HashMap<String, String> getAttendeesChat() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_attendees_chat, pref_event.getString(KEY_attendees_chat, null));

        return user;
    }

    public boolean hasSpoc() {
        return pref.getBoolean(KEY_HAS_SPOC, false);
    }

    public String getSpoc() {
        // Empty string, not null, when no details were stored.
        return pref.getString(KEY_SPOC_DETAILS, "");
    }

    public boolean isChatEnabled() {
        // Calling equalsIgnoreCase on the literal keeps a missing chat value from throwing; null
        // simply gives false.
        return "enable".equalsIgnoreCase(getEventChat().get(KEY_USER_chat));
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // clear plus commit removes every key in the user file, including the login flag and the
        // spoc values, while the event file stays intact.
        editor_userDetails.clear();
        editor_userDetails.commit();
    }

    public boolean isLoggedIn() {
        // False until createLoginSession has run, and again after logoutUser.
        return pref.getBoolean(IS_LOGIN, false);
    }
}
