/*
 * Base for account pages that check a new password and show its strength on three bar views and a
 * tip text. initViews must run after contentView is set, because setStrengthLevel uses the views
 * it finds. validatePassword returns the message of the first rule that fails, or null when all
 * pass, and sends a pingback for that rule.
 */
package com.iqiyi.pui.password;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.account.PasswordStrength;
import com.iqiyi.passportsdk.utils.PingbackUtils;
import com.iqiyi.pui.page.BaseAccountPage;

import org.velreren.android.video.ui.account.R;

public abstract class PasswordStrengthPage extends BaseAccountPage {
    /**
     * These views are null until initViews runs, so setStrengthLevel must not be called before it.
     */
    protected TextView strengthTips;
    protected View strengthBar1;
    protected View strengthBar2;
    protected View strengthBar3;

    public void initViews() {
        strengthTips = (TextView) contentView.findViewById(R.id.tv_strength_tips);
        strengthBar1 = contentView.findViewById(R.id.view1);
        strengthBar2 = contentView.findViewById(R.id.view2);
        strengthBar3 = contentView.findViewById(R.id.view3);
    }

    /**
     * Shortcut that updates the tip text along with the bars.
     */
    protected void setStrengthLevel(int level) {
        setStrengthLevel(level, true);
    }

    /**
     * Runs its checks in a fixed order: allowed characters, then length bounds 8 and 20, then
     * complexity. Only the first failing check sets the tip and sends its pingback; for example, a
     * 5-character password of allowed characters fails the length check and never reaches the
     * complexity check.
     */
    protected String validatePassword(String password) {
        boolean pwsConfirmResult = PasswordStrength.containsOnlyValidChars(password);
        String tipWord = null;
        if (!pwsConfirmResult) {
            tipWord = activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_invalid);
            PingbackUtils.sendPingback("psprt_mimabaohanwuxiaozifu", getRpage());
        } else {
            pwsConfirmResult = PasswordStrength.isLengthValid(8, 20, password);
            if (!pwsConfirmResult) {
                tipWord = activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_too_short);
                PingbackUtils.sendPingback("psprt_mimachangduyingweibadaoershigezifu", getRpage());
            } else {
                pwsConfirmResult = PasswordStrength.isComplexEnough(password);
                if (!pwsConfirmResult) {
                    tipWord = activity.getString(R.string.psdk_phone_my_account_reg_phone_pwd_hint);
                    PingbackUtils.sendPingback("psprt_mimayingweizimushuzizifuzhongdeliangzhong", getRpage());
                }
            }
        }
        return tipWord;
    }

    /**
     * Level n paints the first n bars with the normal shape and the rest with the base shape, so
     * level 2 fills bars 1 and 2 and leaves bar 3 plain. With isShowMessage false, only the bars
     * change. A level outside 0 to 3 changes nothing.
     */
    protected void setStrengthLevel(int level, boolean isShowMessage) {
        switch (level) {
            case 0:
                strengthBar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                strengthBar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                strengthBar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                if (isShowMessage) {
                    strengthTips.setText(R.string.psdk_phone_my_account_strenth0);
                }
                break;
            case 1:
                strengthBar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                strengthBar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                strengthBar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                if (isShowMessage) {
                    strengthTips.setText(R.string.psdk_phone_my_account_strenth1);
                }
                break;
            case 2:
                strengthBar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                strengthBar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                strengthBar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength);
                if (isShowMessage) {
                    strengthTips.setText(R.string.psdk_phone_my_account_strenth2);
                }
                break;
            case 3:
                strengthBar1.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                strengthBar2.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                strengthBar3.setBackgroundResource(R.drawable.psdk_shape_pwd_strength_normal);
                if (isShowMessage) {
                    strengthTips.setText(R.string.psdk_phone_my_account_strenth3);
                }
                break;
        }
    }
}
