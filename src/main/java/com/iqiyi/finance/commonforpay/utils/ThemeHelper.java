/*
 * Picks day or night colors and drawables based on a process-wide flag, and repaints the pay SMS,
 * password, loading and keyboard views with them. setNightMode sets a static flag. When it is on,
 * getColor, getDrawable and getColorStateList swap a day resource id for the night id stored in
 * one of three static maps, and an id with no entry resolves to itself. The apply methods find
 * child views by id and push the resolved colors and backgrounds into them, so they must run again
 * after the flag changes for views to pick up the new mode. Every apply method except
 * applyTitleBarTheme swallows exceptions. A missing or mistyped view therefore quietly skips the
 * theming steps after it.
 */
package com.iqiyi.finance.commonforpay.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.iqiyi.finance.commonforpay.CommonPayResources;
import com.iqiyi.finance.commonforpay.state.inner.LoadingResultState;
import com.iqiyi.finance.commonforpay.widget.CodeInputItemView;
import com.iqiyi.finance.commonforpay.widget.CodeInputLayout;
import com.iqiyi.finance.commonforpay.widget.PasswordLayout;
import com.iqiyi.finance.commonforpay.widget.SmsLayout;
import com.iqiyi.finance.commonforpay.widget.keyboard.FinanceKeyboard;

import java.util.HashMap;
import java.util.Map;

public class ThemeHelper {

    // Day color resource id -> night color resource id
    protected static final Map<Integer, Integer> colorNightMap = new HashMap<Integer, Integer>() {
        {
            // Most entries map a key to its own _night variant. The lines flagged below are the
            // exceptions, where the night id comes from a differently named resource or is shared.
            put(CommonPayResources.ColorIds.p_color_333333, CommonPayResources.ColorIds.p_color_333333_night);
            put(CommonPayResources.ColorIds.p_color_666666, CommonPayResources.ColorIds.p_color_666666_night);
            put(CommonPayResources.ColorIds.p_color_e6e6e6, CommonPayResources.ColorIds.p_color_e6e6e6_night);
            put(CommonPayResources.ColorIds.p_color_999999, CommonPayResources.ColorIds.p_color_999999_night);
            // Unlike most entries, the night id here is not the _night variant of the key.
            put(CommonPayResources.ColorIds.p_color_000000, CommonPayResources.ColorIds.f_color_trans_86_ffffff);
            put(CommonPayResources.ColorIds.p_color_FF7E00, CommonPayResources.ColorIds.p_color_FF7E00_night);
            put(CommonPayResources.ColorIds.f_title_color, CommonPayResources.ColorIds.f_title_color_night);
            put(CommonPayResources.ColorIds.p_color_ebebeb, CommonPayResources.ColorIds.p_color_ebebeb_night);
            put(CommonPayResources.ColorIds.p_color_f9f9f9, CommonPayResources.ColorIds.p_color_f9f9f9_night);
            put(CommonPayResources.ColorIds.f_assist_text_color_primary, CommonPayResources.ColorIds.f_assist_text_color_primary_night);
            put(CommonPayResources.ColorIds.white, CommonPayResources.ColorIds.white_night);
            put(CommonPayResources.ColorIds.f_divider_line_color, CommonPayResources.ColorIds.f_divider_line_color_night);
            put(CommonPayResources.ColorIds.f_code_input_bottom_line_active_color, CommonPayResources.ColorIds.f_code_input_bottom_line_active_color_night);
            put(CommonPayResources.ColorIds.f_hint_color_grey, CommonPayResources.ColorIds.f_hint_color_grey_night);
            put(CommonPayResources.ColorIds.f_color_sms_resend, CommonPayResources.ColorIds.f_color_sms_resend_night);
            put(CommonPayResources.ColorIds.f_assist_text_color_secondary, CommonPayResources.ColorIds.f_assist_text_color_secondary_night);
            put(CommonPayResources.ColorIds.f_color_default_loading_color, CommonPayResources.ColorIds.f_color_default_loading_color_night);
            put(CommonPayResources.ColorIds.p_color_cccccc, CommonPayResources.ColorIds.p_color_cccccc_night);
            put(CommonPayResources.ColorIds.p_color_EDEDED, CommonPayResources.ColorIds.p_color_EDEDED_night);
            put(CommonPayResources.ColorIds.f_plus_security_text_color, CommonPayResources.ColorIds.f_plus_security_text_color_night);
            put(CommonPayResources.ColorIds.p_color_191919, CommonPayResources.ColorIds.p_color_191919_night);
            put(CommonPayResources.ColorIds.p_color_FF6100, CommonPayResources.ColorIds.p_color_FF6100_night);
            put(CommonPayResources.ColorIds.black, CommonPayResources.ColorIds.black_night);
            put(CommonPayResources.ColorIds.f_w_black, CommonPayResources.ColorIds.f_w_black_night);
            put(CommonPayResources.ColorIds.p_color_8b8b8b, CommonPayResources.ColorIds.p_color_8b8b8b_night);
            put(CommonPayResources.ColorIds.p_color_d7d7d7, CommonPayResources.ColorIds.p_color_d7d7d7_night);
            put(CommonPayResources.ColorIds.f_p_common_divider_view, CommonPayResources.ColorIds.f_p_common_divider_view_night);
            // A second day id that maps to p_color_FF7E00_night, so p_color_FE7E00 and
            // p_color_FF7E00 look the same in night mode.
            put(CommonPayResources.ColorIds.p_color_FE7E00, CommonPayResources.ColorIds.p_color_FF7E00_night);
        }
    };


