/*
 * Prepares and sends shares for the "qq" channel and, with looser length limits, for every other
 * channel. canShare runs first. It picks an effective share type, checks the URLs or the image and
 * gif paths, and writes the channel title, description, image, gif and URL into the ShareBean.
 * doShare then reads those channel fields back through sendShare. sendShare chooses among
 * in-memory image bytes, a remote image for type 3, a gif copied into a share directory for type 4
 * on SDK 29+, or a direct launch. launchShare either hands the bean to the plugin helper with a
 * ShareResultCallback or starts ShareQQActivity; results land in ShareResultTransfer as codes 0 to
 * 3.
 */
package com.velreren.share.model.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.iqiyi.j.bitmap.BitmapUtils;
import com.velreren.share.ShareStatistics;
import com.velreren.share.config.ShareManager;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.res.ShareStringResources;
import com.velreren.share.util.ShareFileUtils;
import com.velreren.share.util.ShareResultToaster;
import com.velreren.share.util.SharePluginHelper;
import com.velreren.share.util.ShareUtils;
import com.velreren.share.wrapper.ShareQQActivity;
import com.velreren.share.wrapper.auth.ShareImageLoader;
import com.velreren.share.wrapper.constants.ShareConstants;
import com.velreren.share.wrapper.debug.DebugLogger;
import com.velreren.share.wrapper.toast.ShareToastHolder;

import java.io.File;
import java.lang.ref.WeakReference;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.wrapper.IOnShareImageLoaderListener;

/**
 * QQ 分享处理
 */
public class QqShareHandler extends AbsSharePlatform {

    /**
     * Depends on canShare having set the channel share type, image path and gif path on the same
     * bean, because sendShare branches on those fields.
     */
    @Override
    protected void doShare(Context context, ShareBean shareBean) {
        DebugLogger.log("ShareQQ----> ", "enter share");
        sendShare(context, shareBean);
    }

    @Override
    protected boolean canShare(Context context, ShareBean shareBean) {
        // Only the exact channel string "qq" takes the type-dependent path; any other channel,
        // including the empty string, gets the default link preparation.
        return "qq".equals(shareBean.getChannel())
                ? shareToQq(shareBean) : prepareDefaultShare(context, shareBean);
    }

    private boolean shareToQq(ShareBean shareBean) {
        boolean isCanShare = false;
        // A qq share type of -1 means none was given, so the generic share type is used instead.
        // For example, qqShareType -1 with shareType 3 takes the image branch. The chosen value is
        // stored because sendShare later tests it against 3 and 4.
        int qqShareType = shareBean.getQqShareType() == -1 ? shareBean.getShareType() : shareBean.getQqShareType();
        shareBean.setChannelShareType(qqShareType);
        // Types 0, 1, 2 and 5 share the link preparation, 3 is an image share and 4 a gif share;
        // any other value leaves isCanShare false, so the share is refused.
        switch (qqShareType) {
            case 0:
            case 1:
            case 2:
            case 5:
                isCanShare = prepareQqShare(shareBean);
                break;
            case 3: {
                // pickImagePath falls back to the default image URL when its result would be
                // blank, so acceptance here rests only on isShareableImage.
                String path = pickImagePath(shareBean);
                isCanShare = isValidImageUrl(path);
                if (isCanShare) {
                    shareBean.setChannelImgUrlOrPath(path);
                }
            }
            break;
            case 4: {
                String gifPath = pickGifPath(shareBean);
                // The gif is accepted only when the chosen path names an available file; otherwise
                // the channel gif path is left unset and false is returned.
                if (ShareUtils.isFileAvailable(gifPath)) {
                    isCanShare = true;
                    shareBean.setChannelGifPath(gifPath);
                }
            }
            break;
            default:
        }
        return isCanShare;
    }

