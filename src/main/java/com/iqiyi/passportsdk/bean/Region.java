package com.iqiyi.passportsdk.bean;

/**
 * A country / region of the area-code list: name, dialling code and the index letter.
 */
public class Region {
    public String regionName;
    public String regionCode;
    public String regionFirstLetters;

    public Region(String regionName, String regionCode, String regionFirstLetters) {
        this.regionName = regionName;
        this.regionCode = regionCode;
        this.regionFirstLetters = regionFirstLetters;
    }
}
