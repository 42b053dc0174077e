/*
 * Response envelope holding one MessageListData next to the fields inherited from ResponseBase.
 */
package com.cloud.game.cloudgame.nbbean.response;

import android.annotation.SuppressLint;

import com.cloud.game.cloudgame.nbbean.sub.MessageListData;
import com.cloud.game.cloudgame.network.ResponseBase;

/**
 * Silences the lint warning for a Parcelable subclass that declares no CREATOR field.
 */
@SuppressLint("ParcelCreator")
public class MessageListBean extends ResponseBase {

    private MessageListData data;

    public MessageListData getData() {
        return data;
    }

    public void setData(MessageListData data) {
        this.data = data;
    }
}
