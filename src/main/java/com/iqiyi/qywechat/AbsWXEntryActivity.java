package com.iqiyi.qywechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The page WeChat calls back: it hands WeChat's intent to the API object, which calls onReq or
 * onResp of the subclass. Without an API object (WeChat not set up) it closes.
 */
public abstract class AbsWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = WXApiManager.getInstance().getApi();
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }
}
