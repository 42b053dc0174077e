/*
 * Both requests send the view's game id and, when the user is signed in, the auth cookie, both
 * built by params. loadGameDetail shows loading, then shows the detail, empty or error state.
 * setCollected adds the target game and a 1/0 flag and passes a successful answer to
 * onCollectResult. Callbacks check mView because answers arrive after the call returns.
 */
package com.cloud.game.cloudgame.activity.detail;

import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.cloudgame.bean.GameDetailBean;
import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.mvp.base.BaseContract;
import com.cloud.game.cloudgame.network.HttpUtils;
import com.cloud.game.cloudgame.network.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a game's detail ("game/detail") and collects or uncollects it ("game/collect", signed in).
 * Both answers carry the whole detail with the collect state.
 */
public class GameDetailPresenter extends BaseContract.BasePresenter<GameDetailContract.GameDetailView> {

    public GameDetailPresenter(GameDetailContract.GameDetailView view) {
        super(view);
    }

    public void loadGameDetail() {
        // Called without a null check, so mView must be set when loading starts.
        mView.showLoading();
        HttpUtils.request(ApiConfig.getBaseUrl() + "game/detail", params(), new NetworkCallback<GameDetailBean>() {
            @Override
            public void onSuccess(GameDetailBean bean) {
                if (mView == null) {
                    return;
                }
                mView.hideLoading();
                // The detail counts as empty unless the bean, its data and the game inside are all
                // present.
                if (bean == null || bean.getData() == null || bean.getData().getGame() == null) {
                    mView.showEmpty();
                } else {
                    mView.bindGameDetail(bean);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (mView != null) {
                    // The error code and message are not passed to the view.
                    mView.showError();
                }
            }
        });
    }

    public void setCollected(boolean collect, String relationGameId) {
        Map<String, String> params = params();
        params.put("relationGameId", relationGameId);
        // collect true sends collect=1, and false sends collect=0.
        params.put("collect", collect ? "1" : "0");
        HttpUtils.request(ApiConfig.getBaseUrl() + "game/collect", params, new NetworkCallback<GameDetailBean>() {
            @Override
            public void onSuccess(GameDetailBean bean) {
                // Unlike loading, this requires only the data, not the game inside it.
                if (mView != null && bean != null && bean.getData() != null) {
                    mView.onCollectResult(bean);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        // The game id is read from the view on every request, so mView must not be null when
        // params runs.
        params.put("cloudGameId", mView.getGameId());
        // Signed-out users send no authCookie key at all, rather than an empty one.
        if (PassportUtils.isLoggedIn()) {
            params.put("authCookie", PassportUtils.getAuthCookie());
        }
        return params;
    }
}
