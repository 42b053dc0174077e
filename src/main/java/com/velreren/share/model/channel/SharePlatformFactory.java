/*
 * Maps a platform key to its AbsSharePlatform subclass and records the choice in shared static
 * state. Along with creating the handler, it sets ShareStatistics.currentPageTag, turns on the
 * activity-required flag for the wechat, wechatpyq and xlwb keys, stores the key on the bean and
 * on ShareResultTransfer, and records the channel. AbsSharePlatform.share later reads the bean's
 * channel and that flag, so this call belongs before share.
 */
package com.velreren.share.model.channel;

import android.os.Bundle;

import com.velreren.share.ShareStatistics;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.wrapper.debug.DebugLogger;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * 根据渠道创建不同分享渠道的实体
 */
public class SharePlatformFactory {
    public static AbsSharePlatform createPlatform(ShareBean bean, String platform) {
        AbsSharePlatform sharePlatform = null;
        String pingBackPageTag = "";
        switch (platform) {
            // qq and qqsp use the same handler class and differ only in the statistics tag, and
            // the same holds for wechat and wechatpyq.
            case "qq":
                sharePlatform = new QqShareHandler();
                pingBackPageTag = "share_qq_friend";
                break;
            case "qqsp":
                sharePlatform = new QqShareHandler();
                pingBackPageTag = "share_qq_zone";
                break;
            case "wechat":
                sharePlatform = new WeChatShare();
                ShareStatistics.setActivityRequired(true);
                pingBackPageTag = "share_wechat_friend";
                break;
            case "wechatpyq":
                sharePlatform = new WeChatShare();
                ShareStatistics.setActivityRequired(true);
                pingBackPageTag = "share_wechat_circle";
                break;
            case "xlwb":
                sharePlatform = new WeiboShareChannel();
                ShareStatistics.setActivityRequired(true);
                pingBackPageTag = "share_weibo";
                break;
            case "zfb":
                sharePlatform = new ZhifubaoShareChannel();
                pingBackPageTag = "share_zhifubao_friend";
                break;
            case "paopao":
                sharePlatform = new PaoPaoSharePlatform();
                pingBackPageTag = "share_paopao";
                break;
            case "link":
                sharePlatform = new LinkSharePlatform();
                pingBackPageTag = "share_link";
                break;
            case "shortcut":
                sharePlatform = new ShortcutShareHandler();
                pingBackPageTag = "share_desktop";
                break;
            case "share_collect":
                // Example: a dialog bundle whose share_has_collect is 1 gives the tag
                // cancel_collect; any other value, or no bundle, gives collect.
                boolean hasCollect = false;
                Bundle extra = bean.getDialogBundle();
                if (extra != null) {
                    hasCollect = (1 == extra.getInt("share_has_collect"));
                }
                sharePlatform = new CollectSharePlatform();
                pingBackPageTag = hasCollect ?
                        "cancel_collect" : "collect";
                break;
            case "report":
                sharePlatform = new ReportShareHandler();
                pingBackPageTag = "share_report";
                break;
            case "poster":
                sharePlatform = new PosterSharePlatform();
                pingBackPageTag = "generate_poster";
                break;
            default:
                // An unknown key returns null with an empty tag.
                DebugLogger.log("ShareFactory-->: ", "platform is not right, see ShareBean defination");
                break;
        }
        // 记录分享渠道
        ShareStatistics.currentPageTag = pingBackPageTag;
        // 设置分享渠道
        if (sharePlatform != null) {
            // The channel is stored only when a handler exists, so an unknown key leaves the
            // bean's previous channel in place.
            bean.setChannel(platform);
            ShareResultTransfer.getInstance().setSharePlatform(platform);
        }

        // recordChannel runs for every key, including unknown ones, which are recorded with the
        // empty tag.
        ShareStatistics.recordChannel(bean, 1, pingBackPageTag);
        return sharePlatform;
    }
}
