/*
 * Decides which leave-the-payment-page dialog to show and builds it. showActivityDialog first
 * refreshes the skin, then picks between a RetainDialog, used when the cashier's activity info
 * carries an image, and a themed BasePayDialog confirm built by showExitConfirm. Both paths report
 * the user's choice through the same RetainDialogListener: giving up maps to onGiveUp and staying
 * maps to onContinue. The confirm's title comes from the activity copy if there is one, otherwise
 * from the cashier's exit tip via getExitTip.
 */
package com.iqiyi.commoncashier.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.dialog.BasePayDialog;
import com.iqiyi.basepay.util.StringUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.commoncashier.R;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.commoncashier.pingback.CommonCashierPingback;
import com.iqiyi.commoncashier.theme.StyleSwitcher;
import com.iqiyi.commoncashier.theme.ThemeConfig;
import com.iqiyi.commoncashier.view.RetainDialog;

/** 收银台弹框辅助类 */
public class CashierDialogs {

    /** 支付页弹活动窗 */
    public static void showActivityDialog(@NonNull Context context, @NonNull CashierInfo cashierInfo, String rpage, String block, @NonNull final RetainDialog.RetainDialogListener listener) {
        // 加载皮肤
        StyleSwitcher.applyTheme(context, AppConfig.isNightMode(context));
        // The skin is applied and its config reloaded before any dialog is built, so the
        // ThemeManager lookups in showExitConfirm read the current day or night styles.
        ThemeConfig.loadRemoteConfig();

        // There are three cases. No activity info gives the plain confirm. Activity info without
        // an image gives the confirm titled with its copy. An image gives the RetainDialog.
        CashierInfo.ActivityInfo activityInfo = cashierInfo.cashierActivityInfo;
        if (activityInfo == null) {
            // No activity copy is passed, so the title falls back to the exit tip or is left
            // unset.
            showExitConfirm(context, cashierInfo, "", listener);
        } else if (StringUtils.isEmpty(activityInfo.activityImg)) {
            showExitConfirm(context, cashierInfo, activityInfo.activityCopy, listener);
        } else {
            RetainDialog retainDialog = new RetainDialog(context);
            retainDialog.setListener(listener);
            retainDialog.showRetain(activityInfo);
        }

        // Sent once per call, whichever dialog was shown; rpage and block are used only here.
        CommonCashierPingback.sendBlockContinue(rpage, block);
    }

    /** 弹出退出二次确认框 */
    private static void showExitConfirm(@NonNull Context context, CashierInfo cashierInfo, String title, @NonNull final RetainDialog.RetainDialogListener listener) {
        BasePayDialog cancelDlg = BasePayDialog.create(context, null);

        String content = "";
        String okBtn = "";
        String cancelBtn = "";

        // A null cashierInfo takes the default wording. isFreeDut switches the content and both
        // button labels to the second string set.
        if (cashierInfo != null && cashierInfo.isFreeDut) {
            content = context.getString(R.string.p_pc_dialog_content_cancel2);
            okBtn = context.getString(R.string.p_pc_dialog_cancel_btn_ok2);
            cancelBtn = context.getString(R.string.p_pc_dialog_cancel_btn_cancel2);
        } else {
            content = context.getString(R.string.p_pc_dialog_content_cancel);
            okBtn = context.getString(R.string.p_pc_dialog_cancel_btn_ok);
            cancelBtn = context.getString(R.string.p_pc_dialog_cancel_btn_cancel);
        }

        cancelDlg.setBackgroundImage(ThemeManager.getInstance().getDrawable("dialog_bg_8dp_corner"));
        cancelDlg.setBackgroundColor(ThemeManager.getInstance().getColor("color_ffeeeeee_26ffffff"));

        // 内容
        cancelDlg.setContent(content);
        cancelDlg.setContentSize(18);
        cancelDlg.setContentColor(ThemeManager.getInstance().getColor("")); // 文字内容颜色

        // 标题，若有活动文案，则标题显示活动文案，否则使用默认兜底
        cancelDlg.setTitleColor(ThemeManager.getInstance().getColor(""));
        cancelDlg.setTitleSize(15);
        String defaultCopy = getExitTip(cashierInfo);
        // Title precedence is the caller's title, then the exit tip; when both are empty, setTitle
        // is never called.
        if (!StringUtils.isEmpty(title)) {
            cancelDlg.setTitle(title);
        } else if (!StringUtils.isEmpty(defaultCopy)) {
            cancelDlg.setTitle(defaultCopy);
        }

        cancelDlg.setPositiveButton(okBtn,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each button dismisses the dialog itself before notifying the listener. The
                // positive button is the choice to leave the payment.
                dialog.dismiss();
                listener.onGiveUp();
            }
        });
        cancelDlg.setPositiveButtonSize(18);
        cancelDlg.setPositiveButtonColor(ThemeManager.getInstance().getColor(""));
        cancelDlg.setPositiveButtonBackground(new ColorDrawable(Color.TRANSPARENT));

        cancelDlg.setNegativeButton(cancelBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The negative button is the choice to stay and reports onContinue.
                listener.onContinue();
            }
        });
        cancelDlg.setNegativeButtonSize(18);
        cancelDlg.setNegativeButtonBackground(new ColorDrawable(Color.TRANSPARENT));
        cancelDlg.setNegativeButtonColor(ThemeManager.getInstance().getColor(""));
        cancelDlg.show();
    }

    /**
     * Null-safe: returns the exit tip when it is set, otherwise an empty string that
     * showExitConfirm treats as having no default title.
     */
    private static String getExitTip(CashierInfo info) {
        if (info != null && !StringUtils.isEmpty(info.exit_tip)) {
            return info.exit_tip;
        }

        return "";
    }
}
