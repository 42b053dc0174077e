// Stand-in for the QQ wallet open API (not served): the QQ app is absent here, so no request is sent and no payment is made.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public interface IOpenApi {

    /** Whether the QQ app is on the device. */
    boolean isMobileQQInstalled();

    /** Hands the request to the QQ app; false when it could not be sent. */
    boolean execApi(BaseApi api);
}
