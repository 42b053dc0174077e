/*
 * Applies theme colours and drawables to the views of the pay pages and wraps the ThemeHelper
 * lookups. A static block registers day-to-night resource pairs in the maps ThemeHelper holds,
 * before any method of the class runs. Colour and drawable lookups go through getThemeColor,
 * getThemeDrawable or ThemeHelper itself, except in applyPrimaryTextColor and
 * applySecondaryTextColor, which pick between two colours on DeviceInfo.isNightMode. The apply
 * methods find fixed view ids under a root and style each view in turn; three of them share
 * setPwdTextStyle for the six password boxes.
 */
package com.velreren.financesdk.forpay.util;

import com.iqiyi.basepay.api.config.DeviceInfo;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.iqiyi.finance.commonforpay.utils.ThemeHelper;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.util.keyboard.CursorTextView;

/**
 * 主题工具类
 */

public class ThemeUtils extends ThemeHelper {

    // 日间资源到夜间资源的映射
    static {
        // Drawable pairs: the key is the day resource id and the value its night counterpart. A
        // drawable not listed here has no pair registered by this class.
        drawableNightMap.put(R.drawable.p_arrow_1, R.drawable.p_arrow_1_night);
        drawableNightMap.put(R.drawable.p_w_draw_set_pay_pwd_btn_bg,
                R.drawable.p_w_draw_set_pay_pwd_btn_bg_night);
        drawableNightMap.put(R.drawable.p_w_password_shape,
                R.drawable.p_w_password_shape_night);
        drawableNightMap.put(R.drawable.f_ic_pay_bank_card_return,
                R.drawable.f_ic_pay_bank_card_return_night);
        drawableNightMap.put(R.drawable.p_draw_10dp_rb_ff7e00,
                R.drawable.p_draw_10dp_rb_ff7e00_night);
        drawableNightMap.put(R.drawable.p_draw_10dp_white,
                R.drawable.p_draw_10dp_white_night);
        drawableNightMap.put(R.drawable.p_draw_10dp_rb_white,
                R.drawable.p_draw_10dp_rb_white_night);
        drawableNightMap.put(R.drawable.p_draw_10dp_lb_white,
                R.drawable.p_draw_10dp_lb_white_night);
        drawableNightMap.put(R.drawable.p_draw_10dp_ff7e00,
                R.drawable.p_draw_10dp_ff7e00_night);
        drawableNightMap.put(R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector,
                R.drawable.p_w_draw_45dp_ff7e00_ffd8b2_selector_night);
        drawableNightMap.put(R.drawable.p_w_draw_radius45_ff7e00_ffd8b2,
                R.drawable.p_w_draw_radius45_ff7e00_ffd8b2_night);
        drawableNightMap.put(R.drawable.p_w_default_bank_card_icon,
                R.drawable.p_w_default_bank_card_icon_night);
        drawableNightMap.put(R.drawable.p_w_protocol_check_bg,
                R.drawable.p_w_protocol_check_bg_night);
        drawableNightMap.put(R.drawable.p_w_draw_3dp_right_selector,
                R.drawable.p_w_draw_3dp_right_selector_night);
        drawableNightMap.put(R.drawable.p_w_draw_oval_radius_19dp_selector,
                R.drawable.p_w_draw_oval_radius_19dp_selector_night);
        drawableNightMap.put(R.drawable.p_w_draw_3dp_left_selector,
                R.drawable.p_w_draw_3dp_left_selector_night);
        drawableNightMap.put(R.drawable.p_w_draw_3dp_selector,
                R.drawable.p_w_draw_3dp_selector_night);
        drawableNightMap.put(R.drawable.p_arrow_11, R.drawable.p_arrow_11_night);
        drawableNightMap.put(R.drawable.p_w_check_2, R.drawable.p_w_check_2_night);
        drawableNightMap.put(R.drawable.p_add_2, R.drawable.p_add_2_night);
        drawableNightMap.put(R.drawable.f_p_toast_bg, R.drawable.f_p_toast_bg_night);
        drawableNightMap.put(R.drawable.p_w_draw_circle_dot_d7d7d7,
                R.drawable.p_w_draw_circle_dot_d7d7d7_night);

        // Colour pairs take the same day-to-night form. One night id may serve several day ids, as
        // p_color_333333_night does for both p_color_3a3a3a and black_for_keyboard.
        colorNightMap.put(R.color.p_color_3a3a3a,
                R.color.p_color_333333_night);
        colorNightMap.put(R.color.p_color_ffffff,
                R.color.white_night);
        colorNightMap.put(R.color.f_color_sms_tip_color,
                R.color.f_color_sms_tip_color_night);
        colorNightMap.put(R.color.black,
                R.color.p_color_202D3D);
        colorNightMap.put(R.color.black_for_keyboard,
                R.color.p_color_333333_night);
        colorNightMap.put(R.color.f_p_dialog_right_color,
                R.color.f_p_dialog_right_night_color);
        colorNightMap.put(R.color.p_color_333333_for_bottom_line,
                R.color.p_color_333333_for_bottom_line_night); //这是底部边框线

        // Selector colour resources go in their own map, colorStateNightMap, apart from the plain
        // colour pairs.
        colorStateNightMap.put(R.color.p_w_text_ff7e00_999999_selector,
                R.color.p_w_text_ff7e00_999999_selector_night);
        colorStateNightMap.put(R.color.p_draw_ff7e00_999999_selector,
                R.color.p_draw_ff7e00_999999_selector_night);
    }

