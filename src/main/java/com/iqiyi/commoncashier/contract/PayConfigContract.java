package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.BaseView;
import com.iqiyi.commoncashier.model.MarketListResult;

/**
 * Contract for the pay config screen. The view supplies the config URL and shows the returned
 * market list.
 */
public interface PayConfigContract {

    public interface Callback {
        void onComplete();
    }

    public interface PayConfigView extends BaseView<Callback> {
        String getPayConfigUrl();

        void showMarketList(MarketListResult marketListResult);
    }
}
