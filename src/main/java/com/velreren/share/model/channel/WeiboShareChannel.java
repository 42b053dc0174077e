/*
 * Prepares and sends a Weibo share for a ShareBean. canShare picks the effective share type,
 * stores it on the bean and fills the bean's channel fields (URL, title, description, image or GIF
 * path) for that type, returning false when the type or GIF source is unusable. doShare then
 * dispatches using the channel type and image path that canShare stored, so the bean must already
 * have been filled. Dispatch chooses among in-memory bytes, a downloaded network image, a loaded
 * image, a local file or a link-only share. It then starts either the share plugin or
 * ShareSinaActivity. Failures show a toast, clear share state and record result code 2 on the
 * shared ShareResultTransfer.
 */
package com.velreren.share.model.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.j.bitmap.BitmapUtils;
import com.velreren.share.ShareResource;
import com.velreren.share.ShareStatistics;
import com.velreren.share.config.ShareManager;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.util.ShareUtils;
import com.velreren.share.util.SharePluginHelper;
import com.velreren.share.wrapper.ShareSinaActivity;
import com.velreren.share.wrapper.auth.ShareImageLoader;
import com.velreren.share.wrapper.constants.ShareConstants;
import com.velreren.share.wrapper.debug.DebugLogger;
import com.velreren.share.wrapper.toast.ShareToastHolder;

import java.io.File;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.LargeImageDownloadUtil;
import org.velreren.basecore.io.FileUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.plugin.exbean.PluginExBean;
import org.velreren.wrapper.IOnShareImageLoaderListener;

/**
 * 微博分享逻辑实现
 */
public class WeiboShareChannel extends AbsSharePlatform {
    @Override
    protected void doShare(Context context, ShareBean shareBean) {
        DebugLogger.log("ShareWeibo-----> ", "enter share");
        trackAndShare(context, shareBean);
    }

    @Override
    protected boolean canShare(Context context, ShareBean bean) {
        // A Weibo-specific type overrides the generic one unless it is -1; for example, share type
        // 0 with Weibo type 4 goes down the GIF path.
        int shareType = bean.getShareType();
        if (bean.getWbShareType() != -1) {
            shareType = bean.getWbShareType();
        }
        // Stored so that dispatchByImageType can branch on the same type after canShare returns.
        bean.setChannelShareType(shareType);
        // Types 0, 1 and 5 set URL, image and description; 2 sets URL and title; 3 sets caption
        // and image; 4 sets caption and GIF path; any other value rejects the share.
        switch (shareType) {
            case 0:
            case 1:
            case 5:
                return shareImageChannel(context, bean);
            case 2:
                return shareWebLink(context, bean);
            case 3:
                return shareImage(context, bean);
            case 4:
                return shareGifImage(context, bean);
            default:
                break;
        }
        return false;
    }

    /**
     * The GIF source priority is Weibo GIF path, then GIF image path, then the page URL. It is
     * accepted only as a non-empty http URL or an existing file.
     */
    private boolean shareGifImage(Context context, ShareBean bean) {
        bean.setChannelDes(getShareTitle(context, bean));
        String imgUrl = bean.getUrl();
        if (!ShareUtils.isBlank(bean.getGifImgPath())) {
            imgUrl = bean.getGifImgPath();
        }
        if(!ShareUtils.isBlank(bean.getWbGifPath())){
            imgUrl = bean.getWbGifPath();
        }
        if (isValidGifUrl(imgUrl)) {
            bean.setChannelGifPath(imgUrl);
            return true;
        }
        return false;
    }

    private boolean shareImage(Context context, ShareBean bean) {
        String des = getShareTitle(context, bean);
        // The Weibo URL is appended only on request and only when the caption has no "http"
        // already, so a caption never carries two links.
        if (bean.isAddUrlForWbImageShare() && !des.contains("http")) {
            des = String.format("%s%s", des, buildWeiboUrl(bean));
        }
        bean.setChannelDes(des);
        bean.setChannelImgUrlOrPath(resolveImageUrl(bean));
        return true;
    }

