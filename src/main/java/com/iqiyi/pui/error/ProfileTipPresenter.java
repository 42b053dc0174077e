package com.iqiyi.pui.error;

import android.app.Activity;

import com.iqiyi.passportsdk.utils.ToastUtils;

import org.velreren.android.video.ui.account.R;

/**
 * The tip a new account sees on its first profile page: fill in the profile.
 */
public class ProfileTipPresenter {

    private final Activity activity;

    public ProfileTipPresenter(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        ToastUtils.showToast(activity, R.string.psdk_profile_tip);
    }
}
