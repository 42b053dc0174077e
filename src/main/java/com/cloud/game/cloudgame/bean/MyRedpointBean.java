/*
 * Response wrapper whose payload is a single int held in data, alongside the fields inherited from
 * ResponseBase.
 */
package com.cloud.game.cloudgame.bean;

import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;

public class MyRedpointBean extends ResponseBase implements Serializable {
    int data;

    public int getData() {        return data;    }

    public void setData(int data) {        this.data = data;    }
}
