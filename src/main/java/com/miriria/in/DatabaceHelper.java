/*
 * Manages a local SQLite database with one table through SQLiteOpenHelper, creating the table on
 * first open at version 1 and dropping it on upgrade. The helper methods insert, look up, update
 * and delete rows by the DATE, NAME or ID columns. They return raw cursors or counts, and callers
 * own and close the cursors.
 */
package com.miriria.in;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaceHelper extends SQLiteOpenHelper {
    public final static String Tag = "DatabaceHelper";
    public final static String DATABASE_NAME = "Hospital.db";
    public final static String TABLE_NAME = "NewPatient";

    public final static String COL_1 = "ID";
    public final static String COL_2 = "DATE";
    public final static String COL_3 = "NAME";
    public final static String COL_4 = "MOBILE";

    public DatabaceHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is AUTOINCREMENT, so inserts leave it unset and SQLite assigns the next value.
        db.execSQL("create table " + TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "DATE TEXT,NAME TEXT,MOBILE TEXT,PRESRIPTION TEXT,MEDICINE TEXT,REMARK TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops the table with all its rows and then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * The first argument is stored in DATE and the second in NAME. db.insert returns -1 on
     * failure, which maps to false.
     */
    public boolean insertData(String name, String surname) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, name);
        contentValues.put(COL_3, surname);

        long result = db.insert(TABLE_NAME, null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }

    public Cursor getAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select * from " + TABLE_NAME, null);
        return res;
    }

    //Updates the name field of the rows whose DATE matches id
    public boolean updateData(String id, String name, String surname, String EMAIL, String MOBILE, String ADDRESS) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, id);
        contentValues.put(COL_3, name);
        // Sets DATE to the same id it matches on and NAME to name. update returns the count of
        // changed rows, so true means at least one row matched.
        return db.update(TABLE_NAME, contentValues, "DATE = ?", new String[]{id}) > 0;
    }

    //delete from database
    public Integer deleteData(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns how many rows had a DATE equal to id, or 0 when none matched.
        return db.delete(TABLE_NAME, "DATE = ?", new String[]{id});
    }


    public boolean deleteAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Removes every row but keeps the table; the result is true whenever execSQL does not
        // throw.
        db.execSQL("DELETE FROM " + TABLE_NAME);
        return true;
    }



    /**
     * Returns a cursor over the IDs of rows whose DATE equals the argument; the cursor is empty
     * when none match.
     */
    public Cursor getItemID(String name){
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT " + COL_1 +
                " FROM " + TABLE_NAME +
                " WHERE " + COL_2 + " = ?";
        Cursor data = db.rawQuery(query, new String[]{name});
        return data;
    }

    public Cursor getSearch(String name){
        SQLiteDatabase db = this.getWritableDatabase();
        String query="select * from " + TABLE_NAME + " where " + COL_3 + " Like ?";
        // Prefix search on NAME: an argument of "Ra" becomes the pattern Ra%, matching names that
        // start with Ra. The value is bound as a parameter, not spliced into the SQL.
        Cursor cursor=db.rawQuery(query,new String[]{name + "%"});
        return cursor;
    }

    //get the data associated with specific name
    public Cursor getdata(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + TABLE_NAME + " " +
                "WHERE " + COL_3 + " = ?";
        // Exact match on NAME that returns all columns of each matching row.
        return db.rawQuery(query, new String[]{name});
    }

    public boolean updateData(String id,String name, String surname, String ADDRESS,String EMAIL,String MOBILE,
                              String GENDER){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_2, name);
        contentValues.put(COL_3, surname);
        contentValues.put(COL_4, ADDRESS);
        // Keyed by ID: name goes to DATE, surname to NAME and ADDRESS to MOBILE. True means at
        // least one row was changed.
        return db.update(TABLE_NAME, contentValues, "ID = ?",new String[] {id}) > 0;
    }

}
