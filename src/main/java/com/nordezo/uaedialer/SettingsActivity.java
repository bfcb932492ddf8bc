/*
 * Stores the values RecentActivity needs to place calls: a carrier choice, a card number and a
 * destination country dial code, all in the preferences file named by R.string.pref. The carrier
 * is written as soon as the segmented control changes. The country is written as soon as one is
 * picked from the dialog list. The card number is written only when Done passes its checks.
 */
package com.nordezo.uaedialer;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class SettingsActivity extends FragmentActivity {

    RadioButton button21, button22;
    EditText editText;
    Button done, countrycode;
    SharedPreferences sharedpreferences;
    SegmentedGroup segmented2;
    /**
     * Country entries for the picker; each pairs a label with the dial code that RecentActivity
     * later reads from the countrycode preference.
     */
    ArrayList<countrydialcode> ca = new ArrayList<countrydialcode>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        sharedpreferences = getSharedPreferences(this.getResources().getString(R.string.pref), MODE_PRIVATE);

        button21 = (RadioButton) findViewById(R.id.button21);
        button22 = (RadioButton) findViewById(R.id.button22);
        editText = (EditText) findViewById(R.id.edit);
        done = (Button) findViewById(R.id.done);
        countrycode = (Button) findViewById(R.id.countrycode);

        // Dial codes carry a 00 international prefix. Codes with no case in RecentActivity's digit
        // switch, such as 0086 or 0092, fall to its 10-digit default.
        ca.add(new countrydialcode("Bahrain(+973)", "00973"));
        ca.add(new countrydialcode("Bangladesh(+880)", "00880"));
        ca.add(new countrydialcode("China(+86)", "0086"));
        ca.add(new countrydialcode("India(+91)", "0091"));
        ca.add(new countrydialcode("Indonesia(+62)", "0062"));
        ca.add(new countrydialcode("Kuwait(+965)", "00965"));
        ca.add(new countrydialcode("Nepal(+977)", "00977"));
        ca.add(new countrydialcode("Oman(+968)", "00968"));
        ca.add(new countrydialcode("Philippines(+63)", "0063"));
        ca.add(new countrydialcode("Qatar(+974)", "00974"));
        ca.add(new countrydialcode("Saudi Arabia(+966)", "00966"));
        ca.add(new countrydialcode("Pakistan(+92)", "0092"));
        ca.add(new countrydialcode("Srilanka(+94)", "0094"));
        editText.setText(sharedpreferences.getString("cardnumber", ""));

        // The label doubles as state: it stays "Country Code" until a country has been saved, and
        // Done checks for that text.
        countrycode.setText(sharedpreferences.getString("countryname", "Country Code"));

        // Any stored carrier other than the first choice, including none, is rewritten as the
        // second and saved, so CarrierName holds one of the two values once this runs.
        if (sharedpreferences.getString("CarrierName", "").equalsIgnoreCase("Etisalat")) {
            // setChecked runs before the listener on segmented2 is attached, so no CardName is
            // written here.
            button21.setChecked(true);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("CarrierName", "Etisalat");
            editor.commit();
        } else {
            button22.setChecked(true);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("CarrierName", "du");
            editor.commit();
        }
        done.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                // The card number is saved only when the field is non-empty and a country has been
                // chosen. The country itself was already saved when it was picked.
                if (editText.getText().toString().matches("")) {
                    Toast.makeText(SettingsActivity.this, "Please enter the Secret code", Toast.LENGTH_SHORT).show();
                } else if (countrycode.getText().toString().equalsIgnoreCase("Country Code")) {
                    Toast.makeText(SettingsActivity.this, "Please Select the Country Code", Toast.LENGTH_SHORT).show();

                } else {
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("cardnumber", editText.getText().toString());
                    editor.putBoolean("firsttime", true);
                    editor.commit();
                    Toast.makeText(SettingsActivity.this, "Registered Successfully!!!", Toast.LENGTH_SHORT).show();
                }


            }
        });
        countrycode.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SettingsActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.custom, null);
                dialogBuilder.setView(dialogView);
                dialogBuilder.setTitle("List of Country");

                ListView lv = (ListView) dialogView.findViewById(R.id.listView1);
                lv.setAdapter(new CompleteListAdapter(SettingsActivity.this, ca));

                // show() builds and displays the dialog in one step; the returned reference lets
                // the item listener close it after a pick.
                final AlertDialog ad = dialogBuilder.show();

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> myAdapter, View myView, int myItemInt, long mylng) {
                        Log.e("country code", ca.get(myItemInt).getDialCode());
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        // Code and label are committed together, so the label shown on the next
                        // visit matches the code RecentActivity uses.
                        editor.putString("countrycode", ca.get(myItemInt).getDialCode());
                        editor.putString("countryname", ca.get(myItemInt).getCountryName());
                        countrycode.setText(ca.get(myItemInt).getCountryName());
                        editor.commit();
                        ad.dismiss();
                    }
                });


            }
        });
        segmented2 = (SegmentedGroup) findViewById(R.id.segmented2);

        segmented2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                SharedPreferences.Editor editor = sharedpreferences.edit();

                // Each option writes a carrier name and a card name together. RecentActivity
                // compares CarrierName case-insensitively against the first option.
                switch (checkedId) {

                    case R.id.button21:
                        editor.putString("CarrierName", "Etisalat");
                        editor.putString("CardName", "five");
                        editor.commit();
                        break;


                    case R.id.button22:
                        editor.putString("CarrierName", "du");
                        editor.putString("CardName", "Hello");
                        editor.commit();
                        break;
                }

            }
        });
    }
}
