/*
 * Starts the game centre's screens by Intent. Most screens go through open, which names a class
 * under the activity package, and every Intent, including the web page and caller-built ones, ends
 * in openActivity, which adds the new-task flag when the context is not an Activity. The main
 * screen goes through CloudGameMainActivity.start with the same flag rule, and payment is handed
 * to the pay module rather than started as an activity.
 */
package com.cloud.game.cloudgame.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cloud.game.cloudgame.activity.CloudGameMainActivity;
import com.cloud.game.cloudgame.nbbean.sub.PayOrderData;
import com.cloud.game.cloudgame.utils.PingbackUtils;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ModuleManager;

import java.util.Map;

/**
 * Opens the game centre's screens. Screens are named by class inside this package, as the splash
 * does, so a caller needs no compile-time reference to the screen it opens.
 */
public class FeedbackLauncher {
    /**
     * Prefix for the names passed to open; a class renamed or moved out of this package fails only
     * at run time, when no activity matches the Intent.
     */
    private static final String ACTIVITY_PACKAGE = "com.cloud.game.cloudgame.activity.";

    /** Opens the main screen on its home tab. */
    public static void start(Context context, Map<String, String> pingbackMap) {
        openHome(context, pingbackMap);
    }

    public static void openHome(Context context, Map<String, String> pingbackMap) {
        CloudGameMainActivity.start(context, newTaskFlag(context), PingbackUtils.copyToHashMap(pingbackMap));
    }

    /** Opens the business licence page. */
    public static void launch(Context context, Map<String, String> pingbackMap) {
        open(context, "BusinessLicenseActivity", pingbackMap);
    }

    public static void launch(Context context, Intent intent, Map<String, String> pingbackMap) {
        openActivity(context, intent, pingbackMap);
    }

    public static void openActivity(Context context, Intent intent, Map<String, String> pingbackMap) {
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application context; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openWebPage(Context context, String url, String title, Map<String, String> pingbackMap, boolean fromDesktop) {
        Intent intent = new Intent();
        // The web page class lives in another package, so it is named in full instead of through
        // open.
        intent.setClassName(context.getPackageName(), "com.cloud.game.web.h5page.GCWebPageActivity");
        intent.putExtra("web_url_key", url);
        intent.putExtra("fragment_title_name", title);
        intent.putExtra("IS_H5_GAMECENTER_FROM_DESKTOP", fromDesktop);
        openActivity(context, intent, pingbackMap);
    }

    public static void openSignPage(Context context, Map<String, String> pingbackMap) {
        open(context, "UserSignActivity", pingbackMap);
    }

    public static void openVipPage(Context context, Map<String, String> pingbackMap) {
        open(context, "CloudGameVipActivity", pingbackMap);
    }

    public static void openPurchaseHistory(Context context, Map<String, String> pingbackMap) {
        open(context, "VipPurchaseRecordsActivity", pingbackMap);
    }

    public static void openFeedback(Context context, Map<String, String> pingbackMap) {
        open(context, "FeedBackGameActivity", pingbackMap);
    }

    public static void startSearch(Context context, Map<String, String> pingbackMap) {
        open(context, "SearchGameActivity", pingbackMap);
    }

    /** Pays for an order at the pay module's cashier. */
    public static void startPay(Context context, PayOrderData order, Map<String, String> pingbackMap) {
        PayExBean payBean = PayExBean.obtain(113);
        // The order must be non-null; partner, order id and platform are URL-encoded so characters
        // such as & or = in them cannot break the query.
        payBean.url = "iqiyi://mobile/payment?cashierType=common&partner=" + Uri.encode(order.getPartner())
                + "&partner_order_no=" + Uri.encode(order.getOrderId()) + "&platform=" + Uri.encode(order.getPlatform());
        payBean.context = context;
        // The pay module, not this class, starts the cashier.
        ModuleManager.getInstance().getPayModule().sendDataToHostProcessModule(payBean);
    }

    private static void open(Context context, String activityName, Map<String, String> pingbackMap) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), ACTIVITY_PACKAGE + activityName);
        openActivity(context, intent, pingbackMap);
    }

    private static int newTaskFlag(Context context) {
        // An Activity context starts screens in its own task, so no flag is added.
        return context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
    }
}
