/*
 * Plain data holder for one person's profile: each private String field pairs with a setter that
 * stores the reference as given and, for every field but email, a getter that returns it
 * unchanged, with no trimming or validation.
 */
package com.welvilor.interactive.kotak.konclave.structure;

import java.io.Serializable;

/**
 * One attendee or speaker. Serializable because speaker lists travel as an "arraylist" extra.
 * Every field defaults to "", since the holders call length() on company and designation.
 */
public class AttendeesItem implements Serializable {
    /**
     * Field initializers run before any setter, so a freshly built item returns "" from each
     * getter; a setter called with null replaces that default with null.
     */
    private String id = "";
    private String fname = "";
    private String lname = "";
    /**
     * Holds whatever text the setter received; nothing here checks that it is a URL or non-empty.
     */
    private String profile_pic = "";
    private String email = "";
    private String about = "";
    private String company = "";
    private String designation = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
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
