package com.iqiyi.video.qyplayersdk.util;

import com.velreren.baselib.net.NetworkStatus;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.network.NetworkUtils;
import org.velreren.context.QyContext;

/**
 * Mobile-traffic state of the player: the 4G tip is due on a mobile network the user has not
 * allowed; the app has no operator free-traffic service, so its statuses are empty.
 */
public class PlayerTrafficHelper {

    public static boolean isShow4GTips() {
        NetworkStatus status = NetworkUtils.getNetworkType(PlayerGlobals.appContext);
        boolean mobile = status == NetworkStatus.MOBILE_2G || status == NetworkStatus.MOBILE_3G
                || status == NetworkStatus.MOBILE_4G || status == NetworkStatus.MOBILE_5G;
        return mobile && !QyContext.isAllowMobile();
    }

    public static String getTfStatus() {
        return "";
    }

    public static String getFlowStatus(boolean isPluginProcess) {
        return "";
    }
}
