package com.iqiyi.webcontainer.interactive;

import java.util.HashMap;
import java.util.Map;

/**
 * Window part classes of CommonWebView pages by name. The app registers none of its own, so pages
 * run without one.
 */
public class QYWebWndClassManager {
    private static QYWebWndClassManager instance;
    private final Map<String, Class<? extends QYWebWndClassImple>> classes = new HashMap<>();

    public static synchronized QYWebWndClassManager getInstance() {
        if (instance == null) {
            instance = new QYWebWndClassManager();
        }
        return instance;
    }

    public Class<? extends QYWebWndClassImple> findClass(String name) {
        return name == null ? null : classes.get(name);
    }
}
