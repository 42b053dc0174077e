/*
 * SMS login page that prefills and locks the phone field with the last used number, then maps the
 * formatted text back to the real number when the phone is read. onPrepareViews takes the number
 * from PassportApi when a user is logged in. Otherwise it reads preferences stored under the last
 * logged-out uid, also restoring a valid saved area code. savedPhone and formattedPhone are kept
 * so getInputPhone can recognise the unchanged prefilled text. Each pingback override reports
 * through EventTracker.
 */
package com.iqiyi.pui.lite;

import android.os.Bundle;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.login.sms.LiteSmsLoginFragment;
import com.iqiyi.login.utils.PhoneFormatter;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.command.ConfigManager;
import com.iqiyi.psdk.base.crypto.PhoneNumberHelper;
import com.iqiyi.psdk.base.cache.CacheStore;
import com.iqiyi.psdk.base.switchlogin.EventTracker;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class LiteSmsLoginUI extends LiteSmsLoginFragment {
    /**
     * Raw decoded number behind the prefilled text; stays null when nothing is found.
     */
    private String savedPhone;
    /**
     * Exact text put in the field, compared in getInputPhone to spot unchanged input.
     */
    private String formattedPhone;

    public static void open(LiteAccountActivity activity) {
        LiteSmsLoginUI page = new LiteSmsLoginUI();
        page.showPage(activity, "LiteSmsLoginUI");
    }

    public static void showWithArgs(LiteAccountActivity activity, Bundle args) {
        LiteSmsLoginUI page = new LiteSmsLoginUI();
        page.setArguments(args);
        page.showPage(activity, "LiteSmsLoginUI");
    }

    @Override
    protected void onPrepareViews() {
        if (CurrentUserHolder.isLogin()) {
            savedPhone = PassportApi.getLastPhone();
        }
        // Preferences are consulted both when no user is logged in and when the logged-in user has
        // no last phone.
        if (PsdkUtils.isEmpty(savedPhone)) {
            String uid1 = CacheStore.getPref("LOGOUT_UID_LAST_SAVE", "","com.iqiyi.passportsdk.SharedPreferences");
            savedPhone = CacheStore.getPref("SUCCESS_LOGIN_USER_PHONE", "",ResourceUrls.decodeUid(uid1));
            String strArea = CacheStore.getPref("SUCCESS_LOGIN_USER_AREA", "",ResourceUrls.decodeUid(uid1));
            if (!PsdkUtils.isEmpty(savedPhone)) {
                savedPhone = PhoneNumberHelper.decode(savedPhone);
            }
            // The area code is applied only on this fallback path and only when PsdkUtils accepts
            // it.
            if (PsdkUtils.isAreaValid(strArea)) {
                areaName = strArea;
                areaCodeView.setText("+" + areaName);
            }
        }
        // With no number the field stays editable and ConfigManager is left untouched.
        if (PsdkUtils.isEmpty(savedPhone)) {
            return;
        }

        ConfigManager.getInstance().setLastPhone(savedPhone);
        ConfigManager.getInstance().setLastByPhone(true);
        formattedPhone = PhoneFormatter.getFormatNumber("", savedPhone);
        phoneInput.setText(formattedPhone);
        phoneInput.setSelection(phoneInput.getText().length());
        setFocusEnabled(false);
        phoneInput.setEnabled(false);
    }

    @Override
    public String getInputPhone() {
        String inputPhone = phoneInput.getText().toString();
        // If the field still holds the prefilled text, which contains '*', the saved raw number is
        // returned. Edited or typed input goes to the base parsing.
        if (!PsdkUtils.isEmpty(inputPhone) && inputPhone.contains("*") && inputPhone.equals(formattedPhone)) {
            return savedPhone;
        }
        return super.getInputPhone();
    }

    @Override
    public void sendPingbackPage() {
        EventTracker.sendClick("", "Passport", getPageName());
    }

    @Override
    public void sendPingbackClick() {
        EventTracker.sendClick("", "Passport", getPageName());
    }

    @Override
    public void sendPingbackExit() {
        EventTracker.sendClick("", "Passport", getPageName());
    }

    @Override
    public void sendDefaultPingback() {
        EventTracker.sendDefault("");
    }

    @Override
    public String getPageName() {
        return "";
    }
}
