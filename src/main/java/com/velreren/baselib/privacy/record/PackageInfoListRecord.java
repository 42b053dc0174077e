/*
 * Record for one visit whose value is a list of PackageInfo, with a default list that getValue
 * returns when valueStrategy is 2. In any other strategy a null value is replaced by an empty
 * list, which is stored and reused. isFirstVisit decides novelty by checking whether any map in
 * extrasValues is already keyed by the given input.
 */
package com.velreren.baselib.privacy.record;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.velreren.baselib.privacy.strategy.StrategyFormatter;
import org.velreren.android.corejar.debug.DebugLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PackageInfoListRecord extends BaseRecord implements PrivacyRecord {
    private volatile List<PackageInfo> value;
    private volatile List<Map<String, List<PackageInfo>>> extrasValues = new ArrayList();
    private volatile List<PackageInfo> defaultValue;

    public List<PackageInfo> getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }
        // The default list is returned as given and may be null. Only the non-default path
        // guarantees a non-null list.
        if (valueStrategy == 2) {
            return defaultValue;
        }
        if (value == null) {
            value = new ArrayList<>();
        }
        return value;
    }

    public void setValue(List<PackageInfo> value) {
        this.value = value;
    }

    /**
     * Inherited strategy, timestamp and call count begin at 0 until their setters run.
     */
    public PackageInfoListRecord(String visitName, String permission, boolean hasInputParams, int interval, List<PackageInfo> defaultValue) {
        this.intervalLevel = interval;
        this.defaultValue = defaultValue;
        this.visitName = visitName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    @Override
    public boolean isFirstVisit(String extra) {
        // For records without input parameters, or for an empty key, this is always false.
        // Otherwise it is true only when no stored map has the key.
        if (!hasInputParams || TextUtils.isEmpty(extra)) {
            return false;
        }
        for (Map<String, List<PackageInfo>> extrasValue : extrasValues) {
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
