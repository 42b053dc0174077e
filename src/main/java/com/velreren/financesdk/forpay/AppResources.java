/*
 * Holds fixed int values grouped into nested holder classes by kind: animations, colors,
 * dimensions, drawables, view ids, layouts, strings and styleable attribute data. No method
 * computes anything; the only run-time work is each nested class's static block storing literals
 * into its blank final fields. In every nested class some fields are set in their declaration, so
 * they are compile-time constants copied into callers. The rest are set in the static block and
 * read from the class at run time, which initializes that nested class on first access. Styleable
 * pairs four int arrays with index constants that pick positions in them.
 */
package com.velreren.financesdk.forpay;

/**
 * Only a namespace. It has no fields or code of its own, and initializing one nested class does
 * not initialize this outer class or any sibling, so each group's static block runs on its own
 * schedule.
 */
public final class AppResources {
    /**
     * Values here run from 2130771980 to 2130772044, a band that does not overlap the bands of the
     * other nested classes. Of the nineteen fields, twelve are compile-time constants and seven
     * are blank finals filled in below, so the two kinds behave differently for callers.
     */
    public static final class AnimRes {
        /**
         * A compile-time constant, so a caller may use it as a switch case label or an annotation
         * value. Its value 2130771980 is copied into the caller's compiled code, and a caller
         * built against an older value keeps that value until it is recompiled.
         */
        public static final int activity_slide_enter_left_in = 2130771980;
        public static final int activity_slide_enter_right_in = 2130771981;
        public static final int activity_slide_exit_left_out = 2130771982;
        public static final int activity_slide_exit_right_out = 2130771983;
        public static final int activity_suddenly_in = 2130771984;
        public static final int activity_suddenly_out = 2130771985;
        /**
         * bottom_dialog_slide_hide and bottom_dialog_slide_show sit side by side in value
         * (2130771988 and 2130771989). They are still two independent fields, and callers must
         * name the one they want rather than add or subtract from the other.
         */
        public static final int bottom_dialog_slide_hide = 2130771988;
        public static final int bottom_dialog_slide_show = 2130771989;
        public static final int f_animation_slide_enter_bottom_in = 2130772016;
        public static final int f_animation_slide_enter_right_in = 2130772017;
        /**
         * A blank final, unlike its neighbours f_animation_slide_enter_right_in (2130772017) and
         * f_animation_slide_exit_right_out (2130772019). Its value 2130772018 is stored by the
         * static block, so it cannot appear in a switch case label, and reading it forces AnimRes
         * to initialize.
         */
        public static final int f_animation_slide_exit_bottom_out;
        public static final int f_animation_slide_exit_right_out = 2130772019;
        public static final int f_p_no_animation_out = 2130772020;
        /**
         * The four fragment_slide_* fields and the two p_w_promotion_info_* fields are all blank
         * finals. Code that selects among them with a switch statement must use if/else
         * comparisons instead, because only constant variables are allowed as case labels.
         */
        public static final int fragment_slide_enter_left_in;
        public static final int fragment_slide_enter_right_in;
        public static final int fragment_slide_exit_left_out;
        public static final int fragment_slide_exit_right_out;
        public static final int p_w_promotion_info_in;
        public static final int p_w_promotion_info_out;
        static {
            // Java requires each blank static final declared above to be assigned exactly once on
            // every path through static initialization. Dropping one of these lines or assigning a
            // field twice stops compilation. No line here reads another field, so the order of the
            // assignments changes nothing.
            f_animation_slide_exit_bottom_out = 2130772018;
            fragment_slide_enter_left_in = 2130772037;
            fragment_slide_enter_right_in = 2130772038;
            fragment_slide_exit_left_out = 2130772039;
            fragment_slide_exit_right_out = 2130772040;
            p_w_promotion_info_in = 2130772043;
            p_w_promotion_info_out = 2130772044;
        }
    }

    /**
     * Color entries span 2131034172 to 2131034974. Many names come in a base/_night pair, for
     * example f_title_color (2131034506) and f_title_color_night (2131034507). Nothing in this
     * class links the members of a pair; a caller that needs both must read both fields by name.
     */
    public static final class ColorRes {
        /**
         * black is a blank final (2131034172, set in the static block) while black_night three
         * lines down is a compile-time constant (2131034174). A pair can mix the two kinds, so a
         * switch over the pair cannot list both as case labels.
         */
        public static final int black;
        public static final int black_for_keyboard;
        public static final int black_night = 2131034174;
        public static final int black_trans_10 = 2131034175;
        public static final int f_assist_text_color_forth = 2131034460;
        public static final int f_assist_text_color_forth_night = 2131034461;
        public static final int f_assist_text_color_primary = 2131034462;
        public static final int f_assist_text_color_primary_night = 2131034463;
        /**
         * f_assist_text_color_secondary is set in the static block to 2131034464, while its _night
         * partner is a literal constant 2131034465. The same split shows up in
         * f_color_default_loading_color, f_color_sms_resend, f_divider_line_color and others in
         * this class.
         */
        public static final int f_assist_text_color_secondary;
        public static final int f_assist_text_color_secondary_night = 2131034465;
        public static final int f_assist_text_color_third = 2131034466;
        public static final int f_assist_text_color_third_night = 2131034467;
        public static final int f_background_color = 2131034468;
        public static final int f_background_color_night = 2131034469;
        public static final int f_button_color = 2131034470;
        public static final int f_clickable_text_color = 2131034471;
        public static final int f_code_input_bottom_line_active_color = 2131034472;
        public static final int f_code_input_bottom_line_active_color_night = 2131034473;
        public static final int f_code_input_bottom_line_normal_color = 2131034474;
        public static final int f_code_input_bottom_line_normal_color_night = 2131034475;
        public static final int f_code_input_box_stroke_color = 2131034476;
        public static final int f_code_input_box_stroke_color_night = 2131034477;
        public static final int f_color_cancel_set = 2131034478;
        public static final int f_color_cancel_set_night = 2131034479;
        public static final int f_color_default_loading_color;
        public static final int f_color_default_loading_color_night = 2131034481;
        /**
         * f_color_for_pay_BAB8BB (2131034482) and p_color_BAB8BB (2131034641) end in the same text
         * but are separate fields with different values. Swapping one for the other silently
         * passes a different number.
         */
        public static final int f_color_for_pay_BAB8BB = 2131034482;
        public static final int f_color_sms_resend;
        public static final int f_color_sms_resend_night = 2131034484;
        /**
         * Both f_color_sms_tip_color and f_color_sms_tip_color_night are blank finals, assigned
         * 2131034485 and 2131034486 in the static block. Unlike the mixed pairs, neither may
         * appear as a case label.
         */
        public static final int f_color_sms_tip_color;
        public static final int f_color_sms_tip_color_night;
        public static final int f_color_trans_86;
        public static final int f_color_trans_86_ffffff = 2131034488;
        public static final int f_default_loading = 2131034489;
        public static final int f_divider_color_grey = 2131034490;
        public static final int f_divider_line_color;
        public static final int f_divider_line_color_night = 2131034492;
        public static final int f_hint_color_grey;
        public static final int f_hint_color_grey_night = 2131034494;
        public static final int f_hint_color_red = 2131034495;
        public static final int f_hint_color_yellow = 2131034496;
        /**
         * f_p_898f97 holds the literal 2131034497, whereas p_color_898f97 is a blank final set to
         * 2131034624. Similar name text does not mean equal values or equal kind.
         */
        public static final int f_p_898f97 = 2131034497;
        public static final int f_p_common_divider_view;
        public static final int f_p_common_divider_view_night = 2131034499;
        /**
         * f_p_dialog_right_color and f_p_dialog_right_night_color place "night" mid-name rather
         * than at the end. Code that builds or matches names by appending a _night suffix would
         * not find the second one.
         */
        public static final int f_p_dialog_right_color;
        public static final int f_p_dialog_right_night_color;
        public static final int f_p_toast_bg_color = 2131034502;
        public static final int f_p_toast_bg_color_night = 2131034503;
        public static final int f_plus_security_text_color;
        public static final int f_plus_security_text_color_night = 2131034505;
        public static final int f_title_color;
        public static final int f_title_color_night = 2131034507;
        public static final int f_w_black = 2131034508;
        public static final int f_w_black_night = 2131034509;
        public static final int f_w_fingerprint_desc_oriangec = 2131034510;
        public static final int p_color_000000 = 2131034560;
        public static final int p_color_0abe06 = 2131034562;
        public static final int p_color_0fd651 = 2131034565;
        public static final int p_color_19181A = 2131034568;
        public static final int p_color_191919;
        public static final int p_color_191919_night = 2131034570;
        public static final int p_color_202D3D;
        public static final int p_color_23d41e = 2131034575;
        public static final int p_color_252625 = 2131034576;
        public static final int p_color_333333;
        public static final int p_color_333333_for_bottom_line;
        public static final int p_color_333333_for_bottom_line_night;
        public static final int p_color_333333_night;
        public static final int p_color_3a3a3a;
        public static final int p_color_3d3d40 = 2131034587;
        public static final int p_color_444D5C_trans_98 = 2131034590;
        public static final int p_color_464646 = 2131034591;
        public static final int p_color_4Dffd8b2 = 2131034593;
        public static final int p_color_4c000000 = 2131034594;
        public static final int p_color_4c4c4c = 2131034595;
        public static final int p_color_4d4d4d = 2131034597;
        public static final int p_color_5e3b20 = 2131034599;
        public static final int p_color_666666;
        public static final int p_color_666666_night = 2131034604;
        public static final int p_color_66ffffff = 2131034606;
        public static final int p_color_66ffffff_night = 2131034607;
        public static final int p_color_68400b = 2131034608;
        public static final int p_color_7F000000;
        public static final int p_color_7F4F21 = 2131034612;
        /**
         * p_color_7FFFFFFF (2131034613) and p_color_7fffffff (2131034618) differ only in letter
         * case. Java identifiers are case-sensitive, so these are two distinct fields with
         * distinct values, and a typo in case silently selects the other one.
         */
        public static final int p_color_7FFFFFFF = 2131034613;
        public static final int p_color_7fffffff = 2131034618;
        public static final int p_color_808080 = 2131034620;
        public static final int p_color_85c210 = 2131034621;
        public static final int p_color_875e3c = 2131034622;
        public static final int p_color_898f97;
        public static final int p_color_8C735A = 2131034625;
        public static final int p_color_8D4C08_night = 2131034626;
        public static final int p_color_8b8b8b;
        public static final int p_color_8b8b8b_night = 2131034628;
        public static final int p_color_8d4c08 = 2131034630;
        public static final int p_color_96704a = 2131034633;
        public static final int p_color_978D84_night = 2131034634;
        public static final int p_color_999999;
        public static final int p_color_999999_night = 2131034637;
        public static final int p_color_9e9e9e = 2131034640;
        public static final int p_color_BAB8BB = 2131034641;
        public static final int p_color_C8C8C8 = 2131034642;
        public static final int p_color_C8C8C8_night = 2131034643;
        public static final int p_color_D0D0D0 = 2131034644;
        public static final int p_color_D0D0D0_night = 2131034645;
        public static final int p_color_EDEDED;
        public static final int p_color_EDEDED_night = 2131034647;
        public static final int p_color_EEEEEE = 2131034648;
        public static final int p_color_F5F5F5 = 2131034649;
        public static final int p_color_FBAB7A = 2131034650;
        public static final int p_color_FE7E00;
        public static final int p_color_FEFEFE = 2131034652;
        public static final int p_color_FF6100;
        public static final int p_color_FF6100_night = 2131034654;
        /**
         * p_color_FF6200 (2131034655) and p_color_FF6201 (2131034656) are separate fields, as are
         * p_color_FE7E00 and p_color_FF7E00. A one-character slip in a name gives a valid but
         * different value, not a compile error.
         */
        public static final int p_color_FF6200 = 2131034655;
        public static final int p_color_FF6201 = 2131034656;
        public static final int p_color_FF7E00;
        public static final int p_color_FF7E00_night = 2131034658;
        public static final int p_color_FFE457 = 2131034659;
        public static final int p_color_FFF0F0F0 = 2131034660;
        public static final int p_color_a57459 = 2131034663;
        public static final int p_color_aaaaaa = 2131034666;
        public static final int p_color_ad8d68 = 2131034667;
        public static final int p_color_b0b0b0 = 2131034669;
        public static final int p_color_b1b1b1 = 2131034670;
        public static final int p_color_b27a5c = 2131034671;
        public static final int p_color_b2b2b2 = 2131034672;
        public static final int p_color_b9b9b9 = 2131034675;
        public static final int p_color_ba8d50 = 2131034676;
        public static final int p_color_bb8b51 = 2131034677;
        public static final int p_color_bbbbbb = 2131034678;
        public static final int p_color_c07c57 = 2131034681;
        public static final int p_color_c35aff = 2131034682;
        public static final int p_color_c8a06a = 2131034683;
        public static final int p_color_ca5f00 = 2131034685;
        public static final int p_color_cccccc;
        public static final int p_color_cccccc_night = 2131034689;
        public static final int p_color_d2d5dc = 2131034693;
        public static final int p_color_d2d5dc_night = 2131034694;
        public static final int p_color_d3a25f = 2131034695;
        public static final int p_color_d4b27e = 2131034696;
        public static final int p_color_d5d5d5 = 2131034697;
        public static final int p_color_d7d7d7 = 2131034698;
        public static final int p_color_d7d7d7_night = 2131034699;
        public static final int p_color_dab176 = 2131034701;
        public static final int p_color_dab176_trans20 = 2131034702;
        public static final int p_color_db2540 = 2131034703;
        public static final int p_color_dcbb88 = 2131034704;
        public static final int p_color_dddddd = 2131034705;
        public static final int p_color_e0e0e0 = 2131034707;
        public static final int p_color_e1c08d = 2131034708;
        public static final int p_color_e2bc81 = 2131034711;
        public static final int p_color_e32024 = 2131034712;
        public static final int p_color_e4e4e4 = 2131034713;
        public static final int p_color_e5e5e5 = 2131034715;
        public static final int p_color_e64550 = 2131034716;
        public static final int p_color_e6e6e6;
        public static final int p_color_e6e6e6_night = 2131034718;
        public static final int p_color_e7bb78 = 2131034721;
        public static final int p_color_e7e7e7 = 2131034722;
        public static final int p_color_eaba78 = 2131034724;
        public static final int p_color_ebebeb;
        public static final int p_color_ebebeb_night = 2131034726;
        public static final int p_color_f0d19e = 2131034728;
        public static final int p_color_f0f0f0 = 2131034729;
        public static final int p_color_f2f2f2 = 2131034730;
        public static final int p_color_f3510e = 2131034731;
        public static final int p_color_f3f3f3 = 2131034732;
        public static final int p_color_f4f6f8 = 2131034734;
        public static final int p_color_f5f5f5 = 2131034736;
        public static final int p_color_f6f6f7 = 2131034737;
        public static final int p_color_f7f7f7 = 2131034739;
        public static final int p_color_f86414 = 2131034740;
        public static final int p_color_f8f0e3 = 2131034741;
        public static final int p_color_f9f9f9;
        public static final int p_color_f9f9f9_night = 2131034743;
        public static final int p_color_fafafa = 2131034745;
        public static final int p_color_fea270 = 2131034747;
        public static final int p_color_fef6e9 = 2131034749;
        public static final int p_color_ff0000 = 2131034750;
        public static final int p_color_ff2727 = 2131034751;
        public static final int p_color_ff3333 = 2131034752;
        public static final int p_color_ff6000 = 2131034753;
        public static final int p_color_ff6a30 = 2131034755;
        public static final int p_color_ff6b4e = 2131034756;
        public static final int p_color_ff6c2b = 2131034757;
        public static final int p_color_ff8437 = 2131034758;
        public static final int p_color_ff9000_trans_10 = 2131034759;
        public static final int p_color_ff9f00 = 2131034760;
        public static final int p_color_ff9f00_trans_10 = 2131034761;
        public static final int p_color_ffa15a = 2131034762;
        public static final int p_color_ffd4ae = 2131034764;
        public static final int p_color_ffd8b2 = 2131034765;
        public static final int p_color_ffea7c = 2131034768;
        public static final int p_color_fff5e6 = 2131034770;
        public static final int p_color_fff7ea = 2131034771;
        public static final int p_color_fff7f0 = 2131034772;
        public static final int p_color_fffaf2 = 2131034773;
        public static final int p_color_ffffff;
        /**
         * The four selector fields are blank finals kept in ColorRes, and their values 2131034775
         * to 2131034778 fall inside this class's band, not DrawableRes's band. Callers must read
         * them from ColorRes despite "draw" in two of the names.
         */
        public static final int p_draw_ff7e00_999999_selector;
        public static final int p_draw_ff7e00_999999_selector_night;
        public static final int p_w_text_ff7e00_999999_selector;
        public static final int p_w_text_ff7e00_999999_selector_night;
        public static final int q_color_7f000000 = 2131034897;
        public static final int security_loading_argc_color = 2131034914;
        /**
         * transparent is a blank final (2131034939), while transparent10 through transparent80 are
         * literal constants starting at 2131034940. The number in each name is not derived from
         * the field's value.
         */
        public static final int transparent;
        public static final int transparent10 = 2131034940;
        public static final int transparent20 = 2131034941;
        public static final int transparent50 = 2131034942;
        public static final int transparent60 = 2131034943;
        public static final int transparent80 = 2131034945;
        /**
         * white and white_night are both blank finals (2131034971 and 2131034973), whereas
         * white_transparent20 is a literal constant 2131034974. So only the last of the three may
         * be a case label.
         */
        public static final int white;
        public static final int white_night;
        public static final int white_transparent20 = 2131034974;
        static {
            // Stores every blank final of ColorRes in one pass on first initialization of the
            // class. Reading any single one, such as black, stores all of them at once, and
            // afterwards they never change.
            black = 2131034172;
            black_for_keyboard = 2131034173;
            f_assist_text_color_secondary = 2131034464;
            f_color_default_loading_color = 2131034480;
            f_color_sms_resend = 2131034483;
            f_color_sms_tip_color = 2131034485;
            f_color_sms_tip_color_night = 2131034486;
            f_color_trans_86 = 2131034487;
            f_divider_line_color = 2131034491;
            f_hint_color_grey = 2131034493;
            f_p_common_divider_view = 2131034498;
            f_p_dialog_right_color = 2131034500;
            f_p_dialog_right_night_color = 2131034501;
            f_plus_security_text_color = 2131034504;
            f_title_color = 2131034506;
            p_color_191919 = 2131034569;
            p_color_202D3D = 2131034573;
            p_color_333333 = 2131034580;
            p_color_333333_for_bottom_line = 2131034581;
            p_color_333333_for_bottom_line_night = 2131034582;
            p_color_333333_night = 2131034583;
            p_color_3a3a3a = 2131034585;
            p_color_666666 = 2131034603;
            p_color_7F000000 = 2131034611;
            p_color_898f97 = 2131034624;
            p_color_8b8b8b = 2131034627;
            p_color_999999 = 2131034636;
            p_color_EDEDED = 2131034646;
            p_color_FE7E00 = 2131034651;
            p_color_FF6100 = 2131034653;
            p_color_FF7E00 = 2131034657;
            p_color_cccccc = 2131034688;
            p_color_e6e6e6 = 2131034717;
            p_color_ebebeb = 2131034725;
            p_color_f9f9f9 = 2131034742;
            p_color_ffffff = 2131034774;
            p_draw_ff7e00_999999_selector = 2131034775;
            p_draw_ff7e00_999999_selector_night = 2131034776;
            p_w_text_ff7e00_999999_selector = 2131034777;
            p_w_text_ff7e00_999999_selector_night = 2131034778;
            transparent = 2131034939;
            white = 2131034971;
            white_night = 2131034973;
        }
    }

