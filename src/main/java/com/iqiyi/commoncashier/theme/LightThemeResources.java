/*
 * Supplies the day-mode colour and picture tables, using the same key set as DarkThemeResources.
 * Each call builds a new map of defaults and then overlays the remote values held in ThemeConfig,
 * so one remote setting changes the same key in both themes.
 */
package com.iqiyi.commoncashier.theme;

import com.iqiyi.commoncashier.R;

import java.util.HashMap;
import java.util.Map;

public class LightThemeResources {

    /**
     * Creates a new key-to-ARGB map on each call. Here each value equals the first hex group of
     * its key: for example "color_ff333e53_ffffffff" gives 0xff333e53. The "_fix" key is the
     * exception and holds plain white. Two keys can share a value, as both "_market" and the plain
     * main-colour key map to 0xffff7e00.
     */
    public static Map colorMap() {
        Map colorMap = new HashMap<>();

        colorMap.put("color_ffffffff_ff131f30", 0xffffffff);
        colorMap.put("color_ff333333_dbffffff", 0xff333333);
        colorMap.put("color_ffe6e6e6_14ffffff", 0xffe6e6e6);
        colorMap.put("color_ff999999_75ffffff", 0xff999999);
        colorMap.put("color_ff151515_ffffffff", 0xff151515);
        colorMap.put("color_ffff7e00_ffeb7f13", 0xffff7e00);
        colorMap.put("color_ffff7e00_ffeb7f13_market", 0xffff7e00);
        colorMap.put("color_fff7f7f7_0affffff", 0xfff7f7f7);
        colorMap.put("color_ffe6e7ea_14ffffff", 0xffe6e7ea);
        colorMap.put("color_ff333e53_dbffffff", 0xff333e53);
        // This is the only default here whose alpha is below ff (0x7f), so it is half transparent.
        colorMap.put("color_7f000000_cc0c0d0f", 0x7f000000);
        colorMap.put("color_ffadb2ba_75ffffff", 0xffadb2ba);
        colorMap.put("color_fff9fafa_0affffff", 0xfff9fafa);
        colorMap.put("color_ff333e53_ffffffff", 0xff333e53);
        colorMap.put("color_ff666666_75ffffff", 0xff666666);
        colorMap.put("color_ff666666_a9ffffff", 0xff666666);
        colorMap.put("color_fff0f0f0_14ffffff", 0xfff0f0f0);
        colorMap.put("color_ffc8c8c8_75ffffff", 0xffc8c8c8);
        colorMap.put("color_ff191919_ff202d3d", 0xff191919);
        colorMap.put("color_ffffffff_dbffffff", 0xffffffff);
        colorMap.put("color_ffffffff_fix", 0xffffffff);
        colorMap.put("color_ffededed_14ffffff", 0xffededed);
        colorMap.put("color_ffcccccc_75ffffff", 0xffcccccc);
        colorMap.put("color_ffe5e5e5_26ffffff", 0xffe5e5e5);
        colorMap.put("color_ffd0d0d0_26ffffff", 0xffd0d0d0);
        colorMap.put("color_ffdddddd_26ffffff", 0xffdddddd);
        colorMap.put("color_ffff6201_ffeb7f13", 0xffff6201);
        colorMap.put("color_ffeeeeee_26ffffff", 0xffeeeeee);
        colorMap.put("color_fffff7e7_0affffff", 0xfffff7e7);

        // Remote colours are applied last, so they override these defaults. For example, a remote
        // commonTopBackColor replaces 0xff191919 under "color_ff191919_ff202d3d". The result is
        // empty of remote values unless loadRemoteConfig ran first.
        colorMap.putAll(ThemeConfig.colorValues);
        return colorMap;
    }

    /**
     * Creates a new key-to-drawable-id map of day variants on each call, under the same keys as
     * the night table.
     */
    public static Map picMap() {
        Map picMap = new HashMap<>();

        picMap.put("pic_8dp_up_ffffff_131f30", R.drawable.p_draw_8dp_up_white);
        picMap.put("pic_top_back", R.drawable.p_left_arrow_12);
        picMap.put("pic_common_close", R.drawable.p_close_temp);
        picMap.put("pic_common_timer", R.drawable.p_time_icon);
        picMap.put("pic_common_gift_icon", R.drawable.p_draw_3dp_ff7e00_stroke);
        picMap.put("pic_common_submit_loading", R.drawable.p_animation_1);
        picMap.put("pic_common_pay_type_check", R.drawable.p_draw_check_paytype);
        picMap.put("pic_common_pay_type_uncheck", R.drawable.p_draw_uncheck_paytype);
        picMap.put("pic_qidou_icon", R.drawable.p_qidou_icon);
        picMap.put("pic_qidou_arrow", R.drawable.p_arrow_7);
        // In this theme the success picture is p_loading_3, whereas the night table uses
        // p_success_dark.
        picMap.put("pic_qidou_recharge_success", R.drawable.p_loading_3);
        picMap.put("pic_qidou_unit_pressed", R.drawable.p_draw_qidou_unit_pressed);
        picMap.put("pic_qidou_unit_normal", R.drawable.p_draw_qidou_unit_normal);
        picMap.put("pic_qidou_sms_tel_x", R.drawable.p_close_1);
        picMap.put("pic_qidou_check_id_no_x", R.drawable.p_close_33);
        picMap.put("selector_qidou_sms_code_timer", R.drawable.p_selector_999999_ff6c2b);
        picMap.put("dialog_bg_20dp_corner", R.drawable.p_draw_20dp_white);
        picMap.put("dialog_bg_8dp_corner", R.drawable.p_draw_8dp_white);
        picMap.put("dialog_bg_safe_loading", R.drawable.p_draw_18dp_transparent80);

        // Remote drawable ids override any default under the same key. Only the three keys that
        // ThemeConfig knows can be replaced.
        picMap.putAll(ThemeConfig.picValues);
        return picMap;
    }

    /**
     * Returns a new empty map on each call, used as the third argument of setResources.
     */
    public static Map emptyMap() {
        Map emptyMap = new HashMap<>();
        return emptyMap;
    }

}