    // Day drawable resource id -> night drawable resource id
    protected static final Map<Integer, Integer> drawableNightMap = new HashMap<Integer, Integer>() {
        {
            put(CommonPayResources.DrawableIds.p_close_3, CommonPayResources.DrawableIds.p_close_3_night);
            // Shares p_close_3's night drawable, so both close icons render identically in night
            // mode.
            put(CommonPayResources.DrawableIds.f_icon_close, CommonPayResources.DrawableIds.p_close_3_night);
            put(CommonPayResources.DrawableIds.f_bg_top_corner_dialog, CommonPayResources.DrawableIds.f_bg_top_corner_dialog_night);
            put(CommonPayResources.DrawableIds.f_code_input_start_bg_box, CommonPayResources.DrawableIds.f_code_input_start_bg_box_night);
            put(CommonPayResources.DrawableIds.f_code_input_end_bg_box, CommonPayResources.DrawableIds.f_code_input_end_bg_box_night);
            put(CommonPayResources.DrawableIds.f_code_input_bg_box, CommonPayResources.DrawableIds.f_code_input_bg_box_night);
            put(CommonPayResources.DrawableIds.f_code_input_bg_bottom_line, CommonPayResources.DrawableIds.f_code_input_bg_bottom_line_night);
            put(CommonPayResources.DrawableIds.w_keyboard_op_bg, CommonPayResources.DrawableIds.w_keyboard_op_bg_night);
            put(CommonPayResources.DrawableIds.w_keyboard_d_bg, CommonPayResources.DrawableIds.w_keyboard_d_bg_night);
            put(CommonPayResources.DrawableIds.p_w_kb_dele_icon, CommonPayResources.DrawableIds.p_w_kb_dele_icon_night);
            // The key and value differ in prefix, so the night id cannot be derived from the day
            // name alone.
            put(CommonPayResources.DrawableIds.c_p_close_1, CommonPayResources.DrawableIds.p_close_1_night);
            put(CommonPayResources.DrawableIds.f_c_ic_security, CommonPayResources.DrawableIds.f_c_ic_security_night);
            put(CommonPayResources.DrawableIds.p_w_bankcardscan_icon, CommonPayResources.DrawableIds.p_w_bankcardscan_icon_night);
            put(CommonPayResources.DrawableIds.p_w_info_1, CommonPayResources.DrawableIds.p_w_info_1_night);
            put(CommonPayResources.DrawableIds.p_draw_10dp_ff7e00_plus, CommonPayResources.DrawableIds.p_draw_10dp_ff7e00_plus_night);
            // The night id comes from the ff7e00 family rather than a _night variant of this key.
            put(CommonPayResources.DrawableIds.p_draw_10dp_one_button_white, CommonPayResources.DrawableIds.p_draw_10dp_ff7e00_night);
        }
    };