    /**
     * Dimension entries span 2131099747 to 2131099916. Only four fields are blank finals; the rest
     * are compile-time constants. Declaration order follows name text, not value: p_dimen_1_5
     * (2131099807) is declared after p_dimen_194 (2131099838), so do not assume values rise down
     * the list.
     */
    public static final class DimenRes {
        public static final int f_code_input_cursor_corner_radius = 2131099747;
        public static final int f_code_input_cursor_text_size = 2131099748;
        public static final int f_code_input_cursor_width = 2131099749;
        public static final int f_code_input_height = 2131099750;
        public static final int f_dimen_default_loading_width = 2131099751;
        public static final int f_dimen_fragment_container_radius = 2131099752;
        /**
         * The f_plus_dimen_* fields are distinct from the p_dimen_* fields with the same trailing
         * number. For example, f_plus_dimen_13 is 2131099754 and p_dimen_13 is 2131099820.
         */
        public static final int f_plus_dimen_125 = 2131099753;
        public static final int f_plus_dimen_13 = 2131099754;
        public static final int f_plus_dimen_20 = 2131099755;
        public static final int f_plus_dimen_35 = 2131099756;
        public static final int f_plus_dimen_7 = 2131099757;
        public static final int f_plus_money_size = 2131099758;
        public static final int f_plus_recharge_red_tips_size = 2131099759;
        public static final int f_plus_recharge_sub_title_size = 2131099760;
        public static final int f_plus_recharge_withdraw_btn_size = 2131099761;
        public static final int f_plus_security_text_size = 2131099762;
        public static final int f_plus_take_out_all_size = 2131099763;
        public static final int f_plus_withdraw_predict_size = 2131099764;
        public static final int p_dimen_0_5 = 2131099805;
        public static final int p_dimen_1 = 2131099806;
        public static final int p_dimen_10 = 2131099809;
        public static final int p_dimen_100 = 2131099810;
        public static final int p_dimen_105 = 2131099811;
        public static final int p_dimen_11 = 2131099813;
        public static final int p_dimen_12 = 2131099816;
        public static final int p_dimen_120 = 2131099817;
        public static final int p_dimen_123 = 2131099818;
        public static final int p_dimen_13 = 2131099820;
        public static final int p_dimen_130 = 2131099821;
        public static final int p_dimen_14 = 2131099822;
        public static final int p_dimen_140 = 2131099823;
        public static final int p_dimen_145 = 2131099824;
        public static final int p_dimen_15 = 2131099825;
        public static final int p_dimen_150 = 2131099826;
        public static final int p_dimen_154 = 2131099827;
        public static final int p_dimen_155 = 2131099828;
        public static final int p_dimen_156 = 2131099829;
        public static final int p_dimen_159 = 2131099830;
        /**
         * p_dimen_16 is the first blank final in this class (2131099831, set below). It sits
         * between p_dimen_159 (2131099830) and p_dimen_164 (2131099833) in value, so the
         * static-block assignment keeps value order in step with the constants around it.
         */
        public static final int p_dimen_16;
        public static final int p_dimen_164 = 2131099833;
        public static final int p_dimen_17 = 2131099834;
        public static final int p_dimen_18 = 2131099835;
        public static final int p_dimen_180 = 2131099836;
        public static final int p_dimen_19 = 2131099837;
        public static final int p_dimen_194 = 2131099838;
        /**
         * p_dimen_1_5 (2131099807) and p_dimen_1_5_px (2131099808) are separate fields.
         * p_dimen_1_px (2131099839) is likewise a different value from p_dimen_1 (2131099806), so
         * a name with and without the _px suffix is never interchangeable.
         */
        public static final int p_dimen_1_5 = 2131099807;
        public static final int p_dimen_1_5_px = 2131099808;
        public static final int p_dimen_1_px = 2131099839;
        public static final int p_dimen_2 = 2131099840;
        public static final int p_dimen_20 = 2131099841;
        public static final int p_dimen_200 = 2131099842;
        public static final int p_dimen_21 = 2131099843;
        public static final int p_dimen_22 = 2131099844;
        public static final int p_dimen_220 = 2131099846;
        public static final int p_dimen_225 = 2131099847;
        /**
         * Numerically p_dimen_22_5 (2131099845) falls between p_dimen_22 (2131099844) and
         * p_dimen_220 (2131099846), even though it is declared after p_dimen_225. This is another
         * case where source order and value order differ.
         */
        public static final int p_dimen_22_5 = 2131099845;
        public static final int p_dimen_23 = 2131099848;
        public static final int p_dimen_235 = 2131099849;
        public static final int p_dimen_24 = 2131099850;
        public static final int p_dimen_240 = 2131099851;
        public static final int p_dimen_25 = 2131099852;
        public static final int p_dimen_26 = 2131099854;
        public static final int p_dimen_27 = 2131099855;
        public static final int p_dimen_270 = 2131099856;
        /**
         * p_dimen_28, p_dimen_47 and p_dimen_57 are blank finals, like p_dimen_16. Code that
         * passes dimensions as annotation values or case labels can use any p_dimen_* except these
         * four.
         */
        public static final int p_dimen_28;
        public static final int p_dimen_29 = 2131099859;
        public static final int p_dimen_297_5 = 2131099860;
        public static final int p_dimen_3 = 2131099861;
        public static final int p_dimen_30 = 2131099862;
        public static final int p_dimen_300 = 2131099863;
        public static final int p_dimen_303 = 2131099864;
        public static final int p_dimen_305 = 2131099865;
        public static final int p_dimen_31 = 2131099866;
        public static final int p_dimen_32 = 2131099867;
        public static final int p_dimen_33 = 2131099869;
        public static final int p_dimen_333_5 = 2131099870;
        public static final int p_dimen_342_5 = 2131099871;
        public static final int p_dimen_35 = 2131099872;
        public static final int p_dimen_36 = 2131099873;
        public static final int p_dimen_37 = 2131099874;
        public static final int p_dimen_38 = 2131099875;
        public static final int p_dimen_39 = 2131099876;
        public static final int p_dimen_4 = 2131099877;
        public static final int p_dimen_40 = 2131099878;
        public static final int p_dimen_400_5 = 2131099879;
        public static final int p_dimen_41 = 2131099880;
        public static final int p_dimen_43 = 2131099882;
        public static final int p_dimen_44 = 2131099883;
        public static final int p_dimen_45 = 2131099884;
        public static final int p_dimen_46 = 2131099885;
        public static final int p_dimen_47;
        public static final int p_dimen_48 = 2131099887;
        public static final int p_dimen_49 = 2131099888;
        public static final int p_dimen_5 = 2131099889;
        public static final int p_dimen_50 = 2131099890;
        public static final int p_dimen_52 = 2131099891;
        public static final int p_dimen_53 = 2131099892;
        public static final int p_dimen_54 = 2131099893;
        public static final int p_dimen_55 = 2131099894;
        public static final int p_dimen_57;
        public static final int p_dimen_6 = 2131099896;
        public static final int p_dimen_60 = 2131099897;
        public static final int p_dimen_61 = 2131099898;
        public static final int p_dimen_63 = 2131099899;
        public static final int p_dimen_64 = 2131099900;
        public static final int p_dimen_66 = 2131099902;
        public static final int p_dimen_67 = 2131099903;
        public static final int p_dimen_7 = 2131099905;
        public static final int p_dimen_8 = 2131099906;
        public static final int p_dimen_80 = 2131099907;
        public static final int p_dimen_84 = 2131099908;
        public static final int p_dimen_85 = 2131099909;
        public static final int p_dimen_9 = 2131099910;
        public static final int p_dimen_90 = 2131099911;
        public static final int p_dimen_94 = 2131099912;
        public static final int p_dimen_95 = 2131099913;
        /**
         * p_w_bank_credit_card_content (2131099915) and p_w_bank_credit_card_title (2131099916)
         * are the two highest values in DimenRes.
         */
        public static final int p_w_bank_credit_card_content = 2131099915;
        public static final int p_w_bank_credit_card_title = 2131099916;
        static {
            // Assigns the four DimenRes blank finals. Any read of p_dimen_16, p_dimen_28,
            // p_dimen_47 or p_dimen_57 first triggers DimenRes initialization and so this block;
            // reads of the literal constants do not.
            p_dimen_16 = 2131099831;
            p_dimen_28 = 2131099857;
            p_dimen_47 = 2131099886;
            p_dimen_57 = 2131099895;
        }
    }

