/*
 * Response envelope holding one UserSignConfig next to the fields inherited from ResponseBase.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.annotation.SuppressLint;

import com.cloud.game.cloudgame.nbbean.sub.UserSignConfig;
import com.cloud.game.cloudgame.network.ResponseBase;

/**
 * Silences the lint warning for a Parcelable subclass that declares no CREATOR field.
 */
@SuppressLint("ParcelCreator")
public class UserSignConfigBean extends ResponseBase {

    private UserSignConfig data;

    public UserSignConfig getData() {
        return data;
    }

    public void setData(UserSignConfig data) {
        this.data = data;
    }
}
