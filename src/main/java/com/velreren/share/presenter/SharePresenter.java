package com.velreren.share.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils;
import com.velreren.share.SharePanelActivity;
import com.velreren.share.ShareResource;
import com.velreren.share.ShareStatistics;
import com.velreren.share.config.ShareManager;
import com.velreren.share.callback.ShareCallbacks;
import com.velreren.share.debug.ShareDebugCallback;
import com.velreren.share.debug.ShareDebugHelper;
import com.velreren.share.model.ImageLoadCallback;
import com.velreren.share.model.ShareImageLoader;
import com.velreren.share.model.ShareParamsConverter;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.model.channel.AbsSharePlatform;
import com.velreren.share.model.channel.ReportShareHandler;
import com.velreren.share.model.channel.ShortcutShareHandler;
import com.velreren.share.model.channel.SharePlatformFactory;
import com.velreren.share.util.ShareChannels;
import com.velreren.share.util.SharePluginHelper;
import com.velreren.share.util.ShareUtils;
import com.velreren.share.wrapper.debug.DebugLogger;
import com.velreren.share.wrapper.toast.ShareToastHolder;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.share.bean.ShareParams;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

import com.iqiyi.webcontainer.business.CommonWebViewHelper;
import com.iqiyi.webcontainer.constants.EntranceConstants;

/**
 * Presenter to share
 */
public class SharePresenter implements ShareCallbacks.ShareOperations {
    /**
     * State flags of the current share, reset after each share.
     */
    private boolean hasResult;
    private boolean isDismissed;
    // Mark if can keep listeners for later use
    private boolean isPlatformShare;

    private String pendingPlatform;
    private ShareCallbacks.ShareListener presenterView;

    /**
     * The view receives every result and dialog event and is held for the presenter's lifetime.
     */
    public SharePresenter(ShareCallbacks.ShareListener presenterView) {
        this.presenterView = presenterView;
    }

    // Share from activity
    @Override
    public void shareFromActivity(final Activity activity, final ShareBean shareBean) {
        // Blocks only panel shares, since a bean with a platform set skips this repeat-show guard.
        // Precondition: shareBean is not null.
        if (ShareStatistics.isMultipleShow() && TextUtils.isEmpty(shareBean.getPlatform())) {
            DebugLogger.log("SharePresenter---->", "isMultipleShow");
            // Multiple show, return directly
            return;
        }
        // Set last share time to now when no multiple show
        ShareStatistics.setLastShareTime(System.currentTimeMillis());
        // Check network state
        if (NetworkStatus.OFF == NetworkUtils.getNetworkStatus(activity)) {
            // The last share time is already set at this point, so a failed attempt still counts
            // for the repeat-show guard.
            ShareToastHolder.showToastById(activity, ShareResource.string.sns_net_error);
            dismissShare(activity);
            DebugLogger.log("SharePresenter---->", "network is off, return directly");
            return;
        }
        if (TextUtils.isEmpty(shareBean.getPlatform())) {
            // Customize the share list
            List<String> items = shareBean.getCustomizedSharedItems();
            // Default items are filled in only for share type 3 with no platform and no customized
            // items.
            if ((items == null || items.isEmpty()) && shareBean.getShareType() == 3) {
                // Set customized items
                shareBean.setCustomizedSharedItems(ShareChannels.getDefaultItemsArray(shareBean));
            }
        }
        // For debug information
        if (ShareDebugHelper.isDebugEnabled()) {
            // In debug mode dispatch waits for the dialog callback, which may hand back a changed
            // bean. If it never fires, nothing is shared.
            ShareDebugHelper.showDebugDialog(activity, shareBean, new ShareDebugCallback() {
                @Override
                public void onShareBean(ShareBean shareBean) {
                    dispatchShare(activity, shareBean);
                }
            });
            return;
        }
        dispatchShare(activity, shareBean);
    }

