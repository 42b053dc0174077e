/*
 * Response envelope holding one UserCenterInfoData next to the fields inherited from ResponseBase.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.annotation.SuppressLint;

import com.cloud.game.cloudgame.nbbean.sub.UserCenterInfoData;
import com.cloud.game.cloudgame.network.ResponseBase;

//个人中心
@SuppressLint("ParcelCreator")
public class UserCenterInfoBean extends ResponseBase {

    /**
     * Returned and replaced as-is through the getter and setter below.
     */
    private UserCenterInfoData data;

    public UserCenterInfoData getData() {
        return data;
    }

    public void setData(UserCenterInfoData data) {
        this.data = data;
    }
}
