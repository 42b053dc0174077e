package com.velreren.financesdk.forpay.smallchange.presenter;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.smallchange.contract.OrderContract;
import com.velreren.financesdk.forpay.smallchange.model.OrderInfoModel;

/**
 * Small-change pay with the pay password: the page asks for it, the pay goes out with it.
 */
public class PlusPwdPayPresenter extends PlusFingerprintPayPresenter {

    public PlusPwdPayPresenter(OrderContract.OrderView view) {
        super(view);
    }

    @Override
    public void loadOrderWithType(OrderInfoModel orderInfo, int type) {
        view.goToPwdPage();
    }

    public void payWithPassword(OrderInfoModel orderInfo, String password) {
        pay(orderInfo, CryptoToolbox.encryptData(password), "", "", "", "");
    }
}
