/*
 * Pairs a presenter that builds a QR code URL and creates an order with a View2 that receives the
 * resulting CashierInfo, selected pay type and code. PadPayFragment implements View2.
 */
package com.iqiyi.commoncashier.contract;

import android.app.Activity;

import com.iqiyi.basepay.base.BaseView;
import com.iqiyi.commoncashier.model.CashierInfo;
import com.iqiyi.payment.model.OrderSubmitParams;

public class PadPayContract {

    public interface Presenter {
        String buildQrUrl(String orderCode, String txnId);

        void createOrder(Activity activity, OrderSubmitParams orderSubmitParams);
    }

    public interface View2 extends BaseView<Presenter> {
        void showPayResult(CashierInfo cashierInfo, String selPayType, String code);
    }
}
