/*
 * Reads the user's auth cookie and the device and client fields from the config held by the
 * PayManager singleton, and signs request parameters through SignUtils. Each getter fetches the
 * config again on every call, so it returns whatever config is set at that moment. A missing
 * config, account or platform, or a null field, yields "" rather than null, so callers can put
 * results straight into request maps. getVersion is the one value not taken from the config.
 */
package com.iqiyi.finance.app;

import com.iqiyi.basepay.a.PayAccount;
import com.iqiyi.basepay.a.PayConfig;
import com.iqiyi.basepay.a.PayManager;
import com.iqiyi.basepay.a.PayPlatform;
import com.velreren.financesdk.forpay.util.SignUtils;

import java.util.Map;

/**
 * User, device and client values sent to the wallet server, read from what the host handed to the
 * billing library at start (CloudApplication: com.iqiyi.basepay.a.PayManager).
 */
public class AppInfo {
    /** Version of the wallet request format. */
    private static final String API_VERSION = "1.0.0";

    /**
     * Null when no config has been set yet; each getter turns that into "".
     */
    private static PayAccount account() {
        PayConfig config = PayManager.getInstance().getConfig();
        return config == null ? null : config.account;
    }

    private static PayPlatform platform() {
        PayConfig config = PayManager.getInstance().getConfig();
        return config == null ? null : config.platform;
    }

    /**
     * Keeps every public getter null-free: null becomes "", and other strings pass through
     * unchanged.
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String getAuthCookie() {
        PayAccount account = account();
        return account == null ? "" : orEmpty(account.getAuthCookie());
    }

    public static String getDeviceId() {
        PayPlatform platform = platform();
        return platform == null ? "" : orEmpty(platform.getDeviceId());
    }

    public static String getVersion() {
        return API_VERSION;
    }

    public static String getPlatform() {
        PayPlatform platform = platform();
        return platform == null ? "" : orEmpty(platform.getClientCode());
    }

    public static String getClientVersion() {
        PayPlatform platform = platform();
        return platform == null ? "" : orEmpty(platform.getClientVersion());
    }

    public static String getPtid() {
        PayPlatform platform = platform();
        return platform == null ? "" : orEmpty(platform.getPtid());
    }

    public static String getDfp() {
        PayPlatform platform = platform();
        return platform == null ? "" : orEmpty(platform.getDfp());
    }

    public static String getAgentType() {
        PayPlatform platform = platform();
        return platform == null ? "" : orEmpty(platform.getAgentType());
    }

    /**
     * Passes params and key straight to SignUtils.generateSign, with none of the null handling the
     * getters apply.
     */
    public static String sign(Map<String, String> params, String key) {
        return SignUtils.generateSign(params, key);
    }
}
