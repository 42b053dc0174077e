/*
 * Fills every theme color field of ConfigBase, setting base colors first and then copying them
 * into the fields derived from them.
 */
package com.iqiyi.passportsdk.config;

public class DefaultConfig
        extends ConfigBase
{
    public DefaultConfig()
    {
        this.themeColor = "";
        this.themeDarkColor = "";
        this.themeLightColor = "";
        this.primaryColor = "";
        this.secondaryColor = "";
        this.titleTextColor = "";
        this.contentTextColor = "";
        this.disabledColor = "";
        this.warningColor = "";
        this.errorColor = "";
        // Copies the reference primaryColor holds at this moment; reassigning primaryColor later
        // does not update derived fields, so base assignments must stay above the lines that read
        // them.
        this.primaryButtonColor = this.primaryColor;
        this.primaryTextColor = this.primaryColor;
        this.secondaryTextColor = this.secondaryColor;
        this.buttonTextColor = "";
        this.buttonPressedColor = "";
        this.buttonStrokeColor = "";
        this.nameTextColor = this.titleTextColor;
        this.subTitleTextColor = "";
        this.linkTextColor = this.primaryColor;
        this.countdownTextColor = "";
        this.protocolTextColor = "";
        this.hintTextColor = "";
        this.dividerColor = "";
        this.inputTextColor = "";
        this.checkboxColor = this.primaryColor;
        this.switchOnColor = this.primaryColor;
        this.highlightColor = this.primaryColor;
        this.switchOffColor = "";
        this.tabTextColor = "";
        this.badgeColor = "";
        // hintTextColor and dividerColor were assigned above, so these aliases take this
        // constructor's values rather than what ConfigBase left.
        this.inputHintColor = hintTextColor;
        this.lineColor = dividerColor;
        this.tipsTextColor = hintTextColor;
        this.borderColor = dividerColor;
        this.maskColor = "";
        this.toastBackgroundColor = "";
        this.separatorColor = dividerColor;
        this.inputLineColor = dividerColor;
        this.placeholderTextColor = hintTextColor;
        this.listDividerColor = dividerColor;
        this.dialogTitleTextColor = "";
        this.dialogContentTextColor = "";
        this.backgroundColor = "";
        // backgroundColor is set on the line above; moving it lower would give the page, dialog
        // and input backgrounds whatever ConfigBase left there.
        this.pageBackgroundColor = this.backgroundColor;
        this.cardBackgroundColor = "";
        this.dialogBackgroundColor = this.backgroundColor;
        this.inputBackgroundColor = this.backgroundColor;
        this.pressedBackgroundColor = "";
        // disabledColor is assigned earlier in this constructor, so the disabled button follows
        // it.
        this.disabledButtonColor = disabledColor;
        this.loadingColor = "";
        // Dialog buttons share the title text color, not any button color.
        this.dialogButtonTextColor = this.titleTextColor;
        this.navigationBarColor = "";
        this.topBarColor = "";
        this.topBarTextColor = "";
        this.bottomBarColor = "";
        this.statusBarColor = "";
        this.agreeTextColor = this.primaryColor;
        this.selectedTabColor = this.primaryColor;
        this.iconTintColor = this.primaryColor;
    }
}
