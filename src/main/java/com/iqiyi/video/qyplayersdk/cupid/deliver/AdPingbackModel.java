package com.iqiyi.video.qyplayersdk.cupid.deliver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds no state. Its nested annotations are source-retained, so they only guide compile-time
 * checks and limit no value at runtime.
 */
public class AdPingbackModel {
    public AdPingbackModel() {
    }

    /**
     * ad clicked type. do pingback
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdPingbackType {
    }

    /**
     * ad clicked which area. do click pingback
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdClickArea {
    }

    /**
     * ad sub types. do differently pingback
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdSubType {
    }
}
