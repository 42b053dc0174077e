/*
 * Shows share SDK messages as long toasts attached to the application context rather than the
 * passed one.
 */
package com.cloud.game.app.d;

import android.content.Context;
import android.widget.Toast;

import com.cloud.game.app.QigsawTinkerApplicationLike;

public class ShareToastListener implements com.velreren.share.config.ShareToaster {

    @Override
    public void showToast(Context context, String toastInfo) {
        Toast.makeText(QigsawTinkerApplicationLike.getApp(), toastInfo, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showToast(Context context, int resId) {
        // Here the passed context still resolves resId, so it must not be null.
        Toast.makeText(QigsawTinkerApplicationLike.getApp(), context.getString(resId), Toast.LENGTH_LONG).show();
    }
}
