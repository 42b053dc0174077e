package com.iqiyi.webcontainer.bridge;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class NativeCallRegistry {

    private static NativeCallRegistry instance;
    private HashMap<String, Set<NativeCallHandler>> handlers = null;

    public interface NativeCallHandler {
        void handle(Activity activity,WebCorePanel panel, JSONObject params, JsCallback callback);
    }

    /**
     * The JsBridge bundle is a structure includes all the function can access by Js.
     *
     * @return: Singleton instance of JsBridge bundle.
     */
    public static synchronized NativeCallRegistry getInstance() {
        if (instance == null) {
            instance = new NativeCallRegistry();
        }
        return instance;
    }

    public NativeCallRegistry() {
        handlers = new HashMap<String, Set<NativeCallHandler>>();
    }


    /**
     * @param func: The method named by web side.
     * @param handler: The function implements.
     * @return: Returns TRUE if register function success.
     */
    public boolean register(String func, NativeCallHandler handler) {
        if (func == null || handler == null) {
            return false;
        }

        Set<NativeCallHandler> hs = handlers.get(func);
        if(hs==null){
            hs = new HashSet<NativeCallHandler>();
        }
        hs.add(handler);
        handlers.put(func,hs);

        return true;
    }

    public boolean clearHandlers(String func){
        if(func==null){
            return false;
        }else if(handlers.get(func)!=null){
            (handlers.get(func)).clear();
            return true;
        }else{
            return false;
        }
    }

    public Set<NativeCallHandler> getHandlers(String func){
        if(func==null){
            return null;
        }else{
            return handlers.get(func);
        }
    }
}
