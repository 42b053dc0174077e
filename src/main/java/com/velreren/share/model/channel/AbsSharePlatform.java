/*
 * Drives one share request for a channel: share fills in a default title and description, lets
 * direct-callback beans bypass the flow, then runs the subclass's canShare check and a
 * channel-availability check before handing off. When the statistics flag for a required activity
 * is set and the context is an Activity, requestCommand first fetches a command word over the
 * network, then pasteCommand copies it and shows a confirm dialog; every fallback path ends in the
 * subclass's doShare. canShare must run before doShare, because subclasses store derived values on
 * the bean there. Failures are reported through a toast, a failure record and result code 2 on the
 * shared ShareResultTransfer singleton.
 */
package com.velreren.share.model.channel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.velreren.baselib.net.NetworkUtils;
import com.velreren.share.ShareResource;
import com.velreren.share.ShareResource.ShareStringResources;
import com.velreren.share.ShareStatistics;
import com.velreren.share.platform.SharePlatformHelper;
import com.velreren.share.model.ResultCallback;
import com.velreren.share.model.ShareCommandModel;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.util.ShareChannels;
import com.velreren.share.util.ShareUtils;
import com.velreren.share.wrapper.debug.DebugLogger;
import com.velreren.share.wrapper.toast.ShareToastHolder;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.widget.QYTips;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.context.QyContext;

/**
 * 处理分享的方法和结果抛出，主要包括分享的前置条件检查，分享方法触发，以及成功或失败之后的后置操作
 * - Shared method is triggered here.
 * - Pre-trigger check.
 * - Post-trigger check.
 */

public abstract class AbsSharePlatform {
    public void share(final Context ctx, ShareBean bean) {
        final int shareType = bean.getShareType();
        // Defaults are filled only for share types 0, 1 and 5; other types keep their text as
        // given, even when it is empty.
        if (shareType == 0 ||
                shareType == 1  ||
                shareType == 5) {
            if (TextUtils.isEmpty(bean.getTitle())) {
                bean.setTitle(ctx.getResources().getString(ShareStringResources.share_webpage_default_title));
                // A bean that falls back to the default title is marked so that no common weibo
                // title is added on top of it.
                bean.setAddWeiboCommonTitle(false);
            }
            if (TextUtils.isEmpty(bean.getDes())) {
                bean.setDes(ctx.getResources().getString(ShareStringResources.share_default_des));
            }
        }
        // 直接回调的渠道不需要走分享流程
        if (ShareStatistics.isDirectShare(bean)) {
            ShareStatistics.sendDirectShare(ctx, bean);
            return;
        }

        if (canShare(ctx, bean)) { // 分享前置条件检查
            // channel is available or not, check should do before do share
            if (!ShareChannels.isChannelAvailable(ctx, bean)) {
                // An offline channel is reported by its display title and the flow stops here, so
                // doShare never runs for it.
                String channelTitle = ShareUtils.getChannelTitle(ctx, bean);
                ShareToastHolder.showToast(ctx, ctx.getString(ShareStringResources.share_offline,
                        channelTitle));
                return;
            }

            // The flag is read from ShareStatistics, which the factory sets for wechat, wechatpyq
            // and xlwb; a non-Activity context skips the command step, since the loading and
            // confirm dialogs need an Activity.
            boolean active = ShareStatistics.isActivityRequired(bean) && ctx instanceof Activity;
            if (active) {
                requestCommand((Activity) ctx, bean);
            } else {
                // already check params before
                doShare(ctx, bean);
            }
        } else {
            // On failure the user sees a toast, the failure is recorded and result code 2 is set,
            // the same code the link channel sets when a copy fails.
            ShareToastHolder.showToastById(QyContext.getAppContext(), ShareStringResources.sns_share_fail);
            ShareStatistics.recordShareFailed();
            ShareResultTransfer.getInstance().setResultCode(2);
            DebugLogger.log("AbsSharePlatform", " check args failed");
        }
    }

