package com.iqiyi.webcontainer.delegate;

/**
 * Declares no methods, so any object type can be stored as the bridge.
 */
public interface WebViewBridge {
}
