/*
 * Holds a JSON style string that sets only a text color.
 */
package com.iqiyi.cloudgame.consts;

public class DialogStyle {

    //黑色文本，确认按钮
    public static final String CONFIRM_BLACK =
            "{\"id\":0,\"version\":0,\"value\":{\"text-color\":\"color:#222222\"}}";
}