    /**
     * Drawable entries span 2131165320 to 2131165975. This class holds a large share of blank
     * finals, often both halves of a base/_night pair, such as p_draw_10dp_white (2131165553) and
     * p_draw_10dp_white_night (2131165554).
     */
    public static final class DrawableRes {
        /**
         * c_p_close_1 holds the lowest value in this class, 2131165320. The p_close_* fields
         * further down are unrelated names with values near 2131165530, so the shared "close_1"
         * text does not tie c_p_close_1 to p_close_1_night.
         */
        public static final int c_p_close_1;

        /**
         * f_bg_top_corner_dialog is a blank final (2131165398), while its _night partner is the
         * literal 2131165399. The f_c_ic_security pair (2131165400 and 2131165401) follows the
         * same split.
         */
        public static final int f_bg_top_corner_dialog;
        public static final int f_bg_top_corner_dialog_night = 2131165399;
        public static final int f_c_ic_security;
        public static final int f_c_ic_security_night = 2131165401;
        /**
         * The f_code_input_* drawables are all compile-time constants from 2131165402 to
         * 2131165413. Each variant (bottom line, active, normal, box, start box, end box) has its
         * own _night twin, and nothing here maps one variant to another.
         */
        public static final int f_code_input_bg_bottom_line = 2131165402;
        public static final int f_code_input_bg_bottom_line_active = 2131165403;
        public static final int f_code_input_bg_bottom_line_active_night = 2131165404;
        public static final int f_code_input_bg_bottom_line_night = 2131165405;
        public static final int f_code_input_bg_bottom_line_normal = 2131165406;
        public static final int f_code_input_bg_bottom_line_normal_night = 2131165407;
        public static final int f_code_input_bg_box = 2131165408;
        public static final int f_code_input_bg_box_night = 2131165409;
        public static final int f_code_input_end_bg_box = 2131165410;
        public static final int f_code_input_end_bg_box_night = 2131165411;
        public static final int f_code_input_start_bg_box = 2131165412;
        public static final int f_code_input_start_bg_box_night = 2131165413;
        public static final int f_code_layout_bg_box = 2131165414;
        public static final int f_for_pay_password_shape = 2131165415;
        public static final int f_forpay_fingerprint_ic = 2131165416;
        public static final int f_forpay_setpwd_back_icon;
        public static final int f_ic_pay_bank_card_return;
        public static final int f_ic_pay_bank_card_return_night;
        public static final int f_icon_close;
        public static final int f_p_toast_bg;
        public static final int f_p_toast_bg_night;
        /**
         * f_w_draw_radius45_ff7e00_ffd8b2 (2131165423) and p_w_draw_radius45_ff7e00_ffd8b2
         * (2131165635) differ only in their leading prefix and hold different values. There is
         * also a separate p_w_draw_45dp_ff7e00_ffd8b2_selector (2131165624), so all three must be
         * chosen by exact name.
         */
        public static final int f_w_draw_radius45_ff7e00_ffd8b2 = 2131165423;
        public static final int f_w_draw_radius45_ff7e00_ffd8b2_night = 2131165424;
        public static final int p_add_2;
        public static final int p_add_2_night;
        public static final int p_arrow_1;
        public static final int p_arrow_11;
        public static final int p_arrow_11_night;
        public static final int p_arrow_12 = 2131165522;
        public static final int p_arrow_1_night;
        /**
         * p_close_1_night is the literal 2131165529, p_close_2 is 2131165530, and p_close_3 is a
         * blank final set to 2131165531. Only the first two may serve as case labels.
         */
        public static final int p_close_1_night = 2131165529;
        public static final int p_close_2 = 2131165530;
        public static final int p_close_3;
        public static final int p_close_3_night = 2131165534;
        public static final int p_draw_10dp_ff7e00;
        public static final int p_draw_10dp_ff7e00_night;
        /**
         * p_draw_10dp_ff7e00_plus is a blank final (2131165544), but its partner
         * p_draw_10dp_ff7e00_plus_night on the next line is the literal 2131165545. The pair again
         * splits across the two kinds.
         */
        public static final int p_draw_10dp_ff7e00_plus;
        public static final int p_draw_10dp_ff7e00_plus_night = 2131165545;
        public static final int p_draw_10dp_lb_white;
        public static final int p_draw_10dp_lb_white_night;
        /**
         * p_draw_10dp_one_button_white (2131165548) is a literal constant, while the surrounding
         * lb/rb drawables are blank finals set between 2131165546 and 2131165552.
         */
        public static final int p_draw_10dp_one_button_white = 2131165548;
        public static final int p_draw_10dp_rb_ff7e00;
        public static final int p_draw_10dp_rb_ff7e00_night;
        public static final int p_draw_10dp_rb_white;
        public static final int p_draw_10dp_rb_white_night;
        public static final int p_draw_10dp_white;
        public static final int p_draw_10dp_white_night;
        public static final int p_draw_15dp_black = 2131165555;
        public static final int p_draw_15dp_white = 2131165556;
        public static final int p_draw_18dp_transparent80 = 2131165558;
        public static final int p_draw_30_cc000000 = 2131165561;
        public static final int p_draw_45dp_ff7e00 = 2131165564;
        public static final int p_draw_webview_divideline = 2131165582;
        public static final int p_loading_2 = 2131165587;
        public static final int p_loading_style_two = 2131165589;
        public static final int p_loud_speaker_1 = 2131165590;
        public static final int p_loud_speaker_2 = 2131165591;
        public static final int p_phone_icon = 2131165597;
        public static final int p_w_arrow_14 = 2131165607;
        public static final int p_w_arrow_selector;
        public static final int p_w_arrow_selector_night = 2131165609;
        public static final int p_w_bankcardscan_icon;
        public static final int p_w_bankcardscan_icon_night = 2131165611;
        public static final int p_w_check_1 = 2131165612;
        public static final int p_w_check_1_night = 2131165613;
        public static final int p_w_check_2;
        public static final int p_w_check_2_night;
        public static final int p_w_default_bank_card_icon;
        public static final int p_w_default_bank_card_icon_night;
        public static final int p_w_draw_3dp_left_selector;
        public static final int p_w_draw_3dp_left_selector_night;
        public static final int p_w_draw_3dp_right_selector;
        public static final int p_w_draw_3dp_right_selector_night;
        public static final int p_w_draw_3dp_selector;
        public static final int p_w_draw_3dp_selector_night;
        public static final int p_w_draw_45dp_ff7e00_ffd8b2_selector;
        public static final int p_w_draw_45dp_ff7e00_ffd8b2_selector_night;
        /**
         * The bankcardscan drawables mix kinds: p_w_draw_bankcardscan_editor_divider is a blank
         * final (2131165628), while btn_next, progressbar_bg and result_editor_bg are literals
         * 2131165627, 2131165629 and 2131165630.
         */
        public static final int p_w_draw_6dp_f9f9f9 = 2131165626;
        public static final int p_w_draw_bankcardscan_btn_next = 2131165627;
        public static final int p_w_draw_bankcardscan_editor_divider;
        public static final int p_w_draw_bankcardscan_progressbar_bg = 2131165629;
        public static final int p_w_draw_bankcardscan_result_editor_bg = 2131165630;
        public static final int p_w_draw_circle_dot_d7d7d7;
        public static final int p_w_draw_circle_dot_d7d7d7_night;
        public static final int p_w_draw_oval_radius_19dp_selector;
        public static final int p_w_draw_oval_radius_19dp_selector_night;
        public static final int p_w_draw_radius45_ff7e00_ffd8b2;
        public static final int p_w_draw_radius45_ff7e00_ffd8b2_night;
        public static final int p_w_draw_set_pay_pwd_btn_bg;
        public static final int p_w_draw_set_pay_pwd_btn_bg_night;
        public static final int p_w_info_1;
        public static final int p_w_info_1_night = 2131165640;
        public static final int p_w_kb_dele_icon;
        public static final int p_w_kb_dele_icon_night = 2131165642;
        /**
         * p_w_keyboard_pwd_selector (2131165643) and p_w_new_keyboard_pwd_selector (2131165644)
         * are independent constants. Code that switches between them must name each one.
         */
        public static final int p_w_keyboard_pwd_selector = 2131165643;
        public static final int p_w_new_keyboard_pwd_selector = 2131165644;
        public static final int p_w_password_shape;
        public static final int p_w_password_shape_night;
        public static final int p_w_protocol_check_bg;
        public static final int p_w_protocol_check_bg_night;
        public static final int p_w_set_close = 2131165649;
        public static final int p_w_sms_code_dialog_back = 2131165650;
        public static final int p_w_uncheck_1 = 2131165651;
        public static final int p_w_uncheck_1_night = 2131165652;
        /**
         * w_keyboard_d_bg and w_keyboard_op_bg are blank finals (2131165972 and 2131165974), while
         * their _night partners are the literals 2131165973 and 2131165975, the highest values in
         * DrawableRes.
         */
        public static final int w_keyboard_d_bg;
        public static final int w_keyboard_d_bg_night = 2131165973;
        public static final int w_keyboard_op_bg;
        public static final int w_keyboard_op_bg_night = 2131165975;
        static {
            // Fills the DrawableRes blank finals when the class first initializes. Because this is
            // one static block, an exception raised here would leave DrawableRes unusable for the
            // rest of the run; as written it only stores int literals.
            c_p_close_1 = 2131165320;
            f_bg_top_corner_dialog = 2131165398;
            f_c_ic_security = 2131165400;
            f_forpay_setpwd_back_icon = 2131165417;
            f_ic_pay_bank_card_return = 2131165418;
            f_ic_pay_bank_card_return_night = 2131165419;
            f_icon_close = 2131165420;
            f_p_toast_bg = 2131165421;
            f_p_toast_bg_night = 2131165422;
            p_add_2 = 2131165514;
            p_add_2_night = 2131165515;
            p_arrow_1 = 2131165519;
            p_arrow_11 = 2131165520;
            p_arrow_11_night = 2131165521;
            p_arrow_1_night = 2131165523;
            p_close_3 = 2131165531;
            p_draw_10dp_ff7e00 = 2131165542;
            p_draw_10dp_ff7e00_night = 2131165543;
            p_draw_10dp_ff7e00_plus = 2131165544;
            p_draw_10dp_lb_white = 2131165546;
            p_draw_10dp_lb_white_night = 2131165547;
            p_draw_10dp_rb_ff7e00 = 2131165549;
            p_draw_10dp_rb_ff7e00_night = 2131165550;
            p_draw_10dp_rb_white = 2131165551;
            p_draw_10dp_rb_white_night = 2131165552;
            p_draw_10dp_white = 2131165553;
            p_draw_10dp_white_night = 2131165554;
            p_w_arrow_selector = 2131165608;
            p_w_bankcardscan_icon = 2131165610;
            p_w_check_2 = 2131165614;
            p_w_check_2_night = 2131165615;
            p_w_default_bank_card_icon = 2131165616;
            p_w_default_bank_card_icon_night = 2131165617;
            p_w_draw_3dp_left_selector = 2131165618;
            p_w_draw_3dp_left_selector_night = 2131165619;
            p_w_draw_3dp_right_selector = 2131165620;
            p_w_draw_3dp_right_selector_night = 2131165621;
            p_w_draw_3dp_selector = 2131165622;
            p_w_draw_3dp_selector_night = 2131165623;
            p_w_draw_45dp_ff7e00_ffd8b2_selector = 2131165624;
            p_w_draw_45dp_ff7e00_ffd8b2_selector_night = 2131165625;
            p_w_draw_bankcardscan_editor_divider = 2131165628;
            p_w_draw_circle_dot_d7d7d7 = 2131165631;
            p_w_draw_circle_dot_d7d7d7_night = 2131165632;
            p_w_draw_oval_radius_19dp_selector = 2131165633;
            p_w_draw_oval_radius_19dp_selector_night = 2131165634;
            p_w_draw_radius45_ff7e00_ffd8b2 = 2131165635;
            p_w_draw_radius45_ff7e00_ffd8b2_night = 2131165636;
            p_w_draw_set_pay_pwd_btn_bg = 2131165637;
            p_w_draw_set_pay_pwd_btn_bg_night = 2131165638;
            p_w_info_1 = 2131165639;
            p_w_kb_dele_icon = 2131165641;
            p_w_password_shape = 2131165645;
            p_w_password_shape_night = 2131165646;
            p_w_protocol_check_bg = 2131165647;
            p_w_protocol_check_bg_night = 2131165648;
            w_keyboard_d_bg = 2131165972;
            w_keyboard_op_bg = 2131165974;
        }
    }

