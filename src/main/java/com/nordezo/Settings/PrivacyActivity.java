/*
 * Shows a bundled HTML page in a full-screen WebView, opened from the settings screen when a group
 * header is tapped.
 */
package com.nordezo.Settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.nordezo.uaedialer.R;

public class PrivacyActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);
        WebView webView = new WebView(this);
        webView.loadUrl("file:///android_asset/uaedialer.html");
        setContentView(webView);
    }
}
