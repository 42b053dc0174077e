/*
 * Reports a boolean state together with an int status.
 */
package com.iqiyi.finance.callback;

public interface FlagCallback {

    void onStatusChanged(boolean checked, int status);
}