    /**
     * Does nothing when either argument is null; otherwise the background takes the theme colour
     * resolved for R.color.white.
     */
    public static void setWhiteBackground(Context mContext, View v) {
        if (mContext == null || v == null) {
            return;
        }
        v.setBackgroundColor(getThemeColor(mContext, R.color.white));
    }

    /**
     * The array may hold nulls from findViewById when a layout lacks an id. Such an element throws
     * NullPointerException here, and applyDefaultTheme catches it.
     */
    public static void setBottomLineBackground(Context mContext, View... v) {
        if (mContext == null || v == null || v.length == 0) {
            return;
        }
        for (View view : v) {
            view.setBackgroundColor(getThemeColor(mContext, R.color
                    .p_color_333333_for_bottom_line));
        }
    }

    public static void setWhiteBackgrounds(Context mContext, View... v) {
        if (mContext == null || v == null || v.length == 0) {
            return;
        }
        for (View view : v) {
            view.setBackgroundColor(getThemeColor(mContext, R.color.white));
        }
    }

    /**
     * Styles a whole pay page in a fixed order: root background, six bottom divider lines, five
     * separators, then the six password boxes, each found by id under the given view.
     */
    public static void applyDefaultTheme(Context mContext, View view) {
        if (mContext == null || view == null) {
            return;
        }
        // Any exception, such as a missing id or a box that is not a CursorTextView, is swallowed,
        // and every step after the failing one is skipped. Example: a layout with only four bottom
        // lines throws at the fifth, so its separators and boxes stay unstyled while the root and
        // first four lines keep their colours.
        try {
            setWhiteBackground(mContext, view);
            setBottomLineBackground(mContext, view.findViewById(R.id
                    .qy_w_bottom_dividing_line1), view.findViewById(R.id
                    .qy_w_bottom_dividing_line2), view.findViewById(R.id
                    .qy_w_bottom_dividing_line3), view.findViewById(R.id
                    .qy_w_bottom_dividing_line4), view.findViewById(R.id
                    .qy_w_bottom_dividing_line5), view.findViewById(R.id
                    .qy_w_bottom_dividing_line6));
            setWhiteBackgrounds(mContext, view.findViewById(R.id.splite_between1),
                    view.findViewById(R.id.splite_between2),
                    view.findViewById(R.id.splite_between3),
                    view.findViewById(R.id.splite_between4),
                    view.findViewById(R.id.splite_between5));
            // The cast to CursorTextView succeeds on a null result, so a missing box fails later,
            // inside setPwdTextStyle.
            setPwdTextStyle(mContext, new CursorTextView[]{(CursorTextView) view
                    .findViewById(R.id.qy_pwd_t1),
                    (CursorTextView) view.findViewById(R.id.qy_pwd_t2),
                    (CursorTextView) view.findViewById(R.id.qy_pwd_t3),
                    (CursorTextView) view.findViewById(R.id.qy_pwd_t4),
                    (CursorTextView) view.findViewById(R.id.qy_pwd_t5),
                    (CursorTextView) view.findViewById(R.id.qy_pwd_t6)
            });
        } catch (Exception e) {
        }
    }

