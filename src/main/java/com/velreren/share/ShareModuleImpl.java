/*
 * Implements the share operations that ShareModule dispatches to. doShare is the common path for
 * every share call. It copies the bean's listeners and callbacks onto the ShareResultTransfer
 * singleton, sends statistics, and then takes one of three routes: the "link" platform directly,
 * SharePanelActivity, or the static ShareDispatcher shown over the caller's Activity. sharePanel
 * is shared static state: ShareModule.startShare also uses it, doShare creates it lazily, and
 * dismissSharePanel and releasePanel set it back to null. Capability and platform-list queries
 * delegate to ShareChannels with the application context, and the fragment getters build panel
 * fragments with different flag pairs.
 */
package com.velreren.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.model.channel.SharePlatformFactory;
import com.velreren.share.util.AuthorityOpener;
import com.velreren.share.util.ShareChannels;
import com.velreren.share.util.ShareDispatcher;
import com.velreren.share.util.ShareUtils;
import com.velreren.share.view.ShareFragment;
import com.velreren.share.view.VipShareFragment;
import com.velreren.share.wrapper.debug.DebugLogger;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareAdapterUtil;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.video.module.icommunication.Callback;

public class ShareModuleImpl extends ShareModuleBase {
    /**
     * One dispatcher for the whole process. It stays null until the first share that has an
     * Activity context, then is reused until it is dismissed or released.
     */
    protected static ShareDispatcher sharePanel;

    @Override
    public void handleWeixinShareResponse(int code) {
        ShareStatistics.report(code);
    }

    @Override
    public void dismissShareDialog() {
        dismissSharePanel();
    }

    /**
     * Dismisses before clearing the reference, so a later share starts with a fresh dispatcher. It
     * does nothing when no panel exists.
     */
    private static void dismissSharePanel() {
        if(null != sharePanel) {
            sharePanel.dismiss();
            sharePanel = null;
        }
    }

    /**
     * Drops the reference without calling dismiss, unlike dismissSharePanel, so any panel still
     * showing is left as it is.
     */
    public static void releasePanel() {
        if(null != sharePanel) {
            sharePanel = null;
        }
    }

    @Override
    public void share(ShareBean bean) {
        doShare(bean, null);
    }

    @Override
    public void share(ShareBean bean, Callback<String> resultCallback) {
        doShare(bean, resultCallback);
    }

    @Override
    public void shareWithResult(ShareBean bean, Callback<String> resultCallback) {
        // Wraps the callback as the bean's result listener and passes a null callback. The result
        // therefore reaches the caller through setShareResultListener rather than through
        // setStringCallback.
        bean.setShareResultListener(ShareAdapterUtil.resultCallbackToListener(resultCallback));
        doShare(bean, null);
    }

    @Override
    public void shareSingleVipPiece(ShareBean bean) {
        doShare(bean, null);
    }

    @Override
    public void jumpToOpenShortcutAuthority(Context context) {
        // Non-Activity contexts, including null, are ignored.
        if (context instanceof Activity) {
            new AuthorityOpener(context).openAuthority();
        }
    }

    @Override
    public boolean isShortCutExists(Context context, String shortcutId) {
        // A null context falls back to the application context.
        return ShareUtils.isShortcutPinned(null != context ? context : QyContext.getAppContext(), shortcutId);
    }

