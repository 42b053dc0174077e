package com.velreren.share;

import android.app.Activity;
import android.os.Bundle;

import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.util.ShareDispatcher;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * Host of the share panel for callers without an Activity: shows the panel for the ShareBean in
 * extra "bundle" / "bean" and closes when the panel closes.
 */
public class SharePanelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        ShareBean bean = bundle == null ? null : (ShareBean) bundle.getParcelable("bean");
        if (bean == null) {
            finish();
            return;
        }
        bean.context = this;
        final ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        final ShareBean.IOnWrapperDismissListener outer = transfer.getWrapperDismissListener();
        transfer.setWrapperDismissListener(new ShareBean.IOnWrapperDismissListener() {
            @Override
            public void onDismiss(int resultCode) {
                if (outer != null) {
                    outer.onDismiss(resultCode);
                }
                finish();
            }
        });
        new ShareDispatcher().share(bean);
    }
}
