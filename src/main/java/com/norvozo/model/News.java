/*
 * Holds one news item as unchecked strings, with a getter and a setter for each field. The moment
 * is split into separate day, month, year and time strings rather than one value, so code that
 * reads them combines or formats them itself.
 */
package com.norvozo.model;

/**
 * Plain news record, filled by JsonParserNews. Every field is kept as the feed's text.
 */
public class News {

    private String id;
    private String title;
    private String preview;
    private String body;
    private String day;
    private String month;
    private String year;
    /**
     * Nothing here checks that day, month, year and time together form a valid moment.
     */
    private String time;
    private String cover;
    private String author;
    private String category;
    /**
     * Unlike Event, url has a setter here, so a parser can fill it.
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

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