    /**
     * View id entries span 2131230810 to 2131232324. Most fields are blank finals, so most reads
     * go through the class at run time, and the first read of any of them runs the whole static
     * block below. Names mix snake_case and camelCase, and case matters in every lookup.
     */
    public static final class IdRes {
        public static final int animation_img = 2131230810;
        public static final int arrow_item_view = 2131230813;
        public static final int arrow_item_view_no_record_1 = 2131230814;
        public static final int arrow_item_view_no_record_2 = 2131230815;
        /**
         * bottom_line is a blank final set to 2131230842. The literal box_align_* ids that follow
         * start at 2131230843, so value order still matches name order across the two kinds here.
         */
        public static final int bottom_line;
        public static final int box_align_failed = 2131230843;
        public static final int box_align_restart = 2131230844;
        public static final int box_align_result = 2131230845;
        public static final int box_align_success = 2131230846;
        public static final int confirm_btn;
        public static final int content_container = 2131230921;
        public static final int content_lin;
        public static final int detector_previewing = 2131230940;
        public static final int detector_quit = 2131230941;
        /**
         * The ten divider_line_* ids are blank finals with consecutive values 2131230954 to
         * 2131230963, in the order the names are declared. divider_view follows at 2131230964.
         */
        public static final int dialog_divider;
        public static final int divider_line_bank_card;
        public static final int divider_line_card_type;
        public static final int divider_line_first_line;
        public static final int divider_line_id_num;
        public static final int divider_line_name;
        public static final int divider_line_phone;
        public static final int divider_line_product_name;
        public static final int divider_line_sms;
        public static final int divider_line_sms_code;
        public static final int divider_line_title;
        public static final int divider_view;
        public static final int edt_pwdinput;
        public static final int exception_container;
        /**
         * f_color_res is a literal constant (2131231016), while f_drawable_background_res and
         * f_f_top_transparent_layout are blank finals 2131231017 and 2131231018. Note that
         * f_color_res is a view id in IdRes, not a ColorRes entry, despite its name.
         */
        public static final int f_color_res = 2131231016;
        public static final int f_drawable_background_res;
        public static final int f_f_top_transparent_layout;
        public static final int fingerprint_img = 2131231022;
        public static final int guideline = 2131231055;
        public static final int half_dialog;
        public static final int holder_one = 2131231065;
        public static final int icon_dialog_content1;
        public static final int icon_dialog_content2;
        public static final int img_loading = 2131231134;
        public static final int img_success = 2131231137;
        public static final int input_desc;
        public static final int input_pwd_layout;
        public static final int jump_pass_tv;
        public static final int keyboard_layout = 2131231183;
        public static final int lab_footer = 2131231184;
        public static final int lab_footer_circle_loading = 2131231185;
        /**
         * leftTextBack is camelCase and a literal constant (2131231191). Snake_case and camelCase
         * names coexist, so a caller must copy the exact spelling.
         */
        public static final int leftTextBack = 2131231191;
        public static final int loading_tips;
        public static final int loadingtext = 2131231287;
        /**
         * mainContainer is a blank final (2131231295), while mainContainerSub is the literal
         * 2131231296. A switch over both can only use the second as a case label.
         */
        public static final int mainContainer;
        public static final int mainContainerSub = 2131231296;
        public static final int new_schedule;
        public static final int notice_tv = 2131231338;
        public static final int p_bank_card_icon;
        public static final int p_bank_card_name_tv;
        public static final int p_bind_your_card_notice;
        public static final int p_card_num_error_notice;
        public static final int p_common_toast_tv;
        public static final int p_dialog_content1;
        public static final int p_dialog_content2;
        public static final int p_dialog_layout;
        public static final int p_dialog_title;
        public static final int p_i_known;
        public static final int p_right_iv;
        public static final int p_security_iv;
        public static final int p_security_notice_layout;
        /**
         * p_security_root_layout is the literal 2131231390, sitting between
         * p_security_notice_layout (2131231389) and p_security_tv (2131231391), both blank finals.
         * The three are independent despite the shared prefix.
         */
        public static final int p_security_root_layout = 2131231390;
        public static final int p_security_tv;
        public static final int p_top_transparent_layout;
        public static final int p_view_dialog_content = 2131231403;
        public static final int p_view_dialog_msg;
        public static final int p_view_dialog_msgsub;
        public static final int p_w_account;
        public static final int p_w_account_name;
        public static final int p_w_add_card_img;
        public static final int p_w_add_card_tv_for_pay;
        public static final int p_w_add_rel;
        public static final int p_w_arrow_img;
        public static final int p_w_bank_card_layout;
        public static final int p_w_bank_protocol_tv;
        public static final int p_w_bind_bank_card_name;
        public static final int p_w_bind_bank_card_name_layout;
        public static final int p_w_bind_bank_card_name_tv;
        public static final int p_w_bind_bank_card_next;
        public static final int p_w_bind_bank_card_num;
        public static final int p_w_bind_bank_card_real_name_tv;
        public static final int p_w_card_icon;
        public static final int p_w_card_icon_img;
        public static final int p_w_card_list_container;
        public static final int p_w_card_name;
        public static final int p_w_card_notice;
        public static final int p_w_card_type;
        public static final int p_w_card_type_layout;
        public static final int p_w_card_type_tv;
        public static final int p_w_close_or_scan_img;
        public static final int p_w_dividing_line;
        public static final int p_w_edit_item_divider_line;
        public static final int p_w_forget_pwd;
        public static final int p_w_get_msg_code_tv;
        /**
         * p_w_gifts_icon is a literal (2131231433), while p_w_gifts_layout,
         * p_w_gifts_layout_forpay, p_w_gifts_tv and p_w_gifts_tv_for_pay are blank finals
         * 2131231434 to 2131231437. The forpay and for_pay spellings differ and must be written as
         * declared.
         */
        public static final int p_w_gifts_icon = 2131231433;
        public static final int p_w_gifts_layout;
        public static final int p_w_gifts_layout_forpay;
        public static final int p_w_gifts_tv;
        public static final int p_w_gifts_tv_for_pay;
        public static final int p_w_hint_tv;
        public static final int p_w_icon;
        public static final int p_w_id_close_img;
        public static final int p_w_id_edt;
        public static final int p_w_id_layout = 2131231442;
        public static final int p_w_input_msg_code_tv;
        public static final int p_w_input_pwd;
        public static final int p_w_input_six_pwd;
        public static final int p_w_input_tip_tv;
        public static final int p_w_item_left = 2131231447;
        public static final int p_w_item_right = 2131231448;
        public static final int p_w_item_right_icon = 2131231449;
        public static final int p_w_left_content;
        public static final int p_w_left_num;
        public static final int p_w_left_p;
        public static final int p_w_line_left;
        public static final int p_w_mid_p;
        public static final int p_w_msg_action = 2131231455;
        public static final int p_w_msg_code;
        public static final int p_w_msg_next = 2131231457;
        public static final int p_w_my_bank_card_item_bank_icon;
        public static final int p_w_my_bank_card_item_bank_name;
        public static final int p_w_my_bank_card_item_card_num;
        public static final int p_w_my_bank_card_item_card_type;
        public static final int p_w_name_close_img;
        public static final int p_w_name_describe;
        public static final int p_w_name_edt;
        public static final int p_w_name_tv;
        public static final int p_w_next_btn;
        public static final int p_w_next_tv = 2131231467;
        public static final int p_w_notice_info;
        public static final int p_w_notice_info_tv;
        public static final int p_w_notice_iv;
        public static final int p_w_notice_layout;
        public static final int p_w_off_price;
        public static final int p_w_pay_by_bank_card_arrow;
        public static final int p_w_pay_by_bank_card_forget;
        public static final int p_w_pay_by_bank_card_icon;
        public static final int p_w_pay_by_bank_card_name;
        public static final int p_w_pay_by_bank_card_p2;
        /**
         * p_w_pay_by_bank_card_p4 is a literal (2131231478), while its siblings p2 (2131231477)
         * and pro_info (2131231479) are blank finals assigned in the static block.
         */
        public static final int p_w_pay_by_bank_card_p4 = 2131231478;
        public static final int p_w_pay_by_bank_card_pro_info;
        public static final int p_w_pay_price;
        public static final int p_w_pay_promotion_layout;
        public static final int p_w_pay_tv;
        public static final int p_w_product_name;
        public static final int p_w_protocol_layout;
        public static final int p_w_pwd_forget_p3;
        public static final int p_w_pwd_layout = 2131231486;
        public static final int p_w_right_content;
        public static final int p_w_right_num;
        public static final int p_w_right_p;
        /**
         * The three p_w_schedul_* ids (2131231490 to 2131231492) are literals spelled "schedul".
         * The p_w_schedule* ids (2131231493 to 2131231497) are blank finals spelled "schedule";
         * the two spellings are separate fields.
         */
        public static final int p_w_schedul_left = 2131231490;
        public static final int p_w_schedul_mid = 2131231491;
        public static final int p_w_schedul_right = 2131231492;
        public static final int p_w_schedule;
        public static final int p_w_schedule_first;
        public static final int p_w_schedule_new;
        public static final int p_w_schedule_second;
        public static final int p_w_schedule_third;
        public static final int p_w_security_code_layout;
        public static final int p_w_security_info_layout = 2131231499;
        public static final int p_w_selected_icon;
        public static final int p_w_tel_edt;
        public static final int p_w_tel_layout;
        public static final int p_w_tel_tv = 2131231503;
        public static final int p_w_title_dividing_line;
        public static final int p_w_title_layout;
        public static final int p_w_unbind_bank_card_cancel;
        public static final int p_w_unbind_bank_card_unbind;
        public static final int p_w_validity_period_layout;
        public static final int p_w_verification_code;
        public static final int p_w_verification_code_et;
        public static final int p_w_verification_code_rl;
        public static final int p_w_verification_code_tv;
        public static final int p_w_verify_card_info;
        public static final int p_w_verify_layout = 2131231514;
        public static final int p_w_verify_msg_code = 2131231515;
        public static final int p_w_verify_msg_code_tel = 2131231516;
        public static final int p_w_verify_msg_timer_tv = 2131231517;
        public static final int p_w_verify_pay_pwd_p1 = 2131231518;
        public static final int p_w_verify_pay_pwd_p2 = 2131231519;
        /**
         * p_w_verify_user_info_next and p_w_verify_user_info_p1 to p8 are blank finals with
         * consecutive values 2131231520 to 2131231528. The p number in each name follows value
         * order, but each must still be referenced by its own field.
         */
        public static final int p_w_verify_user_info_next;
        public static final int p_w_verify_user_info_p1;
        public static final int p_w_verify_user_info_p2;
        public static final int p_w_verify_user_info_p3;
        public static final int p_w_verify_user_info_p4;
        public static final int p_w_verify_user_info_p5;
        public static final int p_w_verify_user_info_p6;
        public static final int p_w_verify_user_info_p7;
        public static final int p_w_verify_user_info_p8;
        public static final int p_w_verify_user_info_protocol_cb;
        public static final int p_w_verify_user_info_protocol_tv;
        public static final int p_w_verify_user_info_title_tv;
        public static final int p_w_viewflipper;
        public static final int p_w_warning_content = 2131231533;
        public static final int p_w_warning_icon = 2131231534;
        public static final int p_wb_backward;
        public static final int p_wb_closed;
        public static final int p_wb_title;
        public static final int p_wb_view;
        public static final int padding_view;
        public static final int password_forget_tv = 2131231556;
        public static final int password_layout = 2131231557;
        public static final int pay_root_layout = 2131231563;
        public static final int phoneEmptyText;
        /**
         * phoneRightImg is a literal (2131231583), while phoneRightTxt is a blank final
         * (2131231584). The phone* camelCase ids differ from the phone_* snake_case ids such as
         * phone_empty_img (2131231596).
         */
        public static final int phoneRightImg = 2131231583;
        public static final int phoneRightTxt;
        public static final int phoneText;
        public static final int phoneTitle;
        public static final int phoneTopBack;
        public static final int phone_empty_img;
        public static final int phone_pay_title;
        public static final int progressbar = 2131231658;
        public static final int protocol_tv;
        public static final int pwdLayout;
        public static final int pwd_dialog;
        public static final int pwd_hint2;
        public static final int pwd_input;
        public static final int pwd_wrapper_layout;
        public static final int qy_dialog_btn_layout;
        public static final int qy_dialog_line;
        public static final int qy_dialog_orange_btn;
        public static final int qy_dialog_white_btn;
        /**
         * qy_pwd_t1 to qy_pwd_t6 are six separate blank finals with values 2131231828 to
         * 2131231833 in name order. They are set in the static block, not computed from one
         * another.
         */
        public static final int qy_pwd_t1;
        public static final int qy_pwd_t2;
        public static final int qy_pwd_t3;
        public static final int qy_pwd_t4;
        public static final int qy_pwd_t5;
        public static final int qy_pwd_t6;
        /**
         * The qy_w_bankcardscan_* ids mix kinds: box_view through real_name and surface_container
         * are literals, while result_editor_container, result_image and result_next (2131231840 to
         * 2131231842) are blank finals.
         */
        public static final int qy_w_bankcardscan_box_view = 2131231834;
        public static final int qy_w_bankcardscan_box_view_for_pay = 2131231835;
        public static final int qy_w_bankcardscan_hint = 2131231836;
        public static final int qy_w_bankcardscan_preview_view = 2131231837;
        public static final int qy_w_bankcardscan_progress_view = 2131231838;
        public static final int qy_w_bankcardscan_real_name = 2131231839;
        public static final int qy_w_bankcardscan_result_editor_container;
        public static final int qy_w_bankcardscan_result_image;
        public static final int qy_w_bankcardscan_result_next;
        public static final int qy_w_bankcardscan_surface_container = 2131231843;
        /**
         * qy_w_bottom_dividing_line1 to line6 are blank finals 2131231844 to 2131231849. The
         * splite_between1 to 5 ids further down follow the same pattern at 2131232039 to
         * 2131232043, with splite_line at 2131232044.
         */
        public static final int qy_w_bottom_dividing_line1;
        public static final int qy_w_bottom_dividing_line2;
        public static final int qy_w_bottom_dividing_line3;
        public static final int qy_w_bottom_dividing_line4;
        public static final int qy_w_bottom_dividing_line5;
        public static final int qy_w_bottom_dividing_line6;
        public static final int qy_w_content_mid;
        public static final int qy_w_line_right;
        public static final int qy_w_loading_rel = 2131231852;
        public static final int qy_w_set_pay_pwd_p1 = 2131231853;
        public static final int qy_w_verify_id_p1 = 2131231854;
        /**
         * root is a literal (2131231922), while root_container, root_layout and root_view are
         * blank finals (2131231923, 2131231924, 2131231926). Only root may be a case label.
         */
        public static final int root = 2131231922;
        public static final int root_container;
        public static final int root_layout;
        public static final int root_view;
        public static final int security_tip_tv;
        public static final int sendSms;
        public static final int set_pay_pwd_tip;
        public static final int set_pwd_btn;
        public static final int smsLayout;
        public static final int sms_code_layout = 2131232024;
        public static final int sms_dialog;
        public static final int sms_status_text;
        public static final int sms_tip_tv = 2131232030;
        public static final int sms_top_back;
        public static final int splite_between1;
        public static final int splite_between2;
        public static final int splite_between3;
        public static final int splite_between4;
        public static final int splite_between5;
        public static final int splite_line;
        public static final int sview;
        public static final int time_tip_tv = 2131232104;
        public static final int tip_content_tv = 2131232105;
        public static final int tip_text;
        /**
         * titleLayout (2131232112) and title_divider (2131232114) are literals, while
         * title_divider_line (2131232115) and title_tv (2131232122) are blank finals. title_rel
         * (2131232117) is a literal again, so the title* ids alternate between kinds.
         */
        public static final int titleLayout = 2131232112;
        public static final int title_divider = 2131232114;
        public static final int title_divider_line;
        public static final int title_rel = 2131232117;
        public static final int title_tv;
        public static final int tk_empty_layout;
        public static final int top_Back;
        public static final int top_left_img;
        public static final int top_right_tv = 2131232130;
        public static final int transparent_layout;
        public static final int tv_loading = 2131232193;
        public static final int tv_sub_tip;
        public static final int tv_success = 2131232263;
        public static final int tv_title;
        public static final int view_mask;
        public static final int w_keyb_layout;

