/*
 * Sets up MMKV once per process under the app's files directory and records whether its native
 * library loaded. Storages call initialize while initialized is false, then check available before
 * calling open, which returns a multi-process store in a subdirectory or null. A custom loader
 * falls back to an absolute library path, and a handler discards corrupt data and routes MMKV logs
 * to AgentLog.warn.
 */
package com.velreren.qyapm.agent.android.store;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import com.velreren.qyapm.agent.android.log.AgentLog;

import java.io.File;

public class MmkvInitializer {
    /**
     * Set only after an initialization attempt finishes. An early return on a null context or
     * files directory leaves it false, so the next storage constructor tries again.
     */
    public volatile static boolean initialized = false;
    /**
     * Becomes true only inside the library loader, when a load succeeds.
     */
    public volatile static boolean available = false;

    private static String rootDir;

    public synchronized static void initialize(final Context context) {
        if (context == null) {
            return;
        }
        File dir = context.getFilesDir();
        if (dir == null) {
            return;
        }
        // Root for all stores, e.g. files/mmkv; open appends each store's subpath to it.
        rootDir = dir.getAbsolutePath() + "/mmkv";
        try {
            MMKV.initialize(rootDir, new MMKV.LibLoader() {
                @Override
                public void loadLibrary(String libName) {
                    try {
                        System.loadLibrary(libName);
                        available = true;
                    } catch (UnsatisfiedLinkError error) {
                        // System.loadLibrary 失败时，改为按完整路径加载 so
                        loadLibraryFromPath(libName, context);
                    }
                }
            });
            MMKV.registerHandler(new MMKVHandler() {
                @Override
                public MMKVRecoverStrategic onMMKVCRCCheckFail(String s) {
                    // Drops damaged data rather than recovering it, for both CRC and length
                    // errors.
                    return MMKVRecoverStrategic.OnErrorDiscard;
                }

                @Override
                public MMKVRecoverStrategic onMMKVFileLengthError(String s) {
                    return MMKVRecoverStrategic.OnErrorDiscard;
                }

                @Override
                public void mmkvLog(MMKVLogLevel mmkvLogLevel, String s, int i, String s1, String s2) {
                    AgentLog.warn("MMKV, " + s2);
                }

                @Override
                public boolean wantLogRedirecting() {
                    return true;
                }
            });
        } catch (UnsatisfiedLinkError ule) {
            ule.printStackTrace();
            available = false;
        } catch (Exception e) {
            e.printStackTrace();
            available = false;
        }
        // Set even when loading failed, so the attempt is not repeated; available carries the
        // outcome.
        initialized = true;
        AgentLog.warn("MMKV,mmkv enable=" + available);

    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private static void loadLibraryFromPath(String libName, Context context) {
        try {
            // Builds nativeLibraryDir/lib<name>.so, the file name that System.loadLibrary resolves
            // on Android.
            String libPath = context.getApplicationInfo().nativeLibraryDir + "/lib" + libName + ".so";
            AgentLog.warn("MMKV, loadFromFilePath:" + libPath);
            System.load(libPath);
            available = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            available = false;
        }
    }

    public synchronized static MMKV open(String tag, String subPath) {
        if (available) {
            return MMKV.mmkvWithID(tag, MMKV.MULTI_PROCESS_MODE, null, rootDir + subPath);
        }
        return null;
    }
}
