package com.iqiyi.webcontainer.bridge;

import java.util.HashMap;

@Deprecated
public class BridgeRegistry {

    protected HashMap<String, NativeCallRegistry.NativeCallHandler> handlers = null;
    private static BridgeRegistry instance;

    /**
     * The JsBridge bundle is a structure includes all the function can access by Js.
     *
     * @return: Singleton instance of JsBridge bundle.
     */
    public static synchronized BridgeRegistry getInstance() {
        if (instance == null) {
            instance = new BridgeRegistry();
        }
        return instance;
    }

    public BridgeRegistry() {
        handlers = new HashMap<String, NativeCallRegistry.NativeCallHandler>();
    }


    /**
     * @param func: The method named by web side.
     * @param handler: The function implements.
     * @return: Returns TRUE if register function success.
     */
    public boolean register(String func, NativeCallRegistry.NativeCallHandler handler) {
        if (func == null || handler == null) {
            return false;
        }

        if (handlers.get(func) != null) {
            return false;
        }
        handlers.put(func, handler);
        return true;
    }
}
