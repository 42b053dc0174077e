/*
 * Plugs the device, profile, youth and phone pages into PhoneAccountActivity: registerPages maps
 * UiId ordinals to fragment classes, and openSecurity and openAccount open two of those ids.
 * Intent handling returns RESULT_CONTINUE unread, and the finish and activity-result hooks are
 * empty.
 */
package com.iqiyi.pui;

import android.content.Intent;

import com.iqiyi.avatar.EditNicknameOrIntroPage;
import com.iqiyi.avatar.PersonalInfoEditFragment;
import com.iqiyi.bindphone.BindPhoneFragment;
import com.iqiyi.device.PhoneNumberSecurityUI;
import com.iqiyi.device.PhoneOnlineDetailUI;
import com.iqiyi.device.PhoneOnlineDeviceUI;
import com.iqiyi.device.PhoneSecurityCenterUI;
import com.iqiyi.device.PhoneUnderLoginFragment;
import com.iqiyi.device.PrimaryDeviceFragment;
import com.iqiyi.pui.verify.VerifyCodeFragment;
import com.iqiyi.verify.youth.YouthAppealFragment;
import com.iqiyi.verify.youth.YouthIdentityFragment;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;

/**
 * The account pages of the device, profile and youth modules, and the change / verify phone pages,
 * registered in the host.
 */
public class DefaultUiExtension extends UiExtension {

    public DefaultUiExtension(PhoneAccountActivity activity) {
        super(activity);
    }

    /**
     * Keys are UiId ordinals, the same values openUIPage receives, so openSecurity and openAccount
     * rely on the ids registered here; EDIT_NICKNAME_INFO_PAGE and EDIT_SELFINTRO_PAGE both map to
     * EditNicknameOrIntroPage.
     */
    @Override
    public void registerPages() {
        activity.registerUIPage(UiId.UNDERLOGIN.ordinal(), PhoneUnderLoginFragment.class);
        activity.registerUIPage(UiId.PRIMARYDEVICE.ordinal(), PrimaryDeviceFragment.class);
        activity.registerUIPage(UiId.ONLINE_DEVICE.ordinal(), PhoneOnlineDeviceUI.class);
        activity.registerUIPage(UiId.ONLINE_DETAIL.ordinal(), PhoneOnlineDetailUI.class);
        activity.registerUIPage(UiId.PHONENUMBER.ordinal(), PhoneNumberSecurityUI.class);
        activity.registerUIPage(UiId.SECURITY_CENTER.ordinal(), PhoneSecurityCenterUI.class);
        activity.registerUIPage(UiId.EDIT_PERSONAL_INFO.ordinal(), PersonalInfoEditFragment.class);
        activity.registerUIPage(UiId.YOUTH_VERIFY_PAGE.ordinal(), YouthIdentityFragment.class);
        activity.registerUIPage(UiId.YOUTH_APPEAL_PAGE.ordinal(), YouthAppealFragment.class);
        activity.registerUIPage(UiId.CHANGE_PHONE.ordinal(), BindPhoneFragment.class);
        activity.registerUIPage(UiId.VERIFY_PHONE_NUM.ordinal(), VerifyCodeFragment.class);
        activity.registerUIPage(UiId.EDIT_NICKNAME_INFO_PAGE.ordinal(), EditNicknameOrIntroPage.class);
        activity.registerUIPage(UiId.EDIT_SELFINTRO_PAGE.ordinal(), EditNicknameOrIntroPage.class);
    }

    /**
     * Returns RESULT_CONTINUE for every intent without reading it; handleIntentExtra does the same
     * with the intent's extras.
     */
    @Override
    public int handleIntent(Intent intent) {
        return RESULT_CONTINUE;
    }

    @Override
    public int handleIntentExtra(Intent intent) {
        return RESULT_CONTINUE;
    }

    @Override
    public void openSecurity() {
        activity.openUIPage(UiId.SECURITY_CENTER.ordinal());
    }

    @Override
    public void openAccount() {
        activity.openUIPage(UiId.UNDERLOGIN.ordinal());
    }

    /**
     * Both this hook and onActivityResult are empty, so finishing or receiving a result changes
     * nothing in this extension.
     */
    @Override
    public void onFinish() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
