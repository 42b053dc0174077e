package com.cloud.game.cloudgame.utils;

import com.cloud.game.CloudApplication;
import com.cloud.game.app.version.AppUtils;

/**
 * App facts that web pages receive: the version name and the server (API mode) in use.
 */
public class AppInfo {
    public static String version = "";
    public static String serverId = "";

    public static void init() {
        version = AppUtils.getVersionName(CloudApplication.applicationContext);
        serverId = String.valueOf(CloudApplication.API_MODE);
    }
}