    /**
     * The Weibo title wins over the title, and an empty result falls back to a default string
     * resource. A single space becomes an empty caption, which lets a caller suppress text without
     * the default being used.
     */
    private String getShareTitle(Context context, ShareBean bean){
        String des = bean.getTitle();
        if (!TextUtils.isEmpty(bean.getWbTitle())) {
            des = bean.getWbTitle();
        }
        if (TextUtils.isEmpty(des)) {
            des = context.getResources().getString(ShareResource.ShareStringResources.capture_image_default_tips);
        }

        if (" ".equals(des)) {
            des = "";
        }
        return des;
    }

    private boolean shareWebLink(Context context, ShareBean bean) {
        // The channel URL must be set first because buildTitleWithUrl reads it back from the bean.
        bean.setChannelUrl(buildWeiboUrl(bean));
        bean.setChannelTitle(buildTitleWithUrl(context, bean));
        return true;
    }

    /**
     * A null title becomes an empty string. The URL is appended only when the title has no "http"
     * and both Weibo and the share plugin are available.
     */
    private String buildTitleWithUrl(Context context, ShareBean bean){
        String title = bean.getTitle() == null ? "" : bean.getTitle();
        if (!TextUtils.isEmpty(bean.getWbTitle())) {
            title = bean.getWbTitle();
        }
        if (!title.contains("http")) {
            if (ShareUtils.isWeiboInstalled(context) && SharePluginHelper.isSharePluginAvailable()) {
                String shareUrl = bean.getChannelUrl();
                if (!TextUtils.isEmpty(shareUrl)) {
                    title = String.format("%s%s", title, shareUrl);
                }
            }
        }
        return title;
    }

    private boolean isValidGifUrl(String imgUrl) {
        return ShareUtils.isNonEmptyHttpUrl(imgUrl) || ShareUtils.isFileAvailable(imgUrl);
    }

    private boolean shareImageChannel(Context context, ShareBean bean) {
        bean.setChannelUrl(buildWeiboUrl(bean));
        bean.setChannelImgUrlOrPath(resolveImageUrl(bean));
        bean.setChannelDes(buildWeiboDescription(context, bean));
        return true;
    }

    /**
     * With an initialized ShareManager, only the social_platform parameter is added. Otherwise
     * fixed tracking parameters are added unless auto parameters are disabled. Common parameters
     * are added in either case of that branch. For example, share location "2202_2" adds
     * src=weibo_circl after the vfm check.
     */
    private String buildWeiboUrl(ShareBean bean) {
        if (!ShareManager.getInstance().isUninitialized()) {
            return ShareUtils.appendParam(bean.getUrl(), "social_platform=weibo");
        } else {
            String channelUrl;
            if (bean.getDisableAutoAddUrlParams()) {
                channelUrl = bean.getUrl();
            } else {
                channelUrl = ShareUtils.appendParam(bean.getUrl(), "p1=" +
                        "2_22_222&social_platform=weibo");
                if (ShareStatistics.needsVfmParam(bean)) {
                    channelUrl = ShareUtils.appendParam(channelUrl, "vfm=m_554_xlwb");
                }
                if ("2202_1".equals(bean.getShareLocation())) {
                    channelUrl = ShareUtils.appendParam(channelUrl, "src=weibo");
                } else if ("2202_2".equals(bean.getShareLocation())) {
                    channelUrl = ShareUtils.appendParam(channelUrl, "src=weibo_circl");
                }
            }

            channelUrl = ShareUtils.appendParam(channelUrl, ShareStatistics.getCommonUrlParams());
            return channelUrl;
        }
    }

