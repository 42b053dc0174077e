/*
 * Colours are kept as hex strings, which callers parse. getDefault fills every field except
 * progressTextColor. The cloud-game style is the default plus white progress text.
 */
package com.iqiyi.webcontainer.model;

/**
 * Colours and corner radius of the download/experience progress button of a page.
 */
public class ShareStyle {
    public String bgColor;
    public String bgCoverColor;
    public String textColor;
    public String textCoverColor;
    public String progressTextColor;
    public float buttonRadius;

    /**
     * progressTextColor stays null in this style.
     */
    public static ShareStyle getDefault() {
        ShareStyle style = new ShareStyle();
        style.bgColor = "#f5f5f5";
        style.bgCoverColor = "#23D41E";
        style.textColor = "#333333";
        style.textCoverColor = "#FFFFFF";
        style.buttonRadius = 15;
        return style;
    }

    /**
     * Starts from getDefault, so any change to the defaults also changes this style.
     */
    public static ShareStyle getCloudGameStyle() {
        ShareStyle style = getDefault();
        style.progressTextColor = "#FFFFFF";
        return style;
    }
}
