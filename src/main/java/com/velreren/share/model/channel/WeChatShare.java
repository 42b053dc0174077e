/*
 * Prepares and sends shares to WeChat through the WeChat open SDK, either to a chat (channel
 * "wechat") or to the timeline (channel "wechatpyq"). canShare works out the effective share type
 * and runs a matching prepare step. That step checks the inputs and writes the bean's channel
 * fields: title, description, URL, and image or GIF path. shareWithListener then checks that
 * WeChat is installed and supports the target, and dispatches on the stored channel share type to
 * a builder for a video, webpage, text, image, emoji, mini-program or file message. Most builders
 * end in sendMessageWithThumb, which gets a thumbnail from a URL, a local file or the bean's
 * default drawable, compresses it off the calling thread and passes the request to sendRequest.
 * Early exits and send failures set result code 2 on ShareResultTransfer.
 */
package com.velreren.share.model.channel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import com.velreren.share.ShareResource.ShareStringResources;
import com.velreren.share.ShareStatistics;
import com.velreren.share.config.ShareManager;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.util.ShareChannels;
import com.velreren.share.util.ShareExecutor;
import com.velreren.share.util.ShareFileUtils;
import com.velreren.share.util.ShareResultToaster;
import com.velreren.share.util.ShareUtils;
import com.velreren.share.wrapper.constants.ShareConstants;
import com.velreren.share.wrapper.auth.ShareImageLoader;
import com.velreren.share.wrapper.debug.DebugLogger;
import com.velreren.share.wrapper.toast.ShareToastHolder;

import java.io.File;
import java.util.LinkedHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlParamUtils;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.wrapper.IOnShareImageLoaderListener;

/**
 * 分享微信好友和朋友圈
 */
public class WeChatShare extends AbsSharePlatform {
    /**
     * SDK handle, created by initApi inside shareWithListener; sendRequest and shareEmoji
     * dereference it, so they only work after shareWithListener has run.
     */
    private IWXAPI api;

    /**
     * Every channel field that the send path reads is written only by the prepare methods that
     * canShare reaches, so canShare has to run on the same bean first.
     */
    @Override
    protected void doShare(Context context, ShareBean shareBean) {
        shareToWeChat(context, shareBean);
    }

