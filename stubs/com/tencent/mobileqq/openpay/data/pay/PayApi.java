// Stand-in for the QQ wallet open API (not served): a pay request to the QQ app.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {
    public String tokenId;
    public String nonce;
    public long timeStamp;
    public String sig;
    public String sigType;
    public String bargainorId;

    @Override
    public boolean checkParams() {
        return notEmpty(appId) && notEmpty(tokenId) && notEmpty(serialNumber) && notEmpty(nonce)
                && timeStamp > 0 && notEmpty(sig) && notEmpty(bargainorId) && notEmpty(callbackScheme);
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
