/*
 * Shows one of two share popups for a ShareBean and can close them again, doing the UI work on the
 * main thread. When called from another thread, share and dismiss each re-post themselves through
 * a main-looper Handler. The chosen popup is kept in a field so a later dismiss can report to it
 * and release it.
 */
package com.velreren.share.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velreren.share.view.SharePopWindow;
import com.velreren.share.view.SnsSharePopWindow;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Dispatcher of Share.
 */
public class ShareDispatcher {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SnsSharePopWindow shareDialog;
    private SharePopWindow bottomMenu;

    /**
     * Share.
     *
     * @param bean share item
     */
    public void share(final ShareBean bean) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // bean.context is cast to Activity, so callers must pass an Activity context. A second
            // share replaces the stored window reference without closing the first window.
            if (isBottomMenuEnabled(bean.context)) {
                bottomMenu = new SharePopWindow();
                bottomMenu.show((Activity) bean.context, bean);
            } else {
                shareDialog = new SnsSharePopWindow();
                shareDialog.show((Activity) bean.context, bean);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    share(bean);
                }
            });
        }
    }

    /**
     * Dismiss the shown share windows.
     */
    public void dismiss() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Both fields are checked because either may be set. Each window gets result code 6
            // and its field is then cleared, so a repeated dismiss does nothing.
            if (shareDialog != null) {
                shareDialog.onResult(6);
                shareDialog = null;
            }
            if (bottomMenu != null) {
                bottomMenu.onResult(6);
                bottomMenu = null;
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }

    private boolean isBottomMenuEnabled(Context context) {
        // The preference defaults to true, so the bottom menu is used unless the preference was
        // stored as false.
        return SharedPreferencesFactory.get(context, "is_show_bottom_menu", true);
    }
}
