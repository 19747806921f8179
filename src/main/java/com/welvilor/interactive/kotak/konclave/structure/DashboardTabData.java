/*
 * Holds the title and image string for one dashboard tab, both set once by the constructor.
 */
package com.welvilor.interactive.kotak.konclave.structure;

public class DashboardTabData {

    public String title;
    public String image;

    public DashboardTabData(String title, String image){

        this.title = title;
        this.image = image;
    }

}
