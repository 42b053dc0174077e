package com.iqiyi.basepay.biz;

import android.content.Context;

import org.velreren.video.router.router.ActivityRouter;

/**
 * Opens a page of the host from a pay page's registry data (a route URL or registry JSON).
 */
public class BizJumper {
    private static final BizJumper INSTANCE = new BizJumper();

    public static BizJumper getInstance() {
        return INSTANCE;
    }

    public void jump(Context context, String bizData) {
        ActivityRouter.getInstance().start(context, bizData);
    }
}
