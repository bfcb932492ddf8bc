/*
 * Tests the call history, favourites and detail screens against the app's own database, plus the
 * crash handler and the separate phonebook helper. Rows are seeded through DatabaseHandler,
 * screens are opened through the tab intents, and swipe menu items are tapped by their view
 * position. The screens are then checked for rows, refreshes on resume, stored changes and the
 * favourite icon.
 */
package com.nordezo.uaedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.List;

public class HistoryTest extends AppTest {

    /**
     * Reads the text of a TextView inside a list row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps item index of the swipe menu of the list's row. */
    static void tapMenuItem(ListView list, int row, int index) {
        // A row's second child holds its swipe menu buttons. On Recent, index 0 adds a favourite,
        // 1 deletes and 2 opens the detail screen.
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(1);
        menu.getChildAt(index).performClick();
    }

    @Test
    public void recentShowsOneRowPerNumberWithItsLatestCallAndIsReadAgainOnResume() {
        // Worked example: the first contact's number gets ids 1 and 3, and the second contact's
        // gets id 2. The latest ids are 3 and 2, so the first row shows the Tue call and the
        // second row the other contact.
        db.addContact(new Contact("Ali", "0501111111", "Mon, 1 Jun , 10:00"));
        db.addContact(new Contact("Sara", "0502222222", "Mon, 1 Jun , 11:00"));
        db.addContact(new Contact("Ali", "0501111111", "Tue, 2 Jun , 09:30"));
        RecentActivity recent = open("Recent", RecentActivity.class);
        ListView list = list(recent);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("Ali", text(first, R.id.name));
        assertEquals("0501111111", text(first, R.id.phone_number));
        assertEquals("Tue, 2 Jun , 09:30", text(first, R.id.time));
        assertEquals("Sara", text(list.getChildAt(1), R.id.name));

        db.addContact(new Contact("Omar", "0503333333", "Wed, 3 Jun , 08:00"));
        // Pausing and resuming must reread the database, so the row added after opening appears
        // first.
        resume(recent);
        list = list(recent);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Omar", text(list.getChildAt(0), R.id.name));
    }

