package com.iqiyi.webcontainer.constants;

/** Entrance labels a caller gives the web page it opens (for the page's statistics). */
public class EntranceConstants {
    public static final String FIRST_ENTRANCE = "share";
    public static final String SECOND_ENTRANCE = "share_panel";
    public static final String SECOND_ENTRANCE_REPORT = "share_report";
}