    /**
     * The initializer adds no entries, so unless one is put elsewhere, getColorStateList resolves
     * every id to itself in both modes.
     */
    protected static final Map<Integer, Integer> colorStateNightMap = new HashMap<Integer, Integer>() {
        {
        }
    };


    /**
     * One unsynchronized flag shared by every caller in the process. Views already themed keep
     * their old colors until an apply method runs again.
     */
    private static boolean nightMode = false;

    /**
     * Only stores the flag. Nothing is repainted here, so callers must invoke the apply methods
     * afterwards.
     */
    public static void setNightMode(boolean nightMode) {
        ThemeHelper.nightMode = nightMode;
    }

    /**
     * In night mode the id is looked up in colorNightMap first. For example, f_title_color
     * resolves to f_title_color_night, while an unmapped id, or any id in day mode, is resolved
     * unchanged. The result is the ARGB int that ContextCompat returns.
     */
    @ColorInt
    public static int getColor(Context context, @ColorRes int colorRes) {
        if (nightMode) {
            Integer nightColorId = colorNightMap.get(colorRes);
            // No night variant is registered, so the day id is used and unmapped colors still
            // render.
            if (nightColorId == null) {
                return ContextCompat.getColor(context, colorRes);
            }
            return ContextCompat.getColor(context, nightColorId);
        } else {
            return ContextCompat.getColor(context, colorRes);
        }
    }

