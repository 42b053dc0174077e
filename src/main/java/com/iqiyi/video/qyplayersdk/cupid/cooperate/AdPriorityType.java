/*
 * Turns the numeric ad priorities marked with @AdPriority into their constant names.
 * toPriorityName is a plain switch over six known values and returns an empty string for any other
 * value.
 */
package com.iqiyi.video.qyplayersdk.cupid.cooperate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdPriorityType {
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdPriority {
    }

    /**
     * Returns the name of the given ad priority, or an empty string for an unknown one.
     */
    public static String toPriorityName(@AdPriority int priority) {
        // The cases are not in numeric order. For example, 97 yields AD_PRIORITY_CONTENT, while
        // 101 falls through to the default.
        switch (priority) {
            case 0:
                return "AD_PRIORITY_WHOLE_CORNER";
            case 100:
                return "AD_PRIORITY_PRE";
            case 99:
                return "AD_PRIORITY_PAUSE";
            case 98:
                return "AD_PRIORITY_COMMON_OVERLAY";
            case 96:
                return "AD_PRIORITY_VIEW_POINT";
            case 97:
                return "AD_PRIORITY_CONTENT";
            default:
                return "";
        }
    }
}
