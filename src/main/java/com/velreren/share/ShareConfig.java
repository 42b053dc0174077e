/*
 * Carries the app's share settings. The Builder writes straight into a single ShareConfig that it
 * creates up front, and build returns that same instance without copying it. So a setter called
 * after build still changes the config already handed out, and a second build returns the same
 * object. Fields never set stay null.
 */
package com.velreren.share;

import com.velreren.share.config.ShareDebugger;
import com.velreren.share.config.ShareImageLoader;
import com.velreren.share.config.ShareMarker;
import com.velreren.share.config.ShareToaster;
import com.velreren.share.deliver.DeliverCallback;

/**
 * What the app hands to ShareManager.init: its logger, toast, deliver callback, image loader and
 * the QQ / WeChat app ids. Built with {@link Builder}.
 */
public class ShareConfig {
    private ShareDebugger logger;
    private ShareToaster toast;
    private DeliverCallback deliver;
    private ShareImageLoader imageLoader;
    private ShareMarker service;
    private String qqAppId;
    private String wechatAppId;

    public ShareDebugger getLogger() {
        return logger;
    }

    public ShareToaster getToast() {
        return toast;
    }

    public DeliverCallback getDeliver() {
        return deliver;
    }

    public ShareImageLoader getImageLoader() {
        return imageLoader;
    }

    public ShareMarker getService() {
        return service;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public static class Builder {
        private final ShareConfig config = new ShareConfig();

        public Builder logger(ShareDebugger logger) {
            config.logger = logger;
            return this;
        }

        public Builder toast(ShareToaster toast) {
            config.toast = toast;
            return this;
        }

        /**
         * The DeliverCallback is stored as given; ShareConfig itself never calls it.
         */
        public Builder deliver(DeliverCallback deliver) {
            config.deliver = deliver;
            return this;
        }

        public Builder imageLoader(ShareImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        /**
         * The app ids are stored as given; nothing here checks them for null or emptiness.
         */
        public Builder qqAppId(String qqAppId) {
            config.qqAppId = qqAppId;
            return this;
        }

        public Builder wechatAppId(String wechatAppId) {
            config.wechatAppId = wechatAppId;
            return this;
        }

        /**
         * build succeeds with any subset of fields set, including none.
         */
        public ShareConfig build() {
            return config;
        }
    }
}
