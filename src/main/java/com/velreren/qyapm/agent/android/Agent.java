package com.velreren.qyapm.agent.android;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * State of the APM agent that the report senders read. The agent is not started in this app (no
 * start call exists), so the APM and network switches read as off; failure recovery stays on.
 */
public class Agent {

    public static Context getContext() {
        return QyContext.getAppContext();
    }

    public static boolean isStarted() {
        return false;
    }

    public static boolean isApmEnabled() {
        return false;
    }

    public static boolean isNetworkEnabled() {
        return false;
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
