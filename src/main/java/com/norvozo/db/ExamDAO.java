/*
 * Maps Exam objects to and from rows of the exams table through a DBHelper. Inserts and updates
 * turn an Exam into ContentValues, and queries turn each row back into an Exam. Callers must call
 * open before any other method, because every operation uses the handle that open sets, and must
 * call close when they are done. Rows are matched by the exam's own id in the eid column; the
 * table's autoincrement id is projected but never copied into an Exam. Every query method follows
 * one pattern: query allColumns with an optional WHERE, map each row through cursorToExam, close
 * the cursor and return the list.
 */
package com.norvozo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.norvozo.db.DBContract.MarkbookEntry;
import com.norvozo.model.Exam;

import java.util.ArrayList;

public class ExamDAO {

    private DBHelper mDBHelper;
    /**
     * Null until open() runs; any call made before that throws a NullPointerException.
     */
    private SQLiteDatabase database;
    /**
     * cursorToExam looks columns up by name, so the order here does not matter, but each name read
     * there must be listed here.
     */
    private String[] allColumns = {MarkbookEntry.COLUMN_NAME_ID,
            MarkbookEntry.COLUMN_NAME_EID,
            MarkbookEntry.COLUMN_NAME_NAME,
            MarkbookEntry.COLUMN_NAME_CFU,
            MarkbookEntry.COLUMN_NAME_SSD,
            MarkbookEntry.COLUMN_NAME_AF,
            MarkbookEntry.COLUMN_NAME_SEMESTER,
            MarkbookEntry.COLUMN_NAME_YEAR,
            MarkbookEntry.COLUMN_NAME_PROF,
            MarkbookEntry.COLUMN_NAME_EMAIL,
            MarkbookEntry.COLUMN_NAME_MARK,
            MarkbookEntry.COLUMN_NAME_LAUDE,
            MarkbookEntry.COLUMN_NAME_IDONEITY,
            MarkbookEntry.COLUMN_NAME_DATE};

    public ExamDAO(Context mContext) {
        mDBHelper = new DBHelper(mContext);
    }

    public void open() throws SQLException {
        database = mDBHelper.getWritableDatabase();
    }

