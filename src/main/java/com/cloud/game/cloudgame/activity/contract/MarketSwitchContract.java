package com.cloud.game.cloudgame.activity.contract;

import com.cloud.game.cloudgame.nbbean.sub.MarketSwitchData;

/**
 * The market-switch page: the server's switch answer, or the way out to the main screen.
 */
public interface MarketSwitchContract {

    interface IView {
        void setMarketSwitchData(MarketSwitchData marketSwitchData);

        void exitToMain();
    }
}
