/*
 * Resolves modules from a fixed table of names and class names by reflection. It calls each
 * class's static getInstance once and caches the result. It also wraps the default EventBus for
 * app-wide events. getModule returns the module only when it is an instance of the requested API;
 * otherwise it logs and returns null. The v1 ModuleManager builds on getDeclaredModule.
 */
package org.velreren.video.module.v2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * Finds modules by name and API, and carries app-wide events between them.
 */
public class ModuleManager {
    private static final String TAG = "ModuleManagerV2";

    /** The modules that declare themselves under a name (@Module), by class; each has getInstance(). */
    private static final Map<String, String> DECLARED_MODULES = new HashMap<>();

    static {
        DECLARED_MODULES.put("share", "com.velreren.share.ShareModule");
        DECLARED_MODULES.put("passport", "com.iqiyi.passportsdk.PassportModule");
        DECLARED_MODULES.put("adappdownload", "com.iqiyi.cloudgame.download.AdAppDownloadModule");
        DECLARED_MODULES.put("qiyi_client", "org.velreren.video.module.api.client.ClientModule");
        DECLARED_MODULES.put("plugincenter", "org.velreren.video.module.plugincenter.PluginCenterModule");
    }

    /**
     * Holds instances already made; a name missing from DECLARED_MODULES never gets an entry, so
     * it yields null on every lookup.
     */
    private static final Map<String, Object> sModules = new ConcurrentHashMap<>();

    public static <T> T getModule(String name, Class<T> api) {
        Object module = getDeclaredModule(name);
        if (api.isInstance(module)) {
            return api.cast(module);
        }
        DebugLog.w(TAG, "no module ", name, " with ", api.getName());
        return null;
    }

    /** The declared module of the name, made on first use; null when none is declared. */
    public static Object getDeclaredModule(String name) {
        Object module = sModules.get(name);
        String className = DECLARED_MODULES.get(name);
        if (module == null && className != null) {
            try {
                module = Class.forName(className).getMethod("getInstance").invoke(null);
                sModules.put(name, module);
            } catch (ReflectiveOperationException e) {
                DebugLog.e(TAG, e);
            }
        }
        return module;
    }

    public static void postGlobalEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void registerEventSubscriber(Object subscriber) {
        // Checking first avoids the exception EventBus throws when a subscriber registers twice,
        // so callers may register repeatedly.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterEventSubscriber(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
