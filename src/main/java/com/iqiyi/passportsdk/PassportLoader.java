package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.CurrentUserHolder;

/**
 * Reads and keeps the signed-in user (the current user store).
 */
public class PassportLoader {

    public static UserInfo loadUserInfo() {
        return CurrentUserHolder.getEditableUser();
    }

    public static void saveUserInfo(UserInfo userInfo) {
        CurrentUserHolder.saveUserInfo(userInfo);
    }
}
