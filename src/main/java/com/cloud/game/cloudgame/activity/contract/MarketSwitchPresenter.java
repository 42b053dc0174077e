/*
 * Sends one request with no parameters when initialize runs and forwards the answer to the view.
 * Both callbacks check mView first, so an answer that arrives once the view is null does nothing.
 */
package com.cloud.game.cloudgame.activity.contract;

import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.mvp.base.BaseContract;
import com.cloud.game.cloudgame.network.HttpUtils;
import com.cloud.game.cloudgame.network.NetworkCallback;
import com.cloud.game.cloudgame.nbbean.response.MarketSwitchBean;

import java.util.HashMap;

/**
 * Asks the game-centre server for the market switch ("market/switch") and hands it to the page.
 * Without an answer the page leaves for the main screen.
 */
public class MarketSwitchPresenter extends BaseContract.BasePresenter<MarketSwitchContract.IView> {

    public MarketSwitchPresenter(MarketSwitchContract.IView view) {
        super(view);
    }

    @Override
    public void initialize() {
        HttpUtils.request(ApiConfig.getBaseUrl() + "market/switch", new HashMap<>(), new NetworkCallback<MarketSwitchBean>() {
            @Override
            public void onSuccess(MarketSwitchBean bean) {
                // The answer arrives asynchronously, and mView may be null by then.
                if (mView == null) {
                    return;
                }
                // A response with no data is treated as a failure, not as an empty switch.
                if (bean != null && bean.getData() != null) {
                    mView.setMarketSwitchData(bean.getData());
                } else {
                    mView.exitToMain();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Any network or server error also sends the page to the main screen; the error
                // code and message are not used.
                if (mView != null) {
                    mView.exitToMain();
                }
            }
        });
    }
}
