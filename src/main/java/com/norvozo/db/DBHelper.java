/*
 * Creates and versions the SQLite file that holds exam rows, building the exams table from the
 * names in DBContract. SQLiteOpenHelper calls onCreate the first time the file is opened. It calls
 * onUpgrade or onDowngrade when the stored version differs from DATABASE_VERSION, and both of
 * those drop the table and rebuild it empty.
 */
package com.norvozo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvozo.db.DBContract.MarkbookEntry;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TEXT_TYPE = " TEXT";
    private static final String INT_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * laude and idoneity are stored as INTEGER 0 or 1, date as INTEGER so it can hold a Java long,
     * and af as TEXT holding an enum constant name.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + DBContract.MarkbookEntry.TABLE_NAME + " (" +
                    MarkbookEntry.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
                    MarkbookEntry.COLUMN_NAME_EID + INT_TYPE + COMMA_SEP +
                    MarkbookEntry.COLUMN_NAME_NAME + TEXT_TYPE + COMMA_SEP +
                    MarkbookEntry.COLUMN_NAME_CFU + INT_TYPE + COMMA_SEP +
                    MarkbookEntry.COLUMN_NAME_SSD + TEXT_TYPE + COMMA_SEP +
                    MarkbookEntry.COLUMN_NAME_AF + TEXT_TYPE + COMMA_SEP +
                    MarkbookEntry.COLUMN_NAME_SEMESTER + INT_TYPE + COMMA_SEP +
                    MarkbookEntry.COLUMN_NAME_YEAR + INT_TYPE + COMMA_SEP +
                    MarkbookEntry.COLUMN_NAME_PROF + TEXT_TYPE + COMMA_SEP +
                    MarkbookEntry.COLUMN_NAME_EMAIL + TEXT_TYPE + COMMA_SEP +
                    MarkbookEntry.COLUMN_NAME_MARK + INT_TYPE + COMMA_SEP +
                    MarkbookEntry.COLUMN_NAME_LAUDE + INT_TYPE + COMMA_SEP +
                    MarkbookEntry.COLUMN_NAME_IDONEITY + INT_TYPE + COMMA_SEP +
                    MarkbookEntry.COLUMN_NAME_DATE + INT_TYPE + " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + MarkbookEntry.TABLE_NAME;

    /**
     * Changing this number makes the next open run onUpgrade or onDowngrade, which erases every
     * stored exam.
     */
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "Markbook.db";


    public DBHelper(Context mContext) {
        super(mContext, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase mSQLiteDatabase) {
        mSQLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase mSQLiteDatabase, int oldVersion, int newVersion) {
        // Drops the table and then recreates it, so all existing rows are lost rather than
        // migrated.
        mSQLiteDatabase.execSQL(SQL_DELETE_ENTRIES);
        onCreate(mSQLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A lower stored version takes the same drop-and-recreate path, instead of the
        // SQLiteOpenHelper default, which throws on downgrade.
        onUpgrade(db, oldVersion, newVersion);
    }

}
