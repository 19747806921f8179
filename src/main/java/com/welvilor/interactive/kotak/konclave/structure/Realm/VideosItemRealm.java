package com.welvilor.interactive.kotak.konclave.structure.Realm;

import io.realm.RealmObject;

/**
 * Offline cache of the videos reply for one event (VideosFragment): the raw response text,
 * stored under its event_id and parsed again when the network is unavailable.
 */
public class VideosItemRealm extends RealmObject {

    // event_id is matched by name in queries (RealmFunctions.getValue), so it needs no getter.
    private String event_id;
    private String json;

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
