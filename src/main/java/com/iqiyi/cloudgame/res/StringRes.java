/*
 * Copies string resource ids from the generated R class into constants, so callers reference this
 * class rather than R directly.
 */
package com.iqiyi.cloudgame.res;

import com.iqiyi.cloudgame.R;

/**
 * Download button texts and the mobile-data dialog texts.
 */
public final class StringRes {
    public static final int web_phone_ad_download_start = R.string.web_phone_ad_download_start;
    public static final int web_phone_ad_download_wait = R.string.web_phone_ad_download_wait;
    public static final int web_phone_ad_download_continue = R.string.web_phone_ad_download_continue;
    public static final int web_phone_ad_download_restart = R.string.web_phone_ad_download_restart;
    public static final int web_phone_ad_apk_install = R.string.web_phone_ad_apk_install;
    public static final int web_phone_ad_apk_open = R.string.web_phone_ad_apk_open;
    /**
     * The four mobile-dialog constants carry a cg_ prefix while the R names they point to do not,
     * so when tracing a text, search for the R name without the prefix.
     */
    public static final int cg_app_download_mobile_dialog_title = R.string.app_download_mobile_dialog_title;
    public static final int cg_app_download_mobile_dialog_message = R.string.app_download_mobile_dialog_message;
    public static final int cg_app_download_mobile_dialog_continue = R.string.app_download_mobile_dialog_continue;
    public static final int cg_app_download_mobile_dialog_concel = R.string.app_download_mobile_dialog_concel;
}