    /**
     * Dispatch share as configures
     *
     * @param activity  context
     * @param shareBean share bean
     */
    private void dispatchShare(final Activity activity, ShareBean shareBean) {
        // If debug only allow standard platform
        if (DebugLogger.isDebug() && isStandardPlatform(shareBean)) {
            presenterView.onShareFinished(activity, shareBean, pendingPlatform);
            return;
        }
        // Save share statistics information
        ShareStatistics.setFromPlayerVideo(shareBean.isFromPlayerVideo());
        // Save result callbacks and external info
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        transfer.setResultExtJson(shareBean.getResultExJson());
        transfer.setFrom(shareBean.getFrom());
        // Only report result for player's video share
        if ("8".equals(shareBean.getShrtp()) && shareBean.isFromPlayerVideo()) {
            // Result reporting is switched on only for shrtp "8" from player video. This class
            // never switches it off, so an earlier value stays on the transfer.
            transfer.setShouldReportResult(true);
            transfer.setReportExtra(shareBean.getExJson());
        }
        if (!TextUtils.isEmpty(shareBean.getPlatform())) {
            // Share directly to the given platform
            sendSinglePlatformShare(activity, shareBean, shareBean.getPlatform());
        } else {
            // Download the share plugin unless in Taiwan mode or already available
            if (!isTaiwanMode() && !isSharePluginReady(activity)) {
                // The plugin download request is fired and the panel is still shown; neither waits
                // for the other.
                startShare();
            }
            // Show share dialog, which is impl in presenter view
            presenterView.onShareCancel(activity, shareBean);
        }
        // Reset no-result state
        hasResult = false;
        // These resets run after the share call returns, so any flag set synchronously during that
        // call, such as isPlatformShare, is cleared again.
        isDismissed = false;
        isPlatformShare = false;
    }

    /**
     * Share directly to a single platform
     *
     * @param context  context
     * @param shareBean share bean
     * @param platform platform, not null
     */
    public void sendSinglePlatformShare(Context context, ShareBean shareBean, String platform) {
        // Checks that the target app can take the share before creating the platform. Each failed
        // check shows a toast, resets share state and returns.
        DebugLogger.log("SharePresenter---->", "sendSingleShare");
        // Check that the platform can be shared to
        if (SharePluginHelper.isSharePluginAvailable()) {
            int sharePlatform = -1;
            switch (platform) {
                case "qq":
                    sharePlatform = 0;
                    break;
                case "qqsp":
                    sharePlatform = 1;
                    break;
                case "zfb":
                    sharePlatform = 2;
                    break;
                case "xlwb":
                    sharePlatform = 3;
                    break;
                case "fb":
                    sharePlatform = 5;
                    break;
                case "line":
                    sharePlatform = 4;
                    break;
                default:
                    break;
            }
            switch (sharePlatform) {
                case 0:
                case 1:
                    if (!ShareUtils.isQQSupported(context)) {
                        ShareToastHolder.showToastById(context, ShareResource.string.sns_need_install_qq);
                        dismissShare(context);
                        return;
                    }
                    break;
                case 3:
                    // The extra Weibo availability check runs only while ShareManager is
                    // uninitialized. Both branches require Weibo to be installed.
                    if (!ShareManager.getInstance().isUninitialized()) {
                        if (!ShareUtils.isWeiboInstalled(context)) {
                            ShareToastHolder.showToastById(context, ShareResource.string.sns_need_install_weibo);
                            dismissShare(context);
                            return;
                        }
                    } else {
                        if (!ShareUtils.isWeiboInstalled(context)) {
                            ShareToastHolder.showToastById(context, ShareResource.string.sns_need_install_weibo);
                            dismissShare(context);
                            return;
                        } else {
                            if (!ShareChannels.isWeiboShareAvailable(context)) {
                                // This toast uses the app context, unlike the other checks, which
                                // use the given context.
                                ShareToastHolder.showToastById(QyContext.getAppContext(), ShareResource.string.sns_cannot_share_to_weibo);
                                DebugLogger.log("SharePresenter---->", "sdk >= 24, not support weibo share");
                                dismissShare(context);
                                return;
                            }
                        }
                    }
                    break;
                case 4:
                    if (!ShareUtils.isLineInstalled(context)) {
                        ShareToastHolder.showToastById(context, ShareResource.string.sns_need_install_line);
                        dismissShare(context);
                        return;
                    }
                    break;
                case 2:
                    if (!ShareUtils.isAlipaySupported(context)) {
                        ShareToastHolder.showToastById(context, ShareResource.string.sns_need_install_ap);
                        dismissShare(context);
                        return;
                    }
                    break;
                case 5:
                    // fb is gated by isQiyiAppAllowed with the Google Play toast, not by an
                    // install check.
                    if (!ShareUtils.isQiyiAppAllowed(context)) {
                        ShareToastHolder.showToastById(context, ShareResource.string.sns_facebool_need_googleplay);
                        dismissShare(context);
                        return;
                    }
                    break;
            }
        } else {
            // These platforms need the share plugin
            if ("qq".equals(platform) || "qqsp".equals(platform)
                || "zfb".equals(platform) || "xlwb".equals(platform)) {
                // Without the plugin only these four are refused. wechat, line, fb and the rest go
                // on to createAndSend unchecked.
                ShareToastHolder.showToastById(context, ShareResource.string.sns_need_share_plugin);
                dismissShare(context);
                return;
            }
        }
        createAndSend(context, shareBean, platform);
    }

