/*
 * Holds one shared fetcher that posts the auth cookie to user/info under ApiConfig's base URL and
 * reports back through UserInfoCallback. A response with data is cached in UserDataManager before
 * onUserInfoLoaded runs, so code called from the callback already reads the new info. A null body,
 * null data or a network error leads to onUserInfoError and leaves the cache as it was.
 */
package com.cloud.game.cloudgame.utils;

import android.content.Context;

import com.cloud.game.app.passport.PassportUtils;
import com.cloud.game.cloudgame.config.ApiConfig;
import com.cloud.game.cloudgame.network.HttpUtils;
import com.cloud.game.cloudgame.network.NetworkCallback;
import com.cloud.game.cloudgame.nbbean.response.UserInfoBean;
import com.cloud.game.cloudgame.nbbean.sub.UserInfoData;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the signed-in user's game-centre info ("user/info", with the auth cookie), keeps it in
 * UserDataManager and hands it to the caller.
 */
public class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();

    public interface UserInfoCallback {
        void onUserInfoLoaded(UserInfoData userInfoData);

        void onUserInfoError();
    }

    public static UserInfoManager getInstance() {
        return instance;
    }

    public void fetchUserInfo(Context context, final UserInfoCallback callback, Map<String, String> pingbackMap) {
        Map<String, String> params = new HashMap<>();
        params.put("authCookie", PassportUtils.getAuthCookie());
        HttpUtils.request(ApiConfig.getBaseUrl() + "user/info", params, new NetworkCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean bean) {
                // A response without data counts as a failure, just like a transport error.
                if (bean == null || bean.getData() == null) {
                    callback.onUserInfoError();
                    return;
                }
                // The whole bean is cached, while the callback receives only its data part.
                UserDataManager.getInstance().setUserInfo(bean);
                callback.onUserInfoLoaded(bean.getData());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onUserInfoError();
            }
        });
    }
}
