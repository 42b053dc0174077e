/*
 * Groups the share module's resource ids into static nested holders by kind, each constant copying
 * one R field of this package. Two families coexist: capitalized holders (Drawable, Id, Layout,
 * ShareColorResources, ShareStringResources, Style) and lowercase ones named like R's own
 * (drawable, id, layout, string). Where a name appears in both families, both constants read the
 * same R field and so hold the same id. Every entry names its R field directly, so deleting or
 * renaming a resource stops this class compiling until the matching constants change too.
 */
package com.velreren.share;

import com.velreren.share.R;

/**
 * Resource ids of the share panel and its pages, by kind (over com.velreren.share.R).
 */
public class ShareResource {
    /**
     * Apart from share_login_shortcut, the share_login_* entries here and share_report are the
     * same R fields as their namesakes in the lowercase drawable holder. share_collect_normal,
     * share_collect_selected, share_login_shortcut and share_shape_main_bg appear only here, so
     * code that reads the lowercase holder cannot reach them.
     */
    public static final class Drawable {
        public static final int share_collect_normal = R.drawable.share_collect_normal;
        public static final int share_collect_selected = R.drawable.share_collect_selected;
        public static final int share_login_link = R.drawable.share_login_link;
        public static final int share_login_poster = R.drawable.share_login_poster;
        public static final int share_login_pp = R.drawable.share_login_pp;
        public static final int share_login_pyq = R.drawable.share_login_pyq;
        public static final int share_login_qq = R.drawable.share_login_qq;
        public static final int share_login_qzone = R.drawable.share_login_qzone;
        public static final int share_login_shortcut = R.drawable.share_login_shortcut;
        public static final int share_login_sina = R.drawable.share_login_sina;
        public static final int share_login_wx = R.drawable.share_login_wx;
        public static final int share_login_zfb = R.drawable.share_login_zfb;
        public static final int share_report = R.drawable.share_report;
        public static final int share_shape_main_bg = R.drawable.share_shape_main_bg;
    }

    /**
     * frame_layout, gv_share, img, ll_share_content, ll_share_error, share_extra_recycle,
     * share_horizontal_recycle, show_reward_btn and show_reward_layout repeat in the lowercase id
     * holder with the same values, so either path finds the same view.
     */
    public static final class Id {
        /**
         * dialog_cancel and id.cancel are distinct id names, so they compile to different values;
         * looking a view up by the wrong one does not find it.
         */
        public static final int dialog_cancel = R.id.dialog_cancel;
        public static final int frame_layout = R.id.frame_layout;
        public static final int gv_share = R.id.gv_share;
        public static final int img = R.id.img;
        public static final int ll_share_content = R.id.ll_share_content;
        public static final int ll_share_error = R.id.ll_share_error;
        public static final int ll_share_loading = R.id.ll_share_loading;
        public static final int ll_share_main = R.id.ll_share_main;
        public static final int main_container = R.id.main_container;
        public static final int share_extra_recycle = R.id.share_extra_recycle;
        public static final int share_horizontal_container = R.id.share_horizontal_container;
        public static final int share_horizontal_recycle = R.id.share_horizontal_recycle;
        public static final int show_reward_btn = R.id.show_reward_btn;
        public static final int show_reward_layout = R.id.show_reward_layout;
        public static final int tex_left_title = R.id.tex_left_title;
        public static final int tv_sub_title = R.id.tv_sub_title;
    }

    public static final class Layout {
        /**
         * The only layout in the capitalized holder; the lowercase layout holder lists five others
         * and does not include this one.
         */
        public static final int share_main_entry = R.layout.share_main_entry;
    }

    public static final class ShareColorResources {
        /**
         * A fixed colour id: resolving it directly, for example with ContextCompat.getColor,
         * varies only by Android's resource qualifiers. ThemeManager.getColor instead picks
         * colours by name and would try color_brand_1_dark first in the dark theme.
         */
        public static final int color_brand_1 = R.color.color_brand_1;
    }

