package com.welvilor.interactive.kotak.konclave.chat.structure;

/**
 * One chat message. left_right_chat is the row's view type: 0 for the user's own message, 1 for
 * the friend's. date is "" except on the first message of a day.
 */
public class ChatPageItem {
    private String chat_id = "";
    private String sender_id = "";
    private String receiver_id = "";
    private String message = "";
    private int left_right_chat = 0;
    private String created_at = "";
    private String date = "";
    private String time = "";

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getLeft_right_chat() {
        return left_right_chat;
    }

    public void setLeft_right_chat(int left_right_chat) {
        this.left_right_chat = left_right_chat;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Never null: Utility.getDay gives null for an unparseable date, and ChatPageHolder calls
     * equalsIgnoreCase on the result.
     */
    public String getDate() {
        return date == null ? "" : date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
