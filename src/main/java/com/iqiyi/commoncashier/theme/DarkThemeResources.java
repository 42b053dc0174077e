/*
 * Supplies the night-mode colour and picture tables that StyleSwitcher hands to ThemeManager. Each
 * call builds a new HashMap, fills it with fixed defaults, then merges in whatever
 * ThemeConfig.loadRemoteConfig has already stored, so the remote entries replace defaults that
 * share the same key. The key names are shared with LightThemeResources, so a key looks up the
 * same slot in either theme.
 */
package com.iqiyi.commoncashier.theme;

import com.iqiyi.commoncashier.R;

import java.util.HashMap;
import java.util.Map;

public class DarkThemeResources {

    /**
     * Builds a new map of colour key to ARGB int on every call. Apart from the "_fix" key, each
     * value here equals the second hex group in its key: for example "color_ff999999_75ffffff"
     * maps to 0x75ffffff. Several keys share one value, such as the 0x14ffffff entries.
     */
    public static Map colorMap() {
        Map colorMap = new HashMap<>();

        colorMap.put("color_ffffffff_ff131f30", 0xff131f30);
        colorMap.put("color_ff333333_dbffffff", 0xdbffffff);
        colorMap.put("color_ffe6e6e6_14ffffff", 0x14ffffff);
        colorMap.put("color_ff999999_75ffffff", 0x75ffffff);
        colorMap.put("color_ff151515_ffffffff", 0xffffffff);
        colorMap.put("color_ffff7e00_ffeb7f13", 0xffeb7f13);
        colorMap.put("color_ffff7e00_ffeb7f13_market", 0xffeb7f13);
        colorMap.put("color_fff7f7f7_0affffff", 0x0affffff);
        colorMap.put("color_ffe6e7ea_14ffffff", 0x14ffffff);
        colorMap.put("color_ff333e53_dbffffff", 0xdbffffff);
        colorMap.put("color_7f000000_cc0c0d0f", 0xcc0c0d0f);
        colorMap.put("color_ffadb2ba_75ffffff", 0x75ffffff);
        colorMap.put("color_fff9fafa_0affffff", 0x0affffff);
        colorMap.put("color_ff333e53_ffffffff", 0xffffffff);
        colorMap.put("color_ff666666_75ffffff", 0x75ffffff);
        colorMap.put("color_ff666666_a9ffffff", 0xa9ffffff);
        colorMap.put("color_fff0f0f0_14ffffff", 0x14ffffff);
        colorMap.put("color_ffc8c8c8_75ffffff", 0x75ffffff);
        colorMap.put("color_ff191919_ff202d3d", 0xff202d3d);
        colorMap.put("color_ffffffff_dbffffff", 0xdbffffff);
        // This key holds 0xffffffff in both themes, unlike the paired keys, whose value follows
        // the theme.
        colorMap.put("color_ffffffff_fix", 0xffffffff);
        colorMap.put("color_ffededed_14ffffff", 0x14ffffff);
        colorMap.put("color_ffcccccc_75ffffff", 0x75ffffff);
        colorMap.put("color_ffe5e5e5_26ffffff", 0x26ffffff);
        colorMap.put("color_ffd0d0d0_26ffffff", 0x26ffffff);
        colorMap.put("color_ffdddddd_26ffffff", 0x26ffffff);
        colorMap.put("color_ffff6201_ffeb7f13", 0xffeb7f13);
        colorMap.put("color_ffeeeeee_26ffffff", 0x26ffffff);
        colorMap.put("color_fffff7e7_0affffff", 0x0affffff);

        // The merge must come after the defaults so that remote values win. For example, if the
        // remote config sets commonMainColor, ThemeConfig stores it under
        // "color_ffff7e00_ffeb7f13", and this putAll replaces 0xffeb7f13 with the parsed colour.
        // Keys absent from colorValues keep their defaults.
        colorMap.putAll(ThemeConfig.colorValues);
        return colorMap;
    }

    /**
     * Builds a new map of picture key to drawable resource id, using the night variants where one
     * is used here.
     */
    public static Map picMap() {
        Map picMap = new HashMap<>();

        picMap.put("pic_8dp_up_ffffff_131f30", R.drawable.p_draw_8dp_up_131f30);
        picMap.put("pic_top_back", R.drawable.p_left_arrow_12_dark);
        picMap.put("pic_common_close", R.drawable.p_close_temp_dark);
        picMap.put("pic_common_timer", R.drawable.p_time_icon_dark);
        picMap.put("pic_common_gift_icon", R.drawable.p_draw_3dp_eb7f13_stroke);
        picMap.put("pic_common_submit_loading", R.drawable.p_animation_1_dark);
        picMap.put("pic_common_pay_type_check", R.drawable.p_draw_check_paytype_dark);
        picMap.put("pic_common_pay_type_uncheck", R.drawable.p_draw_uncheck_paytype_dark);
        picMap.put("pic_qidou_icon", R.drawable.p_qidou_icon_dark);
        // The arrow uses the same drawable, p_arrow_7, in both themes.
        picMap.put("pic_qidou_arrow", R.drawable.p_arrow_7);
        picMap.put("pic_qidou_recharge_success", R.drawable.p_success_dark);
        picMap.put("pic_qidou_unit_pressed", R.drawable.p_draw_qidou_unit_pressed_dark);
        picMap.put("pic_qidou_unit_normal", R.drawable.p_draw_qidou_unit_normal_dark);
        picMap.put("pic_qidou_sms_tel_x", R.drawable.p_close_1_night);
        picMap.put("pic_qidou_check_id_no_x", R.drawable.p_close_33_dark);
        picMap.put("selector_qidou_sms_code_timer", R.drawable.p_selector_75ffffff_eb7f13);
        picMap.put("dialog_bg_20dp_corner", R.drawable.p_draw_20dp_131f30);
        picMap.put("dialog_bg_8dp_corner", R.drawable.p_draw_8dp_fa444d5c);
        picMap.put("dialog_bg_safe_loading", R.drawable.p_draw_18dp_fa444d5c);

        // Remote picture ids from ThemeConfig override the defaults above, by the same ordering
        // rule as the colour merge.
        picMap.putAll(ThemeConfig.picValues);
        return picMap;
    }

    /**
     * Returns a fresh, empty, mutable map on each call. It is passed as the third argument of
     * ThemeManager.setResources.
     */
    public static Map emptyMap() {
        Map emptyMap = new HashMap<>();
        return emptyMap;
    }

}
