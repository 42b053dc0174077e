/*
 * A poster channel: canShare requires the bean's share bundle to hold a non-blank post_img value,
 * and doShare opens SharePosterActivity with the bean parceled inside a nested bundle.
 */
package com.velreren.share.model.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.share.model.SharePosterActivity;
import com.velreren.share.util.ShareUtils;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * 生成海报进行分享
 */
public class PosterSharePlatform extends AbsSharePlatform {

    @Override
    protected boolean canShare(Context ctx, ShareBean bean) {
        Bundle bundle = bean.getShareBundle();
        if (bundle != null) {
            String postUrl = bundle.getString("post_img");
            return !ShareUtils.isBlank(postUrl);
        }
        return false;
    }

    @Override
    protected void doShare(Context ctx, ShareBean bean) {
        // Only an Activity context launches the poster screen; any other context leaves the share
        // without action.
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            Intent intent = new Intent(activity, SharePosterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            intent.putExtra("bundle", bundle);
            activity.startActivity(intent);
        }
    }
}
