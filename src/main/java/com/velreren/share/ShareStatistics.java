/*
 * Holds the share flow's process-wide state in static fields and routes its statistics and
 * end-of-share steps. Panel code sets the showing flags and the last share time, and
 * isMultipleShow reads them to refuse a second panel. Channels set the flags that the predicate
 * methods read. Results go to the ShareResultTransfer singleton on a 1 success, 2 failed, 3
 * cancelled scale, and statistics events go out through ShareDeliverHolder.dispatchResult.
 * finishShare, onShareEnd and resetShare all clear the flags through clearShareState.
 */
package com.velreren.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.util.ShareUtils;
import com.velreren.share.view.ShareFragment;
import com.velreren.share.wrapper.debug.DebugLogger;
import com.velreren.share.wrapper.deliver.ShareDeliverHolder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.theme.ThemeUtils;

/**
 * The share flow's shared state (panel showing, last share time, flags the channels set for the
 * presenter) and its statistics, worker thread and end-of-share steps.
 */
public class ShareStatistics {
    /** rseat of the share-success pingback. */
    public static final String RSEAT = "share_success";
    /** Pingback tag of the channel being shared to (set by SharePlatformFactory). */
    public static String currentPageTag;
    /** Plugin-center statistics of the share plugin's start. */
    public static String statisticsFrom = "share";
    public static String statisticsSubFrom = "share_panel";

    /** A second panel asked for within this time of the last one is not shown. */
    private static final long MULTIPLE_SHOW_INTERVAL = 500;

    /**
     * Epoch milliseconds of the last share, as passed to setLastShareTime. resetShare sets it to
     * 0, which always passes the time check in isMultipleShow.
     */
    private static long lastShareTime;
    /**
     * clearShareState resets dialogShowing, popupShowing, activityRequired and shareFlag.
     * platformSpecified, reportResult and fromPlayerVideo keep their values until they are set
     * again.
     */
    private static boolean dialogShowing;
    private static boolean popupShowing;
    private static boolean activityRequired;
    private static boolean platformSpecified;
    private static boolean reportResult;
    private static boolean shareFlag;
    /**
     * Read by needTransferShareBean. isLegacyShare asks the bean's own isFromPlayerVideo instead,
     * so the two answers can differ.
     */
    private static boolean fromPlayerVideo;

    /**
     * Bound to the main looper when the class loads, so dismissLoading(Context) can be called from
     * any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so tasks from runInBackground and runOnWorker run one at a time in the
     * order they were submitted.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /** WeChat's reply (BaseResp.errCode): 0 success, -2 cancelled, else failed. */
    public static void report(int code) {
        // Example: 0 gives 1 (success), -2 gives 3 (cancelled), and any other value such as -1
        // gives 2 (failed). ShareQQActivity and sendDirectShare use the same 1/2/3 scale.
        int resultCode = code == 0 ? 1 : (code == -2 ? 3 : 2);
        ShareResultTransfer.getInstance().setResultCode(resultCode);
    }

    /** A statistics event (module action 117) handed to the app's deliver callback. */
    public static void report(JSONObject json) {
        // A null event is dropped. Otherwise its platform field becomes the dispatch code (0 if
        // the field is absent) and the whole JSON text becomes the payload.
        if (json != null) {
            ShareDeliverHolder.dispatchResult(json.optInt("platform"), json.toString());
        }
    }

    public static ShareFragment newShareFragment(ShareBean bean, boolean showSina) {
        return ShareFragment.newInstance(bean, showSina);
    }

    public static boolean isMultipleShow() {
        // True while either panel flag is set, or within 500 ms of the last share. With
        // lastShareTime 1000, a request at 1400 is refused (400 < 500) and one at 1500 is shown
        // (500 is not below 500).
        return dialogShowing || popupShowing
                || System.currentTimeMillis() - lastShareTime < MULTIPLE_SHOW_INTERVAL;
    }

    public static void setLastShareTime(long time) {
        lastShareTime = time;
    }

    public static void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    public static void setPopupShowing(boolean showing) {
        popupShowing = showing;
    }

    public static void setActivityRequired(boolean required) {
        activityRequired = required;
    }

    /** The command-word path runs only for channels that need it and beans that carry its params. */
    public static boolean isActivityRequired(ShareBean bean) {
        // The check short-circuits: while the flag is false the bean is never read, so the method
        // returns false without touching it.
        return activityRequired && bean.getCommandJsonParams() != null;
    }

    public static void setPlatformSpecified(boolean specified) {
        platformSpecified = specified;
    }

    public static boolean isPlatformSpecified(ShareBean bean) {
        return platformSpecified;
    }

    /** A bean that asks for no result toast at all shares silently. */
    public static boolean isSilentShare(ShareBean bean) {
        // Silent only when all three toast switches are off; any one switched on makes the share
        // non-silent.
        return !bean.isShowSuccessResultToast() && !bean.isShowFailResultToast()
                && !bean.isShowCancelResultToast();
    }

    public static void setReportResult(boolean report) {
        reportResult = report;
        // Also pushed into ShareResultTransfer so the result side sees the same setting.
        ShareResultTransfer.getInstance().setShouldReportResult(report);
    }

    public static void setShareFlag(boolean flag) {
        shareFlag = flag;
    }

