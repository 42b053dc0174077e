/*
 * Shares to the paopao module. canShare stores the channel URL on the bean, with the paopao
 * tracking parameters appended unless they are disabled, and doShare checks the login state
 * through the passport module. A logged-in user, or share location 2202_1, goes straight to
 * shareToPaopao. Otherwise ResumeShareCallback is registered with the passport module and the
 * passport lite page is opened, so the share resumes when that callback reports success.
 * shareToPaopao packs the bean into JSON strings inside a Bundle for the paopao module, and that
 * module's asynchronous reply decides the result.
 */
package com.velreren.share.model.channel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.share.ShareStatistics;
import com.velreren.share.debug.ShareDebugHelper;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.util.ShareResultToaster;
import com.velreren.share.util.ShareUtils;
import com.velreren.share.wrapper.debug.DebugLogger;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PaoPaoSharePlatform extends AbsSharePlatform {
    @Override
    protected boolean canShare(Context ctx, ShareBean bean) {
        // As in the link channel, the bean is rejected only when the debug failure simulation is
        // on and the URL is empty.
        if (ShareDebugHelper.isSimulateFailure() && TextUtils.isEmpty(bean.getUrl())) {
            return false;
        }
        String channelUrl = buildChannelUrl(bean);
        bean.setChannelUrl(channelUrl);
        return true;
    }

    @Override
    protected void doShare(Context ctx, ShareBean bean) {
        DebugLogger.log("SharePaoPao---->", "enter share");
        shareOrLogin(ctx, bean);
    }

    private String buildChannelUrl(ShareBean bean) {
        if (bean.getDisableAutoAddUrlParams()) {
            return bean.getUrl();
        }
        String ext = "p1=2_22_222&social_platform=paopao";
        String fullUrl = ShareUtils.appendParam(bean.getUrl(), ext);
        return fullUrl;
    }

    private void shareOrLogin(Context ctx, ShareBean bean) {
        // The passport module returns the login state as an Object, which is unboxed to boolean
        // here.
        boolean login = (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(
                PassportExBean.obtain(100)
        );
        // Share location 2202_1 shares right away even when the user is not logged in.
        if (login || "2202_1".equals(bean.getShareLocation())) {
            shareToPaopao(ctx, bean);
            return;
        }
        // not logged in: share after login succeeds
        PassportExBean bundle = PassportExBean.obtain(220);
        ModuleManager.getInstance().getPassportModule().sendDataToModule(
                bundle, new ResumeShareCallback(ctx, bean)
        );
        QYIntent callIntent = new QYIntent("iqiyi://router/passport/lite");
        callIntent.withParams("actionid", 17);
        ActivityRouter.getInstance().start(ctx, callIntent);
    }

    private static void shareToPaopao(final Context ctx, ShareBean shareBean) {
        final ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        // These fixed statistics fields for the paopao channel are written onto the bean before it
        // is sent.
        shareBean.setRseat("clkshr_24");
        shareBean.setShrtgt("24");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tvid", shareBean.getTvid());
            jsonObject.put("albumid", shareBean.getR());
            // An empty dn is sent as the string 0, so the key is present in shareJson in both
            // branches.
            if (TextUtils.isEmpty(shareBean.getDn())) {
                jsonObject.put("dn", "0");
            } else {
                jsonObject.put("dn", shareBean.getDn());
            }
            // The url field carries the channel URL that canShare stored, not the raw bean URL.
            jsonObject.put("url", shareBean.getChannelUrl());
            jsonObject.put("pic", shareBean.getBitmapUrl());
            jsonObject.put("title", shareBean.getTitle());
            jsonObject.put("text", shareBean.getDes());
            jsonObject.put("source1", "tvshr");
            jsonObject.put("source2", "tvshr");

            // tvshrJson repeats the source tags and adds the app channel key and the client
            // version.
            JSONObject tvshrObject = new JSONObject();
            tvshrObject.put("source1", "tvshr");
            tvshrObject.put("source2", "tvshr");
            tvshrObject.put("mKey", QyContext.getAppChannelKey());
            tvshrObject.put("version", QyContext.getClientVersion(ctx));

            final PaoPaoExBean paopaoBean = new PaoPaoExBean(108);
            paopaoBean.mContext = ctx;
            Bundle bundle = new Bundle();
            bundle.putString("PaopaoFeedShareData", shareBean.getPaopaoFeedShareData());
            bundle.putString("shareJson", jsonObject.toString());
            bundle.putString("tvshrJson", tvshrObject.toString());
            bundle.putString("paopaoJson", shareBean.getPaopaoJson());
            bundle.putInt("position", shareBean.getVideoShareWithFeed());
            // The extras carry shareJson, tvshrJson, the bean's paopao feed data and JSON, and the
            // video-with-feed position; the context travels on the same bean.
            paopaoBean.mExtras = bundle;

            // 分享到泡泡结果回调
            ModuleManager.getInstance()
                    .getPaoPaoModule()
                    .sendDataToModule(paopaoBean, new Callback() {
                        @Override
                        public void onSuccess(Object data) {
                            handleResult((String) data);
                        }

                        public void handleResult(String data) {
                            // Completion is recorded for every reply that arrives. Only code 1
                            // sends the success statistics, shows the success toast and sets
                            // result code 1; other codes leave the result unchanged.
                            ShareStatistics.recordShareComplete(ctx);
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                int code = jsonObject.optInt("code");
                                if (1 == code) { // 成功
                                    ShareDeliver.sendShareSuccessStatistics(QyContext.getAppContext(), shareBean);
                                    ShareResultToaster.showShareResultToast(QyContext.getAppContext(),
                                            shareBean, 1);
                                    transfer.setResultCode(1);
                                }
                            } catch (JSONException e) {
                                // A reply that cannot be parsed is only logged.
                                DebugLogger.log("SharePaoPao---->", e.getMessage());
                            }
                        }
                    });
        } catch (JSONException e) {
            // A failure while building the JSON payload counts as a failed share: the completion
            // is recorded, the failure toast is shown and result code 2 is set.
            ShareStatistics.recordShareComplete(ctx);
            ShareResultToaster.showShareResultToast(QyContext.getAppContext(),
                    shareBean, 2);
            ShareResultTransfer.getInstance().setResultCode(2);
            DebugLogger.log("SharePaoPao---->", e.getMessage());
        }
    }

    /**
     * Resumes the paopao share when the passport module reports success. The context is held
     * through a WeakReference, so a pending login does not keep it alive; if the context has been
     * collected, the share is dropped without notice.
     */
    private static class ResumeShareCallback extends Callback<Object> {
        WeakReference<Context> contextRef;
        ShareBean shareBean;

        public ResumeShareCallback(Context ctx, ShareBean bean) {
            this.contextRef = new WeakReference<>(ctx);
            this.shareBean = bean;
        }

        @Override
        public void onSuccess(Object o) {
            if (contextRef.get() != null) {
                shareToPaopao(contextRef.get(), shareBean);
            }
        }
    }
}