    /**
     * Resolves the effective type, stores it on the bean and returns whether that type's prepare
     * step accepted the data; any type outside 0 to 6 returns false.
     */
    @Override
    protected boolean canShare(Context context, ShareBean bean) {
        //支持分享的类型
        int shareType = bean.getShareType();

        //微信的cover
        if ("wechat".equals(bean.getChannel())
                && bean.getWxShareType() != -1) {
            // Example: channel "wechat", shareType 1 and wxShareType 3 gives 3, so prepareImage
            // runs instead of prepareWebpage.
            shareType = bean.getWxShareType();
        }else if (bean.getWxCircleShareType() != -1) {
            // Reached for any channel when the first test fails, including "wechat" with
            // wxShareType -1, so a circle-specific type can also apply to a chat share.
            shareType = bean.getWxCircleShareType();
        }

        // Only the channel share type changes here; shareWithListener switches on it later, while
        // getShareType keeps its original value.
        bean.setChannelShareType(shareType);
        boolean canShare = false;

        switch (shareType) {
            // Video and webpage share one prepare step; they only diverge at dispatch, where 0
            // goes to shareVideo and 1 to shareWebpage.
            case 0://视频
            case 1://网页
                canShare = prepareWebpage(context, bean);
                break;
            case 2://文本
                canShare = prepareText(context, bean);
                break;
            case 3://图片
                canShare = prepareImage(context, bean);
                break;
            case 4://gif
                canShare = prepareGif(context, bean);
                break;
            case 5://小程序
                // Can fall back to webpage preparation while still returning true, so the stored
                // channel type stays 5.
                canShare = shareMiniApp(context, bean);
                break;
            case 6://文件
                canShare = shareFile(context, bean);
                break;
            default:
                break;
        }
        return canShare;
    }
    /**
     * file share to wx
     */
    private boolean shareFile(Context context, ShareBean share) {
        // Title and description are resolved before the size check so that they are set even when
        // the check fails.
        share.setChannelTitle(resolveTitle(context, share));
        share.setChannelDes(resolveDes(share));
        // is share file oversize
        //分享的file数据不大于10M,或者能找到对应等文件
        if (share.getFileDatas() == null || (share.getFileDatas().length > (10 << 20))){
            // 10 << 20 is 10,485,760 bytes. If the in-memory data is null or larger than that, the
            // share is only allowed when a file exists at getUrl. Example: 12 MB of data with a
            // valid file URL still passes, because shareFileObject sends both the path and the
            // data.
            return ShareUtils.isFileAvailable(share.getUrl());
        }
        // Non-null data of at most 10,485,760 bytes is accepted without looking at the URL.
        return true;
    }
    /**
     * The mini-program path needs both the WeChat capability check and a non-blank miniPath;
     * otherwise the bean is downgraded to a webpage share and validated as one.
     */
    private boolean shareMiniApp(Context context, ShareBean share) {
        //可以用微信分享 && 小程序参数合法
        if (ShareUtils.canShareViaWechat(context, share)
                && checkMiniAppArgs(context, share)) {
            DebugLogger.log("ShareWeiXin---> ", "check miniApp args");
            return prepareMiniApp(context, share);
        } else {
            //不支持miniApp的分享，则转为分享Webpage
            share.setShareType(1);
            DebugLogger.log("ShareWeiXin---> ", "type is miniApp, but not support, "
                    + "so set to ShareBean.WEBPAGE and check video or webpage");
            // The channel share type is still 5 here, so dispatch goes through
            // shareMiniAppOrFallback, which repeats the capability check and sends a video or
            // webpage instead.
            return prepareWebpage(context, share);
        }
    }
    /**
     * Needs no image check, because the mini-program thumbnail is picked later in
     * sendMessageWithThumb; this step never fails.
     */
    private boolean prepareMiniApp(Context context, ShareBean share) {
        String url = buildShareUrl(share);
        share.setChannelUrl(url);
        share.setChannelTitle(resolveTitle(context, share));
        share.setChannelDes(resolveDes(share));
        return true;
    }
    /**
     * Checks only that the bundle exists and that miniPath is non-blank; miniUserName and miniType
     * are read later with fallbacks.
     */
    private boolean checkMiniAppArgs(Context context, ShareBean shareBean) {
        //获取分享的小程序 数据
        Bundle bundle = shareBean.getMiniAppBundle();
        if (bundle == null) {
            DebugLogger.log("ShareWeiXin---> ", "error : share mini app without miniAppBundle");
            return false;
        }
        //小程序的path
        String miniAppPath = bundle.getString("miniPath");
        if (ShareUtils.isBlank(miniAppPath)) {
            DebugLogger.log("ShareWeiXin---> ", "miniAppPath is empty");
            return false;
        }
        return true;
    }
    /**
     * A text share uses only the title as its body, built with the 1024-character rules of
     * resolveWxFriendTitle rather than the 512 cap of resolveTitle.
     */
    private boolean prepareText(Context context, ShareBean share) {
        //分享的文本信息
        String title = resolveWxFriendTitle(context, share);
        share.setChannelTitle(title);
        return true;
    }
    /**
     * Like resolveTitle, but it adds the watching prefix for both channels whenever vv is set,
     * does not look for "[视频直播]", and caps the result at 1024 characters instead of 512.
     */
    private String resolveWxFriendTitle(Context context, ShareBean share) {
        //获取分享的title
        String title = share.getTitle();
        // A switch on a String throws NullPointerException on null, so the bean's channel must be
        // set before this runs.
        switch (share.getChannel()) {
            case "wechat":
                //微信获取单独的title
                title = share.getWxTitle();
                if (ShareUtils.isBlank(title)) {
                    title = share.getTitle();
                }
                break;
            case "wechatpyq":
                //微信朋友圈 获取单独的title
                title  = share.getWxFriendTitle();
                if (ShareUtils.isBlank(title)) {
                    title = share.getTitle();
                }
                break;
            default:
                break;
        }
        //有vv时加前缀
        if (!ShareUtils.isZeroOrEmpty(share.getVv())) {
            // The prefix is added before truncation, so it counts toward the 1024-character limit.
            title = context.getString(ShareStringResources.sns_share_everyone_is_watching) + title;
        }

        //截断长度
        if (!ShareUtils.isBlank(title) && title.length() > 1024) {
            // Example: a 1500-character title keeps its first 1024 characters.
            title = title.substring(0, 1024);
        }
        // A blank result becomes a single space instead of an empty string or null.
        return ShareUtils.isBlank(title)? " ":title;
    }
    /**
     * The image is chosen in this order: the "wechat" image if non-blank, else the circle image if
     * non-blank, else the bitmap URL, else the default image.
     */
    private boolean prepareImage(Context context, ShareBean share) {
        String title = resolveTitle(context, share);
        share.setChannelTitle(title);
        share.setChannelDes(resolveDes(share));

        //图片地址
        String url = share.getBitmapUrl();
        //微信 && 微信的分享图片 不为空
        if ("wechat".equals(share.getChannel()) && !ShareUtils.isBlank(share.getWxImgUrlOrPath())) {
            url = share.getWxImgUrlOrPath();
        }else if (!ShareUtils.isBlank(share.getWxCircleImgUrlOrPath())) {
            //分享到朋友圈 时的图片来源
            url = share.getWxCircleImgUrlOrPath();
        }
        // 如果传入的iamge data数据不为空，则直接返回true
        if (null != share.getImageDatas() && share.getImageDatas().length > 0) {
            // When raw image bytes exist, no channel image path is set and the URL is not checked;
            // shareImageMessage also tests the bytes first, so the unset path is never read on
            // that branch.
            return true;
        } else {
            //图片为空 则设置默认分享图片
            if (ShareUtils.isBlank(url)) {
                // The default image also has to pass isValidPath, otherwise preparation fails.
                url = ShareConstants.DEFAULT_SHARE_IMAGE;
            }
           // 图片是否合格
            if (isValidPath(url)) {
                // shareImageMessage later reads this as the image to load, decode or reference by
                // path.
                share.setChannelImgUrlOrPath(url);
                return true;
            } else {
                return false;
            }
        }
    }
    /**
     * The GIF source is chosen in this order: the WeChat GIF path, then the GIF image path, then
     * the share URL; only the first non-blank value is used.
     */
    private boolean prepareGif(Context context, ShareBean share) {
        String title = resolveTitle(context, share);
        share.setChannelTitle(title);
        share.setChannelDes(resolveDes(share));

        String url = share.getUrl();// gif
        if (!ShareUtils.isBlank(share.getWxGifPath())) {
            url = share.getWxGifPath();
        }else if (!ShareUtils.isBlank(share.getGifImgPath())) {
            url = share.getGifImgPath();
        }
        // The chosen path must pass the same image check used for static images, or the share is
        // refused.
        if (isValidPath(url)) {
            share.setChannelGifPath(url);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shared by the image, GIF and webpage prepare steps, so changing it changes what all three
     * accept.
     */
    private boolean isValidPath(String url) {
        return ShareUtils.isShareableImage(url);
    }

    /**
     * A webpage or video share always needs a link, so a blank URL fails at once, before any image
     * work.
     */
    private boolean prepareWebpage(Context context, ShareBean shareBean) {
        if (ShareUtils.isBlank(shareBean.getUrl())) {
            return false;
        }

        //检查是否能加载及格式
        String url = shareBean.getBitmapUrl();
        // Unlike prepareImage, the "wechat" image is only used when it is already shareable;
        // otherwise the circle image is taken if non-blank, for any channel.
        if ("wechat".equals(shareBean.getChannel()) && ShareUtils
                .isShareableImage(shareBean.getWxImgUrlOrPath())) {
            url = shareBean.getWxImgUrlOrPath();
        } else if (!ShareUtils.isBlank(shareBean.getWxCircleImgUrlOrPath())) {
            url = shareBean.getWxCircleImgUrlOrPath();
        }

        if (ShareUtils.isBlank(url)) {
            url = ShareConstants.DEFAULT_SHARE_IMAGE;
        }

        // If the chosen image, or the default, fails the check, the whole share is refused even
        // though a link exists.
        if (!isValidPath(url)) {
            return false;
        }
        shareBean.setChannelImgUrlOrPath(url);
        // The channel URL is built only after the image passes, so a refused bean keeps its
        // earlier channel URL.
        shareBean.setChannelUrl(buildShareUrl(shareBean));
        shareBean.setChannelTitle(resolveTitle(context, shareBean));
        shareBean.setChannelDes(resolveDes(shareBean));
        return true;
    }

    /**
     * 构建分享的url
     */
    private String buildShareUrl(ShareBean shareBean) {
        // Has two modes that depend on whether ShareManager is initialized: an initialized manager
        // gets only a social_platform tag, and an uninitialized one gets the full parameter set.
        String url = null;
        // On this branch a blank URL stays blank, and channels other than the two WeChat ones get
        // the URL unchanged.
        if (!ShareManager.getInstance().isUninitialized()) {
            //只添加分享平台参数
            url = shareBean.getUrl();
            switch (shareBean.getChannel()) {
                case "wechat":
                    url = ShareUtils.appendParam(url, "social_platform=wechat_friend");
                    break;
                case "wechatpyq":
                    url = ShareUtils.appendParam(url, "social_platform=wechat_circle");
                    break;
            }
            // Example: channel "wechatpyq" gives getUrl plus social_platform=wechat_circle and
            // nothing else.
            return url;
        }

        url = shareBean.getUrl();
        if (ShareUtils.isBlank(url)) {
            // The default link applies only on the uninitialized branch.
            url = "http://m.video.example/play.html";
            DebugLogger.log("ShareWeiXin---> ", "传入的url为空，故设置默认的url为 " + "http://m.video.example/play.html");
        }

        //检查是否开启了自动添加url_param的js (wtq=1),
        boolean autoAddParams = ShareUtils.isWechatJumpEnabled(QyContext.getAppContext(), shareBean);
        if (autoAddParams && !shareBean.getDisableAutoAddUrlParams()) {
            url = ShareUtils.appendParam(url, "wtq=1");// 配置项开启
            // A click pingback is sent only when wtq=1 is actually added.
            ShareDeliver.sendClickPingbackFields("", "", "wtq_prepare", "22", "");
        }

        // Example: channel "wechatpyq", location "2202_2", auto params on and no vfm gives url +
        // p1=2_22_222&social_platform=wechat_circle + src=frdcircle_circ + the common parameters.
        switch (shareBean.getChannel()) {
            case "wechat":
                // Turning auto params off resets the URL to the bean's raw URL, so wtq=1 and the
                // default link are dropped, but the common parameters are still appended at the
                // end.
                if (shareBean.getDisableAutoAddUrlParams()) {
                    //微信分享禁止url的参数自动定义
                    url = shareBean.getUrl();
                } else {
                    //social_platform 分享平台
                    //src  微信分享的具体场景
                    url = ShareUtils.appendParam(url, "p1=2_22_222&social_platform=wechat_friend");
                    // vfm is added only when ShareStatistics decides this bean needs it.
                    if (ShareStatistics.shouldAppendVfm(shareBean)) {
                        url = ShareUtils.appendParam(url, "vfm=m_553_wxfx");
                    }

                    //按分享位置添加src
                    if ("2202_1".equals(shareBean.getShareLocation())) {
                        // Only the two location codes "2202_1" and "2202_2" add a src value; any
                        // other location adds none.
                        url = ShareUtils.appendParam(url, "src=micromsg");
                    } else if ("2202_2".equals(shareBean.getShareLocation())) {
                        url = ShareUtils.appendParam(url, "src=micromsg_circl");
                    }
                }
                break;
            case "wechatpyq":
                if (shareBean.getDisableAutoAddUrlParams()) {
                    //朋友圈分享禁止url的参数自动定义
                    url = shareBean.getUrl();
                } else {
                    // Same steps as the chat case, with timeline-specific social_platform and src
                    // values.
                    url = ShareUtils.appendParam(url, "p1=2_22_222&social_platform=wechat_circle");
                    if (ShareStatistics.shouldAppendVfm(shareBean)) {
                        url = ShareUtils.appendParam(url, "vfm=m_553_wxfx");
                    }

                    //按分享位置添加src
                    if ("2202_1".equals(shareBean.getShareLocation())) {
                        url = ShareUtils.appendParam(url, "src=frdcircle");
                    } else if ("2202_2".equals(shareBean.getShareLocation())) {
                        url = ShareUtils.appendParam(url, "src=frdcircle_circ");
                    }
                }
                break;
            default:
                break;
        }

        //添加分享url使用的公共参数
        return ShareUtils.appendParam(url, getShareParams());
    }

    /**
     * 处理分享来的title
     */
    private String resolveTitle(Context context, ShareBean share) {
        // Starts from the generic title and replaces it with the channel-specific one when that is
        // non-blank; other channels keep the generic title.
        String title = share.getTitle();

        switch (share.getChannel()) {
            case "wechat":
                //微信需要自己的title
                title = share.getWxTitle();
                if (ShareUtils.isBlank(title)) {
                    title = share.getTitle();
                }
                break;
            case "wechatpyq":
                //微信需要自己的title
                title = share.getWxFriendTitle();
                if (ShareUtils.isBlank(title)) {
                    title = share.getTitle();
                }
                // The watching prefix applies only to "wechatpyq", only when vv is set and the
                // title is non-blank, and never when the title already contains "[视频直播]".
                if (!ShareUtils.isZeroOrEmpty(share.getVv()) && !ShareUtils.isBlank(title)
                        && !title.contains("[视频直播]")) {
                    title = context.getString(ShareStringResources.sns_share_everyone_is_watching) + title;
                }
                break;
            default:
                break;
        }

        //微信title最大512长度
        if (ShareUtils.isBlank(title)) {
            // Blank becomes a single space; otherwise the title is cut to 512 characters, so a
            // 600-character title keeps its first 512.
            title = " ";
        } else if (title.length() > 512) {
            title = title.substring(0, 512);
        }
        return title;
    }

    /**
     * 获取微信分享的描述text
     */
    private String resolveDes(ShareBean share) {
        // Picks the description in the same way as the title, with a 1024-character cap and a
        // single space when blank.
        String des = share.getDes();

        switch (share.getChannel()) {
            case "wechat":
                des = share.getWxText();
                if (ShareUtils.isBlank(des)) {
                    des = share.getDes();
                }
                break;
            case "wechatpyq":
                des = share.getWxFriendText();
                if (ShareUtils.isBlank(des)) {
                    des = share.getDes();
                }
                break;
            default:
                break;
        }

        // A space rather than an empty string means the message always has a non-empty
        // description.
        if (ShareUtils.isBlank(des)) {
            des = " ";
        } else if (des.length() > 1024) {
            // 长度限制
            des = des.substring(0, 1024);
        }
        return des;
    }

    /**
     * 进行分享
     */
    public void shareToWeChat(Context context, ShareBean shareBean) {
        // "wechatpyq" marks a timeline share; every other channel is treated as a chat share here.
        boolean isWxFriends = "wechatpyq".equals(shareBean.getChannel());

        // The statistics seat and target codes are "clkshr_7"/"7" for the timeline and
        // "clkshr_8"/"8" otherwise.
        shareBean.setRseat("clkshr_" + (isWxFriends? "7" : "8"));
        shareBean.setShrtgt(isWxFriends? "7" : "8");
        // The listener only reports the dismissal to ShareStatistics; shareWithListener calls it
        // on its early-exit paths.
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ShareStatistics.onShareDismissed(context);
            }
        };
        // The anonymous listener captures context, so the context passed here is also the one used
        // when it fires.
        shareWithListener(context, dismissListener, shareBean);
    }