    /**
     * share_get_reward_h5_title, share_handing_image, share_msg_no_weixin_app, sns_share_cancel,
     * sns_share_fail, sns_share_success and weixin_dialog_msg_weixin_not_support also sit in the
     * lowercase string holder under the same names and ids.
     */
    public static final class ShareStringResources {
        public static final int capture_image_default_tips = R.string.capture_image_default_tips;
        public static final int copy_failed = R.string.copy_failed;
        public static final int copy_success = R.string.copy_success;
        /**
         * share_cancel and sns_share_cancel are distinct string resources with distinct ids;
         * changing the text of one leaves the other as it was.
         */
        public static final int share_cancel = R.string.share_cancel;
        public static final int share_command_already_paste = R.string.share_command_already_paste;
        public static final int share_default_des = R.string.share_default_des;
        public static final int share_get_reward_h5_title = R.string.share_get_reward_h5_title;
        public static final int share_handing_image = R.string.share_handing_image;
        public static final int share_msg_no_weixin_app = R.string.share_msg_no_weixin_app;
        public static final int share_offline = R.string.share_offline;
        public static final int share_poster = R.string.share_poster;
        public static final int share_share_wx_thanks = R.string.share_share_wx_thanks;
        public static final int share_sina_new_title = R.string.share_sina_new_title;
        public static final int share_to_paste = R.string.share_to_paste;
        public static final int share_wait = R.string.share_wait;
        public static final int share_webpage_default_title = R.string.share_webpage_default_title;
        public static final int sns_share_cancel = R.string.sns_share_cancel;
        public static final int sns_share_everyone_is_watching = R.string.sns_share_everyone_is_watching;
        public static final int sns_share_fail = R.string.sns_share_fail;
        public static final int sns_share_success = R.string.sns_share_success;
        public static final int sns_title_collect = R.string.sns_title_collect;
        public static final int sns_title_collect_already = R.string.sns_title_collect_already;
        public static final int sns_title_link = R.string.sns_title_link;
        public static final int sns_title_paopao = R.string.sns_title_paopao;
        public static final int sns_title_qq = R.string.sns_title_qq;
        public static final int sns_title_qzone = R.string.sns_title_qzone;
        public static final int sns_title_report = R.string.sns_title_report;
        public static final int sns_title_shortcut = R.string.sns_title_shortcut;
        public static final int sns_title_weibo = R.string.sns_title_weibo;
        public static final int sns_title_weixin_friends = R.string.sns_title_weixin_friends;
        public static final int sns_title_weixin_friendsquan = R.string.sns_title_weixin_friendsquan;
        public static final int sns_title_zhifubao = R.string.sns_title_zhifubao;
        public static final int weixin_dialog_msg_weixin_not_support = R.string.weixin_dialog_msg_weixin_not_support;
    }

    public static final class Style {
        /**
         * Using this id directly skips StyleRender's name-plus-theme lookup, so no
         * SharePopupDialog_dark variant is picked for it that way.
         */
        public static final int SharePopupDialog = R.style.SharePopupDialog;
    }

    /**
     * Adds a _dark_new counterpart for each shared share_login_* icon, plus share_report_dark,
     * share_post_default_qrcode and share_poster_sub_default_img. The plain and dark ids are
     * separate constants, so choosing between them is left to the caller.
     */
    public static final class drawable {
        public static final int share_login_link = R.drawable.share_login_link;
        /**
         * With the theme named "dark", StyleRender.findResource asks for name + "_dark", such as
         * share_login_link_dark. So these _dark_new names are not what that lookup returns for the
         * plain names; they are reached only through these constants or by their full names.
         */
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
        public static final int share_post_default_qrcode = R.drawable.share_post_default_qrcode;
        public static final int share_poster_sub_default_img = R.drawable.share_poster_sub_default_img;
        public static final int share_report = R.drawable.share_report;
        /**
         * share_report_dark does follow the name + "_dark" pattern. So in the dark theme
         * StyleRender.findResource(context, "share_report", "drawable") returns this id instead of
         * share_report's.
         */
        public static final int share_report_dark = R.drawable.share_report_dark;
    }

