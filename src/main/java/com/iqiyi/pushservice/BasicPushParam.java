/*
 * Immutable holder for what the app states about itself to the push SDK: app id, platform and OS
 * details, app version, device identifier, channel, region and user agent. Each value is set once
 * in the constructor and read back through its getter.
 */
package com.iqiyi.pushservice;

/**
 * What the app tells the push SDK about itself at init.
 */
public class BasicPushParam {

    private final int appId;
    private final String platform;
    private final String osPlatform;
    private final String appVer;
    private final String deviceIdentifier;
    private final String channel;
    private final String osVersion;
    private final String region;
    private final String ua;

    /**
     * No argument is checked, so a null string is stored as given and later returned unchanged by
     * its getter.
     */
    public BasicPushParam(int appId, String platform, String osPlatform, String appVer, String deviceIdentifier,
                          String channel, String osVersion, String region, String ua) {
        this.appId = appId;
        this.platform = platform;
        this.osPlatform = osPlatform;
        this.appVer = appVer;
        this.deviceIdentifier = deviceIdentifier;
        this.channel = channel;
        this.osVersion = osVersion;
        this.region = region;
        this.ua = ua;
    }

    public int getAppId() {
        return appId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getOsPlatform() {
        return osPlatform;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public String getChannel() {
        return channel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getRegion() {
        return region;
    }

    public String getUa() {
        return ua;
    }

    /**
     * Builds a one-line summary for logs that leaves out deviceIdentifier, osVersion and ua. A
     * null field prints as "null" through string concatenation.
     */
    public String logString() {
        return "BasicPushParam{appId=" + appId + ", platform=" + platform + ", osPlatform=" + osPlatform
                + ", appVer=" + appVer + ", channel=" + channel + ", region=" + region + "}";
    }
}
