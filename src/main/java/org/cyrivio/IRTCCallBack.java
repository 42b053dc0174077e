/*
 * Callback for RTC notices: typed messages, and errors with category, code and description.
 */
package org.cyrivio;

public interface IRTCCallBack {

    void OnRTCNotify(int type,String msg);


    void OnRTCErrorNotify(int category, int code, String description);

}
