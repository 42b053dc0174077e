/*
 * Record for one visit whose value is a ClipDescription, alongside a default that getValue returns
 * when valueStrategy is 2. A null stored value is passed back unchanged, with no empty
 * placeholder. isFirstVisit reports an input key as new only when the record takes input and no
 * map in extrasValues already contains that key.
 */
package com.velreren.baselib.privacy.record;

import android.content.ClipDescription;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.velreren.baselib.privacy.strategy.StrategyFormatter;
import org.velreren.android.corejar.debug.DebugLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ClipDescriptionRecord extends BaseRecord implements PrivacyRecord {
    private volatile ClipDescription value;
    private volatile List<Map<String, ClipDescription>> extrasValues = new ArrayList();
    private volatile ClipDescription defaultValue;

    public ClipDescription getValue() {
        if (DebugLog.isDebug()) {
            DebugLog.i("PrivacyApi", this);
        }
        // With strategy 2 the stored value is ignored, even if it was set, and the default,
        // possibly null, is returned.
        if (valueStrategy == 2) {
            return defaultValue;
        }
        return value;
    }

    public void setValue(ClipDescription value) {
        this.value = value;
    }

    /**
     * The fields inherited from BaseRecord that are not set here stay at 0 or false.
     */
    public ClipDescriptionRecord(String visitName, String permission, boolean hasInputParams, int interval, ClipDescription defaultValue) {
        this.intervalLevel = interval;
        this.defaultValue = defaultValue;
        this.visitName = visitName;
        this.permission = permission;
        this.hasInputParams = hasInputParams;
    }

    @Override
    public boolean isFirstVisit(String extra) {
        // Non-keyed records and empty keys always give false. Otherwise each stored map is checked
        // in order.
        if (!hasInputParams || TextUtils.isEmpty(extra)) {
            return false;
        }
        for (Map<String, ClipDescription> extrasValue : extrasValues) {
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
