package com.welvilor.interactive.kotak.konclave.structure;

import java.io.Serializable;

/**
 * A reservation (header, remarks and attachment) or a document entry (header, content and the
 * "documents" JSON array text). Serializable because document lists travel as an "arraylist"
 * argument.
 */
public class MyReservationItem implements Serializable {
    private String id = "";
    private String header = "";
    private String body = "";
    private String documents = "";
    private String url = "";
    private String filename = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDocuments() {
        return documents;
    }

    public void setDocuments(String documents) {
        this.documents = documents;
    }

    /**
     * Returns the stored reference unchanged: ReservationFragment tests url == "No" for a
     * reservation without an attachment.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
