/*
 * Shows the call log kept by DatabaseHandler as a swipeable list and places calls through a
 * prefixed dial string. onCreate and onResume both load distinct contacts into tempElements, which
 * the adapter, the swipe-menu handler and the row-click handler all index by position. Swiping a
 * row reveals favourite, delete and info actions. Tapping a row opens a dialog that trims the
 * number to the stored country's digit count and adds the stored country code; on confirm it logs
 * the call and dials it using the card number and carrier saved by SettingsActivity. A one-time
 * hint opens the first row's menu.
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
import android.os.Handler;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecentActivity extends Activity {

    private SwipeMenuListView mListView;
    /**
     * Working copy of the contacts on screen. Positions from list callbacks index into it, and
     * deletes remove from it, so the adapter, which holds this same list object, sees the change.
     */
    private ArrayList<Contact> tempElements;
    private List<Contact> contacts;
    private SharedPreferences sharedpreferences;
    private AppAdapter mAdapter;
    DatabaseHandler db;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs UnCaughtException as the process-wide default handler for uncaught exceptions
        // on any thread that has none of its own.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));
        //analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        setContentView(R.layout.activity_recent);
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        // Same preferences file that SettingsActivity writes; countrycode, cardnumber and
        // CarrierName are read from it.
        this.sharedpreferences = getSharedPreferences(this.getResources().getString(R.string.pref), MODE_PRIVATE);
        db = new DatabaseHandler(this);
        // onResume repeats this load right after onCreate, so the first display queries the table
        // twice.
        contacts = db.getDistinctContacts();
        tempElements = new ArrayList<Contact>(contacts);
        mAdapter = new AppAdapter(this, tempElements);
        mListView.setAdapter(mAdapter);
        sendScreenImageName();
        // analytics logger level
        GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds three actions per row, each 90dp wide. The order they are added fixes the
            // index values 0, 1 and 2 handled in onMenuItemClick.
            @Override
            public void create(SwipeMenu menu) {
                // create "favourite" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(107,
                        175, 48)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // set item icon
                openItem.setIcon(R.drawable.fav2);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(89,
                        143, 42)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.delete);
                // add to menu
                menu.addMenuItem(deleteItem);

                // create "info" item
                SwipeMenuItem infoItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                infoItem.setBackground(new ColorDrawable(Color.rgb(68,
                        107, 34)));
                // set item width
                infoItem.setWidth(dp2px(90));
                // set a icon
                infoItem.setIcon(R.drawable.info);
                // add to menu
                menu.addMenuItem(infoItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index follows the add order in the creator: 0 is favourite, 1 is delete, 2 is
                // info.
                switch (index) {
                    case 0:
                        // Copies the entry to favourites; the row stays in this list.
                        db.addContact_FAV(tempElements.get(position));
                        break;
                    case 1:
                        // Deletes from the database first, then from tempElements, and
                        // notifyDataSetChanged redraws. Without the list removal the row would
                        // stay visible until onResume reloads.
                        db.deleteContact(tempElements.get(position));
                        tempElements.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        Intent intent = new Intent(RecentActivity.this, ContactDeatil.class);
                        // ContactDeatil receives only the phone number, under the key phonenumber.
                        intent.putExtra("phonenumber", tempElements.get(position).getPhoneNumber());
                        startActivity(intent);

                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        // item click opens the call dialog
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.isGlobalSwitch = true;
                showCallDialog(tempElements.get(position).getPhoneNumber(), tempElements.get(position).getName());
            }
        });

        // A different preferences file from sharedpreferences. isShown 0 means the swipe hint has
        // not run, and it is set to 1 before the hint is posted, so the hint runs once per
        // install.
        SharedPreferences pref = getSharedPreferences("pref_name",
                Context.MODE_PRIVATE);
        int isShown = pref.getInt("isShown", 0);
        if (isShown == 0) {
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("isShown", 1);
            edit.commit();
            // The 200 ms delay gives the list time to lay out its rows before the menu of row 0 is
            // opened.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mListView.smoothOpenMenu(0);
                }

            }, 200);
        }

    }

    private int dp2px(int dp) {
        // Converts dp to pixels for the screen density. For example, 90dp on a 2.0-density screen
        // is 180px, truncated by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the database on each return to this screen and replaces the list and
        // adapter. The listeners read the tempElements field, so they follow the new list.
        contacts = db.getDistinctContacts();
        tempElements = new ArrayList<Contact>(contacts);
        mAdapter = new AppAdapter(this, tempElements);
        mListView.setAdapter(mAdapter);
    }

    public void showCallDialog(final String phonenumber, final String contactName) {


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.custom_dialog_box, null);
        dialogBuilder.setView(dialogView);

        final EditText edt = (EditText) dialogView.findViewById(R.id.edit1);

        // Whitespace and hyphens are stripped so that only the characters of the number are
        // counted.
        int length = phonenumber.toString().replaceAll("\\s", "").replace("-", "").length();
        String no = phonenumber.toString().replaceAll("\\s", "").replace("-", "");

        // Holds the kept characters last-first. maxDigits is at most 10, so 11 slots are enough.
        char[] dst = new char[11];
        StringBuffer buffer = new StringBuffer();
        int m = 0;

        // keep only the last digits of the number, as many as the selected country uses
        for (int i = length - 1; i > -1; i--) {
            char c = no.charAt(i);
            Log.e("c", c + "");
            int countryindex = -1;
            // Country codes not listed here keep countryindex -1 and fall through to the 10-digit
            // default. The default "0091" is one of them.
            switch (sharedpreferences.getString("countrycode", "0091")) {
                case "00977":
                    countryindex = 3;//Nepal
                    break;
                case "00973":
                case "00974"://Qatar
                    countryindex = 0;//Bahrain
                    break;
                case "00968":
                    countryindex = 4;//Oman
                    break;
                case "00965":
                    countryindex = 1;//Kuwait
                    break;
                case "00966":
                case "0094"://Srilanka
                    countryindex = 2;//SaudiArabia
                    break;


            }
            int maxDigits;
            switch (countryindex) {


                case 0: //Bahrain
                case 1: //Kuwait
                case 3: //Nepal
                case 4://Oman
                    maxDigits = 8;
                    break;
                case 2://KSA
                    maxDigits = 9;
                    break;
                default:
                    maxDigits = 10;
            }
            // Tested before the copy, so exactly min(length, maxDigits) characters are kept, and a
            // number shorter than the limit is kept whole.
            if (m == maxDigits) {
                break;
            }
            dst[m++] = c;
        }


        StringBuffer buf = new StringBuffer(buffer.append(dst, 0, m));
        // Reverses the back-to-front copy into reading order.
        String no1 = buf.reverse().toString();


        // The field starts as the stored country code plus the trimmed number, e.g. 00968 +
        // 01234567 = 0096801234567. The user may edit it before calling.
        edt.setText(sharedpreferences.getString("countrycode", "0091") + no1);


        dialogBuilder.setTitle("Call " + contactName + " ?");
        dialogBuilder.setMessage("Enter the Number");
        dialogBuilder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // If the call-permission helper returns false, nothing is logged or dialled.
                if (!Utility.askForCallPermissionFragment(RecentActivity.this)) return;
                DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM , HH:mm");
                String time = dateFormat.format(Calendar.getInstance()
                        .getTime());
                // The call is logged with the list's original number rather than the edited field,
                // and before the card-number check, so an attempt without a card number is still
                // recorded.
                db.addContact(new Contact(contactName, phonenumber, time));
                sharedpreferences = getSharedPreferences(getResources().getString(R.string.pref), MODE_PRIVATE);
                String number = sharedpreferences.getString("cardnumber", "");
                // The stored carrier picks which fixed access sequence starts the dial string. Any
                // value other than the first carrier choice, including an empty one, uses the
                // second sequence.
                if (sharedpreferences.getString("CarrierName", "").equalsIgnoreCase("etisalat")) {

                    if (number.matches("")) {

                        Toast.makeText(RecentActivity.this, "Please enter the Secret code in Settings", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();

                    } else {

                        // The dial string joins the access sequence, the card number, a run of
                        // commas and the edited number from the field, and is sent as a tel: URI.
                        String dialId = "800505,9," + number + ",,,,,," + edt.getText().toString();
                        // ACTION_CALL places the call directly, without the dialer screen, and
                        // needs the CALL_PHONE permission asked for above.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                + dialId));
                        startActivity(intent);

                        dialog.dismiss();
                    }
                } else {
                    // not having card number
                    if (number.matches("")) {
                        Toast.makeText(RecentActivity.this, "Please enter the Secret code in Settings", Toast.LENGTH_SHORT).show();

                    } else {
                        String dialId1 = "80043556,,,2," + number + ",,,,,," + edt.getText().toString();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                + dialId1));
                        startActivity(intent);
                        dialog.dismiss();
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
     * Adapter over the shared contact list. getItem returns the position rather than the contact,
     * so the handlers read tempElements directly.
     */
    class AppAdapter extends BaseAdapter {
        ArrayList<Contact> mcontactsList;
        Context ctc;

        public AppAdapter(Context ctc, ArrayList<Contact> mcontactsList) {
            this.ctc = ctc;
            this.mcontactsList = mcontactsList;
        }

        @Override
        public int getCount() {
            return mcontactsList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // A new row is inflated once, and its ViewHolder stores itself as the view's tag.
            // Recycled rows reuse that tag, so every row reaching the cast below carries a holder.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.row_layout, null);
                new ViewHolder(convertView);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.name.setText(mcontactsList.get(position).getName());
            holder.phone_number.setText(mcontactsList.get(position)
                    .getPhoneNumber());
            holder.time.setText(mcontactsList.get(position)
                    .get_time());
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView phone_number;
            TextView time;

            public ViewHolder(View view) {
                name = (TextView) view.findViewById(R.id.name);
                phone_number = (TextView) view
                        .findViewById(R.id.phone_number);
                time = (TextView) view
                        .findViewById(R.id.time);
                view.setTag(this);
            }
        }

    }


    private void sendScreenImageName() {


        // Sets the screen name on the shared tracker before sending, so this screen view is
        // reported under that name.
        mTracker.setScreenName("Image~" + "UaeDownloader Recentpickeractivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
