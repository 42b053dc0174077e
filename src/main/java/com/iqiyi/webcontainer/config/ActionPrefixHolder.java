package com.iqiyi.webcontainer.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide settings of the web pages: the prefix of the container's JS actions (as in
 * "JSBRIDGE_INTERCEPTE_CLICK"), the url schemes pages may open, the pages loaded ahead, the user
 * agent the cookies were last synced for, and whether leaving a page goes back to the main page.
 */
public class ActionPrefixHolder {
    public static final List<String> precacheUrls = new ArrayList<>();
    private static final Set<String> prefixes = new HashSet<>();
    private static String savedUserAgent;
    private static boolean backToMainEnabled;

    public static String getActionPrefix() {
        return "JSBRIDGE_";
    }

    public static void setPrefixes(Collection<String> schemes) {
        prefixes.clear();
        prefixes.addAll(schemes);
    }

    public static String getSavedUserAgent() {
        return savedUserAgent;
    }

    public static void setSavedUserAgent(String userAgent) {
        savedUserAgent = userAgent;
    }

    public static boolean isBackToMainEnabled() {
        return backToMainEnabled;
    }

    public static void setBackToMainEnabled(boolean enabled) {
        backToMainEnabled = enabled;
    }
}
