/*
 * Holds one live-poll option parsed from JSON: vote count and percentage kept as strings, a
 * checked flag, and the id of the poll it belongs to.
 */
package com.welvilor.interactive.kotak.konclave.structure;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePollOption {
    public int id = 0;
    public String option;
    public String image;
    public String number_of_votes;
    public String percentage_of_votes;
    public boolean isChecked = false;

    public int parentId = 0;

    public LivePollOption(JSONObject json, int parentId) {
        this.parentId = parentId;
        try {
            this.id = json.has("id") ? json.getInt("id") : 0;
            this.option = json.has("option") ? json.getString("option") : "";
            this.image = json.has("image") ? json.getString("image") : "";
            this.number_of_votes = json.has("number_of_votes") ? json.getString("number_of_votes") : "";
            this.percentage_of_votes = json.has("percentage_of_votes") ? json.getString("percentage_of_votes") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a percent sign only when it is missing: "40" becomes "40 %", while "40%" is returned as
     * is.
     */
    public String getPercentage_of_votes() {
        if (this.percentage_of_votes.contains("%"))
            return percentage_of_votes;
        else
            return percentage_of_votes + " %";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LivePollOption) {
            LivePollOption pollOption = (LivePollOption) o;
            // Two options are equal when both their own id and parent poll id match, so list
            // lookups such as contains find an option in a freshly parsed copy.
            return this.id == pollOption.id && this.parentId == pollOption.parentId;
        }
        return false;
    }
}
