/*
 * Receives bank card results; the presenter's success path passes action id 1 with the response
 * JSON.
 */
package com.velreren.financesdk.forpay.listener;

public interface BankCardListener {
    void onResult(int actionId, String resultData);
}
