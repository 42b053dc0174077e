package com.velreren.share.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.constants.ShareConstants;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * The share SDK's QQ page: it receives the ShareBean in extra "bundle" / "bean" (its channel fields
 * filled by QqShareHandler), hands it to the QQ SDK (QQ friends for channel "qq", else Qzone) and
 * reports QQ's answer as the share result.
 */
public class ShareQQActivity extends Activity implements IUiListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareBean bean = getIntent().getBundleExtra("bundle").getParcelable("bean");
        Bundle params = new Bundle();
        params.putString("title", bean.getChannelTitle());
        params.putString("summary", bean.getChannelDes());
        params.putString("targetUrl", bean.getChannelUrl());
        params.putString("imageUrl", bean.getChannelImgUrlOrPath());
        Tencent tencent = Tencent.createInstance(ShareConstants.qqAppId, this);
        if ("qq".equals(bean.getChannel())) {
            tencent.shareToQQ(this, params, this);
        } else {
            tencent.shareToQzone(this, params, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void onComplete(Object response) {
        finishWith(1);
    }

    @Override
    public void onError(UiError error) {
        finishWith(2);
    }

    @Override
    public void onCancel() {
        finishWith(3);
    }

    private void finishWith(int resultCode) {
        ShareResultTransfer.getInstance().setResultCode(resultCode);
        finish();
    }
}
