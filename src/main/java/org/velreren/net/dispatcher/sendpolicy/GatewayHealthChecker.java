/*
 * Probes the gateway and restores its standing once it recovers. When the gateway's fail rate is
 * above that of the gateway-fallback policy, a keep-alive is sent at most once per cold period.
 * Each success counts toward a threshold, after which the gateway fail rate is reset to zero. Each
 * failure clears the count and schedules another check on a shared handler thread. When the
 * gateway is no worse than the fallback, the success count is cleared.
 */
package org.velreren.net.dispatcher.sendpolicy;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.net.HttpLog;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.net.httpengine.impl.GatewayHelper;
import org.velreren.net.thread.ThreadPoolManager;

public class GatewayHealthChecker {
    /**
     * Cold period in ms between probes; it is also the delay before a rescheduled check.
     */
    public static long CHECK_GW_COLD_TIME = 60 * 1000L;
    /**
     * Number of keep-alive successes needed in a row before the gateway fail rate is reset.
     */
    public static int CHANGE_TO_GATEWAY_TIME_THRESHOLD = 3;

    private static final int MSG_CHECK_GATEWAY_HEALTH = 1;

    /**
     * Count of keep-alive successes since the last failure or reset.
     */
    private AtomicInteger continueSuccessTime = new AtomicInteger(0);
    SendPolicyStatistics gatewayStatistics = null;
    SendPolicyStatistics gatewayFallbackStatistics = null;

    private long lastCheckTime = 0;

    /**
     * Delayed checks run on the looper of the common handler thread from ThreadPoolManager.
     */
    private Handler handler = new Handler(ThreadPoolManager.getInstance().getCommonHandlerThread().getLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_CHECK_GATEWAY_HEALTH) {
                checkGatewayHealth();
            }
        }
    };

    public GatewayHealthChecker() {
        gatewayStatistics = RequestResultCollector.getInstance().getStatistics(GatewaySendPolicy.class);
        gatewayFallbackStatistics = RequestResultCollector.getInstance().getStatistics(GatewayFallbackSendPolicy.class);
    }

    public void checkGatewayHealth() {
        if (gatewayStatistics.getFailRate() > gatewayFallbackStatistics.getFailRate()) {
            long now = SystemClock.elapsedRealtime();
            // Tested outside the lock first and then again inside it, so two callers in the same
            // window cannot both send a probe.
            if (now - lastCheckTime > CHECK_GW_COLD_TIME) {
                synchronized (this) {
                    if (now - lastCheckTime <= CHECK_GW_COLD_TIME) {
                        return;
                    }
                    lastCheckTime = now;
                }
                GatewayHelper.sendGatewayKeepAlive(new IHttpCallback() {
                    @Override
                    public void onResponse(Object o) {
                        continueSuccessTime.incrementAndGet();
                        if (continueSuccessTime.get() >= CHANGE_TO_GATEWAY_TIME_THRESHOLD) {
                            HttpLog.v("Gateway Check, success %d times, reset fail rate.",
                                    continueSuccessTime.get());
                            // Sets total to 2 and fills every sample with 0, so the fail rate
                            // stays 0 until two new samples arrive. It is then computed over those
                            // two samples plus two zero-filled slots.
                            gatewayStatistics.resetFailRate(0, (byte) 0, 2);
                            continueSuccessTime.set(0);
                        } else {
                            HttpLog.v("Gateway Check,, success %d times, continue.", continueSuccessTime.get());
                            handler.removeMessages(MSG_CHECK_GATEWAY_HEALTH);
                            // The delay is set just past the cold period, so the next check passes
                            // the cold-time gate measured from when this probe was sent.
                            handler.sendMessageDelayed(Message.obtain(handler, MSG_CHECK_GATEWAY_HEALTH), CHECK_GW_COLD_TIME + 100);
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        HttpLog.v("Gateway Check fail, continue to check.");
                        continueSuccessTime.set(0);
                        handler.removeMessages(MSG_CHECK_GATEWAY_HEALTH);
                        // lastCheckTime was set when the probe went out, so by the time this check
                        // runs the elapsed time already exceeds the cold period.
                        handler.sendMessageDelayed(Message.obtain(handler, MSG_CHECK_GATEWAY_HEALTH), CHECK_GW_COLD_TIME);
                    }
                }, null);
            }
        } else {
            // The gateway is no worse than the fallback, so any partial run of successes is
            // discarded.
            if (continueSuccessTime.get() != 0) {
                continueSuccessTime.set(0);
            }
        }
    }

}
