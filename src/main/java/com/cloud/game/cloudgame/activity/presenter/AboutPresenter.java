/*
 * Sends one upgrade request with the installed version name and routes the answer by the view's
 * type. A LoadCallback gets the upgrade data or a failure. An UpdateCallback gets the data only
 * when an upgrade is needed, and otherwise "no update". The two constructors fix which kind of
 * view the presenter talks to; mView is typed Object so that both fit.
 */
package com.cloud.game.cloudgame.activity.presenter;

import com.cloud.game.CloudApplication;
import com.cloud.game.app.version.AppUtils;
import com.cloud.game.cloudgame.bean.UpdateInfoBean;
import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.mvp.base.BaseContract;
import com.cloud.game.cloudgame.network.HttpUtils;
import com.cloud.game.cloudgame.network.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the game-centre server whether a newer app is out ("app/upgrade", with the installed
 * version) and tells the page: the main screen gets every answer, About learns "no update" too.
 */
public class AboutPresenter extends BaseContract.BasePresenter<Object> {

    public AboutPresenter(MainView.LoadCallback view) {
        super(view);
    }

    public AboutPresenter(MainView.UpdateCallback view) {
        super(view);
    }

    /** The main screen's check, and About's, asked for by the user. */
    public void checkUpgrade() {
        Map<String, String> params = new HashMap<>();
        // getAppVersion returns "" when the version name cannot be read, so the request is sent
        // even then.
        params.put("version", AppUtils.getAppVersion(CloudApplication.applicationContext));
        HttpUtils.request(ApiConfig.getBaseUrl() + "app/upgrade", params, new NetworkCallback<UpdateInfoBean>() {
            @Override
            public void onSuccess(UpdateInfoBean bean) {
                // The instanceof chain also serves as the null check: a null mView matches neither
                // branch, so the answer is dropped.
                if (mView instanceof MainView.LoadCallback) {
                    if (bean != null && bean.getData() != null) {
                        ((MainView.LoadCallback) mView).onUpgradeInfoLoaded(bean.getData());
                    } else {
                        ((MainView.LoadCallback) mView).onLoadFailed();
                    }
                } else if (mView instanceof MainView.UpdateCallback) {
                    // Data with isNeedUpgrade false leads to showNoUpdate, the same as a missing
                    // answer.
                    if (bean != null && bean.getData() != null && bean.getData().isNeedUpgrade()) {
                        ((MainView.UpdateCallback) mView).onLoadSuccess(bean.getData());
                    } else {
                        ((MainView.UpdateCallback) mView).showNoUpdate();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On error, the main screen hears a failure, while About is told there is no
                // update, just as for an answer without data.
                if (mView instanceof MainView.LoadCallback) {
                    ((MainView.LoadCallback) mView).onLoadFailed();
                } else if (mView instanceof MainView.UpdateCallback) {
                    ((MainView.UpdateCallback) mView).showNoUpdate();
                }
            }
        });
    }
}
