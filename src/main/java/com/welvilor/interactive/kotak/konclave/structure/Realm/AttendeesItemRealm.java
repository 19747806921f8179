/*
 * Realm model for one attendee of one event: a String column per profile field plus event_id. No
 * field carries a primary key annotation, so nothing here stops two rows sharing the same event_id
 * and id.
 */
package com.welvilor.interactive.kotak.konclave.structure.Realm;

import io.realm.RealmObject;

/**
 * Offline copy of one attendee of an event (AttendeesFragment). Rows are found by event_id and id,
 * and searched offline by first_name (SingleEventActivity).
 */
public class AttendeesItemRealm extends RealmObject {

    // event_id is matched by name in queries, so it needs no getter.
    private String event_id;
    /**
     * Unlike AttendeesItem's fname, lname and about, the columns here are first_name, last_name
     * and bio, so copying between the two classes must map each of these fields by hand.
     */
    private String id;
    /**
     * No column has an initializer, so on a new unmanaged object every getter returns null until
     * its setter runs, where AttendeesItem would return "".
     */
    private String first_name;
    private String last_name;
    private String profile_pic;
    private String email;
    private String bio;
    private String company;
    private String designation;

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }
}
