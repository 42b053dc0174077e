/*
 * Gathers int IDs for the common pay module's resources into nested holder classes, one per
 * resource type, plus the CodeInputLayout styleable array and its attribute indices. Only the
 * styleable array is read from the generated R class. Every other value is a literal, correct only
 * while it equals the ID in the built resource table. The int fields are compile-time constants,
 * so Java copies their values into the classes that use them. A changed value therefore reaches
 * those classes only when they are recompiled, and the constants can also serve as switch case
 * labels.
 */
package com.iqiyi.finance.commonforpay;

/**
 * Resource IDs of the common pay module.
 */

public final class CommonPayResources {

    /**
     * Styleable resource IDs.
     */
    public static final class AttrIds {
        /**
         * Each CodeInputLayout_* constant below is an index into this array, not a resource ID.
         * The array order and those indices must change together.
         */
        // Attr ids come from the built R: the resource tool numbers the attr type itself.
        public static final int[] CodeInputLayout = R.styleable.CodeInputLayout;
        /**
         * The listing puts android_textSize first and then the module's own attributes in
         * alphabetical order, numbered 0 through 7. With a TypedArray from
         * obtainStyledAttributes(attrs, CodeInputLayout), getInt(CodeInputLayout_itemCount, def)
         * reads slot 5.
         */
        public static final int CodeInputLayout_android_textSize = 0;
        public static final int CodeInputLayout_cursorWidth = 1;
        public static final int CodeInputLayout_endItemBackground = 2;
        public static final int CodeInputLayout_isMask = 3;
        public static final int CodeInputLayout_itemBackground = 4;
        public static final int CodeInputLayout_itemCount = 5;
        public static final int CodeInputLayout_itemMargin = 6;
        /**
         * startItemBackground is the last index, 7, so the array must hold at least eight entries
         * for every read here to stay in bounds.
         */
        public static final int CodeInputLayout_startItemBackground = 7;
    }

    /**
     * Style resource IDs.
     */
    public static final class StyleIds {
        /**
         * Names follow the spelling of a generated R class, in which a dot in a style name becomes
         * an underscore, so CodeInput_BottomLine is spelled with an underscore where the style
         * name has a dot.
         */
        public static final int CodeInput = 0x7f1000b5;
        public static final int CodeInput_BottomLine = 0x7f1000b6;
        public static final int CodeInput_Box = 0x7f1000b7;
        public static final int Finance = 0x7f1000c1;
        public static final int Finance_TextView = 0x7f1000c2;
        public static final int Finance_TextView_Content = 0x7f1000c3;
        public static final int Finance_TextView_Title = 0x7f1000c4;
        public static final int Finance_TextView_hint = 0x7f1000c5;
        /**
         * These two animation entries are style IDs like the rest. They belong where a style
         * resource is expected, such as Window.setWindowAnimations, not where an animation
         * resource ID is.
         */
        public static final int FinanceBottomInAnimation = 0x7f1000c6;
        public static final int FinanceRightInAnimation = 0x7f1000c7;
        public static final int PasswordCode = 0x7f1000d1;
        public static final int SmsCode = 0x7f1000f8;
    }

    /**
     * String resource IDs.
     */
    public static final class StringIds {
        /**
         * Use these with Resources.getString or TextView.setText(int). Turning one into text with
         * String.valueOf and passing that to setText would display the number instead of the
         * string.
         */
        public static final int f_string_default_loading = 0x7f0f00b0;
        public static final int f_string_default_success = 0x7f0f00b1;
        public static final int f_string_password_forget = 0x7f0f00b2;
        public static final int f_string_sms_resend = 0x7f0f00b4;
        public static final int f_string_sms_time_tip = 0x7f0f00b5;
    }

    /**
     * Layout resource IDs.
     */
    public static final class LayoutIds {
        /**
         * Layout IDs for LayoutInflater.inflate. Each names a layout resource, not a view, so none
         * of them is a valid argument to findViewById.
         */
        public static final int f_lay_default_loading_state = 0x7f0b0043;
        public static final int f_lay_default_success_state = 0x7f0b0044;
        public static final int f_lay_dialog_title_bar = 0x7f0b0045;
        public static final int f_lay_keyboard = 0x7f0b0046;
        public static final int f_lay_loading_result_state = 0x7f0b0047;
        public static final int f_lay_password_layout = 0x7f0b0048;
        public static final int f_lay_sms_layout = 0x7f0b0049;
    }

