package com.iqiyi.finance.app;

import com.iqiyi.basepay.a.c;
import com.iqiyi.basepay.a.d;
import com.iqiyi.basepay.a.e;
import com.iqiyi.basepay.a.f;
import com.velreren.financesdk.forpay.util.SignUtils;

import java.util.Map;

/**
 * User, device and client values sent to the wallet server, read from what the host handed to the
 * billing library at start (CloudApplication: com.iqiyi.basepay.a.f).
 */
public class AppInfo {
    /** Version of the wallet request format. */
    private static final String API_VERSION = "1.0.0";

    private static c account() {
        e config = f.a().getConfig();
        return config == null ? null : config.account;
    }

    private static d platform() {
        e config = f.a().getConfig();
        return config == null ? null : config.platform;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String getAuthCookie() {
        c account = account();
        return account == null ? "" : orEmpty(account.getAuthCookie());
    }

    public static String getDeviceId() {
        d platform = platform();
        return platform == null ? "" : orEmpty(platform.getDeviceId());
    }

    public static String getVersion() {
        return API_VERSION;
    }

    public static String getPlatform() {
        d platform = platform();
        return platform == null ? "" : orEmpty(platform.getClientCode());
    }

    public static String getClientVersion() {
        d platform = platform();
        return platform == null ? "" : orEmpty(platform.getClientVersion());
    }

    public static String getPtid() {
        d platform = platform();
        return platform == null ? "" : orEmpty(platform.getPtid());
    }

    public static String getDfp() {
        d platform = platform();
        return platform == null ? "" : orEmpty(platform.getDfp());
    }

    public static String getAgentType() {
        d platform = platform();
        return platform == null ? "" : orEmpty(platform.getAgentType());
    }

    public static String sign(Map<String, String> params, String key) {
        return SignUtils.generateSign(params, key);
    }
}
