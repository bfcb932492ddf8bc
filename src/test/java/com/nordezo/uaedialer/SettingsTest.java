/*
 * Robolectric tests that drive the settings screen, the "More" list and the privacy page through
 * their views, then check the stored shared preferences, the latest toast and the intents each tap
 * produces. pickCountry, row, text and tap are helpers that the tests share, and all checks go
 * through the on-screen widgets rather than activity internals.
 */
package com.nordezo.uaedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordezo.Settings.AppSettingsActivity;
import com.nordezo.Settings.PrivacyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

public class SettingsTest extends AppTest {
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.nordezo.";

    /**
     * Opens the country dialog through the country code button and builds the row at this position
     * straight from the dialog list's adapter. It asserts that the row reads Saudi Arabia(+966)
     * and then clicks it, so the only caller's position 10 ties the test to that list order.
     */
    private static void pickCountry(SettingsActivity settings, int position) {
        settings.findViewById(R.id.countrycode).performClick();
        ListView countries = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView1);
        View row = countries.getAdapter().getView(position, null, countries);
        assertEquals("Saudi Arabia(+966)", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        countries.performItemClick(row, position, position);
    }

    @Test
    public void settingsSaveTheCountryTheCardNumberAndTheCarrier() {
        SharedPreferences prefs = CallTest.prefs();
        SettingsActivity settings = open("Settings", SettingsActivity.class);
        Button done = (Button) settings.findViewById(R.id.done);
        EditText card = (EditText) settings.findViewById(R.id.edit);
        card.setText("12345");
        done.performClick();
        // Saving before a country is chosen is refused with a toast and stores no card number,
        // even though a number was typed.
        assertEquals("Please Select the Country Code", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("cardnumber"));

        // Picking the country stores both the "00966" dial prefix and the label, puts the label on
        // the button and closes the dialog.
        pickCountry(settings, 10);
        assertEquals("00966", prefs.getString("countrycode", null));
        assertEquals("Saudi Arabia(+966)", prefs.getString("countryname", null));
        assertEquals("Saudi Arabia(+966)", ((Button) settings.findViewById(R.id.countrycode)).getText().toString());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // An empty card number is refused in the same way; only after this does a non-empty number
        // save and give the success toast.
        card.setText("");
        done.performClick();
        assertEquals("Please enter the Secret code", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("cardnumber"));
        card.setText("12345");
        done.performClick();
        assertEquals("Registered Successfully!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("12345", prefs.getString("cardnumber", null));

        // The carrier is already "du" at this point, before either carrier button is tapped;
        // button21 switches it to Etisalat and button22 switches it back.
        assertEquals("du", prefs.getString("CarrierName", null));
        settings.findViewById(R.id.button21).performClick();
        assertEquals("Etisalat", prefs.getString("CarrierName", null));
        settings.findViewById(R.id.button22).performClick();
        assertEquals("du", prefs.getString("CarrierName", null));
    }

    /**
     * Asks the adapter for a fresh view with no recycled view, so a row's texts can be read
     * whether or not it is on screen.
     */
    private static View row(ExpandableListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row and returns nextScreen(more), which the callers read as the intent that the
     * click started.
     */
    private static Intent tap(AppSettingsActivity more, ExpandableListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        return nextScreen(more);
    }

    @Test
    public void moreScreenSharesSuggestsShowsOtherAppsAndOpensThePrivacyPage() {
        AppSettingsActivity more = open("More", AppSettingsActivity.class);
        ExpandableListView list = (ExpandableListView) more.findViewById(R.id.settings_listview);
        // Six rows: the Privacy group heading at 0, then the five child headings at 1 to 5 in the
        // order of the headings array, which is why the loop reads row i + 1.
        assertEquals(6, list.getCount());
        assertEquals(more.getString(R.string.Privacy), text(row(list, 0), R.id.exp_list_group_heading));
        String[] headings = {more.getString(R.string.share_Application), more.getString(R.string.other_Application),
                more.getString(R.string.Suggestions), more.getString(R.string.settings_last_updated),
                more.getString(R.string.settings_version)};
        for (int i = 0; i < headings.length; i++) {
            assertEquals(headings[i], text(row(list, i + 1), R.id.exp_list_child_heading));
        }
        // Row 4's sub-heading is the last-updated date, a two-digit day, a month word and a
        // four-digit year; row 5 shows the version.
        assertEquals(more.getAppLastUpdatedDate(), text(row(list, 4), R.id.exp_list_child_sub_heading));
        assertTrue(more.getAppLastUpdatedDate().matches("\\d\\d \\w+ \\d{4}"));
        assertEquals("1.0", text(row(list, 5), R.id.exp_list_child_sub_heading));

        // The share row sends ACTION_SEND whose text is the store page plus "uaedialer".
        Intent share = tap(more, list, 1);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE_PAGE + "uaedialer", share.getStringExtra(Intent.EXTRA_TEXT));

        // The suggestions row wraps a mailto ACTION_SENDTO intent in a chooser.
        Intent mail = tap(more, list, 3);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent email = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());

        assertEquals("market://details?id=com.nordezo.createsticker", tap(more, list, 2).getDataString());
        // Without a store app the page opens in the browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Only the https store intent is given a resolving activity, so with checkActivities(true)
        // the market link finds none and the same tap on row 2 now yields the https page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + "createsticker")), browser);
        assertEquals(STORE_PAGE + "createsticker", tap(more, list, 2).getDataString());

        // Tapping the Privacy group starts PrivacyActivity and also expands group 0.
        Intent privacy = tap(more, list, 0);
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(list.isGroupExpanded(0));
    }

    @Test
    public void privacyPageShowsTheBundledPage() throws Exception {
        AppSettingsActivity more = open("More", AppSettingsActivity.class);
        ExpandableListView list = (ExpandableListView) more.findViewById(R.id.settings_listview);
        // Starts the privacy page with the very intent the Privacy tap produced.
        PrivacyActivity privacy = start(PrivacyActivity.class, tap(more, list, 0));
        // Takes the WebView as the first child of the content frame, so this expects the activity
        // to set the WebView as its whole content view.
        WebView page = (WebView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/uaedialer.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream asset = privacy.getAssets().open("uaedialer.html")) {
            // The "\A" delimiter makes Scanner return the whole asset as one token, which must
            // contain the Privacy policy heading.
            assertTrue(new Scanner(asset, "UTF-8").useDelimiter("\\A").next().contains("<h1>Privacy policy</h1>"));
        }
    }
}
