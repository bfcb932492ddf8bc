package com.nordezo.uaedialer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.nordezo.Settings.AppSettingsActivity;

/**
 * The main screen: one tab for each of the app's screens.
 */
public class MainActivity extends TabActivity {

    // Set by the call dialogs when a call is started from a list.
    public static boolean isGlobalSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabHost tabHost = getTabHost();
        addTab(tabHost, "Recent", RecentActivity.class);
        addTab(tabHost, "Favourites", favoriteActivity.class);
        addTab(tabHost, "Contacts", ContactPickerSampleActivity.class);
        addTab(tabHost, "Settings", SettingsActivity.class);
        addTab(tabHost, "More", AppSettingsActivity.class);
    }

    private void addTab(TabHost tabHost, String tag, Class<?> activity) {
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag)
                .setContent(new Intent(this, activity)));
    }
}