    /**
     * Replaces any earlier handle on each call, so the handle always matches the latest context.
     */
    private void initApi(Context context) {
        api = ShareChannels.createWxApi(context);
    }

    /**
     * Checks, in order, the context, that WeChat is installed and, for the timeline only, version
     * support. Each failed check ends the share with result code 2 and a dismiss callback, and no
     * message is built.
     */
    public void shareWithListener(Context context, DialogInterface.OnDismissListener dismissListener, ShareBean shareBean) {
        if (context == null) {
            notifyDismiss(dismissListener);
            //context为null 分享失败
            ShareResultTransfer.getInstance().setResultCode(2);
            return;
        }

        // The API is created before the install check, so the check runs after initApi.
        initApi(context);

        // Only this failure also notifies the bean's not-installed listener and tags it with
        // "wechat".
        if (!isWeChatInstalled(context)) {
            ShareToastHolder.showToastById(context, ShareStringResources.share_msg_no_weixin_app);
            notifyDismiss(dismissListener);
            //回调退出分享
            notifyNotInstalled(shareBean.getNotInstallListener());
            ShareResultTransfer.getInstance().setResultCode(2);
            return;
        }

        // Timeline shares need an extra version check; chat shares skip it.
        if ("wechatpyq".equals(shareBean.getChannel()) && !isWeChatPyqSupported(context)) {
            //微信不支持朋友圈分享
            ShareToastHolder.showToastById(context, ShareStringResources.weixin_dialog_msg_weixin_not_support);
            notifyDismiss(dismissListener);
            ShareResultTransfer.getInstance().setResultCode(2);
            return;
        }

        // The bean is stored before dispatch so that ShareResultTransfer holds it when the result
        // comes back.
        ShareResultTransfer.getInstance().setShareBean(shareBean);

        // When the manager is initialized and the bundle has a miniPath key, the mini-program
        // route wins over the stored channel share type, for example even for an image share.
        if (!ShareManager.getInstance().isUninitialized()
                && shareBean.getMiniAppBundle() != null
                && shareBean.getMiniAppBundle().containsKey("miniPath")) {
            //进行小程序分享
            shareMiniAppOrFallback(context, shareBean);
        } else {
            //分享的类型
            switch (shareBean.getChannelShareType()) {
                // These cases match the values that canShare stored, and the builders rely on the
                // channel fields that its prepare steps wrote.
                case 0:
                    shareVideo(context, shareBean);
                    break;
                case 1:
                    shareWebpage(context, shareBean);
                    break;
                case 2:
                    // The channel title from prepareText is the whole text body; the channel
                    // decides chat or timeline.
                    shareTextMessage(context, shareBean.getChannelTitle(), "wechatpyq".equals(shareBean.getChannel()));
                    break;
                case 3:
                    shareImageMessage(context, shareBean);
                    break;
                case 4:
                    shareEmoji(context, shareBean);
                    break;
                case 5:
                    shareMiniAppOrFallback(context, shareBean);
                    break;
                case 6:
                    shareFileObject(context, shareBean);
                    break;
                default:
                    break;
            }
        }

        // Runs as soon as dispatch returns; on the asynchronous image and thumbnail paths the
        // request is usually sent after this.
        ShareStatistics.afterShare(context);
    }

