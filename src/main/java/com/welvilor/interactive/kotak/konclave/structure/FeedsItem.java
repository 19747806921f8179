/*
 * Mutable holder for one feed post: nine String fields and two boolean flags, each with a getter
 * and setter that store and return values as given. The counts stay as text, and since
 * Integer.parseInt("") throws NumberFormatException, a post whose counts were never set keeps a
 * default that cannot be parsed as a number.
 */
package com.welvilor.interactive.kotak.konclave.structure;

/**
 * One social feed post. The counts are integer strings (FeedsHolder parses them), and img and
 * video are "" when the post has none.
 */
public class FeedsItem {
    private String id = "";
    private String username = "";
    private String profile_img = "";
    private String date = "";
    private String title = "";
    /**
     * A setter stores any text it is given, e.g. "12" or "abc", with no check that it is numeric.
     */
    private String comments_count = "";
    private String likes_count = "";
    /**
     * img and video are independent fields, so a post can carry both, either or neither; nothing
     * here enforces a single media type.
     */
    private String img = "";
    private String video = "";
    /**
     * Both flags default to false, so a post whose flags are never set reads as neither the user's
     * own nor liked.
     */
    private boolean myFeed = false;
    private boolean hasLike = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComments_count() {
        return comments_count;
    }

    public void setComments_count(String comments_count) {
        this.comments_count = comments_count;
    }

    public String getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(String likes_count) {
        this.likes_count = likes_count;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * True when the session user wrote the post.
     */
    public boolean isMyFeed() {
        return myFeed;
    }

    public void setMyFeed(boolean myFeed) {
        this.myFeed = myFeed;
    }

    /**
     * True when the session user has liked the post.
     */
    public boolean getHasLike() {
        return hasLike;
    }

    public void setHasLike(boolean hasLike) {
        this.hasLike = hasLike;
    }
}
