package com.iqiyi.passportsdk.auth;

/**
 * An app the user authorized to use the account: its agent type, name and icon.
 */
class PsdkAppAuthInfo {
    String agentType;
    String appName;
    String appIcon;
}
