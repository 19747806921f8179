package com.welvilor.interactive.kotak.konclave.structure;

import java.io.Serializable;

/**
 * A header with a child text (FAQ and good-to-know rows). Serializable because the list travels
 * as an "arraylist" argument.
 */
public class ExpandableItem implements Serializable {
    private String header = "";
    private String child = "";

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }
}
