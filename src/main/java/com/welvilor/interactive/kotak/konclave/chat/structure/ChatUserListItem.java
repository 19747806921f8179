/*
 * Plain data holder for one row of the chat list, with one getter and one setter per field. None
 * of them checks or converts values, so the formats and non-null defaults hold only as long as
 * callers keep to them.
 */
package com.welvilor.interactive.kotak.konclave.chat.structure;

/**
 * One conversation in the chat list. The last message is URL-encoded and the time is
 * "yyyy-MM-dd HH:mm:ss"; strings default to "", since ChatUserListHolder decodes the message
 * without a null check.
 */
public class ChatUserListItem {
    private String chat_user_name = "";
    private String chat_user_profile_pic = "";
    private String chat_user_last_message = "";
    /**
     * The default "" lasts only until a setter runs. Passing null replaces it, and the getter then
     * returns null.
     */
    private String chat_user_last_interacted_time = "";
    private int chat_user_unread_count = 0;

    public String getChat_user_name() {
        return chat_user_name;
    }

    public void setChat_user_name(String chat_user_name) {
        this.chat_user_name = chat_user_name;
    }

    public String getChat_user_profile_pic() {
        return chat_user_profile_pic;
    }

    public void setChat_user_profile_pic(String chat_user_profile_pic) {
        this.chat_user_profile_pic = chat_user_profile_pic;
    }

    public String getChat_user_last_message() {
        return chat_user_last_message;
    }

    /**
     * Stored as given, still encoded. Decoding is left to whoever reads the value.
     */
    public void setChat_user_last_message(String chat_user_last_message) {
        this.chat_user_last_message = chat_user_last_message;
    }

    public String getChat_user_last_interacted_time() {
        return chat_user_last_interacted_time;
    }

    public void setChat_user_last_interacted_time(String chat_user_last_interacted_time) {
        this.chat_user_last_interacted_time = chat_user_last_interacted_time;
    }

    public int getChat_user_unread_count() {
        return chat_user_unread_count;
    }

    public void setChat_user_unread_count(int chat_user_unread_count) {
        this.chat_user_unread_count = chat_user_unread_count;
    }
}