    public static void setFromPlayerVideo(boolean fromPlayer) {
        fromPlayerVideo = fromPlayer;
    }

    /** Legacy (player) shares keep the page url as given. */
    public static boolean isLegacyShare(ShareBean bean) {
        return bean.isFromPlayerVideo();
    }

    public static boolean shouldAppendVfm(ShareBean bean) {
        return !bean.getDisableAutoAddUrlParams();
    }

    public static boolean needsVfmParam(ShareBean bean) {
        return shouldAppendVfm(bean);
    }

    /** The report page needs the bean (tvid) kept after the panel is gone. */
    public static boolean needTransferShareBean() {
        return fromPlayerVideo;
    }

    /** The "collect" item is the caller's: its click ends the share with success. */
    public static boolean isDirectShare(ShareBean bean) {
        // The constant is compared first, so a null channel gives false.
        return "collect".equals(bean.getChannel());
    }

    public static void sendDirectShare(Context context, ShareBean bean) {
        ShareResultTransfer.getInstance().setSharePlatform(bean.getChannel());
        // Records success (1) under the bean's channel straight away, with no round trip to a
        // channel. The context is not used.
        ShareResultTransfer.getInstance().setResultCode(1);
    }

    public static String getStatisticsQuery() {
        // A null tag gives "social_platform="; tag "abc" gives "social_platform=abc".
        // getCommonUrlParams and getCommonParams return this same string.
        return "social_platform=" + (currentPageTag == null ? "" : currentPageTag);
    }

    public static String getCommonUrlParams() {
        return getStatisticsQuery();
    }

    public static String getCommonParams() {
        return getStatisticsQuery();
    }

    public static void runInBackground(Runnable runnable) {
        worker.execute(runnable);
    }

    public static void runOnWorker(Runnable runnable) {
        worker.execute(runnable);
    }

    public static void dismissLoading() {
        ShareUtils.dismissLoadingDialog();
    }

    public static void dismissLoading(Context context) {
        // Posting defers the dismissal to the main thread. As a result, finishShare(Context)
        // clears the flags before the dialog goes away. The context is not used.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareUtils.dismissLoadingDialog();
            }
        });
    }

    public static void recordShareType(ShareBean bean, int shareType) {
        bean.setShareType(shareType);
    }

    public static void recordChannel(ShareBean bean, int count, String pageTag) {
        DebugLogger.log("ShareStatistics", "channel ", bean.getChannel(), " tag ", pageTag);
        // The count is passed as the dispatch code and the page tag as the payload; the bean is
        // used only for the debug log.
        ShareDeliverHolder.dispatchResult(count, pageTag);
    }

    public static void recordShow(ShareBean bean, int index) {
        sendShowStatistics(bean, index);
    }

    public static void sendShowStatistics(ShareBean bean, int index) {
        // The item index is the dispatch code and the payload is "show:" plus the bean's rpage.
        ShareDeliverHolder.dispatchResult(index, "show:" + bean.getRpage());
    }

    public static void recordBlock(String rpage, String block) {
        sendPingback("21", rpage, block, "");
    }

    public static void recordBlockCode(String rpage, String block, String rseat) {
        sendPingback("20", rpage, block, rseat);
    }

    public static void sendPingback(String type, String rpage, String block, String rseat) {
        // Example: recordBlock("p", "b") dispatches code 21 with payload "p/b/". A null or empty
        // type gives code 0, and a non-numeric type throws NumberFormatException. A null part
        // shows up as "null" in the payload.
        ShareDeliverHolder.dispatchResult(TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type),
                rpage + "/" + block + "/" + rseat);
    }

    public static void recordShareFailed() {
        finishShare();
    }

    public static void recordShareComplete(Context context) {
        finishShare(context);
    }

    public static void reportShareSuccess(Context context) {
        // Uses the bean last stored in ShareResultTransfer, not one passed in by the caller.
        ShareDeliver.sendShareSuccessStatistics(context, ShareResultTransfer.getInstance().getShareBean());
    }

    /** End of a share: loading gone, panel state cleared. */
    public static void finishShare() {
        dismissLoading();
        // Unlike finishShare(Context), this dismisses the loading dialog on the calling thread
        // before the flags are cleared.
        clearShareState();
    }

    public static void finishShare(Context context) {
        dismissLoading(context);
        clearShareState();
    }

    public static void afterShare(Context context) {
        // Clears only shareFlag; the panel flags and the last share time stay as they are.
        shareFlag = false;
    }

    public static void onShareDismissed(Context context) {
        finishShare(context);
    }

    public static void onShareEnd(Activity activity) {
        clearShareState();
    }

    public static void recordActivityClose(Activity activity) {
        finishShare(activity);
    }

    /**
     * lastShareTime is left alone, so isMultipleShow still refuses a new panel for 500 ms after
     * the last share.
     */
    public static void clearShareState() {
        dialogShowing = false;
        popupShowing = false;
        activityRequired = false;
        shareFlag = false;
    }

    public static void resetShare(Context context) {
        clearShareState();
        // With the time zeroed and the flags now false, isMultipleShow returns false until
        // something sets them again.
        lastShareTime = 0;
    }

    public static void handleThemeChange(Activity activity) {
        ThemeUtils.checkNightResource(activity);
    }

    public static void updateTheme(Activity activity) {
        ThemeUtils.checkNightResource(activity);
    }
}
