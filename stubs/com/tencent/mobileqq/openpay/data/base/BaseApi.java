// Stand-in for the QQ wallet open API (not served): a request to the QQ app.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;

    /** Whether the fields the QQ app needs are all set. */
    public abstract boolean checkParams();
}
