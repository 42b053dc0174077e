package com.iqiyi.passportsdk.interflow.core;

/**
 * An app that may ask this account for a login (interflow caller): its agent type, name, icon.
 */
public class CallerInfo {
    public String agentType;
    public String appName;
    public String icon;
}
