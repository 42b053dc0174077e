package com.iqiyi.payment.qq;

import android.app.Activity;
import android.os.Bundle;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.payment.pay.PayManager;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/**
 * The page QQ opens with its answer to a QQ wallet payment (scheme "<package>.qwallet", the
 * callbackScheme QqPayChain sends): the answer goes to the running payment, and the page closes.
 */
public class QqPayCallbackActivity extends Activity implements IOpenApiListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenApiFactory.getInstance(this, AppConfig.getQqAppId()).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        PayManager.onQqResponse(response);
    }
}
