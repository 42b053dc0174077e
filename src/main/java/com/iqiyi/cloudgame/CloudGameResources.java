/*
 * Republishes R ids of the cloud-game module as fields of nested classes grouped by resource kind:
 * layouts, view ids, drawables, strings, animations and styleables. Each field copies the R value
 * of the same name, so renaming or removing a resource must be repeated here or the build fails.
 * The class holds no behaviour or state beyond these values.
 */
package com.iqiyi.cloudgame;

/**
 * Resource ids of the cloud-game screens, grouped by type.
 */
public final class CloudGameResources {

    /**
     * Layout ids, for setContentView or LayoutInflater.inflate.
     */
    public static final class LayoutRes {
        public static final int cloud_game_play_activity = R.layout.cloud_game_play_activity;
        public static final int cg_pay_h5_activity = R.layout.cg_pay_h5_activity;
        public static final int cloud_game_loading_port_layout = R.layout.cloud_game_loading_port_layout;
        public static final int cloud_game_loading_land_layout = R.layout.cloud_game_loading_land_layout;
        public static final int breath_shaking_view_layout = R.layout.breath_shaking_view_layout;
        public static final int cg_star_line_layout = R.layout.cg_star_line_layout;
        public static final int cloud_game_share_item = R.layout.cloud_game_share_item;
    }

    /**
     * View ids for findViewById; they are split between IdRes and IdRes2, so look in both when
     * searching for one.
     */
    public static final class IdRes {
        public static final int cg_share_icon = R.id.cg_share_icon;
        public static final int cg_share_text = R.id.cg_share_text;
        public static final int cg_star_1 = R.id.cg_star_1;
        public static final int cg_star_2 = R.id.cg_star_2;
        public static final int cg_star_3 = R.id.cg_star_3;
        public static final int cg_star_4 = R.id.cg_star_4;
        public static final int cg_star_5 = R.id.cg_star_5;
    }

    /**
     * A second group of view ids; both groups come from the same R.id namespace, so the split only
     * groups them.
     */
    public static final class IdRes2 {
        public static final int cg_play_fragment_container = R.id.cg_play_fragment_container;
        public static final int cg_pay_container = R.id.cg_pay_container;
        public static final int game_loading_pic = R.id.game_loading_pic;
        public static final int game_info_layer = R.id.game_info_layer;
        public static final int game_cover = R.id.game_cover;
        public static final int game_name = R.id.game_name;
        public static final int loading_mask = R.id.loading_mask;
        public static final int cloud_game_loading_bar = R.id.cloud_game_loading_bar;
        public static final int cloud_game_loading_tips = R.id.cloud_game_loading_tips;
        public static final int breath_background = R.id.breath_background;
        public static final int breath_content = R.id.breath_content;
        public static final int menu_button_icon = R.id.menu_button_icon;
        public static final int menu_button_text = R.id.menu_button_text;
    }

    /**
     * Drawable ids, for setImageResource or setBackgroundResource.
     */
    public static final class DrawableRes {
        public static final int cloud_game_share_qq = R.drawable.cloud_game_share_qq;
        public static final int cloud_game_share_wechat = R.drawable.cloud_game_share_wechat;
        public static final int cloud_game_share_wf = R.drawable.cloud_game_share_wf;
        public static final int cloud_game_share_link = R.drawable.cloud_game_share_link;
        /**
         * The numbered level drawables are separate fields, not an array, so a caller must map a
         * level to one of them itself.
         */
        public static final int cloud_game_star_level_1 = R.drawable.cloud_game_star_level_1;
        public static final int cloud_game_star_level_2 = R.drawable.cloud_game_star_level_2;
        public static final int cloud_game_star_level_3 = R.drawable.cloud_game_star_level_3;
        public static final int cloud_game_star_level_4 = R.drawable.cloud_game_star_level_4;
        public static final int cloud_game_star_level_5 = R.drawable.cloud_game_star_level_5;
        public static final int cloud_game_star_level_dark = R.drawable.cloud_game_star_level_dark;
        public static final int cloud_game_start_normal = R.drawable.cloud_game_start_normal;
    }

    /**
     * String ids, to be resolved with Context.getString.
     */
    public static final class StringRes {
        public static final int network_error_tips = R.string.network_error_tips;
    }

    /**
     * Animation ids, for AnimationUtils.loadAnimation.
     */
    public static final class AnimRes {
        public static final int cg_star_anim = R.anim.cg_star_anim;
    }

    /**
     * Styleable arrays and attribute indexes: each int[] is passed to obtainStyledAttributes, and
     * the matching index fields read values out of the returned TypedArray.
     */
    public static final class StyleableRes {
        /**
         * The field refers to the same array object as R, so changing its elements changes R's
         * array too.
         */
        public static final int[] DraggableBackView = R.styleable.DraggableBackView;
        /**
         * Valid only as an index into a TypedArray obtained with the DraggableBackView array.
         */
        public static final int DraggableBackView_rotated = R.styleable.DraggableBackView_rotated;
        public static final int[] BreathMenuView = R.styleable.BreathMenuView;
        /**
         * The four margin indexes belong to the BreathMenuView array and are valid only for a
         * TypedArray obtained with it.
         */
        public static final int BreathMenuView_leftInitMargin = R.styleable.BreathMenuView_leftInitMargin;
        public static final int BreathMenuView_topInitMargin = R.styleable.BreathMenuView_topInitMargin;
        public static final int BreathMenuView_rightInitMargin = R.styleable.BreathMenuView_rightInitMargin;
        public static final int BreathMenuView_bottomInitMargin = R.styleable.BreathMenuView_bottomInitMargin;
    }
}
