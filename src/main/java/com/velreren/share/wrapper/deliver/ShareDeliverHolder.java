/*
 * Holds one optional DeliverCallback and relays platform events to it; setDeliver accepts null to
 * clear it, after which dispatchResult drops events silently.
 */
package com.velreren.share.wrapper.deliver;

import com.velreren.share.deliver.DeliverCallback;

public class ShareDeliverHolder {
    private static DeliverCallback deliver;

    public static void setDeliver(DeliverCallback callback) {
        deliver = callback;
    }

    public static void dispatchResult(int platform, String event) {
        if (deliver != null) {
            deliver.onEvent(platform, event);
        }
    }
}
