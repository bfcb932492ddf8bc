/*
 * Tests the call dialog reached from the Recent, Favourites, Contacts and detail screens. A fake
 * contacts provider and the app's own database put the same number on each screen, and
 * SharedPreferences keys for country code, card number and carrier are written before dialling.
 * Each test checks the dialog's number field, the ACTION_CALL URI sent when Call is pressed, the
 * history row added, and the outcome when no card number or no call permission is present. A last
 * test checks the screen name each screen reports to the tracker.
 */
package com.nordezo.uaedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CallTest extends AppTest {
    /**
     * Its digits are 971501234567. The spaces, dash and plus sign are not expected in the dialog,
     * and only a country-dependent count of trailing digits is kept.
     */
    static final String NUMBER = "+971 50 123-4567";
    /**
     * "Detail" has no case of its own and falls to the default branch of screen.
     */
    static final String[] SCREENS = {"Recent", "Favourites", "Contacts", "Detail"};

    /** The phone's own contacts, which the Contacts screen reads. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * The order of COLUMNS gives the meaning of each value in ROWS.
         */
        static final String[] COLUMNS = {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.STARRED};
        static final Object[][] ROWS = {{1, "Ali", NUMBER, 0}, {2, "Sara", "0502222222", 1}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns both rows whatever the selection or sort order. The columns come
            // back in the order the caller projected.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each requested column is found by its position in COLUMNS. A column not
                    // listed gives index -1, and the array access then throws.
                    values[i] = row[Arrays.asList(COLUMNS).indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Returning true marks the provider as ready.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void phoneContacts() {
        // Registered under the contacts authority before each test, so the Contacts screen's
        // queries reach this fake.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * Opens the same preferences file as the app by using its R.string.pref name. Mode 0 is
     * private.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.pref), 0);
    }

    /** Opens the screen with Ali's number on it. */
    Activity screen(String name) {
        // Recent, Favourites and the detail screen get the number from the app database. Contacts
        // needs no seeding because the fake provider's first row already has it.
        switch (name) {
            case "Recent":
                db.addContact(new Contact("Ali", NUMBER, "Mon, 1 Jun , 10:00"));
                return open("Recent", RecentActivity.class);
            case "Favourites":
                db.addContact_FAV(new Contact("Ali", NUMBER, null));
                return open("Favourites", favoriteActivity.class);
            case "Contacts":
                return open("Contacts", ContactPickerSampleActivity.class);
            // The detail screen is reached as a person reaches it: through item 2 of the first
            // Recent row's swipe menu, then by starting the intent that tap produced.
            default:
                db.addContact(new Contact("Ali", NUMBER, "Mon, 1 Jun , 10:00"));
                RecentActivity recent = open("Recent", RecentActivity.class);
                HistoryTest.tapMenuItem(list(recent), 0, 2);
                return start(ContactDeatil.class, nextScreen(recent));
        }
    }

    /** Taps Ali's row (the call button on the detail screen) and returns the call dialog. */
    static AlertDialog dial(Activity screen) {
        // The detail screen dials from its call button, while the list screens dial when row 0 is
        // clicked.
        if (screen instanceof ContactDeatil) {
            screen.findViewById(R.id.call).performClick();
        } else {
            ListView list = list(screen);
            list.performItemClick(list.getChildAt(0), 0, 0);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String field(AlertDialog dialog) {
        return ((EditText) dialog.findViewById(R.id.edit1)).getText().toString();
    }

    /** Presses Call and returns the number the phone was asked to dial, or null. */
    static String call(Activity screen, AlertDialog dialog) {
        // The main looper is idled so that work posted by the click runs before the started intent
        // is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // nextScreen skips permission request intents, so null means no call was started.
        Intent intent = nextScreen(screen);
        if (intent == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        return intent.getData().toString();
    }

    static void save(String key, String value) {
        // commit writes synchronously, so the app reads the new value on the very next dial.
        prefs().edit().putString(key, value).commit();
    }

    @Test
    public void callDialogDialsTheCardsAccessNumberAndLogsTheCall() {
        // Worked example: country code 00966 keeps the last 9 digits of 971501234567, giving
        // 501234567, so the field shows 00966501234567.
        save("countrycode", "00966");
        save("cardnumber", "12345");
        for (String name : SCREENS) {
            Activity screen = screen(name);
            // Earlier screens in the loop have already logged calls to this number, so the count
            // is taken per screen.
            int calls = db.getAllContactsByPhone(NUMBER).size();

            save("CarrierName", "du");
            AlertDialog dialog = dial(screen);
            assertEquals(name, "00966501234567", field(dialog));
            // The URI holds the carrier's fixed number, commas as dialling pauses, the card number
            // 12345, more pauses, and finally the field's number.
            assertEquals(name, "tel:80043556,,,2,12345,,,,,,00966501234567", call(screen, dialog));
            // Each completed call adds exactly one history row for the number.
            assertEquals(name, calls + 1, db.getAllContactsByPhone(NUMBER).size());

            save("CarrierName", "Etisalat");
            String dialled = call(screen, dial(screen));
            // For this carrier only the start and end of the URI are fixed, so the part between
            // them is left unchecked.
            assertTrue(name + dialled, dialled.startsWith("tel:800505,9,12345,,,,,,")
                    && dialled.endsWith(",00966501234567"));
        }
        // Reopening Recent after the calls still shows the contact's name in the first row.
        Activity recent = open("Recent", RecentActivity.class);
        assertEquals("Ali", ((TextView) list(recent).getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void noCardNumberStartsNoCall() {
        // No card number is saved in this test, so for both carrier values pressing Call starts
        // nothing and shows the toast.
        for (String name : SCREENS) {
            Activity screen = screen(name);
            for (String carrier : new String[]{"du", "Etisalat"}) {
                save("CarrierName", carrier);
                assertNull(name, call(screen, dial(screen)));
                assertEquals(name, "Please enter the Secret code in Settings", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void dialogKeepsTheCountrysNumberOfDigits() {
        // Each pair is a country code and the trailing digits it keeps. For example, 0091 keeps 10
        // digits (1501234567), 00966 keeps 9, and 00973 keeps 8 (01234567).
        String[][] kept = {{"00973", "01234567"}, {"00965", "01234567"}, {"00977", "01234567"},
                {"00968", "01234567"}, {"00966", "501234567"}, {"0091", "1501234567"},
                {"00974", "01234567"}, {"0094", "501234567"}};
        for (String name : SCREENS) {
            Activity screen = screen(name);
            for (String[] country : kept) {
                save("countrycode", country[0]);
                assertEquals(name, country[0] + country[1], field(dial(screen)));
            }
        }
    }

    @Test
    public void callWithoutTheCallPermissionAsksForItAndDialsNothing() {
        save("cardnumber", "12345");
        for (String name : SCREENS) {
            Activity screen = screen(name);
            // Denied only after the screen is open, because launch grants every permission on the
            // way in.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
            assertNull(name, call(screen, dial(screen)));
            // The request for CALL_PHONE must come from the screen that tried to call.
            assertEquals(name, Manifest.permission.CALL_PHONE,
                    shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        }
    }

    @Test
    public void contactsListsThePhonesNumbersAndAPickOpensTheCallDialog() {
        Activity contacts = open("Contacts", ContactPickerSampleActivity.class);
        ListView list = list(contacts);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Sara", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("0502222222", ((TextView) list.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());
        // Clicks position 1 with id 2, the second fake row and its _ID.
        list.performItemClick(list.getChildAt(1), 1, 2);
        assertEquals("Call Sara ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void recentFavouritesAndContactsReportTheirScreenViews() {
        // The expected screen names are compared as exact strings.
        String[][] views = {{"Recent", "Image~UaeDownloader Recentpickeractivity"},
                {"Favourites", "Image~UaeDownloader favoritepickeractivity-"},
                {"Contacts", "Image~UaeDownloader contactspickeractivity-"}};
        AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
        for (String[] view : views) {
            Activity screen = screen(view[0]);
            // Checks that the screen runs under the same application object whose tracker is read
            // next.
            assertSame(app, screen.getApplication());
            assertEquals(view[1], app.getDefaultTracker().get("&cd"));
        }
    }
}