    @Test
    public void firstVisitToRecentOpensTheFirstRowsMenuOnce() {
        db.addContact(new Contact("Ali", "0501111111", "Mon, 1 Jun , 10:00"));
        ListView list = list(open("Recent", RecentActivity.class));
        // Idling 250 ms lets the screen's delayed menu opening run. A positive scrollX means the
        // row is swiped open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(list.getChildAt(0).getScrollX() > 0);

        // On the second opening within the same test the menu is not opened again.
        list = list(open("Recent", RecentActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(0, list.getChildAt(0).getScrollX());
    }

    @Test
    public void recentSwipeMenuFavouritesDeletesAndOpensTheDetail() {
        db.addContact(new Contact("Ali", "0501111111", "Mon, 1 Jun , 10:00"));
        db.addContact(new Contact("Sara", "0502222222", "Mon, 1 Jun , 11:00"));
        RecentActivity recent = open("Recent", RecentActivity.class);
        ListView list = list(recent);

        // Rows are newest first, so row 0 is the later number, 0502222222, and that is the one
        // added to favourites.
        tapMenuItem(list, 0, 0);
        assertEquals("0502222222", db.getAllFAVContacts().get(0).getPhoneNumber());

        // The detail intent carries the row's number in the "phonenumber" extra.
        tapMenuItem(list, 0, 2);
        Intent detail = nextScreen(recent);
        assertEquals(ContactDeatil.class.getName(), detail.getComponent().getClassName());
        assertEquals("0502222222", detail.getStringExtra("phonenumber"));

        // Delete removes every call of the number. The list shrinks at once and stays shrunk after
        // a resume.
        tapMenuItem(list, 0, 1);
        list = list(recent);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ali", text(list.getChildAt(0), R.id.name));
        assertTrue(db.getAllContactsByPhone("0502222222").isEmpty());
        resume(recent);
        assertEquals(1, list(recent).getAdapter().getCount());
    }

    @Test
    public void favouritesListsThemAndSwipeDeleteRemovesOneForGood() {
        db.addContact_FAV(new Contact("Ali", "0501111111", null));
        db.addContact_FAV(new Contact("Sara", "0502222222", null));
        favoriteActivity favourites = open("Favourites", favoriteActivity.class);
        ListView list = list(favourites);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ali", text(list.getChildAt(0), R.id.name));

        // On the Favourites screen, menu item 0 deletes the favourite.
        tapMenuItem(list, 0, 0);
        assertEquals(1, list(favourites).getAdapter().getCount());
        resume(favourites);
        list = list(favourites);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Sara", text(list.getChildAt(0), R.id.name));
    }

    /** The detail screen, opened from the Recent row's info item. */
    ContactDeatil openDetail() {
        // Always opens the detail screen of the first Recent row.
        RecentActivity recent = open("Recent", RecentActivity.class);
        tapMenuItem(list(recent), 0, 2);
        ContactDeatil detail = start(ContactDeatil.class, nextScreen(recent));
        // Idling lets the RecyclerView lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    static int shownResource(ImageView view) {
        // The resource id the shown drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailShowsTheNumbersCallsAndItsFavouriteState() {
        db.addContact(new Contact("Ali", "0501111111", "Mon, 1 Jun , 10:00"));
        db.addContact(new Contact("Ali", "0501111111", "Tue, 2 Jun , 09:30"));
        ContactDeatil detail = openDetail();
        // The title holds the name and the number on two lines.
        assertEquals("Ali\n0501111111", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        RecyclerView calls = (RecyclerView) detail.findViewById(R.id.recycler_view);
        assertEquals(2, calls.getAdapter().getItemCount());
        assertEquals("Tue, 2 Jun , 09:30", text(calls.getChildAt(0), R.id.time));
        ImageView fav = (ImageView) detail.findViewById(R.id.fav);
        // The number is not a favourite yet, so the filled icon is not shown.
        assertNotEquals(R.drawable.baseline_favorite_white_24, shownResource(fav));

        // Tapping the icon stores the favourite, and a fresh detail screen then shows the filled
        // icon.
        fav.performClick();
        assertEquals("Ali", db.getFAVContact("Ali").getName());
        detail = openDetail();
        assertEquals(R.drawable.baseline_favorite_white_24, shownResource((ImageView) detail.findViewById(R.id.fav)));
    }

    @Test
    public void detailOfANumberWithNoCallsIgnoresItsButtons() {
        // A number with no stored calls: its call and favourite buttons must do nothing.
        ContactDeatil detail = start(ContactDeatil.class, new Intent().putExtra("phonenumber", "0509999999"));
        detail.findViewById(R.id.call).performClick();
        detail.findViewById(R.id.fav).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(db.getAllFAVContacts().isEmpty());
    }

    @Test
    public void aCrashIsLoggedAndEndsTheAppsProcess() {
        open("Recent", RecentActivity.class);
        RuntimeException crash = new RuntimeException("crash");
        // Calls the default handler that is installed once the app has opened a screen, as a crash
        // on this thread would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The first log entry under the tag carries the same throwable.
        assertSame(crash, ShadowLog.getLogsForTag("UnCaughtException").get(0).throwable);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aFavouriteAddedTwiceStandsOnce() {
        db.addContact_FAV(new Contact("Ali", "0501111111", null));
        // The second insert hits the UNIQUE phone number and is ignored, so only one row remains.
        db.addContact_FAV(new Contact("Ali", "0501111111", null));
        List<Contact> favourites = db.getAllFAVContacts();
        assertEquals(1, favourites.size());
        db.deleteFavContact(favourites.get(0));
        assertTrue(db.getAllFAVContacts().isEmpty());
        // With no matching name, getFAVContact returns null.
        assertEquals(null, db.getFAVContact("Ali"));
    }

    @Test
    public void phonebookStoresAContactWithItsTimeAndCountsIt() {
        // DBHelper is a separate store from DatabaseHandler and keeps its own table.
        DBHelper phonebook = new DBHelper(RuntimeEnvironment.getApplication());
        assertTrue(phonebook.insertContact("Ali", "0501111111", "Mon, 1 Jun , 10:00"));
        assertEquals(1, phonebook.numberOfRows());
        assertEquals("0501111111", phonebook.getAllCotacts().get(0).getPhoneNumber());
        // The first inserted row has id 1, and its time column keeps the string as given.
        Cursor row = phonebook.getData(1);
        row.moveToFirst();
        assertEquals("Mon, 1 Jun , 10:00", row.getString(row.getColumnIndex("time")));
        row.close();
        phonebook.close();
    }
}
