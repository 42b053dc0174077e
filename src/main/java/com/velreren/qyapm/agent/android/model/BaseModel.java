/*
 * Snapshots, once per construction, the device and app identity fields that reports share, read
 * through the agent's app context. When that context is null, every context-based field becomes
 * "". Build values (OS version, ABI, brand, model, hardware) are instead read on each getter call.
 * The user id, patch version, tmemh and graykey getters always return "".
 */
package com.velreren.qyapm.agent.android.model;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.velreren.qyapm.agent.android.Agent;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * The device and app fields every APM report starts with; none is null.
 */
public class BaseModel {

    private final String platform;
    private final String deviceId;
    private final String qyidv2;
    private final String appVersion;
    private final String channelId;
    private final String netWork;
    private final String tmem;

    public BaseModel() {
        // The null check is repeated per field, so a missing context gives "" for each field
        // instead of a call made with null.
        Context context = Agent.getContext();
        platform = context == null ? "" : nonNull(PlatformUtil.getPingbackP1(context));
        deviceId = context == null ? "" : nonNull(QyContext.getQiyiId(context));
        qyidv2 = context == null ? "" : nonNull(QyContext.getQiyiIdV2(context));
        appVersion = context == null ? "" : nonNull(QyContext.getClientVersion(context));
        // The channel key is read without the context, so it is filled even when the context is
        // null.
        channelId = nonNull(QyContext.getAppChannelKey());
        // Stores the status enum constant's name as the report text.
        netWork = context == null ? "" : NetworkUtils.getNetworkStatus(context).name();
        tmem = context == null ? "" : totalMemoryMb(context);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static String totalMemoryMb(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Rounded down to whole megabytes: 3,221,225,472 bytes / 1,048,576 gives 3072; a totalMem
        // of 0 gives "" rather than "0".
        return info.totalMem > 0 ? String.valueOf(info.totalMem / (1024 * 1024)) : "";
    }

    public String getPlatform() {
        return platform;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getQyidv2() {
        return qyidv2;
    }

    /**
     * The APM agent has no account access: no user id.
     */
    public String getUserId() {
        return "";
    }

    public String getOsVersion() {
        return nonNull(Build.VERSION.RELEASE);
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * No hotfix patch is loaded by the agent: no patch version.
     */
    public String getPatchVersion() {
        return "";
    }

    public String getArch() {
        // The first entry is the device's preferred ABI; an empty array gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public String getChannelId() {
        return channelId;
    }

    public String getNetWork() {
        return netWork;
    }

    public String getDeviceBrand() {
        return nonNull(Build.BRAND);
    }

    public String getDeviceName() {
        return nonNull(Build.MODEL);
    }

    public String getCpu() {
        return nonNull(Build.HARDWARE);
    }

    public String getTmem() {
        return tmem;
    }

    public String getTmemh() {
        return "";
    }

    public String getGraykey() {
        return "";
    }
}
