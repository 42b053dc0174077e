package com.cloud.game.cloudgame.utils;

import com.cloud.game.cloudgame.nbbean.response.UserInfoBean;
import com.cloud.game.cloudgame.nbbean.sub.NBCardView;

/**
 * What the app last learnt from the server and pages share: the user's info and the search
 * hot-words card of the home page.
 */
public class UserDataManager {
    private static final UserDataManager instance = new UserDataManager();
    private volatile UserInfoBean userInfo;
    private volatile NBCardView hotWordsCard;

    public static UserDataManager getInstance() {
        return instance;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public NBCardView getHotWordsCard() {
        return hotWordsCard;
    }

    public void setHotWordsCard(NBCardView hotWordsCard) {
        this.hotWordsCard = hotWordsCard;
    }
}
