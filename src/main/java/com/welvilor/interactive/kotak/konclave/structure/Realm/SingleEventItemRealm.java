package com.welvilor.interactive.kotak.konclave.structure.Realm;

import io.realm.RealmObject;

/**
 * Offline copy of one event's home page (SingleEventFragment), looked up by event_id.
 * slider holds the JSON text of the slider image array. The generated
 * io.realm.SingleEventItemRealmRealmProxy overrides every accessor, so they must stay non-final
 * and the fields must keep these nine names, in this column order.
 */
public class SingleEventItemRealm extends RealmObject {

    private String event_id;
    private String event_address;
    private String from;
    private String to;
    private String bac_img;
    private String ask_profile;
    private String slider;
    private String event_name;
    private String chat;

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_address() {
        return event_address;
    }

    public void setEvent_address(String event_address) {
        this.event_address = event_address;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getBac_img() {
        return bac_img;
    }

    public void setBac_img(String bac_img) {
        this.bac_img = bac_img;
    }

    public String getAsk_profile() {
        return ask_profile;
    }

    public void setAsk_profile(String ask_profile) {
        this.ask_profile = ask_profile;
    }

    public String getSlider() {
        return slider;
    }

    public void setSlider(String slider) {
        this.slider = slider;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }
}
