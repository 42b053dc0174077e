/*
 * Callback interface with two notifications: a new integer index and a changed boolean enabled
 * flag.
 */
package com.velreren.financesdk.forpay.bankcard.callback;

/**
 * 银行卡页面的监听器
 */
public interface BankCardChangeListener {

  void onIndexChanged(int index);

  void onEnabledChanged(boolean hint);

}
