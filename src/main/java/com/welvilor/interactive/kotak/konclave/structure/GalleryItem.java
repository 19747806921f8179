package com.welvilor.interactive.kotak.konclave.structure;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One gallery picture. Serializable because picture lists travel as an extra and as a fragment
 * argument. url is public because GalleryHolder reads the field directly.
 */
public class GalleryItem implements Serializable {
    public String url = "";

    public GalleryItem() {
    }

    /**
     * Reads one entry of a folder's "upload_images" array; url stays "" when the key is absent.
     */
    public GalleryItem(JSONObject json) {
        try {
            if (json.has("url"))
                this.url = json.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
