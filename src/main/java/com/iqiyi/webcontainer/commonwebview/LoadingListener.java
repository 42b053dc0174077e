/*
 * Single-method callback that receives a boolean loading flag.
 */
package com.iqiyi.webcontainer.commonwebview;

public interface LoadingListener {
    void onStateChanged(boolean loading);
}
