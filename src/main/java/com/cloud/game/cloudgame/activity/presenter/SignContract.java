package com.cloud.game.cloudgame.activity.presenter;

import com.cloud.game.cloudgame.nbbean.response.SignRewardBean;
import com.cloud.game.cloudgame.nbbean.response.UserSignConfigBean;

/**
 * The daily sign-in page: its rules, and the outcome of signing in today.
 */
public interface SignContract {

    interface View {
        void onSignLoadStart();

        void onSignLoadEnd();

        void onSignConfigLoaded(UserSignConfigBean signConfigBean);

        void showSignReward(SignRewardBean signRewardBean);

        void showSignError(String errorMsg);

        void onSignRetry();

        void onSignShowEmpty();
    }
}
