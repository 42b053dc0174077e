/*
 * Prepares a share for this channel and hands it to the share plugin process. canShare validates
 * the bean by share type and fills its channel fields, and doShare tags statistics and sends the
 * bean with a ShareResultCallback. When the plugin answers, the callback compares the returned
 * toast text with localized success, cancel and fail strings. It records result code 1, 3, 2 or 0
 * on ShareResultTransfer.
 */
package com.velreren.share.model.channel;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;

import com.velreren.share.ShareResource;
import com.velreren.share.ShareStatistics;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.util.ShareResultToaster;
import com.velreren.share.util.SharePluginHelper;
import com.velreren.share.util.ShareUtils;
import com.velreren.share.wrapper.debug.DebugLogger;

public class ZhifubaoShareChannel extends AbsSharePlatform {
    @Override
    protected void doShare(Context context, ShareBean bean) {
        DebugLogger.log("ShareZFB--->", "enter share");
        launchShare(context, bean);
    }

    @Override
    protected boolean canShare(Context context, ShareBean bean) {
        // There is no channel-specific type override here; type 4 and any other value are
        // rejected.
        int shareType = bean.getShareType();
        switch (shareType) {
            case 0:
            case 1:
            case 5:
                return shareFull(bean);
            case 2:
                return shareTitleOnly(bean);
            case 3:
                return shareBitmap(bean);
            default:
                break;
        }
        return false;
    }

    /**
     * Type 3 writes no channel fields. It only requires the bitmap URL to be a non-empty http URL
     * or an existing file.
     */
    private boolean shareBitmap(ShareBean bean) {
        return isValidImageUrl(bean.getBitmapUrl());
    }

    private boolean isValidImageUrl(String url) {
        return ShareUtils.isNonEmptyHttpUrl(url) || ShareUtils.isFileAvailable(url);
    }

    private boolean shareTitleOnly(ShareBean bean) {
        bean.setChannelTitle(getShareTitle(bean));
        return true;
    }

    private boolean shareFull(ShareBean bean) {
        // When checkShareUrls fails, the share is rejected before any channel field is written.
        if (!ShareUtils.checkShareUrls(bean.getUrl(), bean.getBitmapUrl())) {
            return false;
        }
        bean.setChannelUrl(buildAlipayUrl(bean));
        bean.setChannelTitle(getShareTitle(bean));
        bean.setChannelDes(getShareDes(bean));
        bean.setChannelImgUrlOrPath(resolveImageUrl(bean));
        return true;
    }

    private String buildAlipayUrl(ShareBean bean) {
        // Tracking parameters are skipped when auto parameters are disabled, but common parameters
        // are always appended.
        String channelUrl = bean.getDisableAutoAddUrlParams() ? bean.getUrl() : ShareUtils.appendParam(bean.getUrl(),
                "p1=2_22_222&social_platform=zhifubao_friend");
        channelUrl = ShareUtils.appendParam(channelUrl, ShareStatistics.getCommonUrlParams());
        return channelUrl;
    }

    private String resolveImageUrl(ShareBean bean) {
        String url = bean.getBitmapUrl();
        if (TextUtils.isEmpty(url)) {
            // An empty bitmap URL falls back to a fixed default image.
            url = "http://images.example/share/default.png";
        }
        return url;
    }

    /**
     * The channel-specific text wins over the description, and a literal "des" is used when both
     * are empty.
     */
    private String getShareDes(ShareBean bean) {
        String des = bean.getDes();
        if (!TextUtils.isEmpty(bean.getAliText())) {
            des = bean.getAliText();
        }
        if (TextUtils.isEmpty(des)) {
            des = "des";
        }
        return des;
    }

    /**
     * The channel-specific title wins over the title, and a literal "title" is used when both are
     * empty.
     */
    private String getShareTitle(ShareBean bean) {
        String title = bean.getTitle();
        if (!TextUtils.isEmpty(bean.getAliTitle())) {
            title = bean.getAliTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = "title";
        }
        return title;
    }

    private void launchShare(Context context, ShareBean bean) {
        bean.setRseat("clkshr_21");
        bean.setShrtgt("21");
        // The application context is used for the plugin call, while the caller's context only
        // goes to the callback for statistics and toasts.
        SharePluginHelper.shareInPluginProcess(QyContext.getAppContext(), bean, new ShareResultCallback(context, bean));
    }

    /**
     * Being static with a weakly held Context, a pending plugin callback does not keep the
     * caller's Context from being collected.
     */
    private static class ShareResultCallback extends Callback<PluginExBean> {
        private WeakReference<Context> contextRef;
        private ShareBean shareBean;

        public ShareResultCallback(Context weakContext, ShareBean bean) {
            contextRef = new WeakReference<Context>(weakContext);
            this.shareBean = bean;
        }

        @Override
        public void onSuccess(PluginExBean pluginExBean) {
            onShareResult(pluginExBean);
        }

        public void onShareResult(PluginExBean exBean) {
            // Share state is finished with the live context or cleared if the context has been
            // collected.
            if (contextRef.get() != null) {
                ShareStatistics.finishShare(contextRef.get());
            }else{
                ShareStatistics.clearShareState();
            }

            Context context = contextRef.get();
            String shareToastStr = exBean.getBundle().getString("shareToast");
            int resultCode;
            // The result is read from localized strings, which need a context. If the context is
            // gone, or the text matches none of them, the code is 0 and no toast is shown.
            if (context != null && context.getResources().getString(ShareResource.ShareStringResources.sns_share_success).equals(shareToastStr)) {
                ShareDeliver.sendShareSuccessStatistics(QyContext.getAppContext(), shareBean);
                ShareResultToaster.showShareResultToast(context, shareBean, 1);
                resultCode = 1;
            } else if (context != null && context.getString(ShareResource.ShareStringResources.sns_share_cancel).equals(shareToastStr)) {
                ShareResultToaster.showShareResultToast(context, shareBean, 3);
                resultCode = 3;
            } else if (context != null && context.getString(ShareResource.ShareStringResources.sns_share_fail).equals(shareToastStr)) {
                ShareResultToaster.showShareResultToast(context, shareBean, 2);
                resultCode = 2;
            } else {
                resultCode = 0;
            }
            ShareResultTransfer.getInstance().setResultCode(resultCode);
        }
    }
}
