/*
 * Reports a pay-way outcome as an integer code with a data string.
 */
package com.velreren.financesdk.forpay.listener;

public interface PayWayListener {
    void onPayWayResult(int code, String data);
}
