/*
 * Response envelope holding one SignRewardData next to the fields inherited from ResponseBase.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.annotation.SuppressLint;

import com.cloud.game.cloudgame.nbbean.sub.SignRewardData;
import com.cloud.game.cloudgame.network.ResponseBase;

/**
 * Silences the lint warning about a Parcelable subclass that has no CREATOR field.
 */
@SuppressLint("ParcelCreator")
public class SignRewardBean extends ResponseBase {
    private SignRewardData data;

    public SignRewardData getData() {
        return data;
    }

    public void setData(SignRewardData data) {
        this.data = data;
    }
}
