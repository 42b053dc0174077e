/*
 * Shares by copying the link to the clipboard. canShare builds the channel URL, appending fixed
 * tracking parameters unless the bean disables them, and stores it on the bean; doShare later
 * reads that stored URL, so the base class's check-then-share order matters. The copy runs
 * directly on the main thread and otherwise through ShareExecutor, and the outcome is written to
 * ShareResultTransfer as code 1 or 2.
 */
package com.velreren.share.model.channel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.share.ShareResource.ShareStringResources;
import com.velreren.share.ShareStatistics;
import com.velreren.share.debug.ShareDebugHelper;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.util.ShareExecutor;
import com.velreren.share.util.ShareUtils;
import com.velreren.share.wrapper.deliver.ShareDeliverHolder;
import com.velreren.share.wrapper.debug.DebugLogger;
import com.velreren.share.wrapper.toast.ShareToastHolder;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;

public class LinkSharePlatform extends AbsSharePlatform {
    @Override
    protected boolean canShare(Context ctx, ShareBean bean) {
        // The bean is rejected only when the debug failure simulation is on and the URL is empty;
        // every other bean passes.
        if (ShareDebugHelper.isSimulateFailure() && TextUtils.isEmpty(bean.getUrl())) {
            return false;
        }
        String channelUrl = buildChannelUrl(bean);
        bean.setChannelUrl(channelUrl);
        return true;
    }

    @Override
    protected void doShare(Context ctx, ShareBean bean) {
        DebugLogger.log("ShareLink---->", "enter share");
        copyLinkAsync(ctx, bean);
    }

    private String buildChannelUrl(ShareBean bean) {
        final String url = bean.getUrl();
        if (bean.getDisableAutoAddUrlParams()) {
            return url;
        }
        // Example: with auto parameters enabled, ShareUtils.appendParam appends p1=2_22_222 and
        // social_platform=link to the bean URL.
        String ext = "p1=2_22_222&social_platform=link";
        String fullUrl = ShareUtils.appendParam(url, ext);
        return fullUrl;
    }

    private void copyLinkAsync(final Context context, final ShareBean bean) {
        if (ShareUtils.isMainThread()) {
            copyToClipboard(context, bean, bean.getChannelUrl());
        } else {
            ShareExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    copyToClipboard(context, bean, bean.getChannelUrl());
                }
            });
        }
        // Completion is recorded right after dispatch, so on the executor path it can be recorded
        // before the copy has finished.
        ShareStatistics.recordShareComplete(context);
    }

    private void copyToClipboard(Context context, ShareBean bean, String url) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip;
        // Up to Jelly Bean a plain-text clip is used; later versions put the URL in both the text
        // and HTML parts.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            clip = ClipData.newPlainText("Html Text", url);
        } else {
            clip = ClipData.newHtmlText("Html Text", url, url);
        }
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            // The clip is checked again after it is set; a missing clipboard service and an empty
            // clipboard both lead to onCopyFailed.
            if (clipboard.hasPrimaryClip()) {
                // show copy success
                if (bean.isShowSuccessResultToast()) {
                    ShareToastHolder.showToast(QyContext.getAppContext(), context.getString(ShareStringResources.copy_success));
                    ShareDeliverHolder.dispatchResult(5, "share_link");
                }
                ShareResultTransfer.getInstance().setResultCode(1);
            } else {
                onCopyFailed(context, bean);
            }
        } else {
            onCopyFailed(context, bean);
        }
    }

    private void onCopyFailed(Context context, ShareBean bean) {
        if (bean.isShowFailResultToast()) {
            ShareToastHolder.showToast(QyContext.getAppContext(), context.getString(ShareStringResources.copy_failed));
        }
        ShareResultTransfer.getInstance().setResultCode(2);
    }
}
