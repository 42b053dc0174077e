package com.iqiyi.passportsdk.account;

/**
 * The account SDK's request callback ({@link com.iqiyi.passportsdk.callback.RequestCallback})
 * under the name this package's callers use.
 */
public interface RequestCallback extends com.iqiyi.passportsdk.callback.RequestCallback {
}