    /**
     * View ID resources.
     */
    public static final class ViewIds {
        /**
         * f_color_res and f_drawable_background_res are held with the view IDs. They go where a
         * view ID is expected, not to getColor or getDrawable.
         */
        public static final int f_color_res = 0x7f080128;
        public static final int f_drawable_background_res = 0x7f080129;
        public static final int guideline = 0x7f08014f;
        public static final int img_loading = 0x7f08019e;
        public static final int img_success = 0x7f0801a1;
        public static final int tv_loading = 0x7f0805c1;
        public static final int tv_success = 0x7f080607;
        /**
         * The list is not sorted by value: content_container follows tv_success yet has a smaller
         * ID, so neither listing order nor neighbouring values say anything about the views.
         */
        public static final int content_container = 0x7f0800c9;
        public static final int divider_line_first_line = 0x7f0800ec;
        /**
         * keyboard_layout and w_keyb_layout are distinct IDs, so a lookup by one never finds a
         * view that carries the other.
         */
        public static final int keyboard_layout = 0x7f0801cf;
        public static final int password_forget_tv = 0x7f080344;
        public static final int password_layout = 0x7f080345;
        public static final int sms_code_layout = 0x7f080518;
        public static final int sms_tip_tv = 0x7f08051e;
        public static final int time_tip_tv = 0x7f080568;
        public static final int tip_content_tv = 0x7f080569;
        public static final int title_divider = 0x7f080572;
        public static final int title_rel = 0x7f080575;
        public static final int title_tv = 0x7f08057a;
        public static final int top_left_img = 0x7f08057f;
        public static final int top_right_tv = 0x7f080582;
        public static final int w_keyb_layout = 0x7f080644;
    }

    /**
     * Drawable resource IDs.
     */
    public static final class DrawableIds {
        /**
         * Most drawables come in pairs whose second member adds _night, and the pairing exists
         * only in the names. Five entries have no partner: c_p_close_1, f_code_layout_bg_box,
         * f_icon_close, p_close_1_night and p_draw_10dp_one_button_white. c_p_close_1 and
         * p_close_1_night do not even share a stem.
         */
        public static final int c_p_close_1 = 0x7f070088;
        public static final int f_bg_top_corner_dialog = 0x7f0700d6;
        public static final int f_bg_top_corner_dialog_night = 0x7f0700d7;
        public static final int f_c_ic_security = 0x7f0700d8;
        public static final int f_c_ic_security_night = 0x7f0700d9;
        /**
         * The bottom-line background has a base, an _active and a _normal form, each with its own
         * _night entry, six IDs in all.
         */
        public static final int f_code_input_bg_bottom_line = 0x7f0700da;
        public static final int f_code_input_bg_bottom_line_active = 0x7f0700db;
        public static final int f_code_input_bg_bottom_line_active_night = 0x7f0700dc;
        public static final int f_code_input_bg_bottom_line_night = 0x7f0700dd;
        public static final int f_code_input_bg_bottom_line_normal = 0x7f0700de;
        public static final int f_code_input_bg_bottom_line_normal_night = 0x7f0700df;
        public static final int f_code_input_bg_box = 0x7f0700e0;
        public static final int f_code_input_bg_box_night = 0x7f0700e1;
        public static final int f_code_input_end_bg_box = 0x7f0700e2;
        public static final int f_code_input_end_bg_box_night = 0x7f0700e3;
        public static final int f_code_input_start_bg_box = 0x7f0700e4;
        public static final int f_code_input_start_bg_box_night = 0x7f0700e5;
        public static final int f_code_layout_bg_box = 0x7f0700e6;
        public static final int f_icon_close = 0x7f0700ec;
        public static final int f_w_draw_radius45_ff7e00_ffd8b2 = 0x7f0700ef;
        public static final int f_w_draw_radius45_ff7e00_ffd8b2_night = 0x7f0700f0;
        public static final int p_close_1_night = 0x7f070159;
        public static final int p_close_3 = 0x7f07015b;
        public static final int p_close_3_night = 0x7f07015e;
        public static final int p_draw_10dp_ff7e00 = 0x7f070166;
        public static final int p_draw_10dp_ff7e00_night = 0x7f070167;
        public static final int p_draw_10dp_ff7e00_plus = 0x7f070168;
        public static final int p_draw_10dp_ff7e00_plus_night = 0x7f070169;
        public static final int p_draw_10dp_one_button_white = 0x7f07016c;
        public static final int p_w_bankcardscan_icon = 0x7f0701aa;
        public static final int p_w_bankcardscan_icon_night = 0x7f0701ab;
        public static final int p_w_info_1 = 0x7f0701c7;
        public static final int p_w_info_1_night = 0x7f0701c8;
        public static final int p_w_kb_dele_icon = 0x7f0701c9;
        public static final int p_w_kb_dele_icon_night = 0x7f0701ca;
        public static final int w_keyboard_d_bg = 0x7f070314;
        public static final int w_keyboard_d_bg_night = 0x7f070315;
        public static final int w_keyboard_op_bg = 0x7f070316;
        public static final int w_keyboard_op_bg_night = 0x7f070317;
    }