    /**
     * Every setter below overwrites the previous share's value, including with null when this bean
     * lacks that listener. They must run before any route starts, because the panel or activity
     * reads them from the transfer singleton.
     */
    protected static void doShare(ShareBean bean, Callback<String> resultCallback) {
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        transfer.setShareResultListener(bean.getShareResultListener());
        transfer.setDismissListener(bean.getDismissListener());
        transfer.setWrapperDismissListener(bean.getWrapperDismissListener());
        transfer.setShareItemClickListener(bean.getShareItemClickListener());
        transfer.setCustomizedItemClickListener(bean.getCustomizedShareItemClickListener());
        transfer.setStringCallback(resultCallback);
        transfer.setObjectCallback(bean.getNegativeFeedbackCallback());
        transfer.setExtras(bean.getNegativeFeedbackParams());
        DebugLogger.log("shareModule", "shareResultListener : "+transfer.getShareResultListener());
        // Statistics are sent for every share, including the "link" route that returns early.
        ShareDeliver.sendShareStatistics(QyContext.getAppContext(), bean);

        // A "link" share skips the panel, the activity and the task id. It shares with the bean's
        // own context, or with the application context when that is null.
        if ("link".equals(bean.getPlatform())){
            SharePlatformFactory.createPlatform(bean, "link")
                    .share(bean.context == null ? QyContext.getAppContext() : bean.context, bean);
            return;
        }

        // Bundle.getBoolean returns false for a missing key, so report stays true unless
        // need_report_ok_result is set. For example, an Activity context with that flag true still
        // goes to SharePanelActivity, while an Activity context with no bundle gets the in-place
        // panel.
        boolean report = true;
        if (bean.getShareBundle() != null)
            report = !bean.getShareBundle().getBoolean("need_report_ok_result");
        if (!report || !(bean.context instanceof Activity)) {
            DebugLogger.log("shareModule", "create SharePanelActivity");
            // The launch uses the application context, which is why the NEW_TASK flag is needed.
            Intent intent = new Intent(QyContext.getAppContext(), SharePanelActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            b.putParcelable("bean", bean);
            intent.putExtra("bundle", b);
            QyContext.getAppContext().startActivity(intent);
        } else {
            // The cast holds because the branch above catches every non-Activity context. The
            // caller's task id is recorded before the panel is shown.
            transfer.setTaskId(((Activity)bean.context).getTaskId());
            ThemeUtils.checkNightResource(bean.context);
            if (null == sharePanel) {
                sharePanel = new ShareDispatcher();
            }
            sharePanel.share(bean);
        }
    }

    /**
     * The capability queries below ignore the caller and pass the application context to
     * ShareChannels; each one answers a single action code in ShareModule.getDataByAction.
     */
    @Override
    public boolean isFacebookSupportShare() {
        return ShareChannels.isShortcutSupported(QyContext.getAppContext());
    }
    @Override
    public boolean isLineSupportShare() {
        return ShareChannels.isShareEnabledLocally(QyContext.getAppContext());
    }

    @Override
    public boolean isWechatSupportShare() {
        return ShareChannels.isWechatAvailable(QyContext.getAppContext());
    }

    @Override
    public boolean isWechatPYQSupportShare() {
        return ShareChannels.isWechatVersionSupported(QyContext.getAppContext());
    }

    @Override
    public boolean isQQSupportShare() {
        return ShareChannels.isQqAvailable(QyContext.getAppContext());
    }

    @Override
    public boolean isWeiboSupportShare() {
        return ShareChannels.isWeiboShareAvailable(QyContext.getAppContext());
    }

    @Override
    public boolean isZfbSupportShare() {
        return ShareChannels.isZfbAvailable(QyContext.getAppContext());
    }

    /**
     * The three list queries pass the bean through, so the result can depend on its contents.
     */
    @Override
    public List<String> getAllDefaultSharePlatforms(ShareBean bean) {
        return ShareChannels.getShareItems(QyContext.getAppContext(), bean);
    }

    @Override
    public List<String> getAllImageSharePlatforms(ShareBean bean) {
        return ShareChannels.getSimpleShareItems(QyContext.getAppContext(), bean);
    }

    @Override
    public List<String> getAllGifSharePlatforms(ShareBean bean) {
        return ShareChannels.getMinimalShareItems(QyContext.getAppContext(), bean);
    }

    @Override
    public Fragment getShareFragment(ShareBean bean) {
        // 允许直接添加新浪微博
        return ShareStatistics.newShareFragment(bean, true);
    }

    @Override
    public Fragment getShareFragmentWithoutSina(ShareBean bean) {
        // 不允许直接添加新浪微博
        return ShareStatistics.newShareFragment(bean, false);
    }

    @Override
    public Fragment getShareFragmentForLand(ShareBean bean) {
        // The second flag is true for both landscape variants. The first follows the
        // with/without-Sina pairing of getShareFragment and getShareFragmentWithoutSina: true
        // here, false in the next method.
        return VipShareFragment.newInstance(bean, true, true);
    }

    @Override
    public Fragment getShareFragmentForLandWithoutSina(ShareBean bean) {
        return VipShareFragment.newInstance(bean, false, true);
    }

    @Override
    public Fragment getSingleHorizontalFragment(ShareBean bean) {
        // Uses ShareFragment instead of VipShareFragment, with both flags true.
        return ShareFragment.newInstance(bean, true, true);
    }
}
