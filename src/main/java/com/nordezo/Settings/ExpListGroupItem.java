/*
 * Holds a settings group's heading, optional switch state and child rows, which the settings
 * screen passes to the adapter.
 */
package com.nordezo.Settings;

import java.util.ArrayList;
import java.util.List;

public class ExpListGroupItem {

    private Boolean isSwitchOn;
    private String heading;
    /**
     * This default is replaced by whatever the constructor receives, so a group can end up holding
     * a null list.
     */
    private List<ExpListChildItem> expListChildItems = new ArrayList<ExpListChildItem>();


    public ExpListGroupItem(String heading, List<ExpListChildItem> expListChildItems, Boolean isSwitchOn) {
        this.heading = heading;
        this.expListChildItems = expListChildItems;
        this.isSwitchOn = isSwitchOn;
    }



    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this group's rows.
     */
    public List<ExpListChildItem> getExpListChildItems() {
        return expListChildItems;
    }

    public void setExpListChildItems(List<ExpListChildItem> expListChildItems) {
        this.expListChildItems = expListChildItems;
    }

    public Boolean getSwitchOn() {
        return isSwitchOn;
    }

    public void setSwitchOn(Boolean switchOn) {
        isSwitchOn = switchOn;
    }

    public void addChildItem(ExpListChildItem child) {

        // Creates a list on the first add when none was supplied.
        if (expListChildItems != null) {

            expListChildItems.add(child);

        } else {

            expListChildItems = new ArrayList<ExpListChildItem>();

            expListChildItems.add(child);
        }


    }
}