    /**
     * Besides the nine names it shares with Id, this holder alone has ids such as cancel, the
     * content_* and poster_* views, and the share_type_* ids. A new view id must be added to
     * whichever holder its callers read.
     */
    public static final class id {
        public static final int cancel = R.id.cancel;
        public static final int content_poster_img = R.id.content_poster_img;
        public static final int content_sub_img = R.id.content_sub_img;
        public static final int content_sub_title = R.id.content_sub_title;
        public static final int content_sub_title2 = R.id.content_sub_title2;
        public static final int content_title = R.id.content_title;
        public static final int frame_layout = R.id.frame_layout;
        public static final int gv_share = R.id.gv_share;
        public static final int img = R.id.img;
        public static final int iv_share_close = R.id.iv_share_close;
        public static final int ll_content_text_all = R.id.ll_content_text_all;
        public static final int ll_final_content_text = R.id.ll_final_content_text;
        public static final int ll_post_final = R.id.ll_post_final;
        public static final int ll_poster_all_content = R.id.ll_poster_all_content;
        public static final int ll_poster_content = R.id.ll_poster_content;
        public static final int ll_poster_error = R.id.ll_poster_error;
        public static final int ll_poster_loading = R.id.ll_poster_loading;
        public static final int ll_poster_no_net = R.id.ll_poster_no_net;
        public static final int ll_share_content = R.id.ll_share_content;
        public static final int ll_share_error = R.id.ll_share_error;
        public static final int ll_share_wx = R.id.ll_share_wx;
        public static final int ll_share_wxpqy = R.id.ll_share_wxpqy;
        public static final int open_authority = R.id.open_authority;
        public static final int other_fun_hint_layout = R.id.other_fun_hint_layout;
        public static final int paopao = R.id.paopao;
        public static final int poster_final_iv = R.id.poster_final_iv;
        public static final int poster_final_sub_img = R.id.poster_final_sub_img;
        public static final int poster_final_subtitle2_tv = R.id.poster_final_subtitle2_tv;
        public static final int poster_final_subtitle_tv = R.id.poster_final_subtitle_tv;
        public static final int poster_final_title_tv = R.id.poster_final_title_tv;
        public static final int poster_qr_iv = R.id.poster_qr_iv;
        public static final int qq = R.id.qq;
        public static final int qqzone = R.id.qqzone;
        public static final int share = R.id.share;
        public static final int share_extra_recycle = R.id.share_extra_recycle;
        public static final int share_horizontal_recycle = R.id.share_horizontal_recycle;
        public static final int share_pyq_icon = R.id.share_pyq_icon;
        public static final int share_type_gif = R.id.share_type_gif;
        public static final int share_type_img = R.id.share_type_img;
        public static final int share_type_mini_app = R.id.share_type_mini_app;
        public static final int share_type_text = R.id.share_type_text;
        public static final int share_type_video = R.id.share_type_video;
        public static final int share_type_webpage = R.id.share_type_webpage;
        public static final int share_wx_icon = R.id.share_wx_icon;
        public static final int showPaoPao = R.id.showPaoPao;
        public static final int show_reward_btn = R.id.show_reward_btn;
        public static final int show_reward_layout = R.id.show_reward_layout;
        public static final int tv_poster_recreate = R.id.tv_poster_recreate;
        public static final int wb = R.id.wb;
        public static final int wx = R.id.wx;
        public static final int wxpyq = R.id.wxpyq;
    }

    /**
     * These layout ids are absent from the capitalized Layout holder, which lists only
     * share_main_entry.
     */
    public static final class layout {
        public static final int debug_for_share_sdk = R.layout.debug_for_share_sdk;
        public static final int share_activity_poster = R.layout.share_activity_poster;
        public static final int share_custom_authority_tip_dialog = R.layout.share_custom_authority_tip_dialog;
        public static final int share_fragment_layout = R.layout.share_fragment_layout;
        public static final int share_vip_fragment_layout = R.layout.share_vip_fragment_layout;
    }

    /**
     * Besides the seven names it shares with ShareStringResources, this holder adds strings the
     * capitalized holder lacks, such as share_sdcard_write_fail, sns_net_error and the
     * sns_need_install_* family.
     */
    public static final class string {
        public static final int share_get_reward_h5_title = R.string.share_get_reward_h5_title;
        public static final int share_handing_image = R.string.share_handing_image;
        public static final int share_msg_no_weixin_app = R.string.share_msg_no_weixin_app;
        public static final int share_sdcard_write_fail = R.string.share_sdcard_write_fail;
        public static final int sns_cannot_share_to_weibo = R.string.sns_cannot_share_to_weibo;
        public static final int sns_facebool_need_googleplay = R.string.sns_facebool_need_googleplay;
        public static final int sns_need_install_ap = R.string.sns_need_install_ap;
        public static final int sns_need_install_line = R.string.sns_need_install_line;
        public static final int sns_need_install_qq = R.string.sns_need_install_qq;
        public static final int sns_need_install_weibo = R.string.sns_need_install_weibo;
        public static final int sns_need_share_plugin = R.string.sns_need_share_plugin;
        public static final int sns_net_error = R.string.sns_net_error;
        public static final int sns_share_cancel = R.string.sns_share_cancel;
        public static final int sns_share_fail = R.string.sns_share_fail;
        public static final int sns_share_success = R.string.sns_share_success;
        public static final int weixin_dialog_msg_weixin_not_support = R.string.weixin_dialog_msg_weixin_not_support;
    }
}
