package com.welvilor.interactive.kotak.konclave.structure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video of an event. Each field keeps its default "" when its key is absent; video must not
 * be null, because VideosFragment takes substrings of it.
 */
public class VideoItem {
    public String title = "";
    public String content = "";
    public String img = "";
    public String video = "";

    public VideoItem(JSONObject json) {
        try {
            if (json.has("title"))
                this.title = json.getString("title");
            if (json.has("content"))
                this.content = json.getString("content");
            if (json.has("img"))
                this.img = json.getString("img");
            if (json.has("video"))
                this.video = json.getString("video");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
