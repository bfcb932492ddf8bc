/*
 * Manages a SQLite database file, version 1, holding a single contacts table of name, phone and
 * time columns, with basic insert, lookup, update, delete and list operations. The table is built
 * in onCreate in two steps, and an upgrade drops and rebuilds it, so every stored row is lost on a
 * version change. Each method opens the database through SQLiteOpenHelper; getData hands its
 * cursor back, while getAllCotacts closes its own.
 */
package com.nordezo.uaedialer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {

    private HashMap hp;


    public static final String DATABASE_NAME = "Phonebook.db";
    public static final String CONTACTS_TABLE_NAME = "Recentcontacts";
    public static final String CONTACTS_TABLE_NAME_fav = "Favcontacts";
    public static final String CONTACTS_COLUMN_NAME = "name";
    public static final String CONTACTS_COLUMN_PHONE = "phone";
    public static final String CONTACTS_COLUMN_ID = "id";

    public DBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(
                "create table contacts " +
                        "(id integer primary key, name text,phone text,email text, street text,place text)"
        );
        // The time column is added by a separate statement, so a fresh database ends up with it as
        // the last column.
        db.execSQL("alter table contacts add column time text");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // All stored contacts are lost on upgrade, since the table is rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS contacts");
        onCreate(db);
    }

    public boolean insertContact  (String name, String phone,String time)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("phone", phone);
        contentValues.put("time", time);

        // SQLiteDatabase.insert returns -1 on failure, so true means the row was written.
        return db.insert("contacts", null, contentValues) != -1;
    }

    public Cursor getData(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // The caller owns the returned cursor and must close it.
        Cursor res =  db.rawQuery( "select * from contacts where id="+id+"", null );
        return res;
    }

    public int numberOfRows()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "contacts");
        return numRows;
    }

    public boolean updateContact (Integer id, String name, String phone)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("phone", phone);

        // The number of rows changed is ignored, so true comes back even when no row has that id.
        db.update("contacts", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public Integer deleteContact (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns how many rows were deleted: 0 when the id does not exist.
        return db.delete("contacts",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    public ArrayList<Contact> getAllCotacts()
    {
        ArrayList<Contact> array_list = new ArrayList<Contact>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from contacts", null );
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        res.moveToFirst();

        while(res.isAfterLast() == false){
            // Only name and phone are copied; id and time are left unset on each Contact.
            Contact con = new Contact();
            con.setName(res.getString(res.getColumnIndex(DBHelper.CONTACTS_COLUMN_NAME)));
            con.setPhoneNumber(res.getString(res.getColumnIndex(DBHelper.CONTACTS_COLUMN_PHONE)));
            array_list.add(con);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }


}