    public void close() {
        mDBHelper.close();
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails. eid has no unique constraint,
     * so adding the same exam twice stores two rows.
     */
    public long addExam(Exam mExam) {
        ContentValues values = new ContentValues();
        values.put(MarkbookEntry.COLUMN_NAME_EID, mExam.getId());
        values.put(MarkbookEntry.COLUMN_NAME_NAME, mExam.getName());
        values.put(MarkbookEntry.COLUMN_NAME_CFU, mExam.getCfu());
        values.put(MarkbookEntry.COLUMN_NAME_SSD, mExam.getSsd());
        // af is stored by its constant name, not its toString label, so cursorToExam can rebuild
        // it with valueOf; a null af throws here.
        values.put(MarkbookEntry.COLUMN_NAME_AF, mExam.getAf().name());
        values.put(MarkbookEntry.COLUMN_NAME_SEMESTER, mExam.getSemester());
        values.put(MarkbookEntry.COLUMN_NAME_YEAR, mExam.getYear());
        values.put(MarkbookEntry.COLUMN_NAME_PROF, mExam.getProf());
        values.put(MarkbookEntry.COLUMN_NAME_EMAIL, mExam.getEmail());
        values.put(MarkbookEntry.COLUMN_NAME_MARK, mExam.getMark());
        values.put(MarkbookEntry.COLUMN_NAME_LAUDE, (mExam.isLaude() ? 1 : 0));
        values.put(MarkbookEntry.COLUMN_NAME_IDONEITY, (mExam.isIdoneity() ? 1 : 0));
        values.put(MarkbookEntry.COLUMN_NAME_DATE, mExam.getDate());
        return database.insert(MarkbookEntry.TABLE_NAME, null, values);
    }

    /**
     * The argument holds no % or _, so LIKE matches only rows whose eid text equals the number,
     * e.g. 5 removes eid 5 but not 15. Every row with that eid is removed.
     */
    public void delExam(long id) {
        String selection = MarkbookEntry.COLUMN_NAME_EID + " LIKE ?";
        String[] selectionArgs = {String.valueOf(id)};

        database.delete(MarkbookEntry.TABLE_NAME, selection, selectionArgs);
    }

    /**
     * Deletes every row but keeps the table.
     */
    public void delAllExams() {
        database.delete(MarkbookEntry.TABLE_NAME, null, null);
    }

    /**
     * On an empty table, moveToFirst leaves the cursor after the last row, so the loop is skipped
     * and an empty list is returned.
     */
    public ArrayList<Exam> getAllExams() {
        ArrayList<Exam> mExamsList = new ArrayList<>();

        Cursor cursor = database.query(MarkbookEntry.TABLE_NAME,
                allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Exam mExam = cursorToExam(cursor);
            mExamsList.add(mExam);
            cursor.moveToNext();
        }
        cursor.close();
        return mExamsList;
    }

    /**
     * The int is written straight into the WHERE text, e.g. mId 7 gives "eid = 7". The method
     * returns a list because several rows can share an eid.
     */
    public ArrayList<Exam> getExamsById(int mId) {
        ArrayList<Exam> mExamsList = new ArrayList<>();
        String selection = MarkbookEntry.COLUMN_NAME_EID + " = " + String.valueOf(mId);

        Cursor cursor = database.query(MarkbookEntry.TABLE_NAME,
                allColumns, selection, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Exam mExam = cursorToExam(cursor);
            mExamsList.add(mExam);
            cursor.moveToNext();
        }
        cursor.close();
        return mExamsList;
    }

    /**
     * Same pattern as getExamsById, but it filters on the year column.
     */
    public ArrayList<Exam> getExamsByYear(int mYear) {
        ArrayList<Exam> mExamsList = new ArrayList<>();
        String selection = MarkbookEntry.COLUMN_NAME_YEAR + " = " + String.valueOf(mYear);

        Cursor cursor = database.query(MarkbookEntry.TABLE_NAME,
                allColumns, selection, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Exam mExam = cursorToExam(cursor);
            mExamsList.add(mExam);
            cursor.moveToNext();
        }
        cursor.close();
        return mExamsList;
    }

    /**
     * Same pattern as getExamsById, but it filters on the semester column.
     */
    public ArrayList<Exam> getExamsBySemester(int mSemester) {
        ArrayList<Exam> mExamsList = new ArrayList<>();
        String selection = MarkbookEntry.COLUMN_NAME_SEMESTER + " = " + String.valueOf(mSemester);

        Cursor cursor = database.query(MarkbookEntry.TABLE_NAME,
                allColumns, selection, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Exam mExam = cursorToExam(cursor);
            mExamsList.add(mExam);
            cursor.moveToNext();
        }
        cursor.close();
        return mExamsList;
    }

    /**
     * Overwrites every column of each row whose eid equals the exam's id and returns the count of
     * rows changed. That count is 0 when no row matches, since nothing is inserted.
     */
    public long editExam(Exam mExam) {
        String selection = MarkbookEntry.COLUMN_NAME_EID + " = " + String.valueOf(mExam.getId());
        ContentValues values = new ContentValues();
        values.put(MarkbookEntry.COLUMN_NAME_EID, mExam.getId());
        values.put(MarkbookEntry.COLUMN_NAME_NAME, mExam.getName());
        values.put(MarkbookEntry.COLUMN_NAME_CFU, mExam.getCfu());
        values.put(MarkbookEntry.COLUMN_NAME_SSD, mExam.getSsd());
        values.put(MarkbookEntry.COLUMN_NAME_AF, mExam.getAf().name());
        values.put(MarkbookEntry.COLUMN_NAME_SEMESTER, mExam.getSemester());
        values.put(MarkbookEntry.COLUMN_NAME_YEAR, mExam.getYear());
        values.put(MarkbookEntry.COLUMN_NAME_PROF, mExam.getProf());
        values.put(MarkbookEntry.COLUMN_NAME_EMAIL, mExam.getEmail());
        values.put(MarkbookEntry.COLUMN_NAME_MARK, mExam.getMark());
        values.put(MarkbookEntry.COLUMN_NAME_LAUDE, (mExam.isLaude() ? 1 : 0));
        values.put(MarkbookEntry.COLUMN_NAME_IDONEITY, (mExam.isIdoneity() ? 1 : 0));
        values.put(MarkbookEntry.COLUMN_NAME_DATE, mExam.getDate());
        return database.update(MarkbookEntry.TABLE_NAME, values, selection, null);
    }

    /**
     * Reads the row the cursor currently points at; it returns null only when the cursor holds no
     * rows at all.
     */
    private Exam cursorToExam(Cursor cursor) {
        Exam mExam = new Exam();
        if (cursor.getCount() != 0) {
            mExam.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MarkbookEntry.COLUMN_NAME_EID)));
            mExam.setName(cursor.getString(cursor.getColumnIndexOrThrow(MarkbookEntry.COLUMN_NAME_NAME)));
            mExam.setCfu(cursor.getInt(cursor.getColumnIndexOrThrow(MarkbookEntry.COLUMN_NAME_CFU)));
            mExam.setSsd(cursor.getString(cursor.getColumnIndexOrThrow(MarkbookEntry.COLUMN_NAME_SSD)));
            // valueOf throws IllegalArgumentException if the stored text is not one of the AF
            // constant names.
            mExam.setAf(Exam.AF.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(MarkbookEntry.COLUMN_NAME_AF))));
            mExam.setSemester(cursor.getInt(cursor.getColumnIndexOrThrow(MarkbookEntry.COLUMN_NAME_SEMESTER)));
            mExam.setYear(cursor.getInt(cursor.getColumnIndexOrThrow(MarkbookEntry.COLUMN_NAME_YEAR)));
            mExam.setProf(cursor.getString(cursor.getColumnIndexOrThrow(MarkbookEntry.COLUMN_NAME_PROF)));
            mExam.setEmail(cursor.getString(cursor.getColumnIndexOrThrow(MarkbookEntry.COLUMN_NAME_EMAIL)));
            mExam.setMark(cursor.getInt(cursor.getColumnIndexOrThrow(MarkbookEntry.COLUMN_NAME_MARK)));
            // Any positive value counts as true, which matches the 1 or 0 that addExam and
            // editExam write.
            mExam.setLaude(cursor.getInt(cursor.getColumnIndexOrThrow(MarkbookEntry.COLUMN_NAME_LAUDE)) > 0);
            mExam.setIdoneity(cursor.getInt(cursor.getColumnIndexOrThrow(MarkbookEntry.COLUMN_NAME_IDONEITY)) > 0);
            mExam.setDate(cursor.getLong(cursor.getColumnIndexOrThrow(MarkbookEntry.COLUMN_NAME_DATE)));
        } else {
            mExam = null;
        }
        return mExam;
    }
}
