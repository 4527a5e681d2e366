/*
 * Holds one event's fields as unchecked strings, each with a getter and a setter, except url,
 * which has only a getter.
 */
package com.norvozo.model;

/**
 * Plain event record, filled by JsonParserEvents. The feed carries no url, so it stays null.
 */
public class Event {

    private String id;
    private String title;
    private String body;
    private String date;
    /**
     * Any string is accepted here, null included; no check ties it to a format.
     */
    private String cover;
    private String place;
    /**
     * No method of this class assigns url.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getUrl() {
        return url;
    }
}
