/*
 * Hands a non-empty channel pay string to DxmWallet.doPay and turns the wallet's callback into a
 * two-entry map, which it passes to PayConstants.onResult.
 */
package com.iqiyi.payment.baidu;

import android.app.Activity;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.DxmWallet;
import com.iqiyi.basepay.api.PayConstants;
import com.iqiyi.basepay.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class BaiduPayLauncher {

    public static void startPay(Activity activity, String channelPayData,final PayConstants payConstants){
        // For null or empty data the method returns at once: doPay is not called and onResult
        // never fires.
        if(!StringUtils.isEmpty(channelPayData)) {
            DxmWallet.doPay(activity, channelPayData, new PayCallBack() {
                @Override
                public void onPayResult(int i, String s) {
                    Map<String, String> map = new HashMap<>();
                    // The int result goes in as a decimal string under "code", and the wallet's
                    // string goes under "data".
                    map.put("code", i + "");
                    map.put("data", s);
                    payConstants.onResult(map);
                }
            });
        }
    }
}
