package com.iqiyi.passportsdk.multiaccount;

/**
 * Result of the multi-account check: whether the phone has other accounts, and those accounts.
 */
public class MultiAccountCheck extends MultiAccountInfo {
    public boolean hasMultiAccount;
}
