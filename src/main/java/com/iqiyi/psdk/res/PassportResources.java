/*
 * Re-exports resource ids from the account UI module's R class as static int constants, with one
 * nested class per resource kind. Each field takes the value of the R field with the same name.
 * Code reads ids from here, so a renamed or removed resource shows up as a compile error in this
 * one file. Several kinds appear under two naming styles (IdRes, IdRes2 and id for view ids;
 * LayoutRes and layout; StringRes and string), and no name is listed in more than one of them.
 */
package com.iqiyi.psdk.res;

import org.velreren.android.video.ui.account.R;

/**
 * Resource ids of the passport screens, by kind.
 */
public class PassportResources {

    /**
     * Holds a single array id, e.g. ArrayRes.psdk_phone_register_region_name carries the value of
     * R.array.psdk_phone_register_region_name.
     */
    public static final class ArrayRes {
        public static final int psdk_phone_register_region_name = R.array.psdk_phone_register_region_name;
    }

    /**
     * Two view ids. Each view id here sits in exactly one of IdRes, IdRes2 and id, so callers must
     * name the class that declares it.
     */
    public static final class IdRes {
        public static final int bt_login = R.id.bt_login;
        public static final int gv_main = R.id.gv_main;
    }

    /**
     * The largest group, twenty-seven view ids; adding one means adding a field that copies the
     * matching R.id value under the same name.
     */
    public static final class IdRes2 {
        public static final int cancel_btn = R.id.cancel_btn;
        public static final int confirm_btn = R.id.confirm_btn;
        public static final int divider = R.id.divider;
        public static final int et_areacode = R.id.et_areacode;
        public static final int et_phone = R.id.et_phone;
        public static final int img = R.id.img;
        public static final int indexBar = R.id.indexBar;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_close = R.id.iv_close;
        public static final int layout = R.id.layout;
        public static final int ll_content = R.id.ll_content;
        public static final int message = R.id.message;
        public static final int neutral_btn = R.id.neutral_btn;
        public static final int phoneTitleLayout = R.id.phoneTitleLayout;
        public static final int phone_my_account_region_choice = R.id.phone_my_account_region_choice;
        public static final int phone_overseas_register_error_layout = R.id.phone_overseas_register_error_layout;
        public static final int phone_overseas_register_not_network_layout = R.id.phone_overseas_register_not_network_layout;
        public static final int psdk_lite_bottom_view = R.id.psdk_lite_bottom_view;
        public static final int psdk_other_login = R.id.psdk_other_login;
        public static final int psdk_phone_clear = R.id.psdk_phone_clear;
        public static final int psdk_tv_protocol = R.id.psdk_tv_protocol;
        public static final int rv = R.id.rv;
        public static final int second_line = R.id.second_line;
        public static final int single_line = R.id.single_line;
        public static final int title = R.id.title;
        public static final int tvSideBarHint = R.id.tvSideBarHint;
        public static final int tv_submit = R.id.tv_submit;
    }

    /**
     * Seven layout ids, with psdk_lite_areacode and psdk_lite_areacode_landscape as two separate
     * entries, so the caller picks between them.
     */
    public static final class LayoutRes {
        public static final int dialog_psdk_custom = R.layout.dialog_psdk_custom;
        public static final int dialog_psdk_vertical_custom = R.layout.dialog_psdk_vertical_custom;
        public static final int psdk_activity_test_passport = R.layout.psdk_activity_test_passport;
        public static final int psdk_lite_areacode = R.layout.psdk_lite_areacode;
        public static final int psdk_lite_areacode_landscape = R.layout.psdk_lite_areacode_landscape;
        public static final int psdk_lite_verify_sms = R.layout.psdk_lite_verify_sms;
        public static final int psdk_overseas_register = R.layout.psdk_overseas_register;
    }

