/*
 * Keeps a process-wide registry of ICommunication modules by name. getModule looks in the registry
 * first. Next it asks the v2 ModuleManager for a declared module and caches it when it implements
 * ICommunication. Otherwise it returns a new EmptyModule that only logs what it drops. Because of
 * that fallback getModule never returns null, and the named getters are shortcuts over fixed
 * names. init does nothing, so no call order is needed.
 */
package org.velreren.video.module.icommunication;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Holds the app's modules by name; a module nobody registered takes messages and answers nothing.
 */
public class ModuleManager {
    private static final String TAG = "ModuleManager";

    public static final String PASSPORT = "passport";
    public static final String SHARE = "share";
    public static final String PAY = "pay";
    public static final String FINANCE = "finance";
    public static final String PLUGIN_CENTER = "plugincenter";
    public static final String PLUGIN = "plugin";
    public static final String PAOPAO = "paopao";
    public static final String PLAYER = "player";
    public static final String DLAN = "dlan";
    public static final String FINGERPRINT = "fingerprint";

    private static final ModuleManager INSTANCE = new ModuleManager();

    /**
     * ConcurrentHashMap lets registration and lazy lookups run from several threads; a later put
     * under the same name replaces the earlier module.
     */
    private final Map<String, ICommunication> mModules = new ConcurrentHashMap<>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    /** Modules are found by name when first asked for; there is nothing to set up. */
    public void init(Context context, String bizKey, boolean mainProcess, int processType, boolean debug) {
    }

    /**
     * A registered module overrides any declared module of the same name, because getModule checks
     * this map before asking the v2 manager.
     */
    public void registerModule(String name, ICommunication module) {
        mModules.put(name, module);
    }

    /**
     * The module registered under the name, else the one that declares itself under that name,
     * else one that drops what it is sent.
     */
    public ICommunication getModule(String name) {
        ICommunication module = mModules.get(name);
        if (module == null) {
            Object declared = org.velreren.video.module.v2.ModuleManager.getDeclaredModule(name);
            if (declared instanceof ICommunication) {
                module = (ICommunication) declared;
                // Caching means the reflective lookup runs once per name; an EmptyModule is not
                // cached, so a missing name logs and builds a new stub on every call.
                mModules.put(name, module);
            } else {
                DebugLog.w(TAG, "no module ", name);
                module = new EmptyModule(name);
            }
        }
        return module;
    }

    public ICommunication getPassportModule() {
        return getModule(PASSPORT);
    }

    public ICommunication getShareModule() {
        return getModule(SHARE);
    }

    public ICommunication getPayModule() {
        return getModule(PAY);
    }

    public ICommunication getFinanceModule() {
        return getModule(FINANCE);
    }

    public ICommunication getPluginCenterModule() {
        return getModule(PLUGIN_CENTER);
    }

    public ICommunication getPluginModule() {
        return getModule(PLUGIN);
    }

    public ICommunication getPaoPaoModule() {
        return getModule(PAOPAO);
    }

    public ICommunication getPlayerModule() {
        return getModule(PLAYER);
    }

    public ICommunication getDlanModule() {
        return getModule(DLAN);
    }

    public ICommunication getFingerPrintModule() {
        return getModule(FINGERPRINT);
    }

    private static class EmptyModule implements ICommunication<ModuleBean> {
        private final String mName;

        EmptyModule(String name) {
            mName = name;
        }

        @Override
        public void sendDataToModule(ModuleBean bean) {
            // Logs only the action part of the id (the low bits from getAction), or null for a
            // null bean, then discards the message.
            DebugLog.w(TAG, "module ", mName, " absent, drops action ", bean == null ? null : bean.getAction());
        }
    }
}
