/*
 * Handles the report channel. canShare accepts the share when the share bundle holds a non-empty
 * key_report_url, when ShareResultTransfer has extras, or when the bean has a tvid. doShare either
 * shows the qypage module's negative dialog with those extras or runs the login-and-report flow.
 */
package com.velreren.share.model.channel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.share.ShareStatistics;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.util.ShareUtils;
import com.velreren.share.wrapper.debug.DebugLogger;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.api.qypage.IQYPageApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 举报分享处理
 */
public class ReportShareHandler extends AbsSharePlatform {

    @Override
    protected boolean canShare(Context context, ShareBean shareBean) {
        Bundle extras = shareBean.getShareBundle();
        // Checks run in this order; only a missing tvid can reject, and extras in
        // ShareResultTransfer accept the share even without a tvid.
        if (extras != null && !TextUtils.isEmpty(extras.getString("key_report_url"))) {
            return true;
        }
        if (ShareResultTransfer.getInstance().getExtras() != null) {
            return true;
        }
        if (TextUtils.isEmpty(shareBean.getTvid())) {
            DebugLogger.log("ShareReport--->", "tvid is Null, so return false");
            return false;
        }
        return true;
    }

    @Override
    protected void doShare(Context context, ShareBean shareBean) {
        // Branches on the same extras test as canShare, and loading is dismissed when the dialog's
        // listener reports success. A share accepted only through key_report_url or a tvid goes to
        // ensureLoginAndReport.
        if (ShareResultTransfer.getInstance().getExtras() != null) {
            ModuleManager.getModule("qypage", IQYPageApi.class)
                    .showNegativeDialogWithListener(context, ShareResultTransfer.getInstance().getExtras(),
                            ShareResultTransfer.getInstance().getObjectCallback(), new Callback<Object>() {
                                @Override
                                public void onSuccess(Object data) {
                                    ShareStatistics.dismissLoading(context);
                                }
                            });
        } else {
            ShareUtils.ensureLoginAndReport(context, shareBean);
        }
    }
}
