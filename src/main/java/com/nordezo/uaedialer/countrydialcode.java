package com.nordezo.uaedialer;

/**
 * One entry of the settings screen's country list: the name shown and the dial code saved.
 */
public class countrydialcode {
    private String countryName;
    private String dialCode;

    public countrydialcode(String countryName, String dialCode) {
        this.countryName = countryName;
        this.dialCode = dialCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDialCode() {
        return dialCode;
    }
}
