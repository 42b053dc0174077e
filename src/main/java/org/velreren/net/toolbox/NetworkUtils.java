/*
 * Classifies the device's connectivity for the network layer. On each call, getNetworkStatus asks
 * ConnectivityManager for the active network and maps it to a NetworkStatus. setNetworkInfo keeps
 * the last NetworkInfo a monitor hands in, and ifSupportIPv6 scans the local interfaces for a
 * routable IPv6 address.
 */
package org.velreren.net.toolbox;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network state as the network layer sees it.
 */
public class NetworkUtils {

    public enum NetworkStatus {
        OFF, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, OTHER
    }

    /**
     * volatile, so a value written by setNetworkInfo on one thread is seen at once by other
     * threads.
     */
    private static volatile NetworkInfo sNetworkInfo;

    /**
     * The connected network, or null when there is none.
     */
    public static NetworkInfo getAvailableNetWorkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected, for example one still connecting, counts as
        // none.
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * Keeps the latest network info that NetworkMonitor saw.
     */
    public static void setNetworkInfo(NetworkInfo info, Context context) {
        sNetworkInfo = info;
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        NetworkInfo info = getAvailableNetWorkInfo(context);
        // The order of checks: no connected network gives OFF, then wifi, then any type other than
        // mobile (such as ethernet) gives OTHER.
        if (info == null) {
            return NetworkStatus.OFF;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkStatus.WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkStatus.OTHER;
        }
        // The subtype picks the generation: GPRS, EDGE, CDMA, 1xRTT and iDEN are 2G, LTE is 4G and
        // NR is 5G. Every other mobile subtype, including UMTS, HSPA and unknown, counts as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkStatus.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkStatus.MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkStatus.MOBILE_5G;
            default:
                return NetworkStatus.MOBILE_3G;
        }
    }

    /**
     * True when a network interface holds a global (not link-local or loopback) IPv6 address.
     */
    public static boolean ifSupportIPv6() {
        try {
            // getNetworkInterfaces returns null when no interface exists. Collections.list then
            // throws a NullPointerException, which is caught below as "no IPv6".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The first global IPv6 address found ends the scan.
                    if (address instanceof Inet6Address && !address.isLoopbackAddress()
                            && !address.isLinkLocalAddress()) {
                        return true;
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            return false;
        }
        return false;
    }
}