    /**
     * file share to wx
     */
    private void shareFileObject(Context context, ShareBean shareBean) {
        //WXFileObject
        WXFileObject mediaObject = new WXFileObject();
        // The path and the raw bytes are both set, matching the checks in shareFile, where either
        // one can make the share valid.
        mediaObject.filePath = shareBean.getUrl();
        mediaObject.fileData = shareBean.getFileDatas();

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = mediaObject;
        // Only the title is set, so file messages carry no description.
        mediaMessage.title = shareBean.getChannelTitle();

        //分享信息处理
        sendMessage(context, mediaMessage, shareBean, "File");
    }
    /**
     * 允许微信小程序, 则唤起小程序， 否则回落到 Webpage 或者 Video
     */
    private void shareMiniAppOrFallback(Context context, ShareBean shareBean) {
        // 判断是否支持小程序
        if (ShareUtils.canShareViaWechat(context, shareBean) && shareBean.getMiniAppBundle() != null) {
            // Needs both the capability check and a non-null bundle, so shareToMiniProgram can
            // read the bundle without a null check.
            shareToMiniProgram(context, shareBean);
            DebugLogger.log("ShareWeiXin---> ", "mini_app share to mini app real");
        } else {
            //H5播放页的分享
            if (shareBean.isFromPlayerVideo()) {
                // The fallback picks a video message for beans from the player and a webpage
                // message otherwise.
                shareVideo(context, shareBean);
                DebugLogger.log("ShareWeiXin---> ", "mini_app share to video");
            } else {
                shareWebpage(context, shareBean);
                DebugLogger.log("ShareWeiXin---> ", "mini_app share to webpage");
            }
        }
    }

