/*
 * Single-method callback that DelegateManager stores for reload notifications.
 */
package com.iqiyi.webcontainer.delegate;

public interface ReloadListener {
    void onReload();
}
