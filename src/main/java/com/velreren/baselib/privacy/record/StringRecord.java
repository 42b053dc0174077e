/*
 * Record for one visit whose value is a String. It also holds per-key extra values, each stored as
 * a single-entry map appended to extrasValues. In strategy 2, getValue and getExtra both return
 * the default. Otherwise getValue turns null into an empty string and stores it, while getExtra
 * returns the value of the first map holding the key, or the default when none does. isFirstVisit
 * scans the same maps to tell whether a key was already added.
 */
package com.velreren.baselib.privacy.record;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.velreren.baselib.privacy.strategy.StrategyFormatter;
import org.velreren.android.corejar.debug.DebugLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class StringRecord extends BaseRecord implements PrivacyRecord {
    private volatile String value;
    private volatile List<Map<String, String>> extrasValues = new ArrayList<>();
    private volatile String defaultValue;

    public String getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }
        // The default may be null here, whereas the other path never returns null.
        if (valueStrategy == 2) {
            return defaultValue;
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra(String key) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }
        if (valueStrategy == 2) {
            return defaultValue;
        }
        // Maps are searched in insertion order, so if a key was added twice the earliest value is
        // returned.
        for (Map<String, String> extrasValue : extrasValues) {
            if (extrasValue != null && extrasValue.containsKey(key)) {
                return extrasValue.get(key);
            }
        }
        return defaultValue;
    }

    /**
     * Returns the live list, so changes by callers are seen by getExtra and isFirstVisit.
     */
    public List<Map<String, String>> getExtrasValues() {
        return extrasValues;
    }

    public void addExtra(String key, String value) {
        // Null or empty keys are dropped. Duplicate keys are appended again rather than replacing
        // the earlier entry.
        if (TextUtils.isEmpty(key)) return;
        Map<String, String> extra = new HashMap<>();
        extra.put(key, value);
        extrasValues.add(extra);
    }

    /**
     * Starts with no extras, and inherited strategy and timestamp at 0.
     */
    public StringRecord(String visitName, String permission, boolean hasInputParams, int interval, String defaultValue) {
        this.intervalLevel = interval;
        this.defaultValue = defaultValue;
        this.visitName = visitName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    @Override
    public boolean isFirstVisit(String extra) {
        // Gives true only for a keyed record whose non-empty key was never passed to addExtra.
        if (!hasInputParams || TextUtils.isEmpty(extra)) {
            return false;
        }
        for (Map<String, String> extrasValue : extrasValues) {
            if (extrasValue != null && extrasValue.containsKey(extra)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "[visit: " + visitName + "], valueStrategy=" + StrategyFormatter.format(valueStrategy) + ", hasInputParams=" + hasInputParams + ", value=" + value +  ", extrasValue=" + extrasValues + ", defaultValue=" + defaultValue + ", intervalLevel=" + intervalLevel + ", timeStamp=" + timeStamp + ", callNumber=" + callNumber + ", readWithPermission=" + readWithPermission + ", permission=" + permission;
    }
}
