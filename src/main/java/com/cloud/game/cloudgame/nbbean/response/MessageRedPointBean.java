/*
 * Response envelope holding one RedPointData next to the fields inherited from ResponseBase.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.annotation.SuppressLint;

import com.cloud.game.cloudgame.nbbean.sub.RedPointData;
import com.cloud.game.cloudgame.network.ResponseBase;

/**
 * Silences the lint warning about a Parcelable subclass that has no CREATOR field.
 */
@SuppressLint("ParcelCreator")
public class MessageRedPointBean extends ResponseBase {
    private RedPointData data;

    public RedPointData getData() {
        return data;
    }

    public void setData(RedPointData data) {
        this.data = data;
    }
}
