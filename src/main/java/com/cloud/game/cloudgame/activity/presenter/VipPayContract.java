package com.cloud.game.cloudgame.activity.presenter;

import com.cloud.game.cloudgame.nbbean.response.PayOrderBean;
import com.cloud.game.cloudgame.nbbean.response.VipAuthInfoBean;
import com.cloud.game.cloudgame.nbbean.response.VipCardInfoBean;

/**
 * The membership page: the benefits, the cards on sale and the order made for one of them.
 */
public interface VipPayContract {

    interface VipPayView {
        void onVipAuthInfoLoaded(VipAuthInfoBean vipAuthInfoBean);

        void renderVipCards(VipCardInfoBean vipCardInfoBean);

        void onPayOrderCreated(PayOrderBean payOrderBean);

        void onPayOrderFailed();

        void onLoginFailed();

        /** Opens sign-in and leaves the page. */
        void logoutAndFinish();
    }
}