        static {
            // Stores all IdRes blank finals. Reading bottom_line alone runs every assignment here,
            // after which the values stay fixed for the life of the class.
            bottom_line = 2131230842;
            confirm_btn = 2131230913;
            content_lin = 2131230923;
            dialog_divider = 2131230946;
            divider_line_bank_card = 2131230954;
            divider_line_card_type = 2131230955;
            divider_line_first_line = 2131230956;
            divider_line_id_num = 2131230957;
            divider_line_name = 2131230958;
            divider_line_phone = 2131230959;
            divider_line_product_name = 2131230960;
            divider_line_sms = 2131230961;
            divider_line_sms_code = 2131230962;
            divider_line_title = 2131230963;
            divider_view = 2131230964;
            edt_pwdinput = 2131230983;
            exception_container = 2131231013;
            f_drawable_background_res = 2131231017;
            f_f_top_transparent_layout = 2131231018;
            half_dialog = 2131231058;
            icon_dialog_content1 = 2131231108;
            icon_dialog_content2 = 2131231109;
            input_desc = 2131231151;
            input_pwd_layout = 2131231152;
            jump_pass_tv = 2131231182;
            loading_tips = 2131231285;
            mainContainer = 2131231295;
            new_schedule = 2131231331;
            p_bank_card_icon = 2131231364;
            p_bank_card_name_tv = 2131231365;
            p_bind_your_card_notice = 2131231366;
            p_card_num_error_notice = 2131231369;
            p_common_toast_tv = 2131231370;
            p_dialog_content1 = 2131231372;
            p_dialog_content2 = 2131231373;
            p_dialog_layout = 2131231374;
            p_dialog_title = 2131231375;
            p_i_known = 2131231377;
            p_right_iv = 2131231387;
            p_security_iv = 2131231388;
            p_security_notice_layout = 2131231389;
            p_security_tv = 2131231391;
            p_top_transparent_layout = 2131231397;
            p_view_dialog_msg = 2131231404;
            p_view_dialog_msgsub = 2131231405;
            p_w_account = 2131231406;
            p_w_account_name = 2131231407;
            p_w_add_card_img = 2131231408;
            p_w_add_card_tv_for_pay = 2131231409;
            p_w_add_rel = 2131231410;
            p_w_arrow_img = 2131231411;
            p_w_bank_card_layout = 2131231412;
            p_w_bank_protocol_tv = 2131231413;
            p_w_bind_bank_card_name = 2131231414;
            p_w_bind_bank_card_name_layout = 2131231415;
            p_w_bind_bank_card_name_tv = 2131231416;
            p_w_bind_bank_card_next = 2131231417;
            p_w_bind_bank_card_num = 2131231418;
            p_w_bind_bank_card_real_name_tv = 2131231419;
            p_w_card_icon = 2131231420;
            p_w_card_icon_img = 2131231421;
            p_w_card_list_container = 2131231422;
            p_w_card_name = 2131231423;
            p_w_card_notice = 2131231424;
            p_w_card_type = 2131231425;
            p_w_card_type_layout = 2131231426;
            p_w_card_type_tv = 2131231427;
            p_w_close_or_scan_img = 2131231428;
            p_w_dividing_line = 2131231429;
            p_w_edit_item_divider_line = 2131231430;
            p_w_forget_pwd = 2131231431;
            p_w_get_msg_code_tv = 2131231432;
            p_w_gifts_layout = 2131231434;
            p_w_gifts_layout_forpay = 2131231435;
            p_w_gifts_tv = 2131231436;
            p_w_gifts_tv_for_pay = 2131231437;
            p_w_hint_tv = 2131231438;
            p_w_icon = 2131231439;
            p_w_id_close_img = 2131231440;
            p_w_id_edt = 2131231441;
            p_w_input_msg_code_tv = 2131231443;
            p_w_input_pwd = 2131231444;
            p_w_input_six_pwd = 2131231445;
            p_w_input_tip_tv = 2131231446;
            p_w_left_content = 2131231450;
            p_w_left_num = 2131231451;
            p_w_left_p = 2131231452;
            p_w_line_left = 2131231453;
            p_w_mid_p = 2131231454;
            p_w_msg_code = 2131231456;
            p_w_my_bank_card_item_bank_icon = 2131231458;
            p_w_my_bank_card_item_bank_name = 2131231459;
            p_w_my_bank_card_item_card_num = 2131231460;
            p_w_my_bank_card_item_card_type = 2131231461;
            p_w_name_close_img = 2131231462;
            p_w_name_describe = 2131231463;
            p_w_name_edt = 2131231464;
            p_w_name_tv = 2131231465;
            p_w_next_btn = 2131231466;
            p_w_notice_info = 2131231468;
            p_w_notice_info_tv = 2131231469;
            p_w_notice_iv = 2131231470;
            p_w_notice_layout = 2131231471;
            p_w_off_price = 2131231472;
            p_w_pay_by_bank_card_arrow = 2131231473;
            p_w_pay_by_bank_card_forget = 2131231474;
            p_w_pay_by_bank_card_icon = 2131231475;
            p_w_pay_by_bank_card_name = 2131231476;
            p_w_pay_by_bank_card_p2 = 2131231477;
            p_w_pay_by_bank_card_pro_info = 2131231479;
            p_w_pay_price = 2131231480;
            p_w_pay_promotion_layout = 2131231481;
            p_w_pay_tv = 2131231482;
            p_w_product_name = 2131231483;
            p_w_protocol_layout = 2131231484;
            p_w_pwd_forget_p3 = 2131231485;
            p_w_right_content = 2131231487;
            p_w_right_num = 2131231488;
            p_w_right_p = 2131231489;
            p_w_schedule = 2131231493;
            p_w_schedule_first = 2131231494;
            p_w_schedule_new = 2131231495;
            p_w_schedule_second = 2131231496;
            p_w_schedule_third = 2131231497;
            p_w_security_code_layout = 2131231498;
            p_w_selected_icon = 2131231500;
            p_w_tel_edt = 2131231501;
            p_w_tel_layout = 2131231502;
            p_w_title_dividing_line = 2131231504;
            p_w_title_layout = 2131231505;
            p_w_unbind_bank_card_cancel = 2131231506;
            p_w_unbind_bank_card_unbind = 2131231507;
            p_w_validity_period_layout = 2131231508;
            p_w_verification_code = 2131231509;
            p_w_verification_code_et = 2131231510;
            p_w_verification_code_rl = 2131231511;
            p_w_verification_code_tv = 2131231512;
            p_w_verify_card_info = 2131231513;
            p_w_verify_user_info_next = 2131231520;
            p_w_verify_user_info_p1 = 2131231521;
            p_w_verify_user_info_p2 = 2131231522;
            p_w_verify_user_info_p3 = 2131231523;
            p_w_verify_user_info_p4 = 2131231524;
            p_w_verify_user_info_p5 = 2131231525;
            p_w_verify_user_info_p6 = 2131231526;
            p_w_verify_user_info_p7 = 2131231527;
            p_w_verify_user_info_p8 = 2131231528;
            p_w_verify_user_info_protocol_cb = 2131231529;
            p_w_verify_user_info_protocol_tv = 2131231530;
            p_w_verify_user_info_title_tv = 2131231531;
            p_w_viewflipper = 2131231532;
            p_wb_backward = 2131231535;
            p_wb_closed = 2131231536;
            p_wb_title = 2131231537;
            p_wb_view = 2131231538;
            padding_view = 2131231540;
            phoneEmptyText = 2131231576;
            phoneRightTxt = 2131231584;
            phoneText = 2131231585;
            phoneTitle = 2131231586;
            phoneTopBack = 2131231588;
            phone_empty_img = 2131231596;
            phone_pay_title = 2131231611;
            protocol_tv = 2131231660;
            pwdLayout = 2131231800;
            pwd_dialog = 2131231801;
            pwd_hint2 = 2131231802;
            pwd_input = 2131231803;
            pwd_wrapper_layout = 2131231804;
            qy_dialog_btn_layout = 2131231824;
            qy_dialog_line = 2131231825;
            qy_dialog_orange_btn = 2131231826;
            qy_dialog_white_btn = 2131231827;
            qy_pwd_t1 = 2131231828;
            qy_pwd_t2 = 2131231829;
            qy_pwd_t3 = 2131231830;
            qy_pwd_t4 = 2131231831;
            qy_pwd_t5 = 2131231832;
            qy_pwd_t6 = 2131231833;
            qy_w_bankcardscan_result_editor_container = 2131231840;
            qy_w_bankcardscan_result_image = 2131231841;
            qy_w_bankcardscan_result_next = 2131231842;
            qy_w_bottom_dividing_line1 = 2131231844;
            qy_w_bottom_dividing_line2 = 2131231845;
            qy_w_bottom_dividing_line3 = 2131231846;
            qy_w_bottom_dividing_line4 = 2131231847;
            qy_w_bottom_dividing_line5 = 2131231848;
            qy_w_bottom_dividing_line6 = 2131231849;
            qy_w_content_mid = 2131231850;
            qy_w_line_right = 2131231851;
            root_container = 2131231923;
            root_layout = 2131231924;
            root_view = 2131231926;
            security_tip_tv = 2131231956;
            sendSms = 2131231958;
            set_pay_pwd_tip = 2131231961;
            set_pwd_btn = 2131231962;
            smsLayout = 2131232015;
            sms_dialog = 2131232025;
            sms_status_text = 2131232029;
            sms_top_back = 2131232031;
            splite_between1 = 2131232039;
            splite_between2 = 2131232040;
            splite_between3 = 2131232041;
            splite_between4 = 2131232042;
            splite_between5 = 2131232043;
            splite_line = 2131232044;
            sview = 2131232068;
            tip_text = 2131232106;
            title_divider_line = 2131232115;
            title_tv = 2131232122;
            tk_empty_layout = 2131232123;
            top_Back = 2131232126;
            top_left_img = 2131232127;
            transparent_layout = 2131232132;
            tv_sub_tip = 2131232259;
            tv_title = 2131232267;
            view_mask = 2131232317;
            w_keyb_layout = 2131232324;
        }
    }

