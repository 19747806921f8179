/*
 * Parses a contact person from JSON, filling missing keys with empty strings, and derives two
 * flags from the user role.
 */
package com.welvilor.interactive.kotak.konclave.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class SPOCItem {
    public int id = 0;
    public String name = "";
    public String email = "";
    public String mobile;
    public String profile_img;
    public String allow_chat;
    public String userrole;

    public boolean isAssigned = true;
    public boolean hasSpoke = false;

    public SPOCItem(JSONObject json) {
        try {
            // id stays 0 when the key is absent, and the role check below reads that as no
            // assigned person.
            this.id = json.has("id") ? json.getInt("id") : 0;
            this.name = json.has("name") ? json.getString("name") : "";
            this.email = json.has("email") ? json.getString("email") : "";
            this.mobile = json.has("mobile") ? json.getString("mobile") : "";
            this.profile_img = json.has("profile_img") ? json.getString("profile_img") : "";
            this.allow_chat = json.has("allow_chat") ? json.getString("allow_chat") : "";
            this.userrole = json.has("userrole") ? json.getString("userrole") : "";

            // A "spoke_person" with id 0 is marked unassigned, and an "attendee" gets hasSpoke
            // true. Any other role keeps the defaults: assigned and not spoke.
            if (this.userrole.equalsIgnoreCase("spoke_person")) {
                hasSpoke = false;
                if (this.id == 0)
                    isAssigned = false;
            } else if (this.userrole.equalsIgnoreCase("attendee")) {
                hasSpoke = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
