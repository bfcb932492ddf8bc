/*
 * Stand-in for the contact picker library (not served by any registry reached here), written from
 * this app's calls: lists the phone's numbers with their contacts' names, by name, and hands the
 * tapped one to onContactNumberSelected.
 */
package com.codinguser.android.contactpicker;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public abstract class ContactsPickerActivity extends Activity implements OnContactSelectedListener {
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.STARRED},
                null, null, Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        ListView listView = new ListView(this);
        listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cursor.moveToPosition(position);
                onContactNumberSelected(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)),
                        cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)),
                        cursor.getInt(cursor.getColumnIndex(Phone.STARRED)) == 1);
            }
        });
        setContentView(listView);
    }

    @Override
    protected void onDestroy() {
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }
}
