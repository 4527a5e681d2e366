/*
 * Holds one deadline as four strings, each with a getter and a setter. FragmentSchedule copies id,
 * title, body and date, in that order, into the list it passes to DetailSchedule.
 */
package com.norvozo.model;

/**
 * Plain deadline record, filled by JsonParserSchedule. date is "yyyy-MM-dd HH:mm:ss".
 */
public class Schedule {

    private String id;
    private String title;
    private String body;
    private String date;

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
}
