/*
 * Gateway statistics that start at a fail rate of 0 instead of 1 and report any rate below 0.3 as
 * 0. Small failure rates therefore do not move the gateway behind other policies when they are
 * ranked.
 */
package org.velreren.net.dispatcher.sendpolicy;

public class GatewayPolicyStatistics extends SendPolicyStatistics {
    private static final long PING_GATEWAY_COLD_TIME = 2 * 60 * 1000L;
    private static final float FAIL_RATE_THRESHOLD = 0.3f;
    private long lastPingTimestamp = 0L;

    public GatewayPolicyStatistics(int defaultPriority, String tag) {
        super(defaultPriority, tag);
        failRate = 0f;
    }

    @Override
    public float getFailRate() {
        // Example: a stored rate of 0.2 reads as 0, while 0.4 reads as 0.4.
        if (failRate < FAIL_RATE_THRESHOLD) {
            return 0f;
        }
        return failRate;
    }

}
