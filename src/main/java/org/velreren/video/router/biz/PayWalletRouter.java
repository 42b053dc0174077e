/*
 * Routes two registry pairs to separate host-process modules. biz_id "101" with BIZ_PAY goes to
 * the pay module, and "104" with BIZ_WALLET goes to the finance module. check and dispatch test
 * the same pairs, so dispatch acts only on entries that check would accept.
 */
package org.velreren.video.router.biz;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.pay.finance.bean.FinanceExBean;

import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.registry.RegistryBean;

public class PayWalletRouter implements IBizRouter {
    private static final String BIZ_PAY = "qiyipay";
    private static final String BIZ_WALLET = "qiyiwallet";
    @Override
    public boolean check(RegistryBean settings) {
        // biz_id and biz_plugin must match as a pair, so "101" with BIZ_WALLET is rejected.
        return settings != null && (("101".equals(settings.biz_id) && BIZ_PAY.equals(settings.biz_plugin))
                || ("104".equals(settings.biz_id) && BIZ_WALLET.equals(settings.biz_plugin)));
    }

    @Override
    public void dispatch(Context context, RegistryBean settings, String url, Bundle bundle) {
        // An entry that matches neither pair falls through, and nothing is sent.
        if ("101".equals(settings.biz_id) && BIZ_PAY.equals(settings.biz_plugin)) {
            ICommunication payModule = ModuleManager.getInstance().getPayModule();
            PayExBean payBean = PayExBean.obtain(113);
            // The raw url is forwarded unchanged together with the caller context; neither branch
            // uses the bundle argument.
            payBean.url = url;
            payBean.context = context;
            payModule.sendDataToHostProcessModule(payBean);
        } else if ("104".equals(settings.biz_id) && BIZ_WALLET.equals(settings.biz_plugin)) {
            ICommunication financeModule = ModuleManager.getInstance().getFinanceModule();
            FinanceExBean financeBean = FinanceExBean.obtain(1000);
            financeBean.url = url;
            financeBean.context = context;
            financeModule.sendDataToHostProcessModule(financeBean);
        }

    }
}