    /**
     * Layout entries span 2131427389 to 2131427533. The blank finals and the literals interleave
     * by value, for example f_activity_transparent (2131427389, blank) just before
     * f_c_keyboard_grid_pwd_layout_for_pay (2131427390, literal).
     */
    public static final class LayoutRes {
        public static final int f_activity_transparent;
        /**
         * Both f_c_keyboard_grid_pwd_layout_for_pay (2131427390) and
         * p_w_keyboard_grid_pwd_layout_for_pay (2131427519) exist, along with
         * p_w_keyboard_pwd_layout_for_pay (2131427520) and p_w_new_keyboard_pwd_layout
         * (2131427523). They are four different values.
         */
        public static final int f_c_keyboard_grid_pwd_layout_for_pay = 2131427390;
        public static final int f_controller_trans_maincontainer;
        public static final int f_forpay_base_default_loading;
        public static final int f_lay_bank_card_base_title = 2131427393;
        public static final int f_lay_custom_toast;
        public static final int f_lay_default_loading_state = 2131427395;
        public static final int f_lay_default_success_state = 2131427396;
        public static final int f_lay_dialog_title_bar = 2131427397;
        public static final int f_lay_keyboard = 2131427398;
        public static final int f_lay_loading_result_state = 2131427399;
        public static final int f_lay_password_layout = 2131427400;
        /**
         * f_lay_sms_layout (2131427401), f_p_sms_layout (2131427404), p_for_pay_sms_dialog_layout
         * (2131427494) and p_plus_new_verify_sms_dialog_forpay (2131427499, blank) are separate
         * layout values. Choosing a different one changes which number a caller receives.
         */
        public static final int f_lay_sms_layout = 2131427401;
        public static final int f_p_base_load_data_exception = 2131427402;
        public static final int f_p_pwd_layout;
        public static final int f_p_sms_layout;
        public static final int f_p_w_bank_card_list_for_pay;
        public static final int f_p_w_keyboard_layout;
        public static final int f_p_w_load_data_exception = 2131427407;
        public static final int f_p_w_schedule = 2131427408;
        public static final int f_p_w_schedule_item = 2131427409;
        public static final int f_p_w_security_notice_include_layout = 2131427410;
        public static final int f_p_w_security_notice_layout;
        public static final int f_p_w_set_pay_pwd_for_pay;
        public static final int f_p_w_special_security_notice_layout;
        public static final int f_p_w_tv_and_edt_item = 2131427414;
        public static final int f_p_w_verify_bank_card_info_for_pay;
        public static final int f_p_w_verify_bank_card_num;
        public static final int f_p_w_verify_card_info_layout = 2131427417;
        public static final int f_p_w_verify_id;
        public static final int f_p_w_verify_original_pwd_for_pay;
        public static final int f_p_w_verify_user_info;
        public static final int f_plus_fingerprint_for_pay_fragment;
        public static final int f_plus_for_pay_fragment;
        public static final int f_plus_for_pay_pwd_dialog;
        public static final int f_plus_for_pay_sms_dialog;
        public static final int f_smallchange_pay_maincontainer;
        public static final int f_w_recommand_view;
        /**
         * p_base_common_dialog_loading (2131427472) is a literal, while p_base_pay_dialog
         * (2131427474) is a blank final. p_base_safe_loading_layout and p_base_title that follow
         * are literals.
         */
        public static final int p_base_common_dialog_loading = 2131427472;
        public static final int p_base_pay_dialog;
        public static final int p_base_safe_loading_layout = 2131427475;
        public static final int p_base_title = 2131427477;
        public static final int p_base_trans_bank_pay_maincontainer = 2131427479;
        public static final int p_base_trans_maincontainer;
        public static final int p_base_web_view;
        public static final int p_base_web_view_title = 2131427484;
        public static final int p_for_pay_sms_dialog_layout = 2131427494;
        public static final int p_plus_new_verify_sms_dialog_forpay;
        public static final int p_w_add_bank_card_item_for_pay;
        public static final int p_w_bank_card_item_for_pay;
        /**
         * The two capture-activity layouts differ only by the _for_pay suffix and hold 2131427516
         * and 2131427517. The result layout after them is a blank final set to 2131427518.
         */
        public static final int p_w_bankcardscan_capture_activity = 2131427516;
        public static final int p_w_bankcardscan_capture_activity_for_pay = 2131427517;
        public static final int p_w_bankcardscan_result_layout;
        public static final int p_w_keyboard_grid_pwd_layout_for_pay = 2131427519;
        public static final int p_w_keyboard_pwd_layout_for_pay = 2131427520;
        public static final int p_w_loading_layout = 2131427521;
        public static final int p_w_main_view;
        public static final int p_w_new_keyboard_pwd_layout = 2131427523;
        public static final int p_w_pay_by_bank_card_for_pay;
        public static final int p_w_risk_pop = 2131427525;
        public static final int p_w_schedule_new = 2131427526;
        public static final int p_w_show_user_security_info = 2131427527;
        public static final int p_w_show_user_security_info_item = 2131427528;
        public static final int p_w_unbind_bank_card;
        public static final int p_w_unbind_bank_card_pop;
        public static final int p_w_verify_msg_code_for_pay = 2131427531;
        public static final int p_w_verify_pay_pwd_for_pay;
        public static final int p_w_verify_tel_for_pay;
        static {
            // Assigns the LayoutRes blank finals. Any code that needs one of them as a
            // compile-time constant, for instance in an annotation, cannot use these fields and
            // must use a literal field from the list above.
            f_activity_transparent = 2131427389;
            f_controller_trans_maincontainer = 2131427391;
            f_forpay_base_default_loading = 2131427392;
            f_lay_custom_toast = 2131427394;
            f_p_pwd_layout = 2131427403;
            f_p_sms_layout = 2131427404;
            f_p_w_bank_card_list_for_pay = 2131427405;
            f_p_w_keyboard_layout = 2131427406;
            f_p_w_security_notice_layout = 2131427411;
            f_p_w_set_pay_pwd_for_pay = 2131427412;
            f_p_w_special_security_notice_layout = 2131427413;
            f_p_w_verify_bank_card_info_for_pay = 2131427415;
            f_p_w_verify_bank_card_num = 2131427416;
            f_p_w_verify_id = 2131427418;
            f_p_w_verify_original_pwd_for_pay = 2131427419;
            f_p_w_verify_user_info = 2131427420;
            f_plus_fingerprint_for_pay_fragment = 2131427421;
            f_plus_for_pay_fragment = 2131427422;
            f_plus_for_pay_pwd_dialog = 2131427423;
            f_plus_for_pay_sms_dialog = 2131427424;
            f_smallchange_pay_maincontainer = 2131427425;
            f_w_recommand_view = 2131427426;
            p_base_pay_dialog = 2131427474;
            p_base_trans_maincontainer = 2131427480;
            p_base_web_view = 2131427483;
            p_plus_new_verify_sms_dialog_forpay = 2131427499;
            p_w_add_bank_card_item_for_pay = 2131427514;
            p_w_bank_card_item_for_pay = 2131427515;
            p_w_bankcardscan_result_layout = 2131427518;
            p_w_main_view = 2131427522;
            p_w_pay_by_bank_card_for_pay = 2131427524;
            p_w_unbind_bank_card = 2131427529;
            p_w_unbind_bank_card_pop = 2131427530;
            p_w_verify_pay_pwd_for_pay = 2131427532;
            p_w_verify_tel_for_pay = 2131427533;
        }
    }

