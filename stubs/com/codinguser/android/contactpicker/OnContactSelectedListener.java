/*
 * Stand-in for the contact picker library (not served by any registry reached here), written from
 * this app's calls: told which phone number the user picked.
 */
package com.codinguser.android.contactpicker;

public interface OnContactSelectedListener {
    void onContactNumberSelected(String number, String nameAndLookupKey, boolean isStar);
}
