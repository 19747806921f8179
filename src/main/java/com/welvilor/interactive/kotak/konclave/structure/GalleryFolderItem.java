/*
 * Builds a gallery folder from JSON, reading its id, title, cover image and image count. It also
 * turns each entry under "upload_images" into a GalleryItem; missing keys leave the string fields
 * null.
 */
package com.welvilor.interactive.kotak.konclave.structure;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFolderItem {
    public String folder_id;
    public String folder_title;
    public String folder_img;
    /**
     * Kept as the server's string and never checked against the size of list_images.
     */
    public String count_images;

    public ArrayList<GalleryItem> list_images = new ArrayList<>();

    public GalleryFolderItem(JSONObject json) {
        try {
            if (json.has("id"))
                folder_id = json.getString("id");
            if (json.has("title"))
                folder_title = json.getString("title");
            if (json.has("img"))
                folder_img = json.getString("img");
            if (json.has("upload_images")) {
                JSONArray jsonArray = json.getJSONArray("upload_images");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    GalleryItem galleryItem = new GalleryItem(jsonObject);
                    list_images.add(galleryItem);
                }
            }

            // Read after the images, so a malformed image entry throws first and leaves the count
            // null.
            if (json.has("count_images"))
                count_images = json.getString("count_images");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFolder_title() {
        // For title "Trip" and count "12" this returns "Trip (12)"; a missing field prints as
        // "null".
        return this.folder_title + " (" + this.count_images + ")";
    }
}
