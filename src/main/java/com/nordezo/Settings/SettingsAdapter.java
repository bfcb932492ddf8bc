/*
 * Backs an animated expandable settings list: groups of child rows, each drawn from the item's
 * heading, right-hand text, optional sub-heading and arrow flag. The list shown is the one passed
 * to the constructor, and the adapter changes it in place. A copy taken at construction is the
 * source that filterData rebuilds from. updateDataList and filterData both end by notifying the
 * list view, so it redraws from the current contents.
 */
package com.nordezo.Settings;

import android.database.DataSetObserver;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordezo.uaedialer.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    private final String TAG = this.getClass().getSimpleName();
    AppInterface settingsAppInterface;
    private AppCompatActivity mActivity;
    private AppInterface mAppInterface;
    private List<ExpListGroupItem> listGroupItems;
    /**
     * Snapshot of the groups as they were at construction; filterData always rebuilds from it, so
     * a filter can be narrowed and then widened again. updateDataList never touches it, so groups
     * added later are dropped by the next filter.
     */
    private final List<ExpListGroupItem> originalGroupItems;

    private boolean isArabic;


    public SettingsAdapter(AppCompatActivity activity, List<ExpListGroupItem> listGroupItems,
                           AppInterface appInterface) {
        mActivity = activity;
        this.listGroupItems = listGroupItems;
        mAppInterface = appInterface;

        //create a copy of the original list items
        originalGroupItems = new ArrayList<>();
        // The copy is needed because listGroupItems is the caller's own list and filterData clears
        // it in place; without it the first filter would also empty its own source.
        originalGroupItems.addAll(listGroupItems);
    }

    @Override
    public ExpListChildItem getChild(int groupPosition, int childPosition) {
        return listGroupItems.get(groupPosition).getExpListChildItems().get(childPosition);
    }

    @Override
    public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        final ExpListChildItem child = getChild(groupPosition, childPosition);

        // Standard row recycling: views are inflated and looked up only for a new row, the holder
        // is kept in the view's tag, and a reused row only has its fields rebound below.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.row_exp_list_child, parent, false);

            holder.childHeadingTv = (TextView) convertView
                    .findViewById(R.id.exp_list_child_heading);
            holder.exp_list_child_right = (TextView) convertView
                    .findViewById(R.id.exp_list_child_right);
            holder.childSubHeadingTv = (TextView) convertView
                    .findViewById(R.id.exp_list_child_sub_heading);
            holder.arrowImgVw = (ImageView) convertView
                    .findViewById(R.id.exp_list_arrow_imagevw);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        Boolean aBoolean;

        aBoolean = child.getSwitchOn();

        if (aBoolean == null)
            holder.arrowImgVw.setVisibility(View.VISIBLE);
        else
            holder.arrowImgVw.setVisibility(View.INVISIBLE);

        if (child.getHeading() != null)
            holder.childHeadingTv.setText(child.getHeading());

        if (child.getRightText() != null) {
            holder.exp_list_child_right.setText(child.getRightText());
        }

        // The arrow's final visibility is decided here, replacing the switch-based choice above:
        // null or false hides it, true shows it.
        if (child.getIsrightArrow() == null)
            holder.arrowImgVw.setVisibility(View.INVISIBLE);
        else
            holder.arrowImgVw.setVisibility(child.getIsrightArrow() ? View.VISIBLE : View.INVISIBLE);

        // A recycled row may come from a child that had a sub-heading, so visibility is set both
        // ways; GONE removes the space as well, so rows without one come out shorter.
        if (child.getSubHeading() != null) {
            holder.childSubHeadingTv.setVisibility(View.VISIBLE);
            holder.childSubHeadingTv.setText(child.getSubHeading());
        } else {
            holder.childSubHeadingTv.setVisibility(View.GONE);
        }

        return convertView;

    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return listGroupItems.get(groupPosition).getExpListChildItems().size();
    }

    @Override
    public ExpListGroupItem getGroup(int groupPosition) {
        return listGroupItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listGroupItems.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupHolder holder = null;
        ExpListGroupItem groupItem = getGroup(groupPosition);

        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.row_exp_list_group, parent, false);
            holder.groupHeadingTv = (TextView) convertView
                    .findViewById(R.id.exp_list_group_heading);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }


        // Concatenating with an empty string turns whatever getHeading returns into text, so a
        // null heading shows as the word "null".
        holder.groupHeadingTv.setText("" + groupItem.getHeading());

        if (isArabic) {
            holder.groupHeadingTv.setGravity(Gravity.RIGHT);
        }


        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * A null or empty list clears the shown list in place. A non-empty list is appended when there
     * is a current list and clearOldData is false; otherwise it becomes the shown list. For
     * example, 3 current groups plus 2 new ones with clearOldData false gives 5 groups; with true
     * it gives just the 2. Nothing changes and no notify is sent only when the input is empty and
     * there is no current list.
     */
    public void updateDataList(List<ExpListGroupItem> groupItems, boolean clearOldData) {

        boolean shouldNotifyAdapter = false;
        if (groupItems == null || groupItems.size() == 0) {
            if (listGroupItems != null) {
                listGroupItems.clear();
                shouldNotifyAdapter = true;
            }
        } else if (groupItems.size() > 0) {
            if (listGroupItems != null && !clearOldData)
                listGroupItems.addAll(groupItems);
            else
                listGroupItems = groupItems;

            shouldNotifyAdapter = true;
        }

        if (shouldNotifyAdapter)
            notifyDataSetChanged();
    }


    private class GroupHolder {
        TextView groupHeadingTv;
    }

    private class ChildHolder {
        TextView childHeadingTv, childSubHeadingTv, exp_list_child_right;
        ImageView arrowImgVw;
    }

    /**
     * filterText must not be null, since it is lowercased first. Matching is a case-insensitive
     * substring test on child headings only, and every child heading must be non-null. A group
     * survives only if at least one child matches, and it is rebuilt as a new item with only those
     * children, keeping its heading and switch state. For example, "not" against a group with
     * children "Notifications" and "Language" keeps that group with just "Notifications". An empty
     * filter restores every group from the snapshot. The list returned is the one the adapter
     * displays.
     */
    public List<ExpListGroupItem> filterData(String filterText) {
        filterText = filterText.toLowerCase();
        listGroupItems.clear();

        Log.d(TAG, "originalGroupItems size - " + originalGroupItems.size());

        List<ExpListGroupItem> tempList = new ArrayList<ExpListGroupItem>();
        tempList.addAll(originalGroupItems);

        if (filterText.isEmpty() || filterText.equalsIgnoreCase("")) {
            listGroupItems.addAll(tempList);
        } else {
            for (ExpListGroupItem contentListData : tempList) {

                List<ExpListChildItem> expListChildItems = contentListData.getExpListChildItems();

                List<ExpListChildItem> multipleChildItems = new ArrayList<>();
                for (ExpListChildItem content : expListChildItems) {
                    String englishContent = content.getHeading().toLowerCase();
                    //Adding the child item if its heading contains the filterText
                    if (englishContent.contains(filterText)) {
                        multipleChildItems.add(content);
                    }

                }

                if (multipleChildItems.size() > 0) {
                    ExpListGroupItem filteredExpListGroupChildData = new ExpListGroupItem(contentListData.getHeading(),
                            multipleChildItems, contentListData.getSwitchOn());
                    //add the new object to the list
                    listGroupItems.add(filteredExpListGroupChildData);
                }
            }
        }

        //notify the adapter that the data has been changed
        notifyDataSetChanged();
        return listGroupItems;
    }
}
