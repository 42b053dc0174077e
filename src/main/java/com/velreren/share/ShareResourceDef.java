/*
 * Re-exposes the share channels' panel icons and channel titles from com.velreren.share.R as
 * static int constants, grouped in two nested classes, so callers can reach these ids through this
 * class instead of through R.
 */
package com.velreren.share;

import com.velreren.share.R;

/**
 * Drawables and strings of the share channels (over com.velreren.share.R).
 */
public class ShareResourceDef {
    /**
     * Icons come in pairs, a base id and a _dark_new id, for each of the nine channels (link,
     * poster, pp, pyq, qq, qzone, sina, wx, zfb). A new channel needs both names of its pair added
     * here and in R.
     */
    public static final class ShareDrawables {
        public static final int share_login_link = R.drawable.share_login_link;
        public static final int share_login_link_dark_new = R.drawable.share_login_link_dark_new;
        public static final int share_login_poster = R.drawable.share_login_poster;
        public static final int share_login_poster_dark_new = R.drawable.share_login_poster_dark_new;
        public static final int share_login_pp = R.drawable.share_login_pp;
        public static final int share_login_pp_dark_new = R.drawable.share_login_pp_dark_new;
        public static final int share_login_pyq = R.drawable.share_login_pyq;
        public static final int share_login_pyq_dark_new = R.drawable.share_login_pyq_dark_new;
        public static final int share_login_qq = R.drawable.share_login_qq;
        public static final int share_login_qq_dark_new = R.drawable.share_login_qq_dark_new;
        public static final int share_login_qzone = R.drawable.share_login_qzone;
        public static final int share_login_qzone_dark_new = R.drawable.share_login_qzone_dark_new;
        public static final int share_login_sina = R.drawable.share_login_sina;
        public static final int share_login_sina_dark_new = R.drawable.share_login_sina_dark_new;
        public static final int share_login_wx = R.drawable.share_login_wx;
        public static final int share_login_wx_dark_new = R.drawable.share_login_wx_dark_new;
        public static final int share_login_zfb = R.drawable.share_login_zfb;
        public static final int share_login_zfb_dark_new = R.drawable.share_login_zfb_dark_new;
    }

    /**
     * This is a different class from com.velreren.share.res.ShareStringResources, which holds the
     * shortcut and share-result strings. Both share this simple name, so the import decides which
     * set of ids a caller gets.
     */
    public static final class ShareStringResources {
        public static final int sns_channel_wechat = R.string.sns_channel_wechat;
        public static final int sns_channel_weibo = R.string.sns_channel_weibo;
        public static final int sns_title_qq = R.string.sns_title_qq;
        public static final int sns_title_report = R.string.sns_title_report;
        public static final int sns_title_zhifubao = R.string.sns_title_zhifubao;
    }
}