    /**
     * 分享小程序实现方法
     */
    private void shareToMiniProgram(Context context, ShareBean shareBean) {
        // The pingback is sent before the message is built, whether or not sendReq succeeds later.
        ShareDeliver.sendClickPingbackFields("", "", "share_wx_xcx", "", "");
        WXMiniProgramObject mMiniProgram = new WXMiniProgramObject();
        //兼容旧版本，低版本的微信将打开下面的地址
        mMiniProgram.webpageUrl = shareBean.getChannelUrl();
        // The caller has already checked that the bundle is non-null; miniPath may still be blank
        // on this path.
        Bundle miniAppBundle = shareBean.getMiniAppBundle();
        String miniPath = miniAppBundle.getString("miniPath");
        // The common parameters are appended first, and a vfm value from the statistics bundle is
        // then added or replaced, so it takes the place of any vfm already in the path.
        miniPath = ShareUtils.appendParam(miniPath, getShareParams());
        LinkedHashMap<String, String> vfmParams = buildVfmParams(shareBean);
        mMiniProgram.path = (null != vfmParams) ? UrlParamUtils.appendOrReplaceUrlParameter(miniPath, vfmParams) : miniPath;
        DebugLog.d("ShareWeiXin---> ", "path is : " + mMiniProgram.path);
        String miniUserName = miniAppBundle.getString("miniUserName");
        // A blank user name falls back to the fixed literal written here.
        mMiniProgram.userName = ShareUtils.isBlank(miniUserName) ? "MINI_PROGRAM_USER_NAME" : miniUserName;     // 小程序原始ID
        // Bundle.getInt gives 0 when the key is absent.
        mMiniProgram.miniprogramType = miniAppBundle.getInt("miniType"); // 0->正式版; 1->开发版; 2->体验版

        WXMediaMessage msg = new WXMediaMessage(mMiniProgram);
        msg.title = shareBean.getChannelTitle();
        msg.description = shareBean.getChannelDes();
        // Passing true makes sendMessageWithThumb use mini_app_image for chat shares and makes
        // sendImageAsync use JPEG thumbnail compression.
        sendMessageWithThumb(context, msg, shareBean, "miniApp", true);

    }
    /**
     * 获取分享url的公共参数
     */
    private String getShareParams() {
        // The same common parameter string is appended to both the web share URLs and the
        // mini-program path.
        return ShareStatistics.getCommonParams();
    }
    /**
     * Returns a one-entry map under "vfm" when the statistics bundle has a non-blank
     * share_new_vfm, and null otherwise; the caller treats null as "leave the path as it is".
     */
    private LinkedHashMap<String, String> buildVfmParams(ShareBean shareBean) {
        String vfmParams = "";
        if (shareBean != null && shareBean.getStatisticsBundle() != null
                && !ShareUtils.isBlank(shareBean.getStatisticsBundle().getString("share_new_vfm"))) {
            vfmParams = shareBean.getStatisticsBundle().getString("share_new_vfm");
        }
        if (!ShareUtils.isBlank(vfmParams)) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("vfm", vfmParams);
            return map;
        }

