/*
 * Holds the one TextView of a list row so it is looked up once per inflated view.
 */
package com.nordezo.uaedialer;

import android.view.View;
import android.widget.TextView;

/**
 *
 * Simple ViewHolder for list items
 */
class CompleteListViewHolder {
    public TextView mTVItem;

    public CompleteListViewHolder(View rootView) {
        mTVItem = (TextView) rootView.findViewById(R.id.textView);
    }
}
