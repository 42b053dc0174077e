package com.velreren.qyapm.agent.android;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * State of the APM agent that the report senders read. Until the app starts the agent (after the
 * privacy consent, since reports carry device data) the APM and network switches read as off;
 * failure recovery stays on.
 */
public class Agent {

    private static volatile boolean started;

    /**
     * Starts the agent with APM and network monitoring on.
     */
    public static void start() {
        started = true;
    }

    public static Context getContext() {
        return QyContext.getAppContext();
    }

    public static boolean isStarted() {
        return started;
    }

    public static boolean isApmEnabled() {
        return started;
    }

    public static boolean isNetworkEnabled() {
        return started;
    }

    public static boolean isRecoveryEnabled() {
        return true;
    }

    public static boolean isNetworkFailRecoverySwitch() {
        return true;
    }

    /**
     * 0 mainland, 1 international.
     */
    public static int getRegion() {
        return 0;
    }

    public static String getScheme() {
        return "https";
    }

    public static String getProtocol() {
        return "https";
    }
}
