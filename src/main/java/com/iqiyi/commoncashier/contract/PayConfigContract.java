/*
 * Defines a pay-config presenter with one load call, and a view that supplies the order code and
 * ad decision, shows market notices and handles cancellation.
 */
package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.BaseView;
import com.iqiyi.commoncashier.model.MarketListResult;

public interface PayConfigContract {

    public interface Presenter {
        void loadPayConfig();
    }

    public interface View extends BaseView<Presenter> {
        String getOrderCode();

        boolean shouldShowAd();

        void showMarketNotice(MarketListResult marketListResult);

        void onCancelPay();
    }
}