    /**
     * Twenty string ids; the lowercase string class below holds seven more, and neither repeats a
     * name from the other.
     */
    public static final class StringRes {
        public static final int psdk_account_primarydevice_chg_account = R.string.psdk_account_primarydevice_chg_account;
        public static final int psdk_bind_phone_number_get_msg_text = R.string.psdk_bind_phone_number_get_msg_text;
        public static final int psdk_bind_phone_number_get_verify_code = R.string.psdk_bind_phone_number_get_verify_code;
        public static final int psdk_bind_phone_number_remain_counter = R.string.psdk_bind_phone_number_remain_counter;
        public static final int psdk_btn_cancel = R.string.psdk_btn_cancel;
        public static final int psdk_enter_correct_phonenum = R.string.psdk_enter_correct_phonenum;
        public static final int psdk_loading_wait = R.string.psdk_loading_wait;
        public static final int psdk_login_success = R.string.psdk_login_success;
        public static final int psdk_net_err = R.string.psdk_net_err;
        public static final int psdk_not_select_protocol_info = R.string.psdk_not_select_protocol_info;
        public static final int psdk_phone_email_register_vcodesuccess = R.string.psdk_phone_email_register_vcodesuccess;
        public static final int psdk_phone_my_account_reg_success = R.string.psdk_phone_my_account_reg_success;
        public static final int psdk_phone_my_account_vcode_success = R.string.psdk_phone_my_account_vcode_success;
        public static final int psdk_quit = R.string.psdk_quit;
        public static final int psdk_send_count_authcode = R.string.psdk_send_count_authcode;
        public static final int psdk_sms_btn_other_phone_up = R.string.psdk_sms_btn_other_phone_up;
        public static final int psdk_sms_btn_use_up = R.string.psdk_sms_btn_use_up;
        public static final int psdk_sms_over_limit_tips = R.string.psdk_sms_over_limit_tips;
        public static final int psdk_tips_network_fail_and_try = R.string.psdk_tips_network_fail_and_try;
        public static final int psdk_title_tip = R.string.psdk_title_tip;
    }

    /**
     * Three style ids. Like every field here they are plain ints, so nothing at compile time stops
     * a style id from being passed where a layout or string id is expected.
     */
    public static final class StyleRes {
        public static final int psdk_age_select_dialog_style = R.style.psdk_age_select_dialog_style;
        public static final int psdk_custom_dialog_style = R.style.psdk_custom_dialog_style;
        public static final int psdk_lite_fullscreen = R.style.psdk_lite_fullscreen;
    }

    /**
     * Seven more view ids, the same kind as IdRes and IdRes2 but kept in this lowercase-named
     * group.
     */
    public static final class id {
        public static final int phone_custom_toast_img = R.id.phone_custom_toast_img;
        public static final int phone_custom_toast_text = R.id.phone_custom_toast_text;
        public static final int psdk_cb_send_info = R.id.psdk_cb_send_info;
        public static final int psdk_dialog_layout = R.id.psdk_dialog_layout;
        public static final int psdk_protocl_title = R.id.psdk_protocl_title;
        public static final int psdk_protocl_webview = R.id.psdk_protocl_webview;
        public static final int psdk_tv_bottom_tips = R.id.psdk_tv_bottom_tips;
    }

    /**
     * Two layout ids, kept apart from the seven in LayoutRes.
     */
    public static final class layout {
        public static final int psdk_layout_login_loading_dialog = R.layout.psdk_layout_login_loading_dialog;
        public static final int psdk_protocol_common_layout = R.layout.psdk_protocol_common_layout;
    }

    /**
     * Seven string ids, separate from those in StringRes.
     */
    public static final class string {
        public static final int psdk_agree = R.string.psdk_agree;
        public static final int psdk_btn_OK = R.string.psdk_btn_OK;
        public static final int psdk_member_sign_in_failed = R.string.psdk_member_sign_in_failed;
        public static final int psdk_not_agree = R.string.psdk_not_agree;
        public static final int psdk_register_protocol = R.string.psdk_register_protocol;
        public static final int psdk_register_protocol_tips = R.string.psdk_register_protocol_tips;
        public static final int psdk_rigister_protocol_and_private = R.string.psdk_rigister_protocol_and_private;
    }
}
