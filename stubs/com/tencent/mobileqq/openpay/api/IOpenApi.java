// Stand-in for the QQ wallet open API (not served): hands requests to the QQ app and reads its answers.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public interface IOpenApi {

    /** Whether the QQ app is on the device. */
    boolean isMobileQQInstalled();

    /** Hands the request to the QQ app; false when it could not be sent. */
    boolean execApi(BaseApi api);

    /** Reads QQ's answer from the intent that opened the callback page and hands it to the listener. */
    void handleIntent(Intent intent, IOpenApiListener listener);
}
