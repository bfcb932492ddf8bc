/*
 * Extends the contact picker so that choosing a number opens a call dialog instead of returning a
 * result. The dialog trims the number to the trailing digits allowed for the country code stored
 * in preferences and prefixes that code. Confirming it logs the call to DatabaseHandler and fires
 * a tel: intent that chains a fixed access number, the stored card number and the edited number
 * with comma pauses. On creation it sends one screen-view hit through the application's shared
 * Google Analytics tracker.
 */
package com.nordezo.uaedialer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.codinguser.android.contactpicker.ContactsPickerActivity;
import com.codinguser.android.contactpicker.OnContactSelectedListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Simple implementation to use Contacts Picker library by extending ContactsPickerActivity
 *
 */
public class ContactPickerSampleActivity extends ContactsPickerActivity implements OnContactSelectedListener {
    DatabaseHandler db;
    private Tracker mTracker;
    SharedPreferences sharedpreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tracker comes from AnalyticsApplication, so this activity only works when that class
        // is the app's Application.
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        sharedpreferences = getSharedPreferences(getResources().getString(R.string.pref), MODE_PRIVATE);

        db=new DatabaseHandler(this);
        sendScreenImageName();

        // Verbose logging is set on the Google Analytics singleton, so it affects every tracker in
        // the process, not just this screen.
        GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
    }

    @Override
    public void onContactNumberSelected(String number, String nameAndLookupKey, boolean isStar) {
        // Sets the static flag on MainActivity before the dialog opens, whether or not a call is
        // then placed.
        MainActivity.isGlobalSwitch=true;
        // The picker's name-and-lookup-key string is used as the contact name in the dialog title
        // and in the logged call.
        showCallDialog(number,nameAndLookupKey);
    }

    public void showCallDialog(final String phonenumber, final String contactName){

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.custom_dialog_box, null);
        builder.setView(dialoglayout);
        final EditText edt = (EditText) dialoglayout.findViewById(R.id.edit1);

        int count = 0;
        String strEntered = phonenumber.toString().replaceAll("\\s","").replace("-","");
        int index = strEntered.length() - 1, countryindex = 0;
        // Computed again from the same stripped text and used only for the log line.
        int phoneLength=phonenumber.toString().replaceAll("\\s","").replace("-","").length();
        Log.e("count",""+phoneLength);
        char result[] = new char[11];
        StringBuffer buffer = new StringBuffer(); //A mutable sequence of characters
        // Characters are collected from the end, so only the trailing digits survive. For example,
        // with "00974" the limit is 8, and "+974 5512 3456" keeps "55123456".
        while (index > -1) {
            char c = strEntered.charAt(index);
            Log.e("c","" + c);

            // Unlisted codes, including the default "0091", map to -1 and then to the 10-digit
            // limit.
            switch (sharedpreferences.getString("countrycode","0091")){
                case "0094" :
                case "00966" : countryindex = 2;
                    break;
                case "00974" :
                case "00973" : countryindex = 0;
                    break;
                case "00965" : countryindex = 1;
                    break;
                case "00968" : countryindex = 4;
                    break;
                case "00977" : countryindex = 3;
                    break;
                default:countryindex=-1;
            }
            // number of trailing digits kept for the selected country
            int maxDigits;
            switch (countryindex){
                case 2 : maxDigits = 9;
                    break;
                case 0 :
                case 1 :
                case 3 :
                case 4 : maxDigits = 8;
                    break;
                default: maxDigits = 10;
                    break;
            }
            if (count == maxDigits) {
                break;
            }
            result[count] = c;
            count++;
            index--;
        }

        // Stored last-first, the characters are reversed back into order before the country code
        // is put in front.
        buffer.append(result, 0, count);
        String output = buffer.reverse().toString();
        edt.setText(sharedpreferences.getString("countrycode","0091")+output);

        builder.setTitle("Call "+contactName+" ?");
        builder.setMessage("Enter the Number");
        builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If Utility.askForCallPermissionFragment returns false, nothing is logged or
                // dialed.
                if (!Utility.askForCallPermissionFragment(ContactPickerSampleActivity.this)) return;
                // The network operator name is only logged; the branch below uses the CarrierName
                // preference instead.
                String carrierName = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
                Log.e("carrier name","####"+carrierName);
                String date = new SimpleDateFormat("EEE, d MMM , HH:mm").format(Calendar.getInstance().getTime());
                // History is written before the card-number check, so the entry exists even when
                // the call is stopped for a missing code.
                db.addContact(new Contact(contactName,phonenumber,date));
                sharedpreferences = getSharedPreferences(getResources().getString(R.string.pref),MODE_PRIVATE);

                String cardNumber=sharedpreferences.getString("cardnumber","");
                if(sharedpreferences.getString("CarrierName","").equalsIgnoreCase("Etisalat")){
                    if (cardNumber.matches("")) {
                        Toast.makeText(ContactPickerSampleActivity.this, "Please enter the Secret code in Settings", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        return;
                    }
                    // In this activity the Etisalat string has nine comma pauses before the
                    // number, against six in the other branch and in the detail screen's version.
                    String sip = "800505,9,"+cardNumber+",,,,,,,,,"+edt.getText().toString();
                    Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sip));
                    startActivity(in);
                    dialog.dismiss();
                }else {
                    if (cardNumber.matches("")) {
                        Toast.makeText(ContactPickerSampleActivity.this, "Please enter the Secret code in Settings", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String sip = "80043556,,,2,"+cardNumber+",,,,,,"+edt.getText().toString();
                    Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sip));
                    startActivity(in);
                    dialog.dismiss();
                }
            }

        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();


    }

    /**
     * Sends one screen-view hit under a fixed name; the tracker keeps that screen name for later
     * hits.
     */
    private void sendScreenImageName() {
        mTracker.setScreenName("Image~" + "UaeDownloader contactspickeractivity-" );
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
