/*
 * Walks the user through the runtime permissions the app needs (contacts, coarse and fine
 * location, and phone calls) and opens MainActivity once all are held. startAutoPermission asks
 * for the first missing group at launch. Each result then arrives in onRequestPermissionsResult,
 * which opens the app's system settings page, shows a toast, or asks for the next missing group,
 * so the chain moves one dialog at a time. Three tappable rows let the user retry a group by hand.
 * Below API 23 the launch path skips every check and opens MainActivity at once.
 */
package com.nordezo.uaedialer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Rows that act as buttons, each retrying one permission group when tapped.
     */
    private LinearLayout _lvContacts;
    private LinearLayout _lvLocation;
    private LinearLayout _lvSMS;
    private TextView _permission_explanation_tv;
    private TextView _tvEnableLocation;
    private TextView _tvEnableContacts;
    private TextView _tvEnableSms;
    private TextView _allow_access_tv;
    private View rootView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);


        // Runs before initWidgets. When every permission is already held it calls finish(), which
        // does not return from onCreate, so the widgets are still wired on an activity that is
        // closing.
        startAutoPermission(true);


        initWidgets();


    }

    /**
     * Requests the next missing runtime permission, or opens the main screen
     * when all of them are granted
     */
    private void startAutoPermission(boolean autoStart) {
        // Below API 23 permissions are granted at install time, so there is nothing to ask and the
        // else branch goes straight to MainActivity.
        if (Build.VERSION.SDK_INT >= 23) {
            // Groups are checked in a fixed order: contacts, then location, then calls. Only the
            // first missing group is requested; the rest wait until its result comes back through
            // onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                Utility.askForContactPermissionFragment(PermissionActivity.this);

            } else if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Location counts as missing if either the coarse or the fine permission is
                // absent.
                Utility.askForLocationPermissionFragment(PermissionActivity.this);

            } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Utility.askForCallPermissionFragment(PermissionActivity.this);

            } else {
                Intent intent = new Intent(PermissionActivity.this, MainActivity.class);
                startActivity(intent);
                // finish() takes this screen off the back stack, so Back from MainActivity does
                // not return here.
                finish();
            }
        } else {
            Intent intent = new Intent(PermissionActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void initWidgets() {
        _lvContacts = (LinearLayout) findViewById(R.id.lvContacts);
        _lvLocation = (LinearLayout) findViewById(R.id.lvLocation);
        _lvSMS = (LinearLayout) findViewById(R.id.lvSMS);

        _permission_explanation_tv = (TextView) findViewById(R.id.permission_explanation_tv);
        _tvEnableLocation = (TextView) findViewById(R.id.tvEnableLocation);
        _tvEnableContacts = (TextView) findViewById(R.id.tvEnableContacts);
        _tvEnableSms = (TextView) findViewById(R.id.tvEnableSms);
        _lvContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true return from the helper re-runs the chain, so the next missing group is
                // asked for, or MainActivity opens when none is left.
                if (Utility.askForContactPermissionFragment(PermissionActivity.this))
                    startAutoPermission(false);
            }
        });


        _lvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("askForLocationPermi", "askForLocationPermissionFragment");
                if (Utility.askForLocationPermissionFragment(PermissionActivity.this))
                    startAutoPermission(false);
            }
        });

        _lvSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("askForLocationPermi", "askForLocationPermissionFragment");
                // The row bound to R.id.lvSMS asks for the call permission.
                if (Utility.askForCallPermissionFragment(PermissionActivity.this))
                    startAutoPermission(false);
            }
        });


    }

    /**
     * Check all the permissions
     *
     * @param requestCode  Permission code
     * @param permissions  Permissions name
     * @param grantResults Permissions result
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Index into grantResults, kept in step with the for-each over permissions because the two
        // arrays are parallel.
        int permissionCount = 0;

        // An empty grantResults, which the platform delivers when a request is interrupted, skips
        // all handling and leaves the user on this screen.
        if (grantResults.length > 0) {
            // contacts request
            if (requestCode == Utility.PERMISSION_REQUEST_CONTACT) {
                // Walks the results in order and stops at the first granted entry. A denied entry
                // only produces a settings jump or a toast, and the loop then moves on.
                for (String permission : permissions) {

                    // Permission Denied
                    if (grantResults[permissionCount] == PackageManager.PERMISSION_DENIED) {
                        // When Permission Denied Dont ask again is checked
                        if (!shouldShowRequestPermissionRationale(permission) && Manifest.permission.READ_CONTACTS.equals(permission)) {
                            // shouldShowRequestPermissionRationale returns false after a denial
                            // with "don't ask again", so a new request dialog would not appear.
                            // The app details page in system settings is opened instead, so the
                            // user can grant the permission there by hand.
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);

                        }
                        // Contact Permission Denied
                        else if (Manifest.permission.READ_CONTACTS.equals(permission)) {
                            Toast.makeText(PermissionActivity.this, R.string.enable_contacts, Toast.LENGTH_SHORT).show();
                        }
                        // Granted Permission
                    } else if (grantResults[permissionCount] == PackageManager.PERMISSION_GRANTED) {
                        // After contacts are granted, calls are checked before location, which is
                        // the reverse of the order in startAutoPermission.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            Utility.askForCallPermissionFragment(PermissionActivity.this);

                        } else if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                            /*Request for Location Permissions*/
                            Utility.askForLocationPermissionFragment(PermissionActivity.this);
                        } else {
                            Intent intent = new Intent(PermissionActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // Leaving the loop after the first granted entry means the follow-up
                        // request or the MainActivity launch happens only once per result.
                        break;
                    }
                    permissionCount++;
                }
            // location request
            } else if (requestCode == Utility.PERMISSION_REQUEST_LOCATION) {
                // Only ACCESS_FINE_LOCATION drives the settings jump and the toast; a denied
                // coarse entry falls through with no message. Example: with permissions [COARSE,
                // FINE] and results [GRANTED, DENIED], the first pass fails the fine-location test
                // in the else-if, the index moves to 1, and the second pass reaches the denied
                // fine entry.
                for (String permission : permissions) {

                    // Permission Denied
                    if (grantResults[permissionCount] == PackageManager.PERMISSION_DENIED) {
                        // When Permission Denied Dont ask again is checked
                        if (!shouldShowRequestPermissionRationale(permission) && android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);

                        }
                        // Location Permission Denied
                        else if (android.Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                            Toast.makeText(PermissionActivity.this, R.string.enable_location, Toast.LENGTH_SHORT).show();
                        }
                        // Granted Permission; approximate location alone does not open the main screen
                    } else if (grantResults[permissionCount] == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // With location settled, contacts are asked for before calls.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                            Utility.askForContactPermissionFragment(PermissionActivity.this);

                        } else if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            Utility.askForCallPermissionFragment(PermissionActivity.this);

                        } else {
                            Intent intent = new Intent(PermissionActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    }
                    permissionCount++;
                }

            // call phone request
            } else if (requestCode == Utility.PERMISSION_REQUEST_CALL_PHONE) {
                // Mirrors the contacts branch for CALL_PHONE. After a grant, contacts are asked
                // for before location.
                for (String permission : permissions) {

                    // Permission Denied
                    if (grantResults[permissionCount] == PackageManager.PERMISSION_DENIED) {
                        // When Permission Denied Dont ask again is checked
                        if (!shouldShowRequestPermissionRationale(permission) && android.Manifest.permission.CALL_PHONE.equals(permission)) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);

                        }
                        // Call Permission Denied
                        else if (android.Manifest.permission.CALL_PHONE.equals(permission)) {
                            Toast.makeText(PermissionActivity.this, R.string.enable_call, Toast.LENGTH_SHORT).show();
                        }
                        // Granted Permission
                    } else if (grantResults[permissionCount] == PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

                            Utility.askForContactPermissionFragment(PermissionActivity.this);

                        } else if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                            /*Request for Location Permissions*/
                            Utility.askForLocationPermissionFragment(PermissionActivity.this);
                        } else {
                            Intent intent = new Intent(PermissionActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    }
                    permissionCount++;
                }

            }
        }
    }

}
