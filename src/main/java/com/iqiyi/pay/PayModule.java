package com.iqiyi.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.router.registry.RegistryBean;
import org.velreren.video.router.registry.RegistryJsonUtil;

/**
 * The app's pay module, registered as "pay": PayExBean messages open the cashier.
 */
public class PayModule implements ICommunication<ModuleBean> {
    /**
     * Opens the cashier at PayExBean.url: an iqiyi:// cashier URI, or the router's registry JSON
     * whose biz_params name the cashier ("cashierType=common&partner=..&partner_order_no=..").
     */
    private static final int ACTION_OPEN_CASHIER = 113;
    private static final String CASHIER_ACTIVITY = "com.iqiyi.commoncashier.activity.QYCommonPayActivity";

    private static final PayModule INSTANCE = new PayModule();

    public static PayModule getInstance() {
        return INSTANCE;
    }

    @Override
    public void sendDataToModule(ModuleBean bean) {
        if (!(bean instanceof PayExBean)) {
            return;
        }
        PayExBean payBean = (PayExBean) bean;
        if (payBean.getAction() == ACTION_OPEN_CASHIER) {
            openCashier(payBean.context, payBean.url);
        }
        PayExBean.release(payBean);
    }

    private static void openCashier(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        RegistryBean registry = RegistryJsonUtil.parse(url);
        if (registry != null) {
            url = "iqiyi://mobile/payment?" + registry.biz_params;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setComponent(new ComponentName(context.getPackageName(), CASHIER_ACTIVITY));
        // An app without the cashier declared opens nothing; the purchase stays unpaid.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
