/*
 * Realm model mirroring MultiEventItem field for field, so an entry copies across through the five
 * matching getters and setters. No field carries a primary key annotation, so nothing here
 * prevents two rows with the same id.
 */
package com.welvilor.interactive.kotak.konclave.structure.Realm;

import io.realm.RealmObject;

/**
 * Offline copy of one entry of the event list (MultiEventFragment), found by id.
 * trip_date holds "start to end".
 */
public class MultiEventItemRealm extends RealmObject {

    private String id;
    private String trip_name;
    private String trip_date;
    private String trip_address;
    /**
     * Starts as null on a new unmanaged object, unlike the "" default in MultiEventItem, so an
     * item copied back from an unset row holds null there.
     */
    private String trip_background_pic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrip_name() {
        return trip_name;
    }

    public void setTrip_name(String trip_name) {
        this.trip_name = trip_name;
    }

    public String getTrip_date() {
        return trip_date;
    }

    public void setTrip_date(String trip_date) {
        this.trip_date = trip_date;
    }

    public String getTrip_address() {
        return trip_address;
    }

    public void setTrip_address(String trip_address) {
        this.trip_address = trip_address;
    }

    public String getTrip_background_pic() {
        return trip_background_pic;
    }

    public void setTrip_background_pic(String trip_background_pic) {
        this.trip_background_pic = trip_background_pic;
    }
}
