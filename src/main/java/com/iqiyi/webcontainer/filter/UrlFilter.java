package com.iqiyi.webcontainer.filter;

import java.util.HashSet;
import java.util.Set;

/**
 * Native functions that every page may call, also pages not allowed the whole JS bridge.
 */
public class UrlFilter {
    private static final Set<String> WHITELIST = new HashSet<>();

    public static boolean isWhitelisted(String func) {
        return func != null && WHITELIST.contains(func);
    }
}
