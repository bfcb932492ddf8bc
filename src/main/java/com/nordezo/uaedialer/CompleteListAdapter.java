/*
 * Turns a list of countrydialcode entries into row_country rows showing only the country name.
 * Each position maps straight to a list index, which is also used as the item id.
 */
package com.nordezo.uaedialer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Shows the country names of the settings screen's list dialog.
 */
public class CompleteListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<countrydialcode> mList;

    public CompleteListAdapter(Context context, ArrayList<countrydialcode> list) {
        mContext = context;
        // Stores the caller's list itself, so the count and rows read whatever it holds at the
        // time of each call.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompleteListViewHolder viewHolder;
        // A new row is inflated only when there is none to recycle. Its holder is kept in the
        // view's tag, so reused rows skip the lookup.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.row_country, null);
            viewHolder = new CompleteListViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CompleteListViewHolder) convertView.getTag();
        }
        viewHolder.mTVItem.setText(mList.get(position).getCountryName());
        return convertView;
    }
}