    /**
     * Dimension resource IDs.
     */
    public static final class DimenIds {
        /**
         * Dimension IDs. Resources.getDimensionPixelSize turns one into whole pixels for the
         * current density, while getDimension keeps the fraction.
         */
        public static final int f_code_input_cursor_corner_radius = 0x7f060063;
        public static final int f_code_input_cursor_text_size = 0x7f060064;
        public static final int f_code_input_cursor_width = 0x7f060065;
        public static final int f_code_input_height = 0x7f060066;
        public static final int f_dimen_default_loading_width = 0x7f060067;
        public static final int f_dimen_fragment_container_radius = 0x7f060068;
        public static final int p_dimen_10 = 0x7f0600a1;
    }

    /**
     * Color resource IDs.
     */
    public static final class ColorIds {
        /**
         * Resolve these with Resources.getColor or ContextCompat.getColor; the ID itself is not a
         * color value and must not be passed to Paint.setColor. Day and _night pairs match by name
         * only, and the pairing is partial both ways. p_color_000000 and f_button_color have no
         * night entry, while p_color_8D4C08_night, p_color_978D84_night, p_color_C8C8C8_night and
         * p_color_D0D0D0_night have no day entry.
         */
        public static final int black = 0x7f05003c;
        public static final int black_night = 0x7f05003e;
        public static final int f_assist_text_color_primary = 0x7f05015e;
        public static final int f_assist_text_color_primary_night = 0x7f05015f;
        public static final int f_assist_text_color_secondary = 0x7f050160;
        public static final int f_assist_text_color_secondary_night = 0x7f050161;
        /**
         * f_assist_text_color_forth is listed after secondary, yet its ID is below primary's,
         * another case where listing order carries no meaning.
         */
        public static final int f_assist_text_color_forth = 0x7f05015c;
        public static final int f_assist_text_color_forth_night = 0x7f05015d;
        public static final int f_assist_text_color_third = 0x7f050162;
        public static final int f_assist_text_color_third_night = 0x7f050163;
        public static final int f_background_color = 0x7f050164;
        public static final int f_background_color_night = 0x7f050165;
        public static final int f_button_color = 0x7f050166;
        public static final int f_clickable_text_color = 0x7f050167;
        public static final int f_code_input_bottom_line_active_color = 0x7f050168;
        public static final int f_code_input_bottom_line_active_color_night = 0x7f050169;
        public static final int f_code_input_bottom_line_normal_color = 0x7f05016a;
        public static final int f_code_input_bottom_line_normal_color_night = 0x7f05016b;
        public static final int f_code_input_box_stroke_color = 0x7f05016c;
        public static final int f_code_input_box_stroke_color_night = 0x7f05016d;
        public static final int f_color_cancel_set = 0x7f05016e;
        public static final int f_color_cancel_set_night = 0x7f05016f;
        public static final int f_color_default_loading_color = 0x7f050170;
        public static final int f_color_default_loading_color_night = 0x7f050171;
        public static final int f_color_sms_resend = 0x7f050173;
        public static final int f_color_sms_resend_night = 0x7f050174;
        public static final int f_color_trans_86_ffffff = 0x7f050178;
        public static final int f_default_loading = 0x7f050179;
        public static final int f_divider_color_grey = 0x7f05017a;
        public static final int f_divider_line_color = 0x7f05017b;
        public static final int f_divider_line_color_night = 0x7f05017c;
        public static final int f_hint_color_grey = 0x7f05017d;
        public static final int f_hint_color_grey_night = 0x7f05017e;
        public static final int f_hint_color_red = 0x7f05017f;
        public static final int f_hint_color_yellow = 0x7f050180;
        public static final int f_p_common_divider_view = 0x7f050182;
        public static final int f_p_common_divider_view_night = 0x7f050183;
        public static final int f_plus_security_text_color = 0x7f050188;
        public static final int f_plus_security_text_color_night = 0x7f050189;
        public static final int f_title_color = 0x7f05018a;
        public static final int f_title_color_night = 0x7f05018b;
        public static final int f_w_black = 0x7f05018c;
        public static final int f_w_black_night = 0x7f05018d;
        public static final int p_color_000000 = 0x7f0501c0;
        public static final int p_color_191919 = 0x7f0501c9;
        public static final int p_color_191919_night = 0x7f0501ca;
        public static final int p_color_333333 = 0x7f0501d4;
        public static final int p_color_333333_night = 0x7f0501d7;
        public static final int p_color_444D5C_trans_98 = 0x7f0501de;
        public static final int p_color_4Dffd8b2 = 0x7f0501e1;
        public static final int p_color_666666 = 0x7f0501eb;
        public static final int p_color_666666_night = 0x7f0501ec;
        public static final int p_color_66ffffff = 0x7f0501ee;
        public static final int p_color_66ffffff_night = 0x7f0501ef;
        public static final int p_color_8D4C08_night = 0x7f050202;
        public static final int p_color_8b8b8b = 0x7f050203;
        public static final int p_color_8b8b8b_night = 0x7f050204;
        public static final int p_color_978D84_night = 0x7f05020a;
        public static final int p_color_999999 = 0x7f05020c;
        public static final int p_color_999999_night = 0x7f05020d;
        public static final int p_color_C8C8C8_night = 0x7f050213;
        public static final int p_color_D0D0D0_night = 0x7f050215;
        public static final int p_color_EDEDED = 0x7f050216;
        public static final int p_color_EDEDED_night = 0x7f050217;
        /**
         * p_color_FE7E00 and p_color_FF7E00 differ by one letter and have different IDs, so pick
         * by the exact name.
         */
        public static final int p_color_FE7E00 = 0x7f05021b;
        public static final int p_color_FF6100 = 0x7f05021d;
        public static final int p_color_FF6100_night = 0x7f05021e;
        public static final int p_color_FF7E00 = 0x7f050221;
        public static final int p_color_FF7E00_night = 0x7f050222;
        public static final int p_color_cccccc = 0x7f050240;
        public static final int p_color_cccccc_night = 0x7f050241;
        public static final int p_color_d2d5dc = 0x7f050245;
        public static final int p_color_d2d5dc_night = 0x7f050246;
        public static final int p_color_d7d7d7 = 0x7f05024a;
        public static final int p_color_d7d7d7_night = 0x7f05024b;
        public static final int p_color_e6e6e6 = 0x7f05025d;
        public static final int p_color_e6e6e6_night = 0x7f05025e;
        public static final int p_color_ebebeb = 0x7f050265;
        public static final int p_color_ebebeb_night = 0x7f050266;
        public static final int p_color_f9f9f9 = 0x7f050276;
        public static final int p_color_f9f9f9_night = 0x7f050277;
        public static final int p_color_ffffff = 0x7f050296;
        /**
         * white and p_color_ffffff are separate entries with different IDs, so comparing IDs never
         * treats them as equal, whatever colors they resolve to.
         */
        public static final int white = 0x7f05035b;
        public static final int white_night = 0x7f05035d;
    }
}
