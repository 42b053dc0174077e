/*
 * Wires up the share SDK. initShareSdk builds a ShareConfig from this package's logger, toaster,
 * deliver and image-loader classes and hands it to the ShareManager singleton. share builds
 * webpage ShareParams and opens the share screen through ShareModule. Share outcomes come back
 * through an anonymous listener that logs them and forwards them to the optional
 * ShareResultCallback.
 */
package com.cloud.game.app.d;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.velreren.share.ShareConfig;
import com.velreren.share.ShareModule;
import com.velreren.share.config.ShareManager;

import org.velreren.share.bean.ShareParams;

public class ShareUtils {

    /**
     * Builds the share configuration and registers it with the SDK. The QQ and WeChat ids are the
     * same strings PassportConfig2 returns.
     */
    public static void initShareSdk(){
        // Fresh helper instances are created on each call, so calling initShareSdk again registers
        // a new config with new objects.
        ShareConfig shareConfig = new ShareConfig.Builder()
                //设置日志开关
                .logger(new ShareLogger())
                //设置toast提示
                .toast(new ShareToastListener())
                //设置deliver回调
                .deliver(new ShareDeliverListener())
                //设置图片加载器
                .imageLoader(new ShareImageLoader())
                .qqAppId("YOUR_QQ_APP_ID")
                .wechatAppId("YOUR_WECHAT_APP_ID")
                .build();
        // The config takes effect through the ShareManager singleton; nothing is returned to the
        // caller.
        ShareManager.getInstance().init(shareConfig);
    }

    /**
     * 分享
     * @param context 上届界面，用于启动分享界面
     * @param title 标题
     * @param description 描述
     * @param imgUrl 图片地址
     * @param url 链接地址
     */
    public static void share(@NonNull Context context,
                             @NonNull String title,
                             @NonNull String description,
                             @NonNull String imgUrl,
                             @NonNull String url,
                             ShareResultCallback callback) {
        ShareModule.startShare(context, new ShareParams.Builder()
                //分享标题
                .title(title)
                //分享描述
                .description(description)
                //分享图片
                .imgUrl(imgUrl)
                //分享链接
                .url(url)
                //设置需要显示的目标分享平台
                .orderPlatfroms("wechat", "wechat_pyq", "qq", "qqzone", "copylink")
                //设置分享类型为网页
                .shareType("webpage")
                // 分享结果回调
                .shareResultListener(new ShareParams.IOnShareResultListener() {
                    @Override
                    public void onShareResult(String s, String s1) {
                        Log.d("ShareUtils", "收到的回调是" + s + s1);
                        // A null callback is allowed: the result is still logged but goes nowhere
                        // else.
                        if (callback != null) {
                            callback.onShareResult(s, s1);
                        }
                    }
                })
                .shareItemClickListener(new ShareParams.IOnShareItemClickListener(){
                    @Override
                    public void onShareItemClick(String s) {
                        // Item clicks are only logged; the chosen platform key s is not acted on
                        // here.
                        Log.d("ShareUtils", "share, onShareItemClick: s = " + s);
                    }
                })
                .build());
    }
}
