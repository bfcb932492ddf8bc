/*
 * Robolectric tests of the launch gate and the main screen. Each test starts PermissionActivity
 * and answers its permission requests by hand through the shadow's recorded last request. They
 * check that the gate asks for contacts, call and location in that order and opens MainActivity
 * only after the last grant. They also check how a denial is handled and that each tab's intent
 * targets the right screen.
 */
package com.nordezo.uaedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TabHost;

import com.nordezo.Settings.AppSettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AppStartTest extends AppTest {
    /**
     * Short aliases for the two results used to answer a request.
     */
    private static final int G = PackageManager.PERMISSION_GRANTED, D = PackageManager.PERMISSION_DENIED;

    /**
     * The shadow records only the most recent request, so each call sees the gate's newest
     * question.
     */
    private PermissionsRequest lastRequest(PermissionActivity gate) {
        return shadowOf(gate).getLastRequestedPermission();
    }

    /**
     * Gives every permission in the pending request the same result. A grant is also written into
     * the shadowed application, so that later permission checks see it. onRequestPermissionsResult
     * is then called directly, because the test must deliver the answer itself.
     */
    private void answer(PermissionActivity gate, int result) {
        PermissionsRequest request = lastRequest(gate);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == G) {
            shadowOf(gate.getApplication()).grantPermissions(request.requestedPermissions);
        }
        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void gateAsksEachPermissionInTurnThenOpensTheMainScreen() {
        PermissionActivity gate = start(PermissionActivity.class, null);
        // Only the first permission of each request is checked, which is enough to show the order
        // of the steps.
        assertEquals(Manifest.permission.READ_CONTACTS, lastRequest(gate).requestedPermissions[0]);
        answer(gate, G);
        assertEquals(Manifest.permission.CALL_PHONE, lastRequest(gate).requestedPermissions[0]);
        answer(gate, G);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, lastRequest(gate).requestedPermissions[0]);
        // After two grants no screen has started yet, so the main screen waits for the location
        // answer.
        assertNull(nextScreen(gate));
        answer(gate, G);
        assertEquals(MainActivity.class.getName(),
                nextScreen(gate).getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void contactsDenialShowsToastOrOpensTheAppSettings() {
        PermissionActivity gate = start(PermissionActivity.class, null);
        // When a rationale should be shown, a denial produces a toast and no new screen.
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        answer(gate, D);
        assertEquals(gate.getString(R.string.enable_contacts), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen(gate));

        // With no rationale, a denial sends the user to the app's system settings page instead.
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        answer(gate, D);
        // This is the action string of the system's application details settings screen.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", nextScreen(gate).getAction());
    }

    @Test
    public void callPhoneGrantAfterContactsDenialAsksForContactsAgain() {
        PermissionActivity gate = start(PermissionActivity.class, null);
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        answer(gate, D);
        // Tapping the location row asks for location; its grant asks for contacts again.
        gate.findViewById(R.id.lvLocation).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, lastRequest(gate).requestedPermissions[0]);
        // The lvSMS row is the one that requests CALL_PHONE.
        gate.findViewById(R.id.lvSMS).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, lastRequest(gate).requestedPermissions[0]);
        answer(gate, G);
        // Granting CALL_PHONE while contacts is still denied asks for contacts again rather than
        // moving on.
        assertEquals(Manifest.permission.READ_CONTACTS, lastRequest(gate).requestedPermissions[0]);
        assertNull(nextScreen(gate));
    }

    @Test
    public void mainScreenHostsTheFiveScreens() {
        // launch grants every permission first, so the gate goes straight through to the main
        // screen.
        TabHost tabs = launch().getTabHost();
        String[][] expected = {{"Recent", RecentActivity.class.getName()},
                {"Favourites", favoriteActivity.class.getName()},
                {"Contacts", ContactPickerSampleActivity.class.getName()},
                {"Settings", SettingsActivity.class.getName()},
                {"More", AppSettingsActivity.class.getName()}};
        for (String[] tab : expected) {
            // The inner shadow gives the tab spec for a tag, and the outer one gives that spec's
            // content intent, whose component names the screen class.
            assertEquals(tab[1], shadowOf(shadowOf(tabs).getSpecByTag(tab[0])).getContentAsIntent()
                    .getComponent().getClassName());
        }
    }
}