    /**
     * String entries span 2131689531 to 2131690578. Several near-identical names coexist with
     * different values, so the exact field name is the only safe way to pick one.
     */
    public static final class StringRes {
        public static final int app_name = 2131689531;
        public static final int cancel = 2131689563;
        public static final int f_c_input_sms_code_title;
        public static final int f_c_input_sms_desc = 2131689609;
        /**
         * f_c_re_get_for_pay (2131689610), f_for_pay_re_get (2131689617) and p_w_re_get
         * (2131689948) are three separate blank finals. Likewise f_c_time_re_get_for_pay
         * (2131689612) and f_for_pay_time_re_get (2131689619) are two distinct values.
         */
        public static final int f_c_re_get_for_pay;
        /**
         * f_c_sms_out_date_re_try_for_pay (2131689611) and f_for_pay_sms_out_date_re_try
         * (2131689618) are both literal constants with different values.
         */
        public static final int f_c_sms_out_date_re_try_for_pay = 2131689611;
        public static final int f_c_time_re_get_for_pay;
        public static final int f_error_again;
        public static final int f_fingerprint_pay_cancel_cotent;
        public static final int f_fingerprint_pay_cancel_left;
        public static final int f_fingerprint_pay_cancel_right;
        public static final int f_for_pay_re_get;
        public static final int f_for_pay_sms_out_date_re_try = 2131689618;
        public static final int f_for_pay_time_re_get;
        public static final int f_foray_open_fingerprint_btn = 2131689620;
        public static final int f_foray_open_fingerprint_content_one = 2131689621;
        public static final int f_foray_open_fingerprint_content_two = 2131689622;
        public static final int f_foray_open_fingerprint_pass = 2131689623;
        public static final int f_foray_open_fingerprint_title = 2131689624;
        public static final int f_foray_server_error;
        public static final int f_p_bindbanck_set_pwd_tips;
        public static final int f_p_bindbanck_set_pwd_topright;
        public static final int f_p_cancel_pay_pwd;
        public static final int f_p_cancel_set;
        public static final int f_p_finger_recommend_cancel_tip;
        public static final int f_p_set_pwd_twice;
        public static final int f_p_sms_tip_prefix;
        public static final int f_set_pwd_desc_stepone;
        public static final int f_set_pwd_desc_steptwo;
        public static final int f_set_pwd_pay_title;
        public static final int f_sms_for_pay_content;
        public static final int f_sms_for_pay_title;
        /**
         * The f_string_comutil_* strings (2131689638 to 2131689647) are literals, separate from
         * the shorter p_day, p_hour, p_min and similar fields. For example, f_string_comutil_day
         * is 2131689638 while p_day is 2131689766.
         */
        public static final int f_string_comutil_day = 2131689638;
        public static final int f_string_comutil_hour = 2131689639;
        public static final int f_string_comutil_min = 2131689640;
        public static final int f_string_comutil_month = 2131689641;
        public static final int f_string_comutil_month_count = 2131689642;
        public static final int f_string_comutil_qd_qd = 2131689643;
        public static final int f_string_comutil_rmb_yuan = 2131689644;
        public static final int f_string_comutil_sec = 2131689645;
        public static final int f_string_comutil_week = 2131689646;
        public static final int f_string_comutil_year = 2131689647;
        public static final int f_string_default_loading = 2131689648;
        public static final int f_string_default_success = 2131689649;
        /**
         * f_string_password_forget (2131689650), p_w_forget_pwd (2131689917) and
         * p_w_forget_pwd_forpay (2131689918) are three independent literals.
         */
        public static final int f_string_password_forget = 2131689650;
        public static final int f_string_pay_result;
        public static final int f_string_sms_resend = 2131689652;
        public static final int f_string_sms_time_tip;
        public static final int f_w_fingerprint_desc;
        public static final int f_w_fingerprint_result_content;
        public static final int f_w_fingerprint_result_tips;
        public static final int f_w_i_know;
        public static final int loading_data = 2131689733;
        public static final int net_is_bad;
        public static final int p_bank_card_security_notice = 2131689759;
        public static final int p_bind_card_of_yourself;
        public static final int p_bind_card_success = 2131689761;
        /**
         * p_cancel is a blank final (2131689762), unlike cancel at the top of the class
         * (2131689563, a literal). Both exist, with different values.
         */
        public static final int p_cancel;
        public static final int p_close = 2131689763;
        public static final int p_complete;
        public static final int p_cur_user_account = 2131689765;
        public static final int p_day = 2131689766;
        public static final int p_ensure_account_safe;
        public static final int p_first_num = 2131689768;
        public static final int p_getdata_error;
        public static final int p_hour = 2131689775;
        /**
         * p_i_know (2131689776, literal), f_w_i_know (2131689657, blank) and p_know (2131689788,
         * literal) are distinct entries.
         */
        public static final int p_i_know = 2131689776;
        public static final int p_input_msg_code;
        public static final int p_input_msg_code_2_hint = 2131689780;
        public static final int p_know = 2131689788;
        public static final int p_loading_data_fail;
        public static final int p_loading_data_not_network;
        public static final int p_min = 2131689794;
        public static final int p_month = 2131689795;
        public static final int p_month_count = 2131689796;
        public static final int p_name_instructions;
        public static final int p_network_error;
        public static final int p_next_step = 2131689801;
        public static final int p_ok;
        public static final int p_pay_sms_getcode_error = 2131689811;
        public static final int p_pay_sms_getcode_phone_info = 2131689812;
        public static final int p_pay_success;
        public static final int p_pay_title;
        /**
         * The four p_process_webview_ssl_dialog_* strings are blank finals with consecutive values
         * 2131689825 to 2131689828.
         */
        public static final int p_process_webview_ssl_dialog_message;
        public static final int p_process_webview_ssl_dialog_negative_btn;
        public static final int p_process_webview_ssl_dialog_positive_btn;
        public static final int p_process_webview_ssl_dialog_title;
        public static final int p_qd_qd = 2131689848;
        public static final int p_reserve_telephone_num;
        public static final int p_return = 2131689859;
        public static final int p_rmb_yuan = 2131689860;
        public static final int p_sec = 2131689861;
        public static final int p_send_msg_and_write_it = 2131689865;
        public static final int p_telephone_num_instructions;
        public static final int p_update_telephone_num;
        public static final int p_vip_month_xingyongka_pay;
        public static final int p_vip_paysubmit = 2131689874;
        public static final int p_vip_userinfo_logintype_baidu = 2131689877;
        public static final int p_vip_userinfo_logintype_facebook = 2131689878;
        public static final int p_vip_userinfo_logintype_google = 2131689879;
        public static final int p_vip_userinfo_logintype_huawei = 2131689880;
        public static final int p_vip_userinfo_logintype_qq = 2131689881;
        public static final int p_vip_userinfo_logintype_qy = 2131689882;
        public static final int p_vip_userinfo_logintype_renren = 2131689883;
        public static final int p_vip_userinfo_logintype_sina = 2131689884;
        public static final int p_vip_userinfo_logintype_weixin = 2131689885;
        public static final int p_vip_userinfo_logintype_xiaomi = 2131689886;
        public static final int p_vip_userinfo_logintype_zhifubao = 2131689887;
        public static final int p_w_add_bank_card;
        public static final int p_w_add_debit_card = 2131689889;
        public static final int p_w_add_debit_card_for_pay;
        public static final int p_w_agree = 2131689891;
        public static final int p_w_balance_pay = 2131689892;
        public static final int p_w_bank_card = 2131689893;
        public static final int p_w_bank_card_num;
        public static final int p_w_bank_card_type = 2131689895;
        public static final int p_w_bank_msg = 2131689896;
        public static final int p_w_bank_protocol;
        public static final int p_w_bind_bank_card_num = 2131689898;
        public static final int p_w_bind_card_continue;
        public static final int p_w_bind_success = 2131689900;
        public static final int p_w_bind_tel;
        public static final int p_w_bind_tel_notice;
        public static final int p_w_bind_tel_prompt;
        public static final int p_w_card_has_sign;
        public static final int p_w_choose_bank_card;
        public static final int p_w_choose_card;
        public static final int p_w_choose_debit_card;
        public static final int p_w_complete_security_info;
        public static final int p_w_completion_info_notice = 2131689909;
        public static final int p_w_continue_set;
        public static final int p_w_current_tel;
        public static final int p_w_data_format_error;
        public static final int p_w_debit_card;
        public static final int p_w_dialog_pay_cancel_msg = 2131689915;
        public static final int p_w_ensure_cancel;
        public static final int p_w_forget_pwd = 2131689917;
        public static final int p_w_forget_pwd_forpay = 2131689918;
        public static final int p_w_get_msg_code;
        public static final int p_w_has_set = 2131689920;
        public static final int p_w_id_num;
        public static final int p_w_id_num_hint;
        public static final int p_w_input_bank_card_num;
        public static final int p_w_input_card_info_notice = 2131689924;
        public static final int p_w_input_correct_tel;
        public static final int p_w_input_id_info;
        public static final int p_w_input_original_pwd = 2131689927;
        /**
         * p_w_input_pwd (2131689928, blank) and p_w_input_pwd1 (2131689929, literal) differ by one
         * character and split across kinds. p_w_input_pwd_again (2131689930) and p_w_input_six_pwd
         * (2131689932) are further separate fields.
         */
        public static final int p_w_input_pwd;
        public static final int p_w_input_pwd1 = 2131689929;
        public static final int p_w_input_pwd_again;
        public static final int p_w_input_real_name;
        public static final int p_w_input_six_pwd;
        public static final int p_w_input_tel = 2131689933;
        public static final int p_w_input_tel_num = 2131689934;
        public static final int p_w_management;
        public static final int p_w_modify_pay_pwd = 2131689936;
        public static final int p_w_msg_code;
        public static final int p_w_my_bank_card;
        public static final int p_w_not_support_credit_notice;
        public static final int p_w_pay_off_price;
        public static final int p_w_pay_price;
        public static final int p_w_pay_pwd = 2131689943;
        public static final int p_w_pwd_modify_success_notice;
        public static final int p_w_pwd_not_enough;
        public static final int p_w_pwd_not_same;
        public static final int p_w_pwd_set_success_notice;
        public static final int p_w_re_get;
        public static final int p_w_re_try;
        public static final int p_w_recharge_success1 = 2131689950;
        public static final int p_w_reinput = 2131689951;
        public static final int p_w_req_param_error;
        public static final int p_w_reset_pwd;
        public static final int p_w_reset_pwd_notice = 2131689954;
        public static final int p_w_retrieve_pwd = 2131689955;
        public static final int p_w_second_num;
        public static final int p_w_security_code;
        public static final int p_w_security_code_hint;
        public static final int p_w_security_info = 2131689959;
        public static final int p_w_security_pay_notice;
        public static final int p_w_send_msg_to = 2131689961;
        public static final int p_w_set_new_pwd;
        public static final int p_w_set_pay_pwd_notice = 2131689963;
        public static final int p_w_set_pay_pwd_tip;
        public static final int p_w_set_pwd;
        /**
         * p_w_set_pwd_tip is a literal (2131689966), p_w_set_pwd_tip2 is a blank final
         * (2131689967) and p_w_set_pwd_tip_btn is a literal (2131689968). p_w_set_pay_pwd_tip
         * (2131689964) is yet another field.
         */
        public static final int p_w_set_pwd_tip = 2131689966;
        public static final int p_w_set_pwd_tip2;
        public static final int p_w_set_pwd_tip_btn = 2131689968;
        public static final int p_w_tel_num = 2131689969;
        public static final int p_w_telphone;
        public static final int p_w_telphone_hint;
        public static final int p_w_third_num;
        public static final int p_w_unbind_bank_card = 2131689973;
        public static final int p_w_unbind_bank_card_notice = 2131689974;
        public static final int p_w_unset = 2131689975;
        public static final int p_w_unsupport_transaction = 2131689976;
        public static final int p_w_user_name;
        public static final int p_w_user_name_hint;
        public static final int p_w_user_protocol = 2131689979;
        public static final int p_w_validity;
        public static final int p_w_validity_hint;
        public static final int p_w_verify = 2131689982;
        public static final int p_w_verify_bank_card_num;
        public static final int p_w_verify_card_info;
        public static final int p_w_verify_id;
        public static final int p_w_verify_msg = 2131689986;
        public static final int p_w_verify_old_pwd;
        /**
         * p_w_verify_tel (2131689988) and p_w_verify_tel1 (2131689989) are both blank finals with
         * adjacent but unrelated values.
         */
        public static final int p_w_verify_tel;
        public static final int p_w_verify_tel1;
        public static final int p_w_wallet_protocol;
        public static final int p_w_write_content = 2131689991;
        public static final int p_wallet_verc = 2131689992;
        public static final int p_wallet_vern = 2131689993;
        public static final int p_we_send_msg_to_your_phone = 2131689994;
        public static final int p_web_url_error;
        public static final int p_week = 2131689996;
        public static final int p_year = 2131689999;
        /**
         * The qy_w_* strings sit apart from the rest, from 2131690567 upward, well above p_year
         * (2131689999). qy_w_bank_num_too_long and qy_w_bankcardscan_result_title are blank
         * finals; the other qy_w_bankcardscan_* strings are literals.
         */
        public static final int qy_w_bank_num_too_long;
        public static final int qy_w_bankcardscan_align_hint = 2131690568;
        public static final int qy_w_bankcardscan_capture_title = 2131690569;
        public static final int qy_w_bankcardscan_network_failed = 2131690570;
        public static final int qy_w_bankcardscan_owner_hint_fmt = 2131690571;
        public static final int qy_w_bankcardscan_permission_denied = 2131690572;
        public static final int qy_w_bankcardscan_result_hint = 2131690573;
        public static final int qy_w_bankcardscan_result_title;
        public static final int qy_w_security_setting = 2131690575;
        public static final int re_connect = 2131690577;
        /**
         * reset is a blank final holding 2131690578, the highest StringRes value. re_connect just
         * above is the literal 2131690577.
         */
        public static final int reset;