    /**
     * Each box gets the white theme background, and the p_color_333333 theme colour for both its
     * cursor line and its text. A null box throws, so callers wrap this call in try.
     */
    private static void setPwdTextStyle(Context mContext, CursorTextView... cursorTextViews) {
        if (mContext == null || cursorTextViews == null || cursorTextViews.length == 0) {
            return;
        }
        for (CursorTextView editText : cursorTextViews) {
            editText.setBackgroundColor(getThemeColor(mContext, R.color.white));
            editText.setmCursorColor(getThemeColor(mContext, R.color.p_color_333333));
            editText.setTextColor(getThemeColor(mContext, R.color.p_color_333333));
        }
    }

    /**
     * Like applyPwdViewTheme, except that the white background goes on the child with id
     * root_view, not on the given view. The separators here take p_color_ebebeb, not the white
     * that applyDefaultTheme gives them.
     */
    public static void applyPwdRootTheme(Context mContext, View view) {
        if (mContext == null || view == null) {
            return;
        }
        try {
            view.findViewById(R.id.root_view).setBackgroundColor(getThemeColor(mContext, R.color.white));
            // The password frame drawable comes from ThemeHelper.getDrawable directly, the same
            // call that getThemeDrawable makes.
            view.findViewById(R.id.pwd_wrapper_layout).setBackground(ThemeHelper.getDrawable
                    (mContext, R.drawable.p_w_password_shape));
            setPwdTextStyle(mContext, new CursorTextView[]{(CursorTextView) view
                    .findViewById(R.id.qy_pwd_t1),
                    (CursorTextView) view.findViewById(R.id.qy_pwd_t2),
                    (CursorTextView) view.findViewById(R.id.qy_pwd_t3),
                    (CursorTextView) view.findViewById(R.id.qy_pwd_t4),
                    (CursorTextView) view.findViewById(R.id.qy_pwd_t5),
                    (CursorTextView) view.findViewById(R.id.qy_pwd_t6)
            });
            view.findViewById(R.id.splite_between1).setBackgroundColor(getThemeColor(mContext,
                    R.color.p_color_ebebeb));
            view.findViewById(R.id.splite_between2).setBackgroundColor(getThemeColor(mContext, R
                    .color.p_color_ebebeb));
            view.findViewById(R.id.splite_between3).setBackgroundColor(getThemeColor(mContext, R
                    .color.p_color_ebebeb));
            view.findViewById(R.id.splite_between4).setBackgroundColor(getThemeColor(mContext, R
                    .color.p_color_ebebeb));
            view.findViewById(R.id.splite_between5).setBackgroundColor(getThemeColor(mContext, R
                    .color.p_color_ebebeb));
        } catch (Exception e) {
            // Unlike in applyDefaultTheme, a failure here is printed with its stack trace; views
            // after the failing one stay unstyled.
            e.printStackTrace();
        }
    }

