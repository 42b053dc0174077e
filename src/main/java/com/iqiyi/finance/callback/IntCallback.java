/*
 * Delivers a single int result to the caller.
 */
package com.iqiyi.finance.callback;

public interface IntCallback {

    void onResult(int result);
}
