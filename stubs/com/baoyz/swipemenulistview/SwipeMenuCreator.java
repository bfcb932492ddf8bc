/*
 * Stand-in for the SwipeMenuListView library (not served by any registry reached here), written
 * from this app's calls: builds the menu of one row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
