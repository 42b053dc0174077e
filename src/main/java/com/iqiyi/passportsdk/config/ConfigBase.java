/*
 * Default colours of the account pages, as public mutable strings a host may overwrite; each field
 * is read on its own.
 */
package com.iqiyi.passportsdk.config;

/**
 * Colours of the account pages, as "#RRGGBB" strings (a host may hand in its own through
 * {@link ConfigHolder#setConfig}).
 */
public class ConfigBase {
    public String textColor = "#333333";
    public String normalTextColor = "#333333";
    public String highlightTextColor = "#FF5533";
    public String progressTextColor = "#FF5533";
    public String neutralTextColor = "#666666";
    public String strokeColor = "#E6E6E6";
    public String buttonEnabledTextColor = "#FFFFFF";
    /**
     * An eight-digit value is #AARRGGBB: white with alpha 0x99 (153 of 255, about 60% opacity).
     */
    public String buttonDisabledTextColor = "#99FFFFFF";
    /**
     * Fill of a button in its normal, pressed and disabled states.
     */
    public String colorNormal = "#FF5533";
    public String colorPressed = "#E64D2E";
    public String colorDisabled = "#FFB3A3";
    public String positiveButtonColor = "#FF5533";
    /**
     * Separate from positiveButtonColor, so setting one leaves the other at its default.
     */
    public String positiveBtnColor = "#FF5533";
    public String negativeBtnColor = "#666666";
    public String neutralButtonColor = "#666666";
    /**
     * Separate from neutralButtonColor; set both to change every place these are read.
     */
    public String neutralBtnColor = "#666666";
    public String protocolColor = "#3366CC";
    public String protocolTipsColor = "#999999";
    public String liteBackgroundColor = "#FFFFFF";
    public String regionBgColor = "#FFFFFF";
    public String searchRegionBgColor = "#F5F5F5";
    public String regionTextColor = "#333333";
    public String backgroundColor = "#FFFFFF";
    public String loadingColor = "#23A31E";
}
