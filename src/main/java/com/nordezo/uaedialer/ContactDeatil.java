/*
 * Shows the call history for one phone number passed in the launching intent, reading the rows
 * from DatabaseHandler into a RecyclerView. The first row gives the title, the favourite icon
 * state, and the name and number used by the call and favourite buttons. Tapping call opens a
 * dialog that trims the number to the trailing digits the chosen country allows and puts the
 * stored country code in front. On confirm, the call is logged to the database and a tel: intent
 * is fired that dials a fixed access number, the card number from preferences, and the edited
 * number.
 */
package com.nordezo.uaedialer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ContactDeatil extends AppCompatActivity {
    DetailListAdapter detailListAdapter;
    DatabaseHandler db;
    RecyclerView recycler_view;
    private List<Contact> tempElements = new ArrayList<Contact>();
    TextView title;
    private String phonenumber;
    private ImageView call,fav;
    private Contact favContact;
    private SharedPreferences sharedpreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        db = new DatabaseHandler(this);

        if(getIntent()!=null) {
            // The extra may be absent, leaving phonenumber null, which is then passed unchanged to
            // getAllContactsByPhone.
            phonenumber=getIntent().getStringExtra("phonenumber");
        }
        title=(TextView)findViewById(R.id.title);
        sharedpreferences = getSharedPreferences(getResources().getString(R.string.pref),MODE_PRIVATE);
        call=(ImageView)findViewById(R.id.call);
        fav=(ImageView)findViewById(R.id.fav);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        tempElements=db.getAllContactsByPhone(phonenumber);
        if(tempElements!=null &&tempElements.size()>0) {
            try {
                 // A favourite is found by the first row's name, not its number; the filled heart
                 // is shown only when the stored favourite's name equals that name, ignoring case.
                 // A lookup failure is only printed, so the screen still loads.
                 favContact=db.getFAVContact(tempElements.get(0).getName());
                 if(favContact!=null && favContact.getName().equalsIgnoreCase(tempElements.get(0).getName())) {
                     fav.setImageResource(R.drawable.baseline_favorite_white_24);
                 }
            } catch (Exception e) {
                e.printStackTrace();
            }
        detailListAdapter = new DetailListAdapter(this, tempElements);
        recycler_view.setAdapter(detailListAdapter);

            // The title shows name and number on two lines, both from the first row.
            title.setText(tempElements.get(0).getName()+"\n"+tempElements.get(0).getPhoneNumber());

        }
        // Both click handlers read the first row, so they do nothing when no row was loaded.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tempElements.isEmpty()) return;
                setCall(tempElements.get(0).getPhoneNumber(),tempElements.get(0).getName());
            }
        });
        fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tempElements.isEmpty()) return;
                // The icon is not updated here; the filled heart only appears the next time this
                // screen is created and the lookup above finds the favourite.
                db.addContact_FAV(tempElements.get(0));

            }
        });
    }
    public void setCall(final String phonenumber, final String contactName){

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.custom_dialog_box, null);
        builder.setView(dialoglayout);
        final EditText edt = (EditText) dialoglayout.findViewById(R.id.edit1);

        int count = 0;
        // Whitespace and dashes are stripped so that only the number's characters are counted from
        // the end.
        String strEntered = phonenumber.toString().replaceAll("\\s","").replace("-","");

        int index = strEntered.length() - 1, countryindex = 0;

        // Eleven slots is enough because at most 10 characters are ever kept.
        char result[] = new char[11];
        StringBuffer buffer = new StringBuffer(); //A mutable sequence of characters
        // Characters are taken from the end backwards, so the number keeps its trailing digits and
        // loses any leading prefix. For example, with country code "00966" and input "+966
        // 50-123-4567", the stripped text "+966501234567" yields its last 9 characters,
        // "501234567".
        while (index > -1) {
            char c = strEntered.charAt(index);
            Log.e("c","" + c);

            // The country code is read on every pass, but it cannot change inside the loop, so
            // both switches pick the same limit each time. Codes not listed here, including the
            // default "0091", fall to -1.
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
                    break ;
                default:countryindex = -1;
                    break;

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
        // Characters were stored last-first, so reversing restores their order. The example above
        // becomes "501234567" and the field shows "00966501234567".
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
                if (!Utility.askForCallPermissionFragment(ContactDeatil.this)) return;
                String date = new SimpleDateFormat("EEE, d MMM , HH:mm").format(Calendar.getInstance().getTime());
                // The call is written to history before the card number is checked, so a row is
                // added even when the missing-code message stops the call.
                db.addContact(new Contact(contactName,phonenumber,date));
                sharedpreferences = getSharedPreferences(getResources().getString(R.string.pref),MODE_PRIVATE);

                // An empty card number stops the call, and the user is sent to Settings.
                String cardNumber=sharedpreferences.getString("cardnumber","");
                if(sharedpreferences.getString("CarrierName","").equalsIgnoreCase("etisalat")){

                    if (cardNumber.matches("")) {
                        Toast.makeText(ContactDeatil.this, "Please enter the Secret code in Settings", Toast.LENGTH_SHORT).show();

                        dialog.dismiss();
                        return;
                    }

                    // Commas in a tel: number are dialer pauses, so the fixed access number, the
                    // card number and the number the user edited are dialed in turn with waits
                    // between them.
                    String sip = "800505,9,"+cardNumber+",,,,,,"+edt.getText().toString();
                    Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sip));
                    startActivity(in);
                    dialog.dismiss();
                }else {
                    if (cardNumber.matches("")) {
                        Toast.makeText(ContactDeatil.this, "Please enter the Secret code in Settings", Toast.LENGTH_SHORT).show();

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
}
