/*
 * Gives pay steps the string resource ids of their error toasts (WeChat or Alipay not installed,
 * login, network, order errors) as constants in one nested class, each mirroring its R.string id.
 */
package com.iqiyi.payment;

/**
 * Texts the pay steps show, by resource id.
 */
public class PayResources {

    public static final class PayErrorRes {
        public static final int p_install_wx_toast = R.string.p_install_wx_toast;
        public static final int p_install_alipay_toast = R.string.p_install_alipay_toast;
        public static final int p_login_toast = R.string.p_login_toast;
        public static final int p_network_error = R.string.p_network_error;
        public static final int p_pay_getorder_error = R.string.p_pay_getorder_error;
        public static final int p_wx_bindsuccess_payfaild = R.string.p_wx_bindsuccess_payfaild;
    }
}
