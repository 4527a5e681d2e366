/*
 * Defines the table and column names of the one exams table as constants, so the schema built in
 * DBHelper and the queries and value maps in ExamDAO spell every name the same way.
 */
package com.norvozo.db;

import android.provider.BaseColumns;

public class DBContract {

    // Table contents
    public static abstract class MarkbookEntry implements BaseColumns {
        public static final String TABLE_NAME = "exams";
        /**
         * id is the table's own autoincrement key, while eid holds the value from Exam.getId();
         * ExamDAO matches rows by eid when it looks up, edits or deletes them.
         */
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_EID = "eid";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_CFU = "cfu";
        public static final String COLUMN_NAME_SSD = "ssd";
        public static final String COLUMN_NAME_AF = "af";
        public static final String COLUMN_NAME_SEMESTER = "semester";
        public static final String COLUMN_NAME_YEAR = "year";
        public static final String COLUMN_NAME_PROF = "prof";
        public static final String COLUMN_NAME_EMAIL = "email";
        public static final String COLUMN_NAME_MARK = "mark";
        public static final String COLUMN_NAME_LAUDE = "laude";
        public static final String COLUMN_NAME_IDONEITY = "idoneity";
        public static final String COLUMN_NAME_DATE = "date";

    }

}
