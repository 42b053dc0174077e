/*
 * Abstract listener for integer status codes, given as none 0, start 1 and end 2.
 */
package com.iqiyi.webcontainer.business;

public abstract class StatusCallback {
    public static int STATUS_NONE =0;
    public static int STATUS_START =1;
    public static int STATUS_END =2;

    public abstract void onStatusChanged(int status);
}
