/*
 * Binds each Contact of a list to a row_layout row in a RecyclerView. A holder looks up the name,
 * number and time TextViews once per row view, and each bind only sets their text.
 */
package com.nordezo.uaedialer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the detail screen: one stored call each, with its name, number and time.
 */
public class DetailListAdapter extends RecyclerView.Adapter<DetailListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, so getItemCount and the bound rows always reflect the list's current
     * contents.
     */
    private final List<Contact> contacts;

    public DetailListAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the row's layout parameters are applied.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.name.setText(contact.getName());
        holder.phone_number.setText(contact.getPhoneNumber());
        holder.time.setText(contact.get_time());
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter. It caches the three views found in
     * the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView phone_number;
        TextView time;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            phone_number = (TextView) view.findViewById(R.id.phone_number);
            time = (TextView) view.findViewById(R.id.time);
        }
    }
}