    /**
     * Create absSharePlatform and send
     *
     * @param shareBean share bean
     * @param platform  share channel
     */
    private void createAndSend(Context context, ShareBean shareBean, String platform) {
        // A platform the factory cannot build resets share state and sends nothing.
        AbsSharePlatform absSharePlatform = SharePlatformFactory.createPlatform(shareBean, platform);
        if (absSharePlatform == null) {
            dismissShare(context);
            return;
        }
        DebugLogger.log("SharePresenter---->", "absSharePlatform send share ");
        // The share starts before the result check, so shouldShowResult only decides whether
        // success is reported.
        absSharePlatform.share(context, shareBean);
        // Show result as default, except report case
        boolean isOk = shouldShowResult(context, shareBean, absSharePlatform);
        if (isOk) {
            ShareStatistics.reportShareSuccess(context);
        }
    }

    /**
     * Test if share result should be shown to user
     *
     * @param context  context
     * @param shareBean share bean
     * @return true if should be shown. false otherwise
     */
    private boolean shouldShowResult(Context context, ShareBean shareBean, AbsSharePlatform absSharePlatform) {
        // Order matters: the early returns leave the report-result flag untouched. It is cleared
        // only when the report decision below is reached.
        if (ShareStatistics.isPlatformSpecified(shareBean)) {
            // Only show result when a platform is given
            return !ShareUtils.isBlank(shareBean.getPlatform());
        }
        // Silent share shows no result
        if (ShareStatistics.isSilentShare(shareBean)) {
            return false;
        }
        // If report share from player
        if (absSharePlatform instanceof ReportShareHandler
            && ShareResultTransfer.getInstance().getExtras() != null) {
            return false;
        }
        if (absSharePlatform instanceof ShortcutShareHandler) {
            return false;
        }
        // Reset status
        ShareStatistics.setReportResult(false);
        // Report from the share panel may ask for its own OK result
        if (context instanceof SharePanelActivity
            && "report".equals(shareBean.getChannel())) {
            Bundle bundle = shareBean.getShareBundle();
            if (bundle != null) {
                // Bundle.getBoolean returns false for a missing key, so success is shown by
                // default. A true value suppresses it and sets the report-result flag.
                boolean needReportOk = bundle.getBoolean("need_report_ok_result");
                ShareStatistics.setReportResult(needReportOk);
                return !needReportOk;
            }
        }
        return true;
    }

    @Override
    public void startShare() {
        // The plugin center module must be present. The package com.iqiyi.share is requested with
        // the "manually download" tag.
        ICommunication plugin = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean obtain = PluginCenterExBean.obtain(104);
        obtain.packageName = "com.iqiyi.share";
        obtain.sValue1 = "manually download";
        plugin.sendDataToModule(obtain);
    }