    /**
     * Uses limits of 200 title and 600 description characters, against 30 and 40 in
     * prepareQqShare. If checkShareUrls rejects the URL or bitmap URL, it returns false before
     * writing any channel field.
     */
    private boolean prepareDefaultShare(Context context, ShareBean shareBean) {
        if (!ShareUtils.checkShareUrls(shareBean.getUrl(), shareBean.getBitmapUrl())) {
            return false;
        }
        shareBean.setChannelTitle(buildTitle(context, shareBean, 200));
        shareBean.setChannelDes(buildZoneDescription(shareBean, 600));
        shareBean.setChannelImgUrlOrPath(pickZoneImagePath(shareBean));
        shareBean.setChannelUrl(buildShareUrl(shareBean));
        return true;
    }

    /**
     * Precedence is the zone title, then a localized "everyone is watching" prefix before the
     * title when the view count is neither zero nor empty, then the plain title. Blank text
     * becomes a single space, so the channel title is never empty before truncation.
     */
    private String buildTitle(Context context, ShareBean shareBean, int maxLength) {
        String title = shareBean.getTitle();
        if (!ShareUtils.isBlank(shareBean.getZoneTitle())) {
            title = shareBean.getZoneTitle();
        } else if (!ShareUtils.isZeroOrEmpty(shareBean.getVv())) {
            title = context.getResources().getString(ShareStringResources.sns_share_everyone_is_watching)
                    + shareBean.getTitle();
        }
        title = ShareUtils.isBlank(title) ? " " : title;
        title = truncate(title, maxLength);
        return title;
    }

    /**
     * Cuts by Java char count: a 45-character text with maxLength 40 keeps characters 0 to 39, and
     * shorter text comes back unchanged. Callers replace blank text with a single space before
     * calling.
     */
    private String truncate(String content, int maxLength) {
        String shareText = content;
        if (shareText.length() > maxLength) {
            shareText = shareText.substring(0, maxLength);
        }
        return shareText;
    }

    private boolean isValidImageUrl(String path) {
        return ShareUtils.isShareableImage(path);
    }

    /**
     * Returns false before any channel field is written when the URL check fails. On success it
     * fills URL, title (30 chars), description (40 chars) and image.
     */
    private boolean prepareQqShare(ShareBean shareBean) {
        if (!ShareUtils.checkShareUrls(shareBean.getUrl(), shareBean.getBitmapUrl())) {
            return false;
        }
        shareBean.setChannelUrl(buildShareUrl(shareBean));
        shareBean.setChannelTitle(buildQqTitle(shareBean, 30));
        shareBean.setChannelDes(buildDescription(shareBean, 40));
        shareBean.setChannelImgUrlOrPath(pickZoneImagePath(shareBean));
        return true;
    }

    /**
     * Has two modes. With an initialized ShareManager, only a social_platform tag is added:
     * qq_friend for "qq" and qq_zone for the empty channel. With an uninitialized manager it also
     * sets rseat and shrtgt on the bean. Unless auto parameters are disabled, it appends p1,
     * social_platform and a src value chosen by share location 2202_1 or 2202_2.
     */
    private String buildShareUrl(ShareBean shareBean) {
        String url;
        if (!ShareManager.getInstance().isUninitialized()) {
            url = shareBean.getUrl();
            switch (shareBean.getChannel()) {
                case "qq": {
                    url = ShareUtils.appendParam(url, "social_platform=qq_friend");
                }
                break;
                case "":
                    url = ShareUtils.appendParam(url, "social_platform=qq_zone");
                    break;
                default:
                    break;
            }
        } else {
            url = shareBean.getUrl();
            if ("qq".equals(shareBean.getChannel())) {
                // Sets the statistics fields on the bean as a side effect of building the URL;
                // shrtgt is 6 here and 4 for the empty channel.
                shareBean.setRseat("");
                shareBean.setShrtgt("6");

                if (!shareBean.getDisableAutoAddUrlParams()) {
                    url = ShareUtils.appendParam(url, "p1=2_22_222&social_platform=qq_friend");
                    if (ShareStatistics.isLegacyShare(shareBean)) {
                        url = ShareUtils.appendParam(url, "");
                    }
                    if ("2202_1".equals(shareBean.getShareLocation())) {
                        url = ShareUtils.appendParam(url, "src=qq");
                    } else if ("2202_2".equals(shareBean.getShareLocation())) {
                        url = ShareUtils.appendParam(url, "src=qq_circl");
                    }
                }
            } else if ("".equals(shareBean.getChannel())) {
                shareBean.setRseat("");
                shareBean.setShrtgt("4");

                if (!shareBean.getDisableAutoAddUrlParams()) {
                    url = ShareUtils.appendParam(url, "p1=2_22_222&social_platform=qq_zone");
                    if (ShareStatistics.isLegacyShare(shareBean)) {
                        url = ShareUtils.appendParam(url, "");
                    }
                    if ("2202_1".equals(shareBean.getShareLocation())) {
                        url = ShareUtils.appendParam(url, "src=zone");
                    } else if ("2202_2".equals(shareBean.getShareLocation())) {
                        url = ShareUtils.appendParam(url, "src=qqzone_circl");
                    }
                }
            }
            // The statistics query is appended for every channel in this mode, even when auto
            // parameters are disabled.
            url = ShareUtils.appendParam(url, ShareStatistics.getStatisticsQuery());
        }

        return url;
    }

