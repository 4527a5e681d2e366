/*
 * Holds a single exam record: its identity, credits, placement by year and semester, teacher
 * contact, result and date, plus an AF category. ExamDAO writes these fields into table columns
 * and reads them back, storing the booleans as 0 or 1 and af by constant name.
 */
package com.norvozo.model;

public class Exam {

    /**
     * Each constant is persisted by its name(), so renaming or removing one makes rows that
     * already hold the old name fail in Enum.valueOf when they are read.
     */
    public enum AF {
        BA,
        CA,
        AF,
        ST,
        AA,
        FI,
        SE,
        UN;

        /**
         * Gives Italian display labels; name() is unaffected, and name() is what is stored.
         */
        @Override
        public String toString() {
            switch (this) {
                case BA:
                    return "Di Base";
                case CA:
                    return "Caratterizzante";
                case AF:
                    return "Affine/Integrativa";
                case ST:
                    return "A Scelta dello Studente";
                case AA:
                    return "Per Ulteriori Conoscenze";
                case FI:
                    return "Per la Prova Finale";
                case SE:
                    return "Ambito di Sede";
                case UN:
                    return "Sconosciuto";
                default:
                    // The cases above cover all eight constants, so this throw runs only if a
                    // constant is added without a matching label.
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Stored in the eid column, which every lookup, edit and delete matches on; it is not the
     * table's autoincrement key.
     */
    private int id;
    private String name;
    private int cfu;
    private int semester;
    private int year;
    private String prof;
    private String email;
    private int mark;
    private boolean laude;
    private boolean idoneity;
    /**
     * A long, so the INTEGER column and Cursor.getLong keep its full range.
     */
    private long date;
    private String ssd;
    /**
     * Null until set; ExamDAO calls getAf().name() when it saves, so af must be set before an add
     * or edit.
     */
    private AF af;

    public String getSsd() {
        return ssd;
    }

    public String getName() {
        return name;
    }

    public int getCfu() {
        return cfu;
    }

    public int getSemester() {
        return semester;
    }

    public int getYear() {
        return year;
    }

    public String getEmail() {
        return email;
    }

    public String getProf() {
        return prof;
    }

    public int getMark() {
        return mark;
    }

    public boolean isLaude() {
        return laude;
    }

    public long getDate() {
        return date;
    }

    public void setSsd(String ssd) {
        this.ssd = ssd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCfu(int cfu) {
        this.cfu = cfu;
    }

    public void setSemester(int semester) {
        this.semester = semester;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProf(String prof) {
        this.prof = prof;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setLaude(boolean laude) {
        this.laude = laude;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public AF getAf() {
        return af;
    }

    public void setAf(AF af) {
        this.af = af;
    }

    public boolean isIdoneity() {
        return idoneity;
    }

    public void setIdoneity(boolean idoneity) {
        this.idoneity = idoneity;
    }

}