    /**
     * Same lookup as getColor, but against drawableNightMap. For example, in night mode
     * f_icon_close loads p_close_3_night.
     */
    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        if (nightMode) {
            Integer nightDrawableId = drawableNightMap.get(drawableRes);
            if (nightDrawableId == null) {
                return ContextCompat.getDrawable(context, drawableRes);
            }
            return ContextCompat.getDrawable(context, nightDrawableId);
        } else {
            return ContextCompat.getDrawable(context, drawableRes);
        }
    }

    /**
     * Same lookup again, but against colorStateNightMap.
     */
    protected static ColorStateList getColorStateList(Context context, @ColorRes int colorRes) {
        if (nightMode) {
            Integer nightColorId = colorStateNightMap.get(colorRes);
            if (nightColorId == null) {
                return ContextCompat.getColorStateList(context, colorRes);
            }
            return ContextCompat.getColorStateList(context, nightColorId);
        } else {
            return ContextCompat.getColorStateList(context, colorRes);
        }
    }

    /**
     * Themes in order: title bar, tip text, countdown color, time tip, code boxes, keyboard.
     * applyTitleBarTheme rethrows, so a broken title bar lands in this method's catch and skips
     * every later step.
     */
    public static void applySmsLayoutTheme(Context context, SmsLayout smsLayout, @ColorRes int buttonColorId) {
        try {
            applyTitleBarTheme(context, smsLayout.findViewById(CommonPayResources.ViewIds.title_rel));
            ((TextView) smsLayout.findViewById(CommonPayResources.ViewIds.sms_tip_tv)).setTextColor(ThemeHelper.getColor(context, CommonPayResources.ColorIds.f_title_color));
            // Stores the color the layout uses while counting down. The time tip is also set
            // directly below because a countdown may already be running.
            smsLayout.setTimeTipInCountDownColor(ThemeHelper.getColor(context, CommonPayResources.ColorIds.f_title_color));
            // While counting, the time tip takes the title color; otherwise it takes the caller's
            // buttonColorId.
            if (smsLayout.isCounting()) {
                ((TextView) smsLayout.findViewById(CommonPayResources.ViewIds.time_tip_tv)).setTextColor(ThemeHelper.getColor(context, CommonPayResources.ColorIds.f_title_color));
            } else {
                ((TextView) smsLayout.findViewById(CommonPayResources.ViewIds.time_tip_tv)).setTextColor(ThemeHelper.getColor(context, buttonColorId));
            }
            // SMS code boxes use the single bottom-line background, unlike the boxed style used
            // for passwords.
            applyCodeInputBottomLineTheme(context, (CodeInputLayout) smsLayout.findViewById(CommonPayResources.ViewIds.sms_code_layout));
            applyKeyboardTheme(context, smsLayout.getKeyboard());
        } catch (Exception e) {
        }
    }

    /**
     * Same ordering and exception behavior as applySmsLayoutTheme, but with the boxed code-input
     * style.
     */
    public static void applyPasswordLayoutTheme(Context context, PasswordLayout passwordLayout) {
        try {
            applyTitleBarTheme(context, passwordLayout.findViewById(CommonPayResources.ViewIds.title_rel));
            ((TextView) passwordLayout.findViewById(CommonPayResources.ViewIds.tip_content_tv)).setTextColor(ThemeHelper.getColor(context, CommonPayResources.ColorIds.f_title_color));
            ((TextView) passwordLayout.findViewById(CommonPayResources.ViewIds.password_forget_tv)).setTextColor(ThemeHelper.getColor(context, CommonPayResources.ColorIds.f_title_color));
            applyCodeInputTheme(context, (CodeInputLayout) passwordLayout.findViewById(CommonPayResources.ViewIds.password_layout));
            applyKeyboardTheme(context, passwordLayout.getKeyboard());
        } catch (Exception e) {
        }
    }

    /**
     * Every child is cast to CodeInputItemView. A child of another type throws ClassCastException,
     * which is swallowed and leaves that child and the later ones unthemed. With 6 children, index
     * 0 gets the start box, index 5 the end box and indices 1 to 4 the middle box. With 1 child,
     * only the start box is used because i == 0 is checked first.
     */
    private static void applyCodeInputTheme(Context context, CodeInputLayout codeInputLayout) {
        try {
            int childCount = codeInputLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                CodeInputItemView itemView = (CodeInputItemView) codeInputLayout.getChildAt(i);
                itemView.setTextColor(ThemeHelper.getColor(context, CommonPayResources.ColorIds.f_code_input_bottom_line_active_color));
                // The start check comes before the end check, so a lone child is treated as the
                // start.
                if (i == 0) {
                    itemView.setBackground(ThemeHelper.getDrawable(context, CommonPayResources.DrawableIds.f_code_input_start_bg_box));
                } else if (i == childCount - 1) {
                    itemView.setBackground(ThemeHelper.getDrawable(context, CommonPayResources.DrawableIds.f_code_input_end_bg_box));
                } else {
                    itemView.setBackground(ThemeHelper.getDrawable(context, CommonPayResources.DrawableIds.f_code_input_bg_box));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gives every child the same bottom-line background and active text color, with no special
     * first or last item.
     */
    private static void applyCodeInputBottomLineTheme(Context context, CodeInputLayout codeInputLayout) {
        try {
            int childCount = codeInputLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                CodeInputItemView itemView = (CodeInputItemView) codeInputLayout.getChildAt(i);
                itemView.setTextColor(ThemeHelper.getColor(context, CommonPayResources.ColorIds.f_code_input_bottom_line_active_color));
                itemView.setBackground(ThemeHelper.getDrawable(context, CommonPayResources.DrawableIds.f_code_input_bg_bottom_line));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Expects top_left_img as an ImageView, title_tv and top_right_tv as TextViews, and a
     * title_divider view inside titleBar. A null titleBar or a missing view throws.
     */
    public static void applyTitleBarTheme(Context context, View titleBar) {
        try {
            ((ImageView) titleBar.findViewById(CommonPayResources.ViewIds.top_left_img)).setImageDrawable(ThemeHelper.getDrawable(context, CommonPayResources.DrawableIds.f_icon_close));
            ((TextView) titleBar.findViewById(CommonPayResources.ViewIds.title_tv)).setTextColor(ThemeHelper.getColor(context, CommonPayResources.ColorIds.f_title_color));
            ((TextView) titleBar.findViewById(CommonPayResources.ViewIds.top_right_tv)).setTextColor(ThemeHelper.getColor(context, CommonPayResources.ColorIds.f_hint_color_grey));
            titleBar.findViewById(CommonPayResources.ViewIds.title_divider).setBackgroundColor(ThemeHelper.getColor(context, CommonPayResources.ColorIds.f_divider_line_color));
        } catch (Exception e) {
            // Rethrows to the caller's own try block, which is why a failing title bar aborts the
            // remaining theming of the enclosing layout.
            throw e;
        }
    }

    /**
     * Reads the keyboard's public view fields directly. A null keyboard, a missing view or a null
     * field throws, and the catch silently skips the remaining steps.
     */
    public static void applyKeyboardTheme(Context context, FinanceKeyboard keyboard) {
        try {
            keyboard.findViewById(CommonPayResources.ViewIds.w_keyb_layout).setBackgroundColor(ThemeHelper.getColor(context, CommonPayResources.ColorIds.white));
            keyboard.findViewById(CommonPayResources.ViewIds.divider_line_first_line).setBackgroundColor(ThemeHelper.getColor(context, CommonPayResources.ColorIds.p_color_8b8b8b));

            // Digit text uses p_color_000000, whose night entry points to f_color_trans_86_ffffff
            // rather than a p_color_000000_night id.
            for (TextView digitView : keyboard.digitViews) {
                digitView.setTextColor(ThemeHelper.getColor(context, CommonPayResources.ColorIds.p_color_000000));
                digitView.setBackground(ThemeHelper.getDrawable(context, CommonPayResources.DrawableIds.w_keyboard_op_bg));
            }
            for (View dividerView : keyboard.dividerViews) {
                dividerView.setBackgroundColor(ThemeHelper.getColor(context, CommonPayResources.ColorIds.p_color_8b8b8b));
            }

            // The mode switch key and the delete key share the w_keyboard_d_bg background.
            keyboard.toSet2pinView.setBackground(ThemeHelper.getDrawable(context, CommonPayResources.DrawableIds.w_keyboard_d_bg));
            // The delete key must be a ViewGroup whose first child holds the icon, because the
            // next line casts it and sets the icon as that child's background.
            keyboard.deleteKey.setBackground(ThemeHelper.getDrawable(context, CommonPayResources.DrawableIds.w_keyboard_d_bg));
            ((ViewGroup) keyboard.deleteKey).getChildAt(0).setBackground(ThemeHelper.getDrawable(context, CommonPayResources.DrawableIds.p_w_kb_dele_icon));
        } catch (Exception e) {
        }
    }

    /**
     * backgroundId passes through colorNightMap like any other color, so an unmapped id keeps its
     * day value in night mode.
     */
    public static void applyLoadingTheme(Context context, LoadingResultState loadingBusStateView, @ColorRes int backgroundId) {
        try {
            // A null root layout returns before any lookup, leaving the loading view untouched.
            if (loadingBusStateView.getRootLayout() == null) return;
            FrameLayout frameLayout = loadingBusStateView.getRootLayout();

            applyTitleBarTheme(context, frameLayout.findViewById(CommonPayResources.ViewIds.title_rel));
            loadingBusStateView.setColor(ThemeHelper.getColor(context, backgroundId));
            ((TextView) frameLayout.findViewById(CommonPayResources.ViewIds.tv_loading)).setTextColor(ThemeHelper.getColor(context, CommonPayResources.ColorIds.f_title_color));
        } catch (Exception e) {
        }
    }
}
