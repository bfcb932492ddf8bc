/*
 * Shows the settings screen as an expandable list with one hard-coded group of action rows,
 * keeping every group expanded. setupUIComponents builds the rows with loadSavedSettingsValue,
 * hands them to a SettingsAdapter and wires the click listeners. A child click passes the row's
 * tag to processSettingsListItemClick, which starts a share, email or store intent. A group click
 * opens PrivacyActivity.
 */
package com.nordezo.Settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ExpandableListView;

import com.nordezo.uaedialer.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AppSettingsActivity extends AppCompatActivity {

    AppInterface appInterface;
    private AnimatedExpandableListView settingsListView;
    private SettingsAdapter settingsAdapter;
    private List<ExpListGroupItem> savedSettingsList;
    /**
     * Shown in the version row, and kept as this fallback if the package lookup fails.
     */
    private String versionCode = "1.0.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_app);

        // getSupportActionBar returns null when the theme provides no action bar, so the up arrow
        // and title are set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setTitle("Settings");
        }

        // Initialize components values
        setupUIComponents();


    }

    private void setupUIComponents() {

        // Must run before the adapter is built and before the expand loop below, since both read
        // this list.
        savedSettingsList = loadSavedSettingsValue();

        appInterface = new AppInterface() {
            @Override
            public void onCallback(Object... args) {

                // The casts require an Integer then a Boolean. Other types throw
                // ClassCastException, and fewer than two arguments throw
                // ArrayIndexOutOfBoundsException.
                int position = (int) args[0];
                boolean value = (boolean) args[1];

            }
        };

        settingsAdapter = new SettingsAdapter(this, savedSettingsList, appInterface);

        settingsListView = (AnimatedExpandableListView) findViewById(R.id.settings_listview);
        settingsListView.setAdapter(settingsAdapter);

        // Returning true marks the click as handled, so the list never collapses or expands the
        // group. Any group opens the privacy screen.
        settingsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                    Intent i=new Intent(AppSettingsActivity.this, PrivacyActivity.class);
                startActivity(i);
                return true;
            }
        });

        settingsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The tag, not the row position, picks the action; for example, the third row has
                // tag 4 and sends feedback email.
                ExpListChildItem selectedItem = settingsAdapter.getChild(groupPosition, childPosition);

                processSettingsListItemClick(selectedItem.getTag());

                // Returning false leaves the click unconsumed, so the list's default handling
                // still runs.
                return false;
            }
        });


        // One expandGroup call per group; with an empty list nothing is expanded.
        for (int i = 0; i < savedSettingsList.size(); i++) {
            settingsListView.expandGroup(i);
        }
    }

    /**
     * Builds one group of five rows, where the last int of each row is its action tag. The rows
     * tagged 2 and 3 only display values. An exception before the add returns an empty list.
     */
    private List<ExpListGroupItem> loadSavedSettingsValue() {


        List<ExpListGroupItem> list = new ArrayList<ExpListGroupItem>();
        try {

            try{
            // A failed lookup is caught here on its own, so the rows are still built with the
            // default version string.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionName;}catch(Exception e){e.printStackTrace();}
            /*******Settings Notifications children item, Expandable list group item ******/


            String lastUpdatedDate = getAppLastUpdatedDate();


            ExpListChildItem[] settingsNotificationsChildItems = {
                    new ExpListChildItem(getString(R.string.share_Application), "", null, null, null, 1),
                    new ExpListChildItem(getString(R.string.other_Application), "", null, null, null, 5),

                    new ExpListChildItem(getString(R.string.Suggestions), "", null, null, null, 4),
                    new ExpListChildItem(getString(R.string.settings_last_updated), lastUpdatedDate, null, null, null, 2),
                    new ExpListChildItem(getString(R.string.settings_version), versionCode, null, null, null, 3)};

            // Copied into an ArrayList because Arrays.asList gives a fixed-size list that rejects
            // later additions.
            List<ExpListChildItem> settingsNotificationsChildItemsList = new ArrayList<ExpListChildItem>(Arrays.asList(settingsNotificationsChildItems));

            ExpListGroupItem groupItem2 = new ExpListGroupItem(getString(R.string.Privacy), settingsNotificationsChildItemsList, null);
            list.add(groupItem2);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Tags 1, 4 and 5 start an activity; any other tag, including 2 and 3, does nothing.
     */
    private void processSettingsListItemClick(int tag) {
        if (tag == 1) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.nordezo.uaedialer");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }  else if (tag == 4) {
            // ACTION_SENDTO with a mailto URI limits handlers to email apps, and the chooser lets
            // the user pick one each time.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "feedback@example.com", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Uae-dialer : Feedback");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Help us to serve you Better");
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
        }
        else if (tag == 5) {
            // Open the store app, fall back to the browser if it is missing
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.nordezo.createsticker")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.nordezo.createsticker")));
            }



        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Uses the modification time of the installed APK at sourceDir as the last-update date, and
     * returns "-" if anything in the lookup throws.
     */
    public String getAppLastUpdatedDate() {

        String date = "-";

        try {

            PackageManager pm = getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo;
            applicationInfo = pm.getApplicationInfo(getApplicationContext().getPackageName(), 0);
            String filePath = applicationInfo.sourceDir;
            File file = new File(filePath);
            long lastModifiedTime = file.lastModified();
            Calendar lastModifiedDate = Calendar.getInstance();
            lastModifiedDate.setTimeInMillis(lastModifiedTime);
            // Formats as a two-digit day, an abbreviated month name in the default locale and a
            // four-digit year.
            date = new SimpleDateFormat("dd MMM yyyy").format(lastModifiedDate.getTime());

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return date;
    }
}
