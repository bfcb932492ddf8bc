/*
 * Stand-in for the SwipeMenuListView library (not served by any registry reached here), written
 * from this app's calls: one button of a row's menu and how it looks.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private Drawable icon;
    private String title;
    private int titleSize = 14;
    private int titleColor = Color.WHITE;
    int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setIcon(int resId) {
        icon = context.getResources().getDrawable(resId);
    }

    // The item's view: its background, with the icon above the title, both centred.
    TextView createView(Context viewContext) {
        TextView view = new TextView(viewContext);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundDrawable(background);
        view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        view.setText(title);
        view.setTextSize(titleSize);
        view.setTextColor(titleColor);
        return view;
    }
}
