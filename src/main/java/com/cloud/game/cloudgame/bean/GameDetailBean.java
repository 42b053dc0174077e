/*
 * Response wrapper whose only own field is the GameDetailData payload; the lint suppression
 * silences the check for a Parcelable lacking its own CREATOR.
 */
package com.cloud.game.cloudgame.bean;

import android.annotation.SuppressLint;

import com.cloud.game.cloudgame.network.ResponseBase;

@SuppressLint("ParcelCreator")
public class GameDetailBean extends ResponseBase {
    private GameDetailData data;

    public GameDetailData getData() {
        return data;
    }

    public void setData(GameDetailData data) {
        this.data = data;
    }
}
