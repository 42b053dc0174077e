/*
 * Maps payment channel codes to availability and icons. isChannelUnavailable checks whether the
 * app a channel depends on can be used on this device, and setChannelIcon picks the drawable for a
 * channel. Both recognise the same Alipay and WeChat code groups by exact string match.
 */
package com.iqiyi.commoncashier.util;

import android.widget.ImageView;

import com.iqiyi.basepay.core.BasePayContext;
import com.iqiyi.basepay.app.config.AppConfig;
import com.iqiyi.basepay.util.AppUtils;
import com.iqiyi.commoncashier.R;
import com.iqiyi.payment.qq.QqAppChecker;
import com.iqiyi.payment.wx.WxAppChecker;

/** 支付渠道辅助类 */
public class PayChannelHelper {
    /**
     * 检验支付渠道是否可用
     * @param payType 支付类型
     */
    public static boolean isChannelUnavailable(String payType) {
        // WeChat channels are unavailable whenever WeChat is not installed, regardless of any
        // other setting.
        boolean isWxPayType = "WECHATAPPV3".equals(payType) || "".equals(payType) || "WECHATAPPDUTV4".equals(payType);
        if (isWxPayType && !WxAppChecker.isInstalled(BasePayContext.getInstance().context)) {
            return true;
        }

        // Alipay channels count as unavailable only when the DUT switch is on and Alipay is
        // missing; with the switch off they are reported available.
        if (AppConfig.isDutEnabled() && isAliPayChannel(payType) &&
                !AppUtils.isAlipayInstalled(BasePayContext.getInstance().context)) {
            return true;
        }

        // The QQ wallet code is matched ignoring case here, while setChannelIcon matches it
        // exactly.
        if ("QQWALLETAPP".equalsIgnoreCase(payType)) {
            return !QqAppChecker.isAvailable();
        }

        // Any other code, including null, is treated as available.
        return false;
    }

    private static boolean isAliPayChannel(String payType) {
        return "ALIPAYEASY".equals(payType) ||
                "ALIPAYDUTV3".equals(payType) ||
                "ALIPAYGLOBAL".equals(payType) ||
                "ALIDUTBINDV2".equals(payType) ||
                "ALIPAYSIGNV2".equals(payType);
    }

    /**
     * Codes outside the listed groups leave the view's current image untouched, so a reused view
     * keeps its previous icon.
     */
    public static void setChannelIcon(String payType, ImageView imageView) {
        if (imageView == null) {
            return;
        }

        if ("ALIPAYEASY".equals(payType) ||
                "ALIPAYGLOBAL".equals(payType) ||
                "ALIPAYDUTV3".equals(payType) ||
                "ALIDUTBINDV2".equals(payType) ||
                "ALIPAYSIGNV2".equals(payType)) {
            imageView.setImageResource(com.iqiyi.basepay.R.drawable.p_pay_ali_icon);
        } else if ("WECHATAPPV3".equals(payType) || "".equals(payType) || "WECHATAPPDUTV4".equals(payType)) {
            imageView.setImageResource(com.iqiyi.basepay.R.drawable.p_pay_wx_icon);
        } else if ("CARDPAY".equals(payType)) {
            imageView.setImageResource(com.iqiyi.basepay.R.drawable.p_pay_qy_bank);
        } else if ("QQWALLETAPP".equals(payType)) {
            imageView.setImageResource(R.drawable.p_pay_qq);
        } else if ("MONEY_PLUS_PAY".equals(payType)) {
            imageView.setImageResource(R.drawable.p_pay_plus);
        }
    }
}