    /**
     * Precedence is the qq gif path, then the generic gif path, then the share URL itself. The
     * caller accepts the result only if it names an available file.
     */
    private String pickGifPath(ShareBean shareBean) {
        String path = shareBean.getUrl();
        if (!ShareUtils.isBlank(shareBean.getQqGifPath())) {
            path = shareBean.getQqGifPath();
        } else if (!ShareUtils.isBlank(shareBean.getGifImgPath())) {
            path = shareBean.getGifImgPath();
        }
        return path;
    }

    /**
     * The qq-specific image is used only on the "qq" channel and only when non-blank; a blank
     * result falls back to DEFAULT_IMAGE_URL, so the return value is never blank.
     */
    private String pickImagePath(ShareBean shareBean) {
        String path = shareBean.getBitmapUrl();
        if ("qq".equals(shareBean.getChannel())
                && !ShareUtils.isBlank(shareBean.getQqImgUrlOrPath())) {
            path = shareBean.getQqImgUrlOrPath();
        }
        if (ShareUtils.isBlank(path)) {
            path = ShareConstants.DEFAULT_IMAGE_URL;
        }
        return path;
    }

    /**
     * Unlike pickImagePath, the qq image must also pass isShareableImage. Otherwise the zone image
     * URL is tried on any channel, including "qq" with an unusable qq image. A blank result
     * becomes the empty string rather than the default image.
     */
    private String pickZoneImagePath(ShareBean shareBean) {
        String path = shareBean.getBitmapUrl();
        if ("qq".equals(shareBean.getChannel())
                && isValidImageUrl(shareBean.getQqImgUrlOrPath())) {
            path = shareBean.getQqImgUrlOrPath();
        } else if (!ShareUtils.isBlank(shareBean.getQqZoneImgUrl())) {
            path = shareBean.getQqZoneImgUrl();
        }
        path = ShareUtils.isBlank(path) ? "" : path;
        return path;
    }

    /**
     * Text from getQqText overrides the description. Blank becomes a single space, and
     * prepareQqShare caps the result at 40 characters.
     */
    private String buildDescription(ShareBean shareBean, int length) {
        String des = shareBean.getDes();
        if (!ShareUtils.isBlank(shareBean.getQqText())) {
            des = shareBean.getQqText();
        }

        des = ShareUtils.isBlank(des) ? " " : des;
        des = truncate(des, length);
        return des;
    }

    /**
     * Zone text overrides the description. Blank becomes a single space, and prepareDefaultShare
     * caps the result at 600 characters.
     */
    private String buildZoneDescription(ShareBean shareBean, int length) {
        String des = shareBean.getDes();
        if (!ShareUtils.isBlank(shareBean.getZoneText())) {
            des = shareBean.getZoneText();
        }
        des = ShareUtils.isBlank(des) ? " " : des;
        des = truncate(des, length);
        return des;
    }

    /**
     * The qq title overrides the plain title. Blank becomes a single space, and prepareQqShare
     * caps the result at 30 characters.
     */
    private String buildQqTitle(ShareBean shareBean, int length) {
        String title = shareBean.getTitle();
        if (!ShareUtils.isBlank(shareBean.getQqTitle())) {
            title = shareBean.getQqTitle();
        }
        title = ShareUtils.isBlank(title) ? " " : title;
        return truncate(title, length);
    }

