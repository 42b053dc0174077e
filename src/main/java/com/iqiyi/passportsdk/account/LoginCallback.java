package com.iqiyi.passportsdk.account;

/**
 * The account SDK's login callback ({@link com.iqiyi.passportsdk.callback.LoginCallback}) under
 * the name this package's callers use.
 */
public interface LoginCallback extends com.iqiyi.passportsdk.callback.LoginCallback {
}
