package com.velreren.share.wrapper.constants;

import com.velreren.share.ShareConfig;

/** The share SDK's settings: app ids from the app's ShareConfig and the default share image. */
public class ShareConstants {
    /** Image shared when a share gives none (setting "share.default.image"). */
    public static final String DEFAULT_IMAGE_URL = System.getProperty("share.default.image",
            "https://pic.example/share/default_share_image.png");
    public static final String DEFAULT_SHARE_IMAGE = DEFAULT_IMAGE_URL;

    /** WeChat app id. */
    public static String appId;
    public static String qqAppId;

    public static void setConfig(ShareConfig config) {
        appId = config.getWechatAppId();
        qqAppId = config.getQqAppId();
    }
}