    /**
     * Same steps as applyPwdRootTheme, except that the given view itself takes the white
     * background.
     */
    public static void applyPwdViewTheme(Context mContext, View view) {
        if (mContext == null || view == null) {
            return;
        }
        try {
            view.setBackgroundColor(getThemeColor(mContext, R.color.white));
            view.findViewById(R.id.pwd_wrapper_layout).setBackground(ThemeHelper.getDrawable
                    (mContext, R.drawable.p_w_password_shape));
            setPwdTextStyle(mContext, new CursorTextView[]{(CursorTextView) view
                    .findViewById(R.id.qy_pwd_t1),
                    (CursorTextView) view.findViewById(R.id.qy_pwd_t2),
                    (CursorTextView) view.findViewById(R.id.qy_pwd_t3),
                    (CursorTextView) view.findViewById(R.id.qy_pwd_t4),
                    (CursorTextView) view.findViewById(R.id.qy_pwd_t5),
                    (CursorTextView) view.findViewById(R.id.qy_pwd_t6)
            });
            view.findViewById(R.id.splite_between1).setBackgroundColor(getThemeColor(mContext,
                    R.color.p_color_ebebeb));
            view.findViewById(R.id.splite_between2).setBackgroundColor(getThemeColor(mContext, R
                    .color.p_color_ebebeb));
            view.findViewById(R.id.splite_between3).setBackgroundColor(getThemeColor(mContext, R
                    .color.p_color_ebebeb));
            view.findViewById(R.id.splite_between4).setBackgroundColor(getThemeColor(mContext, R
                    .color.p_color_ebebeb));
            view.findViewById(R.id.splite_between5).setBackgroundColor(getThemeColor(mContext, R
                    .color.p_color_ebebeb));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No null checks here; any failure ends in the empty catch. When only phoneRightTxt is missing
     * or is not a TextView, the background has already been set.
     */
    public static void applyPhoneTheme(Context mContext, View view) {
        try {
            view.setBackgroundColor(getThemeColor(mContext, R.color.p_color_191919));
            ((TextView) view.findViewById(R.id.phoneRightTxt)).setTextColor(getThemeColor
                    (mContext, R.color.p_color_cccccc));
        } catch (Exception e) {
        }
    }

    /**
     * Background, then the security icon, then its text colour; a failure at any step skips the
     * rest without a trace.
     */
    public static void applySecurityTheme(Context mContext, View view) {
        try {
            view.setBackgroundColor(getThemeColor(mContext, R.color.white));
            ((ImageView) view.findViewById(R.id.p_security_iv)).setImageDrawable
                    (getThemeDrawable
                            (mContext, R.drawable.f_c_ic_security));
            ((TextView) view.findViewById(R.id.p_security_tv)).setTextColor(getThemeColor
                    (mContext, R.color.f_plus_security_text_color));
        } catch (Exception e) {
        }
    }

    /**
     * The background is set before any check, so a null v throws NullPointerException to the
     * caller.
     */
    public static void applyRadiusButtonTheme(Context context, View v) {
        v.setBackground(getThemeDrawable(context, R.drawable
                .p_w_draw_radius45_ff7e00_ffd8b2));
        // A view that is not a TextView gets only the background, because tvBtn is null and
        // applyTextTheme returns at once. A Button, being a TextView, also gets the text colour.
        final TextView tvBtn = v instanceof TextView ? (TextView) v : null;
        ThemeUtils.applyTextTheme(tvBtn, context);
    }

    public static void applyTextTheme(TextView textView, Context context) {
        if (textView == null || context == null) {
            return;
        }
        applyPrimaryTextColor(textView, context);
    }

    /**
     * The colour comes from ContextCompat, chosen on DeviceInfo.isNightMode rather than through
     * getThemeColor: p_color_898f97 at night, p_color_ffffff otherwise. There are no null checks
     * here; applyTextTheme supplies them.
     */
    public static void applyPrimaryTextColor(TextView textView, Context context) {
        if (DeviceInfo.isNightMode(context)) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.p_color_898f97));
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.p_color_ffffff));
        }
    }

    /**
     * Same choice, with f_color_trans_86 at night; the day colour matches applyPrimaryTextColor.
     */
    public static void applySecondaryTextColor(TextView textView, Context context) {
        if (DeviceInfo.isNightMode(context)) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.f_color_trans_86));
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.p_color_ffffff));
        }
    }

    /**
     * These three pass the id straight to ThemeHelper and return whatever it resolves for the
     * given context.
     */
    @ColorInt
    public static int getThemeColor(Context context, @ColorRes int checkResId) {
        return ThemeHelper.getColor(context, checkResId);
    }

    public static Drawable getThemeDrawable(Context context, @DrawableRes int checkResId) {
        return ThemeHelper.getDrawable(context, checkResId);
    }

    public static ColorStateList getThemeColorStateList(Context context, @ColorRes int checkResId) {
        return ThemeHelper.getColorStateList(context, checkResId);
    }
}