        return null;
    }
    /**
     * Calls the listener with a null dialog, so listeners must not use that argument.
     */
    private void notifyDismiss(DialogInterface.OnDismissListener listener) {
        if (listener != null) {
            listener.onDismiss(null);
        }
    }
    /**
     * Reports the missing app as "wechat" for both channels.
     */
    private void notifyNotInstalled(ShareBean.IOnNotInstallListener listener) {
        if (listener != null) {
            listener.onNotInstalled("wechat");
        }
    }

    /**
     * 分享图片
     */
    private void shareImageMessage(final Context context, final ShareBean bean) {
        //图片的地址
        final String url = bean.getChannelImgUrlOrPath();

        // The message and image object are captured by the callbacks below and filled in on
        // whichever thread finishes the loading.
        final WXMediaMessage message = new WXMediaMessage();//message
        final WXImageObject mediaObject = new WXImageObject();//message 数据体

        // There are three sources in this order: raw bytes decoded in the background, a valid
        // image URL loaded with a loading dialog, and otherwise the path passed directly as
        // imagePath.
        if (bean.getImageDatas() != null && bean.getImageDatas().length > 0) {
            DebugLogger.log("ShareWeiXin---> ", "share by bytes");
            ShareStatistics.runInBackground(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = ShareUtils.decodeBytes(bean.getImageDatas());
                    if (null != bmp) {
                        sendImageWithBitmap(context, bean, message, mediaObject, bmp);
                    } else {
                        DebugLogger.log("ShareWeiXin---> ", "bitmap is null");
                        // This failure report runs on the background thread, unlike the
                        // compression failure further down, which is posted through ShareExecutor.
                        onShareFailed(bean);
                    }
                }
            });
        } else if (ShareUtils.isImageValid(url)) {//图片可用的情况
            // Casts context to Activity, so this branch needs an Activity context; the dialog is
            // closed in sendImageWithBitmap or on load failure.
            ShareUtils.showLoadingDialog((Activity) context, context.getString(ShareStringResources.share_handing_image));

            // A successful load moves the compression to the background, because
            // sendImageWithBitmap compresses both the full image and the thumbnail.
            ShareImageLoader.loadImage(context, url, true, new IOnShareImageLoaderListener() {
                @Override
                public void onLoadSuccess(final String imgurl, final Bitmap bitmap) {
                    ShareStatistics.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            sendImageWithBitmap(context, bean, message, mediaObject, bitmap);
                        }
                    });
                }

                @Override
                public void onLoadFailed(String imgurl) {
                    DebugLogger.log("ShareWeiXin---> ", "load iamge error");
                    // The dialog is closed before the failure is reported, since no send follows.
                    ShareUtils.dismissLoadingDialog();
                    onShareFailed(bean);
                }
            });
        } else {
            // The image is sent by path, so only a thumbnail has to be built here.
            mediaObject.imagePath = url;
            message.mediaObject = mediaObject;
            ShareStatistics.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The thumbnail is limited to 150 by 150 with a target of 32.0; a null result
                    // ends the share as a failure.
                    byte[] compress = ShareUtils.loadAndCompress(url, 150.0F, 150.0F, 32.0);
                    if (compress == null) {
                        // 压缩失败
                        ShareExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                onShareFailed(bean);
                            }
                        });
                        return;
                    }
                    // The logged maximum of 32768 is shown next to the actual thumbnail length.
                    message.thumbData = compress;

                    DebugLogger.log("ShareWeiXin---> ", "thumbData size is (max is 32768): " + String.valueOf(message.thumbData.length));

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = createTransaction("img");
                    req.message = message;
                    // Any channel other than "wechat" goes to the timeline scene.
                    req.scene = "wechat".equals(bean.getChannel()) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    // Unlike the other send paths, toBundle is not called on this request.
                    sendRequest((Activity) context, req, "IMAGE");
                }
            });
        }
    }

    /**
     * The transaction is the given type tag with a timestamp added, which keeps repeated shares of
     * the same type apart.
     */
    private String createTransaction(String data) {
        return ShareUtils.appendTimestamp(data);
    }

    /**
     * 发送msg
     * @param bean 分享的数据
     */
    private void sendImageWithBitmap(Context context, ShareBean bean, WXMediaMessage message, WXImageObject mediaObject, Bitmap bmp) {
        // The full image is compressed to a target of 450.0 and the thumbnail is scaled to 150 by
        // 150 with a target of 32.0, with the bean's default picture id passed along.
        mediaObject.imageData = ShareUtils.compressJpegToSize(bmp, 450.0);
        message.thumbData = ShareUtils.scaleAndCompress(context, bmp, bean.getDfPicId(), 150.0, 150.0, 32.0);//压缩图片
        message.mediaObject = mediaObject;
        // Logs both byte lengths; the format arguments are the image data length first and then
        // the thumbnail length.
        DebugLogger.log("ShareWeiXin---> ", String.format("thumbData size is (max is 32768): %s, imageData size is (max is 10240): %s)",  mediaObject.imageData.length, message.thumbData.length));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("Image");
        req.message = message;
        //分享的渠道
        req.scene = "wechat".equals(bean.getChannel()) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        req.toBundle(new Bundle());
        Activity activity = (Activity) context;
        // Closes the dialog on the UI thread, because this method runs on a background thread; the
        // bytes branch shows no dialog but still makes this call.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //关闭加载dialog
                ShareUtils.dismissLoadingDialog();
            }
        });
        // Called from the background thread; sendRequest switches to the UI thread itself only on
        // failure.
        sendRequest(activity, req, "Image");
    }
    /**
     * Uses the application context for the toast, so it does not depend on an Activity and can run
     * from a background thread.
     */
    private void onShareFailed(final ShareBean bean) {
        ShareResultTransfer.getInstance().setResultCode(2);
        ShareResultToaster.showShareResultToast(QyContext.getAppContext(), bean, 2);
        ShareStatistics.finishShare();
    }

    /**
     * Reads api, so shareWithListener must already have created it.
     */
    private void shareEmoji(final Context context, final ShareBean share) {
        final String path = share.getChannelGifPath();
        // Only when the installed WeChat reports an API level of at least the constant shown, the
        // device runs Android Q or later, and the path is a valid local file, is the GIF copied
        // into the share directory and sent as a content URI.
        if (api.getWXAppSupportAPI() >= 654314752
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ShareUtils.isLocalFileValid(path)) {
            // 新版微信支持 ContentProvider 分享, 先复制到分享目录
            ShareUtils.prepareShareDir(context, new Callback() {
                @Override
                public void onSuccess(Object result) {
                    // The callback result is taken to be the share directory; the copy keeps the
                    // original file name.
                    File dir = (File) result;
                    File fromGif = new File(path);
                    File toGif = new File(dir, fromGif.getName());
                    ShareFileUtils.copyFile(fromGif, toGif);
                    // The content URI from the copied file, not the original path, is what gets
                    // sent.
                    String uri = ShareFileUtils.getShareUri(context, toGif);
                    shareEmojiMessage(context, share, uri);
                }
            });
        } else {
            // Otherwise the path, which can be a URL or a local path, is sent as it is.
            shareEmojiMessage(context, share, path);
        }
    }

    /**
     * 分享的表情 实际执行方法
     * @param path 分享的图片地址 可能是url也可能是本地路径
     */
    private void shareEmojiMessage(final Context context, final ShareBean share, final String path) {
        WXEmojiObject emoji = new WXEmojiObject();
        emoji.emojiPath = path;
        //处理消息体
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = emoji;
        msg.title = share.getChannelTitle();
        msg.description = share.getChannelDes();

        // Goes through the shared thumbnail step; the bean usually has no channel image path here,
        // so the default drawable is used.
        sendMessage(context, msg, share, "emoji");
    }

    /**
     * 分享纯文本
     */
    private void shareTextMessage(Context context, String text, boolean toPyq) {
        // Text messages need no thumbnail and are sent straight away on the calling thread.
        WXTextObject textObj = new WXTextObject();
        //获取文本
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the plain millisecond time with no type tag, unlike the other requests.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The scene comes from the boolean argument instead of being read from the bean's channel.
        req.scene = toPyq ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        req.toBundle(new Bundle());

        // The cast means that text shares also need an Activity context.
        sendRequest((Activity) context, req, "TEXT");
    }
    /**
     * 微信是否安装
     */
    private boolean isWeChatInstalled(Context context) {
        // Used as the install check at the start of shareWithListener.
        return ShareChannels.isWechatAvailable(context);
    }
    /**
     * 微信朋友圈是否支持分享
     */
    private boolean isWeChatPyqSupported(Context context) {
        // Only timeline shares check this version support.
        return ShareChannels.isWechatVersionSupported(context);
    }

    /**
     * 压缩微缩图并发送
     */
    private void sendImageAsync(final WXMediaMessage message, final Bitmap bmp,
                                final Context context, final ShareBean bean, final String type, final boolean useJpegFormat) {

        // If any argument is null, for example when a local thumbnail fails to decode, it returns
        // after a log line without sending and without setting a result code.
        if (message == null || bmp == null || context == null || bean == null) {
            DebugLogger.log("ShareWeiXin---> ", "Param are not correct in onShareImagePrepared.");
            return;
        }

        ShareStatistics.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The JPEG path with a target of 128.0 serves mini-program messages; all other
                // messages get a 150 by 150 thumbnail with a target of 32.0.
                if (useJpegFormat) {
                    message.thumbData = ShareUtils.compressJpegToSize(bmp, 128.0);
                } else {
                    message.thumbData = ShareUtils.scaleAndCompress(context, bmp, bean.getDfPicId(), 150.0, 150.0, 32.0);//压缩图片
                }
                // Any channel other than "wechat" goes to the timeline scene.
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = ShareUtils.appendTimestamp(type);
                req.message = message;
                //分享朋友圈分开
                req.scene = "wechat".equals(bean.getChannel()) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                req.toBundle(new Bundle());
                // Runs on the background thread, and it casts context to Activity as every other
                // send does.
                sendRequest((Activity) context, req, type);
            }
        });
    }

    /**
     * The Activity is only used on failure, to move the result code, toast and finish to the UI
     * thread, because this is often called from a background thread.
     */
    private void sendRequest(final Activity activity, SendMessageToWX.Req req, final String type) {
        if (api.sendReq(req)) {
            DebugLogger.log("ShareWeiXin---> ", "Winxin share sendReq true, type is : ", type);
        } else {
            // A false return from sendReq means the request never reached WeChat, so the share is
            // closed here with code 2.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DebugLogger.log("ShareWeiXin---> ", "Winxin share sendReq false, type is : ", type);
                    ShareResultTransfer.getInstance().setResultCode(2);
                    //分享失败的toast
                    ShareToastHolder.showToastById(QyContext.getAppContext(), ShareStringResources.sns_share_fail);
                    ShareStatistics.finishShare();
                }
            });
        }
    }

    private void shareWebpage(final Context context, final ShareBean bean) {
        // A null context returns silently; shareWithListener has already rejected a null context
        // before dispatch.
        if (context == null) {
            return;
        }
        //微信分享webpage
        WXWebpageObject webpage = new WXWebpageObject();
        //分享的url
        webpage.webpageUrl = bean.getChannelUrl();

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = bean.getChannelTitle();

        // Only chat shares get a description; timeline messages carry the title alone.
        if ("wechat".equals(bean.getChannel())) {
            //非朋友圈分享需要设置description信息体
            msg.description = bean.getChannelDes();
        }

        sendMessage(context, msg, bean, "webpage");
    }

    /**
     * Uses the same channel URL as a webpage share, but wrapped as a video object.
     */
    private void shareVideo(final Context context, final ShareBean bean) {
        if (context == null) {
            return;
        }
        //微信分享video
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = bean.getChannelUrl();

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = bean.getChannelTitle();

        // As with webpages, the description is set only for chat shares.
        if ("wechat".equals(bean.getChannel())) {
            msg.description = bean.getChannelDes();
        }
        sendMessage(context, msg, bean, "video");

    }

    /**
     * Sends every non-mini-program message with the standard 150 by 150 thumbnail compression.
     */
    private void sendMessage(final Context context, final WXMediaMessage message, final ShareBean bean, final String type) {
        sendMessageWithThumb(context, message, bean, type, false);
    }

    /**
     * 带微缩图的消息发送
     * @param isForMiniApp  是否是小程序
     */
    private void sendMessageWithThumb(final Context context, final WXMediaMessage message,
                                      final ShareBean bean, final String type, boolean isForMiniApp) {

        // Starts from the channel image chosen at prepare time, which can be null for file, text
        // or emoji beans.
        String thumb = bean.getChannelImgUrlOrPath();
        //分享小程序微信的特殊处理
        if (isForMiniApp && "wechat".equals(bean.getChannel())) {
            // Reached only from shareToMiniProgram, which ran after the bundle was checked for
            // null, so the bundle is present here.
            String mobile_small_mini = bean.getMiniAppBundle().getString("mini_app_image");
            if (!ShareUtils.isBlank(mobile_small_mini)) {
                //设置的微缩图
                thumb = mobile_small_mini;
            }
            DebugLogger.log("ShareWeiXin---> ", "mini_app_image is : ", thumb);
        }
        // The thumbnail source is tried as an HTTP URL first, then as an existing local file, and
        // otherwise the bean's default drawable is used.
        if (ShareUtils.isNonEmptyHttpUrl(thumb)) {
            // 从网络获取
            ShareImageLoader.loadImage(context, thumb, true, new IOnShareImageLoaderListener() {
                @Override
                public void onLoadSuccess(String imgurl, Bitmap bitmap) {
                    DebugLogger.log("ShareWeiXin---> ", "load imgurl", imgurl, " successfule");
                    //转换微缩图
                    sendImageAsync(message, bitmap, context, bean, type, isForMiniApp);
                }

                @Override
                public void onLoadFailed(String imgurl) {
                    // A failed network load still sends the message, using the default thumbnail.
                    DebugLogger.log("ShareWeiXin---> ", "load imgurl failed, so use default img, errcode is ", imgurl);
                    //使用默认的分享图片
                    setDefaultThumbAndSend(context, message, bean, type, isForMiniApp);
                }
            });
        } else if (ShareUtils.isFileAvailable(thumb)) {
            final String imageUrl = thumb;
            ShareStatistics.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The decoding happens on a background thread; a null bitmap makes
                    // sendImageAsync drop the send.
                    Bitmap thumbBitmap = ShareUtils.decodeScaledBitmap(imageUrl, 150.0F, 150.0F);
                    //转换微信类型
                    sendImageAsync(message, thumbBitmap, context, bean, type, isForMiniApp);
                }
            });

        } else {
            // A blank or unusable thumbnail path still sends, with the default picture.
            DebugLogger.log("ShareWeiXin---> ", "bitmapUrl is null, so use default img");
            //使用默认的图片 执行send逻辑
            setDefaultThumbAndSend(context, message, bean, type, isForMiniApp);
        }
    }

    /**
     * The last parameter is passed on as the JPEG-format flag of sendImageAsync, so mini-program
     * messages keep their compression here too.
     */
    private void setDefaultThumbAndSend(Context context, WXMediaMessage message,
                                        ShareBean bean, String type, boolean straightToChat) {

        Drawable drawable;
        // API 21 and later use the theme-aware overload with a null theme; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getResources().getDrawable(bean.getDfPicId(), null);
        } else {
            drawable = context.getResources().getDrawable(bean.getDfPicId());
        }
        // The drawable is turned into a bitmap so that it goes through the same compression and
        // send path as loaded images.
        Bitmap bitmap = ShareUtils.drawableToBitmap(drawable);
        sendImageAsync(message, bitmap, context, bean, type, straightToChat);
    }

}
