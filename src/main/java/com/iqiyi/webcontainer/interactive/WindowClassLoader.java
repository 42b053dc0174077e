package com.iqiyi.webcontainer.interactive;

import com.iqiyi.webcontainer.view.TitleBarMenu;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds a container delegate class by the short name a configuration gives (mWndClassName).
 * "QYWebWndClassImpleAll", the name WebViewConfigConverter sets for every page, is TitleBarMenu.
 */
public class WindowClassLoader {
    private static WindowClassLoader instance;
    private final Map<String, Class<? extends ContainerDelegate>> classes = new HashMap<>();

    private WindowClassLoader() {
        classes.put("QYWebWndClassImpleAll", TitleBarMenu.class);
    }

    public static synchronized WindowClassLoader getInstance() {
        if (instance == null) {
            instance = new WindowClassLoader();
        }
        return instance;
    }

    public Class<? extends ContainerDelegate> loadClass(String name) {
        return name == null ? null : classes.get(name);
    }
}
