/*
 * Parses one live poll from JSON: its fields, whether the user has already voted, and its options.
 * Each option is tagged with the poll id, so options from different polls stay distinct.
 * resetSelections clears the checked state of every option.
 */
package com.welvilor.interactive.kotak.konclave.structure;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePollItem {
    public int id = 0;
    public String title;
    public String content;
    public String participants;
    public String validTill;
    public ArrayList<LivePollOption> pollOptionsList = new ArrayList<>();
    public String pollStatus = "";
    public boolean hasPolled = false;

    public LivePollItem(JSONObject json) {
        try {
            this.id = json.has("id") ? json.getInt("id") : 0;
            this.title = json.has("title") ? json.getString("title") : "";
            this.content = json.has("content") ? json.getString("content") : "";
            this.participants = json.has("participants") ? json.getString("participants") : "";
            this.validTill = json.has("valid_till") ? json.getString("valid_till") : "";
            // The "polled" key counts as voted only when it is exactly "1"; the pollStatus check
            // below can turn the flag on but never off.
            if (json.has("polled"))
                hasPolled = json.getString("polled").equals("1");
            if (json.has("pollStatus")) {
                String status = json.getString("pollStatus");
                // The status match ignores case, so "Already Polled" also counts, while any other
                // text keeps the earlier result.
                if (status != null && (status.toLowerCase().equals("polled") || status.toLowerCase().equals("already polled")))
                    hasPolled = true;
            }

            // The id must already be parsed at this point, because each option stores it as its
            // parent id.
            if (json.has("options")) {
                JSONArray jsonArray = json.getJSONArray("options");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    LivePollOption pollOption = new LivePollOption(jsonObject, id);
                    pollOptionsList.add(pollOption);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void resetSelections() {
        Iterator<LivePollOption> iterator = pollOptionsList.iterator();
        while (iterator.hasNext()) {
            iterator.next().isChecked = false;
        }
    }
}
