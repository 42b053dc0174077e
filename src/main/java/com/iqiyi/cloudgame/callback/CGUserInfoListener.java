/*
 * Listener given the new UserInfoEntity on a change, or an int code on an error.
 */
package com.iqiyi.cloudgame.callback;

import com.iqiyi.cloudgame.entity.UserInfoEntity;

public interface CGUserInfoListener {

    void onUserInfoChanged(UserInfoEntity userInfoEntity);

    void onListenerError(int code);

}
