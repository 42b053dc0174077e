// Stand-in for the QQ wallet open API (not served): the QQ app's answer (retCode 0 = done).
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {
    public int retCode = -9999999;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
