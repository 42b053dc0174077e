package com.iqiyi.pui;

import com.iqiyi.halfinfo.ui.LiteEditInfoUI;
import com.iqiyi.passportsdk.utils.PassportPrefs;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * The guide after registering in the lite sheet: the new account completes its profile (nickname
 * and avatar) on the sheet's profile page.
 */
public class RegisterGuideHelper {
    private static final RegisterGuideHelper INSTANCE = new RegisterGuideHelper();

    public static RegisterGuideHelper getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowGuide() {
        return PassportPrefs.needModifyNickname() || PassportPrefs.needModifyIcon();
    }

    public void showGuide(LiteAccountActivity activity) {
        LiteEditInfoUI.show(activity, null);
    }
}
