/*
 * Shows the non-cancelable alert dialogs used when an auth check fails and opens whatever their
 * buttons lead to. showTwoButtonDialog and showThreeButtonDialog build an AlertDialog3 and map its
 * positive, neutral and negative buttons to the listener's first, second and third callbacks. They
 * show the dialog and return it to the caller. jump and startIntent open the follow-up screen:
 * jump sends http(s) addresses to the system browser and every other target to ActivityRouter, and
 * startIntent always uses the router.
 */
package com.iqiyi.cloudgame.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog3;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Dialogs shown when the game's auth check fails, and the jumps their buttons make.
 */
public class AuthDialogFactory {

    public interface AuthDialogListener {
        void onFirstButton();

        void onSecondButton();
    }

    public interface AuthDialog3ButtonListener extends AuthDialogListener {
        void onThirdButton();
    }

    /**
     * Opens a target: a registry JSON or router address goes through the router, a web address to
     * the browser.
     */
    public static void jump(Activity activity, String target) {
        // A null or empty target does nothing, so a button with no configured destination opens
        // nothing.
        if (TextUtils.isEmpty(target)) {
            return;
        }
        if (target.startsWith("http://") || target.startsWith("https://")) {
            // ACTION_VIEW with the parsed Uri lets the system choose an app that can show the
            // address.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
        } else {
            ActivityRouter.getInstance().start(activity, target);
        }
    }

    /**
     * The intent is already built here, so no prefix check is made and it always goes through the
     * router.
     */
    public static void startIntent(Activity activity, QYIntent intent) {
        ActivityRouter.getInstance().start(activity, intent);
    }

    public static AbstractAlertDialog showTwoButtonDialog(Activity activity, String firstText, String secondText,
                                                          String content, final AuthDialogListener listener) {
        // The back key and outside taps don't close this dialog, because setCancelable(false) is
        // set below. listener must be non-null: it is called directly when a button is tapped.
        AlertDialog3 dialog = new AlertDialog3.Builder(activity)
                .setMessage(content)
                .setPositiveButton(firstText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFirstButton();
                    }
                })
                .setNegativeButton(secondText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSecondButton();
                    }
                })
                .setCancelable(false)
                .create();
        // The dialog is shown before it is returned, so the caller gets one that is already
        // visible and can keep it to dismiss it later.
        dialog.show();
        return dialog;
    }

    public static AbstractAlertDialog showThreeButtonDialog(Activity activity, String firstText, String secondText,
                                                            String thirdText, String content,
                                                            final AuthDialog3ButtonListener listener) {
        // firstText goes to the positive button, secondText to the neutral button and thirdText to
        // the negative button, each calling the listener method with the same ordinal.
        AlertDialog3 dialog = new AlertDialog3.Builder(activity)
                .setMessage(content)
                .setPositiveButton(firstText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onFirstButton();
                    }
                })
                .setNeutralButton(secondText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSecondButton();
                    }
                })
                .setNegativeButton(thirdText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onThirdButton();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
        return dialog;
    }
}
