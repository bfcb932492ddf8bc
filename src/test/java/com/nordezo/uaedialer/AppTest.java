package com.nordezo.uaedialer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts the app at its launcher, as a person does, and opens its screens from there. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE};
    private final List<ActivityController<?>> started = new ArrayList<>();
    /** The app's own history and favourites, as the screens keep them. */
    DatabaseHandler db;

    @Before
    public void openDatabase() {
        db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    }

    <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The list that fills the screen, laid out. */
    static ListView list(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The screen is left and come back to. */
    void resume(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                controller.pause().resume();
            }
        }
    }

    /** The next screen the activity started, past the system's permission dialogs. */
    static Intent nextScreen(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** The launcher with every permission granted; returns the main screen it opened. */
    MainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        PermissionActivity gate = start(PermissionActivity.class, null);
        return start(MainActivity.class, nextScreen(gate));
    }

    /** Opens the main screen's tab with this tag, as the tab's own intent starts it. */
    <T extends Activity> T open(String tab, Class<T> activity) {
        MainActivity main = launch();
        return start(activity, shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tab)).getContentAsIntent());
    }

    @After
    public void finishAll() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        db.close();
    }
}
