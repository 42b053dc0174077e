package org.velreren.android.pingback;

import android.content.Context;

import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.internal.logger.PingbackLog;

/**
 * Sets up the pingback sender of one business (biz key) with the parameter delegate that supplies
 * the default parameters of each pingback.
 */
public class PingbackInitializer {

    private final Context context;
    private final String bizKey;
    private final ParameterDelegate delegate;
    private boolean monitorQos;

    public PingbackInitializer(Context context, String bizKey, ParameterDelegate delegate) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.bizKey = bizKey;
        this.delegate = delegate;
    }

    public PingbackInitializer setDebugMode(boolean debug) {
        PingbackLog.setDebugMode(debug);
        return this;
    }

    /**
     * With QoS monitoring on, each sent pingback's outcome is logged with its time taken.
     */
    public PingbackInitializer setMonitorQos(boolean monitorQos) {
        this.monitorQos = monitorQos;
        return this;
    }

    /**
     * Cloud control (sending rules fetched from a config server) has no server to ask here: the
     * sender always sends.
     */
    public PingbackInitializer setCloudControl(boolean cloudControl) {
        return this;
    }

    public IPingbackManager initAndGet() {
        PingbackContextHolder.setContext(context);
        return PingbackManager.register(context, new PingbackManager.Sender(bizKey, delegate, monitorQos));
    }
}
