package com.cloud.game.cloudgame.nbbean.response;

import android.annotation.SuppressLint;

import com.cloud.game.cloudgame.nbbean.sub.UserInfoData;
import com.cloud.game.cloudgame.network.ResponseBase;

/**
 * The signed-in user's game-centre state (sign-in days, play time, membership).
 */
@SuppressLint("ParcelCreator")
public class UserInfoBean extends ResponseBase {

    private UserInfoData data;

    public UserInfoData getData() {
        return data;
    }
}
