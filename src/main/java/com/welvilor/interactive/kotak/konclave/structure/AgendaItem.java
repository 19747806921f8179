/*
 * Parses an event agenda JSON object into a serializable tree: an AgendaItem holds Agenda days,
 * each day holds Time sessions, and a session may carry one Locationmap. Every level reads only
 * the keys that are present and otherwise keeps its defaults, so absent fields show up as 0,
 * false, an empty string or null for locationmap. A JSONException at any level is printed and
 * stops parsing of that object, keeping whatever was filled in before it.
 */
package com.welvilor.interactive.kotak.konclave.structure;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaItem implements Serializable {
    public int id = 0;
    public int event = 0;
    public boolean document = false;
    public String title = "";
    public String content = "";
    public String img = "";
    public ArrayList<Agenda> listAgenda = new ArrayList<>();

    public AgendaItem(JSONObject jsonObject) {

        try {
            if (jsonObject.has("id"))
                this.id = jsonObject.getInt("id");
            if (jsonObject.has("event"))
                this.event = jsonObject.getInt("event");
            if (jsonObject.has("title"))
                this.title = jsonObject.getString("title");
            if (jsonObject.has("content"))
                this.content = jsonObject.getString("content");
            if (jsonObject.has("img"))
                this.img = jsonObject.getString("img");
            if (jsonObject.has("document"))
                this.document = jsonObject.getBoolean("document");
            // If one agenda entry is not an object, the exception ends the loop, so earlier
            // entries stay and later ones are dropped.
            if (jsonObject.has("agenda")) {
                JSONArray jsonArray = jsonObject.getJSONArray("agenda");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Errors inside an Agenda are caught by its own constructor, so a bad day is
                    // still added with partial data.
                    Agenda agenda = new Agenda(jsonArray.getJSONObject(i));
                    listAgenda.add(agenda);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Agenda is a non-static inner class, so each instance holds a reference to its AgendaItem and
     * serializing it also serializes that parent. It can only be built through an AgendaItem
     * instance.
     */
    public class Agenda implements Serializable {
        public String date = "";
        public ArrayList<Time> listTime = new ArrayList<>();

        public Agenda(JSONObject jsonObject) {
            try {
                if (jsonObject.has("date"))
                    date = jsonObject.getString("date");
                if (jsonObject.has("time")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("time");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Time time = new Time(jsonArray.getJSONObject(i));
                        listTime.add(time);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class Time implements Serializable {
        public String title = "";
        public String description = "";
        public String speakers = "";
        public String img = "";
        public String venue = "";
        public String coordinator_details = "";

        public Locationmap locationmap = null;

        public Time(JSONObject jsonObject) {
            try {
                if (jsonObject.has("title"))
                    title = jsonObject.getString("title");
                if (jsonObject.has("description"))
                    description = jsonObject.getString("description");
                if (jsonObject.has("speakers"))
                    speakers = jsonObject.getString("speakers");
                // The session image comes from the "image" key, unlike the top-level "img" key.
                if (jsonObject.has("image"))
                    img = jsonObject.getString("image");
                if (jsonObject.has("venue"))
                    venue = jsonObject.getString("venue");
                if (jsonObject.has("coordinator_details"))
                    coordinator_details = jsonObject.getString("coordinator_details");

                // Stays null when the key is missing, so callers must check it before reading
                // address or coordinates.
                if (jsonObject.has("locationmap"))
                    locationmap = new Locationmap(jsonObject.getJSONObject("locationmap"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class Locationmap implements Serializable {
        public String address = "";
        /**
         * Coordinates are kept as the strings the JSON supplies.
         */
        public String lat = "";
        public String lng = "";

        public Locationmap(JSONObject jsonObject) {
            try {
                if (jsonObject.has("address"))
                    address = jsonObject.getString("address");
                if (jsonObject.has("lat"))
                    lat = jsonObject.getString("lat");
                if (jsonObject.has("lng"))
                    lng = jsonObject.getString("lng");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
