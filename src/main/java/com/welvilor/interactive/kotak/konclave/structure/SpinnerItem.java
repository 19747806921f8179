package com.welvilor.interactive.kotak.konclave.structure;

/**
 * One spinner entry: the id sent to the server and the value shown. A placeholder entry keeps
 * the default id "".
 */
public class SpinnerItem {
    private String id = "";
    private String value = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