    private void requestCommand(final Activity activity, final ShareBean bean) {
        // without network, share directly
        if (!NetworkUtils.isNetAvailable(QyContext.getAppContext())) {
            DebugLogger.log("AbsSharePlatform", "requestCommondWord net work is null ,so callback failed");
            doShare(activity, bean);
            return;
        }
        // wait dialog
        QYTips.showHoriLoadingDialog(activity,
                QyContext.getAppContext().getString(ShareStringResources.share_wait));
        // The loading dialog shown above is dismissed in each of the three callbacks, so it is
        // closed before any outcome continues.
        ShareCommandModel model = new ShareCommandModel();
        model.generateCommandWord(bean.getCommandJsonParams(), new ResultCallback<String>() {
            @Override
            public void onResult(String command) {
                QYTips.dismissDialog();
                pasteCommand(activity, bean, command);
            }

            @Override
            public void onMessage(String code, String msg) {
                QYTips.dismissDialog();
                doShare(activity, bean);
            }

            @Override
            public void onRetry(Object obj) {
                QYTips.dismissDialog();
                doShare(activity, bean);
            }
        });
    }

    private void pasteCommand(final Activity activity, final ShareBean bean, String command) {
        // The result arrives asynchronously, so the activity may already be finishing; in that
        // case nothing is copied or shared.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final SharePlatformHelper helper = new SharePlatformHelper();
        boolean isSuccess = helper.copyToClipboard(activity, command);
        DebugLogger.log("AbsSharePlatform", "copy command result is : " + isSuccess);
        // If the command cannot be placed on the clipboard, the ordinary channel share runs
        // instead.
        if (!isSuccess) {
            doShare(activity, bean);
            return;
        }
        // For the link channel, the copied command is the whole share: it shows a copy toast,
        // records the share and closes, with no dialog. The channel string was stored on the bean
        // by SharePlatformFactory.
        if ("link".equals(bean.getChannel())) {
            ShareToastHolder.showToast(QyContext.getAppContext(), activity.getString(ShareStringResources.copy_success));
            helper.recordLinkShare();
            // record and close activity
            finishShare(activity);
            return;
        }
        String title = ShareUtils.getChannelTitle(activity, bean);
        String pastText = activity.getString(ShareStringResources.share_to_paste, title);
        // Other channels get a dialog that shows the command. Its positive button is labelled with
        // the target channel and opens that app through the helper, while the negative button only
        // records the dismissal; both end with finishShare.
        AlertDialog2.Builder builder = new AlertDialog2.Builder(activity);
        builder.setTitle(activity.getString(ShareStringResources.share_command_already_paste))
                .setMessage(command)
                .disableCssRender()
                .setPositiveButton(pastText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        helper.shareToPlatform(activity, bean.getChannel());
                        // record and close activity
                        finishShare(activity);
                        ShareStatistics.recordBlockCode(bean.getRpage(), "share_block_code", "share_code");
                    }
                })
                .setPositiveButtonTxtColor(ContextCompat.getColor(activity, ShareResource.ShareColorResources.color_brand_1))
                .setNegativeButton(activity.getString(ShareStringResources.share_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        helper.recordDismiss();
                        // record and close activity
                        finishShare(activity);
                    }
                });
        AlertDialog2 dialog = builder.create();
        // Back presses and outside taps do not close the dialog; each of its two buttons calls
        // finishShare.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The block exposure is recorded once the dialog is shown, and a click on the positive
        // button records its own block code separately.
        ShareStatistics.recordBlock(bean.getRpage(), "share_block_code");
    }

    /**
     * pasteCommand calls this on each path that ends the command flow, and the closing record is
     * left to ShareStatistics.
     */
    private void finishShare(Activity activity) {
        ShareStatistics.recordActivityClose(activity);
    }

    /**
     * 检查分享前性用是否符合要求，例如校验url参数，本地资源是否准备好，之类的等等
     */
    protected abstract boolean canShare(Context ctx, ShareBean bean);
    /**
     * 分享动作，不同分享渠道执行不同的分享方法
     */
    protected abstract void doShare(Context ctx, ShareBean bean);
}
