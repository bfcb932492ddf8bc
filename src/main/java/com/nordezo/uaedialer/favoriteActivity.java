/*
 * Shows the favourite contacts from the local database as a swipeable list. A swipe action deletes
 * a contact, and a tap opens a dialog that calls the contact through a calling-card access number.
 * Both onCreate and onResume load the favourites into the shared contacts field and bind an
 * AppAdapter over that same list, so the delete handler, the tap handler and the adapter all index
 * one list. showCallDialog trims the stored number to the local length for the saved country code
 * and puts that code in front. When the user confirms, it checks CALL_PHONE, records the call in
 * the database, and starts an ACTION_CALL intent whose tel string holds the access number, pauses
 * and the card number from shared preferences.
 */
package com.nordezo.uaedialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.List;

public class favoriteActivity extends Activity {


    /**
     * Same list object the adapter holds; the delete handler removes from it directly, so
     * notifyDataSetChanged shows the change without reloading.
     */
    List<Contact> contacts;
    DatabaseHandler db;
    AppAdapter mAdapter;
    SharedPreferences sharedpreferences;
    SwipeMenuListView mListView;
    private Tracker mTracker;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default uncaught-exception handler for every thread in the process, not
        // just this screen, each time the activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        setContentView(R.layout.activity_recent);
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        db = new DatabaseHandler(this);
        // Same preferences file that showCallDialog reads for "countrycode", "cardnumber" and
        // "CarrierName".
        sharedpreferences = getSharedPreferences(getResources().getString(R.string.pref),
                Context.MODE_PRIVATE);


        // onResume also reloads and rebinds, so on first start the favourites are queried twice.
        contacts = db.getAllFAVContacts();

        mAdapter = new AppAdapter(this, contacts);
        mListView.setAdapter(mAdapter);
        sendScreenImageName();

        GoogleAnalytics.getInstance(this).getLogger()
                .setLogLevel(Logger.LogLevel.VERBOSE);


