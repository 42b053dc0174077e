package com.iqiyi.video.qyplayersdk.adapter;

/**
 * The operator free-traffic (flow package) state the player reports. The app has no operator
 * traffic service: no flow type ("0"), no operator, no parameters, traffic not used up.
 */
public class TrafficAdapter {

    public static String getFlowType() {
        return "0";
    }

    public static String getOperator() {
        return "";
    }

    public static String getTrafficParams(boolean isPluginProcess) {
        return "";
    }

    public static boolean isTrafficExhausted() {
        return false;
    }
}
