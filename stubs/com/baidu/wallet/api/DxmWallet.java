// Stand-in for the DXM (Baidu) wallet SDK (not served): no wallet can be reached here, so every payment answers not paid.
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.android.pay.PayCallBack;

public class DxmWallet {
    private static final int NOT_PAID = 2;

    public static void doPay(Context context, String orderInfo, PayCallBack callBack) {
        callBack.onPayResult(NOT_PAID, "DXM wallet not available");
    }

    public static void doAuthPay(Context context, String orderInfo, PayCallBack callBack) {
        callBack.onPayResult(NOT_PAID, "DXM wallet not available");
    }
}
