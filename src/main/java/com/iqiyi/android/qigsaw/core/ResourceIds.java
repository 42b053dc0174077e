/*
 * Republishes the generated R string, layout and view id constants under three nested holder
 * classes, so callers can reach them through ResourceIds. Each field copies the matching R value
 * and nothing is computed. Because the values come from R, they follow whatever ids the resource
 * build assigns. They are read at class initialization rather than fixed in this source.
 */
package com.iqiyi.android.qigsaw.core;

/**
 * @desc: Container of resource ids.
 */


public final class ResourceIds {
    /**
     * String resources. prompt_desc is the format string that the default confirmation dialog
     * fills with the download size in megabytes, so it must keep one string placeholder.
     */
    public static final class StringRes {
        public static final int cancel = R.string.cancel;
        public static final int confirm = R.string.confirm;
        public static final int app_name = R.string.app_name;
        public static final int prompt_desc = R.string.prompt_desc;
        public static final int warm_prompt = R.string.warm_prompt;
        public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
    }

    /**
     * Layouts. activity_obtain_user_confirmation is the layout the default confirmation dialog
     * sets as its content view, and it must contain the button and text ids listed below.
     */
    public static final class LayoutRes{
        public static final int activity_obtain_user_confirmation = R.layout.activity_obtain_user_confirmation;
        public static final int notification_action = R.layout.notification_action;
        public static final int notification_action_tombstone = R.layout.notification_action_tombstone;
        public static final int notification_template_custom_big = R.layout.notification_template_custom_big;
        public static final int notification_template_icon_group = R.layout.notification_template_icon_group;
        public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
        public static final int notification_template_part_time = R.layout.notification_template_part_time;
    }

    /**
     * View ids. user_confirm, user_cancel and user_conformation_tv are the two buttons and the
     * prompt text that the default confirmation dialog looks up in its layout, so renaming them in
     * the layout breaks that lookup.
     */
    public static final class IdRes2{
        public static final int forever = R.id.forever;
        public static final int info = R.id.info;
        public static final int text = R.id.text;
        public static final int text2 = R.id.text2;
        public static final int right_icon = R.id.right_icon;
        public static final int right_side = R.id.right_side;
        public static final int action_container = R.id.action_container;
        public static final int action_divider = R.id.action_divider;
        public static final int action_image = R.id.action_image;
        public static final int action_text = R.id.action_text;
        public static final int actions = R.id.actions;
        public static final int async = R.id.async;
        public static final int blocking = R.id.blocking;
        public static final int chronometer = R.id.chronometer;
        public static final int italic = R.id.italic;
        public static final int icon_group = R.id.icon_group;
        public static final int icon = R.id.icon;
        public static final int line1 = R.id.line1;
        public static final int line3 = R.id.line3;
        public static final int normal = R.id.normal;
        public static final int notification_background = R.id.notification_background;
        public static final int notification_main_column = R.id.notification_main_column;
        public static final int notification_main_column_container = R.id.notification_main_column_container;
        public static final int tag_transition_group = R.id.tag_transition_group;
        public static final int time = R.id.time;
        public static final int title = R.id.title;
        public static final int user_cancel = R.id.user_cancel;
        public static final int user_confirm = R.id.user_confirm;
        public static final int user_conformation_tv = R.id.user_conformation_tv;
    }
}
