/*
 * Response envelope holding one LaunchGameAuthData next to the fields inherited from ResponseBase.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.annotation.SuppressLint;

import com.cloud.game.cloudgame.nbbean.sub.LaunchGameAuthData;
import com.cloud.game.cloudgame.network.ResponseBase;

/**
 * Silences the lint warning about a Parcelable subclass that has no CREATOR field of its own.
 */
@SuppressLint("ParcelCreator")
public class LaunchGameAuthBean extends ResponseBase {
    private LaunchGameAuthData data;

    public LaunchGameAuthData getData() {
        return data;
    }

    public void setData(LaunchGameAuthData data) {
        this.data = data;
    }
}
