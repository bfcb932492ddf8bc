package com.nordezo.uaedialer;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class Utility {
    /**
     * Request codes must be non-negative and distinct so the permission result callback can tell
     * these requests apart.
     */
    protected static final int PERMISSION_REQUEST_CONTACT = 499;
    protected static final int PERMISSION_REQUEST_LOCATION = 87;
    protected static final int PERMISSION_REQUEST_CALL_PHONE = 89;

    private Utility() {
    }

    /**
     * Returns true only when READ_CONTACTS is already held or the OS is below M. False means a
     * request for both read and write was started, and its result arrives later under
     * PERMISSION_REQUEST_CONTACT.
     */
    public static boolean askForContactPermissionFragment(AppCompatActivity activity) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_CONTACTS)

                    != PackageManager.PERMISSION_GRANTED) {
                // Ask for permission
                // No explanation needed, we can request the permission.
                activity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                        PERMISSION_REQUEST_CONTACT);
            } else {
                return true;
            }
        } else {
            //do nothing, permissions granted at installation time for android < M
            return true;
        }
        return false;
    }

    /**
     * Returns true only if both fine and coarse location are held. If either is missing, both are
     * requested again.
     */
    public static boolean askForLocationPermissionFragment(AppCompatActivity activity) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)

                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.ACCESS_COARSE_LOCATION)

                            == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Ask for permission
                // No explanation needed, we can request the permission.
                activity.requestPermissions(new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSION_REQUEST_LOCATION);
            }
        } else {
            //do nothing, permissions granted at installation time for android < M
            return true;
        }
        return false;
    }

    /**
     * Checks and requests CALL_PHONE, with the result reported under PERMISSION_REQUEST_CALL_PHONE.
     * Returns true only when it is already granted or the OS is below M.
     */
    public static boolean askForCallPermissionFragment(Activity activity) {

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] strPermissions = new String[1];
            strPermissions[0] = Manifest.permission.CALL_PHONE;
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Ask for permission
                // No explanation needed, we can request the permission.
                activity.requestPermissions(strPermissions,
                        PERMISSION_REQUEST_CALL_PHONE);
            } else {
                return true;
            }
        } else {
            //do nothing, permissions granted at installation time for android < M
            return true;
        }
        return false;
    }

}
