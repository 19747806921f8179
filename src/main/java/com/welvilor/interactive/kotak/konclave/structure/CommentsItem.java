package com.welvilor.interactive.kotak.konclave.structure;

/**
 * One comment on a feed post. The comment text is kept URL-encoded, and date is
 * "yyyy-MM-dd HH:mm:ss". Fields default to "", since CommentsHolder decodes the comment and
 * loads the picture URL without null checks.
 */
public class CommentsItem {
    private String name = "";
    private String date = "";
    private String comment = "";
    private String pic = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
