/*
 * Shows toasts through the application context, cancelling the previous toast first so that only
 * the latest message stays on screen.
 */
package com.cloud.game.app.version;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.game.app.QigsawTinkerApplicationLike;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(CharSequence msg) {
        showToastWithDuration(QigsawTinkerApplicationLike.getApp(), msg, Toast.LENGTH_LONG);
    }

    public static void showToastWithDuration(Context context, CharSequence msg, int duration) {
        // Null or empty messages show nothing.
        if (TextUtils.isEmpty(msg))
            return;
        try {
            if (toast != null)
                toast.cancel();
            // Always uses the application context, whatever context the caller passes.
            toast = Toast.makeText(QigsawTinkerApplicationLike.getApp(), msg.toString(), duration);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 空实现，不做任何处理
     */
    public static void hideToast(CharSequence msg) {

    }
}
