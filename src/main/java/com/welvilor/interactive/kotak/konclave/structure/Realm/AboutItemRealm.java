/*
 * Realm model holding one event's about page as typed columns: text for name, address, venue,
 * dates and contacts, and two doubles for the map position. The accessors only read and write
 * fields; on a managed instance Realm requires setters to run inside a write transaction, while on
 * an unmanaged instance they change only the Java field.
 */
package com.welvilor.interactive.kotak.konclave.structure.Realm;

import io.realm.RealmObject;

/**
 * Offline copy of one event's about page (AboutFragment), looked up by event_id.
 * lat and lng are the venue's map position.
 */
public class AboutItemRealm extends RealmObject {

    // event_id is matched by name in queries (RealmFunctions.getValue), so it needs no getter.
    private String event_id;
    /**
     * None of the String columns has an initializer, so on a new unmanaged object each getter
     * returns null until set, unlike the "" defaults of the plain item classes.
     */
    private String event_name;
    private String event_address;
    private String venue;
    private String from;
    private String to;
    /**
     * lat and lng are primitive doubles, so an unset position reads as 0.0 and cannot be told
     * apart from a real zero coordinate.
     */
    private double lat;
    private double lng;
    private String email;
    private String website;
    private String phone;

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_address() {
        return event_address;
    }

    public void setEvent_address(String event_address) {
        this.event_address = event_address;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