    // Prepare data ready to show
    @Override
    public void showShareDialog(Context context, final ShareBean shareBean) {
        // When the view is not ready, share state is reset and no image is loaded.
        if (!presenterView.isReady()) {
            dismissShare(context);
            return;
        }
        String imgUrl = shareBean.getDialogInnerImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            // Both a load failure and a missing image URL end in presenterView.reset. Only a
            // loaded bitmap is passed on with the bean.
            ShareImageLoader.loadShareImage(context, imgUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    presenterView.onBitmapReady(bitmap, shareBean);
                }

                @Override
                public void onFailure(String url) {
                    presenterView.reset();
                }
            });
        } else {
            presenterView.reset();
        }
    }

    /**
     * Open the given url in a web view
     *
     * @param activity activity
     * @param shareUrl url to load
     */
    @Override
    public void shareText(Activity activity, String shareUrl) {
        // Opens the URL in the common web view with a fixed reward title; activity must not be
        // null.
        WebViewConfiguration configuration = new WebViewConfiguration.Builder()
            .setLoadUrl(shareUrl).setTitle(activity.getResources().getString(ShareResource.string.share_get_reward_h5_title))
            .setOrientation(true).setHaveMoreOperationView(false)
            .setEntrancesClass(SharePresenter.class.getName() + "," + "SharePresenter")
            .setFirstEntrance(EntranceConstants.FIRST_ENTRANCE)
            .setSecondEntrance(EntranceConstants.SECOND_ENTRANCE)
            .build();
        CommonWebViewHelper.getInstance().openWebViewSimple(activity, configuration);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void shareWithChannel(Context context, final ShareBean shareBean, final String channel) {
        // Keep result listeners when the dialog is dismissed
        isPlatformShare = true;
        // isPlatformShare is set before the network check, so even a failed attempt keeps result
        // listeners when the dialog closes.
        if (NetworkStatus.OFF == NetworkUtils.getNetworkStatus(context)) {
            ShareToastHolder.showToastById(context, ShareResource.string.sns_net_error);
            // Result 5 is sent when the network is off, and the share itself is not attempted.
            presenterView.onResult(5);
            dismissShare(context);
            return;
        }
        createAndSend(context, shareBean, channel);
        // Show result for subsequent share
        if (!ShareStatistics.isPlatformSpecified(shareBean)) {
            presenterView.onResult(0);
        }
        // Notify item click listeners
        notifyItemClick(channel);
    }

    @Override
    public void reportCode(int resultCode) {
        // Result 0 is sent on every call. The customized listener fires at most once because it is
        // cleared after use.
        presenterView.onResult(0);
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        if (transfer.getCustomizedItemClickListener() != null) {
            transfer.getCustomizedItemClickListener().onCustomizedShareItemClick(resultCode);
            // Set null to listener let this method executed only once
            ShareResultTransfer.getInstance().setCustomizedItemClickListener(null);
        }
    }

    /**
     * Reset share statistics info
     *
     * @param context context
     */
    private void dismissShare(Context context) {
        // Reset state
        ShareStatistics.resetShare(context);
    }

    /**
     * Notify client
     *
     * @param channel share channel
     */
    private void notifyItemClick(String channel) {
        // Each listener gets the click once and is then cleared. The params listener receives the
        // channel converted by ShareParamsConverter.toAppPlatform.
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        if (transfer.getShareItemClickListener() != null) {
            transfer.getShareItemClickListener().onShareItemClick(channel);
            // Set null to listener let this method executed only once
            ShareResultTransfer.getInstance().setShareItemClickListener(null);
        }
        if (transfer.getParamsItemClickListener() != null) {
            transfer.getParamsItemClickListener().onShareItemClick(ShareParamsConverter.toAppPlatform(channel));
            // Set null to listener let this method executed only once
            ShareResultTransfer.getInstance().setParamsItemClickListener(null);
        }
    }

    /**
     * Record a share result
     *
     * @param shareBean share bean
     */
    @Override
    public void share(Context context, ShareBean shareBean) {
        // Marks a result so the later shareWithCode passes its code through instead of
        // substituting 1.
        hasResult = true;
        ShareStatistics.recordShareType(shareBean, 2);
        presenterView.onResult(2);
        dismissShare(context);
    }

    /**
     * Share dialog closed
     *
     * @param shareBean shareBean
     * @param extra     extra info
     */

    @Override
    public void shareWithCode(Context context, ShareBean shareBean, int extra) {
        // With no result, no inner dismiss and no channel share, type 4 is recorded and the code
        // becomes 1 whatever extra was.
        int resultCode = extra;
        if (!isDismissed && !hasResult && !isPlatformShare) {
            ShareStatistics.recordShareType(shareBean, 4);
            dismissShare(context);
            resultCode = 1;
        }
        // Reset platform-specified flag
        ShareStatistics.setPlatformSpecified(false);
        // Save result code and notify
        notifyDismiss(resultCode);
        // Clear all callbacks
        clearListeners();
        // Flags are reset only after clearListeners, which reads isPlatformShare to decide whether
        // result listeners are kept.
        hasResult = false;
        isDismissed = false;
        isPlatformShare = false;
    }

    /**
     * The wrapper dismiss listener is called once with the final code and then cleared.
     */
    private void notifyDismiss(int resultCode) {
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        if (transfer.getWrapperDismissListener() != null) {
            transfer.getWrapperDismissListener().onDismiss(resultCode);
            transfer.setWrapperDismissListener(null);
        }
    }

    /**
     * Dismiss listeners are always called and cleared. Result and click listeners are kept when
     * this share went through a channel, so a later result can still reach them.
     */
    private void clearListeners() {
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        // Notify and clear dismiss listeners
        if (transfer.getDismissListener() != null) {
            transfer.getDismissListener().onDismiss();
            transfer.setDismissListener(null);
        }
        if (transfer.getParamsDismissListener() != null) {
            transfer.getParamsDismissListener().onDismiss();
            transfer.setParamsDismissListener(null);
        }
        // Reset result listeners
        if (!isPlatformShare) {
            transfer.setShareResultListener(null);
            transfer.setSharePlatform(null);
            transfer.setShareItemClickListener(null);
            transfer.setParamsResultListener(null);
            transfer.setParamsItemClickListener(null);
        }
    }

    /**
     * Share dialog closed from inner
     *
     * @param shareBean shareBean
     */
    @Override
    public void saveShare(Context context, ShareBean shareBean) {
        // Marks an inner dismiss so shareWithCode keeps the caller's code, records type 3 and
        // sends result 4.
        isDismissed = true;
        ShareStatistics.recordShareType(shareBean, 3);
        presenterView.onResult(4);
        dismissShare(context);
    }

    /**
     * Reset share state
     *
     * @param context context
     */
    @Override
    public void init(Context context) {
        // Only resets share statistics and leaves the presenter flags as they are.
        dismissShare(context);
    }

    /**
     * Get channels array by share type
     *
     * @param context   context
     * @param shareBean share bean
     * @return channels array
     */
    @Override
    public List<String> getChannels(Context context, ShareBean shareBean) {
        List<String> list;
        // Type 3 gives the simple list, type 4 the minimal list, and any other type the full list.
        switch (shareBean.getShareType()) {
            case 3:
                list = ShareChannels.getSimpleShareItems(context, shareBean);
                break;
            case 4:
                list = ShareChannels.getMinimalShareItems(context, shareBean);
                break;
            default:
                list = ShareChannels.getShareItems(context, shareBean);
                break;
        }
        return list;
    }

    /**
     * Ignores the context; availability comes only from SharePluginHelper.
     */
    public boolean isSharePluginReady(Context context) {
        return SharePluginHelper.isSharePluginAvailable();
    }

    public boolean isTaiwanMode() {
        return ModeContext.isTaiwanMode();
    }

    /*----------------------------------- Local Presenter Helper ----------------------------------*/

    /**
     * Test share bean type
     *
     * @param shareBean share bean
     * @return false if is not a standard send handler procedure
     */
    private boolean isStandardPlatform(ShareBean shareBean) {
        return !isSpecialPlatform(shareBean);
    }

    private boolean isSpecialPlatform(ShareBean shareBean) {
        return isLocalPlatform(shareBean) || isFallbackPlatform(shareBean);
    }

    /**
     * Test for platforms handled locally
     *
     * @param shareBean share bean
     * @return true if platform is report, shortcut or link
     */
    private boolean isLocalPlatform(ShareBean shareBean) {
        // Local platform
        String platform = shareBean.getPlatform();
        // A blank platform is never local.
        if (ShareUtils.isBlank(platform)) {
            return false;
        }
        switch (platform) {
            case "report":
            case "shortcut":
            case "link":
                return true;
        }
        return false;
    }

    // Always true
    private boolean isFallbackPlatform(ShareBean shareBean) {
        return true;
    }
}
