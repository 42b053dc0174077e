package com.iqiyi.webcontainer.model;

/**
 * One item of the title bar's "more" menu, as a page sets it through SHOW_MENU.
 */
public class ActionItem {
    /** ACTION_SHARE or ACTION_LINK. */
    public String type;
    public String icon;
    public String text;
    public String link;
}
