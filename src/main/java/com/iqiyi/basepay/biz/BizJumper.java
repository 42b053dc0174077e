package com.iqiyi.basepay.biz;

import android.content.Context;

import org.velreren.video.router.router.ActivityRouter;

/**
 * Opens a marketing entry whose target is registry JSON (biz_id / biz_sub_id), through the app's
 * router.
 */
public class BizJumper {
    private static final BizJumper INSTANCE = new BizJumper();

    public static BizJumper getInstance() {
        return INSTANCE;
    }

    public void jump(Context context, String registryJson) {
        ActivityRouter.getInstance().start(context, registryJson);
    }
}
