// Stand-in for the DXM (Baidu) wallet SDK (not served): how the wallet reports a payment (0 paid, 1 paying, 2 not paid).
package com.baidu.android.pay;

public interface PayCallBack {

    void onPayResult(int statusCode, String info);
}
