package com.iqiyi.webcontainer.interactive;

import com.iqiyi.webcontainer.bridge.BridgeRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds a BridgeRegistry class by the short name a configuration gives (mBridgerClassName). The app
 * has none of its own: every name falls back to the class name the configuration carries.
 */
public class BridgerClassLoader {
    private static BridgerClassLoader instance;
    private final Map<String, Class<? extends BridgeRegistry>> classes = new HashMap<>();

    public static synchronized BridgerClassLoader getInstance() {
        if (instance == null) {
            instance = new BridgerClassLoader();
        }
        return instance;
    }

    public Class<? extends BridgeRegistry> loadClass(String name) {
        return name == null ? null : classes.get(name);
    }
}
