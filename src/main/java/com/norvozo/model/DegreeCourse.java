/*
 * Holds a degree course's descriptive data, its two credit totals and the list of exams it
 * includes. Every getter returns the stored value or reference, and every setter replaces it
 * without any checks.
 */
package com.norvozo.model;

import java.util.ArrayList;

public class DegreeCourse {

    /**
     * The KEY_ constants are plain strings; there is none for id or exams, and KEY_WEB ("web") is
     * spelled differently from the webpage field.
     */
    public static final String KEY_NAME = "name";
    public static final String KEY_DEGREE_CLASS = "degree_class";
    public static final String KEY_DM = "dm";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PRESIDENT = "president";
    public static final String KEY_PLACE = "place";
    public static final String KEY_CFU_FINAL = "cfu_final";
    public static final String KEY_CFU_TOTAL = "cfu_total";
    public static final String KEY_FACULTY_NAME = "faculty_name";
    public static final String KEY_WEB = "web";
    private int id;
    private String name;
    private String degree_class;
    private String dm;
    private String email;
    private String president;
    private String place;
    /**
     * Both credit counts stay 0 until they are set.
     */
    private int thesis_cfu;
    private int total_cfu;
    private String webpage;
    /**
     * Stays null until setExams is called.
     */
    private ArrayList<Exam> exams;
    private String faculty_name;

    public String getName() {
        return name;
    }

    public String getDegree_class() {
        return degree_class;
    }

    public String getDm() {
        return dm;
    }

    public String getEmail() {
        return email;
    }

    public String getPresident() {
        return president;
    }

    public String getPlace() {
        return place;
    }

    public int getThesis_cfu() {
        return thesis_cfu;
    }

    public int getTotal_cfu() {
        return total_cfu;
    }

    public String getWebpage() {
        return webpage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDegree_class(String degree_class) {
        this.degree_class = degree_class;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPresident(String president) {
        this.president = president;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setThesis_cfu(int thesis_cfu) {
        this.thesis_cfu = thesis_cfu;
    }

    public void setTotal_cfu(int total_cfu) {
        this.total_cfu = total_cfu;
    }

    public void setWebpage(String webpage) {
        this.webpage = webpage;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this course's exams.
     */
    public ArrayList<Exam> getExams() {
        return exams;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setExams(ArrayList<Exam> exams) {
        this.exams = exams;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * faculty_name is a plain string; no Faculty object is linked from this class.
     */
    public String getFaculty_name() {
        return faculty_name;
    }

    public void setFaculty_name(String faculty_name) {
        this.faculty_name = faculty_name;
    }
}
