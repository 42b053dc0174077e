/*
 * Shows share toasts through ShareToastHolder, from plain text, from a resource id, or chosen from
 * a share result code and the bean's per-result flags.
 */
package com.velreren.share.util;

import android.content.Context;

import com.velreren.share.ShareResource;
import com.velreren.share.wrapper.toast.ShareToastHolder;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * Toast to display share result.
 */
public class ShareResultToaster {

    public static void showToast(Context context, String msg) {
        ShareToastHolder.showToast(context, msg);
    }

    public static void showToastRes(Context context, int resId) {
        ShareToastHolder.showToastById(context, resId);
    }

    public static void showShareResultToast(final Context context,
                                            final ShareBean shareBean,
                                            final int resultCode) {
        // A null bean shows nothing, since the flags that allow each toast come from the bean.
        if (shareBean == null) {
            return;
        }

        // Codes 1, 2 and 3 map to success, failure and cancel toasts, each behind its own flag;
        // for example, code 2 with isShowFailResultToast false shows nothing.
        switch (resultCode) {
            case 1:
                if (shareBean.isShowSuccessResultToast()) {
                    showToastRes(context, ShareResource.ShareStringResources.sns_share_success);
                }
                break;
            case 2:
                if (shareBean.isShowFailResultToast()) {
                    showToastRes(context, ShareResource.ShareStringResources.sns_share_fail);
                }
                break;
            case 3:
                if (shareBean.isShowCancelResultToast()) {
                    showToastRes(context, ShareResource.ShareStringResources.sns_share_cancel);
                }
                break;
            default:
                // Any other code, such as 0, shows the thanks string, gated by the success flag
                // rather than a flag of its own.
                if (shareBean.isShowSuccessResultToast()) {
                    showToastRes(context, ShareResource.ShareStringResources.share_share_wx_thanks);
                }
                break;
        }
    }

}
