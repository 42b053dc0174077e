/*
 * Shared base for the MMKV-backed stores. It wraps count, key listing, removal and clearing so
 * that a null store or a native-library failure gives a neutral result instead of an error.
 */
package com.velreren.qyapm.agent.android.store;

import com.tencent.mmkv.MMKV;

public abstract class MmkvStorage {
    public MMKV mmkv;

    /**
     * Returns 0 without a store, so the count caps never block and flush checks see nothing to
     * send.
     */
    public long count() {
        if (mmkv != null) {
            try {
                return mmkv.count();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Returns null, not an empty array, when there is no store or after a native failure.
     */
    public String[] allKeys() {
        if (mmkv != null) {
            try {
                return mmkv.allKeys();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public void remove(String key) {
        if (mmkv != null) {
            try {
                mmkv.removeValueForKey(key);
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    public void clear() {
        if (mmkv != null) {
            try {
                mmkv.clearAll();
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }
}