        // The creator runs for each list row and builds that row's swipe menu.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                        0xC9, 0xCE)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("Open");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xDF,
                        0x2D, 0x2D)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.delete_btn);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };


        // The creator must be set before rows are shown, or rows get no swipe menu.
        mListView.setMenuCreator(creator);

        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                // Index counts items in the order they were added to the menu; the delete item is
                // added first, so it arrives as 0.
                switch (index) {
                    case 0:
                        // delete
                        db.deleteFavContact(contacts.get(position));
                        // Deleting from the database first and then from the list keeps both in
                        // step; the position still matches because the list has not yet changed.
                        contacts.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        Log.e("positon", position + "");
                        break;
                }
                // Returning false lets the swipe menu close after the click.
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.isGlobalSwitch = true;
                // Reads the contacts field at click time, so it uses whichever list onResume bound
                // last.
                showCallDialog(contacts.get(position).getPhoneNumber(), contacts.get(position).getName());

            }
        });


    }

    /**
     * create dialog
     */
    public void showCallDialog(final String phonenumber, final String contactName) {

        //build alert dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        //inflate layout for dialog
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custom_dialog_box, null);
        //set custom dialog view to alert dialog
        dialogBuilder.setView(dialogView);
        //getting reference of edit text


        final EditText edt = (EditText) dialogView.findViewById(R.id.edit1);
        String n = phonenumber.toString();

        // Whitespace and hyphens are removed first so that only the remaining characters count
        // toward the local length; for example "050 123-4567" becomes "0501234567", length 10.
        int count = n.replaceAll("\\s", "").replace("-", "").length();
        String num = phonenumber.toString().replaceAll("\\s", "").replace("-", "");
        Log.e("count", count + "");
        StringBuffer s = new StringBuffer();
        // Eleven slots hold the longest local length of 10.
        char[] c1 = new char[11];

        // collect the last digits of the number, as many as the country's local numbers have
        int count1 = 0;
        // Walks the cleaned number from its last character backwards and copies characters until
        // countNumber have been taken. A shorter number is copied whole, and an empty number
        // yields an empty result.
        for (int z = count - 1; z > -1; z--) {

            int countryindex = -1;
            char c = num.charAt(z);
            Log.e("c", c + "");

            // The stored country code sets the local number length: 8 for five of the listed
            // codes, 9 for "00966" and "0094", and 10 for anything else, including the "0091"
            // default.
            switch (sharedpreferences.getString("countrycode", "0091")) {
                case "00973":
                case "00974":
                    countryindex = 0;
                    break;
                case "00965":
                    countryindex = 1;
                    break;
                case "00966":
                case "0094":
                    countryindex = 2;
                    break;
                case "00977":
                    countryindex = 3;
                    break;
                case "00968":
                    countryindex = 4;
                    break;
                default:
                    break;
            }

            // With the default code "0091" and "+971501234567", the loop keeps the last 10
            // characters, "1501234567"; with "00973" it keeps 8, "01234567".
            int countNumber = 10;

            switch (countryindex) {
                case 0:
                    countNumber = 8;
                    break;
                case 1:
                    countNumber = 8;
                    break;
                case 2:
                    countNumber = 9;
                    break;

                case 3:
                    countNumber = 8;
                    break;
                case 4:
                    countNumber = 8;
                    break;
                default:
                    countNumber = 10;
                    break;


            }


            // Stops before writing once enough characters are taken, so c1 never receives more
            // than countNumber entries.
            if (count1 == countNumber)
                break;

            c1[count1] = c;
            count1++;

        }
        // The characters were gathered last-first, so they are reversed below to restore their
        // order.
        s.append(c1, 0, count1);
        StringBuffer s2 = new StringBuffer(s);

        String finalnumber = s2.reverse().toString();
        // The field shows the country code followed by the trimmed local number, and the user can
        // edit it before calling.
        edt.setText(sharedpreferences.getString("countrycode", "0091") + finalnumber);

        //set dialog message
        dialogBuilder.setTitle("Call " + contactName + " ?");
        dialogBuilder.setMessage("Enter the Number");
        dialogBuilder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Without CALL_PHONE the permission is requested and nothing is dialled or logged.
                if (!Utility.askForCallPermissionFragment(favoriteActivity.this)) return;
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM , HH:mm");
                String currentDateandTime = sdf.format(java.util.Calendar.getInstance().getTime());
                // The call is saved with the stored number, not the edited text, and it is saved
                // before the card-number check, so a call that stops at the toast is still
                // recorded.
                db.addContact(new Contact(contactName, phonenumber, currentDateandTime));

                // Reloaded on each click, so settings changed while the dialog is open are used.
                sharedpreferences = getSharedPreferences(getResources().getString(R.string.pref),
                        Context.MODE_PRIVATE);
                final String cardNumber = sharedpreferences.getString("cardnumber", "");
                String carrierName = sharedpreferences.getString("CarrierName", "");

                if (carrierName.equalsIgnoreCase("etisalat")) {
                    if (!cardNumber.matches("")) {
                        // Commas in a tel string are dialling pauses; after the access number and
                        // a menu digit the dialler waits, sends the card number, waits again, and
                        // then sends the number from the edit field.
                        String number_secretcode = "800505,9," + cardNumber + ",,,,,,,,," + edt.getText().toString();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number_secretcode));
                        startActivity(intent);
                        dialog.dismiss();
                    } else {
                        // With no card number saved, no call is placed and the user is sent to
                        // Settings.
                        Toast.makeText(favoriteActivity.this, "Please enter the Secret code in Settings", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        return;
                    }
                } else {
                    if (!cardNumber.matches("")) {
                        // Any carrier other than the one matched above, including an empty carrier
                        // name, uses this access number and pause layout.
                        String secretnumber = "80043556,,,2," + cardNumber + ",,,,,," + edt.getText().toString();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + secretnumber));
                        startActivity(intent);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(favoriteActivity.this, "Please enter the Secret code in Settings", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    /**
     * Converts density-independent pixels for the screen; for example, 90 dp at density 2.0 gives
     * 180 px, and the cast truncates any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up favourites added or removed on other screens when the user
        // returns.
        contacts = db.getAllFAVContacts();

        mAdapter = new AppAdapter(this, contacts);
        mListView.setAdapter(mAdapter);
    }


    /**
     * Binds each Contact to a row showing its name and phone number.
     */
    public class AppAdapter extends BaseAdapter {

        Context context;
        List<Contact> contact;

        public AppAdapter(Context context,
                          List<Contact> contact) {
            this.context = context;
            this.contact = contact;
        }

        @Override
        public int getCount() {
            return contact.size();
        }

        @Override
        public Object getItem(int position) {
            return contact.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable across deletions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only new rows are inflated and given a holder; recycled rows reuse the holder stored
            // in their tag.
            if (convertView == null) {
                convertView = View.inflate(
                        getApplicationContext(),
                        R.layout.row_layout, null);
                // The holder stores itself as the view's tag in its constructor, so the result is
                // not kept here.
                new ViewHolder(convertView);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(contact.get(position).getName());
            holder.phone_number.setText(contact.get(position).getPhoneNumber());
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView phone_number;

            public ViewHolder(View view) {
                name = (TextView) view.findViewById(R.id.name);
                phone_number = (TextView) view.findViewById(R.id.phone_number);
                view.setTag(this);
            }
        }
    }


    /**
     * Sends one screen-view hit to Google Analytics under a fixed screen name; it needs mTracker,
     * which onCreate sets before calling it.
     */
    private void sendScreenImageName() {
        mTracker.setScreenName("Image~" + "UaeDownloader" + " favoritepickeractivity-");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