    /**
     * The Weibo image is used only when it passes isShareableImage; a blank result falls back to
     * DEFAULT_IMAGE_URL.
     */
    private String resolveImageUrl(ShareBean bean) {
        String bitmapUrl = bean.getBitmapUrl();
        if (ShareUtils.isShareableImage(bean.getWbImgUrlOrPath())) {
            bitmapUrl = bean.getWbImgUrlOrPath();
        }

        return ShareUtils.isBlank(bitmapUrl) ? ShareConstants.DEFAULT_IMAGE_URL : bitmapUrl;
    }

    /**
     * The Weibo title wins, and a non-empty text can be wrapped in the common-title resource. If
     * the text has no "http", it is cut to 100 characters before the channel URL is appended, so
     * the URL itself is never truncated. For example, 130 characters of text become the first 100
     * plus the URL.
     */
    private String buildWeiboDescription(Context context, ShareBean bean) {
        String des = bean.getTitle() == null ? "" : bean.getTitle();
        if (!TextUtils.isEmpty(bean.getWbTitle())) {
            des = bean.getWbTitle();
        }
        if (!TextUtils.isEmpty(des) && bean.isAddWeiboCommonTitle()) {
            des = context.getResources().getString(ShareResource.ShareStringResources.share_sina_new_title, des);
        }
        if (!des.contains("http")) {
            if (!TextUtils.isEmpty(des)) {
                if (des.length() > 100) {
                    des = des.substring(0, 100);
                }
            }
            String shareUrl = bean.getChannelUrl();
            if (!TextUtils.isEmpty(shareUrl)) {
                des = String.format("%s%s", des, shareUrl);
            }
        }
        return des;
    }


    /**
     * The statistics seat and target are set even when nothing is dispatched. If Weibo or the
     * plugin is unavailable, the share silently does nothing.
     */
    private void trackAndShare(Context context, ShareBean bean) {
        bean.setRseat("clkshr_" + "2");
        bean.setShrtgt("2");
        if (ShareUtils.isWeiboInstalled(context) && SharePluginHelper.isSharePluginAvailable()) {
            dispatchByImageType(context, bean);
            // Cleared right after dispatch starts, while an image download or load may still be
            // running asynchronously.
            ShareStatistics.setShareFlag(false);
        }
    }

    private void dispatchByImageType(final Context context, final ShareBean bean) {
        /**
         * 微博分享分成三种情况
         * 1. 分享本地URI的文件，此时ImagePath为本地的FilePath
         * 2. 分享URI为http的网络地址
         * 3. 分享二进制
         */
        final int shareType = bean.getChannelShareType();
        String imagePath = bean.getChannelImgUrlOrPath();
        // For GIF shares the GIF path replaces the image path in every check below.
        if (shareType == 4) {
            imagePath = bean.getChannelGifPath();
        }
        // Image bytes already on the bean take precedence over any path.
        if (bean.getImageDatas() != null && bean.getImageDatas().length > 0) {
            launchShare(context, bean, null);
            ShareResultTransfer.getInstance().setShareBean(bean);
        } else if (shareType != 4 && ShareUtils.isNonEmptyHttpUrl(imagePath)) {
            ShareUtils.showLoadingDialog(context, context.getString(ShareResource.ShareStringResources
                    .share_handing_image));
            // The downloaded file's bytes go through shareWithImageBytes, which decides between
            // inline bytes and a temp file by size and dismisses the loading dialog.
            ShareImageLoader.loadBitmapFile(context, imagePath, new LargeImageDownloadUtil.OnBitmapFileListener() {
                @Override
                public void onBitmapLoaded(File file) {
                    byte[] data = FileUtils.file2Bytes(file);
                    shareWithImageBytes(context, bean, data);
                }

                @Override
                public void onBitmapLoadFail() {
                    showShareFailure();
                    ShareUtils.dismissLoadingDialog();
                    DebugLogger.log("ShareWeibo-----> ", "file is not avaliable");
                }
            });
        } else if (ShareUtils.isImageValid(imagePath)) {
            ShareImageLoader.loadImage(context, imagePath, true, new IOnShareImageLoaderListener() {
                @Override
                public void onLoadSuccess(String imageUrl, Bitmap loadedImage) {
                    // The bitmap is recompressed to JPEG with 450 as the size target, then shared
                    // inline as bytes.
                    byte[] data = ShareUtils.compressJpegToSize(loadedImage, 450d);
                    bean.setImageDatas(data);
                    ShareUtils.dismissLoadingDialog();
                    launchShare(context, bean, null);
                    ShareResultTransfer.getInstance().setShareBean(bean);
                }

                @Override
                public void onLoadFailed(String imageUrl) {
                    showShareFailure();
                    ShareUtils.dismissLoadingDialog();
                    DebugLogger.log("ShareWeibo-----> ", "file is not avaliable");
                }

            });
        } else if (ShareUtils.isLocalFileValid(imagePath)) {
            launchShare(context, bean, null);
            ShareResultTransfer.getInstance().setShareBean(bean);
        } else {
            // Without any usable image, only the link-only type 2 still launches; every other type
            // fails.
            if(shareType == 2) {
                launchShare(context, bean, null);
            } else {
                showShareFailure();
            }
        }
    }

