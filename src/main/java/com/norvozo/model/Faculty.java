/*
 * Holds a faculty's name, cover, web page and three separate lists of DegreeCourse objects. Every
 * accessor stores or returns the value directly, with no copying or checks.
 */
package com.norvozo.model;

import java.util.ArrayList;

public class Faculty {

    private int id;
    private String name;
    private String cover;
    private String webpage;
    /**
     * The three course lists stay null until their setters run, and each getter returns the same
     * list object that was passed in.
     */
    private ArrayList<DegreeCourse> triennali;
    private ArrayList<DegreeCourse> magistrali;
    private ArrayList<DegreeCourse> ciclo_unico;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getWebpage() {
        return webpage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setWebpage(String webpage) {
        this.webpage = webpage;
    }

    public ArrayList<DegreeCourse> getTriennali() {
        return triennali;
    }

    public ArrayList<DegreeCourse> getMagistrali() {
        return magistrali;
    }

    public ArrayList<DegreeCourse> getCiclo_unico() {
        return ciclo_unico;
    }

    public void setTriennali(ArrayList<DegreeCourse> triennali) {
        this.triennali = triennali;
    }

    public void setMagistrali(ArrayList<DegreeCourse> magistrali) {
        this.magistrali = magistrali;
    }

    public void setCiclo_unico(ArrayList<DegreeCourse> ciclo_unico) {
        this.ciclo_unico = ciclo_unico;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
