/*
 * Response wrapper whose data payload is a list of booked games. The accessors expose that list as
 * getBookedGames and setBookedGames.
 */
package com.cloud.game.cloudgame.bean;

import com.cloud.game.cloudgame.network.ResponseBase;

import java.io.Serializable;
import java.util.List;

public class ReservationOnLineBean extends ResponseBase implements Serializable{

    private List<GameBookedInfoBean> data;

    public List<GameBookedInfoBean> getBookedGames() {
        return data;
    }

    public void setBookedGames(List<GameBookedInfoBean> data) {
        this.data = data;
    }
}