    private void shareWithImageBytes(final Context context, final ShareBean bean, final byte[] bytes) {
        // larger than 450 KB: write to a temporary file and share that instead
        if (bytes.length > 450 * 1024) {
            ShareUtils.prepareShareDir(context, new Callback() {
                @Override
                public void onSuccess(Object o) {
                    onFileReady((File) o);
                }

                @Override
                public void onFail(Object object) {
                    showShareFailure();
                    ShareUtils.dismissLoadingDialog();
                }

                public void onFileReady(File fileDir) {
                    Bitmap bitmap = ShareUtils.decodeBytes(bytes);
                    // A fixed file name means each large share overwrites the previous temporary
                    // image.
                    File file = new File(fileDir, "share_temp.jpg");
                    BitmapUtils.saveBitmapToFile(file.getAbsolutePath(), bitmap);
                    shareImageFile(context, file, bean);
                }
            });
        } else {
            bean.setImageDatas(bytes);
            ShareUtils.dismissLoadingDialog();
            launchShare(context, bean, null);
            ShareResultTransfer.getInstance().setShareBean(bean);
        }
    }

    private void shareImageFile(final Context context, File file, final ShareBean bean) {
        String path = file.getAbsolutePath();
        // The save result is not returned, so the file's availability is the only check that the
        // write succeeded.
        if (ShareUtils.isFileAvailable(path)) {
            bean.setChannelImgUrlOrPath(path);
            ShareResultTransfer.getInstance().setShareBean(bean);
            ShareUtils.dismissLoadingDialog();
            launchShare(context, bean, null);
        } else {
            showShareFailure();
            ShareUtils.dismissLoadingDialog();
            DebugLogger.log("ShareWeibo-----> ", "file save to ", path, " failed");
        }
    }

    /**
     * It uses the application context, so the toast works even after the calling Activity is gone.
     */
    private void showShareFailure() {
        ShareToastHolder.showToastById(QyContext.getAppContext(), ShareResource.ShareStringResources
                .sns_share_fail);
        ShareStatistics.clearShareState();
        ShareResultTransfer.getInstance().setResultCode(2);
    }

    /**
     * An uninitialized ShareManager routes through the plugin with the application context.
     * Otherwise the bean is parceled under "bean" inside the "bundle" extra for ShareSinaActivity.
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, and finishShare is called only on the
     * Activity branch.
     */
    private void launchShare(Context context, ShareBean bean, Callback<PluginExBean> callback) {
        if (ShareManager.getInstance().isUninitialized()) {
            SharePluginHelper.shareFromPlugin(QyContext.getAppContext(), bean, callback);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, ShareSinaActivity.class);
                intent.putExtra("bundle", bundle);

                activity.startActivity(intent);
                ShareStatistics.finishShare(context);
            } else {
                Intent intent = new Intent();
                intent.setClass(context, ShareSinaActivity.class);
                intent.putExtra("bundle", bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