    private void sendShare(Context context, ShareBean shareBean) {
        // buildShareUrl sets these tags only when the manager is uninitialized, and the image and
        // gif types never call it, so they are set again here for every send.
        if ("qq".equals(shareBean.getChannel())) {
            shareBean.setRseat("");
            shareBean.setShrtgt("6");
        } else if ("".equals(shareBean.getChannel())) {
            shareBean.setRseat("");
            shareBean.setShrtgt("4");
        }
        String channelImgUrlOrPath = shareBean.getChannelImgUrlOrPath();
        // Image bytes on the bean win over every share type. They are decoded and shared through a
        // temporary file; a failed decode shows the failure toast, records result code 2 and
        // launches nothing.
        if (shareBean.getImageDatas() != null && shareBean.getImageDatas().length > 0) {
            DebugLogger.log("ShareQQ----> ", "share ");
            Bitmap bitmap = ShareUtils.decodeBytes(shareBean.getImageDatas());
            if (null != bitmap) {
                shareBitmap(bitmap, context, shareBean);
            } else {
                DebugLogger.log("ShareQQ----> ", "bitmap is null");
                showShareFailure();
            }
        } else if (shareBean.getChannelShareType() == 3
                && ShareUtils.isImageValid(channelImgUrlOrPath)) {
            DebugLogger.log("ShareQQ----> ", "iamge share for net imageUrl");
            // The loading dialog opened here is dismissed in onLoadFailed, in shareBitmap's
            // onFail, or in saveAndShare after the file is written.
            ShareUtils.showLoadingDialog(context, context.getString(ShareStringResources.share_handing_image));
            ShareImageLoader.loadImage(context, channelImgUrlOrPath, true, new IOnShareImageLoaderListener() {
                @Override
                public void onLoadSuccess(String imgUrl, Bitmap bitmap) {
                    shareBitmap(bitmap, context, shareBean);
                }

                @Override
                public void onLoadFailed(String imgUrl) {
                    showShareFailure();
                    ShareUtils.dismissLoadingDialog();
                    DebugLogger.log("ShareQQ----> ", " image shareType ,load image from net is error");
                }
            });
        } else if (shareBean.getChannelShareType() == 4 && Build.VERSION.SDK_INT >= 29) {
            ShareUtils.prepareShareDir(context, new Callback() {
                @Override
                public void onSuccess(Object data) {
                    saveGif((File) data);
                }

                public void saveGif(File shareDir) {
                    File oldFile = new File(shareBean.getChannelGifPath());
                    // The copy keeps the original file name inside the prepared share directory.
                    File newFile = new File(shareDir,
                            oldFile.getName());
                    ShareFileUtils.copyFile(oldFile, newFile);
                    shareBean.setChannelGifPath(newFile.getPath());
                    launchShare(context, shareBean, new ShareResultCallback(context, shareBean));
                }
            });
        } else {
            launchShare(context, shareBean, new ShareResultCallback(context, shareBean));
        }
    }

    /**
     * The bitmap is written to a file before launch because the bean, the only thing passed on,
     * carries the image as a path string.
     */
    private void shareBitmap(Bitmap bitmap, Context context, ShareBean shareBean) {
        ShareUtils.prepareShareDir(context, new Callback() {
            @Override
            public void onSuccess(Object data) {
                saveBitmap((File) data);
            }

            public void saveBitmap(File shareDirFile) {
                saveAndShare(context, shareDirFile, bitmap, shareBean);
            }

            // When the share directory cannot be prepared, shows the failure toast, records code 2
            // and closes the loading dialog.
            @Override
            public void onFail(Object data) {
                showShareFailure();
                ShareUtils.dismissLoadingDialog();
            }
        });
    }

