/*
 * Declares two callback contracts for sharing and has no behavior of its own. ShareOperations
 * covers starting, configuring and reporting shares. ShareListener receives a loaded bitmap, a
 * result code, and finish or cancel events.
 */
package com.velreren.share.callback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareBean;

public interface ShareCallbacks {
    /**
     * Members of an interface are implicitly public and static, so both nested types are used as
     * ShareCallbacks.ShareOperations and ShareCallbacks.ShareListener.
     */
    interface ShareOperations {

        void init(Context context);
        void share(Context context, ShareBean shareBean);
        void showShareDialog(Context context,ShareBean shareBean);
        void startShare();
        void shareWithCode(Context context, ShareBean shareBean,int share_code);
        void reportCode(int code);
        void saveShare(Context context, ShareBean shareBean);
        void shareWithChannel(Context context,ShareBean shareBean, String channel);
        void shareFromActivity(Activity activity, ShareBean shareBean);
        void shareText(Activity activity,String text);
        boolean isAvailable();
        List<String> getChannels(Context context, ShareBean shareBean);
    }

    interface ShareListener {
        /**
         * Deal with loaded bitmap.
         * @param bitmap loaded bitmap
         * @param bab the ShareBean which with the "bitmapUrl"
         */
        void onBitmapReady(Bitmap bitmap, ShareBean bab);
        /**
         * Result callback.
         * @param result callback result
         */
        void onResult(int result);

        boolean isReady();
        void reset();

        void onShareFinished(Activity activity, ShareBean bean, String platform);

        void onShareCancel(Context context, ShareBean bean);
    }
}
