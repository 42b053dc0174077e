package com.iqiyi.passportsdk.model;

/**
 * Which third-party login the SNS login page runs: its name, login type (1 Baidu, 29 WeChat,
 * 38 Apple, ...) and whether it is a QR-scan login.
 */
public class SnsLoginConfig {
    public String config_name;
    public int login_type;
    public boolean isQrScanType;
    /** Which account type a bind-login binds (a BindType ordinal). */
    public int bind_type;

    public enum BindType {
        QZONE, SINA
    }
}
