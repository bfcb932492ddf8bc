package com.nordezo.uaedialer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the call history (one row per call) and the favourites (one row per number) that the
 * Recent, Favourites and detail screens show.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "contactsManager";

    // Table names
    private static final String TABLE_CONTACTS = "contacts";
    private static final String TABLE_FAV = "favourites";

    // Column names
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PH_NO = "phone_number";
    private static final String KEY_TIME = "time";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT," + KEY_PH_NO + " TEXT," + KEY_TIME + " TEXT)");
        // A number stands in favourites once.
        db.execSQL("CREATE TABLE " + TABLE_FAV + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT," + KEY_PH_NO + " TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAV);
        onCreate(db);
    }

    // Adding one call
    public void addContact(Contact contact) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getName());
        values.put(KEY_PH_NO, contact.getPhoneNumber());
        values.put(KEY_TIME, contact.get_time());
        getWritableDatabase().insert(TABLE_CONTACTS, null, values);
    }

    /**
     * One contact per called number, newest call first, each with the name and time of its latest
     * call.
     */
    public List<Contact> getDistinctContacts() {
        return readContacts(getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_CONTACTS
                + " WHERE " + KEY_ID + " IN (SELECT MAX(" + KEY_ID + ") FROM " + TABLE_CONTACTS
                + " GROUP BY " + KEY_PH_NO + ") ORDER BY " + KEY_ID + " DESC", null));
    }

    // Deleting every call of the contact's number
    public void deleteContact(Contact contact) {
        getWritableDatabase().delete(TABLE_CONTACTS, KEY_PH_NO + " = ?",
                new String[]{contact.getPhoneNumber()});
    }

    // The calls of one number, newest first
    public List<Contact> getAllContactsByPhone(String phoneNumber) {
        return readContacts(getReadableDatabase().query(TABLE_CONTACTS, null, KEY_PH_NO + " = ?",
                new String[]{phoneNumber}, null, null, KEY_ID + " DESC"));
    }

    // Adding a favourite; a number that is already there is left as it is
    public void addContact_FAV(Contact contact) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getName());
        values.put(KEY_PH_NO, contact.getPhoneNumber());
        getWritableDatabase().insertWithOnConflict(TABLE_FAV, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public List<Contact> getAllFAVContacts() {
        return readContacts(getReadableDatabase().query(TABLE_FAV, null, null, null, null, null,
                KEY_ID));
    }

    public void deleteFavContact(Contact contact) {
        getWritableDatabase().delete(TABLE_FAV, KEY_PH_NO + " = ?",
                new String[]{contact.getPhoneNumber()});
    }

    // The favourite with this name, or null
    public Contact getFAVContact(String name) {
        List<Contact> list = readContacts(getReadableDatabase().query(TABLE_FAV, null,
                KEY_NAME + " = ?", new String[]{name}, null, null, null, "1"));
        return list.isEmpty() ? null : list.get(0);
    }

    // Reads every row of the cursor, then closes it; the favourites table has no time column
    private List<Contact> readContacts(Cursor cursor) {
        List<Contact> contactList = new ArrayList<Contact>();
        int timeIndex = cursor.getColumnIndex(KEY_TIME);
        while (cursor.moveToNext()) {
            Contact contact = new Contact(cursor.getString(cursor.getColumnIndex(KEY_NAME)),
                    cursor.getString(cursor.getColumnIndex(KEY_PH_NO)),
                    timeIndex < 0 ? null : cursor.getString(timeIndex));
            contact.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            contactList.add(contact);
        }
        cursor.close();
        return contactList;
    }
}
