/*
 * Holds the display data and action tag for one row of the settings list, read by the adapter and
 * the settings screen.
 */
package com.nordezo.Settings;

public class ExpListChildItem {
    private String heading, subHeading, rightText;
    /**
     * Set from the constructor's childPositionTag. The settings screen treats it as an action
     * code, not a position.
     */
    int tag;
    /**
     * Boxed so null can mean unset; every row built in the settings screen passes null for both.
     */
    Boolean isrightArrow,isSwitchOn;

    public ExpListChildItem(String heading, String subHeading,Boolean isSwitchOn, String rightText, Boolean isrightArrow, int childPositionTag) {

        this.heading = heading;
        this.subHeading = subHeading;
        this.isSwitchOn = isSwitchOn;
        this.rightText = rightText;
        this.tag = childPositionTag;
        this.isrightArrow = isrightArrow;
    }


    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getSubHeading() {
        return subHeading;
    }

    public void setSubHeading(String subHeading) {
        this.subHeading = subHeading;
    }

    /**
     * Returns the boxed value, so unboxing a null result to boolean throws NullPointerException.
     */
    public Boolean getSwitchOn() {
        return isSwitchOn;
    }

    public void setSwitchOn(Boolean switchOn) {
        isSwitchOn = switchOn;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public Boolean getIsrightArrow() {
        return isrightArrow;
    }

    public void setIsrightArrow(Boolean isrightArrow) {
        this.isrightArrow = isrightArrow;
    }

}
