/*
 * Starts SmallChangePlusPayActivity in one of three modes, chosen by the page_type extra (1, 2 or
 * 3), and keeps the caller's listener in a public static field. These fields are process-wide
 * state: each call replaces the earlier listener, and openWalletPage and openBankPage both write
 * walletCallback.
 */
package com.velreren.financesdk.forpay.smallchange;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.financesdk.forpay.listener.BankCardListener;
import com.velreren.financesdk.forpay.listener.PayWayListener;
import com.velreren.financesdk.forpay.smallchange.activity.SmallChangePlusPayActivity;

public class SmallChangeLauncher {
    /**
     * The component is built with the caller's package name, so the activity must belong to the
     * same app package.
     */
    private static final String activityClassName = SmallChangePlusPayActivity.class.getName();
    public static BankCardListener pageCallback;
    public static PayWayListener walletCallback;

    public static void launchPlusPay(Context context, String data, String walletInfo, String from,
            BankCardListener callback) {
        // The listener is stored before startActivity, so it is already in place when the page is
        // launched.
        pageCallback = callback;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), activityClassName));
        Bundle bundle = new Bundle();
        bundle.putInt("page_type", 1);
        bundle.putString("data", data);
        bundle.putString("from", from);
        bundle.putString("walletInfo", walletInfo);
        intent.putExtras(bundle);
        // No FLAG_ACTIVITY_NEW_TASK is added, so context must be one Android lets start activities
        // without it, such as an Activity.
        context.startActivity(intent);
    }

    public static void openWalletPage(Context context, PayWayListener callback) {
        walletCallback = callback;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), activityClassName));
        Bundle bundle = new Bundle();
        // Wallet mode sends only page_type 2, with no data or from extras.
        bundle.putInt("page_type", 2);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openBankPage(Context context, PayWayListener callback) {
        walletCallback = callback;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), activityClassName));
        Bundle bundle = new Bundle();
        // Bank mode differs from openWalletPage only by page_type 3.
        bundle.putInt("page_type", 3);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