    private void saveAndShare(Context context, File shareDirFile, Bitmap bitmap, ShareBean shareBean) {
        // The name is the current time in milliseconds followed by _share_temp.jpg, so repeated
        // shares get distinct files.
        File targetFile = new File(shareDirFile, System.currentTimeMillis() + "_share_temp.jpg");
        String targetFilePath = targetFile.getAbsolutePath();
        BitmapUtils.saveBitmapToFile(targetFilePath, bitmap);
        // Success is judged by the file being available after the save, not by any result from
        // saveBitmapToFile.
        if (ShareUtils.isFileAvailable(targetFilePath)) {
            shareBean.setChannelImgUrlOrPath(targetFilePath);
            // The bean, now holding the local file path, is stored in ShareResultTransfer before
            // the share is launched.
            ShareResultTransfer.getInstance().setShareBean(shareBean);
            ShareUtils.dismissLoadingDialog();
            launchShare(context, shareBean, new ShareResultCallback(context, shareBean));
        } else {
            showShareFailure();
            ShareUtils.dismissLoadingDialog();
            DebugLogger.log("ShareQQ----> ", "file save to " + targetFilePath + " failed");
        }
    }

    /**
     * With an uninitialized manager, the plugin helper gets the application context and the
     * callback, which later receives the result. Otherwise ShareQQActivity is started with the
     * bean under "bean" in a bundle passed as the "bundle" extra, and the callback is not used.
     */
    private void launchShare(Context context, ShareBean shareBean, ShareResultCallback callback) {
        if (ShareManager.getInstance().isUninitialized()) {
            SharePluginHelper.shareWithCallback(QyContext.getAppContext(), shareBean, callback);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", shareBean);
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                Intent intent = new Intent(act, ShareQQActivity.class);
                intent.putExtra("bundle", bundle);
                act.startActivity(intent);
                // Loading is dismissed here only in the Activity branch.
                ShareStatistics.dismissLoading(context);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, ShareQQActivity.class);
                intent.putExtra("bundle", bundle);
                // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on a context
                // that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Records result code 2, the same code ShareResultCallback uses for a failed share.
     */
    private void showShareFailure() {
        ShareToastHolder.showToastById(QyContext.getAppContext(), ShareStringResources.sns_share_fail);
        ShareStatistics.dismissLoading();
        ShareResultTransfer.getInstance().setResultCode(2);
    }


    /**
     * Holds the caller's context weakly so a pending plugin result does not keep it alive; the
     * application context is used once it has been collected.
     */
    private static class ShareResultCallback extends Callback {
        private WeakReference<Context> contextRef;

        private ShareBean shareBean;

        ShareResultCallback(Context context, ShareBean shareBean) {
            this.contextRef = new WeakReference<>(context);
            this.shareBean = shareBean;
        }

        @Override
        public void onSuccess(Object data) {
            handleResult((PluginExBean) data);
        }

        /**
         * The outcome is decided by comparing the plugin's shareToast text with the localized
         * success, cancel and fail strings. These map to codes 1, 3 and 2, and success also sends
         * success statistics. Missing or unmatched text leaves code 0, and the code is written to
         * ShareResultTransfer at the end.
         */
        public void handleResult(PluginExBean exBean) {
            if (contextRef.get() != null) {
                ShareStatistics.dismissLoading(contextRef.get());
            } else {
                ShareStatistics.dismissLoading();
            }
            Context context = contextRef.get();
            String shareToast = exBean.getBundle().getString("shareToast");
            int resultCode = 0;
            if (null == context) {
                context = QyContext.getAppContext();
            }
            if (null != context && context.getResources().getString(ShareStringResources.sns_share_success)
                    .equals(shareToast)) {
                ShareDeliver.sendShareSuccessStatistics(QyContext.getAppContext(), shareBean);
                ShareResultToaster.showShareResultToast(context, shareBean, 1);
                resultCode = 1;
            } else if (null != context && context.getString(ShareStringResources.sns_share_cancel)
                    .equals(shareToast)) {
                ShareResultToaster.showShareResultToast(context, shareBean, 3);
                resultCode = 3;
            } else if (null != context && context.getString(ShareStringResources.sns_share_fail)
                    .equals(shareToast)) {
                ShareResultToaster.showShareResultToast(context, shareBean, 2);
                resultCode = 2;
            }
            ShareResultTransfer.getInstance().setResultCode(resultCode);
        }
    }
}
