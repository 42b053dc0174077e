/*
 * Process-wide singleton that takes one ShareConfig and hands each part (constants, service,
 * logger, image loader, toast, deliver) to its static holder. A null config is ignored, and the
 * manager then stays uninitialized.
 */
package com.velreren.share.config;

import com.velreren.share.ShareConfig;
import com.velreren.share.wrapper.constants.ShareConstants;
import com.velreren.share.wrapper.debug.DebugLogger;
import com.velreren.share.wrapper.deliver.ShareDeliverHolder;
import com.velreren.share.wrapper.auth.ShareImageLoader;
import com.velreren.share.wrapper.login.ShareServiceHolder;
import com.velreren.share.wrapper.toast.ShareToastHolder;

public class ShareManager {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private final static ShareManager instance = new ShareManager();
    /**
     * Stays true until init receives a non-null config; a repeated init overwrites every holder
     * again.
     */
    private boolean uninitialized = true;

    private ShareManager() {

    }

    public static ShareManager getInstance() {
        return instance;
    }

    /**
     * Init share config
     *
     * @param shareConfig share config, ignored if null
     */

    public void init(ShareConfig shareConfig) {
        if (shareConfig == null) {
            return;
        }
        uninitialized = false;
        ShareConstants.setConfig(shareConfig);
        ShareServiceHolder.setService(shareConfig.getService());
        DebugLogger.setLogger(shareConfig.getLogger());
        ShareImageLoader.setImageDelegate(shareConfig.getImageLoader());
        ShareToastHolder.setToast(shareConfig.getToast());
        ShareDeliverHolder.setDeliver(shareConfig.getDeliver());
    }

    public boolean isUninitialized() {
        return uninitialized;
    }
}
