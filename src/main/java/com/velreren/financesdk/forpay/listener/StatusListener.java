/*
 * Reports a status flag together with a data string.
 */
package com.velreren.financesdk.forpay.listener;

public interface StatusListener {
    void onStatus(boolean status, String data);
}
