/*
 * Answers every image request with the app launcher icon, whatever the URL or progress flag.
 */
package com.cloud.game.app.d;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.cloud.game.app.R;

import org.velreren.wrapper.IOnShareImageLoaderListener;

/**
 * 图片加载工具类
 */
public class ShareImageLoader implements com.velreren.share.config.ShareImageLoader {

    /**
     * 直接以应用图标作为加载结果回调
     */
    @Override
    public void loadImage(Context context, String imgUrl, boolean isShowProgressbar, IOnShareImageLoaderListener loaderListener) {
        // Decoding and the success callback both run synchronously on the caller's thread before
        // loadImage returns.
        loaderListener.onLoadSuccess("imgUrl", BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher));
    }
}
