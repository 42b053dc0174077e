/*
 * Thirteen kinds of button that can appear in the side menu.
 */
package com.iqiyi.cloudgame.consts;

/**
 * 侧边按钮类型
 */
public enum MenuButtonType {


    DOWNLOAD,

    ADDDESK,

    QUALITY,

    EXIT,

    SHARE,

    ACTIVITY,

    FOLLOW,

    REPORT,

    CONTACT_ME,

    PHONE_BACK,

    PHONE_HOME,

    PHONE_EXIT,

    QUESTION
}
