/*
 * Holds known interflow callers in one static map keyed by package name.
 */
package com.iqiyi.passportsdk.interflow.support;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Known interflow callers by package name.
 */
public class CallerInfoStore {
    private static final Map<String, CallerInfo> CALLERS = new HashMap<>();

    public static Map<String, CallerInfo> getCallerInfoMap() {
        // The map itself is returned, so callers' changes land here.
        return CALLERS;
    }
}