        static {
            // Stores the StringRes blank finals. None of these lines reads another field, so
            // reordering them is harmless, but each must stay assigned exactly once.
            f_c_input_sms_code_title = 2131689608;
            f_c_re_get_for_pay = 2131689610;
            f_c_time_re_get_for_pay = 2131689612;
            f_error_again = 2131689613;
            f_fingerprint_pay_cancel_cotent = 2131689614;
            f_fingerprint_pay_cancel_left = 2131689615;
            f_fingerprint_pay_cancel_right = 2131689616;
            f_for_pay_re_get = 2131689617;
            f_for_pay_time_re_get = 2131689619;
            f_foray_server_error = 2131689625;
            f_p_bindbanck_set_pwd_tips = 2131689626;
            f_p_bindbanck_set_pwd_topright = 2131689627;
            f_p_cancel_pay_pwd = 2131689628;
            f_p_cancel_set = 2131689629;
            f_p_finger_recommend_cancel_tip = 2131689630;
            f_p_set_pwd_twice = 2131689631;
            f_p_sms_tip_prefix = 2131689632;
            f_set_pwd_desc_stepone = 2131689633;
            f_set_pwd_desc_steptwo = 2131689634;
            f_set_pwd_pay_title = 2131689635;
            f_sms_for_pay_content = 2131689636;
            f_sms_for_pay_title = 2131689637;
            f_string_pay_result = 2131689651;
            f_string_sms_time_tip = 2131689653;
            f_w_fingerprint_desc = 2131689654;
            f_w_fingerprint_result_content = 2131689655;
            f_w_fingerprint_result_tips = 2131689656;
            f_w_i_know = 2131689657;
            net_is_bad = 2131689740;
            p_bind_card_of_yourself = 2131689760;
            p_cancel = 2131689762;
            p_complete = 2131689764;
            p_ensure_account_safe = 2131689767;
            p_getdata_error = 2131689773;
            p_input_msg_code = 2131689779;
            p_loading_data_fail = 2131689791;
            p_loading_data_not_network = 2131689792;
            p_name_instructions = 2131689797;
            p_network_error = 2131689800;
            p_ok = 2131689803;
            p_pay_success = 2131689814;
            p_pay_title = 2131689816;
            p_process_webview_ssl_dialog_message = 2131689825;
            p_process_webview_ssl_dialog_negative_btn = 2131689826;
            p_process_webview_ssl_dialog_positive_btn = 2131689827;
            p_process_webview_ssl_dialog_title = 2131689828;
            p_reserve_telephone_num = 2131689857;
            p_telephone_num_instructions = 2131689868;
            p_update_telephone_num = 2131689871;
            p_vip_month_xingyongka_pay = 2131689873;
            p_w_add_bank_card = 2131689888;
            p_w_add_debit_card_for_pay = 2131689890;
            p_w_bank_card_num = 2131689894;
            p_w_bank_protocol = 2131689897;
            p_w_bind_card_continue = 2131689899;
            p_w_bind_tel = 2131689901;
            p_w_bind_tel_notice = 2131689902;
            p_w_bind_tel_prompt = 2131689903;
            p_w_card_has_sign = 2131689904;
            p_w_choose_bank_card = 2131689905;
            p_w_choose_card = 2131689906;
            p_w_choose_debit_card = 2131689907;
            p_w_complete_security_info = 2131689908;
            p_w_continue_set = 2131689910;
            p_w_current_tel = 2131689911;
            p_w_data_format_error = 2131689912;
            p_w_debit_card = 2131689913;
            p_w_ensure_cancel = 2131689916;
            p_w_get_msg_code = 2131689919;
            p_w_id_num = 2131689921;
            p_w_id_num_hint = 2131689922;
            p_w_input_bank_card_num = 2131689923;
            p_w_input_correct_tel = 2131689925;
            p_w_input_id_info = 2131689926;
            p_w_input_pwd = 2131689928;
            p_w_input_pwd_again = 2131689930;
            p_w_input_real_name = 2131689931;
            p_w_input_six_pwd = 2131689932;
            p_w_management = 2131689935;
            p_w_msg_code = 2131689937;
            p_w_my_bank_card = 2131689938;
            p_w_not_support_credit_notice = 2131689939;
            p_w_pay_off_price = 2131689941;
            p_w_pay_price = 2131689942;
            p_w_pwd_modify_success_notice = 2131689944;
            p_w_pwd_not_enough = 2131689945;
            p_w_pwd_not_same = 2131689946;
            p_w_pwd_set_success_notice = 2131689947;
            p_w_re_get = 2131689948;
            p_w_re_try = 2131689949;
            p_w_req_param_error = 2131689952;
            p_w_reset_pwd = 2131689953;
            p_w_second_num = 2131689956;
            p_w_security_code = 2131689957;
            p_w_security_code_hint = 2131689958;
            p_w_security_pay_notice = 2131689960;
            p_w_set_new_pwd = 2131689962;
            p_w_set_pay_pwd_tip = 2131689964;
            p_w_set_pwd = 2131689965;
            p_w_set_pwd_tip2 = 2131689967;
            p_w_telphone = 2131689970;
            p_w_telphone_hint = 2131689971;
            p_w_third_num = 2131689972;
            p_w_user_name = 2131689977;
            p_w_user_name_hint = 2131689978;
            p_w_validity = 2131689980;
            p_w_validity_hint = 2131689981;
            p_w_verify_bank_card_num = 2131689983;
            p_w_verify_card_info = 2131689984;
            p_w_verify_id = 2131689985;
            p_w_verify_old_pwd = 2131689987;
            p_w_verify_tel = 2131689988;
            p_w_verify_tel1 = 2131689989;
            p_w_wallet_protocol = 2131689990;
            p_web_url_error = 2131689995;
            qy_w_bank_num_too_long = 2131690567;
            qy_w_bankcardscan_result_title = 2131690574;
            reset = 2131690578;
        }
    }

    /**
     * Pairs four int arrays with index constants. Each name of the form Array_suffix holds the
     * position of an entry in the array with that prefix. Each array's length equals its count of
     * index constants (6, 8, 4 and 6), the entries are in ascending order, and the indexes follow
     * that order. Inserting an entry mid-array would shift every later index.
     */
    public static final class Styleable {
        /**
         * The CircleLoadingView_* indexes are blank finals set to 0 through 5 in the static block.
         * They therefore cannot be case labels, unlike the CodeInputLayout_* indexes below.
         */
        public static final int CircleLoadingView_auto_animation;
        public static final int CircleLoadingView_color_round;
        public static final int CircleLoadingView_padding_vertical;
        public static final int CircleLoadingView_size;
        public static final int CircleLoadingView_static_play;
        public static final int CircleLoadingView_stroke_width;
        /**
         * Index 0 selects CodeInputLayout[0], which is 16842901, far smaller than every other
         * entry in these arrays. The other seven entries lie between 2130903196 and 2130903577.
         */
        public static final int CodeInputLayout_android_textSize = 0x00000000;
        /**
         * CodeInputLayout_cursorWidth is 1, so it selects CodeInputLayout[1] = 2130903196.
         * CursorTextView_cursorWidth is 3, so it selects CursorTextView[3], which also equals
         * 2130903196. The two arrays share that entry under the same suffix, at different
         * positions.
         */
        public static final int CodeInputLayout_cursorWidth = 0x00000001;
        public static final int CodeInputLayout_endItemBackground = 0x00000002;
        public static final int CodeInputLayout_isMask = 0x00000003;
        public static final int CodeInputLayout_itemBackground = 0x00000004;
        public static final int CodeInputLayout_itemCount = 0x00000005;
        public static final int CodeInputLayout_itemMargin = 0x00000006;
        public static final int CodeInputLayout_startItemBackground = 0x00000007;
        /**
         * The CursorTextView_* indexes are blank finals 0 to 3. They select, in order, 2130903116,
         * 2130903194, 2130903195 and 2130903196 from CursorTextView.
         */
        public static final int CursorTextView_blingTime;
        public static final int CursorTextView_cursorColor;
        public static final int CursorTextView_cursorHeight;
        public static final int CursorTextView_cursorWidth;
        /**
         * The hex literals 0x00000000 to 0x00000005 are the plain ints 0 to 5, written as
         * compile-time constants. For example, SecurityLoadingProgressAttr_sweepAngleForPay = 5
         * selects SecurityLoadingProgressAttr[5] = 2130903589.
         */
        public static final int SecurityLoadingProgressAttr_arcColorForPay = 0x00000000;
        public static final int SecurityLoadingProgressAttr_borderWidthForPay = 0x00000001;
        public static final int SecurityLoadingProgressAttr_maxAngleForPay = 0x00000002;
        public static final int SecurityLoadingProgressAttr_minAngleForPay = 0x00000003;
        public static final int SecurityLoadingProgressAttr_startAngleForPay = 0x00000004;
        public static final int SecurityLoadingProgressAttr_sweepAngleForPay = 0x00000005;
        /**
         * The array fields are blank finals: each field always refers to the array built in the
         * static block and cannot be reassigned. Being arrays, they are never compile-time
         * constants, so any read initializes Styleable.
         */
        public static final int[] CircleLoadingView;
        public static final int[] CodeInputLayout;
        public static final int[] CursorTextView;
        public static final int[] SecurityLoadingProgressAttr;
        static {
            // Sets the index blank finals before building the arrays. Neither step reads the
            // other, so swapping the two groups would change nothing.
            // CircleLoadingView_stroke_width = 5 pairs with the last of the six CircleLoadingView
            // entries.
            CircleLoadingView_auto_animation = 0;
            CircleLoadingView_color_round = 1;
            CircleLoadingView_padding_vertical = 2;
            CircleLoadingView_size = 3;
            CircleLoadingView_static_play = 4;
            CircleLoadingView_stroke_width = 5;
            CursorTextView_blingTime = 0;
            CursorTextView_cursorColor = 1;
            CursorTextView_cursorHeight = 2;
            CursorTextView_cursorWidth = 3;
            // Six ascending entries, one per CircleLoadingView_* index. Index 3
            // (CircleLoadingView_size) selects 2130903555.
            CircleLoadingView = new int[]{2130903104, 2130903180, 2130903464, 2130903555, 2130903579, 2130903581};
            // Eight entries matching CodeInputLayout_android_textSize (0) through
            // CodeInputLayout_startItemBackground (7). Index 7 selects 2130903577, and indexes 3
            // to 6 select the consecutive values 2130903310 to 2130903313.
            CodeInputLayout = new int[]{16842901, 2130903196, 2130903248, 2130903310, 2130903311, 2130903312,
                    2130903313, 2130903577};
            // Four entries for the CursorTextView_* indexes 0 to 3. The last one is the entry
            // shared with CodeInputLayout, as traced above.
            CursorTextView = new int[]{2130903116, 2130903194, 2130903195, 2130903196};
            // Six entries for the SecurityLoadingProgressAttr_* indexes. Index 0 (arcColorForPay)
            // selects 2130903088, the smallest value in any of these arrays apart from
            // CodeInputLayout[0].
            SecurityLoadingProgressAttr = new int[]{2130903088, 2130903126, 2130903439, 2130903451, 2130903575,
                    2130903589};
        }
    }
}
